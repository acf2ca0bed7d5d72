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

public class ConfigPhaseListener implements PacketListener {
    private static long keySeed;
    private static long textSeed;
    private static int decodedCount;
    private static String[] encodedStrings;
    private static int compressionFlag;
    private static int messageIndex;
    private static int cancelFlag = Integer.reverse(Integer.MIN_VALUE);
    private static String[] decodedStrings;
    private static int encodedCount;
    final LoginDialogHandler plugin;
    private static int outgoingFlag = (0 >>> 120 | 0 << -120) & ~0;

    static {
        compressionFlag = Integer.reverse(Integer.MIN_VALUE);
        messageIndex = (0 >>> 169 | 0 << -169) & ~0;
        textSeed = Long.reverse(699223926018960613L);
        decodedCount = Integer.reverse(Integer.MIN_VALUE);
        encodedCount = Integer.MIN_VALUE >>> 223 | Integer.MIN_VALUE << ~223 + 1;
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        initEncodedStrings();
    }

    @Override
    public void onPacketReceive(PacketReceiveEvent event) {
        Channel channel = (Channel) event.getChannel();
        if (!channel.hasAttr(StringCipher4.attributeKey)) {
            return;
        }

        StringCipher4 cipher = channel.attr(StringCipher4.attributeKey).get();
        if (cipher == null || cipher.stage != 0) {
            return;
        }

        WrapperConfigClientSelectKnownPacks response = new WrapperConfigClientSelectKnownPacks(event);
        User user = event.getUser();
        boolean interceptVanilla = plugin.handleDialogRequest(user, channelContext -> sendPacket(user, response));
        if (interceptVanilla) {
            if (plugin.plugin.isEnabled()) {
                Object playerWrapper = event.getPlayer();
                if (playerWrapper != null) {
                    AuthPlayer player = plugin.plugin.getPlayerManager().getAuthPlayer(playerWrapper);
                    SessionHandle session = plugin.plugin.getSessionManager().getSession(player);
                    ServerConnector connector = (ServerConnector) plugin.plugin.getServerConnector();
                    String connectType = connector.findConnectType(player);
                    if (connectType != null) {
                        connector.getConnectTasks().runTask(player, session, connectType);
                    }
                }
                event.setCancelled(cancelFlag != 0);
            }
        } else {
            channel.attr(StringCipher4.attributeKey).set(null);
        }
    }

    private void sendPacket(User user, PacketWrapper<?> packet) {
        if (plugin.plugin.getSettings().getMode().isEnabled()) {
            Channel channel = (Channel) user.getChannel();
            packet.prepareForSend(channel, outgoingFlag != 0, compressionFlag != 0);
            ByteBuf buf = (ByteBuf) packet.buffer;
            if (buf == null) {
                throw new IllegalStateException(linkedString(messageIndex, textSeed));
            }
            // Inject the prepared packet back into the pipeline at the decoder
            if (ChannelHelper.isOpen(channel)) {
                ChannelHelper.fireChannelReadInContext(channel, PacketEvents.DECODER_NAME, buf);
            } else {
                buf.release();
            }
        } else {
            user.receivePacketSilently(packet);
        }
    }

    public ConfigPhaseListener(LoginDialogHandler plugin) {
        this.plugin = plugin;
    }

    private static void initEncodedStrings() {
        try {
            keySeed = -6397914112346280487L;
            long k = keySeed ^ 0x699dabb994307129L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (k >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (k << i * 8 >>> 56);
            }
            cipher.init(2, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int length = 1;
            for (int i = 0; i < length; i++) {
                switch (i) {
                    case 0: {
                        encodedStrings[0] = StringDecoder7.D("", (byte) 98, 68);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.E("", (byte) 98, 69);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.E("", (byte) 98, 69);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.A("", (byte) 98, 65);
                        break;
                    }
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Looked up by name from the bootstrap below; decrypts and caches the string at the given index.
    private static String a(int n, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long k = seed ^ 0x49L ^ 0x699dabb994307129L;
        if (decodedStrings[n] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 12, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (k >>> 56);
            int i = 1;
            while (i < 8) {
                keyBytes[i] = (byte) (k << i * 8 >>> 56);
                i++;
            }
            java.security.spec.KeySpec ks = new DESKeySpec(keyBytes);
            SecretKey key = skf.generateSecret(ks);
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
            cipher.init(2, key, ivSpec);
            decodedStrings[n] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[n])), StandardCharsets.UTF_8);
        }
        return decodedStrings[n];
    }

    // Bootstrap that links a call site to the string decryption method
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ConfigPhaseListener.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("",
                    (byte) 14, 67), ConfigPhaseListener.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("",
                    (byte) 14, 70) + name + StringDecoder7.F("", (byte) 14, 70)
                    + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String linkedString(int index, long seed) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(ConfigPhaseListener.class, "", bootstrapType()),
                        null);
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

    private static MethodType stringType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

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
