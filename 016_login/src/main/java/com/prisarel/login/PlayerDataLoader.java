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
import java.util.Base64;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class PlayerDataLoader {

    private final PlayerDataAdapter playerWrapper;
    private ConfigFile fileStorage;

    public PlayerDataLoader(PoolRegistry<?> core) {

        playerWrapper = new PlayerDataAdapter(core);

        final File corePluginDir = core.getDataFolder();
        if (!corePluginDir.exists() && !corePluginDir.mkdirs()) {
            LoginLogger.logSevere(linkString(0, dataFolderErrorIndex, dataFolderErrorSeed ^ dataFolderErrorSeedMask));
            return;
        }

        final File pluginDir = new File(corePluginDir, linkString(2, dataSubFolderIndex, dataSubFolderSeed));
        if (!pluginDir.exists() && !pluginDir.mkdirs()) {
            LoginLogger.logSevere(linkString(3, dataSubFolderErrorIndex & dataSubFolderErrorIndexMask, dataSubFolderErrorSeed));
            return;
        }

        final String pluginName = core.getName();
        final File configFile = new File(pluginDir, pluginName.toLowerCase(Locale.ENGLISH)
                + linkString(4, configSuffixIndex & configSuffixIndexMask, configSuffixSeed));
        fileStorage = new ConfigFile(pluginName, configFile);

        int needWrite = noChangeFlag;
        if (fileStorage.contains(linkString(5, firstCheckIndex & firstCheckIndexMask, firstCheckSeed))) {
            fileStorage.set(linkString(6, firstTargetIndex, firstTargetSeed ^ firstTargetSeedMask),
                    fileStorage.get(linkString(7, firstSourceIndex, firstSourceSeed)));
            fileStorage.remove(linkString(8, firstRemoveIndex, firstRemoveSeed ^ firstRemoveSeedMask));
            needWrite = firstMigrationFlag;
        }

        if (fileStorage.contains(linkString(9, secondCheckIndex, secondCheckSeed ^ secondCheckSeedMask))) {
            fileStorage.set(linkString(10, secondTargetIndex, secondTargetSeed ^ secondTargetSeedMask),
                    fileStorage.get(linkString(11, secondSourceIndex, secondSourceSeed ^ secondSourceSeedMask)));
            fileStorage.remove(linkString(12, secondRemoveIndex, secondRemoveSeed ^ secondRemoveSeedMask));
            needWrite = secondMigrationFlag;
        }

        String storageModeStr = fileStorage.getString(linkString(13, modeSettingIndex, modeSettingSeed ^ modeSettingSeedMask));
        if (storageModeStr != null) {
            int modeMatch = unmatchedMode;
            switch (storageModeStr.hashCode()) {
                case -892499141:
                    if (storageModeStr.equals(linkString(14, firstModeNameIndex, firstModeNameSeed))) {
                        modeMatch = firstModeMatch;
                    }
                    break;
                case -224813765:
                    if (storageModeStr.equals(linkString(15, secondModeNameIndex, secondModeNameSeed ^ secondModeNameSeedMask))) {
                        modeMatch = secondModeMatch;
                    }
                    break;
                default:
                    break;
            }
            switch (modeMatch) {
                case 0:
                    fileStorage.setByte(linkString(16, firstModeTargetIndex, firstModeTargetSeed ^ firstModeTargetSeedMask),
                            (byte) StorageMode.PRIMARY.ordinal());
                    needWrite = firstModeFlag;
                    break;
                case 1:
                    fileStorage.setByte(linkString(17, secondModeTargetIndex, secondModeTargetSeed),
                            (byte) StorageMode.SECONDARY.ordinal());
                    needWrite = secondModeFlag;
                    break;
                default:
                    break;
            }
        }

        if (needWrite != 0) {
            fileStorage.save();
        }
    }

    public PlayerDataAdapter getPlayerWrapper() {
        return playerWrapper;
    }

    public ConfigFile getFileStorage() {
        return fileStorage;
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T { throw (T) t; }

    private static Object bootstrapCallSite(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            MethodHandle handle = caller.findStatic(PlayerDataLoader.class, new String(new byte[]{'a'}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(
                    StringDecoder7.D("",
                            (byte) 0x6e, 0x44), PlayerDataLoader.class.getClassLoader())
            ).asType(type);
            return new MutableCallSite(handle);
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("",
                    (byte) 0x6e, 0x44) + name + StringDecoder7.E("",
                            (byte) 0x6e, 0x45) + type.toString(), e);
        }
    }

    // Each slot links its call site once; a linkage failure is kept and thrown again on every use.
    private static String linkString(int cell, int n, long l) {
        Object callSite = LINKS.get(cell);
        if (callSite == null) {
            try {
                callSite = keepLink(cell, callSite(bootstrap1(), MethodHandles.lookup(), "", decordType()));
            } catch (LinkageError le) {
                callSite = keepLink(cell, le);
            }
        }
        try {
            if (callSite instanceof LinkageError) {
                throw (LinkageError) callSite;
            }
            return (String) ((CallSite) callSite).getTarget().invokeExact(n, l);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private static Object callSite(MethodHandle bootstrap1, MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            Object obj = bootstrap1.invokeExact(lookup, name, type);
            if (!(obj instanceof CallSite)) {
                throw new ClassCastException();
            }
            CallSite callSite = (CallSite) obj;
            MethodType methodType = callSite.getTarget().type();
            if (!methodType.equals(type)) {
                throw new WrongMethodTypeException();
            }
            return callSite;
        } catch(Error e) { throw e;
        } catch(Throwable t) { throw new BootstrapMethodError(t); }
    }

    private static final AtomicReferenceArray<Object> LINKS = new AtomicReferenceArray<>(18);

    private static Object keepLink(int cell, Object link) {
        LINKS.compareAndSet(cell, null, link);
        return LINKS.get(cell);
    }

    private static MethodHandle bootstrap1() {
        Object others = LINKS.get(1);
        if (others == null) {
            try {
                others = keepLink(1, MethodHandles.lookup().findStatic(PlayerDataLoader.class, "",
                        MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class)));
            } catch (ReflectiveOperationException re) {
                others = keepLink(1, linkageFailure(re));
            } catch (LinkageError le) {
                others = keepLink(1, le);
            }
        }
        if (others instanceof LinkageError) {
            throw (LinkageError) others;
        }
        return (MethodHandle) others;
    }

    private static LinkageError linkageFailure(ReflectiveOperationException thrown) {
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

    private static MethodType decordType(){return MethodType.methodType(java.lang.String.class, int.class, long.class);}

    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    private static long desKeyBits;

    private static int dataFolderErrorIndex = Integer.reverse(0);
    private static long dataFolderErrorSeed = Long.reverse(-7045932800970719443L);
    private static long dataFolderErrorSeedMask;
    private static int dataSubFolderIndex;
    private static long dataSubFolderSeed;
    private static int dataSubFolderErrorIndex;
    private static int dataSubFolderErrorIndexMask;
    private static long dataSubFolderErrorSeed;
    private static int configSuffixIndex;
    private static int configSuffixIndexMask;
    private static long configSuffixSeed;
    private static int noChangeFlag;
    private static int firstCheckIndex;
    private static int firstCheckIndexMask;
    private static long firstCheckSeed;
    private static int firstTargetIndex;
    private static long firstTargetSeed;
    private static long firstTargetSeedMask;
    private static int firstSourceIndex;
    private static long firstSourceSeed;
    private static int firstRemoveIndex;
    private static long firstRemoveSeed;
    private static long firstRemoveSeedMask;
    private static int firstMigrationFlag;
    private static int secondCheckIndex;
    private static long secondCheckSeed;
    private static long secondCheckSeedMask;
    private static int secondTargetIndex;
    private static long secondTargetSeed;
    private static long secondTargetSeedMask;
    private static int secondSourceIndex;
    private static long secondSourceSeed;
    private static long secondSourceSeedMask;
    private static int secondRemoveIndex;
    private static long secondRemoveSeed;
    private static long secondRemoveSeedMask;
    private static int secondMigrationFlag;
    private static int modeSettingIndex;
    private static long modeSettingSeed;
    private static long modeSettingSeedMask;
    private static int unmatchedMode;
    private static int firstModeNameIndex;
    private static long firstModeNameSeed;
    private static int firstModeMatch;
    private static int secondModeNameIndex;
    private static long secondModeNameSeed;
    private static long secondModeNameSeedMask;
    private static int secondModeMatch;
    private static int firstModeTargetIndex;
    private static long firstModeTargetSeed;
    private static long firstModeTargetSeedMask;
    private static int firstModeFlag;
    private static int secondModeTargetIndex;
    private static long secondModeTargetSeed;
    private static int secondModeFlag;
    private static int decryptedSize;
    private static int encryptedSize;

    static {
        dataFolderErrorSeedMask = Long.reverse(-5620492334958379008L);
        dataSubFolderIndex = Integer.MIN_VALUE >>> 191 | Integer.MIN_VALUE << ~191 + 1;
        dataSubFolderSeed = Long.reverse(3186245552415047469L);
        dataSubFolderErrorIndex = Integer.reverse(1073741824);
        dataSubFolderErrorIndexMask = -1 >>> 209 | -1 << ~209 + 1;
        dataSubFolderErrorSeed = Long.reverse(3186245552415047469L);
        configSuffixIndex = (6144 >>> 43 | 6144 << -43) & ~0;
        configSuffixIndexMask = (-1 >>> 189 | -1 << -189) & ~0;
        configSuffixSeed = Long.reverse(3186245552415047469L);
        noChangeFlag = Integer.reverse(0);
        firstCheckIndex = 2 >>> 223 | 2 << ~223 + 1;
        firstCheckIndexMask = (-1 >>> 17 | -1 << -17) & ~0;
        firstCheckSeed = Long.reverse(3186245552415047469L);
        firstTargetIndex = 5120 >>> 202 | 5120 << ~202 + 1;
        firstTargetSeed = Long.reverse(-7045932800970719443L);
        firstTargetSeedMask = Long.reverse(-5620492334958379008L);
        firstSourceIndex = Integer.reverse(1610612736);
        firstSourceSeed = Long.reverse(3186245552415047469L);
        firstRemoveIndex = (28 >>> 2 | 28 << -2) & ~0;
        firstRemoveSeed = Long.reverse(-7045932800970719443L);
        firstRemoveSeedMask = Long.reverse(-5620492334958379008L);
        firstMigrationFlag = 256 >>> 40 | 256 << -40;
        secondCheckIndex = 256 >>> 165 | 256 << -165;
        secondCheckSeed = Long.reverse(-7045932800970719443L);
        secondCheckSeedMask = Long.reverse(-5620492334958379008L);
        secondTargetIndex = (75497472 >>> 55 | 75497472 << -55) & ~0;
        secondTargetSeed = Long.reverse(-7045932800970719443L);
        secondTargetSeedMask = Long.reverse(-5620492334958379008L);
        secondSourceIndex = Integer.reverse(1342177280);
        secondSourceSeed = Long.reverse(-7045932800970719443L);
        secondSourceSeedMask = Long.reverse(-5620492334958379008L);
        secondRemoveIndex = Integer.reverse(-805306368);
        secondRemoveSeed = Long.reverse(-7045932800970719443L);
        secondRemoveSeedMask = Long.reverse(-5620492334958379008L);
        secondMigrationFlag = 134217728 >>> 59 | 134217728 << -59;
        modeSettingIndex = 201326592 >>> 120 | 201326592 << ~120 + 1;
        modeSettingSeed = Long.reverse(-7045932800970719443L);
        modeSettingSeedMask = Long.reverse(-5620492334958379008L);
        unmatchedMode = -1 >>> 62 | -1 << -62;
        firstModeNameIndex = Integer.reverse(-1342177280);
        firstModeNameSeed = Long.reverse(3186245552415047469L);
        firstModeMatch = (0 >>> 167 | 0 << ~167 + 1) & ~0;
        secondModeNameIndex = (-1073741823 >>> 125 | -1073741823 << ~125 + 1) & ~0;
        secondModeNameSeed = Long.reverse(-7045932800970719443L);
        secondModeNameSeedMask = Long.reverse(-5620492334958379008L);
        secondModeMatch = (2 >>> 33 | 2 << -33) & ~0;
        firstModeTargetIndex = (122880 >>> 109 | 122880 << ~109 + 1) & ~0;
        firstModeTargetSeed = Long.reverse(-7045932800970719443L);
        firstModeTargetSeedMask = Long.reverse(-5620492334958379008L);
        firstModeFlag = Integer.reverse(Integer.MIN_VALUE);
        secondModeTargetIndex = (8192 >>> 9 | 8192 << -9) & ~0;
        secondModeTargetSeed = Long.reverse(3186245552415047469L);
        secondModeFlag = Integer.reverse(Integer.MIN_VALUE);
        decryptedSize = (1088 >>> 102 | 1088 << -102) & ~0;
        encryptedSize = Integer.reverse(-2013265920);
        decryptedStrings = new String[decryptedSize];
        encryptedStrings = new String[encryptedSize];
        initStrings();
    }

    private static void initStrings() {
        try {
            desKeyBits = -5404394923907879815L;
            long desKey = desKeyBits ^ 0x6d13875b5537c8d9L;

            int keysLength = 1;
            Cipher desCipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));

            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));

            byte[] desKeyBytes = new byte[8];
            desKeyBytes[0] = (byte) (desKey >>> 56);
            for (int i = 1; i < 8; i++) {
                desKeyBytes[i] = (byte) (desKey << (i * 8) >>> 56);
            }
            desCipher.init(2, secretKeyFactory.generateSecret(
                    new DESKeySpec(desKeyBytes)), new IvParameterSpec(new byte[8]));
            for (int i = 0; i < keysLength; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 0x2b, 0x41);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 0x2b, 0x45);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 0x2b, 0x45);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 0x2b, 0x43);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 0x2b, 0x46);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 0x2b, 0x41);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 0x2b, 0x42);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 0x2b, 0x45);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 0x2b, 0x45);
                        encryptedStrings[9] = StringDecoder7.C("", (byte) 0x2b, 0x43);
                        encryptedStrings[10] = StringDecoder7.D("", (byte) 0x2b, 0x44);
                        encryptedStrings[11] = StringDecoder7.A("", (byte) 0x2b, 0x41);
                        encryptedStrings[12] = StringDecoder7.A("", (byte) 0x2b, 0x41);
                        encryptedStrings[13] = StringDecoder7.A("", (byte) 0x2b, 0x41);
                        encryptedStrings[14] = StringDecoder7.F("", (byte) 0x2b, 0x46);
                        encryptedStrings[15] = StringDecoder7.B("", (byte) 0x2b, 0x42);
                        encryptedStrings[16] = StringDecoder7.F("", (byte) 0x2b, 0x46);
                        continue;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 0x2b, 0x43);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 0x2b, 0x46);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 0x2b, 0x46);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 0x2b, 0x46);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 0x2b, 0x42);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 0x2b, 0x46);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 0x2b, 0x45);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 0x2b, 0x44);
                        encryptedStrings[8] = StringDecoder7.D("", (byte) 0x2b, 0x44);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 0x2b, 0x44);
                        encryptedStrings[10] = StringDecoder7.D("", (byte) 0x2b, 0x44);
                        encryptedStrings[11] = StringDecoder7.C("", (byte) 0x2b, 0x43);
                        encryptedStrings[12] = StringDecoder7.E("", (byte) 0x2b, 0x45);
                        encryptedStrings[13] = StringDecoder7.C("", (byte) 0x2b, 0x43);
                        encryptedStrings[14] = StringDecoder7.A("", (byte) 0x2b, 0x41);
                        encryptedStrings[15] = StringDecoder7.D("", (byte) 0x2b, 0x44);
                        encryptedStrings[16] = StringDecoder7.F("", (byte) 0x2b, 0x46);
                        continue;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 0x2b, 0x46);
                        continue;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 0x2b, 0x46);
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Found by name through bootstrapCallSite; decrypts and caches a string on first use.
    private static String a(int page, long id) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long desKey = id ^ 0x4dL ^ 0x6d13875b5537c8d9L;

        if (decryptedStrings[page] == null) {
            Cipher desCipher;
            SecretKeyFactory secretKeyFactory;

            try {
                desCipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 5, 0x41));
            }

            byte[] desKeyBytes = new byte[8];
            desKeyBytes[0] = (byte) (desKey >>> 56);
            for (int i = 1; i < 8; i++) {
                desKeyBytes[i] = (byte) (desKey << (i * 8) >>> 56);
            }

            desCipher.init(2, secretKeyFactory.generateSecret(
                    new DESKeySpec(desKeyBytes)), new IvParameterSpec(new byte[8]));

            decryptedStrings[page] = new String(desCipher.doFinal(Base64.getDecoder().decode(encryptedStrings[page])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[page];
    }

}
