/*
 * Builds a zip archive of a plugin's data folder on request, reports progress to an optional
 * command sender, and gets its messages, folder name and file-name pieces from strings that are
 * decrypted on first use. createLogArchive uses a static flag so only one archive is built at a
 * time. It then creates the reports folder, names the archive from DurationParts values, zips the
 * data folder's entries except the reports folder, and clears the flag in a finally block. Each
 * text lookup goes through a wrapper that links a call site once, caches it in CallSiteLinkage,
 * and invokes the decrypting method a with a slot index and a key. The static initializer fills
 * the encrypted slots before any lookup can run.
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LogArchiveUtil {

    private static final AtomicBoolean running = new AtomicBoolean(false);

    /**
     * Returns the new archive, or null in three cases: another build is running, the data folder
     * has nothing to pack, or any step throws. When sender is null, no messages or sounds are
     * sent. The legacy flag only chooses which variant of each message goes out.
     */
    public static File createLogArchive(PluginHost plugin, @Nullable CommandSource sender, boolean legacy) {
        // getAndSet checks and claims the flag in one atomic step, so when two threads call at
        // once exactly one sees false and goes on. The thread turned away returns without
        // resetting the flag, because the flag belongs to the call that set it.
        if (running.getAndSet(true)) {
            // The busy notice goes only to the caller that was turned away. The empty argument
            // arrays here and below mean each message is sent with no format values.
            if (sender != null) Messages.sendFormatted(
                    sender,
                    legacy ? legacyBusyMessage(INDEX_LEGACY_BUSY, PRIMARY_KEY) : busyMessage(INDEX_BUSY, SECONDARY_KEY),
                    new Object[]{}
            );
            return null;
        }

        if (sender != null) Messages.sendFormatted(
                sender,
                legacy ? legacyStartMessage(INDEX_LEGACY_START, PRIMARY_KEY) : startMessage(INDEX_START, PRIMARY_KEY),
                new Object[]{}
        );

        // Stays null until a name is chosen, and is returned only when the whole run succeeds.
        File archive = null;
        try {
            DurationParts durationParts = new DurationParts();
            // Reports are kept in a subfolder of the data folder, which is created on first use. A
            // failed mkdirs becomes an IOException that the catch below handles, so the caller
            // gets null and the failure message.
            File folder = new File(plugin.getDataFolder(), reportsFolderName(INDEX_REPORTS_FOLDER, SECONDARY_KEY));
            if (!folder.exists()) {
                if (!folder.mkdirs()) throw new IOException(folderErrorPrefix(INDEX_FOLDER_ERROR_PREFIX, SECONDARY_KEY) + folder + folderErrorSuffix(INDEX_FOLDER_ERROR_SUFFIX, PRIMARY_KEY));
            }

            // The base name is the formatted pattern filled with months, weeks and days from a
            // fresh DurationParts, then a separator, the hours, a second separator and the
            // minutes. It is used both for the file name and for the name passed to
            // FileUtil.uniqueFile.
            StringBuilder baseName = new StringBuilder();
            baseName.append(String.format(archiveNamePattern(INDEX_NAME_PATTERN, PRIMARY_KEY),
                    durationParts.getPatternMonths(), durationParts.getPatternWeeks(), durationParts.getPatternDays()))
                    .append(firstNameSeparator(INDEX_FIRST_SEPARATOR, SECONDARY_KEY))
                    .append(durationParts.getPatternHours())
                    .append(secondNameSeparator(INDEX_SECOND_SEPARATOR, SECONDARY_KEY))
                    .append(durationParts.getPatternMinutes());

            // The candidate is baseName plus the file suffix inside the reports folder. Whatever
            // uniqueFile returns is the file that compression writes and this method returns.
            archive = FileUtil.uniqueFile(
                    new File(folder, baseName + archiveFileSuffix(INDEX_FILE_SUFFIX, SECONDARY_KEY)),
                    baseName + archiveNameSuffix(INDEX_NAME_SUFFIX, SECONDARY_KEY));

            File pluginFolder = plugin.getDataFolder();

            // listFiles returns null when the data folder can't be read as a directory.
            // requireNonNull turns that into a NullPointerException, which the catch reports as an
            // ordinary failure. The reports folder is filtered out so the new archive and earlier
            // ones are not packed into it.
            List<File> files = Arrays.stream(Objects.requireNonNull(pluginFolder.listFiles()))
                    .filter(file -> !file.equals(folder))
                    .collect(Collectors.toList());

            // With nothing to pack, the method returns null and sends neither a success nor a
            // failure message. The finally block still clears the running flag.
            if (files.isEmpty()) {
                return null;
            }

            // Any exception from compression skips the success notice and goes straight to the
            // catch.
            ZipCryptoUtil.compressFiles(files, archive);

            // The sound and the done message are sent only after compression returns normally.
            if (sender != null) {
                Messages.playSound(sender, NoticeType.SUCCESS, 15.0f, 3.0f);
                Messages.sendFormatted(sender, legacy ? legacyDoneMessage(INDEX_LEGACY_DONE, PRIMARY_KEY) : doneMessage(INDEX_DONE, SECONDARY_KEY), new Object[]{});
            }
        } catch (Exception e) {
            // Every failure is logged with its exception, the sender is told, and null is
            // returned. Callers therefore see null for busy, empty and failed runs alike.
            Logger.log(failureLogMessage(INDEX_FAILURE_LOG, SECONDARY_KEY), e, new Object[] {});
            if (sender != null) Messages.sendFormatted(sender, legacy ? legacyFailureMessage(INDEX_LEGACY_FAILURE, SECONDARY_KEY) : failureMessage(INDEX_FAILURE, SECONDARY_KEY), new Object[]{});
            return null;
        } finally {
            // Runs on every exit from the try, including the early null returns, so a later call
            // can build again.
            running.set(false);
        }
        return archive;
    }

    /**
     * Cache of plain strings by slot index. A slot stays null until a decrypts it.
     */
    private static String[] decryptedStrings;
    /**
     * Base64 cipher text for each slot, written once by initEncryptedStrings.
     */
    private static String[] encryptedStrings;
    /**
     * Set in initEncryptedStrings, where it is XORed with KEY_LOG_ARCHIVE_STRING to form that
     * method's key.
     */
    private static long cipherSeed;
    /**
     * Slot indexes into both string arrays. Each call in createLogArchive pairs one of them with
     * one of the two keys, and a decrypts that slot with that key, so each pairing must stay as
     * written.
     */
    private static final int INDEX_LEGACY_BUSY = 0;
    private static final int INDEX_BUSY = 1;
    private static final int INDEX_LEGACY_START = 2;
    private static final int INDEX_START = 3;
    private static final int INDEX_REPORTS_FOLDER = 4;
    private static final int INDEX_FOLDER_ERROR_PREFIX = 5;
    private static final int INDEX_FOLDER_ERROR_SUFFIX = 6;
    private static final int INDEX_NAME_PATTERN = 7;
    private static final int INDEX_FIRST_SEPARATOR = 8;
    private static final int INDEX_SECOND_SEPARATOR = 9;
    private static final int INDEX_FILE_SUFFIX = 10;
    private static final int INDEX_NAME_SUFFIX = 11;
    private static final int INDEX_LEGACY_DONE = 12;
    private static final int INDEX_DONE = 13;
    private static final int INDEX_FAILURE_LOG = 14;
    private static final int INDEX_LEGACY_FAILURE = 15;
    private static final int INDEX_FAILURE = 16;
    /**
     * Length of both string arrays. It must stay one more than the highest slot index, 16.
     */
    private static final int LOG_ARCHIVE_STRING_COUNT = 17;

    /**
     * Computed with Long.reverse when the class initializes, so it is not a compile-time constant.
     * Every lookup passes this key or SECONDARY_KEY, and a mixes it into the DES key. Giving a
     * call site the other key decrypts that slot with the wrong key, which throws or yields wrong
     * text.
     */
    private static final long PRIMARY_KEY = Long.reverse(-8785273891617290458L);
    /**
     * Combines two bit-reversed values with XOR.
     */
    private static final long SECONDARY_KEY = Long.reverse(3320401906754602790L) ^ Long.reverse(-6341068275337658368L);

    /**
     * Called once, from the static initializer after both arrays exist, and writes every encrypted
     * slot before any lookup can read it. Any failure makes class initialization fail.
     */
    private static void initEncryptedStrings() {
        try {
            cipherSeed = 7269590196548937844L;
            // XORs the seed with the class key to form this method's 64-bit key.
            long key = cipherSeed ^ KEY_LOG_ARCHIVE_STRING;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // Splits the long into eight bytes, most significant first. Shifting left by 8·i drops
            // the higher bytes and the unsigned shift by 56 keeps the next one, so
            // 0x0102030405060708 becomes the bytes 01 through 08. For i = 1, key << 8 is
            // 0x0203040506070800 and >>> 56 leaves 0x02.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i=1; i<8; i++) {
                keyBytes[i] = (byte) (key << (i*8) >>> 56);
            }
            // DESKeySpec takes the first eight bytes of the array as the key material.
            SecretKey cipherKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, cipherKey, iv);

            // Only the first stage runs; the other cases are never reached
            int stages = 1;
            for (int stage = 0; stage < stages; stage++) {
                switch (stage) {
                    case 0:
                        // Each of the 17 slots, 0 through 16, receives its stored text in this
                        // case, so any slot that a lookup can request is filled.
                        encryptedStrings[INDEX_LEGACY_BUSY] = StringDecoder7.B("", (byte) 1, 66);
                        encryptedStrings[INDEX_BUSY] = StringDecoder7.A("", (byte) 1, 65);
                        encryptedStrings[INDEX_LEGACY_START] = StringDecoder7.B("", (byte) 1, 66);
                        encryptedStrings[INDEX_START] = StringDecoder7.E("", (byte) 1, 69);
                        encryptedStrings[INDEX_REPORTS_FOLDER] = StringDecoder7.E("", (byte) 1, 69);
                        encryptedStrings[INDEX_FOLDER_ERROR_PREFIX] = StringDecoder7.C("", (byte) 1, 67);
                        encryptedStrings[INDEX_FOLDER_ERROR_SUFFIX] = StringDecoder7.F("", (byte) 1, 70);
                        encryptedStrings[INDEX_NAME_PATTERN] = StringDecoder7.E("", (byte) 1, 69);
                        encryptedStrings[INDEX_FIRST_SEPARATOR] = StringDecoder7.B("", (byte) 1, 66);
                        encryptedStrings[INDEX_SECOND_SEPARATOR] = StringDecoder7.E("", (byte) 1, 69);
                        encryptedStrings[INDEX_FILE_SUFFIX] = StringDecoder7.E("", (byte) 1, 69);
                        encryptedStrings[INDEX_NAME_SUFFIX] = StringDecoder7.D("", (byte) 1, 68);
                        encryptedStrings[INDEX_LEGACY_DONE] = StringDecoder7.A("", (byte) 1, 65);
                        encryptedStrings[INDEX_DONE] = StringDecoder7.A("", (byte) 1, 65);
                        encryptedStrings[INDEX_FAILURE_LOG] = StringDecoder7.E("", (byte) 1, 69);
                        encryptedStrings[INDEX_LEGACY_FAILURE] = StringDecoder7.C("", (byte) 1, 67);
                        encryptedStrings[INDEX_FAILURE] = StringDecoder7.E("", (byte) 1, 69);
                        break;
                    case 1:
                        encryptedStrings[INDEX_LEGACY_BUSY] = StringDecoder7.A("", (byte) 1, 65);
                        encryptedStrings[INDEX_BUSY] = StringDecoder7.A("", (byte) 1, 65);
                        encryptedStrings[INDEX_LEGACY_START] = StringDecoder7.D("", (byte) 1, 68);
                        encryptedStrings[INDEX_START] = StringDecoder7.E("", (byte) 1, 69);
                        encryptedStrings[INDEX_REPORTS_FOLDER] = StringDecoder7.C("", (byte) 1, 67);
                        encryptedStrings[INDEX_FOLDER_ERROR_PREFIX] = StringDecoder7.D("", (byte) 1, 68);
                        encryptedStrings[INDEX_FOLDER_ERROR_SUFFIX] = StringDecoder7.D("", (byte) 1, 68);
                        encryptedStrings[INDEX_NAME_PATTERN] = StringDecoder7.B("", (byte) 1, 66);
                        encryptedStrings[INDEX_FIRST_SEPARATOR] = StringDecoder7.E("", (byte) 1, 69);
                        encryptedStrings[INDEX_SECOND_SEPARATOR] = StringDecoder7.B("", (byte) 1, 66);
                        encryptedStrings[INDEX_FILE_SUFFIX] = StringDecoder7.D("", (byte) 1, 68);
                        encryptedStrings[INDEX_NAME_SUFFIX] = StringDecoder7.E("", (byte) 1, 69);
                        encryptedStrings[INDEX_LEGACY_DONE] = StringDecoder7.B("", (byte) 1, 66);
                        encryptedStrings[INDEX_DONE] = StringDecoder7.E("", (byte) 1, 69);
                        encryptedStrings[INDEX_FAILURE_LOG] = StringDecoder7.D("", (byte) 1, 68);
                        encryptedStrings[INDEX_LEGACY_FAILURE] = StringDecoder7.B("", (byte) 1, 66);
                        encryptedStrings[INDEX_FAILURE] = StringDecoder7.B("", (byte) 1, 66);
                        break;
                    case 2:
                        encryptedStrings[INDEX_LEGACY_BUSY] = StringDecoder7.C("", (byte) 1, 67);
                        break;
                    case 4:
                        encryptedStrings[INDEX_LEGACY_BUSY] = StringDecoder7.C("", (byte) 1, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // The failure is rethrown unchanged, even when it is checked. In a static initializer
            // the JVM wraps any non-Error throwable in an ExceptionInInitializerError, and the
            // class can't be used afterwards.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Rethrows any Throwable without declaring it: the cast to T is erased, so the compiler treats
     * the throw as unchecked. The RuntimeException return type lets callers write throw
     * sneakyThrow(x) so the compiler sees that the path ends. The method never actually returns.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Mixed both into the initializer's key and into every per-lookup key in a.
     */
    private static final long KEY_LOG_ARCHIVE_STRING = 0xdd333f312df6a8eL;

    static {
        // The arrays must exist before initEncryptedStrings writes into them. Static initializers
        // run in source order, so this runs after the key fields above.
        decryptedStrings = new String[LOG_ARCHIVE_STRING_COUNT];
        encryptedStrings = new String[LOG_ARCHIVE_STRING_COUNT];
        initEncryptedStrings();
    }

    /**
     * Decrypts and caches the string for one slot. The DES key is stateKey XOR a fixed value XOR
     * the class key, split into bytes as in initEncryptedStrings. The slot's Base64 text is
     * decoded, decrypted and read as UTF-8. Once a slot is cached, later calls with that index
     * return it without using stateKey.
     */
    private static String a(int index, long stateKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keyText = stateKey ^ 0x15L ^ KEY_LOG_ARCHIVE_STRING;
        // Checking the cache before building a cipher means only the first lookup of each slot
        // does the decryption.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failure to get the cipher or the key factory becomes an unchecked exception. The
                // key and padding exceptions from the steps below are declared instead.
                throw new RuntimeException(StringDecoder7.F("", (byte) 72, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyText >>> 56);
            for (int i=1; i<8; i++) {
                keyBytes[i] = (byte) (keyText << (i*8) >>> 56);
            }
            SecretKey cipherKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, cipherKey, iv);
            // If decryption throws, nothing is cached and the next call for that index tries
            // again.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    // Links a call site to the static method "a" of this class
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The found handle is adapted with asType to the type the call site asks for and
            // wrapped in a MutableCallSite. A bad descriptor or a missing method becomes a
            // RuntimeException whose message includes the requested name and type. The parameters
            // match bootstrapType.
            return new MutableCallSite(lookup.findStatic(LogArchiveUtil.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 14, 68), LogArchiveUtil.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 14, 70) + name + StringDecoder7.B("", (byte) 14, 66) + type.toString(), e);
        }
    }

    /**
     * Links its call site on first use and keeps it in cell 0. Later calls reuse the cached site
     * or rethrow the cached linkage error. The target is invoked with invokeExact, so the
     * arguments must be exactly an int and a long and the result must be cast to String, which
     * matches decryptType.
     */
    private static String legacyBusyMessage(int index, long stateKey) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // Exceptions from the target, including checked ones such as a cipher error from a,
            // are rethrown unchanged through pass.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, stateKey);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Finds the bootstrap method once and caches it in cell 1, which no string wrapper uses. A
     * reflective failure is turned into the matching LinkageError and cached, so every later call
     * rethrows it without retrying.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(LogArchiveUtil.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * (Lookup, String, MethodType) returning Object: the shape the bootstrap method must have, and
     * the order of the arguments that the wrappers pass to site.
     */
    private static MethodType bootstrapType() { Class<?>[] parameterTypes = {MethodHandles.Lookup.class, String.class, MethodType.class}; return MethodType.methodType(Object.class, parameterTypes); }
    /**
     * (int, long) returning String: the exact type every wrapper invokes, and the type site checks
     * each new target against.
     */
    private static MethodType decryptType() { Class<?>[] parameterTypes = {int.class, long.class}; return MethodType.methodType(String.class, parameterTypes); }

    /**
     * Follows the same scheme as legacyBusyMessage, with its own cell 2. The wrappers below differ
     * only in their cell number.
     */
    private static String busyMessage(int index, long stateKey) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, stateKey);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String legacyStartMessage(int index, long stateKey) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, stateKey);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String startMessage(int index, long stateKey) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, stateKey);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String reportsFolderName(int index, long stateKey) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, stateKey);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String folderErrorPrefix(int index, long stateKey) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, stateKey);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String folderErrorSuffix(int index, long stateKey) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, stateKey);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String archiveNamePattern(int index, long stateKey) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, stateKey);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String secondNameSeparator(int index, long stateKey) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, stateKey);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Uses cell 10, while secondNameSeparator uses cell 9. Cell numbers only need to be distinct
     * for each wrapper; they don't have to follow slot order.
     */
    private static String firstNameSeparator(int index, long stateKey) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, stateKey);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String archiveFileSuffix(int index, long stateKey) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, stateKey);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String archiveNameSuffix(int index, long stateKey) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, stateKey);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String legacyDoneMessage(int index, long stateKey) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, stateKey);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String doneMessage(int index, long stateKey) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, stateKey);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String failureLogMessage(int index, long stateKey) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, stateKey);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String legacyFailureMessage(int index, long stateKey) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, stateKey);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Uses cell 17, the last of the 18 cells that CallSiteLinkage allocates, so a further wrapper
     * would need a larger array.
     */
    private static String failureMessage(int index, long stateKey) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, stateKey);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // Caches each resolved call site or its linkage error once per cell
    private static final class CallSiteLinkage {
        /**
         * One cell per linked item, numbered 0 to 17. Cell 1 holds the bootstrap handle and the
         * other cells hold the call sites of the string wrappers. Entries are written once and
         * never cleared.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(18);
        /**
         * get returns value only when error is null, so a stored error hides any value.
         */
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps only the first result stored in a cell. A thread that loses a race
         * discards its own object and returns the stored one, so all callers share one site or one
         * error.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * A cached error is thrown again on every call, so a failed link is never retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap handle with args in the order lookup, name, type. The result is
         * accepted only if it is a CallSite whose target has exactly that type. Errors pass
         * through as they are, and any other throwable becomes a BootstrapMethodError, which the
         * wrappers catch as a LinkageError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the requested MethodType. Checking it here makes a mismatch fail when
                // the site is linked rather than later at invokeExact.
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective failure to a matching linkage error. A LinkageError cause is returned
         * as it is. Otherwise the exception's class selects IllegalAccessError, NoSuchMethodError
         * or NoSuchFieldError, with IncompatibleClassChangeError as the fallback, and the original
         * cause is attached, or the exception itself when it has no cause.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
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
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        /**
         * Performs the same unchecked rethrow as sneakyThrow and never returns.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
