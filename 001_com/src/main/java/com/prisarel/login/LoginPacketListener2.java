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
import java.lang.invoke.MethodHandles.Lookup;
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

public class LoginPacketListener2 implements PacketListener {

    final DialogAuthHandler owner;

    public LoginPacketListener2(DialogAuthHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onPacketReceive(PacketReceiveEvent event) {
        Channel channel = (Channel) event.getChannel();
        if (!channel.hasAttr(ServerConnection.attributeKey)) {
            return;
        }

        ServerConnection connection = (ServerConnection) channel.attr(ServerConnection.attributeKey).get();
        if (connection == null || connection.flag != 0) {
            return;
        }

        User user = event.getUser();
        ServerConnection2 dialogState = owner.getOrCreateDialogState(user, channel);
        if (dialogState == null) {
            return;
        }

        WrapperConfigClientSelectKnownPacks packet = new WrapperConfigClientSelectKnownPacks(event);
        ChannelContext next = r -> {
            if (r) {
                sendWrapper(user, packet);
            }
        };

        if (owner.tryOpenDialog(user, next, dialogState.isSessionValid())) {
            if (owner.plugin.isServerSide()) {
                Object player = event.getPlayer();
                if (player != null) {
                    Player2 loginUser = owner.plugin.getPlayerAdapter().adapt(player);
                    AuthSession session = owner.plugin.getSessionManager().getSession(loginUser);
                    LoginPlugin plugin = (LoginPlugin) owner.plugin.getValue();
                    String lastLogin = plugin.getStoredServer(loginUser);
                    if (lastLogin != null) {
                        plugin.getConfig().restore(loginUser, session, lastLogin);
                    }
                }

                event.setCancelled(cancelEvent != 0);
            }
        } else {
            channel.attr(ServerConnection.attributeKey).set(null);
        }
    }

    // Either replays the packet through the decoder pipeline or hands it to the user directly.
    private void sendWrapper(User user, PacketWrapper<?> wrapper) {
        if (owner.plugin.getPlatform().getSettings().isPipelineInjection()) {
            Channel channel = (Channel) user.getChannel();
            wrapper.prepareForSend(channel, encryptOutgoing != 0, compressOutgoing != 0);
            ByteBuf buffer = (ByteBuf) wrapper.getBuffer();
            if (buffer == null) {
                throw new IllegalStateException(callSite(maskBits & fullMask, keyBits));
            }
            if (ChannelHelper.isOpen(channel)) {
                ChannelHelper.fireChannelReadInContext(channel, PacketEvents.DECODER_NAME, buffer);
            } else {
                buffer.release();
            }
        } else {
            user.receivePacketSilently(wrapper);
        }
    }

    private static int encryptOutgoing = 0 >>> 251 | 0 << ~251 + 1;

    private static int compressOutgoing = 4096 >>> 76 | 4096 << ~76 + 1;

    private static int cancelEvent = Integer.reverse(-2147483648);

    private static int maskBits = 0 >>> 152 | 0 << -152;

    private static int fullMask = Integer.reverse(-1);

    private static long keyBits = Long.reverse(7418822485834199044L);

    private static int decodedCount = Integer.reverse(-2147483648);

    private static int encodedCount = (1 >>> 96 | 1 << -96) & ~0;

    private static String[] decodedStrings = new String[decodedCount];

    private static String[] encodedStrings = new String[encodedCount];

    private static void initStrings() {
        try {
            seedKey = 2310289303203163936L;
            long key = seedKey ^ 0xE73C438EB9280F0BL;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {  }, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {  }, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(int)(key >>> 56);
            for (int index = 1; index < 8; index++)
                keyBytes[index] = (byte)(int)(key << index * 8 >>> 56);
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            byte count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.C("", (byte)64, 67);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.C("", (byte)64, 67);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.D("", (byte)64, 68);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.A("", (byte)64, 65);
                        break;
                }
            }
        } catch (Throwable failure) {
            throw rethrow(failure);
        }
    }

    // Lazily decrypts an entry of the string table; looked up by name from the bootstrap method.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x46L;
        key ^= 0xE73C438EB9280F0BL;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {  }, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {  }, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte)106, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(int)(key >>> 56);
            for (int position = 1; position < 8; position++)
                keyBytes[position] = (byte)(int)(key << position * 8 >>> 56);
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Caches linked call sites and method handles, or the error raised while linking them.
    private static final class CallSiteLinker {

        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<CallSiteLinker>(2);

        final Object value;

        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new CallSiteLinker(value, error));
            return cells.get(slot);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }

        static LinkageError failure(ReflectiveOperationException failure) {
            if (failure.getCause() instanceof LinkageError) return (LinkageError) failure.getCause();
            LinkageError error = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) error = new IllegalAccessError(failure.getMessage());
            if (failure instanceof NoSuchMethodException) error = new NoSuchMethodError(failure.getMessage());
            if (failure instanceof NoSuchFieldException) error = new NoSuchFieldError(failure.getMessage());
            error.initCause(failure.getCause() == null ? failure : failure.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable failure) throws T {
            throw (T) failure;
        }
    }

    private static long seedKey;
    static {
        initStrings();
    }
    private static Object bootstrapCallSite(Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller
                    .findStatic(
                            LoginPacketListener2.class, new String( new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(
                                StringDecoder7.C("", (byte)108, 67), LoginPacketListener2.class.getClassLoader()
                            )
                    )
                    .asType(type)
            );
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.A("", (byte)108, 65) + name + StringDecoder7.E("", (byte)108, 69) + type.toString(), ex);
        }
    }
    private static MethodHandle handle() {
        CallSiteLinker slot = CallSiteLinker.cells.get(1);
        if (slot != null) return (MethodHandle) slot.get();
        try {
            slot = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(LoginPacketListener2.class, "", bootstrapType()), null);
        } catch (ReflectiveOperationException failure) {
            slot = CallSiteLinker.keep(1, null, CallSiteLinker.failure(failure));
        } catch (LinkageError error) {
            slot = CallSiteLinker.keep(1, null, error);
        }
        return (MethodHandle) slot.get();
    }
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[] {
                Lookup.class, String.class, MethodType.class
        });
    }
    private static MethodType callSiteType() {
        return MethodType.methodType(String.class, new Class<?>[] {
                int.class, long.class
        });
    }

    private static String callSite(int maskedName, long decodedKey) {
        CallSiteLinker slot = CallSiteLinker.cells.get(0);
        if (slot != null) {
            MethodHandle target = ((CallSite) slot.get()).getTarget();

            try {
                return (String) target.invokeExact(maskedName, decodedKey);
            } catch (Throwable t) {
                throw CallSiteLinker.pass(t);
            }
        }
        try {
            slot = CallSiteLinker.keep(0, CallSiteLinker.site(handle(), MethodHandles.lookup(), "", callSiteType()), null);
        } catch (LinkageError error) {
            slot = CallSiteLinker.keep(0, null, error);
        }
        MethodHandle target = ((CallSite) slot.get()).getTarget();
        try {
            return (String) target.invokeExact(maskedName, decodedKey);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }
}
