/*
 * Checks signatures tied to a player's profile key. verifyProfileKey checks the key's own
 * signature, either over the signed payload text when no UUID is given or over a 24-byte
 * UUID-and-expiry header followed by the encoded key. verifyData checks caller data against the
 * profile's key. Algorithm names are decrypted on first use from a Base64 table that the static
 * block fills. Each is reached through a call site that a bootstrap method binds lazily, and the
 * linkage is cached in CallSiteLinkage. The static block must finish before any verify call,
 * because it sizes the tables and sets the indexes and seeds.
 */
package com.prisarel.login;

import com.comphenix.protocol.wrappers.WrappedProfilePublicKey;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.UUID;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Each instance holds one profile key and an optional UUID; all cipher, table and linkage state is
 * static and shared by every instance.
 */
public class ProfileKeyVerifier {


    private final WrappedProfilePublicKey.WrappedProfileKeyData encodedStrings;
    /**
     * A null uuid selects the branch that verifies the signed payload text instead of the rebuilt
     * UUID header.
     */
    private final UUID uuid;

    /**
     * verifyProfileKey never looks at expiry, so a caller wanting both checks must call this as
     * well.
     */
    public boolean isExpired() {
        return encodedStrings.isExpired();
    }

    public ProfileKeyVerifier(WrappedProfilePublicKey.WrappedProfileKeyData encodedStrings, UUID uuid) {
        this.encodedStrings = encodedStrings;
        this.uuid = uuid;
    }

    public boolean verifyProfileKey() {
        byte[] signature = encodedStrings.getSignature();

        if (uuid == null) {
            byte[] payload ;
            // The payload text is turned into bytes as US-ASCII before verification, so the
            // signature is checked against exactly those bytes.
            payload = encodedStrings.getSignedPayload().getBytes(StandardCharsets.US_ASCII);

            // flagA & saltMask is 1 & -1 = 1, so this branch uses decrypted string slot 1.
            String algorithm = decryptLinked2(flagA & saltMask, keySeedC);
            PublicKey key = KeyUtils.getPublicKey();
            // payloadSlots is 1 and payloadSlotIndex is 0, so the array holds the single payload.
            byte[][] payloads = new byte[payloadSlots][];
            payloads[payloadSlotIndex] = payload;
            return KeyUtils.verify(
                    algorithm,
                    key,
                    signature,
                    payloads
            );
        } else {
            byte[] encoded = encodedStrings.getKey().getEncoded();
            // uuid (16 bytes) + expiry time (8 bytes) + encoded key
            byte[] data = new byte[encoded.length + headerSize];
            // Layout is 16 bytes of UUID, then 8 bytes of expiry in epoch milliseconds, then the
            // key; for example, a 294-byte encoded key gives 318 bytes of data.
            ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.BIG_ENDIAN);
            buffer.putLong(uuid.getMostSignificantBits());
            buffer.putLong(uuid.getLeastSignificantBits());
            buffer.putLong(encodedStrings.getExpireTime().toEpochMilli());
            buffer.put(encoded);

            // payloadIndex is 0, so this branch uses string slot 0.
            String algorithm = decryptLinked1(payloadIndex, keySeedB);
            PublicKey key = KeyUtils.getPublicKey();
            // uuidSlots evaluates to 1 and zeroIndex to 0, so data is the only payload.
            byte[][] payloads = new byte[uuidSlots][];
            payloads[zeroIndex] = data;
            return KeyUtils.verify(
                    algorithm,
                    key,
                    signature,
                    payloads
            );
        }
    }

    /**
     * Unlike verifyProfileKey, this uses the profile's own key rather than the KeyUtils key, with
     * the algorithm from slot 2 (seedIndex).
     */
    public boolean verifyData(byte[] signature, byte[]... payloads) {
        try {
            PublicKey key = encodedStrings.getKey();
            return KeyUtils.verify(
                    decryptLinked0(seedIndex, keySeedA),
                    key,
                    signature,
                    payloads
            );

        } catch (IllegalArgumentException err) {
            // verifyFallback is 0 after the static block, so a rejected argument yields false.
            return verifyFallback != 0;
        }
    }

    /**
     * fileDefaultFlag holds Base64 ciphertext per slot; decodedStrings caches the decrypted text
     * under the same index.
     */
    private static String[] fileDefaultFlag;
    private static String[] decodedStrings;

    /**
     * All three seeds come from the same Long.reverse expression, so keySeedA, keySeedB and
     * keySeedC are equal.
     */
    private static long keySeedB;
    private static long keySeedA;
    private static int payloadIndex;
    private static int encodedCount;
    private static int payloadSlots;
    private static int payloadSlotIndex;
    private static int flagA;
    private static int seedIndex;
    private static int saltMask;
    private static int uuidSlots;
    private static int zeroIndex;
    /**
     * 402653184 has bits 27 and 28 set; reversed they land on bits 4 and 3, giving 16 + 8 = 24,
     * the size of the three longs written ahead of the key.
     */
    private static int headerSize = Integer.reverse(402653184);
    private static int verifyFallback;
    private static long keySeedC;
    private static int stringCount;
    private static long cipherKeyLong;

    static {
        // Java masks int shift counts to five bits; with 0 as input, both halves are 0, so
        // payloadIndex is 0.
        payloadIndex = 0 >>> 178 | 0 << ~178 + 1;
        keySeedB = Long.reverse(-2952599426472256466L);
        // This is a right rotation by 7: 128 >>> 7 = 1 and 128 << 25 overflows to 0, so uuidSlots
        // is 1.
        uuidSlots = 128 >>> 7 | 128 << ~7 + 1;
        zeroIndex = Integer.reverse(0);
        // 112 & 31 and -112 & 31 are both 16: 65536 >>> 16 = 1 and 65536 << 16 = 0, so flagA is 1.
        flagA = 65536 >>> 112 | 65536 << -112;
        // Rotating -1 leaves all bits set, so saltMask is -1 and the later AND keeps flagA
        // unchanged.
        saltMask = -1 >>> 205 | -1 << -205;
        keySeedC = Long.reverse(-2952599426472256466L);
        // Bit 31 reversed lands on bit 0, so payloadSlots is 1.
        payloadSlots = Integer.reverse(Integer.MIN_VALUE);
        payloadSlotIndex = Integer.reverse(0);
        // 1073741824 is bit 30, which reverses to bit 1, so seedIndex is 2.
        seedIndex = Integer.reverse(1073741824);
        keySeedA = Long.reverse(-2952599426472256466L);
        verifyFallback = Integer.reverse(0);
        // Bits 31 and 30 reverse to bits 0 and 1, giving 3.
        stringCount = Integer.reverse(-1073741824);
        // 6 >>> 1 = 3 and 6 << 31 drops every set bit, so encodedCount is 3.
        encodedCount = 6 >>> 1 | 6 << ~1 + 1;
        // Both tables have length 3, so valid string ids are 0 to 2.
        decodedStrings = new String[stringCount];
        fileDefaultFlag = new String[encodedCount];
        // Must come after both arrays are created, because it writes into fileDefaultFlag.
        initStrings();
    }

    private static void initStrings() {
        Cipher cipher = null;
        try {
            cipherKeyLong = 8375174308368113886L;
            long key = cipherKeyLong ^ 0xb6fd523263a4b8ebL;

            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));

            // Splits the long into 8 big-endian bytes: (key << 8i) >>> 56 isolates byte i from the
            // top, so 0x0102030405060708 gives 01 02 03 04 05 06 07 08.
            byte[] too_long = new byte[8];
            too_long[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                int shift = i * 8;
                too_long[i] = (byte) ((key << shift) >>> 56);
            }

            // The IV is eight zero bytes.
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(too_long)), new IvParameterSpec(new byte[8]));

            int count = 1;
            // count is 1, so the loop body runs once, with index 0, which fills all three
            // ciphertext slots.
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        fileDefaultFlag[0] = StringDecoder7.B("", (byte) 54, 66);
                        fileDefaultFlag[1] = StringDecoder7.F("", (byte) 54, 70);
                        fileDefaultFlag[2] = StringDecoder7.F("", (byte) 54, 70);
                        break;
                    case 1:
                        fileDefaultFlag[0] = StringDecoder7.E("", (byte) 54, 69);
                        fileDefaultFlag[1] = StringDecoder7.B("", (byte) 54, 66);
                        fileDefaultFlag[2] = StringDecoder7.D("", (byte) 54, 68);
                        break;
                    case 2:
                        fileDefaultFlag[0] = StringDecoder7.E("", (byte) 54, 69);
                        break;
                    case 4:
                        fileDefaultFlag[0] = StringDecoder7.D("", (byte) 54, 68);
                        break;
                    default:
                        break;
                }
            }

        } catch (Throwable th) {
            // The original throwable reaches the static initializer unwrapped; the JVM then
            // reports the class as failed to initialize.
            throw rethrow(th);
        }
    }

    /**
     * The cast to T is erased, so it never fails at run time; it lets a checked throwable leave
     * without a throws clause, and the RuntimeException return type lets callers write throw
     * rethrow(x).
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable x) throws T
    {
        throw (T) x;
    }

    // Decrypts and caches the string at the given index; the bootstrap method looks this up by the name "a".
    private static String a(int id, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Key derivation mixes the per-call seed with 0x35 and a fixed constant; every seed passed
        // here is the same value.
        long key = seed ^ 0x35L ^ 0xb6fd523263a4b8ebL;

        // Only the first call for an id decrypts; later calls return the cached string.
        if (decodedStrings[id] == null) {
            Cipher cipher;
            SecretKeyFactory skf;

            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception err) {
                // Failure to obtain the cipher or key factory becomes an unchecked
                // RuntimeException.
                throw new RuntimeException(StringDecoder7.C("", (byte) 61, 67));
            }

            byte[] too_long = new byte[8];
            too_long[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                int shift = i * 8;
                too_long[i] = (byte) ((key << shift) >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(too_long)), new IvParameterSpec(new byte[8]));
            // The slot text is Base64-decoded, decrypted in one doFinal call and read as UTF-8.
            decodedStrings[id] = new String(cipher.doFinal(Base64.getDecoder().decode(fileDefaultFlag[id]))
                    , StandardCharsets.UTF_8);
        }

        return decodedStrings[id];
    }

    /**
     * Binds a MutableCallSite to the static decrypt method a, with asType adapting it to the
     * requested type; any lookup failure is rethrown with the call-site name and type in the
     * message.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(
                    ProfileKeyVerifier.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("",
                            (byte) 115, 68
                    ), ProfileKeyVerifier.class.getClassLoader())
            ).asType(type));
        } catch (Exception err) {
            throw new RuntimeException(StringDecoder7.F("",
                    (byte) 115, 70
            ) + name + StringDecoder7.A("",
                    (byte) 115, 65
            ) + type.toString(), err);
        }
    }

    /**
     * Uses cell 2. The first call binds the call site and later calls reuse it. A LinkageError is
     * stored as well, so every later call rethrows that same error without retrying.
     */
    private static String decryptLinked1(int nextInt, long nextLong) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(
                        bootstrapHandle(), MethodHandles.lookup(),
                        "", decryptType()), null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(2, null, failure);
            }
        }
        try {
            // invokeExact demands the exact (int, long) String type, so the String cast and
            // primitive arguments must stay as written.
            return (String) ((java.lang.invoke.CallSite) linkage.get())
                    .getTarget().invokeExact(nextInt, nextLong);
        } catch (Throwable failure) {
            // pass rethrows any failure from the target unwrapped, including checked exceptions.
            throw CallSiteLinkage.pass(failure);
        }
    }

    /**
     * Same binding as decryptLinked1, but with cell 0.
     */
    private static String decryptLinked0(int nextInt, long nextLong) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(
                        bootstrapHandle(), MethodHandles.lookup(),
                        "", decryptType()), null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(0, null, failure);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linkage.get())
                    .getTarget().invokeExact(nextInt, nextLong);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    /**
     * The bootstrap signature: (Lookup, String, MethodType) returning Object.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{ MethodHandles.Lookup.class, String.class, MethodType.class });
    }

    /**
     * The bootstrap handle is cached in cell 1 and shared by all three decryptLinked methods.
     * Reflective lookup errors are turned into LinkageErrors so they can be stored.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(
                        ProfileKeyVerifier.class, "",
                        bootstrapType()), null);
            } catch (ReflectiveOperationException failure) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(failure));
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(1, null, failure);
            }
        }
        // get throws the stored error if the lookup failed.
        return (MethodHandle) linkage.get();
    }

    /**
     * Same binding as decryptLinked1, but with cell 3.
     */
    private static String decryptLinked2(int nextInt, long nextLong) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(
                        bootstrapHandle(), MethodHandles.lookup(),
                        "", decryptType()), null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(3, null, failure);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linkage.get())
                    .getTarget().invokeExact(nextInt, nextLong);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    /**
     * (int, long) returning String must match both a's signature and the type check in site.
     */
    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class<?>[]{ int.class, long.class });
    }

    private static final class CallSiteLinkage {
        /**
         * Cells 0, 2 and 3 hold call sites for decryptLinked0, 1 and 2; cell 1 holds the bootstrap
         * handle.
         */
        static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteLinkage> cells = new java.util.concurrent.atomic.AtomicReferenceArray<CallSiteLinkage>(4);

        final Object value;
        final LinkageError error;

        private CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int slot, Object value, LinkageError error) {
            // compareAndSet lets only the first writer store a value; a losing thread's object is
            // discarded and it receives the stored one, so racing threads share one call site.
            cells.compareAndSet(slot, null, new CallSiteLinkage(value, error));
            return cells.get(slot);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * The bootstrap must return a CallSite whose target type equals args[2], the MethodType
         * the callers pass after the lookup and name. Errors pass through unchanged; any other
         * throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object value = bootstrap.invokeWithArguments(args);
                if (!(value instanceof java.lang.invoke.CallSite)) {
                    throw new ClassCastException();
                }
                if (!((java.lang.invoke.CallSite) value).getTarget().type().equals(args[2])) {
                    throw new java.lang.invoke.WrongMethodTypeException();
                }
                return value;
            } catch (Error e) {
                throw e;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2])
                        .invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A LinkageError cause is returned as is; otherwise the exception kind picks the error
         * class, and later checks override the default IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError converted = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                converted = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                converted = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                converted = new NoSuchFieldError(error.getMessage());
            }
            // The new error's cause is the original cause when present, else the reflective
            // exception itself.
            converted.initCause(error.getCause() == null ? error : error.getCause());
            return converted;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
