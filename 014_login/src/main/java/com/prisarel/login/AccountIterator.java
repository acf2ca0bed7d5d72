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

public class AccountIterator implements Iterator<AccountData> {
    private int offset;
    private static String[] decryptedStrings;
    private static long keySeed;
    private final int limit;
    private static int nextFailureIndex;
    private static int nextSettingsArgIndex;
    private static long nextQueryKey;
    private static int nextMissingRowIndex;
    private final AccountRowMapper rowMapper;
    private static int nextParamCount;
    private static int nextPluginArgIndex;
    private static int nextSettingsArgsLength;
    private static int nextMissingRowMask;
    private static long nextMissingRowKey;
    private static int step;
    private final Database connectionSource;
    private static int hasMoreFlag = Integer.reverse(Integer.MIN_VALUE);
    private static int bulkMissingRowIndex;
    private static long bulkMissingRowKey;
    private static int noMoreFlag = Integer.reverse(0);
    private static int bulkQueryIndex;
    private static long nextFailureKey;
    private static int stringCount;
    private static long bulkQueryKeyMask;
    private static int bulkSettingsArgsLength;
    private static int nextFormatArgCount;
    private static long bulkFailureKey;
    private static int bulkFormatArgCount;
    private static long bulkQueryKey;
    private static int bulkParamIndex;
    private static int bulkFailureIndex;
    private static int fetchSize;
    private static int nextQueryIndex;
    private static int encodedCount;
    private static int bulkPluginArgIndex;
    private static int bulkSettingsArgIndex;
    private static String[] encodedStrings;
    private static int bulkParamCount;
    private static int nextParamIndex;
    private static int removeStep;
    private static long nextFailureKeyMask;

    static {
        step = Integer.reverse(Integer.MIN_VALUE);
        nextQueryIndex = Integer.reverse(0);
        nextQueryKey = Long.reverse(696570214609094747L);
        nextFormatArgCount = Integer.reverse(1073741824);
        nextSettingsArgIndex = Integer.reverse(0);
        nextSettingsArgsLength = (0 >>> 115 | 0 << -115) & ~0;
        nextPluginArgIndex = Integer.reverse(Integer.MIN_VALUE);
        nextParamCount = (256 >>> 168 | 256 << ~168 + 1) & ~0;
        nextParamIndex = Integer.reverse(0);
        nextMissingRowIndex = Integer.reverse(Integer.MIN_VALUE);
        nextMissingRowMask = Integer.reverse(-1);
        nextMissingRowKey = Long.reverse(696570214609094747L);
        nextFailureIndex = 536870912 >>> 188 | 536870912 << -188;
        nextFailureKey = Long.reverse(-4779806932273428389L);
        nextFailureKeyMask = Long.reverse(-5476377146882523136L);
        removeStep = 32 >>> 165 | 32 << ~165 + 1;
        bulkQueryIndex = (201326592 >>> 218 | 201326592 << -218) & ~0;
        bulkQueryKey = Long.reverse(-4779806932273428389L);
        bulkQueryKeyMask = Long.reverse(-5476377146882523136L);
        bulkFormatArgCount = 1 >>> 63 | 1 << -63;
        bulkSettingsArgIndex = Integer.reverse(0);
        bulkSettingsArgsLength = (0 >>> 162 | 0 << ~162 + 1) & ~0;
        bulkPluginArgIndex = 2 >>> 33 | 2 << ~33 + 1;
        bulkParamCount = (256 >>> 168 | 256 << ~168 + 1) & ~0;
        bulkParamIndex = Integer.reverse(0);
        fetchSize = 67108864 >>> 18 | 67108864 << -18;
        bulkMissingRowIndex = (1073741824 >>> 60 | 1073741824 << ~60 + 1) & ~0;
        bulkMissingRowKey = Long.reverse(696570214609094747L);
        bulkFailureIndex = (-1610612736 >>> 61 | -1610612736 << -61) & ~0;
        bulkFailureKey = Long.reverse(696570214609094747L);
        stringCount = (6291456 >>> 20 | 6291456 << ~20 + 1) & ~0;
        encodedCount = (24576 >>> 236 | 24576 << ~236 + 1) & ~0;
        decryptedStrings = new String[stringCount];
        encodedStrings = new String[encodedCount];
        loadEncodedStrings();
    }

    @Override
    public void forEachRemaining(Consumer<? super AccountData> action) {
        try {
            Database database = this.connectionSource;
            String format = formatSite(bulkQueryIndex, bulkQueryKey ^ bulkQueryKeyMask);
            Object[] formatArgs = new Object[bulkFormatArgCount];
            formatArgs[bulkSettingsArgIndex] = LoginSettings.instance.resolve(new Object[bulkSettingsArgsLength]);
            formatArgs[bulkPluginArgIndex] = PluginHolder.plugin.getName();
            String qry = String.format(format, formatArgs);
            Object[] params = new Object[bulkParamCount];
            params[bulkParamIndex] = offset;
            try (QueryStatementWrapper wrapper = database.prepareQuery(qry, params); PreparedStatement statement = wrapper.getStatement()) {
                statement.setFetchSize(fetchSize);
                try (ResultSet set = statement.executeQuery()) {
                    while (set.next()) {
                        AuthPlayer row = rowMapper.mapRow(set);
                        if (row == null) {
                            throw new RuntimeException(rowErrorSite(bulkMissingRowIndex, bulkMissingRowKey));
                        }
                        action.accept(AccountDataFactory.from(row));
                    }
                }
            }
        } catch (SQLException exception) {
            throw new RuntimeException(exception);
        } catch (Exception fetchErr) {
            throw new RuntimeException(fetchErrorSite(bulkFailureIndex, bulkFailureKey), fetchErr);
        }
    }

    /**
     * Decrypts the string at the given index once and caches it; looked up by name from the call site bootstrap.
     */
    private static String a(int compStr, long compKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = compKey ^ 45L ^ 0x8700c79b011447e2L;
        if (decryptedStrings[compStr] == null) {
            final Cipher cipher;
            final SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 98, 68));
            }
            final byte[] data = new byte[8];
            for (int i = 0; i < 8; i++) {
                data[i] = (byte) (i == 0 ? key >>> 56 : (key << (8 * i)) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(data)), new IvParameterSpec(new byte[8]));
            decryptedStrings[compStr] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[compStr])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[compStr];
    }

    public AccountIterator(AccountRowMapper rowMapper, Database connectionSource, int limit) {
        this.rowMapper = rowMapper;
        this.connectionSource = connectionSource;
        this.limit = limit;
    }

    private static void loadEncodedStrings() {
        try {
            keySeed = -2733360244902242883L;
            final long key = keySeed ^ 0x8700c79b011447e2L;
            final Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final byte[] data = new byte[8];
            for (int i = 0; i < 8; i++) {
                data[i] = (byte) (i == 0 ? key >>> 56 : (key << (8 * i)) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(data)), new IvParameterSpec(new byte[8]));
            final int groupCount = 1;
            for (int group = 0; group < groupCount; group++) {
                switch (group) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 28, 69);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 28, 70);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 28, 67);
                        encodedStrings[3] = StringDecoder7.E("", (byte) 28, 69);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 28, 68);
                        encodedStrings[5] = StringDecoder7.F("", (byte) 28, 70);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 28, 69);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 28, 68);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 28, 69);
                        encodedStrings[3] = StringDecoder7.B("", (byte) 28, 66);
                        encodedStrings[4] = StringDecoder7.A("", (byte) 28, 65);
                        encodedStrings[5] = StringDecoder7.A("", (byte) 28, 65);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 28, 66);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 28, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Bootstrap for the string call sites: binds them to the decryptor {@code a}.
     */
    private static Object bootstrapNext(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(AccountIterator.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 15, 69), AccountIterator.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 15, 65) + name + StringDecoder7.A("", (byte) 15, 65) + type.toString(), e);
        }
    }

    @Override
    public AccountData next() {
        offset += step;
        try {
            Database database = this.connectionSource;
            String format = nextFormatSite(nextQueryIndex, nextQueryKey);
            Object[] formatArgs = new Object[nextFormatArgCount];
            formatArgs[nextSettingsArgIndex] = LoginSettings.instance.resolve(new Object[nextSettingsArgsLength]);
            formatArgs[nextPluginArgIndex] = PluginHolder.plugin.getName();
            String qry = String.format(format, formatArgs);
            Object[] params = new Object[nextParamCount];
            params[nextParamIndex] = offset;
            try (QueryStatement query = database.query(qry, params)) {
                ResultSet set = query.getResultSet();
                if (!set.next()) {
                    return null;
                }
                AuthPlayer row = rowMapper.mapRow(set);
                if (row == null) {
                    throw new RuntimeException(nextErrorSite(nextMissingRowIndex & nextMissingRowMask, nextMissingRowKey));
                }
                return AccountDataFactory.from(row);
            }
        } catch (SQLException exception) {
            throw new RuntimeException(exception);
        } catch (Exception fetchErr) {
            throw new RuntimeException(nextFailureSite(nextFailureIndex, nextFailureKey ^ nextFailureKeyMask), fetchErr);
        }
    }

    @Override
    public boolean hasNext() {
        return offset <= limit ? (hasMoreFlag & 1) != 0 : (noMoreFlag & 1) != 0;
    }

    @Override
    public void remove() {
        offset += removeStep;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String formatSite(int callerId, long salt) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(callerId, salt);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(AccountIterator.class, "", bootstrapType()),
                        null);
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

    private static MethodType stringSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String rowErrorSite(int callerId, long salt) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(callerId, salt);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String fetchErrorSite(int callerId, long salt) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(callerId, salt);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String nextFormatSite(int callerId, long salt) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(callerId, salt);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String nextErrorSite(int callerId, long salt) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(callerId, salt);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String nextFailureSite(int callerId, long salt) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(callerId, salt);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static final class CallSiteLinkage {

        /**
         * One cell per call site, holding the linked value or the linkage failure.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(7);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Stores the outcome in the cell unless one is already there, and returns the stored one.
         */
        static CallSiteLinkage keep(int callerId, Object value, LinkageError error) {
            cells.compareAndSet(callerId, null, new CallSiteLinkage(value, error));
            return cells.get(callerId);
        }

        /**
         * Returns the linked value, rethrowing a cached linkage failure.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle handle, Object... args) {
            try {
                Object r = handle.invokeWithArguments(args);
                if (!(r instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) r).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return r;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle handle, Object... args) {
            try {
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(handle.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Converts a reflective lookup failure into the matching {@link LinkageError}.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError link;
            if (exception instanceof IllegalAccessException) {
                link = new IllegalAccessError(exception.getMessage());
            } else if (exception instanceof NoSuchMethodException) {
                link = new NoSuchMethodError(exception.getMessage());
            } else if (exception instanceof NoSuchFieldException) {
                link = new NoSuchFieldError(exception.getMessage());
            } else {
                link = new IncompatibleClassChangeError(exception.getMessage());
            }
            link.initCause(exception.getCause() == null ? exception : exception.getCause());
            return link;
        }

        /**
         * Throws the given throwable without declaring it.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
