/*
 * Checks a plain password against a stored salted hash: matches may trim the stored value, splits
 * it into parts, compares one part with a name, and then recomputes the hash through the
 * PasswordHasher of CheckMode.DEFAULT. The strings it splits on and compares with are held
 * encrypted in encodedStrings and are fetched through the four decode methods. Each decode method
 * links a MutableCallSite through bootstrap on first use and caches the link, or its failure, in a
 * Linkage cell. Decrypted text is cached per index in decodedStrings. The static initializers must
 * run first, because they size both tables and fill encodedStrings.
 */
package com.prisarel.login;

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

public class LoginPasswordChecker implements FallbackStringSupport {

    private String hashPassword(String password) {
        // The handler of CheckMode.DEFAULT must be a PasswordHasher, or this cast throws
        // ClassCastException.
        return ((PasswordHasher) CheckMode.DEFAULT.handler()).baseHash(password);
    }

    @Override
    public boolean matches(String password, String hashedPassword) {
        // If the marker string is present, only the text before the first match of the second
        // decoded string is kept, because splitIndex is 0; String.split reads its argument as a
        // regular expression.
        if (hashedPassword.contains(decodeFirst(zeroIndex, keyMask ^ firstKeyXor))) {
            hashedPassword = hashedPassword.split(decodeSecond(secondIndex, secondKey ^ secondKeyXor))[splitIndex];
        }
        // thirdIndex & indexMask is 2 & -1, so this uses cached slot 2; split drops trailing empty
        // strings, which can lower the part count.
        String[] split = hashedPassword.split(decodeThird(thirdIndex & indexMask, thirdKey));
        // Any count other than partCount (4) returns false, because emptyResult is 0.
        if (split.length != partCount) {
            return emptyResult != 0;
        } else if (!split[nameIndex].equalsIgnoreCase(decodeFourth(cipherKey, fourthKey))) {
            // Reached when part 1 (nameIndex) differs, ignoring case, from the string decodeFourth
            // gives for slot 3; nameMismatchResult is 0, so the result is false.
            return nameMismatchResult != 0;
        } else {
            String salt = split[saltIndex];
            // Hashes twice: for password p and salt s in part 2, part 3 must equal
            // baseHash(baseHash(p) + s), compared case-sensitively.
            return split[hashIndex].equals(hashPassword(hashPassword(password) + salt));
        }
    }

    /**
     * Read only by initEncodedStrings to derive its key.
     */
    private static long cipherSeed;
    private static int encodedCount;
    private static String[] encodedStrings;
    private static int decodedCount;
    private static String[] decodedStrings;
    static {
        // Integer.reverse(2^29) is 4, so both tables hold slots 0 to 3; decodedStrings starts all
        // null, which a treats as not yet decrypted.
        decodedCount = Integer.reverse(536870912);
        encodedCount = Integer.reverse(536870912);
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        // Must come after the allocations above, since it writes into encodedStrings.
        initEncodedStrings();
    }

    // Fills the table of encrypted strings; only the first switch round runs.
    private static void initEncodedStrings() {
        try {
            cipherSeed = -249953834044965495L;
            long key = cipherSeed ^ 0xe0eb889665d69327L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            // key64 holds the bytes of key, most significant first: key 0x0102030405060708 gives
            // {1, 2, 3, 4, 5, 6, 7, 8}.
            byte[] key64 = new byte[8];
            key64[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                key64[i] = (byte) (key << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(key64)),
                    new IvParameterSpec(new byte[8]));
            int index = 0;
            int limit = 1;
            while (index < limit) {
                switch (index) {
                    case 0: {
                        encodedStrings[0] = StringDecoder7.D("", (byte) 3, 68);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 3, 67);
                        encodedStrings[2] = StringDecoder7.F("", (byte) 3, 70);
                        encodedStrings[3] = StringDecoder7.C("", (byte) 3, 67);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.D("", (byte) 3, 68);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 3, 70);
                        encodedStrings[2] = StringDecoder7.B("", (byte) 3, 66);
                        encodedStrings[3] = StringDecoder7.F("", (byte) 3, 70);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.C("", (byte) 3, 67);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.B("", (byte) 3, 66);
                        break;
                    }
                }
                index = index + 1;
            }
        } catch (Throwable thrown) {
            // Passes any failure on unchanged, checked or not, so class initialization fails with
            // it.
            throw rethrow(thrown);
        }
    }
    private static int splitIndex;
    /**
     * keyMask and secondKey hold the same value, as do firstKeyXor and secondKeyXor, so
     * decodeFirst and decodeSecond get equal keys.
     */
    private static long keyMask = Long.reverse(-7945192003178864321L);
    private static int zeroIndex;
    static {
        // Rotating 0 by any distance gives 0, so zeroIndex and splitIndex are both 0; the shift is
        // by ~233 + 1, because + binds tighter than <<.
        zeroIndex = (0 >>> 233 | 0 << ~233 + 1) & ~0;
        splitIndex = (0 >>> 109 | 0 << ~109 + 1) & ~0;
    }
    private static long firstKeyXor;
    static {
        firstKeyXor = Long.reverse(-5044031582654955520L);
    }
    // Resolves an encrypted string through a lazily linked call site.
    private static String decodeFirst(int encIndex, long encKey) {
        // Cell 0 caches this call site; a LinkageError raised while linking is cached too, so
        // every later call rethrows it from get().
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // keep uses compareAndSet, so when two threads link at once both go on with
                // whichever site was stored first.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs static types int, long and String exactly as siteType declares
            // them; the String cast is part of that match.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encIndex, encKey);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    private static int secondIndex = Integer.reverse(Integer.MIN_VALUE);
    private static long secondKey;
    static {
        secondKey = Long.reverse(-7945192003178864321L);
    }
    private static long secondKeyXor;
    static {
        secondKeyXor = Long.reverse(-5044031582654955520L);
    }
    /**
     * Works like decodeFirst but uses cell 2; its caller passes index 1.
     */
    private static String decodeSecond(int encIndex, long encKey) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encIndex, encKey);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    /**
     * Integer.reverse(2^30) is 2.
     */
    private static int thirdIndex = Integer.reverse(1073741824);
    private static int indexMask;
    static {
        // -1 rotated right by one bit is still -1, so the mask leaves thirdIndex unchanged.
        indexMask = (-1 >>> 129 | -1 << ~129 + 1) & ~0;
    }
    private static long thirdKey;
    static {
        thirdKey = Long.reverse(3151677478662037823L);
    }
    private static int partCount;
    static {
        // 256 rotated right by 6 bits (230 mod 32) is 4, the part count matches requires.
        partCount = (256 >>> 230 | 256 << ~230 + 1) & ~0;
    }
    /**
     * Same linking pattern as decodeFirst, cached in cell 3.
     */
    private static String decodeThird(int encIndex, long encKey) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encIndex, encKey);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    private static int emptyResult;
    static {
        emptyResult = Integer.reverse(0);
    }
    private static int nameIndex;
    static {
        // Integer.reverse(Integer.MIN_VALUE) is 1; saltIndex and hashIndex below work out to 2 and
        // 3.
        nameIndex = Integer.reverse(Integer.MIN_VALUE);
    }
    private static long fourthKey;
    static {
        fourthKey = Long.reverse(3151677478662037823L);
    }
    /**
     * Same linking pattern again, cached in cell 4.
     */
    private static String decodeFourth(int encIndex, long encKey) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encIndex, encKey);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    private static int nameMismatchResult;
    static {
        nameMismatchResult = Integer.reverse(0);
    }
    private static int saltIndex;
    static {
        saltIndex = Integer.reverse(1073741824);
    }
    private static int hashIndex;
    static {
        hashIndex = Integer.reverse(-1073741824);
    }
    private static int cipherKey;
    static {
        // 3 << 12 rotated right by 12 bits (108 mod 32) gives 3, the slot decodeFourth reads.
        cipherKey = 12288 >>> 108 | 12288 << ~108 + 1;
    }

    // Bootstrap that links the call sites to the string decryptor.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // asType adapts the found method to the requested type before it is wrapped;
            // Linkage.site then checks that the target type matches.
            return new MutableCallSite(lookup.findStatic(LoginPasswordChecker.class,
                    new String(new byte[] {97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 105, 65),
                            LoginPasswordChecker.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // A failed lookup becomes a RuntimeException whose message includes the call-site name
            // and type.
            throw new RuntimeException(StringDecoder7.E("", (byte) 105, 69) + name
                    + StringDecoder7.E("", (byte) 105, 69) + type.toString(), e);
        }
    }

    // Decrypts and caches the string at the given index.
    private static String a(int encIndex, long encKey) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key mixes encKey with two fixed constants; encIndex must be 0 to 3, or the table
        // access throws.
        long key = encKey ^ 93L ^ 0xe0eb889665d69327L;
        // Only the first call for a slot decrypts; later calls return the cached text.
        if (decodedStrings[encIndex] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                // A failure to get the cipher or key factory becomes a RuntimeException without a
                // cause.
                throw new RuntimeException(StringDecoder7.B("", (byte) 31, 66));
            }
            byte[] key64 = new byte[8];
            key64[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                key64[i] = (byte) (key << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(key64)),
                    new IvParameterSpec(new byte[8]));
            // The stored entry is Base64 text; it is decoded to bytes, decrypted with an all-zero
            // IV, and read as UTF-8.
            decodedStrings[encIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[encIndex])),
                    StandardCharsets.UTF_8);
        }
        return decodedStrings[encIndex];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is erased, so this cast does nothing at run time and checked exceptions leave
        // undeclared; the RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 holds the bootstrap handle; a ReflectiveOperationException is first turned into
        // the matching LinkageError and then cached.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(LoginPasswordChecker.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        // Matches bootstrap: (Lookup, String, MethodType) returning Object.
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        // (int, long) returning String, the type each decode call site must have.
        return MethodType.methodType(String.class, parameters);
    }

    private static final class Linkage {
        /**
         * Five cells: 0, 2, 3 and 4 for the decode call sites and 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(5);
        /**
         * Holds either the linked object or the error from linking; get() rethrows the error
         * instead of returning.
         */
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // A cell that is already filled is left as it is, so each cell is set at most once.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // arguments are (lookup, name, type), so arguments[2] is the MethodType that the
                // target is checked against below.
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                // Errors pass through unchanged; any other throwable is wrapped in
                // BootstrapMethodError.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Rejects a bootstrap handle unless it takes at least two parameters and its first
                // is a Lookup.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // identity of the class in arguments[2] casts the bootstrap result to that type; a
                // result that does not fit throws, and the catch below wraps that in
                // BootstrapMethodError.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A cause that is already a LinkageError is returned as it is.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // The default is IncompatibleClassChangeError; a NoSuchMethodException, for example,
            // becomes a NoSuchMethodError with the same message.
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
            // The original cause becomes the new cause, or the exception itself if it has none.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
