/*
 * Filters proxy chat and tab completion for commands built from the plugin's name and the sender's
 * name. The constructor builds four prefixes and four blocked commands. onTabComplete drops
 * matching suggestions, and onChat sets the cancellation of matching chat commands. onMessage
 * hands the prefixes to a ProxyCommandFilter when a class check passes. Separator and class-name
 * strings come from decryptSite methods, which link a MutableCallSite to method a once and cache
 * it in CallSiteLinkage cells; a decrypts a base64 entry of encryptedStrings and caches the
 * plaintext per index.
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
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import net.md_5.bungee.api.event.ChatEvent;
import net.md_5.bungee.api.event.TabCompleteEvent;
import net.md_5.bungee.event.EventHandler;

public class PasswordCommandFilter implements PluginListener {

   /**
    * Holds the four prefixes built in the constructor, which onMessage passes to
    * ProxyCommandFilter; blockedCommands holds each prefix with one extra leading character.
    */
   private final Set<String> commandPrefixes;
   private final Set<String> blockedCommands;

   /**
    * These ints are fixed during class initialisation and serve as characters, array sizes and
    * slot indexes for the constructor and the filters.
    */
   private static int charA = Integer.reverse(-973078528);
   private static int charB;
   private static int charC;
   private static int charD;
   private static int charE;
   private static int charF;
   private static int prefixSize;
   private static int indexH;
   private static int indexI;
   private static int indexJ;
   private static int indexK;
   private static int arraySize;
   private static int indexM;
   private static int charN;
   private static int indexO;
   private static int charP;
   private static int indexQ;
   private static int charR;
   private static int listenerSlot;
   private static int charTIndex;
   private static int indexU;
   /**
    * Assigned only in initEncryptedStrings; the other long fields are XORed in pairs to form the
    * key argument passed to the decryptSite methods.
    */
   private static long cipherKey;
   private static long cipherKeyC;
   private static long cipherKeyA;
   private static int permissionCount;
   private static int listenerIndex;
   private static int cancelFlag;
   private static int indexAa;
   private static int commandChar;
   private static int splitKeyB;
   private static long splitKey;
   private static int splitIndex;
   private static int chatDefaultFlag;
   private static int prefixSizeAg;
   private static long cipherKeyB;
   private static long cipherKeyD;
   private static int splitIndexAj;
   private static int suggestionFlag;
   private static int arraySizeAl;
   private static int arraySizeAm;
   /**
    * decryptedStrings caches plaintexts filled lazily by a, while encryptedStrings holds the
    * base64 inputs written by initEncryptedStrings.
    */
   private static String[] decryptedStrings;
   private static String[] encryptedStrings;

   static {
      // x >>> n | x << -n is a rotate right by n, since Java uses only the low five bits of an int
      // shift count (221 acts as 29), and ~n + 1 equals -n in two's complement, so both spellings
      // give the same rotation.
      charB = 1610612748 >>> 221 | 1610612748 << ~221 + 1;
      charC = Integer.reverse(1543503872);
      charD = 25344 >>> 232 | 25344 << -232;
      charE = Integer.reverse(1543503872);
      charF = Integer.reverse(-973078528);
      prefixSize = 4194304 >>> 20 | 4194304 << -20;
      indexH = 0 >>> 173 | 0 << -173;
      indexI = Integer.reverse(Integer.MIN_VALUE);
      indexJ = 2048 >>> 202 | 2048 << -202;
      indexK = Integer.reverse(-1073741824);
      arraySize = Integer.reverse(536870912);
      indexM = Integer.reverse(0);
      charN = 394264576 >>> 215 | 394264576 << -215;
      indexO = 2097152 >>> 213 | 2097152 << ~213 + 1;
      charP = 192512 >>> 12 | 192512 << ~12 + 1;
      indexQ = 2 >>> 192 | 2 << ~192 + 1;
      charR = Integer.reverse(-201326592);
      listenerSlot = Integer.reverse(-1073741824);
      charTIndex = Integer.reverse(-201326592);
      indexU = Integer.reverse(0);
      cipherKeyC = Long.reverse(-2725755896858763963L);
      cipherKeyA = Long.reverse(-5620492334958379008L);
      permissionCount = 0 >>> 213 | 0 << -213;
      listenerIndex = 0 >>> 23 | 0 << ~23 + 1;
      cancelFlag = 0 >>> 237 | 0 << ~237 + 1;
      indexAa = 0 >>> 39 | 0 << -39;
      commandChar = Integer.reverse(-201326592);
      splitKeyB = Integer.reverse(Integer.MIN_VALUE);
      splitKey = Long.reverse(7506422456527002949L);
      splitIndex = 0 >>> 67 | 0 << ~67 + 1;
      chatDefaultFlag = 0 >>> 121 | 0 << -121;
      prefixSizeAg = 16384 >>> 237 | 16384 << ~237 + 1;
      cipherKeyB = Long.reverse(-2725755896858763963L);
      cipherKeyD = Long.reverse(-5620492334958379008L);
      splitIndexAj = 0 >>> 93 | 0 << -93;
      suggestionFlag = Integer.reverse(0);
      arraySizeAl = Integer.reverse(-1073741824);
      arraySizeAm = 786432 >>> 242 | 786432 << ~242 + 1;
      // Both arrays must exist before initEncryptedStrings stores into encryptedStrings, so that
      // call comes last; arraySizeAm must be at least 3 or the stores fail during class
      // initialisation.
      decryptedStrings = new String[arraySizeAl];
      encryptedStrings = new String[arraySizeAm];
      initEncryptedStrings();
   }

   public PasswordCommandFilter(ChannelMessage channelMessage) {
      // Both names are lowercased with Locale.ENGLISH, as the filters do with tokens, so set
      // lookups do not depend on the default locale's case rules.
      String pluginName = channelMessage.getPluginName().toLowerCase(Locale.ENGLISH);
      String senderName = channelMessage.getCommandSender().getInfo().getName().toLowerCase(Locale.ENGLISH);
      String shortCommand = pluginName + (char)charA;
      String namedCommand = pluginName + senderName + (char)charB;
      String qualifiedCommand = pluginName + (char)charC + pluginName + (char)charD;
      String qualifiedNamedCommand = pluginName + (char)charE + pluginName + senderName + (char)charF;
      // The four prefixes are the plugin name alone or followed by the sender name, each
      // optionally preceded by the plugin name and a separator character.
      String[] prefixes = new String[prefixSize];
      prefixes[indexH] = shortCommand;
      prefixes[indexI] = namedCommand;
      prefixes[indexJ] = qualifiedCommand;
      prefixes[indexK] = qualifiedNamedCommand;
      this.commandPrefixes = WrappedSet.of(prefixes);
      String[] commands = new String[arraySize];
      // Each blocked command adds one leading character to a prefix, so it matches a first token
      // that still carries that character.
      commands[indexM] = (char)charN + shortCommand;
      commands[indexO] = (char)charP + namedCommand;
      commands[indexQ] = (char)charR + qualifiedCommand;
      commands[listenerSlot] = (char)charTIndex + qualifiedNamedCommand;
      this.blockedCommands = WrappedSet.of(commands);
   }

   /**
    * Under BungeeCord's priority order, lower values run first, so this filter runs before
    * higher-priority handlers.
    */
   @EventHandler(
      priority = -32
   )
   public void onTabComplete(TabCompleteEvent event) {
      // Suggestions are left untouched once another handler has cancelled the event.
      if(!event.isCancelled()) {
         event.getSuggestions().removeIf((suggestion) -> {
            // String.split drops trailing empty strings, so a suggestion made only of separators
            // yields an empty array; if the separator were a space, "   " gives length 0 and
            // suggestionFlag decides.
            String[] parts = suggestion.split(decryptSiteA(prefixSizeAg, cipherKeyB ^ cipherKeyD));
            if(parts.length > 0) {
               String command = parts[splitIndexAj].toLowerCase(Locale.ENGLISH);
               return this.blockedCommands.contains(command);
            } else {
               return suggestionFlag != 0;
            }
         });
      }
   }

   /**
    * Priority 127 runs after lower-priority handlers, so the cancellation written here is the one
    * they leave behind.
    */
   @EventHandler(
      priority = 127
   )
   public void onChat(ChatEvent event) {
      if(this.isBlockedCommand(event.getMessage())) {
         // The event's cancellation is overwritten with cancelFlag != 0, replacing whatever
         // earlier handlers set, but only for blocked commands.
         event.setCancelled(cancelFlag != 0);
      }

   }

   private boolean isBlockedCommand(String message) {
      // The empty check must come before charAt, which would otherwise throw
      // StringIndexOutOfBoundsException on an empty message.
      if(!message.isEmpty() && message.charAt(indexAa) == commandChar) {
         String[] parts = message.split(decryptSiteB(splitKeyB, splitKey));
         if(parts.length > 0) {
            String command = parts[splitIndex].toLowerCase(Locale.ENGLISH);
            return this.blockedCommands.contains(command);
         }
      }

      // Messages that do not start with commandChar, or that split into no tokens, all get
      // chatDefaultFlag != 0.
      return chatDefaultFlag != 0;
   }

   @Override
   public void onMessage(Object message) {
      // The interface's default onMessage runs before the class check.
      PluginListener.super.onMessage(message);
      // The class name comes from decryptSiteC; the message is cast to ChannelMessage, so another
      // message type throws ClassCastException when the check passes.
      if(ReflectionChecks.hasClass(decryptSiteC(indexU, cipherKeyC ^ cipherKeyA), new String[permissionCount])) {
         ((ChannelMessage)message).registerListener(new ProxyCommandFilter(this.commandPrefixes), new ChannelListener[listenerIndex]);
      }

   }

   /**
    * Any throwable is rethrown unchecked through rethrow; a checked one escaping this static call
    * surfaces as ExceptionInInitializerError when the class loads.
    */
   private static void initEncryptedStrings() {
      try {
         cipherKey = -6721214627330116517L;
         long keyBits = cipherKey ^ 0x5afa16bc783b5088L;
         byte[] keyBytes = new byte[8];
         Cipher cipher = Cipher.getInstance("");
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("");
         // Key bytes are taken most significant first, because (keyBits << 8i) >>> 56 isolates the
         // i-th byte from the top; keyBits 0x0102030405060708 gives bytes 1 through 8.
         keyBytes[0] = (byte)((int)(keyBits >>> 56));
         
         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(keyBits << i * 8 >>> 56));
         }

         // Mode 2 is Cipher.DECRYPT_MODE.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      
         // Only the first case runs
         for(int step = 0; step < 1; ++step) {
            switch(step) {
            case 0:
               encryptedStrings[0] = StringDecoder7.C("", (byte)118, 67);
               encryptedStrings[1] = StringDecoder7.C("", (byte)118, 67);
               encryptedStrings[2] = StringDecoder7.F("", (byte)118, 70);
               break;
            case 1:
               encryptedStrings[0] = StringDecoder7.F("", (byte)118, 70);
               encryptedStrings[1] = StringDecoder7.B("", (byte)118, 66);
               encryptedStrings[2] = StringDecoder7.D("", (byte)118, 68);
               break;
            case 2:
               encryptedStrings[0] = StringDecoder7.D("", (byte)118, 68);
               break;
            case 4:
               encryptedStrings[0] = StringDecoder7.E("", (byte)118, 69);
               break;
            default:
               break;
            }
         }
     

      } catch (Throwable thrown) {
         // rethrow lets a checked exception leave a method that declares none.
         throw rethrow(thrown);
      }
   }

   // Looked up by its name "a" in bootstrap, so the name must stay
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The key is unmasked by two XORs before use, and it is only used on a cache miss, so a
      // later call with a different key for the same index returns the cached string.
      long mixedKey = key ^ 77L;
      long keyBits = mixedKey ^ 0x5afa16bc783b5088L;
      if(decryptedStrings[index] == null) {
         byte[] keyBytes = new byte[8];
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance("");
            keyFactory = SecretKeyFactory.getInstance("");
         } catch (Exception e) {
            // A missing cipher or key factory is reported as an unchecked RuntimeException instead
            // of a checked one.
            throw new RuntimeException(StringDecoder7.D("", (byte)108, 68));
         }

         keyBytes[0] = (byte)((int)(keyBits >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(keyBits << i * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // The entry is base64-decoded and decrypted, the bytes are read as UTF-8, and the result
         // is cached so the cipher runs at most once per index unless threads race.
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedStrings[index];
   }

   /**
    * The found handle is adapted with asType to the requested type and wrapped in a
    * MutableCallSite, whose target type CallSiteLinkage.site then checks against siteType.
    */
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         // Links the call site to the static method named "a"
         return new MutableCallSite(lookup.findStatic(PasswordCommandFilter.class, new String(new byte[]{(byte)97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte)5, 66), PasswordCommandFilter.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         // The failure message includes the requested name and type, and the original exception is
         // kept as the cause.
         throw new RuntimeException(StringDecoder7.E("", (byte)5, 69) + name + StringDecoder7.A("", (byte)5, 65) + type.toString(), e);
      }
   }

   /**
    * The cast to T is erased, so the throwable is thrown unchanged while the compiler treats it as
    * unchecked; the return type only lets callers write throw rethrow(...).
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

   private static String decryptSiteA(int index, long key) {
      // Cell 0 holds either the linked call site or the LinkageError from linking, so a failure is
      // cached and rethrown by get on every later call.
      CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(0, null, error);
         }
      }
      try {
         // invokeExact requires the call's static type to be exactly (int, long)String, which the
         // String cast and the int and long arguments supply.
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      // Cell 1 caches the bootstrap handle shared by all three decryptSite methods; a reflective
      // failure is converted by failure into a LinkageError and cached.
      CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(1,
                    MethodHandles.lookup()
                    .findStatic(PasswordCommandFilter.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(1, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   /**
    * Matches the parameters of bootstrap, because findStatic needs the exact type.
    */
   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * Type of every decrypt call site, used for linking and for the target-type check in site.
    */
   private static MethodType siteType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static String decryptSiteB(int index, long key) {
      // Same linking as decryptSiteA, but cached in cell 2.
      CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

   private static String decryptSiteC(int index, long key) {
      // Same linking as decryptSiteA, but cached in cell 3.
      CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

   /**
    * Each of the four cells holds one value or one error, written once and then read on every
    * call.
    */
   private static final class CallSiteLinkage {

      static final AtomicReferenceArray<PasswordCommandFilter.CallSiteLinkage> cells = new AtomicReferenceArray<>(4);
      final Object value;
      final LinkageError error;


      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static PasswordCommandFilter.CallSiteLinkage keep(int cell, Object value, LinkageError error) {
         // compareAndSet fills only an empty cell, and the stored cell is re-read, so racing
         // threads all end up using whichever result was stored first.
         cells.compareAndSet(cell, null, new PasswordCommandFilter.CallSiteLinkage(value, error));
         return cells.get(cell);
      }

      Object get() {
         if(this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            // The arguments are lookup, name and type, so arguments[2] is the requested
            // MethodType.
            Object callSite = bootstrap.invokeWithArguments(arguments);
            if (!(callSite instanceof CallSite)) {
               throw new ClassCastException();
            }
            if (!((CallSite) callSite).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            }
            return callSite;
         } catch (Error t) {
            throw t;
         } catch (Throwable t) {
            throw new BootstrapMethodError(t);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            // The bootstrap must take at least two parameters, with a Lookup first; the identity
            // handle then casts the result to the class in arguments[2], throwing
            // ClassCastException on a mismatch.
            if (bootstrap.type().parameterCount() < 2
                    || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }
            return MethodHandles.identity((Class<?>)arguments[2])
                    .invoke(bootstrap.invokeWithArguments(arguments));
         } catch (Error t) {
            throw t;
         } catch (Throwable t) {
            throw new BootstrapMethodError(t);
         }
      }

      static LinkageError failure(ReflectiveOperationException ex) {
         // A LinkageError cause is returned as is; otherwise the exception type picks a matching
         // error, with IncompatibleClassChangeError as the fallback.
         if (ex.getCause() instanceof LinkageError) {
            return (LinkageError) ex.getCause();
         }
         LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
         if (ex instanceof IllegalAccessException) {
            error = new IllegalAccessError(ex.getMessage());
         }
         if (ex instanceof NoSuchMethodException) {
            error = new NoSuchMethodError(ex.getMessage());
         }
         if (ex instanceof NoSuchFieldException) {
            error = new NoSuchFieldError(ex.getMessage());
         }
         // The new error's cause is the exception's own cause when there is one, and the exception
         // itself otherwise.
         error.initCause(ex.getCause() == null ? ex : ex.getCause());
         return error;
      }

      /**
       * Uses the same erased-cast throw as rethrow, so any throwable from invokeExact propagates
       * unchanged.
       */
      static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
         throw (T)error;
      }
   }

}
