/*
 * Handles an account-link command: if the player's profile already has a linked id it reports
 * that, otherwise it reuses or creates a pending link code, registers it under the player's name
 * and sends localized instruction lines with the code spliced in. Text fragments used in those
 * lines are kept as Base64 ciphertext in encryptedStrings and decrypted on first use by a(), which
 * is reached through call sites made by bootstrap and cached in Linkage cells. The static
 * initializer must allocate both string arrays before initStrings writes ciphertext into
 * encryptedStrings. The other command paths only report link status or start the handler, or
 * delegate to the fallback.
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
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class EncryptedStrings extends AbstractStringBase {
   private static int notLinkedArgIndex;
   private static int closeBracketOffset;
   private static long indentStringKey;
   private static int indentChar;
   private static long bracketPlaceholderMask;
   private static int firstCharIndex;
   private static int botTagArgIndex;
   private static long placeholderKey;
   private static int codeLength;
   private static int alreadyLinkedArgCount = 32 >>> 133 | 32 << ~133 + 1;
   private static int alreadyLinkedArgIndex = 0 >>> 210 | 0 << -210;
   private static int encryptedCacheSize;
   private static int headerArgCount = (0 >>> 167 | 0 << -167) & ~0;
   private static int decryptedCacheSize;
   private static int indentStart;
   private static int readyArgCount;
   /**
    * Per-index plaintext cache filled lazily by a(); a null slot means that index has not been
    * decrypted yet.
    */
   private static String[] decryptedStrings;
   private static int instructionArgCount;
   private static int closeBracket;
   private static int headerArgIndex;
   private static int openBracket;
   private static int indentStringIndex;
   private static int bracketPlaceholderIndex;
   private static int initialIndent;
   private static long stringSeed;
   private static int trimStart;
   private static long placeholderMask;
   private static int prefixIndex;
   private static int trimEnd;
   private static int minBracketLength;
   private static long bracketPlaceholderKey;
   private static int notLinkedArgCount = Integer.reverse(Integer.MIN_VALUE);
   private static int placeholderIndex;
   /**
    * Base64 ciphertext per index, filled by initStrings during class initialization and read by
    * a() on a cache miss.
    */
   private static String[] encryptedStrings;
   private static long prefixKey;

   public EncryptedStrings(CommandContext2 context) {
      super(context, AccountManager.DEFAULT);
   }

   /**
    * Builds the code shown to the player by prepending a decrypted prefix, then lets
    * LanguageMessages hand each line of the dispatch message to the lambda below. The args array
    * holds the header and the bot's Discord self-user tag at their configured indices for the
    * message template.
    */
   private void sendLines(Player2 player, String header, String code) {
      String prefixedCode = callSite0(prefixIndex, prefixKey) + code;
      Messenger2 messenger = Messenger2.create(bot, player);
      Messages key = Messages.dispatchKey;
      Object[] args = new Object[instructionArgCount];
      args[headerArgIndex] = header;
      args[botTagArgIndex] = bot.getServices().getDiscord().getJda().getSelfUser().getAsTag();
      LanguageMessages.dispatchMessage(player, key, (Consumer<String>) (line -> {
         String trimmed = line.trim();
         // Lines wrapped in brackets go through the messenger with their leading spaces kept
         if (trimmed.length() > minBracketLength && trimmed.charAt(firstCharIndex) == openBracket
               && trimmed.charAt(trimmed.length() - closeBracketOffset) == closeBracket) {
            int indent = initialIndent;
            char[] chars = line.toCharArray();
            int length = chars.length;

            // Counts how many leading characters equal indentChar, starting at indentStart, so the
            // suggestion below can rebuild the same indentation with the repeated indent string.
            for (int index = indentStart; index < length && chars[index] == indentChar; ++index) {
               ++indent;
            }

            // Sends the inner part of the trimmed line, cut by trimStart and trimEnd, with its
            // placeholder swapped for the prefixed code, and offers the prefixed code as the
            // suggestion.
            messenger.sendSuggestion(TextUtil.repeat(callSite1(indentStringIndex, indentStringKey), indent)
                  + trimmed.substring(trimStart, trimmed.length() - trimEnd)
                  .replace(callSite2(bracketPlaceholderIndex, bracketPlaceholderKey ^ bracketPlaceholderMask), prefixedCode),
                  prefixedCode);
            // Returning here keeps a line sent as a suggestion from also being sent as a plain
            // message.
            return;
         }
         // Lines that do not match the bracket test are sent as plain messages, still with their
         // placeholder replaced by the prefixed code.
         player.sendMessage(line.replace(callSite3(placeholderIndex, placeholderKey ^ placeholderMask), prefixedCode));
      }), args);
   }

   @Override
   protected void executeWithHandler(Player2 player, Account account, AuthHandler handler, String label, String[] args) {
      // A missing link in the account store yields a not-found message carrying the store's label;
      // otherwise the handler is started for this account before the ready message goes out.
      if (accountStore.getLink(account) == null) {
         LanguageMessages.broadcastMessage(player, Messages.notFoundKey, new Object[]{accountStore.getLabel()});
      } else {
         handler.begin(account, player);
         LanguageMessages.broadcastMessage(player, Messages.readyKey, new Object[0]);
      }
   }

   /**
    * Makes a MutableCallSite whose target is a static method of this class, found by a name and a
    * descriptor built from decoded data, then adapted with asType to the requested type. Any
    * lookup failure becomes a RuntimeException whose message includes the requested name and type.
    */
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(EncryptedStrings.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
               MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 94, 65), EncryptedStrings.class.getClassLoader()))
               .asType(type));
      } catch (Exception ex) {
         throw new RuntimeException(StringDecoder7.B("", (byte) 94, 66) + name + StringDecoder7.A("", (byte) 94, 65)
               + type.toString(), ex);
      }
   }

   // Found by name through the bootstrap method; decrypts and caches the string at the given index
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The per-call key is mixed with two fixed constants to give the 64-bit seed that the DES
      // key bytes are cut from.
      long seed = key ^ 0x1cL ^ 0x313b16527a80235bL;
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception ex) {
            throw new RuntimeException(CipherStrings.lookup("", (byte) 40, 69));
         }

         // Key bytes are taken big-endian from the seed: for a seed of 0x0102030405060708, byte 0
         // is 0x01 from the top shift, and byte 3 comes from shifting left 24 then right 56,
         // giving 0x04.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(seed >>> 56));

         for (int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(seed << i * 8 >>> 56));
         }

         // Mode 2 is Cipher.DECRYPT_MODE; the IV is a fresh eight-byte array.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // Ciphertext is Base64-decoded before decryption, and the plaintext is read as UTF-8 and
         // stored so the next call for this index skips the cipher.
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedStrings[index];
   }

   @Override
   protected void executeWithState(Player2 player, Account account, AuthState state, String label, String[] args) {
      // This variant has a state but no handler and only delegates to the fallback path.
      this.executeFallback(player, account, label);
   }

   static {
      notLinkedArgIndex = Integer.reverse(0);
      readyArgCount = (0 >>> 116 | 0 << ~116 + 1) & ~0;
      prefixIndex = Integer.reverse(0);
      prefixKey = Long.reverse(8246950809033335096L);
      instructionArgCount = 65536 >>> 239 | 65536 << -239;
      headerArgIndex = Integer.reverse(0);
      botTagArgIndex = (1024 >>> 74 | 1024 << ~74 + 1) & ~0;
      minBracketLength = Integer.reverse(-1073741824);
      firstCharIndex = (0 >>> 110 | 0 << -110) & ~0;
      openBracket = (1811939329 >>> 90 | 1811939329 << ~90 + 1) & ~0;
      closeBracketOffset = (4194304 >>> 86 | 4194304 << -86) & ~0;
      closeBracket = 6094848 >>> 48 | 6094848 << ~48 + 1;
      initialIndent = Integer.reverse(0);
      indentStart = 0 >>> 158 | 0 << -158;
      indentChar = (4194304 >>> 209 | 4194304 << ~209 + 1) & ~0;
      indentStringIndex = Integer.reverse(Integer.MIN_VALUE);
      indentStringKey = Long.reverse(8246950809033335096L);
      trimStart = 1048576 >>> 212 | 1048576 << ~212 + 1;
      trimEnd = (128 >>> 71 | 128 << ~71 + 1) & ~0;
      bracketPlaceholderIndex = Integer.reverse(1073741824);
      bracketPlaceholderKey = Long.reverse(5364647047516217656L);
      bracketPlaceholderMask = Long.reverse(4035225266123964416L);
      placeholderIndex = Integer.reverse(-1073741824);
      placeholderKey = Long.reverse(5364647047516217656L);
      placeholderMask = Long.reverse(4035225266123964416L);
      codeLength = Integer.reverse(1610612736);
      decryptedCacheSize = Integer.reverse(536870912);
      encryptedCacheSize = Integer.reverse(536870912);
      decryptedStrings = new String[decryptedCacheSize];
      encryptedStrings = new String[encryptedCacheSize];
      initStrings();
   }

   @Override
   protected void executeWithStateAndHandler(Player2 player, Account account, AuthState state, AuthHandler handler, String label, String[] args) {
      // A non-null linked id on the profile means the account is already linked, so no code is
      // issued.
      if (account.getProfile().getLinkedId() != null) {
         LanguageMessages.broadcastMessage(player, Messages.alreadyLinkedKey, new Object[]{accountStore.getLabel()});
      } else {
         String header = MessageLookup.LINK_HEADER.format(new Object[0]);
         // A code stored in the command state is reused, so repeated runs show the same code
         // instead of registering a new one.
         String code = (String) state.get(MessageKey.LINK_CODE);
         if (code == null) {
            // A new code is a random string of codeLength characters from CharacterSets.CODE,
            // produced through CacheUtil against the pending-codes map. It is saved in the state
            // and mapped to the player's name in pendingCodes so the bot side can match it later.
            code = CacheUtil.getOrCompute(BotEventListener.pendingCodes.asMap(), () -> {
               return RandomSource.randomBetween(CharacterSets.CODE, codeLength);
            });
            state.set(MessageKey.LINK_CODE, (Object) code);
            BotEventListener.pendingCodes.put(code, player.getName());
         }

         this.sendLines(player, header, code);
      }
   }

   /**
    * Derives a DES key from stringSeed in the same big-endian way as a(), but without the extra
    * 0x1c mix, then fills the ciphertext slots.
    */
   private static void initStrings() {
      try {
         stringSeed = 2055525101946850898L;
         long seed = stringSeed ^ 0x313b16527a80235bL;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(seed >>> 56));

         for (int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(seed << i * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int sections = 1;

         for (int section = 0; section < sections; ++section) {
            switch (section) {
            case 0:
               encryptedStrings[0] = StringDecoder7.C("", (byte) 63, 67);
               encryptedStrings[1] = StringDecoder7.F("", (byte) 63, 70);
               encryptedStrings[2] = StringDecoder7.F("", (byte) 63, 70);
               encryptedStrings[3] = StringDecoder7.D("", (byte) 63, 68);
               break;
            case 1:
               encryptedStrings[0] = StringDecoder7.F("", (byte) 63, 70);
               encryptedStrings[1] = CipherStrings.resolve("", (byte) 63, 68);
               encryptedStrings[2] = StringDecoder7.A("", (byte) 63, 65);
               encryptedStrings[3] = StringDecoder7.B("", (byte) 63, 66);
               break;
            case 2:
               encryptedStrings[0] = StringDecoder7.B("", (byte) 63, 66);
               break;
            case 4:
               encryptedStrings[0] = StringDecoder7.D("", (byte) 63, 68);
               break;
            default:
               break;
            }
         }

      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   /**
    * The cast to T is erased at runtime, so a checked exception escapes without being wrapped. The
    * RuntimeException return type only lets callers write throw rethrow(...).
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   /**
    * Cell 0 holds this call site. The first call invokes the bootstrap handle with a lookup, a
    * name and the (int, long) -> String type, and the resulting CallSite is cached through
    * Linkage.keep. A LinkageError is cached in the same cell, so every later call rethrows it
    * instead of relinking.
    */
   private static String callSite0(int index, long key) {
      Linkage linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            linked = Linkage.keep(0, Linkage.site(methodHandle0(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs the exact (int, long) -> String signature, which Linkage.site has
         // already checked against the site's target type.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 1 caches the handle of a static method of this class with the (Lookup, String,
    * MethodType) -> Object shape. Reflective failures are turned into LinkageErrors by
    * Linkage.failure so they can be cached and rethrown like the others.
    */
   private static MethodHandle methodHandle0() {
      Linkage linked = Linkage.cells.get(1);
      if (linked == null) {
         try {
            linked = Linkage.keep(1, MethodHandles.lookup().findStatic(EncryptedStrings.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = Linkage.keep(1, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType decryptType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Same scheme as callSite0, using cell 2.
    */
   private static String callSite1(int index, long key) {
      Linkage linked = Linkage.cells.get(2);
      if (linked == null) {
         try {
            linked = Linkage.keep(2, Linkage.site(methodHandle0(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Same scheme as callSite0, using cell 3.
    */
   private static String callSite2(int index, long key) {
      Linkage linked = Linkage.cells.get(3);
      if (linked == null) {
         try {
            linked = Linkage.keep(3, Linkage.site(methodHandle0(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Same scheme as callSite0, using cell 4.
    */
   private static String callSite3(int index, long key) {
      Linkage linked = Linkage.cells.get(4);
      if (linked == null) {
         try {
            linked = Linkage.keep(4, Linkage.site(methodHandle0(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Holds the outcome of one lazy linkage step, a value or a LinkageError, in a five-slot array:
    * slot 1 for the bootstrap handle and slots 0, 2, 3 and 4 for the call sites.
    */
   private static final class Linkage {
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(5);
      final Object value;
      final LinkageError error;

      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * compareAndSet lets only the first writer fill a slot; a thread that loses the race gets
       * the stored entry back, so all callers share one result.
       */
      static Linkage keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new Linkage(value, error));
         return cells.get(cell);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * Runs the bootstrap handle and accepts only a CallSite whose target type equals the
       * requested type in arguments[2]. Errors pass through unchanged, and any other throwable is
       * wrapped in BootstrapMethodError.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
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
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
               return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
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
       * Uses a LinkageError cause directly if there is one. Otherwise it maps
       * IllegalAccessException, NoSuchMethodException and NoSuchFieldException to the matching
       * error, falls back to IncompatibleClassChangeError for any other type, and keeps the
       * original exception or its cause as the cause.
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

            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
         }
      }

      /**
       * Throws its argument unchanged by the same erased-cast method as rethrow, so callers can
       * propagate whatever the call site target threw.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
