/*
 * Checks login signatures by rebuilding the bytes that were signed from a SignatureData and an
 * optional UUID, then passing them with the signature and a public key to LoginCrypto.verify. The
 * algorithm name given to LoginCrypto.verify is not kept in plain form. Each verify method fetches
 * it through one of three lazily linked call sites, which go through the bootstrap method to the
 * static decryptor and its per-index cache. Linkage outcomes, failures included, are kept in a
 * four-cell atomic array, and the first one stored in each cell is reused. The static initializer
 * fills the encrypted table before any instance method can run.
 */
package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.util.crypto.SignatureData;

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
import java.time.Instant;
import java.util.Base64;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.RequiredArgsConstructor;

/**
 * Lombok generates a constructor taking signatureData and then uuid, the final fields in
 * declaration order. A null uuid selects the second payload form in verifySignature.
 */
@RequiredArgsConstructor
public class SignatureVerifier {
    // Looked up by name from the bootstrap method, so it keeps this name.
    private static String a(int idx, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The same second constant is also applied to seedKey in initStrings.
        key ^= 0x3fL ^ 0x5e7c242207d5b582L;
        // Once an index holds a decoded entry, later calls return it without decrypting again.
        if (decodedStrings[idx] == null) {
            Cipher c;
            SecretKeyFactory skf;

            try {
                c = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 49, 70));
            }

            // Splits the long into 8 key bytes, most significant first: byte k1 is (key << 8*k1)
            // >>> 56, so 0x0102030405060708 gives 01 02 03 04 05 06 07 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int k1 = 1; k1 < 8; ++k1) {
                keyBytes[k1] = (byte) (key << k1 * 8 >>> 56);
            }
            // The IV is a fresh 8-byte array, so every entry uses the same IV. The stored text is
            // Base64-decoded before decryption, and the plaintext is read as UTF-8.
            c.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[idx] = new String(c.doFinal(Base64.getDecoder().decode(encryptedStrings[idx])), StandardCharsets.UTF_8);
        }
        return decodedStrings[idx];
    }
    /**
     * Sets seedKey and derives cipher key bytes from it the same way a does, then fills
     * encryptedStrings. With dks at 1 the loop runs once, for i = 0, so the case 0 branch supplies
     * all three entries.
     */
    private static void initStrings() {
        int dks = 1;
        seedKey = -6169465436294674924L;
        long key = seedKey ^ 0x5e7c242207d5b582L;
        Cipher c;
        try {
            c = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int k1 = 1; k1 < 8; ++k1) {
                keyBytes[k1] = (byte) (key << k1 * 8 >>> 56);
            }
            c.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
        } catch (Throwable thrown) {
            // Any failure, checked or not, is rethrown unwrapped. Because this runs from the
            // static initializer, it fails initialization of the class.
            throw sneakyThrow(thrown);
        }
        for (int i = 0; i < dks; ++i) {
            switch (i) {
                case 0: {
                    encryptedStrings[0] = StringDecoder7.F("", (byte) 72, 70);
                    encryptedStrings[1] = StringDecoder7.D("", (byte) 72, 68);
                    encryptedStrings[2] = StringDecoder7.D("", (byte) 72, 68);
                    break;
                }
                case 2: {
                    encryptedStrings[0] = StringDecoder7.C("", (byte) 72, 67);
                    break;
                }
                case 1: {
                    encryptedStrings[0] = StringDecoder7.B("", (byte) 72, 66);
                    encryptedStrings[1] = StringDecoder7.C("", (byte) 72, 67);
                    encryptedStrings[2] = StringDecoder7.F("", (byte) 72, 70);
                    break;
                }
                case 4: {
                    encryptedStrings[0] = StringDecoder7.C("", (byte) 72, 67);
                    break;
                }
            }
        }
    }

    /**
     * Both tables hold three entries: Integer.reverse of 0xC0000000 sets only bits 0 and 1, giving
     * 3, which matches indexes 0 to 2 used by the three call sites.
     */
    private static final int encryptedCount = Integer.reverse(-1073741824);
    private static final int decodedCount = Integer.reverse(-1073741824);
    private static final String[] decodedStrings = new String[decodedCount];
    private static final String[] encryptedStrings = new String[encryptedCount];
    private static long seedKey;
    private static final int zeroSlot = Integer.reverse(0);
    /**
     * Reversing bit 28 gives bit 3, so this is 8, as is longByteCount.
     */
    private static final int byteShift = Integer.reverse(268435456);
    private static final int zeroIndex = (0) >>> 3 | (0) << (~3 + 1);
    private static final int keyIndex = ((8) >>> 130 | (8) << (~130 + 1)) & ~0;
    private static final int sigArrayLength = (65536) >>> 240 | (65536) << (~240 + 1);
    private static final int firstIndex = Integer.reverse(0);
    /**
     * An int shift by 98 uses only 98 mod 32 = 2, so this rotates 28 right by 2, giving 7.
     */
    private static final int lastByteIndex = (28) >>> 98 | (28) << (~98 + 1);
    private static final int longByteCount = Integer.reverse(268435456);
    private static int slotCount = ((16777216) >>> 248 | (16777216) << -248) & ~0;
    private static final int fallbackResult = Integer.reverse(0);
    private static final int pairArrayLength = Integer.reverse(1073741824);
    /**
     * Works out to 24, the bytes of three longs.
     */
    private static final int headerLength = Integer.reverse(402653184);
    private static final int secondIndex = (128) >>> 103 | (128) << (~103 + 1);
    private static final long keyC = Long.reverse(-3143272919453039019L);
    private static final int zeroValue = Integer.reverse(0);
    private static final long keyB = Long.reverse(-288230376151711744L);
    private static final int kindCode = Integer.reverse(Integer.MIN_VALUE);
    private static final long keyA = Long.reverse(2909564979732907605L);
    private static final long keyD = Long.reverse(2909564979732907605L);
    private static final long keyE = Long.reverse(-288230376151711744L);
    /**
     * Reversing 0xFF00000000000000 gives 0xFF, a mask for the low byte.
     */
    private static final long byteMask = Long.reverse(-72057594037927936L);

    /**
     * Writes the long big-endian into 8 bytes, filling from index 7 down: each step keeps the low
     * byte and then shifts right by 8. For 258 (0x102), the last two bytes are 01 02. The
     * arithmetic shift is harmless because only the low byte of each step is kept.
     */
    private byte[] longToBytes(long in) {
        byte[] bytes = new byte[longByteCount];
        for (int i = lastByteIndex; i >= 0; i--) {
            bytes[i] = ((byte) (in & byteMask));
            in >>= byteShift;
        }
        return bytes;
    }

    static {
        // Static initializers run in textual order, so encryptedStrings already exists when
        // initStrings writes into it.
        initStrings();
    }

    private final SignatureData signatureData;
    private final UUID uuid;

    /**
     * Rebuilds the signed bytes in one of two forms. The signature is checked against
     * LoginCrypto.getEmbeddedPublicKey, not the key carried in signatureData.
     */
    public boolean verifySignature() {
        byte[] signature = signatureData.getSignature();
        if (uuid != null) {

            byte[] encodedKey = signatureData.getPublicKey().getEncoded();

            // uuid and timestamp are written ahead of the encoded key
            byte[] array = new byte[encodedKey.length + headerLength];
            // The array is filled exactly: three putLong calls take the 24 header bytes and the
            // key fills the rest.
            ByteBuffer byteBufferData = ByteBuffer.wrap(array).order(ByteOrder.BIG_ENDIAN);

            byteBufferData.putLong(uuid.getMostSignificantBits());
            byteBufferData.putLong(uuid.getLeastSignificantBits());
            byteBufferData.putLong(signatureData.getTimestamp().toEpochMilli());
            byteBufferData.put(encodedKey);

            // zeroValue is 0, so decrypted entry 0 is used; the key is keyA xor keyE.
            String decoded = invokeFirstSite(zeroValue, keyA ^ keyE);
            PublicKey key = LoginCrypto.getEmbeddedPublicKey();
            // slotCount is 1 and zeroIndex is 0, so the payload is a single part holding the whole
            // array.
            byte[][] payload = new byte[slotCount][];
            payload[zeroIndex] = array;
            return LoginCrypto.verify(decoded, key, signature, payload);
        } else {
            // The signed text is the epoch milliseconds in decimal followed by
            // LoginCrypto.encodeKey of the key, as ASCII. A timestamp of 1000 and an encoded key
            // "K" give the bytes of "1000K".
            byte[] signedPayload = (signatureData.getTimestamp().toEpochMilli() + LoginCrypto.encodeKey(signatureData.getPublicKey())).getBytes(StandardCharsets.US_ASCII);
            // kindCode is Integer.MIN_VALUE reversed, that is 1, so entry 1 is used.
            String decoded = invokeSecondSite(kindCode, keyC);
            PublicKey key = LoginCrypto.getEmbeddedPublicKey();
            byte[][] payload = new byte[sigArrayLength][];
            payload[zeroSlot] = signedPayload;
            return LoginCrypto.verify(decoded, key, signature, payload);
        }
    }

    /**
     * Returns a MutableCallSite whose target is a static method of this class, found by a one-byte
     * name and a descriptor from StringDecoder7, then adapted with asType to the requested type.
     * Any lookup failure becomes a RuntimeException that carries the site's name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(SignatureVerifier.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 105, 69), SignatureVerifier.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 105, 67) + name + StringDecoder7.F("", (byte) 105, 70) + type.toString(), e);
        }
    }

    /**
     * Checks the signature over two parts, data then the timestamp as 8 big-endian bytes, using
     * the key from signatureData. keyIndex is 8 rotated right by 2, that is 2, so entry 2 is used.
     * An IllegalArgumentException yields false because fallbackResult is 0; other exceptions
     * propagate.
     */
    public boolean verifyData(byte[] signature, byte[] data, long timestamp) {
        try {
            PublicKey publicKey = signatureData.getPublicKey();
            String decoded = invokeThirdSite(keyIndex, keyD ^ keyB);
            // Two parts: firstIndex is 0, and secondIndex is 128 rotated right by 7, that is 1.
            byte[][] parts = new byte[pairArrayLength][];
            parts[firstIndex] = data;
            parts[secondIndex] = longToBytes(timestamp);
            return LoginCrypto.verify(decoded, publicKey, signature, parts);
        } catch (IllegalArgumentException e) {
            return fallbackResult != 0;
        }
    }

    public boolean isTimestampPast() {
        // Uses a strict comparison, so a timestamp equal to the current instant is not past.
        return signatureData.getTimestamp().isBefore(Instant.now());
    }

    /**
     * The cast to T is erased, so any Throwable, checked ones included, leaves without wrapping.
     * The method never returns; the RuntimeException return type lets callers write throw
     * sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // The following sites are linked lazily through the bootstrap method and resolve to the string decryptor.
    private static String invokeFirstSite(int index, long key) {
        // Cell 0 caches this site. On first use it is built by invoking the bootstrap handle with
        // a lookup, a name and the (int, long) to String type. A LinkageError is stored rather
        // than thrown, so every later call rethrows it through get().
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires the exact (int, long) to String signature, which the argument
            // types and the String cast here supply.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 holds the bootstrap handle shared by all three sites. Reflective failures are turned
     * into a LinkageError by failure before being stored.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(SignatureVerifier.class, "", bootstrapType()), null);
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
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Works like invokeFirstSite, cached in cell 2.
     */
    private static String invokeSecondSite(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Works like invokeFirstSite, cached in cell 3.
     */
    private static String invokeThirdSite(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Holds one resolution outcome: either the resolved value or the error that resolving raised.
     */
    private static final class Linkage {
        /**
         * Cells 0, 2 and 3 hold the three sites, and cell 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps the first outcome stored. A thread that loses the race gets the
            // winner's entry back, so all callers see one result per cell.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                // A cached failure is thrown again on every call rather than retried.
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap with a lookup, a name and a type. It accepts only a CallSite whose
         * target type equals the requested type in arguments[2]. Errors pass through; any other
         * Throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters, the first being Lookup. It runs the
         * bootstrap and passes the result through an identity handle for the class in
         * arguments[2], which casts it to that class.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A LinkageError cause is returned as is. Otherwise the exception is mapped by type:
         * access to IllegalAccessError, missing method to NoSuchMethodError, missing field to
         * NoSuchFieldError, anything else to IncompatibleClassChangeError. The original cause, or
         * the exception itself, is attached.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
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
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Uses the same erased-cast rethrow as sneakyThrow, so targets' checked exceptions leave
         * unwrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
