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

public class AuthRecordTable extends DatabaseQuery {
    private static int intSlot1 = (-1 >>> 137 | -1 << -137) & ~0;
    private static long longSlot1 = Long.reverse(-4611686018427387904L);
    private static long longSlot2 = Long.reverse(-5233368307786357609L);
    private static int encryptedCountFp = Integer.reverse(-671088640);
    private static long longSlot3 = Long.reverse(8601689747495806103L);
    private static long longSlot4 = Long.reverse(-4611686018427387904L);
    private static long longSlot5 = Long.reverse(-5233368307786357609L);
    private static int intSlot2 = Integer.reverse(-2013265920);
    private static long longSlot6 = Long.reverse(8601689747495806103L);
    private static int intSlot3 = 872415232 >>> 121 | 872415232 << ~121 + 1;
    private static long longSlot7 = Long.reverse(-5233368307786357609L);
    private static long longSlot8 = Long.reverse(-4611686018427387904L);
    private static int intSlot4 = 3 >>> 192 | 3 << ~192 + 1 & ~0;
    private static long longSlot9 = Long.reverse(-4611686018427387904L);
    private static long longSlot10 = Long.reverse(8601689747495806103L);
    private static long longSlot11 = Long.reverse(-5233368307786357609L);
    private static int intSlot5 = -1 >>> 96 | -1 << -96 & ~0;
    private static int intSlot6 = Integer.reverse(1207959552);
    private static long longSlot12 = Long.reverse(-4611686018427387904L);
    private static long longSlot13 = Long.reverse(-4611686018427387904L);
    private static long longSlot14 = Long.reverse(-4611686018427387904L);
    private static int intSlot7 = 163840 >>> 79 | 163840 << ~79 + 1 & ~0;
    private static int intSlot8 = 229376 >>> 142 | 229376 << -142;
    private static int intSlot9 = 24576 >>> 43 | 24576 << ~43 + 1;
    private static long longSlot15 = Long.reverse(8601689747495806103L);
    private static long longSlot16 = Long.reverse(-5233368307786357609L);
    private static int intSlot10 = Integer.reverse(1073741824);
    private static int intSlot11 = Integer.reverse(0);
    private static int intSlot12 = Integer.reverse(1744830464);
    private static int intSlot13 = 786432 >>> 209 | 786432 << -209;
    private static int intSlot14 = 40960 >>> 140 | 40960 << -140 & ~0;
    private static long longSlot17 = Long.reverse(-4611686018427387904L);
    private static long keyLongJ = Long.reverse(-5233368307786357609L);
    private static long longSlot18 = Long.reverse(-4611686018427387904L);
    private static long longSlot19 = Long.reverse(8601689747495806103L);
    private static int intSlot15 = 80 >>> 194 | 80 << -194 & ~0;
    private static int intSlot16 = Integer.reverse(-805306368);
    private static long longSlot20 = Long.reverse(-4611686018427387904L);
    private static int intSlot17 = Integer.reverse(-536870912);
    private static long longSlot21 = Long.reverse(-4611686018427387904L);
    private static long longSlot22 = Long.reverse(-5233368307786357609L);
    private static int intSlot18 = 44040192 >>> 245 | 44040192 << -245 & ~0;
    private static int deleteResultB = 8 >>> 3 | 8 << -3;
    private static long longSlot23 = Long.reverse(-5233368307786357609L);
    private static long longSlot24 = Long.reverse(-5233368307786357609L);
    private static int intSlot19 = Integer.reverse(-1342177280);
    private static long longSlot25 = Long.reverse(-4611686018427387904L);
    private static int intSlot20 = 25165824 >>> 84 | 25165824 << ~84 + 1;
    private static int intSlot21 = 0 >>> 42 | 0 << -42;
    private static int intSlot22 = -1 >>> 95 | -1 << ~95 + 1;
    private static long longSlot26 = Long.reverse(-5233368307786357609L);
    private static long longSlot27 = Long.reverse(8601689747495806103L);
    private static long longSlot28 = Long.reverse(-5233368307786357609L);
    private static long longSlot29 = Long.reverse(-4611686018427387904L);
    private static long longSlot30 = Long.reverse(-4611686018427387904L);
    private static int intSlot23 = -1 >>> 67 | -1 << ~67 + 1 & ~0;
    private static int encryptedCountFq = Integer.reverse(-671088640);
    private static long longSlot31 = Long.reverse(-5233368307786357609L);
    private static int maskF = Integer.reverse(0);
    private static long longSlot32 = Long.reverse(-5233368307786357609L);
    private static int intSlot24 = Integer.reverse(-402653184);
    private static int intSlot25 = 6553600 >>> 50 | 6553600 << ~50 + 1;
    private static int intSlot26 = 983040 >>> 144 | 983040 << ~144 + 1;
    private static long longSlot33 = Long.reverse(8601689747495806103L);
    private static int intSlot27 = Integer.reverse(-939524096);
    private static long keySeedW;
    private static long longSlot34 = Long.reverse(-5233368307786357609L);
    private static long longSlot35 = Long.reverse(-4611686018427387904L);
    private static long longSlot36 = Long.reverse(-5233368307786357609L);
    private static String[] decryptedStrings;
    private static long longSlot37 = Long.reverse(-5233368307786357609L);
    private static int intSlot28 = Integer.reverse(536870912);
    private static int intSlot29 = Integer.reverse(-1);
    private static int intSlot30 = 268435456 >>> 216 | 268435456 << -216 & ~0;
    private static int intSlot31 = Integer.reverse(1462763520);
    private static long longSlot38 = Long.reverse(-4611686018427387904L);
    private static int intSlot32 = 2048 >>> 43 | 2048 << -43;
    private static long keySeedX;
    private static long longSlot39 = Long.reverse(-4611686018427387904L);
    private static int intSlot33 = 512 >>> 70 | 512 << -70;
    private static String[] encryptedStrings;
    private static long longSlot40 = Long.reverse(-5233368307786357609L);
    private static int intSlot34 = Integer.reverse(-1879048192);
    private static long longSlot41 = Long.reverse(8601689747495806103L);
    private static long longSlot42 = Long.reverse(8601689747495806103L);

    static {
        keySeedX = Long.reverse(8601689747495806103L);
        decryptedStrings = new String[AuthRecordTable.encryptedCountFp];
        encryptedStrings = new String[AuthRecordTable.encryptedCountFq];
        AuthRecordTable.initDecryptTables();
    }

    // Looked up by the name "a" from the call-site bootstrap; decrypts a slot once and caches it.
    private static String a(int index, long second) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        final long xored = second ^ 3 ^ 0x3758DC45929596EAL;
        if (AuthRecordTable.decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 111, 69));
            }

            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (xored >>> 56);
            int i = 1;
            while (i < 8) {
                keyBytes[i] = (byte) (xored << i * 8 >>> 56);
                ++i;
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            AuthRecordTable.decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(AuthRecordTable.encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return AuthRecordTable.decryptedStrings[index];
    }

    private void validateEntry(String username) {
        if (username == null) {
            throw new IllegalArgumentException(AuthRecordTable.decryptLinked0(AuthRecordTable.intSlot24, AuthRecordTable.longSlot22 ^ AuthRecordTable.longSlot9));
        }
        if (username.isEmpty()) {
            throw new IllegalArgumentException(AuthRecordTable.decryptLinked1(AuthRecordTable.intSlot20 & AuthRecordTable.intSlot1, AuthRecordTable.longSlot3));
        }
        final AccountSession accountSession = this.registry.getAccountSession();
        AccessResult result = accountSession.findAccount(username, null, null, AuthRecordTable.intSlot32 != 0);
        if (result == null) {
            throw new RuntimeException(AuthRecordTable.decryptLinked2(AuthRecordTable.intSlot25, AuthRecordTable.longSlot6) + username + AuthRecordTable.decryptLinked3(intSlot3, longSlot7 ^ longSlot35));
        }
        if (result.isProcessed()) {
            return;
        }
        result.markProcessed();
        if (accountSession.saveAccount(this.decryptedCache, result, new ClassRef[intSlot21])) {
            ++this.reloadResult;
        }
    }

    private static void initDecryptTables() {
        try {
            keySeedW = -1646389100562154771L;
            final long xored = AuthRecordTable.keySeedW ^ 0x3758DC45929596EAL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (xored >>> 56);

            int i = 1;
            while (i < 8) {
                keyBytes[i] = (byte) (xored << i * 8 >>> 56);
                ++i;
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            for (int length = 1, j = 0; j < length; ++j) {
                switch (j) {
                    case 0: {
                        AuthRecordTable.encryptedStrings[0] = StringDecoder7.B("", (byte) 54, 66);
                        AuthRecordTable.encryptedStrings[1] = StringDecoder7.F("", (byte) 54, 70);
                        AuthRecordTable.encryptedStrings[2] = StringDecoder7.C("", (byte) 54, 67);
                        AuthRecordTable.encryptedStrings[3] = StringDecoder7.B("", (byte) 54, 66);
                        AuthRecordTable.encryptedStrings[4] = StringDecoder7.A("", (byte) 54, 65);
                        AuthRecordTable.encryptedStrings[5] = StringDecoder7.D("", (byte) 54, 68);
                        AuthRecordTable.encryptedStrings[6] = StringDecoder7.B("", (byte) 54, 66);
                        AuthRecordTable.encryptedStrings[7] = StringDecoder7.D("", (byte) 54, 68);
                        AuthRecordTable.encryptedStrings[8] = StringDecoder7.B("", (byte) 54, 66);
                        AuthRecordTable.encryptedStrings[9] = StringDecoder7.C("", (byte) 54, 67);
                        AuthRecordTable.encryptedStrings[10] = StringDecoder7.D("", (byte) 54, 68);
                        AuthRecordTable.encryptedStrings[11] = StringDecoder7.B("", (byte) 54, 66);
                        AuthRecordTable.encryptedStrings[12] = StringDecoder7.D("", (byte) 54, 68);
                        AuthRecordTable.encryptedStrings[13] = StringDecoder7.D("", (byte) 54, 68);
                        AuthRecordTable.encryptedStrings[14] = StringDecoder7.C("", (byte) 54, 67);
                        AuthRecordTable.encryptedStrings[15] = StringDecoder7.D("", (byte) 54, 68);
                        AuthRecordTable.encryptedStrings[16] = StringDecoder7.B("", (byte) 54, 66);
                        AuthRecordTable.encryptedStrings[17] = StringDecoder7.B("", (byte) 54, 66);
                        AuthRecordTable.encryptedStrings[18] = StringDecoder7.B("", (byte) 54, 66);
                        AuthRecordTable.encryptedStrings[19] = StringDecoder7.D("", (byte) 54, 68);
                        AuthRecordTable.encryptedStrings[20] = StringDecoder7.C("", (byte) 54, 67);
                        AuthRecordTable.encryptedStrings[21] = StringDecoder7.D("", (byte) 54, 68);
                        AuthRecordTable.encryptedStrings[22] = StringDecoder7.C("", (byte) 54, 67);
                        AuthRecordTable.encryptedStrings[23] = StringDecoder7.D("", (byte) 54, 68);
                        AuthRecordTable.encryptedStrings[24] = StringDecoder7.F("", (byte) 54, 70);
                        AuthRecordTable.encryptedStrings[25] = StringDecoder7.C("", (byte) 54, 67);
                        AuthRecordTable.encryptedStrings[26] = StringDecoder7.C("", (byte) 54, 67);
                        break;
                    }
                    case 1: {
                        AuthRecordTable.encryptedStrings[0] = StringDecoder7.A("", (byte) 54, 65);
                        AuthRecordTable.encryptedStrings[1] = StringDecoder7.F("", (byte) 54, 70);
                        AuthRecordTable.encryptedStrings[2] = StringDecoder7.D("", (byte) 54, 68);
                        AuthRecordTable.encryptedStrings[3] = StringDecoder7.A("", (byte) 54, 65);
                        AuthRecordTable.encryptedStrings[4] = StringDecoder7.B("", (byte) 54, 66);
                        AuthRecordTable.encryptedStrings[5] = StringDecoder7.A("", (byte) 54, 65);
                        AuthRecordTable.encryptedStrings[6] = StringDecoder7.D("", (byte) 54, 68);
                        AuthRecordTable.encryptedStrings[7] = StringDecoder7.B("", (byte) 54, 66);
                        AuthRecordTable.encryptedStrings[8] = StringDecoder7.D("", (byte) 54, 68);
                        AuthRecordTable.encryptedStrings[9] = StringDecoder7.D("", (byte) 54, 68);
                        AuthRecordTable.encryptedStrings[10] = StringDecoder7.C("", (byte) 54, 67);
                        AuthRecordTable.encryptedStrings[11] = StringDecoder7.C("", (byte) 54, 67);
                        AuthRecordTable.encryptedStrings[12] = StringDecoder7.B("", (byte) 54, 66);
                        AuthRecordTable.encryptedStrings[13] = StringDecoder7.D("", (byte) 54, 68);
                        AuthRecordTable.encryptedStrings[14] = StringDecoder7.C("", (byte) 54, 67);
                        AuthRecordTable.encryptedStrings[15] = StringDecoder7.F("", (byte) 54, 70);
                        AuthRecordTable.encryptedStrings[16] = StringDecoder7.A("", (byte) 54, 65);
                        AuthRecordTable.encryptedStrings[17] = StringDecoder7.C("", (byte) 54, 67);
                        AuthRecordTable.encryptedStrings[18] = StringDecoder7.C("", (byte) 54, 67);
                        AuthRecordTable.encryptedStrings[19] = StringDecoder7.F("", (byte) 54, 70);
                        AuthRecordTable.encryptedStrings[20] = StringDecoder7.A("", (byte) 54, 65);
                        AuthRecordTable.encryptedStrings[21] = StringDecoder7.D("", (byte) 54, 68);
                        AuthRecordTable.encryptedStrings[22] = StringDecoder7.B("", (byte) 54, 66);
                        AuthRecordTable.encryptedStrings[23] = StringDecoder7.B("", (byte) 54, 66);
                        AuthRecordTable.encryptedStrings[24] = StringDecoder7.C("", (byte) 54, 67);
                        AuthRecordTable.encryptedStrings[25] = StringDecoder7.E("", (byte) 54, 69);
                        AuthRecordTable.encryptedStrings[26] = StringDecoder7.C("", (byte) 54, 67);
                        break;
                    }
                    case 2: {
                        AuthRecordTable.encryptedStrings[0] = StringDecoder7.E("", (byte) 54, 69);
                        break;
                    }
                    case 4: {
                        AuthRecordTable.encryptedStrings[0] = StringDecoder7.C("", (byte) 54, 67);
                        break;
                    }
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    protected void process(ConfigSection config) {
        final String password = config.getString(AuthRecordTable.decryptLinked4(AuthRecordTable.intSlot10, AuthRecordTable.longSlot37 ^ AuthRecordTable.longSlot21), AuthRecordTable.decryptLinked5(AuthRecordTable.intSlot4, AuthRecordTable.longSlot11 ^ AuthRecordTable.longSlot39));
        if (password.isEmpty()) {
            throw new IllegalArgumentException(AuthRecordTable.decryptLinked6(AuthRecordTable.intSlot28, AuthRecordTable.longSlot36 ^ AuthRecordTable.longSlot18));
        }
        final String driver = config.getRequiredString(AuthRecordTable.decryptLinked7(AuthRecordTable.intSlot7, AuthRecordTable.longSlot10)).trim().toLowerCase(Locale.ENGLISH);
        final int port = config.getInt(AuthRecordTable.decryptLinked8(AuthRecordTable.intSlot13, AuthRecordTable.longSlot15), AuthRecordTable.intSlot31);
        final String host = config.getString(AuthRecordTable.decryptLinked9(AuthRecordTable.intSlot17, AuthRecordTable.longSlot40 ^ AuthRecordTable.longSlot4), AuthRecordTable.decryptLinked10(AuthRecordTable.intSlot33, AuthRecordTable.longSlot5 ^ AuthRecordTable.longSlot29)) + AuthRecordTable.decryptLinked11(AuthRecordTable.intSlot34 & AuthRecordTable.intSlot29, AuthRecordTable.longSlot33) + port;
        final String user = config.getString(AuthRecordTable.decryptLinked12(AuthRecordTable.intSlot14, AuthRecordTable.longSlot26 ^ AuthRecordTable.longSlot8), AuthRecordTable.decryptLinked13(AuthRecordTable.intSlot16, AuthRecordTable.longSlot34 ^ AuthRecordTable.longSlot38));
        final String database = config.getString(AuthRecordTable.decryptLinked14(AuthRecordTable.intSlot9, AuthRecordTable.longSlot27), AuthRecordTable.decryptLinked15(AuthRecordTable.intSlot19, AuthRecordTable.longSlot28 ^ AuthRecordTable.longSlot25));
        final boolean ssl = config.getBoolean(AuthRecordTable.decryptLinked16(AuthRecordTable.intSlot8 & AuthRecordTable.intSlot22, AuthRecordTable.longSlot41), AuthRecordTable.intSlot11 != 0);
        final Properties properties = new Properties();
        properties.setProperty(AuthRecordTable.decryptLinked17(AuthRecordTable.intSlot26, AuthRecordTable.longSlot23 ^ AuthRecordTable.longSlot13), Boolean.toString(ssl));
        properties.setProperty(AuthRecordTable.decryptLinked18(AuthRecordTable.intSlot30, AuthRecordTable.longSlot2 ^ AuthRecordTable.longSlot1), AuthRecordTable.decryptLinked19(AuthRecordTable.intSlot2, AuthRecordTable.longSlot24 ^ AuthRecordTable.longSlot17));
        if (driver.contains(AuthRecordTable.decryptLinked20(AuthRecordTable.intSlot6, AuthRecordTable.longSlot32 ^ AuthRecordTable.longSlot20))) {
            this.connector = DatabaseConnector.create(this.registry, host, password, user, database, properties);
        } else if (driver.contains(AuthRecordTable.decryptLinked21(AuthRecordTable.intSlot27 & AuthRecordTable.intSlot5, AuthRecordTable.longSlot42))) {
            this.connector = MySqlDataSourceConfig.create(this.registry, host, password, user, database, properties);
        } else {
            throw new UnsupportedOperationException(AuthRecordTable.decryptLinked22(AuthRecordTable.intSlot15, AuthRecordTable.longSlot16 ^ AuthRecordTable.longSlot30) + driver);
        }
    }

    public AuthRecordTable(LoginContext registry) {
        super(registry, DatabaseType2.DEFAULT, AuthRecordTable.decryptLinked23(AuthRecordTable.maskF, AuthRecordTable.keySeedX), AuthRecordTable.decryptLinked24(AuthRecordTable.deleteResultB, AuthRecordTable.keyLongJ ^ AuthRecordTable.longSlot12));
    }

    @Override
    protected void handleRow(ResultSet resultSet) throws SQLException {
        this.ownerName = resultSet.getString(AuthRecordTable.decryptLinked25(AuthRecordTable.intSlot18, AuthRecordTable.longSlot31 ^ AuthRecordTable.longSlot14));
        if (Boolean.parseBoolean(resultSet.getString(AuthRecordTable.decryptLinked26(AuthRecordTable.intSlot12 & AuthRecordTable.intSlot23, AuthRecordTable.longSlot19)))) {
            this.validateEntry(this.ownerName);
        }
    }

    private static Object bootstrapCallSite(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(AuthRecordTable.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 84, 67), AuthRecordTable.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 84, 66) + name + StringDecoder7.F("", (byte) 84, 70) + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptLinked0(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    // Resolves the bootstrap method once; cell 1 is reserved for it.
    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1,
                        MethodHandles.lookup().findStatic(AuthRecordTable.class, "", bootstrapType()), null);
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

    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptLinked1(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptLinked2(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptLinked3(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptLinked4(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptLinked5(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptLinked6(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptLinked7(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptLinked8(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptLinked9(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptLinked10(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptLinked11(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptLinked12(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptLinked13(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(14, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptLinked14(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(15, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptLinked15(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(16, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptLinked16(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(17, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptLinked17(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(18, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptLinked18(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(19, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptLinked19(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(20, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptLinked20(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(21, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptLinked21(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(22, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptLinked22(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(23, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptLinked23(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(24, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptLinked24(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(25, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptLinked25(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(26, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptLinked26(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(27, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    // One slot per linked call site (plus the bootstrap handle), holding either the linked value or the linkage error.
    private static final class CallSiteCache
    {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<CallSiteCache>(28);
        final Object value;
        final LinkageError error;

        CallSiteCache(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(final int n, final Object o, final LinkageError error) {
            CallSiteCache.cells.compareAndSet(n, null, new CallSiteCache(o, error));
            return (CallSiteCache)CallSiteCache.cells.get(n);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(final MethodHandle obj, final Object... args) {
            try {
                final Object invokeWithArguments = obj.invokeWithArguments(args);
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)invokeWithArguments).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return invokeWithArguments;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(final MethodHandle obj, final Object... args) {
            try {
                if (obj.type().parameterCount() < 2 || obj.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)args[2]).invoke(obj.invokeWithArguments(args));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(final ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError)exception.getCause();
            }
            Object e = new IncompatibleClassChangeError(((Throwable)exception).getMessage());
            if (exception instanceof IllegalAccessException) {
                e = new IllegalAccessError(((Throwable)exception).getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                e = new NoSuchMethodError(((Throwable)exception).getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                e = new NoSuchFieldError(((Throwable)exception).getMessage());
            }
            ((Throwable)e).initCause((exception.getCause() == null) ? exception : exception.getCause());
            return (LinkageError)e;
        }

        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T) t;
        }
    }
}
