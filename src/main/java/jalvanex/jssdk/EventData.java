/*
 * Mutable holder for a calendar event: setters fill it from a page request, and its getters serve
 * EventInfo for the code that writes the event. Every field starts null except the reminder.
 */
package jalvanex.jssdk;

/**
 * Calendar event built from the arguments of the page's addCalendarEvent call.
 */
public class EventData implements EventInfo {
    private String cTitle;
    private String cNotes;
    private String cAddress;
    private String cUrl;
    /**
     * Expected as "yyyy-MM-dd HH:mm:ss" strings per EventInfo; nothing here checks the format.
     */
    private String cStartTime;
    private String cEndTime;
    /**
     * -1 follows EventInfo's rule that a negative value means no reminder, so an event whose alert
     * is never set gets none, while 0 would remind at the start time.
     */
    private int cAlertMinutes = -1;
    private String packageName;

    @Override
    public String getCTitle() {
        return cTitle;
    }

    public void setCTitle(String cTitle) {
        this.cTitle = cTitle;
    }

    @Override
    public String getCNotes() {
        return cNotes;
    }

    public void setCNotes(String cNotes) {
        this.cNotes = cNotes;
    }

    @Override
    public String getCAddress() {
        return cAddress;
    }

    public void setCAddress(String cAddress) {
        this.cAddress = cAddress;
    }

    @Override
    public String getCUrl() {
        return cUrl;
    }

    public void setCUrl(String cUrl) {
        this.cUrl = cUrl;
    }

    @Override
    public String getCStartTime() {
        return cStartTime;
    }

    public void setCStartTime(String cStartTime) {
        this.cStartTime = cStartTime;
    }

    @Override
    public String getCEndTime() {
        return cEndTime;
    }

    public void setCEndTime(String cEndTime) {
        this.cEndTime = cEndTime;
    }

    @Override
    public int getCAlertMinutes() {
        return cAlertMinutes;
    }

    public void setCAlertMinutes(int cAlertMinutes) {
        this.cAlertMinutes = cAlertMinutes;
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
