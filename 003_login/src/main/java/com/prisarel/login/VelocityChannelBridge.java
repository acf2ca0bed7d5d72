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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class VelocityChannelBridge extends AbstractLinkedHandler<VelocityLoginBootstrap> {
    private static int maskAll;
    private static String[] encryptedStrings;
    private static long desKeyConstant;
    private static int encryptedStringCount;
    private static int maskB = 0 >>> 239 | 0 << ~239 + 1;
    private static int decryptedCacheSize;
    private static String[] decryptedCache;
    private static long callbackTypeKey;
    private static int separatorIndex;
    private static long separatorKey;
    private static long separatorKeyMask;
    private static int namespacedPartCount;
    private static int namespaceIndex;
    private static int nameIndex;
    private static int channelTypeIndex;
    private static long channelTypeKey;
    private static int channelClassIndex;
    private static int channelClassMask;
    private static long channelClassKey;
    private static int registerArraySize;
    private static int registerArrayIndex;
    private static int emptyCallbackArraySize;
    private static int unregisterSeparatorIndex;
    private static long unregisterSeparatorKey;
    private static long unregisterSeparatorKeyMask;
    private static int unregisterPartCount;
    private static int unregisterNamespaceIndex;
    private static int unregisterNameIndex;
    private static int unregisterChannelTypeIndex;
    private static int unregisterChannelTypeMask;
    private static long unregisterChannelTypeKey;
    private static int unregisterChannelClassIndex;
    private static long unregisterChannelClassKey;
    private static int unregisterArraySize;
    private static int unregisterArrayIndex;

    static {
        maskAll = Integer.reverse(-1);
        callbackTypeKey = Long.reverse(6969841630239495940L);
        separatorIndex = Integer.reverse(Integer.MIN_VALUE);
        separatorKey = Long.reverse(-8594598681952938236L);
        separatorKeyMask = Long.reverse(-1729382256910270464L);
        namespacedPartCount = 16 >>> 195 | 16 << -195;
        namespaceIndex = Integer.reverse(0);
        nameIndex = (2 >>> 1 | 2 << ~1 + 1) & ~0;
        channelTypeIndex = Integer.reverse(1073741824);
        channelTypeKey = Long.reverse(6969841630239495940L);
        channelClassIndex = (48 >>> 228 | 48 << -228) & ~0;
        channelClassMask = Integer.reverse(-1);
        channelClassKey = Long.reverse(6969841630239495940L);
        registerArraySize = Integer.reverse(Integer.MIN_VALUE);
        registerArrayIndex = 0 >>> 15 | 0 << ~15 + 1;
        emptyCallbackArraySize = Integer.reverse(0);
        unregisterSeparatorIndex = (128 >>> 133 | 128 << ~133 + 1) & ~0;
        unregisterSeparatorKey = Long.reverse(-8594598681952938236L);
        unregisterSeparatorKeyMask = Long.reverse(-1729382256910270464L);
        unregisterPartCount = Integer.reverse(1073741824);
        unregisterNamespaceIndex = Integer.reverse(0);
        unregisterNameIndex = Integer.reverse(Integer.MIN_VALUE);
        unregisterChannelTypeIndex = 5120 >>> 138 | 5120 << -138;
        unregisterChannelTypeMask = Integer.reverse(-1);
        unregisterChannelTypeKey = Long.reverse(6969841630239495940L);
        unregisterChannelClassIndex = Integer.reverse(1610612736);
        unregisterChannelClassKey = Long.reverse(6969841630239495940L);
        unregisterArraySize = Integer.reverse(Integer.MIN_VALUE);
        unregisterArrayIndex = 0 >>> 207 | 0 << ~207 + 1;
        decryptedCacheSize = (29360128 >>> 54 | 29360128 << -54) & ~0;
        encryptedStringCount = Integer.reverse(-536870912);
        decryptedCache = new String[decryptedCacheSize];
        encryptedStrings = new String[encryptedStringCount];
        initEncodedStrings();
    }

    @Override public void register(Object channel) {
        register(channel, null);
    }

    @Override
    public void register(Object o, Object callback) {
        if (callback != null && !(callback instanceof VelocityListenerRegistrar)) {
            throw new IllegalArgumentException(linkedString0(maskB & maskAll, callbackTypeKey) + callback.getClass().getCanonicalName());
        }

        ChannelIdentifier id;
        if (o instanceof String) {
            String s = (String) o;
            String[] parts = s.split(linkedString1(separatorIndex, separatorKey ^ separatorKeyMask));
            if (parts.length == namespacedPartCount) {
                id = MinecraftChannelIdentifier.create(parts[namespaceIndex], parts[nameIndex]);
            } else {
                id = new LegacyChannelIdentifier(s);
            }
        } else if (o instanceof ChannelIdentifier) {
            id = (ChannelIdentifier) o;
        } else {
            throw new IllegalArgumentException(linkedString2(channelTypeIndex, channelTypeKey) + o + linkedString3(channelClassIndex & channelClassMask, channelClassKey) + o.getClass().getCanonicalName());
        }

        ChannelRegistrar registrar = host.getProxyServer().getChannelRegistrar();
        ChannelIdentifier[] ids = new ChannelIdentifier[registerArraySize];
        ids[registerArrayIndex] = id;
        registrar.register(ids);

        if (callback != null) {
            host.registerListeners((ObjectListener) callback, new ObjectListener[emptyCallbackArraySize]);
        }
    }

    // Decrypts the string at the given index once and caches it; looked up by name from createCallSite.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long transformedKey = key ^ 0x17L ^ 0xb8f3ae256fb5d593L;

        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 17, 66));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (transformedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (transformedKey << i * 8 >>> 56);
            }

            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = factory.generateSecret(keySpec);
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);

            cipher.init(2, secretKey, iv);

            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedCache[index];
    }

    private static void initEncodedStrings() {
        try {
            desKeyConstant = 2371678428569771281L;
            long desKey = desKeyConstant ^ 0xb8f3ae256fb5d593L;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (desKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (desKey << i * 8 >>> 56);
            }

            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = factory.generateSecret(keySpec);
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);

            cipher.init(2, secretKey, ivSpec);

            int methodIndex = 1;

            for (int i = 0; i < methodIndex; i++) {
                switch (i) {

                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 50, 70);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 50, 70);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 50, 65);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 50, 69);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 50, 70);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 50, 70);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 50, 68);
                        break;

                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 50, 70);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 50, 65);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 50, 66);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 50, 65);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 50, 69);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 50, 65);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 50, 67);
                        break;

                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 50, 70);
                        break;

                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 50, 66);
                        break;
                }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public void unregister(Object o) {
        ChannelIdentifier id;
        if (o instanceof String) {
            String s = (String) o;
            String[] parts = s.split(linkedString4(unregisterSeparatorIndex, unregisterSeparatorKey ^ unregisterSeparatorKeyMask));
            if (parts.length == unregisterPartCount) {
                id = MinecraftChannelIdentifier.create(parts[unregisterNamespaceIndex], parts[unregisterNameIndex]);
            } else {
                id = new LegacyChannelIdentifier(s);
            }
        } else if (o instanceof ChannelIdentifier) {
            id = (ChannelIdentifier) o;
        } else {
            throw new IllegalArgumentException(linkedString5(unregisterChannelTypeIndex & unregisterChannelTypeMask, unregisterChannelTypeKey) + o + linkedString6(unregisterChannelClassIndex, unregisterChannelClassKey) + o.getClass().getCanonicalName());
        }

        ChannelRegistrar registrar = host.getProxyServer().getChannelRegistrar();
        ChannelIdentifier[] ids = new ChannelIdentifier[unregisterArraySize];
        ids[unregisterArrayIndex] = id;
        registrar.unregister(ids);
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    // Bootstrap that binds a call site to the string decryptor.
    private static Object createCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MethodHandle target = lookup.findStatic(
                    VelocityChannelBridge.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(
                            StringDecoder7.F("", (byte) 87, 70),
                            VelocityChannelBridge.class.getClassLoader()
                    )
            );
            return new MutableCallSite(target.asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(
                    StringDecoder7.F("", (byte) 87, 70) + name
                            + StringDecoder7.D("", (byte) 87, 68)
                            + type.toString(),
                    ex
            );
        }
    }

    private static final class CallSiteLinkage {

        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(8);

        final Object value;

        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));

            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }

            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);

                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }

                if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }

                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2) {
                    throw new BootstrapMethodError();
                }

                if (bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }

            LinkageError linkageError = new IncompatibleClassChangeError(
                    thrown.getMessage());

            if (thrown instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(
                        thrown.getMessage());
            }

            if (thrown instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(
                        thrown.getMessage());
            }

            if (thrown instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(
                        thrown.getMessage());
            }

            linkageError.initCause(
                    thrown.getCause() == null ? thrown
                            :
                            thrown.getCause());

            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkageRecord = CallSiteLinkage.cells.get(1);
        if (linkageRecord == null) {
            try {
                MethodHandle factoryHandle = MethodHandles.lookup()
                        .findStatic(VelocityChannelBridge.class, "", bootstrapType());
                linkageRecord = CallSiteLinkage.keep(1, factoryHandle, null);
            } catch (ReflectiveOperationException e) {
                LinkageError error = CallSiteLinkage.failure(e);
                linkageRecord = CallSiteLinkage.keep(1, null, error);
            } catch (LinkageError e) {
                linkageRecord = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) linkageRecord.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] ptypes = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, ptypes);
    }

    private static MethodType decodeType() {
        Class<?>[] ptypes = {int.class, long.class};
        return MethodType.methodType(String.class, ptypes);
    }

    private static String linkedString0(int index, long key) {
        CallSiteLinkage linkageRecord = CallSiteLinkage.cells.get(0);
        if (linkageRecord == null) {
            try {
                CallSite callSite = (CallSite) CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decodeType());
                linkageRecord = CallSiteLinkage.keep(0, callSite, null);
            } catch (LinkageError e) {
                linkageRecord = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            Object untypedSite = linkageRecord.get();
            return
                    (String)
                            ((CallSite) untypedSite).getTarget()
                                    .invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkedString1(int index, long key) {
        CallSiteLinkage linkageRecord = CallSiteLinkage.cells.get(2);
        if (linkageRecord == null) {
            try {
                CallSite callSite = (CallSite) CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType());
                linkageRecord = CallSiteLinkage.keep(2, callSite, null);
            } catch (LinkageError e) {
                linkageRecord = CallSiteLinkage.keep(2, null, e);
            }
        }
        try {
            Object untypedSite = linkageRecord.get();
            return (String) ((CallSite) untypedSite).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkedString2(int index, long key) {
        CallSiteLinkage linkageRecord = CallSiteLinkage.cells.get(3);
        if (linkageRecord == null) {
            try {
                CallSite callSite = (CallSite) CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType());
                linkageRecord = CallSiteLinkage.keep(3, callSite, null);
            } catch (LinkageError e) {
                linkageRecord = CallSiteLinkage.keep(3, null, e);
            }
        }
        try {
            Object untypedSite = linkageRecord.get();
            return (String) ((CallSite) untypedSite).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkedString3(int index, long key) {
        CallSiteLinkage linkageRecord = CallSiteLinkage.cells.get(4);
        if (linkageRecord == null) {
            try {
                CallSite callSite = (CallSite) CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType());
                linkageRecord = CallSiteLinkage.keep(4, callSite, null);
            } catch (LinkageError e) {
                linkageRecord = CallSiteLinkage.keep(4, null, e);
            }
        }
        try {
            Object untypedSite = linkageRecord.get();
            return (String) ((CallSite) untypedSite).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkedString4(int index, long key) {
        CallSiteLinkage linkageRecord = CallSiteLinkage.cells.get(5);
        if (linkageRecord == null) {
            try {
                CallSite callSite = (CallSite) CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType());
                linkageRecord = CallSiteLinkage.keep(5, callSite, null);
            } catch (LinkageError e) {
                linkageRecord = CallSiteLinkage.keep(5, null, e);
            }
        }
        try {
            Object untypedSite = linkageRecord.get();
            return (String) ((CallSite) untypedSite).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkedString5(int index, long key) {
        CallSiteLinkage linkageRecord = CallSiteLinkage.cells.get(6);
        if (linkageRecord == null) {
            try {
                CallSite callSite = (CallSite) CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType());
                linkageRecord = CallSiteLinkage.keep(6, callSite, null);
            } catch (LinkageError e) {
                linkageRecord = CallSiteLinkage.keep(6, null, e);
            }
        }
        try {
            Object untypedSite = linkageRecord.get();
            return (String) ((CallSite) untypedSite).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkedString6(int index, long key) {
        CallSiteLinkage linkageRecord = CallSiteLinkage.cells.get(7);
        if (linkageRecord == null) {
            try {
                CallSite callSite = (CallSite) CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType());
                linkageRecord = CallSiteLinkage.keep(7, callSite, null);
            } catch (LinkageError e) {
                linkageRecord = CallSiteLinkage.keep(7, null, e);
            }
        }
        try {
            Object untypedSite = linkageRecord.get();
            return (String) ((CallSite) untypedSite).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    public VelocityChannelBridge(VelocityLoginBootstrap host) {
        super(host);
    }
}
