/*
 * Cleans a plugin data folder in two ways: cleanOldJars opens every other file with the decoded
 * suffix as a jar archive, reads a YAML resource from it and deletes the file when its version
 * field equals the running version, while deleteIfOld walks a file tree and removes files past an
 * age threshold. Every text these methods need (resource path, suffix, YAML key, log messages)
 * comes from a decode method. Each decode method links one call site, keeps it in a Linkage cell
 * and calls a, which decrypts one Base64 entry of encryptedStrings on first use and caches it. The
 * static block must finish first: it sets the index and key pairs, sizes both string arrays, fills
 * encryptedStrings and creates the shared Yaml parser.
 */
package com.prisarel.login;

import com.prisarel.login.lib.snakeyaml.Yaml;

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

/**
 * All members are static, so callers use the class directly and share one parser and one string
 * cache.
 */
public class BackupUtil {

    private static final long thirtyDaysMillis = 2592000000L;
    /**
     * One parser shared by every readYamlEntry call; the static block creates it last, after the
     * strings are ready.
     */
    private static final Yaml yaml;

    /**
     * Age limit handed to FileUtils.isOlderThan by deleteIfOld; its value comes from the static
     * block, not from any name.
     */
    private static long ageThreshold;
    /**
     * Each Index field picks a slot in the string arrays, and the matching Key combined with its
     * Mask by XOR (or the Index combined with its Mask by AND) forms the argument pair of one
     * decode call; decodeDeletePrefix, for example, gets deletePrefixIndex and deletePrefixKey ^
     * deletePrefixMask.
     */
    private static int deletePrefixIndex;
    private static long deletePrefixKey;
    private static long deletePrefixMask;
    private static int deleteSuffixIndex;
    private static long deleteSuffixKey;
    private static long deleteSuffixMask;
    /**
     * Resource path looked up inside each candidate archive when the handle's state type is
     * CONNECTED.
     */
    private static int connectedEntryIndex;
    private static long connectedEntryKey;
    private static long connectedEntryMask;
    /**
     * Resource path used in every other connection state; with no mask, the key is passed as it
     * is.
     */
    private static int fallbackEntryIndex;
    private static long fallbackEntryKey;
    /**
     * Suffix a file name must end with to be treated as a candidate archive.
     */
    private static int jarSuffixIndex;
    private static int jarSuffixMask;
    private static long jarSuffixKey;
    /**
     * Key read from the parsed YAML map to get the candidate's version.
     */
    private static int versionFieldIndex;
    private static long versionFieldKey;
    private static long versionFieldMask;
    /**
     * Text placed before and after the file name in the debug warning for a failed delete.
     */
    private static int deleteFailPrefixIndex;
    private static long deleteFailPrefixKey;
    private static int deleteFailSuffixIndex;
    private static int deleteFailSuffixMask;
    private static long deleteFailSuffixKey;
    /**
     * Three pieces placed around the exception message and the file name when one candidate cannot
     * be read.
     */
    private static int readErrorPrefixIndex;
    private static int readErrorPrefixMask;
    private static long readErrorPrefixKey;
    private static int readErrorMiddleIndex;
    private static int readErrorMiddleMask;
    private static long readErrorMiddleKey;
    private static int readErrorSuffixIndex;
    private static long readErrorSuffixKey;
    private static long readErrorSuffixMask;
    /**
     * Message logged when the whole scan fails outside the per-file handling.
     */
    private static int cleanErrorIndex;
    private static long cleanErrorKey;
    private static long cleanErrorMask;
    /**
     * Length of decryptedStrings; every index passed to a must be below both this and
     * encryptedCount.
     */
    private static int decryptCacheSize;
    /**
     * Length of encryptedStrings; initStrings writes slots 0 through 11, so it must be at least
     * 12.
     */
    private static int encryptedCount;
    /**
     * Cache that a fills lazily; a null slot means that string has not been decrypted yet.
     */
    private static String[] decryptedStrings;
    /**
     * Base64 ciphertexts, written once by initStrings and read only by a.
     */
    private static String[] encryptedStrings;
    /**
     * Set at the start of initStrings and XORed with a fixed constant to form the key used there.
     */
    private static long cipherSeed;

    static {
        // Values are stored as the bit mirror of the written literal, because Long.reverse and
        // Integer.reverse flip the bit order; Integer.reverse(0) stays 0.
        ageThreshold = Long.reverse(5486945274691584L);
        deletePrefixIndex = Integer.reverse(0);
        deletePrefixKey = Long.reverse(-7750656840155585759L);
        deletePrefixMask = Long.reverse(-5620492334958379008L);
        // Integer.MIN_VALUE has only bit 31 set, so its reverse is 1; in the same way 1073741824
        // (bit 30) reverses to 2 and -1073741824 (bits 31 and 30) to 3.
        deleteSuffixIndex = Integer.reverse(Integer.MIN_VALUE);
        deleteSuffixKey = Long.reverse(-7750656840155585759L);
        deleteSuffixMask = Long.reverse(-5620492334958379008L);
        connectedEntryIndex = Integer.reverse(1073741824);
        connectedEntryKey = Long.reverse(-7750656840155585759L);
        connectedEntryMask = Long.reverse(-5620492334958379008L);
        fallbackEntryIndex = Integer.reverse(-1073741824);
        fallbackEntryKey = Long.reverse(2769751889381892897L);
        // x >>> n | x << ~n + 1 rotates x right by n, since ~n + 1 equals -n and Java keeps only
        // the low five bits of an int shift distance; 2097152 is 2^21, so rotating 19 places gives
        // 4, and the & ~0 leaves it as is.
        jarSuffixIndex = (2097152 >>> 19 | 2097152 << ~19 + 1) & ~0;
        // Rotating -1 by any distance gives -1, so this mask keeps every bit and the & in
        // cleanOldJars leaves the index unchanged.
        jarSuffixMask = (-1 >>> 69 | -1 << ~69 + 1) & ~0;
        jarSuffixKey = Long.reverse(2769751889381892897L);
        // Distances over 31 wrap: 214 & 31 is 22, so 20971520 (5 × 2^22) rotates right to 5, while
        // the left shift by 10 pushes every set bit out.
        versionFieldIndex = (20971520 >>> 214 | 20971520 << ~214 + 1) & ~0;
        versionFieldKey = Long.reverse(-7750656840155585759L);
        versionFieldMask = Long.reverse(-5620492334958379008L);
        deleteFailPrefixIndex = Integer.reverse(1610612736);
        deleteFailPrefixKey = Long.reverse(2769751889381892897L);
        deleteFailSuffixIndex = (117440512 >>> 216 | 117440512 << ~216 + 1) & ~0;
        deleteFailSuffixMask = Integer.reverse(-1);
        deleteFailSuffixKey = Long.reverse(2769751889381892897L);
        readErrorPrefixIndex = Integer.reverse(268435456);
        readErrorPrefixMask = Integer.reverse(-1);
        readErrorPrefixKey = Long.reverse(2769751889381892897L);
        readErrorMiddleIndex = (73728 >>> 13 | 73728 << ~13 + 1) & ~0;
        // The same rotation written with -144 directly; the result is still -1.
        readErrorMiddleMask = -1 >>> 144 | -1 << -144;
        readErrorMiddleKey = Long.reverse(2769751889381892897L);
        readErrorSuffixIndex = Integer.reverse(1342177280);
        readErrorSuffixKey = Long.reverse(-7750656840155585759L);
        readErrorSuffixMask = Long.reverse(-5620492334958379008L);
        cleanErrorIndex = Integer.reverse(-805306368);
        cleanErrorKey = Long.reverse(-7750656840155585759L);
        cleanErrorMask = Long.reverse(-5620492334958379008L);
        // 99 & 31 is 3, so 96 >>> 3 gives 12, while 96 << 29 pushes both set bits out of the int;
        // the cache size is 12.
        decryptCacheSize = 96 >>> 99 | 96 << ~99 + 1;
        // 95 & 31 is 31, so 6 >>> 31 is 0, and -95 & 31 is 1, so 6 << 1 is 12, which matches the
        // twelve slots initStrings fills.
        encryptedCount = (6 >>> 95 | 6 << ~95 + 1) & ~0;
        // Both arrays must exist before initStrings runs, because it writes into encryptedStrings
        // straight away.
        decryptedStrings = new String[decryptCacheSize];
        encryptedStrings = new String[encryptedCount];
        // Any exception here escapes the static initializer, so the class fails to initialize
        // before the parser is created.
        initStrings();
        yaml = new Yaml();
    }

    public static void cleanOldJars(PluginHandle<?> handle, File dataFolder) {
        // The resource path depends on the connection state: CONNECTED selects the connected
        // entry, every other state the fallback entry.
        String path = handle.getState().getType() == ConnectionState.CONNECTED
                ? decodeConnectedEntry(connectedEntryIndex, connectedEntryKey ^ connectedEntryMask)
                : decodeFallbackEntry(fallbackEntryIndex, fallbackEntryKey);
        // Each file name is compared with this name, so a file with exactly this name is never
        // examined or deleted.
        String name = handle.getHolder().getPermissions().getName();

        try {
            File[] files = dataFolder.listFiles();
            // listFiles returns null when dataFolder is not a readable directory; in that case the
            // method does nothing.
            if (files == null) {
                return;
            }
            for (File candidate : files) {
                if (candidate.isDirectory()) {
                    continue;
                }

                String fileName = candidate.getName();
                // The suffix is decoded again for each file, but after the first call a returns it
                // from its cache.
                if (name.equals(fileName) || !fileName.endsWith(decodeJarSuffix(jarSuffixIndex & jarSuffixMask, jarSuffixKey))) {
                    continue;
                }

                try {
                    Map<String, Object> parsedJar = readYamlEntry(candidate, path);
                    // A null result means either the path was null or the archive has no such
                    // entry; either way the file is kept.
                    if (parsedJar == null) {
                        continue;
                    }

                    // The cast expects a string; any other value type throws ClassCastException,
                    // which the per-file catch below absorbs.
                    String version = (String) parsedJar.get(decodeVersionField(versionFieldIndex, versionFieldKey ^ versionFieldMask));
                    // Because of &&, delete is tried only when the versions match, and the body
                    // runs only when that delete then fails.
                    if (handle.getVersion().equals(version) && !candidate.delete()) {
                        if (Environment.isDebug()) {
                            AuthLogger.warn(decodeDeleteFailPrefix(deleteFailPrefixIndex, deleteFailPrefixKey) + fileName
                                    + decodeDeleteFailSuffix(deleteFailSuffixIndex & deleteFailSuffixMask, deleteFailSuffixKey));
                        }
                        // A file that cannot be removed now is scheduled for removal when the JVM
                        // exits.
                        candidate.deleteOnExit();
                    }
                } catch (Throwable t) {
                    if (Environment.isDebug()) {
                        AuthLogger.warn(decodeReadErrorPrefix(readErrorPrefixIndex & readErrorPrefixMask, readErrorPrefixKey)
                                + t.getMessage() + decodeReadErrorMiddle(readErrorMiddleIndex & readErrorMiddleMask, readErrorMiddleKey)
                                + fileName + decodeReadErrorSuffix(readErrorSuffixIndex, readErrorSuffixKey ^ readErrorSuffixMask));
                    }
                }
            }
        } catch (Exception e) {
            // Reached only for exceptions outside the per-file try; the stack trace is printed
            // whether or not debug mode is on.
            e.printStackTrace();
            AuthLogger.warn(decodeCleanError(cleanErrorIndex, cleanErrorKey ^ cleanErrorMask));
        }
    }

    /**
     * Opens file as a jar archive, parses the entry at path with the shared parser and returns the
     * result, or null when path is null or the entry is missing. Every exit closes the stream and
     * the archive first, and any failure, checked ones included, is passed on unwrapped through
     * rethrow.
     */
    @Nullable
    public static Map<String, Object> readYamlEntry(File file, String path) {
        try {
            if (path != null) {
                JarFile jarFile = new JarFile(file);
                // The labeled block lets a missing entry break out to the single close below
                // instead of returning from inside the try.
                readEntry: {
                    Map<String, Object> parsed;
                    try {
                        JarEntry entry = jarFile.getJarEntry(path);
                        if (entry == null) {
                            break readEntry;
                        }
                        InputStream inputStream = jarFile.getInputStream(entry);
                        try {
                            // Whatever yaml.load returns is kept as the map; its shape is not
                            // checked here.
                            parsed = yaml.load(inputStream);
                        } catch (Throwable e) {
                            // The stream is closed before the parse error is rethrown, so it is
                            // not left open.
                            if (inputStream != null) {
                                inputStream.close();
                            }
                            throw e;
                        }
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    } catch (Throwable e) {
                        // Any failure during lookup, reading or parsing closes the archive before
                        // it is rethrown.
                        jarFile.close();
                        throw e;
                    }
                    jarFile.close();
                    return parsed;
                }
                // Reached only through break readEntry, when the archive has no entry at path.
                jarFile.close();
            }
            return null;
        } catch (Throwable thrown) {
            // The original throwable goes on unchanged, so a caller sees an IOException from a bad
            // archive as itself, not wrapped.
            throw rethrow(thrown);
        }
    }

    /**
     * Directories themselves are never deleted: their entries are handed back here one at a time,
     * so the whole tree is walked depth-first. A regular file is removed only when
     * FileUtils.isOlderThan reports it older than ageThreshold, and a failed delete falls back to
     * deleteOnExit.
     */
    public static void deleteIfOld(PluginHandle<?> handle, File from) throws IOException {
        if (from.isDirectory()) {
            deleteOldFiles(handle, from);
            return;
        }

        if (!FileUtils.isOlderThan(from, ageThreshold)) {
            return;
        }

        // The debug line puts the file path between two decoded strings.
        if (Environment.isDebug()) {
            AuthLogger.info(decodeDeletePrefix(deletePrefixIndex, deletePrefixKey ^ deletePrefixMask) + from
                    + decodeDeleteSuffix(deleteSuffixIndex, deleteSuffixKey ^ deleteSuffixMask));
        }
        // If immediate deletion fails, removal is deferred until the JVM exits.
        if (!from.delete()) {
            from.deleteOnExit();
        }
    }

    /**
     * Sends each entry of dir back to deleteIfOld; when listFiles returns null, as for an
     * unreadable directory, that branch ends quietly.
     */
    private static void deleteOldFiles(PluginHandle<?> handle, File dir) throws IOException {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File sub : files) {
            deleteIfOld(handle, sub);
        }
    }

    // Bootstrap for the string call sites: binds them to the decrypting method a(int, long).
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MethodHandle target = lookup.findStatic(BackupUtil.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 8, 68), BackupUtil.class.getClassLoader()));
            // asType adapts the target to the requested site type, so an incompatible type fails
            // here rather than when the site is called.
            return new MutableCallSite(target.asType(type));
        } catch (Exception e) {
            // Lookup or adaptation failures are wrapped with the site name and type; Linkage.site
            // then wraps this again as BootstrapMethodError.
            throw new RuntimeException(StringDecoder7.F("", (byte) 8, 70) + name
                    + StringDecoder7.A("", (byte) 8, 65) + type.toString(), e);
        }
    }

    private static void initStrings() {
        try {
            // The working key is cipherSeed XORed with the same constant that a also XORs into its
            // key.
            cipherSeed = -8879751199075332567L;
            long key = cipherSeed ^ 0xa4f579f6891ea770L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // The key is split into eight big-endian bytes: byte i comes from shifting i bytes
            // left and then 56 right, so 0x0102030405060708 yields 1, 2, up to 8.
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes; a builds its key
            // bytes and IV the same way.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With passes at 1, the switch runs once, with pass 0.
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        // Case 0 fills all twelve slots, 0 through 11; a slot left null would make
                        // a fail when it tries to Base64-decode it.
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 78, 65);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 78, 68);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 78, 68);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 78, 70);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 78, 68);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 78, 70);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 78, 66);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 78, 65);
                        encryptedStrings[8] = StringDecoder7.D("", (byte) 78, 68);
                        encryptedStrings[9] = StringDecoder7.B("", (byte) 78, 66);
                        encryptedStrings[10] = StringDecoder7.B("", (byte) 78, 66);
                        encryptedStrings[11] = StringDecoder7.C("", (byte) 78, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 78, 69);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 78, 70);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 78, 70);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 78, 66);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 78, 65);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 78, 66);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 78, 68);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 78, 70);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 78, 65);
                        encryptedStrings[9] = StringDecoder7.C("", (byte) 78, 67);
                        encryptedStrings[10] = StringDecoder7.A("", (byte) 78, 65);
                        encryptedStrings[11] = StringDecoder7.B("", (byte) 78, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 78, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 78, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any failure while preparing the strings is rethrown unwrapped, which stops class
            // initialization.
            throw rethrow(thrown);
        }
    }

    // Decrypts and caches the string at the given index; looked up by name from bootstrapCallSite.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with 0x4d and with the constant used in initStrings to get the
        // DES key.
        long derivedKey = key ^ 0x4dL ^ 0xa4f579f6891ea770L;
        // Only the first call for an index decrypts; later calls return the cached string and
        // ignore the key they pass.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // The message comes from StringDecoder7, and the original exception is not
                // attached as a cause.
                throw new RuntimeException(StringDecoder7.D("", (byte) 17, 68));
            }
            byte[] keyBytes = new byte[8];
            // Same big-endian split as in initStrings: byte i is bits 63 - 8i down to 56 - 8i of
            // derivedKey.
            keyBytes[0] = (byte) (derivedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (derivedKey << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Steps in order: Base64-decode the stored text, decrypt it, then read the bytes as
            // UTF-8.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * At each call T is inferred as RuntimeException, so checked exceptions leave without being
     * declared, and the RuntimeException return type lets callers write throw rethrow(...) so the
     * compiler treats the branch as ended.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Each string lookup below links its own call site once and caches it in a Linkage cell.
    private static String decodeConnectedEntry(int index, long key) {
        // Cell 0 belongs to this string site; cell 1 holds the shared bootstrap handle.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // The first call links the site with a lookup, an empty name and the (int, long)
                // to String type; keep stores it so later calls skip linking.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                // A linkage failure is stored as well, so later calls rethrow the same error
                // instead of trying again.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call's static type to be exactly (int, long) to String, which
            // is why the result is cast to String right at the call.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // pass rethrows the throwable unchanged, checked ones included.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Returns the handle of the bootstrap method from cell 1, shared by all twelve string sites
     * and looked up at most once while the cell holds a result.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(BackupUtil.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective exceptions are turned into LinkageError by failure, so they can be
                // stored in the cell like other link errors.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        // get throws the stored error if linking failed; otherwise it returns the handle.
        return (MethodHandle) linked.get();
    }

    /**
     * Builds (Lookup, String, MethodType) to Object, the parameter list that bootstrapCallSite
     * declares.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The (int, long) to String type shared by every string site, and the type a is adapted to.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Uses cell 2; otherwise the same steps as decodeConnectedEntry.
     */
    private static String decodeFallbackEntry(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
     * Uses cell 3; same link-once, then invokeExact pattern.
     */
    private static String decodeJarSuffix(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
     * Uses cell 4; same link-once, then invokeExact pattern.
     */
    private static String decodeVersionField(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
     * Uses cell 5; same link-once, then invokeExact pattern.
     */
    private static String decodeDeleteFailPrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
     * Uses cell 6; same link-once, then invokeExact pattern.
     */
    private static String decodeDeleteFailSuffix(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
     * Uses cell 7; same link-once, then invokeExact pattern.
     */
    private static String decodeReadErrorPrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
     * Uses cell 8; same link-once, then invokeExact pattern.
     */
    private static String decodeReadErrorMiddle(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
     * Uses cell 9; same link-once, then invokeExact pattern.
     */
    private static String decodeReadErrorSuffix(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
     * Uses cell 10; same link-once, then invokeExact pattern.
     */
    private static String decodeCleanError(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
     * Uses cell 11; same link-once, then invokeExact pattern.
     */
    private static String decodeDeletePrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
     * Uses cell 12, the last of the thirteen cells.
     */
    private static String decodeDeleteSuffix(int index, long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
     * An immutable record holding either a linked value or the LinkageError from trying to link
     * it; never both are set by the callers shown.
     */
    private static final class Linkage {
        /**
         * Thirteen slots: cell 1 for the bootstrap handle, and cells 0 and 2 through 12 for the
         * string sites.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(13);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs a record only into an empty cell, so when two threads link at
         * once the first stored record wins, both callers get it back, and the other result is
         * dropped.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with lookup, name and type, and rejects a result that is not a
         * CallSite or whose target type differs from arguments[2]; Errors pass through unchanged,
         * and anything else is wrapped in BootstrapMethodError.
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
         * Requires at least two bootstrap parameters with Lookup first; the bootstrap's result is
         * then run through an identity handle for the class in arguments[2], so it is converted to
         * that class or the call fails.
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
         * Returns the cause directly when it is already a LinkageError; otherwise maps
         * IllegalAccessException, NoSuchMethodException and NoSuchFieldException to their matching
         * Error types, and anything else to IncompatibleClassChangeError.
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
            // The new error was created without a cause, so initCause can attach the inner cause,
            // or the exception itself when it has none.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as the outer rethrow: T is inferred as RuntimeException at each
         * call site.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
