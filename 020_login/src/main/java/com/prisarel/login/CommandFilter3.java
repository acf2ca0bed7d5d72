/*
 * Decides which commands, command-tree nodes and tab suggestions a Velocity proxy lets through,
 * based on a lower-cased prefix and the command names of every CipherMode. The constructor builds
 * two name sets once, and the execute, available-commands and tab-complete handlers only read
 * them. Character codes and result flags are static ints set in the static initializer. The single
 * split separator is a DES-encrypted string. isAllowedCommand reaches it through linkedDecrypt,
 * which links a MutableCallSite once and caches that site, or its linking error, in
 * CallSiteLinkage.
 */
package com.prisarel.login;

import com.velocitypowered.api.event.PostOrder;
import com.velocitypowered.api.event.Subscribe;
import com.velocitypowered.api.event.command.CommandExecuteEvent;
import com.velocitypowered.api.event.command.CommandExecuteEvent.CommandResult;
import com.velocitypowered.api.event.command.PlayerAvailableCommandsEvent;
import com.velocitypowered.api.event.player.TabCompleteEvent;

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

public class CommandFilter3 implements VelocityListenerRegistrar {
   /**
    * Each char and flag field below is held as an int and, where used, is either cast to char or
    * tested with & 1; the values come from bit reversals or rotations.
    */
   private static int aliasCharA = Integer.reverse(-973078528); // 'c'
   private static int aliasCharB = Integer.reverse(1543503872); // ':'
   private static int aliasCharC;
   private static int startIndex;
   private static int suffixChar;
   private static int separatorChar;
   private static int suffixCharG;
   private static int partialIndex;
   private static int partialChar;
   private static int emptyResult;
   private static int firstCharIndex;
   private static int commandChar;
   private static int nonCommandResult;
   private static int separatorCode;
   private static long separatorKey;
   private static int commandIndex;
   private static int allowBits;
   private static int defaultBits;
   private static int namespaceChar;
   private static int removeBits;
   private static int keepBits;
   private static int filterPrefixA;
   private static int filterPrefixB;
   private static int removeSuggestionBits;
   private static int keepSuggestionBits;
   private static int prefixedChar;
   private static int decodedCount;
   private static int encodedCount;
   private static long keyBits;
   /**
    * decodedStrings caches plaintext by index and encodedStrings holds the Base64 ciphertext for
    * the same index, so a() reads both arrays with one index.
    */
   private static String[] decodedStrings;
   private static String[] encodedStrings;
   /**
    * Lower-cased in the constructor so membership checks against lower-cased command and node
    * names ignore case.
    */
   private final String prefix;
   /**
    * commandNames holds bare names; prefixedNames holds the same names with prefixedChar in front,
    * for matching the first token of a full command line.
    */
   private final Set<String> commandNames;
   private final Set<String> prefixedNames;

   // Character and flag constants are computed at class load
   static {
      // x >>> n | x << -n, and likewise x << ~n + 1, is Integer.rotateRight(x, n); Java uses only
      // the low five bits of an int shift count, so 243 acts as 19.
      aliasCharC = 51904512 >>> 243 | 51904512 << -243; // 'c'
      startIndex = Integer.reverse(0);
      suffixChar = Integer.reverse(-973078528); // 'c'
      separatorChar = 29 >>> 159 | 29 << ~159 + 1; // ':'
      suffixCharG = Integer.reverse(-973078528); // 'c'
      partialIndex = (0 >>> 95 | 0 << ~95 + 1) & ~0;
      partialChar = 3080192 >>> 240 | 3080192 << ~240 + 1; // '/'
      emptyResult = Integer.reverse(0);
      firstCharIndex = Integer.reverse(0);
      commandChar = (96256 >>> 11 | 96256 << ~11 + 1) & ~0; // '/'
      nonCommandResult = 0 >>> 84 | 0 << -84;
      separatorCode = Integer.reverse(0);
      separatorKey = Long.reverse(-7138506091686591486L);
      commandIndex = Integer.reverse(0);
      // 4 rotated right by 34 mod 32 = 2 gives 1; the & ~0 masks nothing.
      allowBits = (4 >>> 34 | 4 << ~34 + 1) & ~0; // 1
      defaultBits = Integer.reverse(0);
      namespaceChar = Integer.reverse(1543503872); // ':'
      // 128 rotated right by 199 mod 32 = 7 gives 1.
      removeBits = (128 >>> 199 | 128 << ~199 + 1) & ~0; // 1
      keepBits = Integer.reverse(0);
      filterPrefixA = Integer.reverse(-201326592); // '/'
      filterPrefixB = Integer.reverse(1543503872); // ':'
      // Reversing the bits of Integer.MIN_VALUE moves its single top bit to bit 0, giving 1.
      removeSuggestionBits = Integer.reverse(Integer.MIN_VALUE); // 1
      keepSuggestionBits = Integer.reverse(0);
      prefixedChar = Integer.reverse(-201326592); // '/'
      decodedCount = Integer.reverse(Integer.MIN_VALUE); // 1
      encodedCount = 67108864 >>> 250 | 67108864 << ~250 + 1; // 1
      // The arrays must exist before loadStrings runs, since it writes encodedStrings[0].
      decodedStrings = new String[decodedCount];
      encodedStrings = new String[encodedCount];
      loadStrings();
   }

   // Links the string decoding method into a call site
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      // Finds a static method of this class, adapts it with asType to the requested type and wraps
      // it in a MutableCallSite; CallSiteLinkage.site then checks the target type against the
      // MethodType it passed.
      try {
         return new MutableCallSite(
            lookup.findStatic(CommandFilter3.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte)112, 67), CommandFilter3.class.getClassLoader()))
               .asType(type)
         );
      } catch (Exception e) {
         // Any lookup or adaptation failure becomes a RuntimeException whose message carries the
         // requested name and type.
         throw new RuntimeException(StringDecoder7.C("", (byte)112, 67) + name + StringDecoder7.F("", (byte)112, 70) + type.toString(), e);
      }
   }

   // Decrypts and caches the string at the given index
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The caller's key is unmasked by two XORs, and the result supplies the DES key bytes.
      key = key ^ 0x11L;
      key = key ^ 0x5e05d3c7a659a338L;
      // Decrypts only on the first request for an index; later calls return the cached plaintext
      // without building a cipher.
      if (decodedStrings[index] == null) {
         Cipher cipher = null;
         SecretKeyFactory keyFactory = null;

         try {
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte)92, 70));
         }

         // Key bytes are big-endian: byte 0 is bits 63..56, and for i = 1 the shift left by 8 then
         // right by 56 leaves bits 55..48, and so on down to byte 7.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         // Mode 2 is Cipher.DECRYPT_MODE, and the IV is a new eight-byte array, the DES block
         // size.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // A wrong key or bad padding surfaces as the checked exceptions declared on this method.
         decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
      }

      return decodedStrings[index];
   }

   @Subscribe(
      order = PostOrder.LAST
   )
   public void onCommandExecute(CommandExecuteEvent event) {
      // PostOrder.LAST lets this allowed result replace what earlier listeners set; unmatched
      // commands keep their earlier result.
      if (this.isAllowedCommand(event.getCommand())) {
         event.setResult(CommandResult.allowed());
      }
   }

   /**
    * Returns true only for a line that starts with commandChar and whose lower-cased first token
    * is in prefixedNames; empty input and lines not starting with commandChar return false, since
    * emptyResult and nonCommandResult are 0.
    */
   private boolean isAllowedCommand(String command) {
      if (command.isEmpty()) {
         return emptyResult != 0;
      } else if (command.charAt(firstCharIndex) != commandChar) {
         return nonCommandResult != 0;
      } else {
         // String.split treats the decrypted separator as a regular expression; the parts.length
         // test guards the read at commandIndex, which is 0.
         String[] parts = command.split(linkedDecrypt(separatorCode, separatorKey));
         return parts.length > 0 && this.prefixedNames.contains(parts[commandIndex].toLowerCase(Locale.ENGLISH))
            ? (allowBits & 1) != 0
            : (defaultBits & 1) != 0;
      }
   }

   @Subscribe(
      order = PostOrder.EARLY
   )
   public void onPlayerAvailableCommands(PlayerAvailableCommandsEvent event) {
      // Runs EARLY and edits the root node's children in place, so later listeners see the reduced
      // tree.
      event.getRootNode().getChildren().removeIf(node -> {
         String name = node.getName().toLowerCase(Locale.ENGLISH);
         // A node is removed when its name starts with prefix plus namespaceChar or is in
         // commandNames, since removeBits is 1; any other node is kept, since keepBits is 0.
         return !name.startsWith(this.prefix + (char)namespaceChar) && !this.commandNames.contains(name) ? (keepBits & 1) != 0 : (removeBits & 1) != 0;
      });
   }

   /**
    * Adds two fixed alias names, plus two names per CipherMode, one plain and one namespaced; e.g.
    * prefix "x" and a mode named "Reg" add "x" + "reg" + suffixChar and "x" + separatorChar + "x"
    * + "reg" + suffixCharG.
    */
   public CommandFilter3(AbstractLoginBootstrap loginBootstrap) {
      this.prefix = loginBootstrap.getPrefix().toLowerCase(Locale.ENGLISH);
      Set<String> names = new HashSet<>();
      names.add(this.prefix + (char)aliasCharA);
      names.add(this.prefix + (char)aliasCharB + this.prefix + (char)aliasCharC);
      CipherMode[] modes = CipherMode.values();
      int length = modes.length;

      // startIndex is 0, so every mode is visited.
      for (int index = startIndex; index < length; index++) {
         CipherMode mode = modes[index];
         String commandName = mode.getCommandName().toLowerCase(Locale.ENGLISH);
         names.add(this.prefix + commandName + (char)suffixChar);
         names.add(this.prefix + (char)separatorChar + this.prefix + commandName + (char)suffixCharG);
      }

      this.commandNames = WrappedSet.wrap(names);
      // Built from the same names, so both sets hold matching entries, each here gaining
      // prefixedChar in front.
      this.prefixedNames = WrappedSet.wrap(
         names.stream().map(name -> (char)prefixedChar + name).collect(Collectors.toSet())
      );
   }

   /**
    * Runs once from the static initializer and builds a DES cipher from keyBits the same way a()
    * does. Any failure, checked or not, is rethrown unchanged, which fails class initialization.
    */
   private static void loadStrings() {
      try {
         keyBits = 4620957443557914408L;
         long key = keyBits ^ 0x5e05d3c7a659a338L;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int count = 1;

         // With count at 1 the loop takes only i = 0, so slot 0 gets its value from case 0.
         for (int i = 0; i < count; i++) {
            switch (i) {
               case 0:
                  encodedStrings[0] = StringDecoder7.F("", (byte)125, 70);
                  break;
               case 1:
                  encodedStrings[0] = StringDecoder7.A("", (byte)125, 65);
                  break;
               case 2:
                  encodedStrings[0] = StringDecoder7.F("", (byte)125, 70);
                  break;
               case 4:
                  encodedStrings[0] = StringDecoder7.C("", (byte)125, 67);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   @Subscribe(
      order = PostOrder.EARLY
   )
   public void onTabComplete(TabCompleteEvent event) {
      List suggestions = event.getSuggestions();
      if (!suggestions.isEmpty()) {
         String partial = event.getPartialMessage().trim();
         // A non-empty partial message not starting with partialChar leaves suggestions untouched;
         // an empty message also goes on to filtering.
         if (!partial.isEmpty() && partial.charAt(partialIndex) != partialChar) {
            return;
         }

         // A suggestion is removed when it starts with filterPrefixA + prefix + filterPrefixB or
         // isAllowedCommand accepts it, since removeSuggestionBits is 1; others are kept, since
         // keepSuggestionBits is 0.
         suggestions.removeIf(
            (Predicate<String>) suggestion -> !suggestion.startsWith((char)filterPrefixA + this.prefix + (char)filterPrefixB) && !this.isAllowedCommand(suggestion)
               ? (keepSuggestionBits & 1) != 0
               : (removeSuggestionBits & 1) != 0
         );
      }
   }

   /**
    * The cast to the erased type parameter lets any Throwable, checked ones included, leave
    * unwrapped; the RuntimeException return type only lets callers write throw rethrow(...). It
    * never returns.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   /**
    * Links the call site on first use and stores it, or the LinkageError from linking, in cell 0,
    * so later calls reuse the site or rethrow that same error.
    */
   private static String linkedDecrypt(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(linkedHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs an exact (int, long)String call, which the argument types and the
         // String cast supply; anything thrown passes through unchanged.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static MethodHandle linkedHandle() {
      // Resolves the bootstrap handle once into cell 1; failure turns a reflective exception into
      // the matching LinkageError so get() rethrows it each time.
      CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(
               1, MethodHandles.lookup().findStatic(CommandFilter3.class, "", bootstrapType()), null
            );
         } catch (ReflectiveOperationException error) {
            linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   /**
    * Matches bootstrap's (Lookup, String, MethodType)Object signature.
    */
   private static MethodType bootstrapType() {
      Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * Matches a(int, long) returning String; site checks the call-site target against this type.
    */
   private static MethodType decryptType() {
      Class[] parameters = new Class[]{int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Holds a linked value or the LinkageError from linking it; cells has two slots, 0 for the call
    * site and 1 for the bootstrap handle.
    */
   private static final class CallSiteLinkage {
      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(2);
      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
         // compareAndSet from null means the first stored result wins a race, and reading the slot
         // back gives every caller that winner.
         cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
         return cells.get(cell);
      }

      Object get() {
         // Rethrows the stored error on each call, so a failed link is never retried.
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         // arguments[2] is the requested MethodType, and the result must be a CallSite whose
         // target has exactly that type. Errors pass through; any other throwable is wrapped in
         // BootstrapMethodError.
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
            // Accepts only a bootstrap whose first of at least two parameters is a Lookup; the
            // identity handle for the class in arguments[2] casts the result to that type.
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException thrown) {
         // Reuses a LinkageError cause; otherwise it maps IllegalAccessException,
         // NoSuchMethodException and NoSuchFieldException to their matching Error, and anything
         // else to IncompatibleClassChangeError.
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

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
