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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class RecordChecker {

    private static long errorMiddleKeyHigh;
    private static long listSuffixKeyLow;
    private static long tableLogKeyHigh;
    private static int reservedExtraIndex;
    private static long reservedFinalKey;
    private static int decryptedCacheSize;
    private static String[] decryptedStrings;
    private static long reservedKeyLow;
    private static long userLogKeyLow;
    private static int errorPrefixIndex;
    private static long selectSuffixKeyHigh;
    private static int selectMiddleIndex;
    private static long selectSuffixKeyLow;
    private static int selectSuffixIndex;
    private static int selectPrefixIndexBits;
    private static int noMatchResult;
    private static long reservedExtraKeyLow;
    private static long errorSuffixKey;
    private static int selectArgCount;
    private static long reservedKeyHigh;
    private static int userLogIndex;
    private static long reservedLateKey;
    private static int reservedRotatedIndex;
    private static int errorMiddleIndex;
    private static int errorSuffixIndexMask;
    private static long tableLogKeyLow;
    private static int listPrefixIndex;
    private static long reservedKey;
    private static long errorPrefixKeyHigh;
    private static long nameColumnKey;
    private static int reservedLateIndexMask;
    private static long selectMiddleKey;
    private static int selectPrefixIndexMask;
    private static String[] encryptedStrings;
    private static int reservedFinalIndexBits;
    private static long reservedExtraKeyHigh;
    private static int reservedShiftedIndex;
    private static long selectPrefixKey;
    private static long userLogKeyHigh;
    private static int sqlErrorResult;
    private static int[] cipherConstants;
    private static int matchResult;
    private static int reservedFinalIndexMask;
    private static int reservedLateIndexBits;
    private static int listArgCount;

    static {
        ConnectionSource.initCipherConstants();

        ConnectionSource.sqlErrorResult = Integer.reverse(ConnectionSource.cipherConstants[0]);
        ConnectionSource.tableLogIndex = Integer.reverse(ConnectionSource.cipherConstants[0]);
        ConnectionSource.tableLogKeyHigh = Long.reverse(Long.reverse(Long.reverse(7119604223722335878L)));
        ConnectionSource.tableLogKeyLow = Long.reverse(Long.reverse(Long.reverse(7926335344172072960L)));
        ConnectionSource.userLogIndex = Integer.reverse(Integer.MIN_VALUE);
        ConnectionSource.userLogKeyHigh = Long.reverse(Long.reverse(Long.reverse(7119604223722335878L)));
        ConnectionSource.userLogKeyLow = Long.reverse(Long.reverse(Long.reverse(7926335344172072960L)));
        ConnectionSource.selectPrefixIndexBits = ((Integer.MIN_VALUE >>> ConnectionSource.cipherConstants[1]) | (Integer.MIN_VALUE << -ConnectionSource.cipherConstants[1])) & ConnectionSource.cipherConstants[2];
        ConnectionSource.selectPrefixIndexMask = Integer.reverse(ConnectionSource.cipherConstants[2]);
        ConnectionSource.selectPrefixKey = Long.reverse(Long.reverse(Long.reverse(922651136460533382L)));
        ConnectionSource.selectMiddleIndex = ConnectionSource.cipherConstants[3] >>> ConnectionSource.cipherConstants[4] | ConnectionSource.cipherConstants[3] << (ConnectionSource.cipherConstants[4] ^ ConnectionSource.cipherConstants[2]) + ConnectionSource.cipherConstants[5];
        ConnectionSource.selectMiddleKey = Long.reverse(Long.reverse(Long.reverse(922651136460533382L)));
        ConnectionSource.selectSuffixIndex = ConnectionSource.cipherConstants[6] >>> ConnectionSource.cipherConstants[7] | ConnectionSource.cipherConstants[6] << (ConnectionSource.cipherConstants[7] ^ ConnectionSource.cipherConstants[2]) + ConnectionSource.cipherConstants[5];
        ConnectionSource.selectSuffixKeyHigh = Long.reverse(Long.reverse(Long.reverse(7119604223722335878L)));
        ConnectionSource.selectSuffixKeyLow = Long.reverse(Long.reverse(Long.reverse(7926335344172072960L)));
        ConnectionSource.selectArgCount = Integer.reverse(ConnectionSource.cipherConstants[0]);
        ConnectionSource.listPrefixIndex = Integer.reverse(ConnectionSource.cipherConstants[8]);
        ConnectionSource.listPrefixKey = Long.reverse(Long.reverse(Long.reverse(922651136460533382L)));
        ConnectionSource.listSuffixIndex = Integer.reverse(ConnectionSource.cipherConstants[9]);
        ConnectionSource.listSuffixKeyHigh = Long.reverse(Long.reverse(Long.reverse(7119604223722335878L)));
        ConnectionSource.listSuffixKeyLow = Long.reverse(Long.reverse(Long.reverse(7926335344172072960L)));
        ConnectionSource.listArgCount = Integer.reverse(ConnectionSource.cipherConstants[0]);
        ConnectionSource.nameColumnIndex = Integer.reverse(ConnectionSource.cipherConstants[10]);
        ConnectionSource.nameColumnKey = Long.reverse(Long.reverse(Long.reverse(922651136460533382L)));
        ConnectionSource.matchResult = Integer.reverse(Integer.MIN_VALUE);
        ConnectionSource.noMatchResult = Integer.reverse(ConnectionSource.cipherConstants[0]);
        ConnectionSource.errorPrefixIndex = Integer.reverse(ConnectionSource.cipherConstants[11]);
        ConnectionSource.errorPrefixKeyHigh = Long.reverse(Long.reverse(Long.reverse(7119604223722335878L)));
        ConnectionSource.errorPrefixKeyLow = Long.reverse(Long.reverse(Long.reverse(7926335344172072960L)));
        ConnectionSource.errorMiddleIndex = ((ConnectionSource.cipherConstants[12] >>> ConnectionSource.cipherConstants[13]) | (ConnectionSource.cipherConstants[12] << (ConnectionSource.cipherConstants[13] ^ ConnectionSource.cipherConstants[2]) + ConnectionSource.cipherConstants[5])) & ConnectionSource.cipherConstants[2];
        ConnectionSource.errorMiddleKeyHigh = Long.reverse(Long.reverse(Long.reverse(7119604223722335878L)));
        ConnectionSource.errorMiddleKeyLow = Long.reverse(Long.reverse(Long.reverse(7926335344172072960L)));
        ConnectionSource.errorSuffixIndexBits = ConnectionSource.cipherConstants[14] >>> ConnectionSource.cipherConstants[15] | ConnectionSource.cipherConstants[14] << -ConnectionSource.cipherConstants[15];
        ConnectionSource.errorSuffixIndexMask = Integer.reverse(ConnectionSource.cipherConstants[2]);
        ConnectionSource.errorSuffixKey = Long.reverse(Long.reverse(Long.reverse(922651136460533382L)));
        ConnectionSource.reservedRotatedIndex = ((ConnectionSource.cipherConstants[0] >>> ConnectionSource.cipherConstants[16]) | (ConnectionSource.cipherConstants[0] << -ConnectionSource.cipherConstants[16])) & ConnectionSource.cipherConstants[2];
        ConnectionSource.reservedShiftedIndex = ((ConnectionSource.cipherConstants[17] >>> ConnectionSource.cipherConstants[18]) | (ConnectionSource.cipherConstants[17] << (ConnectionSource.cipherConstants[18] ^ ConnectionSource.cipherConstants[2]) + ConnectionSource.cipherConstants[5])) & ConnectionSource.cipherConstants[2];
        ConnectionSource.reservedKeyHigh = Long.reverse(Long.reverse(Long.reverse(7119604223722335878L)));
        ConnectionSource.reservedKeyLow = Long.reverse(Long.reverse(Long.reverse(7926335344172072960L)));
        ConnectionSource.reservedArgCount = Integer.reverse(ConnectionSource.cipherConstants[0]);
        ConnectionSource.reservedLateIndexBits = ((ConnectionSource.cipherConstants[19] >>> ConnectionSource.cipherConstants[20]) | (ConnectionSource.cipherConstants[19] << -ConnectionSource.cipherConstants[20])) & ConnectionSource.cipherConstants[2];
        ConnectionSource.reservedLateIndexMask = ((ConnectionSource.cipherConstants[2] >>> ConnectionSource.cipherConstants[21]) | (ConnectionSource.cipherConstants[2] << (ConnectionSource.cipherConstants[21] ^ ConnectionSource.cipherConstants[2]) + ConnectionSource.cipherConstants[5])) & ConnectionSource.cipherConstants[2];
        ConnectionSource.reservedLateKey = Long.reverse(Long.reverse(Long.reverse(922651136460533382L)));
        ConnectionSource.reservedExtraIndex = Integer.reverse(ConnectionSource.cipherConstants[22]);
        ConnectionSource.reservedExtraKeyHigh = Long.reverse(Long.reverse(Long.reverse(7119604223722335878L)));
        ConnectionSource.reservedExtraKeyLow = Long.reverse(Long.reverse(Long.reverse(7926335344172072960L)));
        ConnectionSource.reservedExtraArgCount = Integer.reverse(ConnectionSource.cipherConstants[0]);
        ConnectionSource.reservedFinalIndexBits = Integer.reverse(ConnectionSource.cipherConstants[23]);
        ConnectionSource.reservedFinalIndexMask = Integer.reverse(ConnectionSource.cipherConstants[2]);
        ConnectionSource.reservedFinalKey = Long.reverse(Long.reverse(Long.reverse(922651136460533382L)));
        ConnectionSource.decryptedCacheSize = Integer.reverse(ConnectionSource.cipherConstants[24]);
        ConnectionSource.encryptedCacheSize = Integer.reverse(ConnectionSource.cipherConstants[24]);
        ConnectionSource.decryptedStrings = new String[ConnectionSource.decryptedCacheSize];
        ConnectionSource.encryptedStrings = new String[ConnectionSource.encryptedCacheSize];
        ConnectionSource.initStringTables();
    }

    // Decrypts the string at the given index once and keeps it in the cache.
    private static String decryptCachedString(int index, long mask) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        mask = mask ^ 0x76L;
        mask = mask ^ 0x9efd80869243cbb1L;
        Cipher cipher;
        SecretKeyFactory factory;
        if (ConnectionSource.decryptedStrings[index] == null) {
            try {
                cipher = Cipher.getInstance(StringDecoder7.B("", (byte) 54, 66));
                factory = SecretKeyFactory.getInstance(StringDecoder7.decode("", (byte) 54, 66));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 54, 65));
            }
            String key = "";
            if (StringDecoderH2.decode(key, (byte) 54, 67).length() != StringDecoderT.decode(key, (byte) 54, 70).length()) {
                return null;
            }
            byte[] keyBytes = new byte[ConnectionSource.cipherConstants[25]];
            keyBytes[ConnectionSource.cipherConstants[0]] = (byte) (mask >>> ConnectionSource.cipherConstants[26]);
            for (int i = ConnectionSource.cipherConstants[5]; i < ConnectionSource.cipherConstants[25]; ++i) {
                keyBytes[i] = (byte) (mask << i * ConnectionSource.cipherConstants[25] >>> ConnectionSource.cipherConstants[26]);
                if (StringDecoder7.F("", (byte) 54, 70).length() < 0) return null;
            }
            cipher.init(ConnectionSource.cipherConstants[6], factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[ConnectionSource.cipherConstants[25]]));
            ConnectionSource.decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(ConnectionSource.encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return ConnectionSource.decryptedStrings[index];
    }

    public static boolean checkRecord(DatabaseConnection connection, String tableName, String username) {
        try {
            return ConnectionSource.queryExists(connection, tableName, username);
        } catch (SQLException ex) {
            return ConnectionSource.sqlErrorResult != 0;
        }
    }

    public static boolean queryRecord(DatabaseConnection connection, String tableName, String username) throws SQLException {
        LogSink.log(tableNameLogText(ConnectionSource.tableLogIndex, ConnectionSource.tableLogKeyHigh ^ ConnectionSource.tableLogKeyLow), tableName);
        LogSink.log(usernameLogText(ConnectionSource.userLogIndex, ConnectionSource.userLogKeyHigh ^ ConnectionSource.userLogKeyLow), username);

        if (connection instanceof SqlDatabase) {
            try (ResultHolder result = connection.prepare(String.valueOf(
                    new StringBuilder().append(selectQueryPrefix(ConnectionSource.selectPrefixIndexBits & ConnectionSource.selectPrefixIndexMask, ConnectionSource.selectPrefixKey)).append(tableName).append(selectQueryMiddle(ConnectionSource.selectMiddleIndex, ConnectionSource.selectMiddleKey)).append(username).append(selectQuerySuffix(ConnectionSource.selectSuffixIndex, ConnectionSource.selectSuffixKeyHigh ^ ConnectionSource.selectSuffixKeyLow))), new Object[ConnectionSource.selectArgCount])) {
                return result.resultSet.next();
            }
        }
        if (connection instanceof DatabaseHandle) {
            try (ResultHolder result = connection.prepare(String.valueOf(
                    new StringBuilder().append(listQueryPrefix(ConnectionSource.listPrefixIndex, ConnectionSource.listPrefixKey)).append(tableName).append(listQuerySuffix(ConnectionSource.listSuffixIndex, ConnectionSource.listSuffixKeyHigh ^ ConnectionSource.listSuffixKeyLow))), new Object[ConnectionSource.listArgCount])) {
                ResultSet rs = result.resultSet;
                while (rs.next()) {
                    String displayName = rs.getString(nameColumnLabel(ConnectionSource.nameColumnIndex, ConnectionSource.nameColumnKey));
                    if (username.equalsIgnoreCase(displayName)) {
                        return (ConnectionSource.matchResult & 1) != 0;
                    }
                }
                return ConnectionSource.noMatchResult != 0;
            }
        }
        throw new IllegalArgumentException(String.valueOf(
                new StringBuilder().append(errorMessagePrefix(ConnectionSource.errorPrefixIndex, ConnectionSource.errorPrefixKeyHigh ^ ConnectionSource.errorPrefixKeyLow)).append(connection).append(errorMessageMiddle(ConnectionSource.errorMiddleIndex, ConnectionSource.errorMiddleKeyHigh ^ ConnectionSource.errorMiddleKeyLow)).append(connection.getClass().getCanonicalName()).append(errorMessageSuffix(ConnectionSource.errorSuffixIndexBits & ConnectionSource.errorSuffixIndexMask, ConnectionSource.errorSuffixKey))));
    }

    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ConnectionSource.class, StringDecoder7.decodeName("", (byte) 48, 70), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 48, 69), ConnectionSource.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(String.valueOf(new StringBuilder().append(StringDecoder7.E("", (byte) 48, 69)).append(name).append(StringDecoder7.D("", (byte) 48, 68)).append(type.toString())), ex);
        }
    }

    private static String tableNameLogText(int siteIndex, long mask) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteIndex, mask);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(ConnectionSource.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringSiteType() {
        Class<?>[] parameters = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String usernameLogText(int siteIndex, long mask) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteIndex, mask);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String selectQuerySuffix(int siteIndex, long mask) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteIndex, mask);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String selectQueryMiddle(int siteIndex, long mask) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteIndex, mask);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String selectQueryPrefix(int siteIndex, long mask) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteIndex, mask);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String listQuerySuffix(int siteIndex, long mask) {
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteIndex, mask);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String listQueryPrefix(int siteIndex, long mask) {
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteIndex, mask);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String nameColumnLabel(int siteIndex, long mask) {
        CallSiteLinker linked = CallSiteLinker.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteIndex, mask);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String errorMessageSuffix(int siteIndex, long mask) {
        CallSiteLinker linked = CallSiteLinker.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteIndex, mask);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String errorMessageMiddle(int siteIndex, long mask) {
        CallSiteLinker linked = CallSiteLinker.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteIndex, mask);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String errorMessagePrefix(int siteIndex, long mask) {
        CallSiteLinker linked = CallSiteLinker.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteIndex, mask);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    // Holds each linked call site or its linkage failure, one cell per site.
    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(12);

        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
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
            } catch (Error ex) {
                throw ex;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error ex) {
                throw ex;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                error = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(ex.getMessage());
            }
            error.initCause(ex.getCause() == null ? ex : ex.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable ex) throws T {
            throw (T) ex;
        }
    }
}
