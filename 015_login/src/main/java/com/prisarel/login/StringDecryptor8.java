/*
 * Checks a login digest against two accepted layouts and builds salted two-stage digests, fetching
 * every literal text piece at run time instead of writing it inline. hash and checkSignature get
 * those pieces from the invokeStringN helpers. On first use each helper gets the ConfigCrypto
 * bootstrap handle from bootstrapHandle, links a call site through CallSiteLinker.site, and keeps
 * the site, or the linkage error, in its own slot of CallSiteLinker.cells; later calls invoke that
 * site's (int, long) -> String target with indexes and keys read from ConfigCrypto fields.
 * decryptString18 decrypts Base64 ciphertext held in ConfigCrypto and caches each result per
 * index. It takes its sizes, shifts and cipher mode from the table that initConstantTable fills,
 * so that table must exist before the first decryption.
 */
package com.prisarel.login;

import java.lang.invoke.MethodHandles;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

/**
 * Has only static members. The shown code never creates an instance; getInstance hands out the
 * CryptoProvider held in ConfigCrypto instead.
 */
public final class StringDecryptor8 extends CipherBase {

    private static String[] encryptedPayloads;
    private static String[] decryptedCache;

    private static int[] constantTable;

    private static int cipherIntSeedA;
    private static long cipherLongSeedA;
    private static int cipherIntSeedB;
    private static long cipherLongSeedB;
    private static int cipherIntSeedC;
    private static long cipherLongSeedC;
    private static int cipherIntSeedD;
    private static long cipherLongSeedD;
    private static int cipherIntSeedE;
    private static long cipherLongSeedE;
    private static int cipherIntSeedF;
    private static long cipherLongSeedF;
    private static int cipherIntSeedG;
    private static long cipherLongSeedG;
    private static int cipherIntSeedH;
    private static long cipherLongSeedH;
    private static int cipherIntSeedI;
    private static long cipherLongSeedI;
    private static int cipherIntSeedJ;
    private static long cipherLongSeedJ;
    private static int cipherIntSeedK;
    private static long cipherLongSeedK;
    private static int cipherIntSeedL;
    private static long cipherLongSeedL;
    private static int cipherIntSeedM;
    private static long cipherLongSeedM;
    private static int cipherIntSeedN;
    private static long cipherLongSeedN;
    private static int cipherIntSeedO;
    private static long cipherLongSeedO;
    private static int cipherIntSeedP;
    private static long cipherLongSeedP;
    private static int cipherIntSeedQ;
    private static long cipherLongSeedQ;
    private static int cipherIntSeedR;
    private static long cipherLongSeedR;
    private static int cipherIntSeedS;
    private static long cipherLongSeedS;
    private static int cipherIntSeedT;
    private static long cipherLongSeedT;
    private static int cipherIntSeedU;
    private static long cipherLongSeedU;
    private static int cipherIntSeedV;
    private static long cipherLongSeedV;

    private static long cipherLongSeedW;
    private static long cipherLongSeedX;

    private static String placeholderText;

    // Accepts either of the two stored digest layouts.
    public static boolean checkSignature(String authDigest, String authToken, String nickname) {
        // Digests authToken with the algorithm name that invokeString0 returns. Both layouts below
        // build on this inner digest.
        String innerDigest = ConfigCrypto.digestToString(
                invokeString0(ConfigCrypto.cipherIntSeedA, ConfigCrypto.cipherLongSeedA ^ ConfigCrypto.cipherLongSeedB),
                authToken);
        int result;
        // Layout one is a prefix followed by innerDigest. Layout two is another prefix, then the
        // digest of innerDigest plus nickname, then a separator, then nickname in clear. A null
        // authDigest throws NullPointerException here, and a null nickname is concatenated as the
        // text "null".
        if (!authDigest.equals(invokeString1(ConfigCrypto.cipherIntSeedB & ConfigCrypto.cipherIntSeedC,
                ConfigCrypto.cipherLongSeedC) + innerDigest)
                && !authDigest.equals(invokeString4(ConfigCrypto.cipherIntSeedD & ConfigCrypto.cipherIntSeedE,
                ConfigCrypto.cipherLongSeedD)
                + ConfigCrypto.digestToString(
                invokeString3(ConfigCrypto.cipherIntSeedM, ConfigCrypto.cipherLongSeedE ^ ConfigCrypto.cipherLongSeedF),
                innerDigest + nickname)
                + invokeString2(ConfigCrypto.cipherIntSeedF, ConfigCrypto.cipherLongSeedG ^ ConfigCrypto.cipherLongSeedH)
                + nickname)) {
            // Neither layout matched.
            result = ConfigCrypto.configIntH;
        } else {
            // At least one layout matched. The short-circuit && means layout two is only built and
            // compared when layout one fails.
            result = ConfigCrypto.configIntG;
            "".length();
            if (StringDecoder7.E("\u0518\u0519\u051a", (byte) 60, 69)
                    .length() == ((0x81 ^ 0x8c ^ (0xe6 ^ 0xaf)) & (0x14 ^ 0x68 ^ (0x3d ^ 5)
                    ^ -StringDecoder7.B("\u0117", (byte) 60, 66).length()))) {
                return ((0xd2 ^ 0xa3 ^ (0x34 ^ 0x64)) & (0xd4 ^ 0xaa ^ (0x4a ^ 0x15)
                        ^ -StringDecoder7.A("\u0117", (byte) 60, 65).length()) & 1) != 0;
            }
        }
        // Only the low bit of the chosen ConfigCrypto int decides the answer, so the outcome
        // depends on the parity of configIntG and configIntH rather than on their full values.
        return (result & 1) != 0;
    }

    /**
     * Returns the shared ConfigCrypto.instance as is. Nothing here creates it, so the value is
     * whatever ConfigCrypto last stored there.
     */
    public static CryptoProvider getInstance() {
        return ConfigCrypto.instance;
    }

    /**
     * The result is prefix + D2(D1(input) + salt) + separator + salt, where D1 and D2 are the
     * digests named by invokeString7 and invokeString6. For example, input "pw" with salt "s1"
     * gives P + D2(D1("pw") + "s1") + S + "s1". The salt therefore appears in clear at the end.
     * Java evaluates the operands left to right, so invokeString8 links and runs first.
     */
    public static String hash(String input, String salt) {
        return invokeString8(ConfigCrypto.hashPrefixIndex, ConfigCrypto.hashPrefixKey ^ ConfigCrypto.hashPrefixMask)
                + ConfigCrypto.digestToString(
                invokeString6(ConfigCrypto.outerDigestIndex, ConfigCrypto.outerDigestKey ^ ConfigCrypto.outerDigestMask),
                ConfigCrypto.digestToString(
                        invokeString7(ConfigCrypto.innerDigestIndex & ConfigCrypto.innerDigestIndexMask,
                                ConfigCrypto.innerDigestKey), input) + salt)
                + invokeString5(ConfigCrypto.saltPrefixIndex, ConfigCrypto.saltPrefixKey ^ ConfigCrypto.saltPrefixMask)
                + salt;
    }

    /**
     * Wraps a static ConfigCrypto method, whose name and descriptor are built at run time, in a
     * MutableCallSite. asType adapts the method to the type the caller asked for.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String bootstrapName, java.lang.invoke.MethodType stringType) {
        try {
            return new java.lang.invoke.MutableCallSite(
                    caller.findStatic(
                            ConfigCrypto.class,
                            StringDecoder7.F("\u0501\u0503\u04fb\u0502\u0501\u0503\u0504\u0504\u0508", (byte)13, 70),
                            java.lang.invoke.MethodType.fromMethodDescriptorString(StringDecoder7.B("\u00c1\u00e3\u00e5\u00c5\u00e9\u0108\u0100\u0116\u0102\u00d1\u010f\u0105\u0113\u010d\u00d6\u00fb\u011d\u011c\u0114\u011a\u0114\u00e9", (byte)13, 66), ConfigCrypto.class.getClassLoader())
                    ).asType(stringType));
        } catch (Exception exception) {
            // Any lookup or adaptation failure becomes a RuntimeException whose message carries
            // the requested name and type. WrongMethodTypeException from asType is included,
            // because it is a RuntimeException caught by the Exception clause.
            throw new RuntimeException(StringDecoder7.C("\u043f\u044c\u044b\u040e\u044e\u044a\u0445\u044e\u0459\u0448\u0415\u0453\u0457\u0450\u0453\u0459\u041b\u07ab\u07ad\u07b5\u07b8\u07a3\u0786\u07a7\u07b2\u079b\u07b6\u07bc\u07ac\u0433", (byte)13, 67) + bootstrapName + StringDecoder7.C("\u0416", (byte)13, 67) + stringType.toString(), exception);
        }
    }

    /**
     * Builds a 53-entry table of ints from literal arithmetic and from the lengths of strings
     * produced at run time. decryptString18 reads entries 0, 5, 38, 39 and 40, so this method must
     * run before any decryption.
     */
    private static void initConstantTable() {
        // A fresh array replaces any earlier one, so calling this again resets every entry rather
        // than adding to the old table.
        ConfigCrypto.constants39 = new int[53];
        ConfigCrypto.constants39[0] = (0x72 ^ 0x3b) & ~(0xd5 ^ 0x9c);
        ConfigCrypto.constants39[1] = -(~0x4a & 0x63fe) & (~0x40 & 0x73f3);
        ConfigCrypto.constants39[2] = 0x70 ^ 0x6e ^ (0x67 ^ 0x15);
        ConfigCrypto.constants39[3] = 0x55 ^ 0x38;
        ConfigCrypto.constants39[4] = -StringDecoder7.C("\u0411", (byte) 20, 67).length();
        ConfigCrypto.constants39[5] = StringDecoder7.B("\u00c7", (byte) 20, 66).length();
        ConfigCrypto.constants39[6] = ~0x391e & 0x4000391e;
        ConfigCrypto.constants39[7] = ~0x7526 & 0x407526;
        ConfigCrypto.constants39[8] = 193 + 3 - 46 + 74 + (0x18 ^ 0x2e)
                - (113 + 163 - 243 + 164) + (19 + 139 - 145 + 151);
        ConfigCrypto.constants39[9] = -(~0x462 & 0x3e62) & (~0x400 & 0x6003dff);
        ConfigCrypto.constants39[10] = 119 + 93 - 182 + 187;
        ConfigCrypto.constants39[11] = ~0x70e2 & 0x80070e2;
        ConfigCrypto.constants39[12] = 0x1a ^ 0x63;
        ConfigCrypto.constants39[13] = ~0x7c13 & 0x7d53;
        ConfigCrypto.constants39[14] = (0x1e ^ 0x2a) + (0x6d ^ 0x2c) - (0x6a ^ 0x29)
                + (8 + 130 - 5 + 15);
        ConfigCrypto.constants39[15] = 81 + 61 - 9 + 92;
        ConfigCrypto.constants39[16] = -(~0x2808 & 0x7eeb) & (~0x1d & 0x600056ff);
        ConfigCrypto.constants39[17] = StringDecoder7.E("\u04f0\u04f1\u04f2", (byte) 20, 69).length();
        ConfigCrypto.constants39[18] = -(~0x22ab & 0x200022ab);
        ConfigCrypto.constants39[19] = (0xda ^ 0x95) + (0x70 ^ 0x4d) - (0x26 ^ 0x37)
                + (0x1f ^ 0x3e);
        ConfigCrypto.constants39[20] = 218 + 88 - 256 + 193 ^ 90 + 47 - 108 + 115;
        ConfigCrypto.constants39[21] = -(~0x2003 & 0x7b3b) & (~0x24c0 & 0x10007ff7);
        ConfigCrypto.constants39[22] = ~0x7447 & 0x9007447;
        ConfigCrypto.constants39[23] = (2 ^ 7) + (0x38 ^ 0x63) - -(0x9f ^ 0x8b)
                + (0x85 ^ 0xa1);
        ConfigCrypto.constants39[24] = (0xb6 ^ 0x8b) + (6 ^ 0x78) - (0x17 ^ 0x5d)
                + (0xae ^ 0xc7);
        ConfigCrypto.constants39[25] = ~0x3120 & 0x14003120;
        ConfigCrypto.constants39[26] = 0xc5 ^ 0x9c;
        ConfigCrypto.constants39[27] = -(-(~0x748 & 0x3fdb) & (~0x4408 & 0x30007c9a));
        ConfigCrypto.constants39[28] = 0x40 ^ 0x5d ^ (0x3f ^ 0x1c);
        ConfigCrypto.constants39[29] = -(~0x100c & 0x3dff) & (~0x120c & 0x43ffe);
        ConfigCrypto.constants39[30] = (0xb4 ^ 0x8e) + (8 ^ 0x3f) - -(0x12 ^ 0x3f)
                + (0xee ^ 0xba);
        ConfigCrypto.constants39[31] = -(~0x7a11 & 0x50007a11);
        ConfigCrypto.constants39[32] = 0x69 ^ 0x19;
        ConfigCrypto.constants39[33] = 13 + 60 - -65 + 25;
        ConfigCrypto.constants39[34] = -(~0x2411 & 0x34b9) & (~0x2040 & 0x3fe7);
        ConfigCrypto.constants39[35] = 0x32 ^ 0 ^ (0xa7 ^ 0xbd);
        ConfigCrypto.constants39[36] = -(-(~0x4050 & 0x5f71) & (~0x87 & 0x78001fa7));
        ConfigCrypto.constants39[37] = ~0x311f & 0x2200311f;
        ConfigCrypto.constants39[38] = 0x15 ^ 0x1d;
        ConfigCrypto.constants39[39] = 36 + 78 - -42 + 15 ^ 62 + 127 - 108 + 66;
        ConfigCrypto.constants39[40] = StringDecoder7.F("\u04f0\u04f1", (byte) 20, 70).length();
        ConfigCrypto.constants39[41] = 0xb5 ^ 0xb1;
        ConfigCrypto.constants39[42] = 0xa0 ^ 0xa5;
        ConfigCrypto.constants39[43] = 5 ^ 3;
        ConfigCrypto.constants39[44] = 0x5e ^ 0x59;
        ConfigCrypto.constants39[45] = 0x34 ^ 0x5e ^ (0x16 ^ 0x75);
        ConfigCrypto.constants39[46] = 4 ^ 0xe;
        ConfigCrypto.constants39[47] = 0x20 ^ 0x19 ^ (0x4c ^ 0x7e);
        ConfigCrypto.constants39[48] = 0x3f ^ 0x3a ^ (0xa3 ^ 0xaa);
        ConfigCrypto.constants39[49] = 3 ^ 0xe;
        ConfigCrypto.constants39[50] = 31 + 47 - 42 + 99 ^ 30 + 43 - 22 + 86;
        ConfigCrypto.constants39[51] = 64 + 29 - -84 + 2 ^ 102 + 97 - 132 + 121;
        ConfigCrypto.constants39[52] = 6 + 90 - -10 + 72 ^ 92 + 81 - 11 + 0;
    }

    /**
     * Links slot 0 on first use and then always reuses it. The numeric-looking string is passed as
     * the bootstrap's name argument, and stringCallType is the type the new site's target must
     * match exactly.
     */
    private static String invokeString0(int index, long key) {
        CallSiteLinker current = CallSiteLinker.cells.get(0);
        // A null slot means nothing is linked yet. Two threads may both reach the linking step;
        // keep stores only the first result, and the second thread uses that stored cell,
        // discarding its own.
        if (current == null) {
            try {
                current = CallSiteLinker.keep(
                        0,
                        CallSiteLinker.site(
                                bootstrapHandle(),
                                java.lang.invoke.MethodHandles.lookup(),
                                "-921376155",
                                stringCallType()),
                        null
                );
            } catch (LinkageError failure) {
                // The linkage failure is stored in the slot, so later calls rethrow the same error
                // instead of retrying the link. This also covers a failure that surfaces from
                // bootstrapHandle while arguments are being prepared.
                current = CallSiteLinker.keep(0, null, failure);
            }
        }

        try {
            // invokeExact needs the call's static types to be exactly (int, long)String. The
            // String cast and the int and long parameters give that, and site has already checked
            // that the target's type equals stringCallType.
            return (String) ((java.lang.invoke.CallSite) current.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            // pass rethrows the target's exception unchanged, including checked ones. The throw
            // keyword is only there for the compiler, because pass itself never returns.
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Looks up the shared bootstrap method, the ConfigCrypto static named "_28593575", once and
     * caches its handle in slot 1. Every string helper links its own site through this one handle.
     */
    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        CallSiteLinker current = CallSiteLinker.cells.get(1);
        if (current == null) {
            try {
                java.lang.invoke.MethodHandle classicHandle = java.lang.invoke.MethodHandles.lookup().findStatic(
                        ConfigCrypto.class,
                        "_28593575",
                        bootstrapType()
                );
                current = CallSiteLinker.keep(1, classicHandle, null);
            } catch (java.lang.ReflectiveOperationException exception) {
                // Reflective exceptions are turned into the matching LinkageError, because a slot
                // can only store errors of that type.
                current = CallSiteLinker.keep(1, null, CallSiteLinker.failure(exception));
            } catch (LinkageError linkageError) {
                current = CallSiteLinker.keep(1, null, linkageError);
            }
        }
        // If the lookup failed, get rethrows the stored error, so every helper that needs the
        // bootstrap fails with that same error instance.
        return (java.lang.invoke.MethodHandle) current.get();
    }

    /**
     * Gives the bootstrap's type: (Lookup, String, MethodType) returning Object. findStatic fails
     * if ConfigCrypto's method does not have exactly this type.
     */
    private static java.lang.invoke.MethodType bootstrapType() {
        Class<?>[] argumentTypes =
                new Class[]{java.lang.invoke.MethodHandles.Lookup.class, String.class, java.lang.invoke.MethodType.class};
        return java.lang.invoke.MethodType.methodType(Object.class, argumentTypes);
    }

    /**
     * Gives the (int, long)String type that every string helper invokes. site compares each new
     * target's type against it, passed as the third bootstrap argument.
     */
    private static java.lang.invoke.MethodType stringCallType() {
        Class<?>[] argumentTypes = new Class[]{int.class, long.class};
        return java.lang.invoke.MethodType.methodType(String.class, argumentTypes);
    }

    /**
     * Same lazy-link pattern as invokeString0, in slot 2. Slot 1 belongs to bootstrapHandle, so
     * helper N for N of 1 to 8 uses slot N + 1, and all ten cells are taken.
     */
    private static String invokeString1(int index, long key) {
        CallSiteLinker current = CallSiteLinker.cells.get(2);
        if (current == null) {
            try {
                current = CallSiteLinker.keep(
                        2,
                        CallSiteLinker.site(
                                bootstrapHandle(),
                                java.lang.invoke.MethodHandles.lookup(),
                                "-1566711815",
                                stringCallType()),
                        null
                );
            } catch (LinkageError failure) {
                current = CallSiteLinker.keep(2, null, failure);
            }
        }

        try {
            return (String) ((java.lang.invoke.CallSite) current.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same lazy-link pattern as invokeString0, in slot 3.
     */
    private static String invokeString2(int index, long key) {
        CallSiteLinker current = CallSiteLinker.cells.get(3);
        if (current == null) {
            try {
                current = CallSiteLinker.keep(
                        3,
                        CallSiteLinker.site(
                                bootstrapHandle(),
                                java.lang.invoke.MethodHandles.lookup(),
                                "-364880531",
                                stringCallType()),
                        null
                );
            } catch (LinkageError failure) {
                current = CallSiteLinker.keep(3, null, failure);
            }
        }

        try {
            return (String) ((java.lang.invoke.CallSite) current.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same lazy-link pattern as invokeString0, in slot 4.
     */
    private static String invokeString3(int index, long key) {
        CallSiteLinker current = CallSiteLinker.cells.get(4);
        if (current == null) {
            try {
                current = CallSiteLinker.keep(
                        4,
                        CallSiteLinker.site(
                                bootstrapHandle(),
                                java.lang.invoke.MethodHandles.lookup(),
                                "224779359",
                                stringCallType()),
                        null
                );
            } catch (LinkageError failure) {
                current = CallSiteLinker.keep(4, null, failure);
            }
        }

        try {
            return (String) ((java.lang.invoke.CallSite) current.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same lazy-link pattern as invokeString0, in slot 5.
     */
    private static String invokeString4(int index, long key) {
        CallSiteLinker current = CallSiteLinker.cells.get(5);
        if (current == null) {
            try {
                current = CallSiteLinker.keep(
                        5,
                        CallSiteLinker.site(
                                bootstrapHandle(),
                                java.lang.invoke.MethodHandles.lookup(),
                                "-1690299350",
                                stringCallType()),
                        null
                );
            } catch (LinkageError failure) {
                current = CallSiteLinker.keep(5, null, failure);
            }
        }

        try {
            return (String) ((java.lang.invoke.CallSite) current.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same lazy-link pattern as invokeString0, in slot 6.
     */
    private static String invokeString5(int index, long key) {
        CallSiteLinker current = CallSiteLinker.cells.get(6);
        if (current == null) {
            try {
                current = CallSiteLinker.keep(
                        6,
                        CallSiteLinker.site(
                                bootstrapHandle(),
                                java.lang.invoke.MethodHandles.lookup(),
                                "826127727",
                                stringCallType()),
                        null
                );
            } catch (LinkageError failure) {
                current = CallSiteLinker.keep(6, null, failure);
            }
        }

        try {
            return (String) ((java.lang.invoke.CallSite) current.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same lazy-link pattern as invokeString0, in slot 7.
     */
    private static String invokeString6(int index, long key) {
        CallSiteLinker current = CallSiteLinker.cells.get(7);
        if (current == null) {
            try {
                current = CallSiteLinker.keep(
                        7,
                        CallSiteLinker.site(
                                bootstrapHandle(),
                                java.lang.invoke.MethodHandles.lookup(),
                                "1004569640",
                                stringCallType()),
                        null
                );
            } catch (LinkageError failure) {
                current = CallSiteLinker.keep(7, null, failure);
            }
        }

        try {
            return (String) ((java.lang.invoke.CallSite) current.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same lazy-link pattern as invokeString0, in slot 8.
     */
    private static String invokeString7(int index, long key) {
        CallSiteLinker current = CallSiteLinker.cells.get(8);
        if (current == null) {
            try {
                current = CallSiteLinker.keep(
                        8,
                        CallSiteLinker.site(
                                bootstrapHandle(),
                                java.lang.invoke.MethodHandles.lookup(),
                                "799954300",
                                stringCallType()),
                        null
                );
            } catch (LinkageError failure) {
                current = CallSiteLinker.keep(8, null, failure);
            }
        }

        try {
            return (String) ((java.lang.invoke.CallSite) current.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same lazy-link pattern as invokeString0, in slot 9, the last of the ten cells.
     */
    private static String invokeString8(int index, long key) {
        CallSiteLinker current = CallSiteLinker.cells.get(9);
        if (current == null) {
            try {
                current = CallSiteLinker.keep(
                        9,
                        CallSiteLinker.site(
                                bootstrapHandle(),
                                java.lang.invoke.MethodHandles.lookup(),
                                "-1396597470",
                                stringCallType()),
                        null
                );
            } catch (LinkageError failure) {
                current = CallSiteLinker.keep(9, null, failure);
            }
        }

        try {
            return (String) ((java.lang.invoke.CallSite) current.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    // Decrypts the string at the given index once and caches it.
    private static String decryptString18(int index, long salt) throws java.security.InvalidAlgorithmParameterException, java.security.InvalidKeyException, java.security.spec.InvalidKeySpecException, javax.crypto.BadPaddingException, javax.crypto.IllegalBlockSizeException {
        // The caller's salt is XOR-mixed with two fixed values before any key bytes are taken, so
        // the key comes from workingSalt, not from salt directly.
        long workingSalt = salt ^ 0x4fL ^ 0x7b47b2bf39d34d1bL;
        // The cache check is not synchronized, so two threads may both decrypt the same index. The
        // cipher is deterministic, so both write the same text and the second write changes
        // nothing.
        if (ConfigCrypto.decryptedStrings11[index] == null) {
            javax.crypto.Cipher cipher;
            javax.crypto.SecretKeyFactory keyFactory;
            try {
                // A new Cipher and SecretKeyFactory are created on each cache miss. Their
                // algorithm names are built at run time.
                cipher = javax.crypto.Cipher.getInstance(StringDecoder7.C("\u0441\u0443\u0452\u042f\u0444\u0444\u0446\u0433\u0455\u0451\u044a\u045b\u043e\u045a\u046c\u0470\u0471\u0477\u047d\u0477", (byte)24, 67));
                keyFactory = javax.crypto.SecretKeyFactory.getInstance(StringDecoder7.F("\u0518\u051a\u0529", (byte)24, 70));
            } catch (Exception exception) {
                // An unavailable algorithm is turned into an unchecked RuntimeException. Later
                // failures, such as a bad key or bad padding, leave through the checked exceptions
                // this method declares.
                throw new RuntimeException(StringDecoder7.B("\u0112\u011f\u011e\u00e1\u0121\u011d\u0118\u0121\u012c\u011b\u00e8\u0126\u012a\u0123\u0126\u012c\u00ee\u047e\u0480\u0488\u048b\u0476\u0459\u047a\u0485\u046e\u0489\u048f\u047f", (byte)24, 66));
            }
            "".length();
            if (((0xa2 ^ 0xad ^ (0xb8 ^ 0x80)) & (0x49 ^ 0x7b ^ (0x4b ^ 0x4e)
                    ^ -StringDecoder7.C("\u041d", (byte) 24, 67).length()))
                    == StringDecoder7.A("\u00cf\u00d0", (byte) 24, 65).length()) {
                return null;
            }

            // The seed length is constants39[38]. DESKeySpec reads the first 8 bytes of the array
            // and throws InvalidKeyException if it has fewer.
            byte[] keySeed = new byte[ConfigCrypto.constants39[38]];
            // The byte at constants39[0] is workingSalt shifted right, unsigned, by
            // constants39[39].
            keySeed[ConfigCrypto.constants39[0]] = (byte)(workingSalt >>> ConfigCrypto.constants39[39]);

            for (int i = ConfigCrypto.constants39[5]; i < ConfigCrypto.constants39[38]; i++) {
                // Each later byte first shifts workingSalt left by i times constants39[38], then
                // right, unsigned, by constants39[39], so each index takes a different slice of
                // the long. Java uses only the low six bits of a long shift count.
                keySeed[i] = (byte)(workingSalt << i * ConfigCrypto.constants39[38] >>> ConfigCrypto.constants39[39]);
                "".length();
                if (-(0x1f ^ 0x1b) >= 0) {
                    return null;
                }
            }

            // The cipher mode comes from constants39[40]. The IV is a new array of the seed's
            // length.
            cipher.init(ConfigCrypto.constants39[40], keyFactory.generateSecret(new javax.crypto.spec.DESKeySpec(keySeed)), new javax.crypto.spec.IvParameterSpec(new byte[ConfigCrypto.constants39[38]]));
            // Decodes the Base64 text at the same index of encryptedStrings20, decrypts it and
            // reads the bytes as UTF-8. An index outside either array throws
            // ArrayIndexOutOfBoundsException before anything is cached.
            ConfigCrypto.decryptedStrings11[index] =
                    new String(cipher.doFinal(Base64.getDecoder().decode(ConfigCrypto.encryptedStrings20[index])),
                            StandardCharsets.UTF_8);
        }

        return ConfigCrypto.decryptedStrings11[index];
    }

    /**
     * Immutable memo cell holding either a linked value or the LinkageError met while linking,
     * never replaced once it is stored in a slot.
     */
    private static final class CallSiteLinker {
        /**
         * One slot per lazily linked item: the handle from bootstrapHandle and the sites of the
         * nine string helpers. Slot numbers are fixed by the callers.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells =
                new AtomicReferenceArray<>(10);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * The first writer wins through compareAndSet. Reading the slot back returns whichever
         * cell won, so every thread ends up with the same value or error.
         */
        static CallSiteLinker keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinker(value, error));
            return cells.get(index);
        }

        /**
         * Rethrows the stored error on every call, so a slot that failed once keeps failing the
         * same way.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type) and accepts only a CallSite whose target
         * type equals that third argument. The ClassCastException and WrongMethodTypeException
         * thrown here are not Errors, so they are wrapped in BootstrapMethodError along with any
         * other non-Error throwable.
         */
        static Object site(java.lang.invoke.MethodHandle method, Object... arguments) {
            try {
                Object result = method.invokeWithArguments(arguments);
                if (!(result instanceof java.lang.invoke.CallSite)) {
                    throw new ClassCastException();
                }
                if (!((java.lang.invoke.CallSite) result).getTarget().type().equals(arguments[2])) {
                    throw new java.lang.invoke.WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new java.lang.BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires at least two bootstrap parameters with Lookup first. The identity handle for
         * the Class in arguments[2] casts the bootstrap's result to that class, throwing if it
         * does not fit.
         */
        static Object constant(java.lang.invoke.MethodHandle method, Object... arguments) {
            try {
                if (method.type().parameterCount() < 2 || method.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
                    throw new java.lang.BootstrapMethodError();
                }
                return java.lang.invoke.MethodHandles.identity((Class<?>) arguments[2]).invoke(
                        method.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new java.lang.BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective exception to a LinkageError. A LinkageError cause is returned as is;
         * otherwise IncompatibleClassChangeError is the default, replaced by the matching error
         * for access, missing-method and missing-field failures.
         */
        static LinkageError failure(java.lang.ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            // The cause is the original exception's own cause when it has one, otherwise the
            // exception itself.
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        /**
         * At the call sites T is inferred as RuntimeException, so the compiler asks for no throws
         * clause. The cast is erased at run time, so the original throwable, checked or not,
         * propagates unchanged.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
