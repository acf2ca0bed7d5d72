/*
 * Imports accounts from SQL result rows into the login plugin, keeping the strings it needs
 * (column labels, a file name, message texts) as encrypted entries that are fetched by index. The
 * static initializer sets the index and key fields, allocates two 14-slot string tables and fills
 * encryptedValues with Base64 ciphertext. Every lookup goes through a linkedStringN method, which
 * lazily links a MutableCallSite through the bootstrap c to a(int, long); a() then DES-decrypts
 * the entry and caches it. The constructor hands two decrypted strings to SqlQuery,
 * executeStatement loads a properties file into config, and readRow turns each row into an
 * addAccount call. Class initialization runs the static block before the constructor or any lookup
 * can use these tables.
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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Subclass of SqlQuery; instances hold no extra state, and every lookup table below is static and
 * shared by all instances.
 */
public class SqlAccountLoader3 extends SqlQuery {
    /**
     * Holds -1 after the static block, because rotating -1 gives -1 again, so ANDing an index with
     * it leaves the index unchanged.
     */
    private static int maskCb;
    private static long keyCf;
    private static long keyO;
    private static long keyBb;
    private static long keyBx;
    private static long keyBr;
    private static long keyCu;
    private static long keyBi;
    /**
     * Base64 ciphertext, one entry per index 0..13, written once by initEncodedStrings and only
     * read afterwards by a().
     */
    private static String[] encryptedValues;
    /**
     * Set to 14 in the static block and used as the length of encryptedValues.
     */
    private static int encryptedCount;
    private static long keyCo;
    private static int codeCe;
    private static int codeCp;
    private static int codeS;
    private static int codeBq;
    private static int codeBk;
    /**
     * Cache of plaintexts parallel to encryptedValues; a null slot means that index has not been
     * decrypted yet.
     */
    private static String[] decryptedValues;
    private static long keyDd;
    private static int codeBt;
    private static int codeCh;
    private static int codeCd;
    private static long keyBo;
    private static long keyBu;
    private static long keyN;
    /**
     * Also 14, so both tables have the same length and share index numbering.
     */
    private static int decryptedCount;
    private static int codeCs;
    private static int codeBg;
    private static int codeBz;
    private static long keyCr;
    private static int codeDc;
    private static int codeBw;
    private static int codeCj;
    /**
     * Evaluates to 0: every shift of 0 is 0, and the shift counts are taken mod 32 anyway.
     */
    private static int codeD = 0 >>> 109 | 0 << -109 & ~0;
    private static long keyCx;
    private static int codeCw;
    private static int codeBv;
    private static int codeAi;
    private static long keyCc;
    private static int codeBy;
    /**
     * Integer.reverse(-1) is -1, so codeD & codeE2 gives index 0 for the constructor's first
     * string.
     */
    private static int codeE2 = Integer.reverse(-1);
    private static int codeBe;
    private static long keyDa;
    private static long keyBl;
    private static long keyCl;
    private static long keyCv;
    private static int codeCq;
    private static int codeBp;
    private static int codeBs;

    @Override
    protected void executeStatement(ConfigSection config) {
        // codeBe is Integer.reverse(2^30) = 2 and codeBg is -1, so the file name is decrypted
        // entry 2, resolved under the data folder.
        File playersFile = new File(getDataFolder(), linkedString0(codeBe & codeBg, keyBi));
        // Replaces the inherited config with the properties read from that file through
        // PropertiesFileLoader, starting from an empty Properties.
        super.config = PropertiesFileLoader.load(this.plugin, playersFile, new Properties());
    }

    public SqlAccountLoader3(AuthPlugin plugin) {
        // Passes entry 0 (codeD & codeE2 = 0) and entry 1 (codeS & codeAi = 1 & -1 = 1), both with
        // the same key value, since keyO and keyBb are set identically.
        super(plugin, ConstantsHolder.ACCOUNT_IMPORT, linkedString1(codeD & codeE2, keyO), linkedString2(codeS & codeAi, keyBb));
    }

    static {
        // Long.reverse mirrors the bit order; several key fields receive the same reversed value,
        // and only the values passed to a() matter, not the field names.
        keyO = Long.reverse(-7335452421501656361L);
        // The form x >>> n | x << -n (with ~n + 1 == -n, and & ~0 a no-op) is a right rotation by
        // n mod 32: here 2^26 rotated right by 58 & 31 = 26 gives 1.
        codeS = 67108864 >>> 58 | 67108864 << ~58 + 1 & ~0;
        codeAi = -1 >>> 75 | -1 << ~75 + 1 & ~0;
        keyBb = Long.reverse(-7335452421501656361L);
        // Integer.reverse of 2^30 moves bit 30 to bit 1, giving 2, which is the index used by
        // executeStatement.
        codeBe = Integer.reverse(1073741824);
        codeBg = Integer.reverse(-1);
        keyBi = Long.reverse(-7335452421501656361L);
        // 96 mod 32 is 0, so the rotation leaves 3 unchanged; readRow reads the alias column
        // through index 3.
        codeBk = 3 >>> 96 | 3 << -96;
        keyBl = Long.reverse(3761417060339245783L);
        keyBo = Long.reverse(-5908722711110090752L);
        // 2^19 rotated right by 241 & 31 = 17 is 2^2 = 4, the hash column index once ANDed with
        // codeBq = -1.
        codeBp = 524288 >>> 241 | 524288 << -241;
        codeBq = Integer.reverse(-1);
        keyBr = Long.reverse(-7335452421501656361L);
        // 320 = 5·2^6, rotated right by 102 & 31 = 6, gives 5, the algorithm column index.
        codeBs = 320 >>> 102 | 320 << ~102 + 1 & ~0;
        codeBt = -1 >>> 233 | -1 << ~233 + 1;
        keyBu = Long.reverse(-7335452421501656361L);
        // Rotating -1 gives -1, the value readRow keeps when no known algorithm matches, which
        // leads to the exception branch.
        codeBv = -1 >>> 207 | -1 << -207 & ~0;
        codeBw = 96 >>> 132 | 96 << -132;
        keyBx = Long.reverse(-7335452421501656361L);
        codeBy = 0 >>> 172 | 0 << -172 & ~0;
        // Reversing 0xE0000000 puts bits 31..29 at bits 0..2, giving 7; together with maskCb it
        // selects entry 7.
        codeBz = Integer.reverse(-536870912);
        maskCb = -1 >>> 106 | -1 << ~106 + 1 & ~0;
        keyCc = Long.reverse(-7335452421501656361L);
        // Reversing 0x80000000 gives 1, the selector readRow assigns for the first algorithm case.
        codeCd = Integer.reverse(-2147483648);
        codeCe = 16 >>> 193 | 16 << -193 & ~0;
        keyCf = Long.reverse(-7335452421501656361L);
        codeCh = Integer.reverse(1073741824);
        // 0x90000000 has bits 31 and 28 set; reversed they become bits 0 and 3, giving 9.
        codeCj = Integer.reverse(-1879048192);
        keyCl = Long.reverse(3761417060339245783L);
        keyCo = Long.reverse(-5908722711110090752L);
        // 0xC0000000 rotated right by 62 & 31 = 30 moves bits 31 and 30 down to bits 1 and 0,
        // giving 3, the selector that leaves the hash unchanged.
        codeCp = -1073741824 >>> 62 | -1073741824 << ~62 + 1;
        codeCq = 5 >>> 191 | 5 << -191;
        keyCr = Long.reverse(-7335452421501656361L);
        // 2816 = 11·2^8, rotated right by 232 & 31 = 8, gives index 11.
        codeCs = 2816 >>> 232 | 2816 << ~232 + 1;
        keyCu = Long.reverse(3761417060339245783L);
        keyCv = Long.reverse(-5908722711110090752L);
        // Reversing 0x30000000 turns bits 29 and 28 into bits 2 and 3, giving 12, the index of the
        // exception message prefix.
        codeCw = Integer.reverse(805306368);
        keyCx = Long.reverse(3761417060339245783L);
        keyDa = Long.reverse(-5908722711110090752L);
        // 212992 = 13·2^14, rotated right by 142 & 31 = 14, gives index 13, the salt column.
        codeDc = 212992 >>> 142 | 212992 << ~142 + 1 & ~0;
        keyDd = Long.reverse(-7335452421501656361L);
        // Reversing 0x70000000 sets bits 1, 2 and 3, so both tables get 14 slots, covering indices
        // 0 through 13.
        decryptedCount = Integer.reverse(1879048192);
        encryptedCount = Integer.reverse(1879048192);
        // The arrays must exist before initEncodedStrings writes to them, so this allocation has
        // to stay ahead of that call.
        decryptedValues = new String[decryptedCount];
        encryptedValues = new String[encryptedCount];
        initEncodedStrings();
    }

    // Decrypts and caches the string at the given index; found by name from the bootstrap method c.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with two fixed constants; the result is the 64-bit value that
        // becomes the DES key below.
        key ^= 0x75L ^ 0x4927AA4CC20B3F74L;
        // Decryption runs only on the first request for an index; later calls for the same index
        // return the cached string directly.
        if (decryptedValues[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                // The transformation and algorithm names are built from plain byte arrays spelling
                // DES/CBC/PKCS5Padding and DES.
                cipher = Cipher.getInstance(new String(new byte[]{'D', 'E', 'S', '/', 'C', 'B', 'C', '/', 'P', 'K', 'C', 'S', '5', 'P', 'a', 'd', 'd', 'i', 'n', 'g'}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{'D', 'E', 'S'}, StandardCharsets.UTF_8));
            }
            catch (Exception e) {
                // A missing provider turns into an unchecked RuntimeException, so the checked
                // exceptions declared by a() only come from the key setup and decryption.
                throw new RuntimeException(StringDecoder7.D("\u0457\u0464\u0463\u0426\u0466\u0462\u045d\u0466\u0471\u0460\u042d\u046b\u046f\u0468\u046b\u0471\u0433\u07c1\u07bc\u079b\u07c8\u07c8\u07cd\u07c2\u07ca\u07d3\u07b4", (byte) 21, 68));
            }
            // Splits the 64-bit key into 8 bytes, most significant first, to form the DESKeySpec
            // material.
            byte[] bytes = new byte[8];
            bytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; ++i) {
                // Shifting left by 8·i and then unsigned right by 56 isolates byte i from the top;
                // for example, i = 1 yields bits 55..48.
                bytes[i] = (byte)(key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes, so the same
            // ciphertext and key always give the same plaintext.
            cipher.init(2, factory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored ciphertext, decrypts it, reads the bytes as UTF-8 and
            // caches the result; a wrong key surfaces as BadPaddingException here.
            SqlAccountLoader3.decryptedValues[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedValues[index])), StandardCharsets.UTF_8);
        }
        return SqlAccountLoader3.decryptedValues[index];
    }

    /**
     * Fills encryptedValues once during class initialization; any failure escapes unchecked
     * through rethrow and makes class initialization fail.
     */
    private static void initEncodedStrings() {
        try {
            // keyN is set here rather than in the static block; XORed with the same constant that
            // a() uses, it becomes the key bytes for the cipher built below.
            keyN = -1493302074698576852L;
            long key = keyN ^ 0x4927AA4CC20B3F74L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{'D', 'E', 'S', '/', 'C', 'B', 'C', '/', 'P', 'K', 'C', 'S', '5', 'P', 'a', 'd', 'd', 'i', 'n', 'g'}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{'D', 'E', 'S'}, StandardCharsets.UTF_8));
            byte[] bytes = new byte[8];
            bytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; ++i) {
                bytes[i] = (byte)(key << i * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            // The loop runs once with i = 0, so the case 0 block writes slots 0 through 13 and
            // then breaks.
            for (int i = 0; i < 1; ++i) {
                switch (i) {
                    case 1: {
                        encryptedValues[0] = StringDecoder7.C("\u04b7\u04f6\u04f7\u0501\u04bd\u04dd\u04d0\u04ec\u04e6\u04ee\u04e5\u04c7\u0501\u04f8\u04e0\u04e9\u0503\u04c9\u04de\u04f8\u04c8\u0510\u04d7\u04d8", (byte) 69, 67);
                        encryptedValues[1] = StringDecoder7.B("\u016a\u0151\u0150\u015e\u014f\u0153\u0176\u015f\u0157\u0169\u0181\u016c\u0147\u0164\u016e\u018a\u015d\u0183\u0161\u0192\u0160\u018c\u0184\u018d\u016e\u0177\u018a\u0166\u0155\u0155\u016a\u0175", (byte) 69, 66);
                        encryptedValues[2] = StringDecoder7.B("\u017b\u017b\u0155\u017d\u015c\u017a\u0170\u017a\u0143\u0154\u0144\u0159\u014c\u016f\u0165\u015e\u016e\u0145\u0188\u0161\u0165\u0185\u015c\u015d", (byte) 69, 66);
                        encryptedValues[3] = StringDecoder7.D("\u04d0\u04d2\u04ee\u04c8\u04f5\u04f3\u04d6\u04f9\u0500\u04c0\u04e8\u04f7\u04f9\u050a\u04c4\u04cc\u04db\u050f\u0504\u04f9\u04f1\u0500\u04d7\u04d8", (byte) 69, 68);
                        encryptedValues[4] = StringDecoder7.B("\u013d\u013a\u0157\u0179\u017e\u0145\u017a\u0179\u0149\u0186\u0169\u0169\u0164\u016a\u0191\u0187\u018e\u015d\u0190\u018f\u0177\u015f\u015c\u015d", (byte) 69, 66);
                        encryptedValues[5] = StringDecoder7.F("\u0571\u0570\u052e\u054d\u055f\u054f\u054f\u0540\u0559\u055d\u0544\u0553\u0564\u055a\u0572\u0555\u0541\u0557\u058a\u0562\u055a\u058d\u0554\u0555", (byte) 69, 70);
                        encryptedValues[6] = StringDecoder7.C("\u04bc\u04ee\u04ef\u04d5\u04f2\u04f0\u04fb\u04db\u04bf\u04bf\u04d7\u04cc", (byte) 69, 67);
                        encryptedValues[7] = StringDecoder7.F("\u0573\u0576\u0545\u0571\u0578\u0568\u0570\u0560\u0579\u054e\u057d\u055e\u0541\u0559\u0557\u0562\u0553\u058a\u054a\u0581\u0559\u057d\u0554\u0555", (byte) 69, 70);
                        encryptedValues[8] = StringDecoder7.D("\u04e8\u04d4\u04cd\u04fc\u04ca\u04bc\u04eb\u04c0\u04ee\u04f1\u04d6\u04e0\u04fd\u04f5\u0507\u04cc\u04f9\u04ec\u04db\u0507\u04ca\u04da\u04d7\u04d8", (byte) 69, 68);
                        encryptedValues[9] = StringDecoder7.C("\u04d4\u04fd\u04b8\u04ea\u04b7\u04d5\u04bd\u04e1\u0502\u04e5\u04e3\u04d5\u050a\u04eb\u04ca\u04da\u04cd\u050e\u04e6\u04ed\u0506\u0510\u04d7\u04d8", (byte) 69, 67);
                        encryptedValues[10] = StringDecoder7.D("\u04d8\u04cc\u04de\u04d0\u04ff\u04de\u04f7\u0505\u04f6\u0505\u04e3\u04cc", (byte) 69, 68);
                        encryptedValues[11] = StringDecoder7.C("\u04f8\u04b5\u04cf\u04de\u04e2\u04c0\u04dd\u04bc\u04c5\u04c2\u04cf\u04cc", (byte) 69, 67);
                        encryptedValues[12] = StringDecoder7.B("\u014c\u0154\u0151\u0165\u0144\u014f\u015f\u0180\u0145\u016b\u0155\u017d\u0159\u017d\u0186\u016a\u0190\u0187\u0180\u018d\u0153\u0161\u0191\u0167\u0170\u018f\u016e\u0165\u0173\u015c\u015d\u0170\u0161\u019c\u0198\u01a6\u017a\u0161\u0166\u019f\u018b\u0197\u0174\u0176\u0169\u016e\u016d\u018c\u016c\u0169\u017e\u0174\u01a7\u01b5\u017c\u017d", (byte) 69, 66);
                        encryptedValues[13] = StringDecoder7.A("\u014e\u0160\u0160\u013f\u0142\u0153\u015a\u017b\u0161\u016c\u0186\u0151", (byte) 69, 65);
                        break;
                    }
                    case 0: {
                        // Each StringDecoder7 call returns the text stored at that index, which
                        // a() later Base64-decodes and decrypts.
                        encryptedValues[0] = StringDecoder7.B("\u013c\u017b\u017c\u0186\u0142\u0162\u0155\u0171\u016b\u0173\u016a\u0184\u016f\u014f\u016a\u0184\u0169\u016f\u018a\u0170\u0168\u0195\u015c\u015d", (byte) 69, 66);
                        encryptedValues[1] = StringDecoder7.D("\u04e5\u04cc\u04cb\u04d9\u04ca\u04ce\u04f1\u04da\u04d2\u04e4\u04fc\u04ba\u04db\u04d5\u0507\u04d6\u04d5\u0506\u04e0\u0501\u04cd\u04da\u04d7\u04d8", (byte) 69, 68);
                        encryptedValues[2] = StringDecoder7.E("\u0555\u0552\u0565\u0546\u0572\u054b\u056a\u0576\u056c\u0573\u0582\u0549", (byte) 69, 69);
                        encryptedValues[3] = StringDecoder7.F("\u0559\u0545\u0574\u0573\u0567\u0579\u053d\u0551\u056f\u0558\u0543\u0549", (byte) 69, 70);
                        encryptedValues[4] = StringDecoder7.C("\u04b8\u04b5\u04d2\u04f4\u04f9\u04c0\u04f5\u04f4\u04c4\u0501\u04e4\u04ba\u04f4\u0505\u04e9\u04cc\u04f6\u04f7\u04f0\u04e7\u04df\u04da\u04d7\u04d8", (byte) 69, 67);
                        encryptedValues[5] = StringDecoder7.B("\u0156\u017d\u013e\u0159\u0154\u0164\u0180\u017b\u0153\u017e\u0168\u0151", (byte) 69, 66);
                        encryptedValues[6] = StringDecoder7.B("\u0182\u0170\u015b\u016d\u013c\u0142\u0167\u0178\u0186\u0165\u018a\u0151", (byte) 69, 66);
                        encryptedValues[7] = StringDecoder7.D("\u04f3\u04ce\u04d4\u04cc\u04be\u04fa\u04d9\u04f5\u04c2\u04df\u04d7\u04cc", (byte) 69, 68);
                        encryptedValues[8] = StringDecoder7.F("\u0545\u0547\u0571\u057c\u056f\u0538\u056d\u054c\u0580\u0573\u0558\u0549", (byte) 69, 70);
                        encryptedValues[9] = StringDecoder7.F("\u0578\u057c\u0550\u0565\u0534\u057f\u0550\u0569\u054d\u053d\u0543\u0549", (byte) 69, 70);
                        encryptedValues[10] = StringDecoder7.E("\u056e\u056b\u053a\u054e\u0557\u053f\u0559\u0562\u056e\u0581\u0572\u0549", (byte) 69, 69);
                        encryptedValues[11] = StringDecoder7.F("\u056e\u056b\u053a\u054e\u0557\u053f\u0559\u0562\u056e\u0581\u0572\u0549", (byte) 69, 70);
                        encryptedValues[12] = StringDecoder7.C("\u04c7\u04cf\u04cc\u04e0\u04bf\u04ca\u04da\u04fb\u04c0\u04e6\u04d0\u04f8\u04d4\u04f8\u0501\u04e5\u050b\u0502\u04fb\u0508\u04ce\u04dc\u050c\u04e2\u04eb\u050a\u04e9\u04e0\u04ee\u04d7\u04d8\u04eb\u050a\u050c\u050c\u0518\u04fe\u04fc\u04dc\u04f9\u0515\u04df\u04fb\u04ec", (byte) 69, 67);
                        encryptedValues[13] = StringDecoder7.E("\u054e\u054c\u0544\u0548\u0566\u053f\u057d\u0539\u054c\u0551\u0550\u0549", (byte) 69, 69);
                        break;
                    }
                    case 2: {
                        encryptedValues[0] = StringDecoder7.F("\u055a\u0534\u0532\u057d\u054e\u0578\u055d\u053a\u055a\u056c\u0565\u053f\u054f\u0545\u0557\u0562\u0552\u0557\u0589\u0568\u057b\u058d\u0554\u0555", (byte) 69, 70);
                        break;
                    }
                    case 4: {
                        encryptedValues[0] = StringDecoder7.B("\u014c\u014f\u016e\u0142\u015c\u0154\u0173\u0169\u0180\u0189\u015c\u0151", (byte) 69, 66);
                    }
                }
            }
        }
        catch (Throwable thrown) {
            // rethrow lets any Throwable, checked or not, leave this method without a throws
            // clause; the surrounding throw is never reached.
            throw rethrow(thrown);
        }
    }

    @Override
    protected void readRow(ResultSet rs) throws SQLException {
        // The column label is decrypted entry 3, with the key formed as keyBl ^ keyBo; the value
        // goes into the inherited alias field.
        alias = rs.getString(linkedString3(codeBk, keyBl ^ keyBo));
        // Hash column label is entry 4 (codeBp & codeBq = 4 & -1).
        String hash = rs.getString(linkedString4(codeBp & codeBq, keyBr));
        // Entry 5 names the algorithm column; upper-casing with Locale.ENGLISH keeps the
        // comparison independent of the default locale. A null column value throws
        // NullPointerException here.
        String algorithm = rs.getString(linkedString5(codeBs & codeBt, keyBu)).toUpperCase(Locale.ENGLISH);
        // Starts at -1 (codeBv); if none of the cases below matches, it stays -1 and the second
        // switch throws.
        int n = codeBv;
        // Case labels are String.hashCode values of upper-case names; each case still calls
        // equals, so a different string with a colliding hash falls through with n unchanged.
        switch (algorithm.hashCode()) {
            case -1850268089: {
                if (!algorithm.equals(linkedString6(codeBz & maskCb, keyCc))) break;
                // codeCd is 1, selecting the prefixing branch below.
                n = codeCd;
                break;
            }
            case -1850265334: {
                if (!algorithm.equals(linkedString7(codeCe, keyCf))) break;
                // codeCh is 2, also selecting the prefixing branch.
                n = codeCh;
                break;
            }
            case 76158: {
                if (!algorithm.equals(linkedString8(codeBw, keyBx))) break;
                // codeBy is 0, the third value that selects the prefixing branch.
                n = codeBy;
                break;
            }
            case 1953930828: {
                if (!algorithm.equals(linkedString9(codeCj, keyCl ^ keyCo))) break;
                // codeCp is 3, which keeps the stored hash exactly as read.
                n = codeCp;
            }
        }
        switch (n) {
            case 3: {
                break;
            }
            case 0: 
            case 1: 
            case 2: {
                // For selectors 0 to 2, the hash becomes entry 10 + algorithm + entry 11 +
                // original hash, so the upper-cased algorithm name is embedded in the stored
                // value.
                hash = linkedString10(codeCq, keyCr) + algorithm + linkedString11(codeCs, keyCu ^ keyCv) + hash;
                break;
            }
            default: {
                // Any unrecognised algorithm aborts the row with an UnsupportedOperationException
                // whose message is entry 12 followed by the algorithm text.
                throw new UnsupportedOperationException(linkedString12(codeCw, keyCx ^ keyDa) + algorithm);
            }
        }
        // Salt is read from the column named by entry 13, and may be null if the column is null.
        String salt = rs.getString(linkedString13(codeDc, keyDd));
        // The fourth argument is always null for rows imported here.
        this.addAccount(alias, hash, salt, null);
    }

    // Bootstrap method: links a call site to the string decryptor a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Looks up the static method named "a" by a descriptor string decoded at run time,
            // then uses asType to adapt it to the requested (int, long)String type so that
            // invokeExact in the callers matches exactly.
            MutableCallSite site = new MutableCallSite(lookup.findStatic(SqlAccountLoader3.class, new String(new byte[]{'a'}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("\u0189\u01ab\u01ad\u018d\u01b1\u01d0\u01c8\u01de\u01ca\u0199\u01d7\u01cd\u01db\u01d5\u019e\u01c3\u01e5\u01e4\u01dc\u01e2\u01dc\u01b1", (byte) 113, 65), SqlAccountLoader3.class.getClassLoader())).asType(type));
            return site;
        }
        catch (Exception e) {
            // Any lookup failure is wrapped with the requested name and type in the message; the
            // name argument is used nowhere else, so every call site links to a().
            throw new RuntimeException(StringDecoder7.C("\u056b\u0578\u0577\u053a\u057a\u0576\u0571\u057a\u0585\u0574\u0541\u057f\u0583\u057c\u057f\u0585\u0547\u08d5\u08d0\u08af\u08dc\u08dc\u08e1\u08d6\u08de\u08e7\u08c8\u055d", (byte) 113, 67) + name + StringDecoder7.E("\u0567", (byte) 113, 69) + type.toString(), e);
        }
    }

    /**
     * Generic sneaky throw: T is inferred as RuntimeException at the call site, so checked
     * throwables pass without being declared. The return type only lets callers write throw
     * rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Routes index a and key b to a(int, long) through call-site cell 0. The first caller links
     * and stores the site; later callers reuse the stored cell or rethrow its cached LinkageError.
     */
    private static String linkedString0(int a, long b) {
        Object target;
        int id = 0;
        CallSiteLinker callSite = (CallSiteLinker)CallSiteLinker.cells.get(id);
        if (callSite == null) {
            Object site;
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                // Bootstrap arguments follow the indy order (lookup, name, type);
                // CallSiteLinker.site checks the returned site's target type against the third
                // argument.
                site = CallSiteLinker.site(SqlAccountLoader3.bootstrapHandle(), lookup, "\u3e80", SqlAccountLoader3.linkedStringType());
                // keep stores the site only if the cell is still empty, so concurrent first
                // callers all end up using whichever site was stored first.
                callSite = CallSiteLinker.keep(id, site, null);
            }
            catch (LinkageError linkageError) {
                // A linkage failure is cached as well, so every later call at this site rethrows
                // the same error without retrying.
                callSite = CallSiteLinker.keep(id, null, linkageError);
            }
        }
        try {
            target = ((CallSiteLinker)callSite).get();
            MethodHandle exactTarget = ((CallSite)target).getTarget();
            // invokeExact requires the static types (int, long)String exactly, which is why the
            // arguments are passed unconverted and the result is cast to String.
            return (String)exactTarget.invokeExact(a, b);
        }
        catch (Throwable t) {
            // Checked exceptions from a(), such as BadPaddingException, propagate unchanged
            // through pass instead of being wrapped.
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Resolves the MethodHandle for c once and caches it in cell 1, the only cell that holds a
     * handle rather than a CallSite.
     */
    private static MethodHandle bootstrapHandle() {
        int id = 1;
        CallSiteLinker callSite = (CallSiteLinker)CallSiteLinker.cells.get(id);
        if (callSite == null) {
            try {
                MethodHandle think = MethodHandles.lookup().findStatic(SqlAccountLoader3.class, "c", SqlAccountLoader3.bootstrapType());
                callSite = CallSiteLinker.keep(id, think, null);
            }
            catch (ReflectiveOperationException reflective) {
                // Reflective lookup failures are converted to the matching LinkageError by failure
                // before being cached.
                callSite = CallSiteLinker.keep(id, null, CallSiteLinker.failure(reflective));
            }
            catch (LinkageError linkageError) {
                callSite = CallSiteLinker.keep(id, null, linkageError);
            }
        }
        // Throws the cached LinkageError if the lookup failed; otherwise returns the same handle
        // every time.
        return (MethodHandle)callSite.get();
    }

    /**
     * Signature (Lookup, String, MethodType)Object, which must match c exactly for findStatic to
     * succeed.
     */
    private static MethodType bootstrapType() {
        Class[] arrclass = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, arrclass);
    }

    /**
     * The (int, long)String type that every linkedStringN site is built and checked against.
     */
    private static MethodType linkedStringType() {
        MethodType methodType = MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE});
        return methodType;
    }

    /**
     * Same lazy linking as linkedString0, using cell 2; only the cell id and the name passed to c
     * differ between these methods.
     */
    private static String linkedString1(int a, long b) {
        Object target;
        int id = 2;
        CallSiteLinker callSite = (CallSiteLinker)CallSiteLinker.cells.get(id);
        if (callSite == null) {
            Object site;
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                site = CallSiteLinker.site(SqlAccountLoader3.bootstrapHandle(), lookup, "\u3e80", SqlAccountLoader3.linkedStringType());
                callSite = CallSiteLinker.keep(id, site, null);
            }
            catch (LinkageError linkageError) {
                callSite = CallSiteLinker.keep(id, null, linkageError);
            }
        }
        try {
            target = ((CallSiteLinker)callSite).get();
            MethodHandle exactTarget = ((CallSite)target).getTarget();
            return (String)exactTarget.invokeExact(a, b);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 3; used for the constructor's second string.
     */
    private static String linkedString2(int a, long b) {
        Object target;
        int id = 3;
        CallSiteLinker callSite = (CallSiteLinker)CallSiteLinker.cells.get(id);
        if (callSite == null) {
            Object site;
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                site = CallSiteLinker.site(SqlAccountLoader3.bootstrapHandle(), lookup, "\u3e83", SqlAccountLoader3.linkedStringType());
                callSite = CallSiteLinker.keep(id, site, null);
            }
            catch (LinkageError linkageError) {
                callSite = CallSiteLinker.keep(id, null, linkageError);
            }
        }
        try {
            target = ((CallSiteLinker)callSite).get();
            MethodHandle exactTarget = ((CallSite)target).getTarget();
            return (String)exactTarget.invokeExact(a, b);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 4; resolves the alias column label for readRow.
     */
    private static String linkedString3(int a, long b) {
        Object target;
        int id = 4;
        CallSiteLinker callSite = (CallSiteLinker)CallSiteLinker.cells.get(id);
        if (callSite == null) {
            Object site;
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                site = CallSiteLinker.site(SqlAccountLoader3.bootstrapHandle(), lookup, "\u3e80", SqlAccountLoader3.linkedStringType());
                callSite = CallSiteLinker.keep(id, site, null);
            }
            catch (LinkageError linkageError) {
                callSite = CallSiteLinker.keep(id, null, linkageError);
            }
        }
        try {
            target = ((CallSiteLinker)callSite).get();
            MethodHandle exactTarget = ((CallSite)target).getTarget();
            return (String)exactTarget.invokeExact(a, b);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 5; the hash column label.
     */
    private static String linkedString4(int a, long b) {
        Object target;
        int id = 5;
        CallSiteLinker callSite = (CallSiteLinker)CallSiteLinker.cells.get(id);
        if (callSite == null) {
            Object site;
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                site = CallSiteLinker.site(SqlAccountLoader3.bootstrapHandle(), lookup, "\u3e83", SqlAccountLoader3.linkedStringType());
                callSite = CallSiteLinker.keep(id, site, null);
            }
            catch (LinkageError linkageError) {
                callSite = CallSiteLinker.keep(id, null, linkageError);
            }
        }
        try {
            target = ((CallSiteLinker)callSite).get();
            MethodHandle exactTarget = ((CallSite)target).getTarget();
            return (String)exactTarget.invokeExact(a, b);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 6; the algorithm column label.
     */
    private static String linkedString5(int a, long b) {
        Object target;
        int id = 6;
        CallSiteLinker callSite = (CallSiteLinker)CallSiteLinker.cells.get(id);
        if (callSite == null) {
            Object site;
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                site = CallSiteLinker.site(SqlAccountLoader3.bootstrapHandle(), lookup, "\u3e86", SqlAccountLoader3.linkedStringType());
                callSite = CallSiteLinker.keep(id, site, null);
            }
            catch (LinkageError linkageError) {
                callSite = CallSiteLinker.keep(id, null, linkageError);
            }
        }
        try {
            target = ((CallSiteLinker)callSite).get();
            MethodHandle exactTarget = ((CallSite)target).getTarget();
            return (String)exactTarget.invokeExact(a, b);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 7; the comparison text for the first algorithm hash case.
     */
    private static String linkedString6(int a, long b) {
        Object target;
        int id = 7;
        CallSiteLinker callSite = (CallSiteLinker)CallSiteLinker.cells.get(id);
        if (callSite == null) {
            Object site;
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                site = CallSiteLinker.site(SqlAccountLoader3.bootstrapHandle(), lookup, "\u3e8c", SqlAccountLoader3.linkedStringType());
                callSite = CallSiteLinker.keep(id, site, null);
            }
            catch (LinkageError linkageError) {
                callSite = CallSiteLinker.keep(id, null, linkageError);
            }
        }
        try {
            target = ((CallSiteLinker)callSite).get();
            MethodHandle exactTarget = ((CallSite)target).getTarget();
            return (String)exactTarget.invokeExact(a, b);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 8; the comparison text for the second algorithm hash case.
     */
    private static String linkedString7(int a, long b) {
        Object target;
        int id = 8;
        CallSiteLinker callSite = (CallSiteLinker)CallSiteLinker.cells.get(id);
        if (callSite == null) {
            Object site;
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                site = CallSiteLinker.site(SqlAccountLoader3.bootstrapHandle(), lookup, "\u3e8f", SqlAccountLoader3.linkedStringType());
                callSite = CallSiteLinker.keep(id, site, null);
            }
            catch (LinkageError linkageError) {
                callSite = CallSiteLinker.keep(id, null, linkageError);
            }
        }
        try {
            target = ((CallSiteLinker)callSite).get();
            MethodHandle exactTarget = ((CallSite)target).getTarget();
            return (String)exactTarget.invokeExact(a, b);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 9; the comparison text for the third algorithm hash case.
     */
    private static String linkedString8(int a, long b) {
        Object target;
        int id = 9;
        CallSiteLinker callSite = (CallSiteLinker)CallSiteLinker.cells.get(id);
        if (callSite == null) {
            Object site;
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                site = CallSiteLinker.site(SqlAccountLoader3.bootstrapHandle(), lookup, "\u3e89", SqlAccountLoader3.linkedStringType());
                callSite = CallSiteLinker.keep(id, site, null);
            }
            catch (LinkageError linkageError) {
                callSite = CallSiteLinker.keep(id, null, linkageError);
            }
        }
        try {
            target = ((CallSiteLinker)callSite).get();
            MethodHandle exactTarget = ((CallSite)target).getTarget();
            return (String)exactTarget.invokeExact(a, b);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 10; the comparison text for the fourth case, whose key is formed by XORing two fields.
     */
    private static String linkedString9(int a, long b) {
        Object target;
        int id = 10;
        CallSiteLinker callSite = (CallSiteLinker)CallSiteLinker.cells.get(id);
        if (callSite == null) {
            Object site;
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                site = CallSiteLinker.site(SqlAccountLoader3.bootstrapHandle(), lookup, "\u3e92", SqlAccountLoader3.linkedStringType());
                callSite = CallSiteLinker.keep(id, site, null);
            }
            catch (LinkageError linkageError) {
                callSite = CallSiteLinker.keep(id, null, linkageError);
            }
        }
        try {
            target = ((CallSiteLinker)callSite).get();
            MethodHandle exactTarget = ((CallSite)target).getTarget();
            return (String)exactTarget.invokeExact(a, b);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 11; the text placed before the algorithm name in the rewritten hash.
     */
    private static String linkedString10(int a, long b) {
        Object target;
        int id = 11;
        CallSiteLinker callSite = (CallSiteLinker)CallSiteLinker.cells.get(id);
        if (callSite == null) {
            Object site;
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                site = CallSiteLinker.site(SqlAccountLoader3.bootstrapHandle(), lookup, "\u3e95", SqlAccountLoader3.linkedStringType());
                callSite = CallSiteLinker.keep(id, site, null);
            }
            catch (LinkageError linkageError) {
                callSite = CallSiteLinker.keep(id, null, linkageError);
            }
        }
        try {
            target = ((CallSiteLinker)callSite).get();
            MethodHandle exactTarget = ((CallSite)target).getTarget();
            return (String)exactTarget.invokeExact(a, b);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 12; the text placed between the algorithm name and the original hash.
     */
    private static String linkedString11(int a, long b) {
        Object target;
        int id = 12;
        CallSiteLinker callSite = (CallSiteLinker)CallSiteLinker.cells.get(id);
        if (callSite == null) {
            Object site;
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                site = CallSiteLinker.site(SqlAccountLoader3.bootstrapHandle(), lookup, "\u3e98", SqlAccountLoader3.linkedStringType());
                callSite = CallSiteLinker.keep(id, site, null);
            }
            catch (LinkageError linkageError) {
                callSite = CallSiteLinker.keep(id, null, linkageError);
            }
        }
        try {
            target = ((CallSiteLinker)callSite).get();
            MethodHandle exactTarget = ((CallSite)target).getTarget();
            return (String)exactTarget.invokeExact(a, b);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 13; the exception message prefix for unknown algorithms.
     */
    private static String linkedString12(int a, long b) {
        Object target;
        int id = 13;
        CallSiteLinker callSite = (CallSiteLinker)CallSiteLinker.cells.get(id);
        if (callSite == null) {
            Object site;
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                site = CallSiteLinker.site(SqlAccountLoader3.bootstrapHandle(), lookup, "\u3e9b", SqlAccountLoader3.linkedStringType());
                callSite = CallSiteLinker.keep(id, site, null);
            }
            catch (LinkageError linkageError) {
                callSite = CallSiteLinker.keep(id, null, linkageError);
            }
        }
        try {
            target = ((CallSiteLinker)callSite).get();
            MethodHandle exactTarget = ((CallSite)target).getTarget();
            return (String)exactTarget.invokeExact(a, b);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 14, the last of the 15 cells; it resolves the salt column label.
     */
    private static String linkedString13(int a, long b) {
        Object target;
        int id = 14;
        CallSiteLinker callSite = (CallSiteLinker)CallSiteLinker.cells.get(id);
        if (callSite == null) {
            Object site;
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                site = CallSiteLinker.site(SqlAccountLoader3.bootstrapHandle(), lookup, "\u3e9e", SqlAccountLoader3.linkedStringType());
                callSite = CallSiteLinker.keep(id, site, null);
            }
            catch (LinkageError linkageError) {
                callSite = CallSiteLinker.keep(id, null, linkageError);
            }
        }
        try {
            target = ((CallSiteLinker)callSite).get();
            MethodHandle exactTarget = ((CallSite)target).getTarget();
            return (String)exactTarget.invokeExact(a, b);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    // Lazily linked call sites, one cell per site; a linkage failure is cached and rethrown.
    private static final class CallSiteLinker {
        /**
         * Either the linked object (a CallSite or a MethodHandle) or null when linking failed.
         */
        final Object value;
        /**
         * Non-null only when linking failed; get() throws it on every access.
         */
        final LinkageError error;
        /**
         * Indexed by the fixed ids 0 to 14 that the methods above hard-code; an empty slot means
         * that site has not been linked yet.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int id, Object value, LinkageError error) {
            CallSiteLinker attempt = new CallSiteLinker(value, error);
            // Only the first stored attempt for an id survives; a losing attempt is discarded and
            // the winner is returned instead.
            cells.compareAndSet(id, null, attempt);
            return (CallSiteLinker)cells.get(id);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object ... parameters) {
            try {
                Object candidate = bootstrap.invokeWithArguments(parameters);
                if (!(candidate instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite builtSite = (CallSite)candidate;
                // Rejects a bootstrap result whose target type differs from the requested
                // MethodType, mirroring the JVM's own indy check.
                if (!builtSite.getTarget().type().equals(parameters[2])) {
                    throw new WrongMethodTypeException();
                }
                return candidate;
            }
            catch (Error e) {
                // Errors from the bootstrap, such as those from c or the checks above, pass
                // through unwrapped, while other throwables become BootstrapMethodError.
                throw e;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... parameters) {
            try {
                // Requires at least two bootstrap parameters with a Lookup first; otherwise it
                // fails before invoking anything.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object value = bootstrap.invokeWithArguments(parameters);
                // Passing the value through identity on parameters[2], used here as a Class, casts
                // the bootstrap result to that type.
                return MethodHandles.identity((Class<?>)parameters[2]).invoke(value);
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflective) {
            LinkageError linkageError;
            // A reflective exception that already wraps a LinkageError yields that cause directly.
            if (reflective.getCause() instanceof LinkageError) {
                return (LinkageError)reflective.getCause();
            }
            linkageError = new IncompatibleClassChangeError(reflective.getMessage());
            // The checks run in order, and a later match replaces the earlier default; with no
            // match, the result stays IncompatibleClassChangeError.
            if (reflective instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflective.getMessage());
            }
            if (reflective instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflective.getMessage());
            }
            if (reflective instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflective.getMessage());
            }
            // Chains the underlying cause when there is one, otherwise the reflective exception
            // itself, so the original stack trace is kept.
            linkageError.initCause(reflective.getCause() == null ? reflective : reflective.getCause());
            return linkageError;
        }

        /**
         * Same generic rethrow trick as rethrow in the outer class, used by the linkedStringN
         * catch blocks.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }

        static {
            // Fifteen cells: id 1 for the bootstrap handle, plus ids 0 and 2 to 14 for the
            // fourteen linkedString methods.
            cells = new AtomicReferenceArray<>(15);
        }
    }
}
