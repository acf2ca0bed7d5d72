package com.prisarel.login;

import java.io.IOException;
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

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public abstract class AbstractSqlQuery extends AbstractEntryLoader {
    private static int emptyArgCount = 0x0 >>> 152 | 0x0 << -152;

    protected abstract void handleRequest(CacheFile fileHandle);

    protected abstract void fillRequest(CacheFile fileHandle) throws IOException;

    private static long keyF = Long.reverse(3026418949592973312L);

    private static String siteString2(final int index, final long key) {
        LinkageCell cell = LinkageCell.cells.get(3);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(3,
                        LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError failure) {
                cell = LinkageCell.keep(3, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static long keyA = Long.reverse(-3947690256340515402L);

    private static int hashKey = Integer.reverse(1073741824);

    private static long widthCode = Long.reverse(-2074192811354389066L);

    public AbstractSqlQuery(final PluginContext3 seedA, final AccountTable saltA, final String valueA,
            final boolean cellA) {
        super(seedA, saltA, cellA);
        queryName = valueA;
    }

    private static long keyE = Long.reverse(-3947690256340515402L);

    private static MethodHandle bootstrapHandle() {
        LinkageCell cell = LinkageCell.cells.get(1);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(1,
                        MethodHandles.lookup().findStatic(AbstractSqlQuery.class, "",
                                bootstrapType()),
                        null);
            } catch (ReflectiveOperationException failure) {
                cell = LinkageCell.keep(1, null, LinkageCell.failure(failure));
            } catch (LinkageError failure) {
                cell = LinkageCell.keep(1, null, failure);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class,
                new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }

    private static final class LinkageCell {
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(5);

        final Object value;

        final LinkageError error;

        LinkageCell(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCell keep(final int index, final Object value, final LinkageError error) {
            LinkageCell.cells.compareAndSet(index, null, new LinkageCell(value, error));
            return LinkageCell.cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(final MethodHandle bootstrap, final Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals((MethodType) arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error e) {
                throw e;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError((Throwable) thrown);
            }
        }

        static Object constant(final MethodHandle bootstrap, final Object... arguments) {
            try {
                if ((bootstrap.type().parameterCount() < 2)
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError((Throwable) thrown);
            }
        }

        static LinkageError failure(final ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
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
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(final Throwable thrown)
                throws T {
            throw (T) thrown;
        }
    }

    private static int flagMask = Integer.reverse(Integer.MIN_VALUE);

    private final String queryName;

    private static long keyD = Long.reverse(3026418949592973312L);

    private static int flagA = Integer.reverse(-1073741824);

    private static long keyC = Long.reverse(-3947690256340515402L);

    private static int sizeB = Integer.reverse(536870912);

    private static int sizeC = Integer.reverse(536870912);

    private static long keyB = Long.reverse(3026418949592973312L);

    protected String filter;

    private static String siteString3(final int index, final long key) {
        LinkageCell cell = LinkageCell.cells.get(4);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(4,
                        LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError failure) {
                cell = LinkageCell.keep(4, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String[] encryptedStrings = new String[sizeC];

    private static String[] decryptedStrings = new String[sizeB];

    private static String siteString0(final int index, final long key) {
        LinkageCell cell = LinkageCell.cells.get(0);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(0,
                        LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError failure) {
                cell = LinkageCell.keep(0, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    // Looked up by name ("a") from the call-site bootstrap.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derivedKey = key ^ 0x54L ^ 0xab875217dd3db8e2L;
        if (AbstractSqlQuery.decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 39, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (derivedKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (int) (derivedKey << i * 8 >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            cipher.init(2, keyFactory.generateSecret(keySpec), new IvParameterSpec(new byte[8]));
            AbstractSqlQuery.decryptedStrings[index] = new String(
                    cipher.doFinal(Base64.getDecoder().decode(AbstractSqlQuery.encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return AbstractSqlQuery.decryptedStrings[index];
    }

    private static void initEncryptedStrings() {
        try {
            long derivedKey = AbstractSqlQuery.decryptKeyLong ^ 0xab875217dd3db8e2L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (derivedKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (int) (derivedKey << i * 8 >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            cipher.init(2, keyFactory.generateSecret(keySpec), new IvParameterSpec(new byte[8]));
            // encrypted strings here
            int count = 1;
            for (int step = 0; step < count; ++step) {
                switch (step) {
                    case 0:
                        AbstractSqlQuery.encryptedStrings[0] = StringDecoder7.E("", (byte) 2, 69);
                        AbstractSqlQuery.encryptedStrings[1] = StringDecoder7.F("", (byte) 2, 70);
                        AbstractSqlQuery.encryptedStrings[2] = StringDecoder7.D("", (byte) 2, 68);
                        AbstractSqlQuery.encryptedStrings[3] = StringDecoder7.D("", (byte) 2, 68);
                        break;
                    case 1:
                        AbstractSqlQuery.encryptedStrings[0] = StringDecoder7.E("", (byte) 2, 69);
                        AbstractSqlQuery.encryptedStrings[1] = StringDecoder7.B("", (byte) 2, 66);
                        AbstractSqlQuery.encryptedStrings[2] = StringDecoder7.F("", (byte) 2, 70);
                        AbstractSqlQuery.encryptedStrings[3] = StringDecoder7.C("", (byte) 2, 67);
                        break;
                    case 2:
                        AbstractSqlQuery.encryptedStrings[0] = StringDecoder7.B("", (byte) 2, 66);
                        break;
                    case 4:
                        AbstractSqlQuery.encryptedStrings[0] = StringDecoder7.C("", (byte) 2, 67);
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static Object bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(AbstractSqlQuery.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 49, 68), AbstractSqlQuery.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 49, 68) + name + StringDecoder7.E("", (byte) 49, 69) + type.toString(),
                    e);
        }
    }

    private void queryRows() throws SQLException {
        if (filter == null) {
            throw new IllegalArgumentException(siteString0(offsetA, keyA ^ keyB));
        }
        if (filter.isEmpty()) {
            throw new IllegalArgumentException(siteString1(flagMask, keyC ^ keyD));
        }
        checkFilter(filter);
        try (ResultSetResource resource = seedC.query(siteString2(hashKey, keyE ^ keyF) + filter
                + siteString3(flagA, widthCode), new Object[emptyArgCount])) {
            ResultSet rows = resource.getResultSet();
            while (rows.next() && saltSize.isRunning()) {
                try {
                    handleRow(rows);
                } finally {
                    ++startIndex;
                }
            }
        }
    }

    protected abstract void handleRow(ResultSet resultSet);

    @Override
    protected void process(final CommandSender3 sender) throws IOException, SQLException {
        CacheFile cacheFile = new CacheFile(queryName, this.getCacheOptions());
        handleRequest(cacheFile);
        if (filter != null) {
            queryRows();
        } else {
            fillRequest(cacheFile);
        }
        finish(sender);
    }

    private static String siteString1(final int index, final long key) {
        LinkageCell cell = LinkageCell.cells.get(2);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(2,
                        LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError failure) {
                cell = LinkageCell.keep(2, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static long decryptKeyLong = 7899790749858753683L;

    private static int offsetA = (0x0 >>> 198 | 0x0 << ~198 + 1) & ~0;

    private static MethodType stringIntLongType() {
        return MethodType.methodType(String.class, new Class<?>[] { Integer.TYPE, Long.TYPE });
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    static {
        AbstractSqlQuery.initEncryptedStrings();
    }

}
