package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.PacketEvents;
import com.prisarel.login.lib.packetevents.api.event.PacketReceiveEvent;
import com.prisarel.login.lib.packetevents.api.netty.channel.ChannelHelper;
import com.prisarel.login.lib.packetevents.api.protocol.player.User;
import com.prisarel.login.lib.packetevents.api.wrapper.PacketWrapper;
import com.prisarel.login.lib.packetevents.api.wrapper.configuration.client.WrapperConfigClientSelectKnownPacks;

import io.netty.buffer.ByteBuf;
import io.netty.channel.Channel;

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

public class ConnectionPacketListener implements PacketListener2 {

    private static long cipherKeyHigh;
    private static int encryptedStringCount;
    private static int sendFlagTwo;
    private static long cipherKeyLow;
    private static int sendFlagOne;
    private static String[] decryptedStrings;
    private static int cancelEvent = 0x1000 >>> 44 | 0x1000 << -44;
    private static int errorCode;
    private static long cipherSeed;
    final PluginContext3 context;
    private static int decryptedCacheSize;
    private static String[] encryptedStrings;

    static {
        sendFlagOne = Integer.reverse(0);
        sendFlagTwo = 4 >>> 130 | 4 << -130;
        errorCode = Integer.reverse(0);
        cipherKeyLow = Long.reverse(-2160769270689288056L);
        cipherKeyHigh = Long.reverse(7349874591868649472L);
        decryptedCacheSize = 64 >>> 102 | 64 << -102;
        encryptedStringCount = 1048576 >>> 180 | 1048576 << -180;
        decryptedStrings = new String[decryptedCacheSize];
        encryptedStrings = new String[encryptedStringCount];
        initStrings();
    }

    private static void initStrings() {
        try {
            cipherSeed = 1228426444815122503L;
            long decodeKey = cipherSeed ^ 0x1c398a72c0a77f80L;
            Cipher decoder = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (decodeKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (decodeKey << i * 8 >>> 56);
            }
            SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
            decoder.init(2, secretKey, new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int i = 0; i < count; ++i) {
                switch (i) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 32, 69);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 32, 66);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 32, 67);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 32, 68);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public ConnectionPacketListener(PluginContext3 context) {
        this.context = context;
    }

    private void sendPacket(User user, PacketWrapper<?> packet) {
        if (context.plugin.getConfigHolder().getConfig().isEnabled()) {
            Object object = user.getChannel();
            Channel channel = (Channel) object;
            packet.prepareForSend(channel, sendFlagOne != 0, sendFlagTwo != 0);
            ByteBuf byteBuf = (ByteBuf) packet.buffer;
            if (byteBuf == null) {
                throw new IllegalStateException(decryptStringSite(errorCode, cipherKeyLow ^ cipherKeyHigh));
            }
            if (ChannelHelper.isOpen(channel)) {
                ChannelHelper.fireChannelReadInContext(channel, PacketEvents.DECODER_NAME, byteBuf);
            } else {
                byteBuf.release();
            }
        } else {
            user.receivePacketSilently(packet);
        }
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            MutableCallSite mutableCallSite = new MutableCallSite(lookup.findStatic(ConnectionPacketListener.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 110, 69), ConnectionPacketListener.class.getClassLoader())).asType(methodType));
            return mutableCallSite;
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 110, 69) + string + StringDecoder7.B("", (byte) 110, 66) + methodType.toString(), exception);
        }
    }

    @Override
    public void onPacketReceive(PacketReceiveEvent packetReceiveEvent) {
        Channel channel = (Channel) packetReceiveEvent.getChannel();
        if (!channel.hasAttr(ChannelState.DECODER_KEY)) {
            return;
        }
        ChannelState channelState = (ChannelState) channel.attr(ChannelState.DECODER_KEY).get();
        if (channelState != null && channelState.mode == 0) {
            WrapperConfigClientSelectKnownPacks packs = new WrapperConfigClientSelectKnownPacks(packetReceiveEvent);
            User user = packetReceiveEvent.getUser();
            ConfigPacketAction configPacketAction = state -> this.sendPacket(user, packs);
            if (this.context.checkAndShowDialog(user, configPacketAction)) {
                if (this.context.plugin.isActive()) {
                    Object player = packetReceiveEvent.getPlayer();
                    if (player != null) {
                        Player2 player2 = this.context.plugin.getPlayerManager().getPlayer(player);
                        PlayerData playerData = this.context.plugin.getDataManager().getData(player2);
                        LoginSessionStore sessionStore = (LoginSessionStore) this.context.plugin.getSessionStore();
                        String session = sessionStore.getSession(player2);
                        if (session != null) {
                            sessionStore.getService().putSession(player2, playerData, session);
                        }
                    }
                    packetReceiveEvent.setCancelled(cancelEvent != 0);
                }
            } else {
                channel.attr(ChannelState.DECODER_KEY).set(null);
            }
        }
    }

    // Looked up by name ("a") from the bootstrap method; the name must stay.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x66L ^ 0x1c398a72c0a77f80L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 25, 66));
            }
            byte[] bytes = new byte[8];
            bytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                bytes[i] = (byte) (key << i * 8 >>> 56);
            }
            SecretKey secretKey = secretKeyFactory.generateSecret(new DESKeySpec(bytes));
            cipher.init(2, secretKey, new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String decryptStringSite(int n, long l) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(0);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptStringType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(0, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(1);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(ConnectionPacketListener.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                callSiteLinkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) callSiteLinkage.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] clazzArray = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, clazzArray);
    }

    private static MethodType decryptStringType() {
        Class<?>[] clazzArray = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, clazzArray);
    }

    // Lazily linked call sites and handles, cached once per cell.
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static CallSiteLinkage keep(int n, Object object, LinkageError linkageError) {
            cells.compareAndSet(n, null, new CallSiteLinkage(object, linkageError));
            return cells.get(n);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle methodHandle, Object ... objectArray) {
            try {
                Object result = methodHandle.invokeWithArguments(objectArray);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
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

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
