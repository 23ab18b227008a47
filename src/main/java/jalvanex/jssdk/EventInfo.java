package jalvanex.jssdk;

/**
 * A calendar event the app or a page asks to add to the system calendar. Times are
 * "yyyy-MM-dd HH:mm:ss" strings.
 */
public interface EventInfo {
    String getCTitle();

    String getCNotes();

    String getCAddress();

    String getCUrl();

    String getCStartTime();

    String getCEndTime();

    /**
     * Minutes before the start to remind, or a negative value for no reminder.
     */
    int getCAlertMinutes();

    /**
     * Package the calendar entry links back to.
     */
    String getPackageName();
}
