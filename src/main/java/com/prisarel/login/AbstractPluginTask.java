package com.prisarel.login;

/**
 * The base of the plugin's import tasks (accounts imported from another login plugin's files or
 * database), started by LoginBootstrap at the Bukkit start and stopped by 021's
 * CallSiteStrings.closeResources before the database closes. No part of the first commit declares
 * the class; written from those callers. Its job, as 010's release shows it (DataMigrator, the
 * base of that release's import tasks: startAll), is to create one task per import source, each
 * pending when its source's data is there, and report the pending ones; a command starts one
 * (015's AuthModeCommand: getTask().execute(sender)), AuthPhase asks for the running one
 * (process, getCurrent). What stops it: the import sources and the tasks are not in the build. The 015
 * tasks that extend it (BaseCommand, DatabaseQuery, FileCleanupTask, SqlRecordLoader,
 * AbstractEncryptedCommand, StringCipher2) still cannot compile, checked again after parts 016, 018,
 * 020 and 022 came in: their source is LoginConstants3 or LoginSource2 and StringCipher2's step a
 * TaskContext, which no part declares; they log through ErrorLogger (no part declares it) and read
 * 010's EncryptedFileStore and the parts' CommandSender2, both out of the build. 010's DataMigrator
 * rests on that release's core (nLoginBukkit, AuthAction's import sources, CommandSender2). With
 * no source there is no task to create, start or stop.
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
