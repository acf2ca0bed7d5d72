/*
 * Builds a BaseCommand fixed to DEFAULT_LOGIN mode, passing its settings straight through.
 */
package com.prisarel.login;

public class DefaultLoginHandler extends BaseCommand {

    public DefaultLoginHandler(ConnectionSettings settings) {
        super(settings, Mode.DEFAULT_LOGIN);
    }

}
