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

public class HikariSettings extends AbstractJdbcConfigurator {
    private static String[] decodedStrings2;
    private static int tenthValueIndexMask;
    private static int eighthValueIndex;
    private static int driverClassIndex = Integer.reverse(0);
    private static int eighthValueIndexMask;
    private static long secondPropertyKey;
    private static int twelfthPropertyIndex;
    private static long urlAfterHostKey;
    private static long sixthValueKey;
    private static long fourthValueKey;
    private static long fourthPropertyKeyMask;
    private static int sixthPropertyIndex;
    private static long firstPropertyKeyMask;
    private static long twelfthPropertyKeyMask;
    private static int thirdPropertyIndex;
    private static long urlStartKey;
    private static int seventhPropertyIndex;
    private static int ninthPropertyIndexMask;
    private static long tenthPropertyKey;
    private static long secondPropertyKeyMask;
    private static int fifthValueIndex;
    private static int twelfthValueIndex;
    private static long fourthPropertyKey;
    private static int encodedStringCount;
    private static long twelfthValueKey;
    private static long urlAfterHostKeyMask;
    private static int sixthValueIndex;
    private static long fifthPropertyKeyMask;
    private static int firstValueIndex;
    private static long firstPropertyKey;
    private static long firstValueKeyMask;
    private static int urlAfterPortIndex;
    private static long fifthValueKey;
    private static long seventhValueKeyMask;
    private static long fifthValueKeyMask;
    private static int seventhValueIndex;
    private static int thirdValueIndex;
    private static long seventhPropertyKey;
    private static long seventhValueKey;
    private static long sixthValueKeyMask;
    private static int fourthValueIndex;
    private static int firstPropertyIndex;
    private static int tenthPropertyIndex;
    private static long firstValueKey;
    private static int thirdPropertyIndexMask;
    private static int eleventhValueIndexMask;
    private static long eighthPropertyKey;
    private static int fourthPropertyIndex;
    private static long twelfthPropertyKey;
    private static int secondValueIndexMask;
    private static int eighthPropertyIndexMask;
    private static long seventhPropertyKeyMask;
    private static int sixthPropertyIndexMask;
    private static int fifthPropertyIndex;
    private static int eighthPropertyIndex;
    private static int decodedStringCount;
    private static int secondValueIndex;
    private static int tenthValueIndex;
    private static int twelfthValueIndexMask;
    private static int eleventhValueIndex;
    private static long ninthPropertyKey;
    private static long thirdValueKeyMask;
    private static long secondValueKey;
    private static long sixthPropertyKey;
    private static long tenthPropertyKeyMask;
    private static long stringKeySeed;
    private static long urlAfterPortKey;
    private static long thirdValueKey;
    private static long driverClassKey = Long.reverse(3844543513141601595L);
    private static int ninthPropertyIndex;
    private static int urlStartIndex = Integer.reverse(Integer.MIN_VALUE);
    private static int urlAfterHostIndex;
    private static long tenthValueKey;
    private static long eleventhPropertyKey;
    private static int ninthValueIndex;
    private static int eleventhPropertyIndexMask;
    private static String[] encodedStrings2;
    private static long eighthValueKey;
    private static long eleventhValueKey;
    private static long thirdPropertyKey;
    private static int eleventhPropertyIndex;
    private static long fifthPropertyKey;
    private static long ninthValueKey;
    private static int secondPropertyIndex;

    static {
        urlStartKey = Long.reverse(3844543513141601595L);
        urlAfterHostIndex = 2097152 >>> 84 | 2097152 << -84;
        urlAfterHostKey = Long.reverse(-3937676642954615493L);
        urlAfterHostKeyMask = Long.reverse(-288230376151711744L);
        urlAfterPortIndex = Integer.reverse(-1073741824);
        urlAfterPortKey = Long.reverse(3844543513141601595L);
        firstPropertyIndex = Integer.reverse(536870912);
        firstPropertyKey = Long.reverse(-3937676642954615493L);
        firstPropertyKeyMask = Long.reverse(-288230376151711744L);
        firstValueIndex = Integer.reverse(-1610612736);
        firstValueKey = Long.reverse(-3937676642954615493L);
        firstValueKeyMask = Long.reverse(-288230376151711744L);
        secondPropertyIndex = (786432 >>> 177 | 786432 << -177) & ~0;
        secondPropertyKey = Long.reverse(-3937676642954615493L);
        secondPropertyKeyMask = Long.reverse(-288230376151711744L);
        secondValueIndex = 28 >>> 194 | 28 << -194;
        secondValueIndexMask = (-1 >>> 247 | -1 << -247) & ~0;
        secondValueKey = Long.reverse(3844543513141601595L);
        thirdPropertyIndex = 8 >>> 160 | 8 << -160;
        thirdPropertyIndexMask = -1 >>> 242 | -1 << -242;
        thirdPropertyKey = Long.reverse(3844543513141601595L);
        thirdValueIndex = (576 >>> 166 | 576 << ~166 + 1) & ~0;
        thirdValueKey = Long.reverse(-3937676642954615493L);
        thirdValueKeyMask = Long.reverse(-288230376151711744L);
        fourthPropertyIndex = Integer.reverse(1342177280);
        fourthPropertyKey = Long.reverse(-3937676642954615493L);
        fourthPropertyKeyMask = Long.reverse(-288230376151711744L);
        fourthValueIndex = 22528 >>> 235 | 22528 << ~235 + 1;
        fourthValueKey = Long.reverse(3844543513141601595L);
        fifthPropertyIndex = Integer.reverse(805306368);
        fifthPropertyKey = Long.reverse(-3937676642954615493L);
        fifthPropertyKeyMask = Long.reverse(-288230376151711744L);
        fifthValueIndex = (208 >>> 164 | 208 << ~164 + 1) & ~0;
        fifthValueKey = Long.reverse(-3937676642954615493L);
        fifthValueKeyMask = Long.reverse(-288230376151711744L);
        sixthPropertyIndex = (14680064 >>> 180 | 14680064 << ~180 + 1) & ~0;
        sixthPropertyIndexMask = (-1 >>> 159 | -1 << -159) & ~0;
        sixthPropertyKey = Long.reverse(3844543513141601595L);
        sixthValueIndex = Integer.reverse(-268435456);
        sixthValueKey = Long.reverse(-3937676642954615493L);
        sixthValueKeyMask = Long.reverse(-288230376151711744L);
        seventhPropertyIndex = Integer.reverse(134217728);
        seventhPropertyKey = Long.reverse(-3937676642954615493L);
        seventhPropertyKeyMask = Long.reverse(-288230376151711744L);
        seventhValueIndex = Integer.reverse(-2013265920);
        seventhValueKey = Long.reverse(-3937676642954615493L);
        seventhValueKeyMask = Long.reverse(-288230376151711744L);
        eighthPropertyIndex = Integer.reverse(1207959552);
        eighthPropertyIndexMask = Integer.reverse(-1);
        eighthPropertyKey = Long.reverse(3844543513141601595L);
        eighthValueIndex = (77824 >>> 44 | 77824 << -44) & ~0;
        eighthValueIndexMask = -1 >>> 95 | -1 << -95;
        eighthValueKey = Long.reverse(3844543513141601595L);
        ninthPropertyIndex = Integer.reverse(671088640);
        ninthPropertyIndexMask = -1 >>> 5 | -1 << -5;
        ninthPropertyKey = Long.reverse(3844543513141601595L);
        ninthValueIndex = (44040192 >>> 181 | 44040192 << -181) & ~0;
        ninthValueKey = Long.reverse(3844543513141601595L);
        tenthPropertyIndex = Integer.reverse(1744830464);
        tenthPropertyKey = Long.reverse(-3937676642954615493L);
        tenthPropertyKeyMask = Long.reverse(-288230376151711744L);
        tenthValueIndex = Integer.reverse(-402653184);
        tenthValueIndexMask = Integer.reverse(-1);
        tenthValueKey = Long.reverse(3844543513141601595L);
        eleventhPropertyIndex = (48 >>> 1 | 48 << -1) & ~0;
        eleventhPropertyIndexMask = Integer.reverse(-1);
        eleventhPropertyKey = Long.reverse(3844543513141601595L);
        eleventhValueIndex = Integer.reverse(-1744830464);
        eleventhValueIndexMask = Integer.reverse(-1);
        eleventhValueKey = Long.reverse(3844543513141601595L);
        twelfthPropertyIndex = -2147483642 >>> 94 | -2147483642 << -94;
        twelfthPropertyKey = Long.reverse(-3937676642954615493L);
        twelfthPropertyKeyMask = Long.reverse(-288230376151711744L);
        twelfthValueIndex = 113246208 >>> 54 | 113246208 << ~54 + 1;
        twelfthValueIndexMask = -1 >>> 13 | -1 << ~13 + 1;
        twelfthValueKey = Long.reverse(3844543513141601595L);
        decodedStringCount = Integer.reverse(939524096);
        encodedStringCount = Integer.reverse(939524096);
        decodedStrings2 = new String[decodedStringCount];
        encodedStrings2 = new String[encodedStringCount];
        loadStrings();
    }

    // Decrypts the encoded string at the given index once and caches the result.
    private static String a(int root, long child) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long n = child ^ 0x3fL ^ 0x79977355730dd37L;
        if (decodedStrings2[root] == null) {
            Cipher cipher;
            SecretKeyFactory instance1;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                instance1 = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 39, 66));
            }
            byte[] array = new byte[8];
            array[0] = (byte) (n >>> 56);
            for (int i = 1; i < 8; ++i) {
                array[i] = (byte) (n << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, instance1.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            decodedStrings2[root] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings2[root])), StandardCharsets.UTF_8);
        }
        return decodedStrings2[root];
    }

    private static void loadStrings() {
        try {
            stringKeySeed = -2547231865640494445L;
            long n2 = stringKeySeed ^ 0x79977355730dd37L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory instance = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] array = new byte[8];
            array[0] = (byte) (n2 >>> 56);
            for (int i = 1; i < 8; ++i) {
                array[i] = (byte) (n2 << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, instance.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            int length = 1;
            for (int j = 0; j < length; ++j) {
                switch (j) {
                    case 0:
                        encodedStrings2[0] = StringDecoder7.C("", (byte) 9, 67);
                        encodedStrings2[1] = StringDecoder7.B("", (byte) 9, 66);
                        encodedStrings2[2] = StringDecoder7.E("", (byte) 9, 69);
                        encodedStrings2[3] = StringDecoder7.E("", (byte) 9, 69);
                        encodedStrings2[4] = StringDecoder7.A("", (byte) 9, 65);
                        encodedStrings2[5] = StringDecoder7.D("", (byte) 9, 68);
                        encodedStrings2[6] = StringDecoder7.C("", (byte) 9, 67);
                        encodedStrings2[7] = StringDecoder7.A("", (byte) 9, 65);
                        encodedStrings2[8] = StringDecoder7.F("", (byte) 9, 70);
                        encodedStrings2[9] = StringDecoder7.C("", (byte) 9, 67);
                        encodedStrings2[10] = StringDecoder7.A("", (byte) 9, 65);
                        encodedStrings2[11] = StringDecoder7.B("", (byte) 9, 66);
                        encodedStrings2[12] = StringDecoder7.B("", (byte) 9, 66);
                        encodedStrings2[13] = StringDecoder7.F("", (byte) 9, 70);
                        encodedStrings2[14] = StringDecoder7.E("", (byte) 9, 69);
                        encodedStrings2[15] = StringDecoder7.C("", (byte) 9, 67);
                        encodedStrings2[16] = StringDecoder7.B("", (byte) 9, 66);
                        encodedStrings2[17] = StringDecoder7.A("", (byte) 9, 65);
                        encodedStrings2[18] = StringDecoder7.D("", (byte) 9, 68);
                        encodedStrings2[19] = StringDecoder7.D("", (byte) 9, 68);
                        encodedStrings2[20] = StringDecoder7.C("", (byte) 9, 67);
                        encodedStrings2[21] = StringDecoder7.C("", (byte) 9, 67);
                        encodedStrings2[22] = StringDecoder7.C("", (byte) 9, 67);
                        encodedStrings2[23] = StringDecoder7.A("", (byte) 9, 65);
                        encodedStrings2[24] = StringDecoder7.B("", (byte) 9, 66);
                        encodedStrings2[25] = StringDecoder7.C("", (byte) 9, 67);
                        encodedStrings2[26] = StringDecoder7.C("", (byte) 9, 67);
                        encodedStrings2[27] = StringDecoder7.A("", (byte) 9, 65);
                        break;
                    case 1:
                        encodedStrings2[0] = StringDecoder7.F("", (byte) 9, 70);
                        encodedStrings2[1] = StringDecoder7.A("", (byte) 9, 65);
                        encodedStrings2[2] = StringDecoder7.E("", (byte) 9, 69);
                        encodedStrings2[3] = StringDecoder7.B("", (byte) 9, 66);
                        encodedStrings2[4] = StringDecoder7.E("", (byte) 9, 69);
                        encodedStrings2[5] = StringDecoder7.C("", (byte) 9, 67);
                        encodedStrings2[6] = StringDecoder7.A("", (byte) 9, 65);
                        encodedStrings2[7] = StringDecoder7.B("", (byte) 9, 66);
                        encodedStrings2[8] = StringDecoder7.A("", (byte) 9, 65);
                        encodedStrings2[9] = StringDecoder7.F("", (byte) 9, 70);
                        encodedStrings2[10] = StringDecoder7.C("", (byte) 9, 67);
                        encodedStrings2[11] = StringDecoder7.B("", (byte) 9, 66);
                        encodedStrings2[12] = StringDecoder7.F("", (byte) 9, 70);
                        encodedStrings2[13] = StringDecoder7.B("", (byte) 9, 66);
                        encodedStrings2[14] = StringDecoder7.F("", (byte) 9, 70);
                        encodedStrings2[15] = StringDecoder7.C("", (byte) 9, 67);
                        encodedStrings2[16] = StringDecoder7.D("", (byte) 9, 68);
                        encodedStrings2[17] = StringDecoder7.B("", (byte) 9, 66);
                        encodedStrings2[18] = StringDecoder7.D("", (byte) 9, 68);
                        encodedStrings2[19] = StringDecoder7.B("", (byte) 9, 66);
                        encodedStrings2[20] = StringDecoder7.E("", (byte) 9, 69);
                        encodedStrings2[21] = StringDecoder7.A("", (byte) 9, 65);
                        encodedStrings2[22] = StringDecoder7.C("", (byte) 9, 67);
                        encodedStrings2[23] = StringDecoder7.F("", (byte) 9, 70);
                        encodedStrings2[24] = StringDecoder7.A("", (byte) 9, 65);
                        encodedStrings2[25] = StringDecoder7.B("", (byte) 9, 66);
                        encodedStrings2[26] = StringDecoder7.F("", (byte) 9, 70);
                        encodedStrings2[27] = StringDecoder7.B("", (byte) 9, 66);
                        break;
                    case 2:
                        encodedStrings2[0] = StringDecoder7.D("", (byte) 9, 68);
                        break;
                    case 4:
                        encodedStrings2[0] = StringDecoder7.C("", (byte) 9, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static HikariSettings of(PluginFacade<?> pluginFacade, ConnectionSettings connectionSettings) {
        return new HikariSettings(pluginFacade, connectionSettings, null, ConfigMode.PLAIN);
    }

    public static HikariSettings create(PluginFacade<?> pluginFacade, ConnectionSettings connectionSettings) {
        return create(pluginFacade, connectionSettings, null);
    }

    public static HikariSettings create(PluginFacade<?> pluginFacade, ConnectionSettings connectionSettings, Consumer<HikariConfig> consumer) {
        return new HikariSettings(pluginFacade, connectionSettings, consumer, ConfigMode.CONSUMER);
    }

    @Override
    protected void putDefaultTimeout(Properties props, boolean supportsTimeout) {
        super.putDefaultTimeout(props, supportsTimeout);
        if (supportsTimeout) {
            props.putIfAbsent(decryptSite4(firstPropertyIndex, firstPropertyKey ^ firstPropertyKeyMask), decryptSite5(firstValueIndex, firstValueKey ^ firstValueKeyMask));
            props.putIfAbsent(decryptSite6(secondPropertyIndex, secondPropertyKey ^ secondPropertyKeyMask), decryptSite7(secondValueIndex & secondValueIndexMask, secondValueKey));
            props.putIfAbsent(decryptSite8(thirdPropertyIndex & thirdPropertyIndexMask, thirdPropertyKey), decryptSite9(thirdValueIndex, thirdValueKey ^ thirdValueKeyMask));
            props.putIfAbsent(decryptSite10(fourthPropertyIndex, fourthPropertyKey ^ fourthPropertyKeyMask), decryptSite11(fourthValueIndex, fourthValueKey));
            props.putIfAbsent(decryptSite12(fifthPropertyIndex, fifthPropertyKey ^ fifthPropertyKeyMask), decryptSite13(fifthValueIndex, fifthValueKey ^ fifthValueKeyMask));
            props.putIfAbsent(decryptSite14(sixthPropertyIndex & sixthPropertyIndexMask, sixthPropertyKey), decryptSite15(sixthValueIndex, sixthValueKey ^ sixthValueKeyMask));
            props.putIfAbsent(decryptSite16(seventhPropertyIndex, seventhPropertyKey ^ seventhPropertyKeyMask), decryptSite17(seventhValueIndex, seventhValueKey ^ seventhValueKeyMask));
            props.putIfAbsent(decryptSite18(eighthPropertyIndex & eighthPropertyIndexMask, eighthPropertyKey), decryptSite19(eighthValueIndex & eighthValueIndexMask, eighthValueKey));
            props.putIfAbsent(decryptSite20(ninthPropertyIndex & ninthPropertyIndexMask, ninthPropertyKey), decryptSite21(ninthValueIndex, ninthValueKey));
            props.putIfAbsent(decryptSite22(tenthPropertyIndex, tenthPropertyKey ^ tenthPropertyKeyMask), decryptSite23(tenthValueIndex & tenthValueIndexMask, tenthValueKey));
            props.putIfAbsent(decryptSite24(eleventhPropertyIndex & eleventhPropertyIndexMask, eleventhPropertyKey), decryptSite25(eleventhValueIndex & eleventhValueIndexMask, eleventhValueKey));
            props.putIfAbsent(decryptSite26(twelfthPropertyIndex, twelfthPropertyKey ^ twelfthPropertyKeyMask), decryptSite27(twelfthValueIndex & twelfthValueIndexMask, twelfthValueKey));
        }
    }

    // Bootstrap for the string call sites; binds them to a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MethodHandle mh = lookup.findStatic((HikariSettings.class), new String(new byte[] { 97 },
                            StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 92, 67),
                            HikariSettings.class.getClassLoader()));
            return new MutableCallSite(mh.asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 92, 69) + name + StringDecoder7.D("", (byte) 92, 68) + type.toString(), e);
        }
    }

    private HikariSettings(PluginFacade<?> pluginFacade, ConnectionSettings connectionSettings, Consumer<HikariConfig> config, ConfigMode type) {
        super(DatabaseType3.DEFAULT, pluginFacade, connectionSettings, config, type);
    }

    @Override
    protected void configurePool(HikariConfig config, ConnectionSettings connectionSettings) {
        config.setDriverClassName(getDriverClassName());
        config.setJdbcUrl(buildJdbcUrl(connectionSettings));
        config.setUsername(connectionSettings.username());
        config.setPassword(connectionSettings.password());
    }

    @Override
    protected String buildJdbcUrl(ConnectionSettings settings) {
        return decryptSite0(urlStartIndex, urlStartKey) +
                settings.host() +
                decryptSite1(urlAfterHostIndex, urlAfterHostKey ^ urlAfterHostKeyMask) +
                settings.port() +
                decryptSite2(urlAfterPortIndex, urlAfterPortKey) +
                settings.database();
    }

    @Override
    protected String getDriverClassName() {
        return decryptSite3(driverClassIndex, driverClassKey);
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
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
                        MethodHandles.lookup()
                        .findStatic(HikariSettings.class, "", bootstrapType()), null);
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

    private static String decryptSite12(int index, long key) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite13(int index, long key) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite14(int index, long key) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite15(int index, long key) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite16(int index, long key) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite17(int index, long key) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite18(int index, long key) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite19(int index, long key) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite20(int index, long key) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite21(int index, long key) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite22(int index, long key) {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite23(int index, long key) {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite24(int index, long key) {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite25(int index, long key) {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite26(int index, long key) {
        Linkage linked = Linkage.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage.keep(27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite27(int index, long key) {
        Linkage linked = Linkage.cells.get(28);
        if (linked == null) {
            try {
                linked = Linkage.keep(28, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily links the dynamic call sites and remembers the result or the linkage error per cell.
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
