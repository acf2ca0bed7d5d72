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

public class DesStringDecoder2 extends BaseCommand {

    private static int tableSize;
    private static int cacheSize;
    private static long keySeed;
    private static String[] encryptedStrings;
    private static String[] decryptedCache;
    /**
     * Evaluates to 0: both shifted operands are 0.
     */
    private static int siteIndex = 0 >>> 228 | 0 << ~228 + 1;
    private static long keyHigh;
    private static long keyLow;

    // Bootstrap method: links the call site to the string decryption method "a".
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // asType adapts the found method to the requested type; any lookup or adaptation failure
        // becomes a RuntimeException carrying name and type.
        try {
            return new MutableCallSite(lookup.findStatic(DesStringDecoder2.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("\u04f0\u0512\u0514\u04f4\u0518\u0537\u052f\u0545\u0531\u0500\u053e\u0534\u0542\u053c\u0505\u052a\u054c\u054b\u0543\u0549\u0543\u0518", (byte) 12, 69), DesStringDecoder2.class.getClassLoader())).asType(type));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.C("\u043c\u0449\u0448\u040b\u044b\u0447\u0442\u044b\u0456\u0445\u0412\u0450\u0454\u044d\u0450\u0456\u0418\u078d\u0791\u0792\u07aa\u07a7\u07a2\u07b2\u07b7\u042c", (byte) 12, 67) + name + StringDecoder7.D("\u0413", (byte) 12, 68) + type.toString(), exception);
        }
    }

    public DesStringDecoder2(CacheDirectoryHost owner) {
        // Class initialization has finished before any constructor runs, so siteIndex, keyHigh and
        // keyLow are already set here.
        super(owner, Mode.DEFAULT, linkedDecrypt(siteIndex, keyHigh ^ keyLow));
    }

    // Fills the encrypted string table.
    private static void initTables() {
        try {
            keySeed = 2449753762485114964L;
            long key = keySeed ^ 0x77811e4634706d2L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Splits the long into 8 bytes, most significant first; e.g. 0x0102030405060708L gives
            // 01, 02, ... 08.
            keyBytes[0] = (byte) ((int) (key >>> 56));
            for (int index = 1; index < 8; ++index) {
                keyBytes[index] = (byte) ((int) (key << index * 8 >>> 56));
            }

            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("\u0543\u0528\u0524\u053b\u0508\u0524\u0509\u0505\u054d\u0523\u0539\u051d\u051d\u0554\u0547\u0544\u054b\u0554\u052c\u0541\u054c\u0523\u0520\u0521", (byte) 17, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("\u045e\u0443\u043f\u0456\u0423\u043f\u0424\u0420\u0468\u043e\u044b\u043b\u0436\u044f\u044b\u044e\u0462\u044d\u0468\u0453\u0434\u0474\u043b\u043c", (byte) 17, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("\u0451\u0457\u0455\u0455\u0420\u0452\u0442\u0433\u0420\u0461\u045d\u0465\u0455\u045c\u0442\u044e\u042d\u0430\u0449\u0467\u0470\u0464\u043b\u043c", (byte) 17, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("\u053a\u053c\u0538\u0541\u0529\u0536\u052a\u04ff\u0538\u0522\u0546\u053f\u054d\u0521\u0528\u0511\u0512\u0520\u0538\u0516\u0525\u0548\u0530\u054d\u0535\u054f\u0530\u053e\u0514\u0561\u051c\u052d", (byte) 17, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            // Rethrows the original throwable unwrapped, checked or not.
            throw rethrow(throwable);
        }
    }

    // Decrypts the string at the given index once and caches the result.
    private static String a(int index, long keySeed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Only the first call per index decrypts; later calls return the cached string. index must
        // be below both array lengths (1 here) or the array access throws.
        long key = keySeed ^ 31L ^ 0x77811e4634706d2L;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.B("\u00fc\u0109\u0108\u00cb\u010b\u0107\u0102\u010b\u0116\u0105\u00d2\u0110\u0114\u010d\u0110\u0116\u00d8\u044d\u0451\u0452\u046a\u0467\u0462\u0472\u0477", (byte) 13, 66));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (key >>> 56));

            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) ((int) (key << i * 8 >>> 56));
            }

            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedCache[index];
    }

    /**
     * The generic cast lets a checked throwable escape without being declared; returning
     * RuntimeException lets callers write "throw rethrow(x)" so the compiler treats the path as
     * ended.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
        throw (T) x;
    }

    static {
        keyHigh = Long.reverse(3033271151295135620L);
        keyLow = Long.reverse(-576460752303423488L);
        // Shift counts are taken mod 32: 65536 >>> 16 is 1 and 65536 << 16 overflows to 0, so
        // cacheSize is 1.
        cacheSize = 65536 >>> 80 | 65536 << ~80 + 1;
        // Reversing Integer.MIN_VALUE's single high bit gives 1.
        tableSize = Integer.reverse(-2147483648);
        // Both arrays must exist before initTables writes into encryptedStrings, or it throws
        // NullPointerException.
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[tableSize];
        initTables();
    }

    private static String linkedDecrypt(int index, long key) {
        try {
            // Cell 0 caches the linked call site. A LinkageError is cached too, so later calls
            // rethrow the same error instead of relinking.
            CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
            if (linked == null) {
                try {
                    linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
                } catch (LinkageError error) {
                    linked = CallSiteLinkage.keep(0, null, error);
                }
            }

            // invokeExact needs the exact (int, long)String shape that siteType declares.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the handle to c; reflective failures are turned into a LinkageError and
        // kept.
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(1);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(DesStringDecoder2.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                callSiteLinkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(1, null, error);
            }
        }

        return (MethodHandle) callSiteLinkage.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        Class<?>[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                // Mirrors JVM bootstrap rules: the result must be a CallSite whose target type
                // equals the requested type, arguments[2].
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return result;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Requires a Lookup first parameter and at least two parameters; identity of
                // arguments[2] makes a result of the wrong type fail.
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            // A LinkageError cause is returned as is; otherwise each reflective exception maps to
            // its matching Error, keeping the underlying cause.
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                result = new IllegalAccessError(error.getMessage());
            }

            if (error instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(error.getMessage());
            }

            if (error instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(error.getMessage());
            }

            result.initCause(error.getCause() == null ? error : error.getCause());
            return result;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps the first entry stored, so under a race every caller ends up
            // with the same cell value, possibly another thread's.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        static <T extends Throwable> RuntimeException pass(Throwable failure) throws T {
            throw (T) failure;
        }

        Object get() {
            // A cached failure is rethrown on every access.
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }
    }
}
