/*
 * Loads login accounts from SQL storage by extending SqlStorage with two hooks: executeStatement
 * picks and opens a database connection from a ConfigSection, and readRow turns one JSON-encoded
 * result column into an account. Every text constant these hooks use comes from a siteN helper.
 * Each helper links once, through a cached call site, to the static method a, which DES-decrypts
 * an entry of encryptedStrings and memoizes it in decryptedStrings. The static initializer must
 * fill encryptedStrings and desSeed before any siteN call. Link results and link failures are kept
 * per call site in CallSiteCache, so later calls reuse them.
 */
package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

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
import java.util.Base64;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Subclass supplying the connection-setup and row-parsing hooks of SqlStorage; all literal text it
 * needs is obtained at run time from the siteN helpers rather than written inline.
 */
@SuppressWarnings("unused")
public class SqlStorageImpl extends SqlStorage {

    /**
     * Chooses a backend from one configuration value and stores the opened connection in the
     * inherited database field.
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    protected void executeStatement(ConfigSection store) {
        // The first siteN value is the lookup argument and the second is passed alongside it; the
        // returned text selects one of three branches below, compared with equals so a null type
        // falls through to the remote branch.
        String type = store.put(site0(key0, seed0 ^ mask0), site1(key1, seed1 ^ mask1));
        // One configured type is rejected outright with an UnsupportedOperationException whose
        // message also comes from a siteN helper.
        if (site2(key2, seed2 ^ mask2).equals(type)) {
            throw new UnsupportedOperationException(site3(key3, seed3));
        }
        // A second type opens a file-backed connection whose file name, from site5, is resolved
        // inside the plugin data folder.
        if (site4(key4, seed4 ^ mask4).equals(type)) {
            File file = new File(getDataFolder(), site5(key5, seed5 ^ mask5));
            // A fresh, empty Properties object is passed, so no extra connection options come from
            // this method.
            database = DatabaseConnector.open(plugin, file, new Properties());
        } else {
            // Remote branch: host, database name, user and password are each read from the store
            // by a single-argument or two-argument put call.
            String host = store.put(site6(key6, seed6), site7(key7a & key7b, seed7));
            String database = store.put(site8(key8, seed8));
            String user = store.put(site9(key9, seed9 ^ mask9));
            String password = store.put(site10(key10, seed10 ^ mask10));
            // The local variable database shadows the inherited field, so this.database is needed
            // here; without it the assignment would hit the String local and fail to compile.
            this.database = MySqlStorageFactory.create(plugin, ServerEndpoint.parse(host, database, user, password, new Properties(), Channel2.DEFAULT.get()));
        }
    }

    /**
     * Builds one account from the current row of the result set, without moving the cursor.
     */
    @Override
    protected void readRow(ResultSet resultSet) {
        try {
            // The whole account record is one JSON text column whose name comes from site11.
            JSONObject jsonObject = new JSONObject(resultSet.getString(site11(key11a & key11b, seed11)));
            // alias is written to an inherited field, so it keeps the last row's value after this
            // call returns.
            alias = jsonObject.getString(site12(key12a & key12b, seed12));
            // The last-login value is read without a has-check, so this key is expected in every
            // row.
            long lastLogin = jsonObject.getLong(site13(key13, seed13 ^ mask13));
            // When the has-check fails, the registration time defaults to the moment this row is
            // read.
            long regDate = jsonObject.has(site14(key14, seed14 ^ mask14))
                    ? jsonObject.getLong(site15(key15, seed15))
                    : System.currentTimeMillis();
            boolean premium = jsonObject.getBoolean(site16(key16, seed16 ^ mask16));
            // A missing address field yields a null ip rather than an empty string.
            String ip = jsonObject.has(site17(key17, seed17 ^ mask17)) ? jsonObject.getString(site18(key18, seed18 ^ mask18)) : null;
            String encoderName = jsonObject.has(site19(key19a & key19b, seed19)) ? jsonObject.getString(site20(key20, seed20 ^ mask20)) : null;
            // A stored encoder name becomes the password value by prefixing the site21 text; with
            // no encoder name the password stays null.
            String password = encoderName == null ? null : site21(key21, seed21) + encoderName;
            // The callback receives the created account and applies both timestamps, so they are
            // set after the add call has built the account.
            Consumer<Account> extraCallback = (Consumer<Account>) account -> account.updateTimestamps(lastLogin, regDate);
            // The premium flag picks between the two add methods; the premium one takes an extra
            // null argument.
            if (premium) {
                addPremiumAccount(alias, password, ip, null, null, extraCallback);
            } else {
                addAccount(alias, password, ip, null, extraCallback);
            }
        } catch (Throwable thrown) {
            // Any failure, checked or not, is rethrown unchanged instead of being wrapped.
            throw rethrow(thrown);
        }
    }

    /**
     * Passes the host, the default message format and two siteN texts to the SqlStorage
     * constructor.
     */
    public SqlStorageImpl(PluginHost host) {
        super(host, MessageFormat.DEFAULT, site22(key22, seed22 ^ mask22), site23(key23, seed23 ^ mask23));
    }
    /**
     * Each siteN call below takes one key and one seed from these fields. The key becomes the
     * stringIndex of a, and the seed, sometimes XORed with a mask, becomes its stringSeed. Values
     * are built with Integer.reverse, Long.reverse or a rotate expression.
     */
    private static int key0 = Integer.reverse(1073741824);
    private static long seed0 = Long.reverse(-8555542244404236145L);
    private static long mask0 = Long.reverse(-720575940379279360L);
    /**
     * x >>> n | x << ~n + 1 is a right rotation, since ~n + 1 equals -n and int shifts use only
     * the low five bits of the distance; for example, rotating 8 right by 35 acts as a rotation by
     * 3 and gives 1.
     */
    private static int key1 = (402653184 >>> 219 | 402653184 << ~219 + 1) & ~0;
    private static long seed1 = Long.reverse(-8555542244404236145L);
    private static long mask1 = Long.reverse(-720575940379279360L);
    private static int key2 = Integer.reverse(536870912);
    private static long seed2 = Long.reverse(-8555542244404236145L);
    private static long mask2 = Long.reverse(-720575940379279360L);
    private static int key3 = Integer.reverse(-1610612736);
    private static long seed3 = Long.reverse(9170625888926036111L);
    private static int key4 = (201326592 >>> 25 | 201326592 << ~25 + 1) & ~0;
    private static long seed4 = Long.reverse(-8555542244404236145L);
    private static long mask4 = Long.reverse(-720575940379279360L);
    private static int key5 = (14 >>> 1 | 14 << ~1 + 1) & ~0;
    private static long seed5 = Long.reverse(-8555542244404236145L);
    private static long mask5 = Long.reverse(-720575940379279360L);
    private static int key6 = (524288 >>> 144 | 524288 << -144) & ~0;
    private static long seed6 = Long.reverse(9170625888926036111L);
    /**
     * Paired keys are combined with & at the call site.
     */
    private static int key7a = Integer.reverse(-1879048192);
    /**
     * -1 rotated by any distance is still -1, so key7a & key7b equals key7a.
     */
    private static int key7b = (-1 >>> 55 | -1 << -55) & ~0;
    private static long seed7 = Long.reverse(9170625888926036111L);
    private static int key8 = Integer.reverse(1342177280);
    private static long seed8 = Long.reverse(9170625888926036111L);
    private static int key9 = Integer.reverse(-805306368);
    private static long seed9 = Long.reverse(-8555542244404236145L);
    private static long mask9 = Long.reverse(-720575940379279360L);
    private static int key10 = Integer.reverse(805306368);
    private static long seed10 = Long.reverse(-8555542244404236145L);
    private static long mask10 = Long.reverse(-720575940379279360L);
    private static int key11a = (109051904 >>> 151 | 109051904 << -151) & ~0;
    private static int key11b = (-1 >>> 223 | -1 << -223) & ~0;
    private static long seed11 = Long.reverse(9170625888926036111L);
    private static int key12a = 229376 >>> 142 | 229376 << ~142 + 1;
    private static int key12b = (-1 >>> 234 | -1 << ~234 + 1) & ~0;
    private static long seed12 = Long.reverse(9170625888926036111L);
    private static int key13 = Integer.reverse(-268435456);
    private static long seed13 = Long.reverse(-8555542244404236145L);
    private static long mask13 = Long.reverse(-720575940379279360L);
    private static int key14 = (16777216 >>> 20 | 16777216 << -20) & ~0;
    private static long seed14 = Long.reverse(-8555542244404236145L);
    private static long mask14 = Long.reverse(-720575940379279360L);
    private static int key15 = (136 >>> 131 | 136 << ~131 + 1) & ~0;
    private static long seed15 = Long.reverse(9170625888926036111L);
    private static int key16 = Integer.reverse(1207959552);
    private static long seed16 = Long.reverse(-8555542244404236145L);
    private static long mask16 = Long.reverse(-720575940379279360L);
    private static int key17 = 155648 >>> 237 | 155648 << -237;
    private static long seed17 = Long.reverse(-8555542244404236145L);
    private static long mask17 = Long.reverse(-720575940379279360L);
    private static int key18 = Integer.reverse(671088640);
    private static long seed18 = Long.reverse(-8555542244404236145L);
    private static long mask18 = Long.reverse(-720575940379279360L);
    private static int key19a = Integer.reverse(-1476395008);
    /**
     * Integer.reverse(-1) is -1, so the & with key19a leaves key19a unchanged.
     */
    private static int key19b = Integer.reverse(-1);
    private static long seed19 = Long.reverse(9170625888926036111L);
    private static int key20 = Integer.reverse(1744830464);
    private static long seed20 = Long.reverse(-8555542244404236145L);
    private static long mask20 = Long.reverse(-720575940379279360L);
    private static int key21 = 1879048193 >>> 156 | 1879048193 << ~156 + 1;
    private static long seed21 = Long.reverse(9170625888926036111L);
    private static int key22 = 0 >>> 227 | 0 << -227;
    private static long seed22 = Long.reverse(-8555542244404236145L);
    private static long mask22 = Long.reverse(-720575940379279360L);
    private static int key23 = (524288 >>> 83 | 524288 << ~83 + 1) & ~0;
    private static long seed23 = Long.reverse(-8555542244404236145L);
    private static long mask23 = Long.reverse(-720575940379279360L);

    /**
     * Both counts size the arrays below; every index read by a and written by initEncodedStrings
     * must be less than these counts.
     */
    private static int decryptedCount = 1536 >>> 102 | 1536 << -102;
    private static int encryptedCount = 98304 >>> 204 | 98304 << ~204 + 1;
    /**
     * decryptedStrings starts all null, and a uses null to mean an entry has not been decrypted
     * yet.
     */
    private static String[] decryptedStrings = new String[decryptedCount];
    private static String[] encryptedStrings = new String[encryptedCount];

    static {
        initEncodedStrings();
    }

    /**
     * Prepares the class-wide decryption state and fills encryptedStrings; any failure is
     * rethrown, which aborts class initialization.
     */
    private static void initEncodedStrings() {
        try {
            // desSeed is declared later without an initializer, so this assignment is not
            // overwritten when that declaration is reached.
            desSeed = -1076370524007226735L;
            // The cipher key for this setup is derived from desSeed XORed with the same constant
            // that a applies.
            long seed = desSeed ^ 0xf9d1221750af8fe0L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            // Spreads the seed big-endian into eight key bytes: for seed 0x0102030405060708,
            // key[0] is 0x01 and key[i] is byte i from the top, ending with 0x08.
            byte[] key = new byte[8];
            key[0] = (byte)(seed >>> 56);

            for (int i = 1; i < 8; i++) {
                key[i] = (byte)(seed << (i * 8) >>> 56);
            }

            // An all-zero eight-byte IV is used, matching the one in a, so both derive the same
            // cipher state from the same key.
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            // With a bound of 1 the loop body runs once, for index 0, so only case 0 below writes
            // to the array.
            int callSiteKey = 1;

            for (int callSiteIndex = 0; callSiteIndex < callSiteKey; callSiteIndex++) {
                switch (callSiteIndex) {
                    case 0:
                        // Case 0 fills indices 0 through 23, so encryptedCount must be at least 24
                        // or initialization fails with an index error.
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 2, 69);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 2, 69);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 2, 69);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 2, 66);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 2, 70);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 2, 70);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 2, 67);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 2, 69);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 2, 70);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 2, 69);
                        encryptedStrings[10] = StringDecoder7.A("", (byte) 2, 65);
                        encryptedStrings[11] = StringDecoder7.D("", (byte) 2, 68);
                        encryptedStrings[12] = StringDecoder7.E("", (byte) 2, 69);
                        encryptedStrings[13] = StringDecoder7.E("", (byte) 2, 69);
                        encryptedStrings[14] = StringDecoder7.F("", (byte) 2, 70);
                        encryptedStrings[15] = StringDecoder7.D("", (byte) 2, 68);
                        encryptedStrings[16] = StringDecoder7.C("", (byte) 2, 67);
                        encryptedStrings[17] = StringDecoder7.C("", (byte) 2, 67);
                        encryptedStrings[18] = StringDecoder7.F("", (byte) 2, 70);
                        encryptedStrings[19] = StringDecoder7.E("", (byte) 2, 69);
                        encryptedStrings[20] = StringDecoder7.D("", (byte) 2, 68);
                        encryptedStrings[21] = StringDecoder7.E("", (byte) 2, 69);
                        encryptedStrings[22] = StringDecoder7.F("", (byte) 2, 70);
                        encryptedStrings[23] = StringDecoder7.E("", (byte) 2, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 2, 70);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 2, 65);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 2, 67);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 2, 66);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 2, 67);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 2, 69);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 2, 66);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 2, 65);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 2, 70);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 2, 68);
                        encryptedStrings[10] = StringDecoder7.B("", (byte) 2, 66);
                        encryptedStrings[11] = StringDecoder7.B("", (byte) 2, 66);
                        encryptedStrings[12] = StringDecoder7.D("", (byte) 2, 68);
                        encryptedStrings[13] = StringDecoder7.C("", (byte) 2, 67);
                        encryptedStrings[14] = StringDecoder7.E("", (byte) 2, 69);
                        encryptedStrings[15] = StringDecoder7.D("", (byte) 2, 68);
                        encryptedStrings[16] = StringDecoder7.D("", (byte) 2, 68);
                        encryptedStrings[17] = StringDecoder7.F("", (byte) 2, 70);
                        encryptedStrings[18] = StringDecoder7.C("", (byte) 2, 67);
                        encryptedStrings[19] = StringDecoder7.B("", (byte) 2, 66);
                        encryptedStrings[20] = StringDecoder7.B("", (byte) 2, 66);
                        encryptedStrings[21] = StringDecoder7.A("", (byte) 2, 65);
                        encryptedStrings[22] = StringDecoder7.E("", (byte) 2, 69);
                        encryptedStrings[23] = StringDecoder7.E("", (byte) 2, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 2, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 2, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // The sneaky rethrow lets checked exceptions leave a static initializer, where the JVM
            // reports them as an initialization error.
            throw rethrow(thrown);
        }
    }

    // Decrypts the string at the given index once and caches it; found by name ("a") from bootstrap.
    private static String a(int stringIndex, long stringSeed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The per-call seed is the stringSeed XORed with 0x6f and then with the constant used in
        // initEncodedStrings, so different mask and seed pairs at call sites lead to different
        // keys.
        long seed = stringSeed ^ 0x6fL;
        seed ^= 0xf9d1221750af8fe0L;
        // Memoization: each index is decrypted at most once per thread race, and later calls
        // return the cached string. Two threads may both decrypt the same entry, but they write
        // equal results.
        if (decryptedStrings[stringIndex] == null) {
            Cipher cipher = null;
            SecretKeyFactory factory = null;

            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 19, 68));
            }

            byte[] key = new byte[8];
            key[0] = (byte)(seed >>> 56);

            for (int i = 1; i < 8; i++) {
                key[i] = (byte)(seed << (i * 8) >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            // The stored entry is Base64 text; it is decoded to bytes, decrypted, and read as
            // UTF-8. A null entry here would fail inside the Base64 decoder.
            decryptedStrings[stringIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[stringIndex])), StandardCharsets.UTF_8);
        }

        return decryptedStrings[stringIndex];
    }

    // Bootstrap for the string call sites: binds them to a(int, long).
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Looks up a static method of this class by the byte-built name and a descriptor string,
        // adapts it with asType to the type the caller asked for, and wraps it in a mutable call
        // site.
        try {
            return new MutableCallSite(lookup.findStatic(SqlStorageImpl.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 31, 69),
                            SqlStorageImpl.class.getClassLoader()))
                    .asType(type));
        } catch (Exception exception) {
            // The error message includes the requested name and type, and the lookup failure is
            // kept as the cause.
            throw new RuntimeException(StringDecoder7.A("", (byte) 31, 65) + name
                    + StringDecoder7.D("", (byte) 31, 68) + type.toString(), exception);
        }
    }

    /**
     * Holds the seed set in initEncodedStrings; only the static setup reads it.
     */
    private static long desSeed;

    /**
     * Bootstrap signature: lookup, name and requested type in, call site returned as Object.
     */
    private static MethodType type0() {
        Class<?>[] parameterTypes = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameterTypes);
    }

    /**
     * Resolves the bootstrap handle once and caches it in cell 1, which every siteN helper shares.
     */
    private static MethodHandle handle0() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                // Lookup uses type0, so the found method must have the bootstrap signature.
                cache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(SqlStorageImpl.class, "", type0()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are converted to the matching LinkageError and cached, so
                // each later call rethrows the same error without retrying.
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(1, null, error);
            }
        }
        // get throws the cached error if linking failed; otherwise it returns the handle.
        return (MethodHandle) cache.get();
    }

    /**
     * Call-site type: (int, long) returning String, matching every siteN signature so invokeExact
     * below can succeed.
     */
    private static MethodType type1() {
        Class<?>[] parameterTypes = { int.class, long.class };
        return MethodType.methodType(String.class, parameterTypes);
    }

    /**
     * Links cell 0 on first use by running the bootstrap with a fresh lookup, an empty name and
     * type1, then invokes the linked target with the caller's key and seed.
     */
    @SuppressWarnings("null")
    private static String site0(int key, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                // CallSiteCache.site also checks that the returned target has exactly type1; if
                // two threads link at once, keep stores only the first result.
                cache = CallSiteCache.keep(0, CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the static types to match exactly: int and long arguments, with
            // the result cast to String.
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            // Throwables from the target leave unchanged through pass, so the caller sees the
            // original exception type.
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same pattern as site0 but caches its own call site in cell 2; cell 1 is left for the
     * bootstrap handle.
     */
    @SuppressWarnings("null")
    private static String site1(int key, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(2, CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    @SuppressWarnings("null")
    private static String site2(int key, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(3);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(3, CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    @SuppressWarnings("null")
    private static String site3(int key, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(4);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(4, CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    @SuppressWarnings("null")
    private static String site4(int key, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(5);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(5, CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    @SuppressWarnings("null")
    private static String site5(int key, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(6);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(6, CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    @SuppressWarnings("null")
    private static String site6(int key, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(7);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(7, CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    @SuppressWarnings("null")
    private static String site7(int key, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(8);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(8, CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * site8 through site23 repeat the pattern with cells 9 through 24; each index is used by
     * exactly one helper.
     */
    @SuppressWarnings("null")
    private static String site8(int key, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(9);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(9, CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    @SuppressWarnings("null")
    private static String site9(int key, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(10);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(10, CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    @SuppressWarnings("null")
    private static String site10(int key, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(11);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(11, CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    @SuppressWarnings("null")
    private static String site11(int key, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(12);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(12, CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    @SuppressWarnings("null")
    private static String site12(int key, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(13);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(13, CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    @SuppressWarnings("null")
    private static String site13(int key, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(14);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(14, CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    @SuppressWarnings("null")
    private static String site14(int key, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(15);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(15, CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    @SuppressWarnings("null")
    private static String site15(int key, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(16);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(16, CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    @SuppressWarnings("null")
    private static String site16(int key, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(17);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(17, CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    @SuppressWarnings("null")
    private static String site17(int key, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(18);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(18, CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    @SuppressWarnings("null")
    private static String site18(int key, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(19);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(19, CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    @SuppressWarnings("null")
    private static String site19(int key, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(20);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(20, CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    @SuppressWarnings("null")
    private static String site20(int key, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(21);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(21, CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    @SuppressWarnings("null")
    private static String site21(int key, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(22);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(22, CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    @SuppressWarnings("null")
    private static String site22(int key, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(23);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(23, CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Last helper; cell 24 is the highest slot, so the cells array must hold 25 entries.
     */
    @SuppressWarnings("null")
    private static String site23(int key, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(24);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(24, CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * An immutable per-slot record of one link attempt, holding either its result or the
     * LinkageError that stopped it.
     */
    private static final class CallSiteCache {
        /**
         * Twenty-five slots: cell 0 and cells 2 to 24 for the siteN helpers, and cell 1 for the
         * bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<CallSiteCache>(25);

        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet publishes only the first record for a cell; the return value is read back,
         * so a thread that loses the race uses the winner's record instead of its own.
         */
        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        /**
         * Failures stay in the record, so each call on a failed cell throws the same error object
         * again.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap with the given arguments. The result must be a CallSite whose target
         * type equals the third argument, the requested type; otherwise it fails.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the MethodType passed by the caller, so this compares the linked
                // target with the type the caller will use in invokeExact.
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
         * Constant-style variant: it rejects bootstrap handles with fewer than two parameters or a
         * first parameter other than Lookup, then runs the bootstrap and converts its result to
         * the class in arguments[2] through an identity handle.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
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
         * Maps a reflective exception to a linkage error. An existing LinkageError cause is
         * returned as it is; otherwise the exception type picks IllegalAccessError,
         * NoSuchMethodError or NoSuchFieldError, with IncompatibleClassChangeError as the
         * fallback.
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
            // The cause becomes the inner cause when there is one, else the reflective exception
            // itself, so the stack of the first failure is kept.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Generic rethrow: T is inferred as an unchecked type at the call site, so any throwable
         * escapes without being declared. It never returns; the return type only lets callers
         * write throw pass(...).
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Same generic rethrow, used by readRow and the static setup so that checked exceptions
     * propagate unwrapped.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
