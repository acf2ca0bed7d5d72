/*
 * Provides file helpers for recursive listing and deletion, opening buffered streams, creating
 * files along with their parent directories, copying, picking unused names, age checks, extracting
 * resources, hashing and Base64 reading. Several helpers need constant strings: a charset name, a
 * split pattern, a join separator and an error prefix. They get each one from a site method, which
 * links a MutableCallSite once through the bootstrap c, caches that result or the LinkageError in
 * a CallSiteLinkage cell, and invokes the target with a slot index and a key. Method a decrypts
 * the Base64 entry of encodedStrings at a slot and caches the result in decodedStrings. The static
 * initializer fills encodedStrings, so that data is in place before any lookup.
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

    /**
     * Walks depth-first and collects only non-directory entries, so directories never appear in
     * the result. A missing path or a plain file gives an empty list rather than an exception.
     * Order follows listFiles, which does not sort.
     */
    public static List<Path> listFilesRecursively(File dir) {
        List<Path> result = new ArrayList<>();

        if (dir.exists() && dir.isDirectory()) {
            File[] files = dir.listFiles();
            // listFiles returns null when a directory can't be read; skipping it keeps the rest of
            // the walk going.
            if (files != null) {
                for (File file : files) {
                    if (file.isDirectory()) {
                        result.addAll(listFilesRecursively(file));
                    } else {
                        result.add(file.toPath());
                    }
                }
            }
        }

        return result;
    }

    public static boolean deleteRecursively(File file) {
        // Children are deleted first because File.delete fails on a non-empty directory.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File children : files) {
                    // Each child's result is ignored, but if any child survives, the parent's
                    // delete fails and returns false, so a partial failure still shows in the
                    // result.
                    deleteRecursively(children);
                }
            }
        }

        return file.delete();
    }

    /**
     * The caller owns the returned stream and must close it; with no options the file is opened
     * for reading.
     */
    @CheckReturnValue
    public static BufferedInputStream openInput(File file, OpenOption... options) throws IOException {
        return new BufferedInputStream(Files.newInputStream(file.toPath(), options));
    }

    /**
     * size is the buffer length; BufferedInputStream rejects zero or less with
     * IllegalArgumentException.
     */
    @CheckReturnValue
    public static BufferedInputStream openBufferedInput(File file, int size, OpenOption... options)
            throws IOException {
        return new BufferedInputStream(Files.newInputStream(file.toPath(), options), size);
    }

    /**
     * With no options, Files.newOutputStream creates the file or truncates an existing one, so its
     * earlier content is lost.
     */
    @CheckReturnValue
    public static BufferedOutputStream openOutput(File file, OpenOption... options) throws IOException {
        return new BufferedOutputStream(Files.newOutputStream(file.toPath(), options));
    }

    @CheckReturnValue
    public static BufferedOutputStream openBufferedOutput(File file, int size, OpenOption... options)
            throws IOException {
        return new BufferedOutputStream(Files.newOutputStream(file.toPath(), options), size);
    }

    /**
     * Passes force as false, so a file that already exists counts as success.
     */
    public static boolean createFile(File file) throws IOException {
        return createFileChecked(file, false);
    }

    /**
     * Returns true without touching the disk when the file exists and force is false. With force
     * true on an existing file, createNewFile finds it present and returns false, so
     * createFileChecked(existing, true) gives false.
     */
    public static boolean createFileChecked(File file, boolean force) throws IOException {
        if (force || !file.exists()) {
            File parentFile = file.getParentFile();
            // exists is checked before mkdirs because mkdirs returns false for a directory that is
            // already there, which would otherwise read as a failure.
            if (parentFile != null && !parentFile.exists() && !parentFile.mkdirs()) {
                return false;
            }
            return file.createNewFile();
        }
        return true;
    }

    public static boolean copyFile(File original, File copy) throws IOException {
        // createFile also returns true when copy already exists, and openOutput then truncates it,
        // so an existing target is overwritten. If original can't be opened, the IOException
        // propagates after copy has been created empty.
        if (createFile(copy)) {
            try (InputStream is = openInput(original);
                 OutputStream output = openOutput(copy)) {
                // try-with-resources closes output before is, and closing the buffered output
                // flushes its remaining bytes.
                StreamUtils.copyStream(is, output);
                return true;
            }
        }
        return false;
    }

    /**
     * Candidates are built in the parent of base, so base only supplies the directory. Counting
     * starts at 0: a format of "log-%d.txt" tries log-0.txt, then log-1.txt if that exists. The
     * format must use the integer, or every attempt produces the same name.
     */
    public static File nextAvailableFile(File base, String format) {
        int i = 0;
        File file;
        do {
            file = new File(base.getParentFile(), String.format(format, i++));
        } while (file.exists());
        return file;
    }

    public static File getCodeLocation(Class<?> clazz) {
        try {
            // The URL path keeps percent escapes such as %20 for a space, so it is decoded before
            // a File is built from it.
            String path = clazz.getProtectionDomain().getCodeSource().getLocation().getPath();
            // URLDecoder gets its charset name from slot 0 through charsetSite.
            String decodedPath = URLDecoder.decode(path, charsetSite(0, Long.reverse(-6774198132795140431L)));
            return new File(decodedPath);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Age is counted from the creation time, and the test is inclusive: a file created 1000 ms ago
     * with durationMillis 1000 counts as older.
     */
    public static boolean isOlderThan(File file, long durationMillis) throws IOException {
        BasicFileAttributes attributes = Files.readAttributes(file.toPath(), BasicFileAttributes.class);
        long created = attributes.creationTime().toMillis();
        return System.currentTimeMillis() - created >= durationMillis;

    }

    /**
     * in is not closed here and stays owned by the caller; only the output stream is closed, and
     * openOutput's defaults create or truncate file.
     */
    public static void writeStreamToFile(InputStream in, File file) throws IOException {
        try (OutputStream outputStream = FileUtils.openOutput(file)) {
            StreamUtils.copyStream(in, outputStream);
        }
    }

    /**
     * Splits the name on the pattern from slot 1, drops the last piece and joins the rest with the
     * separator from slot 2, so pieces ["a", "b", "c"] give "a", separator, "b". A name with no
     * match splits into one piece and comes back unchanged. String.split drops trailing empty
     * pieces, so a name whose only match is at its end also comes back unchanged.
     */
    public static String stripCopySuffix(File file) {
        String name = file.getName();
        String[] parts = name.split(regexSite(1, Long.reverse(-6774198132795140431L)));
        if (parts.length == 1) {
            return name;
        }

        return String.join(joinSite(2, Long.reverse(-6774198132795140431L)),
                Arrays.copyOfRange(parts, 0, parts.length - 1));
    }

    public static boolean extractResource(String name, File exportTo) throws IOException {
        // When openResource returns null, try-with-resources skips closing it, so the null check
        // below is reached without a NullPointerException.
        try (InputStream in = StreamUtils.openResource(name)) {
            if (in == null) {
                // The message prefix comes from slot 3, with the resource name appended.
                throw new IOException(messageSite(3,
                        Long.reverse(-577245045533337935L) ^ Long.reverse(6196953087261802496L)) + name);
            }
            // An existing exportTo counts as created, so the write below overwrites it.
            if (!FileUtils.createFile(exportTo)) {
                return false;
            }
            FileUtils.writeStreamToFile(in, exportTo);
            return true;
        }
    }

    /**
     * Decrypted text per slot, filled by a the first time each slot is used.
     */
    private static final String[] decodedStrings = new String[4];
    /**
     * Base64 ciphertexts set by initDecryptor; a indexes into this array, so slots 0 to 3 are the
     * valid ones.
     */
    private static final String[] encodedStrings = new String[4];

    // Decrypts and caches the string at the given index; resolved by name from the call-site bootstrap c().
    private static String a(int index, long decryptKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Derives the key value from the caller's key and two fixed constants; initDecryptor XORs
        // decryptorSeed with the same second constant.
        long keyHash = decryptKey ^ 0x6aL ^ 0xfd237c6023155ddeL;
        // A slot is decrypted only while it is still null, and later calls return the cached text.
        // The check is not synchronised, so concurrent first calls may each decrypt the slot.
        if (decodedStrings[index] == null) {

            Cipher cipher;
            SecretKeyFactory keyFactory;
            // If the cipher or key factory lookup fails, the failure becomes an unchecked
            // RuntimeException.
            try {
                cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("\u04a8\u04b5\u04b4\u0477\u04b7\u04b3\u04ae\u04b7\u04c2\u04b1\u047e\u04bc\u04c0\u04b9\u04bc\u04c2\u0484\u0808\u07f2\u080a\u080e\u0815\u07f6\u0823\u0816\u0827", (byte) 48, 68));
            }

            // Splits the 64-bit value into eight bytes, most significant first. For i = 3,
            // shifting left by 24 drops the top three bytes, then >>> 56 keeps the next one.
            byte[] keyArray = new byte[8];
            keyArray[0] = (byte) (keyHash >>> 56);
            for (int i = 1; i < 8; i++) {
                keyArray[i] = (byte) (keyHash << i * 8 >>> 56);
            }

            // Mode 2 selects decryption; the key comes from the eight derived bytes through
            // DESKeySpec.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyArray)), new IvParameterSpec(new byte[8]));
            // The stored entry is Base64-decoded, decrypted, and read as UTF-8.
            decodedStrings[index] = new String(cipher.doFinal(java.util.Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    /**
     * The stream is closed once hexDigest returns or throws.
     */
    public static String digestFile(File file, MessageDigest messageDigest) throws IOException {
        try (InputStream in = openInput(file)) {
            return StreamUtils.hexDigest(in, messageDigest);
        }
    }

    /**
     * Reads the whole file into memory before encoding, so file size is bounded by the heap.
     * Base64 output is ASCII, so new String with the default charset yields the same text.
     */
    public static String readBase64(File file) throws IOException {
        try (InputStream in = openInput(file)) {
            byte[] readBytes = StreamUtils.readAllBytes(in);
            return new String(java.util.Base64.getEncoder().encode(readBytes));
        }
    }

    static {
        // The two array fields are declared above this block, so they already exist when
        // initDecryptor writes into them.
        initDecryptor();
    }

    /**
     * Has no initializer and comes after the static block, so no later field initializer
     * overwrites the value set in initDecryptor.
     */
    private static long decryptorSeed;

    // Call-site bootstrap; looked up by name from bootstrapHandle().
    private static Object c(MethodHandles.Lookup MHL, String string, MethodType methodType) {
        try {
            // Wraps a static method of this class, found by name and descriptor and adapted with
            // asType to the requested type, in a MutableCallSite; CallSiteLinkage.site then checks
            // that the target type matches.
            return new MutableCallSite(MHL.findStatic(FileUtils.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("\u00e3\u0105\u0107\u00e7\u010b\u012a\u0122\u0138\u0124\u00f3\u0131\u0127\u0135\u012f\u00f8\u011d\u013f\u013e\u0136\u013c\u0136\u010b",
                            (byte) 30, 65), FileUtils.class.getClassLoader())).asType(methodType));
        } catch (Exception exception) {
            // A lookup failure becomes a RuntimeException whose message includes the site name and
            // type, with the original as the cause.
            throw new RuntimeException(StringDecoder7.D("\u0472\u047f\u047e\u0441\u0481\u047d\u0478\u0481\u048c\u047b\u0448\u0486\u048a\u0483\u0486\u048c\u044e\u07d2\u07bc\u07d4\u07d8\u07df\u07c0\u07ed\u07e0\u07f1\u0463",
                    (byte) 30, 68) + string + StringDecoder7.C("\u0449", (byte) 30, 67) + methodType.toString(), exception);
        }
    }

    /**
     * Sets decryptorSeed, prepares a cipher from it using the same key derivation as a, then fills
     * encodedStrings.
     */
    private static void initDecryptor() {
        try {
            decryptorSeed = -8256922202240401425L;
            long charsetHashPart = decryptorSeed ^ 0xfd237c6023155ddeL;
            Cipher charsetCipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
            SecretKeyFactory charsetKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            byte[] charsetDesKey = new byte[8];
            charsetDesKey[0] = (byte) (charsetHashPart >>> 56);
            for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
                charsetDesKey[byteIndex] = (byte) (charsetHashPart << byteIndex * 8 >>> 56);
            }
            charsetCipher.init(2, charsetKeyFactory.generateSecret(new DESKeySpec(charsetDesKey)), new IvParameterSpec(new byte[8]));
            // With stringCount 1 the loop runs once and takes case 0, which sets all four slots.
            int stringCount = 1;
            for (int decryptIndex = 0; decryptIndex < stringCount; decryptIndex++) {
                switch (decryptIndex) {
                    case 0: {
                        encodedStrings[0] = StringDecoder7.C("\u04b0\u04a1\u04c7\u04a3\u0494\u0492\u04c7\u04d6\u04a3\u04d3\u04a6\u049f", (byte) 54, 67);
                        encodedStrings[1] = StringDecoder7.F("\u0568\u053a\u0566\u0559\u0570\u054a\u0550\u056d\u056d\u053d\u053d\u053a", (byte) 54, 70);
                        encodedStrings[2] = StringDecoder7.C("\u04c8\u04b2\u04c2\u0491\u0493\u04a1\u04ad\u048e\u04b4\u04d2\u04ae\u049f", (byte) 54, 67);
                        encodedStrings[3] = StringDecoder7.D("\u049a\u0483\u04a3\u04cb\u04c4\u04c6\u04c0\u04d3\u04cd\u04ce\u04c8\u04ad\u0497\u04d0\u04a8\u04d0\u04bf\u04dd\u04ce\u04b9\u049e\u04a2\u04d6\u04b8\u04e6\u04e2\u04c9\u04e8\u04df\u04e3\u04c9\u04d9\u04aa\u04dd\u04ad\u04b2\u04d1\u04e7\u04e8\u04b4\u04ea\u04ee\u04ee\u04f4\u04b3\u04da\u04cb\u04bb\u04b2\u04fb\u04c2\u04d4\u04fe\u04f2\u04d3\u0500\u04e4\u04f2\u04d7\u04db\u04da\u050b\u04fb\u04fc", (byte) 54, 68);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.D("\u04c0\u04cf\u04b2\u04c9\u04d1\u04a8\u04d1\u0496\u04ac\u04a8\u04b7\u04cc\u04c8\u04d7\u049b\u04d1\u04b4\u04b8\u04cc\u04c4\u04db\u04d3\u04aa\u04ab", (byte) 54, 68);
                        encodedStrings[1] = StringDecoder7.A("\u0158\u0139\u0155\u0162\u0161\u0164\u015a\u0146\u014c\u0140\u012d\u0133", (byte) 54, 65);
                        encodedStrings[2] = StringDecoder7.D("\u04cf\u04bc\u04bf\u04bf\u049e\u04cb\u04b6\u04cd\u04a7\u04d9\u04cc\u049f", (byte) 54, 68);
                        encodedStrings[3] = StringDecoder7.D("\u049a\u0483\u04a3\u04cb\u04c4\u04c6\u04c0\u04d3\u04cd\u04ce\u04c8\u04ad\u0497\u04d0\u04a8\u04d0\u04bf\u04dd\u04ce\u04b9\u049e\u04a2\u04d6\u04b8\u04e6\u04e2\u04c9\u04e8\u04df\u04e3\u04c9\u04d9\u04aa\u04dd\u04ad\u04b2\u04d1\u04e7\u04e8\u04b4\u04ea\u04ee\u04ee\u04f4\u04b3\u04da\u04cb\u04bb\u04b2\u04fb\u04c2\u04d4\u04fe\u04e4\u0504\u04c5\u04be\u04f4\u050a\u050b\u0508\u04e1\u050d\u04ec\u04fd\u04e7\u050e\u04cd\u04ea\u04cd\u04e4\u0502\u04ca\u050b\u04e6\u04df", (byte) 54, 68);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.D("\u048a\u04c8\u04d1\u04a6\u04bf\u04c7\u04c5\u04c1\u0498\u04cf\u04c5\u04c4\u04ca\u04b9\u0499\u04ac\u04b3\u04b8\u04bf\u04d3\u04da\u04bd\u04aa\u04ab", (byte) 54, 68);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.F("\u054a\u0563\u0526\u0541\u053c\u0562\u0545\u0540\u0568\u052a\u054b\u0572\u0569\u0538\u0551\u0575\u0575\u0564\u0571\u0538\u056b\u056e\u0545\u0546", (byte) 54, 70);
                        break;
                    }
                    default:
                        break;

                }
            }
        } catch (Throwable t) {
            // Any failure, checked ones included, is rethrown unchanged rather than wrapped.
            throw sneakyThrow(t);
        }
    }

    /**
     * The cast to T is erased at runtime, so a checked throwable leaves without being declared;
     * the RuntimeException return type lets callers write throw sneakyThrow(t), so the compiler
     * treats that path as ending.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Holds one linkage result per index, either a value or the LinkageError hit while producing
     * it. The five cells serve regexSite (0), bootstrapHandle (1), joinSite (2), charsetSite (3)
     * and messageSite (4).
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(5);

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        final Object value;
        final LinkageError error;

        /**
         * compareAndSet stores only the first result for an index; a competing thread's result is
         * dropped and every caller reads what the cell holds, so all share one call site.
         */
        static CallSiteLinkage keep(int idx, Object value, LinkageError error) {
            cells.compareAndSet(idx, null, new CallSiteLinkage(value, error));
            return cells.get(idx);
        }

        /**
         * A cached error is rethrown on every call, so a failed link is never retried.
         */
        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * args[2] is the requested MethodType, and the bootstrap must return a CallSite whose
         * target has exactly that type. Errors pass through unchanged; any other throwable becomes
         * a BootstrapMethodError.
         */
        static Object site(MethodHandle mh, Object... args) {
            try {
                Object result = mh.invokeWithArguments(args);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle mh, Object... args) {
            try {
                if (!(mh.type().parameterCount() >= 2
                        && mh.type().parameterType(0) == MethodHandles.Lookup.class))
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(mh.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * A LinkageError cause is returned as it is. Otherwise the checks run in order and the
         * last match wins, with IncompatibleClassChangeError as the default, so
         * NoSuchMethodException becomes NoSuchMethodError. The new error's cause is e's cause if
         * there is one, else e.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) error = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) error = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) error = new NoSuchFieldError(e.getMessage());
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        /**
         * The same unchecked rethrow as sneakyThrow; it lets exceptions thrown through invokeExact
         * leave the site methods unwrapped.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    /**
     * Returns the text for slot p0 using cell 0. The first call links a call site through the
     * bootstrap and caches it; if linking throws a LinkageError, that is cached instead and
     * li.get() rethrows it on this and every later call.
     */
    private static String regexSite(int p0, long p1) {
        CallSiteLinkage li = CallSiteLinkage.cells.get(0);
        if (li == null) {
            try {
                li = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError e) {
                li = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the static call type to be exactly (int, long)String; the String
            // cast and the primitive arguments supply that, and any other type throws
            // WrongMethodTypeException.
            return (String) ((CallSite) li.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Caches a handle to c in cell 1; failure turns a ReflectiveOperationException into a
     * LinkageError so it can be cached and rethrown.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage li = CallSiteLinkage.cells.get(1);
        if (li == null) {
            try {
                li = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(FileUtils.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                li = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                li = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) li.get();
    }

    /**
     * Must match c's parameters and Object return type, or findStatic throws
     * NoSuchMethodException.
     */
    private static MethodType bootstrapType() {
        Class<?> rt = Object.class;
        Class<?>[] pt = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(rt, pt);
    }

    /**
     * Each site method passes this type to the bootstrap and also calls invokeExact with it, so
     * the two always agree.
     */
    private static MethodType stringSiteType() {
        Class<?> rt = String.class;
        Class<?>[] pt = {int.class, long.class};
        return MethodType.methodType(rt, pt);
    }

    /**
     * Follows regexSite's pattern with cell 2; stripCopySuffix calls it with slot 2.
     */
    private static String joinSite(int p0, long p1) {
        CallSiteLinkage li = CallSiteLinkage.cells.get(2);
        if (li == null) {
            try {
                li = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
            } catch (LinkageError e) {
                li = CallSiteLinkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) li.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Uses cell 3, while getCodeLocation asks it for slot 0, so cell numbers and slot numbers
     * differ.
     */
    private static String charsetSite(int p0, long p1) {
        CallSiteLinkage li = CallSiteLinkage.cells.get(3);
        if (li == null) {
            try {
                li = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError e) {
                li = CallSiteLinkage.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) li.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Uses cell 4; extractResource calls it with slot 3.
     */
    private static String messageSite(int p0, long p1) {
        CallSiteLinkage li = CallSiteLinkage.cells.get(4);
        if (li == null) {
            try {
                li = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError e) {
                li = CallSiteLinkage.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) li.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
}
