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
 * Sends status-specific chat filters through ErrorLogger after logging a message that is decrypted
 * through a lazily linked call site.
 */
public final class LoginEventDispatcher {

    private static long xorKey = Long.reverse(2908632824950985097L);
    private static int stringIndex = Integer.reverse(0);
    private static long sessionKey;
    private static String[] encodedStrings;
    private static int primaryIndex;
    private static int secondaryIndex;
    private static long keyHigh;
    private static int encodedCount;
    private static int decryptedCount;
    private static String[] decryptedStrings;

    static {
        keyHigh = Long.reverse(8791026472627208192L);
        // Both shift expressions reduce to 0, so primaryIndex and secondaryIndex are 0.
        primaryIndex = 0 >>> 250 | 0 << ~250 + 1;
        secondaryIndex = (0 >>> 16 | 0 << -16) & ~0;
        // Integer.reverse moves MIN_VALUE's bit 31 to bit 0, giving 1, so both string tables hold
        // exactly one entry.
        decryptedCount = Integer.reverse(Integer.MIN_VALUE);
        encodedCount = Integer.reverse(Integer.MIN_VALUE);
        decryptedStrings = new String[decryptedCount];
        encodedStrings = new String[encodedCount];
        // Must run after the arrays are allocated, because it writes into encodedStrings.
        initEncodedStrings();
    }

    // Bootstrap for the dynamic call site; links to the string decryption method "a".
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // asType adapts the found handle to the requested type. site() rejects a call site
            // whose target type differs from it.
            return new MutableCallSite(lookup.findStatic(LoginEventDispatcher.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("\u052e\u0550\u0552\u0532\u0556\u0575\u056d\u0583\u056f\u053e\u057c\u0572\u0580\u057a\u0543\u0568\u058a\u0589\u0581\u0587\u0581\u0556", (byte) 74, 69), LoginEventDispatcher.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("\u0176\u0183\u0182\u0145\u0185\u0181\u017c\u0185\u0190\u017f\u014c\u018a\u018e\u0187\u018a\u0190\u0152\u04e1\u04ec\u04df\u04e2\u04cb\u04d2\u04e6\u04f3\u04e5\u04f1\u04e0\u04c3\u04d3\u04e5\u04ee\u016d", (byte) 74, 66) + name + StringDecoder7.C("\u04cd", (byte) 74, 67) + type.toString(), e);
        }
    }

    // Decrypts and caches the string at the given index, deriving the DES key from the value.
    private static String a(int index, long value) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key comes from the caller's value mixed with two constants, so a different value
        // yields a different DES key.
        long keyLong = value ^ 0x5eL ^ 0xf74c34dd662cde1dL;
        // Later calls with the same index return the cached string without decrypting again.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (3 + 65), (byte) (21 + 48), (byte) (18 + 65), (byte) (27 + 20), (byte) (30 + 37), (byte) (5 + 61), (byte) (10 + 57), (byte) 47, (byte) (11 + 69), (byte) (16 + 59), (byte) (30 + 37), (byte) (23 + 60), (byte) (23 + 30), (byte) 80, (byte) (88 + 9), (byte) (77 + 23), (byte) (93 + 7), (byte) (25 + 80), (byte) (46 + 64), (byte) (8 + 95)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) 68, (byte) (13 + 56), (byte) 83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("\u017e\u018b\u018a\u014d\u018d\u0189\u0184\u018d\u0198\u0187\u0154\u0192\u0196\u018f\u0192\u0198\u015a\u04e9\u04f4\u04e7\u04ea\u04d3\u04da\u04ee\u04fb\u04ed\u04f9\u04e8\u04cb\u04db\u04ed\u04f6", (byte) 78, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyLong >>> 56);
            for (int i = 1; i < 8; i++) {
                // Takes byte i of the long, most significant first. 0x0102030405060708L gives
                // bytes 01 through 08.
                keyBytes[i] = (byte) (keyLong << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    // Fills the table of encoded strings that "a" decrypts on demand.
    private static void initEncodedStrings() {
        try {
            sessionKey = -7959693894989268460L;
            long keyValue = sessionKey ^ 0xf74c34dd662cde1dL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) 68, (byte) (8 + 61), (byte) (27 + 56), (byte) 47, (byte) (6 + 61), (byte) (31 + 35), (byte) (8 + 59), (byte) (22 + 25), (byte) (15 + 65), (byte) (15 + 60), (byte) (40 + 27), (byte) (70 + 13), (byte) (16 + 37), (byte) (11 + 69), (byte) (69 + 28), (byte) (18 + 82), (byte) (84 + 16), (byte) (5 + 100), (byte) (25 + 85), (byte) (77 + 26)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) 68, (byte) (41 + 28), (byte) 83}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyValue >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (keyValue << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The loop runs once, for index 0, matching the one-entry table.
            int maxIndex = 1;
            for (int index = 0; index < maxIndex; index++) {
                switch (index) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.D("\u049a\u04bc\u04b0\u04c4\u04ba\u04c1\u04e5\u04bc\u04aa\u04ea\u04a5\u04d5\u04ad\u04a8\u04c4\u04d1\u04c2\u04ef\u04ad\u04d0\u04d6\u04c5\u04d8\u04b6\u04fa\u04f8\u04e5\u04cf\u04d7\u04d9\u04d6\u04ce\u04d1\u04d6\u0500\u04fa\u04f2\u04d0\u0507\u04f1\u04c0\u04e2\u0502\u04d1", (byte) 60, 68);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.C("\u049a\u04bc\u04b0\u04c4\u04ba\u04c1\u04e5\u04bc\u04aa\u04ea\u04a5\u04d5\u04ad\u04a8\u04c4\u04d1\u04c2\u04ef\u04ad\u04d0\u04d6\u04c5\u04d8\u04b6\u04fa\u04f8\u04e5\u04cf\u04d7\u04d9\u04d6\u04ce\u04ef\u04fe\u04d3\u04fc\u04e0\u04f2\u04fb\u04db\u050b\u04e0\u04d4\u04d1", (byte) 60, 67);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.B("\u0128\u0128\u0130\u0167\u013e\u0162\u0177\u0142\u0176\u0163\u0142\u0144\u0167\u0153\u013a\u0176\u0157\u0137\u015a\u016c\u0182\u014d\u014a\u014b", (byte) 60, 66);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.E("\u055c\u056a\u055d\u0551\u0547\u0569\u0562\u056b\u054f\u0547\u0538\u0548\u053c\u056d\u0549\u057c\u0572\u055a\u0541\u0564\u0574\u0574\u054b\u054c", (byte) 60, 69);
                        break;
                }
            }
        } catch (Throwable th) {
            // Rethrows any failure, including checked ones, without wrapping, so class
            // initialization fails with the original exception.
            throw sneakyThrow(th);
        }
    }

    public static void a(AuthStatus3 status, LoginCommandRegistry registry) {
        // The call site is linked on first use. An index outside the one-entry table fails in a.
        String message = decryptSite(stringIndex, xorKey ^ keyHigh);
        ErrorLogger.log(message);
        // Other statuses only log and send nothing.
        switch (AuthStatusSwitchMap.$SwitchMap$com$prisarel$login$AuthStatus3[status.ordinal()]) {
            case 1: {
                // primaryIndex is 0, so this passes an empty filter array.
                ErrorLogger.send(new ChatCommandFilter(registry), new MessageFilter[primaryIndex]);
                break;
            }
            case 2:
            case 3: {
                ErrorLogger.send(new SessionChatFilter(registry), new MessageFilter[secondaryIndex]);
                break;
            }
        }
    }

    /**
     * The unchecked cast lets checked exceptions escape undeclared. The return type lets callers
     * write "throw sneakyThrow(t)".
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String decryptSite(int index, long key) {
        // Cell 0 caches the call site and cell 1 caches the bootstrap handle.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(decryptHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError le) {
                linked = CallSiteLinkage.keep(0, null, le);
            }
        }
        try {
            // invokeExact needs the exact (int, long) to String shape from decryptType, so the
            // cast and argument types must stay as they are.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable th) {
            throw CallSiteLinkage.pass(th);
        }
    }

    private static MethodHandle decryptHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(LoginEventDispatcher.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException roe) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(roe));
            } catch (LinkageError le) {
                linked = CallSiteLinkage.keep(1, null, le);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    // Lazily linked call sites and method handles, caching either the value or the linkage error.
    private static final class CallSiteLinkage {
        /**
         * Each cell is written at most once. An empty cell means linking has not been attempted
         * yet.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(2);
        final LinkageError error;
        final Object value;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        Object get() {
            if (this.error != null) {
                // A cached linkage failure is rethrown on every call, so linking is never retried.
                throw this.error;
            }
            return this.value;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError linkageError) {
            // Only the first thread's entry is stored. Every caller gets that same stored entry
            // back, value or error.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, linkageError));
            return cells.get(cell);
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (((CallSite) result).getTarget().type().equals(arguments[2])) {
                    return result;
                } else {
                    throw new WrongMethodTypeException();
                }
            } catch (Error e) {
                throw e;
            } catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // A usable bootstrap takes at least two parameters and must take the Lookup first.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The identity handle casts the bootstrap result to the class given as
                // arguments[2].
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            // An existing LinkageError cause is returned as it is instead of being wrapped.
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError) reflectiveOperationException.getCause();
            }
            LinkageError incompatibleClassChangeError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                incompatibleClassChangeError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                incompatibleClassChangeError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                incompatibleClassChangeError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            // The original cause is kept when present. Otherwise the reflective exception itself
            // becomes the cause.
            incompatibleClassChangeError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return incompatibleClassChangeError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable th) throws T {
            // Same unchecked-cast rethrow as sneakyThrow, used by the call-site helpers.
            throw (T) th;
        }
    }
}
