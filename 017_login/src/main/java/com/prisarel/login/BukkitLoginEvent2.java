package com.prisarel.login;

import com.prisarel.login.api.events.LoginEvent;
import com.prisarel.login.ncore.bukkit.events.CancellableEvent;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.entity.Player;

public class BukkitLoginEvent2 extends CancellableEvent {

    private static String[] passwords;
    private Player player;
    private static int[] constants2;
    private static String[] classNameParts;

    @Override
    @Deprecated
    public String getPassword() {
        return passwords[constants2[1]];
    }

    @Deprecated
    public void setPassword(String password) {}

    /**
     * Decrypts a Base64 string whose key is derived from the seed, the given key
     * and the class name of a stack frame.
     */
    public static String decryptString(String text, String key, long seed) {
        try {
            StackTraceElement caller = Thread.currentThread().getStackTrace()[constants2[2]];
            caller.getLineNumber();

            String className = caller.getClassName();
            long originalSeed = seed;
            int lengthMod = text.length() % constants2[3];
            String classKey;
            if (className != null) {
                classKey = className;
                if (CharShiftDecoder.decode("", (byte) 50, 68).length() <= 0) {
                    return null;
                }
            } else {
                classKey = "";
            }
            seed = originalSeed ^ (lengthMod + classKey.hashCode());
            char[] chars = new char[text.length()];
            int i = constants2[4];

            for (char c : text.toCharArray()) {
                chars[++i] = (char) (c ^ i ^ seed);
                if (CharOffsetDecoder.decode("", (byte) 50, 68).length() < 0) {
                    return null;
                }
            }

            final Charset UTF_8 = StandardCharsets.UTF_8;
            byte[] algorithmBytes = new byte[constants2[5]];
            algorithmBytes[constants2[0]] = (byte) (constants2[6]);
            algorithmBytes[constants2[2]] = (byte) (constants2[7]);
            new String(algorithmBytes, UTF_8);
            String encodedText = new String(chars);
            algorithmBytes[constants2[1]] = (byte) (constants2[8]);
            String digestName = new String(algorithmBytes, UTF_8);
            byte[] cipherBytes = new byte[constants2[5]];
            cipherBytes[constants2[2]] = (byte) (constants2[9]);
            cipherBytes[constants2[1]] = (byte) (constants2[6]);
            cipherBytes[constants2[0]] = (byte) (constants2[10]);
            String cipherName = new String(cipherBytes, UTF_8);
            SecretKeySpec keySpec = new SecretKeySpec(
                    Arrays.copyOf(MessageDigest.getInstance(digestName).digest((originalSeed + key).getBytes(UTF_8)), constants2[11]),
                    cipherName);
            Cipher cipher = Cipher.getInstance(cipherName);
            cipher.init(constants2[2], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encodedText.getBytes(UTF_8))), UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void callEvent(AbstractLoginPlugin plugin) {
        plugin.runTask(constants2[1] != 0, () -> {
            new LoginEvent(player).callEvt();
        });
        plugin.getServer().getPluginManager().callEvent(this);
    }

    @Override
    public Player getPlayer() {
        return player;
    }

    static {
        initIntTable();
        initClassNameParts();
        initPasswords();
    }

    private static void initIntTable() {
        constants2 = new int[12];
        constants2[0] = ArrayCipher.shiftBack1212Alt("", (byte) 17, 71).length();
        constants2[1] = (0xc8 ^ 0xa8) & ~(0xb ^ 0x6b);
        constants2[2] = StringDecoderE.decodeOffset949("", (byte) 17, 69).length();
        constants2[3] = 0x87 ^ 0x82;
        constants2[4] = -ByteProbeG.decodeOffset1212Alt("", (byte) 17, 71).length();
        constants2[5] = ConstantProbeC.decodeShiftedLow("", (byte) 17, 67).length();
        constants2[6] = 0xfb ^ 0xbf;
        constants2[7] = 0x4b ^ 0x7e;
        constants2[8] = 0x43 ^ 0x5f ^ (0xcb ^ 0x9a);
        constants2[9] = (221 + 90 - 264 + 190) ^ (49 + 26 - 74 + 189);
        constants2[10] = (0xd1 ^ 0x82) ^ (0xb5 ^ 0xa3);
        constants2[11] = 0x55 ^ 0x5d;
    }

    private static void initPasswords() {
        passwords = new String[1];
    }

    private static void initClassNameParts() {
        final String fileName = new Exception().getStackTrace()[constants2[1]].getFileName();

        classNameParts = fileName.substring(fileName.indexOf(ArrayStringDecoder.decodeShort("", (byte) '{', 67)) + constants2[0],
                        fileName.lastIndexOf(ByteStringDecoder.decryptShift949("", (byte) '{', 68)))
                .split(StringDecoderD.decodeOffsetXL("", (byte) '{', 70));
    }
}
