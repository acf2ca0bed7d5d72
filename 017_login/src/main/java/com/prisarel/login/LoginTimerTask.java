/*
 * A TimerTask that holds the Bukkit plugin. Loading the class calls AuthCheckTask.initConstants,
 * and its own initConstants fills a two-entry table on AuthCheckTask.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import java.util.TimerTask;

final class LoginTimerTask extends TimerTask {

    nLoginBukkit plugin;

    static {
        AuthCheckTask.initConstants();
    }

    private static int[] timerConstants;

    private static void initConstants() {
        AuthCheckTask.constants = new int[2];
        AuthCheckTask.constants[0] = TextDecoder.deobfuscate("\u03d5", (byte) 8, 69).length();
        AuthCheckTask.constants[1] = 65 + 113 - 65 + 31 ^ 9 + 96 - -14 + 38;
    }

}
