/*
 * Builds the plugin's configurable commands and keeps the sets of command strings that decide
 * whether a typed command may run. reloadAll empties the earlier state, then calls runPhase for
 * each CommandContext2 value. runPhase reads that type's settings from the context's
 * configuration, applies the LoginState and PluginSettings toggles, configures the type's
 * CommandBuilder, stores the built Lifecycle in stageCache, and records the namespaced and
 * prefixed alias strings that isBlocked later checks. Configuration keys and literals come from a
 * static table that is decrypted on demand by method a, reached through call sites that each
 * decodeSiteN method links once and caches in the nested Linkage holder.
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
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Reacts to platform events by rebuilding its commands; each instance holds its own context, sets
 * and stage map, while every static table and cache is shared by all instances.
 */
public class LoginCommandFilter implements LoginListener4 {

    private static int overrideNameMask;
    private static long descriptionSuffixMask;
    private static long fallbackSuffixKey;
    private static long coreAliasKey;
    private static int specialEntryMask;
    private static long aliasesSuffixMask;
    private static int overrideCase;
    private static long sharedNameMask;
    /**
     * Base64 text for each string table slot, filled by initStrings; method a decrypts the entry
     * at the same index into decryptedCache.
     */
    private static String[] encodedStrings;
    private static long pathPrefixKey;
    private static int coreDescriptionIndex;
    /**
     * This initializer runs before the static block below, because static field initializers and
     * static blocks execute in textual order.
     */
    private static int pathPrefixIndex = Integer.reverse(0);
    private static int fallbackSuffixIndex;
    private static int sharedOff;
    private static int enabledSuffixMask;
    private static int altPrefixIndex;
    private static long coreAliasMask;
    private static long descriptionSuffixKey;
    private static int namespaceStart;
    private static int commandPrefix;
    private static long aliasesSuffixKey;
    /**
     * Supplies the configuration that runPhase reads, the name used to build the namespace string,
     * and the argument passed to each builder's build call.
     */
    private final CacheEventBridge context;
    private static long primaryNameMask;
    private static int descriptionSuffixIndex;
    private static long secondaryNameKey;
    private static int sharedCase;
    private static int defaultDescriptionIndex;
    private static long sharedNameKey;
    private static int secondaryNameIndex;
    private static int extraAliasStart;
    /**
     * Concurrent set, so isBlocked and getAllowedCommands can read it while a reload is clearing
     * and refilling it; holds namespace strings and commandPrefix-prefixed aliases.
     */
    private final Set<String> allowedCommands;
    private static long defaultDescriptionMask;
    private static long defaultDescriptionKey;
    private static int coreAliasIndex;
    private static int overrideAltNameIndex;
    private static long enabledSuffixKey;
    private static long overrideAltNameMask;
    private static long specialEntryKey;
    private static int enabledSuffixIndex;
    private static int permissionSuffixIndex;
    private static int primaryAliasIndex;
    private static int aliasResult;
    private static int maxPrimaryAliases;
    private static long permissionSuffixKey;
    private static int primaryNameIndex;
    private static long permissionSuffixMask;
    private static int secondaryNameMask;
    private static int reloadCore;
    private static long primaryNameKey;
    private static int sharedNameIndex;
    private static int altCheckIndex;
    private static int noArgsLength;
    private static int namespaceEnd;
    private static int fallbackDefault;
    private static int encodedCount;
    private static long coreDescriptionKey;
    private static int aliasesSuffixIndex;
    private static int matchResult;
    private static long overrideNameKey;
    private static long stringKey;
    /**
     * Filled only for types whose isAlwaysAllowed is true; an exact match here makes isBlocked
     * return early without consulting the configured list.
     */
    private final Set<String> allowedAliases;
    private static int firstType;
    private static long altPrefixKey;
    private static int aliasPrefix;
    private static int primaryCase;
    private static int specialEntryIndex;
    private static long altCheckMask;
    /**
     * Parallel to encodedStrings: a slot stays null until method a decrypts that index, then later
     * calls return the stored string. Two threads arriving first at the same slot may both decrypt
     * it and store the result.
     */
    private static String[] decryptedCache;
    private static int unmatchedCase;
    private static int coreDescriptionMask;
    private static int secondaryCase;
    private static int primaryOff;
    private static long overrideAltNameKey;
    private static int overrideOff;
    private static int overrideAltCase;
    private static int decryptedCount;
    private static long fallbackSuffixMask;
    /**
     * Maps each command type to its built Lifecycle; runPhase and clearCaches synchronize on the
     * map itself because EnumMap is not thread-safe.
     */
    private final EnumMap<CommandContext2, Lifecycle> stageCache = new EnumMap<>(CommandContext2.class);
    private static long altCheckKey;
    private static int overrideNameIndex;
    private static int noMatchResult;
    private static int enabledDefault;
    private static int secondaryOff;

   // Encoded numeric constants: string table indices, their keys and flag values.
   static {
      // Values are produced through bit reversal or rotation. For an int, Java masks a shift
      // distance to its low five bits, so x >>> d | x << -d (or << ~d + 1, which equals -d)
      // rotates x right by d & 31; with d = 102 that is a rotation by 6. A trailing & ~0 leaves
      // the value unchanged.
      pathPrefixKey = Long.reverse(7177209049484337508L);
      altCheckIndex = (268435456 >>> 252 | 268435456 << ~252 + 1) & ~0;
      altCheckKey = Long.reverse(-2910854115825573532L);
      altCheckMask = Long.reverse(-5476377146882523136L);
      altPrefixIndex = (4194304 >>> 245 | 4194304 << ~245 + 1) & ~0;
      altPrefixKey = Long.reverse(7177209049484337508L);
      enabledDefault = Integer.reverse(Integer.MIN_VALUE);
      enabledSuffixIndex = Integer.reverse(-1073741824);
      enabledSuffixMask = Integer.reverse(-1);
      enabledSuffixKey = Long.reverse(7177209049484337508L);
      fallbackSuffixIndex = Integer.reverse(536870912);
      fallbackSuffixKey = Long.reverse(-2910854115825573532L);
      fallbackSuffixMask = Long.reverse(-5476377146882523136L);
      fallbackDefault = Integer.reverse(Integer.MIN_VALUE);
      aliasesSuffixIndex = Integer.reverse(-1610612736);
      aliasesSuffixKey = Long.reverse(-2910854115825573532L);
      aliasesSuffixMask = Long.reverse(-5476377146882523136L);
      permissionSuffixIndex = Integer.reverse(1610612736);
      permissionSuffixKey = Long.reverse(-2910854115825573532L);
      permissionSuffixMask = Long.reverse(-5476377146882523136L);
      descriptionSuffixIndex = (448 >>> 102 | 448 << -102) & ~0;
      descriptionSuffixKey = Long.reverse(-2910854115825573532L);
      descriptionSuffixMask = Long.reverse(-5476377146882523136L);
      // Same rotation form without the parentheses and mask; the result is identical because the
      // two shifted halves are simply ORed together.
      defaultDescriptionIndex = Integer.MIN_VALUE >>> 188 | Integer.MIN_VALUE << -188;
      defaultDescriptionKey = Long.reverse(-2910854115825573532L);
      defaultDescriptionMask = Long.reverse(-5476377146882523136L);
      unmatchedCase = Integer.reverse(-1);
      primaryNameIndex = Integer.reverse(-1879048192);
      primaryNameKey = Long.reverse(-2910854115825573532L);
      primaryNameMask = Long.reverse(-5476377146882523136L);
      primaryCase = 0 >>> 102 | 0 << -102;
      secondaryNameIndex = (1342177280 >>> 251 | 1342177280 << ~251 + 1) & ~0;
      secondaryNameMask = Integer.reverse(-1);
      secondaryNameKey = Long.reverse(7177209049484337508L);
      secondaryCase = Integer.reverse(Integer.MIN_VALUE);
      overrideNameIndex = (88 >>> 35 | 88 << -35) & ~0;
      overrideNameMask = Integer.reverse(-1);
      overrideNameKey = Long.reverse(7177209049484337508L);
      overrideCase = 512 >>> 72 | 512 << ~72 + 1;
      overrideAltNameIndex = 201326592 >>> 120 | 201326592 << ~120 + 1;
      overrideAltNameKey = Long.reverse(-2910854115825573532L);
      overrideAltNameMask = Long.reverse(-5476377146882523136L);
      overrideAltCase = Integer.reverse(-1073741824);
      sharedNameIndex = Integer.reverse(-1342177280);
      sharedNameKey = Long.reverse(-2910854115825573532L);
      sharedNameMask = Long.reverse(-5476377146882523136L);
      sharedCase = Integer.reverse(536870912);
      primaryOff = Integer.reverse(0);
      secondaryOff = Integer.reverse(0);
      overrideOff = 0 >>> 38 | 0 << -38;
      sharedOff = Integer.reverse(0);
      coreAliasIndex = Integer.reverse(1879048192);
      coreAliasKey = Long.reverse(-2910854115825573532L);
      coreAliasMask = Long.reverse(-5476377146882523136L);
      coreDescriptionIndex = Integer.reverse(-268435456);
      // A long or int constant of -1 rotated any distance stays all ones, since every bit is set.
      coreDescriptionMask = -1 >>> 70 | -1 << -70;
      coreDescriptionKey = Long.reverse(7177209049484337508L);
      maxPrimaryAliases = Integer.reverse(Integer.MIN_VALUE);
      extraAliasStart = 1024 >>> 42 | 1024 << -42;
      primaryAliasIndex = (0 >>> 114 | 0 << -114) & ~0;
      namespaceStart = Integer.reverse(-201326592);
      namespaceEnd = Integer.reverse(1543503872);
      aliasResult = Integer.reverse(0);
      noArgsLength = Integer.reverse(0);
      firstType = Integer.reverse(0);
      reloadCore = 0 >>> 173 | 0 << -173;
      specialEntryIndex = (2 >>> 93 | 2 << -93) & ~0;
      specialEntryMask = -1 >>> 3 | -1 << ~3 + 1;
      specialEntryKey = Long.reverse(7177209049484337508L);
      matchResult = Integer.reverse(Integer.MIN_VALUE);
      noMatchResult = Integer.reverse(0);
      aliasPrefix = Integer.reverse(-201326592);
      commandPrefix = 1540096 >>> 111 | 1540096 << ~111 + 1;
      decryptedCount = Integer.reverse(-2013265920);
      encodedCount = Integer.reverse(-2013265920);
      // Both arrays must be allocated before initStrings writes into them on the next line;
      // reordering these statements would make initStrings fail with a NullPointerException.
      decryptedCache = new String[decryptedCount];
      encodedStrings = new String[encodedCount];
      initStrings();
   }

   // Decrypts and caches the string table entry at the given index; bound by name from bootstrap.
   private static String a(int a, long a2) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The caller's long is XORed with two fixed constants to form the 64-bit key source; the int
      // argument selects the slot in both encodedStrings and decryptedCache, so an index outside
      // their length throws ArrayIndexOutOfBoundsException.
      long k = a2 ^ 0x2dL ^ 0x8dfa1319f201c944L;
      // Only the first request for a slot pays for key setup and decryption; later requests skip
      // straight to the cached string.
      if (decryptedCache[a] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(
               new String(new byte[]{}, 
                  StandardCharsets.UTF_8
               )
            );
            keyFactory = SecretKeyFactory.getInstance(
               new String(new byte[]{}, StandardCharsets.UTF_8)
            );
         } catch (Exception e) {
            // Failure to obtain either the cipher or the key factory is rethrown unchecked, so the
            // calling site surfaces it as a RuntimeException rather than returning null.
            throw new RuntimeException(StringDecoder7.A("", (byte) 32, 65));
         }
   
         // Splits k into eight bytes, most significant first: byte 0 is k >>> 56, and byte i is (k
         // << 8i) >>> 56, the i-th byte from the top. For k = 0x0102030405060708 this gives 01,
         // 02, ..., 08.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int) (k >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int) (k << i * 8 >>> 56));
         }
   
         // Mode 2 is Cipher.DECRYPT_MODE; DESKeySpec takes the first eight bytes of the array as
         // key material.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // Base64-decodes the stored text, decrypts it and reads the bytes as UTF-8; a padding or
         // block-size error propagates as the checked exception the method declares.
         decryptedCache[a] = new String(
            cipher.doFinal(Base64.getDecoder().decode(encodedStrings[a])), StandardCharsets.UTF_8
         );
      }
   
      return decryptedCache[a];
   }
   
   /**
    * Reads one command type's settings and, when the result is enabled, configures and builds its
    * command and records the strings that make it reachable. CORE ignores the configuration for
    * its aliases and description and never gets a permission.
    */
   private void runPhase(CommandContext2 type) {
      YamlFileConfig section = context.getConfig();
      String name = type.getName();
      CommandBuilder builder = type.getBuilder();
      boolean alwaysAllowed = type.isAlwaysAllowed();
      // The configuration path is a table prefix followed by the type's name; if the configuration
      // contains one particular key, an alternate prefix is used instead.
      String path = decodeSite0(pathPrefixIndex, pathPrefixKey) + name;
      if (section.contains(decodeSite1(altCheckIndex, altCheckKey ^ altCheckMask))) {
         path = decodeSite2(altPrefixIndex, altPrefixKey) + name;
      }

      // Starts from a constant; for CORE nothing below changes it, so this constant alone decides
      // whether CORE is registered.
      boolean enabled = enabledDefault != 0;
      String permission = null;
      List<String> aliases;
      String description;
      // Labelled block: each break check skips the SHARED_TOGGLE test at the end, while a plain
      // break from the second switch falls through to that test.
      check: {
         if (type != CommandContext2.CORE) {
            // Two-level fallback: the first key's value wins if present, otherwise the second
            // key's value, otherwise the fallbackDefault constant.
            enabled = section.getBoolean(path + decodeSite3(enabledSuffixIndex & enabledSuffixMask, enabledSuffixKey),
                  section.getBoolean(path + decodeSite4(fallbackSuffixIndex, fallbackSuffixKey ^ fallbackSuffixMask), fallbackDefault != 0));
            aliases = section.getStringList(path + decodeSite5(aliasesSuffixIndex, aliasesSuffixKey ^ aliasesSuffixMask));
            permission = section.getString(
               path + decodeSite6(permissionSuffixIndex, permissionSuffixKey ^ permissionSuffixMask)
            );
            // When the description key is absent, the default description is taken from the string
            // table.
            description = section.getString(path + decodeSite7(descriptionSuffixIndex, descriptionSuffixKey ^ descriptionSuffixMask),
                  decodeSite8(defaultDescriptionIndex, defaultDescriptionKey ^ defaultDescriptionMask));
            if (enabled) {
               // Find which setting gates this command.
               int toggleCase = unmatchedCase;
               // Switching on hashCode and then confirming with equals selects a case cheaply; a
               // name with a matching hash but different text keeps unmatchedCase.
               switch (name.hashCode()) {
                  case -1548612125:
                     if (name.equals(decodeSite9(overrideNameIndex & overrideNameMask, overrideNameKey))) {
                        toggleCase = overrideCase;
                     }
                     break;
                  case -318452137:
                     if (name.equals(decodeSite10(overrideAltNameIndex, overrideAltNameKey ^ overrideAltNameMask))) {
                        toggleCase = overrideAltCase;
                     }
                     break;
                  case 96619420:
                     if (name.equals(decodeSite11(secondaryNameIndex & secondaryNameMask, secondaryNameKey))) {
                        toggleCase = secondaryCase;
                     }
                     break;
                  case 1082600804:
                     if (name.equals(decodeSite12(sharedNameIndex, sharedNameKey ^ sharedNameMask))) {
                        toggleCase = sharedCase;
                     }
                     break;
                  case 1671380268:
                     if (name.equals(decodeSite13(primaryNameIndex, primaryNameKey ^ primaryNameMask))) {
                        toggleCase = primaryCase;
                     }
                     break;
                  default:
                     break;
               }
               // Cases 0 and 1 depend only on their LoginState toggle and then leave the block.
               // Cases 2 and 3 first apply SHARED_OVERRIDE and then also face the SHARED_TOGGLE
               // test, as does case 4. Any other value keeps the configured flag.
               switch (toggleCase) {
                  case 0:
                     // When the toggle is off, enabled is replaced by the primaryOff constant
                     // rather than simply negated, so the outcome depends on that constant.
                     if (!LoginState.PRIMARY_TOGGLE.asBoolean()) {
                        enabled = primaryOff != 0;
                     }
                     break check;
                  case 1:
                     if (!LoginState.SECONDARY_TOGGLE.asBoolean()) {
                        enabled = secondaryOff != 0;
                     }
                     break check;
                  case 2:
                  case 3:
                     if (PluginSettings.SHARED_OVERRIDE.asBoolean()) {
                        enabled = overrideOff != 0;
                     }
                     break;
                  case 4:
                     break;
                  default:
                     break check;
               }
               if (!PluginSettings.SHARED_TOGGLE.asBoolean()) {
                  enabled = sharedOff != 0;
               }
            }
         } else {
            // CORE gets a single alias and a description from the string table and reads no
            // configuration keys.
            aliases = Collections.singletonList(decodeSite14(coreAliasIndex, coreAliasKey ^ coreAliasMask));
            description = decodeSite15(coreDescriptionIndex & coreDescriptionMask, coreDescriptionKey);
         }
      }

      if (enabled) {
         // With no configured aliases, the type's own name becomes the only alias and the
         // builder's aliases are not set here.
         if (aliases.isEmpty()) {
            aliases = Collections.singletonList(name);
         } else if (aliases.size() > maxPrimaryAliases) {
            builder.setAliases(new ArrayList(aliases).subList(extraAliasStart, aliases.size()));
         }

         if (permission != null) {
            builder.setPermission(permission);
         }

         // The description is set unconditionally, so for a non-CORE type a configured value or
         // the table default always replaces whatever the builder held.
         builder.setDescription(description);
         // The primary command name is the alias at primaryAliasIndex, taken from the possibly
         // substituted list, so it is defined even when no aliases were configured.
         builder.setName(aliases.get(primaryAliasIndex));
         // The namespace is the lowercased context name wrapped between two characters taken from
         // constants; Locale.ENGLISH keeps case folding independent of the default locale.
         String namespace = (char) namespaceStart + context.getName().toLowerCase(Locale.ENGLISH) + (char) namespaceEnd;
         this.allowedCommands.add(namespace);
         // Aliases are lowercased before storage, so later exact comparisons in isBlocked only
         // match lowercase input.
         aliases.stream().map(alias -> alias.toLowerCase(Locale.ENGLISH)).forEach(alias -> {
            // Always-allowed types add both the aliasPrefix form and the namespaced form of each
            // alias to allowedAliases.
            if (alwaysAllowed) {
               this.allowedAliases.add((char) aliasPrefix + alias);
               this.allowedAliases.add(namespace + alias);
            }

            // Every enabled alias, always-allowed or not, is added to allowedCommands with the
            // commandPrefix character in front.
            this.allowedCommands.add((char) commandPrefix + alias);
         });
         // put replaces any Lifecycle already stored for this type; clearCaches has already
         // unregistered the previous non-CORE one during a reload.
         synchronized (this.stageCache) {
            this.stageCache.put(type, builder.build(this.context));
         }
      }
   }

   @Override
   public void onEvent(CacheEventBridge bridge) {
      // Rebuilding is skipped on the proxy platform; elsewhere the flag comes from the reloadCore
      // constant, which decides whether CORE is rebuilt too.
      if (bridge.getPlatform().getType() != ProxyConstants.PROXY) {
         reloadAll(reloadCore != 0);
      }
   }
   
   /**
    * Fills encodedStrings for the table; called once from the static initializer after both arrays
    * exist.
    */
   private static void initStrings() {
      try {
         stringKey = 2775867210634713579L;
         // Unlike method a, the key source here is XORed with only one constant.
         long k = stringKey ^ 0x8dfa1319f201c944L;
         Cipher decoderCipher = Cipher.getInstance(
            new String(
               new byte[]{}, 
               StandardCharsets.UTF_8
            )
         );
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(
            new String(new byte[]{}, StandardCharsets.UTF_8)
         );

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) ((int) (k >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int) (k << i * 8 >>> 56));
         }

         // Mode 2 is Cipher.DECRYPT_MODE; the key bytes are derived exactly as in method a.
         decoderCipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

         int tableCount = 1;
         for(int table = 0; table < tableCount; ++table) {
            switch (table) {
               case 0:
                  // Indices 0 through 16 are each written once, so encodedStrings must hold at
                  // least 17 entries.
                  encodedStrings[0] = StringDecoder7.A("", (byte) 13, 65);
                  encodedStrings[1] = StringDecoder7.F("", (byte) 13, 70);
                  encodedStrings[2] = StringDecoder7.B("", (byte) 13, 66);
                  encodedStrings[3] = StringDecoder7.C("", (byte) 13, 67);
                  encodedStrings[4] = StringDecoder7.B("", (byte) 13, 66);
                  encodedStrings[5] = StringDecoder7.C("", (byte) 13, 67);
                  encodedStrings[6] = StringDecoder7.A("", (byte) 13, 65);
                  encodedStrings[7] = StringDecoder7.B("", (byte) 13, 66);
                  encodedStrings[8] = StringDecoder7.D("", (byte) 13, 68);
                  encodedStrings[9] = StringDecoder7.D("", (byte) 13, 68);
                  encodedStrings[10] = StringDecoder7.F("", (byte) 13, 70);
                  encodedStrings[11] = StringDecoder7.C("", (byte) 13, 67);
                  encodedStrings[12] = StringDecoder7.B("", (byte) 13, 66);
                  encodedStrings[13] = StringDecoder7.A("", (byte) 13, 65);
                  encodedStrings[14] = StringDecoder7.A("", (byte) 13, 65);
                  encodedStrings[15] = StringDecoder7.C("", (byte) 13, 67);
                  encodedStrings[16] = StringDecoder7.F("", (byte) 13, 70);
                  break;
               case 1:
                  encodedStrings[0] = StringDecoder7.C("", (byte) 13, 67);
                  encodedStrings[1] = StringDecoder7.C("", (byte) 13, 67);
                  encodedStrings[2] = StringDecoder7.E("", (byte) 13, 69);
                  encodedStrings[3] = StringDecoder7.B("", (byte) 13, 66);
                  encodedStrings[4] = StringDecoder7.F("", (byte) 13, 70);
                  encodedStrings[5] = StringDecoder7.B("", (byte) 13, 66);
                  encodedStrings[6] = StringDecoder7.E("", (byte) 13, 69);
                  encodedStrings[7] = StringDecoder7.F("", (byte) 13, 70);
                  encodedStrings[8] = StringDecoder7.F("", (byte) 13, 70);
                  encodedStrings[9] = StringDecoder7.A("", (byte) 13, 65);
                  encodedStrings[10] = StringDecoder7.C("", (byte) 13, 67);
                  encodedStrings[11] = StringDecoder7.F("", (byte) 13, 70);
                  encodedStrings[12] = StringDecoder7.E("", (byte) 13, 69);
                  encodedStrings[13] = StringDecoder7.F("", (byte) 13, 70);
                  encodedStrings[14] = StringDecoder7.D("", (byte) 13, 68);
                  encodedStrings[15] = StringDecoder7.E("", (byte) 13, 69);
                  encodedStrings[16] = StringDecoder7.C("", (byte) 13, 67);
                  break;
               case 2:
                  encodedStrings[0] = StringDecoder7.F("", (byte) 13, 70);
                  break;
               case 4:
                  encodedStrings[0] = StringDecoder7.D("", (byte) 13, 68);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         // Any failure, checked or not, is rethrown unchanged through sneakyThrow; inside class
         // initialization a non-Error surfaces as ExceptionInInitializerError and the class
         // becomes unusable.
         throw sneakyThrow(thrown);
      }
   }
   
   // Links each decode call site to the string lookup method a(int, long).
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         // asType adapts the found handle to the type the call site requests; a mismatch throws
         // WrongMethodTypeException, which the catch below turns into a RuntimeException whose
         // message includes the name and type.
         return new MutableCallSite(
            lookup.findStatic(
               LoginCommandFilter.class,
               new String(new byte[]{97}, StandardCharsets.UTF_8),
               MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 49, 69), LoginCommandFilter.class.getClassLoader())
            ).asType(type)
         );
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.E("", (byte) 49, 69) + name + StringDecoder7.B("", (byte) 49, 66) + type.toString(), e);
      }
   }

   /**
    * Returns the live set, not a copy: callers see later reloads and clears, and any change they
    * make alters the filter's state.
    */
   public Set<String> getAllowedCommands() {
      return allowedCommands;
   }

   /**
    * Returns aliasResult for an exact always-allowed alias. Otherwise it applies noneMatch to the
    * configured list; the ternary binds loosest, so an entry counts as matching when it is
    * non-empty and equals either the special table entry or the command itself, and matchResult or
    * noMatchResult bit 0 then decides. An empty list makes noneMatch return true.
    */
   public boolean isBlocked(String command) {
      if (allowedAliases.stream().anyMatch(command::equals)) {
         return aliasResult != 0;
      }
      return PluginSettings.ALLOWED_COMMANDS.asStringList(new Object[noArgsLength]).stream()
            .noneMatch(entry -> !entry.isEmpty() && (entry.equals(decodeSite16(specialEntryIndex & specialEntryMask, specialEntryKey)) || command.equals(entry)) ? (matchResult & 1) != 0
            : (noMatchResult & 1) != 0);
   }

   /**
    * Only sets up empty concurrent sets; nothing is allowed or registered until reloadAll runs.
    */
   public LoginCommandFilter(CacheEventBridge context) {
      allowedCommands = ConcurrentHashMap.newKeySet();
      allowedAliases = ConcurrentHashMap.newKeySet();
      this.context = context;
   }

   /**
    * Clears first, so non-CORE commands from the previous load are unregistered and both sets are
    * emptied before anything is rebuilt. CORE is rebuilt only when clearMemoryAuth is true, so a
    * reload without the flag also leaves CORE's strings out of the sets.
    */
   public void reloadAll(boolean clearMemoryAuth) {
      clearCaches();
      CommandContext2[] types = CommandContext2.values();
      int length = types.length;
      // The loop starts at firstType, so types with a lower ordinal are never processed.
      for (int index = firstType; index < length; index++) {
         CommandContext2 type = types[index];
         if (clearMemoryAuth || type != CommandContext2.CORE) {
            runPhase(type);
         }
      }
   }

   /**
    * Empties both sets and unregisters every stored non-CORE command under the map's lock. Entries
    * stay in stageCache until runPhase replaces them, and the CORE entry is never unregistered
    * here.
    */
   public void clearCaches() {
      allowedCommands.clear();
      allowedAliases.clear();
      synchronized (stageCache) {
         stageCache.forEach((type, command) -> {
            if (type != CommandContext2.CORE) {
               command.unregister();
            }
         });
      }
   }

   /**
    * The cast to T is erased, so any Throwable, including a checked one, is thrown without being
    * declared or wrapped; the RuntimeException return type only lets callers write throw
    * sneakyThrow(x).
    */
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   /**
    * Holds the result of one linking attempt, either a value or the LinkageError that prevented
    * it. Slot 1 holds the bootstrap handle, and slots 0 and 2 to 17 serve the seventeen decodeSite
    * methods, which is why there are 18 cells.
    */
   private static final class Linkage {
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<Linkage>(18);

      final Object value;
      final LinkageError error;

      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * compareAndSet lets only the first writer fill a slot; every caller gets back the stored
       * winner, so racing threads share one outcome, including a recorded failure.
       */
      static Linkage keep(int id, Object value, LinkageError error) {
         cells.compareAndSet(id, null, new Linkage(value, error));
         return cells.get(id);
      }

      /**
       * A recorded error is rethrown on every call, so a failed link stays failed for the life of
       * the class.
       */
      Object get() {
         if (error != null) {
            throw error;
         }
         return value;
      }

      /**
       * Calls the bootstrap handle with the lookup, name and type, then insists the result is a
       * CallSite whose target type equals the requested type in callee[2]. Errors pass through
       * unchanged; any other failure becomes BootstrapMethodError.
       */
      static Object site(MethodHandle target, Object... callee) {
         try {
            Object site = target.invokeWithArguments(callee);
            if (!(site instanceof CallSite)) {
               throw new ClassCastException();
            }
            if (!((CallSite) site).getTarget().type().equals(callee[2])) {
               throw new WrongMethodTypeException();
            }
            return site;
         } catch (Error e) {
            throw e;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle target, Object... callee) {
         try {
            if (target.type().parameterCount() < 2 ||
                  target.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }
            return MethodHandles.identity((Class<?>) callee[2])
                  .invoke(target.invokeWithArguments(callee));
         } catch (Error e) {
            throw e;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Prefers a LinkageError already present as the cause. Otherwise it maps access,
       * missing-method and missing-field exceptions to their Error counterparts, defaulting to
       * IncompatibleClassChangeError, and keeps the underlying cause, or the exception itself when
       * it has none.
       */
      static LinkageError failure(ReflectiveOperationException error) {
         if (error.getCause() instanceof LinkageError) {
            return (LinkageError) error.getCause();
         }
         LinkageError translated = new IncompatibleClassChangeError(error.getMessage());
         if (error instanceof IllegalAccessException) {
            translated = new IllegalAccessError(error.getMessage());
         }
         if (error instanceof NoSuchMethodException) {
            translated = new NoSuchMethodError(error.getMessage());
         }
         if (error instanceof NoSuchFieldException) {
            translated = new NoSuchFieldError(error.getMessage());
         }
         translated.initCause(error.getCause() == null ? error : error.getCause());
         return translated;
      }

      /**
       * Same erased-cast rethrow as sneakyThrow, so errors from a linked target reach the caller
       * unchanged.
       */
      static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
         throw (T) error;
      }
   }

   /**
    * Links its call site on first use and caches it in slot 0; later calls reuse it. invokeExact
    * needs the exact (int, long) to String type, which decryptType supplies and Linkage.site
    * verifies. Used for the default path prefix in runPhase.
    */
   private static String decodeSite0(int p0, long p1) {
      Linkage linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            linked = Linkage.keep(0,
                  Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        decryptType()), null);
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
    * Resolves the bootstrap method once and keeps it in slot 1; a ReflectiveOperationException is
    * stored as the matching LinkageError, so every later call rethrows the same failure.
    */
   private static MethodHandle bootstrapHandle() {
      Linkage linked = Linkage.cells.get(1);
      if (linked == null) {
         try {
            linked = Linkage.keep(1,
                  MethodHandles.lookup().findStatic(LoginCommandFilter.class, "",
                        bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = Linkage.keep(1, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   /**
    * The bootstrap signature: lookup, name and requested type, returning Object.
    */
   private static MethodType bootstrapType() {
      Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * The type every decode site requests and must match exactly: (int, long) returning String.
    */
   private static MethodType decryptType() {
      Class<?>[] parameters = { int.class, long.class };
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Same linking pattern, slot 2; supplies the key whose presence switches runPhase to the
    * alternate path prefix.
    */
   private static String decodeSite1(int p0, long p1) {
      Linkage linked = Linkage.cells.get(2);
      if (linked == null) {
         try {
            linked = Linkage.keep(2,
                  Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        decryptType()), null);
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
    * Slot 3; the alternate path prefix.
    */
   private static String decodeSite2(int p0, long p1) {
      Linkage linked = Linkage.cells.get(3);
      if (linked == null) {
         try {
            linked = Linkage.keep(3,
                  Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        decryptType()), null);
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
    * Slot 4; the primary enabled-flag key suffix.
    */
   private static String decodeSite3(int p0, long p1) {
      Linkage linked = Linkage.cells.get(4);
      if (linked == null) {
         try {
            linked = Linkage.keep(4,
                  Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        decryptType()), null);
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
    * Slot 5; the fallback enabled-flag key suffix read when the primary key is absent.
    */
   private static String decodeSite4(int p0, long p1) {
      Linkage linked = Linkage.cells.get(5);
      if (linked == null) {
         try {
            linked = Linkage.keep(5,
                  Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        decryptType()), null);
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
    * Slot 6; the aliases key suffix.
    */
   private static String decodeSite5(int p0, long p1) {
      Linkage linked = Linkage.cells.get(6);
      if (linked == null) {
         try {
            linked = Linkage.keep(6,
                  Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        decryptType()), null);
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
    * Slot 7; the permission key suffix.
    */
   private static String decodeSite6(int p0, long p1) {
      Linkage linked = Linkage.cells.get(7);
      if (linked == null) {
         try {
            linked = Linkage.keep(7,
                  Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        decryptType()), null);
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
    * Slot 8; the description key suffix.
    */
   private static String decodeSite7(int p0, long p1) {
      Linkage linked = Linkage.cells.get(8);
      if (linked == null) {
         try {
            linked = Linkage.keep(8,
                  Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        decryptType()), null);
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
    * Slot 9; the description used when none is configured.
    */
   private static String decodeSite8(int p0, long p1) {
      Linkage linked = Linkage.cells.get(9);
      if (linked == null) {
         try {
            linked = Linkage.keep(9,
                  Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        decryptType()), null);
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
    * Slot 10; the name confirmed for the first hash case in runPhase.
    */
   private static String decodeSite9(int p0, long p1) {
      Linkage linked = Linkage.cells.get(10);
      if (linked == null) {
         try {
            linked = Linkage.keep(10,
                  Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        decryptType()), null);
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
    * Slot 11; the name confirmed for the second hash case.
    */
   private static String decodeSite10(int p0, long p1) {
      Linkage linked = Linkage.cells.get(11);
      if (linked == null) {
         try {
            linked = Linkage.keep(11,
                  Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        decryptType()), null);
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
    * Slot 12; the name confirmed for the third hash case.
    */
   private static String decodeSite11(int p0, long p1) {
      Linkage linked = Linkage.cells.get(12);
      if (linked == null) {
         try {
            linked = Linkage.keep(12,
                  Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        decryptType()), null);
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
    * Slot 13; the name confirmed for the fourth hash case.
    */
   private static String decodeSite12(int p0, long p1) {
      Linkage linked = Linkage.cells.get(13);
      if (linked == null) {
         try {
            linked = Linkage.keep(13,
                  Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        decryptType()), null);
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
    * Slot 14; the name confirmed for the fifth hash case.
    */
   private static String decodeSite13(int p0, long p1) {
      Linkage linked = Linkage.cells.get(14);
      if (linked == null) {
         try {
            linked = Linkage.keep(14,
                  Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        decryptType()), null);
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
    * Slot 15; the single alias given to CORE.
    */
   private static String decodeSite14(int p0, long p1) {
      Linkage linked = Linkage.cells.get(15);
      if (linked == null) {
         try {
            linked = Linkage.keep(15,
                  Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        decryptType()), null);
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
    * Slot 16; CORE's fixed description.
    */
   private static String decodeSite15(int p0, long p1) {
      Linkage linked = Linkage.cells.get(16);
      if (linked == null) {
         try {
            linked = Linkage.keep(16,
                  Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        decryptType()), null);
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
    * Slot 17; the special entry that, in the configured allowed list, matches any command in
    * isBlocked.
    */
   private static String decodeSite16(int p0, long p1) {
      Linkage linked = Linkage.cells.get(17);
      if (linked == null) {
         try {
            linked = Linkage.keep(17,
                  Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        decryptType()), null);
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
}
