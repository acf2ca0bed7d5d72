/*
 * Reads text from files or streams into line lists or single strings, where the separator used to
 * rejoin lines is produced at run time rather than written as a literal. readText gets that
 * separator from callFileSite or callStreamSite. These lazily link a MutableCallSite through the
 * bootstrap c and cache it in CallSiteCell slots. The site's target a decrypts one entry of
 * encryptedStrings with a key derived from its argument and stores the plaintext in
 * decryptedCache. Both static initialisers must run first, because they size the two arrays and
 * fill encryptedStrings through initKeys.
 */
package com.prisarel.login;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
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

public class EncryptedTextFiles {
    private static long keySeed;
    private static int keyMask;
    private static long fileSeparatorKey;
    /**
     * Rotating 0 by any distance gives 0, so this is 0, the string index that readText(File)
     * passes to a.
     */
    private static int fileSeparatorBits = (0 >>> 84 | 0 << ~84 + 1) & ~0;
    private static int fileSeparatorMask;

    private static long streamSeparatorKey;
    private static int streamSeparatorMask;

    private static int decryptedCount;
    private static int encryptedCount;

    private static String[] decryptedCache;
    static {
        // This rotates -1 right by 163 mod 32 = 3 bits, and every bit stays set. The mask is
        // therefore -1 and leaves fileSeparatorBits unchanged.
        fileSeparatorMask = (-1 >>> 163 | -1 << -163) & ~0;
        // Both separator keys hold the same bit-reversed constant, and a XORs it with further
        // constants before using it as key material.
        fileSeparatorKey = Long.reverse(5378831952510330282L);
        // This rotates right by 107 mod 32 = 11. 2048 >>> 11 is 1 and 2048 << 21 overflows to 0,
        // so keyMask is 1, the index used by readText(InputStream).
        keyMask = (2048 >>> 107 | 2048 << ~107 + 1) & ~0;
        // Reversing an all-ones int gives -1, so ANDing keyMask with it keeps the value 1.
        streamSeparatorMask = Integer.reverse(-1);
        streamSeparatorKey = Long.reverse(5378831952510330282L);
        // 65536 rotated right by 239 mod 32 = 15 gives 2, so there is one cache slot per encrypted
        // string.
        decryptedCount = (65536 >>> 239 | 65536 << ~239 + 1) & ~0;
        // Reversing bit 30 moves it to bit 1, so encryptedCount is 2: index 0 serves file reads
        // and index 1 serves stream reads.
        encryptedCount = Integer.reverse(1073741824);

        decryptedCache = new String[decryptedCount];
    }

    private static String[] encryptedStrings;

    static {
        // The array is sized before initKeys runs, because initKeys writes indices 0 and 1 of it.
        encryptedStrings = new String[encryptedCount];
        initKeys();
    }

    @CheckReturnValue
    public static LineReader openReader(File file) {
        // UTF-8 is the default for every overload that takes no explicit charset.
        return openReader(file, StandardCharsets.UTF_8);
    }

    @CheckReturnValue
    public static LineReader openReader(File file, Charset charset) {
        try {
            return openReader(new FileInputStream(file), charset);
        } catch (FileNotFoundException e) {
            // FileNotFoundException is checked, so it is wrapped in an unchecked RuntimeException
            // that keeps the original as its cause.
            throw new RuntimeException(e);
        }
    }

    @CheckReturnValue
    public static LineReader openReader(InputStream inputStream) {
        return openReader(inputStream, StandardCharsets.UTF_8);
    }

    @CheckReturnValue
    public static LineReader openReader(InputStream inputStream, Charset charset) {
        return new LineReader(inputStream, charset);
    }

    public static String readText(File file) {
        return readText(file, StandardCharsets.UTF_8);
    }

    public static String readText(File file, Charset charset) {
        List<String> lines = EncryptedTextFiles.readLines(file, charset);
        // The index is 0 & -1 = 0, so lines are joined with decrypted entry 0. There is no
        // trailing separator: lines "x" and "y" become x, separator, y.
        String lineSeparator = callFileSite(fileSeparatorBits & fileSeparatorMask, fileSeparatorKey);

        return String.join(lineSeparator, lines);
    }

    public static String readText(InputStream inputStream) {
        return readText(inputStream, StandardCharsets.UTF_8);
    }

    public static String readText(InputStream inputStream, Charset charset) {
        List<String> lines = EncryptedTextFiles.readLines(inputStream, charset);
        // The index is 1 & -1 = 1, so stream input is joined with decrypted entry 1 instead of
        // entry 0.
        String lineSeparator = callStreamSite(keyMask & streamSeparatorMask, streamSeparatorKey);
        return String.join(lineSeparator, lines);
    }

    public static List<String> readLines(File file) {
        return readLines(file, StandardCharsets.UTF_8);
    }

    public static List<String> readLines(File file, Charset charset) {
        List<String> lines = new ArrayList<>();

        // A missing file yields an empty mutable list rather than an exception. If the file exists
        // but cannot be opened, openReader's RuntimeException still propagates.
        if (!file.exists()) {
            return lines;
        }

        // The try-with-resources block closes the reader once readLine returns null or an
        // exception escapes.
        try (LineReader reader = openReader(file, charset)) {
            String line;

            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
        }

        return lines;
    }

    public static List<String> readLines(InputStream inputStream) {
        return readLines(inputStream, StandardCharsets.UTF_8);
    }

    public static List<String> readLines(InputStream inputStream, Charset charset) {
        List<String> lines = new ArrayList<>();

        // Unlike the File variant there is no existence check, and lines are collected until
        // readLine returns null.
        try (LineReader reader = openReader(inputStream, charset)) {
            String line;

            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
        }

        return lines;
    }

    // Looked up by name from the call site bootstrap method c.
    private static String a(int stringId, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key material is the caller's key XORed with two fixed constants. For both separator
        // calls the caller's key is the same reversed constant.
        long derivedKey = key ^ 0x3cL ^ 0x1e8c436a4069c181L;
        // Once an id has been decrypted, its plaintext is stored and later calls return the cached
        // String. An id outside 0..1 throws ArrayIndexOutOfBoundsException.
        if (decryptedCache[stringId] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                // The cipher and key factory are created afresh on each cache miss. A failure to
                // obtain either becomes an unchecked exception whose message is produced by
                // StringDecoder7.
                cipher = Cipher.getInstance(new String(new byte[]{ (byte) (20 + 48), (byte) (5 + 64), (byte) (79 + 4),
                        (byte) (6 + 41), (byte) (22 + 45), (byte) (44 + 22), (byte) (43 + 24), (byte) (6 + 41),
                        (byte) (78 + 2), (byte) (23 + 52), (byte) (40 + 27), (byte) (22 + 61), (byte) (42 + 11), 80,
                        (byte) (14 + 83), (byte) (66 + 34), 100, (byte) (45 + 60), (byte) (99 + 11), (byte) (65 + 38) },
                        StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{ 68, 69, (byte) (25 + 58) }, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("\u016c\u0179\u0178\u013b\u017b\u0177\u0172\u017b\u0186\u0175\u0142\u0180\u0184\u017d\u0180\u0186\u0148\u04d0\u04d5\u04d6\u04b0\u04c1\u04b3\u04d1\u04d7\u04ea",
                        (byte) 69, 65));
            }
            // The 64-bit key is split big-endian into eight bytes. Byte 0 is bits 63-56, and byte
            // i is found by shifting left i*8 and keeping the top 8 bits, so i = 7 yields the
            // lowest byte.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (derivedKey >>> 56);

            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (derivedKey << i * 8 >>> 56);
            }

            // DESKeySpec reads the eight key bytes, and the IV is a new zero-filled 8-byte array.
            // Cipher errors propagate as the checked exceptions declared by a.
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded, then decrypted, then read as UTF-8.
            decryptedCache[stringId] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[stringId])), StandardCharsets.UTF_8);
        }
        return decryptedCache[stringId];
    }

    private static void initKeys() {
        try {
            keySeed = 6171171573606557038L;
            // The key is derived from keySeed and split into bytes the same big-endian way as in
            // a.
            long derivedKey = keySeed ^ 0x1e8c436a4069c181L;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{ (byte) (28 + 40), (byte) (21 + 48), 83,
                    (byte) (9 + 38), (byte) (22 + 45), (byte) (22 + 44), (byte) (57 + 10), (byte) (40 + 7),
                    (byte) (26 + 54), (byte) (45 + 30), 67, (byte) (9 + 74), (byte) (44 + 9), (byte) (34 + 46),
                    (byte) (33 + 64), (byte) (94 + 6), (byte) (51 + 49), (byte) (44 + 61), (byte) (26 + 84),
                    (byte) (102 + 1) }, StandardCharsets.UTF_8));

            SecretKeyFactory secretKeyFactory;

            secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{ 68, 69, (byte) (74 + 9) }, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (derivedKey >>> 56);

            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (derivedKey << i * 8 >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            // count is 1, so the loop runs with i = 0 only, and that pass fills both
            // encryptedStrings slots.
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("\u057f\u058a\u059f\u056a\u0579\u05a2\u059c\u056d\u05ac\u0582\u0585\u057a", (byte) 118, 69);
                        encryptedStrings[1] = StringDecoder7.F("\u057f\u058a\u059f\u056a\u0579\u05a2\u059c\u056d\u05ac\u0582\u0585\u057a", (byte) 118, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("\u01cf\u01a1\u01a3\u01c4\u01bb\u01c3\u01d6\u01e8\u01ea\u01be\u01c2\u01b3", (byte) 118, 66);
                        encryptedStrings[1] = StringDecoder7.F("\u059f\u05a1\u0595\u05af\u0582\u056f\u0582\u057e\u05ae\u0586\u05a3\u057a", (byte) 118, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("\u056b\u0574\u059d\u05af\u05aa\u0568\u05ad\u0583\u05ad\u057e\u056d\u056c\u058c\u0597\u05b0\u05b6\u058a\u05a9\u0577\u059c\u05b7\u05c1\u05a2\u0580\u058d\u05c3\u05ad\u05b5\u059d\u05ba\u057f\u0595", (byte) 118, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("\u0589\u0585\u0582\u05a1\u057e\u0591\u05a8\u0592\u05b4\u059c\u0581\u057a", (byte) 118, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable ex) {
            // Every failure, checked or not, is rethrown unchanged. A non-Error failure therefore
            // surfaces as ExceptionInInitializerError around the original.
            throw rethrow(ex);
        }
    }

    // Bootstrap for the call sites below; it is looked up by name and links them to the method a.
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The target is found by name in this class, with its descriptor resolved through the
            // class's loader. asType then adapts the handle to the requested site type.
            return new MutableCallSite(lookup.findStatic(EncryptedTextFiles.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("\u050a\u052c\u052e\u050e\u0532\u0551\u0549\u055f\u054b\u051a\u0558\u054e\u055c\u0556\u051f\u0544\u0566\u0565\u055d\u0563\u055d\u0532",
                    (byte) 38, 69), EncryptedTextFiles.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // A lookup failure becomes a RuntimeException whose message adds the site name and
            // type to a decoded prefix, and the cause is kept.
            throw new RuntimeException(StringDecoder7.C("\u048a\u0497\u0496\u0459\u0499\u0495\u0490\u0499\u04a4\u0493\u0460\u049e\u04a2\u049b\u049e\u04a4\u0466\u07ee\u07f3\u07f4\u07ce\u07df\u07d1\u07ef\u07f5\u0808\u047b",
                    (byte) 38, 67) + name + StringDecoder7.B("\u0105", (byte) 38, 66)
                    + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Erasure makes this cast unchecked, so any Throwable, checked ones included, leaves
        // unwrapped. The return type exists only so callers can write throw rethrow(ex).
        throw (T) thrown;
    }

    private static String callFileSite(int stringId, long key) {
        // Slot 0 caches the file-separator site, and the first caller links it. If linking throws
        // LinkageError, that error is cached instead and get rethrows it on every later call.
        CallSiteCell linked = CallSiteCell.cells.get(0);
        if (linked == null) {
            try {
                // The bootstrap receives a lookup, a fixed name and the (int, long)String type.
                // site then checks that the returned CallSite's target has exactly that type.
                linked = CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires the exact (int, long)String signature, which the cast and the
            // argument types supply here.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(stringId, key);
        } catch (Throwable thrown) {
            // Whatever a throws, including its checked crypto exceptions, is rethrown without
            // wrapping.
            throw CallSiteCell.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the handle for c, which both call sites share, so c is looked up only
        // once.
        CallSiteCell linked = CallSiteCell.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(1,
                        MethodHandles.lookup().findStatic(EncryptedTextFiles.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are converted to the matching LinkageError so they can be
                // cached like direct linkage errors.
                linked = CallSiteCell.keep(1, null, CallSiteCell.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        // This matches the (int, long) arguments and the String result used at both invokeExact
        // calls.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String callStreamSite(int stringId, long key) {
        // This works like callFileSite but uses slot 2, so the two sites are linked and cached
        // independently.
        CallSiteCell linked = CallSiteCell.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(2, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(stringId, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static final class CallSiteCell {
        /**
         * The three slots hold the file-separator call site (0), the bootstrap handle (1) and the
         * stream-separator call site (2).
         */
        static final AtomicReferenceArray<CallSiteCell> cells;

        static {
            cells = new AtomicReferenceArray<>(3);
        }

        /**
         * Every keep call passes either a value with a null error or a null value with an error.
         */
        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error ex) {
                throw ex;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }

        static CallSiteCell keep(int cell, Object value, LinkageError error) {
            // compareAndSet installs the cell only while the slot is empty. When two threads race,
            // the first stored result wins and both return it.
            cells.compareAndSet(cell, null, new CallSiteCell(value, error));
            return cells.get(cell);
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is reused directly. Otherwise the exception type selects
            // IllegalAccessError, NoSuchMethodError or NoSuchFieldError, with
            // IncompatibleClassChangeError as the default.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            // The new error's cause is the original's cause when present, and otherwise the
            // original itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object value = bootstrap.invokeWithArguments(arguments);
                // Errors pass through untouched. Any other failure, including these two checks, is
                // wrapped in BootstrapMethodError.
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the MethodType passed by the caller, which is siteType() at both
                // call sites.
                if (!((CallSite) value).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            } catch (Error ex) {
                throw ex;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        Object get() {
            // A cached linkage failure is thrown again on each access, as the same instance every
            // time.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
    }
}
