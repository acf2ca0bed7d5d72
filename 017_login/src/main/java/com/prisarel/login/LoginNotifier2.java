/*
 * Sends login and update notices to players who join and hold a permission, taking every text from
 * a static string table (`CoderCipher0`) and most numeric arguments from a static int table
 * (`ByteCoderCIpher0`), both reached through `PlayerSetup`. The tables must be filled in order:
 * `initConstants` fills the int table, `initSourceParts` splits text fragments out of a stack
 * frame's file name, and `initStrings` decrypts each string slot and then drops the fragments.
 * `checkAndNotify` decides whether a joining player should see anything and schedules a delayed
 * task. `notifyJoin` routes either to a short notice or to `sendUpdateMessages`, which picks
 * titles, chat lines and clickable or hoverable lines by auth state and by whether the plugin is
 * outdated.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;
import com.prisarel.login.core.nLogin;
import com.prisarel.login.tasks.UpdateMessageTask;
import com.prisarel.ncore.plugin.bukkit.enums.Sounds;
import com.prisarel.ncore.plugin.bukkit.reflection.packets.TitleAPI;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.entity.Player;

/**
 * All shared state read by these methods lives in the two static tables. The meaning of each index
 * is fixed only by the table contents, so renumbering a slot in one place means changing every
 * reader of that slot.
 */
public final class LoginNotifier2 {

    /**
     * Int table indexed by position. Its entries serve as indexes into the string table and as
     * timing and mode arguments. Its size is fixed by `initConstants`.
     */
    private static int[] ByteCoderCIpher0;
    /**
     * String table holding every message, permission node and config key used here. It is sized
     * from int entry 55 and filled by `initStrings`, and holds `null` for any slot whose
     * decryption failed.
     */
    private static String[] CoderCipher0;

    /**
     * Reports whether the stored version marker differs from the running plugin version. It
     * returns false only when the config holds the key in string slot 53 and the string under slot
     * 54 equals `getDescription().getVersion()`.
     */
    private static boolean isOutdated(nLoginBukkit nLoginBukkit) {
        int i;
        // Both config lookups use different string slots (53 for `contains`, 54 for `getString`),
        // so the presence check and the value read can point at different keys.
        if (nLoginBukkit.getManagement().getConfig()
                .contains(PlayerSetup.CoderCipher0[PlayerSetup.ByteCoderCIpher0[53]])
                && nLoginBukkit.getManagement().getConfig()
                .getString(PlayerSetup.CoderCipher0[PlayerSetup.ByteCoderCIpher0[54]])
                .equals(nLoginBukkit.getDescription().getVersion())) {
            // The matching branch picks int entry 0 and the other branch picks entry 1. The method
            // returns the low bit of the chosen entry, so each entry's parity decides the result.
            i = PlayerSetup.ByteCoderCIpher0[0];
        } else {
            i = PlayerSetup.ByteCoderCIpher0[1];
        }
        return (i & 1) != 0;
    }

    /**
     * Builds `PlayerSetup.sourceParts` from the file name recorded in a stack frame. It must run
     * after `initConstants`, because it indexes the int table, and before `initStrings`, which
     * reads the parts.
     */
    private static void initSourceParts() {
        // A fresh `Exception`'s stack trace is read at the frame given by int entry 0. If that
        // frame has no file name, `getFileName` returns `null` and the following `indexOf` throws.
        String fileName = new Exception().getStackTrace()[PlayerSetup.ByteCoderCIpher0[0]].getFileName();
        // The kept text starts just past the first marker, shifted by int entry 1, and ends before
        // the last occurrence of the second marker. It is then split on a third marker into the
        // array that `initStrings` indexes.
        PlayerSetup.sourceParts = fileName.substring(fileName.indexOf(
                ShiftDecoder.C("", (byte) 95, 67)) + PlayerSetup.ByteCoderCIpher0[1], fileName.lastIndexOf(
                        CharsetHelper.C("", (byte) 95, 67)))
                .split(ByteStringDecoder.C("", (byte) 95, 67));
    }

    /**
     * Fills the int table with 72 entries (indexes 0 to 71). Some entries come from constant
     * arithmetic and others from the lengths of strings returned by helper methods, so those
     * entries depend on the helpers at class-initialisation time.
     */
    private static void initConstants() {
        PlayerSetup.ByteCoderCIpher0 = new int[71 + 1];
        // In Java, `+` and `-` bind tighter than `^`, so each row such as `a + b - c + d ^ e + f`
        // evaluates as `(a + b - c + d) ^ (e + f)`. A negated length is XORed in as a negative
        // int, which sets the high bits before the final mask.
        PlayerSetup.ByteCoderCIpher0[0] = (0xf5 ^ 0xb0 ^ (0x56 ^ 0x31)) & (3 + 17 - -125 + 35
                ^ 23 + 16 - -55 + 56
                ^ -ByteStringDecoderH.A("", (byte) 34, 65).length());
        // This entry depends only on the length of the returned string. Changing that helper's
        // output changes every index that reads entry 1, including the true result of
        // `checkAndNotify`.
        PlayerSetup.ByteCoderCIpher0[1] = ByteProbeG.C("", (byte) 34, 67).length();
        PlayerSetup.ByteCoderCIpher0[2] = 0x22 ^ 0x2c ^ (0x6d ^ 0x7d);
        PlayerSetup.ByteCoderCIpher0[3] = 0x95 ^ 0x93;
        PlayerSetup.ByteCoderCIpher0[4] = ConstantProbeB.A("", (byte) 34, 65).length();
        PlayerSetup.ByteCoderCIpher0[5] = ByteProbeJ.A("", (byte) 34, 65).length();
        PlayerSetup.ByteCoderCIpher0[6] = 0xba ^ 0xbe;
        PlayerSetup.ByteCoderCIpher0[7] = 0x18 ^ 0x31 ^ (0x18 ^ 0x34);
        PlayerSetup.ByteCoderCIpher0[8] = 0xf ^ 8;
        PlayerSetup.ByteCoderCIpher0[9] = 0x54 ^ 0x34 ^ (0xd1 ^ 0xb9);
        PlayerSetup.ByteCoderCIpher0[10] = 0x3c ^ 0x35;
        PlayerSetup.ByteCoderCIpher0[11] = 151 + 62 - 173 + 141 ^ 139 + 55 - 27 + 24;
        PlayerSetup.ByteCoderCIpher0[12] = 40 + 134 - 94 + 97 ^ 95 + 162 - 216 + 145;
        PlayerSetup.ByteCoderCIpher0[13] = 26 + 42 - 43 + 104 ^ 96 + 58 - 94 + 81;
        PlayerSetup.ByteCoderCIpher0[14] = 43 + 212 - 233 + 207 ^ 5 + 59 - -49 + 44;
        // This entry is the negated length of a helper's string. `decryptString` uses it as the
        // starting counter, so its value fixes where the first decoded character is written.
        PlayerSetup.ByteCoderCIpher0[15] = 0xae ^ 0xbc;
        PlayerSetup.ByteCoderCIpher0[16] = 0xb0 ^ 0xbd;
        PlayerSetup.ByteCoderCIpher0[17] = 138 + 156 - 264 + 146 ^ 148 + 57 - 132 + 117;
        PlayerSetup.ByteCoderCIpher0[18] = 72 + 56 - 46 + 51 ^ 38 + 38 - -3 + 59;
        PlayerSetup.ByteCoderCIpher0[19] = 0x9b ^ 0x8b;
        PlayerSetup.ByteCoderCIpher0[20] = 63 + 69 - 74 + 155 ^ 102 + 191 - 281 + 184;
        PlayerSetup.ByteCoderCIpher0[21] = 0x11 ^ 0x6c ^ (0x1d ^ 0x73);
        PlayerSetup.ByteCoderCIpher0[22] = 83 + 53 - 43 + 54 ^ 50 + 67 - 68 + 86;
        PlayerSetup.ByteCoderCIpher0[23] = 0xc ^ 0x3f ^ (0x78 ^ 0x5e);
        PlayerSetup.ByteCoderCIpher0[24] = 0x6b ^ 0x7d;
        PlayerSetup.ByteCoderCIpher0[25] = 0x48 ^ 0x5f;
        PlayerSetup.ByteCoderCIpher0[26] = 0xb3 ^ 0xc3 ^ (0x20 ^ 0x48);
        PlayerSetup.ByteCoderCIpher0[27] = 0x93 ^ 0x8a;
        PlayerSetup.ByteCoderCIpher0[28] = 0x86 ^ 0xb6 ^ (0xb6 ^ 0x9c);
        PlayerSetup.ByteCoderCIpher0[29] = 0x29 ^ 0x32;
        PlayerSetup.ByteCoderCIpher0[30] = 5 ^ 0x19;
        PlayerSetup.ByteCoderCIpher0[31] = 0x48 ^ 0xa ^ (0x46 ^ 0x19);
        PlayerSetup.ByteCoderCIpher0[32] = 0xab ^ 0xb4;
        PlayerSetup.ByteCoderCIpher0[33] = 33 + 35 - 6 + 79 ^ 153 + 159 - 252 + 113;
        PlayerSetup.ByteCoderCIpher0[34] = 0xfb ^ 0x9b ^ (0xdc ^ 0x9d);
        PlayerSetup.ByteCoderCIpher0[35] = 157 + 58 - 12 + 21 ^ 42 + 106 - 73 + 119;
        PlayerSetup.ByteCoderCIpher0[36] = 0xbb ^ 0x98;
        PlayerSetup.ByteCoderCIpher0[37] = 116 + 21 - 73 + 119 ^ 74 + 33 - 77 + 117;
        PlayerSetup.ByteCoderCIpher0[38] = 0xd0 ^ 0x90 ^ (0xe0 ^ 0x85);
        PlayerSetup.ByteCoderCIpher0[39] = 0x1a ^ 0x63 ^ (0xdc ^ 0x83);
        PlayerSetup.ByteCoderCIpher0[40] = 103 + 114 - 202 + 155 ^ 104 + 64 - 36 + 9;
        PlayerSetup.ByteCoderCIpher0[41] = 0x57 ^ 0x31 ^ (0x29 ^ 0x67);
        PlayerSetup.ByteCoderCIpher0[42] = 0x2c ^ 0x24 ^ (0x2f ^ 0xe);
        PlayerSetup.ByteCoderCIpher0[43] = 112 + 112 - 145 + 58 ^ 27 + 147 - 103 + 92;
        PlayerSetup.ByteCoderCIpher0[44] = 0xd4 ^ 0x9e ^ (0xee ^ 0x8f);
        PlayerSetup.ByteCoderCIpher0[45] = 0x1e ^ 0x32;
        PlayerSetup.ByteCoderCIpher0[46] = 0x4a ^ 0x67;
        PlayerSetup.ByteCoderCIpher0[47] = 0x43 ^ 0x35 ^ (0xd7 ^ 0x8f);
        PlayerSetup.ByteCoderCIpher0[48] = 63 + 57 - 72 + 96 ^ 171 + 128 - 262 + 154;
        PlayerSetup.ByteCoderCIpher0[49] = 0x18 ^ 0x55 ^ (0x3e ^ 0x43);
        PlayerSetup.ByteCoderCIpher0[50] = 60 + 62 - 71 + 76 ^ (0x4d ^ 3);
        PlayerSetup.ByteCoderCIpher0[51] = 0x17 ^ 0x25;
        PlayerSetup.ByteCoderCIpher0[52] = 0xa4 ^ 0xc1 ^ (0x49 ^ 0x1f);
        PlayerSetup.ByteCoderCIpher0[53] = 0xbf ^ 0x8b;
        PlayerSetup.ByteCoderCIpher0[54] = 0xf6 ^ 0xc3;
        PlayerSetup.ByteCoderCIpher0[55] = 0xd1 ^ 0x9f ^ (0x11 ^ 0x69);
        PlayerSetup.ByteCoderCIpher0[56] = 0xb9 ^ 0xc3 ^ (0x9b ^ 0x88);
        PlayerSetup.ByteCoderCIpher0[57] = 0x62 ^ 0x51 ^ (0xc0 ^ 0x84);
        PlayerSetup.ByteCoderCIpher0[58] = 0x77 ^ 0x11;
        PlayerSetup.ByteCoderCIpher0[59] = 0x24 ^ 3 ^ (0xeb ^ 0x88);
        PlayerSetup.ByteCoderCIpher0[60] = 0xe ^ 0x7d;
        PlayerSetup.ByteCoderCIpher0[61] = 127 + 50 - 111 + 106 ^ 78 + 103 - -9 + 6;
        PlayerSetup.ByteCoderCIpher0[62] = 0x52 ^ 0x1f;
        PlayerSetup.ByteCoderCIpher0[63] = 0x5d ^ 0x5a ^ (0x63 ^ 8);
        PlayerSetup.ByteCoderCIpher0[64] = 0x4b ^ 0x43 ^ (0x8d ^ 0xc7);
        PlayerSetup.ByteCoderCIpher0[65] = 87 + 56 - 107 + 91 ^ (0x6f ^ 0x7f);
        PlayerSetup.ByteCoderCIpher0[66] = 0xf9 ^ 0xb1 ^ (0x23 ^ 0x52);
        PlayerSetup.ByteCoderCIpher0[67] = 0x48 ^ 0xb ^ (0xb1 ^ 0xc5);
        PlayerSetup.ByteCoderCIpher0[68] = -ShiftDecoder.G("", (byte) 34, 71).length();
        PlayerSetup.ByteCoderCIpher0[69] = 0x6f ^ 0x53;
        PlayerSetup.ByteCoderCIpher0[70] = 0x8e ^ 0xaf ^ (0x78 ^ 0xa);
        PlayerSetup.ByteCoderCIpher0[71] = 0x20 ^ 0x65;
    }

    /**
     * Decrypts every string slot, one call per slot, each with its own fixed long key. It
     * alternates between `decryptAes` and `decryptXorAes`, and a slot written twice keeps the
     * later value.
     */
    private static void initStrings() {
        // The array length comes from int entry 55. Every index used below must stay under it, or
        // the assignment throws `ArrayIndexOutOfBoundsException` and later slots stay `null`.
        PlayerSetup.CoderCipher0 = new String[PlayerSetup.ByteCoderCIpher0[55]];
        // The first group of slots takes both its cipher text and its extra key from
        // `sourceParts`, at the positions given by int entries. A file name that splits into fewer
        // parts makes these reads throw.
        PlayerSetup.CoderCipher0[PlayerSetup.ByteCoderCIpher0[0]] = PlayerSetup.decryptAes(
                PlayerSetup.sourceParts[PlayerSetup.ByteCoderCIpher0[0]],
                PlayerSetup.sourceParts[PlayerSetup.ByteCoderCIpher0[1]], 461440621382404006L);
        PlayerSetup.CoderCipher0[PlayerSetup.ByteCoderCIpher0[1]] = PlayerSetup.decryptAes(
                PlayerSetup.sourceParts[PlayerSetup.ByteCoderCIpher0[4]],
                PlayerSetup.sourceParts[PlayerSetup.ByteCoderCIpher0[5]], 596885869348815349L);
        PlayerSetup.CoderCipher0[PlayerSetup.ByteCoderCIpher0[4]] = PlayerSetup.decryptAes(
                PlayerSetup.sourceParts[PlayerSetup.ByteCoderCIpher0[6]],
                PlayerSetup.sourceParts[PlayerSetup.ByteCoderCIpher0[7]], -7713872344553773693L);
        PlayerSetup.CoderCipher0[PlayerSetup.ByteCoderCIpher0[5]] = PlayerSetup.decryptAes(
                PlayerSetup.sourceParts[PlayerSetup.ByteCoderCIpher0[3]],
                PlayerSetup.sourceParts[PlayerSetup.ByteCoderCIpher0[8]], 5973544252798353539L);
        PlayerSetup.CoderCipher0[PlayerSetup.ByteCoderCIpher0[6]] = PlayerSetup.decryptXorAes(
                PlayerSetup.sourceParts[PlayerSetup.ByteCoderCIpher0[9]],
                PlayerSetup.sourceParts[PlayerSetup.ByteCoderCIpher0[10]], -3130329184227121450L);
        PlayerSetup.CoderCipher0[PlayerSetup.ByteCoderCIpher0[7]] = PlayerSetup.decryptAes(
                PlayerSetup.sourceParts[PlayerSetup.ByteCoderCIpher0[11]],
                PlayerSetup.sourceParts[PlayerSetup.ByteCoderCIpher0[12]], -2021602249176634206L);
        PlayerSetup.CoderCipher0[PlayerSetup.ByteCoderCIpher0[3]] = PlayerSetup.decryptXorAes(
                PlayerSetup.sourceParts[PlayerSetup.ByteCoderCIpher0[13]],
                PlayerSetup.sourceParts[PlayerSetup.ByteCoderCIpher0[16]], 2641709083348503921L);
        // From this slot on, both arguments come from helper methods instead of `sourceParts`, so
        // these slots do not depend on the stack-frame file name.
        PlayerSetup.CoderCipher0[PlayerSetup.ByteCoderCIpher0[8]] = PlayerSetup.decryptXorAes(
                StringDecoderC.G("", (byte) 20, 71),
                ByteProbeC.D("", (byte) 20, 68), 4009719994789538562L);
        PlayerSetup.CoderCipher0[PlayerSetup.ByteCoderCIpher0[9]] = PlayerSetup.decryptXorAes(
                StringDecoderD.F("", (byte) 20, 70),
                ArrayCipher.D("", (byte) 20, 68), 7519215551349594699L);
        PlayerSetup.CoderCipher0[PlayerSetup.ByteCoderCIpher0[10]] = PlayerSetup.decryptAes(
                ByteStringDecoder2.F("", (byte) 20, 70),
                ByteStringDecoder2.C("", (byte) 20, 67), 6798510793446766062L);
        PlayerSetup.CoderCipher0[PlayerSetup.ByteCoderCIpher0[11]] = PlayerSetup.decryptAes(
                ShiftDecoder.E("", (byte) 20, 69),
                ByteStringDecoder2.E("", (byte) 20, 69), -5061055420468831140L);
        PlayerSetup.CoderCipher0[PlayerSetup.ByteCoderCIpher0[12]] = PlayerSetup.decryptXorAes(
                ArrayCipher.C("", (byte) 20, 67),
                StringDecoderE.A("", (byte) 20, 65), -196873155499209690L);
        PlayerSetup.CoderCipher0[PlayerSetup.ByteCoderCIpher0[13]] = PlayerSetup.decryptAes(
                ByteLengthHelper.A("", (byte) 20, 65),
                ByteProbeH.E("", (byte) 20, 69), 3274762112734349012L);
        PlayerSetup.CoderCipher0[PlayerSetup.ByteCoderCIpher0[16]] = PlayerSetup.decryptXorAes(
                ByteProbeJ.G("", (byte) 20, 71),
                ByteStringDecoder2.E("", (byte) 20, 69), -3175952846830175740L);
        PlayerSetup.CoderCipher0[PlayerSetup.ByteCoderCIpher0[17]] = PlayerSetup.decryptAes(
                StringDecoderD.G("", (byte) 20, 71),
                ByteProbeB.A("", (byte) 20, 65), 5162399855035915201L);
        PlayerSetup.CoderCipher0[PlayerSetup.ByteCoderCIpher0[18]] = PlayerSetup.decryptXorAes(
                ByteStringDecoderJ.D("", (byte) 20, 68),
                ByteProbeJ.A("", (byte) 20, 65), 8700340907120606851L);
        PlayerSetup.CoderCipher0[PlayerSetup.ByteCoderCIpher0[19]] = PlayerSetup.decryptAes(
                ByteProbeH.C("", (byte) 20, 67),
                ByteStringDecoderC.D("", (byte) 20, 68), 4597749238002169086L);
        PlayerSetup.CoderCipher0[PlayerSetup.ByteCoderCIpher0[20]] = PlayerSetup.decryptXorAes(
                StringDecoderC.G("", (byte) 20, 71),
                ArrayCipher.E("", (byte) 20, 69), 566948958841958102L);
        PlayerSetup.CoderCipher0[PlayerSetup.ByteCoderCIpher0[15]] = PlayerSetup.decryptXorAes(
                ByteStringDecoder.A("", (byte) 20, 65),
                ConstantProbeC.C("", (byte) 20, 67), -2284446463383902239L);
        PlayerSetup.CoderCipher0[PlayerSetup.ByteCoderCIpher0[21]] = PlayerSetup.decryptXorAes(
                ByteProbeC.D("", (byte) 20, 68),
                StringDecoderE.F("", (byte) 20, 70), -3304234463565019452L);
        PlayerSetup.CoderCipher0[PlayerSetup.ByteCoderCIpher0[22]] = PlayerSetup.decryptXorAes(
                ByteProbeE.C("", (byte) 20, 67),
                ShiftDecoder.D("", (byte) 20, 68), 3512919000417671235L);
        PlayerSetup.CoderCipher0[PlayerSetup.ByteCoderCIpher0[23]] = PlayerSetup.decryptXorAes(
                StringDecoderE.C("", (byte) 20, 67),
                ByteStringDecoder2.G("", (byte) 20, 71), -5969229534461691163L);
        PlayerSetup.CoderCipher0[PlayerSetup.ByteCoderCIpher0[24]] = PlayerSetup.decryptXorAes(
                KeyStringDecoder.F("", (byte) 20, 70),
                ByteProbeH.G("", (byte) 20, 71), 4780174792879561160L);
        PlayerSetup.CoderCipher0[PlayerSetup.ByteCoderCIpher0[25]] = PlayerSetup.decryptXorAes(
                StringDecoderE.F("", (byte) 20, 70),
                ArrayCipher.C("", (byte) 20, 67), -6421382657030967447L);
        PlayerSetup.CoderCipher0[PlayerSetup.ByteCoderCIpher0[26]] = PlayerSetup.decryptAes(
                StringDecoderI.D("", (byte) 20, 68),
                ByteProbeB.E("", (byte) 20, 69), -7290250115490707032L);
        PlayerSetup.CoderCipher0[PlayerSetup.ByteCoderCIpher0[27]] = PlayerSetup.decryptXorAes(
                ByteProbeJ.D("", (byte) 20, 68),
                ConstantProbeC.G("", (byte) 20, 71), -7234882118566430744L);
        PlayerSetup.CoderCipher0[PlayerSetup.ByteCoderCIpher0[28]] = PlayerSetup.decryptAes(
                CharsetHelper.F("", (byte) 20, 70),
                ByteArrayDecoder.D("", (byte) 20, 68), 8591046510035099604L);
        PlayerSetup.CoderCipher0[PlayerSetup.ByteCoderCIpher0[29]] = PlayerSetup.decryptXorAes(
                CharsetHelper.E("", (byte) 20, 69),
                ByteArrayDecoder.C("", (byte) 20, 67), 683983346759606330L);
        PlayerSetup.CoderCipher0[PlayerSetup.ByteCoderCIpher0[30]] = PlayerSetup.decryptXorAes(
                ByteProbeE.A("", (byte) 20, 65),
                StringDecoderD.F("", (byte) 20, 70), -6337750142812457970L);
        PlayerSetup.CoderCipher0[PlayerSetup.ByteCoderCIpher0[31]] = PlayerSetup.decryptXorAes(
                ByteLengthHelper.E("", (byte) 20, 69),
                ConstantProbeB.A("", (byte) 20, 65), -1283341548996649883L);
        PlayerSetup.CoderCipher0[PlayerSetup.ByteCoderCIpher0[2]] = PlayerSetup.decryptAes(
                StringDecoderC.C("", (byte) 20, 67),
                ConstantProbeC.F("", (byte) 20, 70), 1289924720433798962L);
        PlayerSetup.CoderCipher0[PlayerSetup.ByteCoderCIpher0[32]] = PlayerSetup.decryptXorAes(
                ArrayStringDecoder.E("", (byte) 20, 69),
                ByteStringDecoderJ.A("", (byte) 20, 65), 4999334074493971256L);
        PlayerSetup.CoderCipher0[PlayerSetup.ByteCoderCIpher0[33]] = PlayerSetup.decryptXorAes(
                ByteProbeI.E("", (byte) 20, 69),
                ByteStringDecoderH.G("", (byte) 20, 71), -7280019941015979564L);
        PlayerSetup.CoderCipher0[PlayerSetup.ByteCoderCIpher0[34]] = PlayerSetup.decryptAes(
                ByteProbeD.F("", (byte) 20, 70),
                ConstantProbeC.D("", (byte) 20, 68), 7690492754460535694L);
        PlayerSetup.CoderCipher0[PlayerSetup.ByteCoderCIpher0[35]] = PlayerSetup.decryptXorAes(
                ByteProbeI.D("", (byte) 20, 68),
                ArrayCipher.G("", (byte) 20, 71), 8126054628622653202L);
        PlayerSetup.CoderCipher0[PlayerSetup.ByteCoderCIpher0[36]] = PlayerSetup.decryptXorAes(
                CharCountCodec.E("", (byte) 20, 69),
                ByteStringDecoderJ.F("", (byte) 20, 70), 724115233482335422L);
        PlayerSetup.CoderCipher0[PlayerSetup.ByteCoderCIpher0[37]] = PlayerSetup.decryptAes(
                StringDecoderI.E("", (byte) 20, 69),
                ByteProbeJ.C("", (byte) 20, 67), 960409504270895359L);
        PlayerSetup.CoderCipher0[PlayerSetup.ByteCoderCIpher0[38]] = PlayerSetup.decryptXorAes(
                ByteProbeJ.A("", (byte) 20, 65),
                ByteStringDecoderJ.D("", (byte) 20, 68), -9132534528700305531L);
        PlayerSetup.CoderCipher0[PlayerSetup.ByteCoderCIpher0[39]] = PlayerSetup.decryptAes(
                ByteProbeB.E("", (byte) 20, 69),
                ConstantProbeJ.A("", (byte) 20, 65), 2639727531386818367L);
        PlayerSetup.CoderCipher0[PlayerSetup.ByteCoderCIpher0[40]] = PlayerSetup.decryptAes(
                CharCountCodec.D("", (byte) 20, 68),
                StringDecoderI.C("", (byte) 20, 67), 5837390974469588497L);
        PlayerSetup.CoderCipher0[PlayerSetup.ByteCoderCIpher0[41]] = PlayerSetup.decryptAes(
                ArrayStringDecoder.D("", (byte) 20, 68),
                ByteStringDecoder2.D("", (byte) 20, 68), 6105501357814228285L);
        PlayerSetup.CoderCipher0[PlayerSetup.ByteCoderCIpher0[42]] = PlayerSetup.decryptAes(
                ArrayCipher.F("", (byte) 20, 70),
                ConstantProbeC.D("", (byte) 20, 68), 4504600139504533857L);
        PlayerSetup.CoderCipher0[PlayerSetup.ByteCoderCIpher0[43]] = PlayerSetup.decryptXorAes(
                StringDecoderC.F("", (byte) 20, 70),
                ArrayCipher.E("", (byte) 20, 69), 6495619902465277516L);
        PlayerSetup.CoderCipher0[PlayerSetup.ByteCoderCIpher0[44]] = PlayerSetup.decryptAes(
                StringDecoderI.A("", (byte) 20, 65),
                ByteProbeD.G("", (byte) 20, 71), -5907104929195570177L);
        PlayerSetup.CoderCipher0[PlayerSetup.ByteCoderCIpher0[45]] = PlayerSetup.decryptAes(
                ByteStringDecoderJ.D("", (byte) 20, 68),
                ByteProbeH.D("", (byte) 20, 68), 9141766355541035392L);
        PlayerSetup.CoderCipher0[PlayerSetup.ByteCoderCIpher0[46]] = PlayerSetup.decryptXorAes(
                ByteProbeI.G("", (byte) 20, 71),
                ByteStringDecoder2.E("", (byte) 20, 69), 3681648647248706201L);
        PlayerSetup.CoderCipher0[PlayerSetup.ByteCoderCIpher0[47]] = PlayerSetup.decryptAes(
                Base64Decoder.D("", (byte) 20, 68),
                ShiftDecoder.E("", (byte) 20, 69), -2778903530046656445L);
        PlayerSetup.CoderCipher0[PlayerSetup.ByteCoderCIpher0[48]] = PlayerSetup.decryptAes(
                ByteStringDecoderJ.A("", (byte) 20, 65),
                ByteStringDecoder2.G("", (byte) 20, 71), -6440836222622201400L);
        PlayerSetup.CoderCipher0[PlayerSetup.ByteCoderCIpher0[49]] = PlayerSetup.decryptAes(
                StringDecoderE.G("", (byte) 20, 71),
                ByteStringDecoder2.C("", (byte) 20, 67), 5209045968165622815L);
        PlayerSetup.CoderCipher0[PlayerSetup.ByteCoderCIpher0[50]] = PlayerSetup.decryptXorAes(
                CharCountCodec.A("", (byte) 20, 65),
                ByteStringDecoderC.F("", (byte) 20, 70), 7994425504956089104L);
        PlayerSetup.CoderCipher0[PlayerSetup.ByteCoderCIpher0[51]] = PlayerSetup.decryptXorAes(
                KeyStringDecoder.D("", (byte) 20, 68),
                ByteProbeA.C("", (byte) 20, 67), -7379754051185498861L);
        PlayerSetup.CoderCipher0[PlayerSetup.ByteCoderCIpher0[52]] = PlayerSetup.decryptXorAes(
                StringDecoderI.C("", (byte) 20, 67),
                StringDecoderI.F("", (byte) 20, 70), -6044661065992981990L);
        PlayerSetup.CoderCipher0[PlayerSetup.ByteCoderCIpher0[53]] = PlayerSetup.decryptAes(
                CharsetHelper.A("", (byte) 20, 65),
                StringDecoderE.D("", (byte) 20, 68), -7462222515897730904L);
        PlayerSetup.CoderCipher0[PlayerSetup.ByteCoderCIpher0[54]] = PlayerSetup.decryptXorAes(
                StringDecoderE.D("", (byte) 20, 68),
                ByteLengthHelper.A("", (byte) 20, 65), -9171501280351270956L);
        // The fragments are released once decoding is done. A second call to `initStrings` would
        // then throw `NullPointerException` at its first `sourceParts` read, so it runs only once
        // per `initSourceParts`.
        PlayerSetup.sourceParts = null;
    }

    /**
     * Shows a status title, and for authenticated accounts also a chat line. It then records the
     * running version in the config. Any exception, including a failed save, is logged with string
     * slot 8 and not rethrown.
     */
    private static void sendUpdateStatus(nLoginBukkit nLoginBukkit, Player player) {
        try {
            // Any state other than `AUTHENTICATED` (including every pre-login state) gets the
            // first title pair and no chat line.
            if (AccountManager.getAccount(player).getState() != AuthState.AUTHENTICATED) {
                // The three int arguments are the title timing values taken from entries 0, 2 and
                // 3, and they are shared by both branches.
                TitleAPI.sendTitle(player, PlayerSetup.ByteCoderCIpher0[0], PlayerSetup.ByteCoderCIpher0[2],
                        PlayerSetup.ByteCoderCIpher0[3],
                        PlayerSetup.CoderCipher0[PlayerSetup.ByteCoderCIpher0[1]],
                        PlayerSetup.CoderCipher0[PlayerSetup.ByteCoderCIpher0[4]]);
            } else {
                TitleAPI.sendTitle(player, PlayerSetup.ByteCoderCIpher0[0], PlayerSetup.ByteCoderCIpher0[2],
                        PlayerSetup.ByteCoderCIpher0[3],
                        PlayerSetup.CoderCipher0[PlayerSetup.ByteCoderCIpher0[5]],
                        PlayerSetup.CoderCipher0[PlayerSetup.ByteCoderCIpher0[6]]);
                player.sendMessage(PlayerSetup.CoderCipher0[PlayerSetup.ByteCoderCIpher0[7]]);
            }
            // Writing the version under the key in string slot 3 and saving happens after either
            // title. If the title call throws, the version is not recorded.
            nLoginBukkit.getManagement().getConfig().set(PlayerSetup.CoderCipher0[PlayerSetup.ByteCoderCIpher0[3]],
                    nLoginBukkit.getDescription().getVersion()).save();
        } catch (Exception exception) {
            ErrorLogger.logError(PlayerSetup.CoderCipher0[PlayerSetup.ByteCoderCIpher0[8]], exception);
        }
    }

    /**
     * Builds and sends the full update notice. The text depends on whether the stored version
     * matches the running one, on whether the player's auth state is default, and on whether
     * `refreshState` reports the plugin outdated.
     */
    private static void sendUpdateMessages(nLoginBukkit nLoginBukkit, Player player) {
        try {
            NativePlugin nativePlugin = nLoginBukkit.getNplugin();
            PluginSettings settings = nativePlugin.getSettings();
            // Despite its name, this value is compared with the plugin version below and shown in
            // the message, so it acts as a version string here.
            String string = settings.getHashedPassword();
            // With no stored value, the method only sets the updater's force flag from int entry 1
            // and sends nothing to the player.
            if (string == null) {
                nLoginBukkit.getManagement().getUpdater().setForceUpdate(PlayerSetup.ByteCoderCIpher0[1] != 0);
            } else {
                PluginUpdater umanager = nLoginBukkit.getManagement().getUpdater();
                boolean isOutdated = PlayerSetup.refreshState(nLoginBukkit);
                boolean forceUpdate = umanager.isForceUpdate();
                // When the plugin is not outdated and the force flag is already set, the notice
                // has been handled and the method returns without messages or sound.
                if (!isOutdated && forceUpdate) {
                    return;
                }
                String string2 = nLoginBukkit.getDescription().getVersion();
                String string3 = settings.getPrefix();
                // `string4` is a single fixed text (slot 9) when the versions match. Otherwise it
                // is slot 10, the running version, slot 11, the stored value and slot 12. Slot 13
                // and the configured prefix are appended in both cases. For example, running "2.0"
                // against stored "1.9" gives slot10 + "2.0" + slot11 + "1.9" + slot12 + slot13 +
                // prefix.
                String string4 = (new StringBuilder()).append(
                        string2.equals(string) ? PlayerSetup.CoderCipher0[PlayerSetup.ByteCoderCIpher0[9]] : String.valueOf(
                                new StringBuilder().append(PlayerSetup.CoderCipher0[PlayerSetup.ByteCoderCIpher0[10]])
                                .append(string2).append(PlayerSetup.CoderCipher0[PlayerSetup.ByteCoderCIpher0[11]]).append(string)
                                .append(PlayerSetup.CoderCipher0[PlayerSetup.ByteCoderCIpher0[12]]))).append(
                                        PlayerSetup.CoderCipher0[PlayerSetup.ByteCoderCIpher0[13]])
                        .append(string3).toString();
                // Players whose auth state is not default get clickable lines. Players in the
                // default state get hoverable lines instead, with different title slots (2 and 32
                // in place of 16 and 17).
                if (!AuthManager.isStateDefault(player.getName())) {
                    TitleAPI.sendTitle(player, PlayerSetup.ByteCoderCIpher0[0], PlayerSetup.ByteCoderCIpher0[14],
                            PlayerSetup.ByteCoderCIpher0[15],
                            PlayerSetup.CoderCipher0[PlayerSetup.ByteCoderCIpher0[16]],
                            PlayerSetup.CoderCipher0[PlayerSetup.ByteCoderCIpher0[17]]);
                    // Outdated plugins get four plain chat lines, with `string4` inside the
                    // second. There are no click or hover actions in this branch.
                    if (isOutdated) {
                        player.sendMessage(PlayerSetup.CoderCipher0[PlayerSetup.ByteCoderCIpher0[18]]);
                        player.sendMessage(
                                String.valueOf((new StringBuilder())
                                        .append(PlayerSetup.CoderCipher0[PlayerSetup.ByteCoderCIpher0[19]])
                                        .append(string4)));
                        player.sendMessage(PlayerSetup.CoderCipher0[PlayerSetup.ByteCoderCIpher0[20]]);
                        // Slot 15 is also used above as the third title timing entry. Here it
                        // indexes the string table, so the same int entry serves as both a timing
                        // value and a message index.
                        player.sendMessage(PlayerSetup.CoderCipher0[PlayerSetup.ByteCoderCIpher0[15]]);
                    } else {
                        // The configured provider is mapped to a `BukkitEventListener`. FIRST and
                        // SECOND each select their own text, and any other value falls back to
                        // slot 29.
                        BukkitEventListener bukkitEventListener = BukkitEventListener
                                .of(nativePlugin.getSettings().getProvider());
                        ScreenSender screenSender = ScreenSender.of(player);
                        player.sendMessage(PlayerSetup.CoderCipher0[PlayerSetup.ByteCoderCIpher0[21]]);
                        // Each `sendClickable` pairs a shown text with an action string from the
                        // next slot. The first line carries `string4`, so the version details stay
                        // clickable.
                        screenSender.sendClickable(String.valueOf((new StringBuilder())
                                .append(PlayerSetup.CoderCipher0[PlayerSetup.ByteCoderCIpher0[22]]).append(string4)),
                                PlayerSetup.CoderCipher0[PlayerSetup.ByteCoderCIpher0[23]]);
                        screenSender.sendClickable(PlayerSetup.CoderCipher0[PlayerSetup.ByteCoderCIpher0[24]],
                                PlayerSetup.CoderCipher0[PlayerSetup.ByteCoderCIpher0[25]]);
                        screenSender.sendClickable(String.valueOf((new StringBuilder())
                                .append(PlayerSetup.CoderCipher0[PlayerSetup.ByteCoderCIpher0[26]])
                                .append(bukkitEventListener == BukkitEventListener.FIRST
                                        ? PlayerSetup.CoderCipher0[PlayerSetup.ByteCoderCIpher0[27]]
                                        : (bukkitEventListener == BukkitEventListener.SECOND
                                                ? PlayerSetup.CoderCipher0[PlayerSetup.ByteCoderCIpher0[28]]
                                                : PlayerSetup.CoderCipher0[PlayerSetup.ByteCoderCIpher0[29]]))),
                                PlayerSetup.CoderCipher0[PlayerSetup.ByteCoderCIpher0[30]]);
                        player.sendMessage(PlayerSetup.CoderCipher0[PlayerSetup.ByteCoderCIpher0[31]]);
                    }
                } else {
                    TitleAPI.sendTitle(player, PlayerSetup.ByteCoderCIpher0[0], PlayerSetup.ByteCoderCIpher0[14],
                            PlayerSetup.ByteCoderCIpher0[15],
                            PlayerSetup.CoderCipher0[PlayerSetup.ByteCoderCIpher0[2]],
                            PlayerSetup.CoderCipher0[PlayerSetup.ByteCoderCIpher0[32]]);
                    if (isOutdated) {
                        player.sendMessage(PlayerSetup.CoderCipher0[PlayerSetup.ByteCoderCIpher0[33]]);
                        player.sendMessage(String.valueOf((new StringBuilder())
                                .append(PlayerSetup.CoderCipher0[PlayerSetup.ByteCoderCIpher0[34]]).append(string4)));
                        player.sendMessage(PlayerSetup.CoderCipher0[PlayerSetup.ByteCoderCIpher0[35]]);
                        player.sendMessage(PlayerSetup.CoderCipher0[PlayerSetup.ByteCoderCIpher0[36]]);
                    } else {
                        // This branch mirrors the clickable one but uses `sendHoverable`, whose
                        // three arguments are the shown text, the hover text and an action string.
                        // The first hover text shows the listener's name and value.
                        BukkitEventListener bukkitEventListener = BukkitEventListener
                                .of(nativePlugin.getSettings().getProvider());
                        ScreenSender screenSender = ScreenSender.of(player);
                        player.sendMessage(PlayerSetup.CoderCipher0[PlayerSetup.ByteCoderCIpher0[37]]);
                        screenSender.sendHoverable(
                                String.valueOf((new StringBuilder())
                                        .append(PlayerSetup.CoderCipher0[PlayerSetup.ByteCoderCIpher0[38]])
                                        .append(string4)),
                                String.valueOf((new StringBuilder())
                                        .append(PlayerSetup.CoderCipher0[PlayerSetup.ByteCoderCIpher0[39]])
                                        .append(bukkitEventListener.getName())
                                        .append(PlayerSetup.CoderCipher0[PlayerSetup.ByteCoderCIpher0[40]])
                                        .append(bukkitEventListener.getValue())),
                                PlayerSetup.CoderCipher0[PlayerSetup.ByteCoderCIpher0[41]]);
                        screenSender.sendHoverable(PlayerSetup.CoderCipher0[PlayerSetup.ByteCoderCIpher0[42]],
                                PlayerSetup.CoderCipher0[PlayerSetup.ByteCoderCIpher0[43]],
                                PlayerSetup.CoderCipher0[PlayerSetup.ByteCoderCIpher0[44]]);
                        // The listener choice repeats the FIRST, SECOND and fallback selection,
                        // with slots 46, 47 and 48 here in place of 27, 28 and 29.
                        screenSender.sendHoverable(
                                String.valueOf((new StringBuilder())
                                        .append(PlayerSetup.CoderCipher0[PlayerSetup.ByteCoderCIpher0[45]])
                                        .append(bukkitEventListener == BukkitEventListener.FIRST
                                                ? PlayerSetup.CoderCipher0[PlayerSetup.ByteCoderCIpher0[46]]
                                                : (bukkitEventListener == BukkitEventListener.SECOND
                                                        ? PlayerSetup.CoderCipher0[PlayerSetup.ByteCoderCIpher0[47]]
                                                        : PlayerSetup.CoderCipher0[PlayerSetup.ByteCoderCIpher0[48]]))),
                                PlayerSetup.CoderCipher0[PlayerSetup.ByteCoderCIpher0[49]],
                                PlayerSetup.CoderCipher0[PlayerSetup.ByteCoderCIpher0[50]]);
                        player.sendMessage(PlayerSetup.CoderCipher0[PlayerSetup.ByteCoderCIpher0[51]]);
                    }
                }
                // The level-up sound plays after whichever message set was sent, at volume 15 and
                // pitch 1, and only when the sounds feature flag is enabled.
                if (FeatureFlags.sounds.isEnabled()) {
                    player.playSound(player.getLocation(), Sounds.LEVEL_UP.bukkitSound(), 15.0F, 1.0F);
                }
            }
        } catch (Exception exception) {
            // Failures are logged with the player's name appended to string slot 52, so one bad
            // notice does not stop other players' notices.
            ErrorLogger.logError(String.valueOf((new StringBuilder())
                    .append(PlayerSetup.CoderCipher0[PlayerSetup.ByteCoderCIpher0[52]]).append(player.getName())),
                    exception);
        }
    }

    /**
     * Routes a joining player to the short notice or the full update messages. It does nothing if
     * the player has left, which can happen when this runs after a delay.
     */
    private static void notifyJoin(Player player, boolean showUpdate, nLoginBukkit nLoginBukkit) {
        if (!player.isOnline()) {
            return;
        }
        if (!showUpdate) {
            PlayerSetup.sendNotice(nLoginBukkit, player);
        } else {
            PlayerSetup.sendUpdateMessages(nLoginBukkit, player);
        }
    }

    /**
     * Decides at join whether to schedule a notice. It returns the boolean form of int entry 1
     * when a task is scheduled, and of entry 0 otherwise.
     */
    public static boolean checkAndNotify(nLoginBukkit nLoginBukkit, Player player) {
        // A `null` player, an offline player or one without the permission in string slot 0 stops
        // here before any plugin state is read.
        if (player == null || !player.isOnline()
                || !player.hasPermission(PlayerSetup.CoderCipher0[PlayerSetup.ByteCoderCIpher0[0]])) {
            return PlayerSetup.ByteCoderCIpher0[0] != 0;
        }
        NativePlugin nativePlugin = nLoginBukkit.getNplugin();
        // A version change counts only while `nLogin.state` is inactive. The result is kept as an
        // int entry and tested against zero below.
        int versionChanged = PlayerSetup.isVersionChanged(nLoginBukkit) && !nLogin.state.isActive()
                ? PlayerSetup.ByteCoderCIpher0[1]
                : PlayerSetup.ByteCoderCIpher0[0];
        boolean forceUpdate = nativePlugin.getSettings().isVersionMatch();
        // With no counted version change and no version match flag, there is nothing to show, so
        // no task is scheduled.
        if (versionChanged == 0 && !forceUpdate) {
            return PlayerSetup.ByteCoderCIpher0[0] != 0;
        }
        // The notice runs 9 seconds later inside an `UpdateMessageTask`. The lambda captures
        // `player` and `forceUpdate`, so the flag value is the one read at join, not at run time.
        nLoginBukkit.runTaskLater(PlayerSetup.ByteCoderCIpher0[0] != 0,
                new UpdateMessageTask(() -> PlayerSetup.notifyPlayer(player, forceUpdate, nLoginBukkit)),
                9L, TimeUnit.SECONDS);
        return PlayerSetup.ByteCoderCIpher0[1] != 0;
    }

    // The key is mixed with the calling class name before the string is decrypted.
    public static String decryptString(String encodedData, String additionalKey, long baseKey) {
        // Any failure in this block prints the stack trace and returns `null`, and that `null` is
        // then stored in whichever string slot asked for it.
        try {
            // The frame at int entry 4 is taken as the caller. Calling this method through an
            // extra wrapper, or from another class, changes the class name whose hash alters the
            // key and so changes the output.
            StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[PlayerSetup.ByteCoderCIpher0[4]];
            stackTraceElement.getLineNumber();
            String classname = stackTraceElement.getClassName();
            long currentKey = baseKey;
            long currentKey2 = baseKey;
            // The XOR key is the base key XORed with (data length modulo entry 7) plus the caller
            // class name's hash. A `null` class name hashes as an empty string.
            int divData = encodedData.length() % PlayerSetup.ByteCoderCIpher0[7]
                    + (classname == null ? "" : classname).hashCode();
            currentKey = currentKey2 ^ divData;
            char[] dataByte = new char[encodedData.length()];
            int index = PlayerSetup.ByteCoderCIpher0[68];
            // Each character is XORed with its running position and the mixed key. The `long`
            // result is cast to `char`, keeping only the low 16 bits. The counter is increased
            // before use, so the first character lands at entry 68 plus one, and every position
            // must stay inside `dataByte`.
            for (char c : encodedData.toCharArray()) {
                index++;
                dataByte[index] = (char) (c ^ index ^ currentKey);
            }
            Charset charset = StandardCharsets.UTF_8;
            // Both name arrays have length entry 5, and only some positions are set. Unset bytes
            // stay zero and become part of the decoded name.
            byte[] digestNameBytes = new byte[PlayerSetup.ByteCoderCIpher0[5]];
            digestNameBytes[PlayerSetup.ByteCoderCIpher0[1]] = (byte) PlayerSetup.ByteCoderCIpher0[59];
            digestNameBytes[PlayerSetup.ByteCoderCIpher0[4]] = (byte) PlayerSetup.ByteCoderCIpher0[54];
            new String(digestNameBytes, charset);
            String decoded = new String(dataByte);
            digestNameBytes[PlayerSetup.ByteCoderCIpher0[0]] = (byte) PlayerSetup.ByteCoderCIpher0[62];
            // The digest name is read only after position 0 is set, so it includes the assignments
            // on both earlier lines.
            String digestName = new String(digestNameBytes, charset);
            byte[] cipherNameBytes = new byte[PlayerSetup.ByteCoderCIpher0[5]];
            cipherNameBytes[PlayerSetup.ByteCoderCIpher0[4]] = (byte) PlayerSetup.ByteCoderCIpher0[70];
            cipherNameBytes[PlayerSetup.ByteCoderCIpher0[0]] = (byte) PlayerSetup.ByteCoderCIpher0[59];
            cipherNameBytes[PlayerSetup.ByteCoderCIpher0[1]] = (byte) PlayerSetup.ByteCoderCIpher0[71];
            String cipherName = new String(cipherNameBytes, charset);
            // The key bytes are the digest of the decimal base key followed by `additionalKey`,
            // cut or zero-padded to entry 9 bytes by `Arrays.copyOf`. The key uses `baseKey`, not
            // the mixed key, so the caller's class affects only the XOR step.
            SecretKeySpec key = new SecretKeySpec(
                    Arrays.copyOf(
                            MessageDigest.getInstance(digestName)
                                    .digest(String.valueOf((new StringBuilder()).append(baseKey)
                                            .append(additionalKey)).getBytes(charset)),
                            PlayerSetup.ByteCoderCIpher0[9]),
                    cipherName);
            Cipher decryptionCipher = Cipher.getInstance(cipherName);
            // The mode argument is int entry 4, the same entry used above as the stack-frame
            // depth.
            decryptionCipher.init(PlayerSetup.ByteCoderCIpher0[4], key);
            // The XOR output must itself be valid Base64. Otherwise `decode` throws, the method
            // returns `null` and the final decryption never runs.
            return new String(decryptionCipher.doFinal(Base64.getDecoder().decode(decoded.getBytes(charset))),
                    charset);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
