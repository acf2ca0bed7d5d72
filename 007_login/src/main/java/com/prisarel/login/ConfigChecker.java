/*
 * Implements one update step for the login plugin. The step is applicable only while the update
 * state has no current value. Applying it checks whether a named platform plugin is enabled and
 * whether Floodgate's player prefix is empty; if both hold, it rewrites matching lines of the
 * settings file and reloads the settings, and in every case it then records state 1 and logs a
 * message. Every text the step uses comes from a(int, long), which decodes a Base64 entry of
 * encryptedStrings with a key built through DESKeySpec and caches the result. The per-text helpers
 * reach a(int, long) through call sites that are linked once and kept in LinkageCell.cells, so the
 * static initializer must have set every index, key and array before any text is requested.
 */
package com.prisarel.login;

import java.io.File;
import java.io.IOException;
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
import java.sql.SQLException;
import java.util.Base64;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.geysermc.floodgate.api.FloodgateApi;

/**
 * Update step whose shared instance is created at the very end of the static initializer, after
 * every index, key and string table it depends on is ready.
 */
public class ConfigChecker implements SqlStatementExecutor {
    private static long separatorKey;
    private static int checkMask;
    private static long nameKey;
    private static int classIdSource;
    /**
     * Encoded texts, one per index 0 to 11; a(int, long) decodes entry i into decryptedStrings[i]
     * on first use.
     */
    private static String[] encryptedStrings;
    private static int prefixMask;
    private static long splitKey;
    private static int transactional;
    private static int targetIndex;
    private static long logKeyA;
    private static long writeErrorSuffixKey;
    private static final int classId;
    private static int readErrorIndex;
    private static long readErrorSuffixKey;
    private static int replacementIndex;
    public static ConfigChecker instance;
    private static long readErrorKeyB;
    private static int appliedState;
    private static int readErrorSuffixIndex;
    private static long replacementKeyB;
    private static int checkIndex;
    private static long replacementKeyA;
    private static long logKeyB;
    private static int absentResult;
    private static long writeErrorKeyB;
    private static int writeErrorSuffixIndex;
    private static long prefixKey;
    /**
     * Cache of decoded texts, parallel to encryptedStrings; a null slot means that text has not
     * been decoded yet.
     */
    private static String[] decryptedStrings;
    private static int presentResult;
    private static int writeErrorIndex;
    private static int closeIndex;
    private static int logArgCount;
    private static int closeOnErrorIndex;
    private static int decryptedCount;
    private static int splitIndex;
    /**
     * The rotate of 0 is 0, so the name text is entry 0 of the string tables.
     */
    private static int nameIndex = (0 >>> 32 | 0 << -32) & ~0;
    private static long checkKey;
    private static int logIndex;
    private static long targetKey;
    private static int writeErrorSuffixMask;
    private static int prefixIndex;
    private static long keySeed;
    private static long writeErrorKeyA;
    private static long readErrorKeyA;
    private static int encryptedCount;
    private static int separatorIndex;

    static {
        // Several values below use x >>> n | x << -n, which is a rotate right by n & 31 because
        // int shifts use only the low five bits. For logIndex, 140 & 31 = 12, and 8192 (2^13)
        // rotated right by 12 is 2. Integer.reverse(Integer.MIN_VALUE) moves bit 31 to bit 0,
        // giving 1. The indices that result are name 0, check 1, log 2, separator 3, prefix 4,
        // target 5, replacement 6, read error 7, read error suffix 8, split 9, write error 10 and
        // write error suffix 11.
        nameKey = Long.reverse(-906786657461425148L);
        checkIndex = Integer.reverse(Integer.MIN_VALUE);
        // Reversing -1 keeps all bits set, so the mask -1 leaves checkIndex at 1 when the two are
        // combined with &.
        checkMask = Integer.reverse(-1);
        checkKey = Long.reverse(-906786657461425148L);
        appliedState = Integer.reverse(Integer.MIN_VALUE);
        logIndex = (8192 >>> 140 | 8192 << ~140 + 1) & ~0;
        logKeyA = Long.reverse(1254941163676412932L);
        logKeyB = Long.reverse(-2161727821137838080L);
        logArgCount = Integer.reverse(0);
        // absentResult reverses to 1 and presentResult rotates to 0, so isApplicable is true only
        // when the state has no current value.
        absentResult = Integer.reverse(Integer.MIN_VALUE);
        presentResult = 0 >>> 4 | 0 << ~4 + 1;
        // Reverses to 0, which makes useTransaction return false.
        transactional = Integer.reverse(0);
        separatorIndex = (805306368 >>> 252 | 805306368 << -252) & ~0;
        separatorKey = Long.reverse(-906786657461425148L);
        prefixIndex = (128 >>> 69 | 128 << -69) & ~0;
        prefixMask = Integer.reverse(-1);
        prefixKey = Long.reverse(-906786657461425148L);
        targetIndex = Integer.reverse(-1610612736);
        targetKey = Long.reverse(-906786657461425148L);
        replacementIndex = 24 >>> 162 | 24 << ~162 + 1;
        replacementKeyA = Long.reverse(1254941163676412932L);
        replacementKeyB = Long.reverse(-2161727821137838080L);
        closeIndex = (0 >>> 75 | 0 << ~75 + 1) & ~0;
        closeOnErrorIndex = (0 >>> 49 | 0 << ~49 + 1) & ~0;
        readErrorIndex = 14 >>> 161 | 14 << ~161 + 1;
        readErrorKeyA = Long.reverse(1254941163676412932L);
        readErrorKeyB = Long.reverse(-2161727821137838080L);
        readErrorSuffixIndex = 131072 >>> 110 | 131072 << ~110 + 1;
        readErrorSuffixKey = Long.reverse(-906786657461425148L);
        splitIndex = 603979776 >>> 122 | 603979776 << -122;
        splitKey = Long.reverse(-906786657461425148L);
        writeErrorIndex = Integer.reverse(1342177280);
        writeErrorKeyA = Long.reverse(1254941163676412932L);
        writeErrorKeyB = Long.reverse(-2161727821137838080L);
        writeErrorSuffixIndex = Integer.reverse(-805306368);
        writeErrorSuffixMask = (-1 >>> 176 | -1 << -176) & ~0;
        writeErrorSuffixKey = Long.reverse(-906786657461425148L);
        // Both counts come out at 12. For example, 24576 is 0x6000, and rotating it right by 139 &
        // 31 = 11 gives 12. The two arrays below need these counts to be set first, and
        // loadEncryptedStrings needs the arrays to exist.
        decryptedCount = 24576 >>> 139 | 24576 << -139;
        encryptedCount = 96 >>> 99 | 96 << ~99 + 1;
        classIdSource = Integer.reverse(Integer.MIN_VALUE);
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        loadEncryptedStrings();
        // classId is final and so can be assigned only here, once classIdSource (reversed to 1) is
        // set.
        classId = classIdSource;
        instance = new ConfigChecker();
    }

    @Override
    public boolean useTransaction() {
        // transactional is 0, so this step never asks to run inside a transaction.
        return transactional != 0;
    }

    // Bootstrap that links each string call site to a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String s, MethodType type) {
        // The name s appears only in the error message. The found handle is adapted with asType to
        // the call site's type, which is (int, long)String for every caller here.
        try {
            return new MutableCallSite(lookup.findStatic(ConfigChecker.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("\u050c\u052e\u0530\u0510\u0534\u0553\u054b\u0561\u054d\u051c\u055a\u0550\u055e\u0558\u0521\u0546\u0568\u0567\u055f\u0565\u055f\u0534",
                    (byte) 40, 69), ConfigChecker.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // Wraps any lookup or adaptation failure, adding the requested name and type, so
            // linkSite reports it as a bootstrap failure.
            throw new RuntimeException(StringDecoder7.A("\u0132\u013f\u013e\u0101\u0141\u013d\u0138\u0141\u014c\u013b\u0108\u0146\u014a\u0143\u0146\u014c\u010e\u04a3\u048a\u048a\u048b\u048d\u04ae\u0499\u048f\u04a1\u04ad\u04a9\u04a2\u0495\u0127",
                    (byte) 40, 65) + s + StringDecoder7.F("\u051e", (byte) 40, 70) + type.toString(),
                    e);
        }
    }

    private static void loadEncryptedStrings() {
        try {
            // The key long is written out big-endian as eight bytes for DESKeySpec: keyBytes[0] is
            // bits 63 to 56, and for i >= 1, key << 8i >>> 56 moves byte i from the top down into
            // the low eight bits.
            keySeed = 2320848351124149896L;
            long key = keySeed ^ 0x4f1679715ff02624L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (67 + 1), (byte) (64 + 5),
                    (byte) (62 + 21), (byte) (43 + 4), (byte) (60 + 7), (byte) (57 + 9), 67, 47, (byte) (68 + 12),
                    (byte) (4 + 71), (byte) (8 + 59), (byte) (17 + 66), (byte) (11 + 42), (byte) (34 + 46),
                    (byte) (69 + 28), (byte) (58 + 42), (byte) (42 + 58), (byte) (47 + 58), (byte) (59 + 51),
                    (byte) (59 + 44)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (42 + 41)},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With count set to 1, the loop runs once with index 0, and case 0 fills all twelve
            // slots that a(int, long) later reads.
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("\u0552\u0553\u051d\u051c\u0536\u0548\u0527\u052d\u0546\u0519\u0559\u0558\u054f\u0556\u0551\u0538\u0532\u051b\u053a\u052e\u0533\u0531\u0560\u0536\u056a\u0562\u0566\u0540\u053d\u0544\u0568\u0539\u056a\u054a\u0543\u0570\u055f\u0551\u056d\u0559\u0577\u0556\u0575\u0540",
                                (byte) 97, 67);
                        encryptedStrings[1] = StringDecoder7.E("\u0586\u0590\u0592\u056c\u058f\u058d\u0596\u0569\u056f\u0597\u0572\u057d\u057e\u0599\u057d\u0560\u0584\u0570\u059e\u057a\u05a0\u0573\u0570\u0571",
                                (byte) 97, 69);
                        encryptedStrings[2] = StringDecoder7.B("\u019b\u01ad\u01ba\u01aa\u0177\u0192\u018d\u019a\u0196\u0175\u01c2\u017d\u0196\u01b4\u01b4\u019d\u0183\u01bb\u0197\u01c6\u01ae\u019f\u01a9\u01a3\u01ba\u01c5\u01bd\u01d2\u01d6\u018f\u01d7\u0197",
                                (byte) 97, 66);
                        encryptedStrings[3] = StringDecoder7.D("\u050e\u0508\u0551\u0506\u052b\u0534\u0541\u0535\u053a\u0511\u054d\u0520",
                                (byte) 97, 68);
                        encryptedStrings[4] = StringDecoder7.A("\u01a3\u0194\u01b3\u01ba\u01ac\u01ac\u01be\u01a1\u0180\u018f\u01ae\u017f\u0194\u019a\u01a9\u017f\u01c0\u01be\u01b6\u01b7\u01ca\u0188\u01c3\u018f\u01c8\u01c8\u01bd\u01c4\u0190\u0195\u01a3\u01a4",
                                (byte) 97, 65);
                        encryptedStrings[5] = StringDecoder7.E("\u057f\u0570\u058f\u0596\u0588\u0588\u059a\u057d\u055c\u056b\u058a\u055b\u0570\u0576\u0585\u055b\u059c\u059a\u0592\u0593\u05a6\u056a\u0576\u05a1\u05ad\u05a3\u058a\u05a4\u05a2\u0583\u057f\u0582\u0568\u05af\u056a\u05b5\u05ac\u0587\u0598\u05ba\u05a8\u058f\u05ae\u0585",
                                (byte) 97, 69);
                        encryptedStrings[6] = StringDecoder7.D("\u053a\u052b\u054a\u0551\u0543\u0543\u0555\u0538\u0517\u0526\u0545\u0516\u052b\u0531\u0540\u0516\u0557\u0555\u054d\u054e\u0561\u0526\u0545\u0563\u0549\u0553\u0548\u0534\u0560\u054d\u0529\u0558",
                                (byte) 97, 68);
                        encryptedStrings[7] = StringDecoder7.B("\u0190\u01b7\u0193\u0198\u01af\u01bb\u0195\u0190\u019a\u0191\u01ae\u017c\u01c1\u0186\u01c5\u01b3\u01be\u01b6\u01a6\u01cd\u019f\u0197\u0194\u0195",
                                (byte) 97, 66);
                        encryptedStrings[8] = StringDecoder7.E("\u0570\u058a\u0566\u0571\u0572\u0568\u0590\u0599\u058f\u055c\u055b\u0565",
                                (byte) 97, 69);
                        encryptedStrings[9] = StringDecoder7.D("\u050e\u0508\u0551\u0506\u052b\u0534\u0541\u0535\u053a\u0511\u054d\u0520",
                                (byte) 97, 68);
                        encryptedStrings[10] = StringDecoder7.C("\u0527\u054e\u052a\u052f\u0546\u0552\u052c\u0527\u0531\u0528\u0546\u052f\u0559\u0549\u052d\u054e\u053a\u054a\u052b\u051b\u0546\u0543\u0567\u0547\u0534\u0521\u0541\u0528\u0569\u0558\u055c\u054d",
                                (byte) 97, 67);
                        encryptedStrings[11] = StringDecoder7.C("\u052b\u0545\u0521\u052c\u052d\u0523\u054b\u0554\u054a\u0517\u0516\u0520",
                                (byte) 97, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("\u0552\u0553\u051d\u051c\u0536\u0548\u0527\u052d\u0546\u0519\u0559\u0558\u054f\u0556\u0551\u0538\u0532\u051b\u053a\u052e\u0533\u0531\u0560\u0536\u056a\u0562\u0566\u0540\u053d\u0544\u0568\u0539\u056e\u055a\u0545\u054b\u0534\u0561\u0532\u056f\u0531\u0533\u0557\u0540",
                                (byte) 97, 68);
                        encryptedStrings[1] = StringDecoder7.A("\u01aa\u01b4\u01b6\u0190\u01b3\u01b1\u01ba\u018d\u0193\u01bb\u0195\u01a3\u01a7\u0194\u0193\u01bc\u01aa\u01b5\u0189\u01c5\u01ac\u0197\u0194\u0195",
                                (byte) 97, 65);
                        encryptedStrings[2] = StringDecoder7.A("\u019b\u01ad\u01ba\u01aa\u0177\u0192\u018d\u019a\u0196\u0175\u01c2\u017d\u0196\u01b4\u01b4\u019d\u0183\u01bb\u0197\u01c6\u01ae\u01a0\u019c\u01ac\u0184\u01d0\u01c4\u01cd\u01a0\u01d2\u01aa\u01cc",
                                (byte) 97, 65);
                        encryptedStrings[3] = StringDecoder7.F("\u0562\u054d\u0565\u054b\u0568\u0593\u056b\u0566\u0599\u0593\u0580\u0565",
                                (byte) 97, 70);
                        encryptedStrings[4] = StringDecoder7.A("\u01a3\u0194\u01b3\u01ba\u01ac\u01ac\u01be\u01a1\u0180\u018f\u01ae\u017f\u0194\u019a\u01a9\u017f\u01c0\u01be\u01b6\u01b7\u01ca\u01cf\u01c4\u018b\u01c3\u01bd\u01b1\u01c5\u01d0\u0194\u018e\u01d9",
                                (byte) 97, 65);
                        encryptedStrings[5] = StringDecoder7.B("\u01a3\u0194\u01b3\u01ba\u01ac\u01ac\u01be\u01a1\u0180\u018f\u01ae\u017f\u0194\u019a\u01a9\u017f\u01c0\u01be\u01b6\u01b7\u01ca\u018e\u019a\u01c5\u01d1\u01c7\u01ae\u01c8\u01c6\u01a7\u01a3\u01a6\u01a4\u01a8\u01d7\u0197\u01ae\u019c\u019d\u01b5\u01b4\u01db\u01ce\u01a9",
                                (byte) 97, 66);
                        encryptedStrings[6] = StringDecoder7.E("\u057f\u0570\u058f\u0596\u0588\u0588\u059a\u057d\u055c\u056b\u058a\u055b\u0570\u0576\u0585\u055b\u059c\u059a\u0592\u0593\u05a6\u056a\u059d\u059b\u05a1\u05a0\u059b\u0568\u05b0\u0585\u057c\u05ad\u0593\u0571\u0573\u0586\u0589\u0594\u0572\u05b5\u058c\u0594\u057b\u0585",
                                (byte) 97, 69);
                        encryptedStrings[7] = StringDecoder7.F("\u056c\u0593\u056f\u0574\u058b\u0597\u0571\u056c\u0576\u056d\u058c\u0594\u05a3\u056c\u055e\u0557\u0575\u057f\u0585\u05a1\u0594\u057d\u059f\u05a9\u0580\u05a0\u05aa\u0580\u0587\u05ac\u058c\u0589",
                                (byte) 97, 70);
                        encryptedStrings[8] = StringDecoder7.B("\u01b2\u01ad\u01a5\u01aa\u018f\u01b8\u0196\u0199\u0181\u0175\u01bc\u01b2\u017c\u01a3\u01b9\u01b2\u019e\u01b5\u01a5\u01b7\u0187\u01a7\u0194\u0195",
                                (byte) 97, 66);
                        encryptedStrings[9] = StringDecoder7.E("\u0576\u0549\u056c\u058b\u0578\u058c\u059d\u0569\u055a\u055d\u058a\u0565",
                                (byte) 97, 69);
                        encryptedStrings[10] = StringDecoder7.C("\u0527\u054e\u052a\u052f\u0546\u0552\u052c\u0527\u0531\u0528\u0546\u052f\u0559\u0549\u052d\u054e\u053a\u054a\u052b\u051b\u0546\u0553\u0530\u0547\u0554\u053d\u053d\u054d\u056a\u0544\u0570\u052b",
                                (byte) 97, 67);
                        encryptedStrings[11] = StringDecoder7.F("\u058c\u058e\u0572\u0566\u0568\u059b\u0557\u0591\u0592\u057d\u055e\u057b\u0598\u0595\u0570\u0576\u0596\u0561\u0585\u0575\u0561\u0583\u0570\u0571",
                                (byte) 97, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("\u0192\u0188\u01b9\u0193\u01b6\u017b\u017d\u0195\u019f\u0195\u01ad\u01ae\u0181\u01c4\u01a1\u017b\u01ca\u01bf\u0197\u018a\u01be\u01cd\u0194\u0195",
                                (byte) 97, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("\u0594\u0572\u054a\u0578\u058b\u0574\u057b\u058a\u0586\u057e\u0560\u057a\u058b\u057c\u0579\u0579\u055d\u0584\u0593\u0566\u057b\u05a1\u0579\u0584\u0569\u057b\u05b1\u05a2\u05a1\u05a6\u056a\u056c",
                                (byte) 97, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows any checked failure unchanged, so the class initializer fails with the
            // cause itself rather than a wrapper built here.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public String getName() {
        // Decodes text 0 with nameKey. The result is cached, so repeated calls return the same
        // String.
        return nameText(nameIndex, nameKey);
    }

    // Rewrites the matching lines of the settings file, then reloads the settings.
    private static void rewriteSettings(LoginPlugin plugin) {
        // Builds the whole new file content in memory before touching the file, so a read failure
        // leaves the original file as it was.
        File file = plugin.getSettings().getFile();
        StringBuilder builder = new StringBuilder();
        try {
            if (false) {
                throw (IOException) null;
            }
            LineReader reader = FileReaders.open(file);
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    // A separator goes in only before the second and later lines, so n lines
                    // produce n - 1 separators and nothing trails the last line.
                    if (builder.length() > 0) {
                        builder.append(separatorText(separatorIndex, separatorKey));
                    }
                    // Only lines whose trimmed text starts with the prefix text are edited. Within
                    // them, every occurrence of the target text is replaced, and leading
                    // whitespace is kept because the replace works on the untrimmed line.
                    if (line.trim().startsWith(prefixText(prefixIndex & prefixMask, prefixKey))) {
                        builder.append(line.replace(targetText(targetIndex, targetKey),
                                replacementText(replacementIndex, replacementKeyA ^ replacementKeyB)));
                        continue;
                    }
                    builder.append(line);
                }
            } catch (Throwable e) {
                // Element 0 of a one-element list is the reader itself, so this closes the reader
                // whenever it is non-null before rethrowing the read failure.
                if (Collections.singletonList(reader).get(closeOnErrorIndex) != null) {
                    reader.close();
                }
                // The original exception is rethrown, so an IOException reaches the outer catch
                // and gets the read-error message.
                throw e;
            }
            if (Collections.singletonList(reader).get(closeIndex) != null) {
                reader.close();
            }
        } catch (IOException e) {
            // The message wraps the file path between the read error text and its suffix text. The
            // cause is kept for the stack trace.
            throw new RuntimeException(readErrorText(readErrorIndex, readErrorKeyA ^ readErrorKeyB) + file
                    + readErrorSuffixText(readErrorSuffixIndex, readErrorSuffixKey), e);
        }
        try {
            // The new content is written only if deleting the old file succeeds. If deletion
            // fails, the method returns without writing, reloading or refreshing. If writing fails
            // after a successful delete, the old file is already gone.
            if (file.delete()) {
                // Splits the built text back into lines with the split text as the pattern. An
                // empty file gives the empty string, which String.split turns into one empty line.
                FileWriters.writeLines(file, builder.toString().split(splitText(splitIndex, splitKey)));
                // The reload must follow the write so the settings read the new file, and the
                // refresh comes after the reload.
                plugin.getSettings().reload();
                ConfigRefresher.refresh(plugin);
            }
            return;
        } catch (IOException e) {
            throw new RuntimeException(writeErrorText(writeErrorIndex, writeErrorKeyA ^ writeErrorKeyB) + file
                    + writeErrorSuffixText(writeErrorSuffixIndex & writeErrorSuffixMask, writeErrorSuffixKey), e);
        }
    }

    @Override
    public boolean isApplicable(LoginPlugin plugin, UpdateState state, UpdateArguments arguments)
            throws IOException, SQLException {
        // Only bit 0 of each result value counts. Because absentResult is 1 and presentResult is
        // 0, a null current state gives true and any stored state gives false.
        return state.getCurrent() == null ? (absentResult & 1) != 0 : (presentResult & 1) != 0;
    }

    @Override
    public void apply(LoginPlugin plugin, UpdateState state, UpdateArguments arguments) {
        // The checked plugin name is text 1, since checkIndex & checkMask is 1 & -1.
        if (plugin.getPlatform().isPluginEnabled(checkText(checkIndex & checkMask, checkKey))) {
            String playerPrefix = FloodgateApi.getInstance().getPlayerPrefix();
            // A null prefix skips the rewrite, as does any non-empty prefix. Only an empty prefix
            // leads to rewriting the settings.
            if (playerPrefix != null && playerPrefix.isEmpty()) {
                rewriteSettings(plugin);
            }
        }
        // The state is set to 1 whether or not a rewrite happened, so isApplicable returns false
        // on every later check.
        state.setCurrent(appliedState);
        // logArgCount is 0, so the logger gets an empty argument array.
        ConsoleLogger.log(logText(logIndex, logKeyA ^ logKeyB) + getName(), new Object[logArgCount]);
    }

    // Decrypts the string at the given index on first use and caches it.
    private static String a(int i, long l) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Every caller's key passes through the same two constant XORs before becoming DES key
        // bytes, so each text's key long must match the key its entry was encoded with.
        long key = l ^ 0x47L ^ 0x4f1679715ff02624L;
        // Only the first request for an index pays for the cipher setup. Two threads racing on the
        // same index may both decode it and write the same value.
        if (decryptedStrings[i] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (37 + 31), (byte) (31 + 38),
                        (byte) (71 + 12), (byte) (41 + 6), (byte) (45 + 22), (byte) (23 + 43), (byte) (51 + 16),
                        (byte) (18 + 29), (byte) (10 + 70), (byte) (43 + 32), (byte) (64 + 3), (byte) (30 + 53),
                        (byte) (9 + 44), (byte) (54 + 26), (byte) (29 + 68), 100, (byte) (13 + 87), (byte) (44 + 61),
                        (byte) (50 + 60), 103}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (6 + 63), 83},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failure to obtain the cipher or key factory is turned into an unchecked
                // exception without the original cause.
                throw new RuntimeException(StringDecoder7.A("\u01a6\u01b3\u01b2\u0175\u01b5\u01b1\u01ac\u01b5\u01c0\u01af\u017c\u01ba\u01be\u01b7\u01ba\u01c0\u0182\u0517\u04fe\u04fe\u04ff\u0501\u0522\u050d\u0503\u0515\u0521\u051d\u0516\u0509",
                        (byte) 98, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte) (int) (key << index * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Decodes the Base64 text first, then decrypts those bytes and reads the result as
            // UTF-8. A wrong key or damaged entry throws from doFinal, and the slot stays null.
            decryptedStrings[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[i])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[i];
    }

    /**
     * The unchecked generic cast lets a checked Throwable escape without being declared. Callers
     * write throw sneakyThrow(...) so the compiler treats the call as ending the flow, even though
     * the method itself never returns normally.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String nameText(int index, long key) {
        // Slot 0 holds the call site for this text. The first caller links it, and later callers
        // reuse the cell through the same CallSite.
        LinkageCell cell = LinkageCell.cells.get(0);
        if (cell == null) {
            try {
                // A link failure is cached as well, so every later call rethrows the same
                // LinkageError instead of retrying.
                cell = LinkageCell.store(0, LinkageCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", textType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.store(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact types (int, long)String, which textType supplies and
            // linkSite checks against the target's type.
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrow(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the handle to the bootstrap c, shared by every text helper. A failed
        // lookup is stored as an error that every later call rethrows.
        LinkageCell cell = LinkageCell.cells.get(1);
        if (cell == null) {
            try {
                cell = LinkageCell.store(1, MethodHandles.lookup().findStatic(ConfigChecker.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Converts the reflective exception into the matching LinkageError so it can be
                // cached in a LinkageCell.
                cell = LinkageCell.store(1, null, LinkageCell.toLinkageError(error));
            } catch (LinkageError error) {
                cell = LinkageCell.store(1, null, error);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        // Matches the signature of c: lookup, name and type in, Object out.
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType textType() {
        // (int, long)String, the signature of a(int, long) and the type each text call site must
        // have.
        Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    private static String separatorText(int index, long key) {
        // Same lazy-link pattern as nameText, using slot 2, for the text that joins lines in
        // rewriteSettings.
        LinkageCell cell = LinkageCell.cells.get(2);
        if (cell == null) {
            try {
                cell = LinkageCell.store(2, LinkageCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", textType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.store(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrow(thrown);
        }
    }

    private static String prefixText(int index, long key) {
        // Slot 3 caches the site for the prefix text. The name argument differs between helpers
        // but only shows up in c's error message.
        LinkageCell cell = LinkageCell.cells.get(3);
        if (cell == null) {
            try {
                cell = LinkageCell.store(3, LinkageCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", textType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.store(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrow(thrown);
        }
    }

    private static String targetText(int index, long key) {
        // Slot 4 caches the site for the text that is replaced inside matching settings lines.
        LinkageCell cell = LinkageCell.cells.get(4);
        if (cell == null) {
            try {
                cell = LinkageCell.store(4, LinkageCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", textType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.store(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrow(thrown);
        }
    }

    private static String replacementText(int index, long key) {
        // Slot 5 caches the site for the replacement text. Its key arrives as replacementKeyA ^
        // replacementKeyB.
        LinkageCell cell = LinkageCell.cells.get(5);
        if (cell == null) {
            try {
                cell = LinkageCell.store(5, LinkageCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", textType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.store(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrow(thrown);
        }
    }

    private static String readErrorText(int index, long key) {
        // Slot 6 caches the site for the text that opens the read-failure message.
        LinkageCell cell = LinkageCell.cells.get(6);
        if (cell == null) {
            try {
                cell = LinkageCell.store(6, LinkageCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", textType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.store(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrow(thrown);
        }
    }

    private static String readErrorSuffixText(int index, long key) {
        // Slot 7 caches the site for the text that follows the file path in the read-failure
        // message.
        LinkageCell cell = LinkageCell.cells.get(7);
        if (cell == null) {
            try {
                cell = LinkageCell.store(7, LinkageCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", textType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.store(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrow(thrown);
        }
    }

    private static String splitText(int index, long key) {
        // Slot 8 caches the site for the pattern used to split the rebuilt content back into
        // lines.
        LinkageCell cell = LinkageCell.cells.get(8);
        if (cell == null) {
            try {
                cell = LinkageCell.store(8, LinkageCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", textType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.store(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrow(thrown);
        }
    }

    private static String writeErrorText(int index, long key) {
        // Slot 9 caches the site for the text that opens the write-failure message.
        LinkageCell cell = LinkageCell.cells.get(9);
        if (cell == null) {
            try {
                cell = LinkageCell.store(9, LinkageCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", textType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.store(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrow(thrown);
        }
    }

    private static String writeErrorSuffixText(int index, long key) {
        // Slot 10 caches the site for the text that follows the file path in the write-failure
        // message.
        LinkageCell cell = LinkageCell.cells.get(10);
        if (cell == null) {
            try {
                cell = LinkageCell.store(10, LinkageCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", textType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.store(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrow(thrown);
        }
    }

    private static String checkText(int index, long key) {
        // Slot 11 caches the site for the name passed to isPluginEnabled in apply.
        LinkageCell cell = LinkageCell.cells.get(11);
        if (cell == null) {
            try {
                cell = LinkageCell.store(11, LinkageCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", textType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.store(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrow(thrown);
        }
    }

    private static String logText(int index, long key) {
        // Slot 12, the last of the 13 cells, caches the site for the log message text that apply
        // places before getName().
        LinkageCell cell = LinkageCell.cells.get(12);
        if (cell == null) {
            try {
                cell = LinkageCell.store(12, LinkageCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", textType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.store(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrow(thrown);
        }
    }

    /**
     * Holds one linked value or the error from linking it, so each slot is linked at most once and
     * its outcome is fixed for the life of the class.
     */
    private static final class LinkageCell {
        /**
         * Thirteen slots: 0 and 2 to 12 for text call sites, 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<LinkageCell>(13);
        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCell store(int slot, Object value, LinkageError error) {
            // The first writer wins: compareAndSet fills the slot only while it is null, and every
            // caller gets back whatever cell the slot finally holds, so racing threads all share
            // one cell.
            cells.compareAndSet(slot, null, new LinkageCell(value, error));
            return cells.get(slot);
        }

        Object get() {
            if (this.error != null) {
                // A cached link failure is thrown again on each access rather than returning a
                // null value.
                throw this.error;
            }
            return this.value;
        }

        static Object linkSite(MethodHandle bootstrap, Object... args) {
            try {
                // args are the lookup, the name and the expected MethodType, in that order,
                // matching c's parameters.
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the expected MethodType. The linked target must match it exactly, or
                // the later invokeExact would fail.
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                // Errors such as a cached LinkageError pass through unchanged, while any other
                // Throwable is wrapped as a BootstrapMethodError.
                throw error;
            } catch (Throwable boundary) {
                throw new BootstrapMethodError(boundary);
            }
        }

        static Object linkConstant(MethodHandle bootstrap, Object... args) {
            try {
                // Requires a bootstrap that takes at least two parameters and starts with a
                // Lookup, and rejects anything else before invoking it.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // args[2] is taken as a Class, and invoking identity on that class casts the
                // bootstrap result to it.
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable boundary) {
                throw new BootstrapMethodError(boundary);
            }
        }

        static LinkageError toLinkageError(ReflectiveOperationException cause) {
            // A LinkageError already carried as the cause is returned as it is. Otherwise, the
            // checks below choose the closest LinkageError subtype, with
            // IncompatibleClassChangeError when none matches.
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                error = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(cause.getMessage());
            }
            // The new error's cause is the inner cause when there is one, and the reflective
            // exception itself otherwise.
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        /**
         * Same generic-cast rethrow as sneakyThrow, used by the text helpers to pass on any
         * failure from invokeExact unchanged.
         */
        static <T extends Throwable> RuntimeException rethrow(Throwable failure) throws T {
            throw (T) failure;
        }
    }
}
