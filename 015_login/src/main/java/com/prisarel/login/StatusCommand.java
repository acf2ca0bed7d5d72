package com.prisarel.login;

public class StatusCommand extends BaseCommand {

    /**
     * Bound to ImportSource.STATUS. All behavior comes from BaseCommand.
     */
    public StatusCommand(nLogin nLogin) {
        super(nLogin, ImportSource.STATUS);
    }
}
