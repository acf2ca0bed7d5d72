package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodHandles.Lookup;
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

public class EncryptedStringHandler extends HandlerBase {

    private static int constA;
    private static int constB;
    private static int constC;
    private static int constD = Integer.reverse(0);
    private static long keySeedA;
    private static long keySeedB;
    private static long keySeedC;
    private static long keySeedD;
    private static long keySeedE;
    private static long keySeedF;
    private static long keySeedG;
    private static long keySeedH;
    private static long keySeedI = Long.reverse(8223747648665400067L);
    private static int cacheCapacity;
    private static String[] decryptedStrings;
    private static int encryptedCapacity;
    private static String[] encryptedStrings;
    private static int constE = 64 >>> 38 | 64 << ~38 + 1;
    private static int enabledFlag;
    private static int maskA;
    private static long maskB;
    private static int maskC;
    private static int maskD;
    private static int tableSizeA = (512 >>> 136 | 512 << ~136 + 1) & ~ 0;

    public EncryptedStringHandler(AuthService authService) {
        super(authService, resolveString0(constD, keySeedI ^ keySeedE));
    }

    // Bootstrap for the string call sites: binds them to the decryption method
    private static Object bootstrapCallSite(Lookup lookup, String string, MethodType methodType) {
        try {
            return new MutableCallSite(
                    lookup
                            .findStatic(EncryptedStringHandler.class,
                                    new String(new byte[] { 97 }, StandardCharsets.UTF_8),
                                    MethodType.fromMethodDescriptorString(
                                            StringDecoder7.D("", (byte) 74, 68),
                                            EncryptedStringHandler.class.getClassLoader()))
                            .asType(methodType));
        } catch (Exception cause) {
            throw new RuntimeException(
                    StringDecoder7.C("", (byte) 74, 67) + string + StringDecoder7.B("", (byte) 74, 66)
                            + methodType.toString(),
                    cause);
        }
    }

    @Override
    public void onMessage(PluginContext2 pluginContext2, AuthPlayer authPlayer, ConnectionContext connectionContext,
            MessageSender messageSender) {
        MessageSender2.resolve(authPlayer, ReplacementRules.MESSAGE, s2 -> {
            if (s2.contains(
                    resolveString1(maskC & maskA, maskB))) {
                messageSender.sendWithReplacement(s2,
                        resolveString2(constB, keySeedB ^ keySeedC),
                        resolveString3(constA & maskD, keySeedG));
            } else {
                messageSender.send(s2);
            }
        }, new Object[constC]);
    }

    // Fills the table of encrypted string constants
    private static void initEncryptedStrings() {
        try {
            keySeedA = -4553732331017796530L;
            long keySeed = keySeedA ^ 0x5b564294a92aa685L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory
                    .getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyData = new byte[8];
            keyData[0] = (byte) (int) (keySeed >>> 56);
            int i = 1;
            while (i < 8) {
                keyData[i] = (byte) (int) (keySeed << i * 8 >>> 56);
                i++;
            }
            SecretKey secretKey = secretKeyFactory.generateSecret(new DESKeySpec(keyData));
            cipher.init(2, secretKey, new IvParameterSpec(new byte[8]));
            int passCount = 1;
            for (int pass = 0; pass < passCount; pass++) {
                switch (pass) {
                default: {
                    break;
                }
                case 2: {
                    encryptedStrings[0] = StringDecoder7.D(
                            "",
                            (byte) 122, 68);
                    break;
                }
                case 1: {
                    encryptedStrings[0] = StringDecoder7.D(
                            "",
                            (byte) 122, 68);
                    encryptedStrings[1] = StringDecoder7.B(
                            "",
                            (byte) 122, 66);
                    encryptedStrings[2] = StringDecoder7.B(
                            "",
                            (byte) 122, 66);
                    encryptedStrings[3] = StringDecoder7.B(
                            "",
                            (byte) 122, 66);
                    encryptedStrings[4] = StringDecoder7.E(
                            "",
                            (byte) 122, 69);
                    encryptedStrings[5] = StringDecoder7.E(
                            "",
                            (byte) 122, 69);
                    break;
                }
                case 0: {
                    encryptedStrings[0] = StringDecoder7.E(
                            "",
                            (byte) 122, 69);
                    encryptedStrings[1] = StringDecoder7.B(
                            "",
                            (byte) 122, 66);
                    encryptedStrings[2] = StringDecoder7.E(
                            "",
                            (byte) 122, 69);
                    encryptedStrings[3] = StringDecoder7.C(
                            "",
                            (byte) 122, 67);
                    encryptedStrings[4] = StringDecoder7.A(
                            "",
                            (byte) 122, 65);
                    encryptedStrings[5] = StringDecoder7.A(
                            "",
                            (byte) 122, 65);
                    break;
                }
                case 4: {
                    encryptedStrings[0] = StringDecoder7.B(
                            "",
                            (byte) 122, 66);
                }
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Decrypts and caches a string constant; found by name from the call-site bootstrap
    private static String a(int index, long keySeed)
            throws InvalidAlgorithmParameterException,
            InvalidKeyException,
            InvalidKeySpecException,
            BadPaddingException,
            IllegalBlockSizeException {
        long keySeed2 = keySeed ^ 0x51L ^ 0x5b564294a92aa685L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e2) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 91, 67));
            }
            byte[] keyData = new byte[8];
            keyData[0] = (byte) (int) (keySeed2 >>> 56);
            int i = 1;
            while (i < 8) {
                keyData[i] = (byte) (int) (keySeed2 << i * 8 >>> 56);
                ++i;
            }
            SecretKey secretKey = secretKeyFactory.generateSecret(new DESKeySpec(keyData));
            cipher.init(2, secretKey, new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    @Override
    public boolean isEnabled(PluginContext2 pluginContext2, AuthPlayer authPlayer,
            ConnectionContext connectionContext) {
        String string = pluginContext2.getActionSettings().getActionType() == ActionType4.PRIMARY
                ? resolveString4(constE, keySeedF ^ keySeedD)
                : resolveString5(tableSizeA, keySeedH);
        if (pluginContext2.getFlagStore().contains(string)) {
            return enabledFlag != 0;
        }
        return pluginContext2.getFeatureConfig().isActive();
    }

    static {
        keySeedB = Long.reverse(8223747648665400067L);
        keySeedC = Long.reverse(-8502796096475496448L);
        keySeedD = Long.reverse(-8502796096475496448L);
        keySeedE = Long.reverse(-8502796096475496448L);
        keySeedF = Long.reverse(8223747648665400067L);
        keySeedG = Long.reverse(-567278823961808125L);
        keySeedH = Long.reverse(-567278823961808125L);
        cacheCapacity = Integer.reverse(1610612736);
        decryptedStrings = new String[cacheCapacity];
        encryptedCapacity = 24576 >>> 140 | 24576 << ~140 + 1;
        encryptedStrings = new String[encryptedCapacity];
        maskA = Integer.reverse(-1);
        maskB = Long.reverse(-567278823961808125L);
        maskC = Integer.reverse(-1073741824);
        maskD = Integer.reverse(-1);
        constA = 1280 >>> 200 | 1280 << ~200 + 1;
        enabledFlag = 0 >>> 18 | 0 << -18;
        constB = Integer.reverse(536870912);
        constC = Integer.reverse(0);
        initEncryptedStrings();
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String resolveString0(int api, long value) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(0);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage
                        .store(0,
                                CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringType()),
                                null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.store(0, null, error);
            }
        }
        try {
            MethodHandle methodHandle = ((CallSite) callSiteLinkage.get()).getTarget();
            return (String) methodHandle.invokeExact(api, value);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrowUnchecked(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(1);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage
                        .store(1,
                                MethodHandles.lookup()
                                        .findStatic(EncryptedStringHandler.class,
                                                "",
                                                bootstrapType()),
                                null);
            } catch (ReflectiveOperationException error) {
                callSiteLinkage = CallSiteLinkage
                        .store(1, null, CallSiteLinkage.toLinkageError(error));
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.store(1, null, error);
            }
        }
        return (MethodHandle) callSiteLinkage.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameterTypes = { Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameterTypes);
    }

    private static MethodType stringType() {
        Class<?>[] parameterTypes = { Integer.TYPE, Long.TYPE };
        return MethodType.methodType(String.class, parameterTypes);
    }

    private static String resolveString1(int api, long value) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(2);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage
                        .store(2,
                                CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringType()),
                                null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.store(2, null, error);
            }
        }
        try {
            MethodHandle methodHandle = ((CallSite) callSiteLinkage.get()).getTarget();
            return (String) methodHandle.invokeExact(api, value);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrowUnchecked(throwable);
        }
    }

    private static String resolveString2(int api, long value) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(3);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage
                        .store(3,
                                CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringType()),
                                null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.store(3, null, error);
            }
        }
        try {
            MethodHandle methodHandle = ((CallSite) callSiteLinkage.get()).getTarget();
            return (String) methodHandle.invokeExact(api, value);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrowUnchecked(throwable);
        }
    }

    private static String resolveString3(int api, long value) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(4);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage
                        .store(4,
                                CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringType()),
                                null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.store(4, null, error);
            }
        }
        try {
            MethodHandle methodHandle = ((CallSite) callSiteLinkage.get()).getTarget();
            return (String) methodHandle.invokeExact(api, value);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrowUnchecked(throwable);
        }
    }

    private static String resolveString4(int api, long value) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(5);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage
                        .store(5,
                                CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringType()),
                                null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.store(5, null, error);
            }
        }
        try {
            MethodHandle methodHandle = ((CallSite) callSiteLinkage.get()).getTarget();
            return (String) methodHandle.invokeExact(api, value);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrowUnchecked(throwable);
        }
    }

    private static String resolveString5(int api, long value) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(6);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage
                        .store(6,
                                CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringType()),
                                null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.store(6, null, error);
            }
        }
        try {
            MethodHandle methodHandle = ((CallSite) callSiteLinkage.get()).getTarget();
            return (String) methodHandle.invokeExact(api, value);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrowUnchecked(throwable);
        }
    }

    // Holds a lazily linked call site, or the error that linking raised
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray(7);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage store(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object link(MethodHandle methodHandle, Object... args) {
            try {
                Object object = methodHandle.invokeWithArguments(args);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) object).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object linkConstant(MethodHandle methodHandle, Object... args) {
            try {
                if (methodHandle.type().parameterCount() < 2
                        || methodHandle.type().parameterType(0) != Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object result = methodHandle.invokeWithArguments(args);
                return MethodHandles.identity((Class) args[2]).invoke(result);
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError toLinkageError(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError) reflectiveOperationException.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(
                    reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            linkageError.initCause(
                    reflectiveOperationException.getCause() == null ? reflectiveOperationException
                            : reflectiveOperationException.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

}
