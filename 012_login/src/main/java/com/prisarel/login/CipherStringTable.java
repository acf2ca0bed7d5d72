package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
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

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
@Getter
public class CipherStringTable {
    private static String[] encryptedTable;
    private static String[] decryptedCache;
    private static int encryptedTableSize;
    private static int decryptedCacheSize;

    static {
        decryptedCacheSize = (1536 >>> 40 | 1536 << -40) & ~0;
        encryptedTableSize = Integer.reverse(1610612736);
        decryptedCache = new String[decryptedCacheSize];
        encryptedTable = new String[encryptedTableSize];
        initTable();
    }

    // Slot indices and keys passed to the decrypting call sites in toString
    private static int keyBaseA = Integer.reverse(0);
    private static long keyBaseB = Long.reverse(7288445950704203696L);
    private static int keyBaseC = 512 >>> 137 | 512 << ~137 + 1;
    private static int keyBaseD = -1 >>> 69 | -1 << ~69 + 1;
    private static long keyBaseE = Long.reverse(7288445950704203696L);
    private static int keyBaseF = (128 >>> 102 | 128 << -102) & ~0;
    private static long keyBaseG = Long.reverse(7144330762628347824L), seedH = Long.reverse(432345564227567616L);
    private static int offsetA = Integer.reverse(-1073741824), maskD = -1 >>> 248 | -1 << -248;
    private static long keyBaseK = Long.reverse(7288445950704203696L), seedK;
    private static int offsetC = Integer.reverse(536870912), maskC = Integer.reverse(-1);
    private static long keyBaseN = Long.reverse(7288445950704203696L);
    private static int offsetB = Integer.reverse(-1610612736);
    private static long keyBaseP = Long.reverse(7288445950704203696L);

    private final String firstText;
    private final String secondText;
    private final String thirdText;
    private final DataFolderMode context;
    private final boolean enabled;

    private static Object bootstrap(java.lang.invoke.MethodHandles.Lookup lookup, String name, java.lang.invoke.MethodType type) {
        try {
            return new java.lang.invoke.MutableCallSite(lookup.findStatic(CipherStringTable.class, new java.lang.String(new byte[]{97}, StandardCharsets.UTF_8),
                    java.lang.invoke.MethodType.fromMethodDescriptorString(
StringDecoder7.D("",(byte)95,68), CipherStringTable.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new java.lang.RuntimeException(StringDecoder7.D("",(byte)95,68) + name + StringDecoder7.A("",(byte)95,65) + type.toString(), e);
        }
    }

    private static void initTable() {
        try {
            seedK = 1003698052604863686L;
            long key = seedK ^ 0x7b3f8c5b873e039fL;
            Cipher dc = Cipher.getInstance(new java.lang.String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new java.lang.String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            dc.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int stageCount = 1;
            for (int stage = 0; stage < stageCount; stage++) {
                switch (stage) {
                    case 4:
                        encryptedTable[0] = StringDecoder7.E("",(byte)96,69);
                        break;
                    case 2:
                        encryptedTable[0] = StringDecoder7.D("",(byte)96,68);
                        break;
                    case 0:
                        encryptedTable[0] = StringDecoder7.C("",(byte)96,67);
                        encryptedTable[1] = StringDecoder7.A("",(byte)96,65);
                        encryptedTable[2] = StringDecoder7.C("",(byte)96,67);
                        encryptedTable[3] = StringDecoder7.C("",(byte)96,67);
                        encryptedTable[4] = StringDecoder7.A("",(byte)96,65);
                        encryptedTable[5] = StringDecoder7.F("",(byte)96,70);
                        break;
                    case 1:
                        encryptedTable[0] = StringDecoder7.E("",(byte)96,69);
                        encryptedTable[1] = StringDecoder7.C("",(byte)96,67);
                        encryptedTable[2] = StringDecoder7.B("",(byte)96,66);
                        encryptedTable[3] = StringDecoder7.C("",(byte)96,67);
                        encryptedTable[4] = StringDecoder7.E("",(byte)96,69);
                        encryptedTable[5] = StringDecoder7.C("",(byte)96,67);
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Resolved by name from bootstrap; decrypts a table entry once and caches it
    private static String a(int key, long index) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long l = index ^ 96L ^ 0x7b3f8c5b873e039fL;
        if (decryptedCache[key] == null) {
            Cipher dc;
            SecretKeyFactory skf;
            try {
                dc = Cipher.getInstance(new java.lang.String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new java.lang.String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception e) {
                throw new java.lang.RuntimeException(StringDecoder7.A("",(byte)84,65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (l >>> 56);
            for (int i = 1; i < 8; i++) keyBytes[i] = (byte) (l << (i * 8) >>> 56);
            dc.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedCache[key] = new String(dc.doFinal(Base64.getDecoder().decode(encryptedTable[key])), StandardCharsets.UTF_8);
        }
        return decryptedCache[key];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String decryptSite0(int key, long index) {
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", CipherStringTable.decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(key, index);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(1, java.lang.invoke.MethodHandles.lookup().findStatic(CipherStringTable.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException roe) {
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(roe));
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] classes = new Class<?>[]{java.lang.invoke.MethodHandles.Lookup.class, String.class, java.lang.invoke.MethodType.class};
        return MethodType.methodType(Object.class, classes);
    }

    private static MethodType decryptType() {
        Class<?>[] classes = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, classes);
    }

    private static String decryptSite1(int key, long index) {
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", CipherStringTable.decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(key, index);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptSite2(int key, long index) {
        CallSiteCache cache = CallSiteCache.cells.get(3);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", CipherStringTable.decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(key, index);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptSite3(int key, long index) {
        CallSiteCache cache = CallSiteCache.cells.get(4);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", CipherStringTable.decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(key, index);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptSite4(int key, long index) {
        CallSiteCache cache = CallSiteCache.cells.get(5);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", CipherStringTable.decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(key, index);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptSite5(int key, long index) {
        CallSiteCache cache = CallSiteCache.cells.get(6);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", CipherStringTable.decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(key, index);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    @Override
    public String toString() {
        return decryptSite0(keyBaseA, keyBaseB) + this.getFirstText() + decryptSite1(keyBaseC & keyBaseD, keyBaseE) + this.getSecondText() + decryptSite2(keyBaseF, keyBaseG ^ seedH) + this.getThirdText() + decryptSite3(offsetA & maskD, keyBaseK) + this.getContext() + decryptSite4(offsetC & maskC, keyBaseN) + this.isEnabled() + decryptSite5(offsetB, keyBaseP);
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray(7);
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
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object ... args) {
            try {
                Object out = bootstrap.invokeWithArguments(args);
                if (!(out instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)out).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return out;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException roe) {
            if (roe.getCause() instanceof LinkageError) {
                return (LinkageError)roe.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(roe.getMessage());
            if (roe instanceof IllegalAccessException) {
                error = new IllegalAccessError(roe.getMessage());
            }
            if (roe instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(roe.getMessage());
            }
            if (roe instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(roe.getMessage());
            }
            error.initCause(roe.getCause() == null ? roe : roe.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
