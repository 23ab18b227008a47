package com.jalvanex.ithome.events;

/**
 * Posted (sticky) when the user's nickname, sign-in days or level changed, e.g. after login,
 * logout or editing the profile.
 */
public class NicknameEvent {
    public String nickname;
    public float days;
    public int level;

    public NicknameEvent(String nickname, float days, int level) {
        this.nickname = nickname;
        this.days = days;
        this.level = level;
    }
}
