/*
 * Implements an AuthDataHandler whose change, when the session's store holds a given key and
 * Floodgate reports an empty player prefix, rewrites the session's storage file line by line, then
 * records a value in the CallSiteStrings store and writes a log line. Every string the handler
 * uses is kept encrypted. The static initializer fills a table of encoded text. Each decodeStringN
 * method links a MutableCallSite on first use through the bootstrap method c, whose target is the
 * decryption method a. Linked call sites, the bootstrap handle and any linkage error are cached in
 * the CallSiteCache cells, so later calls reuse the first stored result. Decrypted text is cached
 * per table index.
 */
package com.prisarel.login;

import java.io.File;
import java.io.IOException;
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
import java.sql.SQLException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.geysermc.floodgate.api.FloodgateApi;

public class FloodgateLoginHandler implements AuthDataHandler {

    /**
     * Key passed with some table indexes to the decryption method, where it is mixed again before
     * use. Long.reverse makes this a runtime value rather than a compile-time constant, so it is
     * assigned during class initialization in textual order, before the static block below runs.
     */
    private static final long STRING_KEY = Long.reverse(8065236204843315422L);
    /**
     * Second decryption key, built as the XOR of two bit-reversed longs. Each call site pairs a
     * table index with one of the two keys, and decryption only succeeds with the key that index
     * was encrypted under.
     */
    private static final long STRING_KEY_MIXED = Long.reverse(-1446366208163172130L) ^ Long.reverse(-8935141660703064064L);

    /**
     * Set only inside loadEncryptedStrings and read there to derive its key.
     */
    private static long keySeed;
    /**
     * Encoded text per index. Slot i is what the decryption method Base64-decodes and deciphers
     * for index i, so it must be filled before any decode call.
     */
    private static String[] encryptedStrings;
    /**
     * Plaintext cache parallel to encryptedStrings. A null slot means that index has not been
     * decrypted yet.
     */
    private static String[] decodedStrings;

    /**
     * Shared handler created once during class initialization. The field is public and not final,
     * so other code can replace it.
     */
    public static FloodgateLoginHandler instance;

    static {
        // Both arrays are allocated before loadEncryptedStrings runs, because it writes into
        // encryptedStrings and the decryption method later indexes decodedStrings. Both arrays
        // have twelve slots, which covers indexes 0 to 11 used by the call sites.
        decodedStrings = new String[12];
        encryptedStrings = new String[12];
        loadEncryptedStrings();
        // Created last, so any use of the instance sees the string tables already loaded.
        instance = new FloodgateLoginHandler();
    }

    @Override
    public void applyChange(Session session, CallSiteStrings store, SqlExecutor executor) {
        // The key looked up in the session store is decrypted table index 1. Only when that key is
        // present is the Floodgate prefix consulted at all.
        if (session.getStore().has(decodeString0(1, STRING_KEY))) {
            String prefix = FloodgateApi.getInstance().getPlayerPrefix();
            // A null prefix and a non-empty prefix both skip the rewrite. Only a non-null prefix
            // of length zero triggers it.
            if (prefix != null && prefix.isEmpty()) {
                rewriteFile(session);
            }
        }
        // Runs on every call, whether or not the file was rewritten.
        store.storeValue(1);
        // Logs decrypted index 2 followed by the fixed string returned by getPlayerName. An empty
        // argument array is passed to the logger.
        Logger2.log(decodeString1(2, STRING_KEY) + getPlayerName(), new Object[0]);
    }

    private static void rewriteFile(Session session) {
        // Rebuilds the whole file in memory first, then replaces it. The new content is held in
        // one StringBuilder until the read finishes.
        File file = session.getStorage().getFile();
        StringBuilder newContent = new StringBuilder();
        try (LineReader reader = FileUtils.openFileReader(file)) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Checks builder length rather than a line counter, so the separator goes between
                // lines and never before the first line. If the first line is empty, the builder
                // is still empty when the second line arrives, so no separator is added there
                // either.
                if (newContent.length() > 0) {
                    newContent.append(decodeString3(3, STRING_KEY));
                }
                // Matching uses the trimmed line, so leading whitespace does not prevent a match.
                // The replacement is applied to the untrimmed line, so its indentation is kept.
                if (line.trim().startsWith(decodeString4(4, STRING_KEY_MIXED))) {
                    // String.replace swaps every literal occurrence of the decrypted text at index
                    // 5 with index 6 on the matching line, not only the first. Matching lines skip
                    // the plain append below.
                    newContent.append(line.replace(decodeString5(5, STRING_KEY), decodeString6(6, STRING_KEY_MIXED)));
                    continue;
                }
                newContent.append(line);
            }
        }
        catch (IOException ex) {
            // A read failure aborts before the file is touched, wrapping the IOException with the
            // file path between two decrypted message parts.
            throw new RuntimeException(decodeString7(7, STRING_KEY_MIXED) + file + decodeString8(8, STRING_KEY_MIXED), ex);
        }
        try {
            // If the delete fails, the method returns quietly. Nothing is written, the storage is
            // not saved and the session is not stored, so the original file stays as it was.
            if (!file.delete()) return;
            // String.split takes a regular expression, so the decrypted separator at index 9 is
            // read as a pattern. Trailing empty strings are dropped from the resulting line array.
            FileLines.writeLinesUtf8(file, newContent.toString().split(decodeString9(9, STRING_KEY)));
            // Saving the storage and storing the session happen only after the new file has been
            // written successfully.
            session.getStorage().save();
            SessionStore.store(session);
            return;
        }
        catch (IOException ex) {
            // A write, save or store failure is wrapped the same way as a read failure. By then
            // the original file has already been deleted.
            throw new RuntimeException(decodeString10(10, STRING_KEY) + file + decodeString11(11, STRING_KEY_MIXED), ex);
        }
    }

    @Override
    public boolean validateChange(Session session, CallSiteStrings store, SqlExecutor executor) throws IOException, SQLException {
        // The change is accepted only when no stored id exists. Any non-null id, even an empty
        // one, rejects it.
        if (store.queryStoredId() != null) {
            return false;
        }
        return true;
    }

    @Override
    public String getPlayerName() {
        // Returns the same decrypted table entry, index 0, on every call. The session and store
        // play no part in the result.
        return decodeString2(0, STRING_KEY_MIXED);
    }

    @Override
    public boolean useTransaction() {
        // Constant answer, independent of session or store.
        return false;
    }

    // Fills the encrypted string table; only the first branch runs
    private static void loadEncryptedStrings() {
        try {
            // The seed is XORed with a fixed mask to give the 64-bit value that is split into DES
            // key bytes below.
            keySeed = 8866588017379162071L;
            long key = keySeed ^ 0xd3bdb74d665b3fcdL;
            // The transformation and key-factory names are assembled from byte arithmetic at run
            // time and read as UTF-8.
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (27 + 41), (byte) (45 + 24),
                    (byte) (38 + 45), (byte) (29 + 18), 67, (byte) (29 + 37), (byte) (19 + 48), (byte) (39 + 8),
                    (byte) (65 + 15), (byte) (47 + 28), (byte) (8 + 59), (byte) (77 + 6), 53, (byte) (20 + 60),
                    (byte) (24 + 73), (byte) (54 + 46), (byte) (79 + 21), (byte) (27 + 78), (byte) (77 + 33),
                    (byte) (33 + 70)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (8 + 61),
                    (byte) (70 + 13)}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Splits the long into eight bytes, most significant first. Shifting left by i*8 and
            // then unsigned right by 56 isolates byte i. For example, 0x0102030405060708L gives
            // bytes 01, 02 through 08.
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The key spec takes the eight bytes built above, and
            // the IV is a fresh eight-byte array.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int steps = 1;
            for (int step = 0; step < steps; step++) {
                switch (step) {
                    case 0:
                        // Each slot stores the result of a StringDecoder7 call on a literal with
                        // two extra arguments. That result is what the decryption method later
                        // Base64-decodes for the same index.
                        encryptedStrings[0] = StringDecoder7.C("\u04a9\u0479\u048a\u04ac\u0487\u04b7\u0480\u04b4\u047c\u04bf\u0482\u04c2\u04bd\u0493\u04b6\u04b7\u04a7\u049f\u0498\u04a0\u0498\u04a3\u04ae\u049c\u04bd\u04c1\u04ca\u04b3\u04ad\u04c6\u04b5\u04cb\u04cb\u04ab\u0496\u04b4\u049a\u04aa\u04dd\u04aa\u04db\u04e3\u04db\u04aa",
                                (byte) 47, 67);
                        encryptedStrings[1] = StringDecoder7.C("\u0498\u0487\u04b6\u0474\u0476\u04af\u049b\u04ad\u04ba\u0482\u047e\u0486\u04be\u049f\u04c1\u04a1\u0484\u047e\u04ce\u04cb\u04cd\u04a8\u0495\u0496",
                                (byte) 47, 67);
                        encryptedStrings[2] = StringDecoder7.F("\u055a\u0550\u0538\u055f\u0568\u0556\u0563\u0522\u053e\u0536\u052d\u0564\u053e\u055b\u052f\u052a\u056f\u0550\u056f\u0558\u0536\u0538\u0537\u0578\u0565\u0557\u0551\u0531\u0576\u0556\u053d\u0574",
                                (byte) 47, 70);
                        encryptedStrings[3] = StringDecoder7.A("\u010d\u0149\u014e\u0127\u014d\u0151\u014b\u0157\u0159\u015d\u0128\u0125",
                                (byte) 47, 65);
                        encryptedStrings[4] = StringDecoder7.A("\u012e\u0155\u0110\u0157\u012b\u0136\u0155\u015e\u0128\u0151\u014d\u0153\u012b\u0138\u0142\u015a\u014e\u0152\u0151\u0134\u0145\u0157\u0125\u0165\u015a\u012f\u0158\u016f\u016f\u015c\u0145\u0175",
                                (byte) 47, 65);
                        encryptedStrings[5] = StringDecoder7.D("\u0493\u04ba\u0475\u04bc\u0490\u049b\u04ba\u04c3\u048d\u04b6\u04b2\u04b8\u0490\u049d\u04a7\u04bf\u04b3\u04b7\u04b6\u0499\u04aa\u04bc\u04c5\u04a6\u048a\u04d2\u04a2\u04ac\u049f\u04b9\u048b\u04c4\u049a\u0492\u0499\u049a\u04ab\u04b1\u04e2\u04dc\u04d0\u049b\u04a4\u04aa",
                                (byte) 47, 68);
                        encryptedStrings[6] = StringDecoder7.A("\u012e\u0155\u0110\u0157\u012b\u0136\u0155\u015e\u0128\u0151\u014d\u0153\u012b\u0138\u0142\u015a\u014e\u0152\u0151\u0134\u0145\u0154\u0162\u0124\u0136\u016b\u012e\u0150\u013f\u0152\u015c\u013d",
                                (byte) 47, 65);
                        encryptedStrings[7] = StringDecoder7.B("\u0113\u0155\u0143\u014b\u0118\u010d\u0129\u012f\u014a\u0159\u0159\u0152\u011c\u0142\u015b\u013d\u0120\u015f\u0139\u0162\u0136\u0143\u0130\u0131",
                                (byte) 47, 66);
                        encryptedStrings[8] = StringDecoder7.A("\u0115\u0111\u0148\u012a\u0132\u0131\u0130\u014c\u0118\u0119\u0128\u0125",
                                (byte) 47, 65);
                        encryptedStrings[9] = StringDecoder7.C("\u0472\u04ae\u04b3\u048c\u04b2\u04b6\u04b0\u04bc\u04be\u04c2\u048d\u048a",
                                (byte) 47, 67);
                        encryptedStrings[10] = StringDecoder7.E("\u0521\u0563\u0551\u0559\u0526\u051b\u0537\u053d\u0558\u0567\u0566\u0562\u0560\u0540\u0524\u0551\u0572\u052b\u0555\u0571\u056c\u0549\u053a\u0554\u0570\u056a\u0537\u0539\u055d\u055e\u056c\u0560",
                                (byte) 47, 69);
                        encryptedStrings[11] = StringDecoder7.F("\u0523\u051f\u0556\u0538\u0540\u053f\u053e\u055a\u0526\u0527\u0536\u0533",
                                (byte) 47, 70);
                        // Without this break, control would fall through into case 1 and overwrite
                        // all twelve slots.
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("\u0552\u0522\u0533\u0555\u0530\u0560\u0529\u055d\u0525\u0568\u052b\u056b\u0566\u053c\u055f\u0560\u0550\u0548\u0541\u0549\u0541\u054c\u0557\u0545\u0566\u056a\u0573\u055c\u0556\u056f\u055e\u0574\u0571\u0552\u0585\u0551\u0544\u0585\u057d\u057f\u0562\u0549\u054d\u0553",
                                (byte) 47, 70);
                        encryptedStrings[1] = StringDecoder7.A("\u0133\u0122\u0151\u010f\u0111\u014a\u0136\u0148\u0155\u011d\u011a\u014a\u0160\u0163\u0152\u013a\u011e\u0138\u0168\u0158\u0162\u0143\u0130\u0131",
                                (byte) 47, 65);
                        encryptedStrings[2] = StringDecoder7.A("\u014c\u0142\u012a\u0151\u015a\u0148\u0155\u0114\u0130\u0128\u011f\u0156\u0130\u014d\u0121\u011c\u0161\u0142\u0161\u014a\u0128\u0128\u0158\u0149\u0167\u013b\u0138\u0144\u014a\u014a\u0141\u012f\u0145\u0147\u0132\u016f\u016c\u012d\u0138\u0136\u0171\u0136\u0150\u0145",
                                (byte) 47, 65);
                        encryptedStrings[3] = StringDecoder7.F("\u054e\u0522\u0563\u0552\u0566\u0560\u056b\u055b\u054d\u0526\u052d\u0533",
                                (byte) 47, 70);
                        encryptedStrings[4] = StringDecoder7.D("\u0493\u04ba\u0475\u04bc\u0490\u049b\u04ba\u04c3\u048d\u04b6\u04b2\u04b8\u0490\u049d\u04a7\u04bf\u04b3\u04b7\u04b6\u0499\u04aa\u04a8\u04c0\u048b\u049d\u049d\u04b6\u04b2\u04b3\u04c9\u0497\u0498",
                                (byte) 47, 68);
                        encryptedStrings[5] = StringDecoder7.F("\u053c\u0563\u051e\u0565\u0539\u0544\u0563\u056c\u0536\u055f\u055b\u0561\u0539\u0546\u0550\u0568\u055c\u0560\u055f\u0542\u0553\u0565\u056e\u054f\u0533\u057b\u054b\u0555\u0548\u0562\u0534\u056d\u054c\u057d\u0542\u0574\u055d\u055e\u057e\u055f\u0543\u0569\u0588\u0553",
                                (byte) 47, 70);
                        encryptedStrings[6] = StringDecoder7.D("\u0493\u04ba\u0475\u04bc\u0490\u049b\u04ba\u04c3\u048d\u04b6\u04b2\u04b8\u0490\u049d\u04a7\u04bf\u04b3\u04b7\u04b6\u0499\u04aa\u04af\u04a7\u04ad\u04ca\u04a8\u0494\u04c5\u04b4\u048e\u04b3\u0493\u04b4\u0495\u04be\u04cf\u04bb\u04b2\u04b6\u04ba\u04c1\u04b6\u04a0\u04aa",
                                (byte) 47, 68);
                        encryptedStrings[7] = StringDecoder7.F("\u0521\u0563\u0551\u0559\u0526\u051b\u0537\u053d\u0558\u0567\u0566\u0543\u0527\u0539\u0544\u0573\u0553\u0569\u0545\u0567\u0557\u0535\u0545\u054e\u0567\u0533\u056f\u0536\u056a\u0539\u055b\u0578",
                                (byte) 47, 70);
                        encryptedStrings[8] = StringDecoder7.D("\u048a\u0494\u0488\u04bc\u04af\u04ad\u04b7\u049a\u04a2\u04c3\u04a4\u049c\u04b9\u04b1\u0491\u04cb\u049c\u049a\u04a8\u04c7\u048b\u04be\u0495\u0496",
                                (byte) 47, 68);
                        encryptedStrings[9] = StringDecoder7.B("\u0136\u0137\u010f\u0146\u0157\u0133\u013d\u0131\u0127\u0148\u015a\u0125",
                                (byte) 47, 66);
                        encryptedStrings[10] = StringDecoder7.C("\u0478\u04ba\u04a8\u04b0\u047d\u0472\u048e\u0494\u04af\u04be\u04bd\u04b9\u04b7\u0497\u047b\u04a8\u04c9\u0482\u04ac\u04c8\u04c3\u04a2\u04ce\u04ac\u04d3\u04bd\u04a2\u048e\u04b8\u04b6\u04d6\u0494",
                                (byte) 47, 67);
                        encryptedStrings[11] = StringDecoder7.B("\u0156\u0131\u012b\u0133\u0156\u014b\u0114\u0155\u0110\u0129\u014f\u0158\u011a\u014d\u0153\u013e\u014e\u013b\u0164\u0125\u0141\u0159\u0130\u0131",
                                (byte) 47, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("\u055d\u0532\u0524\u0553\u0543\u0541\u0533\u0563\u055e\u056c\u054e\u0550\u0571\u056f\u0543\u0551\u0573\u0535\u0528\u053f\u0550\u0541\u053e\u053f",
                                (byte) 47, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("\u055a\u053f\u0539\u053b\u0568\u053c\u0559\u054c\u055c\u052d\u0540\u0544\u056f\u056a\u055c\u052f\u0573\u053e\u0541\u055f\u0537\u0541\u053e\u053f",
                                (byte) 47, 69);
                        break;
                    default:
                        break;
                }
            }
        }
        catch (Throwable thrown) {
            // sneakyThrow rethrows any failure unchanged, including checked crypto exceptions,
            // without declaring them. Because this runs from the static initializer, the class
            // fails to initialize.
            throw sneakyThrow(thrown);
        }
    }

    // Decrypts and caches the string at the given table index; looked up by name from the bootstrap method
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key argument is mixed with 0x21 and the same mask used by the loader. It is computed
        // on every call but only used on a cache miss.
        long derivedKey = key ^ 0x21L ^ 0xd3bdb74d665b3fcdL;
        // The cache is keyed by index alone. Once an index is decrypted, later calls return the
        // stored text whatever key they pass.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // A new Cipher and key factory are built on each miss, so no cipher state is
                // shared between indexes.
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (16 + 52), 69, (byte) (68 + 15),
                        (byte) (23 + 24), (byte) (28 + 39), (byte) (27 + 39), (byte) (55 + 12), (byte) (4 + 43),
                        (byte) (68 + 12), (byte) (6 + 69), (byte) (24 + 43), (byte) (16 + 67), (byte) (18 + 35),
                        (byte) (30 + 50), (byte) (25 + 72), 100, (byte) (36 + 64), (byte) (39 + 66), (byte) (84 + 26),
                        (byte) (84 + 19)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (27 + 56)},
                        StandardCharsets.UTF_8));
            }
            catch (Exception e) {
                // A failure to obtain the cipher or key factory is turned into an unchecked
                // exception carrying a decoded message.
                throw new RuntimeException(StringDecoder7.A("\u014e\u015b\u015a\u011d\u015d\u0159\u0154\u015d\u0168\u0157\u0124\u0162\u0166\u015f\u0162\u0168\u012a\u04af\u04bd\u04b3\u04c4\u04a6\u049c\u04bb\u04bc\u04bb\u04bd\u04c8",
                        (byte) 54, 65));
            }
            byte[] keyBytes = new byte[8];
            // Same most-significant-first byte split as in the loader, applied to the derived key.
            keyBytes[0] = (byte) (int) (derivedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (derivedKey << i * 8 >>> 56);
            }
            // Invalid keys or parameters surface as the declared checked exceptions. Through the
            // call site they reach callers unchanged via CallSiteCache.pass.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the table entry, decrypts it and reads the bytes as UTF-8. A wrong
            // key typically ends in BadPaddingException here, leaving the slot null so a later
            // call tries again.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    /**
     * The unchecked generic cast lets a checked Throwable be thrown without a throws clause. The
     * RuntimeException return type only lets callers write throw sneakyThrow(x) so the compiler
     * sees the branch end.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decodeString0(int n, long l) {
        // Uses cell 0. The first call links a call site through the bootstrap method and stores
        // it, or the LinkageError, with keep. Every later call reuses what was stored, including a
        // stored error.
        CallSiteCache callSite = CallSiteCache.cells.get(0);
        if (callSite == null) {
            try {
                // The name passed here reaches the bootstrap method, which uses it only in its
                // error message. Call sites given the same name still get separate cells.
                callSite = CallSiteCache.keep(0, CallSiteCache.site(FloodgateLoginHandler.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", FloodgateLoginHandler.callSiteType()), null);
            }
            catch (LinkageError e) {
                callSite = CallSiteCache.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the exact type (int, long) -> String, matching callSiteType. The
            // cast to String and the primitive arguments are what make the call match. Otherwise a
            // WrongMethodTypeException is thrown.
            return (String)((CallSite)callSite.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            // Rethrows whatever the target threw, checked or not, without wrapping it.
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decodeString1(int n, long l) {
        // Same linking pattern using cell 2. Cell 1 is taken by the bootstrap handle, which is why
        // the numbering skips it.
        CallSiteCache callSite = CallSiteCache.cells.get(2);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(2, CallSiteCache.site(FloodgateLoginHandler.bootstrapHandle(), MethodHandles.lookup(), "\u3e83", FloodgateLoginHandler.callSiteType()), null);
            }
            catch (LinkageError e) {
                callSite = CallSiteCache.keep(2, null, e);
            }
        }
        try {
            return (String)((CallSite)callSite.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decodeString2(int n, long l) {
        // Cell 3. It serves getPlayerName, which passes index 0.
        CallSiteCache callSite = CallSiteCache.cells.get(3);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(3, CallSiteCache.site(FloodgateLoginHandler.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", FloodgateLoginHandler.callSiteType()), null);
            }
            catch (LinkageError e) {
                callSite = CallSiteCache.keep(3, null, e);
            }
        }
        try {
            return (String)((CallSite)callSite.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decodeString3(int n, long l) {
        // Cell 4. It serves the line separator used when rebuilding the file.
        CallSiteCache callSite = CallSiteCache.cells.get(4);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(4, CallSiteCache.site(FloodgateLoginHandler.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", FloodgateLoginHandler.callSiteType()), null);
            }
            catch (LinkageError e) {
                callSite = CallSiteCache.keep(4, null, e);
            }
        }
        try {
            return (String)((CallSite)callSite.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decodeString4(int n, long l) {
        // Cell 5. It serves the line prefix that marks lines to rewrite.
        CallSiteCache callSite = CallSiteCache.cells.get(5);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(5, CallSiteCache.site(FloodgateLoginHandler.bootstrapHandle(), MethodHandles.lookup(), "\u3e83", FloodgateLoginHandler.callSiteType()), null);
            }
            catch (LinkageError e) {
                callSite = CallSiteCache.keep(5, null, e);
            }
        }
        try {
            return (String)((CallSite)callSite.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decodeString5(int n, long l) {
        // Cell 6. It serves the text that rewritten lines have replaced.
        CallSiteCache callSite = CallSiteCache.cells.get(6);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(6, CallSiteCache.site(FloodgateLoginHandler.bootstrapHandle(), MethodHandles.lookup(), "\u3e86", FloodgateLoginHandler.callSiteType()), null);
            }
            catch (LinkageError e) {
                callSite = CallSiteCache.keep(6, null, e);
            }
        }
        try {
            return (String)((CallSite)callSite.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decodeString6(int n, long l) {
        // Cell 7. It serves the replacement text.
        CallSiteCache callSite = CallSiteCache.cells.get(7);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(7, CallSiteCache.site(FloodgateLoginHandler.bootstrapHandle(), MethodHandles.lookup(), "\u3e89", FloodgateLoginHandler.callSiteType()), null);
            }
            catch (LinkageError e) {
                callSite = CallSiteCache.keep(7, null, e);
            }
        }
        try {
            return (String)((CallSite)callSite.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decodeString7(int n, long l) {
        // Cell 8. It serves the first part of the read-failure message.
        CallSiteCache callSite = CallSiteCache.cells.get(8);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(8, CallSiteCache.site(FloodgateLoginHandler.bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", FloodgateLoginHandler.callSiteType()), null);
            }
            catch (LinkageError e) {
                callSite = CallSiteCache.keep(8, null, e);
            }
        }
        try {
            return (String)((CallSite)callSite.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decodeString8(int n, long l) {
        // Cell 9. It serves the second part of the read-failure message.
        CallSiteCache callSite = CallSiteCache.cells.get(9);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(9, CallSiteCache.site(FloodgateLoginHandler.bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", FloodgateLoginHandler.callSiteType()), null);
            }
            catch (LinkageError e) {
                callSite = CallSiteCache.keep(9, null, e);
            }
        }
        try {
            return (String)((CallSite)callSite.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decodeString9(int n, long l) {
        // Cell 10. It serves the pattern the rebuilt text is split on before writing.
        CallSiteCache callSite = CallSiteCache.cells.get(10);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(10, CallSiteCache.site(FloodgateLoginHandler.bootstrapHandle(), MethodHandles.lookup(), "\u3e92", FloodgateLoginHandler.callSiteType()), null);
            }
            catch (LinkageError e) {
                callSite = CallSiteCache.keep(10, null, e);
            }
        }
        try {
            return (String)((CallSite)callSite.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decodeString10(int n, long l) {
        // Cell 11. It serves the first part of the write-failure message.
        CallSiteCache callSite = CallSiteCache.cells.get(11);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(11, CallSiteCache.site(FloodgateLoginHandler.bootstrapHandle(), MethodHandles.lookup(), "\u3e95", FloodgateLoginHandler.callSiteType()), null);
            }
            catch (LinkageError e) {
                callSite = CallSiteCache.keep(11, null, e);
            }
        }
        try {
            return (String)((CallSite)callSite.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decodeString11(int n, long l) {
        // Cell 12, the last slot of the thirteen-cell array.
        CallSiteCache callSite = CallSiteCache.cells.get(12);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(12, CallSiteCache.site(FloodgateLoginHandler.bootstrapHandle(), MethodHandles.lookup(), "\u3e98", FloodgateLoginHandler.callSiteType()), null);
            }
            catch (LinkageError e) {
                callSite = CallSiteCache.keep(12, null, e);
            }
        }
        try {
            return (String)((CallSite)callSite.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 holds the handle to the bootstrap method c. It is looked up once with the
        // signature from bootstrapType, and all twelve call sites share it.
        CallSiteCache cacheEntry = CallSiteCache.cells.get(1);
        if (cacheEntry == null) {
            try {
                cacheEntry = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(FloodgateLoginHandler.class, "c", FloodgateLoginHandler.bootstrapType()), null);
            }
            catch (ReflectiveOperationException e) {
                // A reflective failure is converted to a matching LinkageError and cached, so
                // every later call throws that same error from get.
                cacheEntry = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            }
            catch (LinkageError e) {
                cacheEntry = CallSiteCache.keep(1, null, e);
            }
        }
        return (MethodHandle)cacheEntry.get();
    }

    private static MethodType bootstrapType() {
        // Matches the standard bootstrap shape (Lookup, name, type), returning Object so
        // CallSiteCache.site can check the result itself.
        Class[] clsArray = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, clsArray);
    }

    private static MethodType callSiteType() {
        // Every decode call site has type (int, long) -> String. site checks the linked target
        // against this type.
        Class[] clsArray = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, clsArray);
    }

    // Bootstrap method, looked up by name; links call sites to the string decryption method
    private static Object c(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            // Finds the static decryption method in this class by a name built from bytes and a
            // descriptor decoded at run time. asType then adapts it to the requested call-site
            // type before it is wrapped in a MutableCallSite. The string argument plays no part in
            // the lookup, so every call site is linked to the same target.
            return new MutableCallSite(lookup.findStatic(FloodgateLoginHandler.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("\u0549\u056b\u056d\u054d\u0571\u0590\u0588\u059e\u058a\u0559\u0597\u058d\u059b\u0595\u055e\u0583\u05a5\u05a4\u059c\u05a2\u059c\u0571", (byte)101, 69), FloodgateLoginHandler.class.getClassLoader())).asType(methodType));
        }
        catch (Exception e) {
            // A failure is rethrown with the call-site name and the requested type appended, which
            // shows which site failed to link.
            throw new RuntimeException(StringDecoder7.A("\u01ac\u01b9\u01b8\u017b\u01bb\u01b7\u01b2\u01bb\u01c6\u01b5\u0182\u01c0\u01c4\u01bd\u01c0\u01c6\u0188\u050d\u051b\u0511\u0522\u0504\u04fa\u0519\u051a\u0519\u051b\u0526\u019f", (byte)101, 65) + string + StringDecoder7.D("\u051e", (byte)101, 68) + methodType.toString(), e);
        }
    }

    /**
     * Holds either a resolved value or the LinkageError met while resolving it, never used for
     * both. get rethrows the stored error on every call.
     */
    private static final class CallSiteCache {
        /**
         * Thirteen slots shared by all linking code in this class: slot 1 for the bootstrap handle
         * and slots 0 and 2 to 12 for the twelve call sites.
         */
        static final AtomicReferenceArray<CallSiteCache> cells;
        final Object value;
        final LinkageError error;

        CallSiteCache(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static CallSiteCache keep(int n, Object object, LinkageError linkageError) {
            // compareAndSet only fills an empty slot. If two threads race, the first stored entry
            // wins, and the loser returns the winner's entry instead of its own.
            cells.compareAndSet(n, null, new CallSiteCache(object, linkageError));
            return cells.get(n);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Invokes a bootstrap handle with (lookup, name, type) and checks the result before it is
         * cached.
         */
        static Object site(MethodHandle methodHandle, Object ... objectArray) {
            try {
                Object object = methodHandle.invokeWithArguments(objectArray);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // objectArray[2] is the requested MethodType. A call site whose target has any
                // other type is rejected here, not at invokeExact.
                if (!((CallSite)object).getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            }
            catch (Error error) {
                // Errors, including LinkageErrors, pass through unwrapped. Any other throwable
                // becomes a BootstrapMethodError, which keep can then store.
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                // Requires a handle taking at least two parameters, the first being a Lookup,
                // before invoking it.
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Passes the bootstrap result through an identity handle for the class in
                // objectArray[2], so a result of the wrong type fails the cast inside invoke.
                return MethodHandles.identity((Class)objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            // Prefers an existing LinkageError cause over building a new error.
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            // Starts from IncompatibleClassChangeError and narrows it for access, missing-method
            // and missing-field failures. Any other reflective failure keeps the general type.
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
            // Chains the original cause if there is one, otherwise the reflective exception
            // itself, so the stack trace of the lookup failure is kept.
            incompatibleClassChangeError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return incompatibleClassChangeError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            // Same unchecked-cast rethrow as sneakyThrow, used by every call site to pass through
            // target exceptions unchanged.
            throw (T)throwable;
        }

        static {
            // Thirteen cells: twelve call sites plus the bootstrap handle. Adding a call site
            // needs a new index and a larger array.
            cells = new AtomicReferenceArray(13);
        }
    }
}
