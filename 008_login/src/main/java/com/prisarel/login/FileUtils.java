/*
 * Collects file and stream helpers: recursive listing and deletion, copying, extracting a
 * classpath resource to disk, hashing or Base64-encoding a file's bytes, finding a free numbered
 * file name, stripping an extension, locating a class's code source and checking a file's age.
 * Byte copying, reading and hashing are delegated to ResourceLoader. A few helpers need strings (a
 * missing-resource message, split and join delimiters, a URL-decoding charset), which come from an
 * encrypted four-entry table. That table is decrypted lazily by a(int, long) and reached through
 * MutableCallSites that are linked on first use and cached in CallSiteLinkage.cells. The static
 * initializer must finish first, because it sets the numeric fields, allocates both tables and
 * fills the encrypted one.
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
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.CheckReturnValue;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class FileUtils {

    private static int extractedValue;
    /**
     * Assigned in initEncodedStrings and XORed there with a constant to form that method's DES
     * key.
     */
    private static long keySeed;
    private static int inputCloseOnErrorIndex;
    private static int copyResultValue;
    private static int decodedCacheSize;
    private static int extractInputCloseIndex;
    private static int emptyOpenOptionsLength;
    private static long keyMaskLow;
    private static int falseReturnValue;
    private static long keyMaskHigh;
    private static int inputErrorCloseIndex;
    private static int copyOptionsLength;
    private static int extractErrorCloseIndex;
    private static int olderThanTrueValue;
    private static int defaultBufferSize;
    private static int openOptionsLength;
    private static int allOnesMask;
    private static int mkdirsTrueValue;
    private static int copyOutputCloseIndex;
    private static int digestCloseIndex;
    private static long keyMaskLow2;
    private static int decodedStringIndexA;
    private static int suffixPartsCount;
    private static int digestOptionsLength;
    private static int splitStartIndex;
    private static long splitKeyHigh;
    private static int counterStart;
    private static int loopStart;
    private static int copyErrorCloseIndex;
    /**
     * Decrypted-string cache, indexed like encodedStrings; a null slot means that entry has not
     * been decrypted yet.
     */
    private static String[] decodedStrings;
    private static int copyOutputCloseFlag;
    private static int extractFalseValue;
    private static int splitDelimiterBits;
    private static int splitPartsCount;
    private static int formatIndex;
    private static long joinKeyHigh;
    private static long keyMaskLow3;
    private static int base64OptionsLength;
    private static int copyInputCloseFlag;
    /**
     * Runs before the static block, because field initializers and static blocks execute in
     * textual order; Integer.reverse(0) is 0.
     */
    private static int zeroReversed = Integer.reverse(0);
    private static int formatArrayLength;
    private static long joinKeyLow;
    private static int encodedStringsCount;
    private static int ensureFlagFalse;
    private static int mkdirFailValue;
    private static int attributeOptionsLength;
    private static int deleteLoopStart;
    /**
     * Base64 text of the encrypted strings; a(int, long) decodes and decrypts one slot on demand.
     */
    private static String[] encodedStrings;
    private static int extractCloseFlag;
    private static int olderThanFalseValue;
    private static int digestErrorCloseIndex;
    private static int base64CloseIndex;
    private static int copyCloseIndex;
    static {
        // The shift pairs below are 32-bit rotations, since ~n+1 equals -n and int shift counts
        // are taken mod 32. For example, suffixPartsCount rotates 2^17 by 113, which is 17 mod 32,
        // giving 1; Integer.reverse(Integer.MIN_VALUE) also gives 1, and Integer.reverse(0) gives
        // 0.
        allOnesMask = Integer.reverse(-1);
        keyMaskHigh = Long.reverse(-7462584472620517844L);
        splitDelimiterBits = 8388608 >>> 151 | 8388608 << ~151 + 1;
        keyMaskLow = Long.reverse(3490169821144528428L);
        splitKeyHigh = Long.reverse(-6341068275337658368L);
        splitPartsCount = Integer.reverse(Integer.MIN_VALUE);
        defaultBufferSize = Integer.reverse(1073741824);
        joinKeyLow = Long.reverse(3490169821144528428L);
        joinKeyHigh = Long.reverse(-6341068275337658368L);
        splitStartIndex = 0 >>> 81 | 0 << ~81 + 1;
        suffixPartsCount = 131072 >>> 113 | 131072 << -113;
        counterStart = Integer.reverse(0);
        formatArrayLength = (536870912 >>> 157 | 536870912 << -157) & ~0;
        formatIndex = (0 >>> 152 | 0 << ~152 + 1) & ~0;
        loopStart = 0 >>> 53 | 0 << ~53 + 1;
        deleteLoopStart = 0 >>> 99 | 0 << -99;
        base64OptionsLength = (0 >>> 143 | 0 << ~143 + 1) & ~0;
        base64CloseIndex = 0 >>> 107 | 0 << -107;
        inputErrorCloseIndex = 0 >>> 29 | 0 << -29;
        digestOptionsLength = 0 >>> 43 | 0 << -43;
        digestCloseIndex = 0 >>> 182 | 0 << ~182 + 1;
        digestErrorCloseIndex = Integer.reverse(0);
        openOptionsLength = 0 >>> 83 | 0 << ~83 + 1;
        copyOptionsLength = Integer.reverse(0);
        copyResultValue = Integer.reverse(Integer.MIN_VALUE);
        copyOutputCloseIndex = Integer.reverse(0);
        copyInputCloseFlag = 0 >>> 220 | 0 << -220;
        copyErrorCloseIndex = Integer.reverse(0);
        inputCloseOnErrorIndex = (0 >>> 59 | 0 << -59) & ~0;
        falseReturnValue = (0 >>> 82 | 0 << -82) & ~0;
        decodedStringIndexA = Integer.reverse(-1073741824);
        keyMaskLow3 = Long.reverse(3490169821144528428L);
        keyMaskLow2 = Long.reverse(-6341068275337658368L);
        extractFalseValue = Integer.reverse(0);
        extractCloseFlag = (0 >>> 150 | 0 << ~150 + 1) & ~0;
        extractedValue = Integer.reverse(Integer.MIN_VALUE);
        extractInputCloseIndex = 0 >>> 247 | 0 << -247;
        extractErrorCloseIndex = Integer.reverse(0);
        emptyOpenOptionsLength = Integer.reverse(0);
        copyOutputCloseFlag = 0 >>> 37 | 0 << ~37 + 1;
        copyCloseIndex = Integer.reverse(0);
        ensureFlagFalse = Integer.reverse(0);
        mkdirsTrueValue = (4 >>> 98 | 4 << ~98 + 1) & ~0;
        mkdirFailValue = Integer.reverse(0);
        attributeOptionsLength = 0 >>> 71 | 0 << ~71 + 1;
        olderThanTrueValue = Integer.reverse(Integer.MIN_VALUE);
        olderThanFalseValue = (0 >>> 138 | 0 << ~138 + 1) & ~0;
        // Integer.reverse(2^29) moves bit 29 to bit 2, so the cache holds 4 entries.
        decodedCacheSize = Integer.reverse(536870912);
        // 8 >>> 1 is 4 and 8 << 31 overflows to 0, so this is 4, matching the cache size.
        encodedStringsCount = 8 >>> 1 | 8 << ~1 + 1;
        decodedStrings = new String[decodedCacheSize];
        encodedStrings = new String[encodedStringsCount];
        // Must come after both arrays are allocated, since it writes encodedStrings[0..3].
        initEncodedStrings();
    }

    /**
     * Depth-first walk that returns only non-directory entries; a missing path or a plain file
     * yields an empty list, and a directory whose listFiles() returns null (for example on an I/O
     * error) is skipped.
     */
    public static List<Path> listFilesRecursively(File path) {
        List<Path> paths = new ArrayList<>();
        if (path.exists() && path.isDirectory()) {
            File[] files = path.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isDirectory()) {
                        paths.addAll(listFilesRecursively(file));
                    } else {
                        paths.add(file.toPath());
                    }
                }
            }
        }
        return paths;
    }

    /**
     * Zero open options means Files.newOutputStream creates or truncates the target. Only the
     * output stream is closed here; the caller still owns and must close in. Any failure,
     * including IOException, is rethrown unchanged through rethrow without being declared.
     */
    public static void writeStreamToFile(InputStream in, File to) {
        try (OutputStream out = openOutput(to, new OpenOption[emptyOpenOptionsLength])) {
            ResourceLoader.copyDefault(in, out);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Tries names in base's parent directory by formatting format with a single counter argument
     * starting at 0. For example, with "log-%d.txt", where log-0.txt and log-1.txt exist, it
     * returns log-2.txt. A null parent makes the names relative to the working directory.
     */
    public static File nextFreeFile(File base, String format) {
        int counter = counterStart;
        File basePath = base.getParentFile();
        File file;
        do {
            Object[] formatArgs = new Object[formatArrayLength];
            formatArgs[formatIndex] = counter++;
            file = new File(basePath, String.format(format, formatArgs));
        } while (file.exists());
        return file;
    }

    // Decrypts and caches an entry of the string table; looked up by name from the call site bootstrap
    private static String a(int index, long callSiteId) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The slot's DES key depends on the caller's id: in the linkedString methods that id is
        // itself an XOR of two static fields.
        long key = callSiteId ^ 0x15L ^ 0xc05ae7ea6269b210L;
        // Each slot is decrypted once; later calls return the cached String.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] { (byte) (45 + 23), (byte) (53 + 16), (byte) (14 + 69), (byte) (31 + 16), (byte) (28 + 39), (byte) (34 + 32), (byte) (27 + 40), (byte) (5 + 42), (byte) (39 + 41), (byte) (65 + 10), (byte) (22 + 45), (byte) (79 + 4), (byte) (20 + 33), (byte) (58 + 22), (byte) (83 + 14), (byte) (2 + 98), (byte) (63 + 37), (byte) (28 + 77), (byte) (81 + 29), (byte) (2 + 101) }, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[] { (byte) (17 + 51), (byte) (18 + 51), (byte) (24 + 59) }, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                // A missing cipher or key-factory algorithm becomes an unchecked RuntimeException
                // whose message comes from StringDecoder7.
                throw new RuntimeException(StringDecoder7.A("\u01b0\u01bd\u01bc\u017f\u01bf\u01bb\u01b6\u01bf\u01ca\u01b9\u0186\u01c4\u01c8\u01c1\u01c4\u01ca\u018c\u0515\u0526\u0517\u0522\u0521\u04f7\u0504\u0516", (byte) 103, 65));
            }
            // Splits the 64-bit key big-endian: byte i is bits 63-8i down to 56-8i, so key
            // 0x0102030405060708 yields bytes 1 through 8.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                int shift = i * 8;
                keyBytes[i] = (byte) (key << shift >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the slot, decrypts it and reads the result as UTF-8 before caching
            // it.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    /**
     * createIfAbsent also returns true when the target already exists, so an existing file is
     * overwritten. The copy is skipped and false is returned only when parent directories cannot
     * be made or createNewFile reports false.
     */
    public static boolean copyFile(File from, File to) throws IOException {
        if (createIfAbsent(to)) {
            // Zero options opens the source for reading; both streams close in reverse order even
            // if the copy throws.
            try (InputStream in = openInput(from, new OpenOption[openOptionsLength])) {
                try (OutputStream out = openOutput(to, new OpenOption[copyOptionsLength])) {
                    ResourceLoader.copyDefault(in, out);
                    // copyResultValue is 1, so a finished copy returns true.
                    return (copyResultValue & 1) != 0;
                }
            }
        }
        // falseReturnValue is 0.
        return falseReturnValue != 0;
    }

    // Fills the encrypted string table used by a(int, long)
    private static void initEncodedStrings() {
        try {
            keySeed = 3777914083304142348L;
            // The key is derived the same way as in a(int, long), but from the fixed seed instead
            // of a caller id.
            long key = keySeed ^ 0xc05ae7ea6269b210L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] { (byte) (44 + 24), (byte) (41 + 28), (byte) (80 + 3), (byte) (20 + 27), (byte) (36 + 31), (byte) (21 + 45), (byte) (15 + 52), (byte) (2 + 45), (byte) (7 + 73), (byte) (51 + 24), (byte) (18 + 49), (byte) (41 + 42), (byte) (20 + 33), (byte) (16 + 64), (byte) (34 + 63), (byte) (88 + 12), (byte) (54 + 46), (byte) (59 + 46), (byte) (2 + 108), (byte) (96 + 7) }, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] { (byte) (17 + 51), (byte) (54 + 15), (byte) (26 + 57) }, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                int shift = i * 8;
                keyBytes[i] = (byte) (key << shift >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The loop runs once, with i equal to 0, so the case 0 branch fills all four slots.
            for (int i = 0; i < 1; i++) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.F("\u0535\u0523\u0549\u0514\u0535\u050a\u053f\u051a\u0546\u0508\u0522\u0517", (byte) 19, 70);
                        encodedStrings[1] = StringDecoder7.D("\u042f\u0452\u041b\u0462\u0435\u0446\u046d\u042b\u045c\u0462\u0449\u0436", (byte) 19, 68);
                        encodedStrings[2] = StringDecoder7.B("\u00f1\u00e9\u00fe\u00dd\u00e1\u00f3\u0118\u00f7\u00df\u0128\u0116\u00ed", (byte) 19, 66);
                        encodedStrings[3] = StringDecoder7.A("\u00f4\u00f9\u0121\u010d\u00f6\u011c\u00db\u0121\u0102\u00e0\u00f2\u00e4\u0106\u00e6\u00f4\u00e6\u0101\u012e\u010f\u0130\u011a\u0129\u00ef\u0131\u0126\u0129\u00ea\u010e\u0116\u0125\u0135\u0133\u0107\u00f7\u010b\u0139\u0142\u0143\u00fb\u0116\u0101\u0138\u0108\u0134\u0119\u0118\u011a\u0145\u0116\u0143\u012b\u0121\u0133\u0109\u012f\u0129\u0125\u0143\u0111\u012c\u0131\u0136\u015d\u0114", (byte) 19, 65);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.A("\u00d6\u0107\u00f6\u00f2\u00f3\u00ee\u00e2\u00dd\u0104\u0102\u00e0\u0118\u00f4\u0120\u0114\u010b\u0121\u011d\u0128\u00e9\u0121\u0131\u00f8\u00f9", (byte) 19, 65);
                        encodedStrings[1] = StringDecoder7.D("\u0440\u0431\u0425\u0425\u0445\u046c\u0436\u046f\u0461\u0448\u0441\u0436", (byte) 19, 68);
                        encodedStrings[2] = StringDecoder7.C("\u0424\u043c\u0461\u0453\u0445\u0465\u0438\u042c\u046f\u0440\u044d\u0436", (byte) 19, 67);
                        encodedStrings[3] = StringDecoder7.F("\u051e\u0523\u054b\u0537\u0520\u0546\u0505\u054b\u052c\u050a\u051c\u050e\u0530\u0510\u051e\u0510\u052b\u0558\u0539\u055a\u0544\u0553\u0519\u055b\u0550\u0553\u0514\u0538\u0540\u054f\u055f\u055d\u0531\u0521\u0535\u0563\u056c\u056d\u0525\u0540\u052b\u0562\u0532\u055e\u0543\u0542\u0544\u056f\u0540\u056d\u0555\u054b\u055d\u057b\u057d\u053c\u0537\u0582\u0577\u0558\u0551\u056f\u0567\u0562", (byte) 19, 70);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.C("\u0465\u0454\u045d\u045b\u0453\u0468\u045d\u042c\u043d\u0445\u0451\u044e\u044d\u0454\u0470\u0449\u0441\u0467\u046e\u0449\u045b\u047a\u0441\u0442", (byte) 19, 67);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.A("\u011e\u00fe\u0109\u00f4\u00ee\u00f7\u0104\u011a\u00fb\u0119\u0116\u00ed", (byte) 19, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            // Any failure leaves the class uninitialized, because it propagates out of the static
            // initializer.
            throw rethrow(throwable);
        }
    }

    /**
     * Returns true after writing the resource, false if the target file could not be created, and
     * throws if the resource is absent.
     */
    public static boolean extractResource(String resource, File out) throws IOException {
        try (InputStream in = ResourceLoader.getResourceStream(resource)) {
            if (in == null)
                throw new IOException(linkedString0(decodedStringIndexA, keyMaskLow3 ^ keyMaskLow2) + resource);
            if (!createIfAbsent(out))
                return (extractFalseValue & 1) != 0;
            // writeStreamToFile closes only its output; the enclosing try-with-resources closes
            // in.
            writeStreamToFile(in, out);
            return (extractedValue & 1) != 0;
        }
    }

    @CheckReturnValue
    public static BufferedInputStream openInput(File from, OpenOption... options) throws IOException {
        return new BufferedInputStream(Files.newInputStream(from.toPath(), options));
    }

    /**
     * Passes false for refresh, so an existing file is left untouched and reported as true.
     */
    public static boolean createIfAbsent(File file) throws IOException {
        return createFile(file, ensureFlagFalse != 0);
    }

    @CheckReturnValue
    public static BufferedOutputStream openOutput(File out, OpenOption... options) throws IOException {
        return new BufferedOutputStream(Files.newOutputStream(out.toPath(), options));
    }

    /**
     * Reads the whole file through ResourceLoader.hexDigest with the given digest and returns its
     * result; the file stream is closed afterwards.
     */
    public static String computeDigest(File file, MessageDigest digest) throws IOException {
        try (BufferedInputStream in = openInput(file, new OpenOption[digestOptionsLength])) {
            return ResourceLoader.hexDigest(in, digest);
        }
    }

    /**
     * Loads the entire file into memory, then encodes it with the standard padded Base64 alphabet;
     * the output is ASCII, so the platform charset in new String does not change it.
     */
    public static String readBase64(File file) throws IOException {
        try (InputStream in = openInput(file, new OpenOption[base64OptionsLength])) {
            byte[] data = ResourceLoader.readAll(in);
            return new String(Base64.getEncoder().encode(data));
        }
    }

    @CheckReturnValue
    public static BufferedInputStream openBufferedInput(File from, int bufferSize, OpenOption... options) throws IOException {
        return new BufferedInputStream(Files.newInputStream(from.toPath(), options), bufferSize);
    }

    /**
     * With refresh false, an existing file returns true, because mkdirsTrueValue is 1. With
     * refresh true, createNewFile runs anyway and returns false for a file that already exists. A
     * bare name has a null parent and skips directory creation.
     */
    public static boolean createFile(File file, boolean refresh) throws IOException {
        if (refresh || !file.exists()) {
            File parent = file.getParentFile();
            if (parent != null && (!parent.exists() && !parent.mkdirs()))
                return mkdirFailValue != 0;
            return file.createNewFile();
        }
        return mkdirsTrueValue != 0;
    }

    /**
     * String.split treats the delimiter from entry 1 as a regular expression. One part means there
     * is no delimiter, and the name is returned as is. Otherwise every part but the last is joined
     * with entry 2; for example, parts a, b, c become a, entry 2, b.
     */
    public static String stripExtension(File file) {
        String name = file.getName();
        String[] parts = name.split(linkedString1(splitDelimiterBits, keyMaskLow ^ splitKeyHigh));
        return parts.length == splitPartsCount ? name
                : String.join(linkedString2(defaultBufferSize, joinKeyLow ^ joinKeyHigh), Arrays.copyOfRange(parts, splitStartIndex, parts.length - suffixPartsCount));
    }

    public static File locationOf(Class<?> type) {
        try {
            // The charset name is entry 0 (0 & -1). getCodeSource() can be null for classes from
            // the bootstrap loader, which would end in a NullPointerException here.
            String decoded = URLDecoder.decode(type.getProtectionDomain().getCodeSource().getLocation().getPath(), linkedString3(zeroReversed & allOnesMask, keyMaskHigh));
            return new File(decoded);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    // Call site bootstrap that binds the linked string sites to a(int, long)
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(FileUtils.class, new String(new byte[]{0x61}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("\u03fe\u0420\u0422\u0402\u0426\u0445\u043d\u0453\u043f\u040e\u044c\u0442\u0450\u044a\u0413\u0438\u045a\u0459\u0451\u0457\u0451\u0426", (byte) 11, 68), FileUtils.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("\u0439\u0446\u0445\u0408\u0448\u0444\u043f\u0448\u0453\u0442\u040f\u044d\u0451\u044a\u044d\u0453\u0415\u079e\u07af\u07a0\u07ab\u07aa\u0780\u078d\u079f\u0429", (byte) 11, 68) + name + StringDecoder7.C("\u0410", (byte) 11, 67) + type.toString(), e);
        }
    }

    /**
     * second is an age threshold in milliseconds measured from creation time. For example, a file
     * created 5000 ms ago with second set to 3000 gives 5000 >= 3000, so the result is true. With
     * no LinkOption, symbolic links are followed.
     */
    public static boolean isOlderThan(File first, long second) throws IOException {
        BasicFileAttributes attrs = Files.readAttributes(first.toPath(), BasicFileAttributes.class, new LinkOption[attributeOptionsLength]);
        long creation = attrs.creationTime().toMillis();
        return System.currentTimeMillis() - creation >= second ? (olderThanTrueValue & 1) != 0 : (olderThanFalseValue & 1) != 0;
    }

    /**
     * Children are deleted first, because File.delete fails on a non-empty directory. The
     * children's results are ignored, so the return value reflects only the top-level delete.
     */
    public static boolean deleteRecursively(File file) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File sub : files) {
                    deleteRecursively(sub);
                }
            }
        }
        return file.delete();
    }

    @CheckReturnValue
    public static BufferedOutputStream openBufferedOutput(File out, int bufferSize, OpenOption... options) throws IOException {
        return new BufferedOutputStream(Files.newOutputStream(out.toPath(), options), bufferSize);
    }

    /**
     * T is erased, so the cast never checks, and any Throwable, checked ones included, leaves
     * without a throws clause. The return type only lets callers write throw rethrow(t) for flow
     * analysis; the method never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Links call-site cell 0 on first use. keep stores only the first result, so racing threads
     * share one CallSite, and a LinkageError is cached and rethrown by every later get.
     * invokeExact needs the exact (int, long)String type, which the arguments and the String cast
     * supply.
     */
    private static String linkedString0(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.generate(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringCallSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.quash(e);
        }
    }

    /**
     * Caches in cell 1 a handle to the bootstrap method c. A reflective lookup failure becomes a
     * LinkageError through failure, so it can be stored and rethrown like other linkage errors.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(FileUtils.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches the bootstrap signature that c declares and that the lookup in bootstrapHandle
     * requires.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    /**
     * The target type each string call site must have; generate checks it against the bootstrapped
     * target.
     */
    private static MethodType stringCallSiteType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    /**
     * Same lazy pattern as linkedString0, using cell 2.
     */
    private static String linkedString1(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.generate(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringCallSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.quash(e);
        }
    }

    /**
     * Same lazy pattern, using cell 3 and its own call-site name, which c uses only in error
     * messages.
     */
    private static String linkedString2(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.generate(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringCallSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.quash(e);
        }
    }

    /**
     * Same lazy pattern, using cell 4.
     */
    private static String linkedString3(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.generate(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringCallSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.quash(e);
        }
    }

    /**
     * Each of the five cells holds either a linked value or the LinkageError from linking it:
     * cells 0, 2, 3 and 4 hold CallSites, and cell 1 holds the bootstrap MethodHandle.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(5);
        final Object instance;
        final LinkageError error;

        CallSiteLinkage(Object instance, LinkageError error) {
            this.instance = instance;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object instance, LinkageError error) {
            // Writes only into an empty cell and then returns whatever the cell holds, so a thread
            // that loses the race discards its own result.
            cells.compareAndSet(cell, null, new CallSiteLinkage(instance, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the cached error on every call, so a failed link is never retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return instance;
        }

        /**
         * args must be a lookup, a name and a MethodType. The result must be a CallSite whose
         * target type equals args[2]; Errors pass through unchanged, and anything else is wrapped
         * in BootstrapMethodError.
         */
        static Object generate(MethodHandle bsm, Object... args) {
            try {
                Object obj = bsm.invokeWithArguments(args);
                if (!(obj instanceof CallSite)) {
                    throw new ClassCastException();
                }
                else if (!((CallSite)obj).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return obj;
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Requires a bootstrap taking at least two parameters, the first a Lookup; the result is
         * passed through an identity handle of the class in args[2], which casts it to that type.
         */
        static Object derive(MethodHandle bsm, Object... args) {
            try {
                if (bsm.type().parameterCount() < 2 || bsm.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)args[2]).invoke(bsm.invokeWithArguments(args));
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * A LinkageError cause is returned as is. Otherwise the error is
         * IncompatibleClassChangeError, narrowed to the matching access, method or field error.
         * Its cause is set to the exception's cause, or to the exception itself when there is
         * none.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError)exception.getCause();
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
         * Same unchecked-rethrow technique as rethrow, so invocation failures reach callers
         * unchanged.
         */
        static <T extends Throwable> RuntimeException quash(Throwable t) throws T {
            throw (T)t;
        }
    }
}
