package com.prisarel.login;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CipherCommand extends AbstractCommand {

    private static int[] intTable;
    private static String[] dataParts;
    private static String[] strings;

    public static String decryptWithKey(String data, String key, long nonce) {
        try {

            SecretKeySpec spec;
            {
                byte[] hashBytes = new byte[intTable[8]];
                Charset standardCharsets = StandardCharsets.UTF_8;
                hashBytes[intTable[5]] = (byte) intTable[31];
                hashBytes[intTable[3]] = (byte) intTable[32];
                byte[] algoBytes = new byte[intTable[3]];
                hashBytes[intTable[4]] = (byte) intTable[33];
                algoBytes[intTable[1]] = (byte) intTable[26];
                algoBytes[intTable[2]] = (byte) intTable[27];
                hashBytes[intTable[6]] = (byte) intTable[34];
                hashBytes[intTable[7]] = (byte) intTable[35];
                new String(algoBytes, standardCharsets);
                algoBytes[intTable[0]] = (byte) intTable[28];
                String digestAlgorithm = new String(algoBytes, standardCharsets);
                hashBytes[intTable[1]] = (byte) intTable[36];
                hashBytes[intTable[0]] = (byte) intTable[37];
                hashBytes[intTable[2]] = (byte) intTable[38];
                String cipherTransformation = new String(hashBytes, standardCharsets);

                MessageDigest digest = MessageDigest.getInstance(digestAlgorithm);
                byte[] keyBytes = digest.digest(String.valueOf(nonce + key).getBytes(standardCharsets));
                spec = new SecretKeySpec(keyBytes, cipherTransformation);

                Cipher cipher = Cipher.getInstance(cipherTransformation);
                cipher.init(intTable[2], spec);

                String firstCheck = data;
                int someInt = data.length();
                char[] deltaChars = new char[intTable[2]];
                deltaChars[intTable[0]] = (char) intTable[39];
                deltaChars[intTable[1]] = (char) intTable[40];
                String deltaString = new String(deltaChars);
                int offset = intTable[41];
                int someChar = firstCheck.charAt(someInt + someInt * intTable[25]);
                int delta = Integer.parseInt(deltaString);
                int maxVal = (char) (intTable[42] / (delta + intTable[1]) * intTable[10] + intTable[9]) + offset;

                int offsetMethod;
                if (someChar == maxVal) {
                    offsetMethod = intTable[1];
                    "".length();
                    if (BranchGuardText.decodeBranchGuard("", (byte) 61, 69).length()
                            < -BoundText.decodeBound("", (byte) 61, 68).length()) {
                        return null;
                    }
                } else {
                    offsetMethod = intTable[0];
                }
                int base = intTable[2];
                int diff = base - intTable[1];
                String dataStr = firstCheck;
                int dataLen = dataStr.length();
                int amount = (offsetMethod != 0 ? base : diff);
                String offsetStr = dataStr.substring(dataLen - amount);
                int startIndex = Integer.parseInt(offsetStr);
                double multiplier = 25.6737373474;
                String substring = firstCheck.substring(startIndex);
                data.length();
                int startPos = intTable[1];
                int bodyLen = substring.length();
                int endPos;
                if (offsetMethod != 0) {
                    endPos = base;
                    "".length();
                    if (GuardText.decodeGuard("", (byte) 61, 71).length() <= 0) {
                        return null;
                    }
                } else {
                    endPos = diff;
                }
                String bodySubstring = substring.substring(startPos, bodyLen - endPos);
                byte[] encryptedBytes = bodySubstring.getBytes(standardCharsets);
                byte[] finalBytes = cipher.doFinal(Base64.getDecoder().decode(encryptedBytes));
                return new String(finalBytes, standardCharsets);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    public static String decryptWithCaller(String data, String key, long nonce) {
        try {

            MessageDigest digest;
            String digestAlgorithm_;
            Charset standardCharsets_;
            String cipherTransformation_;
            SecretKeySpec spec;
            String className;
            StackTraceElement caller = Thread.currentThread().getStackTrace()[intTable[2]];
            caller.getLineNumber();
            className = caller.getClassName();
            long keyNonce = nonce;
            long baseNonce = nonce;
            int remainder = data.length() % intTable[5];
            String classPart;
            if (className != null) {
                classPart = className;
                "".length();
                if (GuardText.decodeGuard("", (byte) 20, 71).length() <= 0) {
                    return null;
                }
            } else {
                classPart = "";
            }
            // The calling class name is mixed into the character mask.
            nonce = baseNonce ^ remainder + classPart.hashCode();
            char[] buffer = new char[data.length()];
            int counter = intTable[25];
            char[] chars = data.toCharArray();
            for (int ii = intTable[0]; ii < chars.length; ii++) {
                buffer[++counter] = (char) (int) (chars[ii] ^ counter ^ nonce);
                "".length();
                if (LoopGuardText.decodeLoopGuard("", (byte) 20, 67).length() == 0) {
                    return null;
                }
            }
            standardCharsets_ = StandardCharsets.UTF_8;
            byte[] digestBytes = new byte[intTable[3]];
            digestBytes[intTable[1]] = (byte) intTable[26];
            digestBytes[intTable[2]] = (byte) intTable[27];
            new String(digestBytes, standardCharsets_);
            String encoded = new String(buffer);
            digestBytes[intTable[0]] = (byte) intTable[28];
            digestAlgorithm_ = new String(digestBytes, standardCharsets_);
            byte[] cipherBytes = new byte[intTable[3]];
            cipherBytes[intTable[2]] = (byte) intTable[29];
            cipherBytes[intTable[0]] = (byte) intTable[26];
            cipherBytes[intTable[1]] = (byte) intTable[30];
            cipherTransformation_ = new String(cipherBytes, standardCharsets_);
            digest = MessageDigest.getInstance(digestAlgorithm_);
            byte[] hashedKey = digest.digest(String.valueOf(keyNonce + key)
                            .getBytes(standardCharsets_));
            spec = new SecretKeySpec(Arrays.copyOf(
                    hashedKey, intTable[8]), cipherTransformation_);


            Cipher cipher = Cipher.getInstance(cipherTransformation_);
            cipher.init(intTable[2], spec);
            byte[] decoded = Base64.getDecoder().decode(encoded
                    .getBytes(standardCharsets_));
            byte[] decryptedBytes = cipher.doFinal(decoded);
            return new String(decryptedBytes, standardCharsets_);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void initStrings() {
        strings = new String[intTable[23]];
        strings[intTable[0]] = decryptWithCaller(dataParts[intTable[0]], dataParts[intTable[1]], 1503125136376123519L);
        strings[intTable[1]] = decryptWithCaller(dataParts[intTable[2]], dataParts[intTable[3]], 3452161679907238564L);
        strings[intTable[2]] = decryptWithCaller(dataParts[intTable[4]], dataParts[intTable[5]], -5468918642822393466L);
        strings[intTable[3]] = decryptWithCaller(dataParts[intTable[6]], dataParts[intTable[7]], 3478175189167654965L);
        strings[intTable[4]] = decryptWithCaller(dataParts[intTable[8]], dataParts[intTable[9]], 8060219697688085880L);
        strings[intTable[5]] = decryptWithCaller(dataParts[intTable[10]], dataParts[intTable[11]], 1436129079914437469L);
        strings[intTable[6]] = decryptWithKey(dataParts[intTable[12]], dataParts[intTable[13]], -2336138091169868360L);
        strings[intTable[7]] = decryptWithKey(dataParts[intTable[14]], dataParts[intTable[15]], 8904022323035775285L);
        strings[intTable[8]] = decryptWithCaller(dataParts[intTable[16]], dataParts[intTable[17]], 979076584329920214L);
        strings[intTable[9]] = decryptWithKey(dataParts[intTable[18]], dataParts[intTable[19]], -9167877140425873025L);
        strings[intTable[10]] = decryptWithKey(dataParts[intTable[20]], dataParts[intTable[21]], 5899692142123982139L);
        strings[intTable[11]] = decryptWithCaller(dataParts[intTable[22]], dataParts[intTable[23]], -953027395676756600L);
        strings[intTable[12]] = decryptWithCaller(dataParts[intTable[24]], ShiftText.decodeWithOffset1212("", (byte) 104, 70), 5442711340506960762L);
        strings[intTable[13]] = decryptWithKey(OffsetShiftText.decodeShiftedOffset("", (byte) 104, 70), BackShiftText.shiftBack127("", (byte) 104, 65), 5877846685248024632L);
        strings[intTable[14]] = decryptWithKey(ShiftAltText.decodeShift127Alt("", (byte) 104, 65), BaseText.decodeBaseAlt("", (byte) 104, 67), -6409823810513176842L);
        strings[intTable[15]] = decryptWithKey(WideText.decodeWide("", (byte) 104, 71), Offset127Text.decodeOffset127("", (byte) 104, 67), -8190879672803134978L);
        strings[intTable[16]] = decryptWithCaller(Shift127Text.decodeShift127B("", (byte) 104, 67), OffsetText.decodeOffsetXL("", (byte) 104, 70), -1176295115183093959L);
        strings[intTable[17]] = decryptWithKey(ShiftedText.decodeShifted("", (byte) 104, 70), BackShift1212Text.shiftBack1212("", (byte) 104, 70), -3509893309864957923L);
        strings[intTable[18]] = decryptWithKey(Offset127AltText.decodeOffset127Alt("", (byte) 104, 67), LowText.decodeLowAlt("", (byte) 104, 69), 8680561545813237090L);
        strings[intTable[19]] = decryptWithKey(UnshiftText.unshiftOffset127Alt("", (byte) 104, 65), AsciiText.decodeAsciiB("", (byte) 104, 65), -9158473024753721076L);
        strings[intTable[20]] = decryptWithCaller(OffsetText.decodeOffsetSmallAlt("", (byte) 104, 67), AsciiText.decodeWideA("", (byte) 104, 69), 7859651893854174969L);
        strings[intTable[21]] = decryptWithCaller(Shift1212Text.decodeShift1212("", (byte) 104, 70), BackShift1212Text.shiftBackAlt("", (byte) 104, 67), -4450988665002871731L);
        strings[intTable[22]] = decryptWithKey(Offset949Text.decodeOffset949("", (byte) 104, 69), Offset127Text.decodeOffset1212("", (byte) 104, 71), 4750706567624331348L);
        dataParts = null;
    }

    private static void initDataParts() {
        // The encoded parts are taken from the class's source file name.
        String text = new Exception().getStackTrace()[intTable[0]].getFileName();
        int start = text.indexOf(OffsetText.decodeOffsetLarge("", (byte) 119, 68)) + intTable[1];
        int end = text.lastIndexOf(CharText.decodeCharsMinus127("", (byte) 119, 67));
        String sub = text.substring(start, end);
        String delim = AsciiText.decodeAsciiB("", (byte) 119, 65);
        dataParts = sub.split(delim);
    }

    private static void initIntTable() {
        intTable = new int[43];
        intTable[0] = (0x74 ^ 0x46 ^ (0xae ^ 0xc3)) & (0x8a ^ 0x96 ^ (0x6c ^ 0x2f)
                ^ -SeedText.decodeSeed("", (byte) 37, 68).length());
        intTable[1] = BaseText.decodeHigh("", (byte) 37, 70).length();
        intTable[2] = ShiftText.unshiftCharsByOffset1212("", (byte) 37, 71).length();
        intTable[3] = CharText.decodeCharsMinus949("", (byte) 37, 69).length();
        intTable[4] = 0x38 ^ 0x3c;
        intTable[5] = 0x5c ^ 0x46 ^ (0x50 ^ 0x4f);
        intTable[6] = 0x86 ^ 0xc5 ^ (0x39 ^ 0x7c);
        intTable[7] = 0xb8 ^ 0xbf;
        intTable[8] = 0x3e ^ 0x36;
        intTable[9] = 0xb4 ^ 0x8b ^ (0x26 ^ 0x10);
        intTable[10] = 0x8f ^ 0x85;
        intTable[11] = 0xb5 ^ 0xbe;
        intTable[12] = 0x4f ^ 0x43;
        intTable[13] = (0x6c ^ 0x56) & ~(0xb ^ 0x31) ^ (0x7e ^ 0x73);
        intTable[14] = 29 + 67 - 25 + 111 ^ 38 + 10 - -83 + 53;
        intTable[15] = 0x4d ^ 0x42;
        intTable[16] = 0x53 ^ 0x43;
        intTable[17] = 125 + 113 - 155 + 48 ^ 47 + 30 - 12 + 81;
        intTable[18] = 91 + 115 - 64 + 40 ^ 7 + 153 - 131 + 135;
        intTable[19] = 0x65 ^ 0x76;
        intTable[20] = 116 + 140 - 168 + 100 ^ 58 + 17 - -40 + 53;
        intTable[21] = 0x67 ^ 0x72;
        intTable[22] = 0x25 ^ 0x23 ^ (0xa7 ^ 0xb7);
        intTable[23] = 0x10 ^ 0x30 ^ (0x36 ^ 1);
        intTable[24] = 0x35 ^ 0x32 ^ (0x5d ^ 0x42);
        intTable[25] = -CounterText.decodeCounterSeed("", (byte) 37, 67).length();
        intTable[26] = 0xf2 ^ 0xb6;
        intTable[27] = 3 + 70 - -26 + 144 ^ 27 + 45 - -35 + 91;
        intTable[28] = 0xc4 ^ 0x89;
        intTable[29] = 176 + 204 - 323 + 181 ^ 123 + 109 - 231 + 188;
        intTable[30] = 0xca ^ 0xb4 ^ (0x25 ^ 0x1e);
        intTable[31] = 0xe9 ^ 0x80;
        intTable[32] = 50 + 66 - -63 + 14 ^ 118 + 100 - 78 + 42;
        intTable[33] = 0x61 ^ 0x3e ^ (0xf8 ^ 0xc1);
        intTable[34] = 0xc5 ^ 0xac ^ (0xd ^ 0x17);
        intTable[35] = 0xc9 ^ 0xb0 ^ (0xa0 ^ 0xb1);
        intTable[36] = 0x30 ^ 0x3d ^ (0x60 ^ 1);
        intTable[37] = 0x33 ^ 0x71;
        intTable[38] = 146 + 148 - 109 + 44 ^ 37 + 48 - -16 + 37;
        intTable[39] = 0x27 ^ 0x3a ^ (0x3d ^ 0x12);
        intTable[40] = 0xbf ^ 0x86;
        intTable[41] = 0x31 ^ 0x40 ^ (0xd7 ^ 0x91);
        intTable[42] = 0x6b ^ 0x57;
    }

    static {
        initIntTable();
        initDataParts();
        initStrings();
    }

    @Override
    protected void execute(CommandSender3 sender, String[] args) {
        throw new AbstractMethodError();
    }
}
