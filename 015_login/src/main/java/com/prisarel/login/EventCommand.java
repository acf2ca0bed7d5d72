package com.prisarel.login;

public class EventCommand extends BaseCommand {

    /**
     * Bound to ImportSource.EVENT. All behavior comes from BaseCommand.
     */
    public EventCommand(nLogin nLogin) {
        super(nLogin, ImportSource.EVENT);
    }
}
