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

public class DatabaseMigrator extends SqlTableBase {
    // Slot indices and key parts for the encrypted string table.
    private static long userDefaultKey;
    private static long usernameColumnKey;
    private static long storageDefaultKey;
    private static int passwordDefaultIndex;
    private static long passwordColumnKeyMask;
    private static int firstLabelIndex = 0 >>> 175 | 0 << ~175 + 1;
    private static int storageOptionIndexMask;
    private static int passwordOptionIndex;
    private static long addressOptionKeyMask;
    private static long storageFileNameKeyMask;
    private static int fileStorageNameIndex;
    private static long uuidColumnKey;
    private static long storageFileNameKey;
    private static long passwordColumnKey;
    private static int secondLabelIndexMask;
    private static long errorMessageKey;
    private static int uuidColumnIndexMask;
    private static int passwordColumnIndex;
    private static long passwordOptionKeyMask;
    private static int secondLabelIndex;
    private static int storageDefaultIndex;
    private static int addressOptionIndex;
    private static long firstLabelKeyMask;
    private static long passwordDefaultKey;
    private static long fileOptionKey;
    private static int ipColumnIndex;
    private static int fileStorageCase;
    private static int sqlStorageCase;
    private static long passwordDefaultKeyMask;
    private static int ipColumnIndexMask;
    private static long fileStorageNameKey;
    private static int usernameColumnIndex;
    private static long firstLabelKey = Long.reverse(6979482571061147692L);
    private static long fileOptionKeyMask;
    private static String[] encryptedStrings;
    private static int sqlStorageNameIndex;
    private static int fileStorageNameIndexMask;
    private static int decryptedCount;
    private static long addressDefaultKey;
    private static long sqlStorageNameKey;
    private static long cipherSeed;
    private static long ipColumnKey;
    private static int fileOptionIndex;
    private static int fileDefaultIndexMask;
    private static long userOptionKey;
    private static long passwordOptionKey;
    private static int addressDefaultIndex;
    private static long addressOptionKey;
    private static int passwordPrefixIndex;
    private static long secondLabelKey;
    private static int errorMessageIndex;
    private static int fileDefaultIndex;
    private static long addressDefaultKeyMask;
    private static int userDefaultIndex;
    private static int storageDefaultIndexMask;
    private static int uuidColumnIndex;
    private static int storageOptionIndex;
    private static int storageFileNameIndex;
    private static String[] decryptedStrings;
    private static long userOptionKeyMask;
    private static int userOptionIndex;
    private static int encryptedCount;
    private static int noStorageMatch;
    private static long fileDefaultKey;
    private static long storageOptionKey;
    private static long passwordPrefixKey;
    private static long passwordPrefixKeyMask;

    static {
        firstLabelKeyMask = Long.reverse(7349874591868649472L);
        secondLabelIndex = 131072 >>> 209 | 131072 << ~209 + 1;
        secondLabelIndexMask = (-1 >>> 26 | -1 << -26) & ~0;
        secondLabelKey = Long.reverse(494299107647633452L);
        storageOptionIndex = (64 >>> 69 | 64 << ~69 + 1) & ~0;
        storageOptionIndexMask = Integer.reverse(-1);
        storageOptionKey = Long.reverse(494299107647633452L);
        storageDefaultIndex = (196608 >>> 144 | 196608 << ~144 + 1) & ~0;
        storageDefaultIndexMask = Integer.reverse(-1);
        storageDefaultKey = Long.reverse(494299107647633452L);
        noStorageMatch = Integer.reverse(-1);
        fileStorageNameIndex = (8 >>> 161 | 8 << -161) & ~0;
        fileStorageNameIndexMask = Integer.reverse(-1);
        fileStorageNameKey = Long.reverse(494299107647633452L);
        fileStorageCase = (0 >>> 21 | 0 << -21) & ~0;
        sqlStorageNameIndex = (1342177280 >>> 28 | 1342177280 << ~28 + 1) & ~0;
        sqlStorageNameKey = Long.reverse(494299107647633452L);
        sqlStorageCase = Integer.reverse(Integer.MIN_VALUE);
        storageFileNameIndex = (196608 >>> 111 | 196608 << ~111 + 1) & ~0;
        storageFileNameKey = Long.reverse(6979482571061147692L);
        storageFileNameKeyMask = Long.reverse(7349874591868649472L);
        addressOptionIndex = Integer.reverse(-536870912);
        addressOptionKey = Long.reverse(6979482571061147692L);
        addressOptionKeyMask = Long.reverse(7349874591868649472L);
        addressDefaultIndex = Integer.reverse(268435456);
        addressDefaultKey = Long.reverse(6979482571061147692L);
        addressDefaultKeyMask = Long.reverse(7349874591868649472L);
        fileOptionIndex = 1207959552 >>> 219 | 1207959552 << -219;
        fileOptionKey = Long.reverse(6979482571061147692L);
        fileOptionKeyMask = Long.reverse(7349874591868649472L);
        fileDefaultIndex = Integer.reverse(1342177280);
        fileDefaultIndexMask = (-1 >>> 75 | -1 << -75) & ~0;
        fileDefaultKey = Long.reverse(494299107647633452L);
        userOptionIndex = Integer.reverse(-805306368);
        userOptionKey = Long.reverse(6979482571061147692L);
        userOptionKeyMask = Long.reverse(7349874591868649472L);
        userDefaultIndex = 49152 >>> 140 | 49152 << ~140 + 1;
        userDefaultKey = Long.reverse(494299107647633452L);
        passwordOptionIndex = 218103808 >>> 248 | 218103808 << -248;
        passwordOptionKey = Long.reverse(6979482571061147692L);
        passwordOptionKeyMask = Long.reverse(7349874591868649472L);
        passwordDefaultIndex = Integer.reverse(1879048192);
        passwordDefaultKey = Long.reverse(6979482571061147692L);
        passwordDefaultKeyMask = Long.reverse(7349874591868649472L);
        errorMessageIndex = Integer.reverse(-268435456);
        errorMessageKey = Long.reverse(494299107647633452L);
        usernameColumnIndex = Integer.reverse(134217728);
        usernameColumnKey = Long.reverse(494299107647633452L);
        passwordColumnIndex = Integer.reverse(-2013265920);
        passwordColumnKey = Long.reverse(6979482571061147692L);
        passwordColumnKeyMask = Long.reverse(7349874591868649472L);
        ipColumnIndex = (-1879048192 >>> 123 | -1879048192 << -123) & ~0;
        ipColumnIndexMask = Integer.reverse(-1);
        ipColumnKey = Long.reverse(494299107647633452L);
        uuidColumnIndex = 38 >>> 193 | 38 << -193;
        uuidColumnIndexMask = Integer.reverse(-1);
        uuidColumnKey = Long.reverse(494299107647633452L);
        passwordPrefixIndex = Integer.reverse(671088640);
        passwordPrefixKey = Long.reverse(6979482571061147692L);
        passwordPrefixKeyMask = Long.reverse(7349874591868649472L);
        decryptedCount = Integer.reverse(-1476395008);
        encryptedCount = Integer.reverse(-1476395008);
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        loadEncryptedStrings();
    }

    public DatabaseMigrator(PluginContext pluginContext) {
        super(pluginContext, TableType.IMPORT,
                decryptString0(firstLabelIndex, firstLabelKey ^ firstLabelKeyMask),
                decryptString1(secondLabelIndex & secondLabelIndexMask, secondLabelKey));
    }

    @Override
    protected void processRow(ResultSet resultSet) throws SQLException {
        String username = resultSet.getString(decryptString2(usernameColumnIndex, usernameColumnKey));
        String password = resultSet.getString(decryptString3(passwordColumnIndex, passwordColumnKey ^ passwordColumnKeyMask));
        String ip = resultSet.getString(decryptString4(ipColumnIndex & ipColumnIndexMask, ipColumnKey));
        UUID uuid = UuidCodec.parse(resultSet.getString(decryptString5(uuidColumnIndex & uuidColumnIndexMask, uuidColumnKey)));
        importAccount(username, decryptString6(passwordPrefixIndex, passwordPrefixKey ^ passwordPrefixKeyMask) + password, ip, uuid, (Consumer) null);
    }

    @Override
    protected void processQuery(CommandRegistry parameters) {
        String type = parameters.getString(decryptString7(storageOptionIndex & storageOptionIndexMask, storageOptionKey),
                decryptString8(storageDefaultIndex & storageDefaultIndexMask, storageDefaultKey)).toLowerCase(Locale.ENGLISH);

        int storageCase = DatabaseMigrator.noStorageMatch;
        switch (type.hashCode()) {
            case -894935028:
                if (type.equals(decryptString9(fileStorageNameIndex & fileStorageNameIndexMask, fileStorageNameKey))) {
                    storageCase = fileStorageCase;
                }
                break;
            case 104382626:
                if (type.equals(decryptString10(sqlStorageNameIndex, sqlStorageNameKey))) {
                    storageCase = sqlStorageCase;
                }
                break;
            default:
                break;
        }
        switch (storageCase) {
            case 0: {
                File filesFolder = new File(getDataFolder(), decryptString11(storageFileNameIndex, storageFileNameKey ^ storageFileNameKeyMask));
                this.encodedStrings = FileStorageFactory.create(this.tokenStore, filesFolder, new Properties());
                break;
            }
            case 1: {
                String address = parameters.getString(decryptString12(addressOptionIndex, addressOptionKey ^ addressOptionKeyMask), decryptString13(addressDefaultIndex, addressDefaultKey ^ addressDefaultKeyMask));
                String file = parameters.getString(decryptString14(fileOptionIndex, fileOptionKey ^ fileOptionKeyMask), decryptString15(fileDefaultIndex & fileDefaultIndexMask, fileDefaultKey));
                String user = parameters.getString(decryptString16(userOptionIndex, userOptionKey ^ userOptionKeyMask), decryptString17(userDefaultIndex, userDefaultKey));
                String password = parameters.getString(decryptString18(passwordOptionIndex, passwordOptionKey ^ passwordOptionKeyMask), decryptString19(passwordDefaultIndex, passwordDefaultKey ^ passwordDefaultKeyMask));
                this.encodedStrings = SqlConnectionFactory.create(this.tokenStore, DataSourceSettings.of(address, password, file, user, new Properties(), MessageCatalog.keyPartOne.value()));
                break;
            }
            default: {
                throw new IllegalArgumentException(decryptString20(errorMessageIndex, errorMessageKey) + type);
            }
        }
    }

    // Bootstrap for the string call sites; binds them to a(int, long).
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(DatabaseMigrator.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 57, 66),
                            DatabaseMigrator.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 57, 66) + name
                    + StringDecoder7.E("", (byte) 57, 69)
                    + type.toString(), e);
        }
    }

    // Decrypts the string in the given slot once and caches it.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x66L ^ 0xd7c6c88c997b9ccbL;
        if (DatabaseMigrator.decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 118, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            DatabaseMigrator.decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return DatabaseMigrator.decryptedStrings[index];
    }

    // Fills the encrypted string table.
    private static void loadEncryptedStrings() {
        try {
            cipherSeed = 3755021491659881222L;
            long key = cipherSeed ^ 0xd7c6c88c997b9ccbL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 6, 69);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 6, 66);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 6, 65);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 6, 70);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 6, 66);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 6, 66);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 6, 70);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 6, 65);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 6, 65);
                        encryptedStrings[9] = StringDecoder7.B("", (byte) 6, 66);
                        encryptedStrings[10] = StringDecoder7.D("", (byte) 6, 68);
                        encryptedStrings[11] = StringDecoder7.B("", (byte) 6, 66);
                        encryptedStrings[12] = StringDecoder7.E("", (byte) 6, 69);
                        encryptedStrings[13] = StringDecoder7.C("", (byte) 6, 67);
                        encryptedStrings[14] = StringDecoder7.C("", (byte) 6, 67);
                        encryptedStrings[15] = StringDecoder7.A("", (byte) 6, 65);
                        encryptedStrings[16] = StringDecoder7.D("", (byte) 6, 68);
                        encryptedStrings[17] = StringDecoder7.D("", (byte) 6, 68);
                        encryptedStrings[18] = StringDecoder7.F("", (byte) 6, 70);
                        encryptedStrings[19] = StringDecoder7.F("", (byte) 6, 70);
                        encryptedStrings[20] = StringDecoder7.B("", (byte) 6, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 6, 66);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 6, 66);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 6, 66);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 6, 66);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 6, 67);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 6, 65);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 6, 66);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 6, 65);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 6, 67);
                        encryptedStrings[9] = StringDecoder7.A("", (byte) 6, 65);
                        encryptedStrings[10] = StringDecoder7.C("", (byte) 6, 67);
                        encryptedStrings[11] = StringDecoder7.A("", (byte) 6, 65);
                        encryptedStrings[12] = StringDecoder7.E("", (byte) 6, 69);
                        encryptedStrings[13] = StringDecoder7.E("", (byte) 6, 69);
                        encryptedStrings[14] = StringDecoder7.E("", (byte) 6, 69);
                        encryptedStrings[15] = StringDecoder7.B("", (byte) 6, 66);
                        encryptedStrings[16] = StringDecoder7.C("", (byte) 6, 67);
                        encryptedStrings[17] = StringDecoder7.D("", (byte) 6, 68);
                        encryptedStrings[18] = StringDecoder7.A("", (byte) 6, 65);
                        encryptedStrings[19] = StringDecoder7.B("", (byte) 6, 66);
                        encryptedStrings[20] = StringDecoder7.F("", (byte) 6, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 6, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 6, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptString0(int p0, long p1) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                linked = Linkage.keep(0, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable p) {
            throw Linkage.pass(p);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(DatabaseMigrator.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException linkageError) {
                linked = Linkage.keep(1, null, Linkage.failure(linkageError));
            } catch (LinkageError errorLink) {
                linked = Linkage.keep(1, null, errorLink);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] args = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, args);
    }

    private static MethodType siteType() {
        Class<?>[] args = {int.class, long.class};
        return MethodType.methodType(String.class, args);
    }

    private static String decryptString1(int p0, long p1) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                linked = Linkage.keep(2, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable p) {
            throw Linkage.pass(p);
        }
    }

    private static String decryptString2(int p0, long p1) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                linked = Linkage.keep(3, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable p) {
            throw Linkage.pass(p);
        }
    }

    private static String decryptString3(int p0, long p1) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                linked = Linkage.keep(4, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable p) {
            throw Linkage.pass(p);
        }
    }

    private static String decryptString4(int p0, long p1) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                linked = Linkage.keep(5, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable p) {
            throw Linkage.pass(p);
        }
    }

    private static String decryptString5(int p0, long p1) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                linked = Linkage.keep(6, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable p) {
            throw Linkage.pass(p);
        }
    }

    private static String decryptString6(int p0, long p1) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                linked = Linkage.keep(7, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable p) {
            throw Linkage.pass(p);
        }
    }

    private static String decryptString7(int p0, long p1) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                linked = Linkage.keep(8, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable p) {
            throw Linkage.pass(p);
        }
    }

    private static String decryptString8(int p0, long p1) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                linked = Linkage.keep(9, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable p) {
            throw Linkage.pass(p);
        }
    }

    private static String decryptString9(int p0, long p1) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                linked = Linkage.keep(10, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable p) {
            throw Linkage.pass(p);
        }
    }

    private static String decryptString10(int p0, long p1) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                linked = Linkage.keep(11, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable p) {
            throw Linkage.pass(p);
        }
    }

    private static String decryptString11(int p0, long p1) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                linked = Linkage.keep(12, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable p) {
            throw Linkage.pass(p);
        }
    }

    private static String decryptString12(int p0, long p1) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                linked = Linkage.keep(13, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable p) {
            throw Linkage.pass(p);
        }
    }

    private static String decryptString13(int p0, long p1) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                linked = Linkage.keep(14, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable p) {
            throw Linkage.pass(p);
        }
    }

    private static String decryptString14(int p0, long p1) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                linked = Linkage.keep(15, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable p) {
            throw Linkage.pass(p);
        }
    }

    private static String decryptString15(int p0, long p1) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                linked = Linkage.keep(16, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable p) {
            throw Linkage.pass(p);
        }
    }

    private static String decryptString16(int p0, long p1) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                linked = Linkage.keep(17, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable p) {
            throw Linkage.pass(p);
        }
    }

    private static String decryptString17(int p0, long p1) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                linked = Linkage.keep(18, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable p) {
            throw Linkage.pass(p);
        }
    }

    private static String decryptString18(int p0, long p1) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                linked = Linkage.keep(19, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable p) {
            throw Linkage.pass(p);
        }
    }

    private static String decryptString19(int p0, long p1) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                linked = Linkage.keep(20, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable p) {
            throw Linkage.pass(p);
        }
    }

    private static String decryptString20(int p0, long p1) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                linked = Linkage.keep(21, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable p) {
            throw Linkage.pass(p);
        }
    }

    // Lazily linked call sites and method handles, kept once per cell.
    private static final class Linkage {

        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(22);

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
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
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
            } catch (Error p) {
                throw p;
            } catch (Throwable p) {
                throw new BootstrapMethodError(p);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error p) {
                throw p;
            } catch (Throwable p) {
                throw new BootstrapMethodError(p);
            }
        }

        static LinkageError failure(ReflectiveOperationException linkageError) {
            if (linkageError.getCause() instanceof LinkageError) {
                return (LinkageError) linkageError.getCause();
            }
            LinkageError p = new IncompatibleClassChangeError(linkageError.getMessage());
            if (linkageError instanceof IllegalAccessException) {
                p = new IllegalAccessError(linkageError.getMessage());
            }
            if (linkageError instanceof NoSuchMethodException) {
                p = new NoSuchMethodError(linkageError.getMessage());
            }
            if (linkageError instanceof NoSuchFieldException) {
                p = new NoSuchFieldError(linkageError.getMessage());
            }
            p.initCause(linkageError.getCause() == null ? linkageError : linkageError.getCause());
            return p;
        }

        static <T extends Throwable> RuntimeException pass(Throwable p) throws T {
            throw (T) p;
        }
    }
}
