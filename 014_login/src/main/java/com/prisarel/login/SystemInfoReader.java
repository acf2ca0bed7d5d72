package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.management.ManagementFactory;
import java.lang.management.OperatingSystemMXBean;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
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

public class SystemInfoReader {
    private static String[] encryptedStrings;
    private static long prefixKeyLo;
    private static int prefixedStart;
    private static long propertyKeyLo;
    private static long errorMessageKeyLo;
    private static int digitScanStart;
    private static long decryptionKey;
    private static long methodTailKeyLo;
    private static int enc_string_count;
    private static long separatorKeyHi;
    private static long prefixKeyHi;
    private static int methodMiddleIndex;
    private static long methodTailKeyHi;
    private static int prefixedEnd;
    private static int methodTailIndex;
    private static int decryptedStringCount;
    private static int fallbackStartIndex;
    private static long methodHeadKeyHi;
    private static long methodHeadKeyLo;
    private static int argumentIndex;
    private static int errorMessageIndex;
    private static int notFoundIndex;
    private static String[] decryptedStrings;
    private static int parameterCount;
    private static int prefixIndex = (0 >>> 65 | 0 << ~65 + 1) & ~0;
    private static long errorMessageKeyHi;
    private static long separatorKeyLo;
    private static long propertyKeyHi;
    private static int argumentCount;
    private static int separatorIndex;
    private static int methodMiddleMask;
    private static int propertyIndex;
    private static int methodHeadIndex;
    private static long methodMiddleKey;
    private static int parameterIndex;

    public static void invokeStaticWithInt(int arg) {
        try {
            Class<?>[] parameterTypes = new Class[parameterCount];
            parameterTypes[parameterIndex] = int.class;
            Method method = ReflectionHelper.findDeclaredMethod(System.class, linkString2(methodHeadIndex, methodHeadKeyHi ^ methodHeadKeyLo).concat(linkString1(methodMiddleIndex & methodMiddleMask, methodMiddleKey)).concat(linkString0(methodTailIndex, methodTailKeyHi ^ methodTailKeyLo)), parameterTypes);
            Object[] args = new Object[argumentCount];
            args[argumentIndex] = arg;
            method.invoke(null, args);
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw new RuntimeException(e);
        }

    }

    public static int parseLeadingNumber() {
        String s = readSystemProperty();
        if (s.startsWith(linkString3(prefixIndex, prefixKeyHi ^ prefixKeyLo))) {
            s = s.substring(prefixedStart, prefixedEnd);
        } else {
            int i = s.indexOf(linkString4(separatorIndex, separatorKeyHi ^ separatorKeyLo));
            if (i != notFoundIndex) {
                s = s.substring(fallbackStartIndex, i);
            }
        }

        StringBuilder built = new StringBuilder();

        for(int i = digitScanStart; i < s.length(); ++i) {
            char c = s.charAt(i);
            if (!IntParser.isDigit(c)) {
                break;
            }

            built.append(c);
        }

        if (built.length() == (0 >>> 144 | 0 << -144)) {
            throw new RuntimeException(linkString5(errorMessageIndex, errorMessageKeyHi ^ errorMessageKeyLo) + readSystemProperty());
        } else {
            return Integer.parseInt(built.toString());
        }
    }

    public static OperatingSystemMXBean getOsMxBean() {
        return ManagementFactory.getOperatingSystemMXBean();
    }

    private static Object bootstrapCallSite(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(SystemInfoReader.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 102, 70), SystemInfoReader.class.getClassLoader())).asType(type));

        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 102, 68) + name + StringDecoder7.D("", (byte) 102, 68) + type.toString(), e);
        }
    }

    public static String readSystemProperty() {
        return System.getProperty(linkString6(propertyIndex, propertyKeyHi ^ propertyKeyLo));
    }

    // Looked up by name and descriptor from bootstrapCallSite; results are cached per index.
    private static String a(int index, long salt) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long xorKey = salt ^ 0xbL ^ 0x4abbde798dfa18ebL;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;

            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 56, 66));
            }

            byte[] first10Keys = new byte[8];
            first10Keys[0] = (byte)((int)(xorKey >>> 56));
            for(int k = 1; k < 8; ++k) {
                first10Keys[k] = (byte)((int)(xorKey << k * 8 >>> 56));
            }

            DESKeySpec desKeySpec = new DESKeySpec(first10Keys);
            SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
            IvParameterSpec secretIv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, secretIv);

            byte[] encryptedBytes = Base64.getDecoder().decode(encryptedStrings[index]);

            // Decrypt the bytes
            byte[] clearTextBytes = cipher.doFinal(encryptedBytes);
            decryptedStrings[index] = new String(clearTextBytes, StandardCharsets.UTF_8);
        }

        return decryptedStrings[index];
    }

    private static void populateEncryptedStrings() {
        try {
            decryptionKey = 1743249884896312451L;
            long key = decryptionKey ^ 0x4abbde798dfa18ebL;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(key >>> 56));
            for(int k = 1; k < 8; ++k) {
                keyBytes[k] = (byte)((int)(key << k * 8 >>> 56));
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 125, 69);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 125, 65);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 125, 65);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 125, 69);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 125, 68);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 125, 70);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 125, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 125, 66);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 125, 70);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 125, 69);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 125, 67);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 125, 65);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 125, 66);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 125, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 125, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 125, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private static String linkString0(int index, long salt) {
        CallSiteLinkage useKey = CallSiteLinkage.cells.get(0);
        if (useKey == null) {
            try {
                useKey = CallSiteLinkage.keep(0, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType()), null);
            } catch (LinkageError useIndex) {
                useKey = CallSiteLinkage.keep(0, null, useIndex);
            }
        }

        try {
            return (String)((CallSite)useKey.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodHandle linkHandle() {
        CallSiteLinkage h = CallSiteLinkage.cells.get(1);
        if (h == null) {
            try {
                h = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(SystemInfoReader.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                h = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                h = CallSiteLinkage.keep(1, null, linkageError);
            }
        }

        return (MethodHandle)h.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] args = new Class[3];
        args[0] = MethodHandles.Lookup.class;
        args[1] = String.class;
        args[2] = MethodType.class;
        return MethodType.methodType(Object.class, args);
    }

    private static MethodType linkType() {
        Class<?>[] parameters = new Class[2];
        parameters[0] = int.class;
        parameters[1] = long.class;
        return MethodType.methodType(String.class, parameters);
    }

    private static String linkString1(int index, long salt) {
        CallSiteLinkage useKey = CallSiteLinkage.cells.get(2);
        if (useKey == null) {
            try {
                useKey = CallSiteLinkage.keep(2, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType()), null);
            } catch (LinkageError useIndex) {
                useKey = CallSiteLinkage.keep(2, null, useIndex);
            }
        }

        try {
            return (String)((CallSite)useKey.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String linkString2(int index, long salt) {
        CallSiteLinkage useKey = CallSiteLinkage.cells.get(3);
        if (useKey == null) {
            try {
                useKey = CallSiteLinkage.keep(3, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType()), null);
            } catch (LinkageError useIndex) {
                useKey = CallSiteLinkage.keep(3, null, useIndex);
            }
        }

        try {
            return (String)((CallSite)useKey.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String linkString3(int index, long salt) {
        CallSiteLinkage useKey = CallSiteLinkage.cells.get(4);
        if (useKey == null) {
            try {
                useKey = CallSiteLinkage.keep(4, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType()), null);
            } catch (LinkageError useIndex) {
                useKey = CallSiteLinkage.keep(4, null, useIndex);
            }
        }

        try {
            return (String)((CallSite)useKey.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String linkString4(int index, long salt) {
        CallSiteLinkage useKey = CallSiteLinkage.cells.get(5);
        if (useKey == null) {
            try {
                useKey = CallSiteLinkage.keep(5, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType()), null);
            } catch (LinkageError useIndex) {
                useKey = CallSiteLinkage.keep(5, null, useIndex);
            }
        }

        try {
            return (String)((CallSite)useKey.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String linkString5(int index, long salt) {
        CallSiteLinkage useKey = CallSiteLinkage.cells.get(6);
        if (useKey == null) {
            try {
                useKey = CallSiteLinkage.keep(6, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType()), null);
            } catch (LinkageError useIndex) {
                useKey = CallSiteLinkage.keep(6, null, useIndex);
            }
        }

        try {
            return (String)((CallSite)useKey.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String linkString6(int index, long salt) {
        CallSiteLinkage useKey = CallSiteLinkage.cells.get(7);
        if (useKey == null) {
            try {
                useKey = CallSiteLinkage.keep(7, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType()), null);
            } catch (LinkageError useIndex) {
                useKey = CallSiteLinkage.keep(7, null, useIndex);
            }
        }

        try {
            return (String)((CallSite)useKey.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T
    {
        throw (T)t;
    }

    static {
        prefixKeyHi = Long.reverse(-4522669569640068072L);
        prefixKeyLo = Long.reverse(-3458764513820540928L);
        prefixedStart = Integer.reverse(1073741824);
        prefixedEnd = 49152 >>> 238 | 49152 << ~238 + 1;
        separatorIndex = Integer.reverse(Integer.MIN_VALUE);
        separatorKeyHi = Long.reverse(-4522669569640068072L);
        separatorKeyLo = Long.reverse(-3458764513820540928L);
        notFoundIndex = (-1 >>> 248 | -1 << -248) & ~0;
        fallbackStartIndex = 0 >>> 66 | 0 << ~66 + 1;
        digitScanStart = Integer.reverse(0);
        errorMessageIndex = (262144 >>> 17 | 262144 << ~17 + 1) & ~0;
        errorMessageKeyHi = Long.reverse(-4522669569640068072L);
        errorMessageKeyLo = Long.reverse(-3458764513820540928L);
        propertyIndex = 768 >>> 104 | 768 << -104;
        propertyKeyHi = Long.reverse(-4522669569640068072L);
        propertyKeyLo = Long.reverse(-3458764513820540928L);
        methodHeadIndex = Integer.MIN_VALUE >>> 253 | Integer.MIN_VALUE << -253;
        methodHeadKeyHi = Long.reverse(-4522669569640068072L);
        methodHeadKeyLo = Long.reverse(-3458764513820540928L);
        methodMiddleIndex = 81920 >>> 14 | 81920 << -14;
        methodMiddleMask = (-1 >>> 210 | -1 << ~210 + 1) & ~0;
        methodMiddleKey = Long.reverse(1241937953394166808L);
        methodTailIndex = Integer.reverse(1610612736);
        methodTailKeyHi = Long.reverse(-4522669569640068072L);
        methodTailKeyLo = Long.reverse(-3458764513820540928L);
        parameterCount = 65536 >>> 176 | 65536 << -176;
        parameterIndex = Integer.reverse(0);
        argumentCount = 4 >>> 2 | 4 << -2;
        argumentIndex = (0 >>> 158 | 0 << -158) & ~0;
        decryptedStringCount = 56 >>> 3 | 56 << -3;
        enc_string_count = 1835008 >>> 82 | 1835008 << ~82 + 1;
        decryptedStrings = new String[decryptedStringCount];
        encryptedStrings = new String[enc_string_count];
        populateEncryptedStrings();
    }

    private static final class CallSiteLinkage {

        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(8);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object result, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(result, error));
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
                if (!((CallSite)result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError)cause.getCause();
            }
            LinkageError converted = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                converted = new IllegalAccessError(cause.getMessage());
            }

            if (cause instanceof NoSuchMethodException) {
                converted = new NoSuchMethodError(cause.getMessage());
            }

            if (cause instanceof NoSuchFieldException) {
                converted = new NoSuchFieldError(cause.getMessage());
            }

            converted.initCause(cause.getCause() == null ? cause : cause.getCause());
            return converted;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
