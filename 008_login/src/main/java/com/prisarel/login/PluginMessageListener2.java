/*
 * Handles plugin messages passing through the Velocity proxy. Messages on the plugin's own modern
 * or legacy channel are always consumed: from a backend server they go to the message handler with
 * the target player, the server name and the raw bytes, and from a client the player is
 * disconnected and reported. Messages on the two channels built in the static initializer are
 * offered to the core messaging receiver, but only when a sender exists and the source is a
 * player. Text constants come from lazily linked call sites that take an (int, long) pair and
 * resolve, through bootstrap, to a static method of this class that decrypts a stored Base64 entry
 * and caches the result.
 */
package com.prisarel.login;

import com.prisarel.login.proxy.velocity.nLoginVelocity;
import com.velocitypowered.api.event.Subscribe;
import com.velocitypowered.api.event.connection.PluginMessageEvent;
import com.velocitypowered.api.event.connection.PluginMessageEvent.ForwardResult;
import com.velocitypowered.api.proxy.Player;
import com.velocitypowered.api.proxy.ServerConnection;
import com.velocitypowered.api.proxy.messages.ChannelIdentifier;
import com.velocitypowered.api.proxy.messages.ChannelMessageSource;
import com.velocitypowered.api.proxy.messages.LegacyChannelIdentifier;
import com.velocitypowered.api.proxy.messages.MinecraftChannelIdentifier;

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

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class PluginMessageListener2 implements VelocityEventRegistrar {
   /**
    * The pattern x >>> n | x << ~n + 1 rotates x right by n, and Java shifts an int only by n mod
    * 32; shifting 0 gives 0 for any n, so this is 0, the index given to stringSite3.
    */
   private static int zeroOffset = 0 >>> 62 | 0 << ~62 + 1;
   /**
    * Built from decrypted text in the static block; onPluginMessage compares incoming identifiers
    * against it.
    */
   public static final ChannelIdentifier LEGACY_CHANNEL;
   /**
    * Filled by initStrings; a reads from it by index.
    */
   private static String[] encryptedStrings;
   private static long keyD;
   private final nLoginVelocity plugin;
   private static int keyO;
   private static long keyN;
   private static int keyM;
   public static final ChannelIdentifier MINECRAFT_CHANNEL;
   private static long keyP;
   private static long keyG;
   private static int keyE;
   private static int keyF;
   private static int keyI;
   private static long keyB = Long.reverse(-2148657700873237577L);
   private static long keyQ;
   private static long keyK;
   /**
    * Lazily filled by a; a null slot means that index has not been decrypted yet.
    */
   private static String[] decryptedCache;
   private static int cacheSize;
   private static long keyC;
   private static int keyJ;
   private static int keyL;

   @Subscribe
   public void onPluginMessage(PluginMessageEvent event) {
      // A message that another listener has already denied is left untouched.
      if (event.getResult().isAllowed()) {
         ChannelIdentifier id = event.getIdentifier();
         if (id.equals(this.plugin.getModernChannel()) || id.equals(this.plugin.getLegacyChannel())) {
            // Marking the message handled keeps the proxy from forwarding it, whichever branch
            // follows.
            event.setResult(ForwardResult.handled());
            ChannelMessageSource messageSource = event.getSource();
            if (messageSource instanceof ServerConnection) {
               // The receiving player is the message's target, looked up in the plugin's player
               // manager.
               PlatformPlayer receiver = ((Account)this.plugin).getPlayerManager().getPlayer(event.getTarget());
               String source = ((ServerConnection)messageSource).getServer().getServerInfo().getName();
               byte[] data = event.getData();
               this.plugin.getMessageHandler().handle(receiver, source, data);
            } else if (messageSource instanceof Player) {
               // Plugin messages on this channel must come from a backend server, never from a client
               Player receiver = (Player)messageSource;
               // The pair (zeroOffset, keyB ^ keyD) picks the disconnect text through the
               // stringSite3 call site.
               receiver.disconnect(LegacyComponents.parseLegacy(stringSite3(zeroOffset, keyB ^ keyD)));
               // keyF is all ones, so keyE & keyF is just keyE.
               ErrorReporter.report(receiver.getUsername() + stringSite4(keyE & keyF, keyG));
            }

         } else if (id.equals(MINECRAFT_CHANNEL) || id.equals(LEGACY_CHANNEL)) {
            // With no sender the message is not marked handled and is forwarded as usual.
            LoginMessageSender sender = this.plugin.getCore().getMessaging().getMessageSender();
            if (sender != null) {
               ChannelMessageSource connection = event.getSource();
               if (connection instanceof Player) {
                  // The message is consumed only when the receiver reports true; otherwise it is
                  // forwarded.
                  if (sender.getReceiver().receive(((Account)this.plugin).getPlayerManager().getPlayer(connection), event.getData())) {
                     event.setResult(ForwardResult.handled());
                  }
               }
            }
         }
      }
   }

   public PluginMessageListener2(nLoginVelocity plugin) {
      this.plugin = plugin;
   }

   static {
      keyD = Long.reverse(5764607523034234880L);
      // keyF, keyI, keyJ and keyM below use the same rotate pattern, and & ~0 leaves the value
      // unchanged; keyM and keyF rotate -1, which stays -1.
      keyE = 536870912 >>> 93 | 536870912 << ~93 + 1;
      keyF = (-1 >>> 84 | -1 << ~84 + 1) & ~0;
      keyG = Long.reverse(-5607422214693778505L);
      // 99 mod 32 is 29, so 40 is rotated left by 3, giving 320. keyI rotates 327680 (5 × 65536)
      // right by 144 mod 32 = 16, giving 5. The decrypted cache is therefore larger than the five
      // entries initStrings fills.
      cacheSize = (40 >>> 99 | 40 << ~99 + 1) & ~0;
      keyI = (327680 >>> 144 | 327680 << ~144 + 1) & ~0;
      keyJ = (4096 >>> 107 | 4096 << ~107 + 1) & ~0;
      keyK = Long.reverse(-5607422214693778505L);
      keyL = Integer.reverse(-1073741824);
      keyM = (-1 >>> 168 | -1 << -168) & ~0;
      keyN = Long.reverse(-5607422214693778505L);
      keyO = Integer.reverse(536870912);
      keyP = Long.reverse(-2148657700873237577L);
      keyQ = Long.reverse(5764607523034234880L);
      // Both arrays must exist before initStrings writes into them, and the channel constants come
      // last because building them decrypts entries.
      decryptedCache = new String[cacheSize];
      encryptedStrings = new String[keyI];
      initStrings();
      // With keyM equal to -1, keyL & keyM below is just keyL.
      LEGACY_CHANNEL = new LegacyChannelIdentifier(stringSite0(keyJ, keyK));
      MINECRAFT_CHANNEL = MinecraftChannelIdentifier.create(stringSite1(keyL & keyM, keyN), stringSite2(keyO, keyP ^ keyQ));
   }

   /**
    * Fills encryptedStrings at indexes 0 to 4 in round 0. Any exception, checked or not, is
    * rethrown unchanged, which aborts static initialization of the class.
    */
   private static void initStrings() {
      try {
         keyC = -1310316863951571897L;
         long key = keyC ^ 0xcba56e2e409cf948L;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (int) (key >>> 56);
         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
         }
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int rounds = 1;
         for (int round = 0; round < rounds; round++) {
            switch (round) {
               case 0:
                  encryptedStrings[0] = StringDecoder7.F("", (byte) 45, 70);
                  encryptedStrings[1] = StringDecoder7.C("", (byte) 45, 67);
                  encryptedStrings[2] = StringDecoder7.D("", (byte) 45, 68);
                  encryptedStrings[3] = StringDecoder7.E("", (byte) 45, 69);
                  encryptedStrings[4] = StringDecoder7.F("", (byte) 45, 70);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.B("", (byte) 45, 66);
                  encryptedStrings[1] = StringDecoder7.C("", (byte) 45, 67);
                  encryptedStrings[2] = StringDecoder7.C("", (byte) 45, 67);
                  encryptedStrings[3] = StringDecoder7.D("", (byte) 45, 68);
                  encryptedStrings[4] = StringDecoder7.B("", (byte) 45, 66);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.F("", (byte) 45, 70);
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.A("", (byte) 45, 65);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         // rethrow never returns; the throw here only satisfies the compiler.
         throw rethrow(thrown);
      }
   }

   // Decrypts the string at the given index once and caches it; looked up by name from bootstrap
   private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
         InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The int and long arguments of each stringSite call arrive here as index and seed, and the
      // seed is mixed with two constants to form the 64-bit key.
      long key = seed ^ 0xaL ^ 0xcba56e2e409cf948L;
      // The index must be within both arrays, and encryptedStrings has only keyI slots.
      if (decryptedCache[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            // Lookup failures become an unchecked exception, so callers only see the declared
            // crypto exceptions.
            throw new RuntimeException(StringDecoder7.F("", (byte) 116, 70));
         }
         byte[] keyBytes = new byte[8];
         // The key is split big-endian. Byte 0 is the top 8 bits, and byte i is key << 8i >>> 56;
         // for i = 1 the shift left drops the top byte and the shift right keeps the next one.
         keyBytes[0] = (byte) (int) (key >>> 56);
         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
         }
         // Mode 2 is Cipher.DECRYPT_MODE, with an all-zero 8-byte IV.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // The entry is Base64-decoded, decrypted, read as UTF-8 and stored, so later calls with
         // this index skip all the crypto.
         decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }
      return decryptedCache[index];
   }

   /**
    * This is the standard invokedynamic bootstrap shape: lookup, name and requested type in, call
    * site out.
    */
   private static MethodType bootstrapType() {
      Class<?>[] params = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, params);
   }

   /**
    * The site type (int, long) returns String. It must match the stringSite methods exactly,
    * because they call it with invokeExact.
    */
   private static MethodType stringSiteType() {
      Class<?>[] params = new Class<?>[]{Integer.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, params);
   }

   /**
    * Finds a static method of this class by a name built from bytes and a descriptor from
    * StringDecoder7, adapts it with asType to the requested type, and wraps it in a
    * MutableCallSite.
    */
   private static Object bootstrap(MethodHandles.Lookup callerClass, String operation, MethodType type) {
      try {
         return new MutableCallSite(callerClass.findStatic(PluginMessageListener2.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte)92, 66), PluginMessageListener2.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         // The message carries the requested operation name and type, and the lookup failure is
         // kept as the cause.
         throw new RuntimeException(StringDecoder7.E("", (byte)92, 69) + operation + StringDecoder7.E("", (byte)92, 69) + type.toString(), e);
      }
   }

   /**
    * The unchecked cast to T is erased, so any Throwable, checked ones included, escapes without
    * being wrapped or declared. The RuntimeException return type lets callers write throw
    * rethrow(...).
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static String stringSite0(int index, long key) {
      // Cell 0 holds this site's linkage; only the first successful store is kept, so every caller
      // shares one call site.
      CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            // A linkage failure is cached too, so each later call rethrows the same error without
            // linking again.
            linked = CallSiteLinkage.keep(0, null, error);
         }
      }

      CallSiteLinkage linkage = linked;

      String result;
      try {
         // invokeExact needs the exact (int, long)String shape; removing the String cast or
         // changing the argument types would throw WrongMethodTypeException.
         result = (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         // Exceptions from the target pass through unchanged.
         throw CallSiteLinkage.pass(thrown);
      }

      return result;
   }

   /**
    * Cell 1 caches the bootstrap handle that all five string sites share.
    */
   private static MethodHandle bootstrapHandle() {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
      if (linked == null) {
         try {
            MethodHandle handle = MethodHandles.lookup().findStatic(PluginMessageListener2.class, "", bootstrapType());
            linked = CallSiteLinkage.keep(1, handle, null);
         } catch (ReflectiveOperationException error) {
            // failure turns reflective exceptions into the matching LinkageError so that it can be
            // cached.
            linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   /**
    * Works like stringSite0 but uses cell 2.
    */
   private static String stringSite1(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(2, null, error);
         }
      }

      CallSiteLinkage linkage = linked;

      String result;
      try {
         result = (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }

      return result;
   }

   /**
    * Works like stringSite0 but uses cell 3.
    */
   private static String stringSite2(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(3, null, error);
         }
      }

      CallSiteLinkage linkage = linked;

      String result;
      try {
         result = (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }

      return result;
   }

   /**
    * Works like stringSite0 but uses cell 4.
    */
   private static String stringSite3(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(4, null, error);
         }
      }

      CallSiteLinkage linkage = linked;

      String result;
      try {
         result = (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }

      return result;
   }

   /**
    * Works like stringSite0 but uses cell 5.
    */
   private static String stringSite4(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(5, null, error);
         }
      }

      CallSiteLinkage linkage = linked;

      String result;
      try {
         result = (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }

      return result;
   }

   /**
    * Each cell holds either a linked value or the error raised while linking it. Cells 0 and 2 to
    * 5 are the string sites and cell 1 is the bootstrap handle, which is why the array has six
    * slots.
    */
   private static final class CallSiteLinkage {
      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(6);
      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinkage keep(int index, Object value, LinkageError error) {
         CallSiteLinkage linkage = new CallSiteLinkage(value, error);
         // compareAndSet stores only into an empty cell. Threads that race to link all get back
         // whichever object won, never their own copy.
         cells.compareAndSet(index, null, linkage);
         return cells.get(index);
      }

      /**
       * Returns the cached value, or rethrows the cached error on every call.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * Calls the bootstrap with (lookup, name, type) and accepts the result only if it is a
       * CallSite whose target type equals the requested type in args[2]. Errors pass through, and
       * any other throwable becomes a BootstrapMethodError.
       */
      static Object site(MethodHandle handle, Object... args) {
         try {
            Object made = handle.invokeWithArguments(args);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)made).getTarget().type().equals(args[2])) {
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

      /**
       * Requires a handle with at least two parameters whose first is a Lookup. The bootstrap
       * result goes through MethodHandles.identity for the class in args[2], which checks it
       * against that class.
       */
      static Object constant(MethodHandle handle, Object... args) {
         try {
            if (handle.type().parameterCount() >= 2 && handle.type().parameterType(0) == MethodHandles.Lookup.class) {
               return MethodHandles.identity((Class<?>)args[2]).invoke(handle.invokeWithArguments(args));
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
       * A LinkageError cause is returned as it is. Otherwise IllegalAccessException maps to
       * IllegalAccessError, NoSuchMethodException to NoSuchMethodError, NoSuchFieldException to
       * NoSuchFieldError, and anything else to IncompatibleClassChangeError.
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

            // The new error's cause is the original cause, or the exception itself when it has
            // none.
            result.initCause(error.getCause() == null ? error : error.getCause());
            return result;
         }
      }

      /**
       * Works like rethrow, raising any throwable without wrapping it.
       */
      static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
         throw (T) error;
      }
   }
}
