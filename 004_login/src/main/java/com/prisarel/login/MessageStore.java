/*
 * Loads one language's message, detail, title and file texts into four LabeledCount tables and
 * serves them through getters that check whether a key holds a list or a single text. The
 * constructor places the language's file under the data folder and opens two bundled stores for
 * the language code. It creates the file from a bundled resource when the file is absent, or moves
 * a file that fails to load aside and recreates it, then unloads both bundled stores. Each key is
 * looked up in a fixed order of sources for its kind, falls back to its default, and is stored
 * through SettingWriter.set. Constant texts are fetched through the linkedString helpers, which
 * link a MutableCallSite once per helper through bootstrap and keep the outcome in CallSiteCache,
 * while a decrypts and caches entries of encryptedStrings, which the static initializer fills.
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

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * The static int and long fields get their values during class initialization and are only read
 * afterwards. The int fields act as indexes, argument counts, array slots, loop starts and boolean
 * flags. Most long keys are XORed with a matching mask before they are passed on as a decryption
 * key.
 */
public class MessageStore {
   private static int fallbackSeparatorIndex;
   private static long fileErrorFileMask;
   private static long titleErrorFileKey;
   private static int fileErrorFileIndex;
   private static long detailLabelMask;
   private static long separatorMask;
   private static long resourcePrefixMask;
   private static long messageNotListKey;
   private static int sampleSlot;
   private static int messageTextFlag;
   private static int fileLoopStart;
   private static int createFailedFilter;
   private static int unsplitLength;
   private static int sampleArgs;
   private static int headSlot;
   private static int messageLinesIndex;
   private static int loadingArgs;
   private static long folderMask;
   private static int createFailedArgs;
   private static int detailLabelIndex;
   private static int titleErrorFileIndex;
   private static long loadingMask;
   private static int messageErrorSlot;
   private static int createFailedCodeSlot;
   private static long detailLinesKey;
   private static long otherSuffixKey;
   private static long detailNotListKey;
   private static int unresolvedIndex;
   private static int messageTextBundledStart;
   private static int recreateFailedLanguageSlot;
   private static int titleErrorArgs;
   private static int messageErrorArgs;
   private static long titleErrorMask;
   private static int recreateFailedIndex;
   private static int createFailedIndex;
   private static long separatorKey;
   private static int messageListFlag;
   private static int originalSecondIndex;
   private static int resourcePrefixIndex;
   /**
    * Decrypted texts by index, sized by cacheSize. A null entry means the index has not been
    * decrypted yet.
    */
   private static String[] decodedStrings;
   private static int originalFirstIndex;
   private static int otherSuffixFilter;
   private static long detailErrorKey;
   private static long fileErrorMask;
   private static int detailListStart;
   private static int titleLabelArgs;
   private static int detailLabelSlot;
   /**
    * The language's own config file. It is the first source for messages and for titles and files
    * that are not shared, and details never read it.
    */
   private final ConfigStore file;
   private static long titleLabelKey;
   private static int secondPartSlot;
   private static int headResultSlot;
   private static long recreateFailedKey;
   /**
    * Rotating 0 by any distance gives 0.
    */
   private static int folderIndex = 0 >>> 60 | 0 << -60;
   private static long backupSuffixKey;
   private static int messageNotListIndex;
   private static int detailErrorArgs;
   private static long unresolvedKey;
   private static int detailIsListIndex;
   private static int detailErrorSlot;
   private static int otherFirstIndex;
   private static int otherSecondFilter;
   private static int partCount;
   private static int skipMarkerIndex;
   private static long detailIsListMask;
   private static int detailErrorIndex;
   private static int detailFallbackFlag;
   private static long otherSecondKey;
   private static long replacementKey;
   private static int firstPartSlot;
   private static long messageIsListKey;
   private static long messageErrorKey;
   private static int titleErrorSlot;
   private static long originalSecondKey;
   private static long originalSuffixKey;
   private static int secondaryFlag;
   private static long createFailedKey;
   private static int messageLoopStart;
   private static int replacementIndex;
   private static int recreateFailedCodeSlot;
   private static int loadingSuffixIndex;
   private static long joinMask;
   private static int detailTextStart;
   private static int otherFirstFilter;
   private static int loadingIndex;
   private static int fileKeySlot;
   private static int headMarkerLength;
   private static int separatorIndex;
   private static long otherPrefixKey;
   private static int joinIndex;
   private static int titleKeySlot;
   private static long sampleKey;
   private static long tailMarkerMask;
   private static long originalDerivedMask;
   private static long fallbackSeparatorKey;
   private static int messageIsListIndex;
   private static int missingResultIndex;
   private static int rewriteFlag;
   private static int messageTextOwnStart;
   private static long fileLabelKey;
   private static int otherSuffixIndex;
   private static long otherFirstKey;
   private static int detailTextFlag;
   private static int fileFlag;
   private static long loadingSuffixKey;
   private static long detailErrorFileKey;
   private static int detailLoopStart;
   private static int otherDerivedIndex;
   private static long detailLabelKey;
   private static long unresolvedMask;
   private static int fileLabelSlot;
   private static long messageLinesKey;
   /**
    * Values for every MessageKey. loadMessage fills it, the message getters read it, and
    * resolveMessage reads and writes it while deriving values.
    */
   private final LabeledCount keyCounts;
   private static int tailStart;
   private static int firstPartMin;
   private static int headMarkerIndex;
   private static int replaceTargetIndex;
   private static int originalFormatFlag;
   private static int fileErrorArgs;
   private static long joinKey;
   /**
    * Becomes 47 in the static initializer: 770048 is 47 shifted left by 14, and a rotation right
    * by 46 uses 46 & 31 = 14.
    */
   private static int cacheSize;
   private static long originalPrefixKey;
   private static long backupSuffixMask;
   private static int detailListFlag;
   private static int recreateFailedArgs;
   private static long originalFirstKey;
   private static long replaceTargetMask;
   private static long fallbackSeparatorMask;
   private static int tailSlot;
   private static int messageErrorFileIndex;
   private static int titleLabelFilter;
   private static int titleFlag;
   private static long detailNotListMask;
   private static long skipMarkerMask;
   private static int titleLabelIndex;
   private static int fileLabelIndex;
   private static long skipMarkerKey;
   private static int fileErrorIndex;
   private static long messageLabelKey;
   private static long otherDerivedKey;
   private static int fallbackSplitLength;
   private static long loadingKey;
   /**
    * Values for every DetailKey, filled by loadDetail and read by getDetail, getDetails and
    * getDetailLines.
    */
   private final LabeledCount detailCounts;
   private static int fileFailed;
   private static int detailLabelArgs;
   private static long originalSuffixMask;
   private static long backupNameKey;
   private static int titleLabelSlot;
   private static long tailMarkerKey;
   private static int originalDerivedIndex;
   private static int messageLabelIndex;
   /**
    * The language being loaded. Its code picks the bundled stores and the bundled resource, and
    * its label fills the four table labels. resolveMessage treats ORIGINAL and ORIGINAL_VARIANT
    * apart from all other languages.
    */
   private final Language owner;
   private static int companionKeySlot;
   private static int messageErrorIndex;
   private static long messageErrorFileMask;
   private static long headMarkerKey;
   private static int noArgs;
   private static int otherFormatFlag;
   /**
    * Values for every FileKey, filled by loadFile and read by getFileText.
    */
   private final LabeledCount fileCounts;
   private static int backupSuffixIndex;
   private static int otherDerivedFlag;
   private static long headMarkerMask;
   private static int backupNameIndex;
   private static long missingResultKey;
   private static int titleErrorIndex;
   private static long originalPrefixMask;
   private static int originalPrefixIndex;
   private static long messageErrorFileKey;
   private static long backupNameMask;
   /**
    * Evaluates to 1. loadAll starts its result from it and reports success only while bit 0 stays
    * set.
    */
   private static int loadInitial;
   private static int originalSuffixIndex;
   private static int otherPrefixIndex;
   private static int detailLinesIndex;
   private static long fileErrorFileKey;
   /**
    * XORed with folderMask in the constructor to form the key for the folder name.
    */
   private static long folderKey = Long.reverse(-8632281399190767325L);
   private static long titleErrorKey;
   private static int messageLabelArgs;
   private static int secondPartMin;
   private static int messageBundledStart;
   private static int fileLabelArgs;
   private static long replaceTargetKey;
   private static int messageLabelSlot;
   private static int messageFallbackFlag;
   private static int sampleIndex;
   private static int messageFailed;
   /**
    * 94 rotated right by 193 & 31 = 1 gives 47, matching the slots 0 to 46 that
    * initEncryptedStrings fills.
    */
   private static int encryptedSize;
   private static int detailFailed;
   private static long recreateFailedMask;
   private static long originalDerivedKey;
   private static int tailResultSlot;
   private static long fileErrorKey;
   private static long otherDerivedMask;
   private static int originalDerivedFlag;
   private static long originalFirstMask;
   private static int titleLoopStart;
   private static int detailErrorFileIndex;
   private static int fileErrorSlot;
   private static long detailIsListKey;
   private static int primaryFlag;
   private static int createFailedLanguageSlot;
   private static int otherSecondIndex;
   /**
    * Set inside initEncryptedStrings rather than in the static block. There it is XORed into the
    * 64-bit value whose bytes form the DES key.
    */
   private static long reversedKey;
   private static int detailNotListIndex;
   private static int tailMarkerIndex;
   private static int messageOwnStart;
   /**
    * Values for every TitleKey, filled by loadTitle and read by getTitleTemplate.
    */
   private final LabeledCount titleCounts;
   /**
    * Base64 ciphertexts by index. a reads an entry the first time that index is requested.
    */
   private static String[] encryptedStrings;
   private static long resourcePrefixKey;
   private static int titleFailed;
   private static long messageIsListMask;

   static {
      // Each value is a fixed constant. Integer.reverse and Long.reverse mirror the bits, and x
      // >>> n | x << -n rotates an int right by n, since Java uses only the low five bits of an
      // int shift distance. For example, 64 >>> 70 | 64 << -70 rotates 64 right by 6 and gives 1.
      folderMask = Long.reverse(5188146770730811392L);
      messageLabelIndex = 64 >>> 70 | 64 << -70;
      messageLabelKey = Long.reverse(-4597056133066802909L);
      // Evaluates to 1, since 2 to the 27 is rotated right by 251 & 31 = 27. The detail, title and
      // file label counts below also come to 1, so each label format gets the single argument
      // owner.label in slot 0.
      messageLabelArgs = 134217728 >>> 251 | 134217728 << -251;
      messageLabelSlot = 0 >>> 137 | 0 << -137;
      detailLabelIndex = Integer.reverse(1073741824);
      detailLabelKey = Long.reverse(-8632281399190767325L);
      detailLabelMask = Long.reverse(5188146770730811392L);
      detailLabelArgs = 131072 >>> 81 | 131072 << -81;
      detailLabelSlot = 0 >>> 198 | 0 << -198;
      titleLabelIndex = 100663296 >>> 185 | 100663296 << -185;
      // -1 stays -1 under any rotation or bit reversal, so masking an index with this or the other
      // filters leaves the index unchanged.
      titleLabelFilter = -1 >>> 202 | -1 << -202;
      titleLabelKey = Long.reverse(-4597056133066802909L);
      titleLabelArgs = 32768 >>> 207 | 32768 << -207;
      titleLabelSlot = Integer.reverse(0);
      fileLabelIndex = 8192 >>> 171 | 8192 << -171;
      fileLabelKey = Long.reverse(-4597056133066802909L);
      fileLabelArgs = Integer.MIN_VALUE >>> 191 | Integer.MIN_VALUE << -191;
      fileLabelSlot = 0 >>> 116 | 0 << -116;
      // primaryFlag is 0 and secondaryFlag is 1, so the constructor opens the first bundled store
      // with false and the second with true.
      primaryFlag = Integer.reverse(0);
      secondaryFlag = Integer.reverse(Integer.MIN_VALUE);
      createFailedIndex = 41943040 >>> 183 | 41943040 << -183;
      createFailedFilter = Integer.reverse(-1);
      createFailedKey = Long.reverse(-4597056133066802909L);
      // Evaluates to 2, since 2 to the 30 rotated right by 29 gives 2. The language code goes in
      // slot 0 and the Language in slot 1, and the recreate warning below uses the same two-slot
      // shape.
      createFailedArgs = 1073741824 >>> 189 | 1073741824 << -189;
      createFailedCodeSlot = Integer.reverse(0);
      createFailedLanguageSlot = Integer.reverse(Integer.MIN_VALUE);
      backupSuffixIndex = -1073741824 >>> 189 | -1073741824 << -189;
      backupSuffixKey = Long.reverse(-8632281399190767325L);
      backupSuffixMask = Long.reverse(5188146770730811392L);
      backupNameIndex = Integer.reverse(-536870912);
      backupNameKey = Long.reverse(-8632281399190767325L);
      backupNameMask = Long.reverse(5188146770730811392L);
      recreateFailedIndex = Integer.reverse(268435456);
      recreateFailedKey = Long.reverse(-8632281399190767325L);
      recreateFailedMask = Long.reverse(5188146770730811392L);
      recreateFailedArgs = 1 >>> 127 | 1 << -127;
      recreateFailedCodeSlot = 0 >>> 175 | 0 << -175;
      // 32 rotated right by 5 gives 1, the Language slot of the recreate warning.
      recreateFailedLanguageSlot = 32 >>> 69 | 32 << -69;
      messageIsListIndex = 37748736 >>> 86 | 37748736 << -86;
      messageIsListKey = Long.reverse(-8632281399190767325L);
      messageIsListMask = Long.reverse(5188146770730811392L);
      messageLinesIndex = 10485760 >>> 180 | 10485760 << -180;
      messageLinesKey = Long.reverse(-4597056133066802909L);
      messageNotListIndex = 46137344 >>> 54 | 46137344 << -54;
      messageNotListKey = Long.reverse(-4597056133066802909L);
      detailIsListIndex = Integer.reverse(805306368);
      detailIsListKey = Long.reverse(-8632281399190767325L);
      detailIsListMask = Long.reverse(5188146770730811392L);
      detailLinesIndex = 54525952 >>> 54 | 54525952 << -54;
      detailLinesKey = Long.reverse(-4597056133066802909L);
      detailNotListIndex = -1073741823 >>> 125 | -1073741823 << -125;
      detailNotListKey = Long.reverse(-8632281399190767325L);
      detailNotListMask = Long.reverse(5188146770730811392L);
      messageOwnStart = Integer.reverse(0);
      messageBundledStart = Integer.reverse(0);
      // The list and text storage flags for messages and details all evaluate to 1 and so pass
      // true. titleFlag and fileFlag further down are 0 and pass false.
      messageListFlag = Integer.reverse(Integer.MIN_VALUE);
      messageTextOwnStart = Integer.reverse(0);
      skipMarkerIndex = 2013265920 >>> 123 | 2013265920 << -123;
      skipMarkerKey = Long.reverse(-8632281399190767325L);
      skipMarkerMask = Long.reverse(5188146770730811392L);
      messageTextBundledStart = 0 >>> 29 | 0 << -29;
      messageTextFlag = Integer.reverse(Integer.MIN_VALUE);
      detailListStart = 0 >>> 165 | 0 << -165;
      detailListFlag = 536870912 >>> 125 | 536870912 << -125;
      detailTextStart = 0 >>> 218 | 0 << -218;
      detailTextFlag = 33554432 >>> 217 | 33554432 << -217;
      companionKeySlot = 0 >>> 98 | 0 << -98;
      originalPrefixIndex = Integer.reverse(134217728);
      originalPrefixKey = Long.reverse(-8632281399190767325L);
      originalPrefixMask = Long.reverse(5188146770730811392L);
      originalFirstIndex = 2176 >>> 39 | 2176 << -39;
      originalFirstKey = Long.reverse(-8632281399190767325L);
      originalFirstMask = Long.reverse(5188146770730811392L);
      originalSecondIndex = Integer.reverse(1207959552);
      originalSecondKey = Long.reverse(-4597056133066802909L);
      originalSuffixIndex = Integer.reverse(-939524096);
      originalSuffixKey = Long.reverse(-8632281399190767325L);
      originalSuffixMask = Long.reverse(5188146770730811392L);
      // The format and derived flags for both language groups evaluate to 0, so every value that
      // resolveMessage writes is stored with false.
      originalFormatFlag = 0 >>> 235 | 0 << -235;
      originalDerivedIndex = 1280 >>> 230 | 1280 << -230;
      originalDerivedKey = Long.reverse(-8632281399190767325L);
      originalDerivedMask = Long.reverse(5188146770730811392L);
      originalDerivedFlag = Integer.reverse(0);
      otherPrefixIndex = Integer.reverse(-1476395008);
      otherPrefixKey = Long.reverse(-4597056133066802909L);
      otherFirstIndex = Integer.reverse(1744830464);
      otherFirstFilter = -1 >>> 15 | -1 << -15;
      otherFirstKey = Long.reverse(-4597056133066802909L);
      otherSecondIndex = 771751936 >>> 121 | 771751936 << -121;
      otherSecondFilter = -1 >>> 227 | -1 << -227;
      otherSecondKey = Long.reverse(-4597056133066802909L);
      otherSuffixIndex = 786432 >>> 175 | 786432 << -175;
      otherSuffixFilter = Integer.reverse(-1);
      otherSuffixKey = Long.reverse(-4597056133066802909L);
      otherFormatFlag = Integer.reverse(0);
      otherDerivedIndex = 1638400 >>> 80 | 1638400 << -80;
      otherDerivedKey = Long.reverse(-8632281399190767325L);
      otherDerivedMask = Long.reverse(5188146770730811392L);
      otherDerivedFlag = 0 >>> 51 | 0 << -51;
      missingResultIndex = 218103808 >>> 55 | 218103808 << -55;
      missingResultKey = Long.reverse(-4597056133066802909L);
      // One sample argument, placed in slot 0, when resolveMessage renders a format.
      sampleArgs = Integer.reverse(Integer.MIN_VALUE);
      sampleSlot = Integer.reverse(0);
      sampleIndex = 13824 >>> 41 | 13824 << -41;
      sampleKey = Long.reverse(-4597056133066802909L);
      separatorIndex = Integer.reverse(939524096);
      separatorKey = Long.reverse(-8632281399190767325L);
      separatorMask = Long.reverse(5188146770730811392L);
      // unsplitLength is 1 and fallbackSplitLength is 2 (2 to the 21 rotated right by 52 & 31 =
      // 20). These are the part counts resolveMessage tests after each split.
      unsplitLength = Integer.reverse(Integer.MIN_VALUE);
      fallbackSeparatorIndex = Integer.reverse(-1207959552);
      fallbackSeparatorKey = Long.reverse(-8632281399190767325L);
      fallbackSeparatorMask = Long.reverse(5188146770730811392L);
      fallbackSplitLength = 2097152 >>> 52 | 2097152 << -52;
      noArgs = Integer.reverse(0);
      replaceTargetIndex = -1073741821 >>> 157 | -1073741821 << -157;
      replaceTargetKey = Long.reverse(-8632281399190767325L);
      replaceTargetMask = Long.reverse(5188146770730811392L);
      replacementIndex = Integer.reverse(-134217728);
      replacementKey = Long.reverse(-4597056133066802909L);
      rewriteFlag = Integer.reverse(0);
      // partCount is 2, and firstPartMin and secondPartMin are 1. So resolveMessage needs exactly
      // two parts with at least two characters each, reading the head from slot 0 and the tail
      // from slot 1.
      partCount = Integer.reverse(1073741824);
      firstPartSlot = Integer.reverse(0);
      firstPartMin = 1073741824 >>> 222 | 1073741824 << -222;
      secondPartSlot = Integer.reverse(Integer.MIN_VALUE);
      secondPartMin = 131072 >>> 81 | 131072 << -81;
      headSlot = 0 >>> 141 | 0 << -141;
      headMarkerIndex = 16384 >>> 137 | 16384 << -137;
      headMarkerKey = Long.reverse(-8632281399190767325L);
      headMarkerMask = Long.reverse(5188146770730811392L);
      tailSlot = Integer.reverse(Integer.MIN_VALUE);
      tailMarkerIndex = Integer.reverse(-2080374784);
      tailMarkerKey = Long.reverse(-8632281399190767325L);
      tailMarkerMask = Long.reverse(5188146770730811392L);
      headResultSlot = 0 >>> 144 | 0 << -144;
      // 8 rotated right by 3 gives 1, so the head part is cut one character past the position
      // where its marker starts.
      headMarkerLength = 8 >>> 35 | 8 << -35;
      joinIndex = 544 >>> 132 | 544 << -132;
      joinKey = Long.reverse(-8632281399190767325L);
      joinMask = Long.reverse(5188146770730811392L);
      tailResultSlot = Integer.reverse(Integer.MIN_VALUE);
      tailStart = Integer.reverse(0);
      unresolvedIndex = Integer.reverse(-1006632960);
      unresolvedKey = Long.reverse(-8632281399190767325L);
      unresolvedMask = Long.reverse(5188146770730811392L);
      titleKeySlot = Integer.reverse(0);
      titleFlag = 0 >>> 52 | 0 << -52;
      fileKeySlot = 0 >>> 40 | 0 << -40;
      fileFlag = Integer.reverse(0);
      resourcePrefixIndex = Integer.reverse(603979776);
      resourcePrefixKey = Long.reverse(-8632281399190767325L);
      resourcePrefixMask = Long.reverse(5188146770730811392L);
      loadingIndex = Integer.reverse(-1543503872);
      loadingKey = Long.reverse(-8632281399190767325L);
      loadingMask = Long.reverse(5188146770730811392L);
      loadingSuffixIndex = Integer.reverse(1677721600);
      loadingSuffixKey = Long.reverse(-4597056133066802909L);
      loadingArgs = 0 >>> 54 | 0 << -54;
      // loadInitial is 1 while messageFailed, detailFailed, titleFailed and fileFailed are all 0.
      // One failed key therefore clears bit 0 of loadAll's result, and nothing sets it again.
      loadInitial = Integer.reverse(Integer.MIN_VALUE);
      messageLoopStart = Integer.reverse(0);
      messageFailed = Integer.reverse(0);
      messageFallbackFlag = Integer.reverse(Integer.MIN_VALUE);
      messageErrorIndex = 78 >>> 129 | 78 << -129;
      messageErrorKey = Long.reverse(-4597056133066802909L);
      messageErrorSlot = 0 >>> 154 | 0 << -154;
      messageErrorFileIndex = Integer.reverse(335544320);
      messageErrorFileKey = Long.reverse(-8632281399190767325L);
      messageErrorFileMask = Long.reverse(5188146770730811392L);
      messageErrorArgs = 0 >>> 192 | 0 << -192;
      detailLoopStart = Integer.reverse(0);
      detailFailed = Integer.reverse(0);
      // 32 rotated right by 5 gives 1, so detail fallbacks are stored with true, like message
      // fallbacks.
      detailFallbackFlag = 32 >>> 5 | 32 << -5;
      detailErrorIndex = 5373952 >>> 49 | 5373952 << -49;
      detailErrorKey = Long.reverse(-4597056133066802909L);
      detailErrorSlot = Integer.reverse(0);
      detailErrorFileIndex = 336 >>> 3 | 336 << -3;
      detailErrorFileKey = Long.reverse(-4597056133066802909L);
      detailErrorArgs = Integer.reverse(0);
      titleLoopStart = Integer.reverse(0);
      titleFailed = 0 >>> 211 | 0 << -211;
      titleErrorIndex = Integer.reverse(-738197504);
      titleErrorKey = Long.reverse(-8632281399190767325L);
      titleErrorMask = Long.reverse(5188146770730811392L);
      titleErrorSlot = 0 >>> 251 | 0 << -251;
      titleErrorFileIndex = 704 >>> 36 | 704 << -36;
      titleErrorFileKey = Long.reverse(-4597056133066802909L);
      titleErrorArgs = Integer.reverse(0);
      fileLoopStart = Integer.reverse(0);
      fileFailed = Integer.reverse(0);
      fileErrorIndex = Integer.reverse(-1275068416);
      fileErrorKey = Long.reverse(-8632281399190767325L);
      fileErrorMask = Long.reverse(5188146770730811392L);
      fileErrorSlot = Integer.reverse(0);
      fileErrorFileIndex = 94208 >>> 107 | 94208 << -107;
      fileErrorFileKey = Long.reverse(-8632281399190767325L);
      fileErrorFileMask = Long.reverse(5188146770730811392L);
      fileErrorArgs = 0 >>> 94 | 0 << -94;
      // Both arrays get 47 slots. initEncryptedStrings writes into encryptedStrings, so it must
      // run after the arrays exist, which is why it is called last.
      cacheSize = 770048 >>> 46 | 770048 << -46;
      encryptedSize = 94 >>> 193 | 94 << -193;
      decodedStrings = new String[cacheSize];
      encryptedStrings = new String[encryptedSize];
      initEncryptedStrings();
   }

   /**
    * Builds the four tables, loads the language file, and releases the bundled stores at the end,
    * on every path except a failed rename.
    */
   MessageStore(ConfigBase base, Language owner, String fileName) {
      this.owner = owner;
      // The file is fileName inside a subfolder of base's data folder, and the subfolder name
      // comes from linkedString36.
      this.file = new ConfigStore(new File(base.getDataFolder() + File.separator + linkedString36(folderIndex, folderKey ^ folderMask), fileName));
      // Each label is a format filled with owner.label. Each table is sized to the number of
      // constants in its key enum, for example one slot per MessageKey.
      String messageLabel = linkedString37(messageLabelIndex, messageLabelKey);
      Object[] messageLabelParams = new Object[messageLabelArgs];
      messageLabelParams[messageLabelSlot] = owner.label;
      this.keyCounts = new LabeledCount(String.format(messageLabel, messageLabelParams), MessageKey.values().length);
      String detailLabel = linkedString38(detailLabelIndex, detailLabelKey ^ detailLabelMask);
      Object[] detailLabelParams = new Object[detailLabelArgs];
      detailLabelParams[detailLabelSlot] = owner.label;
      this.detailCounts = new LabeledCount(String.format(detailLabel, detailLabelParams), DetailKey.values().length);
      String titleLabel = linkedString39(titleLabelIndex & titleLabelFilter, titleLabelKey);
      Object[] titleLabelParams = new Object[titleLabelArgs];
      titleLabelParams[titleLabelSlot] = owner.label;
      this.titleCounts = new LabeledCount(String.format(titleLabel, titleLabelParams), TitleKey.values().length);
      String fileLabel = linkedString40(fileLabelIndex, fileLabelKey);
      Object[] fileLabelParams = new Object[fileLabelArgs];
      fileLabelParams[fileLabelSlot] = owner.label;
      this.fileCounts = new LabeledCount(String.format(fileLabel, fileLabelParams), FileKey.values().length);
      // Both bundled stores use the same language code and differ only in the flag. They are
      // passed to the loaders as main and translation and are unloaded at the end.
      ConfigStore primary = FileBackedConfig.load(owner.code, primaryFlag != 0);
      ConfigStore secondary = FileBackedConfig.load(owner.code, secondaryFlag != 0);
      // A missing file is first created from the bundled resource by loadBoth. A load that still
      // fails is only logged, with the language code and the Language as the two format arguments.
      if (!this.file.exists()) {
         if (!this.loadBoth(primary, secondary)) {
            String warning = linkedString41(createFailedIndex & createFailedFilter, createFailedKey);
            Object[] warningParams = new Object[createFailedArgs];
            warningParams[createFailedCodeSlot] = owner.code;
            warningParams[createFailedLanguageSlot] = owner;
            Logger2.warn(warning, warningParams);
         }
      } else if (!this.loadAll(primary, secondary)) {
         // The existing file could not be read completely: move it aside and write a fresh one.
         File backup = FileUtil.nextFree(new File(this.file.getFile().getParentFile(), fileName + linkedString42(backupSuffixIndex, backupSuffixKey ^ backupSuffixMask)), FileUtil.baseName(this.file.getFile()) + linkedString43(backupNameIndex, backupNameKey ^ backupNameMask));
         // If the rename fails, the constructor returns at once. The tables keep what the failed
         // load stored, and the unload calls below do not run.
         if (!this.file.getFile().renameTo(backup)) {
            return;
         }

         // With the old file moved, loadBoth copies the resource into the freed path and loads
         // again.
         if (!this.loadBoth(primary, secondary)) {
            String warning = linkedString44(recreateFailedIndex, recreateFailedKey ^ recreateFailedMask);
            Object[] warningParams = new Object[recreateFailedArgs];
            warningParams[recreateFailedCodeSlot] = owner.code;
            warningParams[recreateFailedLanguageSlot] = owner;
            Logger2.warn(warning, warningParams);
         }
      }

      // Unloading comes only after every loader has run, because loadAll reads from both stores.
      primary.unload();
      secondary.unload();
   }

   // Decrypts the string stored at the given index and caches the result.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The seed depends only on key, so each index must always be requested with the same key to
      // decrypt correctly.
      long seed = key ^ 0x12L ^ 0x73822c3c8d0be392L;
      // A cached entry is returned whatever key is passed.
      if (decodedStrings[index] != null) {
         return decodedStrings[index];
      } else {
         Cipher cipher;
         SecretKeyFactory fac;
         try {
            // A failed lookup of the cipher or the key factory becomes a RuntimeException.
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            fac = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte)91, 70));
         }

         // The eight key bytes are the seed's bytes, most significant first. For seed
         // 0x0102030405060708, shifting left by 8 gives 0x0203040506070800, and an unsigned shift
         // right by 56 leaves 0x02 for index 1.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(seed >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(seed << i * 8 >>> 56));
         }

         // Mode 2 is Cipher.DECRYPT_MODE, and DESKeySpec takes the eight bytes built above.
         cipher.init(2, fac.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // The entry is Base64-decoded, decrypted, read as UTF-8 and cached before it is returned.
         decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
         return decodedStrings[index];
      }
   }

   private static void initEncryptedStrings() {
      try {
         // The key is XORed with the same constant that a uses, and its bytes are then laid out
         // the same way.
         reversedKey = -4279088124583228399L;
         long decryptionKey = reversedKey ^ 0x73822c3c8d0be392L;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory fac = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(decryptionKey >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(decryptionKey << i * 8 >>> 56));
         }

         cipher.init(2, fac.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // With stringId at 1 the loop runs once, for i equal to 0, and that case fills slots 0
         // through 46.
         int stringId = 1;

         for(int i = 0; i < stringId; ++i) {
            switch (i) {
               case 0:
                  encryptedStrings[0] = StringDecoder7.F("", (byte)62, 70);
                  encryptedStrings[1] = StringDecoder7.B("", (byte)62, 66);
                  encryptedStrings[2] = StringDecoder7.E("", (byte)62, 69);
                  encryptedStrings[3] = StringDecoder7.A("", (byte)62, 65);
                  encryptedStrings[4] = StringDecoder7.B("", (byte)62, 66);
                  encryptedStrings[5] = StringDecoder7.B("", (byte)62, 66);
                  encryptedStrings[6] = StringDecoder7.E("", (byte)62, 69);
                  encryptedStrings[7] = StringDecoder7.C("", (byte)62, 67);
                  encryptedStrings[8] = StringDecoder7.C("", (byte)62, 67);
                  encryptedStrings[9] = StringDecoder7.F("", (byte)62, 70);
                  encryptedStrings[10] = StringDecoder7.F("", (byte)62, 70);
                  encryptedStrings[11] = StringDecoder7.A("", (byte)62, 65);
                  encryptedStrings[12] = StringDecoder7.D("", (byte)62, 68);
                  encryptedStrings[13] = StringDecoder7.C("", (byte)62, 67);
                  encryptedStrings[14] = StringDecoder7.C("", (byte)62, 67);
                  encryptedStrings[15] = StringDecoder7.E("", (byte)62, 69);
                  encryptedStrings[16] = StringDecoder7.E("", (byte)62, 69);
                  encryptedStrings[17] = StringDecoder7.C("", (byte)62, 67);
                  encryptedStrings[18] = StringDecoder7.B("", (byte)62, 66);
                  encryptedStrings[19] = StringDecoder7.E("", (byte)62, 69);
                  encryptedStrings[20] = StringDecoder7.D("", (byte)62, 68);
                  encryptedStrings[21] = StringDecoder7.A("", (byte)62, 65);
                  encryptedStrings[22] = StringDecoder7.B("", (byte)62, 66);
                  encryptedStrings[23] = StringDecoder7.D("", (byte)62, 68);
                  encryptedStrings[24] = StringDecoder7.A("", (byte)62, 65);
                  encryptedStrings[25] = StringDecoder7.F("", (byte)62, 70);
                  encryptedStrings[26] = StringDecoder7.B("", (byte)62, 66);
                  encryptedStrings[27] = StringDecoder7.C("", (byte)62, 67);
                  encryptedStrings[28] = StringDecoder7.F("", (byte)62, 70);
                  encryptedStrings[29] = StringDecoder7.B("", (byte)62, 66);
                  encryptedStrings[30] = StringDecoder7.D("", (byte)62, 68);
                  encryptedStrings[31] = StringDecoder7.A("", (byte)62, 65);
                  encryptedStrings[32] = StringDecoder7.C("", (byte)62, 67);
                  encryptedStrings[33] = StringDecoder7.B("", (byte)62, 66);
                  encryptedStrings[34] = StringDecoder7.C("", (byte)62, 67);
                  encryptedStrings[35] = StringDecoder7.A("", (byte)62, 65);
                  encryptedStrings[36] = StringDecoder7.F("", (byte)62, 70);
                  encryptedStrings[37] = StringDecoder7.A("", (byte)62, 65);
                  encryptedStrings[38] = StringDecoder7.B("", (byte)62, 66);
                  encryptedStrings[39] = StringDecoder7.B("", (byte)62, 66);
                  encryptedStrings[40] = StringDecoder7.E("", (byte)62, 69);
                  encryptedStrings[41] = StringDecoder7.D("", (byte)62, 68);
                  encryptedStrings[42] = StringDecoder7.F("", (byte)62, 70);
                  encryptedStrings[43] = StringDecoder7.E("", (byte)62, 69);
                  encryptedStrings[44] = StringDecoder7.C("", (byte)62, 67);
                  encryptedStrings[45] = StringDecoder7.E("", (byte)62, 69);
                  encryptedStrings[46] = StringDecoder7.C("", (byte)62, 67);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.D("", (byte)62, 68);
                  encryptedStrings[1] = StringDecoder7.F("", (byte)62, 70);
                  encryptedStrings[2] = StringDecoder7.B("", (byte)62, 66);
                  encryptedStrings[3] = StringDecoder7.B("", (byte)62, 66);
                  encryptedStrings[4] = StringDecoder7.C("", (byte)62, 67);
                  encryptedStrings[5] = StringDecoder7.C("", (byte)62, 67);
                  encryptedStrings[6] = StringDecoder7.B("", (byte)62, 66);
                  encryptedStrings[7] = StringDecoder7.F("", (byte)62, 70);
                  encryptedStrings[8] = StringDecoder7.B("", (byte)62, 66);
                  encryptedStrings[9] = StringDecoder7.F("", (byte)62, 70);
                  encryptedStrings[10] = StringDecoder7.C("", (byte)62, 67);
                  encryptedStrings[11] = StringDecoder7.D("", (byte)62, 68);
                  encryptedStrings[12] = StringDecoder7.D("", (byte)62, 68);
                  encryptedStrings[13] = StringDecoder7.B("", (byte)62, 66);
                  encryptedStrings[14] = StringDecoder7.A("", (byte)62, 65);
                  encryptedStrings[15] = StringDecoder7.B("", (byte)62, 66);
                  encryptedStrings[16] = StringDecoder7.C("", (byte)62, 67);
                  encryptedStrings[17] = StringDecoder7.F("", (byte)62, 70);
                  encryptedStrings[18] = StringDecoder7.D("", (byte)62, 68);
                  encryptedStrings[19] = StringDecoder7.C("", (byte)62, 67);
                  encryptedStrings[20] = StringDecoder7.B("", (byte)62, 66);
                  encryptedStrings[21] = StringDecoder7.F("", (byte)62, 70);
                  encryptedStrings[22] = StringDecoder7.A("", (byte)62, 65);
                  encryptedStrings[23] = StringDecoder7.A("", (byte)62, 65);
                  encryptedStrings[24] = StringDecoder7.B("", (byte)62, 66);
                  encryptedStrings[25] = StringDecoder7.A("", (byte)62, 65);
                  encryptedStrings[26] = StringDecoder7.E("", (byte)62, 69);
                  encryptedStrings[27] = StringDecoder7.A("", (byte)62, 65);
                  encryptedStrings[28] = StringDecoder7.E("", (byte)62, 69);
                  encryptedStrings[29] = StringDecoder7.F("", (byte)62, 70);
                  encryptedStrings[30] = StringDecoder7.A("", (byte)62, 65);
                  encryptedStrings[31] = StringDecoder7.B("", (byte)62, 66);
                  encryptedStrings[32] = StringDecoder7.A("", (byte)62, 65);
                  encryptedStrings[33] = StringDecoder7.D("", (byte)62, 68);
                  encryptedStrings[34] = StringDecoder7.C("", (byte)62, 67);
                  encryptedStrings[35] = StringDecoder7.E("", (byte)62, 69);
                  encryptedStrings[36] = StringDecoder7.D("", (byte)62, 68);
                  encryptedStrings[37] = StringDecoder7.C("", (byte)62, 67);
                  encryptedStrings[38] = StringDecoder7.C("", (byte)62, 67);
                  encryptedStrings[39] = StringDecoder7.D("", (byte)62, 68);
                  encryptedStrings[40] = StringDecoder7.D("", (byte)62, 68);
                  encryptedStrings[41] = StringDecoder7.D("", (byte)62, 68);
                  encryptedStrings[42] = StringDecoder7.F("", (byte)62, 70);
                  encryptedStrings[43] = StringDecoder7.F("", (byte)62, 70);
                  encryptedStrings[44] = StringDecoder7.C("", (byte)62, 67);
                  encryptedStrings[45] = StringDecoder7.D("", (byte)62, 68);
                  encryptedStrings[46] = StringDecoder7.A("", (byte)62, 65);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.C("", (byte)62, 67);
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.B("", (byte)62, 66);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         // The Throwable leaves unwrapped. Because this runs from the static initializer, the JVM
         // reports a non-Error as an ExceptionInInitializerError.
         throw rethrow(thrown);
      }
   }

   /**
    * Serves a single text from keyCounts. A list key is rejected with an IllegalStateException
    * whose message starts with the key, so callers must pick the getter that matches
    * descriptor.isList.
    */
   public String getMessage(MessageKey descriptor, Object... params) {
      if (descriptor.isList) {
         throw new IllegalStateException(descriptor + linkedString34(messageIsListIndex, messageIsListKey ^ messageIsListMask));
      } else {
         return descriptor.format(this.keyCounts, params);
      }
   }

   /**
    * Same check as getMessage, for DetailKey against detailCounts.
    */
   public String getDetail(DetailKey descriptor, Object... params) {
      if (descriptor.isList) {
         throw new IllegalStateException(descriptor + linkedString35(detailIsListIndex, detailIsListKey ^ detailIsListMask));
      } else {
         return descriptor.format(this.detailCounts, params);
      }
   }

   /**
    * List counterpart of getDetail, formatted through formatList. A single-text key is rejected.
    */
   public List<String> getDetails(DetailKey descriptor, Object... params) {
      if (!descriptor.isList) {
         throw new IllegalStateException(descriptor + linkedString45(detailNotListIndex, detailNotListKey ^ detailNotListMask));
      } else {
         return descriptor.formatList(this.detailCounts, params);
      }
   }

   /**
    * Also requires a list key, but builds the result through descriptor.lines instead of
    * formatList.
    */
   public List<String> getDetailLines(DetailKey descriptor, Object... params) {
      if (!descriptor.isList) {
         throw new IllegalStateException(descriptor + linkedString1(detailLinesIndex, detailLinesKey));
      } else {
         return descriptor.lines(this.detailCounts, params);
      }
   }

   /**
    * List counterpart of getMessage, formatted through formatList against keyCounts.
    */
   public List<String> getMessageList(MessageKey descriptor, Object... params) {
      if (!descriptor.isList) {
         throw new IllegalStateException(descriptor + linkedString23(messageNotListIndex, messageNotListKey));
      } else {
         return descriptor.formatList(this.keyCounts, params);
      }
   }

   /**
    * Requires a list key like getMessageList, but goes through descriptor.lines.
    */
   public List<String> getMessageLines(MessageKey descriptor, Object... args) {
      if (!descriptor.isList) {
         throw new IllegalStateException(descriptor + linkedString46(messageLinesIndex, messageLinesKey));
      } else {
         return descriptor.lines(this.keyCounts, args);
      }
   }

   /**
    * No kind check. The cast relies on loadFile having stored a TextPair or the key's default.
    */
   public TextPair getFileText(FileKey descriptor) {
      return (TextPair)descriptor.get(this.fileCounts);
   }

   /**
    * The cast relies on loadTitle having stored a MessageTemplate2 or the key's default.
    */
   public MessageTemplate2 getTitleTemplate(TitleKey descriptor) {
      return (MessageTemplate2)descriptor.get(this.titleCounts);
   }

   /**
    * Derives a value only for PRIMARY_DERIVED and SECONDARY_FORMAT, and returns null for every
    * other key so that loadMessage goes on to the bundled store. PRIMARY_DERIVED is paired with
    * PRIMARY_FORMAT, while SECONDARY_FORMAT is paired with itself.
    */
   @Nullable
   private String resolveMessage(MessageKey descriptor) {
      switch(descriptor) {
         case PRIMARY_DERIVED:
         case SECONDARY_FORMAT:
            MessageKey formatKey = descriptor == MessageKey.PRIMARY_DERIVED ? MessageKey.PRIMARY_FORMAT : MessageKey.SECONDARY_FORMAT;
            // When the own file lacks the first path key of the format key, both the format key
            // and the descriptor are written into keyCounts with false, and a fixed string is
            // returned to loadMessage.
            if (!this.file.contains(formatKey.path.keys()[companionKeySlot])) {
               // ORIGINAL and ORIGINAL_VARIANT get one set of pieces and every other language gets
               // another. Each format is built as a prefix, a middle piece chosen by descriptor,
               // and a suffix.
               if (this.owner == Language.ORIGINAL || this.owner == Language.ORIGINAL_VARIANT) {
                  SettingWriter.set(formatKey, this.keyCounts, linkedString7(originalPrefixIndex, originalPrefixKey ^ originalPrefixMask) + (descriptor == MessageKey.PRIMARY_DERIVED ? linkedString8(originalFirstIndex, originalFirstKey ^ originalFirstMask) : linkedString9(originalSecondIndex, originalSecondKey)) + linkedString10(originalSuffixIndex, originalSuffixKey ^ originalSuffixMask), originalFormatFlag != 0);
                  SettingWriter.set(descriptor, this.keyCounts, linkedString11(originalDerivedIndex, originalDerivedKey ^ originalDerivedMask), originalDerivedFlag != 0);
               } else {
                  SettingWriter.set(formatKey, this.keyCounts, linkedString2(otherPrefixIndex, otherPrefixKey) + (descriptor == MessageKey.PRIMARY_DERIVED ? linkedString3(otherFirstIndex & otherFirstFilter, otherFirstKey) : linkedString4(otherSecondIndex & otherSecondFilter, otherSecondKey)) + linkedString5(otherSuffixIndex & otherSuffixFilter, otherSuffixKey), otherFormatFlag != 0);
                  SettingWriter.set(descriptor, this.keyCounts, linkedString6(otherDerivedIndex, otherDerivedKey ^ otherDerivedMask), otherDerivedFlag != 0);
               }

               return linkedString12(missingResultIndex, missingResultKey);
            } else {
               // Otherwise the format is rendered with one sample argument through getMessage.
               // getMessage reads keyCounts, not the file, so the format key must already hold a
               // value there.
               Object[] params = new Object[sampleArgs];
               params[sampleSlot] = linkedString13(sampleIndex, sampleKey);
               String format = this.getMessage(formatKey, params);
               // String.split takes a regular expression and drops trailing empty parts, so a
               // result of length 1 means the separator did not split the text.
               String[] splitted = format.split(linkedString14(separatorIndex, separatorKey ^ separatorMask));
               if (splitted.length == unsplitLength) {
                  splitted = format.split(linkedString15(fallbackSeparatorIndex, fallbackSeparatorKey ^ fallbackSeparatorMask));
                  // If the fallback separator gives two parts, the stored format, rendered with no
                  // arguments, is rewritten with one text replaced by another and stored with
                  // false. The fallback split is kept for the check below.
                  if (splitted.length == fallbackSplitLength) {
                     SettingWriter.set(formatKey, this.keyCounts, formatKey.format(this.keyCounts, new Object[noArgs]).replace(linkedString16(replaceTargetIndex, replaceTargetKey ^ replaceTargetMask), linkedString17(replacementIndex, replacementKey)), rewriteFlag != 0);
                  }
               }

               // For example, a head part of 6 characters whose last marker starts at index 3
               // keeps substring(4), its last 2 characters. A tail whose marker first starts at
               // index 5 keeps its first 5 characters, and a fixed string joins the two.
               if (splitted.length == partCount && splitted[firstPartSlot].length() > firstPartMin && splitted[secondPartSlot].length() > secondPartMin) {
                  int remove = splitted[headSlot].lastIndexOf(linkedString18(headMarkerIndex, headMarkerKey ^ headMarkerMask));
                  int strip = splitted[tailSlot].indexOf(linkedString19(tailMarkerIndex, tailMarkerKey ^ tailMarkerMask));
                  // remove may be 0, but strip must be positive so that the tail keeps at least
                  // one character.
                  if (remove >= 0 && strip > 0) {
                     return splitted[headResultSlot].substring(remove + headMarkerLength) + linkedString20(joinIndex, joinKey ^ joinMask) + splitted[tailResultSlot].substring(tailStart, strip);
                  }
               }

               // Any rendered format that does not fit the two-part pattern ends here with a fixed
               // string.
               return linkedString21(unresolvedIndex, unresolvedKey ^ unresolvedMask);
            }
         default:
            return null;
      }
   }

   /**
    * Calls copyResource with a resource name made of a fixed prefix and the language code, then
    * returns whatever loadAll reports.
    */
   private boolean loadBoth(ConfigStore main, ConfigStore translation) {
      this.file.copyResource(linkedString22(resourcePrefixIndex, resourcePrefixKey ^ resourcePrefixMask) + this.owner.code);
      return this.loadAll(main, translation);
   }

   /**
    * Loads every key of the four enums in turn: messages from main, details from translation, and
    * titles and files from both. A key that throws never stops the loops.
    */
   private boolean loadAll(ConfigStore main, ConfigStore translation) {
      File orig = this.file.getFile();
      // The log line names the file being read and is passed an empty argument array.
      Logger2.info(linkedString24(loadingIndex, loadingKey ^ loadingMask) + orig.getName() + linkedString25(loadingSuffixIndex, loadingSuffixKey), new Object[loadingArgs]);
      // Any catch below sets result to 0, so a run with one failing title among many good keys
      // still returns false.
      int result = loadInitial;
      MessageKey[] messageKeys = MessageKey.values();
      int messageCount = messageKeys.length;

      for(int index = messageLoopStart; index < messageCount; ++index) {
         MessageKey descriptor = messageKeys[index];

         try {
            this.loadMessage(main, descriptor);
         } catch (Exception e) {
            result = messageFailed;
            // A failed message gets its default stored with true, so the table never keeps a hole
            // for it.
            SettingWriter.set(descriptor, this.keyCounts, descriptor.defaultValue, messageFallbackFlag != 0);
            // The log names the key's first path entry and the file name and carries the
            // exception.
            Logger2.error(linkedString26(messageErrorIndex, messageErrorKey) + descriptor.path.keys()[messageErrorSlot] + linkedString27(messageErrorFileIndex, messageErrorFileKey ^ messageErrorFileMask) + orig.getName(), e, new Object[messageErrorArgs]);
         }
      }

      DetailKey[] detailKeys = DetailKey.values();
      int detailCount = detailKeys.length;

      for(int index = detailLoopStart; index < detailCount; ++index) {
         DetailKey descriptor = detailKeys[index];

         try {
            this.loadDetail(translation, descriptor);
         } catch (Exception e) {
            result = detailFailed;
            // Details fall back to their default the same way messages do.
            SettingWriter.set(descriptor, this.detailCounts, descriptor.getDefaultValue(), detailFallbackFlag != 0);
            Logger2.error(linkedString28(detailErrorIndex, detailErrorKey) + descriptor.path.keys()[detailErrorSlot] + linkedString29(detailErrorFileIndex, detailErrorFileKey) + orig.getName(), e, new Object[detailErrorArgs]);
         }
      }

      TitleKey[] titleKeys = TitleKey.values();
      int titleCount = titleKeys.length;

      for(int index = titleLoopStart; index < titleCount; ++index) {
         TitleKey descriptor = titleKeys[index];

         try {
            this.loadTitle(main, translation, descriptor);
         } catch (Exception e) {
            // Titles and files are only logged on failure; no default is stored here.
            result = titleFailed;
            Logger2.error(linkedString30(titleErrorIndex, titleErrorKey ^ titleErrorMask) + descriptor.path.keys()[titleErrorSlot] + linkedString31(titleErrorFileIndex, titleErrorFileKey) + orig.getName(), e, new Object[titleErrorArgs]);
         }
      }

      FileKey[] fileKeys = FileKey.values();
      int fileCount = fileKeys.length;

      for(int index = fileLoopStart; index < fileCount; ++index) {
         FileKey descriptor = fileKeys[index];

         try {
            this.loadFile(main, translation, descriptor);
         } catch (Exception e) {
            result = fileFailed;
            Logger2.error(linkedString32(fileErrorIndex, fileErrorKey ^ fileErrorMask) + descriptor.path.keys()[fileErrorSlot] + linkedString33(fileErrorFileIndex, fileErrorFileKey ^ fileErrorFileMask) + orig.getName(), e, new Object[fileErrorArgs]);
         }
      }

      // True only when no key threw an Exception during this call.
      return (result & 1) != 0;
   }

   /**
    * Sources are tried in this order: the own file across all path keys, then resolveMessage for
    * text keys, then main across all path keys, then the default. The first value that is not null
    * wins.
    */
   private void loadMessage(ConfigStore main, MessageKey descriptor) {
      if (descriptor.isList) {
         List<String> text = null;
         String[] translationKeys = descriptor.path.keys();
         int length = translationKeys.length;

         for(int index = messageOwnStart; index < length; ++index) {
            String key = translationKeys[index];
            // An empty list from the own file still ends the search, so main is skipped and the
            // default replaces the empty list below.
            if ((text = this.file.getStringList(key, null)) != null) {
               break;
            }
         }

         if (text == null) {
            String[] bundledKeys = descriptor.path.keys();
            int bundledLength = bundledKeys.length;

            // Stops at the first key the bundled file has.
            for(int index = messageBundledStart; index < bundledLength && (text = main.getStringList(bundledKeys[index], null)) == null; ++index) {
            }
         }

         // Both null and empty fall back to the default list.
         if (text == null || text.isEmpty()) {
            text = (List)descriptor.defaultValue;
         }

         SettingWriter.set(descriptor, this.keyCounts, text, messageListFlag != 0);
      } else {
         String text = null;
         String[] translationKeys = descriptor.path.keys();
         int length = translationKeys.length;

         for(int index = messageTextOwnStart; index < length; ++index) {
            String key = translationKeys[index];
            if ((text = this.file.getString(key)) != null) {
               break;
            }
         }

         // resolveMessage is consulted only when the own file had nothing, and its result becomes
         // text. The special marker string ends the method without storing anything. Keys that
         // resolveMessage does not handle return null and go on to main.
         if (text == null && linkedString0(skipMarkerIndex, skipMarkerKey ^ skipMarkerMask).equals(text = this.resolveMessage(descriptor))) {
            return;
         }

         if (text == null) {
            String[] bundledKeys = descriptor.path.keys();
            int bundledLength = bundledKeys.length;

            // Stops at the first key the bundled file has.
            for(int index = messageTextBundledStart; index < bundledLength && (text = main.getString(bundledKeys[index])) == null; ++index) {
            }
         }

         // The default is used only when every source gave null. An empty string from a source is
         // kept as it is.
         if (text == null) {
            text = (String)descriptor.defaultValue;
         }

         SettingWriter.set(descriptor, this.keyCounts, text, messageTextFlag != 0);
      }

   }

   /**
    * Reads only the first path key. Shared titles come from translation alone; others come from
    * the own file, then from main when the own read is not present. The default is used only when
    * the read returned null.
    */
   private void loadTitle(ConfigStore main, ConfigStore translation, TitleKey descriptor) {
      String translationKey = descriptor.path.keys()[titleKeySlot];
      MessageTemplate2 text = MessageTemplate2.read(translationKey, descriptor.shared ? translation : this.file);
      if (!descriptor.shared && !text.isPresent()) {
         text = MessageTemplate2.read(translationKey, main);
      }

      if (text == null) {
         text = (MessageTemplate2)descriptor.getDefaultValue();
      }

      SettingWriter.set(descriptor, this.titleCounts, text, titleFlag != 0);
   }

   /**
    * Same order as loadTitle for FileKey. The fallback to main is decided by a null result, not by
    * a presence check.
    */
   private void loadFile(ConfigStore main, ConfigStore translation, FileKey descriptor) {
      String translationKey = descriptor.path.keys()[fileKeySlot];
      TextPair text = FileKey.read(translationKey, descriptor.shared ? translation : this.file);
      if (!descriptor.shared && text == null) {
         text = FileKey.read(translationKey, main);
      }

      if (text == null) {
         text = (TextPair)descriptor.getDefaultValue();
      }

      SettingWriter.set(descriptor, this.fileCounts, text, fileFlag != 0);
   }

   /**
    * Details come from translation only, and neither the own file nor main is read. Path keys are
    * tried in order until one gives a value that is not null.
    */
   private void loadDetail(ConfigStore translation, DetailKey descriptor) {
      if (descriptor.isList) {
         List<String> text = null;
         String[] keys = descriptor.path.keys();
         int length = keys.length;

         for(int index = detailListStart; index < length && (text = translation.getStringList(keys[index], null)) == null; ++index) {
         }

         // Null and empty lists both take the default, as in loadMessage.
         if (text == null || text.isEmpty()) {
            text = (List)descriptor.getDefaultValue();
         }

         SettingWriter.set(descriptor, this.detailCounts, text, detailListFlag != 0);
      } else {
         String text = null;
         String[] keys = descriptor.path.keys();
         int length = keys.length;

         // A missing text tries the next path key, and the default is used when none matches.
         for(int index = detailTextStart; index < length && (text = translation.getString(keys[index])) == null; ++index) {
         }

         if (text == null) {
            text = (String)descriptor.getDefaultValue();
         }

         SettingWriter.set(descriptor, this.detailCounts, text, detailTextFlag != 0);
      }

   }

   // Links the string call sites to the static decoder method.
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         // Looks up a static method of this class by name, with a descriptor from StringDecoder7.
         // It then adapts the method with asType to the requested call-site type and wraps it in a
         // MutableCallSite.
         return new MutableCallSite(lookup.findStatic(MessageStore.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte)113, 69), MessageStore.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         // Any lookup failure is wrapped in a RuntimeException whose message carries the requested
         // name and type.
         throw new RuntimeException(StringDecoder7.E("", (byte)113, 69) + name + StringDecoder7.C("", (byte)113, 67) + type.toString(), e);
      }
   }

   /**
    * Throws t unchanged. The cast to T is unchecked and erased, so checked exceptions pass without
    * wrapping, and the RuntimeException return type lets callers write throw so that the compiler
    * sees the path end.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
      throw (T)t;
   }

   /**
    * Returns the text for index and key through a call site kept in cell 0 of CallSiteCache. The
    * first call links it and later calls reuse it. loadMessage uses this text as the marker that
    * ends a message load.
    */
   private static String linkedString0(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(0);
      if (linked == null) {
         try {
            // link receives the lookup, an empty name and the (int, long) String type, and rejects
            // a call site whose target type differs from that type.
            linked = CallSiteCache.keep(0, CallSiteCache.link(linkedHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            // The LinkageError is stored in place of a call site, so every later call rethrows it
            // from get() without trying to link again.
            linked = CallSiteCache.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs the exact (int, long) String shape, so the arguments stay a raw int
         // and a raw long and the result is cast to String.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         // Rethrows whatever the target threw, unchanged.
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Finds once a static method of this class with the signature (Lookup, String, MethodType)
    * Object and keeps it in cell 1, which every linkedString helper shares.
    */
   private static MethodHandle linkedHandle() {
      CallSiteCache linked = CallSiteCache.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(MessageStore.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            // failure turns a reflective failure into a matching LinkageError so that the cell can
            // hold it.
            linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   /**
    * The three parameter types match the arguments that link passes: the Lookup, the name and the
    * call-site type.
    */
   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * Type shared by every string call site: it takes the int index and the long key and returns
    * the text.
    */
   private static MethodType stringSiteType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Same scheme as linkedString0 on cell 2. The cell is one above the helper's number because
    * cell 1 holds the bootstrap handle. Supplies the suffix of getDetailLines' error.
    */
   private static String linkedString1(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(2, CallSiteCache.link(linkedHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 3. Supplies the prefix of the format that resolveMessage writes for languages other than
    * ORIGINAL and ORIGINAL_VARIANT.
    */
   private static String linkedString2(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(3, CallSiteCache.link(linkedHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 4. Supplies the middle piece of that format for PRIMARY_DERIVED.
    */
   private static String linkedString3(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(4, CallSiteCache.link(linkedHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 5. Supplies the middle piece of that format for SECONDARY_FORMAT.
    */
   private static String linkedString4(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(5);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(5, CallSiteCache.link(linkedHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(5, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 6. Supplies the suffix of that format.
    */
   private static String linkedString5(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(6);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(6, CallSiteCache.link(linkedHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(6, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 7. Supplies the derived value stored for those languages.
    */
   private static String linkedString6(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(7);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(7, CallSiteCache.link(linkedHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(7, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 8. Supplies the format prefix for ORIGINAL and ORIGINAL_VARIANT.
    */
   private static String linkedString7(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(8);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(8, CallSiteCache.link(linkedHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(8, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 9. Supplies their middle piece for PRIMARY_DERIVED.
    */
   private static String linkedString8(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(9);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(9, CallSiteCache.link(linkedHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(9, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 10. Supplies their middle piece for SECONDARY_FORMAT.
    */
   private static String linkedString9(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(10);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(10, CallSiteCache.link(linkedHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(10, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 11. Supplies their format suffix.
    */
   private static String linkedString10(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(11);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(11, CallSiteCache.link(linkedHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(11, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 12. Supplies their derived value.
    */
   private static String linkedString11(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(12);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(12, CallSiteCache.link(linkedHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(12, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 13. Supplies the string resolveMessage returns after writing missing values.
    */
   private static String linkedString12(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(13);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(13, CallSiteCache.link(linkedHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(13, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 14. Supplies the sample argument used to render the stored format.
    */
   private static String linkedString13(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(14);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(14, CallSiteCache.link(linkedHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(14, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 15. Supplies the regular expression for the first split.
    */
   private static String linkedString14(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(15);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(15, CallSiteCache.link(linkedHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(15, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 16. Supplies the regular expression for the fallback split.
    */
   private static String linkedString15(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(16);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(16, CallSiteCache.link(linkedHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(16, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 17. Supplies the text replaced when the fallback split gives two parts.
    */
   private static String linkedString16(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(17);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(17, CallSiteCache.link(linkedHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(17, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 18. Supplies the replacement for that text.
    */
   private static String linkedString17(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(18);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(18, CallSiteCache.link(linkedHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(18, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 19. Supplies the marker searched from the end of the head part.
    */
   private static String linkedString18(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(19);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(19, CallSiteCache.link(linkedHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(19, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 20. Supplies the marker searched from the start of the tail part.
    */
   private static String linkedString19(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(20);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(20, CallSiteCache.link(linkedHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(20, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 21. Supplies the string placed between the cut head and tail.
    */
   private static String linkedString20(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(21);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(21, CallSiteCache.link(linkedHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(21, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 22. Supplies the string returned when the format does not fit.
    */
   private static String linkedString21(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(22);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(22, CallSiteCache.link(linkedHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(22, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 23. Supplies the resource name prefix that loadBoth joins with the language code.
    */
   private static String linkedString22(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(23);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(23, CallSiteCache.link(linkedHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(23, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 24. Supplies the suffix of getMessageList's error.
    */
   private static String linkedString23(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(24);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(24, CallSiteCache.link(linkedHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(24, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 25. Supplies the text before the file name in loadAll's log line.
    */
   private static String linkedString24(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(25);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(25, CallSiteCache.link(linkedHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(25, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 26. Supplies the text after the file name in that log line.
    */
   private static String linkedString25(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(26);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(26, CallSiteCache.link(linkedHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(26, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 27. Supplies the start of the error logged for a failed message.
    */
   private static String linkedString26(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(27);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(27, CallSiteCache.link(linkedHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(27, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 28. Supplies the text between the message key and the file name.
    */
   private static String linkedString27(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(28);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(28, CallSiteCache.link(linkedHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(28, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 29. Supplies the start of the error logged for a failed detail.
    */
   private static String linkedString28(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(29);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(29, CallSiteCache.link(linkedHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(29, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 30. Supplies the text between the detail key and the file name.
    */
   private static String linkedString29(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(30);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(30, CallSiteCache.link(linkedHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(30, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 31. Supplies the start of the error logged for a failed title.
    */
   private static String linkedString30(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(31);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(31, CallSiteCache.link(linkedHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(31, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 32. Supplies the text between the title key and the file name.
    */
   private static String linkedString31(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(32);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(32, CallSiteCache.link(linkedHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(32, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 33. Supplies the start of the error logged for a failed file text.
    */
   private static String linkedString32(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(33);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(33, CallSiteCache.link(linkedHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(33, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 34. Supplies the text between the file key and the file name.
    */
   private static String linkedString33(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(34);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(34, CallSiteCache.link(linkedHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(34, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 35. Supplies the suffix of getMessage's error.
    */
   private static String linkedString34(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(35);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(35, CallSiteCache.link(linkedHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(35, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 36. Supplies the suffix of getDetail's error.
    */
   private static String linkedString35(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(36);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(36, CallSiteCache.link(linkedHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(36, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 37. Supplies the subfolder name the constructor puts under the data folder.
    */
   private static String linkedString36(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(37);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(37, CallSiteCache.link(linkedHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(37, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 38. Supplies the label format for the message table.
    */
   private static String linkedString37(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(38);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(38, CallSiteCache.link(linkedHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(38, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 39. Supplies the label format for the detail table.
    */
   private static String linkedString38(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(39);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(39, CallSiteCache.link(linkedHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(39, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 40. Supplies the label format for the title table.
    */
   private static String linkedString39(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(40);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(40, CallSiteCache.link(linkedHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(40, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 41. Supplies the label format for the file table.
    */
   private static String linkedString40(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(41);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(41, CallSiteCache.link(linkedHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(41, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 42. Supplies the warning logged when creating a missing file fails.
    */
   private static String linkedString41(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(42);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(42, CallSiteCache.link(linkedHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(42, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 43. Supplies the suffix added to fileName for the backup candidate.
    */
   private static String linkedString42(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(43);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(43, CallSiteCache.link(linkedHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(43, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 44. Supplies the suffix added to the base name handed to FileUtil.nextFree.
    */
   private static String linkedString43(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(44);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(44, CallSiteCache.link(linkedHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(44, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 45. Supplies the warning logged when recreating the file after a backup fails.
    */
   private static String linkedString44(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(45);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(45, CallSiteCache.link(linkedHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(45, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 46. Supplies the suffix of getDetails' error.
    */
   private static String linkedString45(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(46);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(46, CallSiteCache.link(linkedHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(46, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 47, the last of the 48 cells. Supplies the suffix of getMessageLines' error.
    */
   private static String linkedString46(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(47);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(47, CallSiteCache.link(linkedHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(47, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Keeps the linking outcome of each helper: cell 0 serves linkedString0, cell 1 serves
    * linkedHandle, and cell n+1 serves linkedStringn. The 48 cells cover these helpers exactly, so
    * a new helper needs the array enlarged.
    */
   private static final class CallSiteCache {
      static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(48);
      final Object value;
      final LinkageError error;

      CallSiteCache(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * Stores the new entry only if the cell is still empty, then returns what the cell holds.
       * Two threads that link at once both go on with the first stored outcome, whether success or
       * error.
       */
      static CallSiteCache keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new CallSiteCache(value, error));
         return cells.get(cell);
      }

      /**
       * Returns the value, or throws the stored error when there is one.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * Runs the bootstrap handle with the given arguments and accepts only a CallSite whose
       * target type equals arguments[2], the requested call-site type.
       */
      static Object link(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            } else {
               return made;
            }
         } catch (Error error) {
            // Errors pass through as they are. The ClassCastException and WrongMethodTypeException
            // above are not Errors, so they reach the second catch and come out as
            // BootstrapMethodError.
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constantValue(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
               return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } else {
               throw new BootstrapMethodError();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * A LinkageError cause is returned as it is. Otherwise the IncompatibleClassChangeError is
       * replaced by IllegalAccessError, NoSuchMethodError or NoSuchFieldError to match the
       * exception type, and the later checks win.
       */
      static LinkageError failure(ReflectiveOperationException thrown) {
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         } else {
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

            // The new error's cause is the exception's own cause when it has one, otherwise the
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
         }
      }

      /**
       * Throws thrown unchanged through an erased unchecked cast, like rethrow, so that callers
       * can write throw.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T)thrown;
      }
   }
}
