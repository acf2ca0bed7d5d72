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

public class ConnectionPool {
    private static long keyMask;
    private static int encodedSize;
    private static long keyX;
    private static long seedA;
    private static int closedMessageId = Integer.reverse(0);
    private static String[] decodedStrings;
    private static String[] encodedStrings;
    private static int messageId;
    private static long seed;
    private static int cacheSize;
    private final HikariDataSource dataSource;

    static {
        seedA = Long.reverse(4435956432209456024L);
        messageId = Integer.reverse(Integer.MIN_VALUE);
        keyX = Long.reverse(-1616881466976490600L);
        ConnectionPool.keyMask = Long.reverse(-3170534137668829184L);
        cacheSize = (524288 >>> 146 | 524288 << -146) & ~0;
        encodedSize = (536870912 << -188 | 536870912 >>> 188) & ~0;
        ConnectionPool.decodedStrings = new String[cacheSize ];
        ConnectionPool.encodedStrings = new String[encodedSize ];
        loadEncodedStrings();
    }

    // Decrypts and caches an encoded string; resolved by the name "a" from the bootstrap method
    private static String a(final int index, final long seedValue) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        final long key = seedValue ^ 0x2B ^ 0x58F2CA4494A52EDCL;
        if (ConnectionPool.decodedStrings [index] == null) {
            final Cipher cipher;
            final SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            }
            catch (Exception cause) {
                throw new RuntimeException(StringDecoder7.E("", (byte)10, 69));
            }
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            ConnectionPool.decodedStrings [index] = new String(cipher.doFinal(Base64.getDecoder().decode(ConnectionPool.encodedStrings [index])), StandardCharsets.UTF_8);
        }
        return ConnectionPool.decodedStrings [index];
    }

    public ConnectionPool(final HikariConfig hikariConfig) {
        this.dataSource = new HikariDataSource(hikariConfig);
    }

    private static void loadEncodedStrings() {
        try {
            ConnectionPool.seed = 1861164407664800151L;
            final long key = ConnectionPool.seed ^ 0x58F2CA4494A52EDCL;
            final Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            final int count = 1;
            for (int j = 0; j < count; ++j) {
                switch (j) {
                    case 0: {
                        ConnectionPool.encodedStrings [0] = StringDecoder7.F("", (byte)83, 70);
                        ConnectionPool.encodedStrings [1] = StringDecoder7.D("", (byte)83, 68);
                        continue;
                    }
                    case 1: {
                        ConnectionPool.encodedStrings [0] = StringDecoder7.F("", (byte)83, 70);
                        ConnectionPool.encodedStrings [1] = StringDecoder7.A("", (byte)83, 65);
                        continue;
                    }
                    case 2: {
                        ConnectionPool.encodedStrings [0] = StringDecoder7.E("", (byte)83, 69);
                        continue;
                    }
                    case 4: {
                        ConnectionPool.encodedStrings [0] = StringDecoder7.C("", (byte)83, 67);
                        continue;
                    }
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public Connection getConnection() {
        try {
            try {
                return this.dataSource.getConnection();
            }
            catch (Exception cause) {
                throw new SQLException(linkedDecrypt(ConnectionPool.messageId, ConnectionPool.keyX ^ ConnectionPool.keyMask), cause);
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Generated
    public HikariDataSource getDataSource() {
        return this.dataSource;
    }

    // Bootstrap that links a call site to the string decryption method
    private static Object bootstrap(final MethodHandles.Lookup lookup, final String s, final MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(ConnectionPool.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte)68, 66), ConnectionPool.class.getClassLoader())).asType(methodType));
        }
        catch (Exception cause) {
            throw new RuntimeException(StringDecoder7.C("", (byte)68, 67) + s + StringDecoder7.A("", (byte)68, 65) + methodType.toString(), cause);
        }
    }

    public void close() {
        if (this.dataSource.isClosed()) {
            throw new IllegalStateException(linkedClosedMessage(ConnectionPool.closedMessageId, ConnectionPool.seedA));
        }
        this.dataSource.close();
    }

    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T) t;
    }

    private static String linkedDecrypt(final int id, final long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells .get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(0, null, linkageError);
            }
        }
        try {
            return (String)((CallSite) linkage.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.passThrough(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells .get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(ConnectionPool.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException linkageError) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(linkageError));
            }
            catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)linkage.get();
    }

    private static MethodType bootstrapType() {
        final Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        final Class<?>[] parameters = { Integer.TYPE, Long.TYPE };
        return MethodType.methodType(String.class, parameters);
    }

    private static String linkedClosedMessage(final int id, final long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells .get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite) linkage.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.passThrough(t);
        }
    }

    // Lazily resolved call sites and handles, one cell each
    private static final class CallSiteLinkage
    {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(final int cell, final Object value, final LinkageError linkageError) {
            CallSiteLinkage.cells .compareAndSet(cell, null, new CallSiteLinkage(value, linkageError));
            return CallSiteLinkage.cells .get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(final MethodHandle methodHandle, final Object... arguments) {
            try {
                final Object made = methodHandle.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(final MethodHandle methodHandle, final Object... arguments) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(methodHandle.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            LinkageError skew = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                skew = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                skew = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                skew = new NoSuchFieldError(ex.getMessage());
            }
            skew.initCause(ex.getCause() == null ? ex : ex.getCause());
            return skew;
        }

        static <T extends Throwable> RuntimeException passThrough(final Throwable t) throws T {
            throw (T) t;
        }
    }
}
