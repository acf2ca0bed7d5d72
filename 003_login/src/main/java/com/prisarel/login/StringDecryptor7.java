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
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public final class StringDecryptor7 implements ArgumentFilter {

    private static long sitePairKeyA;
    private static String[] decryptedCache;
    private static int allowDefault;
    private static int site2Index;
    private static long site2KeyB;
    private static int cacheSize;
    private static int encryptedCount;
    private static int site1Index;
    private static String[] encryptedStrings;
    private static final String decodedPrefix;
    private static long sitePairKeyB;
    private static int argIndex;
    private static long site2KeyA;
    private static long cipherSeed;
    private static long site0Key;
    private static int expectedArgCount;
    private static int splitPartIndex;
    private final AliasCache wordList;
    private static int prefixChar;
    private static int site0Index;

    static {
        site1Index = Integer.reverse(0);
        sitePairKeyA = Long.reverse(-4786732672888942239L);
        sitePairKeyB = Long.reverse(2738188573441261568L);
        prefixChar = Integer.reverse(-201326592);
        argIndex = Integer.reverse(Integer.MIN_VALUE);
        site2Index = (2097152 >>> 149 | 2097152 << -149) & ~0;
        site2KeyA = Long.reverse(-4786732672888942239L);
        site2KeyB = Long.reverse(2738188573441261568L);
        splitPartIndex = (0 >>> 26 | 0 << ~26 + 1) & ~0;
        allowDefault = Integer.reverse(0);
        expectedArgCount = (536870912 >>> 188 | 536870912 << -188) & ~0;
        cacheSize = 6291456 >>> 117 | 6291456 << ~117 + 1;
        encryptedCount = (1536 >>> 9 | 1536 << ~9 + 1) & ~0;
        site0Index = 4194304 >>> 21 | 4194304 << ~21 + 1;
        site0Key = Long.reverse(-7236690870178492063L);
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        initTables();
        decodedPrefix = linkString0(site0Index, site0Key);
    }

    @Generated
    StringDecryptor7(AliasCache wordList) {
        this.wordList = wordList;
    }

    // Decrypts and caches the string at the given index; found by name from the bootstrap method.
    private static String a(int i, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key2 = key ^ 0x64L ^ 0xe288115566c92c81L;
        if (decryptedCache[i] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 89, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key2 >>> 56);
            for (int k = 1; k < 8; k++) {
                keyBytes[k] = (byte) (key2 << (k * 8) >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedCache[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[i])), StandardCharsets.UTF_8);
        }
        return decryptedCache[i];
    }

    @Override
    public boolean filter(String source, String message, Object... args) {
        if (args.length == expectedArgCount && message.contains(linkString1(site1Index, sitePairKeyA ^ sitePairKeyB))) {
            String name = ((char) prefixChar + (String) args[argIndex]).split(linkString2(site2Index, site2KeyA ^ site2KeyB))[splitPartIndex].toLowerCase(Locale.ENGLISH);
            return this.wordList.getNames().stream().anyMatch(name::equals);
        }
        return allowDefault != 0;
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(StringDecryptor7.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 62, 65), StringDecryptor7.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 62, 67) + name + StringDecoder7.A("", (byte) 62, 65) + methodType.toString(), e);
        }
    }

    private static void initTables() {
        try {
            cipherSeed = -8751816086244537923L;
            long key = cipherSeed ^ 0xe288115566c92c81L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int k = 1; k < 8; k++) {
                keyBytes[k] = (byte) (key << (k * 8) >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 64, 68);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 64, 70);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 64, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 64, 66);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 64, 66);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 64, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 64, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 64, 69);
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String linkString0(int i, long j) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(0);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(0, CallSiteCache.link(linkHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(i, j);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    private static MethodHandle linkHandle() {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(1);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(StringDecryptor7.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                callSiteCache = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(1, null, e);
            }
        }
        return (MethodHandle) callSiteCache.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decodeType() {
        Class<?>[] parameters = {Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    private static String linkString1(int i, long j) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(2);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(2, CallSiteCache.link(linkHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(i, j);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    private static String linkString2(int i, long j) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(3);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(3, CallSiteCache.link(linkHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(i, j);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    // Lazily linked call sites and handles, one cell per site, together with any linkage failure.
    private static final class CallSiteCache {

        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(4);

        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object link(MethodHandle method, Object... args) {
            try {
                Object callSite = method.invokeWithArguments(args);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) callSite).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle method, Object... args) {
            try {
                if (method.type().parameterCount() < 2 || method.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(method.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError f = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                f = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                f = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                f = new NoSuchFieldError(e.getMessage());
            }
            f.initCause(e.getCause() == null ? e : e.getCause());
            return f;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }

    }

}
