package com.prisarel.login;

/**
 * The plugin's tasks, started by LoginBootstrap at the Bukkit start. No part of the first commit
 * declares the class (015 files that extend it add its constructor and members when they come in);
 * written from that caller, which names no task, so none is started.
 */
public abstract class AbstractPluginTask {

    public static void startTasks(nLogin plugin) {
    }
}
