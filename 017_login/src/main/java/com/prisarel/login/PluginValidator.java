package com.prisarel.login;

import com.prisarel.ncore.plugin.bukkit.enums.JarType;
import com.prisarel.ncore.plugin.bukkit.enums.ServerVersion;
import com.prisarel.ncore.plugin.bukkit.reflection.packets.ActionBarAPI;
import com.prisarel.ncore.plugin.bukkit.reflection.packets.ChatComponent;
import com.prisarel.ncore.plugin.bukkit.reflection.packets.TablistAPI;
import com.prisarel.ncore.plugin.bukkit.reflection.packets.TitleAPI;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.plugin.PluginDescriptionFile;

final class PluginValidator implements PluginLoader {

    static String[] encodedStrings;
    static int[] constants;
    static String[] strings;
    final AbstractLoginPlugin plugin;

    static {
        initConstants();
        loadEncodedStrings();
        initStrings();
    }

    public PluginValidator(AbstractLoginPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean verifyPlugin(String nameVerify) {
        int valid = constants[0];
        PluginDescriptionFile description = plugin.getDescription();

        if (!description.getName().equals(nameVerify)) {
            plugin.sendMessage(strings[constants[0]] + nameVerify + strings[constants[1]] + plugin.getDescription().getName() + strings[constants[2]]);
            valid = constants[1];
        }

        if (!description.getAuthors().contains(strings[constants[3]])) {
            plugin.sendMessage(strings[constants[4]] + nameVerify + strings[constants[5]]);
            valid = constants[1];
        }

        if (description.getWebsite() != null && !description.getWebsite().equals(strings[constants[6]])) {
            plugin.sendMessage(strings[constants[7]] + nameVerify + strings[constants[8]] + description.getWebsite() + strings[constants[9]]);
            valid = constants[1];
        }

        if (valid != 0)
            plugin.shutdownPlugin();

        return (valid & 1) != 0;
    }

    @Override
    public PlatformAdapter createBridge() {
        return new YamlConfigProvider(this);
    }

    @Override
    public void enablePlugin() {
        plugin.enablePlugin();
    }

    static void initStrings() {
        strings = new String[constants[10]];
        strings[constants[0]] = decryptAes(encodedStrings[constants[0]], encodedStrings[constants[1]], 7229996778099916735L);
        strings[constants[1]] = decryptWithClassName(encodedStrings[constants[2]], encodedStrings[constants[3]], 3160149198246512864L);
        strings[constants[2]] = decryptWithClassName(encodedStrings[constants[4]], encodedStrings[constants[5]], -3662464361494757348L);
        strings[constants[3]] = decryptAes(encodedStrings[constants[6]], encodedStrings[constants[7]], 8245831472876211786L);
        strings[constants[4]] = decryptWithClassName(encodedStrings[constants[8]], encodedStrings[constants[9]], -2611368286994372423L);
        strings[constants[5]] = decryptWithClassName(encodedStrings[constants[10]], encodedStrings[constants[11]], -1462078390328426434L);
        strings[constants[6]] = decryptAes(encodedStrings[constants[12]], encodedStrings[constants[13]], -9038081819783369592L);
        strings[constants[7]] = decryptAes(encodedStrings[constants[14]], encodedStrings[constants[15]], 8020030504045032088L);
        strings[constants[8]] = decryptWithClassName(StringDecoder7.D("", (byte) 70, 68),
                                                     StringDecoder7.F("", (byte) 70, 70), -9098619350569195391L);
        strings[constants[9]] = decryptWithClassName(StringDecoder7.A("", (byte) 70, 65),
                                                     StringDecoder7.C("", (byte) 70, 67), -2419121437952214947L);
        encodedStrings = null;
    }

    public static String decryptAes(String data, String key, long v3) {
        try {
            byte[] aesReversed = new byte[constants[8]];
            Charset chatValues = StandardCharsets.UTF_8;
            aesReversed[constants[5]] = (byte) constants[22];
            aesReversed[constants[3]] = (byte) constants[23];
            byte[] payloadCharacters = new byte[constants[3]];
            aesReversed[constants[4]] = (byte) constants[24];
            payloadCharacters[constants[1]] = (byte) constants[17];
            payloadCharacters[constants[2]] = (byte) constants[18];
            aesReversed[constants[6]] = (byte) constants[25];
            aesReversed[constants[7]] = (byte) constants[26];
            new String(payloadCharacters, chatValues);
            payloadCharacters[constants[0]] = (byte) constants[19];
            String sha1 = new String(payloadCharacters, chatValues);
            aesReversed[constants[1]] = (byte) constants[27];
            aesReversed[constants[0]] = (byte) constants[28];
            aesReversed[constants[2]] = (byte) constants[29];
            String aes = new String(aesReversed, chatValues);
            MessageDigest ts = MessageDigest.getInstance(sha1);
            SecretKeySpec specification = new SecretKeySpec(ts.digest(String.valueOf(v3 + key).getBytes(chatValues)), aes);
            Cipher cypher = Cipher.getInstance(aes);
            cypher.init(constants[2], specification);
            String rawPayload = data;
            int dataLength = data.length();
            char[] compactMode2 = new char[constants[2]];
            compactMode2[constants[0]] = (char) constants[30];
            compactMode2[constants[1]] = (char) constants[31];
            String compactModeString = new String(compactMode2);
            int expectedOffset = constants[32];
            // the first character tells how many trailing digits hold the payload offset
            int useFix;
            if (rawPayload.charAt(dataLength + dataLength * constants[16])
                    == (char) (constants[33] / (Integer.parseInt(compactModeString) + constants[1]) * constants[10] + constants[9]) + expectedOffset) {
                useFix = constants[1];
                if (((0x32 ^ 6 ^ StringDecoder7.G("", (byte) 15, 71).length()) & (0xc7
                        ^ 0x80 ^ (0x1e ^ 0x6f) ^ -StringDecoder7.G("", (byte) 15, 71).length())) < 0) {
                    return null;
                }
            } else {
                useFix = constants[0];
            }
            int decodedChars = constants[2];
            int symbolCount = decodedChars - constants[1];
            String payloadCopy = rawPayload;
            int payloadLength = rawPayload.length();
            int trimLength;
            if (useFix != 0) {
                trimLength = decodedChars;
                if (StringDecoder7.F("", (byte) 15, 70).length()
                        < StringDecoder7.G("", (byte) 15, 71).length()) {
                    return null;
                }
            } else {
                trimLength = symbolCount;
            }
            String counterName = payloadCopy.substring(payloadLength - trimLength);
            int startIndex = Integer.parseInt(counterName);
            double ratio = 25.6737373474;
            rawPayload = rawPayload.substring(startIndex);
            data.length();
            String trimmedPayload = rawPayload;
            int beginIndex = constants[1];
            int trimmedLength = rawPayload.length();
            int endTrim;
            if (useFix != 0) {
                endTrim = decodedChars;
                if (StringDecoder7.G("", (byte) 15, 71).length()
                        == StringDecoder7.F("", (byte) 15, 70).length()) {
                    return null;
                }
            } else {
                endTrim = symbolCount;
            }
            byte[] payloadBytes = trimmedPayload.substring(beginIndex, trimmedLength - endTrim).getBytes(chatValues);
            return new String(cypher.doFinal(Base64.getDecoder().decode(payloadBytes)), chatValues);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    public static String decryptWithClassName(String data, String key, long v5) {
        try {
            int instructionCount;
            // the calling class name is mixed into the character key
            StackTraceElement localVariables = Thread.currentThread().getStackTrace()[constants[2]];
            localVariables.getLineNumber();
            String method = localVariables.getClassName();
            long preHashSalt = v5;
            int lengthRemainder = data.length() % constants[5];
            v5 ^= lengthRemainder + (method == null ? "" : method).hashCode();
            char[] method2 = new char[data.length()];
            int decodedIndex = constants[16];
            char[] variables = data.toCharArray();
            int length = variables.length;
            int i = constants[0];
            while (i < length) {
                instructionCount = variables[i];
                method2[++decodedIndex] = (char) (instructionCount ^ decodedIndex ^ v5);
                ++i;
                if (-StringDecoder7.E("", (byte) 97, 69).length()
                        > StringDecoder7.F("", (byte) 97, 70).length()) {
                    return null;
                }
            }
            Charset decodedNamage = StandardCharsets.UTF_8;
            byte[] payloadCharacters = new byte[constants[3]];
            payloadCharacters[constants[1]] = (byte) constants[17];
            payloadCharacters[constants[2]] = (byte) constants[18];
            new String(payloadCharacters, decodedNamage);
            String payload = new String(method2);
            payloadCharacters[constants[0]] = (byte) constants[19];
            String sha1 = new String(payloadCharacters, decodedNamage);
            byte[] decodedInstructions = new byte[constants[3]];
            decodedInstructions[constants[2]] = (byte) constants[20];
            decodedInstructions[constants[0]] = (byte) constants[17];
            decodedInstructions[constants[1]] = (byte) constants[21];
            String aes = new String(decodedInstructions, decodedNamage);
            MessageDigest extendedLength = MessageDigest.getInstance(sha1);
            instructionCount = constants[8];
            SecretKeySpec specification = new SecretKeySpec(Arrays.copyOf(extendedLength.digest(String.valueOf(preHashSalt + key).getBytes(decodedNamage)), instructionCount), aes);
            Cipher cypher = Cipher.getInstance(aes);
            cypher.init(constants[2], specification);
            return new String(cypher.doFinal(Base64.getDecoder().decode(payload.getBytes(decodedNamage))), decodedNamage);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    @Override
    public void disablePlugin() {
        plugin.disablePlugin();
    }

    @Override
    public void loadApis() {
        JarType.load();
        ServerVersion.load();
        TitleAPI.load();
        ActionBarAPI.load();
        TablistAPI.load();
        ChatComponent.load();
        OnlinePlayers.load(plugin);
    }

    @Override
    public void preloadPlugin() {
        plugin.preloadPlugin();
    }

    static void initConstants() {
        constants = new int[34];
        constants[0] = 0;
        constants[1] = StringDecoder7.E("", (byte) 65, 69).length();
        constants[2] = StringDecoder7.C("", (byte) 65, 67).length();
        constants[3] = StringDecoder7.C("", (byte) 65, 67).length();
        constants[4] = 4;
        constants[5] = 5;
        constants[6] = 6;
        constants[7] = 120 + 74 - 16 + 7 ^ 119 + 91 - 141 + 121;
        constants[8] = 8;
        constants[9] = 9;
        constants[10] = 10;
        constants[11] = 11;
        constants[12] = 12;
        constants[13] = 13;
        constants[14] = 14;
        constants[15] = 23 + 55 - 62 + 143 ^ 1 + 123 - -3 + 17;
        constants[16] = -StringDecoder7.C("", (byte) 65, 67).length();
        constants[17] = 0x44;
        constants[18] = 58 + 49 - 94 + 163 ^ 79 + 0 - -33 + 21;
        constants[19] = 0x4d;
        constants[20] = 0x53;
        constants[21] = 0x45;
        constants[22] = 0x69;
        constants[23] = 0x77;
        constants[24] = 175 + 153 - 293 + 183 ^ 114 + 94 - 32 + 12;
        constants[25] = 0x73;
        constants[26] = 0x68;
        constants[27] = 0x6c;
        constants[28] = 0x42;
        constants[29] = 175 + 60 - 30 + 47 ^ 22 + 82 - 17 + 60;
        constants[30] = 0x32;
        constants[31] = 0x39;
        constants[32] = 0x37;
        constants[33] = 0x3c;
    }

    @Override
    public PluginInstance getServerAccess() {
        return new BukkitServerWrapper(plugin.getServer());
    }

    static void loadEncodedStrings() {
        // the encoded string table is carried in the class's source file name
        String value = new Exception().getStackTrace()[constants[0]].getFileName();
        encodedStrings = value.substring(value.indexOf(StringDecoder7.G("", (byte) 20, 71)) + constants[1],
                value.lastIndexOf(StringDecoder7.F("", (byte) 20, 70)))
                .split(StringDecoder7.C("", (byte) 20, 67));
    }

    @Override
    public void loadPlugin() {
        plugin.loadPlugin();
    }
}
