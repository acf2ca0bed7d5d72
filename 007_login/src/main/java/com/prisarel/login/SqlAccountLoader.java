/*
 * Loads accounts from a SQL store for the login system, using either a database file in the plugin
 * data folder or a server described in the config. apply picks the backend from a config value,
 * and processRow turns each result row into a registered account. Every config key, column name,
 * file name and message is a string fetched through a decodeX helper. On first use, each helper
 * links a call site through CallSiteLinker, and the call site runs the static decrypting method
 * `a`. That method reads the encodedValues table filled by the static initializer and caches each
 * result in decodedCache, so the initializer must run before any helper is called.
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
 * Account loader whose storage backend is chosen by apply and whose rows are turned into accounts
 * by processRow; the common loading flow is inherited from AbstractAccountLoader.
 */
public class SqlAccountLoader extends AbstractAccountLoader {

    /**
     * The two strings for the superclass are decrypted while the constructor runs. This is safe
     * because the static initializer has already filled encodedValues by then. Each key argument
     * is the XOR of a pair of static fields.
     */
    public SqlAccountLoader(PluginContext2 context) { super(context, ConfigHolder.instance, decodeBaseKey(baseIndex, baseKeyA ^ baseKeyB), decodeKeyName(keyIdx, keyKeyA ^ keyKeyB)); }

    /**
     * Chooses and builds the database backend from the config. Any backend type other than the two
     * recognised values ends in an IllegalArgumentException, so a bad config stops loading here
     * rather than later.
     */
    @Override
    protected void apply(ConfigReader config) {
        // Lower-casing with Locale.ENGLISH makes the match case-insensitive and independent of the
        // JVM default locale, which under some locales would map letters such as 'I' differently.
        // The second decoded string is the default passed to getString.
        String type = config.getString(decodeKeyMask(keyMaskA & keyMaskB, keyMaskKey), decodeSeedPath(seedIdx, seedKey)).toLowerCase(Locale.ENGLISH);
        // Stays at -1 unless one of the cases below matches, and -1 falls through to the throwing
        // default branch.
        int handler = handlerDefault;
        // Switching on hashCode first and then calling equals keeps the string match exact: a
        // different string with the same hash fails the equals check and leaves handler at -1.
        switch (type.hashCode()) {
            case -894935028:
                // caseAMaskA & caseAMaskB is 4 & -1, which is 4, because -1 has every bit set.
                if (type.equals(decodeCaseA(caseAMaskA & caseAMaskB, caseAKey))) {
                    handler = handlerZero;
                }
                break;
            // Second recognised type; the equals check guards against a hash collision as in the
            // first case.
            case 104382626:
                if (type.equals(decodeCaseB(caseBIdx, caseBKey))) {
                    handler = handlerOne;
                }
                break;
            default:
                break;
        }
        switch (handler) {
            case 0: {
                // The database file name is decrypted and resolved against the data folder. In
                // this block `database` still refers to the field, because the local of that name
                // exists only inside case 1.
                File accountsFile = new File(getDataFolder(), decodeFileName(fileNameMaskA & fileNameMaskB, fileNameKey));
                // Uses a fresh, empty Properties object, so no extra driver options are passed.
                database = DriverConnectionFactory.create(context, accountsFile, new Properties());
                break;
            }
            case 1: {
                // Each getString call here takes a decrypted key and a decrypted default. The four
                // values are read in the order address, database name, user, password.
                String address = config.getString(decodeTokenA1(tokenA1Idx, tokenA1Key), decodeTokenA2(tokenA2MaskA & tokenA2MaskB, tokenA2Key));
                // This local shadows the database field, which is why the assignment below has to
                // write this.database.
                String database = config.getString(decodeTokenB1(tokenB1MaskA & tokenB1MaskB, tokenB1Key), decodeTokenB2(tokenB2Idx, tokenB2KeyA ^ tokenB2KeyB));
                String username = config.getString(decodeTokenC1(tokenC1Idx, tokenC1KeyA ^ tokenC1KeyB), decodeTokenC2(tokenC2MaskA & tokenC2MaskB, tokenC2Key));
                String password = config.getString(decodeTokenD1(tokenD1MaskA & tokenD1MaskB, tokenD1Key), decodeTokenD2(tokenD2Idx, tokenD2Key));
                // AccountRecordBuilder.parse receives the arguments in the order address,
                // password, database, username, which differs from the order they were read. Keep
                // that order if either side changes. The driver comes from DatabaseType2.current.
                this.database = SqlDatabaseSettings.create(context,
                        AccountRecordBuilder.parse(address, password, database, username, new Properties(), DatabaseType2.current.getDriver())
                );
                break;
            }
            default:
                // The message is a decrypted prefix followed by the lower-cased type, so the log
                // shows the value the switch actually compared. errorIdx & errorMask is 15 & -1,
                // which is 15.
                throw new IllegalArgumentException(decodeErrorPrefix(errorIdx & errorMask, errorKey) + type);
        }
    }

    /**
     * Called once per result row by the superclass loading flow. It reads four columns by
     * decrypted name and registers one account.
     */
    @Override
    protected void processRow(ResultSet resultSet) throws SQLException {
        String name = resultSet.getString(decodeNameColumn(nameColumnIdx, nameColumnKeyA ^ nameColumnKeyB));
        // The text from the column returned by decodeValueColumn is stored under the name password
        // and becomes the second argument to registerAccount.
        String password = resultSet.getString(decodeValueColumn(valueColumnIdx, valueColumnKeyA ^ valueColumnKeyB));
        // The column returned by decodePasswordColumn is passed as the salt argument.
        String salt = resultSet.getString(decodePasswordColumn(passwordColumnIdx, passwordColumnKeyA ^ passwordColumnKeyB));
        // The UUID column's text goes through UuidUtil.parseUuid before registration.
        UUID uuid = UuidUtil.parseUuid(resultSet.getString(decodeUuidColumn(uuidColumnIdx, uuidColumnKeyA ^ uuidColumnKeyB)));
        // The stored value is prefixed with a decrypted string before registration. The null is
        // cast to Consumer so that the argument has that static type, which means no callback is
        // attached.
        registerAccount(name, decodePrefix(prefixIdx, prefixKeyA ^ prefixKeyB) + password, salt, uuid, (Consumer) null);
    }

    /**
     * Each decodeX call takes a table index and a key. Where two long fields form a pair, the key
     * passed is their XOR. Where an int is paired with -1, the two are ANDed, which leaves the int
     * unchanged. The indices run from 0 to 20, one per slot of encodedValues.
     */
    private static int baseIndex = 0;
    /**
     * Long.reverse flips the bit order of the literal, so the stored value is not the literal as
     * written.
     */
    private static long baseKeyA = Long.reverse(4087079811349992957L);
    private static long baseKeyB = Long.reverse(1297036692682702848L);
    private static int keyIdx = 1;
    private static long keyKeyA = Long.reverse(4087079811349992957L);
    private static long keyKeyB = Long.reverse(1297036692682702848L);
    private static int keyMaskA = 2;
    /**
     * With -1 as the mask, keyMaskA & keyMaskB is simply 2.
     */
    private static int keyMaskB = -1;
    private static long keyMaskKey = Long.reverse(3078273494819001853L);
    private static int seedIdx = 3;
    private static long seedKey = Long.reverse(3078273494819001853L);
    /**
     * Sentinel meaning that no backend matched; apply throws for it.
     */
    private static int handlerDefault = -1;
    private static int caseAMaskA = 4;
    private static int caseAMaskB = -1;
    private static long caseAKey = Long.reverse(3078273494819001853L);
    /**
     * Selects the file-backed branch of the second switch in apply.
     */
    private static int handlerZero = 0;
    private static int caseBIdx = 5;
    private static long caseBKey = Long.reverse(3078273494819001853L);
    /**
     * Selects the configured-server branch of the second switch in apply.
     */
    private static int handlerOne = 1;
    private static int fileNameMaskA = 6;
    private static int fileNameMaskB = -1;
    private static long fileNameKey = Long.reverse(3078273494819001853L);
    private static int tokenA1Idx = 7;
    private static long tokenA1Key = Long.reverse(3078273494819001853L);
    private static int tokenA2MaskA = 8;
    private static int tokenA2MaskB = -1;
    private static long tokenA2Key = Long.reverse(3078273494819001853L);
    private static int tokenB1MaskA = 9;
    private static int tokenB1MaskB = -1;
    private static long tokenB1Key = Long.reverse(3078273494819001853L);
    private static int tokenB2Idx = 10;
    private static long tokenB2KeyA = Long.reverse(4087079811349992957L);
    private static long tokenB2KeyB = Long.reverse(1297036692682702848L);
    private static int tokenC1Idx = 11;
    private static long tokenC1KeyA = Long.reverse(4087079811349992957L);
    private static long tokenC1KeyB = Long.reverse(1297036692682702848L);
    private static int tokenC2MaskA = 12;
    private static int tokenC2MaskB = -1;
    private static long tokenC2Key = Long.reverse(3078273494819001853L);
    private static int tokenD1MaskA = 13;
    private static int tokenD1MaskB = -1;
    private static long tokenD1Key = Long.reverse(3078273494819001853L);
    private static int tokenD2Idx = 14;
    private static long tokenD2Key = Long.reverse(3078273494819001853L);
    private static int errorIdx = 15;
    private static int errorMask = -1;
    private static long errorKey = Long.reverse(3078273494819001853L);
    private static int nameColumnIdx = 16;
    private static long nameColumnKeyA = Long.reverse(4087079811349992957L);
    private static long nameColumnKeyB = Long.reverse(1297036692682702848L);
    private static int valueColumnIdx = 17;
    private static long valueColumnKeyA = Long.reverse(4087079811349992957L);
    private static long valueColumnKeyB = Long.reverse(1297036692682702848L);
    private static int passwordColumnIdx = 18;
    private static long passwordColumnKeyA = Long.reverse(4087079811349992957L);
    private static long passwordColumnKeyB = Long.reverse(1297036692682702848L);
    private static int uuidColumnIdx = 19;
    private static long uuidColumnKeyA = Long.reverse(4087079811349992957L);
    private static long uuidColumnKeyB = Long.reverse(1297036692682702848L);
    private static int prefixIdx = 20;
    private static long prefixKeyA = Long.reverse(4087079811349992957L);
    private static long prefixKeyB = Long.reverse(1297036692682702848L);
    /**
     * Size of decodedCache, one slot per index 0..20. Raising an index to 21 or more would
     * overflow both arrays.
     */
    private static int cacheSize = 21;
    /**
     * Size of encodedValues; it must equal cacheSize because `a` uses the same index for both
     * arrays.
     */
    private static int encodedCount = 21;
    /**
     * Set once in initEncodedStrings and not read by any other method shown here.
     */
    private static long desSeed;
    /**
     * Lazily filled by `a`. A null slot means the string at that index has not been decrypted yet.
     */
    private static String[] decodedCache;
    /**
     * Base64 text per index, decrypted on demand by `a`.
     */
    private static String[] encodedValues;

    static {
        // Both arrays are allocated before initEncodedStrings runs, because that method writes
        // into encodedValues by index.
        decodedCache = new String[cacheSize];
        encodedValues = new String[encodedCount];
        initEncodedStrings();
    }

    /**
     * Fills encodedValues and prepares a DES cipher in decrypt mode. Any throwable is rethrown
     * unchanged through rethrow, so a failure here aborts class initialisation.
     */
    private static void initEncodedStrings() {
        try {
            long seed = -4635342951854367460L;
            desSeed = seed;
            // The DES key material is the seed XORed with the same constant that `a` also mixes
            // into its keys.
            long desKey = desSeed ^ 0xe275361ae8b49f8dL;
            byte[] empty = new byte[0];
            Cipher cipher = Cipher.getInstance(new String(empty, StandardCharsets.UTF_8));
            byte[] emptySpec = new byte[0];
            SecretKeyFactory desFactory = SecretKeyFactory.getInstance(new String(emptySpec, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Splits the 64-bit key into eight bytes, most significant first. Shifting left by 8*i
            // and then right by 56 isolates byte i; for 0x0102030405060708 the bytes come out as
            // 01, 02, ... 08.
            keyBytes[0] = (byte) (desKey >>> 56);
            keyBytes[1] = (byte) (desKey << 8 >>> 56);
            keyBytes[2] = (byte) (desKey << 16 >>> 56);
            keyBytes[3] = (byte) (desKey << 24 >>> 56);
            keyBytes[4] = (byte) (desKey << 32 >>> 56);
            keyBytes[5] = (byte) (desKey << 40 >>> 56);
            keyBytes[6] = (byte) (desKey << 48 >>> 56);
            keyBytes[7] = (byte) (desKey << 56 >>> 56);
            // DESKeySpec reads the first eight bytes of keyBytes as the key.
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = desFactory.generateSecret(keySpec);
            // An all-zero eight-byte IV; `a` uses the same kind of IV, so both sides agree.
            byte[] ivBytes = new byte[8];
            IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);

            // With passCount at 1, the loop body runs only once, for pass 0, which fills all 21
            // slots.
            int passCount = 1;
            for (int pass = 0; pass < passCount; pass++) {
                switch (pass) {
                    case 0: {
                        // Each slot receives the result of a StringDecoder7 call; slot i is later
                        // decrypted by `a` when called with index i.
                        encodedValues[0] = StringDecoder7.C("", (byte) 56, 67);
                        encodedValues[1] = StringDecoder7.B("", (byte) 56, 66);
                        encodedValues[2] = StringDecoder7.A("", (byte) 56, 65);
                        encodedValues[3] = StringDecoder7.A("", (byte) 56, 65);
                        encodedValues[4] = StringDecoder7.A("", (byte) 56, 65);
                        encodedValues[5] = StringDecoder7.F("", (byte) 56, 70);
                        encodedValues[6] = StringDecoder7.C("", (byte) 56, 67);
                        encodedValues[7] = StringDecoder7.A("", (byte) 56, 65);
                        encodedValues[8] = StringDecoder7.F("", (byte) 56, 70);
                        encodedValues[9] = StringDecoder7.E("", (byte) 56, 69);
                        encodedValues[10] = StringDecoder7.A("", (byte) 56, 65);
                        encodedValues[11] = StringDecoder7.F("", (byte) 56, 70);
                        encodedValues[12] = StringDecoder7.B("", (byte) 56, 66);
                        encodedValues[13] = StringDecoder7.F("", (byte) 56, 70);
                        encodedValues[14] = StringDecoder7.C("", (byte) 56, 67);
                        encodedValues[15] = StringDecoder7.B("", (byte) 56, 66);
                        encodedValues[16] = StringDecoder7.B("", (byte) 56, 66);
                        encodedValues[17] = StringDecoder7.D("", (byte) 56, 68);
                        encodedValues[18] = StringDecoder7.D("", (byte) 56, 68);
                        encodedValues[19] = StringDecoder7.A("", (byte) 56, 65);
                        encodedValues[20] = StringDecoder7.D("", (byte) 56, 68);
                        break;
                    }
                    case 1: {
                        encodedValues[0] = StringDecoder7.D("", (byte) 56, 68);
                        encodedValues[1] = StringDecoder7.D("", (byte) 56, 68);
                        encodedValues[2] = StringDecoder7.E("", (byte) 56, 69);
                        encodedValues[3] = StringDecoder7.A("", (byte) 56, 65);
                        encodedValues[4] = StringDecoder7.C("", (byte) 56, 67);
                        encodedValues[5] = StringDecoder7.F("", (byte) 56, 70);
                        encodedValues[6] = StringDecoder7.E("", (byte) 56, 69);
                        encodedValues[7] = StringDecoder7.B("", (byte) 56, 66);
                        encodedValues[8] = StringDecoder7.A("", (byte) 56, 65);
                        encodedValues[9] = StringDecoder7.A("", (byte) 56, 65);
                        encodedValues[10] = StringDecoder7.B("", (byte) 56, 66);
                        encodedValues[11] = StringDecoder7.F("", (byte) 56, 70);
                        encodedValues[12] = StringDecoder7.F("", (byte) 56, 70);
                        encodedValues[13] = StringDecoder7.F("", (byte) 56, 70);
                        encodedValues[14] = StringDecoder7.D("", (byte) 56, 68);
                        encodedValues[15] = StringDecoder7.A("", (byte) 56, 65);
                        encodedValues[16] = StringDecoder7.A("", (byte) 56, 65);
                        encodedValues[17] = StringDecoder7.A("", (byte) 56, 65);
                        encodedValues[18] = StringDecoder7.E("", (byte) 56, 69);
                        encodedValues[19] = StringDecoder7.B("", (byte) 56, 66);
                        encodedValues[20] = StringDecoder7.D("", (byte) 56, 68);
                        break;
                    }
                    case 2: {
                        encodedValues[0] = StringDecoder7.C("", (byte) 56, 67);
                        break;
                    }
                    case 4: {
                        encodedValues[0] = StringDecoder7.D("", (byte) 56, 68);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            // rethrow's unchecked generic cast lets a checked exception escape a static
            // initializer without being wrapped here.
            throw rethrow(throwable);
        }
    }

    /**
     * Bootstrap method: finds a static method of this class by a name built from a byte array,
     * with a descriptor decoded by StringDecoder7. It adapts that method to the requested
     * call-site type with asType and wraps it in a MutableCallSite. Any lookup failure becomes a
     * RuntimeException whose message includes the requested name and type.
     */
    private static Object bootstrapCallSite(MethodHandles.Lookup callerLookup, String name, MethodType callSiteType) {
        try {
            MethodHandle handle = callerLookup.findStatic(
                SqlAccountLoader.class,
                new String(new byte[]{97}, StandardCharsets.UTF_8),
                MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 12, 69), SqlAccountLoader.class.getClassLoader())
            );
            // asType converts the found handle to exactly callSiteType. Without it,
            // CallSiteLinker.link would reject the site because of the type mismatch, and
            // invokeExact would fail.
            return new MutableCallSite(handle.asType(callSiteType));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 12, 70) + name + StringDecoder7.A("", (byte) 12, 65) + callSiteType.toString(), ex);
        }
    }

    // Looked up by name from bootstrapCallSite; decrypts and caches the string at the given index.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The per-call DES key is the caller's key XORed with 0x48 and with the shared constant,
        // so a wrong key passed to any decodeX helper yields wrong key bytes and a failed
        // decryption.
        long desKey = key ^ 0x48L ^ 0xe275361ae8b49f8dL;
        // Decryption happens only on a cache miss. If two threads miss at the same time, each
        // decrypts and stores the same text.
        if (decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory desFactory;
            try {
                byte[] empty = new byte[0];
                cipher = Cipher.getInstance(new String(empty, StandardCharsets.UTF_8));
                byte[] spec = new byte[0];
                desFactory = SecretKeyFactory.getInstance(new String(spec, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failure to obtain the cipher or key factory ends in a RuntimeException with a
                // fixed decoded message.
                throw new RuntimeException(StringDecoder7.B("", (byte) 30, 66));
            }

            byte[] keyBytes = new byte[8];
            // Same big-endian byte split as in initEncodedStrings: byte i is (desKey << 8*i) >>>
            // 56.
            keyBytes[0] = (byte) (desKey >>> 56);
            keyBytes[1] = (byte) (desKey << 8 >>> 56);
            keyBytes[2] = (byte) (desKey << 16 >>> 56);
            keyBytes[3] = (byte) (desKey << 24 >>> 56);
            keyBytes[4] = (byte) (desKey << 32 >>> 56);
            keyBytes[5] = (byte) (desKey << 40 >>> 56);
            keyBytes[6] = (byte) (desKey << 48 >>> 56);
            keyBytes[7] = (byte) (desKey << 56 >>> 56);
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = desFactory.generateSecret(keySpec);

            byte[] ivBytes = new byte[8];
            IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
            // Base64-decodes the table entry, decrypts it and reads the plaintext as UTF-8. An
            // entry whose padding or length does not fit makes doFinal throw, and the cache slot
            // stays null.
            decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedValues[index])), StandardCharsets.UTF_8);
        }
        return decodedCache[index];
    }

    /**
     * Throws the given throwable as-is. The unchecked cast to T is erased at run time, so checked
     * exceptions pass through without being wrapped; the declared return type only lets callers
     * write `throw rethrow(...)`.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Pattern shared by every decodeX helper: fetch this helper's cell from CallSiteLinker.cells.
     * On the first call, link a call site through the bootstrap handle and store it, or store the
     * LinkageError if linking fails. Then invoke the site's target with index and key. This helper
     * owns cell 0, and a stored error is rethrown on every later call.
     */
    private static String decodeNameColumn(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                // The lookup, an empty name and the (int,long)String type are the arguments handed
                // to the bootstrap method. link checks that the returned site has exactly that
                // type.
                linked = CallSiteLinker.keep(0, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeSignature()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call to match the target's type (int,long)String exactly,
            // which is why the result is cast to String and index and key keep their primitive
            // types.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            // Passes any throwable from the target through unchanged, including the checked crypto
            // exceptions that `a` declares.
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Returns the bootstrap method handle, resolved once and kept in cell 1. A lookup failure is
     * turned into a LinkageError and stored, so each later call throws the same error instead of
     * retrying.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(SqlAccountLoader.class, "", bootstrapSignature()), null);
            }
            catch (ReflectiveOperationException exception) { linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(exception)); }
            catch (LinkageError error) { linked = CallSiteLinker.keep(1, null, error); }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Bootstrap signature: (Lookup, String, MethodType) returning Object, matching
     * bootstrapCallSite.
     */
    private static MethodType bootstrapSignature() {
        Class<?>[] parameterTypes = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameterTypes);
    }

    /**
     * Decoder signature (int,long)String. link compares the call site type against this value, and
     * every invokeExact call depends on it.
     */
    private static MethodType decodeSignature() {
        Class<?>[] parameterTypes = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameterTypes);
    }

    /**
     * Same lazy link-then-invoke pattern as decodeNameColumn, using cell 2; cell 1 belongs to
     * bootstrapHandle.
     */
    private static String decodeValueColumn(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeSignature()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same pattern, using cell 3. processRow passes its result to the salt parameter.
     */
    private static String decodePasswordColumn(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeSignature()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same pattern, using cell 4; processRow uses the result as the column holding the UUID text.
     */
    private static String decodeUuidColumn(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeSignature()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same pattern, using cell 5; the result is placed in front of every stored value in
     * processRow.
     */
    private static String decodePrefix(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeSignature()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same pattern, using cell 6; called from the constructor for the superclass's first string
     * argument.
     */
    private static String decodeBaseKey(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeSignature()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same pattern, using cell 7; called from the constructor for the superclass's second string
     * argument.
     */
    private static String decodeKeyName(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(7, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeSignature()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same pattern, using cell 8; supplies the config key whose value chooses the backend in
     * apply.
     */
    private static String decodeKeyMask(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(8, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeSignature()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same pattern, using cell 9; supplies the default backend type used when the config key is
     * absent.
     */
    private static String decodeSeedPath(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(9, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeSignature()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same pattern, using cell 10; supplies the type string compared in the first case of apply.
     */
    private static String decodeCaseA(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(10, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeSignature()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same pattern, using cell 11; supplies the type string compared in the second case of apply.
     */
    private static String decodeCaseB(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(11, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeSignature()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same pattern, using cell 12; supplies the database file name used by the file-backed branch.
     */
    private static String decodeFileName(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(12, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeSignature()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same pattern, using cell 13; supplies the config key for the address in the server branch.
     */
    private static String decodeTokenA1(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(13, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeSignature()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same pattern, using cell 14; supplies the default address.
     */
    private static String decodeTokenA2(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(14, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeSignature()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same pattern, using cell 15; supplies the config key for the database name.
     */
    private static String decodeTokenB1(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(15, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeSignature()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same pattern, using cell 16; supplies the default database name.
     */
    private static String decodeTokenB2(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(16, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeSignature()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same pattern, using cell 17; supplies the config key for the user name.
     */
    private static String decodeTokenC1(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(17, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeSignature()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same pattern, using cell 18; supplies the default user name.
     */
    private static String decodeTokenC2(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(18, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeSignature()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same pattern, using cell 19; supplies the config key for the password.
     */
    private static String decodeTokenD1(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(19, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeSignature()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same pattern, using cell 20; supplies the default password.
     */
    private static String decodeTokenD2(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(20, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeSignature()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same pattern, using cell 21, the last of the 22 cells; supplies the prefix of the
     * unknown-type error message.
     */
    private static String decodeErrorPrefix(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(21, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeSignature()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Holds one linking outcome per cell: either a value (a CallSite or MethodHandle) or the
     * LinkageError raised while producing it. A cell holds the outcome of the first completed
     * attempt, so a failure is remembered and rethrown rather than retried.
     */
    private static final class CallSiteLinker {
        /**
         * 22 cells: cell 1 for the bootstrap handle, and the other 21 (0, 2..21) for the decodeX
         * helpers.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(22);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only writes into an empty cell, so when threads race, the first result
         * stored wins. Returning the cell's current content makes every thread use that same
         * result, even one whose own result was discarded.
         */
        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        /**
         * Throws the stored error if linking failed; otherwise returns the linked value.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Calls the bootstrap handle with the lookup, name and type, then checks that the result
         * is a CallSite whose target type equals args[2]. Errors pass through unchanged, and any
         * other throwable is wrapped in BootstrapMethodError, so callers only need to catch
         * LinkageError.
         */
        static Object link(MethodHandle bootstrap, Object ... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the requested MethodType, so a site of any other type is rejected
                // here rather than failing later in invokeExact.
                if (!((CallSite)result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Runs a bootstrap that must take a Lookup as its first of at least two parameters, then
         * passes its result through an identity handle of the class in args[2]. The invoke call
         * converts or casts the result to that type.
         */
        static Object constant(MethodHandle bootstrap, Object ... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Turns a reflective exception into the matching LinkageError: IllegalAccessError,
         * NoSuchMethodError or NoSuchFieldError, and otherwise IncompatibleClassChangeError. A
         * cause that is already a LinkageError is returned directly.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError)exception.getCause();
            }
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
            // The exception's own cause is attached if it has one; otherwise the exception itself
            // is attached, so the original reason stays in the stack trace.
            error.initCause(exception.getCause() != null ? exception.getCause() : exception);
            return error;
        }

        /**
         * Same erased-cast rethrow as rethrow in the outer class: it lets the decodeX helpers
         * propagate checked throwables from invokeExact without declaring them.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

}
