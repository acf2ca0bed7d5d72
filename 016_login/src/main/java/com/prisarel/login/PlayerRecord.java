/*
 * Loads account rows from a configured database and hands each one to addAccount. process reads a
 * backend type from the configuration and builds the matching connection, and handleRow turns each
 * result row into an account. Every column name, config key, default value and type name comes
 * from a numbered string table. Each decryptCallN method links a call site once, caches it in its
 * own Linkage.cells slot, and then invokes it with a fixed index and STRING_KEY. The static
 * initializer fills encryptedStrings, and a(int, long) decrypts one entry on first use and caches
 * the text in decryptedStrings.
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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class PlayerRecord extends DatabaseQuery {

    /**
     * Passes the table strings at indices 0 and 1 to the superclass. The decryptCall methods are
     * static, so they can run while the arguments to super are evaluated, before this object
     * exists.
     */
    public PlayerRecord(LoginContext authenticator) {
        super(authenticator, DatabaseType2.PLAYER_RECORD, decryptCall35(),
                decryptCall36());
    }

    @Override
    protected File getDataFile() {
        // The file sits in the same directory as the file returned by
        // authenticator.openConnection2(). Its name is the backend name lowercased with
        // Locale.ENGLISH, so the result does not change with the default locale.
        return new File(authenticator.openConnection2().getParentFile(),
                this.backend.getName().toLowerCase(Locale.ENGLISH));
    }

    @Override
    protected void handleRow(ResultSet rs) throws SQLException {
        // playerName is an inherited field, so the last row handled leaves its name there. The six
        // column labels come from table indices 29 to 34.
        playerName = rs.getString(decryptCall0());
        String password = rs.getString(decryptCall1());
        String pin = rs.getString(decryptCall2());
        // JDBC getLong returns 0 for an SQL NULL, so a row with no value here gives both
        // timestamps 0.
        long lastSeenMillis = rs.getLong(decryptCall3());
        UUID uuid = UuidUtils.parseUuid(rs.getString(decryptCall4()));
        UUID offlineUuid = UuidUtils.parseUuid(rs.getString(decryptCall5()));
        // rs.getString returns null for an SQL NULL, and calling replace on null would throw, so a
        // null password is passed through unchanged.
        if (password != null) {
            // replace swaps every literal occurrence of the index-35 string for the index-36
            // string. No regex is involved.
            password = password.replace(decryptCall6(), decryptCall7());
        }

        // The lambda captures lastSeenMillis and sets both profile timestamps to that one value.
        // addAccount receives it as a callback rather than a finished profile.
        Consumer<AccountProfile> onCreate =
                p -> p.setTimestamps(lastSeenMillis, lastSeenMillis);
        // The choice of addAccount overload depends only on whether the offline UUID column
        // produced a value. The other overload leaves that argument out.
        if (offlineUuid != null) {
            addAccount(playerName, password, pin, uuid, offlineUuid, onCreate);
        } else {
            addAccount(playerName, password, pin, uuid, onCreate);
        }
    }

    // Key handed to every string lookup below.
    private static final long STRING_KEY = Long.reverse(4719516473381696424L);

    /**
     * The method looks up a static method of this class, using a name built from a byte array and
     * a descriptor from StringDecoder7.D. It wraps that method in a MutableCallSite adapted by
     * asType to the type the caller asks for. Any failure becomes a RuntimeException whose message
     * includes the requested name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name,
            MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PlayerRecord.class,
                    new String(new byte[] {97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("",
                            (byte) 104, 68), PlayerRecord.class.getClassLoader()))
                    .asType(type));
        } catch (Exception ex) {
            // The message is built from two decoder fragments, the call-site name and
            // type.toString(). The original exception is kept as the cause.
            throw new RuntimeException(
                    StringDecoder7.C("", (byte) 104, 67) + name
                            + StringDecoder7.B("", (byte) 104, 66) + type.toString(),
                    ex);
        }
    }

    /**
     * This holds plain text per table index, filled lazily by a. A null entry means the entry has
     * not been decrypted yet.
     */
    private static final String[] decryptedStrings = new String[37];
    /**
     * This holds the Base64 text for each of the 37 indices. Any index read through a must be
     * filled here first, or the Base64 decode gets null.
     */
    private static final String[] encryptedStrings = new String[37];

    /**
     * This is written once in the static initializer. It is then XORed with a fixed constant to
     * give the 64-bit value that keyBytes is built from.
     */
    private static long keySeed;

    static {
        try {
            keySeed = 1570808337869111005L;
            // decoderFactor is the 64-bit source of the 8 key bytes built below.
            long decoderFactor = keySeed ^ 0x3C01BBDD3C95948CL;
            // The cipher and the key factory are both requested by names built from byte arrays.
            // An unknown name makes getInstance throw, and the catch below rethrows that.
            Cipher decryptor =
                    Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory
                    .getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // The key bytes are the long in big-endian order. Byte 0 is the top 8 bits, and byte i
            // is (x << 8i) >>> 56. For example, x = 0x0102030405060708 gives the bytes 01 02 03 04
            // 05 06 07 08.
            keyBytes[0] = (byte) (decoderFactor >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (decoderFactor << 8 * i >>> 56);
            }
            // The cipher is put in decrypt mode with an all-zero 8-byte IV.
            decryptor.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            // With the bound at 1, the loop runs exactly once, with slot 0, and that pass assigns
            // all 37 entries 0 to 36.
            int decryptIndex = 1;
            for (int slot = 0; slot < decryptIndex; slot++) {
                switch (slot) {
                    case 0 :
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 37, 66);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 37, 67);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 37, 69);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 37, 68);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 37, 67);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 37, 69);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 37, 67);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 37, 65);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 37, 65);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 37, 69);
                        encryptedStrings[10] = StringDecoder7.C("", (byte) 37, 67);
                        encryptedStrings[11] = StringDecoder7.F("", (byte) 37, 70);
                        encryptedStrings[12] = StringDecoder7.A("", (byte) 37, 65);
                        encryptedStrings[13] = StringDecoder7.A("", (byte) 37, 65);
                        encryptedStrings[14] = StringDecoder7.A("", (byte) 37, 65);
                        encryptedStrings[15] = StringDecoder7.C("", (byte) 37, 67);
                        encryptedStrings[16] = StringDecoder7.F("", (byte) 37, 70);
                        encryptedStrings[17] = StringDecoder7.A("", (byte) 37, 65);
                        encryptedStrings[18] = StringDecoder7.A("", (byte) 37, 65);
                        encryptedStrings[19] = StringDecoder7.E("", (byte) 37, 69);
                        encryptedStrings[20] = StringDecoder7.E("", (byte) 37, 69);
                        encryptedStrings[21] = StringDecoder7.F("", (byte) 37, 70);
                        encryptedStrings[22] = StringDecoder7.A("", (byte) 37, 65);
                        encryptedStrings[23] = StringDecoder7.E("", (byte) 37, 69);
                        encryptedStrings[24] = StringDecoder7.E("", (byte) 37, 69);
                        encryptedStrings[25] = StringDecoder7.E("", (byte) 37, 69);
                        encryptedStrings[26] = StringDecoder7.D("", (byte) 37, 68);
                        encryptedStrings[27] = StringDecoder7.B("", (byte) 37, 66);
                        encryptedStrings[28] = StringDecoder7.B("", (byte) 37, 66);
                        encryptedStrings[29] = StringDecoder7.F("", (byte) 37, 70);
                        encryptedStrings[30] = StringDecoder7.E("", (byte) 37, 69);
                        encryptedStrings[31] = StringDecoder7.C("", (byte) 37, 67);
                        encryptedStrings[32] = StringDecoder7.F("", (byte) 37, 70);
                        encryptedStrings[33] = StringDecoder7.A("", (byte) 37, 65);
                        encryptedStrings[34] = StringDecoder7.B("", (byte) 37, 66);
                        encryptedStrings[35] = StringDecoder7.F("", (byte) 37, 70);
                        encryptedStrings[36] = StringDecoder7.E("", (byte) 37, 69);
                        break;
                    case 1 :
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 37, 66);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 37, 69);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 37, 69);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 37, 66);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 37, 69);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 37, 65);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 37, 70);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 37, 65);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 37, 66);
                        encryptedStrings[9] = StringDecoder7.A("", (byte) 37, 65);
                        encryptedStrings[10] = StringDecoder7.C("", (byte) 37, 67);
                        encryptedStrings[11] = StringDecoder7.F("", (byte) 37, 70);
                        encryptedStrings[12] = StringDecoder7.D("", (byte) 37, 68);
                        encryptedStrings[13] = StringDecoder7.A("", (byte) 37, 65);
                        encryptedStrings[14] = StringDecoder7.B("", (byte) 37, 66);
                        encryptedStrings[15] = StringDecoder7.C("", (byte) 37, 67);
                        encryptedStrings[16] = StringDecoder7.B("", (byte) 37, 66);
                        encryptedStrings[17] = StringDecoder7.B("", (byte) 37, 66);
                        encryptedStrings[18] = StringDecoder7.D("", (byte) 37, 68);
                        encryptedStrings[19] = StringDecoder7.E("", (byte) 37, 69);
                        encryptedStrings[20] = StringDecoder7.F("", (byte) 37, 70);
                        encryptedStrings[21] = StringDecoder7.E("", (byte) 37, 69);
                        encryptedStrings[22] = StringDecoder7.F("", (byte) 37, 70);
                        encryptedStrings[23] = StringDecoder7.A("", (byte) 37, 65);
                        encryptedStrings[24] = StringDecoder7.F("", (byte) 37, 70);
                        encryptedStrings[25] = StringDecoder7.F("", (byte) 37, 70);
                        encryptedStrings[26] = StringDecoder7.B("", (byte) 37, 66);
                        encryptedStrings[27] = StringDecoder7.B("", (byte) 37, 66);
                        encryptedStrings[28] = StringDecoder7.E("", (byte) 37, 69);
                        encryptedStrings[29] = StringDecoder7.E("", (byte) 37, 69);
                        encryptedStrings[30] = StringDecoder7.C("", (byte) 37, 67);
                        encryptedStrings[31] = StringDecoder7.B("", (byte) 37, 66);
                        encryptedStrings[32] = StringDecoder7.F("", (byte) 37, 70);
                        encryptedStrings[33] = StringDecoder7.E("", (byte) 37, 69);
                        encryptedStrings[34] = StringDecoder7.C("", (byte) 37, 67);
                        encryptedStrings[35] = StringDecoder7.F("", (byte) 37, 70);
                        encryptedStrings[36] = StringDecoder7.D("", (byte) 37, 68);
                        break;
                    case 2 :
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 37, 69);
                        break;
                    case 4 :
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 37, 68);
                        break;
                    default :
                        break;
                }
            }
        } catch (Throwable t) {
            // rethrow lets a checked exception leave the initializer without wrapping. The JVM
            // then reports a non-Error throwable as ExceptionInInitializerError, and the class
            // cannot be used after that.
            throw rethrow(t);
        }
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int index, long param2)
            throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The 64-bit key value comes from param2 with two XOR masks. Each caller passes
        // STRING_KEY, so every index is decrypted with the same key.
        long recoveredKey = param2 ^ 0x5FL ^ 0x3C01BBDD3C95948CL;
        // The cache check means the cipher setup and the Base64 decoding below run only on the
        // first request for an index. Later calls return the stored String.
        if (PlayerRecord.decryptedStrings[index] == null) {
            Cipher vSecretKeyFactory;
            SecretKeyFactory recoveredKey2;
            // A fresh Cipher and SecretKeyFactory are obtained for each first-time decryption. A
            // failure to obtain either becomes a RuntimeException with a fixed decoder message.
            try {
                vSecretKeyFactory =
                        Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                recoveredKey2 =
                        SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(
                        StringDecoder7.C("", (byte) 106, 67));
            }
            // This builds the same big-endian 8-byte expansion as the static initializer, but from
            // recoveredKey. For example, x = 0x0A0B0C0D0E0F1011 gives the bytes 0A 0B 0C 0D 0E 0F
            // 10 11.
            byte[] vSecretKey = new byte[8];
            vSecretKey[0] = (byte) (recoveredKey >>> 56);
            for (int recoveredKey2I = 1; recoveredKey2I < 8; recoveredKey2I++) {
                vSecretKey[recoveredKey2I] = (byte) (recoveredKey << 8 * recoveredKey2I >>> 56);
            }
            vSecretKeyFactory.init(Cipher.DECRYPT_MODE,
                    recoveredKey2.generateSecret(new DESKeySpec(vSecretKey)),
                    new IvParameterSpec(new byte[8]));
            // The table entry is Base64-decoded, then decrypted, then read as UTF-8. Bad padding
            // or a wrong block size surfaces as the checked exceptions in the throws clause. An
            // index outside 0 to 36 throws ArrayIndexOutOfBoundsException.
            PlayerRecord.decryptedStrings[index] = new String(vSecretKeyFactory
                    .doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return PlayerRecord.decryptedStrings[index];
    }

    @Override
    protected void process(ConfigSection backendCfg) {
        // The backend type is read with the default at index 3 and lowercased with Locale.ROOT, so
        // matching does not depend on the default locale. A value of null from getString would
        // throw here.
        String type = backendCfg
                .getString(decryptCall8(), decryptCall9())
                .toLowerCase(Locale.ROOT);
        int backendIndex = -1;
        // Each case constant has to equal hashCode() of the string compared inside it. The equals
        // check rejects other strings with the same hash. If a string changes without its constant
        // changing too, that branch can never match.
        switch (type.hashCode()) {
            case -2105481388 :
                if (type.equals(decryptCall10())) {
                    backendIndex = 4;
                }
                break;
            case -894935028 :
                if (type.equals(decryptCall11())) {
                    backendIndex = 1;
                }
                break;
            case 3274 :
                if (type.equals(decryptCall12())) {
                    backendIndex = 0;
                }
                break;
            case 104382626 :
                if (type.equals(decryptCall13())) {
                    backendIndex = 2;
                }
                break;
            case 839186932 :
                if (type.equals(decryptCall14())) {
                    backendIndex = 3;
                }
                break;
            default :
                break;
        }
        // Index 0 selects an embedded driver and 1 selects SQLite, both file-based. Indices 2 to 4
        // read server settings, and -1 falls through to the exception below.
        switch (backendIndex) {
            case 0 :
                // searchValue is set before the connection is created. The file name comes from
                // index 10 and is placed next to the configuration file.
                searchValue = decryptCall15();
                database = ReflectiveConnectionFactory.create(authenticator, DriverType.EMBEDDED,
                        new File(backendCfg.getFile().getParentFile(), decryptCall16()),
                        new Properties());
                break;
            case 1 :
                searchValue = decryptCall17();
                // This branch mirrors case 0 with SqliteConnectionFactory. It uses searchValue
                // from index 11 and the file name from index 12, and passes an empty Properties.
                database = SqliteConnectionFactory.create(authenticator,
                        new File(backendCfg.getFile().getParentFile(), decryptCall18()),
                        new Properties());
                break;
            case 2 :
            case 3 :
            case 4 : {
                // Each setting is read as a key and default pair from consecutive table indices,
                // 13 to 22.
                String host = backendCfg.getString(decryptCall19(),
                        decryptCall20());
                String username = backendCfg.getString(decryptCall21(),
                        decryptCall22());
                String password = backendCfg.getString(decryptCall23(),
                        decryptCall24());
                // The local variable named database shadows the inherited field. That is why the
                // assignments below write this.database explicitly.
                String database = backendCfg.getString(decryptCall25(),
                        decryptCall26());
                Properties properties = new Properties();
                // The raw extra-properties string comes from index 21, with its default at index
                // 22.
                String rawProperties = backendCfg.getString(decryptCall27(),
                        decryptCall28());
                // A string is parsed only if it starts with '?' and has at least one character
                // after it. An empty value or a lone '?' leaves properties empty.
                if (rawProperties.length() >= 2
                        && rawProperties.charAt(0) == '?') {
                    // String.split treats both separators as regular expressions. A separator made
                    // of regex metacharacters therefore matches differently from its literal text.
                    for (String property : rawProperties
                            .substring(1)
                            .split(decryptCall29())) {
                        String[] parts = property.split(decryptCall30());
                        // Only pairs that split into exactly two parts are kept. String.split
                        // drops trailing empty strings, so a pair ending in the inner separator
                        // yields one part and is skipped. A pair with two inner separators yields
                        // three parts and is also dropped.
                        if (parts.length == 2) {
                            properties.put(parts[0], parts[1]);
                        }
                    }
                }
                // The type is matched a second time, against indices 27, 26 and 25, to pick a
                // data-source builder. The hash constants are the same ones used for backendIndex
                // 4, 2 and 3.
                int driverIndex = -1;
                switch (type.hashCode()) {
                    case -2105481388 :
                        if (type.equals(decryptCall31())) {
                            driverIndex = 2;
                        }
                        break;
                    case 104382626 :
                        if (type.equals(decryptCall32())) {
                            driverIndex = 1;
                        }
                        break;
                    case 839186932 :
                        if (type.equals(decryptCall33())) {
                            driverIndex = 0;
                        }
                        break;
                    default :
                        break;
                }
                // Each case stores the built source in this.database and returns. A type that
                // matches none of the three strings returns with this.database unchanged.
                switch (driverIndex) {
                    case 0 :
                        this.database = PostgreSqlDataSourceConfig.createDefault(authenticator,
                                host, database, username, password, properties);
                        return;
                    case 1 :
                        this.database = MariaDbDataSourceConfig.createDefault(authenticator,
                                host, database, username, password, properties);
                        return;
                    case 2 :
                        this.database = HikariDataSourceConfig.createFromProperties(authenticator,
                                host, database, username, password, properties);
                        return;
                    default :
                        return;
                }
            }
            default :
                // The message is the index-28 prefix followed by the lowercased type. A configured
                // value that none of the five string checks accepted ends here.
                throw new UnsupportedOperationException(decryptCall34() + type);
        }
    }

    /**
     * T is inferred as RuntimeException at each call, so the compiler does not require checked
     * exceptions to be declared. The body always throws. The return type only lets callers write
     * throw rethrow(t), so the compiler sees that the path ends there.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Lazily links each string call site once and remembers the outcome.
    private static final class Linkage {

        /**
         * There are 38 slots. Slot 1 holds the bootstrap MethodHandle, slot 0 belongs to
         * decryptCall0, and slot N+1 belongs to decryptCallN for N from 1 to 36.
         */
        static final AtomicReferenceArray<Linkage> cells =
                new AtomicReferenceArray<>(38);

        /**
         * The instance carries either the linked object or the error that linking raised. keep
         * creates each instance with exactly one of the two set.
         */
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs the new cell only if the slot is still empty. The re-read then
         * returns whichever cell won. Threads that race on the first call therefore all use one
         * result, and a stored failure stays in place for good.
         */
        static Linkage keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new Linkage(value, error));
            return cells.get(slot);
        }

        /**
         * A stored error is thrown again as the same instance, so every later call for that slot
         * fails the same way without retrying the link.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * The bootstrap is invoked with (lookup, name, type). The result must be a CallSite, or a
         * ClassCastException is thrown. Its target type must equal args[2], the requested
         * MethodType, or a WrongMethodTypeException is thrown.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Before invoking, this rejects a bootstrap with fewer than two parameters or one whose
         * first parameter is not a Lookup. The result then goes through identity on the class in
         * args[2], which casts it to that type.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2])
                        .invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * This turns a reflective lookup failure into the matching LinkageError. For example, a
         * NoSuchMethodException with no cause becomes a NoSuchMethodError with the same message,
         * whose cause is the exception itself.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            // If the cause is already a LinkageError, it is returned as is, without a new wrapper.
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            // IncompatibleClassChangeError is the default. The three instanceof checks replace it
            // for IllegalAccessException, NoSuchMethodException and NoSuchFieldException.
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            // initCause works here because each error was built with a message-only constructor
            // and has no cause yet. The exception's own cause is preferred when present.
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        /**
         * This works the same as rethrow. It lets the Throwable from invokeExact leave the
         * String-returning methods unwrapped and undeclared.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    /**
     * This supplies the column label for the player name, table index 29, from slot 0. Every
     * decryptCall method follows the same pattern: read the slot, link it on first use, cache the
     * result or the failure, then invoke.
     */
    private static String decryptCall0() {
        Linkage link = Linkage.cells.get(0);
        if (link == null) {
            try {
                // The call site is requested with type (int, long)String from decryptCall37. site
                // checks that the linked target has exactly that type.
                link = Linkage.keep(0, Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "",
                        decryptCall37()), null);
            } catch (LinkageError e) {
                link = Linkage.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the call to match the target type exactly, including the String
            // cast and the primitive int and long arguments. Changing either argument type gives a
            // WrongMethodTypeException at runtime.
            return (String) ((CallSite) link.get()).getTarget().invokeExact(29, STRING_KEY);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * This links and caches the bootstrap MethodHandle in slot 1. Every decryptCall method calls
     * it when linking its own slot, but the lookup runs only until slot 1 holds a cell.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage link = Linkage.cells.get(1);
        if (link == null) {
            try {
                link = Linkage.keep(1, MethodHandles
                        .lookup()
                        .findStatic(PlayerRecord.class,
                                "",
                                bootstrapType()),
                        null);
            } catch (ReflectiveOperationException e) {
                // A reflective failure is converted by failure and stored. Every later call that
                // needs the handle then throws the same LinkageError.
                link = Linkage.keep(1, null, Linkage.failure(e));
            } catch (LinkageError e) {
                link = Linkage.keep(1, null, e);
            }
        }
        return (MethodHandle) link.get();
    }

    /**
     * The type is (Lookup, String, MethodType)Object, matching bootstrap's parameters and return
     * type.
     */
    private static MethodType bootstrapType() {
        Class<?>[] param = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, param);
    }

    /**
     * This is the type shared by every string call site: an int index plus a long key, returning
     * String.
     */
    private static MethodType decryptCall37() {
        Class<?>[] param = {int.class, long.class};
        return MethodType.methodType(String.class, param);
    }

    /**
     * This returns the password column label, table index 30, through slot 2.
     */
    private static String decryptCall1() {
        Linkage link = Linkage.cells.get(2);
        if (link == null) {
            try {
                link = Linkage.keep(2, Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "",
                        decryptCall37()), null);
            } catch (LinkageError e) {
                link = Linkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(30, STRING_KEY);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * This returns the pin column label, table index 31, through slot 3.
     */
    private static String decryptCall2() {
        Linkage link = Linkage.cells.get(3);
        if (link == null) {
            try {
                link = Linkage.keep(3, Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "",
                        decryptCall37()), null);
            } catch (LinkageError e) {
                link = Linkage.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(31, STRING_KEY);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * This returns the last-seen column label, table index 32, through slot 4.
     */
    private static String decryptCall3() {
        Linkage link = Linkage.cells.get(4);
        if (link == null) {
            try {
                link = Linkage.keep(4, Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decryptCall37()),
                        null);
            } catch (LinkageError e) {
                link = Linkage.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(32, STRING_KEY);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * This returns the UUID column label, table index 33, through slot 5.
     */
    private static String decryptCall4() {
        Linkage link = Linkage.cells.get(5);
        if (link == null) {
            try {
                link = Linkage.keep(5, Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "",
                        decryptCall37()), null);
            } catch (LinkageError e) {
                link = Linkage.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(33, STRING_KEY);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * This returns the offline-UUID column label, table index 34, through slot 6.
     */
    private static String decryptCall5() {
        Linkage link = Linkage.cells.get(6);
        if (link == null) {
            try {
                link = Linkage.keep(6, Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "",
                        decryptCall37()), null);
            } catch (LinkageError e) {
                link = Linkage.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(34, STRING_KEY);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * This returns the text that handleRow searches for in passwords, table index 35, through slot
     * 7.
     */
    private static String decryptCall6() {
        Linkage link = Linkage.cells.get(7);
        if (link == null) {
            try {
                link = Linkage.keep(7, Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "",
                        decryptCall37()), null);
            } catch (LinkageError e) {
                link = Linkage.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(35, STRING_KEY);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * This returns the replacement text for the password, table index 36, through slot 8.
     */
    private static String decryptCall7() {
        Linkage link = Linkage.cells.get(8);
        if (link == null) {
            try {
                link = Linkage.keep(8, Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "",
                        decryptCall37()), null);
            } catch (LinkageError e) {
                link = Linkage.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(36, STRING_KEY);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * This returns the config key for the backend type, table index 2, through slot 9.
     */
    private static String decryptCall8() {
        Linkage link = Linkage.cells.get(9);
        if (link == null) {
            try {
                link = Linkage.keep(9, Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "",
                        decryptCall37()), null);
            } catch (LinkageError e) {
                link = Linkage.keep(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(2, STRING_KEY);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * This returns the default backend type used when the key is absent, table index 3, through
     * slot 10.
     */
    private static String decryptCall9() {
        Linkage link = Linkage.cells.get(10);
        if (link == null) {
            try {
                link = Linkage.keep(10, Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "",
                        decryptCall37()), null);
            } catch (LinkageError e) {
                link = Linkage.keep(10, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(3, STRING_KEY);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * This returns the type string for backendIndex 4, table index 8, through slot 11. Its hash
     * has to match the case constant -2105481388.
     */
    private static String decryptCall10() {
        Linkage link = Linkage.cells.get(11);
        if (link == null) {
            try {
                link = Linkage.keep(11, Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "",
                        decryptCall37()), null);
            } catch (LinkageError e) {
                link = Linkage.keep(11, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(8, STRING_KEY);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * This returns the type string for backendIndex 1, table index 5, through slot 12.
     */
    private static String decryptCall11() {
        Linkage link = Linkage.cells.get(12);
        if (link == null) {
            try {
                link = Linkage.keep(12, Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "",
                        decryptCall37()), null);
            } catch (LinkageError e) {
                link = Linkage.keep(12, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(5, STRING_KEY);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * This returns the type string for backendIndex 0, table index 4, through slot 13.
     */
    private static String decryptCall12() {
        Linkage link = Linkage.cells.get(13);
        if (link == null) {
            try {
                link = Linkage.keep(13, Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "",
                        decryptCall37()), null);
            } catch (LinkageError e) {
                link = Linkage.keep(13, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(4, STRING_KEY);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * This returns the type string for backendIndex 2, table index 6, through slot 14.
     */
    private static String decryptCall13() {
        Linkage link = Linkage.cells.get(14);
        if (link == null) {
            try {
                link = Linkage.keep(14, Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "",
                        decryptCall37()), null);
            } catch (LinkageError e) {
                link = Linkage.keep(14, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(6, STRING_KEY);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * This returns the type string for backendIndex 3, table index 7, through slot 15.
     */
    private static String decryptCall14() {
        Linkage link = Linkage.cells.get(15);
        if (link == null) {
            try {
                link = Linkage.keep(15, Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "",
                        decryptCall37()), null);
            } catch (LinkageError e) {
                link = Linkage.keep(15, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(7, STRING_KEY);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * This returns searchValue for the embedded backend, table index 9, through slot 16.
     */
    private static String decryptCall15() {
        Linkage link = Linkage.cells.get(16);
        if (link == null) {
            try {
                link = Linkage.keep(16, Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "",
                        decryptCall37()), null);
            } catch (LinkageError e) {
                link = Linkage.keep(16, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(9, STRING_KEY);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * This returns the embedded database file name, table index 10, through slot 17.
     */
    private static String decryptCall16() {
        Linkage link = Linkage.cells.get(17);
        if (link == null) {
            try {
                link = Linkage.keep(17, Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "",
                        decryptCall37()), null);
            } catch (LinkageError e) {
                link = Linkage.keep(17, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(10, STRING_KEY);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * This returns searchValue for the SQLite backend, table index 11, through slot 18.
     */
    private static String decryptCall17() {
        Linkage link = Linkage.cells.get(18);
        if (link == null) {
            try {
                link = Linkage.keep(18, Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "",
                        decryptCall37()), null);
            } catch (LinkageError e) {
                link = Linkage.keep(18, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(11, STRING_KEY);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * This returns the SQLite file name, table index 12, through slot 19.
     */
    private static String decryptCall18() {
        Linkage link = Linkage.cells.get(19);
        if (link == null) {
            try {
                link = Linkage.keep(19, Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "",
                        decryptCall37()), null);
            } catch (LinkageError e) {
                link = Linkage.keep(19, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(12, STRING_KEY);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * This returns the host config key, table index 13, through slot 20. Its default comes from
     * the next method.
     */
    private static String decryptCall19() {
        Linkage link = Linkage.cells.get(20);
        if (link == null) {
            try {
                link = Linkage.keep(20, Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "",
                        decryptCall37()), null);
            } catch (LinkageError e) {
                link = Linkage.keep(20, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(13, STRING_KEY);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * This returns the default host, table index 14, through slot 21.
     */
    private static String decryptCall20() {
        Linkage link = Linkage.cells.get(21);
        if (link == null) {
            try {
                link = Linkage.keep(21, Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "",
                        decryptCall37()), null);
            } catch (LinkageError e) {
                link = Linkage.keep(21, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(14, STRING_KEY);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * This returns the username config key, table index 15, through slot 22.
     */
    private static String decryptCall21() {
        Linkage link = Linkage.cells.get(22);
        if (link == null) {
            try {
                link = Linkage.keep(22, Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "",
                        decryptCall37()), null);
            } catch (LinkageError e) {
                link = Linkage.keep(22, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(15, STRING_KEY);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * This returns the default username, table index 16, through slot 23.
     */
    private static String decryptCall22() {
        Linkage link = Linkage.cells.get(23);
        if (link == null) {
            try {
                link = Linkage.keep(23, Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "",
                        decryptCall37()), null);
            } catch (LinkageError e) {
                link = Linkage.keep(23, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(16, STRING_KEY);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * This returns the password config key, table index 17, through slot 24.
     */
    private static String decryptCall23() {
        Linkage link = Linkage.cells.get(24);
        if (link == null) {
            try {
                link = Linkage.keep(24, Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "",
                        decryptCall37()), null);
            } catch (LinkageError e) {
                link = Linkage.keep(24, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(17, STRING_KEY);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * This returns the default password, table index 18, through slot 25.
     */
    private static String decryptCall24() {
        Linkage link = Linkage.cells.get(25);
        if (link == null) {
            try {
                link = Linkage.keep(25, Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "",
                        decryptCall37()), null);
            } catch (LinkageError e) {
                link = Linkage.keep(25, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(18, STRING_KEY);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * This returns the database-name config key, table index 19, through slot 26.
     */
    private static String decryptCall25() {
        Linkage link = Linkage.cells.get(26);
        if (link == null) {
            try {
                link = Linkage.keep(26, Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "",
                        decryptCall37()), null);
            } catch (LinkageError e) {
                link = Linkage.keep(26, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(19, STRING_KEY);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * This returns the default database name, table index 20, through slot 27.
     */
    private static String decryptCall26() {
        Linkage link = Linkage.cells.get(27);
        if (link == null) {
            try {
                link = Linkage.keep(27, Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "",
                        decryptCall37()), null);
            } catch (LinkageError e) {
                link = Linkage.keep(27, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(20, STRING_KEY);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * This returns the extra-properties config key, table index 21, through slot 28.
     */
    private static String decryptCall27() {
        Linkage link = Linkage.cells.get(28);
        if (link == null) {
            try {
                link = Linkage.keep(28, Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "",
                        decryptCall37()), null);
            } catch (LinkageError e) {
                link = Linkage.keep(28, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(21, STRING_KEY);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * This returns the default extra-properties string, table index 22, through slot 29.
     */
    private static String decryptCall28() {
        Linkage link = Linkage.cells.get(29);
        if (link == null) {
            try {
                link = Linkage.keep(29, Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "",
                        decryptCall37()), null);
            } catch (LinkageError e) {
                link = Linkage.keep(29, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(22, STRING_KEY);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * This returns the regex that separates property pairs, table index 23, through slot 30.
     */
    private static String decryptCall29() {
        Linkage link = Linkage.cells.get(30);
        if (link == null) {
            try {
                link = Linkage.keep(30, Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "",
                        decryptCall37()), null);
            } catch (LinkageError e) {
                link = Linkage.keep(30, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(23, STRING_KEY);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * This returns the regex that splits a pair into key and value, table index 24, through slot
     * 31.
     */
    private static String decryptCall30() {
        Linkage link = Linkage.cells.get(31);
        if (link == null) {
            try {
                link = Linkage.keep(31, Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "",
                        decryptCall37()), null);
            } catch (LinkageError e) {
                link = Linkage.keep(31, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(24, STRING_KEY);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * This returns the type string that selects the Hikari builder, table index 27, through slot
     * 32.
     */
    private static String decryptCall31() {
        Linkage link = Linkage.cells.get(32);
        if (link == null) {
            try {
                link = Linkage.keep(32, Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "",
                        decryptCall37()), null);
            } catch (LinkageError e) {
                link = Linkage.keep(32, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(27, STRING_KEY);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * This returns the type string that selects the MariaDB builder, table index 26, through slot
     * 33.
     */
    private static String decryptCall32() {
        Linkage link = Linkage.cells.get(33);
        if (link == null) {
            try {
                link = Linkage.keep(33, Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "",
                        decryptCall37()), null);
            } catch (LinkageError e) {
                link = Linkage.keep(33, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(26, STRING_KEY);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * This returns the type string that selects the PostgreSQL builder, table index 25, through
     * slot 34.
     */
    private static String decryptCall33() {
        Linkage link = Linkage.cells.get(34);
        if (link == null) {
            try {
                link = Linkage.keep(34, Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "",
                        decryptCall37()), null);
            } catch (LinkageError e) {
                link = Linkage.keep(34, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(25, STRING_KEY);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * This returns the message prefix for an unsupported type, table index 28, through slot 35.
     */
    private static String decryptCall34() {
        Linkage link = Linkage.cells.get(35);
        if (link == null) {
            try {
                link = Linkage.keep(35, Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "",
                        decryptCall37()), null);
            } catch (LinkageError e) {
                link = Linkage.keep(35, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(28, STRING_KEY);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * This returns the first string passed to the superclass constructor, table index 0, through
     * slot 36.
     */
    private static String decryptCall35() {
        Linkage link = Linkage.cells.get(36);
        if (link == null) {
            try {
                link = Linkage.keep(36, Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "",
                        decryptCall37()), null);
            } catch (LinkageError e) {
                link = Linkage.keep(36, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(0, STRING_KEY);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * This returns the second string passed to the superclass constructor, table index 1, through
     * slot 37, the last slot of the 38-slot array.
     */
    private static String decryptCall36() {
        Linkage link = Linkage.cells.get(37);
        if (link == null) {
            try {
                link = Linkage.keep(37, Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "",
                        decryptCall37()), null);
            } catch (LinkageError e) {
                link = Linkage.keep(37, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(1, STRING_KEY);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
}
