package com.prisarel.login;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.logging.Filter;
import java.util.logging.LogRecord;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class LoginLogFilter implements Filter {
    private static String[] stringTable;
    private static int[] intTable;
    private static String[] keyTable;

    static {
        initIndexTable();
        initFileParts();
        initStringTable();
    }

    private static boolean filterMessage(LogRecord record, StringFilter6 filter) {
        return filter.filter(record.getMessage());
    }

    private static void initIndexTable() {
        intTable = new int[12];
        intTable[0] = 1;
        intTable[1] = 0;
        intTable[2] = 2;
        intTable[3] = 5;
        intTable[4] = -1;
        intTable[5] = 3;
        intTable[6] = 68;
        intTable[7] = 53;
        intTable[8] = 77;
        intTable[9] = 83;
        intTable[10] = 69;
        intTable[11] = 8;
    }

    public static String decryptString(String data, String keyPart, long key) {
        try {
            StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            StackTraceElement caller = stackTrace[intTable[2]];
            caller.getLineNumber();
            String callerClassName = caller.getClassName();
            long key0 = key;
            int codePointInc = data.length() % intTable[3];
            callerClassName = callerClassName != null ? callerClassName :
                    "";
            key ^= (long) (codePointInc + callerClassName.hashCode());
            char[] chars = new char[data.length()];
            char[] chars0 = data.toCharArray();
            int charIdx = intTable[4];
            for (char c : chars0) {
                chars[++charIdx] = (char) (((int)c) ^ charIdx ^ ((int) key));
            }
            byte[] bytes = new byte[intTable[5]];
            bytes[intTable[0]] = 'D';
            bytes[intTable[2]] = '5';
            String keyAlgo = new String(bytes, StandardCharsets.UTF_8);
            String key0str = new String(chars);
            bytes[intTable[1]] = 'M';
            keyAlgo = new String(bytes, StandardCharsets.UTF_8);
            bytes = new byte[intTable[5]];
            bytes[intTable[2]] = 'S';
            bytes[intTable[1]] = 'D';
            bytes[intTable[0]] = 'E';
            String cipherAlgo = new String(bytes, StandardCharsets.UTF_8);
            MessageDigest digest = MessageDigest.getInstance(keyAlgo);
            SecretKeySpec key1 = new SecretKeySpec(
                    Arrays.copyOf(digest.digest((key0 + keyPart).getBytes(StandardCharsets.UTF_8)), intTable[11]),
                    cipherAlgo);
            Cipher cipher = Cipher.getInstance(cipherAlgo);
            cipher.init(intTable[2], key1);
            byte[] buffer = Base64.getDecoder().decode(key0str.getBytes(StandardCharsets.UTF_8));
            byte[] decipher = cipher.doFinal(buffer);
            return new String(decipher, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // The key material is taken from this class's source file name.
    private static void initFileParts() {
        String fullFilePath = new Exception().getStackTrace()[intTable[1]].getFileName();
        int start = fullFilePath.indexOf(StartMarkerDecoder.decode("", (byte) 108, 71));
        int end = fullFilePath.lastIndexOf(EndMarkerDecoder.decode("", (byte) 108, 71));
        keyTable = fullFilePath.substring((start + intTable[0]), end)
                .split(SeparatorDecoder.decode("", (byte) 108, 65));
    }

    private static void initStringTable() {
        stringTable = new String[intTable[0]];
        stringTable[intTable[1]] = decryptString(keyTable[intTable[1]], keyTable[intTable[0]], -3692967588503438723L);
        keyTable = null;
    }

}
