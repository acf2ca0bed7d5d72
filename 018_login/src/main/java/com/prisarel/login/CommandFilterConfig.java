package com.prisarel.login;

public class CommandFilterConfig extends AccountSyncTask {
    public CommandFilterConfig(AuthPlugin plugin) {
        super(plugin, ConstantsHolder.label, Channel2.primary, Channel2.secondary);
    }
}
