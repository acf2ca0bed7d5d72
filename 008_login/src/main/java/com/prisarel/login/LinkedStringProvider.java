/*
 * Sends a joining player a batch of chat lines, an optional delayed title and two debug prompts,
 * and returns one text result holding two decoded strings. Registered and unregistered players get
 * separate text sets. Every text comes from encodedStrings, which the static initializer sizes and
 * initStrings fills before any handler method can run. Each decodeSiteN helper links a call site
 * once and invokes its target with an (int index, long key) pair. The decrypting method a
 * Base64-decodes and decrypts one entry on first request and caches it in decodeString. Link
 * outcomes, successes and errors alike, are kept per slot in CallSiteLinkage.cells, so every later
 * call reuses the first outcome.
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
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LinkedStringProvider implements LoginListener3, AuthListener {

    /**
     * Set by the constructor and returned unchanged by getLoader; no other member of this class
     * reads it.
     */
    private final AuthState2 secondArgIndex;

    /**
     * Each siteN group feeds one decodeSiteN call. The Index selects an entry of encodedStrings,
     * after an AND with IndexMask where one exists. The Key, XORed with KeyMask where one exists,
     * becomes the key argument. This initializer rotates 0 right by 68 & 31 = 4 bits, which still
     * gives 0, so site0Index needs no assignment in the static block.
     */
    private static int site0Index = (0 >>> 68 | 0 << -68) & ~0;
    /**
     * Only site0Key ^ site0KeyMask reaches the decoder, so changing one of the pair without the
     * other changes the key the entry is decrypted with.
     */
    private static long site0Key;
    private static long site0KeyMask;
    /**
     * Sites without a KeyMask pass their Key through unchanged. Every unmasked key is the
     * bit-reverse of one shared literal, and every masked pair reuses one shared pair of literals.
     */
    private static int site1Index;
    private static long site1Key;
    private static int site2Index;
    private static long site2Key;
    private static long site2KeyMask;
    private static int site3Index;
    private static long site3Key;
    private static int site4Index;
    private static long site4Key;
    private static long site4KeyMask;
    private static int site5Index;
    private static long site5Key;
    private static long site5KeyMask;
    private static int site6Index;
    /**
     * Every IndexMask is set to -1 in the static block, so the AND at the call site leaves the
     * index as it is; for this site 6 & -1 = 6.
     */
    private static int site6IndexMask;
    private static long site6Key;
    private static int site7Index;
    private static int site7IndexMask;
    private static long site7Key;
    private static int site8Index;
    private static long site8Key;
    private static long site8KeyMask;
    private static int site9Index;
    private static int site9IndexMask;
    private static long site9Key;
    private static int site10Index;
    private static long site10Key;
    private static long site10KeyMask;
    private static int site11Index;
    private static int site11IndexMask;
    private static long site11Key;
    private static int site12Index;
    private static long site12Key;
    private static int site13Index;
    private static int site13IndexMask;
    private static long site13Key;
    private static int site14Index;
    private static long site14Key;
    private static long site14KeyMask;
    private static int site15Index;
    private static long site15Key;
    private static long site15KeyMask;
    private static int site16Index;
    private static long site16Key;
    private static long site16KeyMask;
    private static int site17Index;
    private static long site17Key;
    private static int site18Index;
    private static long site18Key;
    private static int site19Index;
    private static long site19Key;
    private static long site19KeyMask;
    /**
     * Schedule mode for the registered title task: the static block sets it to
     * Integer.reverse(Integer.MIN_VALUE) = 1, so buildHandlers passes registeredTitleAsync != 0,
     * which is true.
     */
    private static int registeredTitleAsync;
    /**
     * Delay before the registered title; the schedule call fixes the unit to milliseconds, and the
     * static block sets the value to 250.
     */
    private static long registeredTitleDelay;
    private static int site23Index;
    private static long site23Key;
    private static long site23KeyMask;
    private static int site24Index;
    private static long site24Key;
    private static long site24KeyMask;
    private static int site25Index;
    private static int site25IndexMask;
    private static long site25Key;
    private static int site26Index;
    private static long site26Key;
    private static int site27Index;
    private static long site27Key;
    private static int site28Index;
    private static long site28Key;
    private static long site28KeyMask;
    private static int site29Index;
    private static long site29Key;
    private static long site29KeyMask;
    private static int site30Index;
    private static long site30Key;
    private static int site31Index;
    private static int site31IndexMask;
    private static long site31Key;
    private static int site32Index;
    private static int site32IndexMask;
    private static long site32Key;
    private static int site33Index;
    private static long site33Key;
    private static long site33KeyMask;
    private static int site34Index;
    private static int site34IndexMask;
    private static long site34Key;
    private static int site35Index;
    private static long site35Key;
    private static long site35KeyMask;
    private static int site36Index;
    private static long site36Key;
    private static long site36KeyMask;
    private static int site37Index;
    private static long site37Key;
    private static long site37KeyMask;
    private static int site38Index;
    private static long site38Key;
    private static int site39Index;
    private static long site39Key;
    private static int site40Index;
    private static long site40Key;
    private static int site41Index;
    private static long site41Key;
    private static long site41KeyMask;
    private static int site42Index;
    private static long site42Key;
    private static long site42KeyMask;
    private static int site43Index;
    private static long site43Key;
    private static long site43KeyMask;
    /**
     * Same pair as the registered title, also set to 1 and 250, so the unregistered title is
     * scheduled asynchronously after 250 ms.
     */
    private static int unregisteredTitleAsync;
    private static long unregisteredTitleDelay;
    /**
     * reminderAsync is 0, so the delayed debug prompt is scheduled with false. reminderDelay is 2
     * and is read with TimeUnit.SECONDS, unlike the two title delays.
     */
    private static int reminderAsync;
    private static long reminderDelay;
    /**
     * handlerCount (1) sizes the array that buildHandlers returns, and handlerIndex (0) is the one
     * slot it fills.
     */
    private static int handlerCount;
    private static int handlerIndex;
    /**
     * Returned by getVersionCode; the static block sets it to 3000.
     */
    private static int level;
    /**
     * Both flags are set to 0, so isStrictMode and isDebugMode both report false.
     */
    private static int enabledFlag;
    private static int activeFlag;
    private static int site44Index;
    private static long site44Key;
    private static int site45Index;
    private static long site45Key;
    private static long site45KeyMask;
    private static int site46Index;
    private static long site46Key;
    private static long site46KeyMask;
    /**
     * Title timings passed to sendTitle in the order fade-in, stay, fade-out; the static block
     * makes them 10, 160 and 10.
     */
    private static int unregisteredTitleFadeIn;
    private static int unregisteredTitleStay;
    private static int unregisteredTitleFadeOut;
    private static int site20Index;
    private static long site20Key;
    private static long site20KeyMask;
    private static int site21Index;
    private static long site21Key;
    private static long site21KeyMask;
    private static int site22Index;
    private static int site22IndexMask;
    private static long site22Key;
    /**
     * The registered title uses the same three values as the unregistered one: 10, 160 and 10.
     */
    private static int registeredTitleFadeIn;
    private static int registeredTitleStay;
    private static int registeredTitleFadeOut;
    /**
     * Both counts work out to 47. a reads encodedStrings[index] and writes decodeString[index]
     * with the same index, so the two arrays must stay the same length.
     */
    private static int decodedCount;
    private static int encodedCount;
    /**
     * Assigned at the start of initStrings and mixed with a fixed 64-bit constant to form that
     * method's key.
     */
    private static long stringKeySeed;
    /**
     * One Base64 text per index, all written in initStrings before the first decode.
     */
    private static String[] encodedStrings;
    /**
     * Lazily filled cache: a slot stays null until a decrypts it, and after that a returns the
     * stored string.
     */
    private static String[] decodeString;

    static {
        // Long.reverse mirrors all 64 bits, so each stored key is the bit-reverse of its literal;
        // every masked site repeats this same pair of literals.
        site0Key = Long.reverse(-7302153104165192905L);
        site0KeyMask = Long.reverse(-6629298651489370112L);
        // A right rotation by 39. Java masks int shift counts to 5 bits, so 128 >>> 39 is 128 >>>
        // 7 = 1, and 128 << -39 is 128 << 25, which overflows to 0; the result is 1.
        site1Index = 128 >>> 39 | 128 << -39;
        site1Key = Long.reverse(4515292318054988599L);
        // Shift counts reduce to 14 and 18: 32768 >>> 14 = 2, and 32768 << 18 pushes every bit
        // out, so the index is 2. The trailing & ~0 is an AND with -1 and changes nothing.
        site2Index = (32768 >>> 110 | 32768 << ~110 + 1) & ~0;
        site2Key = Long.reverse(-7302153104165192905L);
        site2KeyMask = Long.reverse(-6629298651489370112L);
        // 48 >>> 4 = 3, and 48 << 28 overflows to 0, so the index is 3.
        site3Index = 48 >>> 132 | 48 << -132;
        site3Key = Long.reverse(4515292318054988599L);
        // Integer.reverse mirrors the 32 bits. 536870912 is bit 29 alone, which lands on bit 2,
        // giving 4.
        site4Index = Integer.reverse(536870912);
        site4Key = Long.reverse(-7302153104165192905L);
        site4KeyMask = Long.reverse(-6629298651489370112L);
        // -1610612736 is 0xA0000000, bits 31 and 29; reversed they become bits 0 and 2, giving 5.
        site5Index = Integer.reverse(-1610612736);
        site5Key = Long.reverse(-7302153104165192905L);
        site5KeyMask = Long.reverse(-6629298651489370112L);
        site6Index = Integer.reverse(1610612736);
        // Integer.reverse(-1) is still -1, so this mask leaves the index unchanged.
        site6IndexMask = Integer.reverse(-1);
        site6Key = Long.reverse(4515292318054988599L);
        site7Index = Integer.reverse(-536870912);
        site7IndexMask = Integer.reverse(-1);
        site7Key = Long.reverse(4515292318054988599L);
        // 64 >>> 3 = 8, and 64 << 29 = 2^35 leaves no low bits, so the index is 8.
        site8Index = 64 >>> 3 | 64 << -3;
        site8Key = Long.reverse(-7302153104165192905L);
        site8KeyMask = Long.reverse(-6629298651489370112L);
        site9Index = Integer.reverse(-1879048192);
        site9IndexMask = Integer.reverse(-1);
        site9Key = Long.reverse(4515292318054988599L);
        // Counts reduce to 27 and 5: 0x50000000 >>> 27 = 10, and the left shift by 5 clears the
        // low 32 bits, so the index is 10.
        site10Index = 1342177280 >>> 91 | 1342177280 << -91;
        site10Key = Long.reverse(-7302153104165192905L);
        site10KeyMask = Long.reverse(-6629298651489370112L);
        site11Index = Integer.reverse(-805306368);
        // Rotating -1 by any amount gives -1, so this mask is also -1.
        site11IndexMask = -1 >>> 207 | -1 << ~207 + 1;
        site11Key = Long.reverse(4515292318054988599L);
        site12Index = Integer.reverse(805306368);
        site12Key = Long.reverse(4515292318054988599L);
        // 1073741827 is 0x40000003 rotated right by 30. The >>> 30 part gives 1, and the << 2 part
        // keeps 12 in the low bits, so the index is 13.
        site13Index = 1073741827 >>> 190 | 1073741827 << ~190 + 1;
        site13IndexMask = -1 >>> 152 | -1 << -152;
        site13Key = Long.reverse(4515292318054988599L);
        site14Index = Integer.reverse(1879048192);
        site14Key = Long.reverse(-7302153104165192905L);
        site14KeyMask = Long.reverse(-6629298651489370112L);
        site15Index = Integer.reverse(-268435456);
        site15Key = Long.reverse(-7302153104165192905L);
        site15KeyMask = Long.reverse(-6629298651489370112L);
        site16Index = Integer.reverse(134217728);
        site16Key = Long.reverse(-7302153104165192905L);
        site16KeyMask = Long.reverse(-6629298651489370112L);
        site17Index = Integer.reverse(-2013265920);
        site17Key = Long.reverse(4515292318054988599L);
        site18Index = Integer.reverse(1207959552);
        site18Key = Long.reverse(4515292318054988599L);
        site19Index = Integer.reverse(-939524096);
        site19Key = Long.reverse(-7302153104165192905L);
        site19KeyMask = Long.reverse(-6629298651489370112L);
        // Integer.MIN_VALUE has only bit 31 set, and reversing it gives 1.
        registeredTitleAsync = Integer.reverse(Integer.MIN_VALUE);
        // The literal has bits 62 and 60 to 56 set; reversed they become bits 1 and 3 to 7, which
        // sum to 250.
        registeredTitleDelay = Long.reverse(6845471433603153920L);
        // 671088640 is 0x28000000, bits 29 and 27, which reverse to bits 2 and 4, giving 20. So
        // site23 reads entry 20, not 23.
        site23Index = Integer.reverse(671088640);
        site23Key = Long.reverse(-7302153104165192905L);
        site23KeyMask = Long.reverse(-6629298651489370112L);
        // 44040192 = 21 * 2^21. The shift count reduces to 21, so >>> gives 21 and << 11 overflows
        // to 0, making site24Index 21.
        site24Index = 44040192 >>> 181 | 44040192 << -181;
        site24Key = Long.reverse(-7302153104165192905L);
        site24KeyMask = Long.reverse(-6629298651489370112L);
        // 96 & 31 = 0, so both shifts are by zero and 22 | 22 = 22.
        site25Index = 22 >>> 96 | 22 << ~96 + 1;
        site25IndexMask = -1 >>> 64 | -1 << ~64 + 1;
        site25Key = Long.reverse(4515292318054988599L);
        site26Index = Integer.reverse(-402653184);
        site26Key = Long.reverse(4515292318054988599L);
        site27Index = Integer.reverse(402653184);
        site27Key = Long.reverse(4515292318054988599L);
        // 50 >>> 1 = 25, and 50 << 31 is 0 because bit 0 of 50 is clear, so the index is 25.
        site28Index = (50 >>> 161 | 50 << ~161 + 1) & ~0;
        site28Key = Long.reverse(-7302153104165192905L);
        site28KeyMask = Long.reverse(-6629298651489370112L);
        site29Index = (832 >>> 5 | 832 << -5) & ~0;
        site29Key = Long.reverse(-7302153104165192905L);
        site29KeyMask = Long.reverse(-6629298651489370112L);
        site30Index = Integer.reverse(-671088640);
        site30Key = Long.reverse(4515292318054988599L);
        // -1073741823 is 0xC0000001. The >>> 28 part gives 12 and the << 4 part leaves 16, so the
        // index is 28.
        site31Index = (-1073741823 >>> 220 | -1073741823 << -220) & ~0;
        site31IndexMask = (-1 >>> 252 | -1 << ~252 + 1) & ~0;
        site31Key = Long.reverse(4515292318054988599L);
        site32Index = 928 >>> 165 | 928 << -165;
        site32IndexMask = Integer.reverse(-1);
        site32Key = Long.reverse(4515292318054988599L);
        site33Index = Integer.reverse(2013265920);
        site33Key = Long.reverse(-7302153104165192905L);
        site33KeyMask = Long.reverse(-6629298651489370112L);
        // 130023424 = 31 * 2^22, so the rotation right by 22 gives 31.
        site34Index = (130023424 >>> 182 | 130023424 << -182) & ~0;
        site34IndexMask = Integer.reverse(-1);
        site34Key = Long.reverse(4515292318054988599L);
        site35Index = (67108864 >>> 149 | 67108864 << ~149 + 1) & ~0;
        site35Key = Long.reverse(-7302153104165192905L);
        site35KeyMask = Long.reverse(-6629298651489370112L);
        // 268435458 is 0x10000002 rotated right by 28: 1 from the right shift, OR 32 from the left
        // shift, gives 33.
        site36Index = 268435458 >>> 188 | 268435458 << -188;
        site36Key = Long.reverse(-7302153104165192905L);
        site36KeyMask = Long.reverse(-6629298651489370112L);
        site37Index = (1073741828 >>> 221 | 1073741828 << -221) & ~0;
        site37Key = Long.reverse(-7302153104165192905L);
        site37KeyMask = Long.reverse(-6629298651489370112L);
        site38Index = Integer.reverse(-1006632960);
        site38Key = Long.reverse(4515292318054988599L);
        site39Index = Integer.reverse(603979776);
        site39Key = Long.reverse(4515292318054988599L);
        site40Index = Integer.reverse(-1543503872);
        site40Key = Long.reverse(4515292318054988599L);
        site41Index = Integer.reverse(1677721600);
        site41Key = Long.reverse(-7302153104165192905L);
        site41KeyMask = Long.reverse(-6629298651489370112L);
        // -536870908 is 0xE0000004. The >>> 29 part gives 7 and the << 3 part gives 32, so the
        // index is 39.
        site42Index = -536870908 >>> 61 | -536870908 << -61;
        site42Key = Long.reverse(-7302153104165192905L);
        site42KeyMask = Long.reverse(-6629298651489370112L);
        site43Index = Integer.reverse(335544320);
        site43Key = Long.reverse(-7302153104165192905L);
        site43KeyMask = Long.reverse(-6629298651489370112L);
        unregisteredTitleAsync = Integer.reverse(Integer.MIN_VALUE);
        unregisteredTitleDelay = Long.reverse(6845471433603153920L);
        // Rotating 0 gives 0, so the reminder is scheduled synchronously.
        reminderAsync = 0 >>> 232 | 0 << -232;
        // Reversing 2^62 gives 2^1 = 2, so the reminder waits 2 seconds.
        reminderDelay = Long.reverse(4611686018427387904L);
        // Reversed MIN_VALUE gives 1 for handlerCount; handlerIndex below is a rotated 0, which
        // gives 0.
        handlerCount = Integer.reverse(Integer.MIN_VALUE);
        handlerIndex = 0 >>> 73 | 0 << -73;
        // 500170752 is 0x1DD00000. Its bits 28, 27, 26, 24, 23, 22 and 20 reverse to 3, 4, 5, 7,
        // 8, 9 and 11, which sum to 3000.
        level = Integer.reverse(500170752);
        // Reversing 0 gives 0, for both this flag and the next.
        enabledFlag = Integer.reverse(0);
        activeFlag = Integer.reverse(0);
        // -1811939328 is 0x94000000, bits 31, 28 and 26, which reverse to 0, 3 and 5, giving 41:
        // the unregistered title prefix.
        site44Index = Integer.reverse(-1811939328);
        site44Key = Long.reverse(4515292318054988599L);
        // 10752 = 42 * 256, so the rotation right by 200 & 31 = 8 gives 42.
        site45Index = (10752 >>> 200 | 10752 << ~200 + 1) & ~0;
        site45Key = Long.reverse(-7302153104165192905L);
        site45KeyMask = Long.reverse(-6629298651489370112L);
        // 0xD4000000 reverses to bits 0, 1, 3 and 5, giving 43.
        site46Index = Integer.reverse(-738197504);
        site46Key = Long.reverse(-7302153104165192905L);
        site46KeyMask = Long.reverse(-6629298651489370112L);
        // 1310720 = 10 * 2^17, and the rotation right by 81 & 31 = 17 gives 10.
        unregisteredTitleFadeIn = 1310720 >>> 81 | 1310720 << ~81 + 1;
        // 327680 = 5 * 2^16. The >>> 11 part gives 160, and the << 21 part drops every bit, so the
        // value is 160.
        unregisteredTitleStay = (327680 >>> 235 | 327680 << -235) & ~0;
        // 1342177280 is 0x50000000, bits 30 and 28, which reverse to 2 and 8, giving 10.
        unregisteredTitleFadeOut = Integer.reverse(1342177280);
        // 0x34000000 reverses to 44, and the next two sites give 45 and 46. The registered title
        // therefore reads the last three entries.
        site20Index = Integer.reverse(872415232);
        site20Key = Long.reverse(-7302153104165192905L);
        site20KeyMask = Long.reverse(-6629298651489370112L);
        site21Index = Integer.reverse(-1275068416);
        site21Key = Long.reverse(-7302153104165192905L);
        site21KeyMask = Long.reverse(-6629298651489370112L);
        site22Index = Integer.reverse(1946157056);
        site22IndexMask = (-1 >>> 132 | -1 << -132) & ~0;
        site22Key = Long.reverse(4515292318054988599L);
        // 167772160 = 10 * 2^24, and the rotation right by 248 & 31 = 24 gives 10.
        registeredTitleFadeIn = 167772160 >>> 248 | 167772160 << -248;
        // 83886080 is 0x05000000, bits 26 and 24, which reverse to 5 and 7, giving 160.
        registeredTitleStay = Integer.reverse(83886080);
        registeredTitleFadeOut = Integer.reverse(1342177280);
        // 12320768 = 47 * 2^18, and the rotation right by 146 & 31 = 18 gives 47.
        decodedCount = 12320768 >>> 146 | 12320768 << ~146 + 1;
        // -201326592 is 0xF4000000. Its bits reverse to 0, 1, 2, 3 and 5, giving 47.
        encodedCount = Integer.reverse(-201326592);
        // The arrays must exist before initStrings runs, because it writes encodedStrings[0] to
        // [46]. A smaller encodedCount would make those writes throw
        // ArrayIndexOutOfBoundsException.
        decodeString = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        // An exception escaping here during class initialization becomes an
        // ExceptionInInitializerError, and any later use of the class fails with
        // NoClassDefFoundError.
        initStrings();
    }

    public LinkedStringProvider(AuthState2 secondArgIndex) {
        this.secondArgIndex = secondArgIndex;
    }

    @Override
    public EventResult[] buildHandlers(AccountManager3 accountManager, PlatformPlayer player, PluginContext context) {
        // Read before the branch so both title lambdas can append it; a lambda can capture only
        // effectively final locals, and name and player both qualify.
        String name = player.getName();
        String firstText;
        String secondText;
        // Registered players get entries 0 to 19: 0 and 1 form the result pair and 2 to 19 are
        // chat lines. Their title uses 44 to 46. Other players get entries 20 to 40, with their
        // title in 41 to 43.
        if (context.isRegistered()) {
            // The pair texts are decoded on the caller's thread before any chat line is sent, so a
            // decode failure propagates out of buildHandlers before the player sees anything.
            firstText = decodeSite0(site0Index, site0Key ^ site0KeyMask);
            secondText = decodeSite1(site1Index, site1Key);
            // Chat lines go out in source order. Each decode call links its own slot on first use,
            // so the first join of each kind pays the linking and decryption cost, and later joins
            // read cached results.
            player.sendMessage(decodeSite2(site2Index, site2Key ^ site2KeyMask));
            player.sendMessage(decodeSite3(site3Index, site3Key));
            player.sendMessage(decodeSite4(site4Index, site4Key ^ site4KeyMask));
            player.sendMessage(decodeSite5(site5Index, site5Key ^ site5KeyMask));
            // The index mask is -1, so 6 & -1 = 6 reaches the decoder unchanged.
            player.sendMessage(decodeSite6(site6Index & site6IndexMask, site6Key));
            player.sendMessage(decodeSite7(site7Index & site7IndexMask, site7Key));
            player.sendMessage(decodeSite8(site8Index, site8Key ^ site8KeyMask));
            player.sendMessage(decodeSite9(site9Index & site9IndexMask, site9Key));
            player.sendMessage(decodeSite10(site10Index, site10Key ^ site10KeyMask));
            player.sendMessage(decodeSite11(site11Index & site11IndexMask, site11Key));
            player.sendMessage(decodeSite12(site12Index, site12Key));
            player.sendMessage(decodeSite13(site13Index & site13IndexMask, site13Key));
            player.sendMessage(decodeSite14(site14Index, site14Key ^ site14KeyMask));
            player.sendMessage(decodeSite15(site15Index, site15Key ^ site15KeyMask));
            player.sendMessage(decodeSite16(site16Index, site16Key ^ site16KeyMask));
            player.sendMessage(decodeSite17(site17Index, site17Key));
            player.sendMessage(decodeSite18(site18Index, site18Key));
            player.sendMessage(decodeSite19(site19Index, site19Key ^ site19KeyMask));
            // The title is scheduled only when the TITLES setting is on; the chat lines above are
            // sent either way.
            if (Settings.TITLES.asBoolean()) {
                // registeredTitleAsync is 1, so the task is requested as asynchronous and runs
                // after 250 ms.
                accountManager.getScheduler().schedule(registeredTitleAsync != 0, () -> {
                    // The player may disconnect during the delay, so the title is sent only if
                    // isOnline still holds when the task runs. The title texts are decoded inside
                    // the task, on whichever thread the scheduler uses.
                    if (player.isOnline()) {
                        // The title is entry 44, the player's name and entry 45 concatenated. The
                        // subtitle is entry 46, and the timings are 10, 160 and 10.
                        player.sendTitle(decodeSite20(site20Index, site20Key ^ site20KeyMask) + name
                                + decodeSite21(site21Index, site21Key ^ site21KeyMask),
                                decodeSite22(site22Index & site22IndexMask, site22Key),
                                registeredTitleFadeIn, registeredTitleStay, registeredTitleFadeOut);
                    }
                }, registeredTitleDelay, TimeUnit.MILLISECONDS);
            }
        } else {
            // The unregistered pair comes from entries 20 and 21, read with masked keys.
            firstText = decodeSite23(site23Index, site23Key ^ site23KeyMask);
            secondText = decodeSite24(site24Index, site24Key ^ site24KeyMask);
            // The mask is -1, so index 22 reaches the decoder unchanged.
            player.sendMessage(decodeSite25(site25Index & site25IndexMask, site25Key));
            player.sendMessage(decodeSite26(site26Index, site26Key));
            player.sendMessage(decodeSite27(site27Index, site27Key));
            player.sendMessage(decodeSite28(site28Index, site28Key ^ site28KeyMask));
            player.sendMessage(decodeSite29(site29Index, site29Key ^ site29KeyMask));
            player.sendMessage(decodeSite30(site30Index, site30Key));
            player.sendMessage(decodeSite31(site31Index & site31IndexMask, site31Key));
            player.sendMessage(decodeSite32(site32Index & site32IndexMask, site32Key));
            player.sendMessage(decodeSite33(site33Index, site33Key ^ site33KeyMask));
            player.sendMessage(decodeSite34(site34Index & site34IndexMask, site34Key));
            player.sendMessage(decodeSite35(site35Index, site35Key ^ site35KeyMask));
            player.sendMessage(decodeSite36(site36Index, site36Key ^ site36KeyMask));
            player.sendMessage(decodeSite37(site37Index, site37Key ^ site37KeyMask));
            player.sendMessage(decodeSite38(site38Index, site38Key));
            player.sendMessage(decodeSite39(site39Index, site39Key));
            player.sendMessage(decodeSite40(site40Index, site40Key));
            player.sendMessage(decodeSite41(site41Index, site41Key ^ site41KeyMask));
            // This is the only conditional line. With any resolver other than PRIMARY, an
            // unregistered player gets one chat line fewer, and entry 39 is never decoded.
            if (context.getLocaleResolver() == LocaleResolver.PRIMARY) {
                player.sendMessage(decodeSite42(site42Index, site42Key ^ site42KeyMask));
            }
            player.sendMessage(decodeSite43(site43Index, site43Key ^ site43KeyMask));
            if (Settings.TITLES.asBoolean()) {
                // Same schedule as the registered title: asynchronous flag 1 and a 250 ms delay.
                accountManager.getScheduler().schedule(unregisteredTitleAsync != 0, () -> {
                    if (player.isOnline()) {
                        // The title is entry 41, the name and entry 42; the subtitle is entry 43,
                        // with timings 10, 160 and 10.
                        player.sendTitle(decodeSite44(site44Index, site44Key) + name
                                + decodeSite45(site45Index, site45Key ^ site45KeyMask),
                                decodeSite46(site46Index, site46Key ^ site46KeyMask),
                                unregisteredTitleFadeIn, unregisteredTitleStay, unregisteredTitleFadeOut);
                    }
                }, unregisteredTitleDelay, TimeUnit.MILLISECONDS);
            }
        }
        // Sent on both branches, after that branch's chat lines and after any title has been
        // scheduled.
        DebugMode.send(player, MessageKey.JOIN_PROMPT);
        // The reminder is scheduled with async false and a 2-second delay; the unit here is
        // seconds, not the milliseconds the titles use.
        accountManager.getScheduler().schedule(reminderAsync != 0,
                () -> DebugMode.send(player, MessageKey.DELAYED_PROMPT), reminderDelay, TimeUnit.SECONDS);
        // handlerCount is 1 and handlerIndex is 0, so the array has one slot and it is filled. A
        // larger handlerCount would hand the caller null slots.
        EventResult[] results = new EventResult[handlerCount];
        // Wraps the two texts chosen by the branch, in that order, as a TEXT result.
        results[handlerIndex] = new EventResult(ResultType.TEXT, new EncryptedStringPair(firstText, secondText));
        return results;
    }

    @Override
    public boolean shouldRun(AccountManager3 accountManager, PlatformPlayer player, PluginContext context) {
        // Only the login settings' enabled flag decides; the player and context arguments are not
        // consulted.
        if (!accountManager.getLoginSettings().isEnabled()) {
            return false;
        }
        return true;
    }

    @Override
    public boolean isStrictMode() {
        // enabledFlag is 0, so this returns false.
        return enabledFlag != 0;
    }

    @Override
    public boolean isDebugMode() {
        // activeFlag is 0, so this returns false.
        return activeFlag != 0;
    }

    @Override
    public int getVersionCode() {
        // Returns level, which the static block sets to 3000.
        return level;
    }

    @Override
    public AuthState2 getLoader() {
        return secondArgIndex;
    }

    private static void initStrings() {
        try {
            // The seed is XORed with the same 64-bit constant that a mixes into its key, minus a's
            // extra 0x25 term.
            stringKeySeed = -1378684995697011367L;
            long key = stringKeySeed ^ 0xb0598ab88a0dbf4bL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // The key bytes are the long split big-endian. Byte 0 is the top 8 bits, and for
            // position i the left shift by 8 * i drops the i higher bytes before >>> 56 keeps the
            // next one. For i = 1 on 0x1122334455667788, that gives 0x22.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte) (key << 8 * index >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // rounds is 1, so the loop runs once with round 0, and the switch takes case 0.
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        // a expects a Base64 text at every index it is asked for, and case 0
                        // assigns all 47 slots from 0 to 46, matching both array lengths.
                        encodedStrings[0] = StringDecoder7.B("", (byte) 112, 66);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 112, 68);
                        encodedStrings[2] = StringDecoder7.B("", (byte) 112, 66);
                        encodedStrings[3] = StringDecoder7.C("", (byte) 112, 67);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 112, 68);
                        encodedStrings[5] = StringDecoder7.B("", (byte) 112, 66);
                        encodedStrings[6] = StringDecoder7.B("", (byte) 112, 66);
                        encodedStrings[7] = StringDecoder7.D("", (byte) 112, 68);
                        encodedStrings[8] = StringDecoder7.F("", (byte) 112, 70);
                        encodedStrings[9] = StringDecoder7.F("", (byte) 112, 70);
                        encodedStrings[10] = StringDecoder7.D("", (byte) 112, 68);
                        encodedStrings[11] = StringDecoder7.A("", (byte) 112, 65);
                        encodedStrings[12] = StringDecoder7.B("", (byte) 112, 66);
                        encodedStrings[13] = StringDecoder7.F("", (byte) 112, 70);
                        encodedStrings[14] = StringDecoder7.D("", (byte) 112, 68);
                        encodedStrings[15] = StringDecoder7.D("", (byte) 112, 68);
                        encodedStrings[16] = StringDecoder7.D("", (byte) 112, 68);
                        encodedStrings[17] = StringDecoder7.E("", (byte) 112, 69);
                        encodedStrings[18] = StringDecoder7.D("", (byte) 112, 68);
                        encodedStrings[19] = StringDecoder7.D("", (byte) 112, 68);
                        encodedStrings[20] = StringDecoder7.C("", (byte) 112, 67);
                        encodedStrings[21] = StringDecoder7.E("", (byte) 112, 69);
                        encodedStrings[22] = StringDecoder7.D("", (byte) 112, 68);
                        encodedStrings[23] = StringDecoder7.C("", (byte) 112, 67);
                        encodedStrings[24] = StringDecoder7.B("", (byte) 112, 66);
                        encodedStrings[25] = StringDecoder7.B("", (byte) 112, 66);
                        encodedStrings[26] = StringDecoder7.E("", (byte) 112, 69);
                        encodedStrings[27] = StringDecoder7.C("", (byte) 112, 67);
                        encodedStrings[28] = StringDecoder7.E("", (byte) 112, 69);
                        encodedStrings[29] = StringDecoder7.F("", (byte) 112, 70);
                        encodedStrings[30] = StringDecoder7.C("", (byte) 112, 67);
                        encodedStrings[31] = StringDecoder7.E("", (byte) 112, 69);
                        encodedStrings[32] = StringDecoder7.B("", (byte) 112, 66);
                        encodedStrings[33] = StringDecoder7.C("", (byte) 112, 67);
                        encodedStrings[34] = StringDecoder7.B("", (byte) 112, 66);
                        encodedStrings[35] = StringDecoder7.E("", (byte) 112, 69);
                        encodedStrings[36] = StringDecoder7.F("", (byte) 112, 70);
                        encodedStrings[37] = StringDecoder7.C("", (byte) 112, 67);
                        encodedStrings[38] = StringDecoder7.A("", (byte) 112, 65);
                        encodedStrings[39] = StringDecoder7.E("", (byte) 112, 69);
                        encodedStrings[40] = StringDecoder7.F("", (byte) 112, 70);
                        encodedStrings[41] = StringDecoder7.F("", (byte) 112, 70);
                        encodedStrings[42] = StringDecoder7.B("", (byte) 112, 66);
                        encodedStrings[43] = StringDecoder7.C("", (byte) 112, 67);
                        encodedStrings[44] = StringDecoder7.B("", (byte) 112, 66);
                        encodedStrings[45] = StringDecoder7.F("", (byte) 112, 70);
                        encodedStrings[46] = StringDecoder7.D("", (byte) 112, 68);
                        break;

                    case 1:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 112, 67);
                        encodedStrings[1] = StringDecoder7.E("", (byte) 112, 69);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 112, 67);
                        encodedStrings[3] = StringDecoder7.C("", (byte) 112, 67);
                        encodedStrings[4] = StringDecoder7.F("", (byte) 112, 70);
                        encodedStrings[5] = StringDecoder7.D("", (byte) 112, 68);
                        encodedStrings[6] = StringDecoder7.A("", (byte) 112, 65);
                        encodedStrings[7] = StringDecoder7.E("", (byte) 112, 69);
                        encodedStrings[8] = StringDecoder7.B("", (byte) 112, 66);
                        encodedStrings[9] = StringDecoder7.F("", (byte) 112, 70);
                        encodedStrings[10] = StringDecoder7.B("", (byte) 112, 66);
                        encodedStrings[11] = StringDecoder7.D("", (byte) 112, 68);
                        encodedStrings[12] = StringDecoder7.E("", (byte) 112, 69);
                        encodedStrings[13] = StringDecoder7.F("", (byte) 112, 70);
                        encodedStrings[14] = StringDecoder7.D("", (byte) 112, 68);
                        encodedStrings[15] = StringDecoder7.A("", (byte) 112, 65);
                        encodedStrings[16] = StringDecoder7.E("", (byte) 112, 69);
                        encodedStrings[17] = StringDecoder7.D("", (byte) 112, 68);
                        encodedStrings[18] = StringDecoder7.C("", (byte) 112, 67);
                        encodedStrings[19] = StringDecoder7.E("", (byte) 112, 69);
                        encodedStrings[20] = StringDecoder7.B("", (byte) 112, 66);
                        encodedStrings[21] = StringDecoder7.A("", (byte) 112, 65);
                        encodedStrings[22] = StringDecoder7.A("", (byte) 112, 65);
                        encodedStrings[23] = StringDecoder7.D("", (byte) 112, 68);
                        encodedStrings[24] = StringDecoder7.C("", (byte) 112, 67);
                        encodedStrings[25] = StringDecoder7.A("", (byte) 112, 65);
                        encodedStrings[26] = StringDecoder7.A("", (byte) 112, 65);
                        encodedStrings[27] = StringDecoder7.A("", (byte) 112, 65);
                        encodedStrings[28] = StringDecoder7.B("", (byte) 112, 66);
                        encodedStrings[29] = StringDecoder7.D("", (byte) 112, 68);
                        encodedStrings[30] = StringDecoder7.F("", (byte) 112, 70);
                        encodedStrings[31] = StringDecoder7.F("", (byte) 112, 70);
                        encodedStrings[32] = StringDecoder7.D("", (byte) 112, 68);
                        encodedStrings[33] = StringDecoder7.B("", (byte) 112, 66);
                        encodedStrings[34] = StringDecoder7.C("", (byte) 112, 67);
                        encodedStrings[35] = StringDecoder7.E("", (byte) 112, 69);
                        encodedStrings[36] = StringDecoder7.D("", (byte) 112, 68);
                        encodedStrings[37] = StringDecoder7.F("", (byte) 112, 70);
                        encodedStrings[38] = StringDecoder7.C("", (byte) 112, 67);
                        encodedStrings[39] = StringDecoder7.E("", (byte) 112, 69);
                        encodedStrings[40] = StringDecoder7.E("", (byte) 112, 69);
                        encodedStrings[41] = StringDecoder7.D("", (byte) 112, 68);
                        encodedStrings[42] = StringDecoder7.C("", (byte) 112, 67);
                        encodedStrings[43] = StringDecoder7.A("", (byte) 112, 65);
                        encodedStrings[44] = StringDecoder7.C("", (byte) 112, 67);
                        encodedStrings[45] = StringDecoder7.D("", (byte) 112, 68);
                        encodedStrings[46] = StringDecoder7.B("", (byte) 112, 66);
                        break;

                    case 2:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 112, 67);
                        break;

                    case 4:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 112, 70);
                        break;

                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow throws the caught Throwable unchanged, checked or not. Its RuntimeException
            // return type lets this be written as a throw statement.
            throw rethrow(thrown);
        }
    }

    // Resolved by name ("a") from the bootstrap method; decrypts an entry of encodedStrings on first use and caches it.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException,
        InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with 0x25 and the shared 64-bit constant, so the key argument
        // a site passes decides the key its entry is decrypted with.
        long mixedKey = key ^ 0x25L ^ 0xb0598ab88a0dbf4bL;
        // Decryption runs only on a cache miss; once decodeString[index] is set, calls return it
        // without building a cipher.
        if (decodeString[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failure to obtain the cipher or key factory becomes an unchecked
                // RuntimeException. Key-spec and cipher failures later in the method propagate as
                // the checked exceptions declared above.
                throw new RuntimeException(StringDecoder7.C("", (byte) 99, 67));
            }
            // Same big-endian split as in initStrings, applied to mixedKey.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (mixedKey >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (mixedKey << 8 * position >>> 56);
            }
            // DESKeySpec reads the first 8 bytes of its array and throws InvalidKeyException if
            // fewer are present; keyBytes has exactly 8.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The entry is Base64-decoded first, then decrypted, then read as UTF-8. If any step
            // throws, decodeString[index] stays null, so a later call tries again.
            decodeString[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodeString[index];
    }

    // Links every call site to the static decoder method named "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // findStatic takes its method type from a descriptor string returned by
            // StringDecoder7, resolved against this class's loader. asType then adapts the handle
            // to the requested type and throws WrongMethodTypeException if no conversion exists.
            MethodHandle target = lookup.findStatic(
                LinkedStringProvider.class,
                new String(new byte[] { 97 }, StandardCharsets.UTF_8),
                MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 73, 65),
                    LinkedStringProvider.class.getClassLoader())
                    ).asType(type);
            // A MutableCallSite lets its target be swapped later through setTarget; here it is
            // created once per slot and kept in CallSiteLinkage.
            return new MutableCallSite(target);
        } catch (Exception e) {
            // The requested name and type go into the message. Because RuntimeException is not an
            // Error, CallSiteLinkage.site rewraps it as a BootstrapMethodError.
            throw new RuntimeException(StringDecoder7.D("", (byte) 73, 68) + name +
                StringDecoder7.B("", (byte) 73, 66) + type.toString(), e);
        }
    }

    /**
     * The unchecked cast to T is erased, so the original Throwable leaves unchanged and the method
     * never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Cell 0 caches this site's link. bootstrapHandle uses cell 1, and decodeSite1 to decodeSite46
     * use cells 2 to 47, one cell each in the 48-slot array.
     */
    private static String decodeSite0(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        // On first use the bootstrap handle is invoked with this class's lookup, an empty name and
        // siteType(). keep stores the result with compareAndSet, so if two threads race, both
        // continue with whichever link was stored first.
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires the call's symbolic type to equal the target's. The String cast
            // and the int and long arguments give (int, long)String, which equals siteType().
            // Without the cast the return type would be Object, and the call would throw
            // WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // pass rethrows whatever the target threw, including a's checked crypto exceptions,
            // without wrapping.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 holds the one bootstrap handle that every decodeSiteN passes to site, resolved
        // with this class's own lookup so private static methods are reachable.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(LinkedStringProvider.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // failure converts the reflective exception into the matching LinkageError, so
                // get() can throw it unchecked.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        // This either returns the handle or throws the stored error. A thrown error is caught by
        // the calling decodeSiteN, which records it in its own cell, so that site fails the same
        // way from then on.
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Lookup, String, MethodType returning Object: the same parameter and return types as
        // bootstrap above.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        // Every decodeSiteN call site is linked to this (int, long) type returning String, and
        // site() checks each new target against it.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 2. The registered branch calls it with index 1 and an unmasked key, and the result
     * becomes the second string of the returned pair.
     */
    private static String decodeSite1(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 3 holds this link. It decodes entry 2 with a masked key: the first chat line a
     * registered player receives.
     */
    private static String decodeSite2(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 4, entry 3, with the key passed as stored.
     */
    private static String decodeSite3(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 5; decodes entry 4 using the XOR of site4Key and its mask.
     */
    private static String decodeSite4(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 6; index 5 with a masked key, still within the registered chat lines.
     */
    private static String decodeSite5(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 7; receives 6 & -1 = 6 and an unmasked key.
     */
    private static String decodeSite6(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 8; index 7 after the no-op AND with -1, key unmasked.
     */
    private static String decodeSite7(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 9; entry 8, decrypted with a masked key.
     */
    private static String decodeSite8(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 10; 9 & -1 = 9 is the index, and the key is passed as stored.
     */
    private static String decodeSite9(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 11 caches this link; it decodes entry 10 with the masked key.
     */
    private static String decodeSite10(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 12; entry 11, reached through an AND with -1, key unmasked.
     */
    private static String decodeSite11(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 13; entry 12 with an unmasked key and no index mask.
     */
    private static String decodeSite12(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 14; entry 13, derived above by rotating 0x40000003 right by 30, then ANDed with -1.
     */
    private static String decodeSite13(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 15; entry 14 with a masked key.
     */
    private static String decodeSite14(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 16; entry 15, masked key.
     */
    private static String decodeSite15(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 17; entry 16, where a single set bit reversed from position 27 to position 4 gives the
     * index.
     */
    private static String decodeSite16(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 18; entry 17 with the key passed as stored.
     */
    private static String decodeSite17(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 19; entry 18, unmasked key.
     */
    private static String decodeSite18(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 20; entry 19, the last registered chat line, decoded with a masked key.
     */
    private static String decodeSite19(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 21. It is first called inside the scheduled title task and decodes entry 44, which goes
     * before the player's name.
     */
    private static String decodeSite20(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 22; entry 45, placed after the name in the registered title line.
     */
    private static String decodeSite21(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(22, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 23; entry 46, the registered subtitle, reached as 46 & -1 with an unmasked key.
     */
    private static String decodeSite22(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(23, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 24; entry 20, the first string of the pair returned for unregistered players.
     */
    private static String decodeSite23(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(24, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 25; entry 21, the second pair string for unregistered players.
     */
    private static String decodeSite24(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(25, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 26; index 22, from a rotation by zero, ANDed with -1: the first unregistered chat line.
     */
    private static String decodeSite25(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(26, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 27; entry 23, with the key as stored.
     */
    private static String decodeSite26(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(27, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 28; entry 24, unmasked key.
     */
    private static String decodeSite27(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(28, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 29; entry 25, obtained by rotating 50 right by one bit, with a masked key.
     */
    private static String decodeSite28(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(29, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 30; entry 26, masked key.
     */
    private static String decodeSite29(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(30);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(30, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 31; entry 27, with no key mask.
     */
    private static String decodeSite30(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(31);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(31, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 32; entry 28, from the 0xC0000001 rotation ANDed with -1.
     */
    private static String decodeSite31(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(32);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(32, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 33; entry 29, index masked with -1, key unmasked.
     */
    private static String decodeSite32(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(33);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(33, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 34; entry 30, decrypted with the masked key.
     */
    private static String decodeSite33(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(34);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(34, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(34, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 35; entry 31, the index ANDed with -1.
     */
    private static String decodeSite34(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(35);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(35, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(35, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 36; entry 32, with a masked key.
     */
    private static String decodeSite35(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(36);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(36, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(36, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 37; entry 33, from the 0x10000002 rotation, masked key.
     */
    private static String decodeSite36(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(37);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(37, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(37, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 38; entry 34, masked key.
     */
    private static String decodeSite37(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(38);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(38, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(38, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 39; entry 35, key as stored.
     */
    private static String decodeSite38(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(39);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(39, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(39, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 40; entry 36, unmasked key.
     */
    private static String decodeSite39(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(40);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(40, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(40, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 41; entry 37, unmasked key.
     */
    private static String decodeSite40(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(41);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(41, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(41, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 42; entry 38, with a masked key.
     */
    private static String decodeSite41(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(42);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(42, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(42, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 43; entry 39. It is called only when the locale resolver is PRIMARY, so this cell stays
     * null until such a join happens.
     */
    private static String decodeSite42(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(43);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(43, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(43, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 44; entry 40, the last unregistered chat line, sent whatever the locale resolver is.
     */
    private static String decodeSite43(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(44);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(44, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(44, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 45; entry 41, the start of the unregistered title, decoded inside the scheduled task
     * with an unmasked key.
     */
    private static String decodeSite44(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(45);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(45, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(45, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 46; entry 42, which follows the player's name in the unregistered title.
     */
    private static String decodeSite45(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(46);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(46, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(46, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 47, the last slot of the 48-cell array. It decodes entry 43, the unregistered subtitle.
     */
    private static String decodeSite46(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(47);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(47, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(47, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // Caches the linked call site (or the linkage error) for each call site slot.
    private static final class CallSiteLinkage {
        /**
         * There are 48 slots: cell 1 for the bootstrap handle and one for each decodeSiteN. Each
         * starts null and is written at most once, because keep only sets a null slot.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(48);
        /**
         * Exactly one of the two fields is used: callers pass either a link result with a null
         * error, or null with the error.
         */
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet succeeds only on a still-null slot, so a losing thread's holder is
            // discarded and the get below returns the winner's. A success and an error can race,
            // and whichever lands first stays.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // The same stored error object is thrown on every call, not a new one.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // The arguments arrive in bootstrap order (lookup, name, type), so arguments[2] is
                // the expected MethodType.
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // A call site whose target type differs from arguments[2] is rejected, as the JVM
                // does for a call site returned by an invokedynamic bootstrap.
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

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // This is the dynamic-constant counterpart of site: the bootstrap must take at
                // least two parameters, with a Lookup first.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The bootstrap result is passed through an identity handle for the Class in
                // arguments[2], so invoke converts or casts it to that type. A mismatch throws and
                // is wrapped below.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned as it is, so the original error survives the
            // reflective wrapper.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // IncompatibleClassChangeError is the default. It is replaced by IllegalAccessError,
            // NoSuchMethodError or NoSuchFieldError when the exception is of the matching
            // reflective type.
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
            // Each of these errors is built with a message only, so initCause can still be called
            // once here. The cause is the exception's own cause when present, and otherwise the
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Every decodeSiteN uses this to rethrow whatever the call site's target threw, so a's
         * checked exceptions reach the caller of buildHandlers unwrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
