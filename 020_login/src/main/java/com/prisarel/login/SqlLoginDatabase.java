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

public class SqlLoginDatabase extends AbstractAccountLoader {
    private static long site16Key;
    private static long site31Key;
    private static int site24Index;
    private static long site4KeyMask;
    private static int site15Index;
    private static long site32Key;
    private static String[] encryptedStrings;
    private static long site33KeyMask;
    private static int algorithmPartIndex;
    private static int algorithmWarningArgs;
    private static long site15Key;
    private static int site25Index;
    private static int site20IndexMask;
    private static int singleValueIndex;
    private static long site12KeyMask;
    private static int minPropertyEntries;
    private static int site31Index;
    private static int flagTrue;
    private static long site3Key;
    private static long site21Key;
    private static long site6Key;
    private static int site3Index;
    private static long site0Key;
    private static int site17Index;
    private static int encryptedStringCount;
    private static long site27Key;
    private static int site7Index;
    private static long site10Key;
    private static long site13KeyMask;
    private static int site29Index;
    private static int site28IndexMask;
    private static long site3KeyMask;
    private static long site25KeyMask;
    private static int site5Index;
    private static long site5Key;
    private static int site30IndexMask;
    private static int site14Index;
    private static long site33Key;
    private static int site11Index;
    private static long site18Key;
    private static int site12Index;
    private static long site24Key;
    private static long site23Key;
    private static int singlePairLength;
    private static long site25Key;
    private static int firstAlgorithm;
    private static int site21Index = 0 >>> 156 | 0 << -156;
    private static long site32KeyMask;
    private static long site10KeyMask;
    private static long site22Key;
    private static String[] decryptedStrings;
    private static int site0Index;
    private static long site31KeyMask;
    private static int site2IndexMask;
    private static int site30Index;
    private static int lengthWarningArgs;
    private static long site1Key;
    private static int site23IndexMask;
    private static long site21KeyMask;
    private static int propertyPairLength;
    private static int site32Index;
    private static int site0IndexMask;
    private static int site28Index;
    private static long site1KeyMask;
    private static int site23Index;
    private static int site17IndexMask;
    private static int secondAlgorithm;
    private static long site35Key;
    private static int flagSetValue;
    private static long site34KeyMask;
    private static long site6KeyMask;
    private static long site14Key;
    private static long site7Key;
    private static int site26Index;
    private static long site8Key;
    private static int randomUuidVersion;
    private static long site34Key;
    private static int site10Index;
    private static int propertyKeyIndex;
    private static int minHashParts;
    private static int thirdAlgorithm;
    private static int site1Index;
    private static long site9Key;
    private static int site27Index;
    private static long site28Key;
    private static int noAlgorithmMatch;
    private static long site14KeyMask;
    private static int site6Index;
    private static long site11Key;
    private static long site26Key;
    private static int site5IndexMask;
    private static long site12Key;
    private static int site2Index;
    private static int site16Index;
    private static int site35Index;
    private static int site8Index;
    private static int propertyValueIndex;
    private static int firstEntryIndex;
    private static int site20Index;
    private static long site18KeyMask;
    private static int site19IndexMask;
    private static int site18Index;
    private static long site30Key;
    private static int flagFalse;
    private static long cipherSeed;
    private static int site4Index;
    private static long site4Key;
    private static long site13Key;
    private static long site2Key;
    private static int site26IndexMask;
    private static long site29Key;
    private static long site20Key;
    private static int decryptedStringCount;
    private static int defaultPort;
    private static long site16KeyMask;
    private static int site22Index;
    private static int site9Index;
    private static int site8IndexMask;
    private static int site34Index;
    private static int site13Index;
    private static long site19Key;
    private static int site19Index;
    private static int singleKeyIndex;
    private static int site22IndexMask;
    private static long site35KeyMask;
    private static int site33Index;
    private static long site17Key;

    static {
        site21Key = Long.reverse(2094956206099182327L);
        site21KeyMask = Long.reverse(-6917529027641081856L);
        site22Index = Integer.reverse(Integer.MIN_VALUE);
        site22IndexMask = Integer.reverse(-1);
        site22Key = Long.reverse(-4822572821541899529L);
        site23Index = (16384 >>> 45 | 16384 << -45) & ~0;
        site23IndexMask = Integer.reverse(-1);
        site23Key = Long.reverse(-4822572821541899529L);
        site24Index = (6 >>> 33 | 6 << -33) & ~0;
        site24Key = Long.reverse(-4822572821541899529L);
        site25Index = (8192 >>> 203 | 8192 << -203) & ~0;
        site25Key = Long.reverse(2094956206099182327L);
        site25KeyMask = Long.reverse(-6917529027641081856L);
        defaultPort = Integer.reverse(1462763520);
        site26Index = Integer.reverse(-1610612736);
        site26IndexMask = (-1 >>> 253 | -1 << -253) & ~0;
        site26Key = Long.reverse(-4822572821541899529L);
        site27Index = Integer.reverse(1610612736);
        site27Key = Long.reverse(-4822572821541899529L);
        site28Index = (224 >>> 197 | 224 << -197) & ~0;
        site28IndexMask = Integer.reverse(-1);
        site28Key = Long.reverse(-4822572821541899529L);
        site29Index = Integer.reverse(268435456);
        site29Key = Long.reverse(-4822572821541899529L);
        site30Index = Integer.reverse(-1879048192);
        site30IndexMask = Integer.reverse(-1);
        site30Key = Long.reverse(-4822572821541899529L);
        site31Index = Integer.reverse(1342177280);
        site31Key = Long.reverse(2094956206099182327L);
        site31KeyMask = Long.reverse(-6917529027641081856L);
        minPropertyEntries = Integer.reverse(1073741824);
        firstEntryIndex = (0 >>> 16 | 0 << ~16 + 1) & ~0;
        site32Index = Integer.reverse(-805306368);
        site32Key = Long.reverse(2094956206099182327L);
        site32KeyMask = Long.reverse(-6917529027641081856L);
        propertyPairLength = Integer.reverse(1073741824);
        propertyKeyIndex = Integer.reverse(0);
        propertyValueIndex = Integer.reverse(Integer.MIN_VALUE);
        site33Index = (50331648 >>> 214 | 50331648 << ~214 + 1) & ~0;
        site33Key = Long.reverse(2094956206099182327L);
        site33KeyMask = Long.reverse(-6917529027641081856L);
        singlePairLength = Integer.reverse(1073741824);
        singleKeyIndex = Integer.reverse(0);
        singleValueIndex = 536870912 >>> 93 | 536870912 << -93;
        site34Index = (6656 >>> 233 | 6656 << ~233 + 1) & ~0;
        site34Key = Long.reverse(2094956206099182327L);
        site34KeyMask = Long.reverse(-6917529027641081856L);
        site35Index = 3584 >>> 40 | 3584 << -40;
        site35Key = Long.reverse(2094956206099182327L);
        site35KeyMask = Long.reverse(-6917529027641081856L);
        site0Index = (-268435456 >>> 252 | -268435456 << ~252 + 1) & ~0;
        site0IndexMask = Integer.reverse(-1);
        site0Key = Long.reverse(-4822572821541899529L);
        site1Index = 536870912 >>> 217 | 536870912 << -217;
        site1Key = Long.reverse(2094956206099182327L);
        site1KeyMask = Long.reverse(-6917529027641081856L);
        site2Index = (272 >>> 68 | 272 << ~68 + 1) & ~0;
        site2IndexMask = -1 >>> 231 | -1 << ~231 + 1;
        site2Key = Long.reverse(-4822572821541899529L);
        site3Index = Integer.reverse(1207959552);
        site3Key = Long.reverse(2094956206099182327L);
        site3KeyMask = Long.reverse(-6917529027641081856L);
        site4Index = (622592 >>> 175 | 622592 << ~175 + 1) & ~0;
        site4Key = Long.reverse(2094956206099182327L);
        site4KeyMask = Long.reverse(-6917529027641081856L);
        flagSetValue = (67108864 >>> 218 | 67108864 << ~218 + 1) & ~0;
        flagTrue = Integer.reverse(Integer.MIN_VALUE);
        flagFalse = (0 >>> 170 | 0 << -170) & ~0;
        site5Index = (2560 >>> 39 | 2560 << -39) & ~0;
        site5IndexMask = (-1 >>> 74 | -1 << -74) & ~0;
        site5Key = Long.reverse(-4822572821541899529L);
        site6Index = 688128 >>> 15 | 688128 << -15;
        site6Key = Long.reverse(2094956206099182327L);
        site6KeyMask = Long.reverse(-6917529027641081856L);
        minHashParts = Integer.reverse(-1073741824);
        algorithmPartIndex = (8192 >>> 205 | 8192 << ~205 + 1) & ~0;
        noAlgorithmMatch = -1 >>> 165 | -1 << -165;
        site7Index = Integer.reverse(1744830464);
        site7Key = Long.reverse(-4822572821541899529L);
        firstAlgorithm = Integer.reverse(0);
        site8Index = Integer.reverse(-402653184);
        site8IndexMask = Integer.reverse(-1);
        site8Key = Long.reverse(-4822572821541899529L);
        secondAlgorithm = 536870912 >>> 93 | 536870912 << -93;
        site9Index = Integer.reverse(402653184);
        site9Key = Long.reverse(-4822572821541899529L);
        thirdAlgorithm = Integer.reverse(1073741824);
        site10Index = 26214400 >>> 116 | 26214400 << ~116 + 1;
        site10Key = Long.reverse(2094956206099182327L);
        site10KeyMask = Long.reverse(-6917529027641081856L);
        site11Index = 3407872 >>> 113 | 3407872 << ~113 + 1;
        site11Key = Long.reverse(-4822572821541899529L);
        site12Index = 216 >>> 195 | 216 << -195;
        site12Key = Long.reverse(2094956206099182327L);
        site12KeyMask = Long.reverse(-6917529027641081856L);
        algorithmWarningArgs = Integer.reverse(0);
        site13Index = -2147483645 >>> 189 | -2147483645 << ~189 + 1;
        site13Key = Long.reverse(2094956206099182327L);
        site13KeyMask = Long.reverse(-6917529027641081856L);
        site14Index = Integer.reverse(-1207959552);
        site14Key = Long.reverse(2094956206099182327L);
        site14KeyMask = Long.reverse(-6917529027641081856L);
        site15Index = Integer.reverse(2013265920);
        site15Key = Long.reverse(-4822572821541899529L);
        site16Index = 4063232 >>> 49 | 4063232 << ~49 + 1;
        site16Key = Long.reverse(2094956206099182327L);
        site16KeyMask = Long.reverse(-6917529027641081856L);
        site17Index = Integer.reverse(67108864);
        site17IndexMask = Integer.reverse(-1);
        site17Key = Long.reverse(-4822572821541899529L);
        site18Index = Integer.reverse(-2080374784);
        site18Key = Long.reverse(2094956206099182327L);
        site18KeyMask = Long.reverse(-6917529027641081856L);
        site19Index = Integer.reverse(1140850688);
        site19IndexMask = Integer.reverse(-1);
        site19Key = Long.reverse(-4822572821541899529L);
        site20Index = Integer.reverse(-1006632960);
        site20IndexMask = (-1 >>> 42 | -1 << -42) & ~0;
        site20Key = Long.reverse(-4822572821541899529L);
        lengthWarningArgs = (0 >>> 212 | 0 << ~212 + 1) & ~0;
        randomUuidVersion = Integer.reverse(536870912);
        decryptedStringCount = Integer.reverse(603979776);
        encryptedStringCount = 603979776 >>> 88 | 603979776 << ~88 + 1;
        decryptedStrings = new String[decryptedStringCount];
        encryptedStrings = new String[encryptedStringCount];
        loadEncryptedStrings();
    }

    public SqlLoginDatabase(LoginPlugin plugin) {
        super(plugin, SqlTableNames.ACCOUNTS, decryptSite21(site21Index, site21Key ^ site21KeyMask), decryptSite22(site22Index & site22IndexMask, site22Key));
        if (new File(getDataFolder(), decryptSite23(site23Index & site23IndexMask, site23Key)).exists()) {
            queryName = decryptSite24(site24Index, site24Key);
        }
    }

    @Override
    protected void runQuery(ConfigFile config) {
        int port = config.getInt(decryptSite25(site25Index, site25Key ^ site25KeyMask), defaultPort);
        String host = config.getString(decryptSite26(site26Index & site26IndexMask, site26Key));
        String databaseName = config.getString(decryptSite27(site27Index, site27Key));
        String user = config.getString(decryptSite28(site28Index & site28IndexMask, site28Key));
        String password = config.getString(decryptSite29(site29Index, site29Key));
        Properties properties = new Properties();
        String rawProperties = config.getString(decryptSite30(site30Index & site30IndexMask, site30Key));
        if (rawProperties != null) {
            String[] entries = rawProperties.split(decryptSite31(site31Index, site31Key ^ site31KeyMask));
            if (entries.length >= minPropertyEntries) {
                String[] entryArray = entries;
                int length = entryArray.length;
                for(int index = firstEntryIndex; index < length; index++) {
                    String[] pair = entryArray[index].split(decryptSite32(site32Index, site32Key ^ site32KeyMask));
                    if (pair.length == propertyPairLength) {
                        properties.setProperty(pair[propertyKeyIndex], pair[propertyValueIndex]);
                    }
                }
            } else {
                String[] pair = rawProperties.split(decryptSite33(site33Index, site33Key ^ site33KeyMask));
                if (pair.length == singlePairLength) {
                    properties.setProperty(pair[singleKeyIndex], pair[singleValueIndex]);
                }
            }
        }
        boolean enabled = config.getBoolean(decryptSite34(site34Index, site34Key ^ site34KeyMask));
        properties.setProperty(decryptSite35(site35Index, site35Key ^ site35KeyMask), Boolean.toString(enabled));
        database = SessionStore.createDefault(databaseType, EndpointConfig.create(host, port, databaseName, user, password, properties));
    }

    @Override
    protected void processRow(ResultSet set) throws SQLException {
        tableName = set.getString(decryptSite0(site0Index & site0IndexMask, site0Key));
        UUID uuid = UuidUtils.parseUuid(set.getString(decryptSite1(site1Index, site1Key ^ site1KeyMask)));
        String rawHash = set.getString(decryptSite2(site2Index & site2IndexMask, site2Key));
        String email = set.getString(decryptSite3(site3Index, site3Key ^ site3KeyMask));
        int premium = set.getInt(decryptSite4(site4Index, site4Key ^ site4KeyMask)) == flagSetValue ? flagTrue : flagFalse;
        String password = null;
        if (rawHash != null && !decryptSite5(site5Index & site5IndexMask, site5Key).equals(rawHash)) {
            String[] hashParts = rawHash.split(decryptSite6(site6Index, site6Key ^ site6KeyMask));
            if (hashParts.length >= minHashParts) {
                String algorithmName = hashParts[algorithmPartIndex].toUpperCase(Locale.ENGLISH);
                String algorithmKey = algorithmName;
                int algorithm = noAlgorithmMatch;
                switch (algorithmKey.hashCode()) {
                    case 1615:
                        if (algorithmKey.equals(decryptSite7(site7Index, site7Key))) {
                            algorithm = firstAlgorithm;
                        }
                        break;
                    case 1639:
                        if (algorithmKey.equals(decryptSite8(site8Index & site8IndexMask, site8Key))) {
                            algorithm = secondAlgorithm;
                        }
                        break;
                    case 82060:
                        if (algorithmKey.equals(decryptSite9(site9Index, site9Key))) {
                            algorithm = thirdAlgorithm;
                        }
                        break;
                    default:
                        break;
                }
                switch (algorithm) {
                    case 0:
                    case 1:
                    case 2:
                        password = rawHash;
                        break;
                    default:
                        Logger2.warn(decryptSite10(site10Index, site10Key ^ site10KeyMask) + source.getName() + decryptSite11(site11Index, site11Key) + algorithmName + decryptSite12(site12Index, site12Key ^ site12KeyMask) + rawHash, new Object[algorithmWarningArgs]);
                        break;
                }
            } else {
                String salt = set.getString(decryptSite13(site13Index, site13Key ^ site13KeyMask));
                int length = rawHash.length();
                switch (length) {
                    case 64:
                        password = decryptSite14(site14Index, site14Key ^ site14KeyMask) + rawHash + decryptSite15(site15Index, site15Key) + salt;
                        break;
                    case 128:
                        password = decryptSite16(site16Index, site16Key ^ site16KeyMask) + rawHash + decryptSite17(site17Index & site17IndexMask, site17Key) + salt;
                        break;
                    default:
                        Logger2.warn(decryptSite18(site18Index, site18Key ^ site18KeyMask) + source.getName() + decryptSite19(site19Index & site19IndexMask, site19Key) + length + decryptSite20(site20Index & site20IndexMask, site20Key) + rawHash, new Object[lengthWarningArgs]);
                        break;
                }
            }
        }
        if (premium != 0) {
            addPremiumAccount(tableName, password, email, uuid, uuid != null && uuid.version() == randomUuidVersion ? uuid : null);
        } else if (password != null) {
            addAccount(tableName, password, email, uuid);
        }
    }

    // Looked up by name from the call-site bootstrap method c.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long seed = key ^ 5L ^ 0x5fe6967b7542507eL;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.A("", (byte)26, 65));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(seed >>> 56));

            for(int byteIndex = 1; byteIndex < 8; ++byteIndex) {
                keyBytes[byteIndex] = (byte)((int)(seed << byteIndex * 8 >>> 56));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedStrings[index];
    }

    private static void loadEncryptedStrings() {
        try {
            cipherSeed = -1203216295179106120L;
            long seed = cipherSeed ^ 0x5fe6967b7542507eL;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(seed >>> 56));
            for(int byteIndex = 1; byteIndex < 8; ++byteIndex) {
                keyBytes[byteIndex] = (byte)((int)(seed << byteIndex * 8 >>> 56));
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            int passes = 1;
            for(int pass = 0; pass < passes; pass++) {
                switch(pass) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("", (byte)14, 65);
                        encryptedStrings[1] = StringDecoder7.C("", (byte)14, 67);
                        encryptedStrings[2] = StringDecoder7.D("", (byte)14, 68);
                        encryptedStrings[3] = StringDecoder7.B("", (byte)14, 66);
                        encryptedStrings[4] = StringDecoder7.F("", (byte)14, 70);
                        encryptedStrings[5] = StringDecoder7.E("", (byte)14, 69);
                        encryptedStrings[6] = StringDecoder7.A("", (byte)14, 65);
                        encryptedStrings[7] = StringDecoder7.C("", (byte)14, 67);
                        encryptedStrings[8] = StringDecoder7.C("", (byte)14, 67);
                        encryptedStrings[9] = StringDecoder7.D("", (byte)14, 68);
                        encryptedStrings[10] = StringDecoder7.C("", (byte)14, 67);
                        encryptedStrings[11] = StringDecoder7.C("", (byte)14, 67);
                        encryptedStrings[12] = StringDecoder7.E("", (byte)14, 69);
                        encryptedStrings[13] = StringDecoder7.C("", (byte)14, 67);
                        encryptedStrings[14] = StringDecoder7.E("", (byte)14, 69);
                        encryptedStrings[15] = StringDecoder7.A("", (byte)14, 65);
                        encryptedStrings[16] = StringDecoder7.D("", (byte)14, 68);
                        encryptedStrings[17] = StringDecoder7.F("", (byte)14, 70);
                        encryptedStrings[18] = StringDecoder7.C("", (byte)14, 67);
                        encryptedStrings[19] = StringDecoder7.D("", (byte)14, 68);
                        encryptedStrings[20] = StringDecoder7.A("", (byte)14, 65);
                        encryptedStrings[21] = StringDecoder7.C("", (byte)14, 67);
                        encryptedStrings[22] = StringDecoder7.F("", (byte)14, 70);
                        encryptedStrings[23] = StringDecoder7.B("", (byte)14, 66);
                        encryptedStrings[24] = StringDecoder7.C("", (byte)14, 67);
                        encryptedStrings[25] = StringDecoder7.C("", (byte)14, 67);
                        encryptedStrings[26] = StringDecoder7.E("", (byte)14, 69);
                        encryptedStrings[27] = StringDecoder7.D("", (byte)14, 68);
                        encryptedStrings[28] = StringDecoder7.E("", (byte)14, 69);
                        encryptedStrings[29] = StringDecoder7.F("", (byte)14, 70);
                        encryptedStrings[30] = StringDecoder7.F("", (byte)14, 70);
                        encryptedStrings[31] = StringDecoder7.E("", (byte)14, 69);
                        encryptedStrings[32] = StringDecoder7.B("", (byte)14, 66);
                        encryptedStrings[33] = StringDecoder7.A("", (byte)14, 65);
                        encryptedStrings[34] = StringDecoder7.D("", (byte)14, 68);
                        encryptedStrings[35] = StringDecoder7.C("", (byte)14, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte)14, 70);
                        encryptedStrings[1] = StringDecoder7.F("", (byte)14, 70);
                        encryptedStrings[2] = StringDecoder7.B("", (byte)14, 66);
                        encryptedStrings[3] = StringDecoder7.E("", (byte)14, 69);
                        encryptedStrings[4] = StringDecoder7.C("", (byte)14, 67);
                        encryptedStrings[5] = StringDecoder7.C("", (byte)14, 67);
                        encryptedStrings[6] = StringDecoder7.F("", (byte)14, 70);
                        encryptedStrings[7] = StringDecoder7.F("", (byte)14, 70);
                        encryptedStrings[8] = StringDecoder7.A("", (byte)14, 65);
                        encryptedStrings[9] = StringDecoder7.A("", (byte)14, 65);
                        encryptedStrings[10] = StringDecoder7.B("", (byte)14, 66);
                        encryptedStrings[11] = StringDecoder7.A("", (byte)14, 65);
                        encryptedStrings[12] = StringDecoder7.B("", (byte)14, 66);
                        encryptedStrings[13] = StringDecoder7.D("", (byte)14, 68);
                        encryptedStrings[14] = StringDecoder7.F("", (byte)14, 70);
                        encryptedStrings[15] = StringDecoder7.B("", (byte)14, 66);
                        encryptedStrings[16] = StringDecoder7.F("", (byte)14, 70);
                        encryptedStrings[17] = StringDecoder7.D("", (byte)14, 68);
                        encryptedStrings[18] = StringDecoder7.D("", (byte)14, 68);
                        encryptedStrings[19] = StringDecoder7.D("", (byte)14, 68);
                        encryptedStrings[20] = StringDecoder7.F("", (byte)14, 70);
                        encryptedStrings[21] = StringDecoder7.C("", (byte)14, 67);
                        encryptedStrings[22] = StringDecoder7.E("", (byte)14, 69);
                        encryptedStrings[23] = StringDecoder7.B("", (byte)14, 66);
                        encryptedStrings[24] = StringDecoder7.A("", (byte)14, 65);
                        encryptedStrings[25] = StringDecoder7.F("", (byte)14, 70);
                        encryptedStrings[26] = StringDecoder7.F("", (byte)14, 70);
                        encryptedStrings[27] = StringDecoder7.D("", (byte)14, 68);
                        encryptedStrings[28] = StringDecoder7.D("", (byte)14, 68);
                        encryptedStrings[29] = StringDecoder7.A("", (byte)14, 65);
                        encryptedStrings[30] = StringDecoder7.E("", (byte)14, 69);
                        encryptedStrings[31] = StringDecoder7.C("", (byte)14, 67);
                        encryptedStrings[32] = StringDecoder7.A("", (byte)14, 65);
                        encryptedStrings[33] = StringDecoder7.B("", (byte)14, 66);
                        encryptedStrings[34] = StringDecoder7.D("", (byte)14, 68);
                        encryptedStrings[35] = StringDecoder7.B("", (byte)14, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte)14, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("", (byte)14, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Call-site bootstrap; resolved by name through bootstrapHandle().
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(SqlLoginDatabase.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte)93, 68), SqlLoginDatabase.class.getClassLoader())).asType(type));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.C("", (byte)93, 67) + name + StringDecoder7.E("", (byte)93, 69) + type.toString(), exception);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptSite0(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(SqlLoginDatabase.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptSite1(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite2(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite3(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite4(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite5(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite6(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite7(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite8(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite9(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite10(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite11(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite12(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite13(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite14(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite15(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite16(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite17(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite18(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite19(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite20(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite21(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(22, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite22(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(23, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite23(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(24, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite24(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(25, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite25(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(26, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite26(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(27, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite27(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(28, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite28(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(29, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite29(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(30);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(30, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite30(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(31);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(31, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite31(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(32);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(32, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite32(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(33);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(33, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite33(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(34);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(34, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(34, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite34(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(35);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(35, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(35, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite35(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(36);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(36, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(36, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(37);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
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
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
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
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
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
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
