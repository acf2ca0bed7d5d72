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
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.CheckReturnValue;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class FormattedMessage {

    private final String sql;
    private final Object[] params;

    public FormattedMessage(String sql, Object[] params) {
        this.sql = sql;
        this.params = params;
    }

    public long insert(SqlExecutor executor) throws SQLException {
        try (ManagedConnection managedConnection = executor.createBatch();
             PreparedStatement statement = managedConnection
                     .getConnection()
                     .prepareStatement(sql, generatedKeysFlag)) {
            executor.bindParams(statement, params);
            int affected = statement.executeUpdate();
            if (affected == 0) throw new RuntimeException(decryptUpdateMessage(messageKey, seedA) + affected);

            ResultSet keys = statement.getGeneratedKeys();
            if (!keys.next()) throw new SQLException(decryptKeyMessage(errorKey, seedB));
            return keys.getLong(keyColumnIndex);
        }
    }

    public int updateCount(SqlExecutor executor) throws SQLException {
        return executor.update(sql, params).get();
    }

    public boolean execute(SqlExecutor executor) throws SQLException {
        return executor.executeStatement(sql, params).get();
    }

    @CheckReturnValue
    public QueryResult<ResultSet> query(SqlExecutor executor) throws SQLException {
        return executor.query(sql, params);
    }

    private static String[] stringTable;
    private static String[] stringCache;

    private static final long seedA = Long.reverse(5210803327414973790L);
    private static final long seedB = Long.reverse(5210803327414973790L);
    private static long seed;

    private static final int generatedKeysFlag = 1;
    private static final int keyColumnIndex = 1;
    private static final int messageKey = 0;
    private static final int errorKey = 1;
    private static final int tableSize = 2;
    private static final int cacheSize = 2;

    static {
        stringCache = new String[cacheSize];
        stringTable = new String[tableSize];
        initStrings();
    }

    private static void initStrings() {
        try {
            seed = 8839580034776566308L;
            long keyLong = seed ^ 0xd77ad875417da367L;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] ivBytes = {0, 0, 0, 0, 0, 0, 0, 0};

            byte[] keyBytes = new byte[8];

            keyBytes[0] = (byte) (keyLong >>> 56);
            for (int i = 1; i < keyBytes.length; i++) {
                keyBytes[i] = (byte) (keyLong << (i * 8) >>> 56);
            }

            SecretKey secretKey = factory.generateSecret(new DESKeySpec(keyBytes));
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(ivBytes));

            for(char block = 0; block < 1; block++) {
                switch(block) {
                    case 0:
                        stringTable[0] = StringDecoder7.F("",(byte)72,70);
                        stringTable[1] = StringDecoder7.F("",(byte)72,70);
                        break;
                    case 1:
                        stringTable[0] = StringDecoder7.B("",(byte)72,66);
                        stringTable[1] = StringDecoder7.C("",(byte)72,67);
                        break;
                    case 2:
                        stringTable[0] = StringDecoder7.F("",(byte)72,70);
                        break;
                    case 4:
                        stringTable[0] = StringDecoder7.A("",(byte)72,65);
                        break;
                }
            }
        } catch (Throwable z) {
            throw rethrow(z);
        }
    }

    // looked up by name from bootstrapLink
    private static String a(int index, long k) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keyLong = k ^ 54L ^ 0xd77ad875417da367L;

        if (stringCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;

            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("",(byte)44,66));
            }

            byte[] ivBytes = {0, 0, 0, 0, 0, 0, 0, 0};
            byte[] keyBytes = new byte[8];

            keyBytes[0] = (byte) (keyLong >>> 56);
            for (int i = 1; i < keyBytes.length; ++i)
                keyBytes[i] = (byte) (keyLong << (i * 8) >>> 56);

            SecretKey secretKey = factory.generateSecret(new DESKeySpec(keyBytes));
            IvParameterSpec ivParams = new IvParameterSpec(ivBytes);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParams);
            byte[] enc = Base64.getDecoder().decode(stringTable[index]);
            stringCache[index] = new String(cipher.doFinal(enc), StandardCharsets.UTF_8);
        }
        return stringCache[index];
    }

    private static Object bootstrapLink(MethodHandles.Lookup caller, String name, MethodType callType) {
        try {
            MethodHandle mh = caller.findStatic(FormattedMessage.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("",(byte)38,69), FormattedMessage.class.getClassLoader()));
            return new MutableCallSite(mh.asType(callType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("",(byte)38,69)+name+StringDecoder7.A("",(byte)38,65)+callType.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static final class Linkage {

        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... boot) {
            try {
                Object made = bootstrap.invokeWithArguments(boot);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(boot[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error err) {
                throw err;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... boot) {
            try {
                if (bootstrap.type()
                        .parameterCount() < 2 || bootstrap.type()
                        .parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) boot[2])
                        .invoke(bootstrap.invokeWithArguments(boot));
            } catch (Error err) {
                throw err;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                result = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(cause.getMessage());
            }
            result.initCause(cause.getCause() == null ? cause : cause.getCause());
            return result;
        }

        static <T extends Throwable> RuntimeException pass(Throwable in) throws T {
            throw (T) in;
        }

    }

    private static MethodHandle lookupBootstrap() {
        Linkage found = Linkage.cells.get(1);
        if (found == null) {
            try {
                found = Linkage.keep(1, MethodHandles.lookup()
                        .findStatic(FormattedMessage.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException cause) {
                found = Linkage.keep(1, null, Linkage.failure(cause));
            } catch (LinkageError thrown) {
                found = Linkage.keep(1, null, thrown);
            }
        }
        return (MethodHandle) found.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class,
                new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class[]{int.class, long.class});
    }

    private static String decryptUpdateMessage(int index, long k) {
        Linkage found = Linkage.cells.get(0);
        if (found == null) {
            try {
                found = Linkage.keep(0, Linkage.site(lookupBootstrap(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError thrown) {
                found = Linkage.keep(0, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) found.get()).getTarget()
                    .invokeExact(index, k);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptKeyMessage(int index, long k) {
        Linkage found = Linkage.cells.get(2);
        if (found == null) {
            try {
                found = Linkage.keep(2, Linkage.site(lookupBootstrap(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError thrown) {
                found = Linkage.keep(2, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) found.get()).getTarget()
                    .invokeExact(index, k);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

}
