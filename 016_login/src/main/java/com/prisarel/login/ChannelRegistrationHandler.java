package com.prisarel.login;

import com.velocitypowered.api.proxy.messages.ChannelIdentifier;
import com.velocitypowered.api.proxy.messages.ChannelRegistrar;
import com.velocitypowered.api.proxy.messages.LegacyChannelIdentifier;
import com.velocitypowered.api.proxy.messages.MinecraftChannelIdentifier;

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

public class ChannelRegistrationHandler extends AbstractCommandHandler<VelocityLoginBootstrap> {
    private static int errorMask;
    private static long errorKey;
    private static long errorSeed;
    private static long resultKey;
    private static long separatorKey;
    private static int nameIndexZero;
    private static int splitCountA;
    private static int zeroIndex;
    private static int identifierCount;
    private static int maskB;
    private static int maskC;
    private static int unregisterIndex;
    private static int callbackIndex;
    private static int nameIndexB;
    private static long splitKeyB;
    private static int splitIndexOne;
    private static int stringCacheSize;
    private static int unregisterCount;
    private static int registerMaskD;
    private static long decryptKey;
    private static int sizeMask;
    private static long stringKeyB;
    private static int delimiterIndex;
    private static long stringKeyA;
    private static long channelKey;
    private static int splitCountB;
    private static int nameIndexC;
    private static String[] encryptedStrings7;
    private static int firstStringIndex2 = (0 >>> 81 | 0 << ~81 + 1) & ~0;
    private static int maskE;
    private static String[] decryptedStrings5;
    private static int lengthKey;
    private static int stringDecryptorCount;

    static {
        stringKeyA = Long.reverse(-1383599071466969893L);
        stringKeyB = Long.reverse(4899916394579099648L);
        delimiterIndex = 32768 >>> 111 | 32768 << -111;
        separatorKey = Long.reverse(-6283515466046069541L);
        splitCountB = 1048576 >>> 179 | 1048576 << ~179 + 1;
        nameIndexZero = 0 >>> 114 | 0 << -114;
        splitIndexOne = Integer.reverse(Integer.MIN_VALUE);
        maskC = Integer.reverse(1073741824);
        errorMask = Integer.reverse(-1);
        errorSeed = Long.reverse(-6283515466046069541L);
        sizeMask = 12288 >>> 76 | 12288 << ~76 + 1;
        errorKey = Long.reverse(-6283515466046069541L);
        identifierCount = (134217728 >>> 27 | 134217728 << ~27 + 1) & ~0;
        zeroIndex = Integer.reverse(0);
        callbackIndex = (0 >>> 63 | 0 << ~63 + 1) & ~0;
        maskB = 1 >>> 254 | 1 << -254;
        maskE = Integer.reverse(-1);
        splitKeyB = Long.reverse(-6283515466046069541L);
        splitCountA = Integer.reverse(1073741824);
        nameIndexB = Integer.reverse(0);
        nameIndexC = Integer.reverse(Integer.MIN_VALUE);
        lengthKey = 40 >>> 195 | 40 << ~195 + 1;
        resultKey = Long.reverse(-6283515466046069541L);
        registerMaskD = Integer.reverse(1610612736);
        channelKey = Long.reverse(-6283515466046069541L);
        unregisterCount = (131072 >>> 81 | 131072 << ~81 + 1) & ~0;
        unregisterIndex = 0 >>> 226 | 0 << -226;
        stringCacheSize = 469762048 >>> 250 | 469762048 << -250;
        stringDecryptorCount = (57344 >>> 173 | 57344 << ~173 + 1) & ~0;
        decryptedStrings5 = new String[stringCacheSize];
        encryptedStrings7 = new String[stringDecryptorCount];
        initEncryptedStrings();
    }

    private static void initEncryptedStrings() {
        try {
            decryptKey = -2655604780676795593L;
            long storedKey = decryptKey;
            long key = storedKey ^ 0x8b2bf8ce866f3ab2L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (key >>> 56));
            int index = 1;

            while(index < 8) {
                keyBytes[index] = (byte) ((int) (key << index * 8 >>> 56));
                ++index;
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            byte stageCount = 1;
            index = 0;

            while(index < stageCount) {
                switch(index) {
                    case 0 -> {
                        encryptedStrings7[0] = StringDecoder7.E("", (byte) 48, 69);
                        encryptedStrings7[1] = StringDecoder7.E("", (byte) 48, 69);
                        encryptedStrings7[2] = StringDecoder7.E("", (byte) 48, 69);
                        encryptedStrings7[3] = StringDecoder7.B("", (byte) 48, 66);
                        encryptedStrings7[4] = StringDecoder7.E("", (byte) 48, 69);
                        encryptedStrings7[5] = StringDecoder7.E("", (byte) 48, 69);
                        encryptedStrings7[6] = StringDecoder7.C("", (byte) 48, 67);
                    }

                    case 1 -> {
                        encryptedStrings7[0] = StringDecoder7.D("", (byte) 48, 68);
                        encryptedStrings7[1] = StringDecoder7.D("", (byte) 48, 68);
                        encryptedStrings7[2] = StringDecoder7.D("", (byte) 48, 68);
                        encryptedStrings7[3] = StringDecoder7.D("", (byte) 48, 68);
                        encryptedStrings7[4] = StringDecoder7.D("", (byte) 48, 68);
                        encryptedStrings7[5] = StringDecoder7.E("", (byte) 48, 69);
                        encryptedStrings7[6] = StringDecoder7.E("", (byte) 48, 69);
                    }

                    case 2 -> encryptedStrings7[0] = StringDecoder7.E("", (byte) 48, 69);

                    case 4 -> encryptedStrings7[0] = StringDecoder7.D("", (byte) 48, 68);
                }

                ++index;
            }

        } catch (Throwable failure) {
            throw rethrowUnchecked(failure);
        }
    }

    public ChannelRegistrationHandler(VelocityLoginBootstrap context) {
        super(context);
    }

    @Override
    public void receive(Object object) {
        dispatch(object, null);
    }

    @Override
    public void dispatch(Object channel, Object callbackListener) {
        if (callbackListener != null && !(callbackListener instanceof VelocityListenerRegistrar)) {
            throw new IllegalArgumentException(decryptSite0(firstStringIndex2, stringKeyA ^ stringKeyB) + callbackListener.getClass().getCanonicalName());
        } else {
            ChannelIdentifier identifier;
            if (channel instanceof String) {
                String value = (String) channel;
                String[] split = value.split(decryptSite1(delimiterIndex, separatorKey));
                identifier = split.length == splitCountB ? MinecraftChannelIdentifier.create(split[nameIndexZero], split[splitIndexOne]) : new LegacyChannelIdentifier(value);
            } else {
                if (!(channel instanceof ChannelIdentifier)) {
                    throw new IllegalArgumentException(decryptSite2(maskC & errorMask, errorSeed) + channel + decryptSite3(sizeMask, errorKey) + channel.getClass().getCanonicalName());
                }

                identifier = (ChannelIdentifier) channel;
            }

            ChannelRegistrar registrar = context.getProxyServer().getChannelRegistrar();
            ChannelIdentifier[] identifiers = new ChannelIdentifier[identifierCount];
            identifiers[zeroIndex] = identifier;
            registrar.register(identifiers);
            if (callbackListener != null) {
                context.registerCallback((Callback4) callbackListener, new Callback4[callbackIndex]);
            }

        }
    }

    @Override
    public void flush(Object channel) {
        ChannelIdentifier identifier;
        if (channel instanceof String) {
            String value = (String) channel;
            String[] split = value.split(decryptSite4(maskB & maskE, splitKeyB));
            identifier = split.length == splitCountA ? MinecraftChannelIdentifier.create(split[nameIndexB], split[nameIndexC]) : new LegacyChannelIdentifier(value);
        } else {
            if (!(channel instanceof ChannelIdentifier)) {
                throw new IllegalArgumentException(decryptSite5(lengthKey, resultKey) + channel + decryptSite6(registerMaskD, channelKey) + channel.getClass().getCanonicalName());
            }

            identifier = (ChannelIdentifier) channel;
        }

        ChannelRegistrar registrar = context.getProxyServer().getChannelRegistrar();
        ChannelIdentifier[] identifiers = new ChannelIdentifier[unregisterCount];
        identifiers[unregisterIndex] = identifier;
        registrar.unregister(identifiers);
    }

    // Resolved by name from the bootstrap method, so the name must stay "a".
    private static String a(int stringIndex, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long partialKey = key ^ 34L;
        key = partialKey ^ 0x8b2bf8ce866f3ab2L;
        if (decryptedStrings5[stringIndex] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception failure) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 49, 65));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (key >>> 56));
            int index = 1;

            while(index < 8) {
                keyBytes[index] = (byte) ((int) (key << index * 8 >>> 56));
                ++index;
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings5[stringIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings7[stringIndex])), StandardCharsets.UTF_8);
        }

        return decryptedStrings5[stringIndex];
    }

    private static Object bootstrap(MethodHandles.Lookup caller, String callsiteName, MethodType callsiteType) {
        try {
            MethodHandle handle = caller.findStatic(ChannelRegistrationHandler.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 47, 65), ChannelRegistrationHandler.class.getClassLoader()));
            return new MutableCallSite(handle.asType(callsiteType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 47, 67) + callsiteName + StringDecoder7.F("", (byte) 47, 70) + callsiteType.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String decryptSite0(int stringIndex, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringDecryptType()), null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(0, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(stringIndex, key);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(ChannelRegistrationHandler.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException reflection) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(reflection));
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(1, null, failure);
            }
        }
        Object value = linkage.get();
        return (MethodHandle) value;
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringDecryptType() {
        Class<?>[] parameters = {Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptSite1(int stringIndex, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringDecryptType()), null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(2, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(stringIndex, key);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    private static String decryptSite2(int stringIndex, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringDecryptType()), null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(3, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(stringIndex, key);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    private static String decryptSite3(int stringIndex, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringDecryptType()), null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(4, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(stringIndex, key);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    private static String decryptSite4(int stringIndex, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringDecryptType()), null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(5, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(stringIndex, key);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    private static String decryptSite5(int stringIndex, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringDecryptType()), null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(6, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(stringIndex, key);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    private static String decryptSite6(int stringIndex, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringDecryptType()), null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(7, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(stringIndex, key);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(8);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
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
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error failure) {
                throw failure;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error failure) {
                throw failure;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflection) {
            if (reflection.getCause() instanceof LinkageError) {
                return (LinkageError) reflection.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(reflection.getMessage());
            if (reflection instanceof IllegalAccessException) {
                error = new IllegalAccessError(reflection.getMessage());
            }
            if (reflection instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(reflection.getMessage());
            }
            if (reflection instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(reflection.getMessage());
            }
            error.initCause(reflection.getCause() == null ? reflection : reflection.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable failure) throws T {
            throw (T) failure;
        }
    }
}
