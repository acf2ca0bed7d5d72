/*
 * Loads one messages file for an AuthState mode into three LabeledCode tables and answers lookups
 * from them. The constructor opens or creates the file under the plugin data folder. updateFiles
 * then walks every Messages, ExecutionPhase and FileKind constant. Each value comes from the local
 * file, then from a LanguageMessages temp store chosen by mode, then from the constant's default,
 * and is written with ConfigTree.setEntry. Every fixed text, such as table names, log lines and
 * error messages, comes from a private helper that links once to a decrypting routine and returns
 * a cached string. The static block must finish filling the index, key and string fields before
 * any such text is asked for.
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
 * Each instance holds tables for one mode. The static state, meaning the string arrays, the index
 * and key fields and the link cells, is shared by all instances.
 */
public class LanguageManager {
    /**
     * Starting status in updateFiles. The static block sets it to 1, because 256 rotated right by
     * 8 wraps to 1. Bit 0 stays set until a failing constant overwrites it.
     */
    private static int initialStatus;
    private static long lineSeparatorSalt;
    private static int categoryErrorIndex;
    private static int listErrorIndex;
    private static int messageResetFlag;
    private static long alternatePrefixSalt;
    private static int defaultPrefixIndex;
    private static int listErrorMask;
    private static int defaultValueFlag;
    private static long partSeparatorSalt;
    private static long folderKey;
    private static long backupHeaderKey;
    private static long backupFolderKey;
    private static long argumentTextSalt;
    private static int categoryKeyIndex;
    private static int defaultSuffixIndex;
    private static long valueSeparatorSalt;
    private static int textKeyStart;
    private static int argumentCount;
    private static int parsedDefaultMask;
    private static long lineMarkerSalt;
    /**
     * Rotating zero by any distance gives zero, so the message table prefix comes from slot 0 of
     * the string cache.
     */
    private static int messagePrefixIndex = 0 >>> 240 | 0 << ~240 + 1;
    private static int fallbackTextKeyStart;
    private static long defaultPrefixKey;
    private static long alternateSecondSalt;
    private static int kindErrorMask;
    private static long alternateSecondKey;
    private static int backupHeaderMask;
    private static int alternateFirstIndex;
    private static int formatErrorIndex;
    /**
     * Per-instance table of ExecutionPhase entries. loadCategory fills it and lookupResource reads
     * it back. The constructor sizes it to the number of ExecutionPhase constants.
     */
    private final LabeledCode categoryTable;
    private static long formatErrorKey;
    private static int headerMask;
    private static int messageErrorKeyIndex;
    private static long backupFolderSalt;
    private static long markerKey;
    private static long lineSeparatorKey;
    private static int categoryErrorKeyIndex;
    private static int defaultFirstIndex;
    private static int backupHeaderIndex;
    private static int lineMarkerIndex;
    /**
     * Store for this mode's file in the plugin data folder. Every load method tries it before the
     * temp store, and the constructor may rename its file to a backup.
     */
    private final FileStore localFile;
    /**
     * Integer.reverse(-1) is still -1, with all 32 bits set, so masking an index with it leaves
     * the index unchanged.
     */
    private static int messagePrefixMask = Integer.reverse(-1);
    private static int messageErrorFileIndex;
    private static long argumentTextKey;
    private static int firstPartIndex;
    /**
     * Length of encryptedStrings. The static block computes 36 (4718592 rotated right by 17),
     * which covers the 36 slots that loadStrings fills.
     */
    private static int encryptedCount;
    private static long alternateSuffixSalt;
    private static long defaultSuffixKey;
    private static int alternateSecondIndex;
    /**
     * Plaintext cache indexed like encryptedStrings. A slot stays null until a() first decrypts
     * it, and later calls return the stored String.
     */
    private static String[] decryptedStrings;
    private static int argumentIndex;
    private static int messageStart;
    private static int backupFolderIndex;
    private static int parsedDefaultIndex;
    private static int kindKeyIndex;
    private static long defaultValueKey;
    private static long kindPrefixKey;
    private static long valueSeparatorKey;
    private static long lineMarkerKey;
    private static long parsedDefaultKey;
    /**
     * Table of FileKind entries. processFile writes it and getEntry reads it.
     */
    private final LabeledCode kindTable;
    private static long alternatePrefixKey;
    private static int defaultValueIndex;
    private static long messageErrorKey;
    private static int loadingPrefixIndex;
    private static int alternatePairedFlag;
    /**
     * Supplies the table name suffix and the file header, and in each load method it picks which
     * temp store is the fallback.
     */
    private final AuthState loadMode;
    private static int fallbackListKeyStart;
    private static int kindFailedStatus;
    private static long categoryErrorFileKey;
    private static int collectErrorIndex;
    private static long categoryErrorKey;
    private static int categoryFailedStatus;
    private static long loadingPrefixKey;
    private static long collectErrorKey;
    private static long partSeparatorKey;
    private static int listKeyStart;
    private static int markerIndex;
    /**
     * Base64 text for each cache slot. loadStrings fills it once during static initialisation, and
     * a() decodes and decrypts a slot only on its first request.
     */
    private static String[] encryptedStrings;
    private static int alternateValueIndex;
    private static int alternateSuffixIndex;
    private static int kindStart;
    /**
     * Table of Messages entries. loadMessage writes each constant's list or string, and
     * getMessages, collectMessages and format read them back with arguments.
     */
    private final LabeledCode messageTable;
    private static long alternateFirstKey;
    private static int partSeparatorIndex;
    private static int kindErrorKeyIndex;
    private static int categoryStart;
    private static long alternateValueKey;
    private static int argumentTextIndex;
    private static int alternateValueFlag;
    private static long kindErrorFileKey;
    private static int kindPrefixIndex;
    private static int categoryPrefixIndex;
    private static long loadingSuffixSalt;
    /**
     * Assigned at the start of loadStrings, where it is XORed with the same constant that a()
     * mixes into its keys.
     */
    private static long seed;
    private static int collectErrorMask;
    private static long headerKey;
    private static long backupSuffixSalt;
    private static long messageErrorFileSalt;
    private static int messageErrorIndex;
    private static int categoryPrefixMask;
    private static int kindErrorFileIndex;
    private static long messageErrorFileKey;
    private static int headerIndex;
    private static int backupSuffixIndex;
    private static long alternateFirstSalt;
    private static int alternatePrefixIndex;
    private static long loadingSuffixKey;
    /**
     * Number of pieces a candidate value must split into in the FIRST_VALUE/SECOND_VALUE parse. It
     * is set to 2, since reversing bit 30 gives bit 1.
     */
    private static int expectedValueParts;
    private static long defaultFirstKey;
    private static int loadingSuffixIndex;
    private static long defaultSecondKey;
    /**
     * Length of decryptedStrings. Integer.reverse(603979776) moves bits 29 and 26 to bits 2 and 5,
     * which gives 36, the same length as encryptedStrings, so any valid index works in both
     * arrays.
     */
    private static int cacheSize;
    private static int pairedKeyIndex;
    private static int kindPrefixMask;
    private static int folderIndex;
    private static int categoryErrorFileIndex;
    /**
     * Integer.reverse(0) is 0, so processFile passes false as the last setEntry argument.
     */
    private static int kindFlag;
    private static long backupSuffixKey;
    private static long kindErrorKey;
    private static int valueSeparatorIndex;
    private static int defaultSecondIndex;
    private static int kindErrorIndex;
    private static long loadingPrefixSalt;
    private static int defaultPairedFlag;
    private static long categoryPrefixKey;
    /**
     * Long.reverse is its own inverse, so the key handed to a() is this literal with its 64 bits
     * in reverse order. Several key fields share this literal.
     */
    private static long messagePrefixKey = Long.reverse(8650118518402857951L);
    private static long alternateSuffixKey;
    private static long defaultSuffixSalt;
    private static int messageFailedStatus;
    private static int lineSeparatorIndex;
    /**
     * Evaluates to 1 (2 to the 24th rotated right by 24), so list entries are stored with true as
     * setEntry's last argument, unlike categories and kinds.
     */
    private static int listFlag;
    private static int categoryFlag;
    private static int lineStart;
    /**
     * Integer.reverse(Integer.MIN_VALUE) is 1, so single-string message entries are also stored
     * with true.
     */
    private static int textFlag;
    private static long listErrorKey;

    static {
        // Each int below is Integer.reverse of a literal or x >>> n | x << -n, which rotates x
        // right by n mod 32. Here ~n + 1 equals -n, and & ~0 changes nothing. Each long is
        // Long.reverse of a literal. For example, listErrorIndex reverses 0x90000000, whose bits
        // 31 and 28 become bits 0 and 3, giving 9. Traced this way, the 36 text lookups in this
        // class use slots 0 to 35, one slot each.
        categoryPrefixIndex = Integer.reverse(Integer.MIN_VALUE);
        categoryPrefixMask = Integer.reverse(-1);
        categoryPrefixKey = Long.reverse(8650118518402857951L);
        kindPrefixIndex = Integer.reverse(1073741824);
        kindPrefixMask = Integer.reverse(-1);
        kindPrefixKey = Long.reverse(8650118518402857951L);
        // 3145728 is 3 times 2 to the 20th. Shift distances use only the low five bits, so >>> 244
        // acts as >>> 20 and gives 3, while << -244 acts as << 12 and pushes both bits out.
        // folderIndex is therefore 3.
        folderIndex = 3145728 >>> 244 | 3145728 << -244;
        folderKey = Long.reverse(8650118518402857951L);
        headerIndex = Integer.reverse(536870912);
        headerMask = -1 >>> 253 | -1 << ~253 + 1;
        headerKey = Long.reverse(8650118518402857951L);
        backupFolderIndex = Integer.reverse(-1610612736);
        // Key and salt pairs are XORed at the call site, as in backupFolderKey ^ backupFolderSalt,
        // before they reach a(). Keys without a salt are passed as they are.
        backupFolderKey = Long.reverse(7641312201871866847L);
        backupFolderSalt = Long.reverse(1297036692682702848L);
        backupSuffixIndex = Integer.reverse(1610612736);
        backupSuffixKey = Long.reverse(7641312201871866847L);
        backupSuffixSalt = Long.reverse(1297036692682702848L);
        backupHeaderIndex = (939524096 >>> 251 | 939524096 << ~251 + 1) & ~0;
        backupHeaderMask = Integer.reverse(-1);
        backupHeaderKey = Long.reverse(8650118518402857951L);
        formatErrorIndex = 512 >>> 134 | 512 << ~134 + 1;
        formatErrorKey = Long.reverse(8650118518402857951L);
        listErrorIndex = Integer.reverse(-1879048192);
        listErrorMask = Integer.reverse(-1);
        listErrorKey = Long.reverse(8650118518402857951L);
        // 20 rotated right by 97 (97 mod 32 is 1) gives 10. collectErrorMask below rotates -1,
        // which stays -1, so collectMessages asks for slot 10.
        collectErrorIndex = (20 >>> 97 | 20 << ~97 + 1) & ~0;
        collectErrorMask = -1 >>> 76 | -1 << -76;
        collectErrorKey = Long.reverse(8650118518402857951L);
        // Start positions for the key scans in loadMessage. Each one rotates zero, so every scan
        // begins at the first key.
        listKeyStart = 0 >>> 188 | 0 << ~188 + 1;
        fallbackListKeyStart = (0 >>> 74 | 0 << ~74 + 1) & ~0;
        listFlag = (16777216 >>> 24 | 16777216 << -24) & ~0;
        textKeyStart = 0 >>> 68 | 0 << ~68 + 1;
        // Position, 0, of the key in the paired template constant whose flag loadMessage tests.
        pairedKeyIndex = Integer.reverse(0);
        alternatePrefixIndex = Integer.reverse(-805306368);
        alternatePrefixKey = Long.reverse(7641312201871866847L);
        alternatePrefixSalt = Long.reverse(1297036692682702848L);
        alternateFirstIndex = 48 >>> 226 | 48 << -226;
        alternateFirstKey = Long.reverse(7641312201871866847L);
        alternateFirstSalt = Long.reverse(1297036692682702848L);
        alternateSecondIndex = Integer.reverse(-1342177280);
        alternateSecondKey = Long.reverse(7641312201871866847L);
        alternateSecondSalt = Long.reverse(1297036692682702848L);
        alternateSuffixIndex = Integer.reverse(1879048192);
        alternateSuffixKey = Long.reverse(7641312201871866847L);
        alternateSuffixSalt = Long.reverse(1297036692682702848L);
        alternatePairedFlag = Integer.reverse(0);
        alternateValueIndex = Integer.reverse(-268435456);
        alternateValueKey = Long.reverse(8650118518402857951L);
        alternateValueFlag = Integer.reverse(0);
        defaultPrefixIndex = (1073741824 >>> 218 | 1073741824 << ~218 + 1) & ~0;
        defaultPrefixKey = Long.reverse(8650118518402857951L);
        defaultFirstIndex = (68 >>> 34 | 68 << -34) & ~0;
        defaultFirstKey = Long.reverse(8650118518402857951L);
        defaultSecondIndex = Integer.reverse(1207959552);
        defaultSecondKey = Long.reverse(8650118518402857951L);
        defaultSuffixIndex = Integer.reverse(-939524096);
        defaultSuffixKey = Long.reverse(7641312201871866847L);
        defaultSuffixSalt = Long.reverse(1297036692682702848L);
        defaultPairedFlag = 0 >>> 211 | 0 << ~211 + 1;
        defaultValueIndex = Integer.reverse(671088640);
        defaultValueKey = Long.reverse(8650118518402857951L);
        defaultValueFlag = Integer.reverse(0);
        // The paired template is formatted with one argument, stored at argumentIndex, which is 0.
        argumentCount = Integer.reverse(Integer.MIN_VALUE);
        argumentIndex = (0 >>> 91 | 0 << ~91 + 1) & ~0;
        argumentTextIndex = (43008 >>> 107 | 43008 << -107) & ~0;
        argumentTextKey = Long.reverse(7641312201871866847L);
        argumentTextSalt = Long.reverse(1297036692682702848L);
        markerIndex = (360448 >>> 238 | 360448 << ~238 + 1) & ~0;
        markerKey = Long.reverse(8650118518402857951L);
        lineSeparatorIndex = Integer.reverse(-402653184);
        lineSeparatorKey = Long.reverse(7641312201871866847L);
        lineSeparatorSalt = Long.reverse(1297036692682702848L);
        lineStart = Integer.reverse(0);
        lineMarkerIndex = (402653184 >>> 184 | 402653184 << -184) & ~0;
        lineMarkerKey = Long.reverse(7641312201871866847L);
        lineMarkerSalt = Long.reverse(1297036692682702848L);
        partSeparatorIndex = (419430400 >>> 216 | 419430400 << -216) & ~0;
        partSeparatorKey = Long.reverse(7641312201871866847L);
        partSeparatorSalt = Long.reverse(1297036692682702848L);
        firstPartIndex = Integer.reverse(0);
        valueSeparatorIndex = Integer.reverse(1476395008);
        valueSeparatorKey = Long.reverse(7641312201871866847L);
        valueSeparatorSalt = Long.reverse(1297036692682702848L);
        expectedValueParts = Integer.reverse(1073741824);
        parsedDefaultIndex = Integer.reverse(-671088640);
        parsedDefaultMask = (-1 >>> 244 | -1 << ~244 + 1) & ~0;
        parsedDefaultKey = Long.reverse(8650118518402857951L);
        fallbackTextKeyStart = 0 >>> 62 | 0 << ~62 + 1;
        textFlag = Integer.reverse(Integer.MIN_VALUE);
        categoryKeyIndex = Integer.reverse(0);
        categoryFlag = (0 >>> 222 | 0 << -222) & ~0;
        kindKeyIndex = 0 >>> 165 | 0 << -165;
        kindFlag = Integer.reverse(0);
        loadingPrefixIndex = 1835008 >>> 80 | 1835008 << -80;
        loadingPrefixKey = Long.reverse(7641312201871866847L);
        loadingPrefixSalt = Long.reverse(1297036692682702848L);
        loadingSuffixIndex = (14848 >>> 9 | 14848 << ~9 + 1) & ~0;
        loadingSuffixKey = Long.reverse(7641312201871866847L);
        loadingSuffixSalt = Long.reverse(1297036692682702848L);
        initialStatus = (256 >>> 40 | 256 << -40) & ~0;
        messageStart = 0 >>> 38 | 0 << ~38 + 1;
        // Each failure status is 0, so any failing constant clears bit 0 of the status in
        // updateFiles, and no later step sets it again.
        messageFailedStatus = (0 >>> 101 | 0 << ~101 + 1) & ~0;
        // Reverse of MIN_VALUE is 1, so the reset write after a failed message load passes true.
        messageResetFlag = Integer.reverse(Integer.MIN_VALUE);
        messageErrorIndex = -536870911 >>> 28 | -536870911 << ~28 + 1;
        messageErrorKey = Long.reverse(8650118518402857951L);
        messageErrorKeyIndex = (0 >>> 100 | 0 << ~100 + 1) & ~0;
        messageErrorFileIndex = Integer.reverse(-134217728);
        messageErrorFileKey = Long.reverse(7641312201871866847L);
        messageErrorFileSalt = Long.reverse(1297036692682702848L);
        categoryStart = (0 >>> 76 | 0 << -76) & ~0;
        categoryFailedStatus = (0 >>> 20 | 0 << ~20 + 1) & ~0;
        categoryErrorIndex = Integer.reverse(67108864);
        categoryErrorKey = Long.reverse(8650118518402857951L);
        categoryErrorKeyIndex = 0 >>> 215 | 0 << ~215 + 1;
        categoryErrorFileIndex = Integer.reverse(-2080374784);
        categoryErrorFileKey = Long.reverse(8650118518402857951L);
        kindStart = (0 >>> 204 | 0 << -204) & ~0;
        kindFailedStatus = (0 >>> 40 | 0 << ~40 + 1) & ~0;
        kindErrorIndex = Integer.reverse(1140850688);
        kindErrorMask = (-1 >>> 92 | -1 << ~92 + 1) & ~0;
        kindErrorKey = Long.reverse(8650118518402857951L);
        kindErrorKeyIndex = 0 >>> 208 | 0 << ~208 + 1;
        kindErrorFileIndex = Integer.reverse(-1006632960);
        kindErrorFileKey = Long.reverse(8650118518402857951L);
        cacheSize = Integer.reverse(603979776);
        encryptedCount = 4718592 >>> 113 | 4718592 << -113;
        // Both arrays are allocated here, before loadStrings runs, because loadStrings writes into
        // encryptedStrings and a() reads both arrays. If loadStrings moved above these lines it
        // would hit a null array.
        decryptedStrings = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        // Must stay last in the block. Any failure inside it stops class initialisation, and the
        // class then cannot be used.
        loadStrings();
    }

    /**
     * Works only for constants whose loaded flag is true. Others throw IllegalStateException,
     * whose message is the constant followed by the slot 10 text.
     */
    private List<String> collectMessages(Messages cat, Object... args) {
        if (!cat.loaded) {
            throw new IllegalStateException(cat + collectErrorText(collectErrorIndex & collectErrorMask, collectErrorKey));
        }
        // cat.collect reads from this instance's messageTable, so the result reflects the values
        // loaded for this mode.
        return cat.collect(messageTable, args);
    }

    /**
     * Returns the ResourceFile that loadCategory stored for this phase in categoryTable.
     */
    private ResourceFile lookupResource(ExecutionPhase phase) {
        return (ResourceFile) phase.get(categoryTable);
    }

    /**
     * Resolves one FileKind from the local file, then the temp store, then the kind's default, and
     * stores the first non-null result. Unlike loadMessage, which scans every key, only one key is
     * tried here.
     */
    private void processFile(FileKind kind) {
        // kindKeyIndex is 0, so the first service key is used. A constant with no keys throws
        // ArrayIndexOutOfBoundsException, which updateFiles catches and logs.
        String key = kind.services.keys()[kindKeyIndex];
        EncryptedText file = FileKind.read(key, localFile);
        if (file == null) {
            // ALTERNATE_FIRST and ALTERNATE_SECOND read from LanguageMessages.tempFileB, and every
            // other mode reads from LanguageMessages.tempFile. A null temp file is skipped.
            FileStore tempFile = this.loadMode != AuthState.ALTERNATE_FIRST && this.loadMode != AuthState.ALTERNATE_SECOND ? LanguageMessages.tempFile : LanguageMessages.tempFileB;
            // file is replaced only when the chosen store exists, and the read from it may still
            // return null.
            if (tempFile != null) file = FileKind.read(key, tempFile);
        }
        // Reached when neither store gave a value. defaultValue() is stored as returned.
        if (file == null) file = (EncryptedText) kind.defaultValue();
        ConfigTree.setEntry(kind, kindTable, file, kindFlag != 0);
    }

    /**
     * Fills one Messages entry in messageTable. A constant whose loaded flag is set is read as a
     * string list, any other as a single string. Each form scans all service keys in order in the
     * local file, then in the mode's temp store, then uses defaultValue. FIRST_VALUE and
     * SECOND_VALUE get an extra step between the local file and the temp store. Exceptions reach
     * updateFiles, which logs them and resets the entry.
     */
    private void loadMessage(Messages cat) {
        if (cat.loaded) {
            List<String> value = null;
            String[] keys = cat.services.keys();
            int length = keys.length;
            // The first key with a non-null list wins. An empty list counts as found and stops the
            // scan.
            for (int index = listKeyStart; index < length; index++) {
                String key = keys[index];
                if ((value = localFile.getStringList(key, null)) != null) {
                    break;
                }
            }
            // The temp store is consulted only when no local key held a list, so an empty local
            // list skips it.
            if (value == null) {
                FileStore tempFile = this.loadMode != AuthState.ALTERNATE_FIRST && this.loadMode != AuthState.ALTERNATE_SECOND ? LanguageMessages.tempFile : LanguageMessages.tempFileB;
                if (tempFile != null) {
                    String[] fallbackKeys = cat.services.keys();
                    int fallbackLength = fallbackKeys.length;
                    // The loop condition both fetches and tests, so the scan stops at the first
                    // key with a non-null list and leaves that list in value. With no hit, value
                    // ends null.
                    for (int index = fallbackListKeyStart; index < fallbackLength
                            && (value = tempFile.getStringList(fallbackKeys[index], null)) == null; index++) {
                    }
                }
            }
            // An empty list is replaced by the default, as is a missing one. For example, if the
            // local file has the key with an empty list, the scan stops, the temp store is skipped
            // and the default list is stored.
            if (value == null || value.isEmpty()) {
                value = (List<String>) cat.defaultValue;
            }
            ConfigTree.setEntry(cat, messageTable, value, listFlag != 0);
        } else {
            String value = null;
            String[] keys = cat.services.keys();
            int length = keys.length;
            // The same first-hit scan for single strings. An empty string is non-null, so it ends
            // the scan and is kept.
            for (int index = textKeyStart; index < length; index++) {
                String key = keys[index];
                if ((value = localFile.getString(key)) != null) {
                    break;
                }
            }
            // Only FIRST_VALUE and SECOND_VALUE have a case here. Every other constant falls to
            // the default branch with value still null and goes on to the temp store.
            if (value == null) {
                parse:
                switch (cat) {
                    case FIRST_VALUE:
                    case SECOND_VALUE:
                    {
                        // Each value is tied to a template: FIRST_VALUE to FIRST_TEMPLATE and
                        // SECOND_VALUE to SECOND_TEMPLATE.
                        Messages other = cat == Messages.FIRST_VALUE ? Messages.FIRST_TEMPLATE : Messages.SECOND_TEMPLATE;
                        // When the local file lacks the flag at the template's first key, both the
                        // template and the value are written from built-in texts chosen by mode.
                        // The method then returns, so for this constant neither the temp store nor
                        // the final setEntry runs.
                        if (!localFile.hasFlag(other.services.keys()[pairedKeyIndex])) {
                            if (this.loadMode != AuthState.ALTERNATE_FIRST && this.loadMode != AuthState.ALTERNATE_SECOND) {
                                // The template text is prefix + middle + suffix from slots 16, 17
                                // or 18, and 19. The middle part is slot 17 for FIRST_VALUE and
                                // slot 18 for SECOND_VALUE, and the value itself is slot 20. Both
                                // flags are 0, so both writes pass false.
                                ConfigTree.setEntry(other, messageTable, defaultPrefixText(defaultPrefixIndex, defaultPrefixKey) + (cat == Messages.FIRST_VALUE ? defaultFirstText(defaultFirstIndex, defaultFirstKey) : defaultSecondText(defaultSecondIndex, defaultSecondKey)) + defaultSuffixText(defaultSuffixIndex, defaultSuffixKey ^ defaultSuffixSalt), defaultPairedFlag != 0);
                                ConfigTree.setEntry(cat, messageTable, defaultValueText(defaultValueIndex, defaultValueKey), defaultValueFlag != 0);
                            } else {
                                // The same shape for ALTERNATE_FIRST and ALTERNATE_SECOND, using
                                // slots 11 to 15. Every key except the value's is XORed with its
                                // salt first.
                                ConfigTree.setEntry(other, messageTable, alternatePrefixText(alternatePrefixIndex, alternatePrefixKey ^ alternatePrefixSalt) + (cat == Messages.FIRST_VALUE ? alternateFirstText(alternateFirstIndex, alternateFirstKey ^ alternateFirstSalt) : alternateSecondText(alternateSecondIndex, alternateSecondKey ^ alternateSecondSalt)) + alternateSuffixText(alternateSuffixIndex, alternateSuffixKey ^ alternateSuffixSalt), alternatePairedFlag != 0);
                                ConfigTree.setEntry(cat, messageTable, alternateValueText(alternateValueIndex, alternateValueKey), alternateValueFlag != 0);
                            }
                            return;
                        }
                        // When the flag is present, the value is taken from the template itself:
                        // the template is formatted with the slot 21 text as its single argument,
                        // and the result is searched line by line.
                        Object[] newMessage = new Object[argumentCount];
                        newMessage[argumentIndex] = argumentText(argumentTextIndex, argumentTextKey ^ argumentTextSalt);
                        // format rejects constants whose loaded flag is true, so this path needs
                        // the template to be a single-string constant. An IllegalStateException
                        // here propagates to updateFiles.
                        String catName = format(other, newMessage);
                        // Only text that contains the slot 22 marker is parsed. Otherwise control
                        // falls through to the parsed default below.
                        if (catName.contains(markerText(markerIndex, markerKey))) {
                            // String.split treats its argument as a regular expression, so the
                            // separator texts used in this parse must be valid regex. split also
                            // drops trailing empty pieces, so they never count toward a piece
                            // total.
                            String[] lines = catName.split(lineSeparatorText(lineSeparatorIndex, lineSeparatorKey ^ lineSeparatorSalt));
                            int lineCount = lines.length;
                            for (int index = lineStart; index < lineCount; index++) {
                                String line = lines[index];
                                // The first line that contains the line marker, and whose first
                                // part splits into exactly expectedValueParts (2) pieces, supplies
                                // the value. break parse then leaves the switch. A first part that
                                // splits into three pieces is skipped, and the scan moves to the
                                // next line.
                                if (line.contains(lineMarkerText(lineMarkerIndex, lineMarkerKey ^ lineMarkerSalt))) {
                                    String[] split = line.split(partSeparatorText(partSeparatorIndex, partSeparatorKey ^ partSeparatorSalt));
                                    if (split.length > 0) {
                                        String currentMessage = split[firstPartIndex];
                                        if (currentMessage.split(valueSeparatorText(valueSeparatorIndex, valueSeparatorKey ^ valueSeparatorSalt)).length == expectedValueParts) {
                                            value = currentMessage;
                                            break parse;
                                        }
                                    }
                                }
                            }
                        }
                        // Reached when no line matches. value is set here, so for these two
                        // constants the temp-store lookup below runs only if this text comes back
                        // null.
                        value = parsedDefaultText(parsedDefaultIndex & parsedDefaultMask, parsedDefaultKey);
                        break;
                    }
                    default:
                        break;
                }
            }
            // Temp-store scan for strings, using the same stop-at-first-hit loop as for lists.
            if (value == null) {
                FileStore tempFile = this.loadMode != AuthState.ALTERNATE_FIRST && this.loadMode != AuthState.ALTERNATE_SECOND ? LanguageMessages.tempFile : LanguageMessages.tempFileB;
                if (tempFile != null) {
                    String[] fallbackKeys = cat.services.keys();
                    int fallbackLength = fallbackKeys.length;
                    for (int index = fallbackTextKeyStart; index < fallbackLength
                            && (value = tempFile.getString(fallbackKeys[index])) == null; index++) {
                    }
                }
            }
            // Unlike lists, an empty string is kept here, and only null falls back to the default.
            if (value == null) {
                value = (String) cat.defaultValue;
            }
            // textFlag is 1, so this write passes true.
            ConfigTree.setEntry(cat, messageTable, value, textFlag != 0);
        }
    }

    /**
     * Builds the ResourceFile for one phase from its first key. When the local one is not present
     * and the temp store exists, it is replaced by one built from the temp store. There is no
     * default step, so the last file built is stored whether present or not.
     */
    private void loadCategory(ExecutionPhase category) {
        String key = category.services.keys()[categoryKeyIndex];
        ResourceFile file = ResourceFile.create(key, this.localFile);
        if (!file.isPresent()) {
            FileStore tempFile = this.loadMode != AuthState.ALTERNATE_FIRST && this.loadMode != AuthState.ALTERNATE_SECOND ? LanguageMessages.tempFile : LanguageMessages.tempFileB;
            if (tempFile != null) file = ResourceFile.create(key, tempFile);
        }
        // categoryFlag is 0, so this write passes false.
        ConfigTree.setEntry(category, categoryTable, file, categoryFlag != 0);
    }

    /**
     * Builds the three tables, each named by a fixed text plus the mode's tableSuffix and sized to
     * its enum's constant count, then opens the file and loads it. A missing file gets a header
     * and one load. An existing file whose load fails can be renamed to a backup, replaced by a
     * fresh header and loaded again.
     */
    LanguageManager(LoginPlugin2 plugin, AuthState loadMode, String defaultFileName) {
        this.loadMode = loadMode;
        // messagePrefixIndex & messagePrefixMask is 0 & -1, so slot 0 names the message table. The
        // category and kind tables use slots 1 and 2.
        this.messageTable = new LabeledCode(messagePrefixText(messagePrefixIndex & messagePrefixMask, messagePrefixKey) + loadMode.tableSuffix, Messages.values().length);
        this.categoryTable = new LabeledCode(categoryPrefixText(categoryPrefixIndex & categoryPrefixMask, categoryPrefixKey) + loadMode.tableSuffix, ExecutionPhase.values().length);
        this.kindTable = new LabeledCode(kindPrefixText(kindPrefixIndex & kindPrefixMask, kindPrefixKey) + loadMode.tableSuffix, FileKind.values().length);
        // The file path is the data folder, a separator, the slot 3 text, and then
        // defaultFileName.
        this.localFile = new FileStore(new File(plugin.getDataFolder() + File.separator + folderText(folderIndex, folderKey), defaultFileName));
        String header = loadMode.fileHeader;
        // For a new file the header is written first: the slot 4 text followed by the mode's
        // fileHeader. The load then runs once, whatever it returns.
        if (!localFile.exists()) {
            localFile.writeHeader(headerText(headerIndex & headerMask, headerKey) + header);
            this.updateFiles();
        } else if (!this.updateFiles()) {
            // Backup path: data folder + slot 5 text, then a file named defaultFileName + slot 6
            // text. No separator is inserted between the data folder and the slot 5 text.
            File updFile = new File(plugin.getDataFolder() + backupFolderText(backupFolderIndex, backupFolderKey ^ backupFolderSalt), defaultFileName + backupSuffixText(backupSuffixIndex, backupSuffixKey ^ backupSuffixSalt));
            // The backup happens only when no backup file exists yet and the rename succeeds.
            // Otherwise the failed load stands, with defaults already written back for the
            // messages that failed.
            if (!updFile.exists() && localFile.getFile().renameTo(updFile)) {
                // After the rename the old path is free. The new file starts with the slot 7 text
                // instead of slot 4, followed by the mode header, and everything is loaded again.
                localFile.writeHeader(backupHeaderText(backupHeaderIndex & backupHeaderMask, backupHeaderKey) + header);
                this.updateFiles();
            }
        }
    }

    /**
     * Loads every Messages constant, then every ExecutionPhase, then every FileKind, catching each
     * failure so one bad entry never stops the rest. It returns true only when nothing failed. For
     * example, if one FileKind throws, status becomes 0, the method returns false and the
     * constructor takes the backup path.
     */
    private boolean updateFiles() {
        File file = this.localFile.getFile();
        // Logs the loading line: slot 28 text, the file name, then slot 29 text.
        ErrorLogger.info(loadingPrefixText(loadingPrefixIndex, loadingPrefixKey ^ loadingPrefixSalt) + file.getName() + loadingSuffixText(loadingSuffixIndex, loadingSuffixKey ^ loadingSuffixSalt));
        int status = initialStatus;
        Messages[] messages = Messages.values();
        int messageCount = messages.length;
        for (int index = messageStart; index < messageCount; index++) {
            Messages cat = messages[index];
            try {
                this.loadMessage(cat);
            } catch (Exception e) {
                // A failing message is put back to its default through setValueChecked with true.
                // It is logged with its first key (slot 30 and 31 texts) and the file name.
                status = messageFailedStatus;
                ConfigTree.setValueChecked(cat, messageTable, cat.defaultValue, messageResetFlag != 0);
                ErrorLogger.error(messageErrorText(messageErrorIndex, messageErrorKey) + cat.services.keys()[messageErrorKeyIndex] + messageErrorFileText(messageErrorFileIndex, messageErrorFileKey ^ messageErrorFileSalt) + file.getName(), e);
            }
        }
        ExecutionPhase[] categories = ExecutionPhase.values();
        int categoryCount = categories.length;
        for (int index = categoryStart; index < categoryCount; index++) {
            ExecutionPhase category = categories[index];
            try {
                this.loadCategory(category);
            } catch (Exception e) {
                // Category and kind failures are only logged. Their table entries are not reset
                // here.
                status = categoryFailedStatus;
                ErrorLogger.error(categoryErrorText(categoryErrorIndex, categoryErrorKey) + category.services.keys()[categoryErrorKeyIndex] + categoryErrorFileText(categoryErrorFileIndex, categoryErrorFileKey) + file.getName(), e);
            }
        }
        FileKind[] kinds = FileKind.values();
        int kindCount = kinds.length;
        for (int index = kindStart; index < kindCount; index++) {
            FileKind kind = kinds[index];
            try {
                this.processFile(kind);
            } catch (Exception e) {
                status = kindFailedStatus;
                ErrorLogger.error(kindErrorText(kindErrorIndex & kindErrorMask, kindErrorKey) + kind.services.keys()[kindErrorKeyIndex] + kindErrorFileText(kindErrorFileIndex, kindErrorFileKey) + file.getName(), e);
            }
        }
        // Bit 0 is still set only if no catch block ran.
        return (status & 1) != 0;
    }

    /**
     * Returns what processFile stored for this kind in this instance's kindTable.
     */
    public EncryptedText getEntry(FileKind key) {
        return (EncryptedText) key.get(kindTable);
    }

    /**
     * List form of a message. It requires cat.loaded and otherwise throws IllegalStateException
     * with the slot 9 text after the constant. cat.formatList does the formatting with args
     * against this mode's table.
     */
    public List<String> getMessages(Messages cat, Object... args) {
        if (!cat.loaded) {
            throw new IllegalStateException(cat + listErrorText(listErrorIndex & listErrorMask, listErrorKey));
        }
        return cat.formatList(this.messageTable, args);
    }

    /**
     * Single-string form, with the reverse guard of getMessages: a constant whose loaded flag is
     * true is rejected with IllegalStateException and the slot 8 text.
     */
    private String format(Messages cat, Object... args) {
        if (cat.loaded) {
            throw new IllegalStateException(cat + formatErrorText(formatErrorIndex, formatErrorKey));
        }
        return cat.format(this.messageTable, args);
    }

    // Decrypts and caches a string table entry; found by name from the bootstrap below.
    private static String a(int index, long seedKey) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with 0x48 and a fixed constant. Callers that hold a key and a
        // salt pass key ^ salt, so the final key is key ^ salt ^ 0x48 ^ that constant.
        long key = seedKey ^ 0x48L ^ 0x82f49c6889f01bb7L;
        // Decryption runs only on the first request for a slot. index must be below 36, the length
        // of both arrays, or ArrayIndexOutOfBoundsException is thrown.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // Both algorithm names are built from byte arrays at run time. A failure to get
                // the cipher or the key factory is rethrown as a RuntimeException with a fixed
                // message.
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (21 + 47), (byte) (12 + 57), (byte) (9 + 74),
                        (byte) (30 + 17), (byte) (51 + 16), (byte) (17 + 49), (byte) (29 + 38), (byte) (33 + 14),
                        (byte) (24 + 56), (byte) (41 + 34), 67, (byte) (14 + 69), (byte) (11 + 42), (byte) (52 + 28),
                        (byte) (47 + 50), (byte) (63 + 37), (byte) (23 + 77), (byte) (88 + 17), 110, (byte) (86 + 17)},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (58 + 25)},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("\u01b2\u01bf\u01be\u0181\u01c1\u01bd\u01b8\u01c1\u01cc\u01bb\u0188\u01c6\u01ca\u01c3\u01c6\u01cc\u018e\u051c\u0507\u0520\u0515\u0519\u0529\u051a\u0523\u051b",
                        (byte) 104, 66));
            }
            // The eight key bytes are the long in big-endian order: shifting left by 8 x i moves
            // byte i to the top, and >>> 56 extracts it. For example, key 0x0102030405060708 gives
            // {1, 2, 3, 4, 5, 6, 7, 8}.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The key goes through DESKeySpec and the key factory,
            // with a new eight-byte IV array.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The slot's Base64 text is decoded, decrypted and read as UTF-8, then cached. If
            // doFinal throws, the exception propagates before the assignment, so the slot stays
            // null and the next call tries again.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    // Bootstrap for the string call sites; found by name and links each site to a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Finds a static method of this class by a built name and descriptor, adapts it to the
        // requested type with asType, and wraps it in a MutableCallSite. The name argument does
        // not affect the lookup and appears only in the failure message.
        try {
            return new MutableCallSite(lookup.findStatic(LanguageManager.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("\u052c\u054e\u0550\u0530\u0554\u0573\u056b\u0581\u056d\u053c\u057a\u0570\u057e\u0578\u0541\u0566\u0588\u0587\u057f\u0585\u057f\u0554",
                    (byte) 72, 69), LanguageManager.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException that carries the site
            // name and type.
            throw new RuntimeException(StringDecoder7.F("\u0567\u0574\u0573\u0536\u0576\u0572\u056d\u0576\u0581\u0570\u053d\u057b\u057f\u0578\u057b\u0581\u0543\u08d1\u08bc\u08d5\u08ca\u08ce\u08de\u08cf\u08d8\u08d0\u0558",
                    (byte) 72, 70) + name + StringDecoder7.C("\u04c7", (byte) 72, 67)
                    + type.toString(), e);
        }
    }

    /**
     * Throws any Throwable, checked ones included, without wrapping. The generic cast is erased at
     * run time, so the original object is thrown unchanged. The RuntimeException return type lets
     * callers write throw rethrow(e).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Fills encryptedStrings through the pass loop. With passes at 1, the loop runs pass 0, whose
     * case stores slots 0 to 35.
     */
    private static void loadStrings() {
        try {
            seed = -298233413248823210L;
            long key = seed ^ 0x82f49c6889f01bb7L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (13 + 55), (byte) (24 + 45),
                    (byte) (32 + 51), (byte) (17 + 30), (byte) (22 + 45), (byte) (56 + 10), 67, (byte) (41 + 6),
                    (byte) (32 + 48), (byte) (47 + 28), (byte) (35 + 32), (byte) (33 + 50), 53, (byte) (20 + 60),
                    (byte) (56 + 41), (byte) (83 + 17), (byte) (52 + 48), (byte) (56 + 49), (byte) (62 + 48),
                    (byte) (69 + 34)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (59 + 10), 83},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("\u0136\u013b\u0181\u016d\u014d\u013f\u0163\u0165\u0163\u0187\u017e\u0161\u016b\u016a\u0156\u014a\u015a\u0160\u0173\u014b\u014a\u0183\u015a\u015b",
                                (byte) 68, 66);
                        encryptedStrings[1] = StringDecoder7.F("\u0538\u0579\u056f\u0576\u0574\u0538\u0549\u055a\u053d\u0542\u0570\u0559\u0566\u0571\u0561\u0551\u0555\u0562\u055e\u0562\u055a\u058c\u0553\u0554",
                                (byte) 68, 70);
                        encryptedStrings[2] = StringDecoder7.E("\u0547\u0554\u0547\u0537\u0565\u0576\u0574\u0555\u0571\u054c\u0571\u0582\u0565\u0540\u0555\u0587\u0575\u0546\u0559\u0575\u0577\u058c\u0553\u0554",
                                (byte) 68, 69);
                        encryptedStrings[3] = StringDecoder7.B("\u0178\u015e\u0177\u0174\u0182\u015e\u0155\u0157\u017e\u0168\u0184\u014f",
                                (byte) 68, 66);
                        encryptedStrings[4] = StringDecoder7.C("\u04fb\u04c7\u04ec\u04f2\u04eb\u04b6\u04fc\u04d4\u04ca\u04d4\u04cd\u04d0\u0502\u04d9\u04e8\u04da\u04fc\u04d7\u0507\u0508\u04ed\u04c9\u04e7\u050f\u04e1\u050f\u0502\u0514\u0501\u04f3\u050b\u04e4\u050e\u04d3\u04d6\u050f\u051b\u04eb\u04f0\u04d9\u04ff\u04e1\u0512\u0501\u051b\u04f4\u04f3\u04fc\u0506\u04e2\u050c\u0529\u050d\u052d\u04f4\u04f5",
                                (byte) 68, 67);
                        encryptedStrings[5] = StringDecoder7.E("\u0563\u052c\u0546\u0567\u056b\u057a\u0577\u054d\u0576\u0540\u056d\u0548",
                                (byte) 68, 69);
                        encryptedStrings[6] = StringDecoder7.E("\u0535\u0577\u0548\u0567\u0572\u055b\u0553\u055d\u0579\u0556\u0575\u0548",
                                (byte) 68, 69);
                        encryptedStrings[7] = StringDecoder7.D("\u04fb\u04c7\u04ec\u04f2\u04eb\u04b6\u04fc\u04d4\u04ca\u04d4\u04cd\u04d0\u0502\u04d9\u04e8\u04da\u04fc\u04d7\u0507\u0508\u04ed\u04c9\u04e7\u050f\u04e1\u050f\u0502\u0514\u0501\u04f3\u050b\u04e4\u050e\u04d3\u04d6\u050f\u051b\u04eb\u04f0\u04d9\u04ff\u04e1\u0512\u0501\u051b\u04f4\u04f3\u04fc\u0506\u04e2\u050c\u0529\u050d\u052d\u04f4\u04f5",
                                (byte) 68, 68);
                        encryptedStrings[8] = StringDecoder7.F("\u056d\u0552\u0566\u0549\u0570\u054a\u053d\u053c\u057e\u056c\u0558\u0556\u0550\u0554\u0581\u0548\u0576\u053c\u0561\u0549\u057c\u055f\u0546\u054a\u057e\u0580\u0582\u0560\u0552\u0566\u0560\u058c",
                                (byte) 68, 70);
                        encryptedStrings[9] = StringDecoder7.D("\u04ee\u04d3\u04e7\u04ca\u04f1\u04cb\u04be\u04bd\u04ff\u04ed\u04d9\u04d7\u04d1\u04d5\u0502\u04c9\u04f7\u04bd\u04e2\u04ca\u04fd\u04de\u04ce\u0508\u050f\u0507\u04f0\u050c\u04ee\u0517\u04d2\u0502",
                                (byte) 68, 68);
                        encryptedStrings[10] = StringDecoder7.E("\u056d\u0552\u0566\u0549\u0570\u054a\u053d\u053c\u057e\u056c\u0558\u0556\u0550\u0554\u0581\u0548\u0576\u053c\u0561\u0549\u057c\u055d\u054d\u0587\u058e\u0586\u056f\u058b\u056d\u0596\u0551\u0581",
                                (byte) 68, 69);
                        encryptedStrings[11] = StringDecoder7.F("\u0554\u0566\u0571\u0578\u057c\u0553\u0569\u0549\u055c\u053d\u057d\u0585\u053d\u0581\u057f\u0545\u0559\u0572\u056b\u0578\u057b\u0544\u0545\u0550\u058d\u0566\u054e\u054d\u0547\u055e\u0589\u0597\u0557\u0557\u056b\u0596\u0590\u056e\u0593\u055c\u057a\u059a\u0573\u0568",
                                (byte) 68, 70);
                        encryptedStrings[12] = StringDecoder7.B("\u0171\u017f\u0181\u017b\u0161\u015a\u0145\u015d\u015c\u0158\u0162\u014f",
                                (byte) 68, 66);
                        encryptedStrings[13] = StringDecoder7.F("\u0536\u0573\u0536\u057d\u0576\u057e\u056d\u056d\u0549\u0583\u0553\u0548",
                                (byte) 68, 70);
                        encryptedStrings[14] = StringDecoder7.D("\u04d4\u04e6\u04cf\u04f5\u04f2\u04b5\u04de\u04e1\u04cd\u04e0\u04f9\u0506\u04fb\u04d5\u04f7\u04f2\u04c7\u04c6\u04c2\u04e9\u04c5\u04e1\u04e7\u04fc\u04dd\u04fe\u04ea\u04e2\u04f4\u0518\u0517\u04f9\u0503\u0508\u04f3\u04dd\u04d0\u0511\u0510\u04d9\u0514\u04d9\u0522\u04e9",
                                (byte) 68, 68);
                        encryptedStrings[15] = StringDecoder7.B("\u017d\u0176\u0156\u017a\u0164\u017c\u017f\u015f\u0187\u0177\u0183\u0144\u0143\u0163\u018e\u018b\u014b\u018f\u0187\u015f\u0168\u0193\u015a\u015b",
                                (byte) 68, 66);
                        encryptedStrings[16] = StringDecoder7.B("\u015c\u014a\u015d\u0179\u0153\u0180\u0170\u0151\u0160\u0165\u0182\u0141\u0157\u0169\u0176\u0161\u018e\u015c\u0161\u014a\u0174\u0175\u0169\u0161\u0171\u0183\u018b\u018f\u016a\u016f\u017c\u018e",
                                (byte) 68, 66);
                        encryptedStrings[17] = StringDecoder7.F("\u056a\u0578\u057a\u0574\u055a\u0553\u053e\u0556\u0555\u0551\u055b\u0548",
                                (byte) 68, 70);
                        encryptedStrings[18] = StringDecoder7.E("\u0536\u0573\u0536\u057d\u0576\u057e\u056d\u056d\u0549\u0583\u0553\u0548",
                                (byte) 68, 69);
                        encryptedStrings[19] = StringDecoder7.D("\u04d0\u04ba\u04f3\u04cd\u04cd\u04e8\u04fa\u04fb\u04bc\u0503\u04c3\u04d9\u04ff\u04d6\u04df\u04e1\u0500\u04e7\u0503\u0502\u04f8\u04ca\u0509\u04db\u04ca\u04e8\u04cd\u04cd\u04ff\u0507\u04ec\u04e4",
                                (byte) 68, 68);
                        encryptedStrings[20] = StringDecoder7.A("\u0178\u0160\u0134\u016f\u016d\u015a\u016f\u0157\u0155\u0162\u0187\u014b\u0148\u0178\u0140\u015e\u016b\u016b\u017a\u014f\u016c\u0193\u015a\u015b",
                                (byte) 68, 65);
                        encryptedStrings[21] = StringDecoder7.D("\u04b9\u04c8\u04c8\u04ef\u04ff\u04b9\u04b9\u04f7\u04d3\u04d0\u04d8\u04c9",
                                (byte) 68, 68);
                        encryptedStrings[22] = StringDecoder7.B("\u014d\u0149\u0170\u015c\u0161\u014e\u0143\u0145\u0142\u0188\u0145\u014f",
                                (byte) 68, 66);
                        encryptedStrings[23] = StringDecoder7.F("\u0536\u0539\u0572\u0566\u0575\u0539\u057d\u0536\u053e\u054c\u0581\u0548",
                                (byte) 68, 70);
                        encryptedStrings[24] = StringDecoder7.A("\u014a\u013d\u017d\u013a\u016c\u0186\u0138\u013f\u0178\u0171\u0180\u014f",
                                (byte) 68, 65);
                        encryptedStrings[25] = StringDecoder7.A("\u014a\u013d\u017d\u013a\u016c\u0186\u0138\u013f\u0178\u0171\u0180\u014f",
                                (byte) 68, 65);
                        encryptedStrings[26] = StringDecoder7.D("\u04c6\u04b3\u04d2\u04cf\u04da\u04bf\u04f2\u04ee\u04f5\u04d3\u04cc\u04c9",
                                (byte) 68, 68);
                        encryptedStrings[27] = StringDecoder7.F("\u056a\u0578\u057a\u0574\u055a\u0553\u053e\u0556\u0555\u0551\u055b\u0548",
                                (byte) 68, 70);
                        encryptedStrings[28] = StringDecoder7.E("\u056b\u055a\u0543\u0549\u0545\u0552\u0553\u053f\u0560\u057c\u053c\u0559\u055c\u0574\u0557\u0560\u0546\u0576\u0587\u055f\u054a\u057c\u0553\u0554",
                                (byte) 68, 69);
                        encryptedStrings[29] = StringDecoder7.D("\u04d4\u04f4\u04e8\u04de\u04ee\u04b6\u04cd\u04be\u04bd\u0502\u04dc\u04f3\u04d8\u04f5\u04fd\u04fa\u04db\u04de\u04e5\u04e6\u04ed\u04c9\u04ed\u04ed\u04e3\u04f3\u0506\u04e9\u04ec\u04ef\u04d1\u0515",
                                (byte) 68, 68);
                        encryptedStrings[30] = StringDecoder7.D("\u04d4\u04b3\u04f4\u04e8\u04c6\u04cd\u04e9\u04c9\u04d0\u04bf\u04f8\u04f3\u04c4\u04fc\u04e9\u04e6\u04fc\u0507\u04de\u0503\u04ed\u04fa\u04f1\u0512\u0502\u04f0\u04ff\u0503\u050a\u0509\u04ef\u04d4",
                                (byte) 68, 68);
                        encryptedStrings[31] = StringDecoder7.E("\u056d\u0578\u056f\u0539\u057d\u056d\u056b\u0575\u057e\u057c\u053c\u0577\u0562\u057b\u0577\u055e\u0585\u0543\u0559\u0549\u0586\u058c\u0553\u0554",
                                (byte) 68, 69);
                        encryptedStrings[32] = StringDecoder7.E("\u0553\u0532\u0573\u0567\u0545\u054c\u0568\u0548\u054f\u053e\u0575\u057b\u0561\u054f\u055b\u057d\u057d\u057f\u0569\u058d\u0548\u056d\u056f\u0590\u056e\u0565\u0561\u0582\u0590\u0594\u0551\u0592",
                                (byte) 68, 69);
                        encryptedStrings[33] = StringDecoder7.A("\u0174\u017f\u0176\u0140\u0184\u0174\u0172\u017c\u0185\u0183\u0143\u017e\u0169\u0182\u017e\u0165\u018c\u014a\u0160\u0150\u018d\u0193\u015a\u015b",
                                (byte) 68, 65);
                        encryptedStrings[34] = StringDecoder7.F("\u0553\u0532\u0573\u0567\u0545\u054c\u0568\u0548\u054f\u053e\u0577\u055b\u0559\u0566\u0539\u0559\u0581\u0552\u0578\u0582\u058c\u0567\u0558\u058e\u056c\u058d\u0574\u0565\u0584\u0590\u0587\u0580",
                                (byte) 68, 70);
                        encryptedStrings[35] = StringDecoder7.F("\u056d\u0578\u056f\u0539\u057d\u056d\u056b\u0575\u057e\u057c\u053c\u0577\u0562\u057b\u0577\u055e\u0585\u0543\u0559\u0549\u0586\u058c\u0553\u0554",
                                (byte) 68, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("\u04b0\u04b5\u04fb\u04e7\u04c7\u04b9\u04dd\u04df\u04dd\u0501\u04f9\u04d8\u04e1\u0506\u04fe\u04c8\u04bc\u050c\u04f5\u04c4\u04cb\u050d\u04d4\u04d5",
                                (byte) 68, 68);
                        encryptedStrings[1] = StringDecoder7.A("\u013f\u0180\u0176\u017d\u017b\u013f\u0150\u0161\u0144\u0149\u0175\u0184\u017e\u017c\u0164\u015c\u0181\u014e\u0192\u018f\u017f\u015d\u015a\u015b",
                                (byte) 68, 65);
                        encryptedStrings[2] = StringDecoder7.F("\u0547\u0554\u0547\u0537\u0565\u0576\u0574\u0555\u0571\u054c\u0574\u0583\u0571\u0582\u0561\u0566\u0560\u054a\u054b\u0546\u0568\u057c\u0553\u0554",
                                (byte) 68, 70);
                        encryptedStrings[3] = StringDecoder7.D("\u04ca\u04ee\u04eb\u04b6\u04bb\u04fd\u0501\u04ff\u04f4\u04d9\u04bf\u04c9",
                                (byte) 68, 68);
                        encryptedStrings[4] = StringDecoder7.B("\u0181\u014d\u0172\u0178\u0171\u013c\u0182\u015a\u0150\u015a\u0153\u0156\u0188\u015f\u016e\u0160\u0182\u015d\u018d\u018e\u0173\u014f\u016d\u0195\u0167\u0195\u0188\u019a\u0187\u0179\u0191\u016a\u0194\u0159\u015c\u0195\u01a1\u0171\u0176\u015f\u0185\u0167\u0199\u01ac\u01aa\u017a\u0197\u016b\u01a6\u0184\u0193\u0191\u018a\u01a3\u017a\u017b",
                                (byte) 68, 66);
                        encryptedStrings[5] = StringDecoder7.D("\u04c6\u04ee\u04cd\u04eb\u04fb\u04f2\u04b9\u04e0\u04c1\u04f3\u04e0\u04c9",
                                (byte) 68, 68);
                        encryptedStrings[6] = StringDecoder7.E("\u0550\u0542\u054a\u0570\u055a\u055a\u054d\u0554\u053e\u0557\u0542\u0582\u055b\u0581\u057d\u0586\u0546\u0546\u0553\u0564\u0558\u0556\u0553\u0554",
                                (byte) 68, 69);
                        encryptedStrings[7] = StringDecoder7.C("\u04fb\u04c7\u04ec\u04f2\u04eb\u04b6\u04fc\u04d4\u04ca\u04d4\u04cd\u04d0\u0502\u04d9\u04e8\u04da\u04fc\u04d7\u0507\u0508\u04ed\u04c9\u04e7\u050f\u04e1\u050f\u0502\u0514\u0501\u04f3\u050b\u04e4\u050e\u04d3\u04d6\u050f\u051b\u04eb\u04f0\u04d9\u04ff\u04e1\u0514\u0502\u0526\u04fb\u0525\u04e5\u051b\u0527\u0520\u050d\u0500\u04f7\u04f4\u04f5",
                                (byte) 68, 67);
                        encryptedStrings[8] = StringDecoder7.D("\u04ee\u04d3\u04e7\u04ca\u04f1\u04cb\u04be\u04bd\u04ff\u04ed\u04d9\u04d7\u04d1\u04d5\u0502\u04c9\u04f7\u04bd\u04e2\u04ca\u04fd\u04dd\u04ed\u0509\u050b\u0513\u04e9\u0506\u0515\u04d5\u0516\u04d2",
                                (byte) 68, 68);
                        encryptedStrings[9] = StringDecoder7.F("\u056d\u0552\u0566\u0549\u0570\u054a\u053d\u053c\u057e\u056c\u0558\u0556\u0550\u0554\u0581\u0548\u0576\u053c\u0561\u0549\u057c\u0561\u0557\u0542\u058b\u055d\u055f\u0588\u056b\u0556\u0556\u056d\u0586\u0584\u0572\u055c\u0593\u0579\u056f\u058d\u0597\u0559\u059d\u0568",
                                (byte) 68, 70);
                        encryptedStrings[10] = StringDecoder7.E("\u056d\u0552\u0566\u0549\u0570\u054a\u053d\u053c\u057e\u056c\u0558\u0556\u0550\u0554\u0581\u0548\u0576\u053c\u0561\u0549\u057c\u0556\u0577\u057d\u0550\u0592\u0573\u0583\u056a\u0577\u0568\u0593\u0557\u0585\u057b\u0572\u0573\u0578\u0591\u0575\u055c\u056d\u056f\u0568",
                                (byte) 68, 69);
                        encryptedStrings[11] = StringDecoder7.C("\u04d5\u04e7\u04f2\u04f9\u04fd\u04d4\u04ea\u04ca\u04dd\u04be\u04fe\u0506\u04be\u0502\u0500\u04c6\u04da\u04f3\u04ec\u04f9\u04fc\u04c5\u04c6\u04d1\u050e\u04e7\u04cf\u04ce\u04c8\u04df\u050a\u0518\u04ef\u0503\u04ee\u04da\u04f9\u04f1\u04fa\u0501\u050c\u04e3\u0500\u04e9",
                                (byte) 68, 67);
                        encryptedStrings[12] = StringDecoder7.E("\u0548\u0570\u056b\u0550\u0558\u0550\u0537\u055f\u053f\u0575\u0542\u0548",
                                (byte) 68, 69);
                        encryptedStrings[13] = StringDecoder7.B("\u016d\u0157\u016b\u0172\u013f\u0162\u0181\u0174\u017d\u017e\u0141\u014f",
                                (byte) 68, 66);
                        encryptedStrings[14] = StringDecoder7.E("\u0553\u0565\u054e\u0574\u0571\u0534\u055d\u0560\u054c\u055f\u0578\u0585\u057a\u0554\u0576\u0571\u0546\u0545\u0541\u0568\u0544\u0560\u0566\u057b\u055c\u057d\u0569\u0561\u0573\u0597\u0596\u0578\u0565\u0565\u058e\u0594\u056f\u0572\u0590\u057a\u0597\u055f\u056b\u0568",
                                (byte) 68, 69);
                        encryptedStrings[15] = StringDecoder7.A("\u017d\u0176\u0156\u017a\u0164\u017c\u017f\u015f\u0187\u0177\u0181\u0147\u018d\u016d\u014e\u015f\u017b\u0163\u018c\u0192\u0167\u0170\u014e\u0153\u0166\u0152\u0184\u0175\u0191\u0195\u0156\u0188",
                                (byte) 68, 65);
                        encryptedStrings[16] = StringDecoder7.D("\u04d6\u04c4\u04d7\u04f3\u04cd\u04fa\u04ea\u04cb\u04da\u04df\u04fc\u04bb\u04d1\u04e3\u04f0\u04db\u0508\u04d6\u04db\u04c4\u04ee\u04f8\u04e4\u04ce\u04c4\u04fe\u04ce\u04e0\u04ce\u04f2\u04f1\u04fa\u051b\u050a\u051d\u04f5\u04ef\u04f5\u04fd\u04ee\u04d4\u0504\u04df\u04e9",
                                (byte) 68, 68);
                        encryptedStrings[17] = StringDecoder7.E("\u0553\u0578\u053b\u0567\u054f\u056d\u056b\u0548\u055c\u055e\u055f\u0548",
                                (byte) 68, 69);
                        encryptedStrings[18] = StringDecoder7.A("\u0153\u014f\u016c\u014f\u0175\u017b\u0164\u013e\u0172\u013b\u0152\u014f",
                                (byte) 68, 65);
                        encryptedStrings[19] = StringDecoder7.E("\u054f\u0539\u0572\u054c\u054c\u0567\u0579\u057a\u053b\u0582\u0542\u0558\u057e\u0555\u055e\u0560\u057f\u0566\u0582\u0581\u0577\u054c\u0559\u055f\u056e\u057a\u0580\u055f\u0592\u0584\u0593\u0567",
                                (byte) 68, 69);
                        encryptedStrings[20] = StringDecoder7.F("\u0571\u0559\u052d\u0568\u0566\u0553\u0568\u0550\u054e\u055b\u057f\u056f\u0577\u0580\u0543\u057e\u0567\u0547\u0587\u056c\u0579\u058e\u058d\u058a\u054b\u057a\u0563\u0575\u0585\u0560\u0574\u0566",
                                (byte) 68, 70);
                        encryptedStrings[21] = StringDecoder7.F("\u0555\u054c\u0569\u0544\u0546\u0553\u0577\u056c\u054d\u0553\u0557\u0548",
                                (byte) 68, 70);
                        encryptedStrings[22] = StringDecoder7.F("\u056d\u054d\u057b\u0565\u0569\u0577\u0571\u0550\u057e\u055a\u0571\u0548",
                                (byte) 68, 70);
                        encryptedStrings[23] = StringDecoder7.E("\u0531\u0558\u0539\u0572\u053b\u053d\u0569\u054f\u0540\u056e\u0579\u0548",
                                (byte) 68, 69);
                        encryptedStrings[24] = StringDecoder7.F("\u0555\u056b\u054d\u0572\u053b\u0538\u054f\u053c\u053b\u0575\u054b\u0548",
                                (byte) 68, 70);
                        encryptedStrings[25] = StringDecoder7.E("\u054f\u0564\u0565\u0558\u0548\u0559\u0567\u0578\u0579\u0574\u055f\u0548",
                                (byte) 68, 69);
                        encryptedStrings[26] = StringDecoder7.B("\u0148\u0140\u0139\u0155\u0156\u0158\u0174\u013d\u0171\u0182\u0152\u014f",
                                (byte) 68, 66);
                        encryptedStrings[27] = StringDecoder7.E("\u0561\u0543\u0573\u0538\u055b\u0569\u0559\u054b\u0541\u0563\u0553\u0548",
                                (byte) 68, 69);
                        encryptedStrings[28] = StringDecoder7.D("\u04ec\u04db\u04c4\u04ca\u04c6\u04d3\u04d4\u04c0\u04e1\u04fd\u04be\u04dc\u04fb\u04c7\u04d6\u04f1\u04dd\u04f6\u04e2\u0504\u04f7\u050d\u04d4\u04d5",
                                (byte) 68, 68);
                        encryptedStrings[29] = StringDecoder7.D("\u04d4\u04f4\u04e8\u04de\u04ee\u04b6\u04cd\u04be\u04bd\u0502\u04dc\u04f3\u04d8\u04f5\u04fd\u04fa\u04db\u04de\u04e5\u04e6\u04ed\u0510\u04c2\u04e7\u050a\u04fc\u04df\u0503\u0505\u050a\u0516\u0516",
                                (byte) 68, 68);
                        encryptedStrings[30] = StringDecoder7.D("\u04d4\u04b3\u04f4\u04e8\u04c6\u04cd\u04e9\u04c9\u04d0\u04bf\u04f8\u04f3\u04c4\u04fc\u04e9\u04e6\u04fc\u0507\u04de\u0503\u04ed\u04fa\u04cd\u0501\u0509\u04e8\u0511\u0516\u04e8\u04f0\u050e\u0511\u04d6\u04d8\u051d\u04ee\u050e\u050f\u050c\u04f3\u051e\u04fe\u04f0\u04e9",
                                (byte) 68, 68);
                        encryptedStrings[31] = StringDecoder7.C("\u04ee\u04f9\u04f0\u04ba\u04fe\u04ee\u04ec\u04f6\u04ff\u04fd\u04bb\u04ff\u0502\u04f5\u0503\u04e3\u04d7\u0507\u0504\u0508\u04e6\u04fd\u04d4\u04d5",
                                (byte) 68, 67);
                        encryptedStrings[32] = StringDecoder7.B("\u015a\u0139\u017a\u016e\u014c\u0153\u016f\u014f\u0156\u0145\u017c\u0182\u0168\u0156\u0162\u0184\u0184\u0186\u0170\u0194\u014f\u016f\u0192\u0188\u0191\u0177\u0173\u018b\u0164\u0176\u018f\u0194\u019d\u0177\u017d\u018c\u018e\u0193\u0173\u0178\u01a7\u019b\u0172\u016f",
                                (byte) 68, 66);
                        encryptedStrings[33] = StringDecoder7.C("\u04ee\u04f9\u04f0\u04ba\u04fe\u04ee\u04ec\u04f6\u04ff\u04fd\u04bb\u04d6\u04f1\u04f0\u04e9\u04e6\u0506\u04fb\u04c9\u0505\u04dc\u04d7\u04d4\u04d5",
                                (byte) 68, 67);
                        encryptedStrings[34] = StringDecoder7.B("\u015a\u0139\u017a\u016e\u014c\u0153\u016f\u014f\u0156\u0145\u017e\u0162\u0160\u016d\u0140\u0160\u0188\u0159\u017f\u0189\u0193\u017d\u015e\u0190\u016c\u0174\u0196\u0195\u0193\u0191\u016e\u0151\u016d\u0190\u017f\u015f\u019b\u017b\u0177\u0191\u0176\u019a\u0161\u016f",
                                (byte) 68, 66);
                        encryptedStrings[35] = StringDecoder7.A("\u0174\u017f\u0176\u0140\u0184\u0174\u0172\u017c\u0185\u0183\u0143\u0179\u0177\u0185\u016f\u0188\u018b\u014d\u0169\u0187\u0167\u0183\u015a\u015b",
                                (byte) 68, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("\u04e3\u04e8\u04c7\u04d2\u04eb\u04f1\u04cd\u04ed\u04db\u04dc\u0502\u04c9",
                                (byte) 68, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("\u017c\u0180\u017b\u014c\u0157\u0172\u0178\u0186\u0181\u0151\u015b\u018b\u016c\u013f\u017f\u018b\u018d\u0191\u0149\u016b\u0173\u016d\u015a\u015b",
                                (byte) 68, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // A non-Error that escapes the static block is wrapped by the JVM in
            // ExceptionInInitializerError, and later uses of the class fail with
            // NoClassDefFoundError.
            throw rethrow(thrown);
        }
    }

    // Each text site below is linked once through the bootstrap c and then resolves its string via a(int, long).
    private static String listErrorText(int index, long key) {
        // Cell 0 belongs to this method. A null cell means it is not linked yet, so a call site is
        // built from the bootstrap handle, this class's lookup, a name and the (int, long) to
        // String type.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // Link errors are cached as well, so a failed link is rethrown on every later call
                // instead of being retried.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) to String shape that Linkage.site has
            // already checked, so the cast to String and the argument types here must stay as
            // written.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Anything thrown by the target, checked exceptions such as BadPaddingException
            // included, is rethrown unchanged through Linkage.pass.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 caches the handle to c, which every text helper shares. Reflective failures are
     * turned into matching LinkageError types so they can be cached and rethrown like link
     * failures.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(LanguageManager.class, "c", bootstrapType()),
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
     * (Lookup, String, MethodType) to Object, which is the parameter shape c declares. findStatic
     * fails if the two drift apart.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * (int, long) to String. Every text site is linked with this type, and the target is adapted
     * to it with asType.
     */
    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 2. Called once, from loadMessage with slot 16, to build the front of a default
     * template.
     */
    private static String defaultPrefixText(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 3. Gives the slot 17 middle part used when the value constant is FIRST_VALUE.
     */
    private static String defaultFirstText(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 4. Gives the slot 18 middle part used when the value constant is SECOND_VALUE.
     */
    private static String defaultSecondText(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 5. Gives the slot 19 tail of a default template. Its key is passed as key ^ salt.
     */
    private static String defaultSuffixText(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 6. Gives the slot 20 text stored as the value itself in non-alternate modes.
     */
    private static String defaultValueText(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 7. Gives the slot 11 front of a template for ALTERNATE_FIRST and ALTERNATE_SECOND.
     */
    private static String alternatePrefixText(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 8. Gives the slot 12 middle part used for FIRST_VALUE in the alternate modes.
     */
    private static String alternateFirstText(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 9. Gives the slot 13 middle part used for SECOND_VALUE in the alternate modes.
     */
    private static String alternateSecondText(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 10. Gives the slot 14 tail of an alternate template.
     */
    private static String alternateSuffixText(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 11. Gives the slot 15 value text for the alternate modes. Unlike its template parts,
     * its key carries no salt.
     */
    private static String alternateValueText(int index, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 12. Gives the slot 21 text passed as the single format argument when a template is
     * parsed.
     */
    private static String argumentText(int index, long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 13. Gives the slot 22 marker that a formatted template must contain before any line is
     * examined.
     */
    private static String markerText(int index, long key) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 14. Gives the slot 23 regex that splits the formatted template into lines.
     */
    private static String lineSeparatorText(int index, long key) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 15. Gives the slot 24 text a line must contain to be a candidate.
     */
    private static String lineMarkerText(int index, long key) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 16. Gives the slot 25 regex that splits a candidate line, of which only the first part
     * is kept.
     */
    private static String partSeparatorText(int index, long key) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eaa", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 17. Gives the slot 26 regex whose piece count must equal expectedValueParts.
     */
    private static String valueSeparatorText(int index, long key) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ead", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 18. Gives the slot 27 value stored when no line of the template matches.
     */
    private static String parsedDefaultText(int index, long key) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb0", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 19. Gives the slot 0 prefix of the message table name.
     */
    private static String messagePrefixText(int index, long key) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 20. Gives the slot 1 prefix of the category table name.
     */
    private static String categoryPrefixText(int index, long key) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 21. Gives the slot 2 prefix of the kind table name.
     */
    private static String kindPrefixText(int index, long key) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 22. Gives the slot 3 path part placed between the data folder and the file name.
     */
    private static String folderText(int index, long key) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 23. Gives the slot 4 text written before the mode header in a new file.
     */
    private static String headerText(int index, long key) {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 24. Gives the slot 5 path part of the backup file's parent.
     */
    private static String backupFolderText(int index, long key) {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 25. Gives the slot 6 text appended to defaultFileName for the backup.
     */
    private static String backupSuffixText(int index, long key) {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 26. Gives the slot 7 header text written after a successful backup rename.
     */
    private static String backupHeaderText(int index, long key) {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 27. Gives the slot 28 text placed before the file name in the loading log line.
     */
    private static String loadingPrefixText(int index, long key) {
        Linkage linked = Linkage.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage.keep(27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 28. Gives the slot 29 text placed after the file name in the loading log line.
     */
    private static String loadingSuffixText(int index, long key) {
        Linkage linked = Linkage.cells.get(28);
        if (linked == null) {
            try {
                linked = Linkage.keep(28, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 29. Gives the slot 30 text placed before a failing message's key in the error log.
     */
    private static String messageErrorText(int index, long key) {
        Linkage linked = Linkage.cells.get(29);
        if (linked == null) {
            try {
                linked = Linkage.keep(29, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 30. Gives the slot 31 text placed between a failing message's key and the file name.
     */
    private static String messageErrorFileText(int index, long key) {
        Linkage linked = Linkage.cells.get(30);
        if (linked == null) {
            try {
                linked = Linkage.keep(30, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 31. Gives the slot 32 text placed before a failing category's key.
     */
    private static String categoryErrorText(int index, long key) {
        Linkage linked = Linkage.cells.get(31);
        if (linked == null) {
            try {
                linked = Linkage.keep(31, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 32. Gives the slot 33 text placed between a failing category's key and the file name.
     */
    private static String categoryErrorFileText(int index, long key) {
        Linkage linked = Linkage.cells.get(32);
        if (linked == null) {
            try {
                linked = Linkage.keep(32, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 33. Gives the slot 34 text placed before a failing kind's key.
     */
    private static String kindErrorText(int index, long key) {
        Linkage linked = Linkage.cells.get(33);
        if (linked == null) {
            try {
                linked = Linkage.keep(33, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 34. Gives the slot 35 text placed between a failing kind's key and the file name.
     */
    private static String kindErrorFileText(int index, long key) {
        Linkage linked = Linkage.cells.get(34);
        if (linked == null) {
            try {
                linked = Linkage.keep(34, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(34, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 35. Gives the slot 10 text for collectMessages when it rejects a constant.
     */
    private static String collectErrorText(int index, long key) {
        Linkage linked = Linkage.cells.get(35);
        if (linked == null) {
            try {
                linked = Linkage.keep(35, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(35, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 36, the last of the 37 cells. Gives the slot 8 text for format when it rejects a
     * constant.
     */
    private static String formatErrorText(int index, long key) {
        Linkage linked = Linkage.cells.get(36);
        if (linked == null) {
            try {
                linked = Linkage.keep(36, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(36, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Holds each lazily linked call site (or the linkage error) in a fixed cell.
    private static final class Linkage {
        /**
         * 37 cells: 0 for listErrorText, 1 for the bootstrap handle, and 2 to 36 for the other
         * text helpers. compareAndSet on the array lets concurrent first calls agree on one entry
         * per cell.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(37);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * The first writer wins. compareAndSet fills only an empty cell, and the method returns
         * whatever the cell holds afterwards. A thread that lost the race therefore uses the
         * winner's site or error, and its own result is dropped.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Returns the linked object, or rethrows the cached LinkageError on each call.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type) and accepts the result only if it is a
         * CallSite whose target type equals arguments[2], the requested type. Errors pass through
         * unchanged. Anything else, including the ClassCastException and WrongMethodTypeException
         * raised here, is wrapped in BootstrapMethodError, a LinkageError, so the text helpers'
         * catch can cache it.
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
         * Constant-value variant of site. It checks that the bootstrap takes at least two
         * parameters with a Lookup first, invokes it, and passes the result through an identity
         * handle of the class in arguments[2]. A value of the wrong type there throws
         * ClassCastException, which is then wrapped in BootstrapMethodError.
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
         * Maps a reflective lookup failure to the matching LinkageError. A LinkageError cause is
         * returned as it is. Otherwise IllegalAccessException becomes IllegalAccessError,
         * NoSuchMethodException becomes NoSuchMethodError, NoSuchFieldException becomes
         * NoSuchFieldError, and any other becomes IncompatibleClassChangeError. The new error's
         * cause is the original cause, or the exception itself when it has none.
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
         * The same unchecked rethrow as the outer rethrow. Every text helper uses it, so checked
         * exceptions declared by a() reach callers without wrapping.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
