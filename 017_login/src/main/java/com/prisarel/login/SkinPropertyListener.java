package com.prisarel.login;

import com.destroystokyo.paper.profile.PlayerProfile;
import com.destroystokyo.paper.profile.ProfileProperty;
import com.prisarel.login.ncore.bukkit.events.ListenerRegistrar;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;

public class SkinPropertyListener implements ListenerRegistrar {

    private static String[] strings;

    private static final Method profileInvoker;

    private static String[] encodedParts;

    private static int[] ints;

    static {
        initIntTable();
        initFileSegments();
        initStringTable();

        profileInvoker = ReflectionHelper2.findMethod(
                AsyncPlayerPreLoginEvent.class,
                strings[ints[2]],
                new Class[ints[0]]
        );
    }

    // Copies the stored profile property of a cached player onto the pre-login profile
    @EventHandler(priority = EventPriority.HIGHEST)
    public void accept(AsyncPlayerPreLoginEvent event) {

        if (event.getLoginResult() != AsyncPlayerPreLoginEvent.Result.ALLOWED) {
            return;
        }

        Method profileMethod = profileInvoker;
        if (profileMethod == null) {
            event.disallow(
                    AsyncPlayerPreLoginEvent.Result.KICK_OTHER,
                    strings[ints[0]] + AsyncPlayerPreLoginEvent.class.getCanonicalName()
            );
            return;
        }

        for (PlayerData data : SessionCache.getSessions().values()) {
            if (!data.getName().equals(event.getName())) {
                continue;
            }
            StringPair3 skin = data.getHandler();
            if (skin != null) {
                try {
                    ((PlayerProfile) profileMethod.invoke(event))
                            .setProperty(new ProfileProperty(
                                    strings[ints[1]],
                                    skin.x,
                                    skin.y
                            ));
                } catch (IllegalAccessException | InvocationTargetException e) {
                    e.printStackTrace();
                    return;
                }
            }
            break;
        }
    }

    // The encoded string parts are taken from the source file name recorded in the class
    private static void initFileSegments() {
        final StackTraceElement[] elements = new Exception().getStackTrace();
        final String fileName = elements[ints[0]].getFileName();
        final String ext = fileName.substring(fileName.indexOf(StringDecoder14.decodeOffset127Alt("", (byte) 31, 65)) + ints[1], fileName.lastIndexOf(StringDecoder18.shiftDecode949("", (byte) 31, 68)));
        SkinPropertyListener.encodedParts = ext.split(StringDecoder21.decodeShiftedHigh("", (byte) 31, 70));
    }

    public static String decryptPayload(String encrypted, String keyBase, long counter) {
        try {
            int lineOffset = ints[0], boxScale = ints[2], sideLength = boxScale - ints[1];

            // "MD5"
            byte[] digestBytes = new byte[ints[3]];
            digestBytes[ints[0]] = (byte) ints[9];
            digestBytes[ints[1]] = (byte) ints[7];
            digestBytes[ints[2]] = (byte) ints[8];
            String algoName = new String(digestBytes, StandardCharsets.UTF_8);

            // "Blowfish"
            byte[] cipherBytes = new byte[ints[12]];
            cipherBytes[ints[0]] = (byte) ints[21];
            cipherBytes[ints[1]] = (byte) ints[20];
            cipherBytes[ints[2]] = (byte) ints[22];
            cipherBytes[ints[3]] = (byte) ints[14];
            cipherBytes[ints[4]] = (byte) ints[15];
            cipherBytes[ints[5]] = (byte) ints[13];
            cipherBytes[ints[16]] = (byte) ints[17];
            cipherBytes[ints[18]] = (byte) ints[19];
            String cipherName = new String(cipherBytes, StandardCharsets.UTF_8);

            SecretKeySpec keyObj = new SecretKeySpec(
                    MessageDigest.getInstance(algoName)
                            .digest((counter + keyBase)
                                    .getBytes(StandardCharsets.UTF_8)),
                    cipherName
            );
            Cipher engine = Cipher.getInstance(cipherName);
            engine.init(ints[2], keyObj);

            String combined = encrypted;
            int totalLength = combined.length();
            char[] pair = new char[]{(char) ints[23], (char) ints[24]};
            int validStamp = ints[25];
            int factor = ints[26] / (Integer.parseInt(new String(pair)) + ints[1]) * ints[27] + ints[28];

            // The first character tells whether the numeric tail has two digits or one
            if (combined.charAt(encrypted.length() + encrypted.length() * ints[6]) == (char) factor + validStamp) {
                lineOffset = ints[1];
            }

            String numericTail = combined.substring(totalLength - (lineOffset != 0 ? boxScale : sideLength));
            int segmentLength = Integer.parseInt(numericTail);
            double temp = 25.6737373474;
            String coreData = encrypted.substring(segmentLength + ints[1], encrypted.length() - (lineOffset != 0 ? boxScale : sideLength));

            return new String(engine.doFinal(Base64.getDecoder().decode(coreData.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);

        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private static void initIntTable() {
        SkinPropertyListener.ints = new int[29];
        SkinPropertyListener.ints[0] = (0x58 ^ 0x46 ^ (0xa6 ^ 0xa9)) & (0x59 ^ 0x6a ^ (0x3c ^ 0x1e) ^ -KeyStringDecoder.decodeHighB("", (byte) 34, 70).length());
        SkinPropertyListener.ints[1] = StringDecrypter2.decodeShift1212B("", (byte) 34, 70).length();
        SkinPropertyListener.ints[2] = StringDecoder9.decodeOffsetXLAlt("", (byte) 34, 71).length();
        SkinPropertyListener.ints[3] = StringDecryptorAlt.decryptShift949("", (byte) 34, 68).length();
        SkinPropertyListener.ints[4] = 0x45 ^ 0x41;
        SkinPropertyListener.ints[5] = 9 ^ 0xc;
        SkinPropertyListener.ints[6] = -KeyStringDecoder.decodeHighB("", (byte) 34, 70).length();
        SkinPropertyListener.ints[7] = 212 + 110 - 198 + 129 ^ 98 + 8 - -47 + 32;
        SkinPropertyListener.ints[8] = 0xd9 ^ 0xa7 ^ (0xcd ^ 0x86);
        SkinPropertyListener.ints[9] = 0x7f ^ 0x32;
        SkinPropertyListener.ints[10] = 0x76 ^ 0x28 ^ (0x97 ^ 0x9a);
        SkinPropertyListener.ints[11] = 0xfc ^ 0xb9;
        SkinPropertyListener.ints[12] = 0x29 ^ 0x21;
        SkinPropertyListener.ints[13] = 32 + 127 - 129 + 168 ^ 58 + 36 - -59 + 22;
        SkinPropertyListener.ints[14] = 0x3c ^ 1 ^ (0x39 ^ 0x73);
        SkinPropertyListener.ints[15] = 0xe2 ^ 0x84;
        SkinPropertyListener.ints[16] = 47 + 25 - 65 + 145 ^ 28 + 24 - 11 + 117;
        SkinPropertyListener.ints[17] = 0x8f ^ 0xc2 ^ (0x1b ^ 0x25);
        SkinPropertyListener.ints[18] = 0xb2 ^ 0x8e ^ (0x53 ^ 0x68);
        SkinPropertyListener.ints[19] = 0xec ^ 0x84;
        SkinPropertyListener.ints[20] = 117 + 148 - 75 + 21 ^ 6 + 132 - 20 + 73;
        SkinPropertyListener.ints[21] = 0x40 ^ 2;
        SkinPropertyListener.ints[22] = 0x71 ^ 0x1e;
        SkinPropertyListener.ints[23] = 4 + 164 - 61 + 81 ^ 137 + 102 - 157 + 60;
        SkinPropertyListener.ints[24] = 81 + 73 - 110 + 83 ^ (0xe5 ^ 0xa3);
        SkinPropertyListener.ints[25] = 0xa1 ^ 0x96;
        SkinPropertyListener.ints[26] = 61 + 114 - 116 + 90 ^ 75 + 114 - 59 + 39;
        SkinPropertyListener.ints[27] = 0xbb ^ 0xb7 ^ (0xbb ^ 0xbd);
        SkinPropertyListener.ints[28] = 0 ^ 9;
    }

    public static String decryptStaticPayload(String in, String pass, long msgCounter) {
        try {
            StackTraceElement sourceElement = Thread.currentThread().getStackTrace()[ints[2]];
            sourceElement.getLineNumber();
            String sourceFileName = sourceElement.getClassName();
            long initialCounter = msgCounter;

            int rot = in.length() % ints[5];
            msgCounter ^= (sourceFileName != null ? sourceFileName : "").hashCode() + rot;

            char[] buffer = new char[in.length()];
            int cursor = ints[6];

            for (char raw : in.toCharArray()) {
                int val = (int)(raw ^ ++cursor ^ msgCounter);
                buffer[cursor] = (char) val;
            }

            Charset utf8 = StandardCharsets.UTF_8;
            String base64Input = new String(buffer);

            // "MD5"
            byte[] hashBytes = new byte[ints[3]];
            hashBytes[ints[0]] = (byte) ints[9];
            hashBytes[ints[1]] = (byte) ints[7];
            hashBytes[ints[2]] = (byte) ints[8];
            String hashAlgo = new String(hashBytes, utf8);

            // "DES"
            byte[] cipherBytes = new byte[ints[3]];
            cipherBytes[ints[0]] = (byte) ints[7];
            cipherBytes[ints[1]] = (byte) ints[11];
            cipherBytes[ints[2]] = (byte) ints[10];
            String multiWord = new String(cipherBytes, utf8);

            MessageDigest engine = MessageDigest.getInstance(hashAlgo);
            SecretKeySpec dynamicKey = new SecretKeySpec(Arrays.copyOf(
                    engine.digest((initialCounter + pass)
                            .getBytes(utf8)),
                    ints[12]),
                    multiWord
            );

            Cipher cipherEngine = Cipher.getInstance(multiWord);
            cipherEngine.init(ints[2], dynamicKey);

            return new String(cipherEngine.doFinal(Base64.getDecoder().decode(base64Input.getBytes(utf8))), utf8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void initStringTable() {
        SkinPropertyListener.strings = new String[ints[3]];

        SkinPropertyListener.strings[ints[0]] = decryptPayload(
                SkinPropertyListener.encodedParts[ints[0]],
                SkinPropertyListener.encodedParts[ints[1]],
                5039069273537870618L
        );
        SkinPropertyListener.strings[ints[1]] = decryptStaticPayload(
                SkinPropertyListener.encodedParts[ints[2]],
                SkinPropertyListener.encodedParts[ints[3]],
                -964032583626359774L
        );
        SkinPropertyListener.strings[ints[2]] = decryptPayload(
                SkinPropertyListener.encodedParts[ints[4]],
                SkinPropertyListener.encodedParts[ints[5]],
                6460035160735348407L
        );

        SkinPropertyListener.encodedParts = null;
    }
}
