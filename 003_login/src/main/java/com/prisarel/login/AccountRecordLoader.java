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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class AccountRecordLoader extends AbstractRowLoader {

    private static long keyLong22;
    private static int offsetInt43;
    private static long rotationLong;
    private static int bufferLong;
    private static long levelInt;
    private static int limitInt;
    private static int batchInt;
    private static long keyLong30;
    private static int authModeIndex;
    private static int offsetInt55;
    private static int anchorLong;
    private static int offsetInt53;
    private static int offsetInt36;
    private static String[] decodedStrings;
    private static long cacheIntB;
    private static int offsetInt38;
    private static long keyLong35;
    private static long keyLong11;
    private static long countIntC;
    private static long enabledIntA;
    private static int offsetInt18;
    private static long checksumLong;
    private static int baseLong;
    private static int offsetInt10;
    private static int codeInt;
    private static int offsetInt09;
    private static int limitLong;
    private static long messageKeyLong;
    private static long portInt;
    private static int indexIntA;
    private static long keySeed;
    private static int offsetInt04;
    private static long countIntD;
    private static int offsetInt19;
    private static long timeoutLong;
    private static int selectorInt;
    private static int offsetInt34;
    private static long offsetLong;
    private static String[] encodedStrings;
    private static long counterLongC;
    private static int keyMaskA;
    private static long keyLong03;
    private static long rateLong;
    private static int counterLongD;
    private static long keyLong05;
    private static int jitterLong;
    private static int balanceLong;
    private static int offsetInt44;
    private static long indexIntB;
    private static int decodedStringCount;
    private static long keyLong24;
    private static int offsetInt41;
    private static int offsetInt49;
    private static int offsetInt47;
    private static int offsetInt11;
    private static long errorCodeA;
    private static long cacheIntA;
    private static long tailKeyLong;
    private static int seedIntA = Integer.reverse(0);
    private static int offsetInt37;
    private static int seedIntB;
    private static int offsetInt60;
    private static long durationLong;
    private static int hashLong;
    private static int encodedStringCount;
    private static long keyLong20;
    private static int offsetInt64;
    private static long seedLongA;
    private static long keyLong17;
    private static long messageTailLong;
    private static int offsetInt24;
    private static int offsetInt61;
    private static long categoryInt;
    private static int nonceLongB;
    private static long keyLong01;
    private static long errorTailLong;
    private static int offsetInt59;
    private static int keyMaskB;
    private static long keyLong31;

    static {
        keyLong22 = Long.reverse(-3376537884589624432L);
        seedIntB = Integer.reverse(Integer.MIN_VALUE);
        seedLongA = Long.reverse(1523378509989475216L);
        keyLong11 = Long.reverse(-4323455642275676160L);
        offsetInt36 = Integer.reverse(1073741824);
        keyLong01 = Long.reverse(-3376537884589624432L);
        keyMaskA = Integer.reverse(-1073741824);
        keyMaskB = (-1 >>> 161 | -1 << -161) & ~0;
        keyLong05 = Long.reverse(-3376537884589624432L);
        offsetInt43 = 4 >>> 224 | 4 << ~224 + 1;
        offsetInt04 = -1 >>> 197 | -1 << ~197 + 1;
        messageKeyLong = Long.reverse(-3376537884589624432L);
        offsetInt49 = Integer.reverse(-1610612736);
        keyLong31 = Long.reverse(1523378509989475216L);
        errorCodeA = Long.reverse(-4323455642275676160L);
        offsetInt61 = 24 >>> 162 | 24 << ~162 + 1;
        cacheIntB = Long.reverse(-3376537884589624432L);
        limitLong = Integer.reverse(1462763520);
        bufferLong = (-536870912 >>> 253 | -536870912 << -253) & ~0;
        keyLong17 = Long.reverse(-3376537884589624432L);
        offsetInt53 = Integer.reverse(268435456);
        counterLongC = Long.reverse(1523378509989475216L);
        durationLong = Long.reverse(-4323455642275676160L);
        batchInt = 75497472 >>> 87 | 75497472 << -87;
        offsetInt10 = Integer.reverse(-1);
        keyLong35 = Long.reverse(-3376537884589624432L);
        baseLong = Integer.reverse(1342177280);
        cacheIntA = Long.reverse(-3376537884589624432L);
        balanceLong = (22 >>> 193 | 22 << -193) & ~0;
        categoryInt = Long.reverse(1523378509989475216L);
        countIntC = Long.reverse(-4323455642275676160L);
        selectorInt = Integer.reverse(805306368);
        checksumLong = Long.reverse(-3376537884589624432L);
        offsetInt24 = 104 >>> 3 | 104 << -3;
        keyLong24 = Long.reverse(1523378509989475216L);
        countIntD = Long.reverse(-4323455642275676160L);
        anchorLong = (0 >>> 229 | 0 << ~229 + 1) & ~0;
        nonceLongB = 28672 >>> 203 | 28672 << ~203 + 1;
        counterLongD = Integer.reverse(-1);
        keyLong20 = Long.reverse(-3376537884589624432L);
        offsetInt19 = Integer.reverse(-268435456);
        codeInt = -1 >>> 28 | -1 << -28;
        keyLong03 = Long.reverse(-3376537884589624432L);
        offsetInt55 = (64 >>> 130 | 64 << ~130 + 1) & ~0;
        rateLong = Long.reverse(1523378509989475216L);
        keyLong30 = Long.reverse(-4323455642275676160L);
        hashLong = (136 >>> 227 | 136 << ~227 + 1) & ~0;
        offsetInt37 = -1 >>> 172 | -1 << -172;
        indexIntB = Long.reverse(-3376537884589624432L);
        offsetInt34 = Integer.reverse(1207959552);
        portInt = Long.reverse(1523378509989475216L);
        offsetLong = Long.reverse(-4323455642275676160L);
        offsetInt64 = 9961472 >>> 179 | 9961472 << ~179 + 1;
        limitInt = -1 >>> 156 | -1 << ~156 + 1;
        levelInt = Long.reverse(-3376537884589624432L);
        offsetInt11 = (160 >>> 163 | 160 << -163) & ~0;
        rotationLong = Long.reverse(-3376537884589624432L);
        offsetInt18 = Integer.reverse(-1476395008);
        indexIntA = Integer.reverse(-1);
        timeoutLong = Long.reverse(-3376537884589624432L);
        jitterLong = Integer.reverse(1744830464);
        enabledIntA = Long.reverse(-3376537884589624432L);
        offsetInt44 = Integer.reverse(-402653184);
        offsetInt41 = (-1 >>> 131 | -1 << ~131 + 1) & ~0;
        messageTailLong = Long.reverse(-3376537884589624432L);
        offsetInt38 = (128 >>> 39 | 128 << ~39 + 1) & ~0;
        offsetInt59 = Integer.reverse(402653184);
        offsetInt47 = Integer.reverse(-1);
        errorTailLong = Long.reverse(-3376537884589624432L);
        offsetInt60 = (6553600 >>> 50 | 6553600 << ~50 + 1) & ~0;
        offsetInt09 = Integer.reverse(-1);
        tailKeyLong = Long.reverse(-3376537884589624432L);
        authModeIndex = (0 >>> 244 | 0 << ~244 + 1) & ~0;
        decodedStringCount = Integer.reverse(1476395008);
        encodedStringCount = Integer.reverse(1476395008);
        decodedStrings = new String[decodedStringCount];
        encodedStrings = new String[encodedStringCount];
        loadEncodedStrings();
    }

    // Decrypts a string table entry on first use and caches the result.
    private static String a(int stringId, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long decrypt_key = key ^ 0x23L ^ 0xab4339e3bc33314eL;
        if (decodedStrings[stringId] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 95, 69));
            }
            byte[] keyBuffer = new byte[8];
            keyBuffer[0] = (byte) (decrypt_key >>> 56);
            for(int i = 1; i < 8; i++) {
                keyBuffer[i] = (byte) (decrypt_key << (i * 8) >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(keyBuffer);
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(keySpec), new IvParameterSpec(new byte[8]));
            byte[] decrypted = cipher.doFinal(Base64.getDecoder().decode(encodedStrings[stringId]));
            decodedStrings[stringId] = new String(decrypted, StandardCharsets.UTF_8);
        }
        return decodedStrings[stringId];
    }

    @Override
    protected void processRow(ResultSet resultSet) throws SQLException {
        this.logPrefix = resultSet.getString(resolveString0((offsetInt11), (rotationLong)));
        if (Boolean.parseBoolean(resultSet.getString(resolveString1((offsetInt18 & indexIntA), (timeoutLong))))) {
            processLogin(this.logPrefix);
        }
    }

    // Fills the encrypted string table.
    private static void loadEncodedStrings() {
        try {
            keySeed = 706860911322997928L;
            long decrypt_key = keySeed ^ 0xab4339e3bc33314eL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBuffer = new byte[8];
            keyBuffer[0] = (byte) (decrypt_key >>> 56);
            for(int i = 1; i < 8; i++) {
                keyBuffer[i] = (byte) (decrypt_key << (i * 8) >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(keyBuffer);
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(keySpec), new IvParameterSpec(new byte[8]));
            int passCount = 1;
            for (int pass = 0; pass < passCount; pass++) {
                switch (pass) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 84, 67);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 84, 70);
                        encodedStrings[2] = StringDecoder7.F("", (byte) 84, 70);
                        encodedStrings[3] = StringDecoder7.C("", (byte) 84, 67);
                        encodedStrings[4] = StringDecoder7.E("", (byte) 84, 69);
                        encodedStrings[5] = StringDecoder7.E("", (byte) 84, 69);
                        encodedStrings[6] = StringDecoder7.F("", (byte) 84, 70);
                        encodedStrings[7] = StringDecoder7.B("", (byte) 84, 66);
                        encodedStrings[8] = StringDecoder7.C("", (byte) 84, 67);
                        encodedStrings[9] = StringDecoder7.C("", (byte) 84, 67);
                        encodedStrings[10] = StringDecoder7.B("", (byte) 84, 66);
                        encodedStrings[11] = StringDecoder7.A("", (byte) 84, 65);
                        encodedStrings[12] = StringDecoder7.B("", (byte) 84, 66);
                        encodedStrings[13] = StringDecoder7.D("", (byte) 84, 68);
                        encodedStrings[14] = StringDecoder7.C("", (byte) 84, 67);
                        encodedStrings[15] = StringDecoder7.B("", (byte) 84, 66);
                        encodedStrings[16] = StringDecoder7.A("", (byte) 84, 65);
                        encodedStrings[17] = StringDecoder7.B("", (byte) 84, 66);
                        encodedStrings[18] = StringDecoder7.E("", (byte) 84, 69);
                        encodedStrings[19] = StringDecoder7.B("", (byte) 84, 66);
                        encodedStrings[20] = StringDecoder7.F("", (byte) 84, 70);
                        encodedStrings[21] = StringDecoder7.C("", (byte) 84, 67);
                        encodedStrings[22] = StringDecoder7.B("", (byte) 84, 66);
                        encodedStrings[23] = StringDecoder7.A("", (byte) 84, 65);
                        encodedStrings[24] = StringDecoder7.C("", (byte) 84, 67);
                        encodedStrings[25] = StringDecoder7.A("", (byte) 84, 65);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 84, 66);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 84, 68);
                        encodedStrings[2] = StringDecoder7.F("", (byte) 84, 70);
                        encodedStrings[3] = StringDecoder7.E("", (byte) 84, 69);
                        encodedStrings[4] = StringDecoder7.C("", (byte) 84, 67);
                        encodedStrings[5] = StringDecoder7.A("", (byte) 84, 65);
                        encodedStrings[6] = StringDecoder7.F("", (byte) 84, 70);
                        encodedStrings[7] = StringDecoder7.A("", (byte) 84, 65);
                        encodedStrings[8] = StringDecoder7.A("", (byte) 84, 65);
                        encodedStrings[9] = StringDecoder7.D("", (byte) 84, 68);
                        encodedStrings[10] = StringDecoder7.A("", (byte) 84, 65);
                        encodedStrings[11] = StringDecoder7.A("", (byte) 84, 65);
                        encodedStrings[12] = StringDecoder7.C("", (byte) 84, 67);
                        encodedStrings[13] = StringDecoder7.B("", (byte) 84, 66);
                        encodedStrings[14] = StringDecoder7.C("", (byte) 84, 67);
                        encodedStrings[15] = StringDecoder7.D("", (byte) 84, 68);
                        encodedStrings[16] = StringDecoder7.D("", (byte) 84, 68);
                        encodedStrings[17] = StringDecoder7.A("", (byte) 84, 65);
                        encodedStrings[18] = StringDecoder7.C("", (byte) 84, 67);
                        encodedStrings[19] = StringDecoder7.A("", (byte) 84, 65);
                        encodedStrings[20] = StringDecoder7.D("", (byte) 84, 68);
                        encodedStrings[21] = StringDecoder7.D("", (byte) 84, 68);
                        encodedStrings[22] = StringDecoder7.D("", (byte) 84, 68);
                        encodedStrings[23] = StringDecoder7.A("", (byte) 84, 65);
                        encodedStrings[24] = StringDecoder7.F("", (byte) 84, 70);
                        encodedStrings[25] = StringDecoder7.E("", (byte) 84, 69);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 84, 68);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 84, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(AccountRecordLoader.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 89, 68), AccountRecordLoader.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 89, 68) + name + StringDecoder7.C("", (byte) 89, 67) + type.toString(), e);
        }
    }

    public AccountRecordLoader(CommandOwner commandOwner) {
        super(commandOwner, PluginInfo.descriptor, (resolveString2(seedIntA, keyLong22)), (resolveString3(seedIntB, (seedLongA ^ keyLong11))));
    }

    @Override
    protected void executeStatement(ManagedFile file) {
        String targetDatabase = file.readString((resolveString4(offsetInt36, (keyLong01))), (resolveString5(keyMaskA & keyMaskB, (keyLong05))));
        if (targetDatabase.isEmpty())
            throw new IllegalArgumentException((resolveString6(offsetInt43 & offsetInt04, (messageKeyLong))));

        String sqlType = file.readRaw((resolveString7(offsetInt49, (keyLong31 ^ errorCodeA)))).trim().toLowerCase(Locale.ENGLISH);
        int sqlPort = file.readInt((resolveString8(offsetInt61, (cacheIntB))), (limitLong));
        String sqlHost = file.readString((resolveString9(bufferLong, (keyLong17))), (resolveString10(offsetInt53, (counterLongC ^ durationLong))));
        String sqlDatabase = file.readString((resolveString11(batchInt & offsetInt10, (keyLong35))), (resolveString12(baseLong, (cacheIntA))));
        String sqlUsername = file.readString((resolveString13(balanceLong, (categoryInt ^ countIntC))), (resolveString14(selectorInt, (checksumLong))));
        boolean sqlSSL = file.readBoolean((resolveString15(offsetInt24, (keyLong24 ^ countIntD))), (anchorLong != 0));

        Properties properties = new Properties();
        properties.setProperty(resolveString16(nonceLongB & counterLongD, (keyLong20)), Boolean.toString(sqlSSL));
        properties.setProperty(resolveString17(offsetInt19 & codeInt, (keyLong03)) , (resolveString18(offsetInt55, (rateLong ^ keyLong30))));

        if (sqlType.contains((resolveString19(hashLong & offsetInt37, (indexIntB))))) {
            this.retryFlag = JdbcConfigurator.create(this.offsetLongB, ConnectionSettingsFactory.create(sqlHost, sqlPort, targetDatabase, sqlDatabase, sqlUsername, properties));
        } else if (sqlType.contains((resolveString20(offsetInt34, (portInt ^ offsetLong))))) {
            this.retryFlag = SessionWriter.of(this.offsetLongB, ConnectionSettingsFactory.create(sqlHost, sqlPort, targetDatabase, sqlDatabase, sqlUsername, properties));
        } else {
            throw new UnsupportedOperationException((resolveString21(offsetInt64 & limitInt, (levelInt))) + sqlType);
        }
    }

    private void processLogin(String logPrefix) {
        if (logPrefix == null)
            throw new IllegalArgumentException((resolveString22((jitterLong), (enabledIntA))));
        if (logPrefix.isEmpty())
            throw new IllegalArgumentException((resolveString23((offsetInt44 & offsetInt41), (messageTailLong))));

        AccountRepository accountValidator = offsetLongB.getRepository();
        AccountRecord session = accountValidator.lookup(logPrefix, null, null, (offsetInt38 != 0));
        if (session == null) {
            throw new RuntimeException((resolveString24((offsetInt59 & offsetInt47), (errorTailLong))) + logPrefix + (resolveString25((offsetInt60 & offsetInt09), (tailKeyLong))));
        }
        if (session.isLoggedIn()) {
            return;
        }
        session.markLoggedIn();
        if (accountValidator.validate(sourceTable, session, new AuthModeEntry[authModeIndex])) {
            processedCount++;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String resolveString0(int callId, long key) {
        CallSiteLinker invoker = CallSiteLinker.cells.get(0);
        if (invoker == null) {
            try {
                invoker = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                invoker = CallSiteLinker.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) invoker.get()).getTarget().invokeExact(callId, key);
        } catch (Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker cached = CallSiteLinker.cells.get(1);
        if (cached == null) {
            try {
                cached = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(AccountRecordLoader.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                cached = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                cached = CallSiteLinker.keep(1, null, e);
            }
        }
        return (MethodHandle) cached.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String resolveString1(int callId, long key) {
        CallSiteLinker invoker = CallSiteLinker.cells.get(2);
        if (invoker == null) {
            try {
                invoker = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                invoker = CallSiteLinker.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) invoker.get()).getTarget().invokeExact(callId, key);
        } catch (Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    private static String resolveString2(int callId, long key) {
        CallSiteLinker invoker = CallSiteLinker.cells.get(3);
        if (invoker == null) {
            try {
                invoker = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                invoker = CallSiteLinker.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) invoker.get()).getTarget().invokeExact(callId, key);
        } catch (Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    private static String resolveString3(int callId, long key) {
        CallSiteLinker invoker = CallSiteLinker.cells.get(4);
        if (invoker == null) {
            try {
                invoker = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                invoker = CallSiteLinker.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) invoker.get()).getTarget().invokeExact(callId, key);
        } catch (Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    private static String resolveString4(int callId, long key) {
        CallSiteLinker invoker = CallSiteLinker.cells.get(5);
        if (invoker == null) {
            try {
                invoker = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                invoker = CallSiteLinker.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) invoker.get()).getTarget().invokeExact(callId, key);
        } catch (Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    private static String resolveString5(int callId, long key) {
        CallSiteLinker invoker = CallSiteLinker.cells.get(6);
        if (invoker == null) {
            try {
                invoker = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                invoker = CallSiteLinker.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) invoker.get()).getTarget().invokeExact(callId, key);
        } catch (Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    private static String resolveString6(int callId, long key) {
        CallSiteLinker invoker = CallSiteLinker.cells.get(7);
        if (invoker == null) {
            try {
                invoker = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                invoker = CallSiteLinker.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) invoker.get()).getTarget().invokeExact(callId, key);
        } catch (Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    private static String resolveString7(int callId, long key) {
        CallSiteLinker invoker = CallSiteLinker.cells.get(8);
        if (invoker == null) {
            try {
                invoker = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                invoker = CallSiteLinker.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) invoker.get()).getTarget().invokeExact(callId, key);
        } catch (Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    private static String resolveString8(int callId, long key) {
        CallSiteLinker invoker = CallSiteLinker.cells.get(9);
        if (invoker == null) {
            try {
                invoker = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                invoker = CallSiteLinker.keep(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) invoker.get()).getTarget().invokeExact(callId, key);
        } catch (Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    private static String resolveString9(int callId, long key) {
        CallSiteLinker invoker = CallSiteLinker.cells.get(10);
        if (invoker == null) {
            try {
                invoker = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                invoker = CallSiteLinker.keep(10, null, e);
            }
        }
        try {
            return (String) ((CallSite) invoker.get()).getTarget().invokeExact(callId, key);
        } catch (Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    private static String resolveString10(int callId, long key) {
        CallSiteLinker invoker = CallSiteLinker.cells.get(11);
        if (invoker == null) {
            try {
                invoker = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                invoker = CallSiteLinker.keep(11, null, e);
            }
        }
        try {
            return (String) ((CallSite) invoker.get()).getTarget().invokeExact(callId, key);
        } catch (Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    private static String resolveString11(int callId, long key) {
        CallSiteLinker invoker = CallSiteLinker.cells.get(12);
        if (invoker == null) {
            try {
                invoker = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                invoker = CallSiteLinker.keep(12, null, e);
            }
        }
        try {
            return (String) ((CallSite) invoker.get()).getTarget().invokeExact(callId, key);
        } catch (Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    private static String resolveString12(int callId, long key) {
        CallSiteLinker invoker = CallSiteLinker.cells.get(13);
        if (invoker == null) {
            try {
                invoker = CallSiteLinker.keep(13, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                invoker = CallSiteLinker.keep(13, null, e);
            }
        }
        try {
            return (String) ((CallSite) invoker.get()).getTarget().invokeExact(callId, key);
        } catch (Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    private static String resolveString13(int callId, long key) {
        CallSiteLinker invoker = CallSiteLinker.cells.get(14);
        if (invoker == null) {
            try {
                invoker = CallSiteLinker.keep(14, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                invoker = CallSiteLinker.keep(14, null, e);
            }
        }
        try {
            return (String) ((CallSite) invoker.get()).getTarget().invokeExact(callId, key);
        } catch (Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    private static String resolveString14(int callId, long key) {
        CallSiteLinker invoker = CallSiteLinker.cells.get(15);
        if (invoker == null) {
            try {
                invoker = CallSiteLinker.keep(15, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                invoker = CallSiteLinker.keep(15, null, e);
            }
        }
        try {
            return (String) ((CallSite) invoker.get()).getTarget().invokeExact(callId, key);
        } catch (Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    private static String resolveString15(int callId, long key) {
        CallSiteLinker invoker = CallSiteLinker.cells.get(16);
        if (invoker == null) {
            try {
                invoker = CallSiteLinker.keep(16, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                invoker = CallSiteLinker.keep(16, null, e);
            }
        }
        try {
            return (String) ((CallSite) invoker.get()).getTarget().invokeExact(callId, key);
        } catch (Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    private static String resolveString16(int callId, long key) {
        CallSiteLinker invoker = CallSiteLinker.cells.get(17);
        if (invoker == null) {
            try {
                invoker = CallSiteLinker.keep(17, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                invoker = CallSiteLinker.keep(17, null, e);
            }
        }
        try {
            return (String) ((CallSite) invoker.get()).getTarget().invokeExact(callId, key);
        } catch (Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    private static String resolveString17(int callId, long key) {
        CallSiteLinker invoker = CallSiteLinker.cells.get(18);
        if (invoker == null) {
            try {
                invoker = CallSiteLinker.keep(18, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                invoker = CallSiteLinker.keep(18, null, e);
            }
        }
        try {
            return (String) ((CallSite) invoker.get()).getTarget().invokeExact(callId, key);
        } catch (Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    private static String resolveString18(int callId, long key) {
        CallSiteLinker invoker = CallSiteLinker.cells.get(19);
        if (invoker == null) {
            try {
                invoker = CallSiteLinker.keep(19, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                invoker = CallSiteLinker.keep(19, null, e);
            }
        }
        try {
            return (String) ((CallSite) invoker.get()).getTarget().invokeExact(callId, key);
        } catch (Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    private static String resolveString19(int callId, long key) {
        CallSiteLinker invoker = CallSiteLinker.cells.get(20);
        if (invoker == null) {
            try {
                invoker = CallSiteLinker.keep(20, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                invoker = CallSiteLinker.keep(20, null, e);
            }
        }
        try {
            return (String) ((CallSite) invoker.get()).getTarget().invokeExact(callId, key);
        } catch (Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    private static String resolveString20(int callId, long key) {
        CallSiteLinker invoker = CallSiteLinker.cells.get(21);
        if (invoker == null) {
            try {
                invoker = CallSiteLinker.keep(21, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                invoker = CallSiteLinker.keep(21, null, e);
            }
        }
        try {
            return (String) ((CallSite) invoker.get()).getTarget().invokeExact(callId, key);
        } catch (Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    private static String resolveString21(int callId, long key) {
        CallSiteLinker invoker = CallSiteLinker.cells.get(22);
        if (invoker == null) {
            try {
                invoker = CallSiteLinker.keep(22, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                invoker = CallSiteLinker.keep(22, null, e);
            }
        }
        try {
            return (String) ((CallSite) invoker.get()).getTarget().invokeExact(callId, key);
        } catch (Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    private static String resolveString22(int callId, long key) {
        CallSiteLinker invoker = CallSiteLinker.cells.get(23);
        if (invoker == null) {
            try {
                invoker = CallSiteLinker.keep(23, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                invoker = CallSiteLinker.keep(23, null, e);
            }
        }
        try {
            return (String) ((CallSite) invoker.get()).getTarget().invokeExact(callId, key);
        } catch (Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    private static String resolveString23(int callId, long key) {
        CallSiteLinker invoker = CallSiteLinker.cells.get(24);
        if (invoker == null) {
            try {
                invoker = CallSiteLinker.keep(24, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                invoker = CallSiteLinker.keep(24, null, e);
            }
        }
        try {
            return (String) ((CallSite) invoker.get()).getTarget().invokeExact(callId, key);
        } catch (Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    private static String resolveString24(int callId, long key) {
        CallSiteLinker invoker = CallSiteLinker.cells.get(25);
        if (invoker == null) {
            try {
                invoker = CallSiteLinker.keep(25, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                invoker = CallSiteLinker.keep(25, null, e);
            }
        }
        try {
            return (String) ((CallSite) invoker.get()).getTarget().invokeExact(callId, key);
        } catch (Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    private static String resolveString25(int callId, long key) {
        CallSiteLinker invoker = CallSiteLinker.cells.get(26);
        if (invoker == null) {
            try {
                invoker = CallSiteLinker.keep(26, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                invoker = CallSiteLinker.keep(26, null, e);
            }
        }
        try {
            return (String) ((CallSite) invoker.get()).getTarget().invokeExact(callId, key);
        } catch (Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(27);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinker(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrapHandle, Object... args) {
            try {
                Object result = bootstrapHandle.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrapHandle, Object... args) {
            try {
                if (bootstrapHandle.type().parameterCount() < 2 || bootstrapHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrapHandle.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(exception.getMessage());
            }
            linkageError.initCause(exception.getCause() == null ? exception : exception.getCause());
            return linkageError;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
