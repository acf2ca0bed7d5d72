package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class StringDecoder12 extends AuthCommand5 {
    private static int argIndexB;
    private static String[] decodedStrings;
    private static int enabledFlagA;
    private static int argIndexC;
    private static int intKeyM;
    private static int argCountH;
    private static long longKeyP;
    private static long longKeyF;
    private static int intKeyH;
    private static int argCountE;
    private static long longKeyA;
    private static long longKeyL;
    private static int argCountG1;
    private static long longKeyT;
    private static int intKeyL;
    private static int argCountF;
    private static long longKeyG;
    private static int argCountG;
    private static int keyPartA;
    private static long reversedLongH1;
    private static long longKeyE1;
    private static long longKeyM;
    private static long longKeyQ;
    private static int argCountE1;
    private static int argIndexD;
    private static int stringCount1;
    private static long longKeyV;
    private static int decodedCount1;
    private static int forceFlag;
    private static int argCountD;
    private static int intKeyG;
    private static String[] encryptedStrings;
    private static int decodedCount;
    private static long longKeyE;
    private static long longKeyW;
    private static int argCountC;
    private static long longKeyX;
    private static long longKeyS;
    private static int intKeyJ;
    private static int emptyArgsB;
    private static int emptyArgsA;
    private static int[] constantPool;
    private static int intKeyN;
    private static int argCountA;
    private static int intKeyP;
    private static int intKeyK;
    private static long longKeyB;
    private static int intKeyE;
    private static int intKeyF;
    private static int stringCount;
    private static long longKeyD;
    private static int intKeyI;
    private static int enabledFlagB;
    private static long longKeyC;
    private static long longKeyH;
    private static long longKeyR;
    private static long longKeyK;
    private static int intKeyB;
    private static int firstIndex;
    private static long longKeyU;
    private static int argIndexA;
    private static long longKeyO;
    private static int intKeyO;
    private static long longKeyN;
    private static long longKeyJ;
    private static long seedLong;

    static {
        initConstantTable();
        intKeyM = (constantPool[0] >>> constantPool[1] | constantPool[0] << -constantPool[1]) & constantPool[2];
        longKeyK = Long.reverse(4324669645298545089L);
        longKeyE = Long.reverse(-6917529027641081856L);
        intKeyB = (constantPool[3] >>> constantPool[4] | constantPool[3] << -constantPool[4]);
        longKeyT = Long.reverse(-7204545400769924671L);
        argCountC = Integer.reverse(Integer.MIN_VALUE);
        firstIndex = constantPool[0] >>> constantPool[5] | constantPool[0] << (constantPool[5] ^ constantPool[2]) + constantPool[6];
        keyPartA = constantPool[7] >>> constantPool[8] | constantPool[7] << (constantPool[8] ^ constantPool[2]) + constantPool[6];
        intKeyI = constantPool[2] >>> constantPool[9] | constantPool[2] << (constantPool[9] ^ constantPool[2]) + constantPool[6];
        longKeyV = Long.reverse(-7204545400769924671L);
        enabledFlagA = Integer.reverse(Integer.MIN_VALUE);
        enabledFlagB = (constantPool[0] >>> constantPool[10] | constantPool[0] << (constantPool[10] ^ constantPool[2]) + constantPool[6]) & constantPool[2];
        argCountG = (constantPool[0] >>> constantPool[11] | constantPool[0] << (constantPool[11] ^ constantPool[2]) + constantPool[6]) & constantPool[2];
        intKeyE = (constantPool[12] >>> constantPool[13] | constantPool[12] << -constantPool[13]) & constantPool[2];
        reversedLongH1 = Long.reverse(4324669645298545089L);
        longKeyH = Long.reverse(-6917529027641081856L);
        argCountE = constantPool[0] >>> constantPool[14] | constantPool[0] << (constantPool[14] ^ constantPool[2]) + constantPool[6];
        argCountF = Integer.reverse(constantPool[15]);
        argCountG1 = Integer.reverse(Integer.MIN_VALUE);
        argIndexC = constantPool[0] >>> constantPool[11] | constantPool[0] << (constantPool[11] ^ constantPool[2]) + constantPool[6];
        decodedCount1 = (constantPool[16] >>> constantPool[17] | constantPool[16] << -constantPool[17]) & constantPool[2];
        longKeyW = Long.reverse(-7204545400769924671L);
        argCountH = Integer.reverse(constantPool[18]);
        longKeyU = Long.reverse(4324669645298545089L);
        longKeyF = Long.reverse(-6917529027641081856L);
        argIndexA = Integer.reverse(Integer.MIN_VALUE);
        emptyArgsB = Integer.reverse(constantPool[0]);
        emptyArgsA = Integer.reverse(constantPool[0]);
        argCountE1 = Integer.reverse(Integer.MIN_VALUE);
        argIndexD = Integer.reverse(constantPool[0]);
        argCountD = constantPool[19] >>> constantPool[20] | constantPool[19] << -constantPool[20];
        argIndexB = Integer.reverse(constantPool[0]);
        forceFlag = Integer.reverse(Integer.MIN_VALUE);
        stringCount1 = Integer.reverse(constantPool[21]);
        longKeyS = Long.reverse(4324669645298545089L);
        longKeyO = Long.reverse(-6917529027641081856L);
        intKeyF = (constantPool[22] >>> constantPool[23] | constantPool[22] << (constantPool[23] ^ constantPool[2]) + constantPool[6]) & constantPool[2];
        longKeyM = Long.reverse(4324669645298545089L);
        longKeyX = Long.reverse(-6917529027641081856L);
        intKeyJ = Integer.reverse(constantPool[24]);
        longKeyC = Long.reverse(-7204545400769924671L);
        intKeyG = constantPool[25] >>> constantPool[10] | constantPool[25] << -constantPool[10];
        longKeyE1 = Long.reverse(4324669645298545089L);
        longKeyR = Long.reverse(-6917529027641081856L);
        intKeyO = (constantPool[26] >>> constantPool[27] | constantPool[26] << -constantPool[27]) & constantPool[2];
        longKeyN = Long.reverse(-7204545400769924671L);
        intKeyN = Integer.reverse(constantPool[28]);
        longKeyJ = Long.reverse(4324669645298545089L);
        longKeyG = Long.reverse(-6917529027641081856L);
        argCountA = Integer.reverse(constantPool[29]);
        longKeyL = Long.reverse(4324669645298545089L);
        longKeyP = Long.reverse(-6917529027641081856L);
        intKeyL = Integer.reverse(constantPool[30]);
        longKeyD = Long.reverse(-7204545400769924671L);
        intKeyH = Integer.reverse(constantPool[31]);
        intKeyP = Integer.reverse(constantPool[2]);
        longKeyB = Long.reverse(-7204545400769924671L);
        intKeyK = (constantPool[32] >>> constantPool[33] | constantPool[32] << (constantPool[33] ^ constantPool[2]) + constantPool[6]) & constantPool[2];
        longKeyA = Long.reverse(4324669645298545089L);
        longKeyQ = Long.reverse(-6917529027641081856L);
        stringCount = Integer.reverse(constantPool[34]);
        decodedCount = Integer.reverse(constantPool[34]);
        decodedStrings = new String[stringCount];
        encryptedStrings = new String[decodedCount];
        try {
            initCipherTables();
        } catch (GeneralSecurityException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public StringDecoder12(nLogin plugin) {
        super(plugin,
                stringSiteA(intKeyM, longKeyK ^ longKeyE),
                stringSiteB(intKeyB, longKeyT),
                Arrays.asList(argsWith(firstIndex, stringSiteC(keyPartA & intKeyI, longKeyV))),
                enabledFlagA != 0, enabledFlagB != 0);
    }

    private static String[] argsWith(int index, String arg) {
        final String[] args = new String[argCountC];
        args[index] = arg;
        return args;
    }

    private static void initConstantTable() {
        constantPool = new int[50];
        constantPool[0] = (2 + 52 - -58 + 15 ^ (0x2c ^ 0x33)) & (0x3c ^ 0x2e ^ (8 ^ 0x7a) ^ -StringDecoder7.A("", (byte) 117, 65).length());
        constantPool[1] = 0x74 ^ 1 ^ (0x7c ^ 0x38);
        constantPool[2] = -StringDecoder7.E("", (byte) 117, 69).length();
        constantPool[3] = -(~0x6e61 & 0x7eef) & (~0x2522 & 0x37af);
        constantPool[4] = 70 + 125 - 70 + 44;
        constantPool[5] = 84 + 116 - 164 + 95;
        constantPool[6] = StringDecoder7.F("", (byte) 117, 70).length();
        constantPool[7] = ~0x348 & 0x400348;
        constantPool[8] = 0x17 ^ 0x42;
        constantPool[9] = 27 + 92 - -32 + 14 + (0x97 ^ 0xab) - (102 + 138 - 233 + 137) + (0x65 ^ 0x15);
        constantPool[10] = 0x9c ^ 0xb6 ^ (0x27 ^ 0x28);
        constantPool[11] = 106 + 178 - 154 + 64;
        constantPool[12] = -(~0x1800 & 0x3946) & (~0x4632 & 0x7f77);
        constantPool[13] = 169 + 61 - 221 + 226;
        constantPool[14] = 28 + 24 - -7 + 98 + (0xc4 ^ 0xb1) - (0xfe ^ 0xbc) + (6 ^ 0xc);
        constantPool[15] = ~0x3d44 & 0x40003d44;
        constantPool[16] = -(~0x918 & 0x7bbd) & (~0x85b & 0x7eff);
        constantPool[17] = (24 + 33 - 46 + 221) ^ (19 + 48 - -63 + 30);
        constantPool[18] = -(~0x1645 & 0x60001645);
        constantPool[19] = (0xa3 ^ 0xaf) ^ (0x23 ^ 0x6f);
        constantPool[20] = 4 + 139 - 31 + 54;
        constantPool[21] = -(~0x4ad4 & 0x6ff6) & (~0xa92 & 0x60002fb3);
        constantPool[22] = -(-StringDecoder7.B("", (byte) 117, 66).length() & (~0 & 0x7fffffff));
        constantPool[23] = 27 + 79 - 97 + 118;
        constantPool[24] = ~0x18e2 & 0x100018e2;
        constantPool[25] = ~0x5086 & 0x51a6;
        constantPool[26] = -(~0x1799 & 0x1ffd) & (~0x38c & 0x14bef);
        constantPool[27] = (0x96 ^ 0xc7) ^ (0xee ^ 0x92);
        constantPool[28] = -(~0x5e2f & 0x30005e2f);
        constantPool[29] = ~0x1f43 & 0x30001f43;
        constantPool[30] = -(-(~0x222 & 0x76ff) & (~0x321 & 0x500077fd));
        constantPool[31] = ~0x30b8 & 0x700030b8;
        constantPool[32] = ~0xc0e & 0xfc0e;
        constantPool[33] = 0x7c ^ 0x30;
        constantPool[34] = ~0xa4a & 0x8000a4a;
        constantPool[35] = (0x2e ^ 0x78) ^ (0x79 ^ 0x27);
        constantPool[36] = 0x0f ^ 0x37;
        constantPool[37] = StringDecoder7.B("", (byte) 117, 66).length();
        constantPool[38] = StringDecoder7.A("", (byte) 117, 65).length();
        constantPool[39] = 0x7a ^ 0x7e;
        constantPool[40] = 0x0e ^ 0x0b;
        constantPool[41] = 0x4e ^ 0x48;
        constantPool[42] = 0x7b ^ 0x7c;
        constantPool[43] = 0x9e ^ 0x97;
        constantPool[44] = 0x8c ^ 0x86;
        constantPool[45] = (0x5c ^ 0x6f) ^ (0x4a ^ 0x72);
        constantPool[46] = (41 + 122 - 111 + 155) ^ (59 + 189 - 144 + 91);
        constantPool[47] = 0x04 ^ 0x6e ^ (0xf9 ^ 0x9e);
        constantPool[48] = 0x09 ^ 0x62 ^ (0xec ^ 0x89);
        constantPool[49] = 0x18 ^ 0x5e ^ (0x8f ^ 0xc6);
    }

    private static void initCipherTables() throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        StringDecoder12.seedLong = -8967520798457061316L;
        long longVal = StringDecoder12.seedLong ^ 0xa8ab394f496bc51L;
        final Cipher cipher = Cipher.getInstance(StringDecoder7.F("", (byte) 39, 70));
        final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.E("", (byte) 39, 69));
        final byte[] keyByteArr = new byte[constantPool[35]];
        keyByteArr[constantPool[0]] = (byte) (longVal >>> constantPool[36]);
        int i = constantPool[6];
        while (i < constantPool[35]) {
            keyByteArr[i] = (byte) (longVal << i * constantPool[35] >>> constantPool[36]);
            i++;
            "".length();
            if (StringDecoder7.A("", (byte) 39, 65).length() == 0) {
                return;
            }
        }
        cipher.init(constantPool[37], keyFactory.generateSecret(new DESKeySpec(keyByteArr)), new IvParameterSpec(new byte[constantPool[35]]));

        int stageCount = constantPool[6];
        int stage = constantPool[0];
        while (stage < stageCount) {
            switch (stage) {
                case 0:
                    encryptedStrings[constantPool[0]] = StringDecoder7.B("", (byte) 39, 66);
                    encryptedStrings[constantPool[6]] = StringDecoder7.D("", (byte) 39, 68);
                    encryptedStrings[constantPool[37]] = StringDecoder7.B("", (byte) 39, 66);
                    encryptedStrings[constantPool[38]] = StringDecoder7.B("", (byte) 39, 66);
                    encryptedStrings[constantPool[39]] = StringDecoder7.C("", (byte) 39, 67);
                    encryptedStrings[constantPool[40]] = StringDecoder7.C("", (byte) 39, 67);
                    encryptedStrings[constantPool[41]] = StringDecoder7.E("", (byte) 39, 69);
                    encryptedStrings[constantPool[42]] = StringDecoder7.A("", (byte) 39, 65);
                    encryptedStrings[constantPool[35]] = StringDecoder7.E("", (byte) 39, 69);
                    encryptedStrings[constantPool[43]] = StringDecoder7.D("", (byte) 39, 68);
                    encryptedStrings[constantPool[44]] = StringDecoder7.A("", (byte) 39, 65);
                    encryptedStrings[constantPool[45]] = StringDecoder7.A("", (byte) 39, 65);
                    encryptedStrings[constantPool[46]] = StringDecoder7.F("", (byte) 39, 70);
                    encryptedStrings[constantPool[47]] = StringDecoder7.C("", (byte) 39, 67);
                    encryptedStrings[constantPool[48]] = StringDecoder7.E("", (byte) 39, 69);
                    encryptedStrings[constantPool[49]] = StringDecoder7.C("", (byte) 39, 67);
                    "".length();
                    if (StringDecoder7.B("", (byte) 39, 66).length() <= -StringDecoder7.E("", (byte) 39, 69).length()) {
                        return;
                    }
                    break;

                case 1:
                    encryptedStrings[constantPool[0]] = StringDecoder7.C("", (byte) 39, 67);
                    encryptedStrings[constantPool[6]] = StringDecoder7.D("", (byte) 39, 68);
                    encryptedStrings[constantPool[37]] = StringDecoder7.D("", (byte) 39, 68);
                    encryptedStrings[constantPool[38]] = StringDecoder7.B("", (byte) 39, 66);
                    encryptedStrings[constantPool[39]] = StringDecoder7.F("", (byte) 39, 70);
                    encryptedStrings[constantPool[40]] = StringDecoder7.C("", (byte) 39, 67);
                    encryptedStrings[constantPool[41]] = StringDecoder7.B("", (byte) 39, 66);
                    encryptedStrings[constantPool[42]] = StringDecoder7.C("", (byte) 39, 67);
                    encryptedStrings[constantPool[35]] = StringDecoder7.D("", (byte) 39, 68);
                    encryptedStrings[constantPool[43]] = StringDecoder7.B("", (byte) 39, 66);
                    encryptedStrings[constantPool[44]] = StringDecoder7.B("", (byte) 39, 66);
                    encryptedStrings[constantPool[45]] = StringDecoder7.D("", (byte) 39, 68);
                    encryptedStrings[constantPool[46]] = StringDecoder7.C("", (byte) 39, 67);
                    encryptedStrings[constantPool[47]] = StringDecoder7.F("", (byte) 39, 70);
                    encryptedStrings[constantPool[48]] = StringDecoder7.B("", (byte) 39, 66);
                    encryptedStrings[constantPool[49]] = StringDecoder7.E("", (byte) 39, 69);
                    "".length();
                    if (((0xe7 ^ 0xc0 ^ (0x12 ^ 0x63)) & (StringDecoder7.F("", (byte) 39, 70).length() ^ (0x70 ^ 0x27)
                            ^ -StringDecoder7.E("", (byte) 39, 69).length())) > 0) {
                        return;
                    }
                    break;

                case 2:
                    encryptedStrings[constantPool[0]] = StringDecoder7.A("", (byte) 39, 65);
                    "".length();
                    if (StringDecoder7.C("", (byte) 39, 67).length() == StringDecoder7.A("", (byte) 39, 65).length()) {
                        return;
                    }
                    break;

                case 4:
                    encryptedStrings[constantPool[0]] = StringDecoder7.A("", (byte) 39, 65);
                    break;

                default:
                    break;
            }
            stage++;
            "".length();
            if (-StringDecoder7.E("", (byte) 39, 69).length() >= ((0xe9 ^ 0xc3) & ~(0x27 ^ 0xd))) {
                return;
            }
        }
        "".length();
        if (StringDecoder7.D("", (byte) 39, 68).length() <= StringDecoder7.A("", (byte) 39, 65).length()) {
            return;
        }
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(StringDecoder12.class,
                    StringDecoder7.C("", (byte) 120, 67),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 120, 69),
                            StringDecoder12.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(String.valueOf(new StringBuilder()
                    .append(StringDecoder7.E("", (byte) 120, 69)).append(name)
                    .append(StringDecoder7.D("", (byte) 120, 68))
                    .append(type.toString())), e);
        }
    }

    protected void execute(CommandSource sender, String[] args) {
        throw new AbstractMethodError();
    }

    private static String stringSiteA(int id, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(StringDecoder12.class, "", bootstrapType()),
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

    private static String stringSiteB(int id, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSiteC(int id, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily resolved call sites and handles, each kept once per cell together with any linkage failure.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);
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
