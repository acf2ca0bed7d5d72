/*
 * A command built from the given connection settings with the FILTER_ADAPTER type.
 */
package com.prisarel.login;

public class CommandFilterAdapter extends BaseCommand {

    public CommandFilterAdapter(ConnectionSettings serverSettings) {
        super(serverSettings, CommandTypes.FILTER_ADAPTER);
    }

}
