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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public class SqlStatement {

    private static String[] decodedStrings;
    private static int cacheSize;
    private final String sql;
    private final Object[] params;
    private static int generatedKeyColumn;
    private static int failureCode;
    private static long messageKeyA;
    private static int generatedKeysFlag = (4 >>> 194 | 4 << -194) & ~0;
    private static long messageKeyB;
    private static long cipherKey;
    private static int messageIndex;
    private static long errorMessageKey;
    private static int encryptedCacheSize;
    private static String[] encrypted;

    static {
        failureCode = 0 >>> 238 | 0 << ~238 + 1;
        errorMessageKey = Long.reverse(-5658428947047116011L);
        messageIndex = Integer.reverse(Integer.MIN_VALUE);
        messageKeyA = Long.reverse(3564943089807659797L);
        messageKeyB = Long.reverse(Long.MIN_VALUE);
        generatedKeyColumn = Integer.reverse(Integer.MIN_VALUE);
        cacheSize = 262144 >>> 241 | 262144 << ~241 + 1;
        encryptedCacheSize = (8192 >>> 12 | 8192 << ~12 + 1) & ~0;
        decodedStrings = new String[cacheSize];
        encrypted = new String[encryptedCacheSize];
        initEncryptedStrings();
    }

    @Generated
    public SqlStatement(String sql, Object[] params) {
        this.sql = sql;
        this.params = params;
    }

    private static void initEncryptedStrings() {
        try {
            int j;
            int i;
            cipherKey = -6284740241578484084L;
            long keyBits = cipherKey ^ 0xdeffdc3f5f8fdbe1L;
            Cipher cipher = Cipher.getInstance("");
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("");
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (keyBits >>> 56);
            for (j = 1; j < 8; j++) {
                keyBytes[j] = (byte) (int) (keyBits << j * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(
                    new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            for (j = 0, i = 1; j < i; j++) {
                switch (j) {
                    case 4:
                        encrypted[0] = StringDecoder7.B("", (byte) 47, 66);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.A("", (byte) 47, 65);
                        encrypted[1] = StringDecoder7.A("", (byte) 47, 65);
                        break;
                    case 0:
                        encrypted[0] = StringDecoder7.B("", (byte) 47, 66);
                        encrypted[1] = StringDecoder7.F("", (byte) 47, 70);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.C("", (byte) 47, 67);
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public boolean exists(SqlExecutor executor)
            throws SQLException {
        return ((Boolean) executor.exists(this.sql, this.params).getValue()).booleanValue();
    }

    public int count(SqlExecutor executor) {
        return ((Integer) executor.count(this.sql, this.params).getValue()).intValue();
    }

    // Bootstrap for the message call sites: resolves the static method named "a" in this class.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(SqlStatement.class, "a",
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 21, 67),
                            SqlStatement.class.getClassLoader())).asType(type));
        } catch (Exception exception) {
            throw new RuntimeException(
                    StringDecoder7.C("", (byte) 21, 67) + name
                            + StringDecoder7.E("", (byte) 21, 69) + type.toString(), exception);
        }
    }

    public long insertAndGetKey(SqlExecutor executor)
            throws SQLException {
        try (SqlTransaction transaction = executor.begin()) {
            try (PreparedStatement statement =
                         transaction.getConnection().prepareStatement(this.sql, generatedKeysFlag)) {
                executor.bindParameters(statement, this.params);
                int updated = statement.executeUpdate();
                if (updated == 0) {
                    throw new RuntimeException(
                            noRowsMessage(failureCode, errorMessageKey) + updated);
                }
                ResultSet generatedKeys = statement.getGeneratedKeys();
                if (!generatedKeys.next()) {
                    throw new SQLException(noGeneratedKeyMessage(messageIndex,
                            messageKeyA ^ messageKeyB));
                }
                return generatedKeys.getLong(generatedKeyColumn);
            }
        }
    }

    @CheckReturnValue
    public ValueHolder<ResultSet> query(SqlExecutor executor)
            throws SQLException {
        return executor.run(this.sql, this.params);
    }

    // Decrypts and caches the string at the given index; looked up by name from bootstrap.
    private static String a(int index, long key)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException {
        long keyBits = key ^ 1L ^ 0xdeffdc3f5f8fdbe1L;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance("");
                secretKeyFactory = SecretKeyFactory.getInstance("");
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 5, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (keyBits >>> 56);
            for (int j = 1; j < 8; j++) {
                keyBytes[j] = (byte) (int) (keyBits << j * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(
                    new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(
                    encrypted[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown)
            throws T {
        throw (T) thrown;
    }

    private static String noRowsMessage(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(0, null, linkageError);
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
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(
                                SqlStatement.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveError) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(
                        reflectiveError));
            } catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }

    private static MethodType siteType() {
        return MethodType.methodType(String.class, new Class[] { Integer.TYPE, Long.TYPE });
    }

    private static String noGeneratedKeyMessage(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(2, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static final class CallSiteLinkage {

        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            CallSiteLinkage.cells.compareAndSet(cell, null, new CallSiteLinkage(value,
                    error));
            return CallSiteLinkage.cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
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
                if ((2 > bootstrap.type().parameterCount()) || (bootstrap.type().parameterType(
                        0) != MethodHandles.Lookup.class)) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(
                        bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if ((thrown.getCause() instanceof LinkageError)) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if ((thrown instanceof IllegalAccessException)) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if ((thrown instanceof NoSuchMethodException)) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if ((thrown instanceof NoSuchFieldException)) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            error.initCause(thrown.getCause() == null
                    ? thrown : thrown.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown)
                throws T {
            throw (T) thrown;
        }
    }
}
