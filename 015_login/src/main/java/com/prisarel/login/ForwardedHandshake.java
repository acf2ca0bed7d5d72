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
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class ForwardedHandshake
extends LoginTokenCodec {
    static int firstIndex;
    static long firstKeyPart;
    static long firstKeyMask;
    static int secondIndex;
    static long secondKey;
    static int thirdIndexPart;
    static int thirdIndexMask;
    static long thirdKey;
    final String pref;
    final UUID uuid;
    static String[] decryptedStrings;
    final String sep;
    static long desKeySeed;
    static int[] constants;
    static int decryptedCount;
    static int encryptedCount;
    static String[] encryptedStrings;
    final String post;

    static {
        ForwardedHandshake.initConstants();
        firstIndex = Integer.reverse(constants[0]);
        firstKeyPart = Long.reverse(9105079427765118852L);
        firstKeyMask = Long.reverse(5476377146882523136L);
        secondIndex = Integer.reverse(Integer.MIN_VALUE);
        secondKey = Long.reverse(3628702280882595716L);
        thirdIndexPart = constants[1] >>> constants[2] | constants[1] << -constants[2];
        thirdIndexMask = constants[3] >>> constants[4] | constants[3] << (constants[4] ^ constants[3]) + constants[5];
        thirdKey = Long.reverse(3628702280882595716L);
        decryptedCount = (constants[6] >>> constants[7] | constants[6] << -constants[7]) & constants[3];
        encryptedCount = Integer.reverse(constants[8]);
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        ForwardedHandshake.initDecryptTables();
    }

    static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(ForwardedHandshake.class, StringDecoder7.B("", (byte) 78, 66), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 78, 69), ForwardedHandshake.class.getClassLoader())).asType(methodType));
        }
        catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 78, 68) + name + StringDecoder7.E("", (byte) 78, 69) + methodType.toString(), exception);
        }
    }

    ForwardedHandshake(String pref, String sep, String post, UUID uuid) {
        this.pref = pref;
        this.sep = sep;
        this.post = post;
        this.uuid = uuid;
    }

    public String getPrefix() {
        return this.pref;
    }

    public UUID getUuid() {
        return this.uuid;
    }

    public String getSeparator() {
        return this.sep;
    }

    static void initDecryptTables() {
        try {
            desKeySeed = 2442101044226677374L;
            long key = desKeySeed ^ 0x459954E8BE9581A4L;
            Cipher cipher = Cipher.getInstance(StringDecoder7.C("", (byte) 109, 67));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.B("", (byte) 109, 66));
            byte[] keyBytes = new byte[constants[9]];
            keyBytes[constants[0]] = (byte)(key >>> constants[10]);
            for (int i = constants[5]; i < constants[9]; ++i) {
                keyBytes[i] = (byte)(key << i * constants[9] >>> constants[10]);
                if (null == null) continue;
                return;
            }
            cipher.init(constants[11], secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constants[9]]));
            int count = constants[5];
            for (int index = constants[0]; index < count; ++index) {
                switch (index) {
                    case 0: {
                        encryptedStrings[constants[0]] = StringDecoder7.D("", (byte) 109, 68);
                        encryptedStrings[constants[5]] = StringDecoder7.F("", (byte) 109, 70);
                        encryptedStrings[constants[11]] = StringDecoder7.F("", (byte) 109, 70);
                        if (null != null) return;
                        break;
                    }
                    case 1: {
                        encryptedStrings[constants[0]] = StringDecoder7.C("", (byte) 109, 67);
                        encryptedStrings[constants[5]] = StringDecoder7.A("", (byte) 109, 65);
                        encryptedStrings[constants[11]] = StringDecoder7.B("", (byte) 109, 66);
                        if (StringDecoder7.E("", (byte) 109, 69).length() >= StringDecoder7.E("", (byte) 109, 69).length()) {
                            return;
                        }
                        break;
                    }
                    case 2: {
                        encryptedStrings[constants[0]] = StringDecoder7.E("", (byte) 109, 69);
                        if (null != null) return;
                        break;
                    }
                    case 4: {
                        encryptedStrings[constants[0]] = StringDecoder7.E("", (byte) 109, 69);
                        break;
                    }
                    default:
                        break;
                }
                if (StringDecoder7.A("", (byte) 109, 65).length() >= 0) continue;
                return;
            }
            if (null == null) return;
            return;
        }
        catch (Throwable throwable) {
            throw ForwardedHandshake.rethrow(throwable);
        }
    }

    static void initConstants() {
        constants = new int[12];
        constants[0] = (0xFB ^ 0x98) & ~(0x77 ^ 0x14);
        constants[1] = ~0x3558 & 0x13558;
        constants[2] = 6 ^ 0x69;
        constants[3] = -StringDecoder7.A("", (byte) 106, 65).length();
        constants[4] = StringDecoder7.B("", (byte) 106, 66).length() ^ (0xF5 ^ 0x8C);
        constants[5] = StringDecoder7.F("", (byte) 106, 70).length();
        constants[6] = 18 + 116 - -3 + 3 + (0x64 ^ 0x27) - (0x33 ^ 0xF) + (0x70 ^ 0x5D);
        constants[7] = 163 + 33 - 133 + 103;
        constants[8] = -(-(~0x640 & 0x3FFF) & (~0x4641 & 0x40007FFF));
        constants[9] = 0x65 ^ 0x6D;
        constants[10] = 0x43 ^ 0x7B;
        constants[11] = StringDecoder7.F("", (byte) 106, 70).length();
    }

    public String getSuffix() {
        return this.post;
    }

    private static String decryptString(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derivedKey = key ^ 50L ^ 0x459954E8BE9581A4L;
        if (ForwardedHandshake.decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(StringDecoder7.E("", (byte) 31, 69));
                secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.B("", (byte) 31, 66));
            }
            catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 31, 69));
            }
            if (-((0x5D ^ 0x42 | 0x6B ^ 0x4C) & (0x66 ^ 0x72)) >= 0) {
                return null;
            }
            byte[] keyBytes = new byte[constants[9]];
            keyBytes[constants[0]] = (byte)(derivedKey >>> constants[10]);
            for (int i = constants[5]; i < constants[9]; ++i) {
                keyBytes[i] = (byte)(derivedKey << i * constants[9] >>> constants[10]);
                if (((0x79 ^ 0x35) & ~(0x79 ^ 0x35)) != 0) {
                    return null;
                }
            }
            cipher.init(constants[11], secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constants[9]]));
            ForwardedHandshake.decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return ForwardedHandshake.decryptedStrings[index];
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    public String toString() {
        return this.pref + ForwardedHandshake.firstSite(firstIndex, firstKeyPart ^ firstKeyMask) + this.sep + ForwardedHandshake.secondSite(secondIndex, secondKey) + this.uuid + ForwardedHandshake.thirdSite(thirdIndexPart & thirdIndexMask, thirdKey) + this.post;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String thirdSite(int index, long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(0);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(0, CallSiteLinker.linkSite(ForwardedHandshake.bootstrapHandle(), MethodHandles.lookup(), "", ForwardedHandshake.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(0, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.rethrow(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(1);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(ForwardedHandshake.class, "", ForwardedHandshake.bootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                callSiteLinker = CallSiteLinker.keep(1, null, CallSiteLinker.toLinkageError(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)callSiteLinker.get();
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    private static String secondSite(int index, long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(2);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(2, CallSiteLinker.linkSite(ForwardedHandshake.bootstrapHandle(), MethodHandles.lookup(), "", ForwardedHandshake.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.rethrow(throwable);
        }
    }

    private static String firstSite(int index, long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(3);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(3, CallSiteLinker.linkSite(ForwardedHandshake.bootstrapHandle(), MethodHandles.lookup(), "", ForwardedHandshake.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.rethrow(throwable);
        }
    }

    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static CallSiteLinker keep(int cell, Object object, LinkageError linkageError) {
            cells.compareAndSet(cell, null, new CallSiteLinker(object, linkageError));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object linkSite(MethodHandle methodHandle, Object ... arguments) {
            try {
                Object object = methodHandle.invokeWithArguments(arguments);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)object).getTarget().type().equals(arguments[2])) {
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

        static Object linkConstant(MethodHandle methodHandle, Object ... arguments) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(methodHandle.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError toLinkageError(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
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

        static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
