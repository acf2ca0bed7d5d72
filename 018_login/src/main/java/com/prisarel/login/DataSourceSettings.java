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

public class DataSourceSettings extends BasePoolSettings {
    private static long urlStartKey;
    private static int labelPropertyIndex;
    private static String[] encryptedStrings;
    private static int namePropertyIndex;
    private static long urlStartKeyMask;
    private static int tokenPropertyIndex;
    private static int encryptedStringCount;
    private static String[] decryptedStrings;
    private static int dataSourceClassIndexMask;
    private static long hostPropertyKey;
    private static int tokenPropertyIndexMask;
    private static int secondRemovedIndex;
    private static long driverClassKey;
    private static int dataSourceClassIndex;
    private static int urlBeforeLabelIndexMask;
    private static long firstRemovedKey;
    private static long driverClassKeyMask;
    private static int decryptedStringCount;
    private static long urlBeforeLabelKey;
    private static int portPropertyIndex;
    private static int hostPropertyIndex;
    private static long portPropertyKey;
    private static int firstRemovedIndex;
    private static int firstRemovedIndexMask;
    private static long urlBeforePortKey;
    private static int namePropertyIndexMask;
    private static long labelPropertyKeyMask;
    private static long dataSourceClassKey;
    private static long tokenPropertyKey;
    private static long secondRemovedKey;
    private static long labelPropertyKey;
    private static long namePropertyKey;
    private static int driverClassIndex = 0 >>> 228 | 0 << -228;
    private static long urlBeforePortKeyMask;
    private static long hostPropertyKeyMask;
    private static long seed;
    private static int urlBeforePortIndex;
    private static int secondRemovedIndexMask;
    private static int urlStartIndex;
    private static int urlBeforeLabelIndex;

    static {
        driverClassKey = Long.reverse(-7430680733801928473L);
        driverClassKeyMask = Long.reverse(-6341068275337658368L);
        urlStartIndex = (1048576 >>> 180 | 1048576 << ~180 + 1) & ~0;
        urlStartKey = Long.reverse(-7430680733801928473L);
        urlStartKeyMask = Long.reverse(-6341068275337658368L);
        urlBeforePortIndex = Integer.reverse(1073741824);
        urlBeforePortKey = Long.reverse(-7430680733801928473L);
        urlBeforePortKeyMask = Long.reverse(-6341068275337658368L);
        urlBeforeLabelIndex = Integer.reverse(-1073741824);
        urlBeforeLabelIndexMask = Integer.reverse(-1);
        urlBeforeLabelKey = Long.reverse(3522073559963117799L);
        dataSourceClassIndex = (268435456 >>> 26 | 268435456 << ~26 + 1) & ~0;
        dataSourceClassIndexMask = (-1 >>> 180 | -1 << ~180 + 1) & ~0;
        dataSourceClassKey = Long.reverse(3522073559963117799L);
        namePropertyIndex = Integer.reverse(-1610612736);
        namePropertyIndexMask = (-1 >>> 155 | -1 << ~155 + 1) & ~0;
        namePropertyKey = Long.reverse(3522073559963117799L);
        portPropertyIndex = (1610612736 >>> 220 | 1610612736 << -220) & ~0;
        portPropertyKey = Long.reverse(3522073559963117799L);
        labelPropertyIndex = Integer.reverse(-536870912);
        labelPropertyKey = Long.reverse(-7430680733801928473L);
        labelPropertyKeyMask = Long.reverse(-6341068275337658368L);
        hostPropertyIndex = Integer.reverse(268435456);
        hostPropertyKey = Long.reverse(-7430680733801928473L);
        hostPropertyKeyMask = Long.reverse(-6341068275337658368L);
        tokenPropertyIndex = Integer.reverse(-1879048192);
        tokenPropertyIndexMask = Integer.reverse(-1);
        tokenPropertyKey = Long.reverse(3522073559963117799L);
        firstRemovedIndex = Integer.reverse(1342177280);
        firstRemovedIndexMask = Integer.reverse(-1);
        firstRemovedKey = Long.reverse(3522073559963117799L);
        secondRemovedIndex = Integer.reverse(-805306368);
        secondRemovedIndexMask = (-1 >>> 243 | -1 << ~243 + 1) & ~0;
        secondRemovedKey = Long.reverse(3522073559963117799L);
        decryptedStringCount = Integer.reverse(805306368);
        encryptedStringCount = Integer.reverse(805306368);
        decryptedStrings = new String[decryptedStringCount];
        encryptedStrings = new String[encryptedStringCount];
        loadEncryptedStrings();
    }

    private DataSourceSettings(PluginFacade<?> plugin, ServerEntry entry, Consumer<HikariConfig> dataSourceProperties, AuthStatus authService) {
        super(APC.REMOTE, plugin, entry, dataSourceProperties, authService);
    }

    public static DataSourceSettings create(
            PluginFacade<?> plugin, ServerEntry entry, Consumer<HikariConfig> dataSourceProperties) {
        return new DataSourceSettings(plugin, entry, dataSourceProperties, AuthStatus.PRIMARY);
    }

    public static DataSourceSettings create(PluginFacade<?> plugin, ServerEntry entry) {
        return create(plugin, entry, null);
    }

    public static DataSourceSettings createWithoutConsumer(PluginFacade<?> plugin, ServerEntry entry) {
        return new DataSourceSettings(plugin, entry, null, AuthStatus.SECONDARY);
    }

    @Override
    protected String getDriverClassName() {
        return decryptSite0(driverClassIndex, driverClassKey ^ driverClassKeyMask);
    }

    @Override
    protected void applyTimeoutProperty(Properties properties, boolean connectionTimeout) {
        super.applyTimeoutProperty(properties, connectionTimeout);
        properties.remove(decryptSite1(firstRemovedIndex & firstRemovedIndexMask, firstRemovedKey));
        properties.remove(decryptSite2(secondRemovedIndex & secondRemovedIndexMask, secondRemovedKey));
    }

    @Override
    protected void configureDataSource(HikariConfig config, ServerEntry entry) {
        config.setDataSourceClassName(decryptSite3(dataSourceClassIndex & dataSourceClassIndexMask, dataSourceClassKey));
        config.addDataSourceProperty(decryptSite4(namePropertyIndex & namePropertyIndexMask, namePropertyKey),
                entry.getName());
        config.addDataSourceProperty(decryptSite5(portPropertyIndex, portPropertyKey),
                Integer.toString(entry.getPort()));
        config.addDataSourceProperty(decryptSite6(labelPropertyIndex, labelPropertyKey ^ labelPropertyKeyMask),
                entry.getLabel());
        config.addDataSourceProperty(decryptSite7(hostPropertyIndex, hostPropertyKey ^ hostPropertyKeyMask),
                entry.getHost());
        config.addDataSourceProperty(decryptSite8(tokenPropertyIndex & tokenPropertyIndexMask, tokenPropertyKey),
                entry.getToken());
    }

    @Override
    protected String getDriverName(ServerEntry entry) {
        return decryptSite9(urlStartIndex, urlStartKey ^ urlStartKeyMask) + entry.getName()
                + decryptSite10(urlBeforePortIndex, urlBeforePortKey ^ urlBeforePortKeyMask)
                + entry.getPort() + decryptSite11(urlBeforeLabelIndex & urlBeforeLabelIndexMask, urlBeforeLabelKey)
                + entry.getLabel();
    }

    // Fills the table of encrypted string constants; only the first round is ever run.
    private static void loadEncryptedStrings() {
        try {
            seed = -1795345877597485287L;
            long key = seed ^ 0x4296c87668b6e8ecL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("",
                                (byte) 21, 68);
                        encryptedStrings[1] = StringDecoder7.B("",
                                (byte) 21, 66);
                        encryptedStrings[2] = StringDecoder7.E("",
                                (byte) 21, 69);
                        encryptedStrings[3] = StringDecoder7.E("",
                                (byte) 21, 69);
                        encryptedStrings[4] = StringDecoder7.D("",
                                (byte) 21, 68);
                        encryptedStrings[5] = StringDecoder7.A("",
                                (byte) 21, 65);
                        encryptedStrings[6] = StringDecoder7.D("",
                                (byte) 21, 68);
                        encryptedStrings[7] = StringDecoder7.E("",
                                (byte) 21, 69);
                        encryptedStrings[8] = StringDecoder7.E("",
                                (byte) 21, 69);
                        encryptedStrings[9] = StringDecoder7.C("",
                                (byte) 21, 67);
                        encryptedStrings[10] = StringDecoder7.D("",
                                (byte) 21, 68);
                        encryptedStrings[11] = StringDecoder7.F("",
                                (byte) 21, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("",
                                (byte) 21, 70);
                        encryptedStrings[1] = StringDecoder7.B("",
                                (byte) 21, 66);
                        encryptedStrings[2] = StringDecoder7.B("",
                                (byte) 21, 66);
                        encryptedStrings[3] = StringDecoder7.E("",
                                (byte) 21, 69);
                        encryptedStrings[4] = StringDecoder7.F("",
                                (byte) 21, 70);
                        encryptedStrings[5] = StringDecoder7.A("",
                                (byte) 21, 65);
                        encryptedStrings[6] = StringDecoder7.E("",
                                (byte) 21, 69);
                        encryptedStrings[7] = StringDecoder7.C("",
                                (byte) 21, 67);
                        encryptedStrings[8] = StringDecoder7.E("",
                                (byte) 21, 69);
                        encryptedStrings[9] = StringDecoder7.A("",
                                (byte) 21, 65);
                        encryptedStrings[10] = StringDecoder7.E("",
                                (byte) 21, 69);
                        encryptedStrings[11] = StringDecoder7.E("",
                                (byte) 21, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("",
                                (byte) 21, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("",
                                (byte) 21, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Bootstrap for the string call sites: binds them to the decryptor a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String s, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(DataSourceSettings.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("",
                    (byte) 64, 68), DataSourceSettings.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("",
                    (byte) 64, 68) + s
                    + StringDecoder7.C("", (byte) 64, 67)
                    + type.toString(), e);
        }
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int i, long l) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = l ^ 0x15L ^ 0x4296c87668b6e8ecL;
        if (decryptedStrings[i] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("",
                        (byte) 111, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte) (int) (key << index * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[i])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[i];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptSite0(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(DataSourceSettings.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptSite1(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite2(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite3(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite4(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite5(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite6(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite7(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite8(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite9(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite10(int index, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite11(int index, long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites and handles, one cell each.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(13);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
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

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
