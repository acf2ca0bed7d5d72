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

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public abstract class AbstractSqlStorage extends AbstractLoader {

    protected String tableName;
    protected String keyColumn;
    protected String label;

    public AbstractSqlStorage(Session session, AccountInfo accountInfo, String keyColumn) {
        this(session, accountInfo, keyColumn, null);
    }

    public AbstractSqlStorage(Session session, AccountInfo accountInfo, String keyColumn,
            @Nullable String tableName) {
        this(session, accountInfo, keyColumn, tableName, true);
    }

    public AbstractSqlStorage(Session session, AccountInfo accountInfo, String keyColumn,
            @Nullable String tableName, boolean defaultPassword) {
        super(session, accountInfo, defaultPassword);
        this.keyColumn = keyColumn;
        this.tableName = tableName;
    }

    @Override
    protected void load(CommandSender3 sender) throws SQLException {
        prepare(createConfigSource(keyColumn));
        readRows();
        complete(sender);
    }

    protected ConfigSource createConfigSource(String keyColumn) {
        return new ConfigSource(keyColumn, getContext());
    }

    protected abstract void prepare(ConfigSource configSource);

    protected abstract void readRow(ResultSet resultSet) throws SQLException;

    private void readRows() throws SQLException {
        if (tableName == null) {
            throw new IllegalArgumentException(nullTableMessage(0, STRING_KEY));
        } else if (tableName.isEmpty()) {
            throw new IllegalArgumentException(emptyTableMessage(1, MIXED_STRING_KEY));
        }
        checkTable(tableName);
        try (QueryResult result = limitC.query(queryPrefix(2, STRING_KEY) + tableName + querySuffix(3, STRING_KEY),
                new Object[0])) {
            ResultSet resultSet = result.getResultSet();
            while (resultSet.next() && indexN.isEnabled()) {
                try {
                    readRow(resultSet);
                } catch (Exception e) {
                    Logger2.error(errorPrefix(4, STRING_KEY) + owner.getName() + errorOwnerSuffix(5, STRING_KEY)
                            + (label == null ? errorNoLabel(6, MIXED_STRING_KEY) : label + errorLabelSuffix(7, STRING_KEY))
                            + errorSuffix(8, STRING_KEY), e,
                            new Object[0]);
                } finally {
                    ++rowCount;
                }
            }
        }
    }

    // Keys passed to the string lookups
    private static final long STRING_KEY = Long.reverse(5962861117650160159L);
    private static final long MIXED_STRING_KEY = Long.reverse(-5422238740342453729L)
            ^ Long.reverse(-1873497444986126336L);

    private static long flagF;
    private static String[] decryptedCache = new String[9];
    private static String[] encryptedStrings = new String[9];

    static {
        loadEncryptedStrings();
    }

    private static Object c(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            String methodName = new String(new byte[] { 97 }, StandardCharsets.UTF_8);
            MethodType descriptor = MethodType.fromMethodDescriptorString(StringDecoder7.B("",
                    (byte) 103, 66), AbstractSqlStorage.class.getClassLoader());
            MethodHandle target = caller.findStatic(AbstractSqlStorage.class, methodName,
                    descriptor).asType(type);
            return new MutableCallSite(target);
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 103, 68) + name
                    + StringDecoder7.A("", (byte) 103, 65) + type.toString(),
                    e);
        }
    }

    private static void loadEncryptedStrings() {
        try {
            flagF = -552991332584783059L;
            long flag = flagF ^ 0x89CE7ADD1E087159L;

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (flag >>> 56);

            for (int index = 1; index < 8; ++index) {
                int shift = (8 - index) * 8;
                keyBytes[index] = (byte) ((flag << (64 - shift)) >>> 56);
            }

            Cipher cipher = Cipher.getInstance(
                    new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(
                    new String(new byte[0], StandardCharsets.UTF_8));
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(
                    new byte[8]));

            int seed0 = 1;
            for (int index = 0; index < seed0; ++index) {
                switch (index) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 33, 70);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 33, 66);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 33, 70);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 33, 70);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 33, 66);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 33, 65);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 33, 70);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 33, 65);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 33, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 33, 65);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 33, 65);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 33, 67);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 33, 68);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 33, 68);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 33, 66);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 33, 69);
                        encryptedStrings[7] = StringDecoder7.B("", (byte) 33, 66);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 33, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 33, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 33, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Decrypts the string at the given index once and caches it; reached through the call sites below
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long mixedKey = key ^ 0x67L ^ 0x89CE7ADD1E087159L;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[0],
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 102, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (mixedKey >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (mixedKey << position * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Each lookup links its call site lazily on first use and then invokes its target
    private static String nullTableMessage(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        lookupType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(AbstractSqlStorage.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType lookupType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String emptyTableMessage(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        lookupType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String queryPrefix(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        lookupType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String querySuffix(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        lookupType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String errorPrefix(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        lookupType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String errorOwnerSuffix(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        lookupType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String errorNoLabel(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        lookupType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String errorLabelSuffix(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        lookupType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String errorSuffix(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        lookupType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(10);

        final Object value;

        final LinkageError error;

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        Object get() {
            if (this.error != null)
                throw this.error;
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite)site).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class)args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T)throwable;
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError)
                return (LinkageError)exception.getCause();
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException)
                error = new IllegalAccessError(exception.getMessage());
            if (exception instanceof NoSuchMethodException)
                error = new NoSuchMethodError(exception.getMessage());
            if (exception instanceof NoSuchFieldException)
                error = new NoSuchFieldError(exception.getMessage());
            error.initCause((exception.getCause() == null) ? exception : exception.getCause());
            return error;
        }
    }

}
