/*
 * Checks a plain password against a stored hash value by splitting the stored value into fields
 * and rehashing the password with the salt it holds. The delimiter, split pattern, field separator
 * and algorithm name are fetched at run time through four call sites. Each call site is linked
 * once by a bootstrap method to the caching decrypt method a. The call sites are kept in the
 * shared Linkage cells. The static initializer sizes the caches and fills the encrypted string
 * table, and it must finish before matches can resolve any string.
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

public class AuthValidator implements AuthDefaults {

    private static long splitKey;
    private static int delimiterMask;
    private static long algorithmKey;
    private static int splitValue;
    private static int encryptedCount;
    private static int lengthMismatchResult;
    // DES decrypted string cache
    private static String[] decryptedCache;
    private static int cacheCount;
    private static int hashIndex;
    private static int saltIndex;
    private static long separatorKey;
    private static long splitKeyMask;
    // DES encrypted string storage
    private static String[] encryptedStrings;
    private static int algorithmMismatchResult;
    private static long delimiterKey;
    private static long seed;
    private static int separatorValue;
    private static int algorithmMask;
    private static int algorithmValue;
    private static int hashPartIndex;
    private static int fieldCount;
    private static int delimiterValue = Integer.reverse(0);
    private static int algorithmIndex;

    static {
        // Each shift pair rotates its operand, because Java keeps only the low five bits of an int
        // shift distance; -1 rotated stays -1, so this mask leaves any value unchanged.
        delimiterMask = (-1 >>> 38 | -1 << ~38 + 1) & ~0;
        delimiterKey = Long.reverse(6281342181852905276L);
        splitValue = Integer.reverse(Integer.MIN_VALUE);
        splitKey = Long.reverse(-5536103240367276228L);
        splitKeyMask = Long.reverse(-2017612633061982208L);
        // Shift distances 56 and -56 reduce to 24 and 8, and 0 shifted either way stays 0, so the
        // delimiter-split part kept is the one at index 0.
        hashPartIndex = 0 >>> 56 | 0 << ~56 + 1;
        separatorValue = Integer.reverse(1073741824);
        separatorKey = Long.reverse(6281342181852905276L);
        // 524288 >>> 17 gives 4, and 524288 << 15 overflows to 0, so fieldCount is 4: the stored
        // value must split into exactly four fields.
        fieldCount = (524288 >>> 17 | 524288 << -17) & ~0;
        // Both mismatch results are 0, so matches returns false on a wrong field count or on a
        // wrong algorithm name.
        lengthMismatchResult = Integer.reverse(0);
        // Integer.reverse mirrors the bits, so bit 31 lands on bit 0. That makes algorithmIndex 1,
        // saltIndex 2 and hashIndex 3, while algorithmMask -1 keeps algorithmValue 3 unchanged.
        algorithmIndex = Integer.reverse(Integer.MIN_VALUE);
        algorithmValue = Integer.reverse(-1073741824);
        algorithmMask = Integer.reverse(-1);
        algorithmKey = Long.reverse(6281342181852905276L);
        algorithmMismatchResult = (0 >>> 10 | 0 << -10) & ~0;
        saltIndex = Integer.reverse(1073741824);
        hashIndex = Integer.reverse(-1073741824);
        // Distances 166 and -166 reduce to 6 and 26, so 256 gives 4 | 0 = 4. encryptedCount works
        // out to 4 the same way, which gives both arrays four slots, indices 0 to 3.
        cacheCount = 256 >>> 166 | 256 << -166;
        encryptedCount = 1024 >>> 232 | 1024 << ~232 + 1;
        decryptedCache = new String[cacheCount];
        encryptedStrings = new String[encryptedCount];
        // Must come after both arrays are created, since it writes into encryptedStrings.
        initEncryptedStrings();
    }

    private static void initEncryptedStrings() {
        try {
            seed = 4395267413708625101L;
            long fullKey = seed ^ 0x94939276923af326L;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            // Splits the 64-bit key big-endian into the eight bytes a DES key spec takes:
            // 0x0102030405060708 gives bytes 01 through 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (fullKey >>> 56);
            for (int j = 1; j < 8; j++) {
                keyBytes[j] = (byte) ((fullKey << (j * 8)) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // length is 1, so the loop runs once with i = 0, and only the first case fills indices
            // 0 to 3.
            for (int i = 0, length = 1; i < length; ) {
                switch (i) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.F("", ((byte) 100), 70);
                        encryptedStrings[1] = StringDecoder7.A("", ((byte) 100), 65);
                        encryptedStrings[2] = StringDecoder7.A("", ((byte) 100), 65);
                        encryptedStrings[3] = StringDecoder7.C("", ((byte) 100), 67);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.F("", ((byte) 100), 70);
                        encryptedStrings[1] = StringDecoder7.E("", ((byte) 100), 69);
                        encryptedStrings[2] = StringDecoder7.E("", ((byte) 100), 69);
                        encryptedStrings[3] = StringDecoder7.E("", ((byte) 100), 69);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.D("", ((byte) 100), 68);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.A("", ((byte) 100), 65);
                        break;
                    }
                }
                ++i;
            }
        } catch (final Throwable throwable) {
            // rethrow passes the original throwable on without wrapping it or declaring it, so any
            // failure here aborts class initialization.
            throw rethrow(throwable);
        }
    }

    // Decrypts the string at the given index once and caches it; looked up by name from the bootstrap method.
    private static String a(final int index, final long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Only the first call for an index uses the key. Later calls return the cached text,
        // whatever key they pass.
        final long fullKey = key ^ 0x27L ^ 0x94939276923af326L;
        if (AuthValidator.decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (final Exception failure) {
                throw new RuntimeException(StringDecoder7.F("", ((byte) 126), 70));
            }
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(fullKey >>> 56);
            for (int j = 1; j < 8; ++j) {
                keyBytes[j] = (byte)(fullKey << j * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The IV is eight zero bytes, matching the DES block
            // size.
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored entry is Base64 text whose decoded bytes are decrypted and read as UTF-8.
            // If decoding or decryption throws, nothing is cached, so the next call tries again.
            AuthValidator.decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(AuthValidator.encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return AuthValidator.decryptedCache[index];
    }

    /**
     * Delegates to the hasher of the default hash type; matches calls it twice per check.
     */
    private String hashPassword2(String input) {
        return ((Hasher) HashTypes.defaultType.getHasher()).hash(input);
    }

    // The stored hash is split into fields: algorithm name, salt and digest.
    @Override
    public boolean matches(String source, String inputPassword) {
        // source is the plain password and inputPassword is the stored value. When the stored
        // value holds the delimiter, only its first split part is kept for the field check.
        if (inputPassword.contains(decryptDelimiter(delimiterValue & delimiterMask, delimiterKey))) {
            String[] parts = inputPassword.split(decryptSplitPattern(splitValue, splitKey ^ splitKeyMask));
            inputPassword = parts[hashPartIndex];
        }
        // String.split takes a regular expression and drops trailing empty strings, so a stored
        // value ending in the separator yields fewer than four fields and fails here.
        String[] split = inputPassword.split(decryptFieldSeparator(separatorValue, separatorKey));
        if (split.length != fieldCount) {
            return lengthMismatchResult != 0;
        }

        String decryptedName = decryptName(algorithmValue & algorithmMask, algorithmKey);
        // Field 1 must name the expected algorithm; the comparison ignores case.
        if (!split[algorithmIndex].equalsIgnoreCase(decryptedName)) {
            return algorithmMismatchResult != 0;
        }

        String integrityTag = split[saltIndex];
        String intermediateHash = hashPassword2(source);
        // The digest is H(H(source) + salt). For example, fields [f0, name, s, d] match only when
        // d equals that value computed with s, and the comparison is case-sensitive.
        String fullHash = hashPassword2(intermediateHash + integrityTag);
        return split[hashIndex].equals(fullHash);
    }

    // ==================== INVOKEDYNAMIC BOOTSTRAP ====================
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Links each decrypt call site to the static method a, adapted with asType to the site's
        // type (int, long)String and wrapped in a MutableCallSite. name is used only in the error
        // message.
        try {
            Class<?> owner = AuthValidator.class;

            String methodName = new String(new byte[]{97}, StandardCharsets.UTF_8);
            MethodType mt = MethodType.fromMethodDescriptorString(StringDecoder7.A("", ((byte) 36), 65), AuthValidator.class.getClassLoader());
            CallSite cs = new MutableCallSite(lookup.findStatic(owner, methodName, mt).asType(type));
            return cs;
        } catch (Exception failure) {
            throw new RuntimeException(StringDecoder7.C("", ((byte) 36), 67) + name + StringDecoder7.B("", ((byte) 36), 66) + type.toString(), failure);
        }
    }

    /**
     * Rethrows any throwable unchanged, checked or not, without declaring it. The return type lets
     * callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T)t;
    }

    // Resolves the string through the call site linked in the given cell.
    private static String decryptDelimiter(final int value, final long salt) {
        // Cell 0 caches this site. A failed link is stored as its LinkageError, so later calls
        // rethrow that same error instead of linking again.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call's static type to match exactly. The int and long
            // arguments and the String cast form (int, long)String, which is the type decryptType
            // gives, so changing either side throws WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(value, salt);
        } catch (Throwable thrown) {
            // Anything the target throws is passed on unchanged.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 holds the bootstrap handle shared by all four decrypt helpers. Lookup failures are
     * turned into LinkageErrors by failure and cached like the call sites.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(AuthValidator.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Matches the bootstrap signature (Lookup, String, MethodType) returning Object, so the
        // lookup can find it.
        Class<?>[] args = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, args);
    }

    private static MethodType decryptType() {
        Class<?>[] args = {int.class, long.class};
        return MethodType.methodType(String.class, args);
    }

    /**
     * Same pattern as decryptDelimiter, using cell 2.
     */
    private static String decryptSplitPattern(final int value, final long salt) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(value, salt);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern as decryptDelimiter, using cell 3.
     */
    private static String decryptFieldSeparator(final int value, final long salt) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(value, salt);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern as decryptDelimiter, using cell 4.
     */
    private static String decryptName(final int value, final long salt) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(value, salt);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Holds either a linked value or the LinkageError from linking it, once per cell.
     */
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;
        Linkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }
        static Linkage keep(final int cell, final Object value, final LinkageError error) {
            // compareAndSet keeps the first stored result. If two threads race, both return the
            // winner's entry, so every caller sees one linkage per cell.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object callSite = bootstrap.invokeWithArguments(arguments);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the MethodType the caller asked for, so a bootstrap returning a
                // site of another type is rejected.
                if (!((CallSite) callSite).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Requires a bootstrap taking at least two parameters with a Lookup first. Its
                // result is then converted through the identity of the class given as
                // arguments[2].
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }
        static LinkageError failure(final ReflectiveOperationException failure) {
            // An existing LinkageError cause is reused. Otherwise the exception is mapped to the
            // matching error type, with IncompatibleClassChangeError as the fallback.
            if (failure.getCause() instanceof LinkageError) {
                return (LinkageError) failure.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) result = new IllegalAccessError(failure.getMessage());
            if (failure instanceof NoSuchMethodException) result = new NoSuchMethodError(failure.getMessage());
            if (failure instanceof NoSuchFieldException) result = new NoSuchFieldError(failure.getMessage());
            result.initCause(failure.getCause() == null ? failure : failure.getCause());
            return result;
        }
        @SuppressWarnings("unchecked")
        static <Thrown extends Throwable> RuntimeException pass(final Throwable failure) throws Thrown {
            throw (Thrown) failure;
        }
    }
}
