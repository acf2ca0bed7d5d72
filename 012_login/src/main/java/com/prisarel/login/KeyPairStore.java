/*
 * Loads a stored public/private key pair from a database row, or creates, serializes and saves a
 * new one when the row is missing or empty. loadKeyPair builds its SQL text from configured table
 * and column names plus strings produced at run time. It reads a blob laid out as a
 * length-prefixed public key followed by a length-prefixed private key, and rebuilds the keys with
 * toKeyPair. SQL fragments, log messages and algorithm names come through the stringSite methods,
 * each of which links a call site into a shared slot of CallSiteCache.sites on first use. That
 * call site's target decrypts one entry of encodedStrings and memoizes it in cachedStrings. The
 * static initializer must finish first, because it sets every index, key, slot and size field and
 * the string arrays that these paths read.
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

public class KeyPairStore {

    private static int generatedAltTailIndex;
    private static int insertKeyNameIndex;
    private static int updateDataParam;
    private static int updateDataSlot;
    private static long selectHeadKey;
    private static int updateFormatSize;
    private static long seed;
    private static int loadFailedIndex;
    private static int insertTableSlot;
    private static int insertKeySlot;
    private static int generatedAltIndex;
    private static int updateKeyParam;
    private static int generatingArgCount;
    private static long keyFactoryKeyMask;
    private static long selectTailKeyMask;
    private static long generatingKey;
    private static int generatingIndex;
    private static long generateFailedKeyMask;
    private static int generatingAltIndex;
    private static long keyFactoryKey;
    private static int selectKeyArgCount;
    private static int insertKeyParam;
    /**
     * Lower clamp for the stored private-key length prefix; Math.max with it replaces a smaller or
     * negative prefix before the buffer is allocated.
     */
    private static int minPrivateLength;
    private static int updateIndex;
    private static int updateKeyNameIndex;
    private static int insertTableArgCount;
    private static int selectDataSlot;
    private static long insertKey;
    private static int selectDataArgCount;
    private static long generatedTailKey;
    private static int generateFailedIndex;
    private static int insertFailedArgCount;
    private static int algorithmIndex;
    /**
     * Base64 text of each encrypted string, indexed by the encIndex passed to method a; written
     * once by initEncodedStrings from the static initializer.
     */
    private static String[] encodedStrings;
    private static long insertKeyNameKey;
    private static long generatedAltTailKey;
    private static int insertDataParam;
    private static int publicTooLongMask;
    private static int keyFactoryIndex;
    private static int insertFailedIndex;
    private static int updateKeyNameMask;
    /**
     * Upper bound checked before the private-key buffer is allocated, so a corrupt length prefix
     * cannot request an arbitrarily large array.
     */
    private static int maxPrivateLength;
    private static long algorithmKey;
    private static int insertFormatSize;
    private static int keySize;
    private static long keyNameKey;
    private static int storeFailedArgCount;
    private static long algorithmKeyMask;
    private static long generateFailedKey;
    private static int selectKeySlot;
    private static int readDataArgCount;
    private static int encodedCount;
    private static int publicTooLongIndex;
    private static int loadFailedArgCount;
    private static int generatedArgCount;
    private static int insertKeyArgCount;
    private static long insertFailedKey;
    private static long generatingAltKey;
    private static int updateTableSlot;
    private static int updateDataArgCount;
    private static int generatedTailIndex;
    private static int updateTableArgCount;
    private static int insertMask;
    private static long updateKeyNameKey;
    private static int selectTailIndex;
    private static long updateKey;
    private static long privateTooLongKey;
    private static int tableArgCount;
    private static int insertDataArgCount;
    private static int storeFailedMask;
    private static int selectHeadMask;
    private static int privateTooLongIndex;
    private static int selectFormatSize;
    /**
     * Rotating zero by any distance yields zero, so this index is 0. This initializer runs before
     * the static block below because static field initializers and static blocks run in textual
     * order.
     */
    private static int selectHeadIndex = 0 >>> 37 | 0 << ~37 + 1;
    private static long generatedAltTailKeyMask;
    private static int minPublicLength;
    /**
     * Decrypted strings, by the same index as encodedStrings; a null slot means that entry has not
     * been decrypted yet.
     */
    private static String[] cachedStrings;
    private static long publicTooLongKey;
    private static long storeFailedKey;
    private static long insertFailedKeyMask;
    private static long selectTailKey;
    private static int storeFailedIndex;
    private static int selectKeyParam;
    private static long updateKeyMask;
    private static int keyNameIndex;
    private static int updateKeySlot;
    private static long loadFailedKey;
    private static int insertIndex;
    private static long generatingKeyMask;
    private static long generatedKey;
    private static long generatedAltKeyMask;
    private static long generatedAltKey;
    private static int insertKeyNameMask;
    private static int generatedTailMask;
    private static int updateKeyArgCount;
    private static int maxPublicLength;
    private static long keyNameKeyMask;
    private static int cachedCount;
    private static int insertDataSlot;
    private static long privateTooLongKeyMask;
    private static int generatedIndex;

    /**
     * Returns a holder for the stored or newly generated key pair, or null when reading,
     * generating or saving fails; each such failure is logged rather than thrown. Only
     * sql.connect() and closing the handle lie outside those catch blocks.
     */
    public static @Nullable KeyPairHolder loadKeyPair(SqlExecutor sql) throws SQLException {
        // The handle is closed on every exit, including the early null returns, and every
        // statement below runs on this one connection.
        try (ConnectionHandle c = sql.connect()) {
            Connection conn = c.getConnection();
            // Stays null when no row matches or the stored blob is empty; that null is what sends
            // control to the generate-and-save branch below.
            KeyPair keyPair = null;
            try {
                // Only the table name is concatenated in; the column names are filled later by
                // String.format, so the decrypted fragments act as format patterns. The mask is
                // Integer.reverse(-1), which is -1, so the AND leaves selectHeadIndex unchanged.
                String select = stringSite0(selectHeadIndex & selectHeadMask, selectHeadKey)
                        + ServerConfig.TABLE.text(new Object[tableArgCount])
                        + stringSite1(selectTailIndex, selectTailKey ^ selectTailKeyMask);
                // selectFormatSize is Integer.reverse(1 << 30), which is 2; selectDataSlot is 0
                // and selectKeySlot is Integer.reverse(Integer.MIN_VALUE), which is 1, so the data
                // column fills the first format argument and the key column the second.
                Object[] selectArgs = new Object[selectFormatSize];
                selectArgs[selectDataSlot] = ServerConfig.DATA_COLUMN.text(new Object[selectDataArgCount]);
                selectArgs[selectKeySlot] = ServerConfig.KEY_COLUMN.text(new Object[selectKeyArgCount]);
                try (PreparedStatement ps = conn.prepareStatement(String.format(select, selectArgs))) {
                    // The key name is bound as a JDBC parameter rather than formatted into the
                    // text; selectKeyParam is Integer.reverse(Integer.MIN_VALUE), so it is
                    // parameter 1.
                    ps.setString(selectKeyParam, stringSite2(keyNameIndex, keyNameKey ^ keyNameKeyMask));
                    try (ResultSet rs = ps.executeQuery()) {
                        // Only the first matching row is read; any further rows with the same key
                        // are ignored.
                        if (rs.next()) {
                            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(rs.getBytes(ServerConfig.DATA_COLUMN.text(new Object[readDataArgCount]))));
                            // A zero-length blob leaves keyPair null, so an empty stored value is
                            // handled like a missing row and gets regenerated.
                            if (dis.available() > 0) {
                                // minPublicLength is Integer.reverse(0), which is 0, so a stored
                                // prefix of -5 becomes 0 and reads an empty key array. A prefix
                                // above maxPublicLength throws, and the outer catch logs it and
                                // returns null.
                                int pubSize = Math.max(dis.readInt(), minPublicLength);
                                if (pubSize > maxPublicLength) {
                                    throw new IllegalArgumentException(stringSite3(publicTooLongIndex & publicTooLongMask, publicTooLongKey) + pubSize);
                                }
                                byte[] pub = new byte[pubSize];
                                // readFully throws EOFException when the blob holds fewer bytes
                                // than the prefix claims; that also ends in the logged null
                                // return.
                                dis.readFully(pub);
                                // The private part must follow the public bytes directly, with its
                                // own length prefix checked against the private-key limits.
                                int privSize = Math.max(dis.readInt(), minPrivateLength);
                                if (privSize > maxPrivateLength) {
                                    throw new IllegalArgumentException(stringSite4(privateTooLongIndex, privateTooLongKey ^ privateTooLongKeyMask) + privSize);
                                }
                                byte[] priv = new byte[privSize];
                                dis.readFully(priv);
                                // Key specs that the factory rejects also throw here and take the
                                // logged null path, so a corrupt row is never overwritten by this
                                // method.
                                keyPair = toKeyPair(pub, priv);
                            }
                        }
                    }
                }
            } catch (Exception x) {
                // Read or parse failures return null without trying to generate a replacement
                // pair.
                PluginLogger.error(stringSite5(loadFailedIndex, loadFailedKey), x, new Object[loadFailedArgCount]);
                return null;
            }

            // Reached only when no usable row was found; the pair is generated, then saved with an
            // update, falling back to an insert.
            if (keyPair == null) {
                try {
                    String updateSql = stringSite6(updateIndex, updateKey ^ updateKeyMask);
                    // updateFormatSize is Integer.reverse(0xC0000000), which is 3. The key column
                    // goes to slot 0, the data column to slot 1, and the table to slot 2, since
                    // 512 rotated right by 136 (taken mod 32 as 8) is 2.
                    Object[] updateArgs = new Object[updateFormatSize];
                    updateArgs[updateKeySlot] = ServerConfig.KEY_COLUMN.text(new Object[updateKeyArgCount]);
                    updateArgs[updateDataSlot] = ServerConfig.DATA_COLUMN.text(new Object[updateDataArgCount]);
                    updateArgs[updateTableSlot] = ServerConfig.TABLE.text(new Object[updateTableArgCount]);
                    try (PreparedStatement ps = conn.prepareStatement(String.format(updateSql, updateArgs))) {
                        // The blob is built in memory as writeInt length then bytes for each key,
                        // the same layout the read path expects; DataOutputStream writes the int
                        // big-endian, matching DataInputStream.readInt.
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        DataOutputStream dos = new DataOutputStream(baos);
                        ReportBuilder builder = new ReportBuilder();
                        // Both branches log at debug level and differ only in message;
                        // generatingArgCount is a rotated zero, so the argument array is empty.
                        PluginLogger.debug(RuntimeOptions.isDebugEnabled()
                                ? stringSite7(generatingIndex, generatingKey ^ generatingKeyMask)
                                : stringSite8(generatingAltIndex, generatingAltKey), new Object[generatingArgCount]);

                        try {
                            // The algorithm name and key size come from a decrypted string and an
                            // initializer constant. Any failure, including an unknown algorithm,
                            // is rewrapped here and then caught by the outer catch, which logs it
                            // and returns null.
                            KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(stringSite9(algorithmIndex, algorithmKey ^ algorithmKeyMask));
                            keyPairGenerator.initialize(keySize);
                            keyPair = keyPairGenerator.generateKeyPair();
                        } catch (Exception e) {
                            throw new RuntimeException(stringSite10(generateFailedIndex, generateFailedKey ^ generateFailedKeyMask), e);
                        }

                        // toKeyPair parses these getEncoded bytes back with X509EncodedKeySpec for
                        // the public part and PKCS8EncodedKeySpec for the private part, so the
                        // public key must be written first.
                        byte[] keyPairPublic = keyPair.getPublic().getEncoded();
                        dos.writeInt(keyPairPublic.length);
                        dos.write(keyPairPublic);

                        byte[] keyPairPrivate = keyPair.getPrivate().getEncoded();
                        dos.writeInt(keyPairPrivate.length);
                        dos.write(keyPairPrivate);

                        byte[] array = baos.toByteArray();
                        // updateDataParam is Integer.reverse(Integer.MIN_VALUE), which is 1, and
                        // updateKeyParam is 2 shifted by zero, which stays 2. The statement text
                        // must therefore place the data placeholder before the key placeholder.
                        ps.setBytes(updateDataParam, array);
                        ps.setString(updateKeyParam, stringSite11(updateKeyNameIndex & updateKeyNameMask, updateKeyNameKey));

                        // Nothing was updated, so the row is inserted instead
                        if (ps.executeUpdate() == 0) {
                            // An insert failure is logged and returns null even though the pair
                            // was already generated, so the caller never receives a pair that
                            // failed to be stored.
                            try {
                                String insertSql = stringSite12(insertIndex & insertMask, insertKey);
                                // insertFormatSize is 3, as for the update. Here the key column
                                // takes slot 0 and the table slot 1, because 1 << 20 rotated right
                                // by 84 (taken as 20) is 1. The data column takes slot 2, because
                                // 4 >>> 1 is 2 and 4 << -1 shifts its bit out.
                                Object[] insertArgs = new Object[insertFormatSize];
                                insertArgs[insertKeySlot] = ServerConfig.KEY_COLUMN.text(new Object[insertKeyArgCount]);
                                insertArgs[insertTableSlot] = ServerConfig.TABLE.text(new Object[insertTableArgCount]);
                                insertArgs[insertDataSlot] = ServerConfig.DATA_COLUMN.text(new Object[insertDataArgCount]);
                                try (PreparedStatement preparedStatement = conn.prepareStatement(String.format(insertSql, insertArgs))) {
                                    // The key name is parameter 1, because 4096 rotated right by
                                    // 108 (taken as 12) is 1, and the blob is parameter 2
                                    // (Integer.reverse(1 << 30)). This is the reverse of the
                                    // update's order.
                                    preparedStatement.setString(insertKeyParam, stringSite13(insertKeyNameIndex & insertKeyNameMask, insertKeyNameKey));
                                    preparedStatement.setBytes(insertDataParam, array);
                                    preparedStatement.execute();
                                }
                            } catch (Exception e) {
                                PluginLogger.error(stringSite14(insertFailedIndex, insertFailedKey ^ insertFailedKeyMask), e,
                                        new Object[insertFailedArgCount]);
                                return null;
                            }
                        }

                        // In both branches builder.build() is spliced between a head string and a
                        // tail string.
                        PluginLogger.debug(RuntimeOptions.isDebugEnabled()
                                ? stringSite15(generatedIndex, generatedKey) + builder.build()
                                + stringSite16(generatedTailIndex & generatedTailMask, generatedTailKey)
                                : stringSite17(generatedAltIndex, generatedAltKey ^ generatedAltKeyMask) + builder.build()
                                + stringSite18(generatedAltTailIndex, generatedAltTailKey ^ generatedAltTailKeyMask),
                                new Object[generatedArgCount]);
                    }
                } catch (Exception e) {
                    // Catches failures from preparing or running the update, from generation and
                    // from serialization; none of them is retried.
                    PluginLogger.error(stringSite19(storeFailedIndex & storeFailedMask, storeFailedKey), e, new Object[storeFailedArgCount]);
                    return null;
                }
            }

            // Wraps either the decoded stored pair or the freshly generated and saved one; keyPair
            // cannot be null here, since every path that leaves it null returns earlier.
            return new KeyPairHolder(keyPair);
        }
    }

    /**
     * Inverse of the serialization in loadKeyPair: one KeyFactory, whose algorithm name comes from
     * a decrypted string, parses the public bytes as an X.509 encoding and the private bytes as
     * PKCS#8. Its checked exceptions reach the caller's catch, which logs them and returns null.
     */
    private static KeyPair toKeyPair(byte[] pub, byte[] priv) throws NoSuchAlgorithmException, InvalidKeySpecException {
        KeyFactory keyFactory = KeyFactory.getInstance(stringSite20(keyFactoryIndex, keyFactoryKey ^ keyFactoryKeyMask));
        PublicKey pk = keyFactory.generatePublic(new X509EncodedKeySpec(pub));
        PrivateKey prk = keyFactory.generatePrivate(new PKCS8EncodedKeySpec(priv));
        return new KeyPair(pk, prk);
    }

    // Resolved by name from the call-site bootstrap method
    private static String a(int encIndex, long keySeed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's keySeed is mixed with two fixed constants to form the 64-bit value that the
        // DES key bytes are cut from.
        long longKey = keySeed ^ 0x3cL ^ 0xb310a9c88b4f5fd6L;
        // A filled cache slot skips all cipher work, so each index is decrypted at most once in
        // the normal single-caller case.
        if (cachedStrings[encIndex] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failure to obtain either crypto object surfaces as an unchecked exception with a
                // fixed message.
                throw new RuntimeException(StringDecoder7.D("",
                        (byte) 84, 68));
            }

            // Splits the 64-bit value into eight bytes, most significant first. Byte 0 takes bits
            // 63..56; byte i shifts left by 8*i before taking the top byte, so for i = 1 it gets
            // bits 55..48.
            byte[] key = new byte[8];
            key[0] = (byte) (longKey >>> 56);

            int i = 1;
            while (true) {
                if (i < 8) {
                    key[i] = (byte) (longKey << i * 8 >>> 56);
                    ++i;
                    continue;
                }
                cipher.init(Cipher.DECRYPT_MODE,
                        secretKeyFactory.generateSecret(new DESKeySpec(key)),
                        new IvParameterSpec(new byte[8]));
                // The stored entry is Base64-decoded, decrypted, and read back as UTF-8 text
                // before it is cached.
                cachedStrings[encIndex] = new String(cipher.doFinal(Base64
                        .getDecoder()
                        .decode(encodedStrings[encIndex])), StandardCharsets.UTF_8);
                break;
            }
        }

        return cachedStrings[encIndex];
    }

    /**
     * Call-site bootstrap with the (Lookup, String, MethodType) shape that bootstrapType()
     * describes. It finds a static method of this class by a name built from bytes and a
     * descriptor from StringDecoder7, adapts it with asType to the requested type, and returns it
     * inside a MutableCallSite. The name argument only appears in the failure message.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(KeyPairStore.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("",
                            (byte) 10, 65), KeyPairStore.class.getClassLoader()))
                    .asType(methodType));
        } catch (Exception e) {
            // Lookup and type-adaptation failures become a RuntimeException whose message includes
            // the requested name and type, with the original exception kept as the cause.
            throw new RuntimeException(StringDecoder7.F("",
                    (byte) 10, 70) + name + StringDecoder7.C("",
                    (byte) 10, 67) + methodType.toString(), e);
        }
    }

    /**
     * Fills encodedStrings from StringDecoder7 results. The loop runs once with j = 0, so case 0
     * supplies entries 0 through 20. Any failure, checked or not, leaves through rethrow and so
     * escapes the static initializer.
     */
    private static void initEncodedStrings() {
        try {
            seed = -943307576339784628L;
            long longKey = seed ^ 0xb310a9c88b4f5fd6L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Key bytes are cut from longKey most significant byte first, the same way as in
            // method a.
            keyBytes[0] = (byte) (longKey >>> 56);

            int i = 1;
            while (true) {
                if (i < 8) {
                    keyBytes[i] = (byte) (longKey << i * 8 >>> 56);
                    ++i;
                    continue;
                }
                cipher.init(Cipher.DECRYPT_MODE,
                        secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)),
                        new IvParameterSpec(new byte[8]));
                break;
            }

            int count = 1;
            for (int j = 0; j < count; ++j) {
                switch (j) {
                    case 2: {
                        encodedStrings[0] = StringDecoder7.C("",
                                (byte) 26, 67);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.E("",
                                (byte) 26, 69);
                        break;
                    }
                    case 0: {
                        encodedStrings[0] = StringDecoder7.C("",
                                (byte) 26, 67);
                        encodedStrings[1] = StringDecoder7.B("",
                                (byte) 26, 66);
                        encodedStrings[2] = StringDecoder7.A("",
                                (byte) 26, 65);
                        encodedStrings[3] = StringDecoder7.C("",
                                (byte) 26, 67);
                        encodedStrings[4] = StringDecoder7.E("",
                                (byte) 26, 69);
                        encodedStrings[5] = StringDecoder7.F("",
                                (byte) 26, 70);
                        encodedStrings[6] = StringDecoder7.C("",
                                (byte) 26, 67);
                        encodedStrings[7] = StringDecoder7.D("",
                                (byte) 26, 68);
                        encodedStrings[8] = StringDecoder7.A("",
                                (byte) 26, 65);
                        encodedStrings[9] = StringDecoder7.B("",
                                (byte) 26, 66);
                        encodedStrings[10] = StringDecoder7.A("",
                                (byte) 26, 65);
                        encodedStrings[11] = StringDecoder7.D("",
                                (byte) 26, 68);
                        encodedStrings[12] = StringDecoder7.E("",
                                (byte) 26, 69);
                        encodedStrings[13] = StringDecoder7.B("",
                                (byte) 26, 66);
                        encodedStrings[14] = StringDecoder7.A("",
                                (byte) 26, 65);
                        encodedStrings[15] = StringDecoder7.A("",
                                (byte) 26, 65);
                        encodedStrings[16] = StringDecoder7.A("",
                                (byte) 26, 65);
                        encodedStrings[17] = StringDecoder7.A("",
                                (byte) 26, 65);
                        encodedStrings[18] = StringDecoder7.C("",
                                (byte) 26, 67);
                        encodedStrings[19] = StringDecoder7.C("",
                                (byte) 26, 67);
                        encodedStrings[20] = StringDecoder7.B("",
                                (byte) 26, 66);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.B("",
                                (byte) 26, 66);
                        encodedStrings[1] = StringDecoder7.E("",
                                (byte) 26, 69);
                        encodedStrings[2] = StringDecoder7.A("",
                                (byte) 26, 65);
                        encodedStrings[3] = StringDecoder7.E("",
                                (byte) 26, 69);
                        encodedStrings[4] = StringDecoder7.D("",
                                (byte) 26, 68);
                        encodedStrings[5] = StringDecoder7.C("",
                                (byte) 26, 67);
                        encodedStrings[6] = StringDecoder7.D("",
                                (byte) 26, 68);
                        encodedStrings[7] = StringDecoder7.F("",
                                (byte) 26, 70);
                        encodedStrings[8] = StringDecoder7.E("",
                                (byte) 26, 69);
                        encodedStrings[9] = StringDecoder7.D("",
                                (byte) 26, 68);
                        encodedStrings[10] = StringDecoder7.D("",
                                (byte) 26, 68);
                        encodedStrings[11] = StringDecoder7.B("",
                                (byte) 26, 66);
                        encodedStrings[12] = StringDecoder7.A("",
                                (byte) 26, 65);
                        encodedStrings[13] = StringDecoder7.B("",
                                (byte) 26, 66);
                        encodedStrings[14] = StringDecoder7.C("",
                                (byte) 26, 67);
                        encodedStrings[15] = StringDecoder7.A("",
                                (byte) 26, 65);
                        encodedStrings[16] = StringDecoder7.C("",
                                (byte) 26, 67);
                        encodedStrings[17] = StringDecoder7.E("",
                                (byte) 26, 69);
                        encodedStrings[18] = StringDecoder7.B("",
                                (byte) 26, 66);
                        encodedStrings[19] = StringDecoder7.B("",
                                (byte) 26, 66);
                        encodedStrings[20] = StringDecoder7.E("",
                                (byte) 26, 69);
                        break;
                    }
                }
            }
        } catch (Throwable throwable) {
            // rethrow lets a checked Throwable leave this method without a throws clause.
            throw rethrow(throwable);
        }
    }

    /**
     * T is inferred as RuntimeException at the call site, and the cast to T is erased at run time,
     * so any Throwable, checked or not, is thrown unchanged. The declared return type lets callers
     * write throw rethrow(x), so the compiler sees the branch end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Holds the outcome of linking one slot: either a value (a CallSite or the bootstrap
     * MethodHandle) or the LinkageError that linking raised, so later calls replay the same result
     * instead of relinking.
     */
    private static final class CallSiteCache {
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores only into an empty slot, and the returned cell is whatever the slot
         * holds afterwards. When threads race, the first stored cell wins and all callers use it.
         */
        static CallSiteCache keep(int index, Object value, LinkageError error) {
            sites.compareAndSet(index, null, new CallSiteCache(value, error));
            return sites.get(index);
        }

        /**
         * Throws the recorded error on every call, so a failed link fails the same way each time.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Runs the bootstrap handle with (lookup, name, type) and accepts only a CallSite whose
         * target type equals values[2]. That check lets the stringSite methods call the target
         * with invokeExact using (int, long) to String. Errors pass through as they are; any other
         * Throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle boot, Object... values) {
            try {
                Object made = boot.invokeWithArguments(values);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(values[2])) {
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
         * Requires a bootstrap that takes at least two arguments and whose first parameter is a
         * Lookup. It then passes the result through an identity handle for the class in values[2],
         * so a value of the wrong type fails the invoke and ends as a BootstrapMethodError.
         */
        static Object constant(MethodHandle boot, Object... values) {
            try {
                if (boot.type().parameterCount() < 2 || boot.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object made = boot.invokeWithArguments(values);
                MethodHandle filter = MethodHandles.identity((Class<?>) values[2]);
                return filter.invoke(made);
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A LinkageError cause is returned as it is. Otherwise the default
         * IncompatibleClassChangeError is replaced by the matching error for access,
         * missing-method and missing-field cases, and its cause is set to the original cause, or
         * to the exception itself when it has none.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError err = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                err = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                err = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                err = new NoSuchFieldError(error.getMessage());
            }
            err.initCause(error.getCause() == null ? error : error.getCause());
            return err;
        }

        /**
         * Same unchecked rethrow as the outer rethrow; the stringSite methods use it so exceptions
         * from the decrypting target reach callers unwrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }

        /**
         * Twenty-two slots: slot 1 holds the bootstrap handle, slot 0 serves stringSite0, and
         * stringSiteN for N from 1 to 20 uses slot N + 1.
         */
        static final AtomicReferenceArray<CallSiteCache> sites = new AtomicReferenceArray<>(22);
    }

    /**
     * Matches the parameter and return types of bootstrap above.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Type every string call site must have: (int, long) returning String, the same shape as
     * method a.
     */
    private static MethodType stringSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Finds the bootstrap method once and caches either the handle or the linking failure in slot
     * 1. Reflective failures are turned into the matching LinkageError first, so every later call
     * throws the same error from cell.get().
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache cell = CallSiteCache.sites.get(1);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(KeyPairStore.class, new String(new byte[]{}),
                        bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                cell = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(1, null, error);
            }
        }

        return (MethodHandle) cell.get();
    }

    /**
     * Links slot 0 on the first call, then invokes its target with the caller's index and key; the
     * other string sites follow the same pattern on their own slots. The arguments are an int and
     * a long and the result is cast to String, which must match the target type exactly or
     * invokeExact throws WrongMethodTypeException.
     */
    private static String stringSite0(int encIndex, long keySeed) {
        CallSiteCache cell = CallSiteCache.sites.get(0);
        if (cell == null) {
            try {
                // A LinkageError from linking is stored in the slot rather than thrown directly,
                // then rethrown by cell.get() below on this call and every later one.
                cell = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                        new String(new byte[]{}), stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(0, null, error);
            }
        }

        try {
            // Exceptions thrown while decrypting reach the caller unchanged through pass,
            // including checked ones.
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(encIndex, keySeed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Uses slot 2, not 1, because slot 1 belongs to the bootstrap handle; from here on each site's
     * slot is its number plus one.
     */
    private static String stringSite1(int encIndex, long keySeed) {
        CallSiteCache cell = CallSiteCache.sites.get(2);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                        new String(new byte[]{}), stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(encIndex, keySeed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String stringSite2(int encIndex, long keySeed) {
        CallSiteCache cell = CallSiteCache.sites.get(3);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                        new String(new byte[]{}), stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(3, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(encIndex, keySeed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String stringSite3(int encIndex, long keySeed) {
        CallSiteCache cell = CallSiteCache.sites.get(4);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                        new String(new byte[]{}), stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(4, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(encIndex, keySeed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String stringSite4(int encIndex, long keySeed) {
        CallSiteCache cell = CallSiteCache.sites.get(5);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                        new String(new byte[]{}), stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(5, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(encIndex, keySeed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String stringSite5(int encIndex, long keySeed) {
        CallSiteCache cell = CallSiteCache.sites.get(6);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                        new String(new byte[]{}), stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(6, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(encIndex, keySeed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String stringSite6(int encIndex, long keySeed) {
        CallSiteCache cell = CallSiteCache.sites.get(7);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                        new String(new byte[]{}), stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(7, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(encIndex, keySeed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String stringSite7(int encIndex, long keySeed) {
        CallSiteCache cell = CallSiteCache.sites.get(8);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                        new String(new byte[]{}), stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(8, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(encIndex, keySeed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String stringSite8(int encIndex, long keySeed) {
        CallSiteCache cell = CallSiteCache.sites.get(9);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                        new String(new byte[]{}), stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(9, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(encIndex, keySeed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 10; supplies the algorithm name passed to KeyPairGenerator.getInstance in loadKeyPair.
     */
    private static String stringSite9(int encIndex, long keySeed) {
        CallSiteCache cell = CallSiteCache.sites.get(10);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                        new String(new byte[]{}), stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(10, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(encIndex, keySeed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String stringSite10(int encIndex, long keySeed) {
        CallSiteCache cell = CallSiteCache.sites.get(11);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                        new String(new byte[]{}), stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(11, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(encIndex, keySeed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String stringSite11(int encIndex, long keySeed) {
        CallSiteCache cell = CallSiteCache.sites.get(12);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                        new String(new byte[]{}), stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(12, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(encIndex, keySeed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String stringSite12(int encIndex, long keySeed) {
        CallSiteCache cell = CallSiteCache.sites.get(13);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                        new String(new byte[]{}), stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(13, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(encIndex, keySeed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String stringSite13(int encIndex, long keySeed) {
        CallSiteCache cell = CallSiteCache.sites.get(14);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(14, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                        new String(new byte[]{}), stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(14, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(encIndex, keySeed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String stringSite14(int encIndex, long keySeed) {
        CallSiteCache cell = CallSiteCache.sites.get(15);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(15, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                        new String(new byte[]{}), stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(15, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(encIndex, keySeed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String stringSite15(int encIndex, long keySeed) {
        CallSiteCache cell = CallSiteCache.sites.get(16);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(16, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                        new String(new byte[]{}), stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(16, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(encIndex, keySeed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String stringSite16(int encIndex, long keySeed) {
        CallSiteCache cell = CallSiteCache.sites.get(17);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(17, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                        new String(new byte[]{}), stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(17, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(encIndex, keySeed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String stringSite17(int encIndex, long keySeed) {
        CallSiteCache cell = CallSiteCache.sites.get(18);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(18, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                        new String(new byte[]{}), stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(18, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(encIndex, keySeed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String stringSite18(int encIndex, long keySeed) {
        CallSiteCache cell = CallSiteCache.sites.get(19);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(19, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                        new String(new byte[]{}), stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(19, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(encIndex, keySeed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String stringSite19(int encIndex, long keySeed) {
        CallSiteCache cell = CallSiteCache.sites.get(20);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(20, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                        new String(new byte[]{}), stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(20, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(encIndex, keySeed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 21, the last of the 22; supplies the KeyFactory algorithm in toKeyPair, which must
     * accept the encodings produced by the keys that stringSite9's algorithm generates, or stored
     * pairs cannot be parsed.
     */
    private static String stringSite20(int encIndex, long keySeed) {
        CallSiteCache cell = CallSiteCache.sites.get(21);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(21, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                        new String(new byte[]{}), stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(21, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(encIndex, keySeed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    // Indices, keys and statement layout values for the encrypted string table
    static {
        // Expressions of the form v >>> n | v << -n (also written with ~n + 1, which equals -n)
        // rotate v right by n mod 32, because int shifts use only the low five bits of the count;
        // & ~0 changes nothing. Integer.reverse mirrors the bit order, so reverse(0) is 0,
        // reverse(-1) is -1 and reverse(Integer.MIN_VALUE) is 1.
        selectHeadMask = Integer.reverse(-1);
        selectHeadKey = Long.reverse(1024756293967877967L);
        // Every ArgCount field below evaluates to 0, from Integer.reverse(0) or a rotation of 0,
        // so text() and the logger calls all receive empty argument arrays.
        tableArgCount = Integer.reverse(0);
        selectTailIndex = Integer.reverse(Integer.MIN_VALUE);
        selectTailKey = Long.reverse(3618829679333283663L);
        selectTailKeyMask = Long.reverse(4323455642275676160L);
        selectFormatSize = Integer.reverse(1073741824);
        selectDataSlot = Integer.reverse(0);
        selectDataArgCount = (0 >>> 196 | 0 << ~196 + 1) & ~0;
        selectKeySlot = Integer.reverse(Integer.MIN_VALUE);
        selectKeyArgCount = 0 >>> 211 | 0 << ~211 + 1;
        selectKeyParam = Integer.reverse(Integer.MIN_VALUE);
        keyNameIndex = (256 >>> 7 | 256 << -7) & ~0;
        keyNameKey = Long.reverse(3618829679333283663L);
        keyNameKeyMask = Long.reverse(4323455642275676160L);
        readDataArgCount = Integer.reverse(0);
        minPublicLength = Integer.reverse(0);
        maxPublicLength = 8192 >>> 215 | 8192 << -215;
        publicTooLongIndex = (1536 >>> 9 | 1536 << ~9 + 1) & ~0;
        // Every int mask in this block is -1, since reversing or rotating all ones gives all ones,
        // so index & mask always equals index.
        publicTooLongMask = Integer.reverse(-1);
        publicTooLongKey = Long.reverse(1024756293967877967L);
        minPrivateLength = 0 >>> 40 | 0 << -40;
        maxPrivateLength = (1048576 >>> 190 | 1048576 << -190) & ~0;
        privateTooLongIndex = Integer.reverse(536870912);
        privateTooLongKey = Long.reverse(3618829679333283663L);
        privateTooLongKeyMask = Long.reverse(4323455642275676160L);
        loadFailedIndex = Integer.reverse(-1610612736);
        loadFailedKey = Long.reverse(1024756293967877967L);
        loadFailedArgCount = Integer.reverse(0);
        updateIndex = (768 >>> 135 | 768 << ~135 + 1) & ~0;
        updateKey = Long.reverse(3618829679333283663L);
        updateKeyMask = Long.reverse(4323455642275676160L);
        updateFormatSize = Integer.reverse(-1073741824);
        updateKeySlot = (0 >>> 28 | 0 << -28) & ~0;
        updateKeyArgCount = (0 >>> 253 | 0 << ~253 + 1) & ~0;
        updateDataSlot = Integer.reverse(Integer.MIN_VALUE);
        updateDataArgCount = (0 >>> 11 | 0 << ~11 + 1) & ~0;
        updateTableSlot = 512 >>> 136 | 512 << ~136 + 1;
        updateTableArgCount = Integer.reverse(0);
        generatingIndex = (7 >>> 224 | 7 << -224) & ~0;
        generatingKey = Long.reverse(3618829679333283663L);
        generatingKeyMask = Long.reverse(4323455642275676160L);
        generatingAltIndex = 1 >>> 93 | 1 << ~93 + 1;
        generatingAltKey = Long.reverse(1024756293967877967L);
        generatingArgCount = 0 >>> 174 | 0 << ~174 + 1;
        algorithmIndex = Integer.reverse(-1879048192);
        algorithmKey = Long.reverse(3618829679333283663L);
        algorithmKeyMask = Long.reverse(4323455642275676160L);
        keySize = Integer.reverse(524288);
        generateFailedIndex = Integer.reverse(1342177280);
        generateFailedKey = Long.reverse(3618829679333283663L);
        generateFailedKeyMask = Long.reverse(4323455642275676160L);
        updateDataParam = Integer.reverse(Integer.MIN_VALUE);
        // Shifting by 0 and by -0 leaves 2 unchanged, so the update binds the key name as
        // parameter 2.
        updateKeyParam = 2 >>> 0 | 2 << -0;
        updateKeyNameIndex = Integer.reverse(-805306368);
        // Shift counts 32 and -32 both reduce to 0 mod 32, so this is -1 | -1, which is -1.
        updateKeyNameMask = -1 >>> 32 | -1 << -32;
        updateKeyNameKey = Long.reverse(1024756293967877967L);
        insertIndex = Integer.reverse(805306368);
        insertMask = Integer.reverse(-1);
        insertKey = Long.reverse(1024756293967877967L);
        insertFormatSize = Integer.reverse(-1073741824);
        insertKeySlot = Integer.reverse(0);
        insertKeyArgCount = Integer.reverse(0);
        insertTableSlot = (1048576 >>> 84 | 1048576 << ~84 + 1) & ~0;
        insertTableArgCount = Integer.reverse(0);
        insertDataSlot = 4 >>> 1 | 4 << ~1 + 1;
        insertDataArgCount = Integer.reverse(0);
        insertKeyParam = (4096 >>> 108 | 4096 << -108) & ~0;
        insertKeyNameIndex = (212992 >>> 110 | 212992 << ~110 + 1) & ~0;
        insertKeyNameMask = -1 >>> 119 | -1 << -119;
        insertKeyNameKey = Long.reverse(1024756293967877967L);
        insertDataParam = Integer.reverse(1073741824);
        insertFailedIndex = 448 >>> 133 | 448 << ~133 + 1;
        insertFailedKey = Long.reverse(3618829679333283663L);
        insertFailedKeyMask = Long.reverse(4323455642275676160L);
        insertFailedArgCount = Integer.reverse(0);
        generatedIndex = Integer.reverse(-268435456);
        generatedKey = Long.reverse(1024756293967877967L);
        generatedTailIndex = (1073741824 >>> 26 | 1073741824 << -26) & ~0;
        generatedTailMask = -1 >>> 59 | -1 << ~59 + 1;
        generatedTailKey = Long.reverse(1024756293967877967L);
        generatedAltIndex = Integer.reverse(-2013265920);
        generatedAltKey = Long.reverse(3618829679333283663L);
        generatedAltKeyMask = Long.reverse(4323455642275676160L);
        generatedAltTailIndex = Integer.reverse(1207959552);
        generatedAltTailKey = Long.reverse(3618829679333283663L);
        generatedAltTailKeyMask = Long.reverse(4323455642275676160L);
        generatedArgCount = Integer.reverse(0);
        storeFailedIndex = Integer.reverse(-939524096);
        storeFailedMask = (-1 >>> 188 | -1 << -188) & ~0;
        storeFailedKey = Long.reverse(1024756293967877967L);
        storeFailedArgCount = 0 >>> 102 | 0 << -102;
        keyFactoryIndex = Integer.reverse(671088640);
        keyFactoryKey = Long.reverse(3618829679333283663L);
        keyFactoryKeyMask = Long.reverse(4323455642275676160L);
        cachedCount = Integer.reverse(-1476395008);
        encodedCount = 44040192 >>> 245 | 44040192 << ~245 + 1;
        // Both arrays must exist before initEncodedStrings writes into encodedStrings and before
        // any stringSite call reaches method a, which reads and fills cachedStrings.
        cachedStrings = new String[cachedCount];
        encodedStrings = new String[encodedCount];
        // Runs last, so every index, key, slot and size above is set before loadKeyPair can be
        // called.
        initEncodedStrings();
    }
}
