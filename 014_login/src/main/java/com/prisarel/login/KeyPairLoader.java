/*
 * Loads a key pair kept as one binary column of a database row, or generates and stores a new pair
 * when no row is found. loadOrCreateKeyPair reads the row, splits the length-prefixed public and
 * private encodings and rebuilds the keys through toKeyPair. On a miss it generates keys, writes
 * them in the same layout, and runs a second statement if the first one affects no rows. Every SQL
 * fragment, log text and algorithm name comes from a siteString method; each links once per slot
 * through CallSiteLinkage and ends in a, which decrypts and caches entries of the string tables
 * filled by the static initializer. Any failure while reading, generating or storing is logged and
 * gives a null result.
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

/**
 * Has only static members; its string tables and call-site links are static state shared by every
 * caller of loadOrCreateKeyPair.
 */
public class KeyPairLoader {

    /**
     * Returns null instead of throwing when the row cannot be read or decoded, or a new pair
     * cannot be generated or stored. SQLException can only escape from opening the handle, getting
     * its connection or closing it, because the inner blocks catch every Exception.
     */
    @Nullable
    public static KeyPairHolder loadOrCreateKeyPair(Database database) throws SQLException {
        // The handle is closed on every exit, including the early null returns from the catch
        // blocks.
        try (ConnectionHandle connectionHandle = database.open()) {
            Connection connection = connectionHandle.getConnection();
            // Stays null only when the query finds no row, and that null is what sends control
            // into the generate-and-store branch below.
            KeyPair keyPair = null;

            try {
                // The table name sits between two decrypted fragments, and String.format then
                // fills in the data column as argument 0 and the name column as argument 1.
                // argsLength0 rotates 16 right by 3 (227 & 31), which gives 2; argIndex1 evaluates
                // to 1. Every subArgLength constant evaluates to 0, so the settings getters
                // receive empty arrays.
                String sql = siteString0(site0Index, site0Key) + LoginSettings.KEY_TABLE.get(new Object[noArgCount])
                        + siteString1(site1Index, site1Key);
                Object[] args = new Object[argsLength0];
                args[argIndex0] = LoginSettings.KEY_DATA_COLUMN.get(new Object[subArgLength0]);
                args[argIndex1] = LoginSettings.KEY_NAME_COLUMN.get(new Object[subArgLength1]);
                try (PreparedStatement statement = connection.prepareStatement(String.format(sql, args))) {
                    // keyParamIndex is Integer.reverse(Integer.MIN_VALUE), which is 1, so the slot
                    // 2 text binds to the first placeholder.
                    statement.setString(keyParamIndex, siteString2(site2Index, site2Key));
                    try (ResultSet resultSet = statement.executeQuery()) {
                        // Only the first row is read; any further matching rows are ignored.
                        if (resultSet.next()) {
                            // The blob layout is a 4-byte big-endian length followed by that many
                            // public-key bytes, then the same pair for the private key. This is
                            // exactly what the generate branch writes with DataOutputStream.
                            DataInputStream in = new DataInputStream(new ByteArrayInputStream(resultSet.getBytes(LoginSettings.KEY_DATA_COLUMN.get(new Object[subArgLength2]))));
                            // publicMinLength evaluates to 0, so a negative stored length gives an
                            // empty array instead of a NegativeArraySizeException. publicMaxLength
                            // rotates 1 << 27 right by 5 (229 & 31) to 4194304, which caps the
                            // allocation.
                            int publicLen = Math.max(in.readInt(), publicMinLength);
                            // The exception is caught below, logged and turned into a null result,
                            // so an oversized length does not lead to a new pair being generated.
                            if (publicLen > publicMaxLength) throw new IllegalArgumentException(siteString3(site3Index, site3Key ^ site3Mask) + publicLen);
                            byte[] publicEnc = new byte[publicLen];
                            // readFully throws EOFException when the blob is shorter than the
                            // declared length; that also ends in the catch and a null result.
                            in.readFully(publicEnc);

                            // privateMaxLength is Integer.reverse(512), which moves bit 9 to bit
                            // 22 and so also gives 4194304.
                            int privateLen = Math.max(in.readInt(), privateMinLength);
                            if (privateLen > privateMaxLength) throw new IllegalArgumentException(siteString4(site4Index & site4Mask, site4Key) + privateLen);
                            byte[] privateEnc = new byte[privateLen];
                            in.readFully(privateEnc);

                            // Bytes after the private section are never read, so trailing data in
                            // the blob is ignored.
                            keyPair = toKeyPair(publicEnc, privateEnc);
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure on the read path, including a bad encoding rejected by toKeyPair,
                // returns null here without falling through to key generation.
                ErrorLogger.error(siteString5(site5Index, site5Key ^ site5Mask), e);
                return null;
            }

            // keyPair can only be null here when the query returned no row.
            if (keyPair == null) {
                try {
                    // The format arguments are the name column, data column and table, in that
                    // order. argsLength1 rotates 3 << 24 right by 24 to 3, argIndex3 is 1, and
                    // argIndex4 is Integer.reverse(1 << 30), which is 2.
                    String sql = siteString6(site6Index, site6Key ^ site6Mask);
                    Object[] args = new Object[argsLength1];
                    args[argIndex2] = LoginSettings.KEY_NAME_COLUMN.get(new Object[subArgLength3]);
                    args[argIndex3] = LoginSettings.KEY_DATA_COLUMN.get(new Object[subArgLength4]);
                    args[argIndex4] = LoginSettings.KEY_TABLE.get(new Object[subArgLength5]);
                    try (PreparedStatement statement = connection.prepareStatement(String.format(sql, args))) {

                        // creating a new key pair
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        // The stream writes into the in-memory buffer that toByteArray reads back
                        // before the store.
                        DataOutputStream out = new DataOutputStream(byteArrayOutputStream);
                        // Started before generation, so the time logged at the end covers key
                        // generation and the database writes.
                        Stopwatch stopwatch = new Stopwatch();
                        // MessageSender.isEnabled only chooses which of two decrypted messages is
                        // logged before generation starts.
                        ErrorLogger.info(MessageSender.isEnabled() ? siteString7(site7Index, site7Key) : siteString8(site8Index, site8Key));
                        try {
                            // The generator algorithm comes from slot 9, while toKeyPair reads
                            // keys back with the KeyFactory algorithm from slot 20, so the two
                            // have to be compatible for a stored pair to load. Any lookup or
                            // initialize failure is rewrapped as RuntimeException, which the outer
                            // catch logs before returning null.
                            KeyPairGenerator generator = KeyPairGenerator.getInstance(siteString9(site9Index & site9Mask, site9Key));
                            // keySize rotates 1 << 25 right by 13 (205 & 31), giving the value
                            // 4096 passed to initialize.
                            generator.initialize(keySize);
                            keyPair = generator.generateKeyPair();
                        } catch (Exception e) {
                            throw new RuntimeException(siteString10(site10Index, site10Key), e);
                        }

                        // write bytes
                        byte[] publicKey = keyPair.getPublic().getEncoded();
                        // Uses the same length-prefixed order the read path expects. Changing the
                        // order or the int prefix would stop pairs stored earlier from loading.
                        out.writeInt(publicKey.length);
                        out.write(publicKey);

                        // The read path decodes the public bytes with X509EncodedKeySpec and these
                        // private bytes with PKCS8EncodedKeySpec, so both encodings must be the
                        // ones getEncoded returns.
                        byte[] privateKey = keyPair.getPrivate().getEncoded();
                        out.writeInt(privateKey.length);
                        out.write(privateKey);

                        // store
                        byte[] keyPairBytes = byteArrayOutputStream.toByteArray();

                        // bytesParamIndex rotates 128 right by 7 to 1, and keyParamIndex2 rotates
                        // 1 << 25 right by 24 to 2. This statement therefore takes the blob first
                        // and the slot 11 text second.
                        statement.setBytes(bytesParamIndex, keyPairBytes);
                        statement.setString(keyParamIndex2, siteString11(site11Index, site11Key ^ site11Mask));
                        // Zero affected rows sends control to a second statement built from the
                        // same settings; any nonzero count skips it.
                        if (statement.executeUpdate() == 0) {
                            try {
                                // The format arguments here are the name column, table and data
                                // column. argIndex6 rotates 1 << 15 right by 15 to 1, and
                                // argIndex7 rotates 1 << 29 right by 28 to 2.
                                sql = siteString12(site12Index, site12Key);
                                args = new Object[argsLength2];
                                args[argIndex5] = LoginSettings.KEY_NAME_COLUMN.get(new Object[subArgLength6]);
                                args[argIndex6] = LoginSettings.KEY_TABLE.get(new Object[subArgLength7]);
                                args[argIndex7] = LoginSettings.KEY_DATA_COLUMN.get(new Object[subArgLength8]);
                                try (PreparedStatement statement1 = connection.prepareStatement(String.format(sql, args))) {
                                    // The placeholder order is the reverse of the first statement.
                                    // keyParamIndex3 evaluates to 1 and bytesParamIndex2 (32 >>>
                                    // 4) to 2, so the slot 13 text comes first and the blob
                                    // second.
                                    statement1.setString(keyParamIndex3, siteString13(site13Index, site13Key ^ site13Mask));
                                    statement1.setBytes(bytesParamIndex2, keyPairBytes);
                                    statement1.execute();
                                }
                            } catch (Exception e) {
                                // A failure here drops the freshly generated pair and the caller
                                // gets null.
                                ErrorLogger.error(siteString14(site14Index, site14Key ^ site14Mask), e);
                                return null;
                            }
                        }

                        // Logged only after the store went through. The elapsed-seconds text is
                        // placed between two decrypted fragments, again chosen by
                        // MessageSender.isEnabled.
                        ErrorLogger.info(MessageSender.isEnabled() ? siteString15(site15Index, site15Key ^ site15Mask) + stopwatch.elapsedSecondsText() + siteString16(site16Index, site16Key) :
                                siteString17(site17Index, site17Key) + stopwatch.elapsedSecondsText() + siteString18(site18Index, site18Key ^ site18Mask));
                    }
                } catch (Exception e) {
                    // Catches generation, serialization and SQL failures of the create branch
                    // alike; a pair already generated into keyPair is not returned.
                    ErrorLogger.error(siteString19(site19Index & site19Mask, site19Key), e);
                    return null;
                }
            }

            // Reached with a non-null pair, either decoded from the row or generated and stored.
            return new KeyPairHolder(keyPair);
        }
    }

    /**
     * These constants are fixed by bit operations. Integer.reverse mirrors all 32 bits, and x >>>
     * n | x << -n rotates x right by n mod 32; for example, site1Index rotates 256 right by 8 (72
     * & 31) to 1. The siteNIndex values pick slots of the 21-entry string tables. The siteNKey
     * values, sometimes XORed with a siteNMask, feed the key that a derives.
     */
    private static final int site0Index = Integer.reverse(0);
    private static final long site0Key = Long.reverse(-1652664209849240979L);
    private static final int noArgCount = Integer.reverse(0);
    private static final int site1Index = (256 >>> 72 | 256 << ~72 + 1) & ~0;
    private static final long site1Key = Long.reverse(-1652664209849240979L);
    /**
     * Evaluates to 2: 16 >>> 3 is 2, and 16 << 29 overflows to 0.
     */
    private static final int argsLength0 = (16 >>> 227 | 16 << -227) & ~0;
    private static final int argIndex0 = 0 >>> 24 | 0 << -24;
    private static final int subArgLength0 = Integer.reverse(0);
    /**
     * Evaluates to 1: Integer.MIN_VALUE >>> 31 is 1, and shifting it left by 1 drops the sign bit,
     * leaving 0.
     */
    private static final int argIndex1 = Integer.MIN_VALUE >>> 63 | Integer.MIN_VALUE << ~63 + 1;
    private static final int subArgLength1 = Integer.reverse(0);
    private static final int keyParamIndex = Integer.reverse(Integer.MIN_VALUE);
    private static final int site2Index = Integer.reverse(1073741824);
    private static final long site2Key = Long.reverse(-1652664209849240979L);
    private static final int subArgLength2 = (0 >>> 58 | 0 << ~58 + 1) & ~0;
    private static final int publicMinLength = (0 >>> 9 | 0 << ~9 + 1) & ~0;
    private static final int publicMaxLength = 134217728 >>> 229 | 134217728 << -229;
    private static final int site3Index = Integer.reverse(-1073741824);
    private static final long site3Key = Long.reverse(6994247074702111341L);
    private static final long site3Mask = Long.reverse(-8646911284551352320L);
    private static final int privateMinLength = Integer.reverse(0);
    private static final int privateMaxLength = Integer.reverse(512);
    private static final int site4Index = Integer.reverse(536870912);
    /**
     * Integer.reverse(-1) is -1, so the & with this mask in siteString4's call leaves site4Index
     * unchanged; site9Mask behaves the same way.
     */
    private static final int site4Mask = Integer.reverse(-1);
    private static final long site4Key = Long.reverse(-1652664209849240979L);
    private static final int site5Index = Integer.reverse(-1610612736);
    private static final long site5Key = Long.reverse(6994247074702111341L);
    private static final long site5Mask = Long.reverse(-8646911284551352320L);
    /**
     * Rotates 3 << 24 right by 23, giving 6.
     */
    private static final int site6Index = 50331648 >>> 23 | 50331648 << -23;
    private static final long site6Key = Long.reverse(6994247074702111341L);
    private static final long site6Mask = Long.reverse(-8646911284551352320L);
    private static final int argsLength1 = 50331648 >>> 56 | 50331648 << ~56 + 1;
    private static final int argIndex2 = (0 >>> 68 | 0 << -68) & ~0;
    private static final int subArgLength3 = 0 >>> 71 | 0 << ~71 + 1;
    private static final int argIndex3 = Integer.reverse(Integer.MIN_VALUE);
    private static final int subArgLength4 = Integer.reverse(0);
    private static final int argIndex4 = Integer.reverse(1073741824);
    private static final int subArgLength5 = 0 >>> 173 | 0 << ~173 + 1;
    /**
     * 939524096 is 7 << 27, and rotating it right by 27 (59 & 31) gives 7.
     */
    private static final int site7Index = 939524096 >>> 59 | 939524096 << ~59 + 1;
    private static final long site7Key = Long.reverse(-1652664209849240979L);
    private static final int site8Index = Integer.reverse(268435456);
    private static final long site8Key = Long.reverse(-1652664209849240979L);
    private static final int site9Index = (-1879048192 >>> 124 | -1879048192 << -124) & ~0;
    private static final int site9Mask = Integer.reverse(-1);
    private static final long site9Key = Long.reverse(-1652664209849240979L);
    private static final int keySize = (33554432 >>> 205 | 33554432 << -205) & ~0;
    private static final int site10Index = Integer.reverse(1342177280);
    private static final long site10Key = Long.reverse(-1652664209849240979L);
    private static final int bytesParamIndex = 128 >>> 135 | 128 << ~135 + 1;
    private static final int keyParamIndex2 = 33554432 >>> 216 | 33554432 << -216;
    private static final int site11Index = Integer.reverse(-805306368);
    private static final long site11Key = Long.reverse(6994247074702111341L);
    private static final long site11Mask = Long.reverse(-8646911284551352320L);
    private static final int site12Index = (-1073741824 >>> 220 | -1073741824 << ~220 + 1) & ~0;
    private static final long site12Key = Long.reverse(-1652664209849240979L);
    private static final int argsLength2 = Integer.reverse(-1073741824);
    private static final int argIndex5 = 0 >>> 48 | 0 << -48;
    private static final int subArgLength6 = (0 >>> 177 | 0 << -177) & ~0;
    private static final int argIndex6 = (32768 >>> 15 | 32768 << ~15 + 1) & ~0;
    private static final int subArgLength7 = Integer.reverse(0);
    private static final int argIndex7 = 536870912 >>> 124 | 536870912 << ~124 + 1;
    private static final int subArgLength8 = Integer.reverse(0);
    private static final int keyParamIndex3 = (134217728 >>> 123 | 134217728 << -123) & ~0;
    private static final int site13Index = Integer.reverse(-1342177280);
    private static final long site13Key = Long.reverse(6994247074702111341L);
    private static final long site13Mask = Long.reverse(-8646911284551352320L);
    private static final int bytesParamIndex2 = 32 >>> 4 | 32 << ~4 + 1;
    private static final int site14Index = 7168 >>> 73 | 7168 << -73;
    private static final long site14Key = Long.reverse(6994247074702111341L);
    private static final long site14Mask = Long.reverse(-8646911284551352320L);
    /**
     * Here both shifts keep bits: 0xE0000001 >>> 29 gives 7 and << 3 gives 8, so the result is 15.
     */
    private static final int site15Index = (-536870911 >>> 253 | -536870911 << -253) & ~0;
    private static final long site15Key = Long.reverse(6994247074702111341L);
    private static final long site15Mask = Long.reverse(-8646911284551352320L);
    private static final int site16Index = 512 >>> 5 | 512 << -5;
    private static final long site16Key = Long.reverse(-1652664209849240979L);
    private static final int site17Index = (17 >>> 128 | 17 << -128) & ~0;
    private static final long site17Key = Long.reverse(-1652664209849240979L);
    private static final int site18Index = Integer.reverse(1207959552);
    private static final long site18Key = Long.reverse(6994247074702111341L);
    private static final long site18Mask = Long.reverse(-8646911284551352320L);
    /**
     * 1245184 is 19 << 16, so the 16-bit rotation gives 19. site19Mask rotates -1, which stays -1.
     */
    private static final int site19Index = (1245184 >>> 208 | 1245184 << -208) & ~0;
    private static final int site19Mask = (-1 >>> 218 | -1 << -218) & ~0;
    private static final long site19Key = Long.reverse(-1652664209849240979L);
    private static final int site20Index = (20480 >>> 10 | 20480 << ~10 + 1) & ~0;
    private static final long site20Key = Long.reverse(6994247074702111341L);
    private static final long site20Mask = Long.reverse(-8646911284551352320L);

    /**
     * Set in loadEncryptedStrings and combined there with a fixed long to form the table-load key.
     */
    private static long seed;
    /**
     * Filled lazily by a; a null slot means that index has not been decrypted yet.
     */
    private static String[] decryptedCache;
    /**
     * Base64 ciphertexts indexed by the siteNIndex constants; a decodes and decrypts one slot on
     * its first use.
     */
    private static String[] encryptedStrings;

    static {
        // Integer.reverse(-1476395008) is 21, because 0xA8000000 mirrored is 0x15. The second size
        // rotates 0x0A800000 right by 23 and also gives 21, so both tables hold indexes 0 to 20.
        decryptedCache = new String[Integer.reverse(-1476395008)];
        encryptedStrings = new String[176160768 >>> 215 | 176160768 << ~215 + 1];
        // Has to run after both arrays exist, since it writes into encryptedStrings.
        loadEncryptedStrings();
    }

    /**
     * Fills encryptedStrings. Any Throwable, checked or not, leaves unchanged through rethrow, so
     * a failure here makes class initialization fail.
     */
    private static void loadEncryptedStrings() {
        try {
            seed = -5310597859938072442L;
            long keyBits = seed ^ 0xbed1e7f07995034bL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // The eight key bytes are the long taken big-endian. Byte i comes from shifting left
            // by 8 * i and then unsigned right by 56; for example, 0x0102030405060708L gives the
            // bytes 01 through 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyBits >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (keyBits << i * 8 >>> 56);
            }
            // Every entry is decrypted with the same eight-byte IV, here and in a.
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With steps at 1 the loop body runs once, for step 0, so the case 0 assignments are
            // the ones that fill the table.
            int steps = 1;
            for (int step = 0; step < steps; step++) {
                switch (step) {
                    case 0:
                        // Each slot comes from one of StringDecoder7's methods, called with an
                        // empty string, a byte and an int. Case 0 fills the 21 slots, 0 to 20,
                        // that the siteN indexes refer to.
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 30, 65);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 30, 65);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 30, 66);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 30, 68);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 30, 67);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 30, 68);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 30, 70);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 30, 68);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 30, 69);
                        encryptedStrings[9] = StringDecoder7.C("", (byte) 30, 67);
                        encryptedStrings[10] = StringDecoder7.B("", (byte) 30, 66);
                        encryptedStrings[11] = StringDecoder7.B("", (byte) 30, 66);
                        encryptedStrings[12] = StringDecoder7.E("", (byte) 30, 69);
                        encryptedStrings[13] = StringDecoder7.D("", (byte) 30, 68);
                        encryptedStrings[14] = StringDecoder7.B("", (byte) 30, 66);
                        encryptedStrings[15] = StringDecoder7.F("", (byte) 30, 70);
                        encryptedStrings[16] = StringDecoder7.B("", (byte) 30, 66);
                        encryptedStrings[17] = StringDecoder7.A("", (byte) 30, 65);
                        encryptedStrings[18] = StringDecoder7.E("", (byte) 30, 69);
                        encryptedStrings[19] = StringDecoder7.B("", (byte) 30, 66);
                        encryptedStrings[20] = StringDecoder7.F("", (byte) 30, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 30, 68);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 30, 69);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 30, 68);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 30, 65);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 30, 70);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 30, 69);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 30, 70);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 30, 67);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 30, 69);
                        encryptedStrings[9] = StringDecoder7.B("", (byte) 30, 66);
                        encryptedStrings[10] = StringDecoder7.C("", (byte) 30, 67);
                        encryptedStrings[11] = StringDecoder7.F("", (byte) 30, 70);
                        encryptedStrings[12] = StringDecoder7.F("", (byte) 30, 70);
                        encryptedStrings[13] = StringDecoder7.D("", (byte) 30, 68);
                        encryptedStrings[14] = StringDecoder7.A("", (byte) 30, 65);
                        encryptedStrings[15] = StringDecoder7.D("", (byte) 30, 68);
                        encryptedStrings[16] = StringDecoder7.C("", (byte) 30, 67);
                        encryptedStrings[17] = StringDecoder7.F("", (byte) 30, 70);
                        encryptedStrings[18] = StringDecoder7.B("", (byte) 30, 66);
                        encryptedStrings[19] = StringDecoder7.D("", (byte) 30, 68);
                        encryptedStrings[20] = StringDecoder7.C("", (byte) 30, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 30, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 30, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow lets a checked exception from the cipher setup leave this method, which
            // declares none, without wrapping it.
            throw rethrow(thrown);
        }
    }

    /**
     * The public bytes are parsed as X.509 and the private bytes as PKCS#8, with the algorithm
     * name from slot 20. A mismatch throws InvalidKeySpecException, which loadOrCreateKeyPair
     * turns into a null result.
     */
    private static KeyPair toKeyPair(byte[] publicEncoded, byte[] privateEncoded) throws NoSuchAlgorithmException, InvalidKeySpecException {
        KeyFactory factory = KeyFactory.getInstance(siteString20(site20Index, site20Key ^ site20Mask));
        PublicKey publicKey = factory.generatePublic(new X509EncodedKeySpec(publicEncoded));
        PrivateKey privateKey = factory.generatePrivate(new PKCS8EncodedKeySpec(privateEncoded));
        return new KeyPair(publicKey, privateKey);
    }

    /**
     * Builds the call site behind every siteString method. It finds a static method of this class
     * from a one-byte name and a descriptor produced by StringDecoder7, then adapts it with asType
     * to the requested type so that invokeExact with (int, long) returning String matches. Lookup
     * failures become a RuntimeException whose message carries the name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(KeyPairLoader.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 63, 70), KeyPairLoader.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 63, 66) + name + StringDecoder7.B("", (byte) 63, 66)
                    + type.toString(), e);
        }
    }

    // resolved by name from bootstrap, so the name has to stay "a"
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The cipher key is the given key XORed with 0x11 and a fixed long; it is derived on every
        // call but used only when the slot is empty. The cache is keyed by index alone, so the
        // first key used for an index decides the text returned for that index from then on.
        long keyBits = key ^ 0x11L ^ 0xbed1e7f07995034bL;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 28, 69));
            }
            byte[] bytes = new byte[8];
            bytes[0] = (byte) (keyBits >>> 56);
            for (int i = 1; i < 8; i++) {
                bytes[i] = (byte) (keyBits << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            // The slot text is Base64-decoded, decrypted and read as UTF-8. A key or padding error
            // propagates as a checked exception that reaches siteString callers through
            // CallSiteLinkage.pass.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    /**
     * Never returns normally. The cast to T is unchecked and erased, so the same Throwable is
     * thrown unchanged; the RuntimeException return type lets callers write throw rethrow(x) so
     * the compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Cell 1 caches the looked-up bootstrap handle, or the LinkageError from looking it up. A
     * stored error is rethrown by get on every later call instead of the lookup being retried.
     */
    private static MethodHandle siteHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                // failure converts a ReflectiveOperationException into the matching LinkageError,
                // so both failure kinds are stored the same way.
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(KeyPairLoader.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException failure) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(failure));
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(1, null, failure);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches bootstrap's parameters (Lookup, String, MethodType) and its Object return.
     */
    private static MethodType bootstrapType() {
        Class<?>[] args = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, args);
    }

    /**
     * The exact (int, long) to String type each siteString passes to invokeExact; site checks the
     * produced target against it.
     */
    private static MethodType siteStringType() {
        Class<?>[] args = {int.class, long.class};
        return MethodType.methodType(String.class, args);
    }

    /**
     * Links on first use and caches the call site in cell 0. siteString1 to siteString20 repeat
     * this with cells 2 to 21, leaving cell 1 for the bootstrap handle. The result is the text a
     * yields for the given index and key.
     */
    private static String siteString0(int index, long key) {
        CallSite callSite;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                // site receives the bootstrap handle plus lookup, name and type; arguments[2]
                // there is this siteStringType, which the target type must equal.
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(siteHandle(), MethodHandles.lookup(), "", siteStringType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(0, null, failure);
            }
        }
        // A stored LinkageError is thrown here on this call and every later one.
        callSite = (CallSite) linked.get();
        try {
            // invokeExact needs the exact static type (int, long) to String, which the String cast
            // and the primitive arguments supply; any other call shape throws
            // WrongMethodTypeException.
            return (String) callSite.getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // pass rethrows whatever a threw, including its checked crypto exceptions, without
            // wrapping them.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 2; gives the fragment that follows the table name in the read query.
     */
    private static String siteString1(int index, long key) {
        CallSite callSite;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(siteHandle(), MethodHandles.lookup(), "", siteStringType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(2, null, failure);
            }
        }
        callSite = (CallSite) linked.get();
        try {
            return (String) callSite.getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 3; gives the text bound to the read query's single placeholder.
     */
    private static String siteString2(int index, long key) {
        CallSite callSite;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(siteHandle(), MethodHandles.lookup(), "", siteStringType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(3, null, failure);
            }
        }
        callSite = (CallSite) linked.get();
        try {
            return (String) callSite.getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 4; gives the prefix of the message for an oversized public length.
     */
    private static String siteString3(int index, long key) {
        CallSite callSite;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(siteHandle(), MethodHandles.lookup(), "", siteStringType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(4, null, failure);
            }
        }
        callSite = (CallSite) linked.get();
        try {
            return (String) callSite.getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String siteString4(int index, long key) {
        CallSite callSite;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(siteHandle(), MethodHandles.lookup(), "", siteStringType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(5, null, failure);
            }
        }
        callSite = (CallSite) linked.get();
        try {
            return (String) callSite.getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 6; gives the message logged when the read path fails.
     */
    private static String siteString5(int index, long key) {
        CallSite callSite;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(siteHandle(), MethodHandles.lookup(), "", siteStringType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(6, null, failure);
            }
        }
        callSite = (CallSite) linked.get();
        try {
            return (String) callSite.getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 7; gives the format string of the first write statement.
     */
    private static String siteString6(int index, long key) {
        CallSite callSite;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(siteHandle(), MethodHandles.lookup(), "", siteStringType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(7, null, failure);
            }
        }
        callSite = (CallSite) linked.get();
        try {
            return (String) callSite.getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String siteString7(int index, long key) {
        CallSite callSite;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(siteHandle(), MethodHandles.lookup(), "", siteStringType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(8, null, failure);
            }
        }
        callSite = (CallSite) linked.get();
        try {
            return (String) callSite.getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String siteString8(int index, long key) {
        CallSite callSite;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(siteHandle(), MethodHandles.lookup(), "", siteStringType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(9, null, failure);
            }
        }
        callSite = (CallSite) linked.get();
        try {
            return (String) callSite.getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 10; gives the algorithm name for KeyPairGenerator.
     */
    private static String siteString9(int index, long key) {
        CallSite callSite;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(siteHandle(), MethodHandles.lookup(), "", siteStringType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(10, null, failure);
            }
        }
        callSite = (CallSite) linked.get();
        try {
            return (String) callSite.getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String siteString10(int index, long key) {
        CallSite callSite;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(siteHandle(), MethodHandles.lookup(), "", siteStringType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(11, null, failure);
            }
        }
        callSite = (CallSite) linked.get();
        try {
            return (String) callSite.getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 12; gives the text bound beside the blob in the first write statement.
     */
    private static String siteString11(int index, long key) {
        CallSite callSite;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(siteHandle(), MethodHandles.lookup(), "", siteStringType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(12, null, failure);
            }
        }
        callSite = (CallSite) linked.get();
        try {
            return (String) callSite.getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 13; gives the format string of the statement run when the first write affects no rows.
     */
    private static String siteString12(int index, long key) {
        CallSite callSite;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(siteHandle(), MethodHandles.lookup(), "", siteStringType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(13, null, failure);
            }
        }
        callSite = (CallSite) linked.get();
        try {
            return (String) callSite.getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 14; gives the text bound first in that second statement.
     */
    private static String siteString13(int index, long key) {
        CallSite callSite;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(siteHandle(), MethodHandles.lookup(), "", siteStringType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(14, null, failure);
            }
        }
        callSite = (CallSite) linked.get();
        try {
            return (String) callSite.getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String siteString14(int index, long key) {
        CallSite callSite;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(15, CallSiteLinkage.site(siteHandle(), MethodHandles.lookup(), "", siteStringType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(15, null, failure);
            }
        }
        callSite = (CallSite) linked.get();
        try {
            return (String) callSite.getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 16; siteString15 to siteString18 supply the fragments around the elapsed time in the
     * completion log.
     */
    private static String siteString15(int index, long key) {
        CallSite callSite;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(16, CallSiteLinkage.site(siteHandle(), MethodHandles.lookup(), "", siteStringType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(16, null, failure);
            }
        }
        callSite = (CallSite) linked.get();
        try {
            return (String) callSite.getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String siteString16(int index, long key) {
        CallSite callSite;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(17, CallSiteLinkage.site(siteHandle(), MethodHandles.lookup(), "", siteStringType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(17, null, failure);
            }
        }
        callSite = (CallSite) linked.get();
        try {
            return (String) callSite.getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String siteString17(int index, long key) {
        CallSite callSite;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(18, CallSiteLinkage.site(siteHandle(), MethodHandles.lookup(), "", siteStringType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(18, null, failure);
            }
        }
        callSite = (CallSite) linked.get();
        try {
            return (String) callSite.getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String siteString18(int index, long key) {
        CallSite callSite;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(19, CallSiteLinkage.site(siteHandle(), MethodHandles.lookup(), "", siteStringType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(19, null, failure);
            }
        }
        callSite = (CallSite) linked.get();
        try {
            return (String) callSite.getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 20; gives the message logged when the create branch fails.
     */
    private static String siteString19(int index, long key) {
        CallSite callSite;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(20, CallSiteLinkage.site(siteHandle(), MethodHandles.lookup(), "", siteStringType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(20, null, failure);
            }
        }
        callSite = (CallSite) linked.get();
        try {
            return (String) callSite.getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 21; gives the KeyFactory algorithm used by toKeyPair.
     */
    private static String siteString20(int index, long key) {
        CallSite callSite;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(21, CallSiteLinkage.site(siteHandle(), MethodHandles.lookup(), "", siteStringType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(21, null, failure);
            }
        }
        callSite = (CallSite) linked.get();
        try {
            return (String) callSite.getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Records the outcome of linking one slot, either a value or a LinkageError, so each slot
     * keeps the first outcome stored for it.
     */
    private static final class CallSiteLinkage {
        /**
         * Holds 22 cells: 0 and 2 to 21 belong to siteString0 to siteString20, and 1 to the
         * bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(22);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs only into an empty cell, and the re-read returns whichever
         * outcome won. Racing threads therefore all continue with the same value or error.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * Throws the stored error on every call, so a failed link is never retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * arguments[2] is the requested MethodType, and the produced target must have exactly that
         * type or WrongMethodTypeException is raised. Errors pass through unchanged; any other
         * throwable is wrapped in BootstrapMethodError.
         */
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

        /**
         * Requires a bootstrap with at least two parameters and Lookup first. It runs the
         * bootstrap and passes the result through an identity handle of the class in arguments[2],
         * which casts it to that class.
         */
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

        /**
         * A cause that is already a LinkageError is returned as it is. Otherwise
         * IllegalAccessException, NoSuchMethodException and NoSuchFieldException map to the
         * matching Error, and anything else maps to IncompatibleClassChangeError. The cause is set
         * to the original's cause, or to the original itself when it has none.
         */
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

        /**
         * Works like rethrow: throws thrown unchanged and never returns; the return type only lets
         * callers write throw pass(x).
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
