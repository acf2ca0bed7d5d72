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

/**
 * One database section of an import source's configuration file (LegacyAuthDatabase): its kind, four
 * texts, a number and a file's name; {@link #toString()} joins them with texts that are decrypted on
 * first use.
 */
class EncryptedStringPool {

    private static long seedC;
    private static long seedD;
    private static long seedG;
    private static long seedI;
    private static long seedJ;
    private static long seedL;
    private static long seedM;
    private static long seedP;
    private static long seedR;
    private static long seedS;
    private static long seedU;
    private static long seedV;
    private static long seedZ;
    private static int cacheSize;
    private static int tableSize;
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;

    final Author context;
    final String prefix;
    final String infix;
    final String middle;
    final String label;
    final int index;
    final String postfix;

    EncryptedStringPool(Author context, String prefix, String infix, String middle, String label, int index, String postfix) {
        this.context = context;
        this.prefix = prefix;
        this.infix = infix;
        this.middle = middle;
        this.label = label;
        this.index = index;
        this.postfix = postfix;
    }

    public static DatabaseInfoBuilder create() {
        return new DatabaseInfoBuilder();
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(EncryptedStringPool.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 14, 68), EncryptedStringPool.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 14, 70) + name + StringDecoder7.E("", (byte) 14, 69) + type.toString(), e);
        }
    }

    @Override
    public String toString() {
        return site0(keyA & maskB, seedD) + context + site1(keyE & maskF, seedG) + prefix + site2(maskH, seedI ^ seedJ) + infix + site3(maskK, seedL ^ seedM) + middle + site4(maskN & maskO, seedP) + label + site5(maskQ, seedR ^ seedS) + index + site6(maskT, seedU ^ seedV) + postfix + site7(maskX & maskY, seedZ);
    }

    static {
        maskB = Integer.reverse(-1);
        seedD = Long.reverse(-4468136713192036019L);
        keyE = (4 >>> 98 | 4 << ~98 + 1) & ~0;
        maskF = -1 >>> 175 | -1 << -175;
        seedG = Long.reverse(-4468136713192036019L);
        maskH = 512 >>> 136 | 512 << ~136 + 1;
        seedI = Long.reverse(1008240433690487117L);
        seedJ = Long.reverse(-3746994889972252672L);
        maskK = Integer.reverse(-1073741824);
        seedL = Long.reverse(1008240433690487117L);
        seedM = Long.reverse(-3746994889972252672L);
        maskN = (65536 >>> 206 | 65536 << ~206 + 1) & ~0;
        maskO = Integer.reverse(-1);
        seedP = Long.reverse(-4468136713192036019L);
        maskQ = (1073741825 >>> 158 | 1073741825 << -158) & ~0;
        seedR = Long.reverse(1008240433690487117L);
        seedS = Long.reverse(-3746994889972252672L);
        maskT = Integer.reverse(1610612736);
        seedU = Long.reverse(1008240433690487117L);
        seedV = Long.reverse(-3746994889972252672L);
        maskX = (28 >>> 130 | 28 << ~130 + 1) & ~0;
        maskY = Integer.reverse(-1);
        seedZ = Long.reverse(-4468136713192036019L);
        cacheSize = (1 >>> 29 | 1 << ~29 + 1) & ~0;
        tableSize = 4194304 >>> 51 | 4194304 << ~51 + 1;
        try {
            decryptedStrings = new String[cacheSize];
            encryptedStrings = new String[tableSize];
            initTables();
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    private static void initTables() throws Exception {
        seedC = -5578426924180455504L;
        long k = seedC ^ 0x87220702c2019aadL;
        Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        byte[] DES_key = new byte[8];
        DES_key[0] = (byte) (k >>> 56);
        for (int i = 1; i < 8; ++i) {
            DES_key[i] = (byte) (k << i * 8 >>> 56);
        }
        cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(DES_key)), new IvParameterSpec(new byte[8]));
        int leng = 1;
        for (int m = 0; m < leng; ++m) {
            switch (m) {
                case 0: {
                    encryptedStrings[0] = StringDecoder7.D("", (byte) 103, 68);
                    encryptedStrings[1] = StringDecoder7.D("", (byte) 103, 68);
                    encryptedStrings[2] = StringDecoder7.F("", (byte) 103, 70);
                    encryptedStrings[3] = StringDecoder7.F("", (byte) 103, 70);
                    encryptedStrings[4] = StringDecoder7.E("", (byte) 103, 69);
                    encryptedStrings[5] = StringDecoder7.F("", (byte) 103, 70);
                    encryptedStrings[6] = StringDecoder7.A("", (byte) 103, 65);
                    encryptedStrings[7] = StringDecoder7.A("", (byte) 103, 65);
                    break;
                }
                case 1: {
                    encryptedStrings[0] = StringDecoder7.F("", (byte) 103, 70);
                    encryptedStrings[1] = StringDecoder7.D("", (byte) 103, 68);
                    encryptedStrings[2] = StringDecoder7.F("", (byte) 103, 70);
                    encryptedStrings[3] = StringDecoder7.E("", (byte) 103, 69);
                    encryptedStrings[4] = StringDecoder7.C("", (byte) 103, 67);
                    encryptedStrings[5] = StringDecoder7.B("", (byte) 103, 66);
                    encryptedStrings[6] = StringDecoder7.D("", (byte) 103, 68);
                    encryptedStrings[7] = StringDecoder7.E("", (byte) 103, 69);
                    break;
                }
                case 2: {
                    encryptedStrings[0] = StringDecoder7.B("", (byte) 103, 66);
                    break;
                }
                case 4: {
                    encryptedStrings[0] = StringDecoder7.C("", (byte) 103, 67);
                }
            }
        }
    }

    private static int keyA;
    private static int keyE;
    private static int maskB;
    private static int maskF;
    private static int maskH;
    private static int maskK;
    private static int maskN;
    private static int maskO;
    private static int maskQ;
    private static int maskT;
    private static int maskX;
    private static int maskY;

    static {
        keyA = Integer.reverse(0);
    }

    // The bootstrap method finds this method by its name, so the name must stay.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key = key ^ 0x33L ^ 0x87220702c2019aadL;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 125, 70));
            }
            byte[] DES_key = new byte[8];
            DES_key[0] = (byte) (key >>> 56);
            for (int k = 1; k < 8; ++k) {
                DES_key[k] = (byte) (key << k * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(DES_key)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String site0(int index, long key) {
        CallSiteLinkage cache = CallSiteLinkage.cells
                .get(0);
        if (cache == null) {
            try {
                MethodHandle link = linkHandle0();
                Object site = CallSiteLinkage.site(link, MethodHandles.lookup(), "", type1());
                cache = CallSiteLinkage.keep(0, site, null);
            } catch (LinkageError link) {
                cache = CallSiteLinkage.keep(0, null, link);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodHandle linkHandle0() {
        CallSiteLinkage cache = CallSiteLinkage.cells
                .get(1);
        if (cache == null) {
            try {
                MethodHandle h = MethodHandles.lookup().findStatic(EncryptedStringPool.class, "", type0());
                cache = CallSiteLinkage.keep(1, h, null);
            } catch (ReflectiveOperationException e) {
                cache = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError link) {
                cache = CallSiteLinkage.keep(1, null, link);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static MethodType type0() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType type1() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(9);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError link) {
            this.value = value;
            this.error = link;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError link) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, link));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle boot, Object... args) {
            try {
                Object site = boot.invokeWithArguments(args);
                if (!(site instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) site).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle boot, Object... args) {
            try {
                if (boot.type().parameterCount() < 2 || boot.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(boot.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError)
                return (LinkageError) cause.getCause();
            LinkageError link = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException)
                link = new IllegalAccessError(cause.getMessage());
            if (cause instanceof NoSuchMethodException)
                link = new NoSuchMethodError(cause.getMessage());
            if (cause instanceof NoSuchFieldException)
                link = new NoSuchFieldError(cause.getMessage());
            link.initCause(cause.getCause() == null ? cause : cause.getCause());
            return link;
        }

        static <T extends Throwable> RuntimeException pass(Throwable cause) throws T {
            throw (T) cause;
        }
    }

    private static String site1(int index, long key) {
        CallSiteLinkage cache = CallSiteLinkage.cells
                .get(2);
        if (cache == null) {
            try {
                MethodHandle link = linkHandle0();
                Object site = CallSiteLinkage.site(link, MethodHandles.lookup(), "", type1());
                cache = CallSiteLinkage.keep(2, site, null);
            } catch (LinkageError link) {
                cache = CallSiteLinkage.keep(2, null, link);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String site2(int index, long key) {
        CallSiteLinkage cache = CallSiteLinkage.cells
                .get(3);
        if (cache == null) {
            try {
                MethodHandle link = linkHandle0();
                Object site = CallSiteLinkage.site(link, MethodHandles.lookup(), "", type1());
                cache = CallSiteLinkage.keep(3, site, null);
            } catch (LinkageError link) {
                cache = CallSiteLinkage.keep(3, null, link);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String site3(int index, long key) {
        CallSiteLinkage cache = CallSiteLinkage.cells
                .get(4);
        if (cache == null) {
            try {
                MethodHandle link = linkHandle0();
                Object site = CallSiteLinkage.site(link, MethodHandles.lookup(), "", type1());
                cache = CallSiteLinkage.keep(4, site, null);
            } catch (LinkageError link) {
                cache = CallSiteLinkage.keep(4, null, link);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String site4(int index, long key) {
        CallSiteLinkage cache = CallSiteLinkage.cells
                .get(5);
        if (cache == null) {
            try {
                MethodHandle link = linkHandle0();
                Object site = CallSiteLinkage.site(link, MethodHandles.lookup(), "", type1());
                cache = CallSiteLinkage.keep(5, site, null);
            } catch (LinkageError link) {
                cache = CallSiteLinkage.keep(5, null, link);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String site5(int index, long key) {
        CallSiteLinkage cache = CallSiteLinkage.cells
                .get(6);
        if (cache == null) {
            try {
                MethodHandle link = linkHandle0();
                Object site = CallSiteLinkage.site(link, MethodHandles.lookup(), "", type1());
                cache = CallSiteLinkage.keep(6, site, null);
            } catch (LinkageError link) {
                cache = CallSiteLinkage.keep(6, null, link);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String site6(int index, long key) {
        CallSiteLinkage cache = CallSiteLinkage.cells
                .get(7);
        if (cache == null) {
            try {
                MethodHandle link = linkHandle0();
                Object site = CallSiteLinkage.site(link, MethodHandles.lookup(), "", type1());
                cache = CallSiteLinkage.keep(7, site, null);
            } catch (LinkageError link) {
                cache = CallSiteLinkage.keep(7, null, link);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String site7(int index, long key) {
        CallSiteLinkage cache = CallSiteLinkage.cells
                .get(8);
        if (cache == null) {
            try {
                MethodHandle link = linkHandle0();
                Object site = CallSiteLinkage.site(link, MethodHandles.lookup(), "", type1());
                cache = CallSiteLinkage.keep(8, site, null);
            } catch (LinkageError link) {
                cache = CallSiteLinkage.keep(8, null, link);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }
}
