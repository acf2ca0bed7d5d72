/*
 * Implements the internal Velocity-side login hook: it builds an API object bound to this instance
 * and answers whether a player is authenticated by running two argument checks on the name and
 * then asking AuthCache. The strings passed to those checks come from an encrypted table. Static
 * initialisation fills an int constant table, sizes the string arrays from it and stores the
 * encoded entries. Each lookup goes through a call site made once by a bootstrap method and kept
 * in a LinkageCache cell, and the target decrypts and caches the entry for its index. The static
 * blocks and field initialisers depend on running in textual order.
 */
package com.prisarel.login.api.impl;


import com.prisarel.login.StringDecoder7;
import com.prisarel.login.api.internal.nLoginInternalVelocity;
import com.prisarel.login.api.nLoginVelocityAPI;
import com.prisarel.login.proxy.velocity.nLoginVelocity;
import com.prisarel.login.AuthCache;
import com.prisarel.login.ArgumentChecker;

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
 * Player-authentication bridge for the Velocity proxy; it keeps no per-instance state apart from
 * the API object it creates.
 */
public class nLoginInternalVelocityImpl implements nLoginInternalVelocity {

    // Decrypts the string at the given index on first use and caches it.
    private static String _24342049(int idx, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Mixes the caller's seed with a fixed value (and an extra 0x65) to form the 64-bit key
        // material used only for this decryption.
        long key = seed ^ 0x65L ^ 0xb559166c75fa3e3L;
        // A non-null slot means this index was decoded before, so the cipher setup below runs only
        // on the first miss for each index.
        if (decryptedStrings[idx] == null) {
            Cipher cipher; SecretKeyFactory skf;
            try {
                // The cipher and key factory are looked up afresh on each miss; a lookup failure
                // becomes a RuntimeException rather than a checked exception.
                cipher = Cipher.getInstance(StringDecoder7.C(
                        "\u054f\u0551\u0560\u053d\u0552\u0552\u0554\u0541\u0563\u055f\u0558\u0569\u054c\u0568\u057a\u057e\u057f\u0585\u058b\u0585",
                        (byte) 114, 67));
                skf = SecretKeyFactory.getInstance(StringDecoder7.E(
                        "\u0572\u0574\u0583",
                        (byte) 114, 69));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A(
                        "\u01c6\u01d3\u01d2\u0195\u01d5\u01d1\u01cc\u01d5\u01e0\u01cf\u019c\u01da\u01de\u01d7\u01da\u01e0\u01a2\u01d5\u01e5\u01df\u01a6\u01e1\u01e6\u01ea\u01e7\u01ab\u01eb\u01ca\u01ee\u01e7\u01ea\u01f0\u01cc\u01f2\u01f9\u01eb\u01f9\u01f6\u01ea\u01f6\u01e1\u01f1\u01f9\u01fd\u01f2\u01f9\u0205\u020b\u01dc\u0201\u0205\u0202",
                        (byte) 114, 65));
            }
            "".length();
            if (null != null) {
                return null;
            }
            // constants[10] is 0xD ^ 0x5 = 8, so the key array holds eight bytes, the length a
            // DESKeySpec reads.
            byte[] array = new byte[constants[10]];
            // constants[0] is always 0 and constants[11] is 0xa0 ^ 0x98 = 56, so slot 0 gets the
            // top byte of the key.
            array[constants[0]] = (byte) (key >>> constants[11]);
            for (int index = constants[3]; index < constants[10]; index++) {
                // Shifting left by 8*index drops the higher bytes and >>> 56 keeps the next one;
                // for index 2, key << 16 >>> 56 yields the third byte from the top, giving the
                // key's bytes in big-endian order.
                array[index] = (byte) (key << (index * constants[10]) >>> constants[11]);
                "".length();
                if (StringDecoder7.D("\u052b\u052c\u052d", (byte) 114, 68).length()
                        <= ((0x19 ^ 0x22 ^ StringDecoder7.C("\u052b",
                        (byte) 114, 67).length()) & (128 + 113 - 233 + 133 ^ 148 + 118 - 119 + 36
                        ^ -StringDecoder7.B("\u0183", (byte) 114, 66).length()))) {
                    return null;
                }
            }
            // The mode is constants[12], the key comes from the eight bytes above, and the IV is a
            // new eight-byte array.
            cipher.init(constants[12], skf.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[constants[10]]));
            // The stored entry is Base64 text; its decoded bytes go through the cipher and are
            // read as UTF-8, and the result is cached in the same slot.
            decryptedStrings[idx] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[idx])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[idx];
    }

    /**
     * Created by the field initialiser before the constructor body runs, so init below always gets
     * a non-null object.
     */
    public final nLoginVelocityAPI velocityApi = new nLoginVelocityAPI();

    public nLoginVelocityAPI getApi() {
        return velocityApi;
    }

    public nLoginInternalVelocityImpl(nLoginVelocity loader) {
        // Hands this instance to the API object so that API calls can reach back into
        // isAuthenticated.
        velocityApi.init(this);
    }

    @Override
    public boolean isAuthenticated(String playerName) {
        // The first argument is a string fetched through call site 0, with an index and key built
        // from the static masks below.
        ArgumentChecker.checkNotNull(linkedLookupA(reversedConstantZero & rotatedMask, reversedLongA), playerName);
        // Same pattern as the previous check but through call site 2, so a name must pass both
        // checks before the cache is asked.
        ArgumentChecker.checkNotEmpty(linkedLookupB(rotatedKey & reversedConstantOne, reversedLongB), playerName);
        return AuthCache.isAuthenticated(playerName);
    }

    /**
     * Filled by initConstants in the static block below, which must run before any of the derived
     * fields that read it.
     */
    public static int[] constants;

    static {
        initConstants();
    }

    /**
     * These fields are initialised in textual order after the first static block, so constants is
     * already filled when they read it.
     */
    public static int reversedConstantZero = Integer.reverse(constants[0]);
    public static int reversedConstantOne = Integer.reverse(constants[1]);
    public static long reversedLongA = Long.reverse(-5310044210619635096L);
    public static long reversedLongB = Long.reverse(-5310044210619635096L);
    /**
     * Java binds + tighter than <<, so the left shift distance is (constants[2] ^ constants[1]) +
     * constants[3]; with the >>> this forms a rotate-style combination of constants[1].
     */
    public static int rotatedMask = constants[1] >>> constants[2] | constants[1] << (constants[2] ^ constants[1]) + constants[3];
    public static int rotatedKey = constants[4] >>> constants[5] | constants[4] << (constants[5] ^ constants[1]) + constants[3];
    /**
     * Each mask is a rotate-style mix of two constants ANDed with constants[1]; maskA and maskB
     * then size the two string arrays.
     */
    public static int maskA = (constants[6] >>> constants[7] | constants[6] << (constants[7] ^ constants[1]) + constants[3]) & constants[1];
    public static int maskB = (constants[8] >>> constants[9] | constants[8] << (constants[9] ^ constants[1]) + constants[3]) & constants[1];

    public static String[] decryptedStrings;
    public static String[] encryptedStrings;

    public static long SEED;

    static {
        // Both arrays must exist before initCiphers runs, because it writes encoded entries into
        // encryptedStrings.
        decryptedStrings = new String[maskA];
        encryptedStrings = new String[maskB];
        initCiphers();
    }

    /**
     * Fills the thirteen-slot table; constants[0], [1], [3] and [12] come from decoded string
     * lengths and the rest from folded integer expressions.
     */
    @SuppressWarnings("all")
    public static void initConstants() {
        constants = new int[13];
        // x & ~x is zero for any int, so constants[0] is always 0.
        constants[0] = StringDecoder7.F("\u0554\u0555\u0556", (byte) 120, 70).length()
                & ~StringDecoder7.F("\u0554\u0555\u0556", (byte) 120, 70).length();
        constants[1] = -StringDecoder7.D("\u053d", (byte) 120, 68).length();
        constants[2] = (0x8b ^ 0xc0) + (0xce ^ 0xad) - (127 + 65 - 138 + 85) + (0xc2 ^ 0xb2);
        constants[3] = StringDecoder7.C("\u053d", (byte) 120, 67).length();
        constants[4] = ~0x20c & 0x120c;
        constants[5] = 93 + 62 - 3 + 20;
        constants[6] = ~0x7e62 & 0x7f62;
        constants[7] = 116 + 127 - 213 + 105;
        constants[8] = -(~0x608c & 0x68ff) & (~0x1201 & 0x40001a73);
        constants[9] = 173 + 77 - 58 + 29;
        constants[10] = 0xD ^ 0x5;
        constants[11] = 0xa0 ^ 0x98;
        constants[12] = StringDecoder7.E("\u0554\u0555", (byte) 120, 69).length();
    }

    @SuppressWarnings("all")
    public static void initCiphers() {
        try {
            // Stores the seed the rest of the class reads; the key here is SEED XOR the fixed
            // value, without the 0x65 mix used in _24342049.
            SEED = 1609375206528741896L;
            long key = SEED ^ 0xb559166c75fa3e3L;
            Cipher cipher = Cipher.getInstance(StringDecoder7.E(
                    "\u0520\u0522\u0531\u050e\u0523\u0523\u0525\u0512\u0534\u0530\u0529\u053a\u051d\u0539\u054b\u054f\u0550\u0556\u055c\u0556",
                    (byte) 32, 69));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(StringDecoder7.A(
                    "\u0103\u0105\u0114",
                    (byte) 32, 65));
            // Builds the same big-endian eight-byte key layout as _24342049 and sets up a cipher
            // with it.
            byte[] array = new byte[constants[10]];
            array[constants[0]] = (byte) (key >>> constants[11]);
            for (int i = constants[3]; i < constants[10]; i++) {
                array[i] = (byte) (key << (i * constants[10]) >>> constants[11]);
                "".length();
                if (StringDecoder7.B("\u00df\u00e0", (byte) 32, 66).length() <= 0) {
                    return;
                }
            }
            cipher.init(constants[12], skf.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[constants[10]]));

            // Walks i from constants[0] up to constants[3]; each matching case writes the encoded
            // Base64 entries into slots constants[0] and constants[3], and a later case overwrites
            // an earlier one.
            for (int i = constants[0]; i < constants[3]; i++) {
                switch(i) {
                    case 0:
                        encryptedStrings[constants[0]] = StringDecoder7.D(
                                "\u047a\u044b\u046a\u0459\u046b\u0473\u045e\u0481\u048b\u0483\u0496\u0457\u046b\u0477\u048e\u0477\u0479\u048f\u0469\u0470\u0490\u0492\u0477\u0485\u0498\u0497\u0474\u045f\u048b\u048b\u0475\u04a4",
                                (byte) 32, 68);
                        encryptedStrings[constants[3]] = StringDecoder7.F(
                                "\u0541\u0512\u0531\u0520\u0532\u053a\u0525\u0548\u0552\u054a\u055e\u0561\u0530\u0558\u0561\u051c\u0533\u055a\u0540\u0536\u0560\u055f\u054c\u0548\u0540\u053f\u0527\u0563\u055d\u055d\u0529\u053d",
                                (byte) 32, 70);
                        "".length();
                        if (-StringDecoder7.A("\u00df\u00e0", (byte) 32, 65).length() >= 0) {
                            return;
                        }
                        break;
                    case 1:
                        encryptedStrings[constants[0]] = StringDecoder7.A(
                                "\u0124\u00f5\u0114\u0103\u0115\u011d\u0108\u012b\u0135\u012d\u0140\u0101\u0115\u0121\u0138\u0121\u0123\u0139\u0113\u011a\u013a\u0145\u011f\u010a\u0138\u0140\u014d\u010d\u014a\u0131\u014e\u0146\u0125\u0114\u015a\u011a\u0146\u012a\u012a\u0119\u011a\u013a\u012a\u0127",
                                (byte) 32, 65);
                        encryptedStrings[constants[3]] = StringDecoder7.A(
                                "\u0124\u00f5\u0114\u0103\u0115\u011d\u0108\u012b\u0135\u012d\u0141\u0144\u0113\u013b\u0144\u00ff\u0116\u013d\u0123\u0119\u0143\u0148\u011c\u010c\u011d\u0140\u014b\u010d\u0128\u0121\u0123\u0137\u014b\u013a\u0137\u0157\u0145\u0130\u015c\u015a\u014e\u011a\u013e\u0127",
                                (byte) 32, 65);
                        "".length();
                        if (StringDecoder7.B("\u00df", (byte) 32, 66).length() < 0) {
                            return;
                        }
                        break;
                    case 2:
                        encryptedStrings[constants[0]] = StringDecoder7.B(
                                "\u012c\u0115\u0139\u010f\u011d\u011e\u011b\u011d\u0112\u012d\u0116\u0102\u0133\u00fe\u012f\u0132\u0120\u0132\u013a\u0103\u0148\u013b\u0112\u0113",
                                (byte) 32, 66);
                        "".length();
                        if (null != null) {
                            return;
                        }
                        break;
                    case 4:
                        encryptedStrings[constants[0]] = StringDecoder7.F(
                                "\u0548\u0552\u0516\u0552\u0538\u0558\u0553\u0554\u0526\u055e\u0518\u051c\u0560\u0563\u053c\u0545\u055f\u0541\u052f\u0542\u0531\u0543\u0566\u0559\u052a\u052d\u0541\u0526\u054e\u052d\u0544\u053d",
                                (byte) 32, 70);
                        break;
                }
                "".length();
                if (-StringDecoder7.A("\u00df", (byte) 32, 65).length()
                        == StringDecoder7.C("\u0435\u0436", (byte) 32, 67).length()) {
                    return;
                }
            }
            "".length();
            if (StringDecoder7.F("\u04fc\u04fd\u04fe", (byte) 32, 70).length()
                    < ((0xfe ^ 0xa9) & ~(0x6a ^ 0x3d))) {
                return;
            }
        } catch (Throwable ex) {
            // rethrow never returns; the throw here only satisfies the compiler's flow analysis,
            // and the original Throwable propagates unchanged even when checked.
            throw rethrow(ex);
        }
    }

    /**
     * The unchecked cast to the inferred type T lets a checked exception leave a method that does
     * not declare it, without wrapping.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
        throw (T) x;
    }

    /**
     * Cell 0 caches the call site for this lookup; after the first call the site is reused and the
     * bootstrap never runs again for it.
     */
    private static String linkedLookupA(int index, long key) {
        LinkageCache cache = LinkageCache.cells.get(0);
        if (cache == null) {
            try {
                // The name string only identifies the site to the bootstrap; any
                // BootstrapMethodError raised by site is a LinkageError and is cached below.
                cache = LinkageCache.keep(0, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "-1600369170", lookupType()), null);
            } catch (LinkageError error) {
                // Caching the error makes the failure sticky: every later call rethrows the same
                // LinkageError from get.
                cache = LinkageCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call shape to match lookupType exactly, (int, long) returning
            // String, which the cast and the argument types supply.
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw LinkageCache.pass(ex);
        }
    }

    /**
     * Cell 1 holds the handle to the bootstrap method, shared by both lookups so the reflective
     * search happens once.
     */
    private static MethodHandle bootstrapHandle() {
        LinkageCache cacheB = LinkageCache.cells.get(1);
        if (cacheB == null) {
            try {
                cacheB = LinkageCache.keep(1, MethodHandles.lookup().findStatic(nLoginInternalVelocityImpl.class, "_2111951282", bootstrapType()), null);
            } catch (ReflectiveOperationException x) {
                // A reflective failure is turned into the matching LinkageError so it can be
                // cached and rethrown like any linkage error.
                cacheB = LinkageCache.keep(1, null, LinkageCache.failure(x));
            } catch (LinkageError error) {
                cacheB = LinkageCache.keep(1, null, error);
            }
        }
        return (MethodHandle) cacheB.get();
    }

    /**
     * Describes the bootstrap signature (Lookup, String, MethodType) returning Object, which must
     * match _2111951282 for findStatic to succeed.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[3];
        parameters[0] = MethodHandles.Lookup.class;
        parameters[1] = String.class;
        parameters[2] = MethodType.class;
        return MethodType.methodType(Object.class, parameters);
    }

    // Bootstrap method that links the call sites used in isAuthenticated.
    public static Object _2111951282(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Finds a static method of this class by an encoded name and a descriptor resolved
            // through this class's loader, adapts it with asType to the requested type, and wraps
            // it in a MutableCallSite.
            return new MutableCallSite(lookup.findStatic(nLoginInternalVelocityImpl.class, StringDecoder7.C(
                    "\u03f4\u03fa\u03fd\u03fd\u03ff\u03fe\u03fd\u0402\u0408",
                    (byte) 6, 67),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A(
                            "\u00b3\u00d5\u00d7\u00b7\u00db\u00fa\u00f2\u0108\u00f4\u00c3\u0101\u00f7\u0105\u00ff\u00c8\u00ed\u010f\u010e\u0106\u010c\u0106\u00db",
                            (byte) 6, 65),
                            nLoginInternalVelocityImpl.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure is rethrown with the site name and requested type
            // appended to the message, keeping the original as cause.
            throw new RuntimeException(StringDecoder7.C(
                    "\u042a\u0437\u0436\u03f9\u0439\u0435\u0430\u0439\u0444\u0433\u0400\u043e\u0442\u043b\u043e\u0444\u0406\u0439\u0449\u0443\u040a\u0445\u044a\u044e\u044b\u040f\u044f\u042e\u0452\u044b\u044e\u0454\u0430\u0456\u045d\u044f\u045d\u045a\u044e\u045a\u0445\u0455\u045d\u0461\u0456\u045d\u0469\u046f\u0440\u0465\u0469\u0466\u0435",
                    (byte) 6, 67) + name + StringDecoder7.D(
                    "\u0401",
                    (byte) 6, 68) + type.toString(), e);
        }
    }

    /**
     * The call-site type both lookups use: (int, long) returning String.
     */
    private static MethodType lookupType() {
        Class<?>[] parameters = new Class<?>[2];
        parameters[0] = int.class;
        parameters[1] = long.class;
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same as linkedLookupA but with its own cell 2, so each lookup gets a separate call site.
     */
    private static String linkedLookupB(int index, long key) {
        LinkageCache cache = LinkageCache.cells.get(2);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(2, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "749094035", lookupType()), null);
            } catch (LinkageError error) {
                cache = LinkageCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw LinkageCache.pass(ex);
        }
    }

    /**
     * Holds either a linked value or the LinkageError that linking raised, so a slot records
     * success or failure once for good.
     */
    private static final class LinkageCache {

        /**
         * One slot for each of the three cached items: lookup A's site, the bootstrap handle and
         * lookup B's site.
         */
        static final AtomicReferenceArray<LinkageCache> cells = new AtomicReferenceArray<>(3);

        final Object value;
        final LinkageError error;

        LinkageCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCache keep(int cell, Object value, LinkageError error) {
            // compareAndSet only writes an empty slot, so when threads race the first result wins
            // and all callers get that stored entry back.
            cells.compareAndSet(cell, null, new LinkageCache(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the stored error if there is one, otherwise returns the cached value.
         */
        Object get() {
            if (error != null)
                throw error;
            return value;
        }

        /**
         * info is (lookup, name, type); the result must be a CallSite whose target type equals
         * info[2], otherwise the mismatch is raised as an error.
         */
        static Object site(MethodHandle bootstrap, Object... info) {
            try {
                Object value = bootstrap.invokeWithArguments(info);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) value).getTarget().type().equals(info[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            } catch (Error error) {
                throw error;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        /**
         * Requires a bootstrap whose first of at least two parameters is a Lookup, then passes its
         * result through an identity handle for the class in info[2], which casts it to that type.
         */
        static Object constant(MethodHandle bootstrap, Object... info) {
            try {
                if (bootstrap.type().parameterCount() < 2 ||
                        bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) info[2]).invoke(bootstrap.invokeWithArguments(info));
            } catch (Error error) {
                throw error;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        /**
         * A cause that is already a LinkageError is returned as is, with no extra wrapping.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }

            // Defaults to IncompatibleClassChangeError; the checks below replace it by exception
            // type, so for example a NoSuchMethodException becomes NoSuchMethodError.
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

            // The cause is the exception's own cause when present, otherwise the exception itself,
            // so the reflective detail is never lost.
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        /**
         * Same unchecked-cast rethrow as rethrow: callers write throw pass(ex), and ex leaves as
         * it is.
         */
        static <Y extends Throwable> RuntimeException pass(Throwable ex) throws Y {
            throw (Y) ex;
        }
    }
}
