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

import lombok.Generated;

public class AccountDataIterator implements Iterator<AccountData> {
    private static int hasNextMask = (524288 >>> 51 | 524288 << -51) & ~0;
    private static int hasNextFlag;
    private static int nextMask;
    private static int nextMaskArg;
    private static int nextErrorArg;
    private static int nextSiteArg;
    private static int nextArrayLength;
    private static int nextArrayLengthB;
    private static int nextArgIndexA;
    private static int nextArgIndexB;
    private static int nextArgIndexC;
    private static int nextEmptyLength;
    private static String[] encodedStrings;
    private static String[] decodedStrings;
    private static int encodedCount;
    private static int decodedCount;
    private static long keyCipher;
    private final SqlExecutor database;
    private final AccountRegistry rowMapper;
    private final long limit;
    private static long nextKeyB;
    private static long nextKeyA;
    private static long nextKeyD;
    private static long nextKeyC;
    private static int errorSiteArg;
    private static long forEachErrorKeyB;
    private static long forEachErrorKeyA;
    private static long forEachErrorKeyD;
    private static long forEachErrorKeyC;
    private static int forEachSiteArg;
    private static int fetchSize;
    private static long forEachKeyB;
    private static long forEachKeyA;
    private static int forEachEmptyLength;
    private static int forEachArgIndexB;
    private static int forEachArgIndexA;
    private static int forEachArrayLength;
    private static int forEachArrayLengthB;
    private static int forEachArgIndexC;
    private static int siteArgKey;
    private long rowOffset;

    static {
        hasNextFlag = Integer.reverse(0);
        nextSiteArg = Integer.reverse(0);
        nextKeyB = Long.reverse(-3903455493152011539L);
        nextKeyA = Long.reverse(6485183463413514240L);
        nextArrayLength = (131072 >>> 16 | 131072 << -16) & ~0;
        nextArgIndexA = 0 >>> 23 | 0 << ~23 + 1;
        nextEmptyLength = Integer.reverse(0);
        nextArgIndexB = Integer.reverse(Integer.MIN_VALUE);
        nextArrayLengthB = Integer.reverse(Integer.MIN_VALUE);
        nextArgIndexC = Integer.reverse(0);
        nextMaskArg = 1073741824 >>> 190 | 1073741824 << ~190 + 1;
        nextMask = Integer.reverse(-1);
        nextKeyD = Long.reverse(-7794565571200120083L);
        nextErrorArg = (16777216 >>> 23 | 16777216 << -23) & ~0;
        nextKeyC = Long.reverse(-7794565571200120083L);
        siteArgKey = Integer.reverse(-1073741824);
        forEachKeyB = Long.reverse(-3903455493152011539L);
        forEachKeyA = Long.reverse(6485183463413514240L);
        forEachArrayLength = (1024 >>> 137 | 1024 << -137) & ~0;
        forEachArgIndexA = Integer.reverse(0);
        forEachEmptyLength = (0 >>> 175 | 0 << -175) & ~0;
        forEachArgIndexB = 2048 >>> 171 | 2048 << ~171 + 1;
        forEachArrayLengthB = Integer.reverse(Integer.MIN_VALUE);
        forEachArgIndexC = Integer.reverse(0);
        fetchSize = Integer.reverse(8388608);
        errorSiteArg = (2 >>> 95 | 2 << -95) & ~0;
        forEachErrorKeyA = Long.reverse(-3903455493152011539L);
        forEachErrorKeyB = Long.reverse(6485183463413514240L);
        forEachSiteArg = Integer.reverse(-1610612736);
        forEachErrorKeyD = Long.reverse(-3903455493152011539L);
        forEachErrorKeyC = Long.reverse(6485183463413514240L);
        decodedCount = 6291456 >>> 180 | 6291456 << -180;
        encodedCount = (25165824 >>> 182 | 25165824 << ~182 + 1) & ~0;
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        initStrings();
    }

    @Override
    public boolean hasNext() {
        return rowOffset <= limit ? (hasNextMask & 1) != 0 : (hasNextFlag & 1) != 0;
    }

    // Resolved by name from bootstrapMethod; decrypts and caches one entry of the string table.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key ^= 0x5aL ^ 0xdc0fcff3edcdd19fL;
        if (decodedStrings[index] == null) {
            final Cipher cipher;
            final SecretKeyFactory desKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                desKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 82, 66));
            }
            final byte[] bts = new byte[8];
            bts[0] = (byte) ((key) >>> 56);
            for (int i = 1; i < 8; i++) {
                bts[i] = (byte) ((key << (i * 8)) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, desKeyFactory.generateSecret(new DESKeySpec(bts)),
                    new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    @Generated
    public AccountDataIterator(AccountRegistry rowMapper, SqlExecutor database, long limit) {
        this.rowMapper = rowMapper;
        this.database = database;
        this.limit = limit;
    }

    @Override
    public void forEachRemaining(Consumer<? super AccountData> action) {
        try {
            String query;
            String format = forEachSiteString(siteArgKey,
                    forEachKeyB ^ forEachKeyA);
            Object[] formatArgs = new Object[forEachArrayLength];
            formatArgs[forEachArgIndexA] = ArgsProvider.context.resolve(new Object[forEachEmptyLength]);
            formatArgs[forEachArgIndexB] = DbValueType.type.getName();
            query = String.format(format, formatArgs);
            Object[] params = new Object[forEachArrayLengthB];
            params[forEachArgIndexC] = rowOffset;
            try (SqlStatement statement = database.prepare(query, params)) {
                PreparedStatement st = statement.open();
                st.setFetchSize(fetchSize);
                try (ResultSet rs = st.executeQuery()) {
                    while (rs.next()) {
                        final AccountRecord accountRecord = rowMapper.mapRow(rs);
                        if (accountRecord == null) {
                            throw new RuntimeException(forEachErrorString(errorSiteArg,
                                    forEachErrorKeyA ^ forEachErrorKeyB));
                        }
                        action.accept(AccountDataConverter.from(accountRecord));
                    }
                }
            }
        } catch (SQLException exception) {
            throw new RuntimeException(exception);
        } catch (Exception exception) {
            throw new RuntimeException(forEachFailString(forEachSiteArg,
                    forEachErrorKeyD ^ forEachErrorKeyC), exception);
        }
    }

    @Override
    public void remove() {
        rowOffset++;
    }

    @Override
    public AccountData next() {
        rowOffset++;
        try {
            String query;
            String format = nextSiteString(nextSiteArg,
                    nextKeyB ^ nextKeyA);
            Object[] formatArgs = new Object[nextArrayLength];
            formatArgs[nextArgIndexA] = ArgsProvider.context.resolve(new Object[nextEmptyLength]);
            formatArgs[nextArgIndexB] = DbValueType.type.getName();
            query = String.format(format, formatArgs);
            Object[] params = new Object[nextArrayLengthB];
            params[nextArgIndexC] = rowOffset;
            try (PreparedResultSet prs = database.query(query, params)) {
                final ResultSet rs = prs.getResultSet();
                if (rs.next()) {
                    final AccountRecord accountRecord = rowMapper.mapRow(rs);
                    if (accountRecord == null) {
                        throw new RuntimeException(nextErrorString(nextMaskArg & nextMask,
                                nextKeyD));
                    }
                    return AccountDataConverter.from(accountRecord);
                }
            }
        } catch (SQLException exception) {
            throw new RuntimeException(exception);
        } catch (Exception exception) {
            throw new RuntimeException(nextFailString(nextErrorArg,
                    nextKeyC), exception);
        }
        return null;
    }

    // Links each string call site to the static decryption method above.
    private static Object bootstrapMethod(MethodHandles.Lookup lookup, String name,
            MethodType type) {
        try {
            return new MutableCallSite(
                    lookup.findStatic(AccountDataIterator.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(
                                    StringDecoder7.E("", (byte) 0, 69),
                                    AccountDataIterator.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(
                    StringDecoder7.E("", (byte) 0, 69) + name
                            + StringDecoder7.E("", (byte) 0, 69)
                            + type.toString(), e);
        }
    }

    private static void initStrings() {
        keyCipher = -5237400010026112109L;
        long key = keyCipher;
        key ^= 0xdc0fcff3edcdd19fL;
        try {
            final Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final SecretKeyFactory desKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            final byte[] bts = new byte[8];
            bts[0] = (byte) ((key) >>> 56);
            for (int i = 1; i < 8; i++) {
                bts[i] = (byte) ((key << (i * 8)) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, desKeyFactory.generateSecret(new DESKeySpec(bts)),
                    new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 81, 69);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 81, 65);
                        encodedStrings[2] = StringDecoder7.A("", (byte) 81, 65);
                        encodedStrings[3] = StringDecoder7.F("", (byte) 81, 70);
                        encodedStrings[4] = StringDecoder7.B("", (byte) 81, 66);
                        encodedStrings[5] = StringDecoder7.C("", (byte) 81, 67);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 81, 66);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 81, 66);
                        encodedStrings[2] = StringDecoder7.F("", (byte) 81, 70);
                        encodedStrings[3] = StringDecoder7.A("", (byte) 81, 65);
                        encodedStrings[4] = StringDecoder7.B("", (byte) 81, 66);
                        encodedStrings[5] = StringDecoder7.B("", (byte) 81, 66);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 81, 69);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 81, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T { throw (T) t; }

    private static String forEachSiteString(int arg0, long arg1) {
        Linkage link = Linkage.cells.get(0);
        if (link == null) {
            try {
                link = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "",
                        stringSiteType()), null);
            } catch (LinkageError error) {
                link = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage link = Linkage.cells.get(1);
        if (link == null) {
            try {
                MethodHandle handle;
                try {
                    handle = MethodHandles.lookup().findStatic(AccountDataIterator.class,
                            "",
                            bootstrapType());
                } catch (ReflectiveOperationException failure) {
                    throw Linkage.failure(failure);
                }
                link = Linkage.keep(1, handle, null);
            } catch (LinkageError failure) {
                link = Linkage.keep(1, null, failure);
            }
        }
        return (MethodHandle) link.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class,
                new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType stringSiteType() {
        return MethodType.methodType(String.class, new Class[]{int.class, long.class});
    }

    private static String forEachErrorString(int arg0, long arg1) {
        Linkage link = Linkage.cells.get(2);
        if (link == null) {
            try {
                link = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "",
                        stringSiteType()), null);
            } catch (LinkageError error) {
                link = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String forEachFailString(int arg0, long arg1) {
        Linkage link = Linkage.cells.get(3);
        if (link == null) {
            try {
                link = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "",
                        stringSiteType()), null);
            } catch (LinkageError error) {
                link = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String nextSiteString(int arg0, long arg1) {
        Linkage link = Linkage.cells.get(4);
        if (link == null) {
            try {
                link = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "",
                        stringSiteType()), null);
            } catch (LinkageError error) {
                link = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String nextErrorString(int arg0, long arg1) {
        Linkage link = Linkage.cells.get(5);
        if (link == null) {
            try {
                link = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "",
                        stringSiteType()), null);
            } catch (LinkageError error) {
                link = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String nextFailString(int arg0, long arg1) {
        Linkage link = Linkage.cells.get(6);
        if (link == null) {
            try {
                link = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "",
                        stringSiteType()), null);
            } catch (LinkageError error) {
                link = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily links and caches the call sites and the bootstrap handle, one cell each.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<Linkage>(7);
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
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            Throwable cause = thrown.getCause();
            if (cause instanceof LinkageError) {
                return (LinkageError) cause;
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
            error.initCause(cause == null ? thrown : cause);
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
