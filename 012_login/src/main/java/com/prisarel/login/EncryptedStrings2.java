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
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

@lombok.RequiredArgsConstructor
public class EncryptedStrings2 {

    @lombok.Getter
    private final @Nullable UUID uniqueId;

    public boolean isPermitted(Account<?> account) {
        return this.uniqueId != null && ProfileCache.isPremiumUuid(account, uniqueId) ?
                (allowBit & 1) != 0 :
                (denyBit & 1) != 0;
    }

    private static int allowBit = Integer.reverse(0x80000000), denyBit = Integer.reverse(0x0);

    // Links a call site to the static decrypting method "a" of this class.
    private static Object bootstrap(MethodHandles.Lookup lookup, String methodName, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(EncryptedStrings2.class, new String(new byte[]{(byte) 'a'}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 125, 66), EncryptedStrings2.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 125, 66) + methodName + StringDecoder7.E("", (byte) 125, 69) + methodType.toString(), e);
        }
    }

    // Decrypts the table entry at the given index once and caches it.
    private static String a(int index, long key)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        Cipher cipher;
        SecretKeyFactory skf;
        key ^= 0x5eL;
        key ^= 0x9200b5dbb5b28a93L;
        if (cache[index] == null) {
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 'I', 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int p = 1; p < 8; p++) {
                keyBytes[p] = (byte) (key << p * 8 >>> 56);
            }
            cipher.init(2, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            cache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encoded[index])), StandardCharsets.UTF_8);
        }
        return cache[index];
    }

    private static void initEncoded() {
        try {
            cipherKey = 1430817515039060361L;
            long key = cipherKey ^ 0x9200b5dbb5b28a93L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] k = new byte[8];
            k[0] = (byte) (key >>> 56);
            for (int p = 1; p < 8; p++) {
                k[p] = (byte) (key << p * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(k)), new IvParameterSpec(new byte[8]));
            int blockCount = 1;
            for (int i = 0; i < blockCount; i++) {
                switch (i) {
                    case 0:
                        encoded[0] = StringDecoder7.F("", (byte) '^', 70);
                        encoded[1] = StringDecoder7.E("", (byte) '^', 69);
                        break;
                    case 1:
                        encoded[0] = StringDecoder7.D("", (byte) '^', 68);
                        encoded[1] = StringDecoder7.E("", (byte) '^', 69);
                        break;
                    case 2:
                        encoded[0] = StringDecoder7.D("", (byte) '^', 68);
                        break;
                    case 4:
                        encoded[0] = StringDecoder7.F("", (byte) '^', 70);
                        break;
                }
            }
        } catch (Throwable ex) {
            throw rethrow(ex);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }


    private static long keyLow = Long.reverse(-7958157000354636856L), keyHigh = Long.reverse(8791026472627208192L);
    private static int seedC = Integer.reverse(0x0);

    private static int maskA = 2097152 >>> 53 | 2097152 << -53, maskB = -1 >>> 131 | -1 << -131;
    private static long seedH = Long.reverse(-1472973536941122616L);

    @Generated
    public @Override String toString() {
        return stringSite0(seedC, keyHigh ^ keyLow) + getUniqueId() + stringSite1(maskA & maskB, seedH);
    }

    private static int cacheSize = Integer.reverse(0x40000000), tableSize = 8192 >>> 108 | 8192 << ~108 + 1;
    private static String[] cache = new String[cacheSize], encoded = new String[tableSize];

    private static long cipherKey;

    static {
        initEncoded();
    }

    private static String stringSite0(int index, long key) {
        CallSiteCache entry;
        entry = CallSiteCache.cells.get(0);
        if (entry == null) {
            try {
                entry = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                entry = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.<RuntimeException>pass(thrown);
        }
    }

    private static String stringSite1(int index, long key) {
        CallSiteCache entry;
        entry = CallSiteCache.cells.get(2);
        if (entry == null) {
            try {
                entry = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                entry = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.<RuntimeException>pass(thrown);
        }
    }

    private static final class CallSiteCache {

        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<CallSiteCache>(3);

        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }
        static CallSiteCache keep(int cell, Object value, LinkageError err) {
            cells.compareAndSet(cell, null, new CallSiteCache(value, err));
            return cells.get(cell);
        }
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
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
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError t = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                t = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                t = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                t = new NoSuchFieldError(e.getMessage());
            }
            t.initCause(e.getCause() == null ? e : e.getCause());
            return t;
        }
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }

    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache entry;
        entry = CallSiteCache.cells.get(1);
        if (entry == null) {
            try {
                entry = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(EncryptedStrings2.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                entry = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                entry = CallSiteCache.keep(1, null, error);
            }
        }
        MethodHandle handle = (MethodHandle) entry.get();
        return handle;
    }

    private static MethodType bootstrapType() {
        Class<?>[] ptypes = new Class[]{MethodHandles.Lookup.class,java.lang.String.class,java.lang.invoke.MethodType.class};
        return MethodType.methodType(java.lang.Object.class, ptypes);
    }

    private static MethodType stringSiteType() {
        Class<?>[] ptypes = new Class[]{int.class,long.class};
        return MethodType.methodType(java.lang.String.class, ptypes);
    }

}
