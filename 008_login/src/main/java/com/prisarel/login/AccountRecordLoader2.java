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

public class AccountRecordLoader2 extends DatabaseQuery {

    private static String[] decodedStrings;
    private static String[] encodedStrings;
    private static long keySeed;

    static {
        decodedStrings = new String[36];
        encodedStrings = new String[36];
        initStrings();
    }

    public AccountRecordLoader2(AccountManager3 manager) {
        super(manager, BootstrapKind.MYSQL,
                decodeSite21(0, Long.reverse(2198810464704254081L) ^ Long.reverse(-2449958197289549824L)),
                decodeSite22(1, Long.reverse(-4574603374860971903L)));
        if (new File(dataFolder(),
                decodeSite23(2, Long.reverse(2198810464704254081L) ^ Long.reverse(-2449958197289549824L))).exists()) {
            sql = decodeSite24(3, Long.reverse(2198810464704254081L) ^ Long.reverse(-2449958197289549824L));
        }
    }

    @Override
    protected void configure(FileDataStore storage) {
        int port = storage.getInt(decodeSite25(4, Long.reverse(-4574603374860971903L)), 3306);
        String mysqlUrl = storage.getString(decodeSite26(5, Long.reverse(-4574603374860971903L)));
        String mysqlUser = storage.getString(
                decodeSite27(6, Long.reverse(2198810464704254081L) ^ Long.reverse(-2449958197289549824L)));
        String mysqlPassword = storage.getString(
                decodeSite28(7, Long.reverse(2198810464704254081L) ^ Long.reverse(-2449958197289549824L)));
        String mysqlDb = storage.getString(
                decodeSite29(8, Long.reverse(2198810464704254081L) ^ Long.reverse(-2449958197289549824L)));
        Properties poolProperties = new Properties();
        String poolPropertiesString = storage.getString(decodeSite30(9, Long.reverse(-4574603374860971903L)));
        if (poolPropertiesString != null) {
            String[] poolPropertiesArray = poolPropertiesString.split(
                    decodeSite31(10, Long.reverse(2198810464704254081L) ^ Long.reverse(-2449958197289549824L)));
            if (poolPropertiesArray.length >= 2) {
                for (String poolPropertyString : poolPropertiesArray) {
                    String[] poolProperty = poolPropertyString.split(
                            decodeSite32(11, Long.reverse(-4574603374860971903L)));
                    if (poolProperty.length == 2) {
                        poolProperties.setProperty(poolProperty[0], poolProperty[1]);
                    }
                }
            } else {
                String[] poolProperty = poolPropertiesString.split(
                        decodeSite33(12, Long.reverse(-4574603374860971903L)));
                if (poolProperty.length == 2) {
                    poolProperties.setProperty(poolProperty[0], poolProperty[1]);
                }
            }
        }
        boolean useSsl = storage.getBoolean(decodeSite34(13, Long.reverse(-4574603374860971903L)));
        poolProperties.setProperty(decodeSite35(14, Long.reverse(-4574603374860971903L)), Boolean.toString(useSsl));
        database = DatabaseStatement.create(
                connection,
                DatabaseConfig.of(mysqlUrl, port, mysqlUser, mysqlPassword, mysqlDb, poolProperties));
    }

    @Override
    protected void handleRow(ResultSet resultSet) throws SQLException {
        currentName = resultSet
                .getString(decodeSite0(15, Long.reverse(-4574603374860971903L)));
        UUID uniqueId = UuidParser.parse(resultSet
                .getString(decodeSite1(16, Long.reverse(-4574603374860971903L))));
        String password = resultSet
                .getString(decodeSite2(17, Long.reverse(2198810464704254081L) ^ Long.reverse(-2449958197289549824L)));
        String ip = resultSet
                .getString(decodeSite3(18, Long.reverse(-4574603374860971903L)));
        int online = resultSet.getInt(
                decodeSite4(19, Long.reverse(2198810464704254081L) ^ Long.reverse(-2449958197289549824L))) == 1 ? 1 : 0;
        String constructedPassword = null;
        if (password != null && !decodeSite5(20,
                Long.reverse(2198810464704254081L) ^ Long.reverse(-2449958197289549824L)).equals(password)) {
            String[] dataAarr = password.split(
                    decodeSite6(21, Long.reverse(2198810464704254081L) ^ Long.reverse(-2449958197289549824L)));
            int dataALength = dataAarr.length;
            if (dataALength < 3) {
                String salt = resultSet
                        .getString(decodeSite13(28, Long.reverse(-4574603374860971903L)));
                switch (password.length()) {
                    case 128:
                        constructedPassword = decodeSite16(31, Long.reverse(-4574603374860971903L)) + password
                                + decodeSite17(32, Long.reverse(-4574603374860971903L)) + salt;
                        break;
                    case 64:
                        constructedPassword = decodeSite14(29, Long.reverse(-4574603374860971903L)) + password
                                + decodeSite15(30, Long.reverse(-4574603374860971903L)) + salt;
                        break;
                    default:
                        ErrorReporter.report(decodeSite18(33, Long.reverse(-4574603374860971903L)) + table.getName()
                                + decodeSite19(34, Long.reverse(-4574603374860971903L)) + password.length()
                                + decodeSite20(35, Long.reverse(-4574603374860971903L)) + password);
                }
            } else {
                String algorithm = dataAarr[1].toUpperCase(Locale.ENGLISH);
                // compiled form of a switch over the algorithm name
                int kind = -1;
                switch (algorithm.hashCode()) {
                    case 1615:
                        if (algorithm.equals(decodeSite7(22,
                                Long.reverse(2198810464704254081L) ^ Long.reverse(-2449958197289549824L)))) {
                            kind = 0;
                        }
                        break;
                    case 1639:
                        if (algorithm.equals(decodeSite8(23, Long.reverse(-4574603374860971903L)))) {
                            kind = 1;
                        }
                        break;
                    case 82060:
                        if (algorithm.equals(decodeSite9(24,
                                Long.reverse(2198810464704254081L) ^ Long.reverse(-2449958197289549824L)))) {
                            kind = 2;
                        }
                        break;
                    default:
                        break;
                }
                switch (kind) {
                    case 0:
                    case 1:
                    case 2:
                        constructedPassword = password;
                        break;
                    default:
                        ErrorReporter.report(decodeSite10(25,
                                Long.reverse(2198810464704254081L) ^ Long.reverse(-2449958197289549824L))
                                + table.getName()
                                + decodeSite11(26, Long.reverse(2198810464704254081L) ^ Long.reverse(-2449958197289549824L))
                                + algorithm + decodeSite12(27, Long.reverse(-4574603374860971903L)) + password);
                        break;
                }
            }
        }

        if (online != 0) {
            addPremiumAccount(currentName, constructedPassword, ip, uniqueId,
                    uniqueId != null && uniqueId.version() == 4 ? uniqueId : null);
        } else if (constructedPassword != null) {
            addAccount(currentName, constructedPassword, ip, uniqueId);
        }
    }

    // links the encrypted-string call sites to the static method "a"
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(AccountRecordLoader2.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("",
                            (byte) 43, 67), AccountRecordLoader2.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("",
                    (byte) 43, 70) + name + StringDecoder7.D("", (byte) 43, 68) + type.toString(),
                    e);
        }
    }

    // decrypts the string at the given index once and caches it
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x7bL ^ 0x259436853cbf1f73L;
        if (decodedStrings[index] == null) {
            Cipher instance;
            SecretKeyFactory instance1;
            try {
                instance = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                instance1 = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("",
                        (byte) 52, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            instance.init(Cipher.DECRYPT_MODE, instance1.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(instance.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    private static void initStrings() {
        try {
            keySeed = -9147980019480542856L;
            long key = keySeed ^ 0x259436853cbf1f73L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 122, 65);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 122, 70);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 122, 67);
                        encodedStrings[3] = StringDecoder7.A("", (byte) 122, 65);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 122, 68);
                        encodedStrings[5] = StringDecoder7.A("", (byte) 122, 65);
                        encodedStrings[6] = StringDecoder7.B("", (byte) 122, 66);
                        encodedStrings[7] = StringDecoder7.E("", (byte) 122, 69);
                        encodedStrings[8] = StringDecoder7.A("", (byte) 122, 65);
                        encodedStrings[9] = StringDecoder7.A("", (byte) 122, 65);
                        encodedStrings[10] = StringDecoder7.B("", (byte) 122, 66);
                        encodedStrings[11] = StringDecoder7.E("", (byte) 122, 69);
                        encodedStrings[12] = StringDecoder7.E("", (byte) 122, 69);
                        encodedStrings[13] = StringDecoder7.C("", (byte) 122, 67);
                        encodedStrings[14] = StringDecoder7.D("", (byte) 122, 68);
                        encodedStrings[15] = StringDecoder7.F("", (byte) 122, 70);
                        encodedStrings[16] = StringDecoder7.B("", (byte) 122, 66);
                        encodedStrings[17] = StringDecoder7.E("", (byte) 122, 69);
                        encodedStrings[18] = StringDecoder7.E("", (byte) 122, 69);
                        encodedStrings[19] = StringDecoder7.E("", (byte) 122, 69);
                        encodedStrings[20] = StringDecoder7.B("", (byte) 122, 66);
                        encodedStrings[21] = StringDecoder7.B("", (byte) 122, 66);
                        encodedStrings[22] = StringDecoder7.A("", (byte) 122, 65);
                        encodedStrings[23] = StringDecoder7.A("", (byte) 122, 65);
                        encodedStrings[24] = StringDecoder7.D("", (byte) 122, 68);
                        encodedStrings[25] = StringDecoder7.C("", (byte) 122, 67);
                        encodedStrings[26] = StringDecoder7.A("", (byte) 122, 65);
                        encodedStrings[27] = StringDecoder7.B("", (byte) 122, 66);
                        encodedStrings[28] = StringDecoder7.D("", (byte) 122, 68);
                        encodedStrings[29] = StringDecoder7.D("", (byte) 122, 68);
                        encodedStrings[30] = StringDecoder7.B("", (byte) 122, 66);
                        encodedStrings[31] = StringDecoder7.F("", (byte) 122, 70);
                        encodedStrings[32] = StringDecoder7.F("", (byte) 122, 70);
                        encodedStrings[33] = StringDecoder7.E("", (byte) 122, 69);
                        encodedStrings[34] = StringDecoder7.D("", (byte) 122, 68);
                        encodedStrings[35] = StringDecoder7.B("", (byte) 122, 66);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 122, 67);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 122, 68);
                        encodedStrings[2] = StringDecoder7.D("", (byte) 122, 68);
                        encodedStrings[3] = StringDecoder7.E("", (byte) 122, 69);
                        encodedStrings[4] = StringDecoder7.E("", (byte) 122, 69);
                        encodedStrings[5] = StringDecoder7.F("", (byte) 122, 70);
                        encodedStrings[6] = StringDecoder7.B("", (byte) 122, 66);
                        encodedStrings[7] = StringDecoder7.C("", (byte) 122, 67);
                        encodedStrings[8] = StringDecoder7.C("", (byte) 122, 67);
                        encodedStrings[9] = StringDecoder7.E("", (byte) 122, 69);
                        encodedStrings[10] = StringDecoder7.C("", (byte) 122, 67);
                        encodedStrings[11] = StringDecoder7.A("", (byte) 122, 65);
                        encodedStrings[12] = StringDecoder7.E("", (byte) 122, 69);
                        encodedStrings[13] = StringDecoder7.F("", (byte) 122, 70);
                        encodedStrings[14] = StringDecoder7.A("", (byte) 122, 65);
                        encodedStrings[15] = StringDecoder7.A("", (byte) 122, 65);
                        encodedStrings[16] = StringDecoder7.E("", (byte) 122, 69);
                        encodedStrings[17] = StringDecoder7.F("", (byte) 122, 70);
                        encodedStrings[18] = StringDecoder7.F("", (byte) 122, 70);
                        encodedStrings[19] = StringDecoder7.B("", (byte) 122, 66);
                        encodedStrings[20] = StringDecoder7.A("", (byte) 122, 65);
                        encodedStrings[21] = StringDecoder7.E("", (byte) 122, 69);
                        encodedStrings[22] = StringDecoder7.E("", (byte) 122, 69);
                        encodedStrings[23] = StringDecoder7.A("", (byte) 122, 65);
                        encodedStrings[24] = StringDecoder7.B("", (byte) 122, 66);
                        encodedStrings[25] = StringDecoder7.A("", (byte) 122, 65);
                        encodedStrings[26] = StringDecoder7.D("", (byte) 122, 68);
                        encodedStrings[27] = StringDecoder7.A("", (byte) 122, 65);
                        encodedStrings[28] = StringDecoder7.C("", (byte) 122, 67);
                        encodedStrings[29] = StringDecoder7.D("", (byte) 122, 68);
                        encodedStrings[30] = StringDecoder7.C("", (byte) 122, 67);
                        encodedStrings[31] = StringDecoder7.B("", (byte) 122, 66);
                        encodedStrings[32] = StringDecoder7.C("", (byte) 122, 67);
                        encodedStrings[33] = StringDecoder7.F("", (byte) 122, 70);
                        encodedStrings[34] = StringDecoder7.F("", (byte) 122, 70);
                        encodedStrings[35] = StringDecoder7.A("", (byte) 122, 65);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 122, 69);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 122, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decodeSite0(int index, long seed) {
        KeyHolder linked = KeyHolder.cells.get(0);
        if (linked == null) {
            try {
                linked = KeyHolder.keep(0, KeyHolder.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = KeyHolder.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw KeyHolder.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        KeyHolder linked = KeyHolder.cells.get(1);
        if (linked == null) {
            try {
                linked = KeyHolder.keep(1,
                        MethodHandles.lookup().findStatic(AccountRecordLoader2.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = KeyHolder.keep(1, null, KeyHolder.failure(error));
            } catch (LinkageError error) {
                linked = KeyHolder.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decodeType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decodeSite1(int index, long seed) {
        KeyHolder linked = KeyHolder.cells.get(2);
        if (linked == null) {
            try {
                linked = KeyHolder.keep(2, KeyHolder.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = KeyHolder.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw KeyHolder.pass(thrown);
        }
    }

    private static String decodeSite2(int index, long seed) {
        KeyHolder linked = KeyHolder.cells.get(3);
        if (linked == null) {
            try {
                linked = KeyHolder.keep(3, KeyHolder.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = KeyHolder.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw KeyHolder.pass(thrown);
        }
    }

    private static String decodeSite3(int index, long seed) {
        KeyHolder linked = KeyHolder.cells.get(4);
        if (linked == null) {
            try {
                linked = KeyHolder.keep(4, KeyHolder.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = KeyHolder.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw KeyHolder.pass(thrown);
        }
    }

    private static String decodeSite4(int index, long seed) {
        KeyHolder linked = KeyHolder.cells.get(5);
        if (linked == null) {
            try {
                linked = KeyHolder.keep(5, KeyHolder.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = KeyHolder.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw KeyHolder.pass(thrown);
        }
    }

    private static String decodeSite5(int index, long seed) {
        KeyHolder linked = KeyHolder.cells.get(6);
        if (linked == null) {
            try {
                linked = KeyHolder.keep(6, KeyHolder.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = KeyHolder.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw KeyHolder.pass(thrown);
        }
    }

    private static String decodeSite6(int index, long seed) {
        KeyHolder linked = KeyHolder.cells.get(7);
        if (linked == null) {
            try {
                linked = KeyHolder.keep(7, KeyHolder.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = KeyHolder.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw KeyHolder.pass(thrown);
        }
    }

    private static String decodeSite7(int index, long seed) {
        KeyHolder linked = KeyHolder.cells.get(8);
        if (linked == null) {
            try {
                linked = KeyHolder.keep(8, KeyHolder.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = KeyHolder.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw KeyHolder.pass(thrown);
        }
    }

    private static String decodeSite8(int index, long seed) {
        KeyHolder linked = KeyHolder.cells.get(9);
        if (linked == null) {
            try {
                linked = KeyHolder.keep(9, KeyHolder.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = KeyHolder.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw KeyHolder.pass(thrown);
        }
    }

    private static String decodeSite9(int index, long seed) {
        KeyHolder linked = KeyHolder.cells.get(10);
        if (linked == null) {
            try {
                linked = KeyHolder.keep(10, KeyHolder.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = KeyHolder.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw KeyHolder.pass(thrown);
        }
    }

    private static String decodeSite10(int index, long seed) {
        KeyHolder linked = KeyHolder.cells.get(11);
        if (linked == null) {
            try {
                linked = KeyHolder.keep(11, KeyHolder.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = KeyHolder.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw KeyHolder.pass(thrown);
        }
    }

    private static String decodeSite11(int index, long seed) {
        KeyHolder linked = KeyHolder.cells.get(12);
        if (linked == null) {
            try {
                linked = KeyHolder.keep(12, KeyHolder.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = KeyHolder.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw KeyHolder.pass(thrown);
        }
    }

    private static String decodeSite12(int index, long seed) {
        KeyHolder linked = KeyHolder.cells.get(13);
        if (linked == null) {
            try {
                linked = KeyHolder.keep(13, KeyHolder.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = KeyHolder.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw KeyHolder.pass(thrown);
        }
    }

    private static String decodeSite13(int index, long seed) {
        KeyHolder linked = KeyHolder.cells.get(14);
        if (linked == null) {
            try {
                linked = KeyHolder.keep(14, KeyHolder.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = KeyHolder.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw KeyHolder.pass(thrown);
        }
    }

    private static String decodeSite14(int index, long seed) {
        KeyHolder linked = KeyHolder.cells.get(15);
        if (linked == null) {
            try {
                linked = KeyHolder.keep(15, KeyHolder.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = KeyHolder.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw KeyHolder.pass(thrown);
        }
    }

    private static String decodeSite15(int index, long seed) {
        KeyHolder linked = KeyHolder.cells.get(16);
        if (linked == null) {
            try {
                linked = KeyHolder.keep(16, KeyHolder.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = KeyHolder.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw KeyHolder.pass(thrown);
        }
    }

    private static String decodeSite16(int index, long seed) {
        KeyHolder linked = KeyHolder.cells.get(17);
        if (linked == null) {
            try {
                linked = KeyHolder.keep(17, KeyHolder.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = KeyHolder.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw KeyHolder.pass(thrown);
        }
    }

    private static String decodeSite17(int index, long seed) {
        KeyHolder linked = KeyHolder.cells.get(18);
        if (linked == null) {
            try {
                linked = KeyHolder.keep(18, KeyHolder.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = KeyHolder.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw KeyHolder.pass(thrown);
        }
    }

    private static String decodeSite18(int index, long seed) {
        KeyHolder linked = KeyHolder.cells.get(19);
        if (linked == null) {
            try {
                linked = KeyHolder.keep(19, KeyHolder.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = KeyHolder.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw KeyHolder.pass(thrown);
        }
    }

    private static String decodeSite19(int index, long seed) {
        KeyHolder linked = KeyHolder.cells.get(20);
        if (linked == null) {
            try {
                linked = KeyHolder.keep(20, KeyHolder.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = KeyHolder.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw KeyHolder.pass(thrown);
        }
    }

    private static String decodeSite20(int index, long seed) {
        KeyHolder linked = KeyHolder.cells.get(21);
        if (linked == null) {
            try {
                linked = KeyHolder.keep(21, KeyHolder.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = KeyHolder.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw KeyHolder.pass(thrown);
        }
    }

    private static String decodeSite21(int index, long seed) {
        KeyHolder linked = KeyHolder.cells.get(22);
        if (linked == null) {
            try {
                linked = KeyHolder.keep(22, KeyHolder.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = KeyHolder.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw KeyHolder.pass(thrown);
        }
    }

    private static String decodeSite22(int index, long seed) {
        KeyHolder linked = KeyHolder.cells.get(23);
        if (linked == null) {
            try {
                linked = KeyHolder.keep(23, KeyHolder.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = KeyHolder.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw KeyHolder.pass(thrown);
        }
    }

    private static String decodeSite23(int index, long seed) {
        KeyHolder linked = KeyHolder.cells.get(24);
        if (linked == null) {
            try {
                linked = KeyHolder.keep(24, KeyHolder.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = KeyHolder.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw KeyHolder.pass(thrown);
        }
    }

    private static String decodeSite24(int index, long seed) {
        KeyHolder linked = KeyHolder.cells.get(25);
        if (linked == null) {
            try {
                linked = KeyHolder.keep(25, KeyHolder.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = KeyHolder.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw KeyHolder.pass(thrown);
        }
    }

    private static String decodeSite25(int index, long seed) {
        KeyHolder linked = KeyHolder.cells.get(26);
        if (linked == null) {
            try {
                linked = KeyHolder.keep(26, KeyHolder.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = KeyHolder.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw KeyHolder.pass(thrown);
        }
    }

    private static String decodeSite26(int index, long seed) {
        KeyHolder linked = KeyHolder.cells.get(27);
        if (linked == null) {
            try {
                linked = KeyHolder.keep(27, KeyHolder.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = KeyHolder.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw KeyHolder.pass(thrown);
        }
    }

    private static String decodeSite27(int index, long seed) {
        KeyHolder linked = KeyHolder.cells.get(28);
        if (linked == null) {
            try {
                linked = KeyHolder.keep(28, KeyHolder.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = KeyHolder.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw KeyHolder.pass(thrown);
        }
    }

    private static String decodeSite28(int index, long seed) {
        KeyHolder linked = KeyHolder.cells.get(29);
        if (linked == null) {
            try {
                linked = KeyHolder.keep(29, KeyHolder.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = KeyHolder.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw KeyHolder.pass(thrown);
        }
    }

    private static String decodeSite29(int index, long seed) {
        KeyHolder linked = KeyHolder.cells.get(30);
        if (linked == null) {
            try {
                linked = KeyHolder.keep(30, KeyHolder.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = KeyHolder.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw KeyHolder.pass(thrown);
        }
    }

    private static String decodeSite30(int index, long seed) {
        KeyHolder linked = KeyHolder.cells.get(31);
        if (linked == null) {
            try {
                linked = KeyHolder.keep(31, KeyHolder.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = KeyHolder.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw KeyHolder.pass(thrown);
        }
    }

    private static String decodeSite31(int index, long seed) {
        KeyHolder linked = KeyHolder.cells.get(32);
        if (linked == null) {
            try {
                linked = KeyHolder.keep(32, KeyHolder.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = KeyHolder.keep(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw KeyHolder.pass(thrown);
        }
    }

    private static String decodeSite32(int index, long seed) {
        KeyHolder linked = KeyHolder.cells.get(33);
        if (linked == null) {
            try {
                linked = KeyHolder.keep(33, KeyHolder.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = KeyHolder.keep(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw KeyHolder.pass(thrown);
        }
    }

    private static String decodeSite33(int index, long seed) {
        KeyHolder linked = KeyHolder.cells.get(34);
        if (linked == null) {
            try {
                linked = KeyHolder.keep(34, KeyHolder.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = KeyHolder.keep(34, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw KeyHolder.pass(thrown);
        }
    }

    private static String decodeSite34(int index, long seed) {
        KeyHolder linked = KeyHolder.cells.get(35);
        if (linked == null) {
            try {
                linked = KeyHolder.keep(35, KeyHolder.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = KeyHolder.keep(35, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw KeyHolder.pass(thrown);
        }
    }

    private static String decodeSite35(int index, long seed) {
        KeyHolder linked = KeyHolder.cells.get(36);
        if (linked == null) {
            try {
                linked = KeyHolder.keep(36, KeyHolder.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = KeyHolder.keep(36, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw KeyHolder.pass(thrown);
        }
    }

    // caches each linked call site (or its linkage failure) in its own cell
    private static final class KeyHolder {
        static final AtomicReferenceArray<KeyHolder> cells = new AtomicReferenceArray<>(37);
        final Object value;
        final LinkageError error;

        KeyHolder(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static KeyHolder keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new KeyHolder(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object linkSite(MethodHandle bootstrap, Object... arguments) {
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
