/*
 * Imports accounts from an SQL database by extending AbstractSqlLoader: setupDatabase opens a
 * local or remote database chosen by a configured type, and importAccount turns a result row into
 * a username, a hash string and a UUID that it hands to addAccount. The column names, config keys
 * and messages it uses come from a table of 47 Base64 ciphertexts, filled once in the static
 * initializer. The private method a decrypts an entry on its first request, using a key built as a
 * DESKeySpec, and caches the result by index. Calls reach a through lazily linked
 * MutableCallSites, one per linkedString helper, each created by bootstrap and kept in the shared
 * Linkage.cells array so later calls reuse it. The static initializer must finish before any
 * helper runs, because a reads encryptedStrings. Checked exceptions on that path are rethrown
 * unwrapped through sneakyThrow or Linkage.pass.
 */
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

public class StringDecoder5 extends AbstractSqlLoader {

    // Key passed with every string index to the decryption method
    private static final long STRING_KEY = Long.reverse(5866396741916486413L);

    /**
     * Seed assigned in loadStrings. XOR with the fixed mask gives the 64-bit value that
     * loadStrings splits into eight key bytes.
     */
    private static long keySeed;
    /**
     * Cache of plain strings, indexed like encryptedStrings. A slot stays null until a decrypts
     * it; after that, every lookup of that index returns the cached String without running the
     * cipher again.
     */
    private static String[] decryptedStrings;
    /**
     * Base64 ciphertexts filled by loadStrings, one per index from 0 to 46. The method a decodes
     * and decrypts a slot on its first request.
     */
    private static String[] encryptedStrings;

    static {
        // Both arrays get 47 slots because the helpers pass indices 0 through 46. An index outside
        // that range would fail with ArrayIndexOutOfBoundsException inside a.
        decryptedStrings = new String[47];
        encryptedStrings = new String[47];
        // Runs during class initialization. A non-Error exception it rethrows therefore surfaces
        // as ExceptionInInitializerError, and later uses of the class then fail with
        // NoClassDefFoundError.
        loadStrings();
    }

    /**
     * Fills encryptedStrings and prepares a cipher from keySeed, all inside one try block. Any
     * throwable from the cipher setup or from StringDecoder7 is rethrown unchanged through
     * sneakyThrow.
     */
    private static void loadStrings() {
        try {
            keySeed = -5704074346255509876L;
            // XOR with the mask turns the seed into the 64-bit key value. The same mask appears
            // again in a.
            long key = keySeed ^ 0xc06515b3a18f6364L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // Splits the long into eight bytes, most significant first. Byte i is taken by
            // shifting left i*8 bits to drop the higher bytes, then shifting right by 56 without
            // sign. For 0x0102030405060708 this gives the bytes 01, 02, and so on up to 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            // The IV is eight bytes, the DES block size that goes with the DESKeySpec used for the
            // key.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With count set to 1, the loop runs once, at step 0, so the case 0 branch is the one
            // that fills all 47 slots.
            int count = 1;
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0:
                        // Each slot gets the result of one of StringDecoder7's methods. The method
                        // a later reads that value as Base64 text, so text that does not decode
                        // makes the Base64 decoder throw IllegalArgumentException inside a.
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 54, 69);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 54, 65);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 54, 69);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 54, 66);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 54, 66);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 54, 66);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 54, 66);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 54, 69);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 54, 70);
                        encryptedStrings[9] = StringDecoder7.A("", (byte) 54, 65);
                        encryptedStrings[10] = StringDecoder7.E("", (byte) 54, 69);
                        encryptedStrings[11] = StringDecoder7.B("", (byte) 54, 66);
                        encryptedStrings[12] = StringDecoder7.B("", (byte) 54, 66);
                        encryptedStrings[13] = StringDecoder7.F("", (byte) 54, 70);
                        encryptedStrings[14] = StringDecoder7.A("", (byte) 54, 65);
                        encryptedStrings[15] = StringDecoder7.F("", (byte) 54, 70);
                        encryptedStrings[16] = StringDecoder7.E("", (byte) 54, 69);
                        encryptedStrings[17] = StringDecoder7.A("", (byte) 54, 65);
                        encryptedStrings[18] = StringDecoder7.A("", (byte) 54, 65);
                        encryptedStrings[19] = StringDecoder7.F("", (byte) 54, 70);
                        encryptedStrings[20] = StringDecoder7.A("", (byte) 54, 65);
                        encryptedStrings[21] = StringDecoder7.A("", (byte) 54, 65);
                        encryptedStrings[22] = StringDecoder7.E("", (byte) 54, 69);
                        encryptedStrings[23] = StringDecoder7.E("", (byte) 54, 69);
                        encryptedStrings[24] = StringDecoder7.B("", (byte) 54, 66);
                        encryptedStrings[25] = StringDecoder7.A("", (byte) 54, 65);
                        encryptedStrings[26] = StringDecoder7.C("", (byte) 54, 67);
                        encryptedStrings[27] = StringDecoder7.F("", (byte) 54, 70);
                        encryptedStrings[28] = StringDecoder7.D("", (byte) 54, 68);
                        encryptedStrings[29] = StringDecoder7.B("", (byte) 54, 66);
                        encryptedStrings[30] = StringDecoder7.E("", (byte) 54, 69);
                        encryptedStrings[31] = StringDecoder7.E("", (byte) 54, 69);
                        encryptedStrings[32] = StringDecoder7.A("", (byte) 54, 65);
                        encryptedStrings[33] = StringDecoder7.D("", (byte) 54, 68);
                        encryptedStrings[34] = StringDecoder7.B("", (byte) 54, 66);
                        encryptedStrings[35] = StringDecoder7.F("", (byte) 54, 70);
                        encryptedStrings[36] = StringDecoder7.A("", (byte) 54, 65);
                        encryptedStrings[37] = StringDecoder7.B("", (byte) 54, 66);
                        encryptedStrings[38] = StringDecoder7.F("", (byte) 54, 70);
                        encryptedStrings[39] = StringDecoder7.D("", (byte) 54, 68);
                        encryptedStrings[40] = StringDecoder7.E("", (byte) 54, 69);
                        encryptedStrings[41] = StringDecoder7.C("", (byte) 54, 67);
                        encryptedStrings[42] = StringDecoder7.C("", (byte) 54, 67);
                        encryptedStrings[43] = StringDecoder7.C("", (byte) 54, 67);
                        encryptedStrings[44] = StringDecoder7.C("", (byte) 54, 67);
                        encryptedStrings[45] = StringDecoder7.F("", (byte) 54, 70);
                        encryptedStrings[46] = StringDecoder7.F("", (byte) 54, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 54, 67);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 54, 67);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 54, 66);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 54, 68);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 54, 70);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 54, 69);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 54, 69);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 54, 65);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 54, 70);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 54, 68);
                        encryptedStrings[10] = StringDecoder7.E("", (byte) 54, 69);
                        encryptedStrings[11] = StringDecoder7.B("", (byte) 54, 66);
                        encryptedStrings[12] = StringDecoder7.B("", (byte) 54, 66);
                        encryptedStrings[13] = StringDecoder7.C("", (byte) 54, 67);
                        encryptedStrings[14] = StringDecoder7.D("", (byte) 54, 68);
                        encryptedStrings[15] = StringDecoder7.C("", (byte) 54, 67);
                        encryptedStrings[16] = StringDecoder7.B("", (byte) 54, 66);
                        encryptedStrings[17] = StringDecoder7.B("", (byte) 54, 66);
                        encryptedStrings[18] = StringDecoder7.B("", (byte) 54, 66);
                        encryptedStrings[19] = StringDecoder7.F("", (byte) 54, 70);
                        encryptedStrings[20] = StringDecoder7.E("", (byte) 54, 69);
                        encryptedStrings[21] = StringDecoder7.E("", (byte) 54, 69);
                        encryptedStrings[22] = StringDecoder7.C("", (byte) 54, 67);
                        encryptedStrings[23] = StringDecoder7.C("", (byte) 54, 67);
                        encryptedStrings[24] = StringDecoder7.A("", (byte) 54, 65);
                        encryptedStrings[25] = StringDecoder7.F("", (byte) 54, 70);
                        encryptedStrings[26] = StringDecoder7.D("", (byte) 54, 68);
                        encryptedStrings[27] = StringDecoder7.F("", (byte) 54, 70);
                        encryptedStrings[28] = StringDecoder7.F("", (byte) 54, 70);
                        encryptedStrings[29] = StringDecoder7.F("", (byte) 54, 70);
                        encryptedStrings[30] = StringDecoder7.E("", (byte) 54, 69);
                        encryptedStrings[31] = StringDecoder7.F("", (byte) 54, 70);
                        encryptedStrings[32] = StringDecoder7.E("", (byte) 54, 69);
                        encryptedStrings[33] = StringDecoder7.E("", (byte) 54, 69);
                        encryptedStrings[34] = StringDecoder7.C("", (byte) 54, 67);
                        encryptedStrings[35] = StringDecoder7.D("", (byte) 54, 68);
                        encryptedStrings[36] = StringDecoder7.E("", (byte) 54, 69);
                        encryptedStrings[37] = StringDecoder7.C("", (byte) 54, 67);
                        encryptedStrings[38] = StringDecoder7.D("", (byte) 54, 68);
                        encryptedStrings[39] = StringDecoder7.E("", (byte) 54, 69);
                        encryptedStrings[40] = StringDecoder7.F("", (byte) 54, 70);
                        encryptedStrings[41] = StringDecoder7.E("", (byte) 54, 69);
                        encryptedStrings[42] = StringDecoder7.C("", (byte) 54, 67);
                        encryptedStrings[43] = StringDecoder7.C("", (byte) 54, 67);
                        encryptedStrings[44] = StringDecoder7.C("", (byte) 54, 67);
                        encryptedStrings[45] = StringDecoder7.A("", (byte) 54, 65);
                        encryptedStrings[46] = StringDecoder7.C("", (byte) 54, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 54, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 54, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // sneakyThrow rethrows the original throwable unchanged. Its RuntimeException return
            // type only exists so this line can be written as a throw statement.
            throw sneakyThrow(thrown);
        }
    }

    // Decrypts and caches the string at the given index; the call-site bootstrap looks this method up by name
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Derives the key from the caller's value. Each helper passes STRING_KEY, which is XORed
        // here with 6 and with the same mask loadStrings uses.
        long desKey = key ^ 6L ^ 0xc06515b3a18f6364L;
        // Only the first request for an index runs the cipher; later requests skip straight to the
        // return below.
        if (StringDecoder5.decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // A new Cipher and key factory are created for each decryption rather than shared,
                // so no cipher state carries over between indices.
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failure to obtain either algorithm is wrapped in a RuntimeException whose
                // message also comes from StringDecoder7. The original exception is not attached
                // as the cause.
                throw new RuntimeException(StringDecoder7.C("", (byte) 25, 67));
            }
            byte[] keyBytes = new byte[8];
            // Same most-significant-first byte split as in loadStrings, applied to desKey.
            keyBytes[0] = (byte) (int) (desKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (desKey << i * 8 >>> 56);
            }
            // The checked exceptions that a declares come from this init and from doFinal below.
            // They reach callers unchanged through invokeExact and Linkage.pass.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored text, decrypts it, reads the plaintext as UTF-8 and caches
            // it. If doFinal throws, for example BadPaddingException, the slot stays null and the
            // next call for that index tries again.
            StringDecoder5.decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        // Returns the cached value, so repeated calls for one index return the same String
        // instance.
        return StringDecoder5.decryptedStrings[index];
    }

    /**
     * Bootstrap for every linkedString call site. It resolves a static method of this class from a
     * one-byte name and a descriptor produced by StringDecoder7.B. It then adapts the handle with
     * asType to the type the site asks for, (int, long) to String, and wraps it in a
     * MutableCallSite. Linkage.site then checks that the target's type equals the requested one.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(StringDecoder5.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 69, 66),
                            StringDecoder5.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException that names the requested
            // name and type and keeps the original as its cause. Linkage.site wraps it in
            // BootstrapMethodError, which the helpers store as a LinkageError.
            throw new RuntimeException(StringDecoder7.F("", (byte) 69, 70) + name
                    + StringDecoder7.C("", (byte) 69, 67) + type.toString(), e);
        }
    }

    /**
     * Passes the platform and options to AbstractSqlLoader together with the strings at indices 0
     * and 1. These are decrypted during construction, after the class's static initializer has
     * already filled encryptedStrings.
     */
    public StringDecoder5(LoginPlatform platform, ImportOptions options) {
        super(platform, options, linkedString0(0, STRING_KEY), linkedString1(1, STRING_KEY));
    }

    /**
     * Builds the ConfigFile under the data folder, using the file name from index 2, and loads it
     * before returning, so callers receive a config that has already been read.
     */
    @Override
    protected ConfigFile createConfig(String name) {
        // The path is joined as text: the data folder, the platform's File.separator, then the
        // name.
        ConfigFile config = new ConfigFile(name,
                new File(getDataFolder() + File.separator + linkedString2(2, STRING_KEY)), false);
        config.load(true);
        return config;
    }

    /**
     * Reads exactly length bytes with a single read call, and throws IllegalArgumentException
     * quoting the expected and actual counts when that call returns a different count. It makes no
     * second attempt, so it relies on the in-memory streams importAccount passes, where one read
     * returns all available bytes.
     */
    public static byte[] readBytes(InputStream stream, int length) throws IOException {
        byte[] bytes = new byte[length];
        int read = stream.read(bytes);
        // For example, length 20 with only 12 bytes left makes read return 12, and the exception
        // message carries 20 and then 12.
        if (read != length) {
            throw new IllegalArgumentException(linkedString3(44, STRING_KEY) + length + linkedString4(45, STRING_KEY) + read);
        }
        return bytes;
    }

    /**
     * Converts one result row into an account. It reads the username and the stored hash blob,
     * decodes the blob into a hash string according to its leading algorithm id, then reads a flag
     * and a UUID and calls addAccount. Rows with an empty blob or an unknown algorithm id return
     * early without adding an account.
     */
    @Override
    protected void importAccount(ResultSet set) throws SQLException {
        // username is an inherited field, so the value set here is also what the warning and error
        // paths below report.
        username = set.getString(linkedString5(30, STRING_KEY));
        byte[] bytes = set.getBytes(linkedString6(31, STRING_KEY));
        // An empty blob means no hash is stored, so the row is skipped before any stream is
        // opened.
        if (bytes.length == 0) {
            return;
        }
        String hash;
        try {
            // try-with-resources closes the DataInputStream when the switch ends, including on the
            // early return for an unknown id.
            try (DataInputStream stream = new DataInputStream(new ByteArrayInputStream(bytes))) {
                // The first eight bytes are a big-endian long id. Fewer than eight bytes throw
                // EOFException, which is caught below. An id outside int range throws
                // ArithmeticException from toIntExact, which this method does not catch.
                int algorithmId = Math.toIntExact(stream.readLong());
                HashAlgorithm algorithm = HashAlgorithm.fromId(algorithmId);
                // fromId yields null for ids it does not recognise. The warning then gets the
                // username, the blob length joined with the index-32 text, and the id as a decimal
                // string.
                if (algorithm == null) {
                    warnUnsupported(username, bytes.length + linkedString7(32, STRING_KEY), Integer.toString(algorithmId));
                    return;
                }
                // The switch indexes HashAlgorithmSwitch's table by the algorithm's ordinal, so
                // the case numbers below are that table's values, not the enum ordinals
                // themselves.
                switch (HashAlgorithmSwitch.$SwitchMap$com$prisarel$login$HashAlgorithm[algorithm.ordinal()]) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        // Cases 1 to 4 keep the rest of the blob after the id as UTF-8 text. On
                        // the in-memory stream, available() equals the bytes left, so readBytes
                        // takes all of them.
                        hash = new String(readBytes(stream, stream.available()), StandardCharsets.UTF_8);
                        break;
                    case 5:
                    case 6:
                        {
                            // Cases 5 and 6 build the hash as a prefix, the algorithm's
                            // identifier, a separator and then the remaining text, with each fixed
                            // piece taken from the string table.
                            String value = new String(readBytes(stream, stream.available()), StandardCharsets.UTF_8);
                            hash = linkedString8(33, STRING_KEY) + algorithm.identifier
                                    + linkedString9(34, STRING_KEY) + value;
                            break;
                        }
                    case 7:
                    case 8:
                        {
                            // Cases 7 and 8 hold two modified-UTF-8 strings, each behind a
                            // two-byte length, so the bytes 00 03 61 62 63 give the salt abc. The
                            // salt is read first and the value second. The hash joins a prefix,
                            // the identifier, the salt and the value with fixed separators.
                            String salt = stream.readUTF();
                            String value = stream.readUTF();
                            hash = linkedString10(35, STRING_KEY) + algorithm.identifier
                                    + linkedString11(36, STRING_KEY) + salt + linkedString12(37, STRING_KEY) + value;
                            break;
                        }
                    case 9:
                    case 10:
                        {
                            // Encodes the whole stored blob, including the algorithm id
                            stream.reset();
                            // After reset, available() counts the whole blob again. Padding is
                            // dropped from the Base64 text, so a 10-byte blob encodes to 14
                            // characters instead of 16.
                            String encoded = Base64.getEncoder().withoutPadding()
                                    .encodeToString(readBytes(stream, stream.available()));
                            hash = linkedString13(38, STRING_KEY) + encoded;
                            break;
                        }
                    default:
                        // Any algorithm whose case number has no branch above stops the import
                        // with UnsupportedOperationException naming the algorithm.
                        throw new UnsupportedOperationException(linkedString14(39, STRING_KEY)
                                + algorithm + linkedString15(40, STRING_KEY));
                }
            }
        } catch (IOException e) {
            // Read failures, such as a 5-byte blob that cannot supply the eight-byte id, become
            // IllegalArgumentException naming the user. The IOException itself is not kept as the
            // cause.
            throw new IllegalArgumentException(linkedString16(41, STRING_KEY) + username);
        }
        // The flag and UUID are read only after the hash is built, so rows that returned early
        // never touch these columns.
        boolean flagged = set.getBoolean(linkedString17(42, STRING_KEY));
        UUID uuid = UuidUtil.parse(set.getString(linkedString18(43, STRING_KEY)));
        // A set flag selects the five-argument addAccount, passing null for the third and fifth
        // arguments; the casts pick that overload. Otherwise the four-argument form is used with a
        // null third argument.
        if (flagged) {
            addAccount(username, hash, (String) null, uuid, (UUID) null);
        } else {
            addAccount(username, hash, null, uuid);
        }
    }

    /**
     * Chooses and opens the database from the configured type. The type string is lowercased and
     * matched against four names from the string table. It then maps either to LocalDatabase or to
     * one of three remote connectors built from host, port, credentials and extra properties.
     * Unknown types throw UnsupportedOperationException, and each remote branch returns right
     * after its connect call.
     */
    @Override
    protected void setupDatabase(ConfigFile config) {
        // Locale.ROOT keeps lowercasing independent of the default locale, so the same configured
        // text gives the same type on every system. The second argument is passed to getString as
        // the fallback.
        String type = config.getString(linkedString19(3, STRING_KEY), linkedString20(4, STRING_KEY))
                .toLowerCase(Locale.ROOT);
        // Folder under the data folder, used only to build the local database file path in the
        // kind 0 branch.
        File folder = new File(getDataFolder(), linkedString21(5, STRING_KEY));
        // A second config file holds the list of extra connection properties used by the remote
        // branches. It is created and loaded whatever the type turns out to be.
        ConfigFile extraConfig = new ConfigFile(linkedString22(6, STRING_KEY),
                new File(getDataFolder() + File.separator + linkedString23(7, STRING_KEY)), false);
        extraConfig.load(true);
        String typeName = type;
        int kind = -1;
        // The hash code picks a candidate name and equals confirms it, so kind stays -1 for any
        // string that merely shares a hash. The values 0 to 3 then select the branches of the next
        // switch.
        switch (typeName.hashCode()) {
            case -2105481388:
                if (typeName.equals(linkedString24(11, STRING_KEY))) {
                    kind = 3;
                }
                break;
            case 3274:
                if (typeName.equals(linkedString25(8, STRING_KEY))) {
                    kind = 0;
                }
                break;
            case 104382626:
                if (typeName.equals(linkedString26(9, STRING_KEY))) {
                    kind = 1;
                }
                break;
            case 839186932:
                if (typeName.equals(linkedString27(10, STRING_KEY))) {
                    kind = 2;
                }
                break;
            default:
                break;
        }
        switch (kind) {
            // Local database: the file sits in folder, under the subfolder from index 12 with the
            // file name from index 13, and is opened with empty Properties and the index-14 text.
            case 0:
                database = LocalDatabase.open(plugin,
                        LocalEngine.DEFAULT,
                        new File(folder, linkedString28(12, STRING_KEY) + File.separator + linkedString29(13, STRING_KEY)),
                        new Properties(), linkedString30(14, STRING_KEY), null);
                break;
            case 1:
            case 2:
            case 3:
                {
                    // Each getString call passes a default from the string table as its second
                    // argument, and the same pattern holds for user, password and database name.
                    String host = config.getString(linkedString31(15, STRING_KEY), linkedString32(16, STRING_KEY));
                    String user = config.getString(linkedString33(17, STRING_KEY), linkedString34(18, STRING_KEY));
                    String password = config.getString(linkedString35(19, STRING_KEY), linkedString36(20, STRING_KEY));
                    String databaseName = config.getString(linkedString37(21, STRING_KEY), linkedString38(22, STRING_KEY));
                    List<String> lines = extraConfig.getStringList(linkedString39(23, STRING_KEY));
                    // Port falls back to 0 here, which the range check below treats as no port.
                    int port = config.getInt(linkedString40(24, STRING_KEY), 0);
                    // Only ports 1 to 65534 are appended, after the index-25 separator. For
                    // example, 3306 gives the host, then the separator, then 3306, while 0 or
                    // 65535 leaves the host as configured.
                    if (port > 0 && port < 65535) {
                        host = host + linkedString41(25, STRING_KEY) + port;
                    }
                    Properties properties = new Properties();
                    // Each extra line is split on the index-46 text, which String.split reads as a
                    // regular expression. Only lines that give exactly two parts become a
                    // property, so a line with no separator, or with a second one, is ignored.
                    lines.forEach(line -> {
                        String[] parts = line.split(linkedString42(46, STRING_KEY));
                        if (parts.length == 2) {
                            properties.setProperty(parts[0], parts[1]);
                        }
                    });
                    // A second match on the same lowercased type picks the remote connector. It
                    // uses its own table indices, 26 to 28, but the same three hash codes as the
                    // kind switch.
                    String dialectName = type;
                    int dialect = -1;
                    switch (dialectName.hashCode()) {
                        case -2105481388:
                            if (dialectName.equals(linkedString43(28, STRING_KEY))) {
                                dialect = 2;
                            }
                            break;
                        case 104382626:
                            if (dialectName.equals(linkedString44(26, STRING_KEY))) {
                                dialect = 0;
                            }
                            break;
                        case 839186932:
                            if (dialectName.equals(linkedString45(27, STRING_KEY))) {
                                dialect = 1;
                            }
                            break;
                        default:
                            break;
                    }
                    // Each connector gets the same ConnectionSettings except for the driver name,
                    // which comes from the matching RemoteDriver constant.
                    switch (dialect) {
                        case 0:
                            database = StandardDatabase.connect(plugin,
                                    ConnectionSettings.of(host, databaseName, user, password, properties,
                                            RemoteDriver.STANDARD.driverName()));
                            return;
                        case 1:
                            database = CompatibleDatabase.connect(plugin,
                                    ConnectionSettings.of(host, databaseName, user, password, properties,
                                            RemoteDriver.COMPATIBLE.driverName()));
                            return;
                        case 2:
                            database = AlternativeDatabase.connect(plugin,
                                    ConnectionSettings.of(host, databaseName, user, password, properties,
                                            RemoteDriver.ALTERNATIVE.driverName()));
                            return;
                        // When the type matched a kind but none of the dialect names, the method
                        // returns without assigning database.
                        default:
                            return;
                    }
                }
            // Any type outside the four names stops setup with UnsupportedOperationException
            // quoting the lowercased type.
            default:
                throw new UnsupportedOperationException(linkedString46(29, STRING_KEY) + type);
        }
    }

    /**
     * Throws any Throwable without declaring it. The unchecked cast to T is erased at runtime, so
     * checked exceptions pass through methods that do not declare them.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Fetches string index 0 through the call site kept in cell 0. On first use it links the site:
     * it asks bootstrap, obtained through bootstrapHandle, for a site of type (int, long) to
     * String, and stores it in the cell. It then invokes the site's target with the given index
     * and key. A LinkageError during linking is stored in the cell instead, so every later call
     * rethrows that same error without retrying.
     */
    private static String linkedString0(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // Linkage.keep stores only if the cell is still empty, so when two threads link at
                // once, both continue with whichever site was stored first.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call to match the target type exactly. The int and long
            // arguments with the String cast give (int, long) to String, the type Linkage.site
            // checked.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Exceptions from the target, including the checked cipher exceptions from a, are
            // rethrown unchanged through Linkage.pass.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Resolves the handle to this class's static bootstrap method, with bootstrapType's signature,
     * and caches it in cell 1. Every linkedString helper calls this while linking its own cell.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(StringDecoder5.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures become the matching LinkageError through
                // Linkage.failure, so they can be cached and rethrown in the same way as linking
                // errors.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        // Throws the cached error when the lookup failed, so each later helper that links its site
        // fails the same way.
        return (MethodHandle) linked.get();
    }

    /**
     * Signature (Lookup, String, MethodType) returning Object, matching the bootstrap method's
     * parameters.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Call-site type (int, long) to String. Every helper shares it, and Linkage.site compares the
     * bootstrapped target against it.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 2: supplies index 1, the second string the constructor passes to AbstractSqlLoader. It
     * links and invokes in the same way as linkedString0.
     */
    private static String linkedString1(int index, long key) {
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

    /**
     * Cell 3: supplies index 2, the file name createConfig places under the data folder.
     */
    private static String linkedString2(int index, long key) {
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

    /**
     * Cell 4: supplies index 44, the text readBytes puts before the expected length in its
     * exception message.
     */
    private static String linkedString3(int index, long key) {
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

    /**
     * Cell 5: supplies index 45, the text readBytes puts between the expected and actual counts.
     */
    private static String linkedString4(int index, long key) {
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

    /**
     * Cell 6: supplies index 30, the column importAccount reads as the username.
     */
    private static String linkedString5(int index, long key) {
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

    /**
     * Cell 7: supplies index 31, the column holding the hash blob that importAccount decodes.
     */
    private static String linkedString6(int index, long key) {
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

    /**
     * Cell 8: supplies index 32, the text joined to the blob length in the unknown-algorithm
     * warning.
     */
    private static String linkedString7(int index, long key) {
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

    /**
     * Cell 9: supplies index 33, the prefix for hashes built in cases 5 and 6.
     */
    private static String linkedString8(int index, long key) {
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

    /**
     * Cell 10: supplies index 34, the separator between the algorithm identifier and the value in
     * cases 5 and 6.
     */
    private static String linkedString9(int index, long key) {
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

    /**
     * Cell 11: supplies index 35, the prefix for the salted hashes of cases 7 and 8.
     */
    private static String linkedString10(int index, long key) {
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

    /**
     * Cell 12: supplies index 36, the separator between the identifier and the salt.
     */
    private static String linkedString11(int index, long key) {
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

    /**
     * Cell 13: supplies index 37, the separator between the salt and the value.
     */
    private static String linkedString12(int index, long key) {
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

    /**
     * Cell 14: supplies index 38, the prefix in front of the Base64 text built in cases 9 and 10.
     */
    private static String linkedString13(int index, long key) {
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

    /**
     * Cell 15: supplies index 39, the start of the unsupported-algorithm message.
     */
    private static String linkedString14(int index, long key) {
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

    /**
     * Cell 16: supplies index 40, the end of the unsupported-algorithm message.
     */
    private static String linkedString15(int index, long key) {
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

    /**
     * Cell 17: supplies index 41, the message text placed before the username when reading the
     * blob fails.
     */
    private static String linkedString16(int index, long key) {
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

    /**
     * Cell 18: supplies index 42, the boolean column that chooses between the two addAccount
     * forms.
     */
    private static String linkedString17(int index, long key) {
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

    /**
     * Cell 19: supplies index 43, the column whose text UuidUtil.parse turns into the account
     * UUID.
     */
    private static String linkedString18(int index, long key) {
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

    /**
     * Cell 20: supplies index 3, the config key that setupDatabase reads as the database type.
     */
    private static String linkedString19(int index, long key) {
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

    /**
     * Cell 21: supplies index 4, the fallback type passed with that key.
     */
    private static String linkedString20(int index, long key) {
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

    /**
     * Cell 22: supplies index 5, the folder name under the data folder for the local database.
     */
    private static String linkedString21(int index, long key) {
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

    /**
     * Cell 23: supplies index 6, the name given to the extra ConfigFile.
     */
    private static String linkedString22(int index, long key) {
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

    /**
     * Cell 24: supplies index 7, the file name of the extra config under the data folder.
     */
    private static String linkedString23(int index, long key) {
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

    /**
     * Cell 25: supplies index 11, the type name that sets kind 3.
     */
    private static String linkedString24(int index, long key) {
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

    /**
     * Cell 26: supplies index 8, the type name that sets kind 0, the local database.
     */
    private static String linkedString25(int index, long key) {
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

    /**
     * Cell 27: supplies index 9, the type name that sets kind 1.
     */
    private static String linkedString26(int index, long key) {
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

    /**
     * Cell 28: supplies index 10, the type name that sets kind 2.
     */
    private static String linkedString27(int index, long key) {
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

    /**
     * Cell 29: supplies index 12, the subfolder inside folder for the local database file.
     */
    private static String linkedString28(int index, long key) {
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

    /**
     * Cell 30: supplies index 13, the local database file name.
     */
    private static String linkedString29(int index, long key) {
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

    /**
     * Cell 31: supplies index 14, the string argument passed to LocalDatabase.open.
     */
    private static String linkedString30(int index, long key) {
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

    /**
     * Cell 32: supplies index 15, the config key for the host.
     */
    private static String linkedString31(int index, long key) {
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

    /**
     * Cell 33: supplies index 16, the fallback host.
     */
    private static String linkedString32(int index, long key) {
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

    /**
     * Cell 34: supplies index 17, the config key for the user.
     */
    private static String linkedString33(int index, long key) {
        Linkage linked = Linkage.cells.get(34);
        if (linked == null) {
            try {
                linked = Linkage.keep(34, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(34, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 35: supplies index 18, the fallback user.
     */
    private static String linkedString34(int index, long key) {
        Linkage linked = Linkage.cells.get(35);
        if (linked == null) {
            try {
                linked = Linkage.keep(35, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(35, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 36: supplies index 19, the config key for the password.
     */
    private static String linkedString35(int index, long key) {
        Linkage linked = Linkage.cells.get(36);
        if (linked == null) {
            try {
                linked = Linkage.keep(36, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(36, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 37: supplies index 20, the fallback password.
     */
    private static String linkedString36(int index, long key) {
        Linkage linked = Linkage.cells.get(37);
        if (linked == null) {
            try {
                linked = Linkage.keep(37, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(37, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 38: supplies index 21, the config key for the database name.
     */
    private static String linkedString37(int index, long key) {
        Linkage linked = Linkage.cells.get(38);
        if (linked == null) {
            try {
                linked = Linkage.keep(38, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(38, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 39: supplies index 22, the fallback database name.
     */
    private static String linkedString38(int index, long key) {
        Linkage linked = Linkage.cells.get(39);
        if (linked == null) {
            try {
                linked = Linkage.keep(39, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(39, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 40: supplies index 23, the key of the extra config's list of property lines.
     */
    private static String linkedString39(int index, long key) {
        Linkage linked = Linkage.cells.get(40);
        if (linked == null) {
            try {
                linked = Linkage.keep(40, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(40, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 41: supplies index 24, the config key for the port, read with a fallback of 0.
     */
    private static String linkedString40(int index, long key) {
        Linkage linked = Linkage.cells.get(41);
        if (linked == null) {
            try {
                linked = Linkage.keep(41, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(41, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 42: supplies index 25, the separator placed between the host and an in-range port.
     */
    private static String linkedString41(int index, long key) {
        Linkage linked = Linkage.cells.get(42);
        if (linked == null) {
            try {
                linked = Linkage.keep(42, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(42, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 43: supplies index 46, the pattern each extra property line is split on.
     */
    private static String linkedString42(int index, long key) {
        Linkage linked = Linkage.cells.get(43);
        if (linked == null) {
            try {
                linked = Linkage.keep(43, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(43, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 44: supplies index 28, the type name that selects the third remote connector, dialect
     * 2.
     */
    private static String linkedString43(int index, long key) {
        Linkage linked = Linkage.cells.get(44);
        if (linked == null) {
            try {
                linked = Linkage.keep(44, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(44, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 45: supplies index 26, the type name that selects StandardDatabase, dialect 0.
     */
    private static String linkedString44(int index, long key) {
        Linkage linked = Linkage.cells.get(45);
        if (linked == null) {
            try {
                linked = Linkage.keep(45, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(45, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 46: supplies index 27, the type name that selects CompatibleDatabase, dialect 1.
     */
    private static String linkedString45(int index, long key) {
        Linkage linked = Linkage.cells.get(46);
        if (linked == null) {
            try {
                linked = Linkage.keep(46, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(46, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 47, the last of the 48: supplies index 29, the message prefix for an unsupported
     * database type.
     */
    private static String linkedString46(int index, long key) {
        Linkage linked = Linkage.cells.get(47);
        if (linked == null) {
            try {
                linked = Linkage.keep(47, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(47, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites, one cell per site
    private static final class Linkage {
        /**
         * 48 cells: 0 for linkedString0, 1 for the bootstrap handle, and 2 to 47 for linkedString1
         * to linkedString46. Each holds null until its first successful or failed link.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(48);
        /**
         * Holds a CallSite in the helper cells and a MethodHandle in cell 1. It is null when error
         * is set.
         */
        final Object value;
        /**
         * Non-null when linking failed; get then throws it instead of returning value.
         */
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet writes only into an empty cell, and the cell is read back afterwards. The
         * first stored Linkage therefore wins, and every caller gets that one, whether it holds a
         * value or an error.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Throws the stored LinkageError on every call, so a failed link is never retried and each
         * caller sees the same error instance.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap with (lookup, name, type) and accepts the result only if it is a
         * CallSite whose target type equals arguments[2], the requested MethodType. Errors pass
         * through unchanged. Any other throwable, including the ClassCastException or
         * WrongMethodTypeException raised here, is wrapped in BootstrapMethodError, which the
         * helpers catch as a LinkageError.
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
         * Accepts a bootstrap with at least two parameters whose first is a Lookup. It invokes the
         * bootstrap, then passes the result through an identity handle for the class at
         * arguments[2], so invoke casts the value to that class. A wrong shape or a failed cast
         * ends in BootstrapMethodError.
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
         * Maps a reflective exception to a LinkageError so it can be stored in a cell. A cause
         * that is already a LinkageError is returned as it is. Otherwise the exception kind
         * chooses the error type and the message is copied.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // IncompatibleClassChangeError is the fallback for any other reflective exception; the
            // checks below replace it for three specific kinds.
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
            // The cause becomes the exception's own cause when it has one, otherwise the exception
            // itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as sneakyThrow. The helpers use it so that target exceptions keep
         * their original type instead of being wrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
