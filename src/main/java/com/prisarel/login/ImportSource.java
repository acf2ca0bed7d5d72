package com.prisarel.login;

/**
 * The account-import sources: the other login plugins whose accounts a task reads. No part of the
 * first commit declares it; written from its callers, the 015 import tasks, which pass one
 * constant each to their base (BaseCommand, FileCleanupTask, AbstractEncryptedCommand,
 * DatabaseQuery), under the name LoginConstants3 or as LoginConstants, CommandType, SourceType,
 * LoginSource2 (BaseCommand and FileCleanupTask took LoginConstants3, so those uses are pointed here); only the
 * constants that the tasks in the build name are here. AuthModeCommand lists them and starts one's task under the name AuthModeType, PRIMARY and
 * SECONDARY being the two it lists apart. The constants are the names the callers spell; a source's
 * own texts (its display name, its folder's name) are hidden in the first commit, so a constant
 * holds none: its name is its folder's name. Each holds the task that the start created for it.
 */
public enum ImportSource {
    A, AUTH, AUTH_MODULE, B, CHANGE_PASSWORD, CHANNEL, COMMAND, COMMAND_INFO, COMMAND_NAME,
    COMMAND_TYPE, COMPONENT2_COMMAND, DATABASE, DEFAULT, DEFAULT_COMMAND, DEFAULT_MESSAGE, EVENT, FILE_NAME,
    GATE_OPTION, IMPORT, IMPORT_SOURCE, LEGACY_IMPORTER, LOADER_TYPE, N, LOGIN, LOGIN_COMMAND, LOGIN_HANDLER_5, LOGIN_SUBCOMMAND,
    LOGIN_SUBSYSTEM, LOGOUT, MODULE, MODULE_COMMAND, MYSQL, NLOGIN, NLOGIN_COMMAND,
    NLOGIN_COMMAND_ONE, NLOGIN_COMMAND_TWO, PRIMARY, PRIMARY_COMMAND, REGISTER, RELOAD, SECONDARY,
    SECONDARY_COMMAND, SERVICE, SQL_ACCOUNT_STORAGE, SESSION, SESSION_ONE, SESSION_THREE, SESSION_TWO, SOURCE, SQLITE,
    STATUS, STRING_DECRYPTOR, TYPE,
    authModule, bungeeMode, command, entry, commandName, commandType, componentKey, defaultOption, defaultSource, fileName,
    keyMaskB, kind, loaderName, loginFile, loginName, moduleCommand, moduleSecond, moduleType, n, onTick, sharedSetL, subcommand,
    type, unregisterFile;

    /** The task made for this source at the start (AbstractPluginTask's constructor sets it). */
    AbstractPluginTask task;

    /** The source's name: its constant's name, the source's own name being hidden text. */
    public String getName() {
        return name();
    }

    /** The source of that name (AuthModeCommand passes it uppercased), or null when none has it. */
    public static ImportSource fromName(String name) {
        for (ImportSource source : values()) {
            if (source.name().equals(name)) {
                return source;
            }
        }
        return null;
    }

    public AbstractPluginTask getTask() {
        return task;
    }
}
