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

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

@Generated
public class EncryptedStringConfig {

    private static int cacheSize;
    private static int stringTableSize;
    private static String[] decryptedCache;
    private static String[] encryptedStrings;
    private static long keySeed;

    // Index and key arguments for the string lookups in toString
    private static int site0Index = Integer.reverse(0);
    private static long site0Key;
    private static int site1Index;
    private static long site1Key;
    private static int site2Index;
    private static long site2Key;
    private static long site2KeyMask;
    private static int site3Index;
    private static int site3IndexMask;
    private static long site3Key;
    private static int site4Index;
    private static long site4Key;
    private static long site4KeyMask;
    private static int site5Index;
    private static int site5IndexMask;
    private static long site5Key;
    private static int site6Index;
    private static long site6Key;
    private static long site6KeyMask;
    private static int site7Index;
    private static long site7Key;
    private static long site7KeyMask;

    @Generated
    private LoginContext provider;
    @Generated
    private String hostname;
    @Generated
    private String secret;
    @Generated
    private String username;
    @Generated
    private String path;
    @Generated
    private int index;
    @Generated
    private String alias;

    static {
        site0Key = Long.reverse(7976475354797841543L);
        site1Index = 67108864 >>> 26 | 67108864 << -26;
        site1Key = Long.reverse(7976475354797841543L);
        site2Index = Integer.reverse(1073741824);
        site2Key = Long.reverse(482485574853336199L);
        site2KeyMask = Long.reverse(7493989779944505344L);
        site3Index = 3 >>> 192 | 3 << -192;
        site3IndexMask = Integer.reverse(-1);
        site3Key = Long.reverse(7976475354797841543L);
        site4Index = Integer.reverse(536870912);
        site4Key = Long.reverse(482485574853336199L);
        site4KeyMask = Long.reverse(7493989779944505344L);
        site5Index = Integer.reverse(-1610612736);
        site5IndexMask = Integer.reverse(-1);
        site5Key = Long.reverse(7976475354797841543L);
        site6Index = Integer.reverse(1610612736);
        site6Key = Long.reverse(482485574853336199L);
        site6KeyMask = Long.reverse(7493989779944505344L);
        site7Index = Integer.reverse(-536870912);
        site7Key = Long.reverse(482485574853336199L);
        site7KeyMask = Long.reverse(7493989779944505344L);
        cacheSize = Integer.reverse(268435456);
        stringTableSize = 1048576 >>> 209 | 1048576 << ~209 + 1;
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[stringTableSize];
        initEncryptedStrings();
    }

    private static void initEncryptedStrings() {
        int len = 1;

        Cipher cipher;
        try {
            keySeed = -2217945510151172768L;
            long key = keySeed ^ 0xe3cade4a10d64a45L;
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte)(key << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE,
                    skf.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
        } catch (Throwable t1) {
            throw rethrow(t1);
        }

        for (int i = 0; i < len; i++) {
            switch (i) {
                case 0 -> {
                    encryptedStrings[0] = StringDecoder7.D("",(byte) (47), 68);
                    encryptedStrings[1] = StringDecoder7.F("",(byte) (47), 70);
                    encryptedStrings[2] = StringDecoder7.C("",(byte) (47), 67);
                    encryptedStrings[3] = StringDecoder7.E("",(byte) (47), 69);
                    encryptedStrings[4] = StringDecoder7.C("",(byte) (47), 67);
                    encryptedStrings[5] = StringDecoder7.A("",(byte) (47), 65);
                    encryptedStrings[6] = StringDecoder7.D("",(byte) (47), 68);
                    encryptedStrings[7] = StringDecoder7.E("",(byte) (47), 69);
                }
                case 1 -> {
                    encryptedStrings[0] = StringDecoder7.B("",(byte) (47), 66);
                    encryptedStrings[1] = StringDecoder7.D("",(byte) (47), 68);
                    encryptedStrings[2] = StringDecoder7.B("",(byte) (47), 66);
                    encryptedStrings[3] = StringDecoder7.F("",(byte) (47), 70);
                    encryptedStrings[4] = StringDecoder7.B("",(byte) (47), 66);
                    encryptedStrings[5] = StringDecoder7.E("",(byte) (47), 69);
                    encryptedStrings[6] = StringDecoder7.D("",(byte) (47), 68);
                    encryptedStrings[7] = StringDecoder7.C("",(byte) (47), 67);
                }
                case 2 -> encryptedStrings[0] = StringDecoder7.F("",(byte) (47), 70);
                case 4 -> encryptedStrings[0] = StringDecoder7.C("",(byte) (47), 67);
                default -> {
                }
            }
        }
    }

    // Decrypts and caches one entry of the string table; the bootstrap method finds it by the name "a"
    private static String a(int index, long keyXor) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = (keyXor ^ 0x16L) ^ 0xe3cade4a10d64a45L;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("",(byte) (106), 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte)(key << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    @Override
    @Generated
    public String toString() {
        return decryptSite0(site0Index, site0Key) + provider + decryptSite1(site1Index, site1Key) + hostname + decryptSite2(site2Index, site2Key ^ site2KeyMask) + secret + decryptSite3(site3Index & site3IndexMask, site3Key) + username + decryptSite4(site4Index, site4Key ^ site4KeyMask) + path + decryptSite5(site5Index & site5IndexMask, site5Key) + index + decryptSite6(site6Index, site6Key ^ site6KeyMask) + alias + decryptSite7(site7Index, site7Key ^ site7KeyMask);
    }

    @Generated
    EncryptedStringConfig() {}

    @Generated
    public EncryptedStringConfig provider(LoginContext provider) {
        this.provider = provider;
        return this;
    }

    @Generated
    public EncryptedStringConfig hostname(String hostname) {
        this.hostname = hostname;
        return this;
    }

    @Generated
    public EncryptedStringConfig secret(String secret) {
        this.secret = secret;
        return this;
    }

    @Generated
    public EncryptedStringConfig username(String username) {
        this.username = username;
        return this;
    }

    @Generated
    public EncryptedStringConfig path(String path) {
        this.path = path;
        return this;
    }

    @Generated
    public EncryptedStringConfig index(int index) {
        this.index = index;
        return this;
    }

    @Generated
    public EncryptedStringConfig alias(String alias) {
        this.alias = alias;
        return this;
    }

    @Generated
    public StringConfigEntry build() {
        return new StringConfigEntry(provider, hostname, secret, username, path, index, alias);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T)t;
    }

    // Bootstrap that links the toString call sites to the string table decryption
    private static Object bootstrap(MethodHandles.Lookup caller, String string, MethodType methodType) {
        try {
            return new MutableCallSite(caller.findStatic(EncryptedStringConfig.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("",(byte) (24), 66),
                            EncryptedStringConfig.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("",(byte) (24), 68) + string + StringDecoder7.F("",(byte) (24), 70) + methodType.toString(), e);
        }
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(9);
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

        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) error = new IllegalAccessError(cause.getMessage());
            if (cause instanceof NoSuchMethodException) error = new NoSuchMethodError(cause.getMessage());
            if (cause instanceof NoSuchFieldException) error = new NoSuchFieldError(cause.getMessage());
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object value = bootstrap.invokeWithArguments(args);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) value).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T)t;
        }
    }

    private static String decryptSite0(int keyHighZ, long keyLowZ) {
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            LinkageError error;
            try {
                cache = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError linkage) {
                error = linkage;
                cache = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(keyHighZ, keyLowZ);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            LinkageError error;
            try {
                cache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(EncryptedStringConfig.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException reflective) {
                error = CallSiteCache.failure(reflective);
                cache = CallSiteCache.keep(1, null, error);
            } catch (LinkageError linkage) {
                error = linkage;
                cache = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static MethodType bootstrapType() {
        Class[] parameterTypes = new Class[3];
        parameterTypes[0] = MethodHandles.Lookup.class;
        parameterTypes[1] = String.class;
        parameterTypes[2] = MethodType.class;
        return MethodType.methodType(Object.class, parameterTypes);
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    private static String decryptSite1(int keyHighZ, long keyLowZ) {
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            LinkageError error;
            try {
                cache = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError linkage) {
                error = linkage;
                cache = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(keyHighZ, keyLowZ);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptSite2(int keyHighZ, long keyLowZ) {
        CallSiteCache cache = CallSiteCache.cells.get(3);
        if (cache == null) {
            LinkageError error;
            try {
                cache = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError linkage) {
                error = linkage;
                cache = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(keyHighZ, keyLowZ);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptSite3(int keyHighZ, long keyLowZ) {
        CallSiteCache cache = CallSiteCache.cells.get(4);
        if (cache == null) {
            LinkageError error;
            try {
                cache = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError linkage) {
                error = linkage;
                cache = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(keyHighZ, keyLowZ);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptSite4(int keyHighZ, long keyLowZ) {
        CallSiteCache cache = CallSiteCache.cells.get(5);
        if (cache == null) {
            LinkageError error;
            try {
                cache = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError linkage) {
                error = linkage;
                cache = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(keyHighZ, keyLowZ);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptSite5(int keyHighZ, long keyLowZ) {
        CallSiteCache cache = CallSiteCache.cells.get(6);
        if (cache == null) {
            LinkageError error;
            try {
                cache = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError linkage) {
                error = linkage;
                cache = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(keyHighZ, keyLowZ);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptSite6(int keyHighZ, long keyLowZ) {
        CallSiteCache cache = CallSiteCache.cells.get(7);
        if (cache == null) {
            LinkageError error;
            try {
                cache = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError linkage) {
                error = linkage;
                cache = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(keyHighZ, keyLowZ);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptSite7(int keyHighZ, long keyLowZ) {
        CallSiteCache cache = CallSiteCache.cells.get(8);
        if (cache == null) {
            LinkageError error;
            try {
                cache = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError linkage) {
                error = linkage;
                cache = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(keyHighZ, keyLowZ);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }
}
