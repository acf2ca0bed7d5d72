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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * JSON adapter for DatabaseType. Its two key strings are held encrypted and reached through lazily
 * linked call sites kept in CallSiteLinkage cells.
 */
public class DatabaseTypeAdapter
implements JsonAdapter<DatabaseType> {
    /**
     * Integer.reverse(0x40000000) is 2, so both string tables hold two slots, indexes 0 and 1.
     */
    private static int encodedCount = Integer.reverse(0x40000000);
    private static int decodedCount = Integer.reverse(0x40000000);
    private static String[] encodedStrings = new String[encodedCount];
    private static long keyLong = Long.reverse(4379371060842626709L);
    private static int keyInt = Integer.reverse(Integer.MIN_VALUE);
    private static long secretHigh = Long.reverse(-3979309847557013867L);
    private static long secretLow = Long.reverse(-864691128455135232L);
    private static String[] decodedCache = new String[decodedCount];
    private static int intMask = Integer.reverse(-1);
    private static int zeroBits = 0 >>> 97 | 0 << -97;
    private static long initKey = -6233434164144282861L;
    public static final DatabaseTypeAdapter INSTANCE;

    // Decrypts the string at the given index once and caches it; reached through the call sites below
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The array lookup below throws ArrayIndexOutOfBoundsException for an index outside 0..1.
        long derivedKey = key ^ 0x2FL ^ 0xE5810A05D053FE81L;
        // The null check makes each slot decrypt at most once. It is not synchronized, so racing
        // threads may both decrypt and store the same result.
        if (decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (7 + 61), (byte) (3 + 66), (byte) (66 + 17),
                        (byte) (14 + 33), (byte) (60 + 7), (byte) (64 + 2), (byte) (55 + 12), (byte) (37 + 10),
                        (byte) (6 + 74), (byte) (18 + 57), (byte) (36 + 31), (byte) (50 + 33), (byte) (45 + 8), 80,
                        (byte) (41 + 56), (byte) (84 + 16), 100, (byte) (3 + 102), (byte) (8 + 102), (byte) (51 + 52)},
                        StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            }
            catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("\u0562\u056f\u056e\u0531\u0571\u056d\u0568\u0571\u057c\u056b\u0538\u0576\u057a\u0573\u0576\u057c\u053e\u08c2\u08d3\u08d2\u08d7\u08db\u08cb\u08d0\u08ce\u08d8\u08cb\u08d7", (byte) 67, 69));
            }
            // The DES key is the eight bytes of derivedKey, most significant first. For example,
            // 0x0102030405060708 gives bytes 01 02 ... 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(derivedKey >>> 56);
            int i = 1;
            while (i < 8) {
                keyBytes[i] = (byte)(derivedKey << 8 * i >>> 56);
                ++i;
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The IV is eight zero bytes, one DES block.
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedCache[index];
    }

    private static void initStrings() {
        try {
            long derivedKey = initKey ^ 0xE5810A05D053FE81L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (12 + 56), (byte) (65 + 4), 83,
                    (byte) (24 + 23), (byte) (30 + 37), (byte) (26 + 40), (byte) (40 + 27), (byte) (23 + 24),
                    (byte) (59 + 21), (byte) (26 + 49), 67, (byte) (36 + 47), (byte) (27 + 26), (byte) (17 + 63),
                    (byte) (15 + 82), (byte) (37 + 63), (byte) (77 + 23), (byte) (82 + 23), (byte) (44 + 66),
                    (byte) (71 + 32)}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(derivedKey >>> 56);
            int i = 1;
            while (i < 8) {
                keyBytes[i] = (byte)(derivedKey << 8 * i >>> 56);
                ++i;
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int totalVariants = 1;
            int variant = 0;
            while (variant < totalVariants) {
                switch (variant) {
                    case 0: {
                        int idx = 0;
                        // Only slots 0 and 1 are filled. These are the only slots a() is called
                        // with.
                        encodedStrings[idx] = StringDecoder7.A("\u00b7\u00f7\u00d3\u00f5\u00d7\u00d8\u00f1\u00d0\u0105\u00c1\u00fa\u00cd", (byte) 3, 65);
                        ++idx;
                        encodedStrings[idx] = StringDecoder7.D("\u03f0\u0430\u040c\u042e\u0410\u0411\u042a\u0409\u043e\u03fa\u0433\u0406", (byte) 3, 68);
                        break;
                    }
                    case 1: {
                        int idx = 0;
                        encodedStrings[idx] = StringDecoder7.C("\u03f1\u042b\u0424\u0408\u0438\u0407\u040c\u043d\u041c\u0400\u0421\u0443\u041d\u0404\u041e\u041a\u0421\u0415\u043e\u0412\u0436\u044a\u0411\u0412", (byte) 3, 67);
                        ++idx;
                        encodedStrings[idx] = StringDecoder7.E("\u0522\u0513\u04f3\u0512\u051d\u0515\u04f6\u0515\u0528\u04fb\u0530\u0544\u0503\u0538\u0505\u053d\u0533\u0527\u0539\u0543\u050a\u0515\u0512\u0513", (byte) 3, 69);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.B("\u00d2\u00cc\u00f6\u0100\u00ed\u0102\u00f1\u00de\u0106\u00de\u00fa\u00e3\u010a\u00de\u00fa\u00d9\u00f6\u010a\u010a\u0111\u0110\u00e1\u0108\u00e7\u0104\u0118\u0112\u00ee\u00d3\u00ef\u010d\u011a", (byte) 3, 66);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.C("\u040c\u03f6\u03f9\u040b\u0425\u03fc\u03f3\u042b\u03fe\u042c\u0418\u0441\u043e\u043d\u0444\u0404\u0413\u043e\u041a\u041e\u0418\u043a\u0411\u0412", (byte) 3, 67);
                        break;
                    }
                }
                ++variant;
            }
        }
        catch (Throwable e) {
            // Rethrows the original exception unwrapped, checked ones included, so class
            // initialization fails with it.
            throw DatabaseTypeAdapter.rethrowUnchecked(e);
        }
    }

    @Override
    public JSONObject toJson(@Nonnull DatabaseType value) {
        JSONObject object = new JSONObject();
        // zeroBits & intMask is 0, so the key comes from slot 0.
        object.put(DatabaseTypeAdapter.encodedKey(zeroBits & intMask, keyLong), value);
        return object;
    }

    @Override
    public Class<?> getType() {
        return DatabaseType.class;
    }

    @Override
    public DatabaseType fromJson(@Nonnull JSONObject object) {
        // keyInt reverses to 1, so the key comes from slot 1.
        return (DatabaseType)((Object)object.getEnum(DatabaseType.class, DatabaseTypeAdapter.decodedKey(keyInt, secretHigh ^ secretLow)));
    }

    // Bootstrap method for the string call sites; looked up by name in bootstrapHandle
    private static Object c(MethodHandles.Lookup caller, String unmangledName, MethodType type) {
        // The target is adapted to the requested type with asType. An incompatible type throws and
        // is reported together with the name and type.
        try {
            String methodName = new String(new byte[]{97}, StandardCharsets.UTF_8);
            MethodHandle handle = caller.findStatic(DatabaseTypeAdapter.class, methodName, MethodType.fromMethodDescriptorString(StringDecoder7.E("\u04f7\u0519\u051b\u04fb\u051f\u053e\u0536\u054c\u0538\u0507\u0545\u053b\u0549\u0543\u050c\u0531\u0553\u0552\u054a\u0550\u054a\u051f", (byte) 19, 69), DatabaseTypeAdapter.class.getClassLoader()));
            return new MutableCallSite(handle.asType(type));
        }
        catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("\u0108\u0115\u0114\u00d7\u0117\u0113\u010e\u0117\u0122\u0111\u00de\u011c\u0120\u0119\u011c\u0122\u00e4\u0468\u0479\u0478\u047d\u0481\u0471\u0476\u0474\u047e\u0471\u047d\u00fb", (byte) 19, 66) + unmangledName + StringDecoder7.A("\u00df", (byte) 19, 65) + type.toString(), e);
        }
    }

    /**
     * T is inferred as an unchecked type, so a checked exception escapes without a throws clause.
     * The return type lets callers write "throw", which never completes normally.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String encodedKey(int n, long l) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                // Cell 0 is linked on first use. If linking fails, the error is cached so every
                // later call rethrows the same LinkageError.
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(DatabaseTypeAdapter.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", DatabaseTypeAdapter.decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call type to be exactly (int,long)String, as in decryptType.
            // Dropping the String cast or widening n would throw WrongMethodTypeException.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(n, l);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                // bootstrapType must match c's parameters exactly or findStatic fails. A
                // ReflectiveOperationException is turned into the matching LinkageError.
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(DatabaseTypeAdapter.class, "c", DatabaseTypeAdapter.bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE});
    }

    private static String decodedKey(int n, long l) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                // This uses cell 2 and is independent of cell 0, so each accessor links its own
                // call site once.
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(DatabaseTypeAdapter.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", DatabaseTypeAdapter.decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(n, l);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    static {
        // This must run before INSTANCE exists and before any key lookup, because a() reads
        // encodedStrings. The array itself comes from the field initializers, which run earlier.
        DatabaseTypeAdapter.initStrings();
        INSTANCE = new DatabaseTypeAdapter();
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // Only the first value stored in a cell is kept. A thread that loses the race returns
            // the winner's linkage, so all callers share one call site or one error.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A cached linkage failure is rethrown on every access instead of retrying.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... params) {
            try {
                Object result = bootstrap.invokeWithArguments(params);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // The site's target type must equal the requested type, params[2]. Otherwise
                // invokeExact would fail later.
                if (!((CallSite) result).getTarget().type().equals(params[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... params) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) params[2]).invoke(bootstrap.invokeWithArguments(params));
            } catch (Error error) {
                throw error;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            // A LinkageError cause is returned as it is. Otherwise the exception type picks the
            // error class, with IncompatibleClassChangeError as the fallback.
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

        static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
            throw (T) e;
        }
    }
}
