package jalvanex.jssdk;

/**
 * Drops repeated page requests that open a screen or a sheet: only one per 500 ms goes through.
 */
public class ClickGuard {
    private static final long MIN_INTERVAL = 500;
    private static long lastTime;

    public static synchronized boolean shouldProceed() {
        long now = System.currentTimeMillis();
        if (Math.abs(now - lastTime) < MIN_INTERVAL) {
            return false;
        }
        lastTime = now;
        return true;
    }
}
