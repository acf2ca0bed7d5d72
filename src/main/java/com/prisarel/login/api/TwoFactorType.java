package com.prisarel.login.api;

import com.prisarel.login.AccountRecord;
import com.prisarel.login.LinkMethodCommand;

/**
 * The kinds of second factor that the two-factor events name: Discord, and the e-mail address
 * (the link-method commands, LinkMethodCommand, serve one kind each).
 */
public enum TwoFactorType {
    DISCORD,
    EMAIL;

    /** The player command of this kind (LinkMethodCommand sets it when it is created). */
    LinkMethodCommand command;

    /** The kind of a login's second-factor stage (PlayerLoginCommand names its stage by it). */
    public static TwoFactorType convert(com.prisarel.login.TwoFactorStage stage) {
        return valueOf(stage.name());
    }

    /** The kind's name as the link commands' messages show it. */
    public String getName() {
        return name();
    }

    /** What the account has linked of this kind: its Discord user or its e-mail address; none if unlinked. */
    public String resolve(AccountRecord account) {
        return this == DISCORD ? account.getContacts().getDiscord() : account.getContacts().getEmail();
    }

    public LinkMethodCommand getCommand() {
        return command;
    }

    public void setCommand(LinkMethodCommand command) {
        this.command = command;
    }
}
