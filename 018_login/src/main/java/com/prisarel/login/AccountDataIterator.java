/*
 * Reads account rows by offset and turns each row that AccountStorage reads into an AccountData
 * through AccountDataMapper. next reads one row per call, and forEachRemaining streams a whole
 * result set bound to the current offset. The SQL format strings and error messages are not
 * literals: each comes from a decodeText method. On first use, that method links a call site
 * through CallSiteLinkage and the bootstrap method c, then invokes the site's target with an index
 * and key that select one of the six encodedStrings slots filled by the static initializer.
 * Linkage results, whether good or failed, are cached per slot in a shared static array, so each
 * site is resolved once for the whole class. The iterator's own state is only the row offset,
 * which next and remove advance and hasNext compares against limit.
 */
package com.prisarel.login;

import com.prisarel.login.api.types.AccountData;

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
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Base64;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class AccountDataIterator implements Iterator<AccountData> {

    private final SqlSession database;
    /**
     * Turns the current ResultSet row into an Account; next and forEachRemaining both treat a null
     * result as an error.
     */
    private final AccountStorage rowReader;

    private final int limit;
    /**
     * Starts at 0, and next increments it before querying, so the first row next asks for is at
     * offset 1.
     */
    private int offset;

    public AccountDataIterator(AccountStorage rowReader, SqlSession database, int limit) {
        this.rowReader = rowReader;
        this.database = database;
        this.limit = limit;
    }

    /**
     * Deletes nothing: it only moves the offset forward by step, which is 1, so the following next
     * call skips one position (offset 0, then remove gives 1, then next queries 2).
     */
    @Override
    public void remove() {
        this.offset += step;
    }

    /**
     * inRangeFlag is 1 and outOfRangeFlag is 0, so this reduces to offset <= limit. With limit 3
     * it is true at offsets 0 to 3, so four next calls run, querying offsets 1 to 4.
     */
    @Override
    public boolean hasNext() {
        return offset <= limit ? (inRangeFlag & 1) != 0 : (outOfRangeFlag & 1) != 0;
    }

    /**
     * Advances the offset first and then reads at most one row bound to the new offset. It returns
     * null instead of throwing when no row is found, so callers must check for null even after
     * hasNext returned true.
     */
    @Override
    public AccountData next() {
        offset += rowStep;
        try {
            // The format string comes from slot 0. The table name and the default flag name fill
            // its placeholders, while the offset goes in as a bound parameter rather than as
            // formatted text.
            String query = String.format(decodeText0(queryIndex, queryKey),
                    Settings.TABLE_NAME.get(new Object[tableArgCount]),
                    RecordFlag.DEFAULT.getName());
            //noinspection SqlResolve
            try (PreparedQuery preparedQuery = database.query(query, new Object[]{offset})) {
                ResultSet rs = preparedQuery.getResultSet();
                // No row at this offset: null is returned and the offset stays advanced.
                if (!rs.next()) {
                    return null;
                }
                Account acc = rowReader.readAccount(rs);
                //noinspection ConstantConditions
                if (acc == null) {
                    // This RuntimeException is itself caught by the catch (Exception) below and
                    // wrapped again, so callers see the slot-2 message with this one as its cause.
                    throw new RuntimeException(decodeText1(missingAccountIndex, missingAccountKey));
                }
                return AccountDataMapper.from(acc);
            }
        } catch (SQLException ex) {
            // SQL errors are wrapped without a message, so the SQLException is the direct cause.
            throw new RuntimeException(ex);
        } catch (Exception ex) {
            // Any other failure ends here, including one raised while building the query text. The
            // key is formed by XOR of two constants before it is passed on.
            throw new RuntimeException(decodeText2(failureIndex, failureKey ^ failureKeyMask), ex);
        }
    }

    /**
     * Runs one query and hands every row of its result set, mapped to AccountData, to the
     * consumer, instead of running one query per row. It binds the current offset but never
     * changes it, so hasNext and next behave afterwards as they did before the call.
     */
    @Override
    public void forEachRemaining(Consumer<? super AccountData> consumer) {
        try {
            // The format string comes from slot 3, and the table-name argument array is empty, as
            // in next.
            String query = String.format(decodeText3(scanQueryIndex, scanQueryKey),
                    Settings.TABLE_NAME.get(new Object[scanTableArgCount]),
                    RecordFlag.DEFAULT.getName());
            // The ResultSet, the statement and then the wrapper are closed, in that order, when
            // the block exits.
            try (PreparedStatementWrapper preparedStatement = database.prepareQuery(query, new Object[]{offset});
                    PreparedStatement ps = preparedStatement.getStatement()) {
                // This is a hint for how many rows the driver pulls per round trip, here 256.
                ps.setFetchSize(fetchSize);
                try (ResultSet rs = ps.executeQuery()) {
                    while (rs.next()) {
                        Account acc = rowReader.readAccount(rs);
                        //noinspection ConstantConditions
                        if (acc == null) {
                            // As in next, this exception is caught below and wrapped again with
                            // the slot-5 message.
                            throw new RuntimeException(decodeText4(scanMissingAccountIndex, scanMissingAccountKey));
                        }
                        // A RuntimeException thrown by the consumer also lands in catch
                        // (Exception) and is wrapped with the slot-5 message.
                        consumer.accept(AccountDataMapper.from(acc));
                    }
                }
            }
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        } catch (Exception ex) {
            throw new RuntimeException(decodeText5(scanFailureIndex & scanFailureIndexMask, scanFailureKey), ex);
        }
    }

    /**
     * These constants are built with bit reversals and rotations and resolve to small ints. They
     * are initialized in textual order before the static block runs. Integer.reverse moves bit 31
     * of MIN_VALUE to bit 0, giving 1, and reverse(0) is 0.
     */
    private static int inRangeFlag = Integer.reverse(Integer.MIN_VALUE);
    private static int outOfRangeFlag = Integer.reverse(0);
    /**
     * This is a rotation of 2^26: the >>> 26 part gives 1, and << -26 shifts by 6 (the count is
     * masked to 5 bits), which overflows to 0, so rowStep is 1.
     */
    private static int rowStep = 67108864 >>> 26 | 67108864 << ~26 + 1;
    /**
     * 256 >>> 40 shifts by 8 (40 masked to 5 bits), giving 1, and 256 << -40 shifts by 24, which
     * overflows to 0; & ~0 keeps the 1.
     */
    private static int step = (256 >>> 40 | 256 << ~40 + 1) & ~0;
    private static int queryIndex = Integer.reverse(0);
    private static long queryKey = Long.reverse(-1463899580840087271L);
    private static int tableArgCount = (0 >>> 240 | 0 << -240) & ~0;
    private static int missingAccountIndex = Integer.reverse(Integer.MIN_VALUE);
    private static long missingAccountKey = Long.reverse(-1463899580840087271L);
    /**
     * reverse(2^30) is 2^1, so failureIndex is 2.
     */
    private static int failureIndex = Integer.reverse(1073741824);
    private static long failureKey = Long.reverse(-3769742590053781223L);
    private static long failureKeyMask = Long.reverse(2305843009213693952L);
    /**
     * reverse(0xC0000000) sets bits 0 and 1, so scanQueryIndex is 3.
     */
    private static int scanQueryIndex = Integer.reverse(-1073741824);
    private static long scanQueryKey = Long.reverse(-1463899580840087271L);
    private static int scanTableArgCount = Integer.reverse(0);
    /**
     * reverse(2^23) is 2^8, so fetchSize is 256.
     */
    private static int fetchSize = Integer.reverse(8388608);
    /**
     * 256 >>> 102 shifts by 6, giving 4, and the left part shifts by 26, which overflows to 0, so
     * this index is 4.
     */
    private static int scanMissingAccountIndex = 256 >>> 102 | 256 << ~102 + 1;
    private static long scanMissingAccountKey = Long.reverse(-1463899580840087271L);
    /**
     * reverse(0xA0000000) sets bits 0 and 2, giving 5. The mask below rotates -1, which stays -1,
     * so the AND in forEachRemaining keeps 5.
     */
    private static int scanFailureIndex = Integer.reverse(-1610612736);
    private static int scanFailureIndexMask = -1 >>> 175 | -1 << -175;
    private static long scanFailureKey = Long.reverse(-1463899580840087271L);
    private static long keySeed;
    /**
     * a fills this lazily with decrypted text, one slot per index 0 to 5; a null slot means the
     * text is not decrypted yet.
     */
    private static String[] decryptedCache = new String[6];
    /**
     * Holds Base64 text set by the static initializer, which a decodes before decryption; its six
     * slots match the indexes 0 to 5 the iterator methods pass.
     */
    private static String[] encodedStrings = new String[6];


    // <clinit>
    static {
        // This block must stay after the field initializers above, because static initialization
        // runs in textual order and encodedStrings has to exist before this call writes into it.
        initEncodedStrings();
    }

    /**
     * Fills encodedStrings during class initialization. count is 1, so the switch runs once with i
     * = 0, and case 0 sets all six slots. Any failure escapes unwrapped through rethrow, which
     * makes class initialization fail.
     */
    private static void initEncodedStrings() {
        try {
            keySeed = -7453610651740211757L;
            long key = keySeed ^ 0x9e76700e5970ef2L;
            // The transformation and the key factory algorithm are given as UTF-8 byte arrays, and
            // a uses the same two arrays.
            Cipher cipher = Cipher.getInstance(new String(new byte[] {68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {68, 69, 83}, StandardCharsets.UTF_8));
            byte[] keyArrayBytes = new byte[8];
            // Splits the long into eight bytes, most significant first: byte i is the long shifted
            // left by 8*i and then right by 56, so 0x0102030405060708 becomes 01 02 03 ... 08.
            for (int i = 0; i < 8; i++) {
                keyArrayBytes[i] = (byte) ((key << (i * Byte.SIZE) >>> 56));
            }
            DESKeySpec desKeySpec = new DESKeySpec(keyArrayBytes);
            SecretKey key2 = secretKeyFactory.generateSecret(desKeySpec);
            // The IV is eight zero bytes.
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, key2, ivSpec);

            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        // Each StringDecoder7 result is stored as the text for one slot, which a
                        // later Base64-decodes and decrypts.
                        encodedStrings[0] = StringDecoder7.C("\u0593\u057c\u057d\u0589\u0582\u0574\u0550\u0551\u0570\u0555\u0575\u056e\u055e\u058f\u0598\u059f\u0563\u0582\u057e\u0592\u05a8\u05a9\u0561\u058b\u0597\u057e\u0596\u05a4\u0583\u0570\u058f\u05a6\u058e\u058a\u05b1\u0571\u0585\u0574\u0594\u0587\u0591\u0576\u05a6\u0574\u05a8\u059a\u0594\u0580\u0598\u0583\u05bd\u057e\u0595\u0580\u0591\u05c5\u0585\u05b4\u0586\u05b8\u05c9\u0590\u05bf\u05ab",
                                (byte) 119, 67);
                        encodedStrings[1] = StringDecoder7.D("\u057c\u0553\u056b\u057e\u0554\u058c\u0558\u058a\u0565\u0567\u058c\u059d\u0557\u055a\u057f\u0570\u0598\u0597\u057f\u0572\u0598\u0584\u057d\u05ab\u05a2\u058b\u057c\u0576\u058a\u056a\u058f\u05a6",
                                (byte) 119, 68);
                        encodedStrings[2] = StringDecoder7.F("\u0569\u056d\u057e\u05a8\u0568\u0584\u0588\u0585\u0594\u0570\u0593\u0580\u05b9\u05b5\u0591\u0586\u058c\u05b3\u059e\u0578\u059e\u05bd\u0574\u059b\u058d\u057d\u0581\u05ba\u0581\u0584\u0597\u059e\u05a0\u05aa\u0587\u05c7\u05d0\u05b0\u058b\u05c2\u05a2\u05a2\u05aa\u059b",
                                (byte) 119, 70);
                        encodedStrings[3] = StringDecoder7.C("\u0593\u057c\u057d\u0589\u0582\u0574\u0550\u0551\u0570\u0555\u0575\u056e\u055e\u058f\u0598\u059f\u0563\u0582\u057e\u0592\u05a8\u05a9\u0561\u058b\u0597\u057e\u0596\u05a4\u0583\u0570\u058f\u05a6\u0585\u056d\u058e\u0591\u05b6\u0582\u0594\u0590\u05b8\u0597\u0596\u05b4\u0587\u058b\u058b\u05b3\u05b5\u058e\u05ad\u05ba\u0597\u05c6\u058d\u058e",
                                (byte) 119, 67);
                        encodedStrings[4] = StringDecoder7.D("\u057c\u0553\u056b\u057e\u0554\u058c\u0558\u058a\u0565\u0567\u058c\u059d\u0557\u055a\u057f\u0570\u0598\u0597\u057f\u0572\u0598\u0584\u057d\u05ab\u05a2\u058b\u057c\u0576\u058a\u056a\u058f\u05a6",
                                (byte) 119, 68);
                        encodedStrings[5] = StringDecoder7.D("\u0550\u0554\u0565\u058f\u054f\u056b\u056f\u056c\u057b\u0557\u057a\u0567\u05a0\u059c\u0578\u056d\u0573\u059a\u0585\u055f\u0585\u05a4\u055b\u0582\u0574\u0564\u0568\u05a1\u0568\u056b\u057e\u0585\u0587\u0591\u056e\u05ae\u05b7\u0597\u0572\u05a9\u0589\u0589\u0591\u0582",
                                (byte) 119, 68);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.D("\u0593\u057c\u057d\u0589\u0582\u0574\u0550\u0551\u0570\u0555\u0575\u056e\u055e\u058f\u0598\u059f\u0563\u0582\u057e\u0592\u05a8\u05a9\u0561\u058b\u0597\u057e\u0596\u05a4\u0583\u0570\u058f\u05a6\u058e\u058a\u05b1\u0571\u0585\u0574\u0594\u0587\u0591\u0576\u05a6\u0574\u05a8\u059a\u0594\u0580\u0598\u0583\u05bd\u057e\u0595\u0584\u059b\u05c9\u05b3\u0582\u05a3\u059b\u0586\u0590\u059f\u0588",
                                (byte) 119, 68);
                        encodedStrings[1] = StringDecoder7.E("\u0595\u056c\u0584\u0597\u056d\u05a5\u0571\u05a3\u057e\u0580\u05a5\u05b6\u0570\u0573\u0598\u0589\u05b1\u05b0\u0598\u058b\u05b1\u05a1\u0593\u0595\u0590\u05a1\u05b4\u05a1\u0594\u05c0\u0584\u05a9\u05c1\u059b\u0587\u05bf\u058b\u05c8\u0584\u059b\u05cf\u0594\u0591\u059b",
                                (byte) 119, 69);
                        encodedStrings[2] = StringDecoder7.B("\u01a3\u01a7\u01b8\u01e2\u01a2\u01be\u01c2\u01bf\u01ce\u01aa\u01cd\u01ba\u01f3\u01ef\u01cb\u01c0\u01c6\u01ed\u01d8\u01b2\u01d8\u01f7\u01ae\u01d5\u01c7\u01b7\u01bb\u01f4\u01bb\u01be\u01d1\u01d8\u0200\u01cf\u01d7\u020a\u01ea\u01d3\u01c5\u01ed\u0202\u0207\u020e\u020b\u01e1\u0210\u01f5\u01ea\u01f0\u0205\u020d\u01e7\u01fa\u01e3\u01e0\u01e1",
                                (byte) 119, 66);
                        encodedStrings[3] = StringDecoder7.A("\u01e6\u01cf\u01d0\u01dc\u01d5\u01c7\u01a3\u01a4\u01c3\u01a8\u01c8\u01c1\u01b1\u01e2\u01eb\u01f2\u01b6\u01d5\u01d1\u01e5\u01fb\u01fc\u01b4\u01de\u01ea\u01d1\u01e9\u01f7\u01d6\u01c3\u01e2\u01f9\u01d8\u01c0\u01e1\u01e4\u0209\u01d5\u01e7\u01e3\u020b\u01ea\u01e8\u0210\u01ed\u0214\u01dd\u0215\u020b\u020e\u01f7\u01f7\u0205\u01e3\u01e0\u01e1",
                                (byte) 119, 65);
                        encodedStrings[4] = StringDecoder7.A("\u01cf\u01a6\u01be\u01d1\u01a7\u01df\u01ab\u01dd\u01b8\u01ba\u01df\u01f0\u01aa\u01ad\u01d2\u01c3\u01eb\u01ea\u01d2\u01c5\u01eb\u01e3\u01eb\u01ed\u01f2\u01bd\u01d8\u01f9\u01be\u01d2\u01ec\u01c2",
                                (byte) 119, 65);
                        encodedStrings[5] = StringDecoder7.C("\u0550\u0554\u0565\u058f\u054f\u056b\u056f\u056c\u057b\u0557\u057a\u0567\u05a0\u059c\u0578\u056d\u0573\u059a\u0585\u055f\u0585\u05a4\u055b\u0582\u0574\u0564\u0568\u05a1\u0568\u056b\u057e\u0585\u05b1\u0587\u0591\u05b0\u0586\u05b2\u0590\u059b\u0577\u0573\u0575\u057b\u05af\u05bd\u05b2\u058f\u05b3\u059c\u05c4\u05b8\u05c4\u05c6\u058d\u058e",
                                (byte) 119, 67);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.B("\u01e6\u0199\u019e\u01e6\u01bc\u01a6\u01c2\u01a3\u01b6\u01ce\u01ec\u01ed\u01b1\u01cf\u01af\u01e0\u01c1\u01ce\u01b0\u01ce\u01e3\u01f0\u01ce\u01d1\u01f3\u01d8\u01f0\u01fb\u01cb\u01fe\u0200\u01fd",
                                (byte) 119, 66);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.F("\u0563\u059d\u05a2\u05a5\u0580\u057e\u0584\u0573\u0573\u05b0\u05ad\u05b0\u0582\u05a6\u0570\u058f\u059b\u0592\u0578\u05b0\u059d\u05b1\u058a\u05b9\u0590\u0597\u05c6\u05c4\u05be\u05c0\u059f\u0586",
                                (byte) 119, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // rethrow throws t as it is, even when t is a checked exception.
            throw rethrow(t);
        }
    }

    /**
     * Throws its argument unchecked by casting it to an erased type parameter, so checked
     * exceptions need no throws clause. The RuntimeException return type only lets callers write
     * throw rethrow(t); the method never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        //noinspection unchecked
        throw (T) thrown;
    }

    // Decrypts and caches an entry of encodedStrings; found by name "a" from the bootstrap method c.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is XORed with 4 and a fixed constant before it is split into bytes, so callers
        // pass a pre-transformed key rather than the final one.
        key = key ^ 4 ^ 0x9e76700e5970ef2L;
        // The cache is keyed by index alone: once a slot is decrypted, later calls with that index
        // return the cached text whatever key they pass. Calls are not synchronized, so two
        // threads can both decrypt one slot, and the later write replaces the earlier.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {68, 69, 83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Only failure to obtain the cipher or the key factory is wrapped here; the other
                // checked exceptions from key setup and doFinal propagate as declared.
                throw new RuntimeException(StringDecoder7.C("\u04ba\u04c7\u04c6\u0489\u04c9\u04c5\u04c0\u04c9\u04d4\u04c3\u0490\u04ce\u04d2\u04cb\u04ce\u04d4\u0496\u07fc\u0830\u0825\u0814\u0834\u0821\u0829\u080a\u0829\u0838",
                        (byte) 54, 67));
            }
            byte[] keyArrayBytes = new byte[8];
            for (int i = 0; i < 8; i++) {
                // This is the same big-endian split as in initEncodedStrings, so DESKeySpec gets
                // exactly the eight bytes it needs.
                keyArrayBytes[i] = (byte) ((key << (i * Byte.SIZE) >>> 56));
            }
            DESKeySpec desKeySpec = new DESKeySpec(keyArrayBytes);
            SecretKey key2 = secretKeyFactory.generateSecret(desKeySpec);
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, key2, ivSpec);
            // Base64-decodes the stored text, decrypts it in a single doFinal and reads the result
            // as UTF-8. If any step throws, the slot stays null, and the next call tries again.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedCache[index];
    }

    // Bootstrap method, found by name "c": binds each call site to the string decryptor a(int, long).
    private static Object c(MethodHandles.Lookup caller, String invokedName, MethodType invokedType) {
        // Finds a static method of this class through the caller's lookup, using a name and
        // descriptor built at call time, and adapts its handle with asType to invokedType inside a
        // MutableCallSite, whose type CallSiteLinkage.site then checks. invokedName appears only
        // in the error message, and any lookup failure becomes a RuntimeException carrying the
        // name and type.
        try {
            return new MutableCallSite(
                    caller.findStatic(
                            AccountDataIterator.class,
                            new String(new byte[] {97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(StringDecoder7.B("\u00fb\u011d\u011f\u00ff\u0123\u0142\u013a\u0150\u013c\u010b\u0149\u013f\u014d\u0147\u0110\u0135\u0157\u0156\u014e\u0154\u014e\u0123", (byte) 42, 66), AccountDataIterator.class.getClassLoader())
                    ).asType(invokedType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("\u0136\u0143\u0142\u0105\u0145\u0141\u013c\u0145\u0150\u013f\u010c\u014a\u014e\u0147\u014a\u0150\u0112\u0478\u04ac\u04a1\u0490\u04b0\u049d\u04a5\u0486\u04a5\u04b4\u0128", (byte) 42, 66) + invokedName + StringDecoder7.C("\u046d", (byte) 42, 67) + invokedType.toString(), e);
        }
    }

    /**
     * Caches, per cell of a shared seven-cell array, either a linked object or the LinkageError
     * that linking raised, and offers helpers to run bootstrap methods. Cell 1 holds the handle to
     * c; cells 0 and 2 to 6 hold the call sites for decodeText0 to decodeText5.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(7);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Stores a result only while the cell is still empty and returns whatever the cell then
         * holds, so when threads race, all of them use the first result stored.
         */
        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        /**
         * Replays a cached failure by throwing the same LinkageError on every call, so a failed
         * link is never retried.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Runs a bootstrap method with (lookup, name, type) and requires a CallSite whose target
         * type equals args[2] exactly; this check lets decodeText use invokeExact without a
         * WrongMethodTypeException. Errors pass through unchanged, and any other throwable is
         * wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error ex) {
                throw ex;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        /**
         * Requires a bootstrap method with at least two parameters and a Lookup first, then passes
         * its result through an identity handle for the class in args[2]. That step casts the
         * result to that class, and a result that does not fit ends up as a BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error ex) {
                throw ex;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        /**
         * Maps a reflective exception to a LinkageError: a LinkageError cause is returned as it
         * is, IllegalAccessException gives IllegalAccessError, NoSuchMethodException gives
         * NoSuchMethodError, NoSuchFieldException gives NoSuchFieldError, and anything else gives
         * IncompatibleClassChangeError. The new error's cause is the original cause when there is
         * one, otherwise the exception itself.
         */
        static LinkageError failure(ReflectiveOperationException ex) {
            Throwable cause = ex.getCause();
            if (cause instanceof LinkageError) {
                return (LinkageError) cause;
            }

            LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                error = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(ex.getMessage());
            }
            error.initCause(ex.getCause() == null ? ex : ex.getCause());
            return error;
        }

        /**
         * Works the same way as rethrow, so whatever a call-site target throws reaches the
         * decodeText callers unwrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable ex) throws T {
            //noinspection unchecked
            throw (T) ex;
        }
    }

    /**
     * Looks up the bootstrap method c once, with type (Lookup, String, MethodType) returning
     * Object, and caches the handle or the failure in cell 1.
     */
    private static MethodHandle resolveHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(AccountDataIterator.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException ex) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(ex));
            } catch (LinkageError ex) {
                linkage = CallSiteLinkage.keep(1, null, ex);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    /**
     * This is the type every decodeText call site must have, and it matches the (int, long)
     * arguments and String cast of the invokeExact calls.
     */
    private static MethodType decodeType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    /**
     * On first use, links cell 0 by running c through CallSiteLinkage.site, then invokes the
     * site's target with index and key. Whatever the target throws propagates unwrapped through
     * pass, and a link failure stays cached, so every later call throws the same error.
     */
    private static String decodeText0(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                // c uses this name only in its error message; decodeText3 passes the same name but
                // still gets its own site in cell 4.
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(resolveHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
            } catch (LinkageError ex) {
                linkage = CallSiteLinkage.keep(0, null, ex);
            }
        }
        try {
            // invokeExact needs the call's symbolic type, (int, long) returning String because of
            // the cast, to match the target type exactly, which site has already verified.
            return (String) (((CallSite) linkage.get()).getTarget().invokeExact(index, key));
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Works like decodeText0 but caches its site in cell 2; next uses it for the missing-account
     * message.
     */
    private static String decodeText1(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(resolveHandle(), MethodHandles.lookup(), "\u3e83", decodeType()), null);
            } catch (LinkageError ex) {
                linkage = CallSiteLinkage.keep(2, null, ex);
            }
        }
        try {
            return (String) (((CallSite) linkage.get()).getTarget().invokeExact(index, key));
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Uses cell 3 and supplies next's general failure message.
     */
    private static String decodeText2(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(resolveHandle(), MethodHandles.lookup(), "\u3e86", decodeType()), null);
            } catch (LinkageError ex) {
                linkage = CallSiteLinkage.keep(3, null, ex);
            }
        }
        try {
            return (String) (((CallSite) linkage.get()).getTarget().invokeExact(index, key));
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Uses cell 4 and supplies the query format string for forEachRemaining.
     */
    private static String decodeText3(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(resolveHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
            } catch (LinkageError ex) {
                linkage = CallSiteLinkage.keep(4, null, ex);
            }
        }
        try {
            return (String) (((CallSite) linkage.get()).getTarget().invokeExact(index, key));
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Uses cell 5 and supplies the missing-account message in forEachRemaining.
     */
    private static String decodeText4(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(resolveHandle(), MethodHandles.lookup(), "\u3e83", decodeType()), null);
            } catch (LinkageError ex) {
                linkage = CallSiteLinkage.keep(5, null, ex);
            }
        }
        try {
            return (String) (((CallSite) linkage.get()).getTarget().invokeExact(index, key));
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Uses cell 6 and supplies the general failure message of forEachRemaining.
     */
    private static String decodeText5(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(resolveHandle(), MethodHandles.lookup(), "\u3e86", decodeType()), null);
            } catch (LinkageError ex) {
                linkage = CallSiteLinkage.keep(6, null, ex);
            }
        }
        try {
            return (String) (((CallSite) linkage.get()).getTarget().invokeExact(index, key));
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

}
