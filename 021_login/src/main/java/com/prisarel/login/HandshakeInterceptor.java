package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.event.PacketReceiveEvent;
import com.prisarel.login.lib.packetevents.api.exception.InvalidHandshakeException;
import com.prisarel.login.lib.packetevents.api.wrapper.handshaking.client.WrapperHandshakingClientHandshake;
import com.prisarel.login.lib.packetevents.impl.util.SpigotReflectionUtil;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandler;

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
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class HandshakeInterceptor implements PacketListener {

    private static int colonChar = Integer.reverse(0);
    private static int lastIndex = Integer.reverse(-1);
    private static int startIndex = 0 >>> 121 | 0 << ~121 + 1;
    private static int lastCharOffset = (1 << 0x1e >>> 94 | 1 << 0x1e << -94) & ~0;
    private static int trailingSlashChar = 0xb8 >>> 226 | 0xb8 << ~226 + 1;
    private static int leadingTrim = 0 >>> 70 | 0 << ~70 + 1;
    private static int trailingTrim = Integer.reverse(Integer.MIN_VALUE);
    private static int cacheSize;
    private static int siteIndex;
    private static long keyLong;
    private static String[] decodedStrings;
    private static String[] encodedStrings;
    private static int encodedCount;
    private static long keyBits;

    static {
        siteIndex = 0;
        keyLong = Long.reverse(-506531912421173121L);
        cacheSize = Integer.reverse(Integer.MIN_VALUE);
        encodedCount = Integer.reverse(Integer.MIN_VALUE);
        decodedStrings = new String[cacheSize];
        encodedStrings = new String[encodedCount];
        HandshakeInterceptor.initStrings();
    }

    @Override
    public void onPacketReceive(PacketReceiveEvent event) {
        WrapperHandshakingClientHandshake handshake;
        try {
            handshake = new WrapperHandshakingClientHandshake(event);
        } catch (InvalidHandshakeException ignored) {
            return;
        }

        Channel channel = (Channel) event.getChannel();
        int protocol = handshake.getProtocolVersion();
        String host = HandshakeInterceptor.normalizeHost(handshake.getServerAddress());
        channel.attr(CipherAttribute.attributeKey).set(new CipherAttribute(protocol, host, HandshakeInterceptor.findNetworkManager(channel)));
    }

    private static Object findNetworkManager(Channel channel) {
        for (Map.Entry<String, ChannelHandler> entry : channel.pipeline()) {
            if (!SpigotReflectionUtil.NETWORK_MANAGER_CLASS.isAssignableFrom(entry.getValue().getClass())) continue;
            return entry.getValue();
        }
        throw new IllegalArgumentException(HandshakeInterceptor.siteDecrypt(siteIndex, keyLong) + channel);
    }

    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            String desc = StringDecoder7.B("", (byte) 94, 66);
            MethodHandle mh = lookup.findStatic(HandshakeInterceptor.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(desc, HandshakeInterceptor.class.getClassLoader()));
            return new MutableCallSite(mh.asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 94, 67) + name + StringDecoder7.C("", (byte) 94, 67) + type.toString(), e);
        }
    }

    // Resolved by name through the bootstrap method, so the name must stay.
    private static String a(int cacheIndex, long primeKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long xorKey = primeKey ^ 0x66L ^ 0x59A61A181CF18C22L;
        if (decodedStrings[cacheIndex] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 71, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (xorKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (xorKey << i * 8 >>> 56);
            }
            SecretKey secretKey = factory.generateSecret(new DESKeySpec(keyBytes));
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(2, secretKey, iv);
            byte[] decoded = Base64.getDecoder().decode(encodedStrings[cacheIndex]);
            decodedStrings[cacheIndex] = new String(cipher.doFinal(decoded), StandardCharsets.UTF_8);
        }
        return decodedStrings[cacheIndex];
    }

    private static void initStrings() {
        try {
            HandshakeInterceptor.keyBits = -137011024003457159L;
            long xorKey = keyBits ^ 0x59A61A181CF18C22L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (xorKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (xorKey << i * 8 >>> 56);
            }
            SecretKey secretKey = factory.generateSecret(new DESKeySpec(keyBytes));
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(2, secretKey, iv);
            int count = 1;
            for (int pos = 0; pos < count; pos++) {
                switch (pos) {
                    case 0:
                        HandshakeInterceptor.encodedStrings[0] = StringDecoder7.A("", (byte) 66, 65);
                        break;
                    case 1:
                        HandshakeInterceptor.encodedStrings[0] = StringDecoder7.D("", (byte) 66, 68);
                        break;
                    case 2:
                        HandshakeInterceptor.encodedStrings[0] = StringDecoder7.A("", (byte) 66, 65);
                        break;
                    case 4:
                        HandshakeInterceptor.encodedStrings[0] = StringDecoder7.A("", (byte) 66, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable primeKey) {
            throw HandshakeInterceptor.rethrowUnchecked(primeKey);
        }
    }

    private static String normalizeHost(String serverAddress) {
        String host = serverAddress;
        int colon = host.indexOf(HandshakeInterceptor.colonChar);
        if (colon > lastIndex) {
            host = serverAddress.substring(startIndex, colon);
        }
        if (!host.isEmpty() && host.charAt(host.length() - lastCharOffset) == trailingSlashChar) {
            host = host.substring(leadingTrim, host.length() - trailingTrim);
        }
        return host;
    }

    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
        throw (T) t;
    }

    private static String siteDecrypt(int protocol, long host) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                MethodHandles.Lookup l = MethodHandles.lookup();
                Object result = CallSiteLinkage.site(bootstrapHandle(), l, "", decryptType());
                linkage = CallSiteLinkage.keep(0, result, null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            MethodHandle target = ((CallSite) linkage.get()).getTarget();
            return (String) target.invokeExact(protocol, host);
        } catch (Throwable t) {
            throw CallSiteLinkage.passThrough(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                MethodHandles.Lookup l = MethodHandles.lookup();
                MethodHandle mh = l.findStatic(HandshakeInterceptor.class, "", bootstrapType());
                linkage = CallSiteLinkage.keep(1, mh, null);
            } catch (ReflectiveOperationException error) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] params = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, params);
    }

    private static MethodType decryptType() {
        Class<?>[] params = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, params);
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray(2);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            CallSiteLinkage linkage = new CallSiteLinkage(value, error);
            cells.compareAndSet(index, null, linkage);
            return cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle function, Object... arguments) {
            try {
                Object result = function.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        static Object constant(MethodHandle function, Object... arguments) {
            try {
                if (function.type().parameterCount() < 2) {
                    throw new BootstrapMethodError();
                }
                if (function.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class) arguments[2]).invoke(function.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError mapped = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                mapped = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                mapped = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                mapped = new NoSuchFieldError(error.getMessage());
            }
            mapped.initCause(error.getCause() == null ? error : error.getCause());
            return mapped;
        }

        static <T extends Throwable> RuntimeException passThrough(Throwable error) throws T {
            throw (T) error;
        }
    }
}
