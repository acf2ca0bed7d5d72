package com.prisarel.login;

import com.velocitypowered.api.proxy.InboundConnection;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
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

import net.kyori.adventure.text.Component;

public class ReflectiveMessageSender {

    private static final Class<?> connectionClass;

    private static final Method sendMethod;

    private static String[] decryptedStrings;

    private static long cipherKey;

    private static String[] encryptedStrings;

    private static int componentIndex;
    private static int componentClassIndex;
    private static int paramCount;
    private static int argCount;
    private static int classIndexAc;
    private static int classIndexT;
    private static int targetErrorOffset = Integer.reverse(0);
    private static int connectErrorOffset;
    private static int stringCount;
    private static int stringArrayLength;
    private static int maskL;
    private static int maskM;
    private static long keyPartH;
    private static long keyPartI;
    private static long keyPartN;
    private static int keyPartO;
    private static long keyPartP2;
    private static long keyPartQ;
    private static int emptyArgs;
    private static int siteIndexS;
    private static long keyPartU;
    private static int keyPartV;
    private static long keyPartW;
    private static long keyPartX;
    private static int connectIndexY;
    private static long keyPartZ;
    private static long keyPartB2 = Long.reverse(-6811958896319269921L);
    private static long keyPartD = Long.reverse(8935141660703064064L);
    private static long keyPartAd;

    static {
        argCount = Integer.reverse(Integer.MIN_VALUE);
        componentIndex = (0 >>> 157 | 0 << -157) & ~0;
        connectErrorOffset = Integer.reverse(Integer.MIN_VALUE);
        keyPartH = Long.reverse(-6811958896319269921L);
        keyPartI = Long.reverse(8935141660703064064L);
        stringCount = (131072 >>> 174 | 131072 << -174) & ~0;
        stringArrayLength = 8 >>> 64 | 8 << ~64 + 1;
        maskL = (512 >>> 136 | 512 << ~136 + 1) & ~0;
        maskM = (-1 >>> 234 | -1 << -234) & ~0;
        keyPartN = Long.reverse(-2488503254043593761L);
        keyPartO = Integer.reverse(-1073741824);
        keyPartP2 = Long.reverse(-6811958896319269921L);
        keyPartQ = Long.reverse(8935141660703064064L);
        emptyArgs = 0 >>> 22 | 0 << -22;
        siteIndexS = Integer.reverse(536870912);
        classIndexT = Integer.reverse(-1);
        keyPartU = Long.reverse(-2488503254043593761L);
        keyPartV = Integer.reverse(-1610612736);
        keyPartW = Long.reverse(-6811958896319269921L);
        keyPartX = Long.reverse(8935141660703064064L);
        connectIndexY = Integer.reverse(1610612736);
        keyPartZ = Long.reverse(-2488503254043593761L);
        paramCount = (2 >>> 1 | 2 << -1) & ~0;
        componentClassIndex = Integer.reverse(0);
        classIndexAc = 3584 >>> 9 | 3584 << ~9 + 1;
        keyPartAd = Long.reverse(-2488503254043593761L);
        decryptedStrings = new String[stringCount];
        encryptedStrings = new String[stringArrayLength];
        initEncryptedStrings();
        stringSite0(maskL & maskM, keyPartN);
        connectionClass = ReflectionChecks.findClass(stringSite1(keyPartO, keyPartP2 ^ keyPartQ), new String[emptyArgs]);
        stringSite2(siteIndexS & classIndexT, keyPartU);
        if (connectionClass == null) {
            throw new IllegalArgumentException(stringSite3(keyPartV, keyPartW ^ keyPartX));
        }

        Class<?> likelyClass = connectionClass;
        String methodName = stringSite4(connectIndexY, keyPartZ);
        Class<?>[] parameterTypes = new Class[paramCount];
        parameterTypes[componentClassIndex] = Component.class;
        sendMethod = ReflectionHelper.findMethodOrNull(likelyClass, methodName, parameterTypes);

        if (sendMethod == null) {
            throw new IllegalArgumentException(stringSite5(classIndexAc, keyPartAd) + connectionClass);
        }
    }

    static void sendMessage(InboundConnection connection, Component component) {
        if (!connectionClass.isAssignableFrom(connection.getClass())) {
            throw new IllegalArgumentException(stringSite6(targetErrorOffset, keyPartB2 ^ keyPartD) + connection.getClass().getCanonicalName());
        }

        try {
            Method method = sendMethod;
            Object[] arguments = new Object[argCount];
            arguments[componentIndex] = component;
            method.invoke(connection, arguments);
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw new RuntimeException(stringSite7(connectErrorOffset, keyPartH ^ keyPartI) + connection, e);
        }
    }

    private static void initEncryptedStrings() {
        try {
            cipherKey = -301800524520296827L;
            long key = cipherKey ^ 0x16e36a4d165f8f75L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Only the first section of the table is filled in.
            int sections = 1;
            for (int section = 0; section < sections; section++) {
                switch (section) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 108, 65);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 108, 69);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 108, 67);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 108, 67);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 108, 70);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 108, 65);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 108, 70);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 108, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 108, 70);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 108, 70);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 108, 69);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 108, 66);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 108, 69);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 108, 70);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 108, 67);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 108, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 108, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 108, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        Class<ReflectiveMessageSender> targetClass = ReflectiveMessageSender.class;

        try {
            return new MutableCallSite(caller
                    .findStatic(targetClass, new String(new byte[]{97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 55, 67), targetClass.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 55, 66) + name +
                    StringDecoder7.D("", (byte) 55, 68) + type.toString(), e);
        }
    }

    // Decrypts and caches the pooled string at the given index; the bootstrap looks this method up by its name.
    private static String a(final int index, final long boxedStringMethod)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException {

        long key = boxedStringMethod ^ 0x3eL ^ 0x16e36a4d165f8f75L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 43, 67));
            }

            byte[] key1 = new byte[8];
            key1[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                key1[i] = (byte) (key << i * 8 >>> 56);
            }

            SecretKey key2 = secretKeyFactory.generateSecret(new DESKeySpec(key1));
            cipher.init(Cipher.DECRYPT_MODE, key2, new IvParameterSpec(new byte[]{0, 0, 0, 0, 0, 0, 0, 0}));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String stringSite0(int callSiteIndex, long boxedStringMethod) {
        CallsiteLinkage in = CallsiteLinkage.sites.get(0);
        if (in == null) {
            try {
                in = CallsiteLinkage.store(0, CallsiteLinkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(),
                                new String(new byte[]{}, StandardCharsets.UTF_8), stringSiteType()), null);
            } catch (LinkageError ignored) {
                in = CallsiteLinkage.store(0, null, ignored);
            }
        }
        try {
            return (String) ((CallSite) in.get()).getTarget().invokeExact(callSiteIndex, boxedStringMethod);
        } catch (Throwable ex) {
            throw CallsiteLinkage.unwrap(ex);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallsiteLinkage in = CallsiteLinkage.sites.get(1);
        if (in == null) {
            try {
                in = CallsiteLinkage.store(1,
                        MethodHandles.lookup().findStatic(ReflectiveMessageSender.class,
                                new String(new byte[]{}, StandardCharsets.UTF_8),
                                bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                in = CallsiteLinkage.store(1, null, CallsiteLinkage.convert(e));
            } catch (LinkageError ignored) {
                in = CallsiteLinkage.store(1, null, ignored);
            }
        }
        return (MethodHandle) in.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String stringSite1(int callSiteIndex, long boxedStringMethod) {
        CallsiteLinkage in = CallsiteLinkage.sites.get(2);
        if (in == null) {
            try {
                in = CallsiteLinkage.store(2, CallsiteLinkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(),
                                new String(new byte[]{}, StandardCharsets.UTF_8), stringSiteType()), null);
            } catch (LinkageError ignored) {
                in = CallsiteLinkage.store(2, null, ignored);
            }
        }

        try {
            return (String)((CallSite) in.get()).getTarget().invokeExact(callSiteIndex, boxedStringMethod);
        } catch (Throwable ex) {
            throw CallsiteLinkage.unwrap(ex);
        }
    }

    private static String stringSite2(int callSiteIndex, long boxedStringMethod) {
        CallsiteLinkage callsite$linkage = CallsiteLinkage.sites.get(3);
        if (callsite$linkage == null) {
            try {
                callsite$linkage = CallsiteLinkage.store(3, CallsiteLinkage.createCallSite(bootstrapHandle(),
                                MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8),
                                stringSiteType()), (LinkageError) null);
            } catch (LinkageError ex) {
                callsite$linkage = CallsiteLinkage.store(3, null, ex);
            }
        }


        try {
            return (String) ((CallSite) callsite$linkage.get()).getTarget().invokeExact(callSiteIndex, boxedStringMethod);
        } catch (Throwable x) {
            throw CallsiteLinkage.unwrap(x);
        }
    }

    private static String stringSite3(int callSiteIndex, long boxedStringMethod) {
        CallsiteLinkage callsite$linkage = CallsiteLinkage.sites.get(4);
        if (callsite$linkage == null) {
            try {
                callsite$linkage = CallsiteLinkage.store(4, CallsiteLinkage.createCallSite(bootstrapHandle(),
                                MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8),
                                stringSiteType()), (LinkageError)null);
            } catch (LinkageError ex) {
                callsite$linkage = CallsiteLinkage.store(4, null, ex);
            }
        }

        try {
            return (String) ((CallSite) callsite$linkage.get()).getTarget().invokeExact(callSiteIndex, boxedStringMethod);
        } catch (Throwable x) {
            throw CallsiteLinkage.unwrap(x);
        }
    }

    private static String stringSite4(int callSiteIndex, long boxedStringMethod) {
        CallsiteLinkage callsite$linkage = CallsiteLinkage.sites.get(5);
        if (callsite$linkage == null) {
            try {
                callsite$linkage = CallsiteLinkage.store(5, CallsiteLinkage.createCallSite(bootstrapHandle(),
                                MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8),
                                stringSiteType()), (LinkageError)null);
            } catch (LinkageError ex) {
                callsite$linkage = CallsiteLinkage.store(5, null, ex);
            }
        }

        try {
            return (String) ((CallSite) callsite$linkage.get()).getTarget().invokeExact(callSiteIndex, boxedStringMethod);
        } catch (Throwable x) {
            throw CallsiteLinkage.unwrap(x);
        }
    }

    private static String stringSite5(int callSiteIndex, long boxedStringMethod) {
        CallsiteLinkage callsite$linkage = CallsiteLinkage.sites.get(6);
        if (callsite$linkage == null) {
            try {
                callsite$linkage = CallsiteLinkage.store(6, CallsiteLinkage.createCallSite(bootstrapHandle(),
                        MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringSiteType()), null);
            } catch (LinkageError ex) {
                callsite$linkage = CallsiteLinkage.store(6, null, ex);
            }
        }

        try {
            return (String) ((CallSite) callsite$linkage.get()).getTarget().invokeExact(callSiteIndex, boxedStringMethod);
        } catch (Throwable x) {
            throw CallsiteLinkage.unwrap(x);
        }
    }

    private static String stringSite6(int callSiteIndex, long boxedStringMethod) {

        CallsiteLinkage callsite$linkage = CallsiteLinkage.sites.get(7);
        if (callsite$linkage == null) {
            try {
                callsite$linkage = CallsiteLinkage.store(7, CallsiteLinkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(),
                        new String(new byte[]{}, StandardCharsets.UTF_8), stringSiteType()), null);
            } catch (LinkageError ex) {
                callsite$linkage = CallsiteLinkage.store(7, null, ex);
            }
        }

        try {
            return (String) ((CallSite) callsite$linkage.get()).getTarget().invokeExact(callSiteIndex, boxedStringMethod);
        } catch (Throwable x) {
            throw CallsiteLinkage.unwrap(x);
        }
    }

    private static String stringSite7(int callSiteIndex, long boxedStringMethod) {

        CallsiteLinkage callsite$linkage = CallsiteLinkage.sites.get(8);
        if (callsite$linkage == null) {
            try {
                callsite$linkage = CallsiteLinkage.store(8, CallsiteLinkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(),
                        new String(new byte[]{}, StandardCharsets.UTF_8), stringSiteType()), null);
            } catch (LinkageError ex) {
                callsite$linkage = CallsiteLinkage.store(8, null, ex);
            }
        }

        try {
            return (String) ((CallSite) callsite$linkage.get()).getTarget().invokeExact(callSiteIndex, boxedStringMethod);
        } catch (Throwable x) {
            throw CallsiteLinkage.unwrap(x);
        }
    }

    private static final class CallsiteLinkage {
        static final AtomicReferenceArray<CallsiteLinkage> sites = new AtomicReferenceArray<>(9);
        final Object outcome;
        final LinkageError error;

        CallsiteLinkage(Object outcome, LinkageError error) {
            this.outcome = outcome;
            this.error = error;
        }

        static CallsiteLinkage store(int cell, Object outcome, LinkageError error) {
            sites.compareAndSet(cell, null, new CallsiteLinkage(outcome, error));
            return sites.get(cell);
        }

        Object get() {
            if(this.error != null) {
                throw this.error;
            } else {
                return this.outcome;
            }
        }

        static Object createCallSite(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if(!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if(!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object createConstant(MethodHandle bootstrap, Object... arguments) {
            try {
                if(bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError convert(ReflectiveOperationException thrown) {
            if(thrown.getCause() != null && thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
                LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
                if(thrown instanceof IllegalAccessException) {
                    error = new IllegalAccessError(thrown.getMessage());
                }

                if(thrown instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(thrown.getMessage());
                }

                if(thrown instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(thrown.getMessage());
                }

                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return error;
            }
        }

        static <T extends Throwable> RuntimeException unwrap(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
