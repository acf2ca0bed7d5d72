/*
 * Checks a player's profile key signature, getting the algorithm name for each check from an
 * encrypted string table that is decrypted on first use. verifySignature checks the signature
 * against KeyPairCrypto's public key, over either the UUID, expiry and encoded key or the signed
 * payload text; verifySignatures checks caller-supplied data against the profile's own key. Each
 * algorithm name comes from a private decrypt method that links a call site once, through a
 * bootstrap method, and caches it in a shared four-cell CallSiteCache array. The static
 * initializer sizes the tables and fills the encrypted slots before any of this can run.
 */
package com.prisarel.login;

import com.comphenix.protocol.wrappers.WrappedProfilePublicKey;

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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Instances hold only the profile key and UUID; all cipher, table and call-site state is static
 * and shared by every instance.
 */
public class ProfileKeyVerifier {
    private static long payloadStringKey;
    /**
     * Base64 ciphertexts indexed by string id 0 to 2, filled once by initStrings and read by a.
     */
    private static String[] encryptedStrings;
    private final WrappedProfilePublicKey.WrappedProfileKeyData profileKey;
    private static int zeroIndex;
    private static long signatureStringKey;
    private static int fallbackResult;
    private static int signatureStringId;
    /**
     * A null UUID selects the signed-payload branch of verifySignature.
     */
    private final UUID playerUuid;
    private static int verifyStringId;
    private static int keyArrayLength;
    private static int payloadStringId;

    static {
        // Runs before the field initializer further down, because static initializers run in
        // textual order; it assigns fields declared later, and those without their own initializer
        // keep these values.
        signatureStringId = Integer.reverse(0);
        signatureStringKey = Long.reverse(-794812852208899619L);
        // Integer.reverse moves the sign bit of MIN_VALUE to bit 0, giving 1, while reverse(0)
        // stays 0; so signature string id is 0 and the key array has length 1.
        keyArrayLength = Integer.reverse(Integer.MIN_VALUE);
        zeroIndex = (0 >>> 161 | 0 << ~161 + 1) & ~0;
        payloadStringId = Integer.reverse(Integer.MIN_VALUE);
        payloadStringKey = Long.reverse(-794812852208899619L);
        // Int shift counts are masked to 5 bits: 4194304 is 2^22, so >>>22 gives 1 and <<-22 acts
        // as <<10, which pushes the bit past bit 31 to 0; the OR is 1.
        payloadArrayLength = 4194304 >>> 22 | 4194304 << -22;
        payloadIndex = Integer.reverse(0);
        // 117 & 31 is 21, so the right shift gives 2 and the left shift by 11 overflows to 0,
        // making verifyStringId 2.
        verifyStringId = (4194304 >>> 117 | 4194304 << -117) & ~0;
        xorKeyA = Long.reverse(-2235964732967458339L);
        xorKeyB = Long.reverse(1441151880758558720L);
        fallbackResult = (0 >>> 237 | 0 << -237) & ~0;
        // 1536 >>> 9 is 3 and 1536 << 23 wraps to 0, so the cache has 3 slots; the same arithmetic
        // on 768 below also gives 3.
        stringCacheSize = (1536 >>> 169 | 1536 << ~169 + 1) & ~0;
        encryptedStringCount = 768 >>> 72 | 768 << ~72 + 1;
        decryptedStrings = new String[ProfileKeyVerifier.stringCacheSize];
        encryptedStrings = new String[ProfileKeyVerifier.encryptedStringCount];
        // Must follow the array allocations, because it writes into encryptedStrings.
        initStrings();
    }

    /**
     * Returns whether the profile's signature matches KeyPairCrypto's public key over data built
     * from this instance; exceptions from the decrypt path or verify are not caught here.
     */
    public boolean verifySignature() {
        byte[] signature = profileKey.getSignature();

        if (playerUuid != null) {
            byte[] signedData = profileKey.getKey().getEncoded();

            // uuid (16 bytes) and expire time (8 bytes) precede the encoded key
            byte[] signedDataWithUuid = new byte[signatureExtraLength + signedData.length];
            // Big-endian layout: UUID high 64 bits, low 64 bits, expiry in epoch milliseconds,
            // then the key bytes; the 24-byte prefix matches signatureExtraLength.
            ByteBuffer byteBuffer = ByteBuffer.wrap(signedDataWithUuid).order(ByteOrder.BIG_ENDIAN);
            byteBuffer.putLong(playerUuid.getMostSignificantBits());
            byteBuffer.putLong(playerUuid.getLeastSignificantBits());
            byteBuffer.putLong(profileKey.getExpireTime().toEpochMilli());
            byteBuffer.put(signedData);

            // String id 0, shared cache cell 0.
            String algorithm = ProfileKeyVerifier.decryptSignatureString(signatureStringId, signatureStringKey);


            // The check uses KeyPairCrypto's key, not profileKey.getKey(), which verifySignatures
            // uses.
            PublicKey key = KeyPairCrypto.getPublicKey();
            byte[][] payloads = new byte[keyArrayLength][];
            // keyArrayLength is 1 and zeroIndex is 0, so the buffer is the only payload.
            payloads[ProfileKeyVerifier.zeroIndex] = signedDataWithUuid;
            return KeyPairCrypto.verify(algorithm, key, signature, payloads);
        } else {
            // Bytes of the signed payload text are taken as US-ASCII.
            byte[] signedData = profileKey.getSignedPayload().getBytes(StandardCharsets.US_ASCII);

            // String id 1, shared cache cell 2.
            String algorithm = ProfileKeyVerifier.decryptPayloadString(payloadStringId, payloadStringKey);


            PublicKey publicKey = KeyPairCrypto.getPublicKey();
            byte[][] payloads = new byte[payloadArrayLength][];
            payloads[ProfileKeyVerifier.payloadIndex] = signedData;
            return KeyPairCrypto.verify(algorithm, publicKey, signature, payloads);
        }
    }

    public boolean isExpired() {
        return profileKey.isExpired();
    }

    /**
     * Checks caller-supplied data against the profile's own key, with the algorithm from string id
     * 2.
     */
    public boolean verifySignatures(byte[] signature, byte[] ... signedData) {
        try {
            PublicKey publicKey = profileKey.getKey();

            String algorithm = ProfileKeyVerifier.decryptVerifyString(verifyStringId, xorKeyA ^ xorKeyB);


            return KeyPairCrypto.verify(algorithm, publicKey, signature, signedData);
        } catch (IllegalArgumentException iae) {
            // fallbackResult is 0, so an IllegalArgumentException from the decrypt or verify path
            // yields false.
            return ProfileKeyVerifier.fallbackResult != 0;
        }
    }

    public ProfileKeyVerifier(WrappedProfilePublicKey.WrappedProfileKeyData profileKey, UUID playerUuid) {
        this.profileKey = profileKey;
        this.playerUuid = playerUuid;
    }

    private static int payloadIndex;

    /**
     * 192 >>> 3 is 24 and 192 << 29 wraps to 0, so this is 24, the UUID-plus-expiry prefix length;
     * it is set during class initialization, before any instance exists.
     */
    private static int signatureExtraLength = (192 >>> 99 | 192 << -99) & ~0;

    /**
     * The unchecked cast lets any Throwable, checked or not, leave a method that declares none.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable ex) throws T {
        throw (T) ex;
    }

    private static long xorKeyB;

    /**
     * Decrypts through call-site cell 2; the first caller links the site, and later callers reuse
     * the cached site or rethrow the cached LinkageError.
     */
    private static String decryptPayloadString(int stringId, long decryptKey) {
        CallSiteCache cached = CallSiteCache.cells.get(2);
        if (cached == null) {
            try {
                // The arguments passed to the bootstrap are this lookup, a name and decryptType();
                // link rejects a site whose target type differs from that type.
                cached = CallSiteCache.keep(2, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError le) {
                cached = CallSiteCache.keep(2, null, le);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String type, so the String cast is part of
            // the call shape.
            return (String)((CallSite)cached.get()).getTarget().invokeExact(stringId, decryptKey);
        }
        catch (Throwable t) {
            // Rethrows the original Throwable as is, so checked cipher exceptions from a reach the
            // caller unwrapped.
            throw CallSiteCache.passThrough(t);
        }
    }

    private static int payloadArrayLength;

    private static long xorKeyA;

    private static int encryptedStringCount;

    /**
     * Same linking pattern, using cell 0.
     */
    private static String decryptSignatureString(int stringId, long decryptKey) {
        CallSiteCache cached = CallSiteCache.cells.get(0);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(0, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError le) {
                cached = CallSiteCache.keep(0, null, le);
            }
        }
        try {
            return (String)((CallSite)cached.get()).getTarget().invokeExact(stringId, decryptKey);
        }
        catch (Throwable t) {
            throw CallSiteCache.passThrough(t);
        }
    }

    /**
     * Same linking pattern, using cell 3.
     */
    private static String decryptVerifyString(int stringId, long decryptKey) {
        CallSiteCache cached = CallSiteCache.cells.get(3);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(3, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError le) {
                cached = CallSiteCache.keep(3, null, le);
            }
        }
        try {
            return (String)((CallSite)cached.get()).getTarget().invokeExact(stringId, decryptKey);
        }
        catch (Throwable t) {
            throw CallSiteCache.passThrough(t);
        }
    }

    private static int stringCacheSize;

    private static String[] decryptedStrings;

    private static long decryptSeed;

    /**
     * Matches the parameters of a, so the bootstrap's asType adaption and link's type check agree.
     */
    private static MethodType decryptType() {
        Class[] args = new Class<?>[]{int.class, long.class};

        return MethodType.methodType(String.class, args);
    }

    /**
     * Resolves the bootstrap method handle once into cell 1; a lookup failure is cached too, so
     * every later call rethrows that same LinkageError.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache cached = CallSiteCache.cells.get(1);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(
                    ProfileKeyVerifier.class,
                    "",
                    bootstrapType()
                ), null);
            }
            catch (ReflectiveOperationException roe) {
                cached = CallSiteCache.keep(1, null, CallSiteCache.toLinkageError(roe));
            }
            catch (LinkageError le) {
                cached = CallSiteCache.keep(1, null, le);
            }
        }
        return (MethodHandle)cached.get();
    }

    // looked up by name from the bootstrap method
    private static String a(int stringId, long decryptKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The 64-bit key is split big-endian into 8 bytes: byte i holds bits 63-8i down to 56-8i,
        // so 0x0102030405060708 yields bytes 01 through 08.
        long key = decryptKey ^ 0x28L ^ 0x7ea19f05d756872cL;
        // Decrypts lazily per id without locking; racing threads may both decrypt, but both store
        // equal strings.
        if (decryptedStrings[stringId] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception e2) {
                throw new RuntimeException(StringDecoder7.D("", (byte)93, 68));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            int n2 = 1;
            while (n2 < 8) {
                keyBytes[n2] = (byte)(key << n2 * 8 >>> 56);
                ++n2;
            }
            SecretKey secretKey = secretKeyFactory.generateSecret(new DESKeySpec(keyBytes));

            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));

            // Base64-decodes the ciphertext, decrypts it and caches the UTF-8 result, so later
            // calls skip the cipher.
            decryptedStrings[stringId] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[stringId])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[stringId];
    }

    /**
     * Finds the static decrypting target in this class and wraps it in a MutableCallSite, adapted
     * with asType to the requested type.
     */
    private static Object bootstrap(MethodHandles.Lookup callerLookup, String stringId, MethodType type) {
        try {
            MethodHandle targetHandle = callerLookup.findStatic(ProfileKeyVerifier.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte)93, 68), ProfileKeyVerifier.class.getClassLoader()));
            return new MutableCallSite(targetHandle.asType(type));
        }
        catch (Exception e2) {
            // Any lookup failure becomes a RuntimeException whose message includes the name and
            // type it was asked for.
            throw new RuntimeException(StringDecoder7.F("", (byte)93, 70)+ stringId +StringDecoder7.A("", (byte)93, 65)+ type.toString(), e2);
        }
    }

    /**
     * (Lookup, String, MethodType)Object, matching the three arguments that link passes to the
     * bootstrap handle.
     */
    private static MethodType bootstrapType() {
        Class[] args = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};

        return MethodType.methodType(Object.class, args);
    }

    /**
     * Fills encryptedStrings during class initialization; it builds the same key bytes as a, from
     * decryptSeed.
     */
    private static void initStrings() {
        try {
            decryptSeed = -4929694948099219705L;
            long key = decryptSeed ^ 0x7ea19f05d756872cL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(key << i * 8 >>> 56);
            }
            SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));

            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));

            int pass = 1;
            // With pass set to 1, the loop runs only for n = 0, so case 0 fills all three slots.
            for (int n = 0; n < pass; ++n) {
                switch (n) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte)56, 69);
                        encryptedStrings[1] = StringDecoder7.C("", (byte)56, 67);
                        encryptedStrings[2] = StringDecoder7.D("", (byte)56, 68);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte)56, 68);
                        encryptedStrings[1] = StringDecoder7.D("", (byte)56, 68);
                        encryptedStrings[2] = StringDecoder7.A("", (byte)56, 65);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte)56, 68);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte)56, 67);
                        break;
                    }
                    default:
                        break;
                }
            }
        }
        catch (Throwable throwable) {
            // A failure here propagates out of the static initializer and aborts class
            // initialization.
            throw ProfileKeyVerifier.sneakyThrow(throwable);
        }
    }

    /**
     * Immutable holder of either a linked value or the LinkageError from linking it, stored per
     * cell.
     */
    private static final class CallSiteCache {
        final Object value;
        final LinkageError error;
        /**
         * Cells: 0 signature string, 1 bootstrap handle, 2 payload string, 3 verify string.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray(4);

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps the first stored entry, and reading the cell back makes racing
            // threads share that one entry.
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                // A cached failure is thrown again on each use rather than retried.
                throw this.error;
            }
            return this.value;
        }

        /**
         * Invokes the bootstrap, then requires a CallSite whose target type equals args[2]; other
         * results become ClassCastException or WrongMethodTypeException.
         */
        static Object link(MethodHandle handle, Object ... args) {
            try {
                Object result = handle.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite site = (CallSite)result;
                if (!site.getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a handle whose first parameter is a Lookup and that takes at least two
         * parameters; the result passes through identity on the class in args[2], which converts
         * it to that class.
         */
        static Object constant(MethodHandle handle, Object ... args) {
            try {
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)args[2]).invoke(handle.invokeWithArguments(args));
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Returns a LinkageError cause directly; otherwise picks the LinkageError subclass
         * matching the reflective exception type.
         */
        static LinkageError toLinkageError(ReflectiveOperationException roe) {
            if (roe.getCause() instanceof LinkageError) {
                return (LinkageError)roe.getCause();
            }
            LinkageError wrapped = new IncompatibleClassChangeError(roe.getMessage());
            if (roe instanceof IllegalAccessException) {
                wrapped = new IllegalAccessError(roe.getMessage());
            }
            if (roe instanceof NoSuchMethodException) {
                wrapped = new NoSuchMethodError(roe.getMessage());
            }
            if (roe instanceof NoSuchFieldException) {
                wrapped = new NoSuchFieldError(roe.getMessage());
            }
            // Keeps the underlying cause where present, else the reflective exception itself.
            wrapped.initCause(roe.getCause() == null ? roe : roe.getCause());
            return wrapped;
        }

        /**
         * Unchecked rethrow used by the decrypt methods, like sneakyThrow.
         */
        static <T extends Throwable> RuntimeException passThrough(Throwable t) throws T {
            throw (T) t;
        }
    }

}
