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
 * Reads account rows from a SQL table and hands each one to addAccount. Column names, config keys,
 * defaults and messages are stored encrypted in numbered slots and decrypted on first use through
 * linked call sites.
 */
public class AccountRecordLoader2
extends
    SqlTableBase {
    private static int defaultPort;
    private static long emailColumnSeed;
    private static int defaultPasswordSlot;
    private static long recordColumnSeed;
    private static int lastRegisterColumnSlot;
    private static int flagEnabledValue;
    private static long fourthCheckSeed;
    private static long defaultPasswordSeedMask;
    private static int uuidColumnSlot;
    private static long defaultPasswordSeed;
    private static int thirdTypeSlot;
    private static long composedPrefixSeed;
    private static long firstCheckSeed;
    private static long passwordKeySeed;
    private static long userKeySeed;
    private static int composedPrefixSlot;
    private static int defaultDatabaseSlot;
    private static int primaryNameSlotMask;
    private static int primaryNameSlot = 0 >>> 55 | 0 << -55;
    private static int lastLoginColumnSlot;
    private static long fifthCheckSeed;
    private static long defaultHostSeed;
    private static long firstTypeSeedMask;
    private static int disabledFlag;
    private static long secondCheckSeedMask;
    private static long defaultUserSeed;
    private static int firstCheckSlot;
    private static long defaultUserSeedMask;
    private static long defaultDatabaseSeed;
    private static int databaseKeySlot;
    private static int defaultUserSlot;
    private static long portKeySeed;
    private static long passwordKeySeedMask;
    private static long thirdTypeSeed;
    private static int decryptedStringsSize;
    private static int composedInfixSlot;
    private static int portKeySlot;
    private static int fourthCheckSlotMask;
    private static long uuidColumnSeed;
    private static long databaseKeySeed;
    private static int unavailableFlag;
    private static int noTypeCase;
    private static int availableFlag;
    private static long digestColumnSeed;
    private static int sixthCheckSlot;
    private static long recordColumnSeedMask;
    private static int userKeySlot;
    private static long thirdCheckSeedMask;
    private static int secondaryNameSlotMask;
    private static long lastRegisterColumnSeed;
    private static int secondCheckSlot;
    private static int fourthCheckSlot;
    private static long booleanCheckSeed;
    private static long sixthCheckSeed;
    private static long fifthCheckSeedMask;
    private static int databaseKeySlotMask;
    private static int fifthCheckSlot;
    private static long unsupportedMessageSeed;
    private static long firstTypeSeed;
    private static long secondTypeSeed;
    private static int flagCleared;
    private static int firstTypeCase;
    private static long booleanCheckSeedMask;
    private static int thirdTypeSlotMask;
    private static String[] encryptedStrings13;
    private static long hostKeySeed;
    private static int digestColumnSlot;
    private static int secondTypeSlot;
    private static int recordColumnSlot;
    private static long primaryNameSeed;
    private static int secondaryNameSlot;
    private static int flagColumnSlotMask;
    private static long composedInfixSeed;
    private static int typeColumnSlot;
    private static long hostKeySeedMask;
    private static long composedPrefixSeedMask;
    private static long typeColumnSeedMask;
    private static int passwordKeySlot;
    private static long flagColumnSeed;
    private static int defaultHostSlotMask;
    private static long thirdCheckSeed;
    private static long lastRegisterColumnSeedMask;
    private static int encryptedStringsSize;
    private static long typeColumnSeed;
    private static int firstTypeSlot;
    private static int digestColumnSlotMask;
    private static int hostKeySlot;
    private static int sectionNameSlot;
    private static int flagKept;
    private static int booleanCheckSlot;
    private static int userKeySlotMask;
    private static int emailColumnSlotMask;
    private static int unsupportedMessageSlot;
    private static String[] decryptedStrings11;
    private static long secondCheckSeed;
    private static long lastLoginColumnSeedMask;
    private static int flagColumnSlot;
    private static int defaultHostSlot;
    private static int secondTypeCase;
    private static long secondaryNameSeed;
    private static long lastLoginColumnSeed;
    private static int thirdCheckSlot;
    private static int thirdTypeCase;
    private static long resultBlocked;
    private static int emailColumnSlot;
    private static int firstCheckSlotMask;
    private static long sectionNameSeed;

    public AccountRecordLoader2(CommandContext context) {
        // Static fields are set before any instance exists. Both names therefore decrypt from
        // slots 0 and 1, with the all-ones masks leaving those slot numbers as they are.
        super(context, TableType.RECORD_LOADER, decryptSite14(primaryNameSlot & primaryNameSlotMask, primaryNameSeed), decryptSite15(secondaryNameSlot & secondaryNameSlotMask, secondaryNameSeed));
    }

    @Override
    protected void processRow(ResultSet rs) throws SQLException {
        // lastRecord is assigned before any other column is read. If a later step throws, it still
        // holds the value from the row that failed.
        this.lastRecord = rs.getString(decryptSite0(recordColumnSlot, recordColumnSeed ^ recordColumnSeedMask));
        UUID uuid2 = UuidCodec.parseUuid(rs.getString(decryptSite1(uuidColumnSlot, uuidColumnSeed)));
        String email2 = rs.getString(decryptSite2(emailColumnSlot & emailColumnSlotMask, emailColumnSeed));
        // getInt returns 0 for SQL NULL, so a NULL flag clears the email just as any value other
        // than 1 does.
        if ((rs.getInt(decryptSite3(flagColumnSlot & flagColumnSlotMask, flagColumnSeed)) == flagEnabledValue ? flagKept : flagCleared) == 0) {
            email2 = null;
        }
        // A NULL type column throws NullPointerException here. Locale.ENGLISH keeps the
        // upper-casing independent of the default locale. The hash cases below belong to the
        // upper-cased strings, so this step must stay before the switch.
        String ip2 = rs.getString(decryptSite4(typeColumnSlot, typeColumnSeed ^ typeColumnSeedMask)).toUpperCase(Locale.ENGLISH);
        int typeCase = AccountRecordLoader2.noTypeCase;
        // The hash only picks a candidate, and equals rules out collisions. Text whose hash
        // matches but whose content differs leaves typeCase at noTypeCase.
        switch (ip2.hashCode()) {
            case -1850268089: {
                if (!ip2.equals(decryptSite5(secondTypeSlot, secondTypeSeed))) break;
                typeCase = secondTypeCase;
                break;
            }
            case -1850265334: {
                if (!ip2.equals(decryptSite6(thirdTypeSlot & thirdTypeSlotMask, thirdTypeSeed))) break;
                typeCase = thirdTypeCase;
                break;
            }
            // This is the last case, so it ends the switch without a break.
            case 76158: {
                if (!ip2.equals(decryptSite7(firstTypeSlot, firstTypeSeed ^ firstTypeSeedMask))) break;
                typeCase = firstTypeCase;
            }
        }
        // All three recognised types share one mapping. Only noTypeCase (-1) reaches the default
        // branch.
        switch (typeCase) {
            case 0: 
            case 1: 
            case 2: {
                // String concatenation turns a null email2 into the letters "null", so a row whose
                // email was cleared still produces a composite.
                String composite = decryptSite8(composedPrefixSlot, composedPrefixSeed ^ composedPrefixSeedMask) + ip2 + decryptSite9(composedInfixSlot, composedInfixSeed) + email2;
                String potentialDigest2 = rs.getString(decryptSite10(digestColumnSlot & digestColumnSlotMask, digestColumnSeed));
                // getLong returns 0 for SQL NULL, so missing timestamps arrive as 0.
                long lastLogin2 = rs.getLong(decryptSite11(lastLoginColumnSlot, lastLoginColumnSeed ^ lastLoginColumnSeedMask));
                long lastRegister2 = rs.getLong(decryptSite12(lastRegisterColumnSlot, lastRegisterColumnSeed ^ lastRegisterColumnSeedMask));
                // The lambda captures the timestamps from this row. When it runs is up to
                // addAccount.
                this.addAccount(this.lastRecord, composite, potentialDigest2, uuid2, record -> record.applyTimestamps(lastLogin2, lastRegister2));
                break;
            }
            default: {
                // The message ends with the upper-cased type, not the raw column value.
                throw new UnsupportedOperationException(decryptSite13(unsupportedMessageSlot, unsupportedMessageSeed) + ip2);
            }
        }
    }

    @Override
    public boolean isAvailable() {
        // The section is queried only when the base check passes. Otherwise disabledFlag, which is
        // 0, gives false.
        if (super.isAvailable()) {
            YamlFileConfig registry2 = this.buildQuery(decryptSite16(sectionNameSlot, sectionNameSeed));
            // && short-circuits left to right, so once a check fails the later keys are not
            // queried. The second check reads a value with getBoolean; the other six use hasFlag.
            return registry2.hasFlag(decryptSite17(firstCheckSlot & firstCheckSlotMask, firstCheckSeed)) && registry2.getBoolean(decryptSite18(booleanCheckSlot, booleanCheckSeed ^ booleanCheckSeedMask)) && registry2.hasFlag(decryptSite19(secondCheckSlot, secondCheckSeed ^ secondCheckSeedMask)) && registry2.hasFlag(decryptSite20(thirdCheckSlot, thirdCheckSeed ^ thirdCheckSeedMask)) && registry2.hasFlag(decryptSite21(fourthCheckSlot & fourthCheckSlotMask, fourthCheckSeed)) && registry2.hasFlag(decryptSite22(fifthCheckSlot, fifthCheckSeed ^ fifthCheckSeedMask)) && registry2.hasFlag(decryptSite23(sixthCheckSlot, sixthCheckSeed)) ? (availableFlag & 1) != 0 : (unavailableFlag & 1) != 0;
        }
        return disabledFlag != 0;
    }

    // Bootstrap method that links every decryption call site to a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // asType adapts the handle of a(int, long) to the type the site asks for. Linkage.site
        // then checks that the target type equals that site type. The name argument appears only
        // in the error message, so every site links to the same method whatever name it passes.
        try {
            return new MutableCallSite(lookup.findStatic(AccountRecordLoader2.class, new String(new byte[]{(byte)97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("\u04fe\u0520\u0522\u0502\u0526\u0545\u053d\u0553\u053f\u050e\u054c\u0542\u0550\u054a\u0513\u0538\u055a\u0559\u0551\u0557\u0551\u0526", (byte)26, 69), AccountRecordLoader2.class.getClassLoader())).asType(type));
        }
        catch (Exception exception) {
            // Any lookup failure is wrapped in a RuntimeException whose message carries the site
            // name and type. Linkage.site then rewraps it as BootstrapMethodError.
            throw new RuntimeException(StringDecoder7.A("\u0116\u0123\u0122\u00e5\u0125\u0121\u011c\u0125\u0130\u011f\u00ec\u012a\u012e\u0127\u012a\u0130\u00f2\u0485\u0476\u0477\u046f\u0486\u048f\u0480\u0485\u048a\u048d\u0496\u048e\u0479\u010b", (byte)26, 65) + name + StringDecoder7.B("\u00ed", (byte)26, 66) + type.toString(), exception);
        }
    }

    /**
     * Runs once from the static initializer and fills the 33 entries of encryptedStrings13 that
     * a(int, long) decodes.
     */
    private static void populateEncryptedStrings() {
        try {
            // This key is formed from resultBlocked and the same constant that a(int, long) XORs
            // into every seed. The byte layout below also matches a(int, long).
            AccountRecordLoader2.resultBlocked = 987484398970577717L;
            long key = AccountRecordLoader2.resultBlocked ^ 0xf752838ce5b003c1L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (37 + 31), (byte) (36 + 33), 83, 47,
                    (byte) (56 + 11), (byte) (24 + 42), (byte) (55 + 12), (byte) (4 + 43), (byte) (19 + 61),
                    (byte) (57 + 18), (byte) (7 + 60), (byte) (33 + 50), (byte) (50 + 3), (byte) (17 + 63),
                    (byte) (10 + 87), (byte) (8 + 92), (byte) (93 + 7), (byte) (17 + 88), (byte) (37 + 73),
                    (byte) (40 + 63)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (39 + 29),
                    (byte) (49 + 20), 83}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte)(key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0: {
                        AccountRecordLoader2.encryptedStrings13[0] = StringDecoder7.B("\u00f1\u0101\u00f8\u00e4\u0116\u012b\u011c\u00fa\u010b\u012b\u00e8\u010f\u0111\u00ef\u012e\u0115\u010b\u010e\u00f9\u0124\u0133\u012b\u0102\u0103", (byte)24, 66);
                        AccountRecordLoader2.encryptedStrings13[1] = StringDecoder7.D("\u046e\u0460\u0451\u046b\u0435\u046e\u0457\u047c\u0452\u0467\u043e\u0482\u044f\u0442\u045b\u0451\u047b\u0439\u043e\u0473\u0473\u0479\u0450\u0451", (byte)24, 68);
                        AccountRecordLoader2.encryptedStrings13[2] = StringDecoder7.A("\u00f1\u0101\u00f8\u00e4\u0116\u012b\u011c\u00fa\u010b\u012b\u00e8\u010f\u0111\u00ef\u012e\u0115\u010b\u010e\u00f9\u0124\u0133\u012b\u0102\u0103", (byte)24, 65);
                        AccountRecordLoader2.encryptedStrings13[3] = StringDecoder7.D("\u0449\u0437\u0463\u046d\u0452\u047c\u0450\u0466\u0458\u043b\u0460\u0475\u0434\u045d\u044c\u0473\u0445\u0444\u0455\u0444\u0455\u043d\u0466\u0487\u044b\u045f\u044e\u044c\u0484\u0463\u0460\u0465", (byte)24, 68);
                        AccountRecordLoader2.encryptedStrings13[4] = StringDecoder7.C("\u0449\u0437\u0463\u046d\u0452\u047c\u0450\u0466\u0458\u043b\u0460\u0475\u0434\u045d\u044c\u0473\u0445\u0444\u0455\u0444\u0455\u043d\u0466\u0487\u044b\u045f\u044e\u044c\u0484\u0463\u0460\u0465", (byte)24, 67);
                        AccountRecordLoader2.encryptedStrings13[5] = StringDecoder7.C("\u0449\u0437\u0463\u046d\u0452\u047c\u0450\u0466\u0458\u043b\u0469\u0472\u044b\u046d\u043b\u043e\u0480\u0446\u0458\u0449\u0447\u0486\u0485\u0458\u0489\u048f\u0468\u0470\u046f\u0493\u0461\u0490", (byte)24, 67);
                        AccountRecordLoader2.encryptedStrings13[6] = StringDecoder7.A("\u00fb\u00e9\u0115\u011f\u0104\u012e\u0102\u0118\u010a\u00ed\u011b\u010f\u0100\u00fe\u00ee\u0136\u012b\u012d\u00f8\u0112\u0104\u0131\u00fb\u00ff\u0108\u011a\u010e\u010d\u0124\u0138\u013c\u0135", (byte)24, 65);
                        AccountRecordLoader2.encryptedStrings13[7] = StringDecoder7.B("\u00fb\u00e9\u0115\u011f\u0104\u012e\u0102\u0118\u010a\u00ed\u011b\u00fe\u0101\u00f5\u00f2\u00f4\u00f3\u0125\u00f4\u0113\u0133\u0129\u010d\u0127\u0128\u010e\u0117\u0124\u0139\u0126\u0137\u0101", (byte)24, 66);
                        AccountRecordLoader2.encryptedStrings13[8] = StringDecoder7.B("\u00fb\u00e9\u0115\u011f\u0104\u012e\u0102\u0118\u010a\u00ed\u011b\u00f0\u00ee\u011f\u012e\u00f6\u0116\u00f6\u0133\u0131\u0112\u00f5\u00f4\u012c\u00f2\u0129\u0137\u011a\u011c\u0133\u0110\u0100", (byte)24, 66);
                        AccountRecordLoader2.encryptedStrings13[9] = StringDecoder7.B("\u00fb\u00e9\u0115\u011f\u0104\u012e\u0102\u0118\u010a\u00ed\u011a\u0106\u0108\u00ec\u0109\u00ed\u0122\u0105\u012d\u0130\u0133\u00fb\u013a\u0108\u0115\u0141\u0142\u012f\u0144\u0134\u013e\u00ff", (byte)24, 66);
                        AccountRecordLoader2.encryptedStrings13[10] = StringDecoder7.B("\u00fb\u00e9\u0115\u011f\u0104\u012e\u0102\u0118\u010a\u00ed\u011b\u010f\u0100\u00fe\u00ee\u0136\u012b\u012d\u00f8\u0112\u0104\u0131\u00fb\u00ff\u0108\u011a\u010e\u010d\u0124\u0138\u013c\u0135", (byte)24, 66);
                        AccountRecordLoader2.encryptedStrings13[11] = StringDecoder7.A("\u00fb\u00e9\u0115\u011f\u0104\u012e\u0102\u0118\u010a\u00ed\u011b\u0124\u00fd\u011f\u00ed\u00f0\u0132\u00f8\u010a\u00fb\u00f9\u0138\u0137\u010a\u013b\u0141\u011a\u0122\u0121\u0145\u0113\u0142", (byte)24, 65);
                        AccountRecordLoader2.encryptedStrings13[12] = StringDecoder7.E("\u0516\u053e\u0546\u0525\u0545\u050f\u051c\u054d\u0548\u0520\u0521\u0537\u0537\u054d\u0516\u0544\u0534\u0547\u0533\u054f\u053f\u053a\u0527\u0528", (byte)24, 69);
                        AccountRecordLoader2.encryptedStrings13[13] = StringDecoder7.F("\u0520\u050e\u053a\u0544\u0529\u0553\u0527\u053d\u052f\u0512\u0540\u0523\u0526\u051a\u0517\u0519\u0518\u054a\u0519\u0538\u0558\u054e\u0532\u054c\u054d\u0533\u053c\u0549\u055e\u054b\u055c\u0526", (byte)24, 70);
                        AccountRecordLoader2.encryptedStrings13[14] = StringDecoder7.E("\u0541\u050d\u0520\u0543\u052c\u0512\u052b\u0523\u0524\u051f\u0513\u0523\u0557\u0523\u0549\u0556\u054a\u0533\u0549\u0555\u0549\u0550\u0527\u0528", (byte)24, 69);
                        AccountRecordLoader2.encryptedStrings13[15] = StringDecoder7.F("\u0520\u050e\u053a\u0544\u0529\u0553\u0527\u053d\u052f\u0512\u0540\u0515\u0513\u0544\u0553\u051b\u053b\u051b\u0558\u0556\u0537\u051a\u0519\u0551\u0517\u054e\u055c\u053f\u0541\u0558\u0535\u0525", (byte)24, 70);
                        AccountRecordLoader2.encryptedStrings13[16] = StringDecoder7.D("\u0448\u0463\u0435\u0476\u0474\u0431\u0466\u0452\u0456\u0448\u0460\u0445", (byte)24, 68);
                        AccountRecordLoader2.encryptedStrings13[17] = StringDecoder7.E("\u0520\u050e\u053a\u0544\u0529\u0553\u0527\u053d\u052f\u0512\u053f\u052b\u052d\u0511\u052e\u0512\u0547\u052a\u0552\u0555\u0558\u0520\u055f\u052d\u053a\u0566\u0567\u0554\u0569\u0559\u0563\u0524", (byte)24, 69);
                        AccountRecordLoader2.encryptedStrings13[18] = StringDecoder7.B("\u00ff\u0112\u010a\u00fe\u0127\u00e8\u00fc\u0103\u0125\u00eb\u00f1\u00f7", (byte)24, 66);
                        AccountRecordLoader2.encryptedStrings13[19] = StringDecoder7.F("\u0522\u050a\u052f\u051f\u0551\u053e\u0549\u054c\u0521\u0550\u0512\u051c", (byte)24, 70);
                        AccountRecordLoader2.encryptedStrings13[20] = StringDecoder7.E("\u0549\u054b\u0506\u050e\u0541\u050d\u053e\u0549\u052f\u0516\u0512\u051c", (byte)24, 69);
                        AccountRecordLoader2.encryptedStrings13[21] = StringDecoder7.A("\u0111\u00fb\u0121\u0100\u0105\u0101\u011e\u012b\u010d\u0124\u0131\u00fb\u0107\u0121\u00ff\u010e\u0132\u0122\u0139\u0117\u010c\u012b\u0102\u0103", (byte)24, 65);
                        AccountRecordLoader2.encryptedStrings13[22] = StringDecoder7.C("\u0469\u044f\u0443\u0431\u0464\u0453\u0436\u0449\u0455\u0456\u047c\u043b\u0456\u0443\u045d\u043e\u0458\u0470\u0460\u0484\u045b\u0463\u0450\u0451", (byte)24, 67);
                        AccountRecordLoader2.encryptedStrings13[23] = StringDecoder7.D("\u0436\u0436\u0446\u046b\u046b\u0437\u044f\u0456\u045c\u046b\u0437\u0445", (byte)24, 68);
                        AccountRecordLoader2.encryptedStrings13[24] = StringDecoder7.A("\u0128\u0123\u00e9\u011e\u0121\u00ec\u00e4\u012b\u012d\u010e\u0112\u00f7", (byte)24, 65);
                        AccountRecordLoader2.encryptedStrings13[25] = StringDecoder7.E("\u0503\u0528\u0548\u054e\u054d\u0526\u0528\u0547\u0551\u054e\u0533\u051c", (byte)24, 69);
                        AccountRecordLoader2.encryptedStrings13[26] = StringDecoder7.A("\u00da\u0104\u00fc\u00e4\u0128\u0100\u0123\u0119\u00fc\u00fb\u00f1\u00f7", (byte)24, 65);
                        AccountRecordLoader2.encryptedStrings13[27] = StringDecoder7.E("\u0525\u052a\u0501\u054e\u054b\u054f\u0520\u0543\u0515\u0521\u0527\u051c", (byte)24, 69);
                        AccountRecordLoader2.encryptedStrings13[28] = StringDecoder7.F("\u0525\u052a\u0501\u054e\u054b\u054f\u0520\u0543\u0515\u0521\u0527\u051c", (byte)24, 70);
                        AccountRecordLoader2.encryptedStrings13[29] = StringDecoder7.B("\u00fd\u00df\u00e2\u0120\u00de\u00e4\u0100\u011e\u00e6\u012a\u00ed\u010e\u0112\u011e\u0108\u0127\u0119\u0115\u0127\u0114\u0115\u00fa\u010b\u0114\u010e\u0137\u013e\u0103\u011d\u013d\u00fd\u0133\u013f\u0124\u0113\u0127\u0137\u012e\u010d\u012e\u0124\u012a\u011a\u0117", (byte)24, 66);
                        AccountRecordLoader2.encryptedStrings13[30] = StringDecoder7.D("\u046b\u043f\u0459\u046b\u0453\u0471\u0454\u0450\u0471\u0480\u044c\u0445", (byte)24, 68);
                        AccountRecordLoader2.encryptedStrings13[31] = StringDecoder7.D("\u0465\u0476\u0440\u0437\u0470\u0451\u0470\u0479\u0477\u0431\u0437\u0479\u0474\u0461\u043a\u0450\u0466\u0450\u0454\u045b\u048b\u0489\u0450\u0451", (byte)24, 68);
                        AccountRecordLoader2.encryptedStrings13[32] = StringDecoder7.F("\u0535\u0542\u053c\u054e\u050f\u052a\u0522\u054a\u053e\u050f\u0534\u0512\u0517\u0514\u051a\u052d\u0514\u053e\u055e\u0558\u051f\u052a\u0527\u0528", (byte)24, 70);
                        break;
                    }
                    case 1: {
                        AccountRecordLoader2.encryptedStrings13[0] = StringDecoder7.A("\u00f1\u0101\u00f8\u00e4\u0116\u012b\u011c\u00fa\u010b\u012b\u00f1\u0131\u0106\u0112\u00f1\u010a\u0134\u0112\u0123\u00fa\u00f8\u013b\u0102\u0103", (byte)24, 65);
                        AccountRecordLoader2.encryptedStrings13[1] = StringDecoder7.B("\u0120\u0112\u0103\u011d\u00e7\u0120\u0109\u012e\u0104\u0119\u00f0\u012e\u012c\u0102\u0110\u00f4\u00f0\u00f3\u0107\u00f3\u011a\u012b\u0102\u0103", (byte)24, 66);
                        AccountRecordLoader2.encryptedStrings13[2] = StringDecoder7.B("\u00f1\u0101\u00f8\u00e4\u0116\u012b\u011c\u00fa\u010b\u012b\u00f2\u0110\u0112\u00f0\u0137\u010a\u00f4\u0138\u012d\u0112\u012f\u0105\u0102\u0103", (byte)24, 66);
                        AccountRecordLoader2.encryptedStrings13[3] = StringDecoder7.A("\u00fb\u00e9\u0115\u011f\u0104\u012e\u0102\u0118\u010a\u00ed\u0112\u0127\u00e6\u010f\u00fe\u0125\u00f7\u00f6\u0107\u00f6\u0107\u00f3\u012a\u0107\u012f\u0101\u0123\u013d\u0116\u0111\u0144\u00f9", (byte)24, 65);
                        AccountRecordLoader2.encryptedStrings13[4] = StringDecoder7.B("\u00fb\u00e9\u0115\u011f\u0104\u012e\u0102\u0118\u010a\u00ed\u0112\u0127\u00e6\u010f\u00fe\u0125\u00f7\u00f6\u0107\u00f6\u0107\u013d\u012d\u011c\u00f7\u011e\u0114\u0121\u0101\u0132\u011b\u0140", (byte)24, 66);
                        AccountRecordLoader2.encryptedStrings13[5] = StringDecoder7.B("\u00fb\u00e9\u0115\u011f\u0104\u012e\u0102\u0118\u010a\u00ed\u011b\u0124\u00fd\u011f\u00ed\u00f0\u0132\u00f8\u010a\u00fb\u00f9\u0131\u011a\u0130\u0134\u012b\u0117\u010e\u0110\u0116\u0146\u0134", (byte)24, 66);
                        AccountRecordLoader2.encryptedStrings13[6] = StringDecoder7.A("\u00fb\u00e9\u0115\u011f\u0104\u012e\u0102\u0118\u010a\u00ed\u011b\u010f\u0100\u00fe\u00ee\u0136\u012b\u012d\u00f8\u0112\u0104\u0132\u0128\u0140\u0113\u0138\u0112\u0140\u0139\u013e\u0126\u0125", (byte)24, 65);
                        AccountRecordLoader2.encryptedStrings13[7] = StringDecoder7.F("\u0520\u050e\u053a\u0544\u0529\u0553\u0527\u053d\u052f\u0512\u0540\u0523\u0526\u051a\u0517\u0519\u0518\u054a\u0519\u0538\u0558\u054a\u052e\u0540\u0553\u0530\u0532\u0520\u0558\u0546\u055f\u0535\u054a\u0538\u0543\u0570\u052b\u0565\u054c\u052b\u052f\u056c\u054b\u053c", (byte)24, 70);
                        AccountRecordLoader2.encryptedStrings13[8] = StringDecoder7.E("\u0520\u050e\u053a\u0544\u0529\u0553\u0527\u053d\u052f\u0512\u0540\u0515\u0513\u0544\u0553\u051b\u053b\u051b\u0558\u0556\u0537\u0560\u053b\u0531\u0544\u0558\u0526\u0553\u0548\u053b\u0522\u0555\u0548\u0568\u0527\u0570\u056f\u0542\u0544\u0541\u056c\u0550\u054b\u053c", (byte)24, 69);
                        AccountRecordLoader2.encryptedStrings13[9] = StringDecoder7.A("\u00fb\u00e9\u0115\u011f\u0104\u012e\u0102\u0118\u010a\u00ed\u011a\u0106\u0108\u00ec\u0109\u00ed\u0122\u0105\u012d\u0130\u0133\u00fd\u012f\u0133\u013e\u013c\u010c\u0124\u0141\u0111\u0117\u0100\u0101\u0112\u0143\u0128\u010c\u0103\u0119\u0140\u011a\u0127\u011e\u0117", (byte)24, 65);
                        AccountRecordLoader2.encryptedStrings13[10] = StringDecoder7.C("\u0449\u0437\u0463\u046d\u0452\u047c\u0450\u0466\u0458\u043b\u0469\u045d\u044e\u044c\u043c\u0484\u0479\u047b\u0446\u0460\u0452\u0480\u045f\u0487\u0489\u0462\u048e\u0468\u0471\u048e\u0446\u0453", (byte)24, 67);
                        AccountRecordLoader2.encryptedStrings13[11] = StringDecoder7.D("\u0449\u0437\u0463\u046d\u0452\u047c\u0450\u0466\u0458\u043b\u0469\u0472\u044b\u046d\u043b\u043e\u0480\u0446\u0458\u0449\u0447\u047e\u0476\u043f\u044c\u047e\u044c\u0468\u045c\u0486\u044c\u0468", (byte)24, 68);
                        AccountRecordLoader2.encryptedStrings13[12] = StringDecoder7.A("\u00f1\u0119\u0121\u0100\u0120\u00ea\u00f7\u0128\u0123\u00fb\u00fb\u0121\u0114\u00ed\u0124\u012f\u0130\u00f1\u0117\u0132\u0138\u012b\u0102\u0103", (byte)24, 65);
                        AccountRecordLoader2.encryptedStrings13[13] = StringDecoder7.D("\u0449\u0437\u0463\u046d\u0452\u047c\u0450\u0466\u0458\u043b\u0469\u044c\u044f\u0443\u0440\u0442\u0441\u0473\u0442\u0461\u0481\u0463\u0476\u0466\u0461\u0464\u0487\u0469\u0450\u0474\u044b\u0466\u046d\u0478\u0458\u0477\u046c\u0489\u045c\u049c\u0498\u047f\u047c\u0465", (byte)24, 68);
                        AccountRecordLoader2.encryptedStrings13[14] = StringDecoder7.C("\u046a\u0436\u0449\u046c\u0455\u043b\u0454\u044c\u044d\u0448\u043d\u047c\u043d\u045f\u0440\u0442\u0442\u0473\u0480\u0458\u0469\u0463\u0450\u0451", (byte)24, 67);
                        AccountRecordLoader2.encryptedStrings13[15] = StringDecoder7.C("\u0449\u0437\u0463\u046d\u0452\u047c\u0450\u0466\u0458\u043b\u0469\u043e\u043c\u046d\u047c\u0444\u0464\u0444\u0481\u047f\u0460\u0489\u0487\u0466\u0462\u0486\u0487\u044f\u0450\u047c\u047e\u0471\u046f\u048a\u0455\u0453\u0478\u0474\u0458\u0488\u0497\u048a\u048a\u0465", (byte)24, 67);
                        AccountRecordLoader2.encryptedStrings13[16] = StringDecoder7.C("\u0460\u046b\u0443\u042f\u046c\u044b\u047d\u045e\u0459\u044e\u0448\u0445", (byte)24, 67);
                        AccountRecordLoader2.encryptedStrings13[17] = StringDecoder7.F("\u0520\u050e\u053a\u0544\u0529\u0553\u0527\u053d\u052f\u0512\u053f\u052b\u052d\u0511\u052e\u0512\u0547\u052a\u0552\u0555\u0558\u0560\u054c\u0522\u052e\u055f\u0542\u0560\u0558\u0534\u0540\u0566\u0547\u0540\u0526\u0558\u056c\u0541\u054d\u056a\u0542\u0534\u054b\u053c", (byte)24, 70);
                        AccountRecordLoader2.encryptedStrings13[18] = StringDecoder7.F("\u050a\u050b\u0548\u0520\u050f\u050f\u054c\u052c\u0514\u0546\u050e\u051c", (byte)24, 70);
                        AccountRecordLoader2.encryptedStrings13[19] = StringDecoder7.F("\u0518\u052c\u052d\u052f\u051b\u051c\u054e\u0523\u0542\u0540\u0545\u051c", (byte)24, 70);
                        AccountRecordLoader2.encryptedStrings13[20] = StringDecoder7.A("\u00f6\u00fc\u00fb\u0102\u0104\u0109\u012f\u010f\u00ef\u0112\u00fe\u00f7", (byte)24, 65);
                        AccountRecordLoader2.encryptedStrings13[21] = StringDecoder7.F("\u0536\u0520\u0546\u0525\u052a\u0526\u0543\u0550\u0532\u0549\u0557\u0530\u054b\u0512\u0532\u054d\u053d\u0516\u051e\u051c\u054a\u053a\u0527\u0528", (byte)24, 70);
                        AccountRecordLoader2.encryptedStrings13[22] = StringDecoder7.A("\u011b\u0101\u00f5\u00e3\u0116\u0105\u00e8\u00fb\u0107\u0108\u012c\u0132\u00ef\u00fe\u0108\u0127\u0118\u0129\u0129\u00f5\u00f5\u0105\u0102\u0103", (byte)24, 65);
                        AccountRecordLoader2.encryptedStrings13[23] = StringDecoder7.E("\u0524\u0500\u0506\u0518\u051e\u0533\u0552\u054c\u0533\u0543\u0512\u051c", (byte)24, 69);
                        AccountRecordLoader2.encryptedStrings13[24] = StringDecoder7.C("\u0449\u0453\u0458\u0463\u0466\u047b\u0467\u045c\u044c\u046d\u047a\u0445", (byte)24, 67);
                        AccountRecordLoader2.encryptedStrings13[25] = StringDecoder7.D("\u0460\u0432\u044c\u0479\u046f\u0464\u0459\u046e\u0475\u0475\u0453\u0474\u0439\u045d\u0436\u0458\u045b\u0443\u0487\u0471\u0480\u0463\u0450\u0451", (byte)24, 68);
                        AccountRecordLoader2.encryptedStrings13[26] = StringDecoder7.C("\u042e\u0441\u042e\u0477\u0452\u0439\u045c\u044f\u046d\u045c\u044c\u043d\u0477\u0475\u0485\u0476\u0481\u0444\u0482\u0487\u0467\u0463\u0450\u0451", (byte)24, 67);
                        AccountRecordLoader2.encryptedStrings13[27] = StringDecoder7.B("\u00f9\u00f5\u0120\u00f8\u011e\u010b\u00fe\u012e\u0108\u0132\u00ed\u00f7", (byte)24, 66);
                        AccountRecordLoader2.encryptedStrings13[28] = StringDecoder7.E("\u0519\u054c\u0528\u053d\u050d\u050f\u0526\u0514\u0510\u052e\u0551\u051c", (byte)24, 69);
                        AccountRecordLoader2.encryptedStrings13[29] = StringDecoder7.B("\u00fd\u00df\u00e2\u0120\u00de\u00e4\u0100\u011e\u00e6\u012a\u00ed\u010e\u0112\u011e\u0108\u0127\u0119\u0115\u0127\u0114\u0115\u00fa\u010b\u0114\u010e\u0137\u013e\u0103\u011d\u013d\u00fd\u0133\u0136\u013d\u0138\u013e\u0141\u014e\u0140\u013f\u0109\u010c\u0112\u0129\u014b\u0125\u0144\u014e\u0152\u0151\u014f\u012c\u0114\u0135\u0122\u0123", (byte)24, 66);
                        AccountRecordLoader2.encryptedStrings13[30] = StringDecoder7.D("\u0456\u0470\u0463\u0450\u045a\u0436\u0433\u0438\u046c\u044b\u0458\u0445", (byte)24, 68);
                        AccountRecordLoader2.encryptedStrings13[31] = StringDecoder7.E("\u053c\u054d\u0517\u050e\u0547\u0528\u0547\u0550\u054e\u0508\u050f\u0520\u0538\u0559\u052a\u0553\u0533\u0548\u053b\u0539\u052b\u0560\u0527\u0528", (byte)24, 69);
                        AccountRecordLoader2.encryptedStrings13[32] = StringDecoder7.F("\u0535\u0542\u053c\u054e\u050f\u052a\u0522\u054a\u053e\u050f\u0535\u0542\u054e\u0553\u0515\u0557\u0555\u054e\u053c\u0551\u0558\u052a\u0527\u0528", (byte)24, 70);
                        break;
                    }
                    case 2: {
                        AccountRecordLoader2.encryptedStrings13[0] = StringDecoder7.F("\u054e\u0522\u0546\u0546\u050e\u0549\u0509\u0511\u0555\u0534\u0533\u051c", (byte)24, 70);
                        break;
                    }
                    case 4: {
                        AccountRecordLoader2.encryptedStrings13[0] = StringDecoder7.A("\u00f9\u0105\u0123\u0109\u0119\u0103\u011c\u0122\u0128\u0129\u00fc\u0125\u00ea\u0110\u0102\u0116\u00ee\u0138\u0102\u0106\u00f5\u013b\u0102\u0103", (byte)24, 65);
                        break;
                    }
                    default:
                        break;
                }
            }
        }
        catch (Throwable thrown) {
            // Any failure, checked or not, is rethrown unchanged. Because this runs during class
            // initialization, the class then fails to initialize. An exception arrives wrapped in
            // ExceptionInInitializerError, while an Error arrives as it is.
            throw sneakyThrow(thrown);
        }
    }

    // Decrypts and caches the string in the given slot; resolved by name from the bootstrap method.
    private static String a(int slot, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The DES key depends only on the seed: seed ^ 0x39 ^ a fixed constant. A slot's
        // ciphertext decrypts only with the seed its callers pass. Changing a seed or its mask
        // yields other bytes or a cipher exception.
        long key = seed ^ 0x39L ^ 0xf752838ce5b003c1L;
        // The cache is keyed by slot alone. Once a slot is filled, later calls return that string
        // even if they pass a different seed. A slot outside 0..32 throws
        // ArrayIndexOutOfBoundsException.
        if (AccountRecordLoader2.decryptedStrings11[slot] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{68, (byte) (47 + 22), (byte) (19 + 64),
                        (byte) (10 + 37), (byte) (30 + 37), (byte) (52 + 14), (byte) (14 + 53), (byte) (3 + 44),
                        (byte) (71 + 9), (byte) (51 + 24), 67, (byte) (57 + 26), (byte) (32 + 21), (byte) (21 + 59),
                        (byte) (61 + 36), (byte) (89 + 11), (byte) (35 + 65), (byte) (4 + 101), (byte) (66 + 44),
                        (byte) (80 + 23)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (46 + 23), 83},
                        StandardCharsets.UTF_8));
            }
            catch (Exception exception) {
                // Failing to obtain the cipher or key factory becomes an unchecked
                // RuntimeException. Only key setup and decryption failures surface as the declared
                // exceptions.
                throw new RuntimeException(StringDecoder7.B("\u0184\u0191\u0190\u0153\u0193\u018f\u018a\u0193\u019e\u018d\u015a\u0198\u019c\u0195\u0198\u019e\u0160\u04f3\u04e4\u04e5\u04dd\u04f4\u04fd\u04ee\u04f3\u04f8\u04fb\u0504\u04fc\u04e7", (byte)81, 66));
            }
            byte[] keyBytes = new byte[8];
            // The key bytes are the eight bytes of key, most significant first. For key
            // 0x0102030405060708 the array is {1, 2, 3, 4, 5, 6, 7, 8}, since key << 8 >>> 56
            // picks 0x02, and so on.
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte)(key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // An unset entry in encryptedStrings13 makes Base64 decoding throw
            // NullPointerException. The plain bytes are read back as UTF-8.
            AccountRecordLoader2.decryptedStrings11[slot] = new String(cipher.doFinal(Base64.getDecoder().decode(AccountRecordLoader2.encryptedStrings13[slot])), StandardCharsets.UTF_8);
        }
        return AccountRecordLoader2.decryptedStrings11[slot];
    }

    @Override
    protected void processQuery(YamlFileConfig section) {
        // The second argument of each lookup is the fallback handed to the section. For the port
        // that fallback is 3306; the other fallbacks are decrypted from their own slots.
        int port = section.getInt(decryptSite24(portKeySlot, portKeySeed), defaultPort);
        String host = section.getString(decryptSite25(hostKeySlot, hostKeySeed ^ hostKeySeedMask), decryptSite26(defaultHostSlot & defaultHostSlotMask, defaultHostSeed));
        String database = section.getString(decryptSite27(databaseKeySlot & databaseKeySlotMask, databaseKeySeed), decryptSite28(defaultDatabaseSlot, defaultDatabaseSeed));
        String user = section.getString(decryptSite29(userKeySlot & userKeySlotMask, userKeySeed), decryptSite30(defaultUserSlot, defaultUserSeed ^ defaultUserSeedMask));
        String password = section.getString(decryptSite31(passwordKeySlot, passwordKeySeed ^ passwordKeySeedMask), decryptSite32(defaultPasswordSlot, defaultPasswordSeed ^ defaultPasswordSeedMask));
        // A new, empty Properties object goes with the connection settings.
        this.queryBuilderResult = SqlConnectionFactory.createWithoutConsumer(this.plugin, DataSourceSettings.create(host, port, database, user, password, new Properties()));
    }

    /**
     * The cast to T is erased, so a checked Throwable leaves without being declared. The
     * RuntimeException return type only lets callers write "throw sneakyThrow(...)" so the
     * compiler sees the branch end.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptSite0(int slot, long seed) {
        // Links on first use and caches the call site in cell 0. A LinkageError raised while
        // linking is cached as well and rethrown by get().
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires the call's static type to be exactly (int, long)String. The
            // String cast and the int and long arguments must stay as they are, or the call throws
            // WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 holds the handle of the bootstrap method c. If that method is missing or
        // inaccessible, the matching LinkageError from failure is stored and rethrown on every
        // use.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(AccountRecordLoader2.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * This must match the signature of a(int, long). Linkage.site compares each linked target
     * against it.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Works like decryptSite0 but uses cell 2. Each site keeps its own cell, so the sites link
     * independently.
     */
    private static String decryptSite1(int slot, long seed) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite2(int slot, long seed) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite3(int slot, long seed) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite4(int slot, long seed) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite5(int slot, long seed) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite6(int slot, long seed) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite7(int slot, long seed) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite8(int slot, long seed) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite9(int slot, long seed) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite10(int slot, long seed) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite11(int slot, long seed) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite12(int slot, long seed) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite13(int slot, long seed) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 15. It passes the same site name as decryptSite0, which has no effect on the
     * result because the bootstrap method uses the name only in its error message.
     */
    private static String decryptSite14(int slot, long seed) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite15(int slot, long seed) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite16(int slot, long seed) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite17(int slot, long seed) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite18(int slot, long seed) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite19(int slot, long seed) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite20(int slot, long seed) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite21(int slot, long seed) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite22(int slot, long seed) {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite23(int slot, long seed) {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite24(int slot, long seed) {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite25(int slot, long seed) {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite26(int slot, long seed) {
        Linkage linked = Linkage.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage.keep(27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite27(int slot, long seed) {
        Linkage linked = Linkage.cells.get(28);
        if (linked == null) {
            try {
                linked = Linkage.keep(28, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite28(int slot, long seed) {
        Linkage linked = Linkage.cells.get(29);
        if (linked == null) {
            try {
                linked = Linkage.keep(29, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite29(int slot, long seed) {
        Linkage linked = Linkage.cells.get(30);
        if (linked == null) {
            try {
                linked = Linkage.keep(30, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite30(int slot, long seed) {
        Linkage linked = Linkage.cells.get(31);
        if (linked == null) {
            try {
                linked = Linkage.keep(31, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite31(int slot, long seed) {
        Linkage linked = Linkage.cells.get(32);
        if (linked == null) {
            try {
                linked = Linkage.keep(32, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 33 is the last index of Linkage.cells.
     */
    private static String decryptSite32(int slot, long seed) {
        Linkage linked = Linkage.cells.get(33);
        if (linked == null) {
            try {
                linked = Linkage.keep(33, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Caches each linked call site, or the error raised while linking it, once per cell.
    private static final class Linkage {
        /**
         * There are 34 cells: cell 0 for decryptSite0, cell 1 for the bootstrap handle, and cells
         * 2 to 33 for decryptSite1 to decryptSite32. A new site needs its own unused cell and a
         * larger array.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(34);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps the first stored result. A thread that loses the race returns
            // the winner's, so every caller of a cell sees one call site or one error.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A stored link failure is rethrown on every later call. That cell is never linked again.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // The arguments are lookup, name and type, in the order the bootstrap method takes
                // them; arguments[2] is the expected site type.
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError that caused the reflective failure is returned as it is.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // The default is IncompatibleClassChangeError. The checks below replace it with the
            // matching error for access, method and field failures.
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            // The error's cause is the original cause, or the exception itself when it has none.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * This is the same unchecked rethrow as sneakyThrow. It lets link errors and exceptions
         * from a(int, long) reach the site's caller unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    static {
        // Each "x >>> n | x << -n" is a 32-bit rotate right, and "~n + 1" is just -n. Java uses
        // only the low five bits of an int shift count, and "& ~0" changes nothing. For example,
        // sectionNameSlot is 16384 >>> 13 | 16384 << 19, which is 2 | 0 = 2, because 2^33
        // overflows to 0. Rotating -1 leaves -1, so every mask built from -1 is all ones and "slot
        // & mask" leaves the slot as it is.
        primaryNameSlotMask = -1 >>> 254 | -1 << ~254 + 1;
        primaryNameSeed = Long.reverse(3514364257774611888L);
        // Integer.reverse moves a single top bit to the bottom, so
        // Integer.reverse(Integer.MIN_VALUE) is 1; together with primaryNameSlot at 0, the
        // constructor reads slots 0 and 1.
        secondaryNameSlot = Integer.reverse(Integer.MIN_VALUE);
        secondaryNameSlotMask = (-1 >>> 35 | -1 << -35) & ~0;
        secondaryNameSeed = Long.reverse(3514364257774611888L);
        sectionNameSlot = 16384 >>> 13 | 16384 << ~13 + 1;
        sectionNameSeed = Long.reverse(3514364257774611888L);
        firstCheckSlot = (25165824 >>> 55 | 25165824 << -55) & ~0;
        firstCheckSlotMask = Integer.reverse(-1);
        firstCheckSeed = Long.reverse(3514364257774611888L);
        booleanCheckSlot = 262144 >>> 16 | 262144 << ~16 + 1;
        booleanCheckSeed = Long.reverse(-5997238155231875664L);
        booleanCheckSeedMask = Long.reverse(-7205759403792793600L);
        secondCheckSlot = Integer.reverse(-1610612736);
        secondCheckSeed = Long.reverse(-5997238155231875664L);
        secondCheckSeedMask = Long.reverse(-7205759403792793600L);
        thirdCheckSlot = 50331648 >>> 119 | 50331648 << -119;
        thirdCheckSeed = Long.reverse(-5997238155231875664L);
        thirdCheckSeedMask = Long.reverse(-7205759403792793600L);
        fourthCheckSlot = Integer.reverse(-536870912);
        fourthCheckSlotMask = Integer.reverse(-1);
        fourthCheckSeed = Long.reverse(3514364257774611888L);
        fifthCheckSlot = Integer.reverse(268435456);
        fifthCheckSeed = Long.reverse(-5997238155231875664L);
        fifthCheckSeedMask = Long.reverse(-7205759403792793600L);
        sixthCheckSlot = 9216 >>> 202 | 9216 << -202;
        sixthCheckSeed = Long.reverse(3514364257774611888L);
        // availableFlag evaluates to 1, while unavailableFlag and disabledFlag are 0. So
        // isAvailable returns true only when the base check and all seven section checks pass.
        availableFlag = 16384 >>> 174 | 16384 << ~174 + 1;
        unavailableFlag = Integer.reverse(0);
        disabledFlag = Integer.reverse(0);
        portKeySlot = Integer.reverse(1342177280);
        portKeySeed = Long.reverse(3514364257774611888L);
        // defaultPort is 6612 >>> 1 = 3306. The bit rotated to the top is 0 because 6612 is even.
        defaultPort = (6612 >>> 33 | 6612 << ~33 + 1) & ~0;
        hostKeySlot = (-2147483643 >>> 63 | -2147483643 << ~63 + 1) & ~0;
        hostKeySeed = Long.reverse(-5997238155231875664L);
        hostKeySeedMask = Long.reverse(-7205759403792793600L);
        defaultHostSlot = Integer.reverse(805306368);
        defaultHostSlotMask = (-1 >>> 132 | -1 << -132) & ~0;
        defaultHostSeed = Long.reverse(3514364257774611888L);
        databaseKeySlot = (26 >>> 65 | 26 << -65) & ~0;
        databaseKeySlotMask = Integer.reverse(-1);
        databaseKeySeed = Long.reverse(3514364257774611888L);
        defaultDatabaseSlot = 7168 >>> 201 | 7168 << -201;
        defaultDatabaseSeed = Long.reverse(3514364257774611888L);
        userKeySlot = -1073741821 >>> 222 | -1073741821 << ~222 + 1;
        userKeySlotMask = Integer.reverse(-1);
        userKeySeed = Long.reverse(3514364257774611888L);
        defaultUserSlot = Integer.reverse(134217728);
        defaultUserSeed = Long.reverse(-5997238155231875664L);
        defaultUserSeedMask = Long.reverse(-7205759403792793600L);
        passwordKeySlot = (536870914 >>> 157 | 536870914 << -157) & ~0;
        passwordKeySeed = Long.reverse(-5997238155231875664L);
        passwordKeySeedMask = Long.reverse(-7205759403792793600L);
        defaultPasswordSlot = 301989888 >>> 88 | 301989888 << ~88 + 1;
        defaultPasswordSeed = Long.reverse(-5997238155231875664L);
        defaultPasswordSeedMask = Long.reverse(-7205759403792793600L);
        // recordColumnSlot is 608 >>> 5 = 19, because 608 << 27 overflows to 0. The uuid, email,
        // flag and type columns come out the same way as 20, 21, 22 and 23.
        recordColumnSlot = 608 >>> 101 | 608 << -101;
        recordColumnSeed = Long.reverse(-5997238155231875664L);
        recordColumnSeedMask = Long.reverse(-7205759403792793600L);
        uuidColumnSlot = (5242880 >>> 50 | 5242880 << -50) & ~0;
        uuidColumnSeed = Long.reverse(3514364257774611888L);
        emailColumnSlot = 42 >>> 129 | 42 << ~129 + 1;
        emailColumnSlotMask = -1 >>> 222 | -1 << -222;
        emailColumnSeed = Long.reverse(3514364257774611888L);
        flagColumnSlot = 1441792 >>> 80 | 1441792 << ~80 + 1;
        flagColumnSlotMask = (-1 >>> 117 | -1 << -117) & ~0;
        flagColumnSeed = Long.reverse(3514364257774611888L);
        // flagEnabledValue is 2^22 rotated right by 22, which is 1. flagKept is 1 and flagCleared
        // is 0. So processRow keeps the email only when the flag column reads exactly 1.
        flagEnabledValue = (4194304 >>> 22 | 4194304 << -22) & ~0;
        flagKept = Integer.reverse(Integer.MIN_VALUE);
        flagCleared = Integer.reverse(0);
        typeColumnSlot = 23552 >>> 10 | 23552 << ~10 + 1;
        typeColumnSeed = Long.reverse(-5997238155231875664L);
        typeColumnSeedMask = Long.reverse(-7205759403792793600L);
        // noTypeCase is -1. The first, second and third type cases come out as 0, 1 and 2.
        // processRow treats 0 to 2 alike and sends every other value, including -1, to the
        // unsupported branch.
        noTypeCase = -1 >>> 109 | -1 << -109;
        firstTypeSlot = Integer.reverse(402653184);
        firstTypeSeed = Long.reverse(-5997238155231875664L);
        firstTypeSeedMask = Long.reverse(-7205759403792793600L);
        firstTypeCase = Integer.reverse(0);
        secondTypeSlot = Integer.reverse(-1744830464);
        secondTypeSeed = Long.reverse(3514364257774611888L);
        secondTypeCase = 8388608 >>> 183 | 8388608 << ~183 + 1;
        thirdTypeSlot = Integer.reverse(1476395008);
        thirdTypeSlotMask = Integer.reverse(-1);
        thirdTypeSeed = Long.reverse(3514364257774611888L);
        thirdTypeCase = (16 >>> 99 | 16 << -99) & ~0;
        composedPrefixSlot = (1610612739 >>> 189 | 1610612739 << ~189 + 1) & ~0;
        composedPrefixSeed = Long.reverse(-5997238155231875664L);
        composedPrefixSeedMask = Long.reverse(-7205759403792793600L);
        composedInfixSlot = (1835008 >>> 80 | 1835008 << -80) & ~0;
        composedInfixSeed = Long.reverse(3514364257774611888L);
        unsupportedMessageSlot = Integer.reverse(-1207959552);
        unsupportedMessageSeed = Long.reverse(3514364257774611888L);
        digestColumnSlot = 15 >>> 223 | 15 << -223;
        digestColumnSlotMask = Integer.reverse(-1);
        digestColumnSeed = Long.reverse(3514364257774611888L);
        lastLoginColumnSlot = Integer.reverse(-134217728);
        lastLoginColumnSeed = Long.reverse(-5997238155231875664L);
        lastLoginColumnSeedMask = Long.reverse(-7205759403792793600L);
        lastRegisterColumnSlot = (262144 >>> 109 | 262144 << ~109 + 1) & ~0;
        lastRegisterColumnSeed = Long.reverse(-5997238155231875664L);
        lastRegisterColumnSeedMask = Long.reverse(-7205759403792793600L);
        // Both table sizes come out as 33. The shift count 100 is masked to 4, and 528 >>> 4 is
        // 33, while 528 << 28 overflows to 0. 134217729 is 2^27 + 1; rotated right by 27 it gives
        // 1 | 32. Every slot index used by the sites must stay within 0..32.
        decryptedStringsSize = 528 >>> 100 | 528 << ~100 + 1;
        encryptedStringsSize = 134217729 >>> 187 | 134217729 << ~187 + 1;
        decryptedStrings11 = new String[decryptedStringsSize];
        encryptedStrings13 = new String[encryptedStringsSize];
        // This call must stay last in the static block. It writes into encryptedStrings13, so that
        // array has to be allocated first, and every decrypt site reads slots that only this call
        // fills.
        AccountRecordLoader2.populateEncryptedStrings();
    }
}
