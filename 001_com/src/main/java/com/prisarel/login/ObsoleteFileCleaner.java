/*
 * Provides housekeeping that deletes files older than thirty days from a directory tree, and
 * deletes other jars in a directory whose embedded YAML descriptor declares the same name as the
 * running instance. Every log text, descriptor entry name, file suffix and field name is fetched
 * by table index through a stringSite method. On first use, each stringSite method builds and
 * caches a call site whose target decrypts one Base64 entry of a twelve-slot string table, then
 * caches the plain text. The static initializer must first compute the indices, allocate both
 * tables and fill the encoded one, and only then create the YAML loader.
 */
package com.prisarel.login;

import com.prisarel.login.lib.snakeyaml.LoaderOptions;
import com.prisarel.login.lib.snakeyaml.Yaml;
import com.prisarel.login.lib.snakeyaml.constructor.Constructor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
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
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ObsoleteFileCleaner {

    /**
     * Shared YAML parser used by readYamlFromJar; it is created last in the static initializer.
     */
    private static final Yaml yamlLoader;
    /**
     * Age limit for deleteIfExpired: 30 days is 30 × 86,400,000 = 2,592,000,000 milliseconds.
     */
    private static final long maxFileAgeMillis = TimeUnit.DAYS.toMillis(30);
    /**
     * Lazily filled plain-text cache, one slot per table index; a slot stays null until a decrypts
     * it.
     */
    private static String[] decryptedStrings;
    /**
     * Base64 ciphertexts filled by initStringTable; a reads them by the same index as
     * decryptedStrings.
     */
    private static String[] encodedStrings;
    private static long stringKeySeed;
    /**
     * Each Id field is an index into the string tables, and each Key field, XORed with its Mask
     * where one exists, is the long passed along with that index to a stringSite method.
     */
    private static int deletingPrefixId;
    private static long deletingPrefixKey;
    private static int deletingSuffixId;
    private static long deletingSuffixKey;
    private static long deletingSuffixMask;
    private static int primaryEntryId;
    private static long primaryEntryKey;
    private static long primaryEntryMask;
    private static int secondaryEntryId;
    private static long secondaryEntryKey;
    private static long secondaryEntryMask;
    private static int fileSuffixId;
    private static long fileSuffixKey;
    private static long fileSuffixMask;
    private static int nameFieldId;
    private static long nameFieldKey;
    private static long nameFieldMask;
    private static int deleteFailedPrefixId;
    private static long deleteFailedPrefixKey;
    private static long deleteFailedPrefixMask;
    private static int deleteFailedSuffixId;
    private static long deleteFailedSuffixKey;
    private static long deleteFailedSuffixMask;
    private static int readErrorPrefixId;
    private static long readErrorPrefixKey;
    private static long readErrorPrefixMask;
    private static int readErrorMiddleId;
    private static int readErrorMiddleIdMask;
    private static long readErrorMiddleKey;
    private static int readErrorSuffixId;
    private static long readErrorSuffixKey;
    private static int scanErrorId;
    private static long scanErrorKey;
    private static long scanErrorMask;
    /**
     * Sizes of the two tables; both work out to 12 in the static initializer, matching slots 0
     * through 11 filled by initStringTable.
     */
    private static int decryptedCount;
    private static int encodedCount;

    static {
        // Order matters here: the ids and sizes must be set before the arrays are allocated, and
        // the arrays must exist before initStringTable writes into them.
        deletingPrefixId = Integer.reverse(0);
        deletingPrefixKey = Long.reverse(-4882553828125501161L);
        // Int shifts use only the low five bits of the distance, so 68 acts as 4 and -68 as 28: 16
        // >>> 4 is 1 and 16 << 28 overflows to 0, giving index 1. The other ids, traced the same
        // way or through Integer.reverse, give the distinct indices 0 to 11.
        deletingSuffixId = (16 >>> 68 | 16 << -68) & ~0;
        deletingSuffixKey = Long.reverse(737938506832877847L);
        deletingSuffixMask = Long.reverse(-5332261958806667264L);
        // Integer.reverse moves bit 30 to bit 1, so 1073741824 (2^30) becomes index 2.
        primaryEntryId = Integer.reverse(1073741824);
        primaryEntryKey = Long.reverse(737938506832877847L);
        primaryEntryMask = Long.reverse(-5332261958806667264L);
        secondaryEntryId = 96 >>> 69 | 96 << -69;
        secondaryEntryKey = Long.reverse(737938506832877847L);
        secondaryEntryMask = Long.reverse(-5332261958806667264L);
        fileSuffixId = Integer.reverse(536870912);
        fileSuffixKey = Long.reverse(737938506832877847L);
        fileSuffixMask = Long.reverse(-5332261958806667264L);
        nameFieldId = Integer.reverse(-1610612736);
        nameFieldKey = Long.reverse(737938506832877847L);
        nameFieldMask = Long.reverse(-5332261958806667264L);
        deleteFailedPrefixId = 100663296 >>> 248 | 100663296 << -248;
        deleteFailedPrefixKey = Long.reverse(737938506832877847L);
        deleteFailedPrefixMask = Long.reverse(-5332261958806667264L);
        deleteFailedSuffixId = 3670016 >>> 115 | 3670016 << (~115 + 1);
        deleteFailedSuffixKey = Long.reverse(737938506832877847L);
        deleteFailedSuffixMask = Long.reverse(-5332261958806667264L);
        readErrorPrefixId = Integer.reverse(268435456);
        readErrorPrefixKey = Long.reverse(737938506832877847L);
        readErrorPrefixMask = Long.reverse(-5332261958806667264L);
        // The mask is Integer.reverse(-1), which is all ones, so the AND in removeStaleCopies
        // leaves index 9 unchanged.
        readErrorMiddleId = (1179648 >>> 49 | 1179648 << (~49 + 1)) & ~0;
        readErrorMiddleIdMask = Integer.reverse(-1);
        readErrorMiddleKey = Long.reverse(-4882553828125501161L);
        // -1610612736 has only bits 31 and 29 set; 156 acts as 28, so the right shift gives 10 and
        // the left shift by 4 drops every set bit, giving index 10.
        readErrorSuffixId = (-1610612736 >>> 156 | -1610612736 << (~156 + 1)) & ~0;
        readErrorSuffixKey = Long.reverse(-4882553828125501161L);
        scanErrorId = Integer.reverse(-805306368);
        scanErrorKey = Long.reverse(737938506832877847L);
        scanErrorMask = Long.reverse(-5332261958806667264L);
        // 6291456 is 6 × 2^20; the right shift by 51 acts as 19 and gives 12, while the left shift
        // by 13 pushes every set bit past bit 31 and gives 0, so the count is 12. encodedCount
        // comes to 12 the same way, from 3 × 2^16 shifted right by 14.
        decryptedCount = (6291456 >>> 51 | 6291456 << -51) & ~0;
        encodedCount = 196608 >>> 238 | 196608 << -238;
        decryptedStrings = new String[decryptedCount];
        encodedStrings = new String[encodedCount];
        // Must run after both arrays exist; otherwise the writes to encodedStrings would hit a
        // null array.
        initStringTable();
        yamlLoader = new Yaml(new Constructor(new LoaderOptions()));
    }

    // Looked up by the name "a" from findCallSite; decrypts and caches one entry of the string table.
    private static String a(int index, long profile0) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Mixes a fixed value and a constant into the caller's long before key bytes are taken, so
        // the key argument passed by a site is not itself the cipher key.
        long entropy = (long) 109;
        profile0 ^= entropy ^ 0x451611070b346325l;
        // Decryption runs once per index; later calls return the cached text without touching the
        // cipher.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Any failure to obtain the cipher or the key factory is turned into an unchecked
                // RuntimeException.
                throw new RuntimeException(StringDecoder7.D("", (byte) 93, 68));
            }

            // Splits profile0 into 8 key bytes, most significant first; for example
            // 0x0102030405060708 yields {1, 2, 3, 4, 5, 6, 7, 8}. The left shift clears the higher
            // bytes and >>> 56 keeps the one below them.
            byte[] key = new byte[8];
            int i;
            key[0] = (byte) (profile0 >>> 56);
            for (i = 1; i < 8; ++i) {
                key[i] = (byte) (profile0 << i * 8 >>> 56);
            }

            // Decrypts with an all-zero 8-byte IV, so the same index and key always give the same
            // text.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored entry, decrypts it, reads the bytes as UTF-8 and caches
            // the result.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedStrings[index];
    }

    /**
     * Walks one directory level and hands each child to deleteIfExpired, which calls back here for
     * subdirectories; together the two methods recurse through the whole tree.
     */
    private static void cleanDirectory(DispatchHost<?> instance, File directory) throws IOException {
        File[] files = directory.listFiles();
        // File.listFiles returns null when the path is not a directory or cannot be read, so
        // nothing is done in that case.
        if (files == null) {
            return;
        }
        for (File file : files) {
            deleteIfExpired(instance, file);
        }
    }

    /**
     * Fills encodedStrings from StringDecoder7 results. It also derives a key from stringKeySeed
     * using the same byte split and constant as a.
     */
    private static void initStringTable() {
        try {
            stringKeySeed = -1686356573414900656l;
            long profile0 = stringKeySeed ^ 0x451611070b346325l;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {  }, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {  }, StandardCharsets.UTF_8));
            byte[] key = new byte[8];
            int i;
            key[0] = (byte) (int) (profile0 >>> 56);
            for (i = 1; i < 8; i++) {
                key[i] = (byte) (int) (profile0 << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            // With rounds fixed at 1, only case 0 runs, and it fills all twelve slots.
            for (int round = 0, rounds = 1; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 43, 68);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 43, 65);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 43, 69);
                        encodedStrings[3] = StringDecoder7.B("", (byte) 43, 66);
                        encodedStrings[4] = StringDecoder7.A("", (byte) 43, 65);
                        encodedStrings[5] = StringDecoder7.B("", (byte) 43, 66);
                        encodedStrings[6] = StringDecoder7.C("", (byte) 43, 67);
                        encodedStrings[7] = StringDecoder7.F("", (byte) 43, 70);
                        encodedStrings[8] = StringDecoder7.E("", (byte) 43, 69);
                        encodedStrings[9] = StringDecoder7.E("", (byte) 43, 69);
                        encodedStrings[10] = StringDecoder7.A("", (byte) 43, 65);
                        encodedStrings[11] = StringDecoder7.C("", (byte) 43, 67);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 43, 70);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 43, 65);
                        encodedStrings[2] = StringDecoder7.A("", (byte) 43, 65);
                        encodedStrings[3] = StringDecoder7.B("", (byte) 43, 66);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 43, 68);
                        encodedStrings[5] = StringDecoder7.B("", (byte) 43, 66);
                        encodedStrings[6] = StringDecoder7.E("", (byte) 43, 69);
                        encodedStrings[7] = StringDecoder7.C("", (byte) 43, 67);
                        encodedStrings[8] = StringDecoder7.F("", (byte) 43, 70);
                        encodedStrings[9] = StringDecoder7.F("", (byte) 43, 70);
                        encodedStrings[10] = StringDecoder7.B("", (byte) 43, 66);
                        encodedStrings[11] = StringDecoder7.B("", (byte) 43, 66);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 43, 66);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 43, 69);
                        break;
                }
            }
        } catch (Throwable th) {
            // Rethrows the original throwable unchanged, checked or not, so a failure here aborts
            // class initialization.
            throw rethrow(th);
        }
    }

    // Deletes other jars in the directory that declare the same name as this instance.
    public static void removeStaleCopies(DispatchHost<?> instance, File directory) {
        // The jar entry to read depends on the environment kind: PRIMARY uses table index 2 and
        // every other kind uses index 3.
        String entry = instance.getEnvironment().getKind() == EnvironmentKind.PRIMARY
                ? stringSite0(primaryEntryId, primaryEntryKey ^ primaryEntryMask)
                : stringSite1(secondaryEntryId, secondaryEntryKey ^ secondaryEntryMask);
        // The running instance's own jar file name, used to keep it out of the deletion loop.
        String ownFilename = instance.getEvents().getJarFile().getName();

        try {
            File[] files = directory.listFiles();
            if (files == null) {
                return;
            }

            for (File file : files) {
                // Subdirectories are skipped, not walked, so only files directly in the directory
                // are examined.
                if (!file.isDirectory()) {
                    String filename = file.getName();

                    // Only files other than the instance's own jar, whose names end with the
                    // suffix at index 4, are opened.
                    if (!ownFilename.equals(filename) && filename.endsWith(stringSite2(fileSuffixId, fileSuffixKey ^ fileSuffixMask))) {
                        try {
                            // Returns null when the jar lacks the chosen entry; that file is then
                            // left alone.
                            Map<String, Object> yaml = readYamlFromJar(file, entry);
                            if (yaml != null) {
                                // If the field at index 5 holds something other than a String, the
                                // cast throws ClassCastException, which the per-file catch below
                                // logs.
                                String name = (String) yaml.get(stringSite3(nameFieldId, nameFieldKey ^ nameFieldMask));
                                // Because of the short-circuit, delete is attempted only when the
                                // declared name equals the instance's name; the block runs only
                                // when that delete fails.
                                if (instance.getName().equals(name) && !file.delete()) {
                                    if (ReportHelper.isEnabled()) {
                                        ErrorLogger.debug(stringSite4(deleteFailedPrefixId, deleteFailedPrefixKey ^ deleteFailedPrefixMask) + filename + stringSite5(deleteFailedSuffixId, deleteFailedSuffixKey ^ deleteFailedSuffixMask), new Object[0]);
                                    }

                                    // Queues the undeleted jar for removal when the JVM exits.
                                    file.deleteOnExit();
                                }
                            }
                        } catch (Throwable readError) {
                            // A failure on one file is logged as a warning with its message and
                            // file name, and the loop carries on with the next file.
                            if (ReportHelper.isEnabled()) {
                                ErrorLogger.warning(stringSite6(readErrorPrefixId, readErrorPrefixKey ^ readErrorPrefixMask) + readError.getMessage() + stringSite7(readErrorMiddleId & readErrorMiddleIdMask, readErrorMiddleKey) + filename + stringSite8(readErrorSuffixId, readErrorSuffixKey), readError, new Object[0]);
                            }
                        }
                    }
                }
            }
        } catch (Exception scanError) {
            // Failures outside the per-file handling, such as an exception from listing the
            // directory or from the suffix lookup, are logged, and the whole pass ends.
            ErrorLogger.logException(scanError);
            ErrorLogger.debug(stringSite9(scanErrorId, scanErrorKey ^ scanErrorMask), new Object[0]);
        }
    }

    /**
     * Files younger than maxFileAgeMillis are kept. Directories are descended into but never
     * deleted themselves, so an emptied directory stays behind.
     */
    public static void deleteIfExpired(DispatchHost<?> instance, File file) throws IOException {
        if (file.isDirectory()) {
            ObsoleteFileCleaner.cleanDirectory(instance, file);
            return;
        }
        if (!FileDeleter.isOlderThan(file, maxFileAgeMillis)) {
            return;
        }
        if (ReportHelper.isEnabled()) {
            // The info message is built only when reporting is enabled, so the string lookups for
            // indices 0 and 1 are skipped otherwise.
            ErrorLogger.info(stringSite10(deletingPrefixId, deletingPrefixKey) + file + stringSite11(deletingSuffixId, deletingSuffixKey ^ deletingSuffixMask), new Object[0]);
        }
        // When the immediate delete fails, the file is scheduled for deletion at JVM exit instead
        // of raising an error.
        if (!file.delete()) {
            file.deleteOnExit();
        }
    }

    @Nullable
    public static Map<String, Object> readYamlFromJar(File jarFile, String name) {
        // A null entry name gives null without opening the jar.
        if (name == null) return null;
        try (JarFile jar = new JarFile(jarFile)) {
            JarEntry jarEntry = jar.getJarEntry(name);
            // A jar without the named entry gives null; only a present entry is parsed.
            if (jarEntry == null) {
                return null;
            }
            try (InputStream inputStream = jar.getInputStream(jarEntry)) {
                // The loaded document is returned as a map; the try blocks close the stream first
                // and then the jar.
                return yamlLoader.load(inputStream);
            }
        } catch (Throwable th) {
            // Any error, including an unreadable jar or malformed YAML, propagates unchecked
            // through rethrow rather than becoming a null result.
            throw rethrow(th);
        }
    }

    /**
     * Its (Lookup, String, MethodType) to Object shape matches bootstrapType. It finds a static
     * method of this class, adapts it to the requested type and wraps it in a MutableCallSite; a
     * lookup failure becomes a RuntimeException naming the requested name and type.
     */
    private static Object findCallSite(MethodHandles.Lookup lookup, String name, MethodType type) { CallSite cs; try { MethodHandle caller = lookup.findStatic(ObsoleteFileCleaner.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 91, 65), ObsoleteFileCleaner.class.getClassLoader())); cs = new MutableCallSite(caller.asType(type)); } catch (Exception e1) { throw new RuntimeException(StringDecoder7.B("", (byte) 91, 66) + name + StringDecoder7.E("", (byte) 91, 69) + type.toString(), e1); } return cs; }

    /**
     * Uses an unchecked generic cast so any Throwable leaves through a method without a throws
     * clause; the declared RuntimeException return only lets callers write "throw rethrow(...)".
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Resolves cache cell 0 once by running the bootstrap handle with the stringSiteType
     * signature, then invokes the site's target with the index and key. A LinkageError during
     * resolution is cached, so every later call rethrows it.
     */
    private static String stringSite0(int siteIndex, long key) {
        CallSiteCache result = CallSiteCache.cells.get(0);
        if (result == null) {
            try {
                result = CallSiteCache.keep(0, CallSiteCache.site(ObsoleteFileCleaner.bootstrapHandle(), MethodHandles.lookup(), "", ObsoleteFileCleaner.stringSiteType()), null);
            } catch (LinkageError e) {
                result = CallSiteCache.keep(0, null, e);
            }
        }

        try {
            // invokeExact needs the static types to match exactly (int, long) returning String,
            // which the parameter types and the String cast provide.
            return (String) ((CallSite) result.get()).getTarget().invokeExact(siteIndex, key);
        } catch (Throwable v) {
            throw CallSiteCache.pass(v);
        }
    }

    /**
     * Resolves the bootstrap method handle once and keeps it in cell 1, shared by every stringSite
     * method. Reflective failures are converted to their LinkageError counterparts and cached, so
     * the failure repeats on each call.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache result = CallSiteCache.cells.get(1);
        if (result == null) {
            try {
                result = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(ObsoleteFileCleaner.class, "", ObsoleteFileCleaner.bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                result = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                result = CallSiteCache.keep(1, null, e);
            }
        }
        return (MethodHandle) result.get();
    }

    /**
     * Lookup, String and MethodType returning Object, the signature a call-site bootstrap method
     * is invoked with.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * (int, long) returning String: the type each string site is built for, checked in
     * CallSiteCache.site, and the signature of a.
     */
    private static MethodType stringSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same pattern as stringSite0, using cache cell 2.
     */
    private static String stringSite1(int siteIndex, long key) {
        CallSiteCache result = CallSiteCache.cells.get(2);
        if (result == null) {
            try {
                result = CallSiteCache.keep(2, CallSiteCache.site(ObsoleteFileCleaner.bootstrapHandle(), MethodHandles.lookup(), "", ObsoleteFileCleaner.stringSiteType()), null);
            } catch (LinkageError e) {
                result = CallSiteCache.keep(2, null, e);
            }
        }

        try {
            return (String) ((CallSite) result.get()).getTarget().invokeExact(siteIndex, key);
        } catch (Throwable v) {
            throw CallSiteCache.pass(v);
        }
    }

    /**
     * Same pattern as stringSite0, using cache cell 3.
     */
    private static String stringSite2(int siteIndex, long key) {
        CallSiteCache result = CallSiteCache.cells.get(3);
        if (result == null) {
            try {
                result = CallSiteCache.keep(3, CallSiteCache.site(ObsoleteFileCleaner.bootstrapHandle(), MethodHandles.lookup(), "", ObsoleteFileCleaner.stringSiteType()), null);
            } catch (LinkageError e) {
                result = CallSiteCache.keep(3, null, e);
            }
        }

        try {
            return (String) ((CallSite) result.get()).getTarget().invokeExact(siteIndex, key);
        } catch (Throwable v) {
            throw CallSiteCache.pass(v);
        }
    }

    /**
     * Same pattern as stringSite0, using cache cell 4.
     */
    private static String stringSite3(int siteIndex, long key) {
        CallSiteCache result = CallSiteCache.cells.get(4);
        if (result == null) {
            try {
                result = CallSiteCache.keep(4, CallSiteCache.site(ObsoleteFileCleaner.bootstrapHandle(), MethodHandles.lookup(), "", ObsoleteFileCleaner.stringSiteType()), null);
            } catch (LinkageError e) {
                result = CallSiteCache.keep(4, null, e);
            }
        }

        try {
            return (String) ((CallSite) result.get()).getTarget().invokeExact(siteIndex, key);
        } catch (Throwable v) {
            throw CallSiteCache.pass(v);
        }
    }

    /**
     * Same pattern as stringSite0, using cache cell 5.
     */
    private static String stringSite4(int siteIndex, long key) {
        CallSiteCache result = CallSiteCache.cells.get(5);
        if (result == null) {
            try {
                result = CallSiteCache.keep(5, CallSiteCache.site(ObsoleteFileCleaner.bootstrapHandle(), MethodHandles.lookup(), "", ObsoleteFileCleaner.stringSiteType()), null);
            } catch (LinkageError e) {
                result = CallSiteCache.keep(5, null, e);
            }
        }

        try {
            return (String) ((CallSite) result.get()).getTarget().invokeExact(siteIndex, key);
        } catch (Throwable v) {
            throw CallSiteCache.pass(v);
        }
    }

    /**
     * Same pattern as stringSite0, using cache cell 6.
     */
    private static String stringSite5(int siteIndex, long key) {
        CallSiteCache result = CallSiteCache.cells.get(6);
        if (result == null) {
            try {
                result = CallSiteCache.keep(6, CallSiteCache.site(ObsoleteFileCleaner.bootstrapHandle(), MethodHandles.lookup(), "", ObsoleteFileCleaner.stringSiteType()), null);
            } catch (LinkageError e) {
                result = CallSiteCache.keep(6, null, e);
            }
        }

        try {
            return (String) ((CallSite) result.get()).getTarget().invokeExact(siteIndex, key);
        } catch (Throwable v) {
            throw CallSiteCache.pass(v);
        }
    }

    /**
     * Same pattern as stringSite0, using cache cell 7.
     */
    private static String stringSite6(int siteIndex, long key) {
        CallSiteCache result = CallSiteCache.cells.get(7);
        if (result == null) {
            try {
                result = CallSiteCache.keep(7, CallSiteCache.site(ObsoleteFileCleaner.bootstrapHandle(), MethodHandles.lookup(), "", ObsoleteFileCleaner.stringSiteType()), null);
            } catch (LinkageError e) {
                result = CallSiteCache.keep(7, null, e);
            }
        }

        try {
            return (String) ((CallSite) result.get()).getTarget().invokeExact(siteIndex, key);
        } catch (Throwable v) {
            throw CallSiteCache.pass(v);
        }
    }

    /**
     * Same pattern as stringSite0, using cache cell 8.
     */
    private static String stringSite7(int siteIndex, long key) {
        CallSiteCache result = CallSiteCache.cells.get(8);
        if (result == null) {
            try {
                result = CallSiteCache.keep(8, CallSiteCache.site(ObsoleteFileCleaner.bootstrapHandle(), MethodHandles.lookup(), "", ObsoleteFileCleaner.stringSiteType()), null);
            } catch (LinkageError e) {
                result = CallSiteCache.keep(8, null, e);
            }
        }

        try {
            return (String) ((CallSite) result.get()).getTarget().invokeExact(siteIndex, key);
        } catch (Throwable v) {
            throw CallSiteCache.pass(v);
        }
    }

    /**
     * Same pattern as stringSite0, using cache cell 9.
     */
    private static String stringSite8(int siteIndex, long key) {
        CallSiteCache result = CallSiteCache.cells.get(9);
        if (result == null) {
            try {
                result = CallSiteCache.keep(9, CallSiteCache.site(ObsoleteFileCleaner.bootstrapHandle(), MethodHandles.lookup(), "", ObsoleteFileCleaner.stringSiteType()), null);
            } catch (LinkageError e) {
                result = CallSiteCache.keep(9, null, e);
            }
        }

        try {
            return (String) ((CallSite) result.get()).getTarget().invokeExact(siteIndex, key);
        } catch (Throwable v) {
            throw CallSiteCache.pass(v);
        }
    }

    /**
     * Same pattern as stringSite0, using cache cell 10.
     */
    private static String stringSite9(int siteIndex, long key) {
        CallSiteCache result = CallSiteCache.cells.get(10);
        if (result == null) {
            try {
                result = CallSiteCache.keep(10, CallSiteCache.site(ObsoleteFileCleaner.bootstrapHandle(), MethodHandles.lookup(), "", ObsoleteFileCleaner.stringSiteType()), null);
            } catch (LinkageError e) {
                result = CallSiteCache.keep(10, null, e);
            }
        }

        try {
            return (String) ((CallSite) result.get()).getTarget().invokeExact(siteIndex, key);
        } catch (Throwable v) {
            throw CallSiteCache.pass(v);
        }
    }

    /**
     * Same pattern as stringSite0, using cache cell 11.
     */
    private static String stringSite10(int siteIndex, long key) {
        CallSiteCache result = CallSiteCache.cells.get(11);
        if (result == null) {
            try {
                result = CallSiteCache.keep(11, CallSiteCache.site(ObsoleteFileCleaner.bootstrapHandle(), MethodHandles.lookup(), "", ObsoleteFileCleaner.stringSiteType()), null);
            } catch (LinkageError e) {
                result = CallSiteCache.keep(11, null, e);
            }
        }

        try {
            return (String) ((CallSite) result.get()).getTarget().invokeExact(siteIndex, key);
        } catch (Throwable v) {
            throw CallSiteCache.pass(v);
        }
    }

    /**
     * Same pattern as stringSite0, using cache cell 12.
     */
    private static String stringSite11(int siteIndex, long key) {
        CallSiteCache result = CallSiteCache.cells.get(12);
        if (result == null) {
            try {
                result = CallSiteCache.keep(12, CallSiteCache.site(ObsoleteFileCleaner.bootstrapHandle(), MethodHandles.lookup(), "", ObsoleteFileCleaner.stringSiteType()), null);
            } catch (LinkageError e) {
                result = CallSiteCache.keep(12, null, e);
            }
        }

        try {
            return (String) ((CallSite) result.get()).getTarget().invokeExact(siteIndex, key);
        } catch (Throwable v) {
            throw CallSiteCache.pass(v);
        }
    }

    /**
     * Holds either a resolved value or the LinkageError from resolving it, one holder per cell.
     */
    private static final class CallSiteCache {
        /**
         * Thirteen cells: cell 0 and cells 2 to 12 hold the call sites of stringSite0 to
         * stringSite11, and cell 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray(13);
        final Object value;
        final LinkageError error;
        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }
        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            // compareAndSet lets only the first holder stored for a cell win; racing threads then
            // read back and share that same holder, whether it carries a value or an error.
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }
        Object get() {
            // A cached failure is thrown again on every access instead of resolution being
            // retried.
            if (this.error != null) { throw this.error; }
            return this.value;
        }
        static Object site(MethodHandle bsm, Object... args) {
            try {
                Object result = bsm.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the requested MethodType, so a site whose target has any other type
                // is rejected before it can be cached.
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                // Errors pass through unchanged, and any other throwable from the bootstrap is
                // wrapped in BootstrapMethodError.
                throw new BootstrapMethodError(t);
            }
        }
        static Object constant(MethodHandle bsm, Object... args) {
            try {
                if (bsm.type().parameterCount() < 2
                        || bsm.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bsm.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        static LinkageError failure(ReflectiveOperationException e) {
            // A LinkageError cause is returned as is; otherwise the exception type picks
            // IllegalAccessError, NoSuchMethodError, NoSuchFieldError or, by default,
            // IncompatibleClassChangeError.
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError f = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                f = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                f = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                f = new NoSuchFieldError(e.getMessage());
            }
            // The new error's cause is the original cause when there is one, else the reflective
            // exception itself.
            f.initCause(e.getCause() == null ? e : e.getCause());
            return f;
        }
        /**
         * Throws t unchanged through an unchecked cast, the same trick as rethrow, so callers can
         * write "throw pass(v)".
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T { throw (T) t; }
    }
}
