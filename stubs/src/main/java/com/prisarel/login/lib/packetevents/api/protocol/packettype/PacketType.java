// Stand-in for the packet library the code imports under a relocated name (not served by any
// registry reached here, and no part of the first commit holds it): called members only. It
// intercepts no real connection: events reach its listeners only when someone calls them.
package com.prisarel.login.lib.packetevents.api.protocol.packettype;

/** The packet types, by phase and side. */
public final class PacketType {
    private PacketType() {
    }

    public static final class Login {
        public enum Client implements PacketTypeCommon { LOGIN_START, LOGIN_SUCCESS_ACK }
    }

    public static final class Configuration {
        public enum Client implements PacketTypeCommon { SELECT_KNOWN_PACKS, CUSTOM_CLICK_ACTION, CONFIGURATION_END_ACK, COOKIE_RESPONSE, PLUGIN_MESSAGE }

        public enum Server implements PacketTypeCommon { CONFIGURATION_END, COOKIE_REQUEST }
    }

    public static final class Play {
        public enum Client implements PacketTypeCommon { CUSTOM_CLICK_ACTION, KEEP_ALIVE, CHAT_MESSAGE }

        public enum Server implements PacketTypeCommon { CHAT_MESSAGE, SYSTEM_CHAT_MESSAGE }
    }
}
