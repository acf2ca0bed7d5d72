/*
 * Builds a message handler that uses the registry and ConfigDefaults.DEFAULT_MESSAGES.
 */
package com.prisarel.login;

public class DefaultMessageHandler extends AuthBaseException {
    public DefaultMessageHandler(AccountRegistry accountRegistry) {
        super(accountRegistry, ConfigDefaults.DEFAULT_MESSAGES);
    }
}
