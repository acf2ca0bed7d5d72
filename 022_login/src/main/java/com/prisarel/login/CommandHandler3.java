/*
 * Command handler that passes the shared plugin context, together with its fixed command info and
 * message, to the permission-checking base class.
 */
package com.prisarel.login;

public class CommandHandler3 extends AbstractPermissionGuard {

    public CommandHandler3(PluginContext context) {
        super(context, CommandInfo.info, Message2.message);
    }
}
