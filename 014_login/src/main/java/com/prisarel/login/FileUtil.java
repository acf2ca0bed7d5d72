/*
 * Static file helpers that open buffered streams and create, copy, extract, hash, Base64-encode,
 * name, list and delete files. The stream helpers open a stream, pass it to ResourceStreams, and
 * close it on both the normal and the exceptional path. The static initializer sets the int flags
 * and indexes that decide boolean results, then calls initStrings to fill encryptedStrings. A
 * charset name, a split pattern, a join separator and an error-message prefix are fetched lazily:
 * each resolve method links a MutableCallSite once through its own cell of Linkage.cells and
 * invokes it with an index and a key.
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
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.CheckReturnValue;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * The class holds only static state; the boolean helpers return the low bit of their flag fields,
 * which are each 0 or 1.
 */
public class FileUtil {
    private static int writeOptionCount;
    private static int missingMessageMask;
    private static int singlePartLength;
    private static int copyTargetCatchIndex;
    private static int notExtractedFlag;
    private static int formatArgCount;
    private static int splitIndex;
    /**
     * Evaluates to 0, because shifting 0 either way and masking with ~0 leaves 0; resolveCharset
     * receives it as the cache index.
     */
    private static int charsetIndex = (0 >>> 21 | 0 << -21) & ~0;
    private static int deleteStart;
    private static int encodeOptionCount;
    private static int missingMessageIndex;
    private static int joinIndex;
    private static int copySourceCloseIndex;
    /**
     * Assigned only in initStrings, which XORs it with a fixed constant before building key bytes.
     */
    private static long cipherKey;
    private static int expiredFlag;
    private static int notCopiedFlag;
    private static int formatArgIndex;
    private static int copyTargetOptionCount;
    private static long charsetKey = Long.reverse(-5978913638021793985L);
    private static int decryptedCount;
    private static int extractCatchIndex;
    private static int digestOptionCount;
    private static int liveFlag;
    private static int joinStart;
    private static int mkdirFailedFlag;
    private static int encodeCatchIndex;
    private static int extractedFlag;
    private static long joinKeyA;
    private static int digestCloseIndex;
    private static int copiedFlag;
    private static int copySourceOptionCount;
    private static int formatStart;
    /**
     * Holds Base64 ciphertexts written by initStrings; decryptedCache keeps the decoded text for
     * the same index and stays null until a() first decodes that slot.
     */
    private static String[] encryptedStrings;
    private static int linkOptionCount;
    private static int encryptedCount;
    private static long joinKeyB;
    private static int trailingParts;
    private static String[] decryptedCache;
    private static int listStart;
    private static int overwriteDefault;
    private static int encodeCloseIndex;
    private static long splitKeyA;
    private static long splitKeyB;
    private static int writeCatchIndex;
    private static int digestCatchIndex;
    private static int copySourceCatchIndex;
    private static int writeCloseIndex;
    private static int skipCloseIndex;
    private static int existsFlag;
    private static int extractCloseIndex;
    private static int copyTargetCloseIndex;
    private static long missingMessageKey;

    static {
        // Shift distances are masked to their low five bits, so 32768 >>> 111 shifts by 15 and
        // gives 1, while 32768 << -111 shifts by 17 and overflows to 0, making splitIndex 1.
        // Integer.reverse(Integer.MIN_VALUE) moves bit 31 to bit 0 and gives 1, and
        // Integer.reverse(0) stays 0.
        splitIndex = (32768 >>> 111 | 32768 << -111) & ~0;
        splitKeyA = Long.reverse(-5690683261870082241L);
        splitKeyB = Long.reverse(2017612633061982208L);
        singlePartLength = Integer.reverse(Integer.MIN_VALUE);
        joinIndex = Integer.reverse(1073741824);
        joinKeyA = Long.reverse(-5690683261870082241L);
        joinKeyB = Long.reverse(2017612633061982208L);
        joinStart = 0 >>> 43 | 0 << -43;
        trailingParts = Integer.reverse(Integer.MIN_VALUE);
        formatStart = (0 >>> 118 | 0 << -118) & ~0;
        formatArgCount = (Integer.MIN_VALUE >>> 63 | Integer.MIN_VALUE << -63) & ~0;
        formatArgIndex = 0 >>> 133 | 0 << -133;
        listStart = Integer.reverse(0);
        deleteStart = Integer.reverse(0);
        encodeOptionCount = Integer.reverse(0);
        encodeCloseIndex = 0 >>> 59 | 0 << -59;
        encodeCatchIndex = Integer.reverse(0);
        digestOptionCount = 0 >>> 229 | 0 << -229;
        digestCloseIndex = Integer.reverse(0);
        digestCatchIndex = 0 >>> 23 | 0 << ~23 + 1;
        copySourceOptionCount = Integer.reverse(0);
        copyTargetOptionCount = Integer.reverse(0);
        copiedFlag = Integer.reverse(Integer.MIN_VALUE);
        copyTargetCloseIndex = (0 >>> 189 | 0 << ~189 + 1) & ~0;
        copySourceCloseIndex = (0 >>> 154 | 0 << -154) & ~0;
        copyTargetCatchIndex = Integer.reverse(0);
        copySourceCatchIndex = Integer.reverse(0);
        notCopiedFlag = (0 >>> 100 | 0 << ~100 + 1) & ~0;
        missingMessageIndex = Integer.reverse(-1073741824);
        missingMessageMask = (-1 >>> 117 | -1 << -117) & ~0;
        missingMessageKey = Long.reverse(-5978913638021793985L);
        notExtractedFlag = Integer.reverse(0);
        skipCloseIndex = 0 >>> 48 | 0 << -48;
        extractedFlag = (2 >>> 65 | 2 << ~65 + 1) & ~0;
        extractCloseIndex = 0 >>> 197 | 0 << ~197 + 1;
        extractCatchIndex = Integer.reverse(0);
        writeOptionCount = Integer.reverse(0);
        writeCloseIndex = 0 >>> 232 | 0 << -232;
        writeCatchIndex = (0 >>> 227 | 0 << -227) & ~0;
        overwriteDefault = Integer.reverse(0);
        existsFlag = Integer.reverse(Integer.MIN_VALUE);
        mkdirFailedFlag = (0 >>> 156 | 0 << ~156 + 1) & ~0;
        linkOptionCount = 0 >>> 80 | 0 << ~80 + 1;
        expiredFlag = Integer.reverse(Integer.MIN_VALUE);
        liveFlag = Integer.reverse(0);
        // 524288 >>> 17 gives 4 and the left shift by 15 overflows to 0, so decryptedCount is 4;
        // Integer.reverse(536870912) also gives 4.
        decryptedCount = (524288 >>> 17 | 524288 << -17) & ~0;
        encryptedCount = Integer.reverse(536870912);
        // Both arrays must exist before initStrings runs, because it writes slots 0 to 3 and would
        // fail on a null array.
        decryptedCache = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initStrings();
    }

    /**
     * The caller owns the returned stream and must close it; an empty options array opens the file
     * for reading.
     */
    @CheckReturnValue
    public static BufferedInputStream newBufferedInput(File file, OpenOption... openOptions) throws IOException {
        return new BufferedInputStream(Files.newInputStream(file.toPath(), openOptions));
    }

    @CheckReturnValue
    public static BufferedInputStream newBufferedInput(File file, int size, OpenOption... openOptions) throws IOException {
        // BufferedInputStream rejects a size of zero or less with IllegalArgumentException.
        return new BufferedInputStream(Files.newInputStream(file.toPath(), openOptions), size);
    }

    @CheckReturnValue
    public static BufferedOutputStream newBufferedOutput(File file, OpenOption... openOptions) throws IOException {
        // With no options, Files.newOutputStream creates the file or truncates an existing one to
        // zero length.
        return new BufferedOutputStream(Files.newOutputStream(file.toPath(), openOptions));
    }

    @CheckReturnValue
    public static BufferedOutputStream newBufferedOutput(File file, int size, OpenOption... openOptions) throws IOException {
        return new BufferedOutputStream(Files.newOutputStream(file.toPath(), openOptions), size);
    }

    public static boolean createFile(File file) throws IOException {
        // overwriteDefault is 0, so this form never overwrites, and an existing file yields true
        // at once.
        return createFile(file, overwriteDefault != 0);
    }

    public static boolean createFile(File file, boolean overwrite) throws IOException {
        if (!overwrite && file.exists()) {
            // existsFlag is 1, so an existing file counts as success when overwrite is false.
            return existsFlag != 0;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            // mkdirFailedFlag is 0, so a parent directory that cannot be made gives false.
            return mkdirFailedFlag != 0;
        }
        // createNewFile returns false when the file already exists, so with overwrite set an
        // existing file yields false and is left untouched.
        return file.createNewFile();
    }

    public static boolean extractResource(String resource, File file) throws IOException {
        InputStream inputStream = ResourceStreams.openResource(resource);
        // The two int results carry the outcome out of the labeled block; break skipped jumps past
        // the success return to the close and the false return.
        int notExtracted;
        skipped: {
            int extracted;
            try {
                if (inputStream == null) {
                    // The prefix comes from cell 4 with index 3 & -1 = 3, and the resource name is
                    // appended so the message identifies what was missing.
                    throw new IOException(resolveMissingMessage(missingMessageIndex & missingMessageMask,
                            missingMessageKey) + resource);
                }
                // The one-argument createFile treats an existing file as success, so an existing
                // file is then truncated and rewritten; false arises only when the parent
                // directory cannot be made.
                if (!createFile(file)) {
                    notExtracted = notExtractedFlag;
                    break skipped;
                }
                writeStreamToFile(inputStream, file);
                extracted = extractedFlag;
            } catch (Throwable e) {
                // The list holds one element and the index is 0, so this is a null check on the
                // stream; the stream is null when the resource was not found.
                if (Collections.singletonList(inputStream).get(extractCatchIndex) != null) {
                    inputStream.close();
                }
                throw e;
            }
            if (Collections.singletonList(inputStream).get(extractCloseIndex) != null) {
                inputStream.close();
            }
            // extractedFlag is 1, so success returns true; notExtractedFlag is 0, so the skip path
            // returns false.
            return (extracted & 1) != 0;
        }
        if (Collections.singletonList(inputStream).get(skipCloseIndex) != null) {
            inputStream.close();
        }
        return (notExtracted & 1) != 0;
    }

    public static void writeStreamToFile(InputStream inputStream, File file) throws IOException {
        // writeOptionCount is 0, so the empty array selects the default create-or-truncate
        // behaviour.
        BufferedOutputStream os = newBufferedOutput(file, new OpenOption[writeOptionCount]);
        try {
            ResourceStreams.copyStream(inputStream, os);
        } catch (Throwable e) {
            if (Collections.singletonList(os).get(writeCatchIndex) != null) {
                // The stream is closed before rethrowing so the file handle is not held after a
                // failed copy.
                os.close();
            }
            throw e;
        }
        // Closing the BufferedOutputStream flushes its buffer, so without this close the last
        // buffered bytes would never reach the file.
        if (Collections.singletonList(os).get(writeCloseIndex) != null) {
            os.close();
        }
    }

    public static boolean copyFile(File src, File target) throws IOException {
        // The target is created before the source is opened, so an existing target counts as
        // created and is truncated when it is opened for writing.
        if (createFile(target)) {
            InputStream is = newBufferedInput(src, new OpenOption[copySourceOptionCount]);
            int result;
            try {
                // The streams nest so that the target closes first, in the inner handlers, and the
                // source closes afterwards, in the outer ones.
                OutputStream os = newBufferedOutput(target, new OpenOption[copyTargetOptionCount]);
                try {
                    ResourceStreams.copyStream(is, os);
                    result = copiedFlag;
                } catch (Throwable e) {
                    if (Collections.singletonList(os).get(copyTargetCatchIndex) != null) {
                        os.close();
                    }
                    throw e;
                }
                if (Collections.singletonList(os).get(copyTargetCloseIndex) != null) {
                    os.close();
                }
            } catch (Throwable e) {
                if (Collections.singletonList(is).get(copySourceCatchIndex) != null) {
                    is.close();
                }
                throw e;
            }
            if (Collections.singletonList(is).get(copySourceCloseIndex) != null) {
                is.close();
            }
            // copiedFlag is 1, so a finished copy returns true.
            return (result & 1) != 0;
        }
        // notCopiedFlag is 0, so false means that createFile failed for the target.
        return notCopiedFlag != 0;
    }

    public static String digestFile(File file, MessageDigest digest) throws IOException {
        BufferedInputStream inputStream = newBufferedInput(file, new OpenOption[digestOptionCount]);
        String hex;
        try {
            // The hex string is kept in a local so the stream can be closed before it is returned.
            hex = ResourceStreams.digestHex(inputStream, digest);
        } catch (Throwable e) {
            if (Collections.singletonList(inputStream).get(digestCatchIndex) != null) {
                inputStream.close();
            }
            throw e;
        }
        if (Collections.singletonList(inputStream).get(digestCloseIndex) != null) {
            inputStream.close();
        }
        return hex;
    }

    public static String encodeBase64(File file) throws IOException {
        InputStream inputStream = newBufferedInput(file, new OpenOption[encodeOptionCount]);
        String encoded;
        try {
            // The whole file is read into memory before encoding, so memory use grows with the
            // file size.
            byte[] bytes = ResourceStreams.readAll(inputStream);
            // The basic encoder adds no line breaks, and its ASCII output is turned back into a
            // String.
            encoded = new String(Base64.getEncoder().encode(bytes));
        } catch (Throwable e) {
            if (Collections.singletonList(inputStream).get(encodeCatchIndex) != null) {
                inputStream.close();
            }
            throw e;
        }
        if (Collections.singletonList(inputStream).get(encodeCloseIndex) != null) {
            inputStream.close();
        }
        return encoded;
    }

    public static File uniqueFile(File file, String name) {
        // The counter starts at 0, and args has one slot at index 0. For a name such as
        // "log-%d.txt", the candidates are log-0.txt, log-1.txt and so on, in the parent of file,
        // until one does not exist.
        int i = formatStart;
        File parent = file.getParentFile();
        File candidate;
        do {
            Object[] args = new Object[formatArgCount];
            args[formatArgIndex] = i++;
            candidate = new File(parent, String.format(name, args));
        } while (candidate.exists());
        return candidate;
    }

    public static File codeLocation(Class<?> clazz) {
        try {
            // The URL path keeps percent escapes such as %20 for a space; decoding with the
            // charset from cell 0 turns them back into file-name characters.
            String path = URLDecoder.decode(clazz.getProtectionDomain().getCodeSource().getLocation().getPath(),
                    resolveCharset(charsetIndex, charsetKey));
            return new File(path);
        } catch (UnsupportedEncodingException e) {
            // UnsupportedEncodingException is checked, so it is wrapped to keep the method
            // signature free of it.
            throw new RuntimeException(e);
        }
    }

    public static String stripExtension(File file) {
        String name = file.getName();
        // The name is split by the pattern from cell 2 using the key splitKeyA ^ splitKeyB.
        String[] split = name.split(resolveSplitPattern(splitIndex, splitKeyA ^ splitKeyB));
        // singlePartLength is 1, so a name the pattern does not split is returned unchanged.
        if (split.length == singlePartLength) {
            return name;
        }
        // joinStart is 0 and trailingParts is 1, so the last part is dropped and the rest are
        // rejoined; for example, parts [x, y, z] give x and y joined by the separator from cell 3.
        return String.join(resolveJoinSeparator(joinIndex, joinKeyA ^ joinKeyB),
                Arrays.copyOfRange(split, joinStart, split.length - trailingParts));
    }

    public static boolean deleteRecursive(File file) {
        if (file.isDirectory()) {
            // listFiles returns null when the directory cannot be read, and such a directory is
            // not descended into.
            File[] children = file.listFiles();
            if (children != null) {
                int length = children.length;
                for (int index = deleteStart; index < length; index++) {
                    // The results for the children are ignored; a directory whose child could not
                    // be removed is not empty, so its own delete fails and the method returns
                    // false.
                    deleteRecursive(children[index]);
                }
            }
        }
        return file.delete();
    }

    public static boolean isExpired(File file, long duration) throws IOException {
        // An empty LinkOption array follows symbolic links, so the age is that of the link target.
        long millis = Files.readAttributes(file.toPath(), BasicFileAttributes.class, new LinkOption[linkOptionCount])
                .creationTime().toMillis();
        // The age is the difference in milliseconds; a file created 5000 ms ago with a duration of
        // 5000 is already expired, because the comparison uses >=.
        return System.currentTimeMillis() - millis >= duration ? (expiredFlag & 1) != 0 : (liveFlag & 1) != 0;
    }

    public static List<Path> listFilesRecursive(File file) {
        List<Path> paths = new ArrayList<>();
        // A missing path or a plain file yields an empty list rather than an error.
        if (file.exists() && file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                int length = files.length;
                for (int index = listStart; index < length; index++) {
                    File current = files[index];
                    // Only regular entries are added; directories contribute their contents but
                    // never their own paths.
                    if (current.isDirectory()) {
                        paths.addAll(listFilesRecursive(current));
                    } else {
                        paths.add(current.toPath());
                    }
                }
            }
        }
        return paths;
    }

    private static void initStrings() {
        try {
            // The derived key is XOR-mixed with a fixed constant, like the key built in a().
            cipherKey = -220923279588368243L;
            long key = cipherKey ^ 0x41692c9ffef18650L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Builds the key bytes big-endian: shifting left by i*8 and then right by 56 isolates
            // byte i, so i = 1 takes bits 55 to 48.
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, used with an eight-byte IV.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // rounds is 1, so only case 0 runs, and it fills slots 0 to 3 of encryptedStrings.
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 94, 66);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 94, 66);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 94, 66);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 94, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 94, 68);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 94, 66);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 94, 67);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 94, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 94, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 94, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows any failure unchanged, checked exceptions included, so class initialization
            // fails with the original cause.
            throw rethrow(thrown);
        }
    }

    // Decrypts and caches the string at the given index; the call-site bootstrap finds this method by its name.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Mixes the caller's key with two fixed values; each resolve method passes its own key.
        long desKey = key ^ 0x38L ^ 0x41692c9ffef18650L;
        // Decryption runs once per index, and later calls return the cached text.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failure to obtain the cipher or the key factory turns into an unchecked
                // exception.
                throw new RuntimeException(StringDecoder7.C("", (byte) 85, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (desKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (desKey << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The slot is Base64-decoded, decrypted, and read as UTF-8 before it is cached.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    /**
     * Looks up a static method of FileUtil, adapts it with asType to the requested type, and wraps
     * it in a MutableCallSite; any lookup failure becomes a RuntimeException that carries the name
     * and the type.
     */
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(FileUtil.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("",
                            (byte) 74, 68), FileUtil.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("",
                    (byte) 74, 68) + name + StringDecoder7.E("", (byte) 74, 69)
                    + type.toString(), e);
        }
    }

    /**
     * The cast to T is erased, so the original throwable passes through without wrapping; the
     * RuntimeException return type lets callers write throw rethrow(x).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String resolveCharset(int index, long key) {
        // Cell 0 caches this call site; the first caller links it, and Linkage.keep makes every
        // racing caller share one result.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                // The linkage error is stored, so each later call rethrows the same error instead
                // of linking again.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String type; the String cast and the argument
            // types match decryptType, and any mismatch raises WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 caches the handle of the bootstrap method, which all four resolve methods share.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(FileUtil.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are turned into the matching LinkageError, so get() has a
                // single error type to rethrow.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Gives the shape (Lookup, String, MethodType) -> Object that the bootstrap handle must have.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Gives the (int, long) -> String type that every linked target must match exactly.
     */
    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Works like resolveCharset but uses cell 2; it supplies the split pattern for stripExtension.
     */
    private static String resolveSplitPattern(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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
     * Works like resolveCharset but uses cell 3; it supplies the separator for stripExtension.
     */
    private static String resolveJoinSeparator(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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
     * Works like resolveCharset but uses cell 4; it supplies the message prefix for
     * extractResource.
     */
    private static String resolveMissingMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    // Links each encrypted-string call site once and remembers the result or the linkage failure.
    private static final class Linkage {
        /**
         * One slot for each linked value: 0 is the charset, 1 the bootstrap handle, 2 the split
         * pattern, 3 the join separator and 4 the message.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Only the first compareAndSet on a null slot wins; rereading the slot returns the
         * winner's result even to a thread that lost the race.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A stored error is thrown on every call, so a failed link stays failed.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * The bootstrap result must be a CallSite whose target type equals arguments[2], the
         * requested MethodType; other Errors pass through and any other throwable becomes
         * BootstrapMethodError.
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
         * Requires a bootstrap with at least two parameters whose first is Lookup, then passes its
         * result through an identity handle of the class in arguments[2], which casts it to that
         * class.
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

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned as it is; otherwise the exception type chooses
            // IllegalAccessError, NoSuchMethodError, NoSuchFieldError or
            // IncompatibleClassChangeError.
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
            // The underlying cause is kept when there is one, otherwise the reflective exception
            // itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Uses the same erased cast as rethrow, so the invoked target's exceptions reach the
         * caller unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
