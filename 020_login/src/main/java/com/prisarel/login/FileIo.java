/*
 * File helpers that locate a class's code source, open buffered streams, copy files and classpath
 * resources, create, age-check and delete files, and produce Base64 text or hex digests of file
 * contents, with whole-stream work delegated to EncryptedResources. A few string values these
 * helpers pass on (the URL decoding encoding name, the name separator and the missing-resource
 * message prefix) are not literals: each comes from a lazily linked call site in CallSiteLinkage
 * whose target, `a`, DES-decrypts an entry of encryptedStrings and caches it in decryptedStrings.
 * The static initializer must allocate both arrays and run initStrings before any helper needing
 * such a string is called.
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
     * Returns the directory or archive the class was loaded from, taken from its protection
     * domain's code source; the URL path is percent-decoded so escaped characters such as spaces
     * become literal in the File.
     */
    public static File codeLocation(Class<?> targetClass) {
        try {
            // The second decode argument is the name of the encoding used to decode escapes; an
            // unknown name raises UnsupportedEncodingException, which is wrapped unchecked below.
            String path = URLDecoder.decode(targetClass.getProtectionDomain().getCodeSource().getLocation().getPath(), decodeSite(0, Long.reverse(-3472010631051151823L)));
            return new File(path);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    // Splits the name on a separator and joins all parts except the last one.
    public static String baseName(File file) {
        String name = file.getName();
        // String.split treats the separator as a regular expression and drops trailing empty
        // parts, while String.join below inserts its argument literally.
        String[] parts = name.split(splitSite(1, Long.reverse(-4480816947582142927L) ^ Long.reverse(1008806316530991104L)));
        // No separator match yields a single part, so the name is returned unchanged.
        if (parts.length == 1) return name;

        // Keeps every part but the last; for a name that splits into three parts, only the first
        // two are joined.
        String joined = String.join(joinSite(2, Long.reverse(-4480816947582142927L) ^ Long.reverse(1008806316530991104L)), Arrays.copyOfRange(parts, 0, parts.length - 1));
        return joined;
    }

    /**
     * Existing files are accepted, so callers that go on to write will overwrite them.
     */
    public static boolean prepareFile(File file) throws IOException {
        return ensureFile(file, false);
    }

    @CheckReturnValue
    public static BufferedInputStream openInputStream(File file, OpenOption... options) throws IOException {
        return new BufferedInputStream(Files.newInputStream(file.toPath(), options));
    }

    @CheckReturnValue
    public static BufferedInputStream openInput(File file, int bufferSize, OpenOption... options) throws IOException {
        return new BufferedInputStream(Files.newInputStream(file.toPath(), options), bufferSize);
    }

    /**
     * Loads the whole file into memory and returns standard Base64 text; an empty file yields an
     * empty string.
     */
    public static String readBase64(File file) throws IOException {
        try (InputStream is = openInputStream(file)) {
            byte[] bytes = EncryptedResources.readAll(is);
            return new String(Base64.getEncoder().encode(bytes));
        }
    }

    @CheckReturnValue
    public static BufferedOutputStream openOutputStream(File file, OpenOption... options) throws IOException {
        return new BufferedOutputStream(Files.newOutputStream(file.toPath(), options));
    }

    @CheckReturnValue
    public static BufferedOutputStream openOutput(File file, int bufferSize, OpenOption... options) throws IOException {
        return new BufferedOutputStream(Files.newOutputStream(file.toPath(), options), bufferSize);
    }

    /**
     * The input stream is not closed here. Any failure, including a checked IOException, is
     * rethrown unchanged through rethrow even though this method declares no exceptions.
     */
    public static void writeStream(InputStream inputStream, File file) {
        try (OutputStream os = openOutputStream(file)) {
            EncryptedResources.copyStream(inputStream, os);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Returns false only when the target cannot be prepared; an existing target is truncated and
     * overwritten.
     */
    public static boolean copyFile(File from, File to) throws IOException {
        if (prepareFile(to)) {
            try (InputStream is = openInputStream(from); OutputStream os = openOutputStream(to)) {
                EncryptedResources.copyStream(is, os);
            }
            return true;
        }
        return false;
    }

    public static boolean copyResource(String resource, File to) throws IOException {
        // try-with-resources accepts a null resource and simply skips closing it, so the null
        // check below can run inside the block.
        try (InputStream is = EncryptedResources.openResource(resource)) {
            // The message is a fixed prefix followed by the resource name that was not found.
            if (is == null) throw new IOException(messageSite(3, Long.reverse(-3472010631051151823L)) + resource);
            if (prepareFile(to)) {
                // writeStream does not close the resource stream; the enclosing try closes it.
                writeStream(is, to);
                return true;
            }
        }
        return false;
    }

    // Creates the file and its missing parent directories; an existing file counts as success unless requireNew is set.
    public static boolean ensureFile(File file, boolean requireNew) throws IOException {
        if (!requireNew && file.exists()) {
            return true;
        }
        File parent = file.getParentFile();
        // A null parent means a bare relative name, which needs no directories; a failed mkdirs
        // makes the whole call return false.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        // Also returns false if the file exists, which can only happen here when requireNew is
        // true or another process created it meanwhile.
        return file.createNewFile();
    }

    /**
     * Uses creation time; where a file system lacks one, BasicFileAttributes may report the
     * last-modified time instead. With millis 60000 and a file created 90 s ago, 90000 >= 60000
     * gives true; the bound is inclusive.
     */
    public static boolean isOlderThan(File file, long millis) throws IOException {
        BasicFileAttributes attrs = Files.readAttributes(file.toPath(), BasicFileAttributes.class);
        long creationTime = attrs.creationTime().toMillis();
        return System.currentTimeMillis() - creationTime >= millis;
    }

    /**
     * Formats an increasing index from 0 into names in the same directory as the given file, whose
     * own name is otherwise ignored; with format "log-%d.txt" and log-0 and log-1 present, log-2
     * is returned.
     */
    public static File nextAvailable(File file, String format) {
        int i = 0;
        File parent = file.getParentFile();
        File nextFile;
        do {
            nextFile = new File(parent, String.format(format, i++));
        } while (nextFile.exists());
        return nextFile;
    }

    public static boolean deleteRecursive(File dir) {
        // Children are removed first because File.delete only removes empty directories; listFiles
        // returns null on an I/O error, which is skipped.
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    deleteRecursive(file);
                }
            }
        }
        // Results for children are ignored, so the return value reflects only this entry's
        // deletion.
        return dir.delete();
    }

    /**
     * Streams the file through the supplied digest and returns the hex text produced by
     * EncryptedResources.digestHex.
     */
    public static String digestFile(File file, MessageDigest digest) throws IOException {
        String digest2;
        try (BufferedInputStream inputStream = openInputStream(file)) {
            digest2 = EncryptedResources.digestHex(inputStream, digest);
        }
        return digest2;
    }

    /**
     * Cache of decoded values, indexed like encryptedStrings and filled on first use by `a`.
     */
    private static final String[] decryptedStrings;
    private static final String[] encryptedStrings;
    private static long cipherKey;

    /**
     * The loop bound is 1, so only case 0 runs and fills all four encrypted entries.
     */
    private static void initStrings() {
        try {
            cipherKey = -8327423993505182845L;
            long k = cipherKey ^ 0xf5111f38d655f8e9L;
            Cipher des = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory desFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] buf = new byte[8];
            // Splits k into eight bytes, most significant first: shifting left by 8*ii then right
            // by 56 isolates byte ii.
            buf[0] = (byte) (k >>> 56);
            for (int ii = 1; ii < 8; ii++)
                buf[ii] = (byte) (k << ii * 8 >>> 56);
            DESKeySpec desKeySpec = new DESKeySpec(buf);
            des.init(Cipher.DECRYPT_MODE, desFactory.generateSecret(desKeySpec), new IvParameterSpec(new byte[8]));
            for (int rounds = 1, round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 45, 69);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 45, 68);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 45, 68);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 45, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 45, 70);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 45, 68);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 45, 67);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 45, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 45, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 45, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable y) {
            throw rethrow(y);
        }
    }

    /**
     * The cast to T is erased, so any Throwable, checked or not, is thrown undeclared; the
     * RuntimeException return type lets callers write "throw rethrow(x)", though the method never
     * returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
        throw (T) x;
    }

    // Decrypts and caches the string at the given index; looked up by the name "a" in bootstrapCallSite.
    private static String a(int i, long decodeKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The DES key is derived from the caller-supplied decodeKey mixed with fixed constants, so
        // each call site's key argument selects the key.
        long k = decodeKey ^ 0x70L ^ 0xf5111f38d655f8e9L;
        // Decryption happens only when the index has no cached value yet; later calls return the
        // cached string directly.
        if (decryptedStrings[i] == null) {
            Cipher des;
            SecretKeyFactory desFactory;
            try {
                des = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                desFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 31, 66));
            }
            byte[] buf = new byte[8];
            buf[0] = (byte) (k >>> 56);
            for (int ii = 1; ii < 8; ii++)
                buf[ii] = (byte) (k << ii * 8 >>> 56);
            DESKeySpec desKeySpec = new DESKeySpec(buf);
            des.init(Cipher.DECRYPT_MODE, desFactory.generateSecret(desKeySpec), new IvParameterSpec(new byte[8]));
            // The stored text is Base64 of DES ciphertext; the decrypted bytes are read as UTF-8.
            decryptedStrings[i] = new String(des.doFinal(Base64.getDecoder().decode(encryptedStrings[i])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[i];
    }

    static {
        // Size 4 matches the indices 0 to 3 the call sites pass as their first argument.
        decryptedStrings = new String[4];
        encryptedStrings = new String[4];
        // Must come after both arrays exist, since initStrings writes into encryptedStrings.
        initStrings();
    }

    /**
     * Looks up `a` in FileIo and wraps it in a MutableCallSite, adapting it with asType to the
     * requested type; any failure is rethrown with the requested name and type in the message.
     */
    private static Object bootstrapCallSite(MethodHandles.Lookup caller, String invokedName, MethodType invokedType) {
        try {
            MethodHandle method = caller.findStatic(FileIo.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 20, 69), FileIo.class.getClassLoader()));
            return new MutableCallSite(method.asType(invokedType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 20, 68) + invokedName + StringDecoder7.D("", (byte) 20, 68) + invokedType.toString(), e);
        }
    }

    // Lazily linked call sites and bootstrap handle, cached per cell together with any linkage failure.
    private static final class CallSiteLinkage {

        /**
         * Five cells: 0 for decodeSite, 1 for the bootstrap handle, 2 for splitSite, 3 for
         * joinSite and 4 for messageSite.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets only the first writer store a result; every caller returns what is
         * stored, so racing threads all see one outcome, including a cached error.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A cached linkage failure is rethrown on every later use instead of linking again.
            if (error != null) throw error;
            return value;
        }

        /**
         * Args are lookup, name and type; the result must be a CallSite whose target type equals
         * args[2]. Errors pass through and any other Throwable becomes BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // The bootstrap must take a Lookup first and have at least two parameters.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object result = bootstrap.invokeWithArguments(args);
                // args[2] must be a Class; passing the result through its identity handle checks
                // the value against that type.
                return MethodHandles.identity((Class<?>) args[2]).invoke(result);
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps each reflective exception to the matching LinkageError, defaulting to
         * IncompatibleClassChangeError; a cause that is already a LinkageError is returned as is.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError le = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) le = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) le = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) le = new NoSuchFieldError(e.getMessage());
            le.initCause(e.getCause() != null ? e.getCause() : e);
            return le;
        }

        /**
         * Same undeclared rethrow as rethrow, used so a Throwable from invokeExact reaches callers
         * unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable x) throws T {
            throw (T) x;
        }
    }

    /**
     * (int, long) returning String, matching `a` and the invokeExact calls below.
     */
    private static MethodType stringIntLongType() {
        return MethodType.methodType(String.class, new Class<?>[] { int.class, long.class });
    }

    /**
     * Links cell 0 on first use, then calls its target with opcode as the cache index and id as
     * the key; splitSite, joinSite and messageSite repeat this for cells 2, 3 and 4.
     */
    private static String decodeSite(int opcode, long id) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(0);
        if (s == null) {
            try {
                s = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError e) {
                s = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the call's symbolic type, (int, long) returning String, to equal
            // the target type exactly, which site checked at link time.
            return (String) ((CallSite) s.get()).getTarget().invokeExact(opcode, id);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 2 variant of decodeSite; supplies the separator regex in baseName.
     */
    private static String splitSite(int opcode, long id) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(2);
        if (s == null) {
            try {
                s = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError e) {
                s = CallSiteLinkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(opcode, id);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 3 variant of decodeSite; supplies the join text in baseName.
     */
    private static String joinSite(int opcode, long id) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(3);
        if (s == null) {
            try {
                s = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError e) {
                s = CallSiteLinkage.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(opcode, id);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 4 variant of decodeSite; supplies the prefix of copyResource's error message.
     */
    private static String messageSite(int opcode, long id) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(4);
        if (s == null) {
            try {
                s = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError e) {
                s = CallSiteLinkage.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(opcode, id);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Resolves and caches in cell 1 a static FileIo method of bootstrapType; reflective failures
     * are converted by failure so every cell stores a LinkageError.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage c = CallSiteLinkage.cells.get(1);
        if (c == null) {
            try {
                c = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(FileIo.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                c = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                c = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) c.get();
    }

    private static MethodType bootstrapType() {
        // Matches bootstrapCallSite's signature: Lookup, name and MethodType in, Object out.
        return MethodType.methodType(Object.class, new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }
}
