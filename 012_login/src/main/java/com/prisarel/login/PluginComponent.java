/*
 * Command handler for an AccountData2 owner, with fixed context and message key.
 */
package com.prisarel.login;

public class PluginComponent extends AbstractCommandHandler {
    public PluginComponent(AccountData2 owner) {
        super(owner,
                LoginContext.handlerContext,
                MessageKey2.handlerMessage);
    }
}
