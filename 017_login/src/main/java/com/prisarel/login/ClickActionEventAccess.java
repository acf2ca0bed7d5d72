package com.prisarel.login;

import com.prisarel.login.ncore.bukkit.events.AbstractCustomEvent;

/**
 * Event holding a player, an id and click data, returned by getResponse.
 */
public class ClickActionEventAccess extends AbstractCustomEvent {

    private static int[] numbers;

    private PlayerSender player;
    private String id;
    private String clickData;

    static {
        initNumbers();
    }

    /**
     * Returns the player sender; getResponse returns the click data.
     */
    public PlayerSender getPlayerSender() {
        return player;
    }

    public String getId() {
        return id;
    }

    private static void initNumbers() {
        numbers = new int[1];
        numbers[0] = StringDecoder6.decodeRotated("\u009f", (byte) 107, 67).length();
    }

    public String getResponse() {
        return clickData;
    }
}
