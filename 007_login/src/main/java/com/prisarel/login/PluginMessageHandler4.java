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

import lombok.Generated;

public class PluginMessageHandler4 implements MessageEventListener {

    private final nLoginVelocity proxy;

    public static final ChannelIdentifier legacyChannel;

    public static final ChannelIdentifier modernChannel;

    @Subscribe
    public void onPluginMessage(PluginMessageEvent event) {
        if (!event.getResult().isAllowed()) {
            return;
        }

        ChannelMessageSource source = event.getSource();
        try {
            ChannelIdentifier channel = event.getIdentifier();
            if (channel.equals(proxy.getPrimaryChannel()) || channel.equals(proxy.getSecondaryChannel())) {
                event.setResult(PluginMessageEvent.ForwardResult.handled());
                // only backend servers may send on these channels
                if (!(source instanceof ServerConnection)) {
                    if (source instanceof Player) {
                        Player player = (Player) source;
                        player.disconnect(ChatComponents.toComponent(kickMessage(zero & allBits, kickMessageKey)));
                        Logger2.warn(player.getUsername() + warnSuffix(sizeOne, warnSuffixKey), new Object[zeroInt]);
                    }
                    return;
                }

                ProxyPlayer target = proxy.getPlayerProvider().getPlayer(event.getTarget());
                String server = ((ServerConnection) source).getServer().getServerInfo().getName();
                byte[] data = event.getData();
                proxy.getServerMessageHandler().handle(target, server, data);
                return;
            }

            if (!channel.equals(modernChannel) && !channel.equals(legacyChannel)) {
                return;
            }

            BridgeMessageHandler bridgeMessageHandler = proxy.getCore().getBridgeManager().getMessageHandler();
            if (bridgeMessageHandler == null) {
                return;
            }

            if (source instanceof Player) {
                if (bridgeMessageHandler.getReceiver().receive(proxy.getPlayerProvider().getPlayer(source), event.getData())) {
                    event.setResult(PluginMessageEvent.ForwardResult.handled());
                }
            }
        } catch (Throwable e) {
            Logger2.warn(errorPrefix(twoInt, errorPrefixKey ^ errorPrefixMask) + event.getClass().getSimpleName() + errorSource(threeInt, errorSourceKey ^ errorSourceMask) + source + errorSuffix(fourInt, errorSuffixKey ^ errorSuffixMask), e, new Object[zeroCount]);
            event.setResult(PluginMessageEvent.ForwardResult.handled());
            if (source instanceof Player) {
                ((Player) source).disconnect(ChatComponents.toComponent(errorKickMessage(fiveInt, errorKickKey ^ errorKickMask)));
            }
        }
    }
    private static long channelPathKey;
    private static long errorSourceKey;
    private static long warnSuffixKey;
    private static long baseKey;
    private static int zeroInt;
    private static long errorSuffixKey;
    private static int threeInt;
    private static int eightInt;
    private static String[] decryptCache;
    private static long channelNamespaceKey;
    private static long errorPrefixKey;
    private static int minusOne;
    private static int fourInt;
    private static long errorSourceMask;
    private static long errorKickMask;
    private static String[] encryptedStrings;
    private static int twoInt;
    private static long kickMessageKey;
    private static long errorSuffixMask;
    private static int fiveInt;
    private static int allBits;
    private static long errorKickKey;
    private static int sizeOne;
    private static int nineInt;
    private static int zero = 0 >>> 112 | 0 << -112;
    private static long legacyChannelMask;
    private static long legacyChannelKey;
    private static long errorPrefixMask;
    private static int sixInt;
    private static int zeroCount;
    private static int sevenInt;
    private static int stringCount;

    @Generated
    public PluginMessageHandler4(nLoginVelocity nloginVelocity) {
        this.proxy = nloginVelocity;
    }

    static {
        allBits = (-1 >>> 137 | -1 << -137) & ~0;
        kickMessageKey = Long.reverse(-2312663681295412181L);
        sizeOne = Integer.reverse(Integer.MIN_VALUE);
        warnSuffixKey = Long.reverse(-2312663681295412181L);
        zeroInt = Integer.reverse(0);
        twoInt = Integer.reverse(1073741824);
        errorPrefixKey = Long.reverse(8495975424393778219L);
        errorPrefixMask = Long.reverse(-6196953087261802496L);
        threeInt = 12 >>> 66 | 12 << ~66 + 1;
        errorSourceKey = Long.reverse(8495975424393778219L);
        errorSourceMask = Long.reverse(-6196953087261802496L);
        fourInt = 8388608 >>> 245 | 8388608 << ~245 + 1;
        errorSuffixKey = Long.reverse(8495975424393778219L);
        errorSuffixMask = Long.reverse(-6196953087261802496L);
        zeroCount = Integer.reverse(0);
        fiveInt = Integer.reverse(-1610612736);
        errorKickKey = Long.reverse(8495975424393778219L);
        errorKickMask = Long.reverse(-6196953087261802496L);
        nineInt = Integer.reverse(-1879048192);
        stringCount = (2359296 >>> 178 | 2359296 << -178) & ~0;
        sixInt = -2147483647 >>> 30 | -2147483647 << -30;
        legacyChannelKey = Long.reverse(8495975424393778219L);
        legacyChannelMask = Long.reverse(-6196953087261802496L);
        sevenInt = 1792 >>> 72 | 1792 << -72;
        channelNamespaceKey = Long.reverse(-2312663681295412181L);
        eightInt = 134217728 >>> 88 | 134217728 << -88;
        minusOne = Integer.reverse(-1);
        channelPathKey = Long.reverse(-2312663681295412181L);
        decryptCache = new String[nineInt];
        encryptedStrings = new String[stringCount];
        initEncryptedStrings();
        legacyChannel = new LegacyChannelIdentifier(legacyChannelName(sixInt, legacyChannelKey ^ legacyChannelMask));
        modernChannel = MinecraftChannelIdentifier.create(channelNamespace(sevenInt, channelNamespaceKey), channelPath(eightInt & minusOne, channelPathKey));
    }

    private static void initEncryptedStrings() {
        try {
            baseKey = -3158977302933280850L;
            long key = baseKey ^ 0x7C773CF8A1BF3DA7L;
            String algorithmD = new String(new byte[]{}, StandardCharsets.UTF_8);
            String algorithmP = new String(new byte[]{}, StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance(algorithmD);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(algorithmP);

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte)(key << i * 8 >>> 56);
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int cycleCount = 1;
            for (int cycle = 0; cycle < cycleCount; cycle++) {
                switch (cycle) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 0x6E, 0x045);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 0x6E, 0x044);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 0x6E, 0x044);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 0x6E, 0x043);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 0x6E, 0x041);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 0x6E, 0x046);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 0x6E, 0x046);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 0x6E, 0x043);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 0x6E, 0x046);
                        continue;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 0x6E, 0x043);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 0x6E, 0x043);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 0x6E, 0x044);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 0x6E, 0x043);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 0x6E, 0x045);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 0x6E, 0x042);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 0x6E, 0x042);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 0x6E, 0x041);
                        encryptedStrings[8] = StringDecoder7.D("", (byte) 0x6E, 0x044);
                        continue;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 0x6E, 0x045);
                        continue;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 0x6E, 0x045);
                        continue;
                    }
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Looked up by name from bootstrap; decrypts and caches one string.
    private static String a(int stringIndex, long keySequence) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = keySequence ^ 0x55L ^ 0x7C773CF8A1BF3DA7L;

        if (decryptCache[stringIndex] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 0x1D, 0x046));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte)(key << i * 8 >>> 56);
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptCache[stringIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[stringIndex])), StandardCharsets.UTF_8);
        }
        return decryptCache[stringIndex];
    }

    private static Object bootstrap(MethodHandles.Lookup caller, String methodName, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(PluginMessageHandler4.class, new String(new byte[]{0x61}, StandardCharsets.UTF_8), 
                MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 0x39, 0x044), 
                PluginMessageHandler4.class.getClassLoader()))
                .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(
                StringDecoder7.F("", (byte) 0x39, 0x046) + methodName + 
                StringDecoder7.B("", (byte) 0x39, 0x042) + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Each string accessor links its call site on first use and caches it in its own cell.
    private static String legacyChannelName(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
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

    private static MethodHandle linkHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(PluginMessageHandler4.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        MethodType type1 = MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
        
        return type1;
    }

    private static MethodType stringType() {
        MethodType type2 = MethodType.methodType(String.class, int.class, long.class);
        
        return type2;
    }

    private static String channelNamespace(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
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

    private static String channelPath(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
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

    private static String kickMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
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

    private static String warnSuffix(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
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

    private static String errorPrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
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

    private static String errorSource(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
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

    private static String errorSuffix(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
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
                linked = Linkage.keep(9, Linkage.site(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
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
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... parameters) {
            try {
                Object result = bootstrap.invokeWithArguments(parameters);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(parameters[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... parameters) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) parameters[2]).invoke(bootstrap.invokeWithArguments(parameters));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            LinkageError linkage = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                linkage = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                linkage = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                linkage = new NoSuchFieldError(cause.getMessage());
            }
            linkage.initCause(cause.getCause() == null ? cause : cause.getCause());
            return linkage;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
