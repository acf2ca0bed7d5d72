/*
 * Sends a chat text to a player through PacketEvents, choosing the packet by the client version: a
 * system chat packet for 1.19 and newer, otherwise a chat message packet that wraps a 1.16-style
 * or legacy chat message. The class also looks up a player's netty channel, and it works out a
 * user's client version, asking ProtocolSupport and then ViaVersion when the driver runs in
 * DETECT_PROTOCOL mode. handlerMap keeps one listener array per packet type. Each numbered
 * decodeString method links a call site once through one shared bootstrap handle, keeps it in a
 * numbered Linkage cell, and then invokes it with an int key and a long seed to get a String.
 */
package com.prisarel.login;
import com.prisarel.login.lib.packetevents.api.PacketEvents;
import com.prisarel.login.lib.packetevents.api.protocol.chat.ChatTypes;
import com.prisarel.login.lib.packetevents.api.protocol.chat.message.ChatMessage;
import com.prisarel.login.lib.packetevents.api.protocol.chat.message.ChatMessageLegacy;
import com.prisarel.login.lib.packetevents.api.protocol.chat.message.ChatMessage_v1_16;
import com.prisarel.login.lib.packetevents.api.protocol.packettype.PacketTypeCommon;
import com.prisarel.login.lib.packetevents.api.protocol.player.ClientVersion;
import com.prisarel.login.lib.packetevents.api.protocol.player.User;
import com.prisarel.login.lib.packetevents.api.wrapper.PacketWrapper;
import com.prisarel.login.lib.packetevents.api.wrapper.play.server.WrapperPlayServerChatMessage;
import com.prisarel.login.lib.packetevents.api.wrapper.play.server.WrapperPlayServerSystemChatMessage;
import com.prisarel.login.lib.packetevents.impl.util.protocolsupport.ProtocolSupportUtil;
import com.prisarel.login.lib.packetevents.impl.util.viaversion.ViaVersionUtil;

import io.netty.channel.Channel;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;

public class PacketEventsChatSender {
    /**
     * Key passed with channelErrorPrefixSeed to a decode method in getChannel, which builds the
     * text placed before the player name in the error.
     */
    private static int channelErrorPrefixKey;
    private static long stringSeed;
    /**
     * Seed passed with channelErrorSeparatorKey to build the text placed between the player name
     * and the UUID in the getChannel error.
     */
    private static long channelErrorSeparatorSeed;
    private static String[] decodedStrings;
    // Set while the ViaVersion / ProtocolSupport presence checks are still pending
    private boolean enabled;
    /**
     * After the presence checks in resolveClientVersion run, enabled takes the value protocolFlag
     * != 0. The checks therefore run again on later calls only while this is nonzero.
     */
    private static int protocolFlag;
    private static int channelErrorSeparatorKey;
    /**
     * Each packet type maps to an array of listeners, not a list. registerHandler swaps in a
     * longer array on every add, so readers see a whole array and never a partly filled one.
     */
    final Map<PacketTypeCommon, PacketReceiveListener[]> handlerMap = new HashMap<>();
    /**
     * sendChat returns whether this is nonzero. Whether a user was found or a packet was sent does
     * not affect that result.
     */
    private static int sentFlag2;
    private final CookieManager channelSource;
    /**
     * Gives the driver whose mode decides whether resolveClientVersion probes for protocol
     * plugins.
     */
    private final PluginContext platform;
    /**
     * Its nonzero-ness is passed as the boolean first argument of every system chat packet built
     * in sendChat.
     */
    private static int systemChatFlag;
    private static long channelErrorPrefixSeed;

    /**
     * Adds the handler to the array stored for packetType. The PacketReceiveListener[]::new
     * factory lets appendToArray create an array of the right type when it grows one.
     */
    private void registerHandler(PacketTypeCommon packetType, PacketReceiveListener handler) {
        appendToArray(this.handlerMap, PacketReceiveListener[]::new, packetType, handler);
    }

    /**
     * Maps the platform object from player.provide() to its netty channel through the PacketEvents
     * player manager. A null result means PacketEvents knows no channel for that player. The
     * method then throws IllegalArgumentException instead of returning null, so callers never have
     * to check.
     */
    public Channel getChannel(PlayerSession6 player) {
        Object channel = PacketEvents.getAPI().getPlayerManager().getChannel(player.provide());
        if (channel == null) {
            // The message is made of two decoded pieces placed around the player name and the
            // UUID, so both appear in the error.
            throw new IllegalArgumentException(decodeString50(channelErrorPrefixKey, channelErrorPrefixSeed) + player.getName() + decodeString51(channelErrorSeparatorKey, channelErrorSeparatorSeed) + player.getUniqueId());
        } else {
            return (Channel) channel;
        }
    }

    /**
     * Builds one chat packet suited to the player's protocol and sends it on the user's channel.
     * If PacketEvents has no User for the player, nothing is sent and no error is raised.
     */
    public boolean sendChat(PlayerSession6 player, Component message) {
        User user = PacketEvents.getAPI().getPlayerManager().getUser(player.provide());
        if (user != null) {
            // getPacketVersion is the version PacketEvents writes packets for. Both checks below
            // compare against it, not against what the client first reported.
            ClientVersion version = user.getPacketVersion();
            Object packetWrapper;
            // Clients from 1.19 on take chat as a system chat packet. Older clients fall through
            // to the plain chat message packet.
            if (version.isNewerThanOrEquals(ClientVersion.V_1_19)) {
                packetWrapper = new WrapperPlayServerSystemChatMessage(systemChatFlag != 0, message);
            } else {
                // For example, a 1.18.2 client is below 1.19 but at least 1.16, so it gets
                // ChatMessage_v1_16, which also carries a sender UUID. A 1.12 client fails both
                // checks and gets ChatMessageLegacy. Both use ChatTypes.CHAT.
                ChatMessage chatMessage = version.isNewerThanOrEquals(ClientVersion.V_1_16) ? new ChatMessage_v1_16(message, ChatTypes.CHAT, new UUID(0L, 0L)) : new ChatMessageLegacy(message, ChatTypes.CHAT);
                packetWrapper = new WrapperPlayServerChatMessage(chatMessage);
            }

            // Sending silently means PacketEvents does not run its own outgoing listeners for this
            // packet, so handlers registered here do not see it.
            PacketEvents.getAPI().getProtocolManager().sendPacketSilently(user.getChannel(), (PacketWrapper<?>) packetWrapper);
        }

        return sentFlag2 != 0;
    }

    /**
     * In DETECT_PROTOCOL mode the version comes from the first available source: ProtocolSupport
     * (looked up by the user's address), then ViaVersion (by user), then the protocol number the
     * user reported. That number is mapped back through ClientVersion.getById. In any other mode
     * the user's reported ClientVersion is returned unchanged.
     */
    public ClientVersion resolveClientVersion(User user) {
        if (this.platform.getDriver().getMode() == DriverMode.DETECT_PROTOCOL) {
            if (enabled) {
                // The presence checks must run before the isAvailable calls below, which read what
                // these checks found.
                ViaVersionUtil.checkIfViaIsPresent();
                ProtocolSupportUtil.checkIfProtocolSupportIsPresent();
                enabled = protocolFlag != 0;
            }

            int protocolVersion;
            // ProtocolSupport is asked before ViaVersion, so when both are present the
            // ProtocolSupport answer wins.
            if (ProtocolSupportUtil.isAvailable()) {
                protocolVersion = ProtocolSupportUtil.getProtocolVersion(user.getAddress());
            } else if (ViaVersionUtil.isAvailable()) {
                protocolVersion = ViaVersionUtil.getProtocolVersion(user);
            } else {
                protocolVersion = user.getClientVersion().getProtocolVersion();
            }

            return ClientVersion.getById(protocolVersion);
        } else {
            return user.getClientVersion();
        }
    }

    /**
     * The unchecked cast to T lets a checked Throwable leave without a throws clause. The
     * RuntimeException return type lets callers write "throw rethrow(x)" so the compiler sees the
     * path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
        throw (T) x;
    }

    // Links the call site for this constant once, then invokes its target
    private static String decodeString0(int key, long seed) {
        // A null cell means this site has not been linked yet. Later calls skip the linking block
        // and reuse what the cell holds.
        Linkage _bl = Linkage.cells.get(0);
        CallSite _t;
        if (_bl == null) {
            try {
                // The bootstrap handle is fetched first, so cell 1 is filled before cell 0.
                // decodeType fixes the site's type as (int, long) returning String.
                _t = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decodeType());
                _bl = Linkage.keep(0, _t, null);
            } catch (LinkageError _e) {
                // If linking fails, the LinkageError is handed to Linkage.keep in place of a site.
                // That call still fills the cell, so linking is not attempted again.
                _bl = Linkage.keep(0, null, _e);
            }
        }
        try {
            MethodHandle _mh = ((CallSite) _bl.get()).getTarget();
            // invokeExact needs the call shape to match decodeType exactly: an int, a long and a
            // String result. Changing a parameter type here or in decodeType alone makes the call
            // fail with WrongMethodTypeException.
            return (String) _mh.invokeExact(key, seed);
        } catch (Throwable _t1) {
            // Every Throwable from the target, checked or not, goes through Linkage.pass, so this
            // method declares no checked exceptions.
            throw Linkage.pass(_t1);
        }
    }

    // Resolves the bootstrap method "c" once and caches its handle
    private static MethodHandle bootstrapHandle() {
        Linkage _core = Linkage.cells.get(1);
        if (_core == null) {
            try {
                // findStatic succeeds only if this class has a static method named c with exactly
                // the bootstrapType signature. If not, the ReflectiveOperationException is
                // converted by Linkage.failure before it is stored.
                MethodHandle _found = MethodHandles.lookup().findStatic(PacketEventsChatSender.class, "c", bootstrapType());
                _core = Linkage.keep(1, _found, null);
            } catch (ReflectiveOperationException _re) {
                _core = Linkage.keep(1, null, Linkage.failure(_re));
            } catch (LinkageError _e) {
                _core = Linkage.keep(1, null, _e);
            }
        }
        // Every decode method calls this to link its site, so a failure stored in cell 1 affects
        // all of them.
        return (MethodHandle) _core.get();
    }

    /**
     * The parameters are the three leading arguments a call-site bootstrap method receives:
     * lookup, name and type. The return type is declared as Object, so c must be declared to
     * return Object for findStatic to match.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{
            MethodHandles.Lookup.class,
            String.class,
            MethodType.class
        });
    }

    /**
     * This type is used both to link each decode site and by each invokeExact call. Both uses must
     * stay in step.
     */
    private static MethodType decodeType() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    /**
     * From here each decodeStringN uses cell N + 1, because cell 1 holds the bootstrap handle.
     * Each one differs only in its cell index and the name string passed to the bootstrap.
     */
    private static String decodeString1(int key, long seed) {
        Linkage _bl = Linkage.cells.get(2);
        CallSite _t;
        if (_bl == null) {
            try {
                // Each site gets its own name string. Reusing one name for two methods would link
                // both sites the same way.
                _t = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeType());
                _bl = Linkage.keep(2, _t, null);
            } catch (LinkageError _e) {
                _bl = Linkage.keep(2, null, _e);
            }
        }
        try {
            MethodHandle _mh = ((CallSite) _bl.get()).getTarget();
            return (String) _mh.invokeExact(key, seed);
        } catch (Throwable _t1) {
            throw Linkage.pass(_t1);
        }
    }

    /**
     * Same pattern with cell 3. The index passed to Linkage.cells.get and both keep calls must be
     * the same, or the check finds one cell and fills another.
     */
    private static String decodeString2(int key, long seed) {
        Linkage _bl = Linkage.cells.get(3);
        CallSite _t;
        if (_bl == null) {
            try {
                _t = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decodeType());
                _bl = Linkage.keep(3, _t, null);
            } catch (LinkageError _e) {
                _bl = Linkage.keep(3, null, _e);
            }
        }
        try {
            MethodHandle _mh = ((CallSite) _bl.get()).getTarget();
            return (String) _mh.invokeExact(key, seed);
        } catch (Throwable _t1) {
            throw Linkage.pass(_t1);
        }
    }

    /**
     * Cell 4. The site is built through the same bootstrap handle and invoked with the same (int,
     * long) shape as the others.
     */
    private static String decodeString3(int key, long seed) {
        Linkage _bl = Linkage.cells.get(4);
        CallSite _t;
        if (_bl == null) {
            try {
                _t = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decodeType());
                _bl = Linkage.keep(4, _t, null);
            } catch (LinkageError _e) {
                _bl = Linkage.keep(4, null, _e);
            }
        }
        try {
            MethodHandle _mh = ((CallSite) _bl.get()).getTarget();
            return (String) _mh.invokeExact(key, seed);
        } catch (Throwable _t1) {
            throw Linkage.pass(_t1);
        }
    }

    /**
     * Cell 5. A stored LinkageError is kept in this cell only and does not mark other cells as
     * linked.
     */
    private static String decodeString4(int key, long seed) {
        Linkage _bl = Linkage.cells.get(5);
        CallSite _t;
        if (_bl == null) {
            try {
                _t = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decodeType());
                _bl = Linkage.keep(5, _t, null);
            } catch (LinkageError _e) {
                _bl = Linkage.keep(5, null, _e);
            }
        }
        try {
            MethodHandle _mh = ((CallSite) _bl.get()).getTarget();
            return (String) _mh.invokeExact(key, seed);
        } catch (Throwable _t1) {
            throw Linkage.pass(_t1);
        }
    }

    private static String decodeString5(int key, long seed) {
        Linkage _bl = Linkage.cells.get(6);
        CallSite _t;
        if (_bl == null) {
            try {
                _t = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decodeType());
                _bl = Linkage.keep(6, _t, null);
            } catch (LinkageError _e) {
                _bl = Linkage.keep(6, null, _e);
            }
        }
        try {
            MethodHandle _mh = ((CallSite) _bl.get()).getTarget();
            return (String) _mh.invokeExact(key, seed);
        } catch (Throwable _t1) {
            throw Linkage.pass(_t1);
        }
    }

    /**
     * Cell 7. Only the first call pays for linking; later calls go straight to getTarget on the
     * stored site.
     */
    private static String decodeString6(int key, long seed) {
        Linkage _bl = Linkage.cells.get(7);
        CallSite _t;
        if (_bl == null) {
            try {
                _t = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", decodeType());
                _bl = Linkage.keep(7, _t, null);
            } catch (LinkageError _e) {
                _bl = Linkage.keep(7, null, _e);
            }
        }
        try {
            MethodHandle _mh = ((CallSite) _bl.get()).getTarget();
            return (String) _mh.invokeExact(key, seed);
        } catch (Throwable _t1) {
            throw Linkage.pass(_t1);
        }
    }

    private static String decodeString7(int key, long seed) {
        Linkage _bl = Linkage.cells.get(8);
        CallSite _t;
        if (_bl == null) {
            try {
                _t = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", decodeType());
                _bl = Linkage.keep(8, _t, null);
            } catch (LinkageError _e) {
                _bl = Linkage.keep(8, null, _e);
            }
        }
        try {
            MethodHandle _mh = ((CallSite) _bl.get()).getTarget();
            return (String) _mh.invokeExact(key, seed);
        } catch (Throwable _t1) {
            throw Linkage.pass(_t1);
        }
    }

    /**
     * Cell 9, linked with its own name string.
     */
    private static String decodeString8(int key, long seed) {
        Linkage _bl = Linkage.cells.get(9);
        CallSite _t;
        if (_bl == null) {
            try {
                _t = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", decodeType());
                _bl = Linkage.keep(9, _t, null);
            } catch (LinkageError _e) {
                _bl = Linkage.keep(9, null, _e);
            }
        }
        try {
            MethodHandle _mh = ((CallSite) _bl.get()).getTarget();
            return (String) _mh.invokeExact(key, seed);
        } catch (Throwable _t1) {
            throw Linkage.pass(_t1);
        }
    }

    private static String decodeString9(int key, long seed) {
        Linkage _bl = Linkage.cells.get(10);
        CallSite _t;
        if (_bl == null) {
            try {
                _t = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", decodeType());
                _bl = Linkage.keep(10, _t, null);
            } catch (LinkageError _e) {
                _bl = Linkage.keep(10, null, _e);
            }
        }
        try {
            MethodHandle _mh = ((CallSite) _bl.get()).getTarget();
            return (String) _mh.invokeExact(key, seed);
        } catch (Throwable _t1) {
            throw Linkage.pass(_t1);
        }
    }

    /**
     * Cell 11. The method keeps the same try/catch order as the others: link, store, then invoke
     * and pass any failure to Linkage.pass.
     */
    private static String decodeString10(int key, long seed) {
        Linkage _bl = Linkage.cells.get(11);
        CallSite _t;
        if (_bl == null) {
            try {
                _t = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", decodeType());
                _bl = Linkage.keep(11, _t, null);
            } catch (LinkageError _e) {
                _bl = Linkage.keep(11, null, _e);
            }
        }
        try {
            MethodHandle _mh = ((CallSite) _bl.get()).getTarget();
            return (String) _mh.invokeExact(key, seed);
        } catch (Throwable _t1) {
            throw Linkage.pass(_t1);
        }
    }

    private static String decodeString11(int key, long seed) {
        Linkage _bl = Linkage.cells.get(12);
        CallSite _t;
        if (_bl == null) {
            try {
                _t = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", decodeType());
                _bl = Linkage.keep(12, _t, null);
            } catch (LinkageError _e) {
                _bl = Linkage.keep(12, null, _e);
            }
        }
        try {
            MethodHandle _mh = ((CallSite) _bl.get()).getTarget();
            return (String) _mh.invokeExact(key, seed);
        } catch (Throwable _t1) {
            throw Linkage.pass(_t1);
        }
    }

    /**
     * Cell 13. As in the other methods, nothing here checks the key or seed; both go to the target
     * unchanged.
     */
    private static String decodeString12(int key, long seed) {
        Linkage _bl = Linkage.cells.get(13);
        CallSite _t;
        if (_bl == null) {
            try {
                _t = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", decodeType());
                _bl = Linkage.keep(13, _t, null);
            } catch (LinkageError _e) {
                _bl = Linkage.keep(13, null, _e);
            }
        }
        try {
            MethodHandle _mh = ((CallSite) _bl.get()).getTarget();
            return (String) _mh.invokeExact(key, seed);
        } catch (Throwable _t1) {
            throw Linkage.pass(_t1);
        }
    }

    private static String decodeString13(int key, long seed) {
        Linkage _bl = Linkage.cells.get(14);
        CallSite _t;
        if (_bl == null) {
            try {
                _t = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", decodeType());
                _bl = Linkage.keep(14, _t, null);
            } catch (LinkageError _e) {
                _bl = Linkage.keep(14, null, _e);
            }
        }
        try {
            MethodHandle _mh = ((CallSite) _bl.get()).getTarget();
            return (String) _mh.invokeExact(key, seed);
        } catch (Throwable _t1) {
            throw Linkage.pass(_t1);
        }
    }

    /**
     * Cell 15, with the same one-time linking and reuse as above.
     */
    private static String decodeString14(int key, long seed) {
        Linkage _bl = Linkage.cells.get(15);
        CallSite _t;
        if (_bl == null) {
            try {
                _t = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eaa", decodeType());
                _bl = Linkage.keep(15, _t, null);
            } catch (LinkageError _e) {
                _bl = Linkage.keep(15, null, _e);
            }
        }
        try {
            MethodHandle _mh = ((CallSite) _bl.get()).getTarget();
            return (String) _mh.invokeExact(key, seed);
        } catch (Throwable _t1) {
            throw Linkage.pass(_t1);
        }
    }

    private static String decodeString15(int key, long seed) {
        Linkage _bl = Linkage.cells.get(16);
        CallSite _t;
        if (_bl == null) {
            try {
                _t = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ead", decodeType());
                _bl = Linkage.keep(16, _t, null);
            } catch (LinkageError _e) {
                _bl = Linkage.keep(16, null, _e);
            }
        }
        try {
            MethodHandle _mh = ((CallSite) _bl.get()).getTarget();
            return (String) _mh.invokeExact(key, seed);
        } catch (Throwable _t1) {
            throw Linkage.pass(_t1);
        }
    }

    /**
     * Cell 17. Its key and seed follow the same int and long order that decodeType declares.
     */
    private static String decodeString16(int key, long seed) {
        Linkage _bl = Linkage.cells.get(17);
        CallSite _t;
        if (_bl == null) {
            try {
                _t = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb0", decodeType());
                _bl = Linkage.keep(17, _t, null);
            } catch (LinkageError _e) {
                _bl = Linkage.keep(17, null, _e);
            }
        }
        try {
            MethodHandle _mh = ((CallSite) _bl.get()).getTarget();
            return (String) _mh.invokeExact(key, seed);
        } catch (Throwable _t1) {
            throw Linkage.pass(_t1);
        }
    }

    private static String decodeString17(int key, long seed) {
        Linkage _bl = Linkage.cells.get(18);
        CallSite _t;
        if (_bl == null) {
            try {
                _t = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb3", decodeType());
                _bl = Linkage.keep(18, _t, null);
            } catch (LinkageError _e) {
                _bl = Linkage.keep(18, null, _e);
            }
        }
        try {
            MethodHandle _mh = ((CallSite) _bl.get()).getTarget();
            return (String) _mh.invokeExact(key, seed);
        } catch (Throwable _t1) {
            throw Linkage.pass(_t1);
        }
    }

    /**
     * Cell 19. Swapping the key and seed arguments would not match the linked type and would fail
     * at invokeExact.
     */
    private static String decodeString18(int key, long seed) {
        Linkage _bl = Linkage.cells.get(19);
        CallSite _t;
        if (_bl == null) {
            try {
                _t = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb6", decodeType());
                _bl = Linkage.keep(19, _t, null);
            } catch (LinkageError _e) {
                _bl = Linkage.keep(19, null, _e);
            }
        }
        try {
            MethodHandle _mh = ((CallSite) _bl.get()).getTarget();
            return (String) _mh.invokeExact(key, seed);
        } catch (Throwable _t1) {
            throw Linkage.pass(_t1);
        }
    }

    private static String decodeString19(int key, long seed) {
        Linkage _bl = Linkage.cells.get(20);
        CallSite _t;
        if (_bl == null) {
            try {
                _t = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb9", decodeType());
                _bl = Linkage.keep(20, _t, null);
            } catch (LinkageError _e) {
                _bl = Linkage.keep(20, null, _e);
            }
        }
        try {
            MethodHandle _mh = ((CallSite) _bl.get()).getTarget();
            return (String) _mh.invokeExact(key, seed);
        } catch (Throwable _t1) {
            throw Linkage.pass(_t1);
        }
    }

    /**
     * Cell 21. Its structure is the same as decodeString0, with only the index and name changed.
     */
    private static String decodeString20(int key, long seed) {
        Linkage _bl = Linkage.cells.get(21);
        CallSite _t;
        if (_bl == null) {
            try {
                _t = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ebc", decodeType());
                _bl = Linkage.keep(21, _t, null);
            } catch (LinkageError _e) {
                _bl = Linkage.keep(21, null, _e);
            }
        }
        try {
            MethodHandle _mh = ((CallSite) _bl.get()).getTarget();
            return (String) _mh.invokeExact(key, seed);
        } catch (Throwable _t1) {
            throw Linkage.pass(_t1);
        }
    }

    /**
     * Cell 22 is the highest index read in this class. Linkage.cells is used at indexes 0 through
     * 22 by these methods and bootstrapHandle.
     */
    private static String decodeString21(int key, long seed) {
        Linkage _bl = Linkage.cells.get(22);
        CallSite _t;
        if (_bl == null) {
            try {
                _t = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ebf", decodeType());
                _bl = Linkage.keep(22, _t, null);
            } catch (LinkageError _e) {
                _bl = Linkage.keep(22, null, _e);
            }
        }
        try {
            MethodHandle _mh = ((CallSite) _bl.get()).getTarget();
            return (String) _mh.invokeExact(key, seed);
        } catch (Throwable _t1) {
            throw Linkage.pass(_t1);
        }
    }
}
