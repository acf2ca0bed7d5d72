package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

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
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class EventSink {

    public static final int protocolOffset;

    public static final String label;

    private static long maskB;
    private static long encryptedStrings2;
    private static int expiry;
    private static long fileParamIndex;
    private static long secondFileParamIndex;
    private static int mapParamIndex;
    private static int accessibleFlag;
    private static long index;
    private static int methodNameKey;
    private static int limit;
    private static long methodAccessibleFlag;
    private static int classNameArgIndex;
    private static int classNameSize;
    private static long classNameKey;
    private static int descriptorMask;
    private static long descriptorSize;
    private static long descriptorKey;
    private static int formatArgCount;
    private static int keyMaskB;
    private static long oneIndex;
    private static int keySeedC;
    private static int keyMaskA;
    private static long separatorKeyLow;
    private static int constructorArgCount;
    private static int fileArgIndex;
    private static int decryptedCount;
    private static long encryptedCount;
    private static long noArgIndex;
    private static int stringTableSize;
    private static long encryptedTableSize;
    private static int prefixIndex;
    private static long prefixKeyHigh;
    private static long prefixKeyLow;
    private static int suffixIndex;
    private static int suffixMask;
    private static long seedLong;
    private static int tailIndex;
    private static int tailKeyHigh;
    private static int tailKeyLow;
    private static long handlerTableSize;
    private static long firstHandlerIndex;
    private static int secondHandlerIndex;

    private static long cipherKeyLong;
    private static String[] decryptedCache;
    private static String[] encryptedStrings;

    private static int enabledFlagIndex = 0 >>> 129 | 0 << -129;

    static {
        maskB = Long.reverse(-4513674775912005809L);
        encryptedStrings2 = Long.reverse(6773413839565225984L);
        expiry = Integer.reverse(Integer.MIN_VALUE);

        fileParamIndex = Long.reverse(-4513674775912005809L);
        secondFileParamIndex = Long.reverse(6773413839565225984L);
        mapParamIndex = Integer.reverse(1073741824);

        accessibleFlag = Integer.reverse(-1);
        index = Long.reverse(-6963632973201555633L);
        methodNameKey = Integer.reverse(-1073741824);

        limit = (-1 >>> 211 | -1 << ~211 + 1) & ~0;
        methodAccessibleFlag = Long.reverse(-6963632973201555633L);
        classNameArgIndex = Integer.reverse(536870912);

        classNameSize = Integer.reverse(-1);
        classNameKey = Long.reverse(-6963632973201555633L);
        descriptorMask = (160 >>> 5 | 160 << -5) & ~0;
        descriptorSize = Long.reverse(-4513674775912005809L);
        descriptorKey = Long.reverse(6773413839565225984L);
        formatArgCount = Integer.reverse(1610612736);
        keyMaskB = Integer.reverse(-1);
        oneIndex = Long.reverse(-6963632973201555633L);

        keySeedC = Integer.reverse(-536870912);
        keyMaskA = Integer.reverse(-1);
        separatorKeyLow = Long.reverse(-6963632973201555633L);
        constructorArgCount = Integer.reverse(Integer.MIN_VALUE);
        fileArgIndex = 0 >>> 136 | 0 << ~136 + 1;
        decryptedCount = Integer.reverse(268435456);
        encryptedCount = Long.reverse(-4513674775912005809L);
        noArgIndex = Long.reverse(6773413839565225984L);
        stringTableSize = Integer.reverse(-1879048192);
        encryptedTableSize = Long.reverse(-6963632973201555633L);
        prefixIndex = 1280 >>> 231 | 1280 << ~231 + 1;
        prefixKeyHigh = Long.reverse(-4513674775912005809L);
        prefixKeyLow = Long.reverse(6773413839565225984L);
        suffixIndex = 44 >>> 194 | 44 << -194;
        suffixMask = Integer.reverse(-1);
        seedLong = Long.reverse(-6963632973201555633L);
        tailIndex = (832 >>> 102 | 832 << -102) & ~0;
        tailKeyHigh = (436207616 >>> 89 | 436207616 << ~89 + 1) & ~0;
        tailKeyLow = Integer.reverse(805306368);
        handlerTableSize = Long.reverse(-4513674775912005809L);
        firstHandlerIndex = Long.reverse(6773413839565225984L);
        secondHandlerIndex = 0 >>> 25 | 0 << ~25 + 1;

        decryptedCache = new String[tailIndex];
        encryptedStrings = new String[tailKeyHigh];

        initStrings();
        label = decryptText0(tailKeyLow, handlerTableSize ^ firstHandlerIndex);
        protocolOffset = secondHandlerIndex;
    }

    private final RedisBroker client;

    private EventSink(AuthContext ctx, RedisBroker client) {
        this.client = client;
        client.subscribe(decryptText1(decryptedCount, encryptedCount ^ noArgIndex), new JsonMessageHandler(ctx));
    }

    public void sendMessage(int protocol, Consumer<JSONObject> payload) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(decryptText2(stringTableSize, encryptedTableSize), protocol);

        JSONObject content = new JSONObject();
        payload.accept(content);

        jsonObject.put(decryptText3(prefixIndex, prefixKeyHigh ^ prefixKeyLow), content);
        client.publish(decryptText4(suffixIndex & suffixMask, seedLong), jsonObject.toString());
    }

    public void close() {
        client.close();
    }

    public static @Nullable EventSink of(AuthContext ctx) {
        ConfigReader2 config = ctx.getConfig();
        if (!config.getBoolean(decryptText5(enabledFlagIndex, maskB ^ encryptedStrings2)) && !config.getBoolean(decryptText6(expiry, fileParamIndex ^ secondFileParamIndex)))
            return null;

        Object brokerObj = config.getNullable(decryptText7(mapParamIndex & accessibleFlag, index));
        if (brokerObj == null)
            return null;

        List<String> brokers;
        if (brokerObj instanceof String)
            brokers = Collections.singletonList(brokerObj.toString());
        else if (brokerObj instanceof List)
            brokers = ((List<?>) brokerObj).stream().map(Object::toString).collect(Collectors.toList());
        else throw new IllegalArgumentException(decryptText8(methodNameKey & limit, methodAccessibleFlag) + brokerObj);

        if (brokers.isEmpty()) throw new IllegalArgumentException(decryptText9(classNameArgIndex & classNameSize, classNameKey));

        String username = config.getString(decryptText10(descriptorMask, descriptorSize ^ descriptorKey));
        String password = config.getString(decryptText11(formatArgCount & keyMaskB, oneIndex));
        boolean cacheEnabled = config.getBoolean(decryptText12(keySeedC & keyMaskA, separatorKeyLow));

        if (username != null && username.isEmpty()) username = null;
        if (password != null && password.isEmpty()) password = null;

        RedisBroker client = brokers.size() > constructorArgCount
                ? RedisBroker.createCluster(ctx, brokers, username, password, cacheEnabled)
                : RedisBroker.createPooled(ctx, brokers.get(fileArgIndex), username, password, cacheEnabled);
        return new EventSink(ctx, client);
    }

    // Found by name ("a") from bootstrap(), so the name has to stay.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key ^= 0x7a ^ 0x8d91b25cf97a69b0L;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 43, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(
                    EventSink.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(
                            StringDecoder7.D(
                                    "",
                                    (byte) 88,
                                    68
                            ),
                            EventSink.class.getClassLoader()
                    )
            ).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(
                    (
                            StringDecoder7.C(
                                    "",
                                    (byte) 88,
                                    67
                            )
                                    + name
                    ) + StringDecoder7.C(
                            "",
                            (byte) 88,
                            67)
                            + type.toString(),
                    e
            );
        }
    }

    private static void initStrings() {
        try {
            cipherKeyLong = -937319965270459773L;
            long cipherKey = cipherKeyLong ^ 0x8d91b25cf97a69b0L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (cipherKey >>> 56);
            for (int j = 1; j < 8; j++) {
                keyBytes[j] = (byte) (cipherKey << (j * 8) >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0 -> {
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 77, 66);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 77, 68);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 77, 66);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 77, 66);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 77, 65);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 77, 70);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 77, 66);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 77, 69);
                        encryptedStrings[8] = StringDecoder7.D("", (byte) 77, 68);
                        encryptedStrings[9] = StringDecoder7.F("", (byte) 77, 70);
                        encryptedStrings[10] = StringDecoder7.B("", (byte) 77, 66);
                        encryptedStrings[11] = StringDecoder7.A("", (byte) 77, 65);
                        encryptedStrings[12] = StringDecoder7.A("", (byte) 77, 65);
                    }
                    case 1 -> {
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 77, 70);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 77, 69);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 77, 65);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 77, 70);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 77, 66);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 77, 70);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 77, 67);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 77, 65);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 77, 67);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 77, 68);
                        encryptedStrings[10] = StringDecoder7.C("", (byte) 77, 67);
                        encryptedStrings[11] = StringDecoder7.C("", (byte) 77, 67);
                        encryptedStrings[12] = StringDecoder7.C("", (byte) 77, 67);
                    }
                    case 2 -> encryptedStrings[0] = StringDecoder7.C("", (byte) 77, 67);
                    case 4 -> encryptedStrings[0] = StringDecoder7.D("", (byte) 77, 68);
                    default -> {
                    }
                }
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(14);

        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object createCallSite(MethodHandle bootstrap, Object... args) {
            try {
                Object callSite = bootstrap.invokeWithArguments(args);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) callSite).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error e5) {
                throw e5;
            } catch (Throwable e6) {
                throw new BootstrapMethodError(e6);
            }
        }

        static Object createConstant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e5) {
                throw e5;
            } catch (Throwable e6) {
                throw new BootstrapMethodError(e6);
            }
        }

        static LinkageError toLinkageError(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
            throw (T) t;
        }
    }

    private static String decryptText0(int index, long key) {
        CallSiteCache row = CallSiteCache.cells.get(0);
        if (row == null) {
            try {
                row = CallSiteCache.keep(0, CallSiteCache.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                row = CallSiteCache.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) row.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteCache.rethrow(e);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache row = CallSiteCache.cells.get(1);
        if (row == null) {
            try {
                row = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(EventSink.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                row = CallSiteCache.keep(1, null, CallSiteCache.toLinkageError(e));
            } catch (LinkageError e) {
                row = CallSiteCache.keep(1, null, e);
            }
        }
        return (MethodHandle) row.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] argTypes = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, argTypes);
    }

    private static MethodType decryptType() {
        Class<?>[] argTypes = {int.class, long.class};
        return MethodType.methodType(String.class, argTypes);
    }

    private static String decryptText1(int index, long key) {
        CallSiteCache row = CallSiteCache.cells.get(2);
        if (row == null) {
            try {
                row = CallSiteCache.keep(2, CallSiteCache.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                row = CallSiteCache.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) row.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteCache.rethrow(e);
        }
    }

    private static String decryptText2(int index, long key) {
        CallSiteCache row = CallSiteCache.cells.get(3);
        if (row == null) {
            try {
                row = CallSiteCache.keep(3, CallSiteCache.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                row = CallSiteCache.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) row.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteCache.rethrow(e);
        }
    }

    private static String decryptText3(int index, long key) {
        CallSiteCache row = CallSiteCache.cells.get(4);
        if (row == null) {
            try {
                row = CallSiteCache.keep(4, CallSiteCache.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                row = CallSiteCache.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) row.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteCache.rethrow(e);
        }
    }

    private static String decryptText4(int index, long key) {
        CallSiteCache row = CallSiteCache.cells.get(5);
        if (row == null) {
            try {
                row = CallSiteCache.keep(5, CallSiteCache.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                row = CallSiteCache.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) row.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteCache.rethrow(e);
        }
    }

    private static String decryptText5(int index, long key) {
        CallSiteCache row = CallSiteCache.cells.get(6);
        if (row == null) {
            try {
                row = CallSiteCache.keep(6, CallSiteCache.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                row = CallSiteCache.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) row.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteCache.rethrow(e);
        }
    }

    private static String decryptText6(int index, long key) {
        CallSiteCache row = CallSiteCache.cells.get(7);
        if (row == null) {
            try {
                row = CallSiteCache.keep(7, CallSiteCache.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                row = CallSiteCache.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) row.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteCache.rethrow(e);
        }
    }

    private static String decryptText7(int index, long key) {
        CallSiteCache row = CallSiteCache.cells.get(8);
        if (row == null) {
            try {
                row = CallSiteCache.keep(8, CallSiteCache.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                row = CallSiteCache.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) row.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteCache.rethrow(e);
        }
    }

    private static String decryptText8(int index, long key) {
        CallSiteCache row = CallSiteCache.cells.get(9);
        if (row == null) {
            try {
                row = CallSiteCache.keep(9, CallSiteCache.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                row = CallSiteCache.keep(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) row.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteCache.rethrow(e);
        }
    }

    private static String decryptText9(int index, long key) {
        CallSiteCache row = CallSiteCache.cells.get(10);
        if (row == null) {
            try {
                row = CallSiteCache.keep(10, CallSiteCache.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                row = CallSiteCache.keep(10, null, e);
            }
        }
        try {
            return (String) ((CallSite) row.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteCache.rethrow(e);
        }
    }

    private static String decryptText10(int index, long key) {
        CallSiteCache row = CallSiteCache.cells.get(11);
        if (row == null) {
            try {
                row = CallSiteCache.keep(11, CallSiteCache.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                row = CallSiteCache.keep(11, null, e);
            }
        }
        try {
            return (String) ((CallSite) row.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteCache.rethrow(e);
        }
    }

    private static String decryptText11(int index, long key) {
        CallSiteCache row = CallSiteCache.cells.get(12);
        if (row == null) {
            try {
                row = CallSiteCache.keep(12, CallSiteCache.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                row = CallSiteCache.keep(12, null, e);
            }
        }
        try {
            return (String) ((CallSite) row.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteCache.rethrow(e);
        }
    }

    private static String decryptText12(int index, long key) {
        CallSiteCache row = CallSiteCache.cells.get(13);
        if (row == null) {
            try {
                row = CallSiteCache.keep(13, CallSiteCache.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                row = CallSiteCache.keep(13, null, e);
            }
        }
        try {
            return (String) ((CallSite) row.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteCache.rethrow(e);
        }
    }

}
