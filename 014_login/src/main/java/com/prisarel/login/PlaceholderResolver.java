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
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.Bukkit;

public final class PlaceholderResolver {
    private static final long SPLIT_STRING_KEY = Long.reverse(-213346087019810491L) ^ Long.reverse(-6773413839565225984L);
    private static final long STRING_KEY = Long.reverse(6848298128697127237L);
    private static final Pattern placeholderPattern;
    private static final String shortPackage;
    private static final String nmsPackage;
    private static final String serverPackage;
    private static final String bukkitPackage;
    private static long keySeed;
    private static String[] decryptedCache;
    private static String[] encryptedStrings;

    public static String resolvePlaceholders(String input) {
        StringBuffer resolved = new StringBuffer();
        Matcher matcher = placeholderPattern.matcher(input);
        while (matcher.find()) {
            String replacement;
            String placeholder = matcher.group(1);
            // decodes string 0 ahead of use; the result is discarded
            decodeSite9(0, SPLIT_STRING_KEY);
            int placeholderType = -1;
            switch (placeholder.hashCode()) {
                case 3519: {
                    if (placeholder.equals(decodeSite10(2, SPLIT_STRING_KEY))) {
                        placeholderType = 1;
                    }
                    break;
                }
                case 109204: {
                    if (placeholder.equals(decodeSite11(1, SPLIT_STRING_KEY))) {
                        placeholderType = 0;
                    }
                    break;
                }
                case 109808: {
                    if (placeholder.equals(decodeSite12(3, SPLIT_STRING_KEY))) {
                        placeholderType = 2;
                    }
                    break;
                }
                case 351608024: {
                    if (placeholder.equals(decodeSite13(4, SPLIT_STRING_KEY))) {
                        placeholderType = 3;
                    }
                    break;
                }
                default: {
                    break;
                }
            }
            switch (placeholderType) {
                case 0: {
                    replacement = shortPackage;
                    break;
                }
                case 1: {
                    replacement = nmsPackage;
                    break;
                }
                case 2: {
                    replacement = serverPackage;
                    break;
                }
                case 3: {
                    replacement = bukkitPackage;
                    break;
                }
                default: {
                    throw new IllegalArgumentException(decodeSite14(5, STRING_KEY) + placeholder);
                }
            }
            if (!replacement.isEmpty() && matcher.end() < input.length() && input.charAt(matcher.end()) != '.') {
                replacement = replacement + decodeSite15(6, SPLIT_STRING_KEY);
            }
            matcher.appendReplacement(resolved, Matcher.quoteReplacement(replacement));
        }
        matcher.appendTail(resolved);
        return resolved.toString();
    }

    private static void initEncryptedStrings() {
        Cipher cipher;
        SecretKeyFactory secretKeyFactory;
        try {
            keySeed = -6733040611264278337L;
            long key = keySeed ^ 0x4428cf2c4c0a6661L;
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] bytes = new byte[8];
            bytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                bytes[i] = (byte) (key << i * 8 >>> 56);
            }
            SecretKey secretKey = secretKeyFactory.generateSecret(new DESKeySpec(bytes));
            IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);
            cipher.init(2, secretKey, ivParameterSpec);
            byte decoderKey = (byte) 116;
            int encryptedCount = 1;
            for (int decryptIndex = 0; decryptIndex < encryptedCount; ++decryptIndex) {
                switch (decryptIndex) {
                    case 0: {
                        encryptedStrings[0] = ColumnNameDecoder.E("", decoderKey, 69);
                        encryptedStrings[1] = DescriptorStrings.D("", decoderKey, 68);
                        encryptedStrings[2] = Failures.F("", decoderKey, 70);
                        encryptedStrings[3] = ConnectionStrings.F("", decoderKey, 70);
                        encryptedStrings[4] = Commands2.B("", decoderKey, 66);
                        encryptedStrings[5] = Messages.E("", decoderKey, 69);
                        encryptedStrings[6] = MessageBuilder.D("", decoderKey, 68);
                        encryptedStrings[7] = Messages.C("", decoderKey, 67);
                        encryptedStrings[8] = StringDecoder13.D("", decoderKey, 68);
                        encryptedStrings[9] = Commands2.F("", decoderKey, 70);
                        encryptedStrings[10] = StringBankNine.F("", decoderKey, 70);
                        encryptedStrings[11] = FieldNameDecoder.C("", decoderKey, 67);
                        encryptedStrings[12] = Commands2.A("", decoderKey, 65);
                        encryptedStrings[13] = ByteStrings.F("", decoderKey, 70);
                        encryptedStrings[14] = Commands2.D("", decoderKey, 68);
                        encryptedStrings[15] = CryptoHelper.C("", decoderKey, 67);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = CryptoHelper.B("", decoderKey, 66);
                        encryptedStrings[1] = Messages.A("", decoderKey, 65);
                        encryptedStrings[2] = Failures.F("", decoderKey, 70);
                        encryptedStrings[3] = HintStrings.C("", decoderKey, 67);
                        encryptedStrings[4] = StringBankNine.B("", decoderKey, 66);
                        encryptedStrings[5] = CipherTextDecoder.A("", decoderKey, 65);
                        encryptedStrings[6] = ErrorStrings.B("", decoderKey, 66);
                        encryptedStrings[7] = PrefixStrings.E("", decoderKey, 69);
                        encryptedStrings[8] = StringBankThirteen.A("", decoderKey, 65);
                        encryptedStrings[9] = ByteStrings.E("", decoderKey, 69);
                        encryptedStrings[10] = ExceptionMessageDecoder.A("", decoderKey, 65);
                        encryptedStrings[11] = StringDecoder8.A("", decoderKey, 65);
                        encryptedStrings[12] = StringBankNine.B("", decoderKey, 66);
                        encryptedStrings[13] = FieldNameDecoder.E("", decoderKey, 69);
                        encryptedStrings[14] = DescriptorStrings.D("", decoderKey, 68);
                        encryptedStrings[15] = Labels.B("", decoderKey, 66);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = LabelStrings.A("", decoderKey, 65);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder8.F("", decoderKey, 70);
                    }
                }
            }
        } catch (Throwable t) {
            throw PlaceholderResolver.rethrow(t);
        }
    }

    // looked up by the name "a" in createCallSite
    private static String a(int index, long key2) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        Cipher cipher;
        SecretKeyFactory secretKeyFactory;
        long key = key2 ^ 0x45L ^ 0x4428cf2c4c0a6661L;
        if (decryptedCache[index] == null) {
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 120, 66));
            }
            byte[] bytes = new byte[8];
            bytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                bytes[i] = (byte) (key << i * 8 >>> 56);
            }
            SecretKey secretKey = secretKeyFactory.generateSecret(new DESKeySpec(bytes));
            IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);
            cipher.init(2, secretKey, ivParameterSpec);
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    private PlaceholderResolver() {
    }

    private static Object createCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MethodHandle methodHandle = lookup.findStatic(PlaceholderResolver.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 76, 67), PlaceholderResolver.class.getClassLoader()));
            return new MutableCallSite(methodHandle.asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 76, 70) + name + StringDecoder7.F("", (byte) 76, 70) + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    // each decodeSite method stands for one dynamic call site that resolves a string by index and key
    private static String decodeSite0(int index, long key) {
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
                        MethodHandles.lookup()
                        .findStatic(PlaceholderResolver.class, "", bootstrapType()), null);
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

    private static String decodeSite1(int index, long key) {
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

    private static String decodeSite2(int index, long key) {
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

    private static String decodeSite3(int index, long key) {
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

    private static String decodeSite4(int index, long key) {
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

    private static String decodeSite5(int index, long key) {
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

    private static String decodeSite6(int index, long key) {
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

    private static String decodeSite7(int index, long key) {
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

    private static String decodeSite8(int index, long key) {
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

    private static String decodeSite9(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeSite10(int index, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeSite11(int index, long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeSite12(int index, long key) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeSite13(int index, long key) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeSite14(int index, long key) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeSite15(int index, long key) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // caches the outcome of linking each call site, including a linkage failure
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(17);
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

    static {
        decryptedCache = new String[16];
        encryptedStrings = new String[16];
        PlaceholderResolver.initEncryptedStrings();
        placeholderPattern = Pattern.compile(decodeSite0(7, SPLIT_STRING_KEY));
        serverPackage = ((Object) Bukkit.getServer()).getClass().getPackage().getName();
        shortPackage = serverPackage.replace(decodeSite1(8, SPLIT_STRING_KEY), decodeSite2(9, STRING_KEY));
        nmsPackage = serverPackage.replace(decodeSite3(10, STRING_KEY), decodeSite4(11, STRING_KEY));
        bukkitPackage = serverPackage.replace(decodeSite7(12, STRING_KEY), decodeSite8(13, STRING_KEY))
                .replace(decodeSite5(14, SPLIT_STRING_KEY), decodeSite6(15, SPLIT_STRING_KEY));
    }
}
