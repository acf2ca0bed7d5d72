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

import lombok.RequiredArgsConstructor;

/**
 * Reads stored accounts one row at a time, up to the given row limit.
 */
@RequiredArgsConstructor
public class AccountIterator implements Iterator<AccountData> {

    private final RowMapper rowMapper;
    private final SqlDatabase database;

    private final long rowLimit;
    private long cursor;

    @Override
    public void remove() {
        // Skips one row instead of removing it
        ++cursor;
    }

    @Override
    public boolean hasNext() {
        return cursor <= rowLimit;
    }

    @Override
    public AccountData next() {
        ++cursor;
        try {
            String format = linkSite(nextFormatIndex, nextSeedA ^ nextSeedB);
            Object[] formatArgs = new Object[nextArgsCount];
            formatArgs[nextArgIndexA] = PluginSettings.TABLE_NAME.get(new Object[nextEmptyArgCount]);
            formatArgs[nextArgIndexB] = CallerHolder.current.getName();
            String sql = String.format(format, formatArgs);
            Object[] params = new Object[nextParamCount];
            params[nextParamIndex] = cursor;
            try (QueryStatement query = database.query(sql, params)) {
                ResultSet resultSet = query.getResultSet();
                if (!resultSet.next()) {
                    return null;
                }

                AccountRow accountRow = rowMapper.map(resultSet);
                if (accountRow == null) {
                    throw new RuntimeException(linkSite1(nullAccountIndex, nullAccountSeedA ^ nullAccountSeedB));
                }
                return AccountDataFactory.from(accountRow);
            }
        } catch (SQLException exception) {
            throw new RuntimeException(exception);
        } catch (Exception exception) {
            throw new RuntimeException(linkSite2(errorIndex, errorSeedA ^ errorSeedB), exception);
        }
    }

    @Override
    public void forEachRemaining(Consumer<? super AccountData> action) {
        try {
            String format = linkSite3(forEachFormatIndex, forEachSeedA ^ forEachSeedB);
            Object[] formatArgs = new Object[forEachArgsCount];
            formatArgs[forEachArgIndexA] = PluginSettings.TABLE_NAME.get(new Object[forEachEmptyArgCount]);
            formatArgs[forEachArgIndexB] = CallerHolder.current.getName();
            String sql = String.format(format, formatArgs);
            Object[] params = new Object[forEachParamCount];
            params[forEachParamIndex] = cursor;
            try (StreamingQueryStatement streamingQuery = database.prepare(sql, params)) {
                PreparedStatement statement = streamingQuery.getStatement();
                statement.setFetchSize(fetchSize);

                try (ResultSet resultSet = statement.executeQuery()) {
                    while (resultSet.next()) {
                        AccountRow accountRow = rowMapper.map(resultSet);
                        if (accountRow == null) {
                            throw new RuntimeException(linkSite4(forEachNullAccountIndex, forEachNullAccountSeedA ^ forEachNullAccountSeedB));
                        }
                        action.accept(AccountDataFactory.from(accountRow));
                    }
                }
            }
        } catch (SQLException exception) {
            throw new RuntimeException(exception);
        } catch (Exception exception) {
            throw new RuntimeException(linkSite5(forEachErrorIndex, errorSeedForEach), exception);
        }
    }

    private static int nextFormatIndex;
    private static long nextSeedA;
    private static long nextSeedB;
    private static int nextArgsCount;
    private static int nextArgIndexA;
    private static int nextEmptyArgCount;
    private static int nextArgIndexB;
    private static int nextParamCount;
    private static int nextParamIndex;
    private static int nullAccountIndex;
    private static long nullAccountSeedA;
    private static long nullAccountSeedB;
    private static int errorIndex;
    private static long errorSeedA;
    private static long errorSeedB;

    private static int forEachFormatIndex;
    private static long forEachSeedA;
    private static long forEachSeedB;
    private static int forEachArgsCount;
    private static int forEachArgIndexA;
    private static int forEachEmptyArgCount;
    private static int forEachArgIndexB;
    private static int forEachParamCount;
    private static int forEachParamIndex;
    private static int fetchSize;
    private static int forEachNullAccountIndex;
    private static long forEachNullAccountSeedA;
    private static long forEachNullAccountSeedB;
    private static int forEachErrorIndex;
    private static long errorSeedForEach;

    private static long desKeySeed;

    private static int decodedCount;
    private static int encryptedCount;
    private static String[] decodedStrings;
    private static String[] encryptedStrings;

    static {
        nextFormatIndex = 0;
        nextSeedA = Long.reverse(8100127607978443963L);
        nextSeedB = Long.reverse(-5620492334958379008L);

        nextArgsCount = 2;
        nextArgIndexA = 0;
        nextEmptyArgCount = 0;
        nextArgIndexB = 1;
        nextParamCount = 1;
        nextParamIndex = 0;

        nullAccountIndex = 1;
        nullAccountSeedA = Long.reverse(8100127607978443963L);
        nullAccountSeedB = Long.reverse(-5620492334958379008L);

        errorIndex = 2;
        errorSeedA = Long.reverse(8100127607978443963L);
        errorSeedB = Long.reverse(-5620492334958379008L);

        forEachFormatIndex = 3;
        forEachSeedA = Long.reverse(8100127607978443963L);
        forEachSeedB = Long.reverse(-5620492334958379008L);
        forEachArgsCount = 2;
        forEachArgIndexA = 0;
        forEachEmptyArgCount = 0;
        forEachArgIndexB = 1;
        forEachParamCount = 1;
        forEachParamIndex = 0;

        fetchSize = 256;
        forEachNullAccountIndex = 4;
        forEachNullAccountSeedA = Long.reverse(8100127607978443963L);
        forEachNullAccountSeedB = Long.reverse(-5620492334958379008L);

        forEachErrorIndex = 5;
        errorSeedForEach = Long.reverse(-4437893754621016901L);

        decodedCount = 6;
        encryptedCount = 6;
        decodedStrings = new String[decodedCount];
        encryptedStrings = new String[encryptedCount];

        initEncryptedStrings();
    }

    private static void initEncryptedStrings() {
        try {
            desKeySeed = -2511945204794747378L;

            long keySeed = desKeySeed ^ 0x5ea56bba4932f4e7L;
            String alg = new String(new byte[]{}, StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance(alg);
            String factoryAlg = new String(new byte[]{}, StandardCharsets.UTF_8);
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(factoryAlg);

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keySeed >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (keySeed << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            int totalCases = 1;
            for (int caseIndex = 0; caseIndex < totalCases; caseIndex++) {
                switch (caseIndex) {
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 50, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 50, 68);
                        break;
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 50, 67);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 50, 67);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 50, 67);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 50, 66);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 50, 70);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 50, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 50, 68);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 50, 68);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 50, 68);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 50, 68);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 50, 66);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 50, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Decrypts and caches the string at the given index. Resolved by name from {@link #bootstrap}.
     */
    private static String a(int seedIndex, long seedValue) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keySeed = seedValue ^ 0x4dL ^ 0x5ea56bba4932f4e7L;
        if (decodedStrings[seedIndex] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                String alg = new String(new byte[]{}, StandardCharsets.UTF_8);
                cipher = Cipher.getInstance(alg);
                String factoryAlg = new String(new byte[]{}, StandardCharsets.UTF_8);
                secretKeyFactory = SecretKeyFactory.getInstance(factoryAlg);
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 26, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keySeed >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (keySeed << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[seedIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[seedIndex])), StandardCharsets.UTF_8);
        }
        return decodedStrings[seedIndex];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable exception) throws T {
        throw (T) exception;
    }

    private static MethodHandle linkHandle() {
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                MethodHandles.Lookup caller = MethodHandles.lookup();
                Class<?> owner = AccountIterator.class;
                String bsmName = "";
                MethodType bsmType = bootstrapType();
                MethodHandle bsm = caller.findStatic(owner, bsmName, bsmType);
                linkage = Linkage.keep(1, bsm, null);
            } catch (ReflectiveOperationException exception) {
                linkage = Linkage.keep(1, null, Linkage.failure(exception));
            } catch (LinkageError exception) {
                linkage = Linkage.keep(1, null, exception);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static MethodType siteType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    // Lazily links the call site that resolves the encrypted string at the given index
    private static String linkSite(int index, long seed) {
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == null) {
            try {
                Object caller = MethodHandles.lookup();
                MethodHandle target = linkHandle();
                String ownerName = "";
                MethodType targetType = siteType();
                Object callSite = Linkage.site(target, caller, ownerName, targetType);
                linkage = Linkage.keep(0, callSite, null);
            } catch (LinkageError exception) {
                linkage = Linkage.keep(0, null, exception);
            }
        }
        try {
            MethodHandle handle = ((CallSite) linkage.get()).getTarget();
            return (String) handle.invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static Object bootstrap(MethodHandles.Lookup caller, String ownerName, MethodType type) {
        try {
            String targetName = new String(new byte[]{(byte) 97}, StandardCharsets.UTF_8);
            String typeDescriptor = StringDecoder7.D("", (byte) 95, 68);
            MethodHandle target = caller.findStatic(AccountIterator.class, targetName, MethodType.fromMethodDescriptorString(typeDescriptor, AccountIterator.class.getClassLoader()));
            return new MutableCallSite(target.asType(type));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 95, 68) + ownerName + StringDecoder7.A("", (byte) 95, 65) + type.toString(), exception);
        }
    }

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

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                MethodHandle target = ((CallSite) result).getTarget();
                if (!target.type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error exception) {
                throw exception;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object value = bootstrap.invokeWithArguments(args);
                return MethodHandles.identity((Class<?>) args[2]).invoke(value);
            } catch (Error exception) {
                throw exception;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError converted = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                converted = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                converted = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                converted = new NoSuchFieldError(exception.getMessage());
            }
            converted.initCause(exception.getCause() == null ? exception : exception.getCause());
            return converted;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    private static String linkSite1(int index, long seed) {
        Linkage linkage = Linkage.cells.get(2);
        if (linkage == null) {
            try {
                Object caller = MethodHandles.lookup();
                MethodHandle target = linkHandle();
                String ownerName = "";
                MethodType targetType = siteType();
                Object callSite = Linkage.site(target, caller, ownerName, targetType);
                linkage = Linkage.keep(2, callSite, null);
            } catch (LinkageError exception) {
                linkage = Linkage.keep(2, null, exception);
            }
        }
        try {
            MethodHandle handle = ((CallSite) linkage.get()).getTarget();
            return (String) handle.invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String linkSite2(int index, long seed) {
        Linkage linkage = Linkage.cells.get(3);
        if (linkage == null) {
            try {
                Object caller = MethodHandles.lookup();
                MethodHandle target = linkHandle();
                String ownerName = "";
                MethodType targetType = siteType();
                Object callSite = Linkage.site(target, caller, ownerName, targetType);
                linkage = Linkage.keep(3, callSite, null);
            } catch (LinkageError exception) {
                linkage = Linkage.keep(3, null, exception);
            }
        }
        try {
            MethodHandle handle = ((CallSite) linkage.get()).getTarget();
            return (String) handle.invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String linkSite3(int index, long seed) {
        Linkage linkage = Linkage.cells.get(4);
        if (linkage == null) {
            try {
                Object caller = MethodHandles.lookup();
                MethodHandle target = linkHandle();
                String ownerName = "";
                MethodType targetType = siteType();
                Object callSite = Linkage.site(target, caller, ownerName, targetType);
                linkage = Linkage.keep(4, callSite, null);
            } catch (LinkageError exception) {
                linkage = Linkage.keep(4, null, exception);
            }
        }
        try {
            MethodHandle handle = ((CallSite) linkage.get()).getTarget();
            return (String) handle.invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String linkSite4(int index, long seed) {
        Linkage linkage = Linkage.cells.get(5);
        if (linkage == null) {
            try {
                Object caller = MethodHandles.lookup();
                MethodHandle target = linkHandle();
                String ownerName = "";
                MethodType targetType = siteType();
                Object callSite = Linkage.site(target, caller, ownerName, targetType);
                linkage = Linkage.keep(5, callSite, null);
            } catch (LinkageError exception) {
                linkage = Linkage.keep(5, null, exception);
            }
        }
        try {
            MethodHandle handle = ((CallSite) linkage.get()).getTarget();
            return (String) handle.invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String linkSite5(int index, long seed) {
        Linkage linkage = Linkage.cells.get(6);
        if (linkage == null) {
            try {
                Object caller = MethodHandles.lookup();
                MethodHandle target = linkHandle();
                String ownerName = "";
                MethodType targetType = siteType();
                Object callSite = Linkage.site(target, caller, ownerName, targetType);
                linkage = Linkage.keep(6, callSite, null);
            } catch (LinkageError exception) {
                linkage = Linkage.keep(6, null, exception);
            }
        }
        try {
            MethodHandle handle = ((CallSite) linkage.get()).getTarget();
            return (String) handle.invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

}
