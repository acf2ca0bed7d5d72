/*
 * Serves localized chat text, sounds and message files to players and the console. A static
 * initializer fills an encoded text table, copies two bundled message resources into temporary
 * files, and sets the global edition to DEFAULT. Later, load or setup reads the edition from
 * configuration and registers a MessageSet for each edition in use in typeMap. Most message calls
 * pick a ClientMarker (the player's session marker if there is one, otherwise the global one),
 * fetch its MessageSet through getSet, and replace placeholder tokens. Fixed texts such as log
 * lines, config paths and tokens come from private accessors that link a call site once, then
 * decrypt and cache one table entry.
 */
package com.prisarel.login;

import com.prisarel.login.lib.ncore.bukkit.enums.BukkitSounds;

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

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.entity.Player;

/**
 * All state is static and shared by every caller. Message lookups throw until load, setup or
 * registerEdition has put a MessageSet into typeMap for the edition being asked for.
 */
public class LocalizedMessages {
   /**
    * The id, key and mask fields come in groups, and each group feeds one text accessor. The id
    * selects the table entry, and the key (or the XOR of an A and a B key) is handed on to the
    * decryptor. Where there is a mask, it is ANDed into the id first. Every mask is set to all
    * ones, so the AND leaves the id unchanged.
    */
   private static long createdEditionKey;
   private static int configHeaderId;
   private static long joinedNameTokenKey;
   private static int formatSeparatorMask;
   private static long soundPitchLabelKeyB;
   private static int sentListNameTokenId;
   private static int loadLogId;
   private static long fallbackResourcePathKeyB;
   private static long fallbackResourcePathKeyA;
   private static int createHeaderMask;
   private static int lastEditionPathMask;
   private static int soundNameLabelSlot;
   private static int listNameTokenId;
   private static int fallbackTempErrorId;
   private static long sentListNameTokenKeyA;
   private static int setupLogId;
   private static long soundFlagLabelKey;
   private static int soundPacketId;
   private static long sentNameTokenKeyB;
   private static int createHeaderArgCount;
   private static long createHeaderKey;
   private static int fallbackCopyErrorId;
   private static long versionPathKeyA;
   private static long createdLogEndKey;
   private static long listNameTokenKeyA;
   private static int soundVolumeLabelId;
   private static int missingSetMask;
   private static int loadLogEndId;
   private static int loadStartIndex;
   private static long formatSuffixKeyB;
   private static int joinedNameTokenId;
   private static long versionPathKeyB;
   /**
    * Encoded form of each fixed text, indexed by accessor id. initEncodedStrings fills it, and a
    * reads it the first time an index is requested.
    */
   private static String[] toDecode;
   private static int createdLogEndId;
   private static int createHeaderArgSlot;
   private static int createdEditionMask;
   /**
    * ConfigSection over the temporary copy of the fallback resource. It is null when either
    * temporary file could not be created.
    */
   static ConfigSection fallbackBundle;
   private static long lastEditionInitKeyA;
   private static long fallbackCopyErrorKeyB;
   /**
    * Despite its name, this holds the active global ClientMarker. It is DEFAULT after class
    * initialization, is replaced by load or setup, and is used wherever no player session supplies
    * a marker.
    */
   private static ClientMarker encodedStrings;
   private static long sentListNameTokenKeyB;
   private static int tempSuffixMask;
   private static int configHeaderMask;
   private static int sentListAddressTokenId;
   private static long configHeaderKey;
   private static long replacedLogEndKey;
   private static int readyOtherFlag;
   private static int joinedSuffixId;
   private static long sentAddressTokenKey;
   private static int soundFlagSlot;
   private static int soundPitchLabelSlot;
   /**
    * Rotates 131072 (bit 17) right by 145 mod 32 = 17, which gives 1. The fallback branch of
    * isReady therefore answers true.
    */
   private static int readyMatchFlag = (131072 >>> 145 | 131072 << ~145 + 1) & ~0;
   private static int replacedLogMiddleId;
   private static long formatSuffixKeyA;
   private static long noEditionErrorKeyA;
   private static long replacedLogKeyB;
   private static long replacedLogMiddleKey;
   private static long setupLogEndKey;
   private static int sentNameTokenId;
   private static int fallbackAttributeCount;
   private static int soundArgCount;
   private static int soundNameSlot;
   private static int encodedCount;
   private static long sentListAddressTokenKeyA;
   private static long joinedSuffixKey;
   private static long setupLogKeyB;
   private static int joinedSuffixMask;
   private static int soundNameLabelId;
   private static int replacedLogId;
   private static long backupSuffixKey;
   private static long soundPitchLabelKeyA;
   /**
    * Cache of decrypted texts, with the same indexes as toDecode. A null slot means the entry has
    * not been decrypted yet.
    */
   private static String[] backend;
   private static int cacheSize;
   /**
    * One MessageSet per registered edition. registerEdition replaces any earlier entry for the
    * same edition, and getSet throws for an edition that has no entry.
    */
   private static final EnumMap<ClientMarker, MessageSet> typeMap;
   private static int soundFlagValue;
   private static long soundNameLabelKeyB;
   private static long loadLogKey;
   private static long joinSeparatorKeyA;
   private static long sentListAddressTokenKeyB;
   private static int formatSeparatorId;
   private static int defaultAttributeCount;
   private static long missingSetKey;
   private static long defaultCopyErrorKeyB;
   private static int soundVolumeLabelSlot;
   private static int loadLogMiddleId;
   private static long listNameTokenKeyB;
   private static long resourcePathKeyA;
   private static int singleNameTokenId;
   private static int backupSuffixMask;
   private static long singleNameTokenKeyA;
   private static long joinSeparatorKeyB;
   private static int securedMatchFlag;
   private static int resourcePathId;
   /**
    * Set in the static block to the float whose bits are Integer.reverse(3714). 3714 has bits 11,
    * 10, 9, 7 and 1, which reverse to 0x41700000, that is 15.0f.
    */
   private static float defaultVolume;
   private static int replacedLogMiddleMask;
   private static int replaceHeaderArgCount;
   private static long singleNameTokenKeyB;
   private static int soundFlagLabelId;
   private static int createdEditionId;
   private static long lastEditionPathKey;
   private static int fallbackPrefixId;
   private static int createHeaderId;
   private static int loadLogEndMask;
   private static int sentAddressTokenId;
   private static int keyArgCount;
   private static long createdLogKeyA;
   private static long soundNameLabelKeyA;
   private static int formatSuffixId;
   private static long loadLogMiddleKey;
   private static long formatSeparatorKey;
   private static long createdLogKeyB;
   private static int replaceHeaderArgSlot;
   private static int versionPathId;
   private static int setupLogEndId;
   private static int replaceHeaderMask;
   private static long sentNameTokenKeyA;
   private static int tempSuffixId;
   private static int soundVolumeSlot;
   private static long defaultCopyErrorKeyA;
   private static long replaceHeaderKey;
   private static long defaultPrefixKeyB;
   private static int joinSeparatorId;
   private static int replacedLogEndId;
   private static int replaceHeaderId;
   private static int createdLogId;
   private static int lastEditionInitId;
   private static long soundVolumeLabelKey;
   private static int defaultPrefixId;
   private static long replacedLogKeyA;
   private static int securedOtherFlag;
   private static long defaultPrefixKeyA;
   /**
    * ConfigSection over the temporary copy of the default resource. It is null when its temporary
    * file could not be created.
    */
   static ConfigSection defaultBundle;
   private static long fallbackPrefixKey;
   private static long fallbackCopyErrorKeyA;
   private static long tempSuffixKey;
   private static long resourcePathKeyB;
   private static int soundPitchSlot;
   private static long noEditionErrorKeyB;
   private static int noEditionErrorId;
   private static long fallbackTempErrorKey;
   private static int soundFlagLabelMask;
   private static int soundFlagLabelSlot;
   private static long setupLogKeyA;
   private static long defaultTempErrorKeyB;
   private static int missingSetId;
   private static int defaultTempErrorId;
   private static int backupSuffixId;
   /**
    * Seed stored by initEncodedStrings. It is XORed with the same constant that a also applies.
    */
   private static long stringSeed;
   private static int lastEditionPathId;
   private static int soundPitchLabelId;
   private static long loadLogEndKey;
   private static long lastEditionInitKeyB;
   private static long defaultTempErrorKeyA;
   private static int fallbackResourcePathId;
   private static int defaultCopyErrorId;

   // Builds the constant pool, then extracts the two bundled message files into temporary files.
   static {
      // Sets readyOtherFlag and securedOtherFlag to 0, and securedMatchFlag to 1 because reversing
      // bit 31 lands on bit 0. Together with readyMatchFlag these fix the answers of isReady and
      // isSecured.
      readyOtherFlag = Integer.reverse(0);
      securedMatchFlag = Integer.reverse(Integer.MIN_VALUE);
      securedOtherFlag = (0 >>> 78 | 0 << -78) & ~0;
      setupLogId = (0 >>> 21 | 0 << -21) & ~0;
      setupLogKeyA = Long.reverse(-2567058101070848287L);
      setupLogKeyB = Long.reverse(-4899916394579099648L);
      setupLogEndId = (32768 >>> 239 | 32768 << -239) & ~0;
      setupLogEndKey = Long.reverse(6944544311935639265L);
      // Evaluates to 0, so load walks ClientMarker.values() from the first constant.
      loadStartIndex = 0 >>> 224 | 0 << ~224 + 1;
      configHeaderId = Integer.reverse(1073741824);
      configHeaderMask = (-1 >>> 109 | -1 << -109) & ~0;
      configHeaderKey = Long.reverse(6944544311935639265L);
      loadLogId = (-2147483647 >>> 127 | -2147483647 << ~127 + 1) & ~0;
      loadLogKey = Long.reverse(6944544311935639265L);
      loadLogMiddleId = 131072 >>> 15 | 131072 << -15;
      loadLogMiddleKey = Long.reverse(6944544311935639265L);
      loadLogEndId = 2560 >>> 105 | 2560 << ~105 + 1;
      loadLogEndMask = Integer.reverse(-1);
      loadLogEndKey = Long.reverse(6944544311935639265L);
      noEditionErrorId = Integer.reverse(1610612736);
      noEditionErrorKeyA = Long.reverse(-2567058101070848287L);
      noEditionErrorKeyB = Long.reverse(-4899916394579099648L);
      versionPathId = Integer.reverse(-536870912);
      versionPathKeyA = Long.reverse(-2567058101070848287L);
      versionPathKeyB = Long.reverse(-4899916394579099648L);
      lastEditionPathId = 128 >>> 100 | 128 << -100;
      lastEditionPathMask = Integer.reverse(-1);
      lastEditionPathKey = Long.reverse(6944544311935639265L);
      lastEditionInitId = (576 >>> 102 | 576 << ~102 + 1) & ~0;
      lastEditionInitKeyA = Long.reverse(-2567058101070848287L);
      lastEditionInitKeyB = Long.reverse(-4899916394579099648L);
      backupSuffixId = Integer.reverse(1342177280);
      backupSuffixMask = Integer.reverse(-1);
      backupSuffixKey = Long.reverse(6944544311935639265L);
      replaceHeaderId = (46137344 >>> 150 | 46137344 << -150) & ~0;
      replaceHeaderMask = Integer.reverse(-1);
      replaceHeaderKey = Long.reverse(6944544311935639265L);
      // Rotates 64 right by 198 mod 32 = 6, which gives 1. The header format therefore receives a
      // one-element argument array, with replaceHeaderArgSlot 0 holding the edition's playerName.
      replaceHeaderArgCount = 64 >>> 198 | 64 << ~198 + 1;
      replaceHeaderArgSlot = Integer.reverse(0);
      replacedLogId = Integer.reverse(805306368);
      replacedLogKeyA = Long.reverse(-2567058101070848287L);
      replacedLogKeyB = Long.reverse(-4899916394579099648L);
      replacedLogMiddleId = Integer.reverse(-1342177280);
      replacedLogMiddleMask = -1 >>> 167 | -1 << -167;
      replacedLogMiddleKey = Long.reverse(6944544311935639265L);
      replacedLogEndId = Integer.reverse(1879048192);
      replacedLogEndKey = Long.reverse(6944544311935639265L);
      createHeaderId = Integer.reverse(-268435456);
      createHeaderMask = Integer.reverse(-1);
      createHeaderKey = Long.reverse(6944544311935639265L);
      // 8388608 is bit 23, and rotating it right by 55 mod 32 = 23 gives 1. This is again a
      // one-argument array for String.format, filled at slot 0.
      createHeaderArgCount = (8388608 >>> 55 | 8388608 << ~55 + 1) & ~0;
      createHeaderArgSlot = (0 >>> 248 | 0 << -248) & ~0;
      createdLogId = Integer.reverse(134217728);
      createdLogKeyA = Long.reverse(-2567058101070848287L);
      createdLogKeyB = Long.reverse(-4899916394579099648L);
      createdLogEndId = Integer.reverse(-2013265920);
      createdLogEndKey = Long.reverse(6944544311935639265L);
      createdEditionId = Integer.reverse(1207959552);
      createdEditionMask = Integer.reverse(-1);
      createdEditionKey = Long.reverse(6944544311935639265L);
      missingSetId = 1610612738 >>> 189 | 1610612738 << -189;
      missingSetMask = Integer.reverse(-1);
      missingSetKey = Long.reverse(6944544311935639265L);
      formatSeparatorId = Integer.reverse(671088640);
      formatSeparatorMask = Integer.reverse(-1);
      formatSeparatorKey = Long.reverse(6944544311935639265L);
      formatSuffixId = (86016 >>> 44 | 86016 << ~44 + 1) & ~0;
      formatSuffixKeyA = Long.reverse(-2567058101070848287L);
      formatSuffixKeyB = Long.reverse(-4899916394579099648L);
      joinSeparatorId = Integer.reverse(1744830464);
      joinSeparatorKeyA = Long.reverse(-2567058101070848287L);
      joinSeparatorKeyB = Long.reverse(-4899916394579099648L);
      joinedNameTokenId = 192937984 >>> 247 | 192937984 << -247;
      joinedNameTokenKey = Long.reverse(6944544311935639265L);
      joinedSuffixId = Integer.reverse(402653184);
      joinedSuffixMask = Integer.reverse(-1);
      joinedSuffixKey = Long.reverse(6944544311935639265L);
      singleNameTokenId = Integer.reverse(-1744830464);
      singleNameTokenKeyA = Long.reverse(-2567058101070848287L);
      singleNameTokenKeyB = Long.reverse(-4899916394579099648L);
      sentListNameTokenId = (26624 >>> 106 | 26624 << -106) & ~0;
      sentListNameTokenKeyA = Long.reverse(-2567058101070848287L);
      sentListNameTokenKeyB = Long.reverse(-4899916394579099648L);
      sentListAddressTokenId = (1610612739 >>> 157 | 1610612739 << -157) & ~0;
      sentListAddressTokenKeyA = Long.reverse(-2567058101070848287L);
      sentListAddressTokenKeyB = Long.reverse(-4899916394579099648L);
      sentNameTokenId = Integer.reverse(939524096);
      sentNameTokenKeyA = Long.reverse(-2567058101070848287L);
      sentNameTokenKeyB = Long.reverse(-4899916394579099648L);
      sentAddressTokenId = Integer.reverse(-1207959552);
      sentAddressTokenKey = Long.reverse(6944544311935639265L);
      // Reversing 3714 gives the bit pattern 0x41700000. Its exponent byte 130 means 2^3 and its
      // mantissa means 1.875, so the result is 15.0f, the volume used by the two-argument
      // playSound.
      defaultVolume = Float.intBitsToFloat(Integer.reverse(3714));
      // 512 is rotated right by 103 mod 32 = 7, which gives packet id 4 for the sound message sent
      // through DataSync.
      soundPacketId = (512 >>> 103 | 512 << -103) & ~0;
      // 2^30 rotated right by 155 mod 32 = 27 gives 8 argument slots. The next lines place labels
      // and values in alternate slots: 0 and 1 for the flag, 2 and 3 for the name, 4 and 5 for the
      // volume, 6 and 7 for the pitch. For example, soundNameSlot reverses 0xC0000000 to 3.
      soundArgCount = 1073741824 >>> 155 | 1073741824 << -155;
      soundFlagLabelSlot = 0 >>> 50 | 0 << -50;
      soundFlagLabelId = Integer.reverse(2013265920);
      soundFlagLabelMask = (-1 >>> 59 | -1 << ~59 + 1) & ~0;
      soundFlagLabelKey = Long.reverse(6944544311935639265L);
      soundFlagSlot = 16384 >>> 174 | 16384 << -174;
      soundFlagValue = Integer.reverse(0);
      soundNameLabelSlot = Integer.reverse(1073741824);
      soundNameLabelId = 507904 >>> 78 | 507904 << -78;
      soundNameLabelKeyA = Long.reverse(-2567058101070848287L);
      soundNameLabelKeyB = Long.reverse(-4899916394579099648L);
      soundNameSlot = Integer.reverse(-1073741824);
      soundVolumeLabelSlot = Integer.reverse(536870912);
      soundVolumeLabelId = 1024 >>> 5 | 1024 << ~5 + 1;
      soundVolumeLabelKey = Long.reverse(6944544311935639265L);
      soundVolumeSlot = Integer.reverse(-1610612736);
      soundPitchLabelSlot = 192 >>> 101 | 192 << ~101 + 1;
      soundPitchLabelId = (67584 >>> 43 | 67584 << -43) & ~0;
      soundPitchLabelKeyA = Long.reverse(-2567058101070848287L);
      soundPitchLabelKeyB = Long.reverse(-4899916394579099648L);
      soundPitchSlot = (224 >>> 101 | 224 << ~101 + 1) & ~0;
      // Evaluates to 0, so resolveKey passes an empty argument array.
      keyArgCount = Integer.reverse(0);
      listNameTokenId = Integer.reverse(1140850688);
      listNameTokenKeyA = Long.reverse(-2567058101070848287L);
      listNameTokenKeyB = Long.reverse(-4899916394579099648L);
      // Both shifts are by 64, which Java reduces mod 32 to 0, so the value stays 44. encodedCount
      // below rotates 704 right by 4 and also gives 44. Both tables therefore hold 44 entries.
      cacheSize = (44 >>> 64 | 44 << ~64 + 1) & ~0;
      encodedCount = (704 >>> 196 | 704 << ~196 + 1) & ~0;
      // Reverses 0xC4000000 (bits 31, 30 and 26) to bits 0, 1 and 5, giving 35. The temporary-file
      // suffix is thus table entry 35.
      tempSuffixId = Integer.reverse(-1006632960);
      tempSuffixMask = Integer.reverse(-1);
      tempSuffixKey = Long.reverse(6944544311935639265L);
      defaultPrefixId = Integer.reverse(603979776);
      defaultPrefixKeyA = Long.reverse(-2567058101070848287L);
      defaultPrefixKeyB = Long.reverse(-4899916394579099648L);
      // Evaluates to 0, so createTempFile below gets an empty FileAttribute array and no extra
      // attributes.
      defaultAttributeCount = Integer.reverse(0);
      defaultTempErrorId = (-2147483630 >>> 63 | -2147483630 << ~63 + 1) & ~0;
      defaultTempErrorKeyA = Long.reverse(-2567058101070848287L);
      defaultTempErrorKeyB = Long.reverse(-4899916394579099648L);
      resourcePathId = Integer.reverse(1677721600);
      resourcePathKeyA = Long.reverse(-2567058101070848287L);
      resourcePathKeyB = Long.reverse(-4899916394579099648L);
      defaultCopyErrorId = Integer.reverse(-469762048);
      defaultCopyErrorKeyA = Long.reverse(-2567058101070848287L);
      defaultCopyErrorKeyB = Long.reverse(-4899916394579099648L);
      fallbackPrefixId = Integer.reverse(335544320);
      fallbackPrefixKey = Long.reverse(6944544311935639265L);
      fallbackAttributeCount = Integer.reverse(0);
      fallbackTempErrorId = -1543503872 >>> 250 | -1543503872 << ~250 + 1;
      fallbackTempErrorKey = Long.reverse(6944544311935639265L);
      fallbackResourcePathId = 86016 >>> 43 | 86016 << ~43 + 1;
      fallbackResourcePathKeyA = Long.reverse(-2567058101070848287L);
      fallbackResourcePathKeyB = Long.reverse(-4899916394579099648L);
      fallbackCopyErrorId = Integer.reverse(-738197504);
      fallbackCopyErrorKeyA = Long.reverse(-2567058101070848287L);
      fallbackCopyErrorKeyB = Long.reverse(-4899916394579099648L);
      // Both arrays must be sized before initEncodedStrings fills toDecode. They must also exist
      // before the first text accessor runs, because a reads and writes them by index.
      backend = new String[cacheSize];
      toDecode = new String[encodedCount];
      // Must come before any accessor call on the following lines. Otherwise a would read null
      // entries from toDecode.
      initEncodedStrings();
      // The same suffix is used for both temporary files. Only the prefixes differ between them.
      String s = tempSuffixText(tempSuffixId & tempSuffixMask, tempSuffixKey);
      Path path = null;
      try {
         // If this fails, the error is logged and the static block continues. The else branch at
         // the end then leaves both bundles null, so no exception escapes.
         path = Files.createTempFile(defaultPrefixText(defaultPrefixId, defaultPrefixKeyA ^ defaultPrefixKeyB), s, new FileAttribute[defaultAttributeCount]);
      } catch (IOException e) {
         Logger2.error(defaultTempErrorText(defaultTempErrorId, defaultTempErrorKeyA ^ defaultTempErrorKeyB), e);
      }
      if (path != null) {
         File file = path.toFile();
         try {
            // The resource name is a decrypted base path followed by the DEFAULT edition's suffix.
            // A failed copy throws from the static initializer, and the class then fails to
            // initialize.
            FileUtils.copyResource(resourcePathText(resourcePathId, resourcePathKeyA ^ resourcePathKeyB) + ClientMarker.DEFAULT.suffix, file);
         } catch (IOException e) {
            throw new RuntimeException(defaultCopyErrorText(defaultCopyErrorId, defaultCopyErrorKeyA ^ defaultCopyErrorKeyB), e);
         }
         // The section is built from the file before the file is marked for deletion. Deletion
         // happens only at normal JVM exit, so the file stays readable for the whole run.
         defaultBundle = new ConfigSection(file);
         file.deleteOnExit();
         Path fallbackPath = null;
         try {
            // The fallback copy is attempted only when the default copy succeeded. It repeats the
            // same three steps with its own prefix, its own resource path and FALLBACK's suffix.
            fallbackPath = Files.createTempFile(fallbackPrefixText(fallbackPrefixId, fallbackPrefixKey), s, new FileAttribute[fallbackAttributeCount]);
         } catch (IOException e) {
            Logger2.error(fallbackTempErrorText(fallbackTempErrorId, fallbackTempErrorKey), e);
         }
         if (fallbackPath != null) {
            File fallbackFile = fallbackPath.toFile();
            try {
               FileUtils.copyResource(fallbackResourcePathText(fallbackResourcePathId, fallbackResourcePathKeyA ^ fallbackResourcePathKeyB) + ClientMarker.FALLBACK.suffix, fallbackFile);
            } catch (IOException e) {
               // Like the default copy, a failed fallback copy aborts class initialization. A
               // failed temporary file, by contrast, only logs and leaves fallbackBundle null.
               throw new RuntimeException(fallbackCopyErrorText(fallbackCopyErrorId, fallbackCopyErrorKeyA ^ fallbackCopyErrorKeyB), e);
            }
            fallbackBundle = new ConfigSection(fallbackFile);
            fallbackFile.deleteOnExit();
         } else {
            fallbackBundle = null;
         }
      } else {
         defaultBundle = null;
         fallbackBundle = null;
      }
      // typeMap is final, so it must be assigned exactly once here. It starts empty, and lookups
      // throw until an edition is registered.
      typeMap = new EnumMap<>(ClientMarker.class);
      // The global edition starts as DEFAULT, so getEdition never returns null before load or
      // setup runs.
      encodedStrings = ClientMarker.DEFAULT;
   }

   /**
    * Returns bit 0 of securedMatchFlag (1) when the active edition is SECURED, and bit 0 of
    * securedOtherFlag (0) otherwise. The result is true only for SECURED.
    */
   public static boolean isSecured() {
      return encodedStrings == ClientMarker.SECURED
         ? (securedMatchFlag & 1) != 0
         : (securedOtherFlag & 1) != 0;
   }

   /**
    * Bootstrap for every text call site. It finds a static method of this class whose name comes
    * from a one-byte array and whose type comes from a decoded descriptor. It then adapts that
    * method with asType to the type the caller asks for. A MutableCallSite holds the result, so
    * its target can be relinked later.
    */
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(
            lookup.findStatic(
                  LocalizedMessages.class,
                  new String(new byte[]{97}, StandardCharsets.UTF_8),
                  MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 66, 68), LocalizedMessages.class.getClassLoader())
               )
               .asType(type)
         );
      } catch (Exception e) {
         // Any failure during lookup or adaptation is wrapped with the requested name and type in
         // the message. Linkage.site then passes this RuntimeException on as a
         // BootstrapMethodError.
         throw new RuntimeException(StringDecoder7.C("", (byte) 66, 67) + name + StringDecoder7.B("", (byte) 66, 66) + type.toString(), e);
      }
   }

   /**
    * Does nothing for senders that are not an AuthPlayer, or when the PLAY_SOUNDS flag is off.
    * Otherwise it either forwards the sound to the messenger or plays it directly.
    */
   public static void playSound(CommandSender2 sender, BukkitSounds sounds, float volume, float pitch) {
      if (sender instanceof AuthPlayer && ConfigFlags.PLAY_SOUNDS.isEnabled()) {
         AuthPlayer player = (AuthPlayer)sender;
         // When a messenger is present, the sound travels as a labelled packet and is not played
         // locally. The return on the last line of this branch skips the direct call below.
         if (IndyTextLinks.getInstance().hasMessenger()) {
            DataSync instance = ((PlatformHandle) IndyTextLinks.getInstance().getPlatform()).getDataSync();
            // The argument array pairs each label with its value in the slots traced in the static
            // block. Receivers read it by position, so slot order matters more than the labels.
            int packetId = soundPacketId;
            Object[] args = new Object[soundArgCount];
            args[soundFlagLabelSlot] = soundFlagLabelText(soundFlagLabelId & soundFlagLabelMask, soundFlagLabelKey);
            args[soundFlagSlot] = soundFlagValue;
            args[soundNameLabelSlot] = soundNameLabelText(soundNameLabelId, soundNameLabelKeyA ^ soundNameLabelKeyB);
            // The enum constant's name is sent, not a Sound object. The receiving side has to
            // resolve it by name.
            args[soundNameSlot] = sounds.name();
            args[soundVolumeLabelSlot] = soundVolumeLabelText(soundVolumeLabelId, soundVolumeLabelKey);
            args[soundVolumeSlot] = volume;
            args[soundPitchLabelSlot] = soundPitchLabelText(soundPitchLabelId, soundPitchLabelKeyA ^ soundPitchLabelKeyB);
            args[soundPitchSlot] = pitch;
            instance.send(player, packetId, args);
            return;
         }

         // Fallback when no messenger is available. It uses the Bukkit API on the player's own
         // entity.
         playSoundOn(player, sounds, volume, pitch);
      }
   }

   /**
    * Resolves the player's edition from their session, falling back to the global edition when
    * there is no session. It returns the formatted lines with a name token replaced by the
    * player's name.
    */
   public static List<String> getMessages(MessageKey key, AuthPlayer player, Object... params) {
      SessionStore sessionStore = IndyTextLinks.getInstance().getTaskManager().getSession(player);
      MessageSet set = getSet(sessionStore != null ? sessionStore.getClientMarker() : getEdition());
      List<String> m = set.getLines(key, params);
      // replaceAll edits the list returned by getLines in place. That list must therefore be
      // modifiable, otherwise this call throws UnsupportedOperationException.
      m.replaceAll(x -> x.replace(listNameTokenText(listNameTokenId, listNameTokenKeyA ^ listNameTokenKeyB), player.getName()));
      return m;
   }

   /**
    * Returns bit 0 of readyMatchFlag (1) when the edition is FALLBACK or FALLBACK_ALT, and bit 0
    * of readyOtherFlag (0) for any other edition.
    */
   public static boolean isReady() {
      return encodedStrings != ClientMarker.FALLBACK && encodedStrings != ClientMarker.FALLBACK_ALT
         ? (readyOtherFlag & 1) != 0
         : (readyMatchFlag & 1) != 0;
   }

   // Decrypts an entry of the encoded table; the bootstrap method finds this method by its name.
   private static String a(int index, long mixedKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The accessor's key is XORed with two constants. The 64-bit result supplies the eight bytes
      // of the cipher key for this entry.
      long key = mixedKey ^ 0x3dL ^ 0xaa21e1852308b8f4L;
      // Decryption runs only on the first request for an index. Later calls return the cached
      // string from backend.
      if (backend[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            // The cipher and key factory are looked up by algorithm names built from byte arrays.
            // Any lookup failure becomes a RuntimeException carrying a decoded message.
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 92, 69));
         }

         byte[] keyBytes = new byte[8];

         // Takes the bytes big-endian. Shifting left by 8*i and then unsigned-right by 56 isolates
         // byte i from the top. For key 0x0102030405060708, keyBytes becomes 1, 2, 3, 4, 5, 6, 7,
         // 8.
         for (int i = 0; i < 8; i++) {
            keyBytes[i] = (byte)(key << 8 * i >>> 56);
         }

         // DESKeySpec reads the first eight bytes of the array as the key material.
         DESKeySpec keySpec = new DESKeySpec(keyBytes);
         SecretKey secretKey = keyFactory.generateSecret(keySpec);
         // The IV is a fixed eight-byte array, the same for every entry.
         IvParameterSpec iv = new IvParameterSpec(new byte[8]);
         // Mode 2 is Cipher.DECRYPT_MODE.
         cipher.init(2, secretKey, iv);
         // Base64-decodes the table entry, decrypts it, and reads the result as UTF-8. An index
         // beyond 43 fails on the array access before any decryption.
         backend[index] = new String(cipher.doFinal(Base64.getDecoder().decode(toDecode[index])), StandardCharsets.UTF_8);
      }

      return backend[index];
   }

   /**
    * Fills toDecode. It has to run before any text accessor, because a reads toDecode by index.
    * Any failure, checked or not, is rethrown unchanged through rethrow, and from the static
    * initializer that aborts class initialization.
    */
   private static void initEncodedStrings() {
      try {
         stringSeed = -8685112852872168901L;
         // Combines the seed with the same constant that a mixes into each accessor's key.
         long key = stringSeed ^ 0xaa21e1852308b8f4L;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];

         for (int i = 0; i < 8; i++) {
            keyBytes[i] = (byte)(key << 8 * i >>> 56);
         }

         DESKeySpec keySpec = new DESKeySpec(keyBytes);
         SecretKey secretKey = keyFactory.generateSecret(keySpec);
         IvParameterSpec iv = new IvParameterSpec(new byte[8]);
         cipher.init(2, secretKey, iv);
         // With rounds set to 1, the loop runs once with round 0. That case fills all 44 slots.
         int rounds = 1;
         for (int round = 0; round < rounds; round++) {
            switch (round) {
               case 0:
                  // Each slot gets the result of one StringDecoder7 method with the same byte 84.
                  // In every call shown, the third argument equals the character code of that
                  // method's letter (A is 65 through F is 70).
                  toDecode[0] = StringDecoder7.E("", (byte) 84, 69);
                  toDecode[1] = StringDecoder7.A("", (byte) 84, 65);
                  toDecode[2] = StringDecoder7.D("", (byte) 84, 68);
                  toDecode[3] = StringDecoder7.B("", (byte) 84, 66);
                  toDecode[4] = StringDecoder7.F("", (byte) 84, 70);
                  toDecode[5] = StringDecoder7.E("", (byte) 84, 69);
                  toDecode[6] = StringDecoder7.C("", (byte) 84, 67);
                  toDecode[7] = StringDecoder7.B("", (byte) 84, 66);
                  toDecode[8] = StringDecoder7.B("", (byte) 84, 66);
                  toDecode[9] = StringDecoder7.C("", (byte) 84, 67);
                  toDecode[10] = StringDecoder7.E("", (byte) 84, 69);
                  toDecode[11] = StringDecoder7.D("", (byte) 84, 68);
                  toDecode[12] = StringDecoder7.D("", (byte) 84, 68);
                  toDecode[13] = StringDecoder7.A("", (byte) 84, 65);
                  toDecode[14] = StringDecoder7.D("", (byte) 84, 68);
                  toDecode[15] = StringDecoder7.C("", (byte) 84, 67);
                  toDecode[16] = StringDecoder7.C("", (byte) 84, 67);
                  toDecode[17] = StringDecoder7.A("", (byte) 84, 65);
                  toDecode[18] = StringDecoder7.E("", (byte) 84, 69);
                  toDecode[19] = StringDecoder7.C("", (byte) 84, 67);
                  toDecode[20] = StringDecoder7.C("", (byte) 84, 67);
                  toDecode[21] = StringDecoder7.C("", (byte) 84, 67);
                  toDecode[22] = StringDecoder7.A("", (byte) 84, 65);
                  toDecode[23] = StringDecoder7.E("", (byte) 84, 69);
                  toDecode[24] = StringDecoder7.D("", (byte) 84, 68);
                  toDecode[25] = StringDecoder7.F("", (byte) 84, 70);
                  toDecode[26] = StringDecoder7.E("", (byte) 84, 69);
                  toDecode[27] = StringDecoder7.F("", (byte) 84, 70);
                  toDecode[28] = StringDecoder7.E("", (byte) 84, 69);
                  toDecode[29] = StringDecoder7.B("", (byte) 84, 66);
                  toDecode[30] = StringDecoder7.A("", (byte) 84, 65);
                  toDecode[31] = StringDecoder7.A("", (byte) 84, 65);
                  toDecode[32] = StringDecoder7.F("", (byte) 84, 70);
                  toDecode[33] = StringDecoder7.F("", (byte) 84, 70);
                  toDecode[34] = StringDecoder7.E("", (byte) 84, 69);
                  toDecode[35] = StringDecoder7.D("", (byte) 84, 68);
                  toDecode[36] = StringDecoder7.A("", (byte) 84, 65);
                  toDecode[37] = StringDecoder7.B("", (byte) 84, 66);
                  toDecode[38] = StringDecoder7.C("", (byte) 84, 67);
                  toDecode[39] = StringDecoder7.D("", (byte) 84, 68);
                  toDecode[40] = StringDecoder7.C("", (byte) 84, 67);
                  toDecode[41] = StringDecoder7.F("", (byte) 84, 70);
                  toDecode[42] = StringDecoder7.D("", (byte) 84, 68);
                  toDecode[43] = StringDecoder7.C("", (byte) 84, 67);
                  break;
               case 1:
                  toDecode[0] = StringDecoder7.E("", (byte) 84, 69);
                  toDecode[1] = StringDecoder7.B("", (byte) 84, 66);
                  toDecode[2] = StringDecoder7.E("", (byte) 84, 69);
                  toDecode[3] = StringDecoder7.D("", (byte) 84, 68);
                  toDecode[4] = StringDecoder7.C("", (byte) 84, 67);
                  toDecode[5] = StringDecoder7.D("", (byte) 84, 68);
                  toDecode[6] = StringDecoder7.E("", (byte) 84, 69);
                  toDecode[7] = StringDecoder7.F("", (byte) 84, 70);
                  toDecode[8] = StringDecoder7.A("", (byte) 84, 65);
                  toDecode[9] = StringDecoder7.D("", (byte) 84, 68);
                  toDecode[10] = StringDecoder7.A("", (byte) 84, 65);
                  toDecode[11] = StringDecoder7.B("", (byte) 84, 66);
                  toDecode[12] = StringDecoder7.E("", (byte) 84, 69);
                  toDecode[13] = StringDecoder7.B("", (byte) 84, 66);
                  toDecode[14] = StringDecoder7.C("", (byte) 84, 67);
                  toDecode[15] = StringDecoder7.E("", (byte) 84, 69);
                  toDecode[16] = StringDecoder7.D("", (byte) 84, 68);
                  toDecode[17] = StringDecoder7.B("", (byte) 84, 66);
                  toDecode[18] = StringDecoder7.A("", (byte) 84, 65);
                  toDecode[19] = StringDecoder7.A("", (byte) 84, 65);
                  toDecode[20] = StringDecoder7.B("", (byte) 84, 66);
                  toDecode[21] = StringDecoder7.D("", (byte) 84, 68);
                  toDecode[22] = StringDecoder7.B("", (byte) 84, 66);
                  toDecode[23] = StringDecoder7.C("", (byte) 84, 67);
                  toDecode[24] = StringDecoder7.A("", (byte) 84, 65);
                  toDecode[25] = StringDecoder7.E("", (byte) 84, 69);
                  toDecode[26] = StringDecoder7.C("", (byte) 84, 67);
                  toDecode[27] = StringDecoder7.B("", (byte) 84, 66);
                  toDecode[28] = StringDecoder7.A("", (byte) 84, 65);
                  toDecode[29] = StringDecoder7.F("", (byte) 84, 70);
                  toDecode[30] = StringDecoder7.C("", (byte) 84, 67);
                  toDecode[31] = StringDecoder7.E("", (byte) 84, 69);
                  toDecode[32] = StringDecoder7.A("", (byte) 84, 65);
                  toDecode[33] = StringDecoder7.A("", (byte) 84, 65);
                  toDecode[34] = StringDecoder7.F("", (byte) 84, 70);
                  toDecode[35] = StringDecoder7.F("", (byte) 84, 70);
                  toDecode[36] = StringDecoder7.B("", (byte) 84, 66);
                  toDecode[37] = StringDecoder7.A("", (byte) 84, 65);
                  toDecode[38] = StringDecoder7.B("", (byte) 84, 66);
                  toDecode[39] = StringDecoder7.A("", (byte) 84, 65);
                  toDecode[40] = StringDecoder7.A("", (byte) 84, 65);
                  toDecode[41] = StringDecoder7.D("", (byte) 84, 68);
                  toDecode[42] = StringDecoder7.F("", (byte) 84, 70);
                  toDecode[43] = StringDecoder7.C("", (byte) 84, 67);
                  break;
               case 2:
                  toDecode[0] = StringDecoder7.A("", (byte) 84, 65);
                  break;
               case 4:
                  toDecode[0] = StringDecoder7.D("", (byte) 84, 68);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable e) {
         // rethrow lets a checked exception leave this method without a throws clause. The caller
         // sees the original exception, not a wrapper.
         throw rethrow(e);
      }
   }

   /**
    * Lighter start-up than load. It sets the global edition from the configured key, registers
    * only that edition, and logs the elapsed time. It does not touch the messages file.
    */
   static void setup(IndyTextLinks context) {
      Stopwatch sw = new Stopwatch();
      // ClientMarker.fromKey decides the edition from the raw configured string. The same key is
      // read again inside registerEdition.
      encodedStrings = ClientMarker.fromKey(resolveKey());
      registerEdition(context, encodedStrings);
      Logger2.info(
         setupLogText(setupLogId, setupLogKeyA ^ setupLogKeyB) + sw.elapsedMillis() + setupLogEndText(setupLogEndId, setupLogEndKey)
      );
   }

   /**
    * Formats with the global edition, whatever the reader's session. Lists are joined the same way
    * formatFor does it.
    */
   public static String getMessage(MessageKey key, Object... params) {
      return formatFor(encodedStrings, key, params);
   }

   public static ClientMarker getEdition() {
      return encodedStrings;
   }

   /**
    * Unlike the other player lookups, this dereferences the session directly. The player must
    * already have one, otherwise getClientMarker is called on null.
    */
   public static void sendTo(AuthPlayer player, Sink sink) {
      MessageSet set = getSet(IndyTextLinks.getInstance().getTaskManager().getSession(player).getClientMarker());
      // withSink attaches the caller's sink to the player's MessageSet before the flush delivers
      // the output.
      set.withSink(sink).flushTo(player);
   }

   /**
    * Reads the configured edition key with no format arguments, since keyArgCount is 0. load,
    * setup and registerEdition all call this.
    */
   public static String resolveKey() {
      return ConfigFlags.EDITION_KEY.getString(new Object[keyArgCount]);
   }

   /**
    * Returns the raw lines of the global edition. Unlike getMessages, no player tokens are
    * replaced.
    */
   public static List<String> getMessageList(MessageKey key, Object... params) {
      MessageSet set = getSet(encodedStrings);
      return set.getLines(key, params);
   }

   /**
    * Creates or refreshes the messages config file. It requires a global edition, and prepend is a
    * format string that receives the edition's playerName as its one argument.
    */
   public static void writeConfig(PluginDelegate<?> pl, ConfigSection cf, String prepend) {
      if (encodedStrings == null) {
         throw new IllegalStateException(noEditionErrorText(noEditionErrorId, noEditionErrorKeyA ^ noEditionErrorKeyB));
      } else if (cf.exists()) {
         // A file version of 0 or less, or an edition limitCount of 0 or less, skips the whole
         // refresh check.
         int fileVersion = cf.getInt(versionPathText(versionPathId, versionPathKeyA ^ versionPathKeyB));
         if (fileVersion > 0 && encodedStrings.limitCount > 0) {
            ConfigFile file = pl.getPool().getConfigFile();
            String lastEditionKey = file.getString(lastEditionPathText(lastEditionPathId & lastEditionPathMask, lastEditionPathKey));
            // On the first run, the current edition key is recorded and saved. Because
            // lastEditionKey then equals the current keyName, no replacement can happen on that
            // run.
            if (lastEditionKey == null) {
               lastEditionKey = encodedStrings.keyName;
               file.putString(lastEditionInitText(lastEditionInitId, lastEditionInitKeyA ^ lastEditionInitKeyB), lastEditionKey);
               file.save();
            }

            // Replacement needs both a version mismatch and a different stored edition key. For
            // example, file version 3, limitCount 4 and a stored key naming another edition leads
            // to replacement. The same version, or the same edition, keeps the file.
            if (encodedStrings.limitCount != fileVersion && !encodedStrings.keyName.equals(lastEditionKey)) {
               File bkFile = cf.getFile();
               String name = FileUtils.baseName(bkFile);
               // The old file is renamed to a sibling whose name is its base name plus a suffix.
               // Defaults are written only if the rename succeeded and the original path is now
               // free. If the rename fails, nothing is written.
               if (bkFile.renameTo(FileUtils.sibling(bkFile, name + backupSuffixText(backupSuffixId & backupSuffixMask, backupSuffixKey)))
                  && !cf.exists()) {
                  Object[] args = new Object[replaceHeaderArgCount];
                  args[replaceHeaderArgSlot] = encodedStrings.playerName;
                  // The header text is followed by prepend formatted with playerName. The log line
                  // below runs only if writeDefaults reports success.
                  if (cf.writeDefaults(
                     replaceHeaderText(replaceHeaderId & replaceHeaderMask, replaceHeaderKey)
                        + String.format(prepend, args)
                  )) {
                     Logger2.info(
                        replacedLogText(replacedLogId, replacedLogKeyA ^ replacedLogKeyB)
                           + bkFile.getName()
                           + replacedLogMiddleText(replacedLogMiddleId & replacedLogMiddleMask, replacedLogMiddleKey)
                           + encodedStrings.keyName
                           + replacedLogEndText(replacedLogEndId, replacedLogEndKey)
                     );
                  }
               }
            }
         }
      } else {
         // The file does not exist yet, so defaults are written straight away with the creation
         // header and the same one-argument format of prepend.
         Object[] args = new Object[createHeaderArgCount];
         args[createHeaderArgSlot] = encodedStrings.playerName;
         if (cf.writeDefaults(createHeaderText(createHeaderId & createHeaderMask, createHeaderKey) + String.format(prepend, args))) {
            Logger2.info(
               createdLogText(createdLogId, createdLogKeyA ^ createdLogKeyB)
                  + cf.getFile().getName()
                  + createdLogEndText(createdLogEndId, createdLogEndKey)
            );
            // The edition key is stored only after a successful write. On a later load it serves
            // as the stored key that the refresh branch compares against.
            ConfigFile file = pl.getPool().getConfigFile();
            file.putString(createdEditionText(createdEditionId & createdEditionMask, createdEditionKey), encodedStrings.keyName);
            file.save();
         }
      }
   }

   /**
    * Picks the player's edition, or the global one when there is no session, and returns that
    * MessageSet's view for the given target.
    */
   public static EncryptedStrings2 decryptStringsOf(Target target, AuthPlayer player) {
      SessionStore sessionStore = IndyTextLinks.getInstance().getTaskManager().getSession(player);
      return getSet(sessionStore != null ? sessionStore.getClientMarker() : getEdition()).forTarget(target);
   }

   /**
    * The CUSTOM edition takes its source name from the raw configured key, and every other edition
    * uses its own suffix. Registering again replaces the previous set in typeMap.
    */
   public static void registerEdition(IndyTextLinks context, ClientMarker edition) {
      String key = resolveKey();
      MessageSet set = new MessageSet(context, edition, edition == ClientMarker.CUSTOM ? key : edition.suffix);
      typeMap.put(edition, set);
   }

   /**
    * Builds one string for a player. List keys are joined with a separator, get the name token
    * replaced and a suffix appended. Single keys only get the name token replaced.
    */
   public static String formatMessage(MessageKey key, AuthPlayer player, Object... params) {
      SessionStore sessionStore = IndyTextLinks.getInstance()
         .getTaskManager()
         .getSession(player);
      ClientMarker clientMarker = sessionStore != null ? sessionStore.getClientMarker() : getEdition();
      String playerName = player.getName();
      if (key.isList) {
         List<String> l = getSet(clientMarker).getList(key, params);
         // Token replacement runs on the joined text, so a token split across two list entries is
         // not matched. The suffix is appended after the replacement.
         return String.join(joinSeparatorText(joinSeparatorId, joinSeparatorKeyA ^ joinSeparatorKeyB), l).replace(joinedNameTokenText(joinedNameTokenId, joinedNameTokenKey), playerName)
            + joinedSuffixText(joinedSuffixId & joinedSuffixMask, joinedSuffixKey);
      } else {
         String m = getSet(clientMarker).getText(key, params);
         return m.replace(singleNameTokenText(singleNameTokenId, singleNameTokenKeyA ^ singleNameTokenKeyB), playerName);
      }
   }

   /**
    * A lookup that finds no set throws IllegalStateException naming the edition, instead of
    * returning null. This covers editions that load skipped, such as CUSTOM when the key is not
    * custom.
    */
   public static MessageSet getSet(ClientMarker edition) {
      MessageSet set = typeMap.get(edition);
      if (set == null) {
         throw new IllegalStateException(edition + missingSetText(missingSetId & missingSetMask, missingSetKey));
      } else {
         return set;
      }
   }

   /**
    * Same as string2IntHandler with no consumer, so output goes straight to the sender.
    */
   public static void string2StringHandler(CommandSender2 sender, MessageKey key, Object... params) {
      string2IntHandler(sender, key, null, params);
   }

   /**
    * Assumes supply() returns a Bukkit Player. The sound plays at the player's current location.
    */
   private static void playSoundOn(AuthPlayer player, BukkitSounds sounds, float volume, float pitch) {
      Player p = (Player)player.supply();
      p.playSound(p.getLocation(), sounds.toSound(), volume, pitch);
   }

   /**
    * Uses the default volume of 15.0f traced in the static block and a pitch of 1.0.
    */
   public static void playSound(CommandSender2 sender, BukkitSounds sounds) {
      playSound(sender, sounds, defaultVolume, 1.0F);
   }

   /**
    * Sends a message, or passes each resulting line to inject when one is given. Players get their
    * session's edition and name and address tokens replaced. Other senders get the global edition
    * with no token replacement.
    */
   public static void string2IntHandler(CommandSender2 sender, MessageKey key, Consumer<String> inject, Object... params) {
      if (sender instanceof AuthPlayer) {
         AuthPlayer player = (AuthPlayer)sender;
         String playerName = player.getName();
         SessionStore sessionStore = IndyTextLinks.getInstance().getTaskManager().getSession(player);
         ClientMarker clientMarker = sessionStore != null ? sessionStore.getClientMarker() : getEdition();
         if (key.isList) {
            // Player lists come from getLines, while the non-player branch below uses getList.
            // Each line is sent separately, so an empty list sends nothing.
            List<String> list = getSet(clientMarker).getLines(key, params);

            for (String str : list) {
               // Both replacements run on every line. The first replaces the name token, the
               // second the address token with player.getAddress().
               str = str.replace(sentListNameTokenText(sentListNameTokenId, sentListNameTokenKeyA ^ sentListNameTokenKeyB), playerName)
                  .replace(sentListAddressTokenText(sentListAddressTokenId, sentListAddressTokenKeyA ^ sentListAddressTokenKeyB), player.getAddress());
               if (inject != null) {
                  inject.accept(str);
               } else {
                  player.sendMessage(str);
               }
            }
         } else {
            String message = getSet(clientMarker).getText(key, params);
            // An empty single message is skipped, so keys that format to empty text stay silent.
            // List entries get no such check.
            if (!message.isEmpty()) {
               message = message.replace(sentNameTokenText(sentNameTokenId, sentNameTokenKeyA ^ sentNameTokenKeyB), playerName)
                  .replace(sentAddressTokenText(sentAddressTokenId, sentAddressTokenKey), player.getAddress());
               if (inject != null) {
                  inject.accept(message);
               } else {
                  player.sendMessage(message);
               }
            }
         }
      } else if (key.isList) {
         // Non-player senders always use the global edition and receive the text unchanged.
         List<String> list = getSet(encodedStrings).getList(key, params);

         for (String str : list) {
            if (inject != null) {
               inject.accept(str);
            } else {
               sender.sendMessage(str);
            }
         }
      } else {
         String message = getSet(encodedStrings).getText(key, params);
         if (!message.isEmpty()) {
            if (inject != null) {
               inject.accept(message);
            } else {
               sender.sendMessage(message);
            }
         }
      }
   }

   /**
    * Formats for an explicit edition with no player tokens. A list is joined with a separator and
    * gets a suffix. For a list of "a" and "b" the result is "a", separator, "b", then suffix.
    */
   public static String formatFor(ClientMarker type, MessageKey key, Object... params) {
      if (key.isList) {
         List<String> l = getSet(type).getList(key, params);
         return String.join(formatSeparatorText(formatSeparatorId & formatSeparatorMask, formatSeparatorKey), l) + formatSuffixText(formatSuffixId, formatSuffixKeyA ^ formatSuffixKeyB);
      } else {
         return getSet(type).getText(key, params);
      }
   }

   /**
    * Full start-up. It sets the global edition, registers one or all editions, refreshes the
    * messages file through writeConfig, and logs the time taken and whether several editions are
    * active.
    */
   static void load(IndyTextLinks context) {
      Stopwatch sw = new Stopwatch();
      String key = resolveKey();
      encodedStrings = ClientMarker.fromKey(key);
      // With MULTIPLE_EDITIONS on, every edition gets a MessageSet, so players may use any of them
      // through their session marker.
      boolean multilingual = ConfigFlags.MULTIPLE_EDITIONS.isEnabled();
      if (multilingual) {
         ClientMarker[] values = ClientMarker.values();
         int length = values.length;
         for (int j = loadStartIndex; j < length; j++) {
            ClientMarker value = values[j];
            // Every edition except CUSTOM is registered, and CUSTOM is added too when the
            // configured key itself resolves to CUSTOM. For a key that resolves to FALLBACK, for
            // example, CUSTOM is left out and getSet(CUSTOM) would then throw.
            if (value != ClientMarker.CUSTOM || ClientMarker.fromKey(key) == ClientMarker.CUSTOM) {
               registerEdition(context, value);
            }
         }
      } else {
         registerEdition(context, encodedStrings);
      }

      // Must follow registration and the setting of encodedStrings. writeConfig reads the
      // edition's limitCount, keyName and playerName, and throws if no edition is set.
      writeConfig(context, context.getMessagesConfig(), configHeaderText(configHeaderId & configHeaderMask, configHeaderKey));
      Logger2.info(
         loadLogText(loadLogId, loadLogKey)
            + sw.elapsedMillis()
            + loadLogMiddleText(loadLogMiddleId, loadLogMiddleKey)
            + multilingual
            + loadLogEndText(loadLogEndId & loadLogEndMask, loadLogEndKey)
      );
   }

   /**
    * Throws the given Throwable as it is. The unchecked generic cast is erased at run time, which
    * lets checked exceptions pass without being declared.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   // Each text accessor links once through the bootstrap method and then decrypts its entry.
   private static String tempSuffixText(int id, long key) {
      // Cell 0 caches this accessor's call site. Null means it has not been linked yet.
      Linkage linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            // Links through the bootstrap handle with a lookup, an empty name and the (int, long)
            // to String type. keep stores the result only if the cell is still empty, so racing
            // threads end up with the same site.
            linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
         } catch (LinkageError error) {
            // A linking failure is stored as well, so every later call rethrows the same error and
            // never retries.
            linked = Linkage.keep(0, null, error);
         }
      }
      try {
         // invokeExact needs the target type to be exactly (int, long) to String. Linkage.site
         // checks this, which is why bootstrap adapts the found method with asType.
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         // Failures thrown by the target, including the cipher's checked exceptions, pass through
         // unwrapped.
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Returns the cached handle of the bootstrap method in cell 1. Every text accessor uses it the
    * first time it links.
    */
   private static MethodHandle bootstrapHandle() {
      Linkage linked = Linkage.cells.get(1);
      if (linked == null) {
         try {
            // Finds a static method of this class with the (Lookup, String, MethodType) to Object
            // shape, matching bootstrapType.
            linked = Linkage.keep(1,
                  MethodHandles.lookup()
                  .findStatic(LocalizedMessages.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            // Reflection failures are converted to the matching LinkageError, so later calls
            // rethrow that error from get().
            linked = Linkage.keep(1, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
         }
      }
      // If the lookup failed, get() throws the stored LinkageError here instead of returning null.
      return (MethodHandle) linked.get();
   }

   /**
    * The shape a bootstrap method must have: lookup, name and requested type in, call site out as
    * Object.
    */
   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * The (int id, long key) to String type that each text call site must have. It matches the
    * accessors' own parameters.
    */
   private static MethodType textSiteType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Cell 2. Supplies the name prefix for the default bundle's temporary file.
    */
   private static String defaultPrefixText(int id, long key) {
      Linkage linked = Linkage.cells.get(2);
      if (linked == null) {
         try {
            linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(2, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 3. Supplies the log message used when the default temporary file cannot be created.
    */
   private static String defaultTempErrorText(int id, long key) {
      Linkage linked = Linkage.cells.get(3);
      if (linked == null) {
         try {
            linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(3, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 4. Supplies the base resource path that the DEFAULT suffix is appended to.
    */
   private static String resourcePathText(int id, long key) {
      Linkage linked = Linkage.cells.get(4);
      if (linked == null) {
         try {
            linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(4, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 5. Supplies the message of the exception thrown when copying the default resource fails.
    */
   private static String defaultCopyErrorText(int id, long key) {
      Linkage linked = Linkage.cells.get(5);
      if (linked == null) {
         try {
            linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(5, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 6. Supplies the name prefix for the fallback bundle's temporary file.
    */
   private static String fallbackPrefixText(int id, long key) {
      Linkage linked = Linkage.cells.get(6);
      if (linked == null) {
         try {
            linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(6, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 7. Supplies the log message used when the fallback temporary file cannot be created.
    */
   private static String fallbackTempErrorText(int id, long key) {
      Linkage linked = Linkage.cells.get(7);
      if (linked == null) {
         try {
            linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(7, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 8. Supplies the base resource path that the FALLBACK suffix is appended to.
    */
   private static String fallbackResourcePathText(int id, long key) {
      Linkage linked = Linkage.cells.get(8);
      if (linked == null) {
         try {
            linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(8, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 9. Supplies the message of the exception thrown when copying the fallback resource
    * fails.
    */
   private static String fallbackCopyErrorText(int id, long key) {
      Linkage linked = Linkage.cells.get(9);
      if (linked == null) {
         try {
            linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(9, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 10. Supplies the label placed in sound packet slot 0, ahead of the flag value.
    */
   private static String soundFlagLabelText(int id, long key) {
      Linkage linked = Linkage.cells.get(10);
      if (linked == null) {
         try {
            linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(10, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 11. Supplies the label in slot 2 that precedes the sound name.
    */
   private static String soundNameLabelText(int id, long key) {
      Linkage linked = Linkage.cells.get(11);
      if (linked == null) {
         try {
            linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(11, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 12. Supplies the label in slot 4 that precedes the volume.
    */
   private static String soundVolumeLabelText(int id, long key) {
      Linkage linked = Linkage.cells.get(12);
      if (linked == null) {
         try {
            linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(12, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 13. Supplies the label in slot 6 that precedes the pitch.
    */
   private static String soundPitchLabelText(int id, long key) {
      Linkage linked = Linkage.cells.get(13);
      if (linked == null) {
         try {
            linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(13, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 14. Supplies the token that getMessages replaces with the player's name.
    */
   private static String listNameTokenText(int id, long key) {
      Linkage linked = Linkage.cells.get(14);
      if (linked == null) {
         try {
            linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(14, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 15. Supplies the start of setup's log line, which is placed before the elapsed
    * milliseconds.
    */
   private static String setupLogText(int id, long key) {
      Linkage linked = Linkage.cells.get(15);
      if (linked == null) {
         try {
            linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(15, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 16. Supplies the end of setup's log line, which follows the elapsed milliseconds.
    */
   private static String setupLogEndText(int id, long key) {
      Linkage linked = Linkage.cells.get(16);
      if (linked == null) {
         try {
            linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(16, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 17. Supplies the message thrown by writeConfig when no edition is set.
    */
   private static String noEditionErrorText(int id, long key) {
      Linkage linked = Linkage.cells.get(17);
      if (linked == null) {
         try {
            linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(17, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 18. Supplies the config path from which writeConfig reads the file version.
    */
   private static String versionPathText(int id, long key) {
      Linkage linked = Linkage.cells.get(18);
      if (linked == null) {
         try {
            linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(18, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 19. Supplies the path from which writeConfig reads the last stored edition key.
    */
   private static String lastEditionPathText(int id, long key) {
      Linkage linked = Linkage.cells.get(19);
      if (linked == null) {
         try {
            linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(19, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 20. Supplies the path under which writeConfig first records the edition key.
    */
   private static String lastEditionInitText(int id, long key) {
      Linkage linked = Linkage.cells.get(20);
      if (linked == null) {
         try {
            linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(20, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 21. Supplies the suffix added to the base name of a replaced messages file.
    */
   private static String backupSuffixText(int id, long key) {
      Linkage linked = Linkage.cells.get(21);
      if (linked == null) {
         try {
            linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(21, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 22. Supplies the header written before prepend when a file is replaced.
    */
   private static String replaceHeaderText(int id, long key) {
      Linkage linked = Linkage.cells.get(22);
      if (linked == null) {
         try {
            linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(22, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 23. Supplies the start of the log line for a replaced file, placed before the backup
    * file name.
    */
   private static String replacedLogText(int id, long key) {
      Linkage linked = Linkage.cells.get(23);
      if (linked == null) {
         try {
            linked = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(23, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 24. Supplies the middle of that log line, between the file name and the edition key.
    */
   private static String replacedLogMiddleText(int id, long key) {
      Linkage linked = Linkage.cells.get(24);
      if (linked == null) {
         try {
            linked = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(24, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 25. Supplies the end of the log line for a replaced file.
    */
   private static String replacedLogEndText(int id, long key) {
      Linkage linked = Linkage.cells.get(25);
      if (linked == null) {
         try {
            linked = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(25, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 26. Supplies the header written before prepend when the file is first created.
    */
   private static String createHeaderText(int id, long key) {
      Linkage linked = Linkage.cells.get(26);
      if (linked == null) {
         try {
            linked = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(26, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 27. Supplies the start of the log line for a created file, placed before its name.
    */
   private static String createdLogText(int id, long key) {
      Linkage linked = Linkage.cells.get(27);
      if (linked == null) {
         try {
            linked = Linkage.keep(27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(27, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 28. Supplies the end of the log line for a created file.
    */
   private static String createdLogEndText(int id, long key) {
      Linkage linked = Linkage.cells.get(28);
      if (linked == null) {
         try {
            linked = Linkage.keep(28, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(28, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 29. Supplies the path under which a newly created file's edition key is saved.
    */
   private static String createdEditionText(int id, long key) {
      Linkage linked = Linkage.cells.get(29);
      if (linked == null) {
         try {
            linked = Linkage.keep(29, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(29, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 30. Supplies the name token that formatMessage replaces in joined list text.
    */
   private static String joinedNameTokenText(int id, long key) {
      Linkage linked = Linkage.cells.get(30);
      if (linked == null) {
         try {
            linked = Linkage.keep(30, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(30, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 31. Supplies the separator that formatMessage puts between list entries.
    */
   private static String joinSeparatorText(int id, long key) {
      Linkage linked = Linkage.cells.get(31);
      if (linked == null) {
         try {
            linked = Linkage.keep(31, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(31, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 32. Supplies the suffix that formatMessage appends after joining.
    */
   private static String joinedSuffixText(int id, long key) {
      Linkage linked = Linkage.cells.get(32);
      if (linked == null) {
         try {
            linked = Linkage.keep(32, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(32, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 33. Supplies the name token that formatMessage replaces in single messages.
    */
   private static String singleNameTokenText(int id, long key) {
      Linkage linked = Linkage.cells.get(33);
      if (linked == null) {
         try {
            linked = Linkage.keep(33, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(33, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 34. Supplies the text that getSet appends to the edition in its exception.
    */
   private static String missingSetText(int id, long key) {
      Linkage linked = Linkage.cells.get(34);
      if (linked == null) {
         try {
            linked = Linkage.keep(34, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(34, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 35. Supplies the address token replaced in each list line sent to a player.
    */
   private static String sentListAddressTokenText(int id, long key) {
      Linkage linked = Linkage.cells.get(35);
      if (linked == null) {
         try {
            linked = Linkage.keep(35, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(35, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 36. Supplies the name token replaced in each list line sent to a player.
    */
   private static String sentListNameTokenText(int id, long key) {
      Linkage linked = Linkage.cells.get(36);
      if (linked == null) {
         try {
            linked = Linkage.keep(36, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(36, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 37. Supplies the address token replaced in a single message sent to a player.
    */
   private static String sentAddressTokenText(int id, long key) {
      Linkage linked = Linkage.cells.get(37);
      if (linked == null) {
         try {
            linked = Linkage.keep(37, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(37, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 38. Supplies the name token replaced in a single message sent to a player.
    */
   private static String sentNameTokenText(int id, long key) {
      Linkage linked = Linkage.cells.get(38);
      if (linked == null) {
         try {
            linked = Linkage.keep(38, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(38, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 39. Supplies the separator that formatFor puts between list entries.
    */
   private static String formatSeparatorText(int id, long key) {
      Linkage linked = Linkage.cells.get(39);
      if (linked == null) {
         try {
            linked = Linkage.keep(39, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(39, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 40. Supplies the suffix that formatFor appends to joined lists.
    */
   private static String formatSuffixText(int id, long key) {
      Linkage linked = Linkage.cells.get(40);
      if (linked == null) {
         try {
            linked = Linkage.keep(40, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(40, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 41. Supplies the header format that load passes to writeConfig as prepend.
    */
   private static String configHeaderText(int id, long key) {
      Linkage linked = Linkage.cells.get(41);
      if (linked == null) {
         try {
            linked = Linkage.keep(41, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(41, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 42. Supplies the start of load's log line, before the elapsed milliseconds.
    */
   private static String loadLogText(int id, long key) {
      Linkage linked = Linkage.cells.get(42);
      if (linked == null) {
         try {
            linked = Linkage.keep(42, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(42, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 43. Supplies the middle of load's log line, between the time and the multi-edition flag.
    */
   private static String loadLogMiddleText(int id, long key) {
      Linkage linked = Linkage.cells.get(43);
      if (linked == null) {
         try {
            linked = Linkage.keep(43, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(43, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 44, the last of the 45 cells. Supplies the end of load's log line.
    */
   private static String loadLogEndText(int id, long key) {
      Linkage linked = Linkage.cells.get(44);
      if (linked == null) {
         try {
            linked = Linkage.keep(44, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(44, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Holds the result of one lazy link, either a value or the LinkageError it produced, in shared
    * slots. Cell 1 holds the bootstrap handle, and cells 0 and 2 to 44 hold one call site per text
    * accessor.
    */
   private static final class Linkage {
      /**
       * Sized 45 to cover cell indexes 0 to 44. Atomic slots let threads publish a link without
       * locking.
       */
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(45);
      final Object value;
      final LinkageError error;

      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * compareAndSet keeps the first stored result. The method then returns whatever the cell
       * holds, so a thread that lost the race uses the winner's value, not its own.
       */
      static Linkage keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new Linkage(value, error));
         return cells.get(cell);
      }

      /**
       * Rethrows the stored error on every call, so a failed link stays failed for the life of the
       * class.
       */
      Object get() {
         if (error != null) {
            throw error;
         }
         return value;
      }

      /**
       * Calls the bootstrap with (lookup, name, type). The result must be a CallSite whose target
       * type equals arguments[2], the requested type. Otherwise ClassCastException or
       * WrongMethodTypeException is thrown and wrapped.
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
       * Checks that the bootstrap takes at least two parameters and that the first is a Lookup,
       * then calls it. The result is passed through an identity handle for the class in
       * arguments[2], which casts or converts it to that type.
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
       * Turns a reflection failure into a LinkageError. A LinkageError cause is returned as it is.
       */
      static LinkageError failure(ReflectiveOperationException thrown) {
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError) thrown.getCause();
         }
         // Starts from IncompatibleClassChangeError. The checks below replace it with
         // IllegalAccessError, NoSuchMethodError or NoSuchFieldError, and any other exception type
         // keeps the default.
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
         // Links the cause, or the reflection exception itself when it has none, so the original
         // stack trace stays reachable.
         error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
         return error;
      }

      /**
       * Same as rethrow: the erased generic cast throws any Throwable unchecked. The declared
       * return type lets callers write throw Linkage.pass(...).
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
