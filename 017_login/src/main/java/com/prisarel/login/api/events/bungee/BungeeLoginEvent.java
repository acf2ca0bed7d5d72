package com.prisarel.login.api.events.bungee;

import com.prisarel.login.StringDecoder7;
import com.prisarel.login.ncore.bungee.events.BaseEvent;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class BungeeLoginEvent extends BaseEvent {

    public final String player;

    public static int[] constants;
    public static String[] passwords;
    public static String[] fileParts;

    public String getPlayer() {
        return this.player;
    }

    public BungeeLoginEvent(String player) {
        this.player = player;
    }

    public static void initConstants() {
        constants = new int[12];
        constants[0] = (0x19 ^ 0x1D) & ~(0x1F ^ 0x1B);
        constants[1] = StringDecoder7.G("", (byte) 114, 71).length();
        constants[2] = StringDecoder7.E("", (byte) 114, 69).length();
        constants[3] = 0x7D ^ 0x78;
        constants[4] = -StringDecoder7.C("", (byte) 114, 67).length();
        constants[5] = StringDecoder7.F("", (byte) 114, 70).length();
        constants[6] = 0xc0 ^ 0x84;
        constants[7] = 0xbb ^ 0xc0 ^ (0x52 ^ 0x1c);
        constants[8] = 0x6b ^ 0x26;
        constants[9] = 0x5a ^ 0x3f ^ (0x11 ^ 0x27);
        constants[10] = StringDecoder7.G("", (byte) 114, 71).length() ^ (0x42 ^ 4);
        constants[11] = 92 + 14 - -12 + 33 ^ 127 + 140 - 189 + 81;
    }

    // Splits the source file name into the encoded value and its key part.
    public static void initFileParts() {
        String clsName = new Exception().getStackTrace()[constants[0]].getFileName();
        BungeeLoginEvent.fileParts = clsName.substring(clsName.indexOf(StringDecoder7.C("", (byte) 69, 67)) + constants[1], clsName.lastIndexOf(StringDecoder7.E("", (byte) 69, 69))).split(StringDecoder7.A("", (byte) 69, 65));
    }

    @Deprecated
    public String getPassword() {
        return passwords[constants[0]];
    }

    public static void initPasswords() {
        BungeeLoginEvent.passwords = new String[constants[1]];
        BungeeLoginEvent.passwords[constants[0]] = decrypt(
                BungeeLoginEvent.fileParts[constants[0]],
                BungeeLoginEvent.fileParts[constants[1]],
                -7859398669419491341L
        );
        BungeeLoginEvent.fileParts = null;
    }

    // Unmasks the characters, then decrypts them with a key derived from the seed and the key part.
    public static String decrypt(String encrypted, String name, long rnd) {
        try {
            StackTraceElement[] ste = Thread.currentThread().getStackTrace();
            String currentClass = ste[constants[2]].getClassName();
            long n = rnd;
            long m = n;
            int count = encrypted.length();
            String clsName = currentClass != null ? currentClass : "";
            n = m ^ (clsName.hashCode() + count % constants[3]);
            char[] c2 = new char[encrypted.length()];
            int o = constants[4];
            for (char ch : encrypted.toCharArray())
                c2[++o] = (char) (ch ^ o ^ n);
            Charset charset = StandardCharsets.UTF_8;
            byte[] arrby = new byte[constants[5]];
            arrby[constants[1]] = (byte) constants[6];
            arrby[constants[2]] = (byte) constants[7];
            new String(arrby, charset);
            String s3 = new String(c2);
            arrby[constants[0]] = (byte) constants[8];
            String s2 = new String(arrby, charset);
            byte[] arrby2 = new byte[constants[5]];
            arrby2[constants[2]] = (byte) constants[9];
            arrby2[constants[0]] = (byte) constants[6];
            arrby2[constants[1]] = (byte) constants[10];
            String s = new String(arrby2, charset);
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(s2).digest(String.valueOf(m + name).getBytes(charset)), constants[11]), s);
            Cipher cipher = Cipher.getInstance(s);
            cipher.init(constants[2], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(s3.getBytes(charset))), charset);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    static {
        initConstants();
        initFileParts();
        initPasswords();
    }
}
