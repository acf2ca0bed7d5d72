// Stand-in for the Velocity proxy API (not served by any registry reached here): called members only.
package com.velocitypowered.api.proxy.messages;

/** Something that receives plugin messages: a player or a server connection. */
public interface ChannelMessageSink {
    void sendPluginMessage(ChannelIdentifier identifier, byte[] data);
}
