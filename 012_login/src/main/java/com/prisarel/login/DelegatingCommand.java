package com.prisarel.login;

public class DelegatingCommand extends AbstractCommandHandler {

    /**
     * Binds this handler to the DELEGATING action and its message key.
     */
    public DelegatingCommand(PluginContext2 context) {
        super(context, ActionType3.DELEGATING, MessageKeys.DELEGATING_COMMAND);
    }
}
