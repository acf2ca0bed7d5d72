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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class KeyBlob {
    private static int valueFieldIndex;
    private static int shiftStep;
    private static long seedLow;
    private static long seedHigh;
    private static long seedMask;
    private static int tableOffset;
    private static final Field valueField;
    private static long seedHighAlt;
    private static int messageIndexA;
    private static int decodedCount;
    private static long seedLowAlt;
    private static int lookupIndexA;
    private static int classIndex;
    private static long scrambleKey;
    private static int lookupIndexB;
    private static final Field dataField;
    private static long seedAlt;
    private static int encodedCount;
    private static int messageIndexB;
    private static int messageIndexC;
    private static String[] encodedTable;
    private final long keyValue;
    private static int lastByteIndex;
    private final byte[] dataBytes;
    private static int messageIndexD;
    private static String[] decodedTable;
    private static int dataFieldIndex;
    private static int blockLength = (262144 >>> 15 | 262144 << ~15 + 1) & ~0;
    private static long byteMask;

    static {
        lastByteIndex = Integer.reverse(-536870912);
        byteMask = Long.reverse(-1L << 56);
        shiftStep = Integer.reverse(1 << 28);
        decodedCount = 1073741824 >>> 92 | 1073741824 << ~92 + 1;
        encodedCount = Integer.reverse(536870912);
        lookupIndexB = Integer.reverse(0);
        lookupIndexA = Integer.reverse(-1);
        seedLow = Long.reverse(-8461524179627592363L);
        tableOffset = Integer.reverse(0);
        messageIndexC = 33554432 >>> 217 | 33554432 << -217;
        seedMask = Long.reverse(-3849838161200204459L);
        seedHigh = Long.reverse(4611686018427387904L);
        classIndex = 16 >>> 228 | 16 << -228;
        valueFieldIndex = Integer.reverse(0);
        dataFieldIndex = Integer.reverse(0);
        messageIndexA = (65536 >>> 175 | 65536 << ~175 + 1) & ~0;
        seedAlt = Long.reverse(-3849838161200204459L);
        seedHighAlt = Long.reverse(4611686018427387904L);
        messageIndexB = 6291456 >>> 21 | 6291456 << -21;
        messageIndexD = Integer.reverse(-1);
        seedLowAlt = Long.reverse(-8461524179627592363L);
        decodedTable = new String[decodedCount];
        encodedTable = new String[encodedCount];
        initStrings();
        // The key value and data are read reflectively from a nested class of the resolved holder.
        Class dispatchHolderClass = ReflectionChecks.findClass(linkedDecode0(lookupIndexB & lookupIndexA, seedLow), new String[tableOffset]);
        if (dispatchHolderClass == null) {
            throw new IllegalArgumentException(linkedDecode1(messageIndexC, seedMask ^ seedHigh));
        }
        Class dispatchClass = dispatchHolderClass.getDeclaredClasses()[classIndex];
        valueField = ReflectionHelper.findFieldByType(dispatchClass, long.class, valueFieldIndex);
        dataField = ReflectionHelper.findFieldByType(dispatchClass, byte[].class, dataFieldIndex);
        if (valueField == null) {
            throw new IllegalArgumentException(linkedDecode2(messageIndexA, seedAlt ^ seedHighAlt));
        }
        if (dataField == null) {
            throw new IllegalArgumentException(linkedDecode3(messageIndexB & messageIndexD, seedLowAlt));
        }
    }

    private static void initStrings() {
        try {
            block6: {
                scrambleKey = -6148302517764273837L;
                long keySeed = scrambleKey ^ 0xf6dca1ee9564b703L;
                Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                byte[] keyBytes = new byte[8];
                keyBytes[0] = (byte)(keySeed >>> 56);
                int index = 1;
                while (index < 8) {
                    keyBytes[index] = (byte)(keySeed << index * 8 >>> 56);
                    ++index;
                }
                SecretKey secretKey = secretKeyFactory.generateSecret(new DESKeySpec(keyBytes));
                cipher.init(2, secretKey, new IvParameterSpec(new byte[8]));
                int passCount = 1;
                index = 0;
                while (true) {
                    if (index < passCount) {
                        switch (index) {
                            case 0: {
                                encodedTable[0] = StringDecoder7.A("", (byte)123, 65);
                                encodedTable[1] = StringDecoder7.F("", (byte)123, 70);
                                encodedTable[2] = StringDecoder7.E("", (byte)123, 69);
                                encodedTable[3] = StringDecoder7.E("", (byte)123, 69);
                                break;
                            }
                            case 1: {
                                encodedTable[0] = StringDecoder7.D("", (byte)123, 68);
                                encodedTable[1] = StringDecoder7.F("", (byte)123, 70);
                                encodedTable[2] = StringDecoder7.F("", (byte)123, 70);
                                encodedTable[3] = StringDecoder7.A("", (byte)123, 65);
                                break;
                            }
                            case 2: {
                                encodedTable[0] = StringDecoder7.D("", (byte)123, 68);
                                break;
                            }
                            case 4: {
                                encodedTable[0] = StringDecoder7.D("", (byte)123, 68);
                            }
                        }
                    } else break block6;
                    ++index;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public static KeyBlob fromHolder(Object keyBlobHolder) throws IllegalAccessException {
        long value = KeyBlob.valueField.getLong(keyBlobHolder);
        byte[] data = (byte[])KeyBlob.dataField.get(keyBlobHolder);
        return new KeyBlob(value, data);
    }

    public byte[] getData() {
        return this.dataBytes;
    }

    private static Object getDispatchTarget(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(KeyBlob.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte)126, 69), KeyBlob.class.getClassLoader())).asType(type));
        }
        catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.A("", (byte)126, 65) + name + StringDecoder7.D("", (byte)126, 68) + type.toString(), exception);
        }
    }

    // Resolved by name ("a") from getDispatchTarget; decodes and caches the string at the given index.
    private static String a(int index, long value) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keySeed = value ^ 2L ^ 0xf6dca1ee9564b703L;
        if (decodedTable[index] == null) {
            block6: {
                Cipher cipher;
                SecretKeyFactory secretKeyFactory;
                try {
                    cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                    secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                }
                catch (Exception exception) {
                    throw new RuntimeException(StringDecoder7.F("", (byte)56, 70));
                }
                byte[] keyBytes = new byte[8];
                keyBytes[0] = (byte)(keySeed >>> 56);
                int keyIndex = 1;
                while (true) {
                    if (keyIndex < 8) {
                        keyBytes[keyIndex] = (byte)(keySeed << keyIndex * 8 >>> 56);
                        ++keyIndex;
                        continue;
                    }
                    SecretKey secretKey = secretKeyFactory.generateSecret(new DESKeySpec(keyBytes));
                    cipher.init(2, secretKey, new IvParameterSpec(new byte[8]));
                    decodedTable[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedTable[index])), StandardCharsets.UTF_8);
                    break block6;
                }
            }
        }
        return decodedTable[index];
    }

    public KeyBlob(long value, byte[] data) {
        this.keyValue = value;
        this.dataBytes = data;
    }

    public byte[] toBytes() {
        byte[] result = new byte[blockLength];
        long remaining = this.keyValue;
        int i = lastByteIndex;
        while (i >= 0) {
            result[i] = (byte) (remaining & byteMask);
            remaining >>= shiftStep;
            i--;
        }
        return result;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String linkedDecode0(int index, long key) {
        CallSiteLinker callSiteLinker = (CallSiteLinker)CallSiteLinker.cells.get(0);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(0, CallSiteLinker.site(KeyBlob.bootstrapHandle(), MethodHandles.lookup(), "", KeyBlob.decodeType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(0, null, linkageError);
            }
        }
        try {
            CallSite callSite = (CallSite)callSiteLinker.get();
            MethodHandle methodHandle = callSite.getTarget();
            return (String)methodHandle.invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker callSiteLinker = (CallSiteLinker)CallSiteLinker.cells.get(1);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(KeyBlob.class, "", KeyBlob.bootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                callSiteLinker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(1, null, linkageError);
            }
        }
        MethodHandle methodHandle = (MethodHandle)callSiteLinker.get();
        return methodHandle;
    }

    private static MethodType bootstrapType() {
        Class[] classArray = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, classArray);
    }

    private static MethodType decodeType() {
        Class[] classArray = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, classArray);
    }

    private static String linkedDecode1(int index, long key) {
        CallSiteLinker callSiteLinker = (CallSiteLinker)CallSiteLinker.cells.get(2);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(2, CallSiteLinker.site(KeyBlob.bootstrapHandle(), MethodHandles.lookup(), "", KeyBlob.decodeType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(2, null, linkageError);
            }
        }
        try {
            CallSite callSite = (CallSite)callSiteLinker.get();
            MethodHandle methodHandle = callSite.getTarget();
            return (String)methodHandle.invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String linkedDecode2(int index, long key) {
        CallSiteLinker callSiteLinker = (CallSiteLinker)CallSiteLinker.cells.get(3);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(3, CallSiteLinker.site(KeyBlob.bootstrapHandle(), MethodHandles.lookup(), "", KeyBlob.decodeType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(3, null, linkageError);
            }
        }
        try {
            CallSite callSite = (CallSite)callSiteLinker.get();
            MethodHandle methodHandle = callSite.getTarget();
            return (String)methodHandle.invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String linkedDecode3(int index, long key) {
        CallSiteLinker callSiteLinker = (CallSiteLinker)CallSiteLinker.cells.get(4);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(4, CallSiteLinker.site(KeyBlob.bootstrapHandle(), MethodHandles.lookup(), "", KeyBlob.decodeType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(4, null, linkageError);
            }
        }
        try {
            CallSite callSite = (CallSite)callSiteLinker.get();
            MethodHandle methodHandle = callSite.getTarget();
            return (String)methodHandle.invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int cell, Object object, LinkageError linkageError) {
            cells.compareAndSet(cell, null, new CallSiteLinker(object, linkageError));
            return (CallSiteLinker)cells.get(cell);
        }

        Object get() {
            if (this.error == null) return this.value;
            throw this.error;
        }

        static Object site(MethodHandle methodHandle, Object ... objectArray) {
            try {
                Object object = methodHandle.invokeWithArguments(objectArray);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)object).getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                if (methodHandle.type().parameterCount() < 2) throw new BootstrapMethodError();
                if (methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                Class<?> clazz = (Class<?>) objectArray[2];
                return MethodHandles.identity(clazz).invoke(methodHandle.invokeWithArguments(objectArray));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            LinkageError linkageError;
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            Throwable throwable = reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause();
            linkageError.initCause(throwable);
            return linkageError;
        }

        static <X extends Throwable> RuntimeException pass(Throwable throwable) throws X {
            throw (X) throwable;
        }
    }
}
