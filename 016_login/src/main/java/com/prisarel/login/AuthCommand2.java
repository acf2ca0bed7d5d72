/*
 * An auth command whose behaviour comes entirely from AbstractCheck, given the config,
 * CommandType.AUTH and the AUTH_DESCRIPTION message key.
 */
package com.prisarel.login;

public class AuthCommand2 extends AbstractCheck
{
    public AuthCommand2(final Config config) {
        super(config, CommandType.AUTH, MessageKey.AUTH_DESCRIPTION);
    }
}
