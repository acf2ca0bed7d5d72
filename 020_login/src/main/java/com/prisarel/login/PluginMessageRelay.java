package com.prisarel.login;

import com.prisarel.login.proxy.bungee.nLoginBungee;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.RequiredArgsConstructor;

import net.md_5.bungee.ServerConnection;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.Connection;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.PluginMessageEvent;
import net.md_5.bungee.event.EventHandler;

/**
 * Handles plugin messages on the login channels.
 * Messages sent by backend servers are passed to the plugin's message handler;
 * players sending on that channel are disconnected.
 * Messages sent by players on the second channel are passed to the packet sender.
 */
@RequiredArgsConstructor
public class PluginMessageRelay implements BungeeListenerRegistrar {

    private static int noChannel = -1 >>> 17 | -1 << -17;
    private static int serverChannelIndex = Integer.reverse(0);
    private static long serverChannelKey;
    private static int serverChannelCase;
    private static int clientChannelIndex;
    private static long clientChannelKey;
    private static long clientChannelMask;
    private static int clientChannelCase;
    private static int cancelServerMessage;
    private static int kickMessageIndex;
    private static long kickMessageKey;
    private static long kickMessageMask;
    private static int warnSuffixIndex;
    private static long warnSuffixKey;
    private static long warnSuffixMask;
    private static int warnArgCount;
    private static int cancelClientMessage;
    private static int errorPrefixIndex;
    private static long errorPrefixKey;
    private static long errorPrefixMask;
    private static int errorSenderIndex;
    private static long errorSenderKey;
    private static long errorSenderMask;
    private static int errorSuffixIndex;
    private static long errorSuffixKey;
    private static long errorSuffixMask;
    private static int errorArgCount;
    private static int cancelOnError;
    private static int errorKickIndex;
    private static long errorKickKey;
    private static long errorKickMask;
    private static int cacheSize;
    private static int dataSize;

    // Cache for storing decrypted strings
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    private static long cipherSeed;

    private final nLoginBungee plugin;

    static {
        serverChannelKey = Long.reverse(-1785439706198795780L);
        serverChannelCase = 0 >>> 194 | 0 << -194;
        clientChannelIndex = Integer.reverse(Integer.MIN_VALUE);
        clientChannelKey = Long.reverse(9167314587566250492L);
        clientChannelMask = Long.reverse(-7493989779944505344L);
        clientChannelCase = Integer.reverse(Integer.MIN_VALUE);
        cancelServerMessage = (2 >>> 97 | 2 << ~97 + 1) & ~0;
        kickMessageIndex = Integer.reverse(1073741824);
        kickMessageKey = Long.reverse(9167314587566250492L);
        kickMessageMask = Long.reverse(-7493989779944505344L);
        warnSuffixIndex = Integer.reverse(-1073741824);
        warnSuffixKey = Long.reverse(9167314587566250492L);
        warnSuffixMask = Long.reverse(-7493989779944505344L);
        warnArgCount = 0 >>> 129 | 0 << -129;
        cancelClientMessage = Integer.reverse(Integer.MIN_VALUE);
        errorPrefixIndex = 8 >>> 65 | 8 << ~65 + 1;
        errorPrefixKey = Long.reverse(9167314587566250492L);
        errorPrefixMask = Long.reverse(-7493989779944505344L);
        errorSenderIndex = Integer.reverse(-1610612736);
        errorSenderKey = Long.reverse(9167314587566250492L);
        errorSenderMask = Long.reverse(-7493989779944505344L);
        errorSuffixIndex = Integer.reverse(1610612736);
        errorSuffixKey = Long.reverse(9167314587566250492L);
        errorSuffixMask = Long.reverse(-7493989779944505344L);
        errorArgCount = (0 >>> 87 | 0 << ~87 + 1) & ~0;
        cancelOnError = 4194304 >>> 54 | 4194304 << -54;
        errorKickIndex = Integer.reverse(-536870912);
        errorKickKey = Long.reverse(9167314587566250492L);
        errorKickMask = Long.reverse(-7493989779944505344L);
        cacheSize = Integer.reverse(268435456);
        dataSize = Integer.reverse(268435456);

        // Initialize arrays for string decryption system
        decryptedStrings = new String[cacheSize];
        encryptedStrings = new String[dataSize];
        initStrings();
    }

    @EventHandler
    public void onPluginMessage(PluginMessageEvent event) {
        if (event.isCancelled()) return;

        try {
            String eventTag = event.getTag();
            int channel = noChannel;
            switch (eventTag.hashCode()) {
                case -1878167016:
                    if (eventTag.equals(serverChannelTag(serverChannelIndex, serverChannelKey))) {
                        channel = serverChannelCase;
                    }
                    break;
                case 1895367105:
                    if (eventTag.equals(clientChannelTag(clientChannelIndex, clientChannelKey ^ clientChannelMask))) {
                        channel = clientChannelCase;
                    }
                    break;
                default:
                    break;
            }
            switch (channel) {
                case 0: {
                    event.setCancelled(cancelServerMessage != 0);
                    Connection sender = event.getSender();
                    if (sender instanceof ServerConnection) {
                        Player2 authPlayer = plugin.getPlayerManager().getPlayer(event.getReceiver());
                        String targetServer = ((ServerConnection) sender).getInfo().getName();
                        byte[] data = event.getData();
                        plugin.getMessageHandler().handle(authPlayer, targetServer, data);
                    } else if (sender instanceof ProxiedPlayer) {
                        ProxiedPlayer player = (ProxiedPlayer) sender;
                        player.disconnect(TextComponent.fromLegacyText(kickMessage(kickMessageIndex, kickMessageKey ^ kickMessageMask)));
                        ConsoleLogger.warn(player.getName() + warnSuffix(warnSuffixIndex, warnSuffixKey ^ warnSuffixMask), new Object[warnArgCount]);
                    }
                    break;
                }

                case 1: {
                    PacketSender packetSender = plugin.getProxyServices().getPacketSenders().getActive();
                    if (packetSender == null) return;
                    Connection sender = event.getSender();
                    if (sender instanceof ProxiedPlayer) {
                        if (packetSender.getHandler().handle(plugin.getPlayerManager().getPlayer(sender), event.getData())) {
                            event.setCancelled(cancelClientMessage != 0);
                        }
                    }
                    break;
                }

                default:
                    break;
            }

        } catch (Throwable t) {
            ConsoleLogger.error(errorPrefix(errorPrefixIndex, errorPrefixKey ^ errorPrefixMask) + event.getClass().getSimpleName()
                    + errorSenderLabel(errorSenderIndex, errorSenderKey ^ errorSenderMask) + event.getSender()
                    + errorSuffix(errorSuffixIndex, errorSuffixKey ^ errorSuffixMask), t, new Object[errorArgCount]);
            event.setCancelled(cancelOnError != 0);
            event.getSender().disconnect(TextComponent.fromLegacyText(errorKickMessage(errorKickIndex, errorKickKey ^ errorKickMask)));
        }
    }

    /**
     * Decrypts the string at the given index with a DES key derived from the given value
     * and caches the result. Looked up by name from the bootstrap method {@code c}.
     */
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long l = key ^ 0x19L ^ 0x28ae418af0a4f9b6L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 117, 70));
            }
            byte[] desKey = new byte[8];
            desKey[0] = (byte) (l >>> 56);
            for (int i = 1; i < 8; ++i) {
                desKey[i] = (byte) (l << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(desKey)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Bootstrap method linking the string call sites to {@code a}.
     */
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PluginMessageRelay.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 88, 65),
                            PluginMessageRelay.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 88, 69) + name
                    + StringDecoder7.E("", (byte) 88, 69) + type.toString(), e);
        }
    }

    /**
     * Initializes the encrypted string array with obfuscated values
     */
    private static void initStrings() {
        try {
            cipherSeed = 4582733679051873534L;
            long l = cipherSeed ^ 0x28ae418af0a4f9b6L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] desKey = new byte[8];
            desKey[0] = (byte) (l >>> 56);
            for (int i = 1; i < 8; ++i) {
                desKey[i] = (byte) (l << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(desKey)), new IvParameterSpec(new byte[8]));

            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 80, 70);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 80, 68);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 80, 68);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 80, 70);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 80, 67);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 80, 70);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 80, 66);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 80, 67);
                        break;

                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 80, 66);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 80, 66);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 80, 66);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 80, 65);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 80, 69);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 80, 67);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 80, 69);
                        encryptedStrings[7] = StringDecoder7.B("", (byte) 80, 66);
                        break;

                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 80, 66);
                        break;

                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 80, 69);
                        break;

                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String serverChannelTag(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1,
                        MethodHandles.lookup().findStatic(PluginMessageRelay.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String clientChannelTag(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String kickMessage(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String warnSuffix(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String errorPrefix(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String errorSenderLabel(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String errorSuffix(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String errorKickMessage(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Holds the linked call sites and bootstrap handle, or the error raised while linking them.
     */
    private static final class CallSiteLinker {
        private static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(9);
        private final Object value;
        private final LinkageError error;
        private CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError err = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) err = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) err = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) err = new NoSuchFieldError(e.getMessage());
            err.initCause(e.getCause() == null ? e : e.getCause());
            return err;
        }
        static CallSiteLinker keep(int key, Object value, LinkageError error) {
            cells.compareAndSet(key, null, new CallSiteLinker(value, error));
            return cells.get(key);
        }
        Object get() {
            if (error != null) throw error;
            return value;
        }
        static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
            throw (T) e;
        }
    }
}
