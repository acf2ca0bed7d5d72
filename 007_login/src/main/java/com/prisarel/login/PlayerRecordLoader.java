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

public class PlayerRecordLoader extends AbstractAccountLoader {

    // Bootstrap that binds each call site to the string decryptor "a".
    private static Object bootstrapCallSite(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(PlayerRecordLoader.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 104, 65), PlayerRecordLoader.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 104, 68) + name + StringDecoder7.B("", (byte) 104, 66) + type.toString(), e);
        }
    }

    private static int sqlTypeSlot;
    private static long driverFileKey;
    private static long cipherKeySeed;
    private static int joinTimeColumnSlot;
    private static int typePathSlot;
    private static long unsupportedSalt;
    private static long nickColumnSalt;
    private static long driverFileSalt;
    private static long hikariTypeKey;
    private static long userIdColumnKey;
    private static int sqlCase;
    private static int propsOffset;
    private static int typePathSlotMask;
    private static int driverFilterSlot;
    private static int propsPathSlot;
    private static long joinTimeColumnKey;
    private static int portDefaultSlot;
    private static long portDefaultSalt;
    private static int firstEntry;
    private static long defaultRemoteKey;
    private static int reflectiveFileSlot;
    private static long reflectiveTypeSalt;
    private static long nickReplacementKey;
    private static int entryCapacity;
    private static long hikariTypeSalt;
    private static int hikariTypeSlot;
    private static long nameKey;
    private static int driverCase;
    private static long realnameColumnSalt;
    private static long reflectiveFileKey;
    private static int typeDefaultSlot;
    private static int propsPrefixIndex;
    private static int nickReplacementSlot;
    private static int defaultRemoteSlot;
    private static int entrySeparatorSlot;
    private static long pairSeparatorKey;
    private static long hostDefaultKey;
    private static long userDefaultKey;
    private static int noRemoteCase;
    private static long joinTimeColumnSalt;
    private static int defaultRemoteSlotMask;
    private static int userIdColumnSlot;
    private static int hikariRemoteSlot;
    private static int userPathSlot;
    private static long nickColumnKey;
    private static int hikariRemoteCase;
    private static long namePathKey;
    private static long aliasColumnKey;
    private static int unsupportedSlot;
    private static long propsDefaultSalt;
    private static int defaultTypeSlot;
    private static int nickSearchSlot;
    private static long entrySeparatorKey;
    private static int defaultRemoteCase;
    private static int loginIdColumnSlot;
    private static int portPathSlot;
    private static int nameDefaultSlotMask;
    private static long nickReplacementSalt;
    private static long sqlRemoteSalt;
    private static long driverFilterKey;
    private static int cacheCapacity;
    private static long nameSalt;
    private static int userDefaultSlot;
    private static String[] encryptedStrings;
    private static long hostPathKey;
    private static long userIdColumnSalt;
    private static int pairSeparatorSlot;
    private static long reflectiveFilterKey;
    private static int driverTypeSlot;
    private static long nameDefaultKey;
    private static int hostPathSlot;
    private static int reflectiveTypeSlot;
    private static long propsDefaultKey;
    private static long propsPathKey;
    private static long hostDefaultSalt;
    private static long realnameColumnKey;
    private static long nickSearchSalt;
    private static long userDefaultSalt;
    private static int nameSlot = (0 >>> 237 | 0 << ~237 + 1) & ~0;
    private static int entrySeparatorSlotMask;
    private static int driverFileSlot;
    private static int propsPrefixChar;
    private static int nickColumnSlot;
    private static long driverTypeKey;
    private static int hikariCase;
    private static int hostDefaultSlot;
    private static long unsupportedKey;
    private static int pairSize;
    private static int propsDefaultSlot;
    private static int sqlRemoteSlot;
    private static long typePathKey;
    private static int pairKeyIndex;
    private static long defaultTypeSalt;
    private static int reflectiveCase;
    private static int sqlRemoteCase;
    private static long defaultTypeKey;
    private static int nameDefaultSlot;
    private static long portPathKey;
    private static long portDefaultKey;
    private static long hikariRemoteKey;
    private static long sqlTypeKey;
    private static int labelSlot;
    private static long portPathSalt;
    private static long typeDefaultSalt;
    private static long loginIdColumnKey;
    private static int namePathSlot;
    private static long nickSearchKey;
    private static int realnameColumnSlot;
    private static long labelKey;
    private static long reflectiveTypeKey;
    private static int reflectiveFileSlotMask;
    private static long sqlTypeSalt;
    private static long userPathKey;
    private static String[] decryptedStrings;
    private static int aliasColumnSlot;
    private static int propsMinLength;
    private static int reflectiveFilterSlot;
    private static int defaultCase;
    private static int noTypeCase;
    private static long typeDefaultKey;
    private static long sqlRemoteKey;
    private static int pairValueIndex;
    private static long aliasColumnSalt;

    static {
        nameKey = Long.reverse(7714375814772117127L);
        nameSalt = Long.reverse(6629298651489370112L);
        labelSlot = (8388608 >>> 183 | 8388608 << -183) & ~0;
        labelKey = Long.reverse(3967380924799864455L);
        typePathSlot = Integer.MIN_VALUE >>> 30 | Integer.MIN_VALUE << ~30 + 1;
        typePathSlotMask = -1 >>> 92 | -1 << ~92 + 1;
        typePathKey = Long.reverse(3967380924799864455L);
        typeDefaultSlot = (48 >>> 196 | 48 << -196) & ~0;
        typeDefaultKey = Long.reverse(7714375814772117127L);
        typeDefaultSalt = Long.reverse(6629298651489370112L);
        noTypeCase = Integer.reverse(-1);
        reflectiveTypeSlot = Integer.reverse(536870912);
        reflectiveTypeKey = Long.reverse(7714375814772117127L);
        reflectiveTypeSalt = Long.reverse(6629298651489370112L);
        reflectiveCase = 0 >>> 156 | 0 << -156;
        driverTypeSlot = 20971520 >>> 214 | 20971520 << -214;
        driverTypeKey = Long.reverse(3967380924799864455L);
        driverCase = Integer.reverse(Integer.MIN_VALUE);
        sqlTypeSlot = 384 >>> 198 | 384 << -198;
        sqlTypeKey = Long.reverse(7714375814772117127L);
        sqlTypeSalt = Long.reverse(6629298651489370112L);
        sqlCase = Integer.reverse(1073741824);
        defaultTypeSlot = 112 >>> 36 | 112 << ~36 + 1;
        defaultTypeKey = Long.reverse(7714375814772117127L);
        defaultTypeSalt = Long.reverse(6629298651489370112L);
        defaultCase = Integer.reverse(-1073741824);
        hikariTypeSlot = Integer.reverse(268435456);
        hikariTypeKey = Long.reverse(7714375814772117127L);
        hikariTypeSalt = Long.reverse(6629298651489370112L);
        hikariCase = Integer.reverse(536870912);
        reflectiveFilterSlot = (18432 >>> 139 | 18432 << ~139 + 1) & ~0;
        reflectiveFilterKey = Long.reverse(3967380924799864455L);
        reflectiveFileSlot = (1280 >>> 71 | 1280 << -71) & ~0;
        reflectiveFileSlotMask = Integer.reverse(-1);
        reflectiveFileKey = Long.reverse(3967380924799864455L);
        driverFilterSlot = Integer.reverse(-805306368);
        driverFilterKey = Long.reverse(3967380924799864455L);
        driverFileSlot = 402653184 >>> 25 | 402653184 << ~25 + 1;
        driverFileKey = Long.reverse(7714375814772117127L);
        driverFileSalt = Long.reverse(6629298651489370112L);
        hostPathSlot = 208 >>> 132 | 208 << ~132 + 1;
        hostPathKey = Long.reverse(3967380924799864455L);
        hostDefaultSlot = Integer.reverse(1879048192);
        hostDefaultKey = Long.reverse(7714375814772117127L);
        hostDefaultSalt = Long.reverse(6629298651489370112L);
        portPathSlot = Integer.reverse(-268435456);
        portPathKey = Long.reverse(7714375814772117127L);
        portPathSalt = Long.reverse(6629298651489370112L);
        portDefaultSlot = Integer.reverse(134217728);
        portDefaultKey = Long.reverse(7714375814772117127L);
        portDefaultSalt = Long.reverse(6629298651489370112L);
        namePathSlot = 142606336 >>> 247 | 142606336 << -247;
        namePathKey = Long.reverse(3967380924799864455L);
        nameDefaultSlot = Integer.reverse(1207959552);
        nameDefaultSlotMask = (-1 >>> 217 | -1 << -217) & ~0;
        nameDefaultKey = Long.reverse(3967380924799864455L);
        userPathSlot = 19922944 >>> 244 | 19922944 << ~244 + 1;
        userPathKey = Long.reverse(3967380924799864455L);
        userDefaultSlot = (20971520 >>> 116 | 20971520 << -116) & ~0;
        userDefaultKey = Long.reverse(7714375814772117127L);
        userDefaultSalt = Long.reverse(6629298651489370112L);
        propsPathSlot = 2752512 >>> 49 | 2752512 << ~49 + 1;
        propsPathKey = Long.reverse(3967380924799864455L);
        propsDefaultSlot = -1073741822 >>> 221 | -1073741822 << ~221 + 1;
        propsDefaultKey = Long.reverse(7714375814772117127L);
        propsDefaultSalt = Long.reverse(6629298651489370112L);
        propsMinLength = Integer.reverse(1073741824);
        propsPrefixIndex = Integer.reverse(0);
        propsPrefixChar = 2113929216 >>> 153 | 2113929216 << -153;
        propsOffset = (33554432 >>> 249 | 33554432 << -249) & ~0;
        entrySeparatorSlot = (385875968 >>> 24 | 385875968 << ~24 + 1) & ~0;
        entrySeparatorSlotMask = -1 >>> 214 | -1 << -214;
        entrySeparatorKey = Long.reverse(3967380924799864455L);
        firstEntry = (0 >>> 167 | 0 << ~167 + 1) & ~0;
        pairSeparatorSlot = (24 >>> 192 | 24 << -192) & ~0;
        pairSeparatorKey = Long.reverse(3967380924799864455L);
        pairSize = Integer.reverse(1073741824);
        pairKeyIndex = Integer.reverse(0);
        pairValueIndex = (1048576 >>> 212 | 1048576 << -212) & ~0;
        noRemoteCase = -1 >>> 234 | -1 << -234;
        defaultRemoteSlot = Integer.reverse(-1744830464);
        defaultRemoteSlotMask = -1 >>> 243 | -1 << -243;
        defaultRemoteKey = Long.reverse(3967380924799864455L);
        defaultRemoteCase = (0 >>> 93 | 0 << ~93 + 1) & ~0;
        sqlRemoteSlot = (104 >>> 2 | 104 << ~2 + 1) & ~0;
        sqlRemoteKey = Long.reverse(7714375814772117127L);
        sqlRemoteSalt = Long.reverse(6629298651489370112L);
        sqlRemoteCase = (8 >>> 67 | 8 << ~67 + 1) & ~0;
        hikariRemoteSlot = 864 >>> 229 | 864 << ~229 + 1;
        hikariRemoteKey = Long.reverse(3967380924799864455L);
        hikariRemoteCase = Integer.reverse(1073741824);
        unsupportedSlot = 28 >>> 160 | 28 << -160;
        unsupportedKey = Long.reverse(7714375814772117127L);
        unsupportedSalt = Long.reverse(6629298651489370112L);
        aliasColumnSlot = (486539264 >>> 248 | 486539264 << -248) & ~0;
        aliasColumnKey = Long.reverse(7714375814772117127L);
        aliasColumnSalt = Long.reverse(6629298651489370112L);
        nickColumnSlot = Integer.reverse(2013265920);
        nickColumnKey = Long.reverse(7714375814772117127L);
        nickColumnSalt = Long.reverse(6629298651489370112L);
        realnameColumnSlot = (1040187392 >>> 249 | 1040187392 << -249) & ~0;
        realnameColumnKey = Long.reverse(7714375814772117127L);
        realnameColumnSalt = Long.reverse(6629298651489370112L);
        joinTimeColumnSlot = (262144 >>> 45 | 262144 << -45) & ~0;
        joinTimeColumnKey = Long.reverse(7714375814772117127L);
        joinTimeColumnSalt = Long.reverse(6629298651489370112L);
        userIdColumnSlot = 17301504 >>> 19 | 17301504 << ~19 + 1;
        userIdColumnKey = Long.reverse(7714375814772117127L);
        userIdColumnSalt = Long.reverse(6629298651489370112L);
        loginIdColumnSlot = 139264 >>> 108 | 139264 << ~108 + 1;
        loginIdColumnKey = Long.reverse(3967380924799864455L);
        nickSearchSlot = Integer.reverse(-1006632960);
        nickSearchKey = Long.reverse(7714375814772117127L);
        nickSearchSalt = Long.reverse(6629298651489370112L);
        nickReplacementSlot = 589824 >>> 14 | 589824 << ~14 + 1;
        nickReplacementKey = Long.reverse(7714375814772117127L);
        nickReplacementSalt = Long.reverse(6629298651489370112L);
        entryCapacity = Integer.reverse(-1543503872);
        cacheCapacity = Integer.reverse(-1543503872);
        decryptedStrings = new String[entryCapacity];
        encryptedStrings = new String[cacheCapacity];
        initEncodedStrings();
    }

    private static void initEncodedStrings() {
        try {
            cipherKeySeed = -2201456567261368106L;
            long key = cipherKeySeed ^ 0xd05f4a63956af980L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            for (int index = 0, total = 1; index < total; ++index) {
                switch (index) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 122, 69);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 122, 66);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 122, 65);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 122, 69);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 122, 69);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 122, 70);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 122, 69);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 122, 69);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 122, 67);
                        encryptedStrings[9] = StringDecoder7.A("", (byte) 122, 65);
                        encryptedStrings[10] = StringDecoder7.C("", (byte) 122, 67);
                        encryptedStrings[11] = StringDecoder7.E("", (byte) 122, 69);
                        encryptedStrings[12] = StringDecoder7.B("", (byte) 122, 66);
                        encryptedStrings[13] = StringDecoder7.B("", (byte) 122, 66);
                        encryptedStrings[14] = StringDecoder7.A("", (byte) 122, 65);
                        encryptedStrings[15] = StringDecoder7.B("", (byte) 122, 66);
                        encryptedStrings[16] = StringDecoder7.B("", (byte) 122, 66);
                        encryptedStrings[17] = StringDecoder7.D("", (byte) 122, 68);
                        encryptedStrings[18] = StringDecoder7.E("", (byte) 122, 69);
                        encryptedStrings[19] = StringDecoder7.F("", (byte) 122, 70);
                        encryptedStrings[20] = StringDecoder7.F("", (byte) 122, 70);
                        encryptedStrings[21] = StringDecoder7.B("", (byte) 122, 66);
                        encryptedStrings[22] = StringDecoder7.C("", (byte) 122, 67);
                        encryptedStrings[23] = StringDecoder7.A("", (byte) 122, 65);
                        encryptedStrings[24] = StringDecoder7.A("", (byte) 122, 65);
                        encryptedStrings[25] = StringDecoder7.F("", (byte) 122, 70);
                        encryptedStrings[26] = StringDecoder7.A("", (byte) 122, 65);
                        encryptedStrings[27] = StringDecoder7.B("", (byte) 122, 66);
                        encryptedStrings[28] = StringDecoder7.F("", (byte) 122, 70);
                        encryptedStrings[29] = StringDecoder7.D("", (byte) 122, 68);
                        encryptedStrings[30] = StringDecoder7.B("", (byte) 122, 66);
                        encryptedStrings[31] = StringDecoder7.E("", (byte) 122, 69);
                        encryptedStrings[32] = StringDecoder7.F("", (byte) 122, 70);
                        encryptedStrings[33] = StringDecoder7.C("", (byte) 122, 67);
                        encryptedStrings[34] = StringDecoder7.C("", (byte) 122, 67);
                        encryptedStrings[35] = StringDecoder7.C("", (byte) 122, 67);
                        encryptedStrings[36] = StringDecoder7.C("", (byte) 122, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 122, 65);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 122, 69);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 122, 69);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 122, 67);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 122, 68);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 122, 70);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 122, 66);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 122, 68);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 122, 67);
                        encryptedStrings[9] = StringDecoder7.A("", (byte) 122, 65);
                        encryptedStrings[10] = StringDecoder7.A("", (byte) 122, 65);
                        encryptedStrings[11] = StringDecoder7.E("", (byte) 122, 69);
                        encryptedStrings[12] = StringDecoder7.F("", (byte) 122, 70);
                        encryptedStrings[13] = StringDecoder7.D("", (byte) 122, 68);
                        encryptedStrings[14] = StringDecoder7.A("", (byte) 122, 65);
                        encryptedStrings[15] = StringDecoder7.B("", (byte) 122, 66);
                        encryptedStrings[16] = StringDecoder7.B("", (byte) 122, 66);
                        encryptedStrings[17] = StringDecoder7.E("", (byte) 122, 69);
                        encryptedStrings[18] = StringDecoder7.F("", (byte) 122, 70);
                        encryptedStrings[19] = StringDecoder7.A("", (byte) 122, 65);
                        encryptedStrings[20] = StringDecoder7.B("", (byte) 122, 66);
                        encryptedStrings[21] = StringDecoder7.A("", (byte) 122, 65);
                        encryptedStrings[22] = StringDecoder7.C("", (byte) 122, 67);
                        encryptedStrings[23] = StringDecoder7.F("", (byte) 122, 70);
                        encryptedStrings[24] = StringDecoder7.F("", (byte) 122, 70);
                        encryptedStrings[25] = StringDecoder7.C("", (byte) 122, 67);
                        encryptedStrings[26] = StringDecoder7.B("", (byte) 122, 66);
                        encryptedStrings[27] = StringDecoder7.F("", (byte) 122, 70);
                        encryptedStrings[28] = StringDecoder7.B("", (byte) 122, 66);
                        encryptedStrings[29] = StringDecoder7.E("", (byte) 122, 69);
                        encryptedStrings[30] = StringDecoder7.A("", (byte) 122, 65);
                        encryptedStrings[31] = StringDecoder7.F("", (byte) 122, 70);
                        encryptedStrings[32] = StringDecoder7.B("", (byte) 122, 66);
                        encryptedStrings[33] = StringDecoder7.E("", (byte) 122, 69);
                        encryptedStrings[34] = StringDecoder7.D("", (byte) 122, 68);
                        encryptedStrings[35] = StringDecoder7.B("", (byte) 122, 66);
                        encryptedStrings[36] = StringDecoder7.E("", (byte) 122, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 122, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 122, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Decrypts and caches the string at the given index; found by name from the call-site bootstrap.
    private static String a(int idx, long key64) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key64 = key64 ^ 0x3aL;
        long dynamicKey = key64 ^ 0xd05f4a63956af980L;
        if (decryptedStrings[idx] == null) {
            Cipher cipher;
            SecretKeyFactory keyTool;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyTool = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 36, 67));
            }
            byte[] buf = new byte[8];
            int i = 0;
            buf[i] = (byte) (dynamicKey >>> 56);
            while (++i < buf.length) {
                buf[i] = (byte) (dynamicKey << i * 8 >>> 56);
            }
            cipher.init(2, keyTool.generateSecret(new DESKeySpec(buf)), new IvParameterSpec(new byte[8]));
            decryptedStrings[idx] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[idx])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[idx];
    }

    private static final class CallSiteCache {

        private static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(38);

        private final Object value;
        private final LinkageError error;

        private CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        private static CallSiteCache keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        private Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        private static Object link(MethodHandle bootstrap, Object... args) {
            try {
                Object callSite = bootstrap.invokeWithArguments(args);
                if (!(callSite instanceof java.lang.invoke.CallSite)) {
                    throw new ClassCastException();
                }
                java.lang.invoke.CallSite site = (java.lang.invoke.CallSite) callSite;
                if (!site.getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        private static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        private static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        private static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    @Override
    protected File dataFile() {
        return new File(plugin.getFile().getParentFile(), storage.getName().toLowerCase(Locale.ENGLISH));
    }

    public PlayerRecordLoader(PluginContext2 plugin) {
        super(plugin, HandlerCategory.DATABASE, decodeLinked0(nameSlot, nameKey ^ nameSalt), decodeLinked1(labelSlot, labelKey));
    }

    @Override
    protected void apply(ConfigReader cfg) {
        String db = cfg.getString(decodeLinked2(typePathSlot & typePathSlotMask, typePathKey), decodeLinked3(typeDefaultSlot, typeDefaultKey ^ typeDefaultSalt)).toLowerCase(Locale.ROOT);
        String type = db;
        int selected = noTypeCase;
        switch (type.hashCode()) {
            case -2105481388:
                if (type.equals(decodeLinked4(hikariTypeSlot, hikariTypeKey ^ hikariTypeSalt))) {
                    selected = hikariCase;
                }
                break;
            case -894935028:
                if (type.equals(decodeLinked5(driverTypeSlot, driverTypeKey))) {
                    selected = driverCase;
                }
                break;
            case 3274:
                if (type.equals(decodeLinked6(reflectiveTypeSlot, reflectiveTypeKey ^ reflectiveTypeSalt))) {
                    selected = reflectiveCase;
                }
                break;
            case 104382626:
                if (type.equals(decodeLinked7(sqlTypeSlot, sqlTypeKey ^ sqlTypeSalt))) {
                    selected = sqlCase;
                }
                break;
            case 839186932:
                if (type.equals(decodeLinked8(defaultTypeSlot, defaultTypeKey ^ defaultTypeSalt))) {
                    selected = defaultCase;
                }
                break;
            default:
                break;
        }
        switch (selected) {
            case 0:
                this.filter = decodeLinked9(reflectiveFilterSlot, reflectiveFilterKey);
                this.flagZero = ReflectiveConnectionFactory.create(this.plugin, DriverVersion.DEFAULT, new File(cfg.getFile().getParentFile(), decodeLinked10(reflectiveFileSlot & reflectiveFileSlotMask, reflectiveFileKey)), new Properties());
                break;
            case 1:
                this.filter = decodeLinked11(driverFilterSlot, driverFilterKey);
                this.flagZero = DriverConnectionFactory.create(this.plugin, new File(cfg.getFile().getParentFile(), decodeLinked12(driverFileSlot, driverFileKey ^ driverFileSalt)), new Properties());
                break;
            case 2:
            case 3:
            case 4: {
                String host = cfg.getString(decodeLinked13(hostPathSlot, hostPathKey), decodeLinked14(hostDefaultSlot, hostDefaultKey ^ hostDefaultSalt));
                String port = cfg.getString(decodeLinked15(portPathSlot, portPathKey ^ portPathSalt), decodeLinked16(portDefaultSlot, portDefaultKey ^ portDefaultSalt));
                String name = cfg.getString(decodeLinked17(namePathSlot, namePathKey), decodeLinked18(nameDefaultSlot & nameDefaultSlotMask, nameDefaultKey));
                String user = cfg.getString(decodeLinked19(userPathSlot, userPathKey), decodeLinked20(userDefaultSlot, userDefaultKey ^ userDefaultSalt));
                Properties properties = new Properties();
                String props = cfg.getString(decodeLinked21(propsPathSlot, propsPathKey), decodeLinked22(propsDefaultSlot, propsDefaultKey ^ propsDefaultSalt));
                if (props.length() >= propsMinLength && props.charAt(propsPrefixIndex) == propsPrefixChar) {
                    String[] splits = props.substring(propsOffset).split(decodeLinked23(entrySeparatorSlot & entrySeparatorSlotMask, entrySeparatorKey));
                    for (int i = firstEntry, l = splits.length; i < l; i++) {
                        String[] split = splits[i].split(decodeLinked24(pairSeparatorSlot, pairSeparatorKey));
                        if (split.length == pairSize) {
                            properties.put(split[pairKeyIndex], split[pairValueIndex]);
                        }
                    }
                }
                String remoteType = db;
                int remote = noRemoteCase;
                switch (remoteType.hashCode()) {
                    case -2105481388:
                        if (remoteType.equals(decodeLinked25(hikariRemoteSlot, hikariRemoteKey))) {
                            remote = hikariRemoteCase;
                        }
                        break;
                    case 104382626:
                        if (remoteType.equals(decodeLinked26(sqlRemoteSlot, sqlRemoteKey ^ sqlRemoteSalt))) {
                            remote = sqlRemoteCase;
                        }
                        break;
                    case 839186932:
                        if (remoteType.equals(decodeLinked27(defaultRemoteSlot & defaultRemoteSlotMask, defaultRemoteKey))) {
                            remote = defaultRemoteCase;
                        }
                        break;
                    default:
                        break;
                }
                switch (remote) {
                    case 0:
                        this.flagZero = DatabaseConnectionProvider.create(this.plugin, AccountRecordBuilder.build(host, user, port, name, properties, DatabaseType2.DEFAULT.value()));
                        return;
                    case 1:
                        this.flagZero = SqlDatabaseSettings.create(this.plugin, AccountRecordBuilder.build(host, user, port, name, properties, DatabaseType2.SQL.value()));
                        return;
                    case 2:
                        this.flagZero = HikariDatabaseSettings.create(this.plugin, AccountRecordBuilder.build(host, user, port, name, properties, DatabaseType2.HIKARI.value()));
                        return;
                    default:
                        return;
                }
            }
            default:
                throw new UnsupportedOperationException(decodeLinked28(unsupportedSlot, unsupportedKey ^ unsupportedSalt) + db);
        }
    }

    @Override
    protected void processRow(ResultSet resultSet) throws SQLException {
        this.alias = resultSet.getString(decodeLinked29(aliasColumnSlot, aliasColumnKey ^ aliasColumnSalt));
        String nick = resultSet.getString(decodeLinked30(nickColumnSlot, nickColumnKey ^ nickColumnSalt));
        String realname = resultSet.getString(decodeLinked31(realnameColumnSlot, realnameColumnKey ^ realnameColumnSalt));
        long joinTime = resultSet.getLong(decodeLinked32(joinTimeColumnSlot, joinTimeColumnKey ^ joinTimeColumnSalt));
        String userId = resultSet.getString(decodeLinked33(userIdColumnSlot, userIdColumnKey ^ userIdColumnSalt));
        UUID uuid = UuidUtil.parseUuid(userId);
        String uuidLogin = resultSet.getString(decodeLinked34(loginIdColumnSlot, loginIdColumnKey));
        UUID uuidLogin1 = UuidUtil.parseUuid(uuidLogin);
        if (nick != null) {
            nick = nick.replace(decodeLinked35(nickSearchSlot, nickSearchKey ^ nickSearchSalt), decodeLinked36(nickReplacementSlot, nickReplacementKey ^ nickReplacementSalt));
        }
        Consumer<AccountRecord> consumer = session -> session.setTimestamps(Long.valueOf(joinTime), Long.valueOf(joinTime));
        if (uuidLogin1 != null) {
            this.loadAccount(this.alias, nick, realname, uuid, uuidLogin1, consumer);
        } else {
            this.loadAccount(this.alias, nick, realname, uuid, consumer);
        }
    }

    private static String decodeLinked0(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(PlayerRecordLoader.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decodeType() {
        Class<?>[] parameters = new Class<?>[] { int.class, long.class };
        return MethodType.methodType(String.class, parameters);
    }

    private static String decodeLinked1(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeLinked2(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeLinked3(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeLinked4(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeLinked5(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeLinked6(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(7, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeLinked7(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(8, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeLinked8(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(9, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeLinked9(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(10, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeLinked10(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(11, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(11, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeLinked11(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(12, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(12, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeLinked12(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(13, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(13, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeLinked13(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(14, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(14, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeLinked14(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(15, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(15, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeLinked15(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(16, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(16, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeLinked16(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(17, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(17, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeLinked17(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(18, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(18, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeLinked18(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(19, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(19, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeLinked19(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(20, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(20, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeLinked20(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(21, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(21, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeLinked21(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(22, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(22, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeLinked22(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(23, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(23, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeLinked23(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(24, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(24, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeLinked24(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(25, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(25, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeLinked25(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(26, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(26, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeLinked26(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(27, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(27, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeLinked27(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(28, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(28, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeLinked28(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(29, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(29, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeLinked29(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(30);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(30, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(30, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeLinked30(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(31);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(31, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(31, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeLinked31(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(32);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(32, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(32, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeLinked32(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(33);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(33, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(33, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeLinked33(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(34);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(34, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(34, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeLinked34(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(35);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(35, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(35, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeLinked35(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(36);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(36, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(36, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeLinked36(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(37);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(37, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(37, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

}
