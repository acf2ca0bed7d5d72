/*
 * Provides static helpers for zip archives and for raw deflate and inflate of byte arrays. The
 * archive helpers open a ZipFile on the given archive inside try-with-resources and rethrow any
 * IOException as-is. The byte helpers run data through java.util.zip streams into memory. Error
 * messages are not literals: each one comes from a string site method that lazily links a
 * MutableCallSite through a cached bootstrap handle and calls its target with an index and a long
 * key. That target decrypts and caches one Base64 string, and the static initializer fills the
 * encrypted table before any helper can run.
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

public class ZipUtils {

    /**
     * An empty list fails fast with IllegalArgumentException before the output archive is opened.
     * An IOException from the library escapes through sneakyThrow unwrapped, so callers see its
     * original type even though none is declared.
     */
    public static void zipFiles(List<File> files, File output) {
        // The key passed is emptyListKey XOR emptyListKeyMask, worked out at call time. Index 0
        // selects slot 0 of the string cache.
        if (files.isEmpty()) throw new IllegalArgumentException(stringSite(defaultIndex, emptyListKey ^ emptyListKeyMask));
        // try-with-resources closes the archive even when addFiles throws.
        try (ZipFile zipFile = new ZipFile(output)) {
            zipFile.addFiles(files);
        } catch (IOException exception) {
            throw sneakyThrow(exception);
        }
    }

    /**
     * Directories go through addFolder and everything else through addFile. The archive at output
     * is opened fresh on each call.
     */
    public static void addToZip(File file, File output) {
        try (ZipFile zipFile = new ZipFile(output)) {
            if (file.isDirectory()) {
                zipFile.addFolder(file);
            } else {
                zipFile.addFile(file);
            }
        } catch (IOException exception) {
            throw sneakyThrow(exception);
        }
    }

    /**
     * Produces a zlib-format stream; inflate reverses it.
     */
    public static byte[] deflate(byte[] data) {
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            // The inner try must close the deflater before toByteArray runs, because close
            // finishes the stream and writes the final compressed bytes. Reading the buffer inside
            // the block would return truncated output.
            try (DeflaterOutputStream deflaterOutputStream = new DeflaterOutputStream(outputStream)) {
                deflaterOutputStream.write(data);
            }
            return outputStream.toByteArray();
        } catch (IOException exception) {
            // The index works out to 1: deflateSiteIndex is 1 and deflateSiteMask is -1, so 1 & -1
            // = 1.
            throw new RuntimeException(stringSiteOne(deflateSiteIndex & deflateSiteMask, deflateKey), exception);
        }
    }

    public static void extractZip(File input, File output) {
        try (ZipFile zipFile = new ZipFile(input)) {
            // The library receives the destination as a path string.
            zipFile.extractAll(output.toString());
        } catch (IOException exception) {
            throw sneakyThrow(exception);
        }
    }

    public static byte[] inflate(byte[] data) {
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            // Malformed or truncated input surfaces as an IOException, which is wrapped below with
            // a decrypted message.
            try (InflaterOutputStream inflaterOutputStream = new InflaterOutputStream(outputStream)) {
                inflaterOutputStream.write(data);
                // The flush pushes out what has been inflated so far, and the close that follows
                // finishes the stream.
                inflaterOutputStream.flush();
            }
            return outputStream.toByteArray();
        } catch (IOException exception) {
            throw new RuntimeException(stringSiteTwo(inflateSiteIndex, inflateKey ^ inflateKeyMask), exception);
        }
    }

    /**
     * Each expression is a rotate right, x >>> n | x << -n. Shift distances use only the low 5
     * bits, so 244 becomes 20 and -244 becomes 12. That gives 1048576 >>> 20 = 1 and 1048576 << 12
     * = 0, so the index is 1. The mask is 15 | -16 = -1.
     */
    private static int deflateSiteIndex = 1048576 >>> 244 | 1048576 << ~244 + 1, deflateSiteMask = (-1 >>> 28 | -1 << ~28 + 1) & ~0;
    /**
     * Reversing the 32 bits moves bit 30 to bit 1, giving 2.
     */
    private static int inflateSiteIndex = Integer.reverse(1073741824);
    private static int defaultIndex = Integer.reverse(0);
    private static long emptyListKey = Long.reverse(8526769833116641937L);
    private static long emptyListKeyMask = Long.reverse(3458764513820540928L);
    private static long deflateKey = Long.reverse(5068005319296101009L);
    private static long inflateKey = Long.reverse(8526769833116641937L);
    private static long inflateKeyMask = Long.reverse(3458764513820540928L);
    /**
     * 97 shifts as 1 and -97 shifts as 31, so 6 >>> 1 = 3 and 6 << 31 = 0, giving 3 encrypted
     * slots.
     */
    private static int encryptedCount = 6 >>> 97 | 6 << ~97 + 1;
    private static String[] encryptedStrings = new String[encryptedCount];
    /**
     * Reversing 0xC0000000 yields 3, so the cache has one entry for each encrypted slot.
     */
    private static String[] decryptedCache = new String[Integer.reverse(-1073741824)];
    private static int decryptedCount = decryptedCache.length;

    /**
     * Set in initStrings.
     */
    private static long desKey;

    // Resolved by name ("a") from the call site bootstrap; decrypts and caches one string.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The seed is XORed with 0xc and with a fixed mask to form the DES key. The index must be
        // below 3, or the array accesses throw.
        long transformedKey = seed ^ 0xcL ^ 0xc0468c02bcee3be8L;
        // Decryption runs only the first time an index is requested; later calls return the cached
        // string.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 91, 69));
            }
            // The 64-bit key is split into 8 bytes, most significant first.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (transformedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                // Shifting left by 8*i and then unsigned right by 56 isolates byte i. For i = 1
                // this keeps bits 55 to 48.
                keyBytes[i] = (byte) (transformedKey << i * 8 >>> 56);
            }
            // The IV is eight zero bytes.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded, then decrypted, and the plaintext is read as
            // UTF-8.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    static {
        // Runs at class initialization, so encryptedStrings is filled before any public helper can
        // reach a.
        initStrings();
    }

    private static void initStrings() {
        try {
            desKey = -8550939238523950482L;
            // Derived the same way as in a, except that no 0xc term is applied here.
            long transformedKey = desKey ^ 0xc0468c02bcee3be8L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (transformedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (transformedKey << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With len fixed at 1, the body runs once with i = 0, so slots 0 to 2 are filled by
            // case 0.
            for (int i = 0, len = 1; i < len; i++) {
                int offset = 3;
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) offset, 69);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) offset, 70);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) offset, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) offset, 67);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) offset, 69);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) offset, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) offset, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) offset, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            // A throwable raised here propagates out of class initialization, where the JVM wraps
            // non-Error exceptions in ExceptionInInitializerError.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows any throwable unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // The cast to a type variable is erased, so the compiler accepts throwing a checked
        // exception undeclared. The RuntimeException return type lets callers write throw
        // sneakyThrow(e) to satisfy flow analysis.
        throw (T) throwable;
    }

    // Lazily links and caches call sites and the bootstrap handle, one cell per site.
    private static final class CallSiteLinkage {
        /**
         * Four cells: 0 for stringSite, 1 for the bootstrap handle, 2 for stringSiteOne and 3 for
         * stringSiteTwo.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            // Only the first writer's entry is stored. A thread that loses the race discards its
            // own object and returns the stored one, so every caller sees a single linkage per
            // cell.
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            // A stored failure is rethrown on every call, so a link that failed is never retried.
            if (error != null) throw error;
            return value;
        }

        /**
         * args are the lookup, the name and the expected MethodType. The result must be a CallSite
         * whose target type equals args[2]. Errors pass through unchanged, and anything else
         * becomes a BootstrapMethodError.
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
                // Requires at least two parameters with a Lookup first. Otherwise it fails with a
                // BootstrapMethodError, which the Error branch rethrows.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The identity handle for args[2] casts the bootstrap result to the requested
                // class, so a mismatch throws and is wrapped below.
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * A cause that is already a LinkageError is returned as-is. Otherwise the exception
         * becomes IncompatibleClassChangeError, narrowed by its exception type. For example, a
         * NoSuchMethodException with no cause becomes a NoSuchMethodError whose cause is that
         * exception.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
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

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    /**
     * Links cell 0 once and then calls the site's current target with the index and key.
     */
    private static String stringSite(int siteIndex, long stringKey) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs an exact (int, long)String call type here. The String cast and the
            // argument types supply it, and it matches stringSiteType, which site checks against
            // the target.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(siteIndex, stringKey);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodType stringSiteType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    /**
     * Same flow as stringSite, but it uses cell 2; deflate uses it.
     */
    private static String stringSiteOne(int siteIndex, long stringKey) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(siteIndex, stringKey);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same flow, but it uses cell 3; inflate uses it.
     */
    private static String stringSiteTwo(int siteIndex, long stringKey) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(siteIndex, stringKey);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                // A reflective failure is converted by failure and cached, so later calls throw
                // the same LinkageError.
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(ZipUtils.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException exception) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(exception));
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        // Must match the parameter and return types of bootstrap for findStatic to succeed.
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The target descriptor is decoded at run time and resolved against this class's
            // loader.
            MethodHandle target = lookup.findStatic(ZipUtils.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 111, 68), ZipUtils.class.getClassLoader()));
            // asType adapts the target to the requested site type, so a type mismatch fails here
            // rather than when the site is called.
            return new MutableCallSite(target.asType(type));
        } catch (Exception exception) {
            // Any lookup failure is wrapped, with the requested name and type appended to the
            // message.
            throw new RuntimeException(StringDecoder7.E("", (byte) 111, 69) + name + StringDecoder7.C("", (byte) 111, 67) + type.toString(), exception);
        }
    }
}
