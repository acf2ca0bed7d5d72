/*
 * Keeps one PluginMessageLoader per LocaleResolver in messageSets and routes every message lookup,
 * placeholder substitution, delivery and sound cue through those loaders. The static
 * currentLanguage is the server-wide choice, used for console-like senders; player-facing methods
 * prefer the language stored on the player's AuthRegistry entry and fall back to currentLanguage.
 * initialize or reload must bind a locale with bindLocale before getMessages can return it; until
 * then lookups throw IllegalStateException. Every fixed piece of text is a Base64 DES ciphertext
 * in encryptedStrings, decrypted on first use through a method-handle call site that CallSiteCache
 * links once and then reuses.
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

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.entity.Player;

/**
 * All state is static and shared by every caller, so changing currentLanguage or the contents of
 * messageSets affects every later lookup, including lookups on other threads.
 */
public class Messages {

    /**
     * Each siteN group feeds decryptSiteN: the Index picks a slot of encryptedStrings, and the
     * Key, XORed with its KeyMask when the group has one, becomes the long argument; all are
     * assigned once in the static initializer and never changed afterwards.
     */
    private static long site33Key;
    private static int site14Index;
    private static int site30IndexMask;
    private static int regenHeaderArgCount;
    private static int site41Index;
    private static int site36Index;
    private static long site21KeyMask;
    private static long site40KeyMask;
    private static long secondDefault;
    private static long site1Key;
    private static long site36Key;
    private static long stringCacheSize;
    private static long site23Key;
    /**
     * Set in the static initializer to 15.0f and used as the volume by playSoundDefault.
     */
    private static float defaultSoundVolume;
    private static int site12Index;
    private static long site14KeyMask;
    /**
     * 32768 is 2^15, and the shift pair rotates it right by 239 mod 32 = 15 bits, giving 1;
     * isEnabled therefore sees a set low bit whenever a secondary language is active.
     */
    private static int secondaryLanguageFlag = 32768 >>> 239 | 32768 << -239;
    private static long site24Key;
    private static int site37Index;
    private static long site8Key;
    private static int keyPartF;
    private static int site11Index;
    private static int site23IndexMask;
    private static int site10IndexMask;
    private static int site31IndexMask;
    private static long site41Key;
    private static int site15Index;
    private static int soundFirstValueIndex;
    private static int site40Index;
    /**
     * Server-wide language; it is DEFAULT after class initialization and replaced by initialize
     * and reload. It is also the fallback for players with no account entry.
     */
    private static LocaleResolver currentLanguage;
    private static long site33KeyMask;
    private static int keyNameArgCount;
    private static int site6Index;
    private static int site0Index;
    private static int site16IndexMask;
    private static long site3KeyMask;
    private static long site32Key;
    private static int site28Index;
    private static long site43KeyMask;
    private static long keyPartD;
    private static long site35Key;
    private static int site31Index;
    private static long passwordDefault;
    private static int encryptedStringCount;
    private static int newHeaderArgCount;
    private static long site7Key;
    private static long site5Key;
    private static long site43Key;
    private static long site6Key;
    private static long site13KeyMask;
    private static long site2KeyMask;
    private static long site11Key;
    private static int keyPartB;
    private static long site14Key;
    private static long site10Key;
    private static long site19Key;
    private static int site2Index;
    private static int soundFirstLabelIndex;
    private static int newHeaderArgIndex;
    private static long site37KeyMask;
    private static long site28Key;
    private static int site4Index;
    private static long site38Key;
    private static int nonAlternateLanguageFlag;
    private static long site29Key;
    private static int soundVolumeLabelIndex;
    private static long site37Key;
    private static long passwordArgIndex;
    private static int site38Index;
    private static long keyMaterial;
    private static long site2Key;
    private static int site7Index;
    /**
     * Temporary copy of the default language's bundled message file; it stays null when the
     * temporary file could not be created.
     */
    static FileDataStore primaryLogFile;
    private static long site25Key;
    private static long site34Key;
    private static long site26Key;
    private static int site21Index;
    private static long site27KeyMask;
    private static long site27Key;
    private static int site19Index;
    /**
     * Holds 44 Base64 ciphertexts filled by initStrings and read by a; an index outside 0 to 43
     * throws ArrayIndexOutOfBoundsException.
     */
    private static String[] encryptedStrings;
    private static int site32Index;
    private static int soundNameIndex;
    private static int secondTempFileAttributeCount;
    private static int soundArgCount;
    private static long site22Key;
    private static int soundVolumeIndex;
    private static int regenHeaderArgIndex;
    private static int site24Index;
    private static long site9Key;
    private static int site35IndexMask;
    private static long keyPartC;
    private static int site29IndexMask;
    private static long site41KeyMask;
    private static long site40Key;
    private static long site1KeyMask;
    private static int site27Index;
    private static long site0Key;
    private static long site34KeyMask;
    private static int site33Index;
    private static long site31Key;
    private static int soundPitchLabelIndex;
    private static int site39Index;
    private static long site42KeyMask;
    private static long site8KeyMask;
    private static int encryptedStringsLength;
    /**
     * Integer.reverse(0) is 0, so the low bit is clear and isEnabled returns false for any
     * language other than the two secondary ones.
     */
    private static int nonSecondaryLanguageFlag = Integer.reverse(0);
    private static int firstTempFileAttributeCount;
    private static long site21Key;
    private static long site39Key;
    /**
     * Memo of plaintexts parallel to encryptedStrings; a null slot means that index has not been
     * decrypted yet.
     */
    private static String[] decryptedStrings;
    private static int site11IndexMask;
    private static int site28IndexMask;
    private static int site34Index;
    private static long site38KeyMask;
    private static int site32IndexMask;
    private static long site3Key;
    private static long site0KeyMask;
    private static int site9Index;
    private static long site4Key;
    /**
     * Temporary copy of the secondary language's bundled file; null when either temporary file
     * could not be created.
     */
    static FileDataStore secondaryLogFile;
    private static long site12KeyMask;
    private static int site26Index;
    private static int site29Index;
    /**
     * Integer.reverse(0) gives 0, the first index of the locale loop in reload.
     */
    private static int minArgCount;
    private static int site43Index;
    private static long site12Key;
    private static int site39IndexMask;
    private static int site30Index;
    private static long site22KeyMask;
    private static long site30Key;
    private static int site8Index;
    private static int site1Index;
    private static int soundNameLabelIndex;
    private static int site35Index;
    private static int soundFirstValue;
    private static int site22Index;
    private static int site24IndexMask;
    private static int site10Index;
    private static int decryptedStringsLength;
    private static int site25Index;
    /**
     * Integer.reverse moves bit 31 of MIN_VALUE to bit 0, giving 1, so isDebug returns true while
     * ALTERNATE is the current language.
     */
    private static int alternateLanguageFlag = Integer.reverse(Integer.MIN_VALUE);
    /**
     * Filled only by bindLocale and read by getMessages; EnumMap is not synchronized, so binding
     * during a reload while other threads look up messages needs outside coordination.
     */
    private static final EnumMap<LocaleResolver, PluginMessageLoader> messageSets;
    private static int soundPitchIndex;
    private static int secondArgIndex;
    private static int site42Index;
    private static long keyPartE;
    private static int site5Index;
    private static int nameArgIndex;
    private static long site5KeyMask;
    private static int site13Index;
    private static int site3Index;
    private static long site20Key;
    private static long site42Key;
    private static int soundMessageId;
    private static long site13Key;
    private static int site25IndexMask;
    private static int site20Index;

    static {
        // 0 has no set bits, so isDebug returns false for every language except ALTERNATE.
        nonAlternateLanguageFlag = Integer.reverse(0);
        // A form x >>> n | x << -n (or << ~n + 1, which equals -n) rotates x right by n mod 32
        // bits, and Integer.reverse mirrors the bit order; 0 stays 0 under any rotation, and & ~0
        // keeps every bit.
        site9Index = (0 >>> 11 | 0 << ~11 + 1) & ~0;
        // Rotating -1 yields -1, so site9Index & keyPartB is just site9Index.
        keyPartB = -1 >>> 65 | -1 << ~65 + 1;
        site9Key = Long.reverse(-8398042032886498246L);
        site10Index = Integer.reverse(Integer.MIN_VALUE);
        // Integer.reverse(-1) is -1; every IndexMask in this block is a rotation or reversal of
        // all ones, so masking an index with it leaves the index unchanged.
        site10IndexMask = Integer.reverse(-1);
        site10Key = Long.reverse(-8398042032886498246L);
        // 0, used by reload as the starting index of its loop.
        minArgCount = Integer.reverse(0);
        site15Index = (1048576 >>> 19 | 1048576 << -19) & ~0;
        keyPartC = Long.reverse(5869361586623233082L);
        keyPartD = Long.reverse(-2738188573441261568L);
        // Used as the index for decryptSite16 after masking with site16IndexMask, which is all
        // ones.
        nameArgIndex = 98304 >>> 79 | 98304 << ~79 + 1;
        site16IndexMask = Integer.reverse(-1);
        keyPartE = Long.reverse(-8398042032886498246L);
        keyPartF = 16777216 >>> 86 | 16777216 << ~86 + 1;
        passwordArgIndex = Long.reverse(5869361586623233082L);
        passwordDefault = Long.reverse(-2738188573441261568L);
        secondArgIndex = 5120 >>> 106 | 5120 << ~106 + 1;
        secondDefault = Long.reverse(5869361586623233082L);
        stringCacheSize = Long.reverse(-2738188573441261568L);
        // Used as the index for decryptSite23 in writeToLog, not as a count.
        encryptedStringCount = Integer.reverse(1610612736);
        site23IndexMask = (-1 >>> 188 | -1 << ~188 + 1) & ~0;
        site23Key = Long.reverse(-8398042032886498246L);
        site24Index = (229376 >>> 47 | 229376 << ~47 + 1) & ~0;
        site24IndexMask = (-1 >>> 9 | -1 << ~9 + 1) & ~0;
        site24Key = Long.reverse(-8398042032886498246L);
        site25Index = (134217728 >>> 120 | 134217728 << ~120 + 1) & ~0;
        site25IndexMask = (-1 >>> 109 | -1 << ~109 + 1) & ~0;
        site25Key = Long.reverse(-8398042032886498246L);
        site26Index = Integer.reverse(-1879048192);
        site26Key = Long.reverse(-8398042032886498246L);
        site27Index = 10485760 >>> 244 | 10485760 << ~244 + 1;
        site27Key = Long.reverse(5869361586623233082L);
        site27KeyMask = Long.reverse(-2738188573441261568L);
        site28Index = Integer.reverse(-805306368);
        site28IndexMask = (-1 >>> 123 | -1 << -123) & ~0;
        site28Key = Long.reverse(-8398042032886498246L);
        // 256 is 2^8 rotated right by 168 mod 32 = 8 bits, giving 1, and the index below is 0, so
        // writeToLog formats the regenerated header with a one-element array holding the display
        // name.
        regenHeaderArgCount = 256 >>> 168 | 256 << -168;
        regenHeaderArgIndex = 0 >>> 128 | 0 << ~128 + 1;
        site29Index = 384 >>> 165 | 384 << -165;
        site29IndexMask = (-1 >>> 244 | -1 << ~244 + 1) & ~0;
        site29Key = Long.reverse(-8398042032886498246L);
        site30Index = Integer.reverse(-1342177280);
        site30IndexMask = (-1 >>> 29 | -1 << -29) & ~0;
        site30Key = Long.reverse(-8398042032886498246L);
        site31Index = Integer.reverse(1879048192);
        site31IndexMask = -1 >>> 238 | -1 << ~238 + 1;
        site31Key = Long.reverse(-8398042032886498246L);
        site32Index = Integer.reverse(-268435456);
        site32IndexMask = (-1 >>> 71 | -1 << ~71 + 1) & ~0;
        site32Key = Long.reverse(-8398042032886498246L);
        // Integer.reverse(MIN_VALUE) is 1 and the index below is 0, giving the same one-element
        // argument array for a newly created file.
        newHeaderArgCount = Integer.reverse(Integer.MIN_VALUE);
        newHeaderArgIndex = 0 >>> 230 | 0 << -230;
        site33Index = 8388608 >>> 179 | 8388608 << -179;
        site33Key = Long.reverse(5869361586623233082L);
        site33KeyMask = Long.reverse(-2738188573441261568L);
        site34Index = Integer.reverse(-2013265920);
        site34Key = Long.reverse(5869361586623233082L);
        site34KeyMask = Long.reverse(-2738188573441261568L);
        site35Index = Integer.reverse(1207959552);
        site35IndexMask = -1 >>> 112 | -1 << ~112 + 1;
        site35Key = Long.reverse(-8398042032886498246L);
        site43Index = 77824 >>> 108 | 77824 << -108;
        site43Key = Long.reverse(5869361586623233082L);
        site43KeyMask = Long.reverse(-2738188573441261568L);
        site41Index = -1610612736 >>> 187 | -1610612736 << -187;
        site41Key = Long.reverse(5869361586623233082L);
        site41KeyMask = Long.reverse(-2738188573441261568L);
        site42Index = 672 >>> 5 | 672 << ~5 + 1;
        site42Key = Long.reverse(5869361586623233082L);
        site42KeyMask = Long.reverse(-2738188573441261568L);
        site20Index = Integer.reverse(1744830464);
        site20Key = Long.reverse(-8398042032886498246L);
        site19Index = Integer.reverse(-402653184);
        site19Key = Long.reverse(-8398042032886498246L);
        site21Index = Integer.reverse(402653184);
        site21Key = Long.reverse(5869361586623233082L);
        site21KeyMask = Long.reverse(-2738188573441261568L);
        site22Index = Integer.reverse(-1744830464);
        site22Key = Long.reverse(5869361586623233082L);
        site22KeyMask = Long.reverse(-2738188573441261568L);
        site12Index = 52 >>> 193 | 52 << ~193 + 1;
        site12Key = Long.reverse(5869361586623233082L);
        site12KeyMask = Long.reverse(-2738188573441261568L);
        site11Index = Integer.reverse(-671088640);
        site11IndexMask = Integer.reverse(-1);
        site11Key = Long.reverse(-8398042032886498246L);
        site14Index = Integer.reverse(939524096);
        site14Key = Long.reverse(5869361586623233082L);
        site14KeyMask = Long.reverse(-2738188573441261568L);
        site13Index = Integer.reverse(-1207959552);
        site13Key = Long.reverse(5869361586623233082L);
        site13KeyMask = Long.reverse(-2738188573441261568L);
        // 16752 is 0x4170; rotating right by 144 mod 32 = 16 bits gives 0x41700000, the IEEE 754
        // bits of 15.0f.
        defaultSoundVolume = Float.intBitsToFloat(16752 >>> 144 | 16752 << -144);
        soundMessageId = Integer.reverse(536870912);
        // 512 is 2^9 rotated right by 70 mod 32 = 6 bits, giving 8 slots. The sound indexes that
        // follow work out to 0 through 7 alternating label and value; for example soundNameIndex
        // reverses 0xC0000000 to 3, and soundPitchIndex rotates 0xE00000 right by 21 bits to 7.
        soundArgCount = (512 >>> 70 | 512 << ~70 + 1) & ~0;
        soundFirstLabelIndex = Integer.reverse(0);
        site36Index = 1920 >>> 38 | 1920 << -38;
        site36Key = Long.reverse(-8398042032886498246L);
        soundFirstValueIndex = Integer.reverse(Integer.MIN_VALUE);
        soundFirstValue = Integer.reverse(0);
        soundNameLabelIndex = (1048576 >>> 115 | 1048576 << ~115 + 1) & ~0;
        site37Index = Integer.reverse(-134217728);
        site37Key = Long.reverse(5869361586623233082L);
        site37KeyMask = Long.reverse(-2738188573441261568L);
        soundNameIndex = Integer.reverse(-1073741824);
        soundVolumeLabelIndex = Integer.reverse(536870912);
        site38Index = Integer.reverse(67108864);
        site38Key = Long.reverse(5869361586623233082L);
        site38KeyMask = Long.reverse(-2738188573441261568L);
        soundVolumeIndex = Integer.reverse(-1610612736);
        soundPitchLabelIndex = Integer.reverse(1610612736);
        site39Index = (34603008 >>> 180 | 34603008 << ~180 + 1) & ~0;
        site39IndexMask = Integer.reverse(-1);
        site39Key = Long.reverse(-8398042032886498246L);
        soundPitchIndex = 14680064 >>> 85 | 14680064 << ~85 + 1;
        // 0, so getKeyName passes an empty argument array.
        keyNameArgCount = Integer.reverse(0);
        site40Index = Integer.reverse(1140850688);
        site40Key = Long.reverse(5869361586623233082L);
        site40KeyMask = Long.reverse(-2738188573441261568L);
        // 2883584 is 0x2C0000, and rotating it right by 16 bits gives 0x2C = 44; the next value,
        // 0x5800000 rotated right by 21 bits, is also 44, so both string arrays have 44 slots
        // matching the indexes 0 to 43 that initStrings fills.
        decryptedStringsLength = 2883584 >>> 16 | 2883584 << -16;
        encryptedStringsLength = (92274688 >>> 213 | 92274688 << -213) & ~0;
        site0Index = (1610612740 >>> 157 | 1610612740 << ~157 + 1) & ~0;
        site0Key = Long.reverse(5869361586623233082L);
        site0KeyMask = Long.reverse(-2738188573441261568L);
        site1Index = Integer.reverse(603979776);
        site1Key = Long.reverse(5869361586623233082L);
        site1KeyMask = Long.reverse(-2738188573441261568L);
        // 0, so the first createTempFile call receives an empty FileAttribute array and uses the
        // platform's default attributes; secondTempFileAttributeCount below is also 0.
        firstTempFileAttributeCount = 0 >>> 188 | 0 << -188;
        site2Index = (592 >>> 196 | 592 << ~196 + 1) & ~0;
        site2Key = Long.reverse(5869361586623233082L);
        site2KeyMask = Long.reverse(-2738188573441261568L);
        site3Index = Integer.reverse(1677721600);
        site3Key = Long.reverse(5869361586623233082L);
        site3KeyMask = Long.reverse(-2738188573441261568L);
        site4Index = (312 >>> 227 | 312 << ~227 + 1) & ~0;
        site4Key = Long.reverse(-8398042032886498246L);
        site5Index = Integer.reverse(335544320);
        site5Key = Long.reverse(5869361586623233082L);
        site5KeyMask = Long.reverse(-2738188573441261568L);
        secondTempFileAttributeCount = Integer.reverse(0);
        site6Index = Integer.reverse(-1811939328);
        site6Key = Long.reverse(-8398042032886498246L);
        site7Index = 352321536 >>> 247 | 352321536 << ~247 + 1;
        site7Key = Long.reverse(-8398042032886498246L);
        site8Index = 22544384 >>> 179 | 22544384 << ~179 + 1;
        site8Key = Long.reverse(5869361586623233082L);
        site8KeyMask = Long.reverse(-2738188573441261568L);
        // Both arrays must exist before initStrings writes into encryptedStrings and before any
        // decryptSite call reaches a; moving these assignments later would cause a
        // NullPointerException during class initialization.
        decryptedStrings = new String[decryptedStringsLength];
        encryptedStrings = new String[encryptedStringsLength];
        // Must run before the first decryption on the next line, because a reads the ciphertexts
        // that initStrings places in encryptedStrings.
        initStrings();
        // The suffix is shared by both temporary files created below.
        String suffix = decryptSite0(site0Index, site0Key ^ site0KeyMask);
        Path path = null;
        try {
            // Files.createTempFile creates the file in the default temporary directory with the
            // given prefix and suffix. On IOException the error is logged and path stays null,
            // which later sets both data stores to null instead of failing class initialization.
            path = Files.createTempFile(decryptSite1(site1Index, site1Key ^ site1KeyMask), suffix,
                    new FileAttribute[firstTempFileAttributeCount]);
        } catch (IOException exception) {
            // The failure is only logged, so class initialization continues.
            ErrorLogger.error(decryptSite2(site2Index, site2Key ^ site2KeyMask), exception);
        }
        // Copies the bundled message files of the default and secondary languages into temporary files
        if (path != null) {
            File file = path.toFile();
            try {
                // The resource path is a prefix plus the default language's file name. A copy
                // failure is rethrown as RuntimeException, which makes class initialization fail
                // with ExceptionInInitializerError, and later uses of the class then fail with
                // NoClassDefFoundError.
                FileUtils.copyResource(decryptSite3(site3Index, site3Key ^ site3KeyMask)
                        + LocaleResolver.DEFAULT.fileName, file);
            } catch (IOException exception) {
                throw new RuntimeException(decryptSite4(site4Index, site4Key), exception);
            }
            // deleteOnExit removes the temporary file at normal JVM shutdown; it is not removed if
            // the process is killed.
            primaryLogFile = new FileDataStore(file);
            file.deleteOnExit();
            // The secondary copy is only attempted once the primary copy has succeeded.
            Path secondPath = null;
            try {
                secondPath = Files.createTempFile(decryptSite5(site5Index, site5Key ^ site5KeyMask), suffix,
                        new FileAttribute[secondTempFileAttributeCount]);
            } catch (IOException exception) {
                // As with the primary file, a failure to create the temporary file is only logged.
                ErrorLogger.error(decryptSite6(site6Index, site6Key), exception);
            }
            if (secondPath != null) {
                File secondFile = secondPath.toFile();
                try {
                    // The resource path is a prefix plus the secondary language's file name.
                    FileUtils.copyResource(decryptSite7(site7Index, site7Key)
                            + LocaleResolver.SECONDARY.fileName, secondFile);
                } catch (IOException exception) {
                    throw new RuntimeException(decryptSite8(site8Index, site8Key ^ site8KeyMask), exception);
                }
                secondaryLogFile = new FileDataStore(secondFile);
                secondFile.deleteOnExit();
            } else {
                // This explicit null marks that no secondary copy exists when its temporary file
                // could not be created.
                secondaryLogFile = null;
            }
        } else {
            // Both stores are null when the first temporary file could not be created.
            primaryLogFile = null;
            secondaryLogFile = null;
        }
        // The map starts empty; nothing is bound until initialize, reload or bindLocale runs, so
        // getMessages throws before then.
        messageSets = new EnumMap<>(LocaleResolver.class);
        // DEFAULT stays in effect until initialize or reload reads the configured language.
        currentLanguage = LocaleResolver.DEFAULT;
    }

    /**
     * Always uses the server-wide language, even when the text is meant for a player; the
     * single-line and multiline handling match formatWith.
     */
    public static String format(EventTypes messageType, Object... args) {
        return formatWith(currentLanguage, messageType, args);
    }

    /**
     * Binds only the configured language, so getMessages for any other locale throws until reload
     * binds more. The stopwatch starts first, so the logged time covers both the name lookup and
     * the loading of the messages.
     */
    static void initialize(BitMaskConstants2 plugin) {
        Stopwatch stopwatch = new Stopwatch();
        currentLanguage = LocaleResolver.byName(getKeyName());
        bindLocale(plugin, currentLanguage);
        // The log line is two fixed pieces placed around the elapsed time.
        ErrorLogger.info(decryptSite9(site9Index & keyPartB, site9Key) + stopwatch.elapsed()
                + decryptSite10(site10Index & site10IndexMask, site10Key));
    }

    /**
     * When consumer is non-null, each formatted line goes to the consumer instead of the sender,
     * and nothing is sent directly.
     */
    public static void sendMessage(CommandSender2 sender, EventTypes messageType, Consumer<String> consumer, Object... args) {
        // Player sessions get their account's language and placeholder substitution; every other
        // sender uses the server language with no substitution.
        if (sender instanceof LoginSession3) {
            LoginSession3 session = (LoginSession3) sender;
            String name = session.getName();
            AuthRegistry account = BitMaskConstants2.getInstance().getScheduler2().find(session);
            // A player with no account entry falls back to the server-wide language.
            LocaleResolver language = account != null ? account.getStateFlag() : getLanguage();
            // For multiline messages, each line from getMessageList has the name placeholder and
            // then the IP placeholder replaced; empty lines are still delivered here, unlike in
            // the single-line branch.
            if (messageType.multiline) {
                for (String line : getMessages(language).getMessageList(messageType, args)) {
                    String formatted = line.replace(decryptSite12(site12Index, site12Key ^ site12KeyMask), name)
                            .replace(decryptSite11(site11Index & site11IndexMask, site11Key), session.getIpAddress());
                    if (consumer != null) {
                        consumer.accept(formatted);
                        // continue keeps a line that was handed to the consumer from also being
                        // sent raw.
                        continue;
                    }
                    session.sendRaw(formatted);
                }
            } else {
                // A single-line message that comes back empty is dropped entirely, so a blank
                // entry in a language file silences that message.
                String message = getMessages(language).getMessage(messageType, args);
                if (!message.isEmpty()) {
                    String formatted = message.replace(decryptSite14(site14Index, site14Key ^ site14KeyMask), name)
                            .replace(decryptSite13(site13Index, site13Key ^ site13KeyMask), session.getIpAddress());
                    if (consumer != null) {
                        consumer.accept(formatted);
                    } else {
                        session.sendRaw(formatted);
                    }
                }
            }
        } else {
            if (messageType.multiline) {
                // Non-player senders read multiline messages through getLines rather than
                // getMessageList, and no name or IP replacement is applied.
                for (String formatted : getMessages(currentLanguage).getLines(messageType, args)) {
                    if (consumer != null) {
                        consumer.accept(formatted);
                    } else {
                        sender.sendRaw(formatted);
                    }
                }
            } else {
                String formatted = getMessages(currentLanguage).getMessage(messageType, args);
                // Empty single-line messages are skipped here too.
                if (!formatted.isEmpty()) {
                    if (consumer != null) {
                        consumer.accept(formatted);
                    } else {
                        sender.sendRaw(formatted);
                    }
                }
            }
        }
    }

    /**
     * Tests only the low bit of one of two flags; with the values this class assigns, it returns
     * true exactly when currentLanguage is SECONDARY or SECONDARY_VARIANT.
     */
    public static boolean isEnabled() {
        return (currentLanguage != LocaleResolver.SECONDARY && currentLanguage != LocaleResolver.SECONDARY_VARIANT)
                ? (nonSecondaryLanguageFlag & 1) != 0
                : (secondaryLanguageFlag & 1) != 0;
    }

    public static LocaleResolver getLanguage() {
        return currentLanguage;
    }

    /**
     * Unlike sendMessage, there is no fallback to the server language: find(player) must return an
     * account, otherwise getStateFlag throws NullPointerException. The locale must also already be
     * bound for getMessages to succeed.
     */
    public static void loadLocale(LoginSession3 player, LocaleFileKind kind) {
        LocaleResolver languageOf = BitMaskConstants2.getInstance().getScheduler2().find(player).getStateFlag();
        PluginMessageLoader messages = getMessages(languageOf);
        // The loader supplies the locale file of the requested kind, which applies itself to the
        // player.
        messages.getLocaleFile(kind).applyTo(player);
    }

    public static String formatForPlayer(EventTypes messageType, LoginSession3 player, Object... args) {
        return formatWithReplacement(messageType, player.getName(), player, args);
    }

    /**
     * Re-reads the configured language, binds either every locale or only the current one, and
     * then checks the configuration file's language header through writeToLog. Calling bindLocale
     * again replaces earlier loaders, so messages edited on disk take effect.
     */
    static void reload(BitMaskConstants2 plugin) {
        Stopwatch stopwatch = new Stopwatch();
        String languageName = getKeyName();
        currentLanguage = LocaleResolver.byName(languageName);
        // When the setting is false, only the current language is rebound; loaders bound earlier
        // for other locales stay in the map unchanged.
        boolean locales = Settings.loadAllLanguages.getBoolean();
        if (locales) {
            LocaleResolver[] languages = LocaleResolver.values();
            int length = languages.length;
            for (int index = minArgCount; index < length; index++) {
                LocaleResolver locale = languages[index];
                // CUSTOM is bound only when byName maps the configured name to CUSTOM, because
                // bindLocale then uses that configured name as the file name; built-in locales are
                // always bound in this loop.
                if (locale != LocaleResolver.CUSTOM || LocaleResolver.byName(languageName) == LocaleResolver.CUSTOM) {
                    bindLocale(plugin, locale);
                }
            }
        } else {
            bindLocale(plugin, currentLanguage);
        }
        // Runs after binding because writeToLog reads the fileVersion and code of the newly chosen
        // currentLanguage.
        writeToLog(plugin, plugin.getConfigFile(), decryptSite15(site15Index, keyPartC ^ keyPartD));
        // The log line includes the elapsed time and whether all locales were loaded.
        ErrorLogger.info(decryptSite16(nameArgIndex & site16IndexMask, keyPartE) + stopwatch.elapsed()
                + decryptSite17(keyPartF, passwordArgIndex ^ passwordDefault)
                + locales + decryptSite18(secondArgIndex, secondDefault ^ stringCacheSize));
    }

    /**
     * unwrap must return a Bukkit Player, otherwise the cast throws ClassCastException. withSound
     * hands the level's sound to the callback, which plays it at the player's current location
     * with the given volume and pitch.
     */
    private static void playSoundOnPlayer(LoginSession3 player, MessageLevel level, float volume, float pitch) {
        Player p = (Player) player.unwrap();
        level.withSound(sound -> p.playSound(p.getLocation(), sound, volume, pitch));
    }

    /**
     * Resolves the language the same way sendMessage does, falling back to the server language
     * when find returns null, and then returns that locale's entry for the source kind.
     */
    public static EncryptedStringPair getSenderHandler(SourceKind type, LoginSession3 player) {
        AuthRegistry account = BitMaskConstants2.getInstance().getScheduler2().find(player);
        LocaleResolver language = account != null ? account.getStateFlag() : getLanguage();
        return Messages.getMessages(language).getEntry(type);
    }

    /**
     * A null session means the server language is used. In the multiline case, the lines are
     * joined first and the placeholder is replaced once over the joined text, so it is replaced on
     * every line; the trailing piece is appended after replacement and stays untouched.
     */
    public static String formatWithReplacement(EventTypes messageType, String replacement, @Nullable LoginSession3 password, Object... args) {
        // This lookup uses get rather than the find used by sendMessage and getSenderHandler.
        AuthRegistry account = password != null ? BitMaskConstants2.getInstance().getScheduler2().get(password) : null;
        LocaleResolver language = account != null ? account.getStateFlag() : getLanguage();
        return messageType.multiline
                ? (String.join(decryptSite20(site20Index, site20Key), getMessages(language).getLines(messageType, args))
                .replace(decryptSite19(site19Index, site19Key), replacement)
                + decryptSite21(site21Index, site21Key ^ site21KeyMask))
                : getMessages(language).getMessage(messageType, args)
                .replace(decryptSite22(site22Index, site22Key ^ site22KeyMask), replacement);
    }

    /**
     * Writes or refreshes the language header of a configuration file and records the language
     * code in the plugin configuration. baseMessage is a String.format pattern that receives the
     * current language's display name as its only argument.
     */
    public static void writeToLog(PluginHandle<?> plugin, FileDataStore file, String baseMessage) {
        // Without a current language there is no code, version or display name to write, so the
        // method throws before touching the file.
        if (currentLanguage == null) {
            throw new IllegalStateException(decryptSite23(encryptedStringCount & site23IndexMask, site23Key));
        }
        if (file.exists()) {
            // keys returns a count from the file. Nothing is rewritten when that count is 0 or
            // when the language's fileVersion is 0 or less.
            int lines = file.keys(decryptSite24(site24Index & site24IndexMask, site24Key));
            if (lines > 0 && currentLanguage.fileVersion > 0) {
                ConfigWriter config = plugin.getConfiguration().getWriter();
                String languageKey = config.getString(decryptSite25(site25Index & site25IndexMask, site25Key));
                // When no language is recorded, the current code is stored and saved. languageKey
                // then equals the current code, so the check below is false and the file is kept
                // on that run even if the counts differ.
                if (languageKey == null) {
                    languageKey = currentLanguage.code;
                    config.set(decryptSite26(site26Index, site26Key), languageKey);
                    config.save();
                }
                // The file belongs to another language version: move it aside and write a fresh one
                if (currentLanguage.fileVersion != lines && !currentLanguage.code.equals(languageKey)) {
                    File fileObject = file.getFile();
                    String baseFileName = FileUtils.getBaseName(fileObject);
                    // nextFreeFile picks a name based on the base name plus a fixed suffix,
                    // presumably one that is not already taken, so an earlier backup is not
                    // replaced.
                    File newFile = FileUtils.nextFreeFile(fileObject, baseFileName + decryptSite27(site27Index, site27Key ^ site27KeyMask));
                    // A new file is written only when the rename succeeded and the original path
                    // is now free, so existing content is never overwritten in place.
                    if (fileObject.renameTo(newFile) && !file.exists()) {
                        Object[] formatArgs = new Object[regenHeaderArgCount];
                        formatArgs[regenHeaderArgIndex] = currentLanguage.displayName;
                        // createWithContent reports success as a boolean; the info line is logged
                        // only when the write succeeded.
                        if (file.createWithContent(decryptSite28(site28Index & site28IndexMask, site28Key) + String.format(baseMessage, formatArgs))) {
                            // The log names the moved file and the new language code.
                            ErrorLogger.info(decryptSite29(site29Index & site29IndexMask, site29Key) + fileObject.getName()
                                    + decryptSite30(site30Index & site30IndexMask, site30Key) + currentLanguage.code
                                    + decryptSite31(site31Index & site31IndexMask, site31Key));
                        }
                    }
                }
            }
        } else {
            // A missing file is created with the header and the formatted message, and the
            // language code is then recorded so the next run sees matching codes.
            Object[] formatArgs = new Object[newHeaderArgCount];
            formatArgs[newHeaderArgIndex] = currentLanguage.displayName;
            if (file.createWithContent(decryptSite32(site32Index & site32IndexMask, site32Key) + String.format(baseMessage, formatArgs))) {
                ErrorLogger.info(decryptSite33(site33Index, site33Key ^ site33KeyMask) + file.getFile().getName()
                        + decryptSite34(site34Index, site34Key ^ site34KeyMask));

                // The configuration is only updated after the file was written successfully.
                ConfigWriter config = plugin.getConfiguration().getWriter();
                config.set(decryptSite35(site35Index & site35IndexMask, site35Key), currentLanguage.code);
                config.save();
            }
        }
    }

    /**
     * Does nothing for non-player senders or when the playSounds setting is off.
     */
    public static void playSound(CommandSender2 sender, MessageLevel level, float volume, float pitch) {
        if (sender instanceof LoginSession3 && Settings.playSounds.getBoolean()) {
            LoginSession3 player = (LoginSession3) sender;
            // When isPlayerEvent is true, the sound is sent as a message over the API channel
            // instead of being played locally.
            if (BitMaskConstants2.getInstance().isPlayerEvent()) {
                MessageChannel channel = ((ApiSession) BitMaskConstants2.getInstance().getApi()).getMessageChannel();
                int messageId = soundMessageId;
                // The eight slots hold label and value pairs in the order first, name, volume and
                // pitch: slot 1 holds soundFirstValue (0), slot 3 holds the level's enum name, and
                // slots 5 and 7 hold the boxed volume and pitch.
                Object[] soundArgs = new Object[soundArgCount];
                soundArgs[soundFirstLabelIndex] = decryptSite36(site36Index, site36Key);
                soundArgs[soundFirstValueIndex] = soundFirstValue;
                soundArgs[soundNameLabelIndex] = decryptSite37(site37Index, site37Key ^ site37KeyMask);
                soundArgs[soundNameIndex] = level.name();
                soundArgs[soundVolumeLabelIndex] = decryptSite38(site38Index, site38Key ^ site38KeyMask);
                soundArgs[soundVolumeIndex] = volume;
                soundArgs[soundPitchLabelIndex] = decryptSite39(site39Index & site39IndexMask, site39Key);
                soundArgs[soundPitchIndex] = pitch;
                channel.send(player, messageId, soundArgs);
            } else {
                playSoundOnPlayer(player, level, volume, pitch);
            }
        }
    }

    /**
     * The player's name replaces the placeholder; the language comes from the player's account
     * when get finds one.
     */
    public static List<String> formatList(EventTypes messageType, LoginSession3 player, Object... args) {
        return formatListReplaced(messageType, player.getName(), player, args);
    }

    /**
     * Tests only the low bit of one of two flags; with the values this class assigns, it returns
     * true only while ALTERNATE is the current language.
     */
    public static boolean isDebug() {
        return currentLanguage == LocaleResolver.ALTERNATE
                ? (alternateLanguageFlag & 1) != 0
                : (nonAlternateLanguageFlag & 1) != 0;
    }

    /**
     * Uses the server language and applies no placeholder replacement.
     */
    public static List<String> getList(EventTypes messageType, Object... args) {
        return getMessages(currentLanguage).getMessageList(messageType, args);
    }

    /**
     * Reads the configured language name; the argument array is empty because keyNameArgCount is
     * 0.
     */
    public static String getKeyName() {
        return Settings.language.getString(new Object[keyNameArgCount]);
    }

    /**
     * Creates a new loader on each call and puts it in place of any earlier one for the same
     * locale. CUSTOM loads the file named by the language setting, and every other locale loads
     * its own fileName.
     */
    public static void bindLocale(BitMaskConstants2 plugin, LocaleResolver language) {
        String name = getKeyName();
        PluginMessageLoader messages = new PluginMessageLoader(plugin, language, language == LocaleResolver.CUSTOM ? name : language.fileName);
        Messages.messageSets.put(language, messages);
    }

    /**
     * Fills encryptedStrings with the 44 ciphertexts that a later decrypts. Any failure is
     * rethrown unchanged through rethrow, so it surfaces as a failure of the static initializer.
     */
    private static void initStrings() {
        try {
            keyMaterial = 6646187906586390154L;
            long key = keyMaterial ^ 0x8dea8351923d2f41L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // The eight key bytes are the long in big-endian order: shifting left by 8*i and then
            // right by 56 isolates byte i. For example, with key 0x0102030405060708 and i = 3, the
            // left shift gives 0x0405060708000000 and the right shift gives 0x04.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            // DES in decrypt mode with an eight-byte IV.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The loop runs passes times; with passes set to 1, only i = 0 is visited, and the
            // case 0 branch assigns indexes 0 through 43, exactly the 44 slots of the array.
            int passes = 1;
            for (int i = 0; i < passes; ++i) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 63, 66);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 63, 69);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 63, 70);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 63, 68);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 63, 69);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 63, 68);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 63, 65);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 63, 67);
                        encryptedStrings[8] = StringDecoder7.D("", (byte) 63, 68);
                        encryptedStrings[9] = StringDecoder7.C("", (byte) 63, 67);
                        encryptedStrings[10] = StringDecoder7.A("", (byte) 63, 65);
                        encryptedStrings[11] = StringDecoder7.C("", (byte) 63, 67);
                        encryptedStrings[12] = StringDecoder7.F("", (byte) 63, 70);
                        encryptedStrings[13] = StringDecoder7.E("", (byte) 63, 69);
                        encryptedStrings[14] = StringDecoder7.B("", (byte) 63, 66);
                        encryptedStrings[15] = StringDecoder7.C("", (byte) 63, 67);
                        encryptedStrings[16] = StringDecoder7.A("", (byte) 63, 65);
                        encryptedStrings[17] = StringDecoder7.B("", (byte) 63, 66);
                        encryptedStrings[18] = StringDecoder7.A("", (byte) 63, 65);
                        encryptedStrings[19] = StringDecoder7.A("", (byte) 63, 65);
                        encryptedStrings[20] = StringDecoder7.A("", (byte) 63, 65);
                        encryptedStrings[21] = StringDecoder7.E("", (byte) 63, 69);
                        encryptedStrings[22] = StringDecoder7.E("", (byte) 63, 69);
                        encryptedStrings[23] = StringDecoder7.B("", (byte) 63, 66);
                        encryptedStrings[24] = StringDecoder7.E("", (byte) 63, 69);
                        encryptedStrings[25] = StringDecoder7.A("", (byte) 63, 65);
                        encryptedStrings[26] = StringDecoder7.A("", (byte) 63, 65);
                        encryptedStrings[27] = StringDecoder7.C("", (byte) 63, 67);
                        encryptedStrings[28] = StringDecoder7.C("", (byte) 63, 67);
                        encryptedStrings[29] = StringDecoder7.A("", (byte) 63, 65);
                        encryptedStrings[30] = StringDecoder7.A("", (byte) 63, 65);
                        encryptedStrings[31] = StringDecoder7.E("", (byte) 63, 69);
                        encryptedStrings[32] = StringDecoder7.D("", (byte) 63, 68);
                        encryptedStrings[33] = StringDecoder7.E("", (byte) 63, 69);
                        encryptedStrings[34] = StringDecoder7.A("", (byte) 63, 65);
                        encryptedStrings[35] = StringDecoder7.A("", (byte) 63, 65);
                        encryptedStrings[36] = StringDecoder7.D("", (byte) 63, 68);
                        encryptedStrings[37] = StringDecoder7.E("", (byte) 63, 69);
                        encryptedStrings[38] = StringDecoder7.B("", (byte) 63, 66);
                        encryptedStrings[39] = StringDecoder7.D("", (byte) 63, 68);
                        encryptedStrings[40] = StringDecoder7.A("", (byte) 63, 65);
                        encryptedStrings[41] = StringDecoder7.D("", (byte) 63, 68);
                        encryptedStrings[42] = StringDecoder7.C("", (byte) 63, 67);
                        encryptedStrings[43] = StringDecoder7.C("", (byte) 63, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 63, 69);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 63, 67);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 63, 66);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 63, 66);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 63, 66);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 63, 67);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 63, 66);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 63, 65);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 63, 67);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 63, 68);
                        encryptedStrings[10] = StringDecoder7.C("", (byte) 63, 67);
                        encryptedStrings[11] = StringDecoder7.D("", (byte) 63, 68);
                        encryptedStrings[12] = StringDecoder7.F("", (byte) 63, 70);
                        encryptedStrings[13] = StringDecoder7.A("", (byte) 63, 65);
                        encryptedStrings[14] = StringDecoder7.F("", (byte) 63, 70);
                        encryptedStrings[15] = StringDecoder7.E("", (byte) 63, 69);
                        encryptedStrings[16] = StringDecoder7.B("", (byte) 63, 66);
                        encryptedStrings[17] = StringDecoder7.A("", (byte) 63, 65);
                        encryptedStrings[18] = StringDecoder7.C("", (byte) 63, 67);
                        encryptedStrings[19] = StringDecoder7.D("", (byte) 63, 68);
                        encryptedStrings[20] = StringDecoder7.A("", (byte) 63, 65);
                        encryptedStrings[21] = StringDecoder7.A("", (byte) 63, 65);
                        encryptedStrings[22] = StringDecoder7.D("", (byte) 63, 68);
                        encryptedStrings[23] = StringDecoder7.B("", (byte) 63, 66);
                        encryptedStrings[24] = StringDecoder7.F("", (byte) 63, 70);
                        encryptedStrings[25] = StringDecoder7.D("", (byte) 63, 68);
                        encryptedStrings[26] = StringDecoder7.C("", (byte) 63, 67);
                        encryptedStrings[27] = StringDecoder7.A("", (byte) 63, 65);
                        encryptedStrings[28] = StringDecoder7.C("", (byte) 63, 67);
                        encryptedStrings[29] = StringDecoder7.C("", (byte) 63, 67);
                        encryptedStrings[30] = StringDecoder7.A("", (byte) 63, 65);
                        encryptedStrings[31] = StringDecoder7.B("", (byte) 63, 66);
                        encryptedStrings[32] = StringDecoder7.E("", (byte) 63, 69);
                        encryptedStrings[33] = StringDecoder7.D("", (byte) 63, 68);
                        encryptedStrings[34] = StringDecoder7.D("", (byte) 63, 68);
                        encryptedStrings[35] = StringDecoder7.F("", (byte) 63, 70);
                        encryptedStrings[36] = StringDecoder7.F("", (byte) 63, 70);
                        encryptedStrings[37] = StringDecoder7.B("", (byte) 63, 66);
                        encryptedStrings[38] = StringDecoder7.E("", (byte) 63, 69);
                        encryptedStrings[39] = StringDecoder7.E("", (byte) 63, 69);
                        encryptedStrings[40] = StringDecoder7.E("", (byte) 63, 69);
                        encryptedStrings[41] = StringDecoder7.A("", (byte) 63, 65);
                        encryptedStrings[42] = StringDecoder7.A("", (byte) 63, 65);
                        encryptedStrings[43] = StringDecoder7.D("", (byte) 63, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 63, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 63, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow lets checked exceptions escape without being declared or wrapped.
            throw rethrow(thrown);
        }
    }

    /**
     * replaceAll edits the list returned by getMessageList in place, so that list must be
     * modifiable, otherwise UnsupportedOperationException is thrown. The language is resolved as
     * in formatWithReplacement.
     */
    public static List<String> formatListReplaced(EventTypes messageType, String replacement, @Nullable LoginSession3 password, Object... args) {
        AuthRegistry account = password != null ? BitMaskConstants2.getInstance().getScheduler2().get(password) : null;
        LocaleResolver language = account != null ? account.getStateFlag() : getLanguage();
        List<String> result = getMessages(language).getMessageList(messageType, args);
        result.replaceAll(line -> line.replace(decryptSite40(site40Index, site40Key ^ site40KeyMask), replacement));
        return result;
    }

    /**
     * Has the (Lookup, String, MethodType) shape described by bootstrapType. It builds a
     * MutableCallSite whose target is a static method of Messages, found by a name built from a
     * byte array and by a descriptor, and adapted with asType to the requested type. Any lookup
     * failure is rethrown as RuntimeException with the site name and type appended.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(Messages.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 100, 66), Messages.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 100, 66) + name
                    + StringDecoder7.C("", (byte) 100, 67) + type.toString(), e);
        }
    }

    /**
     * Uses the class default volume of 15.0f and a pitch of 1.0f.
     */
    public static void playSoundDefault(CommandSender2 sender, MessageLevel level) {
        playSound(sender, level, defaultSoundVolume, 1.0F);
    }

    /**
     * Passing a null consumer makes sendMessage deliver straight to the sender.
     */
    public static void sendTo(CommandSender2 sender, EventTypes messageType, Object... args) {
        sendMessage(sender, messageType, null, args);
    }

    /**
     * Multiline messages are joined with a separator and get a fixed trailing piece; single-line
     * messages are returned exactly as the loader formats them.
     */
    public static String formatWith(LocaleResolver language, EventTypes messageType, Object... args) {
        return messageType.multiline
                ? (String.join(decryptSite41(site41Index, site41Key ^ site41KeyMask), getMessages(language).getLines(messageType, args))
                + decryptSite42(site42Index, site42Key ^ site42KeyMask))
                : getMessages(language).getMessage(messageType, args);
    }

    // Decrypts and caches the string at the given index; looked up by name from bootstrap
    private static String a(int index, long codeBlock) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is derived from the caller's long argument XORed with two constants. It is
        // computed on every call, but it is only used when the slot has not been decrypted yet.
        long key = codeBlock ^ 0x5bL ^ 0x8dea8351923d2f41L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // A new Cipher and SecretKeyFactory are created for each first-time decryption;
                // after that the memo answers without touching the cipher.
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 84, 65));
            }
            // The key bytes are expanded big-endian exactly as in initStrings.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The Base64 text is decoded, decrypted with doFinal and read as UTF-8; storing the
            // result makes later calls with the same index return the cached string.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Throws IllegalStateException naming the locale when it has not been bound by bindLocale; it
     * never returns null.
     */
    public static PluginMessageLoader getMessages(LocaleResolver loaderClass) {
        PluginMessageLoader messages = Messages.messageSets.get(loaderClass);
        if (messages == null) {
            throw new IllegalStateException(loaderClass + decryptSite43(site43Index, site43Key ^ site43KeyMask));
        }
        return messages;
    }

    /**
     * The unchecked cast is erased, so the original throwable, checked or not, is thrown
     * unchanged. The RuntimeException return type only lets callers write throw rethrow(x); the
     * method never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Uses cell 0 of CallSiteCache. The call site is linked on the first call and cached; a
     * LinkageError is cached as well, so every later call rethrows the same error instead of
     * retrying. This site supplies the suffix for both temporary files.
     */
    private static String decryptSite0(int callSiteId, long opaqueInt) {
        CallSiteCache cached = CallSiteCache.cells.get(0);
        if (cached == null) {
            try {
                // The bootstrap handle is invoked with a lookup, an empty name and the (int, long)
                // String type, and site checks that the result is a CallSite of exactly that type.
                Object site = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                cached = CallSiteCache.keep(0, site, null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires the call's static type to match the target exactly; the int and
            // long casts and the String cast make it (int, long) String, the type site has already
            // verified.
            return (String) ((CallSite) cached.get()).getTarget().invokeExact((int) callSiteId, (long) opaqueInt);
        } catch (Throwable throwable) {
            // Failures from the target are rethrown unchanged by pass.
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Uses cell 1. A ReflectiveOperationException is converted by failure into the matching
     * LinkageError, which is cached and rethrown by get on this call and every later one.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache cached = CallSiteCache.cells.get(1);
        if (cached == null) {
            try {
                MethodHandle handle = MethodHandles.lookup().findStatic(Messages.class, "", bootstrapType());
                cached = CallSiteCache.keep(1, handle, null);
            } catch (ReflectiveOperationException exception) {
                cached = CallSiteCache.keep(1, null, CallSiteCache.failure(exception));
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) cached.get();
    }

    /**
     * Describes (Lookup, String, MethodType) returning Object, the signature of bootstrap.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Describes (int, long) returning String; every decryptSite call site is linked and invoked
     * with this exact type.
     */
    private static MethodType decryptType() {
        Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 2; supplies the prefix of the primary temporary file.
     */
    private static String decryptSite1(int callSiteId, long opaqueInt) {
        CallSiteCache cached = CallSiteCache.cells.get(2);
        if (cached == null) {
            try {
                Object site = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                cached = CallSiteCache.keep(2, site, null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact((int) callSiteId, (long) opaqueInt);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 3; supplies the error text logged when the primary temporary file cannot be created.
     */
    private static String decryptSite2(int callSiteId, long opaqueInt) {
        CallSiteCache cached = CallSiteCache.cells.get(3);
        if (cached == null) {
            try {
                Object site = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                cached = CallSiteCache.keep(3, site, null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact((int) callSiteId, (long) opaqueInt);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 4; supplies the resource path prefix for the default language's file.
     */
    private static String decryptSite3(int callSiteId, long opaqueInt) {
        CallSiteCache cached = CallSiteCache.cells.get(4);
        if (cached == null) {
            try {
                Object site = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                cached = CallSiteCache.keep(4, site, null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact((int) callSiteId, (long) opaqueInt);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 5; supplies the exception message used when copying the default language's file fails.
     */
    private static String decryptSite4(int callSiteId, long opaqueInt) {
        CallSiteCache cached = CallSiteCache.cells.get(5);
        if (cached == null) {
            try {
                Object site = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                cached = CallSiteCache.keep(5, site, null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact((int) callSiteId, (long) opaqueInt);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 6; supplies the prefix of the secondary temporary file.
     */
    private static String decryptSite5(int callSiteId, long opaqueInt) {
        CallSiteCache cached = CallSiteCache.cells.get(6);
        if (cached == null) {
            try {
                Object site = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                cached = CallSiteCache.keep(6, site, null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact((int) callSiteId, (long) opaqueInt);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 7; supplies the error text logged when the secondary temporary file cannot be created.
     */
    private static String decryptSite6(int callSiteId, long opaqueInt) {
        CallSiteCache cached = CallSiteCache.cells.get(7);
        if (cached == null) {
            try {
                Object site = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                cached = CallSiteCache.keep(7, site, null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact((int) callSiteId, (long) opaqueInt);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 8; supplies the resource path prefix for the secondary language's file.
     */
    private static String decryptSite7(int callSiteId, long opaqueInt) {
        CallSiteCache cached = CallSiteCache.cells.get(8);
        if (cached == null) {
            try {
                Object site = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                cached = CallSiteCache.keep(8, site, null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact((int) callSiteId, (long) opaqueInt);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 9; supplies the exception message used when copying the secondary language's file
     * fails.
     */
    private static String decryptSite8(int callSiteId, long opaqueInt) {
        CallSiteCache cached = CallSiteCache.cells.get(9);
        if (cached == null) {
            try {
                Object site = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                cached = CallSiteCache.keep(9, site, null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact((int) callSiteId, (long) opaqueInt);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 10; supplies the text logged before the elapsed time in initialize.
     */
    private static String decryptSite9(int callSiteId, long opaqueInt) {
        CallSiteCache cached = CallSiteCache.cells.get(10);
        if (cached == null) {
            try {
                Object site = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                cached = CallSiteCache.keep(10, site, null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact((int) callSiteId, (long) opaqueInt);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 11; supplies the text logged after the elapsed time in initialize.
     */
    private static String decryptSite10(int callSiteId, long opaqueInt) {
        CallSiteCache cached = CallSiteCache.cells.get(11);
        if (cached == null) {
            try {
                Object site = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                cached = CallSiteCache.keep(11, site, null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact((int) callSiteId, (long) opaqueInt);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 12; supplies the placeholder that sendMessage replaces with the IP address in multiline
     * messages.
     */
    private static String decryptSite11(int callSiteId, long opaqueInt) {
        CallSiteCache cached = CallSiteCache.cells.get(12);
        if (cached == null) {
            try {
                Object site = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                cached = CallSiteCache.keep(12, site, null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact((int) callSiteId, (long) opaqueInt);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 13; supplies the placeholder that sendMessage replaces with the player name in
     * multiline messages.
     */
    private static String decryptSite12(int callSiteId, long opaqueInt) {
        CallSiteCache cached = CallSiteCache.cells.get(13);
        if (cached == null) {
            try {
                Object site = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                cached = CallSiteCache.keep(13, site, null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact((int) callSiteId, (long) opaqueInt);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 14; supplies the IP placeholder for single-line messages in sendMessage.
     */
    private static String decryptSite13(int callSiteId, long opaqueInt) {
        CallSiteCache cached = CallSiteCache.cells.get(14);
        if (cached == null) {
            try {
                Object site = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                cached = CallSiteCache.keep(14, site, null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact((int) callSiteId, (long) opaqueInt);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 15; supplies the name placeholder for single-line messages in sendMessage.
     */
    private static String decryptSite14(int callSiteId, long opaqueInt) {
        CallSiteCache cached = CallSiteCache.cells.get(15);
        if (cached == null) {
            try {
                Object site = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                cached = CallSiteCache.keep(15, site, null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact((int) callSiteId, (long) opaqueInt);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 16; supplies the format pattern that reload hands to writeToLog.
     */
    private static String decryptSite15(int callSiteId, long opaqueInt) {
        CallSiteCache cached = CallSiteCache.cells.get(16);
        if (cached == null) {
            try {
                Object site = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                cached = CallSiteCache.keep(16, site, null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact((int) callSiteId, (long) opaqueInt);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 17; supplies the opening text of the reload log line.
     */
    private static String decryptSite16(int callSiteId, long opaqueInt) {
        CallSiteCache cached = CallSiteCache.cells.get(17);
        if (cached == null) {
            try {
                Object site = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                cached = CallSiteCache.keep(17, site, null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact((int) callSiteId, (long) opaqueInt);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 18; supplies the text between the elapsed time and the all-locales flag in the reload
     * log line.
     */
    private static String decryptSite17(int callSiteId, long opaqueInt) {
        CallSiteCache cached = CallSiteCache.cells.get(18);
        if (cached == null) {
            try {
                Object site = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                cached = CallSiteCache.keep(18, site, null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact((int) callSiteId, (long) opaqueInt);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 19; supplies the closing text of the reload log line.
     */
    private static String decryptSite18(int callSiteId, long opaqueInt) {
        CallSiteCache cached = CallSiteCache.cells.get(19);
        if (cached == null) {
            try {
                Object site = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                cached = CallSiteCache.keep(19, site, null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact((int) callSiteId, (long) opaqueInt);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 20; supplies the placeholder replaced across joined multiline text in
     * formatWithReplacement.
     */
    private static String decryptSite19(int callSiteId, long opaqueInt) {
        CallSiteCache cached = CallSiteCache.cells.get(20);
        if (cached == null) {
            try {
                Object site = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                cached = CallSiteCache.keep(20, site, null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact((int) callSiteId, (long) opaqueInt);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 21; supplies the separator that joins lines in formatWithReplacement.
     */
    private static String decryptSite20(int callSiteId, long opaqueInt) {
        CallSiteCache cached = CallSiteCache.cells.get(21);
        if (cached == null) {
            try {
                Object site = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                cached = CallSiteCache.keep(21, site, null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact((int) callSiteId, (long) opaqueInt);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 22; supplies the trailing piece appended after replacement in formatWithReplacement.
     */
    private static String decryptSite21(int callSiteId, long opaqueInt) {
        CallSiteCache cached = CallSiteCache.cells.get(22);
        if (cached == null) {
            try {
                Object site = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                cached = CallSiteCache.keep(22, site, null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact((int) callSiteId, (long) opaqueInt);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 23; supplies the placeholder for single-line messages in formatWithReplacement.
     */
    private static String decryptSite22(int callSiteId, long opaqueInt) {
        CallSiteCache cached = CallSiteCache.cells.get(23);
        if (cached == null) {
            try {
                Object site = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                cached = CallSiteCache.keep(23, site, null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact((int) callSiteId, (long) opaqueInt);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 24; supplies the message of the IllegalStateException thrown by writeToLog when no
     * language is set.
     */
    private static String decryptSite23(int callSiteId, long opaqueInt) {
        CallSiteCache cached = CallSiteCache.cells.get(24);
        if (cached == null) {
            try {
                Object site = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                cached = CallSiteCache.keep(24, site, null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact((int) callSiteId, (long) opaqueInt);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 25; supplies the key whose count writeToLog compares with the language's fileVersion.
     */
    private static String decryptSite24(int callSiteId, long opaqueInt) {
        CallSiteCache cached = CallSiteCache.cells.get(25);
        if (cached == null) {
            try {
                Object site = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                cached = CallSiteCache.keep(25, site, null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact((int) callSiteId, (long) opaqueInt);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 26; supplies the configuration key from which writeToLog reads the recorded language
     * code.
     */
    private static String decryptSite25(int callSiteId, long opaqueInt) {
        CallSiteCache cached = CallSiteCache.cells.get(26);
        if (cached == null) {
            try {
                Object site = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                cached = CallSiteCache.keep(26, site, null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact((int) callSiteId, (long) opaqueInt);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 27; supplies the configuration key under which writeToLog first records the language
     * code.
     */
    private static String decryptSite26(int callSiteId, long opaqueInt) {
        CallSiteCache cached = CallSiteCache.cells.get(27);
        if (cached == null) {
            try {
                Object site = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                cached = CallSiteCache.keep(27, site, null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact((int) callSiteId, (long) opaqueInt);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 28; supplies the suffix added to the base name when a file is moved aside.
     */
    private static String decryptSite27(int callSiteId, long opaqueInt) {
        CallSiteCache cached = CallSiteCache.cells.get(28);
        if (cached == null) {
            try {
                Object site = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                cached = CallSiteCache.keep(28, site, null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact((int) callSiteId, (long) opaqueInt);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 29; supplies the header placed before the formatted message in a regenerated file.
     */
    private static String decryptSite28(int callSiteId, long opaqueInt) {
        CallSiteCache cached = CallSiteCache.cells.get(29);
        if (cached == null) {
            try {
                Object site = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                cached = CallSiteCache.keep(29, site, null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact((int) callSiteId, (long) opaqueInt);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 30; supplies the opening text of the log line for a regenerated file.
     */
    private static String decryptSite29(int callSiteId, long opaqueInt) {
        CallSiteCache cached = CallSiteCache.cells.get(30);
        if (cached == null) {
            try {
                Object site = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                cached = CallSiteCache.keep(30, site, null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact((int) callSiteId, (long) opaqueInt);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 31; supplies the text between the moved file's name and the language code in that log
     * line.
     */
    private static String decryptSite30(int callSiteId, long opaqueInt) {
        CallSiteCache cached = CallSiteCache.cells.get(31);
        if (cached == null) {
            try {
                Object site = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                cached = CallSiteCache.keep(31, site, null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact((int) callSiteId, (long) opaqueInt);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 32; supplies the closing text of the log line for a regenerated file.
     */
    private static String decryptSite31(int callSiteId, long opaqueInt) {
        CallSiteCache cached = CallSiteCache.cells.get(32);
        if (cached == null) {
            try {
                Object site = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                cached = CallSiteCache.keep(32, site, null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact((int) callSiteId, (long) opaqueInt);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 33; supplies the header placed before the formatted message in a newly created file.
     */
    private static String decryptSite32(int callSiteId, long opaqueInt) {
        CallSiteCache cached = CallSiteCache.cells.get(33);
        if (cached == null) {
            try {
                Object site = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                cached = CallSiteCache.keep(33, site, null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact((int) callSiteId, (long) opaqueInt);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 34; supplies the opening text of the log line for a newly created file.
     */
    private static String decryptSite33(int callSiteId, long opaqueInt) {
        CallSiteCache cached = CallSiteCache.cells.get(34);
        if (cached == null) {
            try {
                Object site = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                cached = CallSiteCache.keep(34, site, null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(34, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact((int) callSiteId, (long) opaqueInt);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 35; supplies the closing text of the log line for a newly created file.
     */
    private static String decryptSite34(int callSiteId, long opaqueInt) {
        CallSiteCache cached = CallSiteCache.cells.get(35);
        if (cached == null) {
            try {
                Object site = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                cached = CallSiteCache.keep(35, site, null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(35, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact((int) callSiteId, (long) opaqueInt);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 36; supplies the configuration key set to the language code after a new file is
     * written.
     */
    private static String decryptSite35(int callSiteId, long opaqueInt) {
        CallSiteCache cached = CallSiteCache.cells.get(36);
        if (cached == null) {
            try {
                Object site = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                cached = CallSiteCache.keep(36, site, null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(36, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact((int) callSiteId, (long) opaqueInt);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 37; supplies the label in slot 0 of the sound message arguments.
     */
    private static String decryptSite36(int callSiteId, long opaqueInt) {
        CallSiteCache cached = CallSiteCache.cells.get(37);
        if (cached == null) {
            try {
                Object site = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                cached = CallSiteCache.keep(37, site, null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(37, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact((int) callSiteId, (long) opaqueInt);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 38; supplies the label placed before the sound level's name.
     */
    private static String decryptSite37(int callSiteId, long opaqueInt) {
        CallSiteCache cached = CallSiteCache.cells.get(38);
        if (cached == null) {
            try {
                Object site = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                cached = CallSiteCache.keep(38, site, null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(38, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact((int) callSiteId, (long) opaqueInt);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 39; supplies the label placed before the volume.
     */
    private static String decryptSite38(int callSiteId, long opaqueInt) {
        CallSiteCache cached = CallSiteCache.cells.get(39);
        if (cached == null) {
            try {
                Object site = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                cached = CallSiteCache.keep(39, site, null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(39, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact((int) callSiteId, (long) opaqueInt);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 40; supplies the label placed before the pitch.
     */
    private static String decryptSite39(int callSiteId, long opaqueInt) {
        CallSiteCache cached = CallSiteCache.cells.get(40);
        if (cached == null) {
            try {
                Object site = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                cached = CallSiteCache.keep(40, site, null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(40, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact((int) callSiteId, (long) opaqueInt);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 41; supplies the placeholder that formatListReplaced replaces on each line.
     */
    private static String decryptSite40(int callSiteId, long opaqueInt) {
        CallSiteCache cached = CallSiteCache.cells.get(41);
        if (cached == null) {
            try {
                Object site = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                cached = CallSiteCache.keep(41, site, null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(41, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact((int) callSiteId, (long) opaqueInt);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 42; supplies the separator that formatWith uses to join lines.
     */
    private static String decryptSite41(int callSiteId, long opaqueInt) {
        CallSiteCache cached = CallSiteCache.cells.get(42);
        if (cached == null) {
            try {
                Object site = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                cached = CallSiteCache.keep(42, site, null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(42, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact((int) callSiteId, (long) opaqueInt);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 43; supplies the trailing piece that formatWith appends to joined lines.
     */
    private static String decryptSite42(int callSiteId, long opaqueInt) {
        CallSiteCache cached = CallSiteCache.cells.get(43);
        if (cached == null) {
            try {
                Object site = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                cached = CallSiteCache.keep(43, site, null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(43, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact((int) callSiteId, (long) opaqueInt);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 44; supplies the text appended to the locale in the IllegalStateException thrown by
     * getMessages.
     */
    private static String decryptSite43(int callSiteId, long opaqueInt) {
        CallSiteCache cached = CallSiteCache.cells.get(44);
        if (cached == null) {
            try {
                Object site = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                cached = CallSiteCache.keep(44, site, null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(44, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact((int) callSiteId, (long) opaqueInt);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    // Lazily linked call sites of the string decryption, one cell per site
    private static final class CallSiteCache {
        /**
         * 45 cells: 0 for decryptSite0, 1 for the bootstrap handle, and 2 through 44 for
         * decryptSite1 through decryptSite43; a null cell means that entry has not been linked
         * yet.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(45);
        /**
         * The linked object, a CallSite or a MethodHandle; null when linking failed.
         */
        final Object value;
        /**
         * Set only when linking failed; get rethrows it instead of returning value.
         */
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps only the first value stored in a cell. When two threads link the
         * same cell at once, both return whatever won, so every caller sees one object or one
         * error.
         */
        static CallSiteCache keep(int n, Object object, LinkageError throwable) {
            cells.compareAndSet(n, null, new CallSiteCache(object, throwable));
            return cells.get(n);
        }

        /**
         * A cached linkage failure is rethrown on every access, so one failed link makes that call
         * site fail permanently.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Invokes a bootstrap handle with (lookup, name, type) and accepts only a CallSite whose
         * target type equals the requested type in array[2]. Errors pass through unchanged; any
         * other throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle methodHandle, Object... array) {
            try {
                Object made = methodHandle.invokeWithArguments(array);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // array[2] is the MethodType argument, so the target must match it exactly for the
                // later invokeExact to succeed.
                if (!((CallSite) made).getTarget().type().equals(array[2])) {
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
         * Requires the handle to take at least two parameters with a Lookup first. It invokes the
         * handle and passes the result through an identity handle of the class in array[2], which
         * casts it to that class; non-Error failures become BootstrapMethodError.
         */
        static Object constant(MethodHandle methodHandle, Object... array) {
            try {
                if (methodHandle.type().parameterCount() < 2
                        || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) array[2]).invoke(methodHandle.invokeWithArguments(array));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A LinkageError cause is returned as is. Otherwise IncompatibleClassChangeError is the
         * default, replaced by IllegalAccessError, NoSuchMethodError or NoSuchFieldError for the
         * matching exception type. The new error's cause is the original cause, or the exception
         * itself when there is none.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError) reflectiveOperationException.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        /**
         * Throws the throwable unchanged, checked or not; the return type only lets callers write
         * throw pass(t).
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
