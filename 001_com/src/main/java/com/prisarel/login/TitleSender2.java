package com.prisarel.login;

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
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.entity.Player;

public class TitleSender2 implements TitleSender {
    private static int subtitleIndex;
    private static long noArgNameMask;
    private static int methodNameMask;
    private static long defaultSubtitleMask;
    private static int fadeOutIndex;
    private static int defaultTitleIndex;
    private static int parameterCount;
    private static int fadeInIndex;
    private static long defaultTitleKey;
    private static int stayIndex;
    private static String[] decryptedStrings;
    private static int defaultTitleMask;
    private static int decryptedCount;
    private static int encodedCount;
    private static int defaultSubtitleIndex;
    private static long methodNameKey;
    private static int noArgNameIndex;
    private static long defaultSubtitleKey;
    private static long noArgNameKey;
    private static String[] encodedStrings;
    private static int methodNameIndex = (0 >>> 236 | 0 << -236) & ~0;
    private static long keySeed;
    private static int noParameterCount;
    private static int titleIndex;

    static {
        methodNameMask = Integer.reverse(-1);
        methodNameKey = Long.reverse(-9211581780804750935L);
        parameterCount = 1073741825 >>> 158 | 1073741825 << ~158 + 1;
        titleIndex = Integer.reverse(0);
        subtitleIndex = (512 >>> 201 | 512 << -201) & ~0;
        fadeInIndex = Integer.reverse(1073741824);
        stayIndex = Integer.reverse(-1073741824);
        fadeOutIndex = (8388608 >>> 213 | 8388608 << ~213 + 1) & ~0;
        noArgNameIndex = (64 >>> 230 | 64 << -230) & ~0;
        noArgNameKey = Long.reverse(8514586352525521321L);
        noArgNameMask = Long.reverse(-720575940379279360L);
        noParameterCount = Integer.reverse(0);
        defaultTitleIndex = Integer.MIN_VALUE >>> 126 | Integer.MIN_VALUE << ~126 + 1;
        defaultTitleMask = Integer.reverse(-1);
        defaultTitleKey = Long.reverse(-9211581780804750935L);
        defaultSubtitleIndex = Integer.reverse(-1073741824);
        defaultSubtitleKey = Long.reverse(8514586352525521321L);
        defaultSubtitleMask = Long.reverse(-720575940379279360L);
        decryptedCount = 67108864 >>> 56 | 67108864 << ~56 + 1;
        encodedCount = (8192 >>> 11 | 8192 << ~11 + 1) & ~0;
        decryptedStrings = new String[decryptedCount];
        encodedStrings = new String[encodedCount];
        initEncodedStrings();
    }

    // Derives a DES key from the given long and decrypts the encoded string at the index, caching the result.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derivedKey = key ^ 0x6fL ^ 0xa19315593bdd5578L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("",
                        (byte) 100, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (derivedKey >>> 56);
            for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
                keyBytes[byteIndex] = (byte) (int) (derivedKey << byteIndex * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static void initEncodedStrings() {
        try {
            keySeed = -7670696798179584914L;
            long key = keySeed ^ 0xa19315593bdd5578L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
                keyBytes[byteIndex] = (byte) (int) (key << byteIndex * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.A("",
                                (byte) 86, 65);
                        encodedStrings[1] = StringDecoder7.F("",
                                (byte) 86, 70);
                        encodedStrings[2] = StringDecoder7.E("",
                                (byte) 86, 69);
                        encodedStrings[3] = StringDecoder7.E("",
                                (byte) 86, 69);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.C("",
                                (byte) 86, 67);
                        encodedStrings[1] = StringDecoder7.C("",
                                (byte) 86, 67);
                        encodedStrings[2] = StringDecoder7.F("",
                                (byte) 86, 70);
                        encodedStrings[3] = StringDecoder7.A("",
                                (byte) 86, 65);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.D("",
                                (byte) 86, 68);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.B("",
                                (byte) 86, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    public TitleSender2() throws NoSuchMethodException {
        Class playerClass = Player.class;
        String name = lookupMethodName(methodNameIndex & methodNameMask, methodNameKey);
        Class[] parameterTypes = new Class[parameterCount];
        parameterTypes[titleIndex] = String.class;
        parameterTypes[subtitleIndex] = String.class;
        parameterTypes[fadeInIndex] = int.class;
        parameterTypes[stayIndex] = int.class;
        parameterTypes[fadeOutIndex] = int.class;
        Objects.requireNonNull(playerClass.getMethod(name, parameterTypes));
        Objects.requireNonNull(Player.class.getMethod(lookupNoArgMethodName(noArgNameIndex,
                noArgNameKey ^ noArgNameMask), new Class[noParameterCount]));
    }

    @Override
    public void sendTitle(Player player, String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        if (title.isEmpty() && subtitle.isEmpty()) {
            clearTitle(player);
            return;
        }
        if (title.isEmpty()) {
            title = defaultTitle(defaultTitleIndex & defaultTitleMask, defaultTitleKey);
        }
        if (subtitle.isEmpty()) {
            subtitle = defaultSubtitle(defaultSubtitleIndex, defaultSubtitleKey ^ defaultSubtitleMask);
        }
        player.sendTitle(title, subtitle, fadeIn, stay, fadeOut);
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(TitleSender2.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("",
                    (byte) 55, 67), TitleSender2.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("",
                    (byte) 55, 69) + name + StringDecoder7.C("", (byte) 55, 67)
                    + type.toString(), e);
        }
    }

    @Override
    public void clearTitle(Player player) {
        player.resetTitle();
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String lookupMethodName(int index, long key) {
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
                        MethodHandles.lookup().findStatic(TitleSender2.class, "", bootstrapType()),
                        null);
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

    private static String lookupNoArgMethodName(int index, long key) {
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

    private static String defaultTitle(int index, long key) {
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

    private static String defaultSubtitle(int index, long key) {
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

    // Lazily links call sites and remembers either the linked value or the linkage error.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(5);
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
