/*
 * Records whether login is required, plus a name and an int that describe what to do afterwards.
 * Both constructors set refName, and all state is plain mutable fields.
 */
package com.jalvanex.ithome.entities;

public class LoginNeedParameter {
    private boolean needLogin = true; // 是否需要登录
    private String refName = ""; // 登录 后需要处理的行为
    private int refValue; // 与行为相关的参数

    /**
     * needLogin keeps its initializer value true and refValue is set to 0, so an object built this
     * way always asks for login.
     */
    public LoginNeedParameter(String refName) {
        this.refName = refName;
        this.refValue = 0;
    }

    public LoginNeedParameter(boolean needLogin, String refName, int refValue) {
        this.needLogin = needLogin;
        this.refName = refName;
        this.refValue = refValue;
    }

    public boolean isNeedLogin() {
        return needLogin;
    }

    public void setNeedLogin(boolean needLogin) {
        this.needLogin = needLogin;
    }

    public String getRefName() {
        return refName;
    }

    public void setRefName(String refName) {
        this.refName = refName;
    }

    public int getRefValue() {
        return refValue;
    }

    public void setRefValue(int refValue) {
        this.refValue = refValue;
    }
}
