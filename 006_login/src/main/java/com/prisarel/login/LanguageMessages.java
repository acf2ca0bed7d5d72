/*
 * Holds the plugin's localized text for each AuthState and delivers it to command senders, and
 * also resolves its own fixed literals through a small decryption cache. The static initializer
 * fills encodedLines, copies the bundled DEFAULT and SECONDARY resources into temporary YAML
 * files, and creates an empty bundle map. startup or initialize must then call loadBundle before
 * any getBundle lookup can succeed. Message methods take the language from the player's stored
 * account when there is one, fall back to currentLanguage, fetch lines from a LanguageManager,
 * substitute name placeholders, and then send the text or pass it to a consumer. Each literal
 * comes from a ...Text helper that links a per-cell call site through Linkage and invokes it with
 * an index and a seed, while a turns such a pair into text by decrypting an encodedLines entry and
 * caching the result in decodedCache.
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
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileAttribute;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.EnumMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;
import java.util.function.UnaryOperator;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.entity.Player;

public class LanguageMessages {
    /**
     * The int ...Index fields and long ...Seed fields below are paired arguments for the ...Text
     * helpers. Where a ...Mask partner exists, it is ANDed into the index or XORed into the seed
     * at the call site before the pair is passed on.
     */
    private static long soundLabelSeedMask;
    private static int startupLogPrefixIndex;
    private static long headerLabelSeed;
    private static int secondaryTempPrefixIndex;
    private static int lineDisplayPlaceholderIndex;
    /**
     * Wrapper around the temporary copy of the DEFAULT language resource. It stays null if that
     * temp file could not be created.
     */
    static YamlFileConfig tempFile;
    private static long headerLabelSeedMask;
    /**
     * Language used when no account state is available, and always used for non-player senders.
     * The static initializer sets it to DEFAULT, and startup or initialize replace it with the
     * configured language.
     */
    private static AuthState currentLanguage;
    /**
     * flagInt01, flagInt02 and flagInt03 come out as 0, 0 and 1 in the static initializer.
     * isLegacyMode and isTrackingEnabled read only their lowest bit.
     */
    private static int flagInt01;
    private static long missingBundleSeed;
    private static int soundLabelIndex;
    private static long downloadPatternSeed;
    private static long downloadedLogPrefixSeed;
    private static long soundLabelSeed;
    private static long pitchLabelSeed;
    private static int downloadArgCount;
    private static long joinDelimiterSeedMask;
    private static long formatDelimiterSeedMask;
    private static long loadLogPrefixSeed;
    private static int lineNamePlaceholderIndex;
    private static int volumeLabelIndex;
    private static long listDisplayPlaceholderSeed;
    private static int secondaryResourcePathIndex;
    private static long updatePrefixSeed;
    private static long decryptSeed;
    private static int volumeValueSlot;
    private static long secondaryCopyErrorSeed;
    private static int cachedVersionIndex;
    private static long listNamePlaceholderSeed;
    private static int formatDelimiterIndex;
    private static int tempSuffixIndex;
    private static long defaultResourcePathSeedMask;
    private static long defaultCopyErrorSeed;
    private static long storedVersionSeedMask;
    private static int backupSuffixIndex;
    private static int updatedLogPrefixIndexMask;
    private static long secondaryTempPrefixSeed;
    private static int soundMessageId;
    private static int pitchLabelSlot;
    private static int missingBundleIndex;
    private static long storedVersionSeed;
    private static long tempSuffixSeed;
    private static int singlePlaceholderIndex;
    private static long defaultTempPrefixSeed;
    private static int updatedLogPrefixIndex;
    private static long versionPathSeed;
    private static int formatPlaceholderIndex;
    private static long downloadPrefixSeedMask;
    private static int startupLogSuffixIndex;
    private static long lineNamePlaceholderSeed;
    private static long downloadPrefixSeed;
    private static long downloadedLogPrefixSeedMask;
    private static long loadLogSuffixSeed;
    private static int soundValueSlot;
    private static long secondaryTempPrefixSeedMask;
    private static int downloadPatternIndex;
    private static int flagInt02;
    private static int storedVersionIndex;
    private static long singlePlaceholderSeedMask;
    /**
     * Integer.reverse(Integer.MIN_VALUE) moves the single top bit to bit 0, so this is 1.
     * isTrackingEnabled returns its low bit for SECONDARY and TERTIARY.
     */
    private static int defaultFlag = Integer.reverse(Integer.MIN_VALUE);
    private static int defaultResourcePathIndex;
    /**
     * Per-index cache of decoded text, filled lazily by a. The static initializer sizes it to 44,
     * one slot per encodedLines entry.
     */
    private static String[] decodedCache;
    private static long startupLogMiddleSeed;
    private static long formatPlaceholderSeedMask;
    private static long secondaryCopyErrorSeedMask;
    private static int flagInt03;
    private static int noLanguageErrorIndexMask;
    /**
     * Base64 input for a, filled once by initEncodedLines. Entry i here pairs with
     * decodedCache[i].
     */
    private static String[] encodedLines;
    private static long secondaryResourcePathSeed;
    private static long cachedVersionSeed;
    private static int volumeLabelSlot;
    private static int updatedLogSuffixIndex;
    private static int formatSuffixIndex;
    private static long updatedLogSuffixSeedMask;
    private static long defaultTempErrorSeed;
    private static int noLanguageErrorIndex;
    private static int downloadPrefixIndex;
    private static int secondaryTempErrorIndex;
    private static long volumeLabelSeedMask;
    private static int updateArgSlot;
    private static int downloadedVersionIndex;
    private static long startupLogSuffixSeedMask;
    private static int listPlaceholderIndexMask;
    private static long backupSuffixSeedMask;
    private static int listDisplayPlaceholderIndex;
    private static int versionPathIndexMask;
    private static long singlePlaceholderSeed;
    private static long joinDelimiterSeed;
    private static int pitchLabelIndex;
    private static int soundArgCount;
    private static long listNamePlaceholderSeedMask;
    private static int downloadedLogSuffixIndex;
    private static int updatePrefixIndex;
    private static int startupLogMiddleIndex;
    private static long missingBundleSeedMask;
    private static int defaultCopyErrorIndex;
    private static long backupSuffixSeed;
    private static long downloadedLogSuffixSeed;
    private static long listPlaceholderSeed;
    private static long startupLogPrefixSeed;
    private static int defaultTempAttributeCount;
    private static long secondaryResourcePathSeedMask;
    private static long downloadedLogSuffixSeedMask;
    private static long noLanguageErrorSeed;
    private static int encodedLinesSize;
    private static int joinDelimiterIndex;
    private static long joinSuffixSeed;
    private static int listDisplayPlaceholderIndexMask;
    private static int versionPathIndex;
    private static int defaultTempPrefixIndex;
    private static int soundLabelSlot;
    private static int downloadedLogPrefixIndex;
    /**
     * One LanguageManager per loaded language. The map is empty until loadBundle runs, so
     * getBundle throws for any language that has not been loaded yet.
     */
    private static final EnumMap<AuthState, LanguageManager> bundles;
    private static int updatePrefixIndexMask;
    private static int languageStartIndex;
    private static int secondaryCopyErrorIndex;
    private static long secondaryTempErrorSeed;
    private static long downloadedVersionSeed;
    private static int headerLabelSlot;
    private static long startupLogSuffixSeed;
    private static int decodedCacheSize;
    private static int loadLogSuffixIndex;
    private static int defaultTempErrorIndex;
    private static int updateArgCount;
    private static long defaultCopyErrorSeedMask;
    private static long lineDisplayPlaceholderSeed;
    private static int headerValue;
    private static int listNamePlaceholderIndex;
    private static long startupLogMiddleSeedMask;
    private static long defaultTempErrorSeedMask;
    private static int downloadedVersionIndexMask;
    private static long startupLogPrefixSeedMask;
    private static int updatedLogMiddleIndex;
    private static long downloadPatternSeedMask;
    private static long volumeLabelSeed;
    private static int listPlaceholderIndex;
    private static int updatedLogMiddleIndexMask;
    private static long updatedLogSuffixSeed;
    private static int headerLabelIndex;
    private static int joinSuffixIndex;
    private static int headerValueSlot;
    private static int loadLogPrefixIndex;
    private static long formatSuffixSeed;
    private static long updatedLogMiddleSeed;
    private static int secondaryTempAttributeCount;
    private static int emptyArgCount;
    private static long formatDelimiterSeed;
    private static long defaultResourcePathSeed;
    private static long formatPlaceholderSeed;
    private static int formatSuffixIndexMask;
    /**
     * Counterpart of tempFile for the SECONDARY resource. It is null when either temp file could
     * not be created.
     */
    static YamlFileConfig tempFileB;
    /**
     * Default volume for playSound. The rotated bit pattern assigned in the static initializer
     * works out to 15.0f.
     */
    private static float volume;
    private static int downloadArgSlot;
    private static long secondaryTempErrorSeedMask;
    private static int pitchValueSlot;
    private static long updatedLogPrefixSeed;

    static {
        // These assignments must finish before the first text helper call. Integer.reverse and
        // Long.reverse mirror the bits, and each x >>> n | x << -n form rotates x right by n mod
        // 32. For example, Integer.reverse(Integer.MIN_VALUE) is 1 and Integer.reverse(0) is 0.
        flagInt02 = Integer.reverse(0);
        flagInt03 = Integer.reverse(Integer.MIN_VALUE);
        flagInt01 = 0 >>> 162 | 0 << -162;
        loadLogPrefixIndex = Integer.reverse(0);
        loadLogPrefixSeed = Long.reverse(4015713938495592404L);
        loadLogSuffixIndex = Integer.reverse(Integer.MIN_VALUE);
        loadLogSuffixSeed = Long.reverse(4015713938495592404L);
        languageStartIndex = 0 >>> 13 | 0 << -13;
        downloadPatternIndex = Integer.reverse(1073741824);
        downloadPatternSeed = Long.reverse(-4631197346055759916L);
        downloadPatternSeedMask = Long.reverse(-8646911284551352320L);
        startupLogPrefixIndex = Integer.reverse(-1073741824);
        startupLogPrefixSeed = Long.reverse(-4631197346055759916L);
        startupLogPrefixSeedMask = Long.reverse(-8646911284551352320L);
        startupLogMiddleIndex = Integer.reverse(536870912);
        startupLogMiddleSeed = Long.reverse(-4631197346055759916L);
        startupLogMiddleSeedMask = Long.reverse(-8646911284551352320L);
        startupLogSuffixIndex = Integer.reverse(-1610612736);
        startupLogSuffixSeed = Long.reverse(-4631197346055759916L);
        startupLogSuffixSeedMask = Long.reverse(-8646911284551352320L);
        // Rotating 192 right by 197 mod 32 = 5 bits gives 6. The mask Integer.reverse(-1) has all
        // bits set, so the index passed for the no-language error stays 6.
        noLanguageErrorIndex = 192 >>> 197 | 192 << -197;
        noLanguageErrorIndexMask = Integer.reverse(-1);
        noLanguageErrorSeed = Long.reverse(4015713938495592404L);
        versionPathIndex = Integer.reverse(-536870912);
        // Rotating -1 by any distance leaves every bit set. This mask, and the other all-ones
        // masks, therefore leave their index unchanged when ANDed.
        versionPathIndexMask = -1 >>> 44 | -1 << -44;
        versionPathSeed = Long.reverse(4015713938495592404L);
        cachedVersionIndex = Integer.reverse(268435456);
        cachedVersionSeed = Long.reverse(4015713938495592404L);
        storedVersionIndex = (18 >>> 97 | 18 << ~97 + 1) & ~0;
        storedVersionSeed = Long.reverse(-4631197346055759916L);
        storedVersionSeedMask = Long.reverse(-8646911284551352320L);
        backupSuffixIndex = Integer.reverse(1342177280);
        backupSuffixSeed = Long.reverse(-4631197346055759916L);
        backupSuffixSeedMask = Long.reverse(-8646911284551352320L);
        // 45056 is 11 times 4096, so rotating it right by 12 bits yields 11. The ~12 + 1 form is
        // simply -12 used as the left-shift distance.
        updatePrefixIndex = (45056 >>> 12 | 45056 << ~12 + 1) & ~0;
        updatePrefixIndexMask = -1 >>> 81 | -1 << ~81 + 1;
        updatePrefixSeed = Long.reverse(4015713938495592404L);
        // Both argument-count fields come out as 1 and both slot fields as 0. The update path and
        // the download path each format the pattern with a one-element array holding the language
        // code.
        updateArgCount = Integer.reverse(Integer.MIN_VALUE);
        updateArgSlot = Integer.reverse(0);
        updatedLogPrefixIndex = Integer.reverse(805306368);
        updatedLogPrefixIndexMask = Integer.reverse(-1);
        updatedLogPrefixSeed = Long.reverse(4015713938495592404L);
        updatedLogMiddleIndex = 13631488 >>> 180 | 13631488 << -180;
        updatedLogMiddleIndexMask = -1 >>> 98 | -1 << ~98 + 1;
        updatedLogMiddleSeed = Long.reverse(4015713938495592404L);
        updatedLogSuffixIndex = Integer.reverse(1879048192);
        updatedLogSuffixSeed = Long.reverse(-4631197346055759916L);
        updatedLogSuffixSeedMask = Long.reverse(-8646911284551352320L);
        downloadPrefixIndex = Integer.reverse(-268435456);
        downloadPrefixSeed = Long.reverse(-4631197346055759916L);
        downloadPrefixSeedMask = Long.reverse(-8646911284551352320L);
        downloadArgCount = Integer.reverse(Integer.MIN_VALUE);
        downloadArgSlot = Integer.reverse(0);
        downloadedLogPrefixIndex = Integer.reverse(134217728);
        downloadedLogPrefixSeed = Long.reverse(-4631197346055759916L);
        downloadedLogPrefixSeedMask = Long.reverse(-8646911284551352320L);
        downloadedLogSuffixIndex = Integer.reverse(-2013265920);
        downloadedLogSuffixSeed = Long.reverse(-4631197346055759916L);
        downloadedLogSuffixSeedMask = Long.reverse(-8646911284551352320L);
        downloadedVersionIndex = Integer.reverse(1207959552);
        downloadedVersionIndexMask = -1 >>> 239 | -1 << ~239 + 1;
        downloadedVersionSeed = Long.reverse(4015713938495592404L);
        missingBundleIndex = -2147483639 >>> 95 | -2147483639 << ~95 + 1;
        missingBundleSeed = Long.reverse(-4631197346055759916L);
        missingBundleSeedMask = Long.reverse(-8646911284551352320L);
        joinDelimiterIndex = 1342177280 >>> 90 | 1342177280 << ~90 + 1;
        joinDelimiterSeed = Long.reverse(-4631197346055759916L);
        joinDelimiterSeedMask = Long.reverse(-8646911284551352320L);
        joinSuffixIndex = Integer.reverse(-1476395008);
        joinSuffixSeed = Long.reverse(4015713938495592404L);
        formatDelimiterIndex = (1610612737 >>> 60 | 1610612737 << -60) & ~0;
        formatDelimiterSeed = Long.reverse(-4631197346055759916L);
        formatDelimiterSeedMask = Long.reverse(-8646911284551352320L);
        formatPlaceholderIndex = Integer.reverse(-402653184);
        formatPlaceholderSeed = Long.reverse(-4631197346055759916L);
        formatPlaceholderSeedMask = Long.reverse(-8646911284551352320L);
        formatSuffixIndex = Integer.reverse(402653184);
        formatSuffixIndexMask = Integer.reverse(-1);
        formatSuffixSeed = Long.reverse(4015713938495592404L);
        singlePlaceholderIndex = Integer.reverse(-1744830464);
        singlePlaceholderSeed = Long.reverse(-4631197346055759916L);
        singlePlaceholderSeedMask = Long.reverse(-8646911284551352320L);
        listNamePlaceholderIndex = -2147483642 >>> 158 | -2147483642 << ~158 + 1;
        listNamePlaceholderSeed = Long.reverse(-4631197346055759916L);
        listNamePlaceholderSeedMask = Long.reverse(-8646911284551352320L);
        listDisplayPlaceholderIndex = 54 >>> 129 | 54 << -129;
        listDisplayPlaceholderIndexMask = (-1 >>> 30 | -1 << ~30 + 1) & ~0;
        listDisplayPlaceholderSeed = Long.reverse(4015713938495592404L);
        lineNamePlaceholderIndex = 29360128 >>> 148 | 29360128 << ~148 + 1;
        lineNamePlaceholderSeed = Long.reverse(4015713938495592404L);
        lineDisplayPlaceholderIndex = Integer.reverse(-1207959552);
        lineDisplayPlaceholderSeed = Long.reverse(4015713938495592404L);
        // The int is rotated right by 187 mod 32 = 27 bits, which equals a left rotation by 5 and
        // gives 0x41700000. Reinterpreted as float bits, that is 15.0f.
        volume = Float.intBitsToFloat(34308096 >>> 187 | 34308096 << -187);
        // 2^17 rotated right by 175 mod 32 = 15 bits gives 4. This is the message id handed to the
        // messenger in proxy mode.
        soundMessageId = (131072 >>> 175 | 131072 << -175) & ~0;
        // Integer.reverse moves bit 28 to bit 3, so there are eight arguments. The slot fields
        // that follow resolve to 0 through 7 and alternate a label text with its value: header
        // 0/1, sound 2/3, volume 4/5, pitch 6/7.
        soundArgCount = Integer.reverse(268435456);
        headerLabelSlot = Integer.reverse(0);
        headerLabelIndex = Integer.reverse(2013265920);
        headerLabelSeed = Long.reverse(-4631197346055759916L);
        headerLabelSeedMask = Long.reverse(-8646911284551352320L);
        headerValueSlot = 8 >>> 131 | 8 << ~131 + 1;
        headerValue = Integer.reverse(0);
        soundLabelSlot = (67108864 >>> 121 | 67108864 << ~121 + 1) & ~0;
        soundLabelIndex = Integer.reverse(-134217728);
        soundLabelSeed = Long.reverse(-4631197346055759916L);
        soundLabelSeedMask = Long.reverse(-8646911284551352320L);
        soundValueSlot = Integer.reverse(-1073741824);
        volumeLabelSlot = (1024 >>> 40 | 1024 << ~40 + 1) & ~0;
        volumeLabelIndex = Integer.reverse(67108864);
        volumeLabelSeed = Long.reverse(-4631197346055759916L);
        volumeLabelSeedMask = Long.reverse(-8646911284551352320L);
        volumeValueSlot = 83886080 >>> 120 | 83886080 << -120;
        pitchLabelSlot = Integer.reverse(1610612736);
        pitchLabelIndex = Integer.reverse(-2080374784);
        pitchLabelSeed = Long.reverse(4015713938495592404L);
        pitchValueSlot = 57344 >>> 109 | 57344 << ~109 + 1;
        emptyArgCount = Integer.reverse(0);
        listPlaceholderIndex = (285212672 >>> 119 | 285212672 << ~119 + 1) & ~0;
        listPlaceholderIndexMask = (-1 >>> 182 | -1 << -182) & ~0;
        listPlaceholderSeed = Long.reverse(4015713938495592404L);
        // Both sizes are 44. 872415232 is 0x34000000, and reversing its bits moves 0x34 into the
        // low byte as 0x2C.
        decodedCacheSize = Integer.reverse(872415232);
        encodedLinesSize = Integer.reverse(872415232);
        tempSuffixIndex = (1174405120 >>> 25 | 1174405120 << -25) & ~0;
        tempSuffixSeed = Long.reverse(4015713938495592404L);
        defaultTempPrefixIndex = 301989888 >>> 151 | 301989888 << -151;
        defaultTempPrefixSeed = Long.reverse(4015713938495592404L);
        defaultTempAttributeCount = Integer.reverse(0);
        defaultTempErrorIndex = (9472 >>> 72 | 9472 << -72) & ~0;
        defaultTempErrorSeed = Long.reverse(-4631197346055759916L);
        defaultTempErrorSeedMask = Long.reverse(-8646911284551352320L);
        defaultResourcePathIndex = Integer.reverse(1677721600);
        defaultResourcePathSeed = Long.reverse(-4631197346055759916L);
        defaultResourcePathSeedMask = Long.reverse(-8646911284551352320L);
        defaultCopyErrorIndex = (327155712 >>> 247 | 327155712 << -247) & ~0;
        defaultCopyErrorSeed = Long.reverse(-4631197346055759916L);
        defaultCopyErrorSeedMask = Long.reverse(-8646911284551352320L);
        secondaryTempPrefixIndex = 1310720 >>> 207 | 1310720 << -207;
        secondaryTempPrefixSeed = Long.reverse(-4631197346055759916L);
        secondaryTempPrefixSeedMask = Long.reverse(-8646911284551352320L);
        secondaryTempAttributeCount = 0 >>> 197 | 0 << ~197 + 1;
        secondaryTempErrorIndex = Integer.reverse(-1811939328);
        secondaryTempErrorSeed = Long.reverse(-4631197346055759916L);
        secondaryTempErrorSeedMask = Long.reverse(-8646911284551352320L);
        secondaryResourcePathIndex = (1342177281 >>> 251 | 1342177281 << -251) & ~0;
        secondaryResourcePathSeed = Long.reverse(-4631197346055759916L);
        secondaryResourcePathSeedMask = Long.reverse(-8646911284551352320L);
        secondaryCopyErrorIndex = 1476395009 >>> 123 | 1476395009 << ~123 + 1;
        secondaryCopyErrorSeed = Long.reverse(-4631197346055759916L);
        secondaryCopyErrorSeedMask = Long.reverse(-8646911284551352320L);
        // Both arrays must exist before initEncodedLines and before any text helper call. That is
        // why they are allocated after the index and seed fields but before the temp files are set
        // up.
        decodedCache = new String[decodedCacheSize];
        encodedLines = new String[encodedLinesSize];
        initEncodedLines();
        // The same suffix text is reused for both temporary files.
        String suffix = tempSuffixText(tempSuffixIndex, tempSuffixSeed);
        Path path = null;
        try {
            // No file attributes are passed, because defaultTempAttributeCount is 0.
            path = Files.createTempFile(defaultTempPrefixText(defaultTempPrefixIndex, defaultTempPrefixSeed), suffix,
                    new FileAttribute[defaultTempAttributeCount]);
        } catch (IOException e1) {
            // A failed temp file is only logged. path stays null, and the outer else branch then
            // sets both config fields to null.
            Logger2.error(defaultTempErrorText(defaultTempErrorIndex, defaultTempErrorSeed ^ defaultTempErrorSeedMask), e1);
        }
        if (path != null) {
            File file = path.toFile();
            try {
                // Copies the bundled DEFAULT resource into the new empty temp file. The resource
                // is located by the prefix text followed by AuthState.DEFAULT.fileName.
                FileUtils.copyResource(defaultResourcePathText(defaultResourcePathIndex,
                        defaultResourcePathSeed ^ defaultResourcePathSeedMask) + AuthState.DEFAULT.fileName, file);
            } catch (IOException e1) {
                // Unlike a creation failure, a copy failure aborts class initialization. The class
                // then fails to load, with this exception as the cause of the
                // ExceptionInInitializerError.
                throw new RuntimeException(defaultCopyErrorText(defaultCopyErrorIndex,
                        defaultCopyErrorSeed ^ defaultCopyErrorSeedMask), e1);
            }
            tempFile = new YamlFileConfig(file);
            // The file is registered for deletion only after its wrapper is built, and it is
            // removed when the JVM exits normally.
            file.deleteOnExit();
            Path secondaryPath = null;
            try {
                // The SECONDARY copy is attempted only after the DEFAULT copy succeeded. It
                // follows the same rules: a creation failure is logged, a copy failure throws.
                secondaryPath = Files.createTempFile(secondaryTempPrefixText(secondaryTempPrefixIndex,
                        secondaryTempPrefixSeed ^ secondaryTempPrefixSeedMask), suffix,
                        new FileAttribute[secondaryTempAttributeCount]);
            } catch (IOException e1) {
                Logger2.error(secondaryTempErrorText(secondaryTempErrorIndex,
                        secondaryTempErrorSeed ^ secondaryTempErrorSeedMask), e1);
            }
            if (secondaryPath != null) {
                File secondaryFile = secondaryPath.toFile();
                try {
                    FileUtils.copyResource(secondaryResourcePathText(secondaryResourcePathIndex,
                            secondaryResourcePathSeed ^ secondaryResourcePathSeedMask) + AuthState.SECONDARY.fileName,
                            secondaryFile);
                } catch (IOException e1) {
                    throw new RuntimeException(secondaryCopyErrorText(secondaryCopyErrorIndex,
                            secondaryCopyErrorSeed ^ secondaryCopyErrorSeedMask), e1);
                }
                tempFileB = new YamlFileConfig(secondaryFile);
                secondaryFile.deleteOnExit();
            } else {
                tempFileB = null;
            }
        } else {
            tempFile = null;
            tempFileB = null;
        }
        // bundles starts empty and nothing is loaded here, so startup or initialize must run
        // before any message lookup.
        bundles = new EnumMap<>(AuthState.class);
        // Fallback language until startup or initialize replaces it with the configured one.
        currentLanguage = AuthState.DEFAULT;
    }

    /**
     * Uses the static default volume of 15.0f and a pitch of 1.0. All filtering by sender type and
     * settings happens in playSoundFor.
     */
    public static void playSound(final CommandSender3 sender, final SoundType sound) {
        playSoundFor(sender, sound, volume, 1.0F);
    }

    /**
     * Sends a message to sender, or hands each line to consumer when one is given, in which case
     * nothing is sent. For a player, the language comes from the stored account, or from
     * currentLanguage when getAccount returns null, and the name and display-name placeholders are
     * substituted.
     */
    public static void dispatchMessage(final CommandSender3 sender, final Messages message,
            final Consumer<String> consumer, final Object... args) {
        if (sender instanceof Player2) {
            final Player2 player = (Player2) sender;
            final String name = player.getName();
            final BootstrapFlagsInfo account = PluginContext.getInstance().getStorageProvider().getAccount(player);
            // getAccount may return null for a player without stored data, so the current language
            // is the fallback.
            final AuthState language = account != null ? account.getState() : getCurrentLanguage();
            if (message.multiLine) {
                // Multi-line messages go out line by line. The continue skips sendMessage once the
                // consumer has taken a line.
                for (final String line : (List<String>) LanguageManager.access$200(getBundle(language), message, args)) {
                    // The list variants of the name and display-name placeholders are used here.
                    // For the display placeholder, the index is masked with an all-ones value, so
                    // it passes through unchanged.
                    final String text = line.replace(listNamePlaceholderText(listNamePlaceholderIndex,
                            listNamePlaceholderSeed ^ listNamePlaceholderSeedMask), name)
                            .replace(listDisplayPlaceholderText(listDisplayPlaceholderIndex & listDisplayPlaceholderIndexMask,
                            listDisplayPlaceholderSeed), player.getDisplayName());
                    if (consumer != null) {
                        consumer.accept(text);
                        continue;
                    }
                    player.sendMessage(text);
                }
            } else {
                final String text = LanguageManager.access$100(getBundle(language), message, args);
                // An empty single-line message is dropped entirely, so neither the consumer nor
                // the player sees it.
                if (!text.isEmpty()) {
                    // Single-line messages use their own pair of placeholder texts, separate from
                    // the pair used for multi-line messages.
                    final String replaced = text.replace(lineNamePlaceholderText(lineNamePlaceholderIndex,
                            lineNamePlaceholderSeed), name)
                            .replace(lineDisplayPlaceholderText(lineDisplayPlaceholderIndex, lineDisplayPlaceholderSeed),
                            player.getDisplayName());
                    if (consumer != null) {
                        consumer.accept(replaced);
                    } else {
                        player.sendMessage(replaced);
                    }
                }
            }
        } else if (message.multiLine) {
            // Non-player senders always read from currentLanguage, and their lines go out without
            // placeholder substitution.
            for (final String line : getBundle(currentLanguage).getMessages(message, args)) {
                if (consumer != null) {
                    consumer.accept(line);
                    continue;
                }
                sender.sendMessage(line);
            }
        } else {
            // Same empty-text rule as in the player branch.
            final String text = LanguageManager.access$100(getBundle(currentLanguage), message, args);
            if (!text.isEmpty()) {
                if (consumer != null) {
                    consumer.accept(text);
                } else {
                    sender.sendMessage(text);
                }
            }
        }
    }

    /**
     * Always uses currentLanguage, with no placeholder substitution.
     */
    public static List<String> getMessages(final Messages message, final Object... args) {
        return LanguageManager.access$200(getBundle(currentLanguage), message, args);
    }

    /**
     * Since flagInt03 is 1 and flagInt01 is 0, this returns true exactly when currentLanguage is
     * LEGACY.
     */
    public static boolean isLegacyMode() {
        return currentLanguage == AuthState.LEGACY ? (flagInt03 & 1) != 0 : (flagInt01 & 1) != 0;
    }

    /**
     * Keeps a language file on disk in step with the language version. If the file exists, its
     * stored version number and the cached versionTag decide whether it is outdated; if so, the
     * file is renamed to a backup and config is asked for a fresh copy through getBooleanDefault.
     * If the file is missing, a copy is requested directly, and on success the new versionTag is
     * recorded in the plugin cache.
     */
    public static void updateFileIfChanged(final ApiProvider<?> provider, final YamlFileConfig config, final String pattern) {
        // Guard for callers that run when no language is set, before any file or cache access.
        if (currentLanguage == null) {
            throw new IllegalStateException(noLanguageErrorText(noLanguageErrorIndex & noLanguageErrorIndexMask,
                    noLanguageErrorSeed));
        }
        if (config.exists()) {
            final int version = config.getInt(versionPathText(versionPathIndex & versionPathIndexMask, versionPathSeed));
            // If either the file's version or the language's version is missing or not positive,
            // the check is skipped and the file is left untouched.
            if (version > 0 && currentLanguage.version > 0) {
                final ByteCacheFile cache = provider.getPlugin().getCacheFile();
                String stored = cache.getString(cachedVersionText(cachedVersionIndex, cachedVersionSeed));
                // On the first run the current versionTag is written and saved. stored then equals
                // that tag, so the check below returns immediately; an update therefore needs a
                // different tag already present in the cache.
                if (stored == null) {
                    cache.putString(storedVersionText(storedVersionIndex, storedVersionSeed ^ storedVersionSeedMask),
                            stored = currentLanguage.versionTag);
                    cache.save();
                }
                // Either a matching version number or a matching tag counts as up to date.
                // Example: file version 3, language version 4 and a cached tag equal to versionTag
                // returns here without touching the file.
                if (currentLanguage.version == version || currentLanguage.versionTag.equals(stored)) {
                    return;
                }
                final File file = config.getFile();
                final String baseName = FileUtils.getNameWithoutExtension(file);
                // Renames the old file to baseName plus the backup suffix. If the rename fails, or
                // config still reports that it exists afterwards, the method stops before
                // requesting a replacement.
                if (!file.renameTo(FileUtils.resolveSibling(file, baseName
                        + backupSuffixText(backupSuffixIndex, backupSuffixSeed ^ backupSuffixSeedMask)))
                        || config.exists()) {
                    return;
                }
                // The request key is the update prefix followed by pattern formatted with the
                // language code as its only argument. For example, a pattern "p/%s" with code "en"
                // gives the prefix followed by "p/en". The prefix index is ANDed with an all-ones
                // mask, so it passes through unchanged.
                final StringBuilder builder = new StringBuilder()
                        .append(updatePrefixText(updatePrefixIndex & updatePrefixIndexMask, updatePrefixSeed));
                final Object[] formatArgs = new Object[updateArgCount];
                formatArgs[updateArgSlot] = currentLanguage.code;
                // Only a true result from getBooleanDefault is logged. A false result leaves the
                // renamed backup in place and logs nothing.
                if (config.getBooleanDefault(builder.append(String.format(pattern, formatArgs)).toString())) {
                    Logger2.info(updatedLogPrefixText(updatedLogPrefixIndex & updatedLogPrefixIndexMask, updatedLogPrefixSeed)
                            + file.getName()
                            + updatedLogMiddleText(updatedLogMiddleIndex & updatedLogMiddleIndexMask, updatedLogMiddleSeed)
                            + currentLanguage.versionTag
                            + updatedLogSuffixText(updatedLogSuffixIndex, updatedLogSuffixSeed ^ updatedLogSuffixSeedMask));
                }
            }
        } else {
            // When there is no file on disk, the key is built the same way but with the download
            // prefix text.
            final StringBuilder builder = new StringBuilder()
                    .append(downloadPrefixText(downloadPrefixIndex, downloadPrefixSeed ^ downloadPrefixSeedMask));
            final Object[] formatArgs = new Object[downloadArgCount];
            formatArgs[downloadArgSlot] = currentLanguage.code;
            if (config.getBooleanDefault(builder.append(String.format(pattern, formatArgs)).toString())) {
                Logger2.info(downloadedLogPrefixText(downloadedLogPrefixIndex,
                        downloadedLogPrefixSeed ^ downloadedLogPrefixSeedMask)
                        + config.getFile().getName()
                        + downloadedLogSuffixText(downloadedLogSuffixIndex,
                        downloadedLogSuffixSeed ^ downloadedLogSuffixSeedMask));
                // The cache records the versionTag only after getBooleanDefault returns true, so a
                // failed request leaves the cache unchanged.
                final ByteCacheFile cache = provider.getPlugin().getCacheFile();
                cache.putString(downloadedVersionText(downloadedVersionIndex & downloadedVersionIndexMask,
                        downloadedVersionSeed), currentLanguage.versionTag);
                cache.save();
            }
        }
    }

    /**
     * Delegates to getMessagesFor with the player's own name as the replacement, so the player's
     * stored language applies.
     */
    public static List<String> getMessagesReplaced(final Messages message, final Player2 player, final Object... args) {
        return getMessagesFor(message, player.getName(), player, args);
    }

    /**
     * Unlike the other player methods, this calls getAccount(player).getState() without a null
     * check. The player must have a stored account, or a NullPointerException follows; otherwise
     * the bundle's display object for displayType is shown to the player.
     */
    public static void showNotification(final Player2 player, final DisplayType displayType) {
        LanguageManager.access$000(getBundle(PluginContext.getInstance().getStorageProvider().getAccount(player).getState()),
                displayType).show(player);
    }

    /**
     * Does nothing unless sender is a player and tracking is enabled in settings. In proxy mode
     * the sound is sent over the platform messenger as message 4 with eight label/value arguments;
     * otherwise it is played directly on this server.
     */
    public static void playSoundFor(final CommandSender3 sender, final SoundType sound, final float soundVolume,
            final float soundPitch) {
        if (sender instanceof Player2 && PluginSettings.tracking.isEnabled()) {
            final Player2 player = (Player2) sender;
            if (PluginContext.getInstance().isProxyMode()) {
                final ChannelMessenger messenger = ((ServerPlatform) PluginContext.getInstance().getPlatform())
                        .getMessenger();
                final int messageId = soundMessageId;
                // Slots 0 to 7 are filled with: header label, header value 0, sound label, sound
                // name, volume label, volume, pitch label, pitch. The eight slot values are all
                // distinct, so every element of the array is written before send.
                final Object[] args = new Object[soundArgCount];
                args[headerLabelSlot] = headerLabelText(headerLabelIndex, headerLabelSeed ^ headerLabelSeedMask);
                args[headerValueSlot] = headerValue;
                args[soundLabelSlot] = soundLabelText(soundLabelIndex, soundLabelSeed ^ soundLabelSeedMask);
                args[soundValueSlot] = sound.name();
                args[volumeLabelSlot] = volumeLabelText(volumeLabelIndex, volumeLabelSeed ^ volumeLabelSeedMask);
                args[volumeValueSlot] = soundVolume;
                args[pitchLabelSlot] = pitchLabelText(pitchLabelIndex, pitchLabelSeed);
                args[pitchValueSlot] = soundPitch;
                messenger.send(player, messageId, args);
            } else {
                // Outside proxy mode the sound is resolved and played for this player only.
                playSoundLocal(player, sound, soundVolume, soundPitch);
            }
        }
    }

    /**
     * Uses the player's account state when getAccount finds one, otherwise currentLanguage, and
     * returns that bundle's text for localeType.
     */
    public static EncryptedText resolveLocale(final LocaleType localeType, final Player2 player) {
        final BootstrapFlagsInfo account = PluginContext.getInstance().getStorageProvider().getAccount(player);
        return getBundle(account != null ? account.getState() : getCurrentLanguage()).getText(localeType);
    }

    /**
     * Lighter variant of startup. It sets currentLanguage from the configured key, loads only that
     * bundle without the file version check, and logs the elapsed time.
     */
    static void initialize(final PluginContext context) {
        final TimeFormatter timeFormatter = new TimeFormatter();
        // currentLanguage is assigned before loadBundle runs, so later lookups use the same
        // language the bundle was stored under.
        currentLanguage = AuthState.fromName(getSessionKey());
        loadBundle(context, currentLanguage);
        Logger2.info(loadLogPrefixText(loadLogPrefixIndex, loadLogPrefixSeed) + timeFormatter.getElapsed()
                + loadLogSuffixText(loadLogSuffixIndex, loadLogSuffixSeed));
    }

    // Decodes and caches the encoded text at the given index; resolved by name from the call-site bootstrap.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key depends only on seed, but the result is cached by index alone. Once a slot is
        // filled, later calls with that index return the cached text no matter which seed they
        // pass.
        long key = seed ^ 0x11L ^ 0x49307da466a6c7c3L;
        // Decryption happens only on the first request for each index.
        if (decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Any failure to obtain the cipher or the key factory becomes an unchecked
                // RuntimeException, whose message comes from StringDecoder7.
                throw new RuntimeException(StringDecoder7.E("", (byte) 101, 69));
            }
            // The 64-bit key is split into eight bytes, most significant first. Shifting left by
            // i*8 drops the bytes above byte i, and >>> 56 keeps byte i; for example, i = 1 yields
            // bits 55 to 48.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The IV is a fresh eight-byte array.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The encodedLines entry is Base64-decoded, decrypted and read as UTF-8, then stored
            // in decodedCache for later calls.
            decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedLines[index])),
                    StandardCharsets.UTF_8);
        }
        return decodedCache[index];
    }

    /**
     * Returns the message lines for the player's language, with the list placeholder replaced by
     * name. The language is looked up through findAccount, not getAccount, and only when player is
     * non-null; a null player uses currentLanguage.
     */
    public static List<String> getMessagesFor(final Messages message, final String name, @Nullable final Player2 player,
            final Object... args) {
        final BootstrapFlagsInfo account = player != null
                ? PluginContext.getInstance().getStorageProvider().findAccount(player) : null;
        final List lines = LanguageManager.access$200(getBundle(account != null ? account.getState() : getCurrentLanguage()),
                message, args);
        // replaceAll rewrites the list returned by the bundle in place, and that same list is
        // returned. The placeholder index is ANDed with an all-ones mask, so it passes through
        // unchanged.
        lines.replaceAll((UnaryOperator<String>) line -> line.replace(
                listPlaceholderText(listPlaceholderIndex & listPlaceholderIndexMask, listPlaceholderSeed), name));
        return lines;
    }

    public static AuthState getCurrentLanguage() {
        return currentLanguage;
    }

    /**
     * The player's handle must be a Bukkit Player, or the cast throws ClassCastException. The
     * sound plays at the player's current location, once for each sound that withSound resolves.
     */
    private static void playSoundLocal(final Player2 player, final SoundType sound, final float soundVolume,
            final float soundPitch) {
        final Player handle = (Player) player.getHandle();
        sound.withSound(resolved -> handle.playSound(handle.getLocation(), resolved, soundVolume, soundPitch));
    }

    /**
     * Builds a single string. Multi-line messages are joined with the delimiter text, the
     * placeholder is replaced by name, and the suffix text is appended; single-line messages only
     * get the placeholder replaced. The language comes from findAccount when player is non-null,
     * otherwise from currentLanguage.
     */
    public static String formatMessage(final Messages message, final String name, @Nullable final Player2 player,
            final Object... args) {
        final BootstrapFlagsInfo account = player != null
                ? PluginContext.getInstance().getStorageProvider().findAccount(player) : null;
        final AuthState language = account != null ? account.getState() : getCurrentLanguage();
        if (message.multiLine) {
            final List<String> lines = getBundle(language).getMessages(message, args);
            // The placeholder is replaced after joining, so an occurrence in any line is covered.
            // The suffix is appended after replacement, so it is never altered.
            return String.join(formatDelimiterText(formatDelimiterIndex, formatDelimiterSeed ^ formatDelimiterSeedMask), lines)
                    .replace(formatPlaceholderText(formatPlaceholderIndex, formatPlaceholderSeed ^ formatPlaceholderSeedMask),
                    name) + formatSuffixText(formatSuffixIndex & formatSuffixIndexMask, formatSuffixSeed);
        }
        return LanguageManager.access$100(getBundle(language), message, args)
                .replace(singlePlaceholderText(singlePlaceholderIndex, singlePlaceholderSeed ^ singlePlaceholderSeedMask),
                name);
    }

    /**
     * Throws IllegalStateException for any language that has not been passed to loadBundle. The
     * message is the language followed by the missing-bundle text.
     */
    public static LanguageManager getBundle(final AuthState language) {
        final LanguageManager languageManager = bundles.get(language);
        if (languageManager == null) {
            throw new IllegalStateException(language + missingBundleText(missingBundleIndex,
                    missingBundleSeed ^ missingBundleSeedMask));
        }
        return languageManager;
    }

    /**
     * Joins multi-line messages with the join delimiter and appends a trailing suffix, without
     * substituting any placeholder. The caller chooses the language.
     */
    public static String getLocalizedString(final AuthState language, final Messages message, final Object... args) {
        if (message.multiLine) {
            final List<String> lines = getBundle(language).getMessages(message, args);
            return String.join(joinDelimiterText(joinDelimiterIndex, joinDelimiterSeed ^ joinDelimiterSeedMask), lines)
                    + joinSuffixText(joinSuffixIndex, joinSuffixSeed);
        }
        return LanguageManager.access$100(getBundle(language), message, args);
    }

    // Call-site bootstrap resolving the static text decoder by name.
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // The resolved static method is adapted with asType to the type the caller requests and
        // wrapped in a MutableCallSite. Linkage.site later checks that the target's type equals
        // the requested type.
        try {
            return new MutableCallSite(lookup.findStatic(LanguageMessages.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 79, 65),
                    LanguageMessages.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure is rethrown unchecked, with the requested name and
            // type added to the message and the original exception kept as the cause.
            throw new RuntimeException(StringDecoder7.E("", (byte) 79, 69) + name
                    + StringDecoder7.A("", (byte) 79, 65) + type.toString(), e);
        }
    }

    /**
     * Builds a LanguageManager for one language and stores it, replacing any earlier bundle for
     * that language. CUSTOM uses the configured session key as its file name; every other language
     * uses its own fileName.
     */
    public static void loadBundle(final PluginContext context, final AuthState language) {
        final String sessionKey = getSessionKey();
        final LanguageManager value = new LanguageManager(context, language,
                language == AuthState.CUSTOM ? sessionKey : language.fileName);
        bundles.put(language, value);
    }

    /**
     * Same as the four-argument form with a null consumer, so the output goes straight to sender.
     */
    public static void dispatchMessage(final CommandSender3 sender, final Messages message, final Object... args) {
        dispatchMessage(sender, message, null, args);
    }

    /**
     * Text for currentLanguage, with multi-line messages joined as in getLocalizedString.
     */
    public static String getMessageString(final Messages message, final Object... args) {
        return getLocalizedString(currentLanguage, message, args);
    }

    /**
     * Since flagInt02 is 0 and defaultFlag is 1, this returns true exactly when currentLanguage is
     * SECONDARY or TERTIARY.
     */
    public static boolean isTrackingEnabled() {
        return currentLanguage != AuthState.SECONDARY && currentLanguage != AuthState.TERTIARY
                ? (flagInt02 & 1) != 0 : (defaultFlag & 1) != 0;
    }

    /**
     * Reads the configured language setting, passing a zero-length argument array because
     * emptyArgCount is 0.
     */
    public static String getSessionKey() {
        return PluginSettings.language.getValue(new Object[emptyArgCount]);
    }

    /**
     * Same as formatMessage, with the player's own name as the replacement.
     */
    public static String formatMessageFor(final Messages message, final Player2 player, final Object... args) {
        return formatMessage(message, player.getName(), player, args);
    }

    /**
     * Fills encodedLines before any text is decoded; the static initializer calls it right after
     * the arrays are allocated. Any Throwable, including checked cipher exceptions, is rethrown
     * through sneakyThrow, which aborts class initialization.
     */
    private static void initEncodedLines() {
        try {
            decryptSeed = 3164546062882266621L;
            long key = decryptSeed ^ 0x49307da466a6c7c3L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // Same most-significant-first byte split as in a.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The loop runs once, with round 0, which assigns slots 0 through 43 from
            // StringDecoder7.
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encodedLines[0] = StringDecoder7.B("", (byte) 93, 66);
                        encodedLines[1] = StringDecoder7.D("", (byte) 93, 68);
                        encodedLines[2] = StringDecoder7.A("", (byte) 93, 65);
                        encodedLines[3] = StringDecoder7.B("", (byte) 93, 66);
                        encodedLines[4] = StringDecoder7.F("", (byte) 93, 70);
                        encodedLines[5] = StringDecoder7.B("", (byte) 93, 66);
                        encodedLines[6] = StringDecoder7.A("", (byte) 93, 65);
                        encodedLines[7] = StringDecoder7.E("", (byte) 93, 69);
                        encodedLines[8] = StringDecoder7.C("", (byte) 93, 67);
                        encodedLines[9] = StringDecoder7.C("", (byte) 93, 67);
                        encodedLines[10] = StringDecoder7.E("", (byte) 93, 69);
                        encodedLines[11] = StringDecoder7.A("", (byte) 93, 65);
                        encodedLines[12] = StringDecoder7.D("", (byte) 93, 68);
                        encodedLines[13] = StringDecoder7.E("", (byte) 93, 69);
                        encodedLines[14] = StringDecoder7.A("", (byte) 93, 65);
                        encodedLines[15] = StringDecoder7.C("", (byte) 93, 67);
                        encodedLines[16] = StringDecoder7.F("", (byte) 93, 70);
                        encodedLines[17] = StringDecoder7.A("", (byte) 93, 65);
                        encodedLines[18] = StringDecoder7.F("", (byte) 93, 70);
                        encodedLines[19] = StringDecoder7.D("", (byte) 93, 68);
                        encodedLines[20] = StringDecoder7.D("", (byte) 93, 68);
                        encodedLines[21] = StringDecoder7.A("", (byte) 93, 65);
                        encodedLines[22] = StringDecoder7.A("", (byte) 93, 65);
                        encodedLines[23] = StringDecoder7.E("", (byte) 93, 69);
                        encodedLines[24] = StringDecoder7.B("", (byte) 93, 66);
                        encodedLines[25] = StringDecoder7.D("", (byte) 93, 68);
                        encodedLines[26] = StringDecoder7.D("", (byte) 93, 68);
                        encodedLines[27] = StringDecoder7.B("", (byte) 93, 66);
                        encodedLines[28] = StringDecoder7.B("", (byte) 93, 66);
                        encodedLines[29] = StringDecoder7.D("", (byte) 93, 68);
                        encodedLines[30] = StringDecoder7.A("", (byte) 93, 65);
                        encodedLines[31] = StringDecoder7.E("", (byte) 93, 69);
                        encodedLines[32] = StringDecoder7.C("", (byte) 93, 67);
                        encodedLines[33] = StringDecoder7.A("", (byte) 93, 65);
                        encodedLines[34] = StringDecoder7.A("", (byte) 93, 65);
                        encodedLines[35] = StringDecoder7.B("", (byte) 93, 66);
                        encodedLines[36] = StringDecoder7.F("", (byte) 93, 70);
                        encodedLines[37] = StringDecoder7.D("", (byte) 93, 68);
                        encodedLines[38] = StringDecoder7.B("", (byte) 93, 66);
                        encodedLines[39] = StringDecoder7.B("", (byte) 93, 66);
                        encodedLines[40] = StringDecoder7.D("", (byte) 93, 68);
                        encodedLines[41] = StringDecoder7.D("", (byte) 93, 68);
                        encodedLines[42] = StringDecoder7.A("", (byte) 93, 65);
                        encodedLines[43] = StringDecoder7.D("", (byte) 93, 68);
                        break;
                    case 1:
                        encodedLines[0] = StringDecoder7.D("", (byte) 93, 68);
                        encodedLines[1] = StringDecoder7.F("", (byte) 93, 70);
                        encodedLines[2] = StringDecoder7.C("", (byte) 93, 67);
                        encodedLines[3] = StringDecoder7.C("", (byte) 93, 67);
                        encodedLines[4] = StringDecoder7.D("", (byte) 93, 68);
                        encodedLines[5] = StringDecoder7.B("", (byte) 93, 66);
                        encodedLines[6] = StringDecoder7.D("", (byte) 93, 68);
                        encodedLines[7] = StringDecoder7.E("", (byte) 93, 69);
                        encodedLines[8] = StringDecoder7.D("", (byte) 93, 68);
                        encodedLines[9] = StringDecoder7.F("", (byte) 93, 70);
                        encodedLines[10] = StringDecoder7.C("", (byte) 93, 67);
                        encodedLines[11] = StringDecoder7.C("", (byte) 93, 67);
                        encodedLines[12] = StringDecoder7.C("", (byte) 93, 67);
                        encodedLines[13] = StringDecoder7.D("", (byte) 93, 68);
                        encodedLines[14] = StringDecoder7.D("", (byte) 93, 68);
                        encodedLines[15] = StringDecoder7.C("", (byte) 93, 67);
                        encodedLines[16] = StringDecoder7.A("", (byte) 93, 65);
                        encodedLines[17] = StringDecoder7.E("", (byte) 93, 69);
                        encodedLines[18] = StringDecoder7.D("", (byte) 93, 68);
                        encodedLines[19] = StringDecoder7.B("", (byte) 93, 66);
                        encodedLines[20] = StringDecoder7.D("", (byte) 93, 68);
                        encodedLines[21] = StringDecoder7.C("", (byte) 93, 67);
                        encodedLines[22] = StringDecoder7.C("", (byte) 93, 67);
                        encodedLines[23] = StringDecoder7.C("", (byte) 93, 67);
                        encodedLines[24] = StringDecoder7.A("", (byte) 93, 65);
                        encodedLines[25] = StringDecoder7.C("", (byte) 93, 67);
                        encodedLines[26] = StringDecoder7.E("", (byte) 93, 69);
                        encodedLines[27] = StringDecoder7.F("", (byte) 93, 70);
                        encodedLines[28] = StringDecoder7.A("", (byte) 93, 65);
                        encodedLines[29] = StringDecoder7.E("", (byte) 93, 69);
                        encodedLines[30] = StringDecoder7.C("", (byte) 93, 67);
                        encodedLines[31] = StringDecoder7.C("", (byte) 93, 67);
                        encodedLines[32] = StringDecoder7.D("", (byte) 93, 68);
                        encodedLines[33] = StringDecoder7.A("", (byte) 93, 65);
                        encodedLines[34] = StringDecoder7.F("", (byte) 93, 70);
                        encodedLines[35] = StringDecoder7.B("", (byte) 93, 66);
                        encodedLines[36] = StringDecoder7.A("", (byte) 93, 65);
                        encodedLines[37] = StringDecoder7.F("", (byte) 93, 70);
                        encodedLines[38] = StringDecoder7.B("", (byte) 93, 66);
                        encodedLines[39] = StringDecoder7.E("", (byte) 93, 69);
                        encodedLines[40] = StringDecoder7.A("", (byte) 93, 65);
                        encodedLines[41] = StringDecoder7.E("", (byte) 93, 69);
                        encodedLines[42] = StringDecoder7.B("", (byte) 93, 66);
                        encodedLines[43] = StringDecoder7.B("", (byte) 93, 66);
                        break;
                    case 2:
                        encodedLines[0] = StringDecoder7.A("", (byte) 93, 65);
                        break;
                    case 4:
                        encodedLines[0] = StringDecoder7.A("", (byte) 93, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // sneakyThrow never returns normally, so this throw only marks the end of the path.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Sets currentLanguage from the configured key, then loads bundles. When debug is enabled,
     * every AuthState from languageStartIndex (0) is loaded; otherwise only the current language
     * is. It then checks the language config file and logs the elapsed time together with the
     * debug flag.
     */
    static void startup(final PluginContext context) {
        final TimeFormatter timeFormatter = new TimeFormatter();
        final String sessionKey = getSessionKey();
        currentLanguage = AuthState.fromName(sessionKey);
        final boolean enabled = PluginSettings.debug.isEnabled();
        if (enabled) {
            final AuthState[] languages = AuthState.values();
            final int length = languages.length;
            for (int i = languageStartIndex; i < length; i++) {
                final AuthState language = languages[i];
                // CUSTOM, whose file name is the configured key, is loaded only when that key
                // itself resolves to CUSTOM. Every other language is always loaded in this branch.
                if (language != AuthState.CUSTOM || AuthState.fromName(sessionKey) == AuthState.CUSTOM) {
                    loadBundle(context, language);
                }
            }
        } else {
            loadBundle(context, currentLanguage);
        }
        // Runs after the bundles are loaded and currentLanguage is set, because
        // updateFileIfChanged reads currentLanguage's version, versionTag and code.
        updateFileIfChanged(context, context.getLanguageConfig(),
                downloadPatternText(downloadPatternIndex, downloadPatternSeed ^ downloadPatternSeedMask));
        Logger2.info(startupLogPrefixText(startupLogPrefixIndex, startupLogPrefixSeed ^ startupLogPrefixSeedMask)
                + timeFormatter.getElapsed()
                + startupLogMiddleText(startupLogMiddleIndex, startupLogMiddleSeed ^ startupLogMiddleSeedMask) + enabled
                + startupLogSuffixText(startupLogSuffixIndex, startupLogSuffixSeed ^ startupLogSuffixSeedMask));
    }

    /**
     * Rethrows any Throwable without declaring it. The cast to T is unchecked, so checked
     * exceptions pass through unchanged, and the RuntimeException return type lets callers write
     * throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Cell 0 of Linkage.cells holds this helper's call site. The first call links it and later
     * calls reuse it; if linking fails with a LinkageError, that error is stored and every later
     * call rethrows it.
     */
    private static String tempSuffixText(int index, long seed) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs exactly the (int, long)String shape described by textType, which
            // Linkage.site has already checked against the target.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            // Any failure from the target, checked or unchecked, is rethrown unchanged.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 caches the bootstrap handle or the failure from looking it up. Linkage.failure turns
     * a reflective exception into the matching LinkageError, so later calls fail the same way
     * without a new lookup.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(LanguageMessages.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Shape (Lookup, String, MethodType)Object, which matches the parameters of c and the argument
     * order Linkage.site passes.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Shape (int, long)String, which matches every ...Text helper and the signature of a.
     */
    private static MethodType textType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * The helpers below differ only in their fixed cell, and cells 2 to 44 map one to one onto
     * them. A new helper needs an unused cell, and Linkage.cells (45 entries) must be large enough
     * to hold it.
     */
    private static String defaultTempPrefixText(int index, long seed) {
        return linkedText(2, index, seed);
    }

    private static String defaultTempErrorText(int index, long seed) {
        return linkedText(3, index, seed);
    }

    private static String defaultResourcePathText(int index, long seed) {
        return linkedText(4, index, seed);
    }

    private static String defaultCopyErrorText(int index, long seed) {
        return linkedText(5, index, seed);
    }

    private static String secondaryTempPrefixText(int index, long seed) {
        return linkedText(6, index, seed);
    }

    private static String secondaryTempErrorText(int index, long seed) {
        return linkedText(7, index, seed);
    }

    private static String secondaryResourcePathText(int index, long seed) {
        return linkedText(8, index, seed);
    }

    private static String secondaryCopyErrorText(int index, long seed) {
        return linkedText(9, index, seed);
    }

    private static String listDisplayPlaceholderText(int index, long seed) {
        return linkedText(10, index, seed);
    }

    private static String listNamePlaceholderText(int index, long seed) {
        return linkedText(11, index, seed);
    }

    private static String lineDisplayPlaceholderText(int index, long seed) {
        return linkedText(12, index, seed);
    }

    private static String lineNamePlaceholderText(int index, long seed) {
        return linkedText(13, index, seed);
    }

    /**
     * Cell 14. Used only when updateFileIfChanged finds no current language.
     */
    private static String noLanguageErrorText(int index, long seed) {
        return linkedText(14, index, seed);
    }

    /**
     * Cell 15. Supplies the config path for the version number read from the language file.
     */
    private static String versionPathText(int index, long seed) {
        return linkedText(15, index, seed);
    }

    private static String cachedVersionText(int index, long seed) {
        return linkedText(16, index, seed);
    }

    private static String storedVersionText(int index, long seed) {
        return linkedText(17, index, seed);
    }

    /**
     * Cell 18. Its text is appended to the file's base name to form the backup file name.
     */
    private static String backupSuffixText(int index, long seed) {
        return linkedText(18, index, seed);
    }

    private static String updatePrefixText(int index, long seed) {
        return linkedText(19, index, seed);
    }

    private static String updatedLogPrefixText(int index, long seed) {
        return linkedText(20, index, seed);
    }

    private static String updatedLogMiddleText(int index, long seed) {
        return linkedText(21, index, seed);
    }

    private static String updatedLogSuffixText(int index, long seed) {
        return linkedText(22, index, seed);
    }

    private static String downloadPrefixText(int index, long seed) {
        return linkedText(23, index, seed);
    }

    private static String downloadedLogPrefixText(int index, long seed) {
        return linkedText(24, index, seed);
    }

    private static String downloadedLogSuffixText(int index, long seed) {
        return linkedText(25, index, seed);
    }

    private static String downloadedVersionText(int index, long seed) {
        return linkedText(26, index, seed);
    }

    private static String headerLabelText(int index, long seed) {
        return linkedText(27, index, seed);
    }

    private static String soundLabelText(int index, long seed) {
        return linkedText(28, index, seed);
    }

    private static String volumeLabelText(int index, long seed) {
        return linkedText(29, index, seed);
    }

    private static String pitchLabelText(int index, long seed) {
        return linkedText(30, index, seed);
    }

    private static String loadLogPrefixText(int index, long seed) {
        return linkedText(31, index, seed);
    }

    private static String loadLogSuffixText(int index, long seed) {
        return linkedText(32, index, seed);
    }

    private static String listPlaceholderText(int index, long seed) {
        return linkedText(33, index, seed);
    }

    private static String formatPlaceholderText(int index, long seed) {
        return linkedText(34, index, seed);
    }

    private static String formatDelimiterText(int index, long seed) {
        return linkedText(35, index, seed);
    }

    private static String formatSuffixText(int index, long seed) {
        return linkedText(36, index, seed);
    }

    private static String singlePlaceholderText(int index, long seed) {
        return linkedText(37, index, seed);
    }

    /**
     * Cell 38. Its text is appended after the language in getBundle's exception message.
     */
    private static String missingBundleText(int index, long seed) {
        return linkedText(38, index, seed);
    }

    private static String joinDelimiterText(int index, long seed) {
        return linkedText(39, index, seed);
    }

    private static String joinSuffixText(int index, long seed) {
        return linkedText(40, index, seed);
    }

    /**
     * Cell 41. Supplies the format pattern that startup passes to updateFileIfChanged.
     */
    private static String downloadPatternText(int index, long seed) {
        return linkedText(41, index, seed);
    }

    private static String startupLogPrefixText(int index, long seed) {
        return linkedText(42, index, seed);
    }

    private static String startupLogMiddleText(int index, long seed) {
        return linkedText(43, index, seed);
    }

    /**
     * Cell 44, the last cell that Linkage.cells (size 45) can hold.
     */
    private static String startupLogSuffixText(int index, long seed) {
        return linkedText(44, index, seed);
    }

    // Links the call site kept in the given cell on first use and invokes it.
    private static String linkedText(int cell, int index, long seed) {
        // The cell is read without locking. If two threads link the same cell at once, both run
        // the bootstrap, but keep stores only the first outcome and both threads use it.
        Linkage linked = Linkage.cells.get(cell);
        if (linked == null) {
            try {
                linked = Linkage.keep(cell, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                // A LinkageError is cached too, so a cell that failed once keeps failing without
                // retrying.
                linked = Linkage.keep(cell, null, error);
            }
        }
        try {
            // The call site's current target is fetched on every call, so retargeting the
            // MutableCallSite later would take effect here.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * One cached linking outcome: either a value, which is a call site or a method handle, or the
     * LinkageError raised while producing it.
     */
    private static final class Linkage {
        /**
         * Cell 0 is for tempSuffixText, cell 1 for the bootstrap handle, and cells 2 to 44 for the
         * other text helpers.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(45);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet fills only an empty cell, so the first stored outcome wins and later ones
         * are discarded. The cell is read again so every caller gets that winning outcome.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the stored error on every call instead of returning a null value.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap with (lookup, name, type) and accepts the result only if it is a
         * CallSite whose target has exactly the requested type in arguments[2]. Errors pass
         * through; any other throwable, including the ClassCastException and
         * WrongMethodTypeException raised here, is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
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

        /**
         * Requires a bootstrap with at least two parameters whose first is a Lookup. It then
         * passes the bootstrap's result through an identity handle for the class in arguments[2],
         * which casts the result to that type; failures are reported as in site.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Converts a reflective lookup failure into the LinkageError that a failed link would
         * raise. A LinkageError cause is returned as is; otherwise IllegalAccessException,
         * NoSuchMethodException and NoSuchFieldException map to their Error counterparts, and
         * anything else maps to IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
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
            // The cause is the original exception's cause when it has one, and the exception
            // itself otherwise.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as sneakyThrow. It lets the Throwable from invokeExact leave the
         * text helpers without being declared.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
