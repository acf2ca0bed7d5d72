/*
 * Loads a public/private key pair kept as one binary blob in a database row, or generates, stores
 * and returns a new pair when no row is found. loadOrCreateKeyPair runs a select, parses the blob
 * as two length-prefixed byte arrays and rebuilds the keys through buildKeyPair; if no row
 * matches, it generates a pair, serialises it in the same layout and writes it with an update that
 * falls back to an insert. SQL texts, algorithm names, bound parameter values and log messages all
 * come from stringSite, which reaches a() through a call site linked on first use and cached in
 * Linkage$.cells. The static initialiser fills encodedStrings, which a() reads by index.
 */
package com.prisarel.login;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class UserDataLoader {

    /**
     * Returns null whenever loading, generating or storing fails; each failure is logged through
     * Logger2 first, so callers must handle null and not expect an exception for these cases.
     */
    @Nullable
    public static KeyPairHolder loadOrCreateKeyPair(ConnectionFactory factory) throws SQLException {
        // The pooled connection is closed by try-with-resources on every exit path, including the
        // early null returns inside the nested catch blocks.
        try (PooledConnection pc = factory.openConnection()) {
            Connection connection = pc.getConnection();
            KeyPair keyPair = null;

            // Attempt to load existing key pair
            try {
                // The select text is built from two stringSite pieces around a ConfigKey entry;
                // String.format then fills its placeholders with two more ConfigKey entries, so
                // the pieces must keep matching placeholder counts.
                String sql = stringSite(UserDataLoader.maskA & maskOne, UserDataLoader.seedD) + ConfigKey.TABLE.get(new Object[maskE]) + stringSite(templateFlagA, seedG);
                try (PreparedStatement statement = connection.prepareStatement(String.format(sql,
                        ConfigKey.DATA_COLUMN.get(new Object[tableIndexB]), ConfigKey.KEY_COLUMN.get(new Object[maskL])))) {
                    // Binds the row selector produced by stringSite; the insert at the end binds a
                    // selector from stringSite too, so both must keep yielding the same value or a
                    // stored pair would never be found again.
                    statement.setString(paramIndexE,
                            stringSite(paramIndexH, seedO ^ seedP));
                    ResultSet result = statement.executeQuery();
                    // The result set is moved into its own try-with-resources so it is closed even
                    // when parsing the blob throws.
                    try (ResultSet rs = result) {
                        // Only the first matching row is read; any later rows are ignored.
                        if (rs.next()) {
                            // Blob layout: a big-endian 4-byte length, the public key bytes,
                            // another 4-byte length, then the private key bytes. For example a
                            // 100-byte public key begins 00 00 00 64 followed by its 100 bytes. A
                            // blob that ends early makes readFully throw EOFException, which the
                            // outer catch turns into a null return.
                            DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getBytes(ConfigKey.DATA_COLUMN.get(new Object[zeroIndex]))));

                            int publicKeyLength = in.readInt();
                            // A length below the minimum, negative ones included, is raised to the
                            // minimum instead of rejected, so the array allocation below never
                            // sees a negative size.
                            if (publicKeyLength < minPublicKeyLength) publicKeyLength = minPublicKeyLength;
                            // The upper bound is checked before allocating, so a corrupt length
                            // cannot force a huge array; the exception message appends the
                            // rejected length.
                            if (publicKeyLength > maxPublicKeyLength) {
                                throw new IllegalArgumentException(stringSite(maskT & maskU, seedFour) + publicKeyLength);
                            }
                            byte[] publicKey = new byte[publicKeyLength];
                            in.readFully(publicKey);

                            int privateKeyLength = in.readInt();
                            // Same clamp-then-reject rule as the public key length, with its own
                            // pair of bounds.
                            if (privateKeyLength < minPrivateKeyLength) privateKeyLength = minPrivateKeyLength;
                            if (privateKeyLength > maxPrivateKeyLength) {
                                throw new IllegalArgumentException(stringSite(maskY & columnMaskA, seedAA) + privateKeyLength);
                            }
                            byte[] privateKey = new byte[privateKeyLength];
                            in.readFully(privateKey);

                            // Stays null when no row matched; a non-null result skips the
                            // generation branch below.
                            keyPair = buildKeyPair(publicKey, privateKey);
                        }
                    }
                }
            } catch (Exception e) {
                Logger2.error(stringSite(maskAD, seedAE ^ seedAF), e);
                return null;
            }

            // Create a new key pair if none exists
            if (keyPair == null) {
                // Entered only when the select found no row; the pair generated here is written
                // back so the next call loads it instead.
                try {
                    String sql = stringSite(statementSizeA, seedAI ^ seedAJ);
                    // String.format fills three placeholders with ConfigKey entries, in a
                    // different order from the select above, so the template from stringSite must
                    // list them in this order.
                    try (PreparedStatement statement = connection.prepareStatement(String.format(sql,
                            ConfigKey.KEY_COLUMN.get(new Object[paramCountD]), ConfigKey.DATA_COLUMN.get(new Object[paramCountF]), ConfigKey.TABLE.get(new Object[paramOffsetA])))) {
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        DataOutputStream out = new DataOutputStream(baos);

                        // Created before generation so the elapsed time logged at the end covers
                        // generating, encoding and storing the pair.
                        TimeFormatter timer = new TimeFormatter();
                        // LanguageMessages.isPrimaryLanguage picks one of two log texts; both come
                        // from stringSite with different arguments.
                        Logger2.info(LanguageMessages.isPrimaryLanguage() ? stringSite(paramMaskA & maskAS, paramSeedB) : stringSite(paramOffsetB, seedAV));

                        try {
                            KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(stringSite(maskAW & maskAX, seedAY));
                            // The key size is a computed field, not a literal; changing it changes
                            // the length of every newly stored blob, which the loader bounds check
                            // must still accept.
                            keyPairGenerator.initialize(keySizeBits);
                            keyPair = keyPairGenerator.generateKeyPair();
                        } catch (Exception e) {
                            // A generation failure is wrapped and rethrown, then caught by the
                            // outer catch, so the caller still receives null, not an exception.
                            throw new RuntimeException(stringSite(cipherLengthA, seedBB ^ seedBC), e);
                        }

                        // Encoded forms are written so buildKeyPair can read them back: the public
                        // key as X.509 and the private key as PKCS#8.
                        byte[] publicKey = keyPair.getPublic().getEncoded();
                        // Each array is prefixed with its length by writeInt, matching the readInt
                        // calls in the loading branch.
                        out.writeInt(publicKey.length);
                        out.write(publicKey);

                        byte[] privateKey = keyPair.getPrivate().getEncoded();
                        out.writeInt(privateKey.length);
                        out.write(privateKey);

                        // The DataOutputStream writes straight into baos without buffering, so
                        // toByteArray already holds the whole blob.
                        byte[] keyPairBytes = baos.toByteArray();
                        // The update binds the blob and the row selector by computed parameter
                        // indexes, which must match the placeholder order of the formatted
                        // statement.
                        statement.setBytes(paramIndexF, keyPairBytes);
                        statement.setString(paramIndexC,
                                stringSite(maskBF, keyBlobSeedB));

                        // Zero updated rows means no row existed yet, so the same blob is inserted
                        // instead; a non-zero count means an existing row was overwritten.
                        if (statement.executeUpdate() == 0) {
                            try {
                                String sql1 = stringSite(statementSizeB, seedBI);
                                // The insert template is filled with three ConfigKey entries in
                                // its own order, independent of the update above.
                                try (PreparedStatement statement1 = connection.prepareStatement(String.format(sql1,
                                        ConfigKey.KEY_COLUMN.get(new Object[statementOffsetA]), ConfigKey.TABLE.get(new Object[paramCountC]), ConfigKey.DATA_COLUMN.get(new Object[paramCountE])))) {
                                    statement1.setString(paramIndexL,
                                            stringSite(maskBR, saltSeedC ^ seedBT));
                                    // Reuses the blob already bound to the update, so the inserted
                                    // row holds exactly the pair kept in memory.
                                    statement1.setBytes(paramIndexB, keyPairBytes);
                                    statement1.execute();
                                }
                            } catch (Exception e) {
                                Logger2.error(stringSite(maskBV, saltSeedB ^ keyBlobSeedA), e);
                                return null;
                            }
                        }

                        // Logs the elapsed time from timer.formatSeconds between two stringSite
                        // fragments, again choosing the text by isPrimaryLanguage.
                        Logger2.info(LanguageMessages.isPrimaryLanguage() ? stringSite(maskBZ, seedCA ^ columnSeedA) + timer.formatSeconds() + stringSite(maskCC & maskCD, templateSeedA) : stringSite(shiftCF, seedCG ^ paramSeedA) + timer.formatSeconds() + stringSite(maskCI, saltSeedA ^ seedCK));
                    }
                } catch (Exception e) {
                    Logger2.error(stringSite(statementMaskB & maskCM, seedCN), e);
                    return null;
                }
            }

            // keyPair is non-null here: either the select produced it or the generation branch
            // assigned it, because every failure path has already returned null.
            return new KeyPairHolder(keyPair);
        }
    }

    /**
     * Rebuilds a key pair from the encoded bytes with one KeyFactory whose algorithm name comes
     * from stringSite; it must match the generator algorithm or decoding throws
     * InvalidKeySpecException.
     */
    private static KeyPair buildKeyPair(byte[] publicKey, byte[] privateKey) throws NoSuchAlgorithmException, InvalidKeySpecException {
        KeyFactory keyFactory = KeyFactory.getInstance(stringSite(maskCR, seedCS));
        PublicKey publicKey1 = keyFactory.generatePublic(new X509EncodedKeySpec(publicKey));
        PrivateKey privateKey1 = keyFactory.generatePrivate(new PKCS8EncodedKeySpec(privateKey));
        return new KeyPair(publicKey1, privateKey1);
    }

    /**
     * Integer constants used as stringSite selectors, SQL parameter indexes, ConfigKey arguments,
     * length bounds and the key size; each is computed at class initialisation. The pattern x >>>
     * k | x << -k is a right rotation by k mod 32, since an int shift distance uses only its low
     * five bits, and ~k + 1 equals -k.
     */
    private static int maskA = (0 >>> 181 | 0 << ~181 + 1) & ~0;
    private static int maskOne = Integer.reverse(-1);
    /**
     * Long keys passed to stringSite, where a() mixes them into a DES key; several call sites XOR
     * two of these together first, so the pair as a whole, not each field, selects the key.
     */
    private static long seedD = Long.reverse(-8_754_429_271_277_153_124L);
    private static int maskE = 0 >>> 33 | 0 << ~33 + 1;
    private static int templateFlagA = 8192 >>> 205 | 8192 << -205;
    private static long seedG = Long.reverse(-8_754_429_271_277_153_124L);
    private static int tableIndexB = 0 >>> 19 | 0 << ~19 + 1;
    private static int maskL = (0 >>> 135 | 0 << ~135 + 1) & ~0;
    private static int paramIndexE = (4_194_304 >>> 118 | 4_194_304 << -118) & ~0;
    private static int paramIndexH = Integer.reverse(1 << 30);
    private static long seedO = Long.reverse(-1_260_439_491_332_647_780L);
    private static long seedP = Long.reverse(7_493_989_779_944_505_344L);
    private static int zeroIndex = Integer.reverse(0);
    private static int minPublicKeyLength = (0 >>> 31 | 0 << ~31 + 1) & ~0;
    private static int maxPublicKeyLength = 4 >>> 204 | 4 << ~204 + 1;
    private static int maskT = 48 >>> 228 | 48 << -228;
    private static int maskU = Integer.reverse(-1);
    private static long seedFour = Long.reverse(-8_754_429_271_277_153_124L);
    private static int minPrivateKeyLength = 0 >>> 173 | 0 << -173;
    private static int maxPrivateKeyLength = 16_384 >>> 88 | 16_384 << ~88 + 1;
    private static int maskY = Integer.reverse(1 << 29);
    private static int columnMaskA = Integer.reverse(-1);
    private static long seedAA = Long.reverse(-8_754_429_271_277_153_124L);
    private static int maskAD = Integer.reverse(-1_610_612_736);
    private static long seedAE = Long.reverse(-1_260_439_491_332_647_780L);
    private static long seedAF = Long.reverse(7_493_989_779_944_505_344L);
    private static int statementSizeA = (25_165_824 >>> 118 | 25_165_824 << ~118 + 1) & ~0;
    private static long seedAI = Long.reverse(-1_260_439_491_332_647_780L);
    private static long seedAJ = Long.reverse(7_493_989_779_944_505_344L);
    private static int paramCountD = 0 >>> 255 | 0 << ~255 + 1;
    private static int paramCountF = 0 >>> 210 | 0 << ~210 + 1;
    private static int paramOffsetA = 0 >>> 226 | 0 << ~226 + 1;
    private static int paramMaskA = 56 >>> 227 | 56 << ~227 + 1;
    private static int maskAS = Integer.reverse(-1);
    private static long paramSeedB = Long.reverse(-8_754_429_271_277_153_124L);
    private static int paramOffsetB = 4 >>> 127 | 4 << ~127 + 1;
    private static long seedAV = Long.reverse(-8_754_429_271_277_153_124L);
    private static int maskAW = (301_989_888 >>> 153 | 301_989_888 << ~153 + 1) & ~0;
    private static int maskAX = Integer.reverse(-1);
    private static long seedAY = Long.reverse(-8_754_429_271_277_153_124L);
    private static int keySizeBits = (64 >>> 26 | 64 << -26) & ~0;
    private static int cipherLengthA = Integer.reverse(1_342_177_280);
    private static long seedBB = Long.reverse(-1_260_439_491_332_647_780L);
    private static long seedBC = Long.reverse(7_493_989_779_944_505_344L);
    private static int paramIndexF = 16_777_216 >>> 24 | 16_777_216 << -24;
    private static int paramIndexC = Integer.reverse(1 << 30);
    private static int maskBF = (738_197_504 >>> 122 | 738_197_504 << ~122 + 1) & ~0;
    private static long keyBlobSeedB = Long.reverse(-8_754_429_271_277_153_124L);
    private static int statementSizeB = 12 >>> 32 | 12 << -32;
    private static long seedBI = Long.reverse(-8_754_429_271_277_153_124L);
    private static int statementOffsetA = Integer.reverse(0);
    private static int paramCountC = Integer.reverse(0);
    private static int paramCountE = Integer.reverse(0);
    private static int paramIndexL = Integer.reverse(Integer.MIN_VALUE);
    private static int maskBR = Integer.reverse(-1_342_177_280);
    private static long saltSeedC = Long.reverse(-1_260_439_491_332_647_780L);
    private static long seedBT = Long.reverse(7_493_989_779_944_505_344L);
    private static int paramIndexB = Integer.reverse(1 << 30);
    private static int maskBV = (-536_870_912 >>> 60 | -536_870_912 << ~60 + 1) & ~0;
    private static long saltSeedB = Long.reverse(-1_260_439_491_332_647_780L);
    private static long keyBlobSeedA = Long.reverse(7_493_989_779_944_505_344L);
    private static int maskBZ = Integer.reverse(-268_435_456);
    private static long seedCA = Long.reverse(-1_260_439_491_332_647_780L);
    private static long columnSeedA = Long.reverse(7_493_989_779_944_505_344L);
    private static int maskCC = Integer.reverse(1 << 27);
    private static int maskCD = Integer.reverse(-1);
    private static long templateSeedA = Long.reverse(-8_754_429_271_277_153_124L);
    private static int shiftCF = 536_870_914 >>> 61 | 536_870_914 << -61;
    private static long seedCG = Long.reverse(-1_260_439_491_332_647_780L);
    private static long paramSeedA = Long.reverse(7_493_989_779_944_505_344L);
    private static int maskCI = (37_748_736 >>> 149 | 37_748_736 << -149) & ~0;
    private static long saltSeedA = Long.reverse(-1_260_439_491_332_647_780L);
    private static long seedCK = Long.reverse(7_493_989_779_944_505_344L);
    private static int statementMaskB = Integer.reverse(-939_524_096);
    private static int maskCM = (-1 >>> 229 | -1 << -229) & ~0;
    private static long seedCN = Long.reverse(-8_754_429_271_277_153_124L);
    private static int maskCR = -1_610_612_736 >>> 155 | -1_610_612_736 << ~155 + 1;
    private static long seedCS = Long.reverse(-8_754_429_271_277_153_124L);
    /**
     * Both cache arrays are sized by the same expression so an index into encodedStrings is always
     * in range for decryptedCache too.
     */
    private static int cacheSizeA = Integer.reverse(-1_476_395_008);
    private static int cipherCacheSize = Integer.reverse(-1_476_395_008);
    /**
     * Holds plaintext from a() per index; a null entry means that index has not been decrypted
     * yet.
     */
    private static String[] decryptedCache = new String[cacheSizeA];

    private static String[] encodedStrings = new String[cipherCacheSize];
    /**
     * Assigned inside initStrings before its first use there, not at declaration.
     */
    private static long seedC;

    static {
        // Static fields initialise in textual order, so both arrays above exist before initStrings
        // writes into encodedStrings.
        initStrings();
    }

    private static void initStrings() {
        seedC = 4_119_241_490_866_127_223L;
        // The DES key seed is seedC mixed with a fixed constant, the same constant that a() mixes
        // with its own long argument.
        long seed = (seedC ^ 0xd0a8824bc1d6d5a1L);
        String transformation = new String(new byte[]{}, StandardCharsets.UTF_8);
        try {
            Cipher cipher = Cipher.getInstance(transformation);
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // Splits the 64-bit seed into 8 big-endian bytes: shifting left by i*8 and then right
            // by 56 isolates byte i. For seed 0x0102030405060708 the array becomes 01 02 03 04 05
            // 06 07 08.
            byte[] longNumber = new byte[8];
            longNumber[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; i++) {
                longNumber[i] = (byte) (seed << i * 8 >>> 56);
            }
            // Decryption uses an all-zero 8-byte IV, the same IV that a() uses.
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(longNumber)), new IvParameterSpec(new byte[8]));
            int count = 1;
            // Fills encodedStrings index by index with the strings StringDecoder7 returns; the
            // case selected by n decides which method produces each entry.
            for (int n = 0; n < count; n++) {
                switch (n) {
                    case 0:
                        UserDataLoader.encodedStrings[0] = StringDecoder7.C("", (byte) 106, 67);
                        UserDataLoader.encodedStrings[1] = StringDecoder7.F("", (byte) 106, 70);
                        UserDataLoader.encodedStrings[2] = StringDecoder7.A("", (byte) 106, 65);
                        UserDataLoader.encodedStrings[3] = StringDecoder7.E("", (byte) 106, 69);
                        UserDataLoader.encodedStrings[4] = StringDecoder7.F("", (byte) 106, 70);
                        UserDataLoader.encodedStrings[5] = StringDecoder7.D("", (byte) 106, 68);
                        UserDataLoader.encodedStrings[6] = StringDecoder7.C("", (byte) 106, 67);
                        UserDataLoader.encodedStrings[7] = StringDecoder7.E("", (byte) 106, 69);
                        UserDataLoader.encodedStrings[8] = StringDecoder7.D("", (byte) 106, 68);
                        UserDataLoader.encodedStrings[9] = StringDecoder7.F("", (byte) 106, 70);
                        UserDataLoader.encodedStrings[10] = StringDecoder7.E("", (byte) 106, 69);
                        UserDataLoader.encodedStrings[11] = StringDecoder7.A("", (byte) 106, 65);
                        UserDataLoader.encodedStrings[12] = StringDecoder7.D("", (byte) 106, 68);
                        UserDataLoader.encodedStrings[13] = StringDecoder7.B("", (byte) 106, 66);
                        UserDataLoader.encodedStrings[14] = StringDecoder7.D("", (byte) 106, 68);
                        UserDataLoader.encodedStrings[15] = StringDecoder7.C("", (byte) 106, 67);
                        UserDataLoader.encodedStrings[16] = StringDecoder7.F("", (byte) 106, 70);
                        UserDataLoader.encodedStrings[17] = StringDecoder7.A("", (byte) 106, 65);
                        UserDataLoader.encodedStrings[18] = StringDecoder7.B("", (byte) 106, 66);
                        UserDataLoader.encodedStrings[19] = StringDecoder7.D("", (byte) 106, 68);
                        UserDataLoader.encodedStrings[20] = StringDecoder7.A("", (byte) 106, 65);
                        break;
                    case 1:
                        UserDataLoader.encodedStrings[0] = StringDecoder7.D("", (byte) 106, 68);
                        UserDataLoader.encodedStrings[1] = StringDecoder7.B("", (byte) 106, 66);
                        UserDataLoader.encodedStrings[2] = StringDecoder7.A("", (byte) 106, 65);
                        UserDataLoader.encodedStrings[3] = StringDecoder7.A("", (byte) 106, 65);
                        UserDataLoader.encodedStrings[4] = StringDecoder7.C("", (byte) 106, 67);
                        UserDataLoader.encodedStrings[5] = StringDecoder7.A("", (byte) 106, 65);
                        UserDataLoader.encodedStrings[6] = StringDecoder7.D("", (byte) 106, 68);
                        UserDataLoader.encodedStrings[7] = StringDecoder7.B("", (byte) 106, 66);
                        UserDataLoader.encodedStrings[8] = StringDecoder7.C("", (byte) 106, 67);
                        UserDataLoader.encodedStrings[9] = StringDecoder7.C("", (byte) 106, 67);
                        UserDataLoader.encodedStrings[10] = StringDecoder7.F("", (byte) 106, 70);
                        UserDataLoader.encodedStrings[11] = StringDecoder7.F("", (byte) 106, 70);
                        UserDataLoader.encodedStrings[12] = StringDecoder7.A("", (byte) 106, 65);
                        UserDataLoader.encodedStrings[13] = StringDecoder7.A("", (byte) 106, 65);
                        UserDataLoader.encodedStrings[14] = StringDecoder7.B("", (byte) 106, 66);
                        UserDataLoader.encodedStrings[15] = StringDecoder7.B("", (byte) 106, 66);
                        UserDataLoader.encodedStrings[16] = StringDecoder7.B("", (byte) 106, 66);
                        UserDataLoader.encodedStrings[17] = StringDecoder7.F("", (byte) 106, 70);
                        UserDataLoader.encodedStrings[18] = StringDecoder7.A("", (byte) 106, 65);
                        UserDataLoader.encodedStrings[19] = StringDecoder7.D("", (byte) 106, 68);
                        UserDataLoader.encodedStrings[20] = StringDecoder7.F("", (byte) 106, 70);
                        break;
                    case 2:
                        UserDataLoader.encodedStrings[0] = StringDecoder7.A("", (byte) 106, 65);
                        break;
                    case 4:
                        UserDataLoader.encodedStrings[0] = StringDecoder7.D("", (byte) 106, 68);
                        break;
                    default:
                        break;
                }
            }

        } catch (Throwable throwable) {
            // Rethrows the original throwable unchanged, including checked exceptions, so a
            // failure here fails class initialisation.
            throw rethrow(throwable);
        }
    }

    // Found by name ("a") from bootstrap(), so the name must stay.
    private static String a(int n, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key depends on the caller's long l, XORed with 22 and the same constant used in
        // initStrings, so the same index decrypted with a different l gives different output or a
        // padding failure.
        long seed = (l ^ 22L ^ 0xd0a8824bc1d6d5a1L);
        String encryptedData = UserDataLoader.encodedStrings[n];
        String transformation = new String(new byte[]{

        }, StandardCharsets.UTF_8);
        // Decrypts only on the first request for index n; later calls return the cached string
        // without touching the cipher.
        if (UserDataLoader.decryptedCache[n] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(transformation);
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{

                }, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                // Cipher or key factory lookup failures become an unchecked exception whose
                // message comes from StringDecoder7.
                throw new RuntimeException(StringDecoder7.B("", (byte) 97, 66));
            }
            byte[] longNumber = new byte[8];
            longNumber[0] = (byte) (seed >>> 56);
            // Same big-endian split of the 64-bit seed into the 8 DES key bytes as in initStrings.
            for (int i = 1; i < 8; ++i) {
                longNumber[i] = (byte) (seed << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(longNumber)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded, decrypted, then read as UTF-8; bad padding or a
            // wrong key surfaces as a checked exception that stringSite rethrows unchanged.
            UserDataLoader.decryptedCache[n] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedData)), StandardCharsets.UTF_8);
        }
        return UserDataLoader.decryptedCache[n];
    }

    /**
     * Returns a MutableCallSite whose target is a static method of this class, looked up by a
     * one-byte name and a descriptor string from StringDecoder7, then adapted by asType to the
     * requested methodType.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(UserDataLoader.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 17, 67), UserDataLoader.class.getClassLoader())).asType(methodType));
        } catch (Exception exception) {
            // The message combines StringDecoder7 text with the requested name and type, and the
            // original lookup failure is kept as the cause.
            throw new RuntimeException(StringDecoder7.C("", (byte) 17, 67) + string + StringDecoder7.A("", (byte) 17, 65) + methodType.toString(), exception);
        }
    }

    /**
     * Generic erasure turns the cast into a no-op, so any Throwable, checked ones included, is
     * thrown without being declared; the RuntimeException return type only lets callers write
     * throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    // Decrypts a string through a call site that is linked once via bootstrap().
    private static String stringSite(int n, long l) {
        // Cell 0 caches the linked call site, or the LinkageError raised while linking, so linking
        // is attempted at most once per winning thread.
        Linkage$ linked = Linkage$.cells.get(0);
        if (linked == null) {
            try {
                // Linkage$.site checks that the bootstrap result is a CallSite whose target type
                // equals stringSiteType, so the invokeExact below cannot fail on a type mismatch.
                linked = Linkage$.keep(0, Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                // A linking failure is stored, not retried; every later stringSite call rethrows
                // the same error from get().
                linked = Linkage$.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the static types to be exactly (int, long) returning String, which
            // the casts and the primitive arguments provide.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            // Exceptions from a() pass through unwrapped, checked ones included.
            throw Linkage$.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the method handle used to link cell 0, or the error from looking it up.
        Linkage$ linked = Linkage$.cells.get(1);
        if (linked == null) {
            try {
                MethodHandle methodHandle = MethodHandles.lookup().findStatic(UserDataLoader.class, "", bootstrapType());
                linked = Linkage$.keep(1, methodHandle, null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                // A reflective lookup failure is converted into the matching LinkageError so it
                // can be stored and rethrown like other linkage errors.
                linked = Linkage$.keep(1, null, Linkage$.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                linked = Linkage$.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Lookup, name and MethodType returning Object: the parameter list that bootstrap declares.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * (int, long) returning String, the type a() is adapted to and that stringSite invokes.
     */
    private static MethodType stringSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Holds one linkage result per cell, either a value or the error that prevented it, so a
     * failed link keeps failing the same way.
     */
    private static final class Linkage$ {
        static final AtomicReferenceArray<Linkage$> cells = new AtomicReferenceArray<>(22);
        final Object value;
        final LinkageError error;

        Linkage$(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage$ keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps only the first stored result; a thread that loses the race gets
            // the winner's entry from cells.get, so all threads see the same value or error.
            cells.compareAndSet(cell, null, new Linkage$(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the stored error on each call instead of returning a null value.
         */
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
                // arguments[2] is the MethodType passed by the caller; a target with any other
                // type is rejected before it can be cached.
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
                // The bootstrap must take at least two parameters with a Lookup first, otherwise
                // BootstrapMethodError is thrown before it runs.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Passing the result through an identity handle of the class in arguments[2]
                // converts it to that class, failing if it does not fit.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A cause that is already a LinkageError is returned directly and keeps its own type.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // Later checks override earlier ones, so the most specific matching error wins, with
            // IncompatibleClassChangeError as the fallback.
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
            // The cause is the original cause when present, otherwise the reflective exception
            // itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as rethrow in the outer class, so callers can write throw
         * pass(t).
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
