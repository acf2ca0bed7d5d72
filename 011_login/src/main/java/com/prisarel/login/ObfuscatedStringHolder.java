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

public class ObfuscatedStringHolder {
    private static long flagKeyA;
    private static long prefixKeyB;
    private static long indexKeyA;
    private static int indexSeed;
    private static String[] decodedStrings;
    private final boolean enabled;
    private static int flagSeed;
    private static int stringTableSize;
    private static int tailSeed;
    private static String[] encodedStrings;
    private static int pairSeed;
    private static long cipherKey;
    private final int level;
    private static long prefixKeyA;
    private static long tailKeyA;
    private static int prefixSeed = 0 >>> 53 | 0 << ~53 + 1;
    private static long flagKeyB;
    private static long pairKeyA;
    private final long stamp;
    private static int tableSize;
    private final Throwable cause;

    static {
        prefixKeyA = Long.reverse(7085977691531101174L);
        prefixKeyB = Long.reverse(2882303761517117440L);
        flagSeed = (512 >>> 9 | 512 << ~9 + 1) & ~0;
        flagKeyA = Long.reverse(7085977691531101174L);
        flagKeyB = Long.reverse(2882303761517117440L);
        pairSeed = Integer.reverse(1073741824);
        pairKeyA = Long.reverse(5356595434620830710L);
        indexSeed = Integer.reverse(-1073741824);
        indexKeyA = Long.reverse(5356595434620830710L);
        tailSeed = 1 >>> 30 | 1 << ~30 + 1;
        tailKeyA = Long.reverse(5356595434620830710L);
        tableSize = Integer.reverse(-1610612736);
        stringTableSize = 5120 >>> 74 | 5120 << -74;
        decodedStrings = new String[tableSize];
        encodedStrings = new String[stringTableSize];
        initStrings();
    }

    @Override
    @Generated
    public String toString() {
        return linkedString0(prefixSeed, prefixKeyA ^ prefixKeyB)
                + isEnabled()
                + linkedString1(flagSeed, flagKeyA ^ flagKeyB)
                + getLevel()
                + linkedString2(pairSeed, pairKeyA)
                + getStamp()
                + linkedString3(indexSeed, indexKeyA)
                + getCause()
                + linkedString4(tailSeed, tailKeyA);
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String str, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(ObfuscatedStringHolder.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 15, 68), ObfuscatedStringHolder.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 15, 65) + str + StringDecoder7.D("", (byte) 15, 68) + methodType.toString(), e);
        }
    }

    @Generated
    public long getStamp() {
        return stamp;
    }

    public ObfuscatedStringHolder(boolean enabled, int level, long stamp) {
        this(enabled, level, stamp, null);
    }

    @Generated
    public Throwable getCause() {
        return cause;
    }

    @Generated
    public ObfuscatedStringHolder(boolean enabled, int level, long stamp, Throwable cause) {
        this.enabled = enabled;
        this.level = level;
        this.stamp = stamp;
        this.cause = cause;
    }

    private static void initStrings() {
        try {
            cipherKey = 8053474533699381830L;
            long key = cipherKey ^ 0x58442a17a8b09404L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] seedQ = new byte[8];
            seedQ[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                seedQ[i] = (byte) (key << (i * 8) >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(seedQ)), new IvParameterSpec(new byte[8]));
            int i = 1;
            for (int i1 = 0; i1 < i; i1++) {
                switch (i1) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 21, 66);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 21, 67);
                        encodedStrings[2] = StringDecoder7.F("", (byte) 21, 70);
                        encodedStrings[3] = StringDecoder7.C("", (byte) 21, 67);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 21, 68);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 21, 70);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 21, 70);
                        encodedStrings[2] = StringDecoder7.B("", (byte) 21, 66);
                        encodedStrings[3] = StringDecoder7.C("", (byte) 21, 67);
                        encodedStrings[4] = StringDecoder7.B("", (byte) 21, 66);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 21, 67);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 21, 70);
                        break;
                }
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    @Generated
    public boolean isEnabled() {
        return enabled;
    }

    @Generated
    public int getLevel() {
        return level;
    }

    // Looked up by name from the bootstrap method; decrypts and caches one string table entry.
    private static String a(int i, long j) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = (j ^ 20) ^ 0x58442a17a8b09404L;
        if (decodedStrings[i] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception unused) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 12, 69));
            }
            byte[] seedQ = new byte[8];
            seedQ[0] = (byte) (key >>> 56);
            for (int i1 = 1; i1 < 8; i1++) {
                seedQ[i1] = (byte) (key << (i1 * 8) >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(seedQ)), new IvParameterSpec(new byte[8]));
            decodedStrings[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[i])), StandardCharsets.UTF_8);
        }
        return decodedStrings[i];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }

    private static String linkedString0(int p0, long p1) {
        ObfuscatedStringHolder.CallSiteCache call = ObfuscatedStringHolder.CallSiteCache.cells.get(0);
        if (call == null) {
            try {
                call = ObfuscatedStringHolder.CallSiteCache.keep(0, ObfuscatedStringHolder.CallSiteCache.site(linkedHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                call = ObfuscatedStringHolder.CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) call.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw ObfuscatedStringHolder.CallSiteCache.pass(thrown);
        }
    }
    private static MethodHandle linkedHandle() {
        ObfuscatedStringHolder.CallSiteCache call = ObfuscatedStringHolder.CallSiteCache.cells.get(1);
        if (call == null) {
            try {
                call = ObfuscatedStringHolder.CallSiteCache.keep(1, MethodHandles.lookup().findStatic(ObfuscatedStringHolder.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                call = ObfuscatedStringHolder.CallSiteCache.keep(1, null, ObfuscatedStringHolder.CallSiteCache.failure(error));
            } catch (LinkageError error) {
                call = ObfuscatedStringHolder.CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) call.get();
    }
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }
    private static MethodType stringSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }
    private static String linkedString1(int p0, long p1) {
        ObfuscatedStringHolder.CallSiteCache call = ObfuscatedStringHolder.CallSiteCache.cells.get(2);
        if (call == null) {
            try {
                call = ObfuscatedStringHolder.CallSiteCache.keep(2, ObfuscatedStringHolder.CallSiteCache.site(linkedHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                call = ObfuscatedStringHolder.CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) call.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw ObfuscatedStringHolder.CallSiteCache.pass(thrown);
        }
    }
    private static String linkedString2(int p0, long p1) {
        ObfuscatedStringHolder.CallSiteCache call = ObfuscatedStringHolder.CallSiteCache.cells.get(3);
        if (call == null) {
            try {
                call = ObfuscatedStringHolder.CallSiteCache.keep(3, ObfuscatedStringHolder.CallSiteCache.site(linkedHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                call = ObfuscatedStringHolder.CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) call.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw ObfuscatedStringHolder.CallSiteCache.pass(thrown);
        }
    }
    private static String linkedString3(int p0, long p1) {
        ObfuscatedStringHolder.CallSiteCache call = ObfuscatedStringHolder.CallSiteCache.cells.get(4);
        if (call == null) {
            try {
                call = ObfuscatedStringHolder.CallSiteCache.keep(4, ObfuscatedStringHolder.CallSiteCache.site(linkedHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                call = ObfuscatedStringHolder.CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) call.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw ObfuscatedStringHolder.CallSiteCache.pass(thrown);
        }
    }
    private static String linkedString4(int p0, long p1) {
        ObfuscatedStringHolder.CallSiteCache call = ObfuscatedStringHolder.CallSiteCache.cells.get(5);
        if (call == null) {
            try {
                call = ObfuscatedStringHolder.CallSiteCache.keep(5, ObfuscatedStringHolder.CallSiteCache.site(linkedHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                call = ObfuscatedStringHolder.CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) call.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw ObfuscatedStringHolder.CallSiteCache.pass(thrown);
        }
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<ObfuscatedStringHolder.CallSiteCache> cells = new AtomicReferenceArray<>(6);
        final Object value;
        final LinkageError error;
        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }
        static ObfuscatedStringHolder.CallSiteCache keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new ObfuscatedStringHolder.CallSiteCache(value, error));
            return cells.get(slot);
        }
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }
        static Object site(MethodHandle boot, Object... args) {
            try {
                Object result = boot.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }
        static Object constant(MethodHandle boot, Object... args) {
            try {
                if (boot.type().parameterCount() < 2 || boot.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(boot.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                result = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(error.getMessage());
            }
            result.initCause(error.getCause() == null ? error : error.getCause());
            return result;
        }
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
