/*
 * Resolves language-specific message text for players and other senders, plays feedback sounds,
 * and keeps the on-disk language file in step with the loaded language. Loading the class fills
 * the encrypted string table, copies the bundled default and secondary language resources into
 * temporary files wrapped as ConfigFile templates, and then creates the per-language map with the
 * global language set to DEFAULT. loadLanguages, reloadLanguage and registerLanguage fill that
 * map. getMessages throws for any language not yet registered, so every lookup depends on
 * registration happening first. Fixed text such as placeholders, separators, config paths and log
 * fragments comes from small helper methods. Each helper links a call site once through Linkage
 * and bootstrap, and that call site reaches the decryptor a, which decrypts and caches one entry
 * of encoded. Lookups for a player prefer the language of the player's session and fall back to
 * the global language.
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

/**
 * A class responsible for sending messages to players.
 */
public class LanguageMessenger {
    /**
     * The int and long statics in this block are assigned once in the static initializer and never
     * changed afterwards. Each text helper receives one id as its int argument and one key as its
     * long argument. At the call site an id is sometimes ANDed with a matching mask, and a key is
     * sometimes XORed with a matching mask; other statics serve as array lengths, array slots or
     * flags.
     */
    private static int resourcePathMask;
    private static int noArguments;
    private static long namedJoinSeparatorKeyMask;
    private static long prefixKey;
    private static long secondTempErrorKey;
    private static long createdHeaderPrefixKey;
    private static int volumeSlot;
    private static int namedPlaceholderId;
    private static int soundArgCount;
    private static long loadLogMiddleKey;
    private static int soundFlagSlot;
    private static long sendSingleSecondPlaceholderKeyMask;
    private static long backupLogSuffixKeyMask;
    private static long joinSeparatorKeyMask;
    private static int resourcePathId;
    private static int headerPrefixId;
    private static long sendSingleSecondPlaceholderKey;
    private static long resourcePathKey;
    private static long versionPathKey;
    private static long tempErrorKey;
    private static long soundTypeLabelKey;
    private static long namedJoinSuffixKey;
    private static int backupLogSuffixId;
    private static long joinSeparatorKey;
    private static long versionPathKeyMask;
    private static int backupLogPrefixId;
    private static long createdLogSuffixKeyMask;
    /**
     * Cache of decrypted strings with cacheSize entries, indexed like encoded. An entry stays null
     * until a decrypts it, and after that a returns the cached String without decrypting again.
     */
    private static String[] decoded;
    private static long createdLogSuffixKey;
    private static int headerId;
    private static long soundTypeLabelKeyMask;
    private static int joinSuffixId;
    private static int versionPathId;
    private static int headerMask;
    private static int soundHeaderId;
    private static long volumeLabelKey;
    private static int volumeLabelSlot;
    private static int storedVersionPathId;
    private static long copyErrorKey;
    private static long createdVersionSetKey;
    private static long pitchLabelKeyMask;
    private static int listPlaceholderMask;
    private static int headerArgSlot;
    private static long backupLogPrefixKey;
    private static long backupLogMiddleKey;
    private static int backupLogPrefixMask;
    private static long storedVersionSetKeyMask;
    private static int createdHeaderArgCount;
    private static int reloadLogSuffixId;
    private static int sendNamePlaceholderId;
    /**
     * Only bit 0 is read, by isSecondaryFamily for languages outside the secondary family; the
     * value is a rotation of zero, so that bit is 0.
     */
    private static int primaryFamilyFlag;
    private static long secondPrefixKey;
    private static long prefixKeyMask;
    private static long tempErrorKeyMask;
    private static int volumeLabelId;
    private static int reloadLogPrefixId;
    private static long loadLogSuffixKey;
    private static int listPlaceholderId;
    private static long soundHeaderKeyMask;
    /**
     * ConfigFile over a temporary copy of the bundled secondary language resource. It is null when
     * creating either of the two temporary files failed during class initialisation.
     */
    static ConfigFile secondaryTemplate;
    private static int encodedSize;
    private static int secondResourcePathId;
    private static long sendNamePlaceholderKeyMask;
    private static int pitchLabelSlot;
    private static int backupLogMiddleId;
    private static long createdLogPrefixKey;
    private static int storedVersionSetId;
    private static long storedVersionPathKey;
    /**
     * ConfigFile over a temporary copy of the bundled DEFAULT language resource. It is null when
     * its temporary file could not be created.
     */
    static ConfigFile defaultTemplate;
    private static long namedJoinSeparatorKey;
    private static int createdLogSuffixId;
    private static long secondResourcePathKey;
    /**
     * Start index for the loop over Language.values() in loadLanguages; it is a rotation of zero,
     * so the loop starts at the first constant.
     */
    private static int firstIndex;
    private static int createdLogPrefixId;
    private static int soundMessageId;
    private static int volumeLabelMask;
    private static int missingLanguageMask;
    /**
     * Registered messages for each Language. registerLanguage puts into it, which replaces any
     * earlier entry for the same language, and getMessages reads from it. The code shown here does
     * no locking around the map.
     */
    private static final EnumMap<Language, LanguageMessages> messagesByLanguage;
    private static int suffixId;
    private static long backupSuffixKey;
    private static int createdHeaderPrefixId;
    private static int loadLogSuffixMask;
    private static int createdVersionSetId;
    private static int pitchSlot;
    private static int soundFlagValue;
    private static long storedVersionSetKey;
    /**
     * Only bit 0 is read, by isSpecial when the global language is SPECIAL.
     */
    private static int specialFlag;
    private static long notLoadedKey;
    private static int headerArgCount;
    private static int cacheSize;
    private static int namedJoinSuffixId;
    private static int notLoadedId;
    private static int secondPrefixId;
    private static int copyErrorId;
    private static long pitchLabelKey;
    private static int tempErrorId;
    private static long joinSuffixKey;
    private static int secondCopyErrorId;
    /**
     * Global language, used whenever no player session supplies one. It is DEFAULT after class
     * initialisation and is replaced from the configured code by loadLanguages and reloadLanguage.
     */
    private static Language language;
    private static int namedJoinSeparatorId;
    private static int soundTypeLabelSlot;
    private static long headerPrefixKey;
    private static int secondResourcePathMask;
    private static int soundTypeLabelId;
    private static long soundHeaderKey;
    private static int createdHeaderArgSlot;
    private static long listPlaceholderKey;
    private static long sendSecondPlaceholderKey;
    private static long reloadLogPrefixKey;
    private static int pitchLabelId;
    private static long sendSingleNamePlaceholderKeyMask;
    private static int soundTypeSlot;
    private static int joinSeparatorId;
    private static int namedPlaceholderMask;
    private static int sendSecondPlaceholderId;
    private static long createdVersionSetKeyMask;
    /**
     * Base64 ciphertexts filled by loadEncodedStrings, with encodedSize entries. The index of an
     * entry is the same as its index in decoded.
     */
    private static String[] encoded;
    private static long namedSinglePlaceholderKeyMask;
    private static int loadLogMiddleId;
    private static long reloadLogSuffixKeyMask;
    private static long secondCopyErrorKey;
    /**
     * Assigned in loadEncodedStrings and XORed there with a fixed constant to produce the key for
     * the string table.
     */
    private static long seed;
    private static int sendSingleSecondPlaceholderId;
    private static int loadLogSuffixId;
    private static int firstAttributeCount;
    private static long sendNamePlaceholderKey;
    /**
     * Produced by Float.intBitsToFloat over reversed int bits, and used as the volume for
     * playDefaultSound.
     */
    private static float defaultVolume;
    private static long sendSingleNamePlaceholderKey;
    private static long loadLogPrefixKey;
    private static int backupSuffixId;
    private static int suffixMask;
    private static int soundHeaderSlot;
    private static int missingLanguageId;
    private static int loadLogPrefixId;
    private static int secondAttributeCount;
    private static long joinSuffixKeyMask;
    private static long suffixKey;
    private static long backupLogSuffixKey;
    private static long missingLanguageKey;
    private static int createdHeaderPrefixMask;
    private static long headerKey;
    /**
     * Only bit 0 is read, by isSecondaryFamily when the global language is SECONDARY or
     * SECONDARY_VARIANT.
     */
    private static int secondaryFamilyFlag = (4194304 >>> 118 | 4194304 << -118) & ~0;
    private static long namedJoinSuffixKeyMask;
    private static int sendSingleNamePlaceholderId;
    private static long notLoadedKeyMask;
    private static int namedSinglePlaceholderId;
    private static long reloadLogSuffixKey;
    private static int nonSpecialFlag;
    private static int secondTempErrorId;
    private static int prefixId;
    private static long namedPlaceholderKey;
    private static long namedSinglePlaceholderKey;

    static {
        // In each form `x >>> n | x << -n` (where `~n + 1` equals `-n`), x is rotated right,
        // because Java uses only the low five bits of an int shift count. `& ~0` ANDs with all
        // ones and changes nothing. Integer.reverse and Long.reverse flip the bit order. Rotating
        // zero gives zero, so this flag and every other rotation of 0 below are 0.
        primaryFamilyFlag = (0 >>> 154 | 0 << -154) & ~0;
        specialFlag = 8388608 >>> 183 | 8388608 << ~183 + 1;
        nonSpecialFlag = (0 >>> 83 | 0 << -83) & ~0;
        reloadLogPrefixId = (0 >>> 112 | 0 << -112) & ~0;
        // Many keys and key masks here come from the same few reversed long constants. A helper's
        // actual key is either the key alone or the key XORed with its mask, depending on the call
        // site.
        reloadLogPrefixKey = Long.reverse(-7759710839171995929L);
        reloadLogSuffixId = 65536 >>> 208 | 65536 << ~208 + 1;
        reloadLogSuffixKey = Long.reverse(-5742098206110013721L);
        reloadLogSuffixKeyMask = Long.reverse(2594073385365405696L);
        firstIndex = (0 >>> 113 | 0 << ~113 + 1) & ~0;
        headerId = Integer.reverse(1073741824);
        // Integer.reverse(-1), like any rotation of -1, is all ones, so `id & mask` at the call
        // site leaves the id unchanged.
        headerMask = Integer.reverse(-1);
        headerKey = Long.reverse(-7759710839171995929L);
        loadLogPrefixId = (201326592 >>> 58 | 201326592 << ~58 + 1) & ~0;
        loadLogPrefixKey = Long.reverse(-7759710839171995929L);
        loadLogMiddleId = (256 >>> 102 | 256 << -102) & ~0;
        loadLogMiddleKey = Long.reverse(-7759710839171995929L);
        loadLogSuffixId = (10 >>> 225 | 10 << ~225 + 1) & ~0;
        loadLogSuffixMask = (-1 >>> 153 | -1 << ~153 + 1) & ~0;
        loadLogSuffixKey = Long.reverse(-7759710839171995929L);
        notLoadedId = (201326592 >>> 249 | 201326592 << -249) & ~0;
        notLoadedKey = Long.reverse(-5742098206110013721L);
        notLoadedKeyMask = Long.reverse(2594073385365405696L);
        versionPathId = (917504 >>> 113 | 917504 << -113) & ~0;
        versionPathKey = Long.reverse(-5742098206110013721L);
        versionPathKeyMask = Long.reverse(2594073385365405696L);
        storedVersionPathId = Integer.reverse(268435456);
        storedVersionPathKey = Long.reverse(-7759710839171995929L);
        storedVersionSetId = Integer.reverse(-1879048192);
        storedVersionSetKey = Long.reverse(-5742098206110013721L);
        storedVersionSetKeyMask = Long.reverse(2594073385365405696L);
        backupSuffixId = Integer.reverse(1342177280);
        backupSuffixKey = Long.reverse(-7759710839171995929L);
        headerPrefixId = Integer.reverse(-805306368);
        headerPrefixKey = Long.reverse(-7759710839171995929L);
        headerArgCount = Integer.reverse(Integer.MIN_VALUE);
        headerArgSlot = Integer.reverse(0);
        backupLogPrefixId = Integer.reverse(805306368);
        backupLogPrefixMask = Integer.reverse(-1);
        backupLogPrefixKey = Long.reverse(-7759710839171995929L);
        backupLogMiddleId = Integer.reverse(-1342177280);
        backupLogMiddleKey = Long.reverse(-7759710839171995929L);
        backupLogSuffixId = (7168 >>> 137 | 7168 << ~137 + 1) & ~0;
        backupLogSuffixKey = Long.reverse(-5742098206110013721L);
        backupLogSuffixKeyMask = Long.reverse(2594073385365405696L);
        createdHeaderPrefixId = Integer.reverse(-268435456);
        createdHeaderPrefixMask = (-1 >>> 107 | -1 << -107) & ~0;
        createdHeaderPrefixKey = Long.reverse(-7759710839171995929L);
        createdHeaderArgCount = Integer.reverse(Integer.MIN_VALUE);
        createdHeaderArgSlot = Integer.reverse(0);
        createdLogPrefixId = (536870912 >>> 121 | 536870912 << -121) & ~0;
        createdLogPrefixKey = Long.reverse(-7759710839171995929L);
        createdLogSuffixId = 544 >>> 197 | 544 << -197;
        createdLogSuffixKey = Long.reverse(-5742098206110013721L);
        createdLogSuffixKeyMask = Long.reverse(2594073385365405696L);
        createdVersionSetId = 288 >>> 132 | 288 << ~132 + 1;
        createdVersionSetKey = Long.reverse(-5742098206110013721L);
        createdVersionSetKeyMask = Long.reverse(2594073385365405696L);
        missingLanguageId = (4864 >>> 8 | 4864 << ~8 + 1) & ~0;
        missingLanguageMask = Integer.reverse(-1);
        missingLanguageKey = Long.reverse(-7759710839171995929L);
        joinSeparatorId = 81920 >>> 140 | 81920 << -140;
        joinSeparatorKey = Long.reverse(-5742098206110013721L);
        joinSeparatorKeyMask = Long.reverse(2594073385365405696L);
        joinSuffixId = Integer.reverse(-1476395008);
        joinSuffixKey = Long.reverse(-5742098206110013721L);
        joinSuffixKeyMask = Long.reverse(2594073385365405696L);
        namedJoinSeparatorId = 11534336 >>> 19 | 11534336 << ~19 + 1;
        namedJoinSeparatorKey = Long.reverse(-5742098206110013721L);
        namedJoinSeparatorKeyMask = Long.reverse(2594073385365405696L);
        namedPlaceholderId = Integer.reverse(-402653184);
        namedPlaceholderMask = Integer.reverse(-1);
        namedPlaceholderKey = Long.reverse(-7759710839171995929L);
        namedJoinSuffixId = (192 >>> 131 | 192 << -131) & ~0;
        namedJoinSuffixKey = Long.reverse(-5742098206110013721L);
        namedJoinSuffixKeyMask = Long.reverse(2594073385365405696L);
        namedSinglePlaceholderId = Integer.reverse(-1744830464);
        namedSinglePlaceholderKey = Long.reverse(-5742098206110013721L);
        namedSinglePlaceholderKeyMask = Long.reverse(2594073385365405696L);
        sendNamePlaceholderId = Integer.reverse(1476395008);
        sendNamePlaceholderKey = Long.reverse(-5742098206110013721L);
        sendNamePlaceholderKeyMask = Long.reverse(2594073385365405696L);
        sendSecondPlaceholderId = (864 >>> 69 | 864 << ~69 + 1) & ~0;
        sendSecondPlaceholderKey = Long.reverse(-7759710839171995929L);
        sendSingleNamePlaceholderId = (14336 >>> 201 | 14336 << ~201 + 1) & ~0;
        sendSingleNamePlaceholderKey = Long.reverse(-5742098206110013721L);
        sendSingleNamePlaceholderKeyMask = Long.reverse(2594073385365405696L);
        sendSingleSecondPlaceholderId = Integer.reverse(-1207959552);
        sendSingleSecondPlaceholderKey = Long.reverse(-5742098206110013721L);
        sendSingleSecondPlaceholderKeyMask = Long.reverse(2594073385365405696L);
        // Float.intBitsToFloat reads the reversed int as IEEE 754 bits instead of converting it
        // numerically.
        defaultVolume = Float.intBitsToFloat(Integer.reverse(3714));
        soundMessageId = 4 >>> 32 | 4 << ~32 + 1;
        soundArgCount = 1024 >>> 7 | 1024 << -7;
        soundHeaderSlot = Integer.reverse(0);
        soundHeaderId = Integer.reverse(2013265920);
        soundHeaderKey = Long.reverse(-5742098206110013721L);
        soundHeaderKeyMask = Long.reverse(2594073385365405696L);
        soundFlagSlot = (64 >>> 166 | 64 << -166) & ~0;
        soundFlagValue = Integer.reverse(0);
        soundTypeLabelSlot = Integer.reverse(1073741824);
        soundTypeLabelId = Integer.reverse(-134217728);
        soundTypeLabelKey = Long.reverse(-5742098206110013721L);
        soundTypeLabelKeyMask = Long.reverse(2594073385365405696L);
        soundTypeSlot = (25165824 >>> 23 | 25165824 << -23) & ~0;
        volumeLabelSlot = Integer.reverse(536870912);
        volumeLabelId = Integer.reverse(67108864);
        volumeLabelMask = Integer.reverse(-1);
        volumeLabelKey = Long.reverse(-7759710839171995929L);
        volumeSlot = Integer.reverse(-1610612736);
        pitchLabelSlot = Integer.reverse(1610612736);
        pitchLabelId = Integer.reverse(-2080374784);
        pitchLabelKey = Long.reverse(-5742098206110013721L);
        pitchLabelKeyMask = Long.reverse(2594073385365405696L);
        pitchSlot = Integer.reverse(-536870912);
        noArguments = 0 >>> 112 | 0 << ~112 + 1;
        listPlaceholderId = Integer.reverse(1140850688);
        listPlaceholderMask = Integer.reverse(-1);
        listPlaceholderKey = Long.reverse(-7759710839171995929L);
        cacheSize = (1441792 >>> 175 | 1441792 << ~175 + 1) & ~0;
        encodedSize = (1610612737 >>> 59 | 1610612737 << ~59 + 1) & ~0;
        suffixId = 73400320 >>> 245 | 73400320 << -245;
        suffixMask = (-1 >>> 221 | -1 << -221) & ~0;
        suffixKey = Long.reverse(-7759710839171995929L);
        prefixId = Integer.reverse(603979776);
        prefixKey = Long.reverse(-5742098206110013721L);
        prefixKeyMask = Long.reverse(2594073385365405696L);
        firstAttributeCount = Integer.reverse(0);
        tempErrorId = Integer.reverse(-1543503872);
        tempErrorKey = Long.reverse(-5742098206110013721L);
        tempErrorKeyMask = Long.reverse(2594073385365405696L);
        resourcePathId = (159383552 >>> 246 | 159383552 << ~246 + 1) & ~0;
        resourcePathMask = (-1 >>> 115 | -1 << ~115 + 1) & ~0;
        resourcePathKey = Long.reverse(-7759710839171995929L);
        copyErrorId = Integer.reverse(-469762048);
        copyErrorKey = Long.reverse(-7759710839171995929L);
        secondPrefixId = (83886080 >>> 85 | 83886080 << ~85 + 1) & ~0;
        secondPrefixKey = Long.reverse(-7759710839171995929L);
        secondAttributeCount = Integer.reverse(0);
        secondTempErrorId = Integer.reverse(-1811939328);
        secondTempErrorKey = Long.reverse(-7759710839171995929L);
        secondResourcePathId = Integer.reverse(1409286144);
        secondResourcePathMask = (-1 >>> 100 | -1 << ~100 + 1) & ~0;
        secondResourcePathKey = Long.reverse(-7759710839171995929L);
        secondCopyErrorId = Integer.reverse(-738197504);
        secondCopyErrorKey = Long.reverse(-7759710839171995929L);
        // Both arrays must exist before loadEncodedStrings writes into encoded and before any text
        // helper makes a read from decoded, so this order cannot change.
        decoded = new String[cacheSize];
        encoded = new String[encodedSize];
        // Must run before the first text helper call, because a decrypts encoded[index] and would
        // otherwise find no ciphertext.
        loadEncodedStrings();
        // The same suffix is used for both temporary files.
        String suffix = suffixText(suffixId & suffixMask, suffixKey);
        Path path = null;
        try {
            // A failure to create the file is only logged, which leaves path null; both templates
            // then end up null and no exception escapes.
            path = Files.createTempFile(prefixText(prefixId, prefixKey ^ prefixKeyMask), suffix,
                    new FileAttribute[firstAttributeCount]);
        } catch (IOException e) {
            ConsoleLogger.error(tempErrorText(tempErrorId, tempErrorKey ^ tempErrorKeyMask), e);
        }
        if (path != null) {
            File file = path.toFile();
            try {
                // The resource path is the decrypted directory text followed by the DEFAULT
                // language's file name, and the resource is written into the temporary file.
                FileUtil.copyResource(resourcePathText(resourcePathId & resourcePathMask, resourcePathKey)
                        + Language.DEFAULT.fileName, file);
            } catch (IOException e) {
                // A RuntimeException thrown from a static initializer surfaces as
                // ExceptionInInitializerError, and after that the class cannot be used.
                throw new RuntimeException(copyErrorText(copyErrorId, copyErrorKey), e);
            }
            // The template is created before deleteOnExit is called. The file stays on disk until
            // the JVM exits, so the template can still read it.
            defaultTemplate = new ConfigFile(file);
            file.deleteOnExit();
            Path secondPath = null;
            try {
                // The second temporary file is attempted only after the first one succeeded.
                secondPath = Files.createTempFile(secondPrefixText(secondPrefixId, secondPrefixKey), suffix,
                        new FileAttribute[secondAttributeCount]);
            } catch (IOException e) {
                ConsoleLogger.error(secondTempErrorText(secondTempErrorId, secondTempErrorKey), e);
            }
            if (secondPath != null) {
                File secondFile = secondPath.toFile();
                try {
                    FileUtil.copyResource(secondResourcePathText(secondResourcePathId & secondResourcePathMask,
                            secondResourcePathKey) + Language.SECONDARY.fileName, secondFile);
                } catch (IOException e) {
                    throw new RuntimeException(secondCopyErrorText(secondCopyErrorId, secondCopyErrorKey), e);
                }
                secondaryTemplate = new ConfigFile(secondFile);
                secondFile.deleteOnExit();
            } else {
                // Without its own temporary file the secondary template is null while the default
                // template remains set.
                secondaryTemplate = null;
            }
        } else {
            // Both templates are cleared because the secondary copy is never attempted when the
            // first file could not be created.
            defaultTemplate = null;
            secondaryTemplate = null;
        }
        // The map is created last, after the template work. Nothing above reads it, so its late
        // creation does not matter to those steps.
        messagesByLanguage = new EnumMap<>(Language.class);
        language = Language.DEFAULT;
    }

    /**
     * Never returns null. A language that has not been registered raises IllegalStateException,
     * whose message is the language followed by fixed text.
     */
    public static LanguageMessages getMessages(Language lang) {
        LanguageMessages messages = messagesByLanguage.get(lang);
        if (messages == null) {
            throw new IllegalStateException(lang + missingLanguageText(missingLanguageId & missingLanguageMask,
                    missingLanguageKey));
        }
        return messages;
    }

    /**
     * The platform handle is cast to a Bukkit Player, and any other handle type throws
     * ClassCastException. The lambda plays whatever sound withSound hands it at the player's
     * current location, with the given volume and pitch.
     */
    private static void playSoundLocally(PlatformPlayer platformPlayer, SoundType soundType, float volume,
            float pitch) {
        Player player = (Player) platformPlayer.getHandle();
        soundType.withSound(sound -> player.playSound(player.getLocation(), sound, volume, pitch));
    }

    /**
     * The player's own name is what the list placeholder is replaced with.
     */
    public static List<String> getPlayerMessageList(MessageKey key, PlatformPlayer player, Object... args) {
        return getNamedMessageList(key, player.getName(), player, args);
    }

    /**
     * Reads the configured language code once and stores the resolved language globally before
     * registering anything. Afterwards it writes or refreshes the language file and logs the
     * elapsed time together with whether all languages were loaded.
     */
    static void loadLanguages(LoginPlugin plugin) {
        Stopwatch stopwatch = new Stopwatch();
        String configured = getConfiguredLanguage();
        language = Language.fromCode(configured);
        boolean loadAll = Setting.LOAD_ALL_LANGUAGES.asBoolean();
        // With LOAD_ALL_LANGUAGES on, every Language constant is registered, which lets sessions
        // using other languages find their messages.
        if (loadAll) {
            Language[] languages = Language.values();
            int length = languages.length;
            for (int index = firstIndex; index < length; index++) {
                Language candidate = languages[index];
                // CUSTOM is registered only when the configured code itself resolves to CUSTOM,
                // and every other constant is always registered. For example, a configured code
                // that resolves to DEFAULT registers everything except CUSTOM.
                if (candidate != Language.CUSTOM || Language.fromCode(configured) == Language.CUSTOM) {
                    registerLanguage(plugin, candidate);
                }
            }
        } else {
            // Otherwise only the configured language is registered, and any lookup for a different
            // language then throws in getMessages.
            registerLanguage(plugin, language);
        }
        // The decrypted header text is passed on to updateLanguageFile, which uses it as a
        // String.format pattern filled with the language's display name.
        updateLanguageFile(plugin, plugin.getLanguageFile(), headerText(headerId & headerMask, headerKey));
        ConsoleLogger.info(loadLogPrefixText(loadLogPrefixId, loadLogPrefixKey)
                + stopwatch.elapsed() + loadLogMiddleText(loadLogMiddleId, loadLogMiddleKey) + loadAll
                + loadLogSuffixText(loadLogSuffixId & loadLogSuffixMask, loadLogSuffixKey));
    }

    // Decrypts and caches an encoded string; resolved by name from the bootstrap method.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The decryption key for an entry is the caller's key XORed with two fixed constants.
        // Callers therefore have to pass exactly the key that matches the index.
        long derived = key ^ 0x24L ^ 0x6d21fde41db4fbdeL;
        // Decryption and the cipher setup happen only when no cached value exists for this index.
        if (decoded[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // The cipher transformation and the key factory algorithm names come from UTF-8
                // byte arrays. Any lookup failure is replaced by a RuntimeException whose cause is
                // dropped.
                cipher = Cipher.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("",
                        (byte) 63, 67));
            }
            // The key bytes are big-endian: byte 0 holds bits 63 to 56, and position p takes
            // `derived << 8p >>> 56`. For example, p = 1 keeps bits 55 to 48 and p = 7 keeps bits
            // 7 to 0.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (derived >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (int) (derived << position * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. DESKeySpec reads the eight bytes built above, and the
            // IV is a new eight-byte array, which Java fills with zeros.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded, decrypted, and read as UTF-8. Bad input surfaces
            // as one of the checked exceptions in the throws clause, and nothing is cached in that
            // case.
            decoded[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encoded[index])),
                    StandardCharsets.UTF_8);
        }
        return decoded[index];
    }

    /**
     * The language comes from the player's session when a player is given and findSession returns
     * a session, and otherwise from the global language.
     */
    public static List<String> getNamedMessageList(MessageKey key,
            String name,
            @Nullable PlatformPlayer player,
            Object... args) {
        PlayerSession session = player
                != null
                ? LoginPlugin.getInstance().getSessionManager()
                .findSession(player) : null;
        List list = LanguageMessages.access$000(getMessages(session != null
                ? session.getLanguage() : getLanguage()), key,
                args);
        // replaceAll changes the returned list in place. The list from access$000 therefore has to
        // be mutable, or UnsupportedOperationException is thrown.
        list.replaceAll((UnaryOperator<String>) line -> line.replace(listPlaceholderText(listPlaceholderId
                & listPlaceholderMask, listPlaceholderKey), name));
        return list;
    }

    /**
     * For the two secondary-family languages the result is bit 0 of secondaryFamilyFlag. For every
     * other language it is bit 0 of primaryFamilyFlag, which is zero, so the result is false.
     */
    public static boolean isSecondaryFamily() {
        return language != Language.SECONDARY
                && language != Language.SECONDARY_VARIANT ? (primaryFamilyFlag & 1) != 0
                : (secondaryFamilyFlag & 1) != 0;
    }

    // Fills the table of encrypted strings read by the decryptor.
    private static void loadEncodedStrings() {
        try {
            // The seed is assigned here rather than where it is declared, so its value exists only
            // after this method has run in the static initializer.
            seed = -1772756902520819187L;
            // The key is derived the same way as in a, as the seed XOR a constant, split
            // big-endian into eight DES key bytes.
            long key = seed ^ 0x6d21fde41db4fbdeL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // rounds is 1, so the loop runs once with round 0, and the case 0 branch fills
            // encoded[0] to encoded[43].
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encoded[0] = StringDecoder7.B("",
                                (byte) 30, 66);
                        encoded[1] = StringDecoder7.B("",
                                (byte) 30, 66);
                        encoded[2] = StringDecoder7.F("",
                                (byte) 30, 70);
                        encoded[3] = StringDecoder7.B("",
                                (byte) 30, 66);
                        encoded[4] = StringDecoder7.E("",
                                (byte) 30, 69);
                        encoded[5] = StringDecoder7.C("",
                                (byte) 30, 67);
                        encoded[6] = StringDecoder7.B("",
                                (byte) 30, 66);
                        encoded[7] = StringDecoder7.D("",
                                (byte) 30, 68);
                        encoded[8] = StringDecoder7.C("",
                                (byte) 30, 67);
                        encoded[9] = StringDecoder7.D("",
                                (byte) 30, 68);
                        encoded[10] = StringDecoder7.D("",
                                (byte) 30, 68);
                        encoded[11] = StringDecoder7.A("",
                                (byte) 30, 65);
                        encoded[12] = StringDecoder7.A("",
                                (byte) 30, 65);
                        encoded[13] = StringDecoder7.F("",
                                (byte) 30, 70);
                        encoded[14] = StringDecoder7.A("",
                                (byte) 30, 65);
                        encoded[15] = StringDecoder7.A("",
                                (byte) 30, 65);
                        encoded[16] = StringDecoder7.A("",
                                (byte) 30, 65);
                        encoded[17] = StringDecoder7.D("",
                                (byte) 30, 68);
                        encoded[18] = StringDecoder7.D("",
                                (byte) 30, 68);
                        encoded[19] = StringDecoder7.A("",
                                (byte) 30, 65);
                        encoded[20] = StringDecoder7.D("",
                                (byte) 30, 68);
                        encoded[21] = StringDecoder7.E("",
                                (byte) 30, 69);
                        encoded[22] = StringDecoder7.D("",
                                (byte) 30, 68);
                        encoded[23] = StringDecoder7.E("",
                                (byte) 30, 69);
                        encoded[24] = StringDecoder7.D("",
                                (byte) 30, 68);
                        encoded[25] = StringDecoder7.A("",
                                (byte) 30, 65);
                        encoded[26] = StringDecoder7.B("",
                                (byte) 30, 66);
                        encoded[27] = StringDecoder7.F("",
                                (byte) 30, 70);
                        encoded[28] = StringDecoder7.A("",
                                (byte) 30, 65);
                        encoded[29] = StringDecoder7.E("",
                                (byte) 30, 69);
                        encoded[30] = StringDecoder7.B("",
                                (byte) 30, 66);
                        encoded[31] = StringDecoder7.B("",
                                (byte) 30, 66);
                        encoded[32] = StringDecoder7.C("",
                                (byte) 30, 67);
                        encoded[33] = StringDecoder7.B("",
                                (byte) 30, 66);
                        encoded[34] = StringDecoder7.A("",
                                (byte) 30, 65);
                        encoded[35] = StringDecoder7.D("",
                                (byte) 30, 68);
                        encoded[36] = StringDecoder7.A("",
                                (byte) 30, 65);
                        encoded[37] = StringDecoder7.F("",
                                (byte) 30, 70);
                        encoded[38] = StringDecoder7.B("",
                                (byte) 30, 66);
                        encoded[39] = StringDecoder7.A("",
                                (byte) 30, 65);
                        encoded[40] = StringDecoder7.E("",
                                (byte) 30, 69);
                        encoded[41] = StringDecoder7.C("",
                                (byte) 30, 67);
                        encoded[42] = StringDecoder7.E("",
                                (byte) 30, 69);
                        encoded[43] = StringDecoder7.B("",
                                (byte) 30, 66);
                        break;
                    case 1:
                        encoded[0] = StringDecoder7.E("",
                                (byte) 30, 69);
                        encoded[1] = StringDecoder7.C("",
                                (byte) 30, 67);
                        encoded[2] = StringDecoder7.D("",
                                (byte) 30, 68);
                        encoded[3] = StringDecoder7.A("",
                                (byte) 30, 65);
                        encoded[4] = StringDecoder7.F("",
                                (byte) 30, 70);
                        encoded[5] = StringDecoder7.E("",
                                (byte) 30, 69);
                        encoded[6] = StringDecoder7.A("",
                                (byte) 30, 65);
                        encoded[7] = StringDecoder7.A("",
                                (byte) 30, 65);
                        encoded[8] = StringDecoder7.A("",
                                (byte) 30, 65);
                        encoded[9] = StringDecoder7.C("",
                                (byte) 30, 67);
                        encoded[10] = StringDecoder7.A("",
                                (byte) 30, 65);
                        encoded[11] = StringDecoder7.E("",
                                (byte) 30, 69);
                        encoded[12] = StringDecoder7.E("",
                                (byte) 30, 69);
                        encoded[13] = StringDecoder7.D("",
                                (byte) 30, 68);
                        encoded[14] = StringDecoder7.C("",
                                (byte) 30, 67);
                        encoded[15] = StringDecoder7.A("",
                                (byte) 30, 65);
                        encoded[16] = StringDecoder7.B("",
                                (byte) 30, 66);
                        encoded[17] = StringDecoder7.F("",
                                (byte) 30, 70);
                        encoded[18] = StringDecoder7.A("",
                                (byte) 30, 65);
                        encoded[19] = StringDecoder7.D("",
                                (byte) 30, 68);
                        encoded[20] = StringDecoder7.D("",
                                (byte) 30, 68);
                        encoded[21] = StringDecoder7.B("",
                                (byte) 30, 66);
                        encoded[22] = StringDecoder7.D("",
                                (byte) 30, 68);
                        encoded[23] = StringDecoder7.C("",
                                (byte) 30, 67);
                        encoded[24] = StringDecoder7.A("",
                                (byte) 30, 65);
                        encoded[25] = StringDecoder7.E("",
                                (byte) 30, 69);
                        encoded[26] = StringDecoder7.B("",
                                (byte) 30, 66);
                        encoded[27] = StringDecoder7.B("",
                                (byte) 30, 66);
                        encoded[28] = StringDecoder7.A("",
                                (byte) 30, 65);
                        encoded[29] = StringDecoder7.C("",
                                (byte) 30, 67);
                        encoded[30] = StringDecoder7.D("",
                                (byte) 30, 68);
                        encoded[31] = StringDecoder7.F("",
                                (byte) 30, 70);
                        encoded[32] = StringDecoder7.A("",
                                (byte) 30, 65);
                        encoded[33] = StringDecoder7.D("",
                                (byte) 30, 68);
                        encoded[34] = StringDecoder7.E("",
                                (byte) 30, 69);
                        encoded[35] = StringDecoder7.D("",
                                (byte) 30, 68);
                        encoded[36] = StringDecoder7.C("",
                                (byte) 30, 67);
                        encoded[37] = StringDecoder7.E("",
                                (byte) 30, 69);
                        encoded[38] = StringDecoder7.D("",
                                (byte) 30, 68);
                        encoded[39] = StringDecoder7.E("",
                                (byte) 30, 69);
                        encoded[40] = StringDecoder7.D("",
                                (byte) 30, 68);
                        encoded[41] = StringDecoder7.E("",
                                (byte) 30, 69);
                        encoded[42] = StringDecoder7.B("",
                                (byte) 30, 66);
                        encoded[43] = StringDecoder7.E("",
                                (byte) 30, 69);
                        break;
                    case 2:
                        encoded[0] = StringDecoder7.A("",
                                (byte) 30, 65);
                        break;
                    case 4:
                        encoded[0] = StringDecoder7.E("",
                                (byte) 30, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any Throwable is rethrown unchanged, so checked crypto exceptions escape without
            // being declared. Thrown during static initialisation, they abort loading of the
            // class.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Always uses the global language and ignores player sessions. The lines come back without any
     * placeholder replacement.
     */
    public static List<String> getMessageList(MessageKey key,
            Object... args) {
        return LanguageMessages.access$000(getMessages(language),
                key, args);
    }

    // Bootstrap for the call sites that resolve encrypted strings.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Looks up a static method of this class whose name is given by a one-byte UTF-8 array and
        // whose type is parsed from a descriptor string. asType adapts it to the requested type,
        // and the result is wrapped in a MutableCallSite. Linkage.site then checks that the
        // target's type equals the requested type.
        try {
            return new MutableCallSite(lookup.findStatic(LanguageMessenger.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("",
                    (byte) 51, 65), LanguageMessenger.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // A lookup or adaptation failure is rethrown as a RuntimeException whose message
            // includes the requested name and type.
            throw new RuntimeException(StringDecoder7.B("",
                    (byte) 51, 66) + name + StringDecoder7.F("", (byte) 51, 70)
                    + type.toString(), e);
        }
    }

    /**
     * Like getPlayerMessageList, this replaces the placeholder with the player's own name.
     */
    public static String getPlayerMessage(MessageKey key,
            PlatformPlayer player,
            Object... args) {
        return getNamedMessage(key,
                player.getName(),
                player, args);
    }

    /**
     * Uses getSession here, where the named lookups use findSession. A null session falls back to
     * the global language.
     */
    public static FormattedMessage getFormattedMessage(FormattedKey formattedKey,
            PlatformPlayer player) {
        PlayerSession session = LoginPlugin.getInstance()
                .getSessionManager().getSession(player);
        return getMessages(session != null ? session.getLanguage() : getLanguage())
                .getFormatted(formattedKey);
    }

    /**
     * Does nothing for non-player senders or when PLAY_SOUNDS is off.
     */
    public static void playSound(PlatformSender sender,
            SoundType soundType, float volume,
            float pitch) {
        if (sender instanceof PlatformPlayer
                && Setting.PLAY_SOUNDS.asBoolean()) {
            PlatformPlayer player = (PlatformPlayer) sender;
            // In proxy mode the sound is not played on this server; a message is sent over the
            // proxy channel instead. Otherwise the sound is played on the Bukkit player directly.
            if (LoginPlugin.getInstance().isProxyMode()) {
                MessageChannel channel = ((ProxyPlatform) LoginPlugin.getInstance()
                        .getPlatform()).getMessageChannel();
                int messageId = soundMessageId;
                // The array length and every slot index come from statics. The slots must be
                // distinct and smaller than soundArgCount, or an ArrayIndexOutOfBoundsException is
                // thrown. Each decrypted label is followed by its value: the header, the flag, the
                // sound type, the volume and the pitch.
                Object[] args = new Object[soundArgCount];
                args[soundHeaderSlot] = soundHeaderText(soundHeaderId, soundHeaderKey ^ soundHeaderKeyMask);
                args[soundFlagSlot] = soundFlagValue;
                args[soundTypeLabelSlot] = soundTypeLabelText(soundTypeLabelId,
                        soundTypeLabelKey ^ soundTypeLabelKeyMask);
                // The enum constant's name is sent, so the receiving side has to map it back by
                // that name.
                args[soundTypeSlot] = soundType.name();
                args[volumeLabelSlot] = volumeLabelText(volumeLabelId & volumeLabelMask, volumeLabelKey);
                args[volumeSlot] = volume;
                args[pitchLabelSlot] = pitchLabelText(pitchLabelId, pitchLabelKey ^ pitchLabelKeyMask);
                args[pitchSlot] = pitch;
                channel.send(player, messageId, args);
            } else {
                playSoundLocally(player,
                        soundType, volume, pitch);
            }
        }
    }

    /**
     * Passing a null consumer makes deliverMessage send straight to the sender.
     */
    public static void sendMessage(PlatformSender sender,
            MessageKey key,
            Object... args) {
        deliverMessage(sender, key, null, args);
    }

    /**
     * The configured language code is read again on every call. CUSTOM uses that code as its file
     * name, and every other language uses its own fileName. put replaces an earlier registration
     * of the same language.
     */
    public static void registerLanguage(LoginPlugin plugin,
            Language lang) {
        String configured = getConfiguredLanguage();
        LanguageMessages messages = new LanguageMessages(plugin,
                lang,
                lang == Language.CUSTOM ? configured
                : lang.fileName);
        messagesByLanguage.put(lang, messages);
    }

    /**
     * Always uses the global language; no placeholders are replaced.
     */
    public static String getMessage(MessageKey key,
            Object... args) {
        return getLanguageMessage(language, key, args);
    }

    /**
     * noArguments is zero, so the setting is read with an empty argument array.
     */
    public static String getConfiguredLanguage() {
        return Setting.LANGUAGE.asString(new Object[noArguments]);
    }

    /**
     * The language comes from the session returned by getSession, with no fallback to the global
     * language.
     */
    public static void sendDisplay(PlatformPlayer player,
            DisplayKey displayKey) {
        getMessages(LoginPlugin.getInstance().getSessionManager()
                .getSession(player).getLanguage())
                .getDisplay(displayKey)
                .send(player);
    }

    /**
     * For SPECIAL the result is bit 0 of specialFlag. For any other language it is bit 0 of
     * nonSpecialFlag, which is a rotation of zero, so false.
     */
    public static boolean isSpecial() {
        return language == Language.SPECIAL ? (specialFlag & 1) != 0 : (nonSpecialFlag & 1) != 0;
    }

    public static void playDefaultSound(PlatformSender sender,
            SoundType soundType) {
        // Uses the fixed default volume and a pitch of 1.0.
        playSound(sender, soundType, defaultVolume, 1.0F);
    }

    public static String getLanguageMessage(Language lang,
            MessageKey key,
            Object... args) {
        // Multi-line keys are joined with a separator and a suffix is appended. Single-line keys
        // go through access$100. Neither path replaces placeholders.
        if (key.multiLine) {
            List list = getMessages(lang)
                    .getLines(key, args);
            return String.join(joinSeparatorText(joinSeparatorId, joinSeparatorKey ^ joinSeparatorKeyMask), list)
                    + joinSuffixText(joinSuffixId, joinSuffixKey ^ joinSuffixKeyMask);
        }
        return LanguageMessages.access$100(getMessages(lang),
                key, args);
    }

    public static Language getLanguage() {
        return language;
    }

    /**
     * Works on the global language. If the file exists, it may back the file up and recreate it
     * with a fresh header. If the file is missing, it creates the file and records the version tag
     * in the main config.
     */
    public static void updateLanguageFile(PluginBase<?> owner,
            ConfigFile languageFile, String header) {
        // Guards against running with no language set. It throws IllegalStateException with a
        // decrypted message.
        if (language == null) {
            throw new IllegalStateException(notLoadedText(notLoadedId, notLoadedKey ^ notLoadedKeyMask));
        }
        if (languageFile.exists()) {
            int version = languageFile.getInt(versionPathText(versionPathId, versionPathKey ^ versionPathKeyMask));
            // A file without a positive version number, or a language whose fileVersion is zero or
            // less, is left untouched.
            if (version > 0 && language.fileVersion > 0) {
                SettingsFile settings = owner.getConfigs()
                        .getMainConfig();
                String storedTag = settings.getString(storedVersionPathText(storedVersionPathId,
                        storedVersionPathKey));
                // On the first run no tag is stored yet. The current versionTag is saved and also
                // assigned to storedTag, so the check below finds them equal and skips the backup.
                if (storedTag == null) {
                    settings.set(storedVersionSetText(storedVersionSetId,
                            storedVersionSetKey ^ storedVersionSetKeyMask), storedTag = language.versionTag);
                    settings.save();
                }
                // A backup needs both conditions. For example, a file at version 3 against
                // fileVersion 4 with an equal stored tag is kept as it is, and only a differing
                // stored tag as well triggers the rename.
                if (language.fileVersion != version && !language.versionTag.equals(storedTag)) {
                    File file = languageFile.getFile();
                    String baseName = FileUtil.getBaseName(file);
                    // The file is renamed to a sibling named baseName plus a suffix. A new file is
                    // written only if the rename succeeded and nothing exists at the original path
                    // anymore.
                    if (file.renameTo(FileUtil.resolveSibling(file, baseName
                            + backupSuffixText(backupSuffixId, backupSuffixKey)))
                            && !languageFile.exists()) {
                        StringBuilder builder = new StringBuilder().append(headerPrefixText(headerPrefixId,
                                headerPrefixKey));
                        // The header is used as a format pattern, with the language's display name
                        // in slot headerArgSlot of an array sized headerArgCount.
                        Object[] args = new Object[headerArgCount];
                        args[headerArgSlot] = language.displayName;
                        // The backup is logged only when createWithHeader reports success. The
                        // stored tag is left unchanged on this path.
                        if (languageFile.createWithHeader(builder.append(String.format(header, args)).toString())) {
                            ConsoleLogger.info(backupLogPrefixText(backupLogPrefixId & backupLogPrefixMask,
                                    backupLogPrefixKey) + file.getName()
                                    + backupLogMiddleText(backupLogMiddleId, backupLogMiddleKey) + language.versionTag
                                    + backupLogSuffixText(backupLogSuffixId,
                                    backupLogSuffixKey ^ backupLogSuffixKeyMask));
                        }
                    }
                }
            }
        } else {
            // A missing file is created with a prefix plus the formatted header, in the same way
            // as the backup path.
            StringBuilder builder = new StringBuilder().append(createdHeaderPrefixText(createdHeaderPrefixId
                    & createdHeaderPrefixMask, createdHeaderPrefixKey));
            Object[] args = new Object[createdHeaderArgCount];
            args[createdHeaderArgSlot] = language.displayName;
            // Only a successful creation logs the file name and writes the current versionTag to
            // the main config.
            if (languageFile.createWithHeader(builder.append(String.format(header, args)).toString())) {
                ConsoleLogger.info(createdLogPrefixText(createdLogPrefixId, createdLogPrefixKey)
                        + languageFile.getFile().getName() + createdLogSuffixText(createdLogSuffixId,
                        createdLogSuffixKey ^ createdLogSuffixKeyMask));
                SettingsFile settings = owner.getConfigs()
                        .getMainConfig();
                settings.set(createdVersionSetText(createdVersionSetId,
                        createdVersionSetKey ^ createdVersionSetKeyMask), language.versionTag);
                settings.save();
            }
        }
    }

    /**
     * Picks the language the same way as getNamedMessageList and returns a single String instead
     * of a list.
     */
    public static String getNamedMessage(MessageKey key,
            String name,
            @Nullable PlatformPlayer player,
            Object... args) {
        PlayerSession session = player
                != null
                ? LoginPlugin.getInstance().getSessionManager()
                .findSession(player) : null;
        Language lang = session
                != null ? session.getLanguage() : getLanguage();
        if (key.multiLine) {
            List list = getMessages(lang)
                    .getLines(key, args);
            // Multi-line text is joined first and the name placeholder is replaced across the
            // whole joined string. The suffix is appended afterwards, so the suffix is never
            // subject to the replacement.
            return String.join(namedJoinSeparatorText(namedJoinSeparatorId,
                    namedJoinSeparatorKey ^ namedJoinSeparatorKeyMask), list)
                    .replace(namedPlaceholderText(namedPlaceholderId & namedPlaceholderMask, namedPlaceholderKey),
                    name) + namedJoinSuffixText(namedJoinSuffixId, namedJoinSuffixKey ^ namedJoinSuffixKeyMask);
        }
        return LanguageMessages.access$100(getMessages(lang),
                key, args).replace(namedSinglePlaceholderText(namedSinglePlaceholderId,
                namedSinglePlaceholderKey ^ namedSinglePlaceholderKeyMask), name);
    }

    /**
     * Players receive their session's language (via getSession, falling back to the global
     * language) with the name and then the display name substituted. A non-null consumer receives
     * each finished line in place of the sender.
     */
    public static void deliverMessage(PlatformSender sender,
            MessageKey key,
            Consumer<String> consumer, Object... args) {
        if (sender instanceof PlatformPlayer) {
            PlatformPlayer player = (PlatformPlayer) sender;
            String name = player.getName();
            PlayerSession session = LoginPlugin.getInstance()
                    .getSessionManager().getSession(player);
            Language lang = session
                    != null ? session.getLanguage() : getLanguage();
            if (key.multiLine) {
                for (String s : (List<String>) LanguageMessages.access$000(getMessages(lang),
                        key, args)) {
                    // The name is substituted before the display name. Any text matching the
                    // second placeholder that arrives inside the name is therefore replaced by the
                    // display name as well.
                    String line = s.replace(sendNamePlaceholderText(sendNamePlaceholderId,
                            sendNamePlaceholderKey ^ sendNamePlaceholderKeyMask), name)
                            .replace(sendSecondPlaceholderText(sendSecondPlaceholderId, sendSecondPlaceholderKey),
                            player.getDisplayName());
                    if (consumer != null) {
                        consumer.accept(line);
                        continue;
                    }
                    player.sendMessage(line);
                }
            } else {
                String s = LanguageMessages.access$100(getMessages(lang),
                        key, args);
                // An empty single-line message is not delivered at all. Lines of a multi-line
                // message are passed on even when they are empty.
                if (!s.isEmpty()) {
                    String line = s.replace(sendSingleNamePlaceholderText(sendSingleNamePlaceholderId,
                            sendSingleNamePlaceholderKey ^ sendSingleNamePlaceholderKeyMask), name)
                            .replace(sendSingleSecondPlaceholderText(sendSingleSecondPlaceholderId,
                            sendSingleSecondPlaceholderKey ^ sendSingleSecondPlaceholderKeyMask),
                            player.getDisplayName());
                    if (consumer != null) {
                        consumer.accept(line);
                    } else {
                        player.sendMessage(line);
                    }
                }
            }
        } else if (key.multiLine) {
            // Non-player senders always get the global language, with no placeholder replacement.
            for (String s : getMessages(language).getLines(key, args)) {
                if (consumer != null) {
                    consumer.accept(s);
                    continue;
                }
                sender.sendMessage(s);
            }
        } else {
            String s = LanguageMessages.access$100(getMessages(language),
                    key, args);
            if (!s.isEmpty()) {
                if (consumer != null) {
                    consumer.accept(s);
                } else {
                    sender.sendMessage(s);
                }
            }
        }
    }

    /**
     * Re-reads the configured language and registers only that one. Entries registered earlier for
     * other languages stay in the map. Unlike loadLanguages, it does not touch the language file.
     */
    static void reloadLanguage(LoginPlugin plugin) {
        Stopwatch stopwatch = new Stopwatch();
        language = Language.fromCode(getConfiguredLanguage());
        registerLanguage(plugin, language);
        ConsoleLogger.info(reloadLogPrefixText(reloadLogPrefixId, reloadLogPrefixKey)
                + stopwatch.elapsed() + reloadLogSuffixText(reloadLogSuffixId,
                reloadLogSuffixKey ^ reloadLogSuffixKeyMask));
    }

    /**
     * T is inferred as RuntimeException at the call site, so a checked Throwable is thrown without
     * being declared. The method never returns normally, and writing `throw sneakyThrow(...)`
     * satisfies flow analysis.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Every text helper uses this pattern with its own cell; this one uses cell 0. The first call
     * links a call site through bootstrap with the type (int,long)String. Either the call site or
     * the LinkageError is stored, and later calls reuse what was stored, so a failed link fails
     * the same way every time. invokeExact requires the arguments to be exactly int and long.
     */
    private static String suffixText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 caches the handle to bootstrap shared by every text helper. A
     * ReflectiveOperationException from the lookup is turned into a LinkageError by failure and
     * cached like any other error.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(LanguageMessenger.class, "", bootstrapType()),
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
     * Matches the parameter list of bootstrap: Lookup, String, MethodType, returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Matches both the signature of a and the exact type used by invokeExact in every helper. If
     * these differ, Linkage.site rejects the call site.
     */
    private static MethodType decoderType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 2; used for the prefix of the first temporary file.
     */
    private static String prefixText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 3; used for the log text when the first temporary file cannot be created.
     */
    private static String tempErrorText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 4; used for the resource directory that is combined with the DEFAULT file name.
     */
    private static String resourcePathText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 5; used for the message of the exception thrown when copying the default resource
     * fails.
     */
    private static String copyErrorText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 6; used for the prefix of the secondary temporary file.
     */
    private static String secondPrefixText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 7; used for the log text when the secondary temporary file cannot be created.
     */
    private static String secondTempErrorText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 8; used for the resource directory that is combined with the SECONDARY file name.
     */
    private static String secondResourcePathText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 9; used for the message of the exception thrown when copying the secondary resource
     * fails.
     */
    private static String secondCopyErrorText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 10; its text is appended to the language in the exception from getMessages.
     */
    private static String missingLanguageText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 11; used for the header format pattern that loadLanguages passes to updateLanguageFile.
     */
    private static String headerText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 12; used for the opening of the load log line.
     */
    private static String loadLogPrefixText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 13; used for the text between the elapsed time and the load-all flag in the load log.
     */
    private static String loadLogMiddleText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 14; used for the end of the load log line.
     */
    private static String loadLogSuffixText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 15; used for the placeholder replaced by the name in getNamedMessageList.
     */
    private static String listPlaceholderText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 16; used for the header value placed first in the proxy sound message.
     */
    private static String soundHeaderText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 17; used for the label that precedes the sound type name.
     */
    private static String soundTypeLabelText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 18; used for the label that precedes the volume.
     */
    private static String volumeLabelText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 19; used for the label that precedes the pitch.
     */
    private static String pitchLabelText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 20; used for the separator that joins multi-line text in getLanguageMessage.
     */
    private static String joinSeparatorText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 21; used for the suffix appended after joined text in getLanguageMessage.
     */
    private static String joinSuffixText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 22; used for the exception message when updateLanguageFile finds no language.
     */
    private static String notLoadedText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 23; used for the config path of the version number read from the language file.
     */
    private static String versionPathText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 24; used for the main config path from which the stored version tag is read.
     */
    private static String storedVersionPathText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 25; used for the main config path to which the version tag is written on the first run.
     */
    private static String storedVersionSetText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 26; used for the suffix added to the base name of the backed-up language file.
     */
    private static String backupSuffixText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 27; used for the text placed before the formatted header when a file is recreated after
     * a backup.
     */
    private static String headerPrefixText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage.keep(27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 28; used for the opening of the backup log line, which is followed by the old file
     * name.
     */
    private static String backupLogPrefixText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(28);
        if (linked == null) {
            try {
                linked = Linkage.keep(28, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 29; used for the text between the file name and the version tag in the backup log line.
     */
    private static String backupLogMiddleText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(29);
        if (linked == null) {
            try {
                linked = Linkage.keep(29, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 30; used for the end of the backup log line.
     */
    private static String backupLogSuffixText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(30);
        if (linked == null) {
            try {
                linked = Linkage.keep(30, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 31; used for the text placed before the formatted header when a missing file is
     * created.
     */
    private static String createdHeaderPrefixText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(31);
        if (linked == null) {
            try {
                linked = Linkage.keep(31, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 32; used for the opening of the creation log line, which is followed by the file name.
     */
    private static String createdLogPrefixText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(32);
        if (linked == null) {
            try {
                linked = Linkage.keep(32, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 33; used for the end of the creation log line.
     */
    private static String createdLogSuffixText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(33);
        if (linked == null) {
            try {
                linked = Linkage.keep(33, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 34; used for the main config path to which the version tag is written after a file is
     * created.
     */
    private static String createdVersionSetText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(34);
        if (linked == null) {
            try {
                linked = Linkage.keep(34, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(34, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 35; used for the placeholder replaced by the name in joined multi-line text in
     * getNamedMessage.
     */
    private static String namedPlaceholderText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(35);
        if (linked == null) {
            try {
                linked = Linkage.keep(35, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(35, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 36; used for the separator that joins multi-line text in getNamedMessage.
     */
    private static String namedJoinSeparatorText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(36);
        if (linked == null) {
            try {
                linked = Linkage.keep(36, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(36, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 37; used for the suffix appended after the replacement in getNamedMessage.
     */
    private static String namedJoinSuffixText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(37);
        if (linked == null) {
            try {
                linked = Linkage.keep(37, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(37, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 38; used for the placeholder replaced by the name in single-line text in
     * getNamedMessage.
     */
    private static String namedSinglePlaceholderText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(38);
        if (linked == null) {
            try {
                linked = Linkage.keep(38, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(38, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 39; used for the placeholder replaced by the display name in multi-line player
     * delivery.
     */
    private static String sendSecondPlaceholderText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(39);
        if (linked == null) {
            try {
                linked = Linkage.keep(39, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(39, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 40; used for the placeholder replaced by the name in multi-line player delivery.
     */
    private static String sendNamePlaceholderText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(40);
        if (linked == null) {
            try {
                linked = Linkage.keep(40, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(40, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 41; used for the placeholder replaced by the display name in single-line player
     * delivery.
     */
    private static String sendSingleSecondPlaceholderText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(41);
        if (linked == null) {
            try {
                linked = Linkage.keep(41, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(41, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 42; used for the placeholder replaced by the name in single-line player delivery.
     */
    private static String sendSingleNamePlaceholderText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(42);
        if (linked == null) {
            try {
                linked = Linkage.keep(42, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(42, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 43; used for the opening of the reload log line, which is followed by the elapsed time.
     */
    private static String reloadLogPrefixText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(43);
        if (linked == null) {
            try {
                linked = Linkage.keep(43, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(43, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 44, the last of the 45 cells; used for the end of the reload log line.
     */
    private static String reloadLogSuffixText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(44);
        if (linked == null) {
            try {
                linked = Linkage.keep(44, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(44, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily links and caches the call sites used to resolve the encrypted strings.
    private static final class Linkage {
        /**
         * Indices 0 to 44 are each used by exactly one method: cell 1 by bootstrapHandle and every
         * other cell by one text helper. A slot stays null until its first link attempt.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(45);
        /**
         * Holds either the linked object (a CallSite or a MethodHandle) or, together with error,
         * the outcome of a failed link; keep is always called with exactly one of the two.
         */
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet makes the first stored entry win. A thread that loses the race gets the
         * winning entry back and discards its own, so all threads end up using the same call site.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A stored error is thrown again on every call, so a cell that once failed to link is
         * never retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with (lookup, name, type). The result must be a CallSite whose
         * target type equals arguments[2], the requested MethodType. The ClassCastException and
         * WrongMethodTypeException raised inside the try are not Errors, so the caller sees them
         * wrapped in BootstrapMethodError; Errors from the bootstrap pass through unchanged.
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
         * Requires a bootstrap with at least two parameters, the first being Lookup. Its result is
         * passed through an identity handle for the class in arguments[2], which checks the result
         * against that class.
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
         * A cause that is already a LinkageError is returned unchanged. Otherwise
         * IncompatibleClassChangeError is the default, replaced by IllegalAccessError,
         * NoSuchMethodError or NoSuchFieldError to match the exception type. The new error takes
         * the original cause, or the exception itself when there is none.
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
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Works like sneakyThrow: the Throwable leaves unchanged and unchecked, and the helpers
         * write `throw pass(...)` so the compiler accepts that the method does not return.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
