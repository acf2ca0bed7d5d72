/*
 * Runs a login command for a player and sends each of its replies through the host's message and
 * dispatch calls. After two build-flag checks, it answers senders that are not a LoginPlayer with
 * a message. For an unauthenticated player it defers to the session's handler. With no argument it
 * prints usage. Otherwise, holding the account's lock, it checks the given password for an offline
 * account that has a Mojang ID and clears that account's UUID. Every literal reply text is fetched
 * through one of linkString0 to linkString12, which link a call site to a(int, long) via the
 * bootstrap c(...). a(int, long) decrypts one of 13 Base64 slots with a DES key built from a long
 * seed and caches the result. The static initializer must finish first, because it derives every
 * index, seed and array size and fills the encrypted table.
 */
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

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoggedInCommand extends AbstractCommand {
    private static int keyMaskBG;
    private static long keyMaskAT;
    private static int keyMaskAS;
    private static long keyMaskAL;
    private static int keyMaskBI;
    private static long keyMaterial;
    private static int keyMaskCA;
    private static int keyMaskCF;
    private static int keyMaskAQ;
    private static long keyMaskBA;
    private static long keyBb;
    private static int keyMaskAY;
    private static long keyMaskBJ;
    private static long keyMaskBE;
    private static int keyMaskCO;
    private static long keyMaskBT;
    private static long keyMaskAR;
    /**
     * Despite its name, this is only ever used as an array index, and
     * Integer.reverse(Integer.MIN_VALUE) makes it 1.
     */
    private static int stringTableSize;
    private static int keyMaskBQ;
    /**
     * Base64 ciphertext, one slot per text, written by initEncryptedStrings and read by a(int,
     * long). Its length is keyMaskCQ, which is 13.
     */
    private static String[] encryptedStrings;
    private static long keyMaskCM;
    private static long keyMaskAO;
    private static int secondaryPattern;
    private static long keyMaskAN;
    private static int keyMaskCK;
    private static int maskAz;
    private static int keyMaskCP;
    private static long keyMaskCH;
    private static int keyMaskBN;
    private static long keyMaskCD;
    private static int keyMaskCN;
    private static long sessionKeyAw;
    private static int keyMaskCQ;
    private static int keyMaskBP;
    private static int keyMaskAM;
    private static int delayCountAk;
    private static int keyMaskCE;
    private static int keyMaskBM;
    private static long encodedStringCount;
    private static int keyMaskBH;
    private static int keyMaskAI;
    private static int decodedStringCount;
    private static int delayTotalAj;
    private static int encryptedTableSize;
    private static long keyMaskBF;
    /**
     * Per-slot cache of decrypted texts, the same size as encryptedStrings. A null slot means that
     * slot has not been decoded yet.
     */
    private static String[] NAMESPACE_PATTERN;
    private static long decryptKey;
    /**
     * Integer.reverse moves the lone top bit of MIN_VALUE to bit 0, so this is 1, the size of each
     * one-element message argument array built in execute.
     */
    private static int flagAh = Integer.reverse(Integer.MIN_VALUE);
    private static int keyMaskCL;
    private static int keyMaskBK;
    private static int primaryPattern;
    private static int keyMaskBW;
    private static long keyMaskCI;
    private static int keyMaskBO;
    private static int keyMaskBU;
    private static long keyMaskCC;
    private static int keyMaskAP;
    private static int keyMaskBZ;
    private static int keyMaskCG;
    private static int keyMaskCB;
    private static int keyMaskCJ;
    private static long keyMaskBV;
    private static int keyMaskBR;
    private static int keyMaskBL;
    private static int keyMaskAX;

    static {
        // For an int, x >>> n | x << -n rotates x right by n mod 32, because int shifts use only
        // the low five bits of the distance; ~n + 1 is just -n. Rotating 0 by any amount stays 0,
        // so keyMaskAI is 0.
        keyMaskAI = 0 >>> 193 | 0 << -193;
        delayTotalAj = 0 >>> 67 | 0 << ~67 + 1;
        // Rotating -1 (all bits set) gives -1 again, and & ~0 changes nothing, so delayCountAk is
        // -1. The expression delayTotalAj & delayCountAk later yields index 0.
        delayCountAk = (-1 >>> 176 | -1 << ~176 + 1) & ~0;
        // The Long.reverse values are used only as the long seed handed to the linkString methods,
        // directly or XORed in pairs. They are never used as indices or sizes.
        keyMaskAL = Long.reverse(6672060674322384820L);
        keyMaskAM = Integer.reverse(Integer.MIN_VALUE);
        keyMaskAN = Long.reverse(-5433615124049508428L);
        keyMaskAO = Long.reverse(-1729382256910270464L);
        // 148 mod 32 is 20, and 2097152 is 2^21, so rotating right by 20 gives 2; the left shift
        // by 12 pushes the bit past bit 31, leaving 0. keyMaskAP & keyMaskAQ is then 2 & -1, which
        // is 2.
        keyMaskAP = 2097152 >>> 148 | 2097152 << ~148 + 1;
        keyMaskAQ = (-1 >>> 218 | -1 << ~218 + 1) & ~0;
        keyMaskAR = Long.reverse(6672060674322384820L);
        keyMaskAS = Integer.reverse(-1073741824);
        keyMaskAT = Long.reverse(6672060674322384820L);
        // Integer.reverse(2^29) sets bit 2, giving 4, the length of the params array for the
        // unauthenticated-player dispatch.
        decodedStringCount = Integer.reverse(536870912);
        encodedStringCount = Long.reverse(-5433615124049508428L);
        sessionKeyAw = Long.reverse(-1729382256910270464L);
        keyMaskAX = Integer.reverse(536870912);
        keyMaskAY = Integer.reverse(0);
        maskAz = Integer.reverse(-1610612736);
        keyMaskBA = Long.reverse(-5433615124049508428L);
        keyBb = Long.reverse(-1729382256910270464L);
        stringTableSize = Integer.reverse(Integer.MIN_VALUE);
        encryptedTableSize = Integer.reverse(1610612736);
        keyMaskBE = Long.reverse(-5433615124049508428L);
        keyMaskBF = Long.reverse(-1729382256910270464L);
        keyMaskBG = Integer.reverse(1073741824);
        // 98304 is 3 * 2^15; rotating right by 15 gives 3, while the left shift by 17 overflows to
        // 0. So keyMaskBH is 3, the last slot of that four-element params array.
        keyMaskBH = (98304 >>> 15 | 98304 << -15) & ~0;
        keyMaskBI = Integer.reverse(-536870912);
        keyMaskBJ = Long.reverse(6672060674322384820L);
        keyMaskBK = Integer.reverse(1073741824);
        keyMaskBL = Integer.reverse(0);
        // 205 mod 32 is 13, and 8192 is 2^13, so the result is 1. It is the second slot of the
        // two-element usage format arguments, since keyMaskBK = reverse(2^30) = 2.
        keyMaskBM = 8192 >>> 205 | 8192 << ~205 + 1;
        keyMaskBN = 0 >>> 70 | 0 << -70;
        keyMaskBO = (65536 >>> 48 | 65536 << -48) & ~0;
        keyMaskBP = Integer.reverse(0);
        keyMaskBQ = Integer.reverse(0);
        keyMaskBR = (67108864 >>> 151 | 67108864 << ~151 + 1) & ~0;
        keyMaterial = Long.reverse(-5433615124049508428L);
        keyMaskBT = Long.reverse(-1729382256910270464L);
        keyMaskBU = (4718592 >>> 243 | 4718592 << -243) & ~0;
        keyMaskBV = Long.reverse(6672060674322384820L);
        keyMaskBW = Integer.reverse(0);
        primaryPattern = Integer.reverse(0);
        secondaryPattern = Integer.reverse(0);
        keyMaskBZ = (0 >>> 5 | 0 << ~5 + 1) & ~0;
        keyMaskCA = 0 >>> 179 | 0 << -179;
        keyMaskCB = (655360 >>> 112 | 655360 << ~112 + 1) & ~0;
        keyMaskCC = Long.reverse(-5433615124049508428L);
        keyMaskCD = Long.reverse(-1729382256910270464L);
        keyMaskCE = Integer.reverse(536870912);
        keyMaskCF = Integer.reverse(0);
        keyMaskCG = 11534336 >>> 148 | 11534336 << -148;
        keyMaskCH = Long.reverse(-5433615124049508428L);
        keyMaskCI = Long.reverse(-1729382256910270464L);
        keyMaskCJ = (1048576 >>> 244 | 1048576 << -244) & ~0;
        // 39 mod 32 is 7, and 1536 >>> 7 is 12, which keyMaskCL (-1) leaves unchanged.
        // linkString12 therefore asks for slot 12, the last of the 13.
        keyMaskCK = (1536 >>> 39 | 1536 << ~39 + 1) & ~0;
        // Reversing -1 gives -1, so masking with it keeps every bit of the other operand.
        keyMaskCL = Integer.reverse(-1);
        keyMaskCM = Long.reverse(6672060674322384820L);
        keyMaskCN = Integer.reverse(1073741824);
        keyMaskCO = 24576 >>> 109 | 24576 << -109;
        // -1342177280 is 0xB0000000, with bits 31, 29 and 28 set. Reversed, that is bits 0, 2 and
        // 3, giving 1 + 4 + 8 = 13, so both string arrays have 13 slots, indices 0 to 12.
        keyMaskCP = Integer.reverse(-1342177280);
        keyMaskCQ = Integer.reverse(-1342177280);
        NAMESPACE_PATTERN = new String[keyMaskCP];
        encryptedStrings = new String[keyMaskCQ];
        // This must come after both arrays are allocated, because it writes into encryptedStrings
        // by index.
        initEncryptedStrings();
    }

    /**
     * Hands the host to AbstractCommand; the command keeps no state of its own per instance.
     */
    public LoggedInCommand(LoginPlugin2 host) {
        super(host);
    }

    // Decrypts and caches the string table entry; looked up by name from c(...)
    private static String a(int index, long contextSeed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Derives a 64-bit key tag from the caller's seed, so the same slot gives a different key
        // for a different seed. Only the seed that matches how the slot was encrypted yields
        // readable text.
        long tag = contextSeed ^ (long)'\u0017' ^ 0x4b5a3a2178e6ce94L;
        // Decrypts a slot at most once while its cache entry is set; later calls return the cached
        // String directly.
        if (NAMESPACE_PATTERN[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                // Any failure to obtain the cipher or key factory is turned into an unchecked
                // RuntimeException, so callers never see a checked exception from this step.
                cipher = Cipher.getInstance(new String(new byte[]{(byte)(56 + 12), (byte)(41 + 28), (byte)(75 + 8), (byte)(23 + 24), (byte)(64 + 3), (byte)(5 + 61), (byte)(52 + 15), (byte)(33 + 14), (byte)(64 + 16), (byte)(54 + 21), (byte)(35 + 32), (byte)(49 + 34), (byte)(8 + 45), (byte)(50 + 30), (byte)(28 + 69), (byte)(27 + 73), (byte)(48 + 52), (byte)(100 + 5), (byte)(46 + 64), (byte)(103)}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{(byte)(65 + 3), (byte)('E'), (byte)('S')}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.C("\u043f\u044c\u044b\u040e\u044e\u044a\u0445\u044e\u0459\u0448\u0415\u0453\u0457\u0450\u0453\u0459\u041b\u07a1\u07a6\u07a4\u07a3\u07b4\u079b\u07a9\u07b5\u07b7", (byte)'\r', 67));
            }
            // Splits the tag into 8 key bytes, most significant first. For byte b, shifting left
            // by 8*b and then right by 56 isolates bits 63-8b down to 56-8b; b = 1 takes bits
            // 55..48.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(tag >>> 56);
            for (int b = 1; b < 8; ++b) {
                keyBytes[b] = (byte)(tag << b * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The IV is eight zero bytes, so decryption depends
            // only on the derived key and the ciphertext.
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored slot, decrypts it, reads the bytes as UTF-8, and caches
            // the text. A wrong key or corrupt data surfaces as BadPaddingException or
            // IllegalBlockSizeException to the caller.
            LoggedInCommand.NAMESPACE_PATTERN[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return LoggedInCommand.NAMESPACE_PATTERN[index];
    }

    // Fills the encrypted string table that a(int, long) reads
    private static void initEncryptedStrings() {
        try {
            LoggedInCommand.decryptKey = 3306604416795666733L;
            long key = LoggedInCommand.decryptKey ^ 0x4b5a3a2178e6ce94L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte)(54 + 14), (byte)(53 + 16), (byte)(67 + 16), (byte)(15 + 32), (byte)(25 + 42), (byte)(18 + 48), (byte)('C'), (byte)(41 + 6), (byte)(63 + 17), (byte)('K'), (byte)(31 + 36), (byte)(50 + 33), (byte)(15 + 38), (byte)(2 + 78), (byte)(6 + 91), (byte)(52 + 48), (byte)(64 + 36), (byte)(58 + 47), (byte)(65 + 45), (byte)(19 + 84)}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{(byte)('D'), (byte)(53 + 16), (byte)('S')}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Builds an 8-byte key from decryptKey XOR the same constant used in a(int, long),
            // splitting it the same big-endian way.
            keyBytes[0] = (byte)(key >>> 56);
            for (int b = 1; b < 8; ++b) {
                keyBytes[b] = (byte)(key << b * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // stepCount is 1, so the loop body runs once with step 0. Case 0 therefore fills every
            // slot, 0 through 12, and continue loop then ends the loop when step becomes 1.
            loop: for (int stepCount = 1, step = 0; step < stepCount; ++step) {
                switch (step) {
                    case 0: {
                        LoggedInCommand.encryptedStrings[0] = StringDecoder7.B("\u018b\u0165\u014b\u0185\u017f\u0162\u0191\u0167\u0150\u016b\u0186\u015d", (byte)'K', 66);
                        LoggedInCommand.encryptedStrings[1] = StringDecoder7.C("\u04c8\u04e9\u04d9\u04fb\u04e8\u050d\u050d\u04d1\u04d4\u04ed\u04ed\u04de", (byte)'K', 67);
                        LoggedInCommand.encryptedStrings[2] = StringDecoder7.F("\u055b\u056c\u055a\u054f\u057d\u0537\u055f\u0553\u0576\u057b\u055a\u054f", (byte)'K', 70);
                        LoggedInCommand.encryptedStrings[3] = StringDecoder7.B("\u0147\u0168\u0158\u017a\u0167\u018c\u018c\u0150\u0153\u016c\u016c\u015d", (byte)'K', 66);
                        LoggedInCommand.encryptedStrings[4] = StringDecoder7.D("\u050a\u04e6\u04ea\u04cd\u04ff\u04d4\u04ea\u04d3\u04d1\u0516\u04f1\u04de", (byte)'K', 68);
                        LoggedInCommand.encryptedStrings[5] = StringDecoder7.B("\u018e\u0161\u0167\u018d\u0150\u0183\u017c\u0188\u0163\u0154\u0168\u015d", (byte)'K', 66);
                        LoggedInCommand.encryptedStrings[6] = StringDecoder7.C("\u04cb\u04cd\u04e9\u04dd\u0500\u0508\u04c7\u050f\u04f3\u0501\u04d8\u0513\u04f0\u050f\u04dd\u04db\u04e9\u04fc\u0511\u051d\u0517\u0522\u04e9\u04ea", (byte)'K', 67);
                        LoggedInCommand.encryptedStrings[7] = StringDecoder7.C("\u0500\u0500\u0505\u04ec\u04d3\u050b\u04ed\u04ee\u050b\u04ce\u0510\u04eb\u0507\u04ee\u04d7\u051c\u04fa\u0515\u04f9\u04e0\u0524\u04fc\u04e9\u04ea", (byte)'K', 67);
                        LoggedInCommand.encryptedStrings[8] = StringDecoder7.C("\u04c6\u04da\u04d0\u04e1\u04cf\u04f3\u050c\u04d3\u0501\u0512\u04f2\u0508\u0511\u04f0\u04d9\u04f6\u04ed\u04ed\u04de\u04e1\u050c\u04de\u04f1\u04f0\u04ff\u04f4\u0521\u04e2\u04e6\u04fb\u04fb\u052a\u050b\u050e\u052e\u04fe\u04ed\u0511\u050c\u0521\u0510\u0501\u052b\u0502\u0504\u0507\u04f6\u04f7\u052b\u0530\u0539\u0501\u04fc\u0514\u0532\u051b\u0502\u0500\u0521\u0524\u052b\u053a\u0544\u0520", (byte)'K', 67);
                        LoggedInCommand.encryptedStrings[9] = StringDecoder7.C("\u04eb\u04e3\u04cf\u04d2\u04fb\u04fd\u04f6\u04d4\u04d2\u04d1\u050d\u0508\u04fb\u04e8\u050f\u0515\u0520\u04e0\u04fd\u04fe\u0524\u04f9\u0521\u04ef\u0528\u04fe\u04e6\u0524\u04e1\u04e9\u0523\u04e4\u0521\u0519\u04fe\u04ff\u04ff\u04ff\u0509\u0530\u04ee\u0510\u0511\u0519\u0538\u050c\u0512\u0531\u0508\u0540\u0532\u0510\u0515\u0504\u053e\u0527\u0540\u0535\u0523\u0526\u0502\u0521\u051d\u052f", (byte)'K', 67);
                        LoggedInCommand.encryptedStrings[10] = StringDecoder7.D("\u050a\u04e6\u04ea\u04cd\u04ff\u04d4\u04ea\u04d3\u04d1\u0516\u04f1\u04de", (byte)'K', 68);
                        LoggedInCommand.encryptedStrings[11] = StringDecoder7.D("\u050f\u04e2\u04e8\u050e\u04d1\u0504\u04fd\u0509\u04e4\u04d5\u04e9\u04de", (byte)'K', 68);
                        LoggedInCommand.encryptedStrings[12] = StringDecoder7.E("\u053c\u053e\u055a\u054e\u0571\u0579\u0538\u0580\u0564\u0572\u0549\u0584\u0561\u0580\u054e\u054c\u055a\u056d\u0582\u058e\u0588\u0593\u055a\u055b", (byte)'K', 69);
                        continue loop;
                    }
                    case 1: {
                        LoggedInCommand.encryptedStrings[0] = StringDecoder7.E("\u0575\u0577\u0561\u0541\u0551\u055f\u055a\u057c\u0540\u0544\u0588\u054f", (byte)'K', 69);
                        LoggedInCommand.encryptedStrings[1] = StringDecoder7.F("\u0540\u0574\u056f\u0571\u054f\u0541\u0579\u053e\u0548\u055b\u0541\u054f", (byte)'K', 70);
                        LoggedInCommand.encryptedStrings[2] = StringDecoder7.E("\u0558\u0557\u057d\u053d\u057f\u053b\u0570\u0565\u0581\u057a\u057c\u054f", (byte)'K', 69);
                        LoggedInCommand.encryptedStrings[3] = StringDecoder7.E("\u0576\u055d\u057f\u054c\u054e\u056f\u053d\u0545\u0546\u055b\u0552\u054f", (byte)'K', 69);
                        LoggedInCommand.encryptedStrings[4] = StringDecoder7.E("\u0573\u053f\u057e\u0579\u057e\u0574\u055d\u0557\u0587\u055c\u058b\u055a\u0584\u0558\u058a\u055d\u057d\u0547\u0582\u0581\u0560\u0583\u055a\u055b", (byte)'K', 69);
                        LoggedInCommand.encryptedStrings[5] = StringDecoder7.C("\u04f9\u04df\u050e\u04da\u04e3\u0501\u04df\u0511\u04ec\u050e\u04d9\u050a\u051a\u04d2\u0511\u04d0\u050c\u050c\u04ea\u0500\u04e0\u04ec\u04e9\u04ea", (byte)'K', 67);
                        LoggedInCommand.encryptedStrings[6] = StringDecoder7.D("\u04cb\u04cd\u04e9\u04dd\u0500\u0508\u04c7\u050f\u04f3\u0501\u04d8\u04d0\u051b\u04f0\u04f2\u050e\u04ff\u051d\u04ff\u050a\u051e\u0525\u0512\u04f6\u0516\u04fd\u0514\u051c\u050c\u0506\u04ec\u051f", (byte)'K', 68);
                        LoggedInCommand.encryptedStrings[7] = StringDecoder7.A("\u017f\u017f\u0184\u016b\u0152\u018a\u016c\u016d\u018a\u014d\u0190\u0176\u0171\u0177\u0158\u019a\u0170\u0176\u017f\u0174\u0173\u016b\u0168\u0169", (byte)'K', 65);
                        LoggedInCommand.encryptedStrings[8] = StringDecoder7.A("\u0145\u0159\u014f\u0160\u014e\u0172\u018b\u0152\u0180\u0191\u0171\u0187\u0190\u016f\u0158\u0175\u016c\u016c\u015d\u0160\u018b\u015d\u0170\u016f\u017e\u0173\u01a0\u0161\u0165\u017a\u017a\u01a9\u018a\u018d\u01ad\u017d\u016c\u0190\u018b\u01a0\u018f\u0180\u01aa\u0181\u0183\u0186\u0175\u0176\u01aa\u01af\u01b8\u0180\u017b\u0198\u01b9\u01b4\u01b8\u019e\u01a5\u01c3\u01a5\u01a3\u01c6\u0199", (byte)'K', 65);
                        LoggedInCommand.encryptedStrings[9] = StringDecoder7.E("\u055c\u0554\u0540\u0543\u056c\u056e\u0567\u0545\u0543\u0542\u057e\u0579\u056c\u0559\u0580\u0586\u0591\u0551\u056e\u056f\u0595\u056a\u0592\u0560\u0599\u056f\u0557\u0595\u0552\u055a\u0594\u0555\u0592\u058a\u056f\u0570\u0570\u0570\u057a\u05a1\u055f\u0581\u0582\u058a\u05a9\u057d\u0583\u05a2\u0579\u05b1\u05a3\u0581\u0586\u0575\u05a9\u0580\u0587\u0573\u0588\u058b\u05ba\u05b0\u059d\u05b2", (byte)'K', 69);
                        LoggedInCommand.encryptedStrings[10] = StringDecoder7.C("\u04d9\u04de\u04e4\u04f1\u04d3\u04d3\u04ff\u04f7\u0505\u04f9\u04d5\u04d1\u0508\u04ce\u0510\u0510\u04dc\u04ff\u04f8\u0502\u051a\u04fc\u04e9\u04ea", (byte)'K', 67);
                        LoggedInCommand.encryptedStrings[11] = StringDecoder7.C("\u04dd\u04ec\u04dc\u04cf\u04f4\u04dd\u04e1\u04e4\u04f4\u04ee\u04e8\u0514\u04f9\u04ee\u050a\u04f0\u04f2\u050c\u0501\u0520\u0500\u04ec\u04e9\u04ea", (byte)'K', 67);
                        LoggedInCommand.encryptedStrings[12] = StringDecoder7.B("\u014a\u014c\u0168\u015c\u017f\u0187\u0146\u018e\u0172\u0180\u014e\u0192\u0166\u0177\u015a\u0186\u0166\u0155\u017a\u0191\u015e\u016b\u0168\u0169", (byte)'K', 66);
                        continue loop;
                    }
                    case 2: {
                        LoggedInCommand.encryptedStrings[0] = StringDecoder7.C("\u04d7\u0500\u04dd\u0510\u050c\u04fc\u04dd\u050d\u050b\u0513\u0518\u04d8\u0506\u04f1\u04dd\u04e7\u0511\u04ef\u04f7\u050a\u04fd\u0519\u04ed\u04ff\u04f1\u0504\u04f1\u0502\u0505\u0526\u04fb\u04fe", (byte)'K', 67);
                        continue loop;
                    }
                    case 4: {
                        LoggedInCommand.encryptedStrings[0] = StringDecoder7.F("\u055f\u0555\u0576\u055d\u0557\u0576\u0574\u057d\u0552\u0545\u056a\u0565\u056c\u055b\u0588\u055b\u054e\u056a\u0588\u0594\u058b\u057d\u056b\u0591\u0599\u0557\u0574\u059b\u057d\u059a\u0590\u0570", (byte)'K', 70);
                        continue loop;
                    }
                    default: {
                        continue loop;
                    }
                }
            }
        }
        catch (Throwable throwable) {
            // Any failure, checked or not, leaves unwrapped through rethrow, so the static
            // initializer fails with the original throwable.
            throw com.prisarel.login.LoggedInCommand.rethrow(throwable);
        }
    }

    // Bootstrap that links each string call site to a(int, long); looked up by name from bootstrapHandle()
    private static Object c(MethodHandles.Lookup caller, String methodName, MethodType type) {
        try {
            // Looks up the static method named a on this class with the descriptor built from the
            // decoded string, then adapts it with asType to the site type the caller asked for.
            // The result is wrapped in a MutableCallSite whose target is that handle.
            return new MutableCallSite(caller.findStatic(LoggedInCommand.class, new String(new byte[]{(byte)'a'}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("\u00e7\u0109\u010b\u00eb\u010f\u012e\u0126\u013c\u0128\u00f7\u0135\u012b\u0139\u0133\u00fc\u0121\u0143\u0142\u013a\u0140\u013a\u010f", (byte)' ', 66), LoggedInCommand.class.getClassLoader())).asType(type));
        }
        catch (Exception ex) {
            // Any lookup or adaptation failure becomes a RuntimeException whose message includes
            // the requested name and type, with the original exception as its cause.
            throw new RuntimeException(StringDecoder7.B("\u0122\u012f\u012e\u00f1\u0131\u012d\u0128\u0131\u013c\u012b\u00f8\u0136\u013a\u0133\u0136\u013c\u00fe\u0484\u0489\u0487\u0486\u0497\u047e\u048c\u0498\u049a\u0113", (byte)' ', 66) + methodName + StringDecoder7.D("\u044f", (byte)' ', 68) + type.toString(), ex);
        }
    }

    @Override
    protected void execute(CommandSender4 sender, String commandLabel, String[] args) {
        // Both build-flag checks return silently: the command does nothing unless featureAa is
        // enabled and featureL is disabled.
        if (!BuildFlags.featureAa.isEnabled()) {
            return;
        }
        if (BuildFlags.featureL.isEnabled()) {
            return;
        }
        // Senders that are not a LoginPlayer get one message under key keyMaskV. Its single
        // argument is two decoded texts around the host prefix, followed by the arguments joined
        // with a third decoded text; which of two texts is used depends on whether any arguments
        // were given.
        if (!(sender instanceof LoginPlayer)) {
            Object[] messageArgs = new Object[flagAh];
            messageArgs[keyMaskAI] = com.prisarel.login.LoggedInCommand.linkString0(delayTotalAj & delayCountAk, keyMaskAL) + LoginPlugin2.instance.getHost().getPrefix() + (args.length > 0 ? com.prisarel.login.LoggedInCommand.linkString1(keyMaskAM, keyMaskAN ^ keyMaskAO) : com.prisarel.login.LoggedInCommand.linkString2(keyMaskAP & keyMaskAQ, keyMaskAR)) + String.join(com.prisarel.login.LoggedInCommand.linkString3(keyMaskAS, keyMaskAT), (CharSequence[])args);
            LoginMessages.send(sender, MessageKeys.keyMaskV, messageArgs);
            return;
        }
        LoginPlayer player = (LoginPlayer)sender;
        SessionManager2 sessionManager = plugin.getSessionManager();
        // An unauthenticated player gets a reply only when the session's handler entry exists and
        // its current() is an AuthEventHandler; otherwise the command returns without sending
        // anything.
        if (!sessionManager.isAuthenticated(player)) {
            String message;
            String[] params;
            SessionStore sessionStore = sessionManager.getSession(player);
            EncryptedStringCache2 playerData = (EncryptedStringCache2)sessionStore.getValue(CacheKey.handler);
            if (playerData != null && playerData.current() instanceof AuthEventHandler) {
                LoginPlugin2 loginHost = LoginPlugin2.dispatcher;
                message = com.prisarel.login.LoggedInCommand.linkString4(decodedStringCount, encodedStringCount ^ sessionKeyAw);
                // Four parameters: two decoded texts at slots 0 and 1, then the host's id and the
                // active listener code as decimal strings at slots 2 and 3.
                params = new String[keyMaskAX];
                params[keyMaskAY] = com.prisarel.login.LoggedInCommand.linkString5(maskAz, keyMaskBA ^ keyBb);
                params[stringTableSize] = com.prisarel.login.LoggedInCommand.linkString6(encryptedTableSize, keyMaskBE ^ keyMaskBF);
                params[keyMaskBG] = Integer.toString(PluginHost.current.getId());
                params[keyMaskBH] = Integer.toString(ListenerType.active.getCode());
                loginHost.dispatchMessage(player, message, params);
            }
            return;
        }
        // With no arguments, the usage line is a decoded format filled with the command label and
        // the usage message. The result is sent as the single argument of key keyMaskV.
        if (args.length == 0) {
            String format = com.prisarel.login.LoggedInCommand.linkString7(keyMaskBI, keyMaskBJ);
            Object[] formatArgs = new Object[keyMaskBK];
            formatArgs[keyMaskBL] = commandLabel;
            // keyMaskBN is 0, so the usage message is looked up with an empty argument array.
            formatArgs[keyMaskBM] = LoginMessages.getMessage(MessageKeys.usage, player, new Object[keyMaskBN]);
            String params = String.format(format, formatArgs);
            Object[] messageArgs = new Object[keyMaskBO];
            messageArgs[keyMaskBP] = params;
            LoginMessages.send(sender, MessageKeys.keyMaskV, messageArgs);
            return;
        }
        SessionStore sessionStore = sessionManager.getSession(player);
        LoadCallback account = sessionStore.getSession();
        // Every check and change to the account below happens while holding account.lock, so the
        // UUID cannot be read or changed by another holder of that lock mid-update.
        Object object = account.lock;
        synchronized (object) {
            // An account that has not finished loading is refused with notLoaded and a failure
            // signal, before any field of it is read.
            if (!account.isLoaded()) {
                LoginMessages.send(sender, MessageKeys.notLoaded, new Object[keyMaskBQ]);
                LoginMessages.signal(player, AuthState2.failure);
                return;
            }
            UUID mojangId = account.getMojangId();
            if (mojangId != null) {
                // When the Mojang ID already equals the stored UUID, the player receives one of
                // two decoded texts, chosen by the session's check flag, and a failure signal.
                if (mojangId.equals(account.getUuid())) {
                    String returnMessage = sessionStore.getCheckFlag() ? com.prisarel.login.LoggedInCommand.linkString8(keyMaskBR, keyMaterial ^ keyMaskBT) : com.prisarel.login.LoggedInCommand.linkString9(keyMaskBU, keyMaskBV);
                    player.sendObject(returnMessage);
                    LoginMessages.signal(sender, AuthState2.failure);
                    return;
                }
                if (account.isOffline()) {
                    // keyMaskBW is 0, so the password is args[0]; the args.length == 0 case has
                    // already returned, so this index is always present. Extra arguments are
                    // ignored.
                    if (!plugin.getAccountService().verifyPassword(account, args[keyMaskBW])) {
                        LoginMessages.send(player, MessageKeys.wrongPassword, new Object[primaryPattern]);
                        LoginMessages.signal(player, AuthState2.failure);
                        return;
                    }
                    // The UUID is cleared before checkAccountFlags runs. If that check fails, the
                    // Mojang ID is written back so the account keeps its earlier UUID.
                    account.setUuid(null);
                    // secondaryPattern is 0, so an empty AccountFlag array is passed.
                    if (!plugin.getAccountService().checkAccountFlags(account, new AccountFlag[secondaryPattern])) {
                        account.setUuid(mojangId);
                        LoginMessages.send(player, MessageKeys.saveFailed, new Object[keyMaskBZ]);
                        LoginMessages.signal(player, AuthState2.failure);
                        return;
                    }
                    // Success sends the success message via sendRequest and returns while still
                    // inside the lock, without a signal call.
                    String cmdDownTime2 = LoginMessages.getMessage(MessageKeys.success, player, new Object[keyMaskCA]);
                    player.sendRequest(cmdDownTime2);
                    return;
                }
            }
        }
        // Reached after the lock is released when the Mojang ID is null or the account is not
        // offline. It dispatches a decoded message with decoded texts and the host id and listener
        // code as parameters.
        LoginPlugin2 loginHost = LoginPlugin2.dispatcher;
        String message = com.prisarel.login.LoggedInCommand.linkString10(keyMaskCB, keyMaskCC ^ keyMaskCD);
        String[] params = new String[keyMaskCE];
        params[keyMaskCF] = com.prisarel.login.LoggedInCommand.linkString11(keyMaskCG, keyMaskCH ^ keyMaskCI);
        params[keyMaskCJ] = com.prisarel.login.LoggedInCommand.linkString12(keyMaskCK & keyMaskCL, keyMaskCM);
        params[keyMaskCN] = Integer.toString(PluginHost.current.getId());
        params[keyMaskCO] = Integer.toString(ListenerType.active.getCode());
        loginHost.dispatchMessage(player, message, params);
    }

    /**
     * The unchecked cast to the type variable T is erased, so the throwable is thrown unchanged,
     * checked or not, without being declared. The RuntimeException return type lets callers write
     * throw rethrow(x).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
        throw (T) x;
    }

    /**
     * Returns decoded text by invoking a cached call site from cell 0. The first call builds the
     * site through bootstrapHandle(); if linkage fails, the LinkageError itself is cached and
     * rethrown on every later call.
     */
    private static String linkString0(int tableIndex, long mask) {
        CallSiteCache callSiteCache = (CallSiteCache)CallSiteCache.cells.get(0);
        if (callSiteCache == null) {
            try {
                // The site name is a single char built by String.valueOf, and the site type is
                // (int, long)String from stringSiteType(). CallSiteCache.site checks the
                // bootstrap's result against that type.
                callSiteCache = CallSiteCache.keep(0, CallSiteCache.site(LoggedInCommand.bootstrapHandle(), MethodHandles.lookup(), String.valueOf('\u3e80'), LoggedInCommand.stringSiteType()), null);
            }
            catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call's exact types, so the two arguments stay int and long and
            // the result is cast to String. The two values go on to a(int, long) as its slot index
            // and seed.
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(tableIndex, mask);
        }
        catch (Throwable throwable) {
            // Errors thrown while invoking, including those of decryption, pass on unchanged
            // through pass.
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Resolves, once, a handle to c(...) with the bootstrap signature, kept in cell 1. A
     * reflective failure is stored as the matching LinkageError, so every later call throws the
     * same error.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache callSiteCache = (CallSiteCache)CallSiteCache.cells.get(1);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(LoggedInCommand.class, "c", LoggedInCommand.bootstrapType()), null);
            }
            catch (ReflectiveOperationException ex) {
                callSiteCache = CallSiteCache.keep(1, null, CallSiteCache.failure(ex));
            }
            catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle)callSiteCache.get();
    }

    /**
     * The bootstrap signature is (MethodHandles.Lookup, String, MethodType) returning Object,
     * matching c(...).
     */
    private static MethodType bootstrapType() {
        Class[] parameterTypes = new Class[3];
        parameterTypes[0] = MethodHandles.Lookup.class;
        parameterTypes[1] = String.class;
        parameterTypes[2] = MethodType.class;
        return MethodType.methodType(Object.class, parameterTypes);
    }

    /**
     * The site type (int, long) returning String, shared by every linkString method and matched
     * exactly by their invokeExact calls.
     */
    private static MethodType stringSiteType() {
        Class[] parameterTypes = new Class[2];
        parameterTypes[0] = Integer.TYPE;
        parameterTypes[1] = Long.TYPE;
        return MethodType.methodType(String.class, parameterTypes);
    }

    /**
     * Same scheme as linkString0, using cell 2.
     */
    private static String linkString1(int tableIndex, long mask) {
        CallSiteCache callSiteCache = (CallSiteCache)CallSiteCache.cells.get(2);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(2, CallSiteCache.site(LoggedInCommand.bootstrapHandle(), MethodHandles.lookup(), String.valueOf('\u3e83'), LoggedInCommand.stringSiteType()), null);
            }
            catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(tableIndex, mask);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same scheme as linkString0, using cell 3.
     */
    private static String linkString2(int tableIndex, long mask) {
        CallSiteCache callSiteCache = (CallSiteCache)CallSiteCache.cells.get(3);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(3, CallSiteCache.site(LoggedInCommand.bootstrapHandle(), MethodHandles.lookup(), String.valueOf('\u3e86'), LoggedInCommand.stringSiteType()), null);
            }
            catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(tableIndex, mask);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same scheme as linkString0, using cell 4; its text is the separator used to join the
     * arguments.
     */
    private static String linkString3(int tableIndex, long mask) {
        CallSiteCache callSiteCache = (CallSiteCache)CallSiteCache.cells.get(4);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(4, CallSiteCache.site(LoggedInCommand.bootstrapHandle(), MethodHandles.lookup(), String.valueOf('\u3e89'), LoggedInCommand.stringSiteType()), null);
            }
            catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(tableIndex, mask);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same scheme as linkString0, using cell 5.
     */
    private static String linkString4(int tableIndex, long mask) {
        CallSiteCache callSiteCache = (CallSiteCache)CallSiteCache.cells.get(5);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(5, CallSiteCache.site(LoggedInCommand.bootstrapHandle(), MethodHandles.lookup(), String.valueOf('\u3e8c'), LoggedInCommand.stringSiteType()), null);
            }
            catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(tableIndex, mask);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same scheme as linkString0, using cell 6.
     */
    private static String linkString5(int tableIndex, long mask) {
        CallSiteCache callSiteCache = (CallSiteCache)CallSiteCache.cells.get(6);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(6, CallSiteCache.site(LoggedInCommand.bootstrapHandle(), MethodHandles.lookup(), String.valueOf('\u3e8f'), LoggedInCommand.stringSiteType()), null);
            }
            catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(tableIndex, mask);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same scheme as linkString0, using cell 7.
     */
    private static String linkString6(int tableIndex, long mask) {
        CallSiteCache callSiteCache = (CallSiteCache)CallSiteCache.cells.get(7);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(7, CallSiteCache.site(LoggedInCommand.bootstrapHandle(), MethodHandles.lookup(), String.valueOf('\u3e92'), LoggedInCommand.stringSiteType()), null);
            }
            catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(tableIndex, mask);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same scheme as linkString0, using cell 8; its text is the format filled for the usage line.
     */
    private static String linkString7(int tableIndex, long mask) {
        CallSiteCache callSiteCache = (CallSiteCache)CallSiteCache.cells.get(8);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(8, CallSiteCache.site(LoggedInCommand.bootstrapHandle(), MethodHandles.lookup(), String.valueOf('\u3e95'), LoggedInCommand.stringSiteType()), null);
            }
            catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(tableIndex, mask);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same scheme as linkString0, using cell 9.
     */
    private static String linkString8(int tableIndex, long mask) {
        CallSiteCache callSiteCache = (CallSiteCache)CallSiteCache.cells.get(9);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(9, CallSiteCache.site(LoggedInCommand.bootstrapHandle(), MethodHandles.lookup(), String.valueOf('\u3e98'), LoggedInCommand.stringSiteType()), null);
            }
            catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(tableIndex, mask);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same scheme as linkString0, using cell 10.
     */
    private static String linkString9(int tableIndex, long mask) {
        CallSiteCache callSiteCache = (CallSiteCache)CallSiteCache.cells.get(10);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(10, CallSiteCache.site(LoggedInCommand.bootstrapHandle(), MethodHandles.lookup(), String.valueOf('\u3e9b'), LoggedInCommand.stringSiteType()), null);
            }
            catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(tableIndex, mask);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same scheme as linkString0, using cell 11.
     */
    private static String linkString10(int tableIndex, long mask) {
        CallSiteCache callSiteCache = (CallSiteCache)CallSiteCache.cells.get(11);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(11, CallSiteCache.site(LoggedInCommand.bootstrapHandle(), MethodHandles.lookup(), String.valueOf('\u3e9e'), LoggedInCommand.stringSiteType()), null);
            }
            catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(11, null, error);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(tableIndex, mask);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same scheme as linkString0, using cell 12.
     */
    private static String linkString11(int tableIndex, long mask) {
        CallSiteCache callSiteCache = (CallSiteCache)CallSiteCache.cells.get(12);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(12, CallSiteCache.site(LoggedInCommand.bootstrapHandle(), MethodHandles.lookup(), String.valueOf('\u3ea1'), LoggedInCommand.stringSiteType()), null);
            }
            catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(12, null, error);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(tableIndex, mask);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same scheme as linkString0, using cell 13, the last cell of the 14-cell array.
     */
    private static String linkString12(int tableIndex, long mask) {
        CallSiteCache callSiteCache = (CallSiteCache)CallSiteCache.cells.get(13);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(13, CallSiteCache.site(LoggedInCommand.bootstrapHandle(), MethodHandles.lookup(), String.valueOf('\u3ea4'), LoggedInCommand.stringSiteType()), null);
            }
            catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(13, null, error);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(tableIndex, mask);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * A write-once holder for either a linked value or the LinkageError that replaced it, so a
     * failed link keeps failing the same way.
     */
    private static final class CallSiteCache {
        /**
         * Cell 1 holds the bootstrap handle. Cells 0 and 2 to 13 hold the call sites of
         * linkString0 to linkString12, so the array needs exactly 14 cells.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray(14);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only installs into an empty cell. When threads race, all of them return
         * whichever entry won, so each cell is set once and never replaced.
         */
        static CallSiteCache keep(int index, Object value, LinkageError error) {
            CallSiteCache.cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return CallSiteCache.cells.get(index);
        }

        /**
         * Rethrows the stored error when present, so a failed entry never hands out its null
         * value.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type). It requires a CallSite whose target type
         * equals args[2], the requested MethodType, and throws ClassCastException or
         * WrongMethodTypeException otherwise.
         */
        static Object site(MethodHandle bootstrap, Object ... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            }
            catch (Error ex) {
                throw ex;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Accepts only a bootstrap with at least two parameters whose first is
         * MethodHandles.Lookup. It then passes the bootstrap's result through an identity handle
         * of the class in args[2], which casts or unboxes it to that type.
         */
        static Object constant(MethodHandle bootstrap, Object ... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)args[2]).invoke(bootstrap.invokeWithArguments(args));
            }
            catch (Error ex) {
                throw ex;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective failure to the LinkageError subclass of the same kind. A cause that is
         * already a LinkageError is returned as is.
         */
        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError)cause.getCause();
            }
            // IncompatibleClassChangeError is the default; an access, missing-method or
            // missing-field failure replaces it with IllegalAccessError, NoSuchMethodError or
            // NoSuchFieldError.
            LinkageError failure = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                failure = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                failure = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                failure = new NoSuchFieldError(cause.getMessage());
            }
            // The new error's cause is the inner cause when there is one, otherwise the reflective
            // exception itself.
            failure.initCause(cause.getCause() == null ? cause : cause.getCause());
            return failure;
        }

        /**
         * The same erased-cast rethrow as the outer rethrow method, letting linkString callers
         * write throw pass(t) and keep the original throwable.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
