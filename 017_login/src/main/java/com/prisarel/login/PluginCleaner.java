package com.prisarel.login;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.Charset;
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

import org.yaml.snakeyaml.Yaml;

public class PluginCleaner {
    public static void deleteStaleJars(@NonNull NativePlugin plugin, @NonNull File pluginDir) {
        PluginCore core = plugin.getPlugin();

        for (File file : pluginDir.listFiles()) {
            if (file.isDirectory()) {
                continue;
            }
            String name = file.getName();

            if (plugin.getFile().getName().equals(name)) {
                continue;
            }
            if (!name.endsWith(strings[constants[6]])) {
                continue;
            }

            try {
                Map<String, Object> map = readPluginYaml(core.getSoftware(), file);
                if (map == null) {
                    continue;
                }

                String nameInYaml = (String) map.get(strings[constants[7]]);

                if (core.getName().equals(nameInYaml)) {
                    file.delete();
                }
            } catch (Throwable ex) {
                if (StringTable.registered) {
                    core.sendMessage(String.valueOf(new StringBuilder().append(strings[constants[8]]).append(core.getName()).append(strings[constants[9]]).append(ex.getMessage()).append(strings[constants[10]]).append(name).append(strings[constants[11]])));
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public static Map<String, Object> readPluginYaml(@NonNull Software software, @NonNull File file) {
        try (JarFile jarFile = new JarFile(file)) {
            String fileName;
            if (software == Software.PRIMARY) {
                fileName = strings[constants[2]];
            } else {
                fileName = strings[constants[3]];
            }

            JarEntry jarEntry = jarFile.getJarEntry(fileName);
            if (jarEntry == null) {
                return null;
            }

            try (InputStream inputStream = jarFile.getInputStream(jarEntry)) {
                return (Map<String, Object>) yaml.load(inputStream);
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }


    static {
        initConstants();

        initSplitParts();
        initStrings();
        yaml = new Yaml();
    }

    static String[] splitParts;
    static String[] strings;
    static int[] constants;

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    public static String decryptPayload(String data, String base64Key, long s) {
        try {
            byte b[] = new byte[constants[8]];
            Charset charset = StandardCharsets.UTF_8;

            b[constants[5]] = (byte)constants[18];
            b[constants[3]] = (byte)constants[19];
            byte b2[] = new byte[constants[3]];
            b[constants[4]] = (byte)constants[20];
            b2[constants[1]] = (byte)constants[21];
            b2[constants[2]] = (byte)constants[22];
            b[constants[6]] = (byte)constants[23];
            b[constants[7]] = (byte)constants[24];
            new String(b2, charset);
            b2[constants[0]] = (byte)constants[25];
            String nativeStr2 = new String(b2, charset);
            b[constants[1]] = (byte)constants[26];
            b[constants[0]] = (byte)constants[27];
            b[constants[2]] = (byte)constants[28];
            String nativeStr5 = new String(b, charset);
            SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance(nativeStr2).digest(String.valueOf(new StringBuilder().append(s).append(base64Key)).getBytes(charset)), nativeStr5);
            Cipher cipher = Cipher.getInstance(nativeStr5);
            cipher.init(constants[2], key);

            String strI = String.valueOf(new char[]{(char)constants[29], (char)constants[30]});
            int j2 = constants[31];
            int leftoverLen;
            // the first character tells whether the trailing offset has two digits or one
            if ((data.charAt(data.length() + data.length() * constants[32]) ==
                    (char)(constants[33] / (Integer.parseInt(strI) + constants[1]) * constants[10] + constants[9]) + j2)) {
                leftoverLen = constants[2];
            } else {
                leftoverLen = constants[2] - constants[1];
            }
            data = data.substring(Integer.parseInt(data.substring(data.length() - leftoverLen)));
            data = data.substring(constants[1], data.length() - leftoverLen);
            return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(charset))), charset);
        } catch (Exception e4) {
            e4.printStackTrace();
            return null;
        }
    }

    public static String decryptKeyed(String data, String base64Key, long l) {
        try {
            StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[constants[2]];
            stackTraceElement.getLineNumber();
            String className = stackTraceElement.getClassName();
            long l2 = l, l3 = l;
            int i3 = (int)(data.length() % constants[5]);
            String str2 = className == null ? "" : className;
            // the character mask depends on the calling class
            l = l3 ^ i3 + str2.hashCode();
            char[] charArray = new char[data.length()];
            int i4 = constants[32];
            for (char c : data.toCharArray()) {
                i4++;
                charArray[i4] = (char) (int) (c ^ i4 ^ l);
            }
            Charset charset = StandardCharsets.UTF_8;
            byte b[] = new byte[constants[3]];
            b[constants[1]] = (byte) constants[21];
            b[constants[2]] = (byte) constants[22];
            new String(b, charset);
            String base64Text = new String(charArray);
            b[constants[0]] = (byte) constants[25];
            String nativeStr1 = new String(b, charset);
            byte b2[] = new byte[constants[3]];
            b2[constants[2]] = (byte) constants[34];
            b2[constants[0]] = (byte) constants[21];
            b2[constants[1]] = (byte) constants[35];
            String nativeStr3 = new String(b2, charset);
            SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(nativeStr1).digest(String.valueOf(new StringBuilder().append(l2).append(base64Key)).getBytes(charset)), constants[8]), nativeStr3);
            Cipher cipher = Cipher.getInstance(nativeStr3);
            cipher.init(constants[2], key);
            return new String(cipher.doFinal(Base64.getDecoder().decode(base64Text.getBytes(charset))), charset);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    static void initConstants() {
        constants = new int[36];
        constants[0] = 12 & (12 ^ -ByteProbeC.unshiftOffset1212Alt("", (byte)50, 70).length());
        constants[1] = ByteProbeI.decryptShift949("", (byte)50, 68).length();
        constants[2] = ByteProbeH.decodeBase("", (byte)50, 65).length();
        constants[3] = ByteStringDecoder.decryptShift127("", (byte)50, 65).length();
        constants[4] = 4;
        constants[5] = 5;
        constants[6] = 6;
        constants[7] = 7;
        constants[8] = 8;
        constants[9] = 9;
        constants[10] = 10;
        constants[11] = 11;
        constants[12] = 12;
        constants[13] = 13;
        constants[14] = 14;
        constants[15] = 15;
        constants[16] = 16;
        constants[17] = 17;
        constants[18] = 105;
        constants[19] = 119;
        constants[20] = 102;
        constants[21] = 68;
        constants[22] = 53;
        constants[23] = 115;
        constants[24] = 104;
        constants[25] = 77;
        constants[26] = 108;
        constants[27] = 66;
        constants[28] = 111;
        constants[29] = 50;
        constants[30] = 57;
        constants[31] = 55;
        constants[32] = -IndexProbe.decodeIndex("", (byte)50, 67).length();
        constants[33] = 60;
        constants[34] = 83;
        constants[35] = 69;
    }

    static void initStrings() {
        strings = new String[constants[12]];
        strings[constants[0]] = decryptPayload(splitParts[constants[0]], splitParts[constants[1]], 271820718492761032L);
        strings[constants[1]] = decryptPayload(splitParts[constants[2]], splitParts[constants[3]], -5042458900994080413L);
        strings[constants[2]] = decryptPayload(splitParts[constants[4]], splitParts[constants[5]], -4554105516093861829L);
        strings[constants[3]] = decryptPayload(splitParts[constants[6]], splitParts[constants[7]], 3763152819550332883L);
        strings[constants[4]] = decryptPayload(splitParts[constants[8]], splitParts[constants[9]], -6229205349603282576L);
        strings[constants[5]] = decryptKeyed(splitParts[constants[10]], splitParts[constants[11]], -473375963333947837L);
        strings[constants[6]] = decryptPayload(splitParts[constants[12]], splitParts[constants[13]], 3742779581050455311L);
        strings[constants[7]] = decryptPayload(splitParts[constants[14]], splitParts[constants[15]], 6293796233515208051L);
        strings[constants[8]] = decryptKeyed(splitParts[constants[16]], splitParts[constants[17]], -1604906929624727814L);
        strings[constants[9]] = decryptKeyed(ByteStringDecoderH.decodeOffset127Alt("", (byte)2, 67), ByteProbeB.unshiftTokens1212("", (byte)2, 71), -6725749520306192764L);
        strings[constants[10]] = decryptPayload(ShiftDecoder.decodeShifted("", (byte)2, 67), StringDecoderI.shiftDecode127Alt("", (byte)2, 65), 8951820651345823804L);
        strings[constants[11]] = decryptPayload(ConstantProbeC.decodeShiftedLowAlt("", (byte)2, 65), Base64Decoder.decodeShift949A("", (byte)2, 69), 3359261836344326162L);
        splitParts = null;
    }

    static void initSplitParts() {
        String fileName = new Exception().getStackTrace()[constants[0]].getFileName();
        splitParts = fileName.substring(fileName.indexOf(CharsetHelper.decodeIndexed949("", (byte)13, 69)) + constants[1], fileName.lastIndexOf(ArrayCipher.shiftBack949Alt("", (byte)13, 68))).split(ArrayCipher.shiftBack127Alt("", (byte)13, 65));
    }

    static final Yaml yaml;

}
