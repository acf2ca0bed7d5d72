/*
 * Checks a player's profile public key and data signed with it. The constructor stores the key
 * data and an optional UUID. verifyProfileKey rebuilds the signed bytes and checks the signature
 * against KeyCrypto's public key: with a UUID it uses the UUID, expiry and encoded key, and
 * without one it uses the key's signed payload text. verifyData checks arbitrary payloads against
 * the player's own key. In both cases the algorithm name comes from a call site that is linked on
 * first use and bound by the bootstrap method to a lookup of three pooled strings; the static
 * initializer must size and fill those pools before any verification runs.
 */
package com.prisarel.login;

import com.comphenix.protocol.wrappers.WrappedProfilePublicKey$WrappedProfileKeyData;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ProfileKeyVerifier {

    private static int headerLength;
    private static long signatureSeedA;
    private static long signatureSeedB;
    private static int signatureArraySize;
    private static int signatureIndex;
    private static int payloadSiteKey;
    private static long payloadSeedA;
    private static long payloadSeedB;
    private static int payloadArraySize;
    private static int payloadIndex;
    private static int keyOffset;
    private static int keySiteA;
    private static int keySiteB;
    private static long keySeed;
    private static int fallbackResult;
    private static String[] decryptedCache;
    private static String[] encryptedStrings;
    private static int cacheSize;
    private static int encryptedSize;
    private static long initSeed;

    static {
        // Shift distances use only their low five bits, so 129 acts as 1 and -129 as 31. Rotating
        // 48 right by one gives 24, the byte count of the three longs written before the encoded
        // key in verifyProfileKey.
        headerLength = 48 >>> 129 | 48 << -129;
        signatureSeedA = Long.reverse(-6699488478256478854L);
        signatureSeedB = Long.reverse(-7638104968020361216L);
        // Integer.reverse moves the sign bit down to bit zero, so this is 1. The payload array in
        // verifyProfileKey therefore holds exactly one entry, at index 0.
        signatureArraySize = Integer.reverse(Integer.MIN_VALUE);
        signatureIndex = (0 >>> 249 | 0 << ~249 + 1) & ~0;
        payloadSiteKey = Integer.reverse(Integer.MIN_VALUE);
        payloadSeedA = Long.reverse(-6699488478256478854L);
        payloadSeedB = Long.reverse(-7638104968020361216L);
        payloadArraySize = Integer.reverse(Integer.MIN_VALUE);
        payloadIndex = Integer.reverse(0);
        keyOffset = 0x0;
        // 16777216 is 2^24: shifting right by 87 & 31 = 23 gives 2, and shifting left by 9
        // overflows to 0, so this is 2. ANDed with keySiteB (the reverse of -1, still -1), it
        // makes verifyData pass index 2.
        keySiteA = (16777216 >>> 87 | 16777216 << -87) & ~0;
        keySiteB = Integer.reverse(-1);
        keySeed = Long.reverse(3820920251280999802L);
        // Evaluates to 0, so verifyData reports false when an IllegalArgumentException is caught.
        fallbackResult = (0 >>> 147 | 0 << ~147 + 1) & ~0;
        // 98304 is 3 << 15, so rotating right by 15 yields 3, and encryptedSize reverses
        // 0xC0000000 to 3 as well. Both pools get three slots, matching the indices 0, 1 and 2
        // that the call sites pass.
        cacheSize = (98304 >>> 111 | 98304 << ~111 + 1) & ~0;
        encryptedSize = Integer.reverse(-1073741824);
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[encryptedSize];
        // Must come after both arrays are created, since initStrings writes into encryptedStrings.
        initStrings();
    }

    private static void initStrings() {

        try {
            initSeed = 6819238385883111621L;
            long stringKey = initSeed ^ 0xbdca0c8c93a0fc63L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // The eight key bytes are the long in big-endian order: the first is the top byte, and
            // each loop step shifts the next byte to the top and then down. For example,
            // 0x0102030405060708 yields bytes 01 through 08.
            keyBytes[0] = (byte)(stringKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte)(stringKey << (i * 8) >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            // caseCount is 1, so only case 0 runs, filling all three slots; the other cases are
            // never reached.
            int caseCount = 1;
            for (int caseIndex = 0; caseIndex < caseCount; caseIndex++) {
                switch (caseIndex) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 99, 69);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 99, 69);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 99, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 99, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 99, 67);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 99, 65);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 99, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 99, 68);
                        break;
                }
            }

        } catch (Throwable ex) {
            // Rethrows whatever setup raised, unchanged, so it surfaces from the static
            // initializer.
            throw throwException(ex);
        }
    }

    /**
     * The cast to T is unchecked and erased, so the original throwable leaves unwrapped even when
     * it is a checked exception. The RuntimeException return type lets callers write throw, which
     * satisfies flow analysis.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException throwException(Throwable ex) throws T {
        throw (T) ex;
    }

    // Decrypts the pooled string at the given index once and caches it; looked up by name from bootstrap.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is mixed with two constants, so each call site's key argument decides
        // the DES key for its entry.
        long decryptionKey = key ^ 0x69L ^ 0xbdca0c8c93a0fc63L;
        // Decryption happens once per index, and later calls return the cached text. The index
        // must be 0 to 2, or the array access throws.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;

            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 8, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(decryptionKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte)(decryptionKey << (i * 8) >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Entries are stored as Base64 text; they are decoded, decrypted, and read as UTF-8
            // before caching.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    // Bootstrap that binds a call site to the string decryption method.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The found handle is adapted with asType to the type the call site requests and
            // wrapped in a MutableCallSite, whose target the linkage helpers invoke.
            return new MutableCallSite(lookup.findStatic(ProfileKeyVerifier.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 84, 66),
                            ProfileKeyVerifier.class.getClassLoader()))
                    .asType(type));
        } catch (Exception ex) {
            // The message carries the requested name and type, with the original exception
            // attached as the cause.
            throw new RuntimeException(StringDecoder7.A("", (byte) 84, 65) + name
                    + StringDecoder7.B("", (byte) 84, 66) + type.toString(), ex);
        }
    }

    private final WrappedProfilePublicKey$WrappedProfileKeyData profileKey;
    private final UUID playerUuid;

    /**
     * playerUuid may be null; it decides which signed form verifyProfileKey checks.
     */
    public ProfileKeyVerifier(WrappedProfilePublicKey$WrappedProfileKeyData profileKey, UUID playerUuid) {
        this.profileKey = profileKey;
        this.playerUuid = playerUuid;
    }

    public boolean isKeyExpired() {
        return profileKey.isExpired();
    }

    /**
     * Returns KeyCrypto.verifySignature's verdict over one rebuilt payload, chosen by whether a
     * UUID was given.
     */
    public boolean verifyProfileKey() {
        byte[] signature = profileKey.getSignature();

        if (playerUuid != null) {
            byte[] rawPublicKey = profileKey.getKey().getEncoded();
            // For an encoded key of n bytes the buffer holds n + 24 bytes: 8 each for the two UUID
            // halves and the expiry millis, then the key, filling it exactly.
            byte[] signedData = new byte[rawPublicKey.length + headerLength];

            // Big-endian order fixes the byte layout the signature covers; any other order would
            // change the bytes and fail verification.
            ByteBuffer byteBuffer = ByteBuffer.wrap(signedData).order(ByteOrder.BIG_ENDIAN);
            byteBuffer.putLong(playerUuid.getMostSignificantBits());
            byteBuffer.putLong(playerUuid.getLeastSignificantBits());
            byteBuffer.putLong(profileKey.getExpireTime().toEpochMilli());
            byteBuffer.put(rawPublicKey);

            // Index 0 selects pooled entry 0 through call-site cell 0.
            String algorithm = keyedSite(keyOffset, signatureSeedA ^ signatureSeedB);
            PublicKey publicKey = KeyCrypto.getPublicKey();
            // A one-element array (signatureArraySize is 1) carries the single payload into the
            // varargs verifier.
            byte[][] payloads = new byte[signatureArraySize][];
            payloads[signatureIndex] = signedData;
            return KeyCrypto.verifySignature(algorithm, publicKey, signature, payloads);
        } else {
            // Without a UUID, the key's signed payload text is checked as US-ASCII bytes, with the
            // algorithm taken from pooled entry 1.
            byte[] signedData = profileKey.getSignedPayload().getBytes(StandardCharsets.US_ASCII);
            String algorithm = payloadSite(payloadSiteKey, payloadSeedA ^ payloadSeedB);
            PublicKey publicKey = KeyCrypto.getPublicKey();
            byte[][] payloads = new byte[payloadArraySize][];
            payloads[payloadIndex] = signedData;
            return KeyCrypto.verifySignature(algorithm, publicKey, signature, payloads);
        }
    }

    /**
     * Checks a signature over the given payloads using the player's own key rather than
     * KeyCrypto's.
     */
    public boolean verifyData(byte[] signature, byte[]... payloads) {
        try {
            PublicKey publicKey = profileKey.getKey();
            // keySiteA & keySiteB is 2, so pooled entry 2 names the algorithm.
            String algorithm = verifySite(keySiteA & keySiteB, keySeed);
            return KeyCrypto.verifySignature(algorithm, publicKey, signature, payloads);
        } catch (IllegalArgumentException ignored) {
            return fallbackResult != 0;
        }
    }

    /**
     * Links call-site cell 0 on first use and invokes its target with (index, key). A LinkageError
     * raised while linking is stored, so every later call rethrows that same error instead of
     * retrying.
     */
    private static String keyedSite(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                // keep stores a record only while the cell is empty, so when threads race, all of
                // them end up using the first stored site.
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String type, which is why the result is cast
            // to String and callSiteType matches it.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            // pass rethrows the target's throwable unwrapped, checked exceptions included.
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Resolves the bootstrap handle once into cell 1. A reflective failure is mapped to the
     * matching LinkageError and cached like any other linkage error.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(ProfileKeyVerifier.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException failure) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(failure));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // The shape required of the bootstrap: a lookup, a name and a type in, and the call site
        // out as an Object.
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static MethodType callSiteType() {
        // The type every call site exposes: an int index and a long key in, the string out.
        return MethodType.methodType(String.class, int.class, long.class);
    }

    /**
     * Same linking and caching scheme as keyedSite, using cell 2.
     */
    private static String payloadSite(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same scheme again, using cell 3.
     */
    private static String verifySite(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    // Lazily linked call sites and handles, stored once per cell.
    private static final class CallSiteLinkage {
        /**
         * Four cells: 0, 2 and 3 hold the three call sites, and 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(4);

        /**
         * Each record stores either a value with a null error, or a null value with an error; get
         * throws the error when one is set.
         */
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // If another thread stored first, the new record is discarded and the winning record
            // is returned.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap with the lookup, name and type, then checks that it returned a
         * CallSite whose target type equals the requested type in packed[2]. Errors pass through,
         * and any other failure becomes a BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... packed) {
            try {
                Object site = bootstrap.invokeWithArguments(packed);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(packed[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters and a Lookup first. Its result passes
         * through an identity handle for the class in packed[2], which casts it to that class.
         */
        static Object constant(MethodHandle bootstrap, Object... packed) {
            try {
                if (bootstrap.type().parameterCount() < 2 ||
                        bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) packed[2]).invoke(bootstrap.invokeWithArguments(packed));
            } catch (Error error) {
                throw error;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        /**
         * Maps a reflective exception to the matching linkage error. A LinkageError cause is
         * returned as is; otherwise IllegalAccess, NoSuchMethod and NoSuchField exceptions map to
         * their Error counterparts, and anything else maps to IncompatibleClassChangeError, with
         * the cause (or the exception itself) attached.
         */
        static LinkageError failure(ReflectiveOperationException failure) {
            if (failure.getCause() instanceof LinkageError) {
                return (LinkageError) failure.getCause();
            }
            LinkageError mapped = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) {
                mapped = new IllegalAccessError(failure.getMessage());
            }
            if (failure instanceof NoSuchMethodException) {
                mapped = new NoSuchMethodError(failure.getMessage());
            }
            if (failure instanceof NoSuchFieldException) {
                mapped = new NoSuchFieldError(failure.getMessage());
            }
            mapped.initCause(failure.getCause() == null ? failure : failure.getCause());
            return mapped;
        }

        /**
         * Same unchecked rethrow as throwException, used for failures raised by call-site targets.
         */
        static <T extends Throwable> RuntimeException pass(Throwable failure) throws T {
            throw (T) failure;
        }
    }
}
