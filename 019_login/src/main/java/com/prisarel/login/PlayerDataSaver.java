package com.prisarel.login;

import com.prisarel.login.lib.snakeyaml.DumperOptions;
import com.prisarel.login.lib.snakeyaml.Yaml;
import com.prisarel.login.lib.snakeyaml.nodes.MappingNode;
import com.prisarel.login.lib.snakeyaml.nodes.ScalarNode;

import java.io.File;
import java.io.FileWriter;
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
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;
import lombok.Getter;
import lombok.Setter;

public class PlayerDataSaver {
    private static long seedAf;
    private static long seedX;
    private static int seedL;
    private static int decodedCount;
    private static int argCount;
    private static long outputNameSeed;
    private static int seedP;
    private static long seedAc;
    private static int seedR;
    private static long seedI;
    private static int seedK;
    @Getter
    @Setter
    private boolean ipCheckEnabled;
    private static int yamlSeedH;
    private static int seedT;
    private static int seedAh;
    private static int seedAg;
    private static long seedC;
    private static long seedY;
    @Getter
    @Setter
    private AuthMode storageMode = AuthMode.DEFAULT;
    private static int outputDirSeed;
    private static long seedN;
    private static int seedO;
    private static int seedW;
    private static int seedAj;
    private static long seedM;
    private static long seedU;
    private static int seedAd;
    @Getter
    @Setter
    private boolean sessionEnabled;
    @Getter
    @Setter
    private AuthProvider hashAlgorithm = AuthProvider.DEFAULT;
    private static int cacheSize = Integer.reverse(0);
    private static String[] decryptedCache;
    private static long seedV;
    private static int encodedCount;
    private static long nameSeed;
    private static int seedZ;
    private static long seedS;
    @Getter
    @Setter
    private boolean passwordEncrypted;
    private static int seedAi;
    private static int keyMask = Integer.reverse(-1);
    @Getter
    @Setter
    private boolean autoLogin;
    private static String[] encryptedStrings;
    private static long seedAa;
    private static long seedJ;
    @Setter
    private AccountStatus accountStatus;
    private static long seedQ;
    private static int seedG;
    private static int seedAe;
    private static int seedAb;
    static {
        nameSeed = Long.reverse(4765286179953117780L);
        outputDirSeed = (1024 >>> 170 | 1024 << -170) & ~0;
        outputNameSeed = Long.reverse(4765286179953117780L);
        seedG = (64 >>> 38 | 64 << ~38 + 1) & ~0;
        yamlSeedH = 1073741824 >>> 61 | 1073741824 << ~61 + 1;
        seedI = Long.reverse(-5899237737660216748L);
        seedJ = Long.reverse(-1441151880758558720L);
        seedK = Integer.reverse(0);
        seedL = Integer.reverse(-1073741824);
        seedM = Long.reverse(-5899237737660216748L);
        seedN = Long.reverse(-1441151880758558720L);
        seedO = Integer.reverse(536870912);
        seedP = Integer.reverse(-1);
        seedQ = Long.reverse(4765286179953117780L);
        seedR = Integer.reverse(-1610612736);
        seedS = Long.reverse(4765286179953117780L);
        seedT = Integer.reverse(1610612736);
        seedU = Long.reverse(-5899237737660216748L);
        seedV = Long.reverse(-1441151880758558720L);
        seedW = 14 >>> 161 | 14 << ~161 + 1;
        seedX = Long.reverse(-5899237737660216748L);
        seedY = Long.reverse(-1441151880758558720L);
        seedZ = (8388608 >>> 20 | 8388608 << ~20 + 1) & ~0;
        seedAa = Long.reverse(4765286179953117780L);
        seedAb = 18 >>> 225 | 18 << ~225 + 1;
        seedAc = Long.reverse(4765286179953117780L);
        seedAd = (40 >>> 98 | 40 << ~98 + 1) & ~0;
        seedAe = Integer.reverse(-1);
        seedAf = Long.reverse(4765286179953117780L);
        seedAg = Integer.reverse(Integer.MIN_VALUE);
        seedAh = (256 >>> 104 | 256 << -104) & ~0;
        seedAi = 65536 >>> 176 | 65536 << -176;
        seedAj = Integer.reverse(Integer.MIN_VALUE);
        argCount = 0 >>> 150 | 0 << -150;
        decodedCount = Integer.reverse(-805306368);
        encodedCount = Integer.reverse(-805306368);
        decryptedCache = new String[decodedCount];
        encryptedStrings = new String[encodedCount];
        initStrings();
    }

    // Fills the table of encrypted string constants; only the first branch runs.
    private static void initStrings() {
        try {
            seedC = 3049205907462128757L;
            long key = seedC ^ 0xbc1f3990255f5129L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (31 + 37), (byte) (18 + 51), (byte) (42 + 41), (byte) (10 + 37), (byte) (38 + 29), (byte) (46 + 20), (byte) (21 + 46), (byte) (21 + 26), (byte) (30 + 50), (byte) (16 + 59), (byte) (44 + 23), (byte) (18 + 65), (byte) (26 + 27), (byte) (37 + 43), (byte) (45 + 52), (byte) (91 + 9), (byte) (3 + 97), (byte) (79 + 26), (byte) (56 + 54), (byte) (10 + 93)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (12 + 56), (byte) (37 + 32), (byte) (15 + 68)}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int idx = 1; idx < 8; idx++) {
                keyBytes[idx] = (byte) ((key << idx * 8) >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int n = 0; n < count; n++) {
                switch (n) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.C("\u0546\u057d\u0552\u0582\u056a\u0543\u057f\u058b\u0562\u057a\u0548\u0556", (byte) 115, 67);
                        encryptedStrings[1] = StringDecoder7.F("\u0593\u0567\u0587\u0567\u05a3\u0596\u0568\u057d\u0566\u057d\u0571\u0594\u05a5\u0590\u056e\u05a7\u058b\u0570\u0590\u0571\u0593\u0595\u0582\u0583", (byte) 115, 70);
                        encryptedStrings[2] = StringDecoder7.A("\u01dd\u01d7\u01dd\u01c0\u01b1\u01a3\u01c5\u01df\u01b2\u01de\u01a3\u01ad", (byte) 115, 65);
                        encryptedStrings[3] = StringDecoder7.C("\u0568\u0568\u057c\u0549\u055e\u057c\u0580\u0548\u058e\u0585\u0581\u056f\u0588\u0592\u054e\u056f\u058f\u0579\u058f\u0568\u0583\u0576\u0559\u0570\u0567\u0558\u0576\u0598\u058f\u0564\u0598\u0584\u057e\u05a0\u057f\u058b\u057f\u0588\u059a\u0599\u0588\u058f\u0579\u0576", (byte) 115, 67);
                        encryptedStrings[4] = StringDecoder7.D("\u055d\u055f\u0567\u0569\u0556\u057a\u055e\u057a\u0586\u0550\u057e\u055e\u0568\u0574\u0568\u0573\u056e\u0576\u0599\u056e\u055b\u0564\u0561\u0562", (byte) 115, 68);
                        encryptedStrings[5] = StringDecoder7.E("\u05a0\u059c\u0561\u059c\u0576\u057a\u057a\u0585\u05a1\u05a0\u057f\u0580\u05a7\u05a4\u05ac\u0591\u0589\u058c\u0594\u05b7\u0591\u059b\u05b0\u05b8\u05ae\u057b\u05bd\u057f\u05c5\u05c3\u05b2\u059f\u057f\u05bc\u05b7\u05ac\u05ad\u05a5\u05cc\u05ad\u05d0\u05cd\u059a\u0597", (byte) 115, 69);
                        encryptedStrings[6] = StringDecoder7.E("\u0571\u057c\u05ab\u05a2\u057f\u0581\u0596\u056c\u0569\u05b0\u059e\u057f\u0572\u0570\u05b0\u0586\u05a3\u0592\u05b0\u059b\u0591\u05ac\u0574\u05b8\u05ad\u05b4\u057b\u05b7\u05c5\u05b9\u05b2\u05bd", (byte) 115, 69);
                        encryptedStrings[7] = StringDecoder7.D("\u057f\u057b\u0540\u057b\u0555\u0559\u0559\u0564\u0580\u057f\u055d\u0561\u055e\u055d\u0586\u0552\u0551\u0583\u054b\u0599\u0574\u059c\u0572\u0593\u055e\u059e\u0572\u0580\u056c\u0591\u05a5\u055e\u0567\u0582\u059c\u05a4\u0586\u0578\u0566\u05a6\u0569\u0591\u05a7\u0576", (byte) 115, 68);
                        encryptedStrings[8] = StringDecoder7.F("\u0583\u0569\u059d\u059c\u0577\u05ad\u057c\u05a3\u059e\u0585\u0586\u05ad\u05b5\u0593\u05ae\u0592\u058c\u058f\u056c\u0596\u0588\u056f\u0594\u05bb\u05be\u05a2\u05b8\u057b\u05b7\u0595\u05ae\u05b6", (byte) 115, 70);
                        encryptedStrings[9] = StringDecoder7.A("\u0198\u01df\u019b\u01d5\u01a1\u01b2\u019e\u01e1\u01b9\u01a6\u01d4\u01c1\u01b7\u01d4\u01b6\u01cb\u01e9\u01e5\u01db\u01bf\u01eb\u01d4\u01c0\u01e8\u01d1\u01f8\u01b1\u01e2\u01cf\u01fa\u01da\u01f1", (byte) 115, 65);
                        encryptedStrings[10] = StringDecoder7.A("\u01a7\u01a7\u01d0\u01cd\u01ae\u01c1\u01d0\u01c6\u01e4\u019e\u01a7\u01ad", (byte) 115, 65);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.A("\u01de\u01c7\u01c9\u019c\u01da\u01b5\u01de\u01d2\u01ae\u01bf\u01a6\u01c2\u01bc\u01e1\u019e\u01d8\u01e6\u01b8\u01a7\u01c8\u01b1\u01e1\u01b8\u01b9", (byte) 115, 65);
                        encryptedStrings[1] = StringDecoder7.B("\u01c9\u019d\u01bd\u019d\u01d9\u01cc\u019e\u01b3\u019c\u01b3\u019e\u01b1\u01dc\u01e5\u01a9\u01c4\u01b7\u01c3\u01e6\u01ae\u01c9\u01bb\u01b8\u01b9", (byte) 115, 66);
                        encryptedStrings[2] = StringDecoder7.C("\u0540\u0557\u0589\u0578\u0545\u0587\u053f\u055c\u055b\u058a\u057b\u0556", (byte) 115, 67);
                        encryptedStrings[3] = StringDecoder7.C("\u0568\u0568\u057c\u0549\u055e\u057c\u0580\u0548\u058e\u0585\u0581\u056f\u0588\u0592\u054e\u056f\u058f\u0579\u058f\u0568\u0583\u0576\u0559\u0570\u0567\u0558\u0576\u0598\u058f\u0564\u0598\u0584\u057c\u057f\u0571\u0567\u05ac\u05a1\u057a\u056d\u056c\u0570\u0585\u05a5\u0581\u05ae\u059f\u05a3\u05a9\u0583\u0577\u0584\u058f\u05ba\u0581\u0582", (byte) 115, 67);
                        encryptedStrings[4] = StringDecoder7.A("\u01b4\u01b6\u01be\u01c0\u01ad\u01d1\u01b5\u01d1\u01dd\u01a7\u01d4\u01b2\u01ba\u01bd\u01aa\u01ca\u01ca\u01f0\u01bc\u01ba\u01c3\u01ec\u01bc\u01df\u01b6\u01ea\u01e8\u01c4\u01f1\u01f3\u01da\u01f2", (byte) 115, 65);
                        encryptedStrings[5] = StringDecoder7.C("\u057f\u057b\u0540\u057b\u0555\u0559\u0559\u0564\u0580\u057f\u055e\u055f\u0586\u0583\u058b\u0570\u0568\u056b\u0573\u0596\u0570\u057a\u058f\u0597\u058d\u055a\u059c\u055e\u05a4\u05a2\u0591\u057e\u0575\u05a7\u0597\u0599\u0579\u0582\u0580\u058b\u0580\u058f\u059f\u0576", (byte) 115, 67);
                        encryptedStrings[6] = StringDecoder7.A("\u01a7\u01b2\u01e1\u01d8\u01b5\u01b7\u01cc\u01a2\u019f\u01e6\u01d4\u01b5\u01a8\u01a6\u01e6\u01bc\u01d9\u01c8\u01e6\u01d1\u01c7\u01e9\u01dc\u01f6\u01ea\u01f5\u01ea\u01c7\u01c7\u01b9\u01b9\u01de", (byte) 115, 65);
                        encryptedStrings[7] = StringDecoder7.F("\u05a0\u059c\u0561\u059c\u0576\u057a\u057a\u0585\u05a1\u05a0\u057e\u0582\u057f\u057e\u05a7\u0573\u0572\u05a4\u056c\u05ba\u0595\u05bd\u0593\u05b4\u057f\u05bf\u0593\u05a1\u058d\u05b2\u05c6\u057f\u0587\u05b7\u0598\u05c0\u0586\u05a0\u05c2\u05a3\u059c\u05d1\u05ae\u0597", (byte) 115, 70);
                        encryptedStrings[8] = StringDecoder7.B("\u01b9\u019f\u01d3\u01d2\u01ad\u01e3\u01b2\u01d9\u01d4\u01bb\u01bc\u01e3\u01eb\u01c9\u01e4\u01c8\u01c2\u01c5\u01a2\u01cc\u01be\u01a5\u01a6\u01e2\u01e7\u01e7\u01e8\u01cc\u01c6\u01e3\u01c6\u01f7\u01c6\u01f1\u01bb\u01e1\u01ec\u01f3\u01f2\u01be\u0204\u0207\u01fa\u01cd", (byte) 115, 66);
                        encryptedStrings[9] = StringDecoder7.B("\u0198\u01df\u019b\u01d5\u01a1\u01b2\u019e\u01e1\u01b9\u01a6\u01d4\u01c1\u01b7\u01d4\u01b6\u01cb\u01e9\u01e5\u01db\u01bf\u01eb\u01dc\u01ca\u01c5\u01ce\u01e2\u01aa\u01f9\u01d5\u01d7\u01e7\u01fa\u01f8\u01b9\u01d7\u01ec\u01ef\u01d9\u01ee\u01bc\u01c0\u01f2\u01e0\u01cd", (byte) 115, 66);
                        encryptedStrings[10] = StringDecoder7.A("\u01a7\u01b6\u01e0\u01ce\u01b4\u0195\u01db\u01b1\u01df\u01df\u01d6\u01ad", (byte) 115, 65);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.E("\u057b\u0584\u057d\u05a8\u0568\u057b\u05ae\u05a0\u05ad\u0587\u056a\u0583\u05a8\u0593\u0570\u05b1\u0598\u0597\u05b4\u0588\u056e\u0585\u0582\u0583", (byte) 115, 69);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.D("\u0545\u055c\u0547\u0582\u0579\u0577\u056a\u058c\u054c\u055d\u0568\u0585\u056e\u0588\u055f\u057f\u054f\u0587\u0599\u058e\u058f\u0597\u056c\u0587\u057c\u0592\u059a\u0572\u057f\u057e\u0564\u0571", (byte) 115, 68);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        } catch (Throwable ex) {
            throw rethrow(ex);
        }
    }

    @Generated
    private PlayerDataSaver() {
        this.ipCheckEnabled = seedAg != 0;
        this.accountStatus = AccountStatus.DEFAULT;
        this.sessionEnabled = seedAh != 0;
        this.passwordEncrypted = seedAi != 0;
        this.autoLogin = seedAj != 0;
    }

    private void addKeys(Map<String, String> map, ConfigValues values, String value) {
        String[] names = values.getSource().getShortDefault();
        int length = names.length;
        for (int idx = seedK; idx < length; idx++) {
            map.put(names[idx], value);
        }
    }

    @Override
    @Generated
    public String toString() {
        return linkString0(seedL, seedM ^ seedN) + getStorageMode() + linkString1(seedO & seedP, seedQ) + getHashAlgorithm() + linkString2(seedR, seedS) + isIpCheckEnabled() + linkString3(seedT, seedU ^ seedV) + getAccountStatus() + linkString4(seedW, seedX ^ seedY) + isSessionEnabled() + linkString5(seedZ, seedAa) + isPasswordEncrypted() + linkString6(seedAb, seedAc) + isAutoLogin() + linkString7(seedAd & seedAe, seedAf);
    }

    @Generated
    public AccountStatus getAccountStatus() {
        return this.accountStatus;
    }

    private void writeYaml(File file, Map<String, String> map) {
        try {
            Yaml yaml = YamlUtil.createYaml(seedG != 0);
            MappingNode node = YamlUtil.loadMapping(yaml, file);

            // Replaces each scalar whose key is in the map; other nodes are left untouched.
            YamlUtil.replaceScalars(node, linkString8(yamlSeedH, seedI ^ seedJ), (key, valueNode) -> {
                String replacement = map.get(key);
                if (replacement == null) {
                    return null;
                }
                return new ScalarNode(valueNode.getTag(), replacement, valueNode.getStartMark(), valueNode.getEndMark(),
                        DumperOptions.ScalarStyle.PLAIN);
            });

            try (FileWriter writer = new FileWriter(file)) {
                yaml.serialize(node, writer);
            }
        } catch (Throwable ex) {
            throw rethrow(ex);
        }
    }

    // Decrypts and caches the string constant at the given index; linked by name from c.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x37L ^ 0xbc1f3990255f5129L;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (40 + 28), (byte) (17 + 52), (byte) (51 + 32), 47, (byte) (58 + 9), (byte) (62 + 4), (byte) (4 + 63), (byte) (31 + 16), (byte) (48 + 32), (byte) (16 + 59), (byte) (18 + 49), 83, (byte) (52 + 1), (byte) (24 + 56), (byte) (30 + 67), (byte) (5 + 95), (byte) (27 + 73), (byte) (26 + 79), (byte) (49 + 61), (byte) (8 + 95)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (59 + 9), 69, 83}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.B("\u011e\u012b\u012a\u00ed\u012d\u0129\u0124\u012d\u0138\u0127\u00f4\u0132\u0136\u012f\u0132\u0138\u00fa\u0494\u0491\u0488\u0489\u0486\u0484\u048c\u0497\u0474\u0489\u0498\u049e\u0498\u04a0", (byte) '\u001e', 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int idx = 1; idx < 8; idx++) {
                keyBytes[idx] = (byte) ((key << idx * 8) >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    // Bootstrap method for the string call sites; binds them to a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PlayerDataSaver.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("\u00f3\u0115\u0117\u00f7\u011b\u013a\u0132\u0148\u0134\u0103\u0141\u0137\u0145\u013f\u0108\u012d\u014f\u014e\u0146\u014c\u0146\u011b", (byte) 38, 66), PlayerDataSaver.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.A("\u012e\u013b\u013a\u00fd\u013d\u0139\u0134\u013d\u0148\u0137\u0104\u0142\u0146\u013f\u0142\u0148\u010a\u04a4\u04a1\u0498\u0499\u0496\u0494\u049c\u04a7\u0484\u0499\u04a8\u04ae\u04a8\u04b0\u0124", (byte) '&', 65) + name + StringDecoder7.F("\u051c", (byte) '&', 70) + type.toString(), ex);
        }
    }

    public static PlayerDataSaver createDefault() {
        return new PlayerDataSaver();
    }

    public void savePlayerData(ConnectionSettings settings) {
        File dataFile = settings.getStorage().getDirectory();
        File legacyFile = new File(settings.getBasePath() + File.separator + linkString9(cacheSize & keyMask, nameSeed), linkString10(outputDirSeed, outputNameSeed));
        HashMap map = new HashMap();
        this.addKeys(map, ConfigOption.STORAGE_MODE, this.storageMode.name().toUpperCase());
        this.addKeys(map, ConfigOption.HASH_ALGORITHM, this.hashAlgorithm.name().toUpperCase());
        HashMap flagMap = new HashMap();
        this.addKeys(flagMap, ConfigKey.IP_CHECK, Boolean.toString(this.ipCheckEnabled));
        this.addKeys(flagMap, ConfigKey.ACCOUNT_STATUS, this.accountStatus.name().toUpperCase());
        this.addKeys(flagMap, ConfigKey.SESSION, Boolean.toString(this.sessionEnabled));
        this.addKeys(flagMap, ConfigKey.PASSWORD_ENCRYPTED, Boolean.toString(this.passwordEncrypted));
        this.addKeys(flagMap, ConfigKey.AUTO_LOGIN, Boolean.toString(this.autoLogin));
        this.writeYaml(dataFile, map);
        if (legacyFile.exists()) {
            this.writeYaml(legacyFile, flagMap);
        }
        LoginConfig.resolve(settings);
        settings.getRegistry().getEntries().forEach(item -> item.execute(MessageService.sendMessage(AuthConfig.SETTINGS_UPDATED, item, new Object[argCount])));
        settings.getDatabase().flush();
        settings.getDatabase().close();
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T)t;
    }

    private static String linkString0(int n, long l) {
        CallSiteLinkage cl = CallSiteLinkage.cells.get(0);
        if (cl == null) {
            try {
                cl = CallSiteLinkage.keep(0, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3e80", stringFromIntLongType()), null);
            }
            catch (LinkageError ex) {
                cl = CallSiteLinkage.keep(0, null, ex);
            }
        }
        try {
            return (String)((CallSite)cl.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodHandle linkHandle() {
        CallSiteLinkage cl = CallSiteLinkage.cells.get(1);
        if (cl == null) {
            try {
                cl = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(PlayerDataSaver.class, "c", bootstrapType()), null);
            }
            catch (ReflectiveOperationException ex) {
                cl = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(ex));
            }
            catch (LinkageError ex) {
                cl = CallSiteLinkage.keep(1, null, ex);
            }
        }
        return (MethodHandle)cl.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringFromIntLongType() {
        Class<?>[] parameters = {Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    private static String linkString1(int n, long l) {
        CallSiteLinkage cl = CallSiteLinkage.cells.get(2);
        if (cl == null) {
            try {
                cl = CallSiteLinkage.keep(2, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3e83", stringFromIntLongType()), null);
            }
            catch (LinkageError ex) {
                cl = CallSiteLinkage.keep(2, null, ex);
            }
        }
        try {
            return (String)((CallSite)cl.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String linkString2(int n, long l) {
        CallSiteLinkage cl = CallSiteLinkage.cells.get(3);
        if (cl == null) {
            try {
                cl = CallSiteLinkage.keep(3, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3e86", stringFromIntLongType()), null);
            }
            catch (LinkageError ex) {
                cl = CallSiteLinkage.keep(3, null, ex);
            }
        }
        try {
            return (String)((CallSite)cl.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String linkString3(int n, long l) {
        CallSiteLinkage cl = CallSiteLinkage.cells.get(4);
        if (cl == null) {
            try {
                cl = CallSiteLinkage.keep(4, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3e89", stringFromIntLongType()), null);
            }
            catch (LinkageError ex) {
                cl = CallSiteLinkage.keep(4, null, ex);
            }
        }
        try {
            return (String)((CallSite)cl.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String linkString4(int n, long l) {
        CallSiteLinkage cl = CallSiteLinkage.cells.get(5);
        if (cl == null) {
            try {
                cl = CallSiteLinkage.keep(5, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3e8c", stringFromIntLongType()), null);
            }
            catch (LinkageError ex) {
                cl = CallSiteLinkage.keep(5, null, ex);
            }
        }
        try {
            return (String)((CallSite)cl.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String linkString5(int n, long l) {
        CallSiteLinkage cl = CallSiteLinkage.cells.get(6);
        if (cl == null) {
            try {
                cl = CallSiteLinkage.keep(6, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3e8f", stringFromIntLongType()), null);
            }
            catch (LinkageError ex) {
                cl = CallSiteLinkage.keep(6, null, ex);
            }
        }
        try {
            return (String)((CallSite)cl.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String linkString6(int n, long l) {
        CallSiteLinkage cl = CallSiteLinkage.cells.get(7);
        if (cl == null) {
            try {
                cl = CallSiteLinkage.keep(7, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3e92", stringFromIntLongType()), null);
            }
            catch (LinkageError ex) {
                cl = CallSiteLinkage.keep(7, null, ex);
            }
        }
        try {
            return (String)((CallSite)cl.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String linkString7(int n, long l) {
        CallSiteLinkage cl = CallSiteLinkage.cells.get(8);
        if (cl == null) {
            try {
                cl = CallSiteLinkage.keep(8, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3e95", stringFromIntLongType()), null);
            }
            catch (LinkageError ex) {
                cl = CallSiteLinkage.keep(8, null, ex);
            }
        }
        try {
            return (String)((CallSite)cl.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String linkString8(int n, long l) {
        CallSiteLinkage cl = CallSiteLinkage.cells.get(9);
        if (cl == null) {
            try {
                cl = CallSiteLinkage.keep(9, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3e80", stringFromIntLongType()), null);
            }
            catch (LinkageError ex) {
                cl = CallSiteLinkage.keep(9, null, ex);
            }
        }
        try {
            return (String)((CallSite)cl.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String linkString9(int n, long l) {
        CallSiteLinkage cl = CallSiteLinkage.cells.get(10);
        if (cl == null) {
            try {
                cl = CallSiteLinkage.keep(10, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3e80", stringFromIntLongType()), null);
            }
            catch (LinkageError ex) {
                cl = CallSiteLinkage.keep(10, null, ex);
            }
        }
        try {
            return (String)((CallSite)cl.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String linkString10(int n, long l) {
        CallSiteLinkage cl = CallSiteLinkage.cells.get(11);
        if (cl == null) {
            try {
                cl = CallSiteLinkage.keep(11, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3e83", stringFromIntLongType()), null);
            }
            catch (LinkageError ex) {
                cl = CallSiteLinkage.keep(11, null, ex);
            }
        }
        try {
            return (String)((CallSite)cl.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    // Lazily links and caches the call sites and handles used by the string lookups.
    private static final class CallSiteLinkage
    {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(12);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int n, Object o, LinkageError linkageError) {
            CallSiteLinkage.cells.compareAndSet(n, null, new CallSiteLinkage(o, linkageError));
            return CallSiteLinkage.cells.get(n);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle methodHandle, Object... bsmArgs) {
            try {
                Object o = methodHandle.invokeWithArguments(bsmArgs);
                if (o instanceof CallSite callSite) {
                    if (!callSite.getTarget().type().equals(bsmArgs[2])) {
                        throw new WrongMethodTypeException();
                    }
                    return o;
                }
                throw new ClassCastException();
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle methodHandle, Object... bsmArgs) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)bsmArgs[2]).invoke(methodHandle.invokeWithArguments(bsmArgs));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            LinkageError e = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                e = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                e = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                e = new NoSuchFieldError(ex.getMessage());
            }
            e.initCause((Throwable)((ex.getCause() != null) ? ex.getCause() : ex));
            return e;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T)t;
        }
    }
}
