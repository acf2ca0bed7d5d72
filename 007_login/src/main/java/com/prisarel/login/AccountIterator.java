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

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class AccountIterator implements Iterator<AccountData> {
    private final AccountRowMapper rowMapper;
    private final ConnectionProvider database;
    private final int rowLimit;
    private int rowOffset;

    private static int trueFlag = 1;
    private static int falseFlag = 0;
    private static int stepValue = 1;
    private static int offsetStep = 1;
    private static String[] encryptedTable;
    private static long keySeedHigh = Long.reverse(3657631035083328731L);
    private static long keySeedLow = Long.reverse(-4701049873316311845L);
    private static long keySeed;
    private static long keySeedMid = Long.reverse(-8358680908399640576L);
    private static String[] decryptedCache;

    static {
        decryptedCache = new String[6];
        encryptedTable = new String[6];
        initEncryptedTable();
    }

    @Override
    public boolean hasNext() {
        if (rowOffset <= rowLimit) {
            return (trueFlag & 1) != 0;
        }
        return (falseFlag & 1) != 0;
    }

    private static Object bootstrap(MethodHandles.Lookup caller, String method, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(AccountIterator.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("",
                    (byte) 105, 69),
                    AccountIterator.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.C("",
                    (byte) 105, 67) + method
                    + StringDecoder7.C("", (byte) 105, 67)
                    + type.toString(), ex);
        }
    }

    // Resolved by name from bootstrap(), so the name must stay "a"
    private static String a(int decodeMessageCode, long site) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = site ^ 0x31L ^ 0x5b93132e98a5b2c8L;
        if (decryptedCache[decodeMessageCode] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                String cipherName = new String(new byte[]{}, StandardCharsets.UTF_8);
                cipher = Cipher.getInstance(cipherName);
                String factoryName = new String(new byte[]{}, StandardCharsets.UTF_8);
                skf = SecretKeyFactory.getInstance(factoryName);
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("",
                        (byte) 124, 65));
            }

            byte[] keyBuffer = new byte[8];
            for (int idx = 0; idx < 8; idx++) {
                keyBuffer[idx] = (byte) (key << (idx * 8) >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBuffer)), new IvParameterSpec(new byte[8]));
            decryptedCache[decodeMessageCode] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedTable[decodeMessageCode])), StandardCharsets.UTF_8);
        }
        return decryptedCache[decodeMessageCode];
    }

    @Override
    public AccountData next() {
        rowOffset += stepValue;

        try {
            String sqlTemplateStr = nextQueryTemplate(0, keySeedLow);
            Object providerName = PluginConfig.instance.resolve(new Object[]{});
            Object accountTable = SessionEntry.accounts.getName();
            String query = String.format(sqlTemplateStr, providerName, accountTable);
            try (QueryResult queryResult = database.query(query, new Object[]{rowOffset})) {
                ResultSet result = queryResult.getResultSet();
                if (!result.next()) {
                    return null;
                }
                Account account = rowMapper.map(result);
                if (account == null) {
                    throw new RuntimeException(nextNullRowMessage(1, keySeedHigh ^ keySeedMid));
                }
                return AccountDataConverter.from(account);
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        } catch (Exception e) {
            throw new RuntimeException(nextErrorMessage(2, keySeedLow), e);
        }
    }

    @Override
    public void forEachRemaining(Consumer<? super AccountData> action) {
        try {
            String label = eachQueryTemplate(3, keySeedLow);
            Object providerName = PluginConfig.instance.resolve(new Object[]{});
            Object accountTable = SessionEntry.accounts.getName();
            String query = String.format(label, providerName, accountTable);
            try (PreparedStatementWrapper preparedStatement = database.prepare(query, new Object[]{rowOffset})) {
                PreparedStatement statement = preparedStatement.getStatement();
                statement.setFetchSize(256);

                try (ResultSet result = statement.executeQuery()) {
                    while (result.next()) {
                        Account account = rowMapper.map(result);
                        if (account == null) {
                            throw new RuntimeException(eachNullRowMessage(4, keySeedHigh ^ keySeedMid));
                        }
                        action.accept(AccountDataConverter.from(account));
                    }
                }
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        } catch (Exception e) {
            throw new RuntimeException(eachErrorMessage(5, keySeedHigh ^ keySeedMid), e);
        }
    }

    @Override
    public void remove() {
        rowOffset += offsetStep;
    }

    private static void initEncryptedTable() {
        try {
            keySeed = -2652504026618182836L;
            long key = keySeed ^ 0x5b93132e98a5b2c8L;
            String transformationStr = new String(new byte[]{}, StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance(transformationStr);
            String factoryAlg = new String(new byte[]{}, StandardCharsets.UTF_8);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(factoryAlg);
            byte[] keyArray = new byte[8];
            keyArray[0] = (byte) (key >>> 56);
            for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
                keyArray[byteIndex] = (byte) (key << (byteIndex * 8) >>> 56);
            }
            SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(keyArray));
            byte[] iv = new byte[8];
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(iv));
            for (int step = 0; step < 1; ++step) {
                switch (step) {
                    case 0: {
                        encryptedTable[0] = StringDecoder7.F("",
                                (byte) 3, 70);
                        encryptedTable[1] = StringDecoder7.C("",
                                (byte) 3, 67);
                        encryptedTable[2] = StringDecoder7.B("",
                                (byte) 3, 66);
                        encryptedTable[3] = StringDecoder7.B("",
                                (byte) 3, 66);
                        encryptedTable[4] = StringDecoder7.F("",
                                (byte) 3, 70);
                        encryptedTable[5] = StringDecoder7.C("",
                                (byte) 3, 67);
                        break;
                    }
                    case 1: {
                        encryptedTable[0] = StringDecoder7.E("",
                                (byte) 3, 69);
                        encryptedTable[1] = StringDecoder7.F("",
                                (byte) 3, 70);
                        encryptedTable[2] = StringDecoder7.E("",
                                (byte) 3, 69);
                        encryptedTable[3] = StringDecoder7.A("",
                                (byte) 3, 65);
                        encryptedTable[4] = StringDecoder7.B("",
                                (byte) 3, 66);
                        encryptedTable[5] = StringDecoder7.D("",
                                (byte) 3, 68);
                        break;
                    }
                    case 4: {
                        encryptedTable[0] = StringDecoder7.C("",
                                (byte) 3, 67);
                        break;
                    }
                    case 2: {
                        encryptedTable[0] = StringDecoder7.A("",
                                (byte) 3, 65);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String eachQueryTemplate(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(AccountIterator.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decoderType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String eachNullRowMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String eachErrorMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String nextQueryTemplate(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String nextNullRowMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String nextErrorMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily links and caches the call sites used to decode the strings above
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(7);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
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
