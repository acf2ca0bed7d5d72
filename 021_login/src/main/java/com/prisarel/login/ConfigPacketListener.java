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

public class ConfigPacketListener implements PacketListener {
    final DialogManager loginContext;
    private static int bTableSize;
    private static int aTableSize;
    private static String[] encryptedStrings;
    private static int sendFlag;
    private static long siteKeyB;
    private static int siteSeed;
    private static int prepareFlag;
    private static String[] decryptedStrings;
    private static long siteKeyA;
    private static long desKeyBits;
    private static int cancelFlag = (4 >>> 162 | 4 << -162) & ~0;

    static {
        prepareFlag = Integer.reverse(0);
        sendFlag = Integer.reverse(Integer.MIN_VALUE);
        siteSeed = 0 >>> 33 | 0 << ~33 + 1;
        siteKeyA = Long.reverse(8925586774252009606L);
        siteKeyB = Long.reverse(-1441151880758558720L);
        aTableSize = 64 >>> 70 | 64 << -70;
        bTableSize = 512 >>> 9 | 512 << -9;
        decryptedStrings = new String[aTableSize];
        encryptedStrings = new String[bTableSize];
        initStrings();
    }

    @Override
    public void onPacketReceive(PacketReceiveEvent event) {
        Channel channel = (Channel) event.getChannel();
        if (!channel.hasAttr(CipherStringTable.holderKey)) return;
        CipherStringTable pipeline = channel.attr(CipherStringTable.holderKey).get();
        if (pipeline == null) return;
        if (pipeline.flags != 0) {
            return;
        }
        WrapperConfigClientSelectKnownPacks packet = new WrapperConfigClientSelectKnownPacks(event);
        User user = event.getUser();

        ResumeHandler resume = r -> dispatchPacket(user, packet);

        if (loginContext.beginDialog(user, resume)) {
            if (loginContext.context.isDialogAvailable()) {
                LoginPlayer uuid = this.loginContext.context.getPlayerManager().get((Object) event.getPlayer());
                CallArgs message = this.loginContext.context.getMessages().forPlayer(uuid);
                HostEngine core = (HostEngine) this.loginContext.context.getEngine();
                String password = core.getPassword(uuid);
                if (password != null) {
                    core.getDialogs().show(uuid, message, password);
                }
                event.setCancelled(cancelFlag != 0);
            }
        } else {
            channel.attr(CipherStringTable.holderKey).set(null);
        }
    }

    private void dispatchPacket(User user, PacketWrapper<?> packet) {
        if (!this.loginContext.context.getSettings().getAdvanced().isPipelineInjection()) {
            user.receivePacketSilently(packet);
            return;
        }

        Channel channel = (Channel) user.getChannel();
        packet.prepareForSend(channel, prepareFlag != 0, sendFlag != 0);
        ByteBuf buffer = (ByteBuf) packet.buffer;

        if (buffer == null) {
            throw new IllegalStateException(decryptSite(siteSeed, siteKeyA ^ siteKeyB));
        }

        if (ChannelHelper.isOpen(channel)) {
            ChannelHelper.fireChannelReadInContext(channel, PacketEvents.DECODER_NAME, buffer);
        } else {
            buffer.release();
        }
    }

    private static void initStrings() {
        try {
            desKeyBits = 6997728254156110814L;
            long b = desKeyBits ^ 0x18bfc781335f6966L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKey key = factory.generateSecret(new DESKeySpec(new byte[]{(byte) (b >>> 56), (byte) (b << 8 >>> 56), (byte) (b << 16 >>> 56), (byte) (b << 24 >>> 56),
                    (byte) (b << 32 >>> 56), (byte) (b << 40 >>> 56), (byte) (b << 48 >>> 56), (byte) (b << 56 >>> 56)}));
            cipher.init(2, key, new IvParameterSpec(new byte[]{0, 0, 0, 0, 0, 0, 0, 0}));
            for (int decrypted = 0, mask = 1; decrypted < mask; decrypted++) {

                switch (decrypted) {
                    default:
                        break;
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 100, 69);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 100, 66);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 100, 70);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 100, 69);
                        break;
                    }
                }
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static Object bootstrapMethod(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ConfigPacketListener.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 125, 70), ConfigPacketListener.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 125, 65) + name + StringDecoder7.B("", (byte) 125, 66) + type.toString(), e);
        }
    }

    // Looked up by name from bootstrapMethod, so the name must stay "a".
    private static String a(int encryptedString, long decryptedString) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long decrypted = decryptedString ^ 55L;
        long out = decrypted ^ 0x18bfc781335f6966L;
        if (decryptedStrings[encryptedString] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 38, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (out >>> 56);
            for (int keyBit = 1; keyBit < 8; keyBit++) {
                keyBytes[keyBit] = (byte) (out << keyBit * 8 >>> 56);
            }
            SecretKey key = factory.generateSecret(new DESKeySpec(keyBytes));
            cipher.init(2, key, new IvParameterSpec(new byte[8]));
            decryptedStrings[encryptedString] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[encryptedString])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[encryptedString];
    }

    public ConfigPacketListener(DialogManager loginContext) {
        this.loginContext = loginContext;
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameterTypes = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameterTypes);
    }

    private static MethodHandle linkHandle() {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(1);
        if (cell == null) {
            try {
                MethodHandle bootstrap = MethodHandles.lookup().findStatic(ConfigPacketListener.class, "", bootstrapType());
                cell = CallSiteLinkage.keep(1, bootstrap, null);
            } catch (ReflectiveOperationException e) {
                cell = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                cell = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType decryptType() {
        Class<?>[] parameterTypes = new Class[]{int.class, long.class};
        return MethodType.methodType(String.class, parameterTypes);
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int i, Object value, LinkageError error) {
            cells.compareAndSet(i, null, new CallSiteLinkage(value, error));
            return cells.get(i);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) site).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError failure(ReflectiveOperationException exc) {
            if (exc.getCause() instanceof LinkageError) return (LinkageError) exc.getCause();
            LinkageError error = new IncompatibleClassChangeError(exc.getMessage());
            if (exc instanceof IllegalAccessException) error = new IllegalAccessError(exc.getMessage());
            if (exc instanceof NoSuchMethodException) error = new NoSuchMethodError(exc.getMessage());
            if (exc instanceof NoSuchFieldException) error = new NoSuchFieldError(exc.getMessage());
            error.initCause(exc.getCause() == null ? exc : exc.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
            throw (T) e;
        }
    }

    private static String decryptSite(int encryptedString, long decryptedString) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(0);
        if (cell == null) {
            try {
                MethodHandle bootstrap = linkHandle();
                cell = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cell = CallSiteLinkage.keep(0, null, e);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(encryptedString, decryptedString);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }
}
