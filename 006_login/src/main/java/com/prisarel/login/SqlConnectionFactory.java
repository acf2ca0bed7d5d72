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

public class SqlConnectionFactory
extends AbstractSqlDatabase {
    private static long keyG;
    private static long sizeA;
    private static int maskA;
    private static int intConstant02;
    private static long keyD;
    private static int intConstant01;
    private static int resultBlocked;
    private static int shiftE;
    private static long keyL;
    private static int maskD;
    private static long keyM;
    private static int maskE;
    private static long keyN;
    private static long keyO;
    private static int maskF;
    private static int shiftF;
    private static long keyP;
    private static long keyQ;
    private static int maskG;
    private static int maskH;
    private static int timeout;
    private static long decodedSize;
    private static long keyR;
    private static long keyS;
    private static long keyT;
    private static long keyH;
    private static long token;
    private static int async;
    private static int maskI;
    private static long keyU;
    private static int shiftG;
    private static int maskC;
    private static int defaultAsync = 0 >>> 52 | 0 << -52;
    private static long keyV;
    private static long keyW;
    private static int maskJ;
    private static long keyX;
    private static long keyB;
    private static long keyE;
    private static int shiftH;
    private static long asyncBit;
    private static int keyA = Integer.reverse(-1);
    private static long keyY;
    private static long keyZ;
    private static long keyAa;
    private static long unique;
    private static String[] encryptedStrings;
    private static long shiftC;
    private static long keyAb;
    private static int shiftI;
    private static String[] decryptedStrings;
    private static long sizeB;
    private static long keyAc;
    private static int maskK;
    private static long keyC;
    private static long encryptionKey;
    private static long shiftJ;
    private static int keyF;
    private static long keyAd;
    private static long keyAe;
    private static long keyAf;
    private static long allBits;
    private static int maskL;
    private static int maskM;
    private static long keyAg;
    private static long keyAh;
    private static int maskN;
    private static int decryptedCount;
    private static int shiftK;
    private static long keyAi;
    private static long keyAj;
    private static int shiftL;
    private static int maskO;
    private static int maskP;
    private static long keyAk;
    private static long keyAl;
    private static int shiftB;
    private static long shiftA;
    private static int shiftM;
    private static int shiftN;
    private static long keyAm;
    private static int shiftO;
    private static int shiftD;

    // Decrypts the string at the given index once and caches the result; looked up by name from the bootstrap method.
    private static String a(int n, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long l2 = l ^ 1L ^ 0xE56DDEFA9453AF17L;
        if (encryptedStrings[n] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            }
            catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.F("", (byte)86, 70));
            }
            byte[] byArray = new byte[8];
            byArray[0] = (byte)(l2 >>> 56);
            for (int i = 1; i < 8; ++i) {
                byArray[i] = (byte)(l2 << 8 * i >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[8]));
            encryptedStrings[n] = new String(cipher.doFinal(Base64.getDecoder().decode(decryptedStrings[n])), StandardCharsets.UTF_8);
        }
        return encryptedStrings[n];
    }

    @Override
    protected void configureDataSource(HikariConfig hikariConfig, DataSourceSettings dataSourceSettings) {
        hikariConfig.setDriverClassName(this.driverClassName());
        hikariConfig.setJdbcUrl(this.buildJdbcUrl(dataSourceSettings));
        hikariConfig.setUsername(dataSourceSettings.getLabel());
        hikariConfig.setPassword(dataSourceSettings.getDescription());
    }

    public static SqlConnectionFactory create(JdbcDriverType<?> jdbcDriverType, DataSourceSettings dataSourceSettings, Consumer<HikariConfig> consumer) {
        return new SqlConnectionFactory(jdbcDriverType, dataSourceSettings, consumer, PoolMode.PRIMARY);
    }

    public static SqlConnectionFactory createDefault(JdbcDriverType<?> jdbcDriverType, DataSourceSettings dataSourceSettings) {
        return SqlConnectionFactory.create(jdbcDriverType, dataSourceSettings, null);
    }

    @Override
    protected String buildJdbcUrl(DataSourceSettings dataSourceSettings) {
        return SqlConnectionFactory.stringSite0(maskC, keyB) + dataSourceSettings.getName() + SqlConnectionFactory.stringSite1(resultBlocked, shiftA ^ keyC) + dataSourceSettings.getPort() + SqlConnectionFactory.stringSite2(shiftB, keyH ^ shiftC) + dataSourceSettings.getHost();
    }

    @Override
    protected void addDefaultProperties(Properties properties, boolean bl) {
        super.addDefaultProperties(properties, bl);
        if (bl) {
            properties.putIfAbsent(SqlConnectionFactory.stringSite3(shiftD, allBits ^ keyE), SqlConnectionFactory.stringSite4(shiftE, sizeB ^ sizeA));
            properties.putIfAbsent(SqlConnectionFactory.stringSite5(keyF, decodedSize ^ keyG), SqlConnectionFactory.stringSite6(timeout & maskE, unique));
            properties.putIfAbsent(SqlConnectionFactory.stringSite7(async, keyAj ^ keyZ), SqlConnectionFactory.stringSite8(maskK, keyD));
            properties.putIfAbsent(SqlConnectionFactory.stringSite9(maskG & maskI, keyP), SqlConnectionFactory.stringSite10(shiftH, keyX ^ token));
            properties.putIfAbsent(SqlConnectionFactory.stringSite11(maskJ, keyS ^ keyAk), SqlConnectionFactory.stringSite12(intConstant01 & maskD, keyAm));
            properties.putIfAbsent(SqlConnectionFactory.stringSite13(maskP, keyAc ^ keyAf), SqlConnectionFactory.stringSite14(shiftL, keyL));
            properties.putIfAbsent(SqlConnectionFactory.stringSite15(maskN & maskO, keyM), SqlConnectionFactory.stringSite16(maskF & maskH, keyR));
            properties.putIfAbsent(SqlConnectionFactory.stringSite17(shiftG, shiftJ ^ keyAl), SqlConnectionFactory.stringSite18(shiftN, keyW));
            properties.putIfAbsent(SqlConnectionFactory.stringSite19(shiftF, keyAe ^ keyY), SqlConnectionFactory.stringSite20(shiftK, keyN ^ keyAd));
            properties.putIfAbsent(SqlConnectionFactory.stringSite21(maskM, keyU ^ keyT), SqlConnectionFactory.stringSite22(shiftO, keyAi));
            properties.putIfAbsent(SqlConnectionFactory.stringSite23(shiftM, keyAb ^ keyV), SqlConnectionFactory.stringSite24(maskL, keyQ));
            properties.putIfAbsent(SqlConnectionFactory.stringSite25(maskA, keyO ^ keyAh), SqlConnectionFactory.stringSite26(shiftI, keyAg ^ keyAa));
        }
    }

    // Fills the table of encoded strings that a(int, long) decrypts on demand.
    private static void initStrings() {
        try {
            encryptionKey = 6411521232108508488L;
            long l = SqlConnectionFactory.encryptionKey ^ 0xE56DDEFA9453AF17L;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] byArray = new byte[8];
            byArray[0] = (byte)(l >>> 56);
            for (int i = 1; i < 8; ++i) {
                byArray[i] = (byte)(l << 8 * i >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[8]));
            int n = 1;
            for (int i = 0; i < n; ++i) {
                switch (i) {
                    case 0: {
                        decryptedStrings[0] = StringDecoder7.B("", (byte)27, 66);
                        decryptedStrings[1] = StringDecoder7.B("", (byte)27, 66);
                        decryptedStrings[2] = StringDecoder7.B("", (byte)27, 66);
                        decryptedStrings[3] = StringDecoder7.B("", (byte)27, 66);
                        decryptedStrings[4] = StringDecoder7.C("", (byte)27, 67);
                        decryptedStrings[5] = StringDecoder7.D("", (byte)27, 68);
                        decryptedStrings[6] = StringDecoder7.F("", (byte)27, 70);
                        decryptedStrings[7] = StringDecoder7.D("", (byte)27, 68);
                        decryptedStrings[8] = StringDecoder7.F("", (byte)27, 70);
                        decryptedStrings[9] = StringDecoder7.F("", (byte)27, 70);
                        decryptedStrings[10] = StringDecoder7.B("", (byte)27, 66);
                        decryptedStrings[11] = StringDecoder7.E("", (byte)27, 69);
                        decryptedStrings[12] = StringDecoder7.F("", (byte)27, 70);
                        decryptedStrings[13] = StringDecoder7.B("", (byte)27, 66);
                        decryptedStrings[14] = StringDecoder7.B("", (byte)27, 66);
                        decryptedStrings[15] = StringDecoder7.D("", (byte)27, 68);
                        decryptedStrings[16] = StringDecoder7.C("", (byte)27, 67);
                        decryptedStrings[17] = StringDecoder7.B("", (byte)27, 66);
                        decryptedStrings[18] = StringDecoder7.B("", (byte)27, 66);
                        decryptedStrings[19] = StringDecoder7.F("", (byte)27, 70);
                        decryptedStrings[20] = StringDecoder7.A("", (byte)27, 65);
                        decryptedStrings[21] = StringDecoder7.F("", (byte)27, 70);
                        decryptedStrings[22] = StringDecoder7.E("", (byte)27, 69);
                        decryptedStrings[23] = StringDecoder7.C("", (byte)27, 67);
                        decryptedStrings[24] = StringDecoder7.A("", (byte)27, 65);
                        decryptedStrings[25] = StringDecoder7.F("", (byte)27, 70);
                        decryptedStrings[26] = StringDecoder7.F("", (byte)27, 70);
                        decryptedStrings[27] = StringDecoder7.A("", (byte)27, 65);
                        break;
                    }
                    case 1: {
                        decryptedStrings[0] = StringDecoder7.D("", (byte)27, 68);
                        decryptedStrings[1] = StringDecoder7.C("", (byte)27, 67);
                        decryptedStrings[2] = StringDecoder7.B("", (byte)27, 66);
                        decryptedStrings[3] = StringDecoder7.B("", (byte)27, 66);
                        decryptedStrings[4] = StringDecoder7.D("", (byte)27, 68);
                        decryptedStrings[5] = StringDecoder7.A("", (byte)27, 65);
                        decryptedStrings[6] = StringDecoder7.D("", (byte)27, 68);
                        decryptedStrings[7] = StringDecoder7.C("", (byte)27, 67);
                        decryptedStrings[8] = StringDecoder7.D("", (byte)27, 68);
                        decryptedStrings[9] = StringDecoder7.D("", (byte)27, 68);
                        decryptedStrings[10] = StringDecoder7.E("", (byte)27, 69);
                        decryptedStrings[11] = StringDecoder7.A("", (byte)27, 65);
                        decryptedStrings[12] = StringDecoder7.D("", (byte)27, 68);
                        decryptedStrings[13] = StringDecoder7.E("", (byte)27, 69);
                        decryptedStrings[14] = StringDecoder7.D("", (byte)27, 68);
                        decryptedStrings[15] = StringDecoder7.A("", (byte)27, 65);
                        decryptedStrings[16] = StringDecoder7.E("", (byte)27, 69);
                        decryptedStrings[17] = StringDecoder7.D("", (byte)27, 68);
                        decryptedStrings[18] = StringDecoder7.B("", (byte)27, 66);
                        decryptedStrings[19] = StringDecoder7.F("", (byte)27, 70);
                        decryptedStrings[20] = StringDecoder7.A("", (byte)27, 65);
                        decryptedStrings[21] = StringDecoder7.C("", (byte)27, 67);
                        decryptedStrings[22] = StringDecoder7.D("", (byte)27, 68);
                        decryptedStrings[23] = StringDecoder7.B("", (byte)27, 66);
                        decryptedStrings[24] = StringDecoder7.E("", (byte)27, 69);
                        decryptedStrings[25] = StringDecoder7.E("", (byte)27, 69);
                        decryptedStrings[26] = StringDecoder7.F("", (byte)27, 70);
                        decryptedStrings[27] = StringDecoder7.A("", (byte)27, 65);
                        break;
                    }
                    case 2: {
                        decryptedStrings[0] = StringDecoder7.A("", (byte)27, 65);
                        break;
                    }
                    case 4: {
                        decryptedStrings[0] = StringDecoder7.D("", (byte)27, 68);
                        break;
                    }
                    default:
                        break;
                }
            }
        }
        catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(SqlConnectionFactory.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte)49, 67), SqlConnectionFactory.class.getClassLoader())).asType(methodType));
        }
        catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.F("", (byte)49, 70) + string + StringDecoder7.D("", (byte)49, 68) + methodType.toString(), exception);
        }
    }

    public static SqlConnectionFactory createWithoutConsumer(JdbcDriverType<?> jdbcDriverType, DataSourceSettings dataSourceSettings) {
        return new SqlConnectionFactory(jdbcDriverType, dataSourceSettings, null, PoolMode.SECONDARY);
    }

    @Override
    protected String driverClassName() {
        return SqlConnectionFactory.stringSite27(defaultAsync & keyA, asyncBit);
    }

    private SqlConnectionFactory(JdbcDriverType<?> jdbcDriverType, DataSourceSettings dataSourceSettings, Consumer<HikariConfig> consumer, PoolMode poolMode) {
        super(DatabaseType2.REMOTE, jdbcDriverType, dataSourceSettings, consumer, poolMode);
    }

    private static String stringSite0(final int a, final long v) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (final LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(a, v);
        }
        catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(SqlConnectionFactory.class, "", bootstrapType()), null);
            }
            catch (final ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            }
            catch (final LinkageError error2) {
                linked = CallSiteLinkage.keep(1, null, error2);
            }
        }
        return (MethodHandle)linked.get();
    }
    
    private static MethodType bootstrapType() {
        final Class<?>[] parameterTypes = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameterTypes);
    }
    
    private static MethodType stringSiteType() {
        final Class<?>[] parameterTypes = { Integer.TYPE, Long.TYPE };
        return MethodType.methodType(String.class, parameterTypes);
    }
    
    private static String stringSite1(final int a, final long v) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (final LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(a, v);
        }
        catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    
    private static String stringSite2(final int a, final long v) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (final LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(a, v);
        }
        catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    
    private static String stringSite3(final int a, final long v) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (final LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(a, v);
        }
        catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    
    private static String stringSite4(final int a, final long v) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (final LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(a, v);
        }
        catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    
    private static String stringSite5(final int a, final long v) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (final LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(a, v);
        }
        catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    
    private static String stringSite6(final int a, final long v) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (final LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(a, v);
        }
        catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    
    private static String stringSite7(final int a, final long v) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (final LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(a, v);
        }
        catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    
    private static String stringSite8(final int a, final long v) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (final LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(a, v);
        }
        catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    
    private static String stringSite9(final int a, final long v) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (final LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(a, v);
        }
        catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    
    private static String stringSite10(final int a, final long v) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (final LinkageError error) {
                linked = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(a, v);
        }
        catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    
    private static String stringSite11(final int a, final long v) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (final LinkageError error) {
                linked = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(a, v);
        }
        catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    
    private static String stringSite12(final int a, final long v) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (final LinkageError error) {
                linked = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(a, v);
        }
        catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    
    private static String stringSite13(final int a, final long v) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (final LinkageError error) {
                linked = CallSiteLinkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(a, v);
        }
        catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    
    private static String stringSite14(final int a, final long v) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (final LinkageError error) {
                linked = CallSiteLinkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(a, v);
        }
        catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    
    private static String stringSite15(final int a, final long v) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (final LinkageError error) {
                linked = CallSiteLinkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(a, v);
        }
        catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    
    private static String stringSite16(final int a, final long v) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (final LinkageError error) {
                linked = CallSiteLinkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(a, v);
        }
        catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    
    private static String stringSite17(final int a, final long v) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (final LinkageError error) {
                linked = CallSiteLinkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(a, v);
        }
        catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    
    private static String stringSite18(final int a, final long v) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (final LinkageError error) {
                linked = CallSiteLinkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(a, v);
        }
        catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    
    private static String stringSite19(final int a, final long v) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (final LinkageError error) {
                linked = CallSiteLinkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(a, v);
        }
        catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    
    private static String stringSite20(final int a, final long v) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (final LinkageError error) {
                linked = CallSiteLinkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(a, v);
        }
        catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    
    private static String stringSite21(final int a, final long v) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(22, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (final LinkageError error) {
                linked = CallSiteLinkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(a, v);
        }
        catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    
    private static String stringSite22(final int a, final long v) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(23, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (final LinkageError error) {
                linked = CallSiteLinkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(a, v);
        }
        catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    
    private static String stringSite23(final int a, final long v) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(24, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (final LinkageError error) {
                linked = CallSiteLinkage.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(a, v);
        }
        catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    
    private static String stringSite24(final int a, final long v) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(25, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (final LinkageError error) {
                linked = CallSiteLinkage.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(a, v);
        }
        catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    
    private static String stringSite25(final int a, final long v) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(26, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (final LinkageError error) {
                linked = CallSiteLinkage.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(a, v);
        }
        catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    
    private static String stringSite26(final int a, final long v) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(27, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (final LinkageError error) {
                linked = CallSiteLinkage.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(a, v);
        }
        catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    
    private static String stringSite27(final int a, final long v) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(28, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (final LinkageError error) {
                linked = CallSiteLinkage.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(a, v);
        }
        catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T) t;
    }
    
    static {
        SqlConnectionFactory.asyncBit = Long.reverse(-7877977023573762278L);
        SqlConnectionFactory.maskC = 1073741824 >>> 30 | 1073741824 << -30;
        SqlConnectionFactory.keyB = Long.reverse(-7877977023573762278L);
        SqlConnectionFactory.resultBlocked = 2 >>> 128 | 2 << ~128 + 1;
        SqlConnectionFactory.shiftA = Long.reverse(1345395013281013530L);
        SqlConnectionFactory.keyC = Long.reverse(Long.MIN_VALUE);
        SqlConnectionFactory.shiftB = Integer.reverse(-1073741824);
        SqlConnectionFactory.keyH = Long.reverse(1345395013281013530L);
        SqlConnectionFactory.shiftC = Long.reverse(Long.MIN_VALUE);
        SqlConnectionFactory.shiftD = Integer.reverse(536870912);
        SqlConnectionFactory.allBits = Long.reverse(1345395013281013530L);
        SqlConnectionFactory.keyE = Long.reverse(Long.MIN_VALUE);
        SqlConnectionFactory.shiftE = (-2147483646 >>> 191 | -2147483646 << ~191 + 1) & ~0;
        SqlConnectionFactory.sizeB = Long.reverse(1345395013281013530L);
        SqlConnectionFactory.sizeA = Long.reverse(Long.MIN_VALUE);
        SqlConnectionFactory.keyF = 49152 >>> 173 | 49152 << ~173 + 1;
        SqlConnectionFactory.decodedSize = Long.reverse(1345395013281013530L);
        SqlConnectionFactory.keyG = Long.reverse(Long.MIN_VALUE);
        SqlConnectionFactory.timeout = (57344 >>> 45 | 57344 << -45) & ~0;
        SqlConnectionFactory.maskE = Integer.reverse(-1);
        SqlConnectionFactory.unique = Long.reverse(-7877977023573762278L);
        SqlConnectionFactory.async = Integer.reverse(268435456);
        SqlConnectionFactory.keyAj = Long.reverse(1345395013281013530L);
        SqlConnectionFactory.keyZ = Long.reverse(Long.MIN_VALUE);
        SqlConnectionFactory.maskK = Integer.reverse(-1879048192);
        SqlConnectionFactory.keyD = Long.reverse(-7877977023573762278L);
        SqlConnectionFactory.maskG = (327680 >>> 143 | 327680 << -143) & ~0;
        SqlConnectionFactory.maskI = (-1 >>> 246 | -1 << ~246 + 1) & ~0;
        SqlConnectionFactory.keyP = Long.reverse(-7877977023573762278L);
        SqlConnectionFactory.shiftH = Integer.reverse(-805306368);
        SqlConnectionFactory.keyX = Long.reverse(1345395013281013530L);
        SqlConnectionFactory.token = Long.reverse(Long.MIN_VALUE);
        SqlConnectionFactory.maskJ = 25165824 >>> 149 | 25165824 << -149;
        SqlConnectionFactory.keyS = Long.reverse(1345395013281013530L);
        SqlConnectionFactory.keyAk = Long.reverse(Long.MIN_VALUE);
        SqlConnectionFactory.intConstant01 = -2147483642 >>> 95 | -2147483642 << ~95 + 1;
        SqlConnectionFactory.maskD = Integer.reverse(-1);
        SqlConnectionFactory.keyAm = Long.reverse(-7877977023573762278L);
        SqlConnectionFactory.maskP = 28672 >>> 235 | 28672 << ~235 + 1;
        SqlConnectionFactory.keyAc = Long.reverse(1345395013281013530L);
        SqlConnectionFactory.keyAf = Long.reverse(Long.MIN_VALUE);
        SqlConnectionFactory.shiftL = 15728640 >>> 52 | 15728640 << -52;
        SqlConnectionFactory.keyL = Long.reverse(-7877977023573762278L);
        SqlConnectionFactory.maskN = (8 >>> 95 | 8 << ~95 + 1) & ~0;
        SqlConnectionFactory.maskO = Integer.reverse(-1);
        SqlConnectionFactory.keyM = Long.reverse(-7877977023573762278L);
        SqlConnectionFactory.maskF = 272 >>> 36 | 272 << ~36 + 1;
        SqlConnectionFactory.maskH = Integer.reverse(-1);
        SqlConnectionFactory.keyR = Long.reverse(-7877977023573762278L);
        SqlConnectionFactory.shiftG = Integer.reverse(1207959552);
        SqlConnectionFactory.shiftJ = Long.reverse(1345395013281013530L);
        SqlConnectionFactory.keyAl = Long.reverse(Long.MIN_VALUE);
        SqlConnectionFactory.shiftN = Integer.reverse(-939524096);
        SqlConnectionFactory.keyW = Long.reverse(-7877977023573762278L);
        SqlConnectionFactory.shiftF = Integer.reverse(671088640);
        SqlConnectionFactory.keyAe = Long.reverse(1345395013281013530L);
        SqlConnectionFactory.keyY = Long.reverse(Long.MIN_VALUE);
        SqlConnectionFactory.shiftK = Integer.reverse(-1476395008);
        SqlConnectionFactory.keyN = Long.reverse(1345395013281013530L);
        SqlConnectionFactory.keyAd = Long.reverse(Long.MIN_VALUE);
        SqlConnectionFactory.maskM = -1342177280 >>> 251 | -1342177280 << ~251 + 1;
        SqlConnectionFactory.keyU = Long.reverse(1345395013281013530L);
        SqlConnectionFactory.keyT = Long.reverse(Long.MIN_VALUE);
        SqlConnectionFactory.shiftO = 184 >>> 35 | 184 << ~35 + 1;
        SqlConnectionFactory.keyAi = Long.reverse(-7877977023573762278L);
        SqlConnectionFactory.shiftM = Integer.reverse(402653184);
        SqlConnectionFactory.keyAb = Long.reverse(1345395013281013530L);
        SqlConnectionFactory.keyV = Long.reverse(Long.MIN_VALUE);
        SqlConnectionFactory.maskL = Integer.reverse(-1744830464);
        SqlConnectionFactory.keyQ = Long.reverse(-7877977023573762278L);
        SqlConnectionFactory.maskA = 436207616 >>> 88 | 436207616 << ~88 + 1;
        SqlConnectionFactory.keyO = Long.reverse(1345395013281013530L);
        SqlConnectionFactory.keyAh = Long.reverse(Long.MIN_VALUE);
        SqlConnectionFactory.shiftI = Integer.reverse(-671088640);
        SqlConnectionFactory.keyAg = Long.reverse(1345395013281013530L);
        SqlConnectionFactory.keyAa = Long.reverse(Long.MIN_VALUE);
        SqlConnectionFactory.intConstant02 = (1879048192 >>> 218 | 1879048192 << ~218 + 1) & ~0;
        SqlConnectionFactory.decryptedCount = 14680064 >>> 179 | 14680064 << -179;
        SqlConnectionFactory.encryptedStrings = new String[SqlConnectionFactory.intConstant02];
        SqlConnectionFactory.decryptedStrings = new String[SqlConnectionFactory.decryptedCount];
        initStrings();
    }
    
    private static final class CallSiteLinkage
    {
        static final AtomicReferenceArray<CallSiteLinkage> cells;
        final Object value;
        final LinkageError error;
        
        CallSiteLinkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }
        
        static CallSiteLinkage keep(final int cell, final Object value, final LinkageError error) {
            CallSiteLinkage.cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return CallSiteLinkage.cells.get(cell);
        }
        
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        
        static Object site(final MethodHandle bootstrap, final Object... arguments) {
            try {
                final Object site = bootstrap.invokeWithArguments(arguments);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)site).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            }
            catch (final Error error) {
                throw error;
            }
            catch (final Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }
        
        static Object constant(final MethodHandle bootstrap, final Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (final Error error) {
                throw error;
            }
            catch (final Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }
        
        static LinkageError failure(final ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError)error.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                result = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(error.getMessage());
            }
            result.initCause((error.getCause() == null) ? error : error.getCause());
            return result;
        }
        
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T)t;
        }
        
        static {
            cells = new AtomicReferenceArray<CallSiteLinkage>(29);
        }
    }
}
