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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DatabaseAccountLoader extends AbstractAccountLoader {

    private static int zeroFlag = 0 >>> 32 | 0 << -32;
    private static long keyAlpha = Long.reverse(7142232293372374453L);
    private static long keyBeta = Long.reverse(1297036692682702848L);
    private static long tableNameSeed = Long.reverse(1297036692682702848L);
    private static int stringColumnIdx = Integer.reverse(1342177280);
    private static long statusHashKey = Long.reverse(1297036692682702848L);
    private static long passwordHashKey = Long.reverse(7142232293372374453L);
    private static int saltColumnSeed = Integer.reverse(536870912);
    private static int roleColumnIdx = Integer.reverse(-1879048192);
    private static long emailHashKey = Long.reverse(1297036692682702848L);
    private static long typeMapKeySeed = Long.reverse(7142232293372374453L);
    private static int saltColumnIdx = Integer.reverse(-1610612736);
    private static long emailColumnSeed = Long.reverse(7142232293372374453L);
    private static long uuidColumnSeed = Long.reverse(8151038609903365557L);
    private static int emailColumnIdx = Integer.reverse(268435456);
    private static int tableNameIdx = 13631488 >>> 244 | 13631488 << -244;
    private static long idColumnKey = Long.reverse(1297036692682702848L);
    private static long idColumnSeed = Long.reverse(7142232293372374453L);
    private static long cipherKey;
    private static long roleColumnKey = Long.reverse(8151038609903365557L);
    private static long ipColumnSeed = Long.reverse(1297036692682702848L);
    private static int unknownTypeMessageIdx = Integer.reverse(805306368);
    private static long groupColumnSeed = Long.reverse(8151038609903365557L);
    private static int fileFlagMask = (-1 >>> 195 | -1 << ~195 + 1) & ~0;
    private static long roleColumnSeed = Long.reverse(8151038609903365557L);
    private static long configFileNameSeed = Long.reverse(8151038609903365557L);
    private static int usernameColumnIdx = 3072 >>> 170 | 3072 << ~170 + 1;
    private static long passwordColumnSeed = Long.reverse(7142232293372374453L);
    private static int activeStatusCode = (32 >>> 229 | 32 << -229) & ~0;
    private static int statusMatchCode = (96 >>> 37 | 96 << ~37 + 1) & ~0;
    private static int defaultStatusCode = (-1 >>> 246 | -1 << ~246 + 1) & ~0;
    private static int typeCodeB = Integer.reverse(0);
    private static int idColumnIdx = Integer.reverse(1073741824);
    private static int roleMaskIdx = Integer.reverse(-1);
    private static int typeMapKeyIdx = 1835008 >>> 146 | 1835008 << ~146 + 1;
    private static int hashColumnIdx = 50331648 >>> 151 | 50331648 << ~151 + 1;
    private static int configFileNameIdx = 67108864 >>> 185 | 67108864 << ~185 + 1;
    private static int groupColumnIdx = 4194304 >>> 214 | 4194304 << -214;
    private static long hashColumnSeed = Long.reverse(8151038609903365557L);
    private static long prefixSeed = Long.reverse(7142232293372374453L);
    private static long prefixKey = Long.reverse(1297036692682702848L);
    private static int separatorIdx = Integer.reverse(-805306368);
    private static long separatorSeed = Long.reverse(8151038609903365557L);
    private static int decryptedStringCount = (917504 >>> 48 | 917504 << -48) & ~0;
    private static int encryptedStringCount = 28672 >>> 75 | 28672 << ~75 + 1;
    private static String[] decryptedStrings = new String[decryptedStringCount];
    private static String[] encryptedStrings = new String[encryptedStringCount];

    static {
        initEncodedStrings();
    }

    private static java.lang.Object createCallSite(java.lang.invoke.MethodHandles.Lookup lookup, java.lang.String name, java.lang.invoke.MethodType type) {
        try {
            return new java.lang.invoke.MutableCallSite(lookup.findStatic(DatabaseAccountLoader.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("",
                            (byte) 26, 65), DatabaseAccountLoader.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("",
                    (byte) 26, 68) + name + StringDecoder7.A("", (byte) 26, 65) + type.toString(),
                    e);
        }
    }

    // Decrypts and caches one table entry; looked up by the name "a" in createCallSite.
    private static String a(int index, long saltSeed)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException {
        long key = (saltSeed ^ 0x48) ^ 0x8cadc14f02a5bbc8L;

        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("",
                        (byte) 92, 68));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);

            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));

            String decoded = new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
            decryptedStrings[index] = decoded;
        }
        return decryptedStrings[index];
    }

    @Override
    protected void apply(ConfigReader fileConfig) {
        File configFile = new File(getDataFolder(), linkString0(configFileNameIdx, configFileNameSeed));
        flagZero = PropertiesStore.create(context, configFile, new Properties());
    }

    private static void initEncodedStrings() {
        int i;
        int step;
        try {
            cipherKey = -5929811620242753338L;
            long isDebugEnabled = cipherKey ^ 0x8cadc14f02a5bbc8L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] bArray = new byte[8];
            bArray[0] = (byte) (isDebugEnabled >>> 56);
            i = 1;
            while (i < 8) {
                bArray[i] = (byte) (isDebugEnabled << i * 8 >>> 56);
                i = (int) ((long) i + zeroFlag + '\u0001');
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(bArray)), new IvParameterSpec(new byte[8]));
            i = 1;
            step = 0;
            do {
                round:
                {
                    if (step >= i) {
                        return;
                    }
                    switch (step) {
                        case 0: {
                            encryptedStrings[0] = StringDecoder7.D("",
                                    (byte) 9, 68);
                            encryptedStrings[1] = StringDecoder7.D("",
                                    (byte) 9, 68);
                            encryptedStrings[2] = StringDecoder7.F("",
                                    (byte) 9, 70);
                            encryptedStrings[3] = StringDecoder7.E("",
                                    (byte) 9, 69);
                            encryptedStrings[4] = StringDecoder7.F("",
                                    (byte) 9, 70);
                            encryptedStrings[5] = StringDecoder7.F("",
                                    (byte) 9, 70);
                            encryptedStrings[6] = StringDecoder7.E("",
                                    (byte) 9, 69);
                            encryptedStrings[7] = StringDecoder7.B("",
                                    (byte) 9, 66);
                            encryptedStrings[8] = StringDecoder7.A("",
                                    (byte) 9, 65);
                            encryptedStrings[9] = StringDecoder7.A("",
                                    (byte) 9, 65);
                            encryptedStrings[10] = StringDecoder7.E("",
                                    (byte) 9, 69);
                            encryptedStrings[11] = StringDecoder7.A("",
                                    (byte) 9, 65);
                            encryptedStrings[12] = StringDecoder7.D("",
                                    (byte) 9, 68);
                            encryptedStrings[13] = StringDecoder7.C("",
                                    (byte) 9, 67);
                            break round;
                        }
                        case 1: {
                            encryptedStrings[0] = StringDecoder7.A("",
                                    (byte) 9, 65);
                            encryptedStrings[1] = StringDecoder7.F("",
                                    (byte) 9, 70);
                            encryptedStrings[2] = StringDecoder7.F("",
                                    (byte) 9, 70);
                            encryptedStrings[3] = StringDecoder7.A("",
                                    (byte) 9, 65);
                            encryptedStrings[4] = StringDecoder7.F("",
                                    (byte) 9, 70);
                            encryptedStrings[5] = StringDecoder7.D("",
                                    (byte) 9, 68);
                            encryptedStrings[6] = StringDecoder7.A("",
                                    (byte) 9, 65);
                            encryptedStrings[7] = StringDecoder7.C("",
                                    (byte) 9, 67);
                            encryptedStrings[8] = StringDecoder7.F("",
                                    (byte) 9, 70);
                            encryptedStrings[9] = StringDecoder7.D("",
                                    (byte) 9, 68);
                            encryptedStrings[10] = StringDecoder7.D("",
                                    (byte) 9, 68);
                            encryptedStrings[11] = StringDecoder7.D("",
                                    (byte) 9, 68);
                            encryptedStrings[12] = StringDecoder7.F("",
                                    (byte) 9, 70);
                            encryptedStrings[13] = StringDecoder7.C("",
                                    (byte) 9, 67);
                            break round;
                        }
                        case 2: {
                            encryptedStrings[0] = StringDecoder7.F("",
                                    (byte) 9, 70);
                            break round;
                        }
                        case 4: {
                            encryptedStrings[0] = StringDecoder7.C("",
                                    (byte) 9, 67);
                            break round;
                        }
                        default:
                            break;
                    }
                }
                step = (int) ((long) step + zeroFlag + '\u0001');
            } while (true);
        } catch (Throwable throwable) {
            throw DatabaseAccountLoader.rethrow(throwable);
        }
    }

    public DatabaseAccountLoader(PluginContext2 pluginContext) {
        super(pluginContext, ConfigHolder.DEFAULT, DatabaseAccountLoader.linkString1(zeroFlag, keyAlpha ^ keyBeta),
                DatabaseAccountLoader.linkString2(groupColumnIdx & fileFlagMask, groupColumnSeed));
    }

    @Override
    protected void processRow(ResultSet result) throws SQLException {
        alias = result.getString(DatabaseAccountLoader.linkString3(usernameColumnIdx, roleColumnSeed));
        String saltCol = result.getString(DatabaseAccountLoader.linkString4(saltColumnSeed, idColumnSeed ^ idColumnKey));
        String hashType = result.getString(DatabaseAccountLoader.linkString5(saltColumnIdx, passwordColumnSeed ^ ipColumnSeed))
                .toUpperCase(Locale.ENGLISH);
        int typeCode = DatabaseAccountLoader.defaultStatusCode;
        switch (hashType.hashCode()) {
            case -1850268089: {
                if (hashType.equals(DatabaseAccountLoader.linkString6(typeMapKeyIdx, typeMapKeySeed ^ statusHashKey))) {
                    typeCode = DatabaseAccountLoader.activeStatusCode;
                }
                break;
            }
            case -1850265334: {
                if (hashType.equals(DatabaseAccountLoader.linkString7(emailColumnIdx, emailColumnSeed ^ emailHashKey))) {
                    typeCode = DatabaseAccountLoader.idColumnIdx;
                }
                break;
            }
            case 76158: {
                if (hashType.equals(DatabaseAccountLoader.linkString8(hashColumnIdx, hashColumnSeed))) {
                    typeCode = DatabaseAccountLoader.typeCodeB;
                }
                break;
            }
            case 1953930828: {
                if (hashType.equals(DatabaseAccountLoader.linkString9(roleColumnIdx & roleMaskIdx, roleColumnKey))) {
                    typeCode = DatabaseAccountLoader.statusMatchCode;
                }
                break;
            }
            default:
                break;
        }
        switch (typeCode) {
            case 0:
            case 1:
            case 2: {
                saltCol = DatabaseAccountLoader.linkString10(stringColumnIdx, prefixSeed ^ prefixKey) + hashType
                        + DatabaseAccountLoader.linkString11(separatorIdx, separatorSeed) + saltCol;
                break;
            }
            case 3: {
                break;
            }
            default: {
                throw new UnsupportedOperationException(DatabaseAccountLoader.linkString12(unknownTypeMessageIdx,
                        passwordHashKey ^ tableNameSeed) + hashType);
            }
        }
        String uuid = result.getString(DatabaseAccountLoader.linkString13(tableNameIdx, uuidColumnSeed));
        this.addAccount(alias, saltCol, uuid, null);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String linkString0(int index, long keyBits) {
        AtomicReferenceArray<Linkage> cache = Linkage.cells;
        int cacheIndex = 0;
        Linkage entry = cache.get(cacheIndex);
        if (entry == null) {
            try {
                Object bsm = Linkage.makeSite(DatabaseAccountLoader.linkHandle(), MethodHandles.lookup(), "",
                        DatabaseAccountLoader.stringIntLongType());
                entry = Linkage.keep(cacheIndex, bsm, null);
            } catch (LinkageError error) {
                entry = Linkage.keep(cacheIndex, null, error);
            }
        }
        try {
            CallSite site = (CallSite) entry.get();
            MethodHandle handle = site.getTarget();
            return (String) handle.invokeExact(index, keyBits);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle linkHandle() {
        AtomicReferenceArray<Linkage> cache = Linkage.cells;
        int cacheIndex = 1;
        Linkage entry = cache.get(cacheIndex);
        if (entry == null) {
            try {
                MethodHandle resolved = MethodHandles.lookup()
                        .findStatic(DatabaseAccountLoader.class, "", DatabaseAccountLoader.bootstrapType());
                entry = Linkage.keep(cacheIndex, resolved, null);
            } catch (ReflectiveOperationException error) {
                entry = Linkage.keep(cacheIndex, null, Linkage.failure(error));
            } catch (LinkageError error) {
                entry = Linkage.keep(cacheIndex, null, error);
            }
        }
        return (MethodHandle) entry.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] params = new Class[3];
        params[0] = MethodHandles.Lookup.class;
        params[1] = String.class;
        params[2] = MethodType.class;
        return MethodType.methodType(Object.class, params);
    }

    private static MethodType stringIntLongType() {
        Class<?>[] params = new Class[2];
        params[0] = Integer.TYPE;
        params[1] = Long.TYPE;
        return MethodType.methodType(String.class, params);
    }

    private static String linkString1(int index, long keyBits) {
        AtomicReferenceArray<Linkage> cache = Linkage.cells;
        int cacheIndex = 2;
        Linkage entry = cache.get(cacheIndex);
        if (entry == null) {
            try {
                Object bsm = Linkage.makeSite(DatabaseAccountLoader.linkHandle(), MethodHandles.lookup(), "",
                        DatabaseAccountLoader.stringIntLongType());
                entry = Linkage.keep(cacheIndex, bsm, null);
            } catch (LinkageError error) {
                entry = Linkage.keep(cacheIndex, null, error);
            }
        }
        try {
            CallSite site = (CallSite) entry.get();
            MethodHandle handle = site.getTarget();
            return (String) handle.invokeExact(index, keyBits);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString2(int index, long keyBits) {
        AtomicReferenceArray<Linkage> cache = Linkage.cells;
        int cacheIndex = 3;
        Linkage entry = cache.get(cacheIndex);
        if (entry == null) {
            try {
                Object bsm = Linkage.makeSite(DatabaseAccountLoader.linkHandle(), MethodHandles.lookup(), "",
                        DatabaseAccountLoader.stringIntLongType());
                entry = Linkage.keep(cacheIndex, bsm, null);
            } catch (LinkageError error) {
                entry = Linkage.keep(cacheIndex, null, error);
            }
        }
        try {
            CallSite site = (CallSite) entry.get();
            MethodHandle handle = site.getTarget();
            return (String) handle.invokeExact(index, keyBits);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString3(int index, long keyBits) {
        AtomicReferenceArray<Linkage> cache = Linkage.cells;
        int cacheIndex = 4;
        Linkage entry = cache.get(cacheIndex);
        if (entry == null) {
            try {
                Object bsm = Linkage.makeSite(DatabaseAccountLoader.linkHandle(), MethodHandles.lookup(), "",
                        DatabaseAccountLoader.stringIntLongType());
                entry = Linkage.keep(cacheIndex, bsm, null);
            } catch (LinkageError error) {
                entry = Linkage.keep(cacheIndex, null, error);
            }
        }
        try {
            CallSite site = (CallSite) entry.get();
            MethodHandle handle = site.getTarget();
            return (String) handle.invokeExact(index, keyBits);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString4(int index, long keyBits) {
        AtomicReferenceArray<Linkage> cache = Linkage.cells;
        int cacheIndex = 5;
        Linkage entry = cache.get(cacheIndex);
        if (entry == null) {
            try {
                Object bsm = Linkage.makeSite(DatabaseAccountLoader.linkHandle(), MethodHandles.lookup(), "",
                        DatabaseAccountLoader.stringIntLongType());
                entry = Linkage.keep(cacheIndex, bsm, null);
            } catch (LinkageError error) {
                entry = Linkage.keep(cacheIndex, null, error);
            }
        }
        try {
            CallSite site = (CallSite) entry.get();
            MethodHandle handle = site.getTarget();
            return (String) handle.invokeExact(index, keyBits);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString5(int index, long keyBits) {
        AtomicReferenceArray<Linkage> cache = Linkage.cells;
        int cacheIndex = 6;
        Linkage entry = cache.get(cacheIndex);
        if (entry == null) {
            try {
                Object bsm = Linkage.makeSite(DatabaseAccountLoader.linkHandle(), MethodHandles.lookup(), "",
                        DatabaseAccountLoader.stringIntLongType());
                entry = Linkage.keep(cacheIndex, bsm, null);
            } catch (LinkageError error) {
                entry = Linkage.keep(cacheIndex, null, error);
            }
        }
        try {
            CallSite site = (CallSite) entry.get();
            MethodHandle handle = site.getTarget();
            return (String) handle.invokeExact(index, keyBits);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString6(int index, long keyBits) {
        AtomicReferenceArray<Linkage> cache = Linkage.cells;
        int cacheIndex = 7;
        Linkage entry = cache.get(cacheIndex);
        if (entry == null) {
            try {
                Object bsm = Linkage.makeSite(DatabaseAccountLoader.linkHandle(), MethodHandles.lookup(), "",
                        DatabaseAccountLoader.stringIntLongType());
                entry = Linkage.keep(cacheIndex, bsm, null);
            } catch (LinkageError error) {
                entry = Linkage.keep(cacheIndex, null, error);
            }
        }
        try {
            CallSite site = (CallSite) entry.get();
            MethodHandle handle = site.getTarget();
            return (String) handle.invokeExact(index, keyBits);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString7(int index, long keyBits) {
        AtomicReferenceArray<Linkage> cache = Linkage.cells;
        int cacheIndex = 8;
        Linkage entry = cache.get(cacheIndex);
        if (entry == null) {
            try {
                Object bsm = Linkage.makeSite(DatabaseAccountLoader.linkHandle(), MethodHandles.lookup(), "",
                        DatabaseAccountLoader.stringIntLongType());
                entry = Linkage.keep(cacheIndex, bsm, null);
            } catch (LinkageError error) {
                entry = Linkage.keep(cacheIndex, null, error);
            }
        }
        try {
            CallSite site = (CallSite) entry.get();
            MethodHandle handle = site.getTarget();
            return (String) handle.invokeExact(index, keyBits);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString8(int index, long keyBits) {
        AtomicReferenceArray<Linkage> cache = Linkage.cells;
        int cacheIndex = 9;
        Linkage entry = cache.get(cacheIndex);
        if (entry == null) {
            try {
                Object bsm = Linkage.makeSite(DatabaseAccountLoader.linkHandle(), MethodHandles.lookup(), "",
                        DatabaseAccountLoader.stringIntLongType());
                entry = Linkage.keep(cacheIndex, bsm, null);
            } catch (LinkageError error) {
                entry = Linkage.keep(cacheIndex, null, error);
            }
        }
        try {
            CallSite site = (CallSite) entry.get();
            MethodHandle handle = site.getTarget();
            return (String) handle.invokeExact(index, keyBits);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString9(int index, long keyBits) {
        AtomicReferenceArray<Linkage> cache = Linkage.cells;
        int cacheIndex = 10;
        Linkage entry = cache.get(cacheIndex);
        if (entry == null) {
            try {
                Object bsm = Linkage.makeSite(DatabaseAccountLoader.linkHandle(), MethodHandles.lookup(), "",
                        DatabaseAccountLoader.stringIntLongType());
                entry = Linkage.keep(cacheIndex, bsm, null);
            } catch (LinkageError error) {
                entry = Linkage.keep(cacheIndex, null, error);
            }
        }
        try {
            CallSite site = (CallSite) entry.get();
            MethodHandle handle = site.getTarget();
            return (String) handle.invokeExact(index, keyBits);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString10(int index, long keyBits) {
        AtomicReferenceArray<Linkage> cache = Linkage.cells;
        int cacheIndex = 11;
        Linkage entry = cache.get(cacheIndex);
        if (entry == null) {
            try {
                Object bsm = Linkage.makeSite(DatabaseAccountLoader.linkHandle(), MethodHandles.lookup(), "",
                        DatabaseAccountLoader.stringIntLongType());
                entry = Linkage.keep(cacheIndex, bsm, null);
            } catch (LinkageError error) {
                entry = Linkage.keep(cacheIndex, null, error);
            }
        }
        try {
            CallSite site = (CallSite) entry.get();
            MethodHandle handle = site.getTarget();
            return (String) handle.invokeExact(index, keyBits);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString11(int index, long keyBits) {
        AtomicReferenceArray<Linkage> cache = Linkage.cells;
        int cacheIndex = 12;
        Linkage entry = cache.get(cacheIndex);
        if (entry == null) {
            try {
                Object bsm = Linkage.makeSite(DatabaseAccountLoader.linkHandle(), MethodHandles.lookup(), "",
                        DatabaseAccountLoader.stringIntLongType());
                entry = Linkage.keep(cacheIndex, bsm, null);
            } catch (LinkageError error) {
                entry = Linkage.keep(cacheIndex, null, error);
            }
        }
        try {
            CallSite site = (CallSite) entry.get();
            MethodHandle handle = site.getTarget();
            return (String) handle.invokeExact(index, keyBits);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString12(int index, long keyBits) {
        AtomicReferenceArray<Linkage> cache = Linkage.cells;
        int cacheIndex = 13;
        Linkage entry = cache.get(cacheIndex);
        if (entry == null) {
            try {
                Object bsm = Linkage.makeSite(DatabaseAccountLoader.linkHandle(), MethodHandles.lookup(), "",
                        DatabaseAccountLoader.stringIntLongType());
                entry = Linkage.keep(cacheIndex, bsm, null);
            } catch (LinkageError error) {
                entry = Linkage.keep(cacheIndex, null, error);
            }
        }
        try {
            CallSite site = (CallSite) entry.get();
            MethodHandle handle = site.getTarget();
            return (String) handle.invokeExact(index, keyBits);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString13(int index, long keyBits) {
        AtomicReferenceArray<Linkage> cache = Linkage.cells;
        int cacheIndex = 14;
        Linkage entry = cache.get(cacheIndex);
        if (entry == null) {
            try {
                Object bsm = Linkage.makeSite(DatabaseAccountLoader.linkHandle(), MethodHandles.lookup(), "",
                        DatabaseAccountLoader.stringIntLongType());
                entry = Linkage.keep(cacheIndex, bsm, null);
            } catch (LinkageError error) {
                entry = Linkage.keep(cacheIndex, null, error);
            }
        }
        try {
            CallSite site = (CallSite) entry.get();
            MethodHandle handle = site.getTarget();
            return (String) handle.invokeExact(index, keyBits);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(15);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object makeSite(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object value = bootstrap.invokeWithArguments(args);
                return MethodHandles.identity((Class<?>) args[2]).invoke(value);
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
