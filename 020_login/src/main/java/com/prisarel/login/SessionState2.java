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

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public class SessionState2 {

    private final String host;
    private final String user;
    private final String token;
    private final CipherMode settings;
    private final boolean enabled;

    private static String[] stringTable;
    private static String[] decodeCache;
    private static int tableSize;
    private static int cacheSize;
    private static long keyBlock;

    // Index and key pairs used to decrypt the text parts of toString()
    private static int labelIndex0 = (0 >>> 158 | 0 << -158) & ~0;
    private static long labelKey0;
    private static int labelIndex1;
    private static int labelMask1;
    private static long labelKey1;
    private static int labelIndex2;
    private static long labelKey2;
    private static long labelKeyMask2;
    private static int labelIndex3;
    private static long labelKey3;
    private static long labelKeyMask3;
    private static int labelIndex4;
    private static long labelKey4;
    private static long labelKeyMask4;
    private static int labelIndex5;
    private static long labelKey5;
    private static long labelKeyMask5;

    static {
        labelKey0 = Long.reverse(6998358355129852549L);
        labelIndex1 = Integer.reverse(Integer.MIN_VALUE);
        labelMask1 = (-1 >>> 53 | -1 << ~53 + 1) & ~0;
        labelKey1 = Long.reverse(6998358355129852549L);
        labelIndex2 = Integer.reverse(1073741824);
        labelKey2 = Long.reverse(-8854312333214293371L);
        labelKeyMask2 = Long.reverse(-2017612633061982208L);
        labelIndex3 = (192 >>> 166 | 192 << -166) & ~0;
        labelKey3 = Long.reverse(-8854312333214293371L);
        labelKeyMask3 = Long.reverse(-2017612633061982208L);
        labelIndex4 = Integer.reverse(536870912);
        labelKey4 = Long.reverse(-8854312333214293371L);
        labelKeyMask4 = Long.reverse(-2017612633061982208L);
        labelIndex5 = Integer.reverse(-1610612736);
        labelKey5 = Long.reverse(-8854312333214293371L);
        labelKeyMask5 = Long.reverse(-2017612633061982208L);
        cacheSize = Integer.reverse(1610612736);
        tableSize = Integer.reverse(1610612736);
        decodeCache = new String[cacheSize];
        stringTable = new String[tableSize];
        initStringTable();
    }

    // Looked up by name from the bootstrap method; decrypts and caches a table entry
    private static String a(int index, long currentKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long combinedKey = currentKey ^ 0x27L ^ 0x399230a4d7a3643L;
        if (SessionState2.decodeCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            }
            catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 83, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(combinedKey >>> 56);
            for (int byteIndex = 1; byteIndex < 8; ++byteIndex) {
                keyBytes[byteIndex] = (byte)(combinedKey << byteIndex * 8 >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = secretKeyFactory.generateSecret(keySpec);
            IvParameterSpec parameterSpec = new IvParameterSpec(new byte[8]);
            cipher.init(2, secretKey, parameterSpec);
            SessionState2.decodeCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(SessionState2.stringTable[index])), StandardCharsets.UTF_8);
        }
        return SessionState2.decodeCache[index];
    }

    private static void initStringTable() {
        try {
            SessionState2.keyBlock = -6825374447938766687L;
            long derivedKey = SessionState2.keyBlock ^ 0x399230a4d7a3643L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(derivedKey >>> 56);
            for (int byteIndex = 1; byteIndex < 8; ++byteIndex) {
                keyBytes[byteIndex] = (byte)(derivedKey << byteIndex * 8 >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = secretKeyFactory.generateSecret(keySpec);
            IvParameterSpec iv_param_spec = new IvParameterSpec(new byte[8]);
            cipher.init(2, secretKey, iv_param_spec);
            int groupCount = 1;
            int groupIndex = 0;
            while (groupIndex < groupCount) {
                switch (groupIndex) {
                    case 4: {
                        SessionState2.stringTable[0] = StringDecoder7.B("", (byte)64, 66);
                        break;
                    }
                    case 1: {
                        SessionState2.stringTable[0] = StringDecoder7.F("", (byte)64, 70);
                        SessionState2.stringTable[1] = StringDecoder7.F("", (byte)64 ,70);
                        SessionState2.stringTable[2] = StringDecoder7.E("", (byte)64, 69);
                        SessionState2.stringTable[3] = StringDecoder7.B("", (byte)64, 66);
                        SessionState2.stringTable[4] = StringDecoder7.B("", (byte)64, 66);
                        SessionState2.stringTable[5] = StringDecoder7.E("", (byte)64, 69);
                        break;
                    }
                    case 0: {
                        SessionState2.stringTable[0] = StringDecoder7.C("", (byte)64 ,67);
                        SessionState2.stringTable[1] = StringDecoder7.C("", (byte)64, 67);
                        SessionState2.stringTable[2] = StringDecoder7.A("", (byte)64, 65);
                        SessionState2.stringTable[3] = StringDecoder7.A("", (byte)64, 65);
                        SessionState2.stringTable[4] = StringDecoder7.F("", (byte)64, 70);
                        SessionState2.stringTable[5] = StringDecoder7.C("", (byte)64, 67);
                        break;
                    }
                    case 2: {
                        SessionState2.stringTable[0] = StringDecoder7.E("", (byte)64, 69);
                        break;
                    }
                }
                ++groupIndex;
            }
        }
        catch (Throwable throwable) {
            throw SessionState2.rethrow(throwable);
        }
    }

    private static Object decryptedStrings(MethodHandles.Lookup caller, String methodName, MethodType methodType) {
        try {
            MutableCallSite callSite = new MutableCallSite(caller.findStatic(SessionState2.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte)23, 66), SessionState2.class.getClassLoader())).asType(methodType));
            return callSite;
        }
        catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.C("", (byte)23, 67) + methodName + StringDecoder7.F("", (byte)23, 70) + methodType.toString(), exception);
        }
    }

    @Override
    public String toString() {
        return decryptCall0(labelIndex0, labelKey0) + getHost() + decryptCall1(labelIndex1 & labelMask1, labelKey1) + getUser()
                + decryptCall2(labelIndex2, labelKey2 ^ labelKeyMask2) + getToken() + decryptCall3(labelIndex3, labelKey3 ^ labelKeyMask3) + getSettings()
                + decryptCall4(labelIndex4, labelKey4 ^ labelKeyMask4) + isEnabled() + decryptCall5(labelIndex5, labelKey5 ^ labelKeyMask5);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T)throwable;
    }

    private static String decryptCall0(int stringId, long callKey) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(SessionState2.bootstrapHandle(), MethodHandles.lookup(), "", SessionState2.decryptType()), null);
            }
            catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(stringId, callKey);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptCall1(int stringId, long callKey) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(SessionState2.bootstrapHandle(), MethodHandles.lookup(), "", SessionState2.decryptType()), null);
            }
            catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(stringId, callKey);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptCall2(int stringId, long callKey) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(SessionState2.bootstrapHandle(), MethodHandles.lookup(), "", SessionState2.decryptType()), null);
            }
            catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(stringId, callKey);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptCall3(int stringId, long callKey) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(SessionState2.bootstrapHandle(), MethodHandles.lookup(), "", SessionState2.decryptType()), null);
            }
            catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(stringId, callKey);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptCall4(int stringId, long callKey) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(SessionState2.bootstrapHandle(), MethodHandles.lookup(), "", SessionState2.decryptType()), null);
            }
            catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(stringId, callKey);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptCall5(int stringId, long callKey) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(SessionState2.bootstrapHandle(), MethodHandles.lookup(), "", SessionState2.decryptType()), null);
            }
            catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(stringId, callKey);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(SessionState2.class, "", SessionState2.bootstrapType()), null);
            }
            catch (ReflectiveOperationException error) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            }
            catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle)linkage.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class[] { int.class, long.class });
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(7);
        final LinkageError error;
        final Object value;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int id, Object v, LinkageError e) {
            cells.compareAndSet(id, null, new CallSiteLinkage(v, e));
            return cells.get(id);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle handle, Object... values) {
            try {
                Object next = handle.invokeWithArguments(values);
                if (!(next instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (((CallSite)next).getTarget().type().equals(values[2])) return next;
                throw new WrongMethodTypeException();
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                 throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle handle, Object... values) {
            try {
                MethodType type = handle.type();
                if (type.parameterCount() < 2 || type.parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Class<?> owner = (Class<?>)values[2];
                return MethodHandles.identity(owner).invoke(handle.invokeWithArguments(values));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveError) {
            if (reflectiveError.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveError.getCause();
            }
            Error target = new IncompatibleClassChangeError(reflectiveError.getMessage());
            if (reflectiveError instanceof IllegalAccessException) {
                target = new IllegalAccessError(reflectiveError.getMessage());
            }
            if (reflectiveError instanceof NoSuchMethodException) {
                target = new NoSuchMethodError(reflectiveError.getMessage());
            }
            if (reflectiveError instanceof NoSuchFieldException) {
                target = new NoSuchFieldError(reflectiveError.getMessage());
            }
            Throwable cause = reflectiveError.getCause() == null ? reflectiveError : reflectiveError.getCause();
            target.initCause(cause);
            return (LinkageError)target;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
             throw (T)throwable;
        }
    }
}
