package com.spells.spellgame.managers;

import java.util.EnumMap;

/**
 * Lets the platform launcher hand in what the game asks the platform for (sign-in, share, ads...).
 * A type with no registered listener does nothing.
 */
public class ListenerManager {

    public enum ListenerType {
        FACEBOOK_LOGIN, FACEBOOK_LOGOUT,
        SHOW_BANNER_AD, HIDE_BANNER_AD, SHOW_INTERSTITIAL_AD, SHOW_VIDEO_AD, IS_VIDEO_AD_AVAILABLE,
        PURCHASE_REMOVE_ADS,
        GAMECENTER_LOGIN, GAMECENTER_LEADERBOARDS, GAMECENTER_POST_SCORE,
        SHARE, SHARE_IMAGE
    }

    private final EnumMap<ListenerType, Runnable> listeners = new EnumMap<ListenerType, Runnable>(ListenerType.class);

    public void register(ListenerType type, Runnable listener) {
        listeners.put(type, listener);
    }

    public void call(ListenerType type) {
        Runnable listener = listeners.get(type);
        if (listener != null)
            listener.run();
    }
}
