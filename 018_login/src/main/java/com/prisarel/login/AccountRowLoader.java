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

public class AccountRowLoader extends SqlStorage {
    // Operands for the encoded string call sites; each site combines its index and key before decoding.
    private static long siteKeyMask19;
    private static int siteIndexMask11;
    private static int siteIndex20;
    private static int siteIndexMask14;
    private static int siteIndex18 = (0 >>> 225 | 0 << ~225 + 1) & ~0;
    private static int siteIndex16;
    private static int siteIndex33;
    private static long siteKey8;
    private static long siteKey13;
    private static String[] encodedStrings;
    private static long siteKey2;
    private static int siteIndex10;
    private static int siteIndexMask22;
    private static int siteIndexMask30;
    private static long siteKeyMask13;
    private static long siteKey33;
    private static long siteKeyMask33;
    private static int siteIndex31;
    private static long siteKeyMask15;
    private static int siteIndex30;
    private static long siteKey26;
    private static int siteIndex8;
    private static long siteKeyMask32;
    private static long siteKey20;
    private static int siteChoice22;
    private static long siteKey30;
    private static int siteIndexMask27;
    private static int siteIndex9;
    private static long siteKey12;
    private static long siteKeyMask21;
    private static int siteIndex23;
    private static long siteKey7;
    private static long siteKeyMask26;
    private static int siteIndex13;
    private static int siteIndex7;
    private static long siteKey28;
    private static int siteIndexMask29;
    private static int siteIndexMask2;
    private static int siteIndexMask3;
    private static int siteIndex2;
    private static int siteIndex1;
    private static long siteKey21;
    private static int siteIndex17;
    private static int encodedCount;
    private static long siteKeyMask5;
    private static int siteIndexMask25;
    private static int siteIndexMask24;
    private static long siteKey24;
    private static long siteKey17;
    private static int siteIndex5;
    private static int siteIndex21;
    private static int siteIndexMask8;
    private static long siteKey18 = Long.reverse(-6543700256365773691L);
    private static int unmatchedChoice;
    private static long siteKey32;
    private static int siteIndex28;
    private static int siteIndex24;
    private static long siteKey4;
    private static long siteKey9;
    private static long siteKey22;
    private static long siteKey6;
    private static int siteIndex0;
    private static long siteKey3;
    private static long siteKey11;
    private static int siteIndex4;
    private static int hashPartIndex;
    private static int siteIndex6;
    private static int siteIndex26;
    private static long siteKey29;
    private static int siteIndex11;
    private static int siteIndex12;
    private static int siteIndex15;
    private static long siteKey25;
    private static int siteIndex32;
    private static long stringSeed;
    private static long siteKey19;
    private static long siteKeyMask16;
    private static long siteKey10;
    private static int siteIndexMask20;
    private static long siteKeyMask17;
    private static int decodedCount;
    private static long siteKey31;
    private static long siteKey15;
    private static int hashPartCount;
    private static long siteKeyMask1;
    private static int siteIndex27;
    private static int siteIndex25;
    private static int siteIndexMask28;
    private static int siteChoice24;
    private static int siteIndex22;
    private static int siteChoice23;
    private static long siteKey16;
    private static int siteIndex19 = Integer.reverse(Integer.MIN_VALUE);
    private static long siteKey14;
    private static long siteKeyMask4;
    private static long siteKey1;
    private static int siteIndex29;
    private static int siteIndexMask12;
    private static String[] decodedStrings;
    private static long siteKey0;
    private static long siteKey23;
    private static long siteKey5;
    private static int siteIndexMask23;
    private static int siteIndex14;
    private static int siteIndex3;
    private static int siteIndexMask6;
    private static long siteKey27;
    private static long siteKeyMask9;

    static {
        siteKey19 = Long.reverse(8300164115447381125L);
        siteKeyMask19 = Long.reverse(-3026418949592973312L);
        siteIndex20 = Integer.reverse(1073741824);
        siteIndexMask20 = Integer.reverse(-1);
        siteKey20 = Long.reverse(-6543700256365773691L);
        siteIndex21 = Integer.reverse(-1073741824);
        siteKey21 = Long.reverse(8300164115447381125L);
        siteKeyMask21 = Long.reverse(-3026418949592973312L);
        unmatchedChoice = (-1 >>> 112 | -1 << ~112 + 1) & ~0;
        siteIndex23 = Integer.reverse(536870912);
        siteIndexMask23 = (-1 >>> 184 | -1 << ~184 + 1) & ~0;
        siteKey23 = Long.reverse(-6543700256365773691L);
        siteChoice23 = Integer.reverse(0);
        siteIndex22 = (1280 >>> 40 | 1280 << -40) & ~0;
        siteIndexMask22 = Integer.reverse(-1);
        siteKey22 = Long.reverse(-6543700256365773691L);
        siteChoice22 = Integer.reverse(Integer.MIN_VALUE);
        siteIndex24 = 25165824 >>> 86 | 25165824 << ~86 + 1;
        siteIndexMask24 = (-1 >>> 234 | -1 << -234) & ~0;
        siteKey24 = Long.reverse(-6543700256365773691L);
        siteChoice24 = 4 >>> 97 | 4 << ~97 + 1;
        siteIndex25 = Integer.reverse(-536870912);
        siteIndexMask25 = Integer.reverse(-1);
        siteKey25 = Long.reverse(-6543700256365773691L);
        siteIndex26 = 1073741824 >>> 219 | 1073741824 << ~219 + 1;
        siteKey26 = Long.reverse(8300164115447381125L);
        siteKeyMask26 = Long.reverse(-3026418949592973312L);
        siteIndex27 = 1207959552 >>> 187 | 1207959552 << -187;
        siteIndexMask27 = (-1 >>> 119 | -1 << -119) & ~0;
        siteKey27 = Long.reverse(-6543700256365773691L);
        siteIndex28 = 10240 >>> 234 | 10240 << ~234 + 1;
        siteIndexMask28 = (-1 >>> 5 | -1 << ~5 + 1) & ~0;
        siteKey28 = Long.reverse(-6543700256365773691L);
        siteIndex29 = Integer.reverse(-805306368);
        siteIndexMask29 = (-1 >>> 5 | -1 << -5) & ~0;
        siteKey29 = Long.reverse(-6543700256365773691L);
        siteIndex30 = Integer.reverse(805306368);
        siteIndexMask30 = -1 >>> 94 | -1 << ~94 + 1;
        siteKey30 = Long.reverse(-6543700256365773691L);
        siteIndex31 = Integer.reverse(-1342177280);
        siteKey31 = Long.reverse(-6543700256365773691L);
        siteIndex32 = Integer.reverse(1879048192);
        siteKey32 = Long.reverse(8300164115447381125L);
        siteKeyMask32 = Long.reverse(-3026418949592973312L);
        siteIndex33 = Integer.reverse(-268435456);
        siteKey33 = Long.reverse(8300164115447381125L);
        siteKeyMask33 = Long.reverse(-3026418949592973312L);
        siteIndex0 = (2 >>> 93 | 2 << -93) & ~0;
        siteKey0 = Long.reverse(-6543700256365773691L);
        siteIndex1 = (35651584 >>> 149 | 35651584 << -149) & ~0;
        siteKey1 = Long.reverse(8300164115447381125L);
        siteKeyMask1 = Long.reverse(-3026418949592973312L);
        siteIndex2 = Integer.reverse(1207959552);
        siteIndexMask2 = (-1 >>> 224 | -1 << ~224 + 1) & ~0;
        siteKey2 = Long.reverse(-6543700256365773691L);
        siteIndex3 = Integer.reverse(-939524096);
        siteIndexMask3 = Integer.reverse(-1);
        siteKey3 = Long.reverse(-6543700256365773691L);
        siteIndex4 = Integer.reverse(671088640);
        siteKey4 = Long.reverse(8300164115447381125L);
        siteKeyMask4 = Long.reverse(-3026418949592973312L);
        siteIndex6 = Integer.reverse(-1476395008);
        siteIndexMask6 = Integer.reverse(-1);
        siteKey6 = Long.reverse(-6543700256365773691L);
        siteIndex5 = Integer.reverse(1744830464);
        siteKey5 = Long.reverse(8300164115447381125L);
        siteKeyMask5 = Long.reverse(-3026418949592973312L);
        siteIndex7 = 23 >>> 128 | 23 << -128;
        siteKey7 = Long.reverse(-6543700256365773691L);
        hashPartCount = (16384 >>> 172 | 16384 << -172) & ~0;
        hashPartIndex = Integer.reverse(Integer.MIN_VALUE);
        siteIndex8 = Integer.reverse(402653184);
        siteIndexMask8 = Integer.reverse(-1);
        siteKey8 = Long.reverse(-6543700256365773691L);
        siteIndex9 = Integer.reverse(-1744830464);
        siteKey9 = Long.reverse(8300164115447381125L);
        siteKeyMask9 = Long.reverse(-3026418949592973312L);
        siteIndex10 = 436207616 >>> 56 | 436207616 << -56;
        siteKey10 = Long.reverse(-6543700256365773691L);
        siteIndex11 = (3456 >>> 135 | 3456 << -135) & ~0;
        siteIndexMask11 = Integer.reverse(-1);
        siteKey11 = Long.reverse(-6543700256365773691L);
        siteIndex12 = 28 >>> 224 | 28 << -224;
        siteIndexMask12 = Integer.reverse(-1);
        siteKey12 = Long.reverse(-6543700256365773691L);
        siteIndex13 = -805306367 >>> 220 | -805306367 << -220;
        siteKey13 = Long.reverse(8300164115447381125L);
        siteKeyMask13 = Long.reverse(-3026418949592973312L);
        siteIndex14 = Integer.reverse(2013265920);
        siteIndexMask14 = -1 >>> 7 | -1 << -7;
        siteKey14 = Long.reverse(-6543700256365773691L);
        siteIndex15 = Integer.reverse(-134217728);
        siteKey15 = Long.reverse(8300164115447381125L);
        siteKeyMask15 = Long.reverse(-3026418949592973312L);
        siteIndex16 = Integer.reverse(67108864);
        siteKey16 = Long.reverse(8300164115447381125L);
        siteKeyMask16 = Long.reverse(-3026418949592973312L);
        siteIndex17 = Integer.reverse(-2080374784);
        siteKey17 = Long.reverse(8300164115447381125L);
        siteKeyMask17 = Long.reverse(-3026418949592973312L);
        decodedCount = Integer.reverse(1140850688);
        encodedCount = 8912896 >>> 210 | 8912896 << ~210 + 1;
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        initEncodedStrings();
    }

    // Decodes and caches one entry of the string table; the bootstrap looks this method up by name.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keyBits = seed ^ 0x6bL ^ 0x915c19b441469710L;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 38, 70));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyBits >>> 56);

            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (keyBits << i * 8 >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE,
                keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(
                Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }

        return decodedStrings[index];
    }

    @Override
    protected void readRow(ResultSet set) throws SQLException {
        alias = set.getString(decryptSite0(siteIndex0, siteKey0));
        UUID uuid = UuidUtils.parse(set.getString(decryptSite1(siteIndex1, siteKey1 ^ siteKeyMask1)));
        String hash = set.getString(decryptSite2(siteIndex2 & siteIndexMask2, siteKey2));
        String salt = set.getString(decryptSite3(siteIndex3 & siteIndexMask3, siteKey3));
        String email = set.getString(decryptSite4(siteIndex4, siteKey4 ^ siteKeyMask4));
        boolean flagged = decryptSite6(siteIndex6 & siteIndexMask6, siteKey6)
                .equals(set.getString(decryptSite5(siteIndex5, siteKey5 ^ siteKeyMask5)));
        if (hash != null) {
            // Split hashes name their own algorithm; bare digests get a prefix chosen by their length.
            String[] parts = hash.split(decryptSite7(siteIndex7, siteKey7));
            if (parts.length == hashPartCount) {
                String algorithm = parts[hashPartIndex].toUpperCase(Locale.ENGLISH);
                if (!decryptSite8(siteIndex8 & siteIndexMask8, siteKey8).equalsIgnoreCase(algorithm)) {
                    throw new UnsupportedOperationException(decryptSite9(siteIndex9, siteKey9 ^ siteKeyMask9) + algorithm);
                }
            } else {
                String suffix = salt != null ? decryptSite10(siteIndex10, siteKey10) + salt
                        : decryptSite11(siteIndex11 & siteIndexMask11, siteKey11);

                hash = switch (hash.length()) {
                    case 32 -> decryptSite12(siteIndex12 & siteIndexMask12, siteKey12) + hash + suffix;
                    case 64 -> decryptSite13(siteIndex13, siteKey13 ^ siteKeyMask13) + hash + suffix;
                    case 128 -> decryptSite14(siteIndex14 & siteIndexMask14, siteKey14) + hash + suffix;
                    default -> hash;
                };
            }
        }

        Long firstTime = set.getLong(decryptSite15(siteIndex15, siteKey15 ^ siteKeyMask15));
        Long secondTime = set.getLong(decryptSite16(siteIndex16, siteKey16 ^ siteKeyMask16));
        String extraData = set.getString(decryptSite17(siteIndex17, siteKey17 ^ siteKeyMask17));
        loadAccount(alias, hash, email, uuid, account -> {
            if (extraData != null) {
                account.profile().update(extraData);
            }

            if (flagged) {
                account.markFlagged();
            }

            account.setTimestamps(firstTime, secondTime);
        });
    }

    // Bootstrap that binds each string call site to the decoder.
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(
                lookup.findStatic(AccountRowLoader.class, new String(new byte[]{
                    97
                }, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(
                        StringDecoder7.E("", (byte) 28, 69),
                        AccountRowLoader.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 28, 66) + name
                    + StringDecoder7.C("", (byte) 28, 67) + type.toString(), ex);
        }
    }

    private static void initEncodedStrings() {
        try {
            stringSeed = -6827750095428514610L;
            long keyBits = stringSeed ^ 0x915c19b441469710L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyBits >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (keyBits << i * 8 >>> 56);
            }
            cipher.init(
                    Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                case 0:
                    encodedStrings[0] = StringDecoder7.E("", (byte) 88, 69);
                    encodedStrings[1] = StringDecoder7.E("", (byte) 88, 69);
                    encodedStrings[2] = StringDecoder7.D("", (byte) 88, 68);
                    encodedStrings[3] = StringDecoder7.E("", (byte) 88, 69);
                    encodedStrings[4] = StringDecoder7.F("", (byte) 88, 70);
                    encodedStrings[5] = StringDecoder7.B("", (byte) 88, 66);
                    encodedStrings[6] = StringDecoder7.C("", (byte) 88, 67);
                    encodedStrings[7] = StringDecoder7.E("", (byte) 88, 69);
                    encodedStrings[8] = StringDecoder7.B("", (byte) 88, 66);
                    encodedStrings[9] = StringDecoder7.C("", (byte) 88, 67);
                    encodedStrings[10] = StringDecoder7.F("", (byte) 88, 70);
                    encodedStrings[11] = StringDecoder7.A("", (byte) 88, 65);
                    encodedStrings[12] = StringDecoder7.D("", (byte) 88, 68);
                    encodedStrings[13] = StringDecoder7.B("", (byte) 88, 66);
                    encodedStrings[14] = StringDecoder7.B("", (byte) 88, 66);
                    encodedStrings[15] = StringDecoder7.A("", (byte) 88, 65);
                    encodedStrings[16] = StringDecoder7.F("", (byte) 88, 70);
                    encodedStrings[17] = StringDecoder7.D("", (byte) 88, 68);
                    encodedStrings[18] = StringDecoder7.D("", (byte) 88, 68);
                    encodedStrings[19] = StringDecoder7.E("", (byte) 88, 69);
                    encodedStrings[20] = StringDecoder7.D("", (byte) 88, 68);
                    encodedStrings[21] = StringDecoder7.D("", (byte) 88, 68);
                    encodedStrings[22] = StringDecoder7.C("", (byte) 88, 67);
                    encodedStrings[23] = StringDecoder7.B("", (byte) 88, 66);
                    encodedStrings[24] = StringDecoder7.D("", (byte) 88, 68);
                    encodedStrings[25] = StringDecoder7.D("", (byte) 88, 68);
                    encodedStrings[26] = StringDecoder7.D("", (byte) 88, 68);
                    encodedStrings[27] = StringDecoder7.B("", (byte) 88, 66);
                    encodedStrings[28] = StringDecoder7.B("", (byte) 88, 66);
                    encodedStrings[29] = StringDecoder7.C("", (byte) 88, 67);
                    encodedStrings[30] = StringDecoder7.A("", (byte) 88, 65);
                    encodedStrings[31] = StringDecoder7.A("", (byte) 88, 65);
                    encodedStrings[32] = StringDecoder7.A("", (byte) 88, 65);
                    encodedStrings[33] = StringDecoder7.A("", (byte) 88, 65);
                    break;
                case 1:
                    encodedStrings[0] = StringDecoder7.F("", (byte) 88, 70);
                    encodedStrings[1] = StringDecoder7.C("", (byte) 88, 67);
                    encodedStrings[2] = StringDecoder7.A("", (byte) 88, 65);
                    encodedStrings[3] = StringDecoder7.E("", (byte) 88, 69);
                    encodedStrings[4] = StringDecoder7.C("", (byte) 88, 67);
                    encodedStrings[5] = StringDecoder7.C("", (byte) 88, 67);
                    encodedStrings[6] = StringDecoder7.D("", (byte) 88, 68);
                    encodedStrings[7] = StringDecoder7.D("", (byte) 88, 68);
                    encodedStrings[8] = StringDecoder7.E("", (byte) 88, 69);
                    encodedStrings[9] = StringDecoder7.B("", (byte) 88, 66);
                    encodedStrings[10] = StringDecoder7.D("", (byte) 88, 68);
                    encodedStrings[11] = StringDecoder7.D("", (byte) 88, 68);
                    encodedStrings[12] = StringDecoder7.B("", (byte) 88, 66);
                    encodedStrings[13] = StringDecoder7.C("", (byte) 88, 67);
                    encodedStrings[14] = StringDecoder7.F("", (byte) 88, 70);
                    encodedStrings[15] = StringDecoder7.C("", (byte) 88, 67);
                    encodedStrings[16] = StringDecoder7.D("", (byte) 88, 68);
                    encodedStrings[17] = StringDecoder7.E("", (byte) 88, 69);
                    encodedStrings[18] = StringDecoder7.C("", (byte) 88, 67);
                    encodedStrings[19] = StringDecoder7.C("", (byte) 88, 67);
                    encodedStrings[20] = StringDecoder7.E("", (byte) 88, 69);
                    encodedStrings[21] = StringDecoder7.E("", (byte) 88, 69);
                    encodedStrings[22] = StringDecoder7.E("", (byte) 88, 69);
                    encodedStrings[23] = StringDecoder7.E("", (byte) 88, 69);
                    encodedStrings[24] = StringDecoder7.C("", (byte) 88, 67);
                    encodedStrings[25] = StringDecoder7.C("", (byte) 88, 67);
                    encodedStrings[26] = StringDecoder7.E("", (byte) 88, 69);
                    encodedStrings[27] = StringDecoder7.C("", (byte) 88, 67);
                    encodedStrings[28] = StringDecoder7.F("", (byte) 88, 70);
                    encodedStrings[29] = StringDecoder7.C("", (byte) 88, 67);
                    encodedStrings[30] = StringDecoder7.E("", (byte) 88, 69);
                    encodedStrings[31] = StringDecoder7.D("", (byte) 88, 68);
                    encodedStrings[32] = StringDecoder7.E("", (byte) 88, 69);
                    encodedStrings[33] = StringDecoder7.C("", (byte) 88, 67);
                    break;
                case 2:
                    encodedStrings[0] = StringDecoder7.D("", (byte) 88, 68);
                    break;
                case 4:
                    encodedStrings[0] = StringDecoder7.C("", (byte) 88, 67);
                    break;
                default:
                    break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    public AccountRowLoader(AuthPlugin plugin) {
        super(plugin, StorageKind.SQL, decryptSite18(siteIndex18, siteKey18),
                decryptSite19(siteIndex19, siteKey19 ^ siteKeyMask19));
    }

    @Override
    protected void connect(ConfigSection config) {
        String type = config
                .getOrDefault(decryptSite20(siteIndex20 & siteIndexMask20, siteKey20),
                        decryptSite21(siteIndex21, siteKey21 ^ siteKeyMask21))
                .toUpperCase(Locale.ENGLISH);
        String typeKey = type;
        int choice = unmatchedChoice;
        switch (typeKey.hashCode()) {
            case 2282:
                if (typeKey.equals(decryptSite22(siteIndex22 & siteIndexMask22, siteKey22))) {
                    choice = siteChoice22;
                }
                break;
            case 73844866:
                if (typeKey.equals(decryptSite23(siteIndex23 & siteIndexMask23, siteKey23))) {
                    choice = siteChoice23;
                }
                break;
            case 1954237522:
                if (typeKey.equals(decryptSite24(siteIndex24 & siteIndexMask24, siteKey24))) {
                    choice = siteChoice24;
                }
                break;
            default:
                break;
        }

        switch (choice) {
            case 0: {
                String address = config.get(decryptSite25(siteIndex25 & siteIndexMask25, siteKey25))
                        + decryptSite26(siteIndex26, siteKey26 ^ siteKeyMask26)
                        + config.getNumber(decryptSite27(siteIndex27 & siteIndexMask27, siteKey27));
                String username = config.get(decryptSite28(siteIndex28 & siteIndexMask28, siteKey28));
                String password = config.get(decryptSite29(siteIndex29 & siteIndexMask29, siteKey29));
                String databaseName = config.get(decryptSite30(siteIndex30 & siteIndexMask30, siteKey30));
                connection = DatabaseFactory.create(plugin,
                        ServerEndpoint.of(address, databaseName, username, password,
                        new Properties(), RuntimeContext.current.value()));
                return;
            }
            case 1:
                throw new UnsupportedOperationException(decryptSite31(siteIndex31, siteKey31));
            case 2:
                throw new UnsupportedOperationException(decryptSite32(siteIndex32, siteKey32 ^ siteKeyMask32));
            default:
                throw new IllegalArgumentException(decryptSite33(siteIndex33, siteKey33 ^ siteKeyMask33) + type);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow$(final Throwable exception) throws T {
        throw (T) exception;
    }

    private static String decryptSite0(int site, long seed) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(0);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(0,
                    CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(site, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(1);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(AccountRowLoader.class, "",
                    bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                cell = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] expected = {
            MethodHandles.Lookup.class,
            String.class,
            MethodType.class
        };
        return MethodType.methodType(Object.class, expected);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = {
            int.class,
            long.class
        };
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptSite1(int site, long seed) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(2);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(2,
                    CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(site, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptSite2(int site, long seed) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(3);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(3,
                    CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(site, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptSite3(int site, long seed) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(4);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(4,
                    CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(site, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptSite4(int site, long seed) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(5);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(5,
                    CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(site, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptSite5(int site, long seed) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(6);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(6,
                    CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(site, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptSite6(int site, long seed) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(7);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(7,
                    CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(site, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptSite7(int site, long seed) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(8);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(8,
                    CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(site, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptSite8(int site, long seed) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(9);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(9,
                    CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(site, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptSite9(int site, long seed) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(10);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(10,
                    CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(site, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptSite10(int site, long seed) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(11);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(11,
                    CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(site, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptSite11(int site, long seed) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(12);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(12,
                    CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(site, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptSite12(int site, long seed) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(13);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(13,
                    CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(site, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptSite13(int site, long seed) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(14);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(14,
                    CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(site, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptSite14(int site, long seed) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(15);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(15,
                    CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(site, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptSite15(int site, long seed) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(16);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(16,
                    CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(site, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptSite16(int site, long seed) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(17);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(17,
                    CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(site, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptSite17(int site, long seed) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(18);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(18,
                    CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(site, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptSite18(int site, long seed) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(19);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(19,
                    CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(site, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptSite19(int site, long seed) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(20);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(20,
                    CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(site, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptSite20(int site, long seed) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(21);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(21,
                    CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(site, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptSite21(int site, long seed) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(22);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(22,
                    CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(site, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptSite22(int site, long seed) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(23);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(23,
                    CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(site, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptSite23(int site, long seed) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(24);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(24,
                    CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(site, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptSite24(int site, long seed) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(25);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(25,
                    CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(site, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptSite25(int site, long seed) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(26);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(26,
                    CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(site, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptSite26(int site, long seed) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(27);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(27,
                    CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(site, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptSite27(int site, long seed) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(28);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(28,
                    CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(site, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptSite28(int site, long seed) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(29);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(29,
                    CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(site, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptSite29(int site, long seed) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(30);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(30,
                    CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(site, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptSite30(int site, long seed) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(31);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(31,
                    CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(site, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptSite31(int site, long seed) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(32);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(32,
                    CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(site, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptSite32(int site, long seed) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(33);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(33,
                    CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(site, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptSite33(int site, long seed) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(34);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(34,
                    CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(34, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(site, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(35);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int site, Object value, LinkageError error) {
            cells.compareAndSet(site, null, new CallSiteLinkage(value, error));
            return cells.get(site);
        }

        Object get() {
            if (error != null)
                throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite))
                    throw new ClassCastException();
                MethodType type = ((CallSite) result).getTarget().type();
                if (!type.equals(args[2]))
                    throw new WrongMethodTypeException();
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                    || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError)
                return (LinkageError) error.getCause();
            LinkageError linkage = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException)
                linkage = new IllegalAccessError(error.getMessage());
            if (error instanceof NoSuchMethodException)
                linkage = new NoSuchMethodError(error.getMessage());
            if (error instanceof NoSuchFieldException)
                linkage = new NoSuchFieldError(error.getMessage());
            linkage.initCause(error.getCause() == null ? error : error.getCause());
            return linkage;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
