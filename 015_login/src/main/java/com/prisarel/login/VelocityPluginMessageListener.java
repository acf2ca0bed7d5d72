/*
 * Takes proxy plugin messages on the plugin's own channel and marks them handled so that the proxy
 * does not forward them. Payloads sent by a backend server are passed to the plugin's extension.
 */
package com.prisarel.login;

import com.prisarel.login.proxy.velocity.nLoginVelocity;
import com.velocitypowered.api.event.Subscribe;
import com.velocitypowered.api.event.connection.PluginMessageEvent;
import com.velocitypowered.api.proxy.ServerConnection;

public class VelocityPluginMessageListener extends AbstractVelocityListener<nLoginVelocity> {

    @Subscribe
    public void onPluginMessage(PluginMessageEvent event) {
        // Skips messages whose result has already been set to something other than allowed.
        if (!event.getResult().isAllowed()) {
            return;
        }
        if (!event.getIdentifier().equals(plugin.getChannel())) {
            return;
        }
        // This is set before the source check, so channel messages from clients are blocked as
        // well but never processed.
        event.setResult(PluginMessageEvent.ForwardResult.handled());

        // only messages sent by a backend server are processed
        if (!(event.getSource() instanceof ServerConnection)) {
            return;
        }

        // An extension that is not a ModuleLoader throws ClassCastException here.
        ModuleLoader logPlayer = (ModuleLoader) plugin.getExtension();
        logPlayer.handleMessage(event.getData());
    }

}
