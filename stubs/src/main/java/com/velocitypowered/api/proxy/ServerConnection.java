// Stand-in for the Velocity proxy API (not served by any registry reached here): called members only.
package com.velocitypowered.api.proxy;

import com.velocitypowered.api.proxy.messages.ChannelIdentifier;

/** A player's connection from the proxy to one of its servers. */
public interface ServerConnection {

    void sendPluginMessage(ChannelIdentifier identifier, byte[] data);
}
