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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class JavaVersionInfo {

    private static int prefixIndex = (0 >>> 33 | 0 << -33) & ~0;
    private static int separatorIndex;
    private static long errorKeyMask;
    private static int separatorMask;
    private static String[] decoded;
    private static long methodHeadKey;
    private static long methodHeadMask;
    private static long baseKey;
    private static int digitStart;
    private static long methodMiddleKey;
    private static int prefixLength;
    private static int methodTailIndex;
    private static long keyMaterial;
    private static long propertyKey;
    private static int argumentCount;
    private static int encodedCount;
    private static int argumentSlot;
    private static String[] encoded;
    private static long methodTailKey;
    private static int notFound;
    private static int majorStart;
    private static int parameterCount;
    private static int methodTailMask;
    private static int decodedCount;
    private static int methodMiddleIndex;
    private static int propertyIndex;
    private static long propertyKeyMask;
    private static int parameterSlot;
    private static int prefixEnd;
    private static int methodHeadIndex;
    private static long separatorKey;
    private static int errorIndex;
    private static long javaPrefix = Long.reverse(-4101306381638712474L);

    // constants are folded through shifts and bit reversal
    static {
        prefixLength = Integer.reverse(1073741824);
        prefixEnd = 196608 >>> 208 | 196608 << -208;
        separatorIndex = 64 >>> 70 | 64 << ~70 + 1;
        separatorMask = Integer.reverse(-1);
        separatorKey = Long.reverse(-4101306381638712474L);
        notFound = -1 >>> 85 | -1 << ~85 + 1;
        majorStart = Integer.reverse(0);
        digitStart = (0 >>> 232 | 0 << -232) & ~0;
        errorIndex = 32768 >>> 110 | 32768 << -110;
        keyMaterial = Long.reverse(-2083693748576730266L);
        errorKeyMask = Long.reverse(2594073385365405696L);
        propertyIndex = (1536 >>> 201 | 1536 << -201) & ~0;
        propertyKey = Long.reverse(-2083693748576730266L);
        propertyKeyMask = Long.reverse(2594073385365405696L);
        methodHeadIndex = Integer.reverse(536870912);
        methodHeadKey = Long.reverse(-2083693748576730266L);
        methodHeadMask = Long.reverse(2594073385365405696L);
        methodMiddleIndex = (10 >>> 225 | 10 << ~225 + 1) & ~0;
        methodMiddleKey = Long.reverse(-4101306381638712474L);
        methodTailIndex = Integer.reverse(1610612736);
        methodTailMask = (-1 >>> 244 | -1 << ~244 + 1) & ~0;
        methodTailKey = Long.reverse(-4101306381638712474L);
        parameterCount = 268435456 >>> 252 | 268435456 << ~252 + 1;
        parameterSlot = (0 >>> 138 | 0 << -138) & ~0;
        argumentCount = Integer.reverse(Integer.MIN_VALUE);
        argumentSlot = Integer.reverse(0);
        decodedCount = (28 >>> 66 | 28 << -66) & ~0;
        encodedCount = (1792 >>> 40 | 1792 << ~40 + 1) & ~0;
        decoded = new String[decodedCount];
        encoded = new String[encodedCount];
        initEncryptedStrings();
    }

    // Bootstrap for the string call sites; binds them to the decrypting method, found by its name "a"
    private static Object bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(JavaVersionInfo.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 105, 70), JavaVersionInfo.class.getClassLoader())).asType(methodType));
        } catch (final Exception ex) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 105, 70) + name + StringDecoder7.F("", (byte) 105, 70) + methodType.toString(), ex);
        }
    }

    public static void invokeSystemInt(final int argument) {
        try {
            final Class<System> clazz = System.class;
            final String methodName = decodeString2(methodHeadIndex, methodHeadKey ^ methodHeadMask).concat(decodeString1(methodMiddleIndex, methodMiddleKey)).concat(decodeString0(methodTailIndex & methodTailMask, methodTailKey));
            final Class[] array = new Class[parameterCount];
            array[parameterSlot] = Integer.TYPE;
            final Method findMethodQuietly = ReflectionHelper.findMethodOrNull(clazz, methodName, array);
            final Object[] array2 = new Object[argumentCount];
            array2[argumentSlot] = argument;
            findMethodQuietly.invoke(null, array2);
        }
        catch (final IllegalAccessException ex) {
            throw new RuntimeException(ex);
        }
        catch (final InvocationTargetException ex2) {
            throw new RuntimeException(ex2);
        }
    }

    public static OperatingSystemMXBean operatingSystemBean() {
        return ManagementFactory.getOperatingSystemMXBean();
    }

    // Decrypts the table entry at idx with a DES key derived from keyMaterial and caches the result
    private static String a(final int idx, final long keyMaterial) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        final long n = keyMaterial ^ 0x24L ^ 0xAE7DA6FE08468EEFL;
        if (decoded[idx] == null) {
            Cipher instance;
            SecretKeyFactory instance2;
            try {
                instance = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                instance2 = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (final Exception ex) {
                throw new RuntimeException(StringDecoder7.F("", (byte)3, 70));
            }
            final byte[] array = new byte[8];
            array[0] = (byte)(n >>> 56);
            for (int i = 1; i < 8; ++i) {
                array[i] = (byte)(n << i * 8 >>> 56);
            }
            instance.init(2, instance2.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            decoded[idx] = new String(instance.doFinal(Base64.getDecoder().decode(encoded[idx])), StandardCharsets.UTF_8);
        }
        return decoded[idx];
    }

    public static int javaMajorVersion() {
        String s = getJavaVersion();
        if (s.startsWith(decodeString3(prefixIndex, javaPrefix))) {
            s = s.substring(prefixLength, prefixEnd);
        }
        else {
            final int index = s.indexOf(decodeString4(separatorIndex & separatorMask, separatorKey));
            if (index != notFound) {
                s = s.substring(majorStart, index);
            }
        }
        final StringBuilder sb = new StringBuilder();
        for (int i = digitStart; i < s.length(); ++i) {
            final char ch = s.charAt(i);
            if (!IntParser.containsChar(ch)) {
                break;
            }
            sb.append(ch);
        }
        if (sb.length() == 0) {
            throw new RuntimeException(decodeString5(errorIndex, keyMaterial ^ errorKeyMask) + getJavaVersion());
        }
        return Integer.parseInt(sb.toString());
    }

    // Fills the table of encrypted strings
    private static void initEncryptedStrings() {
        try {
            baseKey = 7404910555294378183L;
            final long key = baseKey ^ 0xAE7DA6FE08468EEFL;
            final Cipher instance = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final SecretKeyFactory instance2 = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final byte[] array = new byte[8];
            array[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; ++i) {
                array[i] = (byte)(key << i * 8 >>> 56);
            }
            instance.init(2, instance2.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            final int rounds = 1;
            for (int round = 0; round < rounds; ++round) {
                switch (round) {
                    case 0: {
                        encoded[0] = StringDecoder7.A("", (byte)92, 65);
                        encoded[1] = StringDecoder7.C("", (byte)92, 67);
                        encoded[2] = StringDecoder7.C("", (byte)92, 67);
                        encoded[3] = StringDecoder7.B("", (byte)92, 66);
                        encoded[4] = StringDecoder7.D("", (byte)92, 68);
                        encoded[5] = StringDecoder7.E("", (byte)92, 69);
                        encoded[6] = StringDecoder7.F("", (byte)92, 70);
                        break;
                    }
                    case 1: {
                        encoded[0] = StringDecoder7.D("", (byte)92, 68);
                        encoded[1] = StringDecoder7.F("", (byte)92, 70);
                        encoded[2] = StringDecoder7.B("", (byte)92, 66);
                        encoded[3] = StringDecoder7.A("", (byte)92, 65);
                        encoded[4] = StringDecoder7.B("", (byte)92, 66);
                        encoded[5] = StringDecoder7.A("", (byte)92, 65);
                        encoded[6] = StringDecoder7.F("", (byte)92, 70);
                        break;
                    }
                    case 2: {
                        encoded[0] = StringDecoder7.B("", (byte)92, 66);
                        break;
                    }
                    case 4: {
                        encoded[0] = StringDecoder7.F("", (byte)92, 70);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        }
        catch (final Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    private static <T extends Throwable> RuntimeException rethrowUnchecked(final Throwable t) throws T {
        throw (T)t;
    }

    public static String getJavaVersion() {
        return System.getProperty(decodeString6(propertyIndex, propertyKey ^ propertyKeyMask));
    }

    private static String decodeString0(final int index, final long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(0);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (final LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(0, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(index, key);
        }
        catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(1);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(JavaVersionInfo.class, "", bootstrapType()), null);
            }
            catch (final ReflectiveOperationException ex) {
                callSiteLinkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(ex));
            }
            catch (final LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)callSiteLinkage.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }

    private static MethodType stringSiteType() {
        return MethodType.methodType(String.class, new Class[] { Integer.TYPE, Long.TYPE });
    }

    private static String decodeString1(final int index, final long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(2);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (final LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(index, key);
        }
        catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeString2(final int index, final long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(3);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (final LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(index, key);
        }
        catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeString3(final int index, final long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(4);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (final LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(4, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(index, key);
        }
        catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeString4(final int index, final long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(5);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (final LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(5, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(index, key);
        }
        catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeString5(final int index, final long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(6);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (final LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(6, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(index, key);
        }
        catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeString6(final int index, final long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(7);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (final LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(7, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(index, key);
        }
        catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells;
        final Object value;
        final LinkageError error;

        CallSiteLinkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(final int n, final Object o, final LinkageError linkageError) {
            CallSiteLinkage.cells.compareAndSet(n, null, new CallSiteLinkage(o, linkageError));
            return CallSiteLinkage.cells.get(n);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(final MethodHandle methodHandle, final Object... array) {
            try {
                final Object invokeWithArguments = methodHandle.invokeWithArguments(array);
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)invokeWithArguments).getTarget().type().equals(array[2])) {
                    throw new WrongMethodTypeException();
                }
                return invokeWithArguments;
            }
            catch (final Error error) {
                throw error;
            }
            catch (final Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(final MethodHandle methodHandle, final Object... array) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)array[2]).invoke(methodHandle.invokeWithArguments(array));
            }
            catch (final Error error) {
                throw error;
            }
            catch (final Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(final ReflectiveOperationException ex) {
            if (((Throwable)ex).getCause() instanceof LinkageError) {
                return (LinkageError)((Throwable)ex).getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(((Throwable)ex).getMessage());
            if (ex instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(((Throwable)ex).getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(((Throwable)ex).getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(((Throwable)ex).getMessage());
            }
            ((Throwable)linkageError).initCause((((Throwable)ex).getCause() == null) ? ex : ((Throwable)ex).getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T)t;
        }

        static {
            cells = new AtomicReferenceArray(8);
        }
    }
}
