/*
 * Checks and builds per-user login tokens whose separators, markers and digest labels are held as
 * encrypted strings rather than literals. verify splits a token into three or four parts, checks
 * the marker part, and recomputes digests of the username through the inherited digest method.
 * buildToken and buildFor assemble a token from a salted double digest of the username. Each
 * string comes from a decodeSite method: on first use it links a MutableCallSite whose target
 * decrypts one entry of encryptedStrings and caches the plaintext in decodedStrings. The static
 * initializer runs initStrings before any decoding, and every field it depends on is declared
 * above it so that field is already set.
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

public final class LoginTokenCipher extends StringCrypto {

    /**
     * Returns false when the part count or the marker does not match, and otherwise compares the
     * token against recomputed digests. A null token throws NullPointerException at split.
     */
    public static boolean verify(String username, String versionedToken) {
        // intArg1 is 0, so the separator is decoded entry 0. String.split treats it as a regular
        // expression and drops trailing empty pieces, so a token ending in a separator yields
        // fewer parts.
        String[] parts = versionedToken.split(decodeSite1(intArg1, longArg1));
        int partCount = parts.length;
        // threeParts is 3: its shift distances 158 and 34 reduce mod 32 to 30 and 2, so 0xC0000000
        // >>> 30 gives 3 and << 2 gives 0. fourParts is 4 because reversing bit 29 sets bit 2.
        if (partCount != threeParts && partCount != fourParts) {
            // noMatch masks to 0, so this returns false. noMatchAlt below is Integer.reverse(0),
            // so that branch also returns false.
            return noMatch != 0;
        }

        // versionIndex reverses the sign bit to 1, so the marker is the second part. It is
        // compared, ignoring case, with decoded entry 1, since intArg2 is also 1.
        String versionMarker = parts[versionIndex];
        if (!versionMarker.equalsIgnoreCase(decodeSite2(intArg2, longArg2A ^ longArg2B))) {
            return noMatchAlt != 0;
        }

        // Decoded entry 2 is selected because intArg3 reverses bit 30 to 2. Every branch below
        // compares against this hash or a value built from it, so it is computed once before the
        // switch.
        String expectedMarkerHash = digest(decodeSite3(intArg3, longArg3A ^ longArg3B), username);
        // twoIndex is 2: 256 >>> 7 is 2, and 256 << 25 overflows to 0. The third part is therefore
        // the tail that must match.
        String providedTail = parts[twoIndex];
        switch (partCount) {
            case 3: {
                // Re-splits the whole token rather than parts, on decoded entry 3. intArg4A
                // reverses to 3 and intArg4B is -1, so the AND keeps 3. The result tells a salted
                // three-part token apart from the other three-part forms.
                String[] splitParts = versionedToken.split(decodeSite4(intArg4A & intArg4B, longArg4));
                // twoParts is 2 (1024 >>> 9, with the left shift overflowing) and oneSplit is 1,
                // so the salt is the piece after the entry-3 separator.
                if (splitParts.length == twoParts) {
                    String salt = splitParts[oneSplit];
                    // The expected tail is digest(entry 4, markerHash + salt), then entry 5, then
                    // the salt itself. For example, with salt "ab" the tail must end with entry 5
                    // followed by "ab". intArg6 gives 5 because 0xA0000000 reverses to bits 0 and
                    // 2.
                    String encodedHash = digest(decodeSite5(intArg5, longArg5A ^ longArg5B), expectedMarkerHash + salt)
                            + decodeSite6(intArg6, longArg6A ^ longArg6B) + salt;
                    return providedTail.equals(encodedHash);
                }

                // Any other non-zero piece count takes the legacy comparison, for example 1 when
                // entry 3 does not occur in the token. Zero pieces occur only when split leaves
                // every piece empty.
                boolean legacy = splitParts.length > 0;
                if (legacy) {
                    // The legacy form is entry 6 + marker + entry 7 + markerHash, and it is
                    // matched against the first piece of the re-split token, not against the third
                    // part. intArg7A and intArg8A reverse to 6 and 7, and their partners are
                    // all-ones masks.
                    String expectedLegacyTail = decodeSite7(intArg7A & intArg7B, longArg7) + versionMarker
                            + decodeSite8(intArg8A & intArg8B, longArg8) + expectedMarkerHash;
                    return splitParts[zeroSplitIndex].equals(expectedLegacyTail);
                }

                // With no pieces, the tail must be the bare marker hash with no salt appended.
                return providedTail.equals(expectedMarkerHash);
            }
            case 4: {
                // threeIndex reverses 0xC0000000 to 3, so the fourth part is the salt. The third
                // part must equal digest(entry 8, markerHash + salt), since intArg9A reverses bit
                // 28 to 8 and intArg9B is -1.
                String salt = parts[threeIndex];
                String expectedHash = digest(decodeSite9(intArg9A & intArg9B, longArg9), expectedMarkerHash + salt);
                return providedTail.equals(expectedHash);
            }
            default:
                throw new IllegalArgumentException(decodeSite10(intArg10A & intArg10B, longArg10) + partCount);
        }
    }

    /**
     * Digest of the username under decoded entry 14. This is the same call shape as the marker
     * hash in verify, but it uses its own table entry.
     */
    public static String hashOf(String username) {
        String marker = decodeSite11(intArg11A & intArg11B, longArg11);
        return digest(marker, username);
    }

    /**
     * The inner digest uses entry 12 over the username and the outer digest uses entry 11 over
     * innerDigest + salt. The result is entry 10, then the hash, then entry 13, then the raw salt.
     */
    public static String buildToken(String username, String salt) {
        String hash = digest(decodeSite13(intArg13, longArg13),
                digest(decodeSite14(intArg14, longArg14A ^ longArg14B), username) + salt);
        String separator = decodeSite15(intArg15, longArg15A ^ longArg15B);

        return decodeSite12(intArg12, longArg12A ^ longArg12B) + hash + separator + salt;
    }

    /**
     * randomLength reverses bits 27 and 28 to bits 4 and 3, so the length argument passed to
     * RandomUtil.randomStringOf is 24.
     */
    public static String buildFor(String username) {
        String salt = RandomUtil.randomStringOf(CommandArgs.singleArgCompletions, randomLength);
        return buildToken(username, salt);
    }

    /**
     * Each decode call passes an int that selects a table slot and a long that a(int, long) turns
     * into key bits. Every int below reduces to a small index once bit reversal, 32-bit
     * shift-distance wrapping or an all-ones AND mask is applied.
     */
    private static int intArg1 = Integer.reverse(0);
    private static long longArg1 = Long.reverse(4145410360221532429L);
    private static int threeParts = -1073741824 >>> 158 | -1073741824 << 34;
    private static int fourParts = Integer.reverse(536870912);
    private static int versionIndex = Integer.reverse(Integer.MIN_VALUE);
    private static int noMatch = (0 >>> 60 | 0 << 4) & ~0;
    private static int noMatchAlt = Integer.reverse(0);
    /**
     * The AND with ~0, which is -1, leaves the value unchanged. It appears on several fields and
     * never alters them.
     */
    private static int twoIndex = (256 >>> 7 | 256 << 25) & ~0;
    private static int threeIndex = Integer.reverse(-1073741824);
    private static int twoParts = 1024 >>> 9 | 1024 << 23;
    private static int oneSplit = Integer.reverse(Integer.MIN_VALUE);
    private static int zeroSplitIndex = Integer.reverse(0);
    /**
     * Evaluates to 24 and is read only by buildFor as the salt length.
     */
    private static int randomLength = Integer.reverse(402653184);
    /**
     * cacheSize is 16: the shift distances 74 and 54 reduce to 10 and 22, so 16384 >>> 10 is 16
     * and 16384 << 22 overflows to 0. This field and encryptedCount are declared before the arrays
     * sized from them; moved below those arrays, they would still be 0 and both arrays would get
     * length 0.
     */
    private static int cacheSize = (16384 >>> 74 | 16384 << 54) & ~0;
    /**
     * encryptedCount reverses bit 27 to bit 4, giving 16. The largest index passed is 15, so both
     * tables are exactly long enough.
     */
    private static int encryptedCount = Integer.reverse(134217728);

    /**
     * Paired with longArg0B in the static initializer: their XOR is the key long for entry 15.
     */
    private static long longArg0A = Long.reverse(-6374998369315946227L);

    private static String decodeSite0(int encodedIndex, long encodedKey) {
        // Cell 0 holds this site's linkage. The first caller builds the call site through the
        // bootstrap handle. Because keep uses compareAndSet, every caller ends up with whichever
        // result was stored first.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
            } catch (LinkageError error) {
                // A linkage failure is stored like a success, so later calls rethrow the same
                // error instead of retrying the bootstrap.
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String type, which the cast and primitive
            // arguments supply. c adapts the target with asType to decodeType, so the two match.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encodedIndex, encodedKey);
        } catch (Throwable thrown) {
            // pass rethrows whatever the target threw, including the checked decryption exceptions
            // from a(int, long), without wrapping it.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 is shared by every decode site, so the static method c is resolved at most once
        // for the whole class.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(LoginTokenCipher.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // ReflectiveOperationException is checked and cannot be stored, so failure
                // converts it into the matching LinkageError first.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        // get rethrows a stored error. If c cannot be found, every decode site fails with that
        // same error.
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Matches c's parameters: lookup, name and requested type. site checks the returned target
        // against the third of these arguments.
        return MethodType.methodType(Object.class, new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }

    private static MethodType decodeType() {
        // Every decode site requests this type. If it drifted from the invokeExact call shape,
        // invocation would throw WrongMethodTypeException.
        return MethodType.methodType(String.class, new Class[] { int.class, long.class });
    }

    private static String decodeSite1(int encodedIndex, long encodedKey) {
        // Cell 2. Cells 0 and 1 belong to decodeSite0 and bootstrapHandle, so decodeSite n uses
        // cell n + 1, up to cell 16 for decodeSite15, which is why cells has 17 slots.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encodedIndex, encodedKey);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite2(int encodedIndex, long encodedKey) {
        // Cell 3; verify reads entry 1 through this site to check the marker.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encodedIndex, encodedKey);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite3(int encodedIndex, long encodedKey) {
        // Cell 4; supplies entry 2, the label for the marker hash in verify.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encodedIndex, encodedKey);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite4(int encodedIndex, long encodedKey) {
        // Cell 5; supplies entry 3, the separator for the second split in verify.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encodedIndex, encodedKey);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite5(int encodedIndex, long encodedKey) {
        // Cell 6; supplies entry 4 for the salted three-part digest.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encodedIndex, encodedKey);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite6(int encodedIndex, long encodedKey) {
        // Cell 7; supplies entry 5, placed between digest and salt in the three-part tail.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encodedIndex, encodedKey);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite7(int encodedIndex, long encodedKey) {
        // Cell 8; supplies entry 6, the prefix of the legacy tail.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encodedIndex, encodedKey);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite8(int encodedIndex, long encodedKey) {
        // Cell 9; supplies entry 7, placed between the marker and the marker hash in the legacy
        // tail.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encodedIndex, encodedKey);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite9(int encodedIndex, long encodedKey) {
        // Cell 10; supplies entry 8 for the four-part digest.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encodedIndex, encodedKey);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Decrypted plaintext by index. A null slot means the entry has not been decrypted yet; a(int,
     * long) fills the slot on first use and returns the cached string afterwards.
     */
    private static String[] decodedStrings = new String[cacheSize];

    private static String decodeSite10(int encodedIndex, long encodedKey) {
        // Cell 11; supplies entry 9, used in the message of the switch's default branch.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encodedIndex, encodedKey);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite11(int encodedIndex, long encodedKey) {
        // Cell 12; hashOf reads entry 14 through this site.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encodedIndex, encodedKey);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static long longArg11 = Long.reverse(4145410360221532429L);

    /**
     * Base64 text per index, filled once by initStrings. a(int, long) reads a slot only while the
     * matching decodedStrings slot is still null.
     */
    private static String[] encryptedStrings = new String[encryptedCount];

    /**
     * Bits 30 and 28 reverse to bits 1 and 3, giving 10, the prefix entry of buildToken.
     */
    private static int intArg12 = Integer.reverse(1342177280);

    private static long longArg12A = Long.reverse(-6374998369315946227L);

    private static String decodeSite12(int encodedIndex, long encodedKey) {
        // Cell 13; supplies the token prefix in buildToken.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encodedIndex, encodedKey);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Assigned only inside initStrings.
     */
    private static long keySeed;

    private static String decodeSite13(int encodedIndex, long encodedKey) {
        // Cell 14; supplies the outer digest label in buildToken.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encodedIndex, encodedKey);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite14(int encodedIndex, long encodedKey) {
        // Cell 15; supplies the inner digest label in buildToken.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(15,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encodedIndex, encodedKey);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite15(int encodedIndex, long encodedKey) {
        // Cell 16, the last slot of cells; supplies the separator placed before the salt in
        // buildToken.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(16,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encodedIndex, encodedKey);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // Fills the table of encrypted strings that a(int, long) decrypts on demand.
    private static void initStrings() {
        try {
            keySeed = -5728195519316041243L;
            // Uses the same XOR constant that a(int, long) applies to its key long.
            long keyBits = keySeed ^ 0x69939fb0b4d0312dL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (51 + 17), (byte) (15 + 54),
                    (byte) (14 + 69), (byte) (13 + 34), (byte) (9 + 58), (byte) (33 + 33), (byte) (31 + 36),
                    (byte) (44 + 3), 80, (byte) (65 + 10), (byte) (5 + 62), (byte) (43 + 40), (byte) (23 + 30), 80,
                    (byte) (32 + 65), (byte) (99 + 1), (byte) (42 + 58), (byte) (99 + 6), (byte) (102 + 8),
                    (byte) (40 + 63)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (48 + 20), 69, 83},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // The key bytes are keyBits in big-endian order. Byte 0 is the top 8 bits, and byte i
            // is (keyBits << 8i) >>> 56; for example, i = 7 keeps only the lowest byte.
            keyBytes[0] = (byte) (keyBits >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (keyBits << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    // Round 0 fills all 16 slots, indices 0 to 15, each through a StringDecoder7
                    // routine with its own selector argument. Several slots receive identical
                    // arguments and therefore share the same stored text.
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("\u0163\u016e\u0143\u015c\u017f\u017b\u0183\u0174\u015e\u013d\u017a\u0151",
                                (byte) 69, 66);
                        encryptedStrings[1] = StringDecoder7.B("\u0160\u0179\u0173\u0154\u0173\u015d\u0146\u0162\u0143\u017a\u0182\u0151",
                                (byte) 69, 66);
                        encryptedStrings[2] = StringDecoder7.F("\u0552\u0565\u0534\u054a\u054f\u0571\u0554\u056d\u057d\u053a\u056e\u0549",
                                (byte) 69, 70);
                        encryptedStrings[3] = StringDecoder7.A("\u0180\u0163\u0182\u0140\u0170\u0182\u017d\u0167\u0146\u0186\u0158\u0151",
                                (byte) 69, 65);
                        encryptedStrings[4] = StringDecoder7.F("\u0552\u0565\u0534\u054a\u054f\u0571\u0554\u056d\u057d\u053a\u056e\u0549",
                                (byte) 69, 70);
                        encryptedStrings[5] = StringDecoder7.C("\u04fb\u04de\u04fd\u04bb\u04eb\u04fd\u04f8\u04e2\u04c1\u0501\u04d3\u04cc",
                                (byte) 69, 67);
                        encryptedStrings[6] = StringDecoder7.A("\u0162\u015c\u0171\u0176\u0154\u0141\u0152\u015a\u015d\u0161\u0143\u0151",
                                (byte) 69, 65);
                        encryptedStrings[7] = StringDecoder7.A("\u0162\u015c\u0171\u0176\u0154\u0141\u0152\u015a\u015d\u0161\u0143\u0151",
                                (byte) 69, 65);
                        encryptedStrings[8] = StringDecoder7.D("\u04d5\u04e8\u04b7\u04cd\u04d2\u04f4\u04d7\u04f0\u0500\u04bd\u04f1\u04cc",
                                (byte) 69, 68);
                        encryptedStrings[9] = StringDecoder7.A("\u016d\u013b\u017e\u0153\u015a\u0139\u0163\u0161\u015e\u0176\u0160\u0146\u0181\u016e\u0191\u0191\u017f\u018e\u017d\u018e\u0186\u014e\u0170\u0154\u0173\u0172\u0187\u0169\u0158\u0167\u019a\u0175\u019b\u018d\u0160\u0162\u0179\u0162\u015f\u0197\u018b\u0193\u0164\u019c\u0169\u017a\u017f\u0179\u019c\u019e\u01ae\u01b6\u0189\u0183\u0185\u01b7\u0175\u016d\u019a\u01ab\u01a7\u019d\u01bd\u01aa",
                                (byte) 69, 65);
                        encryptedStrings[10] = StringDecoder7.F("\u0566\u055b\u0572\u0545\u0576\u056e\u0572\u057b\u053c\u0574\u0555\u054d\u057b\u0556\u0562\u057f\u056b\u0556\u0579\u0586\u058e\u058d\u0554\u0555",
                                (byte) 69, 70);
                        encryptedStrings[11] = StringDecoder7.D("\u04d5\u04e8\u04b7\u04cd\u04d2\u04f4\u04d7\u04f0\u0500\u04bd\u04f1\u04cc",
                                (byte) 69, 68);
                        encryptedStrings[12] = StringDecoder7.A("\u015a\u016d\u013c\u0152\u0157\u0179\u015c\u0175\u0185\u0142\u0176\u0151",
                                (byte) 69, 65);
                        encryptedStrings[13] = StringDecoder7.A("\u0162\u015c\u0171\u0176\u0154\u0141\u0152\u015a\u015d\u0161\u0143\u0151",
                                (byte) 69, 65);
                        encryptedStrings[14] = StringDecoder7.E("\u0552\u0565\u0534\u054a\u054f\u0571\u0554\u056d\u057d\u053a\u056e\u0549",
                                (byte) 69, 69);
                        encryptedStrings[15] = StringDecoder7.D("\u04d5\u04e8\u04b7\u04cd\u04d2\u04f4\u04d7\u04f0\u0500\u04bd\u04f1\u04cc",
                                (byte) 69, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("\u013b\u013e\u015d\u0180\u0160\u0152\u0166\u0141\u017d\u0189\u0168\u0151",
                                (byte) 69, 66);
                        encryptedStrings[1] = StringDecoder7.F("\u0553\u0573\u057a\u054b\u054f\u0568\u054a\u0569\u054c\u0562\u055d\u057e\u0565\u053d\u0540\u057b\u0582\u0541\u0565\u0564\u0556\u057d\u0554\u0555",
                                (byte) 69, 70);
                        encryptedStrings[2] = StringDecoder7.D("\u04de\u04ef\u04d5\u04d3\u0502\u04fc\u04fc\u04ef\u04fa\u0505\u04f3\u04d5\u0502\u04f8\u04ea\u04d6\u0505\u04e0\u04e5\u04fe\u04cf\u04da\u04d7\u04d8",
                                (byte) 69, 68);
                        encryptedStrings[3] = StringDecoder7.A("\u0152\u017f\u0161\u0178\u0154\u015e\u0147\u0154\u017a\u0144\u014b\u0151",
                                (byte) 69, 65);
                        encryptedStrings[4] = StringDecoder7.F("\u055b\u056c\u0552\u0550\u057f\u0579\u0579\u056c\u0577\u0582\u0571\u057a\u0562\u0578\u053f\u0546\u0546\u0548\u056c\u0563\u0557\u058d\u0554\u0555",
                                (byte) 69, 70);
                        encryptedStrings[5] = StringDecoder7.A("\u017f\u0160\u0136\u0166\u015f\u0182\u0158\u0166\u0181\u0162\u0158\u0151",
                                (byte) 69, 65);
                        encryptedStrings[6] = StringDecoder7.D("\u04f6\u04d2\u04b5\u04dd\u04cb\u0500\u04d8\u04f7\u04f6\u04d8\u0501\u04cc",
                                (byte) 69, 68);
                        encryptedStrings[7] = StringDecoder7.B("\u015e\u014c\u013c\u017e\u016f\u0178\u015d\u0161\u0162\u0175\u0182\u0151",
                                (byte) 69, 66);
                        encryptedStrings[8] = StringDecoder7.C("\u04ee\u04eb\u04d5\u04ff\u04ee\u04d2\u04d5\u04fe\u04cf\u0500\u04c0\u04da\u04d9\u04d8\u04e4\u04c9\u04f9\u04de\u04fc\u04e5\u04ee\u0510\u04d7\u04d8",
                                (byte) 69, 67);
                        encryptedStrings[9] = StringDecoder7.E("\u0565\u0533\u0576\u054b\u0552\u0531\u055b\u0559\u0556\u056e\u0558\u053e\u0579\u0566\u0589\u0589\u0577\u0586\u0575\u0586\u057e\u0546\u0568\u054c\u056b\u056a\u057f\u0561\u0550\u055f\u0592\u056d\u0593\u0585\u0558\u055a\u0571\u055a\u0557\u058f\u0583\u058b\u055c\u0594\u0561\u0572\u0577\u0571\u0594\u0596\u05a6\u05ae\u0581\u0584\u059c\u0581\u0593\u059d\u0583\u058c\u0585\u0586\u0578\u05b7",
                                (byte) 69, 69);
                        encryptedStrings[10] = StringDecoder7.C("\u04e9\u04de\u04f5\u04c8\u04f9\u04f1\u04f5\u04fe\u04bf\u04f7\u04d9\u0502\u04f5\u04d7\u04fb\u04f9\u04c5\u04eb\u04ce\u04d0\u04fb\u0510\u04d7\u04d8",
                                (byte) 69, 67);
                        encryptedStrings[11] = StringDecoder7.B("\u017b\u015f\u0180\u0151\u0179\u0152\u0177\u0164\u0172\u0144\u014a\u015e\u0181\u0161\u018d\u0165\u0167\u017b\u0175\u0181\u0156\u0195\u015c\u015d",
                                (byte) 69, 66);
                        encryptedStrings[12] = StringDecoder7.A("\u013a\u0178\u0160\u0160\u0141\u0165\u017d\u0142\u0158\u0166\u0186\u0159\u014b\u018b\u0183\u017d\u0164\u014a\u018a\u016c\u018a\u0195\u015c\u015d",
                                (byte) 69, 65);
                        encryptedStrings[13] = StringDecoder7.C("\u04b6\u04b0\u04da\u04d5\u04db\u04eb\u04d6\u04ec\u04e3\u04f2\u04c2\u04cc",
                                (byte) 69, 67);
                        encryptedStrings[14] = StringDecoder7.A("\u0175\u0143\u0159\u0175\u014f\u0151\u015f\u0182\u0152\u0141\u0187\u0180\u0161\u017e\u018a\u014a\u0151\u0173\u016e\u0173\u0169\u016f\u015c\u015d",
                                (byte) 69, 65);
                        encryptedStrings[15] = StringDecoder7.E("\u0559\u054c\u0571\u0534\u055d\u055d\u056c\u056d\u0573\u057d\u057f\u0584\u0545\u0587\u0578\u0567\u0584\u0583\u057a\u057f\u0548\u0557\u0554\u0555",
                                (byte) 69, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("\u0568\u0579\u0564\u053c\u0557\u054f\u055b\u0579\u0577\u0563\u0575\u0581\u0553\u0573\u0543\u0540\u0543\u0583\u056b\u057d\u0581\u058d\u0554\u0555",
                                (byte) 69, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("\u0552\u054a\u0550\u0555\u054f\u0539\u0577\u056b\u0556\u054e\u0564\u0574\u0538\u0580\u0560\u0589\u0574\u0587\u057e\u057b\u058d\u057d\u0554\u0555",
                                (byte) 69, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow passes any failure out unchanged and unchecked. Thrown from the static
            // initializer, a non-Error failure surfaces as ExceptionInInitializerError and the
            // class cannot be used.
            throw rethrow(thrown);
        }
    }

    /**
     * Evaluates to 15: -1073741821 is 0xC0000003, so >>> 30 (126 mod 32) gives 3 and << 2 gives
     * 12, and their OR is 15. This is the entry decoded in the static initializer.
     */
    private static int intArg0 = (-1073741821 >>> 126 | -1073741821 << 2) & ~0;
    private static long longArg0B = Long.reverse(-7061644215716937728L);
    private static int intArg2 = Integer.reverse(Integer.MIN_VALUE);
    private static long longArg2A = Long.reverse(-6374998369315946227L);
    private static long longArg2B = Long.reverse(-7061644215716937728L);
    private static int intArg3 = Integer.reverse(1073741824);
    private static long longArg3A = Long.reverse(-6374998369315946227L);
    private static long longArg3B = Long.reverse(-7061644215716937728L);
    private static int intArg4A = Integer.reverse(-1073741824);
    private static int intArg4B = Integer.reverse(-1);
    private static long longArg4 = Long.reverse(4145410360221532429L);
    private static int intArg5 = Integer.reverse(536870912);
    private static long longArg5A = Long.reverse(-6374998369315946227L);
    private static long longArg5B = Long.reverse(-7061644215716937728L);
    private static int intArg6 = Integer.reverse(-1610612736);
    private static long longArg6A = Long.reverse(-6374998369315946227L);
    private static long longArg6B = Long.reverse(-7061644215716937728L);
    private static int intArg7A = Integer.reverse(1610612736);
    /**
     * An all-ones mask: 190 and 66 reduce to 30 and 2, so -1 >>> 30 is 3 and -1 << 2 is
     * 0xFFFFFFFC, and their OR is -1.
     */
    private static int intArg7B = (-1 >>> 190 | -1 << 66) & ~0;
    private static long longArg7 = Long.reverse(4145410360221532429L);
    private static int intArg8A = Integer.reverse(-536870912);
    /**
     * Also all ones: -1 >>> 6 is 0x03FFFFFF, -1 << 18 is 0xFFFC0000, and together they cover every
     * bit.
     */
    private static int intArg8B = (-1 >>> 70 | -1 << 50) & ~0;
    private static long longArg8 = Long.reverse(4145410360221532429L);
    /**
     * 294912 is 2^18 + 2^15, so >>> 15 (207 mod 32) gives 9, and << 17 overflows to 0. Combined
     * with the all-ones intArg10B, the result is index 9.
     */
    private static int intArg10A = 294912 >>> 207 | 294912 << 49;
    private static int intArg10B = (-1 >>> 230 | -1 << 26) & ~0;
    private static long longArg10 = Long.reverse(4145410360221532429L);
    /**
     * 458752 sets bits 16 to 18, so >>> 15 gives 14 and << 17 overflows. intArg11B ORs 0x00007FFF
     * with 0xFFFF8000, giving -1.
     */
    private static int intArg11A = (458752 >>> 15 | 458752 << 17) & ~0;
    private static int intArg11B = -1 >>> 49 | -1 << 15;
    /**
     * The distances 117 and -53 reduce mod 32 to 21 and 11. 23068672 is 2^24 + 2^22 + 2^21, so >>>
     * 21 gives 11 and << 11 overflows to 0.
     */
    private static int intArg13 = (23068672 >>> 117 | 23068672 << -53) & ~0;
    private static long longArg13 = Long.reverse(4145410360221532429L);
    /**
     * 25165824 is 2^24 + 2^23, so >>> 21 (213 mod 32) gives 12, and << 11 (43 mod 32) overflows.
     */
    private static int intArg14 = 25165824 >>> 213 | 25165824 << 43;
    private static long longArg14A = Long.reverse(-6374998369315946227L);
    private static long longArg14B = Long.reverse(-7061644215716937728L);
    /**
     * 0xB0000000 reverses bits 31, 29 and 28 to bits 0, 2 and 3, giving 13.
     */
    private static int intArg15 = Integer.reverse(-1342177280);
    private static long longArg15A = Long.reverse(-6374998369315946227L);
    private static long longArg15B = Long.reverse(-7061644215716937728L);
    private static int intArg9A = Integer.reverse(268435456);
    private static int intArg9B = Integer.reverse(-1);
    private static long longArg9 = Long.reverse(4145410360221532429L);
    private static long longArg12B = Long.reverse(-7061644215716937728L);

    /**
     * Set once, in the static block below, to decoded entry 15.
     */
    private static final String preloadedString;

    static {
        // initStrings must run first: a(int, long) Base64-decodes encryptedStrings[index], and
        // decoding a still-null slot throws NullPointerException.
        initStrings();
        // Decoding here links cells 0 and 1 during class initialization, so a linkage or
        // decryption failure appears when the class loads rather than at the first verify.
        preloadedString = decodeSite0(intArg0, longArg0A ^ longArg0B);
    }

    // Bootstrap for the decode call sites; links them to a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // name does not choose the target and appears only in the failure message. The located
            // handle is adapted with asType to the requested type. Any lookup failure becomes a
            // RuntimeException, which site then wraps in BootstrapMethodError.
            return new MutableCallSite(lookup.findStatic(LoginTokenCipher.class,
                    new String(new byte[] { 97 }, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("\u0123\u0145\u0147\u0127\u014b\u016a\u0162\u0178\u0164\u0133\u0171\u0167\u0175\u016f\u0138\u015d\u017f\u017e\u0176\u017c\u0176\u014b",
                    (byte) 62, 66), LoginTokenCipher.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("\u04d2\u04df\u04de\u04a1\u04e1\u04dd\u04d8\u04e1\u04ec\u04db\u04a8\u04e6\u04ea\u04e3\u04e6\u04ec\u04ae\u0836\u0840\u083d\u084a\u0817\u0844\u084c\u084a\u0847\u0843\u0849\u0847\u084c\u04c7",
                    (byte) 62, 68) + name + StringDecoder7.A("\u0135", (byte) 62, 65)
                    + type.toString(), e);
        }
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Key bits are the call-site long XORed with two constants. Each index is decrypted with
        // the long its own call site passes.
        long keyBits = key ^ 0x79L ^ 0x69939fb0b4d0312dL;
        // Only a null slot triggers decryption. index must lie in 0 to 15, or the array access
        // throws ArrayIndexOutOfBoundsException.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (50 + 18), (byte) (58 + 11),
                        (byte) (45 + 38), (byte) (7 + 40), (byte) (8 + 59), (byte) (25 + 41), (byte) (32 + 35),
                        (byte) (14 + 33), (byte) (78 + 2), (byte) (60 + 15), (byte) (24 + 43), (byte) (43 + 40),
                        (byte) (30 + 23), (byte) (50 + 30), (byte) (17 + 80), (byte) (34 + 66), 100, 105,
                        (byte) (3 + 107), (byte) (52 + 51)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (43 + 25), 69, (byte) (33 + 50)},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // The cipher or key-factory lookup failing is reported unchecked; no slot is
                // written, so a later call tries again.
                throw new RuntimeException(StringDecoder7.D("\u0487\u0494\u0493\u0456\u0496\u0492\u048d\u0496\u04a1\u0490\u045d\u049b\u049f\u0498\u049b\u04a1\u0463\u07eb\u07f5\u07f2\u07ff\u07cc\u07f9\u0801\u07ff\u07fc\u07f8\u07fe\u07fc\u0801",
                        (byte) 37, 68));
            }
            byte[] keyBytes = new byte[8];
            // Same big-endian byte layout as initStrings uses.
            keyBytes[0] = (byte) (keyBits >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (keyBits << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Decryption failures propagate as the declared checked exceptions and reach
            // decodeSite callers unchecked through pass. On failure the slot stays null.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original Throwable is thrown as it is, checked or not.
        // The RuntimeException return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }

    // Lazily links each call site once and remembers the result or the linkage error.
    private static final class CallSiteLinkage {
        /**
         * Slot 0 serves decodeSite0, slot 1 the bootstrap handle, and slots 2 to 16 decodeSite1 to
         * decodeSite15. A slot stays null until first linked.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(17);

        /**
         * The linked object on success. It is meaningful only when error is null.
         */
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet succeeds only on an empty slot. Concurrent first callers therefore all
            // return the first stored entry, even when their own result differed.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored error is thrown again on every call, never cleared.
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // The arguments are lookup, name and type, in the order bootstrapType declares.
                Object linked = bootstrap.invokeWithArguments(arguments);
                // The result must be a CallSite whose target type equals the requested type. These
                // checks throw runtime exceptions, which the catch below wraps as
                // BootstrapMethodError.
                if (!(linked instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) linked).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
                return linked;
            } catch (Error e) {
                // Errors, including a BootstrapMethodError raised earlier, pass through unwrapped
                // so the decode site can store them as LinkageError.
                throw e;
            } catch (Throwable t) {
                // Everything else, such as the RuntimeException from c, becomes a
                // BootstrapMethodError, which is a LinkageError and is caught by the decode sites.
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object value = bootstrap.invokeWithArguments(arguments);
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(value);
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException original) {
            // A LinkageError cause is returned as is. Otherwise the subtype decides the error:
            // illegal access, missing method or missing field, and IncompatibleClassChangeError
            // for any other subtype.
            if (original.getCause() instanceof LinkageError) return (LinkageError) original.getCause();
            LinkageError exception = new IncompatibleClassChangeError(original.getMessage());
            if (original instanceof IllegalAccessException) exception = new IllegalAccessError(original.getMessage());
            if (original instanceof NoSuchMethodException) exception = new NoSuchMethodError(original.getMessage());
            if (original instanceof NoSuchFieldException) exception = new NoSuchFieldError(original.getMessage());
            // The cause is the original's cause when it has one; otherwise it is the original
            // itself.
            exception.initCause(original.getCause() == null ? original : original.getCause());
            return exception;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            // Erased cast: the given Throwable is thrown as it is, so checked exceptions escape
            // callers that do not declare them.
            throw (T) throwable;
        }
    }
}
