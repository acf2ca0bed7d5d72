/*
 * Builds and checks password credentials. hashCredential joins a decoded separator to a digest of
 * the password and a decoded salt. verifyCredential may cut the stored credential at a marker,
 * splits it into fields, checks the field count and the prefix field, then compares the hash field
 * with a fresh digest. Constant strings come from a table of Base64 ciphertexts: a() decrypts an
 * entry on first use and caches it. Each decode helper reaches a() through a call site that is
 * linked once and kept in a CallSiteLinker slot. The static block must fill both tables before the
 * first decode runs.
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class CredentialVerifier extends StringCrypto {

    private static long suffixTagKey;
    private static long markerKey;
    private static int firstPartIndex;
    private static final String credentialPartSeparator;
    /**
     * Base64 ciphertexts indexed by the sp argument of a(). Only init() writes entries.
     */
    private static String[] encryptedStrings;
    private static int prefixIndex;
    private static int prefixMismatchResult;
    private static int hashSeparatorIndex;
    private static int decryptedCacheSize;
    private static long separatorKey;
    private static long suffixTagKeyMask;
    private static long hashSeparatorKey;
    private static int lengthMismatchResult;
    private static long digestSaltKey;
    private static long digestSaltKeyMask;
    private static long splitKey;
    private static long prefixTagKey;
    private static int separatorIndexMask;
    private static int separatorIndex;
    private static int prefixTagIndex;
    private static long cipherKey;
    /**
     * Evaluates to zero: shifting 0 either way leaves 0, and & ~0 keeps every bit.
     */
    private static int markerIndex = (0 >>> 173 | 0 << -173) & ~0;
    private static int digestSaltIndex;
    private static long fieldKeyMask;
    private static int encryptedCount;
    private static int splitIndexMask;
    private static int expectedPartCount;
    private static int splitIndex;
    private static int fieldIndex;
    private static long prefixTagKeyMask;
    /**
     * Cache parallel to encryptedStrings; a null entry means that index has not been decrypted
     * yet.
     */
    private static String[] decryptedStrings;
    private static long fieldKey;
    private static long markerKeyMask;
    private static int suffixTagIndex;
    private static int hashIndex;

    static {
        // Bit reversals and rotations yield the small indices, counts and keys used below.
        markerKey = Long.reverse(8858474628243001079L);
        // The marker, field, prefix tag, suffix tag and digest salt keys use the same two
        // literals, so each of those five decoders receives the same key ^ mask seed.
        markerKeyMask = Long.reverse(-5188146770730811392L);
        splitIndex = (2 >>> 193 | 2 << -193) & ~0;
        // Integer.reverse(-1) is -1, so splitIndex & splitIndexMask is just splitIndex;
        // separatorIndexMask works the same way.
        splitIndexMask = Integer.reverse(-1);
        splitKey = Long.reverse(-4400122674735739145L);
        firstPartIndex = Integer.reverse(0);
        fieldIndex = Integer.reverse(1073741824);
        fieldKey = Long.reverse(8858474628243001079L);
        fieldKeyMask = Long.reverse(-5188146770730811392L);
        expectedPartCount = (786432 >>> 178 | 786432 << ~178 + 1) & ~0;
        // Integer.reverse(0) is 0, so a field-count mismatch in verifyCredential returns false.
        lengthMismatchResult = Integer.reverse(0);
        prefixIndex = Integer.reverse(Integer.MIN_VALUE);
        prefixTagIndex = (1536 >>> 233 | 1536 << -233) & ~0;
        prefixTagKey = Long.reverse(8858474628243001079L);
        prefixTagKeyMask = Long.reverse(-5188146770730811392L);
        // Also zero, so a prefix mismatch returns false.
        prefixMismatchResult = (0 >>> 28 | 0 << ~28 + 1) & ~0;
        hashIndex = (1073741824 >>> 157 | 1073741824 << -157) & ~0;
        suffixTagIndex = Integer.reverse(536870912);
        suffixTagKey = Long.reverse(8858474628243001079L);
        suffixTagKeyMask = Long.reverse(-5188146770730811392L);
        hashSeparatorIndex = Integer.reverse(-1610612736);
        hashSeparatorKey = Long.reverse(-4400122674735739145L);
        digestSaltIndex = 402653184 >>> 218 | 402653184 << -218;
        digestSaltKey = Long.reverse(8858474628243001079L);
        digestSaltKeyMask = Long.reverse(-5188146770730811392L);
        decryptedCacheSize = (1048576 >>> 17 | 1048576 << -17) & ~0;
        encryptedCount = Integer.reverse(268435456);
        separatorIndex = Integer.reverse(-536870912);
        separatorIndexMask = Integer.reverse(-1);
        separatorKey = Long.reverse(-4400122674735739145L);
        // Both arrays must exist before init() writes encryptedStrings and before any decoder
        // reads or fills decryptedStrings.
        decryptedStrings = new String[decryptedCacheSize];
        encryptedStrings = new String[encryptedCount];
        init();
        // Runs last because decoding reads the table init() has just filled. Any exception thrown
        // here fails initialisation of the whole class.
        credentialPartSeparator = decodeCredentialPartSeparator(separatorIndex & separatorIndexMask, separatorKey);
    }

    // Fills the table of encrypted strings.
    private static void init() {
        try {
            cipherKey = -1193387661080266914L;
            // The same constant is XORed into the seed in a(), so both places derive their key the
            // same way from their own input.
            final long cipherSeed = cipherKey ^ 0xde3d672acf19c44cL;
            final String cipherAlgorithm = new String(new byte[] {}, StandardCharsets.UTF_8);
            final String cipherKeyAlgorithm = new String(new byte[] {}, StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(cipherKeyAlgorithm);

            // Splits the 64-bit seed into 8 big-endian bytes. For example, seed 0x0102030405060708
            // gives {1,2,3,4,5,6,7,8}: byte i is the seed shifted left by 8*i, keeping its top 8
            // bits.
            byte[] key = new byte[8];
            key[0] = (byte) (cipherSeed >>> 56);
            for (int i = 1; i < key.length; i++) {
                key[i] = (byte) (cipherSeed << (i * 8) >>> 56);
            }

            // DESKeySpec takes the first 8 bytes of the array as the key material.
            SecretKey secretKey = secretKeyFactory.generateSecret(new DESKeySpec(key));
            // An all-zero 8-byte IV; a() uses the same one.
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
            // The loop bound is 1, so only case 0 runs. sp restarts at 0, so entries are stored
            // from index 0 upward.
            for (int i = 0; i < 1; i++) {
                int sp = 0;
                switch (i) {
                    case 0:
                        // Case 0 stores eight entries at indices 0 to 7 in this order, so
                        // encryptedStrings must have room for at least eight.
                        encryptedStrings[sp++] = StringDecoder7.D("", (byte) 99, 68);
                        encryptedStrings[sp++] = StringDecoder7.E("", (byte) 99, 69);
                        encryptedStrings[sp++] = StringDecoder7.E("", (byte) 99, 69);
                        encryptedStrings[sp++] = StringDecoder7.C("", (byte) 99, 67);
                        encryptedStrings[sp++] = StringDecoder7.D("", (byte) 99, 68);
                        encryptedStrings[sp++] = StringDecoder7.C("", (byte) 99, 67);
                        encryptedStrings[sp++] = StringDecoder7.A("", (byte) 99, 65);
                        encryptedStrings[sp++] = StringDecoder7.F("", (byte) 99, 70);
                        break;
                    case 1:
                        encryptedStrings[sp++] = StringDecoder7.D("", (byte) 99, 68);
                        encryptedStrings[sp++] = StringDecoder7.B("", (byte) 99, 66);
                        encryptedStrings[sp++] = StringDecoder7.E("", (byte) 99, 69);
                        encryptedStrings[sp++] = StringDecoder7.C("", (byte) 99, 67);
                        encryptedStrings[sp++] = StringDecoder7.F("", (byte) 99, 70);
                        encryptedStrings[sp++] = StringDecoder7.B("", (byte) 99, 66);
                        encryptedStrings[sp++] = StringDecoder7.D("", (byte) 99, 68);
                        encryptedStrings[sp++] = StringDecoder7.A("", (byte) 99, 65);
                        break;
                    case 2:
                        encryptedStrings[sp++] = StringDecoder7.F("", (byte) 99, 70);
                        break;
                    case 4:
                        encryptedStrings[sp++] = StringDecoder7.F("", (byte) 99, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            // Rethrows the original throwable unchanged, checked or not, without wrapping it.
            throw rethrow(e);
        }
    }

    /**
     * Result is the decoded separator followed by digest(salt, password). The salt comes from
     * decodeDigestSalt with its seed unmasked by XOR with digestSaltKeyMask.
     */
    public static String hashCredential(String password) {
        return decodeHashSeparator(hashSeparatorIndex, hashSeparatorKey) + digest(decodeDigestSalt(digestSaltIndex, digestSaltKey ^ digestSaltKeyMask), password);
    }

    /**
     * Returns true only when the credential has the expected field count, a matching prefix field,
     * and a hash field equal to the recomputed digest. A null credential throws on the contains
     * call.
     */
    public static boolean verifyCredential(String password, String credential) {
        // If the credential contains the marker, only the text before the first split delimiter is
        // kept. firstPartIndex is 0.
        if (credential.contains(decodeContainsMarker(markerIndex, markerKey ^ markerKeyMask))) {
            // String.split treats the decoded delimiter as a regular expression.
            credential = credential.split(decodeSplitDelimiter(splitIndex & splitIndexMask, splitKey))[firstPartIndex];
        }

        // split drops trailing empty strings, so a credential that ends with the delimiter yields
        // fewer parts and fails the count check.
        String[] parts = credential.split(decodeFieldDelimiter(fieldIndex, fieldKey ^ fieldKeyMask));
        if (parts.length != expectedPartCount) {
            return lengthMismatchResult != 0;
        }

        // The prefix is compared case-insensitively; the hash in the next check must match
        // exactly.
        if (!parts[prefixIndex].equalsIgnoreCase(decodePrefixTag(prefixTagIndex, prefixTagKey ^ prefixTagKeyMask))) {
            return prefixMismatchResult != 0;
        }
        // Recomputes the digest with the string decoded by decodeSuffixTag as its first argument.
        // equals is case-sensitive.
        return parts[hashIndex].equals(digest(decodeSuffixTag(suffixTagIndex, suffixTagKey ^ suffixTagKeyMask), password));
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int sp, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Mixes the caller's seed with 29 and the shared constant before building the 8-byte key,
        // as in init().
        seed = seed ^ 29 ^ 0xde3d672acf19c44cL;
        // Decrypts only on a cache miss. A later call with the same sp returns the cached string
        // whatever seed it passes.
        if (decryptedStrings[sp] == null) {
            final Cipher cipher;
            final SecretKeyFactory secretKeyFactory;
            try {
                final String cipherAlgorithm = new String(new byte[] {}, StandardCharsets.UTF_8);
                final String cipherKeyAlgorithm = new String(new byte[] {}, StandardCharsets.UTF_8);
                cipher = Cipher.getInstance(cipherAlgorithm);
                secretKeyFactory = SecretKeyFactory.getInstance(cipherKeyAlgorithm);
            } catch (Exception e) {
                // Failure to obtain the cipher or key factory becomes an unchecked
                // RuntimeException. Key and decryption errors keep their checked types.
                throw new RuntimeException(StringDecoder7.E("", (byte) 41, 69));
            }

            byte[] key = new byte[8];
            key[0] = (byte) (seed >>> 56);
            for (int i = 1; i < key.length; i++) {
                key[i] = (byte) (seed << (i * 8) >>> 56);
            }

            SecretKey secretKey = secretKeyFactory.generateSecret(new DESKeySpec(key));
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
            // Base64-decodes the entry, decrypts it in one doFinal call, and reads the plaintext
            // as UTF-8 before caching it.
            decryptedStrings[sp] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[sp])), StandardCharsets.UTF_8);
        }

        String decrypted = decryptedStrings[sp];
        return decrypted;
    }

    private static Object bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        try {
            // Parses a decoded descriptor into the type used to find static method a on this
            // class.
            final MethodType graphType = MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 57, 66), CredentialVerifier.class.getClassLoader());
            final MethodHandle mh = lookup.findStatic(CredentialVerifier.class, new String(new byte[] {97} /* a */, StandardCharsets.UTF_8), graphType);
            // asType adapts a to the type the call site asks for. MutableCallSite lets the target
            // be replaced later, but nothing shown here replaces it.
            return new MutableCallSite(mh.asType(type));
        } catch (Exception ex) {
            // Lookup or adaptation failures are wrapped with the requested name and type appended
            // to the message.
            throw new RuntimeException(StringDecoder7.A("", (byte) 57, 65) + name + StringDecoder7.A("", (byte) 57, 65) + type.toString(), ex);
        }
    }

    /**
     * Generic sneaky throw: the unchecked cast lets a checked throwable escape undeclared. The
     * RuntimeException return type lets callers write throw rethrow(e) so the compiler sees the
     * path end.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String decodeCredentialPartSeparator(int sp, long seed) {
        // Slot 0 of CallSiteLinker.cells holds this decoder's call site. The first caller links
        // it, and later callers reuse whatever keep stored, including a cached failure.
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(0);
        if (callSiteLinker == null) {
            try {
                final MethodHandle invoker = bootstrapHandle();
                final MethodType targetType = stringIntLongType();
                // Calls the bootstrap handle with a lookup, a name and the (int, long) -> String
                // type. site checks that the result is a CallSite with exactly that target type.
                callSiteLinker = CallSiteLinker.keep(0, CallSiteLinker.site(invoker, MethodHandles.lookup(), new String(new byte[] {}, StandardCharsets.UTF_8), targetType), null);
            } catch (LinkageError error) {
                // A linkage failure is stored in the slot, so every later call rethrows the same
                // error instead of retrying.
                callSiteLinker = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            // get() throws the stored LinkageError if linking failed.
            final MethodHandle target = ((CallSite) callSiteLinker.get()).getTarget();
            // invokeExact needs the exact (int, long) -> String signature, which site verified
            // when linking.
            return (String) target.invokeExact(sp, seed);
        } catch (Throwable throwable) {
            // Rethrows anything from the target unchanged, including checked exceptions from a().
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the bootstrap handle that all eight decoders share.
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(1);
        if (callSiteLinker == null) {
            try {
                final MethodHandles.Lookup lookup = MethodHandles.lookup();
                final String name = new String(new byte[] {}, StandardCharsets.UTF_8);
                final MethodType type = bootstrapType();
                // Looks up a static method of this class with the (Lookup, String, MethodType) ->
                // Object shape from bootstrapType.
                callSiteLinker = CallSiteLinker.keep(1, lookup.findStatic(CredentialVerifier.class, name, type), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                // Reflective lookup exceptions are turned into matching LinkageError subclasses by
                // failure before being cached.
                callSiteLinker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(reflectiveOperationException));
            } catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(1, null, error);
            }
        }
        // Throws the cached error if the lookup failed.
        return (MethodHandle) callSiteLinker.get();
    }

    private static MethodType bootstrapType() {
        // Matches the parameter list of bootstrap above.
        final Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The signature every decoder's call site must have, matching a(int, long).
     */
    private static MethodType stringIntLongType() {
        final Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking pattern as decodeCredentialPartSeparator, using slot 2; its result starts the
     * string hashCredential returns.
     */
    private static String decodeHashSeparator(int sp, long seed) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(2);
        if (callSiteLinker == null) {
            try {
                final MethodHandle invoker = bootstrapHandle();
                final MethodType targetType = stringIntLongType();
                callSiteLinker = CallSiteLinker.keep(2, CallSiteLinker.site(invoker, MethodHandles.lookup(), new String(new byte[] {}, StandardCharsets.UTF_8), targetType), null);
            } catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            final MethodHandle target = ((CallSite) callSiteLinker.get()).getTarget();
            return (String) target.invokeExact(sp, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 3; supplies the salt that hashCredential passes to digest.
     */
    private static String decodeDigestSalt(int sp, long seed) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(3);
        if (callSiteLinker == null) {
            try {
                final MethodHandle invoker = bootstrapHandle();
                final MethodType targetType = stringIntLongType();
                callSiteLinker = CallSiteLinker.keep(3, CallSiteLinker.site(invoker, MethodHandles.lookup(), new String(new byte[] {}, StandardCharsets.UTF_8), targetType), null);
            } catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            final MethodHandle target = ((CallSite) callSiteLinker.get()).getTarget();
            return (String) target.invokeExact(sp, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 4; supplies the marker that verifyCredential looks for in the credential.
     */
    private static String decodeContainsMarker(int sp, long seed) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(4);
        if (callSiteLinker == null) {
            try {
                final MethodHandle invoker = bootstrapHandle();
                final MethodType targetType = stringIntLongType();
                callSiteLinker = CallSiteLinker.keep(4, CallSiteLinker.site(invoker, MethodHandles.lookup(), new String(new byte[] {}, StandardCharsets.UTF_8), targetType), null);
            } catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            final MethodHandle target = ((CallSite) callSiteLinker.get()).getTarget();
            return (String) target.invokeExact(sp, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 5; supplies the regex used to cut the credential when the marker is present.
     */
    private static String decodeSplitDelimiter(int sp, long seed) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(5);
        if (callSiteLinker == null) {
            try {
                final MethodHandle invoker = bootstrapHandle();
                final MethodType targetType = stringIntLongType();
                callSiteLinker = CallSiteLinker.keep(5, CallSiteLinker.site(invoker, MethodHandles.lookup(), new String(new byte[] {}, StandardCharsets.UTF_8), targetType), null);
            } catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            final MethodHandle target = ((CallSite) callSiteLinker.get()).getTarget();
            return (String) target.invokeExact(sp, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 6; supplies the regex that splits the credential into fields.
     */
    private static String decodeFieldDelimiter(int sp, long seed) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(6);
        if (callSiteLinker == null) {
            try {
                final MethodHandle invoker = bootstrapHandle();
                final MethodType targetType = stringIntLongType();
                callSiteLinker = CallSiteLinker.keep(6, CallSiteLinker.site(invoker, MethodHandles.lookup(), new String(new byte[] {}, StandardCharsets.UTF_8), targetType), null);
            } catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            final MethodHandle target = ((CallSite) callSiteLinker.get()).getTarget();
            return (String) target.invokeExact(sp, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 7; supplies the value the prefix field is compared with.
     */
    private static String decodePrefixTag(int sp, long seed) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(7);
        if (callSiteLinker == null) {
            try {
                final MethodHandle invoker = bootstrapHandle();
                final MethodType targetType = stringIntLongType();
                callSiteLinker = CallSiteLinker.keep(7, CallSiteLinker.site(invoker, MethodHandles.lookup(), new String(new byte[] {}, StandardCharsets.UTF_8), targetType), null);
            } catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(7, null, error);
            }
        }
        try {
            final MethodHandle target = ((CallSite) callSiteLinker.get()).getTarget();
            return (String) target.invokeExact(sp, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 8; supplies the salt verifyCredential uses when recomputing the digest.
     */
    private static String decodeSuffixTag(int sp, long seed) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(8);
        if (callSiteLinker == null) {
            try {
                final MethodHandle invoker = bootstrapHandle();
                final MethodType targetType = stringIntLongType();
                callSiteLinker = CallSiteLinker.keep(8, CallSiteLinker.site(invoker, MethodHandles.lookup(), new String(new byte[] {}, StandardCharsets.UTF_8), targetType), null);
            } catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(8, null, error);
            }
        }
        try {
            final MethodHandle target = ((CallSite) callSiteLinker.get()).getTarget();
            return (String) target.invokeExact(sp, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static final class CallSiteLinker {
        /**
         * Nine slots, one per index 0 to 8 used above. Slot 1 holds a MethodHandle and the others
         * hold CallSites.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(9);
        final Object value;
        final LinkageError error;

        CallSiteLinker(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(final int index, final Object value, final LinkageError error) {
            final CallSiteLinker callSiteLinker = new CallSiteLinker(value, error);
            // compareAndSet keeps only the first value stored in a slot. Reading the slot back
            // makes racing threads all use that same winner, even if their own attempt is dropped.
            cells.compareAndSet(index, null, callSiteLinker);
            return cells.get(index);
        }

        Object get() {
            // A holder built from a failure always rethrows it, so a failed link stays failed.
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * arguments are (lookup, name, type), so arguments[2] is the MethodType the linked target
         * must equal.
         */
        static Object site(final MethodHandle invoker, final Object... arguments) {
            try {
                final Object target = invoker.invokeWithArguments(arguments);
                if (!(target instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!(((CallSite) target).getTarget().type().equals(arguments[2]))) {
                    throw new WrongMethodTypeException();
                }
                return target;
            } catch (final Error error) {
                throw error;
            } catch (final Throwable throwable) {
                // Errors pass through unchanged; any other throwable is wrapped as a
                // BootstrapMethodError.
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(final MethodHandle invoker, final Object... arguments) {
            try {
                // Requires the handle to take at least two parameters with a Lookup first before
                // invoking it.
                if (invoker.type().parameterCount() < 2 || invoker.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                final Object target = invoker.invokeWithArguments(arguments);
                // arguments[2] is read as a Class here. identity(...).invoke casts the bootstrap
                // result to that class, throwing ClassCastException on a mismatch.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(target);
            } catch (final Error error) {
                throw error;
            } catch (final Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(final ReflectiveOperationException exception) {
            // A LinkageError cause is returned as is, without wrapping.
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            // Defaults to IncompatibleClassChangeError. The checks below replace it with the
            // closer error for access, method or field lookups.
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            // Uses the original cause when there is one, otherwise the exception itself, so the
            // reflective detail stays in the chain.
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(final Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
