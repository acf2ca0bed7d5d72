/*
 * Supplies a SqlQuery2 subclass that loads its settings from a properties file in the data folder
 * and turns each result row into a query call. Every file name and column label is stored as
 * Base64 ciphertext. The static initializer fills encodedStrings through StringDecoder7. Each
 * decryptSiteN method lazily links a MutableCallSite through the bootstrap c, whose target is a; a
 * derives an eight-byte DES key from its long argument, decrypts the slot and caches the text by
 * index. CallSiteCache keeps one linkage result per site in a shared atomic array, and it stores
 * failures as well as successes.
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
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Names passed to the superclass and the column labels read in mapRow come only from decrypted
 * slots 0 through 7, so each index field must stay within the eight-entry arrays.
 */
public class DatabaseSettings extends SqlQuery2 {

    /**
     * Static initialization has already filled both arrays before this runs; slots 0 and 1 come
     * from the indices set to 0 and 1, with key and mask XORed at the call.
     */
    public DatabaseSettings(CallSiteStrings plugin) {
        super(plugin, ConfigKeys2.defaults, decryptSite6(primaryNameIndex, primaryNameKey ^ primaryNameMask),
                decryptSite7(secondaryNameIndex, secondaryNameKey ^ secondaryNameMask));
    }

    private static int passwordColumnIndex;
    private static long userColumnKey;
    private static long dateJoinColumnKey;
    /**
     * Holds decrypted text per index; a null entry means that slot has not been decrypted yet.
     */
    private static String[] decryptedCache;
    private static long primaryNameMask;
    private static long passwordColumnMask;
    private static int encodedStringCount;
    private static long primaryNameKey;
    private static int lastTimestampColumnIndex;
    private static long lastTimestampColumnMask;
    private static long passwordColumnKey;
    private static int dateJoinColumnIndex;
    private static int decryptedStringCount;
    private static int secondaryNameIndex;
    private static int dataFileIndex;
    private static int userColumnIndex;
    /**
     * Holds the Base64 ciphertext per index, written once by initEncryptedStrings.
     */
    private static String[] encodedStrings;
    /**
     * Integer.reverse(0) is 0, so the primary name uses slot 0; this initializer runs before the
     * static block because it appears earlier in the text.
     */
    private static int primaryNameIndex = Integer.reverse(0);
    private static long dataFileKey;
    private static int dateJoinColumnIndexMask;
    private static int nameColumnIndex;
    private static long secondaryNameKey;
    private static long lastTimestampColumnKey;
    private static long secondaryNameMask;
    private static long keyMaterial;
    private static long nameColumnKey;

    // Indices and keys for the encrypted string lookups.
    static {
        // For this pair and the secondary, password and timestamp pairs, key and mask are XORed at
        // the call site to form the long handed to a; the other lookups pass their key unchanged.
        primaryNameKey = Long.reverse(3047162895204328049L);
        primaryNameMask = Long.reverse(4899916394579099648L);
        // Reversing the bits of Integer.MIN_VALUE moves bit 31 to bit 0, giving slot 1.
        secondaryNameIndex = Integer.reverse(Integer.MIN_VALUE);
        secondaryNameKey = Long.reverse(3047162895204328049L);
        secondaryNameMask = Long.reverse(4899916394579099648L);
        // Bit 30 moves to bit 1, so the data file name is slot 2.
        dataFileIndex = Integer.reverse(1073741824);
        dataFileKey = Long.reverse(7947079289783427697L);
        // Java takes shift distances mod 32, so 104 acts as 8 and -104 as 24: 768>>>8 is 3, and
        // 768<<24 overflows to 0, giving slot 3.
        nameColumnIndex = 768 >>> 104 | 768 << -104;
        nameColumnKey = Long.reverse(7947079289783427697L);
        // Bit 29 moves to bit 2, so the user column is slot 4.
        userColumnIndex = Integer.reverse(536870912);
        userColumnKey = Long.reverse(7947079289783427697L);
        // 84 mod 32 is 20, so 5242880>>>20 is 5, while the left shift by 12 pushes every set bit
        // out; the password column is slot 5.
        passwordColumnIndex = 5242880 >>> 84 | 5242880 << -84;
        passwordColumnKey = Long.reverse(3047162895204328049L);
        passwordColumnMask = Long.reverse(4899916394579099648L);
        // 247 mod 32 is 23, so 50331648>>>23 is 6 and the left shift by 9 clears out; the mask
        // with ~0 keeps 6.
        lastTimestampColumnIndex = (50331648 >>> 247 | 50331648 << -247) & ~0;
        lastTimestampColumnKey = Long.reverse(3047162895204328049L);
        lastTimestampColumnMask = Long.reverse(4899916394579099648L);
        // 28>>>2 is 7 and 28<<30 loses all three set bits, so the date-join column is slot 7.
        dateJoinColumnIndex = 28 >>> 2 | 28 << -2;
        // Integer.reverse(-1) is -1, so the AND applied later in mapRow leaves 7 intact.
        dateJoinColumnIndexMask = Integer.reverse(-1);
        dateJoinColumnKey = Long.reverse(7947079289783427697L);
        // ~0+1 is 0, so both terms are 8 and the cache holds eight entries.
        decryptedStringCount = 8 >>> 0 | 8 << ~0 + 1;
        // Bit 28 reversed is bit 3, so eight encoded slots, matching the cache size; indices 0 to
        // 7 are each used exactly once.
        encodedStringCount = Integer.reverse(268435456);
        decryptedCache = new String[decryptedStringCount];
        encodedStrings = new String[encodedStringCount];
        // Must follow the two allocations, because it writes straight into encodedStrings.
        initEncryptedStrings();
    }

    @Override
    protected void loadSettings(MessageRecipients recipients) {
        // The file name is decrypted slot 2, resolved under the folder returned by getDataFolder.
        File configFile = new File(getDataFolder(), decryptSite0(dataFileIndex, dataFileKey));
        // A fresh Properties is handed to the loader each time, and its result replaces any
        // earlier config.
        this.config = PropertiesLoader.load(this.plugin, configFile, new Properties());
    }

    @Override
    public File getDataFolder() {
        return super.getDataFolder();
    }

    // Call-site bootstrap; binds the string lookups to the static method "a". Looked up by name.
    private static Object c(MethodHandles.Lookup caller, String invokedName, MethodType invokedType) {
        try {
            // The located handle is adapted with asType to the invoked (int,long)String type, so
            // the later invokeExact calls match exactly.
            return new MutableCallSite(caller.findStatic(DatabaseSettings.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("\u051d\u053f\u0541\u0521\u0545\u0564\u055c\u0572\u055e\u052d\u056b\u0561\u056f\u0569\u0532\u0557\u0579\u0578\u0570\u0576\u0570\u0545", (byte) 57, 70), DatabaseSettings.class.getClassLoader())).asType(invokedType));
        } catch (Exception e) {
            // Any lookup failure becomes an unchecked exception whose message includes the
            // requested name and type.
            throw new RuntimeException(StringDecoder7.C("\u04c3\u04d0\u04cf\u0492\u04d2\u04ce\u04c9\u04d2\u04dd\u04cc\u0499\u04d7\u04db\u04d4\u04d7\u04dd\u049f\u082e\u0818\u0825\u082e\u082e\u083e\u0840\u082e\u083b\u082f\u083a\u0831\u0836\u04b8", (byte) 57, 67) + invokedName + StringDecoder7.A("\u012b", (byte) 57, 65) + invokedType.toString(), e);
        }
    }

    @Override
    protected void mapRow(ResultSet rs) throws SQLException {
        // recordName is set first because the query call below reads it back from the field.
        recordName = rs.getString(decryptSite1(nameColumnIndex, nameColumnKey));
        String user = rs.getString(decryptSite2(userColumnIndex, userColumnKey));
        String password = rs.getString(decryptSite3(passwordColumnIndex, passwordColumnKey ^ passwordColumnMask));
        long lastTimestamp = rs.getLong(decryptSite4(lastTimestampColumnIndex, lastTimestampColumnKey ^ lastTimestampColumnMask));
        // The index is 7 & -1, still 7.
        long dateJoin = rs.getLong(decryptSite5(dateJoinColumnIndex & dateJoinColumnIndexMask, dateJoinColumnKey));
        // The lambda captures both timestamps and calls onLoad with the join date first and the
        // last timestamp second.
        query(this.recordName, user, password, null, (v -> v.onLoad(dateJoin, lastTimestamp)));
    }

    // Decrypts and caches the string at the given index; looked up by name from the bootstrap.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The DES key comes from this derived value, not from key directly, so a caller's key only
        // decrypts correctly together with these two constants.
        long magic = key ^ 0x22L ^ 0xc3e5d8b68a5e9588L;
        // The cache is not synchronized; two threads may both decrypt the same slot, but the same
        // input and key give the same text, so either write is equivalent.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                // The transformation and factory names are assembled from byte arrays at run time;
                // failure to obtain either is turned into an unchecked exception.
                cipher = Cipher.getInstance(new String(new byte[]{68, (byte) (48 + 21), (byte) (29 + 54),
                        (byte) (34 + 13), (byte) (37 + 30), (byte) (28 + 38), (byte) (64 + 3), (byte) (36 + 11),
                        (byte) (52 + 28), (byte) (28 + 47), (byte) (60 + 7), (byte) (35 + 48), (byte) (6 + 47),
                        (byte) (44 + 36), (byte) (5 + 92), 100, (byte) (53 + 47), (byte) (62 + 43), (byte) (17 + 93),
                        (byte) (34 + 69)}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (13 + 56), 83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("\u0160\u016d\u016c\u012f\u016f\u016b\u0166\u016f\u017a\u0169\u0136\u0174\u0178\u0171\u0174\u017a\u013c\u04cb\u04b5\u04c2\u04cb\u04cb\u04db\u04dd\u04cb\u04d8\u04cc\u04d7\u04ce\u04d3", (byte) 63, 66));
            }
            // Bytes are taken big-endian: with magic 0x0102030405060708, shifting left by 8*i and
            // then unsigned right by 56 yields key bytes 1,2,...,8.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (magic >>> 56);
            for(int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (magic << (i * 8) >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the cipher is initialized with an eight-byte IV.
            cipher.init(2, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Ciphertext is Base64-decoded, decrypted and read as UTF-8 before being stored in the
            // cache slot.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    private static void initEncryptedStrings() {
        try {
            // The key is derived with the same big-endian byte extraction as in a.
            keyMaterial = -8194890319426383276L;
            long magic = keyMaterial ^ 0xc3e5d8b68a5e9588L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (47 + 21), (byte) (30 + 39),
                    (byte) (37 + 46), (byte) (2 + 45), (byte) (55 + 12), (byte) (56 + 10), (byte) (9 + 58),
                    (byte) (44 + 3), (byte) (45 + 35), (byte) (7 + 68), 67, (byte) (52 + 31), (byte) (29 + 24),
                    (byte) (13 + 67), 97, (byte) (25 + 75), (byte) (23 + 77), (byte) (29 + 76), (byte) (79 + 31),
                    (byte) (3 + 100)}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (50 + 18), 69, 83}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (magic >>> 56);
            for(int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (magic << (i * 8) >>> 56);
            }
            cipher.init(2, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The first pass, with count 0, fills all eight slots.
            for (int count = 0; count < 1; count++) {
                switch (count) {
                    case 0:
                        // Each slot is produced by a StringDecoder7 call taking a string, a byte
                        // and an int; the method letter varies from slot to slot.
                        encodedStrings[0] = StringDecoder7.A("\u01a9\u01af\u01b5\u019f\u01b3\u0172\u0194\u0177\u019a\u018f\u01b7\u018a\u0172\u01b8\u0198\u0175\u019b\u018e\u0180\u01b3\u01c4\u01b7\u018e\u018f", (byte) '^', 65);
                        encodedStrings[1] = StringDecoder7.E("\u0560\u055e\u0567\u056a\u0577\u0576\u0578\u0597\u0579\u0595\u0565\u058e\u0592\u056f\u0579\u056f\u0597\u055b\u055e\u059a\u05a1\u0570\u056d\u056e", (byte) '^', 69);
                        encodedStrings[2] = StringDecoder7.A("\u0195\u0189\u01a6\u01aa\u01a3\u01b1\u0174\u018b\u0173\u01ba\u01bf\u01b6\u018f\u01ab\u01b7\u01a1\u01bb\u01a0\u018e\u01a4\u019f\u01a1\u018e\u018f", (byte) '^', 65);
                        encodedStrings[3] = StringDecoder7.D("\u04ff\u053e\u0517\u0518\u050a\u0543\u053f\u0518\u052a\u051a\u0553\u0543\u052f\u0541\u052b\u054b\u0549\u0512\u052c\u0544\u0515\u054b\u0522\u0523", (byte) '^', 68);
                        encodedStrings[4] = StringDecoder7.E("\u0566\u054b\u056e\u0572\u058d\u0599\u0598\u058c\u058e\u0566\u0556\u0572\u059c\u058c\u0592\u0560\u0582\u057e\u05a3\u0596\u059b\u05a6\u056d\u056e", (byte) '^', 69);
                        encodedStrings[5] = StringDecoder7.C("\u0505\u0533\u0528\u0508\u050c\u0519\u051e\u0521\u051f\u0525\u0550\u0517", (byte) '^', 67);
                        encodedStrings[6] = StringDecoder7.F("\u054c\u0571\u0554\u0596\u0565\u058c\u0556\u0558\u0577\u0559\u0588\u055b\u055e\u0592\u058a\u0574\u058f\u0578\u057b\u0560\u0595\u05a6\u056d\u056e", (byte) '^', 70);
                        encodedStrings[7] = StringDecoder7.C("\u053b\u0537\u0525\u052a\u0509\u051a\u051a\u0519\u0510\u050b\u0509\u0517", (byte) '^', 67);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.A("\u01a9\u01af\u01b5\u019f\u01b3\u0172\u0194\u0177\u019a\u018f\u01b4\u01a7\u0188\u018a\u0190\u019b\u0193\u01b8\u01c7\u01bd\u0183\u01b7\u018e\u018f", (byte) '^', 65);
                        encodedStrings[1] = StringDecoder7.D("\u0515\u0513\u051c\u051f\u052c\u052b\u052d\u054c\u052e\u054a\u051c\u054b\u0532\u0507\u0542\u0510\u0524\u0536\u0513\u0545\u0526\u0535\u0522\u0523", (byte) '^', 68);
                        encodedStrings[2] = StringDecoder7.F("\u0574\u0568\u0585\u0589\u0582\u0590\u0553\u056a\u0552\u0599\u059c\u055c\u0570\u05a0\u057f\u05a2\u056f\u059e\u057d\u057f\u0588\u0580\u056d\u056e", (byte) '^', 70);
                        encodedStrings[3] = StringDecoder7.C("\u04ff\u053e\u0517\u0518\u050a\u0543\u053f\u0518\u052a\u051a\u0550\u0522\u0514\u0544\u0524\u0557\u052c\u0521\u051a\u0511\u0552\u0525\u0522\u0523", (byte) '^', 67);
                        encodedStrings[4] = StringDecoder7.F("\u0566\u054b\u056e\u0572\u058d\u0599\u0598\u058c\u058e\u0566\u0557\u056c\u0579\u058c\u0558\u0571\u0579\u0571\u0598\u05a4\u05a8\u0596\u056d\u056e", (byte) '^', 70);
                        encodedStrings[5] = StringDecoder7.D("\u0506\u0513\u0549\u0525\u0519\u052e\u0507\u050b\u0508\u0546\u0528\u0540\u052c\u053e\u050f\u052f\u0539\u0517\u054c\u0556\u055b\u0525\u0522\u0523", (byte) '^', 68);
                        encodedStrings[6] = StringDecoder7.E("\u054c\u0571\u0554\u0596\u0565\u058c\u0556\u0558\u0577\u0559\u0588\u059f\u0588\u0599\u0571\u056f\u0591\u0583\u055c\u0587\u0559\u0580\u056d\u056e", (byte) '^', 69);
                        encodedStrings[7] = StringDecoder7.F("\u0588\u055f\u0586\u058b\u0549\u0564\u058a\u0558\u0555\u0570\u058d\u0569\u0598\u0571\u0599\u055f\u05a3\u0574\u0578\u0570\u0588\u05a6\u056d\u056e", (byte) '^', 70);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.D("\u0530\u0545\u0546\u051b\u053d\u051d\u0545\u0546\u054f\u053c\u0546\u051e\u0522\u051e\u0542\u0530\u0551\u0525\u0549\u052a\u0512\u0535\u0522\u0523", (byte) '^', 68);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.E("\u0566\u0562\u0587\u0575\u056d\u0577\u057a\u0557\u058d\u0599\u0575\u0591\u056f\u0581\u057d\u055b\u0577\u0590\u0593\u05a6\u059f\u0596\u056d\u056e", (byte) '^', 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            // Any failure, checked or not, escapes the static initializer unwrapped by this
            // method, so the class fails to initialize.
            throw rethrow(e);
        }
    }

    /**
     * The unchecked cast lets a checked Throwable be thrown without a throws clause; the
     * RuntimeException return type lets callers write throw rethrow(e) so the compiler sees the
     * path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable checkedException) throws T {
        throw (T) checkedException;
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 holds the single bootstrap handle that every decrypt site shares.
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                // A reflective failure is converted into the matching LinkageError and cached, so
                // later calls rethrow the same error instead of retrying the lookup.
                cache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(DatabaseSettings.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(1, null, error);
            }
        }
        // get rethrows any cached error before returning the handle.
        return (MethodHandle) cache.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] params = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, params);
    }

    private static MethodType decryptType() {
        Class<?>[] params = {int.class, long.class};
        return MethodType.methodType(String.class, params);
    }

    private static String decryptSite0(int index, long key) {
        // Cell 0 is reserved for this site; the first call links it and later calls reuse the
        // stored call site.
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                // The name argument reaches c only for its error message; the type must be
                // (int,long)String for link's check to pass.
                cache = CallSiteCache.keep(0, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact static types int, long and a String cast, which is why
            // index and key are not boxed.
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            // Whatever a throws, including its checked cipher exceptions, is rethrown unchanged
            // rather than wrapped.
            throw CallSiteCache.passThrough(error);
        }
    }

    /**
     * Same pattern as decryptSite0, with its call site in cell 3; it serves the user column.
     */
    private static String decryptSite2(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(3);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(3, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw CallSiteCache.passThrough(error);
        }
    }

    /**
     * Uses cell 2 and serves the name column.
     */
    private static String decryptSite1(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(2, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw CallSiteCache.passThrough(error);
        }
    }

    /**
     * Uses cell 5 and serves the last-timestamp column.
     */
    private static String decryptSite4(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(5);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(5, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw CallSiteCache.passThrough(error);
        }
    }

    /**
     * Uses cell 4 and serves the password column.
     */
    private static String decryptSite3(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(4);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(4, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw CallSiteCache.passThrough(error);
        }
    }

    /**
     * Uses cell 7 and serves the primary name passed to the superclass.
     */
    private static String decryptSite6(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(7);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(7, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw CallSiteCache.passThrough(error);
        }
    }

    /**
     * Uses cell 6 and serves the date-join column.
     */
    private static String decryptSite5(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(6);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(6, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw CallSiteCache.passThrough(error);
        }
    }

    /**
     * Uses cell 8 and serves the secondary name passed to the superclass.
     */
    private static String decryptSite7(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(8);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(8, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw CallSiteCache.passThrough(error);
        }
    }

    /**
     * Exactly one of value and error is set: a successful link stores the value with a null error,
     * and a failure stores a null value with the error.
     */
    private static final class CallSiteCache {
        /**
         * Nine cells: cell 1 for the bootstrap handle, and cells 0 and 2 through 8 for the eight
         * decrypt sites.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<CallSiteCache>(9);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int index, Object value, LinkageError error) {
            // compareAndSet from null means the first stored entry wins; a thread that loses the
            // race receives the winner's entry, success or error.
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Arguments are the lookup, the name and the MethodType, in that order, matching the
         * signature of c.
         */
        static Object link(MethodHandle handle, Object... args) {
            try {
                Object callSite = handle.invokeWithArguments((Object[]) args);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the expected MethodType; a target of any other type is rejected
                // before it can reach invokeExact.
                if (!((CallSite) callSite).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error error) {
                throw error;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Requires a handle whose first parameter is a Lookup and which takes at least two
         * parameters; the result is passed through an identity handle of the class given in
         * args[2].
         */
        static Object constant(MethodHandle handle, Object... args) {
            try {
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(handle.invokeWithArguments((Object[]) args));
            } catch (Error error) {
                throw error;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * A cause that is already a LinkageError is returned as is; otherwise the exception type
         * picks the error, for example NoSuchMethodException with no cause becomes
         * NoSuchMethodError carrying the same message, with the exception itself as its cause.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        /**
         * Same unchecked-cast rethrow as the outer rethrow, used so decrypt sites can propagate
         * checked exceptions from a.
         */
        static <T extends Throwable> RuntimeException passThrough( final Throwable error ) throws T{
            throw (T) error;
        }
    }
}
