package com.prisarel.login;

public class EventCommand extends BaseCommand {

    /**
     * Bound to LoginConstants3.EVENT. All behavior comes from BaseCommand.
     */
    public EventCommand(nLogin nLogin) {
        super(nLogin, LoginConstants3.EVENT);
    }
}
