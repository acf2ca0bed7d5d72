/*
 * Loads account records from a database table and hands each row to a subclass, within a task that
 * a subclass also configures. perform creates a query object, lets the subclass adjust it, runs
 * queryRows over the stored filter, and then passes the sender on. Error and query text comes from
 * a nine-slot table of Base64, encrypted strings. These are decrypted on first use through call
 * sites that the nested Linkage class builds lazily and caches. The static initializer must fill
 * the index, key and count fields and the string table before any decode runs.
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

public abstract class AbstractAccountLoader extends ApplicationTask {

    /**
     * Encrypted Base64 text, one per slot; a() reads slot index from here.
     */
    private static String[] encodedStrings;
    /**
     * Integer.reverse moves the single top bit of MIN_VALUE down to bit 0, so this is 1 and the
     * three-argument constructors pass required as true.
     */
    private static int defaultRequired = Integer.reverse(Integer.MIN_VALUE);
    private static long errorSuffixKey;
    private static long nullFilterKeyA;
    private static int noAliasIndex;
    private static int errorPrefixIndex;
    private static long errorMiddleKeyB;
    private static int aliasSuffixMask;
    private static long emptyFilterKeyB;
    private static int queryArgCount;
    private static long querySuffixKey;
    private static long noAliasKeyA;
    private static long noAliasKeyB;
    private static long seed;
    private static long queryPrefixKeyA;
    /**
     * Used only in the per-row error message; when null, slot 6 takes its place.
     */
    protected String alias;
    /**
     * Per-slot cache of decrypted text, filled by a() on first request and sized like
     * encodedStrings.
     */
    private static String[] decodedStrings;
    private static int encodedCount;
    private static int emptyFilterIndex;
    private static int queryPrefixIndex;
    private static int querySuffixIndex;
    private static long queryPrefixKeyB;
    private static int errorMiddleIndex;
    private static int logArgCount;
    private static int decodedCount;
    private static int querySuffixMask;
    private static long nullFilterKeyB;
    /**
     * Zero rotated by any distance stays 0, so the null-filter message uses slot 0.
     */
    private static int nullFilterIndex = 0 >>> 236 | 0 << ~236 + 1;
    private static long emptyFilterKeyA;
    private static long errorPrefixKey;
    private static long aliasSuffixKey;
    protected String filter;
    private static int aliasSuffixIndex;
    private static int errorSuffixIndex;
    protected String tableName;
    private static long errorMiddleKeyA;

    static {
        // Each message site gets a slot index and a key. Where a site has two keys, the caller
        // XORs them, so only the pair's XOR reaches a().
        nullFilterKeyA = Long.reverse(2744379968618547995L);
        nullFilterKeyB = Long.reverse(8646911284551352320L);
        emptyFilterIndex = Integer.reverse(Integer.MIN_VALUE);
        emptyFilterKeyA = Long.reverse(2744379968618547995L);
        emptyFilterKeyB = Long.reverse(8646911284551352320L);
        // The shift distances are taken mod 32. 512 >>> 8 is 2, and 512 << 24 overflows to 0, so
        // the query prefix is slot 2.
        queryPrefixIndex = (512 >>> 72 | 512 << ~72 + 1) & ~0;
        queryPrefixKeyA = Long.reverse(2744379968618547995L);
        queryPrefixKeyB = Long.reverse(8646911284551352320L);
        // 1572864 is 3 * 2^19. The right shift by 19 gives 3, and the left shift by 13 drops all
        // bits, so this is slot 3; the mask computed next rotates -1 and stays -1.
        querySuffixIndex = 1572864 >>> 179 | 1572864 << -179;
        querySuffixMask = (-1 >>> 105 | -1 << -105) & ~0;
        querySuffixKey = Long.reverse(6779605234742512411L);
        queryArgCount = (0 >>> 123 | 0 << -123) & ~0;
        // Reversing single or grouped top bits gives the low slots: 2^29 becomes 4, bits 31 and 29
        // become 5, bits 30 and 29 become 6, and bits 31 to 29 become 7.
        errorPrefixIndex = Integer.reverse(536870912);
        errorPrefixKey = Long.reverse(6779605234742512411L);
        errorMiddleIndex = Integer.reverse(-1610612736);
        errorMiddleKeyA = Long.reverse(2744379968618547995L);
        errorMiddleKeyB = Long.reverse(8646911284551352320L);
        noAliasIndex = Integer.reverse(1610612736);
        noAliasKeyA = Long.reverse(2744379968618547995L);
        noAliasKeyB = Long.reverse(8646911284551352320L);
        aliasSuffixIndex = Integer.reverse(-536870912);
        aliasSuffixMask = (-1 >>> 254 | -1 << ~254 + 1) & ~0;
        aliasSuffixKey = Long.reverse(6779605234742512411L);
        // 2 >>> 30 is 0 and 2 << 2 is 8, so the closing log text is slot 8.
        errorSuffixIndex = 2 >>> 254 | 2 << -254;
        errorSuffixKey = Long.reverse(6779605234742512411L);
        logArgCount = 0 >>> 169 | 0 << -169;
        // Both counts come out as 9. 37748736 is 9 * 2^22, shifted right by 22. 294912 is 9 *
        // 2^15, shifted right by 15. The left-shift halves overflow to 0.
        decodedCount = (37748736 >>> 214 | 37748736 << -214) & ~0;
        encodedCount = (294912 >>> 15 | 294912 << -15) & ~0;
        // The arrays must exist before initEncodedStrings writes into them, or the first store
        // would throw a NullPointerException.
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        initEncodedStrings();
    }

    // Fills the table of encrypted strings that are decoded lazily on first use.
    private static void initEncodedStrings() {
        try {
            // These steps build and initialize a local decrypt cipher from the seed; the work that
            // later lookups rely on is the slot assignments below.
            seed = -2822863744948787100L;
            long key = seed ^ 0xb7baeda61492290L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (37 + 31), (byte) (13 + 56),
                    (byte) (81 + 2), (byte) (28 + 19), (byte) (2 + 65), (byte) (2 + 64), (byte) (64 + 3), 47,
                    (byte) (39 + 41), (byte) (67 + 8), 67, (byte) (67 + 16), (byte) (10 + 43), (byte) (31 + 49),
                    (byte) (28 + 69), (byte) (14 + 86), (byte) (14 + 86), (byte) (95 + 10), (byte) (108 + 2),
                    (byte) (57 + 46)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (34 + 35), 83},
                    StandardCharsets.UTF_8));
            // Splits the 64-bit key into 8 big-endian bytes. For example, at byteIndex 1 the left
            // shift by 8 drops the top byte, and >>> 56 leaves bits 48 to 55.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
                keyBytes[byteIndex] = (byte) (int) (key << byteIndex * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The IV is eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        // Fills all nine slots, 0 to 8. These match the indexes computed in the
                        // static block.
                        encodedStrings[0] = StringDecoder7.F("\u056a\u055e\u0588\u0567\u056a\u055e\u0555\u058c\u0549\u0596\u058a\u0587\u057c\u0590\u057b\u055a\u0595\u0573\u0559\u0554\u0561\u0570\u059e\u057e\u055d\u0563\u0577\u059c\u05a3\u05a5\u056c\u0596\u05aa\u0599\u05a3\u05ae\u0583\u0588\u05a1\u0594\u056f\u058c\u05a7\u057e",
                                (byte) 90, 70);
                        encodedStrings[1] = StringDecoder7.E("\u056a\u055e\u0588\u0567\u056a\u055e\u0555\u058c\u0549\u0596\u058a\u0587\u057c\u0590\u057b\u055a\u0595\u0573\u0559\u0554\u0561\u0571\u0593\u055f\u05a4\u059a\u059d\u057f\u0567\u0562\u05ad\u05a8\u05ae\u0582\u059f\u057d\u0565\u059e\u057d\u058e\u05a2\u0576\u05b3\u057e",
                                (byte) 90, 69);
                        encodedStrings[2] = StringDecoder7.A("\u019a\u01ae\u0179\u0182\u01a0\u01a2\u019c\u0173\u0191\u01af\u019e\u0172\u0194\u01b5\u019a\u01ae\u01a8\u0186\u019a\u01b4\u01ad\u0189\u0186\u0187",
                                (byte) 90, 65);
                        encodedStrings[3] = StringDecoder7.C("\u0516\u050e\u04fa\u053f\u0531\u04fc\u051e\u0501\u051e\u0514\u0530\u050b",
                                (byte) 90, 67);
                        encodedStrings[4] = StringDecoder7.A("\u018a\u0180\u019f\u01a7\u0189\u019f\u0180\u0182\u01b5\u01a3\u01a8\u017b",
                                (byte) 90, 65);
                        encodedStrings[5] = StringDecoder7.E("\u055b\u058b\u0585\u054a\u056f\u0584\u054e\u054e\u058e\u0553\u0593\u055e",
                                (byte) 90, 69);
                        encodedStrings[6] = StringDecoder7.D("\u050d\u0507\u053b\u0531\u0536\u04fb\u0522\u053b\u051f\u0500\u0538\u050b",
                                (byte) 90, 68);
                        encodedStrings[7] = StringDecoder7.F("\u0584\u0561\u0565\u055b\u055e\u0588\u0565\u0553\u0567\u0553\u0571\u055e",
                                (byte) 90, 70);
                        encodedStrings[8] = StringDecoder7.F("\u057d\u056e\u0559\u056b\u054f\u0589\u0595\u056b\u0570\u0586\u058c\u059a\u057a\u0555\u056b\u0591\u0559\u0578\u055f\u0576\u057e\u0592\u05a5\u0570\u05a8\u0567\u0580\u0593\u0583\u059b\u0586\u0578\u057a\u058c\u0588\u0592\u05a4\u0582\u059e\u0587\u058d\u0589\u05a7\u057e",
                                (byte) 90, 70);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.C("\u0517\u050b\u0535\u0514\u0517\u050b\u0502\u0539\u04f6\u0543\u0537\u0534\u0529\u053d\u0528\u0507\u0542\u0520\u0506\u0501\u050e\u051d\u054b\u052b\u050a\u0510\u0524\u0549\u0550\u0552\u0519\u0543\u054b\u0530\u0557\u0534\u055c\u052b\u053a\u052c\u053e\u0532\u0564\u052b",
                                (byte) 90, 67);
                        encodedStrings[1] = StringDecoder7.E("\u056a\u055e\u0588\u0567\u056a\u055e\u0555\u058c\u0549\u0596\u058a\u0587\u057c\u0590\u057b\u055a\u0595\u0573\u0559\u0554\u0561\u0571\u0593\u055f\u05a4\u059a\u059d\u057f\u0567\u0562\u05ad\u05a8\u0578\u0581\u05aa\u059c\u0572\u05ab\u05b3\u0589\u05a5\u0589\u058d\u057e",
                                (byte) 90, 69);
                        encodedStrings[2] = StringDecoder7.C("\u052a\u053e\u0509\u0512\u0530\u0532\u052c\u0503\u0521\u053f\u0526\u050f\u0548\u053c\u051c\u0525\u0523\u051e\u0507\u050d\u0540\u052e\u050d\u0548\u0545\u0507\u0511\u0555\u0510\u0542\u0526\u054c",
                                (byte) 90, 67);
                        encodedStrings[3] = StringDecoder7.E("\u056b\u0567\u057c\u0567\u056b\u054b\u058a\u056a\u0563\u0576\u0587\u055e",
                                (byte) 90, 69);
                        encodedStrings[4] = StringDecoder7.B("\u017a\u0182\u0167\u019c\u0189\u01b1\u019b\u0182\u018c\u016f\u0192\u017b",
                                (byte) 90, 66);
                        encodedStrings[5] = StringDecoder7.A("\u01a4\u0179\u0164\u01a5\u0191\u019a\u017b\u0165\u016d\u018c\u0182\u017b",
                                (byte) 90, 65);
                        encodedStrings[6] = StringDecoder7.A("\u017a\u0186\u018c\u017b\u0189\u018c\u01ac\u01ab\u01a4\u0183\u017e\u01b8\u0182\u01ae\u01b4\u019c\u0172\u018e\u018e\u01b8\u018e\u01bf\u0186\u0187",
                                (byte) 90, 65);
                        encodedStrings[7] = StringDecoder7.E("\u0580\u0560\u0582\u054f\u0574\u0546\u057e\u0560\u0549\u0558\u058f\u055e",
                                (byte) 90, 69);
                        encodedStrings[8] = StringDecoder7.E("\u057d\u056e\u0559\u056b\u054f\u0589\u0595\u056b\u0570\u0586\u058c\u059a\u057a\u0555\u056b\u0591\u0559\u0578\u055f\u0576\u057e\u0592\u05a5\u0570\u05a8\u0567\u0580\u0593\u0583\u059b\u0586\u0578\u0580\u058a\u05a0\u05a6\u0590\u0580\u05a1\u057e\u0588\u05a6\u0589\u057e",
                                (byte) 90, 69);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.B("\u0174\u0184\u0165\u01a0\u018e\u01a0\u0184\u0170\u01a3\u01ad\u0196\u017b",
                                (byte) 90, 66);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.D("\u050f\u0515\u0537\u050f\u0531\u0512\u051e\u053f\u051b\u0531\u0536\u0506\u0529\u053d\u0520\u0502\u053f\u0506\u054d\u051f\u053b\u050d\u0522\u0552\u050c\u0548\u054b\u0533\u0529\u0539\u0538\u0536",
                                (byte) 90, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            // Rethrows any failure unchanged, checked or not, so a crypto setup error surfaces
            // from class initialization.
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Stores the table and an optional filter; queryRows rejects a null or empty filter only when
     * the task runs, not here.
     */
    public AbstractAccountLoader(AuthContext authContext, ConfigHolder configHolder, String tableName, @Nullable String filter, boolean required) {
        super(authContext, configHolder, required);
        this.tableName = tableName;
        this.filter = filter;
    }

    /**
     * With no filter, the task fails with the null-filter message once queryRows is reached.
     */
    public AbstractAccountLoader(AuthContext plugin, ConfigHolder configHolder, String tableName) {
        this(plugin, configHolder, tableName, null);
    }

    public AbstractAccountLoader(AuthContext plugin, ConfigHolder configHolder, String tableName, @Nullable String filter) {
        this(plugin, configHolder, tableName, filter, defaultRequired != 0);
    }

    /**
     * Order matters. The subclass must configure the query before rows are read, and the sender is
     * handled only after every row has been processed or the loop has stopped.
     */
    @Override
    protected void perform(CommandSender3 sender) throws SQLException {
        ConfigReader query = createQuery(tableName);
        apply(query);
        queryRows();
        apply(sender);
    }

    /**
     * Hook for the subclass to adjust the freshly created query before rows are loaded.
     */
    protected abstract void apply(ConfigReader query);

    /**
     * Overridable so a subclass can supply a different query object for the same table.
     */
    protected ConfigReader createQuery(String tableName) {
        return new ConfigReader(tableName, getContext());
    }

    /**
     * Runs one query made of slot-2 text, the filter and slot-3 text, with an empty argument array
     * because queryArgCount is 0.
     */
    private void queryRows() throws SQLException {
        // A null filter fails before an empty one is checked, since isEmpty on null would throw a
        // NullPointerException instead.
        if (filter == null) {
            throw new IllegalArgumentException(invokeString0(nullFilterIndex, nullFilterKeyA ^ nullFilterKeyB));
        } else if (filter.isEmpty()) {
            throw new IllegalArgumentException(invokeString1(emptyFilterIndex, emptyFilterKeyA ^ emptyFilterKeyB));
        } else {
            validateFilter(filter);
            // Try-with-resources closes the result even when row processing or next() throws.
            try (QueryResult result = flagZero.query(invokeString2(queryPrefixIndex, queryPrefixKeyA ^ queryPrefixKeyB) + filter
                    + invokeString3(querySuffixIndex & querySuffixMask, querySuffixKey), new Object[queryArgCount])) {
                ResultSet row = result.getResultSet();
                // Stops early once the owner reports it is no longer running; rows already
                // processed are kept.
                while (row.next() && owner.isRunning()) {
                    try {
                        // A failing row is logged and skipped so the rest still load. An
                        // SQLException from next() is outside this try and ends the whole query.
                        processRow(row);
                    } catch (Exception e) {
                        // The message is slots 4 to 8 joined. When alias is set, it replaces slot
                        // 6 and slot 7 follows it.
                        Logger2.error(invokeString4(errorPrefixIndex, errorPrefixKey) + decryptCache.getName()
                                + invokeString5(errorMiddleIndex, errorMiddleKeyA ^ errorMiddleKeyB)
                                + (alias == null ? invokeString6(noAliasIndex, noAliasKeyA ^ noAliasKeyB)
                                        : alias + invokeString7(aliasSuffixIndex & aliasSuffixMask, aliasSuffixKey))
                                + invokeString8(errorSuffixIndex, errorSuffixKey), e, new Object[logArgCount]);
                    } finally {
                        // Runs in finally, so the counter rises once per attempted row, including
                        // rows that failed.
                        siteSeedB += 1L;
                    }
                }
            }
        }
    }

    /**
     * Called once per row while the cursor is on that row; the subclass reads its columns here.
     */
    protected abstract void processRow(ResultSet row) throws SQLException;

    // Decrypts and caches the string at the given index; looked up by name from the bootstrap method.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Undoes the caller's key with two fixed constants before the key bytes are built.
        long derivedKey = key ^ 0x1eL ^ 0xb7baeda61492290L;
        // Each slot is decrypted once; later calls return the cached string without touching the
        // cipher.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{68, (byte) (39 + 30), (byte) (37 + 46), 47,
                        (byte) (29 + 38), (byte) (22 + 44), (byte) (60 + 7), (byte) (35 + 12), (byte) (35 + 45),
                        (byte) (29 + 46), (byte) (4 + 63), (byte) (6 + 77), (byte) (36 + 17), (byte) (22 + 58),
                        (byte) (42 + 55), (byte) (43 + 57), (byte) (42 + 58), (byte) (13 + 92), (byte) (72 + 38),
                        (byte) (47 + 56)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (63 + 20)},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("\u0120\u012d\u012c\u00ef\u012f\u012b\u0126\u012f\u013a\u0129\u00f6\u0134\u0138\u0131\u0134\u013a\u00fc\u046e\u048b\u0495\u046c\u048d\u0487\u0494\u048e",
                        (byte) 31, 66));
            }
            // Same big-endian split as in initEncodedStrings. The DESKeySpec reads the first 8
            // bytes.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (derivedKey >>> 56);
            for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
                keyBytes[byteIndex] = (byte) (int) (derivedKey << byteIndex * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the slot, decrypts it, and reads the plaintext as UTF-8 into the
            // cache.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    // Bootstrap method for the string call sites; looked up by name.
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Finds a static method of this class by a byte-built name and a descriptor string,
            // adapts it with asType to the requested type, and wraps it in a MutableCallSite.
            return new MutableCallSite(lookup.findStatic(AbstractAccountLoader.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("\u0508\u052a\u052c\u050c\u0530\u054f\u0547\u055d\u0549\u0518\u0556\u054c\u055a\u0554\u051d\u0542\u0564\u0563\u055b\u0561\u055b\u0530",
                    (byte) 36, 69), AbstractAccountLoader.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Wraps any lookup failure with the requested site name and type appended, for
            // diagnosis.
            throw new RuntimeException(StringDecoder7.D("\u0484\u0491\u0490\u0453\u0493\u048f\u048a\u0493\u049e\u048d\u045a\u0498\u049c\u0495\u0498\u049e\u0460\u07d2\u07ef\u07f9\u07d0\u07f1\u07eb\u07f8\u07f2\u0474",
                    (byte) 36, 68) + name + StringDecoder7.D("\u045b", (byte) 36, 68)
                    + type.toString(), e);
        }
    }

    /**
     * The unchecked cast to T is erased to Throwable, so a checked exception can leave without a
     * throws clause. The RuntimeException return type lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Cells 0 and 2 to 9 each hold one string site, and cell 1 holds the shared bootstrap handle.
     */
    private static String invokeString0(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        // Only the first successful or failed link is stored; after that, every call reuses it.
        if (linked == null) {
            try {
                // Links through c with the site name and the (int, long) to String type that
                // invokeExact below relies on.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError error) {
                // A link failure is cached, so each later call rethrows the same error rather than
                // retrying.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs exactly (int, long) to Object at this call; since the site was
            // checked to have stringSiteType, the target returns the decrypted string.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Rethrows crypto and other checked exceptions from a() unchanged.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Resolves c once and caches the handle in cell 1 for all string sites.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(AbstractAccountLoader.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Converts reflective failures into the matching LinkageError so the cell stores a
                // throwable error.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches the parameters of c: lookup, site name, and requested type.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Matches a(int, long) and the exact type used at every invokeExact.
     */
    private static MethodType stringSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same pattern as invokeString0, with cell 2; used for the empty-filter message.
     */
    private static String invokeString1(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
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
     * Cell 3; supplies the query text placed before the filter.
     */
    private static String invokeString2(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringSiteType()), null);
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
     * Cell 4; supplies the query text placed after the filter.
     */
    private static String invokeString3(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringSiteType()), null);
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
     * Cells 5 to 9 in this and the following methods supply the pieces of the per-row error log.
     */
    private static String invokeString4(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", stringSiteType()), null);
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

    private static String invokeString5(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", stringSiteType()), null);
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

    private static String invokeString6(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", stringSiteType()), null);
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

    private static String invokeString7(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", stringSiteType()), null);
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

    private static String invokeString8(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", stringSiteType()), null);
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

    // Lazily links and caches the call sites and handles used to resolve strings.
    private static final class Linkage {
        /**
         * Ten cells: nine string sites plus the bootstrap handle in cell 1. Reads and writes are
         * atomic, so threads racing to link agree on one result.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(10);
        final Object value;
        final LinkageError error;

        /**
         * Exactly one of value or error is expected to be meaningful; get() checks error first.
         */
        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps the first stored entry, and the re-read returns that entry, so a
         * losing thread adopts the winner's site or error.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the cached link error on every call, so a failed link never yields a null site.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * arguments are the lookup, the name and the expected type. arguments[2] is compared with
         * the produced site's target type.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                // A bootstrap that returns something other than a CallSite fails here, and the
                // exception is wrapped below as a BootstrapMethodError.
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
         * Checks that the bootstrap takes at least two parameters and starts with a Lookup, then
         * runs it. The result goes through an identity handle for the class in arguments[2], which
         * casts it to that class.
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
         * A LinkageError already present as the cause is returned as is; otherwise the exception
         * type selects the error subclass.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // IncompatibleClassChangeError is the fallback when none of the three specific types
            // below matches.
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
            // Chains the underlying cause, or the exception itself if it has none, so the original
            // stack stays visible.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same erased-cast rethrow as sneakyThrow, used by the string sites to pass a() failures
         * through.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
