package com.prisarel.login;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.annotation.Nullable;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import lombok.NonNull;
import lombok.SneakyThrows;

import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

public class PluginJarUtils {

    private static int[] constants;
    private static String[] splitParts;
    private static String[] strings;
    private static Yaml yaml;

    private static void initConstants() {
        constants = new int[36];
        constants[0] = (0x26 ^ 0x1a ^ (6 ^ 0x36)) & (0x17 ^ 0x25 ^ (0x98 ^ 0xa6)
                ^ -BaseIndexDecoder.decodeMask("", (byte) 37, 65).length());
        constants[1] = UnitDecoder.decodeUnit("", (byte) 37, 67).length();
        constants[2] = PairDecoder.decodePair("", (byte) 37, 70).length();
        constants[3] = StringDecoder13.decodeLength("", (byte) 37, 67).length();
        constants[4] = 8 ^ 0xc;
        constants[5] = 0xe9 ^ 0xab ^ (0xfb ^ 0xbc);
        constants[6] = 51 + 164 - 107 + 63 ^ 25 + 43 - 58 + 163;
        constants[7] = 0x75 ^ 0x19 ^ (0xce ^ 0xa5);
        constants[8] = 0x41 ^ 0x49;
        constants[9] = 0xc8 ^ 0xc1;
        constants[10] = 0xba ^ 0xb0;
        constants[11] = 0x1c ^ 0x54 ^ (0x18 ^ 0x5b);
        constants[12] = 0x60 ^ 0x6c;
        constants[13] = 0xbd ^ 0xb0;
        constants[14] = 83 + 146 - 112 + 44 ^ 129 + 122 - 146 + 70;
        constants[15] = 0x8f ^ 0x91 ^ (0x59 ^ 0x48);
        constants[16] = 85 + 2 - -63 + 59 ^ 40 + 112 - -33 + 8;
        constants[17] = 0x90 ^ 0x81;
        constants[18] = 0x19 ^ 0x70;
        constants[19] = 0x45 ^ 0x4b ^ (0x75 ^ 0xc);
        constants[20] = 0xd0 ^ 0xa2 ^ (0xb2 ^ 0xa6);
        constants[21] = 57 + 72 - 124 + 194 ^ 6 + 107 - 42 + 60;
        constants[22] = 0x29 ^ 0x1c;
        constants[23] = 0xd6 ^ 0xa5;
        constants[24] = 0x29 ^ 0x41;
        constants[25] = 0x16 ^ 7 ^ (0x3d ^ 0x61);
        constants[26] = 0xd ^ 0x61;
        constants[27] = 135 + 47 - -13 + 56 ^ 7 + 23 - -62 + 93;
        constants[28] = 0xf2 ^ 0x97 ^ (0x77 ^ 0x7d);
        constants[29] = 0xa9 ^ 0x9b;
        constants[30] = 0x6a ^ 0x53;
        constants[31] = 0x70 ^ 6 ^ (0x2a ^ 0x6b);
        constants[32] = -StepDecoder.decodeStep("", (byte) 37, 65).length();
        constants[33] = 0x70 ^ 0x4c;
        constants[34] = 0xec ^ 0x9a ^ (0xb3 ^ 0x96);
        constants[35] = 0x32 ^ 0x77;
    }

    // The encrypted string table is carried inside this class's own source file name.
    private static void initFileNameParts() {
        StackTraceElement[] stackTrace = new Exception().getStackTrace();
        String fileName = stackTrace[constants[0]].getFileName();
        splitParts = fileName.substring(fileName.indexOf(StringDecryptor9.decryptShift949("", (byte) 55, 68)) + constants[1], fileName.lastIndexOf(StringDecoder11.decodeSuffixMarker("", (byte) 55, 68))).split(SeparatorDecoder.decodeSeparator("", (byte) 55, 67));
    }

    // The payload names its own start offset in its last one or two characters.
    public static String decryptKeyed(String salt, String component, long seed) {

        try {
            byte[] algorithmBytes = new byte[8];
            Charset charset = StandardCharsets.UTF_8;
            algorithmBytes[constants[5]] = (byte) constants[18];
            algorithmBytes[constants[3]] = (byte) constants[19];
            algorithmBytes[constants[4]] = (byte) constants[20];

            byte[] digestData = new byte[constants[3]];
            digestData[constants[1]] = (byte) constants[21];
            digestData[constants[2]] = (byte) constants[22];
            algorithmBytes[constants[6]] = (byte) constants[23];
            algorithmBytes[constants[7]] = (byte) constants[24];
            new String(digestData, charset);

            digestData[constants[0]] = (byte) constants[25];
            algorithmBytes[constants[1]] = (byte) constants[26];
            String digestAlgo = new String(digestData, charset);
            algorithmBytes[constants[0]] = (byte) constants[27];
            algorithmBytes[constants[2]] = (byte) constants[28];
            String cipherAlgo = new String(algorithmBytes, charset);
            byte[] digestKey = MessageDigest.getInstance(digestAlgo).digest(String.valueOf(new StringBuilder().append(seed).append(component)).getBytes(charset));

            SecretKeySpec secretKeySpec = new SecretKeySpec(digestKey, cipherAlgo);
            Cipher cipher = Cipher.getInstance(cipherAlgo);
            cipher.init(constants[2], secretKeySpec);
            char[] digits = new char[constants[2]];
            digits[constants[0]] = (char) constants[29];
            digits[constants[1]] = (char) constants[30];
            int numeric;
            numeric = (char) (constants[33] / (Integer.parseInt(new String(digits)) + constants[1])
                    * constants[10] + constants[9]) + constants[31];
            char c = salt.charAt(salt.length() + salt.length() * constants[32]);
            boolean alphaStart = c == numeric;
            boolean startsWithAlpha;
            startsWithAlpha = alphaStart;
            int endOffset;
            endOffset = startsWithAlpha
                    ? constants[2]
                    : constants[2] - constants[1];

            String lengthStr = salt.substring(salt.length() - endOffset);
            String afterLength = salt.substring(Integer.parseInt(lengthStr));
            String trimmed = afterLength.substring(constants[1], afterLength.length() - endOffset);
            byte[] keyBytes = trimmed.getBytes(charset);

            byte[] decoded = Base64.getDecoder().decode(keyBytes);
            String result = new String(cipher.doFinal(decoded), charset);

            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void initStrings() {
        strings = new String[constants[12]];
        int index = constants[0];
        strings[index] = decryptKeyed(splitParts[constants[0]], splitParts[constants[1]], 271820718492761032L);
        strings[constants[1]] = decryptKeyed(splitParts[constants[2]], splitParts[constants[3]], -5042458900994080413L);
        strings[constants[2]] = decryptKeyed(splitParts[constants[4]], splitParts[constants[5]], -4554105516093861829L);
        strings[constants[3]] = decryptKeyed(splitParts[constants[6]], splitParts[constants[7]], 3763152819550332883L);
        strings[constants[4]] = decryptKeyed(splitParts[constants[8]], splitParts[constants[9]], -6229205349603282576L);
        strings[constants[5]] = decryptWithCaller(splitParts[constants[10]], splitParts[constants[11]], -473375963333947837L);
        strings[constants[6]] = decryptKeyed(splitParts[constants[12]], splitParts[constants[13]], 3742779581050455311L);
        strings[constants[7]] = decryptKeyed(splitParts[constants[14]], splitParts[constants[15]], 6293796233515208051L);
        strings[constants[8]] = decryptWithCaller(splitParts[constants[16]], splitParts[constants[17]], -1604906929624727814L);
        String salt9 = StringDecryptor9.decryptShift949("", (byte) 21, 68);
        String component9 = StringDecoder14.decodeOffset1212("", (byte) 21, 71);
        strings[constants[9]] = decryptWithCaller(salt9, component9, -6725749520306192764L);
        String salt10 = StringDecoder13.decodeIndexed127Alt("", (byte) 21, 65);
        String component10 = StringDecoder22.decodeMid("", (byte) 21, 69);
        strings[constants[10]] = decryptKeyed(salt10, component10, 8951820651345823804L);
        String salt11 = StringDecryptor9.decryptShift1212("", (byte) 21, 70);
        String component11 = StringDecoder11.decodeOffset127("", (byte) 21, 67);
        strings[constants[11]] = decryptKeyed(salt11, component11, 3359261836344326162L);
        splitParts = null;
    }

    // The key also depends on the calling class, so results differ per caller.
    public static String decryptWithCaller(String salt, String component, long seed) {
        try {
            StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[constants[2]];
            stackTraceElement.getLineNumber();
            String className = stackTraceElement.getClassName();
            long baseKey = seed;
            int lenPart = salt.length() % constants[5];
            String safeClassName = className != null ? className : "";
            long key = baseKey ^ lenPart + safeClassName.hashCode();

            char[] obfChars = new char[salt.length()];
            int index = constants[32];
            for (char c : salt.toCharArray()) {
                obfChars[++index] = (char) (c ^ index ^ key);
            }
            String scrambledPayload = new String(obfChars);
            Charset charset = StandardCharsets.UTF_8;
            byte[] algorithmBytes = new byte[constants[3]];
            algorithmBytes[constants[1]] = (byte) constants[21];
            algorithmBytes[constants[2]] = (byte) constants[22];
            new String(algorithmBytes, charset);
            algorithmBytes[constants[0]] = (byte) constants[25];
            String digestAlgorithm = new String(algorithmBytes, charset);
            byte[] cipherBytes = new byte[constants[3]];
            cipherBytes[constants[2]] = (byte) constants[34];
            cipherBytes[constants[0]] = (byte) constants[21];
            cipherBytes[constants[1]] = (byte) constants[35];
            String transformation = new String(cipherBytes, charset);
            byte[] digestBytes = MessageDigest.getInstance(digestAlgorithm).digest((baseKey + component).getBytes(charset));
            byte[] keyBytes = Arrays.copyOf(digestBytes, constants[8]);
            SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, transformation);
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(constants[2], secretKeySpec);

            byte[] decoded = Base64.getDecoder().decode(scrambledPayload.getBytes(charset));
            return new String(cipher.doFinal(decoded), charset);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void deleteStaleJars(@NonNull LoginSession4 plugin, @NonNull File dir) {
        if (plugin == null)
            throw new NullPointerException(strings[constants[4]]);
        if (dir == null)
            throw new NullPointerException(strings[constants[5]]);
        PluginBridge6 pluginBridge = plugin.getPlugin();
        File[] entries;
        int count = (entries = dir.listFiles()).length;
        for (int i = constants[0]; i < count; i++) {
            File current = entries[i];
            if (current.isDirectory())
                continue;
            String fileName = current.getName();
            if (plugin.getFile().getName().equals(fileName))
                continue;
            if (!fileName.endsWith(strings[constants[6]]))
                continue;
            try {
                Map<String, Object> jarData = readPluginYaml(pluginBridge.getSoftware(), current);
                if (jarData == null)
                    continue;
                String jarName = (String) jarData.get(strings[constants[7]]);
                if (!pluginBridge.getName().equals(jarName))
                    continue;
                current.delete();
            } catch (Throwable t) {
                if (LoginSession2.registered)
                    pluginBridge.sendMessage(strings[constants[8]] + pluginBridge.getName() + strings[constants[9]] + t.getMessage() + strings[constants[10]] + fileName + strings[constants[11]]);
            }
        }
    }

    @Nullable
    @SneakyThrows
    public static Map<String, Object> readPluginYaml(@NonNull SoftwareType type, @NonNull File jar) {
        if (type == null)
            throw new NullPointerException(strings[constants[0]]);
        if (jar == null)
            throw new NullPointerException(strings[constants[1]]);
        JarFile jarFile = new JarFile(jar);
        try {
            String yamlPath = type == SoftwareType.PRIMARY ? strings[constants[2]] : strings[constants[3]];
            JarEntry jarEntry = jarFile.getJarEntry(yamlPath);
            if (jarEntry == null) {
                return null;
            } else {
                InputStream inputStream = jarFile.getInputStream(jarEntry);
                try {
                    return yaml.load(inputStream);
                } finally {
                    if (Collections.singletonList(inputStream).get(constants[0]) != null)
                        inputStream.close();
                }
            }
        } finally {
            if (Collections.singletonList(jarFile).get(constants[0]) != null)
                jarFile.close();
        }
    }

    static {
        initConstants();
        initFileNameParts();
        initStrings();
        yaml = new Yaml(new SafeConstructor());
    }
}
