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

public abstract class AbstractAccountLoader extends ConfigLoader {

    private static long dataKeyHigh;
    private static long dataKeyLow;
    private static long saltHigh;
    private static int cacheSizeA;
    private static int cacheSizeB;
    private static int encryptedCount;
    private static int cacheSizeC;
    private static int flagMinValue = Integer.reverse(Integer.MIN_VALUE);
    private static int flagBits;
    private static long tableKeyHigh;
    private static int maskA;
    private static int zeroCount;
    private static int maskB = Integer.reverse(0);
    private static long rowKeyHigh;
    private static int fullMask;
    private static long offsetKey;
    private static int lengthA;
    private static long tableKeyLow;
    private static long tableKeyMid;
    private static int bitsA;
    private static long missingNameKey;
    private static int errorArgCount;
    private static long lengthB;
    private static String[] encryptedStrings;
    private static int cacheSize;
    private static long keySeed;
    private static int maskAll = Integer.reverse(-1);
    private static long rowKeyLow;
    private static long rowKeyMid;
    private static int shiftA;
    private static int shiftB;
    private static int maskB2;
    private static String[] decryptedCache;

    protected String query;
    protected String tableName;
    protected String table;

    protected abstract void execute(CommandIndex statement);

    protected abstract void readRow(ResultSet row) throws SQLException;

    protected SqlResult query(SqlDatabase database) throws SQLException {
        return database.queryResult(decodeA(maskB & maskAll, saltHigh) + table + decodeB(shiftB, tableKeyHigh ^ rowKeyLow), new Object[zeroCount]);
    }

    private void processRows() throws SQLException {
        if (table == null) {
            throw new IllegalArgumentException(decodeC(cacheSizeA, dataKeyHigh));
        } else if (table.isEmpty()) {
            throw new IllegalArgumentException(decodeD(bitsA, tableKeyLow ^ tableKeyMid));
        } else {
            checkTable(table);

            try (SqlResult result = query(database)) {
                ResultSet resultSet = result.getResultSet();

                while (resultSet.next() && runState.isRunning()) {
                    try {
                        readRow(resultSet);
                    } catch (Exception e) {
                        // A failing row is logged and skipped; it still counts as processed.
                        AuditLogger.error(decodeE(cacheSizeB & fullMask, rowKeyHigh) + rawPayload.getName() + decodeF(lengthA, lengthB ^ dataKeyLow) + (tableName == null ? decodeG(cacheSizeC & shiftA, missingNameKey) : tableName + decodeH(maskB2 & maskA, rowKeyMid)) + decodeI(flagBits, offsetKey), e, new Object[errorArgCount]);
                    } finally {
                        seedT += 1L;
                    }
                }
            }
        }

    }

    protected CommandIndex prepare(String sql) {
        return new CommandIndex(sql, getDialect());
    }

    @Override
    protected void load(CommandSender2 commandSender) throws SQLException {
        execute(prepare(query));
        processRows();
        execute(commandSender);
    }

    public AbstractAccountLoader(ClientContext context, CallSiteFactory callSiteFactory, String query) {
        this(context, callSiteFactory, query, null);
    }

    public AbstractAccountLoader(ClientContext context, CallSiteFactory callSiteFactory, String query, @Nullable String table) {
        this(context, callSiteFactory, query, table, flagMinValue != 0);
    }

    public AbstractAccountLoader(ClientContext context, CallSiteFactory callSiteFactory, String query, @Nullable String table, boolean minComputerSafeSleep) {
        super(context, callSiteFactory, minComputerSafeSleep);
        this.query = query;
        this.table = table;
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(AbstractAccountLoader.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte)60, 66), AbstractAccountLoader.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte)60, 66) + name + StringDecoder7.B("", (byte)60, 66) + type.toString(), e);
        }
    }

    // Looked up by name from the bootstrap method; decrypts and caches one string constant.
    private static String a(int offset, long timeKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long stringKey = timeKey ^ 0x75L ^ 0x46492ecbf6369d45L;
        if (decryptedCache[offset] == null) {
            Cipher cipher_ = null;
            SecretKeyFactory keyFactory = null;

            try {
                cipher_ = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte)7, 69));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(stringKey >>> 56));

            for(int byteIndex = 1; byteIndex < 8; ++byteIndex) {
                keyBytes[byteIndex] = (byte)((int)(stringKey << byteIndex * 8 >>> 56));
            }

            cipher_.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedCache[offset] = new String(cipher_.doFinal(Base64.getDecoder().decode(encryptedStrings[offset])), StandardCharsets.UTF_8);
        }

        return decryptedCache[offset];
    }

    private static void initStrings() {
        try {
            keySeed = 7613985675027623650L;
            long keyHigh = keySeed ^ 0x46492ecbf6369d45L;
            Cipher cipherInstance = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(keyHigh >>> 56));

            for(int index = 1; index < 8; ++index) {
                keyBytes[index] = (byte)((int)(keyHigh << index * 8 >>> 56));
            }

            cipherInstance.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            byte caseCount = 1;

            for(int stringIndex = 0; stringIndex < caseCount; ++stringIndex) {
                switch (stringIndex) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("", (byte)113, 66);
                        encryptedStrings[1] = StringDecoder7.A("", (byte)113, 65);
                        encryptedStrings[2] = StringDecoder7.E("", (byte)113, 69);
                        encryptedStrings[3] = StringDecoder7.A("", (byte)113, 65);
                        encryptedStrings[4] = StringDecoder7.D("", (byte)113, 68);
                        encryptedStrings[5] = StringDecoder7.B("", (byte)113, 66);
                        encryptedStrings[6] = StringDecoder7.A("", (byte)113, 65);
                        encryptedStrings[7] = StringDecoder7.F("", (byte)113, 70);
                        encryptedStrings[8] = StringDecoder7.C("", (byte)113, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte)113, 68);
                        encryptedStrings[1] = StringDecoder7.E("", (byte)113, 69);
                        encryptedStrings[2] = StringDecoder7.F("", (byte)113, 70);
                        encryptedStrings[3] = StringDecoder7.A("", (byte)113, 65);
                        encryptedStrings[4] = StringDecoder7.C("", (byte)113, 67);
                        encryptedStrings[5] = StringDecoder7.A("", (byte)113, 65);
                        encryptedStrings[6] = StringDecoder7.C("", (byte)113, 67);
                        encryptedStrings[7] = StringDecoder7.E("", (byte)113, 69);
                        encryptedStrings[8] = StringDecoder7.B("", (byte)113, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte)113, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte)113, 65);
                }
            }

        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decodeA(int argumentCount, long timeKey) {
        CallSiteLinker callSiteCell_ = CallSiteLinker.cells.get(0);
        if (callSiteCell_ == null) {
            try {
                callSiteCell_ = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError err) {
                callSiteCell_ = CallSiteLinker.keep(0, null, err);
            }
        }

        try {
            return (String)((CallSite)callSiteCell_.get()).getTarget().invokeExact(argumentCount, timeKey);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker callSiteCell_ = CallSiteLinker.cells.get(1);
        if (callSiteCell_ == null) {
            try {
                callSiteCell_ = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(AbstractAccountLoader.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException err) {
                callSiteCell_ = CallSiteLinker.keep(1, null, CallSiteLinker.failure(err));
            } catch (LinkageError err) {
                callSiteCell_ = CallSiteLinker.keep(1, null, err);
            }
        }

        return (MethodHandle)callSiteCell_.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] argumentTypes = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, argumentTypes);
    }

    private static MethodType stringType() {
        Class<?>[] argumentTypes = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, argumentTypes);
    }

    private static String decodeB(int argumentCount, long timeKey) {
        CallSiteLinker callSiteCell_ = CallSiteLinker.cells.get(2);
        if (callSiteCell_ == null) {
            try {
                callSiteCell_ = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError err) {
                callSiteCell_ = CallSiteLinker.keep(2, null, err);
            }
        }

        try {
            return (String)((CallSite)callSiteCell_.get()).getTarget().invokeExact(argumentCount, timeKey);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String decodeC(int argumentCount, long timeKey) {
        CallSiteLinker callSiteCell_ = CallSiteLinker.cells.get(3);
        if (callSiteCell_ == null) {
            try {
                callSiteCell_ = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError err) {
                callSiteCell_ = CallSiteLinker.keep(3, null, err);
            }
        }

        try {
            return (String)((CallSite)callSiteCell_.get()).getTarget().invokeExact(argumentCount, timeKey);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String decodeD(int argumentCount, long timeKey) {
        CallSiteLinker callSiteCell_ = CallSiteLinker.cells.get(4);
        if (callSiteCell_ == null) {
            try {
                callSiteCell_ = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError err) {
                callSiteCell_ = CallSiteLinker.keep(4, null, err);
            }
        }

        try {
            return (String)((CallSite)callSiteCell_.get()).getTarget().invokeExact(argumentCount, timeKey);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String decodeE(int argumentCount, long timeKey) {
        CallSiteLinker callSiteCell_ = CallSiteLinker.cells.get(5);
        if (callSiteCell_ == null) {
            try {
                callSiteCell_ = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError err) {
                callSiteCell_ = CallSiteLinker.keep(5, null, err);
            }
        }

        try {
            return (String)((CallSite)callSiteCell_.get()).getTarget().invokeExact(argumentCount, timeKey);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String decodeF(int argumentCount, long timeKey) {
        CallSiteLinker callSiteCell_ = CallSiteLinker.cells.get(6);
        if (callSiteCell_ == null) {
            try {
                callSiteCell_ = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError err) {
                callSiteCell_ = CallSiteLinker.keep(6, null, err);
            }
        }

        try {
            return (String)((CallSite)callSiteCell_.get()).getTarget().invokeExact(argumentCount, timeKey);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String decodeG(int argumentCount, long timeKey) {
        CallSiteLinker callSiteCell_ = CallSiteLinker.cells.get(7);
        if (callSiteCell_ == null) {
            try {
                callSiteCell_ = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError err) {
                callSiteCell_ = CallSiteLinker.keep(7, null, err);
            }
        }

        try {
            return (String)((CallSite)callSiteCell_.get()).getTarget().invokeExact(argumentCount, timeKey);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String decodeH(int argumentCount, long timeKey) {
        CallSiteLinker callSiteCell_ = CallSiteLinker.cells.get(8);
        if (callSiteCell_ == null) {
            try {
                callSiteCell_ = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError err) {
                callSiteCell_ = CallSiteLinker.keep(8, null, err);
            }
        }

        try {
            return (String)((CallSite)callSiteCell_.get()).getTarget().invokeExact(argumentCount, timeKey);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String decodeI(int argumentCount, long timeKey) {
        CallSiteLinker callSiteCell_ = CallSiteLinker.cells.get(9);
        if (callSiteCell_ == null) {
            try {
                callSiteCell_ = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError err) {
                callSiteCell_ = CallSiteLinker.keep(9, null, err);
            }
        }

        try {
            return (String)((CallSite)callSiteCell_.get()).getTarget().invokeExact(argumentCount, timeKey);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    // Keys and masks handed to the decoding call sites, then the encrypted string tables.
    static {
        saltHigh = Long.reverse(-1624401717666622058L);
        shiftB = Integer.reverse(Integer.MIN_VALUE);
        tableKeyHigh = Long.reverse(5149012121898603926L);
        rowKeyLow = Long.reverse(-5908722711110090752L);
        zeroCount = Integer.reverse(0);
        cacheSizeA = 512 >>> 104 | 512 << ~104 + 1;
        dataKeyHigh = Long.reverse(-1624401717666622058L);
        bitsA = Integer.reverse(-1073741824);
        tableKeyLow = Long.reverse(5149012121898603926L);
        tableKeyMid = Long.reverse(-5908722711110090752L);
        cacheSizeB = Integer.reverse(536870912);
        fullMask = Integer.reverse(-1);
        rowKeyHigh = Long.reverse(-1624401717666622058L);
        lengthA = (335544320 >>> 58 | 335544320 << ~58 + 1) & ~0;
        lengthB = Long.reverse(5149012121898603926L);
        dataKeyLow = Long.reverse(-5908722711110090752L);
        cacheSizeC = 1536 >>> 72 | 1536 << ~72 + 1;
        shiftA = -1 >>> 177 | -1 << -177;
        missingNameKey = Long.reverse(-1624401717666622058L);
        maskB2 = (-2147483645 >>> 223 | -2147483645 << -223) & ~0;
        maskA = -1 >>> 85 | -1 << -85;
        rowKeyMid = Long.reverse(-1624401717666622058L);
        flagBits = Integer.reverse(268435456);
        offsetKey = Long.reverse(-1624401717666622058L);
        errorArgCount = Integer.reverse(0);
        cacheSize = 75497472 >>> 23 | 75497472 << -23;
        encryptedCount = 150994944 >>> 216 | 150994944 << ~216 + 1;
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        initStrings();
    }

    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(10);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error err) {
                throw err;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error err) {
                throw err;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError failure(ReflectiveOperationException err) {
            if (err.getCause() instanceof LinkageError) {
                return (LinkageError)err.getCause();
            } else {
                LinkageError result = new IncompatibleClassChangeError(err.getMessage());
                if (err instanceof IllegalAccessException) {
                    result = new IllegalAccessError(err.getMessage());
                }

                if (err instanceof NoSuchMethodException) {
                    result = new NoSuchMethodError(err.getMessage());
                }

                if (err instanceof NoSuchFieldException) {
                    result = new NoSuchFieldError(err.getMessage());
                }

                result.initCause(err.getCause() == null ? err : err.getCause());
                return result;
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
