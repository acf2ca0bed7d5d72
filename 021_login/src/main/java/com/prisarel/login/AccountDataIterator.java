package com.prisarel.login;

import com.prisarel.login.api.types.AccountData;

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
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Base64;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public class AccountDataIterator implements Iterator<AccountData> {
    private final AccountRowMapper rowMapper;

    private int cursor;
    private final SqlExecutor queryRunner;
    private final int limit;

    @Override
    public boolean hasNext() {
        return cursor <= limit ? (hasNextFlag & 1) != 0 : (hasNextMask & 1) != 0;
    }

    @Override
    public AccountData next() {
        cursor += stepSize;
        try {
            String format = stringSite3(keyFormatSel, keyC ^ keyB);
            Object[] formatArgs = new Object[formatArgCountB];
            formatArgs[formatIndex] = PluginSettings.tableName.get(new Object[emptyArgCountB]);
            formatArgs[nameSlot] = StorageType.current.getName();
            String query = String.format(format, formatArgs);
            Object[] queryArgs = new Object[nextArgCount];
            queryArgs[cursorIndex] = cursor;
            try(QueryResult qr = queryRunner.query(query, queryArgs)) {
                ResultSet rs = qr.getResultSet();
                if(!rs.next()) {
                    return null;
                }

                Account account = rowMapper.map(rs);
                if (account != null) {
                    return AccountDataFactory.from(account);
                }

                throw new RuntimeException(stringSite4(nextKeySelector & mask, errorKey));
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        } catch (Exception e) {
            throw new RuntimeException(stringSite5(queryKeyIndex, keyA ^ keyFormatB), e);
        }
    }

    @Override
    public void remove() {
        cursor += removeStep;
    }

    @Override
    public void forEachRemaining(Consumer<? super AccountData> action) {
        try {
            String format = stringSite0(decryptStep, keyMaskA ^ keyMaskB);
            Object[] formatArgs = new Object[formatArgCount];
            formatArgs[zeroArgSlot] = PluginSettings.tableName.get(new Object[emptyArgCount]);
            formatArgs[nameIndex] = StorageType.current.getName();
            String query = String.format(format, formatArgs);
            Object[] queryArgs = new Object[pageArgCount];
            queryArgs[cursorSlot] = cursor;
            try(PreparedStatementWrapper psw = queryRunner.prepare(query, queryArgs)) {
                PreparedStatement ps = psw.getStatement();
                ps.setFetchSize(fetchSize);

                try(ResultSet rs = ps.executeQuery()) {
                    Account account;
                    while (rs.next()) {
                        if((account = rowMapper.map(rs)) != null) {
                            AccountData accountData = AccountDataFactory.from(account);
                            action.accept(accountData);
                        } else {
                            throw new RuntimeException(stringSite1(errorMessageKey, errorKeyLow));
                        }
                    }
                }
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        } catch (Exception e) {
            throw new RuntimeException(stringSite2(formatKeyParam, keyLow ^ keyHighBits), e);
        }
    }

    // Decrypts the string table entry at the given index once and caches it; linked by name from bootstrap
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derivedKey = key ^ 0x5bL ^ 0xb832dd70b553951eL;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("",(byte)108,69));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(derivedKey >>> 56);

            for(int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(derivedKey << i * 8 >>> 56);
            }

            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = keyFactory.generateSecret(keySpec);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedCache[index];
    }

    @Generated
    public AccountDataIterator(final AccountRowMapper rowMapper, final SqlExecutor queryRunner, final int limit) {
        this.rowMapper = rowMapper;
        this.queryRunner = queryRunner;
        this.limit = limit;
    }

    private static int hasNextFlag = Integer.reverse(Integer.MIN_VALUE);
    private static int hasNextMask = Integer.reverse(0);
    private static int stepSize = (128 >>> 71 | 128 << ~71 + 1) & ~0;
    private static int keyFormatSel = Integer.reverse(0);
    private static long keyC = Long.reverse(5525136021775078666L);
    private static long keyB = Long.reverse(-2738188573441261568L);
    private static int formatArgCountB = 536870912 >>> 60 | 536870912 << ~60 + 1;
    private static int formatIndex = Integer.reverse(0);
    private static int emptyArgCountB = (0 >>> 16 | 0 << -16) & ~0;
    private static int nameSlot = (16777216 >>> 120 | 16777216 << ~120 + 1) & ~0;
    private static int nextArgCount = (16 >>> 132 | 16 << ~132 + 1) & ~0;
    private static int cursorIndex = (0 >>> 114 | 0 << -114) & ~0;
    private static int nextKeySelector = (1024 >>> 42 | 1024 << -42) & ~0;
    private static int mask = -1 >>> 220 | -1 << -220;
    private static long errorKey = Long.reverse(-7589346093127805686L);
    private static int queryKeyIndex = (16777216 >>> 55 | 16777216 << ~55 + 1) & ~0;
    private static long keyA = Long.reverse(5525136021775078666L);
    private static long keyFormatB = Long.reverse(-2738188573441261568L);
    private static int removeStep = 67108864 >>> 154 | 67108864 << ~154 + 1;
    private static int decryptStep = 1572864 >>> 243 | 1572864 << ~243 + 1;
    private static long keyMaskA = Long.reverse(5525136021775078666L);
    private static long keyMaskB = Long.reverse(-2738188573441261568L);
    private static int formatArgCount = Integer.reverse(1073741824);
    private static int zeroArgSlot = 0 >>> 106 | 0 << -106;
    private static int emptyArgCount = Integer.reverse(0);
    private static int nameIndex = Integer.reverse(Integer.MIN_VALUE);
    private static int pageArgCount = 8 >>> 3 | 8 << -3;
    private static int cursorSlot = (0 >>> 81 | 0 << ~81 + 1) & ~0;
    private static int fetchSize = Integer.reverse(8388608);
    private static int errorMessageKey = Integer.reverse(536870912);
    private static long errorKeyLow = Long.reverse(-7589346093127805686L);
    private static int formatKeyParam = 1073741825 >>> 94 | 1073741825 << ~94 + 1;
    private static long keyLow = Long.reverse(5525136021775078666L);
    private static long keyHighBits = Long.reverse(-2738188573441261568L);
    private static int cacheSize = Integer.reverse(1610612736);
    private static int stringTableSize = 98304 >>> 238 | 98304 << ~238 + 1;
    private static String[] decryptedCache = new String[cacheSize];
    private static String[] encodedStrings = new String[stringTableSize];
    private static long xorKey;
    static {
        initEncodedStrings();
    }

    private static void initEncodedStrings() {
        try {
            xorKey = 5812591980258833714L;
            long key = xorKey ^ 0xb832dd70b553951eL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);

            for(int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(key << i * 8 >>> 56);
            }

            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = keyFactory.generateSecret(keySpec);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));

            for(int step = 1, j = 0; j < step; ++j) {
                switch (j) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 36, 70);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 36, 65);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 36, 69);
                        encodedStrings[3] = StringDecoder7.B("", (byte) 36, 66);
                        encodedStrings[4] = StringDecoder7.A("", (byte) 36, 65);
                        encodedStrings[5] = StringDecoder7.B("", (byte) 36, 66);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 36, 66);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 36, 70);
                        encodedStrings[2] = StringDecoder7.B("", (byte) 36, 66);
                        encodedStrings[3] = StringDecoder7.D("", (byte) 36, 68);
                        encodedStrings[4] = StringDecoder7.B("", (byte) 36, 66);
                        encodedStrings[5] = StringDecoder7.F("", (byte) 36, 70);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 36, 67);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 36, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            throw rethrowUnchecked(e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable error) throws T {
        throw (T) error;
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(AccountDataIterator.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    // Links the string call sites to the static decrypt method "a"
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(AccountDataIterator.class, new String(new byte[]{'a'}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("",(byte)15,67), AccountDataIterator.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("",(byte)15,70)+name+StringDecoder7.C("",(byte)15,67)+type.toString(), e);
        }
    }

    private static MethodType stringSiteType() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    private static String stringSite0(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    private static String stringSite1(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    private static String stringSite2(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    private static String stringSite3(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    private static String stringSite4(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    private static String stringSite5(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(7);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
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
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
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
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(error.getMessage());
            }
            linkageError.initCause(error.getCause() == null ? error : error.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }
}
