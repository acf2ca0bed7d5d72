/*
 * Packs files and folders into zip archives, extracts or extends them through the bundled ZipFile,
 * and compresses or expands byte arrays in the deflate format. Error messages are not literals:
 * each failure path fetches its text through a cached CallSite whose target is the static method
 * a. That method DES-decrypts a Base64 entry of encodedStrings and caches the plaintext in
 * decodedStrings. The static initializer fills encodedStrings before any public method can run,
 * and LinkageCell stores each call site, or its linkage failure, once per slot so that later calls
 * reuse it.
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

public class ZipCipherUtils {
    /**
     * siteKey and linkKey hold the same bit-reversed value and are passed as the long key argument
     * of the deflate and inflate message lookups.
     */
    private static long siteKey = Long.reverse(-4619694622342084883L);

    private static long linkKey = Long.reverse(-4619694622342084883L);

    /**
     * Each pair of opposite shifts is a rotation, because Java masks int shift distances to their
     * low five bits: 161 becomes 1 and -161 becomes 31, so 4 rotates to 2, the decoded-string
     * index used by inflate.
     */
    private static int siteIndex = 4 >>> 161 | 4 << ~161 + 1;

    /**
     * Traced the same way, 4096 >>> 12 gives 1 and 4096 << 20 overflows to 0, so deflate's message
     * uses index 1.
     */
    private static int sizeHint = (4096 >>> 44 | 4096 << -44) & ~0;

    /**
     * 768 >>> 8 gives 3 and 768 << 24 overflows to 0, so the cache has 3 slots, matching
     * encodedTableSize.
     */
    private static int decodedCacheSize = (768 >>> 200 | 768 << ~200 + 1) & ~0;
    /**
     * Reversing 0xC0000000 gives 3, so the encoded and decoded tables have the same length.
     */
    private static int encodedTableSize = Integer.reverse(-1073741824);

    /**
     * A rotation of all one bits stays -1, so masking siteIndex with it leaves the index
     * unchanged.
     */
    private static int siteMask = (-1 >>> 58 | -1 << -58) & ~0;

    private static String[] encodedStrings = new String[encodedTableSize];
    private static String[] decodedStrings = new String[decodedCacheSize];


    private static long msgKey = Long.reverse(4467570830351532032L);

    private static long msgSalt = Long.reverse(-9087265452693616915L);

    /**
     * Assigned only inside loadEncodedStrings, which runs from the static initializer.
     */
    private static long cipherKey;

    /**
     * Evaluates to 0, the index of the empty-list message.
     */
    private static int stringIdBase = 0 >>> 118 | 0 << -118;

    /**
     * Uses cell slot 0. invokeExact needs the call site's type to be exactly (int, long) returning
     * String, which is why callSite builds every site with that type. Any throwable, checked or
     * not, leaves through pass without being wrapped.
     */
    private static String inflateMessage(final int index, final long key) {
        final CallSite callSite = (CallSite) callSite(0);
        try {
            return (String) callSite.getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static String deflateMessage(final int index, final long key) {
        final CallSite callSite = (CallSite) callSite(3);
        try {
            return (String) callSite.getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Slot 1 holds the bootstrap handle. After the first attempt, every later call returns the
     * same handle or rethrows the stored LinkageError from get(), so a failed lookup is never
     * retried.
     */
    private static MethodHandle bootstrapHandle() {
        final LinkageCell cell = LinkageCell.cells.get(1);
        if (cell == null) {
            try {
                return (MethodHandle) LinkageCell.keep(1, MethodHandles.lookup().findStatic(ZipCipherUtils.class, "", MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class)), null).get();
            } catch (ReflectiveOperationException error) {
                return (MethodHandle) LinkageCell.keep(1, null, LinkageCell.failure(error)).get();
            } catch (LinkageError error) {
                return (MethodHandle) LinkageCell.keep(1, null, error).get();
            }
        }
        return (MethodHandle) cell.get();
    }

    /**
     * Uses cell slot 2 and has the same exact-type requirement as inflateMessage.
     */
    private static String emptyListMessage(final int index, final long key) {
        final CallSite callSite = (CallSite) callSite(2);
        try {
            return (String) callSite.getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Creates the call site for a slot lazily. If two threads race, keep stores only the first
     * result, and both threads return that one. A linkage failure is cached like a success, so it
     * is rethrown on each later use.
     */
    private static Object callSite(final int index) {
        final LinkageCell cell = LinkageCell.cells.get(index);
        if (cell == null) {
            try {
                return LinkageCell.keep(index, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(String.class, int.class, long.class)), null).get();
            } catch (LinkageError error) {
                return LinkageCell.keep(index, null, error).get();
            }
        }
        return cell.get();
    }

    static {
        loadEncodedStrings();
    }

    private static void loadEncodedStrings() {
        try {
            cipherKey = -5232864896807221375L;
            // The key is the stored constant XORed with a second constant. Method a applies the
            // same second constant to its own argument.
            final long key = cipherKey ^ 0x91bed3c273d278ecL;
            final Cipher instance = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final SecretKeyFactory instance2 = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final byte[] array = new byte[8];
            // Builds the 8-byte DES key big-endian: shifting left by 8*i and then right by 56
            // isolates byte i counted from the most significant end.
            array[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                array[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            // The IV is eight zero bytes here and in method a.
            instance.init(Cipher.DECRYPT_MODE, instance2.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            final int count = 1;
            for (int index = 0; index < count; ++index) {
                switch (index) {
                    // Fills all three table slots.
                    case 0:
                        (encodedStrings)[0] = StringDecoder7.A("",(byte)107,65);
                        (encodedStrings)[1] = StringDecoder7.F("",(byte)107,70);
                        (encodedStrings)[2] = StringDecoder7.A("",(byte)107,65);
                        break;
                    case 1:
                        (encodedStrings)[0] = StringDecoder7.C("",(byte)107,67);
                        (encodedStrings)[1] = StringDecoder7.A("",(byte)107,65);
                        (encodedStrings)[2] = StringDecoder7.E("",(byte)107,69);
                        break;
                    case 2:
                        (encodedStrings)[0] = StringDecoder7.F("",(byte)107,70);
                        break;
                    case 4:
                        (encodedStrings)[0] = StringDecoder7.D("",(byte)107,68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // rethrow lets a checked exception escape the static initializer unwrapped by code.
            // The JVM still reports a non-Error thrown there as an ExceptionInInitializerError,
            // and the class then fails to initialize.
            throw rethrow(t);
        }
    }

    /**
     * An empty list is rejected before the archive file is opened. Directories go through
     * addFolder and plain files through addFile. The archive is closed by try-with-resources even
     * if one add fails midway.
     */
    public static void zipFiles(final List<File> list, final File file) {
        if (list.isEmpty()) {
            throw new IllegalArgumentException(emptyListMessage(stringIdBase, msgSalt ^ msgKey));
        }
        try (final ZipFile zipFile = new ZipFile(file)) {
            for (final File file2 : list) {
                if (file2.isDirectory()) {
                    zipFile.addFolder(file2);
                } else {
                    zipFile.addFile(file2);
                }
            }
        }
    }

    public static void extractZip(final File file, final File file2) {
        try (final ZipFile zipFile = new ZipFile(file)) {
            // The destination directory is passed as its path string.
            zipFile.extractAll(file2.toString());
        }
    }

    /**
     * The argument order is the reverse of extractZip: the first file is the entry to add and the
     * second is the archive.
     */
    public static void addToZip(final File file, final File file2) {
        try (final ZipFile zipFile = new ZipFile(file2)) {
            if (file.isDirectory()) {
                zipFile.addFolder(file);
            } else {
                zipFile.addFile(file);
            }
        }
    }

    public static byte[] deflate(final byte[] b) {
        try {
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // Closing the deflater before toByteArray is required, because close writes the final
            // compressed block. Reading the buffer inside the try block would return truncated
            // output.
            try (final DeflaterOutputStream deflaterOutputStream = new DeflaterOutputStream(byteArrayOutputStream)) {
                deflaterOutputStream.write(b);
            }
            return byteArrayOutputStream.toByteArray();
        } catch (IOException ex) {
            throw new RuntimeException(deflateMessage(sizeHint, siteKey), ex);
        }
    }

    public static byte[] inflate(final byte[] b) {
        try {
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // Corrupt or non-deflate input makes write or close throw an IOException, which is
            // rethrown unchecked with a looked-up message.
            try (final InflaterOutputStream inflaterOutputStream = new InflaterOutputStream(byteArrayOutputStream)) {
                inflaterOutputStream.write(b);
                inflaterOutputStream.flush();
            }
            return byteArrayOutputStream.toByteArray();
        } catch (IOException ex) {
            throw new RuntimeException(inflateMessage(siteIndex & siteMask, linkKey), ex);
        }
    }

    // Decrypts and caches the string at the given index; the call-site bootstrap finds it by name.
    private static String a(final int n, final long n2) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The decryption key is the caller's key XORed with two constants. Each call site
        // therefore passes its own key to reach the matching DES key for its index.
        final long n3 = n2 ^ 0x7cL ^ 0x91bed3c273d278ecL;
        // Decryption runs only on the first request for an index. Later calls return the cached
        // plaintext.
        if (decodedStrings[n] == null) {
            final Cipher instance;
            final SecretKeyFactory instance2;
            try {
                instance = Cipher.getInstance(new String(new byte[]{},StandardCharsets.UTF_8));
                instance2 = SecretKeyFactory.getInstance(new String(new byte[]{},StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.C("",(byte)37,67));
            }
            final byte[] array = new byte[8];
            array[0] = (byte) (int) (n3 >>> 56);
            for (int i = 1; i < 8; ++i) {
                array[i] = (byte) (int) (n3 << i * 8 >>> 56);
            }
            instance.init(Cipher.DECRYPT_MODE, instance2.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            // Decrypts in three steps: Base64 decode, then DES decrypt, then read the result as
            // UTF-8.
            decodedStrings[n] = new String(instance.doFinal(Base64.getDecoder().decode(encodedStrings[n])), StandardCharsets.UTF_8);
        }
        return decodedStrings[n];
    }

    // Bootstrap method for the message call sites, resolved through bootstrapHandle().
    private static Object bootstrapCallSite(final MethodHandles.Lookup lookup, final String s, final MethodType methodType) {
        // Looks up the decrypting method with the descriptor from StringDecoder7 and adapts it
        // with asType to the requested type. Any failure is reported with the requested name and
        // type.
        try {
            return new MutableCallSite(lookup.findStatic(ZipCipherUtils.class, new String(new byte[]{97},StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("",(byte)32,66), ZipCipherUtils.class.getClassLoader())).asType(methodType));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.E("",(byte)32,69) + s + StringDecoder7.B("",(byte)32,66) + methodType.toString(), ex);
        }
    }

    /**
     * The unchecked cast to E is erased, so any throwable, including a checked one, leaves without
     * being wrapped. The RuntimeException return type only lets callers write throw rethrow(t).
     */
    private static <E extends Throwable> RuntimeException rethrow(final Throwable t) throws E {
        throw (E)t;
    }

    /**
     * An immutable pair holding either a linked value or the LinkageError from trying to link it.
     * The shared array has four slots, indexed 0 to 3 by the lookups above.
     */
    private static final class LinkageCell {
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(4);

        final Object value;
        final LinkageError error;

        LinkageCell(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet against null means the first stored cell wins. The return value is
         * whatever the slot holds afterwards, which may be another thread's cell.
         */
        static LinkageCell keep(final int index, final Object o, final LinkageError error) {
            cells.compareAndSet(index, null, new LinkageCell(o, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap handle with lookup, name and type, then checks that it returned a
         * CallSite whose target type equals the requested type in array[2]. Errors propagate
         * unchanged, and any other throwable becomes a BootstrapMethodError.
         */
        static Object site(final MethodHandle methodHandle, final Object... array) {
            try {
                final Object invokeWithArguments = methodHandle.invokeWithArguments(array);
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) invokeWithArguments).getTarget().type().equals(array[2])) {
                    throw new WrongMethodTypeException();
                }
                return invokeWithArguments;
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(final MethodHandle methodHandle, final Object... array) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) array[2]).invoke(methodHandle.invokeWithArguments(array));
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective exception to its linkage counterpart. The default is
         * IncompatibleClassChangeError, and later checks override it for access, method and field
         * failures. If the exception already wraps a LinkageError, that error is returned as is.
         */
        static LinkageError failure(final ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            LinkageError initCause = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                initCause = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                initCause = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                initCause = new NoSuchFieldError(cause.getMessage());
            }
            initCause.initCause((cause.getCause() == null) ? cause : cause.getCause());
            return initCause;
        }

        /**
         * Works the same way as rethrow in the outer class: the erased cast lets any throwable
         * pass through unwrapped.
         */
        static <E extends Throwable> RuntimeException pass(final Throwable t) throws E {
            throw (E) t;
        }
    }

}
