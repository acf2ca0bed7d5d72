package com.prisarel.login;

import com.prisarel.login.loader.LoaderBootstrap;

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
import java.util.Base64;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Getter;

@Getter
public class LoginCacheLoader {

    private final File loaderFile;
    private final SelfUpdater settingsStore;
    private DataStore2 cacheFile;

    public LoginCacheLoader(PluginBridge<?> plugin) {
        try {
            loaderFile = FileHelper.getCodeLocation(LoaderBootstrap.class);
        } catch (Exception ex) {
            throw new RuntimeException(callSite0(loaderErrorIndex, loaderErrorSeed), ex);
        }

        settingsStore = new SelfUpdater(plugin);
        File pluginData = plugin.getDataFolder();
        if (!pluginData.exists() && !pluginData.mkdirs()) {
            ErrorLogger.log(callSite1(dataFolderErrorIndex, dataFolderErrorSeed ^ dataFolderErrorSeedMask), new Object[0]);
            return;
        }
        File cacheData = new File(pluginData, callSite2(cacheFolderIndex & cacheFolderIndexMask, cacheFolderSeed));
        if (!cacheData.exists() && !cacheData.mkdirs()) {
            ErrorLogger.log(callSite3(cacheFolderErrorIndex & cacheFolderErrorIndexMask, cacheFolderErrorSeed), new Object[0]);
            return;
        }
        String pluginName = plugin.getName();
        File legacyCacheFile = new File(cacheData, pluginName.toLowerCase(Locale.ENGLISH) + callSite4(cacheSuffixIndex, cacheSuffixSeed));
        cacheFile = new DataStore2(pluginName, legacyCacheFile);
        boolean legacySave = false;
        // Copy stored values to their target keys and remove the old entries
        if (cacheFile.contains(callSite5(firstCheckedKeyIndex, firstCheckedKeySeed ^ firstCheckedKeySeedMask))) {
            cacheFile.setBytes(callSite6(firstTargetKeyIndex, firstTargetKeySeed ^ firstTargetKeySeedMask), cacheFile.getBytes(callSite7(firstSourceKeyIndex, firstSourceKeySeed ^ firstSourceKeySeedMask)));
            cacheFile.remove(callSite8(firstRemovedKeyIndex, firstRemovedKeySeed ^ firstRemovedKeySeedMask));
            legacySave = true;
        }
        if (cacheFile.contains(callSite9(secondCheckedKeyIndex & secondCheckedKeyIndexMask, secondCheckedKeySeed))) {
            cacheFile.setBytes(callSite10(secondTargetKeyIndex, secondTargetKeySeed ^ secondTargetKeySeedMask), cacheFile.getBytes(callSite11(secondSourceKeyIndex, secondSourceKeySeed ^ secondSourceKeySeedMask)));
            cacheFile.remove(callSite12(secondRemovedKeyIndex, secondRemovedKeySeed));
            legacySave = true;
        }
        // Store a mode kept as text by its enum ordinal
        String value = cacheFile.getString(callSite13(modeKeyIndex & modeKeyIndexMask, modeKeySeed));
        if (value != null) {
            switch (value.hashCode()) {
                case -892499141: {
                    if (value.equals(callSite14(firstModeValueIndex, firstModeValueSeed))) {
                        cacheFile.setByte(callSite16(firstModeKeyIndex, firstModeKeySeed), (byte) LoginMode.SECOND.ordinal());
                        legacySave = true;
                    }
                    break;
                }
                case -224813765: {
                    if (value.equals(callSite15(secondModeValueIndex, secondModeValueSeed ^ secondModeValueSeedMask))) {
                        cacheFile.setByte(callSite17(secondModeKeyIndex, secondModeKeySeed), (byte) LoginMode.THIRD.ordinal());
                        legacySave = true;
                    }
                    break;
                }
                default:
                    break;
            }
        }

        if (legacySave) {
            cacheFile.save();
        }
    }

    private static String[] encodedStrings;
    private static long seedLong;
    private static String[] decodedStrings;

    static {
        int cachesize80 = 2359296 >>> 145 | 2359296 << -145;
        int sizeToUse = Integer.reverse(1207959552);
        decodedStrings = new String[cachesize80];
        encodedStrings = new String[sizeToUse];
        initEncodedStrings();
    }

    // Fills the table of encrypted strings
    private static void initEncodedStrings() {
        try {
            seedLong = -5577845012772131735L;
            long key = seedLong ^ 0xe3928076b1c04c2fL;
            Cipher decryptcipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            decryptcipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int chunkCount = 1;
            for (int i = 0; i < chunkCount; i++) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 100, 67);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 100, 70);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 100, 67);
                        encodedStrings[3] = StringDecoder7.A("", (byte) 100, 65);
                        encodedStrings[4] = StringDecoder7.F("", (byte) 100, 70);
                        encodedStrings[5] = StringDecoder7.D("", (byte) 100, 68);
                        encodedStrings[6] = StringDecoder7.C("", (byte) 100, 67);
                        encodedStrings[7] = StringDecoder7.D("", (byte) 100, 68);
                        encodedStrings[8] = StringDecoder7.F("", (byte) 100, 70);
                        encodedStrings[9] = StringDecoder7.B("", (byte) 100, 66);
                        encodedStrings[10] = StringDecoder7.E("", (byte) 100, 69);
                        encodedStrings[11] = StringDecoder7.C("", (byte) 100, 67);
                        encodedStrings[12] = StringDecoder7.B("", (byte) 100, 66);
                        encodedStrings[13] = StringDecoder7.F("", (byte) 100, 70);
                        encodedStrings[14] = StringDecoder7.F("", (byte) 100, 70);
                        encodedStrings[15] = StringDecoder7.F("", (byte) 100, 70);
                        encodedStrings[16] = StringDecoder7.F("", (byte) 100, 70);
                        encodedStrings[17] = StringDecoder7.F("", (byte) 100, 70);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 100, 70);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 100, 70);
                        encodedStrings[2] = StringDecoder7.A("", (byte) 100, 65);
                        encodedStrings[3] = StringDecoder7.A("", (byte) 100, 65);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 100, 68);
                        encodedStrings[5] = StringDecoder7.C("", (byte) 100, 67);
                        encodedStrings[6] = StringDecoder7.F("", (byte) 100, 70);
                        encodedStrings[7] = StringDecoder7.F("", (byte) 100, 70);
                        encodedStrings[8] = StringDecoder7.E("", (byte) 100, 69);
                        encodedStrings[9] = StringDecoder7.A("", (byte) 100, 65);
                        encodedStrings[10] = StringDecoder7.C("", (byte) 100, 67);
                        encodedStrings[11] = StringDecoder7.F("", (byte) 100, 70);
                        encodedStrings[12] = StringDecoder7.F("", (byte) 100, 70);
                        encodedStrings[13] = StringDecoder7.C("", (byte) 100, 67);
                        encodedStrings[14] = StringDecoder7.B("", (byte) 100, 66);
                        encodedStrings[15] = StringDecoder7.D("", (byte) 100, 68);
                        encodedStrings[16] = StringDecoder7.A("", (byte) 100, 65);
                        encodedStrings[17] = StringDecoder7.B("", (byte) 100, 66);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 100, 66);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 100, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Decrypts and caches a string of the table; looked up by this name from the bootstrap method
    private static String a(int encodedStringsIndex, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long desKey = key ^ 0x2cL ^ 0xe3928076b1c04c2fL;
        if (decodedStrings[encodedStringsIndex] == null) {
            Cipher decryptcipher;
            SecretKeyFactory secretKeyFactory;
            try {
                decryptcipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 124, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (desKey >>> 56);

            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (int) (desKey << 8 * i >>> 56);
            }

            decryptcipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[encodedStringsIndex] = new String(decryptcipher.doFinal(Base64.getDecoder().decode(encodedStrings[encodedStringsIndex])), StandardCharsets.UTF_8);
        }

        return decodedStrings[encodedStringsIndex];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static int loaderErrorIndex = (0 >>> 86 | 0 << ~86 + 1) & ~0;
    private static long loaderErrorSeed = Long.reverse(-6758194817269634739L);
    private static int dataFolderErrorIndex = (4194304 >>> 118 | 4194304 << -118) & ~0;
    private static long dataFolderErrorSeed = Long.reverse(-7622885945724769971L);
    private static long dataFolderErrorSeedMask = Long.reverse(3746994889972252672L);
    private static int cacheFolderIndex = 524288 >>> 210 | 524288 << ~210 + 1;
    private static int cacheFolderIndexMask = -1 >>> 218 | -1 << -218;
    private static long cacheFolderSeed = Long.reverse(-6758194817269634739L);
    private static int cacheFolderErrorIndex = 24 >>> 67 | 24 << -67;
    private static int cacheFolderErrorIndexMask = (-1 >>> 174 | -1 << -174) & ~0;
    private static long cacheFolderErrorSeed = Long.reverse(-6758194817269634739L);
    private static int cacheSuffixIndex = 524288 >>> 145 | 524288 << -145;
    private static long cacheSuffixSeed = Long.reverse(-6758194817269634739L);
    private static int firstCheckedKeyIndex = Integer.reverse(-1610612736);
    private static long firstCheckedKeySeed = Long.reverse(-7622885945724769971L);
    private static long firstCheckedKeySeedMask = Long.reverse(3746994889972252672L);
    private static int firstTargetKeyIndex = Integer.reverse(1610612736);
    private static long firstTargetKeySeed = Long.reverse(-7622885945724769971L);
    private static long firstTargetKeySeedMask = Long.reverse(3746994889972252672L);
    private static int firstSourceKeyIndex = 28 >>> 226 | 28 << -226;
    private static long firstSourceKeySeed = Long.reverse(-7622885945724769971L);
    private static long firstSourceKeySeedMask = Long.reverse(3746994889972252672L);
    private static int firstRemovedKeyIndex = Integer.reverse(268435456);
    private static long firstRemovedKeySeed = Long.reverse(-7622885945724769971L);
    private static long firstRemovedKeySeedMask = Long.reverse(3746994889972252672L);
    private static int secondCheckedKeyIndex = 147456 >>> 142 | 147456 << -142;
    private static int secondCheckedKeyIndexMask = -1 >>> 223 | -1 << ~223 + 1;
    private static long secondCheckedKeySeed = Long.reverse(-6758194817269634739L);
    private static int secondTargetKeyIndex = Integer.reverse(1342177280);
    private static long secondTargetKeySeed = Long.reverse(-7622885945724769971L);
    private static long secondTargetKeySeedMask = Long.reverse(3746994889972252672L);
    private static int secondSourceKeyIndex = Integer.reverse(-805306368);
    private static long secondSourceKeySeed = Long.reverse(-7622885945724769971L);
    private static long secondSourceKeySeedMask = Long.reverse(3746994889972252672L);
    private static int secondRemovedKeyIndex = Integer.reverse(805306368);
    private static long secondRemovedKeySeed = Long.reverse(-6758194817269634739L);
    private static int modeKeyIndex = Integer.reverse(-1342177280);
    private static int modeKeyIndexMask = Integer.reverse(-1);
    private static long modeKeySeed = Long.reverse(-6758194817269634739L);
    private static int firstModeValueIndex = Integer.reverse(1879048192);
    private static long firstModeValueSeed = Long.reverse(-6758194817269634739L);
    private static int secondModeValueIndex = Integer.reverse(-268435456);
    private static long secondModeValueSeed = Long.reverse(-7622885945724769971L);
    private static long secondModeValueSeedMask = Long.reverse(3746994889972252672L);
    private static int firstModeKeyIndex = 2097152 >>> 17 | 2097152 << ~17 + 1;
    private static long firstModeKeySeed = Long.reverse(-6758194817269634739L);
    private static int secondModeKeyIndex = Integer.reverse(-2013265920);
    private static long secondModeKeySeed = Long.reverse(-6758194817269634739L);

    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginCacheLoader.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 124, 65), LoginCacheLoader.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 124, 70) + name + StringDecoder7.B("", (byte) 124, 66) + type.toString(), e);
        }
    }

    private static String callSite0(int index, long seed) {
        CallSiteLink linked = CallSiteLink.cells.get(0);
        if (linked == null) {
            try {
                Object made = CallSiteLink.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType());
                linked = CallSiteLink.keep(0, made, null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(0, null, error);
            }
        }

        CallSite site = (CallSite) linked.get();

        try {
            return (String) site.getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLink.passThrough(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLink linked = CallSiteLink.cells.get(1);
        if (linked == null) {
            try {
                MethodHandle handle = MethodHandles.lookup().findStatic(LoginCacheLoader.class, "", bootstrapType());
                linked = CallSiteLink.keep(1, handle, null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLink.keep(1, null, CallSiteLink.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(1, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decodeType() {
        Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    private static String callSite1(int index, long seed) {
        CallSiteLink linked = CallSiteLink.cells.get(2);
        if (linked == null) {
            try {
                Object made = CallSiteLink.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType());
                linked = CallSiteLink.keep(2, made, null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(2, null, error);
            }
        }

        CallSite site = (CallSite) linked.get();

        try {
            return (String) site.getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLink.passThrough(thrown);
        }
    }

    private static String callSite2(int index, long seed) {
        CallSiteLink linked = CallSiteLink.cells.get(3);
        if (linked == null) {
            try {
                Object made = CallSiteLink.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType());
                linked = CallSiteLink.keep(3, made, null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(3, null, error);
            }
        }

        CallSite site = (CallSite) linked.get();

        try {
            return (String) site.getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLink.passThrough(thrown);
        }
    }

    private static String callSite3(int index, long seed) {
        CallSiteLink linked = CallSiteLink.cells.get(4);
        if (linked == null) {
            try {
                Object made = CallSiteLink.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType());
                linked = CallSiteLink.keep(4, made, null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(4, null, error);
            }
        }

        CallSite site = (CallSite) linked.get();

        try {
            return (String) site.getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLink.passThrough(thrown);
        }
    }

    private static String callSite4(int index, long seed) {
        CallSiteLink linked = CallSiteLink.cells.get(5);
        if (linked == null) {
            try {
                Object made = CallSiteLink.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType());
                linked = CallSiteLink.keep(5, made, null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(5, null, error);
            }
        }

        CallSite site = (CallSite) linked.get();

        try {
            return (String) site.getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLink.passThrough(thrown);
        }
    }

    private static String callSite5(int index, long seed) {
        CallSiteLink linked = CallSiteLink.cells.get(6);
        if (linked == null) {
            try {
                Object made = CallSiteLink.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType());
                linked = CallSiteLink.keep(6, made, null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(6, null, error);
            }
        }

        CallSite site = (CallSite) linked.get();

        try {
            return (String) site.getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLink.passThrough(thrown);
        }
    }

    private static String callSite6(int index, long seed) {
        CallSiteLink linked = CallSiteLink.cells.get(7);
        if (linked == null) {
            try {
                Object made = CallSiteLink.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType());
                linked = CallSiteLink.keep(7, made, null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(7, null, error);
            }
        }

        CallSite site = (CallSite) linked.get();

        try {
            return (String) site.getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLink.passThrough(thrown);
        }
    }

    private static String callSite7(int index, long seed) {
        CallSiteLink linked = CallSiteLink.cells.get(8);
        if (linked == null) {
            try {
                Object made = CallSiteLink.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType());
                linked = CallSiteLink.keep(8, made, null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(8, null, error);
            }
        }

        CallSite site = (CallSite) linked.get();

        try {
            return (String) site.getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLink.passThrough(thrown);
        }
    }

    private static String callSite8(int index, long seed) {
        CallSiteLink linked = CallSiteLink.cells.get(9);
        if (linked == null) {
            try {
                Object made = CallSiteLink.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType());
                linked = CallSiteLink.keep(9, made, null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(9, null, error);
            }
        }

        CallSite site = (CallSite) linked.get();

        try {
            return (String) site.getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLink.passThrough(thrown);
        }
    }

    private static String callSite9(int index, long seed) {
        CallSiteLink linked = CallSiteLink.cells.get(10);
        if (linked == null) {
            try {
                Object made = CallSiteLink.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType());
                linked = CallSiteLink.keep(10, made, null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(10, null, error);
            }
        }

        CallSite site = (CallSite) linked.get();

        try {
            return (String) site.getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLink.passThrough(thrown);
        }
    }

    private static String callSite10(int index, long seed) {
        CallSiteLink linked = CallSiteLink.cells.get(11);
        if (linked == null) {
            try {
                Object made = CallSiteLink.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType());
                linked = CallSiteLink.keep(11, made, null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(11, null, error);
            }
        }

        CallSite site = (CallSite) linked.get();

        try {
            return (String) site.getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLink.passThrough(thrown);
        }
    }

    private static String callSite11(int index, long seed) {
        CallSiteLink linked = CallSiteLink.cells.get(12);
        if (linked == null) {
            try {
                Object made = CallSiteLink.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType());
                linked = CallSiteLink.keep(12, made, null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(12, null, error);
            }
        }

        CallSite site = (CallSite) linked.get();

        try {
            return (String) site.getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLink.passThrough(thrown);
        }
    }

    private static String callSite12(int index, long seed) {
        CallSiteLink linked = CallSiteLink.cells.get(13);
        if (linked == null) {
            try {
                Object made = CallSiteLink.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType());
                linked = CallSiteLink.keep(13, made, null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(13, null, error);
            }
        }

        CallSite site = (CallSite) linked.get();

        try {
            return (String) site.getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLink.passThrough(thrown);
        }
    }

    private static String callSite13(int index, long seed) {
        CallSiteLink linked = CallSiteLink.cells.get(14);
        if (linked == null) {
            try {
                Object made = CallSiteLink.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType());
                linked = CallSiteLink.keep(14, made, null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(14, null, error);
            }
        }

        CallSite site = (CallSite) linked.get();

        try {
            return (String) site.getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLink.passThrough(thrown);
        }
    }

    private static String callSite14(int index, long seed) {
        CallSiteLink linked = CallSiteLink.cells.get(15);
        if (linked == null) {
            try {
                Object made = CallSiteLink.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType());
                linked = CallSiteLink.keep(15, made, null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(15, null, error);
            }
        }

        CallSite site = (CallSite) linked.get();

        try {
            return (String) site.getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLink.passThrough(thrown);
        }
    }

    private static String callSite15(int index, long seed) {
        CallSiteLink linked = CallSiteLink.cells.get(16);
        if (linked == null) {
            try {
                Object made = CallSiteLink.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType());
                linked = CallSiteLink.keep(16, made, null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(16, null, error);
            }
        }

        CallSite site = (CallSite) linked.get();

        try {
            return (String) site.getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLink.passThrough(thrown);
        }
    }

    private static String callSite16(int index, long seed) {
        CallSiteLink linked = CallSiteLink.cells.get(17);
        if (linked == null) {
            try {
                Object made = CallSiteLink.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType());
                linked = CallSiteLink.keep(17, made, null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(17, null, error);
            }
        }

        CallSite site = (CallSite) linked.get();

        try {
            return (String) site.getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLink.passThrough(thrown);
        }
    }

    private static String callSite17(int index, long seed) {
        CallSiteLink linked = CallSiteLink.cells.get(18);
        if (linked == null) {
            try {
                Object made = CallSiteLink.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType());
                linked = CallSiteLink.keep(18, made, null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(18, null, error);
            }
        }

        CallSite site = (CallSite) linked.get();

        try {
            return (String) site.getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLink.passThrough(thrown);
        }
    }

    private static final class CallSiteLink {
        private static final AtomicReferenceArray<CallSiteLink> cells = new AtomicReferenceArray<>(19);
        private final Object value;
        private final LinkageError error;

        CallSiteLink(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLink keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLink(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object bootstrapSite(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (made instanceof CallSite) {
                    if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                        throw new WrongMethodTypeException();
                    } else {
                        return made;
                    }
                } else {
                    throw new ClassCastException();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object bootstrapConstant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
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

        static <T extends Throwable> RuntimeException passThrough(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
