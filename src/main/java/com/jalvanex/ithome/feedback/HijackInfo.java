/*
 * Mutable holder for one HTTP download's details, which InsideFeedback fills and then packs into a
 * feedback report. It has no logic beyond getters and setters, so each field stays 0 or null until
 * its setter runs.
 */
package com.jalvanex.ithome.feedback;

public class HijackInfo {
    private int bReDown;
    private String strFilename; // 文件名
    /**
     * makeHijackInfo sets this to the target host text followed directly by the request URI.
     */
    private String strPath;
    private String strDownFilePath;
    /**
     * Taken from the response's Content-Length header; it stays 0 when that header can't be read
     * or parsed.
     */
    private int nFileSizeHijact; // 大小
    private int nStatusCode;

    public int getbReDown() {
        return bReDown;
    }

    public void setbReDown(int bReDown) {
        this.bReDown = bReDown;
    }

    public String getStrFilename() {
        return strFilename;
    }

    public void setStrFilename(String strFilename) {
        this.strFilename = strFilename;
    }

    public String getStrPath() {
        return strPath;
    }

    public void setStrPath(String strPath) {
        this.strPath = strPath;
    }

    public String getStrDownFilePath() {
        return strDownFilePath;
    }

    public void setStrDownFilePath(String strDownFilePath) {
        this.strDownFilePath = strDownFilePath;
    }

    public int getnFileSizeHijact() {
        return nFileSizeHijact;
    }

    public void setnFileSizeHijact(int nFileSizeHijact) {
        this.nFileSizeHijact = nFileSizeHijact;
    }

    public int getnStatusCode() {
        return nStatusCode;
    }

    public void setnStatusCode(int nStatusCode) {
        this.nStatusCode = nStatusCode;
    }
}
