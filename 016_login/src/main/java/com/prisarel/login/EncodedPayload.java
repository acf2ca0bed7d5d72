package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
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

public class EncodedPayload {

    private static int hashMaskA;

    private static final Field longField;
    private static long longKeyB;
    private static long longMask;
    private static int intMaskB;
    private static int zeroIndex;
    private static long longKeyC;
    private static int shiftAmount;
    private static int intMaskC;

    private final byte[] data;
    private static int offsetLong;
    private static int zeroOffset;
    private static long longKeyD;

    private static int offsetBytes;
    private static int arraySizeB;
    private static long cipherKey;
    private static int offsetText;
    private static int arraySizeA;
    private static int stringCount;
    private static String[] encodedStrings;
    private static int intMaskD;
    private static long longKeyE;
    private static final Field bytesField;
    private final long value;
    private static String[] decodedStrings;
    private static long longKeyF;
    private static int blockSize;
    private static int nestedIndex;

    public static EncodedPayload readFrom(Object holder) throws IllegalAccessException {
        long value = longField.getLong(holder);
        byte[] data = (byte[]) bytesField.get(holder);
        return new EncodedPayload(value, data);
    }

    // Writes the long value big-endian into a fixed-size buffer
    public byte[] toBytes() {
        byte[] buffer = new byte[blockSize];
        long remaining = value;
        for (int i = stringCount; i >= 0; i--) {
            buffer[i] = (byte) (remaining & longMask);
            remaining >>= shiftAmount;
        }
        return buffer;
    }

    public EncodedPayload(long value, byte[] data) {
        this.value = value;
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    // Fills the table of encrypted strings that a(int, long) decrypts on demand
    private static void initStrings() {
        try {
            cipherKey = 8191974449912502634L;
            long unit = cipherKey;
            unit ^= 0xac5c3591457a2f32L;
            int i = 1;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (unit >>> 56);
            for (int j = 1; j < 8; j++) {
                keyBytes[j] = (byte) (unit << (j * 8) >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            for (int j = 0; j < i; j++) {
                switch (j) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 1, 70);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 1, 67);
                        encodedStrings[2] = StringDecoder7.B("", (byte) 1, 66);
                        encodedStrings[3] = StringDecoder7.D("", (byte) 1, 68);
                        continue;
                    case 1:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 1, 65);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 1, 68);
                        encodedStrings[2] = StringDecoder7.D("", (byte) 1, 68);
                        encodedStrings[3] = StringDecoder7.D("", (byte) 1, 68);
                        continue;
                    default:
                        switch (j) {
                            case 2:
                                encodedStrings[0] = StringDecoder7.C("", (byte) 1, 67);
                                continue;
                            default:
                                if (j == 4) {
                                    encodedStrings[0] = StringDecoder7.E("", (byte) 1, 69);
                                }
                                continue;
                        }
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Decrypts and caches the string at the given index; looked up by name from bootstrap
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        seed ^= 0x7cL;
        long key = seed ^ 0xac5c3591457a2f32L;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 68, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    // Links a call site to the static string decryption method
    private static Object bootstrap(MethodHandles.Lookup lookup, String bsmMethod, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(EncodedPayload.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 15, 68), EncodedPayload.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 15, 69) + bsmMethod + StringDecoder7.D("", (byte) 15, 68) + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptSite0(int index, long seed) {
        Object resolved;
        CallSiteLinker cell = CallSiteLinker.cells.get(0);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(0, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                cell = CallSiteLinker.keep(0, null, failure);
            }
        }
        resolved = cell.get();
        try {
            return (String) ((CallSite) resolved).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle linkHandle() {
        CallSiteLinker cell = CallSiteLinker.cells.get(1);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(EncodedPayload.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException linkFailure) {
                cell = CallSiteLinker.keep(1, null, CallSiteLinker.failure(linkFailure));
            } catch (LinkageError failure) {
                cell = CallSiteLinker.keep(1, null, failure);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] params = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, params);
    }

    private static MethodType decryptType() {
        Class<?>[] params = new Class[]{int.class, long.class};
        return MethodType.methodType(String.class, params);
    }

    private static String decryptSite1(int index, long seed) {
        Object resolved;
        CallSiteLinker cell = CallSiteLinker.cells.get(2);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(2, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                cell = CallSiteLinker.keep(2, null, failure);
            }
        }
        resolved = cell.get();
        try {
            return (String) ((CallSite) resolved).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite2(int index, long seed) {
        Object resolved;
        CallSiteLinker cell = CallSiteLinker.cells.get(3);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(3, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                cell = CallSiteLinker.keep(3, null, failure);
            }
        }
        resolved = cell.get();
        try {
            return (String) ((CallSite) resolved).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite3(int index, long seed) {
        Object resolved;
        CallSiteLinker cell = CallSiteLinker.cells.get(4);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(4, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                cell = CallSiteLinker.keep(4, null, failure);
            }
        }
        resolved = cell.get();
        try {
            return (String) ((CallSite) resolved).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    // Caches linked call sites and handles, or the linkage error that occurred
    private static final class CallSiteLinker {

        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(5);

        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinker(value, error));
            return cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }

            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object callSite = bootstrap.invokeWithArguments(args);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) callSite).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Class<?> type = (Class<?>) args[2];
                return MethodHandles.identity(type).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError converted = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                converted = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                converted = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                converted = new NoSuchFieldError(error.getMessage());
            }
            converted.initCause(error.getCause() == null ? error : error.getCause());
            return converted;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    static {
        blockSize = (2048 >>> 40 | 2048 << ~40 + 1) & ~0;
        stringCount = Integer.reverse(-536870912);
        longMask = Long.reverse(-72057594037927936L);
        shiftAmount = 33554432 >>> 86 | 33554432 << -86;
        arraySizeA = Integer.reverse(536870912);
        arraySizeB = (4 >>> 0 | 4 << -0) & ~0;
        zeroOffset = Integer.reverse(0);
        longKeyD = Long.reverse(6240361943140267406L);
        longKeyC = Long.reverse(4467570830351532032L);
        zeroIndex = Integer.reverse(0);
        intMaskB = Integer.reverse(Integer.MIN_VALUE);
        hashMaskA = Integer.reverse(-1);
        longKeyE = Long.reverse(7537398635822970254L);
        nestedIndex = Integer.reverse(Integer.MIN_VALUE);
        offsetLong = 0 >>> 123 | 0 << -123;
        offsetBytes = Integer.reverse(0);
        intMaskC = Integer.reverse(1073741824);
        intMaskD = Integer.reverse(-1);
        longKeyB = Long.reverse(7537398635822970254L);
        offsetText = 1536 >>> 73 | 1536 << ~73 + 1;
        longKeyF = Long.reverse(7537398635822970254L);
        decodedStrings = new String[arraySizeA];
        encodedStrings = new String[arraySizeB];
        initStrings();
        String encryptedName = decryptSite0(zeroOffset, longKeyD ^ longKeyC);
        Class<?> enclosing = ReflectionChecks.findClass(encryptedName, new String[zeroIndex]);
        if (enclosing == null) {
            throw new IllegalArgumentException(decryptSite1(intMaskB & hashMaskA, longKeyE));
        }
        Class<?> nested = enclosing.getDeclaredClasses()[nestedIndex];
        longField = ReflectionUtil.findFieldByIndex(nested, long.class, offsetLong);
        bytesField = ReflectionUtil.findFieldByIndex(nested, byte[].class, offsetBytes);
        if (longField == null) {
            throw new IllegalArgumentException(decryptSite2(intMaskC & intMaskD, longKeyB));
        }
        if (bytesField == null) {
            throw new IllegalArgumentException(decryptSite3(offsetText, longKeyF));
        }
    }
}
