/*
 * Serializes a list of AccountData to a JSONObject holding one JSONArray, and rebuilds the list
 * from such an object, converting each element through AccountDataConverter. The array's property
 * name is not a literal: it is a Base64, DES-encrypted string that is decrypted on first use and
 * cached. The lookup runs through a hand-built call site: decryptWriteKey and decryptReadKey link
 * a MutableCallSite via bootstrap method c, which targets the decrypting method a. CallSiteCache
 * stores each linked object or linkage error in a fixed slot, and the static initializer must fill
 * encryptedStrings before any serialize or deserialize call.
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

/**
 * JsonAdapter for account lists; serialize and deserialize read the same static key material, so
 * neither holds per-instance state.
 */
public class AccountListSerializer implements JsonAdapter<List<AccountData>> {
    /**
     * Shared instance; the class has no instance fields, so any instance behaves the same.
     */
    public static AccountListSerializer instance = new AccountListSerializer();

    /**
     * The key handed to the decryptor is a salt XORed with a mask; the read and write pairs hold
     * the same constants, so both directions pass an identical key.
     */
    private static long readKeyMask = Long.reverse(8646911284551352320L);
    private static long readKeySalt = Long.reverse(-4399698591427591945L);
    private static long writeKeySalt = Long.reverse(-4399698591427591945L);
    private static long writeKeyMask = Long.reverse(8646911284551352320L);

    /**
     * Integer.reverse moves the sign bit to bit 0, so this is 1 and reading uses encrypted slot 1.
     */
    private static int listKeyReadId = Integer.reverse(Integer.MIN_VALUE);
    /**
     * Evaluates to 0: both shifted operands are 0, so any shift distance gives 0, and & ~0 keeps
     * it; writing uses slot 0.
     */
    private static int listKeyWriteId = (0 >>> ((((34 ^ 242) & 121) << 2) - 841) | 0 << ~((294 | 136) + -406)) & ~0;
    /**
     * Integer.reverse(0) is 0, so the loops below start at index 0.
     */
    private static int zero = Integer.reverse(0);
    private static int startIndex = Integer.reverse(0);

    @Override
    public Class<?> getListType() {
        return List.class;
    }

    @Override
    public JSONObject serialize(@Nonnull List<AccountData> data) {
        JSONObject json = new JSONObject();

        JSONArray array = new JSONArray();
        // Puts each converted element at the same index it had in the list, so order is kept; an
        // empty list yields an empty array.
        for (int i = zero; i < data.size(); i++) {
            AccountData o = data.get(i);
            array.put(i, AccountDataConverter.INSTANCE.toJson(o));
        }

        // The property name is decrypted from slot 0 and the first call links the call site.
        json.put(decryptWriteKey(listKeyWriteId, writeKeySalt ^ readKeyMask), array);
        return json;
    }

    @Override
    public List<AccountData> deserialize(@Nonnull JSONObject json) {
        // Reads the array under the name decrypted from slot 1.
        JSONArray array = json.getJSONArray(decryptReadKey(listKeyReadId, readKeySalt ^ writeKeyMask));

        AccountData[] temp = new AccountData[array.length()];
        // Fills a fixed-size array first so AccountListFactory receives every element at once, in
        // array order.
        for (int i = startIndex; i < temp.length; i++) {
            temp[i] = AccountDataConverter.INSTANCE.fromJson(array.getJSONObject(i));
        }

        return AccountListFactory.of(temp);
    }

    private static long stringKeySeed;

    /**
     * Integer.reverse(1 << 30) is 2, so both tables have two slots, matching indices 0 and 1 used
     * above.
     */
    private static int encryptedLength = Integer.reverse(1073741824);
    private static int cacheLength = Integer.reverse(1073741824);

    private static String[] encryptedStrings = new String[encryptedLength];
    /**
     * Parallel to encryptedStrings: slot i holds the decrypted text of encryptedStrings[i] once
     * method a has run for it.
     */
    private static String[] decryptedCache = new String[cacheLength];

    static {
        // Runs before any key lookup, since method a reads encryptedStrings and would otherwise
        // Base64-decode a null slot.
        initStrings();
    }

    /*
     * Bootstrap method: links a call site to the static method named "a" of this class,
     * adapted to the call site's type.
     */
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Called with (Lookup, name, MethodType) by CallSiteCache.site; the call site's type comes
        // from stringFromIntLong, and asType adapts the found handle to it.
        try {
            return new MutableCallSite(lookup.findStatic(AccountListSerializer.class, "a",
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("\u00df\u0101\u0103\u00e3\u0107\u0126\u011e\u0134\u0120\u00ef\u012d\u0123\u0131\u012b\u00f4\u0119\u013b\u013a\u0132\u0138\u0132\u0107",
                            (byte) 28, 65), AccountListSerializer.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // Wraps any lookup failure, with the requested name and type added to the message.
            throw new RuntimeException(StringDecoder7.A("\u011a\u0127\u0126\u00e9\u0129\u0125\u0120\u0129\u0134\u0123\u00f0\u012e\u0132\u012b\u012e\u0134\u00f6\u0479\u047f\u0481\u0487\u047e\u0460\u048b\u0498\u0484\u0486\u0492\u0487\u010e",
                    (byte) 28, 65) + name + StringDecoder7.E("\u0512", (byte) 28, 69)
                    + type.toString(), e);
        }
    }

    private static void initStrings() {
        try {
            stringKeySeed = -1224921062655619261L;
            // The key is derived from the seed by XOR; this cipher is set up here but method a
            // builds its own for each decryption.
            long key = stringKeySeed ^ 0x63ccaa16c99801L;
            Cipher a = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKeyFactory b = SecretKeyFactory.getInstance("DES");
            byte[] keyLongBytes = new byte[8]; // 64 bit -> 8 bytes
            // Splits the long into 8 bytes, most significant first: byte i takes bits 63-8i down
            // to 56-8i, e.g. i = 1 shifts left 8 then right 56 to keep bits 55..48.
            keyLongBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyLongBytes[i] = (byte) (key << (i * 8) >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes, and method a uses the
            // same.
            a.init(2, b.generateSecret(new DESKeySpec(keyLongBytes)), new IvParameterSpec(new byte[8]));
            // With count 1 only case 0 runs, and it fills both slots 0 and 1.
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("\u0543\u0512\u0517\u04fb\u051b\u053a\u051a\u0508\u0546\u0541\u053f\u052d\u0549\u0520\u0526\u0513\u0525\u050d\u0543\u052e\u054f\u0523\u0520\u0521",
                                (byte) 17, 70);
                        encryptedStrings[1] = StringDecoder7.A("\u0117\u00e6\u00eb\u00cf\u00ef\u010e\u00ee\u00dc\u011a\u0115\u0113\u0101\u011d\u00f4\u00fa\u00e7\u00f9\u00e1\u0117\u0102\u0123\u00f7\u00f4\u00f5",
                                (byte) 17, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("\u0117\u00e6\u00eb\u00cf\u00ef\u010e\u00ee\u00dc\u011a\u0115\u0114\u00e0\u00fa\u0121\u00df\u00ff\u0125\u0120\u0106\u010e\u00e5\u011d\u00f4\u00f5",
                                (byte) 17, 66);
                        encryptedStrings[1] = StringDecoder7.F("\u0543\u0512\u0517\u04fb\u051b\u053a\u051a\u0508\u0546\u0541\u053f\u0523\u053c\u054c\u0524\u050c\u050f\u0551\u0512\u0539\u0548\u0523\u0520\u0521",
                                (byte) 17, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("\u0449\u0457\u044d\u045a\u041c\u045a\u0421\u0455\u0432\u0429\u0469\u0430",
                                (byte) 17, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("\u0102\u00d7\u00e9\u00ea\u0117\u0109\u0115\u010c\u0103\u00d5\u00f1\u00d7\u00f4\u011f\u0108\u011a\u012a\u012c\u012d\u0126\u00e0\u0118\u0122\u010f\u0123\u010d\u010d\u012e\u0128\u010d\u0123\u010a",
                                (byte) 17, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows any failure, checked or not, out of the static initializer without wrapping
            // it here.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The unchecked cast to T is erased at runtime, so checked exceptions pass through without a
     * throws clause; the RuntimeException return type lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Looked up by name from the bootstrap method c
    private static String a(int i, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Turns the caller's key into the DES key by XOR with two constants.
        key = key ^ 0x1eL ^ 0x63ccaa16c99801L;
        // Decrypts a slot at most once per cache fill; later calls return the cached string.
        if (decryptedCache[i] == null) {
            Cipher a;
            SecretKeyFactory b;
            try {
                a = Cipher.getInstance("DES/CBC/PKCS5Padding");
                b = SecretKeyFactory.getInstance("DES");
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.C("\u047b\u0488\u0487\u044a\u048a\u0486\u0481\u048a\u0495\u0484\u0451\u048f\u0493\u048c\u048f\u0495\u0457\u07da\u07e0\u07e2\u07e8\u07df\u07c1\u07ec\u07f9\u07e5\u07e7\u07f3\u07e8",
                        (byte) 33, 67));
            }
            byte[] keyLongBytes = new byte[8]; // 64 bit -> 8 bytes
            keyLongBytes[0] = (byte) (key >>> 56);
            for (int i2 = 1; i2 < 8; i2++) {
                keyLongBytes[i2] = (byte) (key << (i2 * 8) >>> 56);
            }
            a.init(2, b.generateSecret(new DESKeySpec(keyLongBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the slot, DES/CBC-decrypts it with PKCS5 padding, and reads the bytes
            // as UTF-8.
            decryptedCache[i] = new String(a.doFinal(Base64.getDecoder().decode(encryptedStrings[i])), StandardCharsets.UTF_8);
        }
        return decryptedCache[i];
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the handle to bootstrap c, shared by both decrypt methods.
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1,
                        MethodHandles.lookup().findStatic(AccountListSerializer.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures become matching LinkageErrors so they can be stored
                // and rethrown.
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        // Throws the stored error on every call if linking failed, not only the first time.
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static MethodType stringFromIntLong() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    /**
     * Slot 0 caches the call site used for writing; once linked, each call just invokes its
     * current target.
     */
    private static String decryptWriteKey(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                // Arguments match c's parameters: the lookup, a name, and the (int, long) ->
                // String type the target must have.
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringFromIntLong()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) String signature, which the cast and
            // argument types supply.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Rethrows the target's exception unchanged, including checked crypto exceptions from
            // method a.
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same as decryptWriteKey but linked in its own slot 2, so the two call sites are created
     * separately.
     */
    private static String decryptReadKey(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringFromIntLong()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Holds, per slot, either a linked value or the LinkageError from linking it; slots 0 and 2
     * hold call sites and slot 1 the bootstrap handle.
     */
    private final static class CallSiteCache {
        final static AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(3);

        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int index, Object value, LinkageError error) {
            // Only the first stored entry wins; a thread that lost the race gets the winner's
            // entry back.
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        Object get() {
            // A failed link is remembered, so later uses fail the same way without retrying.
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                // arguments[2] is the requested MethodType; a call site whose target has another
                // type is rejected.
                if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                // Errors pass through as they are; any other throwable is wrapped in
                // BootstrapMethodError.
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Requires a bootstrap taking at least two parameters, the first a Lookup.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Applies identity on arguments[2] as a class, so the bootstrap's result must
                // convert to that type.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned as it is; otherwise the exception type picks the
            // error, e.g. NoSuchMethodException gives NoSuchMethodError.
            if (thrown.getCause() instanceof LinkageError) return (LinkageError) thrown.getCause();
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) error = new IllegalAccessError(thrown.getMessage());
            if (thrown instanceof NoSuchMethodException) error = new NoSuchMethodError(thrown.getMessage());
            if (thrown instanceof NoSuchFieldException) error = new NoSuchFieldError(thrown.getMessage());
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same erased-cast rethrow as sneakyThrow, used after invoking a call site target.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
