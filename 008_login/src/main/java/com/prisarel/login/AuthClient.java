/*
 * Holds a publish/subscribe client for login requests, configured from the account manager's
 * storage, and resolves every key, channel name and message it needs from encrypted string slots.
 * `open` reads the enable flags, connection URIs, credentials and SSL flag, builds a
 * `RedisClient`, and the private constructor subscribes a `MessageHandler` before the instance is
 * returned. `sendRequest` wraps caller-filled data in a JSON envelope and publishes its text. Each
 * string is fetched through a `decryptSiteN` helper, which links a cached call site to `a(int,
 * long)`. `a` DES-decrypts one Base64 slot filled in by the static initializer and caches the
 * result.
 */
package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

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
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class AuthClient {

    /**
     * Each ...Index field is paired with a ...Key field, and sometimes with a ...Mask field;
     * together they form the arguments of exactly one decrypt call, with the key XORed with its
     * mask or the index ANDed with its mask before the call.
     */
    private static long passwordKeyMask;
    private static long publishKeyMask;
    public static final int sessionState;
    private static int emptyUrisIndex;
    private static long subscribeKey;
    private static int typeIndex;
    private static long emptyUrisKey;
    private static long publishKey;
    private static int sslIndex;
    private static long urisKey;
    private static int publishIndex;
    private static int passwordIndex;
    private static long enabledKey;
    private static int tagIndex;
    private static long usernameKey;
    private static long enabledKeyMask;
    private static int usernameIndex;
    private static int firstUriIndex;
    private static long usernameKeyMask;
    private static long passwordKey;
    private static int enabledIndex = 0 >>> 4 | 0 << ~4 + 1;
    private static int sessionStateValue;
    private static long altEnabledKey;
    private static int singleUriLimit;
    private static long stringKeySeed;
    /**
     * Parallel to encryptedStrings by index: a slot stays null until `a` decrypts it the first
     * time, and later calls return the stored text.
     */
    private static String[] decryptedCache;
    private static long dataKeyMask;
    private static int cacheSize;
    private static int urisIndex;
    /**
     * The connection this instance publishes on and subscribes through; `close` closes it.
     */
    private final RedisClient channel;
    /**
     * Base64 ciphertext slots filled by `populateEncryptedStrings` and read by `a` at the same
     * index.
     */
    private static String[] encryptedStrings;
    private static int altEnabledIndex;
    private static int subscribeIndex;
    private static int emptyUrisIndexMask;
    private static int encryptedCount;
    private static long dataKey;
    private static long tagKey;
    private static int dataIndex;
    private static long invalidUrisKey;
    private static long sslKey;
    private static int invalidUrisIndex;
    private static int typeIndexMask;
    private static long typeKey;
    public static final String protocolTag;

    static {
        // These assignments must all run before `populateEncryptedStrings` and `decryptSite0`
        // below, because those read the array sizes and the tag index and key.
        enabledKey = Long.reverse(-2315170511698798995L);
        enabledKeyMask = Long.reverse(2594073385365405696L);
        altEnabledIndex = Integer.reverse(Integer.MIN_VALUE);
        altEnabledKey = Long.reverse(-297557878636816787L);
        // The pattern `x >>> n | x << -n` rotates x right by n mod 32, and `~n + 1` equals `-n`,
        // so both shapes used here are the same rotation; for example 0x100 rotated by 36 shifts
        // by 4 and gives 0x10.
        urisIndex = 131072 >>> 176 | 131072 << -176;
        urisKey = Long.reverse(-297557878636816787L);
        invalidUrisIndex = Integer.reverse(-1073741824);
        invalidUrisKey = Long.reverse(-297557878636816787L);
        emptyUrisIndex = Integer.reverse(536870912);
        // Rotating -1 by any distance gives -1, and `& ~0` keeps every bit, so this mask is all
        // ones and ANDing the index with it leaves the index unchanged.
        emptyUrisIndexMask = (-1 >>> 111 | -1 << ~111 + 1) & ~0;
        emptyUrisKey = Long.reverse(-297557878636816787L);
        usernameIndex = Integer.reverse(-1610612736);
        usernameKey = Long.reverse(-2315170511698798995L);
        usernameKeyMask = Long.reverse(2594073385365405696L);
        passwordIndex = 25165824 >>> 86 | 25165824 << -86;
        passwordKey = Long.reverse(-2315170511698798995L);
        passwordKeyMask = Long.reverse(2594073385365405696L);
        sslIndex = (14680064 >>> 117 | 14680064 << ~117 + 1) & ~0;
        sslKey = Long.reverse(-297557878636816787L);
        // `Integer.reverse(Integer.MIN_VALUE)` moves bit 31 to bit 0, so the limit is 1; `open`
        // uses the list overload only when more than one URI is configured.
        singleUriLimit = Integer.reverse(Integer.MIN_VALUE);
        // Reversing 0 gives 0, so the single-URI path picks the first list element.
        firstUriIndex = Integer.reverse(0);
        subscribeIndex = Integer.reverse(268435456);
        subscribeKey = Long.reverse(-297557878636816787L);
        typeIndex = (72 >>> 99 | 72 << -99) & ~0;
        typeIndexMask = (-1 >>> 67 | -1 << ~67 + 1) & ~0;
        typeKey = Long.reverse(-297557878636816787L);
        dataIndex = Integer.reverse(1342177280);
        dataKey = Long.reverse(-2315170511698798995L);
        dataKeyMask = Long.reverse(2594073385365405696L);
        publishIndex = Integer.reverse(-805306368);
        publishKey = Long.reverse(-2315170511698798995L);
        publishKeyMask = Long.reverse(2594073385365405696L);
        cacheSize = Integer.reverse(-1342177280);
        encryptedCount = 104 >>> 195 | 104 << ~195 + 1;
        tagIndex = Integer.reverse(805306368);
        tagKey = Long.reverse(-297557878636816787L);
        sessionStateValue = Integer.reverse(0);
        // Both arrays must exist before `populateEncryptedStrings` writes slots 0 to 12 and before
        // `a` reads them; any failure here makes class initialization fail.
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        populateEncryptedStrings();
        // Decrypted during class initialization, so the first use of `AuthClient` already runs the
        // whole decrypt path once.
        protocolTag = decryptSite0(tagIndex, tagKey);
        // `sessionStateValue` is `Integer.reverse(0)`, so this constant is 0.
        sessionState = sessionStateValue;
    }

    /**
     * Builds a request object with two entries: the integer `requestType`, and a nested object
     * that `fillData` fills before it is attached. It then publishes the request's string form. If
     * the callback throws, nothing is published.
     */
    public void sendRequest(int requestType, Consumer<JSONObject> fillData) {
        JSONObject request = new JSONObject();
        request.put(decryptSite1(typeIndex & typeIndexMask, typeKey), requestType);

        JSONObject data = new JSONObject();
        fillData.accept(data);

        request.put(decryptSite2(dataIndex, dataKey ^ dataKeyMask), data);

        // The channel name is resolved on every call, but after the first call both the call site
        // and the decrypted text come from caches.
        channel.publish(decryptSite3(publishIndex, publishKey ^ publishKeyMask), request.toString());
    }

    // Decrypts and caches the string at the given index; looked up by name from the call-site bootstrap.
    private static String a(int index, long tmpKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key that is actually used is the caller's key XORed with two fixed constants, so
        // callers pass the pre-XOR value held in the paired ...Key field, after any mask.
        long key = tmpKey ^ 0x24L ^ 0xa1a520a4217181f1L;
        // Only the first request for an index does the cipher work; the cache slot is written
        // after decryption succeeds, so a failure leaves it null and a later call retries.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                // The cipher transformation and key-factory algorithm names are assembled from
                // byte arrays at run time.
                cipher = Cipher.getInstance(new String(new byte[]{ (byte) (19 + 49), (byte) (46 + 23), (byte) (68 + 15), (byte) (22 + 25), (byte) (13 + 54), (byte) (8 + 58), (byte) (19 + 48), (byte) (44 + 3), (byte) (46 + 34), (byte) (13 + 62), 67, (byte) (79 + 4), (byte) (15 + 38), (byte) (13 + 67), (byte) (59 + 38), 100, (byte) (41 + 59), (byte) (70 + 35), (byte) (46 + 64), (byte) (6 + 97) }, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{ 68, (byte) (44 + 25), 83 }, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                // A missing algorithm becomes an unchecked exception; the checked exceptions from
                // init and doFinal still propagate as this method declares.
                throw new RuntimeException(StringDecoder7.B("\u015e\u016b\u016a\u012d\u016d\u0169\u0164\u016d\u0178\u0167\u0134\u0172\u0176\u016f\u0172\u0178\u013a\u04d0\u04a1\u04c9\u04b5\u04cd\u04c2\u04c3\u04dc", (byte) 62, 66));
            }
            // The 8 key bytes are the long in big-endian order: shifting left by i*8 and then
            // right by 56 isolates byte i. For example, 0x1122334455667788 gives 11, 22, 33, 44,
            // 55, 66, 77, 88.
            byte[] pw = new byte[8];
            pw[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                pw[i] = (byte) (key << (i * 8) >>> 56);
            }
            // The IV is eight zero bytes, so decryption depends only on the derived key and the
            // ciphertext.
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(pw)), new IvParameterSpec(new byte[8]));
            // The slot is Base64-decoded, decrypted, and read as UTF-8; the text is stored for all
            // later calls with this index.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    /**
     * Called once from the static initializer to fill the ciphertext slots that `a` later
     * decrypts. Any throwable is rethrown unchanged, so a failure aborts class initialization: a
     * non-Error failure surfaces as ExceptionInInitializerError.
     */
    private static void populateEncryptedStrings() {
        try {
            stringKeySeed = -5301900139387192325L;
            // Derives a 64-bit key by XOR with the same constant `a` uses, then splits it into
            // eight big-endian bytes exactly as `a` does.
            long key = stringKeySeed ^ 0xa1a520a4217181f1L;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{ (byte) 68, (byte) 69, (byte) (37 + 46), (byte) (44 + 3), (byte) (45 + 22), (byte) (53 + 13), (byte) (19 + 48), (byte) (13 + 34), (byte) (17 + 63), (byte) (24 + 51), (byte) (59 + 8), (byte) (7 + 76), (byte) (47 + 6), (byte) (14 + 66), (byte) (68 + 29), (byte) (18 + 82), (byte) (17 + 83), (byte) (68 + 37), (byte) (92 + 18), (byte) (15 + 88) }, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{ (byte) 68, (byte) (57 + 12), (byte) 83 }, StandardCharsets.UTF_8));

            byte[] pw = new byte[8];
            pw[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                pw[i] = (byte) (key << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(pw)), new IvParameterSpec(new byte[8]));
            int len = 1;

            for (int i = 0; i < len; i++) {
                switch (i) {
                    case 0:
                        // Each slot is produced by a `StringDecoder7` method chosen per slot, with
                        // its own arguments; slots 0 through 12 must fit in `encryptedStrings`,
                        // whose length is `encryptedCount`.
                        encryptedStrings[0] = StringDecoder7.F("\u0582\u055e\u0579\u056e\u056d\u055f\u058c\u0569\u0570\u0589\u0592\u0563\u0557\u0595\u0574\u0585\u0566\u0569\u0590\u055d\u059d\u05a0\u0567\u0568", (byte) 88, 70);
                        encryptedStrings[1] = StringDecoder7.F("\u0582\u055e\u0579\u056e\u056d\u055f\u058c\u0569\u0570\u0589\u0591\u0595\u0566\u0595\u0584\u0576\u0559\u059d\u056f\u0569\u056f\u056a\u0567\u0568", (byte) 88, 70);
                        encryptedStrings[2] = StringDecoder7.D("\u051e\u04ef\u0533\u051a\u0508\u050e\u04f4\u04f9\u051c\u04f7\u04fa\u052f\u050e\u0535\u0519\u051c\u0523\u0536\u0526\u0515\u0500\u0523\u0510\u0511", (byte) 88, 68);
                        encryptedStrings[3] = StringDecoder7.C("\u04f0\u04e9\u052b\u0525\u0503\u050e\u0504\u0506\u0519\u0538\u053b\u053b\u0502\u050e\u0510\u0501\u0518\u053d\u0507\u0541\u0534\u0548\u0526\u0505\u0546\u0518\u0506\u0544\u0533\u0534\u0506\u0510\u053e\u0510\u0557\u0544\u0550\u0515\u050e\u051d\u053b\u052e\u051f\u0525", (byte) 88, 67);
                        encryptedStrings[4] = StringDecoder7.E("\u056a\u056e\u056a\u0580\u0543\u058f\u056d\u0566\u057f\u0585\u0554\u0596\u0554\u056d\u057a\u0591\u0588\u0556\u0576\u0588\u0560\u0583\u058d\u0574\u0594\u0593\u0595\u0582\u05a3\u05a8\u05a2\u0579\u057d\u05ab\u0589\u0587\u0588\u057e\u0570\u05b1\u0574\u0589\u058f\u057c", (byte) 88, 69);
                        encryptedStrings[5] = StringDecoder7.E("\u054b\u058a\u055d\u0591\u0543\u058b\u0586\u0564\u0569\u0595\u0566\u056c\u0561\u0593\u058a\u0568\u0597\u0572\u057d\u0594\u055c\u05a0\u0567\u0568", (byte) 88, 69);
                        encryptedStrings[6] = StringDecoder7.D("\u0533\u052f\u0533\u0513\u0506\u0509\u04fa\u0537\u04f0\u052e\u0535\u0516\u04f8\u0537\u0543\u0534\u052f\u0528\u0518\u0540\u0513\u0539\u0510\u0511", (byte) 88, 68);
                        encryptedStrings[7] = StringDecoder7.D("\u0534\u0515\u050b\u050d\u0522\u053a\u04f5\u0536\u050a\u050b\u04f9\u04fa\u051a\u050f\u0503\u0535\u0538\u0515\u0532\u0505\u0506\u0549\u0510\u0511", (byte) 88, 68);
                        encryptedStrings[8] = StringDecoder7.A("\u0182\u01a1\u01a4\u01a9\u019c\u016d\u01ae\u019c\u017c\u018b\u0181\u0189\u0195\u019d\u01ac\u01a9\u0183\u0193\u01b8\u018f\u019a\u0185\u0182\u0183", (byte) 88, 65);
                        encryptedStrings[9] = StringDecoder7.A("\u0171\u01a6\u01a3\u01a9\u015e\u0164\u019a\u0190\u018d\u0180\u017a\u0177", (byte) 88, 65);
                        encryptedStrings[10] = StringDecoder7.F("\u057a\u0583\u058e\u054e\u0589\u055e\u057b\u0561\u055f\u058d\u056b\u055c", (byte) 88, 70);
                        encryptedStrings[11] = StringDecoder7.B("\u0182\u01a1\u01a4\u01a9\u019c\u016d\u01ae\u019c\u017c\u018b\u0181\u0189\u0195\u019d\u01ac\u01a9\u0183\u0193\u01b8\u018f\u019a\u0185\u0182\u0183", (byte) 88, 66);
                        encryptedStrings[12] = StringDecoder7.B("\u0182\u01a1\u01a4\u01a9\u019c\u016d\u01ae\u019c\u017c\u018b\u0181\u0189\u0195\u019d\u01ac\u01a9\u0183\u0193\u01b8\u018f\u019a\u0185\u0182\u0183", (byte) 88, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("\u0582\u055e\u0579\u056e\u056d\u055f\u058c\u0569\u0570\u0589\u0593\u056e\u0571\u0582\u0592\u0584\u059d\u057b\u0589\u05a1\u055d\u05a0\u0567\u0568", (byte) 88, 69);
                        encryptedStrings[1] = StringDecoder7.D("\u052b\u0507\u0522\u0517\u0516\u0508\u0535\u0512\u0519\u0532\u053b\u0521\u053e\u0537\u0519\u0540\u0540\u051a\u0538\u0503\u0542\u0549\u0510\u0511", (byte) 88, 68);
                        encryptedStrings[2] = StringDecoder7.A("\u0190\u0161\u01a5\u018c\u017a\u0180\u0166\u016b\u018e\u0169\u0169\u01af\u0189\u0172\u017f\u01b4\u0170\u0188\u0194\u01ad\u01ba\u01b6\u01b1\u0193\u0199\u018a\u01b2\u01ae\u017f\u0198\u01c5\u0181", (byte) 88, 65);
                        encryptedStrings[3] = StringDecoder7.A("\u0162\u015b\u019d\u0197\u0175\u0180\u0176\u0178\u018b\u01aa\u01ad\u01ad\u0174\u0180\u0182\u0173\u018a\u01af\u0179\u01b3\u01a6\u01ba\u0198\u0177\u01b8\u018a\u0178\u01b6\u01a5\u01a6\u0178\u0182\u0183\u01b5\u0184\u0183\u01a5\u01cd\u01ca\u019b\u01c2\u01b0\u0191\u01b2\u01aa\u01c5\u01be\u018f\u01aa\u01a5\u01d1\u01ce\u01b9\u01cb\u01a2\u01a3", (byte) 88, 65);
                        encryptedStrings[4] = StringDecoder7.D("\u0513\u0517\u0513\u0529\u04ec\u0538\u0516\u050f\u0528\u052e\u04fd\u053f\u04fd\u0516\u0523\u053a\u0531\u04ff\u051f\u0531\u0509\u052c\u0536\u051d\u053d\u053c\u053e\u052b\u054c\u0551\u054b\u0522\u0529\u052c\u0553\u054b\u0544\u0556\u055b\u0516\u0554\u0533\u0551\u055b\u0555\u0559\u0556\u0541\u0522\u0537\u0544\u0542\u0558\u0569\u0530\u0531", (byte) 88, 68);
                        encryptedStrings[5] = StringDecoder7.B("\u0166\u01a5\u0178\u01ac\u015e\u01a6\u01a1\u017f\u0184\u01b0\u0180\u01b1\u01a9\u0191\u0192\u01aa\u018e\u0184\u0179\u01ab\u017a\u018d\u0197\u0191\u0194\u01bf\u017d\u01c4\u0194\u0190\u01a7\u0187", (byte) 88, 66);
                        encryptedStrings[6] = StringDecoder7.F("\u058a\u0586\u058a\u056a\u055d\u0560\u0551\u058e\u0547\u0585\u058a\u056b\u0587\u0574\u0556\u0553\u0595\u056c\u059c\u05a1\u0572\u0573\u058d\u058e\u0591\u057b\u05a1\u0598\u0585\u05aa\u0565\u0576", (byte) 88, 70);
                        encryptedStrings[7] = StringDecoder7.A("\u01a6\u0187\u017d\u017f\u0194\u01ac\u0167\u01a8\u017c\u017d\u016b\u0180\u017e\u0183\u01a1\u018f\u0184\u0172\u01aa\u01bb\u01b1\u0195\u0182\u0183", (byte) 88, 65);
                        encryptedStrings[8] = StringDecoder7.B("\u0182\u01a1\u01a4\u01a9\u019c\u016d\u01ae\u019c\u017c\u018b\u017f\u01b1\u01a5\u0189\u016f\u018a\u0189\u0187\u0189\u0199\u01a7\u0195\u0182\u0183", (byte) 88, 66);
                        encryptedStrings[9] = StringDecoder7.F("\u0564\u0561\u057a\u0579\u0584\u057e\u0592\u057e\u057d\u0592\u056b\u055c", (byte) 88, 70);
                        encryptedStrings[10] = StringDecoder7.C("\u04f5\u04f2\u0506\u050d\u053b\u0504\u050b\u04fa\u0514\u050c\u0536\u0505", (byte) 88, 67);
                        encryptedStrings[11] = StringDecoder7.F("\u0567\u0586\u0589\u058e\u0581\u0552\u0593\u0581\u0561\u0570\u0565\u056f\u0564\u0554\u0571\u055c\u0569\u0588\u058c\u059f\u057b\u056a\u0567\u0568", (byte) 88, 70);
                        encryptedStrings[12] = StringDecoder7.B("\u0182\u01a1\u01a4\u01a9\u019c\u016d\u01ae\u019c\u017c\u018b\u0181\u01a7\u01b3\u0184\u018a\u0172\u0190\u019a\u01b5\u018c\u01b6\u0185\u0182\u0183", (byte) 88, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("\u0167\u015b\u0165\u016a\u019f\u0168\u01ac\u018d\u0166\u016c\u01a8\u01a8\u016a\u01b2\u01a2\u018a\u0174\u01a2\u01a9\u0183\u01b6\u0185\u0182\u0183", (byte) 88, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("\u0528\u050c\u0511\u0530\u04f4\u050c\u051d\u0517\u0536\u0508\u0532\u0505", (byte) 88, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // `sneakyThrow` lets a checked exception leave this method without a throws clause.
            throw sneakyThrow(t);
        }
    }

    /**
     * Private, so instances come only from `open`; the subscription is registered before `open`
     * returns, and incoming messages go to a `MessageHandler` bound to the same manager.
     */
    private AuthClient(AccountManager3 manager, RedisClient channel) {
        this.channel = channel;

        channel.subscribe(decryptSite4(subscribeIndex, subscribeKey), new MessageHandler(manager));
    }

    /**
     * Closes the underlying connection, and with it the subscription made in the constructor.
     */
    public void close() {
        channel.close();
    }

    /**
     * Returns null when neither enable key is present in storage, or when no URI value is stored.
     * It throws IllegalArgumentException when the URI value is neither a String nor a List, or
     * when it yields an empty list. Otherwise it connects and subscribes.
     */
    @Nullable
    public static AuthClient open(AccountManager3 manager) {
        QueryBuilder storage = manager.getStorage();
        // Either of the two enable keys is enough; only the presence of a key is checked, not its
        // value.
        if (!storage.hasKey(decryptSite5(enabledIndex, enabledKey ^ enabledKeyMask)) && !storage.hasKey(decryptSite6(altEnabledIndex, altEnabledKey))) {
            return null;
        }
        Object connectionUris = storage.getValue(decryptSite7(urisIndex, urisKey));
        if (connectionUris == null) {
            return null;
        }
        List<String> uris;
        // A single String becomes a one-element list, so it can never trigger the empty-list check
        // below.
        if (connectionUris instanceof String) {
            uris = Collections.singletonList(connectionUris.toString());
        } else if (connectionUris instanceof List) {
            // Elements are converted with `toString`, so non-string entries in the list are
            // accepted in their text form.
            uris = ((List<?>) connectionUris).stream().map(Object::toString).collect(Collectors.toList());
        } else {
            // The offending value is appended to the message to show what was stored.
            throw new IllegalArgumentException(decryptSite8(invalidUrisIndex, invalidUrisKey) + connectionUris);
        }
        if (uris.isEmpty()) {
            throw new IllegalArgumentException(decryptSite9(emptyUrisIndex & emptyUrisIndexMask, emptyUrisKey));
        }
        String username = storage.getString(decryptSite10(usernameIndex, usernameKey ^ usernameKeyMask));
        String password = storage.getString(decryptSite11(passwordIndex, passwordKey ^ passwordKeyMask));
        // SSL is on whenever the key exists, whatever value it holds.
        boolean ssl = storage.hasKey(decryptSite12(sslIndex, sslKey));
        // Empty credentials are turned into null, so `RedisClient.create` sees the same input for
        // a blank entry as for an absent one.
        if (username != null && username.isEmpty()) {
            username = null;
        }
        if (password != null && password.isEmpty()) {
            password = null;
        }
        // With the limit at 1, two or more URIs go to the list overload, while exactly one URI is
        // passed on its own as element 0.
        RedisClient connection = uris.size() > singleUriLimit ? RedisClient.create(manager, uris, username, password, ssl) : RedisClient.create(manager, uris.get(firstUriIndex), username, password, ssl);
        return new AuthClient(manager, connection);
    }

    /**
     * Per-slot memo for lazily linked call sites and the bootstrap handle. A link failure is
     * stored too, so every later call rethrows the same error instead of retrying.
     */
    private static final class CallSiteCache {

        /**
         * Cell 0 and cells 2 to 13 belong to `decryptSite0` through `decryptSite12`, and cell 1
         * holds the bootstrap handle, so the length must stay 14.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(14);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * `compareAndSet` from null means the first stored result wins; racing threads then all
         * read back and use that single object, whether it holds a value or an error.
         */
        static CallSiteCache keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        Object get() {
            // A cached failure is thrown again on each use.
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with the lookup, name and requested type. It then requires a
         * `CallSite` whose target type equals the requested type, which lets the `invokeExact`
         * calls below rely on an exact (int, long) to String signature.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object callSite = bootstrap.invokeWithArguments(args);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) callSite).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective lookup failure to the matching LinkageError subclass, with
         * IncompatibleClassChangeError as the fallback. The original cause, or the exception
         * itself when there is none, is kept as the cause. A cause that is already a LinkageError
         * is returned as is.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError converted = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                converted = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                converted = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                converted = new NoSuchFieldError(error.getMessage());
            }
            converted.initCause(error.getCause() == null ? error : error.getCause());
            return converted;
        }

        /**
         * The cast to T is erased, so this throws the given throwable unchanged, checked or not,
         * and the declared return type lets callers write `throw pass(...)`.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    // Bootstrap for the string call sites, looked up by name; links them to a(int, long).
    private static Object c(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            // The target handle is adapted with `asType` to the requested type and wrapped in a
            // `MutableCallSite`. The name argument is used only in the error message below.
            return new MutableCallSite(caller.findStatic(AuthClient.class, new String(new byte[]{ 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("\u050a\u052c\u052e\u050e\u0532\u0551\u0549\u055f\u054b\u051a\u0558\u054e\u055c\u0556\u051f\u0544\u0566\u0565\u055d\u0563\u055d\u0532", (byte) 38, 70), AuthClient.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            // A lookup failure is reported with the requested name and type appended, and the
            // original exception is kept as the cause.
            throw new RuntimeException(StringDecoder7.C("\u048a\u0497\u0496\u0459\u0499\u0495\u0490\u0499\u04a4\u0493\u0460\u049e\u04a2\u049b\u049e\u04a4\u0466\u07fc\u07cd\u07f5\u07e1\u07f9\u07ee\u07ef\u0808\u047a", (byte) 38, 67) + name + StringDecoder7.F("\u051c", (byte) 38, 70) + type.toString(), ex);
        }
    }

    /**
     * Same erased-cast rethrow as `CallSiteCache.pass`, used by the static initializer path.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Links cell 0 on the first call, then invokes its target with the index and key. The whole
     * method amounts to a cached call of `a(maskA, seedBpre)`. A link error cached in cell 0 is
     * rethrown on every later call.
     */
    private static String decryptSite0(int maskA, long seedBpre) {
        CallSiteCache cached_1 = CallSiteCache.cells.get(0);
        if (cached_1 == null) {
            try {
                // `site` checks that the linked target matches `stringSiteType()`, which the
                // `invokeExact` below depends on.
                cached_1 = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError e) {
                cached_1 = CallSiteCache.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached_1.get()).getTarget().invokeExact(maskA, seedBpre);
        } catch (Throwable throwable) {
            // Checked exceptions thrown by `a`, such as BadPaddingException, leave this method
            // unwrapped.
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Resolves the bootstrap method `c` once and shares it across all decrypt sites through cell
     * 1; a failed lookup is cached as a LinkageError.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache cached_2 = CallSiteCache.cells.get(1);
        if (cached_2 == null) {
            try {
                // The lookup needs the exact signature from `bootstrapType()`; changing the
                // parameters of `c` makes this throw NoSuchMethodException, which is then cached
                // as NoSuchMethodError.
                cached_2 = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(AuthClient.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                cached_2 = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                cached_2 = CallSiteCache.keep(1, null, e);
            }
        }
        return (MethodHandle) cached_2.get();
    }

    /**
     * Must match the parameter and return types of `c`: a lookup, a name and a method type in, an
     * Object out.
     */
    private static MethodType bootstrapType() {
        Class<?>[] argTypes = new Class<?>[]{ MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, argTypes);
    }

    /**
     * The (int, long) to String shape that every decrypt site and `a` share; the exact-type checks
     * depend on it.
     */
    private static MethodType stringSiteType() {
        Class<?>[] argTypes = new Class<?>[]{ int.class, long.class };
        return MethodType.methodType(String.class, argTypes);
    }

    /**
     * Same linking pattern in cell 2; supplies the request-type key in `sendRequest`.
     */
    private static String decryptSite1(int maskA, long seedBpre) {
        CallSiteCache cached_1 = CallSiteCache.cells.get(2);
        if (cached_1 == null) {
            try {
                cached_1 = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError e) {
                cached_1 = CallSiteCache.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached_1.get()).getTarget().invokeExact(maskA, seedBpre);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 3; supplies the key under which `sendRequest` stores the nested data object.
     */
    private static String decryptSite2(int maskA, long seedBpre) {
        CallSiteCache cached_1 = CallSiteCache.cells.get(3);
        if (cached_1 == null) {
            try {
                cached_1 = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
            } catch (LinkageError e) {
                cached_1 = CallSiteCache.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached_1.get()).getTarget().invokeExact(maskA, seedBpre);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 4; supplies the channel name that `sendRequest` publishes to.
     */
    private static String decryptSite3(int maskA, long seedBpre) {
        CallSiteCache cached_1 = CallSiteCache.cells.get(4);
        if (cached_1 == null) {
            try {
                cached_1 = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringSiteType()), null);
            } catch (LinkageError e) {
                cached_1 = CallSiteCache.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached_1.get()).getTarget().invokeExact(maskA, seedBpre);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 5; supplies the channel name the constructor subscribes to.
     */
    private static String decryptSite4(int maskA, long seedBpre) {
        CallSiteCache cached_1 = CallSiteCache.cells.get(5);
        if (cached_1 == null) {
            try {
                cached_1 = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError e) {
                cached_1 = CallSiteCache.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached_1.get()).getTarget().invokeExact(maskA, seedBpre);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 6; supplies the first enable key checked in `open`.
     */
    private static String decryptSite5(int maskA, long seedBpre) {
        CallSiteCache cached_1 = CallSiteCache.cells.get(6);
        if (cached_1 == null) {
            try {
                cached_1 = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError e) {
                cached_1 = CallSiteCache.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached_1.get()).getTarget().invokeExact(maskA, seedBpre);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 7; supplies the second enable key, which `open` checks only when the first is absent.
     */
    private static String decryptSite6(int maskA, long seedBpre) {
        CallSiteCache cached_1 = CallSiteCache.cells.get(7);
        if (cached_1 == null) {
            try {
                cached_1 = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
            } catch (LinkageError e) {
                cached_1 = CallSiteCache.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached_1.get()).getTarget().invokeExact(maskA, seedBpre);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 8; supplies the storage key for the connection URIs.
     */
    private static String decryptSite7(int maskA, long seedBpre) {
        CallSiteCache cached_1 = CallSiteCache.cells.get(8);
        if (cached_1 == null) {
            try {
                cached_1 = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringSiteType()), null);
            } catch (LinkageError e) {
                cached_1 = CallSiteCache.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached_1.get()).getTarget().invokeExact(maskA, seedBpre);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 9; supplies the message prefix used when the stored URI value has an unsupported type.
     */
    private static String decryptSite8(int maskA, long seedBpre) {
        CallSiteCache cached_1 = CallSiteCache.cells.get(9);
        if (cached_1 == null) {
            try {
                cached_1 = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringSiteType()), null);
            } catch (LinkageError e) {
                cached_1 = CallSiteCache.keep(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached_1.get()).getTarget().invokeExact(maskA, seedBpre);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 10; supplies the message used when the URI list is empty.
     */
    private static String decryptSite9(int maskA, long seedBpre) {
        CallSiteCache cached_1 = CallSiteCache.cells.get(10);
        if (cached_1 == null) {
            try {
                cached_1 = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", stringSiteType()), null);
            } catch (LinkageError e) {
                cached_1 = CallSiteCache.keep(10, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached_1.get()).getTarget().invokeExact(maskA, seedBpre);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 11; supplies the storage key for the username.
     */
    private static String decryptSite10(int maskA, long seedBpre) {
        CallSiteCache cached_1 = CallSiteCache.cells.get(11);
        if (cached_1 == null) {
            try {
                cached_1 = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", stringSiteType()), null);
            } catch (LinkageError e) {
                cached_1 = CallSiteCache.keep(11, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached_1.get()).getTarget().invokeExact(maskA, seedBpre);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 12; supplies the storage key for the password.
     */
    private static String decryptSite11(int maskA, long seedBpre) {
        CallSiteCache cached_1 = CallSiteCache.cells.get(12);
        if (cached_1 == null) {
            try {
                cached_1 = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", stringSiteType()), null);
            } catch (LinkageError e) {
                cached_1 = CallSiteCache.keep(12, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached_1.get()).getTarget().invokeExact(maskA, seedBpre);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 13, the last cell of the 14; supplies the storage key whose presence turns SSL on.
     */
    private static String decryptSite12(int maskA, long seedBpre) {
        CallSiteCache cached_1 = CallSiteCache.cells.get(13);
        if (cached_1 == null) {
            try {
                cached_1 = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", stringSiteType()), null);
            } catch (LinkageError e) {
                cached_1 = CallSiteCache.keep(13, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached_1.get()).getTarget().invokeExact(maskA, seedBpre);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }
}
