/*
 * Checks a plain token against a stored record by splitting the record into four fields and
 * comparing its last field with a double hash of the token and the record's third field. The
 * separators and the expected second field are not literals: each comes from a linkedStringN
 * helper, which links a call site once through bootstrap, caches it in CallSiteCache and invokes
 * method a with an index and a key. Method a decrypts the Base64 entry at that index of
 * encryptedStrings with DES and keeps the text in cachedStrings. The static initializer has to
 * size both arrays and run initTables before any lookup, because a reads encryptedStrings.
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

public class TokenVerifier {
    private static String[] cachedStrings;
    private static String[] encryptedStrings;
    private static int tableSize;
    private static int encryptedTableSize;
    /**
     * Returns false when the record doesn't split into exactly fieldCount parts or its name field
     * differs; otherwise the result is the exact comparison of the stored hash with
     * prefixHash(prefixHash(token) + secret).
     */
    public static boolean checkToken(String token, String authString) {
        String[] tokens;
        // If the record contains the string for index 0, only the part before the first separator
        // match is kept, since splitIndex is 0; String.split treats the separator as a regular
        // expression.
        if (authString.contains(linkedString0(siteArgA & allBitsMask, siteKeyA))) {
            tokens = authString.split(linkedString1(siteArgB, siteKeyB ^ siteKeyC));
            authString = tokens[splitIndex];
        }

        // split drops trailing empty fields, so a record ending in separators yields fewer than
        // four parts and fails the length check.
        tokens = authString.split(linkedString2(siteArgC, siteKeyD ^ siteKeyE));
        if (tokens.length != fieldCount) {
            // invalidLengthResult is 0, so this returns false; nameMismatchResult below is 0 as
            // well.
            return invalidLengthResult != 0;
        } else if (!tokens[nameIndex].equalsIgnoreCase(linkedString3(siteArgD & siteArgE, siteKeyF))) {
            return nameMismatchResult != 0;
        } else {
            String secret = tokens[dataIndex];
            String shaToken = tokens[tokenIndex];
            // The token is hashed first, then the hash is joined with the record's secret and
            // hashed again; swapping the order would give a different value.
            String toHash = PasswordHashes.prefixHash(token);
            String toCompare = PasswordHashes.prefixHash(toHash + secret);
            // equals is case sensitive, unlike the ignore-case name check above.
            return shaToken.equals(toCompare);
        }
    }
    /**
     * Integer.reverse(0) is 0, and this initializer runs before the static block.
     */
    private static int siteArgA = Integer.reverse(0);
    private static long siteKeyA;
    private static int siteArgB;
    private static long siteKeyB;
    private static long siteKeyC;
    private static long key;
    private static int invalidLengthResult;
    private static int siteArgC;
    private static long siteKeyD;
    private static long siteKeyE;
    private static int nameIndex;
    private static int siteArgD;
    private static int siteArgE;
    private static long siteKeyF;
    private static int nameMismatchResult;
    private static int dataIndex;
    private static int tokenIndex;
    private static int allBitsMask;

    static {
        // x >>> n | x << -n rotates right, and rotating -1 by any distance leaves -1, so this mask
        // is all ones and siteArgA & allBitsMask stays 0.
        allBitsMask = (-1 >>> 90 | -1 << ~90 + 1) & ~0;
        siteKeyA = Long.reverse(-6958169723163741606L);
        siteArgB = Integer.reverse(-2147483648);
        siteKeyB = Long.reverse(1544626373311754842L);
        siteKeyC = Long.reverse(-8502796096475496448L);
        splitIndex = Integer.reverse(0);
        // Rotates 2^18 right by 81, which Java masks to 17, leaving 2 as the index for the second
        // separator.
        siteArgC = (262144 >>> 81 | 262144 << -81) & ~0;
        siteKeyD = Long.reverse(1544626373311754842L);
        siteKeyE = Long.reverse(-8502796096475496448L);
        // Reversing bit 29 lands on bit 2, so a valid record must have 4 fields.
        fieldCount = Integer.reverse(536870912);
        invalidLengthResult = Integer.reverse(0);
        // Bit 31 reversed is bit 0, so the name is field 1; dataIndex below is 2 and tokenIndex is
        // 3.
        nameIndex = Integer.reverse(-2147483648);
        // Reversing bits 31 and 30 gives 3; ANDed with the all-ones siteArgE it stays 3 for the
        // name lookup.
        siteArgD = Integer.reverse(-1073741824);
        siteArgE = -1 >>> 117 | -1 << ~117 + 1;
        siteKeyF = Long.reverse(-6958169723163741606L);
        nameMismatchResult = 0 >>> 247 | 0 << ~247 + 1;
        dataIndex = Integer.reverse(1073741824);
        tokenIndex = Integer.reverse(-1073741824);
        // Rotating 2^15 right by 141, masked to 13, gives 4, so both tables hold four entries,
        // matching indices 0 to 3 used by the helpers.
        tableSize = 32768 >>> 141 | 32768 << ~141 + 1;
        encryptedTableSize = Integer.reverse(536870912);
        cachedStrings = new String[tableSize];
        encryptedStrings = new String[encryptedTableSize];

        // Must follow the array allocation, since initTables writes into encryptedStrings.
        initTables();
    }

    /**
     * rounds is 1, so the loop runs once and only case 0 executes, setting all four entries from
     * StringDecoder7.
     */
    private static void initTables() {
        try {
            key = 6507226253512799912L;

            long decryptionKey = key ^ 0x7a8ced3ec5d8903bL;

            Cipher desCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            // Splits the long into eight bytes, most significant first: shifting left by i*8 and
            // then unsigned right by 56 isolates byte i from the top.
            keyBytes[0] = (byte) (decryptionKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) ((decryptionKey << i * 8) >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(keyBytes);

            // Mode 2 is Cipher.DECRYPT_MODE, with an all-zero 8-byte IV.
            desCipher.init(2, skf.generateSecret(keySpec), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            int j = 0;
            while (j < rounds) {
                switch (j) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 30, 65);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 30, 66);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 30, 70);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 30, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 30, 67);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 30, 70);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 30, 69);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 30, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 30, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 30, 67);
                        break;
                    default:
                        break;
                }
                ++j;
            }
        } catch (Throwable undeclared) {
            // rethrow lets any failure, checked or not, leave the static initializer unchanged, so
            // loading the class fails.
            throw rethrow(undeclared);
        }
    }

    // Looked up by its name "a" from the bootstrap method, so the name has to stay.
    private static String a(int j, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The DES key is recomputed from the passed key on each call, but only the first call for
        // a given j decrypts; later calls return cachedStrings[j] whatever key they pass.
        key = key ^ (long)'Q' ^ 0x7a8ced3ec5d8903bL;

        if (cachedStrings[j] == null) {
            Cipher desCipher = null;
            SecretKeyFactory skf = null;
            try {
                desCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 56, 70));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((key) >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) ((key << i * 8) >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(keyBytes);

            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            // Decrypts with the same zero IV as initTables; the key bytes above are laid out
            // big-endian in the same way.
            desCipher.init(2, skf.generateSecret(keySpec), iv);

            // The table entry is Base64-decoded, DES-decrypted, then read as UTF-8 before caching.
            cachedStrings[j] = new String(desCipher.doFinal(Base64.getDecoder().decode(encryptedStrings[j])), StandardCharsets.UTF_8);
        }

        return cachedStrings[j];
    }

    /**
     * Finds the static lookup method of this class by name and by a descriptor from
     * StringDecoder7, adapts it with asType to the requested type and wraps it in a
     * MutableCallSite; any failure becomes a RuntimeException whose message includes the requested
     * name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType mType) {
        try {
            byte[] nameBytes = new byte[]{97};
            String methodName = new String(nameBytes, StandardCharsets.UTF_8);
            MethodType mt = MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 29, 69), TokenVerifier.class.getClassLoader());
            MethodHandle methodHandle = lookup.findStatic(TokenVerifier.class, methodName, mt);
            return new MutableCallSite(methodHandle.asType(mType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 29, 65) + name + StringDecoder7.F("", (byte) 29, 70) + mType.toString(), e);
        }
    }

    /**
     * The cast to T is erased, so a checked exception escapes undeclared; the RuntimeException
     * return type only lets callers write throw rethrow(x), and the method never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable et) throws T {
        throw (T)  et;
    }

    /**
     * On first use the call site built through bootstrapHandle, or the LinkageError from building
     * it, is stored in cell 0, so a failed link is rethrown on every later call instead of
     * retried.
     */
    private static String linkedString0(int argument, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                Object made = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                linked = CallSiteCache.keep(0, made, null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires the target type to be exactly (int, long) -> String, which site
            // has already checked against stringType.
            return (String)((CallSite)linked.get()).getTarget().invokeExact(argument, seed);
        } catch (Throwable thrown) {
            // pass rethrows whatever the target threw, unchanged.
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 1 holds the bootstrap handle shared by all four helpers; reflective failures are turned
     * into LinkageError by failure so they can be cached like linkage errors.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                Object handle = MethodHandles.lookup().findStatic(TokenVerifier.class, "", bootstrapType());
                linked = CallSiteCache.keep(1, handle, null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle)linked.get();
    }

    /**
     * (Lookup, String, MethodType) -> Object, the shape bootstrap declares.
     */
    private static MethodType bootstrapType() {
        Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * (int, long) -> String, the type each linkedString helper invokes exactly.
     */
    private static MethodType stringType() {
        Class[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }
    /**
     * Same as linkedString0 but cached in cell 2, because cell 1 holds the bootstrap handle.
     */
    private static String linkedString1(int argument, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                Object made = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                linked = CallSiteCache.keep(2, made, null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(argument, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }
    /**
     * Same linking pattern, cached in cell 3.
     */
    private static String linkedString2(int argument, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                Object made = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                linked = CallSiteCache.keep(3, made, null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(argument, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Set to 0 in the static block, so checkToken keeps the first part.
     */
    private static int splitIndex;
    /**
     * Set to 4 in the static block.
     */
    private static int fieldCount;

    /**
     * Same linking pattern, cached in the last cell, 4.
     */
    private static String linkedString3(int argument, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                Object made = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                linked = CallSiteCache.keep(4, made, null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(argument, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Holds either a linked value or the LinkageError from linking it; cells has five slots, 0, 2,
     * 3 and 4 for the helpers and 1 for the bootstrap handle.
     */
    private static final class CallSiteCache {
        final Object value;  final LinkageError error;  static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(5);
        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            // compareAndSet from null makes the first stored entry win; a thread that lost the
            // race returns the winner's entry, so all callers share one result per cell.
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }
        Object get() {
            // A stored failure is thrown on every read.
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }
        /**
         * Runs a bootstrap whose first parameter is a Lookup and passes the result through an
         * identity handle for the class in arguments[2], so invoke casts it to that class; any
         * non-Error failure becomes a BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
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
         * Accepts the bootstrap result only if it is a CallSite whose target type equals
         * arguments[2]; Errors pass through and other failures are wrapped in
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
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
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }

        /**
         * A LinkageError cause is returned as is; otherwise later checks override earlier ones, so
         * NoSuchMethodException with no cause becomes a NoSuchMethodError whose cause is that
         * exception, and unlisted kinds stay IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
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

                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return error;
            }
        }
    }
}
