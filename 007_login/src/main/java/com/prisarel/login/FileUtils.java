/*
 * File helpers for a login module: opening buffered file streams, creating, copying, deleting and
 * hashing files, extracting classpath resources to disk, and deriving base names and unused file
 * names. Several text values these methods need (a charset name, a split pattern, a join
 * separator, an error prefix) are stored as Base64 ciphertext. They are decrypted on first use by
 * the private method a and cached in decodedStrings. Each text accessor reaches a through a
 * MutableCallSite that bootstrapHandle and c create and that Linkage keeps in a shared atomic
 * cell. The static block must fill encodedStrings through initStrings before any accessor runs.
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
 * All members are static, and the numeric flags and indices used by the methods are assigned in
 * the static block below rather than written as literals.
 */
public class FileUtils {
    // Constant flags, indices and keys used by the methods below.
    private static int extractSkipCloseIndex;
    private static int digestCloseIndex;
    private static long charsetKey;
    private static int formatArgIndex;
    private static int deleteStartIndex;
    private static int writeCloseIndex;
    /**
     * A rotation of zero is zero, so the charset text is read from slot 0.
     */
    private static int charsetIndex = (0 >>> 153 | 0 << ~153 + 1) & ~0;
    private static long splitKey;
    private static int copySucceeded;
    private static int encodedCacheSize;
    private static int readOptionCount;
    private static int digestErrorCloseIndex;
    private static int olderResult;
    private static int copyOutputOptionCount;
    private static int digestOptionCount;
    private static long cipherKey;
    private static int joinIndex;
    private static int readErrorCloseIndex;
    private static long missingResourceKey;
    private static int copyOutputErrorCloseIndex;
    private static int extractErrorCloseIndex;
    private static int missingResourceIndex;
    private static int copyInputCloseIndex;
    private static int firstSuffix;
    private static int readCloseIndex;
    private static int extractCloseIndex;
    private static int mkdirsFailedResult;
    private static int copyInputOptionCount;
    private static int joinStart;
    private static int linkOptionCount;
    private static int decodedCacheSize;
    private static int singlePartLength;
    private static int existsResult;
    private static int extractSucceeded;
    private static int overwriteFlag;
    private static int copyOutputCloseIndex;
    private static int joinEndTrim;
    private static int extractSkipped;
    private static int copyInputErrorCloseIndex;
    private static int formatArgCount;
    private static long joinKey;
    private static int writeOptionCount;
    private static int writeErrorCloseIndex;
    /**
     * Base64 ciphertexts filled by initStrings; slot i holds the ciphertext whose plaintext lands
     * in decodedStrings[i].
     */
    private static String[] encodedStrings;
    private static int newerResult;
    private static long charsetKeyMask;
    /**
     * Plaintext cache; a slot stays null until a decrypts it, and then keeps that value for later
     * calls.
     */
    private static String[] decodedStrings;
    private static int copyFailed;
    private static int splitIndex;

    static {
        // Many flags below are rotations: for x >>> n | x << -n the shift counts are taken mod 32.
        // For example, olderResult rotates 1024 right by 170 (10 mod 32) and gives 1.
        // Integer.reverse(Integer.MIN_VALUE) gives 1, and Integer.reverse(0) gives 0.
        charsetKey = Long.reverse(3501639258027594912L);
        charsetKeyMask = Long.reverse(2594073385365405696L);
        splitIndex = Integer.reverse(Integer.MIN_VALUE);
        splitKey = Long.reverse(1484026624965612704L);
        singlePartLength = 2048 >>> 11 | 2048 << ~11 + 1;
        joinIndex = (67108864 >>> 217 | 67108864 << ~217 + 1) & ~0;
        joinKey = Long.reverse(1484026624965612704L);
        joinStart = Integer.reverse(0);
        joinEndTrim = Integer.reverse(Integer.MIN_VALUE);
        firstSuffix = Integer.reverse(0);
        formatArgCount = Integer.reverse(Integer.MIN_VALUE);
        formatArgIndex = Integer.reverse(0);
        deleteStartIndex = Integer.reverse(0);
        readOptionCount = Integer.reverse(0);
        readCloseIndex = Integer.reverse(0);
        readErrorCloseIndex = Integer.reverse(0);
        digestOptionCount = (0 >>> 21 | 0 << -21) & ~0;
        digestCloseIndex = (0 >>> 93 | 0 << ~93 + 1) & ~0;
        digestErrorCloseIndex = (0 >>> 249 | 0 << -249) & ~0;
        copyInputOptionCount = Integer.reverse(0);
        copyOutputOptionCount = Integer.reverse(0);
        copySucceeded = Integer.reverse(Integer.MIN_VALUE);
        copyOutputCloseIndex = Integer.reverse(0);
        copyInputCloseIndex = 0 >>> 51 | 0 << -51;
        copyOutputErrorCloseIndex = (0 >>> 39 | 0 << -39) & ~0;
        copyInputErrorCloseIndex = (0 >>> 244 | 0 << -244) & ~0;
        copyFailed = Integer.reverse(0);
        missingResourceIndex = Integer.reverse(-1073741824);
        missingResourceKey = Long.reverse(1484026624965612704L);
        extractSkipped = (0 >>> 237 | 0 << ~237 + 1) & ~0;
        extractSkipCloseIndex = Integer.reverse(0);
        extractSucceeded = 8388608 >>> 119 | 8388608 << ~119 + 1;
        extractCloseIndex = 0 >>> 222 | 0 << ~222 + 1;
        extractErrorCloseIndex = Integer.reverse(0);
        writeOptionCount = (0 >>> 181 | 0 << ~181 + 1) & ~0;
        writeCloseIndex = Integer.reverse(0);
        writeErrorCloseIndex = 0 >>> 250 | 0 << -250;
        overwriteFlag = Integer.reverse(0);
        existsResult = Integer.reverse(Integer.MIN_VALUE);
        mkdirsFailedResult = 0 >>> 157 | 0 << -157;
        linkOptionCount = 0 >>> 118 | 0 << ~118 + 1;
        olderResult = 1024 >>> 170 | 1024 << ~170 + 1;
        newerResult = Integer.reverse(0);
        // 131072 (2^17) rotated right by 47 (15 mod 32) gives 4, and reversing 2^29 gives 2^2 = 4.
        // Both caches therefore have four slots, matching the four entries initStrings writes.
        decodedCacheSize = (131072 >>> 47 | 131072 << ~47 + 1) & ~0;
        encodedCacheSize = Integer.reverse(536870912);
        decodedStrings = new String[decodedCacheSize];
        encodedStrings = new String[encodedCacheSize];
        // Runs after both arrays are allocated because it writes into encodedStrings.
        initStrings();
    }

    @CheckReturnValue
    public static BufferedOutputStream openBufferedOutput(File file, int bufferSize, OpenOption... options) throws IOException {
        // With no options, Files.newOutputStream creates the file or truncates an existing one
        // before writing.
        return new BufferedOutputStream(Files.newOutputStream(file.toPath(), options), bufferSize);
    }

    public static boolean isOlderThan(File file, long timeValue) throws IOException {
        // linkOptionCount is 0, so the empty LinkOption array makes the lookup follow symbolic
        // links to their target.
        long creationMillis = Files.readAttributes(file.toPath(), BasicFileAttributes.class, new LinkOption[linkOptionCount])
                .creationTime().toMillis();
        // Age is measured in milliseconds. For example, a file created 5000 ms ago with timeValue
        // 3000 gives 5000 >= 3000, so olderResult (1) yields true; any younger file gets
        // newerResult (0), which yields false.
        return System.currentTimeMillis() - creationMillis >= timeValue ? (olderResult & 1) != 0 : (newerResult & 1) != 0;
    }

    public static boolean copyFile(File source, File dest) throws IOException {
        // ensureFile also returns true when dest already exists, so an existing file is
        // overwritten. It returns false only if the parent directory cannot be created or
        // createNewFile reports that it created nothing.
        if (FileUtils.ensureFile(dest)) {
            InputStream input = FileUtils.openBufferedInput(source, new OpenOption[copyInputOptionCount]);
            int result;
            try {
                // The output is opened inside the input's try block, so a failure to open it still
                // closes the input.
                OutputStream output = FileUtils.openBufferedOutput2(dest, new OpenOption[copyOutputOptionCount]);
                try {
                    EmbeddedResources.copyStream(input, output);
                    // copySucceeded is 1, so a completed copy returns true.
                    result = copySucceeded;
                } catch (Throwable e) {
                    // singletonList(x).get(0) is just x, so this is a null check; the stream is
                    // closed and the original throwable is rethrown.
                    if (Collections.singletonList(output).get(copyOutputErrorCloseIndex) != null) {
                        output.close();
                    }
                    throw e;
                }
                // Output is closed before input, the reverse of the order they were opened in.
                if (Collections.singletonList(output).get(copyOutputCloseIndex) != null) {
                    output.close();
                }
            } catch (Throwable e) {
                if (Collections.singletonList(input).get(copyInputErrorCloseIndex) != null) {
                    input.close();
                }
                throw e;
            }
            if (Collections.singletonList(input).get(copyInputCloseIndex) != null) {
                input.close();
            }
            return (result & 1) != 0;
        }
        // copyFailed is 0, so this returns false without opening either file.
        return copyFailed != 0;
    }

    @CheckReturnValue
    public static BufferedInputStream openBufferedInput(File file, OpenOption... options) throws IOException {
        return new BufferedInputStream(Files.newInputStream(file.toPath(), options));
    }

    public static boolean deleteRecursively(File file) {
        // A symbolic link is not descended into, even when it points to a directory; only the
        // link itself is deleted.
        if (file.isDirectory() && !Files.isSymbolicLink(file.toPath())) {
            // listFiles returns null on an I/O error; the children are then skipped, and the final
            // delete fails if the directory is not empty.
            File[] files = file.listFiles();
            if (files != null) {
                File[] fileArray = files;
                int fileCount = fileArray.length;
                // The results of the child deletions are ignored; only the outcome of deleting
                // this file is reported.
                for (int index = deleteStartIndex; index < fileCount; index++) {
                    FileUtils.deleteRecursively(fileArray[index]);
                }
            }
        }
        // Returns false when the file is missing or when a directory still holds entries.
        return file.delete();
    }

    @CheckReturnValue
    public static BufferedOutputStream openBufferedOutput2(File file, OpenOption... options) throws IOException {
        // Same as openBufferedOutput but keeps BufferedOutputStream's default buffer size.
        return new BufferedOutputStream(Files.newOutputStream(file.toPath(), options));
    }

    public static String readBase64(File file) throws IOException {
        InputStream stream = FileUtils.openBufferedInput(file, new OpenOption[readOptionCount]);
        String encoded;
        try {
            // Reads the whole file into memory. Base64 output is ASCII, so building the String
            // with the platform charset yields the same text under any ASCII-compatible charset.
            byte[] bytes = EmbeddedResources.readAllBytes(stream);
            encoded = new String(Base64.getEncoder().encode(bytes));
        } catch (Throwable e) {
            // Close-on-failure, then rethrow; the normal path closes below after encoding.
            if (Collections.singletonList(stream).get(readErrorCloseIndex) != null) {
                stream.close();
            }
            throw e;
        }
        if (Collections.singletonList(stream).get(readCloseIndex) != null) {
            stream.close();
        }
        return encoded;
    }

    private static Object c(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            // Finds a static method of FileUtils by a name built from bytes and a descriptor
            // decoded by StringDecoder7 against this class loader. asType then adapts it to the
            // type the call site asked for, so later invokeExact calls with that type match.
            return new MutableCallSite(caller.findStatic(FileUtils.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("\u0143\u0165\u0167\u0147\u016b\u018a\u0182\u0198\u0184\u0153\u0191\u0187\u0195\u018f\u0158\u017d\u019f\u019e\u0196\u019c\u0196\u016b",
                    (byte) 78, 65), FileUtils.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // The message appends the requested name and method type to a decoded prefix.
            throw new RuntimeException(StringDecoder7.F("\u056d\u057a\u0579\u053c\u057c\u0578\u0573\u057c\u0587\u0576\u0543\u0581\u0585\u057e\u0581\u0587\u0549\u08d1\u08e5\u08bd\u08dd\u08d9\u08dd\u08dd\u08ea\u08e9\u08b7\u08ea\u08e5\u08d9\u08dc\u08e9\u0564",
                    (byte) 78, 70) + name + StringDecoder7.E("\u0544", (byte) 78, 69)
                    + type.toString(), e);
        }
    }

    private static void initStrings() {
        try {
            // cipherKey is assigned here rather than in the static block, so it is only set once
            // initStrings runs.
            cipherKey = 371602298541578508L;
            // Mixed with the same constant that a also XORs into its key.
            long key = cipherKey ^ 0xa8110a03071221c2L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (38 + 30), (byte) (27 + 42),
                    (byte) (64 + 19), (byte) (42 + 5), 67, (byte) (7 + 59), (byte) (12 + 55), (byte) (15 + 32),
                    (byte) (77 + 3), (byte) (71 + 4), (byte) (56 + 11), (byte) (27 + 56), (byte) (29 + 24),
                    (byte) (12 + 68), (byte) (75 + 22), (byte) (65 + 35), (byte) (47 + 53), 105, (byte) (38 + 72),
                    (byte) (61 + 42)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (19 + 49), 69,
                    (byte) (76 + 7)}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Big-endian split of the long, so byte i holds bits 63-8i down to 56-8i. For example,
            // 0x0102030405060708 gives bytes 1, 2, ..., 8.
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            // count is 1, so only case 0 executes and fills slots 0 to 3. Each value is produced
            // by a StringDecoder7 variant from its text, seed and selector.
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.A("\u0152\u016a\u0149\u0148\u018a\u014a\u0165\u0185\u015f\u015d\u014b\u0159",
                                (byte) 73, 65);
                        encodedStrings[1] = StringDecoder7.F("\u053e\u0580\u053a\u0578\u053f\u0576\u0550\u055a\u0571\u0582\u0564\u054d",
                                (byte) 73, 70);
                        encodedStrings[2] = StringDecoder7.D("\u04d6\u0509\u04e0\u0503\u04ca\u0500\u04fe\u04e2\u050f\u04fd\u04fd\u04d8",
                                (byte) 73, 68);
                        encodedStrings[3] = StringDecoder7.F("\u054e\u0548\u053f\u053c\u0538\u056b\u0550\u0560\u057c\u054f\u0557\u0580\u055f\u053d\u0589\u056d\u0583\u057f\u0580\u055f\u058b\u0552\u055d\u058d\u054d\u0561\u0584\u0562\u0573\u0575\u0552\u0590\u0555\u0579\u0559\u056d\u056d\u0581\u0596\u056f\u0596\u057a\u05a5\u0594\u0577\u0586\u05ac\u056d\u0567\u0561\u056a\u0591\u0585\u05a5\u058a\u0590\u0593\u05b1\u05aa\u058d\u0578\u0596\u0584\u058f",
                                (byte) 73, 70);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.F("\u0559\u0578\u056c\u0538\u0573\u057f\u0557\u0551\u0584\u0576\u0582\u0544\u0587\u0589\u0581\u058c\u058b\u0586\u0588\u055d\u058a\u055b\u0558\u0559",
                                (byte) 73, 70);
                        encodedStrings[1] = StringDecoder7.A("\u0186\u0166\u0180\u015e\u0156\u017d\u0160\u0168\u0186\u016d\u014f\u0159",
                                (byte) 73, 65);
                        encodedStrings[2] = StringDecoder7.B("\u015a\u0169\u0187\u0183\u0160\u0158\u0167\u0162\u017a\u0170\u0192\u0159",
                                (byte) 73, 66);
                        encodedStrings[3] = StringDecoder7.B("\u015a\u0154\u014b\u0148\u0144\u0177\u015c\u016c\u0188\u015b\u0163\u018c\u016b\u0149\u0195\u0179\u018f\u018b\u018c\u016b\u0197\u015e\u0169\u0199\u0159\u016d\u0190\u016e\u017f\u0181\u015e\u019c\u0161\u0185\u0165\u0179\u0179\u018d\u01a2\u017b\u01a2\u0186\u01b1\u01a0\u0183\u0192\u01b8\u0179\u0173\u016d\u0176\u019d\u0191\u01b8\u01a8\u018e\u019d\u018d\u0180\u0190\u01b1\u01a4\u01a1\u01a5\u0198\u0193\u0182\u01c6\u01a3\u01b8\u01bd\u01c0\u0190\u01b3\u018b\u0199",
                                (byte) 73, 66);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.F("\u055d\u053b\u056a\u055c\u0571\u055a\u0583\u0551\u0586\u0540\u0575\u057f\u0574\u057d\u056b\u0568\u0589\u058f\u0581\u0579\u0584\u055b\u0558\u0559",
                                (byte) 73, 70);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.A("\u0164\u0143\u0163\u018b\u0182\u016a\u015c\u0168\u0186\u0149\u0153\u014d\u0154\u0154\u0173\u0185\u0192\u0164\u016d\u019a\u0158\u0167\u0164\u0165",
                                (byte) 73, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow lets checked exceptions from cipher setup escape unchanged; inside the
            // static initializer the JVM wraps them in ExceptionInInitializerError.
            throw FileUtils.rethrow(thrown);
        }
    }

    public static boolean createFile(File file, boolean force) throws IOException {
        // Without force, an existing file returns existsResult (1), so it counts as ready. With
        // force, an existing file reaches createNewFile, which returns false.
        if (!force && file.exists()) {
            return existsResult != 0;
        }
        File dir = file.getParentFile();
        // The parent is null for a bare file name, so no directory is made. A failed mkdirs
        // returns mkdirsFailedResult, which is 0, so the result is false.
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return mkdirsFailedResult != 0;
        }
        // True only when this call created the file.
        return file.createNewFile();
    }

    public static boolean extractResource(String resourcePath, File target) throws IOException {
        // Null when the resource is not on the classpath; this is checked inside the try so that
        // the close logic below covers every path.
        InputStream inputStream = EmbeddedResources.openClasspathResource(resourcePath);
        int skippedResult;
        // The labeled block lets the skip path leave without passing the success path's close and
        // return.
        skipped: {
            int copiedResult;
            try {
                if (inputStream == null) {
                    // The prefix comes from slot 3 (missingResourceIndex reverses 0xC0000000 to
                    // 3). The catch below sees a null stream and skips the close.
                    throw new IOException(missingResourceText(missingResourceIndex, missingResourceKey) + resourcePath);
                }
                // An existing target counts as ready and is overwritten.
                if (!FileUtils.ensureFile(target)) {
                    skippedResult = extractSkipped;
                    break skipped;
                }
                FileUtils.writeStreamToFile(inputStream, target);
                // 8388608 (2^23) rotated right by 119 (23 mod 32) gives 1, so success returns
                // true.
                copiedResult = extractSucceeded;
            } catch (Throwable e) {
                if (Collections.singletonList(inputStream).get(extractErrorCloseIndex) != null) {
                    inputStream.close();
                }
                throw e;
            }
            if (Collections.singletonList(inputStream).get(extractCloseIndex) != null) {
                inputStream.close();
            }
            return (copiedResult & 1) != 0;
        }
        // When the target could not be prepared, the stream is closed and extractSkipped (0) makes
        // the method return false.
        if (Collections.singletonList(inputStream).get(extractSkipCloseIndex) != null) {
            inputStream.close();
        }
        return (skippedResult & 1) != 0;
    }

    @CheckReturnValue
    public static BufferedInputStream openBufferedInputSized(File file, int bufferSize, OpenOption... options) throws IOException {
        // Like openBufferedInput, but with a caller-chosen buffer size.
        return new BufferedInputStream(Files.newInputStream(file.toPath(), options), bufferSize);
    }

    /**
     * The input is left open; the caller owns it, as extractResource shows by closing its own
     * stream.
     */
    public static void writeStreamToFile(InputStream input, File file) {
        try {
            // writeOptionCount is 0, so default options truncate any existing content.
            BufferedOutputStream output = FileUtils.openBufferedOutput2(file, new OpenOption[writeOptionCount]);
            try {
                EmbeddedResources.copyStream(input, output);
            } catch (Throwable e) {
                if (Collections.singletonList(output).get(writeErrorCloseIndex) != null) {
                    output.close();
                }
                throw e;
            }
            if (Collections.singletonList(output).get(writeCloseIndex) != null) {
                output.close();
            }
        } catch (Throwable thrown) {
            // IOExceptions leave through rethrow even though the method declares none.
            throw FileUtils.rethrow(thrown);
        }
    }

    // Decrypts and caches the string at the given index; bound by name through the call sites below.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Derives the DES key from the caller's key, and a builds the cipher key bytes from
        // mixedKey as initStrings does.
        long mixedKey = key ^ 0x24L ^ 0xa8110a03071221c2L;
        // Each slot is decrypted at most once and then served from the cache.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (9 + 59), (byte) (24 + 45), (byte) (31 + 52),
                        (byte) (9 + 38), (byte) (11 + 56), (byte) (47 + 19), 67, 47, (byte) (64 + 16), (byte) (13 + 62),
                        (byte) (30 + 37), (byte) (43 + 40), (byte) (28 + 25), (byte) (31 + 49), (byte) (12 + 85),
                        (byte) (46 + 54), (byte) (7 + 93), (byte) (24 + 81), (byte) (54 + 56), (byte) (68 + 35)},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (56 + 13), 83},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A cipher or key factory that cannot be created is reported with a decoded
                // message and no cause.
                throw new RuntimeException(StringDecoder7.B("\u00f4\u0101\u0100\u00c3\u0103\u00ff\u00fa\u0103\u010e\u00fd\u00ca\u0108\u010c\u0105\u0108\u010e\u00d0\u0458\u046c\u0444\u0464\u0460\u0464\u0464\u0471\u0470\u043e\u0471\u046c\u0460\u0463\u0470",
                        (byte) 9, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (mixedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (mixedKey << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the ciphertext, decrypts it and reads the result as UTF-8. index must
            // be 0 to 3, because both arrays hold four slots.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    public static boolean ensureFile(File file) throws IOException {
        // overwriteFlag is 0, so force is false and an existing file is accepted as is.
        return FileUtils.createFile(file, overwriteFlag != 0);
    }

    public static String computeDigest(File file, MessageDigest digest) throws IOException {
        BufferedInputStream in = FileUtils.openBufferedInput(file, new OpenOption[digestOptionCount]);
        String hash;
        try {
            // The stream is fully read by digestHex and closed afterwards on both paths.
            hash = EmbeddedResources.digestHex(in, digest);
        } catch (Throwable e) {
            if (Collections.singletonList(in).get(digestErrorCloseIndex) != null) {
                in.close();
            }
            throw e;
        }
        if (Collections.singletonList(in).get(digestCloseIndex) != null) {
            in.close();
        }
        return hash;
    }

    public static File getCodeLocation(Class<?> clazz) {
        try {
            // URLDecoder turns '+' into a space, so literal plus signs are escaped first. For
            // example, /a+b/x.jar becomes /a%2Bb/x.jar and decodes back to /a+b/x.jar, while %20
            // still becomes a space.
            String path = URLDecoder.decode(clazz.getProtectionDomain().getCodeSource().getLocation().getPath().replace("+", "%2B"),
                    charsetText(charsetIndex, charsetKey ^ charsetKeyMask));
            return new File(path);
        } catch (UnsupportedEncodingException ex) {
            // Raised when the decoded charset name is not supported.
            throw new RuntimeException(ex);
        }
    }

    public static String baseName(File file) {
        String name = file.getName();
        // The split regex is the decrypted text in slot 1.
        String[] split = name.split(splitPatternText(splitIndex, splitKey));
        // singlePartLength evaluates to 1, so a name with no separator match comes back unchanged;
        // an empty name splits to [""] and is returned as "".
        if (split.length == singlePartLength) {
            return name;
        }
        // The join separator is the text in slot 2 (joinIndex rotates 2^26 right by 25). The last
        // part is dropped, so parts [a, b, c] give a + separator + b.
        return String.join(joinSeparatorText(joinIndex, joinKey), Arrays.copyOfRange(split, joinStart, split.length - joinEndTrim));
    }

    public static File uniqueFile(File file, String template) {
        // Numbering starts at 0.
        int id = firstSuffix;
        File parent = file.getParentFile();
        File candidate;
        do {
            // formatArgCount is 1 and formatArgIndex is 0, so the template gets one argument. For
            // example, "log-%d.txt" tries log-0.txt, log-1.txt and so on until a name does not
            // exist.
            Object[] args = new Object[formatArgCount];
            args[formatArgIndex] = id++;
            candidate = new File(parent, String.format(template, args));
        } while (candidate.exists());
        return candidate;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so any throwable, checked or not, leaves unchanged. The
        // RuntimeException return type lets callers write throw rethrow(x).
        throw (T) thrown;
    }

    private static String missingResourceText(int index, long key) {
        // Cell 0 caches this accessor's call site or its linkage failure.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // The bootstrap receives a lookup, a name and the (int,long)String type. A
                // LinkageError is stored so that later calls rethrow it instead of retrying.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int,long)String type, which is why the arguments are an
            // int and a long and the result is cast to String.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 holds the bootstrap handle shared by all four text accessors.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(FileUtils.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are converted to the matching LinkageError before being
                // cached.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        // get rethrows a cached error on every call.
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Matches the parameters of c: lookup, name and requested type.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        // Matches the parameters of a: index and key.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String charsetText(int index, long key) {
        // Same pattern as missingResourceText, using cell 2.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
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

    private static String splitPatternText(int index, long key) {
        // Same pattern, using cell 3.
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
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

    private static String joinSeparatorText(int index, long key) {
        // Same pattern, using cell 4, but linked under a different name.
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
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

    // Lazily linked call sites and handles, each kept in its own cell once resolved or failed.
    private static final class Linkage {
        /**
         * Slots 0, 2, 3 and 4 hold call sites, and slot 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps the first entry stored, so a thread that loses a race receives
            // the winner's entry and every caller shares one result.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                // The same error instance is thrown on each access.
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // arguments are the lookup, the name and the MethodType, in that order.
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // The target's type must equal the requested MethodType exactly, or linking fails.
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

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Requires a bootstrap taking at least two parameters, the first being a Lookup.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The identity handle for the class in arguments[2] casts the bootstrap's result
                // to that class.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned directly instead of being wrapped.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // Defaults to IncompatibleClassChangeError; the checks below switch to the error type
            // matching the specific reflective exception.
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
            // The cause is the original cause when there is one, otherwise the exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // Same unchecked rethrow as FileUtils.rethrow, used for failures from invokeExact.
            throw (T) thrown;
        }
    }
}
