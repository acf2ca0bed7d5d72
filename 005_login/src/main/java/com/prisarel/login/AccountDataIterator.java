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

@RequiredArgsConstructor
public class AccountDataIterator implements Iterator<AccountData> {

    private final AccountRepository rowMapper;
    private final Database database;
    private final long rowLimit;
    private long rowCursor;

    @Override
    public boolean hasNext() {
        return this.rowCursor <= this.rowLimit ? (truthFlag & 1) != 0 : (falseFlag & 1) != 0;
    }

    @Override
    public AccountData next() {
        this.rowCursor += 1;
        try {
            Database database = this.database;
            String query = linkedString3(nextSiteIndex & nextSiteMask, nextSiteSeed);
            Object[] formatArgs = new Object[nextArgCount];
            formatArgs[nextArgSlot] = Argon2Settings.entry.get(new Object[nextEmptyCount]);
            formatArgs[nextNameSlot] = AuthOption.current.getName();
            String sql = String.format(query, formatArgs);
            Object[] params = new Object[nextParamCount];
            params[nextCursorSlot] = this.rowCursor;
            try (QueryResult result = database.query(sql, params)) {
                ResultSet resultSet = result.getResultSet();
                if (!resultSet.next()) {
                    return null;
                }

                AuthSession session = this.rowMapper.map(resultSet);
                if (session == null) {
                    throw new RuntimeException(linkedString4(finalSiteIndex, finalSiteSeedA ^ finalSiteSeedB));
                }

                return AccountDataMapper.from(session);
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        } catch (Exception e) {
            throw new RuntimeException(linkedString5(tailSiteIndex, tailSiteSeedA ^ tailSiteSeedB), e);
        }
    }

    @Override
    public void remove() {
        this.rowCursor += 1;
    }

    @Override
    public void forEachRemaining(Consumer<? super AccountData> action) {
        try {
            Database database = this.database;
            String query = linkedString0(eachSiteIndex & eachSiteMask, eachSiteSeed);
            Object[] formatArgs = new Object[eachArgCount];
            formatArgs[eachArgSlot] = Argon2Settings.entry.get(new Object[eachEmptyCount]);
            formatArgs[eachNameSlot] = AuthOption.current.getName();
            String sql = String.format(query, formatArgs);
            Object[] params = new Object[eachParamCount];
            params[eachCursorSlot] = this.rowCursor;
            try (DbConnection connection = database.prepare(sql, params)) {
                PreparedStatement preparedStatement = connection.getStatement();
                preparedStatement.setFetchSize(fetchSize);
                try (ResultSet resultSet = preparedStatement.executeQuery()) {
                    while (resultSet.next()) {
                        AuthSession session = this.rowMapper.map(resultSet);
                        if (session == null) {
                            throw new RuntimeException(linkedString1(errorSiteIndex & errorSiteMask, errorSiteSeed));
                        }

                        action.accept(AccountDataMapper.from(session));
                    }
                }
            }
            return;
        } catch (SQLException e) {
            throw new RuntimeException(e);
        } catch (Exception e) {
            throw new RuntimeException(linkedString2(runtimeSiteIndex, runtimeSiteSeedA ^ runtimeSiteSeedB), e);
        }
    }

    private static long desKeySeed;
    private static String[] decodedStrings;
    private static String[] encodedStrings;
    private static int fetchSize;
    private static int decodedCount;
    private static int encodedCount;
    private static int nextArgSlot;
    private static int nextNameSlot;
    private static int nextCursorSlot;
    private static int nextSiteIndex;
    private static int nextSiteMask;
    private static int nextArgCount;
    private static int nextEmptyCount;
    private static int nextParamCount;
    private static long nextSiteSeed;
    private static int finalSiteIndex;
    private static long finalSiteSeedA;
    private static long finalSiteSeedB;
    private static int tailSiteIndex;
    private static long tailSiteSeedA;
    private static long tailSiteSeedB;
    private static int eachArgSlot;
    private static int eachNameSlot;
    private static int eachCursorSlot;
    private static int eachSiteIndex;
    private static int eachSiteMask;
    private static int eachArgCount;
    private static int eachEmptyCount;
    private static int eachParamCount;
    private static long eachSiteSeed;
    private static int errorSiteIndex;
    private static int errorSiteMask;
    private static long errorSiteSeed;
    private static int runtimeSiteIndex;
    private static long runtimeSiteSeedA;
    private static long runtimeSiteSeedB;
    private static int falseFlag;
    private static int truthFlag;

    static {
        falseFlag = Integer.reverse(0);
        nextSiteIndex =
                (0x0 >>> 0x63 | 0x0 << 0xFFFFFF9D) & ~0x0;
        nextSiteMask =
                (-0x1 >>> 0xF4 | -0x1 << 0xFFFFFF0C) & ~0x0;
        nextSiteSeed = Long.reverse(-4144501981493746752L);
        nextArgCount =
                (0x1000 >>> 0xEB | 0x1000 << 0xFFFFFF15) & ~0x0;
        nextArgSlot = Integer.reverse(0);
        nextEmptyCount = 0x0 >>> 0xDF | 0x0 << 0xFFFFFF21;
        nextNameSlot = Integer.reverse(-2147483648);
        nextParamCount =
                (0x400000 >>> 0x56 | 0x400000 << 0xFFFFFFAA) & ~0x0;
        nextCursorSlot = Integer.reverse(0);
        finalSiteIndex =
                0x4000000 >>> 0x1A | 0x4000000 << 0xFFFFFFE6;
        finalSiteSeedA = Long.reverse(-8612072811845278784L);
        finalSiteSeedB = Long.reverse(5620492334958379008L);
        tailSiteIndex = Integer.reverse(1073741824);
        tailSiteSeedA = Long.reverse(-8612072811845278784L);
        tailSiteSeedB = Long.reverse(5620492334958379008L);
        eachSiteIndex = Integer.reverse(-1073741824);
        eachSiteMask =
                (-0x1 >>> 0xF | -0x1 << 0xFFFFFFF1) & ~0x0;
        eachSiteSeed = Long.reverse(-4144501981493746752L);
        eachArgCount =
                (0x200 >>> 0xC8 | 0x200 << 0xFFFFFF38) & ~0x0;
        eachArgSlot = Integer.reverse(0);
        eachEmptyCount = Integer.reverse(0);
        eachNameSlot = 0x10 >>> 0x84 | 0x10 << 0xFFFFFF7C;
        eachParamCount =
                (-2147483648 >>> 0x9F | -2147483648 << 0xFFFFFF61) & ~0x0;
        eachCursorSlot =
                (0x0 >>> 0x53 | 0x0 << 0xFFFFFFAD) & ~0x0;
        fetchSize = 0x8000000 >>> 0x33 | 0x8000000 << 0xFFFFFFCD;
        errorSiteIndex = Integer.reverse(536870912);
        errorSiteMask =
                (-0x1 >>> 0x37 | -0x1 << 0xFFFFFFC9) & ~0x0;
        errorSiteSeed = Long.reverse(-4144501981493746752L);
        runtimeSiteIndex = Integer.reverse(-1610612736);
        runtimeSiteSeedA = Long.reverse(-8612072811845278784L);
        runtimeSiteSeedB = Long.reverse(5620492334958379008L);
        decodedCount = Integer.reverse(1610612736);
        encodedCount =
                0x300000 >>> 0x73 | 0x300000 << 0xFFFFFF8D;
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        truthFlag = 0x400000 >>> 0x56 | 0x400000 << 0xFFFFFFAA;
        initEncodedStrings();
    }

    private static void initEncodedStrings() {
        try {
            desKeySeed = 271786492943392273L;
            long keyBits = desKeySeed ^ 0xa8a3543261706e1aL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (keyBits >>> 56);

            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (int) (keyBits << i * 8 >>> 56);
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int stages = 1;

            for (int stage = 0; stage < stages; ++stage) {
                switch (stage) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 42, 70);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 42, 68);
                        encodedStrings[2] = StringDecoder7.F("", (byte) 42, 70);
                        encodedStrings[3] = StringDecoder7.E("", (byte) 42, 69);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 42, 68);
                        encodedStrings[5] = StringDecoder7.C("", (byte) 42, 67);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 42, 67);
                        encodedStrings[1] = StringDecoder7.E("", (byte) 42, 69);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 42, 69);
                        encodedStrings[3] = StringDecoder7.A("", (byte) 42, 65);
                        encodedStrings[4] = StringDecoder7.E("", (byte) 42, 69);
                        encodedStrings[5] = StringDecoder7.E("", (byte) 42, 69);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 42, 65);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 42, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Target of the call-site bootstrap, looked up by name; decrypts and caches the string at the given index.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keyBits = seed ^ 0x72L ^ 0xa8a3543261706e1aL;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 28, 69));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (keyBits >>> 56);

            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (int) (keyBits << i * 8 >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] =
                    new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static MethodHandle bootstrapHandle() {
        LinkageCell cell = LinkageCell.cells.get(1);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(
                        1,
                        MethodHandles.lookup()
                                .findStatic(
                                        AccountDataIterator.class,
                                        "",
                                        bootstrapType()),
                        null);
            } catch (ReflectiveOperationException e) {
                cell = LinkageCell.keep(1, null, LinkageCell.failure(e));
            } catch (LinkageError e) {
                cell = LinkageCell.keep(1, null, e);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] types = new Class<?>[] {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, types);
    }

    private static MethodType decryptType() {
        Class<?>[] types = new Class<?>[] {int.class, long.class};
        return MethodType.methodType(String.class, types);
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(
                    lookup.findStatic(
                                    AccountDataIterator.class,
                                    new String(new byte[] {97}, StandardCharsets.UTF_8),
                                    MethodType.fromMethodDescriptorString(
                                            StringDecoder7.B("", (byte) 76, 66),
                                            AccountDataIterator.class.getClassLoader()))
                            .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(
                    StringDecoder7.B("", (byte) 76, 66)
                            + name
                            + StringDecoder7.E("", (byte) 76, 69)
                            + type.toString(),
                    e);
        }
    }

    private static final class LinkageCell {
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(7);
        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCell keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new LinkageCell(value, error));
            return cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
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
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                error = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(cause.getMessage());
            }
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }

    private static String linkedString0(int arg0, long arg1) {
        LinkageCell cell = LinkageCell.cells.get(0);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(
                        0,
                        LinkageCell.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()),
                        null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static String linkedString1(int arg0, long arg1) {
        LinkageCell cell = LinkageCell.cells.get(2);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(
                        2,
                        LinkageCell.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()),
                        null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static String linkedString2(int arg0, long arg1) {
        LinkageCell cell = LinkageCell.cells.get(3);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(
                        3,
                        LinkageCell.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()),
                        null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static String linkedString3(int arg0, long arg1) {
        LinkageCell cell = LinkageCell.cells.get(4);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(
                        4,
                        LinkageCell.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()),
                        null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static String linkedString4(int arg0, long arg1) {
        LinkageCell cell = LinkageCell.cells.get(5);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(
                        5,
                        LinkageCell.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()),
                        null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static String linkedString5(int arg0, long arg1) {
        LinkageCell cell = LinkageCell.cells.get(6);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(
                        6,
                        LinkageCell.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()),
                        null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }
}
