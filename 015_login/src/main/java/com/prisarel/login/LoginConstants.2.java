package com.prisarel.login;

import java.io.File;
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

public class LoginConstants {

    // Caches one resolved call site (or its linkage failure) per slot.
    private static final class CallLinkage {
        static final AtomicReferenceArray<CallLinkage> encLinks =
                new AtomicReferenceArray<>(12);

        final Object value;

        final LinkageError err;

        CallLinkage(Object value, LinkageError err) {
            this.value = value;
            this.err = err;
        }

        static CallLinkage keep(int id, Object value, LinkageError err) {
            encLinks.compareAndSet(id, null, new CallLinkage(value, err));
            return encLinks.get(id);
        }

        Object get() {
            if (err != null)
                throw err;
            return value;
        }

        static Object site(java.lang.invoke.MethodHandle boot, Object... args) {
            try {
                Object site = boot.invokeWithArguments(args);
                if (!(site instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite) site).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(java.lang.invoke.MethodHandle boot, Object... args) {
            try {
                if (boot.type().parameterCount() < 2)
                    throw new BootstrapMethodError();
                if (boot.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(boot.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError)
                return (LinkageError) e.getCause();
            LinkageError failure = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException)
                failure = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException)
                failure = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException)
                failure = new NoSuchFieldError(e.getMessage());
            failure.initCause((e.getCause() == null) ? e : e.getCause());
            return failure;
        }

        static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
            throw (T) e;
        }
    }

    private static Object bootstrapLinkage(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller
                    .findStatic(EncryptedStringHolder.class, HandleNameText.decode("", (byte) 41, 70),
                            MethodType.fromMethodDescriptorString(DescriptorText.decode("", (byte) 41, 65),
                                    EncryptedStringHolder.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(LinkErrorText.decode("", (byte) 41, 69)
                    + name + LinkErrorSuffixText.decode("", (byte) 41, 69) + type
                    .toString(), e);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallLinkage linkage = CallLinkage.encLinks.get(1);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(1, MethodHandles.lookup()
                        .findStatic(EncryptedStringHolder.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linkage = CallLinkage.keep(1, null, CallLinkage.failure(e));
            } catch (LinkageError e) {
                linkage = CallLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class,
                String.class, MethodType.class);
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    public static void migrateLegacyFiles(nLogin plugin) {
        AccountStore store = plugin.runtimeHelper().getStore();
        String oldPassword = store.getString(linkDecrypt0(EncryptedStringHolder.keyWordA &
                EncryptedStringHolder.keyWordF, EncryptedStringHolder.keyLongK));
        if (oldPassword != null) {
            store.put(linkDecrypt2(EncryptedStringHolder.maskValueA & EncryptedStringHolder.shiftValueA,
                    EncryptedStringHolder.keyLongH), oldPassword)
                    .remove(linkDecrypt1(EncryptedStringHolder.keyWordH & EncryptedStringHolder.shiftValueB,
                            EncryptedStringHolder.keyLongF))
                    .save();
        }
        String oldHash = store.getString(linkDecrypt3(EncryptedStringHolder.maskFlagA, EncryptedStringHolder.keyLongG ^ EncryptedStringHolder.keyLongJ));
        if (oldHash != null) {
            if (!store.containsKey(linkDecrypt4(EncryptedStringHolder.keyWordE &
                    EncryptedStringHolder.keyWordD, EncryptedStringHolder.keyLongB)) &&
                    !store.containsKey(linkDecrypt5(EncryptedStringHolder.keyWordB,
                            EncryptedStringHolder.keyLongL))) {
                store.put(linkDecrypt8(EncryptedStringHolder.keyWordC, EncryptedStringHolder.keyLongM), oldHash)
                        .put(linkDecrypt7(EncryptedStringHolder.shiftValueC & EncryptedStringHolder.maskValueC,
                                EncryptedStringHolder.keyLongE), oldHash)
                        .remove(linkDecrypt6(EncryptedStringHolder.keyWordI, EncryptedStringHolder.keyLongA))
                        .save();
            }
        }
        File oldCaptchaFolder = new File(plugin.getDataFolder(), linkDecrypt10(EncryptedStringHolder.keyWordG,
                EncryptedStringHolder.keyLongC ^ EncryptedStringHolder.keyLongD));
        File newCaptchaFolder = new File(plugin.getDataFolder(), linkDecrypt9(EncryptedStringHolder.shiftValueD,
                EncryptedStringHolder.keyLongI));
        oldCaptchaFolder.renameTo(newCaptchaFolder);
        "".length();
    }

    // Decrypts and caches the encoded string at index i with DES, keyed by the given long.
    private static String decryptString(int i, long mappings) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = mappings ^ 0x1cL ^ 0x997f69bffd32ed2L;
        if ((EncryptedStringHolder.decryptedStrings[i] == null)) {
            Cipher desCipher;
            SecretKeyFactory keyFactory;
            try {
                desCipher = Cipher.getInstance(CipherSpecText.decode("", (byte) 7, 65));
                keyFactory = SecretKeyFactory.getInstance(KeyFactoryText.decode("", (byte) 7, 68));
            } catch (Exception ex) {
                throw new RuntimeException(KeyFactoryText.unscramble("", (byte) 7, 70));
            }
            "".length();
            if (GuardText.decode("", (byte) 7, 67).length() >= BootstrapErrorText.unscramble("", (byte) 7, 69).length()) {
                long base = key >>> EncryptedStringHolder.keys[22];
                byte[] keyBytes = new byte[EncryptedStringHolder.keys[21]];
                keyBytes[EncryptedStringHolder.keys[0]] = (byte) base;
                for (int x = EncryptedStringHolder.keys[3]; x < EncryptedStringHolder.keys[21]; ++x) {
                    keyBytes[x] = (byte) (key << x * EncryptedStringHolder.keys[21] >>> EncryptedStringHolder.keys[22]);
                    "".length();
                    if ((0x8c ^ 0x89) <= 0) {
                        return null;
                    }
                }
                desCipher.init(EncryptedStringHolder.keys[23],
                        keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                        new IvParameterSpec(new byte[EncryptedStringHolder.keys[21]])
                );
                EncryptedStringHolder.decryptedStrings[i] = new String(desCipher.doFinal(Base64.getDecoder().decode(
                        EncryptedStringHolder.encodedStrings[i]
                )), StandardCharsets.UTF_8);
            }
        }
        return EncryptedStringHolder.decryptedStrings[i];
    }

    private static String linkDecrypt0(int enc, long id) {
        CallLinkage linkage = CallLinkage.encLinks.get(0);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(0, CallLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linkage = CallLinkage.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget()
                    .invokeExact(enc, id);
        } catch (Throwable e) {
            throw CallLinkage.pass(e);
        }
    }

    private static String linkDecrypt1(int enc, long id) {
        CallLinkage linkage = CallLinkage.encLinks.get(2);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(2, CallLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linkage = CallLinkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget()
                    .invokeExact(enc, id);
        } catch (Throwable e) {
            throw CallLinkage.pass(e);
        }
    }

    private static String linkDecrypt2(int enc, long id) {
        CallLinkage linkage = CallLinkage.encLinks.get(3);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(3, CallLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linkage = CallLinkage.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget()
                    .invokeExact(enc, id);
        } catch (Throwable e) {
            throw CallLinkage.pass(e);
        }
    }

    private static String linkDecrypt3(int enc, long id) {
        CallLinkage linkage = CallLinkage.encLinks.get(4);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(4, CallLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linkage = CallLinkage.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget()
                    .invokeExact(enc, id);
        } catch (Throwable e) {
            throw CallLinkage.pass(e);
        }
    }

    private static String linkDecrypt4(int enc, long id) {
        CallLinkage linkage = CallLinkage.encLinks.get(5);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(5, CallLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linkage = CallLinkage.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget()
                    .invokeExact(enc, id);
        } catch (Throwable e) {
            throw CallLinkage.pass(e);
        }
    }

    private static String linkDecrypt5(int enc, long id) {
        CallLinkage linkage = CallLinkage.encLinks.get(6);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(6, CallLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linkage = CallLinkage.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget()
                    .invokeExact(enc, id);
        } catch (Throwable e) {
            throw CallLinkage.pass(e);
        }
    }

    private static String linkDecrypt6(int enc, long id) {
        CallLinkage linkage = CallLinkage.encLinks.get(7);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(7, CallLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linkage = CallLinkage.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget()
                    .invokeExact(enc, id);
        } catch (Throwable e) {
            throw CallLinkage.pass(e);
        }
    }

    private static String linkDecrypt7(int enc, long id) {
        CallLinkage linkage = CallLinkage.encLinks.get(8);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(8, CallLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linkage = CallLinkage.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget()
                    .invokeExact(enc, id);
        } catch (Throwable e) {
            throw CallLinkage.pass(e);
        }
    }

    private static String linkDecrypt8(int enc, long id) {
        CallLinkage linkage = CallLinkage.encLinks.get(9);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(9, CallLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linkage = CallLinkage.keep(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget()
                    .invokeExact(enc, id);
        } catch (Throwable e) {
            throw CallLinkage.pass(e);
        }
    }

    private static String linkDecrypt9(int enc, long id) {
        CallLinkage linkage = CallLinkage.encLinks.get(10);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(10, CallLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linkage = CallLinkage.keep(10, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget()
                    .invokeExact(enc, id);
        } catch (Throwable e) {
            throw CallLinkage.pass(e);
        }
    }

    private static String linkDecrypt10(int enc, long id) {
        CallLinkage linkage = CallLinkage.encLinks.get(11);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(11, CallLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linkage = CallLinkage.keep(11, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget()
                    .invokeExact(enc, id);
        } catch (Throwable e) {
            throw CallLinkage.pass(e);
        }
    }

    private static int shiftValueB;

    private static int shiftValueC;

    private static int maskValueB;

    private static int maskValueC;

    private static int keyWordG;

    private static int keyWordB;

    private static long keyLongH;

    private static long keyLongJ;

    private static long keyLongL;

    private static long keyLongN;

    private static long keyLongC;

    private static int[] keys;

    private static long keyLongI;

    private static String[] encodedStrings;

    private static int maskValueA;

    private static long keyLongE;

    private static long keyLongF;

    private static int shiftValueD;

    private static int keyWordD;

    private static int keyWordE;

    private static long keyLongA;

    private static long keyLongM;

    private static int maskFlagA;

    private static int keyWordI;

    private static long keyLongD;

    private static int keyWordA;

    private static String[] decryptedStrings;

    private static long keyLongK;

    private static int keyWordH;

    private static int shiftValueA;

    private static long keyLongG;

    private static int keyWordC;

    static {
        EncryptedStringHolder.initConstants();
        EncryptedStringHolder.keyWordA = Integer.reverse(EncryptedStringHolder.keys[0]);
        EncryptedStringHolder.keyWordF = Integer.reverse(EncryptedStringHolder.keys[1]);
        EncryptedStringHolder.keyLongK = Long.reverse(-8517972592952648459L);
        EncryptedStringHolder.maskValueA = Integer.reverse(Integer.MIN_VALUE);
        EncryptedStringHolder.shiftValueA = (EncryptedStringHolder.keys[1] >>> EncryptedStringHolder.keys[2]) | (EncryptedStringHolder.keys[1] << (EncryptedStringHolder.keys[2] ^ EncryptedStringHolder.keys[1]) + EncryptedStringHolder.keys[3]);
        EncryptedStringHolder.keyLongH = Long.reverse(-8517972592952648459L);
        EncryptedStringHolder.keyWordH = Integer.reverse(EncryptedStringHolder.keys[4]);
        EncryptedStringHolder.shiftValueB = (EncryptedStringHolder.keys[1] >>> EncryptedStringHolder.keys[5]) | (EncryptedStringHolder.keys[1] << (EncryptedStringHolder.keys[5] ^ EncryptedStringHolder.keys[1]) + EncryptedStringHolder.keys[3]);
        EncryptedStringHolder.keyLongF = Long.reverse(-8517972592952648459L);
        EncryptedStringHolder.maskFlagA = ((EncryptedStringHolder.keys[6] >>> EncryptedStringHolder.keys[7]) | (EncryptedStringHolder.keys[6] << -EncryptedStringHolder.keys[7])) & EncryptedStringHolder.keys[1];
        EncryptedStringHolder.keyLongG = Long.reverse(-5635668831435531019L);
        EncryptedStringHolder.keyLongJ = Long.reverse(4035225266123964416L);
        EncryptedStringHolder.keyWordE = Integer.reverse(EncryptedStringHolder.keys[8]);
        EncryptedStringHolder.keyWordD = Integer.reverse(EncryptedStringHolder.keys[1]);
        EncryptedStringHolder.keyLongB = Long.reverse(-8517972592952648459L);
        EncryptedStringHolder.keyWordB = Integer.reverse(EncryptedStringHolder.keys[9]);
        EncryptedStringHolder.keyLongL = Long.reverse(-8517972592952648459L);
        EncryptedStringHolder.keyWordC = Integer.reverse(EncryptedStringHolder.keys[10]);
        EncryptedStringHolder.keyLongM = Long.reverse(-8517972592952648459L);
        EncryptedStringHolder.shiftValueC = EncryptedStringHolder.keys[11] >>> EncryptedStringHolder.keys[12] | EncryptedStringHolder.keys[11] << -EncryptedStringHolder.keys[12];
        EncryptedStringHolder.maskValueC = Integer.reverse(EncryptedStringHolder.keys[1]);
        EncryptedStringHolder.keyLongE = Long.reverse(-8517972592952648459L);
        EncryptedStringHolder.keyWordI = Integer.reverse(EncryptedStringHolder.keys[13]);
        EncryptedStringHolder.keyLongA = Long.reverse(-8517972592952648459L);
        EncryptedStringHolder.keyWordG = Integer.reverse(EncryptedStringHolder.keys[14]);
        EncryptedStringHolder.keyLongC = Long.reverse(-5635668831435531019L);
        EncryptedStringHolder.keyLongD = Long.reverse(4035225266123964416L);
        EncryptedStringHolder.shiftValueD = (EncryptedStringHolder.keys[15] >>> EncryptedStringHolder.keys[16]) | (EncryptedStringHolder.keys[15] << (EncryptedStringHolder.keys[16] ^ EncryptedStringHolder.keys[1]) + EncryptedStringHolder.keys[3]);
        EncryptedStringHolder.keyLongI = Long.reverse(-8517972592952648459L);
        EncryptedStringHolder.decodedTableSize = (EncryptedStringHolder.keys[17] >>> EncryptedStringHolder.keys[18]) | (EncryptedStringHolder.keys[17] << (EncryptedStringHolder.keys[18] ^ EncryptedStringHolder.keys[1]) + EncryptedStringHolder.keys[3]);
        EncryptedStringHolder.maskValueB = ((EncryptedStringHolder.keys[19] >>> EncryptedStringHolder.keys[20]) | (EncryptedStringHolder.keys[19] << (EncryptedStringHolder.keys[20] ^ EncryptedStringHolder.keys[1]) + EncryptedStringHolder.keys[3])) & EncryptedStringHolder.keys[1];
        EncryptedStringHolder.decryptedStrings = new String[EncryptedStringHolder.decodedTableSize];
        EncryptedStringHolder.encodedStrings = new String[EncryptedStringHolder.maskValueB];
        EncryptedStringHolder.initEncodedStrings();
    }

    private static void initConstants() {
        EncryptedStringHolder.keys = new int[31];
        EncryptedStringHolder.keys[0] = (0x53 ^ 0x14) & ~(3 ^ 0x44);
        EncryptedStringHolder.keys[1] = -StringDecoderM.decode("", (byte) 94, 67).length();
        EncryptedStringHolder.keys[2] = (14 + 105 - 23 + 45) ^ (36 + 168 - 126 + 106);
        EncryptedStringHolder.keys[3] = BootstrapErrorText.decode("", (byte) 94, 66).length();
        EncryptedStringHolder.keys[4] = ~0x271c & 0x4000271c;
        EncryptedStringHolder.keys[5] = (123 + 228 - 317 + 200);
        EncryptedStringHolder.keys[6] = 0xa3 ^ 0xba ^ (0x7f ^ 0x6a);
        EncryptedStringHolder.keys[7] = 0xb6 ^ 0x94;
        EncryptedStringHolder.keys[8] = -(~0x4436 & 0x7db7) & (~0x403f & 0x200079bf);
        EncryptedStringHolder.keys[9] = -(-(~0x40 & 0x2ad3) & (~0x1464 & 0x60003ef6));
        EncryptedStringHolder.keys[10] = -(~0x44 & 0x29fe) & (~0x606 & 0x60002fbf);
        EncryptedStringHolder.keys[11] = (135 + 34 - 40 + 8) + (0x1a ^ 0x5b) - (115 + 44 - 122 + 159) + (73 + 103 - 1 + 43);
        EncryptedStringHolder.keys[12] = 132 + 68 - 114 + 47;
        EncryptedStringHolder.keys[13] = -(~0x2006 & 0x3a06) & (~0x2600 & 0x10003fff);
        EncryptedStringHolder.keys[14] = -(~0x2e69 & 0x70002e69);
        EncryptedStringHolder.keys[15] = ~0x7c4a & 0x7eca;
        EncryptedStringHolder.keys[16] = 57 + 79 - -28 + 34;
        EncryptedStringHolder.keys[17] = -(-(~0x108 & 0x737f) & (~0xd89 & 0x50007fff));
        EncryptedStringHolder.keys[18] = (69 + 139 - 75 + 14) ^ (143 + 50 - 80 + 62);
        EncryptedStringHolder.keys[19] = ~0x51ee & 0x58051ee;
        EncryptedStringHolder.keys[20] = (39 + 56 - 52 + 199) ^ (27 + 44 - -25 + 101);
        EncryptedStringHolder.keys[21] = 0xd3 ^ 0xa4 ^ 22 + 46 - 33 + 92;
        EncryptedStringHolder.keys[22] = 0xa1 ^ 0x99;
        EncryptedStringHolder.keys[23] = StringDecoderH2.decode("", (byte) 94, 69).length();
        EncryptedStringHolder.keys[24] = StringDecoderF2.decode("", (byte) 94, 67).length();
        EncryptedStringHolder.keys[25] = 0x53 ^ 0x57;
        EncryptedStringHolder.keys[26] = (4 + 49 - -3 + 100) ^ (95 + 52 - 42 + 48);
        EncryptedStringHolder.keys[27] = (0x19 ^ 0x44) ^ (0xf3 ^ 0xa8);
        EncryptedStringHolder.keys[28] = (0x7d ^ 0x5f) ^ (0x91 ^ 0xb4);
        EncryptedStringHolder.keys[29] = 8 ^ 1;
        EncryptedStringHolder.keys[30] = (28 + 4 - -90 + 23) ^ (89 + 126 - 153 + 93);
    }
}
