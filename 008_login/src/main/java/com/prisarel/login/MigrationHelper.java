/*
 * Runs a one-off rewrite of a configuration file and records that it ran. apply asks the cache
 * whether a stored value exists, rewrites the file when the config has a key and the Floodgate
 * player prefix is empty, then saves a version and logs a message. Every text literal comes from a
 * string accessor. On first use the accessor links a MutableCallSite through bootstrapHandle and
 * bootstrap, and caches it in a Linkage cell. The call site's target decrypts Base64 ciphertext
 * from encrypted by index and caches the plaintext in decrypted, so the static initializer must
 * fill encrypted before any accessor runs.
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
 * All state is static; the class holds no instances and is used through apply alone.
 */
public class MigrationHelper {
    /**
     * Each string is addressed by an index plus a key. Some keys are stored as two halves, A and
     * B, that are XORed together at the call site before decryption.
     */
    private static long staticTextKeyB;
    private static int replaceTargetIndex;
    private static long writeErrorSuffixKeyA;
    private static long readErrorSuffixKeyA;
    /**
     * Plaintext cache indexed like encrypted; a slot stays null until a(int, long) first decrypts
     * that index.
     */
    private static String[] decrypted;
    private static int readErrorPrefixIndex;
    private static int replaceTargetMask;
    private static long readErrorPrefixKeyA;
    /**
     * Zero, so needsMigration returns false whenever a stored value exists.
     */
    private static int presentFlag;
    private static int linePrefixIndex;
    private static long lineSeparatorKey;
    private static int reloadFlag;
    private static int writeErrorPrefixIndex;
    private static int staticTextIndex;
    private static int encryptedCount;
    private static int splitDelimiterIndex;
    /**
     * Rotating zero by any amount gives zero, so the config key is read from slot 0. This
     * initializer runs before the static block because it appears earlier in the class.
     */
    private static int configKeyIndex = 0 >>> 57 | 0 << -57;
    private static long replaceTargetKey;
    private static long readErrorPrefixKeyB;
    private static int closeSlotOnError;
    private static int migrationVersion;
    private static long linePrefixKeyB;
    private static int lineSeparatorIndex;
    /**
     * Both close slots are zero, the only index a singleton list accepts; a nonzero slot would
     * make get throw IndexOutOfBoundsException instead of closing the reader.
     */
    private static int closeSlot;
    private static long doneMessageKeyB;
    private static int markerSeed;
    private static long splitDelimiterKey;
    private static long staticTextKeyA;
    private static long configKeyA = Long.reverse(-171270588024013153L);
    private static long readErrorSuffixKeyB;
    private static int absentFlag;
    private static final int MARKER;
    private static int writeErrorSuffixIndex;
    private static int doneMessageIndex;
    private static long failureMessageKeyB;
    private static int replacementIndex;
    private static long configKeyB = Long.reverse(864691128455135232L);
    private static int readErrorSuffixIndex;
    private static final String STATIC_TEXT;
    private static long linePrefixKeyA;
    private static long doneMessageKeyA;
    private static int failureMessageIndex;
    private static long writeErrorPrefixKeyB;
    private static long writeErrorSuffixKeyB;
    private static int decryptedCount;
    private static long writeErrorPrefixKeyA;
    private static long failureMessageKeyA;
    private static long seed;
    /**
     * Base64 ciphertexts filled by loadEncryptedStrings; a(int, long) decodes and decrypts the
     * slot given by the index.
     */
    private static String[] encrypted;
    private static long replacementKey;

    static {
        // Integer.reverse of MIN_VALUE moves the single top bit to bit 0, giving 1, so the saved
        // migration version is 1.
        migrationVersion = Integer.reverse(Integer.MIN_VALUE);
        doneMessageIndex = Integer.reverse(Integer.MIN_VALUE);
        doneMessageKeyA = Long.reverse(-171270588024013153L);
        doneMessageKeyB = Long.reverse(864691128455135232L);
        // The pattern x >>> n | x << -n is a 32-bit right rotation by n mod 32; the trailing & ~0
        // leaves the value unchanged.
        failureMessageIndex = (32768 >>> 174 | 32768 << ~174 + 1) & ~0;
        failureMessageKeyA = Long.reverse(-171270588024013153L);
        failureMessageKeyB = Long.reverse(864691128455135232L);
        // absentFlag is 1, so needsMigration reports true when the cache has no stored value.
        absentFlag = Integer.reverse(Integer.MIN_VALUE);
        presentFlag = 0 >>> 184 | 0 << -184;
        lineSeparatorIndex = (24576 >>> 141 | 24576 << -141) & ~0;
        lineSeparatorKey = Long.reverse(-1035961716479148385L);
        linePrefixIndex = Integer.reverse(536870912);
        linePrefixKeyA = Long.reverse(-171270588024013153L);
        linePrefixKeyB = Long.reverse(864691128455135232L);
        replaceTargetIndex = (335544320 >>> 250 | 335544320 << ~250 + 1) & ~0;
        // Reversing all-ones bits gives -1, so ANDing the replace-target index with this mask
        // keeps the index unchanged.
        replaceTargetMask = Integer.reverse(-1);
        replaceTargetKey = Long.reverse(-1035961716479148385L);
        replacementIndex = Integer.reverse(1610612736);
        replacementKey = Long.reverse(-1035961716479148385L);
        closeSlot = 0 >>> 157 | 0 << -157;
        closeSlotOnError = (0 >>> 211 | 0 << -211) & ~0;
        readErrorPrefixIndex = Integer.reverse(-536870912);
        readErrorPrefixKeyA = Long.reverse(-171270588024013153L);
        readErrorPrefixKeyB = Long.reverse(864691128455135232L);
        readErrorSuffixIndex = 2048 >>> 168 | 2048 << ~168 + 1;
        readErrorSuffixKeyA = Long.reverse(-171270588024013153L);
        readErrorSuffixKeyB = Long.reverse(864691128455135232L);
        splitDelimiterIndex = (73728 >>> 205 | 73728 << ~205 + 1) & ~0;
        splitDelimiterKey = Long.reverse(-1035961716479148385L);
        // 2 rotated right by 161 mod 32 = 1 gives 1, so reloadFlag is nonzero and
        // ConfigLoader.load receives true.
        reloadFlag = 2 >>> 161 | 2 << ~161 + 1;
        writeErrorPrefixIndex = (5242880 >>> 19 | 5242880 << ~19 + 1) & ~0;
        writeErrorPrefixKeyA = Long.reverse(-171270588024013153L);
        writeErrorPrefixKeyB = Long.reverse(864691128455135232L);
        writeErrorSuffixIndex = Integer.reverse(-805306368);
        writeErrorSuffixKeyA = Long.reverse(-171270588024013153L);
        writeErrorSuffixKeyB = Long.reverse(864691128455135232L);
        // Rotating 13 shifted left by 21 right by 245 mod 32 = 21 gives 13. The left part
        // overflows to zero, so both arrays get 13 slots, matching encrypted[0] to encrypted[12].
        decryptedCount = 27262976 >>> 245 | 27262976 << ~245 + 1;
        encryptedCount = 851968 >>> 112 | 851968 << ~112 + 1;
        markerSeed = (8 >>> 35 | 8 << ~35 + 1) & ~0;
        staticTextIndex = Integer.reverse(805306368);
        staticTextKeyA = Long.reverse(-171270588024013153L);
        staticTextKeyB = Long.reverse(864691128455135232L);
        // The arrays must exist before loadEncryptedStrings writes into encrypted, and STATIC_TEXT
        // must come last because decrypting it needs the filled slots.
        decrypted = new String[decryptedCount];
        encrypted = new String[encryptedCount];
        // A failure here is rethrown unchecked out of the static initializer, so the class fails
        // to initialize with ExceptionInInitializerError.
        loadEncryptedStrings();
        MARKER = markerSeed;
        STATIC_TEXT = staticText(staticTextIndex, staticTextKeyA ^ staticTextKeyB);
    }

    /**
     * Reads the session file in full, rewrites matching lines in memory, then deletes the file and
     * writes the new lines back. Read failures and write failures are wrapped in RuntimeExceptions
     * that name the file.
     */
    private static void rewriteConfigFile(DatabaseConnection connection) {
        File file = connection.getSession().getPath();
        StringBuilder builder = new StringBuilder();
        try {
            // keeps the IOException handler below valid for the compiler
            if (false) {
                throw (IOException) null;
            }
            // Nothing is written until the whole file has been read, so a read error leaves the
            // file on disk untouched.
            LineReader reader = TextFiles.openReader(file);
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    // The separator goes before every line except the first, so the joined text
                    // has no leading or trailing separator.
                    if (builder.length() > 0) {
                        builder.append(lineSeparator(lineSeparatorIndex, lineSeparatorKey));
                    }
                    // The prefix is tested against the trimmed line, but the replacement runs on
                    // the untrimmed line, so indentation is kept.
                    if (line.trim().startsWith(linePrefix(linePrefixIndex, linePrefixKeyA ^ linePrefixKeyB))) {
                        builder.append(line.replace(replaceTarget(replaceTargetIndex
                                & replaceTargetMask, replaceTargetKey), replacement(replacementIndex, replacementKey)));
                        continue;
                    }
                    builder.append(line);
                }
            } catch (Throwable error) {
                // Closes the reader on any throwable from the read loop and rethrows it unchanged.
                // The IOException handler below then wraps only IOExceptions.
                if (Collections.singletonList(reader).get(closeSlotOnError) != null) {
                    reader.close();
                }
                throw error;
            }
            // On the normal path the reader is closed once here, after the loop reaches end of
            // input.
            if (Collections.singletonList(reader).get(closeSlot) != null) {
                reader.close();
            }
        } catch (IOException error) {
            throw new RuntimeException(readErrorPrefix(readErrorPrefixIndex, readErrorPrefixKeyA ^ readErrorPrefixKeyB)
                    + file + readErrorSuffix(readErrorSuffixIndex, readErrorSuffixKeyA ^ readErrorSuffixKeyB), error);
        }
        try {
            // If delete returns false, the method returns without writing, flushing or reloading,
            // and no error is raised.
            if (file.delete()) {
                // String.split treats the delimiter as a regular expression and drops trailing
                // empty strings, so trailing empty lines are not written back.
                FileWriterUtil.writeLines(file,
                        builder.toString().split(splitDelimiter(splitDelimiterIndex, splitDelimiterKey)));
                // Flushes the session and then reloads the config, so the reload runs after the
                // rewritten file has been written.
                connection.getSession().flush();
                ConfigLoader.load(connection, reloadFlag != 0);
            }
            return;
        } catch (IOException error) {
            throw new RuntimeException(writeErrorPrefix(writeErrorPrefixIndex, writeErrorPrefixKeyA ^ writeErrorPrefixKeyB)
                    + file + writeErrorSuffix(writeErrorSuffixIndex, writeErrorSuffixKeyA ^ writeErrorSuffixKeyB), error);
        }
    }

    /**
     * Reads the stored value from the cache. With absentFlag 1 and presentFlag 0, it returns true
     * only when that value is null. IOException and SQLException propagate to apply.
     */
    private static boolean needsMigration(CallSiteStrings cache)
            throws IOException, SQLException {
        return cache.readStoredValue() == null ? (absentFlag & 1) != 0 : (presentFlag & 1) != 0;
    }

    /**
     * Builds a DES decryptor from the seed, then fills the encrypted slots. Because rounds is 1,
     * only case 0 runs, and it assigns all 13 slots from StringDecoder7 results.
     */
    private static void loadEncryptedStrings() {
        try {
            seed = -469260552814593601L;
            // The XOR with a fixed constant derives the 64-bit key that is split into the 8 DES
            // key bytes below.
            long key = seed ^ 0x9e69e9eef71e760fL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // The key is split big-endian: byte 0 is the top 8 bits. For index i, shifting left by
            // 8*i drops the higher bytes and >>> 56 keeps the next one.
            keyBytes[0] = (byte) (key >>> 56);
            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte) (key << index * 8 >>> 56);
            }
            // Uses decrypt mode with an all-zero 8-byte IV; a(int, long) builds its cipher the
            // same way for each string.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encrypted[0] = StringDecoder7.A("",
                                (byte) 4, 65);
                        encrypted[1] = StringDecoder7.D("",
                                (byte) 4, 68);
                        encrypted[2] = StringDecoder7.E("",
                                (byte) 4, 69);
                        encrypted[3] = StringDecoder7.B("",
                                (byte) 4, 66);
                        encrypted[4] = StringDecoder7.A("",
                                (byte) 4, 65);
                        encrypted[5] = StringDecoder7.D("",
                                (byte) 4, 68);
                        encrypted[6] = StringDecoder7.B("",
                                (byte) 4, 66);
                        encrypted[7] = StringDecoder7.F("",
                                (byte) 4, 70);
                        encrypted[8] = StringDecoder7.C("",
                                (byte) 4, 67);
                        encrypted[9] = StringDecoder7.C("",
                                (byte) 4, 67);
                        encrypted[10] = StringDecoder7.A("",
                                (byte) 4, 65);
                        encrypted[11] = StringDecoder7.B("",
                                (byte) 4, 66);
                        encrypted[12] = StringDecoder7.E("",
                                (byte) 4, 69);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.D("",
                                (byte) 4, 68);
                        encrypted[1] = StringDecoder7.E("",
                                (byte) 4, 69);
                        encrypted[2] = StringDecoder7.E("",
                                (byte) 4, 69);
                        encrypted[3] = StringDecoder7.B("",
                                (byte) 4, 66);
                        encrypted[4] = StringDecoder7.B("",
                                (byte) 4, 66);
                        encrypted[5] = StringDecoder7.F("",
                                (byte) 4, 70);
                        encrypted[6] = StringDecoder7.F("",
                                (byte) 4, 70);
                        encrypted[7] = StringDecoder7.A("",
                                (byte) 4, 65);
                        encrypted[8] = StringDecoder7.B("",
                                (byte) 4, 66);
                        encrypted[9] = StringDecoder7.C("",
                                (byte) 4, 67);
                        encrypted[10] = StringDecoder7.B("",
                                (byte) 4, 66);
                        encrypted[11] = StringDecoder7.D("",
                                (byte) 4, 68);
                        encrypted[12] = StringDecoder7.A("",
                                (byte) 4, 65);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.D("",
                                (byte) 4, 68);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.D("",
                                (byte) 4, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow lets checked exceptions leave without a throws clause; the throw keyword
            // only satisfies the compiler, since rethrow never returns.
            throw rethrow(thrown);
        }
    }

    /**
     * Runs the migration when the cache reports that it is needed.
     * <p>
     * Rewrites the configuration file when the configuration has the checked key and the Floodgate
     * player prefix is empty, stores the migration version and logs the result. Failures are reported.
     *
     * @param connection the connection whose configuration is migrated
     * @param cache      the cache used to check and store the migration status
     */
    public static void apply(DatabaseConnection connection, CallSiteStrings cache) {
        // Any throwable, including Errors, is caught and reported, so apply never throws to its
        // caller.
        try {
            if (!needsMigration(cache)) {
                return;
            }
            // The rewrite runs only when both checks pass: the config has the key, and the prefix
            // is non-null and empty. Otherwise the version is still saved.
            if (connection.getConfig().hasKey(configKey(configKeyIndex, configKeyA ^ configKeyB))) {
                String playerPrefix = FloodgateApi.getInstance().getPlayerPrefix();
                if (playerPrefix != null && playerPrefix.isEmpty()) {
                    rewriteConfigFile(connection);
                }
            }
            // Runs only when no earlier step threw, so a failed rewrite skips saveVersion and the
            // done message and goes to the failure report instead.
            cache.saveVersion(migrationVersion);
            ConsoleLog.info(doneMessage(doneMessageIndex, doneMessageKeyA ^ doneMessageKeyB));
        } catch (Throwable error) {
            ErrorReporter.report(failureMessage(failureMessageIndex, failureMessageKeyA ^ failureMessageKeyB), error);
        }
    }

    /**
     * Returns the plaintext for an index and decrypts it at most once per slot. The passed key is
     * XORed with 0x30 and a constant, split big-endian into 8 DES key bytes, and used with a zero
     * IV. The Base64-decoded ciphertext is then decrypted as UTF-8. Failing to obtain the cipher
     * or key factory throws a RuntimeException.
     */
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long cipherKey = key ^ 0x30L ^ 0x9e69e9eef71e760fL;
        // The null check makes decrypted a lazy cache. Two threads may both decrypt the same slot,
        // but they store the same result.
        if (decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("",
                        (byte) 9, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (cipherKey >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (cipherKey << position * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])),
                    StandardCharsets.UTF_8);
        }
        return decrypted[index];
    }

    /**
     * Looks up a static method of this class whose name comes from a one-byte array and whose
     * descriptor is produced by StringDecoder7. It adapts the handle to the requested type with
     * asType and wraps it in a MutableCallSite. Lookup failures are rethrown with the name and
     * type in the message.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(MigrationHelper.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("",
                    (byte) 113, 65),
                    MigrationHelper.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("",
                    (byte) 113, 69) + name + StringDecoder7.E("", (byte) 113, 69)
                    + type.toString(), e);
        }
    }

    /**
     * The cast to T is unchecked and erased, so the original throwable is thrown as is; the
     * RuntimeException return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Each string call site links lazily through the bootstrap handle and decrypts its string with a(int, long).
    private static String staticText(int p0, long p1) {
        // Cell 0 belongs to staticText; every accessor owns one fixed cell, 0 and 2 to 13, and
        // cell 1 holds the bootstrap handle.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // Links a call site of type (int, long) to String. A LinkageError during linking
                // is cached too, so every later call rethrows the same error instead of relinking.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) to String type; site has already checked
            // that the target has this type.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Resolves and caches, in cell 1, a static method handle with the (Lookup, String, MethodType)
     * to Object signature that bootstrap declares. A reflective failure is converted to the
     * matching LinkageError and cached.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(MigrationHelper.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Type shared by every string accessor: an int index and a long key, returning String.
     */
    private static MethodType stringSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String lineSeparator(int p0, long p1) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linePrefix(int p0, long p1) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String replaceTarget(int p0, long p1) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String replacement(int p0, long p1) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String readErrorPrefix(int p0, long p1) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String readErrorSuffix(int p0, long p1) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String splitDelimiter(int p0, long p1) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String writeErrorPrefix(int p0, long p1) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String writeErrorSuffix(int p0, long p1) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String configKey(int p0, long p1) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String doneMessage(int p0, long p1) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String failureMessage(int p0, long p1) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Holds the one-time outcome of a link step, either a value or a LinkageError, in one of 14
     * cells shared by all accessors.
     */
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(14);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps only the first result per cell. A thread that loses the race
            // returns the winner's entry read back from the cell, so all callers see one outcome.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the cached error when linking failed; otherwise returns the linked value, which
         * may be null only if linking produced null.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with the lookup, name and type. It then checks that the result is a
         * CallSite whose target type equals the requested type, arguments[2]. Errors pass through
         * unchanged; any other throwable becomes a BootstrapMethodError.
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

        /**
         * Requires a bootstrap whose first of at least two parameters is a Lookup. It invokes the
         * bootstrap and casts the result through an identity handle on the class in arguments[2].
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
         * Maps a reflective exception to a LinkageError and reuses a LinkageError cause directly.
         * Otherwise the later checks override the default IncompatibleClassChangeError, for
         * example NoSuchMethodException becomes NoSuchMethodError.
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
            // The cause is the original exception's cause when present, else the exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Works the same as rethrow: the original throwable escapes unchecked, and callers write
         * throw before the call only for the compiler.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
