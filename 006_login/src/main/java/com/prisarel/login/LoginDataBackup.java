/*
 * Builds a zip backup of the plugin's directory and reports the result to an optional command
 * sender. backupDirectory names the archive from two renderings of a DurationText, creates the
 * backup folder, and gathers files recursively, dropping any path that contains one excluded text.
 * It zips those files and sets runningFlag during the work so that isRunning can report it. Each
 * text comes from a private accessor that links a call site once and invokes it with an index and
 * key. a DES-decrypts the matching Base64 entry of encryptedStrings and caches it, so the static
 * initializer must size both arrays before initStrings fills them.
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
import java.nio.file.Path;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.stream.Collectors;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginDataBackup {
    /**
     * Each text used by backupDirectory has an int index into encryptedStrings and a long key.
     * Some also have an int mask, which is ANDed into the index, or a long mask, which is XORed
     * into the key before the call.
     */
    private static long successKeyMask;
    private static int runningWhenEmpty;
    private static long stringKeySeed;
    private static long dateReplacementKey;
    private static int suffixIndex;
    private static long suffixKey;
    private static long timeSearchKey;
    private static long excludedPartKeyMask;
    private static long createErrorPrefixKey;
    private static long folderKey;
    private static int successIndex;
    private static int timeSearchMask;
    private static int excludedPartIndex;
    private static int keepUnmatched;
    private static long failureLogKey;
    private static long createErrorPrefixKeyMask;
    private static long timeReplacementKey;
    private static int runningWhenDone;
    private static long failureLogKeyMask;
    private static long failureKeyMask;
    private static int timeSearchIndex;
    private static float soundPitch;
    private static int keepMatched;
    private static long timeReplacementKeyMask;
    private static int runningWhenFailed;
    /**
     * Reverses to 0, so formatFramed always receives false here.
     */
    private static int framedFlag = Integer.reverse(0);
    private static int createErrorSuffixIndex;
    private static long excludedPartKey;
    private static int dateSearchIndex = Integer.reverse(0);
    private static int folderIndex;
    /**
     * Base64 ciphertexts, one per text index. initStrings fills them, and a decrypts them on
     * demand.
     */
    private static String[] encryptedStrings;
    private static int runningWhenThrown;
    private static int failureIndex;
    private static int failureLogIndex;
    private static long failureKey;
    private static int createErrorPrefixIndex;
    private static long separatorKeyMask;
    private static long dateSearchKey;
    private static long successKey;
    private static long realtimeSuccessKey;
    private static long separatorKey;
    private static int separatorIndex;
    private static long createErrorSuffixKey;
    private static long realtimeFailureKey;
    /**
     * Per-index cache of plain texts. A null slot means a has not decrypted that index yet.
     */
    private static String[] decryptedStrings;
    private static int timeReplacementIndex;
    /**
     * Shared flag, read through isRunning. backupDirectory sets it at the start and clears it on
     * each exit path it handles.
     */
    private static boolean runningFlag;
    private static int runningOnStart;
    private static int dateReplacementIndex;
    private static int decryptedCount;
    private static int dateSearchMask = Integer.reverse(-1);
    private static int realtimeSuccessIndex;
    private static int suffixMask;
    private static int encryptedCount;
    private static int realtimeFailureIndex;
    private static int folderMask;
    private static float soundVolume;

    static {
        // Indices reverse to small slot numbers. For example, Integer.reverse(Integer.MIN_VALUE)
        // moves bit 31 to bit 0, giving 1, and Integer.reverse(1073741824) turns 2^30 into 2.
        dateSearchKey = Long.reverse(-5366090699585324475L);
        dateReplacementIndex = Integer.reverse(Integer.MIN_VALUE);
        dateReplacementKey = Long.reverse(-5366090699585324475L);
        separatorIndex = Integer.reverse(1073741824);
        separatorKey = Long.reverse(-5077860323433612731L);
        separatorKeyMask = Long.reverse(864691128455135232L);
        // Java uses only the low five bits of an int shift distance, so each "x >>> n | x << -n"
        // pair is a rotate right by n mod 32.
        timeSearchIndex = 1572864 >>> 147 | 1572864 << ~147 + 1;
        timeSearchMask = -1 >>> 245 | -1 << -245;
        timeSearchKey = Long.reverse(-5366090699585324475L);
        timeReplacementIndex = Integer.reverse(536870912);
        timeReplacementKey = Long.reverse(-5077860323433612731L);
        timeReplacementKeyMask = Long.reverse(864691128455135232L);
        suffixIndex = 20971520 >>> 150 | 20971520 << ~150 + 1;
        suffixMask = Integer.reverse(-1);
        suffixKey = Long.reverse(-5366090699585324475L);
        // 262144 is 2^18, and rotating it right by 18 gives 1, so the flag becomes true when a
        // backup starts. The runningWhen* values below all come out 0.
        runningOnStart = 262144 >>> 18 | 262144 << -18;
        folderIndex = (1610612736 >>> 92 | 1610612736 << ~92 + 1) & ~0;
        folderMask = -1 >>> 170 | -1 << ~170 + 1;
        folderKey = Long.reverse(-5366090699585324475L);
        createErrorPrefixIndex = (29360128 >>> 214 | 29360128 << ~214 + 1) & ~0;
        createErrorPrefixKey = Long.reverse(-5077860323433612731L);
        createErrorPrefixKeyMask = Long.reverse(864691128455135232L);
        createErrorSuffixIndex = Integer.reverse(268435456);
        createErrorSuffixKey = Long.reverse(-5366090699585324475L);
        runningWhenEmpty = Integer.reverse(0);
        soundVolume = Float.intBitsToFloat((4188 >>> 174 | 4188 << -174) & ~0);
        soundPitch = Float.intBitsToFloat(Integer.reverse(514));
        realtimeSuccessIndex = Integer.reverse(-1879048192);
        realtimeSuccessKey = Long.reverse(-5366090699585324475L);
        successIndex = Integer.reverse(1342177280);
        successKey = Long.reverse(-5077860323433612731L);
        successKeyMask = Long.reverse(864691128455135232L);
        runningWhenDone = 0 >>> 139 | 0 << -139;
        failureLogIndex = Integer.reverse(-805306368);
        failureLogKey = Long.reverse(-5077860323433612731L);
        failureLogKeyMask = Long.reverse(864691128455135232L);
        realtimeFailureIndex = Integer.reverse(805306368);
        realtimeFailureKey = Long.reverse(-5366090699585324475L);
        failureIndex = Integer.reverse(-1342177280);
        failureKey = Long.reverse(-5077860323433612731L);
        failureKeyMask = Long.reverse(864691128455135232L);
        runningWhenFailed = (0 >>> 91 | 0 << ~91 + 1) & ~0;
        runningWhenThrown = (0 >>> 9 | 0 << -9) & ~0;
        excludedPartIndex = Integer.reverse(1879048192);
        excludedPartKey = Long.reverse(-5077860323433612731L);
        excludedPartKeyMask = Long.reverse(864691128455135232L);
        // 33 mod 32 is 1, so 2 rotated right by 1 gives 1. Paths that lack the excluded text are
        // kept, while keepMatched is 0, so paths that contain it are dropped.
        keepUnmatched = 2 >>> 33 | 2 << ~33 + 1;
        keepMatched = 0 >>> 201 | 0 << -201;
        // -268435456 is 0xF0000000, which reverses to 15. Below, 96 mod 32 is 0, so the rotation
        // leaves 15. Both arrays therefore hold 15 slots, indices 0 to 14.
        decryptedCount = Integer.reverse(-268435456);
        encryptedCount = (15 >>> 96 | 15 << -96) & ~0;
        // Both arrays must exist before initStrings runs, because it writes straight into
        // encryptedStrings.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initStrings();
    }

    // Bootstrap for the string call sites; the target is the static method "a".
    private static Object createCallSite(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        // Wraps a's handle in a MutableCallSite. asType adapts it to the requested methodType, so
        // a mismatch fails here rather than at invocation. Any failure is rethrown with the site
        // name and type attached.
        try {
            return new MutableCallSite(lookup.findStatic(LoginDataBackup.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 1, 70), LoginDataBackup.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 1, 67) + name + StringDecoder7.B("", (byte) 1, 66) + methodType.toString(), e);
        }
    }

    /**
     * Returns the plain text for one index, decrypting it only on first use. The key is folded
     * with two fixed constants, laid out as 8 big-endian bytes for a DES key, and used with an
     * all-zero IV to decrypt the Base64-decoded entry.
     */
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        byte[] keyBytes;

        // Both XORs are applied to every incoming key before it is used, so callers pass the key
        // in its pre-fold form.
        key ^= 0x30L;
        key ^= 0x97ffd227980ab15dL;

        // Later calls for the same index skip the cipher work entirely. The cache is a plain array
        // with no locking.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;

            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 92, 66));
            }

            keyBytes = new byte[8];

            // Byte 0 is the top byte. The loop shifts each lower byte to the top and then down to
            // the bottom, so 0x0102030405060708L yields bytes 01 through 08 in order.
            keyBytes[0] = (byte) (key >>> 56);

            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }

            // The IV is eight zero bytes. The result therefore depends only on the folded key and
            // the ciphertext.
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // A bad key or corrupt entry surfaces as BadPaddingException or
            // IllegalBlockSizeException from doFinal, or IllegalArgumentException from the Base64
            // decoder.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Reports runningFlag. It is true from the start of backupDirectory until one of its exits
     * resets it.
     */
    public static boolean isRunning() {
        return runningFlag;
    }

    /**
     * Zips every non-excluded file under plugin.getFile() into a new archive inside the backup
     * folder, then tells the sender how it went. realtimeDate only chooses which success or
     * failure message pair is sent. A null sender makes the run silent apart from the error log.
     */
    public static void backupDirectory(PluginContext plugin, CommandSender3 sender, boolean realtimeDate) {
        DurationText durationText = new DurationText();
        // Archive name layout: framed duration with one text replaced, then a separator, then the
        // plain duration with another text replaced, then a suffix. This runs before the try, so
        // any failure here propagates with runningFlag unchanged.
        String formattedDuration = DurationFormatter.formatFramed(durationText, framedFlag != 0).replace(dateSearchText(dateSearchIndex & dateSearchMask, dateSearchKey), dateReplacementText(dateReplacementIndex, dateReplacementKey)) + separatorText(separatorIndex, separatorKey ^ separatorKeyMask) + DurationFormatter.formatPlain(durationText).replace(timeSearchText(timeSearchIndex & timeSearchMask, timeSearchKey), timeReplacementText(timeReplacementIndex, timeReplacementKey ^ timeReplacementKeyMask)) + nameSuffixText(suffixIndex & suffixMask, suffixKey);
        // runningOnStart is 1, so the flag becomes true only after the name is built.
        runningFlag = runningOnStart != 0;
        try {
            try {
                // The backup folder lives inside the very directory being walked below. The
                // exclusion filter decides whether its contents are backed up again.
                File backupFolder = new File(plugin.getFile(), folderNameText(folderIndex & folderMask, folderKey));
                // An existing folder is reused. Otherwise mkdirs must succeed, or the IOException
                // is handled by the catch below like any other failure.
                if (!backupFolder.exists() && !backupFolder.mkdirs()) {
                    throw new IOException(createErrorPrefixText(createErrorPrefixIndex, createErrorPrefixKey ^ createErrorPrefixKeyMask) + backupFolder + createErrorSuffixText(createErrorSuffixIndex, createErrorSuffixKey));
                }

                // A path is kept when the ternary yields true. With keepUnmatched 1 and
                // keepMatched 0, only paths whose string form lacks the excluded text survive.
                List<File> files = FileTree.listFilesRecursive(plugin.getFile()).stream().filter(path -> !path.toString().contains(excludedPartText(excludedPartIndex, excludedPartKey ^ excludedPartKeyMask)) ? (keepUnmatched & 1) != 0 : (keepMatched & 1) != 0).map(Path::toFile).collect(Collectors.toList());
                // With no files, no archive is written and no message is sent. The flag is reset
                // to 0 before returning.
                if (files.isEmpty()) {
                    runningFlag = runningWhenEmpty != 0;
                    return;
                }

                // The archive is written to the folder under the formatted name. An existing file
                // of the same name is handled by addFilesToZip.
                ArchiveStringUtil.addFilesToZip(files, new File(backupFolder, formattedDuration));

                // The completion sound and message go only to a non-null sender, after the zip has
                // finished.
                if (sender != null) {
                    LanguageMessages.playSoundFor(sender, SoundType.COMPLETE, soundVolume, soundPitch);
                    sender.sendMessage(realtimeDate ? realtimeSuccessText(realtimeSuccessIndex, realtimeSuccessKey) : successText(successIndex, successKey ^ successKeyMask));
                }
            } catch (Exception e) {
                // Any Exception from folder creation, listing or zipping is logged with its cause.
                // The same sender check then chooses the failure message.
                ErrorLogger.log(failureLogText(failureLogIndex, failureLogKey ^ failureLogKeyMask), e);
                if (sender != null) {
                    sender.sendMessage(realtimeDate ? realtimeFailureText(realtimeFailureIndex, realtimeFailureKey) : failureText(failureIndex, failureKey ^ failureKeyMask));
                }
                // Clears the flag and returns, so the Throwable handler and the final reset below
                // are not reached for handled exceptions.
                runningFlag = runningWhenFailed != 0;
                return;
            }
        } catch (Throwable e) {
            // Only Errors and other non-Exception throwables reach here. The flag is cleared
            // before rethrowing, so isRunning does not stay true.
            runningFlag = runningWhenThrown != 0;
            throw e;
        }
        // Reached only after a successful zip. The value 0 clears the flag.
        runningFlag = runningWhenDone != 0;
    }

    /**
     * Fills encryptedStrings with the 15 Base64 entries from StringDecoder7. Run once from the
     * static initializer, it turns any failure into an unchecked throw through rethrow.
     */
    private static void initStrings() {
        try {
            stringKeySeed = -6746940618677952099L;
            // The seed is folded with the same constant that a uses for its second XOR, and is
            // laid out into key bytes the same way.
            long keyLong = stringKeySeed ^ 0x97ffd227980ab15dL;

            Cipher localCipher = Cipher.getInstance(new String((new byte[]{}), StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String((new byte[]{}), StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyLong >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (keyLong << (i * 8) >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is all-zero as in a.
            localCipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            byte localByte = (byte) 1;

            for (int m = (short) 0; m < localByte; m = (short) (m + 1)) {
                switch (m) {
                    case 0:
                        // Slot numbers here are the indices that the static initializer assigns to
                        // each text.
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 0, 68);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 0, 65);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 0, 66);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 0, 69);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 0, 66);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 0, 69);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 0, 68);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 0, 69);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 0, 69);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 0, 68);
                        encryptedStrings[10] = StringDecoder7.C("", (byte) 0, 67);
                        encryptedStrings[11] = StringDecoder7.D("", (byte) 0, 68);
                        encryptedStrings[12] = StringDecoder7.D("", (byte) 0, 68);
                        encryptedStrings[13] = StringDecoder7.F("", (byte) 0, 70);
                        encryptedStrings[14] = StringDecoder7.A("", (byte) 0, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 0, 70);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 0, 68);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 0, 67);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 0, 67);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 0, 65);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 0, 66);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 0, 68);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 0, 69);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 0, 67);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 0, 69);
                        encryptedStrings[10] = StringDecoder7.C("", (byte) 0, 67);
                        encryptedStrings[11] = StringDecoder7.F("", (byte) 0, 70);
                        encryptedStrings[12] = StringDecoder7.C("", (byte) 0, 67);
                        encryptedStrings[13] = StringDecoder7.E("", (byte) 0, 69);
                        encryptedStrings[14] = StringDecoder7.D("", (byte) 0, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 0, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 0, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            // rethrow lets a checked exception leave a static initializer without being declared.
            // The JVM then reports it as ExceptionInInitializerError.
            throw rethrow(undeclared);
        }
    }

    /**
     * T is inferred as RuntimeException at the call site, so checked throwables pass without a
     * throws clause. The return type exists only so callers can write "throw rethrow(...)".
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Cell 0 holds the linked site for the text replaced in the framed duration. The first call
     * links it, and later calls reuse it or rethrow the cached LinkageError.
     */
    private static String dateSearchText(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) to String shape checked by linkSite. Any
            // throwable from the target passes through unchanged via pass.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 1 caches the bootstrap handle shared by every text accessor. Reflective failures are
     * converted to LinkageError so they can be cached and rethrown like link failures.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                // The lookup is by the given name with bootstrapType's signature, the same shape
                // as createCallSite.
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(LoginDataBackup.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Object(Lookup, String, MethodType), the shape that linkSite passes its three arguments in.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * (int, long) to String, the shape of a. linkSite compares each linked target against it.
     */
    private static MethodType stringSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 2 holds the text that replaces the search text in the framed duration.
     */
    private static String dateReplacementText(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 3 holds the separator placed between the framed and plain durations.
     */
    private static String separatorText(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 4 holds the text searched for in the plain duration.
     */
    private static String timeSearchText(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 5 holds its replacement in the plain duration.
     */
    private static String timeReplacementText(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 6 holds the suffix appended to the archive name.
     */
    private static String nameSuffixText(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 7 holds the backup folder name, relative to plugin.getFile().
     */
    private static String folderNameText(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 8 holds the text placed before the folder in the create-failure message.
     */
    private static String createErrorPrefixText(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 9 holds the text placed after the folder in that message.
     */
    private static String createErrorSuffixText(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 10 holds the text whose presence in a path drops that file from the backup.
     */
    private static String excludedPartText(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 11 holds the success message sent when realtimeDate is true.
     */
    private static String realtimeSuccessText(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 12 holds the success message sent when realtimeDate is false.
     */
    private static String successText(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12, CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 13 holds the log message passed to ErrorLogger with the caught exception.
     */
    private static String failureLogText(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13, CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 14 holds the failure message sent when realtimeDate is true.
     */
    private static String realtimeFailureText(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14, CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 15 holds the failure message sent when realtimeDate is false. It is the last of the 16
     * cells.
     */
    private static String failureText(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(15, CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // Caches each linked call site or bootstrap handle, or the error raised while linking it.
    private static final class CallSiteLinkage {
        /**
         * Sixteen slots, one per accessor cell 0 to 15. A null slot means that cell has not been
         * linked yet.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(16);
        final Object value;
        final LinkageError error;

        /**
         * Exactly one of the two fields is meaningful: value on success, error on failure.
         */
        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Only the first store for an index wins. A thread that loses a race gets the winner's
         * entry, so every caller sees the same site or error.
         */
        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        /**
         * A cached error is thrown again on each access, so a failed link fails the same way on
         * every later call.
         */
        Object get() {
            if (this.error != null) throw this.error;
            return this.value;
        }

        /**
         * Runs the bootstrap with (lookup, name, type) and accepts only a CallSite whose target
         * type equals that type argument. Checked throwables are wrapped in BootstrapMethodError,
         * while Errors pass through unchanged.
         */
        static Object linkSite(MethodHandle bootstrapMethodHandle, Object... bootstrapMethodArguments) {
            try {
                Object result = bootstrapMethodHandle.invokeWithArguments(bootstrapMethodArguments);

                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }

                // Index 2 is the expected MethodType. A site with another type would make the
                // later invokeExact fail, so the mismatch is rejected here.
                if (!((CallSite) result).getTarget().type().equals(bootstrapMethodArguments[2])) {
                    throw new WrongMethodTypeException();
                }

                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        /**
         * Requires a handle with at least two parameters and a Lookup first. The bootstrap result
         * is passed through identity on the class in argument 2, which casts it to that type.
         */
        static Object linkConstant(MethodHandle bootstrapMethodHandle, Object... bootstrapMethodArguments) {
            try {
                if (bootstrapMethodHandle.type().parameterCount() >= 2 && bootstrapMethodHandle.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) bootstrapMethodArguments[2]).invoke(bootstrapMethodHandle.invokeWithArguments(bootstrapMethodArguments));
                }
                throw new BootstrapMethodError();
            } catch (Error error) {
                throw error;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        /**
         * A cause that is already a LinkageError is reused as is. Otherwise the exception type
         * picks a matching error, starting from IncompatibleClassChangeError, and a later check
         * overrides an earlier one.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            // The cause is the exception's own cause when one exists, otherwise the exception
            // itself, so the error always carries a cause.
            error.initCause((e.getCause() == null) ? e : e.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as rethrow. It keeps a target's checked exceptions from being
         * wrapped when an accessor rethrows them.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }

    }

}
