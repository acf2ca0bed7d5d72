/*
 * Provides zip archive helpers built on the bundled ZipFile type, plus in-memory deflate and
 * inflate, and supplies their exception messages from a small table of Base64 text encrypted with
 * DES in CBC mode. A message request goes through an invokeSite method. That method links a
 * MutableCallSite once through the bootstrap c, keeps it in an atomic cell, and calls the lookup a
 * with a table index and a long key. The static initializer fills encryptedStrings before any
 * lookup. decryptedCache then holds each entry after its first decryption, and both arrays share
 * one index space.
 */
package com.prisarel.login;

import com.prisarel.login.lib.zip4j.ZipFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodHandles.Lookup;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterOutputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ArchiveUtils {

    /**
     * Holds the encrypted Base64 entries that a decodes. Its three slots are filled by
     * initStrings, and an index passed to a must be below this length.
     */
    private static String[] encryptedStrings;

    static {
        encryptedStrings = new String[3];
        // Runs during class initialization, so the table is filled before any static method of
        // this class can ask a for an entry.
        initStrings();
    }

    private static void initStrings() {
        try {
            long desKeyBits = -3356273967134189886L;
            // Builds the 64 key bits by XOR with the same constant that a applies to its caller's
            // key.
            long keyBits = desKeyBits ^ 0x79af44c39feb1d45L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] { 'D', 'E', 'S', '/', 'C', 'B', 'C', '/', 'P', 'K', 'C', 'S', '5', 'P', 'a', 'd', 'd', 'i', 'n', 'g' }, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] { 'D', 'E', 'S' }, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Splits the long into eight big-endian bytes. For 0x0102030405060708, byte 0 is 0x01.
            // Byte 3 is taken by shifting left 24 bits, which drops the three higher bytes, then
            // shifting right 56 bits, which gives 0x04.
            keyBytes[0] = (byte) (keyBits >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (keyBits << (i * 8) >>> 56);
            }
            KeySpec desKeySpec = new DESKeySpec(keyBytes);
            SecretKey key = keyFactory.generateSecret(desKeySpec);
            // The IV is eight zero bytes; CBC decryption only yields the right plaintext when it
            // uses the same IV the data was encrypted with.
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, key, iv);
            for (int i = 0; i < 1; i++) {
                switch (i) {
                    case 0: {
                        // Stores table entries 0 to 2, which a later Base64-decodes and decrypts
                        // on demand.
                        encryptedStrings[0] = StringDecoder7.B("\u0106\u0141\u011f\u0147\u014d\u0129\u014d\u012d\u010a\u0150\u0145\u0118\u0112\u013a\u011c\u0134\u0129\u015a\u0118\u0133\u014d\u0156\u0150\u015c\u015e\u0166\u013b\u015d\u0125\u0145\u0161\u013d\u013b\u0143\u0152\u014a\u014c\u0153\u014c\u0136\u012f\u016f\u0137\u014c\u017a\u0156\u015c\u0171\u0179\u0181\u0177\u0157\u0150\u0183\u014a\u014b", (byte)44, 66);
                        encryptedStrings[1] = StringDecoder7.A("\u010e\u013a\u0125\u013c\u013c\u0125\u012e\u0151\u014b\u0159\u0148\u0157\u0144\u015b\u0126\u013b\u012e\u0119\u012f\u0137\u015a\u0154\u013f\u0163\u0161\u0129\u0166\u0155\u0158\u012d\u0159\u0170\u0144\u0159\u0143\u016d\u0141\u012d\u014a\u014d\u0176\u0134\u0146\u013f", (byte)44, 65);
                        encryptedStrings[2] = StringDecoder7.E("\u051f\u054b\u0536\u054d\u054d\u0536\u053f\u0562\u055c\u056a\u055a\u0536\u054c\u0526\u053c\u055d\u055b\u0545\u0548\u0532\u056e\u0572\u052e\u054f\u0547\u0552\u053b\u0579\u057a\u0577\u0578\u053b\u055b\u055d\u0577\u0557\u0559\u057a\u0544\u055e\u0564\u0561\u0579\u0550", (byte)44, 69);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.B("\u0106\u0141\u011f\u0147\u014d\u0129\u014d\u012d\u010a\u0150\u0145\u0118\u0112\u013a\u011c\u0134\u0129\u015a\u0118\u0133\u014d\u0156\u0150\u015c\u015e\u0166\u013b\u015d\u0125\u0145\u0161\u013d\u013b\u0143\u0152\u014a\u014c\u0153\u014c\u0136\u012f\u016f\u0137\u0171\u013a\u014f\u017a\u0170\u014a\u016e\u0142\u0181\u0170\u014d\u014a\u014b", (byte)44, 66);
                        encryptedStrings[1] = StringDecoder7.A("\u010e\u013a\u0125\u013c\u013c\u0125\u012e\u0151\u014b\u0159\u0148\u0157\u0144\u015b\u0126\u013b\u012e\u0119\u012f\u0137\u015a\u0154\u013f\u0163\u0161\u0129\u0166\u0155\u0158\u012d\u0159\u0170\u016b\u012d\u016d\u013d\u0151\u0130\u0164\u0130\u0152\u0175\u016a\u0154\u014a\u0138\u0149\u0157\u014d\u013d\u0175\u0154\u0173\u015d\u014a\u014b", (byte)44, 65);
                        encryptedStrings[2] = StringDecoder7.C("\u0470\u049c\u0487\u049e\u049e\u0487\u0490\u04b3\u04ad\u04bb\u04ab\u0487\u049d\u0477\u048d\u04ae\u04ac\u0496\u0499\u0483\u04bf\u04c3\u047f\u04a0\u0498\u04a3\u048c\u04ca\u04cb\u04c8\u04c9\u048c\u04d3\u04ac\u04cd\u04d5\u04cd\u04d5\u04ac\u04d1\u04d7\u04ad\u04aa\u04cd\u04c6\u0496\u049e\u04c0\u04ca\u04e0\u04d4\u049e\u04a5\u04e5\u04ac\u04ad", (byte)44, 67);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.D("\u0488\u0465\u04b1\u0472\u0497\u04b1\u048b\u0476\u04ab\u0487\u047c\u04a7\u04bc\u04ab\u049e\u047b\u049c\u04ac\u04c1\u04b4\u0482\u048f\u048c\u048d", (byte)44, 68);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.E("\u0538\u054f\u055f\u051b\u0561\u051c\u055f\u0537\u053f\u053c\u053f\u052c\u055c\u0557\u0526\u0568\u055d\u0566\u055c\u0540\u056f\u0565\u0565\u0569\u0554\u057b\u0535\u057d\u057e\u0537\u0535\u0572", (byte)44, 69);
                        break;
                    }
                }
            }
        }
        catch (Throwable thrown) {
            // Throws the caught Throwable unchanged, checked or not, because the generic cast lets
            // it escape without being declared or wrapped.
            throw rethrow(thrown);
        }
    }

    // Decrypts the table entry at the given index once and caches the result.
    private static String a(int index, long decryptionKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Derives the DES key from the caller's key by XOR with two constants, so each call site
        // must pass the matching key for its entry.
        long desKeyBits = decryptionKey ^ 0x58L ^ 0x79af44c39feb1d45L;
        Cipher cipher = null;
        SecretKeyFactory keyFactory = null;
        // A cache hit skips all cipher setup. The index must be below both decryptedCache's length
        // and the table's length, or an ArrayIndexOutOfBoundsException follows.
        if (decryptedCache[index] == null) {
            try {
                cipher = Cipher.getInstance(new String(new byte[] { 'D', 'E', 'S', '/', 'C', 'B', 'C', '/', 'P', 'K', 'C', 'S', '5', 'P', 'a', 'd', 'd', 'i', 'n', 'g' }, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] { 68, 69, 83 }, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("\u0565\u0572\u0571\u0534\u0574\u0570\u056b\u0574\u057f\u056e\u053b\u0579\u057d\u0576\u0579\u057f\u0541\u08c9\u08cd\u08d3\u08cc\u08d8\u08cc\u08d6\u08ce\u08e3", (byte)70, 69));
            }
            // Uses the same big-endian byte split as initStrings, so equal key bits give equal DES
            // keys.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (desKeyBits >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (desKeyBits << (i * 8) >>> 56);
            }
            KeySpec desKeySpec = new DESKeySpec(keyBytes);
            SecretKey key = keyFactory.generateSecret(desKeySpec);
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, key, iv);
            // Base64-decodes the entry, decrypts it, reads the plaintext as UTF-8, and caches the
            // string so later calls return it without decrypting again.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    // Bootstrap method: links each call site to the string lookup method above.
    private static Object c(Lookup caller, String name, MethodType type) {
        try {
            // Looks up the static method a by the descriptor string and wraps it in a
            // MutableCallSite. asType adapts the handle to the type requested, which the
            // invokeSite methods set to (int, long) returning String. The name argument is used
            // only in the failure message.
            return new MutableCallSite(caller.findStatic(ArchiveUtils.class, new String(new byte[]{'a'}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("\u04ee\u0510\u0512\u04f2\u0516\u0535\u052d\u0543\u052f\u04fe\u053c\u0532\u0540\u053a\u0503\u0528\u054a\u0549\u0541\u0547\u0541\u0516", (byte)10, 70), ArchiveUtils.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("\u0436\u0443\u0442\u0405\u0445\u0441\u043c\u0445\u0450\u043f\u040c\u044a\u044e\u0447\u044a\u0450\u0412\u079a\u079e\u07a4\u079d\u07a9\u079d\u07a7\u079f\u07b4\u0427", (byte)10, 67) + name + StringDecoder7.C("\u040d", (byte)10, 67) + type.toString(), e);
        }
    }

    /**
     * Four lazily filled slots: 0 holds the call site for invokeSite0, 1 holds the bootstrap
     * handle, 2 holds the call site for invokeSite1, and 3 holds the call site for invokeSite2.
     */
    private static final AtomicReferenceArray<ArchiveUtils.CallSiteCache> cells;
    private static String invokeSite0(int index, long key) {
        ArchiveUtils.CallSiteCache linked = (ArchiveUtils.CallSiteCache)cells.get(0);
        if (linked == null) try {
            // On first use, calls the bootstrap through CallSiteCache.site. A LinkageError is
            // stored rather than thrown here, so every later call fails the same way.
            linked = ArchiveUtils.CallSiteCache.keep(0, ArchiveUtils.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", invokeType()), (LinkageError)null);
        } catch (LinkageError error) {
            linked = ArchiveUtils.CallSiteCache.keep(0, (Object)null, error);
        }
        try {
            // invokeExact needs the exact (int, long) String shape, which the cast and the
            // primitive arguments supply; get rethrows any stored link error first.
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Passes the target's exceptions through unwrapped, including the checked ones a
            // declares.
            throw ArchiveUtils.CallSiteCache.pass(thrown);
        }
    }
    private static MethodHandle bootstrapHandle() {
        ArchiveUtils.CallSiteCache linked = (ArchiveUtils.CallSiteCache)cells.get(1);
        if (linked == null) try {
            // Resolves the bootstrap c once. A reflective failure becomes a LinkageError through
            // failure, so both kinds of failure are cached in the cell alike.
            linked = ArchiveUtils.CallSiteCache.keep(1, MethodHandles.lookup().findStatic(ArchiveUtils.class, "c", bootstrapType()), (LinkageError)null);
        } catch (ReflectiveOperationException error) {
            linked = ArchiveUtils.CallSiteCache.keep(1, (Object)null, ArchiveUtils.CallSiteCache.failure(error));
        } catch (LinkageError error) {
            linked = ArchiveUtils.CallSiteCache.keep(1, (Object)null, error);
        }
        return (MethodHandle)linked.get();
    }
    private static MethodType bootstrapType() {
        Class[] parameters = new Class[]{Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }
    private static MethodType invokeType() {
        Class[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }
    private static String invokeSite1(int index, long key) {
        ArchiveUtils.CallSiteCache linked = (ArchiveUtils.CallSiteCache)cells.get(2);
        if (linked == null) try {
            linked = ArchiveUtils.CallSiteCache.keep(2, ArchiveUtils.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", invokeType()), (LinkageError)null);
        } catch (LinkageError error) {
            linked = ArchiveUtils.CallSiteCache.keep(2, (Object)null, error);
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw ArchiveUtils.CallSiteCache.pass(thrown);
        }
    }
    private static String invokeSite2(int index, long key) {
        ArchiveUtils.CallSiteCache linked = (ArchiveUtils.CallSiteCache)cells.get(3);
        if (linked == null) try {
            linked = ArchiveUtils.CallSiteCache.keep(3, ArchiveUtils.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", invokeType()), (LinkageError)null);
        } catch (LinkageError error) {
            linked = ArchiveUtils.CallSiteCache.keep(3, (Object)null, error);
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw ArchiveUtils.CallSiteCache.pass(thrown);
        }
    }

    /**
     * Integer.reverse(0) is 0, and maskB below is -1 rotated, which stays -1 because all bits are
     * set. So zeroOffset & maskB gives index 0.
     */
    private static int zeroOffset = Integer.reverse(0);
    private static int maskB = (-1 >>> 207 | -1 << -207) & ~0;
    private static long decryptionKeyA = java.lang.Long.reverse(6443182324744468107L) ;

    private static long decryptionKeyB = java.lang.Long.reverse(6443182324744468107L) ;

    /**
     * (x >>> n | x << -n) rotates an int right by n mod 32. Here 32768 is 2^15 and 47 mod 32 is
     * 15, so the index is 1.
     */
    private static int deflateMessageIndex = (32768 >>> 47 | 32768 << -47) & ~0;
    /**
     * 67108864 is 2^26 and 185 mod 32 is 25, so rotating right gives index 2.
     */
    private static int inflateMessageIndex = (67108864 >>> 185 | 67108864 << -185) & ~0;
    private static long decryptionKeyD = java.lang.Long.reverse(4857915255910053515L) ;
    private static long xorKeyB = java.lang.Long.reverse(1873497444986126336L) ;
    /**
     * -2147483647 has only bits 31 and 0 set; rotating right by 255 mod 32, that is 31, moves them
     * to bits 0 and 1, giving 3, one slot per table entry.
     */
    private static int decryptedCacheSize = (-2147483647 >>> 255 | -2147483647 << -255) & ~0;

    /**
     * Slots stay null until a decrypts the matching entry.
     */
    private static String[] decryptedCache = new String[decryptedCacheSize];


    /**
     * Extracts every entry of the archive at from into the directory named by to's path.
     */
    public static void unzip(File from, File to) {
        try (ZipFile zip = new ZipFile(from)) {
            zip.extractAll(to.toString());
        }
    }

    /**
     * Adds a directory with its contents through addFolder, or a single file through addFile, to
     * the archive at to.
     */
    public static void zipInto(File from, File to) {
        try (ZipFile zip = new ZipFile(to)) {
            if (from.isDirectory()) {
                zip.addFolder(from);
            } else {
                zip.addFile(from);
            }
        }
    }

    public static void zipFiles(List<File> files, File to) {
        // Rejects an empty list before the target archive is opened, using table entry 0 as the
        // message.
        if (files.isEmpty()) {
            throw new IllegalArgumentException(invokeSite2(zeroOffset&maskB, decryptionKeyB));
        }
        try (ZipFile zip = new ZipFile(to)) {
            zip.addFiles(files);
        }
    }

    /**
     * Compresses the whole input into a zlib-format byte array. Empty input still yields a short,
     * valid stream.
     */
    public static byte[] deflate(byte[] input) {
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            DeflaterOutputStream deflater = new DeflaterOutputStream(output);
            try {
                deflater.write(input);
                // Closing finishes the deflater, which writes the last compressed block and the
                // trailer. Reading output before this would return a truncated stream.
                deflater.close();
            } catch (Throwable throwable) {
                try {
                    // Closes on failure too, attaching any close error as suppressed so the first
                    // error is the one rethrown.
                    deflater.close();
                }
                catch (Throwable throwable2) {
                    throwable.addSuppressed(throwable2);
                }
                throw throwable;
            }
            return output.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException(invokeSite0(deflateMessageIndex, decryptionKeyA), e);
        }
    }

    /**
     * Decompresses a zlib-format byte array in one pass. Malformed input raises a ZipException,
     * which is an IOException and is wrapped below.
     */
    public static byte[] inflate(byte[] input) {
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            InflaterOutputStream inflater = new InflaterOutputStream(output);
            try {
                inflater.write(input);
                inflater.flush();
            } finally {
                // close finishes the inflater and writes any remaining output, so toByteArray is
                // read only after it.
                inflater.close();
            }
            return output.toByteArray();
        } catch (IOException e) {
            // XORs two stored keys to get the key passed with index 2.
            throw new RuntimeException(invokeSite1(inflateMessageIndex, decryptionKeyD^xorKeyB), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T { throw (T)thrown; }
    static {
        cells = new AtomicReferenceArray(4);
    }

    /**
     * Memoized outcome of one linkage step: either a value or the LinkageError to rethrow. A
     * stored error is never retried.
     */
    private static final class CallSiteCache {
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps the first entry stored for a cell. Every thread then returns that
         * same entry even if several linked at once.
         */
        static ArchiveUtils.CallSiteCache keep(int cell, Object value, LinkageError error) {
            ArchiveUtils.cells.compareAndSet(cell, (ArchiveUtils.CallSiteCache)null, new ArchiveUtils.CallSiteCache(value, error));
            return (ArchiveUtils.CallSiteCache)ArchiveUtils.cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * Runs the bootstrap with (lookup, name, type). It requires a CallSite whose target type
         * equals args[2], the requested type, and wraps non-Error failures in
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object made = bootstrap.invokeWithArguments(args);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite)made).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == Lookup.class) {
                    Object made = bootstrap.invokeWithArguments(args);
                    return MethodHandles.identity((Class)args[2]).invoke(made);
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective exception to the matching LinkageError subclass. A LinkageError cause
         * is returned as is. Otherwise a later check overrides an earlier one, and the default is
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError)e.getCause();
            } else {
                LinkageError error = new IncompatibleClassChangeError(e.getMessage());
                if (e instanceof IllegalAccessException) {
                    error = new IllegalAccessError(e.getMessage());
                }

                if (e instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(e.getMessage());
                }

                if (e instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(e.getMessage());
                }

                // Keeps the deepest known cause so the original failure stays visible in the stack
                // trace.
                error.initCause(e.getCause() == null ? e : e.getCause());
                return (LinkageError)error;
            }
        }

        /**
         * Same unchecked rethrow trick as rethrow, letting call-site failures propagate unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T { throw (T)thrown; }
    }
}
