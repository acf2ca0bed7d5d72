/*
 * Runs a SQL query against a configured table and gives each result row to a subclass, logging row
 * failures without stopping the scan. run prepares a statement, lets the subclass bind parameters,
 * queries the table, passes every row to processRow, then calls finish. The SQL text around the
 * table name and the log messages come from accessor methods. Each accessor lazily links a
 * MutableCallSite through the bootstrap c, caches it in a Linkage cell, and invokes it. The call
 * site's target is a, which decrypts one Base64 entry of encryptedStrings (filled during class
 * initialization) and caches the plain text in decryptedStrings.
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

/**
 * Subclasses supply bindParameters and processRow; the query text, table name and row-error alias
 * are kept in protected fields they can read or change.
 */
public abstract class AbstractSqlDataSource extends Bootstrap {

    /**
     * Statement text handed to prepare at the start of each run.
     */
    protected String query;
    /**
     * Table spliced between the decrypted query prefix and suffix; it must be non-null and
     * non-empty by the time run reaches processResults.
     */
    protected String tableName;
    /**
     * When null, the row-error log uses fallback text instead of the alias followed by its suffix.
     */
    protected String alias;

    /**
     * Chains to the five-argument constructor with invalidateInventory set to true.
     */
    public AbstractSqlDataSource(PluginHost plugin, ConfigSource configSource, String query, @Nullable String tableName) {
        this(plugin, configSource, query, tableName, true);
    }

    /**
     * The invalidateInventory flag goes only to the superclass constructor.
     */
    public AbstractSqlDataSource(PluginHost plugin, ConfigSource configSource, String query, @Nullable String tableName, boolean invalidateInventory) {
        super(plugin, configSource, invalidateInventory);
        this.query = query;
        this.tableName = tableName;
    }

    /**
     * Leaves tableName null, so run throws IllegalArgumentException unless a subclass assigns
     * tableName first.
     */
    public AbstractSqlDataSource(PluginHost plugin, ConfigSource configSource, String query) {
        this(plugin, configSource, query, null);
    }

    /**
     * Wraps the query text and the config source in a new ConfigFile on every call.
     */
    protected ConfigFile prepare(String query) {
        return new ConfigFile(query, getConfigSource());
    }

    /**
     * Called by run after prepare and before any rows are read.
     */
    protected abstract void bindParameters(ConfigFile statement);

    /**
     * Builds the SQL as queryPrefix + tableName + querySuffix and runs it with an empty parameter
     * array. queryPrefixIndex & queryPrefixMask is 0 & -1, which gives 0, so the prefix comes from
     * slot 0 and the suffix from slot 1.
     */
    protected QueryResult execute(CipherContext ctx) throws SQLException {
        return ctx.executeQuery(queryPrefix(queryPrefixIndex & queryPrefixMask, queryPrefixKey) + tableName
                + querySuffix(querySuffixIndex, querySuffixKey ^ querySuffixKeyMask), new Object[]{});
    }

    /**
     * Called once per row while the cursor is on that row; anything it throws is logged, and the
     * loop goes on to the next row.
     */
    protected abstract void processRow(ResultSet set) throws SQLException;

    /**
     * Validates tableName, runs the query, and walks the rows until the cursor is exhausted or
     * task stops running.
     */
    private void processResults() throws SQLException {
        // A null name and an empty name fail with different decrypted messages (slots 2 and 3)
        // before any table access.
        if (tableName == null) {
            throw new IllegalArgumentException(missingTableMessage(missingTableIndex, missingTableKey ^ missingTableKeyMask));
        } else if (tableName.isEmpty()) {
            throw new IllegalArgumentException(emptyTableMessage(emptyTableIndex, emptyTableKey));
        }

        // Runs only after both checks pass, so it never receives a null or empty name.
        checkTable(tableName);

        // try-with-resources closes the QueryResult on normal end, on early stop and when a
        // SQLException escapes.
        try (QueryResult result = execute(cancelNoResultFlag)) {
            ResultSet set = result.getResultSet();
            // set.next() is evaluated first, so the cursor still advances one row when the task
            // has just stopped. That row is then skipped without processing.
            while (set.next() && task.isRunning()) {
                try {
                    processRow(set);
                } catch (Exception e) {
                    // The message joins decrypted slot 4, the plugin name, slot 5, either slot 6
                    // or the alias plus slot 7, and slot 8. The exception is attached as the
                    // cause.
                    PluginLogger.error(rowErrorPrefix(rowErrorIndex, rowErrorKey ^ rowErrorKeyMask) + plugin.getName()
                            + pluginNameSuffix(pluginNameSuffixIndex, pluginNameSuffixKey)
                            + (alias == null ? missingAliasText(missingAliasIndex, missingAliasKey) : alias + aliasSuffix(aliasSuffixIndex, aliasSuffixKey))
                            + rowErrorSuffix(rowErrorSuffixIndex & rowErrorSuffixMask, rowErrorSuffixKey), e, new Object[]{});
                } finally {
                    // In finally, so the counter grows once per row reached, whether processRow
                    // succeeded or threw.
                    commandNameIndex++;
                }
            }
        }
    }

    /**
     * Fixed order: prepare, bind, read rows, finish. A SQLException from processResults skips
     * finish.
     */
    @Override
    protected void run(CommandSender2 sender) throws SQLException {
        // The statement exists only for bindParameters; processResults queries through execute,
        // not through this object.
        ConfigFile statement = prepare(query);
        bindParameters(statement);
        processResults();
        finish(sender);
    }

    private static long querySuffixKey;
    private static long rowErrorKey;
    private static int missingAliasIndex;
    private static long querySuffixKeyMask;
    private static long missingTableKey;
    private static long pluginNameSuffixKey;
    /**
     * Base64 ciphertexts indexed 0 to 8 and read by a; all nine slots are filled by initKeys.
     */
    private static String[] encryptedStrings;
    private static long emptyTableKey;
    private static int aliasSuffixIndex;
    private static int rowErrorSuffixMask;
    private static int missingTableIndex;
    /**
     * Per-index cache of decrypted text. A slot stays null until a first decrypts it.
     */
    private static String[] decryptedStrings;
    /**
     * Set inside initKeys and combined with a fixed constant there to form that method's cipher
     * key.
     */
    private static long keySeed;
    private static int querySuffixIndex;
    /**
     * Both shifts of zero give zero, so this evaluates to 0.
     */
    private static int queryPrefixIndex = (0 >>> 140 | 0 << -140) & ~0;
    private static int pluginNameSuffixIndex;
    private static long queryPrefixKey;
    /**
     * Size of encryptedStrings, computed in the static block.
     */
    private static int stringCount;
    private static long missingTableKeyMask;
    /**
     * Size of decryptedStrings, computed in the static block.
     */
    private static int cacheSize;
    private static long missingAliasKey;
    /**
     * Reversing all 32 set bits of -1 gives -1, so ANDing with this mask leaves an index
     * unchanged.
     */
    private static int queryPrefixMask = Integer.reverse(-1);
    private static long rowErrorKeyMask;
    private static long aliasSuffixKey;
    private static int emptyTableIndex;
    private static int rowErrorSuffixIndex;
    private static int rowErrorIndex;
    private static long rowErrorSuffixKey;

    static {
        // Each index is built by a rotation or bit reversal and each key by Long.reverse. Indices
        // and keys are assigned in pairs, one pair per accessor.
        queryPrefixKey = Long.reverse(-8147405323311141339L);
        // Integer.reverse(Integer.MIN_VALUE) moves bit 31 to bit 0, so the suffix uses slot 1.
        querySuffixIndex = Integer.reverse(Integer.MIN_VALUE);
        querySuffixKey = Long.reverse(-5409216749869879771L);
        querySuffixKeyMask = Long.reverse(4179340454199820288L);
        // Java masks int shift counts to five bits. 251 & 31 is 27, so bit 28 moves to bit 1; the
        // left shift by 5 pushes it out. Result: 2.
        missingTableIndex = 268435456 >>> 251 | 268435456 << ~251 + 1;
        missingTableKey = Long.reverse(-5409216749869879771L);
        missingTableKeyMask = Long.reverse(4179340454199820288L);
        // 0xC00000 >>> 22 gives 3; the left shift by 10 pushes both bits past bit 31, so the
        // empty-table message uses slot 3.
        emptyTableIndex = 12582912 >>> 22 | 12582912 << ~22 + 1;
        emptyTableKey = Long.reverse(-8147405323311141339L);
        // Reversing bit 29 gives bit 2, so slot 4. The indices for slots 5 to 8 are derived the
        // same way.
        rowErrorIndex = Integer.reverse(536870912);
        rowErrorKey = Long.reverse(-5409216749869879771L);
        rowErrorKeyMask = Long.reverse(4179340454199820288L);
        pluginNameSuffixIndex = 1073741825 >>> 158 | 1073741825 << ~158 + 1;
        pluginNameSuffixKey = Long.reverse(-8147405323311141339L);
        missingAliasIndex = 6291456 >>> 52 | 6291456 << -52;
        missingAliasKey = Long.reverse(-8147405323311141339L);
        aliasSuffixIndex = Integer.reverse(-536870912);
        aliasSuffixKey = Long.reverse(-8147405323311141339L);
        rowErrorSuffixIndex = Integer.MIN_VALUE >>> 156 | Integer.MIN_VALUE << -156;
        rowErrorSuffixMask = Integer.reverse(-1);
        rowErrorSuffixKey = Long.reverse(-8147405323311141339L);
        // 0x20000001 >>> 29 gives 1 and << 3 gives 8 once the overflow bit is dropped; 1 | 8 is 9
        // slots.
        cacheSize = (536870913 >>> 253 | 536870913 << ~253 + 1) & ~0;
        // 144 >>> 4 gives 9 and 144 << 28 overflows to 0, so nine ciphertext slots, matching
        // indices 0 to 8.
        stringCount = 144 >>> 196 | 144 << ~196 + 1;
        // Both arrays must exist before initKeys writes into encryptedStrings, so they are created
        // first.
        decryptedStrings = new String[cacheSize];
        encryptedStrings = new String[stringCount];
        initKeys();
    }

    // Looked up by name ("a") from the call-site bootstrap c
    private static String a(int index, long callerClassHash) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Derives the 64-bit key material from the caller-supplied key XORed with two fixed
        // constants.
        long keyIv = callerClassHash ^ 0x5cL ^ 0x7987a8908c0f4a18L;
        // Only the first call for an index builds a cipher; later calls return the cached String.
        // The check is unsynchronized, so concurrent first calls may each decrypt and store the
        // slot.
        if (decryptedStrings[index] == null) {
            Cipher aes;
            SecretKeyFactory factory;
            try {
                // The transformation and factory names are built from byte arrays decoded as UTF-8
                // at run time.
                aes = Cipher.getInstance(new String(new byte[] {(byte) (28+40), 69, (byte) (70+13), (byte) (41+6), (byte) (32+35), (byte) (47+19), (byte) (24+43), (byte) (9+38), (byte) (10+70), (byte) (60+15), (byte) (32+35), (byte) (15+68), (byte) (36+17), (byte) (45+35), (byte) (59+38), (byte) (30+70), 100, (byte) (56+49), (byte) (21+89), (byte) (13+90)}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[] {68, 69, (byte) (31+52)}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A lookup failure is wrapped unchecked, which discards the original exception.
                throw new RuntimeException(StringDecoder7.C("\u04de\u04eb\u04ea\u04ad\u04ed\u04e9\u04e4\u04ed\u04f8\u04e7\u04b4\u04f2\u04f6\u04ef\u04f2\u04f8\u04ba\u0842\u0849\u0855\u0855\u0833\u084a\u0847\u0850\u083c\u0838\u084a\u0832", (byte) 66, 67));
            }
            // Splits keyIv big-endian into eight bytes: (keyIv << 8*i) >>> 56 isolates byte i from
            // the top. For example, 0x0102030405060708L gives the bytes 01 through 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyIv >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (keyIv << (i * 8) >>> 56);
            }
            // The key goes through DESKeySpec and the factory, with an all-zero eight-byte IV, in
            // decrypt mode.
            aes.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded, decrypted, and read as UTF-8. Bad padding or
            // block size propagates to the caller as a checked exception.
            decryptedStrings[index] = new String(aes.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    // Bootstrap for the string call sites, looked up by name ("c")
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Finds the static decrypt method by name and by a descriptor resolved with this class's
        // loader. asType adapts it to the requested call-site type, and the handle is wrapped in a
        // MutableCallSite.
        try {
            return new MutableCallSite(lookup.findStatic(
                AbstractSqlDataSource.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("\u0530\u0552\u0554\u0534\u0558\u0577\u056f\u0585\u0571\u0540\u057e\u0574\u0582\u057c\u0545\u056a\u058c\u058b\u0583\u0589\u0583\u0558", (byte) 76, 70),
                    AbstractSqlDataSource.class.getClassLoader())
                ).asType(type));
        } catch (Exception e) {
            // The call-site name is used only here, in the failure message, together with the
            // requested type.
            throw new RuntimeException(StringDecoder7.E("\u056b\u0578\u0577\u053a\u057a\u0576\u0571\u057a\u0585\u0574\u0541\u057f\u0583\u057c\u057f\u0585\u0547\u08cf\u08d6\u08e2\u08e2\u08c0\u08d7\u08d4\u08dd\u08c9\u08c5\u08d7\u08bf\u055f", (byte) 76, 69) + name + StringDecoder7.A("\u0151", (byte) 76, 65) + type.toString(), e);
        }
    }

    /**
     * Runs at the end of static initialization and stores one ciphertext in each encryptedStrings
     * slot.
     */
    private static void initKeys() {
        try {
            // keySeed is XORed with the same constant a uses, without a's extra 0x5c term.
            keySeed = -6596199578895550675L;
            long keyD1 = keySeed ^ 0x7987a8908c0f4a18L;
            Cipher aes = Cipher.getInstance(new String(new byte[] {(byte) (40 + 28), 69, (byte) (81 + 2), (byte) (19 + 28), (byte) (56 + 11), (byte) (25 + 41), 67, (byte) (36 + 11), (byte) (3 + 77), (byte) (45 + 30), (byte) (38 + 29), (byte) (21 + 62), (byte) (6 + 47), (byte) (51 + 29), (byte) (59 + 38), (byte) (58 + 42), (byte) (7 + 93), (byte) (5 + 100), (byte) (28 + 82), (byte) (72 + 31)}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] {(byte) (35 + 33), 69, 83}, StandardCharsets.UTF_8));
            byte[] keyData = new byte[8];
            keyData[0] = (byte) (keyD1 >>> 56);
            for (int i = 1; i < 8; i++) {
                keyData[i] = (byte) (keyD1 << (8 * i) >>> 56);
            }
            // Prepares a cipher the same way a does, but from keySeed-derived bytes.
            aes.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[8]));
            // groups is 1, so the loop runs a single pass with index 0 and takes the case 0
            // branch.
            int groups = 1;
            for (int index = 0; index < groups; index++) {
                switch (index) {
                    case 0:
                        // Each slot receives the String returned by a StringDecoder7 call. Slot i
                        // pairs with accessor index i.
                        encryptedStrings[0] = StringDecoder7.F("\u0551\u0566\u0554\u054a\u053f\u055e\u053f\u053e\u056f\u056c\u052d\u0566\u0532\u0574\u0551\u055f\u056e\u056b\u0531\u0557\u0558\u057a\u0541\u0542", (byte) 50, 70);
                        encryptedStrings[1] = StringDecoder7.D("\u047a\u04be\u04bb\u04c2\u04a8\u04c9\u0481\u04b9\u049f\u04bd\u049a\u0493", (byte) 50, 68);
                        encryptedStrings[2] = StringDecoder7.B("\u014f\u0133\u014c\u015a\u0136\u0159\u015a\u0137\u0160\u0157\u015f\u0141\u013e\u013f\u0143\u0147\u0143\u012c\u013f\u0142\u0140\u012e\u0142\u014d\u014e\u0145\u0143\u0142\u016c\u0149\u0164\u0163\u013b\u015d\u016f\u0175\u017b\u017c\u0160\u0180\u0158\u013f\u0174\u014b", (byte) 50, 66);
                        encryptedStrings[3] = StringDecoder7.D("\u04b7\u049b\u04b4\u04c2\u049e\u04c1\u04c2\u049f\u04c8\u04bf\u04c7\u04a9\u04a6\u04a7\u04ab\u04af\u04ab\u0494\u04a7\u04aa\u04a8\u048b\u04d5\u04da\u04d9\u04d2\u04dc\u049b\u04d7\u0497\u04e2\u0499\u049f\u04ce\u04b0\u04da\u04d5\u04e6\u04c0\u04bb\u04e6\u04eb\u04b6\u04b3", (byte) 50, 68);
                        encryptedStrings[4] = StringDecoder7.B("\u0127\u0130\u011e\u0128\u0156\u015a\u012b\u0159\u0121\u0124\u0150\u012b", (byte) 50, 66);
                        encryptedStrings[5] = StringDecoder7.C("\u0483\u0495\u04c6\u0491\u04a5\u04ba\u0488\u04bc\u0495\u04bb\u049e\u0493", (byte) 50, 67);
                        encryptedStrings[6] = StringDecoder7.A("\u0138\u0130\u0127\u0149\u0135\u0130\u0160\u0160\u0116\u0152\u0154\u012b", (byte) 50, 65);
                        encryptedStrings[7] = StringDecoder7.E("\u0560\u0559\u053a\u0559\u056b\u0524\u0539\u0529\u052d\u053e\u0549\u0536", (byte) 50, 69);
                        encryptedStrings[8] = StringDecoder7.B("\u014f\u012e\u0153\u0130\u015b\u013f\u013b\u0136\u012e\u0141\u013f\u0158\u0141\u0125\u0149\u015f\u015c\u0140\u013f\u013c\u012d\u0168\u0132\u0132\u0147\u015d\u0150\u0147\u0170\u0150\u0138\u0157\u012e\u0159\u016b\u016a\u0151\u013b\u0183\u013c\u016f\u015e\u0174\u014b", (byte) 50, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("\u0551\u0566\u0554\u054a\u053f\u055e\u053f\u053e\u056f\u056c\u052c\u056f\u056d\u0552\u0556\u0535\u054a\u0545\u0541\u0562\u0579\u0554\u053d\u054d\u055b\u0568\u0553\u055d\u057c\u0557\u054f\u0577", (byte) 50, 70);
                        encryptedStrings[1] = StringDecoder7.B("\u0125\u0117\u0132\u013d\u013a\u012c\u0135\u014b\u0160\u0120\u0125\u012b", (byte) 50, 66);
                        encryptedStrings[2] = StringDecoder7.F("\u055a\u053e\u0557\u0565\u0541\u0564\u0565\u0542\u056b\u0562\u056a\u054c\u0549\u054a\u054e\u0552\u054e\u0537\u054a\u054d\u054b\u0539\u054d\u0558\u0559\u0550\u054e\u054d\u0577\u0554\u056f\u056e\u0572\u0543\u055b\u0581\u056a\u056c\u058d\u054e\u058f\u0571\u057b\u0556", (byte) 50, 70);
                        encryptedStrings[3] = StringDecoder7.B("\u014f\u0133\u014c\u015a\u0136\u0159\u015a\u0137\u0160\u0157\u015f\u0141\u013e\u013f\u0143\u0147\u0143\u012c\u013f\u0142\u0140\u0123\u016d\u0172\u0171\u016a\u0174\u0133\u016f\u012f\u017a\u0131\u014e\u0136\u0152\u0137\u016d\u0156\u016c\u015c\u0143\u0144\u0174\u014b", (byte) 50, 66);
                        encryptedStrings[4] = StringDecoder7.D("\u04af\u04ae\u0484\u04a4\u0486\u04bc\u04bb\u04a2\u04c6\u048c\u0496\u0493", (byte) 50, 68);
                        encryptedStrings[5] = StringDecoder7.B("\u010e\u013a\u011e\u014d\u0140\u013a\u0137\u0137\u013d\u0138\u0146\u012b", (byte) 50, 66);
                        encryptedStrings[6] = StringDecoder7.B("\u0138\u0145\u0126\u013f\u0119\u013a\u013c\u013e\u0164\u013b\u014f\u0154\u0143\u011b\u015c\u0142\u0169\u0169\u0141\u016e\u012d\u0149\u0136\u0137", (byte) 50, 66);
                        encryptedStrings[7] = StringDecoder7.F("\u0560\u0528\u0556\u0538\u055f\u056b\u054c\u0548\u0564\u053d\u056f\u0536", (byte) 50, 70);
                        encryptedStrings[8] = StringDecoder7.C("\u04b7\u0496\u04bb\u0498\u04c3\u04a7\u04a3\u049e\u0496\u04a9\u04a7\u04c0\u04a9\u048d\u04b1\u04c7\u04c4\u04a8\u04a7\u04a4\u0495\u04d0\u049a\u049a\u04af\u04c5\u04b8\u04af\u04d8\u04b8\u04a0\u04bf\u049b\u04c2\u04a6\u04d2\u04b6\u04c0\u04c1\u04e4\u04bf\u04bb\u04ce\u04b3", (byte) 50, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("\u0543\u0520\u0556\u0540\u0549\u0554\u055e\u0546\u0541\u0527\u0570\u055d\u0547\u053c\u0551\u0568\u0577\u052e\u054d\u056d\u0537\u0565\u054e\u054f\u0575\u053f\u0574\u0550\u057b\u053e\u055c\u0538", (byte) 50, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("\u0481\u04c6\u04c1\u0479\u0480\u04b2\u049c\u0496\u04bd\u04a3\u04c5\u0498\u04a3\u049c\u049e\u04cc\u04ce\u04d0\u04ad\u04cc\u04c1\u04a1\u049e\u049f", (byte) 50, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // Rethrows the same Throwable without wrapping, so a failure here makes class
            // initialization fail.
            throw rethrow(t);
        }
    }

    /**
     * The unchecked cast lets checked throwables leave without a throws clause. The
     * RuntimeException return type lets callers write throw, although the method itself always
     * throws.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
        throw (T) x;
    }

    // Each accessor lazily links its call site through c and caches it in Linkage.cells
    private static String queryPrefix(int index, long key) {
        // Cell 0 caches the prefix call site. Its first caller links it, and racing callers end up
        // sharing whichever cell value was stored first.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // Passes the lookup, a name string and the (int, long)String type to the bootstrap
                // handle held in cell 1.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                // A linking error is cached as well, so every later call rethrows the same error
                // from get.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String shape, which asType in c ensures.
            // Passing boxed or widened arguments here would throw WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Rethrows whatever the target threw, including checked crypto exceptions, without
            // wrapping.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 caches the handle to c, shared by every accessor.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(AbstractSqlDataSource.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // A reflective failure is converted into the matching LinkageError before it is
                // cached.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches c's signature, (Lookup, String, MethodType)Object, which findStatic requires
     * exactly.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The type each call site must have; site compares the target's type against it.
     */
    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 2, the query suffix, decrypted from slot 1.
     */
    private static String querySuffix(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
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
     * Cell 3, the null-table message, from slot 2.
     */
    private static String missingTableMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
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
     * Cell 4, the empty-table message, from slot 3.
     */
    private static String emptyTableMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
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
     * Cell 5, the start of the row-error message, from slot 4.
     */
    private static String rowErrorPrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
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
     * Cell 6, the text after the plugin name, from slot 5.
     */
    private static String pluginNameSuffix(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decryptType()), null);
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
     * Cell 7, the text used when alias is null, from slot 6.
     */
    private static String missingAliasText(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decryptType()), null);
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
     * Cell 8, the text after a non-null alias, from slot 7.
     */
    private static String aliasSuffix(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decryptType()), null);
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
     * Cell 9, the end of the row-error message, from slot 8.
     */
    private static String rowErrorSuffix(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", decryptType()), null);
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
     * Holds either a linked value or the LinkageError from linking it; exactly one is expected to
     * be non-null.
     */
    private static final class Linkage {
        /**
         * Ten cells: 1 holds the bootstrap handle, and 0 and 2 to 9 hold call sites.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(10);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet from null keeps the first stored result. Reading the cell back returns
         * that winner even to threads whose own result was dropped.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Makes a failed link permanent: every access rethrows the cached error.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * arguments[0] is the lookup, [1] the name and [2] the MethodType, in that order.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // Rejects a call site whose target type differs from the requested type, so
                // invokeExact never sees a mismatched shape.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                // Errors pass through unchanged; any other Throwable is wrapped in
                // BootstrapMethodError.
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters whose first is a Lookup. It casts the
         * bootstrap's result through an identity handle for the class in arguments[2].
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
         * Returns the cause when it is already a LinkageError. Otherwise it maps access,
         * missing-method and missing-field failures to their Error types, defaulting to
         * IncompatibleClassChangeError.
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
            // The cause is the exception's own cause when present, or else the reflective
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as the outer class's rethrow, used by the accessors so
         * invokeExact's Throwable needs no declaration.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
