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

public abstract class DataSourceBase extends AbstractAuthHandler {

    protected String queryKey;
    protected String lookupValue;
    protected String logPrefix;

    public DataSourceBase(CommandOwner conditionalScheduler, PluginInfo tableSpecKey, String queryKey, @Nullable String lookupValue, boolean debug) {
        super(conditionalScheduler, tableSpecKey, debug);
        this.queryKey = queryKey;
        this.lookupValue = lookupValue;
    }

    public DataSourceBase(CommandOwner conditionalScheduler, PluginInfo tableSpecKey, String queryKey) {
        this(conditionalScheduler, tableSpecKey, queryKey, null);
    }

    public DataSourceBase(CommandOwner conditionalScheduler, PluginInfo tableSpecKey, String queryKey, @Nullable String lookupValue) {
        this(conditionalScheduler, tableSpecKey, queryKey, lookupValue, defaultFlag != 0);
    }

    @Override
    protected void execute(CommandSender3 commandSender) throws SQLException {
        ConfigSource sourceService = createQuery(queryKey);
        executeStatement(sourceService);
        runQuery();
        finish(commandSender);
    }

    protected abstract void executeStatement(ConfigSource sourceService);

    private void runQuery() throws SQLException {
        if (lookupValue == null) {
            throw new IllegalArgumentException(decryptString0(nullValueIndex, nullValueKey ^ nullValueKeyMask));
        }

        if (lookupValue.isEmpty()) {
            throw new IllegalArgumentException(decryptString1(emptyValueIndex, emptyValueKey));
        }

        validateName(lookupValue);

        try (QueryStatement queryBuilder = retryFlag.prepare(decryptString2(queryPrefixIndex & queryPrefixMask, queryPrefixKey) + lookupValue + decryptString3(querySuffixIndex, querySuffixKey), new Object[queryArgumentCount])) {
            ResultSet set = queryBuilder.executeQuery();
            while (set.next() && offsetLongB.isRunning()) {
                try {
                    processRow(set);
                } catch (Exception e) {
                    ErrorLogger.error(decryptString4(rowErrorIndex & rowErrorMask, rowErrorKey) + config.getName() + decryptString5(configNameIndex, configNameKey ^ configNameKeyMask) + (logPrefix == null ? decryptString6(missingPrefixIndex, missingPrefixKey ^ missingPrefixKeyMask) : logPrefix + decryptString7(prefixSeparatorIndex, prefixSeparatorKey)) + decryptString8(rowErrorSuffixIndex, rowErrorSuffixKey), e, new Object[logArgumentCount]);
                } finally {
                    loginState += 1L;
                }
            }
        }
    }

    protected ConfigSource createQuery(String sql) {
        return new ConfigSource(sql, getSource());
    }

    // Decrypts the string at the given index once and caches it; the bootstrap method resolves it by name.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException
    {
        long result = key ^ 0x32L ^ 0xa90569a72ab9965fL;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 124, 66));
            }
            byte[] tmp = new byte[8];
            tmp[0] = (byte) (result >>> 56);
            for (int i = 1; i < 8; i++) {
                tmp[i] = (byte) (result << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(tmp)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    protected abstract void processRow(ResultSet set) throws SQLException;

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static long rowErrorKey;
    private static String[] encryptedStrings;
    private static int rowErrorMask;
    private static int nullValueIndex;
    private static int rowErrorIndex;
    private static long queryPrefixKey;
    private static long nullValueKey;
    private static long configNameKeyMask;
    private static int querySuffixIndex;
    private static long rowErrorSuffixKey;
    private static int missingPrefixIndex;
    private static int emptyValueIndex;
    private static long keySeed;
    private static long emptyValueKey;
    private static int defaultFlag = 8 >>> 131 | 8 << -131;
    private static int prefixSeparatorIndex;
    private static int configNameIndex;
    private static int queryArgumentCount;
    private static long configNameKey;
    private static int queryPrefixIndex;
    private static int logArgumentCount;
    private static int cacheSize;
    private static long nullValueKeyMask;
    private static int tableSize;
    private static long prefixSeparatorKey;
    private static long querySuffixKey;
    private static String[] decryptedStrings;
    private static int rowErrorSuffixIndex;
    private static long missingPrefixKeyMask;
    private static int queryPrefixMask;
    private static long missingPrefixKey;

    static {
        nullValueIndex = (0 >>> 141 | 0 << ~141 + 1) & ~0;
        nullValueKey = Long.reverse(6498593768751553307L);
        nullValueKeyMask = Long.reverse(5476377146882523136L);
        emptyValueIndex = Integer.reverse(Integer.MIN_VALUE);
        emptyValueKey = Long.reverse(1598677374172453659L);
        queryPrefixIndex = 32768 >>> 14 | 32768 << ~14 + 1;
        queryPrefixMask = Integer.reverse(-1);
        queryPrefixKey = Long.reverse(1598677374172453659L);
        querySuffixIndex = Integer.reverse(-1073741824);
        querySuffixKey = Long.reverse(1598677374172453659L);
        queryArgumentCount = (0 >>> 163 | 0 << -163) & ~0;
        rowErrorIndex = Integer.reverse(536870912);
        rowErrorMask = Integer.reverse(-1);
        rowErrorKey = Long.reverse(1598677374172453659L);
        configNameIndex = Integer.reverse(-1610612736);
        configNameKey = Long.reverse(6498593768751553307L);
        configNameKeyMask = Long.reverse(5476377146882523136L);
        missingPrefixIndex = 6 >>> 96 | 6 << -96;
        missingPrefixKey = Long.reverse(6498593768751553307L);
        missingPrefixKeyMask = Long.reverse(5476377146882523136L);
        prefixSeparatorIndex = Integer.reverse(-536870912);
        prefixSeparatorKey = Long.reverse(1598677374172453659L);
        rowErrorSuffixIndex = 128 >>> 164 | 128 << ~164 + 1;
        rowErrorSuffixKey = Long.reverse(1598677374172453659L);
        logArgumentCount = (0 >>> 122 | 0 << ~122 + 1) & ~0;
        cacheSize = 603979776 >>> 186 | 603979776 << ~186 + 1;
        tableSize = (294912 >>> 47 | 294912 << -47) & ~0;
        decryptedStrings = new String[cacheSize];
        encryptedStrings = new String[tableSize];
        initEncryptedStrings();
    }

    private static void initEncryptedStrings() {
        try {
            keySeed = -2820660327804963750L;
            long result = keySeed ^ 0xa90569a72ab9965fL;

            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));

            byte[] tmp = new byte[8];
            tmp[0x00] = (byte) (result >>> 56);
            tmp[0x01] = (byte) (result << 0x01 * 8 >>> 56);
            tmp[0x02] = (byte) (result << 0x02 * 8 >>> 56);
            tmp[0x03] = (byte) (result << 0x03 * 8 >>> 56);
            tmp[0x04] = (byte) (result << 0x04 * 8 >>> 56);
            tmp[0x05] = (byte) (result << 0x05 * 8 >>> 56);
            tmp[0x06] = (byte) (result << 0x06 * 8 >>> 56);
            tmp[0x07] = (byte) (result << 0x07 * 8 >>> 56);

            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(tmp)), new IvParameterSpec(new byte[8]));

            int rounds = 1;
            for (int i = 0x00; i < rounds; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0x00] = StringDecoder7.E("", (byte) 28, 69);
                        encryptedStrings[0x01] = StringDecoder7.E("", (byte) 28, 69);
                        encryptedStrings[0x02] = StringDecoder7.D("", (byte) 28, 68);
                        encryptedStrings[0x03] = StringDecoder7.E("", (byte) 28, 69);
                        encryptedStrings[0x04] = StringDecoder7.E("", (byte) 28, 69);
                        encryptedStrings[0x05] = StringDecoder7.B("", (byte) 28, 66);
                        encryptedStrings[0x06] = StringDecoder7.C("", (byte) 28, 67);
                        encryptedStrings[0x07] = StringDecoder7.D("", (byte) 28, 68);
                        encryptedStrings[0x08] = StringDecoder7.D("", (byte) 28, 68);
                        break;

                    case 1:
                        encryptedStrings[0x00] = StringDecoder7.A("", (byte) 28, 65);
                        encryptedStrings[0x01] = StringDecoder7.C("", (byte) 28, 67);
                        encryptedStrings[0x02] = StringDecoder7.D("", (byte) 28, 68);
                        encryptedStrings[0x03] = StringDecoder7.E("", (byte) 28, 69);
                        encryptedStrings[0x04] = StringDecoder7.E("", (byte) 28, 69);
                        encryptedStrings[0x05] = StringDecoder7.A("", (byte) 28, 65);
                        encryptedStrings[0x06] = StringDecoder7.C("", (byte) 28, 67);
                        encryptedStrings[0x07] = StringDecoder7.D("", (byte) 28, 68);
                        encryptedStrings[0x08] = StringDecoder7.B("", (byte) 28, 66);
                        break;

                    case 2:
                        encryptedStrings[0x00] = StringDecoder7.E("", (byte) 28, 69);
                        break;

                    case 4:
                        encryptedStrings[0x00] = StringDecoder7.A("", (byte) 28, 65);
                        break;

                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    // Bootstrap method that binds each string call site to a(int, long).
    private static Object createCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(DataSourceBase.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 47, 67), DataSourceBase.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 47, 66) + name + StringDecoder7.D("", (byte) 47, 68) + type.toString(), e);
        }
    }

    private static String decryptString1(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                Object site = CallSiteCache.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    stringDecryptType()
                );
                cache = CallSiteCache.keep(2, site, null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(2, null, e);
            }
        }

        try {
            CallSite cs = (CallSite) cache.get();
            MethodHandle target = cs.getTarget();
            return (String) target.invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    private static String decryptString2(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(3);
        if (cache == null) {
            try {
                Object site = CallSiteCache.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    stringDecryptType()
                );
                cache = CallSiteCache.keep(3, site, null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(3, null, e);
            }
        }

        try {
            CallSite cs = (CallSite) cache.get();
            MethodHandle target = cs.getTarget();
            return (String) target.invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    private static String decryptString3(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(4);
        if (cache == null) {
            try {
                Object site = CallSiteCache.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    stringDecryptType()
                );
                cache = CallSiteCache.keep(4, site, null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(4, null, e);
            }
        }

        try {
            CallSite cs = (CallSite) cache.get();
            MethodHandle target = cs.getTarget();
            return (String) target.invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    private static String decryptString4(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(5);
        if (cache == null) {
            try {
                Object site = CallSiteCache.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    stringDecryptType()
                );
                cache = CallSiteCache.keep(5, site, null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(5, null, e);
            }
        }

        try {
            CallSite cs = (CallSite) cache.get();
            MethodHandle target = cs.getTarget();
            return (String) target.invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    private static String decryptString5(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(6);
        if (cache == null) {
            try {
                Object site = CallSiteCache.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    stringDecryptType()
                );
                cache = CallSiteCache.keep(6, site, null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(6, null, e);
            }
        }

        try {
            CallSite cs = (CallSite) cache.get();
            MethodHandle target = cs.getTarget();
            return (String) target.invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    private static String decryptString6(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(7);
        if (cache == null) {
            try {
                Object site = CallSiteCache.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    stringDecryptType()
                );
                cache = CallSiteCache.keep(7, site, null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(7, null, e);
            }
        }

        try {
            CallSite cs = (CallSite) cache.get();
            MethodHandle target = cs.getTarget();
            return (String) target.invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    private static String decryptString7(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(8);
        if (cache == null) {
            try {
                Object site = CallSiteCache.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    stringDecryptType()
                );
                cache = CallSiteCache.keep(8, site, null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(8, null, e);
            }
        }

        try {
            CallSite cs = (CallSite) cache.get();
            MethodHandle target = cs.getTarget();
            return (String) target.invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    private static String decryptString8(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(9);
        if (cache == null) {
            try {
                Object site = CallSiteCache.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    stringDecryptType()
                );
                cache = CallSiteCache.keep(9, site, null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(9, null, e);
            }
        }

        try {
            CallSite cs = (CallSite) cache.get();
            MethodHandle target = cs.getTarget();
            return (String) target.invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(1,
                    MethodHandles.lookup().findStatic(DataSourceBase.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(1, null, e);
            }
        }

        return (MethodHandle) cache.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(
            Object.class,
            MethodHandles.Lookup.class,
            String.class,
            MethodType.class
        );
    }

    private static MethodType stringDecryptType() {
        return MethodType.methodType(
            String.class,
            int.class,
            long.class
        );
    }

    private static String decryptString0(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                Object site = CallSiteCache.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    stringDecryptType()
                );
                cache = CallSiteCache.keep(0, site, null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(0, null, e);
            }
        }

        try {
            CallSite cs = (CallSite) cache.get();
            MethodHandle target = cs.getTarget();
            return (String) target.invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    // Lazily links the string call sites and keeps either the result or the linkage error per slot.
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells
            = new AtomicReferenceArray<>(10);

        final Object value;

        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new CallSiteCache(value, error));
            return cells.get(slot);
        }

        Object get() {
            if (error != null) {
                throw error;
            }

            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }

                MethodType actual = ((CallSite) site).getTarget().type();
                if (!actual.equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                    || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                Class<?> expectedType = (Class<?>) args[2];
                return MethodHandles.identity(expectedType)
                    .invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }

            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable)
            throws T {
            throw (T) throwable;
        }
    }
}
