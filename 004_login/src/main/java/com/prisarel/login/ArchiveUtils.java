/*
 * Wraps a zip library to pack files or folders into an archive and extract one, and deflates or
 * inflates byte arrays in memory. Failure messages are not literals: each comes from a linkedText
 * method, which links a call site once through bootstrap to method a, caches it in a CallSiteCache
 * slot and invokes it with an index and a long key. Method a builds a DESKeySpec from the key,
 * decrypts the matching Base64 entry of encryptedStrings and memoizes the text in
 * decryptedStrings. The static initializer fills encryptedStrings, and must run before any message
 * is requested.
 */
package com.prisarel.login;

import com.prisarel.login.lib.zip4j.ZipFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterOutputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.SneakyThrows;

public class ArchiveUtils {
    @SneakyThrows
    public static void zipFiles(List<File> files, File to) {
        // An empty list is rejected before the archive is opened, so the target is not touched;
        // the message uses index 0, since Integer.reverse(0) is 0.
        if (files.isEmpty()) {
            throw new IllegalArgumentException(linkedTextA(emptyListIndex, emptyListKeyA ^ emptyListKeyB));
        }

        // try-with-resources closes the archive after the loop, even if an add fails midway.
        try (ZipFile zipFile = new ZipFile(to)) {
            for (File file : files) {
                if (file.isDirectory()) {
                    zipFile.addFolder(file);
                } else {
                    zipFile.addFile(file);
                }
            }
        }
    }

    @SneakyThrows
    public static void unzip(File file, File to) {
        // Extracts every entry of file into the directory to; the archive is closed whether
        // extraction returns or throws.
        try (ZipFile zipFile = new ZipFile(file)) {
            zipFile.extractAll(to.toString());
        }
    }

    @SneakyThrows
    public static void zipInto(File from, File to) {
        // Adds one file or directory to the archive at to, with the same folder-or-file choice as
        // zipFiles.
        try (ZipFile zipFile = new ZipFile(to)) {
            if (from.isDirectory()) {
                zipFile.addFolder(from);
            } else {
                zipFile.addFile(from);
            }
        }
    }

    // Looked up reflectively by the name "a" from bootstrap.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with two fixed constants first, so the argument is never the
        // key bytes themselves; decryption runs once per index and later calls are served from
        // decryptedStrings.
        key = key ^ 0x5c ^ 0xc32535019cbf293L;

        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 112, 70));
            }
            // The 64-bit key is split big-endian into eight bytes: byte 0 is the top 8 bits, and
            // for i = 1 the left shift by 8 drops the top byte so >>> 56 leaves the
            // second-highest, down to the lowest at i = 7.
            byte[] newKey = new byte[8];
            newKey[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                newKey[i] = (byte) (key << 8 *i >>> 56);
            }
            Key secretKey = skf.generateSecret(new DESKeySpec(newKey));
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes, as in
            // initStringTables.
            cipher.init(2, secretKey, new IvParameterSpec(new byte[8]));
            // The index must be below 3, the size of both tables, or the array access throws.
            byte[] decrypted = cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index]));
            decryptedStrings[index] = new String(decrypted, StandardCharsets.UTF_8);
        }

        return decryptedStrings[index];
    }

    /**
     * Arguments for the zipFiles message: index 0 and a key formed by XORing the two reversed
     * longs at the call.
     */
    private static int emptyListIndex = java.lang.Integer.reverse(0);
    private static long emptyListKeyA = Long.reverse(9194886945548276009L);
    private static long emptyListKeyB = Long.reverse(4179340454199820288L);

    /**
     * 145 reduces to a shift of 17: 131072 is 2^17, so >>> 17 gives 1 while << 15 overflows to 0,
     * making the index 1; the mask Integer.reverse(-1) is -1 and leaves it unchanged.
     */
    private static int deflateIndex = (131072 >>> 145 | 131072 << -145) & ~0;
    private static int deflateMask = Integer.reverse(-1);
    private static long deflateKey = Long.reverse(5015546491348455721L);

    public static byte[] deflate(byte[] input) {
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // Closing the deflater stream finishes the compressed data, so the buffer is read only
            // after the try block; reading it earlier would return an incomplete stream.
            try (DeflaterOutputStream deflaterStream = new DeflaterOutputStream(byteArrayOutputStream)) {
                deflaterStream.write(input);
            }
            return byteArrayOutputStream.toByteArray();
        } catch (IOException ex) {
            // An IOException is wrapped with the message for index 1, linked through slot 2.
            throw new RuntimeException(linkedTextB(deflateIndex & deflateMask, deflateKey), ex);
        }
    }

    /**
     * 268435456 is 2^28; >>> 91 shifts by 27 to give 2 and << -91 shifts by 5 and overflows to 0,
     * so the index is 2. The two keys equal those of the empty-list message.
     */
    private static int inflateIndex = 268435456 >>> 91 | 268435456 << ~91 + 1;
    private static long inflateKeyA = Long.reverse(9194886945548276009L);
    private static long inflateKeyB = Long.reverse(4179340454199820288L);

    public static byte[] inflate(byte[] input) {
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            try (InflaterOutputStream inflaterStream = new InflaterOutputStream(byteArrayOutputStream)) {
                inflaterStream.write(input);
                // flush pushes inflated bytes into the buffer, and the close ends the stream
                // before the buffer is read.
                inflaterStream.flush();
            }
            return byteArrayOutputStream.toByteArray();
        } catch (IOException ex) {
            // Wrapped with the message for index 2, linked through slot 3.
            throw new RuntimeException(linkedTextC(inflateIndex, inflateKeyA ^ inflateKeyB), ex);
        }
    }

    /**
     * Assigned in the static block just before initStringTables reads it.
     */
    private static long cipherSeed;
    /**
     * Both sizes are 3: reversing 0xC0000000 gives 3, and 192 >>> 6 gives 3 while 192 << 26
     * overflows to 0. The arrays are created here, before the static block in text order, so they
     * exist when it fills them.
     */
    private static int decryptedTableSize = java.lang.Integer.reverse(-1073741824);
    private static int encryptedTableSize = 192 >>> 134 | 192 << ~134 + 1;
    private static String[] encryptedStrings = new String[encryptedTableSize];
    private static String[] decryptedStrings = new String[decryptedTableSize];

    static {
        cipherSeed = -7743918824517051906L;
        initStringTables();
    }

    // Fills the encrypted string table; only the first switch case is reached.
    private static void initStringTables() {
        try {
            // The seed goes through a similar XOR and big-endian byte split as in a to form the
            // DESKeySpec.
            long aesKey = cipherSeed ^ 0xc32535019cbf293L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));

            byte[] newKey = new byte[8];
            newKey[0] = (byte) (aesKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                newKey[i] = (byte) (aesKey << 8 * i >>> 56);
            }
            Key secretKey = skf.generateSecret(new DESKeySpec(newKey));
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));

            for (int i = 0; i < 1; ++i) {
                switch (i) {
                    case 0:
                        // Fills indexes 0 to 2, one per message index used by zipFiles, deflate
                        // and inflate.
                        encryptedStrings[0] = StringDecoder7.F("",(byte) 36, 70);
                        encryptedStrings[1] = StringDecoder7.C("",(byte) 36, 67);
                        encryptedStrings[2] = StringDecoder7.E("",(byte) 36, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("",(byte) 36, 68);
                        encryptedStrings[1] = StringDecoder7.C("",(byte) 36, 67);
                        encryptedStrings[2] = StringDecoder7.A("",(byte) 36, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("",(byte) 36, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("",(byte) 36, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable ex) {
            // Any throwable, checked or not, is rethrown as is through rethrow, which aborts class
            // initialization.
            throw rethrow(ex);
        }
    }

    @SuppressWarnings("unused")
    private static Object bootstrap(MethodHandles.Lookup lookup, String methodName, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ArchiveUtils.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 38, 69), ArchiveUtils.class.getClassLoader()))
                    .asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 38, 69)
                    + methodName
                    + StringDecoder7.B("", (byte) 38, 66)
                    + type.toString(),
                    ex);
        }
    }

    /**
     * The unchecked cast to T is erased, so any Throwable, checked ones included, is thrown as is
     * without being declared.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Per-slot memo holding either a linked value or the LinkageError raised while linking; slots
     * 0, 2 and 3 hold the message call sites and slot 1 the bootstrap handle.
     */
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * First writer wins: compareAndSet stores only into a null slot, and the slot's current
         * cell is returned, so racing threads end up with the same cell.
         */
        static CallSiteCache keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new CallSiteCache(value, error));
            return cells.get(slot);
        }

        /**
         * A cached failure is thrown again on every use, so a slot that failed to link keeps
         * failing.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * Runs the bootstrap with args taken as lookup, name and type, then requires a CallSite
         * whose target type equals args[2]; Errors pass through and other throwables become
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }

                if (!((CallSite)result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }

                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // A bootstrap needs at least two parameters with Lookup first; its result is then
                // cast to the class in args[2] through an identity handle.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * A LinkageError cause is returned as is; otherwise the default
         * IncompatibleClassChangeError is replaced for IllegalAccessException,
         * NoSuchMethodException or NoSuchFieldException, and the cause, or the exception itself,
         * is attached.
         */
        static LinkageError failure(ReflectiveOperationException ex) {
            Throwable cause = ex.getCause();
            if (cause instanceof LinkageError) {
                return (LinkageError) cause;
            }

            LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                error = new IllegalAccessError(ex.getMessage());
            }

            if (ex instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(ex.getMessage());
            }

            if (ex instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(ex.getMessage());
            }

            error.initCause(ex.getCause() == null ? ex : ex.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    private static MethodType linkedStringType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    /**
     * Links slot 0 once, then calls the target with exactly (int, long) returning String;
     * invokeExact relies on the call-site type matching linkedStringType, which site checks.
     */
    private static String linkedTextA(int index, long key) {
        CallSiteCache callSite = CallSiteCache.cells.get(0);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(0,
                    CallSiteCache.site(linkedBootstrap(), MethodHandles.lookup(), "", linkedStringType()),
                    null);
            } catch (LinkageError error) {
                callSite = CallSiteCache.keep(0, null, error);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Looks up a static method with bootstrap's signature, Object(Lookup, String, MethodType),
     * once, caching the handle or the mapped failure in slot 1.
     */
    private static MethodHandle linkedBootstrap() {
        CallSiteCache cached = CallSiteCache.cells.get(1);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(1,
                    MethodHandles.lookup().findStatic(ArchiveUtils.class, "", linkedBootstrapType()),
                    null);
            } catch (ReflectiveOperationException ex) {
                cached = CallSiteCache.keep(1, null, CallSiteCache.failure(ex));
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(1, null, error);
            }
        }

        return (MethodHandle) cached.get();
    }

    private static MethodType linkedBootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }

    /**
     * Same linking and invocation as linkedTextA, cached in slot 2.
     */
    private static String linkedTextB(int index, long key) {
        CallSiteCache callSite = CallSiteCache.cells.get(2);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(2,
                    CallSiteCache.site(linkedBootstrap(), MethodHandles.lookup(), "", linkedStringType()),
                    null);
            } catch (LinkageError error) {
                callSite = CallSiteCache.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same as linkedTextA, cached in slot 3.
     */
    private static String linkedTextC(int index, long key) {
        CallSiteCache callSite = CallSiteCache.cells.get(3);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(3,
                    CallSiteCache.site(linkedBootstrap(), MethodHandles.lookup(), "", linkedStringType()),
                    null);
            } catch (LinkageError error) {
                callSite = CallSiteCache.keep(3, null, error);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }
}
