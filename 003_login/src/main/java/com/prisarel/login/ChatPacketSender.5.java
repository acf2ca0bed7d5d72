package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;
import com.prisarel.login.lib.packetevents.api.PacketEvents;
import com.prisarel.login.lib.packetevents.api.protocol.packettype.PacketType;
import com.prisarel.login.lib.packetevents.api.protocol.packettype.PacketTypeCommon;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds the packet handlers for one plugin instance. Types sent by the server go in
 * packetListeners and types sent by the client go in clientHandlers. Each map keeps one handler
 * per packet type, so a second put for the same type replaces the first.
 */
public class ChatPacketSender {

    private final CommandOwner context;
    private final ChatListener chatListener;
    private final InventoryPacketHider connectionHandler;
    private final LoginDialogHandler configurationHandler;
    private boolean initialized;
    private static String[] stringCache;
    private static int primaryState;
    private static int secondaryState;
    // Integer.reverse(Integer.MIN_VALUE) evaluates to 1
    private static int initialFlag = Integer.reverse(Integer.MIN_VALUE);

    final Map<PacketTypeCommon, PacketSendListener> packetListeners = new HashMap<>();
    final Map<PacketTypeCommon, PacketHandler> clientHandlers = new HashMap<>();

    /**
     * The cast is unchecked and erased, so when T is inferred as RuntimeException a checked
     * Throwable leaves a method that does not declare it. Callers write "throw rethrow(x)" only to
     * satisfy flow analysis, since the method itself never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Links the call site on first use, then invokes it.
    private static String decryptSite0(int id, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "\u3e80",
                        decryptType()), null);
            } catch (LinkageError linkageError) {
                // A LinkageError from linking is passed to keep in place of a site instead of
                // being thrown here.
                linked = CallSiteLinker.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact matches the call's exact descriptor, so the String cast and the (int,
            // long) argument types must stay equal to decryptType(). Dropping the cast makes the
            // descriptor return Object and the call fails with WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            // Any Throwable from the target, checked or not, goes through pass and is thrown from
            // this method unchanged in kind.
            throw CallSiteLinker.pass(thrown);
        }
    }
    /**
     * Looks up the static method "c" once and keeps the handle in slot 1, which every decryptSite
     * method shares.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(
                        1,
                        MethodHandles.lookup().findStatic(ChatPacketSender.class, "c", bootstrapType()),
                        null
                );
            } catch (ReflectiveOperationException reflectiveError) {
                // A ReflectiveOperationException, such as a missing "c" or a wrong signature, goes
                // through failure before it is kept. A LinkageError is kept as it is.
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(reflectiveError));
            } catch (LinkageError linkageError) {
                linked = CallSiteLinker.keep(1, null, linkageError);
            }
        }

        return (MethodHandle) linked.get();
    }
    /**
     * This is the (Lookup, String, MethodType) -> Object shape that "c" must declare, or
     * findStatic fails.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{
                MethodHandles.Lookup.class,
                String.class,
                MethodType.class
        });
    }
    /**
     * This must match the (int, long) -> String signature of every decryptSite method, because
     * their invokeExact calls depend on it.
     */
    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class[]{
                int.class,
                long.class
        });
    }
    private static String decryptSite1(int id, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "\u3e83",
                        decryptType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinker.keep(2, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }
    private static String decryptSite2(int id, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "\u3e80",
                        decryptType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinker.keep(3, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }
    private static String decryptSite3(int id, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "\u3e80",
                        decryptType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinker.keep(4, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }
    private static String decryptSite4(int id, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "\u3e83",
                        decryptType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinker.keep(5, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }
    private static String decryptSite5(int id, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "\u3e86",
                        decryptType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinker.keep(6, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }
    private static String decryptSite6(int id, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "\u3e89",
                        decryptType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinker.keep(7, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }
    private static String decryptSite7(int id, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "\u3e80",
                        decryptType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinker.keep(8, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }
    private static String decryptSite8(int id, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "\u3e80",
                        decryptType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinker.keep(9, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }
    private static String decryptSite9(int id, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "\u3e80",
                        decryptType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinker.keep(10, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }
    private static String decryptSite10(int id, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "\u3e83",
                        decryptType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinker.keep(11, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }
    private static String decryptSite11(int id, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "\u3e80",
                        decryptType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinker.keep(12, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }
    private static String decryptSite12(int id, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(13, CallSiteLinker.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "\u3e83",
                        decryptType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinker.keep(13, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }
    private static String decryptSite13(int id, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(14, CallSiteLinker.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "\u3e80",
                        decryptType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinker.keep(14, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }
    private static String decryptSite14(int id, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(15, CallSiteLinker.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "\u3e80",
                        decryptType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinker.keep(15, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }
    private static String decryptSite15(int id, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(16, CallSiteLinker.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "\u3e83",
                        decryptType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinker.keep(16, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }
    private static String decryptSite16(int id, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(17, CallSiteLinker.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "\u3e86",
                        decryptType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinker.keep(17, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }
    private static String decryptSite17(int id, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(18, CallSiteLinker.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "\u3e89",
                        decryptType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinker.keep(18, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Both final handler fields are assigned in every branch below, with null where a platform
     * does not use them.
     */
    public ChatPacketSender(CommandOwner commandOwner) {
        // The listener receives this before the maps are filled. It is registered only at the end
        // of the constructor, so no event reaches it while handlers are still missing.
        this.chatListener = new ChatListener(this);
        // This is true while initialFlag keeps its starting value of 1.
        this.initialized = initialFlag != 0;
        this.context = commandOwner;
        this.initPacketEvents();
        // With a proxy on this platform type, no chat, keep-alive or configuration handlers are
        // installed and configurationHandler stays null.
        if (commandOwner.getPlatform().getType() == ModuleStatus.first && commandOwner.usesProxy()) {
            this.configurationHandler = null;
        } else {
            SerializerContext serializerContext = new SerializerContext(commandOwner);
            // The same serializerContext.jsonFactory handles both the server CHAT_MESSAGE and the
            // client CHAT_MESSAGE.
            this.packetListeners.put(PacketType.Play.Server.SYSTEM_CHAT_MESSAGE, serializerContext.adapter);
            this.packetListeners.put(PacketType.Play.Server.CHAT_MESSAGE, serializerContext.jsonFactory);
            this.clientHandlers.put(PacketType.Play.Client.CHAT_COMMAND_UNSIGNED, serializerContext.settings);
            this.clientHandlers.put(PacketType.Play.Client.CHAT_COMMAND, serializerContext.registry);
            this.clientHandlers.put(PacketType.Play.Client.CHAT_MESSAGE, serializerContext.jsonFactory);
            this.clientHandlers.put(PacketType.Play.Client.KEEP_ALIVE, new ActivityPacketListener(commandOwner));
            this.configurationHandler = new LoginDialogHandler(commandOwner);
            // The login-ack, known-packs and configuration-end handlers are installed only where
            // the platform type handles configuration. The configurationEndAck object listens both
            // to the server's CONFIGURATION_END and to the client's acknowledgement.
            if (commandOwner.getPlatform().getType().handlesConfiguration()) {
                this.clientHandlers.put(PacketType.Login.Client.LOGIN_SUCCESS_ACK, this.configurationHandler.loginSuccessAck);
                this.clientHandlers.put(PacketType.Configuration.Client.SELECT_KNOWN_PACKS, this.configurationHandler.selectKnownPacks);
                this.clientHandlers.put(PacketType.Configuration.Client.CONFIGURATION_END_ACK, this.configurationHandler.configurationEndAck);
                this.packetListeners.put(PacketType.Configuration.Server.CONFIGURATION_END, this.configurationHandler.configurationEndAck);
            }

            // Custom click actions are handled in both the configuration and play states whether
            // or not handlesConfiguration holds.
            this.clientHandlers.put(PacketType.Configuration.Client.CUSTOM_CLICK_ACTION, this.configurationHandler.customClickAction);
            this.clientHandlers.put(PacketType.Play.Client.CUSTOM_CLICK_ACTION, this.configurationHandler.customClickAction);
        }

        if (commandOwner.getPlatform().getType() == ModuleStatus.first) {
            // This cast throws ClassCastException if the plugin on this platform type is not
            // nLoginBukkit.
            nLoginBukkit bukkit = (nLoginBukkit) commandOwner.getPlugin();
            this.connectionHandler = new InventoryPacketHider(commandOwner);
            // Outgoing slot and window item packets are routed to the inventory hider, which is
            // installed only for this platform type.
            this.packetListeners.put(PacketType.Play.Server.SET_SLOT, this.connectionHandler.dispatcher);
            this.packetListeners.put(PacketType.Play.Server.WINDOW_ITEMS, this.connectionHandler.listener);
            // LOGIN_START gets exactly one handler. Behind a proxy it goes to LoginStartHandler,
            // and otherwise it goes to the interceptor's sessionManager.
            if (commandOwner.usesProxy()) {
                this.clientHandlers.put(PacketType.Login.Client.LOGIN_START, new LoginStartHandler());
                PluginHolder pluginHolder = new PluginHolder(bukkit);
                this.clientHandlers.put(PacketType.Configuration.Client.PLUGIN_MESSAGE, pluginHolder.listenerHolder);
                this.clientHandlers.put(PacketType.Play.Client.PLUGIN_MESSAGE, pluginHolder.sessionTracker);
            } else {
                LoginPacketInterceptor loginInterceptor = new LoginPacketInterceptor(bukkit);
                // One loginInterceptor.packetListener serves both the server's ENCRYPTION_REQUEST
                // and the client's ENCRYPTION_RESPONSE.
                this.packetListeners.put(PacketType.Login.Server.ENCRYPTION_REQUEST, loginInterceptor.packetListener);
                this.clientHandlers.put(PacketType.Login.Client.LOGIN_START, loginInterceptor.sessionManager);
                this.clientHandlers.put(PacketType.Login.Client.ENCRYPTION_RESPONSE, loginInterceptor.packetListener);
                this.clientHandlers.put(PacketType.Play.Client.CLIENT_SETTINGS, new ClientSettingsPacketListener(bukkit));
                this.clientHandlers.put(PacketType.Handshaking.Client.HANDSHAKE, new HandshakeListener());
            }
        } else {
            this.connectionHandler = null;
        }

        // This runs last, after initPacketEvents and after every map entry is put.
        PacketEvents.getAPI().getEventManager().registerListener(this.chatListener);
    }
}
