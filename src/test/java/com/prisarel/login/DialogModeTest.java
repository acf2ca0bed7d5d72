package com.prisarel.login;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The dialog login's mode as the Bukkit start takes it from the configuration (DialogBridge.load,
 * before PacketHandlers registers the dialog's listeners): the mode the setting names, any case;
 * none when it names none. The dialog's own classes stop in their class initialisers on hidden text,
 * so only the mode they read is shown here.
 */
class DialogModeTest {

    @AfterEach
    void reset() {
        ConfigSetting.DIALOG_MODE.value = null;
        DialogBridge.setBridge(null);
    }

    @Test
    void theConfigurationNamesTheMode() {
        ConfigSetting.DIALOG_MODE.value = "config";
        DialogBridge.load();
        assertSame(Bridge.CONFIG, DialogBridge.getBridge());

        ConfigSetting.DIALOG_MODE.value = "enabled";
        DialogBridge.load();
        assertSame(Bridge.ENABLED, DialogBridge.getBridge());
    }

    @Test
    void noModeWithoutTheSetting() {
        DialogBridge.setBridge(Bridge.PLAY);
        DialogBridge.load();
        assertNull(DialogBridge.getBridge());

        ConfigSetting.DIALOG_MODE.value = "unknown";
        DialogBridge.load();
        assertNull(DialogBridge.getBridge());
    }
}
