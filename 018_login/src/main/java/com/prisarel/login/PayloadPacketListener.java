package com.prisarel.login;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.CustomPacketPayloadWrapper;
import com.comphenix.protocol.wrappers.MinecraftKey;
import com.prisarel.login.bukkit.nLoginBukkit;

import io.netty.buffer.ByteBuf;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.entity.Player;

public class PayloadPacketListener extends PacketAdapter implements ModuleLifecycle {

    // Key passed with every pooled string lookup
    private static final long STRING_KEY = Long.reverse(-4554567255827370738L);

    private static long keySeed;
    private static String[] decrypted;
    private static String[] encrypted;

    static {
        decrypted = new String[15];
        encrypted = new String[15];
        initStrings();
    }

    private final nLoginBukkit plugin;

    public PayloadPacketListener(nLoginBukkit plugin) {
        super(params()
                .plugin(plugin.getLoader())
                .listenerPriority(ListenerPriority.NORMAL)
                .types(PacketType.Play.Client.CUSTOM_PAYLOAD));
        this.plugin = plugin;
    }

    @Override
    public void start() {
        ProtocolLibrary.getProtocolManager().addPacketListener(this);
    }

    @Override
    public void stop() {
        ProtocolLibrary.getProtocolManager().removePacketListener(this);
    }

    private static void initStrings() {
        try {
            keySeed = 8121418679045280518L;
            long key = keySeed ^ 0xd0a73057837d3ea8L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int parts = 1;
            for (int part = 0; part < parts; part++) {
                switch (part) {
                    case 0:
                        encrypted[0] = StringDecoder7.C("", (byte) 64, 67);
                        encrypted[1] = StringDecoder7.B("", (byte) 64, 66);
                        encrypted[2] = StringDecoder7.F("", (byte) 64, 70);
                        encrypted[3] = StringDecoder7.A("", (byte) 64, 65);
                        encrypted[4] = StringDecoder7.B("", (byte) 64, 66);
                        encrypted[5] = StringDecoder7.D("", (byte) 64, 68);
                        encrypted[6] = StringDecoder7.F("", (byte) 64, 70);
                        encrypted[7] = StringDecoder7.B("", (byte) 64, 66);
                        encrypted[8] = StringDecoder7.B("", (byte) 64, 66);
                        encrypted[9] = StringDecoder7.D("", (byte) 64, 68);
                        encrypted[10] = StringDecoder7.D("", (byte) 64, 68);
                        encrypted[11] = StringDecoder7.F("", (byte) 64, 70);
                        encrypted[12] = StringDecoder7.A("", (byte) 64, 65);
                        encrypted[13] = StringDecoder7.A("", (byte) 64, 65);
                        encrypted[14] = StringDecoder7.B("", (byte) 64, 66);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.D("", (byte) 64, 68);
                        encrypted[1] = StringDecoder7.C("", (byte) 64, 67);
                        encrypted[2] = StringDecoder7.D("", (byte) 64, 68);
                        encrypted[3] = StringDecoder7.E("", (byte) 64, 69);
                        encrypted[4] = StringDecoder7.E("", (byte) 64, 69);
                        encrypted[5] = StringDecoder7.D("", (byte) 64, 68);
                        encrypted[6] = StringDecoder7.A("", (byte) 64, 65);
                        encrypted[7] = StringDecoder7.A("", (byte) 64, 65);
                        encrypted[8] = StringDecoder7.E("", (byte) 64, 69);
                        encrypted[9] = StringDecoder7.E("", (byte) 64, 69);
                        encrypted[10] = StringDecoder7.B("", (byte) 64, 66);
                        encrypted[11] = StringDecoder7.E("", (byte) 64, 69);
                        encrypted[12] = StringDecoder7.E("", (byte) 64, 69);
                        encrypted[13] = StringDecoder7.C("", (byte) 64, 67);
                        encrypted[14] = StringDecoder7.F("", (byte) 64, 70);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.B("", (byte) 64, 66);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.A("", (byte) 64, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public void onPacketReceiving(PacketEvent event) {
        if (event.isCancelled()) return;
        if (event.isPlayerTemporary()) return;

        Player player = event.getPlayer();
        if (player == null) return;

        PacketContainer packet = event.getPacket();

        byte[] payload;
        try {
            if (ProtocolVersionHelper.get().supports(ProtocolVersionHelper.CUSTOM_PAYLOAD) && packet.getCustomPacketPayloads().size() > 0) {
                CustomPacketPayloadWrapper payloadWrapper = (CustomPacketPayloadWrapper) packet.getCustomPacketPayloads().read(0);
                if (!payloadWrapper.getId().getFullKey().equals(lookupString(0, STRING_KEY))) return;
                payload = payloadWrapper.getPayload();
            } else if (packet.getMinecraftKeys().size() > 0) {
                MinecraftKey minecraftKey = (MinecraftKey) packet.getMinecraftKeys().read(0);
                if (!minecraftKey.getFullKey().equals(lookupString(1, STRING_KEY))) return;

                ByteBuf byteBuf = (ByteBuf) packet.getModifier().withType(ByteBuf.class).read(0);
                payload = new byte[byteBuf.readableBytes()];
                byteBuf.duplicate().readBytes(payload);
            } else if (packet.getStrings().size() > 0) {
                String minecraftKey = (String) packet.getStrings().read(0);
                if (!minecraftKey.equals(lookupString(2, STRING_KEY))) return;

                ByteBuf byteBuf = (ByteBuf) packet.getModifier().withType(ByteBuf.class).read(0);
                payload = new byte[byteBuf.readableBytes()];
                byteBuf.duplicate().readBytes(payload);
            } else {
                if (MessageHelper.isDebug()) {
                    ConsoleLogger.log(lookupString(3, STRING_KEY) + packet.getType() + lookupString(4, STRING_KEY));
                    ConsoleLogger.log(lookupString(5, STRING_KEY));
                } else {
                    ConsoleLogger.log(lookupString(6, STRING_KEY) + packet.getType() + lookupString(7, STRING_KEY));
                    ConsoleLogger.log(lookupString(8, STRING_KEY));
                }
                return;
            }
        } catch (Throwable t) {
            if (ConsoleLogger.isTraceEnabled()) t.printStackTrace();
            if ((t.getCause() == null || !lookupString(9, STRING_KEY).equals(t.getCause().getMessage()))
                    && !lookupString(10, STRING_KEY).equals(t.getMessage())) {
                if (MessageHelper.isDebug()) {
                    ConsoleLogger.log(lookupString(11, STRING_KEY));
                    ConsoleLogger.log(lookupString(12, STRING_KEY));
                } else {
                    ConsoleLogger.log(lookupString(13, STRING_KEY));
                    ConsoleLogger.log(lookupString(14, STRING_KEY));
                }
            }
            return;
        }

        event.setCancelled(true);
        plugin.getSessionGuard().verify(player, payload);
    }

    // Decrypts a pooled string, passing checked failures on unchecked
    private static String lookupString(int index, long key) {
        try {
            return a(index, key);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long mixedKey = key ^ 5L ^ 0xd0a73057837d3ea8L;
        if (decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 91, 70));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (mixedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (mixedKey << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
        }
        return decrypted[index];
    }

    // Links a string lookup call site to the static method named "a"
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PayloadPacketListener.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 116, 66),
                            PayloadPacketListener.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 116, 67) + name
                    + StringDecoder7.F("", (byte) 116, 70) + type.toString(), e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
