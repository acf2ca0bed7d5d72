/*
 * Converts AccountType values to and from a JSONObject holding one entry, whose key string is
 * produced at runtime rather than written out. toJson and deserialize pass an index and a long
 * seed to toJsonKey or fromJsonKey. Those link a MutableCallSite once through the bootstrap c and
 * then invoke its target, a(int, long). That method decrypts the Base64 entry at the index in
 * encodedStrings, using a key derived from the seed, and caches the text in decodedStrings. The
 * static initializer must fill encodedStrings before any key lookup, and linked sites are shared
 * by all threads through CallSiteCache.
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

/**
 * A single shared instance is exposed as INSTANCE, and the adapter keeps no per-instance state.
 */
public class AccountTypeAdapter implements JsonAdapter<AccountType> {

    /**
     * Index of the key string used by deserialize; the static block sets it to 1, since 1048576 is
     * 2^20, shifting right by 116 uses a distance of 20 and gives 1, and shifting left by -116
     * uses 12 and overflows to 0.
     */
    private static int typeIndex;
    /**
     * Index used by toJson; reversing the bits of 0 leaves 0.
     */
    private static int keyIndex = Integer.reverse(0);
    /**
     * Seed that toJson hands to a(int, long), where it is mixed into the decryption key.
     */
    private static long keyMask = Long.reverse(-3236826900773152997L);
    /**
     * keyHigh and keyLow are combined with XOR to form the seed passed by deserialize.
     */
    private static long keyHigh;
    private static long keyLow;
    private static int decodedCount;
    private static int encodedCount;

    static {
        typeIndex = 1048576 >>> 116 | 1048576 << -116;
        keyHigh = Long.reverse(-5110324345759279333L);
        keyLow = Long.reverse(7638104968020361216L);
        // 1073741824 is 2^30, so reversing its bits moves the single set bit to position 1 and
        // both tables get length 2, one slot per key string.
        decodedCount = Integer.reverse(1073741824);
        encodedCount = Integer.reverse(1073741824);

        // These assignments survive only because encodedStrings, decodedStrings and key below are
        // declared without initializers; adding one would reset them after this block runs.
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        // Must run last here, after both arrays exist, since it writes into encodedStrings.
        loadEncodedStrings();
    }

    private static long key;
    private static String[] encodedStrings;
    private static String[] decodedStrings;

    // Decrypts and caches the string at the given index; bound by name through the bootstrap method c.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The seed is XORed with two constants before its bytes become the key; loadEncodedStrings
        // applies the same second constant to key.
        long derived = seed ^ 0x56L ^ 0x22b5130be97f4fbcL;
        Cipher decrypter;
        SecretKeyFactory factory;
        // A null slot means not yet decrypted; once filled, later calls return the cached text
        // without touching the cipher.
        if (decodedStrings[index] == null) {
            try {
                // The cipher and key factory are looked up by names built from byte arrays; if the
                // platform lacks either, the failure becomes a RuntimeException.
                decrypter = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("\u056e\u057b\u057a\u053d\u057d\u0579\u0574\u057d\u0588\u0577\u0544\u0582\u0586\u057f\u0582\u0588\u054a\u08bc\u08c0\u08c1\u08d2\u08da\u08ca\u08dd\u08d8", (byte) 79, 69));
            }
            // Spreads the 64-bit value into 8 key bytes, most significant first: for i = 1 the
            // shift by 8 drops the top byte and >>> 56 keeps what were bits 48 to 55.
            final byte[] ks = new byte[8];
            ks[0] = (byte) (derived >>> 56);
            for (int i = 1; i < 8; i++) {
                ks[i] = (byte) ((derived << i * 8) >>> 56);
            }
            decrypter.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(ks)), new IvParameterSpec(new byte[8]));
            // A wrong seed or a damaged entry can make doFinal throw BadPaddingException or
            // IllegalBlockSizeException, which reach the caller of toJsonKey or fromJsonKey
            // unchecked.
            decodedStrings[index] = new String(decrypter.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    @Override
    public JSONObject toJson(@Nonnull AccountType target) {
        JSONObject object = new JSONObject();
        // Stores the enum constant itself as the value under the key decrypted from slot 0.
        object.put(toJsonKey(keyIndex, keyMask), target);
        return object;
    }

    public static final AccountTypeAdapter INSTANCE = new AccountTypeAdapter();

    // Sets the key seed and fills the table of encrypted strings.
    private static void loadEncodedStrings() {
        try {
            // Writes the field key; a(int, long) takes its seed as a parameter and does not read
            // this field.
            key = -2816086967981299555L;
            long derived = key ^ 0x22b5130be97f4fbcL;
            Cipher decrypter = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            final byte[] ks = new byte[8];
            ks[0] = (byte) (derived >>> 56);
            for (int i = 1; i < 8; i++) {
                ks[i] = (byte) ((derived << i * 8) >>> 56);
            }
            decrypter.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(ks)), new IvParameterSpec(new byte[8]));
            // entryCount is 1, so the loop body runs once with entry 0, and that case fills both
            // table slots.
            int entryCount = 1;
            for (int entry = 0; entry < entryCount; entry++) {
                switch (entry) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.B("\u014d\u0147\u0140\u0112\u0112\u012c\u0138\u0129\u0142\u0152\u0152\u0121", (byte) 45, 66);
                        encodedStrings[1] = StringDecoder7.D("\u04b0\u04aa\u04a3\u0475\u0475\u048f\u049b\u048c\u04a5\u04b5\u04b5\u0484", (byte) 45, 68);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.B("\u011e\u010e\u0140\u0140\u0145\u0129\u0141\u0132\u0143\u0117\u0130\u0121", (byte) 45, 66);
                        encodedStrings[1] = StringDecoder7.C("\u04a3\u048b\u0489\u0499\u04ab\u04b3\u048c\u0472\u04af\u04bf\u04a9\u0480\u0496\u04ac\u04ba\u04a0\u047e\u04c4\u04ba\u04c6\u04a1\u04c8\u048f\u0490", (byte) 45, 67);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.D("\u04a7\u046d\u0497\u048c\u048f\u0486\u0496\u0493\u04ae\u04ba\u04bb\u04b0\u04bd\u0499\u049e\u04a0\u04a2\u04a7\u0490\u049a\u0484\u04c8\u048f\u0490", (byte) 45, 68);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.C("\u046c\u04a2\u04a9\u0470\u0486\u04ba\u04b6\u04a6\u04b7\u04aa\u0471\u04af\u04b1\u04b4\u04be\u04be\u0493\u0494\u04b7\u04b4\u049e\u0492\u048f\u0490", (byte) 45, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // A non-Error thrown here surfaces as ExceptionInInitializerError, leaving the class
            // unusable.
            throw rethrow(thrown);
        }
    }

    @Override
    public Class<?> getTargetClass() {
        return AccountType.class;
    }

    @Override
    public AccountType deserialize(@Nonnull JSONObject json) {
        // Reads the key from slot 1 with seed keyHigh ^ keyLow and lets getEnum map the stored
        // value back to an AccountType.
        return json.getEnum(AccountType.class, fromJsonKey(typeIndex, keyHigh ^ keyLow));
    }

    // Bootstrap method that links each string call site to a(int, long).
    private static Object c(MethodHandles.Lookup l, String nm, MethodType mt) {
        try {
            // Finds a static method of this class by a name and descriptor built at runtime,
            // adapts it with asType to the requested mt, and wraps it in a MutableCallSite; lookup
            // failures become a RuntimeException naming nm and mt.
            return new MutableCallSite(l.findStatic(AccountTypeAdapter.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("\u0434\u0456\u0458\u0438\u045c\u047b\u0473\u0489\u0475\u0444\u0482\u0478\u0486\u0480\u0449\u046e\u0490\u048f\u0487\u048d\u0487\u045c", (byte) 29, 67), AccountTypeAdapter.class.getClassLoader())).asType(mt));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("\u046f\u047c\u047b\u043e\u047e\u047a\u0475\u047e\u0489\u0478\u0445\u0483\u0487\u0480\u0483\u0489\u044b\u07bd\u07c1\u07c2\u07d3\u07db\u07cb\u07de\u07d9\u045f", (byte) 29, 67) + nm + StringDecoder7.D("\u0446", (byte) 29, 68) + mt.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        // The unchecked cast is erased, so any Throwable, checked ones included, leaves without
        // being declared; the RuntimeException return type lets callers write throw rethrow(t) so
        // the compiler sees the path end.
        throw (T) throwable;
    }

    private static String toJsonKey(int id, long i) {
        // Slot 0 caches this site; the first caller links it and later callers reuse it.
        CallSiteCache site = CallSiteCache.cells.get(0);
        if (site == null) {
            try {
                site = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError le) {
                // A linkage failure is stored too, so later calls rethrow that same error rather
                // than linking again.
                site = CallSiteCache.keep(0, null, le);
            }
        }
        try {
            // invokeExact needs the call's types to match exactly; the (String) cast and the int
            // and long arguments give (int, long)String, the type stringSiteType gives the site.
            return (String) ((CallSite) site.get()).getTarget().invokeExact(id, i);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the handle to c, which both key methods share.
        CallSiteCache site = CallSiteCache.cells.get(1);
        if (site == null) {
            try {
                site = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(AccountTypeAdapter.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException re) {
                // Reflective failures are turned into the matching LinkageError so the slot holds
                // only Errors.
                site = CallSiteCache.keep(1, null, CallSiteCache.failure(re));
            } catch (LinkageError le) {
                site = CallSiteCache.keep(1, null, le);
            }
        }
        return (MethodHandle) site.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] cl = new Class[3];
        cl[0] = MethodHandles.Lookup.class;
        cl[1] = String.class;
        cl[2] = MethodType.class;
        // Matches the parameters of c, so findStatic resolves it.
        return MethodType.methodType(Object.class, cl);
    }

    private static MethodType stringSiteType() {
        Class<?>[] cl = new Class[2];
        cl[0] = int.class;
        cl[1] = long.class;
        return MethodType.methodType(String.class, cl);
    }

    /**
     * Works like toJsonKey but through slot 2, so serializing and reading link separate call
     * sites.
     */
    private static String fromJsonKey(int id, long i) {
        CallSiteCache site = CallSiteCache.cells.get(2);
        if (site == null) {
            try {
                site = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError le) {
                site = CallSiteCache.keep(2, null, le);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(id, i);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    // Holds a linked call site or handle, or the linkage error raised while linking it.
    private static final class CallSiteCache {

        /**
         * Slot 0 holds the toJsonKey call site, slot 1 the bootstrap handle and slot 2 the
         * fromJsonKey call site.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(3);

        final Object callSite;
        final LinkageError le;

        CallSiteCache(Object callSite, LinkageError le) {
            this.callSite = callSite;
            this.le = le;
        }

        static CallSiteCache keep(int index, Object callSite, LinkageError le) {
            // compareAndSet keeps whichever result is stored first; when two threads race, the
            // loser's value is dropped and both return the winner's, so each slot stays fixed once
            // set.
            cells.compareAndSet(index, null, new CallSiteCache(callSite, le));
            return cells.get(index);
        }

        Object get() {
            if (le != null) {
                // Rethrows the stored linkage error on every access.
                throw le;
            }
            return callSite;
        }

        static Object site(MethodHandle mh, Object... args) {
            try {
                // args are the lookup, name and site type; the result must be a CallSite whose
                // target type equals that type, or a BootstrapMethodError is raised, while Errors
                // pass through unchanged.
                Object callSite = mh.invokeWithArguments(args);
                if (!(callSite instanceof java.lang.invoke.CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) callSite).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error e) {
                throw e;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle mh, Object... args) {
            try {
                // Rejects a handle that cannot take a Lookup as the first of at least two
                // arguments, then runs it and passes the result through identity on the class in
                // args[2], which casts it to that class.
                if (mh.type().parameterCount() < 2 || mh.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(mh.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException re) {
            // A cause that is already a LinkageError is returned as is.
            if (re.getCause() instanceof LinkageError) {
                return ((LinkageError) re.getCause());
            }
            // Defaults to IncompatibleClassChangeError and later checks replace it; for example, a
            // NoSuchMethodException ends as a NoSuchMethodError with the same message, whose cause
            // is re's cause or, if that is null, re itself.
            LinkageError ret = new IncompatibleClassChangeError(re.getMessage());
            if (re instanceof IllegalAccessException) {
                ret = new IllegalAccessError(re.getMessage());
            }
            if (re instanceof NoSuchMethodException) {
                ret = new NoSuchMethodError(re.getMessage());
            }
            if (re instanceof NoSuchFieldException) {
                ret = new NoSuchFieldError(re.getMessage());
            }
            ret.initCause((re.getCause() != null) ? re.getCause() : re);
            return ret;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // Same unchecked rethrow as rethrow, used to pass call-site failures to the caller.
            throw (T) thrown;
        }
    }
}
