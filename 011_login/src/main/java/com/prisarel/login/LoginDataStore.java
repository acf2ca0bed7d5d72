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

import lombok.Generated;

public class LoginDataStore {
    private static long modeKeySeedMask;
    private static long secondObsoleteKeySeed;
    private static long subfolderErrorSeedMask;
    private static int firstTargetKeyIndex;
    private static int firstModeNameIndex;
    private static int subfolderNameIndexMask;
    private static int secondLegacyKeyIndex;
    private static int subfolderErrorArgCount;
    private static int secondObsoleteKeyIndex;
    private static long subfolderNameSeed;
    private static int folderErrorIndex;
    private static long secondSourceKeySeed;
    private static int firstMigrationState;
    private static long subfolderErrorSeed;
    private static int secondModeState;
    private static long secondModeKeySeedMask;
    private static int firstLegacyKeyIndex;
    private static int encodedStringsSize;
    private static long firstTargetKeySeedMask;
    private static int secondModeKeyIndex;
    private static int secondMigrationState;
    private static long secondLegacyKeySeed;
    private static int firstModeKeyIndex;
    private static long firstSourceKeySeed;
    private final LoginFileUpdater settings;
    private static String[] cachedStrings;
    private static int subfolderErrorIndex;
    private static long codeLocationErrorSeed;
    private static int firstModeMatch;
    private static int firstObsoleteKeyIndex;
    private static long secondModeKeySeed;
    private static int secondSourceKeyIndexMask;
    private static int codeLocationErrorIndex = Integer.reverse(0);
    private static int unchangedState;
    private FileStore store;
    private static int secondModeNameIndex;
    private static long storeFileSuffixSeed;
    private static long folderErrorSeedMask;
    private static long firstModeKeySeed;
    private static long firstLegacyKeySeed;
    private static String[] encodedStrings;
    private static long secondObsoleteKeySeedMask;
    private static long firstObsoleteKeySeed;
    private static int secondTargetKeyIndex;
    private static long modeKeySeed;
    private static int firstModeState;
    private final File dataFolder;
    private static int folderErrorArgCount;
    private static long secondTargetKeySeed;
    private static int secondSourceKeyIndex;
    private static int storeFileSuffixIndex;
    private static long folderErrorSeed;
    private static int firstSourceKeyIndexMask;
    private static int secondModeMatch;
    private static int noModeMatch;
    private static int cachedStringsSize;
    private static long firstLegacyKeySeedMask;
    private static int secondTargetKeyIndexMask;
    private static long keySeed;
    private static long firstModeNameSeed;
    private static long firstTargetKeySeed;
    private static int firstObsoleteKeyIndexMask;
    private static long secondModeNameSeed;
    private static int modeKeyIndex;
    private static int firstModeNameIndexMask;
    private static int firstSourceKeyIndex;
    private static int subfolderNameIndex;

    static {
        codeLocationErrorSeed = Long.reverse(5633339618807605717L);
        folderErrorIndex = Integer.reverse(Integer.MIN_VALUE);
        folderErrorSeed = Long.reverse(8659758568400579029L);
        folderErrorSeedMask = Long.reverse(3891110078048108544L);
        folderErrorArgCount = (0 >>> 168 | 0 << -168) & ~0;
        subfolderNameIndex = 131072 >>> 80 | 131072 << ~80 + 1;
        subfolderNameIndexMask = -1 >>> 155 | -1 << ~155 + 1;
        subfolderNameSeed = Long.reverse(5633339618807605717L);
        subfolderErrorIndex = (-2147483647 >>> 159 | -2147483647 << -159) & ~0;
        subfolderErrorSeed = Long.reverse(8659758568400579029L);
        subfolderErrorSeedMask = Long.reverse(3891110078048108544L);
        subfolderErrorArgCount = 0 >>> 142 | 0 << ~142 + 1;
        storeFileSuffixIndex = 32 >>> 67 | 32 << ~67 + 1;
        storeFileSuffixSeed = Long.reverse(5633339618807605717L);
        unchangedState = Integer.reverse(0);
        firstLegacyKeyIndex = (1280 >>> 168 | 1280 << -168) & ~0;
        firstLegacyKeySeed = Long.reverse(8659758568400579029L);
        firstLegacyKeySeedMask = Long.reverse(3891110078048108544L);
        firstTargetKeyIndex = (6 >>> 32 | 6 << ~32 + 1) & ~0;
        firstTargetKeySeed = Long.reverse(8659758568400579029L);
        firstTargetKeySeedMask = Long.reverse(3891110078048108544L);
        firstSourceKeyIndex = (1879048192 >>> 60 | 1879048192 << -60) & ~0;
        firstSourceKeyIndexMask = (-1 >>> 11 | -1 << ~11 + 1) & ~0;
        firstSourceKeySeed = Long.reverse(5633339618807605717L);
        firstObsoleteKeyIndex = Integer.reverse(268435456);
        firstObsoleteKeyIndexMask = Integer.reverse(-1);
        firstObsoleteKeySeed = Long.reverse(5633339618807605717L);
        firstMigrationState = Integer.reverse(Integer.MIN_VALUE);
        secondLegacyKeyIndex = Integer.reverse(-1879048192);
        secondLegacyKeySeed = Long.reverse(5633339618807605717L);
        secondTargetKeyIndex = (81920 >>> 173 | 81920 << -173) & ~0;
        secondTargetKeyIndexMask = (-1 >>> 107 | -1 << ~107 + 1) & ~0;
        secondTargetKeySeed = Long.reverse(5633339618807605717L);
        secondSourceKeyIndex = Integer.reverse(-805306368);
        secondSourceKeyIndexMask = -1 >>> 148 | -1 << -148;
        secondSourceKeySeed = Long.reverse(5633339618807605717L);
        secondObsoleteKeyIndex = (6291456 >>> 51 | 6291456 << ~51 + 1) & ~0;
        secondObsoleteKeySeed = Long.reverse(8659758568400579029L);
        secondObsoleteKeySeedMask = Long.reverse(3891110078048108544L);
        secondMigrationState = (512 >>> 233 | 512 << -233) & ~0;
        modeKeyIndex = Integer.reverse(-1342177280);
        modeKeySeed = Long.reverse(8659758568400579029L);
        modeKeySeedMask = Long.reverse(3891110078048108544L);
        noModeMatch = Integer.reverse(-1);
        firstModeNameIndex = Integer.reverse(1879048192);
        firstModeNameIndexMask = (-1 >>> 173 | -1 << -173) & ~0;
        firstModeNameSeed = Long.reverse(5633339618807605717L);
        firstModeMatch = Integer.reverse(0);
        secondModeNameIndex = 3840 >>> 136 | 3840 << -136;
        secondModeNameSeed = Long.reverse(5633339618807605717L);
        secondModeMatch = Integer.reverse(Integer.MIN_VALUE);
        firstModeKeyIndex = Integer.reverse(134217728);
        firstModeKeySeed = Long.reverse(5633339618807605717L);
        firstModeState = Integer.reverse(Integer.MIN_VALUE);
        secondModeKeyIndex = Integer.reverse(-2013265920);
        secondModeKeySeed = Long.reverse(8659758568400579029L);
        secondModeKeySeedMask = Long.reverse(3891110078048108544L);
        secondModeState = Integer.reverse(Integer.MIN_VALUE);
        cachedStringsSize = Integer.reverse(1207959552);
        encodedStringsSize = 576 >>> 229 | 576 << ~229 + 1;
        cachedStrings = new String[cachedStringsSize];
        encodedStrings = new String[encodedStringsSize];
        initEncodedStrings();
    }

    // Decrypts the encoded string at the given index once and caches it; linked by name from the call-site bootstrap.
    private static String a(int id, long callSiteKey) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = callSiteKey ^ 0x6cL ^ 0x9c7c5970803d4aa8L;
        if (cachedStrings[id] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 22, 70));
            }
            byte[] bytes = new byte[8];
            bytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                bytes[i] = (byte) (key << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            cachedStrings[id] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[id])), StandardCharsets.UTF_8);
        }
        return cachedStrings[id];
    }

    public LoginDataStore(DatabaseSettings<?> dbSettings) {
        try {
            this.dataFolder = FileUtils.getCodeLocation(LoaderBootstrap.class);
        } catch (Exception e) {
            throw new RuntimeException(codeLocationErrorText(codeLocationErrorIndex, codeLocationErrorSeed), e);
        }
        this.settings = new LoginFileUpdater(dbSettings);
        File dbParent = dbSettings.getDirectory();
        if (!dbParent.exists()) {
            if (!dbParent.mkdirs()) {
                Logger3.warn(folderErrorText(folderErrorIndex, folderErrorSeed ^ folderErrorSeedMask),
                        new Object[folderErrorArgCount]);
                return;
            }
        }
        File file = new File(dbParent, subfolderName(subfolderNameIndex & subfolderNameIndexMask, subfolderNameSeed));
        if (!file.exists()) {
            if (!file.mkdirs()) {
                Logger3.warn(subfolderErrorText(subfolderErrorIndex, subfolderErrorSeed ^ subfolderErrorSeedMask),
                        new Object[subfolderErrorArgCount]);
                return;
            }
        }
        String dbName = dbSettings.getName();
        File dbFile = new File(file, dbName.toLowerCase(Locale.ENGLISH) + storeFileSuffix(storeFileSuffixIndex, storeFileSuffixSeed));
        store = new FileStore(dbName, dbFile);

        int changed = unchangedState;
        // moves a legacy entry to its new key
        if (store.contains(firstLegacyKey(firstLegacyKeyIndex, firstLegacyKeySeed ^ firstLegacyKeySeedMask))) {
            store.put(firstTargetKey(firstTargetKeyIndex, firstTargetKeySeed ^ firstTargetKeySeedMask),
                    store.getBytes(firstSourceKey(firstSourceKeyIndex & firstSourceKeyIndexMask, firstSourceKeySeed)));
            store.remove(firstObsoleteKey(firstObsoleteKeyIndex & firstObsoleteKeyIndexMask, firstObsoleteKeySeed));
            changed = firstMigrationState;
        }
        if (store.contains(secondLegacyKey(secondLegacyKeyIndex, secondLegacyKeySeed))) {
            store.put(secondTargetKey(secondTargetKeyIndex & secondTargetKeyIndexMask, secondTargetKeySeed),
                    store.getBytes(secondSourceKey(secondSourceKeyIndex & secondSourceKeyIndexMask, secondSourceKeySeed)));
            store.remove(secondObsoleteKey(secondObsoleteKeyIndex, secondObsoleteKeySeed ^ secondObsoleteKeySeedMask));
            changed = secondMigrationState;
        }
        // replaces the stored mode name by the ordinal of its mode
        String viewModeString = store.getString(modeKey(modeKeyIndex, modeKeySeed ^ modeKeySeedMask));
        if (viewModeString != null) {
            int modeIndex = noModeMatch;
            switch (viewModeString.hashCode()) {
                case -892499141:
                    if (viewModeString.equals(firstModeName(firstModeNameIndex & firstModeNameIndexMask, firstModeNameSeed))) {
                        modeIndex = firstModeMatch;
                    }
                    break;
                case -224813765:
                    if (viewModeString.equals(secondModeName(secondModeNameIndex, secondModeNameSeed))) {
                        modeIndex = secondModeMatch;
                    }
                    break;
                default:
                    break;
            }
            switch (modeIndex) {
                case 0:
                    store.put(firstModeKey(firstModeKeyIndex, firstModeKeySeed), (byte) ViewMode.COMPACT.ordinal());
                    changed = firstModeState;
                    break;
                case 1:
                    store.put(secondModeKey(secondModeKeyIndex, secondModeKeySeed ^ secondModeKeySeedMask),
                            (byte) ViewMode.EXPANDED.ordinal());
                    changed = secondModeState;
                    break;
                default:
                    break;
            }
        }

        if (changed != 0) {
            store.save();
        }
    }

    @Generated
    public File getDataFolder() {
        return this.dataFolder;
    }

    @Generated
    public FileStore getStore() {
        return this.store;
    }

    // Bootstrap for the string call sites; links them to a(int, long).
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginDataStore.class, new String(new byte[]{'a'}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 31, 70),
                            LoginDataStore.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 31, 70) + name
                    + StringDecoder7.A("", (byte) 31, 65) + type.toString(), e);
        }
    }

    private static void initEncodedStrings() {
        try {
            keySeed = -6082510992575187938L;
            long key = keySeed ^ 0x9c7c5970803d4aa8L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] bytes = new byte[8];
            bytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                bytes[i] = (byte) (key << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            int parts = 1;
            for (int part = 0; part < parts; part++) {
                switch (part) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 43, 65);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 43, 67);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 43, 69);
                        encodedStrings[3] = StringDecoder7.D("", (byte) 43, 68);
                        encodedStrings[4] = StringDecoder7.E("", (byte) 43, 69);
                        encodedStrings[5] = StringDecoder7.A("", (byte) 43, 65);
                        encodedStrings[6] = StringDecoder7.C("", (byte) 43, 67);
                        encodedStrings[7] = StringDecoder7.A("", (byte) 43, 65);
                        encodedStrings[8] = StringDecoder7.D("", (byte) 43, 68);
                        encodedStrings[9] = StringDecoder7.E("", (byte) 43, 69);
                        encodedStrings[10] = StringDecoder7.B("", (byte) 43, 66);
                        encodedStrings[11] = StringDecoder7.D("", (byte) 43, 68);
                        encodedStrings[12] = StringDecoder7.B("", (byte) 43, 66);
                        encodedStrings[13] = StringDecoder7.E("", (byte) 43, 69);
                        encodedStrings[14] = StringDecoder7.E("", (byte) 43, 69);
                        encodedStrings[15] = StringDecoder7.C("", (byte) 43, 67);
                        encodedStrings[16] = StringDecoder7.C("", (byte) 43, 67);
                        encodedStrings[17] = StringDecoder7.B("", (byte) 43, 66);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 43, 69);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 43, 70);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 43, 67);
                        encodedStrings[3] = StringDecoder7.C("", (byte) 43, 67);
                        encodedStrings[4] = StringDecoder7.E("", (byte) 43, 69);
                        encodedStrings[5] = StringDecoder7.C("", (byte) 43, 67);
                        encodedStrings[6] = StringDecoder7.E("", (byte) 43, 69);
                        encodedStrings[7] = StringDecoder7.A("", (byte) 43, 65);
                        encodedStrings[8] = StringDecoder7.E("", (byte) 43, 69);
                        encodedStrings[9] = StringDecoder7.F("", (byte) 43, 70);
                        encodedStrings[10] = StringDecoder7.B("", (byte) 43, 66);
                        encodedStrings[11] = StringDecoder7.A("", (byte) 43, 65);
                        encodedStrings[12] = StringDecoder7.A("", (byte) 43, 65);
                        encodedStrings[13] = StringDecoder7.B("", (byte) 43, 66);
                        encodedStrings[14] = StringDecoder7.F("", (byte) 43, 70);
                        encodedStrings[15] = StringDecoder7.E("", (byte) 43, 69);
                        encodedStrings[16] = StringDecoder7.D("", (byte) 43, 68);
                        encodedStrings[17] = StringDecoder7.E("", (byte) 43, 69);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 43, 69);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 43, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Generated
    public LoginFileUpdater getSettings() {
        return this.settings;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String codeLocationErrorText(int id, long key) {
        LinkageCell resolved = LinkageCell.cells.get(0);
        if (resolved == null) {
            try {
                MethodHandle bootstrap = resolveHandle();
                Object site = LinkageCell.createSite(bootstrap, MethodHandles.lookup(), "", stringSiteType());
                resolved = LinkageCell.keep(0, site, null);
            } catch (LinkageError e) {
                resolved = LinkageCell.keep(0, null, e);
            }
        }
        try {
            return (String) (((CallSite) resolved.get()).getTarget()).invokeExact(id, key);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static MethodHandle resolveHandle() {
        LinkageCell resolved = LinkageCell.cells.get(1);
        if (resolved == null) {
            try {
                resolved = LinkageCell.keep(1, MethodHandles.lookup().findStatic(LoginDataStore.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                resolved = LinkageCell.keep(1, null, LinkageCell.failure(e));
            } catch (LinkageError e) {
                resolved = LinkageCell.keep(1, null, e);
            }
        }
        return (MethodHandle) resolved.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] bootstrapArgs = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, bootstrapArgs);
    }

    private static MethodType stringSiteType() {
        Class<?>[] siteArgs = {int.class, long.class};
        return MethodType.methodType(String.class, siteArgs);
    }

    private static String folderErrorText(int id, long key) {
        LinkageCell resolved = LinkageCell.cells.get(2);
        if (resolved == null) {
            try {
                MethodHandle bootstrap = resolveHandle();
                Object site = LinkageCell.createSite(bootstrap, MethodHandles.lookup(), "", stringSiteType());
                resolved = LinkageCell.keep(2, site, null);
            } catch (LinkageError e) {
                resolved = LinkageCell.keep(2, null, e);
            }
        }
        try {
            return (String) (((CallSite) resolved.get()).getTarget()).invokeExact(id, key);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static String subfolderName(int id, long key) {
        LinkageCell resolved = LinkageCell.cells.get(3);
        if (resolved == null) {
            try {
                MethodHandle bootstrap = resolveHandle();
                Object site = LinkageCell.createSite(bootstrap, MethodHandles.lookup(), "", stringSiteType());
                resolved = LinkageCell.keep(3, site, null);
            } catch (LinkageError e) {
                resolved = LinkageCell.keep(3, null, e);
            }
        }
        try {
            return (String) (((CallSite) resolved.get()).getTarget()).invokeExact(id, key);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static String subfolderErrorText(int id, long key) {
        LinkageCell resolved = LinkageCell.cells.get(4);
        if (resolved == null) {
            try {
                MethodHandle bootstrap = resolveHandle();
                Object site = LinkageCell.createSite(bootstrap, MethodHandles.lookup(), "", stringSiteType());
                resolved = LinkageCell.keep(4, site, null);
            } catch (LinkageError e) {
                resolved = LinkageCell.keep(4, null, e);
            }
        }
        try {
            return (String) (((CallSite) resolved.get()).getTarget()).invokeExact(id, key);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static String storeFileSuffix(int id, long key) {
        LinkageCell resolved = LinkageCell.cells.get(5);
        if (resolved == null) {
            try {
                MethodHandle bootstrap = resolveHandle();
                Object site = LinkageCell.createSite(bootstrap, MethodHandles.lookup(), "", stringSiteType());
                resolved = LinkageCell.keep(5, site, null);
            } catch (LinkageError e) {
                resolved = LinkageCell.keep(5, null, e);
            }
        }
        try {
            return (String) (((CallSite) resolved.get()).getTarget()).invokeExact(id, key);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static String firstLegacyKey(int id, long key) {
        LinkageCell resolved = LinkageCell.cells.get(6);
        if (resolved == null) {
            try {
                MethodHandle bootstrap = resolveHandle();
                Object site = LinkageCell.createSite(bootstrap, MethodHandles.lookup(), "", stringSiteType());
                resolved = LinkageCell.keep(6, site, null);
            } catch (LinkageError e) {
                resolved = LinkageCell.keep(6, null, e);
            }
        }
        try {
            return (String) (((CallSite) resolved.get()).getTarget()).invokeExact(id, key);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static String firstTargetKey(int id, long key) {
        LinkageCell resolved = LinkageCell.cells.get(7);
        if (resolved == null) {
            try {
                MethodHandle bootstrap = resolveHandle();
                Object site = LinkageCell.createSite(bootstrap, MethodHandles.lookup(), "", stringSiteType());
                resolved = LinkageCell.keep(7, site, null);
            } catch (LinkageError e) {
                resolved = LinkageCell.keep(7, null, e);
            }
        }
        try {
            return (String) (((CallSite) resolved.get()).getTarget()).invokeExact(id, key);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static String firstSourceKey(int id, long key) {
        LinkageCell resolved = LinkageCell.cells.get(8);
        if (resolved == null) {
            try {
                MethodHandle bootstrap = resolveHandle();
                Object site = LinkageCell.createSite(bootstrap, MethodHandles.lookup(), "", stringSiteType());
                resolved = LinkageCell.keep(8, site, null);
            } catch (LinkageError e) {
                resolved = LinkageCell.keep(8, null, e);
            }
        }
        try {
            return (String) (((CallSite) resolved.get()).getTarget()).invokeExact(id, key);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static String firstObsoleteKey(int id, long key) {
        LinkageCell resolved = LinkageCell.cells.get(9);
        if (resolved == null) {
            try {
                MethodHandle bootstrap = resolveHandle();
                Object site = LinkageCell.createSite(bootstrap, MethodHandles.lookup(), "", stringSiteType());
                resolved = LinkageCell.keep(9, site, null);
            } catch (LinkageError e) {
                resolved = LinkageCell.keep(9, null, e);
            }
        }
        try {
            return (String) (((CallSite) resolved.get()).getTarget()).invokeExact(id, key);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static String secondLegacyKey(int id, long key) {
        LinkageCell resolved = LinkageCell.cells.get(10);
        if (resolved == null) {
            try {
                MethodHandle bootstrap = resolveHandle();
                Object site = LinkageCell.createSite(bootstrap, MethodHandles.lookup(), "", stringSiteType());
                resolved = LinkageCell.keep(10, site, null);
            } catch (LinkageError e) {
                resolved = LinkageCell.keep(10, null, e);
            }
        }
        try {
            return (String) (((CallSite) resolved.get()).getTarget()).invokeExact(id, key);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static String secondTargetKey(int id, long key) {
        LinkageCell resolved = LinkageCell.cells.get(11);
        if (resolved == null) {
            try {
                MethodHandle bootstrap = resolveHandle();
                Object site = LinkageCell.createSite(bootstrap, MethodHandles.lookup(), "", stringSiteType());
                resolved = LinkageCell.keep(11, site, null);
            } catch (LinkageError e) {
                resolved = LinkageCell.keep(11, null, e);
            }
        }
        try {
            return (String) (((CallSite) resolved.get()).getTarget()).invokeExact(id, key);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static String secondSourceKey(int id, long key) {
        LinkageCell resolved = LinkageCell.cells.get(12);
        if (resolved == null) {
            try {
                MethodHandle bootstrap = resolveHandle();
                Object site = LinkageCell.createSite(bootstrap, MethodHandles.lookup(), "", stringSiteType());
                resolved = LinkageCell.keep(12, site, null);
            } catch (LinkageError e) {
                resolved = LinkageCell.keep(12, null, e);
            }
        }
        try {
            return (String) (((CallSite) resolved.get()).getTarget()).invokeExact(id, key);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static String secondObsoleteKey(int id, long key) {
        LinkageCell resolved = LinkageCell.cells.get(13);
        if (resolved == null) {
            try {
                MethodHandle bootstrap = resolveHandle();
                Object site = LinkageCell.createSite(bootstrap, MethodHandles.lookup(), "", stringSiteType());
                resolved = LinkageCell.keep(13, site, null);
            } catch (LinkageError e) {
                resolved = LinkageCell.keep(13, null, e);
            }
        }
        try {
            return (String) (((CallSite) resolved.get()).getTarget()).invokeExact(id, key);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static String modeKey(int id, long key) {
        LinkageCell resolved = LinkageCell.cells.get(14);
        if (resolved == null) {
            try {
                MethodHandle bootstrap = resolveHandle();
                Object site = LinkageCell.createSite(bootstrap, MethodHandles.lookup(), "", stringSiteType());
                resolved = LinkageCell.keep(14, site, null);
            } catch (LinkageError e) {
                resolved = LinkageCell.keep(14, null, e);
            }
        }
        try {
            return (String) (((CallSite) resolved.get()).getTarget()).invokeExact(id, key);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static String firstModeName(int id, long key) {
        LinkageCell resolved = LinkageCell.cells.get(15);
        if (resolved == null) {
            try {
                MethodHandle bootstrap = resolveHandle();
                Object site = LinkageCell.createSite(bootstrap, MethodHandles.lookup(), "", stringSiteType());
                resolved = LinkageCell.keep(15, site, null);
            } catch (LinkageError e) {
                resolved = LinkageCell.keep(15, null, e);
            }
        }
        try {
            return (String) (((CallSite) resolved.get()).getTarget()).invokeExact(id, key);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static String secondModeName(int id, long key) {
        LinkageCell resolved = LinkageCell.cells.get(16);
        if (resolved == null) {
            try {
                MethodHandle bootstrap = resolveHandle();
                Object site = LinkageCell.createSite(bootstrap, MethodHandles.lookup(), "", stringSiteType());
                resolved = LinkageCell.keep(16, site, null);
            } catch (LinkageError e) {
                resolved = LinkageCell.keep(16, null, e);
            }
        }
        try {
            return (String) (((CallSite) resolved.get()).getTarget()).invokeExact(id, key);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static String firstModeKey(int id, long key) {
        LinkageCell resolved = LinkageCell.cells.get(17);
        if (resolved == null) {
            try {
                MethodHandle bootstrap = resolveHandle();
                Object site = LinkageCell.createSite(bootstrap, MethodHandles.lookup(), "", stringSiteType());
                resolved = LinkageCell.keep(17, site, null);
            } catch (LinkageError e) {
                resolved = LinkageCell.keep(17, null, e);
            }
        }
        try {
            return (String) (((CallSite) resolved.get()).getTarget()).invokeExact(id, key);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static String secondModeKey(int id, long key) {
        LinkageCell resolved = LinkageCell.cells.get(18);
        if (resolved == null) {
            try {
                MethodHandle bootstrap = resolveHandle();
                Object site = LinkageCell.createSite(bootstrap, MethodHandles.lookup(), "", stringSiteType());
                resolved = LinkageCell.keep(18, site, null);
            } catch (LinkageError e) {
                resolved = LinkageCell.keep(18, null, e);
            }
        }
        try {
            return (String) (((CallSite) resolved.get()).getTarget()).invokeExact(id, key);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static final class LinkageCell {
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(19);
        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCell keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new LinkageCell(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object createSite(MethodHandle bootstrap, Object... arguments) {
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
