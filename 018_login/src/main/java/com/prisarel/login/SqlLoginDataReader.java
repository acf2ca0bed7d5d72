package com.prisarel.login;

import java.io.File;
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
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Base64;
import java.util.Locale;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Reads accounts row by row from another login store's SQL tables and passes each one to
 * loadAccount or loadPremiumAccount. Every column name, setting key and message comes from a
 * decryptSiteN call with an index and a seed. Those index constants and seed pairs must stay
 * matched to the slots filled by initEncodedStrings.
 */
public class SqlLoginDataReader extends SqlQuery {

    /**
     * Starts from uuidMode, which the static block sets to 0, so this is false until
     * executeStatement reads the setting. Static fields are assigned before any instance exists,
     * so the static field declared below is already set when this runs.
     */
    private boolean uuidPreferred = uuidMode != 0;

    private static String[] encryptedStrings;
    private static String[] decryptedCache;

    private static int maskIntZero = (0 >>> 26 | 0 << -26) & ~0;
    private static int siteMaskS;
    private static int uuidMode;
    private static int fileSuffixIndex;
    private static int maskIntN;
    private static int maskIntO;
    private static int statusMaskA;
    private static int maskIntJ;
    private static int maskIntAf;
    private static int maskIntG;
    private static int maskIntI;
    private static int maskIntL;
    private static int pathMask;
    private static int maskIntP;
    private static int decryptIndex;
    private static int maskIntAg;
    private static int maskIntS;
    private static int maskIntF;
    private static int maskIntW;
    private static int maskIntA;
    private static int maskIntB;
    private static int maskIntH;
    private static int maskIntD;
    private static int maskIntQ;
    private static int maskIntAb;
    private static int maskIntAa;
    private static int usernameColumnKey;
    private static int passwordColumnMask;
    private static int lastCharIndex;
    private static int paddingChar;
    private static int trimStartIndex;
    private static int trimEndIndex;
    private static int maskIntAe;
    private static int maskIntC;
    private static int maskIntT;
    private static int charIndexCheck;
    private static int charMaskB;
    private static int trimStartPos;
    private static int nullMaskInt;
    private static int maskIntV;
    private static int maskIntR;
    private static int maskIntAd;
    private static int maskIntU;
    private static int maskIntM;
    private static int maskIntY;
    private static int usernameIndex;
    private static int passwordIndex;
    private static int maskIntE;
    private static int maskIntAc;
    private static int maskIntX;
    private static int maskIntZ;
    private static int maskIntK;
    private static int encryptedCount;
    private static int encryptedLengthF;

    private static long cipherKeyBits;
    private static long seedLongL;
    private static long seedLongQ;
    private static long seedLongAc;
    private static long seedLongS;
    private static long seedLongF;
    private static long seedLongAg;
    private static long seedLongE;
    private static long seedLongN;
    private static long seedLongI;
    private static long seedLongP;
    private static long seedLongAd;
    private static long seedLongAm;
    private static long seedLongAi;
    private static long seedLongAj;
    private static long seedLongK;
    private static long seedLongV;
    private static long seedLongT;
    private static long seedLongX;
    private static long seedLongA;
    private static long seedLongAn;
    private static long seedLongO;
    private static long seedLongAe;
    private static long seedLongAk;
    private static long usernameColumnSeed;
    private static long seedLongJ;
    private static long seedLongU;
    private static long seedLongR;
    private static long seedLongD;
    private static long seedLongAa;
    private static long seedLongAl;
    private static long seedLongG;
    private static long seedLongW;
    private static long seedLongAo;
    private static long seedLongB2;
    private static long seedLongAb;
    private static long seedLongM;
    private static long seedLongZ;
    private static long seedLongH;
    private static long seedLongAf;
    private static long seedLongY;
    private static long seedLongC2;
    private static long seedLongAh;

    static {
        // Each int here is written as a rotation or a bit reversal. Java keeps only the low five
        // bits of an int shift count, so (2 >>> 160 | 2 << -160) is 2 because 160 & 31 is 0.
        // Likewise Integer.reverse(Integer.MIN_VALUE) is 1 and Integer.reverse(-1) is -1. Many
        // seeds repeat the same reversed long but stay separate fields, one per use.
        seedLongL = Long.reverse(-3714776337882980739L);
        siteMaskS = 2048 >>> 235 | 2048 << ~235 + 1;
        seedLongQ = Long.reverse(2770407125530533501L);
        seedLongAc = Long.reverse(-1585267068834414592L);
        uuidMode = (0 >>> 254 | 0 << ~254 + 1) & ~0;
        fileSuffixIndex = (2 >>> 160 | 2 << -160) & ~0;
        seedLongS = Long.reverse(-3714776337882980739L);
        maskIntN = (1610612736 >>> 93 | 1610612736 << ~93 + 1) & ~0;
        seedLongF = Long.reverse(2770407125530533501L);
        seedLongAg = Long.reverse(-1585267068834414592L);
        maskIntO = Integer.reverse(536870912);
        seedLongE = Long.reverse(2770407125530533501L);
        seedLongN = Long.reverse(-1585267068834414592L);
        statusMaskA = Integer.reverse(-1);
        maskIntJ = Integer.reverse(-1610612736);
        seedLongI = Long.reverse(2770407125530533501L);
        seedLongP = Long.reverse(-1585267068834414592L);
        maskIntAf = Integer.reverse(0);
        maskIntG = Integer.reverse(1610612736);
        maskIntI = Integer.reverse(-1);
        seedLongAd = Long.reverse(-3714776337882980739L);
        maskIntL = Integer.reverse(Integer.MIN_VALUE);
        pathMask = 896 >>> 231 | 896 << ~231 + 1;
        seedLongAm = Long.reverse(-3714776337882980739L);
        maskIntP = Integer.reverse(268435456);
        seedLongAi = Long.reverse(2770407125530533501L);
        seedLongAj = Long.reverse(-1585267068834414592L);
        decryptIndex = Integer.reverse(1462763520);
        maskIntAg = Integer.reverse(-1879048192);
        seedLongK = Long.reverse(2770407125530533501L);
        seedLongV = Long.reverse(-1585267068834414592L);
        maskIntS = 10485760 >>> 148 | 10485760 << -148;
        maskIntF = (-1 >>> 235 | -1 << -235) & ~0;
        seedLongT = Long.reverse(-3714776337882980739L);
        maskIntW = Integer.reverse(-805306368);
        maskIntA = Integer.reverse(-1);
        seedLongX = Long.reverse(-3714776337882980739L);
        maskIntB = Integer.reverse(805306368);
        maskIntH = Integer.reverse(-1);
        seedLongA = Long.reverse(-3714776337882980739L);
        maskIntD = Integer.reverse(-1342177280);
        seedLongAn = Long.reverse(2770407125530533501L);
        seedLongO = Long.reverse(-1585267068834414592L);
        maskIntQ = Integer.reverse(1879048192);
        maskIntAb = Integer.reverse(-1);
        seedLongAe = Long.reverse(-3714776337882980739L);
        maskIntAa = 1966080 >>> 145 | 1966080 << -145;
        seedLongAk = Long.reverse(-3714776337882980739L);
        usernameColumnKey = Integer.reverse(134217728);
        usernameColumnSeed = Long.reverse(-3714776337882980739L);
        passwordColumnMask = Integer.reverse(-2013265920);
        seedLongJ = Long.reverse(2770407125530533501L);
        seedLongU = Long.reverse(-1585267068834414592L);
        lastCharIndex = Integer.reverse(Integer.MIN_VALUE);
        paddingChar = (11776 >>> 168 | 11776 << ~168 + 1) & ~0;
        trimStartIndex = (0 >>> 49 | 0 << ~49 + 1) & ~0;
        trimEndIndex = (2 >>> 161 | 2 << ~161 + 1) & ~0;
        maskIntAe = 18874368 >>> 212 | 18874368 << -212;
        seedLongR = Long.reverse(-3714776337882980739L);
        maskIntC = Integer.reverse(-939524096);
        maskIntT = (-1 >>> 2 | -1 << -2) & ~0;
        seedLongD = Long.reverse(-3714776337882980739L);
        charIndexCheck = Integer.reverse(Integer.MIN_VALUE);
        charMaskB = (376832 >>> 77 | 376832 << ~77 + 1) & ~0;
        trimStartPos = Integer.reverse(0);
        nullMaskInt = Integer.reverse(Integer.MIN_VALUE);
        maskIntV = Integer.reverse(671088640);
        seedLongAa = Long.reverse(2770407125530533501L);
        seedLongAl = Long.reverse(-1585267068834414592L);
        maskIntR = (5376 >>> 136 | 5376 << -136) & ~0;
        seedLongG = Long.reverse(2770407125530533501L);
        seedLongW = Long.reverse(-1585267068834414592L);
        maskIntAd = (92274688 >>> 182 | 92274688 << -182) & ~0;
        seedLongAo = Long.reverse(-3714776337882980739L);
        maskIntU = Integer.reverse(-402653184);
        maskIntM = -1 >>> 188 | -1 << ~188 + 1;
        seedLongB2 = Long.reverse(-3714776337882980739L);
        maskIntY = (1572864 >>> 112 | 1572864 << -112) & ~0;
        seedLongAb = Long.reverse(2770407125530533501L);
        seedLongM = Long.reverse(-1585267068834414592L);
        usernameIndex = Integer.reverse(1073741824);
        passwordIndex = Integer.reverse(-1073741824);
        maskIntE = Integer.reverse(-1744830464);
        seedLongZ = Long.reverse(-3714776337882980739L);
        maskIntAc = (109051904 >>> 182 | 109051904 << -182) & ~0;
        seedLongH = Long.reverse(2770407125530533501L);
        seedLongAf = Long.reverse(-1585267068834414592L);
        maskIntX = Integer.reverse(-671088640);
        seedLongY = Long.reverse(2770407125530533501L);
        seedLongC2 = Long.reverse(-1585267068834414592L);
        maskIntZ = Integer.reverse(939524096);
        maskIntK = Integer.reverse(-1);
        seedLongAh = Long.reverse(-3714776337882980739L);
        // -1207959552 has bits 31, 29, 28 and 27 set, so its reversal sets bits 0, 2, 3 and 4,
        // which is 29. The next line rotates -402653184 left by 5, which also gives 29. Both
        // arrays therefore hold slots 0 to 28, and every index passed to a decryptSiteN call must
        // stay below 29.
        encryptedCount = Integer.reverse(-1207959552);
        encryptedLengthF = (-402653184 >>> 27 | -402653184 << ~27 + 1) & ~0;
        // Both arrays must exist before initEncodedStrings runs, because it writes into
        // encryptedStrings and a() later reads decryptedCache by the same index.
        decryptedCache = new String[encryptedCount];
        encryptedStrings = new String[encryptedLengthF];
        initEncodedStrings();
    }

    @Override
    protected File getDataFile() {
        // For the NESTED type the file sits two directories above the plugin data folder rather
        // than inside it. Every other type keeps the location chosen by SqlQuery.
        if (plugin.getDatabaseType().getType() == DatabaseType2.NESTED) {
            return new File(plugin.getDataFolder().getParentFile().getParentFile(), decryptSite0(fileSuffixIndex, seedLongS));
        }
        return super.getDataFile();
    }

    public SqlLoginDataReader(AuthPlugin plugin) {
        // maskIntZero is 0 and siteMaskS is 1: 2048 is shifted right by 11 (235 & 31) and left by
        // 21, which pushes its only bit out. All three strings are decrypted before SqlQuery's
        // constructor runs.
        super(plugin, ConstantsHolder.DEFAULT, decryptSite1(maskIntZero, seedLongL), decryptSite2(siteMaskS, seedLongQ ^ seedLongAc));
    }

    @Override
    protected void readRow(ResultSet resultSet) throws SQLException {
        // alias is an inherited field read by the load calls at the end. It is set before the skip
        // check, so a skipped row still leaves it holding that row's value.
        alias = resultSet.getString(decryptSite3(usernameColumnKey, usernameColumnSeed));
        String uuidStr = resultSet.getString(decryptSite4(passwordColumnMask, seedLongJ ^ seedLongU));
        // Strips a trailing marker character before parsing
        if (!uuidStr.isEmpty() && uuidStr.charAt(uuidStr.length() - lastCharIndex) == paddingChar) {
            // lastCharIndex and trimEndIndex are both 1 and trimStartIndex is 0, so this drops
            // exactly one trailing character. The isEmpty check keeps charAt from reading index -1
            // on an empty value.
            uuidStr = uuidStr.substring(trimStartIndex, uuidStr.length() - trimEndIndex);
        }
        UUID uuid = UuidCodec.parseUuid(uuidStr);
        boolean premium = resultSet.getBoolean(decryptSite5(maskIntAe, seedLongR));
        String premiumUuidStr = resultSet.getString(decryptSite6(maskIntC & maskIntT, seedLongD));
        // The premium column follows the same rule. charIndexCheck and nullMaskInt are 1 and
        // trimStartPos is 0. charMaskB (376832 shifted right by 13) and paddingChar (11776 shifted
        // right by 8) both evaluate to 46, so both columns strip the same marker.
        if (premiumUuidStr != null && !premiumUuidStr.isEmpty() && premiumUuidStr.charAt(premiumUuidStr.length() - charIndexCheck) == charMaskB) {
            premiumUuidStr = premiumUuidStr.substring(trimStartPos, premiumUuidStr.length() - nullMaskInt);
        }
        // The premium value is parsed only for premium rows. For every other row premiumUuid stays
        // null and the column's content is not used.
        UUID premiumUuid = premium ? UuidCodec.parseUuid(premiumUuidStr) : null;
        // The password column is read only when the flag column is true. Otherwise password is
        // null and null is what the load calls receive.
        String password = resultSet.getBoolean(decryptSite7(maskIntV, seedLongAa ^ seedLongAl)) ? resultSet.getString(decryptSite8(maskIntR, seedLongG ^ seedLongW)) : null;
        // Values that start with the first prefix pass through unchanged. Values with neither
        // prefix skip the whole row after logging an error that names the server, so that account
        // is not loaded.
        if (password != null && !password.startsWith(decryptSite9(maskIntAd, seedLongAo))) {
            if (!password.startsWith(decryptSite10(maskIntU & maskIntM, seedLongB2))) {
                ConsoleLogger.error(decryptSite11(maskIntX, seedLongY ^ seedLongC2) + server.getName() + decryptSite12(maskIntZ & maskIntK, seedLongAh));
                return;
            }
            // usernameIndex is 2 (the reversal of 1 << 30) and passwordIndex is 3 (the reversal of
            // 0xC0000000). The split must therefore give at least four parts, or
            // ArrayIndexOutOfBoundsException leaves readRow. Despite the names, part 2 is used as
            // the hash and part 3 as the salt.
            String[] split = password.split(decryptSite13(maskIntY, seedLongAb ^ seedLongM));
            String hash = split[usernameIndex];
            String salt = split[passwordIndex];
            // The rebuilt value puts the salt before the hash, reversing their stored order. It
            // uses its own prefix and separator.
            password = decryptSite14(maskIntE, seedLongZ) + salt + decryptSite15(maskIntAc, seedLongH ^ seedLongAf) + hash;
        }
        // When the setting read in executeStatement is on, a premium row uses its premium UUID as
        // its main UUID as well. If premiumUuid is null, the UUID parsed from the first column is
        // kept.
        if (uuidPreferred) {
            if (premium) {
                if (premiumUuid != null) {
                    uuid = premiumUuid;
                }
            }
        }
        // loadPremiumAccount still receives premiumUuid separately, so after the swap above both
        // UUID arguments may hold the same value.
        if (premium) {
            loadPremiumAccount(alias, password, null, uuid, premiumUuid);
        } else {
            loadAccount(alias, password, null, uuid);
        }
    }

    @Override
    protected void executeStatement(LoginFileStore store) {
        // put returns the configured storage type, given the second string as its default.
        // Uppercasing with Locale.ENGLISH keeps the match independent of the server's default
        // locale, where uppercasing an "i" can give a different letter.
        String type = store.put(decryptSite16(maskIntN, seedLongF ^ seedLongAg), decryptSite17(maskIntO, seedLongE ^ seedLongN))
                .toUpperCase(Locale.ENGLISH);
        // statusMaskA is -1, maskIntAf is 0 and maskIntL is 1. An unmatched type therefore stays
        // at -1, and neither branch below assigns storage.
        int storageKind = statusMaskA;
        // Matches the configured type by hash, then by text
        switch (type.hashCode()) {
            // Each case value must equal String.hashCode of the decrypted text compared inside it.
            // Changing a text without its hash sends that type to default.
            case -1841605620:
                if (type.equals(decryptSite18(maskIntJ, seedLongI ^ seedLongP))) {
                    storageKind = maskIntAf;
                }
                break;
            case 73844866:
                if (type.equals(decryptSite19(maskIntG & maskIntI, seedLongAd))) {
                    storageKind = maskIntL;
                }
                break;
            default:
                break;
        }
        switch (storageKind) {
            case 0: {
                // File-based storage is resolved under getDataFile(), so for NESTED it follows the
                // directory chosen above.
                File file = new File(getDataFile(), decryptSite20(pathMask, seedLongAm));
                storage = PropertiesFileLoader.load(plugin, file, new Properties());
                break;
            }
            case 1: {
                // decryptIndex is the reversal of 1462763520 (0x57300000), which is 3306. It is
                // passed as getInt's second argument.
                int port = store.getInt(decryptSite21(maskIntP, seedLongAi ^ seedLongAj), decryptIndex);
                String host = store.getKeys(decryptSite22(maskIntAg, seedLongK ^ seedLongV));
                String database = store.getKeys(decryptSite23(maskIntS & maskIntF, seedLongT));
                String user = store.getKeys(decryptSite24(maskIntW & maskIntA, seedLongX));
                String password = store.getKeys(decryptSite25(maskIntB & maskIntH, seedLongA));
                boolean tlsEnabled = store.missingFileOffset(decryptSite26(maskIntD, seedLongAn ^ seedLongO));
                Properties properties = new Properties();
                // The flag is stored as text because Properties.getProperty returns null for
                // values that are not Strings.
                properties.put(decryptSite27(maskIntQ & maskIntAb, seedLongAe), Boolean.toString(tlsEnabled));
                storage = HikariDatabaseSettings.createNoConsumer(plugin,
                        ServerEntry.create(host, port, database, user, password, properties));
                break;
            }
            default:
                break;
        }
        // This is read after storage is chosen and replaces the initial false. readRow checks it
        // on every row, so rows read before this call see false.
        uuidPreferred = store.missingFileOffset(decryptSite28(maskIntAa, seedLongAk));
    }

    /**
     * Fills encryptedStrings with the Base64 text that a() decrypts on demand, one slot per index.
     * Any Throwable, checked or not, is rethrown unchanged, so a failure here stops the class from
     * initializing.
     */
    private static void initEncodedStrings() {
        try {
            cipherKeyBits = -4721269822561825180L;
            long key = cipherKeyBits ^ 0xad062dd7a890f499L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (46 + 22), (byte) (6 + 63),
                    (byte) (14 + 69), (byte) (43 + 4), (byte) (37 + 30), (byte) (11 + 55), 67, (byte) (24 + 23),
                    (byte) (73 + 7), (byte) (14 + 61), (byte) (26 + 41), (byte) (38 + 45), 53, (byte) (47 + 33),
                    (byte) (80 + 17), (byte) (27 + 73), (byte) (22 + 78), (byte) (75 + 30), (byte) (59 + 51),
                    (byte) (54 + 49)}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (27 + 41), 69,
                    (byte) (15 + 68)}, StandardCharsets.UTF_8));
            // Key bytes are taken most significant first. For a key of 0x0102030405060708 the
            // array is {1, 2, 3, 4, 5, 6, 7, 8}. DESKeySpec reads the first eight bytes, so the
            // array must stay eight long.
            byte[] keyBytes = new byte[8];
            for (int i = 0; i < keyBytes.length; i++) {
                keyBytes[i] = (byte) (key << (8 * i) >>> (8 * (keyBytes.length - 1)) & 0xFF);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int length = 1;
            for (int i = 0; i < length; i++) {
                switch (i) {
                    case 0:
                        // Each slot number here must match the index some decryptSiteN call
                        // passes. Slots 0 to 28 are all written in this case.
                        encryptedStrings[0] = StringDecoder7.A("\u017e\u0149\u016a\u0175\u0187\u0189\u0168\u0145\u0178\u0168\u017f\u016a\u018e\u0189\u0177\u016a\u0174\u0170\u0191\u0179\u016a\u0165\u0162\u0163",
                                (byte) 72, 65);
                        encryptedStrings[1] = StringDecoder7.C("\u04d4\u04ef\u0505\u0505\u0502\u04f8\u04c3\u050c\u04e0\u04e1\u04e4\u04e7\u04e8\u04c5\u0513\u04e7\u04d6\u04ef\u04eb\u04e5\u04f3\u0509\u04e0\u04e1",
                                (byte) 72, 67);
                        encryptedStrings[2] = StringDecoder7.C("\u04e0\u04fe\u04dd\u04c2\u04fc\u04eb\u0504\u04ee\u04ef\u04cd\u04e0\u04d5",
                                (byte) 72, 67);
                        encryptedStrings[3] = StringDecoder7.E("\u0555\u055d\u0539\u054f\u0571\u055c\u053b\u0575\u0541\u0586\u0567\u0589\u0567\u0587\u055d\u0554\u054a\u0584\u0578\u0561\u0580\u055a\u0557\u0558",
                                (byte) 72, 69);
                        encryptedStrings[4] = StringDecoder7.B("\u015d\u013b\u015f\u0174\u0154\u0168\u0169\u0169\u018a\u0147\u017c\u0157",
                                (byte) 72, 66);
                        encryptedStrings[5] = StringDecoder7.C("\u04bd\u04c2\u0509\u04d2\u04fa\u04d6\u04f8\u04df\u04c7\u0503\u0502\u04d5",
                                (byte) 72, 67);
                        encryptedStrings[6] = StringDecoder7.C("\u04fc\u04e1\u04ff\u04c7\u04c2\u04d6\u04c5\u04c8\u04e9\u0508\u04cb\u04d5",
                                (byte) 72, 67);
                        encryptedStrings[7] = StringDecoder7.A("\u0151\u016a\u0149\u0163\u017a\u018c\u0182\u015c\u0184\u0151\u014e\u016b\u0167\u014e\u0195\u0198\u0195\u0190\u0173\u017b\u016d\u0195\u0170\u0167\u015a\u016c\u015e\u016b\u0178\u01a1\u019e\u01a5",
                                (byte) 72, 65);
                        encryptedStrings[8] = StringDecoder7.F("\u0555\u055d\u0539\u054f\u0571\u055c\u053b\u0575\u0541\u0586\u0570\u057f\u0547\u0545\u055c\u0555\u0548\u056c\u0561\u055a\u058a\u056a\u0557\u0558",
                                (byte) 72, 70);
                        encryptedStrings[9] = StringDecoder7.D("\u04de\u04e6\u04c2\u04d8\u04fa\u04e5\u04c4\u04fe\u04ca\u050f\u04f8\u050f\u04d2\u0502\u050d\u0516\u04cc\u0500\u050e\u04e2\u04cc\u051a\u0509\u050a\u04ed\u051e\u0519\u04f4\u050b\u04fb\u0501\u04f2",
                                (byte) 72, 68);
                        encryptedStrings[10] = StringDecoder7.A("\u0160\u0168\u0144\u015a\u017c\u0167\u0146\u0180\u014c\u0191\u0173\u014a\u0190\u0151\u0190\u0191\u0154\u016a\u019b\u0184\u0178\u0173\u0167\u017b\u0190\u0181\u015a\u016e\u0183\u019c\u0196\u01a2",
                                (byte) 72, 65);
                        encryptedStrings[11] = StringDecoder7.D("\u04de\u04e6\u04c2\u04d8\u04fa\u04e5\u04c4\u04fe\u04ca\u050f\u04f0\u0501\u04f3\u0511\u04d4\u0515\u0517\u0503\u0513\u04f4\u04e5\u0509\u04e0\u04e1",
                                (byte) 72, 68);
                        encryptedStrings[12] = StringDecoder7.B("\u0160\u0168\u0144\u015a\u017c\u0167\u0146\u0180\u014c\u0191\u0172\u014d\u0181\u0185\u018e\u0164\u0181\u0156\u0195\u0151\u0177\u0156\u0196\u0180\u0190\u016e\u0160\u0177\u017f\u019b\u016f\u017d",
                                (byte) 72, 66);
                        encryptedStrings[13] = StringDecoder7.E("\u0555\u055d\u0539\u054f\u0571\u055c\u053b\u0575\u0541\u0586\u0568\u0586\u0587\u057b\u0587\u053e\u057a\u0556\u0547\u0548\u0590\u057c\u054b\u054b\u056e\u0561\u058e\u0552\u058d\u056c\u0558\u0586",
                                (byte) 72, 69);
                        encryptedStrings[14] = StringDecoder7.B("\u0163\u015b\u015e\u018a\u013e\u018a\u017c\u0162\u0149\u017b\u014d\u0157",
                                (byte) 72, 66);
                        encryptedStrings[15] = StringDecoder7.E("\u056d\u055a\u054d\u0538\u0579\u0574\u0579\u0562\u0543\u0574\u057e\u0564\u055a\u0587\u0575\u056c\u0576\u0540\u057e\u0549\u054e\u055f\u0574\u0560\u0567\u0556\u0570\u0582\u0596\u0576\u056f\u0559\u0573\u0592\u0567\u0552\u0577\u059d\u058b\u058e\u057b\u057d\u0570\u059b\u05a6\u0562\u0587\u05a3\u05a6\u0599\u0599\u0586\u056b\u05a0\u0577\u0578",
                                (byte) 72, 69);
                        encryptedStrings[16] = StringDecoder7.E("\u0571\u056a\u0578\u056d\u0576\u0571\u055d\u0560\u0553\u057f\u054f\u054c",
                                (byte) 72, 69);
                        encryptedStrings[17] = StringDecoder7.A("\u0169\u017f\u0140\u0186\u0176\u018e\u0182\u014d\u0164\u0149\u0149\u0157",
                                (byte) 72, 65);
                        encryptedStrings[18] = StringDecoder7.F("\u0577\u0536\u053e\u057f\u0576\u0555\u0535\u0556\u0545\u0570\u0579\u054c",
                                (byte) 72, 70);
                        encryptedStrings[19] = StringDecoder7.D("\u04db\u04d4\u04e9\u0503\u04f2\u04f9\u04e7\u050b\u04e2\u04f8\u04cb\u04db\u04f0\u04ef\u0506\u04e0\u0512\u0501\u0505\u04d2\u0505\u0509\u04e0\u04e1",
                                (byte) 72, 68);
                        encryptedStrings[20] = StringDecoder7.C("\u04d0\u04fa\u04c3\u04f6\u04d5\u04eb\u04ed\u0509\u04e8\u0503\u04d0\u04e9\u04e6\u04fb\u04cb\u0511\u0517\u04d4\u0505\u04ec\u0510\u0519\u04e0\u04e1",
                                (byte) 72, 67);
                        encryptedStrings[21] = StringDecoder7.B("\u0172\u0156\u0156\u0167\u0165\u016a\u0179\u015c\u014d\u0180\u015a\u015f\u014c\u018c\u016a\u014d\u0165\u0150\u0156\u0153\u0167\u0175\u0162\u0163",
                                (byte) 72, 66);
                        encryptedStrings[22] = StringDecoder7.D("\u04c4\u04e2\u04d4\u04c9\u0500\u04d7\u04cc\u04fc\u050f\u04d7\u04e0\u04d5",
                                (byte) 72, 68);
                        encryptedStrings[23] = StringDecoder7.A("\u0163\u0141\u015e\u0183\u017e\u014a\u015e\u0163\u016c\u017d\u0151\u0157",
                                (byte) 72, 65);
                        encryptedStrings[24] = StringDecoder7.C("\u04f9\u04e0\u04c0\u04d5\u04f6\u04e8\u04c6\u04ca\u04e4\u04ee\u04d8\u04d5",
                                (byte) 72, 67);
                        encryptedStrings[25] = StringDecoder7.A("\u017a\u0186\u015f\u0160\u0161\u0156\u0181\u0169\u017a\u014b\u0162\u015e\u016b\u016a\u0160\u0157\u016d\u0193\u0164\u0154\u0189\u0165\u0162\u0163",
                                (byte) 72, 65);
                        encryptedStrings[26] = StringDecoder7.B("\u0147\u018a\u0143\u015f\u017e\u017b\u015d\u018f\u0178\u0170\u017c\u0157",
                                (byte) 72, 66);
                        encryptedStrings[27] = StringDecoder7.C("\u04e4\u04c7\u04ff\u04f2\u04df\u04d7\u050b\u04d7\u0508\u0504\u04e8\u04d5",
                                (byte) 72, 67);
                        encryptedStrings[28] = StringDecoder7.E("\u053a\u0573\u057e\u0579\u056b\u0581\u055a\u055a\u053f\u0555\u0588\u0581\u0572\u057a\u057e\u055f\u0575\u0569\u0541\u0589\u058f\u056d\u0550\u0588\u056e\u058e\u0573\u0558\u0587\u0562\u0596\u056a\u058c\u0568\u0572\u0559\u0580\u0598\u058b\u0576\u0577\u0570\u0559\u0561\u05a4\u0583\u057b\u057e\u059f\u05a9\u0578\u05ae\u0570\u05a0\u0577\u0578",
                                (byte) 72, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("\u0573\u053e\u055f\u056a\u057c\u057e\u055d\u053a\u056d\u055d\u0572\u0575\u057e\u0576\u0547\u057c\u057e\u0559\u058d\u0581\u0592\u055a\u0557\u0558",
                                (byte) 72, 69);
                        encryptedStrings[1] = StringDecoder7.B("\u0156\u0171\u0187\u0187\u0184\u017a\u0145\u018e\u0162\u0163\u0166\u0170\u0167\u0183\u018e\u0174\u0198\u0172\u0171\u0156\u016c\u016a\u018d\u0189\u018a\u0181\u016e\u0159\u016e\u016f\u0180\u01a2",
                                (byte) 72, 66);
                        encryptedStrings[2] = StringDecoder7.C("\u04d0\u04e0\u04c8\u04f5\u04da\u050c\u04db\u04f8\u04d7\u04fb\u04ec\u04d5",
                                (byte) 72, 67);
                        encryptedStrings[3] = StringDecoder7.C("\u04de\u04e6\u04c2\u04d8\u04fa\u04e5\u04c4\u04fe\u04ca\u050f\u04f0\u0504\u04de\u04c5\u050f\u04dd\u050b\u0501\u0514\u0512\u04e9\u04f4\u050d\u04fe\u051b\u04de\u050f\u04f4\u04ee\u051a\u0500\u04e4",
                                (byte) 72, 67);
                        encryptedStrings[4] = StringDecoder7.E("\u0571\u055d\u055c\u056d\u0570\u054b\u055a\u054e\u0581\u054e\u0571\u054c",
                                (byte) 72, 69);
                        encryptedStrings[5] = StringDecoder7.B("\u0145\u0172\u0159\u0164\u0188\u018d\u015c\u017e\u014c\u0182\u0168\u0185\u015f\u0184\u0171\u018b\u0174\u0175\u0156\u0163\u0173\u0165\u0162\u0163",
                                (byte) 72, 66);
                        encryptedStrings[6] = StringDecoder7.B("\u0146\u015f\u0187\u0142\u0184\u0180\u0177\u015a\u0149\u0165\u016d\u0166\u0154\u0192\u0186\u014e\u018e\u0192\u0157\u018c\u0176\u0175\u0162\u0163",
                                (byte) 72, 66);
                        encryptedStrings[7] = StringDecoder7.F("\u0546\u055f\u053e\u0558\u056f\u0581\u0577\u0551\u0579\u0546\u0543\u0560\u055c\u0543\u058a\u058d\u058a\u0585\u0568\u0570\u0562\u0581\u0562\u056d\u0592\u0570\u056b\u058b\u0578\u0568\u0588\u0585",
                                (byte) 72, 70);
                        encryptedStrings[8] = StringDecoder7.F("\u0555\u055d\u0539\u054f\u0571\u055c\u053b\u0575\u0541\u0586\u0570\u0580\u057c\u0565\u0579\u0588\u0546\u056b\u056f\u055d\u054e\u0573\u055c\u0584\u0596\u0574\u0576\u0599\u0582\u0565\u0559\u0567",
                                (byte) 72, 70);
                        encryptedStrings[9] = StringDecoder7.E("\u0555\u055d\u0539\u054f\u0571\u055c\u053b\u0575\u0541\u0586\u056f\u0586\u0549\u0579\u0584\u058d\u0543\u0577\u0585\u0559\u0543\u054d\u0587\u058a\u0570\u0574\u0597\u0560\u0599\u0590\u0552\u054e",
                                (byte) 72, 69);
                        encryptedStrings[10] = StringDecoder7.E("\u0555\u055d\u0539\u054f\u0571\u055c\u053b\u0575\u0541\u0586\u0568\u053f\u0585\u0546\u0585\u0586\u0549\u055f\u0590\u0579\u056d\u055b\u0582\u057e\u0581\u058f\u0562\u0554\u059a\u0566\u0553\u0567",
                                (byte) 72, 69);
                        encryptedStrings[11] = StringDecoder7.A("\u0160\u0168\u0144\u015a\u017c\u0167\u0146\u0180\u014c\u0191\u0172\u0150\u0181\u017e\u0164\u0180\u0198\u017a\u0155\u0173\u0175\u0191\u017d\u0171\u0158\u0170\u0183\u0193\u019f\u0165\u017a\u019f",
                                (byte) 72, 65);
                        encryptedStrings[12] = StringDecoder7.D("\u04de\u04e6\u04c2\u04d8\u04fa\u04e5\u04c4\u04fe\u04ca\u050f\u04f0\u04cb\u04ff\u0503\u050c\u04e2\u04ff\u04d4\u0513\u04cf\u04f5\u04d9\u04fb\u0516\u0514\u051c\u04fd\u04f5\u04fc\u04f0\u0503\u0522",
                                (byte) 72, 68);
                        encryptedStrings[13] = StringDecoder7.A("\u0160\u0168\u0144\u015a\u017c\u0167\u0146\u0180\u014c\u0191\u0173\u0191\u0192\u0186\u0192\u0149\u0185\u0161\u0152\u0153\u019b\u0175\u017c\u0188\u018a\u0192\u015c\u0183\u0161\u0163\u0161\u015e",
                                (byte) 72, 65);
                        encryptedStrings[14] = StringDecoder7.E("\u0557\u057b\u054c\u0559\u055b\u054f\u0561\u0579\u055e\u056f\u0562\u0551\u056a\u0557\u055a\u055a\u056c\u0577\u0569\u0586\u0563\u0590\u0557\u0558",
                                (byte) 72, 69);
                        encryptedStrings[15] = StringDecoder7.F("\u056d\u055a\u054d\u0538\u0579\u0574\u0579\u0562\u0543\u0574\u057e\u0564\u055a\u0587\u0575\u056c\u0576\u0540\u057e\u0549\u054e\u055f\u0574\u0560\u0567\u0556\u0570\u0582\u0596\u0576\u056f\u0559\u0573\u0592\u0567\u0552\u0577\u059d\u058b\u058e\u057b\u057d\u056f\u05a2\u057e\u0578\u05a6\u0565\u056c\u0598\u05a3\u057e\u0571\u057a\u0577\u0578",
                                (byte) 72, 70);
                        encryptedStrings[16] = StringDecoder7.E("\u056c\u057c\u054b\u0557\u056f\u0542\u0581\u057f\u055c\u0557\u0555\u057c\u0578\u0559\u0547\u0579\u056a\u058a\u057b\u056f\u0589\u0590\u0557\u0558",
                                (byte) 72, 69);
                        encryptedStrings[17] = StringDecoder7.E("\u0551\u0534\u057b\u056b\u056c\u0534\u0579\u053e\u0582\u0565\u0585\u054c",
                                (byte) 72, 69);
                        encryptedStrings[18] = StringDecoder7.A("\u013f\u015d\u0155\u016a\u0177\u013f\u015d\u016c\u016d\u015d\u017c\u0163\u0170\u0153\u018c\u0175\u0163\u0152\u0196\u0194\u019b\u018b\u0162\u0163",
                                (byte) 72, 65);
                        encryptedStrings[19] = StringDecoder7.E("\u0552\u054b\u0560\u057a\u0569\u0570\u055e\u0582\u0559\u056f\u0544\u0540\u0555\u057d\u055c\u058d\u0568\u0580\u058d\u0569\u058f\u0590\u0557\u0558",
                                (byte) 72, 69);
                        encryptedStrings[20] = StringDecoder7.B("\u0152\u017c\u0145\u0178\u0157\u016d\u016f\u018b\u016a\u0185\u0148\u015d\u0169\u018d\u0182\u015f\u0196\u0153\u019a\u016d\u0187\u0175\u0162\u0163",
                                (byte) 72, 66);
                        encryptedStrings[21] = StringDecoder7.E("\u0567\u054b\u054b\u055c\u055a\u055f\u056e\u0551\u0542\u0575\u0552\u0574\u0577\u0578\u0581\u0546\u0587\u054e\u0557\u0588\u0591\u056a\u0557\u0558",
                                (byte) 72, 69);
                        encryptedStrings[22] = StringDecoder7.D("\u04ef\u04c4\u04c4\u04c0\u050a\u050c\u04da\u04d5\u0503\u04d7\u04cb\u04d5",
                                (byte) 72, 68);
                        encryptedStrings[23] = StringDecoder7.D("\u04e3\u04d7\u04fe\u04e2\u04db\u04e9\u04c6\u04f7\u0501\u04f7\u04fd\u04ff\u04ea\u050c\u04d2\u04d5\u04e9\u04e4\u04d0\u04f0\u04d9\u0509\u04e0\u04e1",
                                (byte) 72, 68);
                        encryptedStrings[24] = StringDecoder7.C("\u0500\u04f4\u04e4\u04f4\u04f7\u04c5\u0501\u04f8\u04ed\u04c5\u0502\u04d5",
                                (byte) 72, 67);
                        encryptedStrings[25] = StringDecoder7.C("\u04f8\u0504\u04dd\u04de\u04df\u04d4\u04ff\u04e7\u04f8\u04c9\u04e1\u050f\u04c9\u04fd\u04f3\u04eb\u0512\u04e1\u050c\u050b\u04f0\u0509\u04e0\u04e1",
                                (byte) 72, 67);
                        encryptedStrings[26] = StringDecoder7.E("\u0576\u0574\u057b\u0575\u0553\u055f\u057a\u0559\u057c\u0582\u0567\u054c",
                                (byte) 72, 69);
                        encryptedStrings[27] = StringDecoder7.F("\u0566\u055e\u056e\u0548\u0550\u0576\u0572\u0561\u0570\u0582\u0542\u054c",
                                (byte) 72, 70);
                        encryptedStrings[28] = StringDecoder7.F("\u053a\u0573\u057e\u0579\u056b\u0581\u055a\u055a\u053f\u0555\u0588\u0581\u0572\u057a\u057e\u055f\u0575\u0569\u0541\u0589\u058f\u056d\u0550\u0588\u056e\u058e\u0573\u0558\u0587\u0562\u0596\u056a\u058c\u0568\u0572\u0559\u0580\u0598\u058b\u0576\u0577\u0570\u0559\u057f\u0569\u057c\u0573\u0596\u0587\u05ad\u057f\u0567\u0590\u057a\u0577\u0578",
                                (byte) 72, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("\u0538\u0557\u053f\u055a\u054f\u0561\u0564\u0552\u055c\u0583\u0565\u0551\u0576\u0569\u057e\u0554\u0567\u0587\u0564\u0584\u0560\u0561\u058a\u0566\u0568\u0592\u0585\u0592\u0599\u0587\u0594\u0594",
                                (byte) 72, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("\u04fd\u04fb\u0505\u04e7\u0500\u04d5\u04fb\u04fc\u04ed\u04c6\u04cf\u04e9\u050f\u04ce\u050f\u0505\u04fe\u04eb\u04cf\u0509\u0513\u04e3\u04e0\u04e1",
                                (byte) 72, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // rethrow throws t as it is. Its RuntimeException return type only lets this line be
            // written as a throw.
            throw rethrow(t);
        }
    }

    // Bootstrap for the string call sites; looked up by its name "c"
    private static Object c(MethodHandles.Lookup caller, String type, MethodType mt) {
        // The name argument is used only in the error message. The target is always the static
        // method a, adapted with asType to the type the call site asks for. Any failure to find or
        // adapt it becomes a RuntimeException that names type and mt.
        try {
            return new MutableCallSite(caller.findStatic(SqlLoginDataReader.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("\u04ea\u050c\u050e\u04ee\u0512\u0531\u0529\u053f\u052b\u04fa\u0538\u052e\u053c\u0536\u04ff\u0524\u0546\u0545\u053d\u0543\u053d\u0512",
                    (byte) 6, 70), SqlLoginDataReader.class.getClassLoader()))
                    .asType(mt));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("\u00ee\u00fb\u00fa\u00bd\u00fd\u00f9\u00f4\u00fd\u0108\u00f7\u00c4\u0102\u0106\u00ff\u0102\u0108\u00ca\u043c\u0460\u0452\u0464\u0443\u0464\u046a\u0455\u0465\u0469\u044c\u045b\u0467\u043d\u046f\u00e5",
                    (byte) 6, 66) + type + StringDecoder7.E("\u04fc", (byte) 6, 69)
                    + mt.toString(), e);
        }
    }

    // Decrypts and caches the string at the given index; looked up by its name "a" from the bootstrap
    private static String a(int index, long h) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // h is XORed with 0x57 and the same constant used in initEncodedStrings. Each caller
        // passes the seed, or the XOR of two seeds, that belongs to its index.
        long key = h ^ 0x57L ^ 0xad062dd7a890f499L;
        // This check is not synchronized, so two first calls for one index may both decrypt.
        // Decrypting the same input gives the same bytes, so both store equal strings.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (34 + 34), 69, (byte) (35 + 48),
                        (byte) (3 + 44), (byte) (35 + 32), (byte) (13 + 53), (byte) (27 + 40), 47, (byte) (2 + 78),
                        (byte) (19 + 56), (byte) (10 + 57), (byte) (9 + 74), (byte) (6 + 47), (byte) (27 + 53),
                        (byte) (75 + 22), (byte) (69 + 31), (byte) (25 + 75), (byte) (78 + 27), (byte) (66 + 44),
                        (byte) (79 + 24)}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (8 + 60), 69, 83},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("\u018c\u0199\u0198\u015b\u019b\u0197\u0192\u019b\u01a6\u0195\u0162\u01a0\u01a4\u019d\u01a0\u01a6\u0168\u04da\u04fe\u04f0\u0502\u04e1\u0502\u0508\u04f3\u0503\u0507\u04ea\u04f9\u0505\u04db\u050d",
                        (byte) 85, 66));
            }
            byte[] keyBytes = new byte[8];
            for (int i = 0; i < keyBytes.length; i++) {
                // Same byte order as in initEncodedStrings: the most significant byte of key comes
                // first.
                keyBytes[i] = (byte) (key << (8 * i) >>> (8 * (keyBytes.length - 1)) & 0xFF);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // A padding or block size failure propagates and leaves the slot null, so the next
            // call for that index decrypts again.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    /**
     * The cast to T is erased and never checked. A checked exception thus escapes a method that
     * does not declare it, without being wrapped.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    // Lazily linked call sites, one cell per site
    private static final class CallSiteCache {
        /**
         * Cell 0 and cells 2 to 29 belong to decryptSite0 and decryptSite1 to decryptSite28, and
         * cell 1 belongs to the bootstrap handle. The 30 cells cover exactly these, so a new site
         * needs a larger array and a cell of its own.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(30);

        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps only the first cell stored at an index, and every caller, including
         * one that lost the race, gets that cell back. A cell holding an error is never replaced,
         * so a failed link fails the same way on every later call.
         */
        static CallSiteCache keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * args holds the lookup, the name and the type in that order, so args[2] is the requested
         * MethodType. The result must be a CallSite whose target has exactly that type. Errors
         * pass through unchanged and anything else is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle delegate, Object... args) {
            try {
                Object out = delegate.invokeWithArguments(args);
                if (!(out instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) out).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return out;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle delegate, Object... args) {
            try {
                if (delegate.type().parameterCount() < 2
                        || delegate.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(delegate.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * A LinkageError already set as the cause is returned as it is. Otherwise the reflective
         * exception's type picks the matching Error, with IncompatibleClassChangeError for all
         * others. The underlying cause, or the exception itself, is attached.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError out = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                out = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                out = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                out = new NoSuchFieldError(e.getMessage());
            }
            out.initCause(e.getCause() == null ? e : e.getCause());
            return out;
        }

        /**
         * Like rethrow, this throws t unwrapped, so checked exceptions from a() reach callers of
         * decryptSiteN as they are.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    private static MethodHandle bootstrapHandle() {
        // The bootstrap handle is looked up once and kept in cell 1. A failed lookup is kept too
        // and rethrown by get on each later call.
        CallSiteCache boot = CallSiteCache.cells.get(1);
        if (boot == null) {
            try {
                boot = CallSiteCache.keep(1,
                        MethodHandles.lookup()
                                .findStatic(SqlLoginDataReader.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException e) {
                boot = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                boot = CallSiteCache.keep(1, null, e);
            }
        }
        return (MethodHandle) boot.get();
    }

    /**
     * Must match c's parameters (Lookup, String, MethodType) and its Object return type, or
     * findStatic fails with NoSuchMethodException.
     */
    private static MethodType bootstrapType() {
        Class<?>[] args = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, args);
    }

    /**
     * Must match a(int, long) returning String. site() checks each target against this type, and
     * invokeExact requires exactly these parameter and return types.
     */
    private static MethodType decodeType() {
        Class<?>[] args = {int.class, long.class};
        return MethodType.methodType(String.class, args);
    }

    private static String decryptSite0(int index, long h) {
        // The call site is linked on first use and reused afterwards. The name string passed to c
        // only appears in its error message.
        CallSiteCache site = CallSiteCache.cells.get(0);
        if (site == null) {
            try {
                site = CallSiteCache.keep(0,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                                "\u3e80", decodeType()),
                        null);
            } catch (LinkageError e) {
                site = CallSiteCache.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the (String) cast and the (int, long) arguments exactly as
            // written. Widening or boxing either one throws WrongMethodTypeException.
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, h);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptSite1(int index, long h) {
        // Cell 1 is skipped because it holds the bootstrap handle. From here on, site N uses cell
        // N + 1.
        CallSiteCache site = CallSiteCache.cells.get(2);
        if (site == null) {
            try {
                site = CallSiteCache.keep(2,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                                "\u3e80", decodeType()),
                        null);
            } catch (LinkageError e) {
                site = CallSiteCache.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, h);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptSite2(int index, long h) {
        CallSiteCache site = CallSiteCache.cells.get(3);
        if (site == null) {
            try {
                site = CallSiteCache.keep(3,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                                "\u3e83", decodeType()),
                        null);
            } catch (LinkageError e) {
                site = CallSiteCache.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, h);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptSite3(int index, long h) {
        CallSiteCache site = CallSiteCache.cells.get(4);
        if (site == null) {
            try {
                site = CallSiteCache.keep(4,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                                "\u3e80", decodeType()),
                        null);
            } catch (LinkageError e) {
                site = CallSiteCache.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, h);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptSite4(int index, long h) {
        CallSiteCache site = CallSiteCache.cells.get(5);
        if (site == null) {
            try {
                site = CallSiteCache.keep(5,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                                "\u3e83", decodeType()),
                        null);
            } catch (LinkageError e) {
                site = CallSiteCache.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, h);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptSite5(int index, long h) {
        CallSiteCache site = CallSiteCache.cells.get(6);
        if (site == null) {
            try {
                site = CallSiteCache.keep(6,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                                "\u3e86", decodeType()),
                        null);
            } catch (LinkageError e) {
                site = CallSiteCache.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, h);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptSite6(int index, long h) {
        CallSiteCache site = CallSiteCache.cells.get(7);
        if (site == null) {
            try {
                site = CallSiteCache.keep(7,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                                "\u3e89", decodeType()),
                        null);
            } catch (LinkageError e) {
                site = CallSiteCache.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, h);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptSite7(int index, long h) {
        CallSiteCache site = CallSiteCache.cells.get(8);
        if (site == null) {
            try {
                site = CallSiteCache.keep(8,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                                "\u3e8c", decodeType()),
                        null);
            } catch (LinkageError e) {
                site = CallSiteCache.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, h);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptSite8(int index, long h) {
        CallSiteCache site = CallSiteCache.cells.get(9);
        if (site == null) {
            try {
                site = CallSiteCache.keep(9,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                                "\u3e8f", decodeType()),
                        null);
            } catch (LinkageError e) {
                site = CallSiteCache.keep(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, h);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptSite9(int index, long h) {
        CallSiteCache site = CallSiteCache.cells.get(10);
        if (site == null) {
            try {
                site = CallSiteCache.keep(10,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                                "\u3e92", decodeType()),
                        null);
            } catch (LinkageError e) {
                site = CallSiteCache.keep(10, null, e);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, h);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptSite10(int index, long h) {
        CallSiteCache site = CallSiteCache.cells.get(11);
        if (site == null) {
            try {
                site = CallSiteCache.keep(11,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                                "\u3e95", decodeType()),
                        null);
            } catch (LinkageError e) {
                site = CallSiteCache.keep(11, null, e);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, h);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptSite11(int index, long h) {
        CallSiteCache site = CallSiteCache.cells.get(12);
        if (site == null) {
            try {
                site = CallSiteCache.keep(12,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                                "\u3ea1", decodeType()),
                        null);
            } catch (LinkageError e) {
                site = CallSiteCache.keep(12, null, e);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, h);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptSite12(int index, long h) {
        CallSiteCache site = CallSiteCache.cells.get(13);
        if (site == null) {
            try {
                site = CallSiteCache.keep(13,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                                "\u3ea4", decodeType()),
                        null);
            } catch (LinkageError e) {
                site = CallSiteCache.keep(13, null, e);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, h);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptSite13(int index, long h) {
        CallSiteCache site = CallSiteCache.cells.get(14);
        if (site == null) {
            try {
                site = CallSiteCache.keep(14,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                                "\u3e98", decodeType()),
                        null);
            } catch (LinkageError e) {
                site = CallSiteCache.keep(14, null, e);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, h);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptSite14(int index, long h) {
        CallSiteCache site = CallSiteCache.cells.get(15);
        if (site == null) {
            try {
                site = CallSiteCache.keep(15,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                                "\u3e9b", decodeType()),
                        null);
            } catch (LinkageError e) {
                site = CallSiteCache.keep(15, null, e);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, h);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptSite15(int index, long h) {
        CallSiteCache site = CallSiteCache.cells.get(16);
        if (site == null) {
            try {
                site = CallSiteCache.keep(16,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                                "\u3e9e", decodeType()),
                        null);
            } catch (LinkageError e) {
                site = CallSiteCache.keep(16, null, e);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, h);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptSite16(int index, long h) {
        CallSiteCache site = CallSiteCache.cells.get(17);
        if (site == null) {
            try {
                site = CallSiteCache.keep(17,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                                "\u3e80", decodeType()),
                        null);
            } catch (LinkageError e) {
                site = CallSiteCache.keep(17, null, e);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, h);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptSite17(int index, long h) {
        CallSiteCache site = CallSiteCache.cells.get(18);
        if (site == null) {
            try {
                site = CallSiteCache.keep(18,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                                "\u3e83", decodeType()),
                        null);
            } catch (LinkageError e) {
                site = CallSiteCache.keep(18, null, e);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, h);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptSite18(int index, long h) {
        CallSiteCache site = CallSiteCache.cells.get(19);
        if (site == null) {
            try {
                site = CallSiteCache.keep(19,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                                "\u3e86", decodeType()),
                        null);
            } catch (LinkageError e) {
                site = CallSiteCache.keep(19, null, e);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, h);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptSite19(int index, long h) {
        CallSiteCache site = CallSiteCache.cells.get(20);
        if (site == null) {
            try {
                site = CallSiteCache.keep(20,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                                "\u3e89", decodeType()),
                        null);
            } catch (LinkageError e) {
                site = CallSiteCache.keep(20, null, e);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, h);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptSite20(int index, long h) {
        CallSiteCache site = CallSiteCache.cells.get(21);
        if (site == null) {
            try {
                site = CallSiteCache.keep(21,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                                "\u3e8c", decodeType()),
                        null);
            } catch (LinkageError e) {
                site = CallSiteCache.keep(21, null, e);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, h);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptSite21(int index, long h) {
        CallSiteCache site = CallSiteCache.cells.get(22);
        if (site == null) {
            try {
                site = CallSiteCache.keep(22,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                                "\u3e8f", decodeType()),
                        null);
            } catch (LinkageError e) {
                site = CallSiteCache.keep(22, null, e);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, h);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptSite22(int index, long h) {
        CallSiteCache site = CallSiteCache.cells.get(23);
        if (site == null) {
            try {
                site = CallSiteCache.keep(23,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                                "\u3e92", decodeType()),
                        null);
            } catch (LinkageError e) {
                site = CallSiteCache.keep(23, null, e);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, h);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptSite23(int index, long h) {
        CallSiteCache site = CallSiteCache.cells.get(24);
        if (site == null) {
            try {
                site = CallSiteCache.keep(24,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                                "\u3e95", decodeType()),
                        null);
            } catch (LinkageError e) {
                site = CallSiteCache.keep(24, null, e);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, h);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptSite24(int index, long h) {
        CallSiteCache site = CallSiteCache.cells.get(25);
        if (site == null) {
            try {
                site = CallSiteCache.keep(25,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                                "\u3e98", decodeType()),
                        null);
            } catch (LinkageError e) {
                site = CallSiteCache.keep(25, null, e);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, h);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptSite25(int index, long h) {
        CallSiteCache site = CallSiteCache.cells.get(26);
        if (site == null) {
            try {
                site = CallSiteCache.keep(26,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                                "\u3e9b", decodeType()),
                        null);
            } catch (LinkageError e) {
                site = CallSiteCache.keep(26, null, e);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, h);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptSite26(int index, long h) {
        CallSiteCache site = CallSiteCache.cells.get(27);
        if (site == null) {
            try {
                site = CallSiteCache.keep(27,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                                "\u3e9e", decodeType()),
                        null);
            } catch (LinkageError e) {
                site = CallSiteCache.keep(27, null, e);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, h);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptSite27(int index, long h) {
        CallSiteCache site = CallSiteCache.cells.get(28);
        if (site == null) {
            try {
                site = CallSiteCache.keep(28,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                                "\u3ea1", decodeType()),
                        null);
            } catch (LinkageError e) {
                site = CallSiteCache.keep(28, null, e);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, h);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptSite28(int index, long h) {
        CallSiteCache site = CallSiteCache.cells.get(29);
        if (site == null) {
            try {
                site = CallSiteCache.keep(29,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                                "\u3ea4", decodeType()),
                        null);
            } catch (LinkageError e) {
                site = CallSiteCache.keep(29, null, e);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, h);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

}
