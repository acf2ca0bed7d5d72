package com.prisarel.login;

public class StatusCommand extends BaseCommand {

    /**
     * Bound to LoginConstants3.STATUS. All behavior comes from BaseCommand.
     */
    public StatusCommand(nLogin nLogin) {
        super(nLogin, LoginConstants3.STATUS);
    }
}
