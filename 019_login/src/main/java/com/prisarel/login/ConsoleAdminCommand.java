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
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Subcommand handler whose user-facing texts are stored encrypted in encryptedStrings and read
 * through one call site per text. Text index 0 uses DynamicHandles.CACHE cell 0, index n from 1 to
 * 31 uses cell n + 1, and cell 1 holds the shared bootstrap handle.
 */
public class ConsoleAdminCommand extends AbstractCommand {

    /**
     * Long.reverse mirrors the bit order, so the field holds the bit-reversed literal. Each call
     * site pairs its index with KEY_SEED or MIXED_KEY_SEED, and a() derives the key from that
     * seed. Reading an entry with the other seed gives a different key, so the entry no longer
     * decrypts to its text.
     */
    private static final long KEY_SEED = Long.reverse(3318433416708408485L);
    /**
     * Neither seed is a compile-time constant. Both are set during class initialization in
     * declaration order, before the static block runs.
     */
    private static final long MIXED_KEY_SEED = Long.reverse(-6625514560525646683L)
            ^ Long.reverse(-8502796096475496448L);

    // Decrypted strings, filled lazily by a(int, long)
    private static String[] decryptedCache;
    /**
     * Parallel to decryptedCache: slot i holds the Base64 text that a() decrypts for index i.
     */
    private static String[] encryptedStrings;
    /**
     * Written once at the start of loadEncryptedStrings. XORed with the same mask that a() uses,
     * it gives the key derived there.
     */
    private static long tableSeed;

    public ConsoleAdminCommand(PluginContext plugin) {
        // lookupText0 runs while the object is constructed. Class initialization has finished by
        // then, so encryptedStrings is already filled.
        super(plugin, lookupText0(0, KEY_SEED), null, true, true, new String[0]);
    }

    static {
        // Both arrays need 32 slots because call sites use indices 0 to 31. They must exist before
        // loadEncryptedStrings writes into them; calling it first would throw
        // NullPointerException.
        decryptedCache = new String[32];
        encryptedStrings = new String[32];
        loadEncryptedStrings();
    }

    /**
     * Any failure here, checked or not, leaves through rethrow and fails the static initializer.
     * The JVM then reports ExceptionInInitializerError, and later uses of the class fail with
     * NoClassDefFoundError instead of retrying.
     */
    private static void loadEncryptedStrings() {
        try {
            tableSeed = -6547374408505315291L;
            long seed = tableSeed ^ 0x1bb8f5554ea43a58L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (39 + 29), (byte) (4 + 65),
                    (byte) (26 + 57), (byte) (10 + 37), (byte) (58 + 9), 66, (byte) (50 + 17), (byte) (3 + 44),
                    (byte) (66 + 14), (byte) (6 + 69), (byte) (55 + 12), (byte) (17 + 66), (byte) (9 + 44),
                    (byte) (11 + 69), (byte) (48 + 49), (byte) (76 + 24), 100, (byte) (15 + 90), (byte) (14 + 96),
                    (byte) (67 + 36)},
                    StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (16 + 53), 83},
                    StandardCharsets.UTF_8));
            // DESKeySpec reads 8 key bytes and throws InvalidKeyException if fewer are given, so
            // the array is always exactly 8 long.
            byte[] keyBytes = new byte[8];
            // Together with the loop, this writes the seed in big-endian order: byte k is bits
            // 63-8k down to 56-8k. For example, seed 0x0102030405060708 gives key bytes 01 02 03
            // 04 05 06 07 08. This line is the loop body with k = 0.
            keyBytes[0] = (byte)(seed >>> 56);
            for (int k = 1; k < 8; k++)
                keyBytes[k] = (byte)(seed << k * 8 >>> 56);
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2,
                    keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            int lim = 1;
            for (int i = 0; i < lim; i++) {
                switch (i) {
                    case 0:
                        // Case 0 fills all 32 slots. a() reads a slot with no null check, so a
                        // slot left empty makes the Base64 decode throw NullPointerException the
                        // first time that index is read.
                        encryptedStrings[0] = StringDecoder7.F("\u0582\u0587\u05a9\u0577\u0587\u0571\u05a3\u05a7\u0592\u05a5\u0575\u057b",
                                (byte) 119, 70);
                        encryptedStrings[1] = StringDecoder7.C("\u057e\u0575\u058d\u055f\u055f\u0591\u0592\u056e\u058b\u0588\u0573\u055c\u0567\u0558\u055e\u0581\u0581\u0593\u0563\u0572\u057b\u05a6\u0592\u057a\u0598\u05aa\u0589\u05af\u059c\u059c\u05a9\u0564",
                                (byte) 119, 67);
                        encryptedStrings[2] = StringDecoder7.F("\u0574\u0598\u059f\u0587\u057c\u0582\u0582\u058f\u059c\u05ae\u05a2\u0586\u0571\u056f\u05b1\u05bb\u05a4\u0598\u05ba\u05a0\u059e\u05bf\u0586\u0587",
                                (byte) 119, 70);
                        encryptedStrings[3] = StringDecoder7.D("\u0594\u0574\u0587\u0577\u0598\u0574\u0565\u058c\u0588\u058f\u057e\u055b\u0551\u055c\u057b\u056d\u05a4\u057b\u057d\u0560\u0582\u0570\u056d\u056e",
                                (byte) 119, 68);
                        encryptedStrings[4] = StringDecoder7.D("\u0586\u054b\u0591\u0592\u0554\u0571\u054f\u0583\u0585\u057c\u0590\u056e\u059b\u0598\u0599\u0592\u0579\u058c\u0576\u0591\u0564\u0596\u056d\u056e",
                                (byte) 119, 68);
                        encryptedStrings[5] = StringDecoder7.A("\u0198\u01b2\u01a2\u01d4\u01a2\u01c5\u01c2\u01c3\u01b8\u01ec\u01ad\u01e0\u01c1\u01ec\u01d1\u01c5\u01cd\u01f4\u01d8\u01f2\u01e9\u01c3\u01c0\u01c1",
                                (byte) 119, 65);
                        encryptedStrings[6] = StringDecoder7.D("\u0587\u0564\u0554\u0587\u0555\u0579\u0598\u0595\u058f\u0592\u055c\u056b\u0569\u058e\u0576\u059f\u058f\u055e\u0573\u0563\u0580\u0580\u056d\u056e",
                                (byte) 119, 68);
                        encryptedStrings[7] = StringDecoder7.A("\u01d7\u01a7\u01be\u01b5\u01b9\u01be\u01b9\u01be\u01ed\u01d8\u01ee\u01b5",
                                (byte) 119, 65);
                        encryptedStrings[8] = StringDecoder7.F("\u0594\u05ab\u058b\u05a9\u05b1\u059a\u0588\u05b3\u05af\u0567\u05a6\u05ab\u05ae\u0570\u0573\u05ba\u0593\u05bc\u0570\u057c\u0576\u05af\u0586\u0587",
                                (byte) 119, 70);
                        encryptedStrings[9] = StringDecoder7.A("\u01e6\u01e3\u019f\u01e7\u01c9\u01a8\u01b9\u01de\u01a4\u01b9\u01f0\u01bd\u01c4\u01f1\u01e7\u01b5\u01f6\u01ec\u01d4\u01c3\u01b8\u01cb\u01b2\u01b5\u01d1\u01bb\u01fe\u01ff\u01d5\u01bd\u01d0\u01fa",
                                (byte) 119, 65);
                        encryptedStrings[10] = StringDecoder7.F("\u0588\u05a0\u058a\u059a\u05a1\u0587\u0581\u057c\u0593\u0593\u058a\u057b",
                                (byte) 119, 70);
                        encryptedStrings[11] = StringDecoder7.C("\u0580\u057f\u058f\u0570\u056e\u0553\u0583\u0571\u0568\u0576\u0587\u0562",
                                (byte) 119, 67);
                        encryptedStrings[12] = StringDecoder7.B("\u01d7\u01de\u01b3\u01c0\u01e9\u01c7\u01d8\u01eb\u01e2\u01c3\u01c8\u01b5",
                                (byte) 119, 66);
                        encryptedStrings[13] = StringDecoder7.D("\u0584\u0554\u056b\u0562\u0566\u056b\u0566\u056b\u059a\u0585\u059b\u0562",
                                (byte) 119, 68);
                        encryptedStrings[14] = StringDecoder7.A("\u01ce\u01e5\u01c5\u01e3\u01eb\u01d4\u01c2\u01ed\u01e9\u01a1\u01e0\u01c1\u01bf\u01bf\u01cd\u01ca\u01b6\u01ed\u01f8\u01af\u01fb\u01e4\u01ed\u01f5\u01f7\u01e0\u01fe\u01fb\u01fc\u01e4\u01d5\u01fa",
                                (byte) 119, 65);
                        encryptedStrings[15] = StringDecoder7.B("\u01e6\u01e3\u019f\u01e7\u01c9\u01a8\u01b9\u01de\u01a4\u01b9\u01f0\u01bd\u01c4\u01f1\u01e7\u01b5\u01f6\u01ec\u01d4\u01c3\u01b8\u01cb\u01b2\u01b5\u01d1\u01bb\u01fe\u01ff\u01d5\u01bd\u01d0\u01fa",
                                (byte) 119, 66);
                        encryptedStrings[16] = StringDecoder7.B("\u01e6\u01e3\u019f\u01e7\u01c9\u01a8\u01b9\u01de\u01a4\u01b9\u01ef\u01c2\u01f3\u01f3\u01c9\u01b2\u01f7\u01d8\u01e0\u01f0\u01b6\u01c8\u01b2\u01ee\u01f5\u01fd\u01df\u01c1\u01f1\u0201\u01d6\u01fc\u01fc\u01fc\u01bf\u01c3\u01dc\u01fd\u01e6\u01c3\u01db\u01e2\u01fd\u020f\u01cc\u01d0\u01cf\u01eb\u020c\u01d1\u0202\u01ec\u01d0\u0209\u01e0\u01e1",
                                (byte) 119, 66);
                        encryptedStrings[17] = StringDecoder7.D("\u0551\u0587\u0562\u0567\u0564\u054e\u0596\u058b\u0557\u059d\u0577\u059b\u055f\u058d\u0575\u05a1\u0561\u0584\u0594\u05a7\u055d\u0568\u05a9\u057c\u0580\u0568\u05ad\u057c\u058a\u0599\u05ad\u058f",
                                (byte) 119, 68);
                        encryptedStrings[18] = StringDecoder7.C("\u0549\u0566\u058b\u0589\u058a\u0561\u0588\u0578\u0595\u0594\u058c\u058c\u0558\u0591\u0593\u0576\u056e\u0556\u05a4\u0576\u0565\u057f\u0593\u059e\u0581\u05a5\u05a2\u05ae\u05a6\u057f\u05a6\u05b3\u0581\u056b\u05a9\u05a5\u05ae\u0572\u056b\u0575\u05ac\u0589\u0578\u0582",
                                (byte) 119, 67);
                        encryptedStrings[19] = StringDecoder7.D("\u0562\u054e\u0588\u0590\u058f\u0591\u0566\u0594\u058a\u059c\u0594\u0593\u057c\u0596\u055a\u056d\u056d\u057d\u0571\u0561\u0562\u0580\u056d\u056e",
                                (byte) 119, 68);
                        encryptedStrings[20] = StringDecoder7.D("\u056d\u0571\u0581\u0563\u0552\u0572\u0576\u058f\u0597\u0572\u055c\u0562",
                                (byte) 119, 68);
                        encryptedStrings[21] = StringDecoder7.B("\u01d7\u01a7\u01be\u01b5\u01b9\u01be\u01b9\u01be\u01ed\u01d8\u01ee\u01b5",
                                (byte) 119, 66);
                        encryptedStrings[22] = StringDecoder7.B("\u01c1\u01d6\u01b7\u01b1\u01e3\u01d7\u01eb\u01a9\u01bd\u01ba\u01bd\u01d1\u01ad\u01e3\u01be\u01e1\u01c8\u01ea\u01ed\u01b2\u01ce\u01c3\u01c0\u01c1",
                                (byte) 119, 66);
                        encryptedStrings[23] = StringDecoder7.F("\u0599\u0564\u0580\u0588\u0585\u0579\u059b\u059c\u0587\u05a6\u05a5\u0571\u05b3\u0570\u05a8\u05ad\u05aa\u05aa\u05ba\u05b5\u0595\u057f\u05ac\u05b7\u05a4\u057f\u0583\u0582\u05c3\u05c0\u0587\u05ba",
                                (byte) 119, 70);
                        encryptedStrings[24] = StringDecoder7.A("\u01d7\u01a7\u01be\u01b5\u01b9\u01be\u01b9\u01be\u01ed\u01d8\u01ee\u01b5",
                                (byte) 119, 65);
                        encryptedStrings[25] = StringDecoder7.E("\u0587\u059c\u057d\u0577\u05a9\u059d\u05b1\u056f\u0583\u0580\u0583\u0597\u0573\u05a9\u0584\u05a7\u058e\u05b0\u05b3\u0578\u0594\u0589\u0586\u0587",
                                (byte) 119, 69);
                        encryptedStrings[26] = StringDecoder7.C("\u0580\u054b\u0567\u056f\u056c\u0560\u0582\u0583\u056e\u058d\u058c\u0558\u059a\u0557\u058f\u0594\u0591\u0591\u05a1\u059c\u057c\u0566\u0593\u059e\u058b\u0566\u056a\u0569\u05aa\u05a7\u056e\u05a1",
                                (byte) 119, 67);
                        encryptedStrings[27] = StringDecoder7.F("\u058d\u0595\u059e\u059d\u0582\u05a1\u05af\u057c\u056e\u05ab\u058f\u058c\u05b4\u0574\u0599\u05b2\u0596\u05b3\u0593\u05af\u059b\u05af\u0586\u0587",
                                (byte) 119, 70);
                        encryptedStrings[28] = StringDecoder7.E("\u05ab\u05a6\u056a\u057e\u05b1\u056c\u0587\u0592\u0589\u0572\u058b\u05b0\u0577\u05b9\u05b2\u05ac\u0591\u057d\u0588\u057d\u0588\u0589\u0586\u0587",
                                (byte) 119, 69);
                        encryptedStrings[29] = StringDecoder7.A("\u01dd\u01b7\u01da\u01d8\u01d2\u01a3\u01e6\u01ad\u01cc\u01ef\u01e2\u01b1\u01df\u01c9\u01e3\u01e1\u01f1\u01bf\u01e5\u01b9\u01c4\u01f9\u01c0\u01c1",
                                (byte) 119, 65);
                        encryptedStrings[30] = StringDecoder7.A("\u01d0\u01e3\u01e6\u01df\u01a7\u01c6\u01e3\u01c5\u01e0\u01cf\u01dd\u01da\u01ea\u01ca\u01f2\u01b5\u01e0\u01d3\u01f7\u01d8\u01b2\u01e3\u01fc\u01bc\u01d2\u01f0\u01f3\u01ca\u01ca\u01cf\u01bf\u01d9\u01fd\u01b9\u01f5\u01f1\u01d9\u01ff\u01be\u0203\u0200\u01fc\u0211\u0201\u01f3\u01e5\u01e7\u020e\u0207\u01ee\u01e8\u021a\u01f3\u01f3\u01e0\u01e1",
                                (byte) 119, 65);
                        encryptedStrings[31] = StringDecoder7.E("\u05aa\u0563\u05af\u059c\u057a\u059b\u05b1\u05a7\u057c\u05a1\u05b2\u05a0\u0581\u0583\u05b3\u05b2\u05b3\u05ab\u0598\u057c\u05ae\u0599\u0586\u0587",
                                (byte) 119, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("\u0545\u0569\u0567\u0581\u0580\u0578\u0596\u0569\u057b\u0568\u056f\u0556\u0572\u0580\u0580\u055a\u0574\u0578\u05a3\u0574\u0563\u05a6\u056d\u056e",
                                (byte) 119, 68);
                        encryptedStrings[1] = StringDecoder7.C("\u057e\u0575\u058d\u055f\u055f\u0591\u0592\u056e\u058b\u0588\u0573\u055c\u0567\u0558\u055e\u0581\u0581\u0593\u0563\u0572\u057b\u0561\u0573\u0560\u0587\u0581\u05aa\u0578\u059d\u056c\u057a\u0582\u0588\u0574\u05a6\u05a9\u0581\u0599\u0573\u05ab\u058f\u0599\u0595\u0582",
                                (byte) 119, 67);
                        encryptedStrings[2] = StringDecoder7.B("\u01ae\u01d2\u01d9\u01c1\u01b6\u01bc\u01bc\u01c9\u01d6\u01e8\u01dd\u01e1\u01ee\u01e9\u01c8\u01e0\u01c9\u01b0\u01d6\u01e3\u01e3\u01f9\u01c0\u01c1",
                                (byte) 119, 66);
                        encryptedStrings[3] = StringDecoder7.C("\u0594\u0574\u0587\u0577\u0598\u0574\u0565\u058c\u0588\u058f\u057e\u056d\u0598\u0594\u058d\u057f\u0583\u0572\u0599\u057c\u0562\u0567\u055b\u0564\u0564\u0563\u0566\u05a1\u057d\u05a1\u057f\u0589",
                                (byte) 119, 67);
                        encryptedStrings[4] = StringDecoder7.E("\u059f\u0564\u05aa\u05ab\u056d\u058a\u0568\u059c\u059e\u0595\u05ab\u05b0\u05aa\u05a9\u0597\u0586\u05bb\u058b\u057e\u059b\u0592\u05bf\u0586\u0587",
                                (byte) 119, 69);
                        encryptedStrings[5] = StringDecoder7.B("\u0198\u01b2\u01a2\u01d4\u01a2\u01c5\u01c2\u01c3\u01b8\u01ec\u01ad\u01ac\u01c8\u01aa\u01c5\u01bd\u01f6\u01b0\u01d4\u01d3\u01f5\u01c3\u01c0\u01c1",
                                (byte) 119, 66);
                        encryptedStrings[6] = StringDecoder7.E("\u05a0\u057d\u056d\u05a0\u056e\u0592\u05b1\u05ae\u05a8\u05ab\u0576\u0595\u05b7\u05ab\u0584\u0574\u05a5\u0588\u0594\u05a9\u05a1\u05aa\u05af\u05c1\u05ae\u05a3\u05c1\u0597\u05c2\u0597\u05a4\u05a4",
                                (byte) 119, 69);
                        encryptedStrings[7] = StringDecoder7.F("\u0567\u0576\u056a\u0584\u059b\u05a6\u05a2\u0585\u05b0\u05af\u05b4\u057b",
                                (byte) 119, 70);
                        encryptedStrings[8] = StringDecoder7.F("\u0594\u05ab\u058b\u05a9\u05b1\u059a\u0588\u05b3\u05af\u0567\u05a6\u0582\u05b1\u05b7\u05a8\u05b6\u058b\u059e\u05b2\u059c\u059f\u05bf\u0586\u0587",
                                (byte) 119, 70);
                        encryptedStrings[9] = StringDecoder7.F("\u05ac\u05a9\u0565\u05ad\u058f\u056e\u057f\u05a4\u056a\u057f\u05b6\u0583\u058a\u05b7\u05ad\u057b\u05bc\u05b2\u059a\u0589\u057e\u0598\u05a0\u05bf\u05c2\u0594\u05af\u0581\u05b9\u05a8\u05a6\u05ba\u0595\u05a1\u058d\u05af\u05a1\u05cc\u05ce\u05d3\u05af\u05c5\u05c0\u059b",
                                (byte) 119, 70);
                        encryptedStrings[10] = StringDecoder7.B("\u01a1\u01b0\u01b1\u01a6\u01dc\u01c5\u01bc\u01ba\u01e0\u01ca\u01da\u01b5",
                                (byte) 119, 66);
                        encryptedStrings[11] = StringDecoder7.B("\u01b4\u01bb\u01df\u01b5\u01d2\u01aa\u01bf\u01ea\u01a9\u01e7\u01c0\u01b5",
                                (byte) 119, 66);
                        encryptedStrings[12] = StringDecoder7.E("\u05a7\u05ad\u056c\u0588\u056a\u05b2\u0593\u0571\u0584\u05a4\u0575\u057b",
                                (byte) 119, 69);
                        encryptedStrings[13] = StringDecoder7.A("\u01e4\u01b4\u01a5\u01b5\u01bc\u01c5\u01d5\u01d7\u01a0\u01c8\u01bc\u01b5",
                                (byte) 119, 65);
                        encryptedStrings[14] = StringDecoder7.C("\u057b\u0592\u0572\u0590\u0598\u0581\u056f\u059a\u0596\u054e\u058d\u056e\u056c\u056c\u057a\u0577\u0563\u059a\u05a5\u055c\u05a8\u0583\u0566\u059c\u059e\u0565\u059e\u056a\u057f\u059f\u056f\u058e\u0573\u059e\u05a2\u05b1\u0574\u0581\u058b\u0576\u05a4\u05ae\u05b3\u0582",
                                (byte) 119, 67);
                        encryptedStrings[15] = StringDecoder7.C("\u0593\u0590\u054c\u0594\u0576\u0555\u0566\u058b\u0551\u0566\u059d\u056a\u0571\u059e\u0594\u0562\u05a3\u0599\u0581\u0570\u0565\u057e\u0594\u0594\u057f\u05a0\u05a4\u0582\u0585\u05af\u05a3\u057c\u0584\u05a5\u05a3\u0590\u0582\u0577\u05ae\u05b5\u0592\u05a8\u05a7\u0582",
                                (byte) 119, 67);
                        encryptedStrings[16] = StringDecoder7.F("\u05ac\u05a9\u0565\u05ad\u058f\u056e\u057f\u05a4\u056a\u057f\u05b5\u0588\u05b9\u05b9\u058f\u0578\u05bd\u059e\u05a6\u05b6\u057c\u058e\u0578\u05b4\u05bb\u05c3\u05a5\u0587\u05b7\u05c7\u059c\u05c2\u05c2\u05c2\u0585\u0589\u05a2\u05c3\u05ac\u0589\u05a1\u05a8\u05c3\u05b5\u058a\u05cb\u0592\u05bc\u05a8\u059a\u0596\u0598\u05a8\u05a9\u05a6\u05a7",
                                (byte) 119, 70);
                        encryptedStrings[17] = StringDecoder7.E("\u056a\u05a0\u057b\u0580\u057d\u0567\u05af\u05a4\u0570\u05b6\u0590\u05b4\u0578\u05a6\u058e\u05ba\u057a\u059d\u05ad\u05c0\u0576\u05c1\u0591\u057d\u05c3\u05c3\u05b3\u05bb\u05b2\u059d\u05c4\u05b9",
                                (byte) 119, 69);
                        encryptedStrings[18] = StringDecoder7.B("\u019c\u01b9\u01de\u01dc\u01dd\u01b4\u01db\u01cb\u01e8\u01e7\u01df\u01df\u01ab\u01e4\u01e6\u01c9\u01c1\u01a9\u01f7\u01c9\u01b8\u01d2\u01e6\u01f1\u01d4\u01f8\u01f5\u0201\u01f9\u01d2\u01f9\u0206\u01cf\u01d8\u01dd\u0201\u01fd\u01e6\u0205\u01de\u01ea\u020f\u01d8\u01d5",
                                (byte) 119, 66);
                        encryptedStrings[19] = StringDecoder7.B("\u01b5\u01a1\u01db\u01e3\u01e2\u01e4\u01b9\u01e7\u01dd\u01ef\u01e6\u01c8\u01dd\u01f0\u01c1\u01e4\u01d7\u01f4\u01b3\u01d1\u01c5\u01f9\u01c0\u01c1",
                                (byte) 119, 66);
                        encryptedStrings[20] = StringDecoder7.E("\u0578\u0587\u0577\u0588\u0590\u057e\u0588\u0583\u05a1\u05b1\u0568\u05af\u0586\u0582\u0579\u05ad\u0599\u05b6\u058b\u05b4\u05b8\u05af\u0586\u0587",
                                (byte) 119, 69);
                        encryptedStrings[21] = StringDecoder7.F("\u0576\u0568\u058c\u05af\u056d\u0587\u058f\u057b\u05ad\u056d\u058e\u057b",
                                (byte) 119, 70);
                        encryptedStrings[22] = StringDecoder7.D("\u056e\u0583\u0564\u055e\u0590\u0584\u0598\u0556\u056a\u0567\u056b\u0568\u05a0\u0574\u0560\u05a0\u058b\u0579\u0561\u0592\u0597\u0596\u056d\u056e",
                                (byte) 119, 68);
                        encryptedStrings[23] = StringDecoder7.C("\u0580\u054b\u0567\u056f\u056c\u0560\u0582\u0583\u056e\u058d\u058c\u0558\u059a\u0557\u058f\u0594\u0591\u0591\u05a1\u059c\u057c\u0568\u05a6\u059e\u0593\u0586\u055f\u0599\u0568\u0569\u058e\u05a0\u05b1\u05a9\u05a7\u0576\u0577\u05b2\u0585\u05a6\u0572\u058a\u05af\u0582",
                                (byte) 119, 67);
                        encryptedStrings[24] = StringDecoder7.C("\u0552\u056b\u0593\u0593\u0570\u0591\u0565\u0594\u059c\u0571\u0597\u0562",
                                (byte) 119, 67);
                        encryptedStrings[25] = StringDecoder7.D("\u056e\u0583\u0564\u055e\u0590\u0584\u0598\u0556\u056a\u0567\u0569\u0588\u0594\u0558\u0560\u0573\u055e\u056c\u0565\u0565\u059d\u0580\u056d\u056e",
                                (byte) 119, 68);
                        encryptedStrings[26] = StringDecoder7.E("\u0599\u0564\u0580\u0588\u0585\u0579\u059b\u059c\u0587\u05a6\u05a5\u0571\u05b3\u0570\u05a8\u05ad\u05aa\u05aa\u05ba\u05b5\u0595\u0573\u0579\u0592\u0593\u0595\u05c1\u05a7\u05a9\u059d\u05bc\u0589\u0583\u05cd\u05aa\u05c5\u05cb\u0583\u059e\u05b2\u05a2\u05a6\u05cc\u059b",
                                (byte) 119, 69);
                        encryptedStrings[27] = StringDecoder7.B("\u01c7\u01cf\u01d8\u01d7\u01bc\u01db\u01e9\u01b6\u01a8\u01e5\u01ca\u01a7\u01ea\u01df\u01eb\u01e5\u01e2\u01b2\u01f7\u01ed\u01d1\u01d3\u01c0\u01c1",
                                (byte) 119, 66);
                        encryptedStrings[28] = StringDecoder7.A("\u01e5\u01e0\u01a4\u01b8\u01eb\u01a6\u01c1\u01cc\u01c3\u01ac\u01c5\u01a9\u01ae\u01db\u01c0\u01be\u01cc\u01cb\u01ee\u01f9\u01e2\u01e9\u01c0\u01c1",
                                (byte) 119, 65);
                        encryptedStrings[29] = StringDecoder7.B("\u01dd\u01b7\u01da\u01d8\u01d2\u01a3\u01e6\u01ad\u01cc\u01ef\u01e5\u01ca\u01e4\u01f0\u01c8\u01f5\u01eb\u01ce\u01ed\u01f4\u01ee\u01e9\u01c0\u01c1",
                                (byte) 119, 66);
                        encryptedStrings[30] = StringDecoder7.C("\u057d\u0590\u0593\u058c\u0554\u0573\u0590\u0572\u058d\u057c\u058a\u0587\u0597\u0577\u059f\u0562\u058d\u0580\u05a4\u0585\u055f\u0590\u05a9\u0569\u057f\u059d\u05a0\u0577\u0577\u057c\u056c\u0586\u05aa\u0566\u05a2\u059e\u0586\u05ac\u056b\u05b0\u05ad\u05a9\u05bc\u05b6\u0578\u0572\u0598\u05b5\u05b5\u058c\u057d\u05af\u05a1\u0590\u058d\u058e",
                                (byte) 119, 67);
                        encryptedStrings[31] = StringDecoder7.C("\u0591\u054a\u0596\u0583\u0561\u0582\u0598\u058e\u0563\u0588\u059a\u0573\u055b\u0599\u0572\u055a\u0580\u058c\u055b\u05a7\u0573\u05a6\u056d\u056e",
                                (byte) 119, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("\u01a0\u01a4\u01d4\u01e1\u01e0\u01a7\u01b5\u01ad\u01e2\u01ad\u01ea\u01b1\u01e2\u01ed\u01b4\u01b5\u01cb\u01f2\u01ae\u01d1\u01b6\u01c3\u01c0\u01c1",
                                (byte) 119, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("\u01d7\u01b0\u01c4\u01d7\u01b2\u01ea\u01cd\u01b6\u01e8\u01a1\u01e2\u01c0\u01df\u01e0\u01af\u01ac\u01a8\u01ae\u01c5\u01d3\u01e2\u01ef\u01bb\u01fb\u01e7\u01cc\u01f7\u01ee\u01ea\u01c0\u01df\u01d8",
                                (byte) 119, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // rethrow passes checked exceptions from the cipher and key factory on without
            // declaring them. The leading throw tells the compiler that the block ends here.
            throw rethrow(t);
        }
    }

    // Looked up by name from c(); decrypts and caches one entry of encryptedStrings
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // index must be 0 to 31; other values throw ArrayIndexOutOfBoundsException. The cache is
        // keyed by index alone, so only the first call for an index uses its seed. Later calls get
        // the cached text whatever seed they pass. Nothing is synchronized: two first calls can
        // both decrypt, and the last write wins. XOR with 0x51 flips bits 0, 4 and 6 of the lowest
        // byte, so only the last key byte differs from seed ^ mask.
        long key = seed ^ 0x51L ^ 0x1bb8f5554ea43a58L;
        // A cached entry skips the cipher work entirely, including any exception it could raise.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // A new Cipher and key factory are made on every cache miss. Failure to obtain
                // them becomes an unchecked RuntimeException. Failures in init or doFinal instead
                // leave as the checked exceptions this method declares.
                cipher = Cipher.getInstance(new String(new byte[] { (byte)(27 + 41), (byte)(65 + 4), (byte)(14 + 69), (byte)(34 + 13), (byte)(29 + 38), 66, (byte)(5 + 62), (byte)(21 + 26), (byte)(18 + 62), (byte)(26 + 49), (byte)(57 + 10), 83, (byte)(11 + 42), (byte)(69 + 11), (byte)(38 + 59), (byte)(20 + 80), (byte)(82 + 18), (byte)(79 + 26), (byte)(42 + 68), (byte)(46 + 57) }, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] { (byte)(8 + 60), 69, (byte)(30 + 53) }, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.A("\u011e\u012b\u012a\u00ed\u012d\u0129\u0124\u012d\u0138\u0127\u00f4\u0132\u0136\u012f\u0132\u0138\u00fa\u0475\u048a\u0490\u048d\u0485\u0483\u048b\u046e\u0490\u049d\u048e\u0498\u049e\u046d\u046d",
                        (byte) 30, 65));
            }
            // Same big-endian byte split as in loadEncryptedStrings; both places must stay in step
            // for an entry to decrypt.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The entry is decoded with the basic Base64 decoder, so line breaks or URL-safe
            // characters make decode throw IllegalArgumentException. The plaintext bytes are read
            // as UTF-8.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    // Bootstrap for the lookupText call sites; binds each of them to a(int, long)
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Bootstrap for every call site. name is only used in the failure message; every site
        // binds to the same static method, whatever its name. asType adapts the handle to type,
        // which siteType makes (int, long)String. A shape that cannot be adapted throws
        // WrongMethodTypeException, which is wrapped below.
        try {
            return new MutableCallSite(lookup.findStatic(ConsoleAdminCommand.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("\u00d5\u00f7\u00f9\u00d9\u00fd\u011c\u0114\u012a\u0116\u00e5\u0123\u0119\u0127\u0121\u00ea\u010f\u0131\u0130\u0128\u012e\u0128\u00fd",
                    (byte) 23, 66), ConsoleAdminCommand.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // The message carries the site name and type so a failing site can be identified.
            throw new RuntimeException(StringDecoder7.B("\u0110\u011d\u011c\u00df\u011f\u011b\u0116\u011f\u012a\u0119\u00e6\u0124\u0128\u0121\u0124\u012a\u00ec\u0467\u047c\u0482\u047f\u0477\u0475\u047d\u0460\u0482\u048f\u0480\u048a\u0490\u045f\u045f\u0107",
                    (byte) 23, 66) + name + StringDecoder7.F("\u050d", (byte) 23, 70)
                    + type.toString(), e);
        }
    }

    /**
     * T is inferred as RuntimeException at the call site and the cast is erased, so any Throwable,
     * checked or not, is thrown unchanged. It never returns. The RuntimeException return type only
     * lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    @Override
    public void execute(MessageSender2 sender, String[] args) {
        // Senders of type TargetServer are refused with the CONSOLE_ONLY message before any
        // argument is read.
        if (sender instanceof TargetServer) {
            LocaleMessageSender.sendMessage(sender, AuthConfig.CONSOLE_ONLY, new Object[0]);
            return;
        }
        // The subcommand is args[1], and args[0] is never read. With one argument only the usage
        // text is sent. With zero arguments, args[1] throws ArrayIndexOutOfBoundsException inside
        // the try, and the catch at the end logs and reports it.
        if (args.length == 1) {
            LocaleMessageSender.sendRaw(sender, linkText1(1, KEY_SEED), new Object[0]);
            return;
        }
        try {
            String lowerCase = args[1].toLowerCase(Locale.ENGLISH);
            String string = lowerCase;
            int n = -1;
            // Dispatch by hashCode: each case constant must equal the hashCode of the decrypted
            // subcommand text it is paired with. If that text changes, its constant must change
            // too, or the branch never matches. equals guards against hash collisions. Unknown
            // subcommands leave n at -1 and end in the default branch with no message.
            switch (string.hashCode()) {
                default: {
                    break;
                }
                case -804016428:
                    if (string.equals(lookupText2(5, MIXED_KEY_SEED))) {
                        n = 3;
                    }
                    break;
                case -527659214:
                    if (string.equals(lookupText3(2, KEY_SEED))) {
                        n = 0;
                    }
                    break;
                case -284677234:
                    if (string.equals(lookupText4(6, MIXED_KEY_SEED))) {
                        n = 4;
                    }
                    break;
                case 138423663:
                    if (string.equals(lookupText5(3, MIXED_KEY_SEED))) {
                        n = 1;
                    }
                    break;
                case 820330271:
                    if (string.equals(lookupText6(4, KEY_SEED))) {
                        n = 2;
                    }
                    break;
            }
            switch (n) {
                case 0: {
                    // Exactly three arguments: args[2] names the account. Any other count gets the
                    // usage line built around the subcommand as typed.
                    if (args.length != 3) {
                        LocaleMessageSender.sendRaw(sender, lookupText7(7, KEY_SEED) + lowerCase + lookupText8(8, KEY_SEED), new Object[0]);
                        return;
                    }
                    AuthState authState = this.plugin.getAccountManager().findAccount(sender, super.source, args, args[2]);
                    // A null result ends the command here without sending any further message.
                    if (authState == null) {
                        return;
                    }
                    if (!authState.isRegistered()) {
                        LocaleMessageSender.sendRaw(sender, lookupText9(9, KEY_SEED), new Object[0]);
                        return;
                    }
                    // Sends the stored hashing algorithm name and the stored hash to the sender.
                    LocaleMessageSender.sendRaw(sender, lookupText10(10, MIXED_KEY_SEED) + authState.getAlgorithm() + lookupText11(11, MIXED_KEY_SEED) + authState.getHash() + lookupText12(12, KEY_SEED), new Object[0]);
                    return;
                }
                case 1: {
                    // Exactly four arguments: args[2] is the account and args[3] is the password
                    // to test.
                    if (args.length != 4) {
                        LocaleMessageSender.sendRaw(sender, lookupText13(13, MIXED_KEY_SEED) + lowerCase + lookupText14(14, KEY_SEED), new Object[0]);
                        return;
                    }
                    AuthState authState = this.plugin.getAccountManager().findAccount(sender, super.source, args, args[2]);
                    if (authState == null) {
                        // break, unlike return elsewhere, falls through to the return after the
                        // switch, so the outcome is the same.
                        break;
                    }
                    if (!authState.isRegistered()) {
                        LocaleMessageSender.sendRaw(sender, lookupText15(15, MIXED_KEY_SEED), new Object[0]);
                        return;
                    }
                    if (!authState.hasPassword()) {
                        LocaleMessageSender.sendRaw(sender, lookupText16(16, MIXED_KEY_SEED), new Object[0]);
                        return;
                    }
                    String string2 = args[3];
                    // Wall-clock milliseconds: a fast check can measure 0, and a system clock set
                    // back during the check gives a negative duration.
                    long currentTimeMillis = System.currentTimeMillis();
                    boolean bl = this.plugin.getAccountManager().checkPassword(authState, string2);
                    long n2 = System.currentTimeMillis() - currentTimeMillis;
                    // The first part of the message depends only on whether checkPassword matched.
                    // The elapsed time follows in both cases.
                    LocaleMessageSender.sendRaw(sender, (bl ? lookupText17(17, MIXED_KEY_SEED) : lookupText18(18, MIXED_KEY_SEED)) + lookupText19(19, KEY_SEED) + TimeFormat.formatDuration(n2) + lookupText20(20, KEY_SEED), new Object[0]);
                    return;
                }
                case 2: {
                    if (args.length != 3) {
                        LocaleMessageSender.sendRaw(sender, lookupText21(21, KEY_SEED) + lowerCase + lookupText22(22, KEY_SEED), new Object[0]);
                        return;
                    }
                    // Looks up args[2] through the player manager; null means no such player, and
                    // a message is sent.
                    TargetServer targetServer = this.plugin.getPlayerManager().getPlayer(args[2]);
                    if (targetServer == null) {
                        LocaleMessageSender.sendRaw(sender, lookupText23(23, MIXED_KEY_SEED), new Object[0]);
                        return;
                    }
                    // The player state's toString is sent as is.
                    LocaleMessageSender.sendRaw(sender, this.plugin.getStateManager().getPlayerState(targetServer).toString(), new Object[0]);
                    return;
                }
                case 3: {
                    if (args.length != 3) {
                        LocaleMessageSender.sendRaw(sender, lookupText24(24, KEY_SEED) + lowerCase + lookupText25(25, KEY_SEED), new Object[0]);
                        return;
                    }
                    TargetServer targetServer = this.plugin.getPlayerManager().getPlayer(args[2]);
                    if (targetServer == null) {
                        LocaleMessageSender.sendRaw(sender, lookupText26(26, KEY_SEED), new Object[0]);
                        return;
                    }
                    // The state is cleared before the confirmation is sent, so an exception here
                    // means no confirmation.
                    this.plugin.getStateManager().clearPlayerState(targetServer);
                    LocaleMessageSender.sendRaw(sender, lookupText27(27, KEY_SEED), new Object[0]);
                    return;
                }
                case 4: {
                    // n3 is 1 exactly when debugMode was false, so the next line flips the flag.
                    // The message then reflects the new state: lookupText28 when debug was just
                    // turned on, lookupText29 when it was turned off.
                    int n3 = !SettingKey.debugMode ? 1 : 0;
                    SettingKey.debugMode = (n3 & 1) != 0;
                    LocaleMessageSender.sendRaw(sender, n3 != 0 ? lookupText28(28, MIXED_KEY_SEED) : lookupText29(29, KEY_SEED), new Object[0]);
                    return;
                }
                default:
                    return;
            }
            return;
        } catch (Exception ex) {
            // Every Exception is caught here, including checked ones passed on unchanged by
            // DynamicHandles.fail from a(). It is logged, and its localized message is appended
            // for the sender. A null message is shown as "null".
            Logger3.error(lookupText30(30, MIXED_KEY_SEED), ex, new Object[0]);
            LocaleMessageSender.sendRaw(sender, lookupText31(31, KEY_SEED) + ex.getLocalizedMessage(), new Object[0]);
            return;
        }
    }

    /**
     * Call-site accessor; every lookupText and linkText method follows the same pattern with its
     * own cell. The first call links through bootstrapHandle. store keeps only the first result,
     * so concurrent first calls share one CallSite. A LinkageError is stored and rethrown on every
     * later call rather than retried.
     */
    private static String lookupText0(int index, long seed) {
        DynamicHandles linked = DynamicHandles.CACHE.get(0);
        if (linked == null) {
            try {
                linked = DynamicHandles.store(0, DynamicHandles.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = DynamicHandles.store(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String shape from siteType. Changing the
            // String cast or the int and long argument types makes it throw
            // WrongMethodTypeException.
            return (String) ((CallSite) linked.retrieve()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            // fail rethrows without wrapping, so checked exceptions from a() reach execute as they
            // are.
            throw DynamicHandles.fail(thrown);
        }
    }

    /**
     * One bootstrap handle in cell 1 is shared by all call sites.
     */
    private static MethodHandle bootstrapHandle() {
        DynamicHandles linked = DynamicHandles.CACHE.get(1);
        if (linked == null) {
            try {
                linked = DynamicHandles.store(1,
                        MethodHandles.lookup()
                        .findStatic(ConsoleAdminCommand.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // A reflective lookup failure is turned into a LinkageError so it can be cached
                // and rethrown like any other linking failure.
                linked = DynamicHandles.store(1, null, DynamicHandles.toLinkageError(error));
            } catch (LinkageError error) {
                linked = DynamicHandles.store(1, null, error);
            }
        }
        return (MethodHandle) linked.retrieve();
    }

    /**
     * Must match the parameter and return types of c exactly, or findStatic throws
     * NoSuchMethodException.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Must match the invokeExact calls and the parameters of a(). DynamicHandles.site compares the
     * linked target's type against this value.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Index 1 uses cell 2; from here on, cell = index + 1.
     */
    private static String linkText1(int index, long seed) {
        DynamicHandles linked = DynamicHandles.CACHE.get(2);
        if (linked == null) {
            try {
                linked = DynamicHandles.store(2, DynamicHandles.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = DynamicHandles.store(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.retrieve()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw DynamicHandles.fail(thrown);
        }
    }

    private static String lookupText2(int index, long seed) {
        DynamicHandles linked = DynamicHandles.CACHE.get(3);
        if (linked == null) {
            try {
                linked = DynamicHandles.store(3, DynamicHandles.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
            } catch (LinkageError error) {
                linked = DynamicHandles.store(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.retrieve()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw DynamicHandles.fail(thrown);
        }
    }

    private static String lookupText3(int index, long seed) {
        DynamicHandles linked = DynamicHandles.CACHE.get(4);
        if (linked == null) {
            try {
                linked = DynamicHandles.store(4, DynamicHandles.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linked = DynamicHandles.store(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.retrieve()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw DynamicHandles.fail(thrown);
        }
    }

    private static String lookupText4(int index, long seed) {
        DynamicHandles linked = DynamicHandles.CACHE.get(5);
        if (linked == null) {
            try {
                linked = DynamicHandles.store(5, DynamicHandles.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType()), null);
            } catch (LinkageError error) {
                linked = DynamicHandles.store(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.retrieve()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw DynamicHandles.fail(thrown);
        }
    }

    private static String lookupText5(int index, long seed) {
        DynamicHandles linked = DynamicHandles.CACHE.get(6);
        if (linked == null) {
            try {
                linked = DynamicHandles.store(6, DynamicHandles.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError error) {
                linked = DynamicHandles.store(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.retrieve()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw DynamicHandles.fail(thrown);
        }
    }

    private static String lookupText6(int index, long seed) {
        DynamicHandles linked = DynamicHandles.CACHE.get(7);
        if (linked == null) {
            try {
                linked = DynamicHandles.store(7, DynamicHandles.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
            } catch (LinkageError error) {
                linked = DynamicHandles.store(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.retrieve()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw DynamicHandles.fail(thrown);
        }
    }

    private static String lookupText7(int index, long seed) {
        DynamicHandles linked = DynamicHandles.CACHE.get(8);
        if (linked == null) {
            try {
                linked = DynamicHandles.store(8, DynamicHandles.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", siteType()), null);
            } catch (LinkageError error) {
                linked = DynamicHandles.store(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.retrieve()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw DynamicHandles.fail(thrown);
        }
    }

    private static String lookupText8(int index, long seed) {
        DynamicHandles linked = DynamicHandles.CACHE.get(9);
        if (linked == null) {
            try {
                linked = DynamicHandles.store(9, DynamicHandles.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", siteType()), null);
            } catch (LinkageError error) {
                linked = DynamicHandles.store(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.retrieve()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw DynamicHandles.fail(thrown);
        }
    }

    private static String lookupText9(int index, long seed) {
        DynamicHandles linked = DynamicHandles.CACHE.get(10);
        if (linked == null) {
            try {
                linked = DynamicHandles.store(10, DynamicHandles.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", siteType()), null);
            } catch (LinkageError error) {
                linked = DynamicHandles.store(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.retrieve()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw DynamicHandles.fail(thrown);
        }
    }

    private static String lookupText10(int index, long seed) {
        DynamicHandles linked = DynamicHandles.CACHE.get(11);
        if (linked == null) {
            try {
                linked = DynamicHandles.store(11, DynamicHandles.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", siteType()), null);
            } catch (LinkageError error) {
                linked = DynamicHandles.store(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.retrieve()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw DynamicHandles.fail(thrown);
        }
    }

    private static String lookupText11(int index, long seed) {
        DynamicHandles linked = DynamicHandles.CACHE.get(12);
        if (linked == null) {
            try {
                linked = DynamicHandles.store(12, DynamicHandles.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", siteType()), null);
            } catch (LinkageError error) {
                linked = DynamicHandles.store(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.retrieve()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw DynamicHandles.fail(thrown);
        }
    }

    private static String lookupText12(int index, long seed) {
        DynamicHandles linked = DynamicHandles.CACHE.get(13);
        if (linked == null) {
            try {
                linked = DynamicHandles.store(13, DynamicHandles.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", siteType()), null);
            } catch (LinkageError error) {
                linked = DynamicHandles.store(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.retrieve()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw DynamicHandles.fail(thrown);
        }
    }

    private static String lookupText13(int index, long seed) {
        DynamicHandles linked = DynamicHandles.CACHE.get(14);
        if (linked == null) {
            try {
                linked = DynamicHandles.store(14, DynamicHandles.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", siteType()), null);
            } catch (LinkageError error) {
                linked = DynamicHandles.store(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.retrieve()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw DynamicHandles.fail(thrown);
        }
    }

    private static String lookupText14(int index, long seed) {
        DynamicHandles linked = DynamicHandles.CACHE.get(15);
        if (linked == null) {
            try {
                linked = DynamicHandles.store(15, DynamicHandles.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", siteType()), null);
            } catch (LinkageError error) {
                linked = DynamicHandles.store(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.retrieve()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw DynamicHandles.fail(thrown);
        }
    }

    private static String lookupText15(int index, long seed) {
        DynamicHandles linked = DynamicHandles.CACHE.get(16);
        if (linked == null) {
            try {
                linked = DynamicHandles.store(16, DynamicHandles.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eaa", siteType()), null);
            } catch (LinkageError error) {
                linked = DynamicHandles.store(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.retrieve()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw DynamicHandles.fail(thrown);
        }
    }

    private static String lookupText16(int index, long seed) {
        DynamicHandles linked = DynamicHandles.CACHE.get(17);
        if (linked == null) {
            try {
                linked = DynamicHandles.store(17, DynamicHandles.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ead", siteType()), null);
            } catch (LinkageError error) {
                linked = DynamicHandles.store(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.retrieve()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw DynamicHandles.fail(thrown);
        }
    }

    private static String lookupText17(int index, long seed) {
        DynamicHandles linked = DynamicHandles.CACHE.get(18);
        if (linked == null) {
            try {
                linked = DynamicHandles.store(18, DynamicHandles.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb0", siteType()), null);
            } catch (LinkageError error) {
                linked = DynamicHandles.store(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.retrieve()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw DynamicHandles.fail(thrown);
        }
    }

    private static String lookupText18(int index, long seed) {
        DynamicHandles linked = DynamicHandles.CACHE.get(19);
        if (linked == null) {
            try {
                linked = DynamicHandles.store(19, DynamicHandles.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb3", siteType()), null);
            } catch (LinkageError error) {
                linked = DynamicHandles.store(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.retrieve()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw DynamicHandles.fail(thrown);
        }
    }

    private static String lookupText19(int index, long seed) {
        DynamicHandles linked = DynamicHandles.CACHE.get(20);
        if (linked == null) {
            try {
                linked = DynamicHandles.store(20, DynamicHandles.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb6", siteType()), null);
            } catch (LinkageError error) {
                linked = DynamicHandles.store(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.retrieve()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw DynamicHandles.fail(thrown);
        }
    }

    private static String lookupText20(int index, long seed) {
        DynamicHandles linked = DynamicHandles.CACHE.get(21);
        if (linked == null) {
            try {
                linked = DynamicHandles.store(21, DynamicHandles.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb9", siteType()), null);
            } catch (LinkageError error) {
                linked = DynamicHandles.store(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.retrieve()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw DynamicHandles.fail(thrown);
        }
    }

    private static String lookupText21(int index, long seed) {
        DynamicHandles linked = DynamicHandles.CACHE.get(22);
        if (linked == null) {
            try {
                linked = DynamicHandles.store(22, DynamicHandles.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ebc", siteType()), null);
            } catch (LinkageError error) {
                linked = DynamicHandles.store(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.retrieve()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw DynamicHandles.fail(thrown);
        }
    }

    private static String lookupText22(int index, long seed) {
        DynamicHandles linked = DynamicHandles.CACHE.get(23);
        if (linked == null) {
            try {
                linked = DynamicHandles.store(23, DynamicHandles.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ebf", siteType()), null);
            } catch (LinkageError error) {
                linked = DynamicHandles.store(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.retrieve()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw DynamicHandles.fail(thrown);
        }
    }

    private static String lookupText23(int index, long seed) {
        DynamicHandles linked = DynamicHandles.CACHE.get(24);
        if (linked == null) {
            try {
                linked = DynamicHandles.store(24, DynamicHandles.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ec2", siteType()), null);
            } catch (LinkageError error) {
                linked = DynamicHandles.store(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.retrieve()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw DynamicHandles.fail(thrown);
        }
    }

    private static String lookupText24(int index, long seed) {
        DynamicHandles linked = DynamicHandles.CACHE.get(25);
        if (linked == null) {
            try {
                linked = DynamicHandles.store(25, DynamicHandles.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ec5", siteType()), null);
            } catch (LinkageError error) {
                linked = DynamicHandles.store(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.retrieve()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw DynamicHandles.fail(thrown);
        }
    }

    private static String lookupText25(int index, long seed) {
        DynamicHandles linked = DynamicHandles.CACHE.get(26);
        if (linked == null) {
            try {
                linked = DynamicHandles.store(26, DynamicHandles.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ec8", siteType()), null);
            } catch (LinkageError error) {
                linked = DynamicHandles.store(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.retrieve()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw DynamicHandles.fail(thrown);
        }
    }

    private static String lookupText26(int index, long seed) {
        DynamicHandles linked = DynamicHandles.CACHE.get(27);
        if (linked == null) {
            try {
                linked = DynamicHandles.store(27, DynamicHandles.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ecb", siteType()), null);
            } catch (LinkageError error) {
                linked = DynamicHandles.store(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.retrieve()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw DynamicHandles.fail(thrown);
        }
    }

    private static String lookupText27(int index, long seed) {
        DynamicHandles linked = DynamicHandles.CACHE.get(28);
        if (linked == null) {
            try {
                linked = DynamicHandles.store(28, DynamicHandles.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ece", siteType()), null);
            } catch (LinkageError error) {
                linked = DynamicHandles.store(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.retrieve()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw DynamicHandles.fail(thrown);
        }
    }

    private static String lookupText28(int index, long seed) {
        DynamicHandles linked = DynamicHandles.CACHE.get(29);
        if (linked == null) {
            try {
                linked = DynamicHandles.store(29, DynamicHandles.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ed1", siteType()), null);
            } catch (LinkageError error) {
                linked = DynamicHandles.store(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.retrieve()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw DynamicHandles.fail(thrown);
        }
    }

    private static String lookupText29(int index, long seed) {
        DynamicHandles linked = DynamicHandles.CACHE.get(30);
        if (linked == null) {
            try {
                linked = DynamicHandles.store(30, DynamicHandles.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ed4", siteType()), null);
            } catch (LinkageError error) {
                linked = DynamicHandles.store(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.retrieve()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw DynamicHandles.fail(thrown);
        }
    }

    private static String lookupText30(int index, long seed) {
        DynamicHandles linked = DynamicHandles.CACHE.get(31);
        if (linked == null) {
            try {
                linked = DynamicHandles.store(31, DynamicHandles.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ed7", siteType()), null);
            } catch (LinkageError error) {
                linked = DynamicHandles.store(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.retrieve()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw DynamicHandles.fail(thrown);
        }
    }

    private static String lookupText31(int index, long seed) {
        DynamicHandles linked = DynamicHandles.CACHE.get(32);
        if (linked == null) {
            try {
                linked = DynamicHandles.store(32, DynamicHandles.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eda", siteType()), null);
            } catch (LinkageError error) {
                linked = DynamicHandles.store(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.retrieve()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw DynamicHandles.fail(thrown);
        }
    }

    /**
     * Result of one linking attempt. The shown calls set either value or error and leave the other
     * null. retrieve gives error precedence.
     */
    private static final class DynamicHandles {
        /**
         * 33 cells: 0 and 2 to 32 for the 32 call sites, and 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<DynamicHandles> CACHE = new AtomicReferenceArray<>(33);
        final Object value;
        final LinkageError error;

        DynamicHandles(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static DynamicHandles store(int cell, Object value, LinkageError error) {
            // compareAndSet writes only into an empty cell. The returned entry is whichever
            // attempt won, possibly another thread's, so callers must use the returned entry
            // rather than the one they built.
            CACHE.compareAndSet(cell, null, new DynamicHandles(value, error));
            return CACHE.get(cell);
        }

        Object retrieve() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * arguments are passed to the bootstrap in order as Lookup, name and type. arguments[2]
         * must be the MethodType the target is checked against. An Error passes unchanged; any
         * other Throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // Compares against the requested type, so a bootstrap that returns a CallSite of
                // another shape fails here rather than at invokeExact.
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

        /**
         * The bootstrap must take at least two parameters with Lookup first, and arguments[2] must
         * be a Class. The result is converted to that class through an identity handle, and a
         * failed conversion becomes BootstrapMethodError.
         */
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

        /**
         * A LinkageError cause is returned as it is. Otherwise the exception type picks the
         * matching Error subclass, with IncompatibleClassChangeError for any other type. The three
         * exception types are disjoint, so at most one of the later assignments applies.
         */
        static LinkageError toLinkageError(ReflectiveOperationException thrown) {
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
            // The new error was built with only a message, so initCause can still set the cause.
            // The cause is the original cause when there is one, otherwise the exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same rethrow as in the outer class. Callers write throw fail(t) so the compiler sees the
         * path end.
         */
        static <T extends Throwable> RuntimeException fail(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
