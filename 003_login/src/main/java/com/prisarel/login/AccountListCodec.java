/*
 * Converts a list of AccountData to and from a JSONObject that holds a single JSONArray, handing
 * each element to AccountSerializer.instance. The array's key is not a literal: serialize and
 * deserialize obtain it from decryptSiteA and decryptSiteB. Each of these links once, through the
 * bootstrap method c, to a static method of this class found at run time, and caches the call site
 * in CallSiteLinkage.cells. The static initializer fills the encrypted table before any call.
 * Method a turns an entry of that table into text using a DES key derived from its long argument
 * and caches the text in decrypted.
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

public class AccountListCodec implements JsonConverter<List<AccountData>> {

    /**
     * Evaluates to 0, so serialize's loop starts at the first list element.
     */
    private static int serializeStart = (0 >>> 50 | 0 << -50) & ~0;
    /**
     * Evaluates to 0: both shifts of 0 stay 0.
     */
    private static int serializeSiteId = 0 >>> 220 | 0 << ~220 + 1;
    private static long serializeKeyA = Long.reverse(1773398182192660694L);
    private static long serializeKeyB = Long.reverse(-1873497444986126336L);

    /**
     * Evaluates to 1: 2^28 >>> 60 shifts by 60 & 31 = 28 and gives 1, while << -60 shifts by 4 and
     * overflows to 0.
     */
    private static int deserializeSiteId = (268435456 >>> 60 | 268435456 << -60) & ~0;
    private static long deserializeKeyA = Long.reverse(1773398182192660694L);
    private static long deserializeKeyB = Long.reverse(-1873497444986126336L);

    private static int zero = Integer.reverse(0);

    /**
     * Evaluates to 2: 2^25 >>> 248 shifts by 24, while the left shift by -248 (that is, 8)
     * overflows to 0.
     */
    private static int count1 = (33554432 >>> 248 | 33554432 << ~248 + 1);
    /**
     * Evaluates to 2: 2^20 >>> 19 gives 2, while << -19 (that is, 13) overflows to 0.
     */
    private static int count2 = (1048576 >>> 19 | 1048576 << -19);

    private static long key;
    private static String[] decrypted = new String[count1];
    private static String[] encrypted = new String[count2];

    static {
        initTables();
    }

    // Decrypts the table entry at the given index once and caches the result.
    private static String a(final int idx, final long keyB) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        final long finalKey = keyB ^ 0x67L ^ 0x3dc6d9f52f61636dL;
        Cipher cipher;
        SecretKeyFactory keyFactory;
        if (decrypted[idx] == null) {
            try {
                cipher = Cipher.getInstance(new String(new byte[] { (byte) (14 + 54), (byte) (20 + 49), (byte) (9 + 74), (byte) (37 + 10), (byte) (11 + 56), (byte) (58 + 8), (byte) (20 + 47), (byte) (9 + 38), (byte) (52 + 28), (byte) (17 + 58), (byte) (11 + 56), (byte) (2 + 81), (byte) (45 + 8), (byte) (19 + 61), (byte) (11 + 86), (byte) (35 + 65), (byte) (23 + 77), (byte) (41 + 64), (byte) (18 + 92), (byte) (45 + 58) }, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] { (byte) (49 + 19), (byte) (5 + 64), (byte) (67 + 16) }, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("\u04c0\u04cd\u04cc\u048f\u04cf\u04cb\u04c6\u04cf\u04da\u04c9\u0496\u04d4\u04d8\u04d1\u04d4\u04da\u049c\u0830\u0821\u082e\u082a\u0823\u0824\u0839\u082a\u082f", (byte) 56, 68));
            }

            // Splits the 64-bit key into 8 bytes, most significant first: for i = 1, shifting left
            // by 8 and then right by 56 isolates the second-highest byte.
            byte[] keyArr = new byte[8];
            keyArr[0] = (byte) (finalKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyArr[i] = (byte) (finalKey << i * 8 >>> 56);
            }

            // The IV is eight zero bytes, so decoding needs only the key and the Base64 text.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyArr)), new IvParameterSpec(new byte[8]));
            decrypted[idx] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[idx])), StandardCharsets.UTF_8);
        }
        return decrypted[idx];
    }

    /**
     * Only iteration 0 runs because count is 1, so this method sets encrypted[0] and encrypted[1]
     * only. Any failure, checked or not, leaves the static initializer through rethrow.
     */
    private static void initTables() {
        try {
            key = 7711103108390467864L;

            // Derives the DES key the same way as a, but from the fixed value assigned just above;
            // this cipher is initialized but not used afterward in this method.
            final long finalKey = key ^ 0x3dc6d9f52f61636dL;
            Cipher cipher = Cipher.getInstance(new String(new byte[] { (byte) (12 + 56), (byte) (62 + 7), (byte) (83), (byte) (14 + 33), (byte) (55 + 12), (byte) (46 + 20), (byte) (67), (byte) (37 + 10), (byte) (76 + 4), (byte) (29 + 46), (byte) (35 + 32), (byte) (49 + 34), (byte) (7 + 46), (byte) (20 + 60), (byte) (85 + 12), (byte) (15 + 85), (byte) (76 + 24), (byte) (71 + 34), (byte) (55 + 55), (byte) (52 + 51)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {(byte)(68), (byte)(19 + 50), (byte)(8 + 75)}, StandardCharsets.UTF_8));
            byte[] keyArr = new byte[8];
            keyArr[0] = (byte) (finalKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyArr[i] = (byte) (finalKey << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyArr)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0: {
                        encrypted[0] = StringDecoder7.C("\u0458\u045b\u041b\u0467\u0455\u0438\u045f\u0458\u043d\u046b\u042e\u0450\u0474\u0452\u0448\u0468\u0461\u0444\u0468\u0472\u0466\u0454\u0441\u0442", (byte) 19, 67);
                        encrypted[1] = StringDecoder7.E("\u0539\u053c\u04fc\u0548\u0536\u0519\u0540\u0539\u051e\u054c\u050f\u0531\u0555\u0533\u0529\u0549\u0542\u0525\u0549\u0553\u0547\u0535\u0522\u0523", (byte) 19, 69);
                        break;
                    }
                    case 1: {
                        encrypted[0] = StringDecoder7.D("\u0458\u045b\u041b\u0467\u0455\u0438\u045f\u0458\u043d\u046b\u042e\u0432\u046c\u046f\u0448\u046d\u044e\u046b\u0456\u044a\u0431\u047a\u0441\u0442", (byte) 19, 68);
                        encrypted[1] = StringDecoder7.B("\u010f\u0112\u00d2\u011e\u010c\u00ef\u0116\u010f\u00f4\u0122\u00e3\u00e1\u00e7\u00e1\u0103\u010b\u012f\u00f7\u010a\u0103\u010a\u00fb\u00f8\u00f9", (byte) 19, 66);
                        break;
                    }
                    case 2: {
                        encrypted[0] = StringDecoder7.F("\u0529\u0518\u0503\u0548\u054b\u0520\u0507\u0501\u050a\u0541\u053c\u0517", (byte) 19, 70);
                        break;
                    }
                    case 4: {
                        encrypted[0] = StringDecoder7.F("\u0512\u053c\u0505\u050b\u053f\u051e\u0544\u0544\u051b\u053f\u0528\u0532\u054c\u054d\u0525\u0533\u0534\u054a\u0510\u0551\u0546\u054b\u0522\u0523", (byte) 19, 70);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public static AccountListCodec instance = new AccountListCodec();

    @Override
    public Class<?> getTargetClass() {
        return List.class;
    }

    @Override
    public List<AccountData> deserialize(@Nonnull JSONObject json) {
        // Each element is parsed by AccountSerializer, and the resulting array is wrapped by
        // AccountListFactory.asList.
        JSONArray array = json.getJSONArray(decryptSiteB(deserializeSiteId, deserializeKeyA ^ deserializeKeyB));
        AccountData[] datas = new AccountData[array.length()];
        for (int i = zero; i < datas.length; i++) {
            datas[i] = AccountSerializer.instance.deserialize(array.getJSONObject(i));
        }
        return AccountListFactory.asList(datas);
    }

    @Override
    public JSONObject serialize(@Nonnull List<AccountData> data) {
        JSONObject json = new JSONObject();

        JSONArray array = new JSONArray();
        // Puts each element at its own index, so the JSON order matches the list order.
        for (int i = serializeStart; i < data.size(); i++) {
            array.put(i, AccountSerializer.instance.serialize(data.get(i)));
        }
        // Uses the cell-0 linkage for the key, while deserialize uses the cell-2 linkage with
        // different arguments.
        json.put(decryptSiteA(serializeSiteId, serializeKeyA ^ serializeKeyB), array);
        return json;
    }

    // Throws any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Links lazily: the first caller creates a call site through bootstrapHandle, stores it in
     * cell 0 (or stores the LinkageError instead), and every call then invokes its target.
     */
    private static String decryptSiteA(int byteCallsite, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(0, null, e);
            }
        }

        try {
            // invokeExact requires the exact (int, long) String signature, which is why the String
            // cast and the primitive argument types must match decryptType.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(byteCallsite, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Works the same way as decryptSiteA but caches its call site in cell 2, so the two sites are
     * linked independently.
     */
    private static String decryptSiteB(int byteCallsite, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(2, null, e);
            }
        }

        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(byteCallsite, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Resolves c once and caches its handle in cell 1, turning reflective failures into
     * LinkageErrors through failure.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(AccountListCodec.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    @SuppressWarnings("unused")
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(AccountListCodec.class, new String(new byte[]{(byte)(29 + 68)}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("\u0431\u0453\u0455\u0435\u0459\u0478\u0470\u0486\u0472\u0441\u047f\u0475\u0483\u047d\u0446\u046b\u048d\u048c\u0484\u048a\u0484\u0459", (byte) 28, 67), AccountListCodec.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("\u011a\u0127\u0126\u00e9\u0129\u0125\u0120\u0129\u0134\u0123\u00f0\u012e\u0132\u012b\u012e\u0134\u00f6\u048a\u047b\u0488\u0484\u047d\u047e\u0493\u0484\u0489\u010b", (byte) 28, 66) + name + StringDecoder7.C("\u0443", (byte) 28, 67) + type.toString(), e);
        }
    }

    /**
     * Holds either a linked value or the LinkageError raised while linking, so a failed link fails
     * the same way on every later call.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(3);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps the first stored entry when threads race, and returning cells.get
         * gives every thread that same winner.
         */
        static CallSiteLinkage keep(final int index, final Object value, final LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * args must be (lookup, name, type), because args[2] is compared with the target type.
         * Errors propagate as they are, and any other throwable becomes a BootstrapMethodError.
         */
        static Object site(final MethodHandle bootstrap, final Object... args) {
            try {
                final Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (final Error e) {
                throw e;
            } catch (final Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Requires a bootstrap whose first parameter is a Lookup and that takes at least two
         * parameters, then passes its result through an identity handle of the class in args[2].
         */
        static Object constant(final MethodHandle bootstrap, final Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (final Error e) {
                throw e;
            } catch (final Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * A LinkageError cause is returned as it is. Otherwise the later checks override the
         * IncompatibleClassChangeError default, so NoSuchFieldException gives NoSuchFieldError,
         * for example.
         */
        static LinkageError failure(final ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }

            LinkageError linkageError = new IncompatibleClassChangeError(e.getMessage());

            if (e instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(e.getMessage());
            }

            linkageError.initCause(e.getCause() == null ? e : e.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T) t;
        }
    }
}
