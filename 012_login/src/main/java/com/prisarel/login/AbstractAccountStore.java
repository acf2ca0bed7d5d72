/*
 * Loads rows of an account table into a subclass: execute builds a CacheFile for the table, hands
 * it to setupStorage, runs the query so each row reaches loadRow, then calls finishLoad. The SQL
 * fragments and log texts that runQuery uses are kept Base64-encoded in a static array filled
 * during class initialization. a() decrypts one of them on first use with a DES key derived from a
 * long, then caches it. The linkString methods reach that text through call sites that c() builds
 * lazily; each call site, or the error from building it, is stored once per slot in
 * CallSiteLinkage.cells.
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
 * Base loader for one table; subclasses decide where rows go (setupStorage) and how each row is
 * read (loadRow), while this class owns the query loop and its error handling.
 */
public abstract class AbstractAccountStore
extends AbstractEntryLoader {
    /**
     * The paired long fields are XORed together at each linkString call to form that call's long
     * argument; all of them are assigned in the static initializer before any instance exists.
     */
    private static long keyLongA;
    private static long keyLongB;
    private static int keyIntA;
    private static long keyLongC;
    private static long keyLongD;
    private static int hashKey;
    private static long keyLongE;
    private static long keyLongF;
    private static int keyIntC;
    private static long widthCode;
    /**
     * Integer.reverse(0) is 0, so executeQuery always receives a zero-length parameter array.
     */
    private static int noArgs;
    private static int keyIntE;
    private static long keyLongH;
    private static long keyLongI;
    private static int keyIntF;
    private static long keyLongJ;
    private static long keyLongK;
    private static int messageSeedA;
    private static long keyLongL;
    private static int keyIntH;
    private static long keyLongM;
    private static int keyIntI;
    private static long keyLongN;
    private static long keyLongO;
    /**
     * Evaluates to 0 in the static block, giving the per-row log call an empty argument array.
     */
    private static int argBufferSize;
    /**
     * Integer.reverse(-1879048192): the value is 0x90000000 with bits 31 and 28 set, and reversal
     * moves them to bits 0 and 3, giving 9 cache slots; stringCount gets the same 9.
     */
    private static int cacheSize;
    private static int stringCount;
    /**
     * Rotates 536870912 (2^29) right by 157 mod 32 = 29 bits, giving 1; the left shift by 3
     * overflows to 0. The nonzero result makes the four-argument constructor pass enabled = true.
     */
    private static int flagEnabled = 536870912 >>> 157 | 536870912 << ~157 + 1;
    /**
     * Both shifted halves of 0 are 0, so this is 0 and serves as the int argument for linkString0.
     */
    private static int zeroIntA = (0 >>> 157 | 0 << ~157 + 1) & ~0;
    /**
     * Decrypted texts by index; a null entry means that index has not been decrypted yet.
     */
    private static String[] decryptedCache5;
    /**
     * Base64 ciphertexts filled by loadEncryptedStrings, indexed the same way as decryptedCache5.
     */
    private static String[] encryptedStrings10;
    /**
     * Set inside loadEncryptedStrings and XORed with a constant to form the key that method uses.
     */
    private static long decryptSeed;
    /**
     * Name passed to prepare when execute builds the CacheFile.
     */
    protected String table;
    /**
     * Must be non-null and non-empty by the time execute runs, or runQuery throws
     * IllegalArgumentException.
     */
    protected String query;
    /**
     * Used only in the per-row error message; when null, a fixed text stands in its place.
     */
    protected String condition;

    /**
     * Validates query, lets the subclass see it, then runs it with no bound parameters and feeds
     * each row to loadRow until the rows run out or the loader stops running.
     */
    private void runQuery() throws SQLException {
        // Both guards run before beforeQuery, so a missing query never reaches the hook or the
        // database.
        if (this.query == null) {
            throw new IllegalArgumentException(AbstractAccountStore.linkString0(AbstractAccountStore.zeroIntA, keyLongA ^ keyLongB));
        }
        if (this.query.isEmpty()) {
            throw new IllegalArgumentException(AbstractAccountStore.linkString1(keyIntA, keyLongC ^ keyLongD));
        }
        // The hook gets the bare query text, before the surrounding fragments are added for
        // execution.
        this.beforeQuery(this.query);
        // The executed SQL is one decrypted prefix, then query, then one decrypted suffix.
        // try-with-resources closes the result resource even when loadRow or the loop throws.
        try (ResultSetResource rs = this.seedC.executeQuery(AbstractAccountStore.linkString2(hashKey, keyLongE ^ keyLongF) + this.query + AbstractAccountStore.linkString3(keyIntC, widthCode), new Object[AbstractAccountStore.noArgs]);){
            ResultSet entry = rs.getResultSet();
            // entry.next() runs before isRunning(), so when the loader has stopped, the cursor
            // still advances once and that row is dropped unread.
            while (entry.next() && this.saltSize.isRunning()) {
                try {
                    // A failure in one row is caught below, so a bad row does not end the load of
                    // the rest.
                    this.loadRow(entry);
                }
                catch (Exception e) {
                    // The message combines the plugin name with either condition plus a fixed
                    // suffix or, when condition is null, a fixed default text. The exception is
                    // passed along so its trace is logged.
                    Logger.log(AbstractAccountStore.linkString4(keyIntE, keyLongH ^ keyLongI) + this.plugin3.getName() + AbstractAccountStore.linkString5(keyIntF, keyLongJ ^ keyLongK) + (this.condition == null ? AbstractAccountStore.linkString6(messageSeedA, keyLongL) : this.condition + AbstractAccountStore.linkString7(keyIntH, keyLongM)) + AbstractAccountStore.linkString8(keyIntI, keyLongN ^ keyLongO), e, new Object[AbstractAccountStore.argBufferSize]);
                }
                finally {
                    // In finally, so startIndex counts every row attempted, including rows whose
                    // loadRow threw.
                    ++this.startIndex;
                }
            }
        }
    }

    /**
     * Wraps the table name with the loader context; execute passes the result straight to
     * setupStorage.
     */
    protected CacheFile prepare(String table) {
        return new CacheFile(table, this.loaderContext());
    }

    /**
     * Called once per execute, before any row is loaded, so storage exists when loadRow runs.
     */
    protected abstract void setupStorage(CacheFile file);

    /**
     * Called once per fetched row while the loader is running. Exceptions are logged and skipped
     * by runQuery; they are not propagated.
     */
    protected abstract void loadRow(ResultSet row) throws SQLException;

    /**
     * No query is given, so a subclass must set query before execute or runQuery rejects the null.
     */
    public AbstractAccountStore(Player2 plugin, AccountTable datasource, String table) {
        this(plugin, datasource, table, null);
    }

    /**
     * The enabled flag comes from flagEnabled, which evaluates to 1, so this overload always
     * passes true.
     */
    public AbstractAccountStore(Player2 plugin, AccountTable datasource, String table, @Nullable String query) {
        this(plugin, datasource, table, query, flagEnabled != 0);
    }

    /**
     * The enabled flag goes to the superclass; this class only stores table and query, leaving
     * condition null.
     */
    public AbstractAccountStore(Player2 plugin, AccountTable datasource, String table, @Nullable String query, boolean enabled) {
        super(plugin, datasource, enabled);
        this.table = table;
        this.query = query;
    }

    /**
     * The order matters: storage is prepared from table, rows are loaded into it, and only then is
     * the sender notified through finishLoad. An SQLException from runQuery skips finishLoad.
     */
    @Override
    protected void execute(CommandSender3 sender) throws SQLException {
        this.setupStorage(this.prepare(this.table));
        this.runQuery();
        this.finishLoad(sender);
    }

    // Decrypts the string at the given index once and caches it; looked up by name from the call site bootstrap.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The two XORs turn the caller's long into the actual DES key material; the caller passes
        // already-combined field pairs.
        key ^= 0x3BL;
        key ^= 0x2EBDCAFA36724AB3L;
        // Decryption happens only on the first request for an index; later calls return the cached
        // String.
        if (decryptedCache5[index] == null) {
            Cipher desCipher;
            SecretKeyFactory keyFactory;
            try {
                // Cipher and key factory names are built from byte tables at runtime; if either
                // lookup fails, the error is replaced by a RuntimeException that carries no cause.
                desCipher = Cipher.getInstance(new String(new byte[]{(byte)(45 + 23), (byte)(32 + 37), (byte)(44 + 39), (byte)(39 + 8), (byte)(29 + 38), (byte)(14 + 52), (byte)(31 + 36), (byte)(8 + 39), (byte)(75 + 5), (byte)(35 + 40), (byte)(59 + 8), (byte)(72 + 11), (byte)(18 + 35), (byte)(53 + 27), (byte)(44 + 53), (byte)(6 + 94), (byte)(10 + 90), (byte)(93 + 12), (byte)(59 + 51), (byte)(51 + 52)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte)(54 + 14), 69, (byte)(59 + 24)}, StandardCharsets.UTF_8));
            }
            catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("\u010e\u011b\u011a\u00dd\u011d\u0119\u0114\u011d\u0128\u0117\u00e4\u0122\u0126\u011f\u0122\u0128\u00ea\u046d\u0484\u0472\u0465\u0468\u0483\u0488\u0466\u048a\u0468\u0480", (byte)22, 65));
            }
            // Splits the long into eight big-endian bytes: byte i is (key << 8i) >>> 56. For key
            // 0x0102030405060708 this yields 01, 02 … 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            int i = 1;
            while (i < 8) {
                keyBytes[i] = (byte)(key << i * 8 >>> 56);
                ++i;
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the eight-byte array becomes a DES key through
            // DESKeySpec, with an eight-byte IV.
            desCipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded, decrypted, read as UTF-8, and written into the
            // cache slot returned below.
            AbstractAccountStore.decryptedCache5[index] = new String(desCipher.doFinal(Base64.getDecoder().decode(encryptedStrings10[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache5[index];
    }

    // Call site bootstrap; looked up by name from linkHandle().
    private static Object c(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(AbstractAccountStore.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("\u00f7\u0119\u011b\u00fb\u011f\u013e\u0136\u014c\u0138\u0107\u0145\u013b\u0149\u0143\u010c\u0131\u0153\u0152\u014a\u0150\u014a\u011f", (byte)40, 66), AbstractAccountStore.class.getClassLoader())).asType(type));
        }
        catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("\u0132\u013f\u013e\u0101\u0141\u013d\u0138\u0141\u014c\u013b\u0108\u0146\u014a\u0143\u0146\u014c\u010e\u0491\u04a8\u0496\u0489\u048c\u04a7\u04ac\u048a\u04ae\u048c\u04a4\u0125", (byte)40, 65) + name + StringDecoder7.E("\u051e", (byte)40, 69) + type.toString(), e);
        }
    }

    /**
     * Runs once from the static initializer: it builds a DES decryptor from decryptSeed, then
     * fills encryptedStrings10. Any Throwable is rethrown unchanged through rethrow, which fails
     * class initialization.
     */
    private static void loadEncryptedStrings() {
        try {
            AbstractAccountStore.decryptSeed = 1684903969020882239L;
            // The key here comes from decryptSeed XORed with the same constant that a() applies,
            // then split into bytes as in a().
            long key = decryptSeed ^ 0x2EBDCAFA36724AB3L;
            Cipher desCipher = Cipher.getInstance(new String(new byte[]{(byte)(46 + 22), (byte)(32 + 37), (byte)(76 + 7), (byte)(44 + 3), (byte)(12 + 55), (byte)(29 + 37), (byte)(47 + 20), (byte)(3 + 44), (byte)(39 + 41), (byte)(69 + 6), (byte)(18 + 49), (byte)(81 + 2), (byte)(40 + 13), (byte)(45 + 35), (byte)(63 + 34), (byte)(24 + 76), (byte)(23 + 77), (byte)(95 + 10), (byte)(15 + 95), (byte)(41 + 62)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte)(61 + 7), 69, (byte)(59 + 24)}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            int i = 1;
            while (i < 8) {
                keyBytes[i] = (byte)(key << i * 8 >>> 56);
                ++i;
            }
            desCipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With entry set to 1, the loop makes one pass with idx 0, so case 0 fills all nine
            // slots, indexes 0 through 8.
            int entry = 1;
            int idx = 0;
            while (idx < entry) {
                switch (idx) {
                    case 0: {
                        AbstractAccountStore.encryptedStrings10[0] = StringDecoder7.C("\u04bc\u04e7\u04a7\u04ef\u04f0\u04ae\u04c8\u04c0\u04e3\u04bf\u04d6\u04f7\u04ed\u04ae\u04b0\u04b4\u04da\u04d3\u04f9\u04e7\u04df\u04b9\u04eb\u04e1\u04dd\u04b6\u0501\u04ce\u04e0\u04f7\u050a\u04f5\u04e3\u04c6\u04fe\u0503\u0500\u04e8\u04ed\u0500\u050c\u04ce\u050f\u04da", (byte)63, 67);
                        AbstractAccountStore.encryptedStrings10[1] = StringDecoder7.F("\u0545\u0570\u0530\u0578\u0579\u0537\u0551\u0549\u056c\u0548\u055f\u0580\u0576\u0537\u0539\u053d\u0563\u055c\u0582\u0570\u0568\u0588\u055b\u057e\u0569\u0566\u057c\u056b\u0564\u058a\u0571\u0572\u056a\u054e\u0551\u0551\u0587\u054f\u059b\u0572\u0591\u059a\u059c\u0563", (byte)63, 70);
                        AbstractAccountStore.encryptedStrings10[2] = StringDecoder7.C("\u04c4\u04a4\u04de\u04e0\u04a9\u04bf\u04dd\u04aa\u04ac\u04bd\u04af\u04ca\u04ad\u04f5\u04b0\u04ba\u04b5\u04fb\u04f7\u04f3\u04bb\u04c8\u04c5\u04c6", (byte)63, 67);
                        AbstractAccountStore.encryptedStrings10[3] = StringDecoder7.C("\u04db\u04a2\u04e5\u04c1\u04af\u04e2\u04ae\u04ce\u04b3\u04ca\u04ac\u04ba", (byte)63, 67);
                        AbstractAccountStore.encryptedStrings10[4] = StringDecoder7.E("\u056f\u0552\u054c\u0551\u056d\u0579\u0553\u0574\u0575\u0538\u0552\u0543", (byte)63, 69);
                        AbstractAccountStore.encryptedStrings10[5] = StringDecoder7.B("\u0173\u0149\u0146\u0159\u0176\u0139\u0138\u0167\u0179\u0138\u0172\u0145", (byte)63, 66);
                        AbstractAccountStore.encryptedStrings10[6] = StringDecoder7.A("\u0135\u0167\u0146\u012b\u0143\u0131\u0157\u0175\u0168\u016e\u016a\u0145", (byte)63, 65);
                        AbstractAccountStore.encryptedStrings10[7] = StringDecoder7.C("\u04b6\u04ab\u04c0\u04e6\u04e7\u04a6\u04ef\u04a8\u04f2\u04d0\u04d5\u04ba", (byte)63, 67);
                        AbstractAccountStore.encryptedStrings10[8] = StringDecoder7.E("\u055f\u0545\u0566\u0557\u0569\u056a\u0579\u055b\u0554\u055a\u053b\u0572\u0560\u0558\u0559\u0575\u054e\u056d\u057a\u055d\u0574\u0560\u0541\u055f\u0568\u0578\u058e\u0577\u055a\u0570\u055c\u058c\u0570\u054c\u0595\u0576\u056d\u0596\u055a\u0576\u0584\u0576\u0594\u0563", (byte)63, 69);
                        break;
                    }
                    case 1: {
                        AbstractAccountStore.encryptedStrings10[0] = StringDecoder7.F("\u0545\u0570\u0530\u0578\u0579\u0537\u0551\u0549\u056c\u0548\u055f\u0580\u0576\u0537\u0539\u053d\u0563\u055c\u0582\u0570\u0568\u0542\u0574\u056a\u0566\u053f\u058a\u0557\u0569\u0580\u0593\u057e\u0553\u058f\u0596\u056e\u0566\u0592\u0595\u0551\u058b\u0568\u056a\u0563", (byte)63, 70);
                        AbstractAccountStore.encryptedStrings10[1] = StringDecoder7.D("\u04bc\u04e7\u04a7\u04ef\u04f0\u04ae\u04c8\u04c0\u04e3\u04bf\u04d6\u04f7\u04ed\u04ae\u04b0\u04b4\u04da\u04d3\u04f9\u04e7\u04df\u04ff\u04d2\u04f5\u04e0\u04dd\u04f3\u04e2\u04db\u0501\u04e8\u04e9\u04d9\u04de\u04bf\u04ec\u04e2\u04e7\u0510\u04cd\u050a\u04d3\u04ff\u04da", (byte)63, 68);
                        AbstractAccountStore.encryptedStrings10[2] = StringDecoder7.F("\u054d\u052d\u0567\u0569\u0532\u0548\u0566\u0533\u0535\u0546\u0537\u054e\u0549\u0551\u056d\u0543\u054e\u055a\u0545\u0581\u055b\u058a\u0556\u0547\u057f\u0589\u054c\u0560\u0584\u0559\u0589\u057b", (byte)63, 70);
                        AbstractAccountStore.encryptedStrings10[3] = StringDecoder7.B("\u0143\u0143\u0156\u0166\u0178\u0174\u014c\u0138\u0166\u015e\u0160\u0145", (byte)63, 66);
                        AbstractAccountStore.encryptedStrings10[4] = StringDecoder7.D("\u04b4\u04a9\u04d9\u04b8\u04ea\u04ec\u04ed\u04e8\u04f3\u04e8\u04d5\u04ba", (byte)63, 68);
                        AbstractAccountStore.encryptedStrings10[5] = StringDecoder7.E("\u054a\u0552\u0574\u0550\u0538\u0531\u0537\u054c\u0570\u0575\u056c\u0543", (byte)63, 69);
                        AbstractAccountStore.encryptedStrings10[6] = StringDecoder7.D("\u04ea\u04e6\u04cb\u04b7\u04ce\u04d9\u04ee\u04f2\u04b2\u04b1\u04ac\u04e6\u04d4\u04e4\u04d9\u04b9\u04f7\u04d5\u04fd\u04dd\u04bc\u04fe\u04c5\u04c6", (byte)63, 68);
                        AbstractAccountStore.encryptedStrings10[7] = StringDecoder7.A("\u0140\u0131\u0147\u0169\u013a\u0133\u014d\u0155\u0148\u017c\u0137\u0145", (byte)63, 65);
                        AbstractAccountStore.encryptedStrings10[8] = StringDecoder7.D("\u04d6\u04bc\u04dd\u04ce\u04e0\u04e1\u04f0\u04d2\u04cb\u04d1\u04b2\u04e9\u04d7\u04cf\u04d0\u04ec\u04c5\u04e4\u04f1\u04d4\u04eb\u04d7\u04b8\u04d6\u04df\u04ef\u0505\u04ee\u04d1\u04e7\u04d3\u0503\u04e2\u04c6\u04de\u04e3\u04cc\u04ff\u04e5\u04f1\u0504\u04f1\u04ed\u04da", (byte)63, 68);
                        break;
                    }
                    case 2: {
                        AbstractAccountStore.encryptedStrings10[0] = StringDecoder7.B("\u0134\u0155\u0174\u0145\u0156\u0155\u0150\u0168\u015d\u0175\u013b\u0145", (byte)63, 66);
                        break;
                    }
                    case 4: {
                        AbstractAccountStore.encryptedStrings10[0] = StringDecoder7.E("\u0550\u056f\u0561\u0576\u0572\u0535\u0570\u0566\u0564\u0566\u0574\u054d\u056a\u053b\u055e\u0559\u0576\u055b\u0579\u055a\u0567\u0587\u054e\u054f", (byte)63, 69);
                        break;
                    }
                    default: {
                        break;
                    }
                }
                ++idx;
            }
        }
        catch (Throwable thrown) {
            // Checked exceptions such as those from Cipher pass through unwrapped, since rethrow
            // hides them from the compiler.
            throw AbstractAccountStore.rethrow(thrown);
        }
    }

    /**
     * The cast to T is erased, so any Throwable is thrown as is without a checked declaration. The
     * RuntimeException return type only lets callers write throw rethrow(...) so the compiler sees
     * the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        // Each key field is computed from a constant through bit reversal or rotation. The order
        // matters only at the end: both arrays must be allocated before loadEncryptedStrings
        // writes into them.
        AbstractAccountStore.keyLongA = Long.reverse(-237208252618668312L);
        AbstractAccountStore.keyLongB = Long.reverse(-2594073385365405696L);
        AbstractAccountStore.keyIntA = Integer.reverse(Integer.MIN_VALUE);
        AbstractAccountStore.keyLongC = Long.reverse(-237208252618668312L);
        AbstractAccountStore.keyLongD = Long.reverse(-2594073385365405696L);
        hashKey = Integer.reverse(1073741824);
        AbstractAccountStore.keyLongE = Long.reverse(-237208252618668312L);
        AbstractAccountStore.keyLongF = Long.reverse(-2594073385365405696L);
        AbstractAccountStore.keyIntC = 196608 >>> 112 | 196608 << -112;
        widthCode = Long.reverse(2356865132746737384L);
        noArgs = Integer.reverse(0);
        AbstractAccountStore.keyIntE = (2097152 >>> 147 | 2097152 << ~147 + 1) & ~0;
        AbstractAccountStore.keyLongH = Long.reverse(-237208252618668312L);
        AbstractAccountStore.keyLongI = Long.reverse(-2594073385365405696L);
        AbstractAccountStore.keyIntF = (80 >>> 100 | 80 << ~100 + 1) & ~0;
        AbstractAccountStore.keyLongJ = Long.reverse(-237208252618668312L);
        AbstractAccountStore.keyLongK = Long.reverse(-2594073385365405696L);
        messageSeedA = (48 >>> 195 | 48 << -195) & ~0;
        AbstractAccountStore.keyLongL = Long.reverse(2356865132746737384L);
        keyIntH = 234881024 >>> 25 | 234881024 << -25;
        AbstractAccountStore.keyLongM = Long.reverse(2356865132746737384L);
        keyIntI = Integer.reverse(268435456);
        AbstractAccountStore.keyLongN = Long.reverse(-237208252618668312L);
        AbstractAccountStore.keyLongO = Long.reverse(-2594073385365405696L);
        argBufferSize = (0 >>> 185 | 0 << ~185 + 1) & ~0;
        cacheSize = Integer.reverse(-1879048192);
        stringCount = Integer.reverse(-1879048192);
        // Both arrays have length 9; any index of 9 or more passed to a() would throw
        // ArrayIndexOutOfBoundsException.
        decryptedCache5 = new String[AbstractAccountStore.cacheSize];
        encryptedStrings10 = new String[AbstractAccountStore.stringCount];
        // Runs last in the initializer, so every static it depends on is already set when it runs.
        AbstractAccountStore.loadEncryptedStrings();
    }

    /**
     * Returns the text for call-site slot 0 by linking a call site on first use, then invoking its
     * current target with (n, l). The int and long reach the target unchanged.
     */
    private static String linkString0(int n, long l) {
        MethodHandle target;
        // Slot 0 of cells holds this method's linkage; slot 1 is reserved for the bootstrap
        // handle.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                // The bootstrap is invoked with this class's lookup, a fixed site name and the
                // (int,long)String type; site() checks the result before keep stores it.
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(AbstractAccountStore.linkHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                // A linkage failure is stored too, so every later call rethrows the same error
                // instead of retrying.
                linked = CallSiteLinkage.keep(0, null, linkageError);
            }
        }
        try {
            // getTarget is read on each call, since a MutableCallSite's target can change;
            // invokeExact needs the exact (int,long)String shape, which the String cast and
            // primitive arguments supply.
            target = ((CallSite)linked.get()).getTarget();
            return (String)target.invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Resolves the bootstrap c once and shares the handle through slot 1 among all string sites. A
     * reflective failure is converted into a LinkageError and cached.
     */
    private static MethodHandle linkHandle() {
        CallSiteLinkage callSiteLinkage;
        callSiteLinkage = CallSiteLinkage.cells.get(1);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(AbstractAccountStore.class, "c", bootstrapType()), null);
            }
            catch (ReflectiveOperationException exception) {
                // failure maps NoSuchMethodException and similar exceptions into matching
                // LinkageErrors so get() can throw them without a checked declaration.
                callSiteLinkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(exception));
            }
            catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle)callSiteLinkage.get();
    }

    /**
     * Matches c's signature exactly, which findStatic requires.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    /**
     * The type every string site must expose; site() compares the bootstrap result's target
     * against it.
     */
    private static MethodType stringSiteType() {
        return MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE});
    }

    /**
     * Same linking pattern as linkString0, using slot 2 and its own site name.
     */
    private static String linkString1(int n, long l) {
        MethodHandle target;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(AbstractAccountStore.linkHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(2, null, linkageError);
            }
        }
        try {
            target = ((CallSite)linked.get()).getTarget();
            return (String)target.invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same pattern, slot 3; supplies the SQL prefix placed before query.
     */
    private static String linkString2(int n, long l) {
        MethodHandle target;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(AbstractAccountStore.linkHandle(), MethodHandles.lookup(), "\u3e86", stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(3, null, linkageError);
            }
        }
        try {
            target = ((CallSite)linked.get()).getTarget();
            return (String)target.invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same pattern, slot 4; supplies the SQL suffix placed after query.
     */
    private static String linkString3(int n, long l) {
        MethodHandle target;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(AbstractAccountStore.linkHandle(), MethodHandles.lookup(), "\u3e89", stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(4, null, linkageError);
            }
        }
        try {
            target = ((CallSite)linked.get()).getTarget();
            return (String)target.invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same pattern, slot 5; supplies the log text before the plugin name.
     */
    private static String linkString4(int n, long l) {
        MethodHandle target;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(AbstractAccountStore.linkHandle(), MethodHandles.lookup(), "\u3e8c", stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(5, null, linkageError);
            }
        }
        try {
            target = ((CallSite)linked.get()).getTarget();
            return (String)target.invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same pattern, slot 6.
     */
    private static String linkString5(int n, long l) {
        MethodHandle target;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(AbstractAccountStore.linkHandle(), MethodHandles.lookup(), "\u3e8f", stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(6, null, linkageError);
            }
        }
        try {
            target = ((CallSite)linked.get()).getTarget();
            return (String)target.invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same pattern, slot 7; supplies the text used when condition is null.
     */
    private static String linkString6(int n, long l) {
        MethodHandle target;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(AbstractAccountStore.linkHandle(), MethodHandles.lookup(), "\u3e92", stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(7, null, linkageError);
            }
        }
        try {
            target = ((CallSite)linked.get()).getTarget();
            return (String)target.invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same pattern, slot 8; supplies the text appended after a non-null condition.
     */
    private static String linkString7(int n, long l) {
        MethodHandle target;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(AbstractAccountStore.linkHandle(), MethodHandles.lookup(), "\u3e95", stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(8, null, linkageError);
            }
        }
        try {
            target = ((CallSite)linked.get()).getTarget();
            return (String)target.invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same pattern, slot 9; the last and highest slot of cells.
     */
    private static String linkString8(int n, long l) {
        MethodHandle target;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(AbstractAccountStore.linkHandle(), MethodHandles.lookup(), "\u3e98", stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(9, null, linkageError);
            }
        }
        try {
            target = ((CallSite)linked.get()).getTarget();
            return (String)target.invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Holds either a linked value or the LinkageError from linking it, so a slot is resolved at
     * most once whether it succeeded or failed.
     */
    private static final class CallSiteLinkage {
        final Object value;
        final LinkageError error;
        /**
         * Ten slots: 0 and 2 to 9 for the string call sites, and 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(10);

        CallSiteLinkage(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        /**
         * compareAndSet from null keeps the first stored linkage. A thread that loses the race
         * reads back and uses the winner's entry, so all callers of a slot share one call site.
         */
        static CallSiteLinkage keep(int n, Object object, LinkageError linkageError) {
            cells.compareAndSet(n, null, new CallSiteLinkage(object, linkageError));
            return cells.get(n);
        }

        /**
         * Rethrows the stored error on every call when linking failed; otherwise it returns the
         * linked value.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Invokes a bootstrap with (lookup, name, type) and accepts the result only if it is a
         * CallSite whose target type equals objectArray[2]. Errors propagate as is; any other
         * Throwable becomes BootstrapMethodError.
         */
        static Object site(MethodHandle methodHandle, Object ... objectArray) {
            try {
                Object v;
                Object object = v = methodHandle.invokeWithArguments(objectArray);
                if (!(v instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // Compared against the requested type so that the later invokeExact cannot fail on
                // a type mismatch.
                if (!((CallSite)v).getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires a handle with at least two parameters, the first a Lookup. It invokes the
         * handle, then passes the result through identity for the Class in objectArray[2], which
         * checks it against that class. Non-Error failures become BootstrapMethodError.
         */
        static Object constant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object object = methodHandle.invokeWithArguments(objectArray);
                return MethodHandles.identity((Class)objectArray[2]).invoke(object);
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Converts a reflective exception into a LinkageError: an existing LinkageError cause is
         * returned as is. Otherwise IllegalAccessException, NoSuchMethodException and
         * NoSuchFieldException map to their Error counterparts, and all else to
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            IncompatibleClassChangeError incompatibleClassChangeError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                incompatibleClassChangeError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                incompatibleClassChangeError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                incompatibleClassChangeError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            // The cause is the original cause when present, else the exception itself, so the
            // trace keeps the underlying reason.
            incompatibleClassChangeError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return incompatibleClassChangeError;
        }

        /**
         * Same erased-cast rethrow as the outer rethrow, so invokeExact's Throwable leaves
         * linkString methods unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T)throwable;
        }
    }
}
