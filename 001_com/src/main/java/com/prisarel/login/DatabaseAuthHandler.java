/*
 * Reads connection settings (host, port, database, user, password, SSL flag, driver name) from a
 * configuration tree to build one of two connection factories, and for each result row it marks
 * the account named in that row in account storage. Every literal string it needs, such as
 * configuration paths, defaults, column names and error texts, comes from a linkString method.
 * Each linkString method lazily links a call site through bootstrap, caches the linked site or its
 * linkage error in its own CallSiteCell slot, then invokes the target with an (index, key) pair.
 * The static block must finish first: it computes those pairs, sizes the lhs and rhs tables and
 * fills lhs. The method a then decrypts an lhs entry on first use and caches the plaintext in rhs.
 */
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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * All string state is static and shared by every instance: the call-site cells, lhs, rhs and the
 * index/key pairs. The first linkString call made through any instance therefore links and
 * decrypts for all later instances.
 */
public class DatabaseAuthHandler extends AbstractSqlDataSource {

    /**
     * The two superclass arguments come from cells 0 and 2. Every xxxIndexMask works out to -1, so
     * the & leaves the index unchanged, while each key is XORed with its key mask before use. The
     * JVM finishes class initialization before any constructor runs, so the tables already exist
     * here.
     */
    public DatabaseAuthHandler(EventSource eventSource, ConfigSource configSource) {
        super(eventSource, configSource, linkString0(firstArgIndex & firstArgIndexMask, firstArgKey),
                linkString1(secondArgIndex, secondArgKey ^ secondArgKeyMask));
    }

    /**
     * Marks and saves the account found for email, counting successful saves in keyLongK. Null and
     * empty input are rejected before storage is touched. An unknown email throws with the email
     * placed between two fetched text pieces. An account that is already marked returns early
     * without calling update.
     */
    private void checkAccountStatus(String email) {
        if (email == null) {
            throw new IllegalArgumentException(linkString2(nullMessageIndex, nullMessageKey
                    ^ nullMessageKeyMask));
        }
        if (email.isEmpty()) {
            throw new IllegalArgumentException(linkString3(emptyMessageIndex & emptyMessageIndexMask, emptyMessageKey));
        }

        // Storage is asked from keyLongM on every call rather than kept in a field, so each row
        // sees whatever keyLongM returns at that moment.
        AccountStorage PasswordCheckerRef = keyLongM.getAccountStorage();
        // lookupFlag is Integer.reverse(Integer.MIN_VALUE), which moves bit 31 to bit 0 and gives
        // 1, so the last argument is always true.
        Account AccountProfile = PasswordCheckerRef.findAccount(email,
                null,
                null,
                lookupFlag != 0);

        if (AccountProfile == null) {
            throw new RuntimeException(
                    linkString4(missingPrefixIndex, missingPrefixKey) +
                    email +
                    linkString5(missingSuffixIndex, missingSuffixKey));
        }

        if (AccountProfile.isMarked()) {
            return;
        }

        // The mark is set on the in-memory object before update runs. If update returns false, the
        // object stays marked but keyLongK is not incremented.
        AccountProfile.mark();
        // accessLevelCount is Integer.reverse(0), which is 0, so update always receives an empty
        // AccessLevel array.
        if (PasswordCheckerRef.update(SessionManager, AccountProfile, new AccessLevel[accessLevelCount])) {
            // keyLongK counts only updates that report success, not every account seen.
            keyLongK += 1L;
        }
    }

    // Links a call site to the string decryptor
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        // The target is a static method of this class whose name and descriptor are built at link
        // time, and its descriptor types are resolved with this class's loader. asType adapts the
        // found handle to the caller's type and throws WrongMethodTypeException if it cannot.
        try {
            return new MutableCallSite(lookup.findStatic(DatabaseAuthHandler.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("",
                    (byte) 105, 70),
                    DatabaseAuthHandler.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException whose message includes
            // the requested name and type. CallSiteCell.site then wraps it in
            // BootstrapMethodError, a LinkageError, which the linkString method caches in its
            // cell.
            throw new RuntimeException(StringDecoder7.F("",
                    (byte) 105, 70) + name + StringDecoder7.F("", (byte) 105, 70)
                    + type.toString(), e);
        }
    }

    /**
     * Called to configure the connection. It reads each setting with a fetched path and a fetched
     * default, validates the host, collects driver properties, and picks a factory by driver name.
     * It either assigns cancelNoResultFlag or throws, and it never leaves a half-built factory
     * behind.
     */
    @Override
    protected void bindParameters(LoadContext config) {
        // The empty check applies after the default is substituted, so an absent path with an
        // empty default also throws. The host is not trimmed, so a host made only of spaces
        // passes.
        String host = config.getString(linkString6(hostPathIndex, hostPathKey), linkString7(hostDefaultIndex, hostDefaultKey));
        if (host.isEmpty()) {
            throw new IllegalArgumentException(linkString8(emptyHostIndex,
                    emptyHostKey
                            ^ emptyHostKeyMask));
        }

        String driverName = config.getValue(linkString9(driverPathIndex & driverPathIndexMask
                , driverPathKey)).trim().toLowerCase(Locale.ENGLISH);

        // When the setting is absent, the port falls back to the defaultPort field set in the
        // static block.
        int port = config.getInt(linkString10(portPathIndex, portPathKey
                ^ portPathKeyMask),
                defaultPort);

        String database = config.getString(linkString11(databasePathIndex
                , databasePathKey), linkString12(databaseDefaultIndex,
                databaseDefaultKey ^ databaseDefaultKeyMask));

        String user = config.getString(linkString13(userPathIndex & userPathIndexMask
                , userPathKey), linkString14(userDefaultIndex
                , userDefaultKey));

        String password = config.getString(linkString15(passwordPathIndex, passwordPathKey
                ^ passwordPathKeyMask),
                linkString16(passwordDefaultIndex & passwordDefaultIndexMask, passwordDefaultKey));

        // defaultSsl is Integer.reverse(0), which is 0, so SSL is off unless the configuration
        // turns it on.
        boolean useSsl = config.getBoolean(linkString17(sslPathIndex & sslPathIndexMask
                , sslPathKey), defaultSsl != 0);
        // The properties carry the SSL choice as the text "true" or "false", plus one fixed extra
        // property, to whichever factory is chosen.
        Properties properties = new Properties();
        properties.setProperty(linkString18(sslPropertyIndex, sslPropertyKey
                ^ sslPropertyKeyMask),
                Boolean.toString(useSsl));
        properties.setProperty(linkString19(extraPropertyIndex
                , extraPropertyKey),
                linkString20(extraValueIndex & extraValueIndexMask
                        , extraValueKey));

        // The tests run in order, so a driver name containing both markers goes to the first
        // factory. Because the name was lowercased, a marker that contains uppercase letters could
        // never match.
        if (driverName.contains(linkString21(firstDriverIndex & firstDriverIndexMask
                , firstDriverKey))) {
            // Both branches build the same ServerEndpoint, with database first, then port, host,
            // user, password and properties; only the factory call differs. Keep this argument
            // order if the endpoint call changes.
            this.cancelNoResultFlag = DatabaseConfigurer.createWithoutConsumer(keyLongM, ServerEndpoint.of(database,
                    port,
                    host,
                    user,
                    password,
                    properties));
        } else if (driverName.contains(linkString22(secondDriverIndex, secondDriverKey
                ^ secondDriverKeyMask))) {
            this.cancelNoResultFlag = HikariConfigFactory.createAlternate(keyLongM, ServerEndpoint.of(database,
                    port,
                    host,
                    user,
                    password,
                    properties));
        } else {
            // The appended driver name is the trimmed, lowercased form, not the raw configured
            // text.
            throw new UnsupportedOperationException(linkString23(unsupportedIndex, unsupportedKey
                    ^ unsupportedKeyMask)
                    + driverName);
        }
    }

    /**
     * Fields ending in Index and Key are the (index, key) arguments of one linkString call each.
     * IndexMask fields are ANDed with an index and KeyMask fields are XORed with a key. All of
     * them are set in the static block.
     */
    private static long valueColumnKeyMask;
    private static int emptyMessageIndexMask;
    private static long secondArgKeyMask;
    private static long databasePathKey;
    private static long firstArgKey;
    private static long portPathKeyMask;
    /**
     * Turned into the boolean last argument of findAccount by comparing it with 0.
     */
    private static int lookupFlag;
    private static long hostDefaultKey;
    private static long nullMessageKey;
    private static int unsupportedIndex;
    private static long hostPathKey;
    private static int checkColumnIndexMask;
    private static int portPathIndex;
    private static int userDefaultIndex;
    private static long emptyMessageKey;
    private static long missingSuffixKey;
    private static int secondDriverIndex;
    /**
     * Length of the AccessLevel array handed to update.
     */
    private static int accessLevelCount;
    private static int extraValueIndexMask;
    private static int firstArgIndexMask;
    private static long sslPropertyKeyMask;
    private static int databaseDefaultIndex;
    private static long databaseDefaultKey;
    /**
     * Holds one Base64 text per index. a Base64-decodes and decrypts it, and initStringTable fills
     * it.
     */
    private static String[] lhs;
    private static int passwordDefaultIndex;
    private static int sslPropertyIndex;
    private static int nullMessageIndex;
    private static int valueColumnIndex;
    private static int sslPathIndexMask;
    /**
     * Combined with a fixed constant to form the key of the cipher built in initStringTable.
     */
    private static long tableSeed;
    private static int extraPropertyIndex;
    /**
     * This field initializer runs before the static block because it appears earlier in the file,
     * so firstArgIndex is 0 when the block starts.
     */
    private static int firstArgIndex = Integer.reverse(0);
    private static long unsupportedKey;
    private static int firstDriverIndex;
    private static int missingSuffixIndex;
    private static long passwordPathKeyMask;
    private static long checkColumnKey;
    private static long nullMessageKeyMask;
    private static long portPathKey;
    private static long secondArgKey;
    /**
     * Cache of decrypted texts, parallel to lhs. A null slot means the entry has not been
     * decrypted yet.
     */
    private static String[] rhs;
    private static long emptyHostKey;
    private static long driverPathKey;
    private static int userPathIndex;
    private static long databaseDefaultKeyMask;
    private static long sslPathKey;
    private static int passwordDefaultIndexMask;
    private static long secondDriverKey;
    /**
     * Length of lhs, computed in the static block.
     */
    private static int encodedCount;
    private static long passwordPathKey;
    private static int userPathIndexMask;
    private static long firstDriverKey;
    /**
     * Port used by bindParameters when the configuration gives none.
     */
    private static int defaultPort;
    private static int extraValueIndex;
    private static long userPathKey;
    private static int secondArgIndex;
    private static int sslPathIndex;
    private static long unsupportedKeyMask;
    private static long userDefaultKey;
    private static long emptyHostKeyMask;
    /**
     * Length of rhs. It must be at least as large as any index passed to a.
     */
    private static int decodedCount;
    private static long secondDriverKeyMask;
    private static long valueColumnKey;
    private static int checkColumnIndex;
    private static int emptyHostIndex;
    private static int emptyMessageIndex;
    private static int hostDefaultIndex;
    private static int hostPathIndex;
    private static int databasePathIndex;
    /**
     * A nonzero value would make SSL default to on.
     */
    private static int defaultSsl;
    private static long extraValueKey;
    private static long extraPropertyKey;
    private static int missingPrefixIndex;
    private static int driverPathIndexMask;
    private static long missingPrefixKey;
    private static long passwordDefaultKey;
    private static int passwordPathIndex;
    private static long sslPropertyKey;
    private static int driverPathIndex;
    private static int firstDriverIndexMask;

    // Fills the encrypted string table; only the first pass of the loop runs
    private static void initStringTable() {
        try {
            // tableSeed is XORed with the same 64-bit constant that a also mixes into its keys,
            // giving the key for this cipher.
            tableSeed = -7242970488440834372L;
            long key = tableSeed ^ 0xbc55f628aa6c3bd8L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // The key is split into eight bytes, most significant first, in the same way as in a.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte) (int) (key << index * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The initialization vector is eight zero bytes,
            // matching a.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        // Slots 0 through 25 are filled, which is every slot of the 26 allocated
                        // for lhs, so each index that a can read has an entry.
                        lhs[0] = StringDecoder7.C("", (byte) 103, 67);
                        lhs[1] = StringDecoder7.E("", (byte) 103, 69);
                        lhs[2] = StringDecoder7.A("", (byte) 103, 65);
                        lhs[3] = StringDecoder7.D("", (byte) 103, 68);
                        lhs[4] = StringDecoder7.F("", (byte) 103, 70);
                        lhs[5] = StringDecoder7.F("", (byte) 103, 70);
                        lhs[6] = StringDecoder7.C("", (byte) 103, 67);
                        lhs[7] = StringDecoder7.C("", (byte) 103, 67);
                        lhs[8] = StringDecoder7.A("", (byte) 103, 65);
                        lhs[9] = StringDecoder7.E("", (byte) 103, 69);
                        lhs[10] = StringDecoder7.C("", (byte) 103, 67);
                        lhs[11] = StringDecoder7.E("", (byte) 103, 69);
                        lhs[12] = StringDecoder7.C("", (byte) 103, 67);
                        lhs[13] = StringDecoder7.C("", (byte) 103, 67);
                        lhs[14] = StringDecoder7.C("", (byte) 103, 67);
                        lhs[15] = StringDecoder7.B("", (byte) 103, 66);
                        lhs[16] = StringDecoder7.A("", (byte) 103, 65);
                        lhs[17] = StringDecoder7.E("", (byte) 103, 69);
                        lhs[18] = StringDecoder7.B("", (byte) 103, 66);
                        lhs[19] = StringDecoder7.D("", (byte) 103, 68);
                        lhs[20] = StringDecoder7.E("", (byte) 103, 69);
                        lhs[21] = StringDecoder7.E("", (byte) 103, 69);
                        lhs[22] = StringDecoder7.E("", (byte) 103, 69);
                        lhs[23] = StringDecoder7.F("", (byte) 103, 70);
                        lhs[24] = StringDecoder7.C("", (byte) 103, 67);
                        lhs[25] = StringDecoder7.D("", (byte) 103, 68);
                        break;
                    case 1:
                        lhs[0] = StringDecoder7.D("", (byte) 103, 68);
                        lhs[1] = StringDecoder7.D("", (byte) 103, 68);
                        lhs[2] = StringDecoder7.E("", (byte) 103, 69);
                        lhs[3] = StringDecoder7.D("", (byte) 103, 68);
                        lhs[4] = StringDecoder7.D("", (byte) 103, 68);
                        lhs[5] = StringDecoder7.D("", (byte) 103, 68);
                        lhs[6] = StringDecoder7.C("", (byte) 103, 67);
                        lhs[7] = StringDecoder7.A("", (byte) 103, 65);
                        lhs[8] = StringDecoder7.A("", (byte) 103, 65);
                        lhs[9] = StringDecoder7.E("", (byte) 103, 69);
                        lhs[10] = StringDecoder7.A("", (byte) 103, 65);
                        lhs[11] = StringDecoder7.D("", (byte) 103, 68);
                        lhs[12] = StringDecoder7.A("", (byte) 103, 65);
                        lhs[13] = StringDecoder7.D("", (byte) 103, 68);
                        lhs[14] = StringDecoder7.F("", (byte) 103, 70);
                        lhs[15] = StringDecoder7.D("", (byte) 103, 68);
                        lhs[16] = StringDecoder7.B("", (byte) 103, 66);
                        lhs[17] = StringDecoder7.D("", (byte) 103, 68);
                        lhs[18] = StringDecoder7.E("", (byte) 103, 69);
                        lhs[19] = StringDecoder7.B("", (byte) 103, 66);
                        lhs[20] = StringDecoder7.D("", (byte) 103, 68);
                        lhs[21] = StringDecoder7.B("", (byte) 103, 66);
                        lhs[22] = StringDecoder7.D("", (byte) 103, 68);
                        lhs[23] = StringDecoder7.A("", (byte) 103, 65);
                        lhs[24] = StringDecoder7.E("", (byte) 103, 69);
                        lhs[25] = StringDecoder7.F("", (byte) 103, 70);
                        break;
                    case 2:
                        lhs[0] = StringDecoder7.A("", (byte) 103, 65);
                        break;
                    case 4:
                        lhs[0] = StringDecoder7.D("", (byte) 103, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows the failure unchanged, checked or not. From the static initializer it
            // surfaces as ExceptionInInitializerError, or as the Error itself, and the class then
            // cannot be initialized.
            throw rethrow(thrown);
        }
    }

    // Decrypts the table entry at the given index once and caches it
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The incoming key is XORed with 0x70 and with the shared 64-bit constant. Changing either
        // constant changes the key derived for every index.
        long desKey = key ^ 0x70L ^ 0xbc55f628aa6c3bd8L;
        // Only the first request for an index decrypts; later calls return the cached text without
        // building a cipher. An index outside 0 to 25 throws ArrayIndexOutOfBoundsException here.
        if (rhs[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failure to obtain the cipher or key factory becomes an unchecked exception with
                // a fixed message.
                throw new RuntimeException(StringDecoder7.B("", (byte) 96, 66));
            }

            // The split is big-endian. Byte p is (desKey << 8*p) >>> 56, because * binds tighter
            // than the shifts and the shifts apply left to right. For example, 0x0102030405060708
            // yields the bytes 01, 02, 03, 04, 05, 06, 07, 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (desKey >>> 56));
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) ((int) (desKey << position * 8 >>> 56));
            }

            // This is the same decrypt mode and zero initialization vector as in initStringTable.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The lhs entry is Base64-decoded, decrypted, and read as UTF-8. A wrong key shows up
            // as BadPaddingException or IllegalBlockSizeException, which propagate as declared.
            rhs[index] = new String(cipher.doFinal(Base64.getDecoder().decode(lhs[index])), StandardCharsets.UTF_8);
        }

        return rhs[index];
    }

    /**
     * Called with the current row of a result set. Two columns are read by name, both names coming
     * from linkString calls. SQLException from either read propagates to the caller.
     */
    @Override
    protected void processRow(ResultSet results) throws SQLException {
        // The first column's text is kept in cancelNonCommandFlag even when the second column
        // leads to no check, so the field always holds the last row's value.
        this.cancelNonCommandFlag = results.getString(linkString24(valueColumnIndex, valueColumnKey ^ valueColumnKeyMask));
        // Boolean.parseBoolean is true only for "true" in any letter case; null or any other text
        // skips the check. If the check runs while the first column is null, checkAccountStatus
        // throws IllegalArgumentException.
        if (Boolean.parseBoolean(results.getString(linkString25(checkColumnIndex & checkColumnIndexMask, checkColumnKey)))) {
            this.checkAccountStatus(this.cancelNonCommandFlag);
        }

    }

    /**
     * The cast to T is erased at run time, so any Throwable, including a checked one, is thrown as
     * is. The declared RuntimeException return lets callers write throw rethrow(x) so the compiler
     * sees the statement end there.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Returns the text for an (index, key) pair through the call site cached in cell 0. The method
     * linkString1 through linkString25 repeat this body with cells 2 through 26. Cell 1 is taken
     * by bootstrapHandle, which every linkString method uses when linking.
     */
    private static String linkString0(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(0);
        // Once the cell holds a CallSiteCell, the linked site is reused and no further linking
        // happens.
        if (linked == null) {
            try {
                // Linking runs the bootstrap handle with this class's lookup and the (int, long)
                // -> String type. keep stores the result only while the cell is empty, so threads
                // that link at the same time all end up using the first stored cell.
                linked = CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                // A linkage error is cached as well, so every later call rethrows that same error
                // from get() instead of linking again.
                linked = CallSiteCell.keep(0, null, error);
            }
        }

        try {
            // invokeExact requires the call's static types to equal the target type exactly: int
            // and long arguments, with the result cast straight to String. The type check in site
            // guarantees the target has that type.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Whatever the target throws propagates without wrapping.
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Resolves a static method of this class with the bootstrap signature and caches the handle in
     * cell 1. Reflective failures are turned into the matching LinkageError by failure, so they
     * are cached and rethrown like any other linkage error.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCell linked = CallSiteCell.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(DatabaseAuthHandler.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCell.keep(1, null, CallSiteCell.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(1, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    /**
     * Builds the type (Lookup, String, MethodType) -> Object, which the resolved bootstrap method
     * must have exactly.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Builds the type (int, long) -> String, which is both the type requested from bootstrap and
     * the type that site checks.
     */
    private static MethodType stringType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 2 supplies the second superclass argument in the constructor.
     */
    private static String linkString1(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(2, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 3 supplies the message for a null email.
     */
    private static String linkString2(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(3, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(3, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 4 supplies the message for an empty email.
     */
    private static String linkString3(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(4, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(4, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cells 5 and 6 supply the text placed before and after the email when no account is found.
     */
    private static String linkString4(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(5, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(5, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String linkString5(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(6, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(6, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cells 7 and 8 supply the path and default for the first getString call in bindParameters.
     */
    private static String linkString6(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(7, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(7, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String linkString7(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(8, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(8, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 9 supplies the message thrown for an empty host.
     */
    private static String linkString8(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(9, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(9, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 10 supplies the path read with getValue for the driver name.
     */
    private static String linkString9(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(10, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(10, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cells 11 through 18 supply the paths and defaults for port, database, user, password and the
     * SSL flag, in the order bindParameters reads them.
     */
    private static String linkString10(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(11, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(11, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String linkString11(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(12, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(12, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String linkString12(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(13, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(13, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String linkString13(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(14, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(14, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String linkString14(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(15, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(15, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String linkString15(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(16, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(16, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String linkString16(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(17, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(17, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String linkString17(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(18, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(18, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cells 19 through 21 supply the SSL property name and the extra property's name and value.
     */
    private static String linkString18(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(19, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(19, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String linkString19(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(20, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(20, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String linkString20(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(21, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(21, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cells 22 and 23 supply the two driver-name markers, and cell 24 the unsupported-driver
     * message.
     */
    private static String linkString21(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(22, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(22, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String linkString22(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(23, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(23, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String linkString23(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(24, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(24, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cells 25 and 26 supply the two column names read in processRow.
     */
    private static String linkString24(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(25, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(25, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String linkString25(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(26, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(26, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    static {
        // x >>> n | x << ~n + 1 rotates x right by n, since ~n + 1 equals -n and Java uses only
        // the low five bits of an int shift distance. For example, 132 becomes 4 and -132 becomes
        // 28, so -1 >>> 4 | -1 << 28 = 0x0FFFFFFF | 0xF0000000 = -1. Rotating -1 always gives -1.
        firstArgIndexMask = -1 >>> 132 | -1 << ~132 + 1;
        // Long.reverse and Integer.reverse reverse bit order. Fields built from the same literal
        // get the same key, so many lookups share one key.
        firstArgKey = Long.reverse(3705648497923710681L);
        // Integer.reverse moves bit 31 to bit 0, so this index is 1, following firstArgIndex 0.
        secondArgIndex = Integer.reverse(Integer.MIN_VALUE);
        secondArgKey = Long.reverse(4426224438302990041L);
        secondArgKeyMask = Long.reverse(1008806316530991104L);
        hostPathIndex = Integer.reverse(1073741824);
        hostPathKey = Long.reverse(3705648497923710681L);
        hostDefaultIndex = Integer.reverse(-1073741824);
        hostDefaultKey = Long.reverse(3705648497923710681L);
        emptyHostIndex = Integer.reverse(536870912);
        emptyHostKey = Long.reverse(4426224438302990041L);
        emptyHostKeyMask = Long.reverse(1008806316530991104L);
        driverPathIndex = Integer.reverse(-1610612736);
        driverPathIndexMask = (-1 >>> 159 | -1 << ~159 + 1) & ~0;
        driverPathKey = Long.reverse(3705648497923710681L);
        portPathIndex = Integer.reverse(1610612736);
        portPathKey = Long.reverse(4426224438302990041L);
        portPathKeyMask = Long.reverse(1008806316530991104L);
        defaultPort = Integer.reverse(1462763520);
        databasePathIndex = Integer.reverse(-536870912);
        databasePathKey = Long.reverse(3705648497923710681L);
        // & ~0 ANDs with all ones and changes nothing; the value is a plain rotation.
        databaseDefaultIndex = (Integer.MIN_VALUE >>> 92 | Integer.MIN_VALUE << -92) & ~0;
        databaseDefaultKey = Long.reverse(4426224438302990041L);
        databaseDefaultKeyMask = Long.reverse(1008806316530991104L);
        userPathIndex = -1879048192 >>> 124 | -1879048192 << -124;
        userPathIndexMask = -1 >>> 168 | -1 << ~168 + 1;
        userPathKey = Long.reverse(3705648497923710681L);
        userDefaultIndex = (2560 >>> 200 | 2560 << ~200 + 1) & ~0;
        userDefaultKey = Long.reverse(3705648497923710681L);
        passwordPathIndex = Integer.reverse(-805306368);
        passwordPathKey = Long.reverse(4426224438302990041L);
        passwordPathKeyMask = Long.reverse(1008806316530991104L);
        passwordDefaultIndex = Integer.reverse(805306368);
        // Integer.reverse(-1) is -1, so this mask also leaves its index unchanged.
        passwordDefaultIndexMask = Integer.reverse(-1);
        passwordDefaultKey = Long.reverse(3705648497923710681L);
        sslPathIndex = 1073741827 >>> 190 | 1073741827 << ~190 + 1;
        sslPathIndexMask = -1 >>> 65 | -1 << ~65 + 1;
        sslPathKey = Long.reverse(3705648497923710681L);
        defaultSsl = Integer.reverse(0);
        sslPropertyIndex = Integer.reverse(1879048192);
        sslPropertyKey = Long.reverse(4426224438302990041L);
        sslPropertyKeyMask = Long.reverse(1008806316530991104L);
        extraPropertyIndex = Integer.reverse(-268435456);
        extraPropertyKey = Long.reverse(3705648497923710681L);
        extraValueIndex = 2097152 >>> 241 | 2097152 << ~241 + 1;
        extraValueIndexMask = (-1 >>> 133 | -1 << -133) & ~0;
        extraValueKey = Long.reverse(3705648497923710681L);
        firstDriverIndex = 1073741828 >>> 158 | 1073741828 << -158;
        firstDriverIndexMask = Integer.reverse(-1);
        firstDriverKey = Long.reverse(3705648497923710681L);
        secondDriverIndex = 576 >>> 5 | 576 << ~5 + 1;
        secondDriverKey = Long.reverse(4426224438302990041L);
        secondDriverKeyMask = Long.reverse(1008806316530991104L);
        unsupportedIndex = Integer.reverse(-939524096);
        unsupportedKey = Long.reverse(4426224438302990041L);
        unsupportedKeyMask = Long.reverse(1008806316530991104L);
        valueColumnIndex = (81920 >>> 44 | 81920 << ~44 + 1) & ~0;
        valueColumnKey = Long.reverse(4426224438302990041L);
        valueColumnKeyMask = Long.reverse(1008806316530991104L);
        checkColumnIndex = (22020096 >>> 244 | 22020096 << -244) & ~0;
        checkColumnIndexMask = -1 >>> 234 | -1 << ~234 + 1;
        checkColumnKey = Long.reverse(3705648497923710681L);
        nullMessageIndex = Integer.reverse(1744830464);
        nullMessageKey = Long.reverse(4426224438302990041L);
        nullMessageKeyMask = Long.reverse(1008806316530991104L);
        emptyMessageIndex = (47104 >>> 203 | 47104 << -203) & ~0;
        emptyMessageIndexMask = -1 >>> 250 | -1 << ~250 + 1;
        emptyMessageKey = Long.reverse(3705648497923710681L);
        lookupFlag = Integer.reverse(Integer.MIN_VALUE);
        missingPrefixIndex = Integer.reverse(402653184);
        missingPrefixKey = Long.reverse(3705648497923710681L);
        missingSuffixIndex = Integer.reverse(-1744830464);
        missingSuffixKey = Long.reverse(3705648497923710681L);
        accessLevelCount = Integer.reverse(0);
        // 35 becomes 3 as a shift distance, so 208 rotates right by 3. The low three bits of 208
        // are zero, so nothing wraps and the result is 26.
        decodedCount = (208 >>> 35 | 208 << -35) & ~0;
        // 1476395008 is 0x58000000, with bits 30, 28 and 27 set. Reversed, they become bits 1, 3
        // and 4, giving 26, the same length as rhs.
        encodedCount = Integer.reverse(1476395008);
        // Both arrays must exist before initStringTable writes lhs and before any linkString call
        // reads through a.
        rhs = new String[decodedCount];
        lhs = new String[encodedCount];
        // Runs last, so every field it or a later call relies on is already set.
        initStringTable();
    }

    /**
     * Caches, per numbered slot, either a linked object or the LinkageError raised while linking
     * it, so linking runs once per slot. Slots are claimed with compare-and-set and never cleared.
     * A failure therefore stays permanent for the life of the class, and each later get() rethrows
     * the same error object.
     */
    private static final class CallSiteCell {
        /**
         * There are 27 slots: 0 for linkString0, 1 for the bootstrap handle, and 2 through 26 for
         * linkString1 through linkString25.
         */
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(27);
        /**
         * Holds a CallSite or a MethodHandle, or null when error is set.
         */
        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * If another thread stored first, its cell is returned and the new one is dropped, so
         * callers must use the return value rather than what they passed in.
         */
        static CallSiteCell keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCell(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the cached error on every call. Callers cast the value to the type their slot
         * is known to hold.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs a bootstrap the way call-site linking does. The result must be a CallSite whose
         * target type equals the requested MethodType in arguments[2], otherwise an exception is
         * thrown.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // The target type must match exactly, not just convertibly, because callers use
                // invokeExact.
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
         * Maps a reflective lookup failure to a LinkageError. A LinkageError cause is returned as
         * is. Otherwise the error type follows the exception type, with
         * IncompatibleClassChangeError as the fallback.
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
            // The cause is the exception's own cause when it has one, else the exception itself,
            // so the original failure stays reachable.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same erased-cast rethrow as rethrow, used so a linkString method can propagate the
         * target's exceptions without declaring them.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
