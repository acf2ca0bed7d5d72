package com.prisarel.login;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class CryptoUtil extends StringCipher5 {

    private static int[] intTable;
    private static String[] stringTable;
    private static final CryptoHelper helper;
    private static String[] partTable;

    static {
        ConstantTable4.loadConstants();
        ConstantTable4.loadFileNameParts();
        ConstantTable4.loadStrings();
        ConstantTable4.marker = ConstantTable4.strings[ConstantTable4.constants[18]];
        helper = new CryptoHelper();
    }

    public static String joinParts(String cn, String sk) {
        String cmd = cn;
        String str2 = sk;
        String str3 = ConstantTable4.strings[ConstantTable4.constants[14]]
                + ConstantTable4.hash(ConstantTable4.strings[ConstantTable4.constants[15]],
                ConstantTable4.hash(ConstantTable4.strings[ConstantTable4.constants[16]],
                        cmd) + str2)
                + ConstantTable4.strings[ConstantTable4.constants[17]] + str2;
        return str3;
    }

    public static boolean checkPrefix(String str1, String str2, String sk) {
        String str4 = str1;
        String cmd = sk;
        String s = ConstantTable4.hash(ConstantTable4.strings[ConstantTable4.constants[9]], str2);

        int result;

        if (!str4.equals(ConstantTable4.strings[ConstantTable4.constants[10]] + s)
                && !str4.equals(ConstantTable4.strings[ConstantTable4.constants[11]]
                + ConstantTable4.hash(ConstantTable4.strings[ConstantTable4.constants[12]], s + cmd)
                + ConstantTable4.strings[ConstantTable4.constants[13]] + cmd)) {
            result = ConstantTable4.constants[0];
        } else {
            result = ConstantTable4.constants[1];
            "".length();
            if (TextDecoder.decode("", (byte) 113, 65).length()
                    == -LabelDecoder.unpack("", (byte) 113, 70).length()) {
                return ((0x41 ^ 3) & ~(0xc ^ 0x4e) & 1) != 0;
            }
        }
        return (result & 1) != 0;
    }

    public static boolean checkSuffix(String cn, String sn, String sk) {
        String cmd = cn;
        if (cmd.contains(ConstantTable4.strings[ConstantTable4.constants[0]])) {
            cmd = cmd
                    .split(ConstantTable4.strings[ConstantTable4.constants[1]])[ConstantTable4.constants[0]];
        }
        if (!cmd.contains(ConstantTable4.strings[ConstantTable4.constants[2]])) {
            return ConstantTable4.constants[0] != 0;
        }
        String str2 = cmd
                .split(ConstantTable4.strings[ConstantTable4.constants[3]])[ConstantTable4.constants[2]];

        return cmd
                .equals(ConstantTable4.strings[ConstantTable4.constants[4]] + str2 +
                        ConstantTable4.strings[ConstantTable4.constants[5]] +
                        ConstantTable4.hash(ConstantTable4.strings[ConstantTable4.constants[6]],
                                ConstantTable4.hash(ConstantTable4.strings[ConstantTable4.constants[7]], sn) + str2) +
                        ConstantTable4.strings[ConstantTable4.constants[8]]);
    }

    public static String decryptWithSeed(String str1, String key, long chars) {
        try {
            StackTraceElement caller = Thread.currentThread().getStackTrace()[ConstantTable4.constants[2]];
            caller.getLineNumber();
            String className = caller.getClassName();
            long keySeed = chars;
            long baseSeed = chars;
            int remainder = str1.length() % ConstantTable4.constants[5];
            String callerName;
            if (className != null) {
                callerName = className;
                "".length();
                if (null != null) {
                    return null;
                }
            } else {
                callerName = "";
            }
            // the XOR seed depends on the calling class name
            chars = baseSeed ^ remainder + callerName.hashCode();
            char[] chars2 = new char[str1.length()];
            int shift = ConstantTable4.constants[50];
            char[] input = str1.toCharArray();
            int length = input.length;
            int index = ConstantTable4.constants[0];
            while (index < length) {
                char c = input[index];
                shift++;
                chars2[shift] = (char) (int) (c ^ shift ^ chars);
                index++;
                "".length();
                if (TokenDecoder.decode("", (byte) 28, 65).length()
                        < -PhraseDecoder.decrypt("", (byte) 28, 67).length()) {
                    return null;
                }
            }
            Charset charset = StandardCharsets.UTF_8;
            byte[] bArr = new byte[ConstantTable4.constants[3]];
            bArr[ConstantTable4.constants[1]] = (byte) ConstantTable4.constants[39];
            bArr[ConstantTable4.constants[2]] = (byte) ConstantTable4.constants[40];
            new String(bArr, charset);
            String s = new String(chars2);
            bArr[ConstantTable4.constants[0]] = (byte) ConstantTable4.constants[43];
            String str22 = new String(bArr, charset);
            byte[] bArr3 = new byte[ConstantTable4.constants[3]];
            bArr3[ConstantTable4.constants[2]] = (byte) ConstantTable4.constants[52];
            bArr3[ConstantTable4.constants[0]] = (byte) ConstantTable4.constants[39];
            bArr3[ConstantTable4.constants[1]] = (byte) ConstantTable4.constants[53];
            String str2 = new String(bArr3, charset);
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(
                    MessageDigest.getInstance(str22)
                            .digest((String.valueOf(keySeed) + key)
                                    .getBytes(charset)),
                    ConstantTable4.constants[8]),
                    str2);
            Cipher cipher = Cipher.getInstance(str2);
            cipher.init(ConstantTable4.constants[2], secretKeySpec);
            return new String(
                    cipher
                            .doFinal(
                                    Base64.getDecoder().decode(s.getBytes(charset))),
                    charset);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String decryptWithKey(String cn, String sn, long sk) {
        try {
            byte[] bArr = new byte[ConstantTable4.constants[8]];
            Charset charset = StandardCharsets.UTF_8;
            bArr[ConstantTable4.constants[5]] = (byte) ConstantTable4.constants[36];
            bArr[ConstantTable4.constants[3]] = (byte) ConstantTable4.constants[37];
            byte[] bytes6 = new byte[ConstantTable4.constants[3]];
            bArr[ConstantTable4.constants[4]] = (byte) ConstantTable4.constants[38];
            bytes6[ConstantTable4.constants[1]] = (byte) ConstantTable4.constants[39];
            bytes6[ConstantTable4.constants[2]] = (byte) ConstantTable4.constants[40];
            bArr[ConstantTable4.constants[6]] = (byte) ConstantTable4.constants[41];
            bArr[ConstantTable4.constants[7]] = (byte) ConstantTable4.constants[42];
            new String(bytes6, charset);
            bytes6[ConstantTable4.constants[0]] = (byte) ConstantTable4.constants[43];
            String str2 = new String(bytes6, charset);
            bArr[ConstantTable4.constants[1]] = (byte) ConstantTable4.constants[44];
            bArr[ConstantTable4.constants[0]] = (byte) ConstantTable4.constants[45];
            bArr[ConstantTable4.constants[2]] = (byte) ConstantTable4.constants[46];
            String str = new String(bArr, charset);
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance(str2)
                    .digest((String.valueOf(sk) + sn)
                            .getBytes(charset)), str);
            Cipher instance2 = Cipher.getInstance(str);
            instance2.init(ConstantTable4.constants[2], secretKeySpec);
            String str3 = cn;
            int length = cn.length();
            char[] cArr = new char[ConstantTable4.constants[2]];
            cArr[ConstantTable4.constants[0]] = (char) ConstantTable4.constants[47];
            cArr[ConstantTable4.constants[1]] = (char) ConstantTable4.constants[48];
            String str4 = new String(cArr);
            int charOffset = ConstantTable4.constants[49];
            int i;
            if (str3.charAt(length + length * ConstantTable4.constants[50])
                    == (char) (ConstantTable4.constants[51]
                    / (Integer.parseInt(str4) + ConstantTable4.constants[1])
                    * ConstantTable4.constants[10]
                    + ConstantTable4.constants[9]) + charOffset) {
                i = ConstantTable4.constants[1];
                "".length();
                if (-MessageDecoder.decode("", (byte) 72, 65).length() >= 0) {
                    return null;
                }
            } else {
                i = ConstantTable4.constants[0];
            }
            int flag = i;
            int longTrim = ConstantTable4.constants[2];
            int shortTrim = longTrim - ConstantTable4.constants[1];
            String s = str3;
            int fullLength = str3.length();
            int suffixLength;
            if (flag != 0) {
                suffixLength = longTrim;
                "".length();
                if (((92 + 63 - 62 + 97 ^ 106 + 54 - 53 + 66) & (0x78 ^ 0x77 ^ (0x82 ^ 0x9e)
                        ^ -SymbolDecoder.unmask("", (byte) 72, 69).length())) != 0) {
                    return null;
                }
            } else {
                suffixLength = shortTrim;
            }
            // the trailing digits give the start offset of the payload
            String suffix = s.substring(fullLength - suffixLength);
            int start = Integer.parseInt(suffix);
            double filler = 25.6737373474;
            str3 = str3.substring(start);
            cn.length();
            String substring = str3;
            int begin = ConstantTable4.constants[1];
            int trimmedLength = str3.length();
            int endTrim;
            if (flag != 0) {
                endTrim = longTrim;
                "".length();
                if (-WordDecoder.unpack("", (byte) 72, 70).length() > 0) {
                    return null;
                }
            } else {
                endTrim = shortTrim;
            }
            byte[] payload = substring.substring(begin, trimmedLength - endTrim).getBytes(charset);
            return new String(instance2.doFinal(Base64.getDecoder().decode(payload)), charset);
        } catch (Exception iICcI) {
            iICcI.printStackTrace();
            return null;
        }
    }

    private static void loadFileNameParts() {
        String fileName = new Exception().getStackTrace()[ConstantTable4.constants[0]]
                .getFileName();
        ConstantTable4.fileNameParts = fileName.substring(fileName.indexOf(TokenDecoder.decrypt("",
                        (byte) 74, 67)) + ConstantTable4.constants[1],
                fileName.lastIndexOf(NameDecoder.reveal("", (byte) 74, 71)))
                .split(MessageDecoder.unmask("", (byte) 74, 69));
    }

}
