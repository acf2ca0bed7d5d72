/*
 * Provides static file helpers: copying a file or a classpath resource into a target file, writing
 * a stream to a file, hashing or Base64-encoding a file's bytes, deriving a base name, checking
 * file age, finding an unused numbered name, locating a class's code source and deleting a tree.
 * The stream methods share one shape: open a buffered stream, pipe or read through
 * ResourceStreams, then close the stream on the error path and again on the normal path. Flag
 * fields set to 0 or 1 in the static initializer supply indices, array sizes and return values.
 * Separator and charset strings come from a four-slot table of Base64 ciphertext, which a(int,
 * long) decrypts on first use and reaches through cached method-handle call sites.
 */
package com.prisarel.login;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.OpenOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.CheckReturnValue;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Every member is static and there is no instance state; the int and long fields below are set
 * once in the static initializer and then read as indices, array sizes, return bits and key parts.
 */
public class FileHelper {
    private static int copyChanged;
    private static int stringTableSize;
    private static int base64Stream;
    private static long timeSeed;
    private static int splitFlagsB;
    private static int encodedArrayLength;
    private static int zeroOffset;
    private static int base64OnError;
    private static int closeDigestOnError;
    private static int tableOffset;
    private static long joinSeed;
    private static int singleElementCount;
    private static int nullFlag;
    private static int youngFileFlag;
    private static int closeDigestOnErrorFlag;
    private static long timeMask;
    private static int closeStreamFlag;
    private static int stringCount;
    private static int failureFlag;
    private static int splitSeedFlags;
    private static int base64Options;
    private static int closeOnErrorFlag;
    private static int fileCounter;
    private static int urlFlagsMask;
    private static int closeInputFlag;
    private static int formatArraySize;
    private static int urlFlags = Integer.reverse(0);
    private static int successFlag;
    private static int closeDigestFlag;
    private static int noLinkOptions;
    private static int closeOutputFlag;
    private static long keySeed;
    /**
     * Base64 ciphertext with four slots, filled by initStringTables; slot i pairs with
     * decryptedStrings[i].
     */
    private static String[] encryptedStrings;
    private static int maxIntFlag;
    private static int closeFlag;
    private static int closeDigestStream;
    private static int noOpenOptions;
    private static int existsFlag;
    private static int zeroIndex;
    private static int createFlag;
    private static int readOptions;
    /**
     * Plaintext cache for each slot; a null slot means a(int, long) has not yet decrypted that
     * entry.
     */
    private static String[] decryptedStrings;
    private static int closeInputOnErrorFlag;
    private static int splitFlagsA;
    private static long keyMask;
    private static int missingResourceIndex;
    private static int closeOutputOnErrorFlag;
    private static int splitSeedMask;
    private static long separatorSeed;
    private static int oldFileFlag;
    private static int mkdirFailFlag;
    private static int noOpenOptionsBuffered;

    static {
        urlFlagsMask = Integer.reverse(-1);
        keyMask = Long.reverse(-3030342280008158759L);
        // Shift counts are taken mod 32: 64 >>> 198 shifts by 6, giving 1; the left shift by -198,
        // which is 26, pushes the bit past bit 31, giving 0; so the mask is 1.
        splitSeedMask = 64 >>> 198 | 64 << ~198 + 1;
        splitSeedFlags = Integer.reverse(-1);
        separatorSeed = Long.reverse(-3030342280008158759L);
        // Reversing MIN_VALUE moves bit 31 to bit 0, giving 1, so getBaseName treats a one-part
        // split as having no separator.
        singleElementCount = Integer.reverse(Integer.MIN_VALUE);
        // 1073741824 is bit 30, which reverses to bit 1, giving 2; ANDed with splitFlagsA (-1) it
        // selects table index 2.
        splitFlagsB = Integer.reverse(1073741824);
        splitFlagsA = Integer.reverse(-1);
        joinSeed = Long.reverse(-3030342280008158759L);
        zeroOffset = Integer.reverse(0);
        maxIntFlag = Integer.reverse(Integer.MIN_VALUE);
        // Each zero shifted either way stays 0, so the option arrays built from these fields are
        // empty and every singletonList lookup uses index 0.
        fileCounter = (0 >>> 25 | 0 << ~25 + 1) & ~0;
        // 16384 is 2^14; shifting right by 206 mod 32 = 14 gives 1, and shifting left by 18
        // overflows to 0, so the format argument array has length 1.
        formatArraySize = (16384 >>> 206 | 16384 << ~206 + 1) & ~0;
        tableOffset = 0 >>> 235 | 0 << ~235 + 1;
        zeroIndex = Integer.reverse(0);
        base64Options = Integer.reverse(0);
        base64Stream = Integer.reverse(0);
        base64OnError = Integer.reverse(0);
        readOptions = (0 >>> 107 | 0 << ~107 + 1) & ~0;
        closeDigestStream = (0 >>> 12 | 0 << ~12 + 1) & ~0;
        closeDigestOnError = (0 >>> 21 | 0 << ~21 + 1) & ~0;
        noOpenOptionsBuffered = 0 >>> 169 | 0 << ~169 + 1;
        noOpenOptions = (0 >>> 148 | 0 << ~148 + 1) & ~0;
        // 2^22 shifted right by 22 gives 1, and shifted left by 10 overflows, so copyChanged is 1
        // and a completed copy returns true.
        copyChanged = (4194304 >>> 118 | 4194304 << -118) & ~0;
        closeOutputFlag = (0 >>> 26 | 0 << -26) & ~0;
        closeInputFlag = (0 >>> 102 | 0 << ~102 + 1) & ~0;
        closeOutputOnErrorFlag = Integer.reverse(0);
        closeInputOnErrorFlag = 0 >>> 166 | 0 << ~166 + 1;
        nullFlag = Integer.reverse(0);
        // Bits 31 and 30 reverse to bits 0 and 1, giving 3, the table index of the
        // missing-resource message.
        missingResourceIndex = Integer.reverse(-1073741824);
        // timeSeed and timeMask are used only together, XORed into the key argument passed to
        // stringSite3.
        timeSeed = Long.reverse(4175417123784634841L);
        timeMask = Long.reverse(-1441151880758558720L);
        failureFlag = Integer.reverse(0);
        closeStreamFlag = Integer.reverse(0);
        // 16 >>> 4 is 1 and 16 << 28 overflows to 0, so successFlag is 1.
        successFlag = (16 >>> 68 | 16 << ~68 + 1) & ~0;
        closeFlag = 0 >>> 192 | 0 << ~192 + 1;
        closeOnErrorFlag = (0 >>> 80 | 0 << ~80 + 1) & ~0;
        encodedArrayLength = (0 >>> 155 | 0 << ~155 + 1) & ~0;
        closeDigestFlag = Integer.reverse(0);
        closeDigestOnErrorFlag = Integer.reverse(0);
        createFlag = Integer.reverse(0);
        // 2^23 >>> 23 is 1 and the left shift by 9 overflows, so existsFlag is 1 and an existing
        // file counts as created.
        existsFlag = 8388608 >>> 151 | 8388608 << ~151 + 1;
        mkdirFailFlag = Integer.reverse(0);
        noLinkOptions = Integer.reverse(0);
        // oldFileFlag is 1 and youngFileFlag is 0, so isOlderThan returns true or false directly.
        oldFileFlag = Integer.reverse(Integer.MIN_VALUE);
        youngFileFlag = Integer.reverse(0);
        // 536870912 is bit 29, which reverses to bit 2, giving 4; both string tables get four
        // slots.
        stringCount = Integer.reverse(536870912);
        stringTableSize = Integer.reverse(536870912);
        decryptedStrings = new String[stringCount];
        encryptedStrings = new String[stringTableSize];
        // Has to come after the two allocations above, since it writes into encryptedStrings.
        initStringTables();
    }

    /**
     * Proceeds only when shouldCreateFile reports that dest exists or was just created; if dest's
     * parent directories cannot be made it returns false without opening source. The empty option
     * arrays open source for reading and dest with create, truncate and write, so existing content
     * in dest is overwritten.
     */
    public static boolean copyFile(File source, File dest) throws IOException {
        if (shouldCreateFile(dest)) {
            InputStream from = openInputStream(source, new OpenOption[noOpenOptionsBuffered]);
            int changed;
            try {
                OutputStream to = openOutputStream(dest, new OpenOption[noOpenOptions]);
                try {
                    ResourceStreams.pipeStream(from, to);
                    changed = copyChanged;
                } catch (Throwable e) {
                    // get(0) on a one-element list just tests the stream for null; the output is
                    // closed before the input, the reverse of opening order, and the original
                    // throwable is rethrown.
                    if (Collections.singletonList(to).get(closeOutputOnErrorFlag) != null) {
                        to.close();
                    }
                    throw e;
                }
                if (Collections.singletonList(to).get(closeOutputFlag) != null) {
                    to.close();
                }
            } catch (Throwable e) {
                if (Collections.singletonList(from).get(closeInputOnErrorFlag) != null) {
                    from.close();
                }
                throw e;
            }
            if (Collections.singletonList(from).get(closeInputFlag) != null) {
                from.close();
            }
            // copyChanged is 1, so bit 0 is set and the result is true.
            return (changed & 1) != 0;
        } else {
            // nullFlag is 0, so the result is false when dest could not be prepared.
            return nullFlag != 0;
        }
    }

    /**
     * Copies the named resource into outputFile only when shouldCreateFile returns true, and
     * returns that outcome. The input stream is closed on every path, including when the write
     * fails.
     */
    public static boolean extractResource(String name, File outputFile) throws IOException {
        InputStream in = ResourceStreams.openResource(name);
        boolean created;
        try {
            if (in == null) {
                // The message is the table string at index 3 followed by the name; the catch's
                // null test skips closing the absent stream.
                throw new IOException(stringSite3(missingResourceIndex, timeSeed ^ timeMask) + name);
            }

            created = shouldCreateFile(outputFile);
            if (created) {
                writeStreamToFile(in, outputFile);
            }
        } catch (Throwable e) {
            if (Collections.singletonList(in).get(closeOnErrorFlag) != null) {
                in.close();
            }
            throw e;
        }
        if (!created) {
            if (Collections.singletonList(in).get(closeStreamFlag) != null) {
                in.close();
            }
            // failureFlag is 0, so this path returns false after closing the stream.
            return (failureFlag & 1) != 0;
        }
        if (Collections.singletonList(in).get(closeFlag) != null) {
            in.close();
        }
        // successFlag is 1, so a written file returns true.
        return (successFlag & 1) != 0;
    }

    /**
     * Overwrites out with the rest of in, creating out if needed, and closes only its own output
     * stream, so in stays open and remains the caller's to close. Any failure, checked ones
     * included, passes through rethrow unchanged even though no throws clause is declared.
     */
    public static void writeStreamToFile(InputStream in, File out) {
        try {
            BufferedOutputStream fs = openOutputStream(out, new OpenOption[encodedArrayLength]);
            try {
                ResourceStreams.pipeStream(in, fs);
            } catch (Throwable e) {
                if (Collections.singletonList(fs).get(closeDigestOnErrorFlag) != null) {
                    fs.close();
                }
                throw e;
            }
            if (Collections.singletonList(fs).get(closeDigestFlag) != null) {
                fs.close();
            }
        } catch (Throwable thrown) {
            // rethrow never returns; the throw only satisfies the compiler.
            throw rethrow(thrown);
        }
    }

    /**
     * The caller owns the returned stream and must close it; with no options the file opens for
     * reading.
     */
    @CheckReturnValue
    public static BufferedInputStream openInputStream(File file, OpenOption... options) throws IOException {
        return new BufferedInputStream(Files.newInputStream(file.toPath(), options));
    }

    /**
     * size sets the buffer length, and BufferedInputStream rejects a size of zero or less with
     * IllegalArgumentException.
     */
    @CheckReturnValue
    public static BufferedInputStream openBufferedInputStream(File file, int size, OpenOption... options) throws IOException {
        return new BufferedInputStream(Files.newInputStream(file.toPath(), options), size);
    }

    /**
     * Splits the name on the regex at table index 1; if the split yields exactly one part the name
     * comes back unchanged. Otherwise every part except the last is rejoined with the string at
     * index 2, so parts [p0, p1, p2] give p0, then the join string, then p1. String.split drops
     * trailing empty parts, so a name that ends with the separator and has no earlier one splits
     * into one part and is returned whole.
     */
    public static String getBaseName(File dataFile) {
        String name = dataFile.getName();
        // splitSeedMask & splitSeedFlags is 1 & -1 = 1, the table index of the split pattern.
        String[] split = name.split(stringSite0(splitSeedMask & splitSeedFlags, separatorSeed));
        if (split.length == singleElementCount) {
            return name;
        } else {
            // maxIntFlag is 1, so the copied range ends one short of the last part.
            String append = String.join(stringSite1(splitFlagsB & splitFlagsA, joinSeed), Arrays.copyOfRange(split, zeroOffset, split.length - maxIntFlag));
            return append;
        }
    }

    /**
     * Reads the whole file through ResourceStreams.digestToHex with the caller's digest and
     * returns that helper's hex string, closing the file stream on both paths.
     */
    public static String computeDigest(File file, MessageDigest digest) throws IOException {
        InputStream in = openInputStream(file, new OpenOption[readOptions]);
        String hex;
        try {
            hex = ResourceStreams.digestToHex(in, digest);
        } catch (Throwable e) {
            if (Collections.singletonList(in).get(closeDigestOnError) != null) {
                in.close();
            }
            throw e;
        }
        if (Collections.singletonList(in).get(closeDigestStream) != null) {
            in.close();
        }
        return hex;
    }

    /**
     * Counts age from the creation time, in milliseconds, up to now. The test is >=, so a file
     * created 10000 ms ago gives true for time 5000 and also for time 10000, and false for 10001.
     */
    public static boolean isOlderThan(File file, long time) throws IOException {
        // The empty LinkOption array means symbolic links are followed.
        BasicFileAttributes attrs = Files.readAttributes(file.toPath(), BasicFileAttributes.class, new LinkOption[noLinkOptions]);
        long creationTime = attrs.creationTime().toMillis();
        if (System.currentTimeMillis() - creationTime >= time) {
            return (oldFileFlag & 1) != 0;
        } else {
            return (youngFileFlag & 1) != 0;
        }
    }

    /**
     * Ignores targetFile's own name and uses only its parent directory. The file is not created,
     * so another writer can take the name before the caller uses it. For example, format
     * "part-%d.bin" with part-0 and part-1 present returns part-2.
     */
    public static File nextAvailableFile(File targetFile, String format) {
        int n = fileCounter;
        File parent = targetFile.getParentFile();
        File file;
        // Formats the counter into the name until no file with that name exists
        do {
            // The array has length 1 and slot 0 gets the counter, which starts at fileCounter (0).
            Object[] args = new Object[formatArraySize];
            args[tableOffset] = n++;
            file = new File(parent, String.format(format, args));
        } while (file.exists());
        return file;
    }

    /**
     * Loads the whole file into memory before encoding, so memory use grows with file size.
     */
    public static String readFileAsBase64(File file) throws IOException {
        InputStream in = openInputStream(file, new OpenOption[base64Options]);
        String base64;
        try {
            byte[] bytes = ResourceStreams.readStreamBytes(in);
            // Base64 output is ASCII only, so decoding the encoded bytes with the platform charset
            // is lossless.
            base64 = new String(Base64.getEncoder().encode(bytes));
        } catch (Throwable e) {
            if (Collections.singletonList(in).get(base64OnError) != null) {
                in.close();
            }
            throw e;
        }
        if (Collections.singletonList(in).get(base64Stream) != null) {
            in.close();
        }
        return base64;
    }

    public static File getCodeLocation(Class<?> clazz) {
        try {
            // The charset name is table index 0, from urlFlags & urlFlagsMask = 0 & -1; decoding
            // turns percent escapes in the location path back into characters.
            String path = URLDecoder.decode(clazz.getProtectionDomain().getCodeSource().getLocation().getPath(), stringSite2(urlFlags & urlFlagsMask, keyMask));
            return new File(path);
        } catch (UnsupportedEncodingException e) {
            // The charset name comes from the table, so an unknown name surfaces here as an
            // unchecked exception.
            throw new RuntimeException(e);
        }
    }

    /**
     * Deletes children depth-first and then the path itself. The result reflects only the final
     * delete, so a child that cannot be removed leaves its directory non-empty and the call
     * returns false.
     */
    public static boolean deleteRecursively(File path) {
        if (path.isDirectory()) {
            File[] files = path.listFiles();
            // listFiles returns null on an I/O error; the children are then skipped and only the
            // final delete is attempted.
            if (files != null) {
                File[] children = files;
                int count = children.length;

                // zeroIndex is 0, so every child is visited.
                for (int index = zeroIndex; index < count; ++index) {
                    File f = children[index];
                    deleteRecursively(f);
                }
            }
        }

        return path.delete();
    }

    public static boolean shouldCreateFile(File file) throws IOException {
        // createFlag is 0, so the second argument is false and an existing file simply yields
        // true.
        return createFileIfAbsent(file, createFlag != 0);
    }

    /**
     * When the flag is false and the file exists, returns true at once. Otherwise it creates any
     * missing parent directories, returning false if that fails, and then returns createNewFile's
     * result, which is false when the file already exists. I/O errors from createNewFile
     * propagate.
     */
    public static boolean createFileIfAbsent(File file, boolean throwException) throws IOException {
        if (!throwException && file.exists()) {
            return existsFlag != 0;
        } else {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                return mkdirFailFlag != 0;
            } else {
                return file.createNewFile();
            }
        }
    }

    /**
     * With no options Files opens with create, truncate and write, so an existing file is emptied
     * first; the caller closes the returned stream.
     */
    @CheckReturnValue
    public static BufferedOutputStream openOutputStream(File file, OpenOption... options) throws IOException {
        return new BufferedOutputStream(Files.newOutputStream(file.toPath(), options));
    }

    /**
     * size sets the buffer length and has to be positive.
     */
    @CheckReturnValue
    public static BufferedOutputStream openBufferedOutputStream(File file, int size, OpenOption... options) throws IOException {
        return new BufferedOutputStream(Files.newOutputStream(file.toPath(), options), size);
    }

    // Fills the encrypted string table; entries are decrypted lazily by a(int, long)
    private static void initStringTables() {
        try {
            keySeed = -7238372920061309028L;
            // The working key is keySeed XORed with a fixed mask.
            long key = keySeed ^ 0x6d0f4b21757fb5eL;
            String cipherType = new String(new byte[]{}, StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance(cipherType);
            String keyFactoryType = new String(new byte[]{}, StandardCharsets.UTF_8);
            SecretKeyFactory skf = SecretKeyFactory.getInstance(keyFactoryType);
            byte[] keyBytes = new byte[8];
            // The eight key bytes are the long's bytes, most significant first: byte i is shifted
            // to the top and then taken from the top eight bits.
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            int maxCaseIndex = 1;
            // maxCaseIndex is 1, so only case 0 runs and fills all four slots.
            for (int caseIndex = 0; caseIndex < maxCaseIndex; caseIndex++) {
                switch (caseIndex) {
                    case 0 :
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 84, 67);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 84, 66);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 84, 65);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 84, 70);
                        break;
                    case 1 :
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 84, 65);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 84, 66);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 84, 65);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 84, 69);
                        break;
                    case 2 :
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 84, 68);
                        break;
                    case 4 :
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 84, 68);
                        break;
                    default :
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any crypto or decoding failure escapes the static initializer as is.
            throw rethrow(thrown);
        }
    }

    // Looked up by this name from bootstrap; decrypts and caches the string at the given index
    private static String a(int index, long key) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The passed long is XORed with two constants before its bytes become the DES key, so
        // callers pass the masked value.
        key ^= 0x37L;
        key ^= 0x6d0f4b21757fb5eL;
        // Each slot is decrypted once and then served from the cache; there is no lock, so two
        // first calls may both decrypt and store the same text.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                String cipherType = new String(new byte[]{}, StandardCharsets.UTF_8);
                cipher = Cipher.getInstance(cipherType);
                String keyFactoryType = new String(new byte[]{}, StandardCharsets.UTF_8);
                skf = SecretKeyFactory.getInstance(keyFactoryType);
            } catch (Exception thrown) {
                // A failure to obtain the cipher or key factory becomes an unchecked exception.
                throw new RuntimeException(StringDecoder7.F("", (byte) 4, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The slot is Base64-decoded, decrypted, and then read as UTF-8.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * The cast to T is erased, so t is thrown unchanged whether it is checked or not; callers
     * write throw rethrow(t) so the branch visibly ends.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Returns the string for table index hi with key lo through cell 0. On first use it links a
     * call site via bootstrapHandle and stores it, or the LinkageError, with keep. Later calls
     * reuse the cell, and a stored error is rethrown by get on every call. invokeExact needs the
     * exact type (int, long)String, which stringSiteType and the String cast supply.
     */
    private static String stringSite0(int hi, long lo) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(hi, lo);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same as stringSite0 but uses cell 2; cell 1 is reserved for the bootstrap handle.
     */
    private static String stringSite1(int hi, long lo) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(hi, lo);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same as stringSite0, using cell 3.
     */
    private static String stringSite2(int hi, long lo) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(hi, lo);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same as stringSite0, using cell 4.
     */
    private static String stringSite3(int hi, long lo) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(hi, lo);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Builds a MutableCallSite whose target is a static method of this class, found by a one-byte
     * name and a descriptor from StringDecoder7.A, and adapted with asType to the type asked for.
     * Any lookup failure becomes a RuntimeException naming the site and type. CallSiteCache.site
     * wraps that exception as a BootstrapMethodError, which the stringSite methods cache as a
     * LinkageError.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(
                    lookup.findStatic(
                            FileHelper.class,
                            new String(new byte[]{97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(
                                    StringDecoder7.A("", (byte) 88, 65),
                                    FileHelper.class.getClassLoader()
                            )
                    ).asType(type)
            );
        } catch (Exception cause) {
            throw new RuntimeException(
                    StringDecoder7.E("", (byte) 88, 69) + name + StringDecoder7.E("", (byte) 88, 69) + type.toString(),
                    cause
            );
        }
    }

    /**
     * Caches the bootstrap method handle in cell 1. A reflective failure is mapped by failure to
     * the matching LinkageError and cached, so each later call rethrows it from get.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1,
                        MethodHandles.lookup().findStatic(FileHelper.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * (Lookup, String, MethodType)Object is the shape that CallSiteCache.site calls the bootstrap
     * method with.
     */
    private static MethodType bootstrapType() {
        Class<?>[] args = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, args);
    }

    /**
     * (int, long)String has to match both the stringSite signatures and the invokeExact call.
     */
    private static MethodType stringSiteType() {
        Class<?>[] args = {int.class, long.class};
        return MethodType.methodType(String.class, args);
    }

    // Lazily linked call site or the linkage error it failed with
    private static final class CallSiteCache {
        /**
         * Five cells: 0, 2, 3 and 4 hold the four string call sites and 1 holds the bootstrap
         * handle; an empty cell means not yet linked.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets only the first writer win; a losing thread gets the winner's entry,
         * so all threads share one site or one error.
         */
        static CallSiteCache keep(int n, Object bootstrapValue, LinkageError bootstrapError) {
            cells.compareAndSet(n, null, new CallSiteCache(bootstrapValue, bootstrapError));
            return cells.get(n);
        }

        /**
         * A cached failure is rethrown on every access instead of retrying the link.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * args are (lookup, name, type), so args[2] is the requested MethodType that the site's
         * target has to match exactly. Errors pass through unchanged, and any other throwable is
         * wrapped as BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object made = bootstrap.invokeWithArguments(args);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(args[2])) {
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
         * Requires a bootstrap with at least two parameters, the first a Lookup, then invokes it
         * and returns the result converted by identity on the class in args[2].
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Prefers a LinkageError cause as is; otherwise it maps access, method and field lookup
         * failures to the matching Error, with IncompatibleClassChangeError as the fallback,
         * keeping the deepest available cause.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }

            LinkageError result = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                result = new IllegalAccessError(error.getMessage());
            }

            if (error instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(error.getMessage());
            }

            if (error instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(error.getMessage());
            }

            result.initCause(error.getCause() == null ? error : error.getCause());
            return result;
        }

        /**
         * Like rethrow: erasure lets any throwable leave unchanged while callers write throw
         * pass(t).
         */
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }
}
