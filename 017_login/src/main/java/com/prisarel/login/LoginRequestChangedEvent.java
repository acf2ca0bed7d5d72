package com.prisarel.login;

import com.prisarel.login.api.LoginRequestAction;
import com.prisarel.login.api.events.LoginRequestChangeEvent;
import com.prisarel.login.api.events.LoginRequestEvent;
import com.prisarel.login.ncore.bukkit.events.AbstractCustomEvent;

import org.bukkit.plugin.Plugin;

public class LoginRequestChangedEvent extends AbstractCustomEvent {

    private Plugin plugin;
    private LoginRequestEvent requestEvent;
    private LoginRequestAction action;

    /**
     * Gets the plugin.
     *
     * @return the plugin.
     */
    public Plugin getPlugin() {
        // read through the API event type
        return ((LoginRequestChangeEvent) (Object) this).plugin;
    }

    /**
     * Gets the login request event.
     *
     * @return the login request.
     */
    public LoginRequestEvent getLoginRequestEvent() {
        return ((LoginRequestChangeEvent) (Object) this).requestEvent;
    }

    /**
     * Gets the login action.
     *
     * @return the login action.
     */
    public LoginRequestAction getAction() {
        return ((LoginRequestChangeEvent) (Object) this).action;
    }

}
