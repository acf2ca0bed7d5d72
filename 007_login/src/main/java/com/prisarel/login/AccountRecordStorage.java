package com.prisarel.login;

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

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class AccountRecordStorage extends AccountStorageBase {

    // Seeds for the two decryption keys used by the string table.
    private static final long STRING_KEY = Long.reverse(8540612610944430291L) ^ Long.reverse(-5620492334958379008L);
    private static final long SECOND_STRING_KEY = Long.reverse(-4285639127806742317L);

    private static String[] decrypted;
    private static String[] encrypted;
    private static long loaderSeed;

    static {
        decrypted = new String[33];
        encrypted = new String[33];
        loadStrings();
    }

    public AccountRecordStorage(CommandSender2 handler) {
        super(handler, HandlerCategory.STORAGE, storageName(0, STRING_KEY),
                storageTitle(1, SECOND_STRING_KEY));
    }

    @Override
    protected void apply(CommandSender3 section) {
        String type = section.getString(storageTypeKey(2, SECOND_STRING_KEY), defaultStorageType(3, SECOND_STRING_KEY))
                .toUpperCase(Locale.ENGLISH);
        String switchKey = type;
        int choice = -1;
        switch (switchKey.hashCode()) {
            case 2282:
                if (switchKey.equals(firstUnsupportedType(5, SECOND_STRING_KEY))) {
                    choice = 1;
                }
                break;
            case 73844866:
                if (switchKey.equals(databaseType(4, SECOND_STRING_KEY))) {
                    choice = 0;
                }
                break;
            case 1954237522:
                if (switchKey.equals(secondUnsupportedType(6, STRING_KEY))) {
                    choice = 2;
                }
                break;
            default:
                break;
        }
        switch (choice) {
            case 0: {
                int port = section.getInt(portKey(7, SECOND_STRING_KEY), DatabaseType2.DEFAULT.getPort());
                String url = section.get(hostKey(8, SECOND_STRING_KEY));
                String username = section.get(usernameKey(9, STRING_KEY));
                String password = section.get(passwordKey(10, SECOND_STRING_KEY));
                String db = section.get(databaseKey(11, STRING_KEY));
                RecordQuery query = RecordQuery.create(url, port, db, username, password, new Properties());
                flagZero = RecordWriter.open(owner, query);
                return;
            }
            case 1: {
                throw new UnsupportedOperationException(firstUnsupportedMessage(12, SECOND_STRING_KEY));
            }
            case 2: {
                throw new UnsupportedOperationException(secondUnsupportedMessage(13, SECOND_STRING_KEY));
            }
            default: {
                throw new IllegalArgumentException(invalidTypeMessage(14, SECOND_STRING_KEY) + type);
            }
        }
    }

    @Override
    protected void processRow(ResultSet resultSet) throws SQLException {
        alias = resultSet.getString(nameColumn(15, STRING_KEY));
        UUID uuid = UuidUtil.processUUID(resultSet.getString(uuidColumn(16, SECOND_STRING_KEY)));
        String ipHash = resultSet.getString(hashColumn(17, SECOND_STRING_KEY));
        String salt = resultSet.getString(saltColumn(18, SECOND_STRING_KEY));
        String ipAddress = resultSet.getString(addressColumn(19, STRING_KEY));
        boolean premium = premiumValue(20, STRING_KEY).equals(resultSet.getString(premiumColumn(21, STRING_KEY)));
        if (ipHash != null) {
            String[] ipHashParts = ipHash.split(hashSeparator(22, STRING_KEY));
            if (ipHashParts.length == 4) {
                String algorithm = ipHashParts[1].toUpperCase(Locale.ENGLISH);
                if (!supportedAlgorithm(23, SECOND_STRING_KEY).equalsIgnoreCase(algorithm)) {
                    throw new UnsupportedOperationException(unsupportedAlgorithmMessage(24, STRING_KEY) + algorithm);
                }
            } else {
                String saltPrefix;
                if (salt != null) {
                    saltPrefix = saltMarker(25, STRING_KEY) + salt;
                } else {
                    saltPrefix = missingSaltMarker(26, STRING_KEY);
                }

                // Bare hashes are tagged by their length before being stored.
                switch (ipHash.length()) {
                    case 32:
                        ipHash = shortHashPrefix(27, SECOND_STRING_KEY) + ipHash + saltPrefix;
                        break;
                    case 64:
                        ipHash = mediumHashPrefix(28, STRING_KEY) + ipHash + saltPrefix;
                        break;
                    case 128:
                        ipHash = longHashPrefix(29, STRING_KEY) + ipHash + saltPrefix;
                        break;
                    default:
                        break;
                }
            }
        }
        Long sessionExpire = resultSet.getLong(sessionExpireColumn(30, STRING_KEY));
        Long lastIpCheck = resultSet.getLong(lastIpCheckColumn(31, STRING_KEY));
        String layout = resultSet.getString(layoutColumn(32, SECOND_STRING_KEY));
        loadAccount(alias, ipHash, ipAddress, uuid, session -> {
            if (layout != null) {
                session.settings().setLayout(layout);
            }
            if (premium) {
                session.markPremium();
            }
            session.setTimes(sessionExpire, lastIpCheck);
        });
    }

    // Decrypts the table entry at the given index once and caches it.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x4dL ^ 0x59976f44fb53703bL;
        if (decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 123, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])),
                    StandardCharsets.UTF_8);
        }
        return decrypted[index];
    }

    private static void loadStrings() {
        try {
            loaderSeed = -3815100947271884434L;
            long key = loaderSeed ^ 0x59976f44fb53703bL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0:
                        encrypted[0] = StringDecoder7.A("", (byte) 72, 65);
                        encrypted[1] = StringDecoder7.E("", (byte) 72, 69);
                        encrypted[2] = StringDecoder7.C("", (byte) 72, 67);
                        encrypted[3] = StringDecoder7.C("", (byte) 72, 67);
                        encrypted[4] = StringDecoder7.E("", (byte) 72, 69);
                        encrypted[5] = StringDecoder7.D("", (byte) 72, 68);
                        encrypted[6] = StringDecoder7.E("", (byte) 72, 69);
                        encrypted[7] = StringDecoder7.C("", (byte) 72, 67);
                        encrypted[8] = StringDecoder7.D("", (byte) 72, 68);
                        encrypted[9] = StringDecoder7.A("", (byte) 72, 65);
                        encrypted[10] = StringDecoder7.E("", (byte) 72, 69);
                        encrypted[11] = StringDecoder7.C("", (byte) 72, 67);
                        encrypted[12] = StringDecoder7.A("", (byte) 72, 65);
                        encrypted[13] = StringDecoder7.F("", (byte) 72, 70);
                        encrypted[14] = StringDecoder7.C("", (byte) 72, 67);
                        encrypted[15] = StringDecoder7.C("", (byte) 72, 67);
                        encrypted[16] = StringDecoder7.F("", (byte) 72, 70);
                        encrypted[17] = StringDecoder7.A("", (byte) 72, 65);
                        encrypted[18] = StringDecoder7.C("", (byte) 72, 67);
                        encrypted[19] = StringDecoder7.B("", (byte) 72, 66);
                        encrypted[20] = StringDecoder7.F("", (byte) 72, 70);
                        encrypted[21] = StringDecoder7.F("", (byte) 72, 70);
                        encrypted[22] = StringDecoder7.C("", (byte) 72, 67);
                        encrypted[23] = StringDecoder7.D("", (byte) 72, 68);
                        encrypted[24] = StringDecoder7.A("", (byte) 72, 65);
                        encrypted[25] = StringDecoder7.E("", (byte) 72, 69);
                        encrypted[26] = StringDecoder7.F("", (byte) 72, 70);
                        encrypted[27] = StringDecoder7.E("", (byte) 72, 69);
                        encrypted[28] = StringDecoder7.C("", (byte) 72, 67);
                        encrypted[29] = StringDecoder7.C("", (byte) 72, 67);
                        encrypted[30] = StringDecoder7.F("", (byte) 72, 70);
                        encrypted[31] = StringDecoder7.C("", (byte) 72, 67);
                        encrypted[32] = StringDecoder7.D("", (byte) 72, 68);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.F("", (byte) 72, 70);
                        encrypted[1] = StringDecoder7.B("", (byte) 72, 66);
                        encrypted[2] = StringDecoder7.A("", (byte) 72, 65);
                        encrypted[3] = StringDecoder7.C("", (byte) 72, 67);
                        encrypted[4] = StringDecoder7.F("", (byte) 72, 70);
                        encrypted[5] = StringDecoder7.B("", (byte) 72, 66);
                        encrypted[6] = StringDecoder7.B("", (byte) 72, 66);
                        encrypted[7] = StringDecoder7.F("", (byte) 72, 70);
                        encrypted[8] = StringDecoder7.A("", (byte) 72, 65);
                        encrypted[9] = StringDecoder7.F("", (byte) 72, 70);
                        encrypted[10] = StringDecoder7.C("", (byte) 72, 67);
                        encrypted[11] = StringDecoder7.C("", (byte) 72, 67);
                        encrypted[12] = StringDecoder7.D("", (byte) 72, 68);
                        encrypted[13] = StringDecoder7.C("", (byte) 72, 67);
                        encrypted[14] = StringDecoder7.B("", (byte) 72, 66);
                        encrypted[15] = StringDecoder7.A("", (byte) 72, 65);
                        encrypted[16] = StringDecoder7.B("", (byte) 72, 66);
                        encrypted[17] = StringDecoder7.E("", (byte) 72, 69);
                        encrypted[18] = StringDecoder7.A("", (byte) 72, 65);
                        encrypted[19] = StringDecoder7.A("", (byte) 72, 65);
                        encrypted[20] = StringDecoder7.C("", (byte) 72, 67);
                        encrypted[21] = StringDecoder7.E("", (byte) 72, 69);
                        encrypted[22] = StringDecoder7.E("", (byte) 72, 69);
                        encrypted[23] = StringDecoder7.D("", (byte) 72, 68);
                        encrypted[24] = StringDecoder7.E("", (byte) 72, 69);
                        encrypted[25] = StringDecoder7.F("", (byte) 72, 70);
                        encrypted[26] = StringDecoder7.C("", (byte) 72, 67);
                        encrypted[27] = StringDecoder7.B("", (byte) 72, 66);
                        encrypted[28] = StringDecoder7.A("", (byte) 72, 65);
                        encrypted[29] = StringDecoder7.B("", (byte) 72, 66);
                        encrypted[30] = StringDecoder7.A("", (byte) 72, 65);
                        encrypted[31] = StringDecoder7.A("", (byte) 72, 65);
                        encrypted[32] = StringDecoder7.D("", (byte) 72, 68);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.E("", (byte) 72, 69);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.E("", (byte) 72, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    private static Object bootstrap(MethodHandles.Lookup caller, String invokedName, MethodType invokedType) {
        try {
            return new MutableCallSite(caller.findStatic(AccountRecordStorage.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 16, 66),
                            AccountRecordStorage.class.getClassLoader())).asType(invokedType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 16, 70) + invokedName
                    + StringDecoder7.F("", (byte) 16, 70) + invokedType.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Each of the following resolves one table entry through the bootstrap call site.
    private static String nameColumn(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
                        MethodHandles.lookup().findStatic(AccountRecordStorage.class, "", bootstrapType()),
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

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String uuidColumn(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String hashColumn(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String saltColumn(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String addressColumn(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String premiumColumn(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String premiumValue(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String hashSeparator(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String supportedAlgorithm(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String unsupportedAlgorithmMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String saltMarker(int index, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String missingSaltMarker(int index, long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String shortHashPrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String mediumHashPrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String longHashPrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String sessionExpireColumn(int index, long key) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String lastIpCheckColumn(int index, long key) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String layoutColumn(int index, long key) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String storageTypeKey(int index, long key) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String defaultStorageType(int index, long key) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String firstUnsupportedType(int index, long key) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String databaseType(int index, long key) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String secondUnsupportedType(int index, long key) {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String portKey(int index, long key) {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String hostKey(int index, long key) {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String usernameKey(int index, long key) {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String passwordKey(int index, long key) {
        Linkage linked = Linkage.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage.keep(27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String databaseKey(int index, long key) {
        Linkage linked = Linkage.cells.get(28);
        if (linked == null) {
            try {
                linked = Linkage.keep(28, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String firstUnsupportedMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(29);
        if (linked == null) {
            try {
                linked = Linkage.keep(29, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String secondUnsupportedMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(30);
        if (linked == null) {
            try {
                linked = Linkage.keep(30, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String invalidTypeMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(31);
        if (linked == null) {
            try {
                linked = Linkage.keep(31, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String storageName(int index, long key) {
        Linkage linked = Linkage.cells.get(32);
        if (linked == null) {
            try {
                linked = Linkage.keep(32, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String storageTitle(int index, long key) {
        Linkage linked = Linkage.cells.get(33);
        if (linked == null) {
            try {
                linked = Linkage.keep(33, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(34);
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
