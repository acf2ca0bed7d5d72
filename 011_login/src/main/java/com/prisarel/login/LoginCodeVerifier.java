/*
 * Hashes and verifies passwords on top of PasswordHasher. hash writes a prefix, the algorithm name
 * and a delimiter, then appends hashPassword's output. verify splits a stored string on a
 * separator, reads the algorithm, iteration count, salt and expected hash from fixed positions,
 * derives a hash from the candidate password and compares the two with constantTimeEquals. The
 * separator, prefix and delimiter text come from method a, which decrypts entries of `encoded` on
 * demand and caches them in `decoded`. Each site method reaches a through a call site built by
 * bootstrap c and kept in a LinkageCell slot, so linking happens at most once per slot.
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
 * Hash derivation, MAC size lookup and comparison are delegated to inherited methods; this class
 * supplies the stored-string layout and the text pieces around it.
 */
public class LoginCodeVerifier extends PasswordHasher implements StringVerifier {

    /**
     * Read as a boolean: needsRehash returns true only when this is nonzero.
     */
    private static int rehashResult;
    private static int iterationsPart;
    private static long separatorMask;
    private static long delimiterMask;
    /**
     * Both shifts act on zero, so the result is 0; this selects the slot of `decoded` that
     * separatorSite asks a for.
     */
    private static int separatorIndex = 0 >>> 59 | 0 << ~59 + 1;
    private static long prefixMask;
    /**
     * Base64 ciphertexts written by initStrings; `decoded` holds the decrypted text at the same
     * index.
     */
    private static String[] encoded;
    /**
     * The key, prefix and delimiter fields are all given the same constants, so separatorKey ^
     * separatorMask, prefixKey ^ prefixMask and delimiterKey ^ delimiterMask are one and the same
     * value.
     */
    private static long separatorKey = Long.reverse(-6998359327871810495L);
    /**
     * Set in initStrings and XORed with a constant there to form that method's DES key.
     */
    private static long keySeed;
    private static int decodedCount;
    private static int hashPart;
    private static long prefixKey;
    /**
     * verify rejects any stored string whose split does not yield exactly this many parts.
     */
    private static int partCount;
    private static String[] decoded;
    private static int prefixIndex;
    private static int mismatchResult;
    private static int encodedCount;
    private static int delimiterIndex;
    private static long delimiterKey;
    private static int saltPart;
    private static int algorithmPart;
    /**
     * Sizes the argument array passed to algorithmSource.build in hash.
     */
    private static int buildArgCount;

    static {
        // The order matters: decodedCount and encodedCount must be set before the arrays are
        // allocated, and initStrings must run last because it writes into `encoded`.
        separatorMask = Long.reverse(-3026418949592973312L);
        partCount = Integer.reverse(1610612736);
        mismatchResult = Integer.reverse(0);
        algorithmPart = 1073741824 >>> 29 | 1073741824 << -29;
        iterationsPart = Integer.reverse(-1073741824);
        saltPart = 1 >>> 222 | 1 << -222;
        hashPart = Integer.reverse(-1610612736);
        rehashResult = Integer.reverse(0);
        buildArgCount = Integer.reverse(0);
        // The shift pair is a rotation, since int shift distances are taken mod 32, and & ~0 keeps
        // every bit, so the mask changes nothing.
        prefixIndex = (16777216 >>> 248 | 16777216 << -248) & ~0;
        prefixKey = Long.reverse(-6998359327871810495L);
        prefixMask = Long.reverse(-3026418949592973312L);
        delimiterIndex = Integer.reverse(1073741824);
        delimiterKey = Long.reverse(-6998359327871810495L);
        delimiterMask = Long.reverse(-3026418949592973312L);
        decodedCount = Integer.reverse(-1073741824);
        encodedCount = Integer.reverse(-1073741824);
        // Starts all null; a treats a null slot as not yet decrypted.
        decoded = new String[decodedCount];
        encoded = new String[encodedCount];
        initStrings();
    }

    @Override
    public boolean needsRehash(String passwordCode) {
        // The passwordCode argument is ignored; the answer depends only on the static flag.
        return rehashResult != 0;
    }

    private static void initStrings() {
        // Any failure, including checked cipher exceptions, leaves through rethrow unwrapped and
        // so escapes the static initializer.
        try {
            keySeed = -9069381221587679367L;
            long key = keySeed ^ 0x878c83e16d9fa8a9L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (17 + 51), (byte) (55 + 14),
                    (byte) (42 + 41), (byte) (35 + 12), 67, (byte) (62 + 4), (byte) (12 + 55), (byte) (30 + 17),
                    (byte) (29 + 51), (byte) (16 + 59), (byte) (6 + 61), (byte) (20 + 63), (byte) (44 + 9), 80,
                    (byte) (31 + 66), (byte) (14 + 86), (byte) (67 + 33), (byte) (7 + 98), (byte) (16 + 94),
                    (byte) (97 + 6)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (59 + 10),
                    (byte) (25 + 58)}, StandardCharsets.UTF_8));
            // Packs the 64-bit key big-endian: byte 0 is the top 8 bits, and for each later i,
            // shifting left by 8*i then unsigned right by 56 isolates byte i. Example:
            // 0x0102030405060708 gives bytes 01 through 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (key >>> 56));

            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) ((int) (key << i * 8 >>> 56));
            }

            // Mode 2 is Cipher.DECRYPT_MODE; DESKeySpec reads the first eight key bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            // With steps fixed at 1, only case 0 runs, filling slots 0 to 2 of `encoded`.
            for (int step = 0, steps = 1; step < steps; ++step) {
                switch (step) {
                    case 0:
                        // Each value must be standard Base64 text, because a decodes it before
                        // decrypting.
                        encoded[0] = StringDecoder7.D("\u042f\u041e\u0435\u0439\u0439\u0441\u0418\u0440\u043d\u043a\u0418\u0415", (byte) 8, 68);
                        encoded[1] = StringDecoder7.E("\u053e\u0536\u0512\u050a\u04fd\u0538\u0513\u052c\u0518\u052e\u0525\u0530\u0526\u0517\u0518\u0521\u052e\u054d\u052d\u052e\u053e\u0540\u0517\u0518", (byte) 8, 69);
                        encoded[2] = StringDecoder7.B("\u00e6\u00fc\u00df\u00c9\u00c3\u00d8\u00f7\u00fe\u010d\u010c\u00de\u00d7", (byte) 8, 66);
                        continue;
                    case 1:
                        encoded[0] = StringDecoder7.C("\u0438\u0428\u0432\u041a\u0415\u040b\u0418\u0405\u0442\u043a\u044a\u0415", (byte) 8, 67);
                        encoded[1] = StringDecoder7.B("\u0109\u0101\u00dd\u00d5\u00c8\u0103\u00de\u00f7\u00e3\u00f9\u00ee\u00d0\u00e9\u00f3\u00eb\u00f6\u00ce\u00f5\u0114\u00d9\u0117\u00f5\u00e2\u00e3", (byte) 8, 66);
                        encoded[2] = StringDecoder7.C("\u0439\u0402\u041d\u0407\u0400\u0447\u03fe\u0415\u0447\u043e\u0420\u0415", (byte) 8, 67);
                        continue;
                    case 2:
                        encoded[0] = StringDecoder7.D("\u0438\u0440\u0429\u0444\u0407\u043e\u0439\u044d\u042f\u041c\u0438\u0448\u0420\u040d\u0431\u0426\u040d\u044e\u0423\u042f\u045b\u0459\u0420\u0421", (byte) 8, 68);
                        continue;
                    case 4:
                        encoded[0] = StringDecoder7.D("\u0447\u041f\u0407\u043c\u0420\u041c\u0447\u041e\u044f\u043b\u040f\u0442\u044d\u0453\u0451\u0433\u0435\u0447\u0440\u040b\u043a\u044e\u042a\u045d\u042f\u041f\u041d\u0449\u0432\u0440\u043b\u0461", (byte) 8, 68);
                        continue;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // Decrypts the encoded string at the given index once and caches it; reached through the call sites below.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The site methods pass the XOR of their key and mask fields; this XOR with 107 and the
        // constant from initStrings yields the DES key.
        long derivedKey = key ^ 107L ^ 0x878c83e16d9fa8a9L;

        // Decryption happens only while the slot is null; after that the cached string is
        // returned.
        if (decoded[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (17 + 51), (byte) (43 + 26), 83,
                        (byte) (45 + 2), (byte) (2 + 65), (byte) (38 + 28), (byte) (24 + 43), (byte) (26 + 21),
                        (byte) (59 + 21), (byte) (42 + 33), (byte) (2 + 65), (byte) (28 + 55), 53, (byte) (60 + 20),
                        (byte) (63 + 34), (byte) (30 + 70), (byte) (72 + 28), (byte) (86 + 19), (byte) (19 + 91),
                        (byte) (46 + 57)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (35 + 48)},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Cipher or key factory lookup failure becomes an unchecked exception with a fixed
                // message.
                throw new RuntimeException(StringDecoder7.D("\u0439\u0446\u0445\u0408\u0448\u0444\u043f\u0448\u0453\u0442\u040f\u044d\u0451\u044a\u044d\u0453\u0415\u07a8\u07a5\u0791\u07ad\u07ac\u07b0\u07b3\u07b6\u07a4\u07b1\u079a\u07b3\u0786\u07b5\u079d", (byte) 11, 68));
            }

            byte[] keyBytes = new byte[8];
            // Same big-endian packing as in initStrings.
            keyBytes[0] = (byte) ((int) (derivedKey >>> 56));

            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) ((int) (derivedKey << i * 8 >>> 56));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Decodes with the standard Base64 alphabet, decrypts, and reads the plaintext as
            // UTF-8.
            decoded[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encoded[index])), StandardCharsets.UTF_8);
        }

        return decoded[index];
    }

    @Override
    public boolean verify(String password, String storedPassword) {
        // String.split treats the separator as a regular expression, so characters special in
        // regex change how the string is cut.
        String separator = separatorSite(separatorIndex, separatorKey ^ separatorMask);
        String[] parts = storedPassword.split(separator);
        // A malformed count returns the mismatch flag instead of throwing. split also drops
        // trailing empty strings, so a stored string ending in the separator yields fewer parts.
        if (parts.length != partCount) {
            return mismatchResult != 0;
        } else {
            String algorithm = parts[algorithmPart];
            // Non-numeric iteration text throws NumberFormatException, which verify does not
            // catch.
            int iterations = Integer.parseInt(parts[iterationsPart]);
            int macBits = getMacBits(algorithm);
            // Salt and hash use the URL-safe Base64 alphabet, unlike the standard decoder in a.
            byte[] salt = Base64.getUrlDecoder().decode(parts[saltPart]);
            byte[] expected = Base64.getUrlDecoder().decode(parts[hashPart]);
            // The candidate is hashed with the stored algorithm, salt and iteration count, at the
            // MAC size getMacBits gives for that algorithm, so the result is comparable with the
            // stored bytes.
            byte[] actual = deriveKey(algorithm, password.toCharArray(), salt, iterations, macBits);
            return constantTimeEquals(expected, actual);
        }
    }

    @Override
    public String hash(String password) {
        // Algorithm and iteration count come from PasswordLimits, so each new hash uses whatever
        // those sources currently give.
        String algorithm = PasswordLimits.algorithmSource.build(new Object[buildArgCount]);
        int iterations = PasswordLimits.iterationSource.next();
        // Builds the stored string as prefix, algorithm name, delimiter, followed by
        // hashPassword's output.
        String head = prefixSite(prefixIndex, prefixKey ^ prefixMask) + algorithm + delimiterSite(delimiterIndex, delimiterKey ^ delimiterMask);
        return head + hashPassword(algorithm, iterations, password);
    }

    // Bootstrap method: links a call site to the string decryption method a.
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The method descriptor comes from StringDecoder7 and is resolved with this class's
            // loader; asType then adapts the handle to the call site's requested type.
            MethodHandle target = lookup.findStatic(LoginCodeVerifier.class, new String(new byte[]{(byte) 97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("\u00d9\u00fb\u00fd\u00dd\u0101\u0120\u0118\u012e\u011a\u00e9\u0127\u011d\u012b\u0125\u00ee\u0113\u0135\u0134\u012c\u0132\u012c\u0101", (byte) 25, 66), LoginCodeVerifier.class.getClassLoader()));
            return new MutableCallSite(target.asType(type));
        } catch (Exception e) {
            // The message appends the requested name and type so a failed link can be traced.
            throw new RuntimeException(StringDecoder7.B("\u0114\u0121\u0120\u00e3\u0123\u011f\u011a\u0123\u012e\u011d\u00ea\u0128\u012c\u0125\u0128\u012e\u00f0\u0483\u0480\u046c\u0488\u0487\u048b\u048e\u0491\u047f\u048c\u0475\u048e\u0461\u0490\u0478\u010b", (byte) 25, 66) + name + StringDecoder7.E("\u050f", (byte) 25, 69) + type.toString(), e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * On first use this links slot 0 through bootstrapHandle and c, and later calls reuse the
     * stored site. A LinkageError is stored too, so every later call rethrows that same error
     * instead of retrying.
     */
    private static String separatorSite(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(0);

        if (linked == null) {
            try {
                // site checks that the returned site's type equals stringIntLongType, which
                // invokeExact below requires.
                linked = LinkageCell.keep(0, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringIntLongType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(0, null, error);
            }
        }

        try {
            // invokeExact needs an exact (int, long) to String match; the int and long arguments
            // and the String cast supply it.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // pass rethrows whatever a threw, including its checked cipher exceptions, without
            // wrapping.
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Caches the handle to c in slot 1, shared by all three site methods. A failed lookup is
     * turned into a LinkageError by failure and cached like a success.
     */
    private static MethodHandle bootstrapHandle() {
        LinkageCell linked = LinkageCell.cells.get(1);

        if (linked == null) {
            try {
                linked = LinkageCell.keep(1, MethodHandles.lookup().findStatic(
                        LoginCodeVerifier.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCell.keep(1, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCell.keep(1, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Matches c's signature: Lookup, String and MethodType in, Object out.
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringIntLongType() {
        Class<?>[] parameters = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String prefixSite(int index, long key) {
        // Same linking pattern as separatorSite, using slot 2.
        LinkageCell linked = LinkageCell.cells.get(2);

        if (linked == null) {
            try {
                linked = LinkageCell.keep(2, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringIntLongType()), null);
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

    private static String delimiterSite(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(3);

        if (linked == null) {
            try {
                // Uses slot 3; the different name string only changes c's error message.
                linked = LinkageCell.keep(3, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringIntLongType()), null);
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

    /**
     * Holds either a linked value or the LinkageError raised while linking, one per slot of
     * `cells`.
     */
    private static final class LinkageCell {

        /**
         * Slot 0 holds the separator site, 1 the bootstrap handle, 2 the prefix site and 3 the
         * delimiter site.
         */
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(4);

        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCell keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps only the first cell stored in a slot. A thread that loses the
            // race reads back the winner's cell, so all callers share one outcome.
            cells.compareAndSet(cell, null, new LinkageCell(value, error));
            return cells.get(cell);
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // The arguments are lookup, name and type, so arguments[2] is the MethodType the
                // site must have.
                Object made = bootstrap.invokeWithArguments(arguments);

                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                // Errors pass through as they are; any other throwable becomes a
                // BootstrapMethodError.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        Object get() {
            // Stored failures are rethrown on every access rather than returning null.
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Only a bootstrap that takes at least two parameters, the first a Lookup, is
                // accepted. Its result is passed through an identity handle for the class in
                // arguments[2], so an incompatible result fails there.
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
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

        static LinkageError failure(ReflectiveOperationException thrown) {
            // IncompatibleClassChangeError is the default, used when no more specific error type
            // matches below.
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());

            // A cause that is already a LinkageError is returned as is.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
                // Maps each reflective exception to its linkage counterpart: illegal access,
                // missing method and missing field.
                if (thrown instanceof IllegalAccessException) {
                    error = new IllegalAccessError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(thrown.getMessage());
                }

                // The cause becomes the original exception's cause if it has one, otherwise the
                // exception itself.
                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return error;
            }
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
