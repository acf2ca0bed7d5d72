package com.prisarel.login;

/**
 * The base of the account-import tasks (accounts read from another login plugin's files or
 * database). Written from its callers: LoginBootstrap.start calls startTasks at the Bukkit start,
 * 021's CallSiteStrings.closeResources calls shutdown before the database closes. Its job, as
 * 010's DataMigrator.startAll shows it (at the same step 018's BukkitPluginBootstrap calls
 * BaseTask.startAll and 011's LoginBootstrap ConfigLoader.load, the bases of their releases' import
 * tasks, which no part holds in that form): create one task per import source, pending when the source's data
 * is there, and log the pending ones. It does nothing in the build, as nothing of that is there:
 * the import sources are declared by no part (010's AuthAction with its task classes; 015's
 * LoginConstants3, LoginConstants, LoginSource2, SourceType, AuthModeType, as its tasks and
 * AuthModeCommand name them), and every task is out (015's BaseCommand, DatabaseQuery,
 * FileCleanupTask, SqlRecordLoader, AbstractEncryptedCommand, StringCipher2 and their subclasses
 * need those sources, ErrorLogger and TaskContext, which no part declares, and 010's
 * EncryptedFileStore and CommandSender2, out; DataMigrator rests on 010's nLoginBukkit and
 * AuthAction). The sources' constants stand only as about 74 names that the 015 tasks pass, spread
 * over those five enums (their texts hidden), the tasks name the base's members differently in each
 * file, and the SQL tasks also need MysqlDatabase, which no part declares. With no source there is
 * no task to create, start or stop (010's base has no stop).
 */
public abstract class AbstractPluginTask {

    public static void startTasks(nLogin plugin) {
    }

    public static void shutdown() {
    }
}
