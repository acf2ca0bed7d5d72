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

public class HikariConfigFactory extends AbstractSqlConnectionPool {

    @Override
    protected void applyProperties(Properties properties, boolean enabled) {
        super.applyProperties(properties, enabled);
        if (enabled) {
            properties.putIfAbsent(decryptSite0(propertyName1Index & propertyName1IndexMask, propertyName1Key), decryptSite1(propertyValue1Index, propertyValue1Key ^ propertyValue1KeyXor));
            properties.putIfAbsent(decryptSite2(propertyName2Index, propertyName2Key), decryptSite3(propertyValue2Index, propertyValue2Key));
            properties.putIfAbsent(decryptSite4(propertyName3Index & propertyName3IndexMask, propertyName3Key), decryptSite5(propertyValue3Index & propertyValue3IndexMask, propertyValue3Key));
            properties.putIfAbsent(decryptSite6(propertyName4Index, propertyName4Key), decryptSite7(propertyValue4Index, propertyValue4Key ^ propertyValue4KeyXor));
            properties.putIfAbsent(decryptSite8(propertyName5Index & propertyName5IndexMask, propertyName5Key), decryptSite9(propertyValue5Index & propertyValue5IndexMask, propertyValue5Key));
            properties.putIfAbsent(decryptSite10(propertyName6Index & propertyName6IndexMask, propertyName6Key), decryptSite11(propertyValue6Index, propertyValue6Key));
            properties.putIfAbsent(decryptSite12(propertyName7Index, propertyName7Key ^ propertyName7KeyXor), decryptSite13(propertyValue7Index, propertyValue7Key ^ propertyValue7KeyXor));
            properties.putIfAbsent(decryptSite14(propertyName8Index, propertyName8Key ^ propertyName8KeyXor), decryptSite15(propertyValue8Index, propertyValue8Key ^ propertyValue8KeyXor));
            properties.putIfAbsent(decryptSite16(propertyName9Index, propertyName9Key), decryptSite17(propertyValue9Index, propertyValue9Key ^ propertyValue9KeyXor));
            properties.putIfAbsent(decryptSite18(propertyName10Index, propertyName10Key), decryptSite19(propertyValue10Index, propertyValue10Key));
            properties.putIfAbsent(decryptSite20(propertyName11Index, propertyName11Key ^ propertyName11KeyXor), decryptSite21(propertyValue11Index, propertyValue11Key));
            properties.putIfAbsent(decryptSite22(propertyName12Index, propertyName12Key ^ propertyName12KeyXor), decryptSite23(propertyValue12Index, propertyValue12Key));
        }

    }

    private static Object bootstrapCallSite(MethodHandles.Lookup lookup,
                                            String name,
                                            MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(HikariConfigFactory.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 107, 67),
                            HikariConfigFactory.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 107, 66) + name
                    + StringDecoder7.C("", (byte) 107, 67)
                    + type.toString(), ex);
        }
    }

    @Override
    protected String getJdbcUrl(ServerEndpoint endpoint) {
        return decryptSite24(urlPrefixIndex, urlPrefixKey)
                + endpoint.getHost()
                + decryptSite25(urlHostSeparatorIndex, urlHostSeparatorKey)
                + endpoint.getPort()
                + decryptSite26(urlPortSeparatorIndex, urlPortSeparatorKey ^ urlPortSeparatorKeyXor)
                + endpoint.getLabel();
    }

    @Override
    protected String getDriverClassName() {
        return decryptSite27(driverClassIndex, driverClassKey ^ driverClassKeyXor);
    }

    @Override
    protected void configurePool(HikariConfig config, ServerEndpoint endpoint) {
        config.setDriverClassName(getDriverClassName());
        config.setJdbcUrl(getJdbcUrl(endpoint));
        config.setUsername(endpoint.getUsername());
        config.setPassword(endpoint.getPassword());
    }

    public static HikariConfigFactory createAlternate(DispatchHost<?> plugin, ServerEndpoint endpoint) {
        return new HikariConfigFactory(plugin, endpoint, null, ConnectionMode.ALTERNATE);
    }

    public static HikariConfigFactory create(DispatchHost<?> plugin, ServerEndpoint endpoint, Consumer<HikariConfig> poolConfigurer) {
        return new HikariConfigFactory(plugin, endpoint, poolConfigurer, ConnectionMode.DEFAULT);
    }

    public static HikariConfigFactory createDefault(DispatchHost<?> plugin, ServerEndpoint endpoint) {
        return create(plugin, endpoint, null);
    }

    private HikariConfigFactory(DispatchHost<?> plugin,
                                ServerEndpoint endpoint,
                                Consumer<HikariConfig> poolConfigurer,
                                ConnectionMode mode) {
        super(DatabaseType2.SERVER, plugin, endpoint, poolConfigurer, mode);
    }

    private static long stringKeySeed;

    private static int driverClassIndex = Integer.reverse(0);
    private static long driverClassKey = Long.reverse(3932861220401968350L);
    private static long driverClassKeyXor = Long.reverse(8070450532247928832L);
    private static int urlPrefixIndex = Integer.reverse(Integer.MIN_VALUE);
    private static long urlPrefixKey = Long.reverse(5085782725008815326L);
    private static int urlHostSeparatorIndex = Integer.reverse(1073741824);
    private static long urlHostSeparatorKey = Long.reverse(5085782725008815326L);
    private static int urlPortSeparatorIndex = Integer.reverse(-1073741824);
    private static long urlPortSeparatorKey = Long.reverse(3932861220401968350L);
    private static long urlPortSeparatorKeyXor = Long.reverse(8070450532247928832L);
    private static int propertyName1Index = Integer.reverse(536870912);
    private static int propertyName1IndexMask = Integer.reverse(-1);
    private static long propertyName1Key = Long.reverse(5085782725008815326L);
    private static int propertyValue1Index = 41943040 >>> 23 | 41943040 << ~23 + 1;
    private static long propertyValue1Key = Long.reverse(3932861220401968350L);
    private static long propertyValue1KeyXor = Long.reverse(8070450532247928832L);
    private static int propertyName2Index = Integer.reverse(1610612736);
    private static long propertyName2Key = Long.reverse(5085782725008815326L);
    private static int propertyValue2Index = 28 >>> 66 | 28 << ~66 + 1;
    private static long propertyValue2Key = Long.reverse(5085782725008815326L);
    private static int propertyName3Index = Integer.reverse(268435456);
    private static int propertyName3IndexMask = Integer.reverse(-1);
    private static long propertyName3Key = Long.reverse(5085782725008815326L);
    private static int propertyValue3Index = Integer.reverse(-1879048192);
    private static int propertyValue3IndexMask = (-1 >>> 204 | -1 << ~204 + 1) & ~0;
    private static long propertyValue3Key = Long.reverse(5085782725008815326L);
    private static int propertyName4Index = 1073741825 >>> 29 | 1073741825 << -29;
    private static long propertyName4Key = Long.reverse(5085782725008815326L);
    private static int propertyValue4Index = Integer.reverse(-805306368);
    private static long propertyValue4Key = Long.reverse(3932861220401968350L);
    private static long propertyValue4KeyXor = Long.reverse(8070450532247928832L);
    private static int propertyName5Index = 6144 >>> 73 | 6144 << ~73 + 1;
    private static int propertyName5IndexMask = Integer.reverse(-1);
    private static long propertyName5Key = Long.reverse(5085782725008815326L);
    private static int propertyValue5Index = Integer.reverse(-1342177280);
    private static int propertyValue5IndexMask = Integer.reverse(-1);
    private static long propertyValue5Key = Long.reverse(5085782725008815326L);
    private static int propertyName6Index = Integer.reverse(1879048192);
    private static int propertyName6IndexMask = Integer.reverse(-1);
    private static long propertyName6Key = Long.reverse(5085782725008815326L);
    private static int propertyValue6Index = -1073741821 >>> 190 | -1073741821 << ~190 + 1;
    private static long propertyValue6Key = Long.reverse(5085782725008815326L);
    private static int propertyName7Index = 1024 >>> 6 | 1024 << -6;
    private static long propertyName7Key = Long.reverse(3932861220401968350L);
    private static long propertyName7KeyXor = Long.reverse(8070450532247928832L);
    private static int propertyValue7Index = Integer.reverse(-2013265920);
    private static long propertyValue7Key = Long.reverse(3932861220401968350L);
    private static long propertyValue7KeyXor = Long.reverse(8070450532247928832L);
    private static int propertyName8Index = Integer.reverse(1207959552);
    private static long propertyName8Key = Long.reverse(3932861220401968350L);
    private static long propertyName8KeyXor = Long.reverse(8070450532247928832L);
    private static int propertyValue8Index = Integer.reverse(-939524096);
    private static long propertyValue8Key = Long.reverse(3932861220401968350L);
    private static long propertyValue8KeyXor = Long.reverse(8070450532247928832L);
    private static int propertyName9Index = 10485760 >>> 211 | 10485760 << -211;
    private static long propertyName9Key = Long.reverse(5085782725008815326L);
    private static int propertyValue9Index = 84 >>> 98 | 84 << -98;
    private static long propertyValue9Key = Long.reverse(3932861220401968350L);
    private static long propertyValue9KeyXor = Long.reverse(8070450532247928832L);
    private static int propertyName10Index = Integer.reverse(1744830464);
    private static long propertyName10Key = Long.reverse(5085782725008815326L);
    private static int propertyValue10Index = Integer.reverse(-402653184);
    private static long propertyValue10Key = Long.reverse(5085782725008815326L);
    private static int propertyName11Index = Integer.reverse(402653184);
    private static long propertyName11Key = Long.reverse(3932861220401968350L);
    private static long propertyName11KeyXor = Long.reverse(8070450532247928832L);
    private static int propertyValue11Index = Integer.reverse(-1744830464);
    private static long propertyValue11Key = Long.reverse(5085782725008815326L);
    private static int propertyName12Index = 436207616 >>> 184 | 436207616 << -184;
    private static long propertyName12Key = Long.reverse(3932861220401968350L);
    private static long propertyName12KeyXor = Long.reverse(8070450532247928832L);
    private static int propertyValue12Index = (1610612739 >>> 61 | 1610612739 << ~61 + 1) & ~0;
    private static long propertyValue12Key = Long.reverse(5085782725008815326L);
    private static int decodedCacheSize = 56 >>> 129 | 56 << -129;
    private static int encryptedStringCount = (1879048192 >>> 218 | 1879048192 << ~218 + 1) & ~0;

    private static String[] decodedCache = new String[decodedCacheSize];
    private static String[] encryptedStrings = new String[encryptedStringCount];

    static {
        initEncryptedStrings();
    }

    private static void initEncryptedStrings() {
        try {
            stringKeySeed = 8876576287903852908L;
            long key = stringKeySeed ^ 0xcccd36a08982eb68L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory =
                    SecretKeyFactory.getInstance(new String(new byte[]{},StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++)
                keyBytes[i] = (byte) (key << i * 8 >>> 56);

            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)),
                        new IvParameterSpec(new byte[8]));

            // Only stage 0 runs; the other branches are never reached.
            int stages = 1;
            for (int stage = 0; stage < stages; stage++) {
                switch (stage) {
                    case 0 -> {
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 106, 66);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 106, 70);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 106, 70);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 106, 70);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 106, 67);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 106, 65);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 106, 67);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 106, 69);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 106, 67);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 106, 68);
                        encryptedStrings[10] = StringDecoder7.A("", (byte) 106, 65);
                        encryptedStrings[11] = StringDecoder7.D("", (byte) 106, 68);
                        encryptedStrings[12] = StringDecoder7.D("", (byte) 106, 68);
                        encryptedStrings[13] = StringDecoder7.C("", (byte) 106, 67);
                        encryptedStrings[14] = StringDecoder7.D("", (byte) 106, 68);
                        encryptedStrings[15] = StringDecoder7.C("", (byte) 106, 67);
                        encryptedStrings[16] = StringDecoder7.E("", (byte) 106, 69);
                        encryptedStrings[17] = StringDecoder7.F("", (byte) 106, 70);
                        encryptedStrings[18] = StringDecoder7.B("", (byte) 106, 66);
                        encryptedStrings[19] = StringDecoder7.C("", (byte) 106, 67);
                        encryptedStrings[20] = StringDecoder7.E("", (byte) 106, 69);
                        encryptedStrings[21] = StringDecoder7.D("", (byte) 106, 68);
                        encryptedStrings[22] = StringDecoder7.E("", (byte) 106, 69);
                        encryptedStrings[23] = StringDecoder7.A("", (byte) 106, 65);
                        encryptedStrings[24] = StringDecoder7.D("", (byte) 106, 68);
                        encryptedStrings[25] = StringDecoder7.E("", (byte) 106, 69);
                        encryptedStrings[26] = StringDecoder7.E("", (byte) 106, 69);
                        encryptedStrings[27] = StringDecoder7.C("", (byte) 106, 67);
                    }
                    case 1 -> {
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 106, 69);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 106, 68);
                        encryptedStrings[2] = StringDecoder7.B("",  (byte) 106, 66);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 106, 70);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 106, 68);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 106, 69);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 106, 67);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 106, 68);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 106, 67);
                        encryptedStrings[9] = StringDecoder7.F("", (byte) 106, 70);
                        encryptedStrings[10] = StringDecoder7.C("", (byte) 106, 67);
                        encryptedStrings[11] = StringDecoder7.E("", (byte) 106, 69);
                        encryptedStrings[12] = StringDecoder7.B("", (byte) 106, 66);
                        encryptedStrings[13] = StringDecoder7.B("", (byte) 106, 66);
                        encryptedStrings[14] = StringDecoder7.F("", (byte) 106, 70);
                        encryptedStrings[15] = StringDecoder7.F("", (byte) 106, 70);
                        encryptedStrings[16] = StringDecoder7.D("", (byte) 106, 68);
                        encryptedStrings[17] = StringDecoder7.E("", (byte) 106, 69);
                        encryptedStrings[18] = StringDecoder7.A("", (byte) 106, 65);
                        encryptedStrings[19] = StringDecoder7.B("", (byte) 106, 66);
                        encryptedStrings[20] = StringDecoder7.E("", (byte) 106, 69);
                        encryptedStrings[21] = StringDecoder7.A("", (byte) 106, 65);
                        encryptedStrings[22] = StringDecoder7.E("", (byte) 106, 69);
                        encryptedStrings[23] = StringDecoder7.A("", (byte) 106, 65);
                        encryptedStrings[24] = StringDecoder7.B("", (byte) 106, 66);
                        encryptedStrings[25] = StringDecoder7.B("",  (byte) 106, 66);
                        encryptedStrings[26] = StringDecoder7.A("", (byte) 106, 65);
                        encryptedStrings[27] = StringDecoder7.C("", (byte) 106, 67);

                    }
                    case 2 -> {
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 106, 67);
                    }
                    case 4 -> {
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 106, 66);
                    }
                    default -> {
                    }
                }
            }
        } catch (
                Throwable t) {
            throw rethrow(t);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T)t;
    }

    // Resolved by the name "a" in bootstrapCallSite; decrypts encryptedStrings[decryptInstance] once and caches it.
    private static String a(int decryptInstance, long instanceKey) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = instanceKey ^ 0xEL ^ 0xCCCD36A08982EB68L;
        if (decodedCache[decryptInstance] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{},StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 5, 68));
            }

            {
                byte[] keyBytes = new byte[8];
                keyBytes[0] = (byte) (key >>> 56);
                for (int i = 1; i < 8; i++)
                    keyBytes[i] = (byte) (key << i * 8 >>> 56);

                cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)),
                        new IvParameterSpec(new byte[8]));
            }

            decodedCache[decryptInstance] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[decryptInstance])),StandardCharsets.UTF_8);
        }
        return decodedCache[decryptInstance];
    }

    private static final class Linkage {

        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(29);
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
            } catch (Error err) {
                throw err;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error err) {
                throw err;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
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

    // Each decryptSite links its own cell once through bootstrapHandle and then calls the bound decryptor.
    private static String decryptSite0(final int keyM,
                                       final long keyL) {
        Linkage site = Linkage.cells.get(0);
        if (site == null) {
            try {
                site = Linkage.keep(
                        0,
                        Linkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()
                        ),
                        null
                );
            } catch (LinkageError err) {
                site = Linkage.keep(0, null, err);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(keyM, keyL);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                MethodHandle value =
                        MethodHandles.lookup().findStatic(
                                HikariConfigFactory.class,
                                "",
                                bootstrapType()
                        );
                linkage = Linkage.keep(1, value, null);
            } catch (ReflectiveOperationException err) {
                linkage = Linkage.keep(1, null, Linkage.failure(err));
            } catch (LinkageError err) {
                linkage = Linkage.keep(1, null, err);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] p = new Class<?>[]{MethodHandles.Lookup.class,
                String.class,
                MethodType.class
        };
        return MethodType.methodType(Object.class, p);
    }

    private static MethodType decryptType() {
        Class<?>[] p = new Class<?>[]{int.class,
                long.class
        };
        return MethodType.methodType(String.class, p);
    }

    private static String decryptSite1(final int keyM,
                                       final long keyL) {
        Linkage site = Linkage.cells.get(2);
        if (site == null) {
            try {
                site = Linkage.keep(
                        2,
                        Linkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()
                        ),
                        null
                );
            } catch (LinkageError err) {
                site = Linkage.keep(2, null, err);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(keyM, keyL);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite2(final int keyM,
                                       final long keyL) {
        Linkage site = Linkage.cells.get(3);
        if (site == null) {
            try {
                site = Linkage.keep(
                        3,
                        Linkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()
                        ),
                        null
                );
            } catch (LinkageError err) {
                site = Linkage.keep(3, null, err);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(keyM, keyL);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite3(final int keyM,
                                       final long keyL) {
        Linkage site = Linkage.cells.get(4);
        if (site == null) {
            try {
                site = Linkage.keep(
                        4,
                        Linkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()
                        ),
                        null
                );
            } catch (LinkageError err) {
                site = Linkage.keep(4, null, err);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(keyM, keyL);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite4(final int keyM,
                                       final long keyL) {
        Linkage site = Linkage.cells.get(5);
        if (site == null) {
            try {
                site = Linkage.keep(
                        5,
                        Linkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()
                        ),
                        null
                );
            } catch (LinkageError err) {
                site = Linkage.keep(5, null, err);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(keyM, keyL);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite5(final int keyM,
                                       final long keyL) {
        Linkage site = Linkage.cells.get(6);
        if (site == null) {
            try {
                site = Linkage.keep(
                        6,
                        Linkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()
                        ),
                        null
                );
            } catch (LinkageError err) {
                site = Linkage.keep(6, null, err);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(keyM, keyL);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite6(final int keyM,
                                       final long keyL) {
        Linkage site = Linkage.cells.get(7);
        if (site == null) {
            try {
                site = Linkage.keep(
                        7,
                        Linkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()
                        ),
                        null
                );
            } catch (LinkageError err) {
                site = Linkage.keep(7, null, err);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(keyM, keyL);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite7(final int keyM,
                                       final long keyL) {
        Linkage site = Linkage.cells.get(8);
        if (site == null) {
            try {
                site = Linkage.keep(
                        8,
                        Linkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()
                        ),
                        null
                );
            } catch (LinkageError err) {
                site = Linkage.keep(8, null, err);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(keyM, keyL);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite8(final int keyM,
                                       final long keyL) {
        Linkage site = Linkage.cells.get(9);
        if (site == null) {
            try {
                site = Linkage.keep(
                        9,
                        Linkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()
                        ),
                        null
                );
            } catch (LinkageError err) {
                site = Linkage.keep(9, null, err);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(keyM, keyL);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite9(final int keyM,
                                       final long keyL) {
        Linkage site = Linkage.cells.get(10);
        if (site == null) {
            try {
                site = Linkage.keep(
                        10,
                        Linkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()
                        ),
                        null
                );
            } catch (LinkageError err) {
                site = Linkage.keep(10, null, err);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(keyM, keyL);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite10(final int keyM,
                                        final long keyL) {
        Linkage site = Linkage.cells.get(11);
        if (site == null) {
            try {
                site = Linkage.keep(
                        11,
                        Linkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()
                        ),
                        null
                );
            } catch (LinkageError err) {
                site = Linkage.keep(11, null, err);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(keyM, keyL);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite11(final int keyM,
                                        final long keyL) {
        Linkage site = Linkage.cells.get(12);
        if (site == null) {
            try {
                site = Linkage.keep(
                        12,
                        Linkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()
                        ),
                        null
                );
            } catch (LinkageError err) {
                site = Linkage.keep(12, null, err);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(keyM, keyL);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite12(final int keyM,
                                        final long keyL) {
        Linkage site = Linkage.cells.get(13);
        if (site == null) {
            try {
                site = Linkage.keep(
                        13,
                        Linkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()
                        ),
                        null
                );
            } catch (LinkageError err) {
                site = Linkage.keep(13, null, err);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(keyM, keyL);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite13(final int keyM,
                                        final long keyL) {
        Linkage site = Linkage.cells.get(14);
        if (site == null) {
            try {
                site = Linkage.keep(
                        14,
                        Linkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()
                        ),
                        null
                );
            } catch (LinkageError err) {
                site = Linkage.keep(14, null, err);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(keyM, keyL);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite14(final int keyM,
                                        final long keyL) {
        Linkage site = Linkage.cells.get(15);
        if (site == null) {
            try {
                site = Linkage.keep(
                        15,
                        Linkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()
                        ),
                        null
                );
            } catch (LinkageError err) {
                site = Linkage.keep(15, null, err);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(keyM, keyL);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite15(final int keyM,
                                        final long keyL) {
        Linkage site = Linkage.cells.get(16);
        if (site == null) {
            try {
                site = Linkage.keep(
                        16,
                        Linkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()
                        ),
                        null
                );
            } catch (LinkageError err) {
                site = Linkage.keep(16, null, err);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(keyM, keyL);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite16(final int keyM,
                                        final long keyL) {
        Linkage site = Linkage.cells.get(17);
        if (site == null) {
            try {
                site = Linkage.keep(
                        17,
                        Linkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()
                        ),
                        null
                );
            } catch (LinkageError err) {
                site = Linkage.keep(17, null, err);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(keyM, keyL);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite17(final int keyM,
                                        final long keyL) {
        Linkage site = Linkage.cells.get(18);
        if (site == null) {
            try {
                site = Linkage.keep(
                        18,
                        Linkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()
                        ),
                        null
                );
            } catch (LinkageError err) {
                site = Linkage.keep(18, null, err);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(keyM, keyL);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite18(final int keyM,
                                        final long keyL) {
        Linkage site = Linkage.cells.get(19);
        if (site == null) {
            try {
                site = Linkage.keep(
                        19,
                        Linkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()
                        ),
                        null
                );
            } catch (LinkageError err) {
                site = Linkage.keep(19, null, err);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(keyM, keyL);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite19(final int keyM,
                                        final long keyL) {
        Linkage site = Linkage.cells.get(20);
        if (site == null) {
            try {
                site = Linkage.keep(
                        20,
                        Linkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()
                        ),
                        null
                );
            } catch (LinkageError err) {
                site = Linkage.keep(20, null, err);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(keyM, keyL);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite20(final int keyM,
                                        final long keyL) {
        Linkage site = Linkage.cells.get(21);
        if (site == null) {
            try {
                site = Linkage.keep(
                        21,
                        Linkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()
                        ),
                        null
                );
            } catch (LinkageError err) {
                site = Linkage.keep(21, null, err);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(keyM, keyL);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite21(final int keyM,
                                        final long keyL) {
        Linkage site = Linkage.cells.get(22);
        if (site == null) {
            try {
                site = Linkage.keep(
                        22,
                        Linkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()
                        ),
                        null
                );
            } catch (LinkageError err) {
                site = Linkage.keep(22, null, err);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(keyM, keyL);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite22(final int keyM,
                                        final long keyL) {
        Linkage site = Linkage.cells.get(23);
        if (site == null) {
            try {
                site = Linkage.keep(
                        23,
                        Linkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()
                        ),
                        null
                );
            } catch (LinkageError err) {
                site = Linkage.keep(23, null, err);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(keyM, keyL);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite23(final int keyM,
                                        final long keyL) {
        Linkage site = Linkage.cells.get(24);
        if (site == null) {
            try {
                site = Linkage.keep(
                        24,
                        Linkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()
                        ),
                        null
                );
            } catch (LinkageError err) {
                site = Linkage.keep(24, null, err);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(keyM, keyL);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite24(final int keyM,
                                        final long keyL) {
        Linkage site = Linkage.cells.get(25);
        if (site == null) {
            try {
                site = Linkage.keep(
                        25,
                        Linkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()
                        ),
                        null
                );
            } catch (LinkageError err) {
                site = Linkage.keep(25, null, err);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(keyM, keyL);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite25(final int keyM,
                                        final long keyL) {
        Linkage site = Linkage.cells.get(26);
        if (site == null) {
            try {
                site = Linkage.keep(
                        26,
                        Linkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()
                        ),
                        null
                );
            } catch (LinkageError err) {
                site = Linkage.keep(26, null, err);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(keyM, keyL);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite26(final int keyM,
                                        final long keyL) {
        Linkage site = Linkage.cells.get(27);
        if (site == null) {
            try {
                site = Linkage.keep(
                        27,
                        Linkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()
                        ),
                        null
                );
            } catch (LinkageError err) {
                site = Linkage.keep(27, null, err);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(keyM, keyL);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite27(final int keyM,
                                        final long keyL) {
        Linkage site = Linkage.cells.get(28);
        if (site == null) {
            try {
                site = Linkage.keep(
                        28,
                        Linkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()
                        ),
                        null
                );
            } catch (LinkageError err) {
                site = Linkage.keep(28, null, err);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(keyM, keyL);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
}
