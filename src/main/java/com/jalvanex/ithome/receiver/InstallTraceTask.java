package com.jalvanex.ithome.receiver;

/**
 * Reports to the ad network that an app downloaded from an ad was installed: the same trace request
 * as DownloadTraceTask, for the install event.
 */
public class InstallTraceTask extends DownloadTraceTask {

    public InstallTraceTask(CompleteReceiver receiver, String url) {
        super(receiver, url);
    }
}
