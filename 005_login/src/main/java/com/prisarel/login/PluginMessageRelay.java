package com.prisarel.login;

import com.prisarel.login.proxy.velocity.nLoginVelocity;
import com.velocitypowered.api.event.Subscribe;
import com.velocitypowered.api.event.connection.PluginMessageEvent;
import com.velocitypowered.api.proxy.Player;
import com.velocitypowered.api.proxy.ServerConnection;
import com.velocitypowered.api.proxy.messages.ChannelIdentifier;
import com.velocitypowered.api.proxy.messages.ChannelMessageSource;
import com.velocitypowered.api.proxy.messages.LegacyChannelIdentifier;
import com.velocitypowered.api.proxy.messages.MinecraftChannelIdentifier;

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

@RequiredArgsConstructor
public class PluginMessageRelay implements VelocityListener {

    private static int errorSuffixIndexBits;
    private static int logSuffixIndexBits;
    private static int legacyIndexBits;
    private static String[] decodedStrings;
    private static long kickMessageKey;
    private static long errorPrefixKey;
    private static int channelNameIndex;
    private static int errorKickIndexMask;
    private static int errorLogArgCount;
    private static long errorSourceKeyMask;
    private static long channelNameKey;
    private static int logArgCount;
    private static int errorSuffixIndexMask;
    private static long errorPrefixKeyMask;
    public static final ChannelIdentifier legacyChannel;
    private static long keySeed;
    private static String[] encodedStrings;
    private static int namespaceIndex;
    private static int errorPrefixIndex;
    private static long logSuffixKey;
    private static long legacyKey;
    private static int legacyIndexMask;
    public static final ChannelIdentifier modernChannel;
    private static int errorKickIndexBits;
    private static int errorSourceIndex;

    private final nLoginVelocity plugin;

    private static int logSuffixIndexMask;
    private static int decodedCount;
    private static long namespaceKeyMask;
    private static long errorSuffixKey;
    private static long errorSourceKey;
    private static long errorKickKey;
    private static int kickMessageIndex = Integer.reverse(0);
    private static long namespaceKey;
    private static int encodedCount;

    static {
        kickMessageKey = Long.reverse(3181385575599496018L);
        logSuffixIndexBits = Integer.reverse(Integer.MIN_VALUE);
        logSuffixIndexMask = -1 >>> 157 | -1 << -157;
        logSuffixKey = Long.reverse(3181385575599496018L);
        logArgCount = Integer.reverse(0);
        errorPrefixIndex = (512 >>> 168 | 512 << -168) & ~0;
        errorPrefixKey = Long.reverse(8945993098633730898L);
        errorPrefixKeyMask = Long.reverse(5764607523034234880L);
        errorSourceIndex = Integer.reverse(-1073741824);
        errorSourceKey = Long.reverse(8945993098633730898L);
        errorSourceKeyMask = Long.reverse(5764607523034234880L);
        errorSuffixIndexBits = 8 >>> 97 | 8 << ~97 + 1;
        errorSuffixIndexMask = -1 >>> 183 | -1 << -183;
        errorSuffixKey = Long.reverse(3181385575599496018L);
        errorLogArgCount = 0 >>> 91 | 0 << ~91 + 1;
        errorKickIndexBits = Integer.reverse(-1610612736);
        errorKickIndexMask = (-1 >>> 210 | -1 << ~210 + 1) & ~0;
        errorKickKey = Long.reverse(3181385575599496018L);
        decodedCount = Integer.reverse(-1879048192);
        encodedCount = 288 >>> 229 | 288 << -229;
        legacyIndexBits = Integer.reverse(1610612736);
        legacyIndexMask = Integer.reverse(-1);
        legacyKey = Long.reverse(3181385575599496018L);
        namespaceIndex = Integer.reverse(-536870912);
        namespaceKey = Long.reverse(8945993098633730898L);
        namespaceKeyMask = Long.reverse(5764607523034234880L);
        channelNameIndex = (4 >>> 255 | 4 << -255) & ~0;
        channelNameKey = Long.reverse(3181385575599496018L);
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        loadEncodedStrings();
        legacyChannel = new LegacyChannelIdentifier(legacyChannelName(legacyIndexBits & legacyIndexMask, legacyKey));
        modernChannel = MinecraftChannelIdentifier.create(channelNamespace(namespaceIndex, namespaceKey ^ namespaceKeyMask),
                channelName(channelNameIndex, channelNameKey));
    }

    @Subscribe
    public void onPluginMessage(PluginMessageEvent event) {
        if (!event.getResult().isAllowed()) {
            return;
        }

        ChannelMessageSource source = event.getSource();
        try {
            ChannelIdentifier id = event.getIdentifier();
            if (id.equals(plugin.getPrimaryRelayChannel()) || id.equals(plugin.getSecondaryRelayChannel())) {
                event.setResult(PluginMessageEvent.ForwardResult.handled());
                if (!(source instanceof ServerConnection)) {
                    if (source instanceof Player) {
                        Player player = (Player) source;
                        player.disconnect(ChatColorizer.toComponent(relayKickMessage(kickMessageIndex, kickMessageKey)));
                        Logger2.warn(player.getUsername()
                                + relayLogSuffix(logSuffixIndexBits & logSuffixIndexMask, logSuffixKey), new Object[logArgCount]);
                    }
                    return;
                }

                AuthPlayer authPlayer = ((LoginPlatform) plugin).getPlayerRegistry().getPlayer(event.getTarget());
                String server = ((ServerConnection) source).getServer().getServerInfo().getName();
                byte[] data = event.getData();
                plugin.getProxyRelay().forward(authPlayer, server, data);
            } else if (id.equals(modernChannel) || id.equals(legacyChannel)) {
                SessionState session = plugin.getServices().getBridgeManager().getSession();
                if (session == null) {
                    return;
                }

                if (source instanceof Player) {
                    AuthPlayer authPlayer = ((LoginPlatform) plugin).getPlayerRegistry().getPlayer(source);
                    if (session.getHandler().handle(authPlayer, event.getData())) {
                        event.setResult(PluginMessageEvent.ForwardResult.handled());
                    }
                }
            }
        } catch (Throwable e) {
            Logger2.error(errorLogPrefix(errorPrefixIndex, errorPrefixKey ^ errorPrefixKeyMask)
                    + event.getClass().getSimpleName() + errorLogSourcePart(errorSourceIndex, errorSourceKey ^ errorSourceKeyMask)
                    + source + errorLogSuffix(errorSuffixIndexBits & errorSuffixIndexMask, errorSuffixKey), e,
                    new Object[errorLogArgCount]);
            event.setResult(PluginMessageEvent.ForwardResult.handled());
            if (source instanceof Player) {
                ((Player) source).disconnect(ChatColorizer.toComponent(errorKickMessage(errorKickIndexBits & errorKickIndexMask, errorKickKey)));
            }
        }
    }

    // Bootstrap for the encrypted string call sites; resolves the decoder method "a" by name.
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PluginMessageRelay.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("",
                    (byte) 104, 68), PluginMessageRelay.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("",
                    (byte) 104, 69) + name + StringDecoder7.F("", (byte) 104, 70) + type.toString(),
                    e);
        }
    }

    private static void loadEncodedStrings() {
        try {
            keySeed = 5393927943002088510L;
            long key = keySeed ^ 0x91f855f7d35516baL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.F("",
                                (byte) 42, 70);
                        encodedStrings[1] = StringDecoder7.A("",
                                (byte) 42, 65);
                        encodedStrings[2] = StringDecoder7.E("",
                                (byte) 42, 69);
                        encodedStrings[3] = StringDecoder7.D("",
                                (byte) 42, 68);
                        encodedStrings[4] = StringDecoder7.A("",
                                (byte) 42, 65);
                        encodedStrings[5] = StringDecoder7.C("",
                                (byte) 42, 67);
                        encodedStrings[6] = StringDecoder7.F("",
                                (byte) 42, 70);
                        encodedStrings[7] = StringDecoder7.F("",
                                (byte) 42, 70);
                        encodedStrings[8] = StringDecoder7.A("",
                                (byte) 42, 65);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.B("",
                                (byte) 42, 66);
                        encodedStrings[1] = StringDecoder7.F("",
                                (byte) 42, 70);
                        encodedStrings[2] = StringDecoder7.A("",
                                (byte) 42, 65);
                        encodedStrings[3] = StringDecoder7.C("",
                                (byte) 42, 67);
                        encodedStrings[4] = StringDecoder7.F("",
                                (byte) 42, 70);
                        encodedStrings[5] = StringDecoder7.D("",
                                (byte) 42, 68);
                        encodedStrings[6] = StringDecoder7.F("",
                                (byte) 42, 70);
                        encodedStrings[7] = StringDecoder7.D("",
                                (byte) 42, 68);
                        encodedStrings[8] = StringDecoder7.F("",
                                (byte) 42, 70);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.A("",
                                (byte) 42, 65);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.B("",
                                (byte) 42, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derivedKey = key ^ 0xaL ^ 0x91f855f7d35516baL;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("",
                        (byte) 103, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (derivedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (derivedKey << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String legacyChannelName(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrap(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrap() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(PluginMessageRelay.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decoderType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String channelNamespace(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrap(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String channelName(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrap(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String relayKickMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrap(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String relayLogSuffix(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrap(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String errorLogPrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrap(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String errorLogSourcePart(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrap(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String errorLogSuffix(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrap(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String errorKickMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrap(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites, one cell per site.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(10);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
