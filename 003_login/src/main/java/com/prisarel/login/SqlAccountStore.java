/*
 * Loads user accounts from a SQL database into the login system. executeStatement reads a database
 * type and name from a ConfigSource, opens a file-based connection for one type or a networked one
 * for two others, and throws IllegalArgumentException for anything else. It then stores a lookup
 * value and six column names. processRow reads each result row by those column names and hands it
 * to addAccount. Every configuration key, default and message comes from a decodeStringN call,
 * which reaches a cached call site and a DES-decrypting lookup into arrays that the static
 * initializer fills first.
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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class SqlAccountStore extends AbstractRowLoader {

    /**
     * One slot per configured column name, sized by columnCount; the static initializer sets
     * columnCount before any instance exists, so the size is fixed when this runs.
     * executeStatement writes six slots through the offsetIntNN indices, and processRow reads six
     * slots through the *Column indices, so the two index sets must point at the same slots.
     */
    private final String[] columnNames = new String[SqlAccountStore.columnCount];

    private static int secondTypeMask;
    private static int offsetInt61;
    private static long durationLong;
    private static int decryptedCacheSize;
    private static int sequenceInt;
    private static long keyLong30;
    private static long quotaLong;
    private static long maskLongB;
    private static int configBits;
    private static long levelInt;
    private static int maskIntA;
    /**
     * Base64 ciphertexts indexed by the int argument of a, filled by decryptStrings at the end of
     * the static initializer; a reads from it, so nothing may decrypt before that fill.
     */
    private static String[] encryptedStrings15;
    private static int logPrefixColumn;
    private static long countIntC;
    private static long thirdTypeKeyMask;
    private static long maskLongA;
    private static long keyLong31;
    private static long secondTypeKey;
    private static long pulseLong;
    private static int offsetInt16;
    private static int offsetInt30;
    private static int thirdTypeOrdinal;
    private static long cipherKey;
    private static int bitSize;
    private static long keyLong22;
    private static int firstTypeOrdinal;
    private static long keyLongM;
    private static long keyLong03;
    private static int offsetInt09;
    private static int offsetInt15;
    private static long keyLongD;
    private static int offsetInt46;
    private static long keyLong11;
    private static int unmatchedTypeOrdinal;
    private static long rateLong;
    private static int thirdTypeIndex;
    private static int retriesInt;
    private static int offsetInt47;
    private static long keyLong01;
    private static int keyIntA;
    private static int encryptedStringCount;
    private static long keyLongE;
    private static int secondTypeOrdinal;
    private static int offsetInt43;
    private static int offsetInt18;
    private static int limitInt;
    private static long countIntF;
    private static int offsetInt51;
    private static int offsetInt23;
    private static int noteColumn;
    private static int batchInt;
    private static int bufferLong;
    private static long markerLong;
    private static long anchorLong;
    /**
     * Evaluated before the static block because field initializers and static blocks run in
     * textual order; the constructor masks it with offsetInt15 to form an index.
     */
    private static int baseFlag = 0 >>> 214 | 0 << -214;
    /**
     * Per-index memo of decrypted plaintexts; a null entry means that index has not been decrypted
     * yet, and a fills it on first use.
     */
    private static String[] decryptedCache;
    private static int chunkLong;
    private static long markLong;
    private static int offsetInt36;
    private static long keyLong35;
    private static long indexIntB;
    private static int hashLong;
    private static int offsetInt60;
    private static int offsetInt55;
    private static long thirdTypeKey;
    private static int offsetInt52;
    private static int shiftLong;
    private static long keyLongF;
    private static long keyLongG;
    private static int offsetInt49;
    private static long kindInt;
    private static int offsetInt64;
    private static int offsetInt05;
    private static int offsetInt34;
    private static long keyLongH;
    private static int columnCount;
    private static long keyLong05;
    private static long firstTypeKey;
    private static int offsetInt38;
    private static int firstTypeMask;
    private static int secondTypeIndex;
    private static int offsetInt21;
    private static int offsetInt31;
    private static int shiftInt;
    private static int firstTypeIndex;
    private static int timeColumn;
    private static int offsetInt44;
    private static long keyLongI;
    private static long keyLong17;
    private static int stringColumnB;
    private static int stringColumnA;
    private static int offsetInt59;
    private static int selectorInt;
    private static long keyLongJ;
    private static long keyLong20;
    private static long categoryInt;
    private static long portInt;
    private static int baseLong;
    private static long keyLongK;
    private static int longColumn;
    private static long keyLongL;
    private static long offsetInt27;
    private static int counterLongA;

    /**
     * Prepares a DES decrypting cipher from cipherKey, then fills encryptedStrings15 from
     * StringDecoder7 calls; it is called last in the static initializer, once both arrays exist.
     */
    private static void decryptStrings() {
        try {
            cipherKey = -856488672894837609L;
            // The key is reached by XOR with a fixed mask; a uses the same mask, so the two key
            // derivations stay in step.
            long key = cipherKey ^ 0xFCC73D477E2CFDF2L;

            String cipherTransformation = new String(new byte[]{}, StandardCharsets.UTF_8);
            String secretKeyAlgorithm = new String(new byte[]{}, StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance(cipherTransformation);
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(secretKeyAlgorithm);

            byte[] keyBytes = new byte[8];
            // Takes the eight bytes of the long from most significant to least: for i = 0 the
            // shift keeps the top byte, and for i = 7 a left shift of 56 followed by an unsigned
            // right shift of 56 keeps the lowest byte. For example, 0x0102030405060708L yields
            // bytes 01 through 08 in order.
            for (int i = 0; i < 8; ++i) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }

            SecretKey secretKey = secretKeyFactory.generateSecret(new DESKeySpec(keyBytes));
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is a new eight-byte array, matching the IV
            // built in a.
            cipher.init(2, secretKey, new IvParameterSpec(new byte[8]));
            int n = 1;
            for (int n2 = 0; n2 < n; ++n2) {
                // Each case writes array entries by calling StringDecoder7 methods with a byte and
                // an int argument; the index written is the position later passed to a.
                switch (n2) {
                    case 0: {
                        encryptedStrings15[0] = StringDecoder7.B("", (byte) 29, 66);
                        encryptedStrings15[1] = StringDecoder7.F("", (byte) 29, 70);
                        encryptedStrings15[2] = StringDecoder7.E("", (byte) 29, 69);
                        encryptedStrings15[3] = StringDecoder7.E("", (byte) 29, 69);
                        encryptedStrings15[4] = StringDecoder7.B("", (byte) 29, 66);
                        encryptedStrings15[5] = StringDecoder7.A("", (byte) 29, 65);
                        encryptedStrings15[6] = StringDecoder7.E("", (byte) 29, 69);
                        encryptedStrings15[7] = StringDecoder7.D("", (byte) 29, 68);
                        encryptedStrings15[8] = StringDecoder7.A("", (byte) 29, 65);
                        encryptedStrings15[9] = StringDecoder7.A("", (byte) 29, 65);
                        encryptedStrings15[10] = StringDecoder7.A("", (byte) 29, 65);
                        encryptedStrings15[11] = StringDecoder7.C("", (byte) 29, 67);
                        encryptedStrings15[12] = StringDecoder7.B("", (byte) 29, 66);
                        encryptedStrings15[13] = StringDecoder7.D("", (byte) 29, 68);
                        encryptedStrings15[14] = StringDecoder7.C("", (byte) 29, 67);
                        encryptedStrings15[15] = StringDecoder7.E("", (byte) 29, 69);
                        encryptedStrings15[16] = StringDecoder7.D("", (byte) 29, 68);
                        encryptedStrings15[17] = StringDecoder7.F("", (byte) 29, 70);
                        encryptedStrings15[18] = StringDecoder7.C("", (byte) 29, 67);
                        encryptedStrings15[19] = StringDecoder7.C("", (byte) 29, 67);
                        encryptedStrings15[20] = StringDecoder7.B("", (byte) 29, 66);
                        encryptedStrings15[21] = StringDecoder7.D("", (byte) 29, 68);
                        encryptedStrings15[22] = StringDecoder7.E("", (byte) 29, 69);
                        encryptedStrings15[23] = StringDecoder7.D("", (byte) 29, 68);
                        encryptedStrings15[24] = StringDecoder7.F("", (byte) 29, 70);
                        encryptedStrings15[25] = StringDecoder7.D("", (byte) 29, 68);
                        encryptedStrings15[26] = StringDecoder7.D("", (byte) 29, 68);
                        encryptedStrings15[27] = StringDecoder7.A("", (byte) 29, 65);
                        break;
                    }
                    case 1: {
                        encryptedStrings15[0] = StringDecoder7.A("", (byte) 29, 65);
                        encryptedStrings15[1] = StringDecoder7.E("", (byte) 29, 69);
                        encryptedStrings15[2] = StringDecoder7.A("", (byte) 29, 65);
                        encryptedStrings15[3] = StringDecoder7.A("", (byte) 29, 65);
                        encryptedStrings15[4] = StringDecoder7.F("", (byte) 29, 70);
                        encryptedStrings15[5] = StringDecoder7.F("", (byte) 29, 70);
                        encryptedStrings15[6] = StringDecoder7.E("", (byte) 29, 69);
                        encryptedStrings15[7] = StringDecoder7.A("", (byte) 29, 65);
                        encryptedStrings15[8] = StringDecoder7.A("", (byte) 29, 65);
                        encryptedStrings15[9] = StringDecoder7.B("", (byte) 29, 66);
                        encryptedStrings15[10] = StringDecoder7.A("", (byte) 29, 65);
                        encryptedStrings15[11] = StringDecoder7.A("", (byte) 29, 65);
                        encryptedStrings15[12] = StringDecoder7.C("", (byte) 29, 67);
                        encryptedStrings15[13] = StringDecoder7.D("", (byte) 29, 68);
                        encryptedStrings15[14] = StringDecoder7.F("", (byte) 29, 70);
                        encryptedStrings15[15] = StringDecoder7.D("", (byte) 29, 68);
                        encryptedStrings15[16] = StringDecoder7.F("", (byte) 29, 70);
                        encryptedStrings15[17] = StringDecoder7.B("", (byte) 29, 66);
                        encryptedStrings15[18] = StringDecoder7.B("", (byte) 29, 66);
                        encryptedStrings15[19] = StringDecoder7.E("", (byte) 29, 69);
                        encryptedStrings15[20] = StringDecoder7.C("", (byte) 29, 67);
                        encryptedStrings15[21] = StringDecoder7.E("", (byte) 29, 69);
                        encryptedStrings15[22] = StringDecoder7.F("", (byte) 29, 70);
                        encryptedStrings15[23] = StringDecoder7.F("", (byte) 29, 70);
                        encryptedStrings15[24] = StringDecoder7.F("", (byte) 29, 70);
                        encryptedStrings15[25] = StringDecoder7.C("", (byte) 29, 67);
                        encryptedStrings15[26] = StringDecoder7.A("", (byte) 29, 65);
                        encryptedStrings15[27] = StringDecoder7.C("", (byte) 29, 67);
                        break;
                    }
                    case 2: {
                        encryptedStrings15[0] = StringDecoder7.B("", (byte) 29, 66);
                        break;
                    }
                    case 4: {
                        encryptedStrings15[0] = StringDecoder7.C("", (byte) 29, 67);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            // A checked exception from cipher setup leaves through rethrow without being declared;
            // because this runs inside the static initializer, the JVM wraps any non-Error in
            // ExceptionInInitializerError and the class becomes unusable.
            throw rethrow(throwable);
        }
    }

    @Override
    protected void executeStatement(ConfigSource properties) {
        File file;
        // Upper-casing with Locale.ENGLISH keeps the comparison independent of the default locale,
        // where for example Turkish rules would map 'i' to a dotted capital and break the match.
        String type = properties.getString(decodeString0(keyIntA, keyLongE ^ keyLong11), decodeString1(offsetInt36, keyLong01 ^ keyLong05)).toUpperCase(Locale.ENGLISH);
        // The database name is either a file name stem or a schema name, depending on which branch
        // below uses it.
        String database = properties.getString(decodeString2(offsetInt43, keyLongH), decodeString3(offsetInt49, keyLong31));
        // The database type names are encrypted, so the type is matched by hash code and then by equality
        int typeOrdinal = unmatchedTypeOrdinal;
        // The equals check inside each case guards against a different string that merely shares
        // the hash; without it a colliding value would be treated as a known type.
        switch (type.hashCode()) {
            case -1841605620:
                if (type.equals(decodeString4(firstTypeIndex & firstTypeMask, firstTypeKey))) {
                    typeOrdinal = firstTypeOrdinal;
                }
                break;
            case 73844866:
                if (type.equals(decodeString5(secondTypeIndex & secondTypeMask, secondTypeKey))) {
                    typeOrdinal = secondTypeOrdinal;
                }
                break;
            case 1557169620:
                if (type.equals(decodeString6(thirdTypeIndex, thirdTypeKey ^ thirdTypeKeyMask))) {
                    typeOrdinal = thirdTypeOrdinal;
                }
                break;
            default:
                break;
        }
        // The ordinal fields are set in the static initializer; they must equal the case labels 0,
        // 1 or 2 here, or a matched type would still fall through to the exception.
        switch (typeOrdinal) {
            case 0: {
                // File-based branch: the file sits in the plugin data folder, named by the
                // database value plus a decoded suffix, and the connector gets an empty Properties
                // object.
                file = new File(getDataFolder(), database + decodeString7(offsetInt61 & bufferLong, keyLong17));
                this.retryFlag = DatabaseConnector.create(this.context, file, new Properties());
                break;
            }
            case 1:
            case 2: {
                // The two networked types share this branch; the port falls back to batchInt when
                // the key is absent, while host, user and password are read with no default.
                int port = properties.getInt(decodeString8(retriesInt & bitSize, durationLong), batchInt);
                String host = properties.get(decodeString9(configBits, keyLong35 ^ markLong));
                String user = properties.get(decodeString10(baseLong & chunkLong, categoryInt));
                String pass = properties.get(decodeString11(maskIntA, anchorLong ^ countIntC));
                // The three booleans are read with no explicit default; only the first is copied
                // into the connection properties as a value, and the other two only decide whether
                // a property is added.
                boolean copiedOption = properties.getBoolean(decodeString12(counterLongA, offsetInt27 ^ countIntF));
                boolean keepDefault = properties.getBoolean(decodeString13(selectorInt, keyLong20 ^ quotaLong));
                boolean forceEnable = properties.getBoolean(decodeString14(sequenceInt, kindInt ^ keyLong03));
                Properties properties1 = new Properties();
                // This property is set unconditionally from the first configured boolean, for
                // example "true" when that option is true.
                properties1.setProperty(decodeString15(offsetInt55, rateLong ^ keyLong30), Boolean.toString(copiedOption));
                // When keepDefault is false a second property is added whose value comes from
                // offsetInt34, not from configuration; when true the property is left out so the
                // driver keeps its own setting.
                if (!keepDefault) {
                    properties1.setProperty(decodeString16(hashLong, markerLong), Boolean.toString(offsetInt34 != 0));
                }
                // Same pattern as above: forceEnable adds the property, and its value comes from
                // shiftInt rather than from the configured flag.
                if (forceEnable) {
                    properties1.setProperty(decodeString17(shiftLong, indexIntB ^ pulseLong), Boolean.toString(shiftInt != 0));
                }
                ConnectionSettings settings = ConnectionSettings.create(host, port, database, user, pass, properties1);
                // The upper-cased type is compared against one decoded name to pick
                // JdbcConfigurator; the other networked type goes to HikariSettings. The result
                // lands in the inherited field named retryFlag, as the file branch's does.
                this.retryFlag = decodeString18(offsetInt18, portInt).equals(type) ? JdbcConfigurator.of(this.context, settings) : HikariSettings.of(this.context, settings);
                break;
            }
            default: {
                // The message is a decoded prefix followed by the upper-cased type exactly as
                // read, so an unknown setting is visible in the error.
                throw new IllegalArgumentException(decodeString19(limitInt, levelInt) + type);
            }
        }
        // Runs after the connection is chosen and only if no exception was thrown; get is called
        // without a default, so an absent key leaves null in that slot.
        this.lookupValue = properties.get(decodeString20(offsetInt44, keyLongK ^ keyLongG));
        // Each of the six offsets must be distinct and below columnCount, or a later name
        // overwrites an earlier one or an ArrayIndexOutOfBoundsException is thrown.
        this.columnNames[offsetInt38] = properties.get(decodeString21(offsetInt59, keyLongI));
        this.columnNames[offsetInt47] = properties.get(decodeString22(offsetInt21 & offsetInt60, keyLongJ));
        this.columnNames[offsetInt09] = properties.get(decodeString23(offsetInt52 & offsetInt30, keyLongD));
        this.columnNames[offsetInt51] = properties.get(decodeString24(offsetInt31, keyLongF ^ keyLongL));
        this.columnNames[offsetInt16] = properties.get(decodeString25(offsetInt46, maskLongA ^ maskLongB));
        this.columnNames[offsetInt05] = properties.get(decodeString26(offsetInt23 & offsetInt64, keyLongM));
    }

    public SqlAccountStore(PluginContext context) {
        // The third argument is decoded at construction time, which needs the static initializer
        // to have filled the string arrays; class initialization guarantees that before the
        // constructor body runs.
        super(context, SqlDialect.authMode2, decodeString27(baseFlag & offsetInt15, keyLong22));
    }

    @Override
    protected void processRow(ResultSet resultSet) throws SQLException {
        // logPrefix is overwritten per row, so after the loop it holds the last row's value.
        this.logPrefix = resultSet.getString(this.columnNames[logPrefixColumn]);
        String username = resultSet.getString(this.columnNames[stringColumnA]);
        String password = resultSet.getString(this.columnNames[stringColumnB]);
        // JDBC getLong returns 0 for SQL NULL, so a missing timestamp reaches updateTimes as 0,
        // while getString returns null for NULL text columns.
        long registeredAt = resultSet.getLong(this.columnNames[longColumn]);
        long lastLogin = resultSet.getLong(this.columnNames[timeColumn]);
        String extraValue = resultSet.getString(this.columnNames[noteColumn]);
        // The fourth argument is null; the callback receives the created session and captures the
        // row's values, which are effectively final locals.
        addAccount(this.logPrefix, username, password, null, session -> {
            // Session data is set only when the column had a value, so a NULL leaves whatever
            // default the session already has.
            if (extraValue != null) {
                session.getData().set(extraValue);
            }
            // Note the argument order: last login first, registration time second.
            session.updateTimes(lastLogin, registeredAt);
        });
    }

    // Decrypts the string at the given index once and caches it
    private static String a(int n, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Derives the DES key from the caller's long by XOR with two constants; since XOR is its
        // own inverse, any decodeString key pair (x, y) passed as x ^ y gives one effective key.
        long l2 = l ^ 0x50L ^ 0xFCC73D477E2CFDF2L;
        // Memo check: a second call with the same index returns the stored plaintext without
        // touching the cipher, even if a different key is passed.
        if (decryptedCache[n] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                String cipherTransformation = new String(new byte[]{}, StandardCharsets.UTF_8);
                String secretKeyAlgorithm = new String(new byte[]{}, StandardCharsets.UTF_8);
                cipher = Cipher.getInstance(cipherTransformation);
                secretKeyFactory = SecretKeyFactory.getInstance(secretKeyAlgorithm);
            } catch (Exception exception) {
                // Any failure to obtain the cipher or key factory is turned into an unchecked
                // RuntimeException with a message from StringDecoder7.
                throw new RuntimeException(StringDecoder7.F("", (byte) 121, 70));
            }
            byte[] keyBytes = new byte[8];
            // Same most-significant-first byte extraction as in decryptStrings.
            for (int i = 0; i < 8; ++i) {
                keyBytes[i] = (byte) (l2 << i * 8 >>> 56);
            }
            SecretKey secretKey = secretKeyFactory.generateSecret(new DESKeySpec(keyBytes));
            cipher.init(2, secretKey, new IvParameterSpec(new byte[8]));
            // Base64 text becomes raw bytes, then DES-decrypts; a wrong key usually surfaces as
            // BadPaddingException, which this method declares and passes up.
            byte[] decryptedBytes = cipher.doFinal(Base64.getDecoder().decode(encryptedStrings15[n]));
            // The plaintext is read as UTF-8 and stored before returning, so later calls hit the
            // memo above.
            SqlAccountStore.decryptedCache[n] = new String(decryptedBytes, StandardCharsets.UTF_8);
        }
        return SqlAccountStore.decryptedCache[n];
    }

    /**
     * Bootstrap routine with the (Lookup, String, MethodType) shape from bootstrapType: finds a
     * static method of this class by name and a descriptor from StringDecoder7, adapts it with
     * asType to the requested type, and wraps it in a MutableCallSite.
     */
    private static Object createCallSite(MethodHandles.Lookup lookup, String bootstrapMethod, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(SqlAccountStore.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 117, 68), SqlAccountStore.class.getClassLoader())).asType(methodType));
        } catch (Exception exception) {
            // The error message joins fixed text with the name and type that were asked for, and
            // keeps the original exception as the cause.
            throw new RuntimeException(StringDecoder7.A("", (byte) 117, 65) + bootstrapMethod + StringDecoder7.C("", (byte) 117, 67) + methodType.toString(), exception);
        }
    }

    /**
     * The unchecked cast to T lets a checked throwable leave undeclared; the RuntimeException
     * return type lets callers write throw rethrow(t) so flow analysis treats the statement as
     * ending the branch.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    // Resolves an encrypted string constant through a lazily linked call site
    private static String decodeString0(int index, long key) {
        // Slot 0 of cells belongs to this method; on first use it links a call site by invoking
        // the bootstrap handle with a lookup, an empty name and decodeType.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", decodeType()}), null);
            } catch (LinkageError linkageError) {
                // A LinkageError is stored rather than retried, so every later call rethrows the
                // same error from get.
                linkage = CallSiteLinkage.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the exact type (int, long) String, so the String cast and the int
            // and long arguments must not change.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            // pass rethrows the throwable unchanged, checked or not.
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Resolves and caches, in slot 1, the handle that every decodeStringN hands to
     * CallSiteLinkage.site.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                // The lookup is by name and bootstrapType, so the target must be a static method
                // of this class with exactly that signature.
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(SqlAccountStore.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                // A reflective failure is converted through failure into the matching LinkageError
                // before it is cached.
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)linkage.get();
    }

    /**
     * (Lookup, String, MethodType) returning Object, the shape createCallSite has and the
     * arguments site passes.
     */
    private static MethodType bootstrapType() {
        Class[] clsArray = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, clsArray);
    }

    /**
     * (int, long) returning String; site checks that the linked target has exactly this type and
     * throws WrongMethodTypeException otherwise.
     */
    private static MethodType decodeType() {
        Class[] clsArray = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, clsArray);
    }

    /**
     * Slot 2; supplies the default value for the database type setting.
     */
    private static String decodeString1(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", decodeType()}), null);
            } catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(2, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 3; supplies the key under which the database name is read.
     */
    private static String decodeString2(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", decodeType()}), null);
            } catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(3, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 4; supplies the default database name.
     */
    private static String decodeString3(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", decodeType()}), null);
            } catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(4, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 5; decodes the first known type name, checked after a hash match.
     */
    private static String decodeString4(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", decodeType()}), null);
            } catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(5, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 6; decodes the second known type name.
     */
    private static String decodeString5(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", decodeType()}), null);
            } catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(6, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 7; decodes the third known type name, with its key formed by XOR of two fields.
     */
    private static String decodeString6(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", decodeType()}), null);
            } catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(7, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 8; decodes the suffix appended to the database name for the file-based branch.
     */
    private static String decodeString7(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", decodeType()}), null);
            } catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(8, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 9; supplies the key for the port setting.
     */
    private static String decodeString8(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", decodeType()}), null);
            } catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(9, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 10; supplies the key for the host setting.
     */
    private static String decodeString9(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(10);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", decodeType()}), null);
            } catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(10, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 11; supplies the key for the user setting.
     */
    private static String decodeString10(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(11);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", decodeType()}), null);
            } catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(11, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 12; supplies the key for the password setting.
     */
    private static String decodeString11(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(12);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", decodeType()}), null);
            } catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(12, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 13; supplies the key of the boolean that is copied into the connection properties.
     */
    private static String decodeString12(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(13);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", decodeType()}), null);
            } catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(13, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 14; supplies the key of the boolean that decides whether the second property is
     * omitted.
     */
    private static String decodeString13(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(14);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", decodeType()}), null);
            } catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(14, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 15; supplies the key of the boolean that decides whether the third property is added.
     */
    private static String decodeString14(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(15);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", decodeType()}), null);
            } catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(15, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 16; names the property that receives the first boolean's value.
     */
    private static String decodeString15(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(16);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", decodeType()}), null);
            } catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(16, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 17; names the property added when keepDefault is false.
     */
    private static String decodeString16(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(17);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", decodeType()}), null);
            } catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(17, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 18; names the property added when forceEnable is true.
     */
    private static String decodeString17(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(18);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", decodeType()}), null);
            } catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(18, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 19; decodes the type name that selects JdbcConfigurator instead of HikariSettings.
     */
    private static String decodeString18(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(19);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", decodeType()}), null);
            } catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(19, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 20; decodes the prefix of the unsupported-type message.
     */
    private static String decodeString19(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(20);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", decodeType()}), null);
            } catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(20, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 21; supplies the key for lookupValue.
     */
    private static String decodeString20(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(21);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", decodeType()}), null);
            } catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(21, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 22; the first of six keys naming result columns.
     */
    private static String decodeString21(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(22);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(22, CallSiteLinkage.site(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", decodeType()}), null);
            } catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(22, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 23; second column-name key, its index formed by masking two fields.
     */
    private static String decodeString22(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(23);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(23, CallSiteLinkage.site(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", decodeType()}), null);
            } catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(23, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 24; third column-name key.
     */
    private static String decodeString23(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(24);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(24, CallSiteLinkage.site(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", decodeType()}), null);
            } catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(24, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 25; fourth column-name key, with its key formed by XOR.
     */
    private static String decodeString24(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(25);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(25, CallSiteLinkage.site(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", decodeType()}), null);
            } catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(25, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 26; fifth column-name key.
     */
    private static String decodeString25(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(26);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(26, CallSiteLinkage.site(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", decodeType()}), null);
            } catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(26, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 27; sixth and last column-name key.
     */
    private static String decodeString26(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(27);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(27, CallSiteLinkage.site(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", decodeType()}), null);
            } catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(27, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 28, the highest; it is used by the constructor, and its slot is why cells holds 29
     * entries.
     */
    private static String decodeString27(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(28);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(28, CallSiteLinkage.site(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", decodeType()}), null);
            } catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(28, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    // Obfuscated numeric constants used as string indices, keys and column positions
    static {
        // Integer.reverse and Long.reverse flip bit order; the recurring x >>> n | x << -n form,
        // where ~n + 1 equals -n, is a right rotation with shift distances taken modulo the type
        // width, and & ~0 leaves the value unchanged.
        offsetInt15 = Integer.reverse(-1);
        keyLong22 = Long.reverse(-2073714660218718161L);
        // Must be set here before any instance is built, since columnNames is sized from it.
        columnCount = Integer.reverse(1610612736);
        keyIntA = 16 >>> 100 | 16 << ~100 + 1;
        keyLongE = Long.reverse(-1641369095991150545L);
        keyLong11 = Long.reverse(720575940379279360L);
        offsetInt36 = (134217728 >>> 250 | 134217728 << -250) & ~0;
        keyLong01 = Long.reverse(-1641369095991150545L);
        keyLong05 = Long.reverse(720575940379279360L);
        offsetInt43 = Integer.reverse(-1073741824);
        keyLongH = Long.reverse(-2073714660218718161L);
        offsetInt49 = Integer.reverse(536870912);
        keyLong31 = Long.reverse(-2073714660218718161L);
        unmatchedTypeOrdinal = (-1 >>> 186 | -1 << ~186 + 1) & ~0;
        firstTypeIndex = Integer.reverse(-1610612736);
        firstTypeMask = (-1 >>> 96 | -1 << -96) & ~0;
        firstTypeKey = Long.reverse(-2073714660218718161L);
        firstTypeOrdinal = 0 >>> 108 | 0 << -108;
        secondTypeIndex = Integer.reverse(1610612736);
        secondTypeMask = Integer.reverse(-1);
        secondTypeKey = Long.reverse(-2073714660218718161L);
        secondTypeOrdinal = (4096 >>> 76 | 4096 << ~76 + 1) & ~0;
        thirdTypeIndex = Integer.reverse(-536870912);
        thirdTypeKey = Long.reverse(-1641369095991150545L);
        thirdTypeKeyMask = Long.reverse(720575940379279360L);
        thirdTypeOrdinal = Integer.reverse(1073741824);
        offsetInt61 = Integer.reverse(268435456);
        bufferLong = Integer.reverse(-1);
        keyLong17 = Long.reverse(-2073714660218718161L);
        retriesInt = Integer.reverse(-1879048192);
        bitSize = -1 >>> 219 | -1 << -219;
        durationLong = Long.reverse(-2073714660218718161L);
        batchInt = (52896 >>> 196 | 52896 << ~196 + 1) & ~0;
        configBits = Integer.reverse(1342177280);
        keyLong35 = Long.reverse(-1641369095991150545L);
        markLong = Long.reverse(720575940379279360L);
        baseLong = Integer.reverse(-805306368);
        chunkLong = Integer.reverse(-1);
        categoryInt = Long.reverse(-2073714660218718161L);
        maskIntA = Integer.reverse(805306368);
        anchorLong = Long.reverse(-1641369095991150545L);
        countIntC = Long.reverse(720575940379279360L);
        counterLongA = Integer.reverse(-1342177280);
        offsetInt27 = Long.reverse(-1641369095991150545L);
        countIntF = Long.reverse(720575940379279360L);
        selectorInt = Integer.reverse(1879048192);
        keyLong20 = Long.reverse(-1641369095991150545L);
        quotaLong = Long.reverse(720575940379279360L);
        sequenceInt = Integer.reverse(-268435456);
        kindInt = Long.reverse(-1641369095991150545L);
        keyLong03 = Long.reverse(720575940379279360L);
        offsetInt55 = Integer.reverse(134217728);
        rateLong = Long.reverse(-1641369095991150545L);
        keyLong30 = Long.reverse(720575940379279360L);
        hashLong = (544 >>> 5 | 544 << -5) & ~0;
        markerLong = Long.reverse(-2073714660218718161L);
        offsetInt34 = 0 >>> 52 | 0 << -52;
        shiftLong = Integer.reverse(1207959552);
        indexIntB = Long.reverse(-1641369095991150545L);
        pulseLong = Long.reverse(720575940379279360L);
        shiftInt = Integer.reverse(Integer.MIN_VALUE);
        offsetInt18 = 1275068416 >>> 26 | 1275068416 << ~26 + 1;
        portInt = Long.reverse(-2073714660218718161L);
        limitInt = Integer.reverse(671088640);
        levelInt = Long.reverse(-2073714660218718161L);
        offsetInt44 = 44040192 >>> 213 | 44040192 << ~213 + 1;
        keyLongK = Long.reverse(-1641369095991150545L);
        keyLongG = Long.reverse(720575940379279360L);
        offsetInt38 = 0 >>> 23 | 0 << ~23 + 1;
        offsetInt59 = (11 >>> 159 | 11 << -159) & ~0;
        keyLongI = Long.reverse(-2073714660218718161L);
        offsetInt47 = 67108864 >>> 250 | 67108864 << -250;
        offsetInt21 = Integer.reverse(-402653184);
        offsetInt60 = Integer.reverse(-1);
        keyLongJ = Long.reverse(-2073714660218718161L);
        offsetInt09 = (1073741824 >>> 93 | 1073741824 << -93) & ~0;
        offsetInt52 = 786432 >>> 175 | 786432 << ~175 + 1;
        offsetInt30 = -1 >>> 81 | -1 << ~81 + 1;
        keyLongD = Long.reverse(-2073714660218718161L);
        offsetInt51 = Integer.reverse(-1073741824);
        offsetInt31 = 409600 >>> 110 | 409600 << -110;
        keyLongF = Long.reverse(-1641369095991150545L);
        keyLongL = Long.reverse(720575940379279360L);
        offsetInt16 = Integer.reverse(536870912);
        offsetInt46 = Integer.reverse(1476395008);
        maskLongA = Long.reverse(-1641369095991150545L);
        maskLongB = Long.reverse(720575940379279360L);
        offsetInt05 = Integer.reverse(-1610612736);
        offsetInt23 = Integer.reverse(-671088640);
        offsetInt64 = Integer.reverse(-1);
        keyLongM = Long.reverse(-2073714660218718161L);
        logPrefixColumn = Integer.reverse(0);
        stringColumnA = (4096 >>> 140 | 4096 << -140) & ~0;
        stringColumnB = 1 >>> 127 | 1 << ~127 + 1;
        longColumn = Integer.reverse(-1073741824);
        timeColumn = Integer.reverse(536870912);
        noteColumn = (327680 >>> 240 | 327680 << -240) & ~0;
        // Both array sizes are computed before the arrays are created; an index passed to a must
        // stay below them, or the access throws ArrayIndexOutOfBoundsException.
        decryptedCacheSize = 939524096 >>> 25 | 939524096 << -25;
        encryptedStringCount = (896 >>> 69 | 896 << ~69 + 1) & ~0;
        decryptedCache = new String[decryptedCacheSize];
        encryptedStrings15 = new String[encryptedStringCount];
        // Runs last because it writes into encryptedStrings15; calling it earlier would hit a null
        // array.
        SqlAccountStore.decryptStrings();
    }

    /**
     * Caches either a linked object or the LinkageError that linking raised, one entry per slot of
     * cells, so each link is attempted once.
     */
    private static final class CallSiteLinkage {
        /**
         * Slots 0 and 2 to 28 belong to the decodeStringN methods and slot 1 to bootstrapHandle,
         * which uses all 29 entries.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(29);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        /**
         * compareAndSet installs the entry only if the slot is still empty, then the slot is
         * re-read, so racing threads all get the first stored entry.
         */
        static CallSiteLinkage keep(int n, Object object, LinkageError linkageError) {
            CallSiteLinkage.cells.compareAndSet(n, null, new CallSiteLinkage(object, linkageError));
            return (CallSiteLinkage)CallSiteLinkage.cells.get(n);
        }

        /**
         * A stored error is thrown again on every call; otherwise the linked value is returned.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Invokes the bootstrap and accepts the result only if it is a CallSite whose target type
         * equals the requested MethodType in args[2]; an Error passes through and any other
         * throwable becomes BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object[] args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object[] args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps reflective exceptions to linkage errors: a LinkageError cause is returned as is;
         * otherwise IllegalAccessException becomes IllegalAccessError, NoSuchMethodException
         * becomes NoSuchMethodError, NoSuchFieldException becomes NoSuchFieldError, and anything
         * else IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException failure) {
            if (failure.getCause() instanceof LinkageError) {
                return (LinkageError)failure.getCause();
            }
            IncompatibleClassChangeError error = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) {
                error = new IllegalAccessError(failure.getMessage());
            }
            if (failure instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(failure.getMessage());
            }
            if (failure instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(failure.getMessage());
            }
            // The cause is the original's cause when present, else the exception itself; for
            // example, a cause-less NoSuchMethodException yields a NoSuchMethodError caused by
            // that exception.
            error.initCause(failure.getCause() == null ? failure : failure.getCause());
            return error;
        }

        /**
         * Same undeclared-rethrow form as rethrow, used by the decodeStringN methods to let
         * invokeExact's Throwable escape unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
