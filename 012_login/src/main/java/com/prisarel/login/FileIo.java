/*
 * Provides static file helpers: creating files along with their parent directories, opening
 * buffered streams through java.nio Files, copying, extracting classpath resources, hashing,
 * reading as Base64, recursive deletion, age checks and picking an unused numbered name. Many
 * option-array sizes, list indexes and return values come from static int fields that the static
 * initializer sets once. A few text values come from a four-entry string table that a decrypts on
 * first use. They are reached through linkedString0 to linkedString3, which link a call site
 * through a bootstrap handle and cache each outcome in CallSiteLinkage slots. The static
 * initializer must allocate both tables before initStrings fills the encrypted one.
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
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.OpenOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;
import java.security.CodeSource;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.ProtectionDomain;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;

import javax.annotation.CheckReturnValue;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class FileIo {

    /**
     * Evaluates to 0, the string-table index that locateClassPath passes to linkedString2.
     */
    private static int charsetCode = (0 >>> 119 | 0 << -119) & ~0;
    private static long charsetSeed;
    /**
     * Field initializers and the static block run in textual order, so this is set before the
     * static block reads or combines it.
     */
    private static long timeMask = Long.reverse(3813299837990368409L);
    private static long timeSeed;
    private static int splitRegexSeed;
    private static long splitKeyLow;
    private static long keyHigh;
    private static long joinSeed;
    private static int closeIndexCopyOut;
    private static int closeIndexCopyIn;
    private static int closeIndexWriteStream;
    private static int closeIndexDecode;
    private static int closeIndexWriteFail;
    private static int closeIndexCopyFail;
    private static int closeIndexInputFail;
    private static int closeIndexDigest;
    private static int closeIndexRead;
    private static int closeIndexDigestFail;
    private static int flagMask;
    private static int splitLimit;
    private static int joinMask;
    private static int zeroIndex;
    private static int zeroIndex2;
    private static int zeroIndex3;
    private static int offsetLength;
    private static int firstFileNumber;
    private static int formatArgCount;
    private static int copyOptionCount;
    private static int writeOptionCount;
    private static int existsResultFalse;
    private static int notExistsResult;
    private static int copiedResult;
    private static int closeIndexExtract;
    private static int closeIndexChecks;
    private static int optionsCopyCount;
    private static int digestOptionCount;
    private static int noParentResult;
    private static int copyDone;
    private static int emptyOptionCount;
    private static int overwriteFlag;
    private static int closeIndexSkip;
    private static int mkdirsFailResult;
    private static int maskLow;
    private static int maskPrimary;
    private static int noLinkOptionCount;
    private static int trueFlag;
    private static int falseFlag;
    private static int encodedTableSize;
    private static int stringTableSize;
    /**
     * Assigned in initStrings and XORed with the same constant that a applies to its seed.
     */
    private static long decryptKey;
    /**
     * Each slot holds Base64 ciphertext. The matching decodedStrings slot stays null until a
     * decodes that index, and both arrays have length 4 after static init.
     */
    private static String[] encodedStrings;
    private static String[] decodedStrings;

    // Decrypts and caches a string table entry; found by name from bootstrapLinkage.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is derived on every call but is only used on a cache miss.
        long key = seed ^ 0x3dL ^ 0x9c5eddb5269c3d0dL;
        // A null slot means the entry is not yet decoded. Once filled, later calls return the
        // cached String without the cipher, and there is no locking around the check and store.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // Failure to obtain the cipher or key factory is reported as a RuntimeException,
                // so no checked lookup exception reaches callers.
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 72, 69));
            }

            // The 64-bit key is split most significant byte first. Index 0 takes bits 63..56. For
            // i = 1 the left shift by 8 drops the top byte and the unsigned shift by 56 yields
            // bits 55..48, continuing down to i = 7.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (key >>> 56));

            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) ((int) (key << i * 8 >>> 56));
            }

            // Mode 2 is Cipher.DECRYPT_MODE. The key bytes go through DESKeySpec and the factory
            // to build the SecretKey, with an eight-byte IV.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The entry is Base64-decoded, decrypted and read as UTF-8. A malformed entry or a
            // wrong key surfaces as one of the declared crypto exceptions.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }

        return decodedStrings[index];
    }

    // Fills the encrypted string table.
    private static void initStrings() {
        try {
            decryptKey = -7408950673025149140L;
            long key = decryptKey ^ 0x9c5eddb5269c3d0dL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (key >>> 56));

            for (int index = 1; index < 8; ++index) {
                keyBytes[index] = (byte) ((int) (key << index * 8 >>> 56));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With rounds at 1 the loop runs once, and round 0 fills encodedStrings slots 0 to 3
            // from StringDecoder7.
            int rounds = 1;

            for (int round = 0; round < rounds; ++round) {
                switch (round) {
                    case 0: {
                        encodedStrings[0] = StringDecoder7.B("", (byte) 80, 66);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 80, 70);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 80, 67);
                        encodedStrings[3] = StringDecoder7.E("", (byte) 80, 69);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.F("", (byte) 80, 70);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 80, 67);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 80, 67);
                        encodedStrings[3] = StringDecoder7.A("", (byte) 80, 65);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.D("", (byte) 80, 68);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.D("", (byte) 80, 68);
                        break;
                    }
                    default:
                        break;
                }
            }

        } catch (Throwable thrown) {
            // Any failure, checked or not, is rethrown as is. Because this runs from the static
            // initializer, it reaches the first user of the class wrapped in
            // ExceptionInInitializerError.
            throw rethrowUnchecked(thrown);
        }
    }

    public static boolean createFileIfMissing(File file) throws IOException {
        // overwriteFlag is 0, so createFile runs with overwrite false. Because existsResultFalse
        // evaluates to 1, an existing file is left untouched and reported as true.
        boolean overwrite = overwriteFlag != 0;
        return createFile(file, overwrite);
    }

    @CheckReturnValue
    public static BufferedInputStream openBufferedInput(File file, OpenOption... options) throws IOException {
        // With no options the stream opens for reading with the default buffer size, and the
        // caller must close it.
        return new BufferedInputStream(Files.newInputStream(file.toPath(), options));
    }

    public static String baseName(File file) {
        String name = file.getName();
        // Splits on the entry at string-table index 1 (splitRegexSeed evaluates to 1).
        // String.split treats that entry as a regular expression and drops trailing empty parts.
        String[] parts = name.split(linkedString0(splitRegexSeed, splitKeyLow ^ keyHigh));
        // splitLimit and offsetLength are both 1 and zeroIndex is 0. A name that yields one part
        // comes back unchanged; otherwise the last part is dropped and the rest are joined with
        // table entry 2 (flagMask & joinMask is 2 & -1). For example, parts [a, b, c] give a and b
        // joined by that entry.
        return parts.length == splitLimit ? name : String.join(linkedString1(flagMask & joinMask, joinSeed), Arrays.copyOfRange(parts, zeroIndex, parts.length - offsetLength));
    }

    public static boolean createFile(File file, boolean overwrite) throws IOException {
        // With overwrite true and an existing file, the code falls through and createNewFile
        // returns false.
        if (!overwrite && file.exists()) {
            // existsResultFalse evaluates to 1 (2097152 >>> 21 is 1, and the left shift by 11
            // overflows to 0), so an existing file yields true.
            return existsResultFalse != 0;
        } else {
            File parent = file.getParentFile();
            // A null parent means the path has no directory part, and createNewFile resolves it
            // against the working directory.
            if (parent != null && !parent.exists()) {
                boolean created = parent.mkdirs();
                if (!created) {
                    // mkdirsFailResult is 0, so a failed mkdirs returns false without trying to
                    // create the file.
                    return mkdirsFailResult != 0;
                }
            }

            // createNewFile checks and creates in one atomic step and returns false if the file
            // appeared in the meantime.
            return file.createNewFile();
        }
    }

    public static boolean isOlderThan(File file, long maxAge) throws IOException {
        // noLinkOptionCount is 0, so the LinkOption array is empty and symbolic links are
        // followed.
        BasicFileAttributes attributes = Files.readAttributes(file.toPath(), BasicFileAttributes.class, new LinkOption[noLinkOptionCount]);
        FileTime creationTime = attributes.creationTime();
        long createdAt = creationTime.toMillis();
        // Age is wall-clock milliseconds since creation, and a creation time in the future gives a
        // negative age.
        long age = System.currentTimeMillis() - createdAt;
        // trueFlag evaluates to 1 and falseFlag to 0, so this returns age >= maxAge. For example,
        // a file created 5000 ms ago with maxAge 3000 gives true.
        return age >= maxAge ? (trueFlag & 1) != 0 : (falseFlag & 1) != 0;
    }

    @CheckReturnValue
    public static BufferedInputStream openBufferedInputWithSize(File file, int size, OpenOption... options) throws IOException {
        // size becomes the buffer length and must be positive, or the BufferedInputStream
        // constructor throws IllegalArgumentException.
        return new BufferedInputStream(Files.newInputStream(file.toPath(), options), size);
    }

    public static String readBase64(File file) throws IOException {
        // emptyOptionCount is 0, giving a plain read open.
        InputStream stream = openBufferedInput(file, new OpenOption[emptyOptionCount]);

        String encoded;
        try {
            // Base64 output is ASCII, so converting it with the default charset keeps every
            // character.
            byte[] bytes = EmbeddedResources.readAllBytes(stream);
            encoded = new String(Base64.getEncoder().encode(bytes));
        } catch (Throwable e) {
            // closeIndexRead is 0 and singletonList(stream).get(0) returns stream itself, so this
            // and the similar checks below are null tests. On failure the stream is closed and the
            // original throwable rethrown; if close itself throws, that exception propagates
            // instead.
            if (Collections.singletonList(stream).get(closeIndexRead) != null) {
                stream.close();
            }

            throw e;
        }

        // On success the stream is closed before returning, so the caller never holds it open.
        if (Collections.singletonList(stream).get(closeIndexDecode) != null) {
            stream.close();
        }

        return encoded;
    }

    private static Object bootstrapLinkage(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Resolves a static FileIo method from a name built from a byte array and a descriptor
            // from StringDecoder7, using this class's loader.
            MethodHandle handle = lookup.findStatic(FileIo.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 34, 69), FileIo.class.getClassLoader()));
            // asType adapts the handle to the exact type the linking site asked for, so
            // invokeExact at the site matches. An unconvertible type throws and is reported below.
            handle = handle.asType(type);
            return new MutableCallSite(handle);
        } catch (Exception e) {
            // The message includes the requested name and type, and the original exception is kept
            // as cause.
            throw new RuntimeException(StringDecoder7.E("", (byte) 34, 69) + name + StringDecoder7.A("", (byte) 34, 65) + type.toString(), e);
        }
    }

    /**
     * Children are deleted depth first and their results ignored. The return value only says
     * whether this file itself was deleted, which fails for a directory that still holds a child.
     * If listFiles returns null on an I/O error, only this file's delete is tried.
     */
    public static boolean deleteRecursively(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                File[] entries = children;
                int count = children.length;

                for (int index = zeroIndex3; index < count; ++index) {
                    File child = entries[index];
                    deleteRecursively(child);
                }
            }
        }

        return file.delete();
    }

    @CheckReturnValue
    public static BufferedOutputStream openBufferedOutputWithSize(File file, int size, OpenOption... options) throws IOException {
        // size becomes the output buffer length. With no options, Files creates or truncates the
        // file for writing.
        return new BufferedOutputStream(Files.newOutputStream(file.toPath(), options), size);
    }

    public static boolean copyFile(File source, File target) throws IOException {
        // createFileIfMissing returns true both when it created the target and when the target
        // already existed. It returns false only when parent or file creation failed, and then
        // noParentResult (0) makes this method return false.
        if (!createFileIfMissing(target)) {
            return noParentResult != 0;
        } else {
            // copyOptionCount and optionsCopyCount are 0. Input opens for reading and output uses
            // the Files defaults of create, truncate and write, so existing target content is
            // replaced.
            InputStream in = openBufferedInput(source, new OpenOption[copyOptionCount]);

            int copied;
            try {
                OutputStream out = openBufferedOutput(target, new OpenOption[optionsCopyCount]);

                try {
                    EmbeddedResources.copyStream(in, out);
                    // copyDone evaluates to 1, so the final (copied & 1) != 0 gives true once
                    // copying completes.
                    copied = copyDone;
                } catch (Throwable e) {
                    // If copying fails, out is closed here, then the outer handler closes in and
                    // the throwable propagates. On success, out is closed before in.
                    if (Collections.singletonList(out).get(closeIndexCopyFail) != null) {
                        out.close();
                    }

                    throw e;
                }

                if (Collections.singletonList(out).get(closeIndexCopyOut) != null) {
                    out.close();
                }
            } catch (Throwable e) {
                if (Collections.singletonList(in).get(closeIndexInputFail) != null) {
                    in.close();
                }

                throw e;
            }

            if (Collections.singletonList(in).get(closeIndexCopyIn) != null) {
                in.close();
            }

            return (copied & 1) != 0;
        }
    }

    public static String digestFile(File file, MessageDigest digest) throws IOException {
        BufferedInputStream stream = openBufferedInput(file, new OpenOption[digestOptionCount]);

        String hex;
        try {
            // The returned text is whatever ResourceDecoder.digestToHex produces for this stream
            // and the caller's digest. The stream is closed on both paths, as in readBase64.
            hex = ResourceDecoder.digestToHex(stream, digest);
        } catch (Throwable e) {
            if (Collections.singletonList(stream).get(closeIndexDigestFail) != null) {
                stream.close();
            }

            throw e;
        }

        if (Collections.singletonList(stream).get(closeIndexDigest) != null) {
            stream.close();
        }

        return hex;
    }

    public static File locateClassPath(Class<?> type) {
        try {
            // getCodeSource may return null, for example for bootstrap classes; source is then
            // null and getLocation throws NullPointerException.
            ProtectionDomain domain = type.getProtectionDomain();
            CodeSource source = domain.getCodeSource();
            URL location = source.getLocation();
            String path = location.getPath();
            // charsetCode is 0, so this reads string-table index 0. An unknown charset name raises
            // UnsupportedEncodingException, which is wrapped below.
            String charset = linkedString2(charsetCode, timeMask ^ charsetSeed);
            // URL paths percent-encode characters such as spaces, so the path is decoded before
            // the File is built.
            path = URLDecoder.decode(path, charset);
            return new File(path);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    @CheckReturnValue
    public static BufferedOutputStream openBufferedOutput(File file, OpenOption... options) throws IOException {
        // Uses the default buffer size. The caller owns the returned stream and must close it.
        return new BufferedOutputStream(Files.newOutputStream(file.toPath(), options));
    }

    public static File nextFreeName(File file, String pattern) {
        // Numbers start at firstFileNumber (0) and are formatted into pattern as its only argument
        // (formatArgCount is 1, zeroIndex2 is 0). For example, backup-%d with backup-0 present
        // returns backup-1. The name is only checked, not reserved, so another writer can take it
        // before use.
        int number = firstFileNumber;
        File parent = file.getParentFile();

        File candidate;
        do {
            Object[] args = new Object[formatArgCount];
            args[zeroIndex2] = number++;
            // With a null parent the candidate is relative to the working directory.
            candidate = new File(parent, String.format(pattern, args));
        } while (candidate.exists());

        return candidate;
    }

    public static boolean extractResource(String resource, File file) throws IOException {
        // The returned stream may be null; the null check below turns that into an IOException.
        InputStream stream = EmbeddedResources.openClasspathResource(resource);

        int skipped;
        notCreated:
        {
            int copied;
            try {
                if (stream == null) {
                    // The message is string-table entry 3 (maskLow & maskPrimary is 3 & -1)
                    // followed by the resource name. The catch below then sees a null stream and
                    // skips closing it.
                    throw new IOException(linkedString3(maskLow & maskPrimary, timeSeed) + resource);
                }

                // An existing file counts as created and is overwritten below. When creation
                // fails, notExistsResult (0) is carried out of the labeled block, the stream is
                // closed and the method returns false.
                if (!createFileIfMissing(file)) {
                    skipped = notExistsResult;
                    break notCreated;
                }

                // The file is opened with default options, which truncates existing content.
                // copiedResult is 1, so reaching the return yields true.
                writeStreamToFile(stream, file);
                copied = copiedResult;
            } catch (Throwable e) {
                if (Collections.singletonList(stream).get(closeIndexChecks) != null) {
                    stream.close();
                }

                throw e;
            }

            if (Collections.singletonList(stream).get(closeIndexExtract) != null) {
                stream.close();
            }

            return (copied & 1) != 0;
        }

        // Only reached through the break taken when the target could not be created.
        if (Collections.singletonList(stream).get(closeIndexSkip) != null) {
            stream.close();
        }

        return (skipped & 1) != 0;
    }

    /**
     * No checked exception is declared, yet an IOException from opening, copying or closing still
     * reaches the caller unchanged through rethrowUnchecked. The input stream is left open for the
     * caller to close.
     */
    public static void writeStreamToFile(InputStream in, File file) {
        try {
            // writeOptionCount is 0, so the file is created or truncated before writing.
            BufferedOutputStream out = openBufferedOutput(file, new OpenOption[writeOptionCount]);

            try {
                EmbeddedResources.copyStream(in, out);
            } catch (Throwable e) {
                if (Collections.singletonList(out).get(closeIndexWriteFail) != null) {
                    out.close();
                }

                throw e;
            }

            if (Collections.singletonList(out).get(closeIndexWriteStream) != null) {
                out.close();
            }

        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * Because of generic erasure the cast is unchecked, so the throwable is thrown as is. The
     * RuntimeException return type only lets callers write throw rethrowUnchecked(...).
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String linkedString0(int index, long seed) {
        {
            // Slot 0 holds this site once linked. Threads that race here settle through keep's
            // compareAndSet, and all of them use whichever result was stored first.
            CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
            if (linked == null) {
                try {
                    linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
                } catch (LinkageError error) {
                    // A LinkageError during linking is cached, so every later call rethrows the
                    // same error instead of retrying.
                    linked = CallSiteLinkage.keep(0, null, error);
                }
            }
            try {
                // invokeExact needs the static type (int, long)String to match the target exactly,
                // which the String cast and the int and long arguments supply. Throwables from the
                // target pass through CallSiteLinkage.pass unwrapped.
                return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
            } catch (Throwable thrown) {
                throw CallSiteLinkage.pass(thrown);
            }
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the bootstrap handle that all four linkedString methods share, looked up
        // as a static FileIo method with the bootstrapType signature.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(FileIo.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // A reflective failure is converted to the matching LinkageError and then cached
                // like a direct linkage error.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Lookup, name and MethodType returning Object, the same parameter shape as
        // bootstrapLinkage.
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType stringSiteType() {
        // The same signature as a(int, long); site compares the new call site's target type
        // against it.
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    private static String linkedString1(int index, long seed) {
        {
            // Same linking scheme as linkedString0, using cache slot 2.
            CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
            if (linked == null) {
                try {
                    linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
                } catch (LinkageError error) {
                    linked = CallSiteLinkage.keep(2, null, error);
                }
            }
            try {
                return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
            } catch (Throwable thrown) {
                throw CallSiteLinkage.pass(thrown);
            }
        }
    }

    private static String linkedString2(int index, long seed) {
        {
            // Same linking scheme, using cache slot 3.
            CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
            if (linked == null) {
                try {
                    linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
                } catch (LinkageError error) {
                    linked = CallSiteLinkage.keep(3, null, error);
                }
            }
            try {
                return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
            } catch (Throwable thrown) {
                throw CallSiteLinkage.pass(thrown);
            }
        }
    }

    private static String linkedString3(int index, long seed) {
        {
            // Same linking scheme, using cache slot 4.
            CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
            if (linked == null) {
                try {
                    linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
                } catch (LinkageError error) {
                    linked = CallSiteLinkage.keep(4, null, error);
                }
            }
            try {
                return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
            } catch (Throwable thrown) {
                throw CallSiteLinkage.pass(thrown);
            }
        }
    }

    static {
        // The tables are allocated before initStrings runs, because initStrings writes into
        // encodedStrings.
        charsetSeed = Long.reverse(-4899916394579099648L);
        splitRegexSeed = (536870912 >>> 221 | 536870912 << ~221 + 1) & ~0;
        splitKeyLow = Long.reverse(3813299837990368409L);
        keyHigh = Long.reverse(-4899916394579099648L);
        // Integer.reverse(Integer.MIN_VALUE) moves the top bit to bit 0, giving 1.
        // Integer.reverse(0) is 0 and Integer.reverse(-1) is -1.
        splitLimit = Integer.reverse(Integer.MIN_VALUE);
        flagMask = (8388608 >>> 214 | 8388608 << ~214 + 1) & ~0;
        joinMask = Integer.reverse(-1);
        joinSeed = Long.reverse(-8580606336533236583L);
        zeroIndex = Integer.reverse(0);
        offsetLength = 16777216 >>> 24 | 16777216 << ~24 + 1;
        firstFileNumber = (0 >>> 132 | 0 << ~132 + 1) & ~0;
        formatArgCount = 256 >>> 40 | 256 << -40;
        zeroIndex2 = (0 >>> 192 | 0 << ~192 + 1) & ~0;
        zeroIndex3 = 0 >>> 233 | 0 << -233;
        emptyOptionCount = Integer.reverse(0);
        closeIndexDecode = Integer.reverse(0);
        closeIndexRead = Integer.reverse(0);
        digestOptionCount = (0 >>> 110 | 0 << -110) & ~0;
        closeIndexDigest = Integer.reverse(0);
        closeIndexDigestFail = Integer.reverse(0);
        copyOptionCount = (0 >>> 1 | 0 << ~1 + 1) & ~0;
        optionsCopyCount = (0 >>> 166 | 0 << ~166 + 1) & ~0;
        // Java keeps only the low five bits of an int shift distance. 166 becomes 6, so 64 >>> 6
        // is 1, while ~166 + 1 is -166, which becomes 26, and 64 << 26 overflows to 0, leaving 1.
        copyDone = (64 >>> 166 | 64 << ~166 + 1) & ~0;
        closeIndexCopyOut = Integer.reverse(0);
        closeIndexCopyIn = Integer.reverse(0);
        closeIndexCopyFail = Integer.reverse(0);
        closeIndexInputFail = Integer.reverse(0);
        noParentResult = 0 >>> 193 | 0 << -193;
        maskLow = Integer.reverse(-1073741824);
        maskPrimary = (-1 >>> 83 | -1 << ~83 + 1) & ~0;
        timeSeed = Long.reverse(-8580606336533236583L);
        notExistsResult = Integer.reverse(0);
        closeIndexSkip = (0 >>> 168 | 0 << -168) & ~0;
        copiedResult = Integer.reverse(Integer.MIN_VALUE);
        closeIndexExtract = 0 >>> 169 | 0 << -169;
        closeIndexChecks = Integer.reverse(0);
        writeOptionCount = (0 >>> 241 | 0 << -241) & ~0;
        closeIndexWriteStream = Integer.reverse(0);
        closeIndexWriteFail = Integer.reverse(0);
        overwriteFlag = Integer.reverse(0);
        existsResultFalse = (2097152 >>> 245 | 2097152 << ~245 + 1) & ~0;
        mkdirsFailResult = (0 >>> 238 | 0 << -238) & ~0;
        noLinkOptionCount = Integer.reverse(0);
        trueFlag = (2 >>> 193 | 2 << ~193 + 1) & ~0;
        falseFlag = (0 >>> 74 | 0 << ~74 + 1) & ~0;
        // Both table sizes evaluate to 4. Here 234 becomes 10, so 4096 >>> 10 is 4, and the left
        // shift by 22 overflows to 0.
        stringTableSize = (4096 >>> 234 | 4096 << ~234 + 1) & ~0;
        encodedTableSize = 16777216 >>> 214 | 16777216 << -214;
        decodedStrings = new String[stringTableSize];
        encodedStrings = new String[encodedTableSize];
        // Runs last, once every field it reads has been set.
        initStrings();
    }

    /**
     * Records one linkage outcome per slot: either the linked object or the LinkageError raised
     * while linking.
     */
    private static final class CallSiteLinkage {
        /**
         * Five slots: 0, 2, 3 and 4 for the string call sites and 1 for the bootstrap handle.
         */
        static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteLinkage> cells = new java.util.concurrent.atomic.AtomicReferenceArray<CallSiteLinkage>(5);
        final Object value;
        final LinkageError error;
        CallSiteLinkage(Object value, LinkageError error) { this.value = value; this.error = error; }
        /**
         * compareAndSet only fills an empty slot, so the first stored result wins. The cell
         * returned is always the stored one, even when this call lost the race.
         */
        static CallSiteLinkage keep(int index, Object value, LinkageError error) { cells.compareAndSet(index, null, new CallSiteLinkage(value, error)); return cells.get(index); }
        /**
         * A cached error is rethrown on every access, so a failed link stays failed for the life
         * of the class.
         */
        Object get() { if (error != null) throw error; return value; }

        static LinkageError failure(ReflectiveOperationException error) {
            // A LinkageError cause is returned directly. Otherwise IllegalAccessException,
            // NoSuchMethodException and NoSuchFieldException map to their Error counterparts, and
            // any other kind maps to IncompatibleClassChangeError.
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError converted = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                converted = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                converted = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                converted = new NoSuchFieldError(error.getMessage());
            }
            // The cause is the original cause when present, otherwise the reflective exception
            // itself.
            converted.initCause(error.getCause() == null ? error : error.getCause());
            return converted;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // The bootstrap is called with lookup, name and type, and must return a CallSite
                // whose target type equals the requested type in arguments[2]. Errors propagate as
                // is, and other throwables become BootstrapMethodError.
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Requires at least two parameters with Lookup first. The bootstrap's result then
                // passes through an identity handle for the class in arguments[2], which casts it;
                // a failed cast becomes BootstrapMethodError.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(
                        bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

}
