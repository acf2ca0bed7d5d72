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
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class StringFilter implements ArgumentFilter {

    private static int decryptedCount;
    private static int encryptedCount;

    private static String[] decryptedStrings;
    private static String[] encryptedStrings;

    private static final String keyword;

    private static int keywordIndex;
    private static int containsIndex;
    private static int splitIndex;
    private static int partIndex;
    private static int argCount = Integer.reverse(1073741824);
    private static int argIndex;
    private static int prefixChar;

    private static long key;

    private static long keyHigh;
    private static long keyLow;
    private static long keyAHigh;
    private static long keyALow;
    private static long keyBHigh;
    private static long keyBLow;

    static {
        containsIndex = 0 >>> 73 | 0 << ~73 + 1;
        keyAHigh = Long.reverse(-1745780227909655964L);
        keyALow = Long.reverse(2882303761517117440L);
        prefixChar = (98566144 >>> 117 | 98566144 << -117) & ~0;
        argIndex = 8192 >>> 237 | 8192 << ~237 + 1;
        splitIndex = (131072 >>> 49 | 131072 << ~49 + 1) & ~0;
        keyBHigh = Long.reverse(-1745780227909655964L);
        keyBLow = Long.reverse(2882303761517117440L);
        partIndex = (0 >>> 201 | 0 << -201) & ~0;
        fallback = Integer.reverse(0);
        decryptedCount = 98304 >>> 239 | 98304 << -239;
        encryptedCount = 12 >>> 194 | 12 << -194;
        keywordIndex = Integer.reverse(1073741824);
        keyHigh = Long.reverse(-1745780227909655964L);
        keyLow = Long.reverse(2882303761517117440L);
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initStrings();
        keyword = decodeKeyword(keywordIndex, keyHigh ^ keyLow);
    }

    private final LoginCommandFilter registry;
    private static int fallback;

    StringFilter(LoginCommandFilter registry) {
        this.registry = registry;
    }

    @Override
    public boolean filter(String loggerName, String message, final Object... params) {
        if (params.length == argCount && message.contains(decodeContains(containsIndex, keyAHigh ^ keyALow))) {
            String player = ((char) prefixChar + (String) params[argIndex]).split(decodeSplit(splitIndex, keyBHigh ^ keyBLow))[partIndex].toLowerCase(Locale.ENGLISH);
            return registry.getPendingNames().stream().anyMatch(player::equals);
        }
        return fallback != 0;
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String callName, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(StringFilter.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 51, 67), StringFilter.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 51, 66) + callName + StringDecoder7.A("", (byte) 51, 65) + type.toString(), e);
        }
    }

    private static void initStrings() {

        try {
            key = 2758122562561876967L;
            long seed = key ^ 0x277108f5f0e56db1L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; i++)
                keyBytes[i] = (byte) (seed << i * 8 >>> 56);

            DESKeySpec keySpec = new DESKeySpec(keyBytes);

            SecretKey secretKey = keyFactory.generateSecret(keySpec);
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(2, secretKey, iv);

            for (int i = 0, count = 0x1; i < count; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 101, 70);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 101, 65);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 101, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 101, 69);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 101, 66);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 101, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 101, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 101, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    // Decrypts and caches the string at the given index.
    private static String a(int index, long dynamicKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long seed = (dynamicKey ^ 20L) ^ 0x277108f5f0e56db1L;

        if (decryptedStrings[(index)] == null) {

            Cipher cipher;
            SecretKeyFactory keyFactory;

            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 19, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; i++)
                keyBytes[i] = (byte) (seed << i * 8 >>> 56);

            DESKeySpec keySpec = new DESKeySpec(keyBytes);

            SecretKey secretKey = keyFactory.generateSecret(keySpec);
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(2, secretKey, iv);

            decryptedStrings[(index)] =

                    (new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[(index)])), StandardCharsets.UTF_8));

        }

        return decryptedStrings[(index)];
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
        throw (T) e;
    }

    private static String decodeKeyword(int value, long keyData) {
        CallSiteLinker linker = CallSiteLinker.cells.get(0);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(0, CallSiteLinker.site($bootstrap$handle(), MethodHandles.lookup(), "", $type_String_decode$()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(value, keyData);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle $bootstrap$handle() {
        CallSiteLinker linker = CallSiteLinker.cells.get(1);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(StringFilter.class, "", $bootstrap$type()), null);
            } catch (ReflectiveOperationException error) {
                linker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linker.get();
    }

    private static MethodType $bootstrap$type() {
        return MethodType.methodType(Object.class, new Class<?>[] {MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType $type_String_decode$() {
        return MethodType.methodType(String.class, new Class<?>[] {int.class, long.class});
    }

    private static String decodeContains(int value, long keyData) {
        CallSiteLinker linker = CallSiteLinker.cells.get(2);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(2, CallSiteLinker.site($bootstrap$handle(), MethodHandles.lookup(), "", $type_String_decode$()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(value, keyData);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeSplit(int value, long keyData) {
        CallSiteLinker linker = CallSiteLinker.cells.get(3);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(3, CallSiteLinker.site($bootstrap$handle(), MethodHandles.lookup(), "", $type_String_decode$()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(value, keyData);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static final class CallSiteLinker {

        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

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
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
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

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
