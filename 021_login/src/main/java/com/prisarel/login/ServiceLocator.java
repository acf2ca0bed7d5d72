/*
 * Static file helpers: they create files and parent directories, open buffered streams, copy files
 * or classpath resources to disk, hash or Base64-read file contents, delete directory trees, pick
 * an unused file name, drop the last segment of a name and check a file's age. Stream work is
 * handed to EmbeddedResources, and each helper that opens a stream closes it in a finally block.
 * Some strings (a charset name, an error prefix, a split pattern, a join separator) are produced
 * at run time by four cached call sites that reach method a, which decrypts entries that
 * initStrings fills in. Indices, array sizes and boolean results come from constants computed in
 * the static block, so class initialization must finish before any helper is used.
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

public class ServiceLocator {
    /**
     * Every field below is set once in the static initializer. The int fields serve as array
     * sizes, list indices or one-bit boolean results. The long fields are keys handed to the
     * string call sites.
     */
    private static int charsetKey;
    private static long charsetSeed;
    private static int splitRegexKey;
    private static long splitKey;
    private static long delimiterKey;
    private static int splitLengthOne;
    private static int joinMask;
    private static int allBitsMask;
    private static long lookupKey;
    private static int zeroIndex;
    private static int zeroIndexB;
    private static int tempIndexStart;
    private static int objectArrayLength;
    private static int notFoundIndex;
    private static long notFoundKey;
    private static int tempIndex;
    private static int loopStart;
    private static int copiedResultFalse;
    private static int extractFailedResult;
    private static int copiedResult;
    private static int closeStreamIndexB;
    private static int closeIndexE;
    private static int outputBufferOptions;
    private static int closeOutputIndex;
    private static int closeIndexA;
    private static int createIfMissingFlag;
    private static int createFailedResult;
    private static int mkdirFailedResult;
    private static int linkOptionsCount;
    private static int olderResultTrue;
    private static int olderResultFalse;
    private static int outputOptionsCount;
    private static int copyFailedResult;
    private static int closeInputIndexB;
    private static int closeStreamIndexC;
    private static int closeInputIndex;
    private static int closeIndexC;
    private static int copyResult;
    private static int inputOptionsCount;
    private static int closeStreamIndexD;
    private static int readBase64Index;
    private static int closeIndexB;
    private static int closeIndexD;
    private static int closeIndexF;
    private static int inputOptionsSize;
    private static long decryptKey;
    private static int decryptedStringCount;
    private static String[] decryptedStrings;
    private static int encryptedStringCount;
    private static String[] encryptedStrings;

    static {
        // Integer.reverse mirrors the bit order, so reverse(0) is 0 and reverse(Integer.MIN_VALUE)
        // is 1, because the top bit moves to the bottom.
        charsetKey = Integer.reverse(0);
        charsetSeed = Long.reverse(-7443026844209043393L);
        splitRegexKey = Integer.reverse(Integer.MIN_VALUE);
        splitKey = Long.reverse(-1101958568871385025L);
        delimiterKey = Long.reverse(7493989779944505344L);
        splitLengthOne = Integer.reverse(Integer.MIN_VALUE);
        joinMask = Integer.reverse(1073741824);
        allBitsMask = Integer.reverse(-1);
        lookupKey = Long.reverse(-7443026844209043393L);
        zeroIndex = Integer.reverse(0);
        zeroIndexB = Integer.reverse(Integer.MIN_VALUE);
        tempIndexStart = Integer.reverse(0);
        // (x >>> n | x << -n) rotates x right by n mod 32. Here 204 mod 32 is 12, and 4096 is
        // 2^12, so the result is 1. That is the length of the format-argument array in
        // nextAvailableFile.
        objectArrayLength = (4096 >>> 204 | 4096 << ~204 + 1) & ~0;
        tempIndex = Integer.reverse(0);
        loopStart = 0 >>> 86 | 0 << ~86 + 1;
        readBase64Index = 0 >>> 16 | 0 << ~16 + 1;
        closeIndexD = (0 >>> 134 | 0 << ~134 + 1) & ~0;
        closeIndexB = 0 >>> 146 | 0 << ~146 + 1;
        inputOptionsSize = Integer.reverse(0);
        closeStreamIndexD = 0 >>> 194 | 0 << ~194 + 1;
        closeIndexF = 0 >>> 126 | 0 << ~126 + 1;
        inputOptionsCount = (0 >>> 106 | 0 << ~106 + 1) & ~0;
        outputOptionsCount = 0 >>> 207 | 0 << ~207 + 1;
        // Same rotate: 147 mod 32 is 19 and 524288 is 2^19, so the value is 1. copyFile therefore
        // reports true after a copy.
        copyResult = 524288 >>> 147 | 524288 << 1 + ~147;
        closeIndexC = Integer.reverse(0);
        closeInputIndex = Integer.reverse(0);
        closeStreamIndexC = 0 >>> 62 | 0 << ~62 + 1;
        closeInputIndexB = 0 >>> 139 | 0 << ~139 + 1;
        copyFailedResult = Integer.reverse(0);
        notFoundIndex = (384 >>> 231 | 384 << -231) & ~0;
        notFoundKey = Long.reverse(-7443026844209043393L);
        copiedResultFalse = Integer.reverse(0);
        extractFailedResult = 0 >>> 124 | 0 << ~124 + 1;
        copiedResult = Integer.reverse(Integer.MIN_VALUE);
        closeStreamIndexB = 0 >>> 3 | 0 << 1 + ~3;
        closeIndexE = Integer.reverse(0);
        outputBufferOptions = 0 >>> 34 | 0 << ~34 + 1;
        closeOutputIndex = Integer.reverse(0);
        closeIndexA = 0 >>> 19 | 0 << ~19 + 1;
        createIfMissingFlag = Integer.reverse(0);
        createFailedResult = Integer.reverse(Integer.MIN_VALUE);
        mkdirFailedResult = Integer.reverse(0);
        linkOptionsCount = Integer.reverse(0);
        // The rotate gives 1, because 33554432 is 2^25 and 57 mod 32 is 25. isOlderThan therefore
        // returns true once the age threshold is reached.
        olderResultTrue = 33554432 >>> 57 | 33554432 << ~57 + 1;
        olderResultFalse = Integer.reverse(0);
        // reverse(2^29) moves bit 29 to bit 2, giving 4. Both string tables therefore have four
        // slots, matching the four entries that initStrings writes.
        decryptedStringCount = Integer.reverse(536870912);
        encryptedStringCount = Integer.reverse(536870912);
        // decryptedStrings acts as a lazy cache filled by a. encryptedStrings holds the encoded
        // inputs. Both must exist before initStrings runs.
        decryptedStrings = new String[decryptedStringCount];
        encryptedStrings = new String[encryptedStringCount];
        initStrings();
    }

    // Decrypts and caches an encrypted string; resolved by name from the bootstrap method.
    private static String a(int index, long key)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Mixes the caller's key with fixed constants. The per-call key handed in by a call site
        // only works after this step.
        key = key ^ 0x16 ^ 0xcd6fe73355eb39ffL;
        // Decryption runs once per index, and later calls return the cached string. Two threads
        // can race and both decrypt, but they store the same value.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                // If no cipher or key factory can be obtained, the checked lookup failure becomes
                // an unchecked exception with a fixed message.
                throw new RuntimeException(StringDecoder7.D("", (byte) 80, 68));
            }
            byte[] keyBytes = new byte[8];
            // Splits the 64-bit key into 8 bytes, most significant first. For example,
            // 0x0102030405060708 becomes bytes 01, 02, ..., 08, because shifting left by i*8 and
            // then right by 56 isolates byte i.
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i)
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            // Mode 2 is Cipher.DECRYPT_MODE. The ciphertext is Base64-decoded first, and the
            // plaintext is read as UTF-8.
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(java.util.Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    public static boolean ensureFile(File file) throws IOException {
        // createIfMissingFlag is 0, so this passes false. An existing file then counts as success
        // and is not recreated.
        return createFile(file, createIfMissingFlag != 0);
    }

    /**
     * The caller owns the returned stream and must close it. The options given as size go straight
     * to Files.newOutputStream, so an empty array means create, truncate and write.
     */
    @CheckReturnValue
    public static BufferedOutputStream newBufferedOutputStream(File target, int bufferSize, OpenOption... size)
            throws IOException {
        return new BufferedOutputStream(Files.newOutputStream(target.toPath(), size), bufferSize);
    }

    public static String computeDigest(File target, MessageDigest messageDigest)
            throws IOException {
        // The options array has length 0, so the file opens with the default read mode. The digest
        // is computed and formatted by EmbeddedResources.digestHex.
        BufferedInputStream inputStream = newBufferedInputStream(target, new OpenOption[inputOptionsSize]);
        try {
            return EmbeddedResources.digestHex(inputStream, messageDigest);
        } finally {
            // singletonList(x).get(0) returns x, so this is a null check before close. Any other
            // index would throw IndexOutOfBoundsException.
            if (Collections.singletonList(inputStream).get(closeIndexF) != null) {
                inputStream.close();
            }
        }
    }

    /**
     * The caller must close the returned stream. It uses BufferedInputStream's default buffer
     * size.
     */
    @CheckReturnValue
    public static BufferedInputStream newBufferedInputStream(File file, OpenOption... target)
            throws IOException {
        return new BufferedInputStream(Files.newInputStream(file.toPath(), target));
    }

    /**
     * Copies file1 into file2. ensureFile first makes sure file2 and its parent directories exist.
     * The output is opened with no options, so an existing file2 is truncated before writing.
     */
    public static boolean copyFile(File file1, File file2) throws IOException {
        if (ensureFile(file2)) {
            // The input is opened only after ensureFile succeeds. A missing file1 then throws from
            // Files.newInputStream, but file2 may already have been created.
            InputStream inputStream = ServiceLocator.newBufferedInputStream(file1,
                    new OpenOption[inputOptionsCount]);
            try {
                OutputStream outputStream = newBufferedOutputStreamUnsized(file2,
                        new OpenOption[outputOptionsCount]);
                try {
                    EmbeddedResources.copyStream(inputStream, outputStream);
                    // copyResult's low bit is 1, so a finished copy returns true. The nested
                    // finally blocks close the output before the input.
                    return (copyResult & 1) != 0;
                } finally {
                    if (Collections.singletonList(outputStream).get(closeIndexC) != null) {
                        outputStream.close();
                    }
                }
            } finally {
                if (Collections.singletonList(inputStream).get(closeInputIndex) != null) {
                    inputStream.close();
                }
            }
        }
        // Reached only when ensureFile fails, which happens when parent directories cannot be made
        // or createNewFile declines. copyFailedResult is 0, so the result is false.
        return copyFailedResult != 0;
    }

    /**
     * Like newBufferedInputStream, but with a buffer of size bytes. The caller must close the
     * stream.
     */
    @CheckReturnValue
    public static BufferedInputStream newSizedBufferedInputStream(File target, int size, OpenOption... file)
            throws IOException {
        return new BufferedInputStream(Files.newInputStream(target.toPath(), file), size);
    }

    /**
     * Returns the location of the code source (jar or class directory) that loaded clazz, with the
     * URL path percent-decoded. It fails with a NullPointerException if that class has no code
     * source.
     */
    public static File getCodeLocation(Class<?> clazz) {
        try {
            // The charset name for decoding comes from the first call site rather than a literal.
            // An unsupported name is rethrown unchecked.
            String decoded = URLDecoder.decode(clazz.getProtectionDomain().getCodeSource().getLocation().getPath(),
                    ServiceLocator.decodeSite(charsetKey, charsetSeed));
            return new File(decoded);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Copies a classpath resource to file. It returns false only when the target cannot be
     * prepared, and it throws when the resource is absent.
     */
    public static boolean extractResource(String target, File file)
            throws IOException {
        // The stream is opened before the try, so the finally block also runs for a null stream.
        // Its null check then skips close.
        InputStream inputStream = EmbeddedResources.openClasspathResource(target);
        try {
            if (inputStream == null) {
                // The message is a prefix from the notFound call site followed by the resource
                // name.
                throw new IOException(
                        ServiceLocator.notFoundSite(notFoundIndex, notFoundKey) + target);
            }
            if (!ensureFile(file)) {
                // copiedResultFalse is 0, so this branch returns false. The resource stream is
                // still closed by the finally block.
                return (copiedResultFalse & 1) != 0;
            }
            writeStream(inputStream, file);
            // copiedResult is reverse(MIN_VALUE), which is 1, so a successful write returns true.
            return (copiedResult & 1) != 0;
        } finally {
            if (Collections.singletonList(inputStream).get(extractFailedResult) != null) {
                inputStream.close();
            }
        }
    }

    /**
     * Overwrites file with everything left in inputStream. It does not close inputStream; the
     * caller keeps ownership.
     */
    public static void writeStream(InputStream inputStream, File file) {
        try {
            // Zero options mean the file is created if missing and truncated if present.
            BufferedOutputStream bufferedOutputStream = newBufferedOutputStreamUnsized(file, new OpenOption[outputBufferOptions]);
            try {
                EmbeddedResources.copyStream(inputStream, bufferedOutputStream);
            } finally {
                if (Collections.singletonList(bufferedOutputStream).get(closeOutputIndex) != null) {
                    bufferedOutputStream.close();
                }
            }
        } catch (Throwable throwable) {
            // Any failure, including a checked IOException, is rethrown unchanged even though this
            // method declares no checked exceptions.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Reads the whole file into memory and returns it as standard Base64. Base64 output is ASCII,
     * so the default-charset String constructor keeps it intact.
     */
    public static String readBase64(File target)
            throws IOException {
        BufferedInputStream inputStream = newBufferedInputStream(target, new OpenOption[readBase64Index]);
        try {
            byte[] data = EmbeddedResources.readAllBytes(inputStream);
            return new String(java.util.Base64.getEncoder().encode(data));
        } finally {
            if (Collections.singletonList(inputStream).get(closeIndexD) != null) {
                inputStream.close();
            }
        }
    }

    /**
     * Deletes children depth-first, because File.delete cannot remove a non-empty directory. Only
     * the result for the top file is returned, so a failed child shows up as false at the root.
     */
    public static boolean deleteRecursively(File file) {
        if (file.isDirectory()) {
            // listFiles returns null on an I/O error or if the directory vanishes. That case is
            // skipped and delete below then reports the outcome.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursively(child);
                }
            }
        }
        return file.delete();
    }

    /**
     * When modifyPermissions is false, an existing file returns createFailedResult, which is 1,
     * meaning true. When it is true, createNewFile runs and returns false for an existing file.
     */
    public static boolean createFile(File file, boolean modifyPermissions) throws IOException {
        if (!modifyPermissions && file.exists()) {
            return createFailedResult != 0;
        }
        File parent = file.getParentFile();
        // Creates missing parent directories. mkdirFailedResult is 0, so a failure returns false.
        // A file with no parent, such as a bare relative name, skips this step.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return mkdirFailedResult != 0;
        }
        return file.createNewFile();
    }

    // Links the string call sites to the decrypting method.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Wraps a handle to a static method of this class, found by a name built from bytes and a
        // descriptor from StringDecoder7, in a MutableCallSite. The handle is adapted with asType
        // to the requested type.
        try {
            return new MutableCallSite(
                    lookup.findStatic(ServiceLocator.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 126, 67),
                                    ServiceLocator.class.getClassLoader()))
                            .asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure is reported with the site name and requested type,
            // and the cause is attached.
            throw new RuntimeException(StringDecoder7.E("", (byte) 126, 69) + name
                    + StringDecoder7.B("", (byte) 126, 66) + type.toString(), e);
        }
    }

    /**
     * Returns the first file in templateFile's parent directory whose name, formatted from
     * fileNamePattern with the counter, does not exist. Only the parent of templateFile is used,
     * not its name.
     */
    public static File nextAvailableFile(File templateFile, String fileNamePattern) {
        int counter = tempIndexStart;
        File parent = templateFile.getParentFile();
        File result;
        do {
            // The argument array has one slot, and counter goes into slot 0. For example, the
            // pattern "out-%d.log" tries out-0.log, then out-1.log, and so on, until a name is
            // free.
            Object[] arguments = new Object[objectArrayLength];
            arguments[tempIndex] = counter++;
            result = new File(parent, String.format(fileNamePattern, arguments));
        } while (result.exists());
        return result;
    }

    /**
     * Splits the name by a pattern from the split call site and rejoins every part except the
     * last.
     */
    public static String baseName(File file) {
        String fileName = file.getName();
        String pattern = splitSite(splitRegexKey, splitKey ^ delimiterKey);
        String[] parts = fileName.split(pattern);
        // splitLengthOne is 1. A name without the delimiter yields one part and is returned
        // unchanged.
        if (parts.length == splitLengthOne) {
            return fileName;
        }
        // zeroIndex is 0 and zeroIndexB is 1, so parts 0 to length-2 are kept. For example, three
        // parts become the first two joined by the separator from joinSite.
        return String.join(joinSite(joinMask & allBitsMask, lookupKey),
                Arrays.copyOfRange(parts, zeroIndex, parts.length - zeroIndexB));
    }

    /**
     * The caller must close the returned stream. The options given as describeTarget go straight
     * to Files.newOutputStream.
     */
    @CheckReturnValue
    public static BufferedOutputStream newBufferedOutputStreamUnsized(File file, OpenOption... describeTarget)
            throws IOException {
        return new BufferedOutputStream(Files.newOutputStream(file.toPath(), describeTarget));
    }

    /**
     * Runs once from the static initializer. It stores the shared key in decryptKey and fills
     * encryptedStrings with values from StringDecoder7. Any failure propagates unchecked and
     * aborts class initialization.
     */
    private static void initStrings() {
        try {
            long encryptionKey = decryptKey = -282428783159366385L;
            // Builds and initializes a decrypt-mode cipher the same way a does. The cipher is not
            // kept; a creates its own each time.
            long key = encryptionKey ^ 0xcd6fe73355eb39ffL;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i)
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // stage is 1, so the loop runs once, with i equal to 0.
            int stage = 1;
            for (int i = 0; i < stage; ++i) {
                switch (i) {
                case 0:
                    // Fills all four slots; each call to a later decrypts one of them by index.
                    ServiceLocator.encryptedStrings[0] = StringDecoder7.E("", (byte) 62, 69);
                    ServiceLocator.encryptedStrings[1] = StringDecoder7.A("", (byte) 62, 65);
                    ServiceLocator.encryptedStrings[2] = StringDecoder7.B("", (byte) 62, 66);
                    ServiceLocator.encryptedStrings[3] = StringDecoder7.F("", (byte) 62, 70);
                    break;
                case 1:
                    ServiceLocator.encryptedStrings[0] = StringDecoder7.B("", (byte) 62, 66);
                    ServiceLocator.encryptedStrings[1] = StringDecoder7.E("", (byte) 62, 69);
                    ServiceLocator.encryptedStrings[2] = StringDecoder7.F("", (byte) 62, 70);
                    ServiceLocator.encryptedStrings[3] = StringDecoder7.B("", (byte) 62, 66);
                    break;
                case 2:
                    ServiceLocator.encryptedStrings[0] = StringDecoder7.F("", (byte) 62, 70);
                    break;
                case 4:
                    ServiceLocator.encryptedStrings[0] = StringDecoder7.B("", (byte) 62, 66);
                }
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public static boolean isOlderThan(File target, long timeToLive)
            throws IOException {
        // An empty LinkOption array means symbolic links are followed, so a link's target is
        // measured.
        BasicFileAttributes attributes = Files.readAttributes(target.toPath(), BasicFileAttributes.class, new LinkOption[linkOptionsCount]);
        long creationTime = attributes.creationTime().toMillis();
        // The age is the current time minus the creation time, in milliseconds. It is older when
        // the age is at least timeToLive, so a timeToLive of 0 always returns true. Creation time
        // may not be supported on every file system.
        return System.currentTimeMillis() - creationTime >= timeToLive ? (olderResultTrue & 1) != 0
                : (olderResultFalse & 1) != 0;
    }

    // Lazily linked call sites, one cell per site.
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(5);

        final Object value;

        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets only the first writer's cell land. Every racer then reads back that
         * same cell, so all callers see one result.
         */
        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        /**
         * Returns the stored value, or rethrows the stored error. A failed link therefore fails
         * the same way on every later call, without retrying.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap handle and checks that it returned a CallSite whose target type
         * equals the requested type passed in args[2].
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object callSite = bootstrap.invokeWithArguments(args);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) callSite).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires a bootstrap handle that takes a Lookup first and has at least two parameters.
         * It runs the handle and checks the result against the class in args[2] through an
         * identity handle, so a mismatch fails on cast.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if ((bootstrap.type().parameterCount() < 2) ||
                        (bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(
                        bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective failure to the matching LinkageError subtype, with
         * IncompatibleClassChangeError as the default. A cause that is already a LinkageError is
         * returned directly.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError) reflectiveOperationException.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if ((reflectiveOperationException instanceof IllegalAccessException)) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if ((reflectiveOperationException instanceof NoSuchMethodException)) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if ((reflectiveOperationException instanceof NoSuchFieldException)) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            // Records the underlying cause if there is one, otherwise the reflective exception
            // itself.
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        /**
         * The unchecked cast to T lets a checked throwable escape undeclared. The RuntimeException
         * return type lets callers write throw pass(t).
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown)
                throws T {
            throw (T) thrown;
        }
    }

    /**
     * Same unchecked-rethrow trick, used by writeStream and initStrings.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable)
            throws T {
        throw (T) throwable;
    }

    /**
     * Call site for slot 0, used for the charset name. It links on first use, caches the site or
     * error, then calls the site's target with the given int and long.
     */
    private static String decodeSite(int p0, long p1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), new Object[] {
                        MethodHandles.lookup(), "", siteType()}), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String signature. siteType supplies it and
            // site checks it when linking.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 1 caches the handle to this class's bootstrap method. All four string sites share it,
     * and a lookup failure is turned into a lasting LinkageError.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup()
                        .findStatic(ServiceLocator.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) linkage.get();
    }

    /**
     * The signature (Lookup, String, MethodType)Object, which matches bootstrap's parameters.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The (int, long)String type that every string call site must have.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Call site for slot 2, giving the prefix of the missing-resource message. It works the same
     * way as decodeSite.
     */
    private static String notFoundSite(int p0, long p1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), new Object[] {
                        MethodHandles.lookup(), "", siteType()}), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Call site for slot 3, giving the regex used by baseName to split names.
     */
    private static String splitSite(int p0, long p1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), new Object[] {
                        MethodHandles.lookup(), "", siteType()}), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Call site for slot 4, giving the separator baseName uses when rejoining parts.
     */
    private static String joinSite(int p0, long p1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), new Object[] {
                        MethodHandles.lookup(), "", siteType()}), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }
}
