package com.prisarel.login;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.reflect.StructureModifier;
import com.prisarel.login.bukkit.nLoginBukkit;

import java.lang.invoke.MethodHandle;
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

public class ChatPacketListener extends PacketAdapter {

    private final static String[] decryptedStrings;
    private final static String[] encryptedStrings;
    private final static int decryptedCount = 2;
    private final static int encryptedCount = 2;
    private final static long desKeySeed;

    private final static long replacementSeedA;
    private final static long replacementSeedB;
    private final static long replacementSeedC;
    private final static long replacementSeedD;
    private final static int chatTypeCount = 1;
    private final static int chatTypeIndex = 0 >>> 32 | 0 << -32;
    private final static int readIndex = 0 >>> 128 | 0 << -128;
    private final static int firstCharIndex = 0 >>> 116 | 0 << -116;
    private final static int commandPrefixChar = '/' >>> 192 | '/' << -192 & ~0;
    private final static int replacementIndexA = 0 >>> 96 | 0 << -96;
    private final static int replacementIndexB = 1 << 15 >>> 15 | 1 << 15 << -15;
    private final static int writeIndex = 0 >>> 48 | 0 << -48;
    private final static int fallbackWriteIndex = 0 >>> 32 | 0 << -32;
    private final static int cancelWhenNoSession = 1 << 0 >>> 0 | 1 << 0 << -0;
    private final static int cancelOnNullResult = 1;
    private final static int cancelOnReplacement = 1 >>> 32 | 1 << -32 & ~0;

    static {
        replacementSeedA = Long.reverse(-3568437682494788958L);
        replacementSeedB = Long.reverse(1297036692682702848L);
        replacementSeedC = Long.reverse(-3568437682494788958L);
        replacementSeedD = Long.reverse(1297036692682702848L);

        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];

        desKeySeed = 4996149851297832563L;

        initEncryptedStrings();
    }

    private final nLoginBukkit plugin;

    public ChatPacketListener(nLoginBukkit plugin) {
        super(params().plugin(plugin.getPlugin()).listenerPriority(ListenerPriority.LOWEST).types(createTypes()));
        this.plugin = plugin;
    }

    @Override
    public void onPacketReceiving(PacketEvent event) {
        if (event.isCancelled()) {
            return;
        }

        Player player = event.getPlayer();
        if (player == null) {
            return;
        }

        PlayerSession session = plugin.getSessionManager().getSession(player);
        if (plugin.getLoginConfig().getAuthManager().getAccount(session) == null) {
            event.setCancelled(cancelWhenNoSession != 0);
            return;
        }

        PacketContainer packet = event.getPacket();
        StructureModifier<String> strings = packet.getStrings();
        String sentMessage = strings.read(readIndex);
        if (sentMessage == null) {
            return;
        }

        sentMessage = sentMessage.trim();
        if (sentMessage.isEmpty()) {
            return;
        }

        if (sentMessage.charAt(firstCharIndex) == commandPrefixChar) {
            String translation = PacketListenerHandler.translateFor(this.plugin, player, sentMessage);
            if (translation == null) {
                event.setCancelled(cancelOnNullResult != 0);
                translation = decryptFirst(replacementIndexA, replacementSeedA ^ replacementSeedB);
            }
            strings.write(writeIndex, translation);
            return;
        }

        if (plugin.getLoginConfig().getChatGuard().isBlocked(session, sentMessage)) {
            event.setCancelled(cancelOnReplacement != 0);
            strings.write(fallbackWriteIndex, decryptSecond(replacementIndexB, replacementSeedC ^ replacementSeedD));
        }
    }

    // Fills the table of encrypted strings that a(int, long) decrypts on demand.
    private static void initEncryptedStrings() {
        long keySeed = desKeySeed ^ 0xaa61e4950bb6b26fL;
        Cipher cipher;
        SecretKeyFactory keyFactory;
        byte[] keyBytes;
        try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyBytes = new byte[8];
            int i = 0;
            long key = keySeed;
            keyBytes[i++] = (byte) (key >>> 56);
            for (; i < 8; i++) {
                keyBytes[i] = (byte) ((key << i * 8) >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
        } catch (Exception e) {
            throw rethrow(e);
        }

        for (int i = 0, passCount = (encryptedCount >>> 31) * 32 + 1; i < passCount; ++i) { switch (i) { case 0: {
        encryptedStrings[0] = StringDecoder7.E("", (byte) 17, 69);
        encryptedStrings[1] = StringDecoder7.F("", (byte) 17, 70); } break; case 1: {
        encryptedStrings[0] = StringDecoder7.F("", (byte) 17, 70);
        encryptedStrings[1] = StringDecoder7.E("", (byte) 17, 69); } break; case 2: {
        encryptedStrings[0] = StringDecoder7.D("", (byte) 17, 68); } break; case 4: {
        encryptedStrings[0] = StringDecoder7.E("", (byte) 17, 69);
        } break; } }
    }

    private static PacketType[] createTypes() {
        PacketType[] types = new PacketType[chatTypeCount];
        types[chatTypeIndex] = PacketType.Play.Client.CHAT;
        return types;
    }

    // Bootstrap that links a call site to a(int, long).
    private static Object bootstrap(MethodHandles.Lookup caller, String invokedName, MethodType invokedType) {
        try {
            MethodHandle handle = caller.findStatic(
                ChatPacketListener.class,
                new String(new byte[]{97}, StandardCharsets.UTF_8),
                MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 118, 65), ChatPacketListener.class.getClassLoader()));
            return new MutableCallSite(handle.asType(invokedType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 118, 65) + invokedName + StringDecoder7.E("", (byte) 118, 69) + invokedType.toString(), e);
        }
    }

    // Decrypts the string at the given index once and caches it; bootstrap() looks this method up by its name.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        if (decryptedStrings[index] != null) {
            return decryptedStrings[index];
        }

        long keySeed = seed ^ 0x48L ^ 0xaa61e4950bb6b26fL;
        Cipher cipher;
        SecretKeyFactory keyFactory;
        try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 22, 66));
        }

        byte[] keyBytes = new byte[8];
        int i = 0;
        while (i < keyBytes.length) {
            long keyByte = (keySeed << i * 8) >>> 56;
            keyBytes[i] = (byte) keyByte;
            i++;
        }

        cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                new IvParameterSpec(new byte[8]));

        decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                StandardCharsets.UTF_8);
        return decryptedStrings[index];
    }

    // Call sites of a(int, long) that pass its checked exceptions through unchanged.
    private static String decryptFirst(int index, long seed) {
        try {
            return a(index, seed);
        } catch (Exception e) {
            throw rethrow(e);
        }
    }

    private static String decryptSecond(int index, long seed) {
        try {
            return a(index, seed);
        } catch (Exception e) {
            throw rethrow(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
