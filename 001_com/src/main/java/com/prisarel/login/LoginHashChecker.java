/*
 * Checks passwords against stored hash strings and produces new ones, building on the superclass
 * hash. The fixed text pieces it needs (prefix, marker, delimiter, tag, error message) are held as
 * encrypted Base64 entries and decrypted on first use. The static initializer sets the slot
 * indexes and keys and fills encryptedStrings14. Each decodeSite method then lazily links a
 * MutableCallSite through the bootstrap method c to the decrypting method a, caching the linked
 * site or its linkage error in a shared AtomicReferenceArray. matches splits the stored value into
 * parts, checks the count and tag, and compares the stored hash with the superclass hash of the
 * input, hashing a second time with a salt when one is present.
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

/**
 * Only hashPassword and matches override superclass behaviour. hashPassword3 exposes the
 * superclass hash unchanged, and that is the value matches compares against.
 */
public final class LoginHashChecker extends MessageDigestHasher {

    private static int encryptedCount;
    private static int keptPartIndex;
    private static int tagMismatchResult;
    private static int hashPrefixIndex;
    private static int constructorArgMask;
    private static int tagIndex;
    private static int hashPrefixMask;
    private static int markerSplitIndex;
    private static long delimiterKeyMask;
    private static int constructorArgIndex = (0 >>> 153 | 0 << ~153 + 1) & ~0;
    /**
     * Base64 ciphertexts, one per decode slot, filled by initEncryptedStrings from the static
     * initializer. It must be filled before any decodeSite call, because a reads from it.
     */
    private static String[] encryptedStrings14;
    private static long tagKey;
    private static long delimiterKey;
    private static long constructorArgKey;
    private static long markerKey;
    private static long hashPrefixKey;
    private static int hashPartIndex;
    private static int tagPartIndex;
    private static int markerIndex;
    private static int decryptedCacheSize;
    private static int markerSplitMask;
    private static int unsaltedPartCount;
    private static int errorMessageIndex;
    /**
     * Set inside initEncryptedStrings and XORed there with the same 64-bit constant that a mixes
     * into its per-string keys.
     */
    private static long keySeed;
    private static long errorMessageKey;
    private static int saltPartIndex;
    private static int saltedPartCount;
    private static int wrongLengthResult;
    private static long markerSplitKey;
    private static int delimiterIndex;
    /**
     * Plain-text cache parallel to encryptedStrings14. A null entry means that slot has not been
     * decrypted yet.
     */
    private static String[] decryptedCache;
    private static long markerKeyMask;

    static {
        // The (x >>> n | x << -n) & ~0 pattern is a 32-bit rotate right by n mod 32, and ~n + 1
        // equals -n. Rotating -1 leaves -1, so constructorArgMask is all ones.
        constructorArgMask = (-1 >>> 222 | -1 << -222) & ~0;
        constructorArgKey = Long.reverse(2283462087212484172L);
        hashPrefixIndex = (512 >>> 9 | 512 << ~9 + 1) & ~0;
        // Integer.reverse(-1) is -1, so every index & mask below leaves the index unchanged.
        hashPrefixMask = Integer.reverse(-1);
        hashPrefixKey = Long.reverse(2283462087212484172L);
        // Integer.reverse mirrors the bit order. 1073741824 is bit 30, which lands on bit 1, so
        // markerIndex is 2. Likewise -1073741824 (bits 31 and 30) gives 3 for markerSplitIndex.
        markerIndex = Integer.reverse(1073741824);
        markerKey = Long.reverse(3580498779895187020L);
        markerKeyMask = Long.reverse(3314649325744685056L);
        markerSplitIndex = Integer.reverse(-1073741824);
        markerSplitMask = Integer.reverse(-1);
        markerSplitKey = Long.reverse(2283462087212484172L);
        // Zero rotated stays zero, so matches keeps part 0, the text before the marker split.
        keptPartIndex = (0 >>> 142 | 0 << -142) & ~0;
        delimiterIndex = 131072 >>> 79 | 131072 << -79;
        delimiterKey = Long.reverse(3580498779895187020L);
        delimiterKeyMask = Long.reverse(3314649325744685056L);
        // Worked values: 12 rotated right by 98 mod 32 = 2 gives 3, and 8192 rotated right by 75
        // mod 32 = 11 gives 4. These are the two lengths the switch in matches handles.
        unsaltedPartCount = (12 >>> 98 | 12 << ~98 + 1) & ~0;
        saltedPartCount = (8192 >>> 75 | 8192 << -75) & ~0;
        // Both failure results evaluate to 0. A wrong part count or a tag mismatch therefore makes
        // matches return false rather than throw.
        wrongLengthResult = Integer.reverse(0);
        // tagPartIndex is 1, hashPartIndex 2 and saltPartIndex 3. A stored value thus splits as a
        // leading part, the tag, the hash and an optional salt.
        tagPartIndex = Integer.reverse(Integer.MIN_VALUE);
        tagIndex = 10240 >>> 235 | 10240 << -235;
        tagKey = Long.reverse(2283462087212484172L);
        tagMismatchResult = (0 >>> 245 | 0 << -245) & ~0;
        hashPartIndex = Integer.reverse(1073741824);
        saltPartIndex = Integer.reverse(-1073741824);
        // 6291456 is 3 shifted left by 21, so rotating right by 52 mod 32 = 20 gives 6. Together
        // with the other slot indexes, the seven decodeSite calls use slots 0 to 6, one each.
        errorMessageIndex = (6291456 >>> 52 | 6291456 << ~52 + 1) & ~0;
        errorMessageKey = Long.reverse(2283462087212484172L);
        // -536870912 has only its top three bits set, so reversing gives 7. Both arrays get seven
        // slots, matching indexes 0 through 6.
        decryptedCacheSize = Integer.reverse(-536870912);
        encryptedCount = Integer.reverse(-536870912);
        decryptedCache = new String[decryptedCacheSize];
        encryptedStrings14 = new String[encryptedCount];
        // Must run after both arrays are allocated, because it writes into encryptedStrings14.
        initEncryptedStrings();
    }

    private static void initEncryptedStrings() {
        try {
            keySeed = 3630739547710426508L;
            // Derived like the per-string key in a, but without the extra 0x74.
            long key = keySeed ^ 0x8a09a87dcb0ff35fL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (13 + 55), (byte) (36 + 33),
                    (byte) (48 + 35), (byte) (35 + 12), (byte) (53 + 14), (byte) (65 + 1), (byte) (23 + 44),
                    (byte) (44 + 3), (byte) (59 + 21), (byte) (43 + 32), (byte) (63 + 4), (byte) (74 + 9), 53,
                    (byte) (52 + 28), (byte) (16 + 81), (byte) (47 + 53), 100, (byte) (69 + 36), (byte) (87 + 23),
                    (byte) (85 + 18)}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (35 + 48)},
                    StandardCharsets.UTF_8));
            // Splits the long into eight big-endian bytes. Byte 0 is the top eight bits; for j = 1
            // to 7, shifting left by 8*j and then right by 56 isolates the j-th byte from the top.
            // For 0x0102030405060708L this gives 1, 2, 3, 4, 5, 6, 7, 8.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int j = 1; j < 8; j++) {
                keyBytes[j] = (byte) (key << j * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and DESKeySpec reads the first eight bytes of
            // keyBytes as the key.
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // count is 1, so the loop runs once with step 0 and the slots are filled by the case 0
            // branch.
            int count = 1;
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0:
                        // Slots 0 to 6 line up with the index fields set in the static
                        // initializer, one per decodeSite call.
                        encryptedStrings14[0] = StringDecoder7.B("\u01e1\u01dd\u01ce\u01cb\u01ef\u01f8\u01b2\u01f5\u01f0\u01fa\u01dc\u01c1",
                                (byte) 125, 66);
                        encryptedStrings14[1] = StringDecoder7.C("\u055c\u059d\u0584\u0575\u0581\u0579\u0563\u058b\u05ac\u0577\u056a\u0574",
                                (byte) 125, 67);
                        encryptedStrings14[2] = StringDecoder7.A("\u01ea\u01dc\u01b2\u01c6\u01e3\u01e7\u01ee\u01da\u01b9\u01ee\u01ee\u01c1",
                                (byte) 125, 65);
                        encryptedStrings14[3] = StringDecoder7.D("\u059d\u058f\u0565\u0579\u0596\u059a\u05a1\u058d\u056c\u05a1\u05a1\u0574",
                                (byte) 125, 68);
                        encryptedStrings14[4] = StringDecoder7.C("\u0590\u059b\u0572\u059b\u0594\u056a\u0581\u05a8\u0563\u0568\u059d\u0574",
                                (byte) 125, 67);
                        encryptedStrings14[5] = StringDecoder7.D("\u0594\u0590\u0581\u057e\u05a2\u05ab\u0565\u05a8\u05a3\u05ad\u058f\u0574",
                                (byte) 125, 68);
                        encryptedStrings14[6] = StringDecoder7.D("\u0571\u0574\u055f\u0568\u057b\u0567\u0593\u0569\u0577\u05a5\u0588\u0590\u058f\u0590\u056b\u0594\u05aa\u05ae\u0589\u0581\u05b5\u0579\u0583\u0579\u056f\u05bc\u05a0\u05ab\u05af\u059e\u0598\u058f\u059c\u05c6\u05be\u0597\u0594\u05a1\u05ca\u05c7\u05c0\u05a3\u05a4\u05c9\u0588\u05ae\u05d1\u05b0\u05b1\u05ca\u0595\u05d4\u05d3\u05c8\u059f\u05a0",
                                (byte) 125, 68);
                        break;
                    case 1:
                        encryptedStrings14[0] = StringDecoder7.E("\u05af\u057c\u0588\u059e\u05a3\u05a0\u0578\u05a1\u058e\u056d\u0594\u0581",
                                (byte) 125, 69);
                        encryptedStrings14[1] = StringDecoder7.F("\u05b1\u058e\u058a\u0593\u0588\u05b0\u0593\u059a\u0578\u05a5\u0584\u0581",
                                (byte) 125, 70);
                        encryptedStrings14[2] = StringDecoder7.D("\u0592\u05a0\u0584\u0564\u05a7\u05a4\u0593\u05a5\u05a7\u0567\u057b\u0574",
                                (byte) 125, 68);
                        encryptedStrings14[3] = StringDecoder7.D("\u057e\u0593\u05a3\u0583\u057c\u0575\u0597\u057c\u0583\u05a4\u0566\u0574",
                                (byte) 125, 68);
                        encryptedStrings14[4] = StringDecoder7.C("\u05a0\u055c\u0573\u0598\u055f\u0589\u05a7\u057e\u057d\u05a8\u0566\u0574",
                                (byte) 125, 67);
                        encryptedStrings14[5] = StringDecoder7.A("\u01db\u01bd\u01c5\u01d1\u01c5\u01b7\u01cd\u01ee\u01ec\u01c5\u01d4\u01c1",
                                (byte) 125, 65);
                        encryptedStrings14[6] = StringDecoder7.B("\u01be\u01c1\u01ac\u01b5\u01c8\u01b4\u01e0\u01b6\u01c4\u01f2\u01d5\u01dd\u01dc\u01dd\u01b8\u01e1\u01f7\u01fb\u01d6\u01ce\u0202\u01c6\u01d0\u01c6\u01bc\u0209\u01ed\u01f8\u01fc\u01eb\u01e5\u01dc\u01e9\u0213\u020b\u01e4\u01e1\u01ee\u0217\u0214\u020d\u01f0\u01f2\u01ef\u01de\u0207\u01e8\u01ea\u0215\u0215\u021d\u01fa\u020f\u0213\u0227\u0201\u01f7\u0229\u0206\u0222\u021a\u0229\u01ea\u01e8",
                                (byte) 125, 66);
                        break;
                    case 2:
                        encryptedStrings14[0] = StringDecoder7.D("\u0572\u0596\u0586\u0582\u0573\u0594\u0579\u059a\u058b\u0587\u059d\u059f\u05b2\u05a6\u057f\u05a4\u0574\u058a\u058f\u05b6\u0585\u0579\u05a9\u05bc\u0589\u0588\u05b4\u057a\u0596\u0598\u05a3\u05c3",
                                (byte) 125, 68);
                        break;
                    case 4:
                        encryptedStrings14[0] = StringDecoder7.A("\u01e7\u01cb\u01c8\u01be\u01d2\u01b1\u01cf\u01e1\u01f8\u01b1\u01f0\u01b6\u01e7\u01d5\u01d9\u01f0\u01bf\u01cf\u01bc\u01fd\u01ce\u01cf\u01cc\u01cd",
                                (byte) 125, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow passes any failure, checked or not, straight out, so the static initializer
            // and therefore class initialization fail.
            throw rethrow(thrown);
        }
    }

    public LoginHashChecker() {
        // Passes the slot-0 string to the superclass constructor. This is the first decodeSite
        // call, so it links cell 0 and decrypts slot 0.
        super(decodeSite0(constructorArgIndex & constructorArgMask, constructorArgKey));
    }

    @Override
    public String hashPassword(String password) {
        // Prepends the slot-1 string to the superclass hash. matches calls super.hashPassword
        // directly, so this prefix never enters its comparison.
        return decodeSite1(hashPrefixIndex & hashPrefixMask, hashPrefixKey) + super.hashPassword(password);
    }

    @Override
    public boolean matches(String inputPassword, String rightPassword) {
        // rightPassword must be non-null, since contains is called on it. When the slot-2 marker
        // appears, the value is split on the slot-3 string and only part 0 is kept.
        if (rightPassword.contains(decodeSite2(markerIndex, markerKey ^ markerKeyMask))) {
            rightPassword = rightPassword.split(decodeSite3(markerSplitIndex & markerSplitMask, markerSplitKey))[keptPartIndex];
        }

        // String.split treats the slot-4 string as a regular expression and drops trailing empty
        // parts, so a trailing delimiter adds no part.
        String[] parts = rightPassword.split(decodeSite4(delimiterIndex, delimiterKey ^ delimiterKeyMask));

        // Only 3 or 4 parts go on; any other count returns false.
        if (parts.length != unsaltedPartCount && parts.length != saltedPartCount) {
            return wrongLengthResult != 0;
        }
        // Part 1 must equal the slot-5 string, ignoring case.
        if (!parts[tagPartIndex].equalsIgnoreCase(decodeSite5(tagIndex, tagKey))) {
            return tagMismatchResult != 0;
        }

        String storedHash = parts[hashPartIndex];
        // Computed before the switch because both branches need it.
        String inputHash = super.hashPassword(inputPassword);

        switch (parts.length) {
            case 3:
                // Three parts: the stored hash must equal the hash of the input.
                return storedHash.equals(inputHash);
            case 4: {
                // Four parts: the hash is applied twice. With salt s and hash H, the stored hash
                // must equal H(H(input) + s).
                String salt = parts[saltPartIndex];
                return storedHash.equals(super.hashPassword(inputHash + salt));
            }
            default: {
                // Reached only if the count fields above differ from these case labels. The
                // message is the slot-6 string followed by the part count.
                throw new IllegalArgumentException(decodeSite6(errorMessageIndex, errorMessageKey) + parts.length);
            }
        }
    }

    public String hashPassword3(String inputPassword) {
        // Returns the superclass hash with no prefix, the same value matches computes for the
        // input.
        return super.hashPassword(inputPassword);
    }

    // Bootstrap for the string call sites; links them to the static method "a"
    private static Object c(MethodHandles.Lookup caller, String name, MethodType type) {
        // The bootstrap takes (Lookup, String, MethodType), as built by bootstrapType, and uses
        // name only in the error message. asType adapts the found handle to the requested type so
        // the invokeExact calls in the decodeSite methods match.
        try {
            return new MutableCallSite(caller.findStatic(LoginHashChecker.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("\u0133\u0155\u0157\u0137\u015b\u017a\u0172\u0188\u0174\u0143\u0181\u0177\u0185\u017f\u0148\u016d\u018f\u018e\u0186\u018c\u0186\u015b",
                    (byte) 70, 65), LoginHashChecker.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // Any lookup failure is wrapped, with the call-site name and type appended to the
            // message.
            throw new RuntimeException(StringDecoder7.F("\u0565\u0572\u0571\u0534\u0574\u0570\u056b\u0574\u057f\u056e\u053b\u0579\u057d\u0576\u0579\u057f\u0541\u08d2\u08dd\u08d0\u08ce\u08d9\u08cc\u08de\u08b5\u08cd\u08df\u08c5\u08d2\u08d2\u08e0\u055b",
                    (byte) 70, 70) + name
                    + StringDecoder7.E("\u053c", (byte) 70, 69) + type.toString(), e);
        }
    }

    // Decrypts the string at the given index once and caches it
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with 0x74 and the shared constant, so each slot can have its
        // own DES key.
        long mixedKey = key ^ 0x74L ^ 0x8a09a87dcb0ff35fL;

        // Decrypts once per slot, and later calls return the cached text. A failed decrypt leaves
        // the slot null, so the next call tries again.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (2 + 66), (byte) (63 + 6), (byte) (32 + 51),
                        (byte) (22 + 25), (byte) (27 + 40), 66, (byte) (46 + 21), (byte) (2 + 45), (byte) (73 + 7),
                        (byte) (17 + 58), (byte) (30 + 37), (byte) (61 + 22), (byte) (2 + 51), (byte) (63 + 17),
                        (byte) (86 + 11), (byte) (63 + 37), (byte) (68 + 32), 105, (byte) (88 + 22), (byte) (39 + 64)},
                        StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (46 + 37)},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failure to obtain the cipher or the key factory becomes an unchecked
                // exception.
                throw new RuntimeException(StringDecoder7.B("\u0188\u0195\u0194\u0157\u0197\u0193\u018e\u0197\u01a2\u0191\u015e\u019c\u01a0\u0199\u019c\u01a2\u0164\u04f5\u0500\u04f3\u04f1\u04fc\u04ef\u0501\u04d8\u04f0\u0502\u04e8\u04f5\u04f5\u0503",
                        (byte) 83, 66));
            }

            // Same big-endian byte split as in initEncryptedStrings.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (mixedKey >>> 56);

            for (int j = 1; j < 8; j++) {
                keyBytes[j] = (byte) (mixedKey << j * 8 >>> 56);
            }

            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The slot's ciphertext is Base64-decoded, decrypted and read as UTF-8. Padding or
            // block-size errors from doFinal propagate as the declared checked exceptions.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings14[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        // The cast to T is erased, so checked exceptions escape without being declared. Returning
        // RuntimeException lets callers write throw rethrow(x), which ends the path for the
        // compiler.
        throw (T) throwable;
    }

    private static String decodeSite0(int index, long key) {
        // Cell 0 holds this site's link result. Cells 2 to 7 serve decodeSite1 to decodeSite6, and
        // cell 1 holds the bootstrap handle.
        CallSiteLinkage site = CallSiteLinkage.cells.get(0);
        if (site == null) {
            try {
                // Builds a site through the bootstrap and stores it. If another thread stored one
                // first, keep returns that one instead.
                site = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                // Link failures are cached too, so later calls rethrow the same error without
                // retrying.
                site = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the declared types here, int and long in and String out. Widening
            // index or key, or dropping the cast, breaks the call at run time.
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            // pass rethrows the target's exceptions unchanged, including the checked ones from a.
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Caches, per cell, either a linked object or the LinkageError from the attempt to link it.
     */
    private static final class CallSiteLinkage {
        /**
         * Eight cells: 0 and 2 to 7 for the decodeSite methods, 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(8);
        final Object value;
        final LinkageError error;
        CallSiteLinkage(Object value, LinkageError error) { this.value = value; this.error = error; }
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet only fills an empty cell, so the first result stored wins and all
            // callers read that one back.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }
        /**
         * Rethrows the stored linkage error on each access; otherwise returns the value.
         */
        Object get() { if (this.error != null) throw this.error; return this.value; }
        static Object site(MethodHandle bsm, Object... arguments) {
            try {
                // arguments is (lookup, name, type), so index 2 is the requested MethodType, which
                // the target's type must equal exactly.
                Object result = bsm.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
                return result;
            } catch (Error e) {
                // Errors pass through unchanged; other throwables are wrapped as
                // BootstrapMethodError.
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }
        static Object constant(MethodHandle bsm, Object... arguments) {
            try {
                // Requires a bootstrap with at least two parameters, the first a Lookup.
                // arguments[2] is then treated as a Class, and the identity handle casts the
                // bootstrap result to it.
                if (bsm.type().parameterCount() < 2 || bsm.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bsm.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }
        static LinkageError failure(ReflectiveOperationException e) {
            // A LinkageError cause is returned as is. Otherwise the checks run in order, and the
            // last match decides the subclass, with IncompatibleClassChangeError as the default.
            // The exception's cause, or the exception itself, becomes the new error's cause.
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) error = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) error = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) error = new NoSuchFieldError(e.getMessage());
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }
        static <T extends Throwable> RuntimeException pass(Throwable e) throws T { throw (T) e; }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the handle to c. Each decodeSite needs it only while its own cell is still
        // empty.
        CallSiteLinkage cell = CallSiteLinkage.cells.get(1);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(
                        LoginHashChecker.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                cell = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(1, null, error);
            }
        }
        // Throws the cached LinkageError if the lookup failed.
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        // Must match c's parameters exactly, or findStatic fails and the failure is stored in cell
        // 1.
        return MethodType.methodType(Object.class, new Class[] {
            MethodHandles.Lookup.class, String.class, MethodType.class
        });
    }

    private static MethodType siteType() {
        // (int, long) to String, the shape of a and of each decodeSite's invokeExact.
        return MethodType.methodType(String.class, new Class[] {
            int.class, long.class
        });
    }
    /**
     * Same linking scheme as decodeSite0, using cell 2. hashPassword calls it for slot 1.
     */
    private static String decodeSite1(int index, long key) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(2);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                site = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }
    /**
     * Uses cell 3. matches calls it for slot 2, the marker.
     */
    private static String decodeSite2(int index, long key) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(3);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                site = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }
    /**
     * Uses cell 4. matches calls it for slot 3, the marker split text.
     */
    private static String decodeSite3(int index, long key) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(4);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                site = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }
    /**
     * Uses cell 5. matches calls it for slot 4, the part delimiter.
     */
    private static String decodeSite4(int index, long key) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(5);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError error) {
                site = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }
    /**
     * Uses cell 6. matches calls it for slot 5, the tag.
     */
    private static String decodeSite5(int index, long key) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(6);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "\u3e89", siteType()), null);
            } catch (LinkageError error) {
                site = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }
    /**
     * Uses cell 7. matches calls it for slot 6, the error message prefix.
     */
    private static String decodeSite6(int index, long key) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(7);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "\u3e8c", siteType()), null);
            } catch (LinkageError error) {
                site = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }
}
