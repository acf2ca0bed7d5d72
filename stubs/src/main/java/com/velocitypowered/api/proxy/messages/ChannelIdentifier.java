// Stand-in for the Velocity proxy API (not served by any registry reached here): called members only.
package com.velocitypowered.api.proxy.messages;

/** Names a plugin message channel. */
public interface ChannelIdentifier {
}
