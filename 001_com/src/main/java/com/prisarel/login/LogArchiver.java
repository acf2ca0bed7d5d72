/*
 * Builds a dated zip archive of a plugin host's data folder and reports progress to an optional
 * command sender. Every message text, the folder name, the date format and the file suffixes come
 * from a table of Base64 text filled once by the static initializer, then decrypted on first use,
 * per id, and cached by a(int, long). Each use of a string goes through its own callSiteN helper.
 * That helper links once through bootstrap into a MutableCallSite and keeps either the link or the
 * linkage error in CallSiteLinker.cells. archiveLogs uses the AtomicBoolean initialized as a
 * guard, so a caller who arrives while a run holds it gets a busy message and null.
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

/**
 * All members are static, and the class holds no instance state of its own.
 */
public class LogArchiver {

    /**
     * Guard for archiveLogs. It is true while an archive is being built and starts false because
     * initialState is 0. Every exit from a run that got past the guard sets it back to false.
     */
    private static final AtomicBoolean initialized;
    /**
     * Assigned in initStrings and XORed with a fixed constant to form the eight key bytes there.
     */
    private static long keySeed;

    /**
     * Each message has an index into the string tables and a key that is passed to a(int, long).
     * An Alt field holds the variant used when alternateMessages is true. A Mask field is XORed
     * into its key and an IndexMask field is ANDed into its index before the call. An ArgCount
     * field sizes the argument array that goes with the message.
     */
    private static final int busyAltIndex;
    private static final long busyAltKey;
    private static final long busyAltMask;
    private static final int busyIndex;
    private static final long busyKey;
    private static final int busyArgCount;
    private static final int startAltIndex;
    private static final long startAltKey;
    private static final long startAltMask;
    private static final int startIndex;
    private static final int startIndexMask;
    private static final long startKey;
    private static final int startArgCount;
    private static final int folderNameIndex;
    private static final long folderNameKey;
    private static final long folderNameMask;
    private static final int folderErrorPrefixIndex;
    private static final int folderErrorPrefixIndexMask;
    private static final long folderErrorPrefixKey;
    private static final int folderErrorSuffixIndex;
    private static final long folderErrorSuffixKey;
    private static final long folderErrorSuffixMask;
    /**
     * These work out to dateArgCount 3, yearSlot 0, monthSlot 1 and daySlot 2. Take 6144, which is
     * 3 shifted left by 11: int shifts use only the low five bits, so >>> 171 acts as >>> 11 and
     * gives 3, while << -171 acts as << 21 and pushes every bit out.
     */
    private static final int dateFormatIndex;
    private static final long dateFormatKey;
    private static final int dateArgCount;
    private static final int yearSlot;
    private static final int monthSlot;
    private static final int daySlot;
    private static final int dateSeparatorIndex;
    private static final long dateSeparatorKey;
    private static final long dateSeparatorMask;
    private static final int timeSeparatorIndex;
    private static final int timeSeparatorIndexMask;
    private static final long timeSeparatorKey;
    private static final int archiveSuffixIndex;
    private static final long archiveSuffixKey;
    private static final long archiveSuffixMask;
    private static final int entrySuffixIndex;
    private static final long entrySuffixKey;
    private static final long entrySuffixMask;
    /**
     * Like resetOnSuccess, resetOnFailure and resetOnThrow, this is 0, so each exit path calls
     * initialized.set(false).
     */
    private static final int resetOnEmpty;
    /**
     * Works out to 1, so archiveLogs calls getAndSet(true) to claim the guard.
     */
    private static int initialFlag;
    /**
     * progressStart and progressEnd are built from int bit patterns through Float.intBitsToFloat.
     * The rotations give 0x41700000 and 0x40400000, which are 15.0f and 3.0f, and both are passed
     * to sendEffect.
     */
    private static final float progressStart;
    private static final float progressEnd;
    private static final int doneAltIndex;
    private static final long doneAltKey;
    private static final int doneIndex;
    private static final long doneKey;
    private static final int doneArgCount;
    private static final int resetOnSuccess;
    private static final int errorLogIndex;
    private static final int errorLogIndexMask;
    private static final long errorLogKey;
    private static final int errorLogArgCount;
    private static final int failedAltIndex;
    private static final long failedAltKey;
    private static final long failedAltMask;
    private static final int failedIndex;
    private static final int failedIndexMask;
    private static final long failedKey;
    private static final int failedArgCount;
    private static final int resetOnFailure;
    private static final int resetOnThrow;
    /**
     * includeOtherFiles is 1, because Integer.reverse moves bit 31 to bit 0, and includeLogsFolder
     * is 0. With these values the archive filter keeps every entry except the archive folder
     * itself.
     */
    private static final int includeOtherFiles;
    private static final int includeLogsFolder;
    /**
     * decodedCount and encodedCount are both 17: 0x88000000 reversed is 0x11. Valid ids are
     * therefore 0 through 16.
     */
    private static final int decodedCount;
    private static final int encodedCount;
    private static final int initialState;
    /**
     * Cache for a(int, long). An entry stays null until its id is first requested.
     */
    private static final String[] decodedStrings;
    private static final String[] encodedStrings;

    /**
     * Sets up the constants and the string tables.
     */
    static {
        // 193 acts as a shift of 1 and ~193 + 1 is -193, which acts as a shift of 31. So 2 >>> 1
        // is 1, 2 << 31 overflows to 0, and the result is 1.
        initialFlag = (2 >>> 193 | 2 << ~193 + 1) & ~0;

        // Initialize values
        busyAltIndex = (0 >>> 172 | 0 << -172) & ~0;
        // Integer.reverse and Long.reverse mirror the bit order, so Integer.reverse(-2147483648)
        // is 1 and Integer.reverse(0) is 0. Each shift pair elsewhere is a rotation whose distance
        // is taken modulo 32.
        busyAltKey = Long.reverse(-4282751201898298762L);
        busyAltMask = Long.reverse(-5044031582654955520L);
        busyIndex = Integer.reverse(-2147483648);
        busyKey = Long.reverse(9119961289156297334L);
        busyArgCount = Integer.reverse(0);
        startAltIndex = (2048 >>> 74 | 2048 << -74);
        startAltKey = Long.reverse(-4282751201898298762L);
        startAltMask = Long.reverse(-5044031582654955520L);
        startIndex = Integer.reverse(-1073741824);
        startIndexMask = Integer.reverse(-1);
        startKey = Long.reverse(9119961289156297334L);
        startArgCount = Integer.reverse(0);
        folderNameIndex = Integer.reverse(536870912);
        folderNameKey = Long.reverse(-4282751201898298762L);
        folderNameMask = Long.reverse(-5044031582654955520L);
        folderErrorPrefixIndex = (41943040 >>> 87 | 41943040 << -87) & ~0;
        folderErrorPrefixIndexMask = Integer.reverse(-1);
        folderErrorPrefixKey = Long.reverse(9119961289156297334L);
        folderErrorSuffixIndex = Integer.reverse(1610612736);
        folderErrorSuffixKey = Long.reverse(-4282751201898298762L);
        folderErrorSuffixMask = Long.reverse(-5044031582654955520L);
        dateFormatIndex = (469762048 >>> 218 | 469762048 << -218);
        dateFormatKey = Long.reverse(9119961289156297334L);
        dateArgCount = (6144 >>> 171 | 6144 << ~171 + 1) & ~0;
        yearSlot = (0 >>> 28 | 0 << -28);
        monthSlot = Integer.reverse(-2147483648);
        daySlot = 256 >>> 199 | 256 << ~199 + 1;
        dateSeparatorIndex = Integer.reverse(268435456);
        dateSeparatorKey = Long.reverse(-4282751201898298762L);
        dateSeparatorMask = Long.reverse(-5044031582654955520L);
        timeSeparatorIndex = (4608 >>> 201 | 4608 << ~201 + 1) & ~0;
        timeSeparatorIndexMask = (-1 >>> 124 | -1 << -124) & ~0;
        timeSeparatorKey = Long.reverse(9119961289156297334L);
        archiveSuffixIndex = Integer.reverse(1342177280);
        archiveSuffixKey = Long.reverse(-4282751201898298762L);
        archiveSuffixMask = Long.reverse(-5044031582654955520L);
        entrySuffixIndex = (352 >>> 197 | 352 << ~197 + 1) & ~0;
        entrySuffixKey = Long.reverse(-4282751201898298762L);
        entrySuffixMask = Long.reverse(-5044031582654955520L);
        resetOnEmpty = Integer.reverse(0);
        progressStart = Float.intBitsToFloat(-1207959520 >>> 103 | -1207959520 << ~103 + 1);
        progressEnd = Float.intBitsToFloat(16842752 >>> 26 | 16842752 << ~26 + 1);
        doneAltIndex = Integer.reverse(805306368);
        doneAltKey = Long.reverse(9119961289156297334L);
        doneIndex = (851968 >>> 176 | 851968 << ~176 + 1) & ~0;
        doneKey = Long.reverse(9119961289156297334L);
        doneArgCount = (0 >>> 150 | 0 << -150) & ~0;
        resetOnSuccess = Integer.reverse(0);
        errorLogIndex = 56 >>> 194 | 56 << -194;
        errorLogIndexMask = Integer.reverse(-1);
        errorLogKey = Long.reverse(9119961289156297334L);
        errorLogArgCount = Integer.reverse(0);
        failedAltIndex = 31457280 >>> 21 | 31457280 << -21;
        failedAltKey = Long.reverse(-4282751201898298762L);
        failedAltMask = Long.reverse(-5044031582654955520L);
        failedIndex = (131072 >>> 205 | 131072 << -205);
        failedIndexMask = Integer.reverse(-1);
        failedKey = Long.reverse(9119961289156297334L);
        failedArgCount = Integer.reverse(0);
        resetOnFailure = (0 >>> 198 | 0 << -198);
        resetOnThrow = Integer.reverse(0);
        includeOtherFiles = Integer.reverse(-2147483648);
        includeLogsFolder = Integer.reverse(0);
        decodedCount = Integer.reverse(-2013265920);
        encodedCount = Integer.reverse(-2013265920);
        initialState = Integer.reverse(0);


        // Both tables must exist before initStrings writes into encodedStrings. If initStrings
        // throws, class initialization fails and the class cannot be used.
        encodedStrings = new String[encodedCount];
        decodedStrings = new String[decodedCount];
        initStrings();
        // Created last, after the string tables are ready; it starts false since initialState is
        // 0.
        initialized = new AtomicBoolean(initialState != 0);
    }

    // Links each call site to the static method a(int, long) of this class.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The static method is looked up by a one-byte name and a descriptor returned by
            // StringDecoder7.B, resolved with this class's own loader.
            MethodHandle mh = lookup.findStatic(LogArchiver.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 21, 66), LogArchiver.class.getClassLoader()));
            // asType adapts the handle to the exact type the caller requested, which
            // CallSiteLinker.site then compares against.
            return new MutableCallSite(mh.asType(type));
        } catch (Exception e) {
            // A failed lookup becomes an unchecked exception that carries the requested name and
            // type. Because it is not an Error, CallSiteLinker.site wraps it in
            // BootstrapMethodError.
            throw new RuntimeException(StringDecoder7.F("", (byte) 21, 70) + name + StringDecoder7.F("", (byte) 21, 70) + type.toString(), e);
        }
    }

    /**
     * Returns the zip file on success. It returns null when another run holds the guard, when the
     * data folder holds nothing to archive, or after an Exception has been logged and reported.
     * When sender is null, no messages or effects are sent.
     */
    public static File archiveLogs(PluginHost eventSource, @Nullable LoginCommandSender sender, boolean alternateMessages) {
        // getAndSet claims the guard atomically. If it was already true, another run owns it, so
        // this path returns without clearing it.
        if (initialized.getAndSet((initialFlag) != 0)) {
            if (sender != null) {
                SenderMessages.sendMessage(sender, alternateMessages ? callSite0(busyAltIndex, busyAltKey ^ busyAltMask) : callSite1(busyIndex, busyKey), new Object[busyArgCount]);
            }
            return null;
        }

        if (sender != null) {
            // The start message goes out before any file work. A failure after this point produces
            // the failed message instead of the done message.
            SenderMessages.sendMessage(sender, alternateMessages ? callSite2(startAltIndex, startAltKey ^ startAltMask) : callSite3((startIndex) & startIndexMask, startKey), new Object[startArgCount]);
        }

        // The outer catch gets anything the inner catch does not handle, such as Errors or
        // exceptions thrown while logging or messaging. It clears the guard before passing the
        // throwable on.
        try {
            try {
                DateStamp date = new DateStamp();
                File dataFolder = eventSource.getDataFolder();
                // The archive folder is a child of the host's data folder, named by string id
                // folderNameIndex.
                File logFile = new File(dataFolder, callSite4(folderNameIndex, folderNameKey ^ folderNameMask));
                // mkdirs returns false when it cannot create the folder, which leads to the
                // IOException in the else branch.
                if (logFile.exists() || logFile.mkdirs()) {
                    String dateFormat = callSite7(dateFormatIndex, dateFormatKey);
                    // Three slots hold year, month and day in the order the format string expects
                    // them.
                    Object[] dateArgs = new Object[dateArgCount];
                    dateArgs[yearSlot] = date.year();
                    dateArgs[monthSlot] = date.month();
                    dateArgs[daySlot] = date.day();
                    // The name is the formatted date followed by the date separator, the hour, the
                    // time separator and the minute, joined by string concatenation. The same base
                    // name is reused for both suffixes below.
                    String zipName = String.format(dateFormat, dateArgs) + callSite9(dateSeparatorIndex, dateSeparatorKey ^ dateSeparatorMask) + date.hour() + callSite8((timeSeparatorIndex) & (timeSeparatorIndexMask), timeSeparatorKey) + date.minute();
                    // FileUtil.prepare receives the archive path and an entry name built from the
                    // same base name. The file it returns is the one written and returned.
                    File zip = FileUtil.prepare(new File(logFile, zipName + callSite10(archiveSuffixIndex, archiveSuffixKey ^ archiveSuffixMask)), zipName + callSite11(entrySuffixIndex, entrySuffixKey ^ entrySuffixMask));
                    // listFiles returns null when the path is not a directory or cannot be read.
                    // requireNonNull turns that into a NullPointerException, which the inner catch
                    // reports as a failure.
                    List<File> files = Arrays.stream(Objects.requireNonNull(eventSource.getDataFolder().listFiles()))
                            .filter(f -> !f.equals(logFile) ? (includeOtherFiles & 1) != 0 : (includeLogsFolder & 1) != 0)
                            .collect(Collectors.toList());
                    if (!files.isEmpty()) {
                        ZipUtil.zipFiles(files, zip);
                        if (sender != null) {
                            // The effect is sent before the done message, using the two float
                            // constants.
                            SenderMessages.sendEffect(sender, CommandResult.SUCCESS, progressStart, progressEnd);
                            SenderMessages.sendMessage(sender, alternateMessages ? callSite12(doneAltIndex, doneAltKey) : callSite13(doneIndex, doneKey), new Object[doneArgCount]);
                        }
                        // The guard is cleared before the return; otherwise every later call would
                        // get the busy message.
                        initialized.set((resetOnSuccess) != 0);
                        return zip;
                    }
                    // With nothing to archive, the guard is cleared and null is returned without a
                    // done or failed message.
                    initialized.set((resetOnEmpty) != 0);
                    return null;
                } else {
                    // The message is the prefix, the folder path and the suffix. The catch just
                    // below catches it like any other Exception.
                    throw new IOException(callSite5((folderErrorPrefixIndex) & (folderErrorPrefixIndexMask), folderErrorPrefixKey) + logFile + callSite6(folderErrorSuffixIndex, folderErrorSuffixKey ^ folderErrorSuffixMask));
                }
            } catch (Exception e) {
                // The exception is logged with an empty argument array. Execution then falls
                // through to the final guard reset.
                PluginLogger.error(callSite14((errorLogIndex) & (errorLogIndexMask), errorLogKey), e, new Object[errorLogArgCount]);
                if (sender != null) {
                    SenderMessages.sendMessage(sender, alternateMessages ? callSite15(failedAltIndex, failedAltKey ^ failedAltMask) : callSite16((failedIndex) & (failedIndexMask), failedKey), new Object[failedArgCount]);
                }
            }
        } catch (Throwable thrown) {
            // throw thrown compiles with no throws clause because of Java's precise rethrow rule.
            // The try block can throw only unchecked throwables, since the inner catch takes every
            // Exception.
            initialized.set((resetOnThrow) != 0);
            throw thrown;
        }
        // Reached only after the inner catch has handled an Exception.
        initialized.set((resetOnFailure) != 0);
        return null;
    }

    /**
     * Fills the encoded string table.
     */
    private static void initStrings() {
        Cipher cipher;
        SecretKeyFactory keyFactory;
        int round,
                max = 1;

        try {
            // The seed is XORed with the same constant that a(int, long) also XORs into every key.
            keySeed = 7944805699064236323L;
            long mixedKey = (keySeed ^ 0x48a0126b41691965L);
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            // The key bytes are big-endian. param[0] is the top byte, and (mixedKey << 8i) >>> 56
            // picks byte i counting from the top. For 0x0102030405060708 the bytes are 1 through
            // 8.
            byte[] param = new byte[8];
            param[0] = (byte) (int) (mixedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                param[i] = (byte) (int) (mixedKey << i * 8 >>> 56);
            }
            // The IV is eight zero bytes, the same IV that a(int, long) uses.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(param)), new IvParameterSpec(new byte[8]));

            // max is 1, so the loop body runs once, with round set to 0.
            for (round = 0; round < max; round++) {
                switch (round) {
                    // Round 0 stores all 17 entries, ids 0 through 16, from StringDecoder7
                    // results. a(int, long) later Base64-decodes and decrypts each one.
                    case 0:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 112, 66);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 112, 67);
                        encodedStrings[2] = StringDecoder7.F("", (byte) 112, 70);
                        encodedStrings[3] = StringDecoder7.A("", (byte) 112, 65);
                        encodedStrings[4] = StringDecoder7.C("", (byte) 112, 67);
                        encodedStrings[5] = StringDecoder7.F("", (byte) 112, 70);
                        encodedStrings[6] = StringDecoder7.C("", (byte) 112, 67);
                        encodedStrings[7] = StringDecoder7.B("", (byte) 112, 66);
                        encodedStrings[8] = StringDecoder7.D("", (byte) 112, 68);
                        encodedStrings[9] = StringDecoder7.E("", (byte) 112, 69);
                        encodedStrings[10] = StringDecoder7.E("", (byte) 112, 69);
                        encodedStrings[11] = StringDecoder7.B("", (byte) 112, 66);
                        encodedStrings[12] = StringDecoder7.F("", (byte) 112, 70);
                        encodedStrings[13] = StringDecoder7.B("", (byte) 112, 66);
                        encodedStrings[14] = StringDecoder7.A("", (byte) 112, 65);
                        encodedStrings[15] = StringDecoder7.F("", (byte) 112, 70);
                        encodedStrings[16] = StringDecoder7.B("", (byte) 112, 66);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 112, 66);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 112, 68);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 112, 67);
                        encodedStrings[3] = StringDecoder7.E("", (byte) 112, 69);
                        encodedStrings[4] = StringDecoder7.C("", (byte) 112, 67);
                        encodedStrings[5] = StringDecoder7.A("", (byte) 112, 65);
                        encodedStrings[6] = StringDecoder7.A("", (byte) 112, 65);
                        encodedStrings[7] = StringDecoder7.C("", (byte) 112, 67);
                        encodedStrings[8] = StringDecoder7.A("", (byte) 112, 65);
                        encodedStrings[9] = StringDecoder7.C("", (byte) 112, 67);
                        encodedStrings[10] = StringDecoder7.A("", (byte) 112, 65);
                        encodedStrings[11] = StringDecoder7.F("", (byte) 112, 70);
                        encodedStrings[12] = StringDecoder7.A("", (byte) 112, 65);
                        encodedStrings[13] = StringDecoder7.B("", (byte) 112, 66);
                        encodedStrings[14] = StringDecoder7.C("", (byte) 112, 67);
                        encodedStrings[15] = StringDecoder7.F("", (byte) 112, 70);
                        encodedStrings[16] = StringDecoder7.C("", (byte) 112, 67);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 112, 70);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 112, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow passes the original throwable on unchanged, including checked ones, without
            // wrapping it.
            throw rethrow(thrown);
        }
    }

    // Decrypts and caches the string with the given id; looked up by name from the bootstrap method.
    private static String a(int stringId, long decodeKey)
            throws InvalidAlgorithmParameterException,
            InvalidKeyException,
            InvalidKeySpecException,
            BadPaddingException,
            IllegalBlockSizeException {
        Cipher c;
        SecretKeyFactory specFactory;
        byte[] param;
        int i;
        // The key derives from the caller's key XORed with 0x5d and with the constant used in
        // initStrings. A wrong key or mask at the call site makes doFinal fail or yield other
        // bytes.
        long cipherKey = decodeKey ^ 0x5dL ^ 0x48a0126b41691965L;

        // Only the first request for an id does cipher work; later requests return the cached
        // string.
        if (decodedStrings[stringId] == null) {
            try {
                c = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                specFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failure to obtain the cipher or key factory is reported as an unchecked
                // exception with a fixed message and no cause.
                throw new RuntimeException(StringDecoder7.C("", (byte) 112, 67));
            }

            param = new byte[8];
            // Same big-endian byte layout as in initStrings, fed into a DESKeySpec.
            param[0] = (byte) (int) (cipherKey >>> 56);
            for (i = 1; i < 8; i++) {
                param[i] = (byte) (int) (cipherKey << i * 8 >>> 56);
            }

            c.init(Cipher.DECRYPT_MODE, specFactory.generateSecret(new DESKeySpec(param)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded, decrypted and read as UTF-8. A padding or
            // block-size failure reaches the callSiteN helper, which passes it on unchanged.
            decodedStrings[stringId] = new String(c.doFinal(Base64.getDecoder().decode(encodedStrings[stringId])), StandardCharsets.UTF_8);
        }

        return decodedStrings[stringId];
    }

    /**
     * The cast to T is unchecked under erasure, so any Throwable, checked or not, escapes without
     * being declared. The RuntimeException return type lets callers write throw rethrow(t), even
     * though the method never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Used for the Alt busy message. On first use it links cell 0 through the bootstrap handle and
     * stores the result with keep. Later calls reuse the cell, so one link serves every id and key
     * passed in.
     */
    private static String callSite0(int id, long key) {
        CallSiteLinker linked = (CallSiteLinker) CallSiteLinker.cells.get((0));
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                // The bootstrap handle receives the current Lookup, a name and decodeType().
                // CallSiteLinker.site checks that the CallSite it returns has exactly that type.
                linked = CallSiteLinker.keep((0), CallSiteLinker.site(handleLookup(), lookup, "", decodeType()), null);
            } catch (LinkageError error) {
                // The LinkageError is kept in the cell, so every later call throws the same error
                // instead of linking again.
                linked = CallSiteLinker.keep((0), null, error);
            }
        }

        try {
            // invokeExact needs the static call shape (int, long)String to match the target
            // exactly. The String cast and the int and long arguments provide that.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            // Any failure from linking or from a(int, long) is passed on unchanged.
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 1 holds the bootstrap handle, which all the callSiteN helpers share. It is resolved at
     * most once, unless threads race, in which case keep keeps the first result.
     */
    private static MethodHandle handleLookup() {
        CallSiteLinker linked = (CallSiteLinker) CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                // The lookup asks for a static method of type (Lookup, String, MethodType)Object,
                // the signature that bootstrap has.
                linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(LogArchiver.class, "", lookupType()), null);
            } catch (ReflectiveOperationException error) {
                // failure() converts the reflective exception into the matching LinkageError,
                // which is then kept like any other linkage error.
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }

        // get() throws the stored error if resolving the handle failed.
        return (MethodHandle) linked.get();
    }

    /**
     * Type of the bootstrap handle: Lookup, name and requested type in, an Object (the CallSite)
     * out.
     */
    private static MethodType lookupType() {
        Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * (int, long)String, the type every callSiteN invokes exactly and that site() compares the
     * linked target against.
     */
    private static MethodType decodeType() {
        Class[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Used for the default busy message; it links and caches through cell 2.
     */
    private static String callSite1(int id, long key) {
        CallSiteLinker linked = (CallSiteLinker) CallSiteLinker.cells.get((2));
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                linked = CallSiteLinker.keep((2), CallSiteLinker.site(handleLookup(), lookup, "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep((2), null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Used for the Alt start message; it links and caches through cell 3.
     */
    private static String callSite2(int id, long key) {
        CallSiteLinker linked = (CallSiteLinker) CallSiteLinker.cells.get((3));
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                linked = CallSiteLinker.keep((3), CallSiteLinker.site(handleLookup(), lookup, "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep((3), null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Used for the default start message; it links and caches through cell 4.
     */
    private static String callSite3(int id, long key) {
        CallSiteLinker linked = (CallSiteLinker) CallSiteLinker.cells.get((4));
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                linked = CallSiteLinker.keep((4), CallSiteLinker.site(handleLookup(), lookup, "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep((4), null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Used for the archive folder name; it links and caches through cell 5.
     */
    private static String callSite4(int id, long key) {
        CallSiteLinker linked = (CallSiteLinker) CallSiteLinker.cells.get((5));
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                linked = CallSiteLinker.keep((5), CallSiteLinker.site(handleLookup(), lookup, "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep((5), null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Used for the text before the path in the folder error; it links and caches through cell 6.
     */
    private static String callSite5(int id, long key) {
        CallSiteLinker linked = (CallSiteLinker) CallSiteLinker.cells.get((6));
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                linked = CallSiteLinker.keep((6), CallSiteLinker.site(handleLookup(), lookup, "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep((6), null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Used for the text after the path in the folder error; it links and caches through cell 7.
     */
    private static String callSite6(int id, long key) {
        CallSiteLinker linked = (CallSiteLinker) CallSiteLinker.cells.get((7));
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                linked = CallSiteLinker.keep((7), CallSiteLinker.site(handleLookup(), lookup, "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep((7), null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Used for the String.format pattern applied to year, month and day; it links and caches
     * through cell 8.
     */
    private static String callSite7(int id, long key) {
        CallSiteLinker linked = (CallSiteLinker) CallSiteLinker.cells.get((8));
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                linked = CallSiteLinker.keep((8), CallSiteLinker.site(handleLookup(), lookup, "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep((8), null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Used for the separator between hour and minute; it links and caches through cell 9.
     */
    private static String callSite8(int id, long key) {
        CallSiteLinker linked = (CallSiteLinker) CallSiteLinker.cells.get((9));
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                linked = CallSiteLinker.keep((9), CallSiteLinker.site(handleLookup(), lookup, "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep((9), null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Used for the separator between the formatted date and the hour; it links and caches through
     * cell 10.
     */
    private static String callSite9(int id, long key) {
        CallSiteLinker linked = (CallSiteLinker) CallSiteLinker.cells.get((10));
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                linked = CallSiteLinker.keep((10), CallSiteLinker.site(handleLookup(), lookup, "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep((10), null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Used for the suffix of the archive file; it links and caches through cell 11.
     */
    private static String callSite10(int id, long key) {
        CallSiteLinker linked = (CallSiteLinker) CallSiteLinker.cells.get((11));
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                linked = CallSiteLinker.keep((11), CallSiteLinker.site(handleLookup(), lookup, "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep((11), null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Used for the suffix of the entry name given to FileUtil.prepare; it links and caches through
     * cell 12.
     */
    private static String callSite11(int id, long key) {
        CallSiteLinker linked = (CallSiteLinker) CallSiteLinker.cells.get((12));
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                linked = CallSiteLinker.keep((12), CallSiteLinker.site(handleLookup(), lookup, "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep((12), null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Used for the Alt done message; it links and caches through cell 13.
     */
    private static String callSite12(int id, long key) {
        CallSiteLinker linked = (CallSiteLinker) CallSiteLinker.cells.get((13));
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                linked = CallSiteLinker.keep((13), CallSiteLinker.site(handleLookup(), lookup, "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep((13), null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Used for the default done message; it links and caches through cell 14.
     */
    private static String callSite13(int id, long key) {
        CallSiteLinker linked = (CallSiteLinker) CallSiteLinker.cells.get((14));
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                linked = CallSiteLinker.keep((14), CallSiteLinker.site(handleLookup(), lookup, "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep((14), null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Used for the text logged with a caught exception; it links and caches through cell 15.
     */
    private static String callSite14(int id, long key) {
        CallSiteLinker linked = (CallSiteLinker) CallSiteLinker.cells.get((15));
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                linked = CallSiteLinker.keep((15), CallSiteLinker.site(handleLookup(), lookup, "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep((15), null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Used for the Alt failed message; it links and caches through cell 16.
     */
    private static String callSite15(int id, long key) {
        CallSiteLinker linked = (CallSiteLinker) CallSiteLinker.cells.get((16));
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                linked = CallSiteLinker.keep((16), CallSiteLinker.site(handleLookup(), lookup, "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep((16), null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Used for the default failed message; it links and caches through cell 17, the last of the 18
     * cells.
     */
    private static String callSite16(int id, long key) {
        CallSiteLinker linked = (CallSiteLinker) CallSiteLinker.cells.get((17));
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                linked = CallSiteLinker.keep((17), CallSiteLinker.site(handleLookup(), lookup, "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep((17), null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * A write-once result for one cell: either the linked value or the LinkageError raised while
     * producing it, never both.
     */
    private static final class CallSiteLinker {
        final Object value;
        final LinkageError error;
        /**
         * 18 cells. Cells 0 and 2 through 17 belong to callSite0 through callSite16, and cell 1
         * belongs to the bootstrap handle. A cell stays null until first use.
         */
        static final AtomicReferenceArray cells = new AtomicReferenceArray(18);

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet from null means the first record stored for a cell wins. A thread that
         * loses a race gets the winner's record back, so every caller sees the same link.
         */
        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, (Object) null, new CallSiteLinker(value, error));
            return (CallSiteLinker) cells.get(cell);
        }

        /**
         * A stored error is rethrown on every call rather than only the first.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * Applies the JVM's checks for linking an invokedynamic instruction. The result must be a
         * CallSite whose target type equals arguments[2], the requested MethodType.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                // Errors, including the ClassCastException's wrapper and
                // WrongMethodTypeException's wrapper below, are not wrapped again; the two
                // exceptions thrown above are themselves wrapped by the next catch.
                throw error;
            } catch (Throwable thrown) {
                // Any other throwable, such as the RuntimeException from bootstrap, becomes a
                // BootstrapMethodError with it as the cause.
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Accepts only a handle with at least two parameters whose first is Lookup. The result is
         * passed through identity for the class in arguments[2], so a value of the wrong type
         * fails and becomes a BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective exception to the LinkageError a JVM would raise for the same failure.
         * A cause that is already a LinkageError is returned as it is.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
                // The default is IncompatibleClassChangeError, replaced by a more specific error
                // for access, method and field failures.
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

                // The cause is the exception's own cause when it has one, and the exception itself
                // otherwise.
                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return error;
            }
        }

        /**
         * Same unchecked rethrow as LogArchiver.rethrow. It lets the callSiteN helpers pass on the
         * throwables of invokeExact unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
