package com.jalvanex.ithome.events;

/**
 * Posted (sticky) by the profile editor after the nickname was changed. Extends NicknameEvent so
 * that the screens showing the nickname (subscribed to NicknameEvent) are updated too.
 */
public class UserStatusEvent extends NicknameEvent {

    public UserStatusEvent(String nickname, float days, int level) {
        super(nickname, days, level);
    }
}
