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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class SqlStorage extends AbstractDatabaseLoader {

    private static int retryLimit;
    private static int batchSize;
    private static long lastSyncMillis;
    private static int pageOffset;
    private static long cacheTtl;
    private static int enabledFlag;
    private static int maxRows;
    private static int portNumber;
    private static long idleTimeout;
    private static long readDeadline;
    private static long writeDeadline;
    private static long poolSize;
    private static long queueCapacity;
    private static int fetchWindow;
    private static int indexHint;
    private static int emptyMask = Integer.reverse(0);
    private static long rowLimitMillis;
    private static long flushInterval;
    private static int zeroIndex;
    private static long startCursor;
    private static int minBound;
    private static int shiftWidth;
    private static long retention;
    private static int stepSize;
    private static long maxAttempts;
    private static long backoffMillis;
    private static int bucketCount;
    private static int hashSeed;
    private static long keepAliveMillis;
    private static int tableKind;
    private static long lockTimeout;
    private static long checkpointInterval;
    private static int statusCode;
    private static long commitMillis;
    private static int fieldCount;
    private static int minFields;
    private static long ttlSeconds;
    private static long lastTouched;
    private static long cleanupPeriod;
    private static int slotCount;
    private static int signBit;
    private static long expiryMillis;
    private static long cursorPos;
    private static long rotationPeriod;
    private static long waitMillis;
    private static int kindCode;
    private static long lengthLimit;
    private static int highMask;
    private static long lowMask;
    private static long epochOffset;
    private static int padding;
    private static long salt;
    private static final String preloadedString;
    private static long refreshMillis;
    private static int maskBits;
    private static int chunkSize;
    private static int keyIndex;
    private static int errorCode;
    private static int valueIndex;
    private static int countLimit;
    private static int maxIndex;
    private static long baseMillis;
    private static int limitShift;
    private static long ageMillis;
    private static long updateMillis;
    private static long seedValue;
    private static int windowSize;
    private static int flagBits;
    private static long recencyMillis;
    private static long touchCount;
    private static int offsetStep;
    private static long staleMillis;
    private static long tickMillis;
    private static long tempCount;
    private static int firstIndex;
    private static int nibbleMask;
    private static int versionCode;
    private static int flagMask;
    private static long sentinelMillis;
    private static int valueOffset;
    private static long spanMillis;
    private static long lastCheck;
    private static long pollMillis;
    private static int stateCode;
    private static long windowMillis;
    private static long slotMillis;
    private static long threshold;
    private static int radix;
    private static int disabledFlag;
    private static long stampMillis;
    private static long bumpMillis;
    private static long rolloverMillis;
    private static int codeShift;
    private static int typeMask;
    private static long delayMillis;
    private static int mixMask;
    private static int phaseCode;
    private static int heightCode;
    private static int tagMask;
    private static int checkMask;
    private static int negOne;
    private static int pairIndex;
    private static int offsetBase;
    private static int rowState;
    private static int columnIndex;
    private static int hashMask;
    private static long secretSeed;
    private static int altFieldCount;
    private static int zeroCount;
    private static int seqCode;
    private static long jitterMillis;
    private static int sizeMask;
    private static long epochMillis;
    private static int levelCode;
    private static long deadlineMillis;
    private static long guardMillis;
    private static long fuseMillis;
    private static int shiftMask;
    private static int defaultState;
    private static String[] encryptedStrings6;
    private static int indexMask;
    private static long pollWindow;
    private static String[] decryptedStrings;
    private static long rangeMillis;
    private static int slotIndex;
    private static long lastAccess;
    private static long elapsedMillis;
    private static int stringCount;
    private static int rowKind;
    private static int maskAll;
    private static int codeMask;
    private static int fullMask;
    private static int recordIdx;
    private static long lagMillis;
    private static long oldestMillis;
    private static int defaultCode;
    private static long startMillis;
    private static int markerCode;
    private static int pairMode;
    private static long deltaMillis;
    private static long gapMillis;
    private static int topBits;
    private static long timeoutSeconds;
    private static long overlapMillis;
    private static long bottomBits;
    private static int ampCode;
    private static int typeCode;
    private static long basisMillis;
    private static long stepMillis;
    private static long spanCount;
    private static int noFlag;
    private static long lowestMillis;
    private static long upperMillis;
    private static int stringCountLimit;
    private static int pairLength;
    private static long seedMix = Long.reverse(-8605441847218691281L);
    private static long hintMillis;

    static {
        baseMillis = Long.reverse(7493989779944505344L);
        signBit = Integer.reverse(Integer.MIN_VALUE);
        lastAccess = Long.reverse(-2264373571881032913L);
        pageOffset = (4194304 >>> 149 | 4194304 << ~149 + 1) & ~0;
        startCursor = Long.reverse(-8605441847218691281L);
        slotMillis = Long.reverse(7493989779944505344L);
        hashMask = Integer.reverse(-1073741824);
        delayMillis = Long.reverse(-8605441847218691281L);
        touchCount = Long.reverse(7493989779944505344L);
        markerCode = Integer.reverse(536870912);
        timeoutSeconds = Long.reverse(-8605441847218691281L);
        bottomBits = Long.reverse(7493989779944505344L);
        topBits = Integer.reverse(-1610612736);
        salt = Long.reverse(-8605441847218691281L);
        bumpMillis = Long.reverse(7493989779944505344L);
        batchSize = Integer.reverse(1610612736);
        checkMask = (-1 >>> 231 | -1 << -231) & ~0;
        pollWindow = Long.reverse(-2264373571881032913L);
        highMask = Integer.reverse(-536870912);
        fullMask = Integer.reverse(-1);
        lowestMillis = Long.reverse(-2264373571881032913L);
        enabledFlag = (536870912 >>> 29 | 536870912 << -29) & ~0;
        disabledFlag = 0 >>> 46 | 0 << ~46 + 1;
        noFlag = 0 >>> 90 | 0 << ~90 + 1;
        limitShift = Integer.reverse(268435456);
        keepAliveMillis = Long.reverse(-2264373571881032913L);
        errorCode = Integer.reverse(-1879048192);
        queueCapacity = Long.reverse(-8605441847218691281L);
        readDeadline = Long.reverse(7493989779944505344L);
        defaultCode = Integer.reverse(-1);
        kindCode = Integer.reverse(1342177280);
        lastCheck = Long.reverse(-8605441847218691281L);
        lastSyncMillis = Long.reverse(7493989779944505344L);
        statusCode = 0 >>> 248 | 0 << -248;
        padding = Integer.reverse(-805306368);
        nibbleMask = (-1 >>> 20 | -1 << -20) & ~0;
        waitMillis = Long.reverse(-2264373571881032913L);
        tableKind = 8388608 >>> 183 | 8388608 << ~183 + 1;
        valueIndex = Integer.reverse(805306368);
        deltaMillis = Long.reverse(-8605441847218691281L);
        maxAttempts = Long.reverse(7493989779944505344L);
        rowKind = Integer.reverse(1073741824);
        portNumber = Integer.reverse(-1342177280);
        negOne = Integer.reverse(-1);
        threshold = Long.reverse(-2264373571881032913L);
        retryLimit = Integer.reverse(1879048192);
        epochMillis = Long.reverse(-8605441847218691281L);
        cleanupPeriod = Long.reverse(7493989779944505344L);
        radix = (240 >>> 132 | 240 << -132) & ~0;
        overlapMillis = Long.reverse(-8605441847218691281L);
        ageMillis = Long.reverse(7493989779944505344L);
        chunkSize = 4194304 >>> 18 | 4194304 << ~18 + 1;
        writeDeadline = Long.reverse(-2264373571881032913L);
        phaseCode = Integer.reverse(-2013265920);
        poolSize = Long.reverse(-8605441847218691281L);
        rangeMillis = Long.reverse(7493989779944505344L);
        codeShift = Integer.reverse(1462763520);
        codeMask = (-2147483644 >>> 222 | -2147483644 << ~222 + 1) & ~0;
        shiftMask = -1 >>> 51 | -1 << ~51 + 1;
        spanMillis = Long.reverse(-2264373571881032913L);
        levelCode = Integer.reverse(-939524096);
        ttlSeconds = Long.reverse(-8605441847218691281L);
        rolloverMillis = Long.reverse(7493989779944505344L);
        maxRows = (327680 >>> 46 | 327680 << ~46 + 1) & ~0;
        elapsedMillis = Long.reverse(-2264373571881032913L);
        sizeMask = Integer.reverse(-1476395008);
        startMillis = Long.reverse(-8605441847218691281L);
        commitMillis = Long.reverse(7493989779944505344L);
        versionCode = 1441792 >>> 80 | 1441792 << -80;
        tickMillis = Long.reverse(-2264373571881032913L);
        countLimit = (48234496 >>> 21 | 48234496 << -21) & ~0;
        staleMillis = Long.reverse(-8605441847218691281L);
        gapMillis = Long.reverse(7493989779944505344L);
        recordIdx = (201326592 >>> 23 | 201326592 << -23) & ~0;
        lastTouched = Long.reverse(-8605441847218691281L);
        idleTimeout = Long.reverse(7493989779944505344L);
        heightCode = (25600 >>> 170 | 25600 << ~170 + 1) & ~0;
        fuseMillis = Long.reverse(-2264373571881032913L);
        flagMask = (27262976 >>> 84 | 27262976 << ~84 + 1) & ~0;
        spanCount = Long.reverse(-2264373571881032913L);
        typeMask = Integer.reverse(-671088640);
        recencyMillis = Long.reverse(-8605441847218691281L);
        stampMillis = Long.reverse(7493989779944505344L);
        fieldCount = Integer.reverse(939524096);
        basisMillis = Long.reverse(-8605441847218691281L);
        hintMillis = Long.reverse(7493989779944505344L);
        minFields = (1536 >>> 105 | 1536 << ~105 + 1) & ~0;
        altFieldCount = Integer.reverse(536870912);
        zeroIndex = Integer.reverse(0);
        ampCode = 288 >>> 227 | 288 << -227;
        maxIndex = Integer.reverse(Integer.MIN_VALUE);
        firstIndex = Integer.reverse(0);
        rowState = Integer.reverse(-1);
        tagMask = Integer.reverse(-1207959552);
        expiryMillis = Long.reverse(-8605441847218691281L);
        deadlineMillis = Long.reverse(7493989779944505344L);
        defaultState = Integer.reverse(0);
        flagBits = Integer.reverse(2013265920);
        cacheTtl = Long.reverse(-8605441847218691281L);
        rowLimitMillis = Long.reverse(7493989779944505344L);
        minBound = Integer.reverse(Integer.MIN_VALUE);
        offsetBase = 15872 >>> 73 | 15872 << -73;
        epochOffset = Long.reverse(-2264373571881032913L);
        stateCode = Integer.reverse(1073741824);
        bucketCount = Integer.reverse(67108864);
        stepMillis = Long.reverse(-8605441847218691281L);
        flushInterval = Long.reverse(7493989779944505344L);
        typeCode = Integer.reverse(-2080374784);
        windowMillis = Long.reverse(-8605441847218691281L);
        rotationPeriod = Long.reverse(7493989779944505344L);
        stepSize = Integer.reverse(1073741824);
        pairIndex = (272 >>> 35 | 272 << ~35 + 1) & ~0;
        upperMillis = Long.reverse(-8605441847218691281L);
        backoffMillis = Long.reverse(7493989779944505344L);
        offsetStep = (536870912 >>> 189 | 536870912 << -189) & ~0;
        slotIndex = 2240 >>> 102 | 2240 << ~102 + 1;
        cursorPos = Long.reverse(-2264373571881032913L);
        indexMask = (18874368 >>> 179 | 18874368 << -179) & ~0;
        lengthLimit = Long.reverse(-2264373571881032913L);
        hashSeed = Integer.reverse(-1543503872);
        mixMask = Integer.reverse(-1);
        oldestMillis = Long.reverse(-2264373571881032913L);
        slotCount = Integer.reverse(1677721600);
        tempCount = Long.reverse(-2264373571881032913L);
        columnIndex = 5111808 >>> 17 | 5111808 << ~17 + 1;
        lockTimeout = Long.reverse(-8605441847218691281L);
        lagMillis = Long.reverse(7493989779944505344L);
        zeroCount = Integer.reverse(0);
        seqCode = Integer.reverse(335544320);
        retention = Long.reverse(-8605441847218691281L);
        jitterMillis = Long.reverse(7493989779944505344L);
        fetchWindow = 41 >>> 96 | 41 << ~96 + 1;
        checkpointInterval = Long.reverse(-8605441847218691281L);
        refreshMillis = Long.reverse(7493989779944505344L);
        indexHint = (168 >>> 194 | 168 << -194) & ~0;
        shiftWidth = -1 >>> 198 | -1 << -198;
        guardMillis = Long.reverse(-2264373571881032913L);
        windowSize = 704512 >>> 110 | 704512 << ~110 + 1;
        updateMillis = Long.reverse(-8605441847218691281L);
        pollMillis = Long.reverse(7493989779944505344L);
        pairMode = Integer.reverse(872415232);
        sentinelMillis = Long.reverse(-8605441847218691281L);
        lowMask = Long.reverse(7493989779944505344L);
        pairLength = (8 >>> 98 | 8 << -98) & ~0;
        keyIndex = Integer.reverse(0);
        valueOffset = (16777216 >>> 216 | 16777216 << ~216 + 1) & ~0;
        stringCountLimit = 1507328 >>> 111 | 1507328 << -111;
        stringCount = 48234496 >>> 52 | 48234496 << ~52 + 1;
        maskBits = (23040 >>> 41 | 23040 << -41) & ~0;
        maskAll = Integer.reverse(-1);
        seedValue = Long.reverse(-2264373571881032913L);
        decryptedStrings = new String[stringCountLimit];
        encryptedStrings6 = new String[stringCount];
        initStrings();
        preloadedString = decodeString0(maskBits & maskAll, seedValue);
    }

    @Override
    protected void runStatement(FileBackedConfig config) {
        String upper = config.getString(decodeString1(limitShift, keepAliveMillis), decodeString2(errorCode, queueCapacity ^ readDeadline)).toUpperCase(Locale.ENGLISH);
        String key = upper;
        int action = SqlStorage.defaultCode;
        switch (key.hashCode()) {
            case -1841605620:
                if (key.equals(decodeString3(kindCode, lastCheck ^ lastSyncMillis))) {
                    action = statusCode;
                }
                break;
            case 73844866:
                if (key.equals(decodeString4(padding & nibbleMask, waitMillis))) {
                    action = tableKind;
                }
                break;
            case 1557169620:
                if (key.equals(decodeString5(valueIndex, deltaMillis ^ maxAttempts))) {
                    action = rowKind;
                }
                break;
        }
        switch (action) {
            case 0: {
                File file = new File(dataDirectory(), decodeString6(portNumber & negOne, threshold));
                connector = SqlConnectionProvider.create(AuthManager, file, new Properties());
                break;
            }
            case 1:
            case 2: {
                String host = config.getString(decodeString7(retryLimit, epochMillis ^ cleanupPeriod), decodeString8(radix, overlapMillis ^ ageMillis));
                if (host.isEmpty()) {
                    throw new IllegalArgumentException(decodeString9(chunkSize, writeDeadline));
                }
                int port = config.getInt(decodeString10(phaseCode, poolSize ^ rangeMillis), codeShift);
                String user = config.getValue(decodeString11(codeMask & shiftMask, spanMillis));
                String password = config.getValue(decodeString12(levelCode, ttlSeconds ^ rolloverMillis));
                String database = config.getValue(decodeString13(maxRows, elapsedMillis));
                List entries = config.getStringList(decodeString14(sizeMask, startMillis ^ commitMillis));
                Properties properties = new Properties();
                entries.forEach((Consumer<String>) entry -> {
                    String[] parts = entry.split(decodeString15(pairMode, sentinelMillis ^ lowMask));
                    if (parts.length == pairLength) {
                        properties.setProperty(parts[keyIndex], parts[valueOffset]);
                    }
                });
                if (decodeString16(versionCode, tickMillis).equals(upper)) {
                    connector = HikariDatabaseConfig.create(AuthManager, ServerEntry.create(user, port, host, password, database, properties));
                    break;
                }
                connector = DataSourceConfig.create(AuthManager, ServerEntry.create(user, port, host, password, database, properties));
                break;
            }
            default:
                throw new IllegalArgumentException(decodeString17(countLimit, staleMillis ^ gapMillis) + upper);
        }
    }

    @Override
    protected void processRow(ResultSet set) throws SQLException {
        descriptorMask = set.getString(decodeString18(recordIdx, lastTouched ^ idleTimeout));
        if (descriptorMask == null) {
            return;
        }
        UUID uuid = UuidCodec.parse(set.getString(decodeString19(heightCode, fuseMillis)));
        UUID altUuid = UuidCodec.parse(set.getString(decodeString20(flagMask, spanCount)));
        String text = set.getString(decodeString21(typeMask, recencyMillis ^ stampMillis));
        if (text != null) {
            String[] parts = text.split(decodeString22(fieldCount, basisMillis ^ hintMillis));
            if (parts.length != minFields && parts.length != altFieldCount) {
                ErrorLogger.log(decodeString23(hashSeed & mixMask, oldestMillis) + table.getName() + decodeString24(slotCount, tempCount) + parts.length + decodeString25(columnIndex, lockTimeout ^ lagMillis), new Object[zeroCount]);
                return;
            }
            // A leading separator shifts the algorithm name to the second part.
            int index = text.charAt(zeroIndex) == ampCode ? maxIndex : firstIndex;
            String kind = parts[index].toUpperCase(Locale.ENGLISH);
            String kindKey = kind;
            int state = SqlStorage.rowState;
            switch (kindKey.hashCode()) {
                case -1850268089:
                    if (kindKey.equals(decodeString26(tagMask, expiryMillis ^ deadlineMillis))) {
                        state = defaultState;
                    }
                    break;
                case -1850265334:
                    if (kindKey.equals(decodeString27(flagBits, cacheTtl ^ rowLimitMillis))) {
                        state = minBound;
                    }
                    break;
                case 1953930828:
                    if (kindKey.equals(decodeString28(offsetBase, epochOffset))) {
                        state = stateCode;
                    }
                    break;
            }
            switch (state) {
                case 0:
                case 1:
                    if (parts.length <= index + stepSize) {
                        ErrorLogger.log(decodeString23(hashSeed & mixMask, oldestMillis) + table.getName() + decodeString24(slotCount, tempCount) + parts.length + decodeString25(columnIndex, lockTimeout ^ lagMillis), new Object[zeroCount]);
                        return;
                    }
                    text = decodeString29(bucketCount, stepMillis ^ flushInterval) + kind + decodeString30(typeCode, windowMillis ^ rotationPeriod) + parts[index + stepSize] + decodeString31(pairIndex, upperMillis ^ backoffMillis) + parts[index + offsetStep];
                    break;
                case 2:
                    text = decodeString32(slotIndex, cursorPos) + text.substring(kind.length() + index);
                    break;
                default:
                    throw new UnsupportedOperationException(decodeString33(indexMask, lengthLimit) + kind);
            }
        }
        String name = set.getString(decodeString34(seqCode, retention ^ jitterMillis));
        String hash = set.getString(decodeString35(fetchWindow, checkpointInterval ^ refreshMillis));
        Timestamp firstTime = null;
        Timestamp secondTime = null;
        try {
            firstTime = set.getTimestamp(decodeString36(indexHint & shiftWidth, guardMillis));
            secondTime = set.getTimestamp(decodeString37(windowSize, updateMillis ^ pollMillis));
        } catch (Exception ex) {
        }
        final Timestamp secondTimeFinal = secondTime;
        final Timestamp firstTimeFinal = firstTime;
        Consumer consumer = (Consumer<Account>) account -> {
            if (hash != null) {
                account.profile().setHash(hash);
            }
            account.setTimestamps(secondTimeFinal != null ? Long.valueOf(secondTimeFinal.getTime()) : null, firstTimeFinal != null ? Long.valueOf(firstTimeFinal.getTime()) : null);
        };
        if (altUuid != null) {
            loadAccount(descriptorMask, text, name, uuid, altUuid, consumer);
        } else {
            loadAccount(descriptorMask, text, name, uuid, consumer);
        }
    }

    // Bootstrap for the string call sites; binds them to the decryptor found by name.
    private static Object c(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(SqlStorage.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 99, 68), SqlStorage.class.getClassLoader())).asType(methodType));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 99, 66) + string + StringDecoder7.E("", (byte) 99, 69) + methodType.toString(), ex);
        }
    }

    @Override
    public boolean isAvailable() {
        if (super.isAvailable()) {
            FileBackedConfig store = createStatement(decodeString38(pageOffset, startCursor ^ slotMillis));
            return store.hasKey(decodeString39(hashMask, delayMillis ^ touchCount)) && store.hasKey(decodeString40(markerCode, timeoutSeconds ^ bottomBits)) && store.hasKey(decodeString41(topBits, salt ^ bumpMillis)) && store.hasKey(decodeString42(batchSize & checkMask, pollWindow)) && store.hasKey(decodeString43(highMask & fullMask, lowestMillis)) ? (enabledFlag & 1) != 0 : (disabledFlag & 1) != 0;
        }
        return noFlag != 0;
    }

    public SqlStorage(AuthContext context) {
        super(context, ConnectionConstants.handlerMode, decodeString44(emptyMask, seedMix ^ baseMillis), decodeString45(signBit, lastAccess));
    }

    private static void initStrings() {
        try {
            secretSeed = -808962846058952431L;
            long seed = secretSeed ^ 0x100901870a1f4515L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (seed >>> 56);
            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte) (int) (seed << index * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int pass = 0; pass < count; pass++) {
                switch (pass) {
                    case 0:
                        encryptedStrings6[0] = StringDecoder7.F("", (byte) 77, 70);
                        encryptedStrings6[1] = StringDecoder7.F("", (byte) 77, 70);
                        encryptedStrings6[2] = StringDecoder7.C("", (byte) 77, 67);
                        encryptedStrings6[3] = StringDecoder7.A("", (byte) 77, 65);
                        encryptedStrings6[4] = StringDecoder7.F("", (byte) 77, 70);
                        encryptedStrings6[5] = StringDecoder7.E("", (byte) 77, 69);
                        encryptedStrings6[6] = StringDecoder7.E("", (byte) 77, 69);
                        encryptedStrings6[7] = StringDecoder7.B("", (byte) 77, 66);
                        encryptedStrings6[8] = StringDecoder7.B("", (byte) 77, 66);
                        encryptedStrings6[9] = StringDecoder7.A("", (byte) 77, 65);
                        encryptedStrings6[10] = StringDecoder7.E("", (byte) 77, 69);
                        encryptedStrings6[11] = StringDecoder7.B("", (byte) 77, 66);
                        encryptedStrings6[12] = StringDecoder7.F("", (byte) 77, 70);
                        encryptedStrings6[13] = StringDecoder7.A("", (byte) 77, 65);
                        encryptedStrings6[14] = StringDecoder7.A("", (byte) 77, 65);
                        encryptedStrings6[15] = StringDecoder7.D("", (byte) 77, 68);
                        encryptedStrings6[16] = StringDecoder7.A("", (byte) 77, 65);
                        encryptedStrings6[17] = StringDecoder7.E("", (byte) 77, 69);
                        encryptedStrings6[18] = StringDecoder7.D("", (byte) 77, 68);
                        encryptedStrings6[19] = StringDecoder7.A("", (byte) 77, 65);
                        encryptedStrings6[20] = StringDecoder7.E("", (byte) 77, 69);
                        encryptedStrings6[21] = StringDecoder7.E("", (byte) 77, 69);
                        encryptedStrings6[22] = StringDecoder7.C("", (byte) 77, 67);
                        encryptedStrings6[23] = StringDecoder7.E("", (byte) 77, 69);
                        encryptedStrings6[24] = StringDecoder7.F("", (byte) 77, 70);
                        encryptedStrings6[25] = StringDecoder7.F("", (byte) 77, 70);
                        encryptedStrings6[26] = StringDecoder7.C("", (byte) 77, 67);
                        encryptedStrings6[27] = StringDecoder7.F("", (byte) 77, 70);
                        encryptedStrings6[28] = StringDecoder7.F("", (byte) 77, 70);
                        encryptedStrings6[29] = StringDecoder7.F("", (byte) 77, 70);
                        encryptedStrings6[30] = StringDecoder7.C("", (byte) 77, 67);
                        encryptedStrings6[31] = StringDecoder7.C("", (byte) 77, 67);
                        encryptedStrings6[32] = StringDecoder7.A("", (byte) 77, 65);
                        encryptedStrings6[33] = StringDecoder7.F("", (byte) 77, 70);
                        encryptedStrings6[34] = StringDecoder7.F("", (byte) 77, 70);
                        encryptedStrings6[35] = StringDecoder7.D("", (byte) 77, 68);
                        encryptedStrings6[36] = StringDecoder7.D("", (byte) 77, 68);
                        encryptedStrings6[37] = StringDecoder7.D("", (byte) 77, 68);
                        encryptedStrings6[38] = StringDecoder7.D("", (byte) 77, 68);
                        encryptedStrings6[39] = StringDecoder7.D("", (byte) 77, 68);
                        encryptedStrings6[40] = StringDecoder7.A("", (byte) 77, 65);
                        encryptedStrings6[41] = StringDecoder7.E("", (byte) 77, 69);
                        encryptedStrings6[42] = StringDecoder7.C("", (byte) 77, 67);
                        encryptedStrings6[43] = StringDecoder7.C("", (byte) 77, 67);
                        encryptedStrings6[44] = StringDecoder7.D("", (byte) 77, 68);
                        encryptedStrings6[45] = StringDecoder7.C("", (byte) 77, 67);
                        break;
                    case 1:
                        encryptedStrings6[0] = StringDecoder7.B("", (byte) 77, 66);
                        encryptedStrings6[1] = StringDecoder7.A("", (byte) 77, 65);
                        encryptedStrings6[2] = StringDecoder7.B("", (byte) 77, 66);
                        encryptedStrings6[3] = StringDecoder7.F("", (byte) 77, 70);
                        encryptedStrings6[4] = StringDecoder7.E("", (byte) 77, 69);
                        encryptedStrings6[5] = StringDecoder7.E("", (byte) 77, 69);
                        encryptedStrings6[6] = StringDecoder7.F("", (byte) 77, 70);
                        encryptedStrings6[7] = StringDecoder7.F("", (byte) 77, 70);
                        encryptedStrings6[8] = StringDecoder7.E("", (byte) 77, 69);
                        encryptedStrings6[9] = StringDecoder7.A("", (byte) 77, 65);
                        encryptedStrings6[10] = StringDecoder7.D("", (byte) 77, 68);
                        encryptedStrings6[11] = StringDecoder7.A("", (byte) 77, 65);
                        encryptedStrings6[12] = StringDecoder7.E("", (byte) 77, 69);
                        encryptedStrings6[13] = StringDecoder7.E("", (byte) 77, 69);
                        encryptedStrings6[14] = StringDecoder7.F("", (byte) 77, 70);
                        encryptedStrings6[15] = StringDecoder7.A("", (byte) 77, 65);
                        encryptedStrings6[16] = StringDecoder7.B("", (byte) 77, 66);
                        encryptedStrings6[17] = StringDecoder7.D("", (byte) 77, 68);
                        encryptedStrings6[18] = StringDecoder7.D("", (byte) 77, 68);
                        encryptedStrings6[19] = StringDecoder7.A("", (byte) 77, 65);
                        encryptedStrings6[20] = StringDecoder7.C("", (byte) 77, 67);
                        encryptedStrings6[21] = StringDecoder7.C("", (byte) 77, 67);
                        encryptedStrings6[22] = StringDecoder7.A("", (byte) 77, 65);
                        encryptedStrings6[23] = StringDecoder7.C("", (byte) 77, 67);
                        encryptedStrings6[24] = StringDecoder7.F("", (byte) 77, 70);
                        encryptedStrings6[25] = StringDecoder7.D("", (byte) 77, 68);
                        encryptedStrings6[26] = StringDecoder7.C("", (byte) 77, 67);
                        encryptedStrings6[27] = StringDecoder7.C("", (byte) 77, 67);
                        encryptedStrings6[28] = StringDecoder7.F("", (byte) 77, 70);
                        encryptedStrings6[29] = StringDecoder7.A("", (byte) 77, 65);
                        encryptedStrings6[30] = StringDecoder7.F("", (byte) 77, 70);
                        encryptedStrings6[31] = StringDecoder7.B("", (byte) 77, 66);
                        encryptedStrings6[32] = StringDecoder7.F("", (byte) 77, 70);
                        encryptedStrings6[33] = StringDecoder7.A("", (byte) 77, 65);
                        encryptedStrings6[34] = StringDecoder7.C("", (byte) 77, 67);
                        encryptedStrings6[35] = StringDecoder7.D("", (byte) 77, 68);
                        encryptedStrings6[36] = StringDecoder7.C("", (byte) 77, 67);
                        encryptedStrings6[37] = StringDecoder7.A("", (byte) 77, 65);
                        encryptedStrings6[38] = StringDecoder7.F("", (byte) 77, 70);
                        encryptedStrings6[39] = StringDecoder7.A("", (byte) 77, 65);
                        encryptedStrings6[40] = StringDecoder7.E("", (byte) 77, 69);
                        encryptedStrings6[41] = StringDecoder7.F("", (byte) 77, 70);
                        encryptedStrings6[42] = StringDecoder7.D("", (byte) 77, 68);
                        encryptedStrings6[43] = StringDecoder7.E("", (byte) 77, 69);
                        encryptedStrings6[44] = StringDecoder7.B("", (byte) 77, 66);
                        encryptedStrings6[45] = StringDecoder7.D("", (byte) 77, 68);
                        break;
                    case 2:
                        encryptedStrings6[0] = StringDecoder7.B("", (byte) 77, 66);
                        break;
                    case 4:
                        encryptedStrings6[0] = StringDecoder7.D("", (byte) 77, 68);
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Decrypts the string at the given index on first use and caches it.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x16L ^ 0x100901870a1f4515L;
        if (SqlStorage.decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 17, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int j = 1; j < 8; j++) {
                keyBytes[j] = (byte) (int) (key << j * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            SqlStorage.decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(SqlStorage.encryptedStrings6[index])), StandardCharsets.UTF_8);
        }
        return SqlStorage.decryptedStrings[index];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    // Each decodeString method links its own call site once and then invokes it.
    private static String decodeString0(int key, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", linkType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(SqlStorage.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType linkType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decodeString1(int key, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", linkType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString2(int key, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", linkType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString3(int key, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", linkType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString4(int key, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", linkType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString5(int key, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", linkType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString6(int key, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(7, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", linkType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString7(int key, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(8, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", linkType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString8(int key, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(9, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", linkType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString9(int key, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(10, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", linkType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString10(int key, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(11, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", linkType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString11(int key, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(12, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", linkType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString12(int key, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(13, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", linkType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString13(int key, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(14, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", linkType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString14(int key, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(15, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", linkType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString15(int key, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(16, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", linkType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString16(int key, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(17, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", linkType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString17(int key, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(18, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", linkType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString18(int key, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(19, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", linkType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString19(int key, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(20, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", linkType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString20(int key, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(21, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", linkType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString21(int key, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(22, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", linkType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString22(int key, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(23, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", linkType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString23(int key, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(24, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", linkType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString24(int key, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(25, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", linkType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString25(int key, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(26, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", linkType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString26(int key, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(27, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", linkType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString27(int key, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(28, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", linkType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString28(int key, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(29, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", linkType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString29(int key, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(30);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(30, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", linkType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString30(int key, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(31);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(31, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", linkType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString31(int key, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(32);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(32, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", linkType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString32(int key, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(33);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(33, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", linkType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString33(int key, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(34);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(34, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", linkType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(34, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString34(int key, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(35);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(35, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", linkType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(35, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString35(int key, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(36);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(36, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", linkType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(36, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString36(int key, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(37);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(37, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", linkType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(37, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString37(int key, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(38);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(38, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", linkType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(38, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString38(int key, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(39);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(39, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", linkType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(39, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString39(int key, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(40);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(40, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", linkType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(40, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString40(int key, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(41);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(41, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", linkType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(41, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString41(int key, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(42);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(42, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", linkType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(42, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString42(int key, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(43);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(43, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", linkType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(43, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString43(int key, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(44);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(44, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", linkType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(44, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString44(int key, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(45);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(45, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", linkType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(45, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString45(int key, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(46);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(46, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", linkType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(46, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static final class CallSiteCache {

        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(47);

        final Object value;

        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object link(MethodHandle bootstrap, Object... arguments) {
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
