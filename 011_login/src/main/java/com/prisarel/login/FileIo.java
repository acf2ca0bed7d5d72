/*
 * Static file helpers for this login module: creating files with their parent directories, copying
 * streams and files, recursive deletion, unique-name search, Base64 reading, digests, age checks
 * and code-location lookup. Files are opened through the openInput and openOutput wrappers over
 * java.nio Files. Several helpers get separators, messages and charset names by calling a
 * decryptSite method with an index and a seed. Each decryptSite method lazily links one call site
 * through the nested CallSiteLinker and then invokes its target. Method a decrypts one Base64
 * entry of the string table, which the static initializer fills, using a DES key derived from the
 * seed, and caches the result. Boolean results come from integer fields that are tested for
 * nonzero or for their low bit.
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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.CheckReturnValue;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class FileIo {
    /**
     * The seed given to decryptSiteB is splitKeyA XOR splitKeyB. The join keys below hold the same
     * two values, so getBaseName passes one seed to both sites and only the indices differ (1 for
     * the split, 2 for the join).
     */
    private static final long splitKeyA = Long.reverse(-357331453285389351L);
    private static final long splitKeyB = Long.reverse(-5908722711110090752L);
    private static final int splitIndex = Integer.reverse(-2147483648);
    private static final int singleSegmentCount = Integer.reverse(-2147483648);
    private static final int joinSeparatorIndex = Integer.reverse(1073741824);
    private static final long joinKeyA = Long.reverse(-357331453285389351L);
    private static final long joinKeyB = Long.reverse(-5908722711110090752L);
    /**
     * Java masks an int shift distance to its low five bits, and zero shifted either way stays
     * zero, so this is 0.
     */
    private static final int sliceStart = 0 >>> 245 | 0 << 256 - 245;
    private static final int trailingCount = Integer.reverse(-2147483648);
    private static final int uniqueCounterStart = Integer.reverse(0);
    private static final int noOpenOptions = Integer.reverse(0);
    private static final int digestOptionCount = (0 >>> 43 | 0 << 256 - 43) & ~0;
    private static final int copyOptionCount = Integer.reverse(0);
    private static final int copyOptionCount2 = Integer.reverse(0);
    /**
     * 87 masks to 23 and 8388608 is 2^23, so the right shift gives 1. The left shift by 169, which
     * masks to 9, pushes that bit out of the int, so successCode is 1 and copyFile reports true
     * after a copy.
     */
    private static final int successCode = 8388608 >>> 87 | 8388608 << 256 - 87;
    private static final int copyFailCode = Integer.reverse(0);
    private static final int messageIndex = Integer.reverse(-1073741824);
    private static final long messageSeed = Long.reverse(6127852010128124889L);
    private static final int extractFalseCode = Integer.reverse(0);
    /**
     * 254 masks to 30 and 1073741824 is 2^30, so this evaluates to 1 and its low bit makes
     * extractResource return true.
     */
    private static final int extractTrueCode = (1073741824 >>> 254 | 1073741824 << 256 - 254) & ~0;
    private static final int emptyOptionCount = Integer.reverse(0);
    private static final int createFileFlag = 0 >>> 252 | 0 << 256 - 252;
    private static final int createFailCode = Integer.reverse(-2147483648);
    private static final int parentFailCode = (0 >>> 160 | 0 << 256 - 160) & ~0;
    private static final int linkOptionCount = 0 >>> 98 | 0 << 256 - 98;
    private static final int oldFileTrueCode = Integer.reverse(-2147483648);
    private static final int modifiedNewerCode = Integer.reverse(0);
    private static final int encodingIndex = Integer.reverse(0);
    private static final long encodingKey = Long.reverse(6127852010128124889L);
    /**
     * XORed with a fixed constant in initStrings to give the 64-bit value whose bytes form the DES
     * key.
     */
    private static final long decryptKey;
    private static final int cacheSize;
    private static final int encryptedStringCount;
    /**
     * One slot per table index, filled lazily by a; a null slot means that entry has not been
     * decrypted yet.
     */
    private static final String[] decryptedCache;
    private static final String[] encryptedStrings;

    static {
        decryptKey = -7217691450157215521L;
        // A shift distance of 256 masks to 0, so both shifts leave 4 and the cache has four slots,
        // matching the table size 4 from Integer.reverse(536870912).
        cacheSize = (4 >>> 0 | 4 << 256 - 0) & ~0;
        encryptedStringCount = Integer.reverse(536870912);
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[encryptedStringCount];
        // Must run after both arrays are allocated, because it writes straight into
        // encryptedStrings.
        initStrings();
    }

    /**
     * Bootstrap for a decrypt site. It looks up a static method of this class by a name built from
     * a byte array, parses that method's type from a descriptor string, adapts the handle to the
     * requested site type and wraps it in a MutableCallSite. Any lookup or adaptation failure
     * becomes a RuntimeException whose message includes the requested name and type.
     */
    private static Object createCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MutableCallSite site = new MutableCallSite(lookup.findStatic(FileIo.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte)113, 69), FileIo.class.getClassLoader())).asType(type));
            return site;
        }
        catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte)113, 69) + name + StringDecoder7.A("", (byte)113, 65) + type.toString(), e);
        }
    }

    /**
     * Opens the file with no options, so Files creates it or truncates it before BytesHelper
     * copies the stream in. The input stream is left open for the caller. Any failure, including a
     * checked IOException, is rethrown unchanged even though the method declares none.
     */
    public static void writeStreamToFile(InputStream in, File file) {
        try {
            BufferedOutputStream out = FileIo.openOutput(file, new OpenOption[emptyOptionCount]);
            try {
                BytesHelper.copy(in, out);
            }
            finally {
                if (out != null) {
                    out.close();
                }
            }
        }
        catch (Throwable thrown) {
            throw FileIo.sneakyThrow(thrown);
        }
    }

    /**
     * createFileFlag is 0, so this calls ensureFile with create false. An existing file then
     * returns true without being touched, which copyFile and extractResource rely on to overwrite
     * existing targets.
     */
    public static boolean createFile(File file) throws IOException {
        return FileIo.ensureFile(file, createFileFlag != 0);
    }

    /**
     * A directory is emptied depth first. The children's results are ignored, so the returned
     * value reflects only the final delete, which fails if any child could not be removed. A null
     * listing, which File returns on an I/O error, skips the recursion.
     */
    public static boolean deleteRecursively(File file) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    FileIo.deleteRecursively(f);
                }
            }
        }
        return file.delete();
    }

    // Resolved by name through the call site bootstrap
    private static String a(int idx, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The site seed, 0x75 and a fixed constant are XORed into the 64-bit DES key material. idx
        // must lie in 0..3 because both arrays hold four entries.
        long key = seed ^ 0x75L ^ 0x20c93e9f6dda6bd4L;
        // Unsynchronized check: concurrent first calls may each decrypt the entry, and both store
        // the same deterministic string.
        if (decryptedCache[idx] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            }
            catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte)1, 67));
            }
            // Splits the key big-endian: byte i is bits 63-8i down to 56-8i, so a key of
            // 0x0102030405060708 yields bytes 01 through 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            int i = 1;
            while (i < 8) {
                keyBytes[i] = (byte)(key << i * 8 >>> 56);
                ++i;
            }
            // Mode 2 is Cipher.DECRYPT_MODE, used with an all-zero 8-byte IV.
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedCache[idx] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[idx])), StandardCharsets.UTF_8);
        }
        return decryptedCache[idx];
    }

    /**
     * With create false an existing file counts as success. Otherwise missing parent directories
     * are made first, and false (parentFailCode is 0) is returned if mkdirs fails. createNewFile
     * then returns false if the file appeared in between.
     */
    public static boolean ensureFile(File file, boolean create) throws IOException {
        if (!create && file.exists()) {
            return FileIo.createFailCode != 0;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return FileIo.parentFailCode != 0;
        }
        return file.createNewFile();
    }

    /**
     * Reads the whole file into memory before encoding, so memory use grows with file size. The
     * standard Base64 alphabet produces only ASCII, which the default charset decodes unchanged.
     */
    public static String readBase64(File file) throws IOException {
        InputStream in = FileIo.openInput(file, new OpenOption[noOpenOptions]);
        try {
            return new String(Base64.getEncoder().encode(BytesHelper.toByteArray(in)));
        }
        finally {
            if (in != null) {
                in.close();
            }
        }
    }

    /**
     * Only the parent of base is used. Names come from format filled with a counter starting at 0;
     * for example, "log-%d.txt" tries log-0.txt, log-1.txt and so on until a name is free. If base
     * has no parent, candidates resolve against the working directory.
     */
    public static File uniqueFile(File base, String format) {
        int counter = uniqueCounterStart;
        File parent = base.getParentFile();
        File candidate;
        do {
            candidate = new File(parent, String.format(format, counter++));
        } while (candidate.exists());
        return candidate;
    }

    /**
     * Returns false without writing if createFile reports failure. The resource stream is closed
     * here even though writeStreamToFile leaves it open.
     */
    public static boolean extractResource(String resource, File target) throws IOException {
        InputStream in = BytesHelper.openResource(resource);
        try {
            // A null stream is treated as a missing resource. The message is the string at table
            // index 3 followed by the resource name.
            if (in == null) {
                throw new IOException(FileIo.decryptSiteA(messageIndex, messageSeed) + resource);
            }
            if (!FileIo.createFile(target)) {
                return (extractFalseCode & 1) != 0;
            }
            FileIo.writeStreamToFile(in, target);
            return (extractTrueCode & 1) != 0;
        }
        finally {
            if (in != null) {
                in.close();
            }
        }
    }

    /**
     * The loop runs once with round 0, so the case 0 assignments fill all four table slots. The
     * cipher set up here is not used by those assignments.
     */
    private static void initStrings() {
        try {
            long key = decryptKey ^ 0x20c93e9f6dda6bd4L;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] decoded = new byte[8];
            decoded[0] = (byte)(key >>> 56);
            int i = 1;
            while (i < 8) {
                decoded[i] = (byte)(key << i * 8 >>> 56);
                ++i;
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(decoded)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte)47, 68);
                        encryptedStrings[1] = StringDecoder7.F("", (byte)47, 70);
                        encryptedStrings[2] = StringDecoder7.F("", (byte)47, 70);
                        encryptedStrings[3] = StringDecoder7.F("", (byte)47, 70);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte)47, 69);
                        encryptedStrings[1] = StringDecoder7.A("", (byte)47, 65);
                        encryptedStrings[2] = StringDecoder7.F("", (byte)47, 70);
                        encryptedStrings[3] = StringDecoder7.C("", (byte)47, 67);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte)47, 66);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte)47, 69);
                    }
                }
            }
        }
        catch (Throwable thrown) {
            throw FileIo.sneakyThrow(thrown);
        }
    }

    /**
     * Splits the name on the pattern at table index 1. If there is one segment (singleSegmentCount
     * is 1) the name is returned whole. Otherwise the segments from 0 up to but excluding the last
     * (trailingCount is 1) are joined again with the separator at index 2, so only the final
     * segment is dropped.
     */
    public static String getBaseName(File file) {
        String[] segments = file.getName().split(FileIo.decryptSiteB(splitIndex, splitKeyA ^ splitKeyB));
        if (segments.length == singleSegmentCount) {
            return file.getName();
        }
        return String.join(FileIo.decryptSiteC(joinSeparatorIndex, joinKeyA ^ joinKeyB), Arrays.copyOfRange(segments, sliceStart, segments.length - trailingCount));
    }

    /**
     * Turns the class's code source URL path into a File, URL-decoding escapes such as %20 with
     * the charset named by table index 0. An unsupported charset name becomes a RuntimeException.
     */
    public static File getCodeLocation(Class<?> clazz) {
        try {
            String location = URLDecoder.decode(clazz.getProtectionDomain().getCodeSource().getLocation().getPath(), FileIo.decryptSiteD(encodingIndex, encodingKey));
            return new File(location);
        }
        catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Copies only when createFile succeeds: an existing dest counts as success and is then
     * truncated, because output opens with no options. Returns true after the copy and false
     * (copyFailCode is 0) when dest could not be created. The streams close in reverse order of
     * opening.
     */
    public static boolean copyFile(File source, File dest) throws IOException {
        if (FileIo.createFile(dest)) {
            InputStream in = FileIo.openInput(source, new OpenOption[copyOptionCount]);
            try {
                OutputStream out = FileIo.openOutput(dest, new OpenOption[copyOptionCount2]);
                try {
                    BytesHelper.copy(in, out);
                    return (successCode & 1) != 0;
                }
                finally {
                    if (out != null) {
                        out.close();
                    }
                }
            }
            finally {
                if (in != null) {
                    in.close();
                }
            }
        }
        return copyFailCode != 0;
    }

    /**
     * The caller owns the returned stream and must close it. With no options Files creates the
     * file or truncates it.
     */
    @CheckReturnValue
    public static BufferedOutputStream openOutput(File file, OpenOption ... options) throws IOException {
        return new BufferedOutputStream(Files.newOutputStream(file.toPath(), options));
    }

    /**
     * Age is measured from the creation-time attribute, following symbolic links because the
     * LinkOption array is empty. For example, a file created 5000 ms ago gives elapsed 5000, so a
     * limit of 3000 returns true. An elapsed time exactly equal to the limit also counts as old.
     */
    public static boolean isOlderThan(File file, long milliseconds) throws IOException {
        long createdTime = Files.readAttributes(file.toPath(), BasicFileAttributes.class, new LinkOption[linkOptionCount]).creationTime().toMillis();
        long elapsed = System.currentTimeMillis() - createdTime;
        return elapsed >= milliseconds ? (oldFileTrueCode & 1) != 0 : (modifiedNewerCode & 1) != 0;
    }

    /**
     * The file is read through BytesHelper.hash with the caller's MessageDigest, and the stream is
     * closed even if hashing throws.
     */
    public static String computeDigest(File file, MessageDigest digest) throws IOException {
        BufferedInputStream in = FileIo.openInput(file, new OpenOption[digestOptionCount]);
        try {
            return BytesHelper.hash(in, digest);
        }
        finally {
            if (in != null) {
                in.close();
            }
        }
    }

    /**
     * BufferedInputStream rejects a bufferSize of zero or less with IllegalArgumentException. With
     * no options Files opens the file for reading.
     */
    @CheckReturnValue
    public static BufferedInputStream openBufferedInput(File file, int bufferSize, OpenOption ... options) throws IOException {
        return new BufferedInputStream(Files.newInputStream(file.toPath(), options), bufferSize);
    }

    /**
     * Same buffer-size rule as openBufferedInput. With no options the file is created or
     * truncated.
     */
    @CheckReturnValue
    public static BufferedOutputStream openBufferedOutput(File file, int bufferSize, OpenOption ... options) throws IOException {
        return new BufferedOutputStream(Files.newOutputStream(file.toPath(), options), bufferSize);
    }

    @CheckReturnValue
    public static BufferedInputStream openInput(File file, OpenOption ... options) throws IOException {
        return new BufferedInputStream(Files.newInputStream(file.toPath(), options));
    }

    /**
     * Erasure makes the cast to T unchecked, so any Throwable, checked or not, leaves undeclared.
     * The RuntimeException return type lets callers write throw sneakyThrow(e) to satisfy flow
     * analysis.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Slot 0 holds this site. The first caller links it, and a LinkageError is stored so that
     * every later call rethrows it instead of linking again. The site target must have type (int,
     * long)String for invokeExact to match.
     */
    private static String decryptSiteA(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    // Handle of the bootstrap method that links every decrypt site
    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the handle of this class's static method with the bootstrap type.
        // Reflective lookup failures are mapped to the matching LinkageError and stored, so later
        // callers rethrow them.
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(FileIo.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same lazy linking as decryptSiteA, cached in slot 2.
     */
    private static String decryptSiteB(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same lazy linking as decryptSiteA, cached in slot 3.
     */
    private static String decryptSiteC(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same lazy linking as decryptSiteA, cached in slot 4.
     */
    private static String decryptSiteD(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    // Caches linked call sites (or the linkage error) per slot
    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells;

        final Object value;

        final LinkageError error;

        static {
            // Five slots: 0, 2, 3 and 4 hold call sites and 1 holds the bootstrap handle.
            cells = new AtomicReferenceArray<>(5);
        }

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps the first entry stored for a slot. A racing thread's value is
         * discarded and it reads back the winner, so all callers share one site or one error.
         */
        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        /**
         * A cached linkage error is thrown again on each use, so a failed link fails the same way
         * every time.
         */
        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * args[2] is expected to be the requested MethodType. The result must be a CallSite whose
         * target has exactly that type. Errors pass through unchanged, and any other throwable is
         * wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object made = bootstrap.invokeWithArguments(args);
                if (!(made instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) made).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters whose first is a Lookup. Its result is
         * passed through an identity handle of the class in args[2], which casts it to that class.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A LinkageError cause is returned as is. Otherwise the exception type picks the error,
         * defaulting to IncompatibleClassChangeError, and the cause is set to the original cause,
         * or to the exception itself when there is none.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError linkageError = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) linkageError = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) linkageError = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) linkageError = new NoSuchFieldError(e.getMessage());
            linkageError.initCause(e.getCause() == null ? e : e.getCause());
            return linkageError;
        }

        /**
         * Same erasure trick as sneakyThrow, used to rethrow whatever invokeExact raised without
         * wrapping it.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
