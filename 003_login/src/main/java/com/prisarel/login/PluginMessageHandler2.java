package com.prisarel.login;

import java.lang.invoke.CallSite;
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

import lombok.Generated;

import org.bukkit.entity.Player;
import org.bukkit.plugin.messaging.PluginMessageListener;
import org.jetbrains.annotations.NotNull;

public class PluginMessageHandler2 implements PluginMessageListener {

    // Index of the channel name in the string table
    private static int channelMask = -1 >>> 0 | -1 << 0;         // -1
    private static int channelOffset = Integer.reverse(0x0);      // 0

    // Key passed to the string lookup
    private static long siteKey = Long.reverse(408176302959761771L);

    // Size of the decrypted string cache
    private static int stringCount;
    static {
        stringCount = 2097152 >>> 181 | 2097152 << 11;
    }

    // Size of the encrypted string table
    private static int encryptedCount;
    static {
        encryptedCount = 1073741824 >>> 30 | 1073741824 << 2;
    }

    // Decrypted string cache
    private static String[] decryptedStrings;
    // Encrypted string blob
    private static String[] encryptedStrings;

    static {
        decryptedStrings = new String[stringCount];
        encryptedStrings = new String[encryptedCount];
    }

    static {
        initStrings();
    }

    final TaskManager handler;

    private static long encryptionKey;

    // Call site bound to the string lookup, linked on first use
    private static CallSite decryptSite;

    private static void initStrings() {
        try {
            encryptionKey = -2983522693338081913L;
            long d = encryptionKey ^ 0x9661BC7B03323584L;

            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory generator = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] b = new byte[8];
            b[0] = (byte) (d >>> 56);
            for (int i = 1; i < b.length; ++i) {
                b[i] = (byte) (d << i * 8 >>> 56);
            }
            cipher.init(2, generator.generateSecret(new DESKeySpec(b)), new IvParameterSpec(new byte[8]));

            int total = 1;
            for (int idx = 0; idx < total; idx++) {
                switch (idx) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 0x0F, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 0x0F, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 0x0F, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 0x0F, 69);
                        break;
                    default: break;
                }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public void onPluginMessageReceived(@NotNull String source, Player player, byte[] message) {
        String channel = invokeDecrypt(channelOffset & channelMask, siteKey);
        if (source.equals(channel)) {
            User user = handler.plugin.dataService().resolve(player);
            handler.handle(user, message);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    // Reaches the string lookup through the call site made by bootstrapCallSite
    private static String invokeDecrypt(int index, long key) {
        if (decryptSite == null) {
            MethodType type = MethodType.methodType(String.class, int.class, long.class);
            try {
                decryptSite = (CallSite) bootstrapCallSite(MethodHandles.lookup(), "", type);
            } catch (RuntimeException e) {
                throw new BootstrapMethodError(e);
            }
        }
        try {
            return (String) decryptSite.getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Found by name ("a") from bootstrapCallSite; decrypts and caches one table entry
    private static String a(int index, long siteKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long d = siteKey ^ 0x9661BC7B03323584L ^ 0x27;

        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory generator;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                generator = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 0x7E, 68));
            }
            byte[] b = new byte[8];
            b[0] = (byte) (d >>> 56);
            for (int i = 1; i < b.length; ++i) {
                b[i] = (byte) (d << i * 8 >>> 56);
            }
            cipher.init(2, generator.generateSecret(new DESKeySpec(b)), new IvParameterSpec(new byte[8]));

            byte[] bytes = encryptedStrings[index].getBytes(StandardCharsets.UTF_8);
            bytes = Base64.getDecoder().decode(bytes);
            decryptedStrings[index] = new String(cipher.doFinal(bytes), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PluginMessageHandler2.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 0x5F, 68), PluginMessageHandler2.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 0x5F, 69) + name + StringDecoder7.C("", (byte) 0x5F, 67) + type.toString(), e);
        }
    }

    @Generated
    public PluginMessageHandler2(TaskManager taskManager) {
        this.handler = taskManager;
    }
}
