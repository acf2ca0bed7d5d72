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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class EncodedStringTable2 {

    private static String[] encodedStrings;
    private static String[] decodedStrings;

    private static final int BLOCK_SIZE = (65536 >>> 16 | 65536 << ~16 + 1);
    private static final int ZERO_OFFSET = (0 >>> 0x5C | 0 << -0x5C);
    private static final int SHIFT_MASK = (-1 >>> 0x5F | -1 << -0x5F);
    private static final int METHOD_COUNT = (1 >>> 0x1E | 1 << -0x1E);
    private static final int SIGN_MASK = Integer.reverse(-1073741824);
    private static final int FLAG_MASK = Integer.reverse(1073741824);
    private static final int STRING_ID_COUNT = ((1 << 0x12) >>> 0x50 | (1 << 0x12) << -0x50) & ~0x00000000;

    private static final long KEY_HIGH = Long.reverse(3746994889972252672L);
    private static final long KEY_SALT = Long.reverse(3746994889972252672L);
    private static final long SEED_ONE = Long.reverse(904026671336867636L);
    private static final long SEED_TWO = Long.reverse(4074560809005696820L);
    private static final long SEED_THREE = Long.reverse(904026671336867636L);

    static {
        decodedStrings = new String[METHOD_COUNT];
        encodedStrings = new String[STRING_ID_COUNT];
        initTables();
    }

    private static void initTables() {
        try {
            long keyLong = 3234359842483065116L;
            keyLong ^= 0xE2E37E14C7B4AD59L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyLong >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (keyLong << (i * 8) >>> 56);
            }

            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = factory.generateSecret(keySpec);
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);

            for (int i = 0; i < 1; i++) {
                switch (i) {
                    case 0: {
                        encodedStrings[0] = StringDecoder7.F("", (byte) 0x05, 70);
                        encodedStrings[1] = StringDecoder7.E("", (byte) 0x05, 69);
                        encodedStrings[2] = StringDecoder7.D("", (byte) 0x05, 68);
                        encodedStrings[3] = StringDecoder7.C("", (byte) 0x05, 67);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.D("", (byte) 0x05, 68);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 0x05, 66);
                        encodedStrings[2] = StringDecoder7.D("", (byte) 0x05, 68);
                        encodedStrings[3] = StringDecoder7.B("", (byte) 0x05, 66);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.D("", (byte) 0x05, 68);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.C("", (byte) 0x05, 67);
                        break;
                    }
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Resolved by name ("a") from bootstrap(); the name must stay.
    private static String a(int methodNumber, long stringKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = stringKey;
        key ^= 0x2C ^ 0xE2E37E14C7B4AD59L;
        if (decodedStrings[methodNumber] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 64, 70));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }

            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = factory.generateSecret(keySpec);
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
            decodedStrings[methodNumber] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[methodNumber])), StandardCharsets.UTF_8);
        }

        return decodedStrings[methodNumber];
    }

    public static String encodeString(String input) {
        if (input == null) {
            throw new IllegalArgumentException(messageForEncodeString(FLAG_MASK, SEED_THREE));
        } else {
            return encodeBase64(input.getBytes(StandardCharsets.UTF_8));
        }
    }

    public static byte[] decodeBase64(byte[] input) {
        try {
            return Base64.getDecoder().decode(input);
        } catch (Exception ex) {
            throw new RuntimeException(callLookup(EncodedStringTable2.BLOCK_SIZE, KEY_HIGH ^ SEED_TWO), ex);
        }
    }

    public static String encodeBase64(byte[] input) {
        if (input == null) {
            throw new IllegalArgumentException(messageForEncode(SIGN_MASK, KEY_SALT ^ SEED_TWO));
        } else {
            return new String(Base64.getEncoder().encode(input));
        }
    }

    public static String decodeString(String input) {
        if (input == null) {
            throw new IllegalArgumentException(messageForDecode(ZERO_OFFSET & SHIFT_MASK, SEED_ONE));
        } else {
            byte[] decodedBase64 = decodeBase64(input.getBytes(StandardCharsets.UTF_8));
            return new String(decodedBase64, StandardCharsets.UTF_8);
        }
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String stageName, MethodType targetType) {
        try {
            MethodHandle handle = lookup.findStatic(EncodedStringTable2.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 0x64, 70), EncodedStringTable2.class.getClassLoader())).asType(targetType);
            return new MutableCallSite(handle);
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 0x64, 66) + stageName +
                    StringDecoder7.D("", (byte) 0x64, 68) + targetType.toString(), ex);
        }
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<EncodedStringTable2.CallSiteLinkage> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static EncodedStringTable2.CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new EncodedStringTable2.CallSiteLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }

            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);

                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }

                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }

                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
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

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    private static String callLookup(int methodNumber, long stringKey) {
        EncodedStringTable2.CallSiteLinkage linkage = EncodedStringTable2.CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                String name = "";
                MethodHandle bootstrap = bootstrapHandle();
                Object result = EncodedStringTable2.CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), name, lookupType());
                linkage = EncodedStringTable2.CallSiteLinkage.keep(0, result, null);
            } catch (LinkageError e) {
                linkage = EncodedStringTable2.CallSiteLinkage.keep(0, null, e);
            }

        }

        try {
            CallSite site = (CallSite) linkage.get();
            return (String) site.getTarget().invokeExact(methodNumber, stringKey);
        } catch (Throwable throwable) {
            throw EncodedStringTable2.CallSiteLinkage.pass(throwable);
        }
    }

    private static String messageForEncodeString(int methodNumber, long stringKey) {
        EncodedStringTable2.CallSiteLinkage linkage = EncodedStringTable2.CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                String name = "";
                MethodHandle bootstrap = bootstrapHandle();
                Object result = EncodedStringTable2.CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), name, lookupType());
                linkage = EncodedStringTable2.CallSiteLinkage.keep(2, result, null);
            } catch (LinkageError e) {
                linkage = EncodedStringTable2.CallSiteLinkage.keep(2, null, e);
            }

        }

        try {
            CallSite site = (CallSite) linkage.get();
            return (String) site.getTarget().invokeExact(methodNumber, stringKey);
        } catch (Throwable throwable) {
            throw EncodedStringTable2.CallSiteLinkage.pass(throwable);
        }
    }

    private static String messageForEncode(int methodNumber, long stringKey) {
        EncodedStringTable2.CallSiteLinkage linkage = EncodedStringTable2.CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                String name = "";
                MethodHandle bootstrap = bootstrapHandle();
                Object result = EncodedStringTable2.CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), name, lookupType());
                linkage = EncodedStringTable2.CallSiteLinkage.keep(3, result, null);
            } catch (LinkageError e) {
                linkage = EncodedStringTable2.CallSiteLinkage.keep(3, null, e);
            }

        }

        try {
            CallSite site = (CallSite) linkage.get();
            return (String) site.getTarget().invokeExact(methodNumber, stringKey);
        } catch (Throwable throwable) {
            throw EncodedStringTable2.CallSiteLinkage.pass(throwable);
        }
    }

    private static String messageForDecode(int methodNumber, long stringKey) {
        EncodedStringTable2.CallSiteLinkage linkage = EncodedStringTable2.CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                String name = "";
                MethodHandle bootstrap = bootstrapHandle();
                Object result = EncodedStringTable2.CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), name, lookupType());
                linkage = EncodedStringTable2.CallSiteLinkage.keep(4, result, null);
            } catch (LinkageError e) {
                linkage = EncodedStringTable2.CallSiteLinkage.keep(4, null, e);
            }

        }

        try {
            CallSite site = (CallSite) linkage.get();
            return (String) site.getTarget().invokeExact(methodNumber, stringKey);
        } catch (Throwable throwable) {
            throw EncodedStringTable2.CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        EncodedStringTable2.CallSiteLinkage linkage = EncodedStringTable2.CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                String name = "";
                MethodHandle handle = MethodHandles.lookup().findStatic(EncodedStringTable2.class, name, bootstrapType());
                linkage = EncodedStringTable2.CallSiteLinkage.keep(1, handle, null);
            } catch (ReflectiveOperationException e) {
                linkage = EncodedStringTable2.CallSiteLinkage.keep(1, null, EncodedStringTable2.CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                linkage = EncodedStringTable2.CallSiteLinkage.keep(1, null, e);
            }
        }

        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }

    private static MethodType lookupType() {
        return MethodType.methodType(String.class, new Class<?>[] { int.class, long.class });
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
