// Stand-in for the Velocity proxy API (not served by any registry reached here): called members only.
package com.velocitypowered.api.proxy.messages;

/** Something that sends plugin messages: a player or a server connection. */
public interface ChannelMessageSource {
}
