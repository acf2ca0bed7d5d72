package com.prisarel.login;

import java.nio.charset.StandardCharsets;

/**
 * A setting of the plugin's configuration file. No part of the first commit declares it; written
 * from its 015 callers, who only read settings. {@link #load} reads every setting from the plugin's
 * main configuration file (PlatformCore.enable, on every platform, before the accounts' storage reads
 * its table and column names). What stays hidden: the settings' keys, held as empty texts as the
 * other hidden names are, so at run time a setting reads as off (unset) unless the file holds a
 * value there.
 */
public enum ConfigSetting {
    // read by 019's SessionLoginCheck (a login check): the session login settings beside
    // SESSION_ENABLED (spelt as its caller spells them)
    SESSION_LOGIN,
    SESSION_IP_MATCH,
    // read by 019's login checks: HookImpl applies while the auth settings are on, SessionPolicy
    // while the three session settings are (spelt as their callers spell them)
    authSettings,
    SESSION_ENABLED,
    SESSION_REQUIRED,
    SESSION_TRACKING,
    // read by 002's LoginInterceptor (the login check of the premium confirmation): whether the
    // feature is on, whether its prompt is on, and whether the prompt is bypassed (spelt as its
    // caller spells them)
    FEATURE_ENABLED,
    PROMPT_ENABLED,
    PROMPT_BYPASS,
    // read by AccountRecord: the account table's columns
    PASSWORD_COLUMN,
    EMAIL_COLUMN,
    DISCORD_COLUMN,
    TWITTER_COLUMN,
    REGISTER_DATE_COLUMN,
    LAST_LOGIN_COLUMN,
    // read by BCrypt2aHasher: the cost of the hashes it makes
    BCRYPT_COST,
    // read by 005's Argon2HasherBase: the Argon2 hashes' iterations, memory (in KiB / 1024) and
    // parallelism
    ARGON2_ITERATIONS,
    ARGON2_MEMORY,
    ARGON2_PARALLELISM,
    // read by PlayerCache and AccountRecord
    FLAGS,
    DEFAULTS,
    STATE_COLUMN,
    UUID_COLUMN,
    OTHER_UUID_COLUMN,
    LOGIN_SETTING,
    SETTINGS,
    LOGIN_ACTION_BAR,
    LOGIN_SOUND,
    UUID_CHECK,
    UUID_CHECK_ENFORCED,
    SHOW_TITLE,
    SHOW_CHAT,
    WELCOME_MESSAGE,
    SHOW_ACTION_BAR,
    PLAY_SOUND,
    TITLES,
    PROMPTS,
    NAME_COLUMN,
    TABLE_NAME,
    ADDRESS_COLUMN,
    ID_COLUMN,
    // read by LoginManager and AuthGate
    USE_PRIMARY_LISTENER,
    INVENTORY_HIDER_ENABLED,
    INVENTORY_HIDER_ALLOWED,
    SAFE_SPAWN,
    // read by nLogin: whether the join handler runs at the start
    JOIN_HANDLER,
    // read by AuthModeCommand: whether the modes are listed as lines to click
    CLICKABLE_MESSAGES,
    // read by MissingPluginNotice (a login check): whether a player is told of the plugin it hooks
    // when that plugin is not there (spelt as its caller spells it)
    hookOption,
    // read by LoginMessageHandler (a login check): whether it applies, with WELCOME_MESSAGE (spelt as
    // 015's callers spell it); and by LoginSessionListener (a login check): whether it is asked
    settings,
    // read by 007's LoginOptionHandler (a login check): it applies while the mode is its number
    // and the feature is on (spelt as its caller spells them)
    modeSettings,
    featureSettings,
    // read by 001's StringDecryptingHandler (a login check): whether it applies once its name is
    // not stored (spelt as its caller spells it)
    access,
    // read by ClientLocale.getDefault (006's SecurityHookBridge, a login check): the server's
    // language, the line that check rewrites
    LANGUAGE,
    // read by ChatCommandFilter: whether the commands it names are refused
    COMMAND_OPTION,
    // read by CallSiteText (the player's saved state): whether the state is restricted while not
    // logged in, the player frozen and hidden, the saved location restored, the inventory kept
    RESTRICT_PLAYER_STATE,
    FREEZE_PLAYER,
    HIDE_PLAYER,
    RESTORE_LOCATION,
    INVENTORY_SNAPSHOT,
    // read by 003's BukkitAuthListener: whether a player who has not logged in is kept in place, and
    // the inventory titles he may still open and click
    RESTRICT_MOVEMENT,
    ALLOWED_INVENTORIES,
    // read by AirCheck at a join and a quit: whether the server's join and quit lines that name the
    // plugin's marker are hidden (the copies of 006, 008, 013, 014, 016, 018, 022 at that step)
    HIDE_JOIN_QUIT_MESSAGES,
    // read by DiscordPrimaryListener: how long a session granted through Discord lasts; the
    // Discord bot's token (TwoFactorLoginHandler starts the bot only with one)
    SESSION_DURATION,
    DISCORD_TOKEN,
    // read by TwoFactorStage.isAuthRequired (015's LoginPermissionHandler): whether players who may
    // use Discord must link it
    DISCORD_REQUIRED,
    // RegisterCommand: the password length bounds
    MIN_LENGTH,
    MAX_LENGTH,
    // read by the accounts' storage set-up (021's CallSiteStrings): the table of stored values
    // (the schema version, the secret) with its id, key and value columns; the account table it
    // creates is TABLE_NAME
    KEY_TABLE,
    KEY_ID_COLUMN,
    KEY_COLUMN,
    DATA_COLUMN,
    // the player's commands: sounds on a refusal, whether a logged-in player's /login is ignored,
    // the questions on the last login times (and how long an answer may take), wrong passwords
    // before a kick, the address block and its length; /register's limit of accounts per address
    // (with the addresses exempt from it) and the password's allowed characters
    SOUNDS,
    IGNORE_AUTHENTICATED,
    TIME_QUESTIONS,
    QUESTION_TIMEOUT,
    MAX_WRONG_PASSWORDS,
    BLOCK_IP,
    BLOCK_IP_DURATION,
    IP_LIMIT,
    IP_LIMIT_EXEMPT,
    MAX_ACCOUNTS_PER_IP,
    CHECK_CHARS,
    PASSWORD_PATTERN,
    // read by SkinPropertyListener: whether a premium player's skin is set at login
    SKIN_OPTION,
    // read by LoginTokenCodec, the parser of the handshake the proxy forwards: whether its premium
    // step runs; and by StringUtils.isReservedName: the values the property it checks may hold
    PREMIUM,
    RESERVED_NAMES,
    // read by 017's ServerListener (the proxy's messages): whether the proxy may log a player in;
    // whether the server stands behind a proxy, and the servers a player is sent on to from there
    LOGIN,
    BUNGEE,
    SERVERS,
    // read by the premium commands (008's PremiumSwitchCommand and RemoveMojangIdCommand): whether
    // they run, and whether they are locked (spelt as their callers spell them)
    COMMAND_ENABLED,
    COMMAND_LOCKED,
    // the dialog login (003's LoginDialogHandler, DialogBridge): whether it is off, its mode (a
    // Bridge's name), whether a premium or an already authenticated player skips it, and how many
    // seconds a dialog may stay unanswered
    DIALOG_DISABLED,
    DIALOG_MODE,
    PREMIUM_SKIP_DIALOG,
    TRUSTED_SKIP_DIALOG,
    DIALOG_TIMEOUT,
    // 003's ChatPacketGuard (settings in the file) and SystemChatFilter: whether the chat and the
    // system messages sent to a player who has not logged in are held back until he has
    HIDE_CHAT,
    FILTER_SYSTEM_CHAT,
    // read by 017's LoginPacketHandler (the premium check): whether a premium player's connection
    // takes his profile's id (spelt as its caller spells it)
    uuidSupport,
    // read by 003's CommandValidator (the e-mail address command): the domains allowed and refused,
    // and how many accounts may share an address
    ALLOWED_DOMAINS,
    BLOCKED_DOMAINS,
    MAX_ACCOUNTS_PER_EMAIL,
    // read by 012's CommandRouter (the admin root command): whether the subcommands marked for it
    // are refused to players (spelt as its caller spells it)
    RESTRICT_CONSOLE_COMMANDS,
    // read by 004's LoginCacheManager (a login check): whether it asks a player to take his client's
    // language, and whether the data folder is left unarchived before it writes the language files
    // anew (spelt as its caller spells them)
    languagePromptEnabled,
    extractionDisabled,
    // read by 009's ActionPolicy (a login check): whether the protection, its address check and the
    // address confirmation are on (spelt as its caller spells them)
    PROTECTION,
    ADDRESS_CHECK,
    ADDRESS_CONFIRMATION,
    // read by 009's SessionScheduler (a login check): whether it shows its summary (its caller reads
    // it as its settings' isEnabled)
    sessionSummary,
    // read by 012's SecureStringTable2 (a login check): whether it asks its prompt (its caller reads
    // it as its settings' isEnabled)
    actionPrompt;

    /** The setting's configuration key: hidden text. */
    final String key = new String(new byte[] {}, StandardCharsets.UTF_8);

    Object value;

    /** Reads every setting from the configuration file again; a setting the file does not hold is unset. */
    public static void load(AuthSession settings) {
        settings.loadFile();
        for (ConfigSetting setting : values()) {
            setting.value = settings.getValue(setting.key);
        }
    }

    public boolean asBoolean() {
        return Boolean.TRUE.equals(value);
    }

    public String asString() {
        return (String) value;
    }

    public boolean isEnabled() {
        return Boolean.TRUE.equals(value);
    }

    public int get() {
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    /** A list setting (the addresses exempt from /register's limit); empty when unset. */
    public java.util.List<String> asList() {
        return value instanceof java.util.List ? (java.util.List<String>) value : java.util.Collections.emptyList();
    }

    public int asInt() {
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    /** The setting's text with the arguments put in (004's AccountMigrator names its tables so). */
    public String format(Object... args) {
        return String.format(asString(), args);
    }
}
