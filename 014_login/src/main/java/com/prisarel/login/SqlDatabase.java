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
import java.sql.Timestamp;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class SqlDatabase extends AbstractDatabaseLoader {

    public SqlDatabase(PluginContext context) {
        super(context, RequestOptions.SQL, decryptSite1(baseTitleIndex, baseTitleSeed ^ baseTitleSeedMask), decryptSite2(baseDetailIndex, baseDetailSeed ^ baseDetailSeedMask));
    }

    @Override
    protected void load(CheckerFactory keys) {
        String dbType = keys.getString(decryptSite3(typeOptionIndex, typeOptionSeed ^ typeOptionSeedMask), decryptSite4(typeFallbackIndex, typeFallbackSeed ^ typeFallbackSeedMask)).toUpperCase(Locale.ENGLISH);
        int typeCase = noTypeMatch;
        switch (dbType.hashCode()) {
            case -1841605620:
                if (dbType.equals(decryptSite5(firstTypeIndex & firstTypeIndexMask, firstTypeSeed))) {
                    typeCase = firstTypeCase;
                }
                break;
            case 73844866:
                if (dbType.equals(decryptSite6(secondTypeIndex, secondTypeSeed))) {
                    typeCase = secondTypeCase;
                }
                break;
            case 1557169620:
                if (dbType.equals(decryptSite7(thirdTypeIndex & thirdTypeIndexMask, thirdTypeSeed))) {
                    typeCase = thirdTypeCase;
                }
                break;
            default:
                break;
        }
        switch (typeCase) {
            case 0 -> {
                File file = new File(getDataFolder(), decryptSite8(fileNameIndex, fileNameSeed ^ fileNameSeedMask));
                connection = FileSqlDatabase.create(pluginContext, file, new Properties());
            }
            case 1, 2 -> {
                String host = keys.getString(decryptSite9(hostOptionIndex, hostOptionSeed ^ hostOptionSeedMask), decryptSite10(hostFallbackIndex & hostFallbackIndexMask, hostFallbackSeed));
                if (host.isEmpty()) {
                    throw new IllegalArgumentException(decryptSite11(emptyHostMessageIndex, emptyHostMessageSeed ^ emptyHostMessageSeedMask));
                }

                int port = keys.getInt(decryptSite12(portOptionIndex, portOptionSeed ^ portOptionSeedMask), defaultPort);
                String user = keys.getKeys(decryptSite13(userOptionIndex, userOptionSeed ^ userOptionSeedMask));
                String password = keys.getKeys(decryptSite14(passwordOptionIndex, passwordOptionSeed ^ passwordOptionSeedMask));
                String database = keys.getKeys(decryptSite15(databaseOptionIndex & databaseOptionIndexMask, databaseOptionSeed));

                List<String> list = keys.getList(decryptSite16(propertiesOptionIndex, propertiesOptionSeed ^ propertiesOptionSeedMask));
                Properties properties = new Properties();
                list.forEach(entry -> {
                    String[] sp = entry.split(decryptSite17(propertySeparatorIndex, propertySeparatorSeed));
                    if (sp.length == propertyPartCount) {
                        properties.setProperty(sp[propertyNameIndex], sp[propertyValueIndex]);
                    }
                });

                if (decryptSite18(alternateTypeIndex & alternateTypeIndexMask, alternateTypeSeed).equals(dbType)) {
                    connection = SqlStorageFactory.create(pluginContext, ConnectionConfig.of(user, port, host, password, database, properties));
                } else {
                    connection = SqlDataSourceFactory.createWithoutConsumer(pluginContext, ConnectionConfig.of(user, port, host, password, database, properties));
                }
            }
            default -> throw new IllegalArgumentException(decryptSite19(unknownTypeMessageIndex, unknownTypeMessageSeed ^ unknownTypeMessageSeedMask) + dbType);
        }
    }

    @Override
    public boolean isAvailable() {
        if (super.isAvailable()) {
            CheckerFactory verifier = getSection(decryptSite20(sectionNameIndex & sectionNameIndexMask, sectionNameSeed));
            return verifier.containsKey(decryptSite21(firstRequiredIndex, firstRequiredSeed ^ firstRequiredSeedMask)) &&
                    verifier.containsKey(decryptSite22(secondRequiredIndex, secondRequiredSeed ^ secondRequiredSeedMask)) &&
                    verifier.containsKey(decryptSite23(thirdRequiredIndex & thirdRequiredIndexMask, thirdRequiredSeed)) &&
                    verifier.containsKey(decryptSite24(fourthRequiredIndex, fourthRequiredSeed)) &&
                    verifier.containsKey(decryptSite25(fifthRequiredIndex & fifthRequiredIndexMask, fifthRequiredSeed))
                    ? (availableResult & 1) != 0 : (unavailableResult & 1) != 0;
        }
        return disabledResult != 0;
    }

    @Override
    protected void readRow(ResultSet set) throws SQLException {
        accountName = set.getString(decryptSite26(nameColumnIndex, nameColumnSeed));
        if (accountName == null) {
            return;
        }

        UUID uuid = UuidHelper.parseUuid(set.getString(decryptSite27(uuidColumnIndex, uuidColumnSeed ^ uuidColumnSeedMask)));
        UUID premo = UuidHelper.parseUuid(set.getString(decryptSite28(premiumUuidColumnIndex, premiumUuidColumnSeed)));
        String password = set.getString(decryptSite29(passwordColumnIndex & passwordColumnIndexMask, passwordColumnSeed));

        if (password != null) {
            String[] split = password.split(decryptSite30(hashSeparatorIndex, hashSeparatorSeed ^ hashSeparatorSeedMask));

            if (split.length != shortHashParts && split.length != longHashParts) {
                ErrorLogger.log(decryptSite31(malformedHashStartIndex, malformedHashStartSeed ^ malformedHashStartSeedMask) + owner.getName() + decryptSite32(malformedHashMiddleIndex, malformedHashMiddleSeed) + split.length + decryptSite33(malformedHashEndIndex, malformedHashEndSeed));
                return;
            }

            int offset = (password.charAt(markerPosition) == markerChar) ? markedOffset : unmarkedOffset;
            String preString = split[offset].toUpperCase(Locale.ENGLISH);

            int algorithmCase = noAlgorithmMatch;
            switch (preString.hashCode()) {
                case -1850268089:
                    if (preString.equals(decryptSite34(firstAlgorithmIndex, firstAlgorithmSeed))) {
                        algorithmCase = firstAlgorithmCase;
                    }
                    break;
                case -1850265334:
                    if (preString.equals(decryptSite35(secondAlgorithmIndex & secondAlgorithmIndexMask, secondAlgorithmSeed))) {
                        algorithmCase = secondAlgorithmCase;
                    }
                    break;
                case 1953930828:
                    if (preString.equals(decryptSite36(thirdAlgorithmIndex, thirdAlgorithmSeed ^ thirdAlgorithmSeedMask))) {
                        algorithmCase = thirdAlgorithmCase;
                    }
                    break;
                default:
                    break;
            }

            switch (algorithmCase) {
                case 0, 1 -> {
                    if (split.length <= offset + firstAppendOffset) {
                        ErrorLogger.log(decryptSite31(malformedHashStartIndex, malformedHashStartSeed ^ malformedHashStartSeedMask) + owner.getName() + decryptSite32(malformedHashMiddleIndex, malformedHashMiddleSeed) + split.length + decryptSite33(malformedHashEndIndex, malformedHashEndSeed));
                        return;
                    }
                    password = decryptSite37(saltedHashStartIndex, saltedHashStartSeed) + preString + decryptSite38(saltedHashMiddleIndex & saltedHashMiddleIndexMask, saltedHashMiddleSeed) + split[offset + firstAppendOffset] + decryptSite39(saltedHashEndIndex, saltedHashEndSeed ^ saltedHashEndSeedMask) + split[offset + secondAppendOffset];
                }
                case 2 -> password = decryptSite40(plainHashStartIndex, plainHashStartSeed) + password.substring(preString.length() + offset);
                default -> throw new UnsupportedOperationException(decryptSite41(unsupportedAlgorithmMessageIndex, unsupportedAlgorithmMessageSeed) + preString);
            }
        }

        String email = set.getString(decryptSite42(emailColumnIndex, emailColumnSeed ^ emailColumnSeedMask));
        String lastIp = set.getString(decryptSite43(lastIpColumnIndex, lastIpColumnSeed ^ lastIpColumnSeedMask));

        Timestamp joinDate = null;
        Timestamp lastLogin = null;
        try {
            joinDate = set.getTimestamp(decryptSite44(joinDateColumnIndex, joinDateColumnSeed ^ joinDateColumnSeedMask));
            lastLogin = set.getTimestamp(decryptSite45(lastLoginColumnIndex, lastLoginColumnSeed));
        } catch (Exception ignored) {
            // timestamps stay null when they cannot be read
        }

        final Timestamp lastLoginFinal = lastLogin;
        final Timestamp joinDateFinal = joinDate;
        Consumer<AuthPlayer> callable = authPlayer -> {
            if (lastIp != null) {
                authPlayer.getDetails().setLastAddress(lastIp);
            }
            authPlayer.updateTimes(lastLoginFinal != null ? Long.valueOf(lastLoginFinal.getTime()) : null, joinDateFinal != null ? Long.valueOf(joinDateFinal.getTime()) : null);
        };

        if (premo != null) {
            addLinkedAccount(accountName, password, email, uuid, premo, callable);
        } else {
            addAccount(accountName, password, email, uuid, callable);
        }
    }

    private static long fileNameSeed;
    private static int propertySeparatorIndex;
    private static long propertiesOptionSeedMask;
    private static int emptyHostMessageIndex;
    private static int firstAlgorithmIndex;
    private static long emptyHostMessageSeedMask;
    private static long lastLoginColumnSeed;
    private static long saltedHashStartSeed;
    private static int malformedHashEndIndex;
    private static int emailColumnIndex;
    private static long passwordOptionSeed;
    private static int uuidColumnIndex;
    private static int malformedHashMiddleIndex;
    private static long hashSeparatorSeedMask;
    private static int cacheSize;
    private static int propertyValueIndex;
    private static long passwordColumnSeed;
    private static int availableResult;
    private static long plainHashStartSeed;
    private static long saltedHashEndSeedMask;
    private static int defaultPort;
    private static int firstTypeIndex;
    private static int firstTypeIndexMask;
    private static int hostFallbackIndexMask;
    private static int encryptedCount;
    private static long baseDetailSeedMask;
    private static int premiumUuidColumnIndex;
    private static int firstAlgorithmCase;
    private static long firstRequiredSeed;
    private static int baseDetailIndex;
    private static int fifthRequiredIndexMask;
    private static int passwordColumnIndexMask;
    private static int secondAlgorithmIndex;
    private static long passwordOptionSeedMask;
    private static int passwordOptionIndex;
    private static long saltedHashMiddleSeed;
    private static int thirdRequiredIndex;
    private static int markerChar;
    private static long unsupportedAlgorithmMessageSeed;
    private static long hostOptionSeed;
    private static long typeFallbackSeedMask;
    private static long hashSeparatorSeed;
    private static int propertyPartCount;
    private static long saltedHashEndSeed;
    private static long premiumUuidColumnSeed;
    private static long rootNameSeed;
    private static int unsupportedAlgorithmMessageIndex;
    private static String[] decryptedCache;
    private static long lastIpColumnSeedMask;
    private static int lastLoginColumnIndex;
    private static long secondRequiredSeed;
    private static long unknownTypeMessageSeed;
    private static int databaseOptionIndexMask;
    private static int saltedHashMiddleIndex;
    private static long lastIpColumnSeed;
    private static long fourthRequiredSeed;
    private static long unknownTypeMessageSeedMask;
    private static long fileNameSeedMask;
    private static long thirdAlgorithmSeedMask;
    private static long typeOptionSeed;
    private static int nameColumnIndex;
    private static final String rootName;
    private static int typeFallbackIndex;
    private static int secondTypeCase;
    private static long alternateTypeSeed;
    private static int passwordColumnIndex;
    private static long secondRequiredSeedMask;
    private static int thirdRequiredIndexMask;
    private static int malformedHashStartIndex;
    private static long joinDateColumnSeed;
    private static long baseTitleSeed;
    private static int typeOptionIndex;
    private static int hashSeparatorIndex;
    private static int plainHashStartIndex;
    private static int databaseOptionIndex;
    private static long malformedHashEndSeed;
    private static long typeFallbackSeed;
    private static int firstRequiredIndex;
    private static int disabledResult;
    private static long secondAlgorithmSeed;
    private static long sectionNameSeed;
    private static int baseTitleIndex = 0 >>> 49 | 0 << ~49 + 1;
    private static int firstAppendOffset;
    private static long emailColumnSeed;
    private static int unknownTypeMessageIndex;
    private static long rootNameSeedMask;
    private static long uuidColumnSeedMask;
    private static long firstTypeSeed;
    private static long emptyHostMessageSeed;
    private static int sectionNameIndexMask;
    private static int secondAppendOffset;
    private static long databaseOptionSeed;
    private static int userOptionIndex;
    private static int fifthRequiredIndex;
    private static long thirdAlgorithmSeed;
    private static long keyIndex;
    private static long propertySeparatorSeed;
    private static long userOptionSeedMask;
    private static int hostOptionIndex;
    private static int fileNameIndex;
    private static long baseTitleSeedMask;
    private static int markerPosition;
    private static int noTypeMatch;
    private static long baseDetailSeed;
    private static int firstTypeCase;
    private static long portOptionSeed;
    private static int thirdTypeCase;
    private static int secondAlgorithmIndexMask;
    private static long thirdTypeSeed;
    private static long nameColumnSeed;
    private static long userOptionSeed;
    private static int propertiesOptionIndex;
    private static long typeOptionSeedMask;
    private static int propertyNameIndex;
    private static int joinDateColumnIndex;
    private static long fifthRequiredSeed;
    private static int saltedHashStartIndex;
    private static int thirdAlgorithmCase;
    private static long firstAlgorithmSeed;
    private static int noAlgorithmMatch;
    private static long joinDateColumnSeedMask;
    private static long propertiesOptionSeed;
    private static int saltedHashEndIndex;
    private static long hostFallbackSeed;
    private static int longHashParts;
    private static long hostOptionSeedMask;
    private static long malformedHashMiddleSeed;
    private static long uuidColumnSeed;
    private static long firstRequiredSeedMask;
    private static int portOptionIndex;
    private static int alternateTypeIndex;
    private static int fourthRequiredIndex;
    private static int alternateTypeIndexMask;
    private static int hostFallbackIndex;
    private static int thirdAlgorithmIndex;
    private static int thirdTypeIndexMask;
    private static int unavailableResult;
    private static long secondTypeSeed;
    private static long malformedHashStartSeedMask;
    private static int rootNameIndex;
    private static long thirdRequiredSeed;
    private static int secondAlgorithmCase;
    private static int secondTypeIndex;
    private static int lastIpColumnIndex;
    private static int markedOffset;
    private static int shortHashParts;
    private static long portOptionSeedMask;
    private static int saltedHashMiddleIndexMask;
    private static int thirdTypeIndex;
    private static long malformedHashStartSeed;
    private static int secondRequiredIndex;
    private static long emailColumnSeedMask;
    private static String[] encryptedStrings;
    private static int unmarkedOffset;
    private static int sectionNameIndex;

    static {
        baseTitleSeed = Long.reverse(-8353741418759197007L);
        baseTitleSeedMask = Long.reverse(-6917529027641081856L);
        baseDetailIndex = 67108864 >>> 154 | 67108864 << ~154 + 1;
        baseDetailSeed = Long.reverse(-8353741418759197007L);
        baseDetailSeedMask = Long.reverse(-6917529027641081856L);
        sectionNameIndex = Integer.reverse(1073741824);
        sectionNameIndexMask = Integer.reverse(-1);
        sectionNameSeed = Long.reverse(3175473627309272753L);
        firstRequiredIndex = Integer.reverse(-1073741824);
        firstRequiredSeed = Long.reverse(-8353741418759197007L);
        firstRequiredSeedMask = Long.reverse(-6917529027641081856L);
        secondRequiredIndex = Integer.reverse(536870912);
        secondRequiredSeed = Long.reverse(-8353741418759197007L);
        secondRequiredSeedMask = Long.reverse(-6917529027641081856L);
        thirdRequiredIndex = 80 >>> 196 | 80 << ~196 + 1;
        thirdRequiredIndexMask = (-1 >>> 165 | -1 << -165) & ~0;
        thirdRequiredSeed = Long.reverse(3175473627309272753L);
        fourthRequiredIndex = Integer.reverse(1610612736);
        fourthRequiredSeed = Long.reverse(3175473627309272753L);
        fifthRequiredIndex = (57344 >>> 109 | 57344 << ~109 + 1) & ~0;
        fifthRequiredIndexMask = Integer.reverse(-1);
        fifthRequiredSeed = Long.reverse(3175473627309272753L);
        availableResult = Integer.reverse(Integer.MIN_VALUE);
        unavailableResult = (0 >>> 121 | 0 << -121) & ~0;
        disabledResult = Integer.reverse(0);
        typeOptionIndex = Integer.reverse(268435456);
        typeOptionSeed = Long.reverse(-8353741418759197007L);
        typeOptionSeedMask = Long.reverse(-6917529027641081856L);
        typeFallbackIndex = (1207959552 >>> 187 | 1207959552 << -187) & ~0;
        typeFallbackSeed = Long.reverse(-8353741418759197007L);
        typeFallbackSeedMask = Long.reverse(-6917529027641081856L);
        noTypeMatch = Integer.reverse(-1);
        firstTypeIndex = Integer.reverse(1342177280);
        firstTypeIndexMask = Integer.reverse(-1);
        firstTypeSeed = Long.reverse(3175473627309272753L);
        firstTypeCase = (0 >>> 73 | 0 << -73) & ~0;
        secondTypeIndex = Integer.reverse(-805306368);
        secondTypeSeed = Long.reverse(3175473627309272753L);
        secondTypeCase = Integer.reverse(Integer.MIN_VALUE);
        thirdTypeIndex = Integer.reverse(805306368);
        thirdTypeIndexMask = -1 >>> 112 | -1 << -112;
        thirdTypeSeed = Long.reverse(3175473627309272753L);
        thirdTypeCase = 524288 >>> 178 | 524288 << ~178 + 1;
        fileNameIndex = Integer.reverse(-1342177280);
        fileNameSeed = Long.reverse(-8353741418759197007L);
        fileNameSeedMask = Long.reverse(-6917529027641081856L);
        hostOptionIndex = Integer.reverse(1879048192);
        hostOptionSeed = Long.reverse(-8353741418759197007L);
        hostOptionSeedMask = Long.reverse(-6917529027641081856L);
        hostFallbackIndex = 62914560 >>> 118 | 62914560 << -118;
        hostFallbackIndexMask = Integer.reverse(-1);
        hostFallbackSeed = Long.reverse(3175473627309272753L);
        emptyHostMessageIndex = Integer.reverse(134217728);
        emptyHostMessageSeed = Long.reverse(-8353741418759197007L);
        emptyHostMessageSeedMask = Long.reverse(-6917529027641081856L);
        portOptionIndex = (142606336 >>> 87 | 142606336 << -87) & ~0;
        portOptionSeed = Long.reverse(-8353741418759197007L);
        portOptionSeedMask = Long.reverse(-6917529027641081856L);
        defaultPort = Integer.reverse(1462763520);
        userOptionIndex = Integer.reverse(1207959552);
        userOptionSeed = Long.reverse(-8353741418759197007L);
        userOptionSeedMask = Long.reverse(-6917529027641081856L);
        passwordOptionIndex = Integer.reverse(-939524096);
        passwordOptionSeed = Long.reverse(-8353741418759197007L);
        passwordOptionSeedMask = Long.reverse(-6917529027641081856L);
        databaseOptionIndex = 5242880 >>> 82 | 5242880 << -82;
        databaseOptionIndexMask = Integer.reverse(-1);
        databaseOptionSeed = Long.reverse(3175473627309272753L);
        propertiesOptionIndex = (43008 >>> 11 | 43008 << ~11 + 1) & ~0;
        propertiesOptionSeed = Long.reverse(-8353741418759197007L);
        propertiesOptionSeedMask = Long.reverse(-6917529027641081856L);
        alternateTypeIndex = 704 >>> 133 | 704 << -133;
        alternateTypeIndexMask = Integer.reverse(-1);
        alternateTypeSeed = Long.reverse(3175473627309272753L);
        unknownTypeMessageIndex = (184 >>> 35 | 184 << ~35 + 1) & ~0;
        unknownTypeMessageSeed = Long.reverse(-8353741418759197007L);
        unknownTypeMessageSeedMask = Long.reverse(-6917529027641081856L);
        nameColumnIndex = Integer.reverse(402653184);
        nameColumnSeed = Long.reverse(3175473627309272753L);
        uuidColumnIndex = 819200 >>> 79 | 819200 << -79;
        uuidColumnSeed = Long.reverse(-8353741418759197007L);
        uuidColumnSeedMask = Long.reverse(-6917529027641081856L);
        premiumUuidColumnIndex = Integer.reverse(1476395008);
        premiumUuidColumnSeed = Long.reverse(3175473627309272753L);
        passwordColumnIndex = (113246208 >>> 246 | 113246208 << ~246 + 1) & ~0;
        passwordColumnIndexMask = Integer.reverse(-1);
        passwordColumnSeed = Long.reverse(3175473627309272753L);
        hashSeparatorIndex = Integer.reverse(939524096);
        hashSeparatorSeed = Long.reverse(-8353741418759197007L);
        hashSeparatorSeedMask = Long.reverse(-6917529027641081856L);
        shortHashParts = 24576 >>> 77 | 24576 << -77;
        longHashParts = Integer.reverse(536870912);
        markerPosition = 0 >>> 124 | 0 << -124;
        markerChar = Integer.reverse(603979776);
        markedOffset = (4194304 >>> 246 | 4194304 << ~246 + 1) & ~0;
        unmarkedOffset = Integer.reverse(0);
        noAlgorithmMatch = Integer.reverse(-1);
        firstAlgorithmIndex = Integer.reverse(-1207959552);
        firstAlgorithmSeed = Long.reverse(3175473627309272753L);
        firstAlgorithmCase = Integer.reverse(0);
        secondAlgorithmIndex = Integer.reverse(2013265920);
        secondAlgorithmIndexMask = -1 >>> 75 | -1 << -75;
        secondAlgorithmSeed = Long.reverse(3175473627309272753L);
        secondAlgorithmCase = 1048576 >>> 116 | 1048576 << -116;
        thirdAlgorithmIndex = Integer.reverse(-134217728);
        thirdAlgorithmSeed = Long.reverse(-8353741418759197007L);
        thirdAlgorithmSeedMask = Long.reverse(-6917529027641081856L);
        thirdAlgorithmCase = Integer.reverse(1073741824);
        saltedHashStartIndex = 1 >>> 155 | 1 << ~155 + 1;
        saltedHashStartSeed = Long.reverse(3175473627309272753L);
        saltedHashMiddleIndex = 34603008 >>> 84 | 34603008 << -84;
        saltedHashMiddleIndexMask = -1 >>> 58 | -1 << -58;
        saltedHashMiddleSeed = Long.reverse(3175473627309272753L);
        firstAppendOffset = Integer.reverse(1073741824);
        saltedHashEndIndex = 4456448 >>> 177 | 4456448 << ~177 + 1;
        saltedHashEndSeed = Long.reverse(-8353741418759197007L);
        saltedHashEndSeedMask = Long.reverse(-6917529027641081856L);
        secondAppendOffset = (32768 >>> 239 | 32768 << -239) & ~0;
        plainHashStartIndex = (146800640 >>> 22 | 146800640 << -22) & ~0;
        plainHashStartSeed = Long.reverse(3175473627309272753L);
        unsupportedAlgorithmMessageIndex = (147456 >>> 140 | 147456 << ~140 + 1) & ~0;
        unsupportedAlgorithmMessageSeed = Long.reverse(3175473627309272753L);
        malformedHashStartIndex = 19398656 >>> 19 | 19398656 << -19;
        malformedHashStartSeed = Long.reverse(-8353741418759197007L);
        malformedHashStartSeedMask = Long.reverse(-6917529027641081856L);
        malformedHashMiddleIndex = Integer.reverse(1677721600);
        malformedHashMiddleSeed = Long.reverse(3175473627309272753L);
        malformedHashEndIndex = Integer.reverse(-469762048);
        malformedHashEndSeed = Long.reverse(3175473627309272753L);
        emailColumnIndex = 1280 >>> 69 | 1280 << -69;
        emailColumnSeed = Long.reverse(-8353741418759197007L);
        emailColumnSeedMask = Long.reverse(-6917529027641081856L);
        lastIpColumnIndex = Integer.reverse(-1811939328);
        lastIpColumnSeed = Long.reverse(-8353741418759197007L);
        lastIpColumnSeedMask = Long.reverse(-6917529027641081856L);
        joinDateColumnIndex = 1376256 >>> 47 | 1376256 << -47;
        joinDateColumnSeed = Long.reverse(-8353741418759197007L);
        joinDateColumnSeedMask = Long.reverse(-6917529027641081856L);
        lastLoginColumnIndex = Integer.reverse(-738197504);
        lastLoginColumnSeed = Long.reverse(3175473627309272753L);
        propertySeparatorIndex = 44 >>> 96 | 44 << -96;
        propertySeparatorSeed = Long.reverse(3175473627309272753L);
        propertyPartCount = (131072 >>> 80 | 131072 << ~80 + 1) & ~0;
        propertyNameIndex = Integer.reverse(0);
        propertyValueIndex = 262144 >>> 18 | 262144 << -18;
        cacheSize = (23 >>> 63 | 23 << -63) & ~0;
        encryptedCount = (5888 >>> 231 | 5888 << ~231 + 1) & ~0;
        rootNameIndex = 180 >>> 162 | 180 << ~162 + 1;
        rootNameSeed = Long.reverse(-8353741418759197007L);
        rootNameSeedMask = Long.reverse(-6917529027641081856L);
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];

        initStrings();
        rootName = decryptSite0(rootNameIndex, rootNameSeed ^ rootNameSeedMask);
    }

    // Resolved reflectively by its name in bootstrap(), so it keeps the name "a".
    private static String a(int stringId, long nonce) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long xorKey = nonce ^ 5L ^ 0x7E67E1DDF7A121EAL;

        if (decryptedCache[stringId] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 78, 67));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (xorKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((xorKey << i * 8) >>> 56);
            }

            SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));
            decryptedCache[stringId] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[stringId])), StandardCharsets.UTF_8);
        }

        return decryptedCache[stringId];
    }

    private static void initStrings() {
        try {
            keyIndex = -8252909328383506383L;
            long xorKey = keyIndex ^ 0x7E67E1DDF7A121EAL;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (xorKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((xorKey << i * 8) >>> 56);
            }

            SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));

            for (int i = 0; i < 1; i++) {
                switch (i) {
                    case 0 -> {
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 24, 66);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 24, 70);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 24, 69);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 24, 66);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 24, 66);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 24, 66);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 24, 66);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 24, 69);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 24, 66);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 24, 68);
                        encryptedStrings[10] = StringDecoder7.D("", (byte) 24, 68);
                        encryptedStrings[11] = StringDecoder7.E("", (byte) 24, 69);
                        encryptedStrings[12] = StringDecoder7.B("", (byte) 24, 66);
                        encryptedStrings[13] = StringDecoder7.D("", (byte) 24, 68);
                        encryptedStrings[14] = StringDecoder7.C("", (byte) 24, 67);
                        encryptedStrings[15] = StringDecoder7.F("", (byte) 24, 70);
                        encryptedStrings[16] = StringDecoder7.C("", (byte) 24, 67);
                        encryptedStrings[17] = StringDecoder7.C("", (byte) 24, 67);
                        encryptedStrings[18] = StringDecoder7.C("", (byte) 24, 67);
                        encryptedStrings[19] = StringDecoder7.D("", (byte) 24, 68);
                        encryptedStrings[20] = StringDecoder7.D("", (byte) 24, 68);
                        encryptedStrings[21] = StringDecoder7.F("", (byte) 24, 70);
                        encryptedStrings[22] = StringDecoder7.F("", (byte) 24, 70);
                        encryptedStrings[23] = StringDecoder7.D("", (byte) 24, 68);
                        encryptedStrings[24] = StringDecoder7.D("", (byte) 24, 68);
                        encryptedStrings[25] = StringDecoder7.C("", (byte) 24, 67);
                        encryptedStrings[26] = StringDecoder7.A("", (byte) 24, 65);
                        encryptedStrings[27] = StringDecoder7.D("", (byte) 24, 68);
                        encryptedStrings[28] = StringDecoder7.D("", (byte) 24, 68);
                        encryptedStrings[29] = StringDecoder7.B("", (byte) 24, 66);
                        encryptedStrings[30] = StringDecoder7.A("", (byte) 24, 65);
                        encryptedStrings[31] = StringDecoder7.C("", (byte) 24, 67);
                        encryptedStrings[32] = StringDecoder7.A("", (byte) 24, 65);
                        encryptedStrings[33] = StringDecoder7.D("", (byte) 24, 68);
                        encryptedStrings[34] = StringDecoder7.C("", (byte) 24, 67);
                        encryptedStrings[35] = StringDecoder7.C("", (byte) 24, 67);
                        encryptedStrings[36] = StringDecoder7.B("", (byte) 24, 66);
                        encryptedStrings[37] = StringDecoder7.B("", (byte) 24, 66);
                        encryptedStrings[38] = StringDecoder7.F("", (byte) 24, 70);
                        encryptedStrings[39] = StringDecoder7.C("", (byte) 24, 67);
                        encryptedStrings[40] = StringDecoder7.E("", (byte) 24, 69);
                        encryptedStrings[41] = StringDecoder7.E("", (byte) 24, 69);
                        encryptedStrings[42] = StringDecoder7.E("", (byte) 24, 69);
                        encryptedStrings[43] = StringDecoder7.F("", (byte) 24, 70);
                        encryptedStrings[44] = StringDecoder7.B("", (byte) 24, 66);
                        encryptedStrings[45] = StringDecoder7.E("", (byte) 24, 69);
                    }
                    case 1 -> {
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 24, 65);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 24, 65);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 24, 66);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 24, 67);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 24, 68);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 24, 66);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 24, 66);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 24, 67);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 24, 66);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 24, 69);
                        encryptedStrings[10] = StringDecoder7.D("", (byte) 24, 68);
                        encryptedStrings[11] = StringDecoder7.A("", (byte) 24, 65);
                        encryptedStrings[12] = StringDecoder7.A("", (byte) 24, 65);
                        encryptedStrings[13] = StringDecoder7.D("", (byte) 24, 68);
                        encryptedStrings[14] = StringDecoder7.D("", (byte) 24, 68);
                        encryptedStrings[15] = StringDecoder7.E("", (byte) 24, 69);
                        encryptedStrings[16] = StringDecoder7.E("", (byte) 24, 69);
                        encryptedStrings[17] = StringDecoder7.B("", (byte) 24, 66);
                        encryptedStrings[18] = StringDecoder7.B("", (byte) 24, 66);
                        encryptedStrings[19] = StringDecoder7.D("", (byte) 24, 68);
                        encryptedStrings[20] = StringDecoder7.A("", (byte) 24, 65);
                        encryptedStrings[21] = StringDecoder7.A("", (byte) 24, 65);
                        encryptedStrings[22] = StringDecoder7.B("", (byte) 24, 66);
                        encryptedStrings[23] = StringDecoder7.D("", (byte) 24, 68);
                        encryptedStrings[24] = StringDecoder7.C("", (byte) 24, 67);
                        encryptedStrings[25] = StringDecoder7.D("", (byte) 24, 68);
                        encryptedStrings[26] = StringDecoder7.C("", (byte) 24, 67);
                        encryptedStrings[27] = StringDecoder7.A("", (byte) 24, 65);
                        encryptedStrings[28] = StringDecoder7.E("", (byte) 24, 69);
                        encryptedStrings[29] = StringDecoder7.E("", (byte) 24, 69);
                        encryptedStrings[30] = StringDecoder7.C("", (byte) 24, 67);
                        encryptedStrings[31] = StringDecoder7.A("", (byte) 24, 65);
                        encryptedStrings[32] = StringDecoder7.D("", (byte) 24, 68);
                        encryptedStrings[33] = StringDecoder7.B("", (byte) 24, 66);
                        encryptedStrings[34] = StringDecoder7.A("", (byte) 24, 65);
                        encryptedStrings[35] = StringDecoder7.F("", (byte) 24, 70);
                        encryptedStrings[36] = StringDecoder7.F("", (byte) 24, 70);
                        encryptedStrings[37] = StringDecoder7.B("", (byte) 24, 66);
                        encryptedStrings[38] = StringDecoder7.D("", (byte) 24, 68);
                        encryptedStrings[39] = StringDecoder7.E("", (byte) 24, 69);
                        encryptedStrings[40] = StringDecoder7.D("", (byte) 24, 68);
                        encryptedStrings[41] = StringDecoder7.F("", (byte) 24, 70);
                        encryptedStrings[42] = StringDecoder7.B("", (byte) 24, 66);
                        encryptedStrings[43] = StringDecoder7.A("", (byte) 24, 65);
                        encryptedStrings[44] = StringDecoder7.B("", (byte) 24, 66);
                        encryptedStrings[45] = StringDecoder7.E("", (byte) 24, 69);
                    }
                    case 2 -> encryptedStrings[0] = StringDecoder7.B("", (byte) 24, 66);
                    case 4 -> encryptedStrings[0] = StringDecoder7.A("", (byte) 24, 65);
                    default -> {
                    }
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(SqlDatabase.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 91, 68), SqlDatabase.class.getClassLoader()))
                .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 91, 69) + name + StringDecoder7.E("", (byte) 91, 69) + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static final class CallSiteLinkage {

        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(47);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new CallSiteLinkage(value, error));
            return cells.get(slot);
        }

        Object get() {
            if (this.error != null) throw this.error;
            return this.value;
        }

        static Object site(MethodHandle bsm, Object... args) {
            try {
                Object cs = bsm.invokeWithArguments(args);
                if (!(cs instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) cs).getTarget().type()
                        .equals(args[2])) throw new WrongMethodTypeException();
                return cs;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bsm, Object... args) {
            try {
                if (bsm.type().parameterCount() < 2
                        || bsm.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2])
                    .invoke(bsm.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError)
                return (LinkageError) e.getCause();
            LinkageError err = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException)
                err = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException)
                err = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException)
                err = new NoSuchFieldError(e.getMessage());
            err.initCause(e.getCause() == null ? e : e.getCause());
            return err;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage found = CallSiteLinkage.cells.get(1);
        if (found == null) {
            try {
                found = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(SqlDatabase.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                found = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                found = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) found.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptSite0(int arg0, long arg1) {
        CallSiteLinkage found = CallSiteLinkage.cells.get(0);
        if (found == null) {
            try {
                found = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                found = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) found.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite1(int arg0, long arg1) {
        CallSiteLinkage found = CallSiteLinkage.cells.get(2);
        if (found == null) {
            try {
                found = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                found = CallSiteLinkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) found.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite2(int arg0, long arg1) {
        CallSiteLinkage found = CallSiteLinkage.cells.get(3);
        if (found == null) {
            try {
                found = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                found = CallSiteLinkage.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) found.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite3(int arg0, long arg1) {
        CallSiteLinkage found = CallSiteLinkage.cells.get(4);
        if (found == null) {
            try {
                found = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                found = CallSiteLinkage.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) found.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite4(int arg0, long arg1) {
        CallSiteLinkage found = CallSiteLinkage.cells.get(5);
        if (found == null) {
            try {
                found = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                found = CallSiteLinkage.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) found.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite5(int arg0, long arg1) {
        CallSiteLinkage found = CallSiteLinkage.cells.get(6);
        if (found == null) {
            try {
                found = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                found = CallSiteLinkage.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) found.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite6(int arg0, long arg1) {
        CallSiteLinkage found = CallSiteLinkage.cells.get(7);
        if (found == null) {
            try {
                found = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                found = CallSiteLinkage.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) found.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite7(int arg0, long arg1) {
        CallSiteLinkage found = CallSiteLinkage.cells.get(8);
        if (found == null) {
            try {
                found = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                found = CallSiteLinkage.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) found.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite8(int arg0, long arg1) {
        CallSiteLinkage found = CallSiteLinkage.cells.get(9);
        if (found == null) {
            try {
                found = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                found = CallSiteLinkage.keep(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) found.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite9(int arg0, long arg1) {
        CallSiteLinkage found = CallSiteLinkage.cells.get(10);
        if (found == null) {
            try {
                found = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                found = CallSiteLinkage.keep(10, null, e);
            }
        }
        try {
            return (String) ((CallSite) found.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite10(int arg0, long arg1) {
        CallSiteLinkage found = CallSiteLinkage.cells.get(11);
        if (found == null) {
            try {
                found = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                found = CallSiteLinkage.keep(11, null, e);
            }
        }
        try {
            return (String) ((CallSite) found.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite11(int arg0, long arg1) {
        CallSiteLinkage found = CallSiteLinkage.cells.get(12);
        if (found == null) {
            try {
                found = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                found = CallSiteLinkage.keep(12, null, e);
            }
        }
        try {
            return (String) ((CallSite) found.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite12(int arg0, long arg1) {
        CallSiteLinkage found = CallSiteLinkage.cells.get(13);
        if (found == null) {
            try {
                found = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                found = CallSiteLinkage.keep(13, null, e);
            }
        }
        try {
            return (String) ((CallSite) found.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite13(int arg0, long arg1) {
        CallSiteLinkage found = CallSiteLinkage.cells.get(14);
        if (found == null) {
            try {
                found = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                found = CallSiteLinkage.keep(14, null, e);
            }
        }
        try {
            return (String) ((CallSite) found.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite14(int arg0, long arg1) {
        CallSiteLinkage found = CallSiteLinkage.cells.get(15);
        if (found == null) {
            try {
                found = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                found = CallSiteLinkage.keep(15, null, e);
            }
        }
        try {
            return (String) ((CallSite) found.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite15(int arg0, long arg1) {
        CallSiteLinkage found = CallSiteLinkage.cells.get(16);
        if (found == null) {
            try {
                found = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                found = CallSiteLinkage.keep(16, null, e);
            }
        }
        try {
            return (String) ((CallSite) found.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite16(int arg0, long arg1) {
        CallSiteLinkage found = CallSiteLinkage.cells.get(17);
        if (found == null) {
            try {
                found = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                found = CallSiteLinkage.keep(17, null, e);
            }
        }
        try {
            return (String) ((CallSite) found.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite17(int arg0, long arg1) {
        CallSiteLinkage found = CallSiteLinkage.cells.get(18);
        if (found == null) {
            try {
                found = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                found = CallSiteLinkage.keep(18, null, e);
            }
        }
        try {
            return (String) ((CallSite) found.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite18(int arg0, long arg1) {
        CallSiteLinkage found = CallSiteLinkage.cells.get(19);
        if (found == null) {
            try {
                found = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                found = CallSiteLinkage.keep(19, null, e);
            }
        }
        try {
            return (String) ((CallSite) found.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite19(int arg0, long arg1) {
        CallSiteLinkage found = CallSiteLinkage.cells.get(20);
        if (found == null) {
            try {
                found = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                found = CallSiteLinkage.keep(20, null, e);
            }
        }
        try {
            return (String) ((CallSite) found.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite20(int arg0, long arg1) {
        CallSiteLinkage found = CallSiteLinkage.cells.get(21);
        if (found == null) {
            try {
                found = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                found = CallSiteLinkage.keep(21, null, e);
            }
        }
        try {
            return (String) ((CallSite) found.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite21(int arg0, long arg1) {
        CallSiteLinkage found = CallSiteLinkage.cells.get(22);
        if (found == null) {
            try {
                found = CallSiteLinkage.keep(22, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                found = CallSiteLinkage.keep(22, null, e);
            }
        }
        try {
            return (String) ((CallSite) found.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite22(int arg0, long arg1) {
        CallSiteLinkage found = CallSiteLinkage.cells.get(23);
        if (found == null) {
            try {
                found = CallSiteLinkage.keep(23, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                found = CallSiteLinkage.keep(23, null, e);
            }
        }
        try {
            return (String) ((CallSite) found.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite23(int arg0, long arg1) {
        CallSiteLinkage found = CallSiteLinkage.cells.get(24);
        if (found == null) {
            try {
                found = CallSiteLinkage.keep(24, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                found = CallSiteLinkage.keep(24, null, e);
            }
        }
        try {
            return (String) ((CallSite) found.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite24(int arg0, long arg1) {
        CallSiteLinkage found = CallSiteLinkage.cells.get(25);
        if (found == null) {
            try {
                found = CallSiteLinkage.keep(25, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                found = CallSiteLinkage.keep(25, null, e);
            }
        }
        try {
            return (String) ((CallSite) found.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite25(int arg0, long arg1) {
        CallSiteLinkage found = CallSiteLinkage.cells.get(26);
        if (found == null) {
            try {
                found = CallSiteLinkage.keep(26, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                found = CallSiteLinkage.keep(26, null, e);
            }
        }
        try {
            return (String) ((CallSite) found.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite26(int arg0, long arg1) {
        CallSiteLinkage found = CallSiteLinkage.cells.get(27);
        if (found == null) {
            try {
                found = CallSiteLinkage.keep(27, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                found = CallSiteLinkage.keep(27, null, e);
            }
        }
        try {
            return (String) ((CallSite) found.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite27(int arg0, long arg1) {
        CallSiteLinkage found = CallSiteLinkage.cells.get(28);
        if (found == null) {
            try {
                found = CallSiteLinkage.keep(28, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                found = CallSiteLinkage.keep(28, null, e);
            }
        }
        try {
            return (String) ((CallSite) found.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite28(int arg0, long arg1) {
        CallSiteLinkage found = CallSiteLinkage.cells.get(29);
        if (found == null) {
            try {
                found = CallSiteLinkage.keep(29, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                found = CallSiteLinkage.keep(29, null, e);
            }
        }
        try {
            return (String) ((CallSite) found.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite29(int arg0, long arg1) {
        CallSiteLinkage found = CallSiteLinkage.cells.get(30);
        if (found == null) {
            try {
                found = CallSiteLinkage.keep(30, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                found = CallSiteLinkage.keep(30, null, e);
            }
        }
        try {
            return (String) ((CallSite) found.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite30(int arg0, long arg1) {
        CallSiteLinkage found = CallSiteLinkage.cells.get(31);
        if (found == null) {
            try {
                found = CallSiteLinkage.keep(31, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                found = CallSiteLinkage.keep(31, null, e);
            }
        }
        try {
            return (String) ((CallSite) found.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite31(int arg0, long arg1) {
        CallSiteLinkage found = CallSiteLinkage.cells.get(32);
        if (found == null) {
            try {
                found = CallSiteLinkage.keep(32, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                found = CallSiteLinkage.keep(32, null, e);
            }
        }
        try {
            return (String) ((CallSite) found.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite32(int arg0, long arg1) {
        CallSiteLinkage found = CallSiteLinkage.cells.get(33);
        if (found == null) {
            try {
                found = CallSiteLinkage.keep(33, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                found = CallSiteLinkage.keep(33, null, e);
            }
        }
        try {
            return (String) ((CallSite) found.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite33(int arg0, long arg1) {
        CallSiteLinkage found = CallSiteLinkage.cells.get(34);
        if (found == null) {
            try {
                found = CallSiteLinkage.keep(34, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                found = CallSiteLinkage.keep(34, null, e);
            }
        }
        try {
            return (String) ((CallSite) found.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite34(int arg0, long arg1) {
        CallSiteLinkage found = CallSiteLinkage.cells.get(35);
        if (found == null) {
            try {
                found = CallSiteLinkage.keep(35, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                found = CallSiteLinkage.keep(35, null, e);
            }
        }
        try {
            return (String) ((CallSite) found.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite35(int arg0, long arg1) {
        CallSiteLinkage found = CallSiteLinkage.cells.get(36);
        if (found == null) {
            try {
                found = CallSiteLinkage.keep(36, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                found = CallSiteLinkage.keep(36, null, e);
            }
        }
        try {
            return (String) ((CallSite) found.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite36(int arg0, long arg1) {
        CallSiteLinkage found = CallSiteLinkage.cells.get(37);
        if (found == null) {
            try {
                found = CallSiteLinkage.keep(37, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                found = CallSiteLinkage.keep(37, null, e);
            }
        }
        try {
            return (String) ((CallSite) found.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite37(int arg0, long arg1) {
        CallSiteLinkage found = CallSiteLinkage.cells.get(38);
        if (found == null) {
            try {
                found = CallSiteLinkage.keep(38, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                found = CallSiteLinkage.keep(38, null, e);
            }
        }
        try {
            return (String) ((CallSite) found.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite38(int arg0, long arg1) {
        CallSiteLinkage found = CallSiteLinkage.cells.get(39);
        if (found == null) {
            try {
                found = CallSiteLinkage.keep(39, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                found = CallSiteLinkage.keep(39, null, e);
            }
        }
        try {
            return (String) ((CallSite) found.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite39(int arg0, long arg1) {
        CallSiteLinkage found = CallSiteLinkage.cells.get(40);
        if (found == null) {
            try {
                found = CallSiteLinkage.keep(40, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                found = CallSiteLinkage.keep(40, null, e);
            }
        }
        try {
            return (String) ((CallSite) found.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite40(int arg0, long arg1) {
        CallSiteLinkage found = CallSiteLinkage.cells.get(41);
        if (found == null) {
            try {
                found = CallSiteLinkage.keep(41, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                found = CallSiteLinkage.keep(41, null, e);
            }
        }
        try {
            return (String) ((CallSite) found.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite41(int arg0, long arg1) {
        CallSiteLinkage found = CallSiteLinkage.cells.get(42);
        if (found == null) {
            try {
                found = CallSiteLinkage.keep(42, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                found = CallSiteLinkage.keep(42, null, e);
            }
        }
        try {
            return (String) ((CallSite) found.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite42(int arg0, long arg1) {
        CallSiteLinkage found = CallSiteLinkage.cells.get(43);
        if (found == null) {
            try {
                found = CallSiteLinkage.keep(43, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                found = CallSiteLinkage.keep(43, null, e);
            }
        }
        try {
            return (String) ((CallSite) found.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite43(int arg0, long arg1) {
        CallSiteLinkage found = CallSiteLinkage.cells.get(44);
        if (found == null) {
            try {
                found = CallSiteLinkage.keep(44, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                found = CallSiteLinkage.keep(44, null, e);
            }
        }
        try {
            return (String) ((CallSite) found.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite44(int arg0, long arg1) {
        CallSiteLinkage found = CallSiteLinkage.cells.get(45);
        if (found == null) {
            try {
                found = CallSiteLinkage.keep(45, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                found = CallSiteLinkage.keep(45, null, e);
            }
        }
        try {
            return (String) ((CallSite) found.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite45(int arg0, long arg1) {
        CallSiteLinkage found = CallSiteLinkage.cells.get(46);
        if (found == null) {
            try {
                found = CallSiteLinkage.keep(46, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                found = CallSiteLinkage.keep(46, null, e);
            }
        }
        try {
            return (String) ((CallSite) found.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
}
