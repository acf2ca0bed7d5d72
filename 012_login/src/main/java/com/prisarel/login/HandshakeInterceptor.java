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

public class HandshakeInterceptor implements PacketReceiveListener {

    private static int TRAILING_LENGTH;
    private static long keySeed;
    private static long messageKey;
    private static int decodedCount;
    private static String[] decoded;
    private static int encodedCount;
    private static int START_INDEX;
    private static int messageIndex;
    private static int ZERO_INDEX;
    private static int NOT_FOUND = Integer.reverse(-1);
    private static int ONE;
    private static int indexMask;
    private static int DOT;
    private static String[] encoded;

    // the values are computed through bit rotations and reversals
    static {
        START_INDEX = 0 >>> 219 | 0 << ~219 + 1;
        ONE = Integer.reverse(Integer.MIN_VALUE);
        DOT = Integer.reverse(1946157056);
        ZERO_INDEX = (0 >>> 69 | 0 << -69) & ~0;
        TRAILING_LENGTH = 268435456 >>> 28 | 268435456 << -28;
        messageIndex = Integer.reverse(0);
        indexMask = -1 >>> 220 | -1 << ~220 + 1;
        messageKey = Long.reverse(-8735500931391433492L);
        decodedCount = (64 >>> 6 | 64 << -6) & ~0;
        encodedCount = (1048576 >>> 180 | 1048576 << -180) & ~0;
        decoded = new String[decodedCount];
        encoded = new String[encodedCount];
        loadEncodedStrings();
    }

    @Override
    public void onPacketReceive(PacketReceiveEvent e) {
        WrapperHandshakingClientHandshake handshakingPacket;
        try {
            handshakingPacket = new WrapperHandshakingClientHandshake(e);
        } catch (InvalidHandshakeException ex) {
            return;
        }

        Object channel = e.getChannel();
        ((Channel) channel).attr(EncryptedValue.attributeKey)
                .set(
                        new EncryptedValue(
                                handshakingPacket.getProtocolVersion(),
                                stripHostSuffix(handshakingPacket.getServerAddress()),
                                findNetworkManager(channel)));
    }

    // bootstrap of the call site used by linkDecrypt; binds to a(int, long)
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(HandshakeInterceptor.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("",
                    (byte) 96, 69), HandshakeInterceptor.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("",
                    (byte) 96, 69) + name + StringDecoder7.F("", (byte) 96, 70)
                    + type.toString(), e);
        }
    }

    private static String stripHostSuffix(String host) {
        String serverAddress = host;
        int pos = serverAddress.indexOf('\u0000');
        if (pos > NOT_FOUND) {
            serverAddress = serverAddress.substring(START_INDEX, pos);
        }

        if (!serverAddress.isEmpty() && serverAddress.charAt(serverAddress.length() - ONE) == DOT) {
            serverAddress =
                    serverAddress.substring(ZERO_INDEX, serverAddress.length() - TRAILING_LENGTH);
        }

        return serverAddress;
    }

    private static void loadEncodedStrings() {
        try {
            keySeed = 3975423386835919670L;
            long desKey = keySeed ^ 0x7004c8b2a412e930L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            // DES key bytes, most significant byte first
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (desKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (desKey << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int slot = 0; slot < count; slot++) {
                switch (slot) {
                    case 0:
                        encoded[0] = StringDecoder7.C("",
                                (byte) 119, 67);
                        break;
                    case 1:
                        encoded[0] = StringDecoder7.B("",
                                (byte) 119, 66);
                        break;
                    case 2:
                        encoded[0] = StringDecoder7.E("",
                                (byte) 119, 69);
                        break;
                    case 4:
                        encoded[0] = StringDecoder7.C("",
                                (byte) 119, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static Object findNetworkManager(Object object) {
        for (Map.Entry<String, ChannelHandler> entry : ((Channel) object).pipeline()) {
            if (SpigotReflectionUtil.NETWORK_MANAGER_CLASS.isAssignableFrom(entry.getValue().getClass())) return entry.getValue();
        }

        throw new IllegalArgumentException(linkDecrypt(messageIndex & indexMask, messageKey) + object);
    }

    // decrypts and caches the encoded string at the given index
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long desKey = key ^ 0x57L ^ 0x7004c8b2a412e930L;
        if (decoded[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("",
                        (byte) 94, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (desKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (desKey << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            decoded[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encoded[index])),
                    StandardCharsets.UTF_8);
        }
        return decoded[index];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String linkDecrypt(int n, long l) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(0);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.store(0, CallSiteLinkage.bootstrapSite(HandshakeInterceptor.biFunction(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.store(0, null, linkageError);
            }
        }

        try {
            return (String) (((CallSite) callSiteLinkage.resolve()).getTarget()).invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.rethrowLinked(throwable);
        }
    }

    private static MethodHandle biFunction() {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(1);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.store(1, MethodHandles.lookup().findStatic(HandshakeInterceptor.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                callSiteLinkage = CallSiteLinkage.store(1, null, CallSiteLinkage.toLinkageError(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.store(1, null, linkageError);
            }
        }

        return (MethodHandle) callSiteLinkage.resolve();
    }

    private static MethodType bootstrapType() {
        Class<?>[] clsArray = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, clsArray);
    }

    private static MethodType decryptType() {
        Class<?>[] clsArray = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, clsArray);
    }

    private static final class CallSiteLinkage {

        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static CallSiteLinkage store(int n, Object object, LinkageError linkageError) {
            cells.compareAndSet(n, null, new CallSiteLinkage(object, linkageError));
            return cells.get(n);
        }

        Object resolve() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object bootstrapSite(MethodHandle methodHandle, Object ... objectArray) {
            try {
                Object object = methodHandle.invokeWithArguments(objectArray);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) object).getTarget().type().equals(objectArray[2])) {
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

        static Object bootstrapConstant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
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
                return (LinkageError) reflectiveOperationException.getCause();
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

        static <T extends Throwable> RuntimeException rethrowLinked(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
