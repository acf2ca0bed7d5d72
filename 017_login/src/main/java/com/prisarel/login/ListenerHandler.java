package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

public class ListenerHandler extends AbstractLoginModule {

    public ListenerHandler(nLoginBukkit plugin) {
        // Passes the LISTENER type and both login modes, secondary listed before primary.
        super(plugin, HandlerType.LISTENER, LoginMode.SECONDARY, LoginMode.PRIMARY);
    }



}
