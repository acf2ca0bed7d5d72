package com.prisarel.login;

import io.netty.util.AttributeKey;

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

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public class ChannelState {
    private static long keyPartB;

    public static final AttributeKey<ChannelState> DECODER_KEY;

    private static long keySeed;

    private static int indexSeed;
    public static final byte zeroByte, maskByte, minByte;

    @Nullable
    public final ConfigPacketAction owner;

    private static int cacheSize = 65536 >>> 240 | 65536 << ~240 + 1;
    public byte mode;

    private static String[] encodedStrings;

    private static int bitMask;

    private static int zeroValue;

    private static int stringCount = java.lang.Integer.reverse(0x80000000);

    private static int minValue;
    private static String[] cache;

    private static long keyPartA;

    static {
        zeroValue = ((0x0 >>> 0x7 | (0x0 << -0x7)) & -1);
        minValue = java.lang.Integer.reverse(0x80000000);
        bitMask = java.lang.Integer.reverse(0x40000000);
        indexSeed = java.lang.Integer.reverse(0x0);
        keyPartA = java.lang.Long.reverse(2225011135144967383L);
        keyPartB = java.lang.Long.reverse(-3314649325744685056L);
        cache = new String[cacheSize];
        encodedStrings = new String[stringCount];
        initStrings();

        zeroByte = (byte) zeroValue;
        minByte = (byte) minValue;
        maskByte = (byte) bitMask;

        String decoderKey = decryptLinked(indexSeed, keyPartA ^ keyPartB);
        DECODER_KEY = SecureStrings.createAttributeKey(decoderKey);
    }

    private static void initStrings() {

        String operationSelection;
        Cipher cypheringEngine;
        SecretKeyFactory keyGenerator;

        keySeed = -1495940693686024328L;

        long rawKey = keySeed ^ 0x38b5bd3eda82e4b4L;
        operationSelection = (new String(new byte[]{
                (byte) (55 + 13), (byte) (60 + 9), (byte) (69 + 14), (byte) (10 + 37), (byte) (11 + 56), (byte) (25 + 41), (byte) (63 + 4), (byte) (8 + 39), (byte) (30 + 50),
                (byte) (55 + 20), (byte) (27 + 40), (byte) 83, (byte) (30 + 23), (byte) (55 + 25), (byte) (72 + 25), (byte) (22 + 78), (byte) (62 + 38), (byte) (63 + 42), (byte) 110, (byte) (79 + 24)
        }, StandardCharsets.UTF_8));

        try {
            cypheringEngine = Cipher.getInstance(operationSelection);
            keyGenerator = SecretKeyFactory.getInstance(new String(new byte[]{
                    (byte) (59 + 9), (byte) (69), (byte) (70 + 13)
            }, StandardCharsets.UTF_8));

        } catch (Throwable exception) {
            throw rethrow(exception);
        }

        byte[] initArray = new byte[8];
        initArray[0] = (byte) (rawKey >>> 56);

        for (int idx = 1; idx < 8; idx++) {
            initArray[idx] = (byte) ((rawKey << (idx * 8)) >>> 56);
        }

        try {
            DESKeySpec deskSpecification = new DESKeySpec(initArray);
            SecretKey secureKey = keyGenerator.generateSecret(deskSpecification);

            IvParameterSpec ivSpecification = new IvParameterSpec(new byte[8]);

            cypheringEngine.init(
                    Cipher.DECRYPT_MODE,
                    secureKey,
                    ivSpecification);

        } catch (Throwable e) {
            throw rethrow(e);
        }

        int stringLimit = 1;
        for (int loopIndex = 0x0; loopIndex < stringLimit; loopIndex++) {

            switch (loopIndex) {
                case 0x2:
                    encodedStrings[0x0] = StringDecoder7.F("\u052D\u050B\u052B\u050C\u054B\u0520\u052C\u051E\u0551\u053D\u0540\u051B", (byte) 0x17, 0x46);
                    break;
                case 0x1:
                    encodedStrings[0x0] = StringDecoder7.F("\u0540\u0505\u0529\u051c\u053f\u051d\u050f\u054c\u0547\u0556\u0511\u0510\u0529\u053A\u0515\u050D\u0536\u052F\u051C\u052A\u0516\u052F\u0533\u054B\u0542\u0531\u055A\u0526\u0537\u051B\u0546\u0560", (byte) 0x17, 0x46);
                    break;
                case 0x0:
                    encodedStrings[0x0] = StringDecoder7.E("\u0540\u0505\u0529\u051c\u053f\u051d\u050f\u054c\u0547\u0556\u0512\u054A\u0522\u0523\u0554\u0558\u0516\u0532\u055D\u0547\u0538\u0529\u0526\u0527", (byte) 0x17, 0x45);
                    break;
                case 0x4:
                    encodedStrings[0x0] = StringDecoder7.A("\u0110\u0119\u0108\u011A\u0116\u00F8\u00F8\u0122\u00FC\u012E\u00F8\u00F5", (byte) 0x17, 0x41);
                    break;
            }
        }
    }

    // Decrypts the encoded string at the index once and caches it; looked up by name from the bootstrap
    private static String a(int cacheIndex, long seedValue)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {

        Cipher decoder;
        SecretKeyFactory secFactory;

        final int secondaryMagic = 0x4b;
        long finalKey = seedValue ^ secondaryMagic ^ 0x38b5bd3eda82e4b4L;

        if (cache[cacheIndex] == null) {

            try {
                decoder = Cipher.getInstance(
                        new String(new byte[]{
                                (byte) (59 + 9), (byte) (3 + 66), (byte) (58 + 25),
                                (byte) (3 + 44), (byte) (7 + 60), (byte) (60 + 6), (byte) (52 + 15),
                                (byte) (8 + 39), (byte) (43 + 37), (byte) (11 + 64),
                                (byte) (26 + 41), (byte) (30 + 53), (byte) 53,
                                (byte) 80, (byte) (43 + 54), (byte) (27 + 73),
                                (byte) (25 + 75), (byte) (17 + 88), (byte) (17 + 93), (byte) (81 + 22)
                        }, StandardCharsets.UTF_8));

                secFactory = SecretKeyFactory.getInstance(new String(new byte[]{
                        (byte) (20 + 48), (byte) (61 + 8), (byte) 83
                }, StandardCharsets.UTF_8));

            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.F("\u0569\u0576\u0575\u0538\u0578\u0574\u056f\u0578\u0583\u0572\u053f\u057d\u0581\u057a\u057d\u0583\u0545\u08dc\u08cf\u08d0\u08ba\u08e2\u08b7\u08d0\u08dc",(byte) 0x4a, 0x46));
            }

            byte[] bytes = new byte[8];
            bytes[0] = (byte) (finalKey >>> 56);

            for (int i = 1; i < 8; i++) {
                bytes[i] = (byte) ((finalKey << (i * 8)) >>> 56);
            }

            DESKeySpec keySpec = new DESKeySpec(bytes);
            SecretKey key = secFactory.generateSecret(keySpec);

            IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);

            decoder.init(Cipher.DECRYPT_MODE, key, ivSpec);

            cache[cacheIndex] = new String(
                    decoder.doFinal(Base64.getDecoder().decode(encodedStrings[cacheIndex])),
                    StandardCharsets.UTF_8
            );
        }

        return cache[cacheIndex];
    }

    @Generated
    ChannelState(
            @Nullable ConfigPacketAction owner, byte mode) {
        this.owner = owner;
        this.mode = mode;
    }

    // Bootstrap binding the call site to the string decryptor; looked up by name
    private static Object c(MethodHandles.Lookup lookup, String factoryName, MethodType factoryType) {
        try {
            MethodHandle factoryHandle = lookup.findStatic(
                    ChannelState.class,
                    new String(new byte[]{(byte) 97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(
                            StringDecoder7.B("\u00cf\u00f1\u00f3\u00d3\u00f7\u0116\u010e\u0124\u0110\u00df\u011d\u0113\u0121\u011b\u00e4\u0109\u012b\u012a\u0122\u0128\u0122\u00f7",(byte) 0x14, 0x42),
                            ChannelState.class.getClassLoader()
                    )
            );

            return new MutableCallSite(factoryHandle.asType(factoryType));

        } catch (Exception exception) {
            throw new RuntimeException(
                    StringDecoder7.B("\u010a\u0117\u0116\u00d9\u0119\u0115\u0110\u0119\u0124\u0113\u00e0\u011e\u0122\u011b\u011e\u0124\u00e6\u047d\u0470\u0471\u045b\u0483\u0458\u0471\u047d\u00fa", (byte) 0x14, 0x42) + factoryName +
                            StringDecoder7.C("\u042b", (byte) 0x14, 0x43) +
                            factoryType.toString(),
                    exception
            );
        }
    }

    private static <T extends java.lang.Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String decryptLinked(int index, long key) {

        CallSiteLinker linker = CallSiteLinker.cells.get(0);
        String result;

        if (linker == null) {

            Object siteObject;
            try {
                siteObject = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType());
                linker = CallSiteLinker.keep(0, siteObject, null);
            } catch (LinkageError readlinkError) {
                linker = CallSiteLinker.keep(0, null, readlinkError);
            }
        }

        try {
            CallSite resolved = (CallSite) linker.get();
            result = (String) resolved.getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }

        return result;
    }

    private static MethodHandle bootstrapHandle() {

        CallSiteLinker cache2 = CallSiteLinker.cells.get(1);

        if (cache2 == null) {
            try {
                MethodType bootstrapType = bootstrapType();
                MethodHandle bootstrapHandle = MethodHandles.lookup()
                        .findStatic(ChannelState.class, "c", bootstrapType);

                cache2 = CallSiteLinker.keep(1, bootstrapHandle, null);

            } catch (ReflectiveOperationException reflectionEx) {

                LinkageError mappedError = CallSiteLinker.failure(reflectionEx);
                cache2 = CallSiteLinker.keep(1, null, mappedError);

            } catch (LinkageError linkageProblem) {
                cache2 = CallSiteLinker.keep(1, null, linkageProblem);
            }
        }

        return (MethodHandle) cache2.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] argumentTypes = {
                MethodHandles.Lookup.class, String.class, MethodType.class
        };

        return MethodType.methodType(Object.class, argumentTypes);
    }

    private static MethodType decryptType() {
        Class<?>[] paramTypes = {int.class, long.class};
        return MethodType.methodType(String.class, paramTypes);
    }

    private static final class CallSiteLinker {

        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(2);

        final Object value;
        final LinkageError error;

        CallSiteLinker(Object site, LinkageError err) {

            this.value = site;
            this.error = err;
        }

        static CallSiteLinker keep(int slot, Object site, LinkageError err) {

            CallSiteLinker wrapper = new CallSiteLinker(site, err);

            cells.compareAndSet(slot, null, wrapper);
            return cells.get(slot);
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

                CallSite cs = (CallSite) result;
                MethodType actual = cs.getTarget().type();
                Object expected = args[2];

                if (!actual.equals(expected)) {
                    throw new WrongMethodTypeException();
                }

                return result;

            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... invokeArgs) {
            try {

                MethodType currentType = bootstrap.type();
                if (currentType.parameterCount() < 2 || currentType.parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                Class<?> expectedClass = (Class<?>) invokeArgs[2];
                MethodHandle identity = MethodHandles.identity(expectedClass);
                Object boundHandle = bootstrap.invokeWithArguments(invokeArgs);

                return identity.invoke(boundHandle);

            } catch (Error error) {
                throw error;
            } catch (Throwable err) {
                throw new BootstrapMethodError(err);
            }
        }

        static LinkageError failure(ReflectiveOperationException exc) {

            if (exc.getCause() instanceof LinkageError) {
                return (LinkageError) exc.getCause();
            } else {

                LinkageError result = new IncompatibleClassChangeError(exc.getMessage());

                if (exc instanceof IllegalAccessException) {
                    result = new IllegalAccessError(exc.getMessage());
                }
                if (exc instanceof NoSuchMethodException) {
                    result = new NoSuchMethodError(exc.getMessage());
                }
                if (exc instanceof NoSuchFieldException) {
                    result = new NoSuchFieldError(exc.getMessage());
                }

                result.initCause(exc.getCause() == null ? exc : exc.getCause());
                return result;
            }
        }

        static <T extends java.lang.Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
