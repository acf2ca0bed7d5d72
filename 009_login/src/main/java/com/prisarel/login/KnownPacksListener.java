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

public class KnownPacksListener implements PacketReceiveListener {

    private static final long siteSeed = Long.reverse(2353743329066483166L);
    private static final long keyMask = 0x2bf971af38c3e2e7L;
    private static final int stringCount = 1;
    private static final long cipherKey = 8917073052873020753L;
    private static final int cacheSize = 1;
    private static final String[] encryptedStrings = new String[stringCount];
    private static final String[] decryptedStrings = new String[cacheSize];
    private static final int encrypt = 0;
    private static final int compress = 1;
    private static final int siteIndex = 0;
    private static final int cancelEvents = 1;
    final LoginDialogManager plugin;

    static {
        initStrings();
    }

    private static void initStrings() {
        try {
            long key = cipherKey;
            key ^= keyMask;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int i = 0; i < count; ++i) {
                switch (i) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 90, 65);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 90, 68);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 90, 66);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 90, 70);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        Class<?> cls = KnownPacksListener.class;
        try {
            MethodHandle methodHandle = lookup.findStatic(cls, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 82, 66), cls.getClassLoader())).asType(methodType);
            return new MutableCallSite(methodHandle);
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 82, 70) + name + StringDecoder7.C("", (byte) 82, 67) + methodType.toString(), e);
        }
    }

    // Either re-injects the packet into the channel pipeline or lets PacketEvents process it silently.
    private void dispatchPacket(User user, PacketWrapper<?> packetWrapper) {
        MessageHelper messageHelper = plugin.protocolHelper;
        TextsConfig textsConfig = messageHelper.getConfig();
        LifecycleOptions lifecycleOptions = textsConfig.getOptions();
        boolean enabled = lifecycleOptions.isEnabled();
        if (enabled) {
            Channel channel = (Channel) user.getChannel();
            boolean encrypted = KnownPacksListener.encrypt != 0;
            boolean compressed = KnownPacksListener.compress != 0;
            packetWrapper.prepareForSend(channel, encrypted, compressed);
            ByteBuf byteBuf = (ByteBuf) packetWrapper.buffer;
            if (byteBuf == null) {
                throw new IllegalStateException(KnownPacksListener.siteCall(KnownPacksListener.siteIndex, KnownPacksListener.siteSeed));
            }
            boolean open = ChannelHelper.isOpen(channel);
            if (open) {
                String decoderName = PacketEvents.DECODER_NAME;
                ChannelHelper.fireChannelReadInContext(channel, decoderName, byteBuf);
            } else {
                byteBuf.release();
            }
        } else {
            user.receivePacketSilently(packetWrapper);
        }
    }

    public KnownPacksListener(LoginDialogManager loginDialogManager) {
        this.plugin = loginDialogManager;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        byte[] keyBytes;
        long derivedKey = key;
        derivedKey ^= 0x55L;
        derivedKey ^= keyMask;
        String result = decryptedStrings[index];
        if (result == null) {
            SecretKeyFactory secretKeyFactory;
            Cipher cipher;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 9, 68));
            }
            keyBytes = new byte[8];
            keyBytes[0] = (byte) (derivedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (derivedKey << i * 8 >>> 56);
            }
            DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = secretKeyFactory.generateSecret(desKeySpec);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);
            cipher.init(2, secretKey, ivParameterSpec);
            String encoded = encryptedStrings[index];
            Base64.Decoder decoder = Base64.getDecoder();
            byte[] cipherText = decoder.decode(encoded);
            byte[] plainText = cipher.doFinal(cipherText);
            result = decryptedStrings[index] = new String(plainText, StandardCharsets.UTF_8);
        }
        return result;
    }

    @Override
    public void onPacketReceive(PacketReceiveEvent event) {
        Channel channel = (Channel) event.getChannel();
        if (!channel.hasAttr(CryptoStrings2.attributeKey)) {
            return;
        }
        CryptoStrings2 channelState = (CryptoStrings2) channel.attr(CryptoStrings2.attributeKey).get();
        if (channelState == null || channelState.kind != 0) {
            return;
        }
        User user = event.getUser();
        LoginSession session = this.plugin.getOrCreateSession(user, channel);
        if (session == null) {
            return;
        }
        WrapperConfigClientSelectKnownPacks packs = new WrapperConfigClientSelectKnownPacks(event);
        ResumeCallback handleAuth = auth -> {
            if (auth) {
                this.dispatchPacket(user, packs);
            }
        };
        if (this.plugin.tryShowDialog(user, handleAuth, session.isPremium())) {
            MessageHelper messageHelper = this.plugin.protocolHelper;
            if (messageHelper.isEnabled()) {
                Object player = event.getPlayer();
                if (player != null) {
                    PlayerIdentity playerIdentity = this.plugin.protocolHelper.getPlayerResolver().resolve(player);
                    ClientInfo clientInfo = this.plugin.protocolHelper.getDataCaches().getCache(playerIdentity);
                    AutoConnectHandler autoConnectHandler = (AutoConnectHandler) this.plugin.protocolHelper.getAutoConnect();
                    String server = autoConnectHandler.getServerFor(playerIdentity);
                    if (server != null) {
                        autoConnectHandler.getSettings().put(playerIdentity, clientInfo, server);
                    }
                }
                event.setCancelled(cancelEvents != 0);
            }
        } else {
            channel.attr(CryptoStrings2.attributeKey).set(null);
        }
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    private static String siteCall(int index, long key) {
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == null) {
            try {
                MethodHandle methodHandle = KnownPacksListener.bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType methodType = KnownPacksListener.decryptType();
                Object[] arguments = new Object[]{lookup, "", methodType};
                Object callSite = Linkage.site(methodHandle, arguments);
                linkage = Linkage.keep(0, callSite, null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(0, null, linkageError);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            return (String) callSite.getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                Class<?> cls = KnownPacksListener.class;
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType methodType = KnownPacksListener.bootstrapType();
                MethodHandle methodHandle = lookup.findStatic(cls, "", methodType);
                linkage = Linkage.keep(1, methodHandle, null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                LinkageError linkageError = Linkage.failure(reflectiveOperationException);
                linkage = Linkage.keep(1, null, linkageError);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells;
        final Object value;
        final LinkageError error;

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError linkageError) {
            Linkage linkage = new Linkage(value, linkageError);
            cells.compareAndSet(cell, null, linkage);
            return cells.get(cell);
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                Object expectedType = arguments[2];
                CallSite callSite = (CallSite) made;
                MethodHandle target = callSite.getTarget();
                MethodType targetType = target.type();
                boolean matches = targetType.equals(expectedType);
                if (!matches) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                MethodType bootstrapType = bootstrap.type();
                int parameterCount = bootstrapType.parameterCount();
                boolean tooFewParameters = parameterCount < 2;
                if (tooFewParameters) {
                    throw new BootstrapMethodError();
                }
                Class<?> firstParameter = bootstrap.type().parameterType(0);
                boolean takesLookup = firstParameter == MethodHandles.Lookup.class;
                if (!takesLookup) {
                    throw new BootstrapMethodError();
                }
                Object constantType = arguments[2];
                MethodHandle identity = MethodHandles.identity((Class<?>) constantType);
                Object produced = bootstrap.invokeWithArguments(arguments);
                return identity.invoke(produced);
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            Throwable cause = reflectiveOperationException.getCause();
            if (cause instanceof LinkageError) {
                return (LinkageError) reflectiveOperationException.getCause();
            }
            String message = reflectiveOperationException.getMessage();
            IncompatibleClassChangeError error = new IncompatibleClassChangeError(message);
            if (reflectiveOperationException instanceof IllegalAccessException) {
                error = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            Throwable initialCause = reflectiveOperationException.getCause();
            if (initialCause == null) {
                initialCause = reflectiveOperationException;
            }
            error.initCause(initialCause);
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }

        static {
            int cellCount = 2;
            Linkage[] initialCells = new Linkage[cellCount];
            cells = new AtomicReferenceArray<>(initialCells);
        }
    }
}
