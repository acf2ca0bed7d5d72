package com.prisarel.login;

import com.prisarel.login.lib.hikari.HikariConfig;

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
import java.util.Base64;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class HikariPoolSettings extends AbstractSqlConnectionPool {
    private static long sizePad;
    private static long cachePad;
    private static int timeoutIndex;
    private static long removeKeyPadB;
    private static int decryptedCacheSize;
    private static long poolPadA;
    private static long timeoutPad;
    private static int encryptedStringCount;
    private static long urlPadA;
    private static int timeoutMask;
    private static int cacheIndex;
    private static String[] encryptedStrings17;
    private static int removeKeyIndexA;
    private static int urlIndexB;
    private static int portIndex;
    private static String[] decryptedCache;
    private static int poolIndexB;
    private static int portMask;
    private static int sizeIndex;
    private static int driverKeyIndex = Integer.reverse(0);
    private static long removeKeyMaskB;
    private static long urlPadC;
    private static long driverKeyMask = Long.reverse(5179740956260801375L);
    private static int removeKeyIndexB;
    private static long poolMaskA;
    private static long poolPadB;
    private static long urlPadB;
    private static int poolIndexA;
    private static int urlIndexA;
    private static long desKeySeed;
    private static int urlMaskA;
    private static int urlIndexC;
    private static int urlMaskC;
    private static long driverKeyPad = Long.reverse(1729382256910270464L);
    private static long poolMaskB;
    private static long portPad;
    private static long urlMaskB;
    private static long removeKeyMaskA;

    // Index and key parts passed to the encrypted string call sites.
    static {
        urlIndexA = Integer.reverse(Integer.MIN_VALUE);
        urlMaskA = (-1 >>> 202 | -1 << -202) & ~0;
        urlPadA = Long.reverse(6909123213171071839L);
        urlIndexB = (1024 >>> 201 | 1024 << ~201 + 1) & ~0;
        urlPadB = Long.reverse(5179740956260801375L);
        urlMaskB = Long.reverse(1729382256910270464L);
        urlIndexC = Integer.reverse(-1073741824);
        urlMaskC = Integer.reverse(-1);
        urlPadC = Long.reverse(6909123213171071839L);
        poolIndexA = Integer.reverse(536870912);
        poolPadA = Long.reverse(5179740956260801375L);
        poolMaskA = Long.reverse(1729382256910270464L);
        poolIndexB = Integer.reverse(-1610612736);
        poolPadB = Long.reverse(5179740956260801375L);
        poolMaskB = Long.reverse(1729382256910270464L);
        portIndex = Integer.reverse(1610612736);
        portMask = Integer.reverse(-1);
        portPad = Long.reverse(6909123213171071839L);
        timeoutIndex = 29360128 >>> 182 | 29360128 << ~182 + 1;
        timeoutMask = (-1 >>> 192 | -1 << ~192 + 1) & ~0;
        timeoutPad = Long.reverse(6909123213171071839L);
        sizeIndex = Integer.MIN_VALUE >>> 188 | Integer.MIN_VALUE << -188;
        sizePad = Long.reverse(6909123213171071839L);
        cacheIndex = (-1879048192 >>> 220 | -1879048192 << -220) & ~0;
        cachePad = Long.reverse(6909123213171071839L);
        removeKeyIndexA = (5242880 >>> 147 | 5242880 << ~147 + 1) & ~0;
        removeKeyMaskA = Long.reverse(6909123213171071839L);
        removeKeyIndexB = Integer.reverse(-805306368);
        removeKeyMaskB = Long.reverse(5179740956260801375L);
        removeKeyPadB = Long.reverse(1729382256910270464L);
        decryptedCacheSize = (393216 >>> 175 | 393216 << -175) & ~0;
        encryptedStringCount = (12288 >>> 138 | 12288 << -138) & ~0;
        decryptedCache = new String[decryptedCacheSize];
        encryptedStrings17 = new String[encryptedStringCount];
        loadEncryptedStrings();
    }

    private HikariPoolSettings(PluginAccessor<?> accessor, ServerEndpoint endpoint, Consumer<HikariConfig> configCustomizer, ConnectionMode mode) {
        super(DatabaseType.MYSQL, accessor, endpoint, configCustomizer, mode);
    }

    @Override
    protected String getDriverClassName() {
        return driverClassName(driverKeyIndex, driverKeyMask ^ driverKeyPad);
    }

    @Override
    protected void applyTimeoutProperty(Properties properties, boolean flag) {
        super.applyTimeoutProperty(properties, flag);
        properties.remove(firstRemovedKey(removeKeyIndexA, removeKeyMaskA));
        properties.remove(secondRemovedKey(removeKeyIndexB, removeKeyMaskB ^ removeKeyPadB));
    }

    @Override
    protected String buildJdbcUrl(ServerEndpoint endpoint) {
        return urlPrefix(urlIndexA & urlMaskA, urlPadA) + endpoint.getHost()
                + urlPortSeparator(urlIndexB, urlPadB ^ urlMaskB) + endpoint.getPort()
                + urlLabelSeparator(urlIndexC & urlMaskC, urlPadC) + endpoint.getLabel();
    }

    @Override
    protected void configurePool(HikariConfig config, ServerEndpoint endpoint) {
        config.setDataSourceClassName(dataSourceClassName(poolIndexA, poolPadA ^ poolMaskA));
        config.addDataSourceProperty(hostPropertyKey(poolIndexB, poolPadB ^ poolMaskB), endpoint.getHost());
        config.addDataSourceProperty(portPropertyKey(portIndex & portMask, portPad), Integer.toString(endpoint.getPort()));
        config.addDataSourceProperty(labelPropertyKey(timeoutIndex & timeoutMask, timeoutPad), endpoint.getLabel());
        config.addDataSourceProperty(tokenPropertyKey(sizeIndex, sizePad), endpoint.getToken());
        config.addDataSourceProperty(propertiesPropertyKey(cacheIndex, cachePad), endpoint.getProperties());
    }

    public static HikariPoolSettings create(PluginAccessor<?> accessor, ServerEndpoint endpoint) {
        return createWithConsumer(accessor, endpoint, null);
    }

    public static HikariPoolSettings createWithConsumer(
            PluginAccessor<?> accessor, ServerEndpoint endpoint, Consumer<HikariConfig> configCustomizer) {
        return new HikariPoolSettings(accessor, endpoint, configCustomizer, ConnectionMode.PRIMARY);
    }

    public static HikariPoolSettings createWithDefaults(PluginAccessor<?> accessor, ServerEndpoint endpoint) {
        return new HikariPoolSettings(accessor, endpoint, null, ConnectionMode.SECONDARY);
    }

    // Links a call site to the string decryption method "a".
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(HikariPoolSettings.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 88, 65), HikariPoolSettings.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 88, 65) + name + StringDecoder7.E("", (byte) 88, 69) + type.toString(), e);
        }
    }

    private static void loadEncryptedStrings() {
        try {
            desKeySeed = -371003315799701534L;
            long key = desKeySeed ^ 0x86e9e14de705c7fdL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (key >>> 56));

            for (int index = 1; index < 8; ++index) {
                keyBytes[index] = (byte) ((int) (key << index * 8 >>> 56));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;

            for (int round = 0; round < rounds; ++round) {
                switch (round) {
                    case 0:
                        encryptedStrings17[0] = StringDecoder7.C("", (byte) 19, 67);
                        encryptedStrings17[1] = StringDecoder7.A("", (byte) 19, 65);
                        encryptedStrings17[2] = StringDecoder7.A("", (byte) 19, 65);
                        encryptedStrings17[3] = StringDecoder7.B("", (byte) 19, 66);
                        encryptedStrings17[4] = StringDecoder7.F("", (byte) 19, 70);
                        encryptedStrings17[5] = StringDecoder7.C("", (byte) 19, 67);
                        encryptedStrings17[6] = StringDecoder7.E("", (byte) 19, 69);
                        encryptedStrings17[7] = StringDecoder7.B("", (byte) 19, 66);
                        encryptedStrings17[8] = StringDecoder7.A("", (byte) 19, 65);
                        encryptedStrings17[9] = StringDecoder7.C("", (byte) 19, 67);
                        encryptedStrings17[10] = StringDecoder7.D("", (byte) 19, 68);
                        encryptedStrings17[11] = StringDecoder7.B("", (byte) 19, 66);
                        break;
                    case 1:
                        encryptedStrings17[0] = StringDecoder7.C("", (byte) 19, 67);
                        encryptedStrings17[1] = StringDecoder7.C("", (byte) 19, 67);
                        encryptedStrings17[2] = StringDecoder7.E("", (byte) 19, 69);
                        encryptedStrings17[3] = StringDecoder7.C("", (byte) 19, 67);
                        encryptedStrings17[4] = StringDecoder7.D("", (byte) 19, 68);
                        encryptedStrings17[5] = StringDecoder7.C("", (byte) 19, 67);
                        encryptedStrings17[6] = StringDecoder7.D("", (byte) 19, 68);
                        encryptedStrings17[7] = StringDecoder7.B("", (byte) 19, 66);
                        encryptedStrings17[8] = StringDecoder7.D("", (byte) 19, 68);
                        encryptedStrings17[9] = StringDecoder7.A("", (byte) 19, 65);
                        encryptedStrings17[10] = StringDecoder7.B("", (byte) 19, 66);
                        encryptedStrings17[11] = StringDecoder7.C("", (byte) 19, 67);
                        break;
                    case 2:
                        encryptedStrings17[0] = StringDecoder7.C("", (byte) 19, 67);
                        break;
                    case 4:
                        encryptedStrings17[0] = StringDecoder7.A("", (byte) 19, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Decrypts and caches the string at the given index; looked up by name from bootstrapCallSite.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long desKey = key ^ 0x18L ^ 0x86e9e14de705c7fdL;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 27, 68));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (desKey >>> 56));

            for (int position = 1; position < 8; ++position) {
                keyBytes[position] = (byte) ((int) (desKey << position * 8 >>> 56));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings17[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String driverClassName(int index, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(0);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(0, CallSiteCell.site(bootstrap(), MethodHandles.lookup(), "", decode()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(0, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static MethodHandle bootstrap() {
        CallSiteCell cell = CallSiteCell.cells.get(1);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(HikariPoolSettings.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                cell = CallSiteCell.keep(1, null, CallSiteCell.failure(error));
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(1, null, error);
            }
        }

        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decode() {
        Class[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    private static String firstRemovedKey(int index, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(2);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(2, CallSiteCell.site(bootstrap(), MethodHandles.lookup(), "", decode()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String secondRemovedKey(int index, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(3);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(3, CallSiteCell.site(bootstrap(), MethodHandles.lookup(), "", decode()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(3, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String urlPrefix(int index, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(4);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(4, CallSiteCell.site(bootstrap(), MethodHandles.lookup(), "", decode()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(4, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String urlPortSeparator(int index, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(5);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(5, CallSiteCell.site(bootstrap(), MethodHandles.lookup(), "", decode()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(5, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String urlLabelSeparator(int index, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(6);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(6, CallSiteCell.site(bootstrap(), MethodHandles.lookup(), "", decode()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(6, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String dataSourceClassName(int index, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(7);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(7, CallSiteCell.site(bootstrap(), MethodHandles.lookup(), "", decode()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(7, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String hostPropertyKey(int index, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(8);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(8, CallSiteCell.site(bootstrap(), MethodHandles.lookup(), "", decode()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(8, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String portPropertyKey(int index, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(9);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(9, CallSiteCell.site(bootstrap(), MethodHandles.lookup(), "", decode()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(9, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String labelPropertyKey(int index, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(10);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(10, CallSiteCell.site(bootstrap(), MethodHandles.lookup(), "", decode()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(10, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String tokenPropertyKey(int index, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(11);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(11, CallSiteCell.site(bootstrap(), MethodHandles.lookup(), "", decode()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(11, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String propertiesPropertyKey(int index, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(12);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(12, CallSiteCell.site(bootstrap(), MethodHandles.lookup(), "", decode()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(12, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static final class CallSiteCell {
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(13);
        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCell keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCell(value, error));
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
                } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    Class<?> constantType = (Class<?>) arguments[2];
                    return MethodHandles.identity(constantType).invoke(bootstrap.invokeWithArguments(arguments));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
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
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
