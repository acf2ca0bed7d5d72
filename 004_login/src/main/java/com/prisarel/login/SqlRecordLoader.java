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
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class SqlRecordLoader extends AbstractDatabaseLoader {

    // Index and key arguments for the encrypted string call sites
    private static long nameColumnKey;
    private static long tableNameMask;
    private static long hostOptionMask;
    private static int disabledFlag;
    private static long groupPrefixKey;
    private static long sqlOptionKey;
    private static int userOptionIndexMask;
    private static int sqlOptionIndex;
    private static int userOptionIndex;
    private static long passwordOptionKey;
    private static long keySeed;
    private static int columnNameIndex;
    private static int fileNameIndex;
    private static int groupPrefixIndex;
    private static long hostOptionKey;
    private static long passwordColumnKey;
    private static int cacheSize;
    private static long nameColumnMask;
    private static long columnNameMask;
    private static long databaseOptionKey;
    private static int groupColumnIndex;
    private static long userOptionKey;
    private static long columnNameKey;
    private static int enabledFlag;
    private static long groupColumnMask;
    private static int passwordColumnIndexMask;
    private static long groupColumnKey;
    private static int sqlOptionValue;
    private static String[] decodedStrings;
    private static int hostOptionIndex;
    private static int encodedCount;
    private static int tableNameIndex = Integer.reverse(0);
    private static int passwordColumnIndex;
    private static int passwordOptionIndex;
    private static String[] encodedStrings;
    private static int databaseOptionIndex;
    private static long fileNameKey;
    private static long tableNameKey = Long.reverse(-8995803179308518659L);
    private static int nameColumnIndex;
    private static long groupPrefixMask;

    static {
        tableNameMask = Long.reverse(5188146770730811392L);
        columnNameIndex = 2 >>> 129 | 2 << ~129 + 1;
        columnNameKey = Long.reverse(-8995803179308518659L);
        columnNameMask = Long.reverse(5188146770730811392L);
        sqlOptionIndex = 8192 >>> 44 | 8192 << ~44 + 1;
        sqlOptionKey = Long.reverse(-3807656408577707267L);
        sqlOptionValue = 2 >>> 64 | 2 << ~64 + 1;
        enabledFlag = Integer.reverse(Integer.MIN_VALUE);
        disabledFlag = Integer.reverse(0);
        userOptionIndex = Integer.reverse(-1073741824);
        userOptionIndexMask = Integer.reverse(-1);
        userOptionKey = Long.reverse(-3807656408577707267L);
        passwordOptionIndex = 4194304 >>> 116 | 4194304 << -116;
        passwordOptionKey = Long.reverse(-3807656408577707267L);
        hostOptionIndex = Integer.reverse(-1610612736);
        hostOptionKey = Long.reverse(-8995803179308518659L);
        hostOptionMask = Long.reverse(5188146770730811392L);
        databaseOptionIndex = Integer.reverse(1610612736);
        databaseOptionKey = Long.reverse(-3807656408577707267L);
        fileNameIndex = (114688 >>> 174 | 114688 << -174) & ~0;
        fileNameKey = Long.reverse(-3807656408577707267L);
        nameColumnIndex = Integer.reverse(268435456);
        nameColumnKey = Long.reverse(-8995803179308518659L);
        nameColumnMask = Long.reverse(5188146770730811392L);
        groupColumnIndex = Integer.reverse(-1879048192);
        groupColumnKey = Long.reverse(-8995803179308518659L);
        groupColumnMask = Long.reverse(5188146770730811392L);
        passwordColumnIndex = (335544320 >>> 185 | 335544320 << -185) & ~0;
        passwordColumnIndexMask = -1 >>> 84 | -1 << ~84 + 1;
        passwordColumnKey = Long.reverse(-3807656408577707267L);
        groupPrefixIndex = 176 >>> 228 | 176 << ~228 + 1;
        groupPrefixKey = Long.reverse(-8995803179308518659L);
        groupPrefixMask = Long.reverse(5188146770730811392L);
        cacheSize = 3145728 >>> 242 | 3145728 << ~242 + 1;
        encodedCount = (192 >>> 68 | 192 << ~68 + 1) & ~0;
        decodedStrings = new String[cacheSize];
        encodedStrings = new String[encodedCount];
        initStrings();
    }

    // Bootstrap that links each string call site to the decryptor a(int, long)
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(SqlRecordLoader.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("",
                    (byte) 31, 68), SqlRecordLoader.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("",
                    (byte) 31, 66) + name + StringDecoder7.F("", (byte) 31, 70)
                    + type.toString(), e);
        }
    }

    @Override
    protected void runStatement(FileBackedConfig config) {
        boolean sqlEnabled = (config.getInt(stringSite0(sqlOptionIndex, sqlOptionKey)) == sqlOptionValue ? enabledFlag : disabledFlag) != 0;
        if (sqlEnabled) {
            String username = config.getString(stringSite1(userOptionIndex & userOptionIndexMask, userOptionKey));
            String password = config.getString(stringSite2(passwordOptionIndex, passwordOptionKey));
            String host = config.getString(stringSite3(hostOptionIndex, hostOptionKey ^ hostOptionMask));
            String database = config.getString(stringSite4(databaseOptionIndex, databaseOptionKey));
            maskB = SettingsSaver.create(authManager,
                    DatabaseSettingsFactory.create(username, password, host, database, new Properties(),
                    ModeConstants.DEFAULT.getValue()));
        } else {
            File tablePath = new File(getDataFolder(), stringSite5(fileNameIndex, fileNameKey));
            maskB = ConfigFileLoader.load(authManager, tablePath, new Properties());
        }
    }

    public SqlRecordLoader(AuthContext authManager) {
        super(
                authManager,
                ConnectionConstants.DEFAULT,
                stringSite6(tableNameIndex, tableNameKey ^ tableNameMask),
                stringSite7(columnNameIndex, columnNameKey ^ columnNameMask)
        );
    }

    @Override
    protected void processRow(ResultSet rs) throws SQLException {
        target = rs.getString(stringSite8(nameColumnIndex, nameColumnKey ^ nameColumnMask));
        String group = rs.getString(stringSite9(groupColumnIndex, groupColumnKey ^ groupColumnMask));
        String password = rs.getString(stringSite10(passwordColumnIndex & passwordColumnIndexMask, passwordColumnKey));
        importAccount(target, stringSite11(groupPrefixIndex, groupPrefixKey ^ groupPrefixMask) + group, password, null);
    }

    // Fills the table of encrypted strings read by a(int, long)
    private static void initStrings() {
        try {
            keySeed = -4661718428183292735L;
            long key = keySeed ^ 0x3224dbec3ecc79feL;
            Cipher decipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory skeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            int keyLength = 8;
            int index = 1;
            while (index < keyLength) {
                keyBytes[index] = (byte) (key << index * 8 >>> 56);
                index++;
            }

            decipher.init(Cipher.DECRYPT_MODE, skeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int stringsDecrypted = 1;
            int stringIndexForCipher = 0;
            while (stringIndexForCipher < stringsDecrypted) {
                switch (stringIndexForCipher) {
                case 0:
                    encodedStrings[0] = StringDecoder7.A("", (byte) 36, 65);
                    encodedStrings[1] = StringDecoder7.D("", (byte) 36, 68);
                    encodedStrings[2] = StringDecoder7.B("", (byte) 36, 66);
                    encodedStrings[3] = StringDecoder7.F("", (byte) 36, 70);
                    encodedStrings[4] = StringDecoder7.C("", (byte) 36, 67);
                    encodedStrings[5] = StringDecoder7.D("", (byte) 36, 68);
                    encodedStrings[6] = StringDecoder7.F("", (byte) 36, 70);
                    encodedStrings[7] = StringDecoder7.E("", (byte) 36, 69);
                    encodedStrings[8] = StringDecoder7.D("", (byte) 36, 68);
                    encodedStrings[9] = StringDecoder7.C("", (byte) 36, 67);
                    encodedStrings[10] = StringDecoder7.A("", (byte) 36, 65);
                    encodedStrings[11] = StringDecoder7.E("", (byte) 36, 69);
                    break;
                case 1:
                    encodedStrings[0] = StringDecoder7.F("", (byte) 36, 70);
                    encodedStrings[1] = StringDecoder7.A("", (byte) 36, 65);
                    encodedStrings[2] = StringDecoder7.F("", (byte) 36, 70);
                    encodedStrings[3] = StringDecoder7.A("", (byte) 36, 65);
                    encodedStrings[4] = StringDecoder7.B("", (byte) 36, 66);
                    encodedStrings[5] = StringDecoder7.E("", (byte) 36, 69);
                    encodedStrings[6] = StringDecoder7.C("", (byte) 36, 67);
                    encodedStrings[7] = StringDecoder7.E("", (byte) 36, 69);
                    encodedStrings[8] = StringDecoder7.C("", (byte) 36, 67);
                    encodedStrings[9] = StringDecoder7.F("", (byte) 36, 70);
                    encodedStrings[10] = StringDecoder7.D("", (byte) 36, 68);
                    encodedStrings[11] = StringDecoder7.B("", (byte) 36, 66);
                    break;
                case 2:
                    encodedStrings[0] = StringDecoder7.A("", (byte) 36, 65);
                    break;
                case 4:
                    encodedStrings[0] = StringDecoder7.D("", (byte) 36, 68);
                    break;
                default:
                    break;
                }
                ++stringIndexForCipher;
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private static String a(int stringNumber, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        byte[] iv = new byte[8];
        long keyLong = key ^ 0x12L ^ 0x3224dbec3ecc79feL;

        if (decodedStrings[stringNumber] == null) {
            Cipher dcipher;
            SecretKeyFactory skeyFactory;
            try {
                dcipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 7, 69));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyLong >>> 56);

            int i = 1;
            while (i < 8) {
                keyBytes[i] = (byte) (keyLong << i * 8 >>> 56);
                i++;
            }

            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = skeyFactory.generateSecret(keySpec);

            dcipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(iv));

            byte[] decodedData = Base64.getDecoder().decode(encodedStrings[stringNumber]);
            byte[] decryptedData = dcipher.doFinal(decodedData);

            decodedStrings[stringNumber] = new String(decryptedData, StandardCharsets.UTF_8);
        }
        return decodedStrings[stringNumber];
    }

    @SuppressWarnings("unchecked")
    private static <X extends Throwable> RuntimeException rethrow(Throwable throwable) throws X {
        throw (X) throwable;
    }

    private static String stringSite0(int arg0, long arg1) {
        CallSiteCache site = CallSiteCache.cells.get(0);
        if (site == null) {
            try {
                site = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                site = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache site = CallSiteCache.cells.get(1);
        if (site == null) {
            try {
                site = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(SqlRecordLoader.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                site = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                site = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) site.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    private static String stringSite1(int arg0, long arg1) {
        CallSiteCache site = CallSiteCache.cells.get(2);
        if (site == null) {
            try {
                site = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                site = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String stringSite2(int arg0, long arg1) {
        CallSiteCache site = CallSiteCache.cells.get(3);
        if (site == null) {
            try {
                site = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                site = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String stringSite3(int arg0, long arg1) {
        CallSiteCache site = CallSiteCache.cells.get(4);
        if (site == null) {
            try {
                site = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                site = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String stringSite4(int arg0, long arg1) {
        CallSiteCache site = CallSiteCache.cells.get(5);
        if (site == null) {
            try {
                site = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                site = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String stringSite5(int arg0, long arg1) {
        CallSiteCache site = CallSiteCache.cells.get(6);
        if (site == null) {
            try {
                site = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                site = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String stringSite6(int arg0, long arg1) {
        CallSiteCache site = CallSiteCache.cells.get(7);
        if (site == null) {
            try {
                site = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                site = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String stringSite7(int arg0, long arg1) {
        CallSiteCache site = CallSiteCache.cells.get(8);
        if (site == null) {
            try {
                site = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                site = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String stringSite8(int arg0, long arg1) {
        CallSiteCache site = CallSiteCache.cells.get(9);
        if (site == null) {
            try {
                site = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                site = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String stringSite9(int arg0, long arg1) {
        CallSiteCache site = CallSiteCache.cells.get(10);
        if (site == null) {
            try {
                site = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                site = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String stringSite10(int arg0, long arg1) {
        CallSiteCache site = CallSiteCache.cells.get(11);
        if (site == null) {
            try {
                site = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                site = CallSiteCache.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String stringSite11(int arg0, long arg1) {
        CallSiteCache site = CallSiteCache.cells.get(12);
        if (site == null) {
            try {
                site = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                site = CallSiteCache.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(13);

        static CallSiteCache keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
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

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError java8Error = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                java8Error = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                java8Error = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                java8Error = new NoSuchFieldError(error.getMessage());
            }
            java8Error.initCause(error.getCause() == null ? error : error.getCause());
            return java8Error;
        }

        static <X extends Throwable> RuntimeException pass(Throwable throwable) throws X {
            throw (X) throwable;
        }

        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }
    }
}
