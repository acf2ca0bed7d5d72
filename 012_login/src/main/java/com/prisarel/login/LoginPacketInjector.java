package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.PacketEvents;
import com.prisarel.login.lib.packetevents.api.event.PacketListenerAbstract;
import com.prisarel.login.lib.packetevents.api.event.PacketSendEvent;
import com.prisarel.login.lib.packetevents.api.protocol.item.ItemStack;
import com.prisarel.login.lib.packetevents.api.wrapper.play.server.WrapperPlayServerWindowItems;

import io.netty.channel.Channel;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;
import lombok.RequiredArgsConstructor;

import org.bukkit.entity.Player;

public class LoginPacketInjector {

    private final AuthSession2 plugin;
    public final LoginPacketInjector.ContainerPacketListener packetListener = new LoginPacketInjector.ContainerPacketListener(this);
    public final LoginPacketInjector.WindowClickPacketListener eventHandler;
    // Player inventory window filled with empty stacks.
    private static final WrapperPlayServerWindowItems emptyWindowItems;
    private static final int zeroValue;
    private static final int twentySevenValue;
    private static final int fourValue;
    private static final int nineValue;
    private static final int fiveValue;

    private static int sessionFlag = 536870912 >>> 157 | 536870912 << ~157 + 1;
    private static int flagBit = Integer.reverse(0);
    private static int cancelFlag;
    private static int messageIndex;
    private static long messageKey;
    private static long messageKeyMask;
    private static int logArgCount;
    private static int stringCacheSize;
    private static int encryptedCount;
    private static int zeroSeed;
    private static int twentySevenSeed;
    private static int fourSeed;
    private static int nineSeed;
    private static int fiveSeed;
    private static int itemCount;
    private static int windowId;
    private static int stateId;
    private static long keySeed;
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;

    static {
        cancelFlag = 32 >>> 197 | 32 << -197;
        messageIndex = Integer.reverse(0);
        messageKey = Long.reverse(6422844626666701015L);
        messageKeyMask = Long.reverse(-3602879701896396800L);
        logArgCount = Integer.reverse(0);
        stringCacheSize = Integer.reverse(Integer.MIN_VALUE);
        encryptedCount = (131072 >>> 81 | 131072 << -81) & ~0;
        zeroSeed = (0 >>> 162 | 0 << ~162 + 1) & ~0;
        twentySevenSeed = Integer.reverse(-671088640);
        fourSeed = (1073741824 >>> 124 | 1073741824 << ~124 + 1) & ~0;
        nineSeed = (301989888 >>> 25 | 301989888 << ~25 + 1) & ~0;
        fiveSeed = (1310720 >>> 82 | 1310720 << -82) & ~0;
        itemCount = (1744830465 >>> 123 | 1744830465 << -123) & ~0;
        windowId = Integer.reverse(0);
        stateId = Integer.reverse(0);
        decryptedStrings = new String[stringCacheSize];
        encryptedStrings = new String[encryptedCount];
        loadEncryptedStrings();
        zeroValue = zeroSeed;
        twentySevenValue = twentySevenSeed;
        fourValue = fourSeed;
        nineValue = nineSeed;
        fiveValue = fiveSeed;
        ItemStack[] stacks = new ItemStack[itemCount];
        Arrays.fill(stacks, ItemStack.EMPTY);
        emptyWindowItems = new WrapperPlayServerWindowItems(windowId, stateId, Arrays.asList(stacks), null);
    }

    @Generated
    public LoginPacketInjector(AuthSession2 plugin) {
        this.eventHandler = new LoginPacketInjector.WindowClickPacketListener(this);
        this.plugin = plugin;
    }

    private static void loadEncryptedStrings() {
        try {
            keySeed = -1512224582610631526L;
            long key = keySeed ^ 0x563842d1cc5a23e2L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 7, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 7, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 7, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 7, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    final boolean isSessionFlagSet() {
        return !ServerConfig.option.isEnabled() ? (sessionFlag & 1) != 0 : (flagBit & 1) != 0;
    }

    // Decrypts and caches the string at the given index; looked up by name from bootstrapCallSite.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derivedKey = key ^ 0x73L ^ 0x563842d1cc5a23e2L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 51, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (derivedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (derivedKey << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Cancels the packet when the player is missing or not authenticated.
    private void cancelUnlessAuthenticated(PacketSendEvent event, int code) {
        if (code != 0) {
            return;
        }
        Player player = event.getPlayer();
        if (player == null
                || !this.plugin
                .getAuthManager()
                .isAuthenticated(this.plugin.getPlayerRegistry().lookup(player))) {
            event.setCancelled(cancelFlag != 0);
        }
    }

    // Links a call site to the static string decryption method.
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            Class<?> owner = LoginPacketInjector.class;
            String m = new String(new byte[]{97}, StandardCharsets.UTF_8);
            MethodType mt = MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 91, 69), owner.getClassLoader());
            MethodHandle mh = lookup.findStatic(owner, m, mt);
            return new MutableCallSite(mh.asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 91, 70) + name + StringDecoder7.F("", (byte) 91, 70) + type.toString(), e);
        }
    }

    public void sendWindowItems(Channel channel) {
        try {
            PacketEvents.getAPI().getProtocolManager().sendPacketSilently(channel, emptyWindowItems);
        } catch (Exception e) {
            String message;
            try {
                message = a(messageIndex, messageKey ^ messageKeyMask);
            } catch (GeneralSecurityException error) {
                throw rethrow(error);
            }
            Logger2.error(message, e, new Object[logArgCount]);
        }
    }

    public static class ContainerPacketListener extends PacketListenerAbstract {
        private final LoginPacketInjector delegate;

        public ContainerPacketListener(LoginPacketInjector delegate) {
            this.delegate = delegate;
        }
    }

    @RequiredArgsConstructor
    public class WindowClickPacketListener extends PacketListenerAbstract {
        private final LoginPacketInjector delegate;

    }
}
