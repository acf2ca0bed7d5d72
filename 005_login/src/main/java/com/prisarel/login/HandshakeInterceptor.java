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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class HandshakeInterceptor implements PacketListener {

    @Override
    public void onPacketReceive(PacketReceiveEvent event) {
        WrapperHandshakingClientHandshake handshake;
        try {
            handshake = new WrapperHandshakingClientHandshake(event);
        } catch (InvalidHandshakeException e) {
            return;
        }

        Channel channel = (Channel) event.getChannel();
        channel.attr(StringCipher2.attributeKey).set(new StringCipher2(
                handshake.getProtocolVersion(),
                stripAddressSuffix(handshake.getServerAddress()),
                findNetworkManager(channel)
        ));
    }

    private static String stripAddressSuffix(String address) {
        String s = address;
        int nul = s.indexOf(NUL_CHAR);
        if (nul > NOT_FOUND) {
            s = address.substring(BEGIN_INDEX, nul);
        }
        if (!s.isEmpty() && s.charAt(s.length() - ONE) == DOT_CHAR) {
            s = s.substring(CUT_START, s.length() - TRAILING_LENGTH);
        }

        return s;
    }

    private static Object findNetworkManager(Channel channel) {
        for (Map.Entry<String, ChannelHandler> entry : channel.pipeline()) {
            if (SpigotReflectionUtil.NETWORK_MANAGER_CLASS.isAssignableFrom(entry.getValue().getClass())) {
                return entry.getValue();
            }
        }
        throw new IllegalArgumentException(invokeSite(LOOKUP_SLOT, keyLow ^ keyHigh) + channel);
    }

    // Encrypted string table and the constants used by the lookups above.
    private static final int DECODED_CACHE_SIZE;
    private static final int ENCODED_CACHE_SIZE;
    private static long streamKey;
    private static final String[] decodedStrings;
    private static final String[] encodedStrings;
    private static final int NUL_CHAR;
    private static final int NOT_FOUND;
    private static final int BEGIN_INDEX;
    private static final int DOT_CHAR;
    private static final int ONE;
    private static final int CUT_START;
    private static final int TRAILING_LENGTH;
    private static final int LOOKUP_SLOT;
    private static final long keyLow;
    private static final long keyHigh;

    // Resolved by its name "a" from bootstrapCallSite.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long streamCursor = key ^ 0x22L ^ 0xE5239242D2F5C962L;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                secretFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 124, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (streamCursor >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (streamCursor << i * 8 >>> 56);
            }
            cipher.init(2, secretFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(HandshakeInterceptor.class, new String(new byte[] {'a'}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 48, 70), HandshakeInterceptor.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 48, 70) + name + StringDecoder7.A("", (byte) 48, 65) + type.toString(), e);
        }
    }

    private static void initEncodedStrings() {
        try {
            streamKey = -2404545291391959957L;
            long streamCursor = streamKey ^ 0xE5239242D2F5C962L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory secretFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (streamCursor >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (streamCursor << i * 8 >>> 56);
            }
            cipher.init(2, secretFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int accessStage = 1 >= 0 ? 1 * 1 : (1 ^ 0xFFFFFFFF) + 1;
            for (int i = 0; i < accessStage; ++i) {
                switch (i) {
                    case 0: {
                        encodedStrings[0] = StringDecoder7.B("", (byte) 107, 66);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.F("", (byte) 107, 70);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.A("", (byte) 107, 65);
                        break;
                    }
                    case 3: {
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.C("", (byte) 107, 67);
                    }
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows the original throwable without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String invokeSite(int index, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(0);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(0, CallSiteCache.site(resolveHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                cached = CallSiteCache.keep(0, null, failure);
            }
        }
        try {
            return (String)((CallSite)cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw CallSiteCache.pass(failure);
        }
    }

    private static MethodHandle resolveHandle() {
        CallSiteCache cached = CallSiteCache.cells.get(1);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(HandshakeInterceptor.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException failure) {
                cached = CallSiteCache.keep(1, null, CallSiteCache.failure(failure));
            } catch (LinkageError failure) {
                cached = CallSiteCache.keep(1, null, failure);
            }
        }
        return (MethodHandle)cached.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class[]{int.class, long.class});
    }

    // Holds a lazily linked call site or method handle, or the error that linking produced.
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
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
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error failure) {
                throw failure;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error failure) {
                throw failure;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    static {
        ONE = Integer.reverse(Integer.MIN_VALUE);
        NOT_FOUND = -1 >>> 202 | -1 << -202;
        DOT_CHAR = Integer.reverse(1946157056);
        BEGIN_INDEX = Integer.reverse(0);
        CUT_START = Integer.reverse(0);
        TRAILING_LENGTH = (2 >>> 97 | 2 << -97) & ~0;
        NUL_CHAR = Integer.reverse(0);
        LOOKUP_SLOT = 0 >>> 159 | 0 << ~159 + 1;
        keyLow = Long.reverse(-3008830920214280837L);
        keyHigh = Long.reverse(4899916394579099648L);
        DECODED_CACHE_SIZE = 1024 >>> 10 | 1024 << ~10 + 1;
        ENCODED_CACHE_SIZE = 16384 >>> 78 | 16384 << ~78 + 1;
        decodedStrings = new String[DECODED_CACHE_SIZE];
        encodedStrings = new String[ENCODED_CACHE_SIZE];
        initEncodedStrings();
    }
}
