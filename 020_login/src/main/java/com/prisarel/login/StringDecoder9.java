/*
 * Checks a raw password against a stored one with BCrypt, but only when the stored value has a set
 * length and begins with a prefix that is decrypted at runtime. The prefix comes from decodeSite,
 * which links a call site to a(int, long) through the bootstrap c on first use and caches the
 * link, or its error, in Linkage.cells. a decrypts an entry of encodedStrings with DES, using a
 * key derived from its long argument, and keeps the plaintext in decodedCache. The static
 * initializer sizes both arrays and fills encodedStrings through initCipher, so entries exist
 * before any decode.
 */
package com.prisarel.login;

import com.prisarel.login.lib.bcrypt.BCrypt;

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

public class StringDecoder9 {
    /**
     * Java masks int shift distances to the low five bits, so 57 acts as 25 and -57 as 7: 33554432
     * >>> 25 is 1 and 33554432 << 7 overflows to 0, leaving 1; isHashed reads only bit 0.
     */
    private static int hashedFlag = 33554432 >>> 57 | 33554432 << -57;
    /**
     * Assigned in initCipher.
     */
    private static long cipherKey;
    private static String[] decodedCache;
    private static int defaultResult = Integer.reverse(0);
    /**
     * Integer.reverse mirrors all 32 bits, so the literal's high bits become the low bits of the
     * required stored-password length.
     */
    private static int hashLength = Integer.reverse(1006632960);
    private static int prefixIndex = 0 >>> 85 | 0 << -85;
    private static int plainFlag = 0 >>> 218 | 0 << -218;
    /**
     * keyA and keyB are used only XORed together, as the needKey for the prefix lookup in
     * isHashed.
     */
    private static long keyA = Long.reverse(-8481019929586923476L);
    private static long keyB = Long.reverse(3314649325744685056L);
    /**
     * Same shift form: 230 acts as 6 and -230 as 26, so 64 >>> 6 is 1 and 64 << 26 overflows to 0,
     * giving 1; encodedCacheSize also works out to 1, so 0 is the only valid index.
     */
    private static int decodedCacheSize = 64 >>> 230 | 64 << -230;
    private static String[] encodedStrings;
    private static int encodedCacheSize = 524288 >>> 83 | 524288 << ~83 + 1;

    static {
        // The field initializers above run first in text order, so both sizes are set before the
        // arrays are made.
        decodedCache = new String[decodedCacheSize];
        encodedStrings = new String[encodedCacheSize];
        initCipher();
    }

    /**
     * Hashes the UTF-8 bytes of defaultHashed at the given cost and returns the hash bytes as a
     * UTF-8 string.
     */
    protected static String hash(BCrypt.Hasher hasher, int cost, String defaultHashed) {
        byte[] h = hasher.hash(cost, defaultHashed.getBytes(StandardCharsets.UTF_8));
        return new String(h, StandardCharsets.UTF_8);
    }

    // Decrypts and caches the encoded string at the given index; looked up by name from c
    private static String a(int key, long needKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is needKey with two fixed constants XORed in, so an equal needKey always gives
        // the same DES key.
        long deckey = needKey ^ 0x74L ^ 0x38eb92f1f2b15c2L;

        // A cached entry skips cipher setup, so each index is decrypted at most once per thread
        // that first sees it empty.
        if (decodedCache[key] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8)); // DES/CBC/PKCS5Padding
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8)); // DES
            } catch (Exception e) {
                // Failure to obtain the cipher or key factory is turned into an unchecked
                // exception.
                throw new RuntimeException(StringDecoder7.A("\u011a\u0127\u0126\u00e9\u0129\u0125\u0120\u0129\u0134\u0123\u00f0\u012e\u0132\u012b\u012e\u0134\u00f6\u0490\u0488\u045e\u0485\u046c\u0490\u048b\u048f", (byte) 28, 65));
            }

            // kb holds deckey in big-endian order: each kb[i] shifts byte i to the top, then down
            // into the low eight bits.
            byte[] kb = new byte[8];
            kb[0] = (byte) ((int) (deckey >>> 56));

            for (int i = 1; i < 8; i++) {
                kb[i] = (byte) ((int) (deckey << i * 8 >>> 56));
            }

            // Mode 2 is Cipher.DECRYPT_MODE; DESKeySpec reads the first eight bytes of kb.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(kb)), new IvParameterSpec(new byte[8]));
            // The entry is Base64-decoded, then decrypted, then read as UTF-8; a wrong key
            // typically surfaces as a checked BadPaddingException that decodeSite passes on
            // unwrapped.
            decodedCache[key] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[key])), StandardCharsets.UTF_8);
        }

        return decodedCache[key];
    }

    public static boolean verifyPassword(String rawPassword, String savedPassword) {
        // A stored value that fails isHashed never reaches BCrypt: the result is then the fixed
        // defaultResult != 0, whatever rawPassword is.
        return isHashed(savedPassword) ? BCrypt.verifyer().verify(rawPassword.getBytes(StandardCharsets.UTF_8), savedPassword.getBytes(StandardCharsets.UTF_8)).verified : defaultResult != 0;
    }

    // Bootstrap that links call sites to a(int, long); looked up by name from bootstrapHandle
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // asType adapts the handle for a to the requested type; Linkage.site then rejects a
            // site whose target type differs.
            return new MutableCallSite(lookup.findStatic(StringDecoder9.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("\u0443\u0465\u0467\u0447\u046b\u048a\u0482\u0498\u0484\u0453\u0491\u0487\u0495\u048f\u0458\u047d\u049f\u049e\u0496\u049c\u0496\u046b", (byte) 34, 67), StringDecoder9.class.getClassLoader())).asType(type));
        } catch (Exception reason) {
            // The name and type are appended so the failing link can be identified.
            throw new RuntimeException(StringDecoder7.D("\u047e\u048b\u048a\u044d\u048d\u0489\u0484\u048d\u0498\u0487\u0454\u0492\u0496\u048f\u0492\u0498\u045a\u07f4\u07ec\u07c2\u07e9\u07d0\u07f4\u07ef\u07f3\u046e", (byte) 34, 68) + name + StringDecoder7.F("\u0518", (byte) 34, 70) + type.toString(), reason);
        }
    }

    private static void initCipher() {
        try {
            // The key is built the same way as in a, with only the second constant XORed in.
            cipherKey = 3751902901350085201L;
            long deckey = cipherKey ^ 0x38eb92f1f2b15c2L;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8)); // DES/CBC/PKCS5Padding
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8)); // DES

            byte[] kb = new byte[8];
            kb[0] = (byte) ((int) (deckey >>> 56));

            for (int i = 1; i < 8; i++) {
                kb[i] = (byte) ((int) (deckey << i * 8 >>> 56));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(kb)), new IvParameterSpec(new byte[8]));

            // With count at 1 the loop visits index 0 alone, storing the encoded text that a later
            // decrypts.
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.F("\u0570\u0561\u0542\u0566\u053e\u0561\u057e\u055f\u0554\u058b\u0544\u0552", (byte) 78, 70);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.D("\u04eb\u04d2\u04d1\u0511\u04fa\u04da\u051a\u0514\u0500\u04f2\u04ea\u04e7", (byte) 78, 68);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.A("\u014c\u014b\u0173\u0154\u0189\u0195\u0188\u018d\u0168\u017e\u0194\u0163", (byte) 78, 65);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.F("\u0556\u055b\u0560\u056f\u0564\u0581\u0580\u0573\u0553\u0569\u057c\u056d\u057c\u058e\u055d\u0569\u056c\u0592\u0593\u0590\u058c\u058f\u0573\u0556\u0551\u0579\u0593\u0592\u0577\u059f\u0553\u059a", (byte) 78, 70);
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any failure here propagates from the static initializer.
            throw rethrow(thrown);
        }
    }

    private static boolean isHashed(String password) {
        // Both the length and the prefix must match; the prefix is decoded at prefixIndex with
        // keyA ^ keyB, and bit 0 of the chosen flag gives the answer.
        return password.length() == hashLength && password.startsWith(decodeSite(prefixIndex, keyA ^ keyB)) ? (hashedFlag & 1) != 0 : (plainFlag & 1) != 0;
    }

    /**
     * The cast to T is erased, so checked throwables leave unchanged without a throws clause; the
     * return type lets callers write throw rethrow(x).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
        throw (T) x;
    }

    private static String decodeSite(int key, long needKey) {
        // Cell 0 holds the linked call site, or the LinkageError from linking it.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // The name argument reaches only c's failure message.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
            } catch (LinkageError error) {
                // The error is stored, so every later call rethrows it rather than relinking.
                linked = Linkage.keep(0, null, error);
            }
        }


        MethodHandle target;
        try {
            target = ((CallSite) linked.get()).getTarget();
            // invokeExact needs the exact (int, long) to String type, which Linkage.site checked
            // when linking.
            return (String) target.invokeExact(key, needKey);
        } catch (Throwable thrown) {
            // Checked crypto exceptions from a pass through unwrapped.
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                // Cell 1 caches the handle for the bootstrap c.
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(StringDecoder9.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are converted into the matching LinkageError before
                // being stored.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decodeType() {
        Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    private static final class Linkage {
        /**
         * Write-once slots: 0 for the decode call site, 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // The store succeeds only on an empty cell, so the first result wins and a thread that
            // lost the race returns the winner's entry.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                // A stored error is thrown again on every read.
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                // The bootstrap must return a CallSite whose target type equals arguments[2], the
                // requested MethodType.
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
                // Errors pass as they are; anything else is wrapped in BootstrapMethodError.
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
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
            // A LinkageError cause is returned as is; otherwise the error defaults to
            // IncompatibleClassChangeError and is replaced by the type matching the exception.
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

            // The cause is the original cause when there is one, else the exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // Same erased-cast rethrow as rethrow above.
            throw (T) thrown;
        }
    }
}
