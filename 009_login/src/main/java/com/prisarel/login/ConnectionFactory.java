package com.prisarel.login;

import com.prisarel.login.lib.hikari.HikariConfig;
import com.prisarel.login.lib.hikari.HikariDataSource;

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
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

/**
 * This class is responsible for managing the database connection using the HikariCP connection pool.
 * It provides methods to get a connection from the pool, close the connection pool, and retrieve the data source.
 */
public class ConnectionFactory {

    private static String[] encryptedStrings;

    private static long counter;

    private final HikariDataSource dataSource;

    private static long encodedStrings;

    private static int messageIndexCount;
    private static int encryptedCount;

    private static int index = (0 >>> 140 | 0 << ~140 + 1) & ~0;

    private static long keyLongD;

    private static String[] decryptedStrings;

    private static int messageIndex;

    static {
        com.prisarel.login.ConnectionFactory.encodedStrings = Long.reverse(4115866927497236250L);
        com.prisarel.login.ConnectionFactory.messageIndex = Integer.reverse(Integer.MIN_VALUE);
        com.prisarel.login.ConnectionFactory.keyLongD = Long.reverse(4115866927497236250L);
        com.prisarel.login.ConnectionFactory.messageIndexCount = Integer.reverse(1073741824);
        com.prisarel.login.ConnectionFactory.encryptedCount = 4 >>> 33 | 4 << ~33 + 1;
        com.prisarel.login.ConnectionFactory.decryptedStrings = new String[com.prisarel.login.ConnectionFactory.messageIndexCount];
        com.prisarel.login.ConnectionFactory.encryptedStrings = new String[com.prisarel.login.ConnectionFactory.encryptedCount];
        loadEncryptedStrings();
    }

    public ConnectionFactory(HikariConfig config) {
        this.dataSource = new HikariDataSource(config);
    }

    // Sets the key seed and fills the table of encrypted strings
    private static void loadEncryptedStrings() {
        try {
            counter = 6409187657447799020L;
            final long key = com.prisarel.login.ConnectionFactory.counter ^ 0x1DEB226ECDF7FAE7L;
            final Cipher decryptionCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            decryptionCipher.init(2, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int type = 1;
            int index = 0;
            while (index < type) {
                switch (index) {
                    case 0: {
                        com.prisarel.login.ConnectionFactory.encryptedStrings[0] = StringDecoder7.A("", (byte) 89, 65);
                        com.prisarel.login.ConnectionFactory.encryptedStrings[1] = StringDecoder7.E("", (byte) 89, 69);
                        break;
                    }
                    case 1: {
                        com.prisarel.login.ConnectionFactory.encryptedStrings[0] = StringDecoder7.C("", (byte) 89, 67);
                        com.prisarel.login.ConnectionFactory.encryptedStrings[1] = StringDecoder7.D("", (byte) 89, 68);
                        break;
                    }
                    case 2: {
                        com.prisarel.login.ConnectionFactory.encryptedStrings[0] = StringDecoder7.C("", (byte) 89, 67);
                        break;
                    }
                    case 4: {
                        com.prisarel.login.ConnectionFactory.encryptedStrings[0] = StringDecoder7.F("", (byte) 89, 70);
                        break;
                    }
                }
                ++index;
            }
        }
        catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    private static Object bootstrap(final MethodHandles.Lookup lookup, final String type, final MethodType descriptor) {
        try {
            return new MutableCallSite(lookup.findStatic(ConnectionFactory.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 25, 67), ConnectionFactory.class.getClassLoader())).asType(descriptor));
        }
        catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 25, 66) + type + StringDecoder7.A("", (byte) 25, 65) + descriptor.toString(), e);
        }
    }

    @Generated
    public HikariDataSource getDataSource() { return this.dataSource; }

    public void close() {
        if (this.dataSource.isClosed()) {
            throw new IllegalStateException(poolClosedMessage(com.prisarel.login.ConnectionFactory.index, com.prisarel.login.ConnectionFactory.encodedStrings));
        }
        this.dataSource.close();
    }

    public Connection getConnection() {
        try {
            try {
                return this.dataSource.getConnection();
            }
            catch (Exception e) {
                throw new SQLException(connectionErrorMessage(com.prisarel.login.ConnectionFactory.messageIndex, com.prisarel.login.ConnectionFactory.keyLongD), e);
            }
        }
        catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // Decrypts the string at the given index once and caches it
    private static String a(final int index, final long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        final long key = seed ^ 0x70L ^ 0x1DEB226ECDF7FAE7L;
        if (com.prisarel.login.ConnectionFactory.decryptedStrings[index] == null) {
            final Cipher decryptionCipher;
            final SecretKeyFactory skf;
            try {
                decryptionCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 6, 67));
            }
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            decryptionCipher.init(2, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            com.prisarel.login.ConnectionFactory.decryptedStrings[index] = new String(decryptionCipher.doFinal(Base64.getDecoder().decode(com.prisarel.login.ConnectionFactory.encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return com.prisarel.login.ConnectionFactory.decryptedStrings[index];
    }

    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String poolClosedMessage(int index, final long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable fault) {
            throw CallSiteLinker.pass(fault);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(com.prisarel.login.ConnectionFactory.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException error2) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error2));
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        final Class<?>[] parameters = (Class<?>[]) new Class[3];
        parameters[0] = MethodHandles.Lookup.class;
        parameters[1] = String.class;
        parameters[2] = MethodType.class;
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        final Class<?>[] parameters = (Class<?>[]) new Class[2];
        parameters[0] = Integer.TYPE;
        parameters[1] = Long.TYPE;
        return MethodType.methodType(String.class, parameters);
    }

    private static String connectionErrorMessage(int index, final long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable fault) {
            throw CallSiteLinker.pass(fault);
        }
    }

    private static final class CallSiteLinker
    {
        static final AtomicReferenceArray<CallSiteLinker> cells;
        final Object value;
        final LinkageError error;

        CallSiteLinker(final Object value, final LinkageError error) {
            super();
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(final int cell, final Object value, final LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(final MethodHandle bootstrap, final Object... arguments) {
            try {
                final Object link = bootstrap.invokeWithArguments(arguments);
                if (!(link instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) link).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return link;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable fault) {
                throw new BootstrapMethodError(fault);
            }
        }

        static Object constant(final MethodHandle bootstrap, final Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable fault) {
                throw new BootstrapMethodError(fault);
            }
        }

        static LinkageError failure(final ReflectiveOperationException failure) {
            if (failure.getCause() instanceof LinkageError) {
                return (LinkageError) failure.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) {
                error = new IllegalAccessError(failure.getMessage());
            }
            if (failure instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(failure.getMessage());
            }
            if (failure instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(failure.getMessage());
            }
            error.initCause((failure.getCause() == null) ? failure : failure.getCause());
            return error;
        }

        static <T extends Throwable>RuntimeException pass(final Throwable fault) throws T {
            throw (T) fault;
        }

        static {
            cells = new AtomicReferenceArray<CallSiteLinker>(3);
        }
    }

}
