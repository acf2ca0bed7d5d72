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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class AccountDataIterator implements Iterator<AccountData> {
    private static String[] encryptedStrings;
    private static String[] decryptedStrings;
    private static long stringKeySeed;
    private final int rowCount;
    private final AccountRepository repository;
    private final DatabaseBridge database;
    private int index;
    private static int hasNextMask = 2048 >>> 171 | 2048 << ~171 + 1;
    private static int hasNextFalseMask = Integer.reverse(0);
    private static int removeStep;
    private static int nextFormatIndex;
    private static long nextFormatKey;
    private static int nextFormatArgCount;
    private static int nextSettingSlot;
    private static int nextResolveArgCount;
    private static int nextFieldSlot;
    private static int nextQueryArgCount;
    private static int nextQueryIndexSlot;
    private static int nextMissingIndex;
    private static long nextMissingKeyA;
    private static long nextMissingKeyB;
    private static int nextFailureIndex;
    private static int nextFailureMask;
    private static long nextFailureKey;
    private static int eachFormatIndex;
    private static long eachFormatKeyA;
    private static long eachFormatKeyB;
    private static int eachFormatArgCount;
    private static int eachSettingSlot;
    private static int eachResolveArgCount;
    private static int eachFieldSlot;
    private static int eachQueryArgCount;
    private static int eachQueryIndexSlot;
    private static int fetchSize;
    private static int eachMissingIndex;
    private static int eachMissingMask;
    private static long eachMissingKey;
    private static int eachFailureIndex;
    private static long eachFailureKeyA;
    private static long eachFailureKeyB;
    private static int decryptedCount;
    private static int encryptedCount;

    public AccountDataIterator(AccountRepository repository, DatabaseBridge database, int rowCount) {
        this.repository = repository;
        this.database = database;
        this.rowCount = rowCount;
    }

    // Lookup indexes, keys and array sizes used by the queries and the string table.
    static {
        nextFormatIndex = 0 >>> 13 | 0 << ~13 + 1;
        nextFormatKey = Long.reverse(8610139280374286631L);
        nextFormatArgCount = 33554432 >>> 56 | 33554432 << -56;
        nextSettingSlot = Integer.reverse(0);
        nextResolveArgCount = Integer.reverse(0);
        nextFieldSlot = Integer.reverse(Integer.MIN_VALUE);
        nextQueryArgCount = (1048576 >>> 52 | 1048576 << -52) & ~0;
        nextQueryIndexSlot = Integer.reverse(0);
        nextMissingIndex = (16384 >>> 78 | 16384 << ~78 + 1) & ~0;
        nextMissingKeyA = Long.reverse(7601332963843295527L);
        nextMissingKeyB = Long.reverse(2161727821137838080L);
        nextFailureIndex = (8 >>> 2 | 8 << ~2 + 1) & ~0;
        nextFailureMask = Integer.reverse(-1);
        nextFailureKey = Long.reverse(8610139280374286631L);
        removeStep = Integer.reverse(Integer.MIN_VALUE);
        eachFormatIndex = 805306368 >>> 156 | 805306368 << -156;
        eachFormatKeyA = Long.reverse(7601332963843295527L);
        eachFormatKeyB = Long.reverse(2161727821137838080L);
        eachFormatArgCount = Integer.reverse(1073741824);
        eachSettingSlot = 0 >>> 6 | 0 << ~6 + 1;
        eachResolveArgCount = Integer.reverse(0);
        eachFieldSlot = (4194304 >>> 182 | 4194304 << -182) & ~0;
        eachQueryArgCount = 4194304 >>> 214 | 4194304 << ~214 + 1;
        eachQueryIndexSlot = (0 >>> 52 | 0 << -52) & ~0;
        fetchSize = (67108864 >>> 210 | 67108864 << -210) & ~0;
        eachMissingIndex = 524288 >>> 49 | 524288 << -49;
        eachMissingMask = (-1 >>> 218 | -1 << ~218 + 1) & ~0;
        eachMissingKey = Long.reverse(8610139280374286631L);
        eachFailureIndex = Integer.reverse(-1610612736);
        eachFailureKeyA = Long.reverse(7601332963843295527L);
        eachFailureKeyB = Long.reverse(2161727821137838080L);
        decryptedCount = (50331648 >>> 247 | 50331648 << ~247 + 1) & ~0;
        encryptedCount = Integer.reverse(1610612736);
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initEncryptedStrings();
    }

    // Looked up by this name from the bootstrap method.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        int cipherMode = Cipher.DECRYPT_MODE;
        long iteratorDecryptionKey = key ^ 0x78L ^ 0x5a3e5567956f87f1L;
        if (decryptedStrings[index] != null) {
            return decryptedStrings[index];
        }
        Cipher iteratorCipher;
        SecretKeyFactory iteratorFactory;
        try {
            iteratorCipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            iteratorFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 4, 68));
        }
        byte[] iteratorKeyBytes = new byte[8];
        iteratorKeyBytes[0] = (byte) (iteratorDecryptionKey >>> 7 * 8);

        for (int keyIndex = 1; keyIndex < iteratorKeyBytes.length; keyIndex++) {
            iteratorKeyBytes[keyIndex] = (byte) (iteratorDecryptionKey << keyIndex * 8 >>> 7 * 8);
        }

        iteratorCipher.init(cipherMode, iteratorFactory.generateSecret(new DESKeySpec(iteratorKeyBytes)), new IvParameterSpec(new byte[8]));
        decryptedStrings[index] = new String(iteratorCipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        return decryptedStrings[index];
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(
                    lookup.findStatic(AccountDataIterator.class,
                            new String(new byte[] { 97 }, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 91, 67), AccountDataIterator.class.getClassLoader())
                    ).asType(type)
            );
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 91, 70) + name + StringDecoder7.F("", (byte) 91, 70) + type.toString(), ex);
        }
    }

    private static void initEncryptedStrings() {
        try {
            stringKeySeed = -1976206565170299242L;
            long key = stringKeySeed ^ 0x5a3e5567956f87f1L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int keyIndex = 1; keyIndex < 8; keyIndex++) {
                keyBytes[keyIndex] = (byte) (key << keyIndex * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int blocks = 1;
            for (int block = 0; block < blocks; block++) {
                switch (block) {
                    case 0 -> {
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 60, 68);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 60, 70);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 60, 70);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 60, 68);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 60, 67);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 60, 68);
                    }
                    case 1 -> {
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 60, 67);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 60, 69);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 60, 66);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 60, 68);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 60, 67);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 60, 67);
                    }
                    case 2 -> encryptedStrings[0] = StringDecoder7.B("", (byte) 60, 66);
                    case 4 -> encryptedStrings[0] = StringDecoder7.F("", (byte) 60, 70);
                    default -> {
                    }
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @Override
    public AccountData next() {
        index += 6745555 >>> 22;
        try {
            String format = callSite3(nextFormatIndex, nextFormatKey);
            Object[] formatArgs = new Object[nextFormatArgCount];
            formatArgs[nextSettingSlot] = ConfigFlags.setting.resolve(new Object[nextResolveArgCount]);
            formatArgs[nextFieldSlot] = ProfileField.field.getName();
            String sql = String.format(format, formatArgs);
            Object[] queryArgs = new Object[nextQueryArgCount];
            queryArgs[nextQueryIndexSlot] = index;
            try (ResultHolder holder = database.query(sql, queryArgs)) {
                ResultSet resultSet = holder.getResultSet();
                if (resultSet.next()) {
                    AccountRecord record = repository.mapRecord(resultSet);
                    if (record == null) {
                        throw new RuntimeException(callSite4(nextMissingIndex, nextMissingKeyA ^ nextMissingKeyB));
                    }
                    return AccountDataMapper.from(record);
                }
                return null;
            }
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        } catch (Exception ex) {
            throw new RuntimeException(callSite5(nextFailureIndex & nextFailureMask, nextFailureKey), ex);
        }
    }

    @Override
    public void remove() {
        index += removeStep;
    }

    @Override
    public void forEachRemaining(Consumer<? super AccountData> action) {
        try {
            String format = callSite0(eachFormatIndex, eachFormatKeyA ^ eachFormatKeyB);
            Object[] formatArgs = new Object[eachFormatArgCount];
            formatArgs[eachSettingSlot] = ConfigFlags.setting.resolve(new Object[eachResolveArgCount]);
            formatArgs[eachFieldSlot] = ProfileField.field.getName();
            String sql = String.format(format, formatArgs);
            Object[] queryArgs = new Object[eachQueryArgCount];
            queryArgs[eachQueryIndexSlot] = index;
            try (StatementHolder holder = database.prepare(sql, queryArgs);
                 PreparedStatement statement = holder.getStatement()) {
                statement.setFetchSize(fetchSize);
                try (ResultSet result = statement.executeQuery()) {
                    while (result.next()) {
                        AccountRecord record = repository.mapRecord(result);
                        if (record == null) {
                            throw new RuntimeException(callSite1(eachMissingIndex & eachMissingMask, eachMissingKey));
                        }
                        action.accept(AccountDataMapper.from(record));
                    }
                }
            }
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        } catch (Exception ex) {
            throw new RuntimeException(callSite2(eachFailureIndex, eachFailureKeyA ^ eachFailureKeyB), ex);
        }
    }

    @Override
    public boolean hasNext() {
        return index <= rowCount ? (hasNextMask & 3) >= 1 : (hasNextFalseMask & 1) == 1;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String callSite0(int p0, long p1) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(AccountDataIterator.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, java.lang.invoke.MethodType.class);
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    private static String callSite1(int p0, long p1) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String callSite2(int p0, long p1) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String callSite3(int p0, long p1) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String callSite4(int p0, long p1) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String callSite5(int p0, long p1) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    // Lazily linked call sites; each cell keeps either its target or the linkage error.
    private static final class CallSiteCache {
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

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error thrown) {
                throw thrown;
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
            } catch (Error thrown) {
                throw thrown;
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

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }

        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(7);
    }
}
