/*
 * Builds a zip backup of a plugin's data folder and reports progress to an optional command
 * sender. createBackup is the entry point. It uses the atomic running flag to refuse a second run
 * while one is in progress, then creates a backup subfolder and builds a file name from time
 * patterns. It collects the data folder's entries and hands them to ArchiveCodec.zipFiles. Every
 * message, folder name, name part and log text comes from an encrypted string table, which the
 * static initializer fills before anything else runs. Each string is read through a decryptPartN
 * method, which links a cached method-handle call site to a(int, long); that method decrypts and
 * caches the entry.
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
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.stream.Collectors;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class BackupManager {

    private static int altNameIndex;
    /**
     * Rotating 2^27 right by 123 uses only the low five bits of the count, so 123 & 31 = 27 and
     * 2^27 >>> 27 = 1. The left part shifts by -123 & 31 = 5, which pushes the bit past bit 31 to
     * 0. The result 1 makes createBackup store true in running when it starts.
     */
    private static int busyValue = (134217728 >>> 123 | 134217728 << -123) & ~0;
    private static int decodedCount;
    private static int thirdDateArg;
    private static long busyAltKey;
    private static long startAltKeyMask;
    private static long failedAltKeyMask;
    private static long startKeyMask;
    private static int startAltIndex;
    private static float msgFloatA;
    private static int busyAltIndex = 0 >>> 118 | 0 << -118;
    private static int failLogIndex;
    private static int firstSeparatorIndex;
    private static int createdAltIndex;
    private static int failedArgCount;
    private static String[] encodedStrings;
    private static int startIndex;
    private static int secondSeparatorIndex;
    private static int encodedCount;
    private static long failedKey;
    private static int folderIndex;
    private static long altNameKey;
    /**
     * resetOnThrow, resetOnSuccess, resetOnEmpty and resetOnFailure are all rotations or reversals
     * of zero, so each exit path of createBackup stores false back into running.
     */
    private static int resetOnThrow;
    private static long mkdirsErrorKey;
    private static int startArgCount;
    private static long startAltKey;
    private static long busyKey;
    private static int failedAltIndex;
    private static long createdKeyMask;
    private static long dateFormatKeyMask;
    private static int resetOnSuccess;
    private static int busyIndexMask;
    private static long extensionKey;
    private static int mkdirsErrorIndex;
    /**
     * Only the low bit is read, by the filter in createBackup, and only for the backup folder
     * itself; the zero assigned in the static block leaves that folder out of the archive.
     */
    private static int keepFolderFlag;
    private static long dateFormatKey;
    private static long firstSeparatorKeyMask;
    private static int secondDateArg;
    private static int extensionIndex;
    // Decrypted strings, filled lazily by a(int, long)
    private static String[] decodedStrings;
    private static long mkdirsErrorKeyMask;
    private static int dateFormatIndex;
    private static long createdKey;
    private static long secondSeparatorKeyMask;
    private static long firstSeparatorKey;
    private static long secondSeparatorKey;
    private static long createdAltKey;
    private static int busyIndex;
    private static float msgFloatB;
    private static int folderIndexMask;
    private static int dateArgCount;
    private static int resetOnFailure;
    private static int failLogArgCount;
    /**
     * Guards createBackup so only one run proceeds at a time. getAndSet claims it at the start,
     * and each exit path after the claim writes it back.
     */
    private static final AtomicBoolean running;
    /**
     * Only the low bit is read, for every data folder entry other than the backup folder;
     * Integer.reverse(Integer.MIN_VALUE) moves the sign bit to bit 0, giving 1, so those entries
     * are kept.
     */
    private static int keepOtherFlag;
    private static long failLogKey;
    private static int busyArgCount;
    /**
     * Assigned inside initEncodedStrings and XORed there with a fixed mask to form the key for
     * that method's cipher.
     */
    private static long cipherKey;
    private static int failedIndex;
    private static int initialRunning;
    private static int createdArgCount;
    private static int mkdirsSuffixIndex;
    private static long startKey;
    private static long mkdirsSuffixKey;
    private static long extensionKeyMask;
    private static int resetOnEmpty;
    private static long failedAltKey;
    private static long folderKey;
    private static int createdIndex;
    private static int firstDateArg;

    static {
        // Keys are stored bit-reversed and are only formed at run time. Several call sites also
        // XOR a key with its matching mask field before passing it on, and a(int, long) mixes in
        // one more constant.
        busyAltKey = Long.reverse(-7043163544655191444L);
        // The idiom x >>> n | x << -n rotates x right by n & 31 bits; in the other form, ~n + 1
        // equals -n, and & ~0 leaves the value unchanged.
        busyIndex = 256 >>> 168 | 256 << -168;
        busyIndexMask = -1 >>> 61 | -1 << -61;
        busyKey = Long.reverse(-7043163544655191444L);
        // A rotated zero stays zero, so the busy message gets an empty argument array; the other
        // arg-count fields built from zero likewise give empty arrays.
        busyArgCount = (0 >>> 232 | 0 << -232) & ~0;
        startAltIndex = (4096 >>> 235 | 4096 << ~235 + 1) & ~0;
        startAltKey = Long.reverse(1459632551820305004L);
        startAltKeyMask = Long.reverse(-8502796096475496448L);
        startIndex = Integer.reverse(-1073741824);
        startKey = Long.reverse(1459632551820305004L);
        startKeyMask = Long.reverse(-8502796096475496448L);
        startArgCount = (0 >>> 15 | 0 << ~15 + 1) & ~0;
        folderIndex = (1 >>> 62 | 1 << -62) & ~0;
        folderIndexMask = Integer.reverse(-1);
        folderKey = Long.reverse(-7043163544655191444L);
        mkdirsErrorIndex = 1280 >>> 8 | 1280 << -8;
        mkdirsErrorKey = Long.reverse(1459632551820305004L);
        mkdirsErrorKeyMask = Long.reverse(-8502796096475496448L);
        mkdirsSuffixIndex = Integer.reverse(1610612736);
        mkdirsSuffixKey = Long.reverse(-7043163544655191444L);
        dateFormatIndex = Integer.reverse(-536870912);
        dateFormatKey = Long.reverse(1459632551820305004L);
        dateFormatKeyMask = Long.reverse(-8502796096475496448L);
        // Reversing 0xC0000000 moves its two top bits to the bottom, giving 3, the length of the
        // argument array passed to String.format.
        dateArgCount = Integer.reverse(-1073741824);
        firstDateArg = (0 >>> 161 | 0 << ~161 + 1) & ~0;
        // 2048 is 2^11 and 75 & 31 = 11, so the right rotation gives 1; the left part shifts by
        // 21, reaching bit 32, which is lost, so the value is 1.
        secondDateArg = (2048 >>> 75 | 2048 << ~75 + 1) & ~0;
        // 2^21 rotated right by 180 & 31 = 20 gives 2, so the three date arguments land at indices
        // 0, 1 and 2.
        thirdDateArg = (2097152 >>> 180 | 2097152 << -180) & ~0;
        firstSeparatorIndex = 4194304 >>> 19 | 4194304 << -19;
        firstSeparatorKey = Long.reverse(1459632551820305004L);
        firstSeparatorKeyMask = Long.reverse(-8502796096475496448L);
        secondSeparatorIndex = Integer.reverse(-1879048192);
        secondSeparatorKey = Long.reverse(1459632551820305004L);
        secondSeparatorKeyMask = Long.reverse(-8502796096475496448L);
        extensionIndex = 640 >>> 38 | 640 << -38;
        extensionKey = Long.reverse(1459632551820305004L);
        extensionKeyMask = Long.reverse(-8502796096475496448L);
        altNameIndex = (44 >>> 130 | 44 << -130) & ~0;
        altNameKey = Long.reverse(-7043163544655191444L);
        resetOnEmpty = Integer.reverse(0);
        // Both floats are built from reversed bit patterns and are passed unchanged to
        // Messenger2.sendEffect on success.
        msgFloatA = Float.intBitsToFloat(Integer.reverse(3714));
        msgFloatB = Float.intBitsToFloat(Integer.reverse(514));
        createdAltIndex = Integer.reverse(805306368);
        createdAltKey = Long.reverse(-7043163544655191444L);
        createdIndex = 26624 >>> 203 | 26624 << -203;
        createdKey = Long.reverse(1459632551820305004L);
        createdKeyMask = Long.reverse(-8502796096475496448L);
        createdArgCount = 0 >>> 42 | 0 << ~42 + 1;
        resetOnSuccess = Integer.reverse(0);
        failLogIndex = Integer.reverse(1879048192);
        failLogKey = Long.reverse(-7043163544655191444L);
        failLogArgCount = Integer.reverse(0);
        failedAltIndex = 2013265920 >>> 123 | 2013265920 << ~123 + 1;
        failedAltKey = Long.reverse(1459632551820305004L);
        failedAltKeyMask = Long.reverse(-8502796096475496448L);
        failedIndex = (64 >>> 194 | 64 << -194) & ~0;
        failedKey = Long.reverse(-7043163544655191444L);
        failedArgCount = Integer.reverse(0);
        resetOnFailure = (0 >>> 222 | 0 << -222) & ~0;
        resetOnThrow = 0 >>> 100 | 0 << -100;
        keepOtherFlag = Integer.reverse(Integer.MIN_VALUE);
        keepFolderFlag = (0 >>> 246 | 0 << -246) & ~0;
        // 35651584 is 2^25 + 2^21. Rotating right by 53 & 31 = 21 gives 16 + 1 = 17, and the left
        // part shifts both bits to position 32 or higher, leaving 0. encodedCount works out to 17
        // the same way, matching the table indices 0 to 16 filled below.
        decodedCount = (35651584 >>> 53 | 35651584 << ~53 + 1) & ~0;
        encodedCount = 139264 >>> 77 | 139264 << -77;
        initialRunning = Integer.reverse(0);
        // Both arrays must exist before initEncodedStrings writes into encodedStrings, and before
        // any a(int, long) call caches into decodedStrings.
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        initEncodedStrings();
        // initialRunning is zero, so no backup counts as running when the class is loaded.
        running = new AtomicBoolean(initialRunning != 0);
    }

    /**
     * Returns the zip file written, or null when a run is already active, when nothing is left to
     * archive, or when an Exception occurs; only Errors and exceptions raised while handling a
     * failure propagate. When alt is true, the sender gets the alternate variant of each message.
     */
    public static File createBackup(PluginContext plugin, @Nullable CommandSender2 sender, boolean alt) {
        // Reads the old flag and stores the new one in one atomic step, so two concurrent callers
        // cannot both see false.
        if (running.getAndSet(busyValue != 0)) {
            if (sender != null) {
                // Every message is sent with an empty argument array, since each arg-count field
                // evaluates to zero.
                Messenger2.sendMessage(sender, alt ? decryptPart0(busyAltIndex, busyAltKey) : decryptPart1(busyIndex & busyIndexMask, busyKey), new Object[busyArgCount]);
            }
            // This early return leaves running untouched, because the run that set it will clear
            // it.
            return null;
        }
        if (sender != null) {
            Messenger2.sendMessage(sender, alt ? decryptPart2(startAltIndex, startAltKey ^ startAltKeyMask) : decryptPart3(startIndex, startKey ^ startKeyMask), new Object[startArgCount]);
        }
        File backup;
        try {
            try {
                // One TimeFormatter instance supplies all five patterns, so the file name uses a
                // single set of time values.
                TimeFormatter timeFormat = new TimeFormatter();
                // The subfolder name is a table string resolved under the plugin's data folder.
                File folder = new File(plugin.getDataFolder(), decryptPart4(folderIndex & folderIndexMask, folderKey));
                // The folder is created only when absent; a failed mkdirs becomes an IOException,
                // handled by the catch below like any other failure.
                if (!folder.exists() && !folder.mkdirs()) {
                    throw new IOException(decryptPart5(mkdirsErrorIndex, mkdirsErrorKey ^ mkdirsErrorKeyMask) + folder + decryptPart6(mkdirsSuffixIndex, mkdirsSuffixKey));
                }
                StringBuilder builder = new StringBuilder();
                // The format string receives the minute, hour and year patterns at indices 0, 1
                // and 2 of a three-element array.
                String dateFormat = decryptPart7(dateFormatIndex, dateFormatKey ^ dateFormatKeyMask);
                Object[] dateArgs = new Object[dateArgCount];
                dateArgs[firstDateArg] = timeFormat.getMinutePattern();
                dateArgs[secondDateArg] = timeFormat.getHourPattern();
                dateArgs[thirdDateArg] = timeFormat.getYearPattern();
                // The builder is fresh, so name is the formatted text, the first separator, the
                // month pattern, the second separator and the day pattern, in that order.
                String name = builder
                        .append(String.format(dateFormat, dateArgs))
                        .append(decryptPart9(firstSeparatorIndex, firstSeparatorKey ^ firstSeparatorKeyMask))
                        .append(timeFormat.getMonthPattern())
                        .append(decryptPart8(secondSeparatorIndex, secondSeparatorKey ^ secondSeparatorKeyMask))
                        .append(timeFormat.getDayPattern())
                        .toString();
                // The first argument is the preferred file with the extension string appended; the
                // second is name plus a further table string, which FileUtils2.nextFreeFile
                // receives to form a different name.
                backup = FileUtils2.nextFreeFile(new File(folder, name + decryptPart10(extensionIndex, extensionKey ^ extensionKeyMask)), name + decryptPart11(altNameIndex, altNameKey));
                // Everything in the data folder except the backup folder itself
                List<File> list = Arrays.stream(Objects.requireNonNull(plugin.getDataFolder().listFiles()))
                        .filter(file -> !file.equals(folder) ? (keepOtherFlag & 1) != 0 : (keepFolderFlag & 1) != 0)
                        .collect(Collectors.toList());
                // With nothing to archive, the flag is released and null is returned before
                // zipFiles runs, without a success message.
                if (list.isEmpty()) {
                    running.set(resetOnEmpty != 0);
                    return null;
                }
                // Any exception from zipping reaches the inner catch, which logs it and returns
                // null.
                ArchiveCodec.zipFiles(list, backup);
                if (sender != null) {
                    // The success effect is sent before the created message, and only when a
                    // sender exists.
                    Messenger2.sendEffect(sender, MessageType.SUCCESS, msgFloatA, msgFloatB);
                    Messenger2.sendMessage(sender, alt ? decryptPart12(createdAltIndex, createdAltKey) : decryptPart13(createdIndex, createdKey ^ createdKeyMask), new Object[createdArgCount]);
                }
            } catch (Exception ex) {
                // Logs with the caught exception and an empty argument array before telling the
                // sender.
                Logger2.error(decryptPart14(failLogIndex, failLogKey), ex, new Object[failLogArgCount]);
                if (sender != null) {
                    Messenger2.sendMessage(sender, alt ? decryptPart15(failedAltIndex, failedAltKey ^ failedAltKeyMask) : decryptPart16(failedIndex, failedKey), new Object[failedArgCount]);
                }
                // Releases the flag so a later call can run again after a failure.
                running.set(resetOnFailure != 0);
                return null;
            }
        } catch (Throwable ex) {
            running.set(resetOnThrow != 0);
            throw ex;
        }
        // Reached only after a successful zip, and clears the flag before the file is returned.
        running.set(resetOnSuccess != 0);
        return backup;
    }

    // Bootstrap for the string call sites; resolves a(int, long) by name
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // asType adapts the found handle to the requested type, so linkSite's check that the
            // target type equals the requested type passes.
            return new MutableCallSite(lookup.findStatic(BackupManager.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("\u00ab\u00cd\u00cf\u00af\u00d3\u00f2\u00ea\u0100\u00ec\u00bb\u00f9\u00ef\u00fd\u00f7\u00c0\u00e5\u0107\u0106\u00fe\u0104\u00fe\u00d3",
                            (byte) 2, 65), BackupManager.class.getClassLoader()))
                    .asType(type));
        } catch (Exception ex) {
            // Any lookup or descriptor failure becomes a RuntimeException naming the requested
            // call-site name and type; linkSite later wraps it in a BootstrapMethodError.
            throw new RuntimeException(StringDecoder7.B("\u00e6\u00f3\u00f2\u00b5\u00f5\u00f1\u00ec\u00f5\u0100\u00ef\u00bc\u00fa\u00fe\u00f7\u00fa\u0100\u00c2\u0437\u0450\u0453\u043f\u0457\u045e\u0443\u042f\u045b\u0455\u0453\u0451\u00da",
                    (byte) 2, 66) + name + StringDecoder7.F("\u04f8", (byte) 2, 70)
                    + type.toString(), ex);
        }
    }

    /**
     * Splits a long into eight big-endian bytes, the length a DESKeySpec reads. For example,
     * 0x0102030405060708L gives {1, 2, 3, 4, 5, 6, 7, 8}.
     */
    private static byte[] getKey(long key) {
        byte[] result = new byte[8];
        result[0] = (byte) (key >>> 56);
        for (int i = 1; i < 8; i++) {
            // Shifting left by i * 8 brings byte i to the top, and >>> 56 moves it to the bottom.
            // For i = 1 with the example key, the result is 0x02.
            result[i] = (byte) (key << i * 8 >>> 56);
        }
        return result;
    }

    /**
     * Runs once from the static initializer. It builds a DES cipher keyed from cipherKey, then
     * stores seventeen encoded entries into encodedStrings, each produced by a StringDecoder7
     * method from a literal and two numeric arguments.
     */
    private static void initEncodedStrings() {
        try {
            cipherKey = 3910562162234720808L;
            // The mask used here is the same constant that a(int, long) XORs into each per-call
            // key.
            long key = cipherKey ^ 0xfc7913d0c65329dbL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (52 + 16), (byte) (16 + 53),
                    (byte) (34 + 49), (byte) (32 + 15), (byte) (29 + 38), (byte) (63 + 3), (byte) (4 + 63),
                    (byte) (22 + 25), (byte) (69 + 11), (byte) (10 + 65), 67, 83, (byte) (20 + 33), (byte) (56 + 24),
                    (byte) (56 + 41), (byte) (12 + 88), (byte) (23 + 77), (byte) (17 + 88), (byte) (31 + 79),
                    (byte) (59 + 44)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (25 + 44), 83},
                    StandardCharsets.UTF_8));
            // DESKeySpec reads the first eight bytes of the array from getKey, and the IV is a
            // fresh eight-byte array.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(getKey(key))), new IvParameterSpec(new byte[8]));
            // With rounds set to 1, the loop performs round 0, the case that fills indices 0
            // through 16.
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        // a(int, long) later Base64-decodes each entry and decrypts it, so each
                        // table index must line up with the index a decryptPartN caller passes.
                        encodedStrings[0] = StringDecoder7.C("\u04d7\u04cb\u04cb\u04f4\u04ea\u04fa\u04e6\u04c6\u04b5\u04f8\u04d3\u04f6\u04e3\u04f4\u04d7\u04f8\u04be\u04c3\u04e5\u04f7\u04d6\u0500\u04bf\u04df\u04ee\u04f1\u0510\u0511\u04e9\u0506\u04fe\u0517\u04e3\u04e9\u0509\u04f9\u0506\u04fa\u0508\u04ec\u0520\u04f7\u04ef\u051e\u04ef\u051a\u04f0\u0501\u0508\u0525\u0520\u0507\u0518\u0522\u0516\u04e8\u0501\u04ee\u0530\u0523\u04f0\u0510\u0531\u04ed\u0500\u0528\u050b\u0510\u0519\u04f3\u0511\u051c\u050e\u053f\u053e\u052b\u052c\u0523\u0505\u0535\u0518\u0517\u0536\u0528\u0545\u0534\u0507\u054d\u0507\u0550\u0549\u052e\u051e\u0535\u0522\u0547\u051f\u050a\u0547\u0513\u054c\u051c\u054f\u0532\u051a\u0551\u054b\u0526",
                                (byte) 67, 67);
                        encodedStrings[1] = StringDecoder7.A("\u017b\u0175\u0172\u0139\u0158\u015e\u017e\u014f\u0142\u0170\u0151\u0169\u0185\u0156\u0183\u016d\u0168\u0168\u017b\u0162\u0163\u0151\u0161\u014d\u0175\u0189\u0192\u0192\u016b\u015a\u0175\u0196\u016e\u015e\u019f\u0177\u0173\u017a\u016e\u0176\u0199\u01a6\u0174\u0193\u0168\u01a2\u0198\u0167\u01a0\u0167\u0179\u01a6\u01ab\u016c\u017f\u019f\u018b\u01a0\u01ad\u01b8\u017a\u01af\u01a5\u018b\u0186\u01b3\u01b7\u01b9\u018f\u018f\u018c\u01c6\u01a4\u01a3\u0185\u01c8\u01c4\u0186\u01c0\u01a2\u0189\u0188\u01d0\u01c2\u01bd\u01d3\u01a9\u01a8\u01b0\u01ce\u01a0\u01c6\u01ba\u01c7\u01d9\u01c5\u01db\u01af\u01ad\u01d7\u01e1\u01c1\u019a\u01ba\u01d3\u01d1\u01b4\u01ad",
                                (byte) 67, 65);
                        encodedStrings[2] = StringDecoder7.C("\u04b6\u04e9\u04ca\u04cf\u04f7\u04d1\u04c7\u04eb\u04e8\u04f5\u04b9\u04cc\u04ef\u04dd\u04c4\u0506\u04f4\u04c7\u04fe\u04c4\u04d8\u04fb\u04e7\u04cc\u0507\u0504\u050c\u0500\u04ed\u04df\u04f0\u050c\u04f2\u04f7\u04e8\u050e\u04e7\u04d2\u04f8\u04f8\u04ed\u04e8\u0512\u050f\u04f7\u04d6\u04fe\u04f1\u0523\u0500\u0517\u04e1\u0524\u052a\u04f1\u04f2",
                                (byte) 67, 67);
                        encodedStrings[3] = StringDecoder7.F("\u0541\u0530\u0533\u055b\u055a\u056b\u0537\u056b\u053f\u0533\u053f\u0553\u0573\u053c\u0551\u053d\u0577\u055f\u0548\u0569\u0559\u058c\u0581\u0579\u054a\u056e\u0565\u0593\u057f\u0592\u0576\u058a\u0569\u057a\u058b\u0553\u057d\u0570\u0566\u057a\u058c\u057f\u058e\u057c\u057e\u055f\u0581\u0571\u0560\u0592\u0568\u059b\u0563\u059b\u0572\u0573",
                                (byte) 67, 70);
                        encodedStrings[4] = StringDecoder7.C("\u04bf\u04cb\u04c6\u04c6\u04ef\u04fb\u04ea\u04d2\u04bb\u0500\u04bc\u04c6",
                                (byte) 67, 67);
                        encodedStrings[5] = StringDecoder7.A("\u0134\u0170\u017c\u0139\u0180\u016e\u0157\u0150\u014f\u015f\u0185\u0175\u017e\u0146\u0162\u0184\u0180\u0189\u0167\u0150\u017b\u0170\u015c\u018e\u018e\u0175\u016b\u0178\u0184\u018e\u015a\u0186",
                                (byte) 67, 65);
                        encodedStrings[6] = StringDecoder7.D("\u04e5\u04c8\u04cf\u04f8\u04e5\u04cf\u04bc\u04f8\u04de\u04d3\u04d1\u04c6",
                                (byte) 67, 68);
                        encodedStrings[7] = StringDecoder7.D("\u04f1\u04f3\u04ca\u04d6\u04d7\u04e6\u04fa\u04f4\u04ca\u04fc\u04cf\u04ba\u04d0\u04bf\u04f6\u04dd\u04de\u04da\u04e0\u04df\u04d8\u050a\u04d1\u04d2",
                                (byte) 67, 68);
                        encodedStrings[8] = StringDecoder7.F("\u0560\u056c\u0538\u0546\u0539\u0537\u055e\u056f\u0551\u054b\u056c\u0547",
                                (byte) 67, 70);
                        encodedStrings[9] = StringDecoder7.A("\u015f\u013f\u015b\u0180\u015e\u015a\u0142\u0137\u0165\u0141\u0164\u014d",
                                (byte) 67, 65);
                        encodedStrings[10] = StringDecoder7.A("\u016e\u0169\u0181\u017d\u015b\u0139\u0144\u015d\u013f\u0158\u013f\u014d",
                                (byte) 67, 65);
                        encodedStrings[11] = StringDecoder7.C("\u04b0\u04c5\u04d1\u04f7\u04ef\u04f0\u04fd\u04f8\u04fa\u04f2\u04d5\u04c6",
                                (byte) 67, 67);
                        encodedStrings[12] = StringDecoder7.F("\u0554\u0568\u0542\u0567\u0555\u0556\u0554\u0559\u055e\u056c\u055a\u0551\u056e\u0581\u055b\u0559\u0588\u057f\u055e\u0588\u0542\u057b\u057d\u055b\u0565\u0571\u055f\u0552\u0574\u058b\u0569\u058d\u0555\u056a\u0590\u0569\u0566\u0594\u0586\u0589\u0576\u0570\u0559\u059c\u0580\u0571\u057d\u0570\u057c\u05a8\u056a\u0593\u0582\u0585\u0572\u0573",
                                (byte) 67, 70);
                        encodedStrings[13] = StringDecoder7.F("\u0554\u0568\u0542\u0567\u0555\u0556\u0554\u0559\u055e\u056c\u055b\u056f\u0555\u0559\u0563\u0561\u0542\u0551\u0556\u057d\u0549\u056a\u058d\u0547\u0582\u058a\u0570\u0591\u0562\u058d\u054e\u0595\u0594\u058f\u058c\u058d\u0559\u0571\u058a\u0573\u0590\u0596\u0596\u0598\u057a\u059d\u0584\u05a2\u0580\u0582\u0598\u058c\u059b\u059b\u0572\u0573",
                                (byte) 67, 70);
                        encodedStrings[14] = StringDecoder7.E("\u0544\u0546\u0575\u054e\u054a\u0556\u0578\u054a\u053a\u0573\u0562\u0553\u0541\u057c\u053d\u056f\u0582\u0560\u0567\u0587\u0574\u0583\u057f\u057b\u056a\u0563\u0566\u0571\u054e\u0583\u0553\u0590\u0562\u058d\u0555\u0571\u056d\u055d\u059c\u0579\u0558\u057d\u0590\u05a3\u055b\u0577\u0571\u0578\u0586\u0561\u0560\u058c\u0594\u059b\u0572\u0573",
                                (byte) 67, 69);
                        encodedStrings[15] = StringDecoder7.F("\u0569\u0555\u0549\u0539\u056e\u056c\u0578\u0572\u0556\u054a\u055b\u0584\u057e\u0572\u057d\u0558\u0544\u0578\u057d\u054b\u0545\u0547\u0545\u0546\u056b\u056e\u055f\u056b\u0553\u0592\u0581\u0563\u0585\u0587\u0550\u0570\u0573\u0576\u0594\u0592\u0568\u057e\u055b\u059d\u0583\u058e\u059c\u059c\u05a1\u0562\u059b\u0580\u0567\u0575\u0572\u0573",
                                (byte) 67, 70);
                        encodedStrings[16] = StringDecoder7.A("\u016f\u015b\u014f\u013f\u0174\u0172\u017e\u0178\u015c\u0150\u0163\u0165\u0163\u015d\u015c\u016d\u016d\u017e\u018e\u014a\u016b\u0167\u0164\u0161\u014f\u0168\u0184\u017a\u018f\u0164\u0156\u017a\u019a\u017b\u0195\u017b\u0162\u01a1\u015c\u0170\u016e\u01a4\u0197\u015f\u0181\u0180\u0169\u01ac\u01ae\u016e\u0166\u0186\u019e\u018b\u0178\u0179",
                                (byte) 67, 65);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.F("\u0558\u054c\u054c\u0575\u056b\u057b\u0567\u0547\u0536\u0579\u0554\u0577\u0564\u0575\u0558\u0579\u053f\u0544\u0566\u0578\u0557\u0581\u0540\u0560\u056f\u0572\u0591\u0592\u056a\u0587\u057f\u0598\u0564\u056a\u058a\u057a\u0587\u057b\u0589\u056d\u05a1\u0578\u0570\u059f\u0570\u059b\u0571\u0582\u0589\u05a6\u05a1\u0588\u0599\u05a3\u0597\u0569\u0582\u056f\u05b1\u05a4\u0571\u0591\u05b2\u056e\u0581\u05a9\u058c\u0591\u059a\u0574\u0592\u059d\u058f\u05c0\u05bf\u05ac\u05ad\u05a4\u0586\u05b6\u0599\u0598\u05b7\u05a9\u05c6\u05b5\u0588\u05ce\u0588\u05d1\u05ca\u05af\u059f\u05b6\u05a3\u05c8\u05d0\u05a8\u05d8\u0592\u05d3\u05d5\u05b5\u0597\u05c1\u05b0\u05b6\u05a7",
                                (byte) 67, 70);
                        encodedStrings[1] = StringDecoder7.B("\u017b\u0175\u0172\u0139\u0158\u015e\u017e\u014f\u0142\u0170\u0151\u0169\u0185\u0156\u0183\u016d\u0168\u0168\u017b\u0162\u0163\u0151\u0161\u014d\u0175\u0189\u0192\u0192\u016b\u015a\u0175\u0196\u016e\u015e\u019f\u0177\u0173\u017a\u016e\u0176\u0199\u01a6\u0174\u0193\u0168\u01a2\u0198\u0167\u01a0\u0167\u0179\u01a6\u01ab\u016c\u017f\u019f\u018b\u01a0\u01ad\u01b8\u017a\u01af\u01a5\u018b\u0186\u01b3\u01b7\u01b9\u018f\u018f\u018c\u01c6\u01a4\u01a3\u0185\u01c8\u01c4\u0186\u01c0\u01a2\u0189\u0188\u01d0\u01c2\u01bd\u01d3\u01a9\u01a8\u01b0\u01ce\u01a0\u01c6\u01ba\u01c7\u01d9\u01c5\u01db\u01d5\u01d2\u01c2\u01d1\u01bb\u01ba\u01e5\u01de\u01d4\u01e2\u01ad",
                                (byte) 67, 66);
                        encodedStrings[2] = StringDecoder7.E("\u0537\u056a\u054b\u0550\u0578\u0552\u0548\u056c\u0569\u0576\u053a\u054d\u0570\u055e\u0545\u0587\u0575\u0548\u057f\u0545\u0559\u057c\u0568\u054d\u0588\u0585\u058d\u0581\u056e\u0560\u0571\u058d\u0573\u0578\u0569\u058f\u0568\u0553\u0579\u0579\u056e\u0569\u0593\u055d\u0581\u0577\u0579\u0593\u05a9\u0595\u0586\u059d\u057e\u0585\u0572\u0573",
                                (byte) 67, 69);
                        encodedStrings[3] = StringDecoder7.A("\u0147\u0136\u0139\u0161\u0160\u0171\u013d\u0171\u0145\u0139\u0145\u0159\u0179\u0142\u0157\u0143\u017d\u0165\u014e\u016f\u015f\u0192\u0187\u017f\u0150\u0174\u016b\u0199\u0185\u0198\u017c\u0190\u016f\u0180\u0191\u0159\u0183\u0176\u016c\u0180\u0192\u0185\u0192\u0178\u0185\u017c\u019e\u0176\u018b\u0186\u017a\u01a8\u019b\u01a1\u0178\u0179",
                                (byte) 67, 65);
                        encodedStrings[4] = StringDecoder7.A("\u016f\u015d\u0181\u0157\u0178\u0154\u0155\u017b\u0152\u0151\u0160\u0172\u017e\u013d\u0148\u017e\u017b\u0149\u0149\u014b\u0162\u0181\u0158\u0159",
                                (byte) 67, 65);
                        encodedStrings[5] = StringDecoder7.A("\u0134\u0170\u017c\u0139\u0180\u016e\u0157\u0150\u014f\u015f\u0185\u0175\u017e\u0146\u0162\u0184\u0180\u0189\u0167\u0150\u017b\u0173\u0169\u0176\u0153\u016d\u0156\u0185\u0187\u0178\u0195\u017c",
                                (byte) 67, 65);
                        encodedStrings[6] = StringDecoder7.E("\u0543\u0566\u0544\u0557\u057d\u0575\u054a\u0568\u0575\u0552\u053c\u0556\u055b\u055c\u0565\u0557\u0557\u0557\u0541\u0585\u058a\u057b\u0552\u0553",
                                (byte) 67, 69);
                        encodedStrings[7] = StringDecoder7.A("\u0178\u017a\u0151\u015d\u015e\u016d\u0181\u017b\u0151\u0183\u0157\u017d\u0167\u0185\u0157\u0181\u0179\u014b\u0184\u014e\u016d\u016b\u0158\u0159",
                                (byte) 67, 65);
                        encodedStrings[8] = StringDecoder7.A("\u0139\u0154\u0175\u0169\u0180\u0183\u0163\u0184\u0163\u0159\u0172\u014d",
                                (byte) 67, 65);
                        encodedStrings[9] = StringDecoder7.A("\u016b\u0137\u0148\u0173\u017e\u017a\u016f\u0142\u017a\u016f\u0150\u014d",
                                (byte) 67, 65);
                        encodedStrings[10] = StringDecoder7.F("\u0538\u055a\u0539\u0532\u057a\u057a\u0570\u0539\u057b\u057d\u057c\u056c\u0571\u055e\u0551\u0555\u0542\u0549\u0581\u0568\u0568\u0555\u0552\u0553",
                                (byte) 67, 70);
                        encodedStrings[11] = StringDecoder7.D("\u04ee\u04e9\u04ec\u04ac\u04ee\u04b5\u04d1\u04fa\u04b5\u04cd\u04b7\u04f1\u04ef\u04d7\u04d6\u04bf\u04f9\u04bf\u04ea\u04c4\u050c\u050a\u04d1\u04d2",
                                (byte) 67, 68);
                        encodedStrings[12] = StringDecoder7.A("\u015a\u016e\u0148\u016d\u015b\u015c\u015a\u015f\u0164\u0172\u0160\u0157\u0174\u0187\u0161\u015f\u018e\u0185\u0164\u018e\u0148\u0181\u0183\u0161\u016b\u0177\u0165\u0158\u017a\u0191\u016f\u0193\u015b\u0170\u0196\u016f\u016c\u019a\u018c\u018f\u017c\u0176\u0162\u0161\u0165\u01aa\u0199\u0176\u0198\u0186\u019a\u0187\u01a7\u018b\u0178\u0179",
                                (byte) 67, 65);
                        encodedStrings[13] = StringDecoder7.C("\u04d3\u04e7\u04c1\u04e6\u04d4\u04d5\u04d3\u04d8\u04dd\u04eb\u04da\u04ee\u04d4\u04d8\u04e2\u04e0\u04c1\u04d0\u04d5\u04fc\u04c8\u04e9\u050c\u04c6\u0501\u0509\u04ef\u0510\u04e1\u050c\u04cd\u0514\u0513\u050e\u050b\u050c\u04d8\u04f0\u0509\u04f2\u050f\u0515\u0516\u04de\u0524\u051a\u04ed\u0510\u0503\u0510\u051f\u04e8\u0505\u051a\u04f1\u04f2",
                                (byte) 67, 67);
                        encodedStrings[14] = StringDecoder7.F("\u0544\u0546\u0575\u054e\u054a\u0556\u0578\u054a\u053a\u0573\u0562\u0553\u0541\u057c\u053d\u056f\u0582\u0560\u0567\u0587\u0574\u0583\u057f\u057b\u056a\u0563\u0566\u0571\u054e\u0583\u0553\u0590\u0562\u058d\u0555\u0571\u056d\u055d\u059c\u0579\u0558\u057d\u0591\u0596\u0577\u05a1\u0573\u05a0\u0573\u0591\u0579\u056a\u0574\u0585\u0572\u0573",
                                (byte) 67, 70);
                        encodedStrings[15] = StringDecoder7.A("\u016f\u015b\u014f\u013f\u0174\u0172\u017e\u0178\u015c\u0150\u0161\u018a\u0184\u0178\u0183\u015e\u014a\u017e\u0183\u0151\u014b\u014d\u014b\u014c\u0171\u0174\u0165\u0171\u0159\u0198\u0187\u0169\u018b\u018d\u0156\u0176\u0179\u017c\u019a\u0198\u016e\u0184\u0160\u0185\u018b\u0161\u017c\u01a1\u0198\u0183\u019f\u01a2\u016a\u017b\u0178\u0179",
                                (byte) 67, 65);
                        encodedStrings[16] = StringDecoder7.E("\u0569\u0555\u0549\u0539\u056e\u056c\u0578\u0572\u0556\u054a\u055d\u055f\u055d\u0557\u0556\u0567\u0567\u0578\u0588\u0544\u0565\u0561\u055e\u055b\u0549\u0562\u057e\u0574\u0589\u055e\u0550\u0574\u0594\u0575\u058f\u0575\u055c\u059b\u0556\u056a\u0568\u059e\u0592\u055a\u056e\u0576\u0583\u0566\u0574\u057a\u057b\u0561\u059b\u059b\u0572\u0573",
                                (byte) 67, 69);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.C("\u04e9\u04d7\u04d2\u04d3\u04ea\u04fd\u04af\u04db\u04d8\u04c8\u04e0\u0501\u04f5\u04e0\u04fd\u0501\u04d2\u04c2\u0503\u0506\u04f7\u04d4\u04d1\u04d2",
                                (byte) 67, 67);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.D("\u04cb\u04e1\u04ab\u04c6\u04f1\u04cf\u04fe\u04b9\u04f6\u04f2\u04fb\u04c6",
                                (byte) 67, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable ex) {
            // A throwable escaping here is rethrown unchecked; since this runs during static
            // initialization, an Exception surfaces as ExceptionInInitializerError, and later uses
            // of the class fail with NoClassDefFoundError.
            throw rethrow(ex);
        }
    }

    // Looked up by name from c(...); decrypts and caches one entry of the string table
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Combines the caller's key with two fixed constants to get the DES key for this entry;
        // the caller's value alone is not the cipher key.
        key ^= 0x51L ^ 0xfc7913d0c65329dbL;
        // Each entry is decrypted at most once per thread's view of the array; later calls return
        // the cached String. The array is plain and unsynchronized, so concurrent first calls may
        // each decrypt the same entry.
        if (decodedStrings[index] == null) {
            Cipher dc;
            SecretKeyFactory secretKeyFactory;
            try {
                // The transformation and key-factory names are assembled from byte arrays at run
                // time.
                dc = Cipher.getInstance(new String(new byte[]{(byte) (2 + 66), (byte) (21 + 48), (byte) (68 + 15),
                        (byte) (26 + 21), (byte) (63 + 4), (byte) (60 + 6), (byte) (52 + 15), (byte) (14 + 33),
                        (byte) (46 + 34), 75, (byte) (23 + 44), (byte) (41 + 42), (byte) (3 + 50), (byte) (20 + 60),
                        (byte) (5 + 92), (byte) (70 + 30), 100, (byte) (69 + 36), (byte) (102 + 8), (byte) (27 + 76)},
                        StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (33 + 36), (byte) (25 + 58)},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A missing algorithm or provider becomes a RuntimeException carrying no cause.
                throw new RuntimeException(StringDecoder7.A("\u01a0\u01ad\u01ac\u016f\u01af\u01ab\u01a6\u01af\u01ba\u01a9\u0176\u01b4\u01b8\u01b1\u01b4\u01ba\u017c\u04f1\u050a\u050d\u04f9\u0511\u0518\u04fd\u04e9\u0515\u050f\u050d\u050b",
                        (byte) 95, 65));
            }
            // getKey yields eight big-endian bytes of the mixed key, the length DESKeySpec needs.
            byte[] keyBytes = getKey(key);
            dc.init(Cipher.DECRYPT_MODE,
                    secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            // Base64 text from encodedStrings is decoded, decrypted with doFinal and read as
            // UTF-8. A wrong key usually shows up as a BadPaddingException, which the method
            // declares.
            decodedStrings[index] = new String(
                    dc.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    /**
     * The cast to the type variable T is erased, so any Throwable, checked or not, is thrown
     * unchanged without being declared. The return type lets callers write throw rethrow(ex) to
     * end a block.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable ex) throws T {
        throw (T) ex;
    }

    /**
     * Links its call site on first use and then calls the target with (index, key). All sixteen
     * decryptPartN methods share this scheme, differ only in their cache cell and name argument,
     * and end up calling a(int, long), because c ignores the name when choosing the target. This
     * one supplies the alt message when running was already set.
     */
    private static String decryptPart0(int index, long key) {
        // Cell 0 of the shared 18-cell cache belongs to this method; cell 1 holds the bootstrap
        // handle, and cells 2 to 17 belong to decryptPart1 to decryptPart16.
        CallSiteLinkage linked = CallSiteLinkage.cache.get(0);
        if (linked == null) {
            try {
                // Arguments reach c in order as lookup, name and type. The stored value is
                // whatever won the compareAndSet, so racing threads all end up using the same call
                // site.
                linked = CallSiteLinkage.store(0, CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                // A failed link is cached too, so every later call rethrows the same LinkageError
                // instead of retrying.
                linked = CallSiteLinkage.store(0, null, error);
            }
        }
        try {
            // invokeExact requires the exact (int, long)String type, which the call site already
            // has after linkSite's type check.
            return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Exceptions from a(int, long), including its declared checked ones, propagate
            // unchanged.
            throw CallSiteLinkage.passThrough(thrown);
        }
    }

    /**
     * Resolves and caches in cell 1 a handle to the static method c with the bootstrap signature
     * (Lookup, String, MethodType)Object.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cache.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(1,
                        MethodHandles.lookup()
                                .findStatic(BackupManager.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are turned into the matching LinkageError before
                // caching, so resolve can throw them.
                linked = CallSiteLinkage.store(1, null, CallSiteLinkage.toError(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(1, null, error);
            }
        }
        // resolve throws the cached error, so a failed lookup fails every later call the same way.
        return (MethodHandle) linked.resolve();
    }

    /**
     * Matches the parameter list of c: a lookup, a call-site name and the requested type.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The type every string call site must have: (int, long) returning String, the signature of
     * a(int, long).
     */
    private static MethodType decryptType() {
        Class<?>[] parameters = {Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 2; supplies the non-alt message when running was already set.
     */
    private static String decryptPart1(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cache.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(2, CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.passThrough(thrown);
        }
    }

    /**
     * Cell 3; supplies the alt message sent when a run starts.
     */
    private static String decryptPart2(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cache.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(3, CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.passThrough(thrown);
        }
    }

    /**
     * Cell 4; supplies the non-alt message sent when a run starts.
     */
    private static String decryptPart3(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cache.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(4, CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.passThrough(thrown);
        }
    }

    /**
     * Cell 5; supplies the name of the backup subfolder.
     */
    private static String decryptPart4(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cache.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(5, CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.passThrough(thrown);
        }
    }

    /**
     * Cell 6; supplies the text placed before the folder path in the mkdirs failure message.
     */
    private static String decryptPart5(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cache.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(6, CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.passThrough(thrown);
        }
    }

    /**
     * Cell 7; supplies the text placed after the folder path in the mkdirs failure message.
     */
    private static String decryptPart6(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cache.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(7, CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.passThrough(thrown);
        }
    }

    /**
     * Cell 8; supplies the format string that receives the minute, hour and year patterns.
     */
    private static String decryptPart7(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cache.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(8, CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.passThrough(thrown);
        }
    }

    /**
     * Cell 9; supplies the separator placed between the month and day patterns.
     */
    private static String decryptPart8(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cache.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(9, CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.passThrough(thrown);
        }
    }

    /**
     * Cell 10; supplies the separator placed between the formatted text and the month pattern.
     */
    private static String decryptPart9(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cache.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(10, CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.passThrough(thrown);
        }
    }

    /**
     * Cell 11; supplies the suffix appended to name for the preferred backup file.
     */
    private static String decryptPart10(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cache.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(11, CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.passThrough(thrown);
        }
    }

    /**
     * Cell 12; supplies the suffix appended to name for the second argument of
     * FileUtils2.nextFreeFile.
     */
    private static String decryptPart11(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cache.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(12, CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.passThrough(thrown);
        }
    }

    /**
     * Cell 13; supplies the alt message sent after a successful zip.
     */
    private static String decryptPart12(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cache.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(13, CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.passThrough(thrown);
        }
    }

    /**
     * Cell 14; supplies the non-alt message sent after a successful zip.
     */
    private static String decryptPart13(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cache.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(14, CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.passThrough(thrown);
        }
    }

    /**
     * Cell 15; supplies the text logged with the exception on failure.
     */
    private static String decryptPart14(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cache.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(15, CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3eaa", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.passThrough(thrown);
        }
    }

    /**
     * Cell 16; supplies the alt message sent to the sender on failure.
     */
    private static String decryptPart15(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cache.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(16, CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3ead", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.passThrough(thrown);
        }
    }

    /**
     * Cell 17; supplies the non-alt message sent to the sender on failure.
     */
    private static String decryptPart16(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cache.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(17, CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3eb0", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.passThrough(thrown);
        }
    }

    /**
     * Holds one linking outcome, either a target or the LinkageError that linking produced, in a
     * lock-free per-cell cache shared by all decryptPartN methods and bootstrapHandle.
     */
    private static final class CallSiteLinkage {
        /**
         * The 18 cells cover the bootstrap handle plus seventeen decryptPart methods; an index of
         * 18 or above would throw.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cache = new AtomicReferenceArray<>(18);

        /**
         * Only one of target and failure is meaningful; resolve checks failure first.
         */
        final Object target;
        final LinkageError failure;

        CallSiteLinkage(Object target, LinkageError failure) {
            this.target = target;
            this.failure = failure;
        }

        /**
         * compareAndSet only succeeds on an empty cell, and re-reading the cell returns whichever
         * entry won. A losing thread's value is therefore dropped, and its caller uses the
         * winner's.
         */
        static CallSiteLinkage store(int cell, Object value, LinkageError error) {
            cache.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cache.get(cell);
        }

        /**
         * Throws the recorded LinkageError, if there is one; otherwise returns the stored target.
         */
        Object resolve() {
            if (failure != null) {
                throw failure;
            }
            return target;
        }

        /**
         * Calls the bootstrap with (lookup, name, type) and checks that the result is a CallSite
         * whose target type equals arguments[2]. Errors pass through as they are; every other
         * throwable is wrapped in a BootstrapMethodError, which callers can cache as a
         * LinkageError.
         */
        static Object linkSite(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // Comparing with arguments[2] relies on the argument order lookup, name, type;
                // reordering the varargs would make this check compare the wrong value.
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
         * Requires a bootstrap with at least two parameters whose first is a Lookup. It invokes
         * the bootstrap and passes the result through identity on the class in arguments[2], which
         * casts it to that class. Errors and wrapping are handled as in linkSite.
         */
        static Object linkConstant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2])
                        .invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective exception to the LinkageError the JVM would raise in its place,
         * reusing the cause when that is already a LinkageError. The exception types tested are
         * distinct classes, so at most one replacement applies; any other exception becomes
         * IncompatibleClassChangeError.
         */
        static LinkageError toError(ReflectiveOperationException thrown) {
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
            // The cause is the original exception's cause when it has one; otherwise it is the
            // exception itself, so no detail is lost.
            error.initCause(thrown.getCause() != null ? thrown.getCause() : thrown);
            return error;
        }

        /**
         * Same erased-cast rethrow as rethrow above. It lets decryptPartN callers write throw
         * passThrough(thrown) without wrapping or declaring the exception.
         */
        static <T extends Throwable> RuntimeException passThrough(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
