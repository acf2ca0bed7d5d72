package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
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

import org.bukkit.entity.Player;

public class PacketTitleSender implements TitleApi {

    private static int classNameIndex = Integer.reverse(0);
    private static long classNameKey = Long.reverse(3849121440213119683L);
    private static int sendMethodIndex;
    private static long sendMethodKey;
    private static int defaultTitleIndex;
    private static long defaultTitleKey;
    private static long defaultTitleMask;
    private static int defaultSubtitleIndex;
    private static long defaultSubtitleKey;
    private static long defaultSubtitleMask;
    private static int errorPrefixIndex;
    private static int errorPrefixMask;
    private static long errorPrefixKey;
    private static int errorSuffixIndex;
    private static long errorSuffixKey;
    private static int decodedCount;
    private static int encodedCount;
    private static String[] decodedStrings;
    private static String[] encodedStrings;
    private static long stringSeed;

    private final Constructor<?> titleConstructor;
    private final Method sendTitleMethod;

    static {
        sendMethodIndex = (16777216 >>> 248 | 16777216 << ~248 + 1) & ~0;
        sendMethodKey = Long.reverse(3849121440213119683L);
        defaultTitleIndex = 8388608 >>> 214 | 8388608 << ~214 + 1;
        defaultTitleKey = Long.reverse(1110932866771858115L);
        defaultTitleMask = Long.reverse(4179340454199820288L);
        defaultSubtitleIndex = Integer.reverse(-1073741824);
        defaultSubtitleKey = Long.reverse(1110932866771858115L);
        defaultSubtitleMask = Long.reverse(4179340454199820288L);
        errorPrefixIndex = (32 >>> 35 | 32 << -35) & ~0;
        errorPrefixMask = (-1 >>> 197 | -1 << -197) & ~0;
        errorPrefixKey = Long.reverse(3849121440213119683L);
        errorSuffixIndex = 167772160 >>> 121 | 167772160 << -121;
        errorSuffixKey = Long.reverse(3849121440213119683L);
        decodedCount = (-1073741824 >>> 125 | -1073741824 << -125) & ~0;
        encodedCount = (1536 >>> 232 | 1536 << -232) & ~0;
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        loadEncodedStrings();
    }

    public PacketTitleSender() throws NoSuchMethodException {
        Class<?> titleClass = ReflectionChecks.findClass(className(classNameIndex, classNameKey), new String[0]);
        titleConstructor = titleClass.getConstructor(String.class, String.class, int.class, int.class, int.class);
        sendTitleMethod = Player.class.getMethod(methodName(sendMethodIndex, sendMethodKey), new Class[]{titleClass});
    }

    // Bootstrap method that links each call site to the string decoder; resolved reflectively by name.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PacketTitleSender.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("",
                    (byte) 2, 65), PacketTitleSender.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("",
                    (byte) 2, 70) + name + StringDecoder7.B("", (byte) 2, 66)
                    + type.toString(), e);
        }
    }

    // Decrypts the encoded string at the given index once and caches the result.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x5cL ^ 0xf6576d26ecbfe7b7L;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("",
                        (byte) 97, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    private static void loadEncodedStrings() {
        try {
            stringSeed = -4373984015048550672L;
            long key = stringSeed ^ 0xf6576d26ecbfe7b7L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.B("",
                                (byte) 72, 66);
                        encodedStrings[1] = StringDecoder7.D("",
                                (byte) 72, 68);
                        encodedStrings[2] = StringDecoder7.B("",
                                (byte) 72, 66);
                        encodedStrings[3] = StringDecoder7.C("",
                                (byte) 72, 67);
                        encodedStrings[4] = StringDecoder7.A("",
                                (byte) 72, 65);
                        encodedStrings[5] = StringDecoder7.E("",
                                (byte) 72, 69);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.B("",
                                (byte) 72, 66);
                        encodedStrings[1] = StringDecoder7.D("",
                                (byte) 72, 68);
                        encodedStrings[2] = StringDecoder7.A("",
                                (byte) 72, 65);
                        encodedStrings[3] = StringDecoder7.E("",
                                (byte) 72, 69);
                        encodedStrings[4] = StringDecoder7.D("",
                                (byte) 72, 68);
                        encodedStrings[5] = StringDecoder7.E("",
                                (byte) 72, 69);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.F("",
                                (byte) 72, 70);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.C("",
                                (byte) 72, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public void clearTitle(Player player) {
        player.resetTitle();
    }

    @Override
    public void showTitle(Player player, String title, String subtitle, int fadeInTicks, int stayTicks, int fadeOutTicks) {
        if (title.isEmpty() && subtitle.isEmpty()) {
            this.clearTitle(player);
            return;
        }
        if (title.isEmpty()) {
            title = defaultTitle(defaultTitleIndex, defaultTitleKey ^ defaultTitleMask);
        }
        if (subtitle.isEmpty()) {
            subtitle = defaultSubtitle(defaultSubtitleIndex, defaultSubtitleKey ^ defaultSubtitleMask);
        }
        try {
            Object packet = this.titleConstructor.newInstance(title, subtitle, fadeInTicks, stayTicks, fadeOutTicks);
            this.sendTitleMethod.invoke(player, packet);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(errorPrefix(errorPrefixIndex & errorPrefixMask, errorPrefixKey)
                    + player.getName() + errorSuffix(errorSuffixIndex, errorSuffixKey), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String className(int index, long key) {
        SiteLinkage linked = SiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = SiteLinkage.keep(0, SiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = SiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw SiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        SiteLinkage linked = SiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = SiteLinkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(PacketTitleSender.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = SiteLinkage.keep(1, null, SiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = SiteLinkage.keep(1, null, error);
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

    private static String methodName(int index, long key) {
        SiteLinkage linked = SiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = SiteLinkage.keep(2, SiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = SiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw SiteLinkage.pass(thrown);
        }
    }

    private static String defaultTitle(int index, long key) {
        SiteLinkage linked = SiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = SiteLinkage.keep(3, SiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = SiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw SiteLinkage.pass(thrown);
        }
    }

    private static String defaultSubtitle(int index, long key) {
        SiteLinkage linked = SiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = SiteLinkage.keep(4, SiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = SiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw SiteLinkage.pass(thrown);
        }
    }

    private static String errorPrefix(int index, long key) {
        SiteLinkage linked = SiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = SiteLinkage.keep(5, SiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = SiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw SiteLinkage.pass(thrown);
        }
    }

    private static String errorSuffix(int index, long key) {
        SiteLinkage linked = SiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = SiteLinkage.keep(6, SiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = SiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw SiteLinkage.pass(thrown);
        }
    }

    // Lazily linked call sites and method handles, one cell per site.
    private static final class SiteLinkage {
        static final AtomicReferenceArray<SiteLinkage> cells = new AtomicReferenceArray<>(7);
        final Object value;
        final LinkageError error;

        SiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static SiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new SiteLinkage(value, error));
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
