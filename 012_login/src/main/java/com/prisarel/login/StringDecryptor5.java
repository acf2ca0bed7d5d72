/*
 * Builds and checks salted digest tokens from a raw value, taking its separators, markers and the
 * first argument of each hashDigest call from a sixteen-slot table of Base64 ciphertexts that are
 * DES-decrypted on first use and cached. The static block computes slot indices and key halves
 * from shifted and bit-reversed constants, sizes both tables, fills the ciphertexts and only then
 * resolves slot 15, so that order must hold. Public methods fetch slots through the linkedString
 * methods, each of which links one MutableCallSite via bootstrap and stores it in its own
 * LinkageCell slot. hashDigest is inherited from DigestUtil.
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

/**
 * All state is static; most int fields end up as slot indices or masks that select a slot, and
 * most long fields as halves of the key handed to a with that slot.
 */
public final class StringDecryptor5 extends DigestUtil {
    private static long seedA;
    private static int maskA;
    private static int extendedPartCount;
    private static long expectedPrefix;
    private static int zeroIndex;
    private static int valueIndex;
    private static int offsetA;
    private static int firstIndex;
    private static long seedB;
    private static long seedC;
    private static long seedD;
    private static long keyOffset;
    private static int failResult;
    private static long seedE;
    private static long keyMixH;
    private static long keyMixF;
    private static long keyMixE;
    private static int basePartCount;
    private static long seedF;
    private static int indexTwo;
    private static int saltIndex;
    private static int siteIndex;
    private static long keyMixB;
    private static long keyMixC;
    private static long keyMixA;
    private static int maskH;
    private static int maskG;
    private static int tokenIndex;
    private static int saltIndexOne;
    private static long seedG;
    private static int passResult;
    /**
     * keyMixI and keyMixJ are set by their own initializers before the static block runs; their
     * XOR equals seedJ ^ seedB and the other seed pairs, since every pair reverses the same two
     * constants.
     */
    private static long keyMixI = Long.reverse(-6828381949734839634L);
    private static long keyMixG;
    private static long cipherKey2;
    private static long seedH;
    private static int allBits;
    private static int maskJ;
    private static int cacheLength;
    private static int maskC;
    private static int allOnes;
    /**
     * Base64 ciphertext per slot, allocated with keyCount (16) entries and filled by
     * initEncryptedStrings before any slot is read.
     */
    private static String[] encryptedStrings8;
    private static int maskE;
    /**
     * Evaluates to 0, since zero shifted either way stays zero, so verifyToken's first split uses
     * slot 0.
     */
    private static int zeroOffset = 0 >>> 118 | 0 << ~118 + 1;
    private static int nonceIndex;
    private static int maskD;
    private static long keyMixD;
    private static int keyCount;
    private static long seedI;
    private static long keyMixJ = Long.reverse(2449958197289549824L);
    private static int cipherSeed;
    private static int maskB;
    /**
     * Plaintext per slot, null until a decrypts that slot; its length cacheLength is also 16,
     * matching encryptedStrings8.
     */
    private static String[] decryptedCache3;
    private static int signMask;
    private static int maskK;
    private static int lowBitsMask;
    private static long seedJ;
    private static int tripleLength;
    private static int offsetB;
    private static int maskI;
    /**
     * Plaintext of slot 15, assigned once at the end of the static block.
     */
    private static final String lookupName;
    private static int maskF;

    // Bootstrap for the call sites: binds them to the static method named "a".
    private static Object bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType methodType) {
        try {
            // The target's descriptor comes from StringDecoder7.A and is resolved with this
            // class's loader; asType adapts the handle to the requested type, which
            // LinkageCell.site then checks against siteType.
            return new MutableCallSite(lookup.findStatic(StringDecryptor5.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 104, 65), StringDecryptor5.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            // Any lookup or descriptor failure becomes an unchecked exception whose message ends
            // with the requested name and type, so the failing site can be told apart.
            throw new RuntimeException(StringDecoder7.B("", (byte) 104, 66) + name + StringDecoder7.C("", (byte) 104, 67) + methodType.toString(), e);
        }
    }

    /**
     * The salt is whatever StringCipher.decryptWith returns for CharPool.seedC and cipherSeed,
     * which the static block sets to 24, so the salt does not depend on raw.
     */
    public static String decorate(final String raw) {
        return buildToken(raw, StringCipher.decryptWith(CharPool.seedC, StringDecryptor5.cipherSeed));
    }

    /**
     * Splits token on the slot-0 string, which String.split treats as a regular expression, and
     * accepts only 3 or 4 parts. parts[1] must match slot 1 ignoring case; seed is hashDigest of
     * raw under slot 2, and parts[2] is the digest compared against a value built from seed.
     */
    public static boolean verifyToken(final String raw, final String token) {
        final String[] parts = token.split(linkedString1(StringDecryptor5.zeroOffset, keyMixI ^ keyMixJ));
        // basePartCount is 3 and extendedPartCount 4: Integer.reverse moves bit 29 of 536870912 to
        // bit 2.
        if (parts.length != StringDecryptor5.basePartCount && parts.length != StringDecryptor5.extendedPartCount) {
            // failResult is Integer.reverse(0), that is 0, so a wrong part count returns false.
            return StringDecryptor5.failResult != 0;
        }
        // tokenIndex is 1: 2048 is 1<<11, shifted right by 43 mod 32, that is 11 places, gives 1,
        // and the left-shifted half overflows to 0. parts[0] is the text before the first
        // separator match.
        final String version = parts[StringDecryptor5.tokenIndex];
        if (!version.equalsIgnoreCase(linkedString2(StringDecryptor5.signMask & StringDecryptor5.allBits, StringDecryptor5.expectedPrefix))) {
            // passResult is also 0, so a version mismatch returns false rather than throwing.
            return StringDecryptor5.passResult != 0;
        }
        // saltIndexOne is Integer.reverse(1<<30), that is 2, so slot 2 is the first hashDigest
        // argument applied to raw.
        final String seed = hashDigest(linkedString3(StringDecryptor5.saltIndexOne, seedJ ^ seedB), raw);
        // valueIndex is 2: 1<<27 shifted right by 186 mod 32, that is 26 places, leaves 1<<1.
        final String digest = parts[StringDecryptor5.valueIndex];
        switch (parts.length) {
            case 4: {
                // saltIndex is 3, from 6144 (3<<11) shifted right 11 places; indexTwo is 8, since
                // 2 shifted left by -30 mod 32, that is 2 places, gives 8, so this form hashes
                // seed plus salt under slot 8.
                final String salt = parts[StringDecryptor5.saltIndex];
                return digest.equals(hashDigest(linkedString9(StringDecryptor5.indexTwo, keyMixD), seed + salt));
            }
            case 3: {
                // The 3-part form is split again, on slot 3 (lowBitsMask is Integer.reverse of the
                // top two bits, 3, and allOnes is -1); tripleLength is 2 and nonceIndex 1, so
                // exactly two pieces make the salt the text after the slot-3 match.
                final String[] secondParts = token.split(linkedString4(StringDecryptor5.lowBitsMask & StringDecryptor5.allOnes, StringDecryptor5.keyOffset));
                if (secondParts.length == StringDecryptor5.tripleLength) {
                    final String salt = secondParts[StringDecryptor5.nonceIndex];
                    // Rebuilds the expected digest as hashDigest under slot 4 of seed plus salt,
                    // then slot 5, then the salt, and compares it with parts[2]; maskA & maskB is
                    // 5.
                    return digest.equals(hashDigest(linkedString5(StringDecryptor5.offsetA, StringDecryptor5.keyMixA), seed + salt) + linkedString6(StringDecryptor5.maskA & StringDecryptor5.maskB, StringDecryptor5.keyMixB) + salt);
                }
                if (secondParts.length > 0) {
                    // Any other non-empty split compares its first piece (firstIndex 0) with slot
                    // 6, version, slot 7 and seed; zeroIndex is 384 shifted right by 6, that is 6,
                    // and maskD is Integer.reverse(0xE0000000), that is 7.
                    return secondParts[StringDecryptor5.firstIndex].equals(linkedString7(StringDecryptor5.zeroIndex & StringDecryptor5.maskC, StringDecryptor5.keyMixC) + version + linkedString8(StringDecryptor5.maskD, seedA ^ seedG) + seed);
                }
                // Reached when the second split yields no pieces; String.split drops trailing
                // empty strings, so this needs a token made only of slot-3 matches. The digest
                // must then equal seed itself.
                return digest.equals(seed);
            }
            default: {
                // The message is slot 9 followed by the part count; maskE is
                // Integer.reverse(0x90000000), that is 9.
                throw new IllegalArgumentException(linkedString10(StringDecryptor5.maskE, seedD ^ seedF) + parts.length);
            }
        }
    }

    public static String buildToken(final String input, final String salt) {
        // Result is slot 10, then hashDigest under slot 11 of (hashDigest under slot 12 of input,
        // plus salt), then slot 13, then the salt; e.g. maskJ is Integer.reverse(0x30000000), that
        // is 12. A null salt is appended as the text null by string concatenation.
        return linkedString11(StringDecryptor5.maskF & StringDecryptor5.maskG, StringDecryptor5.keyMixE) + hashDigest(linkedString12(StringDecryptor5.maskH & StringDecryptor5.maskI, StringDecryptor5.keyMixF), hashDigest(linkedString13(StringDecryptor5.maskJ, StringDecryptor5.keyMixG), input) + salt) + linkedString14(StringDecryptor5.maskK, seedH ^ seedC) + salt;
    }

    public static String encodeValue(final String input) {
        // offsetB is 14: 28 shifted right by 225 mod 32, that is 1 place, gives 14, while 28
        // shifted left 31 places drops to 0.
        return hashDigest(linkedString15(StringDecryptor5.offsetB, StringDecryptor5.keyMixH), input);
    }

    /**
     * Returns one slot's plaintext, decrypting and caching it on first request; index must lie in
     * 0 to 15 or the array access throws. The key is XORed with 0x44 and a fixed mask to give the
     * 64-bit DES key material, and later calls for a cached slot ignore the key.
     */
    private static String a(final int index, final long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        final long effectiveKey = key ^ 0x44L ^ 0xf3dbaa8fc3f6f9a1L;
        if (StringDecryptor5.decryptedCache3[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Checked lookup failures for the cipher or key factory become an unchecked
                // RuntimeException with a message from StringDecoder7.
                throw new RuntimeException(StringDecoder7.D("", (byte) 119, 68));
            }
            // Big-endian split of effectiveKey: byte i is (effectiveKey << 8i) >>> 56, so for i 1
            // the left shift drops the top byte and the unsigned shift keeps what was the second
            // byte.
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (effectiveKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (effectiveKey << i * 8 >>> 56);
            }
            // DESKeySpec reads the first 8 bytes, and the factory turns them into the SecretKey.
            final DESKeySpec keySpec = new DESKeySpec(keyBytes);
            final SecretKey secretKey = factory.generateSecret(keySpec);
            final byte[] ivBytes = new byte[8];
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes.
            cipher.init(2, secretKey, new IvParameterSpec(ivBytes));
            // A wrong key or damaged ciphertext surfaces as the declared BadPaddingException or
            // IllegalBlockSizeException, and the slot stays null.
            final byte[] decoded = Base64.getDecoder().decode(StringDecryptor5.encryptedStrings8[index]);
            StringDecryptor5.decryptedCache3[index] = new String(cipher.doFinal(decoded), StandardCharsets.UTF_8);
        }
        return StringDecryptor5.decryptedCache3[index];
    }

    /**
     * Sets cipherKey2 and prepares a DES key and cipher the same way a does, then fills the
     * ciphertext slots from StringDecoder7. Any Throwable, checked or not, leaves through rethrow
     * as it is, which aborts class initialization.
     */
    private static void initEncryptedStrings() {
        StringDecryptor5.cipherKey2 = 8455995254442376325L;
        final long effectiveKey = StringDecryptor5.cipherKey2 ^ 0xf3dbaa8fc3f6f9a1L;
        try {
            final Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (effectiveKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (effectiveKey << i * 8 >>> 56);
            }
            final DESKeySpec keySpec = new DESKeySpec(keyBytes);
            final SecretKey secretKey = factory.generateSecret(keySpec);
            final byte[] ivBytes = new byte[8];
            cipher.init(2, secretKey, new IvParameterSpec(ivBytes));
            final int count = 1;
            // count is 1, so the loop body runs once with i 0, and case 0 fills all sixteen slots.
            for (int i = 0; i < count; ++i) {
                switch (i) {
                    case 0: {
                        StringDecryptor5.encryptedStrings8[0] = StringDecoder7.D("", (byte) 61, 68);
                        StringDecryptor5.encryptedStrings8[1] = StringDecoder7.E("", (byte) 61, 69);
                        StringDecryptor5.encryptedStrings8[2] = StringDecoder7.E("", (byte) 61, 69);
                        StringDecryptor5.encryptedStrings8[3] = StringDecoder7.D("", (byte) 61, 68);
                        StringDecryptor5.encryptedStrings8[4] = StringDecoder7.E("", (byte) 61, 69);
                        StringDecryptor5.encryptedStrings8[5] = StringDecoder7.D("", (byte) 61, 68);
                        StringDecryptor5.encryptedStrings8[6] = StringDecoder7.B("", (byte) 61, 66);
                        StringDecryptor5.encryptedStrings8[7] = StringDecoder7.C("", (byte) 61, 67);
                        StringDecryptor5.encryptedStrings8[8] = StringDecoder7.E("", (byte) 61, 69);
                        StringDecryptor5.encryptedStrings8[9] = StringDecoder7.C("", (byte) 61, 67);
                        StringDecryptor5.encryptedStrings8[10] = StringDecoder7.E("", (byte) 61, 69);
                        StringDecryptor5.encryptedStrings8[11] = StringDecoder7.E("", (byte) 61, 69);
                        StringDecryptor5.encryptedStrings8[12] = StringDecoder7.F("", (byte) 61, 70);
                        StringDecryptor5.encryptedStrings8[13] = StringDecoder7.A("", (byte) 61, 65);
                        StringDecryptor5.encryptedStrings8[14] = StringDecoder7.F("", (byte) 61, 70);
                        StringDecryptor5.encryptedStrings8[15] = StringDecoder7.E("", (byte) 61, 69);
                        break;
                    }
                    case 1: {
                        StringDecryptor5.encryptedStrings8[0] = StringDecoder7.B("", (byte) 61, 66);
                        StringDecryptor5.encryptedStrings8[1] = StringDecoder7.F("", (byte) 61, 70);
                        StringDecryptor5.encryptedStrings8[2] = StringDecoder7.E("", (byte) 61, 69);
                        StringDecryptor5.encryptedStrings8[3] = StringDecoder7.E("", (byte) 61, 69);
                        StringDecryptor5.encryptedStrings8[4] = StringDecoder7.D("", (byte) 61, 68);
                        StringDecryptor5.encryptedStrings8[5] = StringDecoder7.D("", (byte) 61, 68);
                        StringDecryptor5.encryptedStrings8[6] = StringDecoder7.B("", (byte) 61, 66);
                        StringDecryptor5.encryptedStrings8[7] = StringDecoder7.E("", (byte) 61, 69);
                        StringDecryptor5.encryptedStrings8[8] = StringDecoder7.D("", (byte) 61, 68);
                        StringDecryptor5.encryptedStrings8[9] = StringDecoder7.A("", (byte) 61, 65);
                        StringDecryptor5.encryptedStrings8[10] = StringDecoder7.A("", (byte) 61, 65);
                        StringDecryptor5.encryptedStrings8[11] = StringDecoder7.E("", (byte) 61, 69);
                        StringDecryptor5.encryptedStrings8[12] = StringDecoder7.A("", (byte) 61, 65);
                        StringDecryptor5.encryptedStrings8[13] = StringDecoder7.B("", (byte) 61, 66);
                        StringDecryptor5.encryptedStrings8[14] = StringDecoder7.E("", (byte) 61, 69);
                        StringDecryptor5.encryptedStrings8[15] = StringDecoder7.C("", (byte) 61, 67);
                        break;
                    }
                    case 2: {
                        StringDecryptor5.encryptedStrings8[0] = StringDecoder7.B("", (byte) 61, 66);
                        break;
                    }
                    case 4: {
                        StringDecryptor5.encryptedStrings8[0] = StringDecoder7.C("", (byte) 61, 67);
                        break;
                    }
                }
            }
        } catch (Throwable t) {
            // throw rethrow(t) tells the compiler this path ends, while rethrow itself throws t
            // unchanged.
            throw rethrow(t);
        }
    }

    /**
     * The unchecked cast to the type variable lets a checked Throwable leave without a throws
     * clause; T is inferred as RuntimeException at the call and the cast is erased, so t is thrown
     * unwrapped and no value is ever returned.
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T) t;
    }

    // Each linkedString method lazily links its own call site once and then invokes it.
    private static String linkedString0(final int index, final long key) {
        // Cell 0 belongs to this method, cell 1 to bootstrapHandle, and cells 2 to 16 to
        // linkedString1 to linkedString15, so another such method needs its own cell and a larger
        // array.
        LinkageCell linked = LinkageCell.cells.get(0);
        if (linked == null) {
            try {
                // The bootstrap receives this class's lookup, a name and siteType; keep stores via
                // compareAndSet, so threads linking at once all continue with the first stored
                // cell.
                linked = LinkageCell.keep(0, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                // A linkage failure is stored as well, and get rethrows it on this and every later
                // call, so a failed site is never retried.
                linked = LinkageCell.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) to String shape, which site verified while
            // linking; exceptions from the target leave through pass unwrapped.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Finds a static method of this class with the bootstrap shape once and keeps it in cell
        // 1.
        LinkageCell linked = LinkageCell.cells.get(1);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(1, MethodHandles.lookup().findStatic(StringDecryptor5.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // A reflective failure is first mapped to the matching LinkageError by failure, so
                // every linkedString caller sees an Error.
                linked = LinkageCell.keep(1, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCell.keep(1, null, error);
            }
        }
        // If the lookup failed, get throws the stored error, so every site that still needs
        // linking fails the same way.
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Bootstrap shape: caller lookup, name and requested type in, call site out as Object.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        // Each linked call takes a slot index and a key and returns a string, the same parameters
        // a declares.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String linkedString1(final int index, final long key) {
        // Cell 2; verifyToken reaches it with slot 0, the string both splits start from.
        LinkageCell linked = LinkageCell.cells.get(2);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(2, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String linkedString2(final int index, final long key) {
        // Cell 3; used with slot 1 for the version check.
        LinkageCell linked = LinkageCell.cells.get(3);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(3, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String linkedString3(final int index, final long key) {
        // Cell 4; used with slot 2, the hashDigest argument applied to raw.
        LinkageCell linked = LinkageCell.cells.get(4);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(4, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String linkedString4(final int index, final long key) {
        // Cell 5; used with slot 3 for the second split of 3-part tokens.
        LinkageCell linked = LinkageCell.cells.get(5);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(5, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String linkedString5(final int index, final long key) {
        // Cell 6; slot 4, the hashDigest argument for seed plus salt in the two-piece case.
        LinkageCell linked = LinkageCell.cells.get(6);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(6, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String linkedString6(final int index, final long key) {
        // Cell 7; slot 5, placed between digest and salt in the two-piece case.
        LinkageCell linked = LinkageCell.cells.get(7);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(7, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String linkedString7(final int index, final long key) {
        // Cell 8; slot 6, the start of the first-piece comparison.
        LinkageCell linked = LinkageCell.cells.get(8);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(8, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String linkedString8(final int index, final long key) {
        // Cell 9; slot 7, placed between version and seed in that comparison.
        LinkageCell linked = LinkageCell.cells.get(9);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(9, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String linkedString9(final int index, final long key) {
        // Cell 10; slot 8, the hashDigest argument for 4-part tokens.
        LinkageCell linked = LinkageCell.cells.get(10);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(10, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String linkedString10(final int index, final long key) {
        // Cell 11; slot 9, the start of the part-count error message.
        LinkageCell linked = LinkageCell.cells.get(11);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(11, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String linkedString11(final int index, final long key) {
        // Cell 12; slot 10, the start of every buildToken result.
        LinkageCell linked = LinkageCell.cells.get(12);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(12, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String linkedString12(final int index, final long key) {
        // Cell 13; slot 11, the outer hashDigest argument in buildToken.
        LinkageCell linked = LinkageCell.cells.get(13);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(13, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String linkedString13(final int index, final long key) {
        // Cell 14; slot 12, the inner hashDigest argument in buildToken.
        LinkageCell linked = LinkageCell.cells.get(14);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(14, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String linkedString14(final int index, final long key) {
        // Cell 15; slot 13, placed before the salt in buildToken.
        LinkageCell linked = LinkageCell.cells.get(15);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(15, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String linkedString15(final int index, final long key) {
        // Cell 16; slot 14, the hashDigest argument in encodeValue.
        LinkageCell linked = LinkageCell.cells.get(16);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(16, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    static {
        // 3<<16 shifted right by 48 mod 32, that is 16 places, gives 3; & ~0 keeps every bit.
        StringDecryptor5.basePartCount = (196608 >>> 48 | 196608 << -48) & ~0;
        StringDecryptor5.extendedPartCount = Integer.reverse(536870912);
        StringDecryptor5.failResult = Integer.reverse(0);
        StringDecryptor5.tokenIndex = (2048 >>> 43 | 2048 << -43) & ~0;
        StringDecryptor5.signMask = Integer.reverse(Integer.MIN_VALUE);
        StringDecryptor5.allBits = (-1 >>> 81 | -1 << -81) & ~0;
        // expectedPrefix, keyOffset and keyMixA to keyMixH all reverse the same constant, so every
        // single-field key passed to a is equal; the XORed seed pairs all give one other key.
        StringDecryptor5.expectedPrefix = Long.reverse(-8990109770872677714L);
        StringDecryptor5.passResult = Integer.reverse(0);
        StringDecryptor5.saltIndexOne = Integer.reverse(1073741824);
        seedJ = Long.reverse(-6828381949734839634L);
        seedB = Long.reverse(2449958197289549824L);
        StringDecryptor5.valueIndex = 134217728 >>> 186 | 134217728 << ~186 + 1;
        StringDecryptor5.lowBitsMask = Integer.reverse(-1073741824);
        StringDecryptor5.allOnes = Integer.reverse(-1);
        StringDecryptor5.keyOffset = Long.reverse(-8990109770872677714L);
        StringDecryptor5.tripleLength = 67108864 >>> 57 | 67108864 << -57;
        StringDecryptor5.nonceIndex = 2097152 >>> 149 | 2097152 << -149;
        StringDecryptor5.offsetA = (65536 >>> 142 | 65536 << ~142 + 1);
        StringDecryptor5.keyMixA = Long.reverse(-8990109770872677714L);
        StringDecryptor5.maskA = Integer.reverse(-1610612736);
        StringDecryptor5.maskB = Integer.reverse(-1);
        StringDecryptor5.keyMixB = Long.reverse(-8990109770872677714L);
        StringDecryptor5.firstIndex = Integer.reverse(0);
        StringDecryptor5.zeroIndex = (384 >>> 166 | 384 << ~166 + 1);
        StringDecryptor5.maskC = -1 >>> 111 | -1 << -111;
        StringDecryptor5.keyMixC = Long.reverse(-8990109770872677714L);
        StringDecryptor5.maskD = Integer.reverse(-536870912);
        StringDecryptor5.seedA = Long.reverse(-6828381949734839634L);
        StringDecryptor5.seedG = Long.reverse(2449958197289549824L);
        StringDecryptor5.saltIndex = 6144 >>> 11 | 6144 << -11;
        StringDecryptor5.indexTwo = (2 >>> 30 | 2 << ~30 + 1);
        StringDecryptor5.keyMixD = Long.reverse(-8990109770872677714L);
        StringDecryptor5.maskE = Integer.reverse(-1879048192);
        StringDecryptor5.seedD = Long.reverse(-6828381949734839634L);
        StringDecryptor5.seedF = Long.reverse(2449958197289549824L);
        // cipherSeed is 24: 3<<24 shifted right by 181 mod 32, that is 21 places, and the
        // left-shifted half overflows to 0.
        StringDecryptor5.cipherSeed = 50331648 >>> 181 | 50331648 << -181;
        StringDecryptor5.maskF = Integer.reverse(1342177280);
        StringDecryptor5.maskG = Integer.reverse(-1);
        StringDecryptor5.keyMixE = Long.reverse(-8990109770872677714L);
        StringDecryptor5.maskH = Integer.reverse(-805306368);
        StringDecryptor5.maskI = Integer.reverse(-1);
        StringDecryptor5.keyMixF = Long.reverse(-8990109770872677714L);
        StringDecryptor5.maskJ = Integer.reverse(805306368);
        StringDecryptor5.keyMixG = Long.reverse(-8990109770872677714L);
        StringDecryptor5.maskK = Integer.reverse(-1342177280);
        StringDecryptor5.seedH = Long.reverse(-6828381949734839634L);
        StringDecryptor5.seedC = Long.reverse(2449958197289549824L);
        StringDecryptor5.offsetB = 28 >>> 225 | 28 << ~225 + 1;
        StringDecryptor5.keyMixH = Long.reverse(-8990109770872677714L);
        // cacheLength and keyCount both come to 16 (1<<24 right by 20, 1<<10 right by 6), one
        // entry per slot 0 to 15.
        StringDecryptor5.cacheLength = 16777216 >>> 180 | 16777216 << -180;
        StringDecryptor5.keyCount = (1024 >>> 230 | 1024 << -230);
        // siteIndex is 15: 15<<9 shifted right by 137 mod 32, that is 9 places.
        StringDecryptor5.siteIndex = (7680 >>> 137 | 7680 << ~137 + 1);
        StringDecryptor5.seedI = Long.reverse(-6828381949734839634L);
        StringDecryptor5.seedE = Long.reverse(2449958197289549824L);
        // Both arrays must exist before initEncryptedStrings writes into them and before
        // linkedString0 reaches a, which indexes both.
        StringDecryptor5.decryptedCache3 = new String[StringDecryptor5.cacheLength];
        StringDecryptor5.encryptedStrings8 = new String[StringDecryptor5.keyCount];
        initEncryptedStrings();
        // Resolving slot 15 last runs the full link and decrypt path once during class setup, so a
        // linking or key problem fails class initialization rather than the first token check.
        lookupName = linkedString0(StringDecryptor5.siteIndex, StringDecryptor5.seedI ^ StringDecryptor5.seedE);
    }

    /**
     * Either a linked value or the LinkageError raised while linking it; cells are shared through
     * a 17-slot array and never replaced once stored.
     */
    private static final class LinkageCell {
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<LinkageCell>(17);
        final Object value;
        final LinkageError error;

        LinkageCell(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCell keep(final int index, final Object value, final LinkageError error) {
            // compareAndSet writes only into an empty slot, and the re-read returns whichever cell
            // won, so concurrent linkers agree on one result.
            cells.compareAndSet(index, null, new LinkageCell(value, error));
            return cells.get(index);
        }

        Object get() {
            // The same stored error object is thrown on every call instead of returning a value.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(final MethodHandle bootstrap, final Object... args) {
            try {
                // args must be lookup, name and type in that order, since args[2] is compared with
                // the target's type; a non-CallSite result or a type mismatch is wrapped as
                // BootstrapMethodError by the catch below, while Errors pass as they are.
                final Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(final MethodHandle bootstrap, final Object... args) {
            try {
                // Requires at least two parameters with a Lookup first, then passes the bootstrap
                // result through an identity handle for the class in args[2], which converts it to
                // that type or fails; non-Error failures become BootstrapMethodError.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(final ReflectiveOperationException e) {
            // An existing LinkageError cause is returned as is; otherwise IllegalAccessException,
            // NoSuchMethodException and NoSuchFieldException map to their Error counterparts, and
            // anything else to IncompatibleClassChangeError.
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError wrapped = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                wrapped = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                wrapped = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                wrapped = new NoSuchFieldError(e.getMessage());
            }
            // The new error's cause is the reflective exception's own cause if it has one, else
            // that exception itself.
            wrapped.initCause((e.getCause() == null) ? e : e.getCause());
            return wrapped;
        }

        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            // Same unchecked throw as rethrow, so a target's exception leaves the linkedString
            // method unwrapped.
            throw (T) t;
        }
    }
}
