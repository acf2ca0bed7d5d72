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

public class AccountRowLoader extends AbstractAccountLoader {

	@Override
	protected void readRow(ResultSet row) throws SQLException {
		String id = row.getString(decryptSite0(idColumnIndex, idColumnSeed ^ idColumnMask));
		String passwordField = row.getString(decryptSite1(passwordColumnIndex, passwordColumnSeed ^ passwordColumnMask));
		String emailField = row.getString(decryptSite2(emailColumnIndex, emailColumnSeed ^ emailColumnMask));
		UUID uuid = UuidUtils.parseUuid(row.getString(decryptSite3(uuidColumnIndex, uuidColumnSeed ^ uuidColumnMask)));
		addAccount(id, decryptSite4(passwordPrefixIndex, passwordPrefixSeed ^ passwordPrefixMask) + passwordField, emailField, uuid, (Consumer) null);
	}

    public AccountRowLoader(PluginContext context) {
        super(context, CallSiteFactory.replaceSeedA, decryptSite5(firstSuperArgIndex, firstSuperArgSeed ^ firstSuperArgMask), decryptSite6(secondSuperArgIndex, secondSuperArgSeed ^ secondSuperArgMask));
    }

    @Override
    protected void execute(CommandIndex index) {
        String databaseType = index.lookup(decryptSite7(typeKeyIndex, typeKeySeed), decryptSite8(typeDefaultIndex, typeDefaultSeed ^ typeDefaultMask)).toLowerCase(Locale.ENGLISH);
        // Match the type by hash first, then confirm it with equals
        String candidate = databaseType;
        int branch = AccountRowLoader.noBranch;
        switch (candidate.hashCode()) {
            case -894935028:
                if (candidate.equals(decryptSite9(firstTypeIndex, firstTypeSeed))) {
                    branch = firstTypeBranch;
                }
                break;
            case 104382626:
                if (candidate.equals(decryptSite10(secondTypeIndex, secondTypeSeed ^ secondTypeMask))) {
                    branch = secondTypeBranch;
                }
                break;
            default:
                break;
        }
        switch (branch) {
            case 0: {
                File dbFile = new File(getDataFolder(), decryptSite11(fileNameIndex, fileNameSeed ^ fileNameMask));
                this.dataSource = SqlConnectionProvider.open(this.config, dbFile, new Properties());
                break;
            }
            case 1: {
                String host = index.lookup(decryptSite12(hostKeyIndex, hostKeySeed ^ hostKeyMask), decryptSite13(hostDefaultIndex, hostDefaultSeed ^ hostDefaultMask));
                String username = index.lookup(decryptSite14(usernameKeyIndex, usernameKeySeed ^ usernameKeyMask), decryptSite15(usernameDefaultIndex, usernameDefaultSeed ^ usernameDefaultMask));
                String password = index.lookup(decryptSite16(passwordKeyIndex, passwordKeySeed ^ passwordKeyMask), decryptSite17(passwordDefaultIndex, passwordDefaultSeed ^ passwordDefaultMask));
                String database = index.lookup(decryptSite18(databaseKeyIndex, databaseKeySeed ^ databaseKeyMask), decryptSite19(databaseDefaultIndex, databaseDefaultSeed));
                this.dataSource = PooledDatabaseSource.createBare(this.config, PoolSettings.parse(host, database, username, password, new Properties(), PoolPreset.DEFAULT.getPoolSize()));
                break;
            }
            default: throw new IllegalArgumentException(decryptSite20(errorPrefixIndex & errorPrefixIndexMask, errorPrefixSeed) + databaseType);
        }
    }

    // Index and key values handed to the string decoder at each call site
    private static long idColumnSeed;
    private static long secondSuperArgSeed;
    private static long databaseKeyMask;
    private static long usernameDefaultSeed;
    private static long idColumnMask;
    private static long typeDefaultMask;
    private static long databaseKeySeed;
    private static int databaseKeyIndex;
    private static int firstTypeBranch;
    private static long hostDefaultSeed;
    private static int firstTypeIndex;
    private static int emailColumnIndex;
    private static long hostDefaultMask;
    private static long passwordPrefixSeed;
    private static long typeKeySeed;
    private static int errorPrefixIndex;
    private static long passwordDefaultMask;
    private static long secondSuperArgMask;
    private static int hostDefaultIndex;
    private static int usernameDefaultIndex;
    private static int encodedCount;
    private static int databaseDefaultIndex;
    private static long passwordPrefixMask;
    private static long usernameKeyMask;
    private static long firstTypeSeed;
    private static long hostKeySeed;
    private static long emailColumnMask;
    private static long passwordKeyMask;
    private static long firstSuperArgSeed;
    private static int hostKeyIndex;
    private static int idColumnIndex;
    private static long usernameKeySeed;
    private static int errorPrefixIndexMask;
    private static long passwordDefaultSeed;
    private static long passwordKeySeed;
    private static int noBranch;
    private static String[] encodedStrings;
    private static long usernameDefaultMask;
    private static int secondTypeBranch;
    private static int uuidColumnIndex;
    private static int cacheSize;
    private static long initSeed;
    private static int secondSuperArgIndex;
    private static long errorPrefixSeed;
    private static int passwordKeyIndex;
    private static int secondTypeIndex;
    private static int fileNameIndex;
    private static int passwordDefaultIndex;
    private static long passwordColumnSeed;
    private static int passwordColumnIndex;
    private static int typeDefaultIndex;
    private static long secondTypeMask;
    private static long uuidColumnMask;
    private static long fileNameMask;
    private static long passwordColumnMask;
    private static long fileNameSeed;
    private static long typeDefaultSeed;
    private static int typeKeyIndex;
    private static long databaseDefaultSeed;
    private static long uuidColumnSeed;
    private static int passwordPrefixIndex;
    private static long secondTypeSeed;
    private static long firstSuperArgMask;
    private static long hostKeyMask;
    private static int firstSuperArgIndex = Integer.reverse(0);
    private static int usernameKeyIndex;
    private static long emailColumnSeed;
    private static String[] stringCache;

    static {
        firstSuperArgSeed = Long.reverse(-2444499243222531534L);
        firstSuperArgMask = Long.reverse(-3314649325744685056L);
        secondSuperArgIndex = 2 >>> 65 | 2 << ~65 + 1;
        secondSuperArgSeed = Long.reverse(-2444499243222531534L);
        secondSuperArgMask = Long.reverse(-3314649325744685056L);
        typeKeyIndex = Integer.reverse(1073741824);
        typeKeySeed = Long.reverse(870150082522153522L);
        typeDefaultIndex = 786432 >>> 210 | 786432 << ~210 + 1;
        typeDefaultSeed = Long.reverse(-2444499243222531534L);
        typeDefaultMask = Long.reverse(-3314649325744685056L);
        noBranch = Integer.reverse(-1);
        firstTypeIndex = Integer.reverse(536870912);
        firstTypeSeed = Long.reverse(870150082522153522L);
        firstTypeBranch = (0 >>> 151 | 0 << ~151 + 1) & ~0;
        secondTypeIndex = (1073741825 >>> 190 | 1073741825 << -190) & ~0;
        secondTypeSeed = Long.reverse(-2444499243222531534L);
        secondTypeMask = Long.reverse(-3314649325744685056L);
        secondTypeBranch = Integer.reverse(Integer.MIN_VALUE);
        fileNameIndex = Integer.reverse(1610612736);
        fileNameSeed = Long.reverse(-2444499243222531534L);
        fileNameMask = Long.reverse(-3314649325744685056L);
        hostKeyIndex = 1792 >>> 104 | 1792 << ~104 + 1;
        hostKeySeed = Long.reverse(-2444499243222531534L);
        hostKeyMask = Long.reverse(-3314649325744685056L);
        hostDefaultIndex = Integer.reverse(268435456);
        hostDefaultSeed = Long.reverse(-2444499243222531534L);
        hostDefaultMask = Long.reverse(-3314649325744685056L);
        usernameKeyIndex = (536870913 >>> 253 | 536870913 << ~253 + 1) & ~0;
        usernameKeySeed = Long.reverse(-2444499243222531534L);
        usernameKeyMask = Long.reverse(-3314649325744685056L);
        usernameDefaultIndex = Integer.reverse(1342177280);
        usernameDefaultSeed = Long.reverse(-2444499243222531534L);
        usernameDefaultMask = Long.reverse(-3314649325744685056L);
        passwordKeyIndex = Integer.reverse(-805306368);
        passwordKeySeed = Long.reverse(-2444499243222531534L);
        passwordKeyMask = Long.reverse(-3314649325744685056L);
        passwordDefaultIndex = Integer.reverse(805306368);
        passwordDefaultSeed = Long.reverse(-2444499243222531534L);
        passwordDefaultMask = Long.reverse(-3314649325744685056L);
        databaseKeyIndex = Integer.reverse(-1342177280);
        databaseKeySeed = Long.reverse(-2444499243222531534L);
        databaseKeyMask = Long.reverse(-3314649325744685056L);
        databaseDefaultIndex = Integer.reverse(1879048192);
        databaseDefaultSeed = Long.reverse(870150082522153522L);
        errorPrefixIndex = Integer.reverse(-268435456);
        errorPrefixIndexMask = -1 >>> 151 | -1 << -151;
        errorPrefixSeed = Long.reverse(870150082522153522L);
        idColumnIndex = Integer.reverse(134217728);
        idColumnSeed = Long.reverse(-2444499243222531534L);
        idColumnMask = Long.reverse(-3314649325744685056L);
        passwordColumnIndex = 35651584 >>> 213 | 35651584 << -213;
        passwordColumnSeed = Long.reverse(-2444499243222531534L);
        passwordColumnMask = Long.reverse(-3314649325744685056L);
        emailColumnIndex = 1179648 >>> 112 | 1179648 << -112;
        emailColumnSeed = Long.reverse(-2444499243222531534L);
        emailColumnMask = Long.reverse(-3314649325744685056L);
        uuidColumnIndex = 1275068416 >>> 250 | 1275068416 << -250;
        uuidColumnSeed = Long.reverse(-2444499243222531534L);
        uuidColumnMask = Long.reverse(-3314649325744685056L);
        passwordPrefixIndex = (320 >>> 196 | 320 << -196) & ~0;
        passwordPrefixSeed = Long.reverse(-2444499243222531534L);
        passwordPrefixMask = Long.reverse(-3314649325744685056L);
        cacheSize = (168 >>> 163 | 168 << -163) & ~0;
        encodedCount = Integer.reverse(-1476395008);
        stringCache = new String[cacheSize];
        encodedStrings = new String[encodedCount];
        initStrings();
    }

    // Call-site bootstrap that binds each decrypt site to the static decoder "a"
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(AccountRowLoader.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("",
                    (byte) 109, 65), AccountRowLoader.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("",
                    (byte) 109, 69) + name
                    + StringDecoder7.E("", (byte) 109, 69) + type.toString(),
                    e);
        }
    }

    private static void initStrings() {
        try {
            initSeed = 5494743748936386683L;
            long key = initSeed ^ 0x79040ef346a7ec14L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {  }, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {  }, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 11, 70);
                        encodedStrings[1] = StringDecoder7.E("", (byte) 11, 69);
                        encodedStrings[2] = StringDecoder7.A("", (byte) 11, 65);
                        encodedStrings[3] = StringDecoder7.B("", (byte) 11, 66);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 11, 68);
                        encodedStrings[5] = StringDecoder7.B("", (byte) 11, 66);
                        encodedStrings[6] = StringDecoder7.E("", (byte) 11, 69);
                        encodedStrings[7] = StringDecoder7.C("", (byte) 11, 67);
                        encodedStrings[8] = StringDecoder7.C("", (byte) 11, 67);
                        encodedStrings[9] = StringDecoder7.B("", (byte) 11, 66);
                        encodedStrings[10] = StringDecoder7.C("", (byte) 11, 67);
                        encodedStrings[11] = StringDecoder7.B("", (byte) 11, 66);
                        encodedStrings[12] = StringDecoder7.B("", (byte) 11, 66);
                        encodedStrings[13] = StringDecoder7.B("", (byte) 11, 66);
                        encodedStrings[14] = StringDecoder7.C("", (byte) 11, 67);
                        encodedStrings[15] = StringDecoder7.B("", (byte) 11, 66);
                        encodedStrings[16] = StringDecoder7.D("", (byte) 11, 68);
                        encodedStrings[17] = StringDecoder7.E("", (byte) 11, 69);
                        encodedStrings[18] = StringDecoder7.E("", (byte) 11, 69);
                        encodedStrings[19] = StringDecoder7.A("", (byte) 11, 65);
                        encodedStrings[20] = StringDecoder7.B("", (byte) 11, 66);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 11, 68);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 11, 67);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 11, 69);
                        encodedStrings[3] = StringDecoder7.A("", (byte) 11, 65);
                        encodedStrings[4] = StringDecoder7.B("", (byte) 11, 66);
                        encodedStrings[5] = StringDecoder7.E("", (byte) 11, 69);
                        encodedStrings[6] = StringDecoder7.A("", (byte) 11, 65);
                        encodedStrings[7] = StringDecoder7.B("", (byte) 11, 66);
                        encodedStrings[8] = StringDecoder7.F("", (byte) 11, 70);
                        encodedStrings[9] = StringDecoder7.E("", (byte) 11, 69);
                        encodedStrings[10] = StringDecoder7.C("", (byte) 11, 67);
                        encodedStrings[11] = StringDecoder7.C("", (byte) 11, 67);
                        encodedStrings[12] = StringDecoder7.B("", (byte) 11, 66);
                        encodedStrings[13] = StringDecoder7.C("", (byte) 11, 67);
                        encodedStrings[14] = StringDecoder7.B("", (byte) 11, 66);
                        encodedStrings[15] = StringDecoder7.E("", (byte) 11, 69);
                        encodedStrings[16] = StringDecoder7.A("", (byte) 11, 65);
                        encodedStrings[17] = StringDecoder7.C("", (byte) 11, 67);
                        encodedStrings[18] = StringDecoder7.F("", (byte) 11, 70);
                        encodedStrings[19] = StringDecoder7.C("", (byte) 11, 67);
                        encodedStrings[20] = StringDecoder7.B("", (byte) 11, 66);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 11, 68);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 11, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw AccountRowLoader.rethrow0(t);
        }
    }

    // Decrypts the encoded string at the given index once and caches the result
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derivedKey = key ^ 0x4bL ^ 0x79040ef346a7ec14L;
        if (AccountRowLoader.stringCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("",
                        (byte) 103, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (derivedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (derivedKey << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            AccountRowLoader.stringCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return AccountRowLoader.stringCache[index];
    }

    private static <T extends Throwable> RuntimeException rethrow0(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptSite0(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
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
                        MethodHandles.lookup().findStatic(AccountRowLoader.class, "", bootstrapType()),
                        null);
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

    private static MethodType decoderType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptSite1(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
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
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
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
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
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
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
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
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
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
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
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
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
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
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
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
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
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
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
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
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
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
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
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
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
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
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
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
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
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
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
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
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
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
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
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
                linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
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
                linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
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

    // Lazily linked call sites and handles, each kept in its own cell together with any linkage failure
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(22);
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
