/*
 * Provides static helpers that build and unpack zip archives through the bundled ZipFile class,
 * and that compress or expand raw byte arrays with java.util.zip deflate streams. The failure
 * messages these helpers throw are not stored as plain text. The static initializer fills a table
 * of Base64 ciphertext, and each message is fetched through decryptSite0, decryptSite1 or
 * decryptSite2. Each of those lazily links a MutableCallSite through a bootstrap method and calls
 * its target with an int slot and a long key. Method a decrypts the slot with a DES key built from
 * that long and caches the plaintext in decryptedCache.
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

public class ArchiveUtils2 {

    private static int encryptedTableSize;
    private static long messageKeyMask;
    private static long cipherSeed;

    /**
     * Integer.reverse(0) is 0, so createArchive's message uses slot 0.
     */
    private static int messageKeyIndex = Integer.reverse(0);
    private static long messageKeyTail;
    private static long errorKeyMask;

    private static long extractErrorMask;
    /**
     * Holds plaintext per slot, indexed like encryptedStrings; a null slot means it has not been
     * decrypted yet.
     */
    private static String[] decryptedCache;
    private static int archiveErrorKey;
    /**
     * Holds Base64 ciphertext, filled once by initEncryptedStrings during class initialization.
     */
    private static String[] encryptedStrings;
    private static long errorKeyBase;
    private static int extractErrorKey;
    private static int decryptedCacheSize;

    static {
        // messageKeyMask and errorKeyBase come from the same reversal, as do messageKeyTail and
        // errorKeyMask, so createArchive and deflate pass equal long keys and differ only in slot.
        messageKeyMask = Long.reverse(7489317723797307051L);
        messageKeyTail = Long.reverse(-7061644215716937728L);
        // Integer.MIN_VALUE has only the top bit set, so reversing it gives 1, the slot used by
        // deflate.
        archiveErrorKey = Integer.reverse(Integer.MIN_VALUE);
        errorKeyBase = Long.reverse(7489317723797307051L);
        errorKeyMask = Long.reverse(-7061644215716937728L);
        // Int shift distances use only their low five bits, so 105 becomes 9 and -105 becomes 23.
        // 1024 >>> 9 is 2, and 1024 << 23 overflows to 0, so extractErrorKey is 2.
        extractErrorKey = (1024 >>> 105 | 1024 << -105) & ~0;
        extractErrorMask = Long.reverse(-437017620374765909L);
        // Here 165 masks to 5 and ~165 + 1 = -165 masks to 27. 96 >>> 5 is 3, and 96 << 27 loses
        // every bit, so the cache size is 3.
        decryptedCacheSize = (96 >>> 165 | 96 << ~165 + 1) & ~0;
        // -1073741824 is 0xC0000000, and its reversal is 3, so both tables hold slots 0 to 2.
        encryptedTableSize = Integer.reverse(-1073741824);
        decryptedCache = new String[decryptedCacheSize];
        encryptedStrings = new String[encryptedTableSize];
        // Must run after both arrays are allocated, because it writes into encryptedStrings.
        initEncryptedStrings();
    }

    // Named "a" because the bootstrap method looks it up by that name.
    private static String a(int index, final long messageKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's long is folded with two constants, and the eight bytes of keyMix become the
        // DES key.
        long keyMix = messageKey ^ 0x79L ^ 0xe85a4c45225492f4L;
        // Decryption happens once per slot; later calls return the cached string.
        if (ArchiveUtils2.decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 0x55, 65));
            }

            byte[] keyBytes = new byte[8];
            // Bytes are taken big-endian. Shifting left by pos*8 and then unsigned right by 56
            // isolates byte pos, so pos 1 yields bits 55 to 48.
            keyBytes[0] = (byte) (keyMix >>> 56);
            for (int pos = 1; pos < 8; ++pos) {
                keyBytes[pos] = (byte) (keyMix << pos * 8 >>> 56);
            }

            // Mode 2 is Cipher.DECRYPT_MODE, used here with an eight-byte IV.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The entry is Base64-decoded, decrypted, read as UTF-8 and kept in the same slot
            // index.
            ArchiveUtils2.decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(ArchiveUtils2.encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return ArchiveUtils2.decryptedCache[index];
    }

    public static void addToArchive(final File file, final File archiveFile) {
        // Try-with-resources closes the ZipFile after the single add.
        try (ZipFile zipFile = new ZipFile(archiveFile)) {
            if (file.isDirectory()) {
                zipFile.addFolder(file);
            } else {
                zipFile.addFile(file);
            }
        }
    }

    public static byte[] deflate(final byte[] data) {
        try {
            final ByteArrayOutputStream output = new ByteArrayOutputStream();
            // Closing the DeflaterOutputStream finishes the compressed stream, so the buffer is
            // read only after this block; reading it inside would give incomplete data.
            try (final DeflaterOutputStream deflate = new DeflaterOutputStream(output)) {
                deflate.write(data);
            }
            return output.toByteArray();
        } catch (IOException ex) {
            // Uses slot 1 with errorKeyBase ^ errorKeyMask and keeps the IOException as the cause.
            throw new RuntimeException(decryptSite0(ArchiveUtils2.archiveErrorKey, ArchiveUtils2.errorKeyBase ^ ArchiveUtils2.errorKeyMask), ex);
        }
    }

    private static void initEncryptedStrings() {
        try {
            cipherSeed = -3063117261894649882L;
            // The key is derived the same way as in a, from cipherSeed and the same constant.
            long messageKey = ArchiveUtils2.cipherSeed ^ 0xe85a4c45225492f4L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (messageKey >>> 56);

            for (int pos = 1; pos < 8; ++pos) {
                keyBytes[pos] = (byte) (messageKey << pos * 8 >>> 56);
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int switchFlag = 1;
            // With switchFlag at 1, the loop runs once with column 0, so the case 0 branch fills
            // all three slots.
            for (int column = 0; column < switchFlag; ++column) {
                switch (column) {
                case 0:
                    ArchiveUtils2.encryptedStrings[0] = StringDecoder7.D("", (byte) 0x65, 68);
                    ArchiveUtils2.encryptedStrings[1] = StringDecoder7.A("", (byte) 0x65, 65);
                    ArchiveUtils2.encryptedStrings[2] = StringDecoder7.F("", (byte) 0x65, 70);
                    break;
                case 1:
                    ArchiveUtils2.encryptedStrings[0] = StringDecoder7.F("", (byte) 0x65, 70);
                    ArchiveUtils2.encryptedStrings[1] = StringDecoder7.C("", (byte) 0x65, 67);
                    ArchiveUtils2.encryptedStrings[2] = StringDecoder7.D("", (byte) 0x65, 68);
                    break;
                case 2:
                    ArchiveUtils2.encryptedStrings[0] = StringDecoder7.B("", (byte) 0x65, 66);
                    break;
                case 4:
                    ArchiveUtils2.encryptedStrings[0] = StringDecoder7.A("", (byte) 0x65, 65);
                    break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow lets any failure, checked or not, leave the initializer unchanged; the JVM
            // then reports a non-Error throwable as ExceptionInInitializerError.
            throw rethrow(thrown);
        }
    }

    public static void extractArchive(final File archive, final File destination) {
        try (ZipFile zipFile = new ZipFile(archive)) {
            zipFile.extractAll(destination.toString());
        }
    }

    public static byte[] inflate(final byte[] data) {
        try {
            final ByteArrayOutputStream output = new ByteArrayOutputStream();
            try (final InflaterOutputStream inflate = new InflaterOutputStream(output)) {
                inflate.write(data);
                inflate.flush();
            }
            // The buffer is read after the inflater stream has been closed and finished.
            return output.toByteArray();
        } catch (IOException ex) {
            // Uses slot 2 with extractErrorMask as the key.
            throw new RuntimeException(ArchiveUtils2.decryptSite1(ArchiveUtils2.extractErrorKey, ArchiveUtils2.extractErrorMask), ex);
        }
    }

    public static void createArchive(final List<File> files, final File archive) {
        // The empty list is rejected before a ZipFile is opened, so no archive is touched.
        if (files.isEmpty()) {
            // Uses slot 0 with messageKeyMask ^ messageKeyTail.
            throw new IllegalArgumentException(ArchiveUtils2.decryptSite2(ArchiveUtils2.messageKeyIndex, ArchiveUtils2.messageKeyMask ^ ArchiveUtils2.messageKeyTail));
        }
        try (final ZipFile zipFile = new ZipFile(archive)) {
            zipFile.addFiles(files);
        }
    }

    /**
     * Finds a static method of this class by name and descriptor, adapts it to the requested type
     * with asType, and wraps it in a MutableCallSite. Lookup failures become a RuntimeException
     * whose message carries the name and type.
     */
    private static Object bootstrap(final MethodHandles.Lookup caller, final String invokedType, final MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(ArchiveUtils2.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 0x1C, 67), ArchiveUtils2.class.getClassLoader())).asType(type));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 0x1C, 68) + invokedType + StringDecoder7.E("", (byte) 0x1C, 69) + type.toString(), exception);
        }
    }

    /**
     * Casting through the unchecked type parameter throws any Throwable without declaring it. The
     * RuntimeException return type lets callers write throw rethrow(t) so the compiler treats the
     * path as ended.
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable value) throws T {
        throw (T) value;
    }

    private static String decryptSite0(final int messageKey, final long messageKey2) {
        // Slot 0 of CallSiteCell.cells caches this site; only the first call links it.
        CallSiteCell cell = CallSiteCell.cells.get(0);
        if (cell == null) {
            try {
                // site runs the bootstrap handle with this class's lookup, an empty name and
                // decryptType(). It only accepts a CallSite whose target has exactly that type.
                cell = CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError linkageError) {
                // A link failure is cached too, so every later call rethrows the same LinkageError
                // from get.
                cell = CallSiteCell.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the exact static type (int, long)String, which the String cast and
            // the argument types provide; any other shape throws WrongMethodTypeException.
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(messageKey, messageKey2);
        } catch (Throwable e) {
            // Exceptions from the target are rethrown unchanged.
            throw CallSiteCell.pass(e);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 holds the bootstrap handle shared by all three call sites.
        CallSiteCell cell = CallSiteCell.cells.get(1);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(ArchiveUtils2.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                // Reflective failures are turned into a LinkageError so they fit the cell's error
                // field.
                cell = CallSiteCell.keep(1, null, CallSiteCell.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                cell = CallSiteCell.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        Class[] classArray = new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, classArray);
    }

    private static MethodType decryptType() {
        // The type (int, long)String matches the parameters of a.
        Class[] classArray = new Class[] { Integer.TYPE, Long.TYPE };
        return MethodType.methodType(String.class, classArray);
    }

    private static String decryptSite1(final int messageKey, final long messageKey2) {
        // Works like decryptSite0 but caches its site in slot 2.
        CallSiteCell cell = CallSiteCell.cells.get(2);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(2, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError linkageError) {
                cell = CallSiteCell.keep(2, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(messageKey, messageKey2);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }

    private static String decryptSite2(final int messageKey, final long messageKey2) {
        // Works like decryptSite0 but caches its site in slot 3.
        CallSiteCell cell = CallSiteCell.cells.get(3);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(3, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError linkageError) {
                cell = CallSiteCell.keep(3, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(messageKey, messageKey2);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }

    private static final class CallSiteCell {

        /**
         * Has four slots: 0, 2 and 3 for call sites and 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;
        CallSiteCell(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCell keep(final int n, final Object value, final LinkageError error) {
            // compareAndSet stores only into an empty slot. A caller that loses a race gets the
            // winner's cell, so all threads share one result per slot.
            CallSiteCell.cells.compareAndSet(n, null, new CallSiteCell(value, error));
            return CallSiteCell.cells.get(n);
        }

        Object get() {
            // A cached failure is thrown in place of a value.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(final MethodHandle methodHandle, final Object... array) {
            Object object;
            try {
                object = methodHandle.invokeWithArguments(array);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // array[2] is the requested MethodType, and the target must match it exactly.
                if (((CallSite) object).getTarget().type().equals(array[2])) {
                    return object;
                }
                throw new WrongMethodTypeException();
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(final MethodHandle methodHandle, final Object... array) {
            try {
                if (methodHandle.type().parameterCount() >= 2) {
                    if (methodHandle.type().parameterType(0) == MethodHandles.Lookup.class) {
                        return MethodHandles.identity((Class<?>) array[2]).invoke(methodHandle.invokeWithArguments(array));
                    }
                }
                throw new BootstrapMethodError();
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(final ReflectiveOperationException reflectiveOperationException) {
            LinkageError linkageError;
            // A cause that is already a LinkageError is returned as it is.
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError) reflectiveOperationException.getCause();
            }
            LinkageError defaultError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            linkageError = defaultError;
            // These exception types are disjoint, so at most one of the three checks replaces the
            // IncompatibleClassChangeError default.
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            // The cause is the original's cause when present, otherwise the reflective exception
            // itself.
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        /**
         * Uses the same unchecked-cast throw as rethrow, for use inside this nested class.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable value) throws T {
            throw (T) value;
        }
    }
}
