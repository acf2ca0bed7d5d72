/*
 * Picks a database backend from a configuration section, builds the matching connection object,
 * and turns each result row into an entry with a current and an optional previous UUID and a
 * timestamp. Every string the class uses, such as setting paths, defaults, file names and column
 * names, is fetched by an index into a table of Base64 DES ciphertexts. The static initializer
 * fills that table once, and each string is decrypted the first time it is asked for and then
 * cached. Each decodeSiteN method resolves one call site the first time it runs, stores it in a
 * LinkageCell slot, and then invokes its target with an index and a key. A linkage failure that
 * gets stored is thrown again on every later call to that site.
 */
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Subclass of SqlTableBase that supplies load, getFile and processRow. It assigns the inherited
 * tableName, encodedStrings and currentTable, and reads pluginHolder and configName.
 */
public class SqlSettingsLoader extends SqlTableBase {

    /**
     * Set only in populateEncryptedStrings, where it is XORed with 0x5f90e11828234bffL to give the
     * 64-bit value whose bytes become the DES key there.
     */
    private static long desKeySeed;
    /**
     * Base64 ciphertexts for slots 0 to 36, written by populateEncryptedStrings and afterwards
     * only read, by a.
     */
    private static String[] encodedValues;
    /**
     * Plaintext cache that parallels encodedValues. A null slot means that string has not been
     * decrypted yet.
     */
    private static String[] decodedValues;

    static {
        // Both arrays need 37 slots because the call sites pass indices 0 through 36. They must
        // exist before populateEncryptedStrings writes into encodedValues, which is why they are
        // created first.
        decodedValues = new String[37];
        encodedValues = new String[37];
        // Any failure here escapes the static initializer, so the class cannot be initialized or
        // used.
        populateEncryptedStrings();
    }

    @Override
    protected void load(YamlFileConfig section) {
        // The configured value is lowercased with Locale.ROOT, so matching does not depend on the
        // default locale and ignores case. Slot 3 is passed as the second getString argument.
        String method = section.getString(decodeSite0(2, Long.reverse(-3593376498725875918L)),
                decodeSite1(3, Long.reverse(-3593376498725875918L))).toLowerCase(Locale.ROOT);
        // select the storage backend by the configured type
        int kind = -1;
        // Dispatches on hashCode and then confirms with equals, because different strings can
        // share a hash. A string whose hash matches but whose text differs leaves kind at -1 and
        // reaches the exception at the end.
        switch (method.hashCode()) {
            case -2105481388:
                // Both key expressions used across the class are the same number. Long.reverse(a)
                // ^ Long.reverse(b) equals Long.reverse(a ^ b), and -5188146770730811392 is 0xB8
                // in the top byte only, which turns the top byte 0x76 of 8512299299646017330 into
                // 0xCE, giving -3593376498725875918.
                if (method.equals(decodeSite2(8, Long.reverse(8512299299646017330L) ^ Long.reverse(-5188146770730811392L)))) {
                    kind = 4;
                }
                break;
            case -894935028:
                if (method.equals(decodeSite3(5, Long.reverse(8512299299646017330L) ^ Long.reverse(-5188146770730811392L)))) {
                    kind = 1;
                }
                break;
            // Only a string whose hash is 3274 and which equals slot 4 selects kind 0, the first
            // file-based branch.
            case 3274:
                if (method.equals(decodeSite4(4, Long.reverse(-3593376498725875918L)))) {
                    kind = 0;
                }
                break;
            case 104382626:
                if (method.equals(decodeSite5(6, Long.reverse(-3593376498725875918L)))) {
                    kind = 2;
                }
                break;
            case 839186932:
                if (method.equals(decodeSite6(7, Long.reverse(8512299299646017330L) ^ Long.reverse(-5188146770730811392L)))) {
                    kind = 3;
                }
                break;
            default:
                break;
        }
        // Kinds 0 and 1 use a database file next to the configuration file. Kinds 2, 3 and 4 share
        // one block that reads server settings and always returns. Anything else, including -1,
        // throws.
        switch (kind) {
            case 0:
                // Only the two file-based branches assign tableName in this method.
                this.tableName = decodeSite7(9, Long.reverse(-3593376498725875918L));
                // The file is resolved in the directory that holds the configuration file. An
                // empty Properties object means no extra connection options for this local driver.
                this.encodedStrings = ReflectiveConnectionFactory.create(this.pluginHolder, DriverKind.LOCAL,
                        new File(section.getFile().getParentFile(), decodeSite8(10, Long.reverse(-3593376498725875918L))),
                        new Properties());
                break;
            case 1:
                this.tableName = decodeSite9(11, Long.reverse(8512299299646017330L) ^ Long.reverse(-5188146770730811392L));
                // Same layout as kind 0, but built through DatabaseConnector, with its own table
                // name from slot 11 and file name from slot 12.
                this.encodedStrings = DatabaseConnector.create(this.pluginHolder,
                        new File(section.getFile().getParentFile(),
                                decodeSite10(12, Long.reverse(8512299299646017330L) ^ Long.reverse(-5188146770730811392L))),
                        new Properties());
                break;
            case 2:
            case 3:
            case 4:
                {
                    // Each getString pairs a decoded setting path with a decoded fallback. The
                    // four results go straight into ServerEndpoint.parse below, in the order host,
                    // pass, database, user.
                    String host = section.getString(decodeSite11(13, Long.reverse(-3593376498725875918L)),
                            decodeSite12(14, Long.reverse(-3593376498725875918L)));
                    String database = section.getString(decodeSite13(15, Long.reverse(8512299299646017330L) ^ Long.reverse(-5188146770730811392L)),
                            decodeSite14(16, Long.reverse(-3593376498725875918L)));
                    String user = section.getString(decodeSite15(17, Long.reverse(-3593376498725875918L)),
                            decodeSite16(18, Long.reverse(8512299299646017330L) ^ Long.reverse(-5188146770730811392L)));
                    String pass = section.getString(decodeSite17(19, Long.reverse(-3593376498725875918L)),
                            decodeSite18(20, Long.reverse(-3593376498725875918L)));
                    // Starts empty, so without a usable property string the endpoint gets no extra
                    // options.
                    Properties properties = new Properties();
                    String propertiesBase64 = section.getString(decodeSite19(21, Long.reverse(-3593376498725875918L)),
                            decodeSite20(22, Long.reverse(8512299299646017330L) ^ Long.reverse(-5188146770730811392L)));
                    // optional connection properties, given after a leading '?'
                    if (propertiesBase64.length() >= 2 && propertiesBase64.charAt(0) == '?') {
                        // Because the length must be at least 2, a bare '?' adds nothing. The text
                        // after '?' is split as plain text; no Base64 decoding is applied to it.
                        String enc = propertiesBase64.substring(1);
                        // String.split treats the decoded separator as a regular expression and
                        // drops trailing empty pieces.
                        String[] propertiesList = enc.split(decodeSite21(23, Long.reverse(8512299299646017330L) ^ Long.reverse(-5188146770730811392L)));
                        for (String property : propertiesList) {
                            String[] keyValue = property.split(decodeSite22(24, Long.reverse(-3593376498725875918L)));
                            // An entry that splits into fewer or more than two parts is skipped
                            // without notice. A repeated key keeps its last value, because
                            // Properties.put overwrites.
                            if (keyValue.length == 2) {
                                String key = keyValue[0];
                                String value = keyValue[1];
                                properties.put(key, value);
                            }
                        }
                    }
                    // The method string is matched again, against slots 25, 26 and 27, to pick the
                    // server driver. These slots are separate from slots 7, 6 and 8 used in the
                    // first switch, although the three hash cases are the same.
                    int serverKind = -1;
                    switch (method.hashCode()) {
                        case -2105481388:
                            if (method.equals(decodeSite23(27, Long.reverse(-3593376498725875918L)))) {
                                serverKind = 2;
                            }
                            break;
                        case 104382626:
                            if (method.equals(decodeSite24(26, Long.reverse(-3593376498725875918L)))) {
                                serverKind = 1;
                            }
                            break;
                        case 839186932:
                            if (method.equals(decodeSite25(25, Long.reverse(-3593376498725875918L)))) {
                                serverKind = 0;
                            }
                            break;
                        default:
                            break;
                    }
                    // Each case pairs a creator with the driver of the matching DatabaseType2
                    // constant and returns. If serverKind stays -1, load returns without assigning
                    // encodedStrings.
                    switch (serverKind) {
                        case 0:
                            // Reached only for a string hashing to 839186932 that also equals slot
                            // 25. The data source is built without a consumer.
                            this.encodedStrings = SecretDataSourceConfigurator.createWithoutConsumer(this.pluginHolder,
                                    ServerEndpoint.parse(host, pass, database, user, properties, DatabaseType2.CONFIGURED.getDriver()));
                            return;
                        case 1:
                            // Reached for hash 104382626 when the string equals slot 26. It uses
                            // the POOLED driver.
                            this.encodedStrings = PooledDataSource.createWithoutConsumer(this.pluginHolder,
                                    ServerEndpoint.parse(host, pass, database, user, properties, DatabaseType2.POOLED.getDriver()));
                            return;
                        case 2:
                            // Reached for hash -2105481388 when the string equals slot 27. It uses
                            // the SIMPLE driver and createSimple.
                            this.encodedStrings = DatabaseConnectionConfig.createSimple(this.pluginHolder,
                                    ServerEndpoint.parse(host, pass, database, user, properties, DatabaseType2.SIMPLE.getDriver()));
                            return;
                        default:
                            return;
                    }
                }
            default:
                // The message is a decoded prefix followed by the lowercased configured value, so
                // the error shows exactly what was read.
                throw new UnsupportedOperationException(decodeSite26(28, Long.reverse(8512299299646017330L) ^ Long.reverse(-5188146770730811392L)) + method);
        }
    }

    // links each call site to the string decryption method
    private static Object bootstrap(MethodHandles.Lookup lookup, String siteName, MethodType type) {
        // Looks up a static method of this class by a fixed name and a descriptor decoded at run
        // time, with its parameter types resolved through this class's loader. It adapts that
        // method to the requested type with asType and wraps it in a MutableCallSite. siteName is
        // used only in the error text.
        try {
            return new MutableCallSite(lookup.findStatic(
                    SqlSettingsLoader.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B(""
                                    , (byte)109, 66), SqlSettingsLoader.class.getClassLoader())
            ).asType(type));
        } catch (Exception fault) {
            // Any lookup or adaptation failure becomes a RuntimeException that names the site and
            // the type, with the original exception as its cause.
            throw new RuntimeException(StringDecoder7.E(""
                    , (byte)109, 69) + siteName + StringDecoder7.A(""
                    , (byte)109, 65) + type.toString(), fault);
        }
    }

    /**
     * Derives a DES key from desKeySeed, prepares a decrypting cipher, and stores the Base64
     * ciphertexts into encodedValues so that a can decrypt each slot later.
     */
    private static void populateEncryptedStrings() {
        try {
            desKeySeed = 5544120906785457262L;
            // The seed is XORed with the same mask that a uses, so changing the seed changes the
            // key built here.
            long desKey = desKeySeed ^ 0x5f90e11828234bffL;
            Cipher desCipher;
            SecretKeyFactory keyFactory;
            desCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Splits the long into eight bytes, most significant first. Shifting left by 8*i and
            // then unsigned right by 56 isolates byte i, so 0x0102030405060708 gives 01 02 03 04
            // 05 06 07 08.
            keyBytes[0] = (byte)(desKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte)(desKey << (i * 8) >>> 56);
            }
            // DESKeySpec reads the first eight bytes of the array as the key material.
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey desSecretKey = keyFactory.generateSecret(keySpec);
            // The IV is eight bytes, the DES block size. a builds its IV the same way.
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
            desCipher.init(Cipher.DECRYPT_MODE, desSecretKey, ivSpec);
            // With n set to 1, the loop body runs exactly once, with i equal to 0.
            int n = 1;
            for (int i = 0; i < n; i++) {
                switch (i) {
                    case 0:
                        // Case 0 writes every slot from 0 through 36, matching the array length,
                        // so every index a call site passes has a ciphertext.
                        encodedValues[0] = StringDecoder7.B(""
                                , (byte)58, 66);
                        encodedValues[1] = StringDecoder7.F(""
                                , (byte)58, 70);
                        encodedValues[2] = StringDecoder7.D(""
                                , (byte)58, 68);
                        encodedValues[3] = StringDecoder7.E(""
                                , (byte)58, 69);
                        encodedValues[4] = StringDecoder7.A(""
                                , (byte)58, 65);
                        encodedValues[5] = StringDecoder7.A(""
                                , (byte)58, 65);
                        encodedValues[6] = StringDecoder7.F(""
                                , (byte)58, 70);
                        encodedValues[7] = StringDecoder7.E(""
                                , (byte)58, 69);
                        encodedValues[8] = StringDecoder7.C(""
                                , (byte)58, 67);
                        encodedValues[9] = StringDecoder7.B(""
                                , (byte)58, 66);
                        encodedValues[10] = StringDecoder7.D(""
                                , (byte)58, 68);
                        encodedValues[11] = StringDecoder7.E(""
                                , (byte)58, 69);
                        encodedValues[12] = StringDecoder7.C(""
                                , (byte)58, 67);
                        encodedValues[13] = StringDecoder7.D(""
                                , (byte)58, 68);
                        encodedValues[14] = StringDecoder7.E(""
                                , (byte)58, 69);
                        encodedValues[15] = StringDecoder7.B(""
                                , (byte)58, 66);
                        encodedValues[16] = StringDecoder7.C(""
                                , (byte)58, 67);
                        encodedValues[17] = StringDecoder7.C(""
                                , (byte)58, 67);
                        encodedValues[18] = StringDecoder7.D(""
                                , (byte)58, 68);
                        encodedValues[19] = StringDecoder7.E(""
                                , (byte)58, 69);
                        encodedValues[20] = StringDecoder7.E(""
                                , (byte)58, 69);
                        encodedValues[21] = StringDecoder7.B(""
                                , (byte)58, 66);
                        encodedValues[22] = StringDecoder7.B(""
                                , (byte)58, 66);
                        encodedValues[23] = StringDecoder7.B(""
                                , (byte)58, 66);
                        encodedValues[24] = StringDecoder7.E(""
                                , (byte)58, 69);
                        encodedValues[25] = StringDecoder7.C(""
                                , (byte)58, 67);
                        encodedValues[26] = StringDecoder7.F(""
                                , (byte)58, 70);
                        encodedValues[27] = StringDecoder7.E(""
                                , (byte)58, 69);
                        encodedValues[28] = StringDecoder7.B(""
                                , (byte)58, 66);
                        encodedValues[29] = StringDecoder7.E(""
                                , (byte)58, 69);
                        encodedValues[30] = StringDecoder7.A(""
                                , (byte)58, 65);
                        encodedValues[31] = StringDecoder7.C(""
                                , (byte)58, 67);
                        encodedValues[32] = StringDecoder7.E(""
                                , (byte)58, 69);
                        encodedValues[33] = StringDecoder7.F(""
                                , (byte)58, 70);
                        encodedValues[34] = StringDecoder7.C(""
                                , (byte)58, 67);
                        encodedValues[35] = StringDecoder7.C(""
                                , (byte)58, 67);
                        encodedValues[36] = StringDecoder7.C(""
                                , (byte)58, 67);
                        break;
                    case 1:
                        encodedValues[0] = StringDecoder7.C(""
                                , (byte)58, 67);
                        encodedValues[1] = StringDecoder7.E(""
                                , (byte)58, 69);
                        encodedValues[2] = StringDecoder7.A(""
                                , (byte)58, 65);
                        encodedValues[3] = StringDecoder7.E(""
                                , (byte)58, 69);
                        encodedValues[4] = StringDecoder7.A(""
                                , (byte)58, 65);
                        encodedValues[5] = StringDecoder7.D(""
                                , (byte)58, 68);
                        encodedValues[6] = StringDecoder7.C(""
                                , (byte)58, 67);
                        encodedValues[7] = StringDecoder7.B(""
                                , (byte)58, 66);
                        encodedValues[8] = StringDecoder7.D(""
                                , (byte)58, 68);
                        encodedValues[9] = StringDecoder7.D(""
                                , (byte)58, 68);
                        encodedValues[10] = StringDecoder7.A(""
                                , (byte)58, 65);
                        encodedValues[11] = StringDecoder7.F(""
                                , (byte)58, 70);
                        encodedValues[12] = StringDecoder7.B(""
                                , (byte)58, 66);
                        encodedValues[13] = StringDecoder7.E(""
                                , (byte)58, 69);
                        encodedValues[14] = StringDecoder7.A(""
                                , (byte)58, 65);
                        encodedValues[15] = StringDecoder7.F(""
                                , (byte)58, 70);
                        encodedValues[16] = StringDecoder7.D(""
                                , (byte)58, 68);
                        encodedValues[17] = StringDecoder7.A(""
                                , (byte)58, 65);
                        encodedValues[18] = StringDecoder7.C(""
                                , (byte)58, 67);
                        encodedValues[19] = StringDecoder7.C(""
                                , (byte)58, 67);
                        encodedValues[20] = StringDecoder7.B(""
                                , (byte)58, 66);
                        encodedValues[21] = StringDecoder7.C(""
                                , (byte)58, 67);
                        encodedValues[22] = StringDecoder7.A(""
                                , (byte)58, 65);
                        encodedValues[23] = StringDecoder7.F(""
                                , (byte)58, 70);
                        encodedValues[24] = StringDecoder7.E(""
                                , (byte)58, 69);
                        encodedValues[25] = StringDecoder7.B(""
                                , (byte)58, 66);
                        encodedValues[26] = StringDecoder7.A(""
                                , (byte)58, 65);
                        encodedValues[27] = StringDecoder7.C(""
                                , (byte)58, 67);
                        encodedValues[28] = StringDecoder7.B(""
                                , (byte)58, 66);
                        encodedValues[29] = StringDecoder7.A(""
                                , (byte)58, 65);
                        encodedValues[30] = StringDecoder7.C(""
                                , (byte)58, 67);
                        encodedValues[31] = StringDecoder7.A(""
                                , (byte)58, 65);
                        encodedValues[32] = StringDecoder7.D(""
                                , (byte)58, 68);
                        encodedValues[33] = StringDecoder7.B(""
                                , (byte)58, 66);
                        encodedValues[34] = StringDecoder7.B(""
                                , (byte)58, 66);
                        encodedValues[35] = StringDecoder7.D(""
                                , (byte)58, 68);
                        encodedValues[36] = StringDecoder7.B(""
                                , (byte)58, 66);
                        break;
                    case 2:
                        encodedValues[0] = StringDecoder7.F(""
                                , (byte)58, 70);
                        break;
                    case 4:
                        encodedValues[0] = StringDecoder7.E(""
                                , (byte)58, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow lets checked exceptions from cipher setup leave unchanged without a throws
            // clause. The static initializer then fails with them.
            throw rethrow(thrown);
        }
    }

    @Override
    protected File getFile() {
        // Builds the path beside the plugin's own file. The config name is lowercased with
        // Locale.ENGLISH, so the file name does not depend on the default locale.
        return new File(this.pluginHolder.getFile().getParentFile(), this.configName.getName().toLowerCase(Locale.ENGLISH));
    }

    // decrypts and caches the string at the given index
    private static String a(int index, long stringKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Each string's key is stringKey XORed with 0x1d and then with the shared mask. Every
        // decodeSite call in this class is given the same key value, so all slots decrypt with one
        // key.
        long desKey = stringKey ^ 0x1dL ^ 0x5f90e11828234bffL;
        // Decryption runs only on a cache miss. A later call with the same index returns the
        // stored string and ignores stringKey.
        if (decodedValues[index] == null) {
            Cipher desCipher;
            SecretKeyFactory keyFactory;
            try {
                // A new Cipher and key factory are created on each miss, so no Cipher instance is
                // shared between calls.
                desCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // The original exception is not kept as the cause; only the decoded message is
                // reported.
                throw new RuntimeException(StringDecoder7.E(""
                        , (byte)19, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(desKey >>> 56);
            // Same big-endian byte split as in populateEncryptedStrings: byte i comes from bits
            // 63-8i down to 56-8i.
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte)(desKey << (i * 8) >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey desSecretKey = keyFactory.generateSecret(keySpec);
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
            desCipher.init(Cipher.DECRYPT_MODE, desSecretKey, ivSpec);
            // Base64-decodes the stored ciphertext, decrypts it with doFinal, and reads the bytes
            // as UTF-8 before caching. A wrong key or corrupt data throws one of the declared
            // cipher exceptions, and the slot stays null.
            decodedValues[index] = new String(desCipher.doFinal(Base64.getDecoder().decode(encodedValues[index])), StandardCharsets.UTF_8);
        }
        return decodedValues[index];
    }

    /**
     * Slots 0 and 1 are decrypted while the superclass arguments are evaluated. This works because
     * the static initializer has already filled encodedValues before any instance is built.
     */
    public SqlSettingsLoader(PluginContext plugin) {
        super(plugin, TableType.SETTINGS, decodeSite27(0, Long.reverse(-3593376498725875918L)),
                decodeSite28(1, Long.reverse(8512299299646017330L) ^ Long.reverse(-5188146770730811392L)));
    }

    @Override
    protected void processRow(ResultSet set) throws SQLException {
        // currentTable is overwritten for each row and then passed to the add call, so it always
        // holds the value of the row being processed.
        this.currentTable = set.getString(decodeSite29(29, Long.reverse(-3593376498725875918L)));
        String base64RP = set.getString(decodeSite30(30, Long.reverse(8512299299646017330L) ^ Long.reverse(-5188146770730811392L)));
        String previousAddress = set.getString(decodeSite31(31, Long.reverse(-3593376498725875918L)));
        // getLong returns 0 when the column is SQL NULL, so a missing value becomes timestamp 0.
        long seen = set.getLong(decodeSite32(32, Long.reverse(8512299299646017330L) ^ Long.reverse(-5188146770730811392L)));
        UUID uuid = UuidUtils.parseUuid(set.getString(decodeSite33(33, Long.reverse(8512299299646017330L) ^ Long.reverse(-5188146770730811392L))));
        // A null result here selects addEntry instead of addEntryWithPreviousId below.
        UUID previousUuid = UuidUtils.parseUuid(set.getString(decodeSite34(34, Long.reverse(-3593376498725875918L))));
        if (base64RP != null) {
            // String.replace substitutes every literal occurrence of slot 35 with slot 36, without
            // using a regular expression. A null value is passed on unchanged.
            base64RP = base64RP.replace(decodeSite35(35, Long.reverse(-3593376498725875918L)),
                    decodeSite36(36, Long.reverse(8512299299646017330L) ^ Long.reverse(-5188146770730811392L)));
        }
        // The lambda captures seen, which is effectively final, and writes it as both timestamps.
        // Each added record therefore gets equal values for the two.
        Consumer<AccountRecordState> consumer = (RowCallback) -> RowCallback.setTimestamps(Long.valueOf(seen), Long.valueOf(seen));
        // Both add calls receive the same table, the rewritten value, the address, the UUID and
        // the consumer. Only the previous UUID distinguishes them.
        if (previousUuid != null) {
            this.addEntryWithPreviousId(this.currentTable, base64RP, previousAddress, uuid, previousUuid, consumer);
        } else {
            this.addEntry(this.currentTable, base64RP, previousAddress, uuid, consumer);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the original throwable is thrown as it is. The
        // RuntimeException return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }

    /**
     * Resolves its call site the first time it runs and caches it in cell 0. Later calls reuse
     * that CallSite's target, or throw the stored LinkageError if bootstrapping failed. It serves
     * slot 2 in load.
     */
    private static String decodeSite0(int index, long key) {
        // Cell indices: decodeSite0 uses 0, lookupHandle uses 1, and decodeSiteN for N from 1 to
        // 36 uses N+1, so all 38 slots are taken.
        LinkageCell cell = LinkageCell.cells.get(0);
        if (cell == null) {
            try {
                // The bootstrap receives a fresh Lookup for this class, a site name and the (int,
                // long)String type. bootstrapSite rejects any result whose target type differs.
                cell = LinkageCell.keep(0, LinkageCell.bootstrapSite(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "",
                        decodeSiteType()), null);
            } catch (LinkageError failure) {
                // Caching the failure means the bootstrap is not retried; every later call throws
                // the same error from get.
                cell = LinkageCell.keep(0, null, failure);
            }
        }
        try {
            // invokeExact needs the static types to be exactly (int, long) returning String, which
            // is why the result is cast to String. Changing either argument type would throw
            // WrongMethodTypeException.
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            // pass rethrows whatever the target threw, checked or not, without wrapping it.
            throw LinkageCell.pass(failure);
        }
    }

    /**
     * Resolves, and caches in cell 1, the handle of the static method whose type is bootstrapType.
     * All 37 decode sites share this one handle.
     */
    private static MethodHandle lookupHandle() {
        LinkageCell cell = LinkageCell.cells.get(1);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(1, MethodHandles.lookup().findStatic(
                        SqlSettingsLoader.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException failure) {
                // Reflective lookup failures are turned into the matching LinkageError, so they
                // can be cached like any other linkage error.
                cell = LinkageCell.keep(1, null, LinkageCell.failure(failure));
            } catch (LinkageError failure) {
                cell = LinkageCell.keep(1, null, failure);
            }
        }
        // If resolution failed, get throws the cached error here. The calling decode site catches
        // it as a LinkageError and caches it in its own cell too.
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        // Matches the signature (Lookup, String, MethodType) returning Object that bootstrap
        // declares, so findStatic can locate it.
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decodeSiteType() {
        Class<?>[] parameters = new Class[]{int.class, long.class};
        // The exact type that every decode site's target must have after asType: (int, long)
        // returning String.
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 2. Serves slot 3, the fallback value for the backend setting read at the start of load.
     */
    private static String decodeSite1(int index, long key) {
        LinkageCell cell = LinkageCell.cells.get(2);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(2, LinkageCell.bootstrapSite(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "",
                        decodeSiteType()), null);
            } catch (LinkageError failure) {
                cell = LinkageCell.keep(2, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw LinkageCell.pass(failure);
        }
    }

    /**
     * Cell 3. Serves slot 8, the first-switch comparison for the hash -2105481388 case, which
     * selects kind 4.
     */
    private static String decodeSite2(int index, long key) {
        LinkageCell cell = LinkageCell.cells.get(3);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(3, LinkageCell.bootstrapSite(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "",
                        decodeSiteType()), null);
            } catch (LinkageError failure) {
                cell = LinkageCell.keep(3, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw LinkageCell.pass(failure);
        }
    }

    /**
     * Cell 4. Serves slot 5, compared for the hash -894935028 case; a match selects kind 1, the
     * DatabaseConnector file branch.
     */
    private static String decodeSite3(int index, long key) {
        LinkageCell cell = LinkageCell.cells.get(4);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(4, LinkageCell.bootstrapSite(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "",
                        decodeSiteType()), null);
            } catch (LinkageError failure) {
                cell = LinkageCell.keep(4, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw LinkageCell.pass(failure);
        }
    }

    /**
     * Cell 5. Serves slot 4, whose match selects kind 0, the ReflectiveConnectionFactory file
     * branch.
     */
    private static String decodeSite4(int index, long key) {
        LinkageCell cell = LinkageCell.cells.get(5);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(5, LinkageCell.bootstrapSite(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "",
                        decodeSiteType()), null);
            } catch (LinkageError failure) {
                cell = LinkageCell.keep(5, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw LinkageCell.pass(failure);
        }
    }

    /**
     * Cell 6. Serves slot 6, compared in the first switch for the hash 104382626 case, which
     * selects kind 2.
     */
    private static String decodeSite5(int index, long key) {
        LinkageCell cell = LinkageCell.cells.get(6);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(6, LinkageCell.bootstrapSite(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "",
                        decodeSiteType()), null);
            } catch (LinkageError failure) {
                cell = LinkageCell.keep(6, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw LinkageCell.pass(failure);
        }
    }

    /**
     * Cell 7. Serves slot 7, the first-switch comparison for the hash 839186932 case, which
     * selects kind 3.
     */
    private static String decodeSite6(int index, long key) {
        LinkageCell cell = LinkageCell.cells.get(7);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(7, LinkageCell.bootstrapSite(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "",
                        decodeSiteType()), null);
            } catch (LinkageError failure) {
                cell = LinkageCell.keep(7, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw LinkageCell.pass(failure);
        }
    }

    /**
     * Cell 8. Serves slot 9, assigned to tableName in the kind 0 branch.
     */
    private static String decodeSite7(int index, long key) {
        LinkageCell cell = LinkageCell.cells.get(8);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(8, LinkageCell.bootstrapSite(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "",
                        decodeSiteType()), null);
            } catch (LinkageError failure) {
                cell = LinkageCell.keep(8, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw LinkageCell.pass(failure);
        }
    }

    /**
     * Cell 9. Serves slot 10, the file name resolved beside the configuration file for kind 0.
     */
    private static String decodeSite8(int index, long key) {
        LinkageCell cell = LinkageCell.cells.get(9);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(9, LinkageCell.bootstrapSite(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "",
                        decodeSiteType()), null);
            } catch (LinkageError failure) {
                cell = LinkageCell.keep(9, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw LinkageCell.pass(failure);
        }
    }

    /**
     * Cell 10. Serves slot 11, assigned to tableName in the kind 1 branch.
     */
    private static String decodeSite9(int index, long key) {
        LinkageCell cell = LinkageCell.cells.get(10);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(10, LinkageCell.bootstrapSite(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "",
                        decodeSiteType()), null);
            } catch (LinkageError failure) {
                cell = LinkageCell.keep(10, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw LinkageCell.pass(failure);
        }
    }

    /**
     * Cell 11. Serves slot 12, the file name resolved beside the configuration file for kind 1.
     */
    private static String decodeSite10(int index, long key) {
        LinkageCell cell = LinkageCell.cells.get(11);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(11, LinkageCell.bootstrapSite(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "",
                        decodeSiteType()), null);
            } catch (LinkageError failure) {
                cell = LinkageCell.keep(11, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw LinkageCell.pass(failure);
        }
    }

    /**
     * Cell 12. Serves slot 13, the setting path read into host.
     */
    private static String decodeSite11(int index, long key) {
        LinkageCell cell = LinkageCell.cells.get(12);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(12, LinkageCell.bootstrapSite(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "",
                        decodeSiteType()), null);
            } catch (LinkageError failure) {
                cell = LinkageCell.keep(12, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw LinkageCell.pass(failure);
        }
    }

    /**
     * Cell 13. Serves slot 14, the fallback passed with the host path.
     */
    private static String decodeSite12(int index, long key) {
        LinkageCell cell = LinkageCell.cells.get(13);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(13, LinkageCell.bootstrapSite(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "",
                        decodeSiteType()), null);
            } catch (LinkageError failure) {
                cell = LinkageCell.keep(13, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw LinkageCell.pass(failure);
        }
    }

    /**
     * Cell 14. Serves slot 15, the setting path read into database.
     */
    private static String decodeSite13(int index, long key) {
        LinkageCell cell = LinkageCell.cells.get(14);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(14, LinkageCell.bootstrapSite(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "",
                        decodeSiteType()), null);
            } catch (LinkageError failure) {
                cell = LinkageCell.keep(14, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw LinkageCell.pass(failure);
        }
    }

    /**
     * Cell 15. Serves slot 16, the fallback passed with the database path.
     */
    private static String decodeSite14(int index, long key) {
        LinkageCell cell = LinkageCell.cells.get(15);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(15, LinkageCell.bootstrapSite(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "",
                        decodeSiteType()), null);
            } catch (LinkageError failure) {
                cell = LinkageCell.keep(15, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw LinkageCell.pass(failure);
        }
    }

    /**
     * Cell 16. Serves slot 17, the setting path read into user.
     */
    private static String decodeSite15(int index, long key) {
        LinkageCell cell = LinkageCell.cells.get(16);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(16, LinkageCell.bootstrapSite(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "",
                        decodeSiteType()), null);
            } catch (LinkageError failure) {
                cell = LinkageCell.keep(16, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw LinkageCell.pass(failure);
        }
    }

    /**
     * Cell 17. Serves slot 18, the fallback passed with the user path.
     */
    private static String decodeSite16(int index, long key) {
        LinkageCell cell = LinkageCell.cells.get(17);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(17, LinkageCell.bootstrapSite(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "",
                        decodeSiteType()), null);
            } catch (LinkageError failure) {
                cell = LinkageCell.keep(17, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw LinkageCell.pass(failure);
        }
    }

    /**
     * Cell 18. Serves slot 19, the setting path read into pass.
     */
    private static String decodeSite17(int index, long key) {
        LinkageCell cell = LinkageCell.cells.get(18);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(18, LinkageCell.bootstrapSite(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "",
                        decodeSiteType()), null);
            } catch (LinkageError failure) {
                cell = LinkageCell.keep(18, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw LinkageCell.pass(failure);
        }
    }

    /**
     * Cell 19. Serves slot 20, the fallback passed with the pass path.
     */
    private static String decodeSite18(int index, long key) {
        LinkageCell cell = LinkageCell.cells.get(19);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(19, LinkageCell.bootstrapSite(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "",
                        decodeSiteType()), null);
            } catch (LinkageError failure) {
                cell = LinkageCell.keep(19, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw LinkageCell.pass(failure);
        }
    }

    /**
     * Cell 20. Serves slot 21, the setting path of the optional property string.
     */
    private static String decodeSite19(int index, long key) {
        LinkageCell cell = LinkageCell.cells.get(20);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(20, LinkageCell.bootstrapSite(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "",
                        decodeSiteType()), null);
            } catch (LinkageError failure) {
                cell = LinkageCell.keep(20, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw LinkageCell.pass(failure);
        }
    }

    /**
     * Cell 21. Serves slot 22, the fallback for the property string; unless it starts with '?' and
     * has at least two characters, no properties are added.
     */
    private static String decodeSite20(int index, long key) {
        LinkageCell cell = LinkageCell.cells.get(21);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(21, LinkageCell.bootstrapSite(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "",
                        decodeSiteType()), null);
            } catch (LinkageError failure) {
                cell = LinkageCell.keep(21, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw LinkageCell.pass(failure);
        }
    }

    /**
     * Cell 22. Serves slot 23, the regular expression that separates property entries.
     */
    private static String decodeSite21(int index, long key) {
        LinkageCell cell = LinkageCell.cells.get(22);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(22, LinkageCell.bootstrapSite(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "",
                        decodeSiteType()), null);
            } catch (LinkageError failure) {
                cell = LinkageCell.keep(22, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw LinkageCell.pass(failure);
        }
    }

    /**
     * Cell 23. Serves slot 24, the regular expression that splits each entry into key and value.
     */
    private static String decodeSite22(int index, long key) {
        LinkageCell cell = LinkageCell.cells.get(23);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(23, LinkageCell.bootstrapSite(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "",
                        decodeSiteType()), null);
            } catch (LinkageError failure) {
                cell = LinkageCell.keep(23, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw LinkageCell.pass(failure);
        }
    }

    /**
     * Cell 24. Serves slot 27, the second-switch comparison that selects serverKind 2.
     */
    private static String decodeSite23(int index, long key) {
        LinkageCell cell = LinkageCell.cells.get(24);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(24, LinkageCell.bootstrapSite(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "",
                        decodeSiteType()), null);
            } catch (LinkageError failure) {
                cell = LinkageCell.keep(24, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw LinkageCell.pass(failure);
        }
    }

    /**
     * Cell 25. Serves slot 26, the second-switch comparison that selects serverKind 1.
     */
    private static String decodeSite24(int index, long key) {
        LinkageCell cell = LinkageCell.cells.get(25);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(25, LinkageCell.bootstrapSite(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "",
                        decodeSiteType()), null);
            } catch (LinkageError failure) {
                cell = LinkageCell.keep(25, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw LinkageCell.pass(failure);
        }
    }

    /**
     * Cell 26. Serves slot 25, the second-switch comparison that selects serverKind 0.
     */
    private static String decodeSite25(int index, long key) {
        LinkageCell cell = LinkageCell.cells.get(26);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(26, LinkageCell.bootstrapSite(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "",
                        decodeSiteType()), null);
            } catch (LinkageError failure) {
                cell = LinkageCell.keep(26, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw LinkageCell.pass(failure);
        }
    }

    /**
     * Cell 27. Serves slot 28, the prefix of the UnsupportedOperationException message.
     */
    private static String decodeSite26(int index, long key) {
        LinkageCell cell = LinkageCell.cells.get(27);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(27, LinkageCell.bootstrapSite(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "",
                        decodeSiteType()), null);
            } catch (LinkageError failure) {
                cell = LinkageCell.keep(27, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw LinkageCell.pass(failure);
        }
    }

    /**
     * Cell 28. Serves slot 0, the first string given to the superclass constructor.
     */
    private static String decodeSite27(int index, long key) {
        LinkageCell cell = LinkageCell.cells.get(28);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(28, LinkageCell.bootstrapSite(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "",
                        decodeSiteType()), null);
            } catch (LinkageError failure) {
                cell = LinkageCell.keep(28, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw LinkageCell.pass(failure);
        }
    }

    /**
     * Cell 29. Serves slot 1, the second string given to the superclass constructor.
     */
    private static String decodeSite28(int index, long key) {
        LinkageCell cell = LinkageCell.cells.get(29);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(29, LinkageCell.bootstrapSite(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "",
                        decodeSiteType()), null);
            } catch (LinkageError failure) {
                cell = LinkageCell.keep(29, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw LinkageCell.pass(failure);
        }
    }

    /**
     * Cell 30. Serves slot 29, the column read into currentTable for each row.
     */
    private static String decodeSite29(int index, long key) {
        LinkageCell cell = LinkageCell.cells.get(30);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(30, LinkageCell.bootstrapSite(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "",
                        decodeSiteType()), null);
            } catch (LinkageError failure) {
                cell = LinkageCell.keep(30, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw LinkageCell.pass(failure);
        }
    }

    /**
     * Cell 31. Serves slot 30, the column whose value is rewritten by the replace step.
     */
    private static String decodeSite30(int index, long key) {
        LinkageCell cell = LinkageCell.cells.get(31);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(31, LinkageCell.bootstrapSite(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "",
                        decodeSiteType()), null);
            } catch (LinkageError failure) {
                cell = LinkageCell.keep(31, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw LinkageCell.pass(failure);
        }
    }

    /**
     * Cell 32. Serves slot 31, the column read as the previous address.
     */
    private static String decodeSite31(int index, long key) {
        LinkageCell cell = LinkageCell.cells.get(32);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(32, LinkageCell.bootstrapSite(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "",
                        decodeSiteType()), null);
            } catch (LinkageError failure) {
                cell = LinkageCell.keep(32, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw LinkageCell.pass(failure);
        }
    }

    /**
     * Cell 33. Serves slot 32, the numeric column used for both timestamps.
     */
    private static String decodeSite32(int index, long key) {
        LinkageCell cell = LinkageCell.cells.get(33);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(33, LinkageCell.bootstrapSite(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "",
                        decodeSiteType()), null);
            } catch (LinkageError failure) {
                cell = LinkageCell.keep(33, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw LinkageCell.pass(failure);
        }
    }

    /**
     * Cell 34. Serves slot 33, the column parsed into the current UUID.
     */
    private static String decodeSite33(int index, long key) {
        LinkageCell cell = LinkageCell.cells.get(34);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(34, LinkageCell.bootstrapSite(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "",
                        decodeSiteType()), null);
            } catch (LinkageError failure) {
                cell = LinkageCell.keep(34, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw LinkageCell.pass(failure);
        }
    }

    /**
     * Cell 35. Serves slot 34, the column parsed into the previous UUID, which decides which add
     * method runs.
     */
    private static String decodeSite34(int index, long key) {
        LinkageCell cell = LinkageCell.cells.get(35);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(35, LinkageCell.bootstrapSite(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "",
                        decodeSiteType()), null);
            } catch (LinkageError failure) {
                cell = LinkageCell.keep(35, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw LinkageCell.pass(failure);
        }
    }

    /**
     * Cell 36. Serves slot 35, the literal text searched for in the rewritten column.
     */
    private static String decodeSite35(int index, long key) {
        LinkageCell cell = LinkageCell.cells.get(36);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(36, LinkageCell.bootstrapSite(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "",
                        decodeSiteType()), null);
            } catch (LinkageError failure) {
                cell = LinkageCell.keep(36, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw LinkageCell.pass(failure);
        }
    }

    /**
     * Cell 37, the last slot. Serves slot 36, the literal text that replaces each occurrence of
     * slot 35.
     */
    private static String decodeSite36(int index, long key) {
        LinkageCell cell = LinkageCell.cells.get(37);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(37, LinkageCell.bootstrapSite(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "",
                        decodeSiteType()), null);
            } catch (LinkageError failure) {
                cell = LinkageCell.keep(37, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw LinkageCell.pass(failure);
        }
    }

    /**
     * Holds either a resolved value or the LinkageError from resolving it, one per slot, so a
     * slot's outcome is fixed once it is stored.
     */
    private static final class LinkageCell {
        /**
         * 38 slots: cell 1 for the bootstrap handle, and cell 0 plus cells 2 to 37 for the decode
         * sites.
         */
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(38);
        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCell keep(int index, Object value, LinkageError error) {
            // compareAndSet installs a cell only into an empty slot. When threads race, the first
            // stored cell wins and the others' results are discarded, and reading the slot back
            // gives every caller that winner.
            cells.compareAndSet(index, null, new LinkageCell(value, error));
            return cells.get(index);
        }

        Object get() {
            // A stored error is thrown again on each call instead of retrying the resolution.
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap handle with (lookup, name, type) and accepts the result only if it
         * is a CallSite whose target type equals arguments[2].
         */
        static Object bootstrapSite(MethodHandle bootstrap, Object... arguments) {
            try {
                Object callSite = bootstrap.invokeWithArguments(arguments);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the requested MethodType. A mismatch would make the later
                // invokeExact fail, so it is rejected here.
                if (!((CallSite)callSite).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error failure) {
                throw failure;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Requires at least two parameters with a Lookup first before invoking the
                // bootstrap. The result then goes through an identity handle for the class in
                // arguments[2], which casts it to that type.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error failure) {
                throw failure;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        static LinkageError failure(ReflectiveOperationException failure) {
            // If the reflective exception already wraps a LinkageError, that error is returned as
            // it is.
            if (failure.getCause() instanceof LinkageError) {
                return (LinkageError)failure.getCause();
            }
            // The default is IncompatibleClassChangeError. The three checks below replace it with
            // the error matching IllegalAccessException, NoSuchMethodException or
            // NoSuchFieldException.
            LinkageError error = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) {
                error = new IllegalAccessError(failure.getMessage());
            }
            if (failure instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(failure.getMessage());
            }
            if (failure instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(failure.getMessage());
            }
            // The cause is the reflective exception's own cause when there is one, otherwise the
            // exception itself, so the root failure stays reachable.
            error.initCause(failure.getCause() == null ? (Throwable)failure : failure.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable failure) throws T {
            // Same erased cast as rethrow: the throwable leaves unchanged, and the return type
            // only lets callers write throw pass(...).
            throw (T) failure;
        }
    }
}
