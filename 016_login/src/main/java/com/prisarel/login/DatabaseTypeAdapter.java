/*
 * Converts a DatabaseType to and from a one-entry JSONObject whose key strings are kept
 * Base64-encoded and encrypted, and are decrypted only when first used. The static initializer
 * sizes two string tables and fills the encoded one. toJson and fromJson get their keys through
 * linkedDecryptA and linkedDecryptB. Each of these links a MutableCallSite once, through the
 * bootstrap c, and that site targets a(int, long), which derives a DES key from a seed, decrypts
 * and caches the text. The linked objects, or the errors from linking them, sit in a three-slot
 * AtomicReferenceArray, so the first result stored in each slot is the one every later call uses.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.DatabaseType;
import com.prisarel.login.lib.json.JSONObject;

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

import javax.annotation.Nonnull;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DatabaseTypeAdapter implements JsonAdapter<DatabaseType> {
    /**
     * Shared instance; the class keeps no per-instance state, since every field below is static.
     */
    public static final DatabaseTypeAdapter INSTANCE = new DatabaseTypeAdapter();
    /**
     * Set inside initStrings before its own key is derived.
     */
    private static long keySeed;
    /**
     * keyA and keyB get the same reversed constant in the static block and are passed as the seed
     * to a, which XORs it again before building a key.
     */
    private static long keyA;
    private static long keyB;
    /**
     * Base64 ciphertext indexed the same way as decodedStrings; its length comes from
     * encodedTableSize, which is 2.
     */
    private static String[] encodedStrings;
    /**
     * Plaintext cache: a null slot means that index has not been decrypted yet.
     */
    private static String[] decodedStrings;
    /**
     * Both shifts act on zero, so this is 0, the index of the toJson key.
     */
    private static int indexBase = 0 >>> 52 | 0 << -52;
    /**
     * -1 >>> 69 shifts by 5 (69 mod 32) and -1 << -69 shifts by 27, so together they set all 32
     * bits; & ~0 keeps -1. ANDing an index with it leaves the index unchanged.
     */
    private static int indexMask = (-1 >>> 69 | -1 << -69) & ~0;
    /**
     * ~10 + 1 is -10, a left shift of 22: 1024 >>> 10 is 1 and 1024 << 22 overflows to 0, so this
     * is 1, the index of the fromJson key.
     */
    private static int stringCount = (1024 >>> 10 | 1024 << ~10 + 1) & ~0;
    /**
     * Reversing 2^30 moves bit 30 to bit 1, giving 2.
     */
    private static int encodedTableSize = Integer.reverse(1073741824);
    /**
     * 8 >>> 98 shifts by 2 (98 mod 32), giving 2. 8 << -98 shifts by 30 and pushes the only set
     * bit out, giving 0. The result is 2.
     */
    private static int tableSize = 8 >>> 98 | 8 << ~98 + 1;

    static {
        // The seeds and both arrays must exist before initStrings writes encodedStrings, and a
        // later reads all of them on the first toJson or fromJson call.
        keyA = Long.reverse(6782866841852865244L);
        keyB = Long.reverse(6782866841852865244L);
        decodedStrings = new String[tableSize];
        encodedStrings = new String[encodedTableSize];
        // A failure here escapes through sneakyThrow, so class initialization fails and the
        // adapter cannot be used.
        initStrings();
    }

    @Override
    public JSONObject toJson(@Nonnull DatabaseType databaseType) {
        JSONObject json = new JSONObject();
        // The key is decrypted string 0, because indexBase & indexMask is 0 & -1. The enum value
        // itself is what gets stored under it.
        json.put(linkedDecryptA(indexBase & indexMask, keyA), databaseType);
        return json;
    }

    @Override
    public DatabaseType fromJson(@Nonnull JSONObject json) {
        // Reads the enum under decrypted string 1 (stringCount), so the toJson key and the
        // fromJson key come from different table slots.
        return json.getEnum(DatabaseType.class, linkedDecryptB(stringCount, keyB));
    }

    @Override
    public Class<?> getType() {
        // Fixed result, independent of any value being converted.
        return DatabaseType.class;
    }

    // Fills the encrypted string table that a(int, long) decrypts on demand.
    private static void initStrings() {
        try {
            // keySeed is XORed with a constant to form the seed for this method's DES key, the
            // same way a builds its own key.
            keySeed = 4275700387025618010L;
            long seed = keySeed ^ 0x13d8268646150b76L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (64 + 4), 69, (byte) (48 + 35),
                    (byte) (16 + 31), (byte) (2 + 65), (byte) (23 + 43), (byte) (26 + 41), (byte) (44 + 3),
                    (byte) (28 + 52), (byte) (53 + 22), (byte) (63 + 4), 83, (byte) (12 + 41), (byte) (3 + 77),
                    (byte) (69 + 28), (byte) (82 + 18), (byte) (81 + 19), (byte) (85 + 20), (byte) (48 + 62),
                    (byte) (70 + 33)}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (62 + 7),
                    (byte) (3 + 80)}, StandardCharsets.UTF_8));
            // The key bytes are the seed in big-endian order. For seed 0x0102030405060708, byte 0
            // is 0x01 from >>> 56, and byte i keeps the i-th byte from the top by shifting it up
            // 8i bits and then down 56.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (seed >>> 56);
            for (int i2 = 1; i2 < 8; i2++) {
                keyBytes[i2] = (byte) (seed << (i2 * 8) >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey key = factory.generateSecret(keySpec);
            // The IV is eight zero bytes.
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, key, iv);
            // With stringTotal at 1 the loop runs once, with i = 0, and that pass fills both slots
            // 0 and 1 through two different StringDecoder7 methods.
            int stringTotal = 1;
            for (int i = 0; i < stringTotal; i++) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.F("\u0523\u0541\u0557\u052f\u0552\u0551\u0539\u0513\u055d\u051a\u0528\u0525",
                                (byte) 33, 70);
                        encodedStrings[1] = StringDecoder7.E("\u0523\u0541\u0557\u052f\u0552\u0551\u0539\u0513\u055d\u051a\u0528\u0525",
                                (byte) 33, 69);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.C("\u048d\u0490\u044e\u0469\u0485\u0474\u0492\u0452\u0463\u0458\u0484\u0470\u046d\u045d\u049d\u045e\u04a2\u0483\u046f\u049f\u0465\u046e\u046b\u046c",
                                (byte) 33, 67);
                        encodedStrings[1] = StringDecoder7.A("\u012a\u012c\u0136\u00f6\u012f\u011b\u010d\u010a\u0130\u00fc\u011c\u00fc\u0131\u0110\u011f\u014a\u0137\u0123\u0118\u0115\u011a\u014d\u0114\u0115",
                                (byte) 33, 65);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.F("\u052c\u0524\u0529\u0536\u0513\u0548\u0524\u0551\u054a\u055a\u0550\u0558\u0514\u0538\u0520\u053d\u051f\u0519\u053e\u0541\u0534\u0543\u0530\u0531",
                                (byte) 33, 70);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.F("\u0549\u0520\u0542\u0554\u055b\u0555\u0515\u0533\u0551\u054c\u052c\u051c\u0542\u053a\u0533\u0559\u0540\u0545\u0540\u0542\u053a\u0533\u0530\u0531",
                                (byte) 33, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            // Rethrows the original throwable unwrapped, checked or not. The JVM then fails the
            // static initializer with it.
            throw sneakyThrow(throwable);
        }
    }

    // Bootstrap for the emulated call sites; links them to a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Looks up the static target whose name and descriptor are built here, adapts it with
            // asType to the type the call site asks for, and wraps it in a MutableCallSite that
            // CallSiteLinkage.site then checks.
            return new MutableCallSite(lookup.findStatic(DatabaseTypeAdapter.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("\u04bb\u04dd\u04df\u04bf\u04e3\u0502\u04fa\u0510\u04fc\u04cb\u0509\u04ff\u050d\u0507\u04d0\u04f5\u0517\u0516\u050e\u0514\u050e\u04e3", (byte) 74, 68), DatabaseTypeAdapter.class.getClassLoader())).asType(type));
        } catch (Exception exception) {
            // Any lookup or descriptor failure becomes a RuntimeException whose message ends with
            // the requested name and type.
            throw new RuntimeException(StringDecoder7.A("\u0176\u0183\u0182\u0145\u0185\u0181\u017c\u0185\u0190\u017f\u014c\u018a\u018e\u0187\u018a\u0190\u0152\u04dc\u04e9\u04dc\u04df\u04ce\u04f0\u04f1\u04dd\u04e2\u04df\u04e6\u04e8\u016a", (byte) 74, 65) + name + StringDecoder7.C("\u04cd", (byte) 74, 67) + type.toString(), exception);
        }
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's seed is XORed with two constants, so the value passed in is never the key
        // itself.
        seed = seed ^ 0x20L ^ 0x13d8268646150b76L;
        // Only the first request for an index decrypts. The check is not synchronized, so
        // concurrent first calls may each decrypt and store the same text. The index must be 0 or
        // 1, because both tables have length 2.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (63 + 5), (byte) (25 + 44), (byte) (21 + 62),
                        (byte) (44 + 3), (byte) (45 + 22), (byte) (44 + 22), (byte) (51 + 16), (byte) (2 + 45),
                        (byte) (16 + 64), (byte) (44 + 31), (byte) (36 + 31), (byte) (38 + 45), (byte) (50 + 3), 80,
                        (byte) (30 + 67), (byte) (31 + 69), (byte) (92 + 8), (byte) (79 + 26), 110, (byte) (75 + 28)},
                        StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (51 + 32)},
                        StandardCharsets.UTF_8));
            } catch (Exception exception) {
                // Only failures to obtain the cipher or the key factory are wrapped here. Key and
                // decryption exceptions further down are declared and propagate unchanged.
                throw new RuntimeException(StringDecoder7.C("\u0436\u0443\u0442\u0405\u0445\u0441\u043c\u0445\u0450\u043f\u040c\u044a\u044e\u0447\u044a\u0450\u0412\u079c\u07a9\u079c\u079f\u078e\u07b0\u07b1\u079d\u07a2\u079f\u07a6\u07a8", (byte) 10, 67));
            }
            // Same big-endian split as in initStrings: byte i is (seed << 8i) >>> 56.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (seed >>> 56);
            for (int i1 = 1; i1 < 8; i1++) {
                keyBytes[i1] = (byte) (seed << (i1 * 8) >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey key = factory.generateSecret(keySpec);
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, key, iv);
            // Base64-decodes the stored text, decrypts it with the derived key and the zero IV,
            // reads the bytes as UTF-8 and caches the string for later calls.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    /**
     * The unchecked cast to the erased T throws the throwable as-is, while the compiler treats it
     * as unchecked. The RuntimeException return type only lets callers write throw
     * sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Links call-site slot 0 on first use through bootstrapHandle and CallSiteLinkage.site. A
     * LinkageError is stored instead of the site, so every later call rethrows it from get().
     */
    private static String linkedDecryptA(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptStringType()), null);
            }
            catch (LinkageError e) {
                linked = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the exact static type (int, long)String. The int and long
            // arguments and the String cast match decryptStringType, and site has already checked
            // that the target has this type.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable t) {
            // Rethrows whatever a threw, including its checked crypto exceptions, without
            // wrapping.
            throw CallSiteLinkage.pass(t);
        }
    }
    /**
     * Caches a handle to c in slot 1. A reflective failure is first turned into the matching
     * LinkageError by failure and then stored, so it recurs on each call.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(DatabaseTypeAdapter.class, "c", bootstrapType()), null);
            }
            catch (ReflectiveOperationException e) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            }
            catch (LinkageError e) {
                linked = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }
    /**
     * Matches the signature of c: (Lookup, String, MethodType) returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }
    /**
     * Matches the parameters and result of a, and is the type both call sites must have.
     */
    private static MethodType decryptStringType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }
    /**
     * Same linking as linkedDecryptA, but through slot 2, so it is a separate call-site object
     * bound to the same target.
     */
    private static String linkedDecryptB(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptStringType()), null);
            }
            catch (LinkageError e) {
                linked = CallSiteLinkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    // Holds the linked value or the linkage error of one call site cell.
    private static final class CallSiteLinkage {
        /**
         * At most one of value and error is meant to be used: get returns value only when error is
         * null.
         */
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs next only if the slot is still empty. Returning the slot's
         * contents means racing threads all use the first stored result, even when their own
         * attempt differed.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            CallSiteLinkage next = new CallSiteLinkage(value, error);
            cells.compareAndSet(cell, null, next);
            return cells.get(cell);
        }

        /**
         * Throws the stored error on every call instead of retrying the link.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type). The result must be a CallSite whose
         * target type equals arguments[2], the requested MethodType. Errors pass through, and any
         * other throwable becomes a BootstrapMethodError.
         */
        static CallSite site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return (CallSite) result;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // A bootstrap with fewer than two parameters, or without a Lookup first, is
                // refused with a BootstrapMethodError.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // arguments[2] must be a Class. Passing the bootstrap result through identity for
                // that class casts it to that type, or throws.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective exception to the matching LinkageError: IllegalAccess, NoSuchMethod
         * and NoSuchField get their own error, and anything else becomes
         * IncompatibleClassChangeError. A NoSuchMethodException without a cause, for example,
         * becomes a NoSuchMethodError whose cause is that exception.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            // A LinkageError already present as the cause is returned as-is rather than wrapped.
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        /**
         * Same erased-cast rethrow as sneakyThrow, used by both call-site methods.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }

        /**
         * Slot 0 is the call site for linkedDecryptA, slot 1 is the bootstrap handle and slot 2 is
         * the call site for linkedDecryptB.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(3);
    }
}
