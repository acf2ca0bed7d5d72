package com.prisarel.login;

/**
 * A message of the plugin's language file. No part of the first commit declares it; written from
 * its 015 callers, one constant for each key they name (the key texts themselves are hidden).
 */
public enum MessageKey {
    // 015's LoginSessionListener (the login check of a premium name on a server with Floodgate):
    // its first answer's notices (no account, already logged in) and its question's lines, spelt as
    // its caller spells them
    NO_ACCOUNT,
    ACCOUNT_VALID,
    MESSAGE_LINES,
    // 019's SessionLoginCheck (a login check): its prompt, spelt as its caller spells it
    SESSION_CHECK,
    // 019's login checks: the prompts of PermissionFilter, HookImpl and SessionPolicy, and
    // SessionPolicy's kick, spelt as their callers spell them
    PERMISSION_PROMPT,
    AUTH_REQUIRED,
    SESSION_PROMPT,
    SESSION_KICK,
    // 002's LoginInterceptor (the login check of the premium confirmation): its prompt, its refusal
    // of a premium account, and its confirmation, spelt as its caller spells them
    CHOOSE_OPTION,
    ALREADY_DONE,
    COMPLETED,
    // the prompt of 020's EncryptedStringHandler (a login check whose answers set the plugin's
    // mode), spelt as its caller spells it
    MODE_PROMPT,
    SESSION_LOGIN,
    LOGIN,
    PREMIUM_LOGIN,
    REGISTERED,
    NOT_AUTHORIZED,
    NOT_LOGGED_IN,
    LOGIN_MESSAGE,
    LOGIN_PROMPT,
    REGISTER_MESSAGE,
    REGISTER_PROMPT,
    LOGIN_TIMEOUT,
    REGISTER_TIMEOUT,
    ATTEMPTS_SINGULAR,
    ATTEMPTS_PLURAL,
    ATTEMPTS_TITLE_SINGULAR,
    ATTEMPTS_TITLE_PLURAL,
    LOGIN_SESSION_MISSING,
    PREMIUM_CHECK_FAILED,
    MESSAGE,
    PASSWORD_CHANGED,
    UNREGISTERED,
    COMMAND_BLOCKED,
    // read by DiscordPrimaryListener (the Discord two-factor login and account link)
    ACCOUNT_NOT_FOUND,
    BACKUP_CODE,
    SESSION_GRANTED,
    ACCOUNT_LINKED,
    LINKED_TITLE,
    LINKED_TEXT,
    LINKED_FOOTER,
    LINKED_FIELDS,
    LINK_HELP_TITLE,
    LINK_HELP_TEXT,
    LINK_HELP_FOOTER,
    LINK_HELP_FIELDS,
    // RegisterCommand (the admin password command): its usage, failure and password-rule texts
    USAGE,
    ERROR,
    TOO_SHORT,
    TOO_LONG,
    WEAK_PASSWORD,
    // the Bukkit commands that only a player may run (SetLocationCommand)
    PLAYERS_ONLY,
    // the player's commands (PlayerLoginCommand, 021's LoginCommand3 (/register), ChangePasswordCommand,
    // PlayerUnregisterCommand): their usage lines, refusals and titles
    ACCOUNT_BLOCKED,
    LOGIN_TITLE,
    LOGIN_SUBTITLE,
    NOT_REGISTERED,
    WRONG_PASSWORD,
    TOO_MANY_ATTEMPTS,
    TIME_QUESTION,
    CHANGE_PASSWORD_USAGE,
    SAME_PASSWORD,
    UNREGISTER_USAGE,
    ALREADY_REGISTERED,
    ALREADY_LOGGED_IN,
    REGISTER_USAGE,
    CONFIRM_PASSWORD,
    PASSWORDS_MISMATCH,
    INVALID_PASSWORD,
    TOO_MANY_ACCOUNTS,
    // the Discord messages of the login's second factor (TwoFactorStage): the request to confirm a
    // login, and the notice that the player's address was blocked
    LOGIN_REQUEST_TITLE,
    LOGIN_REQUEST_TEXT,
    ADDRESS_BLOCKED_TITLE,
    ADDRESS_BLOCKED_TEXT,
    // the login check of a second factor the account must link and has not (015's SizedBase, on
    // LoginPermissionHandler), spelt as its caller spells it
    SIZED_HANDLER,
    // the notice to a player whose account an admin marked (MarkAccountCommand)
    TARGET_NOTICE,
    // the refusal of a login whose name or id is already online (004's DuplicateLoginListener)
    ALREADY_ONLINE,
    // the two buttons of the status line (SessionFactory.sendStatus), spelt as its caller spells them
    statusFirstButton,
    statusSecondButton,
    // the notices of a login check's first answer and of the last one after others
    // (BaseListener.handle, as 015's LoginStageHandler spells them)
    FIRST_ATTEMPT,
    REPEAT_ATTEMPT,
    // the question of 007's LoginOptionHandler (a login check whose answer sets the player's
    // option), spelt as its caller spells it
    defaultRules,
    // the texts of 001's StringDecryptingHandler (a login check), spelt as its caller spells them
    TEXT,
    // 006's SecurityHookBridge (a login check): its question whether the client's language is
    // taken for the server's, its two answers' labels, and the notice that it was (spelt as its
    // caller spells them)
    SETTING_PROMPT,
    FIRST_OPTION,
    SECOND_OPTION,
    SETTING_SAVED,
    // the refusals of 015's TargetPlayerCommand (the console's forced login of an online player)
    CONSOLE_ONLY,
    NO_PERMISSION,
    PLAYER_OFFLINE,
    PLAYER_PENDING,
    // the premium commands (008's PremiumSwitchCommand and RemoveMojangIdCommand): a line given
    // whole, the password argument of their usage line, the refusal of an account that is premium
    // already, the kick of a player switched to the premium login and the one of a player switched
    // back to the password login
    RAW,
    PASSWORD_ARGUMENT,
    ALREADY_PREMIUM,
    PREMIUM_KICK,
    MOJANG_ID_REMOVED,
    // the login and register dialogs (003's LoginDialogHandler): titles, bodies, fields and the
    // notice of a dialog left unanswered
    LOGIN_DIALOG_TITLE,
    LOGIN_DIALOG_BODY,
    LOGIN_DIALOG_PASSWORD,
    LOGIN_DIALOG_TIMEOUT,
    REGISTER_DIALOG_TITLE,
    REGISTER_DIALOG_BODY,
    REGISTER_DIALOG_PASSWORD,
    REGISTER_DIALOG_CONFIRM_PASSWORD,
    REGISTER_DIALOG_TIMEOUT,
    // the link-method commands (017's DiscordLinkCommand, 003's CommandValidator for the e-mail
    // address, LinkMethodCommand): link, unlink and the address's checks and codes
    ALREADY_LINKED,
    NOT_LINKED,
    UNLINK_CONFIRM,
    UNLINKED,
    NOTHING_PENDING,
    INVALID_INPUT,
    COOLDOWN,
    CONFIRMED,
    VERIFICATION_SENT,
    EMAIL_ALREADY_SET,
    DOMAIN_NOT_ALLOWED,
    RESERVED_EMAIL,
    EMAIL_LIMIT_REACHED,
    // the mails' texts and subjects (003's MailSender), spelt as its caller spells them: the
    // removal code, the login code, the address check's code, and the two notices
    offsetInt10,
    batchInt,
    durationLong,
    anchorLongB,
    retriesInt,
    counterLongC,
    markLong,
    keyLong35,
    alternateNoticeBody,
    alternateNoticeSubject,
    // the method chooser (003's EncryptedStrings4): a player already logged in, no method linked,
    // its usage, and the list of methods
    SESSION_ACTIVE,
    NO_AUTH_MODE,
    INVALID_ARGUMENTS,
    MODE_SELECTION,
    // the admins' reload of the settings (015's LoginTitleModule): done
    COMMAND_FINISHED,
    // the language prompt (004's LoginCacheManager, a login check): its lines, its two answers, the
    // reminder while it waits, and the answer taken
    LANGUAGE_PROMPT,
    PRIMARY,
    SECONDARY,
    REMINDER,
    LANGUAGE_CHOSEN,
    // the address confirmation (009's ActionPolicy, a login check): its prompt, and the address added
    CONFIRM_ADDRESS,
    ADDRESS_ADDED,
    // the update notice (004's UpdateNoticeHandler, a login check): its header, its notice (locked
    // or not) and the hint by the display mode, spelt as its caller spells them
    HEADER,
    NOTICE,
    LOCKED_NOTICE,
    ALTERNATE_HINT,
    DEFAULT_HINT,
    // 009's SessionScheduler (a login check): its summary lines, the reminder every 30 seconds, and
    // the notices of its start, spelt as its callers spell them (the late reminder as 007's copy
    // spells it: the build's REMINDER is 004's LoginCacheManager's)
    SUMMARY,
    REMAINING,
    FIRST,
    FOLLOW_UP,
    JOINED,
    LATE_REMINDER,
    // the prompt of 012's SecureStringTable2 (a login check), spelt as its caller spells it
    key
}
