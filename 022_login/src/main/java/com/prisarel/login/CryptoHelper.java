/*
 * Hashes strings with a supplied BCrypt hasher and checks a candidate password against a stored
 * bcrypt hash. Whether a stored value counts as a bcrypt hash depends on its length and a prefix;
 * the prefix is produced at runtime. That runtime path goes from decryptSite through a
 * MutableCallSite built by the bootstrap method c, to a, which decrypts an entry of
 * encryptedStrings and caches it in decryptCache. The static initializer must run first, because
 * it sizes both arrays and fills encryptedStrings[0]. LinkageCell keeps the call site and the
 * bootstrap handle, or the error from building them, so each is built once.
 */
package com.prisarel.login;

import com.prisarel.login.lib.bcrypt.BCrypt;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodHandles.Lookup;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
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

import static java.nio.charset.StandardCharsets.UTF_8;

public class CryptoHelper {

    private static int prefixIndex = 0;
    /**
     * Masked with mapSize before use; since mapSize is -1, the masked index stays 0, the only slot
     * in the one-entry caches.
     */
    private static int checkOffset = 0;
    /**
     * Expected length of a stored bcrypt hash; strings of any other length are treated as
     * non-bcrypt.
     */
    private static int checkLength = 60;
    private static int groupFlag = 0;
    private static int checkFlags;
    private static int hashCount;
    private static int mapSize;
    private static int hashLength;
    private static long keySeed;
    private static long keyMaterial;
    private static String[] decryptCache;
    private static String[] encryptedStrings;

    static {
        // Integer.reverse(-1) is -1, so mapSize is an all-bits mask that leaves any index
        // unchanged.
        mapSize = Integer.reverse(-1);
        keySeed = Long.reverse(-1526233847492070775L);
        // Integer.reverse(1 << 31) is 1, so checkFlags & 1 is 1, and hashLength below also becomes
        // 1.
        checkFlags = Integer.reverse(1 << 31);
        hashLength = Integer.reverse(1 << 31);
        hashCount = 1;
        // Both arrays have one slot, so index 0 is the only index that a and decryptSite can use
        // without an ArrayIndexOutOfBoundsException.
        decryptCache = new String[hashLength];
        encryptedStrings = new String[hashCount];
        initStrings();
    }

    /**
     * Encodes value as UTF-8, hashes it at the given cost with spec, and turns the hash bytes back
     * into a UTF-8 String.
     */
    protected static String hashString(BCrypt.Hasher spec, int cost, String value) {
        byte[] encoded = spec.hash(cost, value.getBytes(UTF_8));
        return new String(encoded, UTF_8);
    }

    private static void initStrings() {
        try {
            keyMaterial = -7976595981760361697L;
            // XORs keyMaterial with the same constant that a applies, giving a 64-bit key that is
            // split into eight bytes below.
            long cipherKey = keyMaterial ^ 0x155fdee1b3ef0433L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{
                    (byte) (16 + 52), (byte) (56 + 13), (byte) (68 + 15), (byte) (15 + 32), (byte) (36 + 31), (byte) (59 + 7), (byte) (30 + 37), (byte) (4 + 43), (byte) (67 + 13), (byte) (27 + 48), (byte) (12 + 55), (byte) (51 + 32), (byte) (4 + 49), 80, 97, (byte) (95 + 5), (byte) (73 + 27), (byte) (81 + 24), (byte) (28 + 82), (byte) (11 + 92)
            }, UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{
                    (byte) (19 + 49), (byte) (22 + 47), 83
            }, UTF_8));
            byte[] rawKey = new byte[8];
            // Bytes are taken most-significant first; for example, a key of 0x0102030405060708
            // gives rawKey {1, 2, 3, 4, 5, 6, 7, 8}.
            rawKey[0] = (byte) (cipherKey >>> 56);
            int keyIndex = 1;
            while (keyIndex < rawKey.length) {
                // Shifting left by keyIndex * 8 and then unsigned-right by 56 isolates byte
                // keyIndex, counting from the top of the long.
                rawKey[keyIndex] = (byte) (cipherKey << (keyIndex * 8) >>> 56);
                keyIndex++;
            }
            DESKeySpec desKeySpec = new DESKeySpec(rawKey);
            SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));
            // With totalStrings at 1, the loop runs once, and only case 0 assigns
            // encryptedStrings[0]; the other cases are not reached.
            int totalStrings = 1;
            int stringIndex = 0;
            while (stringIndex < totalStrings) {
                switch (stringIndex) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("\u045f\u0437\u0465\u0476\u0437\u0449\u044d\u0466\u047b\u0438\u046e\u0445", (byte) 24, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("\u0436\u0436\u0461\u0453\u0445\u0449\u0467\u044f\u0471\u046c\u0437\u0445", (byte) 24, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("\u0120\u0128\u0104\u0117\u00fc\u00ff\u00ec\u011a\u00fc\u0103\u0123\u00ea\u00ef\u0116\u011f\u0112\u0111\u0114\u0104\u0123\u0109\u0105\u0102\u0103", (byte) 24, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("\u00f6\u00f4\u00f3\u0121\u00f7\u00eb\u00ec\u0103\u00f8\u00ed\u0126\u0112\u0113\u010d\u0115\u0123\u0101\u0109\u0103\u00f9\u0132\u00fc\u013d\u0120\u0132\u00f9\u0114\u00ff\u011f\u012d\u0133\u00f9", (byte) 24, 66);
                        break;
                    default:
                        break;
                }
                stringIndex++;
            }
        } catch (Throwable throwable) {
            // rethrow passes any failure, checked or not, out of the static initializer unchanged,
            // so class initialization fails with that error.
            throw rethrow(throwable);
        }
    }

    /**
     * Non-bcrypt stored values go to the else branch; prefixIndex is private and stays 0 here, so
     * that branch returns false.
     */
    public static boolean verifyPassword(String candidate, String storedHash) {
        if (isBcryptHash(storedHash)) {
            // Compares the UTF-8 bytes of candidate against the stored hash and returns the
            // verified flag of the result.
            return BCrypt.verifyer()
                    .verify(candidate.getBytes(UTF_8), storedHash.getBytes(UTF_8)).verified;
        } else {
            return prefixIndex != 0;
        }
    }

    private static boolean isBcryptHash(String candidate) {
        // checkOffset & mapSize is 0, so this fetches the decrypted string in slot 0 with keySeed
        // and tests it as a prefix; a length other than 60 fails first and skips the decryption.
        if (candidate.length() == checkLength && candidate.startsWith(decryptSite(checkOffset & mapSize, keySeed))) {
            // checkFlags is 1, so a match returns true; otherwise groupFlag is 0 and the method
            // returns false.
            return (checkFlags & 1) != 0;
        } else {
            return (groupFlag & 1) != 0;
        }
    }

    // Call site bootstrap; looked up by its name "c"
    private static Object c(Lookup lookup, String methodName, MethodType asType) {
        try {
            // Finds the static method that decrypts strings, then adapts its handle with asType to
            // the type the caller asked for; MutableCallSite lets the target be read later with
            // getTarget.
            return new MutableCallSite(lookup.findStatic(
                    CryptoHelper.class,
                    new String(new byte[]{
                            97
                    }, UTF_8),
                    MethodType.fromMethodDescriptorString(
                            StringDecoder7.A("\u0187\u01a9\u01ab\u018b\u01af\u01ce\u01c6\u01dc\u01c8\u0197\u01d5\u01cb\u01d9\u01d3\u019c\u01c1\u01e3\u01e2\u01da\u01e0\u01da\u01af", (byte) 112, 65),
                            CryptoHelper.class.getClassLoader()
                    )
            ).asType(asType));
        } catch (Exception exception) {
            // Any lookup or type failure becomes a RuntimeException whose message ends with the
            // requested name and type, keeping the original exception as the cause.
            throw new RuntimeException(
                    StringDecoder7.D("\u0568\u0575\u0574\u0537\u0577\u0573\u056e\u0577\u0582\u0571\u053e\u057c\u0580\u0579\u057c\u0582\u0544\u08df\u08c0\u08d4\u08c2\u08e1\u08cf\u08db\u08e6\u08d2\u08b3\u08c0\u08b5\u08d6\u055d", (byte) 112, 68)
                            + methodName + StringDecoder7.A("\u0199", (byte) 112, 65) + asType.toString(),
                    exception
            );
        }
    }

    // Decrypts and caches a string; looked up by its name "a" from the bootstrap
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The seed is mixed with 0x48 and the same XOR constant as in initStrings, so the
        // decryption key depends on the seed the caller passes.
        long cipherKey = seed ^ 0x48L ^ 0x155fdee1b3ef0433L;
        // Each index is decrypted only on its first call; later calls return the cached String, so
        // a wrong seed on the first call fixes the wrong result in the cache.
        if (decryptCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(
                        new byte[]{
                                68, (byte) (43 + 26), (byte) (45 + 38), (byte) (20 + 27), (byte) (23 + 44), (byte) (12 + 54), 67, (byte) (37 + 10), (byte) (8 + 72), (byte) (11 + 64), (byte) (58 + 9), (byte) (70 + 13), (byte) (30 + 23), (byte) (31 + 49), (byte) (20 + 77), (byte) (68 + 32), (byte) (54 + 46), (byte) (94 + 11), (byte) (100 + 10), (byte) (26 + 77)
                        }, UTF_8
                ));
                keyFactory = SecretKeyFactory.getInstance(new String(
                        new byte[]{
                                (byte) (21 + 47), 69, 83
                        }, UTF_8
                ));
            } catch (Exception exception) {
                // Failure to obtain the cipher or key factory is reported as an unchecked
                // exception, with the cause dropped.
                throw new RuntimeException(
                        StringDecoder7.A("\u014c\u0159\u0158\u011b\u015b\u0157\u0152\u015b\u0166\u0155\u0122\u0160\u0164\u015d\u0160\u0166\u0128\u04c3\u04a4\u04b8\u04a6\u04c5\u04b3\u04bf\u04ca\u04b6\u0497\u04a4\u0499\u04ba", (byte) 53, 65)
                );
            }
            byte[] rawKey = new byte[8];
            rawKey[0] = (byte) (cipherKey >>> 56);
            int shift = 1;
            while (shift < rawKey.length) {
                rawKey[shift] = (byte) (cipherKey << (shift * 8) >>> 56);
                shift++;
            }
            DESKeySpec desKeySpec = new DESKeySpec(rawKey);
            SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));
            // The stored text is Base64 that decodes to ciphertext; decryption runs with an
            // all-zero 8-byte IV.
            byte[] decodedBytes = Base64.getDecoder().decode(encryptedStrings[index]);
            decryptCache[index] = new String(cipher.doFinal(decodedBytes), UTF_8);
        }
        return decryptCache[index];
    }

    /**
     * Because T is inferred as an unchecked type, checked exceptions pass through undeclared; the
     * RuntimeException return type lets callers write throw rethrow(t) so the compiler sees the
     * path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String decryptSite(int index, long seed) {
        // Cell 0 holds the call site, or the LinkageError from building it, so the bootstrap runs
        // at most once per successful store.
        LinkageCell cell = LinkageCell.cells.get(0);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(
                        0,
                        LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()),
                        null
                );
            } catch (LinkageError error) {
                // A failed link is stored as well, so every later call rethrows the same error
                // instead of retrying.
                cell = LinkageCell.keep(0, null, error);
            }
        }
        try {
            CallSite deferred = (CallSite) cell.get();
            // invokeExact needs the exact (int, long)String signature, which the call site was
            // checked to have against decryptType.
            return (String) deferred.getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            // Errors from get(), and exceptions from decryption, propagate unwrapped through pass.
            throw LinkageCell.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        LinkageCell cell = LinkageCell.cells.get(1);
        if (cell == null) {
            try {
                // Resolves the private bootstrap c by name and the type (Lookup, String,
                // MethodType)Object; cell 1 caches the handle.
                MethodHandle handle = MethodHandles.lookup().findStatic(CryptoHelper.class, "c", bootstrapType());
                cell = LinkageCell.keep(1, handle, null);
            } catch (ReflectiveOperationException reflectionError) {
                // Reflective failures are turned into the matching LinkageError, so get() throws
                // the same kind of error a failed JVM link would.
                cell = LinkageCell.keep(1, null, LinkageCell.failure(reflectionError));
            } catch (LinkageError error) {
                cell = LinkageCell.keep(1, null, error);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] params = {Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, params);
    }

    private static MethodType decryptType() {
        Class<?>[] params = {int.class, long.class};
        return MethodType.methodType(String.class, params);
    }

    private static final class LinkageCell {
        /**
         * Slot 0 holds the call site and slot 1 the bootstrap handle; a slot is null until its
         * first use.
         */
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(2);

        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCell keep(int index, Object value, LinkageError error) {
            // compareAndSet keeps the first cell stored; a thread that loses the race returns the
            // winner's cell, so all callers share one outcome.
            cells.compareAndSet(index, null, new LinkageCell(value, error));
            return cells.get(index);
        }

        Object get() {
            // A stored error is rethrown on each access, so a failed link never returns a null
            // value.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrapMethod, Object... args) {
            try {
                // args is (lookup, name, type); the result must be a CallSite whose target type
                // equals args[2], or an error is thrown.
                Object result = bootstrapMethod.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite callSite = (CallSite) result;
                if (!callSite.getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error err) {
                // Errors pass through as they are, while checked and runtime exceptions become
                // BootstrapMethodError, matching how the JVM reports bootstrap failures.
                throw err;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrapMethod, Object... args) {
            try {
                // The bootstrap must take at least two parameters, with Lookup first; args[2] is
                // read as a Class, and identity(targetType) checks the result against that class.
                if (bootstrapMethod.type().parameterCount() < 2
                        || bootstrapMethod.type().parameterType(0) != Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Class<?> targetType = (Class<?>) args[2];
                Object result = bootstrapMethod.invokeWithArguments(args);
                return MethodHandles.identity(targetType).invoke(result);
            } catch (Error err) {
                throw err;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectionError) {
            // A LinkageError already inside the reflective exception is returned directly.
            if (reflectionError.getCause() instanceof LinkageError) {
                return (LinkageError) reflectionError.getCause();
            }

            // IncompatibleClassChangeError is the fallback; the checks below replace it for
            // access, method and field failures, and the last matching check wins.
            LinkageError result = new IncompatibleClassChangeError(reflectionError.getMessage());

            if (reflectionError instanceof IllegalAccessException) {
                result = new IllegalAccessError(reflectionError.getMessage());
            }
            if (reflectionError instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(reflectionError.getMessage());
            }
            if (reflectionError instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(reflectionError.getMessage());
            }

            // The cause is the underlying cause when there is one, and otherwise the reflective
            // exception itself.
            result.initCause(reflectionError.getCause() == null ? reflectionError : reflectionError.getCause());
            return result;
        }

        /**
         * Same unchecked rethrow as CryptoHelper.rethrow, kept inside the cell class for its
         * callers.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
