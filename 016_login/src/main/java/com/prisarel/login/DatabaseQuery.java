/*
 * Runs one database lookup per execution and hands each result row to a subclass. execute lets the
 * subclass fill a ConfigFile2 built from labelKey, then runQuery checks searchValue, prepares a
 * statement around it, walks the rows into handleRow, and finally complete is called. Every text
 * it uses (exception messages, statement fragments, log text) comes from small accessor methods:
 * each one lazily links a MutableCallSite to the static method a, which Base64-decodes and
 * decrypts one entry of a static table and caches the result. The static initializer must fill the
 * indices, keys and encrypted table before any accessor runs, and CallSiteCache keeps the linked
 * sites, or their linkage errors, in ten shared slots.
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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public abstract class DatabaseQuery extends AbstractPageLoader {
    /**
     * Seed that initDecryptTables XORs with a fixed constant to build its 8-byte key.
     */
    private static long keySeed;
    /**
     * Cache of decoded texts, filled lazily by a; a null slot means that entry has not been
     * decoded yet.
     */
    private static String[] plainStrings;
    /**
     * Base64 ciphertexts that a decodes on demand, filled once by initDecryptTables; it has the
     * same length as plainStrings, so one index addresses both.
     */
    private static String[] encryptedStrings;
    private static int plainCount;
    private static int encryptedCount;
    /**
     * Length of the argument array handed to database.prepare; the static initializer sets it to
     * Integer.reverse(0), which is 0.
     */
    private static int parameterCount;

    /**
     * Rotating 0 by any amount gives 0, so the null-value message reads table entry 0.
     */
    private static int nullValueIndex = (0 >>> 23 | 0 << ~23 + 1) & ~0;
    /**
     * Each text is reached through an index plus a key; where a mask field exists, the key
     * actually passed is key XOR mask, and a XORs it again with its own constants to get the
     * cipher key.
     */
    private static long nullValueKey;
    private static long nullValueMask;
    private static int emptyValueIndex;
    /**
     * Computed as -1 rotated, which is still -1 (all bits set), so emptyValueIndex &
     * emptyValueIndexMask leaves the index unchanged.
     */
    private static int emptyValueIndexMask;
    private static long emptyValueKey;
    private static int queryPrefixIndex;
    private static long queryPrefixKey;
    private static long queryPrefixMask;
    private static int querySuffixIndex;
    private static long querySuffixKey;
    private static int rowErrorPrefixIndex;
    private static long rowErrorPrefixKey;
    private static long rowErrorPrefixMask;
    private static int rowErrorSeparatorIndex;
    private static long rowErrorSeparatorKey;
    private static long rowErrorSeparatorMask;
    private static int rowErrorNoOwnerIndex;
    private static long rowErrorNoOwnerKey;
    private static long rowErrorNoOwnerMask;
    private static int rowErrorOwnerIndex;
    private static long rowErrorOwnerKey;
    private static int rowErrorSuffixIndex;
    private static long rowErrorSuffixKey;
    private static long rowErrorSuffixMask;

    /**
     * Read only when a row fails: a null owner switches the log line to the no-owner text, and
     * otherwise the owner name goes into the message.
     */
    protected String ownerName;
    /**
     * May be null when the shorter constructor is used; runQuery rejects null and empty values, so
     * a subclass has to assign it before runQuery runs, for example inside process.
     */
    protected String searchValue;
    /**
     * Key passed to newQuery when execute builds the query that process receives.
     */
    protected String labelKey;

    public DatabaseQuery(LoginContext context, TaskScheduler scheduler, String labelKey, @Nullable String searchValue) {
        super(context, scheduler);
        this.labelKey = labelKey;
        this.searchValue = searchValue;
    }

    /**
     * Leaves searchValue null; execute then fails with IllegalArgumentException unless process or
     * another subclass step sets it first.
     */
    public DatabaseQuery(LoginContext context, TaskScheduler scheduler, String labelKey) {
        this(context, scheduler, labelKey, null);
    }

    /**
     * Each call returns a new ConfigFile2 that pairs the given key with the loader's current
     * options.
     */
    protected ConfigFile2 newQuery(String pageKey) {
        return new ConfigFile2(pageKey, getOptions());
    }

    /**
     * Called first in execute, before any statement is prepared; it is the hook where a subclass
     * can adjust the query and the search state.
     */
    protected abstract void process(ConfigFile2 query);

    /**
     * Called once per row while the cursor is valid; any exception it throws is logged and does
     * not stop the loop.
     */
    protected abstract void handleRow(ResultSet result) throws SQLException;

    @Override
    protected void execute(CommandSender2 sender) throws SQLException {
        // The order matters: process runs before runQuery so it can still set searchValue, and
        // complete is reached only if runQuery returns without throwing.
        process(newQuery(labelKey));
        runQuery();
        complete(sender);
    }

    private void runQuery() throws SQLException {
        // A null value fails fast with message entry 0, so no statement is ever prepared for it.
        if (searchValue == null) {
            throw new IllegalArgumentException(nullValueMessage(nullValueIndex, nullValueKey ^ nullValueMask));
        }
        // An empty value is rejected separately with entry 1 (emptyValueIndex 512 rotated right by
        // 169 & 31 = 9 bits gives 1).
        if (searchValue.isEmpty()) {
            throw new IllegalArgumentException(emptyValueMessage(emptyValueIndex & emptyValueIndexMask, emptyValueKey));
        }

        // applySearch receives the value only after both checks pass.
        applySearch(searchValue);
        // The statement text is entry 2, then the raw searchValue, then entry 3, and the argument
        // array has parameterCount (0) slots; try-with-resources closes the holder even when a row
        // or the query throws.
        try (StatementHolder holder = database.prepare(
                queryPrefix(queryPrefixIndex, queryPrefixKey ^ queryPrefixMask) + searchValue + querySuffix(querySuffixIndex, querySuffixKey),
                new Object[parameterCount])) {
            ResultSet result = holder.executeQuery();
            // next() is evaluated before isEnabled(), so the cursor advances one more time before
            // the loop notices a disabled authenticator; the check runs again for every row, so
            // processing can stop part way through.
            while (result.next() && authenticator.isEnabled()) {
                try {
                    handleRow(result);
                } catch (Exception e) {
                    // a failing row is logged and the remaining rows are still processed
                    LoginLogger.logException(rowErrorPrefix(rowErrorPrefixIndex, rowErrorPrefixKey ^ rowErrorPrefixMask)
                            + backend.getName()
                            + rowErrorSeparator(rowErrorSeparatorIndex, rowErrorSeparatorKey ^ rowErrorSeparatorMask)
                            + (ownerName == null
                            ? rowErrorNoOwner(rowErrorNoOwnerIndex, rowErrorNoOwnerKey ^ rowErrorNoOwnerMask)
                            : ownerName + rowErrorOwnerSuffix(rowErrorOwnerIndex, rowErrorOwnerKey)
                    ) + rowErrorSuffix(rowErrorSuffixIndex, rowErrorSuffixKey ^ rowErrorSuffixMask), e);
                } finally {
                    // Runs in finally, so saveResultA counts every row that reached handleRow,
                    // whether it succeeded or failed.
                    saveResultA += 1L;
                }
            }
        }
    }

    static {
        // The key and mask fields are Long.reverse results; only the XOR of a key with its mask,
        // and then a's own XORs, matter to the caller.
        nullValueKey = Long.reverse(2167875886180726724L);
        nullValueMask = Long.reverse(5764607523034234880L);
        // A Java int shift uses only the low 5 bits of its count, so x >>> n | x << -n rotates x
        // right by n & 31; the same idiom appears on the lines below.
        emptyValueIndex = 512 >>> 169 | 512 << -169;
        emptyValueIndexMask = (-1 >>> 239 | -1 << -239) & ~0;
        emptyValueKey = Long.reverse(5626640400001267652L);
        // 16777216 is 2^24, and 151 & 31 is 23, so the rotation gives 2^1 = 2, the entry for the
        // statement text before searchValue.
        queryPrefixIndex = (16777216 >>> 151 | 16777216 << -151) & ~0;
        queryPrefixKey = Long.reverse(2167875886180726724L);
        queryPrefixMask = Long.reverse(5764607523034234880L);
        // 49152 is 2^15 + 2^14 and 206 & 31 is 14, so the rotation gives 2 + 1 = 3.
        querySuffixIndex = 49152 >>> 206 | 49152 << -206;
        querySuffixKey = Long.reverse(5626640400001267652L);
        parameterCount = Integer.reverse(0);
        // 4096 is 2^12 and 202 & 31 is 10, giving index 4 for the first part of the row-failure
        // log line.
        rowErrorPrefixIndex = (4096 >>> 202 | 4096 << ~202 + 1) & ~0;
        rowErrorPrefixKey = Long.reverse(2167875886180726724L);
        rowErrorPrefixMask = Long.reverse(5764607523034234880L);
        // -1610612736 is 0xA0000000; reversing its bits gives 0x5, so this index is 5.
        rowErrorSeparatorIndex = Integer.reverse(-1610612736);
        rowErrorSeparatorKey = Long.reverse(2167875886180726724L);
        rowErrorSeparatorMask = Long.reverse(5764607523034234880L);
        // 0x60000000 reversed is 0x6, so the no-owner text is entry 6.
        rowErrorNoOwnerIndex = Integer.reverse(1610612736);
        rowErrorNoOwnerKey = Long.reverse(2167875886180726724L);
        rowErrorNoOwnerMask = Long.reverse(5764607523034234880L);
        // -536870912 is 0xE0000000, and rotating it right by 29 gives 7.
        rowErrorOwnerIndex = -536870912 >>> 29 | -536870912 << ~29 + 1;
        rowErrorOwnerKey = Long.reverse(5626640400001267652L);
        // 0x10000000 reversed is 0x8, so the last log fragment is entry 8.
        rowErrorSuffixIndex = Integer.reverse(268435456);
        rowErrorSuffixKey = Long.reverse(2167875886180726724L);
        rowErrorSuffixMask = Long.reverse(5764607523034234880L);
        // -1879048192 is 0x90000000, and its reverse is 9, so both tables hold nine slots, indices
        // 0 through 8, which matches the indices assigned above.
        plainCount = Integer.reverse(-1879048192);
        encryptedCount = Integer.reverse(-1879048192);
        plainStrings = new String[plainCount];
        encryptedStrings = new String[encryptedCount];
        // Must run after both arrays exist, because it writes into encryptedStrings.
        initDecryptTables();
    }

    private static void initDecryptTables() {
        try {
            // The working key is keySeed XOR the same constant that a also mixes in.
            keySeed = 2589559956804708472L;
            long key = keySeed ^ 0x4950e34f9964efb5L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (59 + 9), (byte) (11 + 58),
                    (byte) (74 + 9), 47, (byte) (25 + 42), (byte) (46 + 20), (byte) (54 + 13), (byte) (34 + 13),
                    (byte) (34 + 46), (byte) (43 + 32), (byte) (64 + 3), 83, (byte) (3 + 50), (byte) (15 + 65),
                    (byte) (65 + 32), (byte) (12 + 88), (byte) (73 + 27), (byte) (3 + 102), (byte) (96 + 14),
                    (byte) (35 + 68)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (38 + 30), 69, 83},
                    StandardCharsets.UTF_8));
            // Splits the long key into 8 big-endian bytes: (key << 8i) >>> 56 keeps byte i counted
            // from the most significant end, so 0x0102030405060708 gives bytes 01 through 08.
            byte[] bytes = new byte[8];
            bytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                bytes[i] = (byte) (key << i * 8 >>> 56);
            }
            // The IV is 8 zero bytes, and a uses the same IV.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            // rounds is 1, so the loop runs only round 0 and only case 0 fills the nine table
            // entries; the other cases are not reached with this bound.
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        // Each StringDecoder7 call turns one encoded literal into the Base64 text
                        // that a later decrypts; which decoder variant is used and its two numeric
                        // arguments change from entry to entry.
                        encryptedStrings[0] = StringDecoder7.C("\u04dc\u04c5\u0505\u04c3\u04c1\u04c9\u0500\u04e6\u0502\u04dc\u04db\u04df\u04cd\u04ef\u0501\u0511\u050c\u04d7\u04f5\u0502\u04d4\u04eb\u04ef\u050b\u04d0\u0500\u04de\u0520\u0510\u04f3\u0520\u04e0\u04e0\u04ef\u0511\u04df\u04e8\u04e7\u0519\u051b\u0528\u050e\u0508\u04f5",
                                (byte) 72, 67);
                        encryptedStrings[1] = StringDecoder7.C("\u04dc\u04c5\u0505\u04c3\u04c1\u04c9\u0500\u04e6\u0502\u04dc\u04db\u04df\u04cd\u04ef\u0501\u0511\u050c\u04d7\u04f5\u0502\u04d4\u04e7\u0519\u04f4\u04ef\u04e8\u04fc\u04f9\u04df\u04f2\u04ff\u0518\u0512\u04f7\u051d\u04e7\u04fb\u0506\u052c\u051e\u04e0\u0517\u051a\u04f5",
                                (byte) 72, 67);
                        encryptedStrings[2] = StringDecoder7.D("\u04b8\u04f1\u04f2\u04f9\u04f6\u04db\u04fb\u04f6\u04fd\u050b\u04cb\u04fa\u04dd\u04cd\u04f4\u050f\u04ce\u04e7\u04f6\u050c\u04eb\u0509\u04e0\u04e1",
                                (byte) 72, 68);
                        encryptedStrings[3] = StringDecoder7.A("\u017e\u015d\u0182\u0164\u0162\u0183\u015e\u018d\u016f\u0160\u0149\u0157",
                                (byte) 72, 65);
                        encryptedStrings[4] = StringDecoder7.E("\u0559\u055f\u053e\u0572\u056d\u057f\u056e\u0554\u0572\u0580\u0585\u054c",
                                (byte) 72, 69);
                        encryptedStrings[5] = StringDecoder7.A("\u017a\u0160\u0177\u0147\u015c\u016b\u017f\u016f\u0159\u0143\u016e\u0157",
                                (byte) 72, 65);
                        encryptedStrings[6] = StringDecoder7.E("\u0558\u0556\u056b\u0572\u056a\u0580\u055d\u055a\u057f\u0587\u0585\u054c",
                                (byte) 72, 69);
                        encryptedStrings[7] = StringDecoder7.B("\u017b\u0151\u0185\u0177\u0148\u017c\u0164\u0181\u014a\u0166\u018c\u0157",
                                (byte) 72, 66);
                        encryptedStrings[8] = StringDecoder7.C("\u04e2\u04d9\u04fc\u04e0\u04d6\u04df\u04ca\u04dc\u0507\u050f\u04c7\u04c8\u050d\u04cf\u04ec\u04d0\u04cc\u050b\u04f5\u04f2\u0509\u0505\u0507\u04d9\u0512\u0519\u04d9\u04fd\u04f0\u04f0\u051c\u04f6\u0525\u0522\u04e0\u0506\u0523\u0527\u0507\u052e\u04e5\u04fd\u0526\u04f5",
                                (byte) 72, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("\u015e\u0147\u0187\u0145\u0143\u014b\u0182\u0168\u0184\u015e\u015d\u0161\u014f\u0171\u0183\u0193\u018e\u0159\u0177\u0184\u0156\u016d\u0171\u018d\u0152\u0182\u0160\u01a2\u0192\u0175\u01a2\u0162\u0161\u01a0\u0182\u017a\u0167\u01ad\u0160\u01ab\u018f\u01a3\u01ac\u0177",
                                (byte) 72, 66);
                        encryptedStrings[1] = StringDecoder7.F("\u0553\u053c\u057c\u053a\u0538\u0540\u0577\u055d\u0579\u0553\u0552\u0556\u0544\u0566\u0578\u0588\u0583\u054e\u056c\u0579\u054b\u055e\u0590\u056b\u0566\u055f\u0573\u0570\u0556\u0569\u0576\u058f\u0594\u059e\u0568\u059a\u05a2\u0590\u058f\u0579\u055e\u05a0\u05a1\u056c",
                                (byte) 72, 70);
                        encryptedStrings[2] = StringDecoder7.C("\u04b8\u04f1\u04f2\u04f9\u04f6\u04db\u04fb\u04f6\u04fd\u050b\u04ce\u04c3\u04ee\u04f2\u0514\u04f2\u0510\u04ff\u04ec\u0519\u04f8\u0504\u04f8\u04d9\u04fd\u04fb\u04fb\u0520\u0500\u04e0\u0511\u0503",
                                (byte) 72, 67);
                        encryptedStrings[3] = StringDecoder7.E("\u0549\u055e\u055e\u0532\u0570\u056a\u0579\u053d\u0583\u0583\u057d\u054c",
                                (byte) 72, 69);
                        encryptedStrings[4] = StringDecoder7.B("\u0185\u0164\u0148\u0146\u014b\u0164\u0157\u016e\u016d\u015a\u0149\u0157",
                                (byte) 72, 66);
                        encryptedStrings[5] = StringDecoder7.C("\u04bf\u04fb\u04db\u04fc\u04fc\u04fb\u0507\u04c3\u04c4\u0508\u04ec\u04d5",
                                (byte) 72, 67);
                        encryptedStrings[6] = StringDecoder7.F("\u056f\u0573\u057c\u053d\u0549\u053d\u0579\u0553\u0574\u0575\u0555\u0584\u0584\u055f\u0589\u055b\u0578\u055f\u057c\u0549\u0548\u056a\u0557\u0558",
                                (byte) 72, 70);
                        encryptedStrings[7] = StringDecoder7.E("\u0567\u0547\u057a\u057f\u054d\u0578\u0577\u053a\u0579\u0558\u0563\u054c",
                                (byte) 72, 69);
                        encryptedStrings[8] = StringDecoder7.D("\u04e2\u04d9\u04fc\u04e0\u04d6\u04df\u04ca\u04dc\u0507\u050f\u04c7\u04c8\u050d\u04cf\u04ec\u04d0\u04cc\u050b\u04f5\u04f2\u0509\u0505\u0507\u04d9\u0512\u0519\u04d9\u04fd\u04f0\u04f0\u051c\u04f6\u0518\u0504\u0509\u04f2\u0519\u04fc\u04eb\u04f8\u051e\u0526\u051d\u0520\u0525\u051c\u0533\u04ef\u0515\u0504\u0537\u0513\u0534\u0503\u0500\u0501",
                                (byte) 72, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("\u0554\u056f\u0536\u0552\u057f\u054c\u0539\u054c\u0544\u0571\u0541\u053e\u0574\u0555\u0549\u057a\u0567\u057b\u054b\u0547\u057b\u056a\u0557\u0558",
                                (byte) 72, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("\u0161\u0189\u0186\u0179\u017b\u0165\u0160\u0184\u016d\u018e\u0148\u016f\u0174\u018b\u016b\u0161\u0166\u0199\u0194\u0154\u0185\u0194\u016e\u0194\u016c\u017a\u0195\u017a\u0160\u0172\u0178\u017d",
                                (byte) 72, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow passes a checked exception such as a cipher setup failure straight up
            // without wrapping it, so class initialization fails with the original exception.
            throw rethrow(thrown);
        }
    }

    // Decrypts and caches the string at the given index; the bootstrap method resolves it by its name "a".
    private static String a(int id, long a) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with 0xa and with the shared constant; the accessors pass key
        // XOR mask, so the fields alone do not give the cipher key.
        long key = a ^ 0xaL ^ 0x4950e34f9964efb5L;
        // A cipher is built only on the first request for an index; later calls return the cached
        // text without any crypto work.
        if (plainStrings[id] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (35 + 33), (byte) (61 + 8), (byte) (76 + 7),
                        (byte) (40 + 7), (byte) (32 + 35), (byte) (2 + 64), (byte) (39 + 28), (byte) (16 + 31),
                        (byte) (10 + 70), 75, (byte) (60 + 7), (byte) (68 + 15), (byte) (45 + 8), 80, (byte) (14 + 83),
                        (byte) (90 + 10), (byte) (59 + 41), (byte) (55 + 50), (byte) (18 + 92), (byte) (59 + 44)},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (77 + 6)},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // If the cipher or key factory cannot be obtained, the checked exception is
                // replaced by a RuntimeException whose message comes from StringDecoder7.
                throw new RuntimeException(StringDecoder7.C("\u048d\u049a\u0499\u045c\u049c\u0498\u0493\u049c\u04a7\u0496\u0463\u04a1\u04a5\u049e\u04a1\u04a7\u0469\u07ef\u07f6\u0802\u07f0\u07e5\u07e9\u07f2\u0809\u07ec\u07f6",
                        (byte) 39, 67));
            }
            // Same big-endian byte split as in initDecryptTables.
            byte[] bytes = new byte[8];
            bytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                bytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the table entry, decrypts it, reads the bytes as UTF-8 and stores the
            // result; a wrong key or corrupted entry surfaces as BadPaddingException or
            // IllegalBlockSizeException.
            plainStrings[id] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[id])), StandardCharsets.UTF_8);
        }
        return plainStrings[id];
    }

    /**
     * Because of erasure the cast to T is not checked at run time, so any Throwable, checked or
     * not, is rethrown as it is; the declared RuntimeException return lets callers write throw
     * rethrow(x).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Slot 0 of CallSiteCache holds this call site; the first call links it, and every later call
     * just reads the stored site.
     */
    private static String nullValueMessage(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                // The name argument is not used by c except in its failure message; each accessor
                // passes a different one.
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError error) {
                // A LinkageError is stored in the slot, so every later call rethrows the same
                // error instead of trying to link again.
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs exactly (int, long) String, which site checks against
            // stringSiteType before the site is stored.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // pass rethrows exceptions from the target, including the checked cipher exceptions
            // declared by a, without wrapping them.
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 1 holds the handle to c, shared by every accessor; a reflective lookup failure is
     * turned into the matching LinkageError by failure and stored.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1,
                        MethodHandles.lookup().findStatic(DatabaseQuery.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches c's signature exactly, (Lookup, String, MethodType) returning Object, which
     * findStatic requires.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The type every text call site must have: (int, long) returning String.
     */
    private static MethodType stringSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same lazy link-then-invoke pattern as nullValueMessage, using slot 2.
     */
    private static String emptyValueMessage(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 3; its result goes before searchValue in the statement text.
     */
    private static String queryPrefix(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 4; its result goes after searchValue.
     */
    private static String querySuffix(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slots 5 to 9 serve the pieces of the log line written when handleRow fails.
     */
    private static String rowErrorPrefix(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String rowErrorSeparator(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String rowErrorNoOwner(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String rowErrorOwnerSuffix(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String rowErrorSuffix(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    // Bootstrap method that links every string call site to the static decrypting method a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // findStatic looks up a with the descriptor that StringDecoder7 produces, and asType(type)
        // adapts it to the type the accessor requested, so site's type check passes.
        try {
            return new MutableCallSite(lookup.findStatic(DatabaseQuery.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("\u00cb\u00ed\u00ef\u00cf\u00f3\u0112\u010a\u0120\u010c\u00db\u0119\u010f\u011d\u0117\u00e0\u0105\u0127\u0126\u011e\u0124\u011e\u00f3",
                    (byte) 18, 65), DatabaseQuery.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException whose message includes
            // the requested name and type.
            throw new RuntimeException(StringDecoder7.C("\u044e\u045b\u045a\u041d\u045d\u0459\u0454\u045d\u0468\u0457\u0424\u0462\u0466\u045f\u0462\u0468\u042a\u07b0\u07b7\u07c3\u07b1\u07a6\u07aa\u07b3\u07ca\u07ad\u07b7\u0440",
                    (byte) 18, 67) + name
                    + StringDecoder7.E("\u0508", (byte) 18, 69)
                    + type.toString(), e);
        }
    }

    /**
     * Holds either a linked value or the LinkageError raised while linking it, one per slot.
     */
    private static final class CallSiteCache {
        /**
         * Ten slots: 0 and 2 to 9 for the text call sites, and 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(10);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps only the first value stored in a slot; a thread that loses the race
         * gets back the winner's entry, so all callers share one site or one error.
         */
        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        /**
         * A cached failure is rethrown on each access.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * arguments[2] must be the requested MethodType; a result that is not a CallSite or has a
         * different target type is rejected, and non-Error failures are wrapped in
         * BootstrapMethodError.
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
         * Requires a bootstrap whose first parameter is a Lookup and that takes at least two
         * parameters, then passes its result through identity on the Class in arguments[2].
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
         * If the reflective exception already wraps a LinkageError, that error is returned as it
         * is; otherwise the matching subtype is chosen, with IncompatibleClassChangeError as the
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
            // The cause is the original exception's cause when there is one, otherwise the
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as rethrow, kept here for the call-site accessors.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
