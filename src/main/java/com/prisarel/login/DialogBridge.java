package com.prisarel.login;

import java.util.Locale;

/**
 * Holds the dialog login's mode ({@link Bridge}), which 003's dialog listeners read and its probe
 * (BridgeDetectionListener) changes. 003's files call it CallSiteBridge (and AuthManager.getBridge
 * in LoginPacketListener); no part declares it in a usable form (009's and 018's CallSiteBridge are
 * other classes), so it is written from those callers under this name. {@link #load} takes the
 * mode from the configuration (DIALOG_MODE, a Bridge's name), at the Bukkit start
 * (LoginBootstrap.start); none while the setting names no mode.
 */
public final class DialogBridge {
    private static volatile Bridge bridge;

    private DialogBridge() {
    }

    public static Bridge getBridge() {
        return bridge;
    }

    public static void setBridge(Bridge value) {
        bridge = value;
    }

    /** The mode the configuration names; none when it names none. */
    public static void load() {
        String mode = ConfigSetting.DIALOG_MODE.asString();
        Bridge named = null;
        for (Bridge value : Bridge.values()) {
            if (mode != null && value.name().equals(mode.trim().toUpperCase(Locale.ROOT))) {
                named = value;
            }
        }
        bridge = named;
    }
}
