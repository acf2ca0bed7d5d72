/*
 * Loads a plugin message file for one locale resolver, creating or rebuilding it when needed, and
 * fills three caches: Messages entries in localeTable, LocaleFileKind templates in kindTable and
 * SourceKind pairs in sourceTable. Each entry is looked up first in the config file, then in
 * DebugMode.defaults or DebugMode.alternateDefaults depending on the resolver, then in the kind's
 * own fallback or default. Fixed texts come from private accessors that each link a
 * MutableCallSite once through CallSiteLinkage and call it with an int slot and a long key. The
 * static initializer sets those values and fills encryptedTexts first; the static method a, whose
 * (int, long) shape matches the accessors' call type, turns a slot's Base64 entry into text with
 * DES and caches it in decodedTexts.
 */
package com.prisarel.login;

import java.io.File;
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
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * An instance is built for one resolver and one file name. The constructor does all loading
 * through verifyFiles, and afterwards the public getSource and collectLines only read the caches
 * that the loading filled.
 */
public class PluginMessageLoader {

    /**
     * The static fields come in groups used at accessor calls: an int ending in Index is the slot,
     * an int ending in IndexMask is ANDed with that slot, a long ending in Key is the second
     * argument, and a long ending in KeyMask is XORed into that key. The remaining ints are loop
     * starts, array positions, part counts, status values and store flags, read by
     * dispatchMessages, verifyFiles and the two load methods.
     */
    private static int suffixMarkerIndexMask;
    private static int headPartIndex;
    private static int templateStoreFlag;
    private static int altDerivedStoreFlag;
    private static int textPathStart;
    private static int backupSuffixIndex;
    private static int derivedSuffixIndex;
    private static long sampleArgumentKeyMask;
    private static int singleLineErrorIndex;
    private static long defaultFormatKey;
    private static int noArgumentCount;
    private static int altKindStoreFlag;
    /**
     * Cache for every Messages constant, named from messagesTableText plus the resolver code and
     * sized to Messages.values().length. dispatchMessages and verifyFiles write it, and
     * collectLines, collectLinesChecked and renderMessage read it.
     */
    private final CacheIndex localeTable;
    private static int recreatedHeaderIndex;
    private static int messageFailurePrefixIndex;
    private static long backupSuffixKey;
    private static int tailPartIndex;
    private static int altKindDefaultIndexMask;
    private static int derivedStoreFlag;
    private static int listStoreFlag;
    private static int fileLogSuffixIndexMask;
    private static int secondPartIndex;
    private static long backupFolderKeyMask;
    private static int sourceStoreFlag;
    private static long multilineErrorKey;
    private static int firstPartIndex;
    private static long sampleArgumentKey;
    /**
     * Base64 ciphertexts indexed by slot. Only loadEncryptedTexts writes them, and a reads them
     * when a slot has not been decoded yet.
     */
    private static String[] encryptedTexts;
    private static int templatesTableIndex;
    private static int initialStatus;
    private static int templateLogKeyIndex;
    private static int tailStart;
    private static long derivedSuffixKey;
    private static long defaultFormatKeyMask;
    private static int prefixMarkerIndex;
    private static int templateFailurePrefixIndex;
    /**
     * Set inside loadEncryptedTexts and combined there with a fixed long to build that method's
     * 8-byte DES key.
     */
    private static long seed;
    private static int encryptedCacheSize;
    private static long templateFailurePrefixKey;
    private static long sourcesTableKey;
    private static long suffixMarkerKey;
    /**
     * Template cache for LocaleFileKind, sized to that enum's count and written only by
     * loadLocaleFile.
     */
    private final CacheIndex kindTable;
    private static int listPathStart;
    private static int altKindDefaultIndex;
    private static long derivedSuffixKeyMask;
    private static long joinKey;
    private static long kindDefaultKeyMask;
    private static int messageFailureMiddleIndex;
    private static int sourceFailurePrefixIndex;
    private static int argumentIndex;
    private static int multilineErrorIndex;
    /**
     * Cache for SourceKind pairs, written by loadSourceFile and read by getSource, which casts
     * each entry back to EncryptedStringPair.
     */
    private final CacheIndex sourceTable;
    private static int recreatedHeaderIndexMask;
    private static long singleLineCollectErrorKey;
    private static int derivedSecondaryIndexMask;
    private static int decodedCacheSize;
    private static int suffixPartIndex;
    private static int textStoreFlag;
    private static long fileLogSuffixKey;
    private static int replaceTargetIndex;
    private static long altDerivedSecondaryKeyMask;
    private static int argumentCount;
    private static long derivedPrefixKey;
    private static int altDerivedSecondaryIndex;
    private static int singlePartCount;
    private static int sourceKeyIndex;
    private static int suffixMarkerIndex;
    private static int templateKeyIndex;
    private static long kindDefaultKey;
    private static long replacementKey;
    private static long prefixMarkerKey;
    private static int derivedPrimaryIndexMask;
    private static int markerOffset;
    private static long secondSeparatorKey;
    private static int minSecondPartLength;
    private static int sourcesTableIndex;
    private static int derivedSecondaryIndex;
    private static int fileLogPrefixIndex;
    private static long altDerivedPrefixKey;
    private static int sourceLogKeyIndex;
    private static long replaceTargetKeyMask;
    private static int defaultListPathStart;
    private static long altDerivedSecondaryKey;
    private static int altDerivedSuffixIndex;
    private static long sourceFailurePrefixKeyMask;
    private static int newFileHeaderIndex;
    private static int secondSeparatorIndex;
    private static long messagesTableKey;
    private static int fallbackStoreFlag;
    private static long sourceFailureMiddleKey;
    private static int messageLoopStart;
    private static long folderKeyMask;
    private static long singleLineErrorKey;
    private static long recreatedHeaderKey;
    private static long prefixMarkerKeyMask;
    private static long newFileHeaderKey;
    private static int altDerivedPrimaryIndex;
    private static int sourceFailureMiddleIndex;
    private static int backupFolderIndex;
    private static int replacedStoreFlag;
    private static long altDerivedPrimaryKey;
    private static long messageFailurePrefixKey;
    private static int sourceFailureMiddleIndexMask;
    private static long sourceFailurePrefixKey;
    private static int templateLoopStart;
    private static int kindDefaultIndex;
    private static int expectedPartCount;
    private static long templateFailureMiddleKey;
    private static int fileLogPrefixIndexMask;
    private static long joinKeyMask;
    private static long altDerivedSuffixKeyMask;
    private static int derivedPrefixIndex;
    private static int kindStoreFlag;
    private static long templateFailurePrefixKeyMask;
    private static long templatesTableKey;
    private static int templateFailureStatus;
    /**
     * Wraps the locale file under the plugin data folder. The constructor creates, renames and
     * recreates it, and every lookup method reads it first, before any defaults.
     */
    private final ColumnSet configFile;
    private static int singleLineCollectErrorIndex;
    private static long replaceTargetKey;
    private static int messageFailureStatus;
    private static int defaultFormatIndex;
    private static long sourcesTableKeyMask;
    private static int pairPartCount;
    private static long replacementKeyMask;
    private static long derivedPrefixKeyMask;
    private static int multilineErrorIndexMask;
    private static long altKindDefaultKey;
    private static int relatedKeyIndex;
    private static int sourceLoopStart;
    private static long messagesTableKeyMask;
    private static long derivedPrimaryKey;
    private static int firstSeparatorIndex;
    private static long altDerivedSuffixKey;
    private static int altDerivedPrefixIndex;
    private static int sourceFailureStatus;
    private static int secondSeparatorIndexMask;
    private static long backupFolderKey;
    private static int minFirstPartLength;
    private static int singleLineErrorIndexMask;
    private static long fileLogPrefixKey;
    private static int templateFailureMiddleIndex;
    private static long folderKey;
    private static int folderIndex;
    private static int markerPartIndex;
    private static int defaultTextPathStart;
    /**
     * This initializer runs before the static block because it appears earlier in the source.
     * Integer.reverse(0) is 0, so the value is 0.
     */
    private static int messagesTableIndex = Integer.reverse(0);
    private static long messageFailureMiddleKeyMask;
    private static int fileLogSuffixIndex;
    private static int replacementIndex;
    private static long messageFailureMiddleKey;
    private static long newFileHeaderKeyMask;
    private static int derivedPrimaryIndex;
    private static long templatesTableKeyMask;
    private static long derivedSecondaryKey;
    /**
     * Plaintext cache parallel to encryptedTexts. A null slot means a has not decoded it yet; once
     * a slot is filled, a returns the stored string without running the cipher again.
     */
    private static String[] decodedTexts;
    private static int sampleArgumentIndex;
    private static int joinIndex;
    /**
     * The resolver whose code names the three caches. Being one of the two ALTERNATE constants
     * switches every defaults lookup to DebugMode.alternateDefaults and changes the derived texts
     * in dispatchMessages.
     */
    private final LocaleResolver storage;
    private static long altDerivedPrimaryKeyMask;
    private static int messageKeyIndex;
    private static long firstSeparatorKey;
    private static int messageFailurePrefixIndexMask;

    static {
        // Every slot, key and mask is assigned here, before loadEncryptedTexts runs at the end of
        // this block. No accessor can be reached until class initialization has finished, so each
        // call sees its final value.
        messagesTableKey = Long.reverse(-3714656605573863460L);
        messagesTableKeyMask = Long.reverse(-432345564227567616L);
        templatesTableIndex = 1048576 >>> 180 | 1048576 << -180;
        templatesTableKey = Long.reverse(-3714656605573863460L);
        templatesTableKeyMask = Long.reverse(-432345564227567616L);
        sourcesTableIndex = Integer.reverse(1073741824);
        sourcesTableKey = Long.reverse(-3714656605573863460L);
        sourcesTableKeyMask = Long.reverse(-432345564227567616L);
        folderIndex = (384 >>> 167 | 384 << ~167 + 1) & ~0;
        folderKey = Long.reverse(-3714656605573863460L);
        folderKeyMask = Long.reverse(-432345564227567616L);
        newFileHeaderIndex = 128 >>> 133 | 128 << -133;
        newFileHeaderKey = Long.reverse(-3714656605573863460L);
        newFileHeaderKeyMask = Long.reverse(-432345564227567616L);
        backupFolderIndex = 167772160 >>> 185 | 167772160 << ~185 + 1;
        backupFolderKey = Long.reverse(-3714656605573863460L);
        backupFolderKeyMask = Long.reverse(-432345564227567616L);
        backupSuffixIndex = Integer.reverse(1610612736);
        backupSuffixKey = Long.reverse(3923448362446497756L);
        recreatedHeaderIndex = Integer.reverse(-536870912);
        recreatedHeaderIndexMask = Integer.reverse(-1);
        recreatedHeaderKey = Long.reverse(3923448362446497756L);
        multilineErrorIndex = Integer.reverse(268435456);
        multilineErrorIndexMask = (-1 >>> 65 | -1 << ~65 + 1) & ~0;
        multilineErrorKey = Long.reverse(3923448362446497756L);
        singleLineErrorIndex = Integer.reverse(-1879048192);
        singleLineErrorIndexMask = Integer.reverse(-1);
        singleLineErrorKey = Long.reverse(3923448362446497756L);
        singleLineCollectErrorIndex = Integer.reverse(1342177280);
        singleLineCollectErrorKey = Long.reverse(3923448362446497756L);
        listPathStart = Integer.reverse(0);
        defaultListPathStart = Integer.reverse(0);
        listStoreFlag = 16384 >>> 46 | 16384 << ~46 + 1;
        textPathStart = Integer.reverse(0);
        relatedKeyIndex = Integer.reverse(0);
        altDerivedPrefixIndex = Integer.reverse(-805306368);
        altDerivedPrefixKey = Long.reverse(3923448362446497756L);
        altDerivedSecondaryIndex = 12 >>> 0 | 12 << ~0 + 1;
        altDerivedSecondaryKey = Long.reverse(-3714656605573863460L);
        altDerivedSecondaryKeyMask = Long.reverse(-432345564227567616L);
        altDerivedPrimaryIndex = Integer.reverse(-1342177280);
        altDerivedPrimaryKey = Long.reverse(-3714656605573863460L);
        altDerivedPrimaryKeyMask = Long.reverse(-432345564227567616L);
        altDerivedSuffixIndex = Integer.reverse(1879048192);
        altDerivedSuffixKey = Long.reverse(-3714656605573863460L);
        altDerivedSuffixKeyMask = Long.reverse(-432345564227567616L);
        altDerivedStoreFlag = Integer.reverse(0);
        altKindDefaultIndex = Integer.reverse(-268435456);
        altKindDefaultIndexMask = Integer.reverse(-1);
        altKindDefaultKey = Long.reverse(3923448362446497756L);
        altKindStoreFlag = Integer.reverse(0);
        derivedPrefixIndex = (2097152 >>> 145 | 2097152 << ~145 + 1) & ~0;
        derivedPrefixKey = Long.reverse(-3714656605573863460L);
        derivedPrefixKeyMask = Long.reverse(-432345564227567616L);
        derivedSecondaryIndex = (8704 >>> 233 | 8704 << ~233 + 1) & ~0;
        derivedSecondaryIndexMask = -1 >>> 197 | -1 << ~197 + 1;
        derivedSecondaryKey = Long.reverse(3923448362446497756L);
        derivedPrimaryIndex = Integer.reverse(1207959552);
        derivedPrimaryIndexMask = -1 >>> 41 | -1 << -41;
        derivedPrimaryKey = Long.reverse(3923448362446497756L);
        derivedSuffixIndex = 1275068416 >>> 122 | 1275068416 << ~122 + 1;
        derivedSuffixKey = Long.reverse(-3714656605573863460L);
        derivedSuffixKeyMask = Long.reverse(-432345564227567616L);
        derivedStoreFlag = Integer.reverse(0);
        kindDefaultIndex = Integer.reverse(671088640);
        kindDefaultKey = Long.reverse(-3714656605573863460L);
        kindDefaultKeyMask = Long.reverse(-432345564227567616L);
        kindStoreFlag = Integer.reverse(0);
        // Integer.reverse(Integer.MIN_VALUE) is 1, so dispatchMessages builds a one-element
        // argument array.
        argumentCount = Integer.reverse(Integer.MIN_VALUE);
        argumentIndex = Integer.reverse(0);
        sampleArgumentIndex = Integer.reverse(-1476395008);
        sampleArgumentKey = Long.reverse(-3714656605573863460L);
        sampleArgumentKeyMask = Long.reverse(-432345564227567616L);
        firstSeparatorIndex = (-1342177280 >>> 187 | -1342177280 << ~187 + 1) & ~0;
        firstSeparatorKey = Long.reverse(3923448362446497756L);
        singlePartCount = Integer.reverse(Integer.MIN_VALUE);
        secondSeparatorIndex = (24117248 >>> 52 | 24117248 << ~52 + 1) & ~0;
        secondSeparatorIndexMask = -1 >>> 111 | -1 << ~111 + 1;
        secondSeparatorKey = Long.reverse(3923448362446497756L);
        pairPartCount = Integer.reverse(1073741824);
        noArgumentCount = Integer.reverse(0);
        replaceTargetIndex = (96 >>> 162 | 96 << -162) & ~0;
        replaceTargetKey = Long.reverse(-3714656605573863460L);
        replaceTargetKeyMask = Long.reverse(-432345564227567616L);
        replacementIndex = (6553600 >>> 178 | 6553600 << -178) & ~0;
        replacementKey = Long.reverse(-3714656605573863460L);
        replacementKeyMask = Long.reverse(-432345564227567616L);
        replacedStoreFlag = Integer.reverse(0);
        expectedPartCount = Integer.reverse(1073741824);
        firstPartIndex = 0 >>> 73 | 0 << ~73 + 1;
        minFirstPartLength = (2 >>> 33 | 2 << ~33 + 1) & ~0;
        secondPartIndex = Integer.reverse(Integer.MIN_VALUE);
        minSecondPartLength = 16384 >>> 110 | 16384 << -110;
        markerPartIndex = (0 >>> 119 | 0 << -119) & ~0;
        prefixMarkerIndex = Integer.reverse(1476395008);
        prefixMarkerKey = Long.reverse(-3714656605573863460L);
        prefixMarkerKeyMask = Long.reverse(-432345564227567616L);
        suffixPartIndex = 524288 >>> 211 | 524288 << ~211 + 1;
        suffixMarkerIndex = (28311552 >>> 212 | 28311552 << -212) & ~0;
        suffixMarkerIndexMask = (-1 >>> 229 | -1 << ~229 + 1) & ~0;
        suffixMarkerKey = Long.reverse(3923448362446497756L);
        headPartIndex = Integer.reverse(0);
        markerOffset = (512 >>> 105 | 512 << ~105 + 1) & ~0;
        joinIndex = (-536870912 >>> 59 | -536870912 << -59) & ~0;
        joinKey = Long.reverse(-3714656605573863460L);
        joinKeyMask = Long.reverse(-432345564227567616L);
        tailPartIndex = Integer.reverse(Integer.MIN_VALUE);
        tailStart = Integer.reverse(0);
        defaultFormatIndex = Integer.reverse(-1207959552);
        defaultFormatKey = Long.reverse(-3714656605573863460L);
        defaultFormatKeyMask = Long.reverse(-432345564227567616L);
        defaultTextPathStart = 0 >>> 122 | 0 << -122;
        textStoreFlag = (2048 >>> 139 | 2048 << ~139 + 1) & ~0;
        templateKeyIndex = 0 >>> 18 | 0 << -18;
        templateStoreFlag = Integer.reverse(0);
        sourceKeyIndex = (0 >>> 212 | 0 << ~212 + 1) & ~0;
        sourceStoreFlag = Integer.reverse(0);
        fileLogPrefixIndex = 15360 >>> 41 | 15360 << -41;
        fileLogPrefixIndexMask = -1 >>> 117 | -1 << -117;
        fileLogPrefixKey = Long.reverse(3923448362446497756L);
        fileLogSuffixIndex = -268435455 >>> 252 | -268435455 << -252;
        fileLogSuffixIndexMask = (-1 >>> 49 | -1 << -49) & ~0;
        fileLogSuffixKey = Long.reverse(3923448362446497756L);
        // initialStatus is Integer.reverse(Integer.MIN_VALUE), which is 1. Each of the three
        // failure statuses below is 0, so one failure in any loop of verifyFiles clears the low
        // bit that it returns.
        initialStatus = Integer.reverse(Integer.MIN_VALUE);
        messageLoopStart = 0 >>> 135 | 0 << ~135 + 1;
        messageFailureStatus = Integer.reverse(0);
        fallbackStoreFlag = (64 >>> 134 | 64 << ~134 + 1) & ~0;
        messageFailurePrefixIndex = Integer.reverse(67108864);
        messageFailurePrefixIndexMask = Integer.reverse(-1);
        messageFailurePrefixKey = Long.reverse(3923448362446497756L);
        messageKeyIndex = Integer.reverse(0);
        messageFailureMiddleIndex = Integer.reverse(-2080374784);
        messageFailureMiddleKey = Long.reverse(-3714656605573863460L);
        messageFailureMiddleKeyMask = Long.reverse(-432345564227567616L);
        templateLoopStart = Integer.reverse(0);
        templateFailureStatus = Integer.reverse(0);
        templateFailurePrefixIndex = 68 >>> 33 | 68 << ~33 + 1;
        templateFailurePrefixKey = Long.reverse(-3714656605573863460L);
        templateFailurePrefixKeyMask = Long.reverse(-432345564227567616L);
        templateLogKeyIndex = (0 >>> 29 | 0 << ~29 + 1) & ~0;
        templateFailureMiddleIndex = Integer.reverse(-1006632960);
        templateFailureMiddleKey = Long.reverse(3923448362446497756L);
        sourceLoopStart = Integer.reverse(0);
        sourceFailureStatus = 0 >>> 89 | 0 << -89;
        sourceFailurePrefixIndex = (603979776 >>> 152 | 603979776 << -152) & ~0;
        sourceFailurePrefixKey = Long.reverse(-3714656605573863460L);
        sourceFailurePrefixKeyMask = Long.reverse(-432345564227567616L);
        sourceLogKeyIndex = Integer.reverse(0);
        sourceFailureMiddleIndex = Integer.reverse(-1543503872);
        sourceFailureMiddleIndexMask = Integer.reverse(-1);
        sourceFailureMiddleKey = Long.reverse(3923448362446497756L);
        // Both caches are sized by the same expression, so one slot number addresses the matching
        // entry in each array.
        decodedCacheSize = Integer.reverse(1677721600);
        encryptedCacheSize = Integer.reverse(1677721600);
        // The arrays must exist before loadEncryptedTexts writes slots into encryptedTexts and
        // before a reads or writes decodedTexts.
        decodedTexts = new String[decodedCacheSize];
        encryptedTexts = new String[encryptedCacheSize];
        // Runs last so that the arrays exist. If it throws, class initialization fails and no
        // accessor can be used.
        loadEncryptedTexts();
    }

    /**
     * Cell 0. Supplies the suffix of the IllegalStateException that collectLines throws for a
     * single-line message.
     */
    private static String singleLineErrorText(int index, long key) {
        // Each accessor owns one cell. A null cell means no linkage attempt has finished for that
        // accessor yet.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                // Calls the bootstrap handle with a lookup, a name and stringType, the same three
                // arguments an invokedynamic bootstrap receives. create then checks that the
                // result is a CallSite of exactly that type. keep stores the result with
                // compare-and-set, so when two threads race the second stores nothing and reuses
                // the first one's entry.
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.create(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                // A failed link is cached as well, so every later call rethrows the same
                // LinkageError and never tries to link again.
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the argument and return types to equal the target's type exactly.
            // An int and a long in and a cast to String out satisfy stringType, which create has
            // already checked. Any other combination would throw WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Rethrows whatever the target threw, including checked exceptions from a, without
            // wrapping, through the generic cast in CallSiteLinkage.rethrow.
            throw CallSiteLinkage.rethrow(thrown);
        }
    }

    /**
     * Finds a static method of this class with bootstrapType's shape, which is also the shape of
     * bootstrapCallSite, and keeps it in cell 1. Every accessor calls this while linking, so the
     * lookup runs once and its result or failure is shared.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(PluginMessageLoader.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures become the matching linkage errors through toError,
                // so that get can rethrow them as unchecked errors.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.toError(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        // Returns the cached handle or rethrows the cached LinkageError from the first attempt.
        return (MethodHandle) linked.get();
    }

    /**
     * (Lookup, String, MethodType) to Object, the parameter list that create passes to the
     * bootstrap handle.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[] {MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    /**
     * (int, long) to String, which matches the signature of a and the arguments each accessor
     * passes to its call site.
     */
    private static MethodType stringType() {
        return MethodType.methodType(String.class, new Class[] {int.class, long.class});
    }

    /**
     * Returns the pair that loadSourceFile stored for this kind. The lookup goes through the
     * kind's own lookup method on sourceTable.
     */
    public EncryptedStringPair getSource(SourceKind kind) {
        return (EncryptedStringPair) kind.lookup(sourceTable);
    }

    /**
     * Only multiline messages pass here; a single-line one throws with the message's toString
     * followed by the cell 0 text. Multiline lines are produced by formatLines from the cached
     * list and the given arguments.
     */
    public List<String> collectLines(Messages message, Object... args) {
        if (!message.multiline) {
            throw new IllegalStateException(message + singleLineErrorText(singleLineErrorIndex & singleLineErrorIndexMask, singleLineErrorKey));
        }
        return message.formatLines(localeTable, args);
    }

    /**
     * Cell 2. First part of the derived text stored for the related message when the config lacks
     * its key and the resolver is not an alternate one.
     */
    private static String derivedPrefixText(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.create(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrow(thrown);
        }
    }

    /**
     * Cell 3. Middle of that derived text when the kind being loaded is SECONDARY.
     */
    private static String derivedSecondaryText(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.create(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrow(thrown);
        }
    }

    /**
     * Cell 4. Middle of that derived text when the kind being loaded is PRIMARY.
     */
    private static String derivedPrimaryText(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.create(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrow(thrown);
        }
    }

    /**
     * Cell 5. Last part of the derived text in the non-alternate branch.
     */
    private static String derivedSuffixText(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.create(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrow(thrown);
        }
    }

    /**
     * Cell 6. Stored as the loaded kind's own entry in the non-alternate branch, next to the
     * derived related message.
     */
    private static String kindDefaultText(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.create(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrow(thrown);
        }
    }

    /**
     * Cell 7. First part of the derived related message for the two alternate resolvers.
     */
    private static String altDerivedPrefixText(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.create(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrow(thrown);
        }
    }

    /**
     * Cell 8. Alternate-branch middle part used when the kind is SECONDARY.
     */
    private static String altDerivedSecondaryText(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.create(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrow(thrown);
        }
    }

    /**
     * Cell 9. Alternate-branch middle part used when the kind is PRIMARY.
     */
    private static String altDerivedPrimaryText(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.create(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrow(thrown);
        }
    }

    /**
     * Cell 10. Last part of the alternate derived text.
     */
    private static String altDerivedSuffixText(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.create(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrow(thrown);
        }
    }

    /**
     * Cell 11. The loaded kind's own entry in the alternate branch.
     */
    private static String altKindDefaultText(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.create(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrow(thrown);
        }
    }

    /**
     * Cell 12. The single argument used when the related message is rendered so that its result
     * can be split.
     */
    private static String sampleArgumentText(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12, CallSiteLinkage.create(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrow(thrown);
        }
    }

    /**
     * Cell 13. The first pattern passed to String.split on the rendered related message. split
     * treats it as a regular expression.
     */
    private static String firstSeparatorText(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13, CallSiteLinkage.create(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrow(thrown);
        }
    }

    /**
     * Cell 14. The second split pattern, also a regular expression, tried only when the first
     * split leaves the text in one piece.
     */
    private static String secondSeparatorText(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14, CallSiteLinkage.create(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrow(thrown);
        }
    }

    /**
     * Cell 15. Literal search text for String.replace, which matches plain text and not a pattern.
     */
    private static String replaceTargetText(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(15, CallSiteLinkage.create(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrow(thrown);
        }
    }

    /**
     * Cell 16. Text that replaces each match of cell 15 in the re-rendered related message.
     */
    private static String replacementText(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(16, CallSiteLinkage.create(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrow(thrown);
        }
    }

    /**
     * Cell 17. Searched with lastIndexOf, so the last occurrence in the marker part decides where
     * the extracted head starts.
     */
    private static String prefixMarkerText(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(17, CallSiteLinkage.create(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrow(thrown);
        }
    }

    /**
     * Cell 18. Searched with indexOf in the suffix part. Its first occurrence ends the extracted
     * tail, and it must not sit at index 0.
     */
    private static String suffixMarkerText(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(18, CallSiteLinkage.create(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrow(thrown);
        }
    }

    /**
     * Cell 19. Placed between the extracted head and tail to form the entry.
     */
    private static String joinText(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(19, CallSiteLinkage.create(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrow(thrown);
        }
    }

    /**
     * Cell 20. The entry used when the rendered related message does not have the expected parts
     * or markers.
     */
    private static String defaultFormatText(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(20, CallSiteLinkage.create(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrow(thrown);
        }
    }

    /**
     * Cell 21. Name prefix of localeTable; the resolver code is appended in the constructor.
     */
    private static String messagesTableText(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(21, CallSiteLinkage.create(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrow(thrown);
        }
    }

    /**
     * Cell 22. Name prefix of kindTable.
     */
    private static String templatesTableText(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(22, CallSiteLinkage.create(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrow(thrown);
        }
    }

    /**
     * Cell 23. Name prefix of sourceTable.
     */
    private static String sourcesTableText(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(23, CallSiteLinkage.create(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrow(thrown);
        }
    }

    /**
     * Cell 24. Folder name placed after the data folder and File.separator to locate the config
     * file.
     */
    private static String folderText(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(24, CallSiteLinkage.create(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrow(thrown);
        }
    }

    /**
     * Cell 25. Header written before the resolver's default content when the config file does not
     * exist yet.
     */
    private static String newFileHeaderText(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(25, CallSiteLinkage.create(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrow(thrown);
        }
    }

    /**
     * Cell 26. Appended directly to the data folder path, with no separator added, to form the
     * backup file's parent.
     */
    private static String backupFolderText(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(26, CallSiteLinkage.create(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrow(thrown);
        }
    }

    /**
     * Cell 27. Appended to the file name to name the backup file.
     */
    private static String backupSuffixText(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(27, CallSiteLinkage.create(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrow(thrown);
        }
    }

    /**
     * Cell 28. Header written when a file that failed verification is recreated after being
     * renamed.
     */
    private static String recreatedHeaderText(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(28, CallSiteLinkage.create(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrow(thrown);
        }
    }

    /**
     * Cell 29. Suffix of the exception thrown by collectLinesChecked for a single-line message.
     */
    private static String singleLineCollectErrorText(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(29, CallSiteLinkage.create(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrow(thrown);
        }
    }

    /**
     * Cell 30. Suffix of the exception thrown by renderMessage for a multiline message.
     */
    private static String multilineErrorText(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(30);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(30, CallSiteLinkage.create(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrow(thrown);
        }
    }

    /**
     * Cell 31. Text logged before the file name when verifyFiles starts.
     */
    private static String fileLogPrefixText(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(31);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(31, CallSiteLinkage.create(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrow(thrown);
        }
    }

    /**
     * Cell 32. Text logged after the file name when verifyFiles starts.
     */
    private static String fileLogSuffixText(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(32);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(32, CallSiteLinkage.create(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrow(thrown);
        }
    }

    /**
     * Cell 33. Start of the error line for a Messages entry that failed, followed by its first key
     * path.
     */
    private static String messageFailurePrefixText(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(33);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(33, CallSiteLinkage.create(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrow(thrown);
        }
    }

    /**
     * Cell 34. Text between the failed message's key and the file name.
     */
    private static String messageFailureMiddleText(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(34);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(34, CallSiteLinkage.create(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(34, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrow(thrown);
        }
    }

    /**
     * Cell 35. Start of the error line for a failed LocaleFileKind template.
     */
    private static String templateFailurePrefixText(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(35);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(35, CallSiteLinkage.create(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(35, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrow(thrown);
        }
    }

    /**
     * Cell 36. Text between the failed template's key and the file name.
     */
    private static String templateFailureMiddleText(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(36);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(36, CallSiteLinkage.create(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(36, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrow(thrown);
        }
    }

    /**
     * Cell 37. Start of the error line for a failed SourceKind entry.
     */
    private static String sourceFailurePrefixText(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(37);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(37, CallSiteLinkage.create(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(37, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrow(thrown);
        }
    }

    /**
     * Cell 38. Text between the failed source's key and the file name.
     */
    private static String sourceFailureMiddleText(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(38);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(38, CallSiteLinkage.create(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(38, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrow(thrown);
        }
    }

    /**
     * Resolves one Messages constant and stores it in localeTable. Multiline kinds store a list
     * and return early; single-line kinds store a string. PRIMARY and SECONDARY have an extra
     * derivation step that writes their related message as well.
     */
    private void dispatchMessages(Messages kind) {
        if (kind.multiline) {
            List<String> entries = null;
            String[] paths = kind.keys.paths();
            int count = paths.length;

            // Paths are tried in order and the first non-null list wins. listPathStart is
            // Integer.reverse(0), so the search starts at the first path.
            for (int index = listPathStart; index < count; ++index) {
                String path = paths[index];
                // An empty list still counts as found: it ends the search and skips the debug
                // defaults, and then the isEmpty check below replaces it with the fallback.
                if ((entries = configFile.getStringListOrDefault(path, null)) != null) {
                    break;
                }
            }

            if (entries == null) {
                // The defaults set depends only on the resolver. It can be null, and then the
                // second search is skipped.
                ColumnSet debug = storage != LocaleResolver.ALTERNATE_PRIMARY && storage != LocaleResolver.ALTERNATE_SECONDARY ? DebugMode.defaults : DebugMode.alternateDefaults;
                if (debug != null) {
                    paths = kind.keys.paths();
                    count = paths.length;

                    for (int index = defaultListPathStart; index < count; ++index) {
                        String path = paths[index];
                        if ((entries = debug.getStringListOrDefault(path, null)) != null) {
                            break;
                        }
                    }
                }
            }

            // Covers a list that is missing everywhere and an empty list from either source. The
            // fallback is cast to a raw List without a check.
            if (entries == null || entries.isEmpty()) {
                entries = (List) kind.fallback;
            }

            // listStoreFlag is passed as a boolean to MessageCache.put; only a nonzero value means
            // true.
            MessageCache.put(kind, localeTable, entries, listStoreFlag != 0);
            return;
        }

        String entry = null;
        String[] rawPaths = kind.keys.paths();
        int count = rawPaths.length;

        // Single-line lookup: the first path whose getString result is non-null supplies the text.
        // textPathStart is Integer.reverse(0), which is 0.
        for (int i = textPathStart; i < count; ++i) {
            String rawPath = rawPaths[i];
            if ((entry = configFile.getString(rawPath)) != null) {
                break;
            }
        }

        if (entry == null) {
            switch (kind) {
                case PRIMARY:
                case SECONDARY: {
                    // SECONDARY pairs with PRIMARY and PRIMARY pairs with PRIMARY_SOURCE. The
                    // paired message is the one this branch may rewrite.
                    Messages message = kind == Messages.SECONDARY ? Messages.PRIMARY : Messages.PRIMARY_SOURCE;
                    // relatedKeyIndex is 0, so only the paired message's first path is checked.
                    // When that path is absent, both messages get texts built from the accessors
                    // and the method returns.
                    if (!configFile.containsKey(message.keys.paths()[relatedKeyIndex])) {
                        if (storage != LocaleResolver.ALTERNATE_PRIMARY && storage != LocaleResolver.ALTERNATE_SECONDARY) {
                            // Builds prefix, middle and suffix, with the middle chosen by kind.
                            // The text is stored under the paired message, not under kind.
                            MessageCache.put(message, localeTable,
                                    derivedPrefixText(derivedPrefixIndex, derivedPrefixKey ^ derivedPrefixKeyMask)
                                    + (kind == Messages.SECONDARY
                                    ? derivedSecondaryText(derivedSecondaryIndex & derivedSecondaryIndexMask, derivedSecondaryKey)
                                    : derivedPrimaryText(derivedPrimaryIndex & derivedPrimaryIndexMask, derivedPrimaryKey))
                                    + derivedSuffixText(derivedSuffixIndex, derivedSuffixKey ^ derivedSuffixKeyMask),
                                    derivedStoreFlag != 0);
                            // kind gets its own text here because entry is still null and the
                            // return below skips the normal fallback steps.
                            MessageCache.put(kind, localeTable,
                                    kindDefaultText(kindDefaultIndex, kindDefaultKey ^ kindDefaultKeyMask), kindStoreFlag != 0);
                        } else {
                            // Same three-part text as above, but from the alternate cells, for the
                            // two ALTERNATE resolvers.
                            MessageCache.put(message, localeTable,
                                    altDerivedPrefixText(altDerivedPrefixIndex, altDerivedPrefixKey)
                                    + (kind == Messages.SECONDARY
                                    ? altDerivedSecondaryText(altDerivedSecondaryIndex, altDerivedSecondaryKey ^ altDerivedSecondaryKeyMask)
                                    : altDerivedPrimaryText(altDerivedPrimaryIndex, altDerivedPrimaryKey ^ altDerivedPrimaryKeyMask))
                                    + altDerivedSuffixText(altDerivedSuffixIndex, altDerivedSuffixKey ^ altDerivedSuffixKeyMask),
                                    altDerivedStoreFlag != 0);
                            MessageCache.put(kind, localeTable,
                                    altKindDefaultText(altKindDefaultIndex & altKindDefaultIndexMask, altKindDefaultKey), altKindStoreFlag != 0);
                        }

                        // Returning here skips the debug defaults and the fallback for kind, since
                        // both messages were just stored.
                        return;
                    }

                    // The paired message is rendered with one sample argument. render reads
                    // localeTable, so the result depends on what is cached for the paired message
                    // when this runs.
                    Object[] parameters = new Object[argumentCount];
                    parameters[argumentIndex] = sampleArgumentText(sampleArgumentIndex, sampleArgumentKey ^ sampleArgumentKeyMask);
                    String rendered = this.renderMessage(message, parameters);
                    // parts is replaced by the second split when the first separator is absent.
                    // The part count and length checks below therefore test whichever split ran
                    // last.
                    String[] parts = rendered.split(firstSeparatorText(firstSeparatorIndex, firstSeparatorKey));
                    if (parts.length == singlePartCount) {
                        parts = rendered.split(secondSeparatorText(secondSeparatorIndex & secondSeparatorIndexMask, secondSeparatorKey));
                        if (parts.length == pairPartCount) {
                            // When the second split gives the paired count, the paired message is
                            // rendered again with an empty argument array and stored with the cell
                            // 15 text replaced by the cell 16 text.
                            MessageCache.put(message, localeTable,
                                    message.render(localeTable, new Object[noArgumentCount])
                                    .replace(replaceTargetText(replaceTargetIndex, replaceTargetKey ^ replaceTargetKeyMask),
                                            replacementText(replacementIndex, replacementKey ^ replacementKeyMask)),
                                    replacedStoreFlag != 0);
                        }
                    }

                    // Both length checks are strict, so a part exactly as long as its minimum is
                    // rejected and the default format text is used instead.
                    if (parts.length == expectedPartCount && parts[firstPartIndex].length() > minFirstPartLength
                            && parts[secondPartIndex].length() > minSecondPartLength) {
                        // A marker index of -1 means not found. The suffix must be found past
                        // position 0, so a tail that starts with the suffix marker is rejected.
                        int markerIndex = parts[markerPartIndex].lastIndexOf(prefixMarkerText(prefixMarkerIndex, prefixMarkerKey ^ prefixMarkerKeyMask));
                        int suffixIndex = parts[suffixPartIndex].indexOf(suffixMarkerText(suffixMarkerIndex & suffixMarkerIndexMask, suffixMarkerKey));
                        if (markerIndex >= 0 && suffixIndex > 0) {
                            // The head starts markerOffset characters after the last prefix
                            // marker, and the tail runs from tailStart up to the suffix marker.
                            // substring throws if markerIndex plus markerOffset exceeds the head's
                            // length; verifyFiles catches that and stores the fallback.
                            entry = parts[headPartIndex].substring(markerIndex + markerOffset)
                                    + joinText(joinIndex, joinKey ^ joinKeyMask)
                                    + parts[tailPartIndex].substring(tailStart, suffixIndex);
                            // Leaves the switch with entry set, so the later steps see a non-null
                            // entry and store it.
                            break;
                        }
                    }

                    // Reached when either split check or marker check fails. It gives PRIMARY and
                    // SECONDARY an entry before the debug lookup below.
                    entry = defaultFormatText(defaultFormatIndex, defaultFormatKey ^ defaultFormatKeyMask);
                    break;
                }
                // All other kinds keep a null entry and continue to the defaults search.
                default:
                    break;
            }
        }

        // Second source for single-line texts: the resolver's defaults set, searched path by path
        // from defaultTextPathStart, which is 0.
        if (entry == null) {
            ColumnSet debug = storage != LocaleResolver.ALTERNATE_PRIMARY && storage != LocaleResolver.ALTERNATE_SECONDARY ? DebugMode.defaults : DebugMode.alternateDefaults;
            if (debug != null) {
                String[] keys = kind.keys.paths();
                int keyCount = keys.length;

                for (int index = defaultTextPathStart; index < keyCount; ++index) {
                    String key = keys[index];
                    if ((entry = debug.getString(key)) != null) {
                        break;
                    }
                }
            }
        }

        // Last resort: the kind's fallback, cast to String. The cast throws if the fallback is not
        // a String, and verifyFiles catches that.
        if (entry == null) {
            entry = (String) kind.fallback;
        }

        // The text is stored under kind with textStoreFlag as a boolean.
        MessageCache.put(kind, localeTable, entry, textStoreFlag != 0);
    }

    /**
     * Every field must be assigned before verifyFiles runs, because that method and the loaders it
     * calls read storage, the three caches and configFile. That is why the file handling comes
     * last.
     */
    PluginMessageLoader(AccountManager3 plugin, LocaleResolver storage, String fileName) {
        this.storage = storage;
        // Each cache name is an accessor prefix plus the resolver code, so each resolver gets its
        // own three caches. Each cache is sized to its enum's constant count.
        this.localeTable = new CacheIndex(messagesTableText(messagesTableIndex, messagesTableKey ^ messagesTableKeyMask) + storage.code,
                Messages.values().length);
        this.kindTable = new CacheIndex(templatesTableText(templatesTableIndex, templatesTableKey ^ templatesTableKeyMask) + storage.code,
                LocaleFileKind.values().length);
        this.sourceTable = new CacheIndex(sourcesTableText(sourcesTableIndex, sourcesTableKey ^ sourcesTableKeyMask) + storage.code,
                SourceKind.values().length);
        // The file path is the data folder, File.separator, the cell 24 folder and the given file
        // name.
        this.configFile = new ColumnSet(new File(plugin.getDataFolder() + File.separator
                + folderText(folderIndex, folderKey ^ folderKeyMask), fileName));
        String defaultContent = storage.defaultContent;
        // A missing file is created from header plus default content and then loaded. That
        // verifyFiles result is not used.
        if (!this.configFile.exists()) {
            this.configFile.createWithContent(newFileHeaderText(newFileHeaderIndex, newFileHeaderKey ^ newFileHeaderKeyMask) + defaultContent);
            this.verifyFiles();
        } else if (!this.verifyFiles()) {
            File legacyFile = new File(plugin.getDataFolder() + backupFolderText(backupFolderIndex, backupFolderKey ^ backupFolderKeyMask),
                    fileName + backupSuffixText(backupSuffixIndex, backupSuffixKey));
            // The rename happens only when no backup exists, so an earlier backup is never
            // overwritten. When a backup already exists or the rename fails, the file stays as it
            // is and the caches keep whatever the failed pass stored.
            if (!legacyFile.exists() && this.configFile.getFile().renameTo(legacyFile)) {
                this.configFile.createWithContent(recreatedHeaderText(recreatedHeaderIndex & recreatedHeaderIndexMask, recreatedHeaderKey) + defaultContent);
                // The caches are loaded again from the new file, overwriting the entries from the
                // failed pass.
                this.verifyFiles();
            }
        }
    }

    /**
     * Reads the template that loadLocaleFile stored for this kind. The cast matches the type put
     * there.
     */
    private MessageTemplate getLocaleTemplate(LocaleFileKind kind) {
        return (MessageTemplate) kind.lookup(this.kindTable);
    }

    /**
     * Builds a MutableCallSite whose target is a static method of this class, found by a name and
     * a descriptor parsed with this class's loader, and adapted with asType to the type the
     * accessor asked for. Any Exception becomes a RuntimeException that carries the requested name
     * and type.
     */
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PluginMessageLoader.class,
                    new String(new byte[] {97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 41, 67),
                            PluginMessageLoader.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // The message joins StringDecoder7.C results with the requested name and type. The
            // original exception is kept as the cause.
            throw new RuntimeException(StringDecoder7.C("", (byte) 41, 67) + name
                    + StringDecoder7.C("", (byte) 41, 67) + type.toString(), e);
        }
    }

    // Fills the encrypted string table; only the first pass runs.
    private static void loadEncryptedTexts() {
        // Any Throwable is rethrown unchanged through rethrow. An exception that is not an Error
        // then fails class initialization as ExceptionInInitializerError.
        try {
            seed = 4315693407990664755L;
            // The key is formed by XORing seed with a fixed long; the loop below splits it into
            // eight bytes, highest byte first.
            long key = seed ^ 0x9fda99fca2337aa5L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                // Shifting left by i*8 and then right by 56 without sign leaves byte i counted
                // from the high end. For key 0x0102030405060708, i = 1 gives 0x02 and i = 7 gives
                // 0x08.
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        // Slots 0 through 37 are filled, one for each accessor cell. Cell 1 holds
                        // the bootstrap handle and is not a text slot.
                        encryptedTexts[0] = StringDecoder7.E("", (byte) 60, 69);
                        encryptedTexts[1] = StringDecoder7.C("", (byte) 60, 67);
                        encryptedTexts[2] = StringDecoder7.B("", (byte) 60, 66);
                        encryptedTexts[3] = StringDecoder7.F("", (byte) 60, 70);
                        encryptedTexts[4] = StringDecoder7.A("", (byte) 60, 65);
                        encryptedTexts[5] = StringDecoder7.B("", (byte) 60, 66);
                        encryptedTexts[6] = StringDecoder7.A("", (byte) 60, 65);
                        encryptedTexts[7] = StringDecoder7.D("", (byte) 60, 68);
                        encryptedTexts[8] = StringDecoder7.B("", (byte) 60, 66);
                        encryptedTexts[9] = StringDecoder7.A("", (byte) 60, 65);
                        encryptedTexts[10] = StringDecoder7.B("", (byte) 60, 66);
                        encryptedTexts[11] = StringDecoder7.B("", (byte) 60, 66);
                        encryptedTexts[12] = StringDecoder7.A("", (byte) 60, 65);
                        encryptedTexts[13] = StringDecoder7.F("", (byte) 60, 70);
                        encryptedTexts[14] = StringDecoder7.A("", (byte) 60, 65);
                        encryptedTexts[15] = StringDecoder7.B("", (byte) 60, 66);
                        encryptedTexts[16] = StringDecoder7.C("", (byte) 60, 67);
                        encryptedTexts[17] = StringDecoder7.C("", (byte) 60, 67);
                        encryptedTexts[18] = StringDecoder7.E("", (byte) 60, 69);
                        encryptedTexts[19] = StringDecoder7.F("", (byte) 60, 70);
                        encryptedTexts[20] = StringDecoder7.B("", (byte) 60, 66);
                        encryptedTexts[21] = StringDecoder7.B("", (byte) 60, 66);
                        encryptedTexts[22] = StringDecoder7.B("", (byte) 60, 66);
                        encryptedTexts[23] = StringDecoder7.D("", (byte) 60, 68);
                        encryptedTexts[24] = StringDecoder7.F("", (byte) 60, 70);
                        encryptedTexts[25] = StringDecoder7.D("", (byte) 60, 68);
                        encryptedTexts[26] = StringDecoder7.B("", (byte) 60, 66);
                        encryptedTexts[27] = StringDecoder7.D("", (byte) 60, 68);
                        encryptedTexts[28] = StringDecoder7.A("", (byte) 60, 65);
                        encryptedTexts[29] = StringDecoder7.B("", (byte) 60, 66);
                        encryptedTexts[30] = StringDecoder7.A("", (byte) 60, 65);
                        encryptedTexts[31] = StringDecoder7.C("", (byte) 60, 67);
                        encryptedTexts[32] = StringDecoder7.B("", (byte) 60, 66);
                        encryptedTexts[33] = StringDecoder7.C("", (byte) 60, 67);
                        encryptedTexts[34] = StringDecoder7.D("", (byte) 60, 68);
                        encryptedTexts[35] = StringDecoder7.A("", (byte) 60, 65);
                        encryptedTexts[36] = StringDecoder7.F("", (byte) 60, 70);
                        encryptedTexts[37] = StringDecoder7.E("", (byte) 60, 69);
                        break;
                    case 1:
                        encryptedTexts[0] = StringDecoder7.A("", (byte) 60, 65);
                        encryptedTexts[1] = StringDecoder7.B("", (byte) 60, 66);
                        encryptedTexts[2] = StringDecoder7.B("", (byte) 60, 66);
                        encryptedTexts[3] = StringDecoder7.A("", (byte) 60, 65);
                        encryptedTexts[4] = StringDecoder7.F("", (byte) 60, 70);
                        encryptedTexts[5] = StringDecoder7.B("", (byte) 60, 66);
                        encryptedTexts[6] = StringDecoder7.A("", (byte) 60, 65);
                        encryptedTexts[7] = StringDecoder7.C("", (byte) 60, 67);
                        encryptedTexts[8] = StringDecoder7.E("", (byte) 60, 69);
                        encryptedTexts[9] = StringDecoder7.D("", (byte) 60, 68);
                        encryptedTexts[10] = StringDecoder7.B("", (byte) 60, 66);
                        encryptedTexts[11] = StringDecoder7.E("", (byte) 60, 69);
                        encryptedTexts[12] = StringDecoder7.E("", (byte) 60, 69);
                        encryptedTexts[13] = StringDecoder7.F("", (byte) 60, 70);
                        encryptedTexts[14] = StringDecoder7.C("", (byte) 60, 67);
                        encryptedTexts[15] = StringDecoder7.A("", (byte) 60, 65);
                        encryptedTexts[16] = StringDecoder7.C("", (byte) 60, 67);
                        encryptedTexts[17] = StringDecoder7.E("", (byte) 60, 69);
                        encryptedTexts[18] = StringDecoder7.A("", (byte) 60, 65);
                        encryptedTexts[19] = StringDecoder7.C("", (byte) 60, 67);
                        encryptedTexts[20] = StringDecoder7.D("", (byte) 60, 68);
                        encryptedTexts[21] = StringDecoder7.A("", (byte) 60, 65);
                        encryptedTexts[22] = StringDecoder7.F("", (byte) 60, 70);
                        encryptedTexts[23] = StringDecoder7.F("", (byte) 60, 70);
                        encryptedTexts[24] = StringDecoder7.E("", (byte) 60, 69);
                        encryptedTexts[25] = StringDecoder7.D("", (byte) 60, 68);
                        encryptedTexts[26] = StringDecoder7.E("", (byte) 60, 69);
                        encryptedTexts[27] = StringDecoder7.A("", (byte) 60, 65);
                        encryptedTexts[28] = StringDecoder7.B("", (byte) 60, 66);
                        encryptedTexts[29] = StringDecoder7.E("", (byte) 60, 69);
                        encryptedTexts[30] = StringDecoder7.E("", (byte) 60, 69);
                        encryptedTexts[31] = StringDecoder7.D("", (byte) 60, 68);
                        encryptedTexts[32] = StringDecoder7.C("", (byte) 60, 67);
                        encryptedTexts[33] = StringDecoder7.F("", (byte) 60, 70);
                        encryptedTexts[34] = StringDecoder7.A("", (byte) 60, 65);
                        encryptedTexts[35] = StringDecoder7.D("", (byte) 60, 68);
                        encryptedTexts[36] = StringDecoder7.D("", (byte) 60, 68);
                        encryptedTexts[37] = StringDecoder7.B("", (byte) 60, 66);
                        break;
                    case 2:
                        encryptedTexts[0] = StringDecoder7.C("", (byte) 60, 67);
                        break;
                    case 4:
                        encryptedTexts[0] = StringDecoder7.B("", (byte) 60, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Loads one template from the file's first path for this kind. When it reports not loaded, the
     * load is repeated against the defaults set. Whatever template results is cached, even if it
     * is still not loaded.
     */
    private void loadLocaleFile(LocaleFileKind kind) {
        // templateKeyIndex is 0, so only the first path is used, unlike dispatchMessages, which
        // tries every path.
        String path = kind.keys.paths()[templateKeyIndex];
        MessageTemplate template = MessageTemplate.load(path, this.configFile);
        if (!template.isLoaded()) {
            ColumnSet debug = this.storage != LocaleResolver.ALTERNATE_PRIMARY && this.storage != LocaleResolver.ALTERNATE_SECONDARY ? DebugMode.defaults : DebugMode.alternateDefaults;
            if (debug != null) {
                template = MessageTemplate.load(path, debug);
            }
        }

        // No further fallback is created here. A failure is handled only by verifyFiles' catch,
        // which logs it and stores nothing.
        MessageCache.put(kind, this.kindTable, template, templateStoreFlag != 0);
    }

    /**
     * Mirror of collectLines for multiline messages, but it builds the list with buildLines
     * instead of formatLines and uses the cell 29 error text.
     */
    private List<String> collectLinesChecked(Messages message, Object... args) {
        if (!message.multiline) {
            throw new IllegalStateException(message + singleLineCollectErrorText(singleLineCollectErrorIndex, singleLineCollectErrorKey));
        } else {
            return message.buildLines(this.localeTable, args);
        }
    }

    /**
     * Single-line messages only. dispatchMessages uses it to render the paired message, and it
     * throws for multiline ones.
     */
    private String renderMessage(Messages message, Object... args) {
        if (message.multiline) {
            throw new IllegalStateException(message + multilineErrorText(multilineErrorIndex & multilineErrorIndexMask, multilineErrorKey));
        } else {
            return message.render(this.localeTable, args);
        }
    }

    /**
     * Loads one SourceKind pair from the file's first path, then from the defaults set, then from
     * the kind's default. A null result at either step moves to the next.
     */
    private void loadSourceFile(SourceKind kind) {
        String path = kind.keys.paths()[sourceKeyIndex];
        EncryptedStringPair source = SourceKind.load(path, this.configFile);
        if (source == null) {
            ColumnSet debug = this.storage != LocaleResolver.ALTERNATE_PRIMARY && this.storage != LocaleResolver.ALTERNATE_SECONDARY ? DebugMode.defaults : DebugMode.alternateDefaults;
            if (debug != null) {
                source = SourceKind.load(path, debug);
            }
        }

        // createDefault is reached when both loads return null or when the defaults set itself is
        // null.
        if (source == null) {
            source = (EncryptedStringPair) kind.createDefault();
        }

        MessageCache.put(kind, this.sourceTable, source, sourceStoreFlag != 0);
    }

    // Looked up by name from bootstrapCallSite; decrypts and caches the string in the given slot.
    private static String a(int key, long value) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The long argument is XORed with two fixed values to form the DES key state. Each
        // accessor's key and mask are combined before the call, so this only sees the final long.
        long state = value ^ 0x5fL ^ 0x9fda99fca2337aa5L;
        // Caching is per slot: the cipher work runs only while the slot is empty, and later calls
        // return the stored string.
        if (decodedTexts[key] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failure to obtain the cipher or key factory is reported as a RuntimeException
                // with a fixed message, and the original exception is dropped.
                throw new RuntimeException(StringDecoder7.C("", (byte) 36, 67));
            }

            byte[] keyData = new byte[8];
            // Same packing as in loadEncryptedTexts: byte 0 is the highest byte of state and byte
            // 7 the lowest.
            keyData[0] = (byte) ((int) (state >>> 56));

            int byteIndex;
            for (byteIndex = 1; byteIndex < 8; ++byteIndex) {
                keyData[byteIndex] = (byte) ((int) (state << byteIndex * 8 >>> 56));
            }

            // Mode 2 is Cipher.DECRYPT_MODE. A wrong key or damaged data shows up as a
            // BadPaddingException or IllegalBlockSizeException from doFinal, which this method
            // declares.
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[8]));

            // The slot's Base64 text is decoded to bytes, run through the cipher, and the result
            // read as UTF-8.
            byte[] encrypted = Base64.getDecoder().decode(encryptedTexts[key]);
            byte[] decrypted = cipher.doFinal(encrypted);
            decodedTexts[key] = new String(decrypted, StandardCharsets.UTF_8);
        }

        return decodedTexts[key];
    }

    /**
     * Runs one pass over every Messages, LocaleFileKind and SourceKind constant. A failure in one
     * entry does not stop the pass. Each Messages failure also stores that message's fallback, so
     * localeTable has an entry for every constant afterwards.
     */
    private boolean verifyFiles() {
        File file = this.configFile.getFile();
        ErrorReporter.info(fileLogPrefixText(fileLogPrefixIndex & fileLogPrefixIndexMask, fileLogPrefixKey) + file.getName()
                + fileLogSuffixText(fileLogSuffixIndex & fileLogSuffixIndexMask, fileLogSuffixKey));
        // status begins at 1, and each catch sets it to a failure status of 0, so the result is
        // true only when no entry in any of the three loops failed.
        int status = initialStatus;
        Messages[] messages = Messages.values();
        int count = messages.length;

        for (int index = messageLoopStart; index < count; ++index) {
            Messages message = messages[index];

            try {
                // This can also throw for entries the config file left out, such as a fallback
                // with the wrong type or a substring out of range. Those are caught the same way.
                this.dispatchMessages(message);
            } catch (Exception e) {
                status = messageFailureStatus;
                // The fallback is stored directly, with no type check, so a later read gets the
                // raw fallback object.
                MessageCache.put(message, this.localeTable, message.fallback, fallbackStoreFlag != 0);
                // The error names the message's first path and the file, and passes the exception
                // for the stack trace.
                ErrorReporter.error(messageFailurePrefixText(messageFailurePrefixIndex & messageFailurePrefixIndexMask, messageFailurePrefixKey)
                        + message.keys.paths()[messageKeyIndex]
                        + messageFailureMiddleText(messageFailureMiddleIndex, messageFailureMiddleKey ^ messageFailureMiddleKeyMask)
                        + file.getName(), e);
            }
        }

        LocaleFileKind[] kinds = LocaleFileKind.values();
        count = kinds.length;

        for (int index = templateLoopStart; index < count; ++index) {
            LocaleFileKind kind = kinds[index];

            try {
                // Templates are loaded after all messages, but nothing in this loop reads
                // localeTable.
                this.loadLocaleFile(kind);
            } catch (Exception e) {
                // Unlike the message loop, nothing is cached for a failed template, so its
                // kindTable entry stays as it was.
                status = templateFailureStatus;
                ErrorReporter.error(templateFailurePrefixText(templateFailurePrefixIndex, templateFailurePrefixKey ^ templateFailurePrefixKeyMask)
                        + kind.keys.paths()[templateLogKeyIndex]
                        + templateFailureMiddleText(templateFailureMiddleIndex, templateFailureMiddleKey)
                        + file.getName(), e);
            }
        }

        SourceKind[] sources = SourceKind.values();
        count = sources.length;

        for (int index = sourceLoopStart; index < count; ++index) {
            SourceKind source = sources[index];

            try {
                // Sources are the last group loaded. A failure here also leaves the source's cache
                // entry unchanged.
                this.loadSourceFile(source);
            } catch (Exception e) {
                status = sourceFailureStatus;
                ErrorReporter.error(sourceFailurePrefixText(sourceFailurePrefixIndex, sourceFailurePrefixKey ^ sourceFailurePrefixKeyMask)
                        + source.keys.paths()[sourceLogKeyIndex]
                        + sourceFailureMiddleText(sourceFailureMiddleIndex & sourceFailureMiddleIndexMask, sourceFailureMiddleKey)
                        + file.getName(), e);
            }
        }

        // Only the low bit matters. With the values set in the static block, 1 means every entry
        // loaded and 0 means at least one failed.
        return (status & 1) != 0;
    }

    /**
     * Throws any Throwable without declaring it. The cast to the type variable is erased, so
     * checked exceptions pass through unchanged, and the RuntimeException return type lets callers
     * write throw rethrow(x).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Caches the linked call sites that stand in for the string constants.
    private static final class CallSiteLinkage {
        /**
         * 39 cells: one per text accessor plus cell 1 for the bootstrap handle. Entries are
         * written once and never cleared.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(39);
        /**
         * The linked object: a MethodHandle in cell 1 and a CallSite in every other cell. It is
         * null when error is set.
         */
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Only the first store into a cell succeeds. Reading the cell back afterwards gives every
         * racing caller the same winner.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * A stored failure is rethrown on each call, so a failed link stays failed for the life of
         * the class.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap handle and accepts only a CallSite whose target type equals
         * arguments[2], the MethodType passed in. Errors propagate unchanged; any other Throwable,
         * including the type checks' own exceptions, is wrapped in BootstrapMethodError.
         */
        static Object create(MethodHandle bootstrap, Object... arguments) {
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
         * Converts a reflective lookup failure into a LinkageError. A cause that is already a
         * LinkageError is returned as is; otherwise an error type matching the exception is built
         * with its message, and IncompatibleClassChangeError covers every other case.
         */
        static LinkageError toError(ReflectiveOperationException thrown) {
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
            // The cause is the original cause when there is one, otherwise the exception itself.
            // The new error is built with only a message, so initCause cannot have been called on
            // it yet.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as the outer class's version. The accessors use it to let errors
         * from invokeExact pass through without wrapping.
         */
        static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
