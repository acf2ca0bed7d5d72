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
import java.util.Locale;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class AccountLoader2 extends AbstractDatabaseLoader {

    // String table index and decryption key for each call site
    private static int site0Index;
    private static long site0Key;
    private static int site1Index;
    private static long site1Key;
    private static long site1KeyMask;
    private static int site2Index;
    private static long site2Key;
    private static long site2KeyMask;
    private static int site3Index;
    private static long site3Key;
    private static long site3KeyMask;
    private static int site4Index;
    private static int site4IndexMask;
    private static long site4Key;
    private static int site5Index;
    private static long site5Key;
    private static long site5KeyMask;
    private static int site6Index;
    private static long site6Key;
    private static int site7Index;
    private static int site7IndexMask;
    private static long site7Key;
    private static int site8Index;
    private static long site8Key;
    private static long site8KeyMask;
    private static int site9Index;
    private static long site9Key;
    private static long site9KeyMask;
    private static int site10Index;
    private static long site10Key;
    private static long site10KeyMask;
    private static int site11Index;
    private static long site11Key;
    private static int site12Index;
    private static long site12Key;
    private static long site12KeyMask;
    private static int site13Index;
    private static long site13Key;
    private static int site14Index;
    private static long site14Key;
    private static long site14KeyMask;
    private static int site15Index;
    private static int site15IndexMask;
    private static long site15Key;
    private static int site16Index;
    private static long site16Key;
    private static long site16KeyMask;
    private static int site17Index;
    private static long site17Key;
    private static int site18Index;
    private static long site18Key;
    private static long site18KeyMask;
    private static int site19Index = Integer.reverse(0);
    private static long site19Key;
    private static int site20Index;
    private static long site20Key;
    private static long site20KeyMask;

    // Case values of the storage type switch
    private static int noMatchCase;
    private static int firstTypeCase;
    private static int secondTypeCase;

    private static int cacheSize;
    private static int encryptedCount;
    private static long stringKeySeed;

    private static String[] decryptedCache2;
    private static String[] encryptedStrings2;

    static {
        site19Key = Long.reverse(3541434358153804210L);
        site20Index = Integer.reverse(Integer.MIN_VALUE);
        site20Key = Long.reverse(-4384900986018268750L);
        site20KeyMask = Long.reverse(-1008806316530991104L);
        site0Index = Integer.reverse(1073741824);
        site0Key = Long.reverse(3541434358153804210L);
        site1Index = Integer.reverse(-1073741824);
        site1Key = Long.reverse(-4384900986018268750L);
        site1KeyMask = Long.reverse(-1008806316530991104L);
        noMatchCase = Integer.reverse(-1);
        site2Index = Integer.reverse(536870912);
        site2Key = Long.reverse(-4384900986018268750L);
        site2KeyMask = Long.reverse(-1008806316530991104L);
        firstTypeCase = Integer.reverse(0);
        site3Index = (41943040 >>> 87 | 41943040 << -87) & ~0;
        site3Key = Long.reverse(-4384900986018268750L);
        site3KeyMask = Long.reverse(-1008806316530991104L);
        secondTypeCase = 8 >>> 35 | 8 << ~35 + 1;
        site4Index = Integer.reverse(1610612736);
        site4IndexMask = -1 >>> 255 | -1 << ~255 + 1;
        site4Key = Long.reverse(3541434358153804210L);
        site5Index = (14336 >>> 171 | 14336 << ~171 + 1) & ~0;
        site5Key = Long.reverse(-4384900986018268750L);
        site5KeyMask = Long.reverse(-1008806316530991104L);
        site6Index = Integer.reverse(268435456);
        site6Key = Long.reverse(3541434358153804210L);
        site7Index = Integer.reverse(-1879048192);
        site7IndexMask = Integer.reverse(-1);
        site7Key = Long.reverse(3541434358153804210L);
        site8Index = Integer.reverse(1342177280);
        site8Key = Long.reverse(-4384900986018268750L);
        site8KeyMask = Long.reverse(-1008806316530991104L);
        site9Index = Integer.reverse(-805306368);
        site9Key = Long.reverse(-4384900986018268750L);
        site9KeyMask = Long.reverse(-1008806316530991104L);
        site10Index = Integer.reverse(805306368);
        site10Key = Long.reverse(-4384900986018268750L);
        site10KeyMask = Long.reverse(-1008806316530991104L);
        site11Index = -1610612735 >>> 125 | -1610612735 << ~125 + 1;
        site11Key = Long.reverse(3541434358153804210L);
        site12Index = (56 >>> 162 | 56 << -162) & ~0;
        site12Key = Long.reverse(-4384900986018268750L);
        site12KeyMask = Long.reverse(-1008806316530991104L);
        site13Index = -1073741821 >>> 94 | -1073741821 << -94;
        site13Key = Long.reverse(3541434358153804210L);
        site14Index = (1048576 >>> 240 | 1048576 << -240) & ~0;
        site14Key = Long.reverse(-4384900986018268750L);
        site14KeyMask = Long.reverse(-1008806316530991104L);
        site15Index = 69632 >>> 12 | 69632 << ~12 + 1;
        site15IndexMask = Integer.reverse(-1);
        site15Key = Long.reverse(3541434358153804210L);
        site16Index = Integer.reverse(1207959552);
        site16Key = Long.reverse(-4384900986018268750L);
        site16KeyMask = Long.reverse(-1008806316530991104L);
        site17Index = (311296 >>> 110 | 311296 << -110) & ~0;
        site17Key = Long.reverse(3541434358153804210L);
        site18Index = Integer.reverse(671088640);
        site18Key = Long.reverse(-4384900986018268750L);
        site18KeyMask = Long.reverse(-1008806316530991104L);
        cacheSize = Integer.reverse(-1476395008);
        encryptedCount = Integer.reverse(-1476395008);
        decryptedCache2 = new String[cacheSize];
        encryptedStrings2 = new String[encryptedCount];
        initStrings();
    }

    public AccountLoader2(PluginHost plugin) {
        super(plugin, HandlerMode.DEFAULT, AccountLoader2.decodeSite19(site19Index, site19Key), AccountLoader2.decodeSite20(site20Index, site20Key ^ site20KeyMask));
    }

    private static void initStrings() {
        try {
            stringKeySeed = 5593321790208058563L;
            long v = stringKeySeed ^ 0xadbdc592fa63a214L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] key = new byte[8];
            key[0] = (byte) (v >>> 56);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte) (v << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            int length = 1;
            for (int i = 0; i < length; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings2[0] = StringDecoder7.A("", (byte) 76, 65);
                        encryptedStrings2[0x1] = StringDecoder7.F("", (byte) 76, 70);
                        encryptedStrings2[0x2] = StringDecoder7.A("", (byte) 76, 65);
                        encryptedStrings2[0x3] = StringDecoder7.E("", (byte) 76, 69);
                        encryptedStrings2[0x4] = StringDecoder7.B("", (byte) 76, 66);
                        encryptedStrings2[0x5] = StringDecoder7.D("", (byte) 76, 68);
                        encryptedStrings2[0x6] = StringDecoder7.B("", (byte) 76, 66);
                        encryptedStrings2[0x7] = StringDecoder7.D("", (byte) 76, 68);
                        encryptedStrings2[0x8] = StringDecoder7.C("", (byte) 76, 67);
                        encryptedStrings2[0x9] = StringDecoder7.E("", (byte) 76, 69);
                        encryptedStrings2[0xa] = StringDecoder7.C("", (byte) 76, 67);
                        encryptedStrings2[0xb] = StringDecoder7.C("", (byte) 76, 67);
                        encryptedStrings2[0xc] = StringDecoder7.D("", (byte) 76, 68);
                        encryptedStrings2[0xd] = StringDecoder7.F("", (byte) 76, 70);
                        encryptedStrings2[0xe] = StringDecoder7.E("", (byte) 76, 69);
                        encryptedStrings2[0xf] = StringDecoder7.F("", (byte) 76, 70);
                        encryptedStrings2[0x10] = StringDecoder7.A("", (byte) 76, 65);
                        encryptedStrings2[0x11] = StringDecoder7.D("", (byte) 76, 68);
                        encryptedStrings2[0x12] = StringDecoder7.A("", (byte) 76, 65);
                        encryptedStrings2[0x13] = StringDecoder7.A("", (byte) 76, 65);
                        encryptedStrings2[0x14] = StringDecoder7.F("", (byte) 76, 70);
                        break;

                    case 0x1:
                        encryptedStrings2[0] = StringDecoder7.E("", (byte) 76, 69);
                        encryptedStrings2[0x1] = StringDecoder7.D("", (byte) 76, 68);
                        encryptedStrings2[0x2] = StringDecoder7.D("", (byte) 76, 68);
                        encryptedStrings2[0x3] = StringDecoder7.F("", (byte) 76, 70);
                        encryptedStrings2[0x4] = StringDecoder7.A("", (byte) 76, 65);
                        encryptedStrings2[0x5] = StringDecoder7.E("", (byte) 76, 69);
                        encryptedStrings2[0x6] = StringDecoder7.C("", (byte) 76, 67);
                        encryptedStrings2[0x7] = StringDecoder7.D("", (byte) 76, 68);
                        encryptedStrings2[0x8] = StringDecoder7.A("", (byte) 76, 65);
                        encryptedStrings2[0x9] = StringDecoder7.D("", (byte) 76, 68);
                        encryptedStrings2[0xa] = StringDecoder7.E("", (byte) 76, 69);
                        encryptedStrings2[0xb] = StringDecoder7.F("", (byte) 76, 70);
                        encryptedStrings2[0xc] = StringDecoder7.B("", (byte) 76, 66);
                        encryptedStrings2[0xd] = StringDecoder7.B("", (byte) 76, 66);
                        encryptedStrings2[0xe] = StringDecoder7.E("", (byte) 76, 69);
                        encryptedStrings2[0xf] = StringDecoder7.C("", (byte) 76, 67);
                        encryptedStrings2[0x10] = StringDecoder7.C("", (byte) 76, 67);
                        encryptedStrings2[0x11] = StringDecoder7.F("", (byte) 76, 70);
                        encryptedStrings2[0x12] = StringDecoder7.D("", (byte) 76, 68);
                        encryptedStrings2[0x13] = StringDecoder7.F("", (byte) 76, 70);
                        encryptedStrings2[0x14] = StringDecoder7.D("", (byte) 76, 68);
                        break;

                    case 0x2:
                        encryptedStrings2[0] = StringDecoder7.B("", (byte) 76, 66);
                        break;

                    case 0x4:
                        encryptedStrings2[0] = StringDecoder7.C("", (byte) 76, 67);
                        break;

                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    protected void runStatement(ConfigStore cfg) {
        String dbType = cfg.getString(AccountLoader2.decodeSite0(site0Index, site0Key), AccountLoader2.decodeSite1(site1Index, site1Key ^ site1KeyMask)).toLowerCase(Locale.ENGLISH);
        int choice = noMatchCase;
        switch (dbType.hashCode()) {
            case -894935028:
                if (dbType.equals(AccountLoader2.decodeSite2(site2Index, site2Key ^ site2KeyMask))) {
                    choice = firstTypeCase;
                }
                break;

            case 104382626:
                if (dbType.equals(AccountLoader2.decodeSite3(site3Index, site3Key ^ site3KeyMask))) {
                    choice = secondTypeCase;
                }
                break;

            default:
                break;
        }
        switch (choice) {
            case 0: {
                File file = new File(getDataFolder(), AccountLoader2.decodeSite4(site4Index & site4IndexMask, site4Key));
                maskB = ConfigFileLoader.load(AuthManager, file, new Properties());
                break;
            }

            case 0x1: {
                String firstSetting = cfg.getString(AccountLoader2.decodeSite5(site5Index, site5Key ^ site5KeyMask), AccountLoader2.decodeSite6(site6Index, site6Key));
                String secondSetting = cfg.getString(AccountLoader2.decodeSite7(site7Index & site7IndexMask, site7Key), AccountLoader2.decodeSite8(site8Index, site8Key ^ site8KeyMask));
                String thirdSetting = cfg.getString(AccountLoader2.decodeSite9(site9Index, site9Key ^ site9KeyMask), AccountLoader2.decodeSite10(site10Index, site10Key ^ site10KeyMask));
                String fourthSetting = cfg.getString(AccountLoader2.decodeSite11(site11Index, site11Key), AccountLoader2.decodeSite12(site12Index, site12Key ^ site12KeyMask));
                maskB = SettingsSaver.create(AuthManager, DatabaseSettingsFactory.create(firstSetting, fourthSetting, secondSetting, thirdSetting, new Properties(), ModeConstants.instance.value()));
                break;
            }

            default:
                throw new IllegalArgumentException(AccountLoader2.decodeSite13(site13Index, site13Key) + dbType);
        }
    }

    // Looked up by name from the call site bootstrap
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long k = key ^ 0x4fL ^ 0xadbdc592fa63a214L;
        if (decryptedCache2[index] == null) {
            Cipher cipher;
            SecretKeyFactory instance;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                instance = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 93, 70));
            }
            byte[] bytes = new byte[8];
            bytes[0] = (byte) (k >>> 56);
            for (int i = 0x1; i < 8; i++) {
                bytes[i] = (byte) (k << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, instance.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            decryptedCache2[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings2[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache2[index];
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(AccountLoader2.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 60, 65), AccountLoader2.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 60, 65) + name + StringDecoder7.A("", (byte) 60, 65) + type.toString(), e);
        }
    }

    @Override
    protected void processRow(ResultSet resultSet) throws SQLException {
        String username = resultSet.getString(AccountLoader2.decodeSite14(site14Index, site14Key ^ site14KeyMask));
        String realname = resultSet.getString(AccountLoader2.decodeSite15(site15Index & site15IndexMask, site15Key));
        String pwhash = resultSet.getString(AccountLoader2.decodeSite16(site16Index, site16Key ^ site16KeyMask));
        UUID uuid = UuidParser.parse(resultSet.getString(AccountLoader2.decodeSite17(site17Index, site17Key)));
        addAccount(username, AccountLoader2.decodeSite18(site18Index, site18Key ^ site18KeyMask) + realname, pwhash, uuid, (Consumer) null);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decodeSite0(int maskSeed, long keySeed) {
        CallSiteCache callSite = CallSiteCache.cells.get(0);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", AccountLoader2.decodeSiteType()), null);
            } catch (LinkageError bootstrapError) {
                callSite = CallSiteCache.keep(0, null, bootstrapError);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(maskSeed, keySeed);
        } catch (Throwable target) {
            throw CallSiteCache.pass(target);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache callSite = CallSiteCache.cells.get(1);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(AccountLoader2.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException machineryFailure) {
                callSite = CallSiteCache.keep(1, null, CallSiteCache.failure(machineryFailure));
            } catch (LinkageError bootstrapError) {
                callSite = CallSiteCache.keep(1, null, bootstrapError);
            }
        }
        return (MethodHandle) callSite.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameterTypes = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameterTypes);
    }

    private static MethodType decodeSiteType() {
        Class<?>[] parameterTypes = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, parameterTypes);
    }

    private static String decodeSite1(int maskSeed, long keySeed) {
        CallSiteCache callSite = CallSiteCache.cells.get(2);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", AccountLoader2.decodeSiteType()), null);
            } catch (LinkageError bootstrapError) {
                callSite = CallSiteCache.keep(2, null, bootstrapError);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(maskSeed, keySeed);
        } catch (Throwable target) {
            throw CallSiteCache.pass(target);
        }
    }

    private static String decodeSite2(int maskSeed, long keySeed) {
        CallSiteCache callSite = CallSiteCache.cells.get(3);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", AccountLoader2.decodeSiteType()), null);
            } catch (LinkageError bootstrapError) {
                callSite = CallSiteCache.keep(3, null, bootstrapError);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(maskSeed, keySeed);
        } catch (Throwable target) {
            throw CallSiteCache.pass(target);
        }
    }

    private static String decodeSite3(int maskSeed, long keySeed) {
        CallSiteCache callSite = CallSiteCache.cells.get(4);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", AccountLoader2.decodeSiteType()), null);
            } catch (LinkageError bootstrapError) {
                callSite = CallSiteCache.keep(4, null, bootstrapError);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(maskSeed, keySeed);
        } catch (Throwable target) {
            throw CallSiteCache.pass(target);
        }
    }

    private static String decodeSite4(int maskSeed, long keySeed) {
        CallSiteCache callSite = CallSiteCache.cells.get(5);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", AccountLoader2.decodeSiteType()), null);
            } catch (LinkageError bootstrapError) {
                callSite = CallSiteCache.keep(5, null, bootstrapError);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(maskSeed, keySeed);
        } catch (Throwable target) {
            throw CallSiteCache.pass(target);
        }
    }

    private static String decodeSite5(int maskSeed, long keySeed) {
        CallSiteCache callSite = CallSiteCache.cells.get(6);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", AccountLoader2.decodeSiteType()), null);
            } catch (LinkageError bootstrapError) {
                callSite = CallSiteCache.keep(6, null, bootstrapError);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(maskSeed, keySeed);
        } catch (Throwable target) {
            throw CallSiteCache.pass(target);
        }
    }

    private static String decodeSite6(int maskSeed, long keySeed) {
        CallSiteCache callSite = CallSiteCache.cells.get(7);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", AccountLoader2.decodeSiteType()), null);
            } catch (LinkageError bootstrapError) {
                callSite = CallSiteCache.keep(7, null, bootstrapError);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(maskSeed, keySeed);
        } catch (Throwable target) {
            throw CallSiteCache.pass(target);
        }
    }

    private static String decodeSite7(int maskSeed, long keySeed) {
        CallSiteCache callSite = CallSiteCache.cells.get(8);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", AccountLoader2.decodeSiteType()), null);
            } catch (LinkageError bootstrapError) {
                callSite = CallSiteCache.keep(8, null, bootstrapError);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(maskSeed, keySeed);
        } catch (Throwable target) {
            throw CallSiteCache.pass(target);
        }
    }

    private static String decodeSite8(int maskSeed, long keySeed) {
        CallSiteCache callSite = CallSiteCache.cells.get(9);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", AccountLoader2.decodeSiteType()), null);
            } catch (LinkageError bootstrapError) {
                callSite = CallSiteCache.keep(9, null, bootstrapError);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(maskSeed, keySeed);
        } catch (Throwable target) {
            throw CallSiteCache.pass(target);
        }
    }

    private static String decodeSite9(int maskSeed, long keySeed) {
        CallSiteCache callSite = CallSiteCache.cells.get(10);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", AccountLoader2.decodeSiteType()), null);
            } catch (LinkageError bootstrapError) {
                callSite = CallSiteCache.keep(10, null, bootstrapError);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(maskSeed, keySeed);
        } catch (Throwable target) {
            throw CallSiteCache.pass(target);
        }
    }

    private static String decodeSite10(int maskSeed, long keySeed) {
        CallSiteCache callSite = CallSiteCache.cells.get(11);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", AccountLoader2.decodeSiteType()), null);
            } catch (LinkageError bootstrapError) {
                callSite = CallSiteCache.keep(11, null, bootstrapError);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(maskSeed, keySeed);
        } catch (Throwable target) {
            throw CallSiteCache.pass(target);
        }
    }

    private static String decodeSite11(int maskSeed, long keySeed) {
        CallSiteCache callSite = CallSiteCache.cells.get(12);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", AccountLoader2.decodeSiteType()), null);
            } catch (LinkageError bootstrapError) {
                callSite = CallSiteCache.keep(12, null, bootstrapError);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(maskSeed, keySeed);
        } catch (Throwable target) {
            throw CallSiteCache.pass(target);
        }
    }

    private static String decodeSite12(int maskSeed, long keySeed) {
        CallSiteCache callSite = CallSiteCache.cells.get(13);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", AccountLoader2.decodeSiteType()), null);
            } catch (LinkageError bootstrapError) {
                callSite = CallSiteCache.keep(13, null, bootstrapError);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(maskSeed, keySeed);
        } catch (Throwable target) {
            throw CallSiteCache.pass(target);
        }
    }

    private static String decodeSite13(int maskSeed, long keySeed) {
        CallSiteCache callSite = CallSiteCache.cells.get(14);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(14, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", AccountLoader2.decodeSiteType()), null);
            } catch (LinkageError bootstrapError) {
                callSite = CallSiteCache.keep(14, null, bootstrapError);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(maskSeed, keySeed);
        } catch (Throwable target) {
            throw CallSiteCache.pass(target);
        }
    }

    private static String decodeSite14(int maskSeed, long keySeed) {
        CallSiteCache callSite = CallSiteCache.cells.get(15);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(15, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", AccountLoader2.decodeSiteType()), null);
            } catch (LinkageError bootstrapError) {
                callSite = CallSiteCache.keep(15, null, bootstrapError);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(maskSeed, keySeed);
        } catch (Throwable target) {
            throw CallSiteCache.pass(target);
        }
    }

    private static String decodeSite15(int maskSeed, long keySeed) {
        CallSiteCache callSite = CallSiteCache.cells.get(16);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(16, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", AccountLoader2.decodeSiteType()), null);
            } catch (LinkageError bootstrapError) {
                callSite = CallSiteCache.keep(16, null, bootstrapError);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(maskSeed, keySeed);
        } catch (Throwable target) {
            throw CallSiteCache.pass(target);
        }
    }

    private static String decodeSite16(int maskSeed, long keySeed) {
        CallSiteCache callSite = CallSiteCache.cells.get(17);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(17, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", AccountLoader2.decodeSiteType()), null);
            } catch (LinkageError bootstrapError) {
                callSite = CallSiteCache.keep(17, null, bootstrapError);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(maskSeed, keySeed);
        } catch (Throwable target) {
            throw CallSiteCache.pass(target);
        }
    }

    private static String decodeSite17(int maskSeed, long keySeed) {
        CallSiteCache callSite = CallSiteCache.cells.get(18);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(18, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", AccountLoader2.decodeSiteType()), null);
            } catch (LinkageError bootstrapError) {
                callSite = CallSiteCache.keep(18, null, bootstrapError);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(maskSeed, keySeed);
        } catch (Throwable target) {
            throw CallSiteCache.pass(target);
        }
    }

    private static String decodeSite18(int maskSeed, long keySeed) {
        CallSiteCache callSite = CallSiteCache.cells.get(19);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(19, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", AccountLoader2.decodeSiteType()), null);
            } catch (LinkageError bootstrapError) {
                callSite = CallSiteCache.keep(19, null, bootstrapError);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(maskSeed, keySeed);
        } catch (Throwable target) {
            throw CallSiteCache.pass(target);
        }
    }

    private static String decodeSite19(int maskSeed, long keySeed) {
        CallSiteCache callSite = CallSiteCache.cells.get(20);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(20, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", AccountLoader2.decodeSiteType()), null);
            } catch (LinkageError bootstrapError) {
                callSite = CallSiteCache.keep(20, null, bootstrapError);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(maskSeed, keySeed);
        } catch (Throwable target) {
            throw CallSiteCache.pass(target);
        }
    }

    private static String decodeSite20(int maskSeed, long keySeed) {
        CallSiteCache callSite = CallSiteCache.cells.get(21);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(21, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", AccountLoader2.decodeSiteType()), null);
            } catch (LinkageError bootstrapError) {
                callSite = CallSiteCache.keep(21, null, bootstrapError);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(maskSeed, keySeed);
        } catch (Throwable target) {
            throw CallSiteCache.pass(target);
        }
    }

    private static final class CallSiteCache {

        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(22);

        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int ordinal, Object value, LinkageError error) {
            cells.compareAndSet(ordinal, null, new CallSiteCache(value, error));
            return cells.get(ordinal);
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
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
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
