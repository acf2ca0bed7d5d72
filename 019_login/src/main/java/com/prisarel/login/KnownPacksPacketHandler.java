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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class KnownPacksPacketHandler implements PacketListener {

    final LoginCore2 loginCore;

    @Override
    public void onPacketReceive(PacketReceiveEvent event) {
        Channel channel = (Channel) event.getChannel();
        if (!channel.hasAttr(ConfigPhaseState.ATTRIBUTE_KEY)) {
            return;
        }
        ConfigPhaseState state = (ConfigPhaseState) channel.attr(ConfigPhaseState.ATTRIBUTE_KEY).get();
        if (state == null || state.flags != 0) {
            return;
        }

        WrapperConfigClientSelectKnownPacks packs = new WrapperConfigClientSelectKnownPacks(event);

        User user = event.getUser();
        SuccessCallback listener = resumeCallback -> {
            if (resumeCallback) {
                sendWrapper(user, packs);
            }
        };

        if (loginCore.holdPacket(user, listener)) {
            if (loginCore.sessions.isEnabled()) {
                Object nmsPlayer = event.getPlayer();
                if (nmsPlayer != null) {
                    TargetServer target = loginCore.sessions.getPlayerAdapter().adapt(nmsPlayer);
                    ActionContext context = loginCore.sessions.getContextProvider().contextFor(target);

                    LoginSession session = (LoginSession) loginCore.sessions.getSession();
                    String name = session.resolveName(target);
                    if (name != null) {
                        session.getDispatcher().dispatch(target, context, name);
                    }
                }

                event.setCancelled(cancelFlag != 0);
            }

        } else {
            channel.attr(ConfigPhaseState.ATTRIBUTE_KEY).set(null);
        }
    }

    private static void initStrings() {
        try {
            cipherKey = (-7155233840615205947L);
            long dk = cipherKey ^ 0x8f94ea9b67897964L;
            Cipher dc = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory dsf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] db = new byte[8];
            db[0] = (byte) (dk >>> 56);
            for (int i = 1; i < 8; i++) {
                db[i] = (byte) ((dk << (i * 8)) >>> 56);
            }
            dc.init(Cipher.DECRYPT_MODE, dsf.generateSecret(new DESKeySpec(db)),
                    new IvParameterSpec(new byte[8]));
            int j = 1;
            for (int k = 0; k < j; k++) {
                switch (k) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 4, 66);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 4, 68);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 4, 65);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 4, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private void sendWrapper(User user, PacketWrapper<?> wrapper) {
        if (loginCore.sessions.getPlatform().getOptions().isActive()) {
            Channel channel = (Channel) user.getChannel();

            wrapper.prepareForSend(channel, compressOutgoing != 0, encryptOutgoing != 0);

            ByteBuf byteBuf = (ByteBuf) wrapper.buffer;
            if (byteBuf == null) {
                throw new IllegalStateException(siteCall(messageId, messageKey));
            }

            if (!ChannelHelper.isOpen(channel)) {
                byteBuf.release();
            } else {
                ChannelHelper.fireChannelReadInContext(channel, PacketEvents.DECODER_NAME, byteBuf);
            }
        } else {
            user.receivePacketSilently(wrapper);
        }
    }

    public KnownPacksPacketHandler(LoginCore2 loginCore) {
        this.loginCore = loginCore;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static final class CallSiteLink {
        static final AtomicReferenceArray<CallSiteLink> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        CallSiteLink(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLink keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new CallSiteLink(value, error));
            return cells.get(slot);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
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
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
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

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    private static int messageId;
    private static long messageKey;
    private static long cipherKey;
    private static String[] decodedStrings;
    private static String[] encodedStrings;
    private static int stringCount;
    private static int encodedCount;
    private static int cancelFlag;
    private static int compressOutgoing;
    private static int encryptOutgoing;

    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String methodName, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(KnownPacksPacketHandler.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 72, 70), KnownPacksPacketHandler.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 72, 68) + methodName + StringDecoder7.F("", (byte) 72, 70) + type.toString(), e);
        }
    }

    // Resolved by name in bootstrapCallSite, so the name must stay "a".
    private static String a(int stringIndex, long keyParam) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long dk = keyParam ^ 0x4aL ^ 0x8f94ea9b67897964L;
        if (decodedStrings[stringIndex] == null) {
            Cipher dc;
            SecretKeyFactory dsf;
            try {
                dc = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                dsf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 60, 69));
            }
            byte[] db = new byte[8];
            db[0] = (byte) (dk >>> 56);
            for (int i = 1; i < 8; ++i) {
                db[i] = (byte) ((dk << (i * 8)) >>> 56);
            }
            dc.init(Cipher.DECRYPT_MODE, dsf.generateSecret(new DESKeySpec(db)), new IvParameterSpec(new byte[8]));
            decodedStrings[stringIndex] = new String(dc.doFinal(Base64.getDecoder().decode(encodedStrings[stringIndex])), StandardCharsets.UTF_8);
        }
        return decodedStrings[stringIndex];
    }

    static {
        messageId = (0 >>> 189 | 0 << -189) & ~0;
        messageKey = Long.reverse(-1023616021484679879L);
        stringCount = 262144 >>> 18 | 262144 << -18;
        compressOutgoing = (0 >>> 195 | 0 << -195) & ~0;
        encryptOutgoing = Integer.MIN_VALUE >>> 255 | Integer.MIN_VALUE << ~255 + 1;
        cancelFlag = Integer.reverse(Integer.MIN_VALUE);
        encodedCount = Integer.reverse(Integer.MIN_VALUE);
        decodedStrings = new String[stringCount];
        encodedStrings = new String[encodedCount];
        initStrings();
    }

    private static String siteCall(int p0, long p1) {
        CallSiteLink link = CallSiteLink.cells.get(0);
        if (link == null) {
            try {
                link = CallSiteLink.keep(0, CallSiteLink.site(handleLookup(), new Object[]{MethodHandles.lookup(), "", decryptType()}), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(0, null, error);
            }
        }

        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static MethodHandle handleLookup() {
        CallSiteLink link = CallSiteLink.cells.get(1);
        if (link == null) {
            try {
                link = CallSiteLink.keep(1, MethodHandles.lookup().findStatic(KnownPacksPacketHandler.class, "", lookupType()), null);
            } catch (ReflectiveOperationException error) {
                link = CallSiteLink.keep(1, null, CallSiteLink.failure(error));
            } catch (LinkageError error) {
                link = CallSiteLink.keep(1, null, error);
            }
        }

        return (MethodHandle) link.get();
    }

    private static MethodType lookupType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }
}
