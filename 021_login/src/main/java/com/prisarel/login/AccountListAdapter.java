/*
 * Converts a list of AccountData to and from a JSONObject holding one JSONArray, passing each
 * element to AccountDataAdapter.instance. The JSON key names are not literals: they come from a
 * two-slot table of Base64 cipher texts that is filled during class initialization and decrypted
 * on first use by a, which caches each plain text. resolveFirst and resolveSecond fetch those keys
 * by building a MutableCallSite once through the bootstrap c and then invoking its target with a
 * slot number and a long salt. CallSiteLinkage keeps each linkage result, or the failure it
 * raised, in an atomic array so later calls reuse it.
 */
package com.prisarel.login;

import com.prisarel.login.api.types.AccountData;
import com.prisarel.login.lib.json.JSONArray;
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
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nonnull;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class AccountListAdapter implements JsonConverter<List<AccountData>> {

    /**
     * Built before the static block runs, which works only because the constructor touches none of
     * the tables.
     */
    public static AccountListAdapter instance = new AccountListAdapter();

    /**
     * Decrypted key strings by slot; a null entry means that slot has not been decrypted yet.
     */
    private static String[] plainCache;
    /**
     * Base64 cipher texts by slot, written once by initTables and read by a.
     */
    private static String[] cipherTexts;

    private static int startIndex;
    private static int zeroIndex;
    private static int plainCacheSize;
    private static int cipherIndex;
    private static int keyIndex;
    private static int cipherTableSize;

    private static long seed;
    private static long cipherSeed;
    private static long cipherMask;
    private static long keyBase;

    /**
     * Uses cell 0 of CallSiteLinkage. The first caller links the site; keep's compare-and-set
     * means racing callers all end up with the same stored result. A LinkageError is cached too,
     * so after one failure every call rethrows that same error.
     */
    private static String resolveFirst(int i, long k) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError err) {
                linked = CallSiteLinkage.keep(0, null, err);
            }
        }
        try {
            // invokeExact needs the call types to match exactly (int, long) returning String,
            // which is why the target was adapted with decryptType; changing the argument types or
            // the cast throws WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, k);
        } catch (Throwable t) {
            // pass rethrows the checked exceptions from a unchanged, without wrapping.
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same scheme as resolveFirst, but stored in cell 2, because cell 1 holds the bootstrap
     * handle.
     */
    private static String resolveSecond(int i, long k) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError err) {
                linked = CallSiteLinkage.keep(2, null, err);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, k);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    @Override
    public JSONObject toJson(@Nonnull List<AccountData> list) {
        JSONObject object = new JSONObject();
        JSONArray array = new JSONArray();
        // startIndex is 0 (each shift of 0 gives 0), so every element is written at its own list
        // position.
        for (int i = startIndex; i < list.size(); i++) {
            array.put(i, AccountDataAdapter.instance.toJson(list.get(i)));
        }
        // keyIndex is 0, so the key is the text in slot 0, decrypted with keyBase as the salt.
        object.put(resolveFirst(keyIndex, keyBase), array);
        return object;
    }

    @Override
    public Class<?> getType() {
        // Returns the raw List class, because the element type is erased at runtime.
        return List.class;
    }

    @Override
    public List<AccountData> fromJson(@Nonnull JSONObject object) {
        // cipherIndex is Integer.reverse(Integer.MIN_VALUE): only bit 31 is set, and reversing
        // moves it to bit 0, giving slot 1. The salt is cipherSeed XOR cipherMask.
        JSONArray accounts = object.getJSONArray(resolveSecond(cipherIndex, cipherSeed ^ cipherMask));
        // The output array has the same size as the JSON array; zeroIndex is 0, so every entry
        // gets filled.
        AccountData[] output = new AccountData[accounts.length()];
        for (int i = zeroIndex; i < output.length; i++) {
            output[i] = AccountDataAdapter.instance.fromJson(accounts.getJSONObject(i));
        }
        return AccountListConverter.convert(output);
    }

    private static MethodType decryptType() {
        return MethodType.methodType(
                String.class, new Class<?>[] {int.class, long.class}
        );
    }

    /**
     * Cell 1 caches the handle to c. If the lookup fails, the reflective exception is turned into
     * a LinkageError by failure and kept, so the lookup is not retried.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(
                                AccountListAdapter.class,
                                "c",
                                bootstrapType()
                        ), null);
            } catch (ReflectiveOperationException ex) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(ex));
            } catch (LinkageError err) {
                linked = CallSiteLinkage.keep(1, null, err);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(
                Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class}
        );
    }

    // Bootstrap for the string lookups; binds them to the decrypting method
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(
                    lookup.findStatic(
                            AccountListAdapter.class,
                            new String(new byte[]{97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(
                                    StringDecoder7.E("\u0521\u0543\u0545\u0525\u0549\u0568\u0560\u0576\u0562\u0531\u056f\u0565\u0573\u056d\u0536\u055b\u057d\u057c\u0574\u057a\u0574\u0549", (byte) 61, 69),
                                    AccountListAdapter.class.getClassLoader()
                            )
                    ).asType(type)
            );
        } catch (Exception ex) {
            // Any failure to find or adapt the target is wrapped with the requested name and type
            // added to the message.
            throw new RuntimeException(StringDecoder7.D("\u04cf\u04dc\u04db\u049e\u04de\u04da\u04d5\u04de\u04e9\u04d8\u04a5\u04e3\u04e7\u04e0\u04e3\u04e9\u04ab\u082e\u0834\u0836\u083c\u0833\u0815\u0840\u084d\u0839\u083b\u0847\u083c\u04c3", (byte) 61, 68) + name + StringDecoder7.C("\u04a6", (byte) 61, 67) + type.toString(), ex);
        }
    }

    // Decrypts the table entry at the given slot once and caches the plain text
    @SuppressWarnings("all")
    private static String a(int index, long salt) throws
            IllegalBlockSizeException, InvalidKeyException, BadPaddingException, InvalidKeySpecException,
            InvalidAlgorithmParameterException {
        // The salt is XORed with two constants to form the 64-bit key seed, so each caller's salt
        // must match the one its entry was encrypted under.
        int key = index;
        long seed = salt ^ 0x4dL ^ 0x4a05665f3b96723eL;
        // Only the first call for a slot pays for cipher setup and decryption; later calls return
        // the cached string.
        if (plainCache[key] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (42 + 26), (byte) (63 + 6), (byte) (76 + 7),
                        (byte) (16 + 31), 67, (byte) (48 + 18), (byte) (23 + 44), (byte) (34 + 13), (byte) (45 + 35),
                        (byte) (39 + 36), (byte) (45 + 22), (byte) (20 + 63), (byte) (41 + 12), (byte) (21 + 59),
                        (byte) (49 + 48), (byte) (63 + 37), (byte) (42 + 58), 105, (byte) (34 + 76), (byte) (65 + 38)},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.D("\u0514\u0521\u0520\u04e3\u0523\u051f\u051a\u0523\u052e\u051d\u04ea\u0528\u052c\u0525\u0528\u052e\u04f0\u0873\u0879\u087b\u0881\u0878\u085a\u0885\u0892\u087e\u0880\u088c\u0881", (byte) 84, 68));
            }
            byte[] cipherKey;
            {
                // Splits the seed into 8 big-endian bytes: byte i is (seed << 8i) >>> 56. For seed
                // 0x0102030405060708 this gives 01 02 03 04 05 06 07 08.
                cipherKey = new byte[8];
                cipherKey[0] = (byte) (seed >>> 56);
                for (int i = 1; i < 8; i++) {
                    cipherKey[i] = (byte) (seed << i * 8 >>> 56);
                }
            }
            // The IV is eight zero bytes, so the same key and cipher text always decrypt to the
            // same string.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(cipherKey)), new IvParameterSpec(new byte[8]));
            plainCache[key] = new String(cipher.doFinal(Base64.getDecoder().decode(cipherTexts[key])), StandardCharsets.UTF_8);
        }
        return plainCache[key];
    }

    static {
        startIndex = 0 >>> 150 | 0 << ~150 + 1 & ~0;
        zeroIndex = (0 >>> 83 | 0 << 1 + ~83);
        keyIndex = (0 >>> 117 | 0 << 1 + ~117);
        // Works out to slot 1, the slot read in fromJson.
        cipherIndex = Integer.reverse(Integer.MIN_VALUE);

        keyBase = Long.reverse(-2310539013325928614L);

        cipherSeed = Long.reverse(7921639340059838298L);
        cipherMask = Long.reverse(-5620492334958379008L);
        // Integer.reverse(1 << 30) moves bit 30 to bit 1, giving 2, so each table has two slots.
        plainCacheSize = Integer.reverse(1073741824);
        cipherTableSize = Integer.reverse(1073741824);

        // Both tables have to be allocated before initTables writes into them, and both must
        // finish before the first key lookup; class initialization guarantees that order.
        plainCache = new String[plainCacheSize];
        cipherTexts = new String[cipherTableSize];
        initTables();
    }

    @SuppressWarnings("all")
    private static void initTables() {
        try {
            // Stores the seed in the static field and then XORs it into a local that builds the
            // table key in the same big-endian way as a.
            AccountListAdapter.seed = 6549184842348296118L;
            long seed = AccountListAdapter.seed ^ 0x4a05665f3b96723eL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (52 + 16), (byte) (33 + 36),
                    (byte) (34 + 49), (byte) (46 + 1), (byte) (20 + 47), (byte) (49 + 17), (byte) (49 + 18),
                    (byte) (27 + 20), 80, (byte) (49 + 26), (byte) (24 + 43), (byte) (49 + 34), 53, (byte) (31 + 49),
                    (byte) (19 + 78), (byte) (40 + 60), (byte) (16 + 84), (byte) (72 + 33), (byte) (59 + 51),
                    (byte) (96 + 7)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            byte[] cipherKey;
            {
                cipherKey = new byte[8];
                cipherKey[0] = (byte) (seed >>> 56);
                for (int i = 1; i < 8; i++) {
                    cipherKey[i] = (byte) (seed << i * 8 >>> 56);
                }
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(cipherKey)), new IvParameterSpec(new byte[8]));
            // With the count at 1, the loop body runs for processed 0 alone, and that case fills
            // slots 0 and 1.
            int cipherTableIteration = 1;
            for (int processed = 0; processed < cipherTableIteration; processed++) {
                switch (processed) {
                    case 0:
                        AccountListAdapter.cipherTexts[0] = StringDecoder7.E("\u0519\u0516\u0539\u04f7\u0532\u051b\u04f9\u0517\u0541\u053f\u050c\u0535\u052f\u0545\u0511\u0543\u0516\u0505\u053e\u04ff\u051c\u054d\u0514\u0515",
                                (byte) 5, 69);
                        AccountListAdapter.cipherTexts[1] = StringDecoder7.F("\u0519\u0516\u0539\u04f7\u0532\u051b\u04f9\u0517\u0541\u053f\u050c\u0535\u052f\u0545\u0511\u0543\u0516\u0505\u053e\u04ff\u051c\u054d\u0514\u0515",
                                (byte) 5, 70);
                        break;
                    case 1:
                        AccountListAdapter.cipherTexts[0] = StringDecoder7.E("\u0519\u0516\u0539\u04f7\u0532\u051b\u04f9\u0517\u0541\u053f\u050c\u0519\u0517\u0527\u0521\u04fb\u0514\u0518\u0538\u052b\u054e\u0527\u0514\u0515",
                                (byte) 5, 69);
                        AccountListAdapter.cipherTexts[1] = StringDecoder7.F("\u0519\u0516\u0539\u04f7\u0532\u051b\u04f9\u0517\u0541\u053f\u050e\u051e\u050f\u0535\u0536\u0545\u0513\u054c\u0506\u0529\u0522\u0527\u0514\u0515",
                                (byte) 5, 70);
                        break;
                    case 2:
                        AccountListAdapter.cipherTexts[0] = StringDecoder7.A("\u00d6\u00c3\u00e4\u00ce\u00d9\u00e0\u0100\u0102\u00c9\u010c\u00e0\u00d1",
                                (byte) 5, 65);
                        break;
                    case 4:
                        AccountListAdapter.cipherTexts[0] = StringDecoder7.C("\u0406\u0418\u040e\u041b\u03fd\u0439\u03fb\u041f\u0419\u0416\u0411\u041e\u0412\u0445\u0445\u0447\u042d\u0416\u042d\u0402\u0432\u042a\u0417\u0418",
                                (byte) 5, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows whatever failed, checked exceptions included, without wrapping. Any failure
            // here makes class initialization fail.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Casting to an inferred unchecked type lets a checked throwable escape without being
     * declared. The RuntimeException return type lets callers write throw, although the method
     * never returns.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Caches each call site's bootstrap result, or the linkage error it failed with
    private static final class CallSiteLinkage {
        /**
         * Three cells: 0 for the first key site, 1 for the bootstrap handle, 2 for the second key
         * site.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(3);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Only the first stored value for a cell counts; a losing caller discards its own result
         * and gets the winner's.
         */
        static CallSiteLinkage keep(int i, Object value, LinkageError error) {
            cells.compareAndSet(i, null, new CallSiteLinkage(value, error));
            return cells.get(i);
        }

        /**
         * Returns the cached value, or rethrows the cached error, so a failed linkage fails again
         * on every call.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with lookup, name and type, and accepts the result only if it is a
         * CallSite whose target type equals the requested type in args[2]. Errors pass through
         * unchanged, and any other throwable becomes a BootstrapMethodError.
         */
        static Object site(MethodHandle bsm, Object... args) {
            try {
                Object out = bsm.invokeWithArguments(args);
                if (!(out instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) out).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return out;
            } catch (Error err) {
                throw err;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Needs a bootstrap that takes a Lookup first and has at least two parameters. It casts
         * the bootstrap's result to the class in args[2] by invoking an identity handle on it.
         */
        static Object constant(MethodHandle bsm, Object... args) {
            try {
                if (bsm.type().parameterCount() < 2 || bsm.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bsm.invokeWithArguments(args));
            } catch (Error err) {
                throw err;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Keeps an existing LinkageError cause. Otherwise it maps IllegalAccessException to
         * IllegalAccessError, NoSuchMethodException to NoSuchMethodError and NoSuchFieldException
         * to NoSuchFieldError, and any other case to IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            LinkageError err;
            err = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                err = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                err = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                err = new NoSuchFieldError(ex.getMessage());
            }
            // The cause is the original cause if there is one, and otherwise the reflective
            // exception itself.
            err.initCause(ex.getCause() == null ? ex : ex.getCause());
            return err;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

}
