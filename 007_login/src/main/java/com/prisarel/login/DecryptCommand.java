/*
 * Answers the command's sender with a fixed run of text lines and titles. An AuthPlayer gets them
 * through its account's MessageSender, and any other sender gets them through MessageSender2. Each
 * text comes from a siteN helper, which links a MutableCallSite once through bootstrap method c,
 * keeps it in a Linkage slot, and invokes its target with an int and a long read from static
 * fields set at class load. Method a turns an index and a long into text: it Base64-decodes
 * encryptedStrings at that index, decrypts it under a DES key built from the long, and caches the
 * plaintext in decryptedCache.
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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Every field below is static, and Linkage.cells is static too, so all instances share the same
 * tables, plaintext cache and linked call sites.
 */
public class DecryptCommand extends BaseCommand {
    /**
     * Fields named siteN feed the call siteN in execute or the constructor. Arg0 is the int
     * argument and Arg1 the long argument. An int Mask is ANDed into Arg0, a long Mask is XORed
     * into Arg1, and Len sizes the Object array handed to MessageSender2.
     */
    private static long site5Mask;
    private static long site8Arg1;
    private static int site18Len;
    private static int site18Arg0;
    /**
     * Plaintexts kept by a, at the same index as encryptedStrings; a null slot means that index
     * has not been decrypted yet. Sized by stringCount.
     */
    private static String[] decryptedCache;
    /**
     * Assigned inside initStrings just before it derives its key from it; a builds its key from
     * its own argument instead.
     */
    private static long seedKey;
    private static int site18Mask;
    /**
     * Both flagA and flagB end up 0 (Integer.reverse(0) and a rotation of 0), so the constructor
     * passes false for both booleans.
     */
    private static int flagA;
    private static long site6Arg1;
    private static int site5Arg0;
    private static int site20Arg0;
    private static int site11Arg0;
    private static long site28Arg1;
    private static long site14Arg1;
    private static long site2Arg1;
    private static long site0Arg1;
    /**
     * Passed as the int argument of site27 in the constructor; Integer.reverse(0) is 0. Being a
     * declaration initializer, it is set before the static block runs.
     */
    private static int desKeySeed = Integer.reverse(0);
    private static int site16Len;
    private static int site14Arg0;
    private static int site13Mask;
    private static long site5Arg1;
    private static int site19Len;
    private static long site24Arg1;
    private static int site26Arg0;
    private static int site26Len;
    /**
     * Length of encryptedStrings; the static block sets it to 29.
     */
    private static int encryptedCount;
    private static int site23Len;
    private static long site4Arg1;
    private static int site0Arg0;
    private static long site21Arg1;
    private static int site9Arg0;
    private static long site9Mask;
    private static long site22Arg1;
    private static int site15Arg0;
    private static long site1Arg1;
    private static int site22Len;
    private static long site26Arg1;
    private static long site10Arg1;
    private static long site25Arg1;
    private static int site3Arg0;
    private static long site25Mask;
    private static long site9Arg1;
    private static long site3Mask;
    private static long site11Arg1;
    private static int site13Arg0;
    private static int site16Arg0;
    /**
     * Base64 text for each index, written by initStrings and read by a. It must hold an entry for
     * every index a is asked to decrypt.
     */
    private static String[] encryptedStrings;
    /**
     * Length of decryptedCache; it equals encryptedCount (29), so both tables share one index
     * space.
     */
    private static int stringCount;
    private static int site1Arg0;
    private static long site22Mask;
    private static int site6Arg0;
    private static long site18Arg1;
    private static int site25Arg0;
    private static int site23Arg0;
    private static int site2Arg0;
    private static int site24Len;
    private static int site21Arg0;
    private static long site0Mask;
    private static int site10Arg0;
    private static long site14Mask;
    private static long site23Arg1;
    private static int site11Mask;
    private static int site4Arg0;
    private static int site2Mask;
    private static long site13Arg1;
    private static int site24Arg0;
    private static long site16Arg1;
    private static int site25Len;
    private static long site20Arg1;
    private static int site17Mask;
    /**
     * Size of the alias array given to BaseCommand; it is 0, so the command receives an empty
     * array.
     */
    private static int aliasCount;
    private static int site21Len;
    private static long site17Arg1;
    private static long site10Mask;
    private static int flagB;
    private static int site28Arg0;
    private static long site7Arg1;
    private static long site7Mask;
    private static int site17Len;
    private static int site20Len;
    private static int site23Mask;
    private static long site19Arg1;
    private static int site19Arg0;
    private static int site7Arg0;
    private static int site22Arg0;
    private static int site24Mask;
    private static long site3Arg1;
    private static long site28Mask;
    private static int site17Arg0;
    private static long site12Arg1;
    /**
     * Initialized in its declaration, like desKeySeed, so both are set before the static block and
     * before any constructor reads them.
     */
    private static long site27Arg1 = Long.reverse(-3749799640610140014L);
    private static int site8Arg0;
    private static long site15Arg1;
    private static int site12Arg0;

    static {
        // Field initializers and this block run in textual order at class load, so every siteN
        // field is set before a constructor can call site27 or site28.
        // Integer.reverse(Integer.MIN_VALUE) is 1, because the lone top bit moves to bit 0.
        site28Arg0 = Integer.reverse(Integer.MIN_VALUE);
        site28Arg1 = Long.reverse(2014807882424094866L);
        site28Mask = Long.reverse(-3458764513820540928L);
        flagA = Integer.reverse(0);
        // x >>> n | x << (~n + 1) is a right rotation by n mod 32, because ~n + 1 equals -n and
        // int shifts use only the low five bits of the distance. Rotating 0 gives 0, so flagB is
        // 0.
        flagB = (0 >>> 231 | 0 << ~231 + 1) & ~0;
        aliasCount = Integer.reverse(0);
        site0Arg0 = Integer.reverse(1073741824);
        site0Arg1 = Long.reverse(2014807882424094866L);
        site0Mask = Long.reverse(-3458764513820540928L);
        site1Arg0 = Integer.reverse(-1073741824);
        site1Arg1 = Long.reverse(-3749799640610140014L);
        site2Arg0 = Integer.reverse(536870912);
        // Rotating -1 (all bits set) gives -1 again, so ANDing with site2Mask leaves site2Arg0
        // unchanged.
        site2Mask = (-1 >>> 206 | -1 << ~206 + 1) & ~0;
        site2Arg1 = Long.reverse(-3749799640610140014L);
        // Worked rotation: 241 mod 32 is 17, so 655360 (0xA0000) >>> 17 is 5. The left shift by
        // -241, which is 15 mod 32, pushes both set bits past bit 31 and gives 0, so site3Arg0 is
        // 5.
        site3Arg0 = 655360 >>> 241 | 655360 << ~241 + 1;
        site3Arg1 = Long.reverse(2014807882424094866L);
        site3Mask = Long.reverse(-3458764513820540928L);
        site4Arg0 = Integer.reverse(1610612736);
        site4Arg1 = Long.reverse(-3749799640610140014L);
        site5Arg0 = (939524096 >>> 91 | 939524096 << ~91 + 1) & ~0;
        site5Arg1 = Long.reverse(2014807882424094866L);
        site5Mask = Long.reverse(-3458764513820540928L);
        site6Arg0 = 8192 >>> 170 | 8192 << ~170 + 1;
        site6Arg1 = Long.reverse(-3749799640610140014L);
        site7Arg0 = Integer.reverse(-1879048192);
        site7Arg1 = Long.reverse(2014807882424094866L);
        site7Mask = Long.reverse(-3458764513820540928L);
        site8Arg0 = 167772160 >>> 120 | 167772160 << ~120 + 1;
        site8Arg1 = Long.reverse(-3749799640610140014L);
        site9Arg0 = Integer.reverse(-805306368);
        site9Arg1 = Long.reverse(2014807882424094866L);
        site9Mask = Long.reverse(-3458764513820540928L);
        site10Arg0 = Integer.reverse(805306368);
        site10Arg1 = Long.reverse(2014807882424094866L);
        site10Mask = Long.reverse(-3458764513820540928L);
        site11Arg0 = Integer.reverse(-1342177280);
        // Integer.reverse(-1) is -1, so this mask, like site13Mask and site17Mask, keeps every bit
        // of the int it is ANDed with.
        site11Mask = Integer.reverse(-1);
        site11Arg1 = Long.reverse(-3749799640610140014L);
        site12Arg0 = 56 >>> 194 | 56 << -194;
        site12Arg1 = Long.reverse(-3749799640610140014L);
        site13Arg0 = Integer.reverse(-268435456);
        site13Mask = Integer.reverse(-1);
        site13Arg1 = Long.reverse(-3749799640610140014L);
        site14Arg0 = Integer.reverse(134217728);
        site14Arg1 = Long.reverse(2014807882424094866L);
        site14Mask = Long.reverse(-3458764513820540928L);
        site15Arg0 = Integer.reverse(-2013265920);
        site15Arg1 = Long.reverse(-3749799640610140014L);
        site16Arg0 = Integer.reverse(1207959552);
        site16Arg1 = Long.reverse(-3749799640610140014L);
        // Every siteNLen field evaluates to 0, so each MessageSender2.send call gets an empty
        // Object array.
        site16Len = Integer.reverse(0);
        site17Arg0 = Integer.reverse(-939524096);
        site17Mask = Integer.reverse(-1);
        site17Arg1 = Long.reverse(-3749799640610140014L);
        site17Len = Integer.reverse(0);
        site18Arg0 = Integer.reverse(671088640);
        // The left shift here uses -28 directly instead of ~28 + 1; the rotation of -1 is still
        // -1.
        site18Mask = (-1 >>> 28 | -1 << -28) & ~0;
        site18Arg1 = Long.reverse(-3749799640610140014L);
        site18Len = Integer.reverse(0);
        site19Arg0 = 336 >>> 228 | 336 << ~228 + 1;
        site19Arg1 = Long.reverse(-3749799640610140014L);
        site19Len = Integer.reverse(0);
        site20Arg0 = 22 >>> 224 | 22 << -224;
        site20Arg1 = Long.reverse(-3749799640610140014L);
        site20Len = 0 >>> 125 | 0 << ~125 + 1;
        site21Arg0 = Integer.reverse(-402653184);
        site21Arg1 = Long.reverse(-3749799640610140014L);
        site21Len = 0 >>> 105 | 0 << ~105 + 1;
        site22Arg0 = Integer.reverse(402653184);
        site22Arg1 = Long.reverse(2014807882424094866L);
        site22Mask = Long.reverse(-3458764513820540928L);
        site22Len = (0 >>> 137 | 0 << ~137 + 1) & ~0;
        site23Arg0 = (-939524096 >>> 187 | -939524096 << ~187 + 1) & ~0;
        site23Mask = -1 >>> 106 | -1 << -106;
        site23Arg1 = Long.reverse(-3749799640610140014L);
        site23Len = (0 >>> 225 | 0 << -225) & ~0;
        site24Arg0 = 1744830464 >>> 218 | 1744830464 << ~218 + 1;
        site24Mask = -1 >>> 246 | -1 << ~246 + 1;
        site24Arg1 = Long.reverse(-3749799640610140014L);
        site24Len = 0 >>> 195 | 0 << -195;
        site25Arg0 = (905969664 >>> 25 | 905969664 << -25) & ~0;
        site25Arg1 = Long.reverse(2014807882424094866L);
        site25Mask = Long.reverse(-3458764513820540928L);
        site25Len = (0 >>> 30 | 0 << ~30 + 1) & ~0;
        site26Arg0 = Integer.reverse(939524096);
        site26Arg1 = Long.reverse(-3749799640610140014L);
        site26Len = (0 >>> 56 | 0 << -56) & ~0;
        // 160 mod 32 and -160 mod 32 are both 0, so both shifts leave 29 unchanged and the OR
        // gives 29.
        stringCount = 29 >>> 160 | 29 << -160;
        // 248 mod 32 is 24 and -248 mod 32 is 8. So 486539264 (0x1D000000) >>> 24 is 29, while <<
        // 8 drops every set bit; encryptedCount is therefore also 29.
        encryptedCount = 486539264 >>> 248 | 486539264 << -248;
        // Both arrays must exist before initStrings runs, because it writes into encryptedStrings
        // directly. Moving the call above these lines would fail class initialization with a
        // NullPointerException.
        decryptedCache = new String[stringCount];
        encryptedStrings = new String[encryptedCount];
        // Runs last, so every field the siteN helpers read is already set before any text can be
        // requested.
        initStrings();
    }

    public DecryptCommand(AuthContext authContext) {
        // Both strings BaseCommand receives are fetched at construction through site27 and site28,
        // so constructing an instance links those two call sites on first use. The two booleans
        // are false and the alias array is empty, because flagA, flagB and aliasCount are all 0.
        super(authContext, site27(desKeySeed, site27Arg1), site28(site28Arg0, site28Arg1 ^ site28Mask), flagA != 0,
                flagB != 0, new String[aliasCount]);
    }

    @Override
    public void execute(CommandSender3 sender, String[] args) {
        // Players get a per-account MessageSender with plain lines and title pairs. Any other
        // sender type goes through the static MessageSender2 path in the else branch; args is
        // never read in either branch.
        if (sender instanceof AuthPlayer) {
            // Looks up the account for this player; a null from find would surface here as a
            // NullPointerException before anything is sent.
            MessageSender message = decryptCache.getAccounts().find((AuthPlayer) sender).getMessageSender();
            // Each text is computed just before its send. The first call to a siteN helper links
            // its call site and decrypts that text once, and later runs reuse both caches.
            message.sendPlain(site0(site0Arg0, site0Arg1 ^ site0Mask));
            message.sendPlain(site1(site1Arg0, site1Arg1));
            // sendTitle takes two texts. site2's int is ANDed with site2Mask (-1, so unchanged),
            // and site3's long is XORed with site3Mask.
            message.sendTitle(site2(site2Arg0 & site2Mask, site2Arg1), site3(site3Arg0, site3Arg1 ^ site3Mask));
            // Second title pair. site4 gets its long unmasked, while site5's long is XORed with
            // site5Mask.
            message.sendTitle(site4(site4Arg0, site4Arg1), site5(site5Arg0, site5Arg1 ^ site5Mask));
            // Two plain lines follow the titles; only site7's long passes through a mask.
            message.sendPlain(site6(site6Arg0, site6Arg1));
            message.sendPlain(site7(site7Arg0, site7Arg1 ^ site7Mask));
            // Third and fourth title pairs. Only site11's int argument is ANDed, with site11Mask,
            // which equals -1.
            message.sendTitle(site8(site8Arg0, site8Arg1), site9(site9Arg0, site9Arg1 ^ site9Mask));
            message.sendTitle(site10(site10Arg0, site10Arg1 ^ site10Mask), site11(site11Arg0 & site11Mask, site11Arg1));
            message.sendPlain(site12(site12Arg0, site12Arg1));
            // Only in EXTENDED mode does the player see one more title pair, placed just before
            // the closing line from site15.
            if (mode == Mode.EXTENDED) {
                message.sendTitle(site13(site13Arg0 & site13Mask, site13Arg1), site14(site14Arg0, site14Arg1 ^ site14Mask));
            }
            // Closing line for players, sent in every mode.
            message.sendPlain(site15(site15Arg0, site15Arg1));
        } else {
            // Non-player senders receive one message per helper from site16 to site26. Each empty
            // Object array means no format arguments are supplied.
            MessageSender2.send(sender, site16(site16Arg0, site16Arg1), new Object[site16Len]);
            // site17 and site18 get their int arguments ANDed with masks that are both -1, so the
            // values pass unchanged.
            MessageSender2.send(sender, site17(site17Arg0 & site17Mask, site17Arg1), new Object[site17Len]);
            MessageSender2.send(sender, site18(site18Arg0 & site18Mask, site18Arg1), new Object[site18Len]);
            MessageSender2.send(sender, site19(site19Arg0, site19Arg1), new Object[site19Len]);
            MessageSender2.send(sender, site20(site20Arg0, site20Arg1), new Object[site20Len]);
            MessageSender2.send(sender, site21(site21Arg0, site21Arg1), new Object[site21Len]);
            // site22 is the one call on this path whose long argument is XORed with a mask; site23
            // and site24 mask their ints instead.
            MessageSender2.send(sender, site22(site22Arg0, site22Arg1 ^ site22Mask), new Object[site22Len]);
            MessageSender2.send(sender, site23(site23Arg0 & site23Mask, site23Arg1), new Object[site23Len]);
            MessageSender2.send(sender, site24(site24Arg0 & site24Mask, site24Arg1), new Object[site24Len]);
            // This EXTENDED-only message takes the same position as the extra title in the player
            // branch: just before the final message.
            if (mode == Mode.EXTENDED) {
                MessageSender2.send(sender, site25(site25Arg0, site25Arg1 ^ site25Mask), new Object[site25Len]);
            }
            MessageSender2.send(sender, site26(site26Arg0, site26Arg1), new Object[site26Len]);
        }
    }

    // Decrypts the encrypted string at the given index once and caches the result.
    private static String a(int n2, long l2) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The long argument is XORed with 0xb and a fixed 64-bit constant to give the key value
        // l3. initStrings XORs its key with the same 64-bit constant, but without the 0xb.
        long l3 = l2 ^ 0xbL ^ 0xbe0b0d13d7ec6b25L;
        // Decrypts only on the first request for index n2. An index outside 0 to 28 throws
        // ArrayIndexOutOfBoundsException here, before any cipher work.
        if (decryptedCache[n2] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                // A new Cipher and SecretKeyFactory are created on each cache miss, with their
                // algorithm names built from byte arrays decoded as UTF-8.
                cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            }
            catch (Exception exception) {
                // A provider lookup failure becomes an unchecked RuntimeException whose message
                // comes from StringDecoder7, so no caller has to handle NoSuchAlgorithmException.
                throw new RuntimeException(StringDecoder7.A("\u0128\u0135\u0134\u00f7\u0137\u0133\u012e\u0137\u0142\u0131\u00fe\u013c\u0140\u0139\u013c\u0142\u0104\u049d\u0472\u0473\u048b\u0491\u0490\u0490\u049c\u0493",
                        (byte) 35, 65));
            }
            // DESKeySpec reads the first 8 bytes of the array, so the key is exactly the 8 bytes
            // of l3.
            byte[] byArray = new byte[8];
            // Big-endian split of l3. The first byte is the top 8 bits; for l3 =
            // 0x0102030405060708 the array becomes 01 02 03 04 05 06 07 08.
            byArray[0] = (byte) (int) (l3 >>> 56);
            int n3 = 1;
            while (n3 < 8) {
                // Shifting left by 8 times n3 drops the higher bytes, and >>> 56 then keeps the
                // next byte down.
                byArray[n3] = (byte) (int) (l3 << n3 * 8 >>> 56);
                ++n3;
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The IV is a fresh 8-byte array, so it is the same on
            // every call and only the key changes with l2.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored text, decrypts it and reads the result as UTF-8. A wrong
            // key typically fails with BadPaddingException and malformed Base64 with
            // IllegalArgumentException; in either case nothing is cached.
            DecryptCommand.decryptedCache[n2] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[n2])), StandardCharsets.UTF_8);
        }
        // Later calls with the same index return the cached String without looking at l2 at all,
        // so whichever key decrypted that index first fixes its text.
        return decryptedCache[n2];
    }

    // Fills the table of encrypted strings.
    private static void initStrings() {
        // Any Throwable from this block, checked or not, leaves unchanged through rethrow, which
        // lets checked exceptions escape a method that declares none.
        try {
            seedKey = 5262967815858581464L;
            // l2 comes from seedKey XOR the same 64-bit constant that a uses.
            long l2 = seedKey ^ 0xBE0B0D13D7EC6B25L;
            // Creates and initializes a decrypting cipher the same way a does, with key bytes
            // split from l2 big-endian.
            Cipher cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            byte[] byArray = new byte[8];
            byArray[0] = (byte) (int) (l2 >>> 56);
            int n2 = 1;
            while (n2 < 8) {
                byArray[n2] = (byte) (int) (l2 << n2 * 8 >>> 56);
                ++n2;
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[8]));
            int n3 = 1;
            int n4 = 0;
            // n4 counts upward from 0 while it is below n3, and the switch uses its value to pick
            // which block assigns the table entries.
            while (n4 < n3) {
                switch (n4) {
                    case 0: {
                        // Slots are written by literal index from 0 to 28, matching the 29 entries
                        // allocated from encryptedCount. A slot left unwritten would hold null
                        // when a tries to Base64-decode it.
                        DecryptCommand.encryptedStrings[0] = StringDecoder7.E("\u055a\u0585\u057b\u0551\u0570\u0573\u0543\u0588\u056c\u056a\u054d\u0553",
                                (byte) 79, 69);
                        DecryptCommand.encryptedStrings[1] = StringDecoder7.C("\u0518\u04d8\u04f8\u04f9\u04f5\u051a\u04f8\u04e0\u04ff\u04ec\u04f5\u04ef\u04e6\u04e4\u04e2\u0525\u0528\u0522\u0526\u051e\u0503\u04f8\u04f5\u04f6",
                                (byte) 79, 67);
                        DecryptCommand.encryptedStrings[2] = StringDecoder7.E("\u0552\u0583\u0542\u055d\u055e\u0541\u0549\u0589\u055a\u0579\u0545\u0553",
                                (byte) 79, 69);
                        DecryptCommand.encryptedStrings[3] = StringDecoder7.A("\u0193\u0163\u0174\u014f\u018d\u0152\u017b\u0177\u019f\u0199\u0152\u0181\u019e\u016b\u0196\u0198\u0190\u01a6\u01a3\u015b\u019b\u0185\u0199\u016b\u0196\u018d\u0182\u01aa\u0182\u01ac\u016c\u0188",
                                (byte) 79, 65);
                        DecryptCommand.encryptedStrings[4] = StringDecoder7.C("\u04cd\u0507\u04f6\u04f2\u051d\u04f5\u050b\u051d\u0519\u04da\u04f9\u051e\u04dd\u0514\u04db\u0513\u0522\u0523\u04fb\u0518\u0519\u04fb\u052e\u04e4\u04ea\u051e\u04ed\u0508\u04f6\u0538\u0535\u04f9\u050f\u0525\u0513\u0513\u051f\u04f2\u052b\u0539\u053c\u0503\u0546\u053c\u051a\u0523\u054a\u0502\u0502\u0538\u0538\u0519\u050a\u0518\u0515\u0516",
                                (byte) 79, 67);
                        DecryptCommand.encryptedStrings[5] = StringDecoder7.A("\u014d\u0186\u0173\u0196\u018b\u0187\u018e\u017a\u017e\u015d\u018e\u019c\u0176\u0161\u0199\u0185\u0176\u0180\u01a0\u0193\u0166\u01a6\u0185\u01a8\u0186\u0190\u01a7\u01a0\u01b2\u016f\u018f\u0182",
                                (byte) 79, 65);
                        DecryptCommand.encryptedStrings[6] = StringDecoder7.F("\u0542\u055a\u055c\u0546\u0545\u055c\u0545\u0574\u0543\u0543\u0557\u0561\u0563\u0549\u0570\u0593\u0551\u056f\u054d\u054d\u0571\u0571\u0598\u0591\u0599\u056f\u0596\u0551\u0579\u058e\u056f\u057d\u055c\u058e\u0580\u0559\u0566\u05a5\u05aa\u057c\u059e\u0581\u059f\u059b\u05b0\u057b\u0585\u05a4\u0581\u0587\u0587\u0589\u0584\u0589\u0590\u0575\u05ad\u05b6\u05ba\u05ba\u0588\u05b4\u0582\u05a0",
                                (byte) 79, 70);
                        DecryptCommand.encryptedStrings[7] = StringDecoder7.F("\u053b\u0574\u0561\u0584\u0579\u0575\u057c\u0568\u056c\u054b\u057e\u054a\u055e\u0566\u055b\u0550\u0593\u0581\u0584\u0567\u0556\u0555\u058a\u0563\u059c\u0573\u0569\u057c\u057b\u055f\u059d\u056b\u0591\u0595\u0585\u05a7\u0593\u059a\u0586\u05a1\u0566\u05a3\u059b\u0566\u0598\u0590\u0572\u057b\u056f\u0585\u056c\u0587\u0584\u0591\u057e\u057f",
                                (byte) 79, 70);
                        DecryptCommand.encryptedStrings[8] = StringDecoder7.B("\u0164\u0195\u0154\u016f\u0170\u0153\u015b\u019b\u016c\u018b\u0157\u0165",
                                (byte) 79, 66);
                        DecryptCommand.encryptedStrings[9] = StringDecoder7.A("\u0181\u0180\u0165\u0185\u019a\u0195\u016f\u0170\u0190\u016b\u017b\u015b\u016a\u01a1\u0160\u019c\u0186\u0170\u0176\u01a2\u01a3\u0186\u0179\u0176\u0187\u0168\u01aa\u0188\u01a0\u0184\u0193\u0167\u017f\u01aa\u0174\u01a9\u01aa\u018c\u0178\u019b\u0170\u0176\u01be\u0185",
                                (byte) 79, 65);
                        DecryptCommand.encryptedStrings[10] = StringDecoder7.F("\u054d\u057a\u057a\u0565\u0564\u053f\u0552\u0555\u0564\u057e\u0561\u058f\u054f\u055a\u055f\u054e\u0594\u0574\u0586\u0566\u0551\u0554\u056e\u0558\u0587\u057e\u059c\u0592\u0557\u056b\u0554\u055c\u055a\u0560\u056f\u0565\u059e\u0583\u0595\u05aa\u0599\u0579\u0566\u0589\u05af\u05b2\u05a3\u0569\u058f\u059f\u0573\u05af\u0599\u0579\u0586\u0590\u05af\u0599\u05b1\u059b\u05ab\u0581\u05a3\u057d\u058d\u0584\u0580\u05c4\u0582\u0599\u05c5\u05b3\u05ac\u059b\u05c4\u0593",
                                (byte) 79, 70);
                        DecryptCommand.encryptedStrings[11] = StringDecoder7.D("\u04d2\u050b\u04f8\u051b\u0510\u050c\u0513\u04ff\u0503\u04e2\u0516\u0505\u0503\u0502\u04f2\u0509\u0502\u0526\u051f\u051b\u0509\u0502\u0532\u0523\u052a\u0515\u0501\u052e\u04ff\u050a\u04f7\u04f4\u0504\u050e\u050e\u0531\u0528\u04fc\u050b\u050e\u0533\u051e\u0519\u050a",
                                (byte) 79, 68);
                        DecryptCommand.encryptedStrings[12] = StringDecoder7.C("\u050f\u0515\u04d7\u04d7\u04d1\u051a\u04fe\u0519\u04e3\u0525\u0510\u0505\u0506\u04f0\u0517\u04f2\u051a\u04e7\u04e9\u0509\u0528\u04e7\u0529\u052f\u0508\u0528\u050b\u052e\u0538\u0528\u04f9\u0539\u04f6\u051c\u0526\u04f8\u052e\u04f9\u04fb\u052c\u0515\u04fd\u0542\u0520\u0501\u053b\u0544\u0521\u0539\u0516\u0507\u051f\u0521\u0518\u0549\u054f\u050b\u053f\u0551\u0536\u0532\u0546\u0544\u052c",
                                (byte) 79, 67);
                        DecryptCommand.encryptedStrings[13] = StringDecoder7.F("\u053b\u0574\u0561\u0584\u0579\u0575\u057c\u0568\u056c\u054b\u057c\u058a\u0564\u054f\u0587\u0573\u0564\u056e\u058e\u0581\u0554\u058d\u0586\u0578\u056f\u0568\u0557\u057a\u0581\u0599\u0573\u059d\u059b\u0575\u0566\u059d\u0595\u0571\u0580\u059c\u0564\u0568\u0582\u0573",
                                (byte) 79, 70);
                        DecryptCommand.encryptedStrings[14] = StringDecoder7.C("\u04e5\u0519\u04f8\u04fe\u0507\u04f3\u0514\u04db\u04e2\u04de\u051f\u04fd\u0511\u0519\u04ff\u051a\u0522\u0517\u051a\u0516\u04e6\u04e6\u052e\u04f2\u04ff\u0515\u052b\u052e\u0503\u0529\u04f6\u04f1\u050d\u0512\u050c\u0529\u052e\u04fe\u04fc\u0512\u0543\u0501\u04fb\u053f\u053b\u0542\u0520\u053b\u0504\u051c\u052e\u053b\u0518\u0518\u0515\u0516",
                                (byte) 79, 67);
                        DecryptCommand.encryptedStrings[15] = StringDecoder7.B("\u018c\u0180\u0173\u0173\u017b\u0172\u0189\u0197\u0167\u018a\u016d\u019b\u0179\u018c\u0183\u01a2\u0182\u0164\u0199\u0171\u0167\u019d\u0165\u0175\u0189\u0187\u019c\u0179\u0164\u01ae\u016c\u0182\u018d\u01a7\u0194\u01ac\u0175\u01af\u016e\u01b4\u01bc\u01b3\u018a\u0199\u01b5\u0193\u019f\u01a6\u01a2\u017e\u01c6\u01c8\u01a2\u01b9\u0190\u0191",
                                (byte) 79, 66);
                        DecryptCommand.encryptedStrings[16] = StringDecoder7.E("\u053b\u0574\u0561\u0584\u0579\u0575\u057c\u0568\u056c\u054b\u057c\u058a\u0564\u054f\u0587\u0573\u0564\u056e\u058e\u0581\u0554\u0590\u0584\u0584\u0588\u0590\u057c\u058f\u059b\u0558\u056d\u05a4\u058c\u055e\u055f\u059c\u0564\u05a3\u05a3\u0596\u0568\u05a3\u0576\u0573",
                                (byte) 79, 69);
                        DecryptCommand.encryptedStrings[17] = StringDecoder7.F("\u0552\u0583\u0542\u055d\u055e\u0541\u0549\u0589\u055a\u0579\u0545\u0553",
                                (byte) 79, 70);
                        DecryptCommand.encryptedStrings[18] = StringDecoder7.A("\u0164\u0195\u0154\u016f\u0170\u0153\u015b\u019b\u016c\u018b\u0157\u0165",
                                (byte) 79, 65);
                        DecryptCommand.encryptedStrings[19] = StringDecoder7.A("\u0193\u0163\u0174\u014f\u018d\u0152\u017b\u0177\u019f\u0199\u0152\u0181\u019e\u016b\u0196\u0198\u0190\u01a6\u01a3\u015b\u019b\u0185\u0199\u016b\u0196\u018d\u0182\u01aa\u0182\u01ac\u016c\u0188",
                                (byte) 79, 65);
                        DecryptCommand.encryptedStrings[20] = StringDecoder7.E("\u0536\u0570\u055f\u055b\u0586\u055e\u0574\u0586\u0582\u0543\u0562\u0587\u0546\u057d\u0544\u057c\u058b\u058c\u0564\u0581\u0582\u0564\u0597\u054d\u0553\u0587\u0556\u0571\u055f\u05a1\u059e\u0562\u0578\u058e\u057c\u057c\u0588\u055b\u0594\u05a2\u05a5\u056c\u05af\u05a5\u0583\u058c\u05b3\u056b\u056b\u05a1\u05a1\u0582\u0573\u0581\u057e\u057f",
                                (byte) 79, 69);
                        DecryptCommand.encryptedStrings[21] = StringDecoder7.F("\u0542\u055a\u055c\u0546\u0545\u055c\u0545\u0574\u0543\u0543\u0557\u0561\u0563\u0549\u0570\u0593\u0551\u056f\u054d\u054d\u0571\u0571\u0598\u0591\u0599\u056f\u0596\u0551\u0579\u058e\u056f\u057d\u055c\u058e\u0580\u0559\u0566\u05a5\u05aa\u057c\u059e\u0581\u059f\u059b\u05b0\u057b\u0585\u05a4\u0581\u0587\u0587\u0589\u0584\u0589\u0590\u0575\u05ad\u05b6\u05ba\u05ba\u0588\u05b4\u0582\u05a0",
                                (byte) 79, 70);
                        DecryptCommand.encryptedStrings[22] = StringDecoder7.F("\u0552\u0583\u0542\u055d\u055e\u0541\u0549\u0589\u055a\u0579\u0545\u0553",
                                (byte) 79, 70);
                        DecryptCommand.encryptedStrings[23] = StringDecoder7.F("\u056f\u056e\u0553\u0573\u0588\u0583\u055d\u055e\u057e\u0559\u0569\u0549\u0558\u058f\u054e\u058a\u0574\u055e\u0564\u0590\u0591\u0574\u0567\u0564\u0575\u0556\u0598\u0576\u058e\u0572\u0581\u0555\u056d\u0598\u0562\u0597\u0598\u057a\u0566\u0589\u055e\u0564\u05ac\u0573",
                                (byte) 79, 70);
                        DecryptCommand.encryptedStrings[24] = StringDecoder7.D("\u04e4\u0511\u0511\u04fc\u04fb\u04d6\u04e9\u04ec\u04fb\u0515\u04f8\u0526\u04e6\u04f1\u04f6\u04e5\u052b\u050b\u051d\u04fd\u04e8\u04eb\u0505\u04ef\u051e\u0515\u0533\u0529\u04ee\u0502\u04eb\u04f3\u04f1\u04f7\u0506\u04fc\u0535\u051a\u052c\u0541\u0530\u0510\u04fd\u0520\u0546\u0549\u053a\u0500\u0526\u0536\u050a\u0546\u0530\u0510\u051d\u0527\u0546\u0530\u0548\u0532\u0542\u0518\u053a\u0514\u0524\u051b\u0517\u055b\u0519\u0530\u055c\u054a\u0543\u0532\u055b\u052a",
                                (byte) 79, 68);
                        DecryptCommand.encryptedStrings[25] = StringDecoder7.F("\u0578\u057e\u0540\u0540\u053a\u0583\u0567\u0582\u054c\u058e\u0579\u056e\u056f\u0559\u0580\u055b\u0583\u0550\u0552\u0572\u0591\u0550\u0592\u0598\u0571\u0591\u0574\u0597\u05a1\u0591\u0562\u05a2\u055f\u0585\u058f\u0561\u0597\u0562\u0564\u0595\u057e\u0566\u05ab\u0589\u056a\u05a4\u05ad\u058a\u05a2\u057f\u0570\u0588\u058a\u0581\u05b2\u05b8\u0574\u05a8\u05ba\u059f\u059b\u05af\u05ad\u0595",
                                (byte) 79, 70);
                        DecryptCommand.encryptedStrings[26] = StringDecoder7.B("\u0160\u0194\u0173\u0179\u0182\u016e\u018f\u0156\u015d\u0159\u019a\u0178\u018c\u0194\u017a\u0195\u019d\u0192\u0195\u0191\u0161\u0161\u01a9\u016d\u017a\u0190\u01a6\u01a9\u017e\u01a4\u0171\u016c\u0188\u018d\u0187\u01a4\u01a9\u0179\u0177\u018d\u01be\u017c\u0176\u01ba\u01b6\u01bd\u019b\u01b6\u017f\u0197\u01a9\u01b6\u0193\u0193\u0190\u0191",
                                (byte) 79, 66);
                        DecryptCommand.encryptedStrings[27] = StringDecoder7.F("\u057a\u056e\u0561\u0561\u0569\u0560\u0577\u0585\u0555\u0578\u055b\u0589\u0567\u057a\u0571\u0590\u0570\u0552\u0587\u055f\u0555\u058b\u0553\u0563\u0577\u0575\u058a\u0567\u0552\u059c\u055a\u0570\u057b\u0595\u0582\u059a\u0563\u059d\u055c\u05a2\u05aa\u05a1\u0578\u0587\u05a3\u0581\u058d\u0594\u0590\u056c\u05b4\u05b6\u0590\u05a7\u057e\u057f",
                                (byte) 79, 70);
                        DecryptCommand.encryptedStrings[28] = StringDecoder7.E("\u0552\u0583\u0542\u055d\u055e\u0541\u0549\u0589\u055a\u0579\u0545\u0553",
                                (byte) 79, 69);
                        // break leaves the switch only; the while loop then advances n4.
                        break;
                    }
                    case 1: {
                        DecryptCommand.encryptedStrings[0] = StringDecoder7.D("\u04db\u04ce\u051d\u050e\u0520\u04fa\u04df\u04eb\u04fd\u04ec\u04ee\u0522\u04fd\u0509\u0512\u04e0\u0529\u04f7\u0528\u051a\u04ee\u051e\u04f5\u04f6",
                                (byte) 79, 68);
                        DecryptCommand.encryptedStrings[1] = StringDecoder7.D("\u0518\u04d8\u04f8\u04f9\u04f5\u051a\u04f8\u04e0\u04ff\u04ec\u04f6\u04e5\u04e2\u04e0\u0515\u0504\u04f3\u0509\u04ec\u050d\u04e9\u0508\u04f5\u04f6",
                                (byte) 79, 68);
                        DecryptCommand.encryptedStrings[2] = StringDecoder7.E("\u0561\u056f\u0559\u0556\u0564\u0555\u058b\u058c\u057e\u0544\u055e\u0553",
                                (byte) 79, 69);
                        DecryptCommand.encryptedStrings[3] = StringDecoder7.C("\u0518\u04e8\u04f9\u04d4\u0512\u04d7\u0500\u04fc\u0524\u051e\u04d7\u0506\u0523\u04f0\u051b\u051d\u0515\u052b\u0528\u04e0\u0520\u0511\u04f9\u04fa\u04fe\u0531\u0529\u04f0\u04ed\u0532\u0533\u053a",
                                (byte) 79, 67);
                        DecryptCommand.encryptedStrings[4] = StringDecoder7.E("\u0536\u0570\u055f\u055b\u0586\u055e\u0574\u0586\u0582\u0543\u0562\u0587\u0546\u057d\u0544\u057c\u058b\u058c\u0564\u0581\u0582\u0564\u0597\u054d\u0553\u0587\u0556\u0571\u055f\u05a1\u059e\u0562\u0578\u058e\u057c\u057c\u0588\u055b\u0594\u05a2\u05a5\u056c\u05ac\u05a9\u058f\u057f\u05b1\u056e\u057e\u0582\u05a3\u05a7\u0584\u05a7\u057e\u057f",
                                (byte) 79, 69);
                        DecryptCommand.encryptedStrings[5] = StringDecoder7.A("\u014d\u0186\u0173\u0196\u018b\u0187\u018e\u017a\u017e\u015d\u018e\u019c\u0176\u0161\u0199\u0185\u0176\u0180\u01a0\u0193\u0166\u01a7\u01a0\u0166\u0169\u0190\u0182\u018b\u0183\u017e\u016d\u019d\u0193\u0177\u0196\u01b4\u01a2\u0185\u018c\u0173\u01ad\u0179\u0194\u0185",
                                (byte) 79, 65);
                        DecryptCommand.encryptedStrings[6] = StringDecoder7.B("\u0154\u016c\u016e\u0158\u0157\u016e\u0157\u0186\u0155\u0155\u0169\u0173\u0175\u015b\u0182\u01a5\u0163\u0181\u015f\u015f\u0183\u0183\u01aa\u01a3\u01ab\u0181\u01a8\u0163\u018b\u01a0\u0181\u018f\u016e\u01a0\u0192\u016b\u0178\u01b7\u01bc\u018e\u01b0\u0193\u01b1\u01ad\u01c2\u018d\u0197\u01b6\u0193\u0199\u0199\u019b\u0196\u019f\u01c7\u0183\u0196\u01af\u01c6\u019b\u019a\u01a2\u01c3\u01c7\u01ca\u01a9\u01b2\u01a3\u01ca\u01b0\u01c9\u01a8\u01a8\u01ca\u01da\u01a5",
                                (byte) 79, 66);
                        DecryptCommand.encryptedStrings[7] = StringDecoder7.D("\u04d2\u050b\u04f8\u051b\u0510\u050c\u0513\u04ff\u0503\u04e2\u0515\u04e1\u04f5\u04fd\u04f2\u04e7\u052a\u0518\u051b\u04fe\u04ed\u04ec\u0521\u04fa\u0533\u050a\u0500\u0513\u0512\u04f6\u0534\u0502\u0528\u052c\u051c\u053e\u052a\u0531\u051d\u0538\u04fd\u053a\u0530\u0539\u04fe\u051e\u053d\u0535\u0527\u0545\u052c\u054b\u050f\u054e\u0515\u0516",
                                (byte) 79, 68);
                        DecryptCommand.encryptedStrings[8] = StringDecoder7.F("\u0552\u057c\u055c\u0544\u0561\u0588\u055b\u0564\u054a\u057d\u0588\u0553",
                                (byte) 79, 70);
                        DecryptCommand.encryptedStrings[9] = StringDecoder7.D("\u0506\u0505\u04ea\u050a\u051f\u051a\u04f4\u04f5\u0515\u04f0\u0500\u04e0\u04ef\u0526\u04e5\u0521\u050b\u04f5\u04fb\u0527\u0528\u050b\u04fe\u04fb\u050c\u04ed\u052f\u050d\u0525\u0509\u0518\u04ec\u0503\u04fb\u04ef\u0517\u0539\u0519\u0515\u050e\u051c\u0522\u0525\u0501\u053f\u0505\u0523\u052b\u0540\u0506\u051e\u0537\u0523\u054e\u0515\u0516",
                                (byte) 79, 68);
                        DecryptCommand.encryptedStrings[10] = StringDecoder7.A("\u015f\u018c\u018c\u0177\u0176\u0151\u0164\u0167\u0176\u0190\u0173\u01a1\u0161\u016c\u0171\u0160\u01a6\u0186\u0198\u0178\u0163\u0166\u0180\u016a\u0199\u0190\u01ae\u01a4\u0169\u017d\u0166\u016e\u016c\u0172\u0181\u0177\u01b0\u0195\u01a7\u01bc\u01ab\u018b\u0178\u019b\u01c1\u01c4\u01b5\u017b\u01a1\u01b1\u0185\u01c1\u01ab\u018b\u0198\u01a2\u01c1\u01ab\u01c3\u01ad\u01bd\u0193\u01b5\u018f\u0188\u01c2\u0196\u0192\u01ac\u01d7\u0195\u01d1\u01c6\u01ad\u01b9\u01d7\u01df\u01a3\u01ba\u019f\u01ae\u01c7\u01c4\u01d5\u01d9\u01b3\u01b0\u01b1",
                                (byte) 79, 65);
                        DecryptCommand.encryptedStrings[11] = StringDecoder7.D("\u04d2\u050b\u04f8\u051b\u0510\u050c\u0513\u04ff\u0503\u04e2\u0516\u0505\u0503\u0502\u04f2\u0509\u0502\u0526\u051f\u051b\u0509\u0502\u0532\u0523\u052a\u0515\u0501\u052e\u04ff\u050a\u04f7\u04f4\u0530\u04fa\u0526\u053c\u0540\u0511\u0539\u050e\u0543\u0521\u052f\u053e\u04f9\u0515\u0506\u0545\u051e\u0515\u053d\u052a\u0507\u0518\u0515\u0516",
                                (byte) 79, 68);
                        DecryptCommand.encryptedStrings[12] = StringDecoder7.B("\u018a\u0190\u0152\u0152\u014c\u0195\u0179\u0194\u015e\u01a0\u018b\u0180\u0181\u016b\u0192\u016d\u0195\u0162\u0164\u0184\u01a3\u0162\u01a4\u01aa\u0183\u01a3\u0186\u01a9\u01b3\u01a3\u0174\u01b4\u0171\u0197\u01a1\u0173\u01a9\u0174\u0176\u01a7\u0190\u0178\u01bd\u019b\u017c\u01b6\u01bf\u019c\u01b4\u0191\u0182\u019a\u019c\u0193\u0189\u01a6\u01a4\u0185\u01a2\u01a4\u01c3\u01a5\u01b5\u019f",
                                (byte) 79, 66);
                        DecryptCommand.encryptedStrings[13] = StringDecoder7.F("\u053b\u0574\u0561\u0584\u0579\u0575\u057c\u0568\u056c\u054b\u057c\u058a\u0564\u054f\u0587\u0573\u0564\u056e\u058e\u0581\u0554\u058d\u0586\u0578\u056f\u0568\u0557\u057a\u0581\u0599\u0573\u059d\u0591\u0580\u0594\u0587\u0596\u0572\u0568\u05a8\u05a9\u058b\u0581\u05a3\u056c\u0592\u05a6\u0585\u05b4\u05b0\u05a4\u0580\u0570\u05a7\u057e\u057f",
                                (byte) 79, 70);
                        DecryptCommand.encryptedStrings[14] = StringDecoder7.C("\u04e5\u0519\u04f8\u04fe\u0507\u04f3\u0514\u04db\u04e2\u04de\u051f\u04fd\u0511\u0519\u04ff\u051a\u0522\u0517\u051a\u0516\u04e6\u04e6\u052e\u04f2\u04ff\u0515\u052b\u052e\u0503\u0529\u04f6\u04f1\u050d\u0512\u050c\u0529\u052e\u04fe\u04fc\u0512\u0543\u0501\u0504\u0503\u0518\u0526\u0521\u0537\u054c\u0522\u0547\u0506\u0527\u053e\u0515\u0516",
                                (byte) 79, 67);
                        DecryptCommand.encryptedStrings[15] = StringDecoder7.B("\u018c\u0180\u0173\u0173\u017b\u0172\u0189\u0197\u0167\u018a\u016d\u019b\u0179\u018c\u0183\u01a2\u0182\u0164\u0199\u0171\u0167\u019d\u0165\u0175\u0189\u0187\u019c\u0179\u0164\u01ae\u016c\u0182\u018d\u01a7\u0194\u01ac\u0175\u01af\u016e\u01b4\u01bc\u01b3\u0189\u01b5\u01be\u019e\u018e\u01b6\u0184\u01bd\u0183\u01be\u01a4\u0193\u0190\u0191",
                                (byte) 79, 66);
                        DecryptCommand.encryptedStrings[16] = StringDecoder7.D("\u04d2\u050b\u04f8\u051b\u0510\u050c\u0513\u04ff\u0503\u04e2\u0513\u0521\u04fb\u04e6\u051e\u050a\u04fb\u0505\u0525\u0518\u04eb\u0527\u051b\u051b\u051f\u0527\u0513\u0526\u0532\u04ef\u0504\u053b\u052d\u0518\u053d\u0534\u050c\u050b\u0531\u0535\u0519\u052c\u0519\u050a",
                                (byte) 79, 68);
                        DecryptCommand.encryptedStrings[17] = StringDecoder7.C("\u04f9\u04e4\u0518\u0513\u050f\u04e0\u04ee\u04db\u0504\u051b\u051b\u04ea",
                                (byte) 79, 67);
                        DecryptCommand.encryptedStrings[18] = StringDecoder7.C("\u04f6\u050e\u051e\u0514\u04fc\u0514\u050a\u0517\u04f7\u0520\u04e4\u04ea",
                                (byte) 79, 67);
                        DecryptCommand.encryptedStrings[19] = StringDecoder7.D("\u0518\u04e8\u04f9\u04d4\u0512\u04d7\u0500\u04fc\u0524\u051e\u04d7\u0506\u0523\u04f0\u051b\u051d\u0515\u052b\u0528\u04e0\u0520\u0519\u0509\u04fe\u0501\u0514\u04ec\u0511\u0501\u0521\u0514\u050a\u0512\u052f\u04f3\u052a\u052e\u050a\u052f\u0500\u04fe\u04fe\u0500\u050a",
                                (byte) 79, 68);
                        DecryptCommand.encryptedStrings[20] = StringDecoder7.C("\u04cd\u0507\u04f6\u04f2\u051d\u04f5\u050b\u051d\u0519\u04da\u04f9\u051e\u04dd\u0514\u04db\u0513\u0522\u0523\u04fb\u0518\u0519\u04fb\u052e\u04e4\u04ea\u051e\u04ed\u0508\u04f6\u0538\u0535\u04f9\u050f\u0525\u0513\u0513\u051f\u04f2\u052b\u0539\u053c\u0503\u0545\u0501\u0546\u0524\u053d\u051b\u0520\u0517\u054b\u050e\u0537\u0528\u0515\u0516",
                                (byte) 79, 67);
                        DecryptCommand.encryptedStrings[21] = StringDecoder7.F("\u0542\u055a\u055c\u0546\u0545\u055c\u0545\u0574\u0543\u0543\u0557\u0561\u0563\u0549\u0570\u0593\u0551\u056f\u054d\u054d\u0571\u0571\u0598\u0591\u0599\u056f\u0596\u0551\u0579\u058e\u056f\u057d\u055c\u058e\u0580\u0559\u0566\u05a5\u05aa\u057c\u059e\u0581\u059f\u059b\u05b0\u057b\u0585\u05a4\u0581\u0587\u0587\u0589\u0584\u0588\u057a\u057b\u0599\u0586\u05b4\u05aa\u05bb\u05b3\u05b0\u05b1",
                                (byte) 79, 70);
                        DecryptCommand.encryptedStrings[22] = StringDecoder7.F("\u055d\u057e\u0553\u0543\u055c\u0574\u0558\u0574\u0568\u0548\u0588\u0553",
                                (byte) 79, 70);
                        DecryptCommand.encryptedStrings[23] = StringDecoder7.F("\u056f\u056e\u0553\u0573\u0588\u0583\u055d\u055e\u057e\u0559\u0569\u0549\u0558\u058f\u054e\u058a\u0574\u055e\u0564\u0590\u0591\u0574\u0567\u0564\u0575\u0556\u0598\u0576\u058e\u0572\u0581\u0555\u058c\u0565\u057f\u05a3\u05a9\u0583\u05a8\u056a\u0583\u057c\u0577\u0598\u0598\u0570\u05a6\u057d\u056c\u057e\u0581\u0584\u05b5\u0581\u057e\u057f",
                                (byte) 79, 70);
                        DecryptCommand.encryptedStrings[24] = StringDecoder7.E("\u054d\u057a\u057a\u0565\u0564\u053f\u0552\u0555\u0564\u057e\u0561\u058f\u054f\u055a\u055f\u054e\u0594\u0574\u0586\u0566\u0551\u0554\u056e\u0558\u0587\u057e\u059c\u0592\u0557\u056b\u0554\u055c\u055a\u0560\u056f\u0565\u059e\u0583\u0595\u05aa\u0599\u0579\u0566\u0589\u05af\u05b2\u05a3\u0569\u058f\u059f\u0573\u05af\u0599\u0579\u0586\u0590\u05af\u0599\u05b1\u059b\u05ab\u0581\u05a3\u057d\u05a5\u05af\u0584\u05a7\u05a4\u0585\u05ca\u05b7\u05b9\u05ae\u0599\u05c3\u058e\u058e\u05af\u05c5\u058b\u05b4\u05ae\u05b5\u05c6\u05b1\u059e\u059f",
                                (byte) 79, 69);
                        DecryptCommand.encryptedStrings[25] = StringDecoder7.B("\u018a\u0190\u0152\u0152\u014c\u0195\u0179\u0194\u015e\u01a0\u018b\u0180\u0181\u016b\u0192\u016d\u0195\u0162\u0164\u0184\u01a3\u0162\u01a4\u01aa\u0183\u01a3\u0186\u01a9\u01b3\u01a3\u0174\u01b4\u0171\u0197\u01a1\u0173\u01a9\u0174\u0176\u01a7\u0190\u0178\u01bd\u019b\u017c\u01b6\u01bf\u019c\u01b4\u0191\u0182\u019a\u019c\u019e\u018c\u01b5\u01a7\u01b8\u01bd\u01af\u01be\u018d\u01cf\u0187",
                                (byte) 79, 66);
                        DecryptCommand.encryptedStrings[26] = StringDecoder7.B("\u0160\u0194\u0173\u0179\u0182\u016e\u018f\u0156\u015d\u0159\u019a\u0178\u018c\u0194\u017a\u0195\u019d\u0192\u0195\u0191\u0161\u0161\u01a9\u016d\u017a\u0190\u01a6\u01a9\u017e\u01a4\u0171\u016c\u0188\u018d\u0187\u01a4\u01a9\u0179\u0177\u018d\u01be\u017c\u0176\u0177\u019b\u017a\u0198\u0193\u01bc\u01bd\u01c9\u0187\u0199\u0193\u0190\u0191",
                                (byte) 79, 66);
                        DecryptCommand.encryptedStrings[27] = StringDecoder7.E("\u057a\u056e\u0561\u0561\u0569\u0560\u0577\u0585\u0555\u0578\u055b\u0589\u0567\u057a\u0571\u0590\u0570\u0552\u0587\u055f\u0555\u058b\u0553\u0563\u0577\u0575\u058a\u0567\u0552\u059c\u055a\u0570\u057b\u0595\u0582\u059a\u0563\u059d\u055c\u05a2\u05aa\u05a1\u0578\u0586\u05a1\u05ac\u0564\u0588\u05ac\u05ab\u058e\u05a2\u0595\u05a7\u057e\u057f",
                                (byte) 79, 69);
                        DecryptCommand.encryptedStrings[28] = StringDecoder7.A("\u018a\u018f\u0186\u018f\u0199\u0167\u0190\u0190\u016b\u0158\u018e\u0165",
                                (byte) 79, 65);
                        break;
                    }
                    case 2: {
                        DecryptCommand.encryptedStrings[0] = StringDecoder7.A("\u0180\u014d\u0188\u016f\u0183\u018e\u0194\u015c\u017d\u018f\u0178\u0165",
                                (byte) 79, 65);
                        break;
                    }
                    case 4: {
                        DecryptCommand.encryptedStrings[0] = StringDecoder7.F("\u0583\u0561\u0561\u0543\u0543\u057c\u0544\u0563\u0565\u0565\u0585\u0568\u055a\u0572\u055e\u0561\u0581\u0587\u0554\u0586\u0585\u058b\u0559\u0598\u0559\u0572\u0595\u0569\u0597\u055c\u055f\u058e",
                                (byte) 79, 70);
                        break;
                    }
                    default:
                        break;
                }
                // Advances the selector before the loop condition is checked again.
                ++n4;
            }
        }
        catch (Throwable throwable) {
            // rethrow throws the caught Throwable as is; its RuntimeException return type only
            // lets this line be written as a throw statement.
            throw DecryptCommand.rethrow(throwable);
        }
    }

    // Bootstrap that links every call site to the string decryptor "a".
    private static Object c(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        // Called with a Lookup, a name and the requested MethodType, matching bootstrapType. The
        // name appears only in the failure message, so helpers that pass equal names still get
        // separate call sites.
        try {
            // Resolves a static method of this class from a name and a descriptor built at run
            // time, with the descriptor resolved against this class's loader. asType then adapts
            // it to the requested type, so the MutableCallSite's target type equals methodType,
            // which Linkage.site checks.
            return new MutableCallSite(lookup.findStatic(DecryptCommand.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("\u013d\u015f\u0161\u0141\u0165\u0184\u017c\u0192\u017e\u014d\u018b\u0181\u018f\u0189\u0152\u0177\u0199\u0198\u0190\u0196\u0190\u0165",
                    (byte) 75, 65), DecryptCommand.class.getClassLoader())).asType(methodType));
        }
        catch (Exception exception) {
            // A failure in lookup or adaptation becomes a RuntimeException naming the call-site
            // name and type, with the original exception kept as the cause.
            throw new RuntimeException(StringDecoder7.F("\u056a\u0577\u0576\u0539\u0579\u0575\u0570\u0579\u0584\u0573\u0540\u057e\u0582\u057b\u057e\u0584\u0546\u08df\u08b4\u08b5\u08cd\u08d3\u08d2\u08d2\u08de\u08d5\u055b",
                    (byte) 75, 70) + string + StringDecoder7.F("\u0541", (byte) 75, 70)
                    + methodType.toString(), exception);
        }
    }

    /**
     * Generic throw helper: T is inferred as RuntimeException at the call, so the compiler accepts
     * throwing a checked exception without declaring it. The method never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Resolves and invokes the call site for site0, whose link lives in Linkage cell 0.
     */
    private static String site0(int n2, long l2) {
        // Fast path: once a Linkage is stored in the cell, later calls skip linking and only
        // invoke.
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == null) {
            try {
                // Links through bootstrapHandle with this class's Lookup, a name and siteType().
                // Linkage.keep stores the result unless another thread stored one first, and
                // returns whichever entry is stored.
                linkage = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            }
            catch (LinkageError linkageError) {
                // A LinkageError is stored in place of a site, so every later call rethrows that
                // same error from get instead of retrying the link.
                linkage = Linkage.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact requires the static call type to be exactly (int, long)String; the
            // String cast and the parameter types here supply that.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(n2, l2);
        }
        catch (Throwable throwable) {
            // Whatever the target throws, including checked exceptions from the decryption,
            // propagates unchanged through Linkage.pass.
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Looks up c once and keeps the MethodHandle in cell 1, shared by every siteN helper. That
     * reserved cell is why site1 starts at cell 2.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                // findStatic needs the exact signature of c, which is (Lookup, String,
                // MethodType)Object as built by bootstrapType.
                linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(DecryptCommand.class, "c", bootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                // Reflective failures are turned into the matching LinkageError, so the stored
                // error behaves like a JVM linkage failure.
                linkage = Linkage.keep(1, null, Linkage.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(1, null, linkageError);
            }
        }
        // Returns the handle or throws the stored error. After a failed lookup, every later link
        // attempt through any helper fails with that same error.
        return (MethodHandle) linkage.get();
    }

    /**
     * Signature of c: (Lookup, String, MethodType) returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] classArray = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, classArray);
    }

    /**
     * Signature every siteN target must have, (int, long) returning String; Linkage.site rejects
     * any call site whose target type differs.
     */
    private static MethodType siteType() {
        Class<?>[] classArray = {int.class, long.class};
        return MethodType.methodType(String.class, classArray);
    }

    /**
     * Same pattern as site0 but stored in cell 2. From here on, siteK uses cell K + 1, skipping
     * the bootstrap handle's cell 1.
     */
    private static String site1(int n2, long l2) {
        Linkage linkage = Linkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(2, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(n2, l2);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 3. Its int argument arrives in execute already ANDed with site2Mask.
     */
    private static String site2(int n2, long l2) {
        Linkage linkage = Linkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(3, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(n2, l2);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 4. It supplies the second text of the first title pair sent to players.
     */
    private static String site3(int n2, long l2) {
        Linkage linkage = Linkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(4, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(n2, l2);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 5. It supplies the first text of the second title pair sent to players.
     */
    private static String site4(int n2, long l2) {
        Linkage linkage = Linkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(5, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(n2, l2);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 6. It gives the second text of that pair and is called with site5Arg1 XORed by
     * site5Mask.
     */
    private static String site5(int n2, long l2) {
        Linkage linkage = Linkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(6, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(n2, l2);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 7. It provides a plain line for players, sent after the second title pair.
     */
    private static String site6(int n2, long l2) {
        Linkage linkage = Linkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", siteType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(7, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(n2, l2);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 8. It provides the plain line sent right after site6's.
     */
    private static String site7(int n2, long l2) {
        Linkage linkage = Linkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", siteType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(8, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(n2, l2);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 9. It gives the first text of the third title pair.
     */
    private static String site8(int n2, long l2) {
        Linkage linkage = Linkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", siteType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(9, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(n2, l2);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 10. It pairs with site8 in the same sendTitle call.
     */
    private static String site9(int n2, long l2) {
        Linkage linkage = Linkage.cells.get(10);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", siteType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(10, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(n2, l2);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 11. It gives the first text of the fourth title pair, before site11.
     */
    private static String site10(int n2, long l2) {
        Linkage linkage = Linkage.cells.get(11);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", siteType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(11, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(n2, l2);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 12. Its int argument is ANDed with site11Mask, which is -1.
     */
    private static String site11(int n2, long l2) {
        Linkage linkage = Linkage.cells.get(12);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", siteType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(12, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(n2, l2);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 13. It provides the plain line after the fourth title pair.
     */
    private static String site12(int n2, long l2) {
        Linkage linkage = Linkage.cells.get(13);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", siteType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(13, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(n2, l2);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 14. It is reached only in EXTENDED mode, so outside that mode this cell stays empty.
     */
    private static String site13(int n2, long l2) {
        Linkage linkage = Linkage.cells.get(14);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", siteType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(14, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(n2, l2);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 15. It is also EXTENDED-only, as the second text of that extra title.
     */
    private static String site14(int n2, long l2) {
        Linkage linkage = Linkage.cells.get(15);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eaa", siteType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(15, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(n2, l2);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 16. It provides the final plain line for players in every mode.
     */
    private static String site15(int n2, long l2) {
        Linkage linkage = Linkage.cells.get(16);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ead", siteType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(16, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(n2, l2);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 17. It supplies the first message on the MessageSender2 path.
     */
    private static String site16(int n2, long l2) {
        Linkage linkage = Linkage.cells.get(17);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb0", siteType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(17, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(n2, l2);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 18. Its int argument is masked with site17Mask.
     */
    private static String site17(int n2, long l2) {
        Linkage linkage = Linkage.cells.get(18);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb3", siteType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(18, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(n2, l2);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 19. Its argument is masked by site18Mask, a rotation of -1 that leaves the value
     * unchanged.
     */
    private static String site18(int n2, long l2) {
        Linkage linkage = Linkage.cells.get(19);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb6", siteType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(19, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(n2, l2);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 20. It supplies the fourth message on the MessageSender2 path.
     */
    private static String site19(int n2, long l2) {
        Linkage linkage = Linkage.cells.get(20);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb9", siteType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(20, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(n2, l2);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 21. It supplies the fifth message for non-player senders.
     */
    private static String site20(int n2, long l2) {
        Linkage linkage = Linkage.cells.get(21);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ebc", siteType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(21, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(n2, l2);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 22. It supplies the sixth message for non-player senders.
     */
    private static String site21(int n2, long l2) {
        Linkage linkage = Linkage.cells.get(22);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ebf", siteType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(22, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(n2, l2);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 23. Its long argument is XORed with site22Mask.
     */
    private static String site22(int n2, long l2) {
        Linkage linkage = Linkage.cells.get(23);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ec2", siteType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(23, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(n2, l2);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 24. Its int argument is ANDed with site23Mask, which is -1.
     */
    private static String site23(int n2, long l2) {
        Linkage linkage = Linkage.cells.get(24);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ec5", siteType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(24, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(n2, l2);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 25. It supplies the last message before the EXTENDED-only one.
     */
    private static String site24(int n2, long l2) {
        Linkage linkage = Linkage.cells.get(25);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ec8", siteType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(25, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(n2, l2);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 26. It supplies the EXTENDED-only message for non-player senders.
     */
    private static String site25(int n2, long l2) {
        Linkage linkage = Linkage.cells.get(26);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ecb", siteType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(26, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(n2, l2);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 27. It supplies the closing message of the non-player path.
     */
    private static String site26(int n2, long l2) {
        Linkage linkage = Linkage.cells.get(27);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ece", siteType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(27, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(n2, l2);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 28, used by the constructor. It passes the same name string as site0, but c uses names
     * only in errors, so the two keep separate call sites in separate cells.
     */
    private static String site27(int n2, long l2) {
        Linkage linkage = Linkage.cells.get(28);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(28, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(28, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(n2, l2);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 29, the last of the 30 slots. It shares site1's name string and is called by the
     * constructor with site28Arg1 XORed by site28Mask.
     */
    private static String site28(int n2, long l2) {
        Linkage linkage = Linkage.cells.get(29);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(29, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(29, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(n2, l2);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Immutable holder of either a linked value or the LinkageError raised while linking it; get
     * decides which one the caller sees.
     */
    private static final class Linkage {
        /**
         * One slot per siteN helper plus cell 1 for the bootstrap handle: 29 helpers and 1 handle
         * make 30. Slots are only ever set from null and never cleared.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(30);
        final Object value;
        final LinkageError error;
        /**
         * A successful link stores the value with a null error; a failed link stores a null value
         * with the error.
         */
        Linkage(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }
        static Linkage keep(int n2, Object object, LinkageError linkageError) {
            // compareAndSet from null means only the first stored Linkage survives; a racing
            // thread's later link or error is discarded.
            Linkage.cells.compareAndSet(n2, null, new Linkage(object, linkageError));
            // Re-reads the slot, so callers use the winning entry even when their own write lost
            // the race.
            return cells.get(n2);
        }
        Object get() {
            // Returns the value when linking succeeded; otherwise it rethrows the same stored
            // error on every call.
            if (this.error == null) return this.value;
            throw this.error;
        }
        /**
         * Mirrors invokedynamic linkage: objectArray is (Lookup, name, MethodType), so
         * objectArray[2] is the requested call-site type.
         */
        static Object site(MethodHandle methodHandle, Object ... objectArray) {
            Object object;
            try {
                object = methodHandle.invokeWithArguments(objectArray);
                // A bootstrap result that is not a CallSite is rejected; the ClassCastException is
                // wrapped by the catch below.
                if (!(object instanceof CallSite)) throw new ClassCastException();
                // The target's type must equal the requested type exactly. Otherwise a
                // WrongMethodTypeException is thrown, and the catch below wraps it.
                if (((CallSite) object).getTarget().type().equals(objectArray[2])) return object;
                throw new WrongMethodTypeException();
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }
        /**
         * Produces a value from a bootstrap handle whose first parameter is a Lookup. It casts
         * that value to the class in objectArray[2] by passing it through MethodHandles.identity.
         */
        static Object constant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                // Handles with fewer than two parameters, or whose first parameter is not Lookup,
                // are refused as bootstrap methods.
                if (methodHandle.type().parameterCount() < 2) throw new BootstrapMethodError();
                if (methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                // Invoking identity of the requested class converts the bootstrap result to that
                // type. A value that does not fit throws ClassCastException, which the catch below
                // wraps.
                return MethodHandles.identity((Class<?>) objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }
        /**
         * Maps a reflective failure to the LinkageError the JVM raises for the same problem, so
         * stored errors match native linkage.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            LinkageError linkageError;
            // A cause that is already a LinkageError is returned as is, without a new wrapper.
            if (reflectiveOperationException.getCause() instanceof LinkageError) return (LinkageError) reflectiveOperationException.getCause();
            // Defaults to IncompatibleClassChangeError; the checks below replace it for
            // IllegalAccessException, NoSuchMethodException and NoSuchFieldException.
            linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            // The new error's cause is the underlying cause when there is one, otherwise the
            // reflective exception itself.
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }
        /**
         * Same generic throw as rethrow: it hands any Throwable out unchanged while callers write
         * throw Linkage.pass(...).
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
