/*
 * Scans one named subfolder of the plugin's data folder and passes each entry to the subclass's
 * processFile. It counts entries as it goes, logs each file that fails, and then calls complete.
 * Message texts for players and logs come from a table of Base64 strings. Each is decrypted with
 * DES on first use and cached by index. Lookups go through call sites from a bootstrap method,
 * held in a five-slot LinkageCell array, so each is resolved once; a failed resolution is stored
 * and rethrown on every later call.
 */
package com.prisarel.login;

import java.io.File;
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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public abstract class DirectoryProcessor extends LoginPlugin {
    private static int encryptedCount;
    private static long fileErrorPrefixKey;
    /**
     * Java masks int shift distances to five bits, so 136 acts as 8 and -136 as 24; both shifts of
     * zero give 0, which makes the list-error message index 0.
     */
    private static int listErrorIndex = 0 >>> 136 | 0 << -136;
    private static long fileErrorSuffixMask;
    private static long listErrorMask;
    /**
     * Base64 ciphertexts filled by initStrings; a reads the entry with the same index as the
     * decrypted slot it fills.
     */
    private static String[] encrypted;
    private static long fileErrorInfixKey;
    private static long fileErrorSuffixKey;
    /**
     * Subfolder name, resolved against getDataFolder() in processDirectory.
     */
    private final String directory;
    private static int decryptedCount;
    private static int fileErrorInfixIndex;
    private static int fileErrorSuffixIndex;
    private static int firstFileIndex;
    private static int fileErrorPrefixIndex;
    /**
     * Cache of plain strings; a null slot means that index has not been decrypted yet.
     */
    private static String[] decrypted;
    private static long listErrorKey = Long.reverse(4011603899718153327L);
    private static long seed;

    static {
        // Long.reverse(2^62) is 2, the same value a XORs into every key, so it cancels there for
        // the list-error message.
        listErrorMask = Long.reverse(4611686018427387904L);
        // Integer.reverse(0) is 0, so the file loop starts at the first entry.
        firstFileIndex = Integer.reverse(0);
        // The reversed values give message indices 1, 2 and 3 for the prefix, infix and suffix of
        // the file-error text.
        fileErrorPrefixIndex = Integer.reverse(Integer.MIN_VALUE);
        fileErrorPrefixKey = Long.reverse(8623289918145541231L);
        fileErrorInfixIndex = Integer.reverse(1073741824);
        fileErrorInfixKey = Long.reverse(8623289918145541231L);
        fileErrorSuffixIndex = Integer.reverse(-1073741824);
        fileErrorSuffixKey = Long.reverse(4011603899718153327L);
        fileErrorSuffixMask = Long.reverse(4611686018427387904L);
        // 1024 >>> 40 acts as >>> 8, giving 4; 1024 << -40 acts as << 24, giving 2^34, which
        // overflows an int to 0; so the table size is 4.
        decryptedCount = (1024 >>> 40 | 1024 << ~40 + 1) & ~0;
        // 64 >>> 132 acts as >>> 4, giving 4; 64 << -132 acts as << 28, giving 2^34, which wraps
        // to 0; so there are 4 ciphertext slots.
        encryptedCount = (64 >>> 132 | 64 << -132) & ~0;
        decrypted = new String[decryptedCount];
        encrypted = new String[encryptedCount];
        // Must run after both arrays are allocated, because it writes into encrypted.
        initStrings();
    }

    protected abstract void processFile(File file);

    /**
     * Returns a MutableCallSite whose target is adapted with asType to the exact type requested.
     * Any lookup or adaptation failure becomes a RuntimeException carrying the requested name and
     * type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // links call sites to the static method "a" of this class
            CallSite site = new MutableCallSite(lookup.findStatic(DirectoryProcessor.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 64, 65), DirectoryProcessor.class.getClassLoader())).asType(type));
            return site;
        }
        catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 64, 69) + name + StringDecoder7.F("", (byte) 64, 70) + type.toString(), exception);
        }
    }

    private static void initStrings() {
        try {
            seed = -707730962390698516L;
            // The DES key comes from seed XOR a fixed constant, the same constant a mixes into
            // each per-call key.
            long key = seed ^ 0x9d72e2d10510e0d9L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] b = new byte[8];
            // The key's eight bytes are taken big-endian: byte i is bits 63-8i down to 56-8i.
            b[0] = (byte) (int) (key >>> 56);
            for (int i2 = 1; i2 < 8; ++i2) {
                b[i2] = (byte) (int) (key << i2 * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is a fresh eight-byte array, which Java fills
            // with zeros.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(b)), new IvParameterSpec(new byte[8]));
            int end = 1;
            for (int ix = 0; ix < end; ++ix) {
                switch (ix) {
                    case 0: {
                        // Fills all four slots, one per message index 0 to 3.
                        encrypted[0] = StringDecoder7.F("", (byte) 86, 70);
                        encrypted[1] = StringDecoder7.C("", (byte) 86, 67);
                        encrypted[2] = StringDecoder7.E("", (byte) 86, 69);
                        encrypted[3] = StringDecoder7.E("", (byte) 86, 69);
                        break;
                    }
                    case 1: {
                        encrypted[0] = StringDecoder7.E("", (byte) 86, 69);
                        encrypted[1] = StringDecoder7.C("", (byte) 86, 67);
                        encrypted[2] = StringDecoder7.B("", (byte) 86, 66);
                        encrypted[3] = StringDecoder7.F("", (byte) 86, 70);
                        break;
                    }
                    case 2: {
                        encrypted[0] = StringDecoder7.A("", (byte) 86, 65);
                        break;
                    }
                    case 4: {
                        encrypted[0] = StringDecoder7.A("", (byte) 86, 65);
                        break;
                    }
                    default:
                        break;
                }
            }
        }
        catch (Throwable throwable) {
            // Passes the throwable through unchanged, with no wrapping, even if it is a checked
            // exception.
            throw DirectoryProcessor.rethrow(throwable);
        }
    }

    // looked up by name from bootstrap; decrypts and caches the string at the given index
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // For the list error the caller passes listErrorKey ^ 2, so this ^ 2L cancels and leaves
        // listErrorKey XOR the constant.
        long derived = key ^ 2L ^ 0x9d72e2d10510e0d9L;
        if (decrypted[index] == null) {
            byte[] b;
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception e) {
                // A missing cipher or key factory becomes an unchecked exception, so callers never
                // see the checked lookup errors.
                throw new RuntimeException(StringDecoder7.B("", (byte) 114, 66));
            }
            b = new byte[8];
            b[0] = (byte) (int) (derived >>> 56);
            for (int inIndex = 1; inIndex < 8; ++inIndex) {
                b[inIndex] = (byte) (int) (derived << inIndex * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(b)), new IvParameterSpec(new byte[8]));
            // Decodes the Base64 text, decrypts it and reads the bytes as UTF-8; the result is
            // cached, so later calls with this index skip the cipher.
            decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
        }
        return decrypted[index];
    }

    @Override
    protected void processDirectory(Recipient player) {
        File directory = new File(getDataFolder(), this.directory);
        // A missing path or a plain file returns silently, without calling complete.
        if (!directory.isDirectory()) {
            return;
        }
        final File[] fileArray = directory.listFiles();
        // listFiles returns null on an I/O error; the message goes only to a player, so a null
        // player gets nothing.
        if (fileArray == null) {
            if (player != null) {
                player.sendMessage(linkedDecrypt(listErrorIndex, listErrorKey ^ listErrorMask));
            }
            return;
        }
        // fileCount is set before the loop, so it stays fixed while processedCount catches up.
        fileCount = fileArray.length;
        File[] files = fileArray;
        int length = files.length;
        for (int index = DirectoryProcessor.firstFileIndex; index < length; index++) {
            File file = files[index];
            try {
                this.processFile(file);
            }
            catch (Exception ex) {
                // A failing file is logged with the target's name and the file's name, and the
                // loop moves on to the next file.
                ErrorReporter.error(linkedDecryptOne(fileErrorPrefixIndex, fileErrorPrefixKey) + target.getName()
                        + linkedDecryptTwo(fileErrorInfixIndex, fileErrorInfixKey) + file.getName()
                        + linkedDecryptThree(fileErrorSuffixIndex, fileErrorSuffixKey ^ fileErrorSuffixMask), ex);
            }
            finally {
                // This runs whether or not processFile threw, so processedCount reaches fileCount
                // once the loop ends normally.
                processedCount += 1L;
            }
        }
        // Reached only after every entry has been tried.
        this.complete(player);
    }

    public DirectoryProcessor(AccountManager3 config, TableDescriptor descriptor, String directory, boolean encrypted) {
        super(config, descriptor, encrypted);
        this.directory = directory;
    }

    /**
     * The unchecked cast to T lets a checked throwable escape without a throws clause. The method
     * never returns normally; its return type lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Uses slot 0. The first call builds the call site and stores it; a LinkageError is stored
     * instead, so every later call rethrows the same error.
     */
    private static String linkedDecrypt(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(0);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(0, LinkageCell.site(DirectoryProcessor.bootstrapHandle(), MethodHandles.lookup(), "", DirectoryProcessor.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = LinkageCell.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String type, which is the type decryptType
            // gave the call site.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Caches the bootstrap handle in slot 1. A reflective failure is turned into the matching
     * LinkageError by failure and stored like any other error.
     */
    private static MethodHandle bootstrapHandle() {
        LinkageCell linked = LinkageCell.cells.get(1);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(1, MethodHandles.lookup().findStatic(DirectoryProcessor.class, "", DirectoryProcessor.bootstrapType()), null);
            }
            catch (ReflectiveOperationException reflective) {
                linked = LinkageCell.keep(1, null, LinkageCell.failure(reflective));
            }
            catch (LinkageError error) {
                linked = LinkageCell.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE});
    }

    /**
     * Same pattern as linkedDecrypt, with its own slot 2 so that this call site links separately.
     */
    private static String linkedDecryptOne(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(2);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(2, LinkageCell.site(DirectoryProcessor.bootstrapHandle(), MethodHandles.lookup(), "", DirectoryProcessor.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = LinkageCell.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Same pattern, in slot 3.
     */
    private static String linkedDecryptTwo(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(3);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(3, LinkageCell.site(DirectoryProcessor.bootstrapHandle(), MethodHandles.lookup(), "", DirectoryProcessor.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = LinkageCell.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Same pattern, in slot 4.
     */
    private static String linkedDecryptThree(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(4);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(4, LinkageCell.site(DirectoryProcessor.bootstrapHandle(), MethodHandles.lookup(), "", DirectoryProcessor.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = LinkageCell.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Holds either a resolved value or the LinkageError from resolving it, shared by all threads
     * through cells.
     */
    private static final class LinkageCell {
        static final AtomicReferenceArray<LinkageCell> cells;
        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCell keep(int index, Object value, LinkageError error) {
            // Only the first writer to a slot wins; a thread that loses the race gets the winner's
            // cell, so every caller sees one result.
            cells.compareAndSet(index, null, new LinkageCell(value, error));
            return cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                // A stored failure is rethrown on every access rather than retried.
                throw this.error;
            }
            return this.value;
        }

        /**
         * Calls the bootstrap with lookup, name and type. The result must be a CallSite whose
         * target type equals args[2], the requested type.
         */
        static Object site(MethodHandle method, Object ... args) {
            try {
                CallSite site;
                Object result = method.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!(site = (CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                // Errors pass through as they are; any other throwable is wrapped in
                // BootstrapMethodError.
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires a handle with at least two parameters and a Lookup first. It calls the handle
         * and passes the result through identity for the class in args[2], which acts as a checked
         * cast.
         */
        static Object constant(MethodHandle method, Object ... args) {
            try {
                if (method.type().parameterCount() < 2 || method.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(method.invokeWithArguments(args));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective exception to the LinkageError subclass of the same kind, reusing a
         * cause that is already a LinkageError.
         */
        static LinkageError failure(ReflectiveOperationException cause) {
            LinkageError linkage;
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            linkage = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                linkage = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                linkage = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                linkage = new NoSuchFieldError(cause.getMessage());
            }
            // Keeps the deepest known cause, or the exception itself if it has none.
            linkage.initCause(cause.getCause() == null ? cause : cause.getCause());
            return linkage;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }

        static {
            // Five slots: 0 for linkedDecrypt, 1 for the bootstrap handle and 2 to 4 for the three
            // file-error parts.
            cells = new AtomicReferenceArray<>(5);
        }
    }
}
