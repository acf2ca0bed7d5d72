/*
 * Checks signatures tied to a player's login. It rebuilds the bytes that were signed from a
 * SignatureData's timestamp and public key, adding the UUID when one is present, and checks them
 * against KeyPairProvider's key; it also checks messages signed with the player's own key. The
 * algorithm names are stored encrypted. resolveFirst, resolveSecond and resolveThird link a
 * MutableCallSite through the bootstrap c, whose target a decrypts one entry of encryptedStrings
 * and caches it in decryptedStrings. The static initializer must finish before any of this, since
 * it computes the sizes and indices and fills the arrays. LinkageCell keeps the linked sites and
 * the bootstrap handle in shared slots, including any linkage failure.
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
 * Lombok builds a constructor from the two final instance fields, signatureData then playerUuid;
 * the static fields are not part of it.
 */
@RequiredArgsConstructor
public class SignedTokenVerifier {

    private static int bufferSize;
    private static int linkIndex;
    private static long secondaryKeyA;
    private static long secondaryKeyB;
    private static int arrayCount;
    private static int zeroIndex;
    private static int variantIndex;
    private static long tertiaryKey;
    private static int singleArrayLength;
    private static long primaryKeyA;
    private static long primaryKeyB;
    private static long cipherKey;
    private static int pairArrayLength;
    /**
     * Base64 text of DES-encrypted strings, three slots filled by initEncryptedStrings and read by
     * a.
     */
    private static String[] encryptedStrings;
    /**
     * Rotating 3072 right by 7 gives 24, since the left-shift half overflows to 0. That is room
     * for the three longs written before the key in verifyPlayerSignature.
     */
    private static int headerLength = 3072 >>> 199 | 3072 << ~199 + 1 & ~0;
    private static int zeroIndexC;
    private static int keyIndex;
    private static int lastByteIndex;
    private static long byteMask;
    private static int byteShift;
    private static int zeroIndexB;
    /**
     * Per-index cache of plaintext; a null slot means a has not decrypted that index yet.
     */
    private static String[] decryptedStrings;
    /**
     * Supplies the signature, the player's public key and the timestamp that every check here
     * reads.
     */
    private final SignatureData signatureData;
    private final UUID playerUuid;
    private static int oneIndex;
    private static int encryptedCacheSize;
    private static int decryptedCacheSize;
    /**
     * Set to 0 in the static block, so verifyMessage returns false when the verifier raises
     * IllegalArgumentException.
     */
    private static int fallbackResult;

    /**
     * Writes x into 8 bytes, most significant first. It fills from index 7 downward, keeping the
     * low byte (mask 255) and shifting right by 8 each pass. For example, 258 gives 1 at index 6,
     * 2 at index 7 and zeros elsewhere.
     */
    private byte[] longToBytes(long x) {
        byte[] bs = new byte[bufferSize];
        int i = lastByteIndex;
        while (i >= 0) {
            bs[i] = (byte) (x & byteMask);
            x >>= byteShift;
            --i;
        }
        return bs;
    }

    /**
     * The branch depends on whether a UUID was supplied. Both branches check the player's
     * signature against KeyPairProvider.getPublicKey(), not against the key inside signatureData.
     */
    public boolean verifyPlayerSignature() {
        byte[] signature = this.signatureData.getSignature();
        if (this.playerUuid != null) {
            byte[] payload;
            byte[] encodedKey = this.signatureData.getPublicKey().getEncoded();
            // uuid (two longs) + timestamp + encoded public key
            ByteBuffer bf = ByteBuffer.wrap(payload = new byte[encodedKey.length + headerLength]).order(ByteOrder.BIG_ENDIAN);
            // Big-endian layout: UUID high bits at offsets 0 to 7, low bits at 8 to 15, timestamp
            // millis at 16 to 23, then the encoded key. The buffer is exactly 24 plus the key
            // length, so a longer header would overflow it.
            bf.putLong(this.playerUuid.getMostSignificantBits());
            bf.putLong(this.playerUuid.getLeastSignificantBits());
            bf.putLong(this.signatureData.getTimestamp().toEpochMilli());
            bf.put(encodedKey);
            // Index 0 with the XOR of the two keys selects the first decrypted algorithm name.
            String algorithm = SignedTokenVerifier.resolveFirst(linkIndex, secondaryKeyA ^ secondaryKeyB);
            PublicKey key = KeyPairProvider.getPublicKey();
            // arrayCount is 1, so the payload is the only part handed to the verifier.
            byte[][] parts = new byte[arrayCount][];
            parts[zeroIndex] = payload;
            return KeyPairProvider.verifySignature(algorithm, key, signature, parts);
        }
        // With no player UUID, the signed part is the expiry in epoch millis followed by the PEM
        // text of the key, in ASCII.
        byte[] signedData = (this.signatureData.getTimestamp().toEpochMilli() + KeyPairProvider.encodeKey(this.signatureData.getPublicKey())).getBytes(StandardCharsets.US_ASCII);
        // Index 1 selects the second decrypted name; tertiaryKey is passed as is, without the XOR
        // the other two paths use.
        String algorithm = SignedTokenVerifier.resolveSecond(variantIndex, tertiaryKey);
        PublicKey key = KeyPairProvider.getPublicKey();
        byte[][] parts = new byte[singleArrayLength][];
        parts[zeroIndexB] = signedData;
        return KeyPairProvider.verifySignature(algorithm, key, signature, parts);
    }

    /**
     * Checks a signature made with the player's own key from signatureData. The signed parts are
     * the message followed by value as 8 big-endian bytes, built by longToBytes. The algorithm is
     * decrypted name index 2.
     */
    public boolean verifyMessage(byte[] signature, byte[] message, long value) {
        try {
            PublicKey publicKey = this.signatureData.getPublicKey();
            String algorithm = SignedTokenVerifier.resolveThird(keyIndex, primaryKeyA ^ primaryKeyB);
            // pairArrayLength is 2 and oneIndex is 1, so the message goes in slot 0 and the long
            // in slot 1.
            byte[][] parts = new byte[pairArrayLength][];
            parts[zeroIndexC] = message;
            parts[oneIndex] = this.longToBytes(value);
            return KeyPairProvider.verifySignature(algorithm, publicKey, signature, parts);
        } catch (IllegalArgumentException illegalArgumentException) {
            return fallbackResult != 0;
        }
    }

    public boolean isTimestampPast() {
        // Strictly before the current instant; a timestamp equal to now counts as not past.
        return this.signatureData.getTimestamp().isBefore(Instant.now());
    }

    static {
        // Each shift pair below rotates a 32-bit value and each reverse flips bit order. For
        // example, 16384 >>> 14 is 1 while 16384 << 18 overflows to 0. So arrayCount,
        // variantIndex, singleArrayLength and oneIndex come out as 1, keyIndex and pairArrayLength
        // as 2, and the zero-named indices as 0.
        linkIndex = Integer.reverse(0);
        secondaryKeyA = Long.reverse(-4002057258154473053L);
        secondaryKeyB = Long.reverse(-3026418949592973312L);
        arrayCount = 16384 >>> 238 | 16384 << -238 & ~0;
        zeroIndex = 0 >>> 143 | 0 << -143;
        variantIndex = Integer.reverse(Integer.MIN_VALUE);
        tertiaryKey = Long.reverse(2194895829107329443L);
        singleArrayLength = Integer.reverse(Integer.MIN_VALUE);
        zeroIndexB = 0 >>> 96 | 0 << ~96 + 1;
        keyIndex = 16777216 >>> 119 | 16777216 << -119 & ~0;
        // These two equal secondaryKeyA and secondaryKeyB, so resolveFirst and resolveThird pass
        // the same key with different indices.
        primaryKeyA = Long.reverse(-4002057258154473053L);
        primaryKeyB = Long.reverse(-3026418949592973312L);
        pairArrayLength = 1048576 >>> 179 | 1048576 << -179 & ~0;
        zeroIndexC = Integer.reverse(0);
        oneIndex = 8192 >>> 13 | 8192 << ~13 + 1;
        fallbackResult = 0 >>> 119 | 0 << ~119 + 1;
        // Reversing 2^28 gives 8. With lastByteIndex 7, byteMask 255 and byteShift 8 below,
        // longToBytes emits one full big-endian long.
        bufferSize = Integer.reverse(268435456);
        lastByteIndex = 7168 >>> 202 | 7168 << ~202 + 1 & ~0;
        byteMask = Long.reverse(-72057594037927936L);
        byteShift = 131072 >>> 78 | 131072 << -78 & ~0;
        // Both caches hold 3 slots, covering the indices 0 to 2 used by the resolve methods.
        decryptedCacheSize = 768 >>> 8 | 768 << ~8 + 1;
        encryptedCacheSize = 1536 >>> 9 | 1536 << -9;
        decryptedStrings = new String[decryptedCacheSize];
        encryptedStrings = new String[encryptedCacheSize];
        // Must come after the array allocations above, since it writes into encryptedStrings.
        SignedTokenVerifier.initEncryptedStrings();
    }

    // Decrypts the string at the given index once and caches it; found by name from the bootstrap method
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key passes through two XORs before use; initEncryptedStrings derives its DES key
        // with the same second XOR constant.
        key ^= 0x6bL;
        long l = key ^ 0xABF7ECD9FA9783D8L;
        // Decryption runs only on the first request per index; later calls return the cached
        // string.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (30 + 38), 69, (byte) (41 + 42),
                        (byte) (17 + 30), (byte) (50 + 17), (byte) (46 + 20), (byte) (14 + 53), (byte) (26 + 21),
                        (byte) (77 + 3), (byte) (61 + 14), (byte) (41 + 26), (byte) (7 + 76), (byte) (14 + 39),
                        (byte) (75 + 5), (byte) (84 + 13), (byte) (94 + 6), (byte) (37 + 63), (byte) (97 + 8), 110,
                        (byte) (52 + 51)}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                // Failing to obtain the cipher or key factory is turned into an unchecked
                // exception, so linking the call site fails.
                throw new RuntimeException(StringDecoder7.B("\u0194\u01a1\u01a0\u0163\u01a3\u019f\u019a\u01a3\u01ae\u019d\u016a\u01a8\u01ac\u01a5\u01a8\u01ae\u0170\u04eb\u0500\u0506\u0503\u04fb\u04f9\u0501\u04e4\u0506\u0513\u0504\u050e\u0514\u04e3\u04e3", (byte) 89, 66));
            }
            // Splits l into 8 key bytes, most significant first: byte n is (l << 8n) >>> 56.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (l >>> 56);
            int n = 1;
            while (n < 8) {
                keyBytes[n] = (byte) (l << n * 8 >>> 56);
                ++n;
            }
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded before decryption, and the plaintext is read as
            // UTF-8.
            SignedTokenVerifier.decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static void initEncryptedStrings() {
        try {
            // cipherKey keeps the starting value; the DES key comes from it XOR the same constant
            // a uses.
            long l = cipherKey = -4209819857045443053L;
            long l2 = l ^ 0xABF7ECD9FA9783D8L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (47 + 21), (byte) (52 + 17),
                    (byte) (53 + 30), (byte) (43 + 4), 67, (byte) (39 + 27), (byte) (53 + 14), (byte) (4 + 43),
                    (byte) (79 + 1), (byte) (6 + 69), (byte) (2 + 65), (byte) (50 + 33), (byte) (4 + 49),
                    (byte) (74 + 6), (byte) (73 + 24), (byte) (84 + 16), (byte) (64 + 36), 105, (byte) (17 + 93),
                    (byte) (3 + 100)}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (l2 >>> 56);
            int n = 1;
            while (n < 8) {
                keyBytes[n] = (byte) (l2 << n * 8 >>> 56);
                ++n;
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0: {
                        // Fills the three slots that the resolve methods read through a.
                        SignedTokenVerifier.encryptedStrings[0] = StringDecoder7.C("\u054d\u0526\u0542\u054f\u0559\u0562\u054a\u054e\u0544\u054b\u0555\u0577\u0557\u0548\u0557\u056e\u0552\u0570\u0579\u056e\u0574\u0549\u0546\u0547", (byte) 106, 67);
                        SignedTokenVerifier.encryptedStrings[1] = StringDecoder7.E("\u0580\u0559\u0575\u0582\u058c\u0595\u057d\u0581\u0577\u057e\u0588\u05aa\u058a\u057b\u058a\u05a1\u0585\u05a3\u05ac\u05a1\u05a7\u057c\u0579\u057a", (byte) 106, 69);
                        SignedTokenVerifier.encryptedStrings[2] = StringDecoder7.C("\u055b\u053f\u0542\u0542\u0528\u055b\u0543\u0572\u053f\u0574\u0573\u0555\u0538\u0549\u0550\u0555\u055b\u0568\u056f\u0553\u0553\u057f\u0546\u0547", (byte) 106, 67);
                        break;
                    }
                    case 1: {
                        SignedTokenVerifier.encryptedStrings[0] = StringDecoder7.A("\u01ad\u0186\u01a2\u01af\u01b9\u01c2\u01aa\u01ae\u01a4\u01ab\u01b5\u0197\u0195\u01d1\u01a2\u01db\u01b7\u01d2\u01af\u01b6\u01df\u01b9\u01a6\u01a7", (byte) 106, 65);
                        SignedTokenVerifier.encryptedStrings[1] = StringDecoder7.F("\u0580\u0559\u0575\u0582\u058c\u0595\u057d\u0581\u0577\u057e\u0586\u059e\u057b\u0578\u0598\u0566\u05ac\u0586\u0586\u0583\u05ac\u05b2\u0579\u057a", (byte) 106, 70);
                        SignedTokenVerifier.encryptedStrings[2] = StringDecoder7.F("\u058e\u0572\u0575\u0575\u055b\u058e\u0576\u05a5\u0572\u05a7\u05a6\u0599\u058c\u057a\u0581\u0589\u057b\u05a2\u0570\u05a0\u058a\u056c\u057d\u0574\u058e\u0592\u0570\u058d\u05ba\u05b0\u05ad\u059c", (byte) 106, 70);
                        break;
                    }
                    case 2: {
                        SignedTokenVerifier.encryptedStrings[0] = StringDecoder7.F("\u058b\u056e\u0557\u055e\u0591\u0578\u0585\u0592\u0573\u0563\u05a7\u056e", (byte) 106, 70);
                        break;
                    }
                    case 4: {
                        SignedTokenVerifier.encryptedStrings[0] = StringDecoder7.F("\u058f\u0598\u0597\u057d\u055f\u059d\u059b\u057a\u0579\u0594\u0596\u058b\u056b\u05a9\u0595\u0584\u059e\u057a\u05a1\u057c\u05b4\u057c\u0579\u057a", (byte) 106, 70);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        } catch (Throwable throwable) {
            // Rethrows the original throwable without wrapping, even if it is checked.
            throw SignedTokenVerifier.rethrowUnchecked(throwable);
        }
    }

    // Bootstrap for the string call sites; found by name from bootstrapHandle
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        try {
            // Looks up a static method of this class by the one-byte name, with a type read from a
            // descriptor string. asType adapts it to the requested methodType, which site then
            // compares exactly. The name argument appears only in the error message below.
            return new MutableCallSite(lookup.findStatic(SignedTokenVerifier.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("\u0506\u0528\u052a\u050a\u052e\u054d\u0545\u055b\u0547\u0516\u0554\u054a\u0558\u0552\u051b\u0540\u0562\u0561\u0559\u055f\u0559\u052e", (byte) 99, 68), SignedTokenVerifier.class.getClassLoader())).asType(methodType));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.B("\u01a8\u01b5\u01b4\u0177\u01b7\u01b3\u01ae\u01b7\u01c2\u01b1\u017e\u01bc\u01c0\u01b9\u01bc\u01c2\u0184\u04ff\u0514\u051a\u0517\u050f\u050d\u0515\u04f8\u051a\u0527\u0518\u0522\u0528\u04f7\u04f7\u019f", (byte) 99, 66) + name + StringDecoder7.A("\u017f", (byte) 99, 65) + methodType.toString(), exception);
        }
    }

    /**
     * Declared to return RuntimeException so callers can write throw; it never returns, because
     * the cast-and-throw passes the original throwable through unchanged.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String resolveFirst(int index, long key) {
        // Slot 0 holds this method's call site once linked. A stored failure is rethrown by get on
        // every later call.
        LinkageCell linked = LinkageCell.cells.get(0);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(0, LinkageCell.site(SignedTokenVerifier.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", SignedTokenVerifier.stringIntLongType()), null);
            } catch (LinkageError linkageError) {
                linked = LinkageCell.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the target type to be exactly (int, long) String, which the cast
            // and the primitive arguments supply and the asType in c guarantees.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the handle to c, so all three resolve methods share one lookup.
        LinkageCell linked = LinkageCell.cells.get(1);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(1, MethodHandles.lookup().findStatic(SignedTokenVerifier.class, "c", SignedTokenVerifier.bootstrapType()), null);
            } catch (ReflectiveOperationException exception) {
                // A reflective failure is turned into the matching LinkageError before caching, so
                // get can throw it unchecked.
                linked = LinkageCell.keep(1, null, LinkageCell.failure(exception));
            } catch (LinkageError linkageError) {
                linked = LinkageCell.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringIntLongType() {
        Class<?>[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    private static String resolveSecond(int index, long key) {
        // Same linking as resolveFirst, but cached in slot 2.
        LinkageCell linked = LinkageCell.cells.get(2);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(2, LinkageCell.site(SignedTokenVerifier.bootstrapHandle(), MethodHandles.lookup(), "\u3e83", SignedTokenVerifier.stringIntLongType()), null);
            } catch (LinkageError linkageError) {
                linked = LinkageCell.keep(2, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    private static String resolveThird(int index, long key) {
        // Same linking as resolveFirst, but cached in slot 3.
        LinkageCell linked = LinkageCell.cells.get(3);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(3, LinkageCell.site(SignedTokenVerifier.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", SignedTokenVerifier.stringIntLongType()), null);
            } catch (LinkageError linkageError) {
                linked = LinkageCell.keep(3, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * A cache slot that holds either a linked value or the LinkageError from trying to link it.
     */
    private static final class LinkageCell {
        /**
         * Slots: 0, 2 and 3 hold the call sites of the three resolve methods; 1 holds the
         * bootstrap handle.
         */
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCell keep(int cell, Object value, LinkageError error) {
            // Only the first value stored in a slot sticks. A thread that loses the race gets the
            // winner's cell from the read that follows, so every caller shares one result.
            cells.compareAndSet(cell, null, new LinkageCell(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object ... arguments) {
            try {
                // The arguments are lookup, name and type, so arguments[2] is the MethodType that
                // the result's target must match exactly.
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

        static Object constant(MethodHandle bootstrap, Object ... arguments) {
            try {
                // Rejects a bootstrap whose first parameter is not a Lookup or that takes fewer
                // than two parameters.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Passing the result through identity on the class in arguments[2] casts it to
                // that type, and a mismatch is wrapped as BootstrapMethodError.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A cause that is already a LinkageError is returned as is. Otherwise the exception
            // type picks the error: IllegalAccess, NoSuchMethod or NoSuchField, with
            // IncompatibleClassChangeError as the default.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(thrown.getMessage());
            }
            // The cause becomes the original cause when there is one, else the exception itself.
            linkageError.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
