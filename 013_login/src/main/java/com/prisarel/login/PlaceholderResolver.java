/*
 * Expands placeholders in a text into names derived from the package of the running Bukkit
 * server's implementation class. The static initializer fills a sixteen-slot table of Base64
 * ciphertext. It then gets the placeholder pattern, the search and replacement strings and the
 * placeholder names through lookup methods that each take a slot index and a key. On first use,
 * each lookup method links bootstrap method c, which binds a MutableCallSite to a(int, long), and
 * keeps the result in its own cell of CallSiteLinkage.cells. Later calls reuse that site or
 * rethrow the stored linkage error. a decrypts a slot with a key built through DESKeySpec and
 * keeps the plain text in decryptedCache, so later lookups of that slot return the cached text.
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.Bukkit;

/**
 * Holds only static state and static methods; the private constructor keeps it from being
 * instantiated, and all derived strings are fixed once class initialization finishes.
 */
public final class PlaceholderResolver {

    // Indices and keys handed to the encrypted-string lookups below.
    private static int versionSearchIndex;
    private static int prefixENameIndex;
    private static int cacheSize;
    private static int prefixDSearchIndex;
    private static int serverPackageNameIndex;
    private static int prefixDNameIndex;
    /**
     * Plain text per slot, filled lazily by a; a slot is decrypted only while it is null, so
     * whatever the first successful call stored is returned for that slot from then on.
     */
    private static String[] decryptedCache;
    private static long ignoredKey;
    private static long prefixEReplacementKey;
    private static long prefixENameKey;
    private static long tableSeed;
    private static int versionReplacementIndex;
    private static int encodedCount;
    /**
     * The server package after two chained substring replacements, returned for the placeholder
     * whose choice is 3.
     */
    private static final String SERVER_VERSION;
    /**
     * Integer.reverse moves the sign bit down to bit 0, so this is 1: the pattern's first
     * capturing group holds the placeholder name.
     */
    private static int placeholderGroup = Integer.reverse(Integer.MIN_VALUE);
    private static long serverPackageNameKey;
    private static int patternIndex;
    private static long versionSearchKey;
    private static long versionSecondReplacementKey;
    private static int ignoredIndexMask;
    /**
     * Integer.reverse(-1) is still -1, and no case of the second switch in replacePlaceholders
     * matches -1, so an unrecognised name ends in the IllegalArgumentException.
     */
    private static int noChoice;
    private static int prefixEChoice;
    /**
     * Shifting or rotating zero stays zero, so this is slot 0.
     */
    private static int ignoredIndex = (0 >>> 183 | 0 << -183) & ~0;
    private static int joinSuffixIndex;
    private static int prefixDSearchIndexMask;
    /**
     * The server package with one decrypted substring replaced; returned for choice 0.
     */
    private static final String PACKAGE_PREFIX_D_NPAPI;
    private static int serverPackageNameIndexMask;
    private static long versionReplacementKey;
    private static int serverPackageChoice;
    private static int serverVersionNameIndex;
    private static long serverVersionNameKeyMask;
    private static long versionSecondSearchKey;
    /**
     * Base64 ciphertext per slot, written by initEncodedStrings and read by a; a slot must be
     * filled before any lookup asks for it.
     */
    private static String[] encodedStrings;
    private static int prefixDChoice;
    private static long prefixDNameKeyMask;
    private static long errorMessageKey;
    /**
     * Compiled once from decrypted slot 7; its group 1 supplies the placeholder name.
     */
    private static final Pattern PLACEHOLDER_PATTERN;
    private static long patternKeyMask;
    private static int versionSecondReplacementIndex;
    private static int prefixEReplacementIndex;
    private static int errorMessageIndex;
    private static final String SERVER_PACKAGE;
    private static long prefixDReplacementKeyMask;
    private static long versionSearchKeyMask;
    private static long prefixEReplacementKeyMask;
    private static int prefixESearchIndexMask;
    private static int versionSecondSearchIndex;
    private static long prefixDReplacementKey;
    private static int versionSecondSearchIndexMask;
    /**
     * Compared with the character right after a match to decide whether joinSuffix text is
     * appended to the replacement.
     */
    private static int separatorChar;
    private static int serverVersionChoice;
    private static final String PACKAGE_PREFIX_E_NPAPI;
    private static long joinSuffixKey;
    private static int prefixDReplacementIndex;
    private static int prefixENameIndexMask;
    private static long versionSecondReplacementKeyMask;
    private static long prefixDSearchKey;
    private static long prefixESearchKey;
    private static long serverVersionNameKey;
    private static long versionReplacementKeyMask;
    private static long patternKey;
    private static int prefixESearchIndex;
    private static long prefixDNameKey;

    static {
        // Every field ending in IndexMask evaluates to -1, because reversing or rotating all-ones
        // bits leaves them unchanged, so ANDing an index with its mask leaves it as it is: 2 & -1
        // is 2.
        ignoredIndexMask = Integer.reverse(-1);
        ignoredKey = Long.reverse(-4529431866496945911L);
        noChoice = Integer.reverse(-1);
        prefixDNameIndex = Integer.reverse(Integer.MIN_VALUE);
        prefixDNameKey = Long.reverse(-2223588857283251959L);
        // Long.reverse(2^61) is 4. The two key constants used in this block differ only in bit 61,
        // so their reversals differ only by 4. Each key that is XORed with its KeyMask therefore
        // equals each key that is passed unmasked, and the index alone picks the entry.
        prefixDNameKeyMask = Long.reverse(2305843009213693952L);
        // Zero, the first case of the choice switch; it selects PACKAGE_PREFIX_D_NPAPI.
        prefixDChoice = 0 >>> 223 | 0 << -223;
        prefixENameIndex = (2 >>> 32 | 2 << -32) & ~0;
        prefixENameIndexMask = (-1 >>> 43 | -1 << ~43 + 1) & ~0;
        prefixENameKey = Long.reverse(-4529431866496945911L);
        // Shift distances use only their low five bits, so 42 acts as 10 and -42 as 22. 1024 >>>
        // 10 is 1 and 1024 << 22 overflows to 0, giving choice 1.
        prefixEChoice = (1024 >>> 42 | 1024 << ~42 + 1) & ~0;
        serverPackageNameIndex = Integer.reverse(-1073741824);
        serverPackageNameIndexMask = Integer.reverse(-1);
        serverPackageNameKey = Long.reverse(-4529431866496945911L);
        // Reversing bit 30 gives bit 1, so this is 2 and selects SERVER_PACKAGE.
        serverPackageChoice = Integer.reverse(1073741824);
        serverVersionNameIndex = Integer.reverse(536870912);
        serverVersionNameKey = Long.reverse(-2223588857283251959L);
        serverVersionNameKeyMask = Long.reverse(2305843009213693952L);
        // 170 acts as 10 and -170 as 22. 3072 >>> 10 is 3 and 3072 << 22 overflows to 0, giving
        // choice 3, which selects SERVER_VERSION.
        serverVersionChoice = (3072 >>> 170 | 3072 << ~170 + 1) & ~0;
        errorMessageIndex = Integer.reverse(-1610612736);
        errorMessageKey = Long.reverse(-4529431866496945911L);
        separatorChar = Integer.reverse(1946157056);
        joinSuffixIndex = (3072 >>> 41 | 3072 << ~41 + 1) & ~0;
        joinSuffixKey = Long.reverse(-4529431866496945911L);
        // 210 acts as 18 and -210 as 14. 2^22 >>> 18 is 16 and 2^22 << 14 overflows to 0, so the
        // cache has 16 slots.
        cacheSize = (4194304 >>> 210 | 4194304 << ~210 + 1) & ~0;
        // 8 << 1 is 16 while 8 >>> 31 is 0, so both tables have 16 slots and indices 0 to 15 are
        // valid.
        encodedCount = 8 >>> 31 | 8 << ~31 + 1;
        // Reversing 0xE0000000 gives 7. Worked the same way, the indices in this block cover slots
        // 0 to 15 once each, so no two lookups share a cached entry.
        patternIndex = Integer.reverse(-536870912);
        patternKey = Long.reverse(-2223588857283251959L);
        patternKeyMask = Long.reverse(2305843009213693952L);
        prefixDSearchIndex = (1073741824 >>> 59 | 1073741824 << ~59 + 1) & ~0;
        prefixDSearchIndexMask = -1 >>> 254 | -1 << ~254 + 1;
        prefixDSearchKey = Long.reverse(-4529431866496945911L);
        prefixDReplacementIndex = (589824 >>> 208 | 589824 << ~208 + 1) & ~0;
        prefixDReplacementKey = Long.reverse(-2223588857283251959L);
        prefixDReplacementKeyMask = Long.reverse(2305843009213693952L);
        prefixESearchIndex = Integer.reverse(1342177280);
        prefixESearchIndexMask = (-1 >>> 128 | -1 << ~128 + 1) & ~0;
        prefixESearchKey = Long.reverse(-4529431866496945911L);
        prefixEReplacementIndex = Integer.reverse(-805306368);
        prefixEReplacementKey = Long.reverse(-2223588857283251959L);
        prefixEReplacementKeyMask = Long.reverse(2305843009213693952L);
        versionSearchIndex = Integer.reverse(805306368);
        versionSearchKey = Long.reverse(-2223588857283251959L);
        versionSearchKeyMask = Long.reverse(2305843009213693952L);
        versionReplacementIndex = Integer.reverse(-1342177280);
        versionReplacementKey = Long.reverse(-2223588857283251959L);
        versionReplacementKeyMask = Long.reverse(2305843009213693952L);
        versionSecondSearchIndex = 3584 >>> 168 | 3584 << -168;
        versionSecondSearchIndexMask = (-1 >>> 105 | -1 << ~105 + 1) & ~0;
        versionSecondSearchKey = Long.reverse(-4529431866496945911L);
        versionSecondReplacementIndex = Integer.reverse(-268435456);
        versionSecondReplacementKey = Long.reverse(-2223588857283251959L);
        versionSecondReplacementKeyMask = Long.reverse(2305843009213693952L);
        // Both arrays must exist before initEncodedStrings writes them and before the first lookup
        // reaches a, which reads both.
        decryptedCache = new String[cacheSize];
        encodedStrings = new String[encodedCount];
        // Must run before any lookup below. a Base64-decodes encodedStrings[p], so an unfilled
        // slot would fail there instead of producing text.
        initEncodedStrings();
        // The first lookup in the class, so it also triggers linking of cells 1 and 0 through
        // bootstrapHandle and c.
        PLACEHOLDER_PATTERN = Pattern.compile(patternSource(patternIndex, patternKey ^ patternKeyMask));
        // Read once at class initialization, so the server class's package must be available by
        // then, and all values derived from it stay fixed afterwards.
        SERVER_PACKAGE = Bukkit.getServer().getClass().getPackage().getName();
        // String.replace swaps every literal occurrence of the decrypted search text. If the
        // package lacks it, the package is kept unchanged.
        PACKAGE_PREFIX_D_NPAPI = SERVER_PACKAGE.replace(prefixDSearch(prefixDSearchIndex & prefixDSearchIndexMask, prefixDSearchKey),
                prefixDReplacement(prefixDReplacementIndex, prefixDReplacementKey ^ prefixDReplacementKeyMask));
        PACKAGE_PREFIX_E_NPAPI = SERVER_PACKAGE.replace(prefixESearch(prefixESearchIndex & prefixESearchIndexMask, prefixESearchKey),
                prefixEReplacement(prefixEReplacementIndex, prefixEReplacementKey ^ prefixEReplacementKeyMask));
        // The second replace works on the output of the first, so the order of the two
        // replacements matters when their texts overlap.
        SERVER_VERSION = SERVER_PACKAGE.replace(versionSearch(versionSearchIndex, versionSearchKey ^ versionSearchKeyMask),
                        versionReplacement(versionReplacementIndex, versionReplacementKey ^ versionReplacementKeyMask))
                .replace(versionSecondSearch(versionSecondSearchIndex & versionSecondSearchIndexMask, versionSecondSearchKey),
                        versionSecondReplacement(versionSecondReplacementIndex, versionSecondReplacementKey ^ versionSecondReplacementKeyMask));
    }

    /**
     * Scans text for pattern matches and swaps each recognised placeholder for one of the four
     * derived strings. The first unknown name aborts the whole call, and nothing partial is
     * returned.
     */
    public static String replacePlaceholders(String text) {
        // Matcher.appendReplacement in this form accepts a StringBuffer, and the buffer collects
        // the unmatched text together with the replacements in order.
        StringBuffer sb = new StringBuffer();
        Matcher matcher = PLACEHOLDER_PATTERN.matcher(text);
        while (matcher.find()) {
            // Group 1, per placeholderGroup; this assumes the pattern has at least one capturing
            // group.
            String placeholder = matcher.group(placeholderGroup);
            // decrypts and caches an entry; the result itself is not used
            ignoredEntry(ignoredIndex & ignoredIndexMask, ignoredKey);
            // Stays -1 unless a case below confirms the name with equals.
            int choice = noChoice;
            // The hash only selects one candidate name, and equals confirms it, so a different
            // string with the same hash still leaves choice at -1.
            switch (placeholder.hashCode()) {
                case 3519:
                    if (placeholder.equals(prefixEName(prefixENameIndex & prefixENameIndexMask, prefixENameKey))) {
                        choice = prefixEChoice;
                    }
                    break;
                case 109204:
                    if (placeholder.equals(prefixDName(prefixDNameIndex, prefixDNameKey ^ prefixDNameKeyMask))) {
                        choice = prefixDChoice;
                    }
                    break;
                case 109808:
                    if (placeholder.equals(serverPackageName(serverPackageNameIndex & serverPackageNameIndexMask, serverPackageNameKey))) {
                        choice = serverPackageChoice;
                    }
                    break;
                case 351608024:
                    if (placeholder.equals(serverVersionName(serverVersionNameIndex, serverVersionNameKey ^ serverVersionNameKeyMask))) {
                        choice = serverVersionChoice;
                    }
                    break;
                default:
                    break;
            }
            String replacement;
            switch (choice) {
                case 0:
                    replacement = PACKAGE_PREFIX_D_NPAPI;
                    break;
                case 1:
                    replacement = PACKAGE_PREFIX_E_NPAPI;
                    break;
                case 2:
                    replacement = SERVER_PACKAGE;
                    break;
                case 3:
                    replacement = SERVER_VERSION;
                    break;
                default:
                    // The exception message is decrypted slot 5 followed by the offending name,
                    // and the text already built is discarded.
                    throw new IllegalArgumentException(errorMessage(errorMessageIndex, errorMessageKey) + placeholder);
            }
            // The suffix from slot 6 is added only for a non-empty replacement that is followed by
            // more text not starting with separatorChar. A placeholder at the very end of the
            // text, or followed by separatorChar, gets no suffix.
            if (!replacement.isEmpty() && matcher.end() < text.length() && text.charAt(matcher.end()) != separatorChar) {
                replacement += joinSuffix(joinSuffixIndex, joinSuffixKey);
            }
            // quoteReplacement escapes any dollar sign or backslash, so replacement text is copied
            // literally instead of being read as group references.
            matcher.appendReplacement(sb, Matcher.quoteReplacement(replacement));
        }
        // Copies whatever follows the last match, so text without any match comes back unchanged.
        matcher.appendTail(sb);
        return sb.toString();
    }

    // Named "a" because the bootstrap method c looks it up by that name.
    private static String a(int p, long n) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Folds a fixed constant into the caller's key, so callers pass pre-masked keys and the
        // real key only exists inside this method.
        n ^= 4L ^ 0x596638df557d8706L;
        // The cache is checked by slot alone, so a later call with a different key still gets the
        // text stored first.
        if (decryptedCache[p] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // The transformation and key-factory names are assembled from byte values at this
                // point. If either algorithm is unavailable, the RuntimeException below is thrown
                // instead.
                cipher = Cipher.getInstance(new String(new byte[]{68, (byte) (59 + 10), (byte) (19 + 64),
                        (byte) (3 + 44), (byte) (26 + 41), (byte) (50 + 16), (byte) (12 + 55), (byte) (38 + 9),
                        (byte) (64 + 16), (byte) (38 + 37), (byte) (62 + 5), (byte) (8 + 75), (byte) (45 + 8),
                        (byte) (4 + 76), (byte) (76 + 21), (byte) (21 + 79), (byte) (63 + 37), (byte) (61 + 44),
                        (byte) (39 + 71), (byte) (78 + 25)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (49 + 20), (byte) (72 + 11)},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // The message text comes from a StringDecoder7 call, and the cause is not
                // attached.
                throw new RuntimeException(StringDecoder7.F("\u0574\u0581\u0580\u0543\u0583\u057f\u057a\u0583\u058e\u057d\u054a\u0588\u058c\u0585\u0588\u058e\u0550\u08e3\u08c6\u08e4\u08e5\u08e2\u08dd\u08e0\u08e5\u08ea\u08e8\u08eb\u08d0",
                        (byte) 85, 70));
            }
            // Splits the 64-bit key into 8 bytes, most significant first, which is the length
            // DESKeySpec reads.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (n >>> 56);
            // Shifting left by i bytes and then right by 56 isolates byte i. For n =
            // 0x0102030405060708 and i = 1, n << 8 is 0x0203040506070800, and >>> 56 gives 0x02.
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (n << (i * 8) >>> 56);
            }
            // Uses a fixed IV of eight zero bytes, so a slot's ciphertext decrypts the same way on
            // every call.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Padding or block-size failures propagate as checked exceptions. The calling lookup
            // method rethrows them unchanged through CallSiteLinkage.pass.
            decryptedCache[p] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[p])), StandardCharsets.UTF_8);
        }
        // Returns the cached text, which is the one just stored on a first call.
        return decryptedCache[p];
    }

    /**
     * Keeps the class from being instantiated; all of its members are static.
     */
    private PlaceholderResolver() {
    }

    // Bootstrap method; named "c" because bootstrapHandle looks it up by that name.
    private static Object c(MethodHandles.Lookup caller, String name, MethodType type) {
        // Finds static method a by name with a descriptor decoded at runtime, then adapts it with
        // asType to the type requested by the caller. The MutableCallSite therefore matches that
        // type, as CallSiteLinkage.site checks.
        try {
            // The descriptor is resolved against this class's own class loader, so the types it
            // names must be visible from there.
            return new MutableCallSite(caller.findStatic(PlaceholderResolver.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("\u04e8\u050a\u050c\u04ec\u0510\u052f\u0527\u053d\u0529\u04f8\u0536\u052c\u053a\u0534\u04fd\u0522\u0544\u0543\u053b\u0541\u053b\u0510",
                    (byte) 4, 70), PlaceholderResolver.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The name argument is used only here, in the error text together with the requested
            // type, and the original failure is kept as the cause.
            throw new RuntimeException(StringDecoder7.B("\u00ea\u00f7\u00f6\u00b9\u00f9\u00f5\u00f0\u00f9\u0104\u00f3\u00c0\u00fe\u0102\u00fb\u00fe\u0104\u00c6\u0459\u043c\u045a\u045b\u0458\u0453\u0456\u045b\u0460\u045e\u0461\u0446\u00de",
                    (byte) 4, 66) + name + StringDecoder7.B("\u00c1", (byte) 4, 66) + type.toString(), e);
        }
    }

    /**
     * Fills encodedStrings for a. Any failure, checked or not, is rethrown unchanged, so it
     * surfaces from the static initializer and class initialization fails.
     */
    private static void initEncodedStrings() {
        try {
            tableSeed = -8030277929615481721L;
            long t = tableSeed ^ 0x596638df557d8706L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (66 + 2), (byte) (64 + 5), 83,
                    (byte) (38 + 9), (byte) (53 + 14), (byte) (54 + 12), (byte) (57 + 10), (byte) (42 + 5), 80,
                    (byte) (19 + 56), (byte) (64 + 3), (byte) (29 + 54), (byte) (26 + 27), (byte) (18 + 62),
                    (byte) (17 + 80), (byte) (60 + 40), (byte) (71 + 29), (byte) (52 + 53), (byte) (74 + 36),
                    (byte) (70 + 33)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (29 + 39), 69, 83},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (t >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (t << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The loop runs once, for step 0, and that branch assigns all sixteen slots from 0 to
            // 15.
            int count = 1;
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0:
                        // Each slot gets the String returned by a StringDecoder7 call. a later
                        // passes it to the Base64 decoder, so it must be valid Base64.
                        PlaceholderResolver.encodedStrings[0] = StringDecoder7.A("\u0112\u0117\u011b\u00fd\u0125\u00fd\u0102\u0108\u0125\u010c\u0120\u00f3",
                                (byte) 22, 65);
                        PlaceholderResolver.encodedStrings[1] = StringDecoder7.D("\u045e\u0447\u0448\u0462\u0447\u0467\u042f\u044f\u0462\u0449\u0452\u043f",
                                (byte) 22, 68);
                        PlaceholderResolver.encodedStrings[2] = StringDecoder7.D("\u0468\u044f\u0468\u046b\u0465\u0465\u0434\u0441\u0434\u0455\u0439\u043f",
                                (byte) 22, 68);
                        PlaceholderResolver.encodedStrings[3] = StringDecoder7.D("\u044d\u042d\u0453\u0454\u0455\u0450\u042d\u0456\u0466\u046d\u044e\u043f",
                                (byte) 22, 68);
                        PlaceholderResolver.encodedStrings[4] = StringDecoder7.F("\u0539\u0526\u053c\u0507\u054a\u0519\u0503\u054a\u053e\u0510\u0535\u051a",
                                (byte) 22, 70);
                        PlaceholderResolver.encodedStrings[5] = StringDecoder7.D("\u045c\u042b\u043b\u0466\u0460\u044a\u0428\u0447\u0444\u0473\u0445\u044d\u0464\u0434\u0438\u0431\u043b\u0456\u046d\u0483\u0483\u0452\u0453\u047d\u0461\u0454\u046a\u0456\u0487\u0461\u0480\u0447",
                                (byte) 22, 68);
                        PlaceholderResolver.encodedStrings[6] = StringDecoder7.D("\u0462\u0461\u0464\u0450\u044d\u042c\u0447\u046e\u0442\u0477\u0446\u043f",
                                (byte) 22, 68);
                        PlaceholderResolver.encodedStrings[7] = StringDecoder7.E("\u051b\u050c\u052c\u0506\u054d\u0521\u050e\u053c\u0505\u050a\u052c\u0557\u0523\u0538\u0525\u0548\u0552\u0528\u0519\u054a\u053e\u055e\u0525\u0526",
                                (byte) 22, 69);
                        PlaceholderResolver.encodedStrings[8] = StringDecoder7.B("\u011f\u00f9\u0121\u0115\u0125\u0113\u00e3\u0114\u00e7\u00ec\u00e6\u00fc\u00e9\u00ed\u0102\u011f\u0111\u00ed\u0107\u010b\u00f7\u010f\u0119\u0139\u0131\u0109\u0109\u00fe\u013e\u0138\u011b\u0134",
                                (byte) 22, 66);
                        PlaceholderResolver.encodedStrings[9] = StringDecoder7.D("\u0440\u0468\u045a\u0470\u042c\u0449\u0465\u0477\u0432\u0445\u0447\u0437\u045c\u0436\u047e\u0447\u0476\u045a\u044e\u044b\u046f\u047d\u0456\u0484\u047c\u0481\u045b\u045f\u0459\u0484\u0461\u0449",
                                (byte) 22, 68);
                        PlaceholderResolver.encodedStrings[10] = StringDecoder7.B("\u011f\u00f9\u0121\u0115\u0125\u0113\u00e3\u0114\u00e7\u00ec\u00e6\u00fc\u00e9\u00ed\u0102\u011f\u0111\u00ed\u0107\u010b\u00f7\u010f\u0119\u0139\u0131\u0109\u0109\u00fe\u013e\u0138\u011b\u0134",
                                (byte) 22, 66);
                        PlaceholderResolver.encodedStrings[11] = StringDecoder7.B("\u00f4\u011c\u010e\u0124\u00e0\u00fd\u0119\u012b\u00e6\u00f9\u00fc\u00f7\u00e9\u0109\u0107\u0120\u00ea\u00f1\u0112\u0101\u0107\u0127\u00fe\u00ff",
                                (byte) 22, 66);
                        PlaceholderResolver.encodedStrings[12] = StringDecoder7.A("\u011f\u00f9\u0121\u0115\u0125\u0113\u00e3\u0114\u00e7\u00ec\u00e6\u00fc\u00e9\u00ed\u0102\u011f\u0111\u00ed\u0107\u010b\u00f7\u010f\u0119\u0139\u0131\u0109\u0109\u00fe\u013e\u0138\u011b\u0134",
                                (byte) 22, 65);
                        PlaceholderResolver.encodedStrings[13] = StringDecoder7.A("\u0112\u0117\u011b\u00fd\u0125\u00fd\u0102\u0108\u0125\u010c\u0120\u00f3",
                                (byte) 22, 65);
                        PlaceholderResolver.encodedStrings[14] = StringDecoder7.A("\u0116\u0115\u0118\u0104\u0101\u00e0\u00fb\u0122\u00f6\u012b\u00fa\u00f3",
                                (byte) 22, 65);
                        PlaceholderResolver.encodedStrings[15] = StringDecoder7.F("\u0539\u053e\u0542\u0524\u054c\u0524\u0529\u052f\u054c\u0533\u0547\u051a",
                                (byte) 22, 70);
                        break;
                    case 1:
                        PlaceholderResolver.encodedStrings[0] = StringDecoder7.D("\u046a\u045d\u0468\u0429\u045c\u046a\u0442\u044a\u0479\u0432\u046c\u043f",
                                (byte) 22, 68);
                        PlaceholderResolver.encodedStrings[1] = StringDecoder7.D("\u0466\u0472\u044c\u0443\u043d\u0469\u0460\u0429\u042f\u0443\u044e\u043f",
                                (byte) 22, 68);
                        PlaceholderResolver.encodedStrings[2] = StringDecoder7.E("\u0548\u0537\u053e\u051c\u052f\u052e\u050b\u0504\u0543\u0522\u054b\u051a",
                                (byte) 22, 69);
                        PlaceholderResolver.encodedStrings[3] = StringDecoder7.A("\u0110\u0113\u00f9\u00fd\u0111\u00fa\u0100\u011b\u0118\u00f7\u00e9\u00f3",
                                (byte) 22, 65);
                        PlaceholderResolver.encodedStrings[4] = StringDecoder7.D("\u0448\u0441\u043b\u0467\u042c\u045f\u046c\u0444\u0449\u0452\u0435\u0445\u0435\u0435\u0437\u045f\u0475\u045e\u0463\u0462\u0470\u0473\u044a\u044b",
                                (byte) 22, 68);
                        PlaceholderResolver.encodedStrings[5] = StringDecoder7.F("\u0537\u0506\u0516\u0541\u053b\u0525\u0503\u0522\u051f\u054e\u0520\u0528\u053f\u050f\u0513\u050c\u0516\u0531\u0548\u055e\u055e\u0533\u0559\u054d\u053b\u053c\u054f\u0534\u0564\u0525\u0566\u055b",
                                (byte) 22, 70);
                        PlaceholderResolver.encodedStrings[6] = StringDecoder7.E("\u0502\u050a\u051a\u0522\u054c\u0542\u0532\u054d\u0511\u0555\u0514\u051a",
                                (byte) 22, 69);
                        PlaceholderResolver.encodedStrings[7] = StringDecoder7.E("\u051b\u050c\u052c\u0506\u054d\u0521\u050e\u053c\u0505\u050a\u052b\u0550\u0555\u052e\u050f\u0544\u052c\u0531\u0518\u051d\u0559\u051d\u051a\u0559\u053a\u0539\u053d\u0530\u0561\u0541\u0548\u0527",
                                (byte) 22, 69);
                        PlaceholderResolver.encodedStrings[8] = StringDecoder7.C("\u046b\u0445\u046d\u0461\u0471\u045f\u042f\u0460\u0433\u0438\u0432\u0448\u0435\u0439\u044e\u046b\u045d\u0439\u0453\u0457\u0443\u0454\u0463\u0461\u0444\u0481\u045a\u0467\u0489\u0489\u0446\u044d\u0488\u0489\u0464\u046b\u0464\u048d\u0480\u047f\u0481\u048f\u0476\u045f",
                                (byte) 22, 67);
                        PlaceholderResolver.encodedStrings[9] = StringDecoder7.E("\u051b\u0543\u0535\u054b\u0507\u0524\u0540\u0552\u050d\u0520\u0522\u0512\u0537\u0511\u0559\u0522\u0551\u0535\u0529\u0526\u054a\u0551\u052f\u0550\u051f\u0534\u055a\u0554\u0533\u0555\u055b\u0555",
                                (byte) 22, 69);
                        PlaceholderResolver.encodedStrings[10] = StringDecoder7.D("\u046b\u0445\u046d\u0461\u0471\u045f\u042f\u0460\u0433\u0438\u0432\u0448\u0435\u0439\u044e\u046b\u045d\u0439\u0453\u0457\u0443\u0450\u0438\u0453\u0462\u048a\u0487\u0447\u0454\u047c\u0460\u046c\u045c\u0491\u048d\u0451\u0494\u0486\u048c\u0475\u0483\u0499\u0459\u045f",
                                (byte) 22, 68);
                        PlaceholderResolver.encodedStrings[11] = StringDecoder7.C("\u0440\u0468\u045a\u0470\u042c\u0449\u0465\u0477\u0432\u0445\u0446\u0474\u045b\u0471\u045c\u045a\u0459\u046b\u0455\u046e\u0464\u0440\u0471\u0455\u0466\u0447\u0448\u0467\u0485\u0467\u047a\u0448",
                                (byte) 22, 67);
                        PlaceholderResolver.encodedStrings[12] = StringDecoder7.A("\u011f\u00f9\u0121\u0115\u0125\u0113\u00e3\u0114\u00e7\u00ec\u00e6\u00fc\u00e9\u00ed\u0102\u011f\u0111\u00ed\u0107\u010b\u00f7\u0107\u00ec\u0138\u010e\u00fb\u010f\u0116\u00f7\u011e\u0101\u013d\u0123\u0132\u0123\u0143\u0146\u0102\u0142\u012b\u013d\u014d\u0140\u0113",
                                (byte) 22, 65);
                        PlaceholderResolver.encodedStrings[13] = StringDecoder7.A("\u00de\u0100\u00f2\u00fb\u00f4\u011a\u00e6\u0107\u00eb\u0103\u00ed\u00f3",
                                (byte) 22, 65);
                        PlaceholderResolver.encodedStrings[14] = StringDecoder7.F("\u0509\u050a\u0516\u0541\u0550\u0523\u0510\u0552\u053e\u050a\u0514\u051a",
                                (byte) 22, 70);
                        PlaceholderResolver.encodedStrings[15] = StringDecoder7.A("\u00ff\u00fe\u0114\u0128\u0103\u0101\u0106\u00e7\u0122\u00ed\u0102\u00f3",
                                (byte) 22, 65);
                        break;
                    case 2:
                        PlaceholderResolver.encodedStrings[0] = StringDecoder7.C("\u043e\u046b\u042c\u0446\u046f\u0472\u044a\u0472\u0458\u0468\u0442\u043f",
                                (byte) 22, 67);
                        break;
                    case 4:
                        PlaceholderResolver.encodedStrings[0] = StringDecoder7.D("\u044e\u0439\u0461\u045f\u0472\u046f\u045f\u043f\u0477\u046c\u044e\u0447\u0434\u0433\u043b\u045f\u0475\u043f\u046d\u0474\u044c\u0483\u044a\u044b",
                                (byte) 22, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow never returns normally; the throw keyword only tells the compiler that this
            // path ends here.
            throw rethrow(thrown);
        }
    }

    /**
     * Throws cause itself without wrapping. The unchecked cast lets a checked exception leave a
     * method that does not declare it.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable cause) throws T {
        throw (T) cause;
    }

    // Each lookup below is its own call site, linked once through c to a(int, long).
    private static String patternSource(int index, long key) {
        // Cell 0 of the shared cells array belongs to this lookup alone, and a null cell means
        // linking has not been attempted yet.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                // Links through c with the exact (int, long)String type that invokeExact below
                // requires. The name argument only appears in c's error text.
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                // Stores the linkage failure itself, so every later call rethrows the same error
                // instead of trying to link again.
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact argument types and the String cast to match the call
            // site's (int, long)String type; any difference would raise WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Passes any failure from a, including its checked crypto exceptions, on unchanged.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Gives the handle to bootstrap method c, looked up once and kept in cell 1. Unlike the other
     * cells, this one holds a MethodHandle rather than a CallSite.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                // The lookup must match c's exact signature, which bootstrapType supplies.
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(PlaceholderResolver.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflection failures are mapped to the LinkageError that fits them, so they can
                // be stored and rethrown like linkage errors.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        // Rethrows the stored error if the lookup failed, which also makes every lookup method
        // that links through here fail.
        return (MethodHandle) linked.get();
    }

    /**
     * The (Lookup, String, MethodType)Object shape that c declares and that CallSiteLinkage.site
     * passes arguments for.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * (int, long)String, the signature of a and of every call site target.
     */
    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Reads slot 8 through cell 2; its result is the substring removed from the server package for
     * PACKAGE_PREFIX_D_NPAPI.
     */
    private static String prefixDSearch(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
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
     * Reads slot 9 through cell 3; its result is the text put in place of slot 8's substring.
     */
    private static String prefixDReplacement(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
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
     * Reads slot 10 through cell 4; its result is the substring removed for
     * PACKAGE_PREFIX_E_NPAPI.
     */
    private static String prefixESearch(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decryptType()), null);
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
     * Reads slot 11 through cell 5; its result is the text that takes the place of slot 10's
     * substring.
     */
    private static String prefixEReplacement(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decryptType()), null);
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
     * Reads slot 14 through cell 6, the search text of the second replacement for SERVER_VERSION.
     */
    private static String versionSecondSearch(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", decryptType()), null);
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
     * Reads slot 15 through cell 7, the text substituted by the second SERVER_VERSION replacement.
     */
    private static String versionSecondReplacement(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", decryptType()), null);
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
     * Reads slot 12 through cell 8, the search text of the first SERVER_VERSION replacement.
     */
    private static String versionSearch(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decryptType()), null);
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
     * Reads slot 13 through cell 9, the replacement for slot 12's text.
     */
    private static String versionReplacement(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", decryptType()), null);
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
     * Reads slot 0 through cell 10. It passes the same name as cell 0 but keeps its own call site,
     * since each cell is linked separately.
     */
    private static String ignoredEntry(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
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
     * Reads slot 2 through cell 11: the placeholder name that selects choice 1.
     */
    private static String prefixEName(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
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
     * Reads slot 1 through cell 12: the placeholder name that selects choice 0.
     */
    private static String prefixDName(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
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
     * Reads slot 3 through cell 13: the placeholder name that selects choice 2.
     */
    private static String serverPackageName(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decryptType()), null);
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
     * Reads slot 4 through cell 14: the placeholder name that selects choice 3.
     */
    private static String serverVersionName(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decryptType()), null);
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
     * Reads slot 5 through cell 15, the prefix of the message for unknown placeholders.
     */
    private static String errorMessage(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decryptType()), null);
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
     * Reads slot 6 through cell 16, the text appended after a replacement under the separator rule
     * in replacePlaceholders.
     */
    private static String joinSuffix(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", decryptType()), null);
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
     * An immutable record of one link attempt: either the linked object or the LinkageError that
     * stopped it, never replaced once stored.
     */
    private static final class CallSiteLinkage {
        /**
         * Seventeen cells, indices 0 to 16, one for each lookup method and one for
         * bootstrapHandle.
         */
        private static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(17);
        private final Object value;
        private final LinkageError error;

        private CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        private static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            // compareAndSet lets only the first writer win. A thread that loses a race returns the
            // stored record and drops the one it built, so all threads share a single call site
            // per cell.
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        private Object get() {
            // A stored error is thrown again on every access, so a failed link never retries.
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap with (lookup, name, type) and checks that the result is a CallSite
         * whose target type equals the requested type in args[2].
         */
        private static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable unexpected) {
                throw new BootstrapMethodError(unexpected);
            }
        }

        private static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // Requires at least two bootstrap parameters, with the first being
                // MethodHandles.Lookup.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object result = bootstrap.invokeWithArguments(args);
                // Passing the result through identity of the class in args[2] converts or checks
                // it against that type. A mismatch throws and ends up wrapped in
                // BootstrapMethodError.
                return MethodHandles.identity((Class<?>) args[2]).invoke(result);
            } catch (Error e) {
                throw e;
            } catch (Throwable unexpected) {
                throw new BootstrapMethodError(unexpected);
            }
        }

        private static LinkageError failure(ReflectiveOperationException e) {
            // A cause that is already a LinkageError is returned as it is, without a new wrapper.
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            // IncompatibleClassChangeError is the default, replaced by a narrower error when the
            // exception type is recognised below.
            LinkageError mapped = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                mapped = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                mapped = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                mapped = new NoSuchFieldError(e.getMessage());
            }
            // Chains the underlying cause when one exists, or otherwise the reflection exception
            // itself.
            mapped.initCause(e.getCause() == null ? e : e.getCause());
            return mapped;
        }

        /**
         * Rethrows e unchanged and unchecked, the same technique as rethrow, so accessor callers
         * see a's own exceptions.
         */
        private static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
            throw (T) e;
        }
    }
}
