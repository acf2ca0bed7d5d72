package com.prisarel.login;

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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.server.PluginDisableEvent;
import org.bukkit.event.server.PluginEnableEvent;
import org.bukkit.plugin.Plugin;

public class PluginStateListener implements CompletionListener {
    private static String[] decryptedStrings = new String[Integer.reverse(1073741824)];
    private static String[] encryptedStrings = new String[Integer.reverse(1073741824)];
    private static long keyLong = Long.reverse(-9223372036854775808L);
    private static int disableNameIndex = 0 >>> 85 | 0 << ~85 + 1;
    private static long disableNameKey = Long.reverse(-6226722784130487016L);
    private final BukkitAuthHandler owner;
    private static int enableNameIndex = (4194304 >>> 86 | 4194304 << -86) & ~0;
    private static long enableNameKey = Long.reverse(2996649252724288792L);
    private static long cryptoKey;
    static {
        initStrings();
    }

    public PluginStateListener(BukkitAuthHandler owner) {
        this.owner = owner;
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPluginEnable(PluginEnableEvent event) {
        Plugin plugin = event.getPlugin();
        if (plugin != null && decrypt(enableNameIndex, enableNameKey).equals(plugin.getName())) {
            this.owner.disable();
        }

    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPluginDisable(PluginDisableEvent event) {
        Plugin plugin = event.getPlugin();
        if (plugin != null && decrypt(disableNameIndex, disableNameKey ^ keyLong).equals(plugin.getName())) {
            ((Lifecycle)this.owner).getIntegration().shutdown();
        }

    }

    // Resolves an encrypted string, rethrowing checked failures unchecked.
    private static String decrypt(int index, long key) {
        try {
            return a(index, key);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Decrypts and caches the string at the given index.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key ^= 1L ^ 0x4171bd0670be2969L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 74, 65));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(key >>> 56));

            int i;
            for(i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
            }

            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(keySpec), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedStrings[index];
    }

    private static void initStrings() {
        try {
            cryptoKey = 1780127512294877589L;
            long key = cryptoKey ^ 0x4171bd0670be2969L;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(key >>> 56));

            int i;
            for(i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
            }

            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = keyFactory.generateSecret(keySpec);
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
            i = 1;

            for(int step = 0; step < i; ++step) {
                switch(step) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 20, 66);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 20, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 20, 68);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 20, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 20, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 20, 65);
                }
            }

        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Call site bootstrap that links to the string decryptor method "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PluginStateListener.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 120, 65), PluginStateListener.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 120, 70) + name + StringDecoder7.E("", (byte) 120, 69) + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
