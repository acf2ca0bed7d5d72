package com.prisarel.login;

/**
 * A key of the values a PlayerCache keeps for a player while they are online. No part of the first
 * commit declares it; written from its 015 callers, one constant for each key they name.
 */
public enum AuthFlag {
    // 015's LoginSessionListener (the login check of a premium name on a server with Floodgate):
    // marks that one of its answers ran for the player, so neither runs again
    IN_PROGRESS,
    // PlayerCache's keys: those that mirror the stored account are persistent, and
    // PlayerCache.invalidate drops them so they are read again
    // 019's login checks: the mode PermissionFilter's answers set on or off, and the completed
    // state HookImpl's first answer marks
    PLAYER_MODE,
    COMPLETED_STATE,
    // 002's LoginInterceptor (the login check of the premium confirmation): the account's pending
    // flag, which either answer clears; nothing of the build sets it
    PENDING_FLAG,
    MODE(true),
    MAX_ATTEMPTS,
    ENTRY,
    EMAIL,
    NICKNAME,
    SESSION(true),
    BLOCKED(true),
    REGISTERED(true),
    PENDING,
    PREMIUM,
    TIMEOUT,
    PASSWORD,
    NEW_ACCOUNT,
    ATTEMPTS,
    AUTHENTICATED,
    STATE,
    SESSION_VALID,
    UNREGISTERED,
    LOGIN_REQUESTED,
    PLAYER_STATE,
    // a location stored for the player before the state is taken (CallSiteText reads and drops it)
    SAVED_LOCATION,
    // DiscordPrimaryListener: whether a backup code was issued, and the player's login count
    CODE_ISSUED,
    LOGIN_COUNT,
    // PlayerLoginCommand: the time questions' deadline and answers, the wrong passwords counted,
    // whether the player's address was blocked, and how often
    QUESTION_TIMEOUT,
    QUESTION_ANSWERS,
    WRONG_PASSWORDS,
    IP_BLOCKED,
    BLOCK_COUNT,
    // an account that an admin marked (MarkAccountCommand)
    FLAGGED,
    // the dialog login (003's LoginPacketListener, PendingDialog): the player closed the dialog to
    // log in by command (FLAG_KEY in the file), and the password the dialog took in the
    // configuration phase, for the login at join (LoginPromptService.requestLogin)
    DIALOG_SKIPPED,
    DIALOG_PASSWORD,
    // 003's ActivityPacketListener: the time of the player's last keep-alive
    LAST_ACTIVITY,
    // 003's ChatPacketGuard and SystemChatFilter: the chat and system messages held back from a
    // player who has not logged in (HeldChat)
    PENDING_CHAT,
    PENDING_MESSAGES,
    // DiscordLinkCommand: the player's pending link code (DiscordPrimaryListener reads it back from
    // its pendingCodes), and the unlink step it asks about
    LINK_CODE,
    UNLINK,
    // 007's LoginOptionHandler (a login check): the player's option, on or off, as he answered
    OPTION,
    // 009's ActionPolicy (a login check): the player confirmed his new address
    CONFIRMED;

    /** The key the value is kept under in the player's TimedCache. */
    final String key = name();
    final boolean persistent;

    AuthFlag() {
        this(false);
    }

    AuthFlag(boolean persistent) {
        this.persistent = persistent;
    }
}
