package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.entity.Player;

/**
 * Player command that stores the sender's current location under one of four names (given as its
 * one argument, tab-completed), or prints its usage lines.
 */
public class SetLocationCommand extends BukkitCommandBase {
    static long string17Key;
    static int string0Index;
    static int string25IndexMask;
    static int completeArgCount;
    static int firstSuperFlag;
    static int string15Index;
    static int string3Index;
    static long string20Key;
    static int string8Index;
    static long string15KeyMask;
    static int string21Index;
    static int string10Index;
    static long string23Key;
    static long string26Key;
    static long string22Key;
    static int string16Index;
    static int string27Index;
    static long string11Key;
    static int string6Index;
    static int string12Index;
    static long string6KeyMask;
    static int string25Index;
    static String[] decodedCache;
    static String[] encodedStrings;
    static int decodedCacheSize;
    static int string31Index;
    static int secondSuperFlag;
    static int string23Index;
    static long keySeed;
    static long string0Key;
    static long string16KeyMask;
    static long string1KeyMask;
    static int string7Index;
    static long string24Key;
    static int executeArgCount;
    static int string14Index;
    static int firstCompletion;
    static long string10KeyMask;
    static int string26IndexMask;
    static int string24IndexMask;
    static long string27Key;
    static long string12KeyMask;
    static long string16Key;
    static int string1Index;
    static int string3IndexMask;
    static long string25Key;
    static long string14Key;
    static final List<String> decodedStrings;
    static int string29Index;
    static int thirdCompletion;
    static long string5Key;
    static long string28Key;
    static int executeArgIndex;
    static long string31Key;
    static long string7Key;
    static int string9Index;
    static long string3Key;
    static long string12Key;
    static int string4Index;
    static int string22Index;
    static int string5Index;
    static int string19Index;
    static long string30KeyMask;
    static int string20Index;
    static int string28Index;
    static long string15Key;
    static int string11IndexMask;
    static long string27KeyMask;
    static long string6Key;
    static long string21Key;
    static long string29Key;
    static long string1Key;
    static long string9Key;
    static int string11Index;
    static int string30Index;
    static int string5IndexMask;
    static int string22IndexMask;
    static long string23KeyMask;
    static int encodedStringsSize;
    static int formatArgumentCount;
    static long string19Key;
    static long string13Key;
    static long string10Key;
    static int completionCount;
    static long string2KeyMask;
    static int string26Index;
    static long string18KeyMask;
    static int secondCompletion;
    static int string13IndexMask;
    static int string2Index;
    static int[] keyTable;
    static long string2Key;
    static long string31KeyMask;
    static long string17KeyMask;
    static long string19KeyMask;
    static int string28IndexMask;
    static long string4Key;
    static int completeArgCountAlt;
    static int string17Index;
    static long string8Key;
    static long string30Key;
    static int string13Index;
    static int string18Index;
    static long string18Key;
    static int string24Index;

    @Override
    protected List<String> tabComplete(Nameable sender, String name, String[] arguments) {
        List<String> completions;
        if (arguments.length != completeArgCount && arguments.length != completeArgCountAlt) {
            completions = null;
        } else {
            completions = CompletionFilter.filter(decodedStrings, arguments);
            "".length();
            if ((0xf ^ 0xb) <= StringDecoder7.F("", (byte) 47, 70).length()) {
                return null;
            }
        }
        return completions;
    }

    public SetLocationCommand(nLogin plugin) {
        super(plugin, linkedString3(string3Index & string3IndexMask, string3Key), linkedString4(string4Index, string4Key), null,
                firstSuperFlag != 0, secondSuperFlag != 0);
    }

    static {
        initKeyTable();
        string3Index = Integer.reverse(keyTable[0]);
        string3IndexMask = (keyTable[1] >>> keyTable[2] | keyTable[1] << -keyTable[2]) & keyTable[1];
        string3Key = Long.reverse(374457048405050305L);
        string4Index = Integer.reverse(Integer.MIN_VALUE);
        string4Key = Long.reverse(374457048405050305L);
        firstSuperFlag = keyTable[0] >>> keyTable[3] | keyTable[0] << -keyTable[3];
        secondSuperFlag = Integer.reverse(keyTable[0]);
        formatArgumentCount = Integer.reverse(keyTable[0]);
        executeArgCount = Integer.reverse(keyTable[4]);
        string5Index = Integer.reverse(keyTable[4]);
        string5IndexMask = (keyTable[1] >>> keyTable[5] | keyTable[1] << -keyTable[5]) & keyTable[1];
        string5Key = Long.reverse(374457048405050305L);
        string7Index = Integer.reverse(keyTable[6]);
        string7Key = Long.reverse(374457048405050305L);
        string6Index = keyTable[7] >>> keyTable[8] | keyTable[7] << -keyTable[8];
        string6Key = Long.reverse(230341860329194433L);
        string6KeyMask = Long.reverse(432345564227567616L);
        string8Index = keyTable[9] >>> keyTable[10] | keyTable[9] << -keyTable[10];
        string8Key = Long.reverse(374457048405050305L);
        string9Index = (keyTable[11] >>> keyTable[12] | keyTable[11] << -keyTable[12]) & keyTable[1];
        string9Key = Long.reverse(374457048405050305L);
        string11Index = Integer.reverse(keyTable[13]);
        string11IndexMask = Integer.reverse(keyTable[1]);
        string11Key = Long.reverse(374457048405050305L);
        string10Index = Integer.reverse(keyTable[14]);
        string10Key = Long.reverse(230341860329194433L);
        string10KeyMask = Long.reverse(432345564227567616L);
        string12Index = keyTable[15] >>> keyTable[16] | keyTable[15] << (keyTable[16] ^ keyTable[1]) + keyTable[17];
        string12Key = Long.reverse(230341860329194433L);
        string12KeyMask = Long.reverse(432345564227567616L);
        string13Index = keyTable[18] >>> keyTable[19] | keyTable[18] << -keyTable[19];
        string13IndexMask = (keyTable[1] >>> keyTable[16] | keyTable[1] << (keyTable[16] ^ keyTable[1]) + keyTable[17])
                & keyTable[1];
        string13Key = Long.reverse(374457048405050305L);
        string15Index = Integer.reverse(keyTable[20]);
        string15Key = Long.reverse(230341860329194433L);
        string15KeyMask = Long.reverse(432345564227567616L);
        string14Index = Integer.reverse(keyTable[21]);
        string14Key = Long.reverse(374457048405050305L);
        string16Index = keyTable[22] >>> keyTable[23] | keyTable[22] << (keyTable[23] ^ keyTable[1]) + keyTable[17];
        string16Key = Long.reverse(230341860329194433L);
        string16KeyMask = Long.reverse(432345564227567616L);
        string17Index = keyTable[24] >>> keyTable[25] | keyTable[24] << -keyTable[25];
        string17Key = Long.reverse(230341860329194433L);
        string17KeyMask = Long.reverse(432345564227567616L);
        string19Index = Integer.reverse(keyTable[26]);
        string19Key = Long.reverse(230341860329194433L);
        string19KeyMask = Long.reverse(432345564227567616L);
        string18Index = (keyTable[27] >>> keyTable[28] | keyTable[27] << -keyTable[28]) & keyTable[1];
        string18Key = Long.reverse(230341860329194433L);
        string18KeyMask = Long.reverse(432345564227567616L);
        string20Index = (keyTable[29] >>> keyTable[30] | keyTable[29] << (keyTable[30] ^ keyTable[1]) + keyTable[17])
                & keyTable[1];
        string20Key = Long.reverse(374457048405050305L);
        string21Index = keyTable[31] >>> keyTable[32] | keyTable[31] << -keyTable[32];
        string21Key = Long.reverse(374457048405050305L);
        string22Index = Integer.reverse(keyTable[33]);
        string22IndexMask = keyTable[1] >>> keyTable[34] | keyTable[1] << -keyTable[34];
        string22Key = Long.reverse(374457048405050305L);
        executeArgIndex = keyTable[14] >>> keyTable[35] | keyTable[14] << -keyTable[35];
        string23Index = (keyTable[36] >>> keyTable[17] | keyTable[36] << (keyTable[17] ^ keyTable[1]) + keyTable[17])
                & keyTable[1];
        string23Key = Long.reverse(230341860329194433L);
        string23KeyMask = Long.reverse(432345564227567616L);
        string24Index = keyTable[37] >>> keyTable[38] | keyTable[37] << (keyTable[38] ^ keyTable[1]) + keyTable[17];
        string24IndexMask = Integer.reverse(keyTable[1]);
        string24Key = Long.reverse(374457048405050305L);
        string25Index = Integer.reverse(keyTable[39]);
        string25IndexMask = (keyTable[1] >>> keyTable[40] | keyTable[1] << (keyTable[40] ^ keyTable[1]) + keyTable[17])
                & keyTable[1];
        string25Key = Long.reverse(374457048405050305L);
        string26Index = Integer.reverse(keyTable[41]);
        string26IndexMask = Integer.reverse(keyTable[1]);
        string26Key = Long.reverse(374457048405050305L);
        string27Index = Integer.reverse(keyTable[42]);
        string27Key = Long.reverse(230341860329194433L);
        string27KeyMask = Long.reverse(432345564227567616L);
        string28Index = Integer.reverse(keyTable[43]);
        string28IndexMask = (keyTable[1] >>> keyTable[44] | keyTable[1] << (keyTable[44] ^ keyTable[1]) + keyTable[17])
                & keyTable[1];
        string28Key = Long.reverse(374457048405050305L);
        string29Index = Integer.reverse(keyTable[45]);
        string29Key = Long.reverse(374457048405050305L);
        string30Index = (keyTable[46] >>> keyTable[47] | keyTable[46] << (keyTable[47] ^ keyTable[1]) + keyTable[17])
                & keyTable[1];
        string30Key = Long.reverse(230341860329194433L);
        string30KeyMask = Long.reverse(432345564227567616L);
        string31Index = (keyTable[48] >>> keyTable[38] | keyTable[48] << -keyTable[38]) & keyTable[1];
        string31Key = Long.reverse(230341860329194433L);
        string31KeyMask = Long.reverse(432345564227567616L);
        completeArgCount = Integer.reverse(Integer.MIN_VALUE);
        completeArgCountAlt = keyTable[4] >>> keyTable[49] | keyTable[4] << -keyTable[49];
        decodedCacheSize = (keyTable[50] >>> keyTable[51] | keyTable[50] << (keyTable[51] ^ keyTable[1]) + keyTable[17])
                & keyTable[1];
        encodedStringsSize = keyTable[7] >>> keyTable[52] | keyTable[7] << (keyTable[52] ^ keyTable[1]) + keyTable[17];
        completionCount = Integer.reverse(keyTable[6]);
        firstCompletion = Integer.reverse(keyTable[0]);
        string0Index = Integer.reverse(keyTable[53]);
        string0Key = Long.reverse(374457048405050305L);
        secondCompletion = Integer.reverse(Integer.MIN_VALUE);
        string1Index = (keyTable[54] >>> keyTable[55] | keyTable[54] << (keyTable[55] ^ keyTable[1]) + keyTable[17])
                & keyTable[1];
        string1Key = Long.reverse(230341860329194433L);
        string1KeyMask = Long.reverse(432345564227567616L);
        thirdCompletion = keyTable[56] >>> keyTable[57] | keyTable[56] << (keyTable[57] ^ keyTable[1]) + keyTable[17];
        string2Index = Integer.reverse(keyTable[58]);
        string2Key = Long.reverse(230341860329194433L);
        string2KeyMask = Long.reverse(432345564227567616L);
        decodedCache = new String[decodedCacheSize];
        encodedStrings = new String[encodedStringsSize];
        initEncodedStrings();
        String[] completions = new String[completionCount];
        completions[firstCompletion] = linkedString0(string0Index, string0Key);
        completions[secondCompletion] = linkedString1(string1Index, string1Key ^ string1KeyMask);
        completions[thirdCompletion] = linkedString2(string2Index, string2Key ^ string2KeyMask);
        decodedStrings = Arrays.asList(completions);
    }

    // fills the table of encoded strings that decrypt() reads from
    static void initEncodedStrings() {
        try {
            keySeed = -8952932197775815488L;
            long code = keySeed ^ 0x3ab2fb0596660080L;
            Cipher cipher = Cipher.getInstance(StringDecoder7.C("", (byte) 37, 67));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(StringDecoder7.B("", (byte) 37, 66));
            byte[] key = new byte[keyTable[59]];
            key[keyTable[0]] = (byte) (code >>> keyTable[8]);
            for (int i = keyTable[17]; i < keyTable[59]; ++i) {
                key[i] = (byte) (code << i * keyTable[59] >>> keyTable[8]);
                "".length();
                if (null != null) {
                    return;
                }
            }
            cipher.init(keyTable[32], factory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[keyTable[59]]));
            int passes = keyTable[17];
            int pass = keyTable[0];
            while (pass < passes) {
                switch (pass) {
                    case 0:
                        {
                            encodedStrings[keyTable[0]] = StringDecoder7.B("", (byte) 37, 66);
                            encodedStrings[keyTable[17]] = StringDecoder7.D("", (byte) 37, 68);
                            encodedStrings[keyTable[32]] = StringDecoder7.B("", (byte) 37, 66);
                            encodedStrings[keyTable[60]] = StringDecoder7.A("", (byte) 37, 65);
                            encodedStrings[keyTable[61]] = StringDecoder7.A("", (byte) 37, 65);
                            encodedStrings[keyTable[62]] = StringDecoder7.D("", (byte) 37, 68);
                            encodedStrings[keyTable[63]] = StringDecoder7.E("", (byte) 37, 69);
                            encodedStrings[keyTable[24]] = StringDecoder7.A("", (byte) 37, 65);
                            encodedStrings[keyTable[59]] = StringDecoder7.C("", (byte) 37, 67);
                            encodedStrings[keyTable[64]] = StringDecoder7.F("", (byte) 37, 70);
                            encodedStrings[keyTable[65]] = StringDecoder7.D("", (byte) 37, 68);
                            encodedStrings[keyTable[38]] = StringDecoder7.D("", (byte) 37, 68);
                            encodedStrings[keyTable[66]] = StringDecoder7.B("", (byte) 37, 66);
                            encodedStrings[keyTable[67]] = StringDecoder7.E("", (byte) 37, 69);
                            encodedStrings[keyTable[68]] = StringDecoder7.F("", (byte) 37, 70);
                            encodedStrings[keyTable[69]] = StringDecoder7.E("", (byte) 37, 69);
                            encodedStrings[keyTable[70]] = StringDecoder7.D("", (byte) 37, 68);
                            encodedStrings[keyTable[71]] = StringDecoder7.F("", (byte) 37, 70);
                            encodedStrings[keyTable[12]] = StringDecoder7.D("", (byte) 37, 68);
                            encodedStrings[keyTable[72]] = StringDecoder7.D("", (byte) 37, 68);
                            encodedStrings[keyTable[73]] = StringDecoder7.F("", (byte) 37, 70);
                            encodedStrings[keyTable[74]] = StringDecoder7.D("", (byte) 37, 68);
                            encodedStrings[keyTable[75]] = StringDecoder7.A("", (byte) 37, 65);
                            encodedStrings[keyTable[76]] = StringDecoder7.F("", (byte) 37, 70);
                            encodedStrings[keyTable[77]] = StringDecoder7.D("", (byte) 37, 68);
                            encodedStrings[keyTable[55]] = StringDecoder7.F("", (byte) 37, 70);
                            encodedStrings[keyTable[78]] = StringDecoder7.A("", (byte) 37, 65);
                            encodedStrings[keyTable[79]] = StringDecoder7.D("", (byte) 37, 68);
                            encodedStrings[keyTable[80]] = StringDecoder7.E("", (byte) 37, 69);
                            encodedStrings[keyTable[19]] = StringDecoder7.D("", (byte) 37, 68);
                            encodedStrings[keyTable[81]] = StringDecoder7.F("", (byte) 37, 70);
                            encodedStrings[keyTable[82]] = StringDecoder7.E("", (byte) 37, 69);
                            "".length();
                            if (StringDecoder7.A("", (byte) 37, 65).length()
                                    > StringDecoder7.F("", (byte) 37, 70).length()) {
                                return;
                            }
                            break;
                        }
                    case 1:
                        {
                            encodedStrings[keyTable[0]] = StringDecoder7.C("", (byte) 37, 67);
                            encodedStrings[keyTable[17]] = StringDecoder7.C("", (byte) 37, 67);
                            encodedStrings[keyTable[32]] = StringDecoder7.A("", (byte) 37, 65);
                            encodedStrings[keyTable[60]] = StringDecoder7.D("", (byte) 37, 68);
                            encodedStrings[keyTable[61]] = StringDecoder7.C("", (byte) 37, 67);
                            encodedStrings[keyTable[62]] = StringDecoder7.B("", (byte) 37, 66);
                            encodedStrings[keyTable[63]] = StringDecoder7.C("", (byte) 37, 67);
                            encodedStrings[keyTable[24]] = StringDecoder7.F("", (byte) 37, 70);
                            encodedStrings[keyTable[59]] = StringDecoder7.C("", (byte) 37, 67);
                            encodedStrings[keyTable[64]] = StringDecoder7.F("", (byte) 37, 70);
                            encodedStrings[keyTable[65]] = StringDecoder7.B("", (byte) 37, 66);
                            encodedStrings[keyTable[38]] = StringDecoder7.F("", (byte) 37, 70);
                            encodedStrings[keyTable[66]] = StringDecoder7.D("", (byte) 37, 68);
                            encodedStrings[keyTable[67]] = StringDecoder7.C("", (byte) 37, 67);
                            encodedStrings[keyTable[68]] = StringDecoder7.D("", (byte) 37, 68);
                            encodedStrings[keyTable[69]] = StringDecoder7.D("", (byte) 37, 68);
                            encodedStrings[keyTable[70]] = StringDecoder7.A("", (byte) 37, 65);
                            encodedStrings[keyTable[71]] = StringDecoder7.F("", (byte) 37, 70);
                            encodedStrings[keyTable[12]] = StringDecoder7.D("", (byte) 37, 68);
                            encodedStrings[keyTable[72]] = StringDecoder7.B("", (byte) 37, 66);
                            encodedStrings[keyTable[73]] = StringDecoder7.A("", (byte) 37, 65);
                            encodedStrings[keyTable[74]] = StringDecoder7.A("", (byte) 37, 65);
                            encodedStrings[keyTable[75]] = StringDecoder7.D("", (byte) 37, 68);
                            encodedStrings[keyTable[76]] = StringDecoder7.F("", (byte) 37, 70);
                            encodedStrings[keyTable[77]] = StringDecoder7.B("", (byte) 37, 66);
                            encodedStrings[keyTable[55]] = StringDecoder7.E("", (byte) 37, 69);
                            encodedStrings[keyTable[78]] = StringDecoder7.A("", (byte) 37, 65);
                            encodedStrings[keyTable[79]] = StringDecoder7.E("", (byte) 37, 69);
                            encodedStrings[keyTable[80]] = StringDecoder7.C("", (byte) 37, 67);
                            encodedStrings[keyTable[19]] = StringDecoder7.D("", (byte) 37, 68);
                            encodedStrings[keyTable[81]] = StringDecoder7.A("", (byte) 37, 65);
                            encodedStrings[keyTable[82]] = StringDecoder7.D("", (byte) 37, 68);
                            "".length();
                            if (((0x4d ^ 0x43 ^ (0xb0 ^ 0x9d)) & (0x96 ^ 0x85 ^ (0x31 ^ 1)
                                    ^ -StringDecoder7.F("", (byte) 37, 70).length()))
                                    != ((133 + 21 - 105 + 87 ^ 75 + 121 - 17 + 15) & (0x2a ^ 9 ^ (0xe1 ^ 0x88)
                                    ^ -StringDecoder7.C("", (byte) 37, 67).length()))) {
                                return;
                            }
                            break;
                        }
                    case 2:
                        {
                            encodedStrings[keyTable[0]] = StringDecoder7.A("", (byte) 37, 65);
                            "".length();
                            if (((0xdf ^ 0x90) & ~(0x64 ^ 0x2b)) != ((0x34 ^ 0x1e) & ~(0x1e ^ 0x34))) {
                                return;
                            }
                            break;
                        }
                    case 4:
                        encodedStrings[keyTable[0]] = StringDecoder7.B("", (byte) 37, 66);
                        break;
                    default:
                        break;
                }
                pass++;
                "".length();
                if (((0xb3 ^ 0xbb) & ~(6 ^ 0xe)) != 0) {
                    return;
                }
            }
            "".length();
            if (StringDecoder7.C("", (byte) 37, 67).length() > StringDecoder7.D("", (byte) 37, 68).length()) {
                return;
            }
        } catch (Throwable $ex) {
            throw rethrow($ex);
        }
    }

    // bootstrap that links each string call site to the decryption method
    static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(SetLocationCommand.class, StringDecoder7.D("", (byte) 112, 68),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 112, 66),
                            SetLocationCommand.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(String.valueOf(new StringBuilder()
                    .append(StringDecoder7.F("", (byte) 112, 70)).append(name)
                    .append(StringDecoder7.E("", (byte) 112, 69))
                    .append(type.toString())), e);
        }
    }

    static void initKeyTable() {
        keyTable = new int[83];
        keyTable[0] = (StringDecoder7.A("", (byte) 64, 65).length() ^ (0x6b ^ 0x3e)) & (0x89 ^ 0xb3 ^ (0xfd ^ 0x91)
                ^ -StringDecoder7.B("", (byte) 64, 66).length());
        keyTable[1] = -StringDecoder7.E("", (byte) 64, 69).length();
        keyTable[2] = 100 + 28 - 62 + 64 + (0x69 ^ 0x60) - (0x54 ^ 0x33) + (79 + 80 - 85 + 54);
        keyTable[3] = 183 + 99 - 172 + 89;
        keyTable[4] = -(~0x10c5 & 0x57ff) & (~0x842 & 0x40004f7b);
        keyTable[5] = 46 + 63 - 62 + 126;
        keyTable[6] = -(~0x985 & 0x40000985);
        keyTable[7] = ~0x2895 & 0x4002895;
        keyTable[8] = 0x7c ^ 0x44;
        keyTable[9] = -(~0x441 & 0x6e65) & (~0x100c & 0x7f2f);
        keyTable[10] = 0x3b ^ 0x53;
        keyTable[11] = -(~0x2650 & 0x3fd7) & (~0x6219 & 0x187b9f);
        keyTable[12] = 0x69 ^ 0x7b;
        keyTable[13] = -(~0xd50 & 0x20000d50);
        keyTable[14] = -(~0x825 & 0x59bd) & (~0x40 & 0x100051d7);
        keyTable[15] = -(~0x1019 & 0x775f) & (~0x22 & 0x906767);
        keyTable[16] = 0x50 ^ 4;
        keyTable[17] = StringDecoder7.C("", (byte) 64, 67).length();
        keyTable[18] = ~0x50e0 & 0x400050e1;
        keyTable[19] = 0x2c ^ 0x67 ^ (0xfd ^ 0xab);
        keyTable[20] = -(~0x57f3 & 0x300057f3);
        keyTable[21] = ~0x7c43 & 0x30007c43;
        keyTable[22] = (0x89 ^ 0x86) + (0x32 ^ 0x64) - -(0x12 ^ 0x17) + (0x53 ^ 0x35);
        keyTable[23] = 0x1e ^ 0x3a;
        keyTable[24] = 0x2c ^ 0x32 ^ (0x96 ^ 0x8f);
        keyTable[25] = (0x50 ^ 3) + (0x48 ^ 0x6f) - (0xf7 ^ 0x8e) + (153 + 107 - 228 + 126);
        keyTable[26] = -(-(~0x1291 & 0x72f3) & (~0x1c18 & 0x10007c79));
        keyTable[27] = -(~0x460 & 0x4f7b) & (~0x65 & 0x44b7f);
        keyTable[28] = 15 + 64 - 27 + 76 + (121 + 8 - 85 + 87) - (171 + 85 - 163 + 155) + (22 + 115 - 65 + 91);
        keyTable[29] = -(-(0x51 ^ 0x56) & (~1 & 0x7fffffff));
        keyTable[30] = (0xa0 ^ 0x9c) + (106 + 65 - 85 + 46) - (0x34 ^ 0x5f) + (0xc1 ^ 0xab);
        keyTable[31] = 0xed ^ 0xa5;
        keyTable[32] = StringDecoder7.B("", (byte) 64, 66).length();
        keyTable[33] = -(~0x5436 & 0x38005436);
        keyTable[34] = 0xe ^ 0x57 ^ (0x22 ^ 0x5a);
        keyTable[35] = 0x11 ^ 0x30 ^ (0xda ^ 0xa7);
        keyTable[36] = 0xae ^ 0xa0 ^ (0xe4 ^ 0xc2);
        keyTable[37] = -(~0x889 & 0x199b) & (~0x662 & 0xbf73);
        keyTable[38] = 0x22 ^ 0x29;
        keyTable[39] = ~0x11b7 & 0x680011b7;
        keyTable[40] = 0x7e ^ 0x4d;
        keyTable[41] = -(~0x65f9 & 0x180065f9);
        keyTable[42] = -(~0x6010 & 0x7e5f) & (~0xa0 & 0x18001eee);
        keyTable[43] = -(-(~0x2784 & 0x6f8f) & (~0x1525 & 0x68005d2f));
        keyTable[44] = 130 + 51 - 56 + 21;
        keyTable[45] = ~0x7605 & 0x58007605;
        keyTable[46] = -(~0x31e6 & 0x280031e6);
        keyTable[47] = 0x4e ^ 0x75;
        keyTable[48] = -(~0x450b & 0x4fef) & (~0x1500 & 0xffe3);
        keyTable[49] = 32 + 154 - 51 + 89 ^ 37 + 135 - 75 + 60;
        keyTable[50] = 9 ^ 0x68 ^ (0xe ^ 0x4f);
        keyTable[51] = 0xfb ^ 0x9b;
        keyTable[52] = 130 + 81 - 115 + 54 + (0x69 ^ 0x63)
                - -StringDecoder7.A("", (byte) 64, 65).length() + (0xa4 ^ 0xb6);
        keyTable[53] = -(~0x7361 & 0x48007361);
        keyTable[54] = ~0x5a61 & 0x3c005a61;
        keyTable[55] = 0x9f ^ 0xa5 ^ (0x3b ^ 0x18);
        keyTable[56] = -(~0x2011 & 0x3ddb) & (~0x4014 & 0x25ddd);
        keyTable[57] = 0xe2 ^ 0xba ^ (0x2d ^ 0x25);
        keyTable[58] = -(~0x1b24 & 0x8001b24);
        keyTable[59] = 111 + 97 - 43 + 8 ^ 34 + 27 - -11 + 93;
        keyTable[60] = StringDecoder7.A("", (byte) 64, 65).length();
        keyTable[61] = 0x7a ^ 0x7e;
        keyTable[62] = 0x6d ^ 0x68;
        keyTable[63] = 0x56 ^ 0x50;
        keyTable[64] = 0x93 ^ 0x9a;
        keyTable[65] = 59 + 88 - 44 + 47 ^ 59 + 72 - 33 + 58;
        keyTable[66] = 0xa9 ^ 0xa5;
        keyTable[67] = 0x55 ^ 0x58;
        keyTable[68] = 0xc ^ 2;
        keyTable[69] = 0x26 ^ 0x68 ^ (0xdd ^ 0x9c);
        keyTable[70] = 0x6c ^ 0x48 ^ (0x7c ^ 0x48);
        keyTable[71] = 0x18 ^ 9;
        keyTable[72] = 0xbf ^ 0xac;
        keyTable[73] = 79 + 98 - 84 + 96 ^ 25 + 32 - -4 + 108;
        keyTable[74] = 0x7d ^ 0x38 ^ (0x6e ^ 0x3e);
        keyTable[75] = 31 + 127 - 148 + 142 ^ 118 + 122 - 164 + 66;
        keyTable[76] = 30 + 134 - 147 + 136 ^ 111 + 8 - -17 + 6;
        keyTable[77] = 0xb3 ^ 0xab;
        keyTable[78] = 0x4f ^ 8 ^ (0xfc ^ 0xa1);
        keyTable[79] = 0x22 ^ 0x39;
        keyTable[80] = 0x20 ^ 0x58 ^ (0xa2 ^ 0xc6);
        keyTable[81] = 0x8e ^ 0x89 ^ (0x69 ^ 0x70);
        keyTable[82] = 0x59 ^ 0x5c ^ (0x52 ^ 0x48);
    }

    // decrypts the encoded string at the given index on first use and caches it
    private static String decrypt(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long code = seed ^ 0x60L ^ 0x3ab2fb0596660080L;
        if (decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(StringDecoder7.D("", (byte) 59, 68));
                factory = SecretKeyFactory.getInstance(StringDecoder7.D("", (byte) 59, 68));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 59, 66));
            }
            "".length();
            if ((0xc4 ^ 0x9d ^ (0xc1 ^ 0x9c)) == 0) {
                return null;
            }
            byte[] key = new byte[keyTable[59]];
            key[keyTable[0]] = (byte) (code >>> keyTable[8]);
            for (int i = keyTable[17]; i < keyTable[59]; ++i) {
                key[i] = (byte) (code << i * keyTable[59] >>> keyTable[8]);
                "".length();
                if (-StringDecoder7.E("", (byte) 59, 69).length()
                        != -StringDecoder7.D("", (byte) 59, 68).length()) {
                    return null;
                }
            }
            cipher.init(keyTable[32], factory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[keyTable[59]]));
            decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decodedCache[index];
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String linkedString0(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(0, CallSiteLinkage.invokeLinkage(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError throwable) {
                linkage = CallSiteLinkage.store(0, null, throwable);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (java.lang.Throwable throwable) {
            throw CallSiteLinkage.sneaky(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(1, MethodHandles.lookup().findStatic(SetLocationCommand.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException throwable) {
                linkage = CallSiteLinkage.store(1, null, CallSiteLinkage.failure(throwable));
            } catch (LinkageError throwable) {
                linkage = CallSiteLinkage.store(1, null, throwable);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[] {MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType siteType() {
        return MethodType.methodType(String.class, new Class<?>[] {int.class, long.class});
    }

    private static String linkedString1(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(2, CallSiteLinkage.invokeLinkage(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError throwable) {
                linkage = CallSiteLinkage.store(2, null, throwable);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (java.lang.Throwable throwable) {
            throw CallSiteLinkage.sneaky(throwable);
        }
    }

    private static String linkedString2(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(3, CallSiteLinkage.invokeLinkage(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError throwable) {
                linkage = CallSiteLinkage.store(3, null, throwable);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (java.lang.Throwable throwable) {
            throw CallSiteLinkage.sneaky(throwable);
        }
    }

    private static String linkedString3(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(4, CallSiteLinkage.invokeLinkage(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError throwable) {
                linkage = CallSiteLinkage.store(4, null, throwable);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (java.lang.Throwable throwable) {
            throw CallSiteLinkage.sneaky(throwable);
        }
    }

    private static String linkedString4(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(5, CallSiteLinkage.invokeLinkage(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError throwable) {
                linkage = CallSiteLinkage.store(5, null, throwable);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (java.lang.Throwable throwable) {
            throw CallSiteLinkage.sneaky(throwable);
        }
    }

    private static String linkedString5(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(6, CallSiteLinkage.invokeLinkage(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError throwable) {
                linkage = CallSiteLinkage.store(6, null, throwable);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (java.lang.Throwable throwable) {
            throw CallSiteLinkage.sneaky(throwable);
        }
    }

    private static String linkedString6(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(7, CallSiteLinkage.invokeLinkage(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError throwable) {
                linkage = CallSiteLinkage.store(7, null, throwable);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (java.lang.Throwable throwable) {
            throw CallSiteLinkage.sneaky(throwable);
        }
    }

    private static String linkedString7(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(8, CallSiteLinkage.invokeLinkage(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError throwable) {
                linkage = CallSiteLinkage.store(8, null, throwable);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (java.lang.Throwable throwable) {
            throw CallSiteLinkage.sneaky(throwable);
        }
    }

    private static String linkedString8(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(9, CallSiteLinkage.invokeLinkage(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError throwable) {
                linkage = CallSiteLinkage.store(9, null, throwable);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (java.lang.Throwable throwable) {
            throw CallSiteLinkage.sneaky(throwable);
        }
    }

    private static String linkedString9(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(10);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(10, CallSiteLinkage.invokeLinkage(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError throwable) {
                linkage = CallSiteLinkage.store(10, null, throwable);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (java.lang.Throwable throwable) {
            throw CallSiteLinkage.sneaky(throwable);
        }
    }

    private static String linkedString10(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(11);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(11, CallSiteLinkage.invokeLinkage(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError throwable) {
                linkage = CallSiteLinkage.store(11, null, throwable);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (java.lang.Throwable throwable) {
            throw CallSiteLinkage.sneaky(throwable);
        }
    }

    private static String linkedString11(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(12);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(12, CallSiteLinkage.invokeLinkage(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError throwable) {
                linkage = CallSiteLinkage.store(12, null, throwable);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (java.lang.Throwable throwable) {
            throw CallSiteLinkage.sneaky(throwable);
        }
    }

    private static String linkedString12(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(13);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(13, CallSiteLinkage.invokeLinkage(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError throwable) {
                linkage = CallSiteLinkage.store(13, null, throwable);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (java.lang.Throwable throwable) {
            throw CallSiteLinkage.sneaky(throwable);
        }
    }

    private static String linkedString13(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(14);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(14, CallSiteLinkage.invokeLinkage(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError throwable) {
                linkage = CallSiteLinkage.store(14, null, throwable);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (java.lang.Throwable throwable) {
            throw CallSiteLinkage.sneaky(throwable);
        }
    }

    private static String linkedString14(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(15);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(15, CallSiteLinkage.invokeLinkage(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError throwable) {
                linkage = CallSiteLinkage.store(15, null, throwable);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (java.lang.Throwable throwable) {
            throw CallSiteLinkage.sneaky(throwable);
        }
    }

    private static String linkedString15(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(16);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(16, CallSiteLinkage.invokeLinkage(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError throwable) {
                linkage = CallSiteLinkage.store(16, null, throwable);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (java.lang.Throwable throwable) {
            throw CallSiteLinkage.sneaky(throwable);
        }
    }

    private static String linkedString16(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(17);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(17, CallSiteLinkage.invokeLinkage(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError throwable) {
                linkage = CallSiteLinkage.store(17, null, throwable);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (java.lang.Throwable throwable) {
            throw CallSiteLinkage.sneaky(throwable);
        }
    }

    private static String linkedString17(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(18);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(18, CallSiteLinkage.invokeLinkage(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError throwable) {
                linkage = CallSiteLinkage.store(18, null, throwable);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (java.lang.Throwable throwable) {
            throw CallSiteLinkage.sneaky(throwable);
        }
    }

    private static String linkedString18(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(19);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(19, CallSiteLinkage.invokeLinkage(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError throwable) {
                linkage = CallSiteLinkage.store(19, null, throwable);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (java.lang.Throwable throwable) {
            throw CallSiteLinkage.sneaky(throwable);
        }
    }

    private static String linkedString19(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(20);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(20, CallSiteLinkage.invokeLinkage(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError throwable) {
                linkage = CallSiteLinkage.store(20, null, throwable);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (java.lang.Throwable throwable) {
            throw CallSiteLinkage.sneaky(throwable);
        }
    }

    private static String linkedString20(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(21);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(21, CallSiteLinkage.invokeLinkage(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError throwable) {
                linkage = CallSiteLinkage.store(21, null, throwable);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (java.lang.Throwable throwable) {
            throw CallSiteLinkage.sneaky(throwable);
        }
    }

    private static String linkedString21(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(22);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(22, CallSiteLinkage.invokeLinkage(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError throwable) {
                linkage = CallSiteLinkage.store(22, null, throwable);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (java.lang.Throwable throwable) {
            throw CallSiteLinkage.sneaky(throwable);
        }
    }

    private static String linkedString22(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(23);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(23, CallSiteLinkage.invokeLinkage(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError throwable) {
                linkage = CallSiteLinkage.store(23, null, throwable);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (java.lang.Throwable throwable) {
            throw CallSiteLinkage.sneaky(throwable);
        }
    }

    private static String linkedString23(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(24);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(24, CallSiteLinkage.invokeLinkage(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError throwable) {
                linkage = CallSiteLinkage.store(24, null, throwable);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (java.lang.Throwable throwable) {
            throw CallSiteLinkage.sneaky(throwable);
        }
    }

    private static String linkedString24(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(25);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(25, CallSiteLinkage.invokeLinkage(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError throwable) {
                linkage = CallSiteLinkage.store(25, null, throwable);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (java.lang.Throwable throwable) {
            throw CallSiteLinkage.sneaky(throwable);
        }
    }

    private static String linkedString25(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(26);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(26, CallSiteLinkage.invokeLinkage(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError throwable) {
                linkage = CallSiteLinkage.store(26, null, throwable);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (java.lang.Throwable throwable) {
            throw CallSiteLinkage.sneaky(throwable);
        }
    }

    private static String linkedString26(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(27);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(27, CallSiteLinkage.invokeLinkage(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError throwable) {
                linkage = CallSiteLinkage.store(27, null, throwable);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (java.lang.Throwable throwable) {
            throw CallSiteLinkage.sneaky(throwable);
        }
    }

    private static String linkedString27(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(28);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(28, CallSiteLinkage.invokeLinkage(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError throwable) {
                linkage = CallSiteLinkage.store(28, null, throwable);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (java.lang.Throwable throwable) {
            throw CallSiteLinkage.sneaky(throwable);
        }
    }

    private static String linkedString28(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(29);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(29, CallSiteLinkage.invokeLinkage(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError throwable) {
                linkage = CallSiteLinkage.store(29, null, throwable);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (java.lang.Throwable throwable) {
            throw CallSiteLinkage.sneaky(throwable);
        }
    }

    private static String linkedString29(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(30);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(30, CallSiteLinkage.invokeLinkage(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError throwable) {
                linkage = CallSiteLinkage.store(30, null, throwable);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (java.lang.Throwable throwable) {
            throw CallSiteLinkage.sneaky(throwable);
        }
    }

    private static String linkedString30(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(31);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(31, CallSiteLinkage.invokeLinkage(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError throwable) {
                linkage = CallSiteLinkage.store(31, null, throwable);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (java.lang.Throwable throwable) {
            throw CallSiteLinkage.sneaky(throwable);
        }
    }

    private static String linkedString31(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(32);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(32, CallSiteLinkage.invokeLinkage(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError throwable) {
                linkage = CallSiteLinkage.store(32, null, throwable);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (java.lang.Throwable throwable) {
            throw CallSiteLinkage.sneaky(throwable);
        }
    }

    private static final class CallSiteLinkage {

        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(33);

        final Object value;

        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage store(int index, Object value, LinkageError error) {
            CallSiteLinkage candidate = new CallSiteLinkage(value, error);
            cells.compareAndSet(index, null, candidate);
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object invokeLinkage(MethodHandle handle, Object... args) {
            try {
                Object result = handle.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (java.lang.Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle handle, Object... args) {
            try {
                if (handle.type().parameterCount() < 2
                        || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2])
                        .invoke(handle.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (java.lang.Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            java.lang.Throwable cause = exception.getCause();
            if (cause instanceof LinkageError) {
                return (LinkageError) cause;
            }
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            error.initCause(cause == null ? exception : cause);
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException sneaky(java.lang.Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    @Override
    public void execute(Nameable commandSource, String[] arguments) {
        if (!(commandSource instanceof AuthPlayer)) {
            // the command needs a player as sender
            commandSource.add(MessageService.format(MessageKey.PLAYERS_ONLY, new Object[formatArgumentCount]));
            return;
        }
        if (arguments.length != executeArgCount) {
            String userName = getName().toLowerCase();
            commandSource.add(linkedString5(string5Index & string5IndexMask, string5Key));
            StringBuilder firstLine = new StringBuilder().append(linkedString7(string7Index, string7Key)).append(userName)
                    .append(linkedString6(string6Index, string6Key ^ string6KeyMask));
            String firstValue;
            if (isAllowed()) {
                firstValue = linkedString8(string8Index, string8Key);
                "".length();
                if (((0x66 ^ 6 ^ (0x51 ^ 0)) & (58 + 45 - -22 + 14 ^ 73 + 54 - 95 + 154
                        ^ -StringDecoder7.F("", (byte) 27, 70).length()))
                        > (92 + 96 - 72 + 24 ^ 54 + 23 - -23 + 36)) {
                    return;
                }
            } else {
                firstValue = linkedString9(string9Index, string9Key);
            }
            commandSource.add(String.valueOf(firstLine.append(firstValue)));
            StringBuilder secondLine = new StringBuilder().append(linkedString11(string11Index & string11IndexMask, string11Key))
                    .append(userName).append(linkedString10(string10Index, string10Key ^ string10KeyMask));
            String secondValue;
            if (isAllowed()) {
                secondValue = linkedString12(string12Index, string12Key ^ string12KeyMask);
                "".length();
                if (StringDecoder7.C("", (byte) 27, 67).length() == 0) {
                    return;
                }
            } else {
                secondValue = linkedString13(string13Index & string13IndexMask, string13Key);
            }
            commandSource.add(String.valueOf(secondLine.append(secondValue)));
            StringBuilder thirdLine = new StringBuilder().append(linkedString15(string15Index, string15Key ^ string15KeyMask))
                    .append(userName).append(linkedString14(string14Index, string14Key));
            String thirdValue;
            if (isAllowed()) {
                thirdValue = linkedString16(string16Index, string16Key ^ string16KeyMask);
                "".length();
                if (StringDecoder7.B("", (byte) 27, 66).length() < 0) {
                    return;
                }
            } else {
                thirdValue = linkedString17(string17Index, string17Key ^ string17KeyMask);
            }
            commandSource.add(String.valueOf(thirdLine.append(thirdValue)));
            StringBuilder fourthLine = new StringBuilder().append(linkedString19(string19Index, string19Key ^ string19KeyMask))
                    .append(userName).append(linkedString18(string18Index, string18Key ^ string18KeyMask));
            String fourthValue;
            if (isAllowed()) {
                fourthValue = linkedString20(string20Index, string20Key);
                "".length();
                if (-(0x15 ^ 0x10 ^ StringDecoder7.C("", (byte) 27, 67).length()) >= 0) {
                    return;
                }
            } else {
                fourthValue = linkedString21(string21Index, string21Key);
            }
            commandSource.add(String.valueOf(fourthLine.append(fourthValue)));
            commandSource.add(linkedString22(string22Index & string22IndexMask, string22Key));
            return;
        }
        String cmd = arguments[executeArgIndex].toLowerCase();
        if (!cmd.equals(linkedString23(string23Index, string23Key ^ string23KeyMask))
                && !cmd.equals(linkedString24(string24Index & string24IndexMask, string24Key))
                && !cmd.equals(linkedString25(string25Index & string25IndexMask, string25Key))
                && !cmd.equals(linkedString26(string26Index & string26IndexMask, string26Key))) {
            String usage;
            if (isAllowed()) {
                usage = linkedString27(string27Index, string27Key ^ string27KeyMask);
                "".length();
                if (null != null) {
                    return;
                }
            } else {
                usage = linkedString28(string28Index & string28IndexMask, string28Key);
            }
            commandSource.add(usage);
            return;
        }
        // stores the player's current location under the chosen key
        plugin.getConfiguration().getCache()
                .put(String.valueOf(new StringBuilder().append(linkedString29(string29Index, string29Key)).append(cmd)),
                        LocationCodec.encode(((Player) commandSource.getValue()).getLocation()))
                .save();
        String result;
        if (isAllowed()) {
            result = linkedString30(string30Index, string30Key ^ string30KeyMask);
            "".length();
            if (-StringDecoder7.C("", (byte) 27, 67).length() > (0x19 ^ 0x23 ^ (0x3c ^ 2))) {
                return;
            }
        } else {
            result = linkedString31(string31Index, string31Key ^ string31KeyMask);
        }
        commandSource.add(result);
    }

}
