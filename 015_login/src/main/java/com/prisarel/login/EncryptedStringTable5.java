package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class EncryptedStringTable5 extends CommandBase {
    private static int shiftedIntOne;
    private static long longMaskOne;
    private static int flagSecond;
    private static long longKeyB;
    private static long longMaskTwo;
    private static int intMaskTwo;
    private static int intMaskThree;
    private static long longKeyC;
    private static long longKeyD;
    private static int encryptedStringCount;
    private static long longKeyE;
    private static int siteIndexTwo;
    private static int[] constantTable;
    private static long longMaskFour;
    private static int intMaskFour;
    private static long longKeyF;
    private static int intMaskFive;
    private static int intMaskSix;
    private static int intMaskSeven;
    private static int intMaskEight;
    private static int siteIndexOne;
    private static String[] decryptedStringCache;
    private static int zeroIndex;
    private static int listSize;
    private static int intMaskNine;
    private static String[] encryptedStrings;
    private static long longKeyG;
    private static long longMaskFive;
    private static int flagFirst;
    private static long longKeyH;
    private static long longKeyI;
    private static int intMaskTen;
    private static long longKeyJ;
    private static long longMaskSix;
    private static int intMaskEleven;
    private static int decryptedStringSize;
    private static int siteIndexThree;
    private static long longKeyA;
    private static long longMaskThree;
    private static long keySeed;

    static {
        initConstantTable();
        siteIndexOne = Integer.reverse(constantTable[0]);
        longKeyG = Long.reverse(-1078627261367850226L);
        longKeyH = Long.reverse(4899916394579099648L);
        siteIndexTwo = Integer.reverse(Integer.MIN_VALUE);
        longKeyJ = Long.reverse(-1078627261367850226L);
        longKeyB = Long.reverse(4899916394579099648L);
        listSize = (constantTable[1] >>> constantTable[2]
                | constantTable[1] << (constantTable[2] ^ constantTable[3]) + constantTable[4]) & constantTable[3];
        zeroIndex = constantTable[0] >>> constantTable[5] | constantTable[0] << -constantTable[5];
        siteIndexThree = Integer.reverse(constantTable[6]);
        longKeyI = Long.reverse(-1078627261367850226L);
        longKeyE = Long.reverse(4899916394579099648L);
        flagFirst = Integer.reverse(constantTable[0]);
        flagSecond = Integer.reverse(Integer.MIN_VALUE);
        intMaskFour = (constantTable[7] >>> constantTable[8]
                | constantTable[7] << (constantTable[8] ^ constantTable[3]) + constantTable[4]) & constantTable[3];
        longMaskOne = Long.reverse(-5402082903643526386L);
        intMaskThree = Integer.reverse(constantTable[9]);
        longKeyA = Long.reverse(-5402082903643526386L);
        intMaskTen = constantTable[10] >>> constantTable[11]
                | constantTable[10] << (constantTable[11] ^ constantTable[3]) + constantTable[4];
        intMaskSeven = constantTable[3] >>> constantTable[12]
                | constantTable[3] << (constantTable[12] ^ constantTable[3]) + constantTable[4];
        longMaskThree = Long.reverse(-5402082903643526386L);
        intMaskSix = Integer.reverse(constantTable[7]);
        intMaskEleven = (constantTable[3] >>> constantTable[13] | constantTable[3] << -constantTable[13])
                & constantTable[3];
        longMaskSix = Long.reverse(-5402082903643526386L);
        intMaskTwo = (constantTable[14] >>> constantTable[15]
                | constantTable[14] << (constantTable[15] ^ constantTable[3]) + constantTable[4]) & constantTable[3];
        longMaskFive = Long.reverse(-5402082903643526386L);
        intMaskEight = Integer.reverse(constantTable[16]);
        longKeyF = Long.reverse(-1078627261367850226L);
        longKeyD = Long.reverse(4899916394579099648L);
        intMaskFive = Integer.reverse(constantTable[17]);
        intMaskNine = Integer.reverse(constantTable[3]);
        longKeyC = Long.reverse(-5402082903643526386L);
        shiftedIntOne = constantTable[18] >>> constantTable[19] | constantTable[18] << -constantTable[19];
        longMaskTwo = Long.reverse(-1078627261367850226L);
        longMaskFour = Long.reverse(4899916394579099648L);
        decryptedStringSize = Integer.reverse(constantTable[20]);
        encryptedStringCount = Integer.reverse(constantTable[20]);
        decryptedStringCache = new String[decryptedStringSize];
        encryptedStrings = new String[encryptedStringCount];
        try {
            initEncryptedStrings();
        } catch (GeneralSecurityException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    // Derives a DES key from the seed and fills the table of Base64 encoded, encrypted strings.
    private static void initEncryptedStrings() throws InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        keySeed = 8131170641460060303L;
        long l = keySeed ^ 0x9a50cc8b6b44ec0dL;
        Cipher cipher = Cipher.getInstance(StringDecoder7.A("", (byte) 76, 65));
        SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.F("", (byte) 76, 70));
        byte[] arrayOfBytes = new byte[constantTable[21]];
        arrayOfBytes[constantTable[0]] = (byte) (l >>> constantTable[22]);
        int i = constantTable[4];
        while (i < constantTable[21]) {
            arrayOfBytes[i] = (byte) (l << i * constantTable[21] >>> constantTable[22]);
            i++;
            "".length();
            if (StringDecoder7.D("", (byte) 76, 68).length()
                    <= StringDecoder4.restore("", (byte) 76, 70).length()) {
                return;
            }
        }
        cipher.init(constantTable[23], secretKeyFactory.generateSecret(new DESKeySpec(arrayOfBytes)),
                new IvParameterSpec(new byte[constantTable[21]]));
        int rounds = constantTable[4];
        int round = constantTable[0];
        while (round < rounds) {
            switch (round) {
                case 0:
                    {
                        encryptedStrings[constantTable[0]] = StringDecoder7.A("", (byte) 76, 65);
                        encryptedStrings[constantTable[4]] = StringDecoder7.A("", (byte) 76, 65);
                        encryptedStrings[constantTable[23]] = StringDecoder7.A("", (byte) 76, 65);
                        encryptedStrings[constantTable[24]] = StringDecoder7.restore("", (byte) 76, 70);
                        encryptedStrings[constantTable[25]] = StringDecoder7.E("", (byte) 76, 69);
                        encryptedStrings[constantTable[26]] = StringDecoder7.E("", (byte) 76, 69);
                        encryptedStrings[constantTable[27]] = StringDecoder4.restore("", (byte) 76, 70);
                        encryptedStrings[constantTable[28]] = StringDecoder7.A("", (byte) 76, 65);
                        encryptedStrings[constantTable[21]] = StringDecoder7.D("", (byte) 76, 68);
                        encryptedStrings[constantTable[29]] = StringDecoder7.F("", (byte) 76, 70);
                        encryptedStrings[constantTable[30]] = StringDecoder7.D("", (byte) 76, 68);
                        "".length();
                        if (StringDecoder7.E("", (byte) 76, 69).length() == 0) {
                            return;
                        }
                        break;
                    }
                case 1:
                    {
                        encryptedStrings[constantTable[0]] = StringDecoder7.decipher("", (byte) 76, 66);
                        encryptedStrings[constantTable[4]] = StringDecoder4.unscramble("", (byte) 76, 67);
                        encryptedStrings[constantTable[23]] = StringDecoder7.A("", (byte) 76, 65);
                        encryptedStrings[constantTable[24]] = StringDecoder7.C("", (byte) 76, 67);
                        encryptedStrings[constantTable[25]] = StringDecoder7.E("", (byte) 76, 69);
                        encryptedStrings[constantTable[26]] = StringDecoder7.A("", (byte) 76, 65);
                        encryptedStrings[constantTable[27]] = StringDecoder7.D("", (byte) 76, 68);
                        encryptedStrings[constantTable[28]] = StringDecoder7.B("", (byte) 76, 66);
                        encryptedStrings[constantTable[21]] = StringDecoder7.F("", (byte) 76, 70);
                        encryptedStrings[constantTable[29]] = StringDecoder7.D("", (byte) 76, 68);
                        encryptedStrings[constantTable[30]] = StringDecoder7.D("", (byte) 76, 68);
                        "".length();
                        if (StringDecoder7.B("", (byte) 76, 66).length() > (0x96 ^ 0x92)) {
                            return;
                        }
                        break;
                    }
                case 2:
                    {
                        encryptedStrings[constantTable[0]] = StringDecoder7.A("", (byte) 76, 65);
                        "".length();
                        if (null != null) {
                            return;
                        }
                        break;
                    }
                case 4:
                    encryptedStrings[constantTable[0]] = StringDecoder4.decipher("", (byte) 76, 66);
                    break;
                default:
                    break;
            }
            round++;
            "".length();
            if (-StringDecoder7.D("", (byte) 76, 68).length()
                    != -StringDecoder7.D("", (byte) 76, 68).length()) {
                return;
            }
        }
        "".length();
        if (null != null) {
            return;
        }
    }

    // Decrypts the string at the given index once and caches the result.
    private static String decrypt(int i, long l) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = l ^ 0x22L ^ 0x9a50cc8b6b44ec0dL;
        if (decryptedStringCache[i] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(StringDecoder7.E("", (byte) 23, 69));
                secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.D("", (byte) 23, 68));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 23, 69));
            }
            "".length();
            if (-StringDecoder7.restore("", (byte) 23, 70).length() > 0) {
                return null;
            }
            byte[] arrayOfBytes = new byte[constantTable[21]];
            arrayOfBytes[constantTable[0]] = (byte) (key >>> constantTable[22]);
            int index = constantTable[4];
            while (index < constantTable[21]) {
                arrayOfBytes[index] = (byte) (key << index * constantTable[21] >>> constantTable[22]);
                index++;
                "".length();
                if ((((0x94 ^ 0x8f) & ~(0x10 ^ 0xb) ^ (0x4b ^ 0x71)) & (0x3d ^ 8 ^ (0x8f ^ 0x80)
                        ^ -StringDecoder7.B("", (byte) 23, 66).length())) > 0) {
                    return null;
                }
            }
            cipher.init(constantTable[23], secretKeyFactory.generateSecret(new DESKeySpec(arrayOfBytes)),
                    new IvParameterSpec(new byte[constantTable[21]]));
            decryptedStringCache[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[i])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStringCache[i];
    }

    private static void initConstantTable() {
        constantTable = new int[31];
        constantTable[0] = (0x41 ^ 0x47) & ~(0x98 ^ 0x9e);
        constantTable[1] = 27 + 110 - 66 + 121 ^ 6 + 72 - 40 + 90;
        constantTable[2] = 0x47 ^ 1;
        constantTable[3] = -StringDecoder7.A("", (byte) 85, 65).length();
        constantTable[4] = StringDecoder7.D("", (byte) 85, 68).length();
        constantTable[5] = (0x45 ^ 0x34) + (89 + 171 - 258 + 170) - (~0x2644 & 0x274d) + (106 + 118 - 66 + 4);
        constantTable[6] = ~0x7d54 & 0x40007d54;
        constantTable[7] = -(~0xc78 & 0x3fff) & (~0x4058 & 0x600073de);
        constantTable[8] = 0xd7 ^ 0xaa;
        constantTable[9] = -(~0x1210 & 0x77f5) & (~0x813 & 0x20006df7);
        constantTable[10] = ~0x2885 & 0xa02885;
        constantTable[11] = 58 + 121 - 96 + 49 + (0xf2 ^ 0x9d) - (39 + 172 - 114 + 103) + (85 + 115 - 116 + 86);
        constantTable[12] = 0x28 ^ 0x37 ^ (0x24 ^ 0x7f);
        constantTable[13] = 0x92 ^ 0x9b ^ (6 ^ 0x7e);
        constantTable[14] = ~0x5815 & 0x5f15;
        constantTable[15] = 188 + 148 - 201 + 65;
        constantTable[16] = ~0x654b & 0x1000654b;
        constantTable[17] = -(-(~0x6418 & 0x769d) & (~0x149 & 0x700013cd));
        constantTable[18] = -(~0x4000 & 0x7abc) & (~0x4144 & 0x1407bff);
        constantTable[19] = 0xf0 ^ 0xa5;
        constantTable[20] = -(~0x7b63 & 0x30007b63);
        constantTable[21] = 0x75 ^ 0x4a ^ (0xf1 ^ 0xc6);
        constantTable[22] = 0x34 ^ 0xc;
        constantTable[23] = StringDecoder7.D("", (byte) 85, 68).length();
        constantTable[24] = StringDecoder7.B("", (byte) 85, 66).length();
        constantTable[25] = 0xb2 ^ 0xb6;
        constantTable[26] = 0x39 ^ 0x3c;
        constantTable[27] = 0x6b ^ 0x6d;
        constantTable[28] = 114 + 26 - 95 + 125 ^ 148 + 92 - 219 + 152;
        constantTable[29] = 0x66 ^ 5 ^ (0x3e ^ 0x54);
        constantTable[30] = 0x7b ^ 0x37 ^ (0xca ^ 0x8c);
    }

    public EncryptedStringTable5(nLogin login) {
        super(login, callDecrypt0(siteIndexOne, longKeyG ^ longKeyH), callDecrypt1(siteIndexTwo, longKeyJ ^ longKeyB),
                Arrays.asList(buildListEntries()), flagFirst != 0, flagSecond != 0);
    }

    private static String[] buildListEntries() {
        String[] entries = new String[listSize];
        entries[zeroIndex] = callDecrypt2(siteIndexThree, longKeyI ^ longKeyE);
        return entries;
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(EncryptedStringTable5.class,
                    StringDecoder7.A("", (byte) 8, 65),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 8, 70),
                    EncryptedStringTable5.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(String.valueOf(new StringBuilder()
                    .append(StringDecoder7.B("", (byte) 8, 66)).append(name)
                    .append(StringDecoder7.D("", (byte) 8, 68))
                    .append(type.toString())), e);
        }
    }

    protected void execute(CommandSource sender, String[] args) {
        throw new AbstractMethodError();
    }

    private static String callDecrypt0(int i, long l) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, l);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1,
                        MethodHandles.lookup().findStatic(EncryptedStringTable5.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String callDecrypt1(int i, long l) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, l);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String callDecrypt2(int i, long l) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, l);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    // Lazily linked call sites and method handles, or the linkage error met while creating them.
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

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
