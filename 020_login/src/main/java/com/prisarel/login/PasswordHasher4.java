/*
 * Hashes and checks passwords with a password-based key derivation from javax.crypto, and stores
 * each result as one delimited string holding the iteration count, a URL-safe Base64 salt and the
 * hash. hashPassword draws a random salt, derives the hash through deriveKey and formats the
 * fields. verifyPassword splits a stored string, derives a hash again with the same salt,
 * iterations and length, and compares it with constantTimeEquals. The delimiter, the format, the
 * factory-name prefix and the error texts sit encoded in encryptedStrings, which is filled at
 * class load. Each is fetched through its own accessor, which on first use links a MutableCallSite
 * to the caching decryptor a and keeps it in the shared CallSiteLinker cell table.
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
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;

/**
 * Every member is static, and the hashing entry points are protected, so they are reached from
 * subclasses or from this package.
 */
public abstract class PasswordHasher4 {

    /**
     * Plain-text results of a, filled lazily per index and reused on later calls; slots match
     * encryptedStrings one to one.
     */
    private static final String[] decryptedCache = new String[8];
    /**
     * Encoded text for each fixed string, indexed as the accessors use them: 0 and 1 MAC error, 2
     * factory prefix, 3 key-spec error, 4 and 5 algorithm error, 6 output format, 7 delimiter.
     */
    private static final String[] encryptedStrings = new String[8];

    /**
     * XORed with a fixed constant in initEncryptedStrings to form the eight key bytes used there.
     */
    private static final long desKeySeed = -5393285587276387362L;

    static {
        // Runs before random is assigned, because static initializers run in textual order;
        // nothing here uses random.
        initEncryptedStrings();
    }

    /**
     * Source of every salt made by hashPassword.
     */
    private static final SecureRandom random = new SecureRandom();

    // Bootstrap for the string call sites; links each one to the static method named "a".
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Builds the lookup from a descriptor decoded at run time and adapts the found handle with
        // asType to the type the caller asked for, so the call site's target type equals that
        // type, which CallSiteLinker.site checks.
        try {
            return new MutableCallSite(lookup.findStatic(PasswordHasher4.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("\u0401\u0423\u0425\u0405\u0429\u0448\u0440\u0456\u0442\u0411\u044f\u0445\u0453\u044d\u0416\u043b\u045d\u045c\u0454\u045a\u0454\u0429", (byte) 12, 68),
                            PasswordHasher4.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or descriptor failure becomes a RuntimeException naming the requested
            // site and type; the name argument is used nowhere else in this method.
            throw new RuntimeException(StringDecoder7.D("\u043c\u0449\u0448\u040b\u044b\u0447\u0442\u044b\u0456\u0445\u0412\u0450\u0454\u044d\u0450\u0456\u0418\u07aa\u07a8\u07ac\u07b3\u07a2\u07aa\u078b\u07b1\u07af\u07bb\u042e", (byte) 12, 68) + name + StringDecoder7.D("\u0413", (byte) 12, 68) + type.toString(), e);
        }
    }

    protected static boolean verifyPassword(String password, String encoded) {
        // Table index 7; the same seed expression is also passed for indices 2 and 6.
        String delimiter = delimiter(7, Long.reverse(8922779244452177069L) ^ Long.reverse(6341068275337658368L));

        // split takes a regular expression and drops trailing empty strings, so a stored value
        // whose last field is empty yields fewer than six parts and is rejected.
        String[] parts = encoded.split(delimiter);
        if (parts.length != 6) {
            return false;
        }

        String algorithm = parts[2];
        // A non-numeric iteration field throws NumberFormatException instead of returning false.
        int iterations = Integer.parseInt(parts[3]);
        // The key length is derived from the algorithm rather than stored, so a stored hash of any
        // other length fails the comparison.
        int keyLength = getMacLength2(algorithm);

        // The URL decoder accepts the unpadded text that hashPassword writes; malformed Base64
        // throws IllegalArgumentException.
        byte[] salt = Base64.getUrlDecoder().decode(parts[4]);
        byte[] check = Base64.getUrlDecoder().decode(parts[5]);

        char[] charPassword = password.toCharArray();
        byte[] hash = deriveKey(algorithm, charPassword, salt, iterations, keyLength);

        // Compares against the freshly derived bytes; an unknown algorithm has already thrown from
        // getMacLength2 before this point.
        return constantTimeEquals(check, hash);
    }

    private static void initEncryptedStrings() {
        try {
            long seed = desKeySeed ^ 0x46FB8102EAA2D926L;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (33 + 35), (byte) (47 + 22),
                    (byte) (78 + 5), (byte) (23 + 24), (byte) (60 + 7), (byte) (45 + 21), (byte) (16 + 51),
                    (byte) (24 + 23), (byte) (58 + 22), (byte) (47 + 28), (byte) (35 + 32), (byte) (25 + 58), 53, 80,
                    (byte) (71 + 26), (byte) (83 + 17), (byte) (23 + 77), (byte) (74 + 31), (byte) (33 + 77),
                    (byte) (33 + 70)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (54 + 14), 69, 83},
                    StandardCharsets.UTF_8));

            // Splits the seed into big-endian bytes; for example 0x0102030405060708 gives 01, 02
            // and so on up to 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; i++) {
                // Shifting left by i*8 and then unsigned right by 56 isolates byte i counted from
                // the top.
                keyBytes[i] = (byte) (seed << (i * 8) >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey key = keyFactory.generateSecret(keySpec);

            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(new byte[8]));

            // Only the first round runs; it fills the encoded string table.
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        // Each slot takes the text returned by StringDecoder7, whose variant and
                        // last two arguments differ per entry; a later decodes it as standard
                        // Base64 and then deciphers it.
                        encryptedStrings[0] = StringDecoder7.C("\u0500\u04d9\u04db\u04e2\u04e2\u051d\u04f8\u04de\u04fb\u0516\u052c\u04f8\u04f7\u052f\u04fe\u04ed\u0504\u0503\u04ea\u0511\u04fd\u04ff\u0511\u050c\u0517\u050e\u04f7\u0513\u051a\u050a\u0538\u04f9\u051a\u0515\u052f\u0541\u0505\u0511\u0510\u053b\u051a\u0542\u0549\u0510",
                                (byte) 81, 67);
                        encryptedStrings[1] = StringDecoder7.D("\u0516\u0502\u04d5\u0502\u050f\u04fa\u04fa\u04fb\u051f\u04f3\u04fb\u04f0",
                                (byte) 81, 68);
                        encryptedStrings[2] = StringDecoder7.C("\u0502\u04fb\u051f\u04f4\u04f7\u04dc\u0502\u0513\u051c\u0518\u04e3\u04ec\u052b\u04ff\u04fb\u04eb\u0521\u0506\u04f2\u04eb\u050b\u050e\u04fb\u04fc",
                                (byte) 81, 67);
                        encryptedStrings[3] = StringDecoder7.A("\u0179\u0152\u0154\u015b\u015b\u0196\u0171\u0157\u0174\u018f\u01a5\u01a0\u0194\u0164\u017f\u0176\u0179\u0164\u0164\u0183\u0188\u016b\u01a4\u0163\u01a9\u0182\u01a5\u018f\u016d\u01b4\u0172\u0183\u0174\u0179\u016e\u017b\u0190\u01a7\u018e\u017e\u01b3\u01a4\u01af\u0196\u01a4\u01a4\u01b6\u0194\u0186\u01a8\u01c5\u01b5\u018e\u0197\u0194\u0195",
                                (byte) 81, 65);
                        encryptedStrings[4] = StringDecoder7.E("\u0565\u053e\u0540\u0547\u0547\u0582\u055d\u0543\u0560\u057b\u0591\u055d\u055c\u0594\u0563\u0552\u0569\u0568\u054f\u0576\u0562\u0564\u0576\u0571\u057c\u0573\u055c\u0578\u057f\u056f\u059d\u055e\u057f\u057a\u0594\u05a6\u056a\u0576\u0575\u05a0\u057f\u05a7\u05ae\u0575",
                                (byte) 81, 69);
                        encryptedStrings[5] = StringDecoder7.B("\u018f\u017b\u014e\u017b\u0188\u0173\u0173\u0174\u0198\u016c\u0174\u0169",
                                (byte) 81, 66);
                        encryptedStrings[6] = StringDecoder7.C("\u04df\u0519\u0501\u04f4\u0504\u04fc\u0510\u051d\u0505\u04f4\u0507\u052d\u0515\u0521\u052a\u0504\u050e\u051c\u0520\u050e\u0527\u050e\u04fb\u04fc",
                                (byte) 81, 67);
                        encryptedStrings[7] = StringDecoder7.E("\u0587\u0554\u0562\u0562\u0575\u0569\u0567\u057c\u0559\u055b\u0582\u0555",
                                (byte) 81, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("\u0565\u053e\u0540\u0547\u0547\u0582\u055d\u0543\u0560\u057b\u0591\u055d\u055c\u0594\u0563\u0552\u0569\u0568\u054f\u0576\u0562\u0564\u0576\u0571\u057c\u0573\u055c\u0578\u057f\u056f\u059d\u055e\u058e\u0578\u0597\u0586\u0596\u05a5\u059b\u05a4\u057f\u0561\u0567\u0575",
                                (byte) 81, 70);
                        encryptedStrings[1] = StringDecoder7.A("\u0169\u0153\u016a\u015b\u0166\u0176\u018e\u016f\u018b\u0176\u017c\u0169",
                                (byte) 81, 65);
                        encryptedStrings[2] = StringDecoder7.C("\u0502\u04fb\u051f\u04f4\u04f7\u04dc\u0502\u0513\u051c\u0518\u04e3\u04ff\u04ed\u04fc\u0522\u0502\u0505\u0520\u0523\u050b\u0532\u0524\u04fb\u04fc",
                                (byte) 81, 67);
                        encryptedStrings[3] = StringDecoder7.B("\u0179\u0152\u0154\u015b\u015b\u0196\u0171\u0157\u0174\u018f\u01a5\u01a0\u0194\u0164\u017f\u0176\u0179\u0164\u0164\u0183\u0188\u016b\u01a4\u0163\u01a9\u0182\u01a5\u018f\u016d\u01b4\u0172\u0183\u0174\u0179\u016e\u017b\u0190\u01a7\u018e\u017e\u01b3\u01a4\u01b0\u019c\u0184\u01b1\u0197\u01b1\u0180\u0184\u01a9\u01b9\u01bd\u01a7\u0194\u0195",
                                (byte) 81, 66);
                        encryptedStrings[4] = StringDecoder7.F("\u0565\u053e\u0540\u0547\u0547\u0582\u055d\u0543\u0560\u057b\u0591\u055d\u055c\u0594\u0563\u0552\u0569\u0568\u054f\u0576\u0562\u0564\u0576\u0571\u057c\u0573\u055c\u0578\u057f\u056f\u059d\u055e\u0580\u059f\u05a0\u0567\u0564\u0576\u057a\u05ab\u05ab\u05a4\u058d\u05b1\u0568\u059e\u05a2\u056b\u0591\u05b7\u05ab\u05ab\u05b9\u05a9\u0580\u0581",
                                (byte) 81, 70);
                        encryptedStrings[5] = StringDecoder7.A("\u0175\u018e\u019b\u0192\u016a\u0167\u0170\u0195\u015f\u017a\u0196\u0169",
                                (byte) 81, 65);
                        encryptedStrings[6] = StringDecoder7.D("\u04df\u0519\u0501\u04f4\u0504\u04fc\u0510\u051d\u0505\u04f4\u0507\u04e7\u052e\u04f8\u0507\u04ff\u0509\u0500\u0521\u0510\u0531\u0534\u04fb\u04fc",
                                (byte) 81, 68);
                        encryptedStrings[7] = StringDecoder7.B("\u016f\u0153\u016f\u019a\u0166\u0193\u015e\u016d\u017d\u0182\u017c\u0169",
                                (byte) 81, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("\u04de\u04eb\u04f4\u051c\u04de\u04f2\u04df\u04e4\u04f7\u0528\u0506\u051d\u0508\u052d\u051a\u0522\u04fe\u051a\u052d\u0534\u0509\u052c\u0534\u0500\u04f7\u0515\u0533\u0539\u0509\u051b\u0516\u050a",
                                (byte) 81, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("\u04ff\u0518\u0504\u0517\u050e\u0515\u04f1\u04e7\u0518\u0529\u0523\u0509\u04e5\u0522\u0527\u04fb\u050e\u0511\u04fd\u04fe\u04ef\u0510\u04f0\u0505\u0529\u0530\u0527\u0538\u0531\u0528\u050f\u053d",
                                (byte) 81, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // Throws the caught value unchanged; during class initialization, a non-Error cause is
            // wrapped by the JVM in ExceptionInInitializerError, and later uses of the class fail
            // with NoClassDefFoundError.
            throw rethrow(t);
        }
    }

    protected static int getMacLength2(String algorithm) {
        try {
            // Multiplies the MAC output size in bytes by 16; a 32-byte MAC gives 512, which
            // deriveKey treats as bits, so the hash is 64 bytes.
            return Mac.getInstance(algorithm).getMacLength() * 16;
        } catch (NoSuchAlgorithmException e) {
            // Uses table indices 0 and 1 as the text around the algorithm name.
            throw new RuntimeException(macErrorPrefix(0, Long.reverse(2581710969114518701L)) + algorithm + macErrorSuffix(1, Long.reverse(2581710969114518701L)), e);
        }
    }
    protected static boolean constantTimeEquals(byte[] a, byte[] b) {
        // Starts non-zero whenever the lengths differ; for lengths 3 and 4, 3 ^ 4 = 7, so the
        // result is false whatever the bytes are.
        int diff = a.length ^ b.length;

        // Visits every byte pair up to the shorter length without an early exit, ORing each
        // difference into diff.
        for (int i = 0; i < a.length && i < b.length; i++) {
            diff |= (a[i] ^ b[i]);
        }

        return diff == 0;
    }

    protected static byte[] deriveKey(String algorithm, char[] password, byte[] salt, int iterations, int keyLength) {
        // keyLength is in bits, as PBEKeySpec expects.
        PBEKeySpec spec = new PBEKeySpec(password, salt, iterations, keyLength);

        try {
            // The factory name is the decoded prefix (index 2) followed by the algorithm, so the
            // algorithm must name both a Mac and a matching factory.
            return SecretKeyFactory.getInstance(pbkdfPrefix(2, Long.reverse(8922779244452177069L) ^ Long.reverse(6341068275337658368L)) + algorithm).generateSecret(spec).getEncoded();
        } catch (InvalidKeySpecException e) {
            // Index 3 supplies the message; indices 4 and 5 frame the algorithm name below.
            throw new RuntimeException(keySpecErrorMessage(3, Long.reverse(2581710969114518701L)), e);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(algorithmErrorPrefix(4, Long.reverse(2581710969114518701L)) + algorithm + algorithmErrorSuffix(5, Long.reverse(2581710969114518701L)), e);
        }
    }

    protected static String hashPassword(String algorithm, int iterations, String password) {
        int keyLength = getMacLength2(algorithm);
        // Salt bytes equal a quarter of the key bits; with keyLength 512 that is 128 bytes.
        byte[] salt = new byte[keyLength / 4];
        random.nextBytes(salt);


        // The same algorithm-derived length is used on verification, so both sides produce hashes
        // of equal size.
        byte[] hash = deriveKey(algorithm, password.toCharArray(), salt, iterations, keyLength);
        // Index 6 holds the format, which receives exactly three arguments.
        String format = hashFormat(6, Long.reverse(8922779244452177069L) ^ Long.reverse(6341068275337658368L));

        Object[] args = new Object[3];
        int idx = 0;
        // Argument order is iterations, salt, hash and must follow the placeholders in the format;
        // salt and hash are URL-safe without padding to match verifyPassword's decoder.
        args[idx] = iterations;
        idx = 1;
        args[idx] = Base64.getUrlEncoder().withoutPadding().encodeToString(salt);
        idx = 2;
        args[idx] = Base64.getUrlEncoder().withoutPadding().encodeToString(hash);

        return String.format(format, args);
    }

    /**
     * The unchecked cast lets a checked Throwable leave without a throws clause; returning
     * RuntimeException lets callers write throw rethrow(t) so the compiler sees that the path
     * ends.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Decrypts the encoded string at the given index once and caches it.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Both constants are folded into the caller's seed to give the eight key bytes, which are
        // built below in the same big-endian way as in initEncryptedStrings.
        long s = seed ^ 0x1AL;
        s ^= 0x46FB8102EAA2D926L;

        // Only a missing entry is decrypted; once a slot is filled, later calls return it without
        // touching the cipher.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (31 + 37), (byte) (39 + 30), (byte) (78 + 5),
                        (byte) (31 + 16), (byte) (19 + 48), (byte) (30 + 36), 67, (byte) (12 + 35), (byte) (43 + 37),
                        75, (byte) (2 + 65), (byte) (59 + 24), (byte) (16 + 37), (byte) (46 + 34), (byte) (23 + 74),
                        (byte) (19 + 81), (byte) (15 + 85), (byte) (12 + 93), (byte) (67 + 43), (byte) (20 + 83)},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (4 + 64), 69, (byte) (58 + 25)}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failed cipher or factory lookup aborts before anything is cached, so the next
                // call tries again.
                throw new RuntimeException(StringDecoder7.C("\u04d5\u04e2\u04e1\u04a4\u04e4\u04e0\u04db\u04e4\u04ef\u04de\u04ab\u04e9\u04ed\u04e6\u04e9\u04ef\u04b1\u0843\u0841\u0845\u084c\u083b\u0843\u0824\u084a\u0848\u0854", (byte) 63, 67));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (s >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (s << (i * 8) >>> 56);
            }

            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey key = keyFactory.generateSecret(keySpec);
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(new byte[8]));
            // Standard Base64 decoding, then decryption, then UTF-8; decryption failures propagate
            // as the declared checked exceptions through the call site to the accessor.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }
    private static String delimiter(int index, long seed) {
        // Cell 0 is this accessor's own; the first caller links it, and later calls reuse what
        // keep stored.
        if (CallSiteLinker.cells.get(0) == null) {
            try {
                // If c throws, site wraps the failure in BootstrapMethodError, a LinkageError
                // caught here and stored, so every later call rethrows that same error from get.
                CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptSiteType()), (LinkageError) null);
            } catch (LinkageError e) {
                CallSiteLinker.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the exact (int, long) String shape, so the int and long arguments
            // and the String cast must match decryptSiteType or a WrongMethodTypeException
            // follows.
            return (String) ((CallSite) CallSiteLinker.cells.get(0).get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            // Rethrows whatever the target threw, including its checked exceptions, unchanged.
            throw CallSiteLinker.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 holds the bootstrap handle shared by all eight accessors, so it is looked up
        // once.
        if (CallSiteLinker.cells.get(1) == null) {
            try {
                // createCallSiteType must match c's parameters and return type exactly, or
                // findStatic fails.
                CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(PasswordHasher4.class, "c", createCallSiteType()), (LinkageError) null);
            } catch (ReflectiveOperationException e) {
                // Reflective failures are turned into the matching LinkageError so they can be
                // stored like link errors.
                CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                CallSiteLinker.keep(1, null, e);
            }
        }
        // Throws the stored error if the lookup failed, so the failure repeats on every call.
        return (MethodHandle) CallSiteLinker.cells.get(1).get();
    }

    private static MethodType createCallSiteType() {
        // The bootstrap shape: lookup, site name and requested type in, call site out.
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static MethodType decryptSiteType() {
        // The shape every decrypting site exposes, matching a's index and seed parameters.
        return MethodType.methodType(String.class, int.class, long.class);
    }

    /**
     * Same linking pattern as delimiter on cell 2; the name string differs between accessors but c
     * uses it only in its error text.
     */
    private static String pbkdfPrefix(int index, long seed) {
        if (CallSiteLinker.cells.get(2) == null) {
            try {
                CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptSiteType()), (LinkageError) null);
            } catch (LinkageError e) {
                CallSiteLinker.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) CallSiteLinker.cells.get(2).get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 3; supplies the message for an invalid key spec in deriveKey.
     */
    private static String keySpecErrorMessage(int index, long seed) {
        if (CallSiteLinker.cells.get(3) == null) {
            try {
                CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptSiteType()), (LinkageError) null);
            } catch (LinkageError e) {
                CallSiteLinker.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) CallSiteLinker.cells.get(3).get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 4; text placed before the algorithm name when the key factory is missing.
     */
    private static String algorithmErrorPrefix(int index, long seed) {
        if (CallSiteLinker.cells.get(4) == null) {
            try {
                CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptSiteType()), (LinkageError) null);
            } catch (LinkageError e) {
                CallSiteLinker.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) CallSiteLinker.cells.get(4).get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 5; text placed after the algorithm name in the same message.
     */
    private static String algorithmErrorSuffix(int index, long seed) {
        if (CallSiteLinker.cells.get(5) == null) {
            try {
                CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decryptSiteType()), (LinkageError) null);
            } catch (LinkageError e) {
                CallSiteLinker.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) CallSiteLinker.cells.get(5).get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 6; text placed before the algorithm name when no Mac exists for it.
     */
    private static String macErrorPrefix(int index, long seed) {
        if (CallSiteLinker.cells.get(6) == null) {
            try {
                CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptSiteType()), (LinkageError) null);
            } catch (LinkageError e) {
                CallSiteLinker.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) CallSiteLinker.cells.get(6).get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 7; text placed after the algorithm name in that message.
     */
    private static String macErrorSuffix(int index, long seed) {
        if (CallSiteLinker.cells.get(7) == null) {
            try {
                CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptSiteType()), (LinkageError) null);
            } catch (LinkageError e) {
                CallSiteLinker.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) CallSiteLinker.cells.get(7).get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 8; returns the format string used by hashPassword.
     */
    private static String hashFormat(int index, long seed) {
        if (CallSiteLinker.cells.get(8) == null) {
            try {
                CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptSiteType()), (LinkageError) null);
            } catch (LinkageError e) {
                CallSiteLinker.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) CallSiteLinker.cells.get(8).get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Holds either a linked value or the LinkageError raised while linking it, so one outcome is
     * shared by all threads.
     */
    private static final class CallSiteLinker {
        /**
         * Slots: 0 delimiter, 1 bootstrap handle, 2 factory prefix, 3 key-spec message, 4 and 5
         * algorithm message, 6 and 7 MAC message, 8 format.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(9);

        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            // compareAndSet stores only into an empty slot, so the first result wins and a thread
            // that raced in gets the winner's value back.
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A remembered failure is thrown again rather than relinked.
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * arguments are lookup, name and type in that order; arguments[2] is the type the
         * resulting site's target must have.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                // A result that is not a CallSite or has the wrong target type raises an exception
                // that the Throwable branch turns into BootstrapMethodError.
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Accepts only a bootstrap whose first parameter is a Lookup and that takes at least two
         * arguments.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    // Passing the result through an identity handle of the class in arguments[2]
                    // casts it to that class, failing if it does not fit.
                    return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A LinkageError cause is returned as it is; otherwise IncompatibleClassChangeError is the
         * default, replaced by the more specific error when the type matches.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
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

                // Records the underlying cause when there is one, and otherwise the reflective
                // exception itself.
                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return error;
            }
        }

        /**
         * Same unchecked rethrow as the outer rethrow, used by the accessors to pass on any
         * exception from a call site.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
