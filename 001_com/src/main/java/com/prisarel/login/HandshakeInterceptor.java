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
        final WrapperHandshakingClientHandshake wrapper;
        try {
            wrapper = new WrapperHandshakingClientHandshake(event);
        } catch (InvalidHandshakeException ignored) {
            return;
        }

        Channel channel = (Channel) event.getChannel();
        channel.attr(LinkedValue.valueKey).set(new LinkedValue(
                wrapper.getProtocolVersion(),
                cleanServerAddress(wrapper.getServerAddress()),
                findNetworkManager(channel)));
    }

    private static long keySeed;
    private static int nullChar = Integer.reverse(0);
    private static int decryptedCount;
    private static int encryptedCount;
    private static int trailingDot;
    private static String[] decrypted;
    private static int errorIndex;
    private static int notFound = (-1 >>> 28 | -1 << -28) & ~0;
    private static long errorKey;
    private static String[] encrypted;
    private static long errorKeyMask;
    private static int trimStart;
    private static int lastCharOffset;
    private static int trimLength;
    private static int addressStart = Integer.reverse(0);

    static {
        lastCharOffset = (16777216 >>> 216 | 16777216 << ~216 + 1) & ~0;
        trailingDot = (2944 >>> 166 | 2944 << -166) & ~0;
        trimStart = Integer.reverse(0);
        trimLength = Integer.reverse(Integer.MIN_VALUE);
        errorIndex = 0 >>> 200 | 0 << -200;
        errorKey = Long.reverse(-2742742823668474914L);
        errorKeyMask = Long.reverse(6341068275337658368L);
        decryptedCount = (131072 >>> 241 | 131072 << ~241 + 1) & ~0;
        encryptedCount = Integer.reverse(Integer.MIN_VALUE);
        decrypted = new String[decryptedCount];
        encrypted = new String[encryptedCount];
        initEncryptedStrings();
    }

    private static void initEncryptedStrings() {
        try {
            keySeed = 8924092940944144283L;
            long key = keySeed ^ 0x3c13e1573eca9c54L;
            final Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyData = new byte[8];
            keyData[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyData[i] = (byte) (key << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyData)),
                    new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        encrypted[0] = StringDecoder7.D("",
                                (byte) 12, 68);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.A("",
                                (byte) 12, 65);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.B("",
                                (byte) 12, 66);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.B("",
                                (byte) 12, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Cuts the address at the first NUL character and drops a trailing dot.
    private static String cleanServerAddress(String address) {
        String cleanedAddress = address;
        int nullCharIndex = cleanedAddress.indexOf(nullChar);
        if (nullCharIndex > notFound) {
            cleanedAddress = address.substring(addressStart, nullCharIndex);
        }
        if (!cleanedAddress.isEmpty() && cleanedAddress.charAt(cleanedAddress.length() - lastCharOffset) == trailingDot) {
            cleanedAddress = cleanedAddress.substring(trimStart, cleanedAddress.length() - trimLength);
        }
        return cleanedAddress;

    }

    // Looked up by name from the call site bootstrap.
    private static String a(int id, long key)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keyValue = key ^ 0x1aL;
        keyValue ^= 0x3c13e1573eca9c54L;
        if (decrypted[id] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.E("",
                        (byte) 40, 69));
            }
            byte[] initKey = new byte[8];
            initKey[0] = (byte) (keyValue >>> 56);
            for (int i = 1; i < 8; i++) {
                initKey[i] = (byte) (keyValue << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(initKey)),
                    new IvParameterSpec(new byte[8]));
            decrypted[id] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[id])), StandardCharsets.UTF_8);
        }
        return decrypted[id];
    }

    private static Object bootstrap(MethodHandles.Lookup caller, String bootstrapMethodName, MethodType type) {
        MethodHandle bootstrapMethod;
        try {
            bootstrapMethod = caller.findStatic(HandshakeInterceptor.class,
                            new String(new byte[]{97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(StringDecoder7.D("",
                                    (byte) 114, 68),
                                    HandshakeInterceptor.class.getClassLoader()))
                    .asType(type);
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.B("",
                    (byte) 114, 66)
                    + bootstrapMethodName
                    + StringDecoder7.B("", (byte) 114, 66)
                    + type.toString(), exception);
        }
        return new MutableCallSite(bootstrapMethod);
    }

    private static Object findNetworkManager(Channel channel) {
        for (Map.Entry<String, ChannelHandler> stringChannelHandlerEntry : channel.pipeline()) {
            if (SpigotReflectionUtil.NETWORK_MANAGER_CLASS.isAssignableFrom(stringChannelHandlerEntry.getValue().getClass())) {
                return stringChannelHandlerEntry.getValue();
            }
        }
        throw new IllegalArgumentException(invokeDecrypt(errorIndex, errorKey ^ errorKeyMask) + channel);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    // Links the decrypt call site once and invokes it.
    private static String invokeDecrypt(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(HandshakeInterceptor.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    // Holds a linked value or the error raised while linking it, shared per cell.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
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
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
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

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
