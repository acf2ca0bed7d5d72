package com.prisarel.login;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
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
import java.util.List;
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

public class LoginStringStore extends AbstractAccountLoader {

    // slot and seed pairs handed to the string decryptor
    private static int systemReaderVerbose;
    private static int portDefault;
    private static int passwordKeySlotMask;
    private static int addressDefaultSlot;
    private static int twoSaltPrefixSlotMask;
    private static int systemReaderFlag;
    private static int uuidColumnSlot;
    private static long typeKeySeed;
    private static int unsupportedTypeSlot;
    private static long saltedPrefixSeedMask;
    private static int fileTypeChoice;
    private static long hashLengthSeed;
    private static int noDriverChoice;
    private static int propertySeparatorSlot;
    private static long fileTypeSeed;
    private static long saltedPrefixSeed;
    private static int sourceTypeSlotMask;
    private static long shortReadSeed;
    private static long propertySeparatorSeed;
    private static long addressDefaultSeed;
    private static long loaderDriverSeed;
    private static long usernameKeySeed;
    private static int readerFileSlot;
    private static long twoSaltPrefixSeed;
    private static long usernameKeySeedMask;
    private static int noTypeChoice;
    private static int configurerTypeSlot;
    private static int typeKeySlot;
    private static int fileFolderSlot;
    private static long loaderTypeSeed;
    private static int propertySeparatorSlotMask;
    private static int fileArgumentSlot;
    private static long invalidHashSeed;
    private static long sourceTypeSeed;
    private static long twoSaltSecondSeed;
    private static long unsupportedTypeSeed;
    private static int addressKeySlot;
    private static long configurerDriverSeedMask;
    private static String[] decrypted;
    private static long dataDirSeedMask;
    private static int twoSaltPrefixSlot;
    private static long passwordColumnSeedMask;
    private static int configurerDriverSlot;
    private static long fileTypeSeedMask;
    private static long addressKeySeed;
    private static long portSeparatorSeed;
    private static long fileArgumentSeedMask;
    private static long uuidColumnSeed;
    private static long unsupportedHashSeed;
    private static long shortReadSeedMask;
    private static int portLimit;
    private static int nameColumnSlot;
    private static int propertiesKeySlot;
    private static int sourceTypeSlot;
    private static int sourceTypeChoice;
    private static int invalidHashSlot;
    private static long fileNameSeedMask;
    private static int converterAliasSlotMask;
    private static int configurerDriverChoice;
    private static int configurerTypeChoice;
    private static int readerVerbose;
    private static long databaseKeySeed;
    private static long passwordColumnSeed;
    private static int sourceDriverSlot;
    private static int unsupportedHashSuffixSlot;
    private static int passwordDefaultSlot;
    private static int portSeparatorSlot;
    private static long saltedSeparatorSeedMask;
    private static long converterNameSeed;
    private static int propertyPartCount;
    private static int systemFileSlot;
    private static int fileTypeSlot;
    private static long dataDirSeed;
    private static int twoSaltFirstSlot;
    private static int dataDirSlot;
    private static int passwordKeySlot;
    private static int readerFlag;
    private static long propertiesKeySeed;
    private static int databaseKeySlot;
    private static long configurerTypeSeed;
    private static int propertyNamePart;
    private static int usernameKeySlot;
    private static long unsupportedHashSeedMask;
    private static int usernameDefaultSlot;
    private static int hashLengthSlot;
    private static int loaderDriverSlot;
    private static long passwordDefaultSeed;
    private static int typeDefaultSlot;
    private static long typeDefaultSeed;
    private static int shortReadSlot;
    private static int sourceDriverSlotMask;
    private static int bedrockColumnSlot;
    private static long fileNameSeed;
    private static int databaseDefaultSlot;
    private static int shortReadSeparatorSlot;
    private static int portKeySlot;
    private static long unsupportedHashSuffixSeed;
    private static long nameColumnSeed;
    private static int addressDefaultSlotMask;
    private static long uuidColumnSeedMask;
    private static int converterAliasSlot;
    private static int encodedPrefixSlot;
    private static int encodedPrefixSlotMask;
    private static int databaseDefaultSlotMask;
    private static long systemFileSeed;
    private static long shortReadSeparatorSeed;
    private static int systemNameSlot;
    private static long sourceDriverSeed;
    private static long fileFolderSeed;
    private static int loaderTypeSlot;
    private static long fileArgumentSeed;
    private static long addressKeySeedMask;
    private static int twoSaltSecondSlot;
    private static int sourceDriverChoice;
    private static long saltedSeparatorSeed;
    private static long configurerDriverSeed;
    private static long portKeySeed;
    private static long bedrockColumnSeed;
    private static long systemNameSeed;
    private static long portSeparatorSeedMask;
    private static long cipherSeed;
    private static int loaderTypeSlotMask;
    private static long converterAliasSeed;
    private static int loaderTypeChoice;
    private static long usernameDefaultSeedMask;
    private static int loaderDriverChoice;
    private static long twoSaltFirstSeed;
    private static long unsupportedTypeSeedMask;
    private static int typeKeySlotMask;
    private static int fileFolderSlotMask;
    private static String[] encrypted;
    private static long propertiesKeySeedMask;
    private static long encodedPrefixSeed;
    private static long passwordKeySeed;
    private static int saltedPrefixSlot;
    private static int saltedSeparatorSlot;
    private static long invalidHashSeedMask;
    private static int converterNameSlot = 0 >>> 202 | 0 << ~202 + 1;
    private static int passwordColumnSlot;
    private static long readerFileSeed;
    private static long usernameDefaultSeed;
    private static int unsupportedHashSlot;
    private static int encryptedCount;
    private static int decryptedCount;
    private static int fileNameSlot;
    private static long databaseDefaultSeed;
    private static int propertyValuePart;

    static {
        converterNameSeed = Long.reverse(417954297222661292L);
        converterAliasSlot = Integer.reverse(Integer.MIN_VALUE);
        converterAliasSlotMask = Integer.reverse(-1);
        converterAliasSeed = Long.reverse(417954297222661292L);
        readerFileSlot = (32 >>> 100 | 32 << ~100 + 1) & ~0;
        readerFileSeed = Long.reverse(417954297222661292L);
        readerFlag = Integer.reverse(0);
        readerVerbose = (4096 >>> 236 | 4096 << ~236 + 1) & ~0;
        typeKeySlot = 12 >>> 2 | 12 << -2;
        typeKeySlotMask = Integer.reverse(-1);
        typeKeySeed = Long.reverse(417954297222661292L);
        typeDefaultSlot = 1 >>> 190 | 1 << -190;
        typeDefaultSeed = Long.reverse(417954297222661292L);
        dataDirSlot = (335544320 >>> 250 | 335544320 << -250) & ~0;
        dataDirSeed = Long.reverse(-3617270968901303124L);
        dataDirSeedMask = Long.reverse(-4035225266123964416L);
        systemNameSlot = (25165824 >>> 182 | 25165824 << ~182 + 1) & ~0;
        systemNameSeed = Long.reverse(417954297222661292L);
        systemFileSlot = (896 >>> 71 | 896 << -71) & ~0;
        systemFileSeed = Long.reverse(417954297222661292L);
        systemReaderFlag = (0 >>> 15 | 0 << -15) & ~0;
        systemReaderVerbose = (32768 >>> 143 | 32768 << -143) & ~0;
        noTypeChoice = (-1 >>> 56 | -1 << -56) & ~0;
        fileTypeSlot = 1024 >>> 39 | 1024 << -39;
        fileTypeSeed = Long.reverse(-3617270968901303124L);
        fileTypeSeedMask = Long.reverse(-4035225266123964416L);
        fileTypeChoice = Integer.reverse(0);
        loaderTypeSlot = Integer.reverse(-1879048192);
        loaderTypeSlotMask = Integer.reverse(-1);
        loaderTypeSeed = Long.reverse(417954297222661292L);
        loaderTypeChoice = (33554432 >>> 217 | 33554432 << ~217 + 1) & ~0;
        configurerTypeSlot = Integer.reverse(1342177280);
        configurerTypeSeed = Long.reverse(417954297222661292L);
        configurerTypeChoice = Integer.reverse(1073741824);
        sourceTypeSlot = (738197504 >>> 218 | 738197504 << -218) & ~0;
        sourceTypeSlotMask = Integer.reverse(-1);
        sourceTypeSeed = Long.reverse(417954297222661292L);
        sourceTypeChoice = (98304 >>> 47 | 98304 << -47) & ~0;
        fileFolderSlot = Integer.reverse(805306368);
        fileFolderSlotMask = (-1 >>> 223 | -1 << ~223 + 1) & ~0;
        fileFolderSeed = Long.reverse(417954297222661292L);
        fileNameSlot = (416 >>> 133 | 416 << -133) & ~0;
        fileNameSeed = Long.reverse(-3617270968901303124L);
        fileNameSeedMask = Long.reverse(-4035225266123964416L);
        fileArgumentSlot = Integer.reverse(1879048192);
        fileArgumentSeed = Long.reverse(-3617270968901303124L);
        fileArgumentSeedMask = Long.reverse(-4035225266123964416L);
        addressKeySlot = 30720 >>> 11 | 30720 << -11;
        addressKeySeed = Long.reverse(-3617270968901303124L);
        addressKeySeedMask = Long.reverse(-4035225266123964416L);
        addressDefaultSlot = Integer.reverse(134217728);
        addressDefaultSlotMask = Integer.reverse(-1);
        addressDefaultSeed = Long.reverse(417954297222661292L);
        usernameKeySlot = Integer.reverse(-2013265920);
        usernameKeySeed = Long.reverse(-3617270968901303124L);
        usernameKeySeedMask = Long.reverse(-4035225266123964416L);
        usernameDefaultSlot = Integer.reverse(1207959552);
        usernameDefaultSeed = Long.reverse(-3617270968901303124L);
        usernameDefaultSeedMask = Long.reverse(-4035225266123964416L);
        passwordKeySlot = Integer.reverse(-939524096);
        passwordKeySlotMask = (-1 >>> 84 | -1 << -84) & ~0;
        passwordKeySeed = Long.reverse(417954297222661292L);
        passwordDefaultSlot = (2621440 >>> 209 | 2621440 << ~209 + 1) & ~0;
        passwordDefaultSeed = Long.reverse(417954297222661292L);
        databaseKeySlot = (-2147483638 >>> 255 | -2147483638 << -255) & ~0;
        databaseKeySeed = Long.reverse(417954297222661292L);
        databaseDefaultSlot = Integer.reverse(1744830464);
        databaseDefaultSlotMask = (-1 >>> 68 | -1 << ~68 + 1) & ~0;
        databaseDefaultSeed = Long.reverse(417954297222661292L);
        propertiesKeySlot = Integer.reverse(-402653184);
        propertiesKeySeed = Long.reverse(-3617270968901303124L);
        propertiesKeySeedMask = Long.reverse(-4035225266123964416L);
        portKeySlot = 25165824 >>> 116 | 25165824 << ~116 + 1;
        portKeySeed = Long.reverse(417954297222661292L);
        portDefault = (0 >>> 106 | 0 << ~106 + 1) & ~0;
        portLimit = Integer.reverse(-65536);
        portSeparatorSlot = Integer.reverse(-1744830464);
        portSeparatorSeed = Long.reverse(-3617270968901303124L);
        portSeparatorSeedMask = Long.reverse(-4035225266123964416L);
        noDriverChoice = (-1 >>> 206 | -1 << ~206 + 1) & ~0;
        loaderDriverSlot = Integer.reverse(1476395008);
        loaderDriverSeed = Long.reverse(417954297222661292L);
        loaderDriverChoice = (0 >>> 0 | 0 << -0) & ~0;
        configurerDriverSlot = (1610612739 >>> 253 | 1610612739 << ~253 + 1) & ~0;
        configurerDriverSeed = Long.reverse(-3617270968901303124L);
        configurerDriverSeedMask = Long.reverse(-4035225266123964416L);
        configurerDriverChoice = Integer.reverse(Integer.MIN_VALUE);
        sourceDriverSlot = (458752 >>> 142 | 458752 << -142) & ~0;
        sourceDriverSlotMask = Integer.reverse(-1);
        sourceDriverSeed = Long.reverse(417954297222661292L);
        sourceDriverChoice = Integer.reverse(1073741824);
        unsupportedTypeSlot = -805306367 >>> 124 | -805306367 << ~124 + 1;
        unsupportedTypeSeed = Long.reverse(-3617270968901303124L);
        unsupportedTypeSeedMask = Long.reverse(-4035225266123964416L);
        nameColumnSlot = 7864320 >>> 210 | 7864320 << -210;
        nameColumnSeed = Long.reverse(417954297222661292L);
        passwordColumnSlot = 63488 >>> 11 | 63488 << -11;
        passwordColumnSeed = Long.reverse(-3617270968901303124L);
        passwordColumnSeedMask = Long.reverse(-4035225266123964416L);
        hashLengthSlot = (65536 >>> 75 | 65536 << ~75 + 1) & ~0;
        hashLengthSeed = Long.reverse(417954297222661292L);
        saltedPrefixSlot = (67584 >>> 139 | 67584 << ~139 + 1) & ~0;
        saltedPrefixSeed = Long.reverse(-3617270968901303124L);
        saltedPrefixSeedMask = Long.reverse(-4035225266123964416L);
        saltedSeparatorSlot = Integer.reverse(1140850688);
        saltedSeparatorSeed = Long.reverse(-3617270968901303124L);
        saltedSeparatorSeedMask = Long.reverse(-4035225266123964416L);
        twoSaltPrefixSlot = Integer.reverse(-1006632960);
        twoSaltPrefixSlotMask = (-1 >>> 81 | -1 << ~81 + 1) & ~0;
        twoSaltPrefixSeed = Long.reverse(417954297222661292L);
        twoSaltFirstSlot = Integer.reverse(603979776);
        twoSaltFirstSeed = Long.reverse(417954297222661292L);
        twoSaltSecondSlot = Integer.reverse(-1543503872);
        twoSaltSecondSeed = Long.reverse(417954297222661292L);
        encodedPrefixSlot = Integer.reverse(1677721600);
        encodedPrefixSlotMask = Integer.reverse(-1);
        encodedPrefixSeed = Long.reverse(417954297222661292L);
        unsupportedHashSlot = 1277952 >>> 143 | 1277952 << ~143 + 1;
        unsupportedHashSeed = Long.reverse(-3617270968901303124L);
        unsupportedHashSeedMask = Long.reverse(-4035225266123964416L);
        unsupportedHashSuffixSlot = (-2147483646 >>> 252 | -2147483646 << ~252 + 1) & ~0;
        unsupportedHashSuffixSeed = Long.reverse(417954297222661292L);
        invalidHashSlot = Integer.reverse(-1811939328);
        invalidHashSeed = Long.reverse(-3617270968901303124L);
        invalidHashSeedMask = Long.reverse(-4035225266123964416L);
        bedrockColumnSlot = Integer.reverse(1409286144);
        bedrockColumnSeed = Long.reverse(417954297222661292L);
        uuidColumnSlot = Integer.reverse(-738197504);
        uuidColumnSeed = Long.reverse(-3617270968901303124L);
        uuidColumnSeedMask = Long.reverse(-4035225266123964416L);
        shortReadSlot = Integer.reverse(872415232);
        shortReadSeed = Long.reverse(-3617270968901303124L);
        shortReadSeedMask = Long.reverse(-4035225266123964416L);
        shortReadSeparatorSlot = (11796480 >>> 82 | 11796480 << -82) & ~0;
        shortReadSeparatorSeed = Long.reverse(417954297222661292L);
        propertySeparatorSlot = 12058624 >>> 178 | 12058624 << ~178 + 1;
        propertySeparatorSlotMask = (-1 >>> 242 | -1 << -242) & ~0;
        propertySeparatorSeed = Long.reverse(417954297222661292L);
        propertyPartCount = Integer.reverse(1073741824);
        propertyNamePart = Integer.reverse(0);
        propertyValuePart = 65536 >>> 208 | 65536 << -208;
        decryptedCount = Integer.reverse(-201326592);
        encryptedCount = Integer.reverse(-201326592);
        decrypted = new String[decryptedCount];
        encrypted = new String[encryptedCount];
        loadEncrypted();
    }

    @Override
    protected void execute(ConfigFileReader conf) {
        final String databaseTypeStr = conf.getString(decryptString0(typeKeySlot & typeKeySlotMask, typeKeySeed), decryptString1(typeDefaultSlot, typeDefaultSeed)).toLowerCase(Locale.ROOT);
        final File maindir = new File(dataFolder(), decryptString2(dataDirSlot, dataDirSeed ^ dataDirSeedMask));

        final ConfigFileReader system = new ConfigFileReader(decryptString3(systemNameSlot, systemNameSeed), new File(dataFolder() + File.separator + decryptString4(systemFileSlot, systemFileSeed)), systemReaderFlag != 0);
        system.setVerbose(systemReaderVerbose != 0);

        // the type name is matched by hash code first, then by equals
        int typeChoice = noTypeChoice;
        switch (databaseTypeStr.hashCode()) {
            case -2105481388:
                if (databaseTypeStr.equals(decryptString5(sourceTypeSlot & sourceTypeSlotMask, sourceTypeSeed))) {
                    typeChoice = sourceTypeChoice;
                }
                break;
            case 3274:
                if (databaseTypeStr.equals(decryptString6(fileTypeSlot, fileTypeSeed ^ fileTypeSeedMask))) {
                    typeChoice = fileTypeChoice;
                }
                break;
            case 104382626:
                if (databaseTypeStr.equals(decryptString7(loaderTypeSlot & loaderTypeSlotMask, loaderTypeSeed))) {
                    typeChoice = loaderTypeChoice;
                }
                break;
            case 839186932:
                if (databaseTypeStr.equals(decryptString8(configurerTypeSlot, configurerTypeSeed))) {
                    typeChoice = configurerTypeChoice;
                }
                break;
            default:
                break;
        }

        switch (typeChoice) {
            case 0:
                loader = ReflectiveDriverConnector.open(
                        databaseType, DriverFlavor.LOCAL_FILE, new File(maindir, decryptString9(fileFolderSlot & fileFolderSlotMask, fileFolderSeed)
                                + File.separator + decryptString10(fileNameSlot, fileNameSeed ^ fileNameSeedMask)), new Properties(),
                        decryptString11(fileArgumentSlot, fileArgumentSeed ^ fileArgumentSeedMask), null
                );
                break;
            case 1:
            case 2:
            case 3: {
                String address = conf.getString(decryptString12(addressKeySlot, addressKeySeed ^ addressKeySeedMask), decryptString13(addressDefaultSlot & addressDefaultSlotMask, addressDefaultSeed));
                String username = conf.getString(decryptString14(usernameKeySlot, usernameKeySeed ^ usernameKeySeedMask), decryptString15(usernameDefaultSlot, usernameDefaultSeed ^ usernameDefaultSeedMask));
                String password = conf.getString(decryptString16(passwordKeySlot & passwordKeySlotMask, passwordKeySeed), decryptString17(passwordDefaultSlot, passwordDefaultSeed));
                String database = conf.getString(decryptString18(databaseKeySlot, databaseKeySeed), decryptString19(databaseDefaultSlot & databaseDefaultSlotMask, databaseDefaultSeed));
                List<String> properties = system.getList(decryptString20(propertiesKeySlot, propertiesKeySeed ^ propertiesKeySeedMask));
                int port = conf.getInt(decryptString21(portKeySlot, portKeySeed), portDefault);
                String uri = address;
                if (port > 0 && port < portLimit) uri += decryptString22(portSeparatorSlot, portSeparatorSeed ^ portSeparatorSeedMask) + port;
                Properties props = new Properties();
                properties.forEach(($) -> {
                    String[] part = $.split(decryptString23(propertySeparatorSlot & propertySeparatorSlotMask, propertySeparatorSeed));
                    if (part.length == propertyPartCount) {
                        props.setProperty(part[propertyNamePart], part[propertyValuePart]);
                    }
                });

                int driverChoice = noDriverChoice;
                switch (databaseTypeStr.hashCode()) {
                    case -2105481388:
                        if (databaseTypeStr.equals(decryptString24(sourceDriverSlot & sourceDriverSlotMask, sourceDriverSeed))) {
                            driverChoice = sourceDriverChoice;
                        }
                        break;
                    case 104382626:
                        if (databaseTypeStr.equals(decryptString25(loaderDriverSlot, loaderDriverSeed))) {
                            driverChoice = loaderDriverChoice;
                        }
                        break;
                    case 839186932:
                        if (databaseTypeStr.equals(decryptString26(configurerDriverSlot, configurerDriverSeed ^ configurerDriverSeedMask))) {
                            driverChoice = configurerDriverChoice;
                        }
                        break;
                    default:
                        break;
                }

                switch (driverChoice) {
                    case 0:
                        loader = PoolDriverLoader.createLoader(databaseType, ServerEndpoint.parse(uri, database, username, password, props, AccountType2.LOADER.code()));
                        return;
                    case 1:
                        loader = PoolDatabaseConfigurer.createWithoutConsumer(databaseType, ServerEndpoint.parse(uri, database, username, password, props, AccountType2.CONFIGURER.code()));
                        return;
                    case 2:
                        loader = PoolDatabaseSource.createBare(databaseType, ServerEndpoint.parse(uri, database, username, password, props, AccountType2.SOURCE.code()));
                        return;
                    default:
                        return;
                }
            }
            default:
                throw new UnsupportedOperationException(decryptString27(unsupportedTypeSlot, unsupportedTypeSeed ^ unsupportedTypeSeedMask) + databaseTypeStr);
        }
    }

    @Override
    protected void readRow(ResultSet set) throws SQLException {
        currentUser = set.getString(decryptString28(nameColumnSlot, nameColumnSeed));
        byte[] bytes = set.getBytes(decryptString29(passwordColumnSlot, passwordColumnSeed ^ passwordColumnSeedMask));
        if (bytes.length == 0) return;
        String hash;
        try (DataInputStream dis = new DataInputStream(new ByteArrayInputStream(bytes))) {
            int id = Math.toIntExact(dis.readLong());
            LoginState2 type = LoginState2.fromId(id);
            if (type == null) {
                reportError(currentUser, bytes.length + decryptString30(hashLengthSlot, hashLengthSeed), Integer.toString(id));
                return;
            }
            switch (type) {
                case typeSha256, typeSha256ZeroXor, typeMd5, typeStringSha512 -> {
                    hash = new String(readFully(dis, dis.available()), StandardCharsets.UTF_8);
                }
                case typeSha512, typeSha512ZeroXor -> {
                    String salt = new String(readFully(dis, dis.available()), StandardCharsets.UTF_8);
                    hash = decryptString31(saltedPrefixSlot, saltedPrefixSeed ^ saltedPrefixSeedMask) + type.prefix + decryptString32(saltedSeparatorSlot, saltedSeparatorSeed ^ saltedSeparatorSeedMask) + salt;
                }
                case typeTwoSalts, typeTwoSaltsZeroXor -> {
                    String salt1 = dis.readUTF();
                    String salt2 = dis.readUTF();
                    hash = decryptString33(twoSaltPrefixSlot & twoSaltPrefixSlotMask, twoSaltPrefixSeed) + type.prefix + decryptString34(twoSaltFirstSlot, twoSaltFirstSeed) + salt1 + decryptString35(twoSaltSecondSlot, twoSaltSecondSeed) + salt2;
                }
                case typeBCrypt, typeWhirlpool -> {
                    // the whole record, id included, is kept as base64
                    dis.reset();
                    hash = Base64.getEncoder().withoutPadding().encodeToString(readFully(dis, dis.available()));
                    hash = decryptString36(encodedPrefixSlot & encodedPrefixSlotMask, encodedPrefixSeed) + hash;
                }
                default -> {
                    throw new UnsupportedOperationException(decryptString37(unsupportedHashSlot, unsupportedHashSeed ^ unsupportedHashSeedMask) + type + decryptString38(unsupportedHashSuffixSlot, unsupportedHashSuffixSeed));
                }
            }
        } catch (IOException ex) {
            throw new IllegalArgumentException(decryptString39(invalidHashSlot, invalidHashSeed ^ invalidHashSeedMask) + currentUser);
        }

        boolean bedrockAccount = set.getBoolean(decryptString40(bedrockColumnSlot, bedrockColumnSeed));
        UUID uuid = Uuids.parse(set.getString(decryptString41(uuidColumnSlot, uuidColumnSeed ^ uuidColumnSeedMask)));
        if (bedrockAccount) {
            addAccount(currentUser, hash, null, uuid, null);
        } else addAccount(currentUser, hash, null, uuid);
    }

    public static byte[] readFully(InputStream in, int len) throws IOException {
        byte[] b = new byte[len];
        int n = in.read(b);
        if (n != len) {
            throw new IllegalArgumentException(decryptString42(shortReadSlot, shortReadSeed ^ shortReadSeedMask) + len + decryptString43(shortReadSeparatorSlot, shortReadSeparatorSeed) + n);
        }
        return b;
    }

    private static void loadEncrypted() {
        try {
            cipherSeed = 3828185371674096563L;
            long key = cipherSeed ^ 0xed9e83840d60f539L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0:
                        encrypted[0] = StringDecoder7.D("", (byte) 76, 68);
                        encrypted[1] = StringDecoder7.B("", (byte) 76, 66);
                        encrypted[2] = StringDecoder7.D("", (byte) 76, 68);
                        encrypted[3] = StringDecoder7.F("", (byte) 76, 70);
                        encrypted[4] = StringDecoder7.D("", (byte) 76, 68);
                        encrypted[5] = StringDecoder7.A("", (byte) 76, 65);
                        encrypted[6] = StringDecoder7.E("", (byte) 76, 69);
                        encrypted[7] = StringDecoder7.E("", (byte) 76, 69);
                        encrypted[8] = StringDecoder7.B("", (byte) 76, 66);
                        encrypted[9] = StringDecoder7.A("", (byte) 76, 65);
                        encrypted[10] = StringDecoder7.F("", (byte) 76, 70);
                        encrypted[11] = StringDecoder7.F("", (byte) 76, 70);
                        encrypted[12] = StringDecoder7.C("", (byte) 76, 67);
                        encrypted[13] = StringDecoder7.C("", (byte) 76, 67);
                        encrypted[14] = StringDecoder7.C("", (byte) 76, 67);
                        encrypted[15] = StringDecoder7.F("", (byte) 76, 70);
                        encrypted[16] = StringDecoder7.C("", (byte) 76, 67);
                        encrypted[17] = StringDecoder7.A("", (byte) 76, 65);
                        encrypted[18] = StringDecoder7.B("", (byte) 76, 66);
                        encrypted[19] = StringDecoder7.A("", (byte) 76, 65);
                        encrypted[20] = StringDecoder7.E("", (byte) 76, 69);
                        encrypted[21] = StringDecoder7.D("", (byte) 76, 68);
                        encrypted[22] = StringDecoder7.A("", (byte) 76, 65);
                        encrypted[23] = StringDecoder7.B("", (byte) 76, 66);
                        encrypted[24] = StringDecoder7.A("", (byte) 76, 65);
                        encrypted[25] = StringDecoder7.F("", (byte) 76, 70);
                        encrypted[26] = StringDecoder7.A("", (byte) 76, 65);
                        encrypted[27] = StringDecoder7.D("", (byte) 76, 68);
                        encrypted[28] = StringDecoder7.B("", (byte) 76, 66);
                        encrypted[29] = StringDecoder7.A("", (byte) 76, 65);
                        encrypted[30] = StringDecoder7.B("", (byte) 76, 66);
                        encrypted[31] = StringDecoder7.A("", (byte) 76, 65);
                        encrypted[32] = StringDecoder7.E("", (byte) 76, 69);
                        encrypted[33] = StringDecoder7.C("", (byte) 76, 67);
                        encrypted[34] = StringDecoder7.E("", (byte) 76, 69);
                        encrypted[35] = StringDecoder7.B("", (byte) 76, 66);
                        encrypted[36] = StringDecoder7.D("", (byte) 76, 68);
                        encrypted[37] = StringDecoder7.D("", (byte) 76, 68);
                        encrypted[38] = StringDecoder7.D("", (byte) 76, 68);
                        encrypted[39] = StringDecoder7.E("", (byte) 76, 69);
                        encrypted[40] = StringDecoder7.E("", (byte) 76, 69);
                        encrypted[41] = StringDecoder7.B("", (byte) 76, 66);
                        encrypted[42] = StringDecoder7.B("", (byte) 76, 66);
                        encrypted[43] = StringDecoder7.C("", (byte) 76, 67);
                        encrypted[44] = StringDecoder7.A("", (byte) 76, 65);
                        encrypted[45] = StringDecoder7.C("", (byte) 76, 67);
                        encrypted[46] = StringDecoder7.B("", (byte) 76, 66);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.E("", (byte) 76, 69);
                        encrypted[1] = StringDecoder7.B("", (byte) 76, 66);
                        encrypted[2] = StringDecoder7.B("", (byte) 76, 66);
                        encrypted[3] = StringDecoder7.A("", (byte) 76, 65);
                        encrypted[4] = StringDecoder7.A("", (byte) 76, 65);
                        encrypted[5] = StringDecoder7.E("", (byte) 76, 69);
                        encrypted[6] = StringDecoder7.B("", (byte) 76, 66);
                        encrypted[7] = StringDecoder7.C("", (byte) 76, 67);
                        encrypted[8] = StringDecoder7.F("", (byte) 76, 70);
                        encrypted[9] = StringDecoder7.D("", (byte) 76, 68);
                        encrypted[10] = StringDecoder7.A("", (byte) 76, 65);
                        encrypted[11] = StringDecoder7.A("", (byte) 76, 65);
                        encrypted[12] = StringDecoder7.B("", (byte) 76, 66);
                        encrypted[13] = StringDecoder7.A("", (byte) 76, 65);
                        encrypted[14] = StringDecoder7.A("", (byte) 76, 65);
                        encrypted[15] = StringDecoder7.E("", (byte) 76, 69);
                        encrypted[16] = StringDecoder7.A("", (byte) 76, 65);
                        encrypted[17] = StringDecoder7.D("", (byte) 76, 68);
                        encrypted[18] = StringDecoder7.F("", (byte) 76, 70);
                        encrypted[19] = StringDecoder7.B("", (byte) 76, 66);
                        encrypted[20] = StringDecoder7.F("", (byte) 76, 70);
                        encrypted[21] = StringDecoder7.C("", (byte) 76, 67);
                        encrypted[22] = StringDecoder7.D("", (byte) 76, 68);
                        encrypted[23] = StringDecoder7.D("", (byte) 76, 68);
                        encrypted[24] = StringDecoder7.D("", (byte) 76, 68);
                        encrypted[25] = StringDecoder7.F("", (byte) 76, 70);
                        encrypted[26] = StringDecoder7.D("", (byte) 76, 68);
                        encrypted[27] = StringDecoder7.C("", (byte) 76, 67);
                        encrypted[28] = StringDecoder7.A("", (byte) 76, 65);
                        encrypted[29] = StringDecoder7.B("", (byte) 76, 66);
                        encrypted[30] = StringDecoder7.D("", (byte) 76, 68);
                        encrypted[31] = StringDecoder7.E("", (byte) 76, 69);
                        encrypted[32] = StringDecoder7.B("", (byte) 76, 66);
                        encrypted[33] = StringDecoder7.C("", (byte) 76, 67);
                        encrypted[34] = StringDecoder7.C("", (byte) 76, 67);
                        encrypted[35] = StringDecoder7.E("", (byte) 76, 69);
                        encrypted[36] = StringDecoder7.D("", (byte) 76, 68);
                        encrypted[37] = StringDecoder7.A("", (byte) 76, 65);
                        encrypted[38] = StringDecoder7.A("", (byte) 76, 65);
                        encrypted[39] = StringDecoder7.F("", (byte) 76, 70);
                        encrypted[40] = StringDecoder7.C("", (byte) 76, 67);
                        encrypted[41] = StringDecoder7.F("", (byte) 76, 70);
                        encrypted[42] = StringDecoder7.E("", (byte) 76, 69);
                        encrypted[43] = StringDecoder7.B("", (byte) 76, 66);
                        encrypted[44] = StringDecoder7.E("", (byte) 76, 69);
                        encrypted[45] = StringDecoder7.E("", (byte) 76, 69);
                        encrypted[46] = StringDecoder7.B("", (byte) 76, 66);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.E("", (byte) 76, 69);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.E("", (byte) 76, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    protected ConfigFileReader prepare(String databaseTypeStr) {
        final ConfigFileReader system = new ConfigFileReader(databaseTypeStr, new File(dataFolder() + File.separator + decryptString44(readerFileSlot, readerFileSeed)), readerFlag != 0);
        system.setVerbose(readerVerbose != 0);
        return system;
    }

    // links each call site to the decryptor method a(int, long)
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginStringStore.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 98, 68),
                            LoginStringStore.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 98, 65) + name + StringDecoder7.B("", (byte) 98, 66)
                    + type.toString(), e);
        }
    }

    public LoginStringStore(LoginPlugin plugin) {
        super(plugin, ConverterType.STRING_STORE,
                decryptString45(converterNameSlot, converterNameSeed), decryptString46(converterAliasSlot & converterAliasSlotMask, converterAliasSeed));
    }

    // looked up by name from bootstrap, so it keeps the name "a"
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x13L ^ 0xed9e83840d60f539L;
        if (LoginStringStore.decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 87, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            LoginStringStore.decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])),
                    StandardCharsets.UTF_8);
        }
        return LoginStringStore.decrypted[index];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptString0(int arg0, long arg1) {
        CallSiteLinker linker = CallSiteLinker.cells.get(0);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError err) {
                linker = CallSiteLinker.keep(0, null, err);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linker = CallSiteLinker.cells.get(1);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(LoginStringStore.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException err) {
                linker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(err));
            } catch (LinkageError err) {
                linker = CallSiteLinker.keep(1, null, err);
            }
        }
        return (MethodHandle) linker.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{
                MethodHandles.Lookup.class,
                String.class,
                MethodType.class
        };
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = new Class<?>[]{
                int.class,
                long.class
        };
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptString1(int arg0, long arg1) {
        CallSiteLinker linker = CallSiteLinker.cells.get(2);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError err) {
                linker = CallSiteLinker.keep(2, null, err);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decryptString2(int arg0, long arg1) {
        CallSiteLinker linker = CallSiteLinker.cells.get(3);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError err) {
                linker = CallSiteLinker.keep(3, null, err);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decryptString3(int arg0, long arg1) {
        CallSiteLinker linker = CallSiteLinker.cells.get(4);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError err) {
                linker = CallSiteLinker.keep(4, null, err);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decryptString4(int arg0, long arg1) {
        CallSiteLinker linker = CallSiteLinker.cells.get(5);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError err) {
                linker = CallSiteLinker.keep(5, null, err);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decryptString5(int arg0, long arg1) {
        CallSiteLinker linker = CallSiteLinker.cells.get(6);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError err) {
                linker = CallSiteLinker.keep(6, null, err);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decryptString6(int arg0, long arg1) {
        CallSiteLinker linker = CallSiteLinker.cells.get(7);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError err) {
                linker = CallSiteLinker.keep(7, null, err);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decryptString7(int arg0, long arg1) {
        CallSiteLinker linker = CallSiteLinker.cells.get(8);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError err) {
                linker = CallSiteLinker.keep(8, null, err);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decryptString8(int arg0, long arg1) {
        CallSiteLinker linker = CallSiteLinker.cells.get(9);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError err) {
                linker = CallSiteLinker.keep(9, null, err);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decryptString9(int arg0, long arg1) {
        CallSiteLinker linker = CallSiteLinker.cells.get(10);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError err) {
                linker = CallSiteLinker.keep(10, null, err);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decryptString10(int arg0, long arg1) {
        CallSiteLinker linker = CallSiteLinker.cells.get(11);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError err) {
                linker = CallSiteLinker.keep(11, null, err);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decryptString11(int arg0, long arg1) {
        CallSiteLinker linker = CallSiteLinker.cells.get(12);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError err) {
                linker = CallSiteLinker.keep(12, null, err);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decryptString12(int arg0, long arg1) {
        CallSiteLinker linker = CallSiteLinker.cells.get(13);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(13, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError err) {
                linker = CallSiteLinker.keep(13, null, err);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decryptString13(int arg0, long arg1) {
        CallSiteLinker linker = CallSiteLinker.cells.get(14);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(14, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError err) {
                linker = CallSiteLinker.keep(14, null, err);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decryptString14(int arg0, long arg1) {
        CallSiteLinker linker = CallSiteLinker.cells.get(15);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(15, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError err) {
                linker = CallSiteLinker.keep(15, null, err);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decryptString15(int arg0, long arg1) {
        CallSiteLinker linker = CallSiteLinker.cells.get(16);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(16, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError err) {
                linker = CallSiteLinker.keep(16, null, err);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decryptString16(int arg0, long arg1) {
        CallSiteLinker linker = CallSiteLinker.cells.get(17);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(17, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError err) {
                linker = CallSiteLinker.keep(17, null, err);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decryptString17(int arg0, long arg1) {
        CallSiteLinker linker = CallSiteLinker.cells.get(18);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(18, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError err) {
                linker = CallSiteLinker.keep(18, null, err);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decryptString18(int arg0, long arg1) {
        CallSiteLinker linker = CallSiteLinker.cells.get(19);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(19, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError err) {
                linker = CallSiteLinker.keep(19, null, err);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decryptString19(int arg0, long arg1) {
        CallSiteLinker linker = CallSiteLinker.cells.get(20);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(20, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError err) {
                linker = CallSiteLinker.keep(20, null, err);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decryptString20(int arg0, long arg1) {
        CallSiteLinker linker = CallSiteLinker.cells.get(21);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(21, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError err) {
                linker = CallSiteLinker.keep(21, null, err);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decryptString21(int arg0, long arg1) {
        CallSiteLinker linker = CallSiteLinker.cells.get(22);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(22, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError err) {
                linker = CallSiteLinker.keep(22, null, err);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decryptString22(int arg0, long arg1) {
        CallSiteLinker linker = CallSiteLinker.cells.get(23);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(23, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError err) {
                linker = CallSiteLinker.keep(23, null, err);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decryptString23(int arg0, long arg1) {
        CallSiteLinker linker = CallSiteLinker.cells.get(24);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(24, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError err) {
                linker = CallSiteLinker.keep(24, null, err);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decryptString24(int arg0, long arg1) {
        CallSiteLinker linker = CallSiteLinker.cells.get(25);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(25, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError err) {
                linker = CallSiteLinker.keep(25, null, err);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decryptString25(int arg0, long arg1) {
        CallSiteLinker linker = CallSiteLinker.cells.get(26);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(26, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError err) {
                linker = CallSiteLinker.keep(26, null, err);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decryptString26(int arg0, long arg1) {
        CallSiteLinker linker = CallSiteLinker.cells.get(27);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(27, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError err) {
                linker = CallSiteLinker.keep(27, null, err);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decryptString27(int arg0, long arg1) {
        CallSiteLinker linker = CallSiteLinker.cells.get(28);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(28, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError err) {
                linker = CallSiteLinker.keep(28, null, err);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decryptString28(int arg0, long arg1) {
        CallSiteLinker linker = CallSiteLinker.cells.get(29);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(29, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError err) {
                linker = CallSiteLinker.keep(29, null, err);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decryptString29(int arg0, long arg1) {
        CallSiteLinker linker = CallSiteLinker.cells.get(30);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(30, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError err) {
                linker = CallSiteLinker.keep(30, null, err);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decryptString30(int arg0, long arg1) {
        CallSiteLinker linker = CallSiteLinker.cells.get(31);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(31, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError err) {
                linker = CallSiteLinker.keep(31, null, err);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decryptString31(int arg0, long arg1) {
        CallSiteLinker linker = CallSiteLinker.cells.get(32);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(32, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError err) {
                linker = CallSiteLinker.keep(32, null, err);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decryptString32(int arg0, long arg1) {
        CallSiteLinker linker = CallSiteLinker.cells.get(33);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(33, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError err) {
                linker = CallSiteLinker.keep(33, null, err);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decryptString33(int arg0, long arg1) {
        CallSiteLinker linker = CallSiteLinker.cells.get(34);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(34, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError err) {
                linker = CallSiteLinker.keep(34, null, err);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decryptString34(int arg0, long arg1) {
        CallSiteLinker linker = CallSiteLinker.cells.get(35);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(35, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError err) {
                linker = CallSiteLinker.keep(35, null, err);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decryptString35(int arg0, long arg1) {
        CallSiteLinker linker = CallSiteLinker.cells.get(36);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(36, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError err) {
                linker = CallSiteLinker.keep(36, null, err);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decryptString36(int arg0, long arg1) {
        CallSiteLinker linker = CallSiteLinker.cells.get(37);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(37, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError err) {
                linker = CallSiteLinker.keep(37, null, err);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decryptString37(int arg0, long arg1) {
        CallSiteLinker linker = CallSiteLinker.cells.get(38);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(38, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError err) {
                linker = CallSiteLinker.keep(38, null, err);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decryptString38(int arg0, long arg1) {
        CallSiteLinker linker = CallSiteLinker.cells.get(39);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(39, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError err) {
                linker = CallSiteLinker.keep(39, null, err);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decryptString39(int arg0, long arg1) {
        CallSiteLinker linker = CallSiteLinker.cells.get(40);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(40, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError err) {
                linker = CallSiteLinker.keep(40, null, err);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decryptString40(int arg0, long arg1) {
        CallSiteLinker linker = CallSiteLinker.cells.get(41);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(41, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError err) {
                linker = CallSiteLinker.keep(41, null, err);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decryptString41(int arg0, long arg1) {
        CallSiteLinker linker = CallSiteLinker.cells.get(42);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(42, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError err) {
                linker = CallSiteLinker.keep(42, null, err);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decryptString42(int arg0, long arg1) {
        CallSiteLinker linker = CallSiteLinker.cells.get(43);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(43, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError err) {
                linker = CallSiteLinker.keep(43, null, err);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decryptString43(int arg0, long arg1) {
        CallSiteLinker linker = CallSiteLinker.cells.get(44);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(44, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError err) {
                linker = CallSiteLinker.keep(44, null, err);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decryptString44(int arg0, long arg1) {
        CallSiteLinker linker = CallSiteLinker.cells.get(45);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(45, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError err) {
                linker = CallSiteLinker.keep(45, null, err);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decryptString45(int arg0, long arg1) {
        CallSiteLinker linker = CallSiteLinker.cells.get(46);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(46, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError err) {
                linker = CallSiteLinker.keep(46, null, err);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decryptString46(int arg0, long arg1) {
        CallSiteLinker linker = CallSiteLinker.cells.get(47);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(47, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError err) {
                linker = CallSiteLinker.keep(47, null, err);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static final class CallSiteLinker {

        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(48);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new CallSiteLinker(value, error));
            return cells.get(slot);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle link, Object... args) {
            try {
                Object result = link.invokeWithArguments(args);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return result;
            } catch (Error err) {
                throw err;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle link, Object... args) {
            try {
                if (link.type().parameterCount() < 2) throw new BootstrapMethodError();
                if (link.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(link.invokeWithArguments(args));
            } catch (Error err) {
                throw err;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException err) {
            if (err.getCause() instanceof LinkageError) {
                return (LinkageError) err.getCause();
            }

            LinkageError res = new IncompatibleClassChangeError(err.getMessage());
            if (err instanceof IllegalAccessException) res = new IllegalAccessError(err.getMessage());
            if (err instanceof NoSuchMethodException) res = new NoSuchMethodError(err.getMessage());
            if (err instanceof NoSuchFieldException) res = new NoSuchFieldError(err.getMessage());
            res.initCause(err.getCause() == null ? err : err.getCause());
            return res;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
