// Stand-in for JD Kepler SDK (com.kepler.jd.Listener.OpenAppAction): not served.
package com.kepler.jd.Listener;

public interface OpenAppAction {
    int OpenAppAction_result_APP = 0;
    int OpenAppAction_start_loading = 1;
    int OpenAppAction_result_ErrorScheme = 2;
    int OpenAppAction_result_NoJDAPP = 3;
    int OpenAppAction_result_BlackUrl = 4;
    int OpenAppAction_result_NetError = -1100;

    void onStatus(int status, String url);
}
