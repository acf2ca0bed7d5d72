package com.prisarel.login;

import com.prisarel.login.proxy.velocity.nLoginVelocity;
import com.velocitypowered.api.event.Subscribe;
import com.velocitypowered.api.event.connection.PluginMessageEvent;
import com.velocitypowered.api.event.connection.PluginMessageEvent.ForwardResult;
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public class PluginMessageListener2 implements EventRegistrar6 {

    private static int kickMessageIndex = Integer.reverse(0);
    private static long kickMessageKey = Long.reverse(-3432493570310891597L);
    private static long kickMessageMask = Long.reverse(4899916394579099648L);

    private static int warningIndex;
    private static long warningKey;
    private static long warningMask;
    private static int warningArgCount;
    private static int errorPrefixIndex;
    private static long errorPrefixKey;
    private static long errorPrefixMask;
    private static int errorSourceIndex;
    private static int errorSourceIndexMask;
    private static long errorSourceKey;
    private static int errorSuffixIndex;
    private static long errorSuffixKey;
    private static long errorSuffixMask;
    private static int errorArgCount;
    private static int errorKickIndex;
    private static int errorKickIndexMask;
    private static long errorKickKey;
    private static int cacheSize;
    private static int encryptedCount;
    private static int legacyChannelIndex;
    private static long legacyChannelKey;
    private static int channelNamespaceIndex;
    private static long channelNamespaceKey;
    private static long channelNamespaceMask;
    private static int channelNameIndex;
    private static long channelNameKey;
    private static long channelNameMask;
    private static long keySeed;

    private static String[] decryptedStrings;
    private static String[] encryptedStrings;

    public static final ChannelIdentifier modernChannel;
    public static final ChannelIdentifier legacyChannel;

    private final nLoginVelocity plugin;

    @Subscribe
    public void onPluginMessage(PluginMessageEvent event) {
        if (!event.getResult().isAllowed()) return;

        ChannelMessageSource source = event.getSource();
        try {
            ChannelIdentifier identifier = event.getIdentifier();
            if ((identifier.equals(this.plugin.getChannel()) || identifier.equals(this.plugin.getAlternateChannel()))) {
                event.setResult(ForwardResult.handled());
                if (source instanceof ServerConnection) {
                    CommandSender sender = ((PlatformPlugin) plugin).getServerData().getSender(event.getTarget());
                    String serverName = ((ServerConnection) source).getServer().getServerInfo().getName();
                    byte[] data = event.getData();
                    plugin.getServerMessageHandler().handle(sender, serverName, data);
                } else if (source instanceof Player) {
                    Player player = (Player) source;
                    player.disconnect(LegacyComponents.deserialize2(kickMessageString(kickMessageIndex, kickMessageKey ^ kickMessageMask)));
                    Logger2.warn(player.getUsername() + warningString(warningIndex, warningKey ^ warningMask),
                            new Object[warningArgCount]);
                }
                return;
            }

            // message channel
            if (identifier.equals(modernChannel) || identifier.equals(legacyChannel)) {
                SecureMessenger secureMessager = this.plugin.getServices().getMessengers().getActive();
                if (secureMessager == null) return;

                if (source instanceof Player) {
                    if (secureMessager.getHandler().accept(((PlatformPlugin) plugin).getServerData().getSender(source), event.getData())) {
                        event.setResult(ForwardResult.handled());
                    }
                }
            }
        } catch (Throwable e) {
            Logger2.error(errorPrefixString(errorPrefixIndex, errorPrefixKey ^ errorPrefixMask) + event.getClass().getSimpleName()
                    + errorSourceString(errorSourceIndex & errorSourceIndexMask, errorSourceKey) + source
                    + errorSuffixString(errorSuffixIndex, errorSuffixKey ^ errorSuffixMask),
                    e, new Object[errorArgCount]);
            event.setResult(ForwardResult.handled());
            if (source instanceof Player) {
                ((Player) source).disconnect(LegacyComponents.deserialize2(errorKickString(errorKickIndex & errorKickIndexMask, errorKickKey)));
            }
        }
    }

    // Fills the encrypted string table; only the first pass of the loop runs.
    private static void initStrings() {
        try {
            keySeed = -3609226129943381493L;
            long encKey = keySeed ^ 0x67f4e6edb11e37dcL;
            Cipher cipher = Cipher.getInstance("");
            SecretKeyFactory factory = SecretKeyFactory.getInstance("");
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (encKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (encKey << (i * 8) >>> 56);
            }
            SecretKey secretKey = factory.generateSecret(new DESKeySpec(keyBytes));
            cipher.init(2, secretKey, new IvParameterSpec(new byte[8]));

            int passes = 1;
            for (int i = 0; i < passes; i++) {
                switch (i) {
                case 0:
                    encryptedStrings[0] = StringDecoder7.A("", (byte) 104, 65);
                    encryptedStrings[1] = StringDecoder7.D("", (byte) 104, 68);
                    encryptedStrings[2] = StringDecoder7.A("", (byte) 104, 65);
                    encryptedStrings[3] = StringDecoder7.D("", (byte) 104, 68);
                    encryptedStrings[4] = StringDecoder7.B("", (byte) 104, 66);
                    encryptedStrings[5] = StringDecoder7.A("", (byte) 104, 65);
                    encryptedStrings[6] = StringDecoder7.D("", (byte) 104, 68);
                    encryptedStrings[7] = StringDecoder7.D("", (byte) 104, 68);
                    encryptedStrings[8] = StringDecoder7.A("", (byte) 104, 65);
                    break;
                case 1:
                    encryptedStrings[0] = StringDecoder7.D("", (byte) 104, 68);
                    encryptedStrings[1] = StringDecoder7.C("", (byte) 104, 67);
                    encryptedStrings[2] = StringDecoder7.A("", (byte) 104, 65);
                    encryptedStrings[3] = StringDecoder7.A("", (byte) 104, 65);
                    encryptedStrings[4] = StringDecoder7.C("", (byte) 104, 67);
                    encryptedStrings[5] = StringDecoder7.A("", (byte) 104, 65);
                    encryptedStrings[6] = StringDecoder7.E("", (byte) 104, 69);
                    encryptedStrings[7] = StringDecoder7.A("", (byte) 104, 65);
                    encryptedStrings[8] = StringDecoder7.E("", (byte) 104, 69);
                    break;
                case 2:
                    encryptedStrings[0] = StringDecoder7.D("", (byte) 104, 68);
                    break;
                case 4:
                    encryptedStrings[0] = StringDecoder7.F("", (byte) 104, 70);
                    break;
                default:
                    break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    private static Object createCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PluginMessageListener2.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 47, 65),
                            PluginMessageListener2.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 47, 69) + name
                    + StringDecoder7.D("", (byte) 47, 68) + type.toString(), e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    // Resolved by name from the call site bootstrap, so the name must stay "a".
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException,
    InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        Cipher cipher;
        SecretKeyFactory factory;
        long encKey = seed ^ 0x22L ^ 0x67f4e6edb11e37dcL;

        if (decryptedStrings[index] == null) {
            try {
                cipher = Cipher.getInstance("");
                factory = SecretKeyFactory.getInstance("");
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 112, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (encKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (encKey << (i * 8) >>> 56);
            }
            SecretKey secretKey = factory.generateSecret(new DESKeySpec(keyBytes));
            cipher.init(2, secretKey, new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static String legacyChannelString(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrap(), MethodHandles.lookup(), "", bootS()), null);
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
                        MethodHandles.lookup()
                        .findStatic(PluginMessageListener2.class, "", bootT()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootT() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType bootS() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String channelNamespaceString(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrap(), MethodHandles.lookup(), "", bootS()), null);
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

    private static String channelNameString(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrap(), MethodHandles.lookup(), "", bootS()), null);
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

    private static String kickMessageString(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrap(), MethodHandles.lookup(), "", bootS()), null);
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

    private static String warningString(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrap(), MethodHandles.lookup(), "", bootS()), null);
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

    private static String errorPrefixString(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrap(), MethodHandles.lookup(), "", bootS()), null);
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

    private static String errorSourceString(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrap(), MethodHandles.lookup(), "", bootS()), null);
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

    private static String errorSuffixString(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrap(), MethodHandles.lookup(), "", bootS()), null);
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

    private static String errorKickString(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrap(), MethodHandles.lookup(), "", bootS()), null);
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

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    static {
        warningIndex = Integer.reverse(Integer.MIN_VALUE);
        warningKey = Long.reverse(-3432493570310891597L);
        warningMask = Long.reverse(4899916394579099648L);
        warningArgCount = 0 >>> 65 | 0 << ~65 + 1;
        errorPrefixIndex = Integer.reverse(1073741824);
        errorPrefixKey = Long.reverse(-3432493570310891597L);
        errorPrefixMask = Long.reverse(4899916394579099648L);
        errorSourceIndex = Integer.reverse(-1073741824);
        errorSourceIndexMask = Integer.reverse(-1);
        errorSourceKey = Long.reverse(-7755949212586567757L);
        errorSuffixIndex = Integer.reverse(536870912);
        errorSuffixKey = Long.reverse(-3432493570310891597L);
        errorSuffixMask = Long.reverse(4899916394579099648L);
        errorArgCount = 0 >>> 91 | 0 << -91;
        errorKickIndex = (160 >>> 197 | 160 << -197) & ~0;
        errorKickIndexMask = Integer.reverse(-1);
        errorKickKey = Long.reverse(-7755949212586567757L);
        cacheSize = 9216 >>> 74 | 9216 << ~74 + 1;
        encryptedCount = (1073741826 >>> 254 | 1073741826 << ~254 + 1) & ~0;
        legacyChannelIndex = (3072 >>> 137 | 3072 << ~137 + 1) & ~0;
        legacyChannelKey = Long.reverse(-7755949212586567757L);
        channelNamespaceIndex = Integer.reverse(-536870912);
        channelNamespaceKey = Long.reverse(-3432493570310891597L);
        channelNamespaceMask = Long.reverse(4899916394579099648L);
        channelNameIndex = Integer.reverse(268435456);
        channelNameKey = Long.reverse(-3432493570310891597L);
        channelNameMask = Long.reverse(4899916394579099648L);
        decryptedStrings = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        initStrings();
        legacyChannel = new LegacyChannelIdentifier(legacyChannelString(legacyChannelIndex, legacyChannelKey));
        modernChannel = MinecraftChannelIdentifier.create(channelNamespaceString(channelNamespaceIndex, channelNamespaceKey ^ channelNamespaceMask),
                channelNameString(channelNameIndex, channelNameKey ^ channelNameMask));
    }
}
