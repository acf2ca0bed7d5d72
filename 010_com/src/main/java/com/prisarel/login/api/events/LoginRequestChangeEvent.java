/*
 * Records one change to a LoginRequestEvent: the plugin that acted and whether it was a LOCK or
 * UNLOCK action. LoginRequestEvent builds one after adjusting its counter, so getLock on the
 * wrapped event already shows the new count.
 */
package com.prisarel.login.api.events;

import com.prisarel.login.api.LoginRequestAction;
import com.prisarel.login.ncore.bukkit.events.AbstractCustomEvent;

import org.bukkit.plugin.Plugin;

public class LoginRequestChangeEvent extends AbstractCustomEvent {

    private final LoginRequestEvent loginRequestEvent;
    private final Plugin plugin;
    private final LoginRequestAction action;

    public LoginRequestChangeEvent(LoginRequestEvent loginRequestEvent, Plugin plugin, LoginRequestAction action) {
        this.loginRequestEvent = loginRequestEvent;
        this.plugin = plugin;
        this.action = action;
    }

    public Plugin getPlugin() {
        return plugin;
    }

    public LoginRequestEvent getLoginRequestEvent() {
        return loginRequestEvent;
    }

    public LoginRequestAction getAction() {
        return action;
    }
}
