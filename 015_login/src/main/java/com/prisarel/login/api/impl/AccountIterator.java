/*
 * Walks accounts by numeric id, one database lookup per step: next() advances the id, runs a
 * formatted SQL query for the row with that id and turns its name column into an account through
 * the API, while hasNext() stops once the id passes the limit. The query text and a name to skip
 * are fetched as encrypted strings through lazily linked call sites. A bootstrap method resolves
 * those sites to a static method of this class, which decrypts a Base64 table entry with a key
 * derived from a long and caches the plain text. The static initializer must run in order:
 * constants first, then the derived step and index fields, then the string tables.
 */
package com.prisarel.login.api.impl;
import com.prisarel.login.StringDecoder7;

import com.prisarel.login.api.account.nLoginAccount;
import com.prisarel.login.ResultHolder;
import com.prisarel.login.DatabaseConnection;
import com.prisarel.login.ConfigSetting;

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
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class AccountIterator implements Iterator<nLoginAccount> {

    public static int formatArgSecond;
    public static int formatArgThird;
    public final nLoginInternalImpl api;
    public static int nextStep;
    public static int formatArgFirst;
    public static int formatArgCount;
    public static int querySiteMask;
    public static int emptyNameIndex;
    /**
     * Base64 ciphertext per slot, filled by initStrings(); decryptedStrings caches the plain text
     * at the same index.
     */
    public static String[] encryptedStrings;
    /**
     * Current position, starting at its default of zero; only next() and remove() move it, and it
     * is the value bound into the query.
     */
    public int id;
    public static int encryptedCount;
    public static int hasNextTrue;
    /**
     * Filled by initConstants(); the other static ints are derived from it in the static
     * initializer, so it must be set first.
     */
    public static int[] constants;
    public static long queryKey;
    public static long keySeed;
    /**
     * Inclusive upper bound on id, checked by hasNext().
     */
    public final int limit;
    public static int decryptedCount;
    public static int queryParamCount;
    public static int removeStep;
    public static String[] decryptedStrings;
    public final DatabaseConnection database;
    public static int hasNextFalse;
    public static long emptyNameKey;
    public static int querySiteIndex;
    public static int queryParamIdIndex;

    // Bootstrap that links the call sites to the string decryption method.
    public static Object _1936828436(MethodHandles.Lookup methodHandles, String string, MethodType methodType) {
        try {
            // Looks up a static method of this class by a decoded name and descriptor resolved
            // through this class's loader, then adapts it with asType to the type the call site
            // requests.
            return new MutableCallSite(methodHandles.findStatic(AccountIterator.class, StringDecoder7.B("\u00f4\u00f9\u00fe\u00fa\u0104\u0103\u00fe\u00ff\u0103\u0108\u0107", (byte)36, 66), MethodType.fromMethodDescriptorString(StringDecoder7.D("\u0449\u046b\u046d\u044d\u0471\u0490\u0488\u049e\u048a\u0459\u0497\u048d\u049b\u0495\u045e\u0483\u04a5\u04a4\u049c\u04a2\u049c\u0471", (byte)36, 68), AccountIterator.class.getClassLoader())).asType(methodType));
        }
        catch (Exception exception) {
            // Any lookup or type failure is wrapped with the requested site name and type appended
            // to the message, so a failed link identifies its site.
            throw new RuntimeException(String.valueOf(new StringBuilder()
                    .append(StringDecoder7.C("\u0484\u0491\u0490\u0453\u0493\u048f\u048a\u0493\u049e\u048d\u045a\u0498\u049c\u0495\u0498\u049e\u0460\u0493\u04a3\u049d\u0464\u049f\u04a4\u04a8\u04a5\u0469\u047c\u049f\u04a0\u04ad\u04b4\u04ae\u04b5\u048b\u04b7\u04a9\u04b7\u04a7\u04bb\u04b7\u04bb\u0484", (byte)36, 67)).append(string)
                    .append(StringDecoder7.C("\u045b", (byte)36, 67)).append(methodType.toString())), exception);
        }
    }

    public AccountIterator(nLoginInternalImpl api, DatabaseConnection database, int limit) {
        this.api = api;
        this.database = database;
        this.limit = limit;
    }

    @Override
    public nLoginAccount next() {
        // The id is advanced before the query, so each call reads the row after the previous
        // position rather than the current one.
        this.id += nextStep;
        // Kept in a local because the name column is both a format argument and the column read
        // back from the result.
        String string = ConfigSetting.NAME_COLUMN.asString();
        // The query template comes through the linked call site; its placeholders are filled with
        // the name column, table name and id column at the slots given by the format index fields.
        String query = AccountIterator.sqlSite(querySiteIndex & querySiteMask, queryKey);
        Object[] formatArgs = new Object[formatArgCount];
        formatArgs[formatArgFirst] = string;
        formatArgs[formatArgSecond] = ConfigSetting.TABLE_NAME.asString();
        formatArgs[formatArgThird] = ConfigSetting.ID_COLUMN.asString();
        // The id is bound as a statement parameter; only configured column and table names go
        // through String.format.
        Object[] params = new Object[queryParamCount];
        params[queryParamIdIndex] = this.id;
        // try-with-resources closes the ResultHolder on every return path, including the early
        // nulls.
        try (ResultHolder queryExecutor = this.database.prepare(String.format(query, formatArgs), params)){
            ResultSet resultSet = queryExecutor.resultSet;
            // Only the first row is read; no row for this id yields null rather than an exception,
            // so gaps in the id range show up as null entries.
            if (!resultSet.next()) {
                return null;
            }
            String string2 = resultSet.getString(string);
            if (string2 == null) return null;
            if (string2.isEmpty()) return null;
            // A name equal to a second decrypted string, compared ignoring case, is treated as no
            // account.
            if (string2.equalsIgnoreCase(AccountIterator.emptyNameSite(emptyNameIndex, emptyNameKey))) return null;
            return this.api.getAccount(string2);
        }
        catch (SQLException sQLException) {
            // Query failures are reported the same way as a missing row, as null.
            return null;
        }
    }

    @Override
    public boolean hasNext() {
        // Picks one of two precomputed ints and tests only its low bit, so the answer depends on
        // parity: an odd value such as 3 gives true, zero gives false. The limit is inclusive, so
        // id equal to limit still selects the first value.
        int n = this.id <= this.limit ? hasNextTrue : hasNextFalse;
        return (n & 1) != 0;
    }

    @Override
    @Deprecated
    public void forEachRemaining(Consumer<? super nLoginAccount> consumer) {
        // Bulk iteration is refused; callers must loop with hasNext() and next().
        throw new UnsupportedOperationException();
    }

    @Override
    public void remove() {
        // Nothing is deleted; the id only moves by removeStep, which changes the row the next call
        // reads.
        this.id += removeStep;
    }

    // Decrypts the string at the given index once and caches it.
    private static String _1509711486(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The working key is the caller's long XORed with two fixed values; changing either makes
        // every stored ciphertext undecryptable.
        long l2 = (key ^ 38L) ^ 0x37ac7436613d26d9L;
        // Decryption runs only for an empty slot; later calls for the same index return the cached
        // string without touching the cipher.
        if (AccountIterator.decryptedStrings[index] == null) {
            Cipher c;
            SecretKeyFactory c2;
            try {
                c = Cipher.getInstance(StringDecoder7.E("\u0552\u0554\u0563\u0540\u0555\u0555\u0557\u0544\u0566\u0562\u055b\u056c\u054f\u056b\u057d\u0581\u0582\u0588\u058e\u0588", (byte)82, 69));
                c2 = SecretKeyFactory.getInstance(StringDecoder7.B("\u0167\u0169\u0178", (byte)82, 66));
            }
            catch (Exception exception) {
                // Failure to obtain the cipher or key factory becomes an unchecked exception with
                // a decoded message.
                throw new RuntimeException(StringDecoder7.D("\u050e\u051b\u051a\u04dd\u051d\u0519\u0514\u051d\u0528\u0517\u04e4\u0522\u0526\u051f\u0522\u0528\u04ea\u051d\u052d\u0527\u04ee\u0529\u052e\u0532\u052f\u04f3\u0506\u0529\u052a\u0537\u053e\u0538\u053f\u0515\u0541\u0533\u0541\u0531\u0545\u0541\u0545", (byte)82, 68));
            }
            // Key bytes are cut from the 64-bit working key: the first from a single right shift,
            // each later byte by shifting its slice to the top and then down.
            byte[] keyBytes = new byte[constants[17]];
            keyBytes[constants[4]] = (byte)(l2 >>> constants[18]);
            int n2 = constants[3];
            while (n2 < constants[17]) {
                keyBytes[n2] = (byte)((l2 << n2 * constants[17]) >>> constants[18]);
                ++n2;
            }
            // The IV is an all-zero array of the key's length; the cipher mode comes from the
            // constants table.
            c.init(constants[19], c2.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constants[17]]));
            // Table entries are Base64 text; decrypted bytes are read as UTF-8 and cached under
            // the same index.
            AccountIterator.decryptedStrings[index] = new String(c.doFinal(Base64.getDecoder().decode(AccountIterator.encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return AccountIterator.decryptedStrings[index];
    }

    /**
     * Throws any throwable, checked or not, without declaring it: the cast to T is erased, so the
     * original object propagates unchanged.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String sqlSite(int index, long key) {
        // Cell 0 of the shared linkage table holds this call site; it is linked on first use and
        // reused afterwards.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(AccountIterator.bootstrapHandle(), MethodHandles.lookup(), "-751024343", AccountIterator.callType()), null);
            }
            catch (LinkageError linkageError) {
                // A link failure is stored too, so every later call rethrows the same error
                // instead of retrying.
                linked = Linkage.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs exactly the (int, long) to String type, hence the unboxed
            // arguments and the cast to String.
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable e) {
            // Whatever the target throws, including checked cryptographic exceptions, propagates
            // unwrapped.
            throw Linkage.pass(e);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the handle to the bootstrap method, shared by both call-site methods.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(AccountIterator.class, "_1936828436", AccountIterator.bootstrapType()), null);
            }
            catch (ReflectiveOperationException cause) {
                // Reflective lookup failures become the matching LinkageError so they can be
                // cached like the others.
                linked = Linkage.keep(1, null, Linkage.failure(cause));
            }
            catch (LinkageError linkageError) {
                linked = Linkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)linked.get();
    }

    private static MethodType bootstrapType() {
        // Matches the bootstrap's parameters: a lookup, the site name and the requested type,
        // returning Object.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType callType() {
        // The type every string site is linked with; the bootstrap's asType result must match it
        // exactly.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String emptyNameSite(int index, long key) {
        // Same scheme as sqlSite, using cell 2 and its own site name; it supplies the name that
        // next() rejects.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(AccountIterator.bootstrapHandle(), MethodHandles.lookup(), "-1173123998", AccountIterator.callType()), null);
            }
            catch (LinkageError linkageError) {
                linked = Linkage.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    /**
     * Must run before any other static code reads constants, which is why the static initializer
     * calls it first; values come from fixed arithmetic and the lengths of decoded strings.
     */
    public static void initConstants() {
        constants = new int[20];
        constants[0] = 0x55 ^ 0x3f ^ (0x19 ^ 0x33);
        constants[1] = 62 + 23 - 78 + 135 + (0x1c ^ 0x3b) - (0xe1 ^ 0xc4) + (0x2e ^ 0x18);
        constants[2] = -StringDecoder7.E("\u051f", (byte)67, 69).length();
        constants[3] = StringDecoder7.C("\u049e", (byte)67, 67).length();
        constants[4] = "".length();
        constants[5] = -(~0x810 & 0x3EBA) & (~0x4810 & 0xFEB9);
        constants[6] = 102 + 149 - 101 + 9 ^ 89 + 112 - 114 + 57;
        constants[7] = ~0x3DB3 & 0x63DB3;
        constants[8] = 0xc0 ^ 0x8e ^ (0xca ^ 0x95);
        constants[9] = -(~0xC24 & 0x7FF6) & (~0x40C & 0x400077DD);
        constants[10] = 51 + 176 - 149 + 172 ^ 30 + 95 - 83 + 87;
        constants[11] = -(~0x3047 & 0x7F4F) & (~0x3088 & 0x20007F8F);
        constants[12] = 0x5b ^ 0x1f ^ (0x4f ^ 0x16);
        constants[13] = ~0x3668 & 0x8003668;
        constants[14] = 215 + 84 - 190 + 131 ^ 79 + 134 - 199 + 124;
        constants[15] = -(~0x801 & 0x6EF9) & (~0x800 & 0x7EF7);
        constants[16] = 0xaf ^ 0xc4;
        constants[17] = 75 + 101 - 132 + 99 ^ 83 + 88 - 72 + 36;
        constants[18] = 168 + 171 - 215 + 51 ^ 51 + 62 - 0 + 38;
        constants[19] = StringDecoder7.A("\u0125\u0126", (byte)67, 65).length();
    }

    public static void initStrings() {
        try {
            keySeed = 5463161110675724097L;
            // The key is the seed XORed with the same mask the decryption method applies.
            long key = keySeed ^ 0x37ac7436613d26d9L;
            Cipher cipher = Cipher.getInstance(StringDecoder7.A("\u014d\u014f\u015e\u013b\u0150\u0150\u0152\u013f\u0161\u015d\u0156\u0167\u014a\u0166\u0178\u017c\u017d\u0183\u0189\u0183", (byte)69, 65));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.A("\u014d\u014f\u015e", (byte)69, 65));
            // Key bytes and the cipher are built the same way as in the decryption method.
            byte[] keyBytes = new byte[constants[17]];
            keyBytes[constants[4]] = (byte)(key >>> constants[18]);
            int i = constants[3];
            while (i < constants[17]) {
                keyBytes[i] = (byte)((key << i * constants[17]) >>> constants[18]);
                ++i;
            }
            cipher.init(constants[19], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constants[17]]));
            int n = constants[3];
            int n2 = constants[4];
            // Walks slot numbers from a start constant to an end constant; each matching case
            // writes Base64 text into table slots, and numbers with no case are skipped.
            while (n2 < n) {
                switch (n2) {
                    case 0: {
                        AccountIterator.encryptedStrings[constants[4]] = StringDecoder7.D("\u04f7\u04f5\u04e0\u04f4\u04f7\u04be\u04ba\u04d3\u04ce\u0505\u04ff\u04f6\u04c1\u0504\u04e5\u04c7\u04eb\u050b\u04cb\u04ef\u04c9\u04e7\u050c\u04f4\u0500\u04d4\u0510\u0509\u04ec\u050f\u04d3\u04fc\u0519\u04de\u04ef\u04da\u051c\u04ef\u0504\u0514\u04db\u0505\u0508\u0512\u051f\u0509\u0522\u04f5\u0527\u051b\u052e\u0509\u04fd\u050a\u04f7\u04f8", (byte)69, 68);
                        AccountIterator.encryptedStrings[constants[3]] = StringDecoder7.A("\u016d\u0164\u0150\u016f\u0144\u0141\u0185\u0181\u015e\u0167\u0143\u0151", (byte)69, 65);
                        break;
                    }
                    case 1: {
                        AccountIterator.encryptedStrings[constants[4]] = StringDecoder7.B("\u017c\u017a\u0165\u0179\u017c\u0143\u013f\u0158\u0153\u018a\u0184\u017b\u0146\u0189\u016a\u014c\u0170\u0190\u0150\u0174\u014e\u016c\u0191\u0179\u0185\u0159\u0195\u018e\u0171\u0194\u0158\u0181\u019e\u0163\u0174\u015f\u01a1\u0174\u0189\u0199\u0160\u018a\u0194\u01a5\u0183\u0184\u01ab\u01a8\u0183\u0189\u01a4\u01a5\u01ad\u017f\u017c\u017d", (byte)69, 66);
                        AccountIterator.encryptedStrings[constants[3]] = StringDecoder7.E("\u0546\u056b\u0572\u057e\u054d\u056d\u0577\u0572\u0577\u056d\u0572\u0549", (byte)69, 69);
                        break;
                    }
                    case 2: {
                        AccountIterator.encryptedStrings[constants[4]] = StringDecoder7.E("\u0576\u0559\u0568\u056f\u0571\u056b\u0573\u054a\u055f\u0577\u0565\u053d\u0571\u0562\u0583\u0567\u055f\u0583\u056b\u058e\u0589\u0557\u0554\u0555", (byte)69, 69);
                        break;
                    }
                    case 4:
                        AccountIterator.encryptedStrings[constants[4]] = StringDecoder7.F("\u0578\u0536\u0536\u057c\u0559\u0574\u0571\u053d\u054e\u0573\u0582\u054e\u0582\u0586\u0545\u056a\u0557\u0585\u055e\u054c\u056a\u057b\u055b\u0592\u056b\u0552\u0573\u056f\u0560\u0553\u0579\u0559", (byte)69, 70);
                        break;
                    default:
                        break;
                }
                ++n2;
            }
        }
        catch (Throwable thrown) {
            // Any failure, checked or not, escapes unchanged and so aborts class initialization.
            throw rethrow(thrown);
        }
    }

    // Derives the runtime constants and loads the encrypted string table.
    static {
        // Order matters: constants come first, the derived ints use them, and both arrays must
        // exist before initStrings writes into encryptedStrings.
        AccountIterator.initConstants();
        hasNextTrue = (constants[0] >>> constants[1] | constants[0] << (constants[1] ^ constants[2]) + constants[3]) & constants[2];
        hasNextFalse = Integer.reverse(constants[4]);
        nextStep = constants[5] >>> constants[6] | constants[5] << (constants[6] ^ constants[2]) + constants[3];
        querySiteIndex = Integer.reverse(constants[4]);
        querySiteMask = Integer.reverse(constants[2]);
        queryKey = Long.reverse(-1808070921149183022L);
        // Java masks int shift distances to five bits, so x >>> n | x << -n is a rotate right by n
        // for n from 1 to 31.
        formatArgCount = constants[7] >>> constants[8] | constants[7] << -constants[8];
        formatArgFirst = (constants[4] >>> constants[6] | constants[4] << (constants[6] ^ constants[2]) + constants[3]) & constants[2];
        formatArgSecond = Integer.reverse(Integer.MIN_VALUE);
        formatArgThird = Integer.reverse(constants[9]);
        queryParamCount = Integer.reverse(Integer.MIN_VALUE);
        queryParamIdIndex = (constants[4] >>> constants[10] | constants[4] << (constants[10] ^ constants[2]) + constants[3]) & constants[2];
        emptyNameIndex = Integer.reverse(Integer.MIN_VALUE);
        emptyNameKey = Long.reverse(-1808070921149183022L);
        removeStep = (constants[11] >>> constants[12] | constants[11] << (constants[12] ^ constants[2]) + constants[3]) & constants[2];
        decryptedCount = (constants[13] >>> constants[14] | constants[13] << -constants[14]) & constants[2];
        encryptedCount = constants[15] >>> constants[16] | constants[15] << -constants[16];
        // Both arrays are sized from derived counts; the decrypted cache uses the same slot
        // numbers as the encrypted table.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        AccountIterator.initStrings();
    }

    /**
     * Holds the outcome of one lazy link, either a value or the error to rethrow, in a shared
     * three-cell table.
     */
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps only the first entry stored; a thread that loses the race gets
            // the winner's entry, so all threads share one linkage per cell.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                // A cached failure is rethrown on every access.
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                // The bootstrap result must be a CallSite whose target type equals the requested
                // type at arguments[2]; otherwise linking fails.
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
            // A LinkageError cause is returned directly; otherwise the exception kind selects
            // IllegalAccessError, NoSuchMethodError, NoSuchFieldError or, by default,
            // IncompatibleClassChangeError, with the original cause attached.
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
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // Same unchecked rethrow as the outer helper, letting the Throwable from invokeExact
            // escape as it is.
            throw (T) thrown;
        }
    }

}
