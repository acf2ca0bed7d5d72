package com.prisarel.login;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class DesStringTable {
    public static final int entryCount;
    private static int keyIntA;
    private static int keyIntB;
    private static int keyIntC;
    private static int keyIntD;
    private static int keyIntE;
    private static int keyIntF;
    private static int keyIntG;
    private static int keyMaskA;
    private static int[] constants;
    private static final List<BaseListener> handlers = new ArrayList<>();
    private static int encryptedCount;
    private static String[] encryptedStrings;
    private static int decryptedCount;
    private static String[] decryptedStrings;
    private static long initialSeed;
    private static long keyLongA;
    private static long keyLongB;
    private static long keyLongC;
    private static long keyLongD;

    /**
     * invokedynamic bootstrap. Looks up a static method on LoginAuthenticator by a name and
     * descriptor decoded at call time. It resolves the descriptor with LoginAuthenticator's class
     * loader and adapts the handle to the call site's type. Any failure becomes a RuntimeException
     * whose message carries the requested name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginAuthenticator.class,
                    StringDecoder7.F("\u0510\u0516\u051e\u051c\u051e\u0521\u051c\u0523\u051c\u051d", (byte) 39, 70),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("\u00f5\u0117\u0119\u00f9\u011d\u013c\u0134\u014a\u0136\u0105\u0143\u0139\u0147\u0141\u010a\u012f\u0151\u0150\u0148\u014e\u0148\u011d", (byte) 39, 66),
                            LoginAuthenticator.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("\u0130\u013d\u013c\u00ff\u013f\u013b\u0136\u013f\u014a\u0139\u0106\u0144\u0148\u0141\u0144\u014a\u010c\u0481\u04a8\u0486\u04a1\u04aa\u049d\u04ac\u0479\u048c\u048d\u0122", (byte) 39, 66) + string + StringDecoder7.F("\u051d", (byte) 39, 70) + methodType.toString(), e);
        }
    }

    /**
     * Returns entry n of the string table, decrypting it on first use and caching the result in
     * decryptedStrings. The cache is keyed by n alone, so whichever l is passed first decides the
     * cached text, and later calls with any l return that text unchanged.
     */
    private static String getDecryptedString(int n, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        int n2;
        // The two XORs act as one XOR with 0x732ef3449bba71d1L, since the low bytes combine as
        // 0x13 ^ 0xc2 = 0xd1. The second constant matches the one used on initialSeed in
        // initEncryptedStrings.
        l ^= 0x13L;
        l ^= 0x732ef3449bba71c2L;
        if (LoginAuthenticator.decryptedStrings[n] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                // A failed cipher or key factory lookup is rethrown unchecked. The declared
                // checked exceptions cover only key building, init and doFinal below.
                cipher = Cipher.getInstance(StringDecoder7.D("\u0495\u0497\u04a6\u0483\u0498\u0498\u049a\u0487\u04a9\u04a5\u049e\u04af\u0492\u04ae\u04c0\u04c4\u04c5\u04cb\u04d1\u04cb", (byte) 52, 68));
                secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.A("\u012b\u012d\u013c", (byte) 52, 65));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.C("\u04b4\u04c1\u04c0\u0483\u04c3\u04bf\u04ba\u04c3\u04ce\u04bd\u048a\u04c8\u04cc\u04c5\u04c8\u04ce\u0490\u0805\u082c\u080a\u0825\u082e\u0821\u0830\u07fd\u0810\u0811", (byte) 52, 67));
            }
            "".length();
            String string = StringDecoder7.F("\u0510\u0511", (byte) 52, 70);
            if (string.length() <= 0) {
                return null;
            }
            // Key bytes are taken from the mixed seed, most significant byte first.
            byte[] byArray = new byte[LoginAuthenticator.constants[2]];
            // Element constants[5] is filled before the loop, so the loop starts at constants[4]
            // and must not overwrite it.
            byArray[LoginAuthenticator.constants[5]] = (byte)(l >>> LoginAuthenticator.constants[17]);
            for (n2 = LoginAuthenticator.constants[4]; n2 < LoginAuthenticator.constants[2]; ++n2) {
                // Each later byte shifts l left by n * constants[2] bits before the same right
                // shift. Changing any shift amount changes the key, and every stored entry would
                // then fail to decrypt.
                byArray[n2] = (byte)(l << n2 * LoginAuthenticator.constants[2] >>> LoginAuthenticator.constants[17]);
                "".length();
                if (-StringDecoder7.B("\u0107\u0108", (byte) 52, 66).length() >= 0) {
                    return null;
                }
            }
            // The IV is a fresh all-zero array with the same length as the key array. Opmode
            // constants[18], key derivation and IV must stay identical to initEncryptedStrings.
            cipher.init(LoginAuthenticator.constants[18], secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[LoginAuthenticator.constants[2]]));
            // Entries are Base64 text. The decoded bytes go through the cipher and are read as
            // UTF-8. The write is not synchronized, so two threads can both decrypt the same n on
            // first use.
            LoginAuthenticator.decryptedStrings[n] = new String(cipher.doFinal(Base64.getDecoder().decode(LoginAuthenticator.encryptedStrings[n])), StandardCharsets.UTF_8);
        }
        return LoginAuthenticator.decryptedStrings[n];
    }

    /**
     * Three-way compare with the same result as Long.compare: -1 if l < l2, 0 if equal, 1
     * otherwise.
     */
    private static int compareLong(long l, long l2) {
        int n;
        int n2 = l < l2 ? -1 : ((n = l == l2 ? 0 : 1) != 0 ? 1 : 0);
        return n2;
    }

    /**
     * Sets initialSeed and fills encryptedStrings. The loop runs index from constants[5] up to
     * constants[4], and each case writes into fixed slots rather than into slot index. A later
     * case overwrites a slot set by an earlier one, so after the loop each slot holds the value
     * from the last case that wrote it.
     */
    private static void initEncryptedStrings() throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        LoginAuthenticator.initialSeed = -3446261146986878488L;
        // Same mixing constant as the second XOR in getDecryptedString.
        long l = LoginAuthenticator.initialSeed ^ 0x732ef3449bba71c2L;
        Cipher cipher = Cipher.getInstance(StringDecoder7.C("\u03fc\u03fe\u040d\u03ea\u03ff\u03ff\u0401\u03ee\u0410\u040c\u0405\u0416\u03f9\u0415\u0427\u042b\u042c\u0432\u0438\u0432", (byte) 1, 67));
        SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.D("\u03fc\u03fe\u040d", (byte) 1, 68));
        // Key bytes are taken from the mixed seed, most significant byte first.
        byte[] byArray = new byte[LoginAuthenticator.constants[2]];
        // Key bytes come from l most significant first, matching getDecryptedString exactly.
        byArray[LoginAuthenticator.constants[5]] = (byte)(l >>> LoginAuthenticator.constants[17]);
        for (int n = LoginAuthenticator.constants[4]; n < LoginAuthenticator.constants[2]; ++n) {
            byArray[n] = (byte)(l << n * LoginAuthenticator.constants[2] >>> LoginAuthenticator.constants[17]);
            "".length();
            if (StringDecoder7.F("\u04dd", (byte) 1, 70).length() <= 0) {
                return;
            }
        }
        cipher.init(LoginAuthenticator.constants[18], secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[LoginAuthenticator.constants[2]]));
        // count and index come from the constants table, so the cases that run depend on
        // constants[5] and constants[4].
        int count = LoginAuthenticator.constants[4];
        int index = LoginAuthenticator.constants[5];
        while (index < count) {
            switch (index) {
                case 0: {
                    LoginAuthenticator.encryptedStrings[LoginAuthenticator.constants[5]] = StringDecoder7.F("\u0535\u0524\u0531\u052a\u0514\u0537\u053b\u0506\u052a\u052f\u0540\u0532\u053b\u0514\u052e\u050e\u04f8\u0544\u053e\u051a\u0512\u0549\u0510\u0511", (byte) 1, 70);
                    LoginAuthenticator.encryptedStrings[LoginAuthenticator.constants[4]] = StringDecoder7.E("\u0506\u0517\u0529\u0517\u0515\u0528\u0538\u0506\u050f\u0519\u050c\u0505", (byte) 1, 69);
                    LoginAuthenticator.encryptedStrings[LoginAuthenticator.constants[18]] = StringDecoder7.E("\u0531\u052f\u050c\u0535\u0522\u050f\u0535\u04f7\u053b\u04f7\u04f7\u0505", (byte) 1, 69);
                    "".length();
                    if (StringDecoder7.E("\u04dd\u04de\u04df", (byte) 1, 69).length() <= ((1 ^ 0x7f ^ (0x85 ^ 0xa2)) & (207 + 119 - 211 + 135 ^ 57 + 98 - 7 + 15 ^ -StringDecoder7.D("\u03d8", (byte) 1, 68).length()))) {
                        return;
                    }
                    break;
                }
                case 1: {
                    LoginAuthenticator.encryptedStrings[LoginAuthenticator.constants[5]] = StringDecoder7.C("\u0430\u041f\u042c\u0425\u040f\u0432\u0436\u0401\u0425\u042a\u043b\u03f7\u03fd\u03f0\u041a\u042d\u0415\u042e\u040c\u0413\u0404\u040e\u040b\u040c", (byte) 1, 67);
                    LoginAuthenticator.encryptedStrings[LoginAuthenticator.constants[4]] = StringDecoder7.A("\u00d6\u00e5\u00dd\u00c7\u00ec\u00c7\u0101\u00fc\u00fc\u00f6\u00fa\u00c9", (byte) 1, 65);
                    LoginAuthenticator.encryptedStrings[LoginAuthenticator.constants[18]] = StringDecoder7.D("\u0412\u03f0\u040f\u03fe\u0415\u040d\u0422\u0423\u042f\u0439\u0429\u0400", (byte) 1, 68);
                    "".length();
                    if (StringDecoder7.C("\u03d8\u03d9\u03da", (byte) 1, 67).length() <= 0) {
                        return;
                    }
                    break;
                }
                case 2: {
                    LoginAuthenticator.encryptedStrings[LoginAuthenticator.constants[5]] = StringDecoder7.C("\u042c\u0400\u03ea\u0402\u0433\u0410\u0415\u0434\u0411\u0402\u0439\u0400", (byte) 1, 67);
                    "".length();
                    if (-StringDecoder7.E("\u04dd\u04de\u04df", (byte) 1, 69).length() >= 0) {
                        return;
                    }
                    break;
                }
                case 4:
                    LoginAuthenticator.encryptedStrings[LoginAuthenticator.constants[5]] = StringDecoder7.E("\u051e\u052e\u0509\u0533\u051a\u051b\u052c\u050c\u04f7\u04f1\u0510\u0505", (byte) 1, 69);
                    break;
                default:
                    break;
            }
            index++;
            "".length();
            if ((0x2c ^ 0x28) == 0) {
                return;
            }
        }
        "".length();
        if (((0x4b ^ 0x33 ^ (0x9d ^ 0xad)) & (22 + 193 - 56 + 60 ^ 17 + 100 - 51 + 81 ^ -StringDecoder7.F("\u04dd", (byte) 1, 70).length())) > 0) {
            return;
        }
    }

    static {
        int n;
        String string;
        // initConstants must run first, because every field below reads the constants array.
        LoginAuthenticator.initConstants();
        LoginAuthenticator.baseIndex = LoginAuthenticator.constants[0];
        // entryCount and baseIndex both take constants[0].
        entryCount = LoginAuthenticator.constants[0];
        LoginAuthenticator.mapKeyBits = Integer.reverse(LoginAuthenticator.constants[1]);
        LoginAuthenticator.cooldownMillis = Long.reverse(422687454089183232L);
        LoginAuthenticator.idleCooldownFlags = (LoginAuthenticator.constants[2] >>> LoginAuthenticator.constants[3] | LoginAuthenticator.constants[2] << (LoginAuthenticator.constants[3] ^ LoginAuthenticator.constants[1]) + LoginAuthenticator.constants[4]) & LoginAuthenticator.constants[1];
        LoginAuthenticator.defaultAttemptCount = Integer.reverse(LoginAuthenticator.constants[5]);
        LoginAuthenticator.keyMask = (LoginAuthenticator.constants[5] >>> LoginAuthenticator.constants[6] | LoginAuthenticator.constants[5] << (LoginAuthenticator.constants[6] ^ LoginAuthenticator.constants[1]) + LoginAuthenticator.constants[4]) & LoginAuthenticator.constants[1];
        LoginAuthenticator.reversedLongA = Long.reverse(1700031135420396555L);
        LoginAuthenticator.reversedLongB = Long.reverse(-4035225266123964416L);
        // x >>> s | x << -s is a 32-bit rotate right by s, because Java masks int shift counts to
        // 5 bits. The result is then masked with constants[1].
        LoginAuthenticator.maxAttempts = (LoginAuthenticator.constants[7] >>> LoginAuthenticator.constants[8] | LoginAuthenticator.constants[7] << -LoginAuthenticator.constants[8]) & LoginAuthenticator.constants[1];
        LoginAuthenticator.reversedMinInt = Integer.reverse(Integer.MIN_VALUE);
        LoginAuthenticator.reversedLongC = Long.reverse(1700031135420396555L);
        LoginAuthenticator.reversedLongD = Long.reverse(-4035225266123964416L);
        LoginAuthenticator.reversedKeyD = Integer.reverse(LoginAuthenticator.constants[9]);
        LoginAuthenticator.rotatedKey = LoginAuthenticator.constants[1] >>> LoginAuthenticator.constants[10] | LoginAuthenticator.constants[1] << -LoginAuthenticator.constants[10];
        LoginAuthenticator.reversedLongE = Long.reverse(-2335194130703567861L);
        LoginAuthenticator.attemptLimitCode = Integer.reverse(LoginAuthenticator.constants[11]);
        LoginAuthenticator.reversedLongF = Long.reverse(422687454089183232L);
        LoginAuthenticator.emptyListSize = Integer.reverse(LoginAuthenticator.constants[5]);
        LoginAuthenticator.decryptedSlots = LoginAuthenticator.constants[12] >>> LoginAuthenticator.constants[13] | LoginAuthenticator.constants[12] << (LoginAuthenticator.constants[13] ^ LoginAuthenticator.constants[1]) + LoginAuthenticator.constants[4];
        LoginAuthenticator.encryptedSlots = LoginAuthenticator.constants[14] >>> LoginAuthenticator.constants[15] | LoginAuthenticator.constants[14] << -LoginAuthenticator.constants[15];
        LoginAuthenticator.rotatedKeyB = LoginAuthenticator.constants[5] >>> LoginAuthenticator.constants[16] | LoginAuthenticator.constants[5] << (LoginAuthenticator.constants[16] ^ LoginAuthenticator.constants[1]) + LoginAuthenticator.constants[4];
        // Both arrays must exist before initEncryptedStrings writes into them. encryptedSlots must
        // exceed every slot index written there, or the write throws
        // ArrayIndexOutOfBoundsException during class initialization.
        LoginAuthenticator.decryptedStrings = new String[LoginAuthenticator.decryptedSlots];
        LoginAuthenticator.encryptedStrings = new String[LoginAuthenticator.encryptedSlots];
        LoginAuthenticator.initEncryptedStrings();
        LoginAuthenticator.checks = new ArrayList<>();
        // Checks get consecutive ids starting at rotatedKeyB, in insertion order. Moving, adding
        // or removing an entry shifts the ids of all entries after it.
        n = LoginAuthenticator.rotatedKeyB;
        LoginAuthenticator.checks.add(new LoginSessionListener(n++));
        string = "";
        string.length();
        LoginAuthenticator.checks.add(new ConstantTable9(n++));
        string = "";
        string.length();
        LoginAuthenticator.checks.add(new LoginMessageHandler(n++));
        string = "";
        string.length();
        LoginAuthenticator.checks.add(new AuthPhase(n++));
        string = "";
        string.length();
        LoginAuthenticator.checks.add(new LoginStateItem(n++));
        string = "";
        string.length();
        LoginAuthenticator.checks.add(new LoginMessageHandler2(n++));
        string = "";
        string.length();
        LoginAuthenticator.checks.add(new LoginScreenHandler(n++));
        string = "";
        string.length();
        LoginAuthenticator.checks.add(new LoginGuard(n++));
        string = "";
        string.length();
        LoginAuthenticator.checks.add(new LoginHandler14(n++));
        string = "";
        string.length();
        LoginAuthenticator.checks.add(new LoginHandler13(n++));
        string = "";
        string.length();
        LoginAuthenticator.checks.add(new LoginHandler7(n++));
        string = "";
        string.length();
        LoginAuthenticator.checks.add(new LoginHandler3(n++));
        string = "";
        string.length();
        LoginAuthenticator.checks.add(new LoginHandler8(n++));
        string = "";
        string.length();
        // This entry and the next one receive n without incrementing it. That makes
        // LoginSessionGuard, CallSiteBootstrap and LoginHandler11 all share one id.
        LoginAuthenticator.checks.add(new LoginSessionGuard(n));
        string = "";
        string.length();
        LoginAuthenticator.checks.add(new CallSiteBootstrap(n));
        string = "";
        string.length();
        LoginAuthenticator.checks.add(new LoginHandler11(n++));
        string = "";
        string.length();
        LoginAuthenticator.checks.add(new LoginMessageHandler3(n++));
        string = "";
        string.length();
        LoginAuthenticator.checks.add(new SizedBase(n++));
        string = "";
        string.length();
        LoginAuthenticator.checks.add(new IndexedSetting(n++));
        string = "";
        string.length();
        // The last entry takes n without incrementing, so it gets the value just after
        // IndexedSetting's id.
        LoginAuthenticator.checks.add(new ControlPacket(n));
        string = "";
        string.length();
    }
}
