/*
 * Builds a player's post-login feedback. createActions picks one of two fixed sets of encrypted
 * chat lines, depending on whether the session is active, and sends them. It may schedule a
 * delayed greeting title, plays a firework launch sound now and a blast sound later, and returns a
 * single title action. Every displayed string is Base64 ciphertext in encodedStrings, filled once
 * by the static initializer and decrypted on first use by a(), which caches the plaintext in
 * decryptedStrings. The decryptN wrappers reach a() indirectly: each links its own call site
 * through bootstrap and keeps the result, or the linking error, in its own cell of
 * CallSiteLinkage.cells. All static fields must be set, both arrays allocated and initStrings run
 * before any wrapper is called.
 */
package com.prisarel.login;

import com.prisarel.login.lib.ncore.bukkit.enums.BukkitSounds;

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

/**
 * Instances hold only a Config. Every string slot, timing value and flag is static and shared, so
 * two FireworkShow objects behave the same except for what getProfile returns.
 */
public class FireworkShow implements Stateful, LogFilterRule2 {

    // Index and key pairs of the encrypted strings shown when the session is active
    private static int titleIndex = Integer.reverse(0);
    /**
     * Stored bit-reversed through Long.reverse. createActions XORs titleKey with titleKeyMask to
     * form the key passed to decrypt0, so neither field alone is the value a() receives, and
     * changing either changes the result.
     */
    private static long titleKey = Long.reverse(-8927588311140465369L);
    private static long titleKeyMask = Long.reverse(-3746994889972252672L);
    /**
     * subtitleIndex and subtitleKey have no mask partner; the static block assigns them, and
     * createActions passes them to decrypt1 unchanged.
     */
    private static int subtitleIndex;
    private static long subtitleKey;
    /**
     * Each messageN index selects a slot of encodedStrings and decryptedStrings and pairs with
     * messageNKey. An index outside both arrays makes a() throw ArrayIndexOutOfBoundsException at
     * its first array access, and that exception reaches the caller of createActions.
     */
    private static int message1Index, message2Index, message3Index, message4Index, message5Index, message6Index;
    private static int message7Index, message8Index, message9Index, message10Index, message11Index, message12Index;
    /**
     * An index field with an IndexMask partner is ANDed with that mask at the call site before it
     * reaches a decrypt wrapper.
     */
    private static int message13Index, message13IndexMask, message14Index, message15Index;
    private static int message16Index, message16IndexMask, message17Index, message18Index;
    /**
     * A key field with a KeyMask partner is XORed with that mask at the call site; a key without a
     * partner is passed as stored.
     */
    private static long message1Key, message2Key, message2KeyMask, message3Key, message3KeyMask;
    private static long message4Key, message4KeyMask, message5Key, message5KeyMask, message6Key;
    private static long message7Key, message7KeyMask, message8Key, message9Key, message9KeyMask;
    private static long message10Key, message11Key, message12Key, message12KeyMask, message13Key;
    private static long message14Key, message14KeyMask, message15Key, message15KeyMask, message16Key;
    private static long message17Key, message17KeyMask, message18Key;
    /**
     * The greeting fields are read inside the scheduled lambda, so their values are taken when the
     * task runs, not when it is scheduled.
     */
    private static int greetingPrefixIndex, greetingSuffixIndex, greetingSubtitleIndex, greetingSubtitleIndexMask;
    private static long greetingPrefixKey, greetingPrefixKeyMask, greetingSuffixKey, greetingSubtitleKey;
    /**
     * scheduleFlag becomes the boolean first argument of runLater through the != 0 test. The three
     * title timings go to showTitle in fade-in, stay, fade-out order, and scheduleDelay is given
     * to runLater in milliseconds.
     */
    private static int scheduleFlag, titleFadeIn, titleStay, titleFadeOut;
    private static long scheduleDelay;

    // Index and key pairs of the encrypted strings shown otherwise
    private static int altTitleIndex, altSubtitleIndex;
    /**
     * Counterparts used when session.isActive() is false, with the same rules for combining masks
     * and keys.
     */
    private static long altTitleKey, altTitleKeyMask, altSubtitleKey, altSubtitleKeyMask;
    private static int altMessage1Index, altMessage2Index, altMessage3Index, altMessage4Index, altMessage5Index;
    private static int altMessage6Index, altMessage7Index, altMessage8Index, altMessage9Index, altMessage10Index;
    private static int altMessage11Index, altMessage12Index, altMessage12IndexMask, altMessage13Index;
    private static int altMessage14Index, altMessage14IndexMask, altMessage15Index, altMessage16Index;
    private static int altMessage16IndexMask, altMessage17Index, altMessage18Index;
    /**
     * The status message is sent only when the session status equals ClientMarker.MARKED, between
     * the seventeenth and eighteenth alternate messages.
     */
    private static int altStatusMessageIndex, altStatusMessageIndexMask;
    private static long altMessage1Key, altMessage1KeyMask, altMessage2Key, altMessage3Key, altMessage4Key;
    private static long altMessage4KeyMask, altMessage5Key, altMessage5KeyMask, altMessage6Key, altMessage6KeyMask;
    private static long altMessage7Key, altMessage7KeyMask, altMessage8Key, altMessage9Key, altMessage9KeyMask;
    private static long altMessage10Key, altMessage10KeyMask, altMessage11Key, altMessage11KeyMask, altMessage12Key;
    private static long altMessage13Key, altMessage13KeyMask, altMessage14Key, altMessage15Key, altMessage15KeyMask;
    private static long altMessage16Key, altMessage17Key, altMessage18Key, altStatusMessageKey;
    private static int altGreetingPrefixIndex, altGreetingSuffixIndex, altGreetingSubtitleIndex;
    private static int altGreetingSubtitleIndexMask;
    private static long altGreetingPrefixKey, altGreetingSuffixKey, altGreetingSuffixKeyMask, altGreetingSubtitleKey;
    /**
     * Timing and scheduling values for the greeting title of the inactive-session branch; the
     * delay is also in milliseconds.
     */
    private static int altScheduleFlag, altTitleFadeIn, altTitleStay, altTitleFadeOut;
    private static long altScheduleDelay;

    /**
     * fireworkFlag is tested with != 0 and passed to runLater for the blast sound; fireworkDelay
     * is used in seconds, not milliseconds like the title delays.
     */
    private static int fireworkFlag;
    private static long fireworkDelay;
    /**
     * vaultCount sizes the array createActions returns and vaultIndex picks its single filled
     * slot, so 0 <= vaultIndex < vaultCount must hold. actionCount, closedFlag and activeFlag are
     * read only by getActionCount, isClosed and isActive.
     */
    private static int vaultCount, vaultIndex, actionCount, closedFlag, activeFlag;

    /**
     * Assigned inside initStrings and XORed there with the same 64-bit constant that a() applies
     * to its key argument.
     */
    private static long stringKey;
    /**
     * These size decryptedStrings and encodedStrings. Every index handed to a() must be below
     * both. initStrings writes encodedStrings slots 0 through 46, so encodedStringCount below 47
     * fails class initialization.
     */
    private static int decryptedStringCount, encodedStringCount;
    /**
     * A null entry in decryptedStrings means that slot is not yet decrypted; a non-null entry is
     * returned by a() without decrypting again.
     */
    private static String[] encodedStrings, decryptedStrings;

    /**
     * Set once by the constructor and read only by getProfile.
     */
    private final Config profile;

    static {
        // The pattern x >>> n | x << -n rotates x right by n. Java uses only the low five bits of
        // an int shift count, so 131 acts as 3, and ~131 + 1 is -131 in two's complement. The
        // trailing & ~0 ANDs with all ones and changes nothing. Example with a neutral value:
        // rotating 0x10 right by 4 gives 0x1.
        subtitleIndex = (8 >>> 131 | 8 << ~131 + 1) & ~0;
        // Long.reverse mirrors the bit order of the 64-bit literal. Many keys here are built from
        // the same two literals, so many strings share the same key value.
        subtitleKey = Long.reverse(5195700120293410087L);
        message1Index = Integer.reverse(1073741824);
        message1Key = Long.reverse(5195700120293410087L);
        message2Index = (1572864 >>> 147 | 1572864 << -147) & ~0;
        message2Key = Long.reverse(-8927588311140465369L);
        message2KeyMask = Long.reverse(-3746994889972252672L);
        message3Index = Integer.reverse(536870912);
        message3Key = Long.reverse(-8927588311140465369L);
        message3KeyMask = Long.reverse(-3746994889972252672L);
        message4Index = Integer.reverse(-1610612736);
        message4Key = Long.reverse(-8927588311140465369L);
        message4KeyMask = Long.reverse(-3746994889972252672L);
        message5Index = Integer.reverse(1610612736);
        message5Key = Long.reverse(-8927588311140465369L);
        message5KeyMask = Long.reverse(-3746994889972252672L);
        message6Index = Integer.reverse(-536870912);
        message6Key = Long.reverse(5195700120293410087L);
        // Same rotation without the & ~0; 104 mod 32 is 8, so this rotates right by 8.
        message7Index = 2048 >>> 104 | 2048 << -104;
        message7Key = Long.reverse(-8927588311140465369L);
        message7KeyMask = Long.reverse(-3746994889972252672L);
        message8Index = Integer.reverse(-1879048192);
        message8Key = Long.reverse(5195700120293410087L);
        // The shift count 63 keeps only its low five bits, 31, and rotating right by 31 equals
        // rotating left by 1.
        message9Index = (5 >>> 63 | 5 << ~63 + 1) & ~0;
        message9Key = Long.reverse(-8927588311140465369L);
        message9KeyMask = Long.reverse(-3746994889972252672L);
        message10Index = Integer.reverse(-805306368);
        message10Key = Long.reverse(5195700120293410087L);
        message11Index = Integer.reverse(805306368);
        message11Key = Long.reverse(5195700120293410087L);
        message12Index = (26 >>> 225 | 26 << ~225 + 1) & ~0;
        message12Key = Long.reverse(-8927588311140465369L);
        message12KeyMask = Long.reverse(-3746994889972252672L);
        message13Index = Integer.reverse(1879048192);
        // Rotating -1, with every bit set, by any amount gives -1, and Integer.reverse(-1) is also
        // -1. Every IndexMask in the static block is built one of these two ways, so each AND in
        // createActions leaves its index unchanged.
        message13IndexMask = (-1 >>> 43 | -1 << ~43 + 1) & ~0;
        message13Key = Long.reverse(5195700120293410087L);
        message14Index = -2147483641 >>> 127 | -2147483641 << -127;
        message14Key = Long.reverse(-8927588311140465369L);
        message14KeyMask = Long.reverse(-3746994889972252672L);
        message15Index = 256 >>> 132 | 256 << -132;
        message15Key = Long.reverse(-8927588311140465369L);
        message15KeyMask = Long.reverse(-3746994889972252672L);
        message16Index = Integer.reverse(-2013265920);
        message16IndexMask = Integer.reverse(-1);
        message16Key = Long.reverse(5195700120293410087L);
        message17Index = Integer.reverse(1207959552);
        message17Key = Long.reverse(-8927588311140465369L);
        message17KeyMask = Long.reverse(-3746994889972252672L);
        message18Index = Integer.reverse(-939524096);
        message18Key = Long.reverse(5195700120293410087L);
        // Integer.reverse(Integer.MIN_VALUE) moves the lone top bit to bit 0 and gives 1, so
        // scheduleFlag != 0 is true when the active-session title is scheduled. altScheduleFlag is
        // built the same way.
        scheduleFlag = Integer.reverse(Integer.MIN_VALUE);
        scheduleDelay = Long.reverse(6845471433603153920L);
        altTitleIndex = Integer.reverse(671088640);
        altTitleKey = Long.reverse(-8927588311140465369L);
        altTitleKeyMask = Long.reverse(-3746994889972252672L);
        altSubtitleIndex = (1342177281 >>> 60 | 1342177281 << -60) & ~0;
        altSubtitleKey = Long.reverse(-8927588311140465369L);
        altSubtitleKeyMask = Long.reverse(-3746994889972252672L);
        altMessage1Index = Integer.reverse(1744830464);
        altMessage1Key = Long.reverse(-8927588311140465369L);
        altMessage1KeyMask = Long.reverse(-3746994889972252672L);
        altMessage2Index = (48234496 >>> 117 | 48234496 << -117) & ~0;
        altMessage2Key = Long.reverse(5195700120293410087L);
        altMessage3Index = Integer.reverse(402653184);
        altMessage3Key = Long.reverse(5195700120293410087L);
        altMessage4Index = (800 >>> 37 | 800 << ~37 + 1) & ~0;
        altMessage4Key = Long.reverse(-8927588311140465369L);
        altMessage4KeyMask = Long.reverse(-3746994889972252672L);
        altMessage5Index = (208 >>> 227 | 208 << -227) & ~0;
        altMessage5Key = Long.reverse(-8927588311140465369L);
        altMessage5KeyMask = Long.reverse(-3746994889972252672L);
        altMessage6Index = Integer.reverse(-671088640);
        altMessage6Key = Long.reverse(-8927588311140465369L);
        altMessage6KeyMask = Long.reverse(-3746994889972252672L);
        altMessage7Index = (3584 >>> 71 | 3584 << -71) & ~0;
        altMessage7Key = Long.reverse(-8927588311140465369L);
        altMessage7KeyMask = Long.reverse(-3746994889972252672L);
        altMessage8Index = (121634816 >>> 214 | 121634816 << -214) & ~0;
        altMessage8Key = Long.reverse(5195700120293410087L);
        altMessage9Index = Integer.reverse(2013265920);
        altMessage9Key = Long.reverse(-8927588311140465369L);
        altMessage9KeyMask = Long.reverse(-3746994889972252672L);
        altMessage10Index = 63488 >>> 171 | 63488 << ~171 + 1;
        altMessage10Key = Long.reverse(-8927588311140465369L);
        altMessage10KeyMask = Long.reverse(-3746994889972252672L);
        altMessage11Index = Integer.reverse(67108864);
        altMessage11Key = Long.reverse(-8927588311140465369L);
        altMessage11KeyMask = Long.reverse(-3746994889972252672L);
        altMessage12Index = Integer.reverse(-2080374784);
        altMessage12IndexMask = Integer.reverse(-1);
        altMessage12Key = Long.reverse(5195700120293410087L);
        altMessage13Index = (69632 >>> 139 | 69632 << ~139 + 1) & ~0;
        altMessage13Key = Long.reverse(-8927588311140465369L);
        altMessage13KeyMask = Long.reverse(-3746994889972252672L);
        altMessage14Index = (805306370 >>> 252 | 805306370 << -252) & ~0;
        altMessage14IndexMask = Integer.reverse(-1);
        altMessage14Key = Long.reverse(5195700120293410087L);
        altMessage15Index = (536870913 >>> 187 | 536870913 << -187) & ~0;
        altMessage15Key = Long.reverse(-8927588311140465369L);
        altMessage15KeyMask = Long.reverse(-3746994889972252672L);
        altMessage16Index = Integer.reverse(-1543503872);
        altMessage16IndexMask = -1 >>> 124 | -1 << -124;
        altMessage16Key = Long.reverse(5195700120293410087L);
        altMessage17Index = Integer.reverse(1677721600);
        altMessage17Key = Long.reverse(5195700120293410087L);
        altStatusMessageIndex = Integer.reverse(-469762048);
        altStatusMessageIndexMask = -1 >>> 211 | -1 << ~211 + 1;
        altStatusMessageKey = Long.reverse(5195700120293410087L);
        altMessage18Index = (81920 >>> 107 | 81920 << -107) & ~0;
        altMessage18Key = Long.reverse(5195700120293410087L);
        altScheduleFlag = Integer.reverse(Integer.MIN_VALUE);
        altScheduleDelay = Long.reverse(6845471433603153920L);
        // Rotating or reversing 0 gives 0. So fireworkFlag, vaultIndex, closedFlag and activeFlag
        // are 0, as is titleIndex from its declaration: runLater for the blast gets false, the
        // title action lands in slot 0, and isClosed and isActive return false.
        fireworkFlag = (0 >>> 250 | 0 << -250) & ~0;
        fireworkDelay = Long.reverse(4611686018427387904L);
        // vaultCount must be at least 1 because slot vaultIndex, which is 0, is written. A value
        // of 0 throws ArrayIndexOutOfBoundsException in createActions, and a negative value throws
        // NegativeArraySizeException.
        vaultCount = 32 >>> 229 | 32 << -229;
        vaultIndex = Integer.reverse(0);
        // Only getActionCount reads actionCount; no code in this class uses it to size or count
        // anything.
        actionCount = Integer.reverse(500170752);
        closedFlag = Integer.reverse(0);
        activeFlag = (0 >>> 112 | 0 << ~112 + 1) & ~0;
        altGreetingPrefixIndex = Integer.reverse(-1811939328);
        altGreetingPrefixKey = Long.reverse(5195700120293410087L);
        altGreetingSuffixIndex = (5505024 >>> 209 | 5505024 << ~209 + 1) & ~0;
        altGreetingSuffixKey = Long.reverse(-8927588311140465369L);
        altGreetingSuffixKeyMask = Long.reverse(-3746994889972252672L);
        altGreetingSubtitleIndex = Integer.reverse(-738197504);
        altGreetingSubtitleIndexMask = -1 >>> 233 | -1 << -233;
        altGreetingSubtitleKey = Long.reverse(5195700120293410087L);
        // These timings reach showTitle only through the inactive-branch lambda.
        altTitleFadeIn = Integer.reverse(1342177280);
        altTitleStay = Integer.reverse(83886080);
        altTitleFadeOut = Integer.reverse(1342177280);
        greetingPrefixIndex = Integer.reverse(872415232);
        greetingPrefixKey = Long.reverse(-8927588311140465369L);
        greetingPrefixKeyMask = Long.reverse(-3746994889972252672L);
        greetingSuffixIndex = (2949120 >>> 48 | 2949120 << ~48 + 1) & ~0;
        greetingSuffixKey = Long.reverse(5195700120293410087L);
        greetingSubtitleIndex = 368 >>> 99 | 368 << -99;
        greetingSubtitleIndexMask = Integer.reverse(-1);
        greetingSubtitleKey = Long.reverse(5195700120293410087L);
        titleFadeIn = Integer.reverse(1342177280);
        titleStay = Integer.reverse(83886080);
        titleFadeOut = (5120 >>> 169 | 5120 << -169) & ~0;
        // The counts are computed after every other field. The arrays must be allocated before
        // initStrings runs, because it writes into encodedStrings.
        decryptedStringCount = -268435454 >>> 156 | -268435454 << ~156 + 1;
        encodedStringCount = 376 >>> 99 | 376 << -99;
        // Both arrays start filled with null; a() fills decryptedStrings one slot at a time.
        decryptedStrings = new String[decryptedStringCount];
        encodedStrings = new String[encodedStringCount];
        // Runs last. An exception escaping here fails class initialization with
        // ExceptionInInitializerError, and any later use of the class then throws
        // NoClassDefFoundError.
        initStrings();
    }

    /**
     * The profile is stored as given without checks; a null profile is accepted and later returned
     * by getProfile.
     */
    public FireworkShow(Config profile) { this.profile = profile; }

    // Bootstrap of the string call sites; binds them to the decryptor looked up by name
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Has exactly the Lookup, String, MethodType parameters and the Object return that
        // bootstrapType describes. It wraps a static method handle in a MutableCallSite after
        // asType(type) adapts it to the requested type, which is what makes CallSiteLinkage.site's
        // type-equality check pass for stringSiteType().
        try {
            // The method type is parsed from a descriptor string and resolved with this class's
            // own loader, so class names in the descriptor resolve as they do for FireworkShow.
            return new MutableCallSite(lookup.findStatic(FireworkShow.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 117, 67), FireworkShow.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // A lookup or adaptation failure becomes a RuntimeException whose message joins
            // decoded text with the requested name and type. CallSiteLinkage.site then wraps it in
            // BootstrapMethodError because it is not an Error.
            throw new RuntimeException(StringDecoder7.B("", (byte) 117, 66) + name + StringDecoder7.A("", (byte) 117, 65) + type.toString(), e);
        }
    }

    /**
     * The unchecked cast to T is erased, so any Throwable, checked or not, propagates unchanged
     * without a throws clause. The RuntimeException return type lets callers write throw
     * sneakyThrow0(t) so the compiler sees that the path ends.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow0(Throwable throwable) throws T {
        throw (T) throwable;
    }

    // Decrypts and caches one string; the bootstrap finds this method by its name
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The two XORs together equal key ^ (0x33 ^ 0xea9332af3fe987eb), because XOR is
        // associative and commutative. The result is the 64-bit value whose eight bytes become the
        // DES key.
        key = key ^ 0x33L;
        key ^= 0xea9332af3fe987ebL;
        // Only the first call for an index decrypts. Later calls return the cached plaintext and
        // ignore key, so passing a different key for an index that is already decrypted has no
        // effect.
        if (decryptedStrings[index] == null) {
            Cipher cipher = null;
            SecretKeyFactory skf = null;
            try {
                // A new Cipher and SecretKeyFactory are obtained on each cache miss; nothing is
                // shared between calls or with initStrings.
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                // A failure to obtain either object is replaced by a RuntimeException with a fixed
                // decoded message, and the original exception is not attached as its cause.
                throw new RuntimeException(StringDecoder7.F("", (byte) 84, 70));
            }

            // Splits the key big-endian. key << 8k >>> 56 shifts byte k to the bottom eight bits,
            // and the cast keeps only those bits. Example: 0x0102030405060708 yields bytes 01, 02,
            // 03, 04, 05, 06, 07, 08 in order.
            byte[] bytes = new byte[8];
            bytes[0] = (byte) (key >>> 56);
            bytes[1] = (byte) (key<<8 >>> 56);
            bytes[2] = (byte) (key<<16 >>> 56);
            bytes[3] = (byte) (key<<24 >>> 56);
            bytes[4] = (byte) (key<<32 >>> 56);
            bytes[5] = (byte) (key<<40 >>> 56);
            bytes[6] = (byte) (key<<48 >>> 56);
            bytes[7] = (byte) (key<<56 >>> 56);
            // DESKeySpec reads the first eight bytes of the array. The IV is a fresh array of
            // eight zero bytes, so the output depends only on the key bytes and the ciphertext.
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            // The Base64 text is decoded, decrypted and read as UTF-8. If decoding or doFinal
            // throws, the slot stays null and the next call for that index tries again.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        // Reached on both paths; after a miss it returns the value just stored.
        return decryptedStrings[index];
    }

    @Override
    public int getActionCount() {
        // Returns a static value, so every instance reports the same count.
        return actionCount;
    }

    @Override
    public boolean isClosed() {
        // True only for a nonzero closedFlag; nothing in this class assigns closedFlag after the
        // static block.
        return closedFlag != 0;
    }

    @Override
    public SoundAction[] createActions(IndyTextLinks loginContext, AuthPlayer player,
                                      SessionStore session) {
        // The name is read once and captured by the lambdas, so the delayed greeting shows the
        // name as it was when createActions ran.
        String username = player.getName();
        String title, subtitle;
        // One branch runs per call: its strings are decrypted and sent, and it sets title and
        // subtitle for the returned action. Strings of the other branch are not touched.
        if (session.isActive()) {
            // The title and subtitle are not sent as chat; they travel to the caller inside the
            // returned SoundAction.
            title = decrypt0(titleIndex, titleKey ^ titleKeyMask);
            subtitle = decrypt1(subtitleIndex, subtitleKey);
            // Messages go out in a fixed order, each through its own wrapper. The first call of
            // each wrapper also links its call site, so the first use of a branch costs the most.
            player.sendMessage(decrypt2(message1Index, message1Key));
            player.sendMessage(decrypt3(message2Index, message2Key ^ message2KeyMask));
            player.sendMessage(decrypt4(message3Index, message3Key ^ message3KeyMask));
            player.sendMessage(decrypt5(message4Index, message4Key ^ message4KeyMask));
            player.sendMessage(decrypt6(message5Index, message5Key ^ message5KeyMask));
            player.sendMessage(decrypt7(message6Index, message6Key));
            player.sendMessage(decrypt8(message7Index, message7Key ^ message7KeyMask));
            player.sendMessage(decrypt9(message8Index, message8Key));
            player.sendMessage(decrypt10(message9Index, message9Key ^ message9KeyMask));
            player.sendMessage(decrypt11(message10Index, message10Key));
            player.sendMessage(decrypt12(message11Index, message11Key));
            player.sendMessage(decrypt13(message12Index, message12Key ^ message12KeyMask));
            // For this message the index is ANDed with its mask, and the key is passed without a
            // mask.
            player.sendMessage(decrypt14(message13Index & message13IndexMask, message13Key));
            player.sendMessage(decrypt15(message14Index, message14Key ^ message14KeyMask));
            player.sendMessage(decrypt16(message15Index, message15Key ^ message15KeyMask));
            player.sendMessage(decrypt17(message16Index & message16IndexMask, message16Key));
            player.sendMessage(decrypt18(message17Index, message17Key ^ message17KeyMask));
            player.sendMessage(decrypt19(message18Index, message18Key));
            // The global title setting is checked on every call, so changing it affects later
            // logins without rebuilding this object.
            if (PluginSettings.instance.isTitleEnabled()) {
                // The delay is in milliseconds. The task is not kept or cancelled here, so it runs
                // even if the player is already gone; the lambda's check guards that case.
                loginContext.getScheduler().runLater(scheduleFlag != 0,
                        () -> {
                            // Login state is checked again when the task runs, because the player
                            // may have logged out or left during the delay; if not logged in, no
                            // title is shown.
                            if (player.isLoggedIn())
                                player.showTitle(decrypt20(greetingPrefixIndex, greetingPrefixKey ^ greetingPrefixKeyMask) + username + decrypt21(greetingSuffixIndex, greetingSuffixKey),
                                        decrypt22(greetingSubtitleIndex & greetingSubtitleIndexMask, greetingSubtitleKey),
                                        titleFadeIn, titleStay, titleFadeOut);
                        }, scheduleDelay, TimeUnit.MILLISECONDS);
            }
        } else {
            // Mirrors the active branch with the alt fields and the decrypt23 to decrypt46
            // wrappers.
            title = decrypt23(altTitleIndex, altTitleKey ^ altTitleKeyMask);
            subtitle = decrypt24(altSubtitleIndex, altSubtitleKey ^ altSubtitleKeyMask);
            player.sendMessage(decrypt25(altMessage1Index, altMessage1Key ^ altMessage1KeyMask));
            player.sendMessage(decrypt26(altMessage2Index, altMessage2Key));
            player.sendMessage(decrypt27(altMessage3Index, altMessage3Key));
            player.sendMessage(decrypt28(altMessage4Index, altMessage4Key ^ altMessage4KeyMask));
            player.sendMessage(decrypt29(altMessage5Index, altMessage5Key ^ altMessage5KeyMask));
            player.sendMessage(decrypt30(altMessage6Index, altMessage6Key ^ altMessage6KeyMask));
            player.sendMessage(decrypt31(altMessage7Index, altMessage7Key ^ altMessage7KeyMask));
            player.sendMessage(decrypt32(altMessage8Index, altMessage8Key));
            player.sendMessage(decrypt33(altMessage9Index, altMessage9Key ^ altMessage9KeyMask));
            player.sendMessage(decrypt34(altMessage10Index, altMessage10Key ^ altMessage10KeyMask));
            player.sendMessage(decrypt35(altMessage11Index, altMessage11Key ^ altMessage11KeyMask));
            player.sendMessage(decrypt36(altMessage12Index & altMessage12IndexMask, altMessage12Key));
            player.sendMessage(decrypt37(altMessage13Index, altMessage13Key ^ altMessage13KeyMask));
            player.sendMessage(decrypt38(altMessage14Index & altMessage14IndexMask, altMessage14Key));
            player.sendMessage(decrypt39(altMessage15Index, altMessage15Key ^ altMessage15KeyMask));
            player.sendMessage(decrypt40(altMessage16Index & altMessage16IndexMask, altMessage16Key));
            player.sendMessage(decrypt41(altMessage17Index, altMessage17Key));
            // The extra line is sent only for a MARKED status and always comes before the last
            // alternate message.
            if (session.getStatus() == ClientMarker.MARKED)
                player.sendMessage(decrypt42(altStatusMessageIndex & altStatusMessageIndexMask, altStatusMessageKey));
            player.sendMessage(decrypt43(altMessage18Index, altMessage18Key));
            // Same scheduling as the active branch, but with altScheduleFlag, altScheduleDelay and
            // the alt timings.
            if (PluginSettings.instance.isTitleEnabled()) {
                loginContext.getScheduler().runLater(altScheduleFlag != 0,
                        () -> {
                            // The greeting title is built as prefix + username + suffix, with the
                            // subtitle taken from its own slot.
                            if (player.isLoggedIn())
                                player.showTitle(decrypt44(altGreetingPrefixIndex, altGreetingPrefixKey) + username + decrypt45(altGreetingSuffixIndex, altGreetingSuffixKey ^ altGreetingSuffixKeyMask),
                                        decrypt46(altGreetingSubtitleIndex & altGreetingSubtitleIndexMask, altGreetingSubtitleKey),
                                        altTitleFadeIn, altTitleStay, altTitleFadeOut);
                        }, altScheduleDelay, TimeUnit.MILLISECONDS);
            }
        }

        // The launch sound plays at once, whichever branch ran.
        Messenger2.playSound(player, BukkitSounds.FIREWORK_LAUNCH);
        // The blast follows after fireworkDelay seconds; the task does not check login state
        // before playing.
        loginContext.getScheduler().runLater(fireworkFlag != 0,
                () -> Messenger2.playSound(player, BukkitSounds.FIREWORK_BLAST), fireworkDelay, TimeUnit.SECONDS);

        // Every slot except vaultIndex stays null, so callers must accept null entries whenever
        // vaultCount is above 1.
        SoundAction[] actions = new SoundAction[vaultCount];
        // The single TITLE-level action carries the title and subtitle decrypted in the branch
        // that ran.
        actions[vaultIndex] = new SoundAction(AccessLevel.TITLE, new EncryptedStrings2(title, subtitle));
        return actions;
    }

    @Override
    public boolean canApply(IndyTextLinks loginContext,
                     AuthPlayer player,
                     SessionStore session) {
        // The result depends only on whether the event manager is enabled; player and session are
        // ignored.
        return loginContext.getEventManager().isEnabled();
    }

    private static void initStrings() {
        try {
            // stringKey is assigned here, not in the static block, and XORed with the same
            // constant that a() uses.
            stringKey = -1972346027685226463L;
            long key = stringKey ^ 0xea9332af3fe987ebL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory
                    .getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            // Same big-endian byte split as in a().
            byte[] bytes = new byte[8];
            bytes[0] = (byte) (key >>> 56);
            bytes[1] = (byte) (key<<8 >>> 56);
            bytes[2] = (byte) (key<<16 >>> 56);
            bytes[3] = (byte) (key<<24 >>> 56);
            bytes[4] = (byte) (key<<32 >>> 56);
            bytes[5] = (byte) (key<<40 >>> 56);
            bytes[6] = (byte) (key<<48 >>> 56);
            bytes[7] = (byte) (key<<56 >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(bytes)),
                    new IvParameterSpec(new byte[8]));
            int j = 1;
            for (int i = 0; i < j; i++) {
                switch (i) {
                    case 0:
                        // Case 0 fills encodedStrings slots 0 through 46 in order with Base64
                        // ciphertext taken from StringDecoder7. These slot numbers are the values
                        // that the index fields must select once their masks are applied.
                        encodedStrings[0] = StringDecoder7.F("",
                                (byte) 78, 70);
                        encodedStrings[1] = StringDecoder7.E("",
                                (byte) 78, 69);
                        encodedStrings[2] = StringDecoder7.F("",
                                (byte) 78, 70);
                        encodedStrings[3] = StringDecoder7.A("",
                                (byte) 78, 65);
                        encodedStrings[4] = StringDecoder7.E("",
                                (byte) 78, 69);
                        encodedStrings[5] = StringDecoder7.C("",
                                (byte) 78, 67);
                        encodedStrings[6] = StringDecoder7.B("",
                                (byte) 78, 66);
                        encodedStrings[7] = StringDecoder7.C("",
                                (byte) 78, 67);
                        encodedStrings[8] = StringDecoder7.A("",
                                (byte) 78, 65);
                        encodedStrings[9] = StringDecoder7.E("",
                                (byte) 78, 69);
                        encodedStrings[10] = StringDecoder7.E("",
                                (byte) 78, 69);
                        encodedStrings[11] = StringDecoder7.B("",
                                (byte) 78, 66);
                        encodedStrings[12] = StringDecoder7.F("",
                                (byte) 78, 70);
                        encodedStrings[13] = StringDecoder7.E("",
                                (byte) 78, 69);
                        encodedStrings[14] = StringDecoder7.D("",
                                (byte) 78, 68);
                        encodedStrings[15] = StringDecoder7.B("",
                                (byte) 78, 66);
                        encodedStrings[16] = StringDecoder7.C("",
                                (byte) 78, 67);
                        encodedStrings[17] = StringDecoder7.B("",
                                (byte) 78, 66);
                        encodedStrings[18] = StringDecoder7.A("",
                                (byte) 78, 65);
                        encodedStrings[19] = StringDecoder7.F("",
                                (byte) 78, 70);
                        encodedStrings[20] = StringDecoder7.F("",
                                (byte) 78, 70);
                        encodedStrings[21] = StringDecoder7.D("",
                                (byte) 78, 68);
                        encodedStrings[22] = StringDecoder7.B("",
                                (byte) 78, 66);
                        encodedStrings[23] = StringDecoder7.C("",
                                (byte) 78, 67);
                        encodedStrings[24] = StringDecoder7.B("",
                                (byte) 78, 66);
                        encodedStrings[25] = StringDecoder7.D("",
                                (byte) 78, 68);
                        encodedStrings[26] = StringDecoder7.E("",
                                (byte) 78, 69);
                        encodedStrings[27] = StringDecoder7.B("",
                                (byte) 78, 66);
                        encodedStrings[28] = StringDecoder7.C("",
                                (byte) 78, 67);
                        encodedStrings[29] = StringDecoder7.B("",
                                (byte) 78, 66);
                        encodedStrings[30] = StringDecoder7.A("",
                                (byte) 78, 65);
                        encodedStrings[31] = StringDecoder7.F("",
                                (byte) 78, 70);
                        encodedStrings[32] = StringDecoder7.E("",
                                (byte) 78, 69);
                        encodedStrings[33] = StringDecoder7.F("",
                                (byte) 78, 70);
                        encodedStrings[34] = StringDecoder7.B("",
                                (byte) 78, 66);
                        encodedStrings[35] = StringDecoder7.D("",
                                (byte) 78, 68);
                        encodedStrings[36] = StringDecoder7.E("",
                                (byte) 78, 69);
                        encodedStrings[37] = StringDecoder7.B("",
                                (byte) 78, 66);
                        encodedStrings[38] = StringDecoder7.F("",
                                (byte) 78, 70);
                        encodedStrings[39] = StringDecoder7.C("",
                                (byte) 78, 67);
                        encodedStrings[40] = StringDecoder7.C("",
                                (byte) 78, 67);
                        encodedStrings[41] = StringDecoder7.E("",
                                (byte) 78, 69);
                        encodedStrings[42] = StringDecoder7.B("",
                                (byte) 78, 66);
                        encodedStrings[43] = StringDecoder7.B("",
                                (byte) 78, 66);
                        encodedStrings[44] = StringDecoder7.E("",
                                (byte) 78, 69);
                        encodedStrings[45] = StringDecoder7.C("",
                                (byte) 78, 67);
                        encodedStrings[46] = StringDecoder7.F("",
                                (byte) 78, 70);
                        // Ends case 0 so it does not fall through into case 1.
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.C("",
                                (byte) 78, 67);
                        encodedStrings[1] = StringDecoder7.A("",
                                (byte) 78, 65);
                        encodedStrings[2] = StringDecoder7.C("",
                                (byte) 78, 67);
                        encodedStrings[3] = StringDecoder7.F("",
                                (byte) 78, 70);
                        encodedStrings[4] = StringDecoder7.B("",
                                (byte) 78, 66);
                        encodedStrings[5] = StringDecoder7.E("",
                                (byte) 78, 69);
                        encodedStrings[6] = StringDecoder7.A("",
                                (byte) 78, 65);
                        encodedStrings[7] = StringDecoder7.B("",
                                (byte) 78, 66);
                        encodedStrings[8] = StringDecoder7.B("",
                                (byte) 78, 66);
                        encodedStrings[9] = StringDecoder7.B("",
                                (byte) 78, 66);
                        encodedStrings[10] = StringDecoder7.F("",
                                (byte) 78, 70);
                        encodedStrings[11] = StringDecoder7.D("",
                                (byte) 78, 68);
                        encodedStrings[12] = StringDecoder7.C("",
                                (byte) 78, 67);
                        encodedStrings[13] = StringDecoder7.F("",
                                (byte) 78, 70);
                        encodedStrings[14] = StringDecoder7.D("",
                                (byte) 78, 68);
                        encodedStrings[15] = StringDecoder7.B("",
                                (byte) 78, 66);
                        encodedStrings[16] = StringDecoder7.C("",
                                (byte) 78, 67);
                        encodedStrings[17] = StringDecoder7.D("",
                                (byte) 78, 68);
                        encodedStrings[18] = StringDecoder7.E("",
                                (byte) 78, 69);
                        encodedStrings[19] = StringDecoder7.A("",
                                (byte) 78, 65);
                        encodedStrings[20] = StringDecoder7.D("",
                                (byte) 78, 68);
                        encodedStrings[21] = StringDecoder7.F("",
                                (byte) 78, 70);
                        encodedStrings[22] = StringDecoder7.A("",
                                (byte) 78, 65);
                        encodedStrings[23] = StringDecoder7.C("",
                                (byte) 78, 67);
                        encodedStrings[24] = StringDecoder7.C("",
                                (byte) 78, 67);
                        encodedStrings[25] = StringDecoder7.E("",
                                (byte) 78, 69);
                        encodedStrings[26] = StringDecoder7.E("",
                                (byte) 78, 69);
                        encodedStrings[27] = StringDecoder7.B("",
                                (byte) 78, 66);
                        encodedStrings[28] = StringDecoder7.C("",
                                (byte) 78, 67);
                        encodedStrings[29] = StringDecoder7.E("",
                                (byte) 78, 69);
                        encodedStrings[30] = StringDecoder7.F("",
                                (byte) 78, 70);
                        encodedStrings[31] = StringDecoder7.E("",
                                (byte) 78, 69);
                        encodedStrings[32] = StringDecoder7.E("",
                                (byte) 78, 69);
                        encodedStrings[33] = StringDecoder7.C("",
                                (byte) 78, 67);
                        encodedStrings[34] = StringDecoder7.C("",
                                (byte) 78, 67);
                        encodedStrings[35] = StringDecoder7.C("",
                                (byte) 78, 67);
                        encodedStrings[36] = StringDecoder7.B("",
                                (byte) 78, 66);
                        encodedStrings[37] = StringDecoder7.A("",
                                (byte) 78, 65);
                        encodedStrings[38] = StringDecoder7.D("",
                                (byte) 78, 68);
                        encodedStrings[39] = StringDecoder7.D("",
                                (byte) 78, 68);
                        encodedStrings[40] = StringDecoder7.C("",
                                (byte) 78, 67);
                        encodedStrings[41] = StringDecoder7.A("",
                                (byte) 78, 65);
                        encodedStrings[42] = StringDecoder7.F("",
                                (byte) 78, 70);
                        encodedStrings[43] = StringDecoder7.C("",
                                (byte) 78, 67);
                        encodedStrings[44] = StringDecoder7.D("",
                                (byte) 78, 68);
                        encodedStrings[45] = StringDecoder7.C("",
                                (byte) 78, 67);
                        encodedStrings[46] = StringDecoder7.E("",
                                (byte) 78, 69);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.E("",
                                (byte) 78, 69);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.F("",
                                (byte) 78, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // Any failure is rethrown unchanged through sneakyThrow0, which aborts the static
            // initializer.
            throw sneakyThrow0(t);
        }
    }

    /**
     * An immutable record of one linking result, holding either a value or the LinkageError that
     * prevented it. The keep calls in this class always pass null for one of the two.
     */
    private static final class CallSiteLinkage {

        /**
         * Holds 48 cells. Cell 1 holds the bootstrap handle, and cells 0 and 2 through 47 hold the
         * call sites of decrypt0 through decrypt46 in order; for every wrapper after decrypt0,
         * decryptN uses cell N+1.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(48);

        /**
         * The linked object: a MethodHandle in cell 1, a CallSite in the other cells.
         */
        final Object value;

        /**
         * When non-null, get throws this error instead of returning value.
         */
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs the new linkage only if the cell is empty. If another thread got
         * there first, its linkage is returned instead, so all callers share the first result and
         * a filled cell never changes.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            CallSiteLinkage linkage = new CallSiteLinkage(value, error);
            cells.compareAndSet(cell, null, linkage);
            return cells.get(cell);
        }

        /**
         * Replays the stored error on every call, so a failed link fails each later use the same
         * way and is never retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * arguments holds the lookup, the name and the type, in the bootstrap's parameter order,
         * so arguments[2] is the requested MethodType.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                // This exception and the WrongMethodTypeException below are not Errors, so the
                // catch further down wraps them in BootstrapMethodError.
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // MethodType.equals compares the return type and each parameter type, so the
                // target must be exactly (int, long)String for the string sites.
                if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                // Errors pass through unwrapped, including a LinkageError replayed from the
                // bootstrap handle's cell.
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters and MethodHandles.Lookup first, and
         * expects arguments[2] to be a Class.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object raw = bootstrap.invokeWithArguments(arguments);
                // Invoking the identity handle adapts it to the call's types, which converts raw
                // to the class in arguments[2]. A value that cannot be converted makes invoke
                // throw, and the catch wraps that in BootstrapMethodError.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(raw);
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException refl) {
            // An existing LinkageError cause is returned as it is rather than wrapped again.
            if (refl.getCause() instanceof LinkageError) {
                return (LinkageError) refl.getCause();
            }

            // IncompatibleClassChangeError is the default. The three exception types tested next
            // are separate subclasses of ReflectiveOperationException, so at most one test
            // replaces the default.
            LinkageError error = new IncompatibleClassChangeError(refl.getMessage());
            if (refl instanceof IllegalAccessException) {
                error = new IllegalAccessError(refl.getMessage());
            }
            if (refl instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(refl.getMessage());
            }
            if (refl instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(refl.getMessage());
            }
            // The cause is refl's own cause if it has one, otherwise refl itself. The error was
            // just created, so initCause can be called once here without failing.
            error.initCause(refl.getCause() == null ? refl : refl.getCause());
            return error;
        }

        /**
         * Same erased unchecked rethrow as sneakyThrow0; the decryptN wrappers use it to pass
         * their target's exceptions on unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }

    }

    /**
     * Uses cell 1. The first caller looks up a static method of FireworkShow with bootstrapType(),
     * and any failure is stored so later callers get the same error without a second lookup.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup()
                        .findStatic(FireworkShow.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are turned into a LinkageError by failure; a LinkageError
                // thrown by the lookup itself is stored as it is.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        // Either returns the stored handle or throws the stored error.
        return (MethodHandle) linked.get();
    }

    /**
     * bootstrap(...) in this class has exactly this shape.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The type (int, long)String matches a() and every decryptN wrapper. The invokeExact calls
     * depend on the linked target having exactly this type.
     */
    private static MethodType stringSiteType() {
        Class<?>[] parameters = new Class[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * On first use, links a call site through bootstrapHandle and CallSiteLinkage.site and stores
     * it in cell 0; later calls skip linking. If threads race, more than one may link, but keep
     * retains only the first result.
     */
    private static String decrypt0(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                // Catches LinkageError, which includes BootstrapMethodError from site, so a failed
                // link is stored and rethrown by get on this and every later call.
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call's symbolic type, (int, long)String from the primitive
            // arguments and the String cast, to match the target type exactly, or it throws
            // WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            // Exceptions from the target, including checked ones such as BadPaddingException from
            // a(), are rethrown unchanged despite the missing throws clause.
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same linking and dispatch as decrypt0, stored in cell 2; createActions uses it for the
     * active-session subtitle.
     */
    private static String decrypt1(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses cell 3; sends the first active-session message.
     */
    private static String decrypt2(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses cell 4; sends the second active-session message.
     */
    private static String decrypt3(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses cell 5; sends the third active-session message.
     */
    private static String decrypt4(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses cell 6; sends the fourth active-session message.
     */
    private static String decrypt5(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses cell 7; sends the fifth active-session message.
     */
    private static String decrypt6(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses cell 8; sends the sixth active-session message, whose key has no mask.
     */
    private static String decrypt7(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses cell 9; sends the seventh active-session message.
     */
    private static String decrypt8(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses cell 10; sends the eighth active-session message.
     */
    private static String decrypt9(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses cell 11; sends the ninth active-session message.
     */
    private static String decrypt10(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses cell 12; sends the tenth active-session message.
     */
    private static String decrypt11(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses cell 13; sends the eleventh active-session message.
     */
    private static String decrypt12(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses cell 14; sends the twelfth active-session message.
     */
    private static String decrypt13(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses cell 15; receives the thirteenth message index after the AND with its mask.
     */
    private static String decrypt14(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses cell 16; sends the fourteenth active-session message.
     */
    private static String decrypt15(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses cell 17; sends the fifteenth active-session message.
     */
    private static String decrypt16(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses cell 18; receives the sixteenth message index after the AND with its mask.
     */
    private static String decrypt17(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses cell 19; sends the seventeenth active-session message.
     */
    private static String decrypt18(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses cell 20; sends the last active-session chat message.
     */
    private static String decrypt19(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses cell 21; its first call happens inside the scheduled task, so linking runs on whatever
     * thread the scheduler uses. It builds the greeting prefix.
     */
    private static String decrypt20(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses cell 22; builds the greeting suffix placed after the username.
     */
    private static String decrypt21(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(22, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses cell 23; builds the active-session greeting subtitle.
     */
    private static String decrypt22(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(23, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses cell 24; decrypts the inactive-session title placed in the returned action.
     */
    private static String decrypt23(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(24, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses cell 25; decrypts the inactive-session subtitle placed in the returned action.
     */
    private static String decrypt24(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(25, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses cell 26; sends the first alternate message.
     */
    private static String decrypt25(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(26, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses cell 27; sends the second alternate message.
     */
    private static String decrypt26(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(27, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses cell 28; sends the third alternate message.
     */
    private static String decrypt27(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(28, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses cell 29; sends the fourth alternate message.
     */
    private static String decrypt28(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(29, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses cell 30; sends the fifth alternate message.
     */
    private static String decrypt29(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(30);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(30, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses cell 31; sends the sixth alternate message.
     */
    private static String decrypt30(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(31);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(31, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses cell 32; sends the seventh alternate message.
     */
    private static String decrypt31(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(32);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(32, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses cell 33; sends the eighth alternate message.
     */
    private static String decrypt32(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(33);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(33, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses cell 34; sends the ninth alternate message.
     */
    private static String decrypt33(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(34);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(34, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(34, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses cell 35; sends the tenth alternate message.
     */
    private static String decrypt34(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(35);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(35, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(35, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses cell 36; sends the eleventh alternate message.
     */
    private static String decrypt35(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(36);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(36, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(36, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses cell 37; receives the twelfth alternate index after the AND with its mask.
     */
    private static String decrypt36(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(37);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(37, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(37, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses cell 38; sends the thirteenth alternate message.
     */
    private static String decrypt37(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(38);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(38, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(38, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses cell 39; receives the fourteenth alternate index after the AND with its mask.
     */
    private static String decrypt38(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(39);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(39, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(39, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses cell 40; sends the fifteenth alternate message.
     */
    private static String decrypt39(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(40);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(40, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(40, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses cell 41; receives the sixteenth alternate index after the AND with its mask.
     */
    private static String decrypt40(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(41);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(41, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(41, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses cell 42; sends the seventeenth alternate message.
     */
    private static String decrypt41(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(42);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(42, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(42, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses cell 43; called only for a MARKED session, so this cell may stay empty for a long time.
     */
    private static String decrypt42(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(43);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(43, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(43, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses cell 44; sends the last alternate chat message.
     */
    private static String decrypt43(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(44);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(44, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(44, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses cell 45; builds the alternate greeting prefix inside the scheduled task.
     */
    private static String decrypt44(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(45);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(45, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(45, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses cell 46; builds the alternate greeting suffix.
     */
    private static String decrypt45(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(46);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(46, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(46, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses cell 47, the last of the 48 cells; builds the alternate greeting subtitle.
     */
    private static String decrypt46(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(47);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(47, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(47, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    @Override
    public Config getProfile() {
        // Returns the constructor's Config, the only per-instance state.
        return this.profile;
    }

    @Override
    public boolean isActive() {
        // Reads only the static activeFlag and has no link to the session.isActive() check in
        // createActions.
        return activeFlag != 0;
    }

}
