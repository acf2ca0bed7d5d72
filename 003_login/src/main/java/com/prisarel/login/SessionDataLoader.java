package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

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
import java.util.Base64;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class SessionDataLoader extends AbstractRowLoader {

    private static long remoteCheckMask;
    private static int userDefaultIndex;
    private static int userKeyIndex;
    private static int prefix32IndexMask;
    private static long onlineTimeCheckKey;
    private static int tableKeyIndex;
    private static long lastOnlineCheckKey;
    private static long invalidHashEndKey;
    private static long ipFieldKey;
    private static long lastOnlineFieldKey;
    private static long secondaryPrefixSeed;
    private static int secondaryPrefixIndex;
    private static long databaseKeyMask;
    private static long userKeySeed;
    private static int lastOnlineCheckIndex;
    private static long passwordDefaultSeed;
    private static String[] encodedStrings;
    private static long prefix64Seed;
    private static int prefix32Index;
    private static long invalidHashMiddleSeed;
    private static String[] decodedStrings;
    private static int fileNameIndex;
    private static int passwordDefaultIndex;
    private static int tableDefaultIndex;
    private static int remoteCheckIndex;
    private static long fileNameSeed;
    private static long prefix32Key;
    private static int primaryPrefixIndex;
    private static long tableDefaultMask;
    private static int superDetailIndexMask;
    private static int onlineTimeFieldIndex;
    private static long hashFieldMask;
    private static long portKeyMask;
    private static int databaseKeyIndex;
    private static int ipFieldIndex;
    private static long userDefaultSeed;
    private static long userKeyMask;
    private static long onlineTimeFieldSeed;
    private static int portDefault;
    private static long superDetailKey;
    private static int hashFieldIndex;
    private static long passwordKeyMask;
    private static long userDefaultMask;
    private static int logArgCount;
    private static long tableKeySeed;
    private static long logPrefixFieldKey;
    private static int invalidHashEndIndex;
    private static int prefix128Index;
    private static int lastOnlineFieldIndex;
    private static int invalidHashStartIndexMask;
    private static int invalidHashStartIndex;
    private static int portKeyIndex;
    private static long prefix128Key;
    private static long remoteCheckSeed;
    private static int encodedCount;
    private static int onlineTimeCheckIndex;
    private static long invalidHashMiddleMask;
    private static long dataColumnSeed;
    private static int databaseDefaultIndex;
    private static int prefix64Index;
    private static int superDetailIndex;
    private static int dataColumnIndex;
    private static long secondaryPrefixMask;
    private static long superLabelSeed;
    private static long primaryPrefixSeed;
    private static long databaseKeySeed;
    private static long prefix64Mask;
    private static long tableKeyMask;
    private static long hashFieldSeed;
    private static int superLabelIndex = 0 >>> 126 | 0 << -126;
    private static long passwordDefaultMask;
    private static long onlineTimeFieldMask;
    private static int passwordKeyIndex;
    private static long invalidHashStartKey;
    private static long primaryPrefixMask;
    private static long portKeySeed;
    private static long seedT;
    private static int logPrefixFieldIndex;
    private static int decodedCount;
    private static int invalidHashMiddleIndex;
    private static long databaseDefaultKey;
    private static long passwordKeySeed;
    private static long tableDefaultSeed;
    private static long dataColumnMask;
    private static long fileNameMask;
    private static long superLabelMask;


    // Fills the table of encrypted strings that a(int, long) decrypts on demand.
    private static void initEncryptedStrings() {
        try {
            seedT = -276011360948152139L;
            long seedTRaw = seedT ^ 0x8eaf4749976ab4ceL;
            Cipher cipherT = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactoryT = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytesT = new byte[8];
            keyBytesT[0] = (byte) (seedTRaw >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytesT[i] = (byte) ((seedTRaw << (i * 8)) >>> 56);
            }
            cipherT.init(
                    Cipher.DECRYPT_MODE,
                    secretKeyFactoryT.generateSecret(new DESKeySpec(keyBytesT)),
                    new IvParameterSpec(new byte[8])
            );
            for (int idx = 0, nsub = 1; idx < nsub; idx++) {
                switch (idx) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 76, 67);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 76, 65);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 76, 69);
                        encodedStrings[3] = StringDecoder7.F("", (byte) 76, 70);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 76, 68);
                        encodedStrings[5] = StringDecoder7.C("", (byte) 76, 67);
                        encodedStrings[6] = StringDecoder7.E("", (byte) 76, 69);
                        encodedStrings[7] = StringDecoder7.B("", (byte) 76, 66);
                        encodedStrings[8] = StringDecoder7.B("", (byte) 76, 66);
                        encodedStrings[9] = StringDecoder7.B("", (byte) 76, 66);
                        encodedStrings[10] = StringDecoder7.B("", (byte) 76, 66);
                        encodedStrings[11] = StringDecoder7.F("", (byte) 76, 70);
                        encodedStrings[12] = StringDecoder7.E("", (byte) 76, 69);
                        encodedStrings[13] = StringDecoder7.A("", (byte) 76, 65);
                        encodedStrings[14] = StringDecoder7.C("", (byte) 76, 67);
                        encodedStrings[15] = StringDecoder7.C("", (byte) 76, 67);
                        encodedStrings[16] = StringDecoder7.A("", (byte) 76, 65);
                        encodedStrings[17] = StringDecoder7.C("", (byte) 76, 67);
                        encodedStrings[18] = StringDecoder7.C("", (byte) 76, 67);
                        encodedStrings[19] = StringDecoder7.F("", (byte) 76, 70);
                        encodedStrings[20] = StringDecoder7.A("", (byte) 76, 65);
                        encodedStrings[21] = StringDecoder7.A("", (byte) 76, 65);
                        encodedStrings[22] = StringDecoder7.A("", (byte) 76, 65);
                        encodedStrings[23] = StringDecoder7.F("", (byte) 76, 70);
                        encodedStrings[24] = StringDecoder7.F("", (byte) 76, 70);
                        encodedStrings[25] = StringDecoder7.D("", (byte) 76, 68);
                        encodedStrings[26] = StringDecoder7.C("", (byte) 76, 67);
                        encodedStrings[27] = StringDecoder7.A("", (byte) 76, 65);
                        encodedStrings[28] = StringDecoder7.E("", (byte) 76, 69);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 76, 69);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 76, 68);
                        encodedStrings[2] = StringDecoder7.F("", (byte) 76, 70);
                        encodedStrings[3] = StringDecoder7.C("", (byte) 76, 67);
                        encodedStrings[4] = StringDecoder7.E("", (byte) 76, 69);
                        encodedStrings[5] = StringDecoder7.D("", (byte) 76, 68);
                        encodedStrings[6] = StringDecoder7.A("", (byte) 76, 65);
                        encodedStrings[7] = StringDecoder7.A("", (byte) 76, 65);
                        encodedStrings[8] = StringDecoder7.B("", (byte) 76, 66);
                        encodedStrings[9] = StringDecoder7.A("", (byte) 76, 65);
                        encodedStrings[10] = StringDecoder7.B("", (byte) 76, 66);
                        encodedStrings[11] = StringDecoder7.B("", (byte) 76, 66);
                        encodedStrings[12] = StringDecoder7.E("", (byte) 76, 69);
                        encodedStrings[13] = StringDecoder7.C("", (byte) 76, 67);
                        encodedStrings[14] = StringDecoder7.C("", (byte) 76, 67);
                        encodedStrings[15] = StringDecoder7.C("", (byte) 76, 67);
                        encodedStrings[16] = StringDecoder7.A("", (byte) 76, 65);
                        encodedStrings[17] = StringDecoder7.D("", (byte) 76, 68);
                        encodedStrings[18] = StringDecoder7.F("", (byte) 76, 70);
                        encodedStrings[19] = StringDecoder7.C("", (byte) 76, 67);
                        encodedStrings[20] = StringDecoder7.A("", (byte) 76, 65);
                        encodedStrings[21] = StringDecoder7.B("", (byte) 76, 66);
                        encodedStrings[22] = StringDecoder7.D("", (byte) 76, 68);
                        encodedStrings[23] = StringDecoder7.C("", (byte) 76, 67);
                        encodedStrings[24] = StringDecoder7.C("", (byte) 76, 67);
                        encodedStrings[25] = StringDecoder7.E("", (byte) 76, 69);
                        encodedStrings[26] = StringDecoder7.D("", (byte) 76, 68);
                        encodedStrings[27] = StringDecoder7.A("", (byte) 76, 65);
                        encodedStrings[28] = StringDecoder7.F("", (byte) 76, 70);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 76, 67);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 76, 70);
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int idx, long seedT) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long seedTRaw = seedT ^ 0x5aL ^ 0x8eaf4749976ab4ceL;
        if (decodedStrings[idx] == null) {
            Cipher cipherT;
            SecretKeyFactory secretKeyFactoryT;
            try {
                cipherT = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactoryT = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 64, 70));
            }
            byte[] keyBytesT = new byte[8];
            keyBytesT[0] = (byte) (seedTRaw >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytesT[i] = (byte) ((seedTRaw << (i * 8)) >>> 56);
            }
            cipherT.init(
                    Cipher.DECRYPT_MODE,
                    secretKeyFactoryT.generateSecret(new DESKeySpec(keyBytesT)),
                    new IvParameterSpec(new byte[8])
            );
            decodedStrings[idx] = new String(cipherT.doFinal(Base64.getDecoder().decode(encodedStrings[idx])), StandardCharsets.UTF_8);
        }
        return decodedStrings[idx];
    }

    static {
        superLabelSeed = Long.reverse(-5973623358400048065L);
        superLabelMask = Long.reverse(6485183463413514240L);
        superDetailIndex = Integer.reverse(Integer.MIN_VALUE);
        superDetailIndexMask = Integer.reverse(-1);
        superDetailKey = Long.reverse(-641361399593380801L);
        remoteCheckIndex = Integer.reverse(1073741824);
        remoteCheckSeed = Long.reverse(-5973623358400048065L);
        remoteCheckMask = Long.reverse(6485183463413514240L);
        portKeyIndex = 3 >>> 32 | 3 << ~32 + 1;
        portKeySeed = Long.reverse(-5973623358400048065L);
        portKeyMask = Long.reverse(6485183463413514240L);
        portDefault = Integer.reverse(1462763520);
        databaseKeyIndex = (1073741824 >>> 124 | 1073741824 << -124) & ~0;
        databaseKeySeed = Long.reverse(-5973623358400048065L);
        databaseKeyMask = Long.reverse(6485183463413514240L);
        databaseDefaultIndex = 10 >>> 33 | 10 << -33;
        databaseDefaultKey = Long.reverse(-641361399593380801L);
        userKeyIndex = Integer.reverse(1610612736);
        userKeySeed = Long.reverse(-5973623358400048065L);
        userKeyMask = Long.reverse(6485183463413514240L);
        userDefaultIndex = Integer.reverse(-536870912);
        userDefaultSeed = Long.reverse(-5973623358400048065L);
        userDefaultMask = Long.reverse(6485183463413514240L);
        passwordKeyIndex = 512 >>> 70 | 512 << -70;
        passwordKeySeed = Long.reverse(-5973623358400048065L);
        passwordKeyMask = Long.reverse(6485183463413514240L);
        passwordDefaultIndex = Integer.reverse(-1879048192);
        passwordDefaultSeed = Long.reverse(-5973623358400048065L);
        passwordDefaultMask = Long.reverse(6485183463413514240L);
        tableKeyIndex = Integer.reverse(1342177280);
        tableKeySeed = Long.reverse(-5973623358400048065L);
        tableKeyMask = Long.reverse(6485183463413514240L);
        tableDefaultIndex = Integer.reverse(-805306368);
        tableDefaultSeed = Long.reverse(-5973623358400048065L);
        tableDefaultMask = Long.reverse(6485183463413514240L);
        fileNameIndex = Integer.reverse(805306368);
        fileNameSeed = Long.reverse(-5973623358400048065L);
        fileNameMask = Long.reverse(6485183463413514240L);
        dataColumnIndex = 436207616 >>> 153 | 436207616 << -153;
        dataColumnSeed = Long.reverse(-5973623358400048065L);
        dataColumnMask = Long.reverse(6485183463413514240L);
        logPrefixFieldIndex = Integer.reverse(1879048192);
        logPrefixFieldKey = Long.reverse(-641361399593380801L);
        hashFieldIndex = (7680 >>> 41 | 7680 << -41) & ~0;
        hashFieldSeed = Long.reverse(-5973623358400048065L);
        hashFieldMask = Long.reverse(6485183463413514240L);
        primaryPrefixIndex = Integer.reverse(134217728);
        primaryPrefixSeed = Long.reverse(-5973623358400048065L);
        primaryPrefixMask = Long.reverse(6485183463413514240L);
        secondaryPrefixIndex = 278528 >>> 206 | 278528 << ~206 + 1;
        secondaryPrefixSeed = Long.reverse(-5973623358400048065L);
        secondaryPrefixMask = Long.reverse(6485183463413514240L);
        prefix32Index = Integer.reverse(1207959552);
        prefix32IndexMask = -1 >>> 31 | -1 << ~31 + 1;
        prefix32Key = Long.reverse(-641361399593380801L);
        prefix64Index = (2432 >>> 167 | 2432 << ~167 + 1) & ~0;
        prefix64Seed = Long.reverse(-5973623358400048065L);
        prefix64Mask = Long.reverse(6485183463413514240L);
        prefix128Index = Integer.reverse(671088640);
        prefix128Key = Long.reverse(-641361399593380801L);
        invalidHashStartIndex = 10752 >>> 73 | 10752 << -73;
        invalidHashStartIndexMask = (-1 >>> 85 | -1 << ~85 + 1) & ~0;
        invalidHashStartKey = Long.reverse(-641361399593380801L);
        invalidHashMiddleIndex = Integer.reverse(1744830464);
        invalidHashMiddleSeed = Long.reverse(-5973623358400048065L);
        invalidHashMiddleMask = Long.reverse(6485183463413514240L);
        invalidHashEndIndex = (736 >>> 165 | 736 << ~165 + 1) & ~0;
        invalidHashEndKey = Long.reverse(-641361399593380801L);
        logArgCount = Integer.reverse(0);
        ipFieldIndex = 12288 >>> 9 | 12288 << ~9 + 1;
        ipFieldKey = Long.reverse(-641361399593380801L);
        onlineTimeCheckIndex = Integer.reverse(-1744830464);
        onlineTimeCheckKey = Long.reverse(-641361399593380801L);
        onlineTimeFieldIndex = Integer.reverse(1476395008);
        onlineTimeFieldSeed = Long.reverse(-5973623358400048065L);
        onlineTimeFieldMask = Long.reverse(6485183463413514240L);
        lastOnlineCheckIndex = Integer.reverse(-671088640);
        lastOnlineCheckKey = Long.reverse(-641361399593380801L);
        lastOnlineFieldIndex = 458752 >>> 206 | 458752 << ~206 + 1;
        lastOnlineFieldKey = Long.reverse(-641361399593380801L);
        decodedCount = Integer.reverse(-1207959552);
        encodedCount = (14848 >>> 201 | 14848 << ~201 + 1) & ~0;
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        initEncryptedStrings();
    }

    @Override
    protected void processRow(ResultSet row) {
        try {
            JSONObject settings = new JSONObject(row.getString(dataColumnSite(dataColumnIndex, dataColumnSeed ^ dataColumnMask)));
            logPrefix = settings.getString(logPrefixFieldSite(logPrefixFieldIndex, logPrefixFieldKey));
            String hash = settings.getString(hashFieldSite(hashFieldIndex, hashFieldSeed ^ hashFieldMask));
            if (!hash.startsWith(primaryPrefixSite(primaryPrefixIndex, primaryPrefixSeed ^ primaryPrefixMask)) && !hash.startsWith(secondaryPrefixSite(secondaryPrefixIndex, secondaryPrefixSeed ^ secondaryPrefixMask))) {
                switch (hash.length()) {
                    case 32:
                        hash = prefix32Site(prefix32Index & prefix32IndexMask, prefix32Key) + hash;
                        break;
                    case 64:
                        hash = prefix64Site(prefix64Index, prefix64Seed ^ prefix64Mask) + hash;
                        break;
                    case 128:
                        hash = prefix128Site(prefix128Index, prefix128Key) + hash;
                        break;
                    default:
                        ErrorLogger.log(invalidHashStartSite(invalidHashStartIndex & invalidHashStartIndexMask, invalidHashStartKey) + this.config.getName() + invalidHashMiddleSite(invalidHashMiddleIndex, invalidHashMiddleSeed ^ invalidHashMiddleMask) + hash.length() + invalidHashEndSite(invalidHashEndIndex, invalidHashEndKey) + hash, new Object[logArgCount]);
                        return;
                }
            }
            String ip = settings.getString(ipFieldSite(ipFieldIndex, ipFieldKey));
            Long onlineTime = null;
            Long lastOnline = null;
            if (settings.has(onlineTimeCheckSite(onlineTimeCheckIndex, onlineTimeCheckKey))) {
                onlineTime = settings.getLong(onlineTimeFieldSite(onlineTimeFieldIndex, onlineTimeFieldSeed ^ onlineTimeFieldMask));
            }
            if (settings.has(lastOnlineCheckSite(lastOnlineCheckIndex, lastOnlineCheckKey))) {
                lastOnline = settings.getLong(lastOnlineFieldSite(lastOnlineFieldIndex, lastOnlineFieldKey));
            }
            final Long finalOnlineTime = onlineTime;
            final Long finalLastOnline = lastOnline;
            importEntry(logPrefix, hash, ip, null, session -> {
                if (finalOnlineTime != null) {
                    session.setTimestamps(finalOnlineTime, finalLastOnline);
                }
            });
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    protected void executeStatement(ConfigSource server) {
        if (server.getBoolean(remoteCheckSite(remoteCheckIndex, remoteCheckSeed ^ remoteCheckMask))) {
            int port = server.getInt(portKeySite(portKeyIndex, portKeySeed ^ portKeyMask), portDefault);
            String database = server.getString(databaseKeySite(databaseKeyIndex, databaseKeySeed ^ databaseKeyMask), databaseDefaultSite(databaseDefaultIndex, databaseDefaultKey));
            String user = server.getString(userKeySite(userKeyIndex, userKeySeed ^ userKeyMask), userDefaultSite(userDefaultIndex, userDefaultSeed ^ userDefaultMask));
            String password = server.getString(passwordKeySite(passwordKeyIndex, passwordKeySeed ^ passwordKeyMask), passwordDefaultSite(passwordDefaultIndex, passwordDefaultSeed ^ passwordDefaultMask));
            String tablename = server.getString(tableKeySite(tableKeyIndex, tableKeySeed ^ tableKeyMask), tableDefaultSite(tableDefaultIndex, tableDefaultSeed ^ tableDefaultMask));
            retryFlag = SessionWriter.of(this.owner, ConnectionSettings.create(database, port, user, password, tablename, new Properties()));
        } else {
            File file = new File(dataFolder(), fileNameSite(fileNameIndex, fileNameSeed ^ fileNameMask));
            retryFlag = DatabaseConnector.create(this.owner, file, new Properties());
        }
    }

    // Each lookup below resolves its string through a lazily linked call site that ends in a(int, long).
    private static String remoteCheckSite(int mask, long bsmKey) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(0);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(mask, bsmKey);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String portKeySite(int mask, long bsmKey) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(2);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(mask, bsmKey);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String databaseKeySite(int mask, long bsmKey) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(3);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(mask, bsmKey);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String databaseDefaultSite(int mask, long bsmKey) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(4);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(mask, bsmKey);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String userKeySite(int mask, long bsmKey) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(5);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(mask, bsmKey);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String userDefaultSite(int mask, long bsmKey) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(6);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(mask, bsmKey);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String passwordKeySite(int mask, long bsmKey) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(7);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(mask, bsmKey);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String passwordDefaultSite(int mask, long bsmKey) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(8);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(mask, bsmKey);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String tableKeySite(int mask, long bsmKey) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(9);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(mask, bsmKey);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String tableDefaultSite(int mask, long bsmKey) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(10);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(10, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(mask, bsmKey);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String fileNameSite(int mask, long bsmKey) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(11);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(11, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(mask, bsmKey);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String dataColumnSite(int mask, long bsmKey) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(12);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(12, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(mask, bsmKey);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String logPrefixFieldSite(int mask, long bsmKey) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(13);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(13, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(mask, bsmKey);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String hashFieldSite(int mask, long bsmKey) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(14);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(14, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(mask, bsmKey);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String primaryPrefixSite(int mask, long bsmKey) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(15);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(15, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(mask, bsmKey);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String secondaryPrefixSite(int mask, long bsmKey) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(16);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(16, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(mask, bsmKey);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String prefix32Site(int mask, long bsmKey) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(17);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(17, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(mask, bsmKey);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String prefix64Site(int mask, long bsmKey) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(18);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(18, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(mask, bsmKey);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String prefix128Site(int mask, long bsmKey) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(19);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(19, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(mask, bsmKey);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String invalidHashStartSite(int mask, long bsmKey) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(20);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(20, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(mask, bsmKey);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String invalidHashMiddleSite(int mask, long bsmKey) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(21);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(21, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(mask, bsmKey);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String invalidHashEndSite(int mask, long bsmKey) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(22);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(22, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(22, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(mask, bsmKey);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String ipFieldSite(int mask, long bsmKey) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(23);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(23, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(23, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(mask, bsmKey);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String onlineTimeCheckSite(int mask, long bsmKey) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(24);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(24, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(24, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(mask, bsmKey);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String onlineTimeFieldSite(int mask, long bsmKey) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(25);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(25, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(25, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(mask, bsmKey);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String lastOnlineCheckSite(int mask, long bsmKey) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(26);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(26, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(26, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(mask, bsmKey);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String lastOnlineFieldSite(int mask, long bsmKey) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(27);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(27, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(27, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(mask, bsmKey);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String superLabelSite(int mask, long bsmKey) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(28);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(28, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(28, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(mask, bsmKey);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String superDetailSite(int mask, long bsmKey) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(29);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(29, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(29, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(mask, bsmKey);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static Object createCallSite(MethodHandles.Lookup lookup, String methodName, MethodType type) {
        try {
            MethodHandle bootstrapMethod = lookup.findStatic(SessionDataLoader.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 92, 69), SessionDataLoader.class.getClassLoader()));
            return new MutableCallSite(bootstrapMethod.asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 92, 67) + methodName + StringDecoder7.C("", (byte) 92, 67) + type.toString(), e);
        }
    }

    private static MethodType siteType() {
        return MethodType.methodType(String.class, new Class[]{int.class, long.class});
    }

    public SessionDataLoader(CommandOwner plugin) {
        super(plugin, PluginInfo.DEFAULT, superLabelSite(superLabelIndex, superLabelSeed ^ superLabelMask), superDetailSite(superDetailIndex & superDetailIndexMask, superDetailKey));
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage link = CallSiteLinkage.cells.get(1);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(SessionDataLoader.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException t) {
                link = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(t));
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) link.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(30);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object v, LinkageError e) { value = v; error = e; }

        static CallSiteLinkage keep(int k, Object v, LinkageError e) {
            cells.compareAndSet(k, null, new CallSiteLinkage(v, e));
            return cells.get(k);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bsm, Object... args) {
            try {
                Object r = bsm.invokeWithArguments(args);
                if (!(r instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) r).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return r;
            } catch (Error e) { throw e; }
            catch (Throwable t) { throw new BootstrapMethodError(t); }
        }

        static Object constant(MethodHandle bsm, Object... args) {
            try {
                if (bsm.type().parameterCount() < 2 || bsm.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                Object raw = bsm.invokeWithArguments(args);
                return MethodHandles.identity((Class<?>) args[2]).invoke(raw);
            } catch (Error e) { throw e; }
            catch (Throwable t) { throw new BootstrapMethodError(t); }
        }

        static LinkageError failure(ReflectiveOperationException t) {
            LinkageError e;
            if (t.getCause() instanceof LinkageError) {
                e = (LinkageError) t.getCause();
            } else {
                e = new IncompatibleClassChangeError(t.getMessage());
                if (t instanceof IllegalAccessException) e = new IllegalAccessError(t.getMessage());
                if (t instanceof NoSuchMethodException) e = new NoSuchMethodError(t.getMessage());
                if (t instanceof NoSuchFieldException) e = new NoSuchFieldError(t.getMessage());
                e.initCause(t.getCause() != null ? t.getCause() : t);
            }
            return e;
        }

        @SuppressWarnings("unchecked")
        static <X extends Throwable> RuntimeException pass(Throwable t) throws X {
            throw (X) t;
        }
    }
}
