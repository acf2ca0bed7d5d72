/*
 * Loads stored accounts from an SQL source into the parent AbstractSqlDataSource. bindParameters
 * reads the configuration and opens either a file-backed connection under the data folder or a
 * remote endpoint. processRow then turns each result row into a premium, regular or unconverted
 * account. Every configuration key, column name and prefix is kept as Base64 cipher text in
 * encryptedStrings21 and fetched through a stringSiteN method with an index and key taken from the
 * static slot fields. Each stringSiteN links, once, a call site that targets the decrypting method
 * a and caches it in a Linkage cell. The static block must finish before any constructor or
 * stringSiteN call can work.
 */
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
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Base64;
import java.util.Locale;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Apart from preferRemoteUuid, all state here is static; the instance reads and writes the
 * parent's fields keyLongM, cancelNoResultFlag and cancelNonCommandFlag, so bindParameters is
 * expected to run before rows are processed.
 */
public class SqlAccountLoader extends AbstractSqlDataSource {
    /**
     * Each slotN int is the index of one encrypted string and evaluates to N, and each slotNMask
     * evaluates to -1, so slotN & slotNMask passes slotN through unchanged.
     */
    private static int slot0Mask;
    /**
     * KeyLeft and KeyRight fields are only ever used XORed together as one key, while single Key
     * fields are passed on as they stand; the combined long is what method a receives.
     */
    private static long slot3KeyRight;
    private static long slot14KeyLeft;
    private static int crackedUuidTrimLength;
    private static int slot8;
    private static long slot17Key;
    private static long slot9Key;
    private static int slot20;
    /**
     * Base64 cipher text, one entry per slot index, written by initKeys and read only by a; entry
     * N must stay aligned with slotN or a decrypts the wrong text.
     */
    private static String[] encryptedStrings21;
    private static int slot10;
    private static long slot12KeyRight;
    private static long slot0Key;
    private static int crackedUuidStart;
    private static long slot19Key;
    private static int slot7;
    /**
     * ~181 + 1 equals -181, and Java uses only the low five bits of an int shift count, so x >>> n
     * | x << -n rotates x right by n; rotating 0 gives 0, making slot0 index 0.
     */
    private static int slot0 = 0 >>> 181 | 0 << ~181 + 1;
    private static int crackedUuidLastCharOffset;
    /**
     * Plain-text cache parallel to encryptedStrings21; a null entry means that index has not been
     * decrypted yet.
     */
    private static String[] decryptedStrings11;
    private static int slot15;
    private static long slot4Key;
    private static int slot6;
    private static long slot3KeyLeft;
    private static int slot2;
    private static long slot20Key;
    private static int slot22;
    private static long slot16Key;
    private static long slot12KeyLeft;
    private static long slot6Key;
    private static int slot21;
    private static long slot10KeyRight;
    private static int slot17;
    private static long slot21KeyRight;
    private static int slot20Mask;
    /**
     * Port used by the remote backend when the configuration gives none; set once in the static
     * block.
     */
    private static int defaultPort;
    /**
     * Backend codes compared in the second switch of bindParameters: localBackend selects case 0,
     * remoteBackend case 1, and unmatchedBackend matches neither.
     */
    private static int remoteBackend;
    private static int unmatchedBackend;
    private static long slot11KeyLeft;
    private static int slot13;
    private static int crackedUuidTrailingChar;
    private static int slot4;
    private static long slot11KeyRight;
    private static int uuidLastCharOffset;
    private static int slot13Mask;
    private static int uuidStart;
    private static long slot15KeyLeft;
    private static int slot14;
    /**
     * Written only inside initKeys, where it seeds the key for the cipher that method prepares.
     */
    private static long initKeySeed;
    private static long slot22Key;
    private static int slot8Mask;
    private static int slot25Mask;
    private static int encryptedCount;
    private static int slot26;
    private static int uuidTrailingChar;
    private static int slot22Mask;
    private static long slot14KeyRight;
    private static int slot16;
    private static int hashPartIndex;
    private static int slot23;
    private static long slot26KeyRight;
    private static int slot12;
    private static long slot15KeyRight;
    private static long slot24KeyLeft;
    private static long slot2Key;
    private static int slot9;
    private static long slot23Key;
    private static long slot7KeyRight;
    private static int slot3;
    private static long slot21KeyLeft;
    private static long slot1Key;
    /**
     * Evaluates to 0 in the static block, so every new instance starts with preferRemoteUuid
     * false.
     */
    private static int preferRemoteUuidDefault;
    private static int uuidTrimLength;
    private static long slot26KeyLeft;
    private static int slot11;
    private static int slot18;
    private static long slot7KeyLeft;
    private static int slot19Mask;
    private static long slot10KeyLeft;
    private static int slot19;
    private static long slot18KeyRight;
    private static int slot17Mask;
    private static int decryptedCount;
    private static long slot5KeyRight;
    private static int slot9Mask;
    private static int slot24;
    private static long slot18KeyLeft;
    private static int slot1;
    /**
     * Instance initialisers run after class initialisation has finished, so this always reads the
     * settled static default; bindParameters later overwrites it from the configuration.
     */
    private boolean preferRemoteUuid = SqlAccountLoader.preferRemoteUuidDefault != 0;
    private static int slot4Mask;
    private static long slot5KeyLeft;
    private static int saltPartIndex;
    private static long slot8Key;
    private static int localBackend;
    private static int slot25;
    private static long slot25Key;
    private static int slot5;
    private static long slot24KeyRight;
    private static long slot13Key;

    static {
        // Each value below is a bit reversal or a right rotation of a constant, fixed at class
        // load; for example Integer.reverse(-1) keeps all 32 bits set, so slot0Mask is -1.
        slot0Mask = Integer.reverse(-1);
        slot0Key = Long.reverse(736490237161863138L);
        // Integer.reverse moves the top bit of Integer.MIN_VALUE to bit 0, giving slot1 = 1.
        slot1 = Integer.reverse(Integer.MIN_VALUE);
        slot1Key = Long.reverse(736490237161863138L);
        // Rotating 0 by any count stays 0, and & ~0 keeps every bit, so the default is 0.
        preferRemoteUuidDefault = (0 >>> 210 | 0 << ~210 + 1) & ~0;
        slot2 = Integer.reverse(1073741824);
        slot2Key = Long.reverse(736490237161863138L);
        slot3 = Integer.reverse(-1073741824);
        slot3KeyLeft = Long.reverse(6645212948271953890L);
        slot3KeyRight = Long.reverse(6196953087261802496L);
        // 512 is 2^9 and 167 & 31 is 7, so rotating right by 7 gives 2^2 = 4, the index this slot
        // names; the mask on the next line is -1 rotated, which stays -1.
        slot4 = 512 >>> 167 | 512 << -167;
        slot4Mask = -1 >>> 55 | -1 << -55;
        slot4Key = Long.reverse(736490237161863138L);
        // Reversing -1 gives -1, a code that no case in bindParameters' backend switch matches.
        unmatchedBackend = Integer.reverse(-1);
        slot5 = Integer.reverse(-1610612736);
        slot5KeyLeft = Long.reverse(6645212948271953890L);
        slot5KeyRight = Long.reverse(6196953087261802496L);
        // Reversing 0 gives 0, which sends the local choice to case 0.
        localBackend = Integer.reverse(0);
        slot6 = Integer.reverse(1610612736);
        slot6Key = Long.reverse(736490237161863138L);
        // 67108864 is 2^26 and 122 & 31 is 26, so the rotation yields 1, sending the remote choice
        // to case 1.
        remoteBackend = 67108864 >>> 122 | 67108864 << ~122 + 1;
        slot7 = Integer.reverse(-536870912);
        slot7KeyLeft = Long.reverse(6645212948271953890L);
        slot7KeyRight = Long.reverse(6196953087261802496L);
        slot8 = Integer.reverse(268435456);
        slot8Mask = Integer.reverse(-1);
        slot8Key = Long.reverse(736490237161863138L);
        // -1476394957 is 0xA8000033 and 186 & 31 is 26; rotating right by 26 moves the top six
        // bits 101010 (42) to the bottom and 0x33 up by six bits to 0xCC0, giving 3264 + 42 =
        // 3306.
        defaultPort = (-1476394957 >>> 186 | -1476394957 << -186) & ~0;
        slot9 = (603979776 >>> 122 | 603979776 << ~122 + 1) & ~0;
        slot9Mask = (-1 >>> 170 | -1 << -170) & ~0;
        slot9Key = Long.reverse(736490237161863138L);
        slot10 = Integer.reverse(1342177280);
        slot10KeyLeft = Long.reverse(6645212948271953890L);
        slot10KeyRight = Long.reverse(6196953087261802496L);
        slot11 = -1342177280 >>> 220 | -1342177280 << ~220 + 1;
        slot11KeyLeft = Long.reverse(6645212948271953890L);
        slot11KeyRight = Long.reverse(6196953087261802496L);
        slot12 = (6144 >>> 41 | 6144 << ~41 + 1) & ~0;
        slot12KeyLeft = Long.reverse(6645212948271953890L);
        slot12KeyRight = Long.reverse(6196953087261802496L);
        slot13 = 6815744 >>> 179 | 6815744 << -179;
        slot13Mask = Integer.reverse(-1);
        slot13Key = Long.reverse(736490237161863138L);
        slot14 = 1835008 >>> 113 | 1835008 << ~113 + 1;
        slot14KeyLeft = Long.reverse(6645212948271953890L);
        slot14KeyRight = Long.reverse(6196953087261802496L);
        slot15 = (3840 >>> 232 | 3840 << ~232 + 1) & ~0;
        slot15KeyLeft = Long.reverse(6645212948271953890L);
        slot15KeyRight = Long.reverse(6196953087261802496L);
        slot16 = Integer.reverse(134217728);
        slot16Key = Long.reverse(736490237161863138L);
        slot17 = (272 >>> 132 | 272 << -132) & ~0;
        slot17Mask = (-1 >>> 161 | -1 << ~161 + 1) & ~0;
        slot17Key = Long.reverse(736490237161863138L);
        // 2^28 rotated right by 220 & 31 = 28 gives 1, so processRow inspects the last character
        // of the premium UUID text.
        uuidLastCharOffset = (268435456 >>> 220 | 268435456 << ~220 + 1) & ~0;
        uuidTrailingChar = 23552 >>> 105 | 23552 << -105;
        // uuidStart is 0 and uuidTrimLength rotates 2^27 right by 251 & 31 = 27 to give 1, so a
        // matching value loses exactly its final character.
        uuidStart = Integer.reverse(0);
        uuidTrimLength = 134217728 >>> 251 | 134217728 << -251;
        slot18 = 576 >>> 101 | 576 << ~101 + 1;
        slot18KeyLeft = Long.reverse(6645212948271953890L);
        slot18KeyRight = Long.reverse(6196953087261802496L);
        slot19 = Integer.reverse(-939524096);
        slot19Mask = Integer.reverse(-1);
        slot19Key = Long.reverse(736490237161863138L);
        // The cracked offsets mirror the premium ones: 2^23 rotated by 151 & 31 = 23 gives 1, and
        // 2^21 rotated by 21 gives a trim length of 1 with a start of 0.
        crackedUuidLastCharOffset = (8388608 >>> 151 | 8388608 << -151) & ~0;
        crackedUuidTrailingChar = 1879048193 >>> 219 | 1879048193 << -219;
        crackedUuidStart = Integer.reverse(0);
        crackedUuidTrimLength = (2097152 >>> 21 | 2097152 << ~21 + 1) & ~0;
        slot20 = Integer.reverse(671088640);
        slot20Mask = Integer.reverse(-1);
        slot20Key = Long.reverse(736490237161863138L);
        slot21 = 22020096 >>> 244 | 22020096 << ~244 + 1;
        slot21KeyLeft = Long.reverse(6645212948271953890L);
        slot21KeyRight = Long.reverse(6196953087261802496L);
        slot22 = Integer.reverse(1744830464);
        slot22Mask = Integer.reverse(-1);
        slot22Key = Long.reverse(736490237161863138L);
        slot23 = Integer.reverse(-402653184);
        slot23Key = Long.reverse(736490237161863138L);
        slot24 = Integer.reverse(402653184);
        slot24KeyLeft = Long.reverse(6645212948271953890L);
        slot24KeyRight = Long.reverse(6196953087261802496L);
        // Reversing 2^30 gives 2 and reversing 0xC0000000 gives 3, so processRow takes the salt
        // from part 2 and the hash from part 3 of a split password.
        saltPartIndex = Integer.reverse(1073741824);
        hashPartIndex = Integer.reverse(-1073741824);
        slot25 = Integer.reverse(-1744830464);
        slot25Mask = -1 >>> 212 | -1 << ~212 + 1;
        slot25Key = Long.reverse(736490237161863138L);
        slot26 = (851968 >>> 47 | 851968 << ~47 + 1) & ~0;
        slot26KeyLeft = Long.reverse(6645212948271953890L);
        slot26KeyRight = Long.reverse(6196953087261802496L);
        // 28311552 is 27 << 20 and 116 & 31 is 20, giving 27; 3456 is 27 << 7 rotated right by 7,
        // also 27; both arrays therefore cover the slot indexes 0 to 26.
        decryptedCount = (28311552 >>> 116 | 28311552 << -116) & ~0;
        encryptedCount = (3456 >>> 7 | 3456 << -7) & ~0;
        // Both arrays must exist before initKeys runs, because it writes into encryptedStrings21
        // and a later reads both.
        decryptedStrings11 = new String[decryptedCount];
        encryptedStrings21 = new String[encryptedCount];
        // Runs last so that every slot and count field is already set; anything it throws that is
        // not an Error ends class initialisation with ExceptionInInitializerError.
        initKeys();
    }

    public SqlAccountLoader(EventSource eventSource, ClassLoaderSource classLoaderSource) {
        // The two strings for slots 0 and 1 are decrypted here on first construction, which also
        // links cells 0, 1 and 2 of Linkage; later constructions reuse the cached call sites and
        // plain text.
        super(eventSource, classLoaderSource, stringSite0(slot0 & slot0Mask, slot0Key), stringSite1(slot1, slot1Key));
    }

    // Bootstrap for the string call sites: binds them to the static method "a".
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // The method descriptor comes from StringDecoder7.A and is parsed with this class's
        // loader; asType(type) adapts the found handle to the requested type, which Linkage.site
        // then checks exactly. A new MutableCallSite is made on each call, and reuse comes only
        // from the Linkage cells.
        try {
            return new MutableCallSite(lookup.findStatic(SqlAccountLoader.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("\u012d\u014f\u0151\u0131\u0155\u0174\u016c\u0182\u016e\u013d\u017b\u0171\u017f\u0179\u0142\u0167\u0189\u0188\u0180\u0186\u0180\u0155",
                    (byte) 67, 65), SqlAccountLoader.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The name argument is used only in this message; a lookup or parse failure becomes a
            // RuntimeException carrying name, type and the original cause, and Linkage.site wraps
            // it in BootstrapMethodError.
            throw new RuntimeException(StringDecoder7.E("\u0562\u056f\u056e\u0531\u0571\u056d\u0568\u0571\u057c\u056b\u0538\u0576\u057a\u0573\u0576\u057c\u053e\u08d5\u08cc\u08d7\u08b6\u08cb\u08a8\u08d2\u08d8\u08d6\u08d0\u0554",
                    (byte) 67, 69) + name
                    + StringDecoder7.E("\u0539", (byte) 67, 69)
                    + type.toString(), e);
        }
    }

    /**
     * Derives a key, prepares a cipher in decrypt mode, and then fills encryptedStrings21 with the
     * text that a will later decrypt.
     */
    private static void initKeys() {
        try {
            initKeySeed = 5183301703747836986L;
            // The same constant is XORed into every key that a derives, so both methods share one
            // key scheme.
            long key = initKeySeed ^ 0x117e85e142a5229L;
            // The transformation name is built from a byte array at run time; an unknown name
            // makes getInstance throw, which reaches the catch at the end.
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (3 + 65), (byte) (15 + 54), 83,
                    (byte) (35 + 12), (byte) (48 + 19), (byte) (13 + 53), (byte) (45 + 22), (byte) (30 + 17),
                    (byte) (75 + 5), (byte) (42 + 33), (byte) (33 + 34), 83, (byte) (49 + 4), (byte) (44 + 36),
                    (byte) (40 + 57), (byte) (82 + 18), (byte) (88 + 12), (byte) (87 + 18), (byte) (38 + 72),
                    (byte) (73 + 30)}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (15 + 68)},
                    StandardCharsets.UTF_8));
            // Unpacks the long big-endian into eight bytes: byte 0 is the top byte, and shifting
            // left by i * 8 and then right by 56 isolates byte i; for 0x0102030405060708 the array
            // is 01 02 03 04 05 06 07 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i7 = 1; i7 < 8; i7++) {
                keyBytes[i7] = (byte) (int) (key << i7 * 8 >>> 56);
            }
            // DESKeySpec needs at least eight key bytes, which the array above provides; the IV is
            // eight zero bytes.
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With the bound at 1 the loop body runs once, with j = 0, so the first case is the
            // one that fills the table.
            int mask = 1;
            for (int j = 0; j < mask; j++) {
                switch (j) {
                    case 0:
                        // Entries 0 to 26 are written here, each through one of the StringDecoder7
                        // variants with a byte and an int argument; entry N must match the slot
                        // whose index is N.
                        encryptedStrings21[0] = StringDecoder7.A("\u0195\u019a\u0196\u01a4\u0187\u0186\u0174\u019e\u0178\u01a6\u01a7\u0179\u01ad\u01aa\u01ae\u0191\u0182\u016d\u01a0\u017f\u01a6\u018f\u017c\u017d",
                                (byte) 85, 65);
                        encryptedStrings21[1] = StringDecoder7.A("\u016b\u018c\u0193\u015d\u01a4\u0170\u0184\u0164\u0162\u0165\u01a6\u0199\u0188\u0180\u0189\u01a3\u0191\u0190\u01a6\u0170\u0173\u018f\u017c\u017d",
                                (byte) 85, 65);
                        encryptedStrings21[2] = StringDecoder7.C("\u0528\u0518\u0506\u0523\u051b\u04e4\u052f\u0534\u0525\u04ee\u0507\u04fc",
                                (byte) 85, 67);
                        encryptedStrings21[3] = StringDecoder7.B("\u015d\u019d\u0181\u016f\u0194\u015e\u0167\u0198\u017f\u01a5\u0185\u0164\u01ac\u018e\u0181\u01aa\u01ac\u01a3\u0171\u01a1\u0186\u017f\u017c\u017d",
                                (byte) 85, 66);
                        encryptedStrings21[4] = StringDecoder7.C("\u051d\u0519\u052d\u050f\u052a\u0501\u04f2\u0512\u050d\u0537\u0513\u04fc",
                                (byte) 85, 67);
                        encryptedStrings21[5] = StringDecoder7.A("\u0171\u015f\u017e\u0176\u01a7\u01a6\u0180\u01aa\u01a8\u0196\u0196\u0171",
                                (byte) 85, 65);
                        encryptedStrings21[6] = StringDecoder7.B("\u0192\u0175\u01a5\u0184\u0180\u019c\u0174\u017e\u01a4\u0182\u01a2\u0171",
                                (byte) 85, 66);
                        encryptedStrings21[7] = StringDecoder7.E("\u056a\u0566\u0577\u057c\u0576\u0557\u0567\u0584\u057f\u058d\u0589\u0571\u056e\u054d\u0558\u0569\u057b\u0599\u055b\u0591\u0595\u055b\u0560\u057d\u056c\u0594\u0597\u0598\u05a4\u0595\u05a3\u05aa",
                                (byte) 85, 69);
                        encryptedStrings21[8] = StringDecoder7.D("\u04e8\u0528\u050c\u04fa\u051f\u04e9\u04f2\u0523\u050a\u0530\u0511\u0522\u050b\u0519\u050c\u051b\u052c\u04f9\u052f\u052c\u051d\u050a\u0507\u0508",
                                (byte) 85, 68);
                        encryptedStrings21[9] = StringDecoder7.D("\u04e8\u0528\u050c\u04fa\u051f\u04e9\u04f2\u0523\u050a\u0530\u0511\u0518\u050f\u0538\u0530\u051d\u050e\u04fb\u0509\u0534\u050f\u04f9\u0510\u0516\u050f\u0545\u0502\u051b\u0547\u0516\u0505\u0540",
                                (byte) 85, 68);
                        encryptedStrings21[10] = StringDecoder7.A("\u015d\u019d\u0181\u016f\u0194\u015e\u0167\u0198\u017f\u01a5\u0185\u0175\u0198\u017e\u019f\u01a5\u01a2\u019e\u0172\u018e\u0172\u0174\u0181\u01a8\u0188\u018e\u01bc\u019b\u01bf\u018e\u0188\u01a0",
                                (byte) 85, 65);
                        encryptedStrings21[11] = StringDecoder7.F("\u0545\u0585\u0569\u0557\u057c\u0546\u054f\u0580\u0567\u058d\u056c\u0547\u0577\u056f\u0597\u056a\u0576\u056c\u056b\u0578\u056e\u059d\u0564\u0565",
                                (byte) 85, 70);
                        encryptedStrings21[12] = StringDecoder7.A("\u015d\u019d\u0181\u016f\u0194\u015e\u0167\u0198\u017f\u01a5\u0186\u0180\u016b\u01a1\u0198\u0180\u0168\u01a3\u0181\u016f\u01a5\u0197\u0171\u0170\u0183\u016d\u01b9\u016f\u019e\u01a7\u0199\u019a",
                                (byte) 85, 65);
                        encryptedStrings21[13] = StringDecoder7.E("\u0545\u0585\u0569\u0557\u057c\u0546\u054f\u0580\u0567\u058d\u056e\u0547\u0551\u0552\u0575\u0577\u056d\u058b\u0593\u0589\u0566\u057d\u05a0\u0596\u05a3\u0597\u055c\u057c\u055f\u0582\u0573\u0587",
                                (byte) 85, 69);
                        encryptedStrings21[14] = StringDecoder7.D("\u0529\u0505\u04e1\u0529\u04ef\u04ef\u052a\u0513\u051e\u04f6\u050b\u04fc",
                                (byte) 85, 68);
                        encryptedStrings21[15] = StringDecoder7.A("\u0183\u0171\u0176\u0165\u0174\u01a7\u017f\u0199\u0166\u0174\u0167\u016c\u0160\u019f\u0190\u01b2\u018c\u01b4\u01b3\u016b\u0170\u0198\u01b5\u0184\u0190\u016d\u0178\u018c\u01b1\u01b3\u0172\u0173\u01c2\u01b6\u0184\u0190\u01a0\u0187\u0191\u01b9\u0186\u01bf\u0199\u018a\u01ac\u01be\u01c8\u01b2\u01ca\u018a\u01a1\u01c5\u01ab\u01c5\u019c\u019d",
                                (byte) 85, 65);
                        encryptedStrings21[16] = StringDecoder7.C("\u04f7\u04f6\u050e\u0506\u04e8\u0520\u051c\u051f\u0528\u0507\u0521\u04fc",
                                (byte) 85, 67);
                        encryptedStrings21[17] = StringDecoder7.B("\u0175\u017f\u0199\u015c\u01a4\u019d\u019c\u01aa\u0183\u0167\u0167\u0171",
                                (byte) 85, 66);
                        encryptedStrings21[18] = StringDecoder7.C("\u04e6\u0501\u052f\u04e6\u0501\u050d\u04ec\u0511\u0527\u0533\u0521\u04fc",
                                (byte) 85, 67);
                        encryptedStrings21[19] = StringDecoder7.E("\u053c\u057e\u0579\u0580\u057b\u0582\u056a\u0589\u054b\u0562\u054b\u056c\u0556\u0588\u0563\u0597\u0552\u056e\u0570\u058b\u057b\u059d\u0564\u0565",
                                (byte) 85, 69);
                        encryptedStrings21[20] = StringDecoder7.C("\u0526\u0516\u0521\u04ee\u052e\u050d\u0520\u04ed\u04eb\u0513\u052f\u04f0\u0508\u0514\u0529\u052b\u0530\u050b\u0519\u0521\u053e\u050a\u0507\u0508",
                                (byte) 85, 67);
                        encryptedStrings21[21] = StringDecoder7.B("\u015c\u0174\u0177\u0179\u0176\u015e\u019c\u019b\u0182\u01a4\u01a0\u01a4\u017b\u0198\u0182\u01a5\u01b0\u018f\u016a\u016e\u0192\u01a5\u017c\u017d",
                                (byte) 85, 66);
                        encryptedStrings21[22] = StringDecoder7.D("\u052b\u04e7\u0509\u04e9\u04ff\u04e4\u0500\u04e6\u0504\u0535\u04f2\u04fc",
                                (byte) 85, 68);
                        encryptedStrings21[23] = StringDecoder7.A("\u019e\u0171\u017e\u019d\u017c\u0188\u01a8\u0171\u0179\u0180\u0163\u0171",
                                (byte) 85, 65);
                        encryptedStrings21[24] = StringDecoder7.E("\u056b\u0575\u056a\u058e\u054c\u056c\u056d\u0563\u0583\u057f\u058e\u0559",
                                (byte) 85, 69);
                        encryptedStrings21[25] = StringDecoder7.B("\u019a\u0192\u0171\u01a2\u0194\u0181\u017d\u017e\u015c\u0175\u016c\u019f\u01a3\u0185\u0162\u01a1\u0171\u0190\u017c\u01a7\u016e\u01a5\u017c\u017d",
                                (byte) 85, 66);
                        encryptedStrings21[26] = StringDecoder7.B("\u018c\u01a2\u017b\u019d\u015f\u0186\u0166\u0164\u0181\u0185\u018c\u0171",
                                (byte) 85, 66);
                        break;
                    case 1:
                        encryptedStrings21[0] = StringDecoder7.B("\u0195\u019a\u0196\u01a4\u0187\u0186\u0174\u019e\u0178\u01a6\u01a6\u0166\u01ac\u0166\u018a\u018d\u018c\u01af\u0192\u0170\u0193\u01b5\u017c\u017d",
                                (byte) 85, 66);
                        encryptedStrings21[1] = StringDecoder7.D("\u04f6\u0517\u051e\u04e8\u052f\u04fb\u050f\u04ef\u04ed\u04f0\u0534\u0517\u052c\u0525\u0528\u0519\u04f7\u04fc\u051c\u050e\u0537\u052b\u0512\u0538\u0532\u0512\u050f\u051e\u053d\u0546\u0544\u0503",
                                (byte) 85, 68);
                        encryptedStrings21[2] = StringDecoder7.D("\u0529\u04f6\u0527\u0522\u04fe\u04eb\u051d\u0501\u052d\u050a\u0509\u04ea\u0524\u0510\u04f5\u050f\u04f7\u04f7\u0515\u0534\u0510\u0540\u0507\u0508",
                                (byte) 85, 68);
                        encryptedStrings21[3] = StringDecoder7.F("\u0545\u0585\u0569\u0557\u057c\u0546\u054f\u0580\u0567\u058d\u056e\u0590\u0590\u0577\u0558\u058e\u0557\u055b\u0575\u0592\u058c\u0578\u059a\u0559\u0594\u055b\u055a\u0577\u057b\u0561\u0572\u0578",
                                (byte) 85, 70);
                        encryptedStrings21[4] = StringDecoder7.E("\u0556\u0561\u058d\u057f\u0589\u0565\u0579\u0572\u058b\u057f\u0587\u0583\u0592\u056c\u0565\u0599\u0586\u056a\u059c\u056f\u056f\u059d\u0564\u0565",
                                (byte) 85, 69);
                        encryptedStrings21[5] = StringDecoder7.B("\u017b\u0178\u0174\u0175\u0178\u019c\u0187\u01a0\u0173\u019d\u0169\u0184\u017a\u0187\u0166\u0182\u01a4\u01ac\u01aa\u01ae\u018e\u01b5\u017c\u017d",
                                (byte) 85, 66);
                        encryptedStrings21[6] = StringDecoder7.F("\u055c\u0573\u053e\u0589\u0559\u0562\u056c\u0581\u0548\u058e\u0582\u0559",
                                (byte) 85, 70);
                        encryptedStrings21[7] = StringDecoder7.F("\u056a\u0566\u0577\u057c\u0576\u0557\u0567\u0584\u057f\u058d\u0589\u0571\u056e\u054d\u0558\u0569\u057b\u0599\u055b\u0591\u0595\u055e\u0559\u0592\u0561\u0583\u0592\u05a5\u058f\u055d\u05a8\u0567",
                                (byte) 85, 70);
                        encryptedStrings21[8] = StringDecoder7.E("\u0545\u0585\u0569\u0557\u057c\u0546\u054f\u0580\u0567\u058d\u056f\u0552\u0560\u0577\u0556\u0596\u0559\u0553\u0566\u0559\u059b\u0597\u0596\u0560\u056c\u0580\u059b\u056d\u056e\u057c\u0595\u059e",
                                (byte) 85, 69);
                        encryptedStrings21[9] = StringDecoder7.E("\u0545\u0585\u0569\u0557\u057c\u0546\u054f\u0580\u0567\u058d\u056e\u0575\u056c\u0595\u058d\u057a\u056b\u0558\u0566\u0591\u056c\u0551\u055e\u0572\u0595\u05a0\u057f\u0561\u057d\u059d\u05a2\u059a",
                                (byte) 85, 69);
                        encryptedStrings21[10] = StringDecoder7.D("\u04e8\u0528\u050c\u04fa\u051f\u04e9\u04f2\u0523\u050a\u0530\u0510\u0500\u0523\u0509\u052a\u0530\u052d\u0529\u04fd\u0519\u04fd\u04fd\u0501\u0537\u0501\u051f\u0510\u0528\u053b\u0515\u054a\u0507",
                                (byte) 85, 68);
                        encryptedStrings21[11] = StringDecoder7.A("\u015d\u019d\u0181\u016f\u0194\u015e\u0167\u0198\u017f\u01a5\u0184\u01a5\u016e\u0181\u017a\u018f\u0172\u016f\u017d\u0167\u0176\u01a4\u0190\u01b5\u0174\u01b5\u01a6\u01bd\u01b5\u0190\u01ba\u01ab",
                                (byte) 85, 65);
                        encryptedStrings21[12] = StringDecoder7.F("\u0545\u0585\u0569\u0557\u057c\u0546\u054f\u0580\u0567\u058d\u056e\u0568\u0553\u0589\u0580\u0568\u0550\u058b\u0569\u0557\u058d\u0579\u0560\u0576\u056c\u055a\u05a3\u0596\u0565\u055d\u057b\u05aa",
                                (byte) 85, 70);
                        encryptedStrings21[13] = StringDecoder7.B("\u015d\u019d\u0181\u016f\u0194\u015e\u0167\u0198\u017f\u01a5\u0186\u015f\u0169\u016a\u018d\u018f\u0185\u01a3\u01ab\u01a1\u017e\u0191\u0183\u016f\u0195\u0194\u0193\u01a8\u01a8\u01ae\u01bd\u01a1",
                                (byte) 85, 66);
                        encryptedStrings21[14] = StringDecoder7.B("\u015b\u0193\u0190\u01a2\u0199\u0171\u019d\u0164\u017d\u01a7\u0183\u016b\u0160\u0186\u01a9\u0183\u017b\u01a7\u017c\u018d\u0168\u018f\u017c\u017d",
                                (byte) 85, 66);
                        encryptedStrings21[15] = StringDecoder7.E("\u056b\u0559\u055e\u054d\u055c\u058f\u0567\u0581\u054e\u055c\u054f\u0554\u0548\u0587\u0578\u059a\u0574\u059c\u059b\u0553\u0558\u0580\u059d\u056c\u0578\u0555\u0560\u0574\u0599\u059b\u055a\u055b\u05aa\u059e\u056c\u0578\u0588\u056f\u0579\u05a1\u056e\u05a7\u0582\u05b4\u05a6\u0598\u05aa\u0578\u0598\u05af\u059a\u0594\u05bc\u05ad\u0584\u0585",
                                (byte) 85, 69);
                        encryptedStrings21[16] = StringDecoder7.B("\u0176\u019a\u0164\u0174\u0175\u018f\u019b\u0172\u0185\u0197\u0166\u0165\u018b\u01a2\u01a4\u019b\u01a5\u0192\u0194\u017d\u018c\u017f\u017c\u017d",
                                (byte) 85, 66);
                        encryptedStrings21[17] = StringDecoder7.A("\u019c\u019c\u0162\u017f\u017f\u0180\u0181\u01a5\u0163\u019e\u0188\u0171",
                                (byte) 85, 65);
                        encryptedStrings21[18] = StringDecoder7.D("\u0522\u0522\u050d\u0502\u0519\u04fa\u050f\u0528\u04f1\u04f1\u0501\u050d\u0504\u0509\u0512\u0504\u0514\u0529\u0508\u050a\u0536\u051a\u0507\u0508",
                                (byte) 85, 68);
                        encryptedStrings21[19] = StringDecoder7.B("\u0154\u0196\u0191\u0198\u0193\u019a\u0182\u01a1\u0163\u017a\u0166\u0195\u0199\u01a3\u018d\u0189\u01a7\u0188\u0190\u0174\u01a9\u018f\u017c\u017d",
                                (byte) 85, 66);
                        encryptedStrings21[20] = StringDecoder7.D("\u0526\u0516\u0521\u04ee\u052e\u050d\u0520\u04ed\u04eb\u0513\u052d\u0502\u0513\u0512\u0525\u0513\u0536\u051a\u053c\u0512\u0537\u0540\u0507\u0508",
                                (byte) 85, 68);
                        encryptedStrings21[21] = StringDecoder7.D("\u04e7\u04ff\u0502\u0504\u0501\u04e9\u0527\u0526\u050d\u052f\u052a\u050d\u0516\u04f9\u04f6\u0514\u04f6\u051c\u0535\u053b\u04fd\u0530\u0507\u0508",
                                (byte) 85, 68);
                        encryptedStrings21[22] = StringDecoder7.B("\u019b\u0162\u018f\u0176\u0165\u01a0\u0163\u0198\u019f\u017f\u0174\u0171",
                                (byte) 85, 66);
                        encryptedStrings21[23] = StringDecoder7.E("\u0572\u0565\u0556\u0577\u0582\u054f\u0558\u0591\u0566\u0590\u054b\u0566\u0554\u058e\u058e\u0551\u058f\u0578\u0564\u059b\u058c\u0567\u0564\u0565",
                                (byte) 85, 69);
                        encryptedStrings21[24] = StringDecoder7.A("\u0181\u0195\u019b\u0182\u019c\u0165\u0188\u019b\u019a\u015d\u0184\u0171",
                                (byte) 85, 65);
                        encryptedStrings21[25] = StringDecoder7.D("\u0525\u051d\u04fc\u052d\u051f\u050c\u0508\u0509\u04e7\u0500\u04ed\u052a\u0512\u0513\u050e\u04fa\u0508\u050d\u0516\u0517\u0534\u051a\u0507\u0508",
                                (byte) 85, 68);
                        encryptedStrings21[26] = StringDecoder7.E("\u0585\u0555\u0565\u0585\u0546\u056f\u0568\u058e\u057d\u0584\u056c\u0559",
                                (byte) 85, 69);
                        break;
                    case 2:
                        encryptedStrings21[0] = StringDecoder7.B("\u019c\u0179\u018e\u015d\u0199\u0162\u0181\u017d\u0194\u018a\u01a8\u01a7\u01a4\u0169\u018a\u01a8\u01aa\u01a6\u016e\u01a9\u0196\u018f\u017c\u017d",
                                (byte) 85, 66);
                        break;
                    case 4:
                        encryptedStrings21[0] = StringDecoder7.E("\u0559\u0557\u0587\u0544\u0588\u056a\u054d\u058b\u0566\u0563\u0554\u0574\u0585\u0588\u056c\u0564\u056a\u0570\u058b\u0576\u056a\u0593\u057f\u056f\u058c\u059c\u0556\u055f\u05a2\u0565\u05a1\u0568",
                                (byte) 85, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable y) {
            // rethrow passes the Throwable on unchanged, including checked exceptions, without
            // declaring them.
            throw rethrow(y);
        }
    }

    @Override
    protected void bindParameters(ConfigFile verifier) {
        // toUpperCase(Locale.ENGLISH) makes the match ignore case in the same way on every default
        // locale, for instance avoiding the Turkish dotless i mapping.
        String command = verifier.getStringOrDefault(stringSite2(slot3, slot3KeyLeft ^ slot3KeyRight), stringSite3(slot4 & slot4Mask, slot4Key))
                .toUpperCase(Locale.ENGLISH);
        // Starts unmatched, so a value that equals neither expected name reaches the default
        // branch and opens no connection.
        int backend = SqlAccountLoader.unmatchedBackend;
        // The hashCode switch only narrows the choice; the equals checks that follow keep a
        // different string with the same hash from selecting a backend.
        switch (command.hashCode()) {
            case -1841605620:
                if (command.equals(stringSite4(slot5, slot5KeyLeft ^ slot5KeyRight))) {
                    backend = localBackend;
                }
                break;
            case 73844866:
                if (command.equals(stringSite5(slot6, slot6Key))) {
                    backend = remoteBackend;
                }
                break;
            default:
                break;
        }
        // Dispatches on the codes set above: 0 for a local file, 1 for a remote server.
        switch (backend) {
            case 0:
                {
                    // Uses getDataFolder, so the override below decides which directory holds the
                    // file.
                    File file = new File(getDataFolder(), stringSite6(slot7, slot7KeyLeft ^ slot7KeyRight));
                    // The connection handle from the factory is stored in the parent's
                    // cancelNoResultFlag field for later queries.
                    cancelNoResultFlag = SqlConnectionFactory.create(keyLongM, file, new Properties());
                    break;
                }
            case 1:
                {
                    // Falls back to defaultPort when the key is absent; the other settings below
                    // are read without defaults.
                    int port = verifier.getIntOrDefault(stringSite7(slot8 & slot8Mask, slot8Key), defaultPort);
                    String host = verifier.getString(stringSite8(slot9 & slot9Mask, slot9Key));
                    String name = verifier.getString(stringSite9(slot10, slot10KeyLeft ^ slot10KeyRight));
                    String user = verifier.getString(stringSite10(slot11, slot11KeyLeft ^ slot11KeyRight));
                    String pass = verifier.getString(stringSite11(slot12, slot12KeyLeft ^ slot12KeyRight));
                    // The SSL flag is read as a boolean and stored as a string property under a
                    // key from slot 14.
                    boolean ssl = verifier.getBoolean(stringSite12(slot13 & slot13Mask, slot13Key));
                    Properties properties = new Properties();
                    properties.put(stringSite13(slot14, slot14KeyLeft ^ slot14KeyRight), Boolean.toString(ssl));
                    // Host, port, database name, user, password and extra properties are combined
                    // into one ServerEndpoint before the connection is created.
                    cancelNoResultFlag = HikariConfigFactory.createAlternate(keyLongM,
                            ServerEndpoint.of(host, port, name, user, pass, properties));
                    break;
                }
            // An unmatched backend leaves cancelNoResultFlag as it was.
            default:
                break;
        }
        // Read after either branch, and even when no backend matched, so the UUID preference
        // always reflects the configuration.
        preferRemoteUuid = verifier.getBoolean(stringSite14(slot15, slot15KeyLeft ^ slot15KeyRight));
    }

    // Decrypts string slot "index" once and caches it; looked up by name from the call site bootstrap.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Each call site supplies its own key; XORing in 0x6a and the shared constant gives the
        // DES key for this index.
        long derived = key ^ 0x6aL ^ 0x117e85e142a5229L;
        // Decryption runs only on the first request for an index; later calls return the cached
        // string.
        if (SqlAccountLoader.decryptedStrings11[index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                // Cipher and key factory names are built from byte arrays; if either cannot be
                // created, the RuntimeException below is thrown with no cause attached.
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (47 + 21), (byte) (68 + 1), (byte) (67 + 16),
                        (byte) (6 + 41), (byte) (7 + 60), (byte) (22 + 44), (byte) (22 + 45), (byte) (18 + 29),
                        (byte) (78 + 2), 75, (byte) (50 + 17), (byte) (44 + 39), (byte) (22 + 31), (byte) (74 + 6),
                        (byte) (43 + 54), (byte) (64 + 36), 100, (byte) (58 + 47), (byte) (30 + 80), (byte) (56 + 47)},
                        StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (49 + 19), 69, 83},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("\u0178\u0185\u0184\u0147\u0187\u0183\u017e\u0187\u0192\u0181\u014e\u018c\u0190\u0189\u018c\u0192\u0154\u04eb\u04e2\u04ed\u04cc\u04e1\u04be\u04e8\u04ee\u04ec\u04e6",
                        (byte) 75, 66));
            }
            // Same big-endian unpacking as in initKeys: byte i is (derived << i * 8) >>> 56.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (derived >>> 56);
            for (int i1 = 1; i1 < 8; i1++) {
                keyBytes[i1] = (byte) (int) (derived << i1 * 8 >>> 56);
            }
            // Each call builds and initialises a new cipher, so no cipher state is shared between
            // indexes.
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Invalid Base64 makes the decoder throw IllegalArgumentException, and a wrong key
            // usually ends in BadPaddingException; both leave the cache entry null, so the next
            // call tries again.
            SqlAccountLoader.decryptedStrings11[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings21[index])),
                    StandardCharsets.UTF_8);
        }
        return SqlAccountLoader.decryptedStrings11[index];
    }

    @Override
    protected File getDataFolder() {
        // When the environment's alias is CommandAlias.cipherKey, the folder is taken from the
        // directory two levels above keyLongM's file instead of the parent's default.
        if (keyLongM.getEnvironment().getAlias() == CommandAlias.cipherKey) {
            // If getParentFile returns null, the File constructor treats the child name as a path
            // on its own.
            return new File(keyLongM.getFile().getParentFile().getParentFile(), stringSite15(slot2, slot2Key));
        }
        return super.getDataFolder();
    }

    @Override
    protected void processRow(ResultSet resultSet) throws SQLException {
        // The account name is kept in the parent's cancelNonCommandFlag field and passed to
        // whichever add method handles this row.
        cancelNonCommandFlag = resultSet.getString(stringSite16(slot16, slot16Key));
        // This column must not be SQL NULL, because isEmpty is called on it directly; the cracked
        // column below is null-checked first.
        String premiumUuidRaw = resultSet.getString(stringSite17(slot17 & slot17Mask, slot17Key));
        // With an offset and trim length of 1 and a start of 0, a value ending in the marker
        // character loses that one character; for a 33-character value ending in it, substring(0,
        // 32) remains.
        if (!premiumUuidRaw.isEmpty() && premiumUuidRaw.charAt(premiumUuidRaw.length() - uuidLastCharOffset) == uuidTrailingChar) {
            premiumUuidRaw = premiumUuidRaw.substring(uuidStart, premiumUuidRaw.length() - uuidTrimLength);
        }
        // The trimmed text is handed to UuidUtils.parseUuid; what that method returns for bad
        // input is decided there.
        UUID premiumUuid = UuidUtils.parseUuid(premiumUuidRaw);
        boolean isPremium = resultSet.getBoolean(stringSite18(slot18, slot18KeyLeft ^ slot18KeyRight));
        String cracked = resultSet.getString(stringSite19(slot19 & slot19Mask, slot19Key));
        // Same trimming as above, but null and empty values are left as they are.
        if (cracked != null && !cracked.isEmpty() && cracked.charAt(cracked.length() - crackedUuidLastCharOffset) == crackedUuidTrailingChar) {
            cracked = cracked.substring(crackedUuidStart, cracked.length() - crackedUuidTrimLength);
        }
        // A cracked UUID is parsed only for premium rows; regular rows always get null here.
        UUID crackedUuid = isPremium ? UuidUtils.parseUuid(cracked) : null;
        // The password column is read only when the flag column is true; otherwise the password
        // stays null and skips the conversion below.
        String password = resultSet.getBoolean(stringSite20(slot20 & slot20Mask, slot20Key)) ? resultSet.getString(stringSite21(slot21, slot21KeyLeft ^ slot21KeyRight)) : null;
        // A password with the first prefix is kept unchanged, and only other non-null passwords
        // are examined further.
        if (password != null && !password.startsWith(stringSite22(slot22 & slot22Mask, slot22Key))) {
            if (!password.startsWith(stringSite23(slot23, slot23Key))) {
                // A password with neither prefix is stored as an unconverted account with no
                // UUIDs, and the early return skips the premium and regular paths.
                addUnconvertedAccount(cancelNonCommandFlag, password, null);
                return;
            }
            // split treats its argument as a regular expression; the value needs at least four
            // parts, or reading index 3 throws ArrayIndexOutOfBoundsException.
            String[] parts = password.split(stringSite24(slot24, slot24KeyLeft ^ slot24KeyRight));
            String salt = parts[saltPartIndex];
            String hash = parts[hashPartIndex];
            // Rebuilds the value as prefix, hash, separator, salt: for parts p0, p1, S, H the
            // result is the slot 25 string + H + the slot 26 string + S, swapping the order of
            // salt and hash.
            password = stringSite25(slot25 & slot25Mask, slot25Key) + hash + stringSite26(slot26, slot26KeyLeft ^ slot26KeyRight) + salt;
        }
        // When the configuration prefers the remote UUID, a premium row with a parsed cracked UUID
        // uses it as its premium UUID as well.
        if (preferRemoteUuid && isPremium && crackedUuid != null) {
            premiumUuid = crackedUuid;
        }
        if (isPremium) {
            // Premium rows pass both UUIDs; regular rows pass only premiumUuid, which was parsed
            // from the row whatever the premium flag.
            addPremiumAccount(cancelNonCommandFlag, password, null, premiumUuid, crackedUuid);
        } else {
            addAccount(cancelNonCommandFlag, password, null, premiumUuid);
        }
    }

    /**
     * The unchecked cast to T is erased, so the original Throwable is thrown as is; the
     * RuntimeException return type lets callers write throw rethrow(y) so the compiler treats the
     * branch as ending.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Every stringSiteN follows this pattern: look up its cell, link the call site on first use,
     * then invoke its target with the index and key.
     */
    private static String stringSite0(int index, long key) {
        // Cell 0 belongs to this method; cell 1 holds the bootstrap handle, and stringSiteN for N
        // of 1 or more uses cell N + 1.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // The name argument only reaches c's error message, and siteType fixes the call
                // site type to (int, long) String.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                // A linking failure is cached as well, so every later call rethrows the same
                // LinkageError instead of linking again.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact type (int, long) String, which c's asType call and
            // Linkage.site's type check guarantee.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Exceptions from a, such as BadPaddingException, pass through unchanged and
            // unwrapped.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Resolves the bootstrap method c once and caches the handle in cell 1; every stringSiteN
     * reaches c through it.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(SqlAccountLoader.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are turned into the matching LinkageError so that they can
                // be cached and rethrown like linking errors.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        // get rethrows a cached error, so a failed lookup fails every call site that needs the
        // handle.
        return (MethodHandle) linked.get();
    }

    /**
     * Matches c's signature: a Lookup, a String name and a MethodType, returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The type every string call site must have: an int index and a long key in, a String out.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Uses cell 2 and supplies the second string the constructor passes to the parent.
     */
    private static String stringSite1(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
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

    /**
     * Uses cell 3; supplies the configuration key that bindParameters reads to choose a backend.
     */
    private static String stringSite2(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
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

    /**
     * Uses cell 4; supplies the default value for that backend setting.
     */
    private static String stringSite3(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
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

    /**
     * Uses cell 5; supplies the name that selects the local backend.
     */
    private static String stringSite4(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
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

    /**
     * Uses cell 6; supplies the name that selects the remote backend.
     */
    private static String stringSite5(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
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

    /**
     * Uses cell 7; supplies the file name for the local database inside the data folder.
     */
    private static String stringSite6(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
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

    /**
     * Uses cell 8; supplies the configuration key for the remote port.
     */
    private static String stringSite7(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType()), null);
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

    /**
     * Uses cell 9; supplies the configuration key for the remote host.
     */
    private static String stringSite8(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", siteType()), null);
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

    /**
     * Uses cell 10; supplies the configuration key for the database name.
     */
    private static String stringSite9(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", siteType()), null);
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

    /**
     * Uses cell 11; supplies the configuration key for the user.
     */
    private static String stringSite10(int index, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", siteType()), null);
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
     * Uses cell 12; supplies the configuration key for the password.
     */
    private static String stringSite11(int index, long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 13; supplies the configuration key for the SSL flag.
     */
    private static String stringSite12(int index, long key) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 14; supplies the connection property name under which the SSL flag is stored.
     */
    private static String stringSite13(int index, long key) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 15; supplies the configuration key for the remote UUID preference.
     */
    private static String stringSite14(int index, long key) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 16; supplies the child name that getDataFolder uses under the grandparent
     * directory.
     */
    private static String stringSite15(int index, long key) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 17; supplies the column holding the account name.
     */
    private static String stringSite16(int index, long key) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 18; supplies the column holding the premium UUID text.
     */
    private static String stringSite17(int index, long key) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 19; supplies the column holding the premium flag.
     */
    private static String stringSite18(int index, long key) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 20; supplies the column holding the cracked UUID text.
     */
    private static String stringSite19(int index, long key) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 21; supplies the boolean column that decides whether a password is read.
     */
    private static String stringSite20(int index, long key) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 22; supplies the column holding the stored password.
     */
    private static String stringSite21(int index, long key) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 23; supplies the prefix that leaves a password unchanged.
     */
    private static String stringSite22(int index, long key) {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 24; supplies the prefix that marks a password to split and rebuild.
     */
    private static String stringSite23(int index, long key) {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 25; supplies the regular expression the password is split on.
     */
    private static String stringSite24(int index, long key) {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 26; supplies the prefix placed before the hash in the rebuilt password.
     */
    private static String stringSite25(int index, long key) {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 27, the last of the 28 cells; supplies the separator placed between hash and salt.
     */
    private static String stringSite26(int index, long key) {
        Linkage linked = Linkage.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage.keep(27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites and handles, one cell each.
    private static final class Linkage {
        /**
         * 28 cells: cell 0 for stringSite0, cell 1 for the bootstrap handle, and cells 2 to 27 for
         * stringSite1 to stringSite26.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(28);
        final Object value;
        final LinkageError error;

        /**
         * Holds either a linked value or the error from linking it, never replaced once stored.
         */
        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores only into an empty cell, and the cell is then re-read, so threads
         * racing to link the same site all get the first stored result.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A cached linking error is thrown on every call, so a failed site fails the same way each
         * time.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Arguments are lookup, name and type, so arguments[2] is the requested MethodType; the
         * result must be a CallSite whose target has exactly that type.
         */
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

        /**
         * Reuses a LinkageError cause as it is; otherwise it picks IllegalAccessError,
         * NoSuchMethodError or NoSuchFieldError by the exception's class, falling back to
         * IncompatibleClassChangeError.
         */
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
            // The new error's cause is the original cause when there is one, otherwise the
            // reflective exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * The same unchecked-cast throw as rethrow, used by the call sites to pass a's exceptions
         * through invokeExact unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
