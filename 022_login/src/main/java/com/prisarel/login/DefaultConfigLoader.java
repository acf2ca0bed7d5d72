/*
 * Permission-guarded command bound to the DEFAULT_CONFIG command info and its matching message.
 */
package com.prisarel.login;

public class DefaultConfigLoader extends AbstractPermissionGuard {

    public DefaultConfigLoader(ConfigPasswordReader context) {
        super(context,
                CommandInfo.DEFAULT_CONFIG,
                Message2.DEFAULT_CONFIG);
    }
}
