/*
 * Loads a key pair from a database table, or generates and stores one when no row is found, and
 * returns it wrapped in a KeyPairHolder, or null after logging a failure. The pair is stored as
 * one blob holding two length-prefixed encoded keys, which toKeyPair turns back into key objects.
 * Every SQL fragment, key name, algorithm name and log message comes from a private accessor. Each
 * accessor links once, through Linkage and bootstrapDecoder, to a(). a() deciphers the matching
 * Base64 entry of strings and caches the text in decodedStrings. The static initializer must fill
 * strings before any accessor runs.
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

public class SecureKeyStore {
    // Chave comum a todas as strings cifradas desta classe
    private static final long STRING_KEY = Long.reverse(-7174992576818314092L);

    /**
     * Base64 ciphertexts, indexed by the int that each accessor passes on to a(). They are filled
     * once by initEncryptedStrings.
     */
    private static String[] strings;
    /**
     * Per-index cache of the text produced by a(). A null slot means that index has not been
     * deciphered yet.
     */
    private static String[] decodedStrings;
    /**
     * Set in initEncryptedStrings. Its XOR with the same constant used in a() gives the long from
     * which the initializer cuts its 8 key bytes.
     */
    private static long cipherSeed;

    static {
        // Both arrays have 21 slots, one for each index from 0 to 20 that the accessors pass. They
        // must exist before initEncryptedStrings writes into strings.
        decodedStrings = new String[21];
        strings = new String[21];
        initEncryptedStrings();
    }

    /**
     * Reading, generating or storing failures are logged and turned into a null result. An
     * SQLException from the connection source itself propagates to the caller.
     */
    @Nullable
    public static KeyPairHolder loadOrCreateKeyPair(SqlExecutor sqlExecutor) throws SQLException {
        // The connection source is closed whenever the method exits, including on each early
        // return of null.
        try (ConnectionSource src = sqlExecutor.batch()) {
            Connection con = src.getConnection();
            KeyPair keyPair = null;

            // Verifica se já existe uma chave armazenada
            try {
                // The table fragment is joined into the format string itself, while the column and
                // value fragments fill its placeholders through String.format. The key name is
                // bound as parameter 1 instead of being formatted in.
                String query = String.format(selectQueryStart(0, STRING_KEY)
                                + ConfigHolder2.tablePart.format(new Object[0])
                                + selectQueryEnd(1, STRING_KEY),
                        ConfigHolder2.columnPart.format(new Object[0]),
                        ConfigHolder2.valuePart.format(new Object[0]));

                try (PreparedStatement pstmt = con.prepareStatement(query)) {
                    pstmt.setString(1, selectKeyName(2, STRING_KEY));
                    try (ResultSet rs = pstmt.executeQuery()) {
                        // When no row is found, keyPair stays null, which sends control into the
                        // generation branch below.
                        if (rs.next()) {
                            // The blob layout, written by the generation branch, is a big-endian
                            // int length, the public key bytes, a second int length, then the
                            // private key bytes. DataInputStream reads ints in the same big-endian
                            // order that DataOutputStream writes them.
                            byte[] keyData = rs.getBytes(ConfigHolder2.columnPart.format(new Object[0]));
                            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(keyData));

                            // Decode do public key
                            int publicKeyLength = Math.max(dis.readInt(), 0);
                            // A negative stored length is clamped to 0 and reads nothing. Lengths
                            // above 4194304 bytes (4 MiB) are refused before the array is
                            // allocated. A blob shorter than its prefixes claim makes readFully
                            // throw EOFException, which the catch below logs before returning
                            // null.
                            if (publicKeyLength > 4194304) {
                                throw new IllegalArgumentException(publicKeyLengthError(3, STRING_KEY) + publicKeyLength);
                            }
                            byte[] publicKeyBytes = new byte[publicKeyLength];
                            dis.readFully(publicKeyBytes);

                            // Decode do private key
                            int privateKeyLength = Math.max(dis.readInt(), 0);
                            // The same bounds apply to the private key length as to the public
                            // one.
                            if (privateKeyLength > 4194304) {
                                throw new IllegalArgumentException(privateKeyLengthError(4, STRING_KEY) + privateKeyLength);
                            }
                            byte[] privateKeyBytes = new byte[privateKeyLength];
                            dis.readFully(privateKeyBytes);

                            // toKeyPair throws if the bytes are not valid encodings for the
                            // configured algorithm. That exception also ends in the catch below.
                            keyPair = toKeyPair(publicKeyBytes, privateKeyBytes);
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception while querying or parsing is logged and yields null. The
                // generation branch is skipped, so an unreadable stored pair is left in place.
                ErrorLogger.logError(loadErrorMessage(5, STRING_KEY), e, new Object[0]);
                return null;
            }

            // Gera e armazena uma nova chave se necessário
            if (keyPair == null) {
                try {
                    // The format arguments are ordered value, column, table, unlike the select.
                    // Each order must match the placeholders of its own format string. Parameter 1
                    // takes the blob and parameter 2 the key name.
                    String query = String.format(updateQueryFormat(6, STRING_KEY),
                            ConfigHolder2.valuePart.format(new Object[0]),
                            ConfigHolder2.columnPart.format(new Object[0]),
                            ConfigHolder2.tablePart.format(new Object[0]));

                    try (PreparedStatement pstmt = con.prepareStatement(query)) {
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        DataOutputStream dos = new DataOutputStream(baos);

                        // The timer starts before generation, so the logged duration covers
                        // generating the pair plus the update or insert.
                        ElapsedTimer timer = new ElapsedTimer();
                        // Messages.keyMaskN() picks one of two log texts. The same call picks
                        // again for the completion message.
                        ErrorLogger.logInfo(Messages.keyMaskN() ? generatingMessage(7, STRING_KEY) :
                                generatingMessageAlt(8, STRING_KEY), new Object[0]);
                        try {
                            KeyPairGenerator keyGen = KeyPairGenerator.getInstance(keyPairAlgorithm(9, STRING_KEY));
                            // A key size of 4096 is requested. The timer above measures how long
                            // generating and storing take.
                            keyGen.initialize(4096);
                            keyPair = keyGen.generateKeyPair();
                        } catch (Exception e) {
                            // The failure is wrapped as a RuntimeException so the outer catch logs
                            // it with storeErrorMessage and returns null.
                            throw new RuntimeException(generateErrorMessage(10, STRING_KEY), e);
                        }

                        // Escreve o public key encoded
                        byte[] publicKeyBytes = keyPair.getPublic().getEncoded();
                        // Writes the same length-prefixed layout that the read path parses. For
                        // example, a 550-byte public key produces the bytes 00 00 02 26 followed
                        // by the 550 key bytes.
                        dos.writeInt(publicKeyBytes.length);
                        dos.write(publicKeyBytes);

                        // Escreve o private key encoded
                        byte[] privateKeyBytes = keyPair.getPrivate().getEncoded();
                        dos.writeInt(privateKeyBytes.length);
                        dos.write(privateKeyBytes);

                        // The blob is built in memory before any statement runs, and the insert
                        // fallback reuses it.
                        byte[] keyData = baos.toByteArray();
                        pstmt.setBytes(1, keyData);
                        pstmt.setString(2, updateKeyName(11, STRING_KEY));

                        // Zero updated rows means no row exists for the key name, so an insert is
                        // tried instead. A non-zero count ends storage here.
                        if (pstmt.executeUpdate() == 0) {
                            try {
                                // The insert binds the key name first and the blob second, the
                                // reverse of the update. Its format arguments are ordered value,
                                // table, column.
                                String insertQuery = String.format(insertQueryFormat(12, STRING_KEY),
                                        ConfigHolder2.valuePart.format(new Object[0]),
                                        ConfigHolder2.tablePart.format(new Object[0]),
                                        ConfigHolder2.columnPart.format(new Object[0]));

                                try (PreparedStatement insertStmt = con.prepareStatement(insertQuery)) {
                                    insertStmt.setString(1, insertKeyName(13, STRING_KEY));
                                    insertStmt.setBytes(2, keyData);
                                    insertStmt.execute();
                                }
                            } catch (Exception e) {
                                // An insert failure is logged with its own message and returns
                                // null, even though a pair was already generated. A pair that
                                // could not be stored is not handed out.
                                ErrorLogger.logError(insertErrorMessage(14, STRING_KEY), e, new Object[0]);
                                return null;
                            }
                        }

                        // The elapsed seconds from timer.toSecondsString() go between a start
                        // fragment and an end fragment of the message variant chosen by
                        // keyMaskN().
                        ErrorLogger.logInfo(Messages.keyMaskN() ? generatedMessageStart(15, STRING_KEY) +
                                timer.toSecondsString() + generatedMessageEnd(16, STRING_KEY) : generatedMessageAltStart(17, STRING_KEY) +
                                timer.toSecondsString() + generatedMessageAltEnd(18, STRING_KEY), new Object[0]);
                    }
                } catch (Exception e) {
                    // This catch covers failures from preparing the update, generating the pair,
                    // writing the blob and running the update itself.
                    ErrorLogger.logError(storeErrorMessage(19, STRING_KEY), e, new Object[0]);
                    return null;
                }
            }

            // Reached both with a pair loaded from the table and with one just generated and
            // stored.
            return new KeyPairHolder(keyPair);
        }
    }

    /**
     * Rebuilds both keys with one KeyFactory. The public bytes are read as an X.509
     * SubjectPublicKeyInfo spec and the private bytes as a PKCS#8 spec, the formats that
     * getEncoded() produces for standard public and private keys.
     */
    private static KeyPair toKeyPair(byte[] publicKeyBytes, byte[] privateKeyBytes) throws NoSuchAlgorithmException, InvalidKeySpecException {
        KeyFactory keyFactory = KeyFactory.getInstance(keyFactoryAlgorithm(20, STRING_KEY));

        PublicKey publicKey = keyFactory.generatePublic(new X509EncodedKeySpec(publicKeyBytes));
        PrivateKey privateKey = keyFactory.generatePrivate(new PKCS8EncodedKeySpec(privateKeyBytes));

        return new KeyPair(publicKey, privateKey);
    }

    /**
     * Runs from the static initializer right after the arrays are created, so strings is filled
     * before any accessor can call a(). Any failure escapes through rethrow.
     */
    private static void initEncryptedStrings() {
        try {
            cipherSeed = 2963497215428048391L;
            // Uses the same XOR constant as a(), but applied to cipherSeed instead of an
            // accessor's key argument.
            long keyNum = (cipherSeed ^ 0x3399725dbf819c84L);
            Cipher cipher;
            SecretKeyFactory factory;
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // Splits keyNum into 8 big-endian bytes. Byte 0 is the top 8 bits, and byte i shifts
            // left by 8*i and then right by 56. For keyNum 0x0102030405060708 the bytes are 01 02
            // 03 04 05 06 07 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyNum >>> 56);
            for (int i = 1; i < 8; i++) keyBytes[i] = (byte) (keyNum << (8 * i) >>> 56);
            // The key comes from the 8 derived bytes through a DESKeySpec, and the IV is eight
            // zero bytes.
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            for (int i = 0, j = 1; i < j; i++) {
                switch (i) {
                    // Case 0 assigns all 21 slots, indices 0 to 20, each by one of the
                    // StringDecoder7 calls.
                    case 0: {
                        strings[0] = StringDecoder7.F("", (byte) 38, 70);
                        strings[1] = StringDecoder7.B("", (byte) 38, 66);
                        strings[2] = StringDecoder7.A("", (byte) 38, 65);
                        strings[3] = StringDecoder7.F("", (byte) 38, 70);
                        strings[4] = StringDecoder7.D("", (byte) 38, 68);
                        strings[5] = StringDecoder7.E("", (byte) 38, 69);
                        strings[6] = StringDecoder7.D("", (byte) 38, 68);
                        strings[7] = StringDecoder7.E("", (byte) 38, 69);
                        strings[8] = StringDecoder7.B("", (byte) 38, 66);
                        strings[9] = StringDecoder7.B("", (byte) 38, 66);
                        strings[10] = StringDecoder7.E("", (byte) 38, 69);
                        strings[11] = StringDecoder7.D("", (byte) 38, 68);
                        strings[12] = StringDecoder7.E("", (byte) 38, 69);
                        strings[13] = StringDecoder7.D("", (byte) 38, 68);
                        strings[14] = StringDecoder7.F("", (byte) 38, 70);
                        strings[15] = StringDecoder7.F("", (byte) 38, 70);
                        strings[16] = StringDecoder7.C("", (byte) 38, 67);
                        strings[17] = StringDecoder7.A("", (byte) 38, 65);
                        strings[18] = StringDecoder7.E("", (byte) 38, 69);
                        strings[19] = StringDecoder7.C("", (byte) 38, 67);
                        strings[20] = StringDecoder7.B("", (byte) 38, 66);
                    }
                    break;
                    case 1: {
                        strings[0] = StringDecoder7.C("", (byte) 38, 67);
                        strings[1] = StringDecoder7.C("", (byte) 38, 67);
                        strings[2] = StringDecoder7.F("", (byte) 38, 70);
                        strings[3] = StringDecoder7.C("", (byte) 38, 67);
                        strings[4] = StringDecoder7.A("", (byte) 38, 65);
                        strings[5] = StringDecoder7.E("", (byte) 38, 69);
                        strings[6] = StringDecoder7.D("", (byte) 38, 68);
                        strings[7] = StringDecoder7.B("", (byte) 38, 66);
                        strings[8] = StringDecoder7.D("", (byte) 38, 68);
                        strings[9] = StringDecoder7.A("", (byte) 38, 65);
                        strings[10] = StringDecoder7.C("", (byte) 38, 67);
                        strings[11] = StringDecoder7.F("", (byte) 38, 70);
                        strings[12] = StringDecoder7.B("", (byte) 38, 66);
                        strings[13] = StringDecoder7.D("", (byte) 38, 68);
                        strings[14] = StringDecoder7.D("", (byte) 38, 68);
                        strings[15] = StringDecoder7.D("", (byte) 38, 68);
                        strings[16] = StringDecoder7.C("", (byte) 38, 67);
                        strings[17] = StringDecoder7.D("", (byte) 38, 68);
                        strings[18] = StringDecoder7.F("", (byte) 38, 70);
                        strings[19] = StringDecoder7.B("", (byte) 38, 66);
                        strings[20] = StringDecoder7.E("", (byte) 38, 69);
                    }
                    break;
                    case 2: {
                        strings[0] = StringDecoder7.E("", (byte) 38, 69);
                    }
                    break;
                    case 4: {
                        strings[0] = StringDecoder7.B("", (byte) 38, 66);
                    }
                    break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow lets any Throwable, checked or not, leave this method. Thrown from a static
            // initializer, a non-Error throwable is wrapped by the JVM in
            // ExceptionInInitializerError, and the class then fails to initialize.
            throw rethrow(thrown);
        }
    }

    // Procurado pelo nome "a" em bootstrapDecoder; decifra e guarda strings[stringIndex]
    private static String a(int stringIndex, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        Cipher cipher;
        SecretKeyFactory factory;
        byte[] encrypted;
        // The accessor's key argument is XORed with 0x3E and a fixed constant. The result is the
        // 64-bit value that is cut into the 8 cipher key bytes.
        long keyNum = (key ^ (0x3E) ^ (0x3399725dbf819c84L));
        // Cached text is returned without touching the cipher, so only the first call for an index
        // deciphers it.
        if (decodedStrings[stringIndex] == null) {
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failure to obtain the cipher or key factory becomes an unchecked
                // RuntimeException, which the accessors pass on through Linkage.pass.
                throw new RuntimeException(StringDecoder7.D("", (byte) 5, 68));
            }
            // The same big-endian split into 8 bytes as in initEncryptedStrings.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyNum >>> 56);
            for (int i = 1; i < 8; i++) keyBytes[i] = (byte) (keyNum << (8 * i) >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The Base64 entry is decoded to raw ciphertext. The output of doFinal is read as
            // UTF-8 and cached under the same index.
            encrypted = Base64.getDecoder().decode(strings[stringIndex]);
            decodedStrings[stringIndex] = new String(cipher.doFinal(encrypted), StandardCharsets.UTF_8);
        }
        return decodedStrings[stringIndex];
    }

    // Método de bootstrap: liga cada call site ao método a(int, long)
    private static Object bootstrapDecoder(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The static decoder is found by its name and by a descriptor string. asType then
            // adapts that handle to the type the caller requests, here (int, long)String from
            // siteType(). A MutableCallSite holds the result.
            return new MutableCallSite(lookup.findStatic(SecureKeyStore.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 83, 70),
                            SecureKeyStore.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // A lookup failure is rethrown with the requested name and type in its message.
            throw new RuntimeException(StringDecoder7.C("", (byte) 83, 67) + name
                    + StringDecoder7.A("", (byte) 83, 65) + type.toString(), e);
        }
    }

    /**
     * The cast to T is unchecked, so any Throwable can be thrown without being declared. The
     * RuntimeException return type lets callers write throw rethrow(x).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Cada call site resolve uma única vez via bootstrapDecoder e guarda o resultado em Linkage.cells
    private static String keyFactoryAlgorithm(int index, long key) {
        // Cell 0 holds this accessor's linked call site, so later calls skip linking. Callers pass
        // index 20, so the cell number and the strings index need not match.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // Linking invokes the bootstrap handle with the lookup, an empty name and the
                // (int, long)String type. Linkage.keep stores only the first result, so threads
                // that race to link share one site.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                // A linking error is cached too, so every later call rethrows the same
                // LinkageError from get().
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String type, which is why the result is cast
            // to String and index and key stay int and long. Linkage.site has already checked that
            // the target has this type.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // pass rethrows whatever the decoder threw, unchanged, including checked cipher
            // exceptions.
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the handle of the bootstrap method that every accessor uses, so it is
        // looked up only once.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                // The method is looked up with bootstrapType(), whose shape is (Lookup, String,
                // MethodType)Object.
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(SecureKeyStore.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // failure() converts reflective failures into the matching LinkageError before
                // they are cached, so get() can throw them unchecked.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches the parameter list of bootstrapDecoder and the three arguments that Linkage.site
     * passes.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The type every call site must have. Linkage.site compares each target against it, and
     * invokeExact depends on it.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String selectQueryStart(int index, long key) {
        // Cell 2, called with index 0 for the start of the select format. Cell numbers run one
        // above the index from here on, so cell n serves index n - 2 in this and the following
        // accessors.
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

    private static String selectQueryEnd(int index, long key) {
        // Cell 3, called with index 1 for the end of the select format, which follows the table
        // fragment.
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

    private static String selectKeyName(int index, long key) {
        // Cell 4, called with index 2. The result is bound as the key name in the select, so it
        // decides which row is read.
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

    private static String publicKeyLengthError(int index, long key) {
        // Cell 5, called with index 3. The text is prefixed to an oversized public key length in
        // the exception message.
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

    private static String privateKeyLengthError(int index, long key) {
        // Cell 6, called with index 4, used the same way for the private key length.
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

    private static String loadErrorMessage(int index, long key) {
        // Cell 7, called with index 5. It is used while handling a load failure, so an error here
        // would replace the original exception.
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

    private static String updateQueryFormat(int index, long key) {
        // Cell 8, called with index 6 for the update format, whose placeholders take value, column
        // and table in that order.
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

    private static String generatingMessage(int index, long key) {
        // Cell 9, called with index 7 for the start-of-generation log line when keyMaskN() is
        // true.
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

    private static String generatingMessageAlt(int index, long key) {
        // Cell 10, called with index 8 for the same log line when keyMaskN() is false.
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

    private static String keyPairAlgorithm(int index, long key) {
        // Cell 11, called with index 9. It names the generator algorithm, which must match the
        // KeyFactory algorithm for a stored pair to load back.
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

    private static String generateErrorMessage(int index, long key) {
        // Cell 12, called with index 10 for the message of the RuntimeException that wraps a
        // generation failure.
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

    private static String updateKeyName(int index, long key) {
        // Cell 13, called with index 11 for the key name bound in the update. It must match the
        // name used by the select and the insert, or the stored row would never be found.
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

    private static String insertQueryFormat(int index, long key) {
        // Cell 14, called with index 12 for the insert format, whose placeholders take value,
        // table and column in that order.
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

    private static String insertKeyName(int index, long key) {
        // Cell 15, called with index 13 for the key name bound as the first insert parameter.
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

    private static String insertErrorMessage(int index, long key) {
        // Cell 16, called with index 14 for the log message when the insert fallback fails.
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

    private static String generatedMessageStart(int index, long key) {
        // Cell 17, called with index 15 for the text before the elapsed seconds when keyMaskN() is
        // true.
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

    private static String generatedMessageEnd(int index, long key) {
        // Cell 18, called with index 16 for the text after the elapsed seconds in that same
        // variant.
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

    private static String generatedMessageAltStart(int index, long key) {
        // Cell 19, called with index 17 for the text before the elapsed seconds when keyMaskN() is
        // false.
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

    private static String generatedMessageAltEnd(int index, long key) {
        // Cell 20, called with index 18 for the text after the elapsed seconds in the false
        // variant.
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

    private static String storeErrorMessage(int index, long key) {
        // Cell 21, called with index 19 for the log message of the outer store failure. It is the
        // last cell of the 22.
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

    // Guarda o resultado (ou o erro) da ligação de cada call site
    private static final class Linkage {
        /**
         * There are 22 cells: cells 0 and 2 to 21 serve the 21 accessors and cell 1 serves the
         * bootstrap handle. A null cell means not yet linked.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(22);
        /**
         * Holds a CallSite or a MethodHandle when linking worked, and null when error is set.
         */
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet fills only an empty cell, so the first stored result wins. The caller
            // gets back the stored winner, which may not be its own result.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // Throws the cached error on every call, so a failed link is never retried.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // arguments[2] is the MethodType the caller expects. The result is rejected if it
                // is not a CallSite or if its target type differs from that type.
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
                // Rejects a bootstrap with fewer than two parameters or with a first parameter
                // that is not Lookup. It then passes the bootstrap's result through an identity
                // handle of the class in arguments[2], so the result is checked against that
                // class.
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
            // An existing LinkageError cause is returned as it is. Otherwise the exception type is
            // mapped, and any other reflective exception becomes IncompatibleClassChangeError. For
            // example, NoSuchMethodException becomes NoSuchMethodError with the same message.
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
            // The cause is the original cause when there is one, and otherwise the reflective
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // Works the same unchecked way as rethrow, letting each accessor's catch rethrow the
            // decoder's exception unchanged.
            throw (T) thrown;
        }
    }
}
