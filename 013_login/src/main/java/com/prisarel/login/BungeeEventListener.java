/*
 * Filters chat, commands and tab completions that players send through a BungeeCord proxy, cancels
 * server kicks whose reason matches a stored text, and copies a player's client locale into their
 * profile. Chat and tab-complete decisions are made by the core's chat filter, command rules and
 * authentication state. The texts compared against are kept as Base64 DES ciphertext and decrypted
 * on first use by the static method `a`. Callers reach `a` through call sites that are linked once
 * and cached in `LinkageCells`. The static initializer must finish first, because it sizes the
 * string arrays and fills the ciphertext table.
 */
package com.prisarel.login;

import com.prisarel.login.proxy.bungee.nLoginBungee;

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
import java.util.function.Predicate;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import net.md_5.bungee.UserConnection;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.connection.Connection;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.ChatEvent;
import net.md_5.bungee.api.event.ServerKickEvent;
import net.md_5.bungee.api.event.SettingsChangedEvent;
import net.md_5.bungee.api.event.TabCompleteEvent;
import net.md_5.bungee.event.EventHandler;

public class BungeeEventListener implements PlatformListener {
   /**
    * Seed set by initStrings; XORed with a constant to form the DES key bytes.
    */
   private static long keySeed;
   private static int removeNonCommandFlag;
   private static int authCommandCancelFlag;
   private static int kickCancelFlag;
   private static int kickReasonIndex;
   private static int commandPartIndex;
   private static long authCommandKeyMask;
   private static int authCommandIndex;
   private static int commandPrefix;
   private static int decryptedSize;
   /**
    * Cache of plaintexts, indexed like `encrypted`; a null slot means that entry has not been
    * decrypted yet.
    */
   private static String[] decrypted;
   private static long separatorKey;
   private static int filteredCancelFlag;
   private final LoginCore core;
   private static long kickReasonKey;
   private static int chatCommandPrefix;
   private static int notAuthCommandFlag;
   private static long authCommandKey;
   private static int removeEmptyFlag;
   private static long kickReasonKeyMask;
   private static int minimumParts;
   private static int blockedChatCancelFlag;
   private static int encryptedSize;
   private static int prefixIndex;
   private static int separatorIndex;
   private static int suggestionPrefix;
   private final nLoginBungee plugin;
   /**
    * Position in the trimmed chat message whose character is compared with chatCommandPrefix.
    */
   private static int chatPrefixIndex = Integer.reverse(0);
   private static int suggestionPrefixIndex;
   private static String[] encrypted;

   static {
      // Each `x >>> n | x << -n` (or `~n + 1`, which equals `-n`) is a rotate right by n; Java
      // masks int shift distances to their low five bits, so for example a distance of 40 acts as
      // 8.
      chatCommandPrefix = (96256 >>> 11 | 96256 << ~11 + 1) & ~0;
      filteredCancelFlag = Integer.reverse(Integer.MIN_VALUE);
      blockedChatCancelFlag = (256 >>> 200 | 256 << -200) & ~0;
      kickReasonIndex = 0 >>> 40 | 0 << -40;
      kickReasonKey = Long.reverse(-3847869089039519980L);
      kickReasonKeyMask = Long.reverse(-3746994889972252672L);
      kickCancelFlag = 67108864 >>> 218 | 67108864 << ~218 + 1;
      authCommandCancelFlag = 0 >>> 239 | 0 << ~239 + 1;
      prefixIndex = (0 >>> 62 | 0 << ~62 + 1) & ~0;
      commandPrefix = Integer.reverse(-201326592);
      separatorIndex = Integer.reverse(Integer.MIN_VALUE);
      separatorKey = Long.reverse(475586553236156180L);
      minimumParts = Integer.reverse(Integer.MIN_VALUE);
      commandPartIndex = Integer.reverse(0);
      authCommandIndex = (16 >>> 35 | 16 << -35) & ~0;
      authCommandKey = Long.reverse(-3847869089039519980L);
      authCommandKeyMask = Long.reverse(-3746994889972252672L);
      notAuthCommandFlag = Integer.reverse(0);
      removeEmptyFlag = Integer.reverse(0);
      suggestionPrefixIndex = (0 >>> 172 | 0 << ~172 + 1) & ~0;
      suggestionPrefix = (192512 >>> 140 | 192512 << ~140 + 1) & ~0;
      removeNonCommandFlag = (0 >>> 51 | 0 << ~51 + 1) & ~0;
      // Both table sizes come from the same expression, so every index valid in `encrypted` also
      // fits in `decrypted`.
      decryptedSize = Integer.reverse(-1073741824);
      encryptedSize = Integer.reverse(-1073741824);
      decrypted = new String[decryptedSize];
      encrypted = new String[encryptedSize];
      // Must run after both arrays are allocated, since it writes into `encrypted`.
      initStrings();
   }

   public BungeeEventListener(nLoginBungee plugin, LoginCore core) {
      this.plugin = plugin;
      this.core = core;
   }

   @EventHandler
   public void onServerKick(ServerKickEvent event) {
      // Leaves kicks that another handler has already cancelled untouched.
      if (event.isCancelled()) {
         return;
      }

      // Legacy text keeps formatting as section-sign codes, so the stored text must contain the
      // same codes to match.
      String reason = BaseComponent.toLegacyText(event.getKickReasonComponent());
      if (reason.equalsIgnoreCase(kickReasonText(kickReasonIndex, kickReasonKey ^ kickReasonKeyMask))) {
         // Cancellation is taken from whether the flag is nonzero, not set to a literal true.
         event.setCancelled(kickCancelFlag != 0);
      }

   }

   private boolean isAuthCommand(String message) {
      // The emptiness test comes first so that charAt cannot throw on an empty message.
      if (!message.isEmpty() && message.charAt(prefixIndex) == commandPrefix) {
         // String.split treats the decrypted separator as a regular expression.
         String[] parts = message.split(separatorText(separatorIndex, separatorKey));
         if (parts.length > minimumParts) {
            return parts[commandPartIndex].toLowerCase(Locale.ENGLISH).equals(authCommandText(authCommandIndex, authCommandKey ^ authCommandKeyMask));
         }
      }

      // Messages that lack the prefix or have too few parts get the flag's value instead.
      return notAuthCommandFlag != 0;
   }

   // Decrypts the stored string at the given index once and caches it; looked up by name from the bootstrap
   private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The seed is XORed with two constants; the resulting 64-bit value supplies the eight DES
      // key bytes.
      long key = seed ^ 0x33L ^ 0xb7566f85028a900eL;
      // Decryption happens only on the first request for an index; later calls return the cached
      // plaintext.
      if (decrypted[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte)114, 66));
         }

         byte[] keyBytes = new byte[8];
         // The key bytes are taken most significant first. For i = 1, `key << 8 >>> 56` keeps bits
         // 55 to 48, which is the second-highest byte.
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         byte[] plain = cipher.doFinal(Base64.getDecoder().decode(encrypted[index]));
         decrypted[index] = new String(plain, StandardCharsets.UTF_8);
      }

      return decrypted[index];
   }

   @EventHandler(
      priority = 127
   )
   public void onChatCancel(ChatEvent event) {
      if (event.isCancelled()) {
         String message = event.getMessage();
         if (this.isAuthCommand(message)) {
            // Only events that are already cancelled reach this point; for auth commands the
            // cancellation is reset to the flag's state.
            event.setCancelled(authCommandCancelFlag != 0);
         }
      }
   }

   private static Object bootstrapSite(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         // Wraps the named static method in a MutableCallSite, adapting it with asType to the type
         // the caller requested.
         return new MutableCallSite(lookup.findStatic(BungeeEventListener.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte)2, 69), BungeeEventListener.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.F("", (byte)2, 70) + name + StringDecoder7.D("", (byte)2, 68) + type.toString(), e);
      }
   }

   @EventHandler(
      priority = -64
   )
   public void onChat(ChatEvent event) {
      if (event.isCancelled()) {
         return;
      }

      Connection sender = event.getSender();
      if (!(sender instanceof ProxiedPlayer)) {
         return;
      }

      // Trimming first means leading spaces cannot hide the prefix character, and blank messages
      // are skipped.
      String message = event.getMessage().trim();
      if (message.isEmpty()) {
         return;
      }

      ProxiedPlayer player = (ProxiedPlayer)sender;
      if (message.charAt(chatPrefixIndex) == chatCommandPrefix) {
         LoginUser user = this.plugin.users().getUser(player);
         // A null result from the filter means the command must not go through; any other result
         // is the text to forward.
         String filtered = this.core.chatFilter().filterCommand(user, message);
         if (filtered == null) {
            event.setCancelled(filteredCancelFlag != 0);
            return;
         }

         // The message is replaced only when the filter changed it. An unchanged command keeps its
         // original untrimmed text.
         if (!message.equals(filtered)) {
            event.setMessage(filtered);
         }
      } else if (this.core.chatFilter().isChatBlocked(this.plugin.users().getUser(player), message)) {
         event.setCancelled(blockedChatCancelFlag != 0);
      }

   }

   // Fills the encrypted string table
   private static void initStrings() {
      try {
         keySeed = 2952085034950564179L;
         // Same key derivation as in `a`, except that the extra 0x33 XOR is absent.
         long key = keySeed ^ 0xb7566f85028a900eL;
         Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int groups = 1;
         for (int group = 0; group < groups; group++) {
            switch (group) {
               case 0:
                  encrypted[0] = StringDecoder7.F("", (byte)68, 70);
                  encrypted[1] = StringDecoder7.C("", (byte)68, 67);
                  encrypted[2] = StringDecoder7.E("", (byte)68, 69);
                  break;
               case 1:
                  encrypted[0] = StringDecoder7.D("", (byte)68, 68);
                  encrypted[1] = StringDecoder7.A("", (byte)68, 65);
                  encrypted[2] = StringDecoder7.D("", (byte)68, 68);
                  break;
               case 2:
                  encrypted[0] = StringDecoder7.D("", (byte)68, 68);
                  break;
               case 4:
                  encrypted[0] = StringDecoder7.E("", (byte)68, 69);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         // Rethrows the failure unchanged without declaring it. In a static initializer, a
         // non-Error throwable then surfaces as ExceptionInInitializerError.
         throw sneakyThrow(thrown);
      }
   }

   @EventHandler
   public void onSettingsChanged(SettingsChangedEvent event) {
      ProxiedPlayer player = event.getPlayer();
      // The client settings, and so the locale, are read from the proxy's UserConnection
      // implementation; other player types are skipped.
      if (player instanceof UserConnection) {
         Language language = Language.fromLocale(((UserConnection)player).getSettings().getLocale());
         // An unrecognised locale yields null and leaves the profile setting as it was.
         if (language != null) {
            LoginUser user = this.plugin.users().getUser(player);
            PlayerProfile profile = this.core.profiles().getProfile(user);
            if (profile != null) {
               profile.setSetting(ProfileSetting.LANGUAGE, language);
            }
         }
      }

   }

   @EventHandler(
      priority = -64
   )
   public void onTabComplete(TabCompleteEvent event) {
      if (event.isCancelled()) {
         return;
      }

      Connection sender = event.getSender();
      if (!(sender instanceof ProxiedPlayer)) {
         return;
      }

      LoginUser user = this.plugin.users().getUser(sender);
      // Authenticated players keep their full suggestion list.
      if (this.core.profiles().isAuthenticated(user)) {
         return;
      }

      if (event.getCursor().isEmpty()) {
         return;
      }

      List suggestions = event.getSuggestions();
      if (suggestions.isEmpty()) {
         return;
      }

      // removeIf edits the event's own suggestion list in place, which changes what the player
      // receives.
      suggestions.removeIf((Predicate<String>) suggestion -> {
          // Empty suggestions are handled first because charAt would throw on them.
          if (suggestion.isEmpty()) {
              return removeEmptyFlag != 0;
          } else if (suggestion.charAt(suggestionPrefixIndex) != suggestionPrefix) {
              return removeNonCommandFlag != 0;
          } else {
              // Suggestions that start with the prefix are dropped when the command rules restrict
              // them.
              return this.core.commandRules().isRestricted(suggestion);
          }
      });
   }

   /**
    * Erasure of T lets a checked throwable pass out without being declared or wrapped.
    */
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   // Each site resolves its decrypting call site lazily and caches it in its own cell
   private static String kickReasonText(int index, long seed) {
      // Cell 0 caches the call site for this text; cells 2 and 3 serve the other two text methods,
      // and cell 1 holds the bootstrap handle.
      LinkageCells linked = LinkageCells.cells.get(0);
      if (linked == null) {
         try {
            linked = LinkageCells.store(0, LinkageCells.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            // A linkage failure is cached too, so every later call rethrows the same error instead
            // of retrying.
            linked = LinkageCells.store(0, null, error);
         }
      }

      try {
         // invokeExact needs exactly (int, long) String at the call; linkSite has already checked
         // that the target has decryptType.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw LinkageCells.linkPass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      LinkageCells linked = LinkageCells.cells.get(1);
      if (linked == null) {
         try {
            // Looks up a static method of this class with the bootstrap shape (Lookup, String,
            // MethodType) returning Object.
            linked = LinkageCells.store(1, MethodHandles.lookup().findStatic(BungeeEventListener.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            // Reflection failures are turned into the matching LinkageError before being cached.
            linked = LinkageCells.store(1, null, LinkageCells.linkFailure(error));
         } catch (LinkageError error) {
            linked = LinkageCells.store(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      // Matches the parameter list that bootstrapSite declares.
      Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType decryptType() {
      // Matches the (int, long) String signature of `a`.
      Class<?>[] parameters = new Class<?>[]{int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static String separatorText(int index, long seed) {
      LinkageCells linked = LinkageCells.cells.get(2);
      if (linked == null) {
         try {
            linked = LinkageCells.store(2, LinkageCells.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = LinkageCells.store(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw LinkageCells.linkPass(thrown);
      }
   }

   private static String authCommandText(int index, long seed) {
      LinkageCells linked = LinkageCells.cells.get(3);
      if (linked == null) {
         try {
            linked = LinkageCells.store(3, LinkageCells.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = LinkageCells.store(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw LinkageCells.linkPass(thrown);
      }
   }

   private static final class LinkageCells {
      /**
       * Four cells, one per cached linkage; once a cell is filled it never changes.
       */
      static final AtomicReferenceArray<LinkageCells> cells = new AtomicReferenceArray<>(4);
      final Object value;
      final LinkageError error;

      LinkageCells(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static LinkageCells store(int cell, Object value, LinkageError error) {
         LinkageCells created = new LinkageCells(value, error);
         // compareAndSet lets only the first thread to finish store its result; losers discard
         // theirs and return the stored one, so all callers share one call site.
         cells.compareAndSet(cell, null, created);
         return cells.get(cell);
      }

      Object get() {
         // A stored error is thrown on every read, giving the same failure each time.
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object linkSite(MethodHandle bootstrap, Object... arguments) {
         try {
            // The arguments are the lookup, the name and the requested type, so arguments[2] is
            // the expected MethodType.
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            } else {
               return made;
            }
         } catch (Error error) {
            // Errors pass through as they are; any other throwable is wrapped in
            // BootstrapMethodError.
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object linkConstant(MethodHandle bootstrap, Object... arguments) {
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

      static LinkageError linkFailure(ReflectiveOperationException thrown) {
         // A LinkageError already present as the cause is reused directly.
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         } else {
            // Starts from IncompatibleClassChangeError and replaces it with the error type that
            // matches the reflective exception's kind.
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

            // The cause is the original cause when there is one, otherwise the reflective
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
         }
      }

      /**
       * Same unchecked rethrow as sneakyThrow, used by the three text methods.
       */
      static <T extends Throwable> RuntimeException linkPass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
