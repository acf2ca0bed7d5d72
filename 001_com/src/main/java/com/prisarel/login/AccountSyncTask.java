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
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Base64;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

class AccountSyncTask extends Bootstrap {

    // Operands for the encoded string call sites and the array sizes and indices used below.
    private static int cipherSeed = Integer.reverse(0);
    private static long keySeed;
    private static int site0Mask = (-1 >>> 65 | -1 << ~65 + 1) & ~0;
    private static long site0Key = Long.reverse(-7684379928083823778L);
    private static int openFlag = Integer.reverse(0);
    private static int cacheSize = (0 >>> 133 | 0 << ~133 + 1) & ~0;
    private static int site1Mask = 1048576 >>> 52 | 1048576 << ~52 + 1;
    private static long site1Key = Long.reverse(-7684379928083823778L);
    private static int queryArgsSize = 0 >>> 106 | 0 << ~106 + 1;
    private static int site2Mask = Integer.reverse(1073741824);
    private static long site2Key = Long.reverse(-7684379928083823778L);
    private static int queryParamsSize = Integer.reverse(0);
    private static int site3Mask = Integer.reverse(-1073741824);
    private static int site3Bits = (-1 >>> 16 | -1 << ~16 + 1) & ~0;
    private static long site3Key = Long.reverse(-7684379928083823778L);
    private static int site4Mask = 131072 >>> 207 | 131072 << ~207 + 1;
    private static int site4Bits = (-1 >>> 87 | -1 << ~87 + 1) & ~0;
    private static long site4Key = Long.reverse(-7684379928083823778L);
    private static int base = Integer.reverse(0);
    private static int loopStart = (1310720 >>> 114 | 1310720 << -114) & ~0;
    private static long radix = Long.reverse(-910966088518597794L);
    private static long site5Salt = Long.reverse(7349874591868649472L);
    private static int site6Mask = (805306368 >>> 219 | 805306368 << ~219 + 1) & ~0;
    private static int site6Bits = Integer.reverse(-1);
    private static long site6Key = Long.reverse(-7684379928083823778L);
    private static int site7Mask = Integer.reverse(-536870912);
    private static int site7Bits = -1 >>> 227 | -1 << ~227 + 1;
    private static long site7Key = Long.reverse(-7684379928083823778L);
    private static int accessArgsSize = (0 >>> 117 | 0 << ~117 + 1) & ~0;
    private static int site8Mask = Integer.reverse(268435456);
    private static int site8Bits = Integer.reverse(-1);
    private static long site8Key = Long.reverse(-7684379928083823778L);
    private static int site9Mask = (2359296 >>> 82 | 2359296 << ~82 + 1) & ~0;
    private static long site9Key = Long.reverse(-910966088518597794L);
    private static long site9Salt = Long.reverse(7349874591868649472L);
    private static int site10Mask = Integer.reverse(1342177280);
    private static long site10Key = Long.reverse(-910966088518597794L);
    private static long site10Salt = Long.reverse(7349874591868649472L);
    private static int site11Mask = Integer.reverse(-805306368);
    private static long site11Key = Long.reverse(-910966088518597794L);
    private static long site11Salt = Long.reverse(7349874591868649472L);
    private static int site12Mask = Integer.reverse(805306368);
    private static int site12Bits = Integer.reverse(-1);
    private static long site12Key = Long.reverse(-7684379928083823778L);
    private static int site13Mask = Integer.reverse(-1342177280);
    private static int site13Bits = Integer.reverse(-1);
    private static long site13Key = Long.reverse(-7684379928083823778L);
    private static int site14Mask = -1073741823 >>> 253 | -1073741823 << ~253 + 1;
    private static long site14Key = Long.reverse(-910966088518597794L);
    private static long site14Salt = Long.reverse(7349874591868649472L);
    private static int site15Mask = (120 >>> 195 | 120 << -195) & ~0;
    private static int site15Bits = -1 >>> 255 | -1 << ~255 + 1;
    private static long site15Key = Long.reverse(-7684379928083823778L);
    private static int logArgsSize = Integer.reverse(0);
    private static int site16Mask = 32 >>> 65 | 32 << ~65 + 1;
    private static long site16Key = Long.reverse(-7684379928083823778L);
    private static int selectArgsSize = 0 >>> 76 | 0 << ~76 + 1;
    private static int site17Mask = 285212672 >>> 24 | 285212672 << ~24 + 1;
    private static long site17Key = Long.reverse(-910966088518597794L);
    private static long site17Salt = Long.reverse(7349874591868649472L);
    private static int keyColumnArgsSize = (0 >>> 226 | 0 << -226) & ~0;
    private static int valueColumnArgsSize = Integer.reverse(0);
    private static int site18Mask = 36 >>> 97 | 36 << ~97 + 1;
    private static long site18Key = Long.reverse(-7684379928083823778L);
    private static int updateArgsLength = 393216 >>> 17 | 393216 << -17;
    private static int updateTableIndex = 0 >>> 159 | 0 << ~159 + 1;
    private static int updateTableArgsSize = (0 >>> 67 | 0 << -67) & ~0;
    private static int updateValueIndex = Integer.reverse(Integer.MIN_VALUE);
    private static int padIndex = 0 >>> 128 | 0 << -128;
    private static int updateKeyIndex = Integer.reverse(1073741824);
    private static int updateKeyArgsSize = Integer.reverse(0);
    private static int updateValueParam = Integer.reverse(Integer.MIN_VALUE);
    private static int updateKeyParam = Integer.reverse(1073741824);
    private static int site19Mask = (39845888 >>> 181 | 39845888 << ~181 + 1) & ~0;
    private static long site19Key = Long.reverse(-910966088518597794L);
    private static long site19Salt = Long.reverse(7349874591868649472L);
    private static int insertArgsLength = 6 >>> 65 | 6 << -65;
    private static int insertTableIndex = (0 >>> 51 | 0 << -51) & ~0;
    private static int insertTableArgsSize = 0 >>> 193 | 0 << -193;
    private static int insertKeyIndex = (256 >>> 8 | 256 << ~8 + 1) & ~0;
    private static int insertKeyArgsSize = 0 >>> 71 | 0 << ~71 + 1;
    private static int insertValueIndex = 4 >>> 193 | 4 << -193;
    private static int insertValueArgsSize = Integer.reverse(0);
    private static int insertKeyParam = Integer.reverse(Integer.MIN_VALUE);
    private static int insertValueParam = Integer.reverse(1073741824);
    private static int site20Mask = Integer.reverse(671088640);
    private static int site20Bits = Integer.reverse(-1);
    private static long site20Key = Long.reverse(-7684379928083823778L);
    private static int site21Mask = 21 >>> 0 | 21 << -0;
    private static long site21Key = Long.reverse(-910966088518597794L);
    private static long site21Salt = Long.reverse(7349874591868649472L);
    private static int closeIndex = (0 >>> 153 | 0 << ~153 + 1) & ~0;
    private static int failureCloseIndex = 0 >>> 244 | 0 << ~244 + 1;
    private static int compatibleResult = Integer.reverse(Integer.MIN_VALUE);
    private static int incompatibleResult = Integer.reverse(0);
    private static int cacheLength = Integer.reverse(1744830464);
    private static int encodedLength = Integer.reverse(1744830464);
    private static String[] cipherKey = new String[cacheLength];
    private static String[] encodedTable = new String[encodedLength];

    static {
        decryptStrings();
    }

    private boolean matchesMode(DatabaseType mode) {
        if ((mode == DatabaseType.COMPATIBLE_PRIMARY || mode == DatabaseType.COMPATIBLE_SECONDARY) &&
                (encryptedStrings == DatabaseType.COMPATIBLE_PRIMARY || encryptedStrings == DatabaseType.COMPATIBLE_SECONDARY)) {
            return (compatibleResult & 1) != 0;
        }
        return (incompatibleResult & 1) != 0;
    }

    private static void decryptStrings() {
        final int tableIndex = 0;
        try {
            keySeed = 8845129878574062287L;
            final long flag = keySeed ^ 0x4e9f8fca570a3889L;
            final Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final byte[] keyBytes = new byte[8];
            for (int i = 0; i < 8; i++) {
                keyBytes[i] = (byte) (flag << (i * 8) >>> 56);
            }
            final SecretKey secretKey = skf.generateSecret(new DESKeySpec(keyBytes));
            final AlgorithmParameterSpec params = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, params);
            final int array_length = 1;
            for (int i = tableIndex; i < array_length; i++) {
                switch (i) {
                    case 0:
                        encodedTable[0] = StringDecoder7.E("", (byte) 78, 69);
                        encodedTable[1] = StringDecoder7.E("", (byte) 78, 69);
                        encodedTable[2] = StringDecoder7.D("", (byte) 78, 68);
                        encodedTable[3] = StringDecoder7.D("", (byte) 78, 68);
                        encodedTable[4] = StringDecoder7.E("", (byte) 78, 69);
                        encodedTable[5] = StringDecoder7.B("", (byte) 78, 66);
                        encodedTable[6] = StringDecoder7.F("", (byte) 78, 70);
                        encodedTable[7] = StringDecoder7.E("", (byte) 78, 69);
                        encodedTable[8] = StringDecoder7.C("", (byte) 78, 67);
                        encodedTable[9] = StringDecoder7.F("", (byte) 78, 70);
                        encodedTable[10] = StringDecoder7.D("", (byte) 78, 68);
                        encodedTable[11] = StringDecoder7.A("", (byte) 78, 65);
                        encodedTable[12] = StringDecoder7.F("", (byte) 78, 70);
                        encodedTable[13] = StringDecoder7.A("", (byte) 78, 65);
                        encodedTable[14] = StringDecoder7.A("", (byte) 78, 65);
                        encodedTable[15] = StringDecoder7.F("", (byte) 78, 70);
                        encodedTable[16] = StringDecoder7.E("", (byte) 78, 69);
                        encodedTable[17] = StringDecoder7.B("", (byte) 78, 66);
                        encodedTable[18] = StringDecoder7.D("", (byte) 78, 68);
                        encodedTable[19] = StringDecoder7.D("", (byte) 78, 68);
                        encodedTable[20] = StringDecoder7.A("", (byte) 78, 65);
                        encodedTable[21] = StringDecoder7.D("", (byte) 78, 68);
                        break;
                    case 1:
                        encodedTable[0] = StringDecoder7.A("", (byte) 78, 65);
                        encodedTable[1] = StringDecoder7.E("", (byte) 78, 69);
                        encodedTable[2] = StringDecoder7.F("", (byte) 78, 70);
                        encodedTable[3] = StringDecoder7.F("", (byte) 78, 70);
                        encodedTable[4] = StringDecoder7.C("", (byte) 78, 67);
                        encodedTable[5] = StringDecoder7.B("", (byte) 78, 66);
                        encodedTable[6] = StringDecoder7.A("", (byte) 78, 65);
                        encodedTable[7] = StringDecoder7.F("", (byte) 78, 70);
                        encodedTable[8] = StringDecoder7.C("", (byte) 78, 67);
                        encodedTable[9] = StringDecoder7.B("", (byte) 78, 66);
                        encodedTable[10] = StringDecoder7.C("", (byte) 78, 67);
                        encodedTable[11] = StringDecoder7.F("", (byte) 78, 70);
                        encodedTable[12] = StringDecoder7.D("", (byte) 78, 68);
                        encodedTable[13] = StringDecoder7.D("", (byte) 78, 68);
                        encodedTable[14] = StringDecoder7.E("", (byte) 78, 69);
                        encodedTable[15] = StringDecoder7.F("", (byte) 78, 70);
                        encodedTable[16] = StringDecoder7.F("", (byte) 78, 70);
                        encodedTable[17] = StringDecoder7.E("", (byte) 78, 69);
                        encodedTable[18] = StringDecoder7.A("", (byte) 78, 65);
                        encodedTable[19] = StringDecoder7.B("", (byte) 78, 66);
                        encodedTable[20] = StringDecoder7.A("", (byte) 78, 65);
                        encodedTable[21] = StringDecoder7.C("", (byte) 78, 67);
                        break;
                    case 2:
                        encodedTable[tableIndex] = StringDecoder7.F("", (byte) 78, 70);
                        break;
                    case 4:
                        encodedTable[tableIndex] = StringDecoder7.D("", (byte) 78, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (final Throwable exception) {
            throw rethrow(exception);
        }
    }

    // Looked up by this name from the call site bootstrap.
    private static String a(final int index, final long cipherKeyLong) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        final long decryptedKeyLong = cipherKeyLong ^ 0x66L ^ 0x4e9f8fca570a3889L;
        if (cipherKey[index] == null) {
            final Cipher cipher;
            final SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (final Exception exception) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 116, 65));
            }
            final byte[] keyBytes = new byte[8];
            for (int i = 0; i < 8; i++) {
                keyBytes[i] = (byte) (decryptedKeyLong << (i * 8) >>> 0x38);
            }
            final SecretKey secretKey = skf.generateSecret(new DESKeySpec(keyBytes));
            final AlgorithmParameterSpec params = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, params);
            cipherKey[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedTable[index])), StandardCharsets.UTF_8);
        }
        return cipherKey[index];
    }

    private final DatabaseType encryptedStrings;
    private final DatabaseType decryptedCache;

    public AccountSyncTask(final AuthContext eventSource,
                           final ConfigSource classLoaderSource,
                           final DatabaseType decryptedCache,
                           final DatabaseType encryptedStrings) {
        super(eventSource, classLoaderSource);
        this.decryptedCache = decryptedCache;
        this.encryptedStrings = encryptedStrings;
    }

    @Override
    protected void process(final CommandSender2 sender) throws SQLException {
        final DatabaseType currentType = core.getServer().getSession().getAuthMode();
        if (currentType != encryptedStrings && !matchesMode(currentType)) {
            throw new IllegalStateException(siteString0(cipherSeed & site0Mask, site0Key));
        }
        database = AuthDataStore.connect(core, decryptedCache, openFlag != 0);
        setStatus(Config.ACCOUNTS_TABLE.format(new Object[cacheSize]));
        try {
            final PasswordCheckerRef passwordChecker = core.getPasswordChecker();

            String siteString5 = siteString1(site1Mask, site1Key);
            try (final QueryResult result = database.query(siteString5 + Config.ACCOUNTS_TABLE.format(new Object[queryArgsSize]) + siteString2(site2Mask, site2Key), new Object[queryParamsSize])) {
                final ResultSet rs = result.getResultSet();
                while (rs.next() && core.isActive()) {
                    String nickname = null;
                    try {
                        final Account account = passwordChecker.readAccount(rs);
                        if (account == null) {
                            throw new Exception(siteString3(site3Mask & site3Bits, site3Key) + decryptedCache + siteString4(site4Mask & site4Bits, site4Key));
                        }
                        nickname = account.getNickname();
                        final Account authUser = passwordChecker.loadOrCreate(account.getNickname(), account.getMojangId(), account.getBedrockId(), base != 0);
                        if (authUser == null) {
                            throw new Exception(siteString5(loopStart, radix ^ site5Salt) + nickname + siteString6(site6Mask & site6Bits, site6Key) + encryptedStrings + siteString7(site7Mask & site7Bits, site7Key));
                        }
                        if (!authUser.isRegistered()) {
                            if (!passwordChecker.checkAccess(plugin, account, new AccessOption[accessArgsSize])) {
                                throw new Exception(siteString8(site8Mask & site8Bits, site8Key) + nickname + siteString9(site9Mask, site9Key ^ site9Salt) + encryptedStrings + siteString10(site10Mask, site10Key ^ site10Salt));
                            }
                            migratedCount += 1L;
                        }
                    } catch (Exception e) {
                        ErrorLogger.log(siteString11(site11Mask, site11Key ^ site11Salt) + owner.getName() + siteString12(site12Mask & site12Bits, site12Key) + (nickname == null ? siteString13(site13Mask & site13Bits, site13Key) : nickname + siteString14(site14Mask, site14Key ^ site14Salt)) + siteString15(site15Mask & site15Bits, site15Key), e, new Object[logArgsSize]);
                    } finally {
                        processedCount += 1L;
                    }
                }
            }

            final DatabaseConnection dbConn = database.open();
            try {
                final Connection conn = dbConn.getConnection();

                String siteString6 = siteString16(site16Mask, site16Key);
                try (
                        final PreparedStatement ps = conn.prepareStatement(siteString6 + Config.DATA_TABLE.format(new Object[selectArgsSize]) + siteString17(site17Mask, site17Key ^ site17Salt));
                        final ResultSet rs = ps.executeQuery()
                ) {
                    while (rs.next() && core.isActive()) {
                        final String username = rs.getString(Config.DATA_KEY.format(new Object[keyColumnArgsSize]));
                        final byte[] password = rs.getBytes(Config.DATA_VALUE.format(new Object[valueColumnArgsSize]));
                        try {
                            String siteString7 = siteString18(site18Mask, site18Key);
                            final Object[] updateArgs = new Object[updateArgsLength];
                            updateArgs[updateTableIndex] = Config.DATA_TABLE.format(new Object[updateTableArgsSize]);
                            updateArgs[updateValueIndex] = Config.DATA_VALUE.format(new Object[padIndex]);
                            updateArgs[updateKeyIndex] = Config.DATA_KEY.format(new Object[updateKeyArgsSize]);
                            final String sql = String.format(siteString7, updateArgs);
                            try (final PreparedStatement update = conn.prepareStatement(sql)) {
                                update.setBytes(updateValueParam, password);
                                update.setString(updateKeyParam, username);
                                // No existing row was updated, so insert one.
                                if (update.executeUpdate() == 0) {

                                    String siteString8 = siteString19(site19Mask, site19Key ^ site19Salt);
                                    final Object[] insertArgs = new Object[insertArgsLength];
                                    insertArgs[insertTableIndex] = Config.DATA_TABLE.format(new Object[insertTableArgsSize]);
                                    insertArgs[insertKeyIndex] = Config.DATA_KEY.format(new Object[insertKeyArgsSize]);
                                    insertArgs[insertValueIndex] = Config.DATA_VALUE.format(new Object[insertValueArgsSize]);
                                    final String insert = String.format(siteString8, insertArgs);
                                    try (final PreparedStatement stmt = conn.prepareStatement(insert)) {
                                        stmt.setString(insertKeyParam, username);
                                        stmt.setBytes(insertValueParam, password);
                                        stmt.execute();
                                    }
                                }
                            }
                        } catch (final Exception exception) {
                            throw new RuntimeException(siteString20(site20Mask & site20Bits, site20Key) + username + siteString21(site21Mask, site21Key ^ site21Salt), exception);
                        }
                    }
                }
            } catch (final Throwable e) {
                if (Collections.singletonList(dbConn).get(failureCloseIndex) != null) {
                    dbConn.close();
                }
                throw e;
            }
            if (Collections.singletonList(dbConn).get(closeIndex) != null) {
                dbConn.close();
            }
        } finally {
            database.shutdown();
        }
        complete(sender);
    }

    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            Class<?> className = AccountSyncTask.class;
            String methodName = new String(new byte[]{97}, StandardCharsets.UTF_8);
            String qualifiedClass = StringDecoder7.E("", (byte) 107, 69);
            MethodType parameterCount = MethodType.fromMethodDescriptorString(qualifiedClass, AccountSyncTask.class.getClassLoader());
            MethodHandle faultHandle = caller.findStatic(className, methodName, parameterCount);
            return new MutableCallSite(faultHandle.asType(type));
        } catch (final Exception exception) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 107, 67) + name + StringDecoder7.F("", (byte) 107, 70) + type.toString(), exception);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String siteString0(int v0, long v1) {
        int siteIndex = 0;
        CallSiteLinkage keep = CallSiteLinkage.cells.get(siteIndex);
        if (keep == null) {
            try {
                MethodHandle pool = bootstrapHandle();
                MethodHandles.Lookup siteString13 = MethodHandles.lookup();
                MethodType stringCallType = stringCallType();
                keep = CallSiteLinkage.keep(siteIndex, CallSiteLinkage.site(pool, siteString13, "", stringCallType), null);
            } catch (final LinkageError error) {
                keep = CallSiteLinkage.keep(siteIndex, null, error);
            }
        }
        try {
            return (String) ((CallSite) keep.get()).getTarget().invokeExact(v0, v1);
        } catch (final Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        int siteIndex = 1;
        CallSiteLinkage keep = CallSiteLinkage.cells.get(siteIndex);
        if (keep == null) {
            try {
                keep = CallSiteLinkage.keep(siteIndex, MethodHandles.lookup().findStatic(AccountSyncTask.class, "", bootstrapType()), null);
            } catch (final ReflectiveOperationException error) {
                keep = CallSiteLinkage.keep(siteIndex, null, CallSiteLinkage.failure(error));
            } catch (final LinkageError error) {
                keep = CallSiteLinkage.keep(siteIndex, null, error);
            }
        }
        return (MethodHandle) keep.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType stringCallType() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    private static String siteString1(int v0, long v1) {
        int siteIndex = 2;
        CallSiteLinkage keep = CallSiteLinkage.cells.get(siteIndex);
        if (keep == null) {
            try {
                MethodHandle pool = bootstrapHandle();
                MethodHandles.Lookup siteString13 = MethodHandles.lookup();
                MethodType stringCallType = stringCallType();
                keep = CallSiteLinkage.keep(siteIndex, CallSiteLinkage.site(pool, siteString13, "", stringCallType), null);
            } catch (final LinkageError error) {
                keep = CallSiteLinkage.keep(siteIndex, null, error);
            }
        }
        try {
            return (String) ((CallSite) keep.get()).getTarget().invokeExact(v0, v1);
        } catch (final Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String siteString2(int v0, long v1) {
        int siteIndex = 3;
        CallSiteLinkage keep = CallSiteLinkage.cells.get(siteIndex);
        if (keep == null) {
            try {
                MethodHandle pool = bootstrapHandle();
                MethodHandles.Lookup siteString13 = MethodHandles.lookup();
                MethodType stringCallType = stringCallType();
                keep = CallSiteLinkage.keep(siteIndex, CallSiteLinkage.site(pool, siteString13, "", stringCallType), null);
            } catch (final LinkageError error) {
                keep = CallSiteLinkage.keep(siteIndex, null, error);
            }
        }
        try {
            return (String) ((CallSite) keep.get()).getTarget().invokeExact(v0, v1);
        } catch (final Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String siteString3(int v0, long v1) {
        int siteIndex = 4;
        CallSiteLinkage keep = CallSiteLinkage.cells.get(siteIndex);
        if (keep == null) {
            try {
                MethodHandle pool = bootstrapHandle();
                MethodHandles.Lookup siteString13 = MethodHandles.lookup();
                MethodType stringCallType = stringCallType();
                keep = CallSiteLinkage.keep(siteIndex, CallSiteLinkage.site(pool, siteString13, "", stringCallType), null);
            } catch (final LinkageError error) {
                keep = CallSiteLinkage.keep(siteIndex, null, error);
            }
        }
        try {
            return (String) ((CallSite) keep.get()).getTarget().invokeExact(v0, v1);
        } catch (final Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String siteString4(int v0, long v1) {
        int siteIndex = 5;
        CallSiteLinkage keep = CallSiteLinkage.cells.get(siteIndex);
        if (keep == null) {
            try {
                MethodHandle pool = bootstrapHandle();
                MethodHandles.Lookup siteString13 = MethodHandles.lookup();
                MethodType stringCallType = stringCallType();
                keep = CallSiteLinkage.keep(siteIndex, CallSiteLinkage.site(pool, siteString13, "", stringCallType), null);
            } catch (final LinkageError error) {
                keep = CallSiteLinkage.keep(siteIndex, null, error);
            }
        }
        try {
            return (String) ((CallSite) keep.get()).getTarget().invokeExact(v0, v1);
        } catch (final Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String siteString5(int v0, long v1) {
        int siteIndex = 6;
        CallSiteLinkage keep = CallSiteLinkage.cells.get(siteIndex);
        if (keep == null) {
            try {
                MethodHandle pool = bootstrapHandle();
                MethodHandles.Lookup siteString13 = MethodHandles.lookup();
                MethodType stringCallType = stringCallType();
                keep = CallSiteLinkage.keep(siteIndex, CallSiteLinkage.site(pool, siteString13, "", stringCallType), null);
            } catch (final LinkageError error) {
                keep = CallSiteLinkage.keep(siteIndex, null, error);
            }
        }
        try {
            return (String) ((CallSite) keep.get()).getTarget().invokeExact(v0, v1);
        } catch (final Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String siteString6(int v0, long v1) {
        int siteIndex = 7;
        CallSiteLinkage keep = CallSiteLinkage.cells.get(siteIndex);
        if (keep == null) {
            try {
                MethodHandle pool = bootstrapHandle();
                MethodHandles.Lookup siteString13 = MethodHandles.lookup();
                MethodType stringCallType = stringCallType();
                keep = CallSiteLinkage.keep(siteIndex, CallSiteLinkage.site(pool, siteString13, "", stringCallType), null);
            } catch (final LinkageError error) {
                keep = CallSiteLinkage.keep(siteIndex, null, error);
            }
        }
        try {
            return (String) ((CallSite) keep.get()).getTarget().invokeExact(v0, v1);
        } catch (final Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String siteString7(int v0, long v1) {
        int siteIndex = 8;
        CallSiteLinkage keep = CallSiteLinkage.cells.get(siteIndex);
        if (keep == null) {
            try {
                MethodHandle pool = bootstrapHandle();
                MethodHandles.Lookup siteString13 = MethodHandles.lookup();
                MethodType stringCallType = stringCallType();
                keep = CallSiteLinkage.keep(siteIndex, CallSiteLinkage.site(pool, siteString13, "", stringCallType), null);
            } catch (final LinkageError error) {
                keep = CallSiteLinkage.keep(siteIndex, null, error);
            }
        }
        try {
            return (String) ((CallSite) keep.get()).getTarget().invokeExact(v0, v1);
        } catch (final Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String siteString8(int v0, long v1) {
        int siteIndex = 9;
        CallSiteLinkage keep = CallSiteLinkage.cells.get(siteIndex);
        if (keep == null) {
            try {
                MethodHandle pool = bootstrapHandle();
                MethodHandles.Lookup siteString13 = MethodHandles.lookup();
                MethodType stringCallType = stringCallType();
                keep = CallSiteLinkage.keep(siteIndex, CallSiteLinkage.site(pool, siteString13, "", stringCallType), null);
            } catch (final LinkageError error) {
                keep = CallSiteLinkage.keep(siteIndex, null, error);
            }
        }
        try {
            return (String) ((CallSite) keep.get()).getTarget().invokeExact(v0, v1);
        } catch (final Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String siteString9(int v0, long v1) {
        int siteIndex = 10;
        CallSiteLinkage keep = CallSiteLinkage.cells.get(siteIndex);
        if (keep == null) {
            try {
                MethodHandle pool = bootstrapHandle();
                MethodHandles.Lookup siteString13 = MethodHandles.lookup();
                MethodType stringCallType = stringCallType();
                keep = CallSiteLinkage.keep(siteIndex, CallSiteLinkage.site(pool, siteString13, "", stringCallType), null);
            } catch (final LinkageError error) {
                keep = CallSiteLinkage.keep(siteIndex, null, error);
            }
        }
        try {
            return (String) ((CallSite) keep.get()).getTarget().invokeExact(v0, v1);
        } catch (final Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String siteString10(int v0, long v1) {
        int siteIndex = 11;
        CallSiteLinkage keep = CallSiteLinkage.cells.get(siteIndex);
        if (keep == null) {
            try {
                MethodHandle pool = bootstrapHandle();
                MethodHandles.Lookup siteString13 = MethodHandles.lookup();
                MethodType stringCallType = stringCallType();
                keep = CallSiteLinkage.keep(siteIndex, CallSiteLinkage.site(pool, siteString13, "", stringCallType), null);
            } catch (final LinkageError error) {
                keep = CallSiteLinkage.keep(siteIndex, null, error);
            }
        }
        try {
            return (String) ((CallSite) keep.get()).getTarget().invokeExact(v0, v1);
        } catch (final Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String siteString11(int v0, long v1) {
        int siteIndex = 12;
        CallSiteLinkage keep = CallSiteLinkage.cells.get(siteIndex);
        if (keep == null) {
            try {
                MethodHandle pool = bootstrapHandle();
                MethodHandles.Lookup siteString13 = MethodHandles.lookup();
                MethodType stringCallType = stringCallType();
                keep = CallSiteLinkage.keep(siteIndex, CallSiteLinkage.site(pool, siteString13, "", stringCallType), null);
            } catch (final LinkageError error) {
                keep = CallSiteLinkage.keep(siteIndex, null, error);
            }
        }
        try {
            return (String) ((CallSite) keep.get()).getTarget().invokeExact(v0, v1);
        } catch (final Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String siteString12(int v0, long v1) {
        int siteIndex = 13;
        CallSiteLinkage keep = CallSiteLinkage.cells.get(siteIndex);
        if (keep == null) {
            try {
                MethodHandle pool = bootstrapHandle();
                MethodHandles.Lookup siteString13 = MethodHandles.lookup();
                MethodType stringCallType = stringCallType();
                keep = CallSiteLinkage.keep(siteIndex, CallSiteLinkage.site(pool, siteString13, "", stringCallType), null);
            } catch (final LinkageError error) {
                keep = CallSiteLinkage.keep(siteIndex, null, error);
            }
        }
        try {
            return (String) ((CallSite) keep.get()).getTarget().invokeExact(v0, v1);
        } catch (final Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String siteString13(int v0, long v1) {
        int siteIndex = 14;
        CallSiteLinkage keep = CallSiteLinkage.cells.get(siteIndex);
        if (keep == null) {
            try {
                MethodHandle pool = bootstrapHandle();
                MethodHandles.Lookup siteString13 = MethodHandles.lookup();
                MethodType stringCallType = stringCallType();
                keep = CallSiteLinkage.keep(siteIndex, CallSiteLinkage.site(pool, siteString13, "", stringCallType), null);
            } catch (final LinkageError error) {
                keep = CallSiteLinkage.keep(siteIndex, null, error);
            }
        }
        try {
            return (String) ((CallSite) keep.get()).getTarget().invokeExact(v0, v1);
        } catch (final Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String siteString14(int v0, long v1) {
        int siteIndex = 15;
        CallSiteLinkage keep = CallSiteLinkage.cells.get(siteIndex);
        if (keep == null) {
            try {
                MethodHandle pool = bootstrapHandle();
                MethodHandles.Lookup siteString13 = MethodHandles.lookup();
                MethodType stringCallType = stringCallType();
                keep = CallSiteLinkage.keep(siteIndex, CallSiteLinkage.site(pool, siteString13, "", stringCallType), null);
            } catch (final LinkageError error) {
                keep = CallSiteLinkage.keep(siteIndex, null, error);
            }
        }
        try {
            return (String) ((CallSite) keep.get()).getTarget().invokeExact(v0, v1);
        } catch (final Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String siteString15(int v0, long v1) {
        int siteIndex = 16;
        CallSiteLinkage keep = CallSiteLinkage.cells.get(siteIndex);
        if (keep == null) {
            try {
                MethodHandle pool = bootstrapHandle();
                MethodHandles.Lookup siteString13 = MethodHandles.lookup();
                MethodType stringCallType = stringCallType();
                keep = CallSiteLinkage.keep(siteIndex, CallSiteLinkage.site(pool, siteString13, "", stringCallType), null);
            } catch (final LinkageError error) {
                keep = CallSiteLinkage.keep(siteIndex, null, error);
            }
        }
        try {
            return (String) ((CallSite) keep.get()).getTarget().invokeExact(v0, v1);
        } catch (final Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String siteString16(int v0, long v1) {
        int siteIndex = 17;
        CallSiteLinkage keep = CallSiteLinkage.cells.get(siteIndex);
        if (keep == null) {
            try {
                MethodHandle pool = bootstrapHandle();
                MethodHandles.Lookup siteString13 = MethodHandles.lookup();
                MethodType stringCallType = stringCallType();
                keep = CallSiteLinkage.keep(siteIndex, CallSiteLinkage.site(pool, siteString13, "", stringCallType), null);
            } catch (final LinkageError error) {
                keep = CallSiteLinkage.keep(siteIndex, null, error);
            }
        }
        try {
            return (String) ((CallSite) keep.get()).getTarget().invokeExact(v0, v1);
        } catch (final Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String siteString17(int v0, long v1) {
        int siteIndex = 18;
        CallSiteLinkage keep = CallSiteLinkage.cells.get(siteIndex);
        if (keep == null) {
            try {
                MethodHandle pool = bootstrapHandle();
                MethodHandles.Lookup siteString13 = MethodHandles.lookup();
                MethodType stringCallType = stringCallType();
                keep = CallSiteLinkage.keep(siteIndex, CallSiteLinkage.site(pool, siteString13, "", stringCallType), null);
            } catch (final LinkageError error) {
                keep = CallSiteLinkage.keep(siteIndex, null, error);
            }
        }
        try {
            return (String) ((CallSite) keep.get()).getTarget().invokeExact(v0, v1);
        } catch (final Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String siteString18(int v0, long v1) {
        int siteIndex = 19;
        CallSiteLinkage keep = CallSiteLinkage.cells.get(siteIndex);
        if (keep == null) {
            try {
                MethodHandle pool = bootstrapHandle();
                MethodHandles.Lookup siteString13 = MethodHandles.lookup();
                MethodType stringCallType = stringCallType();
                keep = CallSiteLinkage.keep(siteIndex, CallSiteLinkage.site(pool, siteString13, "", stringCallType), null);
            } catch (final LinkageError error) {
                keep = CallSiteLinkage.keep(siteIndex, null, error);
            }
        }
        try {
            return (String) ((CallSite) keep.get()).getTarget().invokeExact(v0, v1);
        } catch (final Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String siteString19(int v0, long v1) {
        int siteIndex = 20;
        CallSiteLinkage keep = CallSiteLinkage.cells.get(siteIndex);
        if (keep == null) {
            try {
                MethodHandle pool = bootstrapHandle();
                MethodHandles.Lookup siteString13 = MethodHandles.lookup();
                MethodType stringCallType = stringCallType();
                keep = CallSiteLinkage.keep(siteIndex, CallSiteLinkage.site(pool, siteString13, "", stringCallType), null);
            } catch (final LinkageError error) {
                keep = CallSiteLinkage.keep(siteIndex, null, error);
            }
        }
        try {
            return (String) ((CallSite) keep.get()).getTarget().invokeExact(v0, v1);
        } catch (final Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String siteString20(int v0, long v1) {
        int siteIndex = 21;
        CallSiteLinkage keep = CallSiteLinkage.cells.get(siteIndex);
        if (keep == null) {
            try {
                MethodHandle pool = bootstrapHandle();
                MethodHandles.Lookup siteString13 = MethodHandles.lookup();
                MethodType stringCallType = stringCallType();
                keep = CallSiteLinkage.keep(siteIndex, CallSiteLinkage.site(pool, siteString13, "", stringCallType), null);
            } catch (final LinkageError error) {
                keep = CallSiteLinkage.keep(siteIndex, null, error);
            }
        }
        try {
            return (String) ((CallSite) keep.get()).getTarget().invokeExact(v0, v1);
        } catch (final Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String siteString21(int v0, long v1) {
        int siteIndex = 22;
        CallSiteLinkage keep = CallSiteLinkage.cells.get(siteIndex);
        if (keep == null) {
            try {
                MethodHandle pool = bootstrapHandle();
                MethodHandles.Lookup siteString13 = MethodHandles.lookup();
                MethodType stringCallType = stringCallType();
                keep = CallSiteLinkage.keep(siteIndex, CallSiteLinkage.site(pool, siteString13, "", stringCallType), null);
            } catch (final LinkageError error) {
                keep = CallSiteLinkage.keep(siteIndex, null, error);
            }
        }
        try {
            return (String) ((CallSite) keep.get()).getTarget().invokeExact(v0, v1);
        } catch (final Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(23);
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
                Object pool = bootstrap.invokeWithArguments(arguments);
                if (!(pool instanceof CallSite)) {
                    throw new ClassCastException();
                }
                MethodHandle stringId = ((CallSite) pool).getTarget();
                if (!stringId.type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return pool;
            } catch (final Error error) {
                throw error;
            } catch (final Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (final Error error) {
                throw error;
            } catch (final Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(final ReflectiveOperationException thrown) {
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

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(final Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
