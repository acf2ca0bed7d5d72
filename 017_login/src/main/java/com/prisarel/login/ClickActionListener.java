package com.prisarel.login;

import com.prisarel.login.api.events.internal.ClickActionEvent;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;

public class ClickActionListener implements BukkitListenerRegistrar {

    final nLogin plugin;

    public ClickActionListener(nLogin plugin) {
        this.plugin = plugin;
    }

    static int[] constants;
    static String[] fileNameParts;
    static String[] messages;

    static {
        initConstants();
        initFileNameParts();
        initMessages();
    }

    static void initConstants() {
        constants = new int[47];
        constants[0] = (0x65 ^ 0x71) & ~(0x7b ^ 0x6f);
        constants[1] = -StringDecoder7.A("", (byte) 82, 65).length();
        constants[2] = StringDecoder7.A("", (byte) 82, 65).length();
        constants[3] = StringDecoder7.D("", (byte) 82, 68).length();
        constants[4] = StringDecoder7.A("", (byte) 82, 65).length();
        constants[5] = 0xbe ^ 0xba;
        constants[6] = 0x21 ^ 0x6b ^ (0x5d ^ 0x12);
        constants[7] = 166 + 196 - 221 + 57 ^ 188 + 131 - 153 + 26;
        constants[8] = 0xb8 ^ 0xbf;
        constants[9] = 0xc8 ^ 0xc0;
        constants[10] = 0x5d ^ 0x54;
        constants[11] = 0x1f ^ 0x68 ^ (0xb9 ^ 0xc4);
        constants[12] = 0x96 ^ 0x9d;
        constants[13] = 5 ^ 9;
        constants[14] = 0xb0 ^ 0xbd;
        constants[15] = 0x8e ^ 0x80;
        constants[16] = 0x58 ^ 0x57;
        constants[17] = 0x25 ^ 0x35;
        constants[18] = StringDecoder7.G("", (byte) 82, 71).length()
                ^ (0x35 ^ 0x26);
        constants[19] = 0x19 ^ 0xb;
        constants[20] = 0x74 ^ 0x67;
        constants[21] = 9 ^ 0x1d;
        constants[22] = 0x3b ^ 0x2e;
        constants[23] = 0x73 ^ 0x65;
        constants[24] = 0x3d ^ 0x12 ^ (0x97 ^ 0xaf);
        constants[25] = 0xb1 ^ 0xa9;
        constants[26] = 0xf2 ^ 0x9c ^ (0x69 ^ 0x1e);
        constants[27] = 0xb8 ^ 0xa2;
        constants[28] = 0x3c ^ 0x27;
        constants[29] = 0x26 ^ 0x3a;
        constants[30] = 0x2c ^ 0x34 ^ (0xdd ^ 0x81);
        constants[31] = 0x5e ^ 0x6b;
        constants[32] = 0x6c ^ 0x21;
        constants[33] = 0x55 ^ 2 ^ (0x51 ^ 0x55);
        constants[34] = 0xf4 ^ 0xb1;
        constants[35] = 0x69 ^ 0;
        constants[36] = 68 + 218 - 240 + 188 ^ 9 + 104 - 50 + 94;
        constants[37] = 0xee ^ 0x83 ^ (0xe ^ 5);
        constants[38] = 0x1e ^ 0x6d;
        constants[39] = 0xe5 ^ 0x8d;
        constants[40] = 0x7d ^ 0x7a ^ (0x68 ^ 3);
        constants[41] = 0xd5 ^ 0x97;
        constants[42] = 0xf0 ^ 0x9f;
        constants[43] = 0xf7 ^ 0xc5;
        constants[44] = 122 + 119 - 92 + 27 ^ 21 + 5 - -28 + 83;
        constants[45] = 114 + 75 - 148 + 205 ^ 170 + 24 - 174 + 173;
        constants[46] = StringDecoder7.C("", (byte) 82, 67).length()
                ^ (0x8a ^ 0xb4);
    }

    // Decrypts a string whose key is the digest of the seed followed by the key text;
    // the last characters of the input encode where the payload starts.
    public static String decryptWithOffset(String encrypted, String key, long seed) {
        try {
            byte[] algorithmBytes = new byte[constants[9]];
            Charset charset = StandardCharsets.UTF_8;
            algorithmBytes[constants[6]] = (byte) constants[35];
            algorithmBytes[constants[4]] = (byte) constants[36];
            byte[] digestBytes = new byte[constants[4]];
            algorithmBytes[constants[5]] = (byte) constants[37];
            digestBytes[constants[2]] = (byte) constants[30];
            digestBytes[constants[3]] = (byte) constants[31];
            algorithmBytes[constants[7]] = (byte) constants[38];
            algorithmBytes[constants[8]] = (byte) constants[39];
            new String(digestBytes, charset);
            digestBytes[constants[0]] = (byte) constants[32];
            String digestName = new String(digestBytes, charset);
            algorithmBytes[constants[2]] = (byte) constants[40];
            algorithmBytes[constants[0]] = (byte) constants[41];
            algorithmBytes[constants[3]] = (byte) constants[42];
            String algorithm = new String(algorithmBytes, charset);
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance(digestName)
                    .digest(String.valueOf(new StringBuilder().append(seed).append(key)).getBytes(charset)), algorithm);
            Cipher cipher = Cipher.getInstance(algorithm);
            cipher.init(constants[3], keySpec);
            String data = encrypted;
            int length = encrypted.length();
            char[] digits = new char[constants[3]];
            digits[constants[0]] = (char) constants[43];
            digits[constants[2]] = (char) constants[44];
            String digitText = new String(digits);
            int charOffset = constants[45];
            int markerFlag;
            if (data.charAt(length + length * constants[1])
                    == (char) (constants[46] / (Integer.parseInt(digitText) + constants[2]) * constants[11] + constants[10]) + charOffset) {
                markerFlag = constants[2];
                "".length();
                if (StringDecoder7.F("", (byte) 101, 70).length() < 0) {
                    return null;
                }
            } else {
                markerFlag = constants[0];
            }
            int marker = markerFlag;
            int suffixLength = constants[3];
            int shortSuffixLength = suffixLength - constants[2];
            String source = data;
            int sourceLength = data.length();
            int cutLength;
            if (marker != 0) {
                cutLength = suffixLength;
                "".length();
                if (StringDecoder7.D("", (byte) 101, 68).length()
                        > StringDecoder7.D("", (byte) 101, 68).length()) {
                    return null;
                }
            } else {
                cutLength = shortSuffixLength;
            }
            String offsetText = source.substring(sourceLength - cutLength);
            int offset = Integer.parseInt(offsetText);
            double padding = 25.6737373474;
            data = data.substring(offset);
            encrypted.length();
            String payloadSource = data;
            int payloadStart = constants[2];
            int payloadLength = data.length();
            int trailingLength;
            if (marker != 0) {
                trailingLength = suffixLength;
                "".length();
                if (-StringDecoder7.G("", (byte) 101, 71).length() >= 0) {
                    return null;
                }
            } else {
                trailingLength = shortSuffixLength;
            }
            byte[] payload = payloadSource.substring(payloadStart, payloadLength - trailingLength).getBytes(charset);
            return new String(cipher.doFinal(Base64.getDecoder().decode(payload)), charset);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    static void initMessages() {
        messages = new String[constants[29]];
        messages[constants[0]] = decryptWithCallerClass(fileNameParts[constants[0]], fileNameParts[constants[2]], 3460450436657709967L);
        messages[constants[2]] = decryptWithCallerClass(fileNameParts[constants[3]], fileNameParts[constants[4]], -3547959226360465883L);
        messages[constants[3]] = decryptWithCallerClass(fileNameParts[constants[5]], fileNameParts[constants[6]], 5447474087274984692L);
        messages[constants[4]] = decryptWithCallerClass(fileNameParts[constants[7]], fileNameParts[constants[8]], -8448553870435768533L);
        messages[constants[5]] = decryptWithOffset(fileNameParts[constants[9]], fileNameParts[constants[10]], -5499875530839826753L);
        messages[constants[6]] = decryptWithOffset(fileNameParts[constants[11]], fileNameParts[constants[12]], 4537257315272335569L);
        messages[constants[7]] = decryptWithCallerClass(fileNameParts[constants[13]], fileNameParts[constants[14]], 3376097517205137204L);
        messages[constants[8]] = decryptWithCallerClass(fileNameParts[constants[15]], fileNameParts[constants[16]], -8956940935731280435L);
        messages[constants[9]] = decryptWithOffset(fileNameParts[constants[17]], fileNameParts[constants[18]], -5909133305094565363L);
        messages[constants[10]] = decryptWithOffset(StringDecoder7.C("", (byte) 122, 67), StringDecoder7.C("", (byte) 122, 67), 1429176820743768421L);
        messages[constants[11]] = decryptWithCallerClass(StringDecoder7.C("", (byte) 122, 67), StringDecoder7.C("", (byte) 122, 67), 2928296738137251633L);
        messages[constants[12]] = decryptWithOffset(StringDecoder7.G("", (byte) 122, 71), StringDecoder7.G("", (byte) 122, 71), -4017332993949661807L);
        messages[constants[13]] = decryptWithCallerClass(StringDecoder7.D("", (byte) 122, 68), StringDecoder7.G("", (byte) 122, 71), 7203498712053998755L);
        messages[constants[14]] = decryptWithCallerClass(StringDecoder7.D("", (byte) 122, 68), StringDecoder7.D("", (byte) 122, 68), -682480559697983858L);
        messages[constants[15]] = decryptWithOffset(StringDecoder7.F("", (byte) 122, 70), StringDecoder7.G("", (byte) 122, 71), -5588116564632985459L);
        messages[constants[16]] = decryptWithOffset(StringDecoder7.E("", (byte) 122, 69), StringDecoder7.D("", (byte) 122, 68), 6350592534234214284L);
        messages[constants[17]] = decryptWithOffset(StringDecoder7.E("", (byte) 122, 69), StringDecoder7.A("", (byte) 122, 65), 4993049769413945682L);
        messages[constants[18]] = decryptWithOffset(StringDecoder7.E("", (byte) 122, 69), StringDecoder7.E("", (byte) 122, 69), -5434076224807693549L);
        messages[constants[19]] = decryptWithOffset(StringDecoder7.D("", (byte) 122, 68), StringDecoder7.C("", (byte) 122, 67), 1541131952959031080L);
        messages[constants[20]] = decryptWithOffset(StringDecoder7.C("", (byte) 122, 67), StringDecoder7.A("", (byte) 122, 65), 2451833000265850770L);
        messages[constants[21]] = decryptWithCallerClass(StringDecoder7.E("", (byte) 122, 69), StringDecoder7.F("", (byte) 122, 70), 3370544548026008912L);
        messages[constants[22]] = decryptWithCallerClass(StringDecoder7.C("", (byte) 122, 67), StringDecoder7.E("", (byte) 122, 69), 691567278483447837L);
        messages[constants[23]] = decryptWithOffset(StringDecoder7.D("", (byte) 122, 68), StringDecoder7.E("", (byte) 122, 69), -6071708733343018774L);
        messages[constants[24]] = decryptWithOffset(StringDecoder7.F("", (byte) 122, 70), StringDecoder7.F("", (byte) 122, 70), 4052241519711111968L);
        messages[constants[25]] = decryptWithCallerClass(StringDecoder7.D("", (byte) 122, 68), StringDecoder7.D("", (byte) 122, 68), 7359532192695586405L);
        messages[constants[26]] = decryptWithCallerClass(StringDecoder7.D("", (byte) 122, 68), StringDecoder7.G("", (byte) 122, 71), 5989615955855707959L);
        messages[constants[27]] = decryptWithCallerClass(StringDecoder7.A("", (byte) 122, 65), StringDecoder7.E("", (byte) 122, 69), 258394631226555236L);
        messages[constants[28]] = decryptWithOffset(StringDecoder7.C("", (byte) 122, 67), StringDecoder7.E("", (byte) 122, 69), -2369032902952870435L);
        fileNameParts = null;
    }

    @EventHandler
    public void onClickAction(ClickActionEvent event) {
        AuthPlayer player = event.getLoginPlayer();
        ScreenSender screen = ScreenSender.forPlayer((Player) player.getValue());
        String id = event.getId();
        boolean accepted = event.getResponse().equalsIgnoreCase(messages[constants[0]]);
        String action = id;
        int choice = constants[1];
        switch (action.hashCode()) {
            case -917382797:
                if (action.equals(messages[constants[3]])) {
                    choice = constants[2];
                    "".length();
                    if (StringDecoder7.D("", (byte) 93, 68).length()
                            < StringDecoder7.D("", (byte) 93, 68).length()) {
                        return;
                    }
                }
                break;
            case 432454358:
                if (action.equals(messages[constants[5]])) {
                    choice = constants[4];
                    "".length();
                    if (StringDecoder7.A("", (byte) 93, 65).length()
                            >= StringDecoder7.A("", (byte) 93, 65).length()) {
                        return;
                    }
                }
                break;
            case 1097506319:
                if (action.equals(messages[constants[2]])) {
                    choice = constants[0];
                    "".length();
                    if (null != null) {
                        return;
                    }
                }
                break;
            case 1543693791:
                if (action.equals(messages[constants[4]])) {
                    choice = constants[3];
                    "".length();
                    if (StringDecoder7.A("", (byte) 93, 65).length()
                            >= (0x61 ^ 0x1c ^ (0xf1 ^ 0x88))) {
                        return;
                    }
                }
                break;
            case 1675434045:
                if (action.equals(messages[constants[6]])) {
                    choice = constants[5];
                }
                break;
            default:
                break;
        }
        switch (choice) {
            case 0:
                if (accepted) {
                    player.add(messages[constants[7]]);
                    ClickCommand.clickedNames.clear();
                    screen.sendTitle(messages[constants[8]], messages[constants[9]]);
                    "".length();
                    if (StringDecoder7.D("", (byte) 93, 68).length() <= 0) {
                        return;
                    }
                } else {
                    player.add(messages[constants[10]]);
                }
                return;
            case 1:
                if (accepted) {
                    screen.sendTitle(messages[constants[11]], messages[constants[12]]);
                    "".length();
                    if (-StringDecoder7.C("", (byte) 93, 67).length()
                            >= ((0x7d ^ 0x5e) & ~(0x52 ^ 0x71))) {
                        return;
                    }
                } else {
                    player.add(messages[constants[13]]);
                    this.plugin.getController().requestLogin((Player) player.getValue());
                    "".length();
                    nLogin.INSTANCE.setHidden(constants[0] != 0);
                    "".length();
                }
                return;
            case 2:
                screen.sendTitle(messages[constants[14]], messages[constants[15]]);
                return;
            case 3:
                {
                    if (accepted) {
                        player.add(messages[constants[16]]);
                        player.add(messages[constants[17]]);
                        player.add(messages[constants[18]]);
                        player.add(messages[constants[19]]);
                    }
                    player.add(messages[constants[20]]);
                    player.add(messages[constants[21]]);
                    this.plugin.getController().requestLogin((Player) player.getValue());
                    "".length();
                    nLogin.INSTANCE.setHidden(constants[0] != 0);
                    "".length();
                    return;
                }
            case 4:
                {
                    if (!accepted) {
                        player.add(messages[constants[22]]);
                        "".length();
                        if (-StringDecoder7.D("", (byte) 93, 68).length() > 0) {
                            return;
                        }
                        break;
                    }
                    player.add(messages[constants[23]]);
                    try {
                        File file = new File(this.plugin.getDataFolder(), messages[constants[24]]);
                        if (file.exists()) {
                            file.delete();
                            "".length();
                            player.add(messages[constants[25]]);
                            "".length();
                            if (-StringDecoder7.E("", (byte) 93, 69).length() > 0) {
                                return;
                            }
                        } else {
                            player.add(messages[constants[26]]);
                        }
                    } catch (Exception e) {
                        LoginLogger.logException(messages[constants[27]], e);
                        player.add(messages[constants[28]]);
                        break;
                    }
                    "".length();
                    if (StringDecoder7.A("", (byte) 93, 65).length()
                            <= StringDecoder7.E("", (byte) 93, 69).length()) {
                        return;
                    }
                    break;
                }
            default:
                break;
        }
    }

    // Decrypts a string whose characters are first unmasked with the seed mixed with the
    // calling class name, then deciphered with a key derived from the seed and the key text.
    public static String decryptWithCallerClass(String encrypted, String key, long seed) {
        try {
            StackTraceElement caller = Thread.currentThread().getStackTrace()[constants[3]];
            caller.getLineNumber();
            String callerClass = caller.getClassName();
            long originalSeed = seed;
            long seedCopy = seed;
            int lengthRemainder = encrypted.length() % constants[6];
            String className;
            if (callerClass != null) {
                className = callerClass;
                "".length();
                if ((0x63 ^ 0x67) < 0) {
                    return null;
                }
            } else {
                className = "";
            }
            seed = seedCopy ^ lengthRemainder + className.hashCode();
            char[] unmasked = new char[encrypted.length()];
            int index = constants[1];
            char[] chars = encrypted.toCharArray();
            int count = chars.length;
            int position = constants[0];
            while (position < count) {
                char current = chars[position];
                index++;
                unmasked[index] = (char) (int) (current ^ index ^ seed);
                position++;
                "".length();
                if (StringDecoder7.D("", (byte) 93, 68).length()
                        >= (129 + 51 - 127 + 134 ^ 26 + 107 - 109 + 167)) {
                    return null;
                }
            }
            Charset charset = StandardCharsets.UTF_8;
            byte[] digestBytes = new byte[constants[4]];
            digestBytes[constants[2]] = (byte) constants[30];
            digestBytes[constants[3]] = (byte) constants[31];
            new String(digestBytes, charset);
            String unmaskedText = new String(unmasked);
            digestBytes[constants[0]] = (byte) constants[32];
            String digestName = new String(digestBytes, charset);
            byte[] algorithmBytes = new byte[constants[4]];
            algorithmBytes[constants[3]] = (byte) constants[33];
            algorithmBytes[constants[0]] = (byte) constants[30];
            algorithmBytes[constants[2]] = (byte) constants[34];
            String algorithm = new String(algorithmBytes, charset);
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(digestName)
                    .digest(String.valueOf(new StringBuilder().append(originalSeed).append(key)).getBytes(charset)), constants[9]),
                    algorithm);
            Cipher cipher = Cipher.getInstance(algorithm);
            cipher.init(constants[3], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(unmaskedText.getBytes(charset))), charset);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // The encrypted message parts are stored in this source file's name.
    static void initFileNameParts() {
        String fileName = new Exception().getStackTrace()[constants[0]].getFileName();
        fileNameParts = fileName.substring(fileName.indexOf(StringDecoder7.G("", (byte) 72,
                71)) + constants[2], fileName.lastIndexOf(StringDecoder7.D("", (byte) 72, 68)))
                .split(StringDecoder7.C("", (byte) 72, 67));
    }
}
