package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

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

public class AccountRecordLoader extends SqlTableBase {
    // Slot numbers and key parts handed to the string call sites
    private static long hostKeyMask;
    private static long userKeySeed;
    private static long databaseKeySeed;
    private static int lastSeenCheckFilter;
    private static long columnSeed;
    private static long sourceLabelSeed;
    private static long premiumKeyMask;
    private static long fileTypeSeed;
    private static int userKeyFilter;
    private static int portKeyFilter;
    private static String[] encryptedStrings10;
    private static int lastIpKeySlot;
    private static long hashCheckMask;
    private static long sourceNameMask;
    private static long hashCheckSeed;
    private static int hostKeySlot;
    private static int sourceLabelSlot;
    private static int premiumIdPrefixSlot;
    private static long hostKeySeed;
    private static int portKeySlot;
    private static int hostDefaultSlot;
    private static long serverKeySeed;
    private static long serverKeyMask;
    private static long typeKeyMask;
    private static long premiumKeySeed;
    private static long lastSeenKeySeed;
    private static long premiumIdPrefixSeed;
    private static int serverKeySlot;
    private static long unsupportedTypeSeed;
    private static long sourceNameSeed;
    private static long unsupportedTypeMask;
    private static int unsupportedMessageSlot;
    private static int unsupportedTypeSlot;
    private static long lastSeenCheckSeed;
    private static int databaseKeySlot;
    private static long fileTypeMask;
    private static String[] decryptedStrings10;
    private static long keySeed;
    private static long portKeySeed;
    private static long typeDefaultSeed;
    private static int encryptedCount;
    private static long lastIpKeySeed;
    private static int lastIpCheckSlot;
    private static int fileNameSlot;
    private static long premiumIdPrefixMask;
    private static long unsupportedMessageSeed;
    private static int creationKeySlot;
    private static int fileTypeSlot;
    private static int sourceNameSlot = Integer.reverse(0);
    private static long fileNameSeed;
    private static int typeKeySlot;
    private static int typeDefaultSlot;
    private static long hostDefaultSeed;
    private static long typeKeySeed;
    private static int hashCheckSlot;
    private static long creationKeySeed;
    private static long lastSeenKeyMask;
    private static int premiumKeySlot;
    private static int userKeySlot;
    private static long lastIpCheckSeed;
    private static int columnSlot;
    private static long hashKeySeed;
    private static int lastSeenKeySlot;
    private static int lastSeenCheckSlot;
    private static int decryptedCount;
    private static int hostDefaultFilter;
    private static long fileNameMask;
    private static int hashKeySlot;
    private static long sourceLabelMask;

    @Override
    protected void processQuery(YamlFileConfig configSection) {
        String type = configSection.getOrDefault(decryptString0(typeKeySlot, typeKeySeed ^ typeKeyMask), decryptString1(typeDefaultSlot, typeDefaultSeed));

        if (decryptString2(unsupportedTypeSlot, unsupportedTypeSeed ^ unsupportedTypeMask).equals(type)) {
            throw new UnsupportedOperationException(decryptString3(unsupportedMessageSlot, unsupportedMessageSeed));
        }
        if (decryptString4(fileTypeSlot, fileTypeSeed ^ fileTypeMask).equals(type)) {
            File file = new File(getDataFolder(), decryptString5(fileNameSlot, fileNameSeed ^ fileNameMask));
            encodedStrings = FileStorageFactory.create(context, file, new Properties());
        } else {
            String host = configSection.getOrDefault(decryptString6(hostKeySlot, hostKeySeed ^ hostKeyMask), decryptString7(hostDefaultSlot & hostDefaultFilter, hostDefaultSeed));
            String port = configSection.getString(decryptString8(portKeySlot & portKeyFilter, portKeySeed));
            String database = configSection.getString(decryptString9(databaseKeySlot, databaseKeySeed));
            String user = configSection.getString(decryptString10(userKeySlot & userKeyFilter, userKeySeed));

            DataSourceSettings dataSourceSettings = DataSourceSettings.parse(
                    host,
                    port,
                    database,
                    user,
                    new Properties(),
                    Keys.keyPartOne.getValue()
            );
            this.encodedStrings = SqlConnectionFactory.createWithoutConsumer(context, dataSourceSettings);
        }
    }

    @Override
    protected void processRow(ResultSet resultSet) {
        try {
            JSONObject json = new JSONObject(resultSet.getString(decryptString11(columnSlot, columnSeed)));

            currentTable = json.getString(decryptString12(serverKeySlot, serverKeySeed ^ serverKeyMask));
            long creationTime = json.getLong(decryptString13(creationKeySlot, creationKeySeed));
            long lastSeen = json.has(decryptString14(lastSeenCheckSlot & lastSeenCheckFilter, lastSeenCheckSeed))
                    ? json.getLong(decryptString15(lastSeenKeySlot, lastSeenKeySeed ^ lastSeenKeyMask))
                    : System.currentTimeMillis();
            boolean premium = json.getBoolean(decryptString16(premiumKeySlot, premiumKeySeed ^ premiumKeyMask));

            String lastIp = json.has(decryptString17(lastIpCheckSlot, lastIpCheckSeed)) ? json.getString(decryptString18(lastIpKeySlot, lastIpKeySeed)) : null;
            String hash = json.has(decryptString19(hashCheckSlot, hashCheckSeed ^ hashCheckMask)) ? json.getString(decryptString20(hashKeySlot, hashKeySeed)) : null;
            String premiumId = hash == null ? null : decryptString21(premiumIdPrefixSlot, premiumIdPrefixSeed ^ premiumIdPrefixMask) + hash;

            Consumer<Account> accountConsumer = acc -> acc.setTimestamps(creationTime, lastSeen);
            if (premium) {
                this.importPremiumAccount(currentTable, premiumId, lastIp, null, null, accountConsumer);
            } else {
                this.importAccount(currentTable, premiumId, lastIp, null, accountConsumer);
            }
        } catch (Throwable err) {
            throw sneakyThrow2(err);
        }
    }

    public AccountRecordLoader(CommandContext commandContext) {
        super(commandContext, TableType.ACCOUNT_RECORDS, decryptString22(sourceNameSlot, sourceNameSeed ^ sourceNameMask), decryptString23(sourceLabelSlot, sourceLabelSeed ^ sourceLabelMask));
    }

    private static String decryptString0(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(
                        0,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptStringType()),
                        null
                );
            } catch (LinkageError err) {
                cache = CallSiteCache.keep(0, null, err);
            }
        }

        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    // Bootstrap for the string call sites: binds them to the static method "a"
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType method) {
        try {
            return new MutableCallSite(
                    lookup.findStatic(
                            AccountRecordLoader.class,
                            new String(new byte[]{97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(
                                    StringDecoder7.F("", (byte) 82, 70),
                                    AccountRecordLoader.class.getClassLoader()
                            )
                    ).asType(method)
            );
        } catch (Exception err) {
            throw new RuntimeException(
                    StringDecoder7.F("", (byte) 82, 70) +
                            name +
                            StringDecoder7.C("", (byte) 82, 67) +
                            method.toString(),
                    err
            );
        }
    }

    private static String decryptString1(int id, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(
                        2,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptStringType()),
                        null
                );
            } catch (LinkageError err) {
                cache = CallSiteCache.keep(2, null, err);
            }
        }

        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    // Decrypts the string in the given slot once (DES, key derived from the seed) and caches it
    private static String a(int id, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        seed ^= 101L;
        seed ^= 0xAC31E8B6783FB8BAL;

        if (decryptedStrings10[id] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception err) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 28, 70));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (seed >>> 56);
            for (int k = 1; k < 8; k++) {
                keyBytes[k] = (byte) (seed << k * 8 >>> 56);
            }

            cipher.init(
                    Cipher.DECRYPT_MODE,
                    factory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8])
            );

            decryptedStrings10[id] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings10[id])), StandardCharsets.UTF_8);
        }
        return decryptedStrings10[id];
    }

    private static <T extends Throwable> RuntimeException sneakyThrow2(Throwable t) throws T {
        throw (T) t;
    }

    private static void populateEncryptedStrings() {
        try {
            keySeed = 3958591171619798516L;

            long keyCode = keySeed;
            keyCode ^= 0xAC31E8B6783FB8BAL;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyCode >>> 56);
            for (int k = 1; k < 8; k++) {
                keyBytes[k] = (byte) (keyCode << k * 8 >>> 56);
            }

            cipher.init(
                    Cipher.DECRYPT_MODE,
                    factory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8])
            );
            int caseNum = 1;

            for (int i = 0; i < caseNum; i++) {
                switch (i) {
                    case 0: {
                        encryptedStrings10[0] = StringDecoder7.E("", (byte) 11, 69);
                        encryptedStrings10[1] = StringDecoder7.A("", (byte) 11, 65);
                        encryptedStrings10[2] = StringDecoder7.D("", (byte) 11, 68);
                        encryptedStrings10[3] = StringDecoder7.E("", (byte) 11, 69);
                        encryptedStrings10[4] = StringDecoder7.B("", (byte) 11, 66);
                        encryptedStrings10[5] = StringDecoder7.C("", (byte) 11, 67);
                        encryptedStrings10[6] = StringDecoder7.D("", (byte) 11, 68);
                        encryptedStrings10[7] = StringDecoder7.A("", (byte) 11, 65);
                        encryptedStrings10[8] = StringDecoder7.F("", (byte) 11, 70);
                        encryptedStrings10[9] = StringDecoder7.F("", (byte) 11, 70);
                        encryptedStrings10[10] = StringDecoder7.E("", (byte) 11, 69);
                        encryptedStrings10[11] = StringDecoder7.D("", (byte) 11, 68);
                        encryptedStrings10[12] = StringDecoder7.A("", (byte) 11, 65);
                        encryptedStrings10[13] = StringDecoder7.A("", (byte) 11, 65);
                        encryptedStrings10[14] = StringDecoder7.D("", (byte) 11, 68);
                        encryptedStrings10[15] = StringDecoder7.F("", (byte) 11, 70);
                        encryptedStrings10[16] = StringDecoder7.A("", (byte) 11, 65);
                        encryptedStrings10[17] = StringDecoder7.F("", (byte) 11, 70);
                        encryptedStrings10[18] = StringDecoder7.A("", (byte) 11, 65);
                        encryptedStrings10[19] = StringDecoder7.A("", (byte) 11, 65);
                        encryptedStrings10[20] = StringDecoder7.A("", (byte) 11, 65);
                        encryptedStrings10[21] = StringDecoder7.A("", (byte) 11, 65);
                        encryptedStrings10[22] = StringDecoder7.C("", (byte) 11, 67);
                        encryptedStrings10[23] = StringDecoder7.B("", (byte) 11, 66);
                        break;
                    }
                    case 1: {
                        encryptedStrings10[0] = StringDecoder7.F("", (byte) 11, 70);
                        encryptedStrings10[1] = StringDecoder7.A("", (byte) 11, 65);
                        encryptedStrings10[2] = StringDecoder7.F("", (byte) 11, 70);
                        encryptedStrings10[3] = StringDecoder7.A("", (byte) 11, 65);
                        encryptedStrings10[4] = StringDecoder7.F("", (byte) 11, 70);
                        encryptedStrings10[5] = StringDecoder7.A("", (byte) 11, 65);
                        encryptedStrings10[6] = StringDecoder7.C("", (byte) 11, 67);
                        encryptedStrings10[7] = StringDecoder7.C("", (byte) 11, 67);
                        encryptedStrings10[8] = StringDecoder7.D("", (byte) 11, 68);
                        encryptedStrings10[9] = StringDecoder7.A("", (byte) 11, 65);
                        encryptedStrings10[10] = StringDecoder7.E("", (byte) 11, 69);
                        encryptedStrings10[11] = StringDecoder7.E("", (byte) 11, 69);
                        encryptedStrings10[12] = StringDecoder7.D("", (byte) 11, 68);
                        encryptedStrings10[13] = StringDecoder7.B("", (byte) 11, 66);
                        encryptedStrings10[14] = StringDecoder7.A("", (byte) 11, 65);
                        encryptedStrings10[15] = StringDecoder7.F("", (byte) 11, 70);
                        encryptedStrings10[16] = StringDecoder7.F("", (byte) 11, 70);
                        encryptedStrings10[17] = StringDecoder7.E("", (byte) 11, 69);
                        encryptedStrings10[18] = StringDecoder7.D("", (byte) 11, 68);
                        encryptedStrings10[19] = StringDecoder7.A("", (byte) 11, 65);
                        encryptedStrings10[20] = StringDecoder7.C("", (byte) 11, 67);
                        encryptedStrings10[21] = StringDecoder7.D("", (byte) 11, 68);
                        encryptedStrings10[22] = StringDecoder7.B("", (byte) 11, 66);
                        encryptedStrings10[23] = StringDecoder7.E("", (byte) 11, 69);
                        break;
                    }
                    case 2: {
                        encryptedStrings10[0] = StringDecoder7.B("", (byte) 11, 66);
                        break;
                    }
                    case 4: {
                        encryptedStrings10[0] = StringDecoder7.A("", (byte) 11, 65);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable err) {
            throw sneakyThrow2(err);
        }
    }

    static {
        sourceNameSeed = Long.reverse(3439807620401985388L);
        sourceNameMask = Long.reverse(-6485183463413514240L);
        sourceLabelSlot = 8388608 >>> 151 | 8388608 << -151;
        sourceLabelSeed = Long.reverse(3439807620401985388L);
        sourceLabelMask = Long.reverse(-6485183463413514240L);
        typeKeySlot = Integer.reverse(1073741824);
        typeKeySeed = Long.reverse(3439807620401985388L);
        typeKeyMask = Long.reverse(-6485183463413514240L);
        typeDefaultSlot = (805306368 >>> 28 | 805306368 << -28) & ~0;
        typeDefaultSeed = Long.reverse(-8521752989894051988L);
        unsupportedTypeSlot = 32768 >>> 141 | 32768 << -141;
        unsupportedTypeSeed = Long.reverse(3439807620401985388L);
        unsupportedTypeMask = Long.reverse(-6485183463413514240L);
        unsupportedMessageSlot = (10485760 >>> 213 | 10485760 << ~213 + 1) & ~0;
        unsupportedMessageSeed = Long.reverse(-8521752989894051988L);
        fileTypeSlot = (-2147483647 >>> 158 | -2147483647 << -158) & ~0;
        fileTypeSeed = Long.reverse(3439807620401985388L);
        fileTypeMask = Long.reverse(-6485183463413514240L);
        fileNameSlot = 29360128 >>> 118 | 29360128 << ~118 + 1;
        fileNameSeed = Long.reverse(3439807620401985388L);
        fileNameMask = Long.reverse(-6485183463413514240L);
        hostKeySlot = Integer.reverse(268435456);
        hostKeySeed = Long.reverse(3439807620401985388L);
        hostKeyMask = Long.reverse(-6485183463413514240L);
        hostDefaultSlot = Integer.reverse(-1879048192);
        hostDefaultFilter = Integer.reverse(-1);
        hostDefaultSeed = Long.reverse(-8521752989894051988L);
        portKeySlot = (160 >>> 68 | 160 << ~68 + 1) & ~0;
        portKeyFilter = Integer.reverse(-1);
        portKeySeed = Long.reverse(-8521752989894051988L);
        databaseKeySlot = 11264 >>> 234 | 11264 << ~234 + 1;
        databaseKeySeed = Long.reverse(-8521752989894051988L);
        userKeySlot = Integer.reverse(805306368);
        userKeyFilter = (-1 >>> 30 | -1 << -30) & ~0;
        userKeySeed = Long.reverse(-8521752989894051988L);
        columnSlot = Integer.reverse(-1342177280);
        columnSeed = Long.reverse(-8521752989894051988L);
        serverKeySlot = Integer.reverse(1879048192);
        serverKeySeed = Long.reverse(3439807620401985388L);
        serverKeyMask = Long.reverse(-6485183463413514240L);
        creationKeySlot = Integer.reverse(-268435456);
        creationKeySeed = Long.reverse(-8521752989894051988L);
        lastSeenCheckSlot = Integer.reverse(134217728);
        lastSeenCheckFilter = -1 >>> 72 | -1 << -72;
        lastSeenCheckSeed = Long.reverse(-8521752989894051988L);
        lastSeenKeySlot = (71303168 >>> 22 | 71303168 << -22) & ~0;
        lastSeenKeySeed = Long.reverse(3439807620401985388L);
        lastSeenKeyMask = Long.reverse(-6485183463413514240L);
        premiumKeySlot = (9216 >>> 201 | 9216 << -201) & ~0;
        premiumKeySeed = Long.reverse(3439807620401985388L);
        premiumKeyMask = Long.reverse(-6485183463413514240L);
        lastIpCheckSlot = 39845888 >>> 245 | 39845888 << -245;
        lastIpCheckSeed = Long.reverse(-8521752989894051988L);
        lastIpKeySlot = Integer.reverse(671088640);
        lastIpKeySeed = Long.reverse(-8521752989894051988L);
        hashCheckSlot = 1342177281 >>> 60 | 1342177281 << -60;
        hashCheckSeed = Long.reverse(3439807620401985388L);
        hashCheckMask = Long.reverse(-6485183463413514240L);
        hashKeySlot = -2147483643 >>> 222 | -2147483643 << -222;
        hashKeySeed = Long.reverse(-8521752989894051988L);
        premiumIdPrefixSlot = Integer.reverse(-402653184);
        premiumIdPrefixSeed = Long.reverse(3439807620401985388L);
        premiumIdPrefixMask = Long.reverse(-6485183463413514240L);
        decryptedCount = Integer.reverse(402653184);
        encryptedCount = Integer.reverse(402653184);
        decryptedStrings10 = new String[decryptedCount];
        encryptedStrings10 = new String[encryptedCount];
        populateEncryptedStrings();
    }

    private static final class CallSiteCache {
        final Object value;
        final LinkageError error;

        static final AtomicReferenceArray<CallSiteCache> cells;

        static {
            cells = new AtomicReferenceArray<>(25);
        }

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int id, Object value, LinkageError error) {
            cells.compareAndSet(id, null, new CallSiteCache(value, error));
            return cells.get(id);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object cs = bootstrap.invokeWithArguments(args);
                if (!(cs instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) cs).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return cs;
            } catch (Error err) {
                throw err;
            } catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() >= 2 &&
                        bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
                }
                throw new BootstrapMethodError();
            } catch (Error err) {
                throw err;
            } catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }

        static LinkageError failure(ReflectiveOperationException err) {
            if (err.getCause() instanceof LinkageError) {
                return (LinkageError) err.getCause();
            }
            LinkageError out = new IncompatibleClassChangeError(err.getMessage());
            if (err instanceof IllegalAccessException) {
                out = new IllegalAccessError(err.getMessage());
            }
            if (err instanceof NoSuchMethodException) {
                out = new NoSuchMethodError(err.getMessage());
            }
            if (err instanceof NoSuchFieldException) {
                out = new NoSuchFieldError(err.getMessage());
            }
            out.initCause(err.getCause() == null ? err : err.getCause());
            return out;
        }

        static <T extends Throwable> RuntimeException pass(Throwable err) throws T {
            throw (T) err;
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(
                        1,
                        MethodHandles.lookup().findStatic(AccountRecordLoader.class, "", bootstrapType()),
                        null
                );
            } catch (ReflectiveOperationException err) {
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(err));
            } catch (LinkageError err) {
                cache = CallSiteCache.keep(1, null, err);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] args = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, args);
    }

    private static MethodType decryptStringType() {
        Class<?>[] args = {int.class, long.class};
        return MethodType.methodType(String.class, args);
    }

    private static String decryptString2(int id, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(3);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(
                        3,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptStringType()),
                        null
                );
            } catch (LinkageError err) {
                cache = CallSiteCache.keep(3, null, err);
            }
        }

        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static String decryptString3(int id, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(4);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(
                        4,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptStringType()),
                        null
                );
            } catch (LinkageError err) {
                cache = CallSiteCache.keep(4, null, err);
            }
        }

        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static String decryptString4(int id, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(5);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(
                        5,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptStringType()),
                        null
                );
            } catch (LinkageError err) {
                cache = CallSiteCache.keep(5, null, err);
            }
        }

        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static String decryptString5(int id, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(6);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(
                        6,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptStringType()),
                        null
                );
            } catch (LinkageError err) {
                cache = CallSiteCache.keep(6, null, err);
            }
        }

        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static String decryptString6(int id, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(7);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(
                        7,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptStringType()),
                        null
                );
            } catch (LinkageError err) {
                cache = CallSiteCache.keep(7, null, err);
            }
        }

        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static String decryptString7(int id, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(8);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(
                        8,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptStringType()),
                        null
                );
            } catch (LinkageError err) {
                cache = CallSiteCache.keep(8, null, err);
            }
        }

        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static String decryptString8(int id, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(9);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(
                        9,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptStringType()),
                        null
                );
            } catch (LinkageError err) {
                cache = CallSiteCache.keep(9, null, err);
            }
        }

        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static String decryptString9(int id, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(10);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(
                        10,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptStringType()),
                        null
                );
            } catch (LinkageError err) {
                cache = CallSiteCache.keep(10, null, err);
            }
        }

        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static String decryptString10(int id, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(11);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(
                        11,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptStringType()),
                        null
                );
            } catch (LinkageError err) {
                cache = CallSiteCache.keep(11, null, err);
            }
        }

        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static String decryptString11(int id, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(12);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(
                        12,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptStringType()),
                        null
                );
            } catch (LinkageError err) {
                cache = CallSiteCache.keep(12, null, err);
            }
        }

        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static String decryptString12(int id, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(13);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(
                        13,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptStringType()),
                        null
                );
            } catch (LinkageError err) {
                cache = CallSiteCache.keep(13, null, err);
            }
        }

        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static String decryptString13(int id, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(14);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(
                        14,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptStringType()),
                        null
                );
            } catch (LinkageError err) {
                cache = CallSiteCache.keep(14, null, err);
            }
        }

        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static String decryptString14(int id, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(15);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(
                        15,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptStringType()),
                        null
                );
            } catch (LinkageError err) {
                cache = CallSiteCache.keep(15, null, err);
            }
        }

        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static String decryptString15(int id, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(16);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(
                        16,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptStringType()),
                        null
                );
            } catch (LinkageError err) {
                cache = CallSiteCache.keep(16, null, err);
            }
        }

        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static String decryptString16(int id, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(17);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(
                        17,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptStringType()),
                        null
                );
            } catch (LinkageError err) {
                cache = CallSiteCache.keep(17, null, err);
            }
        }

        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static String decryptString17(int id, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(18);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(
                        18,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptStringType()),
                        null
                );
            } catch (LinkageError err) {
                cache = CallSiteCache.keep(18, null, err);
            }
        }

        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static String decryptString18(int id, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(19);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(
                        19,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptStringType()),
                        null
                );
            } catch (LinkageError err) {
                cache = CallSiteCache.keep(19, null, err);
            }
        }

        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static String decryptString19(int id, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(20);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(
                        20,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptStringType()),
                        null
                );
            } catch (LinkageError err) {
                cache = CallSiteCache.keep(20, null, err);
            }
        }

        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static String decryptString20(int id, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(21);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(
                        21,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptStringType()),
                        null
                );
            } catch (LinkageError err) {
                cache = CallSiteCache.keep(21, null, err);
            }
        }

        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static String decryptString21(int id, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(22);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(
                        22,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptStringType()),
                        null
                );
            } catch (LinkageError err) {
                cache = CallSiteCache.keep(22, null, err);
            }
        }

        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static String decryptString22(int id, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(23);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(
                        23,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptStringType()),
                        null
                );
            } catch (LinkageError err) {
                cache = CallSiteCache.keep(23, null, err);
            }
        }

        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static String decryptString23(int id, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(24);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(
                        24,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptStringType()),
                        null
                );
            } catch (LinkageError err) {
                cache = CallSiteCache.keep(24, null, err);
            }
        }

        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }
}
