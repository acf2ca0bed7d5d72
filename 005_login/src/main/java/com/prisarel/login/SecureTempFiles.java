/*
 * Copies a resource into a new temporary file and wraps that file in a ConfigSource. The
 * resource-name pattern, file-name pieces and error messages are kept as Base64 DES ciphertext and
 * turned into text on first use. The static initializer sizes the string caches and fills the
 * ciphertext slots. writeTempFile then asks one decode helper per text, passing a slot index and a
 * key. Each helper links a call site once through the bootstrap handle and keeps it, or the
 * linking error, in a shared LinkageCell slot, so later calls reuse the site or rethrow the same
 * error.
 */
package com.prisarel.login;

import java.io.File;
import java.io.IOException;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileAttribute;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

class SecureTempFiles {

    /**
     * decryptedStrings caches plain text by slot index and stays null for a slot until that slot
     * is first decrypted; encryptedStrings holds the Base64 ciphertext for the same slots.
     */
    private static String[] decryptedStrings, encryptedStrings;
    /**
     * Assigned only inside loadEncryptedStrings, where it seeds the DES key.
     */
    private static long desKeySeed;

    /**
     * Each text used by writeTempFile has an index field and one or two key fields, set in the
     * static block; shifting zero by any distance gives zero, so the prefix uses slot 0.
     */
    private static int tempPrefixIndex = 0 >>> 201 | 0 << -201;
    private static long tempPrefixKey;
    private static int replaceIndex;
    private static int replaceMask;
    private static long replaceKey;
    private static int replaceToIndex;
    private static long replaceToMask;
    private static int suffixIndex;
    private static long suffixSeedA;
    private static long suffixSeedB;
    private static int fileAttrCount;
    private static int createFailIndex;
    private static long createFailMask;
    private static int createIoIndex;
    private static int createIoFlags;
    private static long createIoMask;
    private static int formatIndex;
    private static long formatKeyMask;
    private static long formatTextKey;
    private static int argArraySize;
    private static int argIndex;
    private static int writeFailIndex;
    private static long writeFailMask;
    private static long writeFailKey;
    private static int writeSuffixIndex;
    private static long writeSuffixMask;
    private static long writeSuffixKey;
    private static int decodedCount;
    private static int encodedCount;

    static {
        // Most indices are 32-bit rotations or bit reversals of a constant, and the text slots
        // come out as 0 through 8. For example, Integer.reverse(Integer.MIN_VALUE) gives
        // replaceIndex 1, and 48 >>> 4 | 48 << -4 rotates 48 right by 4, giving suffixIndex 3.
        tempPrefixKey = Long.reverse(-1288048195933377588L);
        replaceIndex = Integer.reverse(Integer.MIN_VALUE);
        // Rotating -1 leaves -1, and & ~0 keeps it, so the mask leaves replaceIndex at 1 when the
        // two are combined.
        replaceMask = (-1 >>> 83 | -1 << -83) & ~0;
        replaceKey = Long.reverse(-1288048195933377588L);
        replaceToIndex = Integer.reverse(1073741824);
        replaceToMask = Long.reverse(-1288048195933377588L);
        suffixIndex = 48 >>> 4 | 48 << -4;
        suffixSeedA = Long.reverse(6061826395935271884L);
        suffixSeedB = Long.reverse(-5044031582654955520L);
        // Zero, so createTempFile gets an empty attribute array and the file system's default
        // attributes apply.
        fileAttrCount = 0 >>> 114 | 0 << -114;
        createFailIndex = (16 >>> 194 | 16 << ~194 + 1) & ~0;
        createFailMask = Long.reverse(-1288048195933377588L);
        // 41943040 is 2^25 + 2^23; rotating right by 215 mod 32 = 23 gives 5, and the all-ones
        // createIoFlags from the next line keeps it at 5 when ANDed.
        createIoIndex = 41943040 >>> 215 | 41943040 << ~215 + 1;
        createIoFlags = Integer.reverse(-1);
        createIoMask = Long.reverse(-1288048195933377588L);
        formatIndex = 48 >>> 227 | 48 << -227;
        formatKeyMask = Long.reverse(6061826395935271884L);
        formatTextKey = Long.reverse(-5044031582654955520L);
        // 2097152 is 2^21; rotating right by 53 mod 32 = 21 gives 1, so the format call gets one
        // argument, stored at argIndex 0.
        argArraySize = 2097152 >>> 53 | 2097152 << -53;
        argIndex = (0 >>> 71 | 0 << -71) & ~0;
        writeFailIndex = (1879048192 >>> 188 | 1879048192 << ~188 + 1) & ~0;
        writeFailMask = Long.reverse(6061826395935271884L);
        writeFailKey = Long.reverse(-5044031582654955520L);
        writeSuffixIndex = Integer.reverse(268435456);
        writeSuffixMask = Long.reverse(6061826395935271884L);
        writeSuffixKey = Long.reverse(-5044031582654955520L);
        // 0x40000002 rotated right by 222 mod 32 = 30, which is a left rotation by 2, gives 9. The
        // next line's 589824 = 0x90000 rotated right by 16 also gives 9, one slot for each text
        // index 0 to 8.
        decodedCount = 1073741826 >>> 222 | 1073741826 << ~222 + 1;
        encodedCount = 589824 >>> 176 | 589824 << ~176 + 1;
        decryptedStrings = new String[decodedCount];
        encryptedStrings = new String[encodedCount];
        // Must run after both arrays are allocated, because it writes into encryptedStrings.
        loadEncryptedStrings();
    }

    /**
     * Fills the ciphertext slots at class initialization, before any decode helper can read them.
     */
    private static void loadEncryptedStrings() {
        try {
            desKeySeed = 3735581816459360298L;
            // The key seed is desKeySeed XOR a constant; the same constant appears in method a.
            long keySeed = desKeySeed ^ 0xbf4d2335050df830L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Builds the key big-endian: byte i is taken from bits 63-8i down to 56-8i, so
            // keyBytes[0] is the top byte of keySeed.
            keyBytes[0] = (byte) (keySeed >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (keySeed << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; DESKeySpec reads the first eight bytes of keyBytes as
            // the key.
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The loop runs once, for pass 0, which fills every ciphertext slot from 0 to 8.
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 63, 65);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 63, 69);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 63, 70);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 63, 69);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 63, 67);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 63, 69);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 63, 65);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 63, 67);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 63, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 63, 69);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 63, 65);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 63, 66);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 63, 70);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 63, 68);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 63, 68);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 63, 69);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 63, 65);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 63, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 63, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 63, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any failure, checked or not, leaves through rethrow without wrapping, so
            // initializing this class fails with that same throwable.
            throw rethrow(thrown);
        }
    }

    /**
     * Takes the extension argument as the temp-file name prefix and copies a resource into the new
     * file. The resource name is the decoded format text applied to that argument. Creation errors
     * become IllegalStateException, copy errors RuntimeException, and both messages include the
     * argument.
     */
    public static ConfigSource writeTempFile(String extension, boolean userPrefix) {
        if (userPrefix) {
            // The decoded prefix is prepended before the replacement below, so the replacement
            // applies to it as well.
            extension = decodePrefix(tempPrefixIndex, tempPrefixKey) + extension;
        }
        Path tempFile;
        try {
            // Replaces every occurrence of the slot 1 text with the slot 2 text in the prefix, and
            // uses slot 3, keyed by the XOR of two seeds, as the file suffix.
            tempFile = Files.createTempFile(extension.replace(decodeReplaceFrom(replaceIndex & replaceMask, replaceKey),
                    decodeReplaceTo(replaceToIndex, replaceToMask)), decodeSuffix(suffixIndex, suffixSeedA ^ suffixSeedB),
                    new FileAttribute[fileAttrCount]);
            if (tempFile == null) {
                throw new IllegalStateException(decodeCreateFailed(createFailIndex, createFailMask) + extension);
            }
        } catch (IOException e) {
            // The message ends with extension as it is at this point, including any decoded prefix
            // added above.
            throw new IllegalStateException(decodeCreateFailedIo(createIoIndex & createIoFlags, createIoMask) + extension, e);
        }
        File tempFilePath = tempFile.toFile();
        try {
            // The format key is the XOR of two masks, which is the same pair used for the suffix
            // key.
            String text = decodeFormat(formatIndex, formatKeyMask ^ formatTextKey);
            Object[] array = new Object[argArraySize];
            array[argIndex] = extension;
            // With one argument at index 0, the pattern is filled from the prefixed extension, not
            // from the name after replacement.
            String res = String.format(text, array);
            // If this throws IOException, the file already exists on disk, and this method does
            // not register it for deletion on that path.
            FileIoUtils.extractResource(res, tempFilePath);
        } catch (IOException exception) {
            throw new RuntimeException(decodeWriteFailed(writeFailIndex, writeFailMask ^ writeFailKey) + extension
                    + decodeWriteFailedSuffix(writeSuffixIndex, writeSuffixMask ^ writeSuffixKey), exception);
        }
        ConfigSource configSource = new ConfigSource(tempFilePath);
        // Registered only after the copy succeeded; deleteOnExit removes the file when the JVM
        // exits normally.
        tempFilePath.deleteOnExit();
        return configSource;
    }

    // Decrypts and caches one string; the bootstrap method finds it by the name "a".
    private static String a(int index, long mask) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key seed mixes the caller's mask with 0x5d and the same constant used in
        // loadEncryptedStrings, so each mask value yields its own DES key.
        long keySeed = mask ^ 0x5dL ^ 0xbf4d2335050df830L;
        // Decrypts only on the first request for an index; later calls return the cached text and
        // ignore the mask.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 42, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keySeed >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (keySeed << i * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the slot's ciphertext, decrypts it, and reads the result as UTF-8
            // text.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    // Links each string call site to the static method named "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // asType adapts the found handle to the type the call site requests; if they are
            // incompatible it throws, and the catch wraps the error with the name and type in the
            // message.
            return new MutableCallSite(lookup.findStatic(SecureTempFiles.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 65, 69),
                            SecureTempFiles.class.getClassLoader()))
                    .asType(type));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 65, 69) + name
                    + StringDecoder7.D("", (byte) 65, 68) + type.toString(), exception);
        }
    }

    /**
     * Because of erasure, the cast to T is unchecked, so any throwable, checked or not, propagates
     * without being declared. The RuntimeException return type lets callers write throw
     * rethrow(...) so the compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * The decode helpers share one pattern and differ only in their cell slot. On first use each
     * links a call site through the bootstrap handle with a (int,long)String type. Each later call
     * invokes that site's target with the given index and key.
     */
    private static String decodePrefix(int n, long n2) {
        // Slot 0 belongs to this helper; slot 1 is reserved for the bootstrap handle.
        LinkageCell linkageCell = LinkageCell.cells.get(0);
        if (linkageCell == null) {
            try {
                // If two threads race here, keep stores only the first cell, and both threads use
                // that one.
                linkageCell = LinkageCell.keep(0, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError linkageError) {
                // A linking failure is cached, so every later call rethrows the same error instead
                // of linking again.
                linkageCell = LinkageCell.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the call types to match (int,long)String exactly, which site has
            // already checked against the target.
            return (String) ((CallSite) linkageCell.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable t) {
            // Passes the target's throwables on as they are, checked ones included.
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Looks up the bootstrap method once, with the Lookup-String-MethodType signature, and caches
     * the handle or the failure in slot 1.
     */
    private static MethodHandle bootstrapHandle() {
        LinkageCell linkageCell = LinkageCell.cells.get(1);
        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(1, MethodHandles.lookup().findStatic(SecureTempFiles.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException ex) {
                // Reflective lookup failures are turned into the matching LinkageError so they can
                // be cached and rethrown like linking errors.
                linkageCell = LinkageCell.keep(1, null, LinkageCell.failure(ex));
            } catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) linkageCell.get();
    }

    private static MethodType bootstrapType() {
        // Same parameter order as bootstrap: lookup, name, then requested type.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringIntLongType() {
        // The type each decode call site must have: an int index and a long key in, a String out.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Slot 2; gives the text that writeTempFile replaces in the prefix.
     */
    private static String decodeReplaceFrom(int n, long n2) {
        LinkageCell linkageCell = LinkageCell.cells.get(2);
        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(2, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep(2, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkageCell.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Slot 3; gives the text that is put in place of each replaced occurrence.
     */
    private static String decodeReplaceTo(int n, long n2) {
        LinkageCell linkageCell = LinkageCell.cells.get(3);
        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(3, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep(3, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkageCell.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Slot 4; gives the suffix passed to createTempFile.
     */
    private static String decodeSuffix(int n, long n2) {
        LinkageCell linkageCell = LinkageCell.cells.get(4);
        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(4, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep(4, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkageCell.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Slot 5; gives the message used when createTempFile returns null.
     */
    private static String decodeCreateFailed(int n, long n2) {
        LinkageCell linkageCell = LinkageCell.cells.get(5);
        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(5, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep(5, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkageCell.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Slot 6; gives the message used when createTempFile throws IOException.
     */
    private static String decodeCreateFailedIo(int n, long n2) {
        LinkageCell linkageCell = LinkageCell.cells.get(6);
        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(6, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep(6, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkageCell.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Slot 7; gives the format pattern that names the resource to copy.
     */
    private static String decodeFormat(int n, long n2) {
        LinkageCell linkageCell = LinkageCell.cells.get(7);
        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(7, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep(7, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkageCell.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Slot 8; gives the start of the copy-failure message.
     */
    private static String decodeWriteFailed(int n, long n2) {
        LinkageCell linkageCell = LinkageCell.cells.get(8);
        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(8, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep(8, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkageCell.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Slot 9; gives the end of the copy-failure message, which comes after the extension.
     */
    private static String decodeWriteFailedSuffix(int n, long n2) {
        LinkageCell linkageCell = LinkageCell.cells.get(9);
        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(9, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep(9, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkageCell.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Holds either a linked value or the error from linking it. Cells are stored once per slot in
     * a shared array, so linking runs at most once per slot.
     */
    private static final class LinkageCell
    {
        /**
         * Ten slots: 0 and 2 to 9 for the decode call sites, 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<LinkageCell> cells;
        final Object value;
        final LinkageError error;
        
        LinkageCell(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }
        
        static LinkageCell keep(final int n, final Object o, final LinkageError error) {
            // compareAndSet from null keeps the first stored cell; reading the slot back returns
            // that winner even when this thread's own cell was not stored.
            LinkageCell.cells.compareAndSet(n, null, new LinkageCell(o, error));
            return LinkageCell.cells.get(n);
        }
        
        /**
         * Returns the value, or throws the stored error on every call.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        
        /**
         * Calls the bootstrap handle with lookup, name and type, and requires a CallSite whose
         * target type equals the requested type at array[2]. Errors pass through as they are; any
         * other throwable becomes BootstrapMethodError.
         */
        static Object site(final MethodHandle methodHandle, final Object... array) {
            try {
                final Object invokeWithArguments = methodHandle.invokeWithArguments(array);
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // array[2] is the MethodType the caller passed, compared by equals against the
                // target's type.
                if (!((CallSite) invokeWithArguments).getTarget().type().equals(array[2])) {
                    throw new WrongMethodTypeException();
                }
                return invokeWithArguments;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        /**
         * Requires a handle with at least two parameters and a Lookup first. It invokes the handle
         * with the arguments and passes the result through an identity handle for the class at
         * array[2], which casts it to that class.
         */
        static Object constant(final MethodHandle methodHandle, final Object... array) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) array[2]).invoke(methodHandle.invokeWithArguments(array));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        /**
         * A LinkageError cause is returned as it is. Otherwise the error kind follows the
         * exception class: IllegalAccess, NoSuchMethod and NoSuchField get matching errors, and
         * anything else gets IncompatibleClassChangeError.
         */
        static LinkageError failure(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(ex.getMessage());
            }
            // The cause is the original cause when there is one, otherwise the exception itself,
            // so the underlying failure is kept.
            linkageError.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return linkageError;
        }
        
        /**
         * Same unchecked rethrow as the outer rethrow, so the helpers can throw the target's
         * checked throwables.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T) t;
        }
        
        static {
            // Created in LinkageCell's own static initializer, so the slots exist before any
            // helper reads them.
            cells = new AtomicReferenceArray<LinkageCell>(10);
        }
    }
}
