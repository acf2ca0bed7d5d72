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

public class SqlDatabaseSettings extends AbstractDatabaseConnector {

    public static SqlDatabaseSettings create(Host<?> host, DriverSettingsLoader settings) {
        return new SqlDatabaseSettings(host, settings, null, ConnectionMode.ALTERNATE);
    }

    public static SqlDatabaseSettings createDefault(Host<?> host, DriverSettingsLoader settings) {
        return create(host, settings, null);
    }

    public static SqlDatabaseSettings create(Host<?> host, DriverSettingsLoader settings, Consumer<HikariConfig> hikariCpCustomSettings) {
        return new SqlDatabaseSettings(host, settings, hikariCpCustomSettings, ConnectionMode.DEFAULT);
    }

    // Index/key pairs handed to the string decryption call sites.
    private static int part0Index;
    private static int part0IndexMask;
    private static long part0Key;
    private static int part1Index;
    private static long part1Key;
    private static long part1KeyMask;
    private static int part2Index;
    private static long part2Key;
    private static int driverNameIndex = (0 >>> 108 | 0 << -108) & ~0;
    private static long driverKeyHigh;
    private static long driverKeyLow;
    private static int part4Index;
    private static long part4Key;
    private static int part5Index;
    private static long part5Key;
    private static long part5KeyMask;
    private static int part6Index;
    private static long part6Key;
    private static long part6KeyMask;
    private static int part7Index;
    private static long part7Key;
    private static int part8Index;
    private static long part8Key;
    private static long part8KeyMask;
    private static int part9Index;
    private static long part9Key;
    private static long part9KeyMask;
    private static int part10Index;
    private static long part10Key;
    private static int part11Index;
    private static int part11IndexMask;
    private static long part11Key;
    private static int part12Index;
    private static long part12Key;
    private static long part12KeyMask;
    private static int part13Index;
    private static long part13Key;
    private static int part14Index;
    private static long part14Key;
    private static long part14KeyMask;
    private static int part15Index;
    private static long part15Key;
    private static int part16Index;
    private static long part16Key;
    private static long part16KeyMask;
    private static int part17Index;
    private static long part17Key;
    private static int part18Index;
    private static long part18Key;
    private static long part18KeyMask;
    private static int part19Index;
    private static int part19IndexMask;
    private static long part19Key;
    private static int part20Index;
    private static long part20Key;
    private static int part21Index;
    private static long part21Key;
    private static int part22Index;
    private static long part22Key;
    private static int part23Index;
    private static long part23Key;
    private static long part23KeyMask;
    private static int part24Index;
    private static long part24Key;
    private static long part24KeyMask;
    private static int part25Index;
    private static long part25Key;
    private static long part25KeyMask;
    private static int part26Index;
    private static long part26Key;
    private static long part26KeyMask;
    private static int part27Index;
    private static long part27Key;
    private static long part27KeyMask;

    private static int decodedMessageCount;
    private static int messageCount;
    private static long cipherKey;

    private static String[] decodedMessages;
    private static String[] messages;

    private SqlDatabaseSettings(Host<?> host, DriverSettingsLoader settings,
                                Consumer<HikariConfig> hikariCpCustomSettings, ConnectionMode mode) {
        super(DatabaseType2.type, host, settings, hikariCpCustomSettings, mode);
    }

    @Override
    protected String driverClassName() {
        return decryptPart3(driverNameIndex, driverKeyHigh ^ driverKeyLow);
    }

    @Override
    protected String getJdbcUrl(DriverSettingsLoader loader) {
        return decryptPart0(part0Index & part0IndexMask, part0Key) + loader.getHost()
                + decryptPart1(part1Index, part1Key ^ part1KeyMask)
                + loader.getPort() + decryptPart2(part2Index, part2Key)
                + loader.getDatabase();
    }

    @Override
    protected void applyHikariSettings(HikariConfig settings, DriverSettingsLoader loader) {
        settings.setDriverClassName(driverClassName());
        settings.setJdbcUrl(getJdbcUrl(loader));
        settings.setUsername(loader.getUsername());
        settings.setPassword(loader.getPassword());
    }

    @Override
    protected void applyKeepalive(Properties properties, boolean on) {
        super.applyKeepalive(properties, on);
        if (on) {
            properties.putIfAbsent(decryptPart4(part4Index, part4Key), decryptPart5(part5Index, part5Key ^ part5KeyMask));
            properties.putIfAbsent(decryptPart6(part6Index, part6Key ^ part6KeyMask), decryptPart7(part7Index, part7Key));
            properties.putIfAbsent(decryptPart8(part8Index, part8Key ^ part8KeyMask), decryptPart9(part9Index, part9Key ^ part9KeyMask));
            properties.putIfAbsent(decryptPart10(part10Index, part10Key), decryptPart11(part11Index & part11IndexMask, part11Key));
            properties.putIfAbsent(decryptPart12(part12Index, part12Key ^ part12KeyMask), decryptPart13(part13Index, part13Key));
            properties.putIfAbsent(decryptPart14(part14Index, part14Key ^ part14KeyMask), decryptPart15(part15Index, part15Key));
            properties.putIfAbsent(decryptPart16(part16Index, part16Key ^ part16KeyMask), decryptPart17(part17Index, part17Key));
            properties.putIfAbsent(decryptPart18(part18Index, part18Key ^ part18KeyMask), decryptPart19(part19Index & part19IndexMask, part19Key));
            properties.putIfAbsent(decryptPart20(part20Index, part20Key), decryptPart21(part21Index, part21Key));
            properties.putIfAbsent(decryptPart22(part22Index, part22Key), decryptPart23(part23Index, part23Key ^ part23KeyMask));
            properties.putIfAbsent(decryptPart24(part24Index, part24Key ^ part24KeyMask), decryptPart25(part25Index, part25Key ^ part25KeyMask));
            properties.putIfAbsent(decryptPart26(part26Index, part26Key ^ part26KeyMask), decryptPart27(part27Index, part27Key ^ part27KeyMask));
        }
    }

    // Bootstrap for the decryption call sites: binds them to the static method a(int, long).
    private static Object bootstrapCallSite(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(
                    SqlDatabaseSettings.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 1, 70), SqlDatabaseSettings.class.getClassLoader())
                ).asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 1, 69) + name
                + StringDecoder7.B("", (byte) 1, 66) + type.toString(), ex);
        }
    }

    static {
        driverKeyHigh = Long.reverse(-3842696003317014886L);
        driverKeyLow = Long.reverse(864691128455135232L);
        part0Index = 512 >>> 169 | 512 << -169;
        part0IndexMask = Integer.reverse(-1);
        part0Key = Long.reverse(-4130926379468726630L);
        part1Index = Integer.reverse(1073741824);
        part1Key = Long.reverse(-3842696003317014886L);
        part1KeyMask = Long.reverse(864691128455135232L);
        part2Index = Integer.reverse(-1073741824);
        part2Key = Long.reverse(-4130926379468726630L);
        part4Index = Integer.reverse(536870912);
        part4Key = Long.reverse(-4130926379468726630L);
        part5Index = 1342177280 >>> 124 | 1342177280 << ~124 + 1;
        part5Key = Long.reverse(-3842696003317014886L);
        part5KeyMask = Long.reverse(864691128455135232L);
        part6Index = Integer.reverse(1610612736);
        part6Key = Long.reverse(-3842696003317014886L);
        part6KeyMask = Long.reverse(864691128455135232L);
        part7Index = Integer.reverse(-536870912);
        part7Key = Long.reverse(-4130926379468726630L);
        part8Index = Integer.reverse(268435456);
        part8Key = Long.reverse(-3842696003317014886L);
        part8KeyMask = Long.reverse(864691128455135232L);
        part9Index = Integer.reverse(-1879048192);
        part9Key = Long.reverse(-3842696003317014886L);
        part9KeyMask = Long.reverse(864691128455135232L);
        part10Index = Integer.reverse(1342177280);
        part10Key = Long.reverse(-4130926379468726630L);
        part11Index = 44 >>> 66 | 44 << -66;
        part11IndexMask = (-1 >>> 118 | -1 << ~118 + 1) & ~0;
        part11Key = Long.reverse(-4130926379468726630L);
        part12Index = 3145728 >>> 82 | 3145728 << ~82 + 1;
        part12Key = Long.reverse(-3842696003317014886L);
        part12KeyMask = Long.reverse(864691128455135232L);
        part13Index = Integer.reverse(-1342177280);
        part13Key = Long.reverse(-4130926379468726630L);
        part14Index = Integer.reverse(1879048192);
        part14Key = Long.reverse(-3842696003317014886L);
        part14KeyMask = Long.reverse(864691128455135232L);
        part15Index = 3932160 >>> 114 | 3932160 << ~114 + 1;
        part15Key = Long.reverse(-4130926379468726630L);
        part16Index = (1073741824 >>> 186 | 1073741824 << -186) & ~0;
        part16Key = Long.reverse(-3842696003317014886L);
        part16KeyMask = Long.reverse(864691128455135232L);
        part17Index = Integer.reverse(-2013265920);
        part17Key = Long.reverse(-4130926379468726630L);
        part18Index = Integer.reverse(1207959552);
        part18Key = Long.reverse(-3842696003317014886L);
        part18KeyMask = Long.reverse(864691128455135232L);
        part19Index = 622592 >>> 79 | 622592 << ~79 + 1;
        part19IndexMask = Integer.reverse(-1);
        part19Key = Long.reverse(-4130926379468726630L);
        part20Index = Integer.reverse(671088640);
        part20Key = Long.reverse(-4130926379468726630L);
        part21Index = (43008 >>> 235 | 43008 << -235) & ~0;
        part21Key = Long.reverse(-4130926379468726630L);
        part22Index = Integer.reverse(1744830464);
        part22Key = Long.reverse(-4130926379468726630L);
        part23Index = Integer.reverse(-402653184);
        part23Key = Long.reverse(-3842696003317014886L);
        part23KeyMask = Long.reverse(864691128455135232L);
        part24Index = (6291456 >>> 50 | 6291456 << ~50 + 1) & ~0;
        part24Key = Long.reverse(-3842696003317014886L);
        part24KeyMask = Long.reverse(864691128455135232L);
        part25Index = (-1879048191 >>> 188 | -1879048191 << -188) & ~0;
        part25Key = Long.reverse(-3842696003317014886L);
        part25KeyMask = Long.reverse(864691128455135232L);
        part26Index = Integer.reverse(1476395008);
        part26Key = Long.reverse(-3842696003317014886L);
        part26KeyMask = Long.reverse(864691128455135232L);
        part27Index = (1728 >>> 6 | 1728 << ~6 + 1) & ~0;
        part27Key = Long.reverse(-3842696003317014886L);
        part27KeyMask = Long.reverse(864691128455135232L);
        decodedMessageCount = 1835008 >>> 176 | 1835008 << -176;
        messageCount = Integer.reverse(939524096);
        decodedMessages = new String[decodedMessageCount];
        messages = new String[messageCount];
        initEncodedStrings();
    }

    private static void initEncodedStrings() {
        try {
            cipherKey = 6447921513000613203L;
            long key = cipherKey ^ 0x17feb61d891a2493L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] bytes = new byte[8];
            bytes[0] = (byte)(key >>> 56);
            for (int j = 1; j < 8; j++)
                bytes[j] = (byte)(key << j * 8 >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int j = 0; j < passes; j++) {
                switch (j) {
                    case 0:
                        messages[0] = StringDecoder7.F("", (byte) 85, 70);
                        messages[1] = StringDecoder7.D("", (byte) 85, 68);
                        messages[2] = StringDecoder7.D("", (byte) 85, 68);
                        messages[3] = StringDecoder7.E("", (byte) 85, 69);
                        messages[4] = StringDecoder7.F("", (byte) 85, 70);
                        messages[5] = StringDecoder7.E("", (byte) 85, 69);
                        messages[6] = StringDecoder7.E("", (byte) 85, 69);
                        messages[7] = StringDecoder7.E("", (byte) 85, 69);
                        messages[8] = StringDecoder7.D("", (byte) 85, 68);
                        messages[9] = StringDecoder7.A("", (byte) 85, 65);
                        messages[10] = StringDecoder7.D("", (byte) 85, 68);
                        messages[11] = StringDecoder7.D("", (byte) 85, 68);
                        messages[12] = StringDecoder7.A("", (byte) 85, 65);
                        messages[13] = StringDecoder7.B("", (byte) 85, 66);
                        messages[14] = StringDecoder7.F("", (byte) 85, 70);
                        messages[15] = StringDecoder7.B("", (byte) 85, 66);
                        messages[16] = StringDecoder7.B("", (byte) 85, 66);
                        messages[17] = StringDecoder7.F("", (byte) 85, 70);
                        messages[18] = StringDecoder7.F("", (byte) 85, 70);
                        messages[19] = StringDecoder7.E("", (byte) 85, 69);
                        messages[20] = StringDecoder7.E("", (byte) 85, 69);
                        messages[21] = StringDecoder7.B("", (byte) 85, 66);
                        messages[22] = StringDecoder7.E("", (byte) 85, 69);
                        messages[23] = StringDecoder7.E("", (byte) 85, 69);
                        messages[24] = StringDecoder7.C("", (byte) 85, 67);
                        messages[25] = StringDecoder7.C("", (byte) 85, 67);
                        messages[26] = StringDecoder7.C("", (byte) 85, 67);
                        messages[27] = StringDecoder7.E("", (byte) 85, 69);
                        break;
                    case 1:
                        messages[0] = StringDecoder7.B("", (byte) 85, 66);
                        messages[1] = StringDecoder7.A("", (byte) 85, 65);
                        messages[2] = StringDecoder7.C("", (byte) 85, 67);
                        messages[3] = StringDecoder7.A("", (byte) 85, 65);
                        messages[4] = StringDecoder7.A("", (byte) 85, 65);
                        messages[5] = StringDecoder7.B("", (byte) 85, 66);
                        messages[6] = StringDecoder7.F("", (byte) 85, 70);
                        messages[7] = StringDecoder7.C("", (byte) 85, 67);
                        messages[8] = StringDecoder7.F("", (byte) 85, 70);
                        messages[9] = StringDecoder7.D("", (byte) 85, 68);
                        messages[10] = StringDecoder7.A("", (byte) 85, 65);
                        messages[11] = StringDecoder7.C("", (byte) 85, 67);
                        messages[12] = StringDecoder7.D("", (byte) 85, 68);
                        messages[13] = StringDecoder7.D("", (byte) 85, 68);
                        messages[14] = StringDecoder7.F("", (byte) 85, 70);
                        messages[15] = StringDecoder7.B("", (byte) 85, 66);
                        messages[16] = StringDecoder7.A("", (byte) 85, 65);
                        messages[17] = StringDecoder7.E("", (byte) 85, 69);
                        messages[18] = StringDecoder7.C("", (byte) 85, 67);
                        messages[19] = StringDecoder7.D("", (byte) 85, 68);
                        messages[20] = StringDecoder7.E("", (byte) 85, 69);
                        messages[21] = StringDecoder7.E("", (byte) 85, 69);
                        messages[22] = StringDecoder7.C("", (byte) 85, 67);
                        messages[23] = StringDecoder7.D("", (byte) 85, 68);
                        messages[24] = StringDecoder7.A("", (byte) 85, 65);
                        messages[25] = StringDecoder7.B("", (byte) 85, 66);
                        messages[26] = StringDecoder7.D("", (byte) 85, 68);
                        messages[27] = StringDecoder7.F("", (byte) 85, 70);
                        break;
                    case 2:
                        messages[0] = StringDecoder7.B("", (byte) 85, 66);
                        break;
                    case 4:
                        messages[0] = StringDecoder7.B("", (byte) 85, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable err) { throw rethrow(err); }
    }

    // Decrypts and caches one of the encoded strings; looked up by name from bootstrapCallSite.
    private static String a(int flag, long split) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        byte[] encryptedBytes;
        Cipher cipher;
        SecretKeyFactory keyFactory;
        byte[] bytes;
        long key = split ^ 0x30L ^ 0x17feb61d891a2493L;
        if (decodedMessages[flag] == null) {

            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 36, 66));
            }

            bytes = new byte[8];
            bytes[0] = (byte)(key >>> 56);
            for (int j = 1; j < 8; j++)
                bytes[j] = (byte)(key << j * 8 >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            encryptedBytes = Base64.getDecoder().decode(messages[flag]);
            decodedMessages[flag] = new String(cipher.doFinal(encryptedBytes), StandardCharsets.UTF_8);
        }
        return decodedMessages[flag];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T)t;
    }

    private static String decryptPart0(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(
                        SqlDatabaseSettings.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    private static String decryptPart1(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptPart2(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptPart3(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptPart4(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptPart5(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptPart6(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptPart7(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptPart8(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptPart9(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptPart10(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptPart11(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptPart12(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptPart13(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(14, CallSiteCache.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptPart14(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(15, CallSiteCache.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptPart15(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(16, CallSiteCache.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptPart16(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(17, CallSiteCache.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptPart17(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(18, CallSiteCache.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptPart18(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(19, CallSiteCache.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptPart19(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(20, CallSiteCache.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptPart20(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(21, CallSiteCache.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptPart21(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(22, CallSiteCache.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptPart22(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(23, CallSiteCache.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptPart23(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(24, CallSiteCache.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptPart24(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(25, CallSiteCache.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptPart25(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(26, CallSiteCache.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptPart26(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(27, CallSiteCache.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptPart27(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(28, CallSiteCache.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    // Lazily linked call sites and handles, each kept once per cell together with any linkage error.
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(29);

        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int i, Object value, LinkageError error) {
            cells.compareAndSet(i, null, new CallSiteCache(value, error));
            return cells.get(i);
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

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2])
                        .invoke(bootstrap.invokeWithArguments(args));
            } catch (Error err) {
                throw err;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            LinkageError err = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) err = new IllegalAccessError(ex.getMessage());
            if (ex instanceof NoSuchMethodException) err = new NoSuchMethodError(ex.getMessage());
            if (ex instanceof NoSuchFieldException) err = new NoSuchFieldError(ex.getMessage());
            err.initCause(ex.getCause() == null ? ex : ex.getCause());
            return err;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
