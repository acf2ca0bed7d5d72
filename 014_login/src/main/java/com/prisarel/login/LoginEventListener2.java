package com.prisarel.login;

import com.prisarel.login.proxy.velocity.nLoginVelocity;
import com.velocitypowered.api.command.CommandSource;
import com.velocitypowered.api.event.PostOrder;
import com.velocitypowered.api.event.Subscribe;
import com.velocitypowered.api.event.command.CommandExecuteEvent;
import com.velocitypowered.api.event.player.PlayerChatEvent;
import com.velocitypowered.api.event.player.PlayerSettingsChangedEvent;
import com.velocitypowered.api.event.player.TabCompleteEvent;
import com.velocitypowered.api.proxy.Player;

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
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginEventListener2 implements PluginListener {
   private static int keyIndex;
   private static int splitSalt;
   private static long cipherKeyMask;
   private static int allowEmptyFlag;
   private static int minSplitParts;
   private static int splitMask;
   private static int tabEmptyFlag;
   private static String[] encryptedStrings;
   private static int expectedChar;
   private static long secretSeed;
   private static int charIndex;
   private static String[] decryptedStrings;
   private final nLoginVelocity extra;
   private static int commandIndex;
   private static int minChatProtocol;
   private final CallSiteTable storage;
   private static long stringSeed;
   private static int stringCacheSize;
   private static int minCommandProtocol;
   private static int keyOffset = (0 >>> 248 | 0 << ~248 + 1) & ~0;
   private static long lookupKey;
   private static int emptyTabFlag;
   private static long fallbackKey;
   private static int stringArraySize;

   private static MethodHandle bootstrapHandle() {
      // Cell 1 holds the bootstrap handle. Cells 0, 2 and 3 hold the call sites built from it, so
      // the four indexes must stay distinct and below the array length of 4.
      CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(1,
                  MethodHandles.lookup().findStatic(LoginEventListener2.class, "c", bootstrapType()),
                  null);
         } catch (ReflectiveOperationException error) {
            // Reflective failures are turned into a LinkageError so they can be stored in the cell
            // and rethrown on each later use.
            linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(1, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   private static java.lang.invoke.MethodType bootstrapType() {
      return java.lang.invoke.MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
   }

   private static java.lang.invoke.MethodType linkType() {
      return java.lang.invoke.MethodType.methodType(String.class, int.class, long.class);
   }

   private static String linkPrefix(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", linkType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(0, null, error);
         }
      }
      try {
         // invokeExact needs the call type to match linkType() exactly: (int, long) in and String
         // out. Widening an argument or dropping the String cast throws WrongMethodTypeException.
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         // Sneaky rethrow: checked exceptions from the target pass through unwrapped, without
         // being declared.
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String linkSplitRegex(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", linkType()), null);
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

   private static String linkLoginName(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", linkType()), null);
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

   // Bootstrap for the string call sites (looked up by name); links them to the static method named "a".
   private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         MethodHandle target = lookup.findStatic(
            LoginEventListener2.class,
            new String(new byte[]{97}, StandardCharsets.UTF_8),
            MethodType.fromMethodDescriptorString(
               StringDecoder7.F("\u0556\u0578\u057a\u055a\u057e\u059d\u0595\u05ab\u0597\u0566\u05a4\u059a\u05a8\u05a2\u056b\u0590\u05b2\u05b1\u05a9\u05af\u05a9\u057e", (byte)114, 70),
               LoginEventListener2.class.getClassLoader()
            )
         );
         // A MutableCallSite is returned because site() only accepts a CallSite. asType adapts the
         // target to the type each caller asks for.
         return new MutableCallSite(target.asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.C("\u056e\u057b\u057a\u053d\u057d\u0579\u0574\u057d\u0588\u0577\u0544\u0582\u0586\u057f\u0582\u0588\u054a\u08db\u08c0\u08b9\u08e0\u08dc\u08e0\u08e0\u08db\u08de\u055f", (byte)114, 67) + name + StringDecoder7.D("\u0545", (byte)114, 68) + type.toString(), e);
      }
   }

   public LoginEventListener2(nLoginVelocity extra, CallSiteTable storage) {
      this.extra = extra;
      this.storage = storage;
   }

   // Re-allows the login command after another listener denied it.
   @Subscribe(
      order = PostOrder.LAST
   )
   public void blockUnauthorizedCommands(CommandExecuteEvent event) {
      // This only ever turns a denial into an allowance; it never denies. Running LAST lets it see
      // denials made by the NORMAL-order handleCommand and by other listeners.
      if (!event.getResult().isAllowed()) {
         if (this.isLoginCommand(event.getCommand())) {
            event.setResult(CommandExecuteEvent.CommandResult.allowed());
         }
      }
   }

   @Subscribe
   public void onSettingsChanged(PlayerSettingsChangedEvent event) {
      // Unknown locales give null, and the previously stored locale is kept.
      Language language = Language.forLocale(event.getPlayerSettings().getLocale().toLanguageTag());
      if (language != null) {
         PlayerSession session = ((LoginPlatform) this.extra).getWeight().sessionOf(event.getPlayer());
         DataStore store = this.storage.getBridgeHelper().storeFor(session);
         store.putValue(DataKey.LOCALE, language);
      }
   }

   @Subscribe(
      order = PostOrder.FIRST
   )
   public void filterChat(PlayerChatEvent event) {
      // Whitespace-only messages are left untouched.
      String message = event.getMessage().trim();
      if (!message.isEmpty()) {
         Player player = event.getPlayer();
         PlayerSession session = ((LoginPlatform) this.extra).getWeight().sessionOf(player);
         CommandKeys commandKeys = this.storage.initKeys();
         if (commandKeys.matchesCommand(session, message)) {
            DataStore store = this.storage.getBridgeHelper().storeFor(session);
            // Clients below minChatProtocol are always denied. Otherwise a denial happens only
            // when the session is not MARKED and the LOCKED lock fails. The chat result is never
            // set to allowed here.
            if (player.getProtocolVersion().getProtocol() < minChatProtocol) {
               event.setResult(PlayerChatEvent.ChatResult.denied());
            } else if (!store.hasKey(DataKey.MARKED)) {
               if (!store.lock(DataKey.LOCKED)) {
                  event.setResult(PlayerChatEvent.ChatResult.denied());
               }
            }
         }
      }
   }

   @Subscribe
   public void filterTabComplete(TabCompleteEvent event) {
      PlayerSession session = ((LoginPlatform) this.extra).getWeight().sessionOf(event.getPlayer());
      if (!this.storage.getBridgeHelper().isExempt(session)) {
         // An empty partial message leaves the suggestions as they are.
         if (!event.getPartialMessage().isEmpty()) {
            List<String> suggestions = event.getSuggestions();
            if (!suggestions.isEmpty()) {
               // This removes entries in place from the event's own list, so the list the event
               // returns must be mutable.
               suggestions.removeIf(suggestion -> {
                  if (suggestion.isEmpty()) {
                     return emptyTabFlag != 0;
                  } else if (suggestion.charAt(charIndex) != expectedChar) {
                     return tabEmptyFlag != 0;
                  } else {
                     return this.storage.getStorage2().filterSuggestion(suggestion);
                  }
               });
            }
         }
      }
   }

   @Subscribe
   public void handleCommand(CommandExecuteEvent event) {
      // Already-denied commands and non-player sources are skipped, so the console is never
      // filtered.
      if (event.getResult().isAllowed()) {
         CommandSource source = event.getCommandSource();
         if (source instanceof Player) {
            String trimmed = event.getCommand().trim();
            if (!trimmed.isEmpty()) {
               // The prefix is prepended to the trimmed command before lookup, so resolveCommand
               // sees the prefixed form.
               String command = linkPrefix(keyOffset, secretSeed ^ cipherKeyMask) + trimmed;
               Player player = (Player)source;
               PlayerSession session = ((LoginPlatform) this.extra).getWeight().sessionOf(player);
               CommandKeys commandKeys = this.storage.initKeys();
               // Commands resolveCommand knows are left alone; the checks below apply only when it
               // returns null.
               if (commandKeys.resolveCommand(session, command) == null) {
                  DataStore store = this.storage.getBridgeHelper().storeFor(session);
                  if (player.getProtocolVersion().getProtocol() < minCommandProtocol) {
                     event.setResult(CommandExecuteEvent.CommandResult.denied());
                  } else if (!store.hasKey(DataKey.MARKED)) {
                     // An unmarked session is forwarded only if the LOCKED lock succeeds, and is
                     // denied otherwise. A marked session is always forwarded.
                     if (store.lock(DataKey.LOCKED)) {
                        event.setResult(CommandExecuteEvent.CommandResult.forwardToServer());
                     } else {
                        event.setResult(CommandExecuteEvent.CommandResult.denied());
                     }
                  } else {
                     event.setResult(CommandExecuteEvent.CommandResult.forwardToServer());
                  }
               }
            }
         }
      }
   }

   private boolean isLoginCommand(String command) {
      // A blank command is decided by allowEmptyFlag alone, without splitting.
      if (!command.trim().isEmpty()) {
         String[] parts = command.split(linkSplitRegex(splitSalt & splitMask, fallbackKey));
         // If there are too few parts, the command falls through to the same allowEmptyFlag result
         // as a blank one.
         if (parts.length > minSplitParts) {
            // Locale.ENGLISH keeps lowercasing locale-independent; under a Turkish default locale,
            // "I" would become a dotless ı and fail to match.
            return parts[commandIndex].toLowerCase(Locale.ENGLISH).equals(linkLoginName(keyIndex, lookupKey));
         }
      }

      return allowEmptyFlag != 0;
   }

   // Looked up by name from c(...); decrypts the string in the given slot once and caches it.
   private static String a(int slot, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // Each slot is decrypted only on its first call. The result is cached in decryptedStrings,
      // so a later call with a different key still returns the cached text.
      long desKey = key ^ 0x34L ^ 0x28de7f6e5f5ae1e5L;
      // There is no lock here, so two threads may both decrypt the same slot. Both write the same
      // deterministic result.
      if (decryptedStrings[slot] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher
               .getInstance(
                  new String(
                     new byte[]{68, (byte) (65 + 4), (byte) (3 + 80), (byte) (3 + 44), 67, (byte) (13 + 53), (byte) (7 + 60),
                        (byte) (13 + 34), (byte) (38 + 42), (byte) (4 + 71), (byte) (32 + 35), (byte) (75 + 8), (byte) (19 + 34),
                        (byte) (9 + 71), (byte) (80 + 17), (byte) (88 + 12), (byte) (32 + 68), (byte) (45 + 60), (byte) (50 + 60),
                        (byte) (81 + 22)},
                     StandardCharsets.UTF_8
                  )
               );
            keyFactory = SecretKeyFactory
               .getInstance(new String(new byte[]{68, (byte) (64 + 5), (byte) (12 + 71)}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(
               StringDecoder7.C("\u0436\u0443\u0442\u0405\u0445\u0441\u043c\u0445\u0450\u043f\u040c\u044a\u044e\u0447\u044a\u0450\u0412\u07a3\u0788\u0781\u07a8\u07a4\u07a8\u07a8\u07a3\u07a6", (byte)10, 67)
            );
         }

         // The key is laid out big-endian: byte i is bits 63-8i down to 56-8i. For example,
         // 0x0102030405060708 gives {1, 2, 3, 4, 5, 6, 7, 8}.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)(desKey >>> 56);

         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)(desKey << i * 8 >>> 56);
         }

         // Mode 2 is Cipher.DECRYPT_MODE.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // The slot text is Base64-decoded before it is decrypted, and the plaintext is read as
         // UTF-8.
         decryptedStrings[slot] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[slot])), StandardCharsets.UTF_8);
      }

      return decryptedStrings[slot];
   }

   // Fills the encrypted string slots read by a(int, long).
   private static void initStrings() {
      try {
         stringSeed = 5795819415813528118L;
         long desKey = stringSeed ^ 0x28de7f6e5f5ae1e5L;
         Cipher cipher = Cipher
            .getInstance(
               new String(
                  new byte[]{(byte) (22 + 46), 69, (byte) (18 + 65), (byte) (14 + 33), (byte) (44 + 23), (byte) (20 + 46),
                     (byte) (16 + 51), (byte) (2 + 45), (byte) (60 + 20), (byte) (12 + 63), (byte) (22 + 45), (byte) (7 + 76),
                     (byte) (36 + 17), 80, (byte) (36 + 61), (byte) (65 + 35), (byte) (80 + 20), (byte) (30 + 75), (byte) (93 + 17),
                     (byte) (60 + 43)},
                  StandardCharsets.UTF_8
               )
            );
         SecretKeyFactory keyFactory = SecretKeyFactory
            .getInstance(new String(new byte[]{68, (byte) (16 + 53), (byte) (5 + 78)}, StandardCharsets.UTF_8));

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)(desKey >>> 56);

         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)(desKey << i * 8 >>> 56);
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

         int rounds = 1;
         for (int round = 0; round < rounds; round++) {
            switch (round) {
               case 0:
                  encryptedStrings[0] = StringDecoder7.B("\u0120\u013f\u0112\u0124\u0111\u0112\u0118\u0139\u0136\u013d\u013c\u0113", (byte)38, 66);
                  encryptedStrings[1] = StringDecoder7.A("\u013a\u0145\u00f8\u0147\u0125\u0125\u0114\u0113\u0144\u0135\u0122\u0113", (byte)38, 65);
                  encryptedStrings[2] = StringDecoder7.F("\u055c\u054a\u0531\u0554\u0529\u0541\u0530\u051e\u052f\u054e\u0541\u052a", (byte)38, 70);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.F("\u0527\u052f\u0527\u0559\u052e\u0516\u0558\u052a\u054d\u0524\u0535\u052a", (byte)38, 70);
                  encryptedStrings[1] = StringDecoder7.D("\u046e\u0453\u0496\u047f\u045d\u0474\u049d\u045e\u0481\u0466\u048a\u046f", (byte)38, 68);
                  encryptedStrings[2] = StringDecoder7.B("\u0138\u0140\u0115\u0100\u013e\u00fb\u0100\u0149\u0108\u0148\u013f\u013b\u014b\u0125\u0131\u013c\u0121\u014b\u0142\u0116\u0137\u0131\u011e\u011f", (byte)38, 66);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.A("\u0120\u0141\u0113\u0133\u0121\u0139\u0109\u0107\u014d\u0122\u0137\u0123\u0128\u012c\u011b\u0149\u013e\u0148\u0142\u0148\u0111\u0150\u0143\u0119\u0133\u015b\u0149\u014a\u015c\u014c\u0142\u0121", (byte)38, 65);
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.E("\u0530\u055b\u0517\u0529\u0530\u054a\u0560\u052b\u051b\u0544\u053e\u053b\u0530\u0552\u0566\u0547\u0535\u0539\u0549\u0538\u055a\u0548\u0535\u0536", (byte)38, 69);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         // Failures leave the static initializer unwrapped. The JVM then reports them as
         // ExceptionInInitializerError, or as the Error itself.
         throw rethrow(thrown);
      }
   }

   /**
    * The unchecked cast to T is erased, so any throwable, checked or not, is thrown as it is.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

   static {
      secretSeed = Long.reverse(7807279850125227530L);
      cipherKeyMask = Long.reverse(3170534137668829184L);
      minCommandProtocol = 795869184 >>> 52 | 795869184 << ~52 + 1;
      minChatProtocol = Integer.reverse(-281018368);
      splitSalt = 268435456 >>> 92 | 268435456 << ~92 + 1;
      splitMask = (-1 >>> 6 | -1 << ~6 + 1) & ~0;
      fallbackKey = Long.reverse(4636745712456398346L);
      minSplitParts = (16 >>> 4 | 16 << -4) & ~0;
      commandIndex = Integer.reverse(0);
      keyIndex = 65536 >>> 175 | 65536 << ~175 + 1;
      lookupKey = Long.reverse(4636745712456398346L);
      allowEmptyFlag = (0 >>> 199 | 0 << ~199 + 1) & ~0;
      emptyTabFlag = Integer.reverse(0);
      charIndex = 0 >>> 117 | 0 << ~117 + 1;
      expectedChar = 24641536 >>> 243 | 24641536 << ~243 + 1;
      tabEmptyFlag = 0 >>> 185 | 0 << ~185 + 1;
      stringArraySize = Integer.reverse(-1073741824);
      stringCacheSize = Integer.reverse(-1073741824);
      // Both arrays must exist before initStrings() runs, and they must have the same length,
      // because a(int, long) indexes both with the same slot.
      decryptedStrings = new String[stringArraySize];
      encryptedStrings = new String[stringCacheSize];
      // This must run last in the static block, after the arrays it fills are allocated.
      initStrings();
   }

   // Lazily linked call sites and handles, one cell each; a failed link is kept and rethrown on every use.
   private static final class CallSiteLinkage {
      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(4);
      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * The first stored cell wins: a thread that loses the compareAndSet race gets the value
       * already stored, so every caller of a cell sees the same site or the same error.
       */
      static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
         return cells.get(cell);
      }

      Object get() {
         if (error != null) {
            throw error;
         }
         return value;
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            }
            // arguments[2] is the requested MethodType. A bootstrap that returns a site of another
            // type is rejected here instead of failing later at invokeExact.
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

      static LinkageError failure(ReflectiveOperationException thrown) {
         // An existing LinkageError cause is returned as it is. Otherwise the later checks
         // override the earlier ones, so the most specific error type is kept.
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
         // The cause is the underlying cause when there is one, otherwise the reflective exception
         // itself.
         error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
         return error;
      }

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
