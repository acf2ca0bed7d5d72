/*
 * Holds five values (username, token, UUID, an AuthContext and an AccountRecord2) and turns them
 * into a PlayerSession4 once all five are present. Every message and label this class prints is
 * read from an encrypted string table rather than written as a literal. Each read goes through a
 * decryptSite method. That method builds a MutableCallSite through the bootstrap method c on first
 * use and caches it in Linkage.cells. The call site's target is a, which decrypts one Base64 entry
 * of encryptedStrings and memoises it in decryptedCache. The static initializer must finish
 * filling both arrays before any of this runs.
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
import java.util.Base64;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Getter;

@Getter
public class ForwardOutcome extends BaseProfile {

    private final String username;
    private final String token;
    private final UUID uuid;
    /**
     * Only three fields of this context (profile, autoLogin, verbose) reach the session;
     * toSessionData rejects a null context before reading them.
     */
    private final AuthContext context;
    private final AccountRecord2 settings;

    /**
     * Package-private, so only code in com.prisarel.login creates instances; references are stored
     * as given, and nulls are not rejected here but later by toSessionData.
     */
    ForwardOutcome(String username, String token, UUID uuid, AuthContext context, AccountRecord2 settings) {
        this.username = username;
        this.token = token;
        this.uuid = uuid;
        this.context = context;
        this.settings = settings;
    }

    /**
     * Checks the fields in declaration order and throws IllegalStateException for the first null,
     * so an instance with both username and uuid null reports only the username case. Each message
     * comes from its own decryptSite method. token and uuid must be non-null to pass, but the
     * built session receives only username, settings and three values from context.
     */
    public PlayerSession4 toSessionData() {
        // Some sites combine their index at call time as base AND mask, and others XOR two key
        // halves; either way the resulting pair must name a filled slot of encryptedStrings.
        if (username == null)
            throw new IllegalStateException(decryptSite0(site0IndexBase & site0IndexMask, site0Key));
        if (token == null)
            throw new IllegalStateException(decryptSite1(site1Index, site1Key));
        // The key is recomputed as site2KeyPart XOR site2KeyMask on every call, so changing either
        // field changes which key a derives.
        if (uuid == null)
            throw new IllegalStateException(decryptSite2(site2Index, site2KeyPart ^ site2KeyMask));
        if (context == null)
            throw new IllegalStateException(decryptSite3(site3IndexBase & site3IndexMask, site3Key));
        if (settings == null)
            throw new IllegalStateException(decryptSite4(site4Index, site4KeyPart ^ site4KeyMask));
        // Reaching this line guarantees all five fields are non-null, so reading context.profile
        // and the two flags cannot fail on a null context.
        return new PlayerSession4(username, settings, context.profile, context.autoLogin, context.verbose);
    }

    @Override
    public String toString() {
        // Six labels from sites 5 to 10 alternate with the five getter values. Unlike
        // toSessionData this never throws on null fields, because string concatenation prints null
        // as the text "null".
        return decryptSite5(site5Index, site5Key) + getUsername() + decryptSite6(site6Index, site6Key) + getToken() + decryptSite7(site7Index, site7KeyPart ^ site7KeyMask) + getUuid() + decryptSite8(site8Index, site8KeyPart ^ site8KeyMask) + getContext() + decryptSite9(site9Index, site9KeyPart ^ site9KeyMask) + getSettings() + decryptSite10(site10IndexBase & site10IndexMask, site10Key);
    }

    // Index/key pairs passed to the string decryption call sites
    private static int site0IndexBase = 0 >>> 20 | 0 << -20;
    private static int site0IndexMask = Integer.reverse(-1);
    private static long site0Key;
    /**
     * Sites with a single index field pass it directly; sites with a Base and Mask pair pass their
     * AND instead.
     */
    private static int site1Index;
    private static long site1Key;
    private static int site2Index;
    /**
     * Sites with KeyPart and KeyMask pass the XOR of the two, while sites with a single key field
     * pass that key unchanged.
     */
    private static long site2KeyPart;
    private static long site2KeyMask;
    private static int site3IndexBase;
    private static int site3IndexMask;
    private static long site3Key;
    private static int site4Index;
    private static long site4KeyPart;
    private static long site4KeyMask;
    private static int site5Index;
    private static long site5Key;
    private static int site6Index;
    private static long site6Key;
    private static int site7Index;
    private static long site7KeyPart;
    private static long site7KeyMask;
    private static int site8Index;
    private static long site8KeyPart;
    private static long site8KeyMask;
    private static int site9Index;
    private static long site9KeyPart;
    private static long site9KeyMask;
    private static int site10IndexBase;
    private static int site10IndexMask;
    private static long site10Key;
    /**
     * cacheSize sizes decryptedCache and encryptedCount sizes encryptedStrings; any index reaching
     * a must be below both or a throws ArrayIndexOutOfBoundsException.
     */
    private static int cacheSize;
    private static int encryptedCount;
    /**
     * A null slot means that index has not been decrypted yet; a fills each slot on first use and
     * returns the stored string afterwards.
     */
    private static String[] decryptedCache;
    /**
     * Filled once by initStrings; a Base64-decodes and decrypts an entry only when its index is
     * first requested.
     */
    private static String[] encryptedStrings;
    private static long stringTableKey;

    static {
        // Runs after the two field initializers declared above, in textual order, and assigns
        // every index and key before the arrays are allocated.
        site0Key = Long.reverse(-5487001972221432997L);
        // Java takes int shift distances modulo 32, and ~n + 1 equals -n, so x >>> n | x << ~n + 1
        // rotates x right by n mod 32, like the -n form used elsewhere.
        site1Index = 262144 >>> 210 | 262144 << ~210 + 1;
        site1Key = Long.reverse(-5487001972221432997L);
        // ANDing with ~0 (all bits set) leaves the rotated value unchanged.
        site2Index = (33554432 >>> 216 | 33554432 << -216) & ~0;
        site2KeyPart = Long.reverse(8780401647288298331L);
        site2KeyMask = Long.reverse(-3891110078048108544L);
        site3IndexBase = Integer.reverse(-1073741824);
        site3IndexMask = Integer.reverse(-1);
        site3Key = Long.reverse(-5487001972221432997L);
        site4Index = Integer.reverse(536870912);
        site4KeyPart = Long.reverse(8780401647288298331L);
        site4KeyMask = Long.reverse(-3891110078048108544L);
        site5Index = Integer.reverse(-1610612736);
        site5Key = Long.reverse(-5487001972221432997L);
        site6Index = 24 >>> 130 | 24 << -130;
        site6Key = Long.reverse(-5487001972221432997L);
        site7Index = Integer.reverse(-536870912);
        site7KeyPart = Long.reverse(8780401647288298331L);
        site7KeyMask = Long.reverse(-3891110078048108544L);
        site8Index = Integer.reverse(268435456);
        site8KeyPart = Long.reverse(8780401647288298331L);
        site8KeyMask = Long.reverse(-3891110078048108544L);
        site9Index = Integer.reverse(-1879048192);
        site9KeyPart = Long.reverse(8780401647288298331L);
        site9KeyMask = Long.reverse(-3891110078048108544L);
        site10IndexBase = 40 >>> 98 | 40 << -98;
        site10IndexMask = (-1 >>> 133 | -1 << ~133 + 1) & ~0;
        site10Key = Long.reverse(-5487001972221432997L);
        cacheSize = Integer.reverse(-805306368);
        encryptedCount = (46137344 >>> 150 | 46137344 << -150) & ~0;
        // Both arrays must exist before initStrings runs, because it writes encryptedStrings and
        // any later call to a reads both.
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        // Must stay last. If initStrings throws, rethrow lets the original throwable leave the
        // static block. The JVM then reports it as ExceptionInInitializerError (Errors propagate
        // as they are), and the class cannot be used afterwards.
        initStrings();
    }

    // Resolved by name from the bootstrap method c
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The per-site key is XORed with 0x53 and with the same 64-bit constant that initStrings
        // uses, so a call's key must already account for both to yield the right DES key.
        long subKey = key ^ 0x53L ^ 0xdd285e5eca3978f1L;
        // Decryption happens only on the first request for an index; later requests skip the
        // cipher work and return the cached string.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                // The cipher and key factory are created fresh on every cache miss from names
                // built out of byte arrays; failure to obtain either becomes a RuntimeException
                // whose message also comes from StringDecoder7.
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (50 + 18), 69, (byte) (62 + 21), (byte) (42 + 5), (byte) (40 + 27), (byte) (60 + 6), (byte) (8 + 59), (byte) (32 + 15), (byte) (37 + 43), (byte) (70 + 5), (byte) (35 + 32), (byte) (56 + 27), (byte) (32 + 21), (byte) (70 + 10), (byte) (76 + 21), (byte) (20 + 80), (byte) (80 + 20), (byte) (65 + 40), (byte) (20 + 90), 103}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (46 + 22), (byte) (8 + 61), 83}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.D("\u04e1\u04ee\u04ed\u04b0\u04f0\u04ec\u04e7\u04f0\u04fb\u04ea\u04b7\u04f5\u04f9\u04f2\u04f5\u04fb\u04bd\u0838\u0844\u0837\u0855\u085c\u0854\u084c\u0855\u084c\u085a\u084b\u0859\u0861\u0837\u0861", (byte) 67, 68));
            }
            // Splits subKey into eight bytes, most significant first, as the key material for
            // DESKeySpec.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (subKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                // Shifting left by i*8 moves byte i to the top and >>> 56 brings it down. For
                // subKey 0x1122334455667788 and i = 1 this gives 0x22, so the array becomes 11 22
                // 33 44 55 66 77 88.
                keyBytes[i] = (byte) (subKey << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes, and the secret comes from
            // the key factory via DESKeySpec.
            cipher.init(2, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64 decoding runs first, then decryption, then UTF-8 decoding. A wrong key or
            // corrupt entry surfaces as the BadPaddingException or IllegalBlockSizeException
            // declared on the method, and nothing is cached in that case.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    /**
     * Derives a key from stringTableKey in the same way as a and initialises a decrypting cipher
     * with it. It then fills encryptedStrings with the text returned by StringDecoder7's methods.
     * Any throwable, checked or not, leaves unchanged through rethrow.
     */
    private static void initStrings() {
        try {
            stringTableKey = -2677957563181278306L;
            // Uses the same XOR constant as a, but without the extra 0x53 step.
            long key = stringTableKey ^ 0xdd285e5eca3978f1L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (60 + 8), (byte) (14 + 55), (byte) (17 + 66), 47, (byte) (16 + 51), (byte) (63 + 3), (byte) (11 + 56), (byte) (3 + 44), (byte) (27 + 53), (byte) (21 + 54), (byte) (38 + 29), (byte) (53 + 30), (byte) (14 + 39), (byte) (63 + 17), 97, (byte) (47 + 53), (byte) (3 + 97), (byte) (102 + 3), (byte) (109 + 1), (byte) (66 + 37)}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (6 + 62), 69, (byte) (40 + 43)}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            for (int ident = 0, max = 1; ident < max; ++ident) {
                switch (ident) {
                    case 0: {
                        // Each entry must be Base64 of a ciphertext that a can decrypt with the
                        // subkey derived from the key its call site passes. The StringDecoder7
                        // method letter and its two trailing arguments select how this literal is
                        // turned into that text.
                        encryptedStrings[0] = StringDecoder7.E("\u0556\u0538\u056e\u057a\u056f\u0579\u0585\u0582\u053e\u055f\u0580\u058c\u057d\u0558\u055c\u058a\u0564\u057f\u057d\u0569\u0586\u056e\u0553\u0580\u058a\u0585\u055a\u0554\u056c\u0554\u059a\u0595\u0598\u0594\u0593\u059a\u0581\u0571\u0590\u0571\u05a3\u059a\u057e\u056f", (byte) 75, 69);
                        encryptedStrings[1] = StringDecoder7.F("\u056b\u0550\u0571\u055d\u0582\u0566\u0540\u053e\u0561\u0564\u0579\u0575\u0560\u0587\u0540\u057e\u0564\u0580\u0593\u0589\u0551\u0569\u0593\u0564\u058f\u0552\u059a\u0555\u0596\u0569\u0550\u057f\u0581\u0557\u056a\u0593\u055f\u057d\u057b\u0564\u0571\u0573\u0582\u056f", (byte) 75, 70);
                        encryptedStrings[2] = StringDecoder7.F("\u056b\u0550\u0571\u055d\u0582\u0566\u0540\u053e\u0561\u0564\u0579\u0586\u0544\u056b\u0582\u057d\u0546\u0566\u057c\u0567\u055c\u0591\u0570\u0563\u0568\u058e\u056d\u056b\u0554\u059b\u057d\u0595\u055b\u0573\u0578\u059c\u059f\u0570\u0562\u059d\u05a7\u0587\u0572\u056f", (byte) 75, 70);
                        encryptedStrings[3] = StringDecoder7.F("\u053e\u057d\u0559\u0560\u0559\u0564\u053d\u0556\u0550\u055d\u0561\u057e\u0559\u0564\u0568\u0546\u054d\u055e\u0561\u0553\u0582\u0573\u0581\u0577\u056c\u0588\u0597\u0585\u056c\u0567\u057f\u058d\u0560\u0576\u058f\u0593\u0585\u0571\u05a5\u0590\u0598\u0578\u055c\u057e\u05a7\u0564\u056c\u05af\u05a9\u059c\u05b1\u057b\u05b4\u05b3\u057a\u057b", (byte) 75, 70);
                        encryptedStrings[4] = StringDecoder7.F("\u0576\u056f\u0582\u0575\u0565\u0585\u0573\u055d\u0576\u0579\u0549\u057d\u0558\u0575\u055c\u056f\u0585\u055f\u056c\u0582\u0583\u0589\u0577\u0554\u0573\u0581\u0588\u056a\u0588\u056c\u0568\u057b", (byte) 75, 70);
                        encryptedStrings[5] = StringDecoder7.B("\u017f\u014a\u0179\u0150\u0161\u015e\u018d\u0151\u0190\u0175\u0196\u0171\u0159\u0177\u0198\u017c\u016c\u0155\u015e\u0157\u0158\u017a\u017a\u019a\u01a2\u015d\u0185\u0195\u0176\u0188\u0174\u0184\u0179\u01a8\u019b\u0192\u017d\u017d\u0182\u01ab\u01a5\u01b0\u0182\u0198\u016c\u018b\u0187\u0177\u0190\u0187\u019a\u01c1\u019f\u01b1\u0188\u0189", (byte) 75, 66);
                        encryptedStrings[6] = StringDecoder7.E("\u0554\u055f\u0550\u054f\u054f\u0552\u0562\u0564\u055c\u056a\u0557\u0589\u0557\u054a\u055a\u055a\u0563\u055f\u058b\u0571\u058a\u0588\u0573\u0549\u054f\u0566\u0554\u0570\u059a\u0579\u0599\u0573", (byte) 75, 69);
                        encryptedStrings[7] = StringDecoder7.E("\u055a\u055f\u0552\u057d\u0554\u0559\u055d\u0587\u0557\u0541\u057c\u054f", (byte) 75, 69);
                        encryptedStrings[8] = StringDecoder7.A("\u0162\u016d\u015e\u015d\u015d\u0160\u0170\u0172\u016a\u0178\u0167\u0151\u0188\u017b\u018a\u016f\u0178\u0188\u0194\u0161\u0161\u017c\u019b\u015f\u019f\u019e\u01a8\u0194\u0176\u0197\u016c\u0198", (byte) 75, 65);
                        encryptedStrings[9] = StringDecoder7.D("\u0500\u0506\u0512\u04cc\u04e6\u0508\u050c\u04f2\u04df\u04f2\u04f2\u04e3\u04e9\u04eb\u0517\u04d6\u04db\u04ed\u0515\u051e\u0515\u0512\u04e9\u04ea", (byte) 75, 68);
                        encryptedStrings[10] = StringDecoder7.E("\u0559\u053e\u0561\u0575\u055e\u057b\u0571\u056f\u0577\u0557\u0578\u054f", (byte) 75, 69);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.A("\u0164\u0146\u017c\u0188\u017d\u0187\u0193\u0190\u014c\u016d\u018e\u019a\u018b\u0166\u016a\u0198\u0172\u018d\u018b\u0177\u0194\u017c\u0161\u018e\u0198\u0193\u0168\u0162\u017a\u0162\u01a8\u01a3\u017c\u0177\u019c\u019e\u01a2\u01a8\u01a5\u01af\u01aa\u01a4\u0194\u017d", (byte) 75, 65);
                        encryptedStrings[1] = StringDecoder7.F("\u056b\u0550\u0571\u055d\u0582\u0566\u0540\u053e\u0561\u0564\u0579\u0575\u0560\u0587\u0540\u057e\u0564\u0580\u0593\u0589\u0551\u0569\u0593\u0564\u058f\u0552\u059a\u0555\u0596\u0569\u0550\u057f\u0557\u055e\u0581\u05a4\u057f\u0578\u05a0\u0561\u05a4\u0565\u055c\u0581\u0580\u0585\u05a7\u0580\u056d\u0584\u0589\u059c\u059d\u05a3\u057a\u057b", (byte) 75, 70);
                        encryptedStrings[2] = StringDecoder7.C("\u04fa\u04df\u0500\u04ec\u0511\u04f5\u04cf\u04cd\u04f0\u04f3\u0508\u0515\u04d3\u04fa\u0511\u050c\u04d5\u04f5\u050b\u04f6\u04eb\u0520\u04ff\u04f2\u04f7\u051d\u04fc\u04fa\u04e3\u052a\u050c\u0524\u0504\u052b\u04e9\u052e\u04fe\u04ec\u04fd\u04ff\u050a\u0539\u050e\u0535\u0515\u053d\u052b\u053b\u0540\u04fa\u0518\u04fe\u0542\u051c\u0509\u050a", (byte) 75, 67);
                        encryptedStrings[3] = StringDecoder7.E("\u053e\u057d\u0559\u0560\u0559\u0564\u053d\u0556\u0550\u055d\u0561\u057e\u0559\u0564\u0568\u0546\u054d\u055e\u0561\u0553\u0582\u0573\u0581\u0577\u056c\u0588\u0597\u0585\u056c\u0567\u057f\u058d\u0560\u0576\u058f\u0593\u0585\u0571\u05a5\u0590\u0598\u0578\u055c\u05a5\u055e\u0575\u056c\u059f\u05a4\u057f\u05aa\u0581\u057e\u05a7\u05a0\u05aa\u0571\u05b7\u05a6\u0598\u0589\u057a\u059e\u05b7", (byte) 75, 69);
                        encryptedStrings[4] = StringDecoder7.B("\u0184\u017d\u0190\u0183\u0173\u0193\u0181\u016b\u0184\u0187\u0157\u018b\u0166\u0183\u016a\u017d\u0193\u016d\u017a\u0190\u0191\u0191\u015f\u0163\u01a4\u0198\u01a1\u0175\u01a6\u0187\u016c\u0187\u017c\u0181\u01ad\u0170\u016e\u019d\u018b\u016d\u0182\u0173\u0190\u017d", (byte) 75, 66);
                        encryptedStrings[5] = StringDecoder7.F("\u0571\u053c\u056b\u0542\u0553\u0550\u057f\u0543\u0582\u0567\u0588\u0563\u054b\u0569\u058a\u056e\u055e\u0547\u0550\u0549\u054a\u056c\u056c\u058c\u0594\u054f\u0577\u0587\u0568\u057a\u0566\u0576\u056b\u059a\u058d\u0584\u056f\u056f\u0574\u059d\u0597\u05a2\u0575\u058a\u0568\u05a5\u0567\u0587\u0567\u056a\u05a2\u056c\u0587\u058d\u057a\u057b", (byte) 75, 70);
                        encryptedStrings[6] = StringDecoder7.A("\u0162\u016d\u015e\u015d\u015d\u0160\u0170\u0172\u016a\u0178\u0165\u0197\u0165\u0158\u0168\u0168\u0171\u016d\u0199\u017f\u0198\u0193\u01a3\u015d\u0186\u0187\u01a2\u0198\u0173\u019b\u01a7\u018b", (byte) 75, 65);
                        encryptedStrings[7] = StringDecoder7.C("\u050e\u04f8\u04dc\u0501\u04d3\u04f3\u0503\u04e2\u04df\u0517\u04ea\u04d6\u050c\u04d9\u0517\u0507\u0511\u04f8\u04dc\u050d\u0524\u04fc\u04e9\u04ea", (byte) 75, 67);
                        encryptedStrings[8] = StringDecoder7.A("\u0162\u016d\u015e\u015d\u015d\u0160\u0170\u0172\u016a\u0178\u0167\u0151\u0188\u017b\u018a\u016f\u0178\u0188\u0194\u0161\u0161\u017c\u0183\u016d\u0177\u0177\u015e\u0161\u01a4\u018c\u01a2\u01ad", (byte) 75, 65);
                        encryptedStrings[9] = StringDecoder7.E("\u0571\u0577\u0583\u053d\u0557\u0579\u057d\u0563\u0550\u0563\u0563\u0549\u056a\u058a\u0568\u058e\u054e\u057b\u0584\u056d\u0567\u056d\u055a\u055b", (byte) 75, 69);
                        encryptedStrings[10] = StringDecoder7.A("\u0160\u0141\u016a\u0181\u017c\u0150\u018a\u017f\u018a\u0193\u0153\u015d", (byte) 75, 65);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.E("\u0549\u0571\u054e\u054c\u056f\u0551\u0566\u0547\u0551\u0540\u054a\u0573\u058a\u0557\u0564\u056b\u058a\u0559\u0548\u054d\u0552\u0593\u055a\u055b", (byte) 75, 69);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.A("\u0158\u015b\u017e\u016a\u017d\u0164\u0192\u0172\u017f\u0187\u0189\u0195\u0178\u0170\u0193\u019a\u0150\u017e\u016e\u019e\u0173\u017b\u0168\u0169", (byte) 75, 65);
                    }
                }
            }
        } catch (Throwable throwable) {
            // The throw keyword makes the compiler treat the block as ending here, although
            // rethrow itself always throws.
            throw rethrow(throwable);
        }
    }

    /**
     * Type inference picks RuntimeException for T at the call site. The unchecked cast is erased,
     * so the original throwable, even a checked one, is thrown as it is without being declared or
     * wrapped. The RuntimeException return type exists only so callers can write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    // Bootstrap method; resolved by name in bootstrapHandle()
    private static Object c(MethodHandles.Lookup caller, String invokedName, MethodType invokedType) {
        // Looks up a static method of this class by a name built from bytes and a descriptor
        // decoded by StringDecoder7. It adapts that method to the requested type with asType and
        // wraps it in a MutableCallSite. The invokedName is used only in the failure message.
        try {
            // asType fails if the found method cannot be converted to invokedType. Linkage.site
            // afterwards also requires the target's type to equal that type exactly.
            return new MutableCallSite(caller.findStatic(ForwardOutcome.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("\u04d3\u04f5\u04f7\u04d7\u04fb\u051a\u0512\u0528\u0514\u04e3\u0521\u0517\u0525\u051f\u04e8\u050d\u052f\u052e\u0526\u052c\u0526\u04fb", (byte) 82, 67), ForwardOutcome.class.getClassLoader())).asType(invokedType));
        } catch (Exception exception) {
            // The message carries invokedName and invokedType, and the original exception is kept
            // as the cause.
            throw new RuntimeException(StringDecoder7.A("\u0186\u0193\u0192\u0155\u0195\u0191\u018c\u0195\u01a0\u018f\u015c\u019a\u019e\u0197\u019a\u01a0\u0162\u04dd\u04e9\u04dc\u04fa\u0501\u04f9\u04f1\u04fa\u04f1\u04ff\u04f0\u04fe\u0506\u04dc\u0506\u017d", (byte) 82, 65) + invokedName + StringDecoder7.B("\u015d", (byte) 82, 66) + invokedType.toString(), exception);
        }
    }

    private static String decryptSite0(int i0, long l0) {
        // Cell 0 belongs to this method alone. The first call links it and stores either the
        // CallSite or the LinkageError, and every later call reuses what was stored.
        ForwardOutcome.Linkage l1 = ForwardOutcome.Linkage.cells.get(0);
        if (l1 == null) try {
            l1 = ForwardOutcome.Linkage.keep(0, ForwardOutcome.Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringIntLongType()), null);
        } catch (LinkageError err) {
            l1 = ForwardOutcome.Linkage.keep(0, null, err);
        }
        try {
            // get rethrows a cached error, so a failed link fails identically on every call.
            // invokeExact needs the static argument types to be exactly (int, long) with a String
            // result, which matches stringIntLongType.
            return (String) ((CallSite) l1.get()).getTarget().invokeExact(i0, l0);
        } catch (Throwable t) {
            // Throwables from the target, including checked ones from a, escape unchanged through
            // pass.
            throw ForwardOutcome.Linkage.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 holds the bootstrap handle shared by all eleven decryptSite methods, so c is
        // looked up at most once per successful link.
        ForwardOutcome.Linkage l0 = ForwardOutcome.Linkage.cells.get(1);
        if (l0 == null) {
            try {
                l0 = ForwardOutcome.Linkage.keep(1, MethodHandles.lookup().findStatic(ForwardOutcome.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException err) {
                // Reflective failures are converted to a LinkageError so they can be cached and
                // rethrown like any other link failure.
                l0 = ForwardOutcome.Linkage.keep(1, null, ForwardOutcome.Linkage.failure(err));
            } catch (LinkageError err) {
                l0 = ForwardOutcome.Linkage.keep(1, null, err);
            }
        }
        return (MethodHandle) l0.get();
    }

    /**
     * Matches c's declared signature (Lookup, String, MethodType) returning Object; findStatic
     * fails with a NoSuchMethodException if the two ever differ.
     */
    private static MethodType bootstrapType() {
        Class<?>[] p0 = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, p0);
    }

    /**
     * The (int, long) to String type every decryptSite call site must have. Linkage.site compares
     * the target's type against this object.
     */
    private static MethodType stringIntLongType() {
        Class<?>[] p0 = {int.class, long.class};
        return MethodType.methodType(String.class, p0);
    }

    /**
     * Same lazy-link pattern as decryptSite0, using cell 2.
     */
    private static String decryptSite1(int i0, long l0) {
        ForwardOutcome.Linkage l1 = ForwardOutcome.Linkage.cells.get(2);
        if (l1 == null) try {
            l1 = ForwardOutcome.Linkage.keep(2, ForwardOutcome.Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringIntLongType()), null);
        } catch (LinkageError err) {
            l1 = ForwardOutcome.Linkage.keep(2, null, err);
        }
        try {
            return (String) ((CallSite) l1.get()).getTarget().invokeExact(i0, l0);
        } catch (Throwable t) {
            throw ForwardOutcome.Linkage.pass(t);
        }
    }

    /**
     * Same pattern, using cell 3.
     */
    private static String decryptSite2(int i0, long l0) {
        ForwardOutcome.Linkage l1 = ForwardOutcome.Linkage.cells.get(3);
        if (l1 == null) try {
            l1 = ForwardOutcome.Linkage.keep(3, ForwardOutcome.Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringIntLongType()), null);
        } catch (LinkageError err) {
            l1 = ForwardOutcome.Linkage.keep(3, null, err);
        }
        try {
            return (String) ((CallSite) l1.get()).getTarget().invokeExact(i0, l0);
        } catch (Throwable t) {
            throw ForwardOutcome.Linkage.pass(t);
        }
    }

    /**
     * Same pattern, using cell 4.
     */
    private static String decryptSite3(int i0, long l0) {
        ForwardOutcome.Linkage l1 = ForwardOutcome.Linkage.cells.get(4);
        if (l1 == null) try {
            l1 = ForwardOutcome.Linkage.keep(4, ForwardOutcome.Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringIntLongType()), null);
        } catch (LinkageError err) {
            l1 = ForwardOutcome.Linkage.keep(4, null, err);
        }
        try {
            return (String) ((CallSite) l1.get()).getTarget().invokeExact(i0, l0);
        } catch (Throwable t) {
            throw ForwardOutcome.Linkage.pass(t);
        }
    }

    /**
     * Same pattern, using cell 5.
     */
    private static String decryptSite4(int i0, long l0) {
        ForwardOutcome.Linkage l1 = ForwardOutcome.Linkage.cells.get(5);
        if (l1 == null) try {
            l1 = ForwardOutcome.Linkage.keep(5, ForwardOutcome.Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", stringIntLongType()), null);
        } catch (LinkageError err) {
            l1 = ForwardOutcome.Linkage.keep(5, null, err);
        }
        try {
            return (String) ((CallSite) l1.get()).getTarget().invokeExact(i0, l0);
        } catch (Throwable t) {
            throw ForwardOutcome.Linkage.pass(t);
        }
    }

    /**
     * Passes the same invoked name as decryptSite0, but cell 6 gives it its own CallSite, since
     * the name only appears in c's error text.
     */
    private static String decryptSite5(int i0, long l0) {
        ForwardOutcome.Linkage l1 = ForwardOutcome.Linkage.cells.get(6);
        if (l1 == null) try {
            l1 = ForwardOutcome.Linkage.keep(6, ForwardOutcome.Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringIntLongType()), null);
        } catch (LinkageError err) {
            l1 = ForwardOutcome.Linkage.keep(6, null, err);
        }
        try {
            return (String) ((CallSite) l1.get()).getTarget().invokeExact(i0, l0);
        } catch (Throwable t) {
            throw ForwardOutcome.Linkage.pass(t);
        }
    }

    /**
     * Same pattern, using cell 7.
     */
    private static String decryptSite6(int i0, long l0) {
        ForwardOutcome.Linkage l1 = ForwardOutcome.Linkage.cells.get(7);
        if (l1 == null) try {
            l1 = ForwardOutcome.Linkage.keep(7, ForwardOutcome.Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringIntLongType()), null);
        } catch (LinkageError err) {
            l1 = ForwardOutcome.Linkage.keep(7, null, err);
        }
        try {
            return (String) ((CallSite) l1.get()).getTarget().invokeExact(i0, l0);
        } catch (Throwable t) {
            throw ForwardOutcome.Linkage.pass(t);
        }
    }

    /**
     * Same pattern, using cell 8.
     */
    private static String decryptSite7(int i0, long l0) {
        ForwardOutcome.Linkage l1 = ForwardOutcome.Linkage.cells.get(8);
        if (l1 == null) try {
            l1 = ForwardOutcome.Linkage.keep(8, ForwardOutcome.Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringIntLongType()), null);
        } catch (LinkageError err) {
            l1 = ForwardOutcome.Linkage.keep(8, null, err);
        }
        try {
            return (String) ((CallSite) l1.get()).getTarget().invokeExact(i0, l0);
        } catch (Throwable t) {
            throw ForwardOutcome.Linkage.pass(t);
        }
    }

    /**
     * Same pattern, using cell 9.
     */
    private static String decryptSite8(int i0, long l0) {
        ForwardOutcome.Linkage l1 = ForwardOutcome.Linkage.cells.get(9);
        if (l1 == null) try {
            l1 = ForwardOutcome.Linkage.keep(9, ForwardOutcome.Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringIntLongType()), null);
        } catch (LinkageError err) {
            l1 = ForwardOutcome.Linkage.keep(9, null, err);
        }
        try {
            return (String) ((CallSite) l1.get()).getTarget().invokeExact(i0, l0);
        } catch (Throwable t) {
            throw ForwardOutcome.Linkage.pass(t);
        }
    }

    /**
     * Same pattern, using cell 10.
     */
    private static String decryptSite9(int i0, long l0) {
        ForwardOutcome.Linkage l1 = ForwardOutcome.Linkage.cells.get(10);
        if (l1 == null) try {
            l1 = ForwardOutcome.Linkage.keep(10, ForwardOutcome.Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", stringIntLongType()), null);
        } catch (LinkageError err) {
            l1 = ForwardOutcome.Linkage.keep(10, null, err);
        }
        try {
            return (String) ((CallSite) l1.get()).getTarget().invokeExact(i0, l0);
        } catch (Throwable t) {
            throw ForwardOutcome.Linkage.pass(t);
        }
    }

    /**
     * Same pattern, using cell 11, the last slot of Linkage.cells.
     */
    private static String decryptSite10(int i0, long l0) {
        ForwardOutcome.Linkage l1 = ForwardOutcome.Linkage.cells.get(11);
        if (l1 == null) try {
            l1 = ForwardOutcome.Linkage.keep(11, ForwardOutcome.Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", stringIntLongType()), null);
        } catch (LinkageError err) {
            l1 = ForwardOutcome.Linkage.keep(11, null, err);
        }
        try {
            return (String) ((CallSite) l1.get()).getTarget().invokeExact(i0, l0);
        } catch (Throwable t) {
            throw ForwardOutcome.Linkage.pass(t);
        }
    }

    /**
     * One immutable cell per linked item, holding either the linked value or the LinkageError
     * raised while linking it.
     */
    private static final class Linkage {
        /**
         * Twelve slots: 0 and 2 through 11 for the eleven decryptSite methods, and 1 for the
         * bootstrap handle. Changing the number of sites requires resizing this array.
         */
        static final AtomicReferenceArray<ForwardOutcome.Linkage> cells = new AtomicReferenceArray<>(12);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets only the first writer install a cell. Re-reading the slot makes a
         * thread that lost a race use the winner's entry, so all callers share one CallSite or one
         * error.
         */
        static ForwardOutcome.Linkage keep(int i, Object value, LinkageError error) {
            cells.compareAndSet(i, null, new ForwardOutcome.Linkage(value, error));
            return cells.get(i);
        }

        /**
         * Rethrows the stored error rather than returning null, so callers never see a half-linked
         * cell.
         */
        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * Calls the bootstrap handle with (lookup, name, type), so args[2] is the requested
         * MethodType. The result must be a CallSite whose target type equals it exactly, or
         * linking fails.
         */
        static Object site(MethodHandle bsm, Object... args) {
            try {
                Object o = bsm.invokeWithArguments(args);
                if (!(o instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) o).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return o;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a bootstrap handle with at least two parameters, the first a Lookup. It passes
         * the handle's result through MethodHandles.identity for the class in args[2], which casts
         * or converts the result to that type.
         */
        static Object constant(MethodHandle bsm, Object... args) {
            try {
                if (bsm.type().parameterCount() < 2 || bsm.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bsm.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * A LinkageError cause is returned as it is. Otherwise the exception type picks the error:
         * for example, a NoSuchMethodException with message "m" and no cause becomes a
         * NoSuchMethodError "m" whose cause is that exception. Any other type falls back to
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError)
                return (LinkageError) e.getCause();

            LinkageError err = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException)
                err = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException)
                err = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException)
                err = new NoSuchFieldError(e.getMessage());
            // initCause is safe here because each error was just created with no cause; the
            // original cause is preferred when present.
            err.initCause(e.getCause() == null ? e : e.getCause());
            return err;
        }

        /**
         * Same trick as rethrow: the erased cast lets any throwable, checked or not, escape
         * unchanged while callers write throw pass(t).
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
