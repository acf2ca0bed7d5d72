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
import java.security.spec.KeySpec;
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

public abstract class SqlLoader extends ApplicationTask {

    private static int seedInt;
    private static int sizeFlag;
    private static int shiftInt;
    private static int zeroInt;
    private static int zeroReversed = Integer.reverse(0);
    private static long keyA;
    private static long keyB = Long.reverse(-5764607523034234880L);
    private static long keyC = Long.reverse(-3730211516612059263L);
    private static long keyD = Long.reverse(8951925034063257473L);
    private static long keyE = Long.reverse(-5764607523034234880L);
    private static long keyF = Long.reverse(8951925034063257473L);
    private static long keyG = Long.reverse(-5764607523034234880L);
    private static long keyH = Long.reverse(8951925034063257473L);

    private static String[] decryptedCache;
    private static String[] encryptedStrings;
    private final String queryName;

    protected String table;

    static {
        seedInt = Integer.reverse(Integer.MIN_VALUE);
        sizeFlag = Integer.reverse(0x40000000);
        shiftInt = 0x3 >>> 224 | 0x3 << -224;
        zeroInt = Integer.reverse(0);

        int decryptedSize = 0x10000 >>> 238 | 0x10000 << ~238 + 1;
        int encryptedSize = 0x4000000 >>> 120 | 0x4000000 << -120;
        decryptedCache = new String[decryptedSize];
        encryptedStrings = new String[encryptedSize];

        initKeys();
    }

    protected abstract void handleRow(ResultSet rs);

    private void fetchRows() throws SQLException {
        if (table == null) {
            throw new IllegalArgumentException(siteNull(zeroReversed, keyH ^ keyB));
        }
        if (table.isEmpty()) {
            throw new IllegalArgumentException(siteEmpty(seedInt, keyD ^ keyE));
        }
        validateName(table);

        try (QueryResult queryResult = config.query(siteQueryHead(sizeFlag, keyF ^ keyG) + table + siteQueryTail(shiftInt, keyC), new Object[zeroInt])) {
            ResultSet rs = queryResult.getResultSet();
            while (rs.next() && owner.isRunning()) {
                try {
                    handleRow(rs);
                } finally {
                    ++siteSeedB;
                }
            }
        }
    }

    @Override
    protected void execute(CommandSender3 sender) throws IOException, SQLException {
        ConfigReader f = new ConfigReader(queryName, getSettings());
        prepare(f);
        if (table != null) {
            fetchRows();
        } else {
            loadWith(f);
        }
        finish(sender);
    }

    public SqlLoader(
            PluginContext2 config, ConfigHolder settings, String queryName, boolean shouldRun) {
        super(config, settings, shouldRun);
        this.queryName = queryName;
    }

    private static void initKeys() {
        try {
            keyA = -9080907242474709954L;
            long keyAB = keyA ^ 0xc6497913d74f7177L;
            Cipher cipherA = Cipher.getInstance(
                    new String(
                            new byte[] {},
                            StandardCharsets.UTF_8));
            SecretKeyFactory originalKeyFactoryA = SecretKeyFactory.getInstance(
                    new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] originalKeyArrayA = new byte[8];
            originalKeyArrayA[0] = (byte) (keyAB >>> 56);
            for (int mAA = 1; mAA < 8; mAA++) {
                originalKeyArrayA[mAA] = (byte) (keyAB << 8 * mAA >>> 56);
            }
            KeySpec keySpecA = new DESKeySpec(originalKeyArrayA);
            cipherA.init(
                    Cipher.DECRYPT_MODE,
                    originalKeyFactoryA.generateSecret(keySpecA),
                    new IvParameterSpec(new byte[8]));

            int mA = 1;
            for (int seedA = 0; seedA < mA; seedA++) {
                switch (seedA) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 37, 69);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 37, 67);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 37, 68);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 37, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 37, 66);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 37, 66);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 37, 66);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 37, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 37, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 37, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // Looked up by name from bootstrap, so the name must stay "a".
    private static String a(int index, long keyDecrypted)
            throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keyAB = keyDecrypted ^ 0xdL ^ 0xc6497913d74f7177L;
        if (decryptedCache[index] == null) {
            Cipher cipherA;
            SecretKeyFactory originalKeyFactoryA;
            try {
                cipherA =
                        Cipher.getInstance(
                                new String(
                                        new byte[] {},
                                        StandardCharsets.UTF_8));
                originalKeyFactoryA =
                        SecretKeyFactory.getInstance(
                                new String(
                                        new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception E) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 37, 68));
            }
            byte[] originalKeyArrayA = new byte[8];
            originalKeyArrayA[0] = (byte) (keyAB >>> 56);
            for (int mAA = 1; mAA < 8; mAA++) {
                originalKeyArrayA[mAA] = (byte) (keyAB << 8 * mAA >>> 56);
            }
            KeySpec keySpecA = new DESKeySpec(originalKeyArrayA);
            cipherA.init(
                    Cipher.DECRYPT_MODE,
                    originalKeyFactoryA.generateSecret(keySpecA),
                    new IvParameterSpec(new byte[8]));
            decryptedCache[index] =
                    new String(
                            cipherA.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                            StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    protected abstract void prepare(ConfigReader settings);

    protected abstract void loadWith(ConfigReader settings) throws IOException;

    private static Object bootstrap(MethodHandles.Lookup lookup, String kind, MethodType type) {
        try {
            return new MutableCallSite(
                    lookup.findStatic(SqlLoader.class, new String(new byte[] {97}, StandardCharsets.UTF_8),
                                      MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 91, 66), SqlLoader.class.getClassLoader()))
                            .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 91, 70) + kind
                    + StringDecoder7.A("", (byte) 91, 65) + type.toString(), e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String siteNull(int flag, long key) {
        LinkageCache cache = LinkageCache.cells.get(0);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(0, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                cache = LinkageCache.keep(0, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(flag, key);
        } catch (Throwable t) {
            throw LinkageCache.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        LinkageCache cache = LinkageCache.cells.get(1);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(1, MethodHandles.lookup().findStatic(SqlLoader.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException refErr) {
                cache = LinkageCache.keep(1, null, LinkageCache.failure(refErr));
            } catch (LinkageError linkageError) {
                cache = LinkageCache.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] types = new Class<?>[] {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, types);
    }

    private static MethodType stringSiteType() {
        Class<?>[] types = new Class<?>[] {int.class, long.class};
        return MethodType.methodType(String.class, types);
    }

    private static String siteEmpty(int flag, long key) {
        LinkageCache cache = LinkageCache.cells.get(2);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(2, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                cache = LinkageCache.keep(2, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(flag, key);
        } catch (Throwable t) {
            throw LinkageCache.pass(t);
        }
    }

    private static String siteQueryHead(int flag, long key) {
        LinkageCache cache = LinkageCache.cells.get(3);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(3, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                cache = LinkageCache.keep(3, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(flag, key);
        } catch (Throwable t) {
            throw LinkageCache.pass(t);
        }
    }

    private static String siteQueryTail(int flag, long key) {
        LinkageCache cache = LinkageCache.cells.get(4);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(4, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                cache = LinkageCache.keep(4, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(flag, key);
        } catch (Throwable t) {
            throw LinkageCache.pass(t);
        }
    }

    private static final class LinkageCache {

        static final AtomicReferenceArray<LinkageCache> cells = new AtomicReferenceArray<LinkageCache>(5);

        final Object value;

        final LinkageError error;

        LinkageCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCache keep(int cellIndex, Object value, LinkageError error) {
            cells.compareAndSet(cellIndex, null, new LinkageCache(value, error));
            return cells.get(cellIndex);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle handle, Object... args) {
            try {
                Object site = handle.invokeWithArguments(args);
                if (!(site instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) site).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return site;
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

        static LinkageError failure(ReflectiveOperationException refErr) {
            if (refErr.getCause() instanceof LinkageError) return (LinkageError) refErr.getCause();
            LinkageError err = new IncompatibleClassChangeError(refErr.getMessage());
            if (refErr instanceof IllegalAccessException) err = new IllegalAccessError(refErr.getMessage());
            if (refErr instanceof NoSuchMethodException) err = new NoSuchMethodError(refErr.getMessage());
            if (refErr instanceof NoSuchFieldException) err = new NoSuchFieldError(refErr.getMessage());
            err.initCause(refErr.getCause() == null ? refErr : refErr.getCause());
            return err;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
