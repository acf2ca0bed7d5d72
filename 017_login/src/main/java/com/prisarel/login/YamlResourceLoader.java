package com.prisarel.login;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.annotation.Nullable;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import lombok.NonNull;
import lombok.SneakyThrows;

import org.yaml.snakeyaml.Yaml;

public class YamlResourceLoader {

    private static final Yaml yaml;

    static {
        initConstants();
        initSplitParts();
        initStrings();
        yaml = new Yaml();
    }

    @Nullable
    @SneakyThrows
    public static Map<String, Object> loadYamlFromJar(@NonNull SoftwareType type, @NonNull File jarFile) {
        try (JarFile jar = new JarFile(jarFile)) {
            String entryName;
            if (type == SoftwareType.PRIMARY) {
                entryName = strings[constants[2]];
                "".length();
                if (-ByteArrayDecoder.decodeOffsetShort("", (byte) 15, 69).length() > 0) {
                    return null;
                }
            } else {
                entryName = strings[constants[3]];
            }
            JarEntry entry = jar.getJarEntry(entryName);
            if (entry != null) {
                try (InputStream is = jar.getInputStream(entry)) {
                    return yaml.load(is);
                }
            }
        }
        return null;
    }

    public static String decrypt(String ciphertext, String salt, long key) {
        try {
            StackTraceElement caller = Thread.currentThread().getStackTrace()[constants[2]];
            caller.getLineNumber();
            String className = caller.getClassName();
            long originalKey = key;
            String callerName;
            if (className != null) {
                callerName = className;
                "".length();
                if (MaskStringDecoder.decodeMasked("", (byte) 29, 70).length()
                        < -MaskStringDecoder.decodeMaskedShort("", (byte) 29, 68).length()) {
                    return null;
                }
            } else {
                callerName = "";
            }
            // The key depends on the calling class name
            key ^= (ciphertext.length() % constants[5]) + callerName.hashCode();

            char[] stringCodes = new char[ciphertext.length()];
            int stringCodeIndex = constants[32];
            for (char c : ciphertext.toCharArray()) {
                stringCodes[++stringCodeIndex] = (char) (c ^ stringCodeIndex ^ key);
                "".length();
                if (-RotatingStringDecoder.decodeRotated("", (byte) 29, 65).length() > 0) {
                    return null;
                }
            }

            byte[] algorithmBytes = new byte[constants[3]];
            algorithmBytes[constants[1]] = (byte) constants[21];
            algorithmBytes[constants[2]] = (byte) constants[22];
            new String(algorithmBytes, StandardCharsets.UTF_8);
            String actualString = new String(stringCodes);
            algorithmBytes[constants[0]] = (byte) constants[25];
            String algorithm = new String(algorithmBytes, StandardCharsets.UTF_8);

            byte[] transformationBytes = new byte[constants[3]];
            transformationBytes[constants[2]] = (byte) constants[34];
            transformationBytes[constants[0]] = (byte) constants[21];
            transformationBytes[constants[1]] = (byte) constants[35];
            String transformation = new String(transformationBytes, StandardCharsets.UTF_8);

            SecretKeySpec secretKeySpec = new SecretKeySpec(
                    Arrays.copyOf(MessageDigest.getInstance(algorithm).digest(
                            String.valueOf(originalKey + salt).getBytes(StandardCharsets.UTF_8)), constants[8]),
                    transformation
            );

            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(constants[2], secretKeySpec);

            byte[] bytes = Base64.getDecoder().decode(actualString.getBytes(StandardCharsets.UTF_8));
            byte[] decrypted = cipher.doFinal(bytes);
            return new String(decrypted, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static int[] constants;
    private static String[] splitParts;
    private static String[] strings;

    private static void initConstants() {
        constants = new int[36];
        constants[0] = (0x26 ^ 0x1a ^ (6 ^ 0x36)) & (0x17 ^ 0x25 ^ (0x98 ^ 0xa6) ^ -StringDecoder13.decodeIndexed949("", (byte) 51, 69).length());
        constants[1] = ShiftDecoder.decodeShiftLarge("", (byte) 51, 68).length();
        constants[2] = StringDecoderA.decodeHighAlt("", (byte) 51, 71).length();
        constants[3] = ShiftDecoder.decodeShiftSmall("", (byte) 51, 67).length();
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
        constants[32] = -ByteArrayDecoder.decodeOffsetXL("", (byte) 51, 70).length();
        constants[33] = 0x70 ^ 0x4c;
        constants[34] = 0xec ^ 0x9a ^ (0xb3 ^ 0x96);
        constants[35] = 0x32 ^ 0x77;
    }

    private static void initSplitParts() {
        String getFileName = new Exception().getStackTrace()[constants[0]].getFileName();
        splitParts = getFileName.substring(getFileName.indexOf(KeyStringDecoder.decodeWideB("", (byte) 92, 68)) + constants[1], getFileName.lastIndexOf(StringDecoder8.shiftBack1212Alt("", (byte) 92, 71))).split(StringDecoder18.shiftDecode949Alt("", (byte) 92, 69));
    }

    private static void initStrings() {
        strings = new String[constants[12]];
        strings[constants[0]] = YamlResourceLoader.decodeString(splitParts[constants[0]], splitParts[constants[1]], 271820718492761032L);
        strings[constants[1]] = YamlResourceLoader.decodeString(splitParts[constants[2]], splitParts[constants[3]], -5042458900994080413L);
        strings[constants[2]] = YamlResourceLoader.decodeString(splitParts[constants[4]], splitParts[constants[5]], -4554105516093861829L);
        strings[constants[3]] = YamlResourceLoader.decodeString(splitParts[constants[6]], splitParts[constants[7]], 3763152819550332883L);
        strings[constants[4]] = YamlResourceLoader.decodeString(splitParts[constants[8]], splitParts[constants[9]], -6229205349603282576L);
        strings[constants[5]] = YamlResourceLoader.decrypt(splitParts[constants[10]], splitParts[constants[11]], -473375963333947837L);
        strings[constants[6]] = YamlResourceLoader.decodeString(splitParts[constants[12]], splitParts[constants[13]], 3742779581050455311L);
        strings[constants[7]] = YamlResourceLoader.decodeString(splitParts[constants[14]], splitParts[constants[15]], 6293796233515208051L);
        strings[constants[8]] = YamlResourceLoader.decrypt(splitParts[constants[16]], splitParts[constants[17]], -1604906929624727814L);
        strings[constants[9]] = YamlResourceLoader.decrypt(StringDecoder5.decodeOffset949Alt("", (byte) 83, 68), ShiftDecoder.decodeShiftLarge("", (byte) 83, 68), -6725749520306192764L);
        strings[constants[10]] = YamlResourceLoader.decodeString(StringDecoder8.shiftBack949Alt("", (byte) 83, 68), StringDecoder19.shiftBack127("", (byte) 83, 67), 8951820651345823804L);
        strings[constants[11]] = YamlResourceLoader.decodeString(FallbackStringDecoder.decodeOffsetXLAlt("", (byte) 83, 71), FallbackStringDecoder.decodeOffsetSmallAlt("", (byte) 83, 67), 3359261836344326162L);
        splitParts = null;
    }

}
