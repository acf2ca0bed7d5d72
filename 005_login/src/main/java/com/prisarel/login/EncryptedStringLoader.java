package com.prisarel.login;

import java.io.File;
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
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * SQL record loader whose column labels and configuration keys are kept as encrypted strings
 * and decrypted on first use.
 */
public class EncryptedStringLoader extends SqlRecordLoader {

    private static int superSecondIndex;
    private static long databasePathKey;
    private static String[] encryptedStrings6;
    private static long fileNameKey;
    private static long superSecondKey;
    private static int defaultPort;
    private static int storageTypePathMask;
    private static long passwordPathMask;
    private static int scriptColumnIndex;
    private static long scriptColumnKey;
    private static long storageTypeDefaultKey;
    private static int encryptedCount;
    private static int decryptedCount;
    private static long superFirstMask;
    private static int userPathIndex;
    private static long superSecondMask;
    private static int hostPathIndex;
    private static int superFirstIndex = Integer.reverse(0);
    private static long userPathMask;
    private static int storageTypeDefaultIndex;
    private static long storageTypeDefaultMask;
    private static int nameColumnIndex;
    private static long passwordPathKey;
    private static int portPathIndex;
    private static long remoteStorageTypeKey;
    private static long scriptColumnMask;
    private static int storageTypePathIndex;
    private static long storageTypePathKey;
    private static int fileNameIndex;
    private static long hostPathMask;
    private static long hostPathKey;
    private static String[] decryptedStrings4;
    private static int passwordPathIndex;
    private static long superFirstKey = Long.reverse(-3997549222193185108L);
    private static int databasePathIndex;
    private static long userPathKey;
    private static long nameColumnMask;
    private static long nameColumnKey;
    private static long portPathKey;
    private static int remoteStorageTypeIndex;

    static {
        superFirstMask = Long.reverse(-7349874591868649472L);
        superSecondIndex = (524288 >>> 179 | 524288 << ~179 + 1) & ~0;
        superSecondKey = Long.reverse(-3997549222193185108L);
        superSecondMask = Long.reverse(-7349874591868649472L);
        storageTypePathIndex = Integer.reverse(1073741824);
        storageTypePathMask = Integer.reverse(-1);
        storageTypePathKey = Long.reverse(5946398755040870060L);
        storageTypeDefaultIndex = (12 >>> 98 | 12 << -98) & ~0;
        storageTypeDefaultKey = Long.reverse(-3997549222193185108L);
        storageTypeDefaultMask = Long.reverse(-7349874591868649472L);
        remoteStorageTypeIndex = 16777216 >>> 246 | 16777216 << -246;
        remoteStorageTypeKey = Long.reverse(5946398755040870060L);
        portPathIndex = Integer.reverse(-1610612736);
        portPathKey = Long.reverse(5946398755040870060L);
        defaultPort = Integer.reverse(1462763520);
        hostPathIndex = (768 >>> 135 | 768 << ~135 + 1) & ~0;
        hostPathKey = Long.reverse(-3997549222193185108L);
        hostPathMask = Long.reverse(-7349874591868649472L);
        userPathIndex = Integer.reverse(-536870912);
        userPathKey = Long.reverse(-3997549222193185108L);
        userPathMask = Long.reverse(-7349874591868649472L);
        passwordPathIndex = Integer.reverse(268435456);
        passwordPathKey = Long.reverse(-3997549222193185108L);
        passwordPathMask = Long.reverse(-7349874591868649472L);
        databasePathIndex = Integer.reverse(-1879048192);
        databasePathKey = Long.reverse(5946398755040870060L);
        fileNameIndex = (1342177280 >>> 27 | 1342177280 << -27) & ~0;
        fileNameKey = Long.reverse(5946398755040870060L);
        nameColumnIndex = (369098752 >>> 57 | 369098752 << ~57 + 1) & ~0;
        nameColumnKey = Long.reverse(-3997549222193185108L);
        nameColumnMask = Long.reverse(-7349874591868649472L);
        scriptColumnIndex = Integer.reverse(805306368);
        scriptColumnKey = Long.reverse(-3997549222193185108L);
        scriptColumnMask = Long.reverse(-7349874591868649472L);
        decryptedCount = Integer.reverse(-1342177280);
        encryptedCount = Integer.reverse(-1342177280);
        decryptedStrings4 = new String[decryptedCount];
        encryptedStrings6 = new String[encryptedCount];

        initEncryptedStrings();
    }

    @Override
    protected void processRow(ResultSet rs) throws SQLException {
        this.argCountE = rs.getString(loadMask(nameColumnIndex, nameColumnKey ^ nameColumnMask));
        String encodedScript = rs.getString(loadMask(scriptColumnIndex, scriptColumnKey ^ scriptColumnMask));
        String script = DatabaseSecretEncryptor.decodeBase64Text(encodedScript);
        loadEntry(this.argCountE, script, null, null);
    }

    @Override
    protected void executeStatement(ConfigSource configSource) {
        boolean databaseEnabled = configSource.getString(loadMask(storageTypePathIndex & storageTypePathMask, storageTypePathKey),
                loadMask(storageTypeDefaultIndex, storageTypeDefaultKey ^ storageTypeDefaultMask))
                .equalsIgnoreCase(loadMask(remoteStorageTypeIndex, remoteStorageTypeKey));
        if (databaseEnabled) {
            int port = configSource.getInt(loadMask(portPathIndex, portPathKey), defaultPort);
            String hostname = configSource.readString(loadMask(hostPathIndex, hostPathKey ^ hostPathMask));
            String username = configSource.readString(loadMask(userPathIndex, userPathKey ^ userPathMask));
            String password = configSource.readString(loadMask(passwordPathIndex, passwordPathKey ^ passwordPathMask));
            String databaseName = configSource.readString(loadMask(databasePathIndex, databasePathKey));

            LoginEntry entry = LoginEntry.of(hostname, port, databaseName, username, password, new Properties());
            this.defaultMessages = DatabaseConfigurator.createDefault(this.session, entry);
        } else {
            File file = new File(getDataFolder(), loadMask(fileNameIndex, fileNameKey));
            this.defaultMessages = PropertiesFileLoader.create(this.session, file, new Properties());
        }
    }

    public EncryptedStringLoader(PluginHost2 session) {
        super(session,
                BootstrapRegistry.DEFAULT,
                loadMask(superFirstIndex, superFirstKey ^ superFirstMask),
                loadMask(superSecondIndex, superSecondKey ^ superSecondMask)
        );
    }

    private static void initEncryptedStrings() {
        try {
            staticKeyMask = 3854114748372853011L;
            long decKey = staticKeyMask ^ 0xb5c69f676c00eee3L;
            byte[] deskeyRaw = new byte[0];
            Cipher cipher = Cipher.getInstance(new String(deskeyRaw, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(deskeyRaw, StandardCharsets.UTF_8));
            byte[] bytes = new byte[8];
            int internalKey = (int) (decKey >>> 56);
            bytes[0] = (byte) internalKey;
            for (int i = 1; i < 8; i++) {
                internalKey = (int) (decKey << (i * 8) >>> 56);
                bytes[i] = (byte) internalKey;
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            int i = 1;
            int vars = 0;
            while (vars < i) {
                switch (vars) {
                    case 0:
                        encryptedStrings6[0] = StringDecoder7.B("", (byte) 41, 66);
                        encryptedStrings6[1] = StringDecoder7.E("", (byte) 41, 69);
                        encryptedStrings6[2] = StringDecoder7.B("", (byte) 41, 66);
                        encryptedStrings6[3] = StringDecoder7.D("", (byte) 41, 68);
                        encryptedStrings6[4] = StringDecoder7.D("", (byte) 41, 68);
                        encryptedStrings6[5] = StringDecoder7.A("", (byte) 41, 65);
                        encryptedStrings6[6] = StringDecoder7.F("", (byte) 41, 70);
                        encryptedStrings6[7] = StringDecoder7.F("", (byte) 41, 70);
                        encryptedStrings6[8] = StringDecoder7.C("", (byte) 41, 67);
                        encryptedStrings6[9] = StringDecoder7.D("", (byte) 41, 68);
                        encryptedStrings6[10] = StringDecoder7.E("", (byte) 41, 69);
                        encryptedStrings6[11] = StringDecoder7.D("", (byte) 41, 68);
                        encryptedStrings6[12] = StringDecoder7.C("", (byte) 41, 67);
                        break;

                    case 1:
                        encryptedStrings6[0] = StringDecoder7.D("", (byte) 41, 68);
                        encryptedStrings6[1] = StringDecoder7.D("", (byte) 41, 68);
                        encryptedStrings6[2] = StringDecoder7.D("", (byte) 41, 68);
                        encryptedStrings6[3] = StringDecoder7.E("", (byte) 41, 69);
                        encryptedStrings6[4] = StringDecoder7.C("", (byte) 41, 67);
                        encryptedStrings6[5] = StringDecoder7.A("", (byte) 41, 65);
                        encryptedStrings6[6] = StringDecoder7.D("", (byte) 41, 68);
                        encryptedStrings6[7] = StringDecoder7.C("", (byte) 41, 67);
                        encryptedStrings6[8] = StringDecoder7.F("", (byte) 41, 70);
                        encryptedStrings6[9] = StringDecoder7.C("", (byte) 41, 67);
                        encryptedStrings6[10] = StringDecoder7.B("", (byte) 41, 66);
                        encryptedStrings6[11] = StringDecoder7.E("", (byte) 41, 69);
                        encryptedStrings6[12] = StringDecoder7.A("", (byte) 41, 65);
                        break;

                    case 2:
                        encryptedStrings6[0] = StringDecoder7.F("", (byte) 41, 70);
                        break;

                    case 4:
                        encryptedStrings6[0] = StringDecoder7.C("", (byte) 41, 67);
                        break;

                    default:
                        break;
                }
                vars++;
            }
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    private static long staticKeyMask;

    /**
     * Decrypts the string at the given index on first use and caches it.
     */
    private static String a(int index, long keyMask) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = (long) (89 ^ (keyMask ^ 0xb5c69f676c00eee3L));
        if (decryptedStrings4[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                byte[] emptyKey = new byte[0];
                cipher = Cipher.getInstance(new String(emptyKey, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(emptyKey, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 115, 69));
            }

            byte[] keyBytes = new byte[8];
            int shift = (int) (key >>> 56);
            keyBytes[0] = (byte) shift;
            for (int k = 1; k < 8; k++) {
                shift = (int) (key << (k * 8) >>> 56);
                keyBytes[k] = (byte) shift;
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings4[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings6[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings4[index];
    }

    private static Object bindCallSite(MethodHandles.Lookup caller, String mname, MethodType mt) {
        try {
            MethodHandle target = caller.findStatic(EncryptedStringLoader.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 63, 67), EncryptedStringLoader.class.getClassLoader())).asType(mt);
            return new MutableCallSite(target);
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 63, 69) + mname + StringDecoder7.E("", (byte) 63, 69) + mt.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Resolves an encrypted string through a lazily bound call site targeting {@code a(int, long)}.
     */
    private static String loadMask(int index, long keyMask) {
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                Object site = CallSiteCache.createSite(lookupHandle(), MethodHandles.lookup(), "", decryptSiteType());
                cache = CallSiteCache.store(0, site, null);
            } catch (LinkageError err) {
                cache = CallSiteCache.store(0, null, err);
            }
        }
        try {
            CallSite cs = (CallSite) cache.get();
            MethodHandle target = cs.getTarget();
            return (String) target.invokeExact(index, keyMask);
        } catch (Throwable t) {
            throw CallSiteCache.rethrowUnchecked(t);
        }
    }

    private static MethodHandle lookupHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                MethodHandle h = MethodHandles.lookup().findStatic(EncryptedStringLoader.class, "", bindCallSiteType());
                cache = CallSiteCache.store(1, h, null);
            } catch (ReflectiveOperationException e) {
                cache = CallSiteCache.store(1, null, CallSiteCache.toLinkageError(e));
            } catch (LinkageError err) {
                cache = CallSiteCache.store(1, null, err);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static MethodType bindCallSiteType() {
        Class<?>[] params = new Class<?>[3];
        params[0] = MethodHandles.Lookup.class;
        params[1] = String.class;
        params[2] = MethodType.class;
        return MethodType.methodType(Object.class, params);
    }

    private static MethodType decryptSiteType() {
        Class<?>[] params = new Class<?>[2];
        params[0] = Integer.TYPE;
        params[1] = Long.TYPE;
        return MethodType.methodType(String.class, params);
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray(14);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache store(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object createSite(MethodHandle bootstrapMethod, Object... args) {
            try {
                Object site = bootstrapMethod.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error err) {
                throw err;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object createConstant(MethodHandle bootstrapMethod, Object... args) {
            try {
                MethodType mt = bootstrapMethod.type();
                if (mt.parameterCount() < 2 || mt.parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object result = bootstrapMethod.invokeWithArguments(args);
                return MethodHandles.identity((Class) args[2]).invoke(result);
            } catch (Error err) {
                throw err;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError toLinkageError(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            } else {
                LinkageError err = new IncompatibleClassChangeError(e.getMessage());
                if (e instanceof IllegalAccessException) {
                    err = new IllegalAccessError(e.getMessage());
                }
                if (e instanceof NoSuchMethodException) {
                    err = new NoSuchMethodError(e.getMessage());
                }
                if (e instanceof NoSuchFieldException) {
                    err = new NoSuchFieldError(e.getMessage());
                }
                err.initCause(e.getCause() == null ? e : e.getCause());
                return err;
            }
        }

        static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
            throw (T) t;
        }
    }

}
