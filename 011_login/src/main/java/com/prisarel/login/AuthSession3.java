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

import lombok.Generated;

public class AuthSession3 {

    private static String[] encodedStrings;
    private static int authenticated;
    private static int keyCount;
    private static int defaultFlags = (128 >>> 199 | 128 << ~199 + 1) & (~0);
    private static int maskR;
    final AuthPlayer manager;
    private static long replaceSeedB;
    private static long packetConfig;
    private static long seedK = Long.reverse(-632490882827194845L);
    private static long indexE;
    private static int encodedCount;
    String username;
    private static int blockedFlags = (0 >>> 117 | 0 << ~117 + 1) & (~0);
    private static int keyMaskLow = 0 >>> 93 | 0 << ~93 + 1;
    private static int keyMaskHigh = Integer.reverse(-1);
    private static long replaceSeedA;
    private static long expectedChar2;
    private static int divisorB;
    private static long maskB;
    private static int seedT;
    private static long arrayLenA;
    private static int indexD;
    private static int expectedChar;
    private static int charOffsetA;
    private static int objIndexA;
    String password;
    private static String[] decodedStrings;

    @Generated
    public void setUsername(String username) {
        this.username = username;
    }

    public AuthSession3(AuthPlayer player) {
        this.manager = player;
    }

    public boolean isAuthenticated() {
        return this.manager.metadata.get(decryptSite0(keyMaskLow & keyMaskHigh, seedK), Boolean.valueOf(authenticated != 0)).booleanValue();
    }

    // Links each call site to the string decoder a(int, long)
    private static Object bootstrap(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            MethodHandle methodHandle = lookup.findStatic(AuthSession3.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 97, 70), AuthSession3.class.getClassLoader()));
            return new MutableCallSite(methodHandle.asType(methodType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 97, 67) + string + StringDecoder7.F("", (byte) 97, 70) + methodType.toString(), e);
        }
    }

    @Generated
    public String getUsername() {
        return this.username;
    }

    @Generated
    public String getPassword() {
        return this.password;
    }

    @Generated
    public void setPassword(String password) {
        this.password = password;
    }

    public void setSessionActive(boolean flag) {
        this.manager.metadata.set(decryptSite1(seedT, arrayLenA), flag);
    }

    // Decodes and caches the string at the given index; looked up by the name "a"
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x6bL ^ 0x230fe24c8631c874L;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 96, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (key << position * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    private static void initEncodedStrings() {
        try {
            packetConfig = -4290075958954746748L;
            long key = packetConfig ^ 0x230fe24c8631c874L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (key << position * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Only the first pass runs, so only case 0 fills the table
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 39, 68);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 39, 70);
                        encodedStrings[2] = StringDecoder7.F("", (byte) 39, 70);
                        encodedStrings[3] = StringDecoder7.B("", (byte) 39, 66);
                        encodedStrings[4] = StringDecoder7.B("", (byte) 39, 66);
                        encodedStrings[5] = StringDecoder7.D("", (byte) 39, 68);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 39, 66);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 39, 65);
                        encodedStrings[2] = StringDecoder7.B("", (byte) 39, 66);
                        encodedStrings[3] = StringDecoder7.C("", (byte) 39, 67);
                        encodedStrings[4] = StringDecoder7.B("", (byte) 39, 66);
                        encodedStrings[5] = StringDecoder7.E("", (byte) 39, 69);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 39, 69);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 39, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw propagate(throwable);
        }
    }

    static {
        authenticated = (0 >>> 229 | 0 << ~229 + 1) & (~0);
        expectedChar = (16777216 >>> 24 | 16777216 << -24) & (~0);
        expectedChar2 = Long.reverse(-632490882827194845L);
        indexD = Integer.reverse(0);
        divisorB = (65536 >>> 111 | 65536 << ~111 + 1) & (~0);
        maskB = Long.reverse(-632490882827194845L);
        seedT = 6291456 >>> 245 | 6291456 << -245;
        arrayLenA = Long.reverse(-632490882827194845L);
        objIndexA = 131072 >>> 239 | 131072 << -239;
        indexE = Long.reverse(2393928066765778467L);
        replaceSeedB = Long.reverse(-3026418949592973312L);
        charOffsetA = 327680 >>> 240 | 327680 << ~240 + 1;
        maskR = (-1 >>> 8 | -1 << ~8 + 1) & (~0);
        replaceSeedA = Long.reverse(-632490882827194845L);
        keyCount = Integer.reverse(1610612736);
        encodedCount = 1610612736 >>> 252 | 1610612736 << -252;
        decodedStrings = new String[keyCount];
        encodedStrings = new String[encodedCount];
        AuthSession3.initEncodedStrings();
    }

    public boolean isRegistered() {
        return this.manager.metadata.get(decryptSite2(expectedChar, expectedChar2), Boolean.valueOf(indexD != 0)).booleanValue();
    }

    public void reset() {
        this.password = null;
        this.username = null;
        this.manager.metadata.remove(decryptSite3(objIndexA, indexE ^ replaceSeedB));
        this.manager.metadata.remove(decryptSite4(charOffsetA & maskR, replaceSeedA));
    }

    public boolean isBlocked() {
        return username == null && password == null ? (blockedFlags & 1) != 0 : (defaultFlags & 1) != 0;
    }

    public void setGuest(boolean flag) {
        this.manager.metadata.set(decryptSite5(divisorB, maskB), flag);
    }

    private static <T extends Throwable> RuntimeException propagate(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String decryptSite0(int n, long l) {
        Object object;
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(0);
        if (callSiteLinkage == null) {
            try {
                object = CallSiteLinkage.site(AuthSession3.bootstrapHandle(), MethodHandles.lookup(), "", AuthSession3.siteType());
                callSiteLinkage = CallSiteLinkage.keep(0, object, null);
            } catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(0, null, linkageError);
            }
        }
        try {
            CallSite callSite = (CallSite) callSiteLinkage.get();
            return (String) callSite.getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Object object;
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(1);
        if (callSiteLinkage == null) {
            try {
                object = MethodHandles.lookup().findStatic(AuthSession3.class, "", AuthSession3.bootstrapType());
                callSiteLinkage = CallSiteLinkage.keep(1, object, null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                callSiteLinkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) callSiteLinkage.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] classArray = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, classArray);
    }

    private static MethodType siteType() {
        Class<?>[] classArray = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, classArray);
    }

    private static String decryptSite1(int n, long l) {
        Object object;
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(2);
        if (callSiteLinkage == null) {
            try {
                object = CallSiteLinkage.site(AuthSession3.bootstrapHandle(), MethodHandles.lookup(), "", AuthSession3.siteType());
                callSiteLinkage = CallSiteLinkage.keep(2, object, null);
            } catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(2, null, linkageError);
            }
        }
        try {
            CallSite callSite = (CallSite) callSiteLinkage.get();
            return (String) callSite.getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptSite2(int n, long l) {
        Object object;
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(3);
        if (callSiteLinkage == null) {
            try {
                object = CallSiteLinkage.site(AuthSession3.bootstrapHandle(), MethodHandles.lookup(), "", AuthSession3.siteType());
                callSiteLinkage = CallSiteLinkage.keep(3, object, null);
            } catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(3, null, linkageError);
            }
        }
        try {
            CallSite callSite = (CallSite) callSiteLinkage.get();
            return (String) callSite.getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptSite3(int n, long l) {
        Object object;
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(4);
        if (callSiteLinkage == null) {
            try {
                object = CallSiteLinkage.site(AuthSession3.bootstrapHandle(), MethodHandles.lookup(), "", AuthSession3.siteType());
                callSiteLinkage = CallSiteLinkage.keep(4, object, null);
            } catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(4, null, linkageError);
            }
        }
        try {
            CallSite callSite = (CallSite) callSiteLinkage.get();
            return (String) callSite.getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptSite4(int n, long l) {
        Object object;
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(5);
        if (callSiteLinkage == null) {
            try {
                object = CallSiteLinkage.site(AuthSession3.bootstrapHandle(), MethodHandles.lookup(), "", AuthSession3.siteType());
                callSiteLinkage = CallSiteLinkage.keep(5, object, null);
            } catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(5, null, linkageError);
            }
        }
        try {
            CallSite callSite = (CallSite) callSiteLinkage.get();
            return (String) callSite.getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptSite5(int n, long l) {
        Object object;
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(6);
        if (callSiteLinkage == null) {
            try {
                object = CallSiteLinkage.site(AuthSession3.bootstrapHandle(), MethodHandles.lookup(), "", AuthSession3.siteType());
                callSiteLinkage = CallSiteLinkage.keep(6, object, null);
            } catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(6, null, linkageError);
            }
        }
        try {
            CallSite callSite = (CallSite) callSiteLinkage.get();
            return (String) callSite.getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static final class CallSiteLinkage {

        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray(7);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static CallSiteLinkage keep(int n, Object object, LinkageError linkageError) {
            cells.compareAndSet(n, null, new CallSiteLinkage(object, linkageError));
            return cells.get(n);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle methodHandle, Object ... objectArray) {
            try {
                Object object = methodHandle.invokeWithArguments(objectArray);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) object).getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError) reflectiveOperationException.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
