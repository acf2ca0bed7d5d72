/*
 * Filters chat and tab completion on a BungeeCord proxy against command strings derived from the
 * plugin's version string and the AuthStage names. The constructor builds one set of these strings
 * and a second set with a leading character added. onChat and onTabComplete both use isBlocked to
 * match input against the second set. Behaviour depends on static int and long fields that the
 * static block computes by bit rotation and reversal before initStrings fills the string table, so
 * that block must finish before any instance is built. Strings needed at run time come from method
 * a, reached through call sites that CallSiteLinkage links lazily and caches.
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
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import net.md_5.bungee.api.event.ChatEvent;
import net.md_5.bungee.api.event.TabCompleteEvent;
import net.md_5.bungee.event.EventHandler;

public class CommandBlocker2 implements BungeeListener {
   private final String commandName;
   /**
    * Plain command strings handed to CommandFilter in accept; built once in the constructor.
    */
   private final Set<String> blockedCommands;
   /**
    * The same strings as blockedCommands, each with the nameCharCode character in front. isBlocked
    * looks up a lower-cased message part here, so only lower-case entries can ever match.
    */
   private final Set<String> blockedNames;
   /**
    * Initialised at its declaration, which runs before the static block because static
    * initialisers execute in textual order.
    */
   private static int prefixChar = (1584 >>> 4 | 1584 << ~4 + 1) & ~0;
   private static int prefixCharCode;
   private static int separatorChar;
   private static int separatorCharCode;
   private static int suffixChar;
   private static int commandCharCode;
   private static int suffixCharCode;
   private static int nameCharCode;
   private static long keyMaterial;
   private static long keyMixA;
   private static long keyMixB;
   private static int zeroArg;
   private static int zeroIndex;
   private static int commandPrefixCode;
   private static int cursorIndex;
   private static int partIndex;
   private static int charIndex;
   private static int splitOffset;
   private static long keyLow;
   private static long keyHigh;
   private static int siteKeyA;
   private static int keepFlag;
   private static int removeFlag;
   private static int allowFlag;
   private static int disabledFlag;
   private static int matchFlag;
   private static int loopStart;
   private static int cancelFlag;
   private static int emptyFlag;
   private static int slashCharCode;
   private static int suggestionPrefixCode;
   private static int decryptCacheSize;
   private static int encryptedCount;
   /**
    * decryptCache[i] holds the decrypted form of encryptedStrings[i]. Both arrays are sized in the
    * static block and indexed by the same number passed to a.
    */
   private static String[] decryptCache;
   private static String[] encryptedStrings;

   /**
    * Builds two fixed strings plus two per AuthStage, each made from commandName joined with
    * characters taken from the static code fields. The HashSet drops duplicates, for example when
    * two stages have the same lower-cased name.
    */
   public CommandBlocker2(BungeeBootstrap plugin) {
      String version = plugin.getVersion();
      // Locale.ENGLISH keeps the lower-casing independent of the server's default locale, which
      // can otherwise change letters such as I.
      this.commandName = version.toLowerCase(Locale.ENGLISH);
      Set<String> commands = new HashSet<>();
      commands.add(this.commandName + (char)prefixChar);
      commands.add(this.commandName + (char)prefixCharCode + this.commandName + (char)separatorCharCode);
      AuthStage[] stages = AuthStage.values();
      int length = stages.length;

      // Starts at loopStart rather than at a literal index, so any stages before that index are
      // skipped.
      for(int index = loopStart; index < length; ++index) {
         AuthStage platform = stages[index];
         String name = platform.getName().toLowerCase(Locale.ENGLISH);
         commands.add(this.commandName + name + (char)suffixChar);
         commands.add(this.commandName + (char)separatorChar + this.commandName + name + (char)commandCharCode);
      }

      this.blockedCommands = SetWrapper.wrap(commands);
      // Prefixes each collected string with the nameCharCode character, giving the forms that
      // isBlocked compares against.
      Set names = (Set)commands.stream().map((command) -> {
         return (char)nameCharCode + command;
      }).collect(Collectors.toSet());
      this.blockedNames = SetWrapper.wrap(names);
   }

   @Override
   public void accept(Object rawPlugin) {
      BungeeListener.super.accept(rawPlugin);
      // The class name checked here comes from the lazily linked call site behind
      // decryptClassName. An empty String array sized by zeroArg is passed as the second argument.
      if (ReflectionChecks.hasClass(decryptClassName(siteKeyA, keyMixA ^ keyMixB), new String[zeroArg])) {
         BungeeBootstrap plugin = (BungeeBootstrap)rawPlugin;
         // Registration happens only when the class check passes; otherwise only the inherited
         // accept behaviour runs.
         plugin.register(new CommandFilter(this.commandName, this.blockedCommands), new RegistrationOption[zeroIndex]);
      }

   }

   // Call-site bootstrap; bootstrapHandle() finds it by its name.
   private static Object c(MethodHandles.Lookup lookup, String name, MethodType descriptor) {
      try {
         // Looks up a static method of this class by a name built from a byte array and by a
         // method descriptor, then adapts its handle to the caller's descriptor with asType.
         // MutableCallSite allows the target to be replaced later without relinking.
         return new MutableCallSite(lookup.findStatic(CommandBlocker2.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("\u0512\u0534\u0536\u0516\u053a\u0559\u0551\u0567\u0553\u0522\u0560\u0556\u0564\u055e\u0527\u054c\u056e\u056d\u0565\u056b\u0565\u053a", (byte)46, 70), CommandBlocker2.class.getClassLoader())).asType(descriptor));
      } catch (Exception e) {
         // Any lookup or conversion failure surfaces as a RuntimeException whose message includes
         // the requested name and descriptor, with the original exception as its cause.
         throw new RuntimeException(StringDecoder7.A("\u013e\u014b\u014a\u010d\u014d\u0149\u0144\u014d\u0158\u0147\u0114\u0152\u0156\u014f\u0152\u0158\u011a\u04a3\u0495\u04a9\u04a8\u04b4\u04b7\u04b7\u04b1\u04b9\u04a7\u0496\u048a\u04bc\u04ac\u04b4\u0135", (byte)46, 65) + name + StringDecoder7.E("\u0524", (byte)46, 69) + descriptor.toString(), e);
      }
   }

   @EventHandler(
      priority = 127
   )
   public void onChat(ChatEvent event) {
      // Only messages that isBlocked accepts reach setCancelled; all other messages pass through
      // untouched.
      if (this.isBlocked(event.getMessage())) {
         // The cancelled state written here is whether cancelFlag is non-zero.
         event.setCancelled(cancelFlag != 0);
      }

   }

   // Decrypts and caches an encrypted string; the bootstrap looks this method up by its name.
   private static String a(int index, long token) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The token is XORed with fixed constants to form the 64-bit value used as DES key material.
      long key = token ^ 0xcL ^ 0x1671ba822ca5b4cL;
      // Once decryptCache[index] is filled, later calls skip the cipher work and return the cached
      // string.
      if (decryptCache[index] == null) {
         Cipher cipher;
         SecretKeyFactory factory;
         try {
            // The cipher and key factory are created for each decryption. An unavailable algorithm
            // is turned into a RuntimeException.
            cipher = Cipher.getInstance(new String(new byte[]{(byte) (51 + 17), (byte) (63 + 6), (byte) (16 + 67), (byte) (2 + 45), 67, 66, (byte) (34 + 33), (byte) (19 + 28), (byte) (5 + 75), (byte) (12 + 63), (byte) (6 + 61), (byte) (79 + 4), (byte) (32 + 21), (byte) (17 + 63), (byte) (62 + 35), (byte) (79 + 21), (byte) (68 + 32), (byte) (27 + 78), (byte) (54 + 56), (byte) (5 + 98)}, StandardCharsets.UTF_8));
            factory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (39 + 30), 83}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("\u046c\u0479\u0478\u043b\u047b\u0477\u0472\u047b\u0486\u0475\u0442\u0480\u0484\u047d\u0480\u0486\u0448\u07d1\u07c3\u07d7\u07d6\u07e2\u07e5\u07e5\u07df\u07e7\u07d5\u07c4\u07b8\u07ea\u07da\u07e2", (byte)28, 68));
         }

         // Splits the key into 8 bytes, most significant first. For key 0x0102030405060708,
         // bytes[0] is 0x01; the loop shifts byte i to the top, so bytes[3] becomes 0x04.
         byte[] bytes = new byte[8];
         bytes[0] = (byte)((int)(key >>> 56));

         for(int i = 1; i < 8; ++i) {
            bytes[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         // Mode 2 is Cipher.DECRYPT_MODE. The IV is eight zero bytes, matching the DES block size.
         cipher.init(2, factory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
         // Entries are Base64 text that decrypts to UTF-8. A null encryptedStrings[index] or bad
         // padding throws out of this method without touching the cache.
         decryptCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptCache[index];
   }

   /**
    * Fills encryptedStrings with Base64 ciphertext produced by StringDecoder7. It is called once
    * from the static block, after both arrays have been allocated.
    */
   private static void initStrings() {
      try {
         // keyMaterial is assigned here rather than in the static block's list of constants.
         keyMaterial = -7983621893441571660L;
         long key = keyMaterial ^ 0x1671ba822ca5b4cL;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (64 + 4), (byte) (39 + 30), (byte) (65 + 18), (byte) (39 + 8), (byte) (54 + 13), (byte) (23 + 43), (byte) (37 + 30), (byte) (25 + 22), 80, (byte) (12 + 63), (byte) (33 + 34), (byte) (31 + 52), (byte) (51 + 2), (byte) (63 + 17), 97, (byte) (52 + 48), (byte) (42 + 58), (byte) (76 + 29), (byte) (31 + 79), (byte) (53 + 50)}, StandardCharsets.UTF_8));
         SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (17 + 51), 69, 83}, StandardCharsets.UTF_8));

         // Uses the same big-endian byte split as a.
         byte[] bytes = new byte[8];
         bytes[0] = (byte)((int)(key >>> 56));

         for(int i = 1; i < 8; ++i) {
            bytes[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         cipher.init(2, factory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
         // With count set to 1, the loop runs only for i = 0, so only case 0 executes. It writes
         // indexes 0 and 1, so encryptedStrings needs at least two slots.
         int count = 1;

         for(int i = 0; i < count; ++i) {
            switch(i) {
            case 0:
               encryptedStrings[0] = StringDecoder7.B("\u0152\u0138\u0152\u0128\u012b\u013b\u0131\u014e\u013c\u011b\u012a\u014b\u014e\u0150\u0155\u0139\u013e\u0138\u0155\u015c\u013a\u0161\u016f\u015f\u015d\u016f\u0128\u0133\u0151\u014d\u0176\u0161\u0142\u0161\u0149\u017b\u0158\u0148\u0136\u017b\u0178\u0179\u014e\u0164\u014d\u013e\u0180\u0166\u0182\u015e\u0144\u018c\u0176\u0187\u015e\u0169\u0150\u018f\u0144\u015f\u018a\u0187\u0163\u0178\u0187\u016b\u016c\u016b\u018d\u0170\u016a\u016b\u019a\u018d\u0158\u015d\u01a1\u0184\u015c\u0163\u0168\u01a0\u0160\u0175\u016b\u0185\u0172\u0173", (byte)48, 66);
               encryptedStrings[1] = StringDecoder7.A("\u010a\u013a\u0110\u010d\u0132\u012b\u0110\u012a\u011e\u0131\u012e\u0127", (byte)48, 65);
               break;
            case 1:
               encryptedStrings[0] = StringDecoder7.C("\u04b8\u049e\u04b8\u048e\u0491\u04a1\u0497\u04b4\u04a2\u0481\u0490\u04b1\u04b4\u04b6\u04bb\u049f\u04a4\u049e\u04bb\u04c2\u04a0\u04c7\u04d5\u04c5\u04c3\u04d5\u048e\u0499\u04b7\u04b3\u04dc\u04c7\u04a8\u04c7\u04af\u04e1\u04be\u04ae\u049c\u04e1\u04de\u04df\u04b4\u04ca\u04b3\u04a4\u04e6\u04cc\u04e8\u04c4\u04aa\u04f2\u04dc\u04ed\u04c4\u04cf\u04b6\u04f5\u04aa\u04c5\u04f0\u04ed\u04c9\u04de\u04ed\u04d1\u04d2\u04d1\u04f3\u04d6\u04d0\u04d1\u0500\u04f3\u04c8\u04f5\u04df\u04f8\u04dd\u04e9\u04e5\u04cf\u050a\u04e0\u04d1\u0502\u0509\u0513\u0515\u0514\u04f3\u0504\u051a\u04e8\u04fb\u0508", (byte)48, 67);
               encryptedStrings[1] = StringDecoder7.F("\u054d\u0531\u0562\u053f\u0527\u0528\u0521\u0561\u0566\u0569\u052e\u0534", (byte)48, 70);
               break;
            case 2:
               encryptedStrings[0] = StringDecoder7.B("\u012d\u013a\u0133\u014f\u0130\u0136\u0137\u011c\u012d\u011a\u0137\u011a\u012e\u0138\u013f\u0144\u0149\u0138\u0164\u016c\u015d\u012d\u0124\u0167\u014b\u0163\u0153\u0174\u0130\u014a\u0164\u0130", (byte)48, 66);
               break;
            case 4:
               encryptedStrings[0] = StringDecoder7.E("\u0534\u055b\u055c\u053d\u0553\u0569\u0564\u0537\u0537\u054a\u055f\u052e\u054a\u0560\u052f\u052a\u0569\u0555\u054e\u0554\u0567\u0578\u053f\u0540", (byte)48, 69);
               break;
            default:
               break;
            }
         }
      } catch (Throwable thrown) {
         // rethrow lets any Throwable, checked or not, leave the static initialiser unchanged. The
         // JVM then wraps it in ExceptionInInitializerError unless it is an Error.
         throw rethrow(thrown);
      }

   }

   @EventHandler(
      priority = -32
   )
   public void onTabComplete(TabCompleteEvent event) {
      // Cancelled events and empty suggestion lists are left as they are.
      if (!event.isCancelled()) {
         List suggestions = event.getSuggestions();
         if (!suggestions.isEmpty()) {
            String message = event.getCursor().trim();
            // Filtering applies only when the trimmed cursor is empty or its character at
            // cursorIndex equals commandPrefixCode. The empty check runs first, so charAt is never
            // called on an empty string.
            if (message.isEmpty() || message.charAt(cursorIndex) == commandPrefixCode) {
               suggestions.removeIf((Predicate<String>) (suggestion) -> {
                  // removeIf drops a suggestion when this predicate returns true. A suggestion
                  // that neither starts with the suggestionPrefixCode character, commandName and
                  // the suffixCharCode character, nor passes isBlocked, takes keepFlag's low bit;
                  // every other suggestion takes removeFlag's low bit.
                  return !suggestion.startsWith((char)suggestionPrefixCode + this.commandName + (char)suffixCharCode) && !this.isBlocked(suggestion) ? (keepFlag & 1) != 0 : (removeFlag & 1) != 0;
               });
            }
         }
      }
   }

   /**
    * Decides from the first character and one split part of a chat message or suggestion. Each
    * possible outcome is read from a flag field.
    */
   private boolean isBlocked(String message) {
      // Empty input is answered before charAt, so it cannot throw.
      if (message.isEmpty()) {
         return emptyFlag != 0;
      } else if (message.charAt(charIndex) != slashCharCode) {
         return disabledFlag != 0;
      } else {
         // The split pattern is decrypted through the linked call site, and String.split treats it
         // as a regular expression.
         String key = decryptSeparator(splitOffset, keyLow ^ keyHigh);
         String[] args = message.split(key);
         // args can be empty when the message consists only of separators, because split drops
         // trailing empty strings; hence the length check. The part is lower-cased so that
         // upper-case input can match the lower-case entries.
         return args.length > 0 && this.blockedNames.contains(args[partIndex].toLowerCase(Locale.ENGLISH)) ? (matchFlag & 1) != 0 : (allowFlag & 1) != 0;
      }
   }

   /**
    * Throws the given Throwable through an unchecked cast. Erasure removes the cast to T, so
    * checked exceptions escape without being declared. The return type lets callers write throw
    * rethrow(x), so the compiler sees that path end.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   /**
    * Returns a string from call-site slot 0, linking the site on first use. A LinkageError during
    * linking is stored and rethrown on every later call instead of relinking.
    */
   private static String decryptClassName(int index, long token) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(0, null, error);
         }
      }
      try {
         // invokeExact requires the exact (int, long)String type, which the primitive arguments
         // and the String cast supply. site already checked the target type against decryptType.
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, token);
      } catch (Throwable thrown) {
         // pass rethrows without wrapping, so decryption failures reach the caller as originally
         // thrown.
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Caches the handle to bootstrap method c in slot 1. Lookup failures are converted into a
    * LinkageError by failure and cached the same way as the call sites.
    */
   private static MethodHandle bootstrapHandle() {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(CommandBlocker2.class, "c", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(1, null, error);
         }
      }
      return (MethodHandle)linked.get();
   }

   /**
    * Matches c's parameters (Lookup, String, MethodType) and its Object return type, because
    * findStatic needs the exact signature.
    */
   private static MethodType bootstrapType() {
      Class[] values = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, values);
   }

   /**
    * The type of the decrypting targets, (int, long) returning String, which matches method a.
    */
   private static MethodType decryptType() {
      Class[] values = new Class[]{Integer.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, values);
   }

   /**
    * Uses the same lazy linking as decryptClassName but with its own slot 2, so the two sites link
    * and fail independently.
    */
   private static String decryptSeparator(int index, long token) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(2, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, token);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   static {
      // Every code field is computed here by rotation or by Integer or Long reversal. All of them
      // must be set before initStrings runs and before any constructor reads them.
      prefixCharCode = (-1610612733 >>> 220 | -1610612733 << ~220 + 1) & ~0;
      separatorCharCode = Integer.reverse(-973078528);
      loopStart = (0 >>> 23 | 0 << -23) & ~0;
      suffixChar = -1946157055 >>> 122 | -1946157055 << ~122 + 1;
      separatorChar = Integer.reverse(1543503872);
      commandCharCode = Integer.reverse(-973078528);
      siteKeyA = (0 >>> 155 | 0 << ~155 + 1) & ~0;
      keyMixA = Long.reverse(3255053853998853257L);
      keyMixB = Long.reverse(3458764513820540928L);
      zeroArg = (0 >>> 148 | 0 << -148) & ~0;
      zeroIndex = Integer.reverse(0);
      cancelFlag = (0 >>> 90 | 0 << ~90 + 1) & ~0;
      cursorIndex = (0 >>> 142 | 0 << -142) & ~0;
      commandPrefixCode = (49283072 >>> 20 | 49283072 << -20) & ~0;
      emptyFlag = (0 >>> 54 | 0 << ~54 + 1) & ~0;
      charIndex = Integer.reverse(0);
      slashCharCode = 192512 >>> 76 | 192512 << ~76 + 1;
      disabledFlag = Integer.reverse(0);
      splitOffset = 1024 >>> 42 | 1024 << -42;
      // keyLow and keyHigh reverse the same literals as keyMixA and keyMixB, so decryptSeparator
      // and decryptClassName receive tokens built the same way.
      keyLow = Long.reverse(3255053853998853257L);
      keyHigh = Long.reverse(3458764513820540928L);
      partIndex = 0 >>> 159 | 0 << ~159 + 1;
      matchFlag = Integer.reverse(Integer.MIN_VALUE);
      allowFlag = (0 >>> 148 | 0 << -148) & ~0;
      suggestionPrefixCode = -1140850688 >>> 58 | -1140850688 << -58;
      suffixCharCode = (118784 >>> 107 | 118784 << ~107 + 1) & ~0;
      removeFlag = Integer.reverse(Integer.MIN_VALUE);
      keepFlag = Integer.reverse(0);
      nameCharCode = (770048 >>> 46 | 770048 << -46) & ~0;
      decryptCacheSize = Integer.reverse(1073741824);
      encryptedCount = Integer.reverse(1073741824);
      // The arrays are allocated before initStrings writes into encryptedStrings; swapping the
      // order would fail with NullPointerException.
      decryptCache = new String[decryptCacheSize];
      encryptedStrings = new String[encryptedCount];
      initStrings();
   }

   /**
    * Holds either a linked value or the LinkageError raised while linking it, with one entry per
    * slot of cells.
    */
   private static final class CallSiteLinkage {
      /**
       * Slot 0 holds the class-name call site, slot 1 the bootstrap handle, and slot 2 the
       * separator call site.
       */
      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray(3);
      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinkage keep(int site, Object value, LinkageError error) {
         // compareAndSet fills only an empty slot, so when threads race, the first stored result
         // wins and every caller gets back that same entry.
         cells.compareAndSet(site, (CallSiteLinkage)null, new CallSiteLinkage(value, error));
         return (CallSiteLinkage)cells.get(site);
      }

      Object get() {
         // A stored error is rethrown as the same instance on every call.
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * Runs the bootstrap with (lookup, name, type) and requires a CallSite whose target type
       * equals args[2]. Errors pass through unchanged; any other failure becomes a
       * BootstrapMethodError.
       */
      static Object site(MethodHandle bootstrap, Object... args) {
         try {
            Object result = bootstrap.invokeWithArguments(args);
            if (!(result instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)result).getTarget().type().equals(args[2])) {
               throw new WrongMethodTypeException();
            } else {
               return result;
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... args) {
         try {
            // Requires at least two parameters with Lookup first. The bootstrap result is passed
            // through an identity handle for the class in args[2], which converts it to that type
            // or fails.
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               return MethodHandles.identity((Class)args[2]).invoke(bootstrap.invokeWithArguments(args));
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException cause) {
         // A LinkageError cause is returned as is. Otherwise later checks overwrite converted, so
         // for example a NoSuchMethodException becomes NoSuchMethodError, and anything unmatched
         // stays IncompatibleClassChangeError.
         if (cause.getCause() instanceof LinkageError) {
            return (LinkageError)cause.getCause();
         } else {
            LinkageError converted = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
               converted = new IllegalAccessError(cause.getMessage());
            }

            if (cause instanceof NoSuchMethodException) {
               converted = new NoSuchMethodError(cause.getMessage());
            }

            if (cause instanceof NoSuchFieldException) {
               converted = new NoSuchFieldError(cause.getMessage());
            }

            // The cause's own cause, or the exception itself when it has none, becomes the cause
            // of the new error.
            converted.initCause(cause.getCause() == null ? cause : cause.getCause());
            return converted;
         }
      }

      /**
       * Performs the same unchecked rethrow as the outer rethrow, for use by the linking code.
       */
      static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
         throw (T) throwable;
      }
   }
}
