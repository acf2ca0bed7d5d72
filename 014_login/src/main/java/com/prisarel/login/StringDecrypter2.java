/*
 * Implements one TaskBase login step. canRun decides whether the step applies, using the session,
 * a boolean setting and the cache's forced flag. execute sends a packet with three timings, then
 * either logs fixed lines or registers actions and entries on an AccountManager, depending on
 * whether the session is ready and linked. Every displayed text comes from the encoded table. Each
 * decodeSiteN links a call site of type (int, long) -> String through a bootstrap-shaped handle,
 * caches it in CallSiteCache, and invokes it with that site's index and key fields. The static
 * initializer must finish first, because it sets those fields, allocates decoded and encoded, and
 * fills encoded.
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
 * Implements TaskBase through execute, canRun and getOwner. Every field except owner is static and
 * shared by all instances, so decoded texts and linked call sites are computed once for the loaded
 * class, not once per object.
 */
public class StringDecrypter2 implements TaskBase {
    /**
     * Naming rule for the site fields: decodeSiteN always receives siteNIndex and siteNKey. The
     * index is ANDed with siteNIndexMask where such a field exists, and the key is XORed with
     * siteNKeyMask where one exists. All of them are assigned once in the static initializer.
     */
    private static long site3KeyMask;
    private static long site21Key;
    private static long site7KeyMask;
    private static long site25KeyMask;
    /**
     * The config holder handed to the constructor; getOwner is its only reader.
     */
    private final ConfigHolder owner;
    private static long site37Key;
    private static long site4Key;
    private static int site32Index;
    private static long site38Key;
    private static long site25Key;
    private static long site24Key;
    /**
     * Length of decoded. Every index that reaches a(int, long) must be below it, because a reads
     * decoded[index] before any other work.
     */
    private static int decodedCount;
    /**
     * Only bit 0 is read, in canRun's ternary, where it becomes the result for the allowed case.
     */
    private static int allowedResult;
    private static long site34Key;
    private static long site11Key;
    private static int site26Index;
    private static int site9Index;
    private static int site6IndexMask;
    private static int site2Index;
    /**
     * Memo parallel to encoded. A null slot means the text has not been decrypted yet; a non-null
     * slot is returned by a() as is.
     */
    private static String[] decoded;
    /**
     * Written in loadEncodedStrings and immediately XORed with a fixed mask to form the 64-bit
     * value that is split into key bytes.
     */
    private static long seed;
    private static long site0Key;
    private static long site32Key;
    private static long site7Key;
    private static int site15Index;
    private static int site34Index;
    private static long site10Key;
    private static int site30IndexMask;
    private static long site27Key;
    private static long site29KeyMask;
    /**
     * Slot of the phase array in execute that receives Phase.INITIAL; it must be below phaseCount.
     */
    private static int phaseIndex;
    private static long site5KeyMask;
    private static long site22KeyMask;
    private static int site38Index;
    private static int site1Index;
    private static long site1Key;
    private static long site36Key;
    /**
     * Fallback handed to the settings lookup in canRun, turned into a boolean by a nonzero test.
     */
    private static int settingDefault;
    private static int site31Index;
    private static int site21Index;
    private static long site29Key;
    private static int site22Index;
    private static long site26Key;
    private static int site4Index;
    private static long site15Key;
    private static int site4IndexMask;
    private static long site31Key;
    private static long site33Key;
    private static long site16Key;
    private static int site23Index;
    private static long site16KeyMask;
    private static long site19Key;
    private static int site33Index;
    private static int site24IndexMask;
    private static long site26KeyMask;
    private static long site37KeyMask;
    private static int site6Index;
    private static long site8Key;
    private static int site10Index;
    private static int site12Index;
    private static int site8Index;
    private static int site14Index;
    private static long site9Key;
    private static long site13Key;
    private static long site19KeyMask;
    private static int site12IndexMask;
    private static int site33IndexMask;
    private static int site13IndexMask;
    private static int site11Index;
    private static int site5Index;
    private static long site12Key;
    private static int site25Index;
    private static int site19Index;
    private static int site16Index;
    private static long site32KeyMask;
    private static long site31KeyMask;
    private static long site35KeyMask;
    private static long site30Key;
    private static long site23Key;
    private static int site27Index;
    private static long site2Key;
    /**
     * Length of the Phase array built at the end of execute.
     */
    private static int phaseCount;
    private static long site35Key;
    /**
     * Ciphertext table filled by loadEncodedStrings. a() Base64-decodes slot k and decrypts it
     * when index k is first requested.
     */
    private static String[] encoded;
    private static long site38KeyMask;
    private static int site18Index;
    private static long site6Key;
    private static int site28Index;
    private static int site20Index;
    private static long site28KeyMask;
    private static int site7Index;
    private static int pendingFadeOut;
    /**
     * Together with readyStay and readyFadeOut, these are the three int timings passed to
     * sendPacket in the ready branch of execute. The pending* fields play the same role in the
     * other branch.
     */
    private static int readyFadeIn;
    private static int site17Index;
    /**
     * Tested for nonzero as canRun's answer when the session has no account name.
     */
    private static int noSessionResult;
    private static long site20Key;
    private static int site39Index;
    private static long site22Key;
    private static long site5Key;
    private static long site17KeyMask;
    private static int site15IndexMask;
    private static long site17Key;
    private static int site24Index;
    /**
     * Length of encoded. Case 0 of loadEncodedStrings writes slots 0 to 39, so it must be at least
     * 40.
     */
    private static int encodedCount;
    private static int pendingFadeIn;
    private static long site18Key;
    private static long site14Key;
    private static long site39Key;
    private static int readyFadeOut;
    private static int pendingStay;
    private static int site30Index;
    private static int readyStay;
    private static int site29Index;
    private static int site23IndexMask;
    private static int site36Index;
    private static long site18KeyMask;
    /**
     * Only bit 0 is read; it becomes canRun's result whenever the allow condition fails.
     */
    private static int deniedResult;
    private static int site0Index;
    /**
     * Initialized at its declaration, which runs before the static block because static
     * initializers execute in textual order. canRun writes forcedFlag != 0 into the cache when no
     * account name exists.
     */
    private static int forcedFlag = Integer.reverse(Integer.MIN_VALUE);
    private static long site3Key;
    private static int site37Index;
    private static int site35Index;
    private static int site3Index;
    private static int site13Index;
    private static long site0KeyMask;
    private static long site28Key;

    static {
        // Most constants below use three idioms. x >>> n | x << -n rotates x right by n bits; Java
        // uses only the low five bits of an int shift distance (six for long), so a shift of 33
        // acts as a shift of 1. ~n + 1 is the two's-complement negation of n, so ~13 + 1 equals
        // -13. & ~0 leaves a value unchanged.
        noSessionResult = (0 >>> 97 | 0 << -97) & ~0;
        site39Index = 0 >>> 38 | 0 << -38;
        // Long.reverse and Integer.reverse mirror the bit order end to end, so each field receives
        // the mirrored form of the literal, not the literal itself.
        site39Key = Long.reverse(6269381329152560124L);
        settingDefault = 8192 >>> 13 | 8192 << ~13 + 1;
        allowedResult = Integer.reverse(Integer.MIN_VALUE);
        deniedResult = Integer.reverse(0);
        site0Index = (32 >>> 165 | 32 << -165) & ~0;
        site0Key = Long.reverse(-6124524845371044868L);
        site0KeyMask = Long.reverse(-288230376151711744L);
        site1Index = (16 >>> 227 | 16 << -227) & ~0;
        site1Key = Long.reverse(6269381329152560124L);
        site2Index = Integer.reverse(-1073741824);
        site2Key = Long.reverse(6269381329152560124L);
        site3Index = Integer.reverse(536870912);
        site3Key = Long.reverse(-6124524845371044868L);
        site3KeyMask = Long.reverse(-288230376151711744L);
        site4Index = Integer.reverse(-1610612736);
        site4IndexMask = -1 >>> 168 | -1 << -168;
        site4Key = Long.reverse(6269381329152560124L);
        site5Index = Integer.reverse(1610612736);
        site5Key = Long.reverse(-6124524845371044868L);
        site5KeyMask = Long.reverse(-288230376151711744L);
        site6Index = 469762048 >>> 218 | 469762048 << ~218 + 1;
        site6IndexMask = Integer.reverse(-1);
        site6Key = Long.reverse(6269381329152560124L);
        readyFadeIn = 0 >>> 243 | 0 << -243;
        readyStay = (491520 >>> 108 | 491520 << -108) & ~0;
        readyFadeOut = Integer.reverse(1207959552);
        site7Index = (64 >>> 195 | 64 << -195) & ~0;
        site7Key = Long.reverse(-6124524845371044868L);
        site7KeyMask = Long.reverse(-288230376151711744L);
        site8Index = Integer.reverse(-1879048192);
        site8Key = Long.reverse(6269381329152560124L);
        site9Index = (81920 >>> 109 | 81920 << -109) & ~0;
        site9Key = Long.reverse(6269381329152560124L);
        site10Index = (11534336 >>> 116 | 11534336 << ~116 + 1) & ~0;
        site10Key = Long.reverse(6269381329152560124L);
        site11Index = Integer.reverse(805306368);
        site11Key = Long.reverse(6269381329152560124L);
        site12Index = 109051904 >>> 215 | 109051904 << -215;
        site12IndexMask = -1 >>> 189 | -1 << -189;
        site12Key = Long.reverse(6269381329152560124L);
        site13Index = Integer.reverse(1879048192);
        site13IndexMask = (-1 >>> 66 | -1 << -66) & ~0;
        site13Key = Long.reverse(6269381329152560124L);
        site14Index = 245760 >>> 14 | 245760 << ~14 + 1;
        site14Key = Long.reverse(6269381329152560124L);
        site15Index = (512 >>> 5 | 512 << -5) & ~0;
        site15IndexMask = -1 >>> 189 | -1 << -189;
        site15Key = Long.reverse(6269381329152560124L);
        site16Index = (69632 >>> 236 | 69632 << -236) & ~0;
        site16Key = Long.reverse(-6124524845371044868L);
        site16KeyMask = Long.reverse(-288230376151711744L);
        site17Index = (-2147483644 >>> 158 | -2147483644 << ~158 + 1) & ~0;
        site17Key = Long.reverse(-6124524845371044868L);
        site17KeyMask = Long.reverse(-288230376151711744L);
        site18Index = (39845888 >>> 245 | 39845888 << ~245 + 1) & ~0;
        site18Key = Long.reverse(-6124524845371044868L);
        site18KeyMask = Long.reverse(-288230376151711744L);
        site19Index = Integer.reverse(671088640);
        site19Key = Long.reverse(-6124524845371044868L);
        site19KeyMask = Long.reverse(-288230376151711744L);
        site20Index = Integer.reverse(-1476395008);
        site20Key = Long.reverse(6269381329152560124L);
        site21Index = 5632 >>> 72 | 5632 << ~72 + 1;
        site21Key = Long.reverse(6269381329152560124L);
        site22Index = Integer.reverse(-402653184);
        site22Key = Long.reverse(-6124524845371044868L);
        site22KeyMask = Long.reverse(-288230376151711744L);
        site23Index = 6144 >>> 40 | 6144 << -40;
        site23IndexMask = Integer.reverse(-1);
        site23Key = Long.reverse(6269381329152560124L);
        site24Index = Integer.reverse(-1744830464);
        site24IndexMask = -1 >>> 109 | -1 << ~109 + 1;
        site24Key = Long.reverse(6269381329152560124L);
        pendingFadeIn = Integer.reverse(0);
        pendingStay = (62914560 >>> 115 | 62914560 << ~115 + 1) & ~0;
        pendingFadeOut = 1179648 >>> 80 | 1179648 << ~80 + 1;
        site25Index = Integer.reverse(1476395008);
        site25Key = Long.reverse(-6124524845371044868L);
        site25KeyMask = Long.reverse(-288230376151711744L);
        site26Index = 1769472 >>> 240 | 1769472 << -240;
        site26Key = Long.reverse(-6124524845371044868L);
        site26KeyMask = Long.reverse(-288230376151711744L);
        site27Index = 7168 >>> 104 | 7168 << -104;
        site27Key = Long.reverse(6269381329152560124L);
        site28Index = 486539264 >>> 184 | 486539264 << ~184 + 1;
        site28Key = Long.reverse(-6124524845371044868L);
        site28KeyMask = Long.reverse(-288230376151711744L);
        site29Index = Integer.reverse(2013265920);
        site29Key = Long.reverse(-6124524845371044868L);
        site29KeyMask = Long.reverse(-288230376151711744L);
        site30Index = -134217728 >>> 187 | -134217728 << -187;
        site30IndexMask = -1 >>> 248 | -1 << -248;
        site30Key = Long.reverse(6269381329152560124L);
        site31Index = 1048576 >>> 47 | 1048576 << -47;
        site31Key = Long.reverse(-6124524845371044868L);
        site31KeyMask = Long.reverse(-288230376151711744L);
        site32Index = Integer.reverse(-2080374784);
        site32Key = Long.reverse(-6124524845371044868L);
        site32KeyMask = Long.reverse(-288230376151711744L);
        site33Index = Integer.reverse(1140850688);
        site33IndexMask = Integer.reverse(-1);
        site33Key = Long.reverse(6269381329152560124L);
        site34Index = Integer.reverse(-1006632960);
        site34Key = Long.reverse(6269381329152560124L);
        site35Index = Integer.reverse(603979776);
        site35Key = Long.reverse(-6124524845371044868L);
        site35KeyMask = Long.reverse(-288230376151711744L);
        site36Index = Integer.reverse(-1543503872);
        site36Key = Long.reverse(6269381329152560124L);
        site37Index = Integer.reverse(1677721600);
        site37Key = Long.reverse(-6124524845371044868L);
        site37KeyMask = Long.reverse(-288230376151711744L);
        site38Index = Integer.reverse(-469762048);
        site38Key = Long.reverse(-6124524845371044868L);
        site38KeyMask = Long.reverse(-288230376151711744L);
        // The phase sizes and table lengths are set here, just before the arrays that depend on
        // them are allocated.
        phaseCount = 4 >>> 226 | 4 << ~226 + 1;
        phaseIndex = (0 >>> 217 | 0 << ~217 + 1) & ~0;
        decodedCount = (5242880 >>> 145 | 5242880 << ~145 + 1) & ~0;
        encodedCount = Integer.reverse(335544320);
        // Both arrays must exist before loadEncodedStrings runs, since it writes into encoded.
        // decoded starts all null, which a() reads as "not yet decrypted".
        decoded = new String[decodedCount];
        encoded = new String[encodedCount];
        // Runs last, so every site field is already assigned. An exception escaping here aborts
        // class initialization, and later uses of the class then fail as well.
        loadEncodedStrings();
    }

    // Fills the table of encoded strings that are decoded lazily by a(int, long).
    private static void loadEncodedStrings() {
        try {
            // The seed is fixed, so j, and therefore the key bytes derived from it, are the same
            // on every load.
            seed = 4599118275589865685L;
            long j = seed ^ 0x85169c817d3401eaL;
            // Algorithm names are built at run time from byte arrays. A lookup failure lands in
            // the outer catch and is rethrown unchanged.
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory instance = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            // Splits j into eight bytes, most significant first. Shifting left by 8 * i and then
            // unsigned right by 56 isolates byte i counted from the top, so j = 0x0102030405060708
            // yields 01, 02, up to 08.
            byte[] bArr = new byte[8];
            bArr[0] = (byte) (int) (j >>> 56);
            for (int i = 1; i < 8; i++) {
                bArr[i] = (byte) (int) (j << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes. DESKeySpec reads the
            // first eight bytes of the array, which is exactly its length here.
            cipher.init(2, instance.generateSecret(new DESKeySpec(bArr)), new IvParameterSpec(new byte[8]));
            // The loop runs while i3 < i2. With i2 equal to 1, the switch executes once, for i3 =
            // 0, which selects case 0.
            int i2 = 1;
            for (int i3 = 0; i3 < i2; i3++) {
                switch (i3) {
                    case 0:
                        // Case 0 fills all forty slots, 0 through 39, each from a StringDecoder7
                        // call. If encoded were shorter, this would throw
                        // ArrayIndexOutOfBoundsException during class initialization.
                        encoded[0] = StringDecoder7.C("", (byte) 105, 67);
                        encoded[1] = StringDecoder7.E("", (byte) 105, 69);
                        encoded[2] = StringDecoder7.C("", (byte) 105, 67);
                        encoded[3] = StringDecoder7.E("", (byte) 105, 69);
                        encoded[4] = StringDecoder7.E("", (byte) 105, 69);
                        encoded[5] = StringDecoder7.B("", (byte) 105, 66);
                        encoded[6] = StringDecoder7.F("", (byte) 105, 70);
                        encoded[7] = StringDecoder7.D("", (byte) 105, 68);
                        encoded[8] = StringDecoder7.F("", (byte) 105, 70);
                        encoded[9] = StringDecoder7.D("", (byte) 105, 68);
                        encoded[10] = StringDecoder7.C("", (byte) 105, 67);
                        encoded[11] = StringDecoder7.D("", (byte) 105, 68);
                        encoded[12] = StringDecoder7.C("", (byte) 105, 67);
                        encoded[13] = StringDecoder7.A("", (byte) 105, 65);
                        encoded[14] = StringDecoder7.B("", (byte) 105, 66);
                        encoded[15] = StringDecoder7.D("", (byte) 105, 68);
                        encoded[16] = StringDecoder7.A("", (byte) 105, 65);
                        encoded[17] = StringDecoder7.C("", (byte) 105, 67);
                        encoded[18] = StringDecoder7.E("", (byte) 105, 69);
                        encoded[19] = StringDecoder7.B("", (byte) 105, 66);
                        encoded[20] = StringDecoder7.F("", (byte) 105, 70);
                        encoded[21] = StringDecoder7.F("", (byte) 105, 70);
                        encoded[22] = StringDecoder7.D("", (byte) 105, 68);
                        encoded[23] = StringDecoder7.D("", (byte) 105, 68);
                        encoded[24] = StringDecoder7.C("", (byte) 105, 67);
                        encoded[25] = StringDecoder7.A("", (byte) 105, 65);
                        encoded[26] = StringDecoder7.D("", (byte) 105, 68);
                        encoded[27] = StringDecoder7.C("", (byte) 105, 67);
                        encoded[28] = StringDecoder7.F("", (byte) 105, 70);
                        encoded[29] = StringDecoder7.A("", (byte) 105, 65);
                        encoded[30] = StringDecoder7.D("", (byte) 105, 68);
                        encoded[31] = StringDecoder7.E("", (byte) 105, 69);
                        encoded[32] = StringDecoder7.E("", (byte) 105, 69);
                        encoded[33] = StringDecoder7.D("", (byte) 105, 68);
                        encoded[34] = StringDecoder7.A("", (byte) 105, 65);
                        encoded[35] = StringDecoder7.F("", (byte) 105, 70);
                        encoded[36] = StringDecoder7.B("", (byte) 105, 66);
                        encoded[37] = StringDecoder7.D("", (byte) 105, 68);
                        encoded[38] = StringDecoder7.D("", (byte) 105, 68);
                        encoded[39] = StringDecoder7.B("", (byte) 105, 66);
                        break;
                    case 1:
                        encoded[0] = StringDecoder7.A("", (byte) 105, 65);
                        encoded[1] = StringDecoder7.E("", (byte) 105, 69);
                        encoded[2] = StringDecoder7.C("", (byte) 105, 67);
                        encoded[3] = StringDecoder7.B("", (byte) 105, 66);
                        encoded[4] = StringDecoder7.D("", (byte) 105, 68);
                        encoded[5] = StringDecoder7.B("", (byte) 105, 66);
                        encoded[6] = StringDecoder7.F("", (byte) 105, 70);
                        encoded[7] = StringDecoder7.E("", (byte) 105, 69);
                        encoded[8] = StringDecoder7.B("", (byte) 105, 66);
                        encoded[9] = StringDecoder7.F("", (byte) 105, 70);
                        encoded[10] = StringDecoder7.D("", (byte) 105, 68);
                        encoded[11] = StringDecoder7.A("", (byte) 105, 65);
                        encoded[12] = StringDecoder7.E("", (byte) 105, 69);
                        encoded[13] = StringDecoder7.D("", (byte) 105, 68);
                        encoded[14] = StringDecoder7.E("", (byte) 105, 69);
                        encoded[15] = StringDecoder7.A("", (byte) 105, 65);
                        encoded[16] = StringDecoder7.F("", (byte) 105, 70);
                        encoded[17] = StringDecoder7.A("", (byte) 105, 65);
                        encoded[18] = StringDecoder7.A("", (byte) 105, 65);
                        encoded[19] = StringDecoder7.C("", (byte) 105, 67);
                        encoded[20] = StringDecoder7.D("", (byte) 105, 68);
                        encoded[21] = StringDecoder7.E("", (byte) 105, 69);
                        encoded[22] = StringDecoder7.C("", (byte) 105, 67);
                        encoded[23] = StringDecoder7.C("", (byte) 105, 67);
                        encoded[24] = StringDecoder7.D("", (byte) 105, 68);
                        encoded[25] = StringDecoder7.B("", (byte) 105, 66);
                        encoded[26] = StringDecoder7.E("", (byte) 105, 69);
                        encoded[27] = StringDecoder7.B("", (byte) 105, 66);
                        encoded[28] = StringDecoder7.C("", (byte) 105, 67);
                        encoded[29] = StringDecoder7.B("", (byte) 105, 66);
                        encoded[30] = StringDecoder7.C("", (byte) 105, 67);
                        encoded[31] = StringDecoder7.E("", (byte) 105, 69);
                        encoded[32] = StringDecoder7.D("", (byte) 105, 68);
                        encoded[33] = StringDecoder7.A("", (byte) 105, 65);
                        encoded[34] = StringDecoder7.A("", (byte) 105, 65);
                        encoded[35] = StringDecoder7.D("", (byte) 105, 68);
                        encoded[36] = StringDecoder7.E("", (byte) 105, 69);
                        encoded[37] = StringDecoder7.E("", (byte) 105, 69);
                        encoded[38] = StringDecoder7.A("", (byte) 105, 65);
                        encoded[39] = StringDecoder7.C("", (byte) 105, 67);
                        break;
                    case 2:
                        encoded[0] = StringDecoder7.B("", (byte) 105, 66);
                        break;
                    case 4:
                        encoded[0] = StringDecoder7.C("", (byte) 105, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable th) {
            // rethrow lets checked exceptions such as NoSuchAlgorithmException leave this method
            // without wrapping and without a throws clause.
            throw rethrow(th);
        }
    }

    /**
     * Builds one detail line, then sends a packet and either logs fixed lines (linked session) or
     * fills an AccountManager (unlinked session), in a ready or a pending variant. The result is
     * always ChatAction.convertAll applied to a Phase array that holds Phase.INITIAL at
     * phaseIndex.
     */
    @Override // com.prisarel.login.TaskBase
    public ChatAction[] execute(CallSiteTable commandSender, Player3 player, LoginSession playerStateHolder) {
        // The session is fetched once and reused for the account name, the description and the
        // mode id.
        AuthSession session = commandSender.getAccounts().getSession();
        String accountName = session.getAccountName();
        String name = commandSender.getName();
        String description = session.getDescription();
        // The parenthesized ternary picks the first part. If the sender's name equals the account
        // name, it is one decoded text; otherwise it is decoded texts joined around both names.
        // The site4 text and the description are appended in both cases. A null accountName makes
        // equals false and is concatenated as "null"; a null name throws NullPointerException.
        String detail = (name.equals(accountName) ? decodeSite0(site0Index, site0Key ^ site0KeyMask)
                : decodeSite1(site1Index, site1Key) + name + decodeSite2(site2Index, site2Key) + accountName
                + decodeSite3(site3Index, site3Key ^ site3KeyMask))
                + decodeSite4(site4Index & site4IndexMask, site4Key) + description;
        // Decides, in both the ready and the pending branch, between four plain log lines and the
        // AccountManager path.
        boolean linked = commandSender.getAccounts().getSession().isLinked();
        // isReady selects the ready texts and ready* timings. The else branch mirrors the same
        // structure with the pending texts and pending* timings.
        if (playerStateHolder.isReady()) {
            player.sendPacket(decodeSite5(site5Index, site5Key ^ site5KeyMask),
                    decodeSite6(site6Index & site6IndexMask, site6Key), readyFadeIn, readyStay, readyFadeOut);
            // Linked path: four log lines, with the detail appended to the second one.
            if (linked) {
                player.log(decodeSite7(site7Index, site7Key ^ site7KeyMask));
                player.log(decodeSite8(site8Index, site8Key) + detail);
                player.log(decodeSite9(site9Index, site9Key));
                player.log(decodeSite10(site10Index, site10Key));
            } else {
                // Mode.byId may return null. The fallback keeps mode.getReadyText() and the
                // PRIMARY comparison below from throwing NullPointerException.
                Mode mode = Mode.byId(session.getModeId());
                if (mode == null) {
                    mode = Mode.DEFAULT;
                }
                // The manager is created from the same sender and player. Each addAction here
                // takes three strings; the first action's opening string carries the detail, and
                // its second string is the mode's ready text.
                AccountManager manager = AccountManager.create(commandSender, player);
                player.log(decodeSite11(site11Index, site11Key));
                manager.addAction(decodeSite12(site12Index & site12IndexMask, site12Key) + detail,
                        mode.getReadyText(), decodeSite13(site13Index & site13IndexMask, site13Key));
                manager.addAction(decodeSite14(site14Index, site14Key),
                        decodeSite15(site15Index & site15IndexMask, site15Key),
                        decodeSite16(site16Index, site16Key ^ site16KeyMask));
                // Mode is compared with ==, so only the Mode.PRIMARY object selects the site18
                // suffix. Every other mode, including the DEFAULT fallback unless it is that same
                // object, gets site19.
                manager.addAction(decodeSite17(site17Index, site17Key ^ site17KeyMask)
                        + (mode == Mode.PRIMARY ? decodeSite18(site18Index, site18Key ^ site18KeyMask)
                        : decodeSite19(site19Index, site19Key ^ site19KeyMask)),
                        decodeSite20(site20Index, site20Key), decodeSite21(site21Index, site21Key));
                // This line is logged only after all three actions have been added.
                player.log(decodeSite22(site22Index, site22Key ^ site22KeyMask));
            }
        } else {
            // The pending packet has the same shape as the ready one: two decoded strings, then
            // the three pending timings.
            player.sendPacket(decodeSite23(site23Index & site23IndexMask, site23Key),
                    decodeSite24(site24Index & site24IndexMask, site24Key), pendingFadeIn, pendingStay,
                    pendingFadeOut);
            // Linked pending path: four log lines, with the detail appended to the second, as in
            // the ready path.
            if (linked) {
                player.log(decodeSite25(site25Index, site25Key ^ site25KeyMask));
                player.log(decodeSite26(site26Index, site26Key ^ site26KeyMask) + detail);
                player.log(decodeSite27(site27Index, site27Key));
                player.log(decodeSite28(site28Index, site28Key ^ site28KeyMask));
            } else {
                // Same null fallback as the ready branch, needed before getPendingText and the
                // PRIMARY test.
                Mode mode = Mode.byId(session.getModeId());
                if (mode == null) {
                    mode = Mode.DEFAULT;
                }
                AccountManager manager = AccountManager.create(commandSender, player);
                player.log(decodeSite29(site29Index, site29Key ^ site29KeyMask));
                // In the pending path the first call is a three-string addAction, as in the ready
                // path, but it uses mode.getPendingText(). The next two calls use addEntry with
                // two strings each.
                manager.addAction(decodeSite30(site30Index & site30IndexMask, site30Key) + detail,
                        mode.getPendingText(), decodeSite31(site31Index, site31Key ^ site31KeyMask));
                manager.addEntry(decodeSite32(site32Index, site32Key ^ site32KeyMask),
                        decodeSite33(site33Index & site33IndexMask, site33Key));
                // As in the ready path, the suffix of the first string depends only on whether
                // mode is Mode.PRIMARY.
                manager.addEntry(decodeSite34(site34Index, site34Key)
                        + (mode == Mode.PRIMARY ? decodeSite35(site35Index, site35Key ^ site35KeyMask)
                        : decodeSite36(site36Index, site36Key)),
                        decodeSite37(site37Index, site37Key ^ site37KeyMask));
                // This line is logged after both entries are added.
                player.log(decodeSite38(site38Index, site38Key ^ site38KeyMask));
            }
        }
        // Only slot phaseIndex is filled, so every other slot stays null when the array reaches
        // ChatAction.convertAll.
        Phase[] phaseArr = new Phase[phaseCount];
        phaseArr[phaseIndex] = Phase.INITIAL;
        return ChatAction.convertAll(player, phaseArr);
    }

    /**
     * With no account name, canRun sets the cache's forced state from forcedFlag and returns
     * noSessionResult != 0. Otherwise it returns allowedResult's low bit when two things hold: the
     * setting named by site39 is false, and the session is either linked or verified while the
     * cache is not forced. In every other case it returns deniedResult's low bit.
     */
    @Override // com.prisarel.login.TaskBase
    public boolean canRun(CallSiteTable commandSender, Player3 player, LoginSession playerStateHolder) {
        AuthSession session = commandSender.getAccounts().getSession();
        String accountName = session.getAccountName();
        CacheDirectory cache = commandSender.getContext().getCache();
        // On this path the cache's forced state is written before returning. A later call with an
        // account name reads it back through isForced.
        if (accountName == null) {
            cache.setForced(forcedFlag != 0);
            return noSessionResult != 0;
        }
        // && binds tighter than ||, and both bind tighter than ?:, so the test reads !setting &&
        // (linked || (verified && !forced)). Example: setting false, not linked, verified and not
        // forced gives true, so the allowed bit is returned. If the cache is forced, the inner &&
        // fails and the denied bit is returned.
        return !commandSender.getContext().getSettings().getBoolean(decodeSite39(site39Index, site39Key),
                settingDefault != 0)
                && (commandSender.getAccounts().getSession().isLinked()
                || session.isVerified() && !cache.isForced())
                ? (allowedResult & 1) != 0 : (deniedResult & 1) != 0;
    }

    // Decodes and caches one entry of the encoded table; looked up by name from bootstrap.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The incoming key already carries the per-site XOR mask applied by the caller. Two more
        // fixed XORs give the value that is cut into key bytes.
        long key2 = key ^ 0x3fL ^ 0x85169c817d3401eaL;
        // A non-null slot is returned directly, skipping all cipher setup.
        if (decoded[index] == null) {
            Cipher instance2;
            SecretKeyFactory instance;
            try {
                // A new Cipher and SecretKeyFactory are fetched for each decryption. A lookup
                // failure becomes a RuntimeException with a StringDecoder7 message; failures after
                // this point leave through the declared checked exceptions.
                instance2 = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                instance = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 95, 66));
            }
            // Same most-significant-first byte split as loadEncodedStrings, applied to key2.
            byte[] bArr = new byte[8];
            bArr[0] = (byte) (int) (key2 >>> 56);
            for (int i = 1; i < 8; i++) {
                bArr[i] = (byte) (int) (key2 << i * 8 >>> 56);
            }
            // Decrypt mode with an all-zero eight-byte IV, matching the setup in
            // loadEncodedStrings.
            instance2.init(2, instance.generateSecret(new DESKeySpec(bArr)), new IvParameterSpec(new byte[8]));
            // encoded[index] is Base64-decoded, decrypted and read as UTF-8. A wrong key or
            // damaged entry throws BadPaddingException, IllegalBlockSizeException or
            // IllegalArgumentException before the assignment, so the slot stays null and a later
            // call tries again.
            decoded[index] = new String(instance2.doFinal(Base64.getDecoder().decode(encoded[index])),
                    StandardCharsets.UTF_8);
        }
        return decoded[index];
    }

    /**
     * Stores the config holder for getOwner; no other instance state exists.
     */
    public StringDecrypter2(ConfigHolder pluginConfig) {
        this.owner = pluginConfig;
    }

    /**
     * Has the (Lookup, String, MethodType) -> Object shape of an invokedynamic bootstrap. It
     * returns a MutableCallSite whose target is a static method of this class, found by a name
     * built from a one-byte array and a descriptor from a StringDecoder7 call, then adapted with
     * asType. Any failure becomes a RuntimeException naming the requested name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(StringDecrypter2.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 110, 65),
                            StringDecrypter2.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 110, 70) + name
                    + StringDecoder7.C("", (byte) 110, 67) + type.toString(), e);
        }
    }

    /**
     * Generic rethrow. The cast to T is erased, so any Throwable, checked or not, is thrown as is.
     * The RuntimeException return type only lets callers write throw rethrow(th) so the compiler
     * sees the path end; the method never returns.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }

    /**
     * Pattern shared by every decodeSiteN, each with its own cell: site0 uses cell 0,
     * bootstrapHandle cell 1, and decodeSiteN for N from 1 to 39 uses cell N + 1. The first call
     * links a call site and caches it; later calls reuse it. Called from execute for the detail
     * text used when the sender's name equals the account name.
     */
    private static String decodeSite0(int arg0, long arg1) {
        // A null cell means not yet linked. A cell holding an error means linking already failed.
        CallSiteCache callSiteCache = CallSiteCache.cells.get(0);
        if (callSiteCache == null) {
            try {
                // site passes the lookup, the name and decodeType() to the bootstrap handle and
                // verifies the returned CallSite's type. keep publishes it with compare-and-set,
                // so racing threads end up sharing the first stored cell.
                callSiteCache = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                // Linking failures, including the BootstrapMethodError produced by site, are
                // cached too. Every later call then rethrows the same error from get() instead of
                // retrying.
                callSiteCache = CallSiteCache.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs an exact (int, long) -> String match. The int and long arguments
            // and the String cast supply that shape, which site already checked against
            // decodeType().
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable th) {
            // pass forwards whatever the target threw, including checked exceptions from a(),
            // without wrapping.
            throw CallSiteCache.pass(th);
        }
    }

    /**
     * Resolves and caches in cell 1 a handle to a static method of this class with bootstrapType's
     * shape. Reflective failures are converted to LinkageErrors and cached, so get() rethrows them
     * on every later call.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(1);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(StringDecrypter2.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                // ReflectiveOperationException is not a LinkageError, so failure maps it first;
                // for example, NoSuchMethodException becomes NoSuchMethodError.
                callSiteCache = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            } catch (LinkageError e2) {
                callSiteCache = CallSiteCache.keep(1, null, e2);
            }
        }
        return (MethodHandle) callSiteCache.get();
    }

    /**
     * (MethodHandles.Lookup, String, MethodType) -> Object: the parameter shape of an
     * invokedynamic bootstrap, matching bootstrap's signature.
     */
    private static MethodType bootstrapType() {
        Class<?>[] clsArr = new Class[3];
        clsArr[0] = MethodHandles.Lookup.class;
        clsArr[1] = String.class;
        clsArr[2] = MethodType.class;
        return MethodType.methodType(Object.class, clsArr);
    }

    /**
     * (int, long) -> String: the type every decode call site must have, matching a(int, long) and
     * each decodeSiteN.
     */
    private static MethodType decodeType() {
        Class<?>[] clsArr = new Class[2];
        clsArr[0] = Integer.TYPE;
        clsArr[1] = Long.TYPE;
        return MethodType.methodType(String.class, clsArr);
    }

    /**
     * Cell 2. In execute it supplies the text placed before the sender's name when the name
     * differs from the account name.
     */
    private static String decodeSite1(int arg0, long arg1) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(2);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    /**
     * Cell 3. Supplies the text between the sender's name and the account name.
     */
    private static String decodeSite2(int arg0, long arg1) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(3);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    /**
     * Cell 4. Supplies the text that follows the account name in the non-matching case.
     */
    private static String decodeSite3(int arg0, long arg1) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(4);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    /**
     * Cell 5. Supplies the text placed between the name part and the description in both cases.
     */
    private static String decodeSite4(int arg0, long arg1) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(5);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    /**
     * Cell 6. Supplies the first string of the ready sendPacket.
     */
    private static String decodeSite5(int arg0, long arg1) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(6);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    /**
     * Cell 7. Supplies the second string of the ready sendPacket.
     */
    private static String decodeSite6(int arg0, long arg1) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(7);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    /**
     * Cell 8. Supplies the first log line of the ready, linked path.
     */
    private static String decodeSite7(int arg0, long arg1) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(8);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    /**
     * Cell 9. Supplies the ready, linked log line that has the detail appended.
     */
    private static String decodeSite8(int arg0, long arg1) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(9);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    /**
     * Cell 10. Supplies the third log line of the ready, linked path.
     */
    private static String decodeSite9(int arg0, long arg1) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(10);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(10, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    /**
     * Cell 11. Supplies the last log line of the ready, linked path.
     */
    private static String decodeSite10(int arg0, long arg1) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(11);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(11, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    /**
     * Cell 12. Supplies the log line written before the ready actions are added.
     */
    private static String decodeSite11(int arg0, long arg1) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(12);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(12, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    /**
     * Cell 13. Supplies the prefix of the first ready action's first string, which is followed by
     * the detail.
     */
    private static String decodeSite12(int arg0, long arg1) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(13);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(13, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    /**
     * Cell 14. Supplies the third string of the first ready action.
     */
    private static String decodeSite13(int arg0, long arg1) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(14);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(14, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(14, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    /**
     * Cell 15. Supplies the first string of the second ready action.
     */
    private static String decodeSite14(int arg0, long arg1) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(15);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(15, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(15, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    /**
     * Cell 16. Supplies the second string of the second ready action.
     */
    private static String decodeSite15(int arg0, long arg1) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(16);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(16, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(16, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    /**
     * Cell 17. Supplies the third string of the second ready action.
     */
    private static String decodeSite16(int arg0, long arg1) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(17);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(17, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(17, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    /**
     * Cell 18. Supplies the common prefix of the third ready action's first string.
     */
    private static String decodeSite17(int arg0, long arg1) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(18);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(18, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(18, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    /**
     * Cell 19. Supplies the suffix used for the third ready action only when mode is Mode.PRIMARY.
     */
    private static String decodeSite18(int arg0, long arg1) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(19);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(19, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(19, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    /**
     * Cell 20. Supplies the suffix used for the third ready action for every other mode.
     */
    private static String decodeSite19(int arg0, long arg1) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(20);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(20, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(20, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    /**
     * Cell 21. Supplies the second string of the third ready action.
     */
    private static String decodeSite20(int arg0, long arg1) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(21);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(21, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(21, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    /**
     * Cell 22. Supplies the third string of the third ready action.
     */
    private static String decodeSite21(int arg0, long arg1) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(22);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(22, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(22, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    /**
     * Cell 23. Supplies the log line written after the three ready actions.
     */
    private static String decodeSite22(int arg0, long arg1) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(23);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(23, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(23, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    /**
     * Cell 24. Supplies the first string of the pending sendPacket.
     */
    private static String decodeSite23(int arg0, long arg1) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(24);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(24, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(24, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    /**
     * Cell 25. Supplies the second string of the pending sendPacket.
     */
    private static String decodeSite24(int arg0, long arg1) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(25);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(25, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(25, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    /**
     * Cell 26. Supplies the first log line of the pending, linked path.
     */
    private static String decodeSite25(int arg0, long arg1) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(26);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(26, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(26, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    /**
     * Cell 27. Supplies the pending, linked log line that has the detail appended.
     */
    private static String decodeSite26(int arg0, long arg1) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(27);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(27, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(27, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    /**
     * Cell 28. Supplies the third log line of the pending, linked path.
     */
    private static String decodeSite27(int arg0, long arg1) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(28);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(28, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(28, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    /**
     * Cell 29. Supplies the last log line of the pending, linked path.
     */
    private static String decodeSite28(int arg0, long arg1) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(29);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(29, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(29, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    /**
     * Cell 30. Supplies the log line written before the pending action and entries.
     */
    private static String decodeSite29(int arg0, long arg1) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(30);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(30, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(30, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    /**
     * Cell 31. Supplies the prefix of the pending action's first string, which is followed by the
     * detail.
     */
    private static String decodeSite30(int arg0, long arg1) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(31);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(31, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(31, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    /**
     * Cell 32. Supplies the third string of the pending action.
     */
    private static String decodeSite31(int arg0, long arg1) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(32);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(32, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(32, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    /**
     * Cell 33. Supplies the first string of the first pending entry.
     */
    private static String decodeSite32(int arg0, long arg1) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(33);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(33, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(33, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    /**
     * Cell 34. Supplies the second string of the first pending entry.
     */
    private static String decodeSite33(int arg0, long arg1) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(34);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(34, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(34, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    /**
     * Cell 35. Supplies the common prefix of the second pending entry's first string.
     */
    private static String decodeSite34(int arg0, long arg1) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(35);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(35, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(35, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    /**
     * Cell 36. Supplies the suffix used for the second pending entry when mode is Mode.PRIMARY.
     */
    private static String decodeSite35(int arg0, long arg1) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(36);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(36, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(36, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    /**
     * Cell 37. Supplies the suffix used for the second pending entry for every other mode.
     */
    private static String decodeSite36(int arg0, long arg1) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(37);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(37, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(37, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    /**
     * Cell 38. Supplies the second string of the second pending entry.
     */
    private static String decodeSite37(int arg0, long arg1) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(38);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(38, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(38, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    /**
     * Cell 39. Supplies the log line written after the pending entries.
     */
    private static String decodeSite38(int arg0, long arg1) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(39);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(39, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(39, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    /**
     * Cell 40, the last slot of cells. Used by canRun for the settings key whose value can veto
     * the allowed result.
     */
    private static String decodeSite39(int arg0, long arg1) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(40);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(40, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(40, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    /**
     * Holds one lazily linked value, or the LinkageError that stopped it. keep stores a cell only
     * into an empty slot, so a stored cell is never replaced by keep.
     */
    private static final class CallSiteCache {
        /**
         * 41 slots: cell 0 and cells 2 to 40 hold the forty decode sites, and cell 1 holds the
         * bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(41);
        final Object value;
        final LinkageError error;

        /**
         * Every keep call in the class passes either a value with a null error or a null value
         * with an error.
         */
        CallSiteCache(Object obj, LinkageError linkageError) {
            this.value = obj;
            this.error = linkageError;
        }

        /**
         * Publishes a new cell only if slot i is still empty, then returns whatever the slot
         * holds. When two threads link at once, both use the winner's cell and the loser's result
         * is dropped.
         */
        static CallSiteCache keep(int i, Object obj, LinkageError linkageError) {
            cells.compareAndSet(i, null, new CallSiteCache(obj, linkageError));
            return cells.get(i);
        }

        /**
         * Throws the stored error, the same instance on every call, or returns the value.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Calls the bootstrap handle with objArr as (lookup, name, type) and accepts only a
         * CallSite whose target type equals objArr[2]. ClassCastException and
         * WrongMethodTypeException are runtime exceptions, not Errors, so they reach the second
         * catch and become BootstrapMethodError; Errors pass through unchanged.
         */
        static Object site(MethodHandle methodHandle, Object... objArr) {
            try {
                Object obj = methodHandle.invokeWithArguments(objArr);
                if (!(obj instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (((CallSite) obj).getTarget().type().equals(objArr[2])) {
                    return obj;
                }
                throw new WrongMethodTypeException();
            } catch (Error e) {
                throw e;
            } catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }

        /**
         * For a bootstrap that yields a plain value. The handle must take at least two parameters
         * with Lookup first, otherwise BootstrapMethodError is thrown and passed on by the Error
         * catch. The result goes through MethodHandles.identity for the class in objArr[2], which
         * converts it to that type.
         */
        static Object constant(MethodHandle methodHandle, Object... objArr) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) objArr[2]).invoke(methodHandle.invokeWithArguments(objArr));
            } catch (Error e) {
                throw e;
            } catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }

        /**
         * Maps a reflective failure to a LinkageError. A LinkageError cause is returned as is.
         * Otherwise the default IncompatibleClassChangeError is replaced by IllegalAccessError,
         * NoSuchMethodError or NoSuchFieldError to match the exception class. These three
         * exception classes are distinct, so at most one replacement applies.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError) reflectiveOperationException.getCause();
            }
            LinkageError incompatibleClassChangeError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                incompatibleClassChangeError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                incompatibleClassChangeError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                incompatibleClassChangeError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            // The cause is the original cause when present, otherwise the exception itself, so the
            // reflective failure stays reachable from the returned error.
            incompatibleClassChangeError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return incompatibleClassChangeError;
        }

        /**
         * Same erased-cast rethrow as the outer rethrow, used by the decode methods to forward a
         * target's checked exceptions unchanged.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable th) throws T {
            throw (T) th;
        }
    }

    /**
     * Returns the holder passed to the constructor, unchanged.
     */
    @Override
    public ConfigHolder getOwner() {
        return this.owner;
    }
}
