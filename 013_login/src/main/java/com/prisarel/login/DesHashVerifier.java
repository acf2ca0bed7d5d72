/*
 * Checks a password against a four-part stored hash by appending each character of a fixed
 * alphabet to the password in turn and comparing deriveKey's output with the digest bytes that
 * follow the salt. The delimiter, the alphabet and deriveKey's first argument come from a table of
 * ciphertext strings, which initStringTable fills and a(int, long) decrypts and caches on first
 * use. Each table lookup goes through one of four decryptSite methods. Each of these links a
 * MutableCallSite through the bootstrap c once, and keeps that call site, or the linkage error, in
 * a shared CallSiteCell array. The static block must finish before alphabet and decryptedName are
 * initialized, because both decrypt from that table.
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
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesHashVerifier extends PasswordHasher {

    /**
     * Returns true for the first alphabet character whose derived bytes match. It returns false
     * when none match or the hash does not split into exactly partCount pieces. A null hash throws
     * NullPointerException, a non-numeric third piece NumberFormatException, and bad Base64
     * IllegalArgumentException.
     */
    public static boolean verify(String password, String hash) {
        // delimiterKey is 0, so the delimiter is table entry 0; String.split treats it as a
        // regular expression and drops trailing empty pieces.
        String[] parts = hash.split(decryptSite2(delimiterKey, delimiterSeed));
        // partCount evaluates to 4 (2048 rotated right by 9 bits), so any other piece count fails
        // before any hashing.
        if (parts.length != partCount) {
            return failResult != 0;
        }

        // shiftBase is 1 and iterIndex is 2, so the third piece is an exponent: "10" gives 1 << 10
        // = 1024, and since Java masks shift distances to five bits, "33" gives 2.
        int shift = shiftBase << Integer.parseInt(parts[iterIndex]);
        // hashIndex is 3 (bit-reversed 0xC0000000), so the fourth piece is URL-safe Base64 of the
        // salt followed by the digest.
        byte[] hashBytes = Base64.getUrlDecoder().decode(parts[hashIndex]);
        // offset is 0 and digestEnd is 256, so the salt is always 256 bytes; the decoded bytes
        // must hold 256 plus the derived length, or the indexing below throws
        // ArrayIndexOutOfBoundsException.
        byte[] salt = Arrays.copyOfRange(hashBytes, offset, digestEnd);

        // every alphabet character is tried as a suffix of the password
        int length = alphabet.length;
        // startIndex is 0, so the scan covers the whole alphabet in order and stops at the first
        // match.
        for (int index = startIndex; index < length; index++) {
            char c = alphabet[index];
            // keyIndexB is 1, so the first argument is table entry 1, and iterations is 1024 (2^21
            // bit-reversed); deriveKey runs once per alphabet character, so a failed check costs
            // the full alphabet length.
            byte[] generated = deriveKey(
                    decryptSite3(keyIndexB, keyMaskA ^ keySeedB),
                    (password + c).toCharArray(),
                    salt,
                    shift,
                    iterations
            );

            // compares all bytes without an early exit
            int diff = diffAccumulator;
            for (int i = loopStart2; i < generated.length; i++) {
                // Derived byte i is matched against decoded byte 256 + i; OR-ing the XORs leaves
                // diff zero only when every byte agreed.
                diff |= hashBytes[salt.length + i] ^ generated[i];
            }
            if (diff == 0) {
                // trueResult is 1 (2^22 rotated right by 22), so this yields true, while
                // failResult and falseResult are both 0 and yield false.
                return trueResult != 0;
            }
        }
        return falseResult != 0;
    }

    private static int partCount = 2048 >>> 9 | 2048 << ~9 + 1;
    private static int failResult = Integer.reverse(0);
    private static int shiftBase = Integer.reverse(Integer.MIN_VALUE);
    private static int iterIndex = 16777216 >>> 151 | 16777216 << -151;
    private static int hashIndex = Integer.reverse(-1073741824);
    private static int offset = 0 >>> 253 | 0 << -253;
    private static int digestEnd = (262144 >>> 42 | 262144 << ~42 + 1) & ~0;
    private static int startIndex = (0 >>> 52 | 0 << -52) & ~0;
    private static int keyIndexB = Integer.reverse(Integer.MIN_VALUE);
    private static int delimiterKey = Integer.reverse(0);
    /**
     * The long seeds are never used directly as keys; each decryptSite call passes them, sometimes
     * XORed together, to a(int, long), which folds them into its DES key.
     */
    private static long delimiterSeed = Long.reverse(3382225058117704935L);
    private static long keyMaskA = Long.reverse(6120413631558966503L);
    private static long keySeedB = Long.reverse(8791026472627208192L);
    private static int iterations = Integer.reverse(2097152);
    private static int diffAccumulator = Integer.reverse(0);
    private static int loopStart2 = 0 >>> 58 | 0 << -58;
    private static int trueResult = (4194304 >>> 118 | 4194304 << -118) & ~0;
    private static int falseResult = Integer.reverse(0);
    /**
     * cacheLength and cacheSize both evaluate to 4, one slot per table entry, so indexes passed to
     * a(int, long) must be 0 to 3.
     */
    private static int cacheLength = (Integer.MIN_VALUE >>> 61) | (Integer.MIN_VALUE << -61);
    private static int cacheSize = (8 >>> 33 | 8 << -33) & ~0;
    private static int keyIndexA = Integer.reverse(2097152);
    private static int keyIndexC = Integer.reverse(1073741824);
    private static long keySeedA = Long.reverse(3382225058117704935L);
    private static int keyIndexD = Integer.reverse(-1073741824);
    private static long keySeedC = Long.reverse(6120413631558966503L);
    private static long keyMaskB = Long.reverse(8791026472627208192L);
    /**
     * Has no initializer; initStringTable assigns it while the static block runs.
     */
    private static long keyMaskE;
    /**
     * Decrypted plaintexts, filled lazily by a(int, long) at the same index as their ciphertext.
     */
    private static String[] decodedCache;
    /**
     * Base64 ciphertext entries filled by initStringTable and read by a(int, long).
     */
    private static String[] decodedStrings;

    static {
        // Both arrays must exist before initStringTable, which writes into decodedStrings and is
        // followed by the field initializers that decrypt.
        decodedCache = new String[cacheLength];
        decodedStrings = new String[cacheSize];
        initStringTable();
    }

    /**
     * Runs after the static block by textual order, so entry 3 (keyIndexD is 3) is already filled;
     * placed above the block, the table arrays would still be null and class initialization would
     * fail.
     */
    private static final char[] alphabet = decryptSite1(keyIndexD, keySeedC ^ keyMaskB).toCharArray();

    private static final int keyIndexE = keyIndexA;
    /**
     * keyIndexC is 2 (2^30 bit-reversed), so this decrypts entry 2 during class initialization;
     * any failure surfaces as ExceptionInInitializerError.
     */
    private static final String decryptedName = decryptSite0(keyIndexC, keySeedA);

    // fills the encrypted string table that a(int, long) reads from
    private static void initStringTable() {
        try {
            keyMaskE = -1784584601234567382L;
            long keySeed = keyMaskE ^ 0xd10c39e88edc4e13L;
            Cipher cipher = Cipher.getInstance(
                    new String(
                            new byte[] {(byte) (24 + 44), (byte) (57 + 12),
                                    (byte) (19 + 64), (byte) (33 + 14), (byte) (43 + 24), (byte) (49 + 17), (byte) (58 + 9),
                                    (byte) (19 + 28), (byte) (2 + 78), (byte) (11 + 64), (byte) (65 + 2), 83, (byte) (35 + 18),
                                    (byte) (23 + 57), (byte) (59 + 38), (byte) (43 + 57), (byte) (46 + 54), (byte) (100 + 5), 110,
                                    (byte) (34 + 69)},
                            StandardCharsets.UTF_8
                    )
            );
            SecretKeyFactory factory = SecretKeyFactory.getInstance(
                    new String(
                            new byte[] {(byte) (56 + 12), 69, 83},
                            StandardCharsets.UTF_8
                    )
            );
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keySeed >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((keySeed << i * 8) >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = factory.generateSecret(keySpec);
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
            cipher.init(2, secretKey, ivSpec);
            // With loops at 1, the loop runs case 0, which fills slots 0 through 3, each through a
            // StringDecoder7 call.
            int loops = 1;
            for (int i = 0; i < loops; i++) {
                switch (i) {
                    case 0: {
                        decodedStrings[0] = StringDecoder7.B(
                                "\u018c\u01b8\u01c5\u01a8\u01b3\u018d\u01cb\u01b0\u01bf\u019a\u01ac\u01a5",
                                (byte) 111,
                                66
                        );
                        decodedStrings[1] = StringDecoder7.C(
                                "\u0576\u0570\u0550\u054e\u0537\u0557\u0559\u0541\u0577\u0550\u0551\u056e\u0586\u0565\u0566\u0577\u0556\u0557\u056b\u058b\u0547\u0568\u0555\u0556",
                                (byte) 111,
                                67
                        );
                        decodedStrings[2] = StringDecoder7.F(
                                "\u059f\u0599\u0579\u0577\u0560\u0580\u0582\u056a\u05a0\u0579\u057a\u0597\u05af\u058e\u058f\u05a0\u057f\u0580\u0594\u05b4\u0570\u0591\u057e\u057f",
                                (byte) 111,
                                70
                        );
                        decodedStrings[3] = StringDecoder7.A(
                                "\u01a0\u01a9\u01c8\u01a2\u0192\u01a5\u01b4\u01a8\u01af\u01d2\u01dc\u01d7\u01e0\u01be\u019c\u019d\u01a0\u01b9\u01e8\u01b3\u01c8\u01bb\u01cd\u01ee\u01e4\u01ca\u01b8\u01c5\u01b1\u01e0\u01d1\u01df\u01be\u01ec\u01cd\u01b5\u01f8\u01b2\u01ba\u01ce\u01fb\u01b9\u01f4\u01e0\u01d1\u01ec\u01c1\u01b7\u01c4\u0200\u01e6\u01e9\u01dc\u01d8\u01f5\u020b\u01fa\u01ff\u01fb\u01fc\u01f2\u01cb\u01e2\u0204\u01f6\u01e6\u020b\u020a\u0211\u0208\u01f2\u0217\u01f5\u01eb\u01dd\u0217\u01f9\u021f\u021d\u0204\u0204\u01fa\u0210\u01df\u01ff\u0229\u01f0\u01f1",
                                (byte) 111,
                                65
                        );
                        break;
                    }
                    case 1: {
                        decodedStrings[0] = StringDecoder7.E(
                                "\u059f\u05a4\u059f\u058f\u0568\u0589\u05a9\u0579\u059f\u0580\u05a8\u0573",
                                (byte) 111,
                                69
                        );
                        decodedStrings[1] = StringDecoder7.C(
                                "\u0576\u0570\u0550\u054e\u0537\u0557\u0559\u0541\u0577\u0550\u0551\u056f\u0564\u0584\u0557\u0577\u0586\u058a\u054d\u0586\u055f\u057e\u0555\u0556",
                                (byte) 111,
                                67
                        );
                        decodedStrings[2] = StringDecoder7.C(
                                "\u0576\u0570\u0550\u054e\u0537\u0557\u0559\u0541\u0577\u0550\u0551\u0570\u0540\u0541\u057b\u0549\u054a\u0544\u057a\u054e\u0568\u057e\u0555\u0556",
                                (byte) 111,
                                67
                        );
                        decodedStrings[3] = StringDecoder7.E(
                                "\u056e\u0577\u0596\u0570\u0560\u0573\u0582\u0576\u057d\u05a0\u05aa\u05a5\u05ae\u058c\u056a\u056b\u056e\u0587\u05b6\u0581\u0596\u0589\u059b\u05bc\u05b2\u0598\u0586\u0593\u057f\u05ae\u059f\u05ad\u058c\u05ba\u059b\u0583\u05c6\u0580\u0588\u059c\u05c9\u0587\u05c2\u05ae\u059f\u05ba\u058f\u0585\u0592\u05ce\u05b4\u05b7\u05aa\u05a6\u05c3\u05d9\u05c8\u05cd\u05c9\u05ca\u05c0\u0599\u05b0\u05d2\u05c4\u05b4\u05d9\u05d8\u05df\u05d6\u05c0\u05e5\u05c3\u05b9\u05ab\u05cd\u05ae\u05ae\u05ba\u05e2\u05b0\u05bf\u05c2\u05ce\u05c8\u05f7\u05be\u05bf",
                                (byte) 111,
                                69
                        );
                        break;
                    }
                    case 2: {
                        decodedStrings[0] = StringDecoder7.A(
                                "\u01be\u01c8\u018f\u01ad\u01a9\u01c7\u01d5\u01a5\u01b3\u0195\u01b4\u01d4\u01ce\u01b1\u01c1\u01b1\u01d0\u01df\u01e2\u01ea\u01a3\u01c3\u01b0\u01b1",
                                (byte) 111,
                                65
                        );
                        break;
                    }
                    case 4: {
                        decodedStrings[0] = StringDecoder7.F(
                                "\u056e\u05a5\u0571\u0599\u059f\u0563\u0595\u057c\u05ab\u057c\u05a9\u058e\u05a7\u05af\u0589\u0580\u05a3\u05ae\u0574\u0570\u0580\u0591\u057e\u057f",
                                (byte) 111,
                                70
                        );
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        } catch (Throwable e) {
            // The original throwable is re-raised unwrapped; escaping the static block, it reaches
            // callers as ExceptionInInitializerError and leaves the class unusable.
            throw rethrow(e);
        }
    }

    /**
     * Erasure makes the cast to T a no-op, so a checked throwable leaves without a throws clause
     * at the call site; the RuntimeException return type only lets callers write throw rethrow(e),
     * and the method never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Returns the plaintext of table entry index, decrypting it once and caching it in
     * decodedCache; concurrent first calls may each decrypt and store before either sees the
     * cache.
     */
    private static String a(int index, long seed)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The cache is keyed by index alone, not by seed, so a later call with a different seed
        // for an already cached index still gets the first plaintext.
        long key = seed ^ 0x5eL ^ 0xd10c39e88edc4e13L;
        if (decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory2;
            try {
                cipher = Cipher.getInstance(
                        new String(
                                new byte[] {(byte) (25 + 43), (byte) (22 + 47), (byte) (82 + 1),
                                        (byte) (12 + 35), (byte) (65 + 2), (byte) (59 + 7), (byte) (53 + 14), (byte) (36 + 11),
                                        (byte) (11 + 69), (byte) (37 + 38), (byte) (17 + 50), (byte) (75 + 8), 53, 80, (byte) (89 + 8),
                                        (byte) (36 + 64), (byte) (18 + 82), (byte) (54 + 51), (byte) (70 + 40), (byte) (34 + 69)},
                                StandardCharsets.UTF_8
                        )
                );
                factory2 = SecretKeyFactory.getInstance(
                        new String(
                                new byte[] {68, (byte) (52 + 17), (byte) (13 + 70)},
                                StandardCharsets.UTF_8
                        )
                );
            } catch (Exception err) {
                // Failure to obtain either the cipher or the key factory becomes an unchecked
                // RuntimeException with a decoded message.
                throw new RuntimeException(
                        StringDecoder7.C(
                                "\u0574\u0581\u0580\u0543\u0583\u057f\u057a\u0583\u058e\u057d\u054a\u0588\u058c\u0585\u0588\u058e\u0550\u08db\u08be\u08e3\u08de\u08ee\u08d9\u08d9\u08e0\u08e4\u08f0\u08c0\u08de",
                                (byte) 116,
                                67
                        )
                );
            }
            byte[] keyBytes2 = new byte[8];
            // The key is laid out big-endian: byte 0 is bits 63 to 56, and byte i is (key << 8i)
            // >>> 56, so byte 1 takes bits 55 to 48.
            keyBytes2[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes2[i] = (byte) ((key << i * 8) >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(keyBytes2);
            // The factory, named by the byte table above, turns the eight-byte DESKeySpec into a
            // SecretKey.
            SecretKey secretKey2 = factory2.generateSecret(keySpec);
            IvParameterSpec ivSpec2 = new IvParameterSpec(new byte[8]);
            // Mode 2 is Cipher.DECRYPT_MODE, with an eight-byte zero IV.
            cipher.init(2, secretKey2, ivSpec2);
            // Stored text is decoded with the standard Base64 alphabet, not the URL-safe one
            // verify uses, then decrypted and read as UTF-8; padding and block-size errors
            // propagate as the declared checked exceptions.
            decodedCache[index] = new String(
                    cipher.doFinal(Base64.getDecoder().decode(decodedStrings[index])),
                    StandardCharsets.UTF_8
            );
        }
        return decodedCache[index];
    }

    /**
     * Write-once holder for a linked value or the LinkageError that linking raised, so a stored
     * failure is replayed on every later use instead of being retried.
     */
    private static final class CallSiteCell {

        /**
         * Slot 1 holds the bootstrap handle; slots 0, 2, 3 and 4 hold the call sites of
         * decryptSite0 through decryptSite3.
         */
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores only into an empty slot, so among racing threads the first store
         * wins and every caller gets that stored cell back, even when its own value was discarded.
         */
        static CallSiteCell keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCell(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with (lookup, name, type) and accepts only a CallSite whose target
         * type equals args[2]; Errors pass through unchanged and any other throwable is wrapped in
         * BootstrapMethodError.
         */
        static Object link(MethodHandle bootstrap, Object... args) {
            Object value = null;
            try {
                Object linked = bootstrap.invokeWithArguments(args);
                if (!(linked instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) linked).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                value = linked;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
            return value;
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            Object value = null;
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                value = MethodHandles.identity((Class<?>) args[2])
                        .invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
            return value;
        }

        /**
         * Maps a reflective failure onto a LinkageError. A cause that is already a LinkageError is
         * returned as is. IllegalAccessException, NoSuchMethodException and NoSuchFieldException
         * become IllegalAccessError, NoSuchMethodError and NoSuchFieldError. Any other, such as
         * ClassNotFoundException, becomes IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(cause.getMessage());
            }
            // The new error's cause is the underlying cause when there is one, otherwise the
            // reflective exception itself.
            linkageError.initCause(cause.getCause() != null ? cause.getCause() : cause);
            return linkageError;
        }

        /**
         * Uses the same erasure cast as rethrow, letting whatever invokeExact throws leave the
         * decryptSite methods without wrapping.
         */
        static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
            throw (T) e;
        }
    }

    // bootstrap for the call sites below; binds them to the static method a
    private static Object c(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            // asType adapts the handle to the exact requested type, which link's type-equality
            // check then requires.
            return new MutableCallSite(caller.findStatic(DesHashVerifier.class,
                    new String(new byte[] {97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("\u04f4\u0516\u0518\u04f8\u051c\u053b\u0533\u0549\u0535\u0504\u0542\u0538\u0546\u0540\u0509\u052e\u0550\u054f\u0547\u054d\u0547\u051c",
                            (byte) 16, 70), DesHashVerifier.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // The requested name and type are appended to the message, and the original exception
            // is kept as the cause.
            throw new RuntimeException(StringDecoder7.A("\u0102\u010f\u010e\u00d1\u0111\u010d\u0108\u0111\u011c\u010b\u00d8\u0116\u011a\u0113\u0116\u011c\u00de\u0469\u044c\u0471\u046c\u047c\u0467\u0467\u046e\u0472\u047e\u044e\u046c\u00f6",
                    (byte) 16, 65) + name + StringDecoder7.E("\u0506", (byte) 16, 69)
                    + type.toString(), e);
        }
    }

    /**
     * Looks up c once and caches the handle, or the mapped linkage error, in slot 1; after a
     * failure every later call rethrows that error.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCell cell = CallSiteCell.cells.get(1);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(DesHashVerifier.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                cell = CallSiteCell.keep(1, null, CallSiteCell.failure(e));
            } catch (LinkageError err) {
                cell = CallSiteCell.keep(1, null, err);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        // Must match c's parameter list exactly, or findStatic throws NoSuchMethodException, which
        // failure turns into NoSuchMethodError.
        return MethodType.methodType(Object.class, new Class<?>[] {MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType decryptType() {
        // Each decryptSite call site is linked to this type, so it must agree with their
        // invokeExact calls, which pass int and long and cast the result to String.
        return MethodType.methodType(String.class, new Class<?>[] {int.class, long.class});
    }

    /**
     * Uses slot 0 and backs decryptedName; index and seed are passed unchanged to a through the
     * call site target.
     */
    private static String decryptSite0(int index, long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(0);
        if (cell == null) {
            try {
                // The name argument reaches c only for its error message; the target is always the
                // same handle to a.
                cell = CallSiteCell.keep(0, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError err) {
                cell = CallSiteCell.keep(0, null, err);
            }
        }
        try {
            // invokeExact needs the call shape to be exactly (int, long)String; dropping the
            // String cast or widening index raises WrongMethodTypeException.
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable e) {
            // Any throwable from a, checked or not, is rethrown through pass without wrapping.
            throw CallSiteCell.pass(e);
        }
    }

    /**
     * Same pattern on slot 2; the static alphabet field is built through this site during class
     * initialization.
     */
    private static String decryptSite1(int index, long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(2);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(2, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError err) {
                cell = CallSiteCell.keep(2, null, err);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }

    /**
     * Same pattern on slot 3; verify obtains its split delimiter through it on every call.
     */
    private static String decryptSite2(int index, long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(3);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(3, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError err) {
                cell = CallSiteCell.keep(3, null, err);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }

    /**
     * Same pattern on slot 4; verify calls it once per alphabet character to get deriveKey's first
     * argument, which a serves from its cache after the first decryption.
     */
    private static String decryptSite3(int index, long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(4);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(4, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError err) {
                cell = CallSiteCell.keep(4, null, err);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }
}
