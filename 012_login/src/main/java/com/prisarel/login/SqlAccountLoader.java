/*
 * Loads login accounts from a SQL database, picking a local file database or a remote server from
 * a value read from loginCache, and turns each result row into an account through the superclass.
 * Every string the constructor, configure and mapRow use comes from stringSite0 to stringSite20.
 * Each of these links a call site of type (int, long) to String, the same shape as a, which
 * decrypts one Base64 entry of encryptedStrings and caches the text in decryptedStrings. The
 * static initializer must set the index and seed fields and fill both 21-slot arrays before any of
 * this runs. CallSiteCache keeps the first linked call site, or linkage failure, per slot, and
 * every later call reuses it.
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

/**
 * Reads accounts from a file-based or a remote SQL database.
 */
public class SqlAccountLoader extends AbstractAccountStore {
    /**
     * The int fields below act as string-table indices, or masks combined into indices, and the
     * long fields act as seeds. They are passed in pairs, sometimes joined with & or ^, to the
     * stringSite methods, and only the static initializer assigns them.
     */
    private static int configMask;
    private static long seedOne;
    private static long seedTwo;
    private static long seedThree;
    private static int codeLength;
    private static long tokenKey;
    private static long saltKey;
    private static long hashSeed;
    private static int stateFlag;
    private static int pageCount;
    private static long cursorKey;
    private static long rowKey;
    private static long nonceKey;
    private static int offsetMask;
    private static long nameSeed;
    private static long idKey;
    private static long passKey;
    private static int limitCode;
    private static long userSeed;
    private static long emailSeed;
    private static int tableSize;
    private static int noMatchIndex;
    private static long timeKey;
    private static int remoteIndex;
    /**
     * Holds Base64 ciphertexts that initStrings writes, one per index 0 to 20; a decodes the entry
     * at the index it is given.
     */
    private static String[] encryptedStrings;
    private static int indexFlag;
    private static int columnIndex;
    private static long secretSeed;
    /**
     * Plain-text cache parallel to encryptedStrings; a null slot means that index has not been
     * decrypted yet.
     */
    private static String[] decryptedStrings;
    private static int errorCode;
    private static int pathKey;
    private static int portCode;
    private static long rowId;
    private static long sessionKey;
    private static int tableMask;
    private static long hostKey;
    private static long sqlKey;
    private static int columnCount;
    private static int groupCode;
    private static long labelKey;
    private static int lengthMask;
    private static int cacheSize;
    private static long authKey;
    private static long queryKey;
    private static int uuidIndex;
    private static int bucketCount;
    private static int typeCode;
    private static int retryCount;
    private static long loginSeed;
    private static int gameIndex;
    private static int sizeCode;
    private static long statusSeed;
    private static int localIndex;
    private static long roleKey;
    private static long checkSeed;
    private static long accountKey;
    private static int checkCode;
    /**
     * Both shifts of 0 give 0, so zeroKey is 0; the constructor masks it with tableMask (-1) and
     * still gets index 0.
     */
    private static int zeroKey = 0 >>> 95 | 0 << -95;
    /**
     * Assigned only inside initStrings, where it seeds the key that method builds.
     */
    private static long keySeed;
    private static long tokenSeed;
    private static int flagCode;
    private static long saltSeed;
    private static long cipherKey;
    private static long paramKey;

    static {
        // Every value here is fixed when the class loads. Integer.reverse and Long.reverse flip
        // bit order, each "x >>> n | x << -n" pair rotates an int right by n mod 32, and a
        // trailing & ~0 changes nothing. For example, remoteIndex is 262144 (2 to the 18th)
        // rotated right by 242 mod 32 = 18, which gives 1, the case configure uses for the remote
        // server.
        tableMask = Integer.reverse(-1);
        seedOne = Long.reverse(-7110024373316327362L);
        lengthMask = (32768 >>> 15 | 32768 << -15) & ~0;
        seedTwo = Long.reverse(-7110024373316327362L);
        groupCode = 512 >>> 40 | 512 << ~40 + 1;
        hostKey = Long.reverse(-7110024373316327362L);
        errorCode = Integer.reverse(-1073741824);
        seedThree = Long.reverse(-7254139561392183234L);
        loginSeed = Long.reverse(432345564227567616L);
        // Reversing all one bits still gives -1. configure keeps this choice when neither expected
        // type matches, and that falls through to the throwing default branch.
        noMatchIndex = Integer.reverse(-1);
        typeCode = Integer.reverse(536870912);
        stateFlag = Integer.reverse(-1);
        userSeed = Long.reverse(-7110024373316327362L);
        // Integer.reverse(0) is 0, the case label of the file-database branch.
        localIndex = Integer.reverse(0);
        limitCode = 163840 >>> 175 | 163840 << -175;
        tokenKey = Long.reverse(-7110024373316327362L);
        remoteIndex = 262144 >>> 242 | 262144 << ~242 + 1;
        pathKey = (25165824 >>> 246 | 25165824 << ~246 + 1) & ~0;
        sqlKey = Long.reverse(-7254139561392183234L);
        rowKey = Long.reverse(432345564227567616L);
        sizeCode = -1073741823 >>> 254 | -1073741823 << -254;
        roleKey = Long.reverse(-7254139561392183234L);
        emailSeed = Long.reverse(432345564227567616L);
        columnCount = Integer.reverse(268435456);
        idKey = Long.reverse(-7110024373316327362L);
        gameIndex = (18 >>> 225 | 18 << -225) & ~0;
        accountKey = Long.reverse(-7110024373316327362L);
        codeLength = Integer.reverse(1342177280);
        nonceKey = Long.reverse(-7254139561392183234L);
        authKey = Long.reverse(432345564227567616L);
        offsetMask = (1610612737 >>> 93 | 1610612737 << -93) & ~0;
        configMask = (-1 >>> 228 | -1 << ~228 + 1) & ~0;
        rowId = Long.reverse(-7110024373316327362L);
        indexFlag = Integer.reverse(805306368);
        queryKey = Long.reverse(-7254139561392183234L);
        timeKey = Long.reverse(432345564227567616L);
        retryCount = (6656 >>> 137 | 6656 << ~137 + 1) & ~0;
        sessionKey = Long.reverse(-7254139561392183234L);
        cursorKey = Long.reverse(432345564227567616L);
        flagCode = Integer.reverse(1879048192);
        tokenSeed = Long.reverse(-7254139561392183234L);
        checkSeed = Long.reverse(432345564227567616L);
        checkCode = Integer.reverse(-268435456);
        paramKey = Long.reverse(-7254139561392183234L);
        saltKey = Long.reverse(432345564227567616L);
        pageCount = (1048576 >>> 144 | 1048576 << ~144 + 1) & ~0;
        saltSeed = Long.reverse(-7254139561392183234L);
        cipherKey = Long.reverse(432345564227567616L);
        bucketCount = (8704 >>> 233 | 8704 << ~233 + 1) & ~0;
        passKey = Long.reverse(-7254139561392183234L);
        labelKey = Long.reverse(432345564227567616L);
        columnIndex = Integer.reverse(1207959552);
        statusSeed = Long.reverse(-7110024373316327362L);
        uuidIndex = Integer.reverse(-939524096);
        hashSeed = Long.reverse(-7254139561392183234L);
        nameSeed = Long.reverse(432345564227567616L);
        portCode = (160 >>> 163 | 160 << ~163 + 1) & ~0;
        secretSeed = Long.reverse(-7110024373316327362L);
        // Integer.reverse of -1476395008 (0xA8000000) is 21 (0x15), so both string arrays get 21
        // slots, indexed 0 to 20.
        cacheSize = Integer.reverse(-1476395008);
        tableSize = Integer.reverse(-1476395008);
        // The arrays must exist before initStrings writes into them. Calling initStrings above
        // these lines would fail class initialization with a NullPointerException.
        decryptedStrings = new String[cacheSize];
        encryptedStrings = new String[tableSize];
        initStrings();
    }

    /**
     * Creates the loader.
     *
     * @param ctx context handed to the superclass
     */
    public SqlAccountLoader(PluginContext3 ctx) {
        // The two superclass strings are table entries 0 (zeroKey & tableMask = 0 & -1) and 1
        // (lengthMask: 32768 rotated right by 15 is 1). Static initialization has finished by the
        // time a constructor runs, so these calls can link and decrypt.
        super(ctx, AccountTable.DEFAULT, SqlAccountLoader.stringSite5(SqlAccountLoader.zeroKey & SqlAccountLoader.tableMask, SqlAccountLoader.seedOne), SqlAccountLoader.stringSite6(SqlAccountLoader.lengthMask, SqlAccountLoader.seedTwo));
    }

    /**
     * Sets this.connection from the lowercased type string read from loginCache. Any other type
     * value throws IllegalArgumentException with that value in the message, and this method
     * assigns no connection.
     */
    @Override
    protected void configure(CacheFile loginCache) {
        String loginCacheType = loginCache.getValue(SqlAccountLoader.stringSite7(SqlAccountLoader.groupCode, SqlAccountLoader.hostKey), SqlAccountLoader.stringSite8(SqlAccountLoader.errorCode, SqlAccountLoader.seedThree ^ SqlAccountLoader.loginSeed))
                .toLowerCase(Locale.ENGLISH);
        int choice = SqlAccountLoader.noMatchIndex;
        // The hashCode switch only narrows the candidate. The equals test inside each case
        // confirms the match, because different strings can share a hash code, and a hash hit with
        // a different string leaves choice at -1.
        switch (loginCacheType.hashCode()) {
            case -894935028:
                if (loginCacheType.equals(SqlAccountLoader.stringSite9(SqlAccountLoader.typeCode & SqlAccountLoader.stateFlag, SqlAccountLoader.userSeed))) {
                    choice = SqlAccountLoader.localIndex;
                }
                break;
            case 104382626:
                if (loginCacheType.equals(SqlAccountLoader.stringSite10(SqlAccountLoader.limitCode, SqlAccountLoader.tokenKey))) {
                    choice = SqlAccountLoader.remoteIndex;
                }
                break;
            default:
                break;
        }
        // choice is 0 for the local database, 1 for the remote one, or -1. The case labels are
        // literals, so localIndex and remoteIndex must keep the values 0 and 1.
        switch (choice) {
            case 0: {
                // The database file name comes from the string table and is resolved under
                // getDataFolder. It goes to DatabaseConnectionProvider together with the
                // superclass saltSize and empty Properties.
                File databaseFile = new File(this.getDataFolder(), SqlAccountLoader.stringSite11(SqlAccountLoader.pathKey, SqlAccountLoader.sqlKey ^ SqlAccountLoader.rowKey));
                this.connection = DatabaseConnectionProvider.create(this.saltSize, databaseFile, new Properties());
                break;
            }
            case 1: {
                // Each of the four remote settings is read from loginCache with two table strings
                // as getValue's arguments.
                String host = loginCache.getValue(SqlAccountLoader.stringSite12(SqlAccountLoader.sizeCode, SqlAccountLoader.roleKey ^ SqlAccountLoader.emailSeed), SqlAccountLoader.stringSite13(SqlAccountLoader.columnCount, SqlAccountLoader.idKey));
                String username = loginCache.getValue(SqlAccountLoader.stringSite14(SqlAccountLoader.gameIndex, SqlAccountLoader.accountKey), SqlAccountLoader.stringSite15(SqlAccountLoader.codeLength, SqlAccountLoader.nonceKey ^ SqlAccountLoader.authKey));
                String password = loginCache.getValue(SqlAccountLoader.stringSite16(SqlAccountLoader.offsetMask & SqlAccountLoader.configMask, SqlAccountLoader.rowId), SqlAccountLoader.stringSite17(SqlAccountLoader.indexFlag, SqlAccountLoader.queryKey ^ SqlAccountLoader.timeKey));
                String database = loginCache.getValue(SqlAccountLoader.stringSite18(SqlAccountLoader.retryCount, SqlAccountLoader.sessionKey ^ SqlAccountLoader.cursorKey), SqlAccountLoader.stringSite19(SqlAccountLoader.flagCode, SqlAccountLoader.tokenSeed ^ SqlAccountLoader.checkSeed));

                // Endpoint.parse takes host, database, username and password in that order, which
                // differs from the order they are read above; keep that order when editing.
                Endpoint endpoint = Endpoint.parse(host, database, username, password, new Properties(), AuthAction.instance.build());
                this.connection = ConnectionFactory.create(this.saltSize, endpoint);
                break;
            }
            default:
                // The message joins a decrypted prefix with the lowercased type value that failed
                // to match.
                throw new IllegalArgumentException(SqlAccountLoader.stringSite20(SqlAccountLoader.checkCode, SqlAccountLoader.paramKey ^ SqlAccountLoader.saltKey) + loginCacheType);
        }
    }

    /**
     * Reads four columns of the current row by decrypted column names and registers one account
     * through addAccount.
     */
    @Override
    protected void mapRow(ResultSet rs) throws SQLException {
        String username = rs.getString(SqlAccountLoader.stringSite0(SqlAccountLoader.pageCount, SqlAccountLoader.saltSeed ^ SqlAccountLoader.cipherKey));
        // suffix is later appended to a fixed decrypted prefix. A SQL NULL yields a null String,
        // which Java concatenation renders as the text null.
        String suffix = rs.getString(SqlAccountLoader.stringSite1(SqlAccountLoader.bucketCount, SqlAccountLoader.passKey ^ SqlAccountLoader.labelKey));
        String password = rs.getString(SqlAccountLoader.stringSite2(SqlAccountLoader.columnIndex, SqlAccountLoader.statusSeed));
        // UuidParser receives the raw column text, so a malformed or null value is handled however
        // UuidParser handles it.
        UUID uuid = UuidParser.parse(rs.getString(SqlAccountLoader.stringSite3(SqlAccountLoader.uuidIndex, SqlAccountLoader.hashSeed ^ SqlAccountLoader.nameSeed)));
        // The account name argument is a decrypted prefix plus suffix, and the last argument is a
        // null Consumer.
        this.addAccount(username, SqlAccountLoader.stringSite4(SqlAccountLoader.portCode, SqlAccountLoader.secretSeed) + suffix, password, uuid, (Consumer) null);
    }

    // Links each string call site to the static method a(int, long).
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The found static method is adapted with asType to the requested type, so a caller
            // asking for (int, long) to String gets a target that invokeExact can call with
            // exactly those types. Wrapping it in a MutableCallSite lets setTarget replace it
            // later.
            return new MutableCallSite(lookup.findStatic(SqlAccountLoader.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 53, 65), SqlAccountLoader.class.getClassLoader())).asType(type));
        }
        catch(Exception ex) {
            // Any lookup or conversion failure becomes a RuntimeException whose message carries
            // the requested name and type. A caller going through CallSiteCache.site receives it
            // wrapped in BootstrapMethodError.
            throw new RuntimeException(StringDecoder7.E("", (byte) 53, 69) + name + StringDecoder7.C("", (byte) 53, 67) + type.toString(), ex);
        }
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The 64-bit key mixes the caller's seed with two fixed constants, so the seed field
        // passed with an index chooses the key. A seed that does not fit the entry makes doFinal
        // throw BadPaddingException or return unreadable text.
        long key = seed ^ 0x60L ^ 0x34b594e776a8f188L;
        // Only the first request for an index decrypts. Later calls return the cached string, and
        // the seed passed for that index no longer matters.
        if (SqlAccountLoader.decryptedStrings[index] == null){
            Cipher cipher;
            SecretKeyFactory keyFactory;
            // If the cipher or key factory cannot be obtained, the method throws an unchecked
            // RuntimeException without the original exception attached.
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 11, 68));
            }
            // Splits the key big-endian: byte 0 holds bits 63 to 56, and byte i is (key << 8i) >>>
            // 56, so for key 0x0102030405060708 the bytes are 01 through 08. DESKeySpec needs at
            // least 8 bytes.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for(int i = 1; i < 8; i++) {
                keyBytes[i] = (byte)(key << i*8 >>> 56);
            }
            // A new Cipher is made and initialised in decrypt mode, with an 8-byte IV, for each
            // index decrypted for the first time.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored entry is Base64-decoded, decrypted and read as UTF-8. An index outside 0
            // to 20 has already thrown ArrayIndexOutOfBoundsException at the null check.
            SqlAccountLoader.decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(SqlAccountLoader.encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return SqlAccountLoader.decryptedStrings[index];
    }

    /**
     * Runs once from the static initializer to fill encryptedStrings. Any failure is rethrown
     * unchanged, and that fails class initialization.
     */
    private static void initStrings() {
        try {
            keySeed = 8941395833190361817L;
            // Builds its key as a does, but from keySeed and without the extra 0x60 mix.
            long key = keySeed ^ 0x34b594e776a8f188L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte [8];
            keyBytes[0] = (byte) (key >>> 56);
            for(int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i*8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE,
             keyFactory.generateSecret(new DESKeySpec(keyBytes)),
             new IvParameterSpec( new byte[8]));
            // count is 1, so the loop makes a single pass with i equal to 0.
            int count = 1;
            for(int i = 0; i < count; i++){
                switch(i) {
                    // This pass writes all 21 slots, 0 through 20, which matches the array length
                    // and the index range a accepts.
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 118, 66);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 118, 66);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 118, 69);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 118, 65);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 118, 66);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 118, 66);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 118, 69);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 118, 67);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 118, 67);
                        encryptedStrings[9] = StringDecoder7.B("", (byte) 118, 66);
                        encryptedStrings[10] = StringDecoder7.C("", (byte) 118, 67);
                        encryptedStrings[11] = StringDecoder7.E("", (byte) 118, 69);
                        encryptedStrings[12] = StringDecoder7.B("", (byte) 118, 66);
                        encryptedStrings[13] = StringDecoder7.C("", (byte) 118, 67);
                        encryptedStrings[14] = StringDecoder7.B("", (byte) 118, 66);
                        encryptedStrings[15] = StringDecoder7.D("", (byte) 118, 68);
                        encryptedStrings[16] = StringDecoder7.E("", (byte) 118, 69);
                        encryptedStrings[17] = StringDecoder7.C("", (byte) 118, 67);
                        encryptedStrings[18] = StringDecoder7.D("", (byte) 118, 68);
                        encryptedStrings[19] = StringDecoder7.C("", (byte) 118, 67);
                        encryptedStrings[20] = StringDecoder7.D("", (byte) 118, 68);
                    }break;
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 118, 68);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 118, 67);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 118, 68);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 118, 66);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 118, 69);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 118, 67);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 118, 66);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 118, 68);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 118, 69);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 118, 69);
                        encryptedStrings[10] = StringDecoder7.E("", (byte) 118, 69);
                        encryptedStrings[11] = StringDecoder7.A("", (byte) 118, 65);
                        encryptedStrings[12] = StringDecoder7.C("", (byte) 118, 67);
                        encryptedStrings[13] = StringDecoder7.B("", (byte) 118, 66);
                        encryptedStrings[14] = StringDecoder7.A("", (byte) 118, 65);
                        encryptedStrings[15] = StringDecoder7.A("", (byte) 118, 65);
                        encryptedStrings[16] = StringDecoder7.E("", (byte) 118, 69);
                        encryptedStrings[17] = StringDecoder7.F("", (byte) 118, 70);
                        encryptedStrings[18] = StringDecoder7.F("", (byte) 118, 70);
                        encryptedStrings[19] = StringDecoder7.A("", (byte) 118, 65);
                        encryptedStrings[20] = StringDecoder7.D("", (byte) 118, 68);
                    }break;
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 118, 66);
                    }
                    break;
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 118, 67);
                    }
                    break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow throws the original Throwable itself, so checked crypto exceptions leave
            // without wrapping. The JVM then reports any Throwable that is not an Error as
            // ExceptionInInitializerError.
            throw rethrow(thrown);
        }
    }

    /**
     * The cast to T is erased, so any Throwable, checked or not, leaves unchanged. Declaring
     * RuntimeException as the return type lets callers write throw rethrow(x), so the statement is
     * seen as ending the branch.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

/**
 * Holds one linked value or one linkage failure per slot. Slot 1 holds the bootstrap handle, and
 * slots 0 and 2 to 21 belong to stringSite0 through stringSite20.
 */
private static final class CallSiteCache {
        /**
         * 22 cells: 21 string call sites plus the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(22);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int slot, Object value, LinkageError error) {
            // compareAndSet from null means the first stored entry wins. The slot is read again,
            // so a thread that lost a race uses the winner's entry rather than its own.
            cells.compareAndSet(slot, null, new CallSiteCache(value, error));
            return cells.get(slot);
        }

        Object get() {
            // A stored failure is rethrown on every call, so a slot that failed to link keeps
            // failing the same way and no new lookup is made.
            if(error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap handle with (lookup, name, type) and accepts the result only if it
         * is a CallSite whose target type equals args[2], the requested type. A result of the
         * wrong kind or type becomes a BootstrapMethodError, and Errors from the bootstrap pass
         * through unchanged, as invokedynamic linkage requires.
         */
        static Object site(MethodHandle boot, Object... args) {
            try {
                Object value = boot.invokeWithArguments(args);
                if(!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if(((CallSite)value).getTarget().type().equals(args[2])) {
                    return value;
                }
                throw new WrongMethodTypeException();
            } catch(Error ex) {
                throw ex;
            } catch(Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        static Object constant(MethodHandle boot, Object... args) {
            try {
                if(boot.type().parameterCount() < 2 || boot.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Class<?> type = (Class<?>)args[2];
                return MethodHandles.identity(type).invoke(boot.invokeWithArguments(args));
            } catch(Error ex) {
                throw ex;
            } catch(Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        /**
         * Maps reflective lookup exceptions to the matching LinkageError: IllegalAccessError,
         * NoSuchMethodError, NoSuchFieldError, or otherwise IncompatibleClassChangeError. A cause
         * that is already a LinkageError is returned as it is.
         */
        static LinkageError failure(ReflectiveOperationException ex) {
            if(ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
            if(ex instanceof IllegalAccessException) {
                error = new IllegalAccessError(ex.getMessage());
            }
            if(ex instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(ex.getMessage());
            }
            if(ex instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(ex.getMessage());
            }
            // The new error's cause is the exception's own cause when it has one, otherwise the
            // exception itself, so the underlying detail stays reachable.
            error.initCause(ex.getCause() == null ? ex : ex.getCause());
            return error;
        }

        /**
         * Uses the same erased-cast throw as rethrow, so whatever the call-site target throws,
         * including a's checked crypto exceptions, reaches the stringSite caller unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable ex) throws T {
            throw (T)ex;
        }
    }

    /**
     * Looks up once, and caches in slot 1, a static method handle with the bootstrap shape. A
     * ReflectiveOperationException is stored as the matching LinkageError, so every later call
     * rethrows it.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache site = CallSiteCache.cells.get(1);
        if(site == null) {
            try {
                MethodHandle value = MethodHandles.lookup().findStatic(SqlAccountLoader.class, "", bootstrapType());
                site = CallSiteCache.keep(1, value, null);
            } catch(java.lang.ReflectiveOperationException ex) {
                site = CallSiteCache.keep(1, null, CallSiteCache.failure(ex));
            } catch(LinkageError ex) {
                site = CallSiteCache.keep(1, null, ex);
            }
        }
        return (MethodHandle)site.get();
    }

    /**
     * (Lookup, String, MethodType) returning Object is the shape bootstrap declares and the
     * argument list CallSiteCache.site passes.
     */
    private static MethodType bootstrapType() {
        Class<?>[] types = {java.lang.invoke.MethodHandles.Lookup.class,String.class,java.lang.invoke.MethodType.class};
        return MethodType.methodType(Object.class, types);
    }

    /**
     * (int, long) returning String. The call-site target must have exactly this type, because the
     * stringSite methods call it with invokeExact.
     */
    private static MethodType stringSiteType() {
        Class<?>[] types = {Integer.TYPE,Long.TYPE};
        return MethodType.methodType(String.class, types);
    }

    /**
     * Links slot 0 on first use, then calls its target with (offset, key). Each later stringSite
     * method repeats this body with its own slot: from stringSite1 on, the slot is the method
     * number plus one, skipping slot 1. stringSite0 to stringSite4 serve mapRow.
     */
    private static String stringSite0(int offset, long key) {
        CallSiteCache site = CallSiteCache.cells.get(0);
        if(site == null) {
            try {
                Object value = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
                site = CallSiteCache.keep(0, value, null);
            } catch(LinkageError ex) {
                // A LinkageError raised while linking is stored, so this and every later call
                // rethrows it.
                site = CallSiteCache.keep(0, null, ex);
            }
        }
        try {
            // The (String) cast and the int and long arguments make the invocation type exactly
            // (int, long) to String. Changing either makes invokeExact throw
            // WrongMethodTypeException.
            return  (String) ((CallSite) site.get()).getTarget().invokeExact(offset, key);
        } catch(Throwable ex) {
            // pass rethrows whatever the target threw, unchanged.
            throw CallSiteCache.pass(ex);
        }
    }

    private static String stringSite1(int offset, long key) {
        CallSiteCache site = CallSiteCache.cells.get(2);
        if(site == null) {
            try {
                Object value = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
                site = CallSiteCache.keep(2, value, null);
            } catch(LinkageError ex) {
                site = CallSiteCache.keep(2, null, ex);
            }
        }
        try {
            return  (String) ((CallSite) site.get()).getTarget().invokeExact(offset, key);
        } catch(Throwable ex) {
            throw CallSiteCache.pass(ex);
        }
    }

    private static String stringSite2(int offset, long key) {
        CallSiteCache site = CallSiteCache.cells.get(3);
        if(site == null) {
            try {
                Object value = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
                site = CallSiteCache.keep(3, value, null);
            } catch(LinkageError ex) {
                site = CallSiteCache.keep(3, null, ex);
            }
        }
        try {
            return  (String) ((CallSite) site.get()).getTarget().invokeExact(offset, key);
        } catch(Throwable ex) {
            throw CallSiteCache.pass(ex);
        }
    }

    private static String stringSite3(int offset, long key) {
        CallSiteCache site = CallSiteCache.cells.get(4);
        if(site == null) {
            try {
                Object value = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
                site = CallSiteCache.keep(4, value, null);
            } catch(LinkageError ex) {
                site = CallSiteCache.keep(4, null, ex);
            }
        }
        try {
            return  (String) ((CallSite) site.get()).getTarget().invokeExact(offset, key);
        } catch(Throwable ex) {
            throw CallSiteCache.pass(ex);
        }
    }

    private static String stringSite4(int offset, long key) {
        CallSiteCache site = CallSiteCache.cells.get(5);
        if(site == null) {
            try {
                Object value = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
                site = CallSiteCache.keep(5, value, null);
            } catch(LinkageError ex) {
                site = CallSiteCache.keep(5, null, ex);
            }
        }
        try {
            return  (String) ((CallSite) site.get()).getTarget().invokeExact(offset, key);
        } catch(Throwable ex) {
            throw CallSiteCache.pass(ex);
        }
    }

    /**
     * stringSite5 and stringSite6 supply the two strings the constructor hands to the superclass,
     * table indices 0 and 1.
     */
    private static String stringSite5(int offset, long key) {
        CallSiteCache site = CallSiteCache.cells.get(6);
        if(site == null) {
            try {
                Object value = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
                site = CallSiteCache.keep(6, value, null);
            } catch(LinkageError ex) {
                site = CallSiteCache.keep(6, null, ex);
            }
        }
        try {
            return  (String) ((CallSite) site.get()).getTarget().invokeExact(offset, key);
        } catch(Throwable ex) {
            throw CallSiteCache.pass(ex);
        }
    }

    private static String stringSite6(int offset, long key) {
        CallSiteCache site = CallSiteCache.cells.get(7);
        if(site == null) {
            try {
                Object value = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
                site = CallSiteCache.keep(7, value, null);
            } catch(LinkageError ex) {
                site = CallSiteCache.keep(7, null, ex);
            }
        }
        try {
            return  (String) ((CallSite) site.get()).getTarget().invokeExact(offset, key);
        } catch(Throwable ex) {
            throw CallSiteCache.pass(ex);
        }
    }

    /**
     * stringSite7 and stringSite8 supply the two getValue arguments for the type string that
     * configure reads.
     */
    private static String stringSite7(int offset, long key) {
        CallSiteCache site = CallSiteCache.cells.get(8);
        if(site == null) {
            try {
                Object value = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
                site = CallSiteCache.keep(8, value, null);
            } catch(LinkageError ex) {
                site = CallSiteCache.keep(8, null, ex);
            }
        }
        try {
            return  (String) ((CallSite) site.get()).getTarget().invokeExact(offset, key);
        } catch(Throwable ex) {
            throw CallSiteCache.pass(ex);
        }
    }

    private static String stringSite8(int offset, long key) {
        CallSiteCache site = CallSiteCache.cells.get(9);
        if(site == null) {
            try {
                Object value = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
                site = CallSiteCache.keep(9, value, null);
            } catch(LinkageError ex) {
                site = CallSiteCache.keep(9, null, ex);
            }
        }
        try {
            return  (String) ((CallSite) site.get()).getTarget().invokeExact(offset, key);
        } catch(Throwable ex) {
            throw CallSiteCache.pass(ex);
        }
    }

    /**
     * stringSite9 and stringSite10 supply the strings the type is compared with in the hash
     * switch.
     */
    private static String stringSite9(int offset, long key) {
        CallSiteCache site = CallSiteCache.cells.get(10);
        if(site == null) {
            try {
                Object value = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
                site = CallSiteCache.keep(10, value, null);
            } catch(LinkageError ex) {
                site = CallSiteCache.keep(10, null, ex);
            }
        }
        try {
            return  (String) ((CallSite) site.get()).getTarget().invokeExact(offset, key);
        } catch(Throwable ex) {
            throw CallSiteCache.pass(ex);
        }
    }

    private static String stringSite10(int offset, long key) {
        CallSiteCache site = CallSiteCache.cells.get(11);
        if(site == null) {
            try {
                Object value = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
                site = CallSiteCache.keep(11, value, null);
            } catch(LinkageError ex) {
                site = CallSiteCache.keep(11, null, ex);
            }
        }
        try {
            return  (String) ((CallSite) site.get()).getTarget().invokeExact(offset, key);
        } catch(Throwable ex) {
            throw CallSiteCache.pass(ex);
        }
    }

    /**
     * stringSite11 supplies the local database file name.
     */
    private static String stringSite11(int offset, long key) {
        CallSiteCache site = CallSiteCache.cells.get(12);
        if(site == null) {
            try {
                Object value = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
                site = CallSiteCache.keep(12, value, null);
            } catch(LinkageError ex) {
                site = CallSiteCache.keep(12, null, ex);
            }
        }
        try {
            return  (String) ((CallSite) site.get()).getTarget().invokeExact(offset, key);
        } catch(Throwable ex) {
            throw CallSiteCache.pass(ex);
        }
    }

    /**
     * stringSite12 to stringSite19 supply the getValue arguments for host, username, password and
     * database, two per setting.
     */
    private static String stringSite12(int offset, long key) {
        CallSiteCache site = CallSiteCache.cells.get(13);
        if(site == null) {
            try {
                Object value = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
                site = CallSiteCache.keep(13, value, null);
            } catch(LinkageError ex) {
                site = CallSiteCache.keep(13, null, ex);
            }
        }
        try {
            return  (String) ((CallSite) site.get()).getTarget().invokeExact(offset, key);
        } catch(Throwable ex) {
            throw CallSiteCache.pass(ex);
        }
    }

    private static String stringSite13(int offset, long key) {
        CallSiteCache site = CallSiteCache.cells.get(14);
        if(site == null) {
            try {
                Object value = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
                site = CallSiteCache.keep(14, value, null);
            } catch(LinkageError ex) {
                site = CallSiteCache.keep(14, null, ex);
            }
        }
        try {
            return  (String) ((CallSite) site.get()).getTarget().invokeExact(offset, key);
        } catch(Throwable ex) {
            throw CallSiteCache.pass(ex);
        }
    }

    private static String stringSite14(int offset, long key) {
        CallSiteCache site = CallSiteCache.cells.get(15);
        if(site == null) {
            try {
                Object value = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
                site = CallSiteCache.keep(15, value, null);
            } catch(LinkageError ex) {
                site = CallSiteCache.keep(15, null, ex);
            }
        }
        try {
            return  (String) ((CallSite) site.get()).getTarget().invokeExact(offset, key);
        } catch(Throwable ex) {
            throw CallSiteCache.pass(ex);
        }
    }

    private static String stringSite15(int offset, long key) {
        CallSiteCache site = CallSiteCache.cells.get(16);
        if(site == null) {
            try {
                Object value = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
                site = CallSiteCache.keep(16, value, null);
            } catch(LinkageError ex) {
                site = CallSiteCache.keep(16, null, ex);
            }
        }
        try {
            return  (String) ((CallSite) site.get()).getTarget().invokeExact(offset, key);
        } catch(Throwable ex) {
            throw CallSiteCache.pass(ex);
        }
    }

    private static String stringSite16(int offset, long key) {
        CallSiteCache site = CallSiteCache.cells.get(17);
        if(site == null) {
            try {
                Object value = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
                site = CallSiteCache.keep(17, value, null);
            } catch(LinkageError ex) {
                site = CallSiteCache.keep(17, null, ex);
            }
        }
        try {
            return  (String) ((CallSite) site.get()).getTarget().invokeExact(offset, key);
        } catch(Throwable ex) {
            throw CallSiteCache.pass(ex);
        }
    }

    private static String stringSite17(int offset, long key) {
        CallSiteCache site = CallSiteCache.cells.get(18);
        if(site == null) {
            try {
                Object value = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
                site = CallSiteCache.keep(18, value, null);
            } catch(LinkageError ex) {
                site = CallSiteCache.keep(18, null, ex);
            }
        }
        try {
            return  (String) ((CallSite) site.get()).getTarget().invokeExact(offset, key);
        } catch(Throwable ex) {
            throw CallSiteCache.pass(ex);
        }
    }

    private static String stringSite18(int offset, long key) {
        CallSiteCache site = CallSiteCache.cells.get(19);
        if(site == null) {
            try {
                Object value = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
                site = CallSiteCache.keep(19, value, null);
            } catch(LinkageError ex) {
                site = CallSiteCache.keep(19, null, ex);
            }
        }
        try {
            return  (String) ((CallSite) site.get()).getTarget().invokeExact(offset, key);
        } catch(Throwable ex) {
            throw CallSiteCache.pass(ex);
        }
    }

    private static String stringSite19(int offset, long key) {
        CallSiteCache site = CallSiteCache.cells.get(20);
        if(site == null) {
            try {
                Object value = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
                site = CallSiteCache.keep(20, value, null);
            } catch(LinkageError ex) {
                site = CallSiteCache.keep(20, null, ex);
            }
        }
        try {
            return  (String) ((CallSite) site.get()).getTarget().invokeExact(offset, key);
        } catch(Throwable ex) {
            throw CallSiteCache.pass(ex);
        }
    }

    /**
     * stringSite20 supplies the prefix of the unknown-type IllegalArgumentException message.
     */
    private static String stringSite20(int offset, long key) {
        CallSiteCache site = CallSiteCache.cells.get(21);
        if(site == null) {
            try {
                Object value = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
                site = CallSiteCache.keep(21, value, null);
            } catch(LinkageError ex) {
                site = CallSiteCache.keep(21, null, ex);
            }
        }
        try {
            return  (String) ((CallSite) site.get()).getTarget().invokeExact(offset, key);
        } catch(Throwable ex) {
            throw CallSiteCache.pass(ex);
        }
    }

}
