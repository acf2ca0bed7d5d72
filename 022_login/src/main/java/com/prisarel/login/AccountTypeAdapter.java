/*
 * Turns an AccountType to and from a one-entry JSON object, fetching the JSON key at run time
 * instead of holding it as a literal. Both directions resolve the key through decodeFirst or
 * decodeSecond, which link a call site once via bootstrapHandle and c, then invoke a(index, key).
 * a decrypts a Base64 entry of encodedStrings and caches the text in decryptedStrings. The static
 * initializer must fill those arrays before INSTANCE exists, and CallSiteLinkage keeps each linked
 * handle or linkage error in a shared three-cell array so later calls reuse it.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.AccountType;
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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class AccountTypeAdapter implements DataSerializer<AccountType> {

    /**
     * Shared instance, assigned last in the static block so the string tables are ready before it
     * can be used.
     */
    public static final AccountTypeAdapter INSTANCE;

    @Override
    public AccountType fromJson(@Nonnull JSONObject json) {
        // Slot enumIndex (1) of the string table, decrypted with keyHigh ^ keyLow, names the JSON
        // property holding the enum.
        return json.getEnum(AccountType.class, decodeFirst(enumIndex, keyHigh ^ keyLow));
    }

    @Override
    public JSONObject toJson(@Nonnull AccountType element) {
        JSONObject json = new JSONObject();
        // Writes the enum under the string in slot typeIndex (0), derived with typeSeed, so
        // fromJson and toJson use different slots.
        json.put(decodeSecond(typeIndex, typeSeed), element);
        return json;
    }

    @Override
    public Class<?> getType() {
        return AccountType.class;
    }

    /**
     * These initializers come before the static block in source order, so they hold their values
     * when initStrings and INSTANCE run.
     */
    private static long keyHigh = Long.reverse(-2919217817491459176L);
    private static long keyLow = Long.reverse(-7926335344172072960L);
    /**
     * Integer.reverse(MIN_VALUE) moves the top bit to the bottom, giving 1; typeIndex below
     * reverses 0 and stays 0.
     */
    private static int enumIndex = Integer.reverse(Integer.MIN_VALUE);
    private static int typeIndex = Integer.reverse(0);
    private static long typeSeed = Long.reverse(5007117526680613784L);
    /**
     * Base64 ciphertexts indexed by slot; a decrypts them on demand.
     */
    private static String[] encodedStrings;
    /**
     * Plaintext cache parallel to encodedStrings; a null entry means that slot has not been
     * decrypted yet.
     */
    private static String[] decryptedStrings;
    private static int cacheSize;
    private static int tableSize;
    private static long seedKey;

    static {
        // Integer.reverse(1 << 30) yields 1 << 1, so the cache has 2 slots.
        cacheSize = Integer.reverse(1073741824);
        // Shift counts use only their low five bits: 207 becomes 15 and -207 becomes 17, so 1 <<
        // 16 rotated right by 15 is 2 | 0 = 2 slots.
        tableSize = 65536 >>> 207 | 65536 << -207;
        decryptedStrings = new String[cacheSize];
        encodedStrings = new String[tableSize];
        // Must follow the array allocations, since initStrings writes into encodedStrings.
        initStrings();
        INSTANCE = new AccountTypeAdapter();
    }

    /**
     * Bootstrap method: finds a static method of this class by a name and descriptor built at run
     * time, then wraps it in a MutableCallSite cast to the requested type, which
     * CallSiteLinkage.site later checks against.
     */
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(
                AccountTypeAdapter.class,
                new String(new byte[]{97}, StandardCharsets.UTF_8),
                MethodType.fromMethodDescriptorString(StringDecoder7.E("\u0535\u0557\u0559\u0539\u055d\u057c\u0574\u058a\u0576\u0545\u0583\u0579\u0587\u0581\u054a\u056f\u0591\u0590\u0588\u058e\u0588\u055d", (byte) 81, 69), AccountTypeAdapter.class.getClassLoader())
            ).asType(type));
        } catch (Exception e) {
            // Any lookup failure becomes a RuntimeException whose message carries the requested
            // name and call site type.
            throw new RuntimeException(StringDecoder7.D("\u050b\u0518\u0517\u04da\u051a\u0516\u0511\u051a\u0525\u0514\u04e1\u051f\u0523\u051c\u051f\u0525\u04e7\u087a\u086c\u085b\u0881\u0850\u0882\u085a\u0876\u04fb", (byte) 81, 68) + name + StringDecoder7.B("\u015b", (byte) 81, 66) + type.toString(), e);
        }
    }
    private static void initStrings() {
        try {
            seedKey = 1858990940536651499L;
            // Derives the 64-bit key by XOR with the same mask that a applies.
            long k = seedKey ^ 0xfd79e91ac6bfeb01L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte)(65+3), (byte)(51+18), (byte)(30+53), (byte)(14+33), 67, (byte)(21+45), (byte)(58+9), (byte)(3+44), (byte)(66+14), (byte)(19+56), (byte)(35+32), (byte)(62+21), (byte)(38+15), (byte)(3+77), (byte)(43+54), (byte)(11+89), (byte)(62+38), (byte)(56+49), 110, (byte)(49+54)}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (29 + 39), (byte) (7 + 62), 83}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (k >>> 56);
            for (int i = 1; i < 8; i++) {
                // Takes byte i counting from the most significant end: shifting left by 8·i then
                // right by 56 isolates it, so k = 0x0102030405060708 gives bytes 1 through 8.
                keyBytes[i] = (byte) (k << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes.
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With j fixed at 1 the loop body runs once, for i = 0, filling slots 0 and 1.
            for (int i = 0, j = 1; i < j; ++i) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.A("\u0153\u0175\u0141\u0165\u013f\u0151\u017b\u0142\u0144\u0158\u0188\u0153", (byte) 70, 65);
                        encodedStrings[1] = StringDecoder7.E("\u054a\u056c\u0538\u055c\u0536\u0548\u0572\u0539\u053b\u054f\u057f\u054a", (byte) 70, 69);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.C("\u04b7\u04d5\u0502\u04f5\u04ce\u04c4\u04be\u0508\u04e2\u04c7\u04dc\u04bd\u050d\u050e\u04fb\u0507\u04e7\u04c8\u04f2\u04dd\u04d1\u04ed\u04da\u04db", (byte) 70, 67);
                        encodedStrings[1] = StringDecoder7.C("\u04fa\u04bb\u04fe\u04fc\u04db\u04f5\u04bf\u04bd\u0500\u04e1\u0505\u0504\u04ed\u04ee\u04c0\u04e1\u04e6\u04e8\u04fd\u04c5\u04e2\u04dd\u04da\u04db", (byte) 70, 67);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.A("\u0180\u0142\u0171\u0141\u0164\u0161\u017e\u015f\u017f\u0186\u016b\u0167\u0169\u017a\u018e\u0161\u017e\u0175\u0180\u0195\u0173\u0161\u015e\u015f", (byte) 70, 65);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.D("\u04ed\u04e9\u04f3\u04d0\u04ee\u04c1\u04e0\u04e6\u0506\u04e3\u0509\u04f4\u04c3\u04e1\u0506\u04f0\u04e3\u04ea\u050a\u04ea\u050e\u0505\u04d5\u04f6\u04d0\u04d5\u04d9\u04ea\u04e7\u04f7\u04de\u04dc", (byte) 70, 68);
                        break;
                }
            }
        } catch (Throwable t) {
            // Rethrows the original throwable unwrapped, checked or not, via the generic cast in
            // rethrow.
            throw rethrow(t);
        }
    }
    /**
     * The unchecked cast to T lets a checked exception escape without being declared; the
     * RuntimeException return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T)t;
    }

    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Mixes in 0x49 and the shared mask, so the key passed by callers is not used directly.
        long k = key ^ 0x49L ^ 0xfd79e91ac6bfeb01L;
        // The cache is keyed only by index: once a slot is decrypted, later calls return it
        // whatever key they pass.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (41 + 27), (byte) (31 + 38), (byte) (46 + 37), (byte) (42 + 5), (byte) (2 + 65), (byte) (10 + 56), (byte) (21 + 46), (byte) (29 + 18), (byte) (65 + 15), (byte) (35 + 40), (byte) (49 + 18), 83, 53, (byte) (79 + 1), (byte) (4 + 93), (byte) (53 + 47), (byte) (96 + 4), (byte) (54 + 51), (byte) (54 + 56), (byte) (10 + 93)}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (16 + 67)}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("\u0567\u0574\u0573\u0536\u0576\u0572\u056d\u0576\u0581\u0570\u053d\u057b\u057f\u0578\u057b\u0581\u0543\u08d6\u08c8\u08b7\u08dd\u08ac\u08de\u08b6\u08d2", (byte) 72, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (k >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (k << i * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Decodes the slot's Base64, decrypts it and stores the UTF-8 text, so each slot is
            // decrypted once.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Holds the once-computed result of a linkage step, either a value or the LinkageError it
     * raised, in one of three shared cells.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            // compareAndSet keeps whichever result is stored first; a thread that loses the race
            // returns the winner's entry from the cell.
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                // A cached failure is thrown again on every use rather than retrying the link.
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the requested MethodType; a target of any other type would make
                // invokeExact fail, so it is rejected here.
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // Requires a bootstrap whose first parameter is a Lookup and which takes at least
                // two parameters.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Passes the bootstrap result through an identity handle of the class in args[2],
                // which casts it to that type.
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Converts a reflective exception into the matching LinkageError, reusing a LinkageError
         * cause when there is one.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError out = new IncompatibleClassChangeError(e.getMessage());
            // Later checks overwrite the default IncompatibleClassChangeError, so each subtype
            // maps to its own error.
            if (e instanceof IllegalAccessException) {
                out = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                out = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                out = new NoSuchFieldError(e.getMessage());
            }
            // Uses the exception's cause when it has one, otherwise the exception itself.
            out.initCause(e.getCause() == null ? e : e.getCause());
            return out;
        }

        /**
         * Same unchecked-throw helper as rethrow, used to pass on whatever the call site target
         * throws.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    // Resolves the string through a lazily bootstrapped call site cached in cell 0.
    private static String decodeFirst(int index, long key) {
        // Cell 0 caches this method's linked call site; only the first caller bootstraps it.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) -> String type, which is why the arguments
            // and the cast match stringSiteType.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the handle to bootstrap method c, shared by both decode methods.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(AccountTypeAdapter.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // A failed reflective lookup is stored as its LinkageError, so later calls throw
                // the same error.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static MethodType stringSiteType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    // Resolves the string through a lazily bootstrapped call site cached in cell 2.
    private static String decodeSecond(int index, long key) {
        // Same steps as decodeFirst but cached in cell 2, so each method links its own call site.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

}
