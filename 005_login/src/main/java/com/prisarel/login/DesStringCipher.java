/*
 * Keeps two values, an AccessSlot and a LoginMessage, behind generated getters, and, in its static
 * part, a one-entry table of encrypted text that is decrypted on demand. The class initializer
 * fills ALL_STRINGS through StringDecoder7. lookupString links a MutableCallSite on first use
 * through the bootstrap c, and that call site's target decrypts and caches the entry. Linkage
 * stores the call site and the bootstrap handle in two atomic cells, so linking happens once and a
 * linking error is thrown again on later calls. resolveAll uses this path only for the message of
 * its empty-input exception.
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

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class DesStringCipher {

    /**
     * Set to 0 in initEncryptedStrings, since Integer.reverse(0) is 0, and used as the start index
     * in resolveAll, so binding starts at the first slot.
     */
    private static int firstIndex;
    /**
     * Integer.reverse(0) is 0, so the empty-input message is read from entry 0, the only entry the
     * tables hold.
     */
    private static int messageIndex = Integer.reverse(0);
    private static long seedKey;

    /**
     * Binds each slot to the same player and returns the results in slot order; a null varargs
     * array fails with NullPointerException at the length check.
     */
    public static DesStringCipher[] resolveAll(AuthPlayer player, AccessSlot... slots) {
        if (slots.length == 0)
            throw new IllegalArgumentException(lookupString(messageIndex, initKey ^ newKey));
        DesStringCipher[] result = new DesStringCipher[slots.length];
        for (int i = firstIndex; i < result.length; i++)
            result[i] = slots[i].bind(player);
        return result;
    }

    private static String[] ALL_STRINGS;
    /**
     * Reversing Integer.MIN_VALUE moves its single top bit to bit 0, giving 1, so DECRYPTED_CACHE
     * has exactly one slot.
     */
    private static int DECRYPTED_SLOTS = Integer.reverse(Integer.MIN_VALUE);
    private static int ENCRYPTED_SLOTS;
    /**
     * Static initializers run in declaration order, so this array is sized after DECRYPTED_SLOTS
     * is set to 1; declared above that field, it would be sized from the default 0.
     */
    private static String[] DECRYPTED_CACHE = new String[DECRYPTED_SLOTS];
    private static long initKey = Long.reverse(-6421716644691247977L);
    /**
     * Long.reverse(Long.MIN_VALUE) is 1.
     */
    private static long newKey = Long.reverse(Long.MIN_VALUE);

    static {
        // Runs after every field initializer above, and ALL_STRINGS is allocated inside this call
        // rather than at its declaration.
        initEncryptedStrings();
    }

    private final AccessSlot provider;
    private final LoginMessage handler;

    private static void initEncryptedStrings() {
        // Int shifts use only the low five bits of the count: 107 acts as 11 and ~107 + 1 (that
        // is, -107) acts as 21, so 2048 >>> 11 is 1 and 2048 << 21 is 2^32, which overflows to 0;
        // the OR yields 1.
        DesStringCipher.ENCRYPTED_SLOTS = 2048 >>> 107 | 2048 << ~107 + 1;
        DesStringCipher.ALL_STRINGS = new String[DesStringCipher.ENCRYPTED_SLOTS];
        firstIndex = Integer.reverse(0);
        try {
            seedKey = -1639469683929348251L;
            Cipher cipher = Cipher.getInstance(
                    new String(new byte[] {
                            (byte) (61 + 7), (byte) (27 + 42), (byte) (38 + 45), (byte) (5 + 42), (byte) (15 + 52),
                            (byte) (11 + 55), (byte) (29 + 38), (byte) (18 + 29), (byte) (19 + 61), (byte) (28 + 47),
                            (byte) (41 + 26), (byte) (65 + 18), 53, (byte) (78 + 2), (byte) (31 + 66),
                            (byte) (68 + 32), (byte) (52 + 48), 105, (byte) (31 + 79), (byte) (33 + 70)
                    }, StandardCharsets.UTF_8)
            );

            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(
                    new String(new byte[] {
                            (byte) (55 + 13), 69, 83
                    }, StandardCharsets.UTF_8)
            );
            long fixedKeyMixed = seedKey ^ 0x57d5528b3aeffbd5L;
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(fixedKeyMixed >>> 56);

            for(int i = 1; i < 8; ++i) {
                // Shifting left by 8 * i drops the i higher bytes, and >>> 56 brings byte i to the
                // bottom, so keyBytes holds the long in big-endian order; for i = 1 it takes the
                // second-highest byte.
                keyBytes[i] = (byte)((int)(fixedKeyMixed << i * 8 >>> 56));
            }

            // Mode 2 is Cipher.DECRYPT_MODE; DESKeySpec reads the first eight bytes of keyBytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            // With count at 1, only case 0 runs and fills the single slot of ALL_STRINGS.
            int count = 1;
            for (int i = 0; i < count; ++i) {
                switch (i) {
                    case 0:
                        ALL_STRINGS[0] = StringDecoder7.A("\u0109\u0138\u00fa\u0102\u013e\u011a\u0141\u0144\u0133\u011b\u013e\u0114\u013c\u00ff\u0128\u014d\u012d\u0129\u0123\u0147\u012e\u0146\u012f\u0148\u0158\u0121\u0144\u0124\u0115\u0151\u011a\u0118\u0160\u0120\u0131\u011d\u0132\u013a\u0152\u013b\u0128\u0164\u0129\u012f", (byte) 36, 65);
                        break;
                    case 1:
                        ALL_STRINGS[0] = StringDecoder7.D("\u0463\u0492\u0454\u045c\u0498\u0474\u049b\u049e\u048d\u0475\u0498\u046e\u0496\u0459\u0482\u04a7\u0487\u0483\u047d\u04a1\u0488\u04a0\u0489\u04a2\u04b2\u047b\u049e\u047e\u046f\u04ab\u0474\u0472\u0490\u04af\u04ba\u04ae\u0496\u04b9\u04b3\u0498\u04b3\u0494\u047b\u0489", (byte) 36, 68);
                        break;
                    case 2:
                        ALL_STRINGS[0] = StringDecoder7.C("\u0488\u0483\u0484\u0469\u0493\u0458\u0473\u048f\u0498\u045a\u0493\u04a6\u0464\u049e\u0460\u0462\u04a2\u0487\u04a6\u04a3\u0477\u04a0\u049a\u04ac\u04a5\u046a\u048e\u04b2\u04ab\u0498\u0484\u0489", (byte) 36, 67);
                        break;
                    case 4:
                        ALL_STRINGS[0] = StringDecoder7.F("\u0545\u0556\u0553\u0559\u0533\u052f\u055d\u055f\u054b\u0522\u0536\u0543\u0550\u0562\u055d\u055a\u053b\u054b\u0524\u0537\u0566\u0536\u0533\u0534", (byte) 36, 70);
                        break;
                    default:
                        break;
                }
            }

        } catch (Throwable thrown) {
            // rethrow lets the caught Throwable leave the initializer unwrapped by any code here,
            // so class initialization fails on it.
            throw rethrow(thrown);
        }
    }

    // Decrypts the string at the given index once and caches it; looked up by name from c(...)
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The ^ 1 cancels the newKey bit that resolveAll adds, so for that call the key material
        // is initKey ^ the same constant that initEncryptedStrings mixes into seedKey.
        long newKeyMixed = key ^ 1L ^ 0x57d5528b3aeffbd5L;
        // Only the first call for an index decrypts, and later calls return the cached text; the
        // index must be 0 here, because the cache has length 1.
        if (DECRYPTED_CACHE[index] == null) {
            byte[] keyBytes = new byte[8];

            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (18 + 50), (byte) (44 + 25), (byte) (43 + 40), (byte) (32 + 15), (byte) (32 + 35), (byte) (6 + 60), (byte) (60 + 7), (byte) (18 + 29), 80, 75, (byte) (49 + 18), (byte) (47 + 36), (byte) (48 + 5), (byte) (52 + 28), (byte) (78 + 19), (byte) (75 + 25), (byte) (97 + 3), (byte) (8 + 97), (byte) (50 + 60), (byte) (85 + 18)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (2 + 67), 83}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                // A failure to obtain the cipher or key factory becomes a RuntimeException, while
                // key and padding errors from init and doFinal propagate as the declared checked
                // exceptions.
                throw new RuntimeException(StringDecoder7.C("\u0457\u0464\u0463\u0426\u0466\u0462\u045d\u0466\u0471\u0460\u042d\u046b\u046f\u0468\u046b\u0471\u0433\u07c8\u07cf\u07c3\u07b9\u079d\u07d2\u07cd\u07a0\u07ad\u07ae\u07af\u07c2\u07b1\u07d0\u07d1", (byte) 21, 67));
            }

            keyBytes[0] = (byte)(newKeyMixed >>> 56);

            for(int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)((int)(newKeyMixed << i * 8 >>> 56));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored entry is Base64-decoded, decrypted and read as UTF-8 before it is cached.
            DECRYPTED_CACHE[index] = new String(cipher.doFinal(Base64.getDecoder().decode(ALL_STRINGS[index])), StandardCharsets.UTF_8);
        }
        return DECRYPTED_CACHE[index];
    }

    // Bootstrap that binds a call site to the string decryption method
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Resolves a static method of this class by the name and descriptor built here, using
            // this class's own loader to resolve the descriptor's types.
            MethodHandle handle = lookup.findStatic(DesStringCipher.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("\u04d9\u04fb\u04fd\u04dd\u0501\u0520\u0518\u052e\u051a\u04e9\u0527\u051d\u052b\u0525\u04ee\u0513\u0535\u0534\u052c\u0532\u052c\u0501", (byte) 84, 68), DesStringCipher.class.getClassLoader()));
            // asType adapts the handle to the requested type, and Linkage.site then requires the
            // adapted target type to equal that type.
            return new MutableCallSite(handle.asType(type));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.F("\u0573\u0580\u057f\u0542\u0582\u057e\u0579\u0582\u058d\u057c\u0549\u0587\u058b\u0584\u0587\u058d\u054f\u08e4\u08eb\u08df\u08d5\u08b9\u08ee\u08e9\u08bc\u08c9\u08ca\u08cb\u08de\u08cd\u08ec\u08ed\u056a", (byte) 84, 70) + name + StringDecoder7.D("\u04eb", (byte) 84, 68) + type.toString(), exception);
        }
    }

    /**
     * The cast to T is erased, so any Throwable, checked or not, is thrown unchanged; the
     * RuntimeException return type lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Links the decryption call site on first use and invokes it
    private static String lookupString(int index, long key) {
        // Cell 0 holds either the linked call site or the LinkageError raised while linking it.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // The name argument is only used in c's error message.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", lookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call type to be exactly (int, long)String, which the int and
            // long arguments and the String cast supply.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Whatever the target throws, including the decrypting method's checked exceptions, is
            // rethrown without wrapping.
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 holds the handle for the bootstrap c, or the error from looking it up.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(DesStringCipher.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are turned into a LinkageError so the cell can store them
                // and replay them.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        // A stored error is thrown again on this call and on every later one.
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType lookupType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    // Holds a lazily linked value, or the error raised while linking it
    private static final class Linkage {
        /**
         * Two cells: index 0 for the call site and index 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps only the first Linkage stored in a cell; a thread that loses a
            // race reads the winner's value on the next line, so all callers share one result,
            // including a cached failure.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the MethodType that the caller requested.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                // Errors pass through as they are, and any other throwable is wrapped in
                // BootstrapMethodError.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Requires a bootstrap with at least two parameters and a Lookup as the first; the
                // result is passed through an identity handle for the Class in arguments[2], which
                // casts it to that class.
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

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned as it is; otherwise each matching check below
            // replaces the default IncompatibleClassChangeError.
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
            // The cause becomes the original cause when there is one, and otherwise the reflective
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Uses the same erased-cast trick as rethrow, so checked throwables leave callers that do
         * not declare them.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
