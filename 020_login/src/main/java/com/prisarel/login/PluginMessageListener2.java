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
public class PluginMessageListener2 implements VelocityListenerRegistrar {
    public static final ChannelIdentifier backendChannel;
    private static int disconnectIndex;
    private static int errorPrefixIndex;
    private static int decryptedSize;
    private static int catchArgCount;
    private static int nameIndex;
    public static final ChannelIdentifier legacyChannel;
    private static long backendKeyA;
    private static int encryptedSize;
    private static long legacyKeyB;
    private static long errorPrefixKey;
    private static int noArgCount;
    private static int errorClassIndex;
    private static int errorClassMask;
    private static long errorClassKey;
    private static long kickKeyB;
    private static int backendIndex;
    private static int legacyIndex;
    private static int errorSuffixIndex;
    private static int backendNameIndex;
    private static long backendKeyB;
    private static long nameKey;
    private static long errorSuffixKey;
    private static long kickKeyA;
    private static int kickIndex = Integer.reverse(0);
    private final nLoginVelocity proxy;
    private static int nameMask;
    private static long xorKey;
    private static String[] encryptedStrings;
    private static long legacyKeyA;
    private static long disconnectKey;
    private static long backendKey;
    private static String[] decryptedStrings;

    // Decrypts the string at the given slot on first use and caches it; looked up by name from bootstrap.
    private static String a(int ordinal, long k) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long decryptionKey = k ^ 0x4dL ^ 0xbab4be1d78a8491dL;
        if (decryptedStrings[ordinal] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 96, 68));
            }
            byte[] decodedKey = new byte[8];
            decodedKey[0] = (byte) (decryptionKey >>> 56);
            for (int index = 1; index < 8; ++index) {
                decodedKey[index] = (byte) ((decryptionKey << index * 8) >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(decodedKey)), new IvParameterSpec(new byte[8]));
            decryptedStrings[ordinal] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[ordinal])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[ordinal];
    }

    // Bootstrap that links each string call site to the decrypting method.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PluginMessageListener2.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("",
                    (byte) 13, 68), PluginMessageListener2.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("",
                    (byte) 13, 67) + name + StringDecoder7.C("", (byte) 13, 67) + type.toString(),
                    e);
        }
    }

    @Subscribe
    public void onPluginMessage(PluginMessageEvent event) {
        if (!event.getResult().isAllowed()) {
            return;
        }
        ChannelMessageSource source = event.getSource();
        try {
            ChannelIdentifier identifier = event.getIdentifier();
            if (identifier.equals(this.proxy.getPrimaryChannel()) || identifier.equals(this.proxy.getSecondaryChannel())) {
                event.setResult(PluginMessageEvent.ForwardResult.handled());
                if (source instanceof ServerConnection) {
                    AuthPlayer authPlayer = this.proxy.getPlayerManager().getPlayer(event.getTarget());
                    String forwardingServerName = ((ServerConnection)source).getServer().getServerInfo().getName();
                    byte[] data = event.getData();
                    this.proxy.getMessageForwarder().forward(authPlayer, forwardingServerName, data);
                    return;
                }
                // Players may not send on these channels themselves
                if (source instanceof Player) {
                    Player player = (Player)source;
                    player.disconnect(LegacyTextUtil.deserialize2(PluginMessageListener2.decryptSite3(kickIndex, kickKeyA ^ kickKeyB)));
                    PluginLogger.warn(player.getUsername() + decryptSite4(nameIndex & nameMask, nameKey), new Object[noArgCount]);
                }
                return;
            }
            if (!identifier.equals(backendChannel) && !identifier.equals(legacyChannel)) {
                return;
            }
            PacketSender2 packetSender = this.proxy.getServiceRegistry().getPacketSenders().getActive();
            if (packetSender == null) {
                return;
            }
            if (source instanceof Player) {
                if (packetSender.getReceiver().handle(this.proxy.getPlayerManager().getPlayer(source), event.getData())) {
                    event.setResult(PluginMessageEvent.ForwardResult.handled());
                }
                return;
            }
            return;
        } catch (Throwable e) {
            PluginLogger.warn(PluginMessageListener2.decryptSite5(errorPrefixIndex, errorPrefixKey) + event.getClass().getSimpleName() + PluginMessageListener2.decryptSite6(errorClassIndex & errorClassMask, errorClassKey) + source + PluginMessageListener2.decryptSite7(errorSuffixIndex, errorSuffixKey), e, new Object[catchArgCount]);
            event.setResult(PluginMessageEvent.ForwardResult.handled());
            if (source instanceof Player) {
                ((Player)source).disconnect(LegacyTextUtil.deserialize2(PluginMessageListener2.decryptSite8(disconnectIndex, disconnectKey)));
            }
            return;
        }
    }

    private static void initStrings() {
        try {
            xorKey = -7681855920852735316L;
            long longCipherKey = xorKey ^ 0xbab4be1d78a8491dL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyArray = new byte[8];
            keyArray[0] = (byte) (longCipherKey >>> 56);
            for (int index = 1; index < 8; index++) {
                keyArray[index] = (byte) (longCipherKey << index * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyArray)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("",
                                (byte) 78, 65);
                        encryptedStrings[1] = StringDecoder7.A("",
                                (byte) 78, 65);
                        encryptedStrings[2] = StringDecoder7.C("",
                                (byte) 78, 67);
                        encryptedStrings[3] = StringDecoder7.B("",
                                (byte) 78, 66);
                        encryptedStrings[4] = StringDecoder7.A("",
                                (byte) 78, 65);
                        encryptedStrings[5] = StringDecoder7.D("",
                                (byte) 78, 68);
                        encryptedStrings[6] = StringDecoder7.A("",
                                (byte) 78, 65);
                        encryptedStrings[7] = StringDecoder7.A("",
                                (byte) 78, 65);
                        encryptedStrings[8] = StringDecoder7.C("",
                                (byte) 78, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("",
                                (byte) 78, 65);
                        encryptedStrings[1] = StringDecoder7.D("",
                                (byte) 78, 68);
                        encryptedStrings[2] = StringDecoder7.F("",
                                (byte) 78, 70);
                        encryptedStrings[3] = StringDecoder7.C("",
                                (byte) 78, 67);
                        encryptedStrings[4] = StringDecoder7.D("",
                                (byte) 78, 68);
                        encryptedStrings[5] = StringDecoder7.A("",
                                (byte) 78, 65);
                        encryptedStrings[6] = StringDecoder7.F("",
                                (byte) 78, 70);
                        encryptedStrings[7] = StringDecoder7.B("",
                                (byte) 78, 66);
                        encryptedStrings[8] = StringDecoder7.A("",
                                (byte) 78, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("",
                                (byte) 78, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("",
                                (byte) 78, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    static {
        kickKeyA = Long.reverse(3843518536455104169L);
        kickKeyB = Long.reverse(-5620492334958379008L);
        nameIndex = 512 >>> 233 | 512 << -233;
        nameMask = Integer.reverse(-1);
        nameKey = Long.reverse(-8694502826144356695L);
        noArgCount = 0 >>> 161 | 0 << -161;
        errorPrefixIndex = Integer.reverse(1073741824);
        errorPrefixKey = Long.reverse(-8694502826144356695L);
        errorClassIndex = Integer.reverse(-1073741824);
        errorClassMask = -1 >>> 238 | -1 << -238;
        errorClassKey = Long.reverse(-8694502826144356695L);
        errorSuffixIndex = Integer.reverse(536870912);
        errorSuffixKey = Long.reverse(-8694502826144356695L);
        catchArgCount = Integer.reverse(0);
        disconnectIndex = 167772160 >>> 121 | 167772160 << -121;
        disconnectKey = Long.reverse(-8694502826144356695L);
        decryptedSize = 2304 >>> 168 | 2304 << -168;
        encryptedSize = 18 >>> 129 | 18 << -129;
        legacyIndex = Integer.reverse(1610612736);
        legacyKeyA = Long.reverse(3843518536455104169L);
        legacyKeyB = Long.reverse(-5620492334958379008L);
        backendIndex = Integer.reverse(-536870912);
        backendKey = Long.reverse(-8694502826144356695L);
        backendNameIndex = 128 >>> 132 | 128 << -132;
        backendKeyA = Long.reverse(3843518536455104169L);
        backendKeyB = Long.reverse(-5620492334958379008L);
        decryptedStrings = new String[PluginMessageListener2.decryptedSize];
        encryptedStrings = new String[PluginMessageListener2.encryptedSize];
        PluginMessageListener2.initStrings();
        legacyChannel = new LegacyChannelIdentifier(PluginMessageListener2.decryptSite0(legacyIndex, legacyKeyA ^ legacyKeyB));
        backendChannel = MinecraftChannelIdentifier.create(PluginMessageListener2.decryptSite1(backendIndex, backendKey), PluginMessageListener2.decryptSite2(backendNameIndex, backendKeyA ^ backendKeyB));
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptSite0(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(PluginMessageListener2.class, "", bootstrapType()), null);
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

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptSite1(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String decryptSite2(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String decryptSite3(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String decryptSite4(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String decryptSite5(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String decryptSite6(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String decryptSite7(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String decryptSite8(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    // Caches each linked call site (or the error from linking it) in its own cell.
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
