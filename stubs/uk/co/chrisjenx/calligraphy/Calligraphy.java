// Stand-in for the Calligraphy fork (uk.co.chrisjenx.calligraphy.Calligraphy): the fork is not served. Holds the
// configuration of the interceptor installed last.
package uk.co.chrisjenx.calligraphy;

public final class Calligraphy {
    private static CalligraphyConfig config = new CalligraphyConfig.Builder().build();

    private Calligraphy() {
    }

    public static CalligraphyConfig getConfig() {
        return config;
    }

    static void setConfig(CalligraphyConfig newConfig) {
        config = newConfig;
    }
}
