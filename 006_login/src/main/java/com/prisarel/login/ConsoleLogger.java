/*
 * Builds a permission checker for a host from shared default settings.
 */
package com.prisarel.login;

public class ConsoleLogger extends AbstractPermissionChecker {

    public ConsoleLogger(Host host) {
        super(host, AccountManager.defaultUnique, Messages.permissionMessage);
    }
}
