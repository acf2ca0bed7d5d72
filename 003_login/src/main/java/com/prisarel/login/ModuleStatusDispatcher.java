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

/**
 * Decrypts string constants on first use and reaches them through a cached call site. Both arrays
 * have length 1, so index 0 is the only valid slot.
 */
public final class ModuleStatusDispatcher {
    private static int indexA;
    private static long keyLong;
    private static int arraySize;
    private static long keyMask;
    private static int arraySizeB;
    private static String[] cache;
    private static int zeroValue = 0 >>> 168 | 0 << -168;
    private static int emptyArgs;
    private static long lookupKey = Long.reverse(-2547437055494828006L);
    private static String[] encodedStrings;
    private static int indexB;

    // Bootstrap method (looked up by name) that links the call site to a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String s, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ModuleStatusDispatcher.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("\u043d\u045f\u0461\u0441\u0465\u0484\u047c\u0492\u047e\u044d\u048b\u0481\u048f\u0489\u0452\u0477\u0499\u0498\u0490\u0496\u0490\u0465", (byte) 32, 68), ModuleStatusDispatcher.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("\u0478\u0485\u0484\u0447\u0487\u0483\u047e\u0487\u0492\u0481\u044e\u048c\u0490\u0489\u048c\u0492\u0454\u07dd\u07e8\u07dd\u07ed\u07e9\u07bf\u07e9\u07c8\u07eb\u07d8\u07f9\u07ed\u07da\u046d", (byte) 32, 68) + s + StringDecoder7.A("\u00f9", (byte) 32, 65) + type.toString(), e);
        }
    }

    static {
        keyMask = Long.reverse(7061644215716937728L);
        emptyArgs = Integer.reverse(0);
        indexA = 0 >>> 3 | 0 << ~3 + 1;
        indexB = (0 >>> 242 | 0 << -242) & ~0;
        // Rotating 32 right by 101 is a shift of 5, giving 1. The left shift by 27 overflows to 0,
        // so the cache holds a single entry.
        arraySizeB = (32 >>> 101 | 32 << -101) & ~0;
        // Reversing Integer.MIN_VALUE moves the sign bit to bit 0, giving 1. This length must
        // match the cache, because a() uses one index for both arrays.
        arraySize = Integer.reverse(Integer.MIN_VALUE);
        cache = new String[arraySizeB];
        encodedStrings = new String[arraySize];
        // This must run after both arrays exist, because it writes encodedStrings[0].
        initStrings();
    }

    // Decrypts the encoded string at the given index with DES and caches the result; looked up by name.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // initStrings XORs in the same constant. The caller's key chooses the DES key, so a wrong
        // key makes doFinal throw or return different text.
        long mixedKey = key ^ 0x46L ^ 0xE2C1C87F015DBEAFL;
        // Null means the entry is not decrypted yet. Once it is filled, later calls return it
        // without using a cipher.
        if (cache[index] == null) {
            Cipher instance;
            SecretKeyFactory instance1;
            try {
                instance = Cipher.getInstance(new String(new byte[]{(byte) 68, (byte) 69, 83, (byte) 47, 67, (byte) 66, (byte) 67, (byte) 47, (byte) 80, (byte) 75, (byte) 67, (byte) 83, (byte) 53, (byte) 80, (byte) 97, (byte) 100, (byte) 100, (byte) 105, (byte) 110, (byte) 103}, StandardCharsets.UTF_8));
                instance1 = SecretKeyFactory.getInstance(new String(new byte[]{(byte) 68, (byte) 69, 83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("\u04f6\u0503\u0502\u04c5\u0505\u0501\u04fc\u0505\u0510\u04ff\u04cc\u050a\u050e\u0507\u050a\u0510\u04d2\u085b\u0866\u085b\u086b\u0867\u083d\u0867\u0846\u0869\u0856\u0877\u086b\u0858", (byte) 74, 68));
            }
            // Expand the 64-bit key into the 8 DES key bytes, most significant first.
            byte[] bs = new byte[8];
            bs[0] = (byte) (mixedKey >>> 56);
            for (int j = 1; j < 8; j++) {
                // Shifting left drops the higher bytes, and >>> 56 keeps byte j. For example,
                // 0x0102030405060708 gives the bytes 1 through 8.
                bs[j] = (byte) (mixedKey << j * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE.
            instance.init(2, instance1.generateSecret(new DESKeySpec(bs)), new IvParameterSpec(new byte[8]));
            cache[index] = new String(instance.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }

        return cache[index];
    }

    private static void initStrings() {
        try {
            keyLong = 6343893803307738427L;
            long key = keyLong ^ 0xE2C1C87F015DBEAFL;
            Cipher instance = Cipher.getInstance(new String(new byte[]{(byte) 68, (byte) 69, (byte) 83, (byte) 47, (byte) 67, (byte) 66, (byte) 67, (byte) 47, (byte) 80, (byte) 75, (byte) 67, (byte) 83, (byte) 53, (byte) 80, (byte) 97, (byte) 100, (byte) 100, (byte) 105, (byte) 110, (byte) 103}, StandardCharsets.UTF_8));
            SecretKeyFactory instance1 = SecretKeyFactory.getInstance(new String(new byte[]{(byte) 68, (byte) 69, (byte) 83}, StandardCharsets.UTF_8));
            byte[] bs = new byte[8];
            bs[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                bs[i] = (byte) (key << i * 8 >>> 56);
            }

            instance.init(2, instance1.generateSecret(new DESKeySpec(bs)), new IvParameterSpec(new byte[8]));
            int i = 1;
            for (int j = 0; j < i; j++) {
                switch (j) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.D("\u04d4\u04df\u04ce\u04b9\u04ce\u04e3\u04e2\u0506\u04fd\u04fd\u04f9\u0503\u0508\u04ed\u04ce\u04de\u04c8\u04e6\u04cd\u04e0\u04d0\u04eb\u04ee\u04f0\u0509\u04ec\u0514\u0516\u04ec\u04ed\u04fc\u04ea\u04fb\u050e\u051a\u04ed\u0501\u0519\u04e4\u051b\u04f4\u0521\u0502\u04ef", (byte) 70, 68);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.D("\u04d4\u04df\u04ce\u04b9\u04ce\u04e3\u04e2\u0506\u04fd\u04fd\u04f9\u0503\u0508\u04ed\u04ce\u04de\u04c8\u04e6\u04cd\u04e0\u04d0\u04eb\u04ee\u04f0\u0509\u04ec\u0514\u0516\u04ec\u04ed\u04fc\u04ea\u0501\u0511\u04f4\u04eb\u051d\u04f5\u0504\u04e5\u0507\u04e9\u04e5\u04ef", (byte) 70, 68);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.F("\u0545\u0566\u0566\u0557\u055a\u0578\u0579\u053a\u0551\u0536\u053e\u0565\u0545\u0566\u055f\u0572\u0587\u0580\u0545\u0563\u054f\u057e\u0555\u0556", (byte) 70, 70);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.C("\u04f6\u04bf\u04fd\u04db\u04d0\u04e0\u04b8\u04f4\u04df\u04f6\u04d8\u04e5\u04c8\u04c8\u04fd\u04dd\u04e2\u04e0\u04e8\u04cc\u050d\u0513\u04da\u04db", (byte) 70, 67);
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Checked throwables escape without a wrapper. Inside the static initializer, anything
            // that is not an Error reaches callers as ExceptionInInitializerError.
            throw rethrow(thrown);
        }
    }

    /**
     * Erasure makes the cast unchecked, so checked exceptions leave without a throws clause or
     * wrapping.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Resolves the string through a lazily linked call site bound to a(int, long).
    private static String site(int index, long key) {
        // Cell 0 holds either the linked call site or the LinkageError from linking. Both stay
        // cached for good, so a failed link is never retried.
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.site(handle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }

        try {
            // invokeExact needs the static types to be exactly (int, long)String. This cast and
            // these argument types must stay in line with decryptType().
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle handle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                // Cell 1 caches the bootstrap handle. A reflective failure is turned into the
                // matching LinkageError and kept there.
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(ModuleStatusDispatcher.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = new Class[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    public static void dispatch(ModuleStatus status, LoginSubmitterHandle submitter) {
        // Logs the string at index 0 with no format arguments before a filter is chosen.
        Logger2.log(
                site(
                        zeroValue,
                        lookupKey ^ keyMask
                ),
                new Object[emptyArgs]
        );

        // Statuses that the map leaves at 0 match neither case, so no filter is added.
        switch (SwitchMapHolder.moduleStatusSwitchMap[status.ordinal()]) {
            case 1:
                // indexA and indexB are both 0, so each filter gets an empty options array.
                Logger2.addFilter(new LoginCommandFilter(submitter), new FilterOption[indexA]);
                break;
            case 2:
            case 3:
                Logger2.addFilter(new StringDecryptor7(submitter), new FilterOption[indexB]);
                break;
        }
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray(2);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            // Only the first entry stored in a cell survives. A thread that loses the race returns
            // the winner's entry, not its own.
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return (CallSiteCache) cells.get(cell);
        }

        /**
         * A cached failure is rethrown on every call, and the value is never returned.
         */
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

                // arguments[2] is the requested MethodType. c() adapts its target with asType, so
                // this check holds for it.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }

                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Rejects bootstraps that do not take a Lookup first and at least one more
                // parameter.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                // Identity over the requested class casts the bootstrap result to that type.
                return MethodHandles.identity((Class) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // An existing LinkageError cause is used as is. Otherwise the Error subtype matching
            // the reflective exception is chosen, with IncompatibleClassChangeError as the
            // fallback.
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

            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
