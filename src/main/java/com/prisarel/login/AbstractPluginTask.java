package com.prisarel.login;

/**
 * The plugin's tasks, started by LoginBootstrap at the Bukkit start. No part of the first commit
 * declares the class; written from that caller, which names no task. The 015 files that extend it
 * (BaseCommand, DatabaseQuery, FileCleanupTask, SqlRecordLoader, AbstractEncryptedCommand,
 * StringCipher2: the import jobs, super(plugin, source) and execute(sender)) are all out of the
 * build (cannot compile), so there is no task to start or stop; they add its constructor and
 * members when they come in.
 */
public abstract class AbstractPluginTask {

    public static void startTasks(nLogin plugin) {
    }

    /**
     * Stops the tasks still running (called by 021's storage set-up, CallSiteStrings.closeResources,
     * which names it AbstractLoader.shutdown, before the database closes). startTasks starts none
     * in the build, so there is none to stop.
     */
    public static void shutdown() {
    }
}
