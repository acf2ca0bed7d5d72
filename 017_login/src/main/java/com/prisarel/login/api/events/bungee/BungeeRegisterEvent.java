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

public class BungeeRegisterEvent extends BaseEvent {

    public final String player;

    public static int[] constants;
    public static String[] passwords;
    public static String[] fileParts;

    public String getPlayer() {
        return this.player;
    }

    public BungeeRegisterEvent(String player) {
        this.player = player;
    }

    public static void initConstants() {
        constants = new int[12];
        constants[0] = (82 + 119 - 132 + 59 ^ 67 + 128 - 187 + 151) & (0xd0 ^ 0x94 ^ (0x37 ^ 0x6c)
                ^ -StringDecoder7.F("", (byte) 126, 70).length());
        constants[1] = StringDecoder7.F("", (byte) 126, 70).length();
        constants[2] = StringDecoder7.A("", (byte) 126, 65).length();
        constants[3] = 0x59 ^ 0x5c;
        constants[4] = -StringDecoder7.F("", (byte) 126, 70).length();
        constants[5] = StringDecoder7.E("", (byte) 126, 69).length();
        constants[6] = 0x25 ^ 0x61;
        constants[7] = 67 + 110 - 81 + 40 ^ 155 + 168 - 206 + 72;
        constants[8] = 0x15 ^ 0x58;
        constants[9] = 0xd8 ^ 0x8b;
        constants[10] = 0x77 ^ 0x32;
        constants[11] = 0x2f ^ 0x24 ^ StringDecoder7.C("", (byte) 126, 67).length();
    }

    // Splits the source file name into the encoded value and its key part.
    public static void initFileParts() {
        String cName = new Exception().getStackTrace()[constants[0]].getFileName();
        BungeeRegisterEvent.fileParts = cName.substring(cName.indexOf(StringDecoder7.D("", (byte) 25, 68)) + constants[1], cName.lastIndexOf(StringDecoder7.A("", (byte) 25, 65))).split(StringDecoder7.C("", (byte) 25, 67));
    }

    public static void initPasswords() {
        BungeeRegisterEvent.passwords = new String[constants[1]];
        BungeeRegisterEvent.passwords[constants[0]] = decrypt(
                BungeeRegisterEvent.fileParts[constants[0]],
                BungeeRegisterEvent.fileParts[constants[1]],
                -9105920249484388428L
        );
        BungeeRegisterEvent.fileParts = null;
    }

    @Deprecated
    public String getPassword() {
        return passwords[constants[0]];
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
