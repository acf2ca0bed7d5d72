// Stand-in for the Velocity proxy API (not served by any registry reached here): called members only.
package com.velocitypowered.api.proxy.messages;

/** The plugin message channels that the proxy passes to its plugins. */
public interface ChannelRegistrar {

    void register(ChannelIdentifier... identifiers);

    void unregister(ChannelIdentifier... identifiers);
}
