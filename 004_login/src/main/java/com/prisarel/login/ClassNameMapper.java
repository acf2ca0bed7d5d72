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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

import org.bukkit.Bukkit;

@NoArgsConstructor(access = AccessLevel.PRIVATE)
public final class ClassNameMapper {

    private static final String slashPackageName;
    private static final String underscorePackageName;
    private static final String hyphenPackageName;
    private static final Pattern placeholderPattern;
    private static final String serverPackageName;

    private static long cipherKeySeed;
    private static final String[] encryptedStrings;
    private static String[] decryptedCache;

    private static final int LINKED_STRING0;
    private static final int LINKED_HANDLE;
    private static final int LINKED_STRING1;
    private static final int LINKED_STRING2;
    private static final int LINKED_STRING3;
    private static final int LINKED_STRING4;
    private static final int LINKED_STRING5;
    private static final int LINKED_STRING6;
    private static final int LINKED_STRING7;
    private static final int LINKED_STRING8;
    private static final int LINKED_STRING9;
    private static final int LINKED_STRING10;
    private static final int LINKED_STRING11;
    private static final int LINKED_STRING12;
    private static final int LINKED_STRING13;
    private static final int LINKED_STRING14;
    private static final int LINKED_STRING15;

    static {
        LINKED_STRING0 = 0;
        LINKED_HANDLE = 1;
        LINKED_STRING1 = 2;
        LINKED_STRING2 = 3;
        LINKED_STRING3 = 4;
        LINKED_STRING4 = 5;
        LINKED_STRING5 = 6;
        LINKED_STRING6 = 7;
        LINKED_STRING7 = 8;
        LINKED_STRING8 = 9;
        LINKED_STRING9 = 10;
        LINKED_STRING10 = 11;
        LINKED_STRING11 = 12;
        LINKED_STRING12 = 13;
        LINKED_STRING13 = 14;
        LINKED_STRING14 = 15;
        LINKED_STRING15 = 16;

        decryptedCache = new String[16];
        encryptedStrings = new String[16];
        loadEncryptedStrings();

        placeholderPattern = Pattern.compile(linkedString0(7, Long.reverse(-8399822003052039377L) ^ Long.reverse(-288230376151711744L)));
        serverPackageName = Bukkit.getServer().getClass().getPackage().getName();
        slashPackageName = serverPackageName.replace(linkedString1(8, Long.reverse(-8399822003052039377L) ^ Long.reverse(-288230376151711744L)), linkedString2(9, Long.reverse(-8399822003052039377L) ^ Long.reverse(-288230376151711744L)));
        underscorePackageName = serverPackageName.replace(linkedString3(10, Long.reverse(-8399822003052039377L) ^ Long.reverse(-288230376151711744L)), linkedString4(11, Long.reverse(-8399822003052039377L) ^ Long.reverse(-288230376151711744L)));
        hyphenPackageName = serverPackageName.replace(linkedString7(12, Long.reverse(8605770189898953519L)), linkedString8(13, Long.reverse(-8399822003052039377L) ^ Long.reverse(-288230376151711744L)))
                                             .replace(linkedString5(14, Long.reverse(-8399822003052039377L) ^ Long.reverse(-288230376151711744L)), linkedString6(15, Long.reverse(-8399822003052039377L) ^ Long.reverse(-288230376151711744L)));
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    public static String resolvePlaceholders(String input) {
        StringBuffer result = new StringBuffer();
        Matcher matcher = placeholderPattern.matcher(input);

        while (matcher.find()) {
            String type = matcher.group(1);
            linkedString9(0, Long.reverse(-8399822003052039377L) ^ Long.reverse(-288230376151711744L));
            // Map the placeholder name to the index of the package form to use
            int kind = -1;
            switch (type.hashCode()) {
                case 3519:
                    if (type.equals(linkedString10(2, Long.reverse(8605770189898953519L)))) {
                        kind = 1;
                    }
                    break;
                case 109204:
                    if (type.equals(linkedString11(1, Long.reverse(-8399822003052039377L) ^ Long.reverse(-288230376151711744L)))) {
                        kind = 0;
                    }
                    break;
                case 109808:
                    if (type.equals(linkedString12(3, Long.reverse(8605770189898953519L)))) {
                        kind = 2;
                    }
                    break;
                case 351608024:
                    if (type.equals(linkedString13(4, Long.reverse(8605770189898953519L)))) {
                        kind = 3;
                    }
                    break;
                default:
                    break;
            }

            String packageName;
            switch (kind) {
                case 0:
                    packageName = slashPackageName;
                    break;
                case 1:
                    packageName = underscorePackageName;
                    break;
                case 2:
                    packageName = serverPackageName;
                    break;
                case 3:
                    packageName = hyphenPackageName;
                    break;
                default: throw new IllegalArgumentException(linkedString14(5, Long.reverse(-8399822003052039377L) ^ Long.reverse(-288230376151711744L)) + type);
            }

            String replacement = packageName;
            if (!replacement.isEmpty() && matcher.end() < input.length()) {
                char nextChar = input.charAt(matcher.end());
                if (nextChar != '.') {
                    replacement += linkedString15(6, Long.reverse(8605770189898953519L));
                }
            }

            matcher.appendReplacement(result, Matcher.quoteReplacement(replacement));
        }

        matcher.appendTail(result);
        return result.toString();
    }

    private static Object bootstrap(MethodHandles.Lookup caller, String invokedName, MethodType invokedType) {
        try {
            MethodHandle mh = caller.findStatic(ClassNameMapper.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 75, 70), ClassNameMapper.class.getClassLoader()));
            return new MutableCallSite(mh.asType(invokedType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 75, 70) + invokedName + StringDecoder7.E("", (byte) 75, 69) + invokedType.toString(), e);
        }
    }

    private static String a(int index, long keyBits) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keySeed = keyBits ^ 0x3fL ^ 0x51524ed28df426ffL;
        {
            if (decryptedCache[index] == null) {
                Cipher cipher;
                SecretKeyFactory keyFactory;
                try {
                    cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                    keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                } catch (Exception e) {
                    throw new RuntimeException(StringDecoder7.A("", (byte) 116, 65));
                }
                byte[] keyBytes = new byte[8];
                keyBytes[0] = (byte)(keySeed >>> 56);
                for (int i = 1; i < 8; i++) {
                    keyBytes[i] = (byte)(keySeed << (i << 3) >>> 56);
                }
                cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
                decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
            }
            return decryptedCache[index];
        }
    }

    // Prepares the cipher and fills the table of encrypted strings
    private static void loadEncryptedStrings() {
        try {
            cipherKeySeed = -806907608472766767L;
            long keySeed = cipherKeySeed ^ 0x51524ed28df426ffL;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(keySeed >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte)(keySeed << (i << 3) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            for (int matchedIndex = 0, matchedCount = 1; matchedIndex < matchedCount; matchedIndex++) {
                switch (matchedIndex) {
                case 0:
                    encryptedStrings[0] = StringDecoder7.D("", (byte) 66, 68);
                    encryptedStrings[1] = StringDecoder7.D("", (byte) 66, 68);
                    encryptedStrings[2] = StringDecoder7.B("", (byte) 66, 66);
                    encryptedStrings[3] = StringDecoder7.F("", (byte) 66, 70);
                    encryptedStrings[4] = StringDecoder7.A("", (byte) 66, 65);
                    encryptedStrings[5] = StringDecoder7.E("", (byte) 66, 69);
                    encryptedStrings[6] = StringDecoder7.F("", (byte) 66, 70);
                    encryptedStrings[7] = StringDecoder7.D("", (byte) 66, 68);
                    encryptedStrings[8] = StringDecoder7.C("", (byte) 66, 67);
                    encryptedStrings[9] = StringDecoder7.F("", (byte) 66, 70);
                    encryptedStrings[10] = StringDecoder7.C("", (byte) 66, 67);
                    encryptedStrings[11] = StringDecoder7.C("", (byte) 66, 67);
                    encryptedStrings[12] = StringDecoder7.F("", (byte) 66, 70);
                    encryptedStrings[13] = StringDecoder7.E("", (byte) 66, 69);
                    encryptedStrings[14] = StringDecoder7.A("", (byte) 66, 65);
                    encryptedStrings[15] = StringDecoder7.E("", (byte) 66, 69);
                    break;
                case 1:
                    encryptedStrings[0] = StringDecoder7.C("", (byte) 66, 67);
                    encryptedStrings[1] = StringDecoder7.D("", (byte) 66, 68);
                    encryptedStrings[2] = StringDecoder7.D("", (byte) 66, 68);
                    encryptedStrings[3] = StringDecoder7.A("", (byte) 66, 65);
                    encryptedStrings[4] = StringDecoder7.D("", (byte) 66, 68);
                    encryptedStrings[5] = StringDecoder7.A("", (byte) 66, 65);
                    encryptedStrings[6] = StringDecoder7.E("", (byte) 66, 69);
                    encryptedStrings[7] = StringDecoder7.F("", (byte) 66, 70);
                    encryptedStrings[8] = StringDecoder7.B("", (byte) 66, 66);
                    encryptedStrings[9] = StringDecoder7.F("", (byte) 66, 70);
                    encryptedStrings[10] = StringDecoder7.E("", (byte) 66, 69);
                    encryptedStrings[11] = StringDecoder7.C("", (byte) 66, 67);
                    encryptedStrings[12] = StringDecoder7.C("", (byte) 66, 67);
                    encryptedStrings[13] = StringDecoder7.F("", (byte) 66, 70);
                    encryptedStrings[14] = StringDecoder7.A("", (byte) 66, 65);
                    encryptedStrings[15] = StringDecoder7.A("", (byte) 66, 65);
                    break;
                case 2:
                    encryptedStrings[0] = StringDecoder7.F("", (byte) 66, 70);
                    break;
                case 4:
                    encryptedStrings[0] = StringDecoder7.D("", (byte) 66, 68);
                    break;
                default:
                    break;
                }
            }
        } catch (Throwable e) { throw rethrow(e); }
    }

    private static String linkedString0(int p0, long p1) {
        CallSiteCache cache = CallSiteCache.cells.get(LINKED_STRING0);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(LINKED_STRING0, CallSiteCache.site(linkedHandle(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(LINKED_STRING0, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static MethodHandle linkedHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(LINKED_HANDLE);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(LINKED_HANDLE, MethodHandles.lookup().findStatic(ClassNameMapper.class, "", linkedType()), null);
            } catch (ReflectiveOperationException error) {
                cache = CallSiteCache.keep(LINKED_HANDLE, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(LINKED_HANDLE, null, error);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static MethodType linkedType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType linkedStringType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String linkedString1(int p0, long p1) {
        CallSiteCache cache = CallSiteCache.cells.get(LINKED_STRING1);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(LINKED_STRING1, CallSiteCache.site(linkedHandle(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(LINKED_STRING1, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String linkedString2(int p0, long p1) {
        CallSiteCache cache = CallSiteCache.cells.get(LINKED_STRING2);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(LINKED_STRING2, CallSiteCache.site(linkedHandle(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(LINKED_STRING2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String linkedString3(int p0, long p1) {
        CallSiteCache cache = CallSiteCache.cells.get(LINKED_STRING3);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(LINKED_STRING3, CallSiteCache.site(linkedHandle(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(LINKED_STRING3, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String linkedString4(int p0, long p1) {
        CallSiteCache cache = CallSiteCache.cells.get(LINKED_STRING4);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(LINKED_STRING4, CallSiteCache.site(linkedHandle(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(LINKED_STRING4, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String linkedString5(int p0, long p1) {
        CallSiteCache cache = CallSiteCache.cells.get(LINKED_STRING5);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(LINKED_STRING5, CallSiteCache.site(linkedHandle(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(LINKED_STRING5, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String linkedString6(int p0, long p1) {
        CallSiteCache cache = CallSiteCache.cells.get(LINKED_STRING6);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(LINKED_STRING6, CallSiteCache.site(linkedHandle(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(LINKED_STRING6, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String linkedString7(int p0, long p1) {
        CallSiteCache cache = CallSiteCache.cells.get(LINKED_STRING7);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(LINKED_STRING7, CallSiteCache.site(linkedHandle(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(LINKED_STRING7, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String linkedString8(int p0, long p1) {
        CallSiteCache cache = CallSiteCache.cells.get(LINKED_STRING8);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(LINKED_STRING8, CallSiteCache.site(linkedHandle(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(LINKED_STRING8, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String linkedString9(int p0, long p1) {
        CallSiteCache cache = CallSiteCache.cells.get(LINKED_STRING9);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(LINKED_STRING9, CallSiteCache.site(linkedHandle(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(LINKED_STRING9, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String linkedString10(int p0, long p1) {
        CallSiteCache cache = CallSiteCache.cells.get(LINKED_STRING10);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(LINKED_STRING10, CallSiteCache.site(linkedHandle(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(LINKED_STRING10, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String linkedString11(int p0, long p1) {
        CallSiteCache cache = CallSiteCache.cells.get(LINKED_STRING11);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(LINKED_STRING11, CallSiteCache.site(linkedHandle(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(LINKED_STRING11, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String linkedString12(int p0, long p1) {
        CallSiteCache cache = CallSiteCache.cells.get(LINKED_STRING12);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(LINKED_STRING12, CallSiteCache.site(linkedHandle(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(LINKED_STRING12, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String linkedString13(int p0, long p1) {
        CallSiteCache cache = CallSiteCache.cells.get(LINKED_STRING13);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(LINKED_STRING13, CallSiteCache.site(linkedHandle(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(LINKED_STRING13, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String linkedString14(int p0, long p1) {
        CallSiteCache cache = CallSiteCache.cells.get(LINKED_STRING14);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(LINKED_STRING14, CallSiteCache.site(linkedHandle(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(LINKED_STRING14, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String linkedString15(int p0, long p1) {
        CallSiteCache cache = CallSiteCache.cells.get(LINKED_STRING15);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(LINKED_STRING15, CallSiteCache.site(linkedHandle(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(LINKED_STRING15, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(17);

        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError wrapped = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                wrapped = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                wrapped = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                wrapped = new NoSuchFieldError(error.getMessage());
            }
            wrapped.initCause(error.getCause() == null ? error : error.getCause());
            return wrapped;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object value = bootstrap.invokeWithArguments(arguments);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) value).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
