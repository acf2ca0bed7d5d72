/*
 * Listens for authentication events and passes the authenticated player to the plugin's LabyMod
 * handler.
 */
package com.prisarel.login;

import com.prisarel.login.api.events.AuthenticateEvent;
import com.prisarel.login.bukkit.nLoginBukkit;
import com.prisarel.login.ncore.bukkit.events.AbstractPluginListener;

import org.bukkit.event.EventHandler;

public class AuthenticateListener extends AbstractPluginListener<nLoginBukkit> {

    @EventHandler
    public void onAuthenticate(AuthenticateEvent event) {
        // The player comes straight from the event; the listener adds no filtering or ordering of
        // its own.
        plugin.getLabyMod().onAuthenticate(event.getPlayer());
    }
}
