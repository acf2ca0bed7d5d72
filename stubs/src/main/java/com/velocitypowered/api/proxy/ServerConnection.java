// Stand-in for the Velocity proxy API (not served by any registry reached here): called members only.
package com.velocitypowered.api.proxy;

import com.velocitypowered.api.proxy.messages.ChannelIdentifier;
import com.velocitypowered.api.proxy.messages.ChannelMessageSink;
import com.velocitypowered.api.proxy.messages.ChannelMessageSource;
import com.velocitypowered.api.proxy.server.RegisteredServer;

/** A player's connection from the proxy to one of its servers. */
public interface ServerConnection extends ChannelMessageSource, ChannelMessageSink {
    /** The server this connection goes to. */
    RegisteredServer getServer();


    void sendPluginMessage(ChannelIdentifier identifier, byte[] data);
}
