package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import java.util.TimerTask;

/**
 * TimerTask subclass that holds an nLoginBukkit plugin reference and a static integer array.
 */
final class LoginTimeoutTask extends TimerTask {

    nLoginBukkit plugin;

    private static int[] timeoutTicks;

}
