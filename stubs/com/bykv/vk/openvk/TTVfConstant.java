// Stand-in for the Pangle/CSJ ad SDK ("vk" build, com.bykv.vk.openvk): not served. Ads answer "no ad".
package com.bykv.vk.openvk;

public class TTVfConstant {
    public enum RitScenes {
        CUSTOMIZE_SCENES, HOME_OPEN_BONUS, HOME_SVIP_BONUS, HOME_GET_PROPS, HOME_TRY_PROPS, HOME_GET_BONUS,
        HOME_GIFT_BONUS, GAME_START_BONUS, GAME_REDUCE_WAITING, GAME_MORE_OPPORTUNITIES, GAME_FINISH_REWARDS,
        GAME_GIFT_BONUS
    }

    private TTVfConstant() {
    }
}
