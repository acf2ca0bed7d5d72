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
public class AccountDataIterator implements Iterator<AccountData> {

    private static final long keyMask = Long.reverse(-5175155553806327422L);
    private static final long keyHash = Long.reverse(-5175155553806327422L);
    private static final long databaseTableName = Long.reverse(-5175155553806327422L);
    private static final int negativeMaskIndex = Integer.reverse(-1073741824);
    private static final int minValueIndex = Integer.reverse(Integer.MIN_VALUE);
    private static final int maskOne = Integer.reverse(-1);
    private static final int oneIndex = 524288 >>> 179 | 524288 << ~179 + 1;
    private static final int zeroIndexFive = Integer.reverse(0);
    private static final int emptyArgCount = 0 >>> 205 | 0 << ~205 + 1;
    private static final int argCount = 16777216 >>> 248 | 16777216 << -248;
    private static final int hasRowsFlag = 8388608 >>> 119 | 8388608 << ~119 + 1;
    private static final int argCountThree = Integer.reverse(1073741824);
    private static final int zeroCountA = 2097152 >>> 147 | 2097152 << ~147 + 1;
    private static final int zeroIndexFour = 16777216 >>> 248 | 16777216 << ~248 + 1;
    private static final long keyHighBits = Long.reverse(-6472192246489030270L);
    private static final int argCountTwo = 262144 >>> 18 | 262144 << ~18 + 1;
    private static final long errorKeyLow = Long.reverse(-5175155553806327422L);
    private static final long keyLowBits = Long.reverse(2161727821137838080L);
    private static final int zeroIndexThree = Integer.reverse(0);
    private static final int decodedCount = Integer.reverse(1610612736);
    private static final int zeroIndexTwo = 0 >>> 134 | 0 << -134;
    private static final long errorKeyHigh = Long.reverse(-5175155553806327422L);
    private static final int zeroIndexOne = Integer.reverse(0);
    private static final int noRowsFlag = (0 >>> 228 | 0 << ~228 + 1) & ~0;
    private static final int zeroIndexSix = -1 >>> 96 | -1 << -96;
    private static final int errorCodeB = (10240 >>> 107 | 10240 << -107) & ~0;
    private static final int fetchFlagBits = (134217728 >>> 154 | 134217728 << ~154 + 1) & ~0;
    private static final int zeroIndexSeven = Integer.reverse(0);
    private static final int zeroCountB = (0 >>> 228 | 0 << ~228 + 1) & ~0;
    private static final int fetchSize = Integer.reverse(8388608);
    private static final int encodedCount = (196608 >>> 239 | 196608 << -239) & ~0;
    private static final int formatArgCount = 32 >>> 100 | 32 << ~100 + 1;
    private static final long cipherKey = 4721988640776156261L;

    private static String[] decodedStrings = new String[decodedCount];
    private static String[] encodedStrings = new String[encodedCount];

    private final AccountStorage rowMapper;
    private final CipherContext database;
    private final long rowCount;
    private long currentRow;

    @Override
    public void forEachRemaining(
            Consumer<? super AccountData> action
    ) {
        try {
            String query = decodeSite0(negativeMaskIndex, keyMask);
            Object[] queryArgs = new Object[formatArgCount];
            queryArgs[zeroIndexSeven] = ConfigSettings.querySetting.getValue(new Object[zeroCountB]);
            queryArgs[zeroIndexFour] = AccessLevel.DEFAULT.getName();

            query = String.format(query, queryArgs);
            Object[] rowArgs = new Object[argCount];
            rowArgs[zeroIndexTwo] = currentRow;
            try (StatementHandle stmt = database.prepare(query, rowArgs)) {
                PreparedStatement statement = stmt.getStatement();
                statement.setFetchSize(fetchSize);
                try (ResultSet set = statement.executeQuery()) {
                    while (set.next()) {
                        AccountRecord4 record = rowMapper.readRecord(set);
                        if (record == null) {
                            throw new RuntimeException(decodeSite1(zeroCountA, keyHighBits ^ keyLowBits));
                        }
                        action.accept(AccountDataMapper.from(record));
                    }
                }
            }
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        } catch (Exception ex) {
            throw new RuntimeException(decodeSite2(errorCodeB, keyHash), ex);
        }
    }

    @Override
    public boolean hasNext() {
        return currentRow <= rowCount ? (hasRowsFlag & 1) != 0 : (noRowsFlag & 1) != 0;
    }

    // Resolved by name from the call-site bootstrap; decrypts and caches the string at the given index.
    private static String a(int index, long key)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keyA = key ^ 0x78L ^ 0xb708bb95ce35922dL;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 100, 70));
            }

            // Create the key
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyA >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (keyA << i * 8 >>> 56);
            }

            SecretKey keySpec = secretKeyFactory.generateSecret(new DESKeySpec(keyBytes));

            IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);

            // Decrypt the bytes
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivParameterSpec);
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    @Override
    public void remove() {
        currentRow++;
    }

    private static Object bootstrapCallSite(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(AccountDataIterator.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("",
                            (byte) 45, 70), AccountDataIterator.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 45, 68) + name + StringDecoder7.E("", (byte) 45, 69) + type.toString(), ex);
        }
    }

    static {
        initEncodedStrings();
    }

    private static void initEncodedStrings() {
        try {
            long key = cipherKey ^ 0xb708bb95ce35922dL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            // Create the key
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }

            SecretKey keySpec = secretKeyFactory.generateSecret(new DESKeySpec(keyBytes));

            IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);

            // Decrypt the bytes
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivParameterSpec);
            int i = 0;
            int j = 1;
            while (i < j) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 106, 66);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 106, 66);
                        encodedStrings[2] = StringDecoder7.F("", (byte) 106, 70);
                        encodedStrings[3] = StringDecoder7.C("", (byte) 106, 67);
                        encodedStrings[4] = StringDecoder7.E("", (byte) 106, 69);
                        encodedStrings[5] = StringDecoder7.C("", (byte) 106, 67);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 106, 66);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 106, 65);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 106, 67);
                        encodedStrings[3] = StringDecoder7.F("", (byte) 106, 70);
                        encodedStrings[4] = StringDecoder7.B("", (byte) 106, 66);
                        encodedStrings[5] = StringDecoder7.C("", (byte) 106, 67);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 106, 69);
                        break;
                    case 3:
                    default:
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 106, 67);
                        break;
                }
                ++i;
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @Override
    public AccountData next() {
        currentRow++;
        try {
            String query = decodeSite3(zeroIndexFive & zeroIndexSix, databaseTableName);
            Object[] queryArgs = new Object[argCountThree];
            queryArgs[zeroIndexOne] = ConfigSettings.querySetting.getValue(new Object[emptyArgCount]);
            queryArgs[oneIndex] = AccessLevel.DEFAULT.getName();

            query = String.format(query, queryArgs);
            Object[] rowArgs = new Object[argCountTwo];
            rowArgs[zeroIndexThree] = currentRow;
            try (QueryResult iterator = database.query(query, rowArgs)) {
                ResultSet set = iterator.getResultSet();
                if (!set.next()) return null;

                AccountRecord4 record = rowMapper.readRecord(set);
                if (record == null) {
                    throw new RuntimeException(decodeSite4(minValueIndex & maskOne, errorKeyHigh));
                }
                return AccountDataMapper.from(record);
            }
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        } catch (Exception ex) {
            throw new RuntimeException(decodeSite5(fetchFlagBits, errorKeyLow), ex);
        }
    }

    // Rethrows any throwable unchecked.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decodeSite1(int i, long l) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(2);
        if (link == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                Object value = CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "", decodeSiteType());
                link = CallSiteLinkage.keep(2, value, null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(i, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeSite0(int i, long l) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(0);
        if (link == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                Object value = CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "", decodeSiteType());
                link = CallSiteLinkage.keep(0, value, null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(i, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeSite4(int i, long l) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(5);
        if (link == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                Object value = CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "", decodeSiteType());
                link = CallSiteLinkage.keep(5, value, null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(i, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeSite5(int i, long l) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(6);
        if (link == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                Object value = CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "", decodeSiteType());
                link = CallSiteLinkage.keep(6, value, null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(i, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeSite2(int i, long l) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(3);
        if (link == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                Object value = CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "", decodeSiteType());
                link = CallSiteLinkage.keep(3, value, null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(i, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeSite3(int i, long l) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(4);
        if (link == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                Object value = CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "", decodeSiteType());
                link = CallSiteLinkage.keep(4, value, null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(i, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage link = CallSiteLinkage.cells.get(1);
        if (link == null) {
            try {
                MethodHandle handle = MethodHandles.lookup()
                        .findStatic(AccountDataIterator.class, "", bootstrapType());
                link = CallSiteLinkage.keep(1, handle, null);
            } catch (ReflectiveOperationException error) {
                link = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) link.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] p = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, p);
    }

    private static MethodType decodeSiteType() {
        Class<?>[] p = {Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, p);
    }

    private static final class CallSiteLinkage {

        // Lazy cells for the call sites and the bootstrap handle, each holding a value or a deferred linkage error.
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(7);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        // Invokes the bootstrap and checks that it produced a call site of the expected type.
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object value = bootstrap.invokeWithArguments(args);
                if (!(value instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) value).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return value;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object constant = bootstrap.invokeWithArguments(args);
                return MethodHandles.identity((Class<?>) args[2]).invoke(constant);
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        // Translates reflective resolution failures into the JVM LinkageError types.
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) return (LinkageError) exception.getCause();
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) error = new IllegalAccessError(exception.getMessage());
            if (exception instanceof NoSuchMethodException) error = new NoSuchMethodError(exception.getMessage());
            if (exception instanceof NoSuchFieldException) error = new NoSuchFieldError(exception.getMessage());
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        // Rethrows checked throwables without adding a compiler-visible throws edge.
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw ((T) throwable);
        }
    }
}
