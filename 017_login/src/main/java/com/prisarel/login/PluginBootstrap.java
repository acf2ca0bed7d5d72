package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

public class PluginBootstrap {

    private static String[] fileNameParts;
    private static String[] strings;
    private static int[] constants;

    private static void initConstants() {
        constants = new int[57];
        constants[0] = (0x6f ^ 0x62) & ~(0xb1 ^ 0xbc);
        constants[1] = CharsMinusCodec.decodeCharsMinus127("", (byte) 59, 67).length();
        constants[2] = CharUnshifter.unshiftChars127("", (byte) 59, 65).length();
        constants[3] = OffsetXLCodec.decodeOffsetXLAlt("", (byte) 59, 71).length();
        constants[4] = 0x91 ^ 0xb9 ^ (0x3c ^ 0x10);
        constants[5] = 0xa0 ^ 0xbb ^ (0xa4 ^ 0xba);
        constants[6] = 0x4f ^ 3 ^ (0x35 ^ 0x7f);
        constants[7] = 0x32 ^ 0x12 ^ (0x48 ^ 0x6f);
        constants[8] = 0x7f ^ 0x56 ^ (0x56 ^ 0x77);
        constants[9] = 0x25 ^ 0x2c;
        constants[10] = 0x8d ^ 0x87;
        constants[11] = 0x5e ^ 0x55;
        constants[12] = 0x77 ^ 0x16 ^ (0x2e ^ 0x43);
        constants[13] = 0x8a ^ 0xa7 ^ (0x1d ^ 0x3d);
        constants[14] = 8 + 27 - 3 + 137 ^ 155 + 152 - 282 + 142;
        constants[15] = 0x21 ^ 0x4d ^ (0x30 ^ 0x53);
        constants[16] = 0x76 ^ 0x66;
        constants[17] = 0x4d ^ 0x5c;
        constants[18] = 0x50 ^ 0x42;
        constants[19] = 56 + 30 - 62 + 166 ^ 98 + 45 - 119 + 149;
        constants[20] = 0x77 ^ 0x63;
        constants[21] = 0x7a ^ 0x5b ^ (0xaf ^ 0x9b);
        constants[22] = 0x9f ^ 0x89;
        constants[23] = 0x52 ^ 0x45;
        constants[24] = 0x40 ^ 0x58;
        constants[25] = 0x98 ^ 0x94 ^ (0x57 ^ 0x42);
        constants[26] = 0x71 ^ 0x6d ^ (0x59 ^ 0x5f);
        constants[27] = 0x7d ^ 0x79 ^ (0x21 ^ 0x3e);
        constants[28] = 0x5f ^ 0x43;
        constants[29] = 0xcc ^ 0xba ^ (0x47 ^ 0x2c);
        constants[30] = 0x1d ^ 3;
        constants[31] = 0x5e ^ 0x41;
        constants[32] = 0xbf ^ 0x9f;
        constants[33] = 0x34 ^ 0x74 ^ (0xa6 ^ 0xc7);
        constants[34] = 122 + 135 - 166 + 68 ^ 178 + 67 - 166 + 110;
        constants[35] = 0x35 ^ 0x16;
        constants[36] = 0x4d ^ 0x69;
        constants[37] = 0x3f ^ 0x1a;
        constants[38] = 0x31 ^ 0x17;
        constants[39] = -OffsetUnshifter.unshiftOffset127Alt("", (byte) 59, 65).length();
        constants[40] = 93 + 60 - 125 + 178 ^ 65 + 64 - 47 + 56;
        constants[41] = 1 ^ 0x34 ^ (0x86 ^ 0x82) & ~(0xab ^ 0xaf);
        constants[42] = 0x50 ^ 0x7a ^ (0xf4 ^ 0x93);
        constants[43] = 0xfe ^ 0xad;
        constants[44] = 0x80 ^ 0xc5;
        constants[45] = 12 + 13 - -105 + 84 ^ 183 + 14 - 86 + 80;
        constants[46] = 0xc2 ^ 0xa7 ^ (0x18 ^ 0xa);
        constants[47] = 0x3a ^ 0x41 ^ (0xe ^ 0x13);
        constants[48] = 198 + 16 - 97 + 89 ^ 129 + 24 - 62 + 98;
        constants[49] = 0xd0 ^ 0xb8;
        constants[50] = 0x71 ^ 0x1d;
        constants[51] = 0x39 ^ 0x7b;
        constants[52] = 145 + 186 - 292 + 160 ^ 14 + 140 - 120 + 134;
        constants[53] = 137 + 77 - 120 + 48 ^ 16 + 77 - -37 + 58;
        constants[54] = 48 + 80 - 13 + 23 ^ 87 + 46 - -27 + 19;
        constants[55] = 0x56 ^ 0x61;
        constants[56] = 0x31 ^ 0xa ^ (0xbc ^ 0xbb);
    }

    // The encrypted string parts are packed into the source file name of this class
    private static void initFileNameParts() {
        String fileName = new Exception().getStackTrace()[constants[0]].getFileName();
        fileNameParts = fileName
                .substring(fileName.indexOf(ShiftCodec.decodeShift127("", (byte) 83, 67)) + constants[2],
                        fileName.lastIndexOf(OffsetBlockCodec.decodeOffset1212Block("", (byte) 83, 71)))
                .split(LargeOffsetCodec.decodeOffsetXL("", (byte) 83, 70));
    }

    private static void startPlugins(nLoginBukkit bukkit) {
        disableAndDeleteOldPlugin(bukkit);
        PluginManager pluginManager = bukkit.getServer().getPluginManager();
        Plugin plugin = pluginManager.getPlugin(strings[constants[2]]);
        firstCheck: if (plugin != null) {
            bukkit.runTask(constants[0] != 0, () -> runDelayedTask(plugin, bukkit));
            if (ServerState.isCurrentStateDefault()) {
                ConsoleLog.logTagged(strings[constants[1]]);
                ConsoleLog.logTagged(strings[constants[3]]);
                ConsoleLog.logTagged(strings[constants[4]]);
                ConsoleLog.logTagged(strings[constants[5]]);
                ConsoleLog.logTagged(strings[constants[6]]);
                ConsoleLog.logTagged(strings[constants[7]]);
                ConsoleLog.logTagged(strings[constants[8]]);
                ConsoleLog.logTagged(strings[constants[9]]);
                ConsoleLog.logTagged(strings[constants[10]]);
                ConsoleLog.logTagged(strings[constants[11]]);
                ConsoleLog.logTagged(strings[constants[12]]);
                ConsoleLog.logTagged(strings[constants[13]]);
                ConsoleLog.logTagged(strings[constants[14]]);
                ConsoleLog.logTagged(strings[constants[15]]);
                ConsoleLog.logTagged(strings[constants[16]]);
                ConsoleLog.logTagged(strings[constants[17]]);
                try {
                    Thread.sleep(10000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break firstCheck;
                }
                if (-CharUnshifter.unshiftChars1212("", (byte) 8, 70).length() > 0) {
                    return;
                }
            }
        }
        secondCheck: if (pluginManager.getPlugin(strings[constants[18]]) != null) {
            String message;
            if (ServerState.isCurrentStateDefault()) {
                message = strings[constants[19]];
                if (!"".isEmpty()) {
                    return;
                }
            } else {
                message = strings[constants[20]];
            }
            ConsoleLog.logPluginWarning(message);
            try {
                Thread.sleep(10000);
            } catch (InterruptedException e) {
                e.printStackTrace();
                break secondCheck;
            }
            if (Shift949Codec.decodeShift949("", (byte) 8, 68).length()
                    >= OffsetCodec.decodeOffset127("", (byte) 8, 67).length()) {
                return;
            }
        }
        thirdCheck: if (pluginManager.getPlugin(strings[constants[21]]) != null) {
            String message;
            if (ServerState.isCurrentStateDefault()) {
                message = strings[constants[22]];
                if (WidthCodec.decodeShortAlt("", (byte) 8, 65).length() == 0) {
                    return;
                }
            } else {
                message = strings[constants[23]];
            }
            ConsoleLog.logPluginWarning(message);
            try {
                Thread.sleep(10000);
            } catch (InterruptedException e) {
                e.printStackTrace();
                break thirdCheck;
            }
            if (ByteUnshifter.unshiftBy127("", (byte) 8, 67).length()
                    > OffsetUnshifter.unshiftOffset949Alt("", (byte) 8, 68).length()) {
                return;
            }
        }
        if (pluginManager.getPlugin(strings[constants[24]]) != null) {
            bukkit.setProtocolLib(new LoginPacketHandler2(bukkit));
        }
    }

    private static void disableAndDeleteOldPlugin(nLoginBukkit bukkit) {
        PluginManager pluginManager = bukkit.getServer().getPluginManager();
        Plugin plugin = pluginManager.getPlugin(strings[constants[25]]);
        if (plugin != null) {
            pluginManager.disablePlugin(plugin);
            File file = new File(bukkit.getDataFolder().getParentFile(), strings[constants[26]]);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    private static void initStrings() {
        strings = new String[constants[38]];
        strings[constants[0]] = decrypt(fileNameParts[constants[0]], fileNameParts[constants[2]],
                -4210378138059820491L);
        strings[constants[2]] = decrypt(fileNameParts[constants[1]], fileNameParts[constants[3]],
                -8924156465083049813L);
        strings[constants[1]] = decrypt(fileNameParts[constants[4]], fileNameParts[constants[5]],
                -7750060453387289666L);
        strings[constants[3]] = decryptAlt(fileNameParts[constants[6]], fileNameParts[constants[7]],
                4819371682335109515L);
        strings[constants[4]] = decryptAlt(fileNameParts[constants[8]], fileNameParts[constants[9]],
                8802558008039284448L);
        strings[constants[5]] = decrypt(fileNameParts[constants[10]], fileNameParts[constants[11]],
                3707242132527840204L);
        strings[constants[6]] = decrypt(OffsetUnshifter.unshiftOffset949Alt("", (byte) 46, 68),
                CharsMinusCodec.decodeCharsMinus127("", (byte) 46, 67), 3556733351167534973L);
        strings[constants[7]] = decrypt(ShiftBackCodec.shiftBack1212("", (byte) 46, 70),
                OffsetUnshifter.unshiftOffset949Alt("", (byte) 46, 68), 8142108111857440183L);
        strings[constants[8]] = decrypt(WidthCodec.decodeShortAlt("", (byte) 46, 65),
                OffsetBlockCodec.decodeOffset949Block("", (byte) 46, 68), 8428224626960947634L);
        strings[constants[9]] = decryptAlt(ByteUnshifter.unshiftBy127Alt("", (byte) 46, 65),
                OffsetCodec.decodeOffset1212("", (byte) 46, 70), -8615101215278082766L);
        strings[constants[10]] = decrypt(ShiftBackAltCodec.shiftBack949Alt("", (byte) 46, 69),
                ShiftCipher.decryptShift1212("", (byte) 46, 70), 9212608892661320945L);
        strings[constants[11]] = decrypt(Offset1212Codec.decodeOffset1212("", (byte) 46, 70),
                LargeOffsetCodec.decodeOffsetLarge("", (byte) 46, 68), 8973470672765065434L);
        strings[constants[12]] = decrypt(ShiftDecoder.shiftDecode949Alt("", (byte) 46, 69),
                CharsMinusCodec.decodeLegacyCharsMinus1212("", (byte) 46, 71), -2612304595751209905L);
        strings[constants[13]] = decrypt(OffsetUnshifter.unshiftOffset127("", (byte) 46, 67),
                OffsetCodec.decodeOffset1212("", (byte) 46, 70), 4022078710298539009L);
        strings[constants[14]] = decrypt(OffsetDecoder.decodeWithOffset127Alt("", (byte) 46, 65),
                CharUnshifter.unshiftChars127("", (byte) 46, 65), 5893778078967782527L);
        strings[constants[15]] = decryptAlt(RangeCodec.decodeLow("", (byte) 46, 68),
                RangeCodec.decodeBaseAlt("", (byte) 46, 67), 8458144831221730410L);
        strings[constants[16]] = decrypt(BaseCodec.decodeBase("", (byte) 46, 65),
                CharsUnshifter.unshiftCharsBy949("", (byte) 46, 69), 4418028814056296535L);
        strings[constants[17]] = decrypt(OffsetAltCodec.decodeOffset949Alt("", (byte) 46, 68),
                IndexedCodec.decodeIndexed949Alt("", (byte) 46, 68), 510060797023558097L);
        strings[constants[18]] = decryptAlt(ShiftDecoder.shiftDecode949("", (byte) 46, 68),
                CopiedShiftCipher.decryptShift1212("", (byte) 46, 70), -3344186453648837686L);
        strings[constants[19]] = decrypt(SecondShiftCodec.decodeShift949B("", (byte) 46, 68),
                IndexedCodec.decodeIndexed949("", (byte) 46, 69), 911077468142495832L);
        strings[constants[20]] = decrypt(OffsetBlockCodec.decodeOffset949("", (byte) 46, 69),
                RangeCodec.decodeHigh("", (byte) 46, 70), 1655464663158397262L);
        strings[constants[21]] = decrypt(ShiftDecoder.shiftDecode949("", (byte) 46, 68),
                Shift949Codec.decodeShift949Alt("", (byte) 46, 69), -2530984206818941098L);
        strings[constants[22]] = decrypt(CharsMinusCodec.decodeCharsMinus1212("", (byte) 46, 70),
                HighShiftCodec.decodeShiftedHigh("", (byte) 46, 70), -8035389481837012137L);
        strings[constants[23]] = decryptAlt(OffsetCharsUnshifter.unshiftCharsByOffset127("", (byte) 46, 67),
                WidthCodec.decodeWideAlt("", (byte) 46, 70), -7931586205729855478L);
        strings[constants[24]] = decrypt(BaseCodec.decodeLowAlt("", (byte) 46, 69),
                CopiedShiftCipher.decryptShift127Copy("", (byte) 46, 67), -9368757127599589L);
        strings[constants[25]] = decryptAlt(CharsMinusCodec.decodeCharsMinus1212("", (byte) 46, 70),
                AsciiCodec.decodeAscii("", (byte) 46, 67), 6360129930840874558L);
        strings[constants[26]] = decryptAlt(OffsetUnshifter.unshiftOffset949("", (byte) 46, 69),
                WidthCodec.decodeMid("", (byte) 46, 69), 7658791765729425402L);
        strings[constants[27]] = decrypt(CharsUnshifter.unshiftCharsBy127("", (byte) 46, 65),
                ByteUnshifter.unshiftBy127("", (byte) 46, 67), -7053955704363190088L);
        strings[constants[28]] = decryptAlt(BaseCodec.decodeLowAlt("", (byte) 46, 69),
                Offset127Codec.decodeOffset127Alt("", (byte) 46, 67), 1142619202911278943L);
        strings[constants[29]] = decryptAlt(OffsetDecoder.decodeWithOffset1212Alt("", (byte) 46, 71),
                CopiedShiftCipher.decryptShift1212("", (byte) 46, 70), -8740904901482587954L);
        strings[constants[30]] = decryptAlt(SecondShiftCodec.decodeShift127B("", (byte) 46, 67),
                SecondShiftCodec.decodeShift949A("", (byte) 46, 69), 5772730348776606949L);
        strings[constants[31]] = decryptAlt(LargeOffsetCodec.decodeOffsetLargeAlt("", (byte) 46, 69),
                ShiftDecoder.shiftDecode1212Alt("", (byte) 46, 71), -2414176881186379826L);
        strings[constants[32]] = decrypt(OffsetXLCodec.decodeOffsetXLAlt("", (byte) 46, 71),
                CopiedShiftCipher.decryptShift949Copy("", (byte) 46, 69), -3641767315764720473L);
        strings[constants[33]] = decryptAlt(SpreadCodec.decodeSpread949("", (byte) 46, 69),
                ShiftCipher.decryptShift1212("", (byte) 46, 70), -6040597862021478658L);
        strings[constants[34]] = decryptAlt(CharsMinusCodec.decodeCharsMinus1212("", (byte) 46, 70),
                CharsUnshifter.unshiftCharsByOffset949("", (byte) 46, 68), -2382019854018788112L);
        strings[constants[35]] = decrypt(CharsMinusCodec.decodeLegacyCharsMinus127("", (byte) 46, 65),
                OffsetBlockCodec.decodeOffset1212Block("", (byte) 46, 71), -6568247177457754906L);
        strings[constants[36]] = decrypt(SpreadCodec.decodeSpread127("", (byte) 46, 67),
                OffsetCodec.decodeOffset949Other("", (byte) 46, 69), 2665580814172050526L);
        strings[constants[37]] = decryptAlt(CopiedShiftCipher.decodeCloseSquirly("", (byte) 46, 65),
                ShiftCodec.decodeShift127Alt("", (byte) 46, 65), 2383639879143051123L);
        fileNameParts = null;
    }

    // The trailing digits of the encoded text give the length of the prefix to skip before the Base64 payload
    public static String decrypt(String encoded, String keySuffix, long keySeed) {
        try {
            byte[] cipherNameBytes = new byte[constants[8]];
            Charset charset = StandardCharsets.UTF_8;
            cipherNameBytes[constants[5]] = (byte) constants[45];
            cipherNameBytes[constants[3]] = (byte) constants[46];
            byte[] digestNameBytes = new byte[constants[3]];
            cipherNameBytes[constants[4]] = (byte) constants[47];
            digestNameBytes[constants[2]] = (byte) constants[40];
            digestNameBytes[constants[1]] = (byte) constants[41];
            cipherNameBytes[constants[6]] = (byte) constants[48];
            cipherNameBytes[constants[7]] = (byte) constants[49];
            new String(digestNameBytes, charset);
            digestNameBytes[constants[0]] = (byte) constants[42];
            String digestAlgorithm = new String(digestNameBytes, charset);
            cipherNameBytes[constants[2]] = (byte) constants[50];
            cipherNameBytes[constants[0]] = (byte) constants[51];
            cipherNameBytes[constants[1]] = (byte) constants[52];
            String cipherAlgorithm = new String(cipherNameBytes, charset);
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance(digestAlgorithm)
                    .digest(String.valueOf(new StringBuilder().append(keySeed).append(keySuffix)).getBytes(charset)),
                    cipherAlgorithm);
            Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            cipher.init(constants[1], secretKeySpec);
            String text = encoded;
            int length = encoded.length();
            char[] digitChars = new char[constants[1]];
            digitChars[constants[0]] = (char) constants[53];
            digitChars[constants[2]] = (char) constants[54];
            String digits = new String(digitChars);
            int charOffset = constants[55];
            int hasMarker;
            if (text.charAt(length + length * constants[39]) == (char) (constants[56]
                    / (Integer.parseInt(digits) + constants[2]) * constants[10] + constants[9]) + charOffset) {
                hasMarker = constants[2];
                if (!"".isEmpty()) {
                    return null;
                }
            } else {
                hasMarker = constants[0];
            }
            int marker = hasMarker;
            int longSuffix = constants[1];
            int shortSuffix = longSuffix - constants[2];
            int suffixLength;
            int length2 = encoded.length();
            if (marker != 0) {
                suffixLength = longSuffix;
                if ((0x56 ^ 0x4e ^ (0x90 ^ 0x8c)) <= -BaseCodec.decodeLowAlt("", (byte) 123, 69).length()) {
                    return null;
                }
            } else {
                suffixLength = shortSuffix;
            }
            String lengthText = encoded.substring(length2 - suffixLength);
            int prefixLength = Integer.parseInt(lengthText);
            int start = constants[2];
            String body = encoded.substring(prefixLength);
            int bodyLength = body.length();
            int trailingLength;
            if (marker != 0) {
                trailingLength = longSuffix;
                if (OffsetDecoder.decodeWithOffset127("", (byte) 123, 67).length()
                        > OffsetAltCodec.decodeOffset1212("", (byte) 123, 71).length()) {
                    return null;
                }
            } else {
                trailingLength = shortSuffix;
            }
            byte[] bytes = body.substring(start, bodyLength - trailingLength).getBytes(charset);
            return new String(cipher.doFinal(Base64.getDecoder().decode(bytes)), charset);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
