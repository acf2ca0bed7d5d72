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

public class EncryptedStringHolder {

    static int[] keys;
    static int keyWordA;
    static long keyLongA;
    static int maskValueA;
    static int shiftValueA;
    static long keyLongB;
    static int keyWordB;
    static long keyLongC;
    static long keyLongD;
    static int keyWordC;
    static int shiftValueB;
    static int keyWordD;
    static int keyWordE;
    static int encodedTableSize;
    static long keyLongE;
    static int keyWordF;
    static long keyLongF;
    static int decodedTableSize;
    static long rawSeedKey;
    static int keyWordG;
    static long keyLongG;
    static int maskValueC;
    static long keyLongH;
    static int shiftValueC;
    static int keyWordH;
    static long keyLongI;
    static int maskFlagA;
    static long keyLongJ;
    static long keyLongK;
    static long keyLongL;
    static int keyWordI;
    static long keyLongM;
    static int shiftValueD;
    static String[] decryptedStrings;
    static String[] encodedStrings;

    static {
        initKeys();
        keyWordA = Integer.reverse(keys[0]);
        keyWordF = Integer.reverse(keys[1]);
        keyLongK = Long.reverse(-8517972592952648459L);
        maskValueA = Integer.reverse(Integer.MIN_VALUE);
        shiftValueA = keys[1] >>> keys[2] | keys[1] << (keys[2] ^ keys[1]) + keys[3];
        keyLongH = Long.reverse(-8517972592952648459L);
        keyWordH = Integer.reverse(keys[4]);
        shiftValueB = keys[1] >>> keys[5] | keys[1] << (keys[5] ^ keys[1]) + keys[3];
        keyLongF = Long.reverse(-8517972592952648459L);
        maskFlagA = (keys[6] >>> keys[7] | keys[6] << -keys[7]) & keys[1];
        keyLongG = Long.reverse(-5635668831435531019L);
        keyLongM = Long.reverse(4035225266123964416L);
        keyWordE = Integer.reverse(keys[8]);
        keyWordD = Integer.reverse(keys[1]);
        keyLongB = Long.reverse(-8517972592952648459L);
        keyWordB = Integer.reverse(keys[9]);
        keyLongL = Long.reverse(-8517972592952648459L);
        keyWordC = Integer.reverse(keys[10]);
        keyLongE = Long.reverse(-8517972592952648459L);
        shiftValueC = keys[11] >>> keys[12] | keys[11] << -keys[12];
        maskValueC = Integer.reverse(keys[1]);
        keyLongJ = Long.reverse(-8517972592952648459L);
        keyWordI = Integer.reverse(keys[13]);
        keyLongA = Long.reverse(-8517972592952648459L);
        keyWordG = Integer.reverse(keys[14]);
        keyLongC = Long.reverse(-5635668831435531019L);
        keyLongD = Long.reverse(4035225266123964416L);
        shiftValueD = keys[15] >>> keys[16] | keys[15] << (keys[16] ^ keys[1]) + keys[3];
        keyLongI = Long.reverse(-8517972592952648459L);
        decodedTableSize = keys[17] >>> keys[18] | keys[17] << (keys[18] ^ keys[1]) + keys[3];
        encodedTableSize = (keys[19] >>> keys[20] | keys[19] << (keys[20] ^ keys[1]) + keys[3]) & keys[1];
        decryptedStrings = new String[decodedTableSize];
        encodedStrings = new String[encodedTableSize];
        initEncodedStrings();
    }

    /**
     * Decrypts the encoded string at the given index once and caches the result.
     */
    private static String decryptString(int idx, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException  {

        seed = seed ^ 0x1cL ^ 0x997f69bffd32ed2L;
        if (decryptedStrings[idx] == null) {
            Cipher crypt;
            SecretKeyFactory keyFactory;

            try {
                crypt = Cipher.getInstance(StringDecoder7.A("", (byte) 58, 65));
                keyFactory = SecretKeyFactory.getInstance(StringDecoder7.B("", (byte) 58, 66));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 58, 69));
            }

            if (StringDecoder7.E("", (byte) 58, 69).length()
                    < StringDecoder7.D("", (byte) 58, 68).length()) {
                return null;
            }
            byte[] desKey = new byte[keys[21]];
            desKey[keys[0]] = (byte) (seed >>> keys[22]);
            for (int i = keys[3]; i < keys[21]; i++) {
                desKey[i] = (byte) (seed << i * keys[21] >>> keys[22]);
            }

            crypt.init(keys[23], keyFactory.generateSecret(new DESKeySpec(desKey)),
                    new IvParameterSpec(new byte[keys[21]]));
            decryptedStrings[idx] = new String(
                    crypt.doFinal(Base64.getDecoder().decode(encodedStrings[idx])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[idx];
    }

    public static void migrateAccountFiles(nLogin plugin) {
        EncryptedStore storeEditor = plugin.getConfiguration().getCache();

        String tryV4 = storeEditor.get(linkedString0(keyWordA & keyWordF, keyLongK));
        if (tryV4 != null) {
            storeEditor.put(callSite2(maskValueA & shiftValueA, keyLongH), tryV4)
                    .remove(callSite1(keyWordH & shiftValueB, keyLongF))
                    .save();
        }

        String usersIp = storeEditor.get(callSite3(maskFlagA, keyLongG ^ keyLongM));
        if (usersIp != null
                && !storeEditor.containsKey(callSite4(keyWordE & keyWordD, keyLongB))
                && !storeEditor.containsKey(callSite5(keyWordB, keyLongL))) {
            storeEditor.put(callSite8(keyWordC, keyLongE), usersIp)
                    .put(callSite7(shiftValueC & maskValueC, keyLongJ), usersIp)
                    .remove(callSite6(keyWordI, keyLongA))
                    .save();
        }

        File login = new File(plugin.getDataFolder(), callSite10(keyWordG, keyLongC ^ keyLongD));
        File passwords = new File(plugin.getDataFolder(), callSite9(shiftValueD, keyLongI));
        login.renameTo(passwords);
    }

    /**
     * Links a call site to a static method of this class.
     */
    static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        Object site;
        try {
            site = new MutableCallSite(lookup
                    .findStatic(EncryptedStringHolder.class, StringDecoder7.B("", (byte) 55, 66),
                            MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 55, 67), EncryptedStringHolder.class.getClassLoader()))
                    .asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(
                    StringDecoder7.A("", (byte) 55, 65) + name + StringDecoder7.A("", (byte) 55, 65) + type.toString(),
                    ex);
        }
        return site;
    }

    static void initEncodedStrings() {
        try {
            rawSeedKey = -5820109283271355507L;
            long seed = rawSeedKey ^ 0x997f69bffd32ed2L;
            Cipher crypt = Cipher.getInstance(StringDecoder7.C("", (byte) 116, 67));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.A("", (byte) 116, 65));
            byte[] desKey = new byte[keys[21]];
            desKey[keys[0]] = (byte) (seed >>> keys[22]);
            for (int i = keys[3]; i < keys[21]; i++) {
                desKey[i] = (byte) (seed << i * keys[21] >>> keys[22]);
                if (StringDecoder7.A("", (byte) 116, 65).length()
                        <= -StringDecoder7.C("", (byte) 116, 67).length()) {
                    return;
                }
            }
            crypt.init(keys[23], keyFactory.generateSecret(new DESKeySpec(desKey)),
                    new IvParameterSpec(new byte[keys[21]]));
            int caseCount = keys[3];
            for (int i = keys[0]; i < caseCount; i++) {
                switch (i) {
                    case 0: {
                        encodedStrings[keys[0]] = StringDecoder7.C("", (byte) 116, 67);
                        encodedStrings[keys[3]] = StringDecoder7.C("", (byte) 116, 67);
                        encodedStrings[keys[23]] = StringDecoder7.D("", (byte) 116, 68);
                        encodedStrings[keys[24]] = StringDecoder7.C("", (byte) 116, 67);
                        encodedStrings[keys[25]] = StringDecoder7.B("", (byte) 116, 66);
                        encodedStrings[keys[26]] = StringDecoder7.E("", (byte) 116, 69);
                        encodedStrings[keys[27]] = StringDecoder7.F("", (byte) 116, 70);
                        encodedStrings[keys[28]] = StringDecoder7.D("", (byte) 116, 68);
                        encodedStrings[keys[21]] = StringDecoder7.C("", (byte) 116, 67);
                        encodedStrings[keys[29]] = StringDecoder7.A("", (byte) 116, 65);
                        encodedStrings[keys[30]] = StringDecoder7.E("", (byte) 116, 69);
                        if (((0x6f ^ 0x51) & ~(0x7e ^ 0x40))
                                >= StringDecoder7.D("", (byte) 116, 68).length()) {
                            return;
                        }
                        break;
                    }
                    case 1: {
                        encodedStrings[keys[0]] = StringDecoder7.C("", (byte) 116, 67);
                        encodedStrings[keys[3]] = StringDecoder7.E("", (byte) 116, 69);
                        encodedStrings[keys[23]] = StringDecoder7.F("", (byte) 116, 70);
                        encodedStrings[keys[24]] = StringDecoder7.F("", (byte) 116, 70);
                        encodedStrings[keys[25]] = StringDecoder7.C("", (byte) 116, 67);
                        encodedStrings[keys[26]] = StringDecoder7.F("", (byte) 116, 70);
                        encodedStrings[keys[27]] = StringDecoder7.A("", (byte) 116, 65);
                        encodedStrings[keys[28]] = StringDecoder7.F("", (byte) 116, 70);
                        encodedStrings[keys[21]] = StringDecoder7.B("", (byte) 116, 66);
                        encodedStrings[keys[29]] = StringDecoder7.A("", (byte) 116, 65);
                        encodedStrings[keys[30]] = StringDecoder7.E("", (byte) 116, 69);
                        if (((32 + 90 - 19 + 28 ^ 154 + 51 - 64 + 51) & (0x31 ^ 0x1b ^ (0x7e ^ 0x17)
                                ^ -StringDecoder7.B("", (byte) 116, 66).length()) & ((0x27 ^ 0x3a ^ (0x89 ^ 0x92)) & (0x7b ^ 0xf
                                ^ (9 ^ 0x7b)
                                ^ -StringDecoder7.D("", (byte) 116, 68).length())
                                ^ -StringDecoder7.F("", (byte) 116, 70).length())) != 0) {
                            return;
                        }
                        break;
                    }
                    case 2: {
                        encodedStrings[keys[0]] = StringDecoder7.A("", (byte) 116, 65);
                        if (-StringDecoder7.B("", (byte) 116, 66).length() >= 0) {
                            return;
                        }
                        break;
                    }
                    case 4:
                        encodedStrings[keys[0]] = StringDecoder7.B("", (byte) 116, 66);
                        break;
                    default:
                        break;
                }
            }
            if (StringDecoder7.F("", (byte) 116, 70).length()
                    < StringDecoder7.A("", (byte) 116, 65).length()) {
                return;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    static void initKeys() {
        keys = new int[31];
        keys[0] = (0x53 ^ 0x14) & ~(3 ^ 0x44);
        keys[1] = -StringDecoder7.A("", (byte) 53, 65).length();
        keys[2] = 14 + 105 - 23 + 45 ^ 36 + 168 - 126 + 106;
        keys[3] = StringDecoder7.B("", (byte) 53, 66).length();
        keys[4] = 0x4000271c &~ 0x271c;
        keys[5] = 123 + 228 - 317 + 200;
        keys[6] = 0xa3 ^ 0xba ^ (0x7f ^ 0x6a);
        keys[7] = 0xb6 ^ 0x94;
        keys[8] = -(~0x4436 & 0x7db7) & (~0x403f & 0x200079bf);
        keys[9] = -(-(~0x40 & 0x2ad3) & (~0x1464 & 0x60003ef6));
        keys[10] = -(~0x44 & 0x29fe) & (~0x606 & 0x60002fbf);
        keys[11] = 135 + 34 - 40 + 8 + (0x1a ^ 0x5b) - (115 + 44 - 122 + 159) + (73 + 103 - 1 + 43);
        keys[12] = 132 + 68 - 114 + 47;
        keys[13] = -(~0x2006 & 0x3a06) & (~0x2600 & 0x10003fff);
        keys[14] = -(~0x2e69 & 0x70002e69);
        keys[15] = ~0x7c4a & 0x7eca;
        keys[16] = 57 + 79 - -28 + 34;
        keys[17] = -(-(~0x108 & 0x737f) & (~0xd89 & 0x50007fff));
        keys[18] = 69 + 139 - 75 + 14 ^ 143 + 50 - 80 + 62;
        keys[19] = ~0x51ee & 0x58051ee;
        keys[20] = 39 + 56 - 52 + 199 ^ 27 + 44 - -25 + 101;
        keys[21] = 0xd3 ^ 0xa4 ^ 22 + 46 - 33 + 92;
        keys[22] = 0xa1 ^ 0x99;
        keys[23] = StringDecoder7.D("", (byte) 53, 68).length();
        keys[24] = StringDecoder7.A("", (byte) 53, 65).length();
        keys[25] = 0x53 ^ 0x57;
        keys[26] = 4 + 49 - -3 + 100 ^ 95 + 52 - 42 + 48;
        keys[27] = 0x19 ^ 0x44 ^ (0xf3 ^ 0xa8);
        keys[28] = 0x7d ^ 0x5f ^ (0x91 ^ 0xb4);
        keys[29] = 8 ^ 1;
        keys[30] = 28 + 4 - -90 + 23 ^ 89 + 126 - 153 + 93;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String linkedString0(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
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
                        .findStatic(EncryptedStringHolder.class, "", bootstrapType()),
                        null);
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

    private static String callSite1(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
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

    private static String callSite2(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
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

    private static String callSite3(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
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

    private static String callSite4(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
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

    private static String callSite5(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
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

    private static String callSite6(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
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

    private static String callSite7(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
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

    private static String callSite8(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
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

    private static String callSite9(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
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

    private static String callSite10(int index, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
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

    /**
     * Lazily linked call sites and handles, one cell each.
     */
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(12);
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
}
