/*
 * Wraps zip4j archive work (adding files or folders to an archive, extracting one) and
 * java.util.zip deflate/inflate of byte arrays. The error messages these methods throw are built
 * at runtime: Base64 strings are DES-decrypted by method a and cached in decrypted. The static
 * initializer sets the key and index fields, sizes both arrays and calls initCiphers, which fills
 * encrypted, so all of this must run before any message is needed. Each linkDecode method resolves
 * a call site once, stores it in a CallSiteLinker cell and then invokes its target with an index
 * and a key.
 */
package com.prisarel.login;

import com.prisarel.login.lib.zip4j.ZipFile;
import lombok.SneakyThrows;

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

    // Indexes and keys of the encrypted message strings
    private static long emptyListKey;
    private static long emptyListKeyMask;
    private static long seed;
    private static long deflateKey;
    private static int deflateIndex;
    private static int inflateIndex;
    private static int indexMask;
    private static int cacheSize;
    private static int encryptedCount;
    private static String[] decrypted;
    private static String[] encrypted;
    private static long inflateKey;
    private static int emptyListIndex = 0;

    @SneakyThrows
    public static void zipFiles(List<File> zipContent, File destinationFile) {
        // An empty list is rejected before the destination archive is opened.
        if (zipContent.isEmpty()) {
            throw new IllegalArgumentException(
                    linkDecodeA(emptyListIndex, emptyListKey ^ emptyListKeyMask));
        }

        // The try-with-resources block closes the archive even if an add fails; @SneakyThrows lets
        // zip4j's checked exceptions escape without a throws clause.
        try (ZipFile zipFile = new ZipFile(destinationFile)) {
            for (File file : zipContent) {
                // Directories go through addFolder so that their contents are included, and plain
                // files go through addFile.
                if (file.isDirectory()) {
                    zipFile.addFolder(file);
                } else {
                    zipFile.addFile(file);
                }
            }
        }
    }

    @SneakyThrows
    public static void zipPath(File whatZip, File destination) {
        // Adds a single file or folder the same way zipFiles does for each list entry.
        try (ZipFile zipFile = new ZipFile(destination)) {
            if (whatZip.isDirectory()) {
                zipFile.addFolder(whatZip);
            } else {
                zipFile.addFile(whatZip);
            }
        }
    }

    @SneakyThrows
    public static void unzipArchive(File archive, File destination) {
        try (ZipFile zipFile = new ZipFile(archive)) {
            // extractAll takes a path string rather than a File, hence the toString.
            zipFile.extractAll(destination.toString());
        }
    }

    @SneakyThrows
    private static void initCiphers() {
        seed = 6372595279302146422L;
        // The key is the seed XORed with the same constant that method a folds into its key.
        long k = seed ^ 0xc91677445a310507L;
        Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        byte[] keyBytes = new byte[8];
        // Key bytes are laid out most significant first: byte i is (k << 8i) >>> 56, so k =
        // 0x0102030405060708 would give {1,2,3,4,5,6,7,8}.
        keyBytes[0] = (byte) (k >>> 56);
        for (int i2 = 1; i2 < 8; ++i2) {
            keyBytes[i2] = (byte) (k << i2 * 8 >>> 56);
        }
        // The cipher uses an all-zero 8-byte IV, matching method a.
        cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
        // Only the first set of encrypted strings is loaded
        switch (0) {
            case 1: {
                encrypted[0] = StringDecoder7.E("", (byte)97, 69);
                encrypted[1] = StringDecoder7.F("", (byte)97, 70);
                encrypted[2] = StringDecoder7.A("", (byte)97, 65);
                break;
            }
            case 0: {
                // Case 0 writes indexes 0 to 2, which fits because encryptedCount works out to 3.
                encrypted[0] = StringDecoder7.C("", (byte)97, 67);
                encrypted[1] = StringDecoder7.B("", (byte)97, 66);
                encrypted[2] = StringDecoder7.C("", (byte)97, 67);
                break;
            }
            case 2: {
                encrypted[0] = StringDecoder7.E("", (byte)97, 69);
                break;
            }
            case 4: {
                encrypted[0] = StringDecoder7.C("", (byte)97, 67);
            }
        }
    }

    // Decrypts and caches the encrypted string at the given index; looked up by name from the bootstrap
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The incoming key is XORed with 73 and then the shared constant to get the DES key
        // material.
        long keyValue = key ^ 73 ^ 0xc91677445a310507L;
        // Each index is decrypted at most once by a given thread's view. Later calls return the
        // cached string from decrypted.
        if (decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                // The failure message comes from StringDecoder7 rather than the encrypted table,
                // because this path runs when decryption itself cannot be set up.
                throw new RuntimeException(
                        StringDecoder7.A("", (byte)112, 65));
            }
            byte[] keyBytes = new byte[8];
            // Builds the same big-endian 8-byte key layout as initCiphers.
            keyBytes[0] = (byte) (keyValue >>> 56);
            for (int i2 = 1; i2 < 8; ++i2) {
                keyBytes[i2] = (byte) (keyValue << i2 * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored text, decrypts it and reads the plaintext as UTF-8.
            decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
        }
        return decrypted[index];
    }

    static {
        // The two emptyList values are combined by XOR in zipFiles to form the key passed for
        // index 0.
        emptyListKey = Long.reverse(7970601704410320410L);
        emptyListKeyMask = Long.reverse(-7926335344172072960L);
        deflateKey = Long.reverse(-243964015913464294L);
        // The inflate and deflate messages share one key value.
        inflateKey = Long.reverse(-243964015913464294L);
        deflateIndex = Integer.reverse(-2147483648);
        // Integer.reverse mirrors the bits, so inflateIndex is 0x40000000 reversed to 2, and
        // deflateIndex is 0x80000000 reversed to 1.
        inflateIndex = Integer.reverse(1073741824);
        // Reversing -1 gives -1 again, so masking with indexMask leaves an index unchanged.
        indexMask = Integer.reverse(-1);
        // 0xC0000000 reversed is 3, so the decrypted cache has three slots, one for each message
        // index 0 to 2.
        cacheSize = Integer.reverse(-1073741824);
        // Int shift distances are taken mod 32, so this is 768 >>> 8 = 3 ORed with 768 << 24,
        // which overflows to 0. The result is 3.
        encryptedCount = (768 >>> 200 | 768 << -200) & ~0;
        decrypted = new String[cacheSize];
        encrypted = new String[encryptedCount];
        // initCiphers must run last, after the encrypted array exists.
        initCiphers();
    }

    // Bootstrap that links a call site to the static method named "a" of this class
    private static Object bootstrap(final MethodHandles.Lookup methodHandles, final String s, final MethodType methodType) {
        try {
            // Wraps the found static method in a MutableCallSite. asType adapts the handle to the
            // type the caller asked for, and the descriptor string comes from StringDecoder7.
            return new MutableCallSite(methodHandles.findStatic(ZipUtils.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte)48, 66), ZipUtils.class.getClassLoader())).asType(methodType));
        }
        catch (Exception ex) {
            // The failure message includes the requested name and type, and keeps the original
            // exception as its cause.
            throw new RuntimeException(StringDecoder7.F("", (byte)48, 70) + s + StringDecoder7.E("", (byte)48, 69) + methodType.toString(), ex);
        }
    }

    public static byte[] inflate(byte[] data) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Closing the inflater stream finishes writing, so out is read only after the inner
            // try block ends.
            try (InflaterOutputStream inflaterOutputStream = new InflaterOutputStream(out)) {
                inflaterOutputStream.write(data);
                inflaterOutputStream.flush();
            }
            return out.toByteArray();
        } catch (IOException e) {
            // inflateIndex & indexMask is 2 & -1 = 2, selecting the third message.
            throw new RuntimeException(linkDecodeB(inflateIndex & indexMask, inflateKey), e);
        }
    }

    public static byte[] deflate(byte[] content) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Closing the deflater stream writes the remaining compressed data and trailer.
            // Reading out before close would return a truncated stream.
            try (DeflaterOutputStream deflaterOutputStream = new DeflaterOutputStream(out)) {
                deflaterOutputStream.write(content);
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException(linkDecodeC(deflateIndex, deflateKey), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        // The unchecked cast to T lets a checked throwable leave a method that does not declare
        // it.
        throw (T) t;
    }
    private static String linkDecodeA(final int n, final long n2) {
        // Cell 0 holds this method's call site. Once stored, later calls skip linking.
        CallSiteLinker resolution = CallSiteLinker.cells.get(0);
        if (resolution == null) {
            try {
                resolution = CallSiteLinker.keep(0, CallSiteLinker.site(linkDecodeFactory(), MethodHandles.lookup(), "", linkDecodeMethodType()), null);
            } catch (final LinkageError linkageError) {
                // A link failure is cached too, so every later call rethrows the same error
                // through get().
                resolution = CallSiteLinker.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the exact (int,long)String type, which is why the result is cast
            // to String and the arguments keep their primitive types.
            return (String) ((CallSite)resolution.get()).getTarget().invokeExact(n, n2);
        } catch (final Throwable cause) {
            throw CallSiteLinker.pass(cause);
        }
    }
    private static MethodHandle linkDecodeFactory() {
        // Cell 1 holds one method handle shared by all three linkDecode methods.
        CallSiteLinker resolution = CallSiteLinker.cells.get(1);
        if (resolution == null) {
            try {
                resolution = CallSiteLinker.keep(1,
                        MethodHandles.lookup().findStatic(com.prisarel.login.ZipUtils.class, "", bootstrapMethodType()), null);
            } catch (final ReflectiveOperationException ex) {
                // Reflective lookup failures are turned into the matching LinkageError before
                // caching.
                LinkageError linkError = CallSiteLinker.failure(ex);
                resolution = CallSiteLinker.keep(1, null, linkError);
            } catch (final LinkageError linkageError2) {
                resolution = CallSiteLinker.keep(1, null, linkageError2);
            }
        }
        return (MethodHandle) resolution.get();
    }
    private static MethodType bootstrapMethodType() {
        final Class<?>[] parameterTypes = new Class<?>[3];
        parameterTypes[0] = MethodHandles.Lookup.class;
        parameterTypes[1] = String.class;
        parameterTypes[2] = MethodType.class;
        return MethodType.methodType(Object.class, parameterTypes);
    }
    private static MethodType linkDecodeMethodType() {
        // Describes the (int, long) -> String type that every linked call site must have.
        final Class<?>[] parameterTypes = new Class<?>[2];
        parameterTypes[0] = Integer.TYPE;
        parameterTypes[1] = Long.TYPE;
        return MethodType.methodType(String.class, parameterTypes);
    }
    private static String linkDecodeB(final int n, final long n2) {
        // Uses cell 2 and otherwise works the same as linkDecodeA.
        CallSiteLinker resolution = CallSiteLinker.cells.get(2);
        if (resolution == null) {
            try {
                resolution = CallSiteLinker.keep(2, CallSiteLinker.site(linkDecodeFactory(), MethodHandles.lookup(), "", linkDecodeMethodType()), null);
            } catch (final LinkageError linkageError) {
                resolution = CallSiteLinker.keep(2, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite)resolution.get()).getTarget().invokeExact(n, n2);
        } catch (final Throwable cause) {
            throw CallSiteLinker.pass(cause);
        }
    }
    private static String linkDecodeC(final int n, final long n2) {
        // Uses cell 3 and otherwise works the same as linkDecodeA.
        CallSiteLinker resolution = CallSiteLinker.cells.get(3);
        if (resolution == null) {
            try {
                resolution = CallSiteLinker.keep(3, CallSiteLinker.site(linkDecodeFactory(), MethodHandles.lookup(), "", linkDecodeMethodType()), null);
            } catch (final LinkageError linkageError) {
                resolution = CallSiteLinker.keep(3, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite)resolution.get()).getTarget().invokeExact(n, n2);
        } catch (final Throwable cause) {
            throw CallSiteLinker.pass(cause);
        }
    }
    /**
     * Holds either a resolved value or the LinkageError hit while resolving it; exactly one is
     * meaningful per cell.
     */
    private static final class CallSiteLinker
    {
        static final AtomicReferenceArray<CallSiteLinker> cells;
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError linkageError) {
            this.value = value;
            this.error = linkageError;
        }

        static CallSiteLinker keep(int i, Object value, LinkageError linkageError) {
            // compareAndSet makes the first stored result win. A thread that loses the race gets
            // the winner from cells.get(i).
            cells.compareAndSet(i, null, new CallSiteLinker(value, linkageError));
            return cells.get(i);
        }
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }
        /**
         * array is (lookup, name, type): the factory handle is called with it, and the result must
         * be a CallSite whose target type equals array[2].
         */
        static Object site(final MethodHandle methodHandle, final Object... array) {
            try {
                final Object value;
                if ((value = methodHandle.invokeWithArguments(array)) instanceof CallSite) {
                    if (((CallSite)value).getTarget().type().equals(array[2])) {
                        return value;
                    }
                    throw new WrongMethodTypeException();
                }
                else {
                    throw new ClassCastException();
                }
            }
            catch (final Error error) {
                // Errors pass through unchanged. Any other throwable, including the
                // ClassCastException and WrongMethodTypeException above, becomes a
                // BootstrapMethodError.
                throw error;
            }
            catch (final Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        static Object constant(final MethodHandle methodHandle, final Object... array) {
            try {
                // The handle must take at least two parameters with a Lookup first; otherwise
                // linking fails before the handle is invoked.
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The handle's result is passed through an identity handle of the class in
                // array[2], which converts it to that class.
                return MethodHandles.identity((Class<?>)array[2]).invoke(methodHandle.invokeWithArguments(array));
            }
            catch (final Error error) {
                throw error;
            }
            catch (final Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        static LinkageError failure(final ReflectiveOperationException ex) {
            // A cause that is already a LinkageError is returned as is.
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            } else {
                // Other exceptions default to IncompatibleClassChangeError, replaced by the
                // specific error for access, method or field failures. The original cause is kept.
                LinkageError initCause = new IncompatibleClassChangeError(ex.getMessage());
                if (ex instanceof IllegalAccessException) {
                    initCause = new IllegalAccessError(ex.getMessage());
                }
                if (ex instanceof NoSuchMethodException) {
                    initCause = new NoSuchMethodError(ex.getMessage());
                }
                if (ex instanceof NoSuchFieldException) {
                    initCause = new NoSuchFieldError(ex.getMessage());
                }
                initCause.initCause((ex.getCause() == null) ? ex : ex.getCause());
                return initCause;
            }
        }
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            return rethrow(t);
        }
        static {
            // Four cells: 0, 2 and 3 hold call sites for linkDecodeA, B and C, and 1 holds the
            // shared factory handle.
            cells = new AtomicReferenceArray<CallSiteLinker>(4);
        }
    }
}
