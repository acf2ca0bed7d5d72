/*
 * Velocity event handlers that gate commands, chat and tab suggestions for players through the
 * registry's command filter and session manager, and record client locales in sessions. Commands
 * pass two handlers: the default-order one can deny or forward anything the filter rejects, and
 * the LAST-order one then re-allows any command whose first token matches a stored label. The
 * strings used for that matching are held encoded in a static table and decrypted on demand
 * through method-handle call sites. The linked sites and their failures are kept in CallSiteCache.
 * The static initializer must fill the encoded table before any handler asks for a string.
 */
package com.prisarel.login;

import com.prisarel.login.proxy.velocity.nLoginVelocity;
import com.velocitypowered.api.command.CommandSource;
import com.velocitypowered.api.event.PostOrder;
import com.velocitypowered.api.event.Subscribe;
import com.velocitypowered.api.event.command.CommandExecuteEvent;
import com.velocitypowered.api.event.command.CommandExecuteEvent.CommandResult;
import com.velocitypowered.api.event.player.PlayerChatEvent;
import com.velocitypowered.api.event.player.PlayerChatEvent.ChatResult;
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Velocity listener that keeps players' commands, chat and tab suggestions within what
 * VelocityAuthRegistry allows, and stores each client's locale in its session.
 */
public class LoginEventListener3 implements VelocityListenerRegistrar {
   /**
    * Plaintexts by index, filled lazily by a; a null slot means that index has not been decrypted
    * yet.
    */
   private static String[] decryptedCache;
   /**
    * Zero shifted by any amount is still zero, so the command prefix is read from slot 0.
    */
   private static int prefixIndex = 0 >>> 198 | 0 << ~198 + 1 & ~0;
   private static long prefixKey = Long.reverse(7802176321617225747L);
   private static String[] encodedStrings;
   private static int encodedCount;
   private static int cacheSize;
   private static long initSeed;
   /**
    * Reversing an int with only the top bit set yields 1, so the separator lives in slot 1.
    */
   private static int separatorIndex = Integer.reverse(Integer.MIN_VALUE);
   private static long separatorKey = Long.reverse(7802176321617225747L);
   private static int separatorPart = Integer.reverse(0);
   /**
    * 134217728 is 2^27; >>> 90 shifts by 90 & 31 = 26, giving 2, while << -90 shifts by 6 and
    * pushes every bit out, giving 0, so the label lives in slot 2.
    */
   private static int labelIndex = 134217728 >>> 90 | 134217728 << -90 & ~0;
   private static long labelKey = Long.reverse(-3150577972147820525L);
   private static long labelMask = Long.reverse(-5188146770730811392L);
   /**
    * This value, emptyTabResult and nonMatchResult each evaluate to 0, so every "!= 0" test on
    * them yields false.
    */
   private static int unmatchedResult = 0 >>> 250 | 0 << -250 & ~0;
   private static int emptyTabResult = Integer.reverse(0);
   /**
    * Index 0, so the tab filter inspects only the first character of each suggestion.
    */
   private static int charIndex = Integer.reverse(0);
   private static int charValue = 394264576 >>> 183 | 394264576 << -183;
   private static int nonMatchResult = 0 >>> 60 | 0 << -60;
   /**
    * Minimum client protocol numbers for the forward or allow exception in onCommand and
    * onPlayerChat; the command and chat paths each have their own threshold.
    */
   private static int commandMinProtocol = Integer.reverse(-281018368);
   private static int chatMinProtocol = 6072 >>> 131 | 6072 << -131 & ~0;
   private final nLoginVelocity pluginProvider;
   /**
    * Supplies the session manager and command filter that every handler consults.
    */
   private final VelocityAuthRegistry accountRegistry;

   static {
      // 6 >>> 1 is 3, and 6 << 31 drops both set bits, so the cache holds 3 entries; encodedCount
      // traces the same way, since 3·2^22 >>> 22 is 3.
      cacheSize = 6 >>> 33 | 6 << ~33 + 1 & ~0;
      encodedCount = 12582912 >>> 214 | 12582912 << ~214 + 1;
      decryptedCache = new String[cacheSize];
      encodedStrings = new String[encodedCount];
      // Runs after both arrays exist, because it writes into encodedStrings.
      initEncryptedStrings();
   }

   public LoginEventListener3(nLoginVelocity pluginProvider, VelocityAuthRegistry accountRegistry) {
      this.pluginProvider = pluginProvider;
      this.accountRegistry = accountRegistry;
   }

   @Subscribe
   public void onPlayerSettingsChanged(PlayerSettingsChangedEvent event) {
      // Tags that ClientLocale does not recognise come back as null and leave the session
      // untouched.
      ClientLocale marker = ClientLocale.fromLanguageTag(event.getPlayerSettings().getLocale().toLanguageTag());
      if (marker != null) {
         AuthPlayer authPlayer = OnlinePlayers.toPlayer(event.getPlayer());
         this.accountRegistry.getSessionManager().getSession(authPlayer).set(SessionKey.LOCALE, marker);
      }

   }

   /**
    * LAST order runs after handlers of default order, including onCommand, so the login label is
    * re-allowed even if the filter denied it earlier.
    */
   @Subscribe(
         order = PostOrder.LAST
   )
   public void onCommandLast(CommandExecuteEvent event) {
      String command = event.getCommand();
      if (this.isLoginCommand(command)) {
         event.setResult(CommandResult.allowed());
      }

   }

   @Subscribe
   public void onCommand(CommandExecuteEvent event) {
      // Commands that an earlier handler already denied are not re-examined.
      if (!event.getResult().isAllowed()) {
         return;
      }
      CommandSource source = event.getCommandSource();
      // Only players are filtered; the console and other sources pass unchanged.
      if (!(source instanceof Player)) {
         return;
      }
      String commandLine = event.getCommand().trim();
      if (commandLine.isEmpty()) {
         return;
      }

      // The filter is queried with the decrypted prefix joined to the trimmed line, not with the
      // raw command.
      String password = decryptPrefix(prefixIndex, prefixKey) + commandLine;
      Player player = (Player)source;
      AuthPlayer authPlayer = OnlinePlayers.toPlayer(player);
      // A null result means no rule permits the command for this player.
      if (this.accountRegistry.getCommandFilter().findAllowed(authPlayer, password) == null) {
         SessionStore sessionStore = this.accountRegistry.getSessionManager().getSession(authPlayer);
         boolean clientSupportsTransfer = player.getProtocolVersion().getProtocol() >= commandMinProtocol;
         // Players on a new enough client whose session carries BEDROCK or the FLOODGATE flag have
         // the command sent to the backend server instead of being dropped.
         if (clientSupportsTransfer
               && (sessionStore.has(SessionKey.BEDROCK) || sessionStore.getFlag(SessionKey.FLOODGATE))) {
            event.setResult(CommandResult.forwardToServer());
         } else {
            event.setResult(CommandResult.denied());
         }
      }
   }

   @Subscribe
   public void onTabComplete(TabCompleteEvent event) {
      AuthPlayer authPlayer = OnlinePlayers.toPlayer(event.getPlayer());
      // Authenticated players receive suggestions unfiltered.
      boolean authenticated = this.accountRegistry.getSessionManager().isAuthenticated(authPlayer);
      if (authenticated) {
         return;
      }

      String lastMessage = event.getPartialMessage();
      if (lastMessage.isEmpty()) {
         return;
      }

      List<String> suggestions = event.getSuggestions();
      if (suggestions.isEmpty()) {
         return;
      }

      // Only suggestions that start with charValue and that the filter marks hidden are removed;
      // empty or other suggestions stay because their results are 0.
      suggestions.removeIf((suggestion) -> {
         if (suggestion.isEmpty()) {
            return emptyTabResult != 0;
         } else {
            return suggestion.charAt(charIndex) != charValue ? nonMatchResult != 0 : this.accountRegistry.getCommandFilter().shouldHide(suggestion);
         }
      });
   }

   /**
    * FIRST order lets this denial happen before other chat handlers act on the message.
    */
   @Subscribe(
         order = PostOrder.FIRST
   )
   public void onPlayerChat(PlayerChatEvent event) {
      String message = event.getMessage().trim();
      if (message.isEmpty()) {
         return;
      }
      Player player = event.getPlayer();
      AuthPlayer authPlayer = OnlinePlayers.toPlayer(player);
      // True means the filter restricts this message for this player, despite the variable's name.
      boolean authenticated = this.accountRegistry.getCommandFilter().isChatRestricted(authPlayer, message);
      if (authenticated) {
         SessionStore sessionStore = this.accountRegistry.getSessionManager().getSession(authPlayer);
         boolean clientSupportsTransfer = player.getProtocolVersion().getProtocol() >= chatMinProtocol;
         // Same exception as commands, but against chatMinProtocol: such players' messages are
         // left as they are.
         if (clientSupportsTransfer
               && (sessionStore.has(SessionKey.BEDROCK) || sessionStore.getFlag(SessionKey.FLOODGATE))) {
            return;
         }
         event.setResult(ChatResult.denied());
      }
   }

   private boolean isLoginCommand(String command) {
      if (!command.trim().isEmpty()) {
         // The separator is decrypted on each call; a caches the plaintext after the first
         // decryption.
         String plainSeparator = decryptSeparator(separatorIndex, separatorKey);
         // String.split treats the separator as a regular expression, and a line made only of
         // separators yields an empty array.
         String[] splittedArgs = command.split(plainSeparator);
         if (splittedArgs.length > 0) {
            // Slot separatorPart is 0, so the first token is compared, and English-locale
            // lowercasing makes the match case-insensitive.
            String commandLabel = splittedArgs[separatorPart].toLowerCase(Locale.ENGLISH);
            // The label key is stored split in two longs and recombined with XOR before
            // decryption.
            String expectedCommand = decryptLabel(labelIndex, labelKey ^ labelMask);
            return commandLabel.equals(expectedCommand);
         }
      }

      // Blank commands, and lines that split to no tokens, count as non-login commands.
      return unmatchedResult != 0;
   }

   // Decrypts and caches an encoded string; linked by name from the bootstrap method c.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // Derives the 64-bit key from the caller's key XOR two fixed constants; the same index must
      // always arrive with the same key, or the cached plaintext will mismatch later calls.
      long decryptKey = key ^ 0x1dL ^ 0x24046552e6bbd62bL;
      // Decryption happens once per index; later calls return the cached string even if the key
      // differs.
      if (decryptedCache[index] == null) {
         Cipher cipher;
         SecretKeyFactory factory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{(byte)(24 + 44), (byte)(34 + 35), (byte)83, (byte)(16 + 31), (byte)(19 + 48), (byte)66, (byte)(24 + 43), (byte)(15 + 32), (byte)(53 + 27), (byte)(33 + 42), (byte)(33 + 34), (byte)(66 + 17), (byte)(12 + 41), (byte)(41 + 39), (byte)(56 + 41), (byte)(57 + 43), (byte)(51 + 49), (byte)(37 + 68), (byte)(10 + 100), (byte)(15 + 88)}, StandardCharsets.UTF_8));
            factory = SecretKeyFactory.getInstance(new String(new byte[]{(byte)68, (byte)69, (byte)(81 + 2)}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            // Failing to obtain the cipher or key factory is fatal and surfaces as an unchecked
            // exception.
            throw new RuntimeException(StringDecoder7.A("\u010c\u0119\u0118\u00db\u011b\u0117\u0112\u011b\u0126\u0115\u00e2\u0120\u0124\u011d\u0120\u0126\u00e8\u0483\u047b\u0477\u0471\u0487\u0482\u0469\u0461", (byte)21, 65));
         }
         // The key bytes are taken big-endian: byte 0 is the top 8 bits, and for i = 3 the shift
         // left by 24 followed by >>> 56 isolates bits 39..32.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(decryptKey >>> 56));
         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(decryptKey << i * 8 >>> 56));
         }

         // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes.
         cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // The table entry is Base64 text; its decoded bytes are decrypted and read as UTF-8.
         decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedCache[index];
   }

   // Bootstrap that links a string call site to the static decrypter a; looked up by name.
   private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         // Builds the method type of the target from a descriptor string, resolved against this
         // class's loader.
         MethodType bsmType = MethodType.fromMethodDescriptorString(StringDecoder7.D("\u0464\u0486\u0488\u0468\u048c\u04ab\u04a3\u04b9\u04a5\u0474\u04b2\u04a8\u04b6\u04b0\u0479\u049e\u04c0\u04bf\u04b7\u04bd\u04b7\u048c", (byte)45, 68), LoginEventListener3.class.getClassLoader());
         MethodHandle target = lookup.findStatic(LoginEventListener3.class, new String(new byte[]{97}, StandardCharsets.UTF_8), bsmType);
         // The handle is adapted to the call site's requested type, so callers can invokeExact
         // with (int, long) returning String.
         return new MutableCallSite(target.asType(type));
      } catch (Exception e) {
         // The error message includes the requested name and type; the original exception is kept
         // as the cause.
         throw new RuntimeException(StringDecoder7.B("\u013c\u0149\u0148\u010b\u014b\u0147\u0142\u014b\u0156\u0145\u0112\u0150\u0154\u014d\u0150\u0156\u0118\u04b3\u04ab\u04a7\u04a1\u04b7\u04b2\u0499\u0491\u012c", (byte)45, 66) + name + StringDecoder7.A("\u0113", (byte)45, 65) + type.toString(), e);
      }
   }

   /**
    * Fills encodedStrings from StringDecoder7 output and prepares a cipher from initSeed; any
    * failure escapes unchecked and so aborts class initialisation.
    */
   private static void initEncryptedStrings() {
      try {
         initSeed = -4028840147081010645L;
         long decryptKey = initSeed ^ 0x24046552e6bbd62bL;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte)(37 + 31), (byte)(45 + 24), (byte)(76 + 7), (byte)(22 + 25), (byte)(2 + 65), (byte)(28 + 38), (byte)(11 + 56), (byte)(23 + 24), (byte)80, (byte)(30 + 45), (byte)(31 + 36), (byte)(28 + 55), (byte)(51 + 2), (byte)(51 + 29), (byte)(14 + 83), (byte)100, (byte)(79 + 21), (byte)(19 + 86), (byte)(53 + 57), (byte)(99 + 4)}, StandardCharsets.UTF_8));
         SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{(byte)(21 + 47), (byte)69, (byte)83}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(decryptKey >>> 56));
         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(decryptKey << i * 8 >>> 56));
         }

         DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
         SecretKey key = factory.generateSecret(desKeySpec);
         byte[] iv = new byte[8];
         IvParameterSpec ivSpec = new IvParameterSpec(iv);
         cipher.init(2, key, ivSpec);
         // With loop set to 1, only case 0 executes, so slots 0, 1 and 2 receive the case-0
         // values.
         int loop = 1;

         for(int counter = 0; counter < loop; ++counter) {
            switch (counter) {
               case 0:
                  encodedStrings[0] = StringDecoder7.D("\u04dc\u04eb\u04a6\u04a9\u04e8\u04e0\u04ae\u04cd\u04cd\u04f5\u04cd\u04ba", (byte)63, 68);
                  encodedStrings[1] = StringDecoder7.F("\u053d\u0568\u054c\u0535\u0565\u0562\u0578\u0576\u0551\u0558\u0535\u0543", (byte)63, 70);
                  encodedStrings[2] = StringDecoder7.F("\u0552\u0546\u052e\u0573\u0571\u0563\u056f\u055a\u0565\u055e\u0578\u0543", (byte)63, 70);
                  break;
               case 1:
                  encodedStrings[0] = StringDecoder7.F("\u0548\u0540\u056c\u0532\u0534\u0552\u0542\u056c\u0552\u055c\u0556\u0543", (byte)63, 70);
                  encodedStrings[1] = StringDecoder7.F("\u0547\u0576\u053f\u0570\u0561\u057a\u0535\u056f\u053c\u0551\u0578\u0543", (byte)63, 70);
                  encodedStrings[2] = StringDecoder7.E("\u0562\u0573\u054e\u0555\u056f\u0559\u057a\u0576\u056b\u0548\u053c\u057a\u0577\u057c\u0583\u0580\u0536\u0563\u0564\u057f\u0575\u0577\u054e\u054f", (byte)63, 69);
                  break;
               case 2:
                  encodedStrings[0] = StringDecoder7.F("\u052d\u0562\u0564\u0536\u054f\u0573\u0537\u056e\u0572\u0568\u053e\u0548\u057d\u056b\u0574\u055e\u055e\u0537\u0578\u0565\u0543\u0568\u0565\u057a\u0563\u056d\u058d\u055c\u0564\u0579\u057b\u057c", (byte)63, 70);
                  break;
               case 3:
               default:
                  break;
               case 4:
                  encodedStrings[0] = StringDecoder7.B("\u012f\u014e\u0164\u0169\u0132\u016e\u0139\u016d\u013b\u015e\u0176\u0137\u0171\u013b\u017d\u014f\u013d\u0161\u0181\u0167\u0140\u018a\u0174\u0179\u0183\u015a\u016b\u016d\u0186\u0190\u014d\u0182", (byte)63, 66);
            }
         }

      } catch (Throwable thrown) {
         // Rethrows the original throwable unchanged, checked or not, without wrapping.
         throw sneakyThrow(thrown);
      }
   }

   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
      throw (T) t;
   }

   /**
    * Links slot 0 once through the bootstrap c, then invokes the site's current target with
    * (index, key).
    */
   private static String decryptPrefix(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringCallType()), null);
         } catch (LinkageError error) {
            // A linkage failure is cached too, so every later call rethrows the same error instead
            // of retrying.
            linked = CallSiteCache.keep(0, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         // Throwables from the target, such as cipher exceptions from a, propagate as they are.
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Slot 1 caches the handle to c; reflective failures are converted to the matching LinkageError
    * before caching.
    */
   private static MethodHandle bootstrapHandle() {
      CallSiteCache linked = CallSiteCache.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(LoginEventListener3.class, "c", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      // Matches c's parameters: lookup, name and requested type.
      return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
   }

   private static MethodType stringCallType() {
      // The (int, long) to String shape every decrypt helper invokes exactly.
      return MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE});
   }

   /**
    * Same link-once pattern as decryptPrefix, cached in slot 2.
    */
   private static String decryptSeparator(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringCallType()), null);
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
    * Same pattern in slot 3; its site name differs, but c uses the name only in its error message.
    */
   private static String decryptLabel(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringCallType()), null);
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
    * Holds either a linked value or the LinkageError raised while linking it, one per slot in
    * cells.
    */
   private static final class CallSiteCache {
      /**
       * Slots: 0 prefix site, 1 bootstrap handle, 2 separator site, 3 label site.
       */
      static final AtomicReferenceArray<LoginEventListener3.CallSiteCache> cells = new AtomicReferenceArray<>(4);
      final Object value;
      final LinkageError error;

      CallSiteCache(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static LoginEventListener3.CallSiteCache keep(int index, Object value, LinkageError error) {
         // compareAndSet keeps the first entry stored for a slot, so concurrent linkers all end up
         // using the same winner's value or error.
         cells.compareAndSet(index, null, new LoginEventListener3.CallSiteCache(value, error));
         return cells.get(index);
      }

      Object get() {
         if (this.error != null) {
            // A cached failure is rethrown on every access.
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * Calls the bootstrap with (lookup, name, type) and rejects results that are not a CallSite
       * or whose target type differs from the requested type in args[2].
       */
      static Object site(MethodHandle bsm, Object... args) {
         try {
            Object callSite = bsm.invokeWithArguments(args);
            if (!(callSite instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)callSite).getTarget().type().equals(args[2])) {
               throw new WrongMethodTypeException();
            } else {
               return callSite;
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bsm, Object... args) {
         try {
            if (bsm.type().parameterCount() >= 2 && bsm.type().parameterType(0) == MethodHandles.Lookup.class) {
               Class<?> type = (Class<?>)args[2];
               return MethodHandles.identity(type).invoke(bsm.invokeWithArguments(args));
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
       * Prefers a LinkageError already present as the cause; otherwise maps
       * IllegalAccessException, NoSuchMethodException and NoSuchFieldException to their Error
       * counterparts, defaulting to IncompatibleClassChangeError.
       */
      static LinkageError failure(ReflectiveOperationException error) {
         if (error.getCause() instanceof LinkageError) {
            return (LinkageError)error.getCause();
         } else {
            LinkageError result = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
               result = new IllegalAccessError(error.getMessage());
            }

            if (error instanceof NoSuchMethodException) {
               result = new NoSuchMethodError(error.getMessage());
            }

            if (error instanceof NoSuchFieldException) {
               result = new NoSuchFieldError(error.getMessage());
            }

            // The new error's cause is the underlying cause when there is one, otherwise the
            // reflective exception itself.
            result.initCause(error.getCause() == null ? error : error.getCause());
            return result;
         }
      }

      @SuppressWarnings("unchecked")
      static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
         throw (T) error;
      }
   }
}
