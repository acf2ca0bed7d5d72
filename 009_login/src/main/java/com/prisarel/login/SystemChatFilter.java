package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.event.PacketSendEvent;
import com.prisarel.login.lib.packetevents.api.wrapper.play.server.WrapperPlayServerSystemChatMessage;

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
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TranslatableComponent;

@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
public class SystemChatFilter implements PacketSendListener {

    final LoginPlugin services;
    private static int warnSuffixMask;
    private static String[] decodedStrings;
    private static long errorSuffixKey;
    private static int queueLimit;
    private static long errorPrefixKey;
    private static int errorSuffixIndex;
    private static long chatKeyMask;
    private static long errorPrefixMask;
    private static long chatKeyKey;
    private static int warnSuffixIndex;
    private static int chatKeyIndex;
    private static int warnPrefixIndex;
    private static int encodedCount;
    private static long warnPrefixMask;
    private static int warnArgCount;
    private static int cancelQueued;
    private static long keySeed;
    private static int decodedCount;
    private static int cancelTranslated;
    private static String[] encodedStrings;
    private static long errorSuffixMask;
    private static int errorPrefixIndex = Integer.reverse(0);
    private static int errorArgCount;
    private static long warnPrefixKey;
    private static long warnSuffixKey;

    static {
        errorPrefixKey = Long.reverse(-4286401603194266858L);
        errorPrefixMask = Long.reverse(2449958197289549824L);
        errorSuffixIndex = Integer.reverse(Integer.MIN_VALUE);
        errorSuffixKey = Long.reverse(-4286401603194266858L);
        errorSuffixMask = Long.reverse(2449958197289549824L);
        errorArgCount = Integer.reverse(0);
        warnPrefixIndex = 1073741824 >>> 157 | 1073741824 << ~157 + 1;
        warnPrefixKey = Long.reverse(-4286401603194266858L);
        warnPrefixMask = Long.reverse(2449958197289549824L);
        warnSuffixIndex = 12 >>> 66 | 12 << ~66 + 1;
        warnSuffixMask = Integer.reverse(-1);
        warnSuffixKey = Long.reverse(-1836443405904717034L);
        warnArgCount = Integer.reverse(0);
        chatKeyIndex = Integer.reverse(536870912);
        chatKeyKey = Long.reverse(-4286401603194266858L);
        chatKeyMask = Long.reverse(2449958197289549824L);
        cancelTranslated = (1073741824 >>> 30 | 1073741824 << ~30 + 1) & ~0;
        queueLimit = (-1073741821 >>> 222 | -1073741821 << -222) & ~0;
        cancelQueued = 524288 >>> 19 | 524288 << ~19 + 1;
        decodedCount = Integer.reverse(-1610612736);
        encodedCount = 40960 >>> 109 | 40960 << -109;
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        init();
    }

    @Override
    public void onPacketSend(PacketSendEvent event) {
        if (!(PluginSettings.FILTER_CHAT.isEnabled()))
            return;

        Object bukkitPlayer = event.getPlayer();
        if (bukkitPlayer == null)
            return;

        AccountData2 accountData = services.manager.getPlayerAdapter()
                .adapt(bukkitPlayer);
        PlayerDataCache playerCache = services.manager.getCacheStore()
                .get(accountData);
        if (playerCache == null)
            return;

        if (playerCache.getFlags().has(AuthFlags.CHAT_ALLOWED))
            return;

        WrapperPlayServerSystemChatMessage wrapper;
        try {
            wrapper = new WrapperPlayServerSystemChatMessage(event);
        } catch (Throwable ex) {
            if (!Logger2.isDebugEnabled() && ex instanceof IllegalArgumentException) {
                Logger2.warn(
                        decodeWarnPrefix(warnPrefixIndex, warnPrefixKey ^ warnPrefixMask) +
                                accountData.getName() +
                                decodeWarnSuffix(warnSuffixIndex & warnSuffixMask, warnSuffixKey) +
                                ex.getMessage(),
                        new Object[warnArgCount]);
            } else {
                Logger2.warn(
                        decodeErrorPrefix(errorPrefixIndex, errorPrefixKey ^ errorPrefixMask) +
                                accountData.getName() +
                                decodeErrorSuffix(errorSuffixIndex, errorSuffixKey ^ errorSuffixMask),
                        ex, new Object[errorArgCount]);
            }
            return;
        }

        if (wrapper.isOverlay())
            return;

        Component message = wrapper.getMessage();
        if (message instanceof TranslatableComponent) {
            TranslatableComponent ttr = (TranslatableComponent) message;
            if (decodeChatKey(chatKeyIndex, chatKeyKey ^ chatKeyMask).equals(ttr.key())) {
                event.setCancelled(cancelTranslated != 0);
                return;
            }
        }

        // Hold the message back in the player's queue until the limit is reached
        List<Component> queue = playerCache.computeIfAbsent(
                DataKeys.QUEUED_MESSAGES, (s) -> new ArrayList<>());
        if (queue.size() < queueLimit) queue.add(message);
        event.setCancelled(cancelQueued != 0);
    }

    // Name "a" is resolved reflectively by bootstrap
    private static String a(int index, long seed)
            throws InvalidAlgorithmParameterException,
                    InvalidKeyException,
                    InvalidKeySpecException,
                    BadPaddingException,
                    IllegalBlockSizeException {
        long k2 = seed ^ 0x44L ^ 0xba7ce6dc579dc174L;
        if (decodedStrings[index] == null) {
            Cipher c;
            SecretKeyFactory f;
            try {
                // DES cipher used to decode the string table
                c = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                // Key factory for the DES key
                f = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception ignored) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 88, 68));
            }
            byte[] k = new byte[8];
            k[0] = (byte) (k2 >>> 56);
            for (int i = 1; i < 8; i++) {
                k[i] = (byte) (k2 << i * 8 >>> 56);
            }
            c.init(Cipher.DECRYPT_MODE, f.generateSecret(new DESKeySpec(k)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] =
                    new String(
                            c.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
                            StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(
                    SystemChatFilter.class,
                    new String(new byte[] {97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(
                            StringDecoder7.D("", (byte) 97, 68),
                            SystemChatFilter.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 97, 66) + name
                    + StringDecoder7.E("", (byte) 97, 69) + type.toString(), e);
        }
    }

    private static void init() {
        try {
            keySeed = 7555649446300991779L;
            long k2 = keySeed ^ 0xba7ce6dc579dc174L;
            Cipher c = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory f = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] k = new byte[8];
            k[0] = (byte) (k2 >>> 56);
            for (int i = 1; i < 8; i++) {
                k[i] = (byte) (k2 << i * 8 >>> 56);
            }
            c.init(Cipher.DECRYPT_MODE, f.generateSecret(new DESKeySpec(k)), new IvParameterSpec(new byte[8]));
            // Fill the encoded string table
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 97, 67);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 97, 70);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 97, 67);
                        encodedStrings[3] = StringDecoder7.A("", (byte) 97, 65);
                        encodedStrings[4] = StringDecoder7.C("", (byte) 97, 67);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 97, 66);
                        encodedStrings[1] = StringDecoder7.E("", (byte) 97, 69);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 97, 67);
                        encodedStrings[3] = StringDecoder7.E("", (byte) 97, 69);
                        encodedStrings[4] = StringDecoder7.E("", (byte) 97, 69);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 97, 70);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 97, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decodeWarnPrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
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
                        MethodHandles.lookup()
                        .findStatic(SystemChatFilter.class, "", bootstrapType()), null);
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

    private static String decodeWarnSuffix(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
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

    private static String decodeErrorPrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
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

    private static String decodeErrorSuffix(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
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

    private static String decodeChatKey(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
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

    // Lazily linked call sites, cached once per slot
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(6);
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
