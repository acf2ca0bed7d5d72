/*
 * Picks a login handler for the Velocity proxy by checking which of two other plugins is enabled,
 * and registers the message listener on two plugin channels. reset builds the handler and channel
 * listener at most once each. flush unregisters the channels and clears both, so a later reset
 * rebuilds them. getRoot and getUser expose the current objects, which are null before reset and
 * after flush. The two plugin names come from an encrypted static table, reached through lazily
 * linked call sites that target the static decoder, which caches decoded text per index.
 */
package com.prisarel.login;

import com.prisarel.login.proxy.velocity.nLoginVelocity;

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

public class VelocityAuthBridge implements LoginHooks {
   private final nLoginVelocity plugin;
   private final VelocityMessageListener config;
   private PlayerAccount loginHandler;
   private PluginMessageSender channelListener;
   private static long firstSiteKey;
   private static long firstSiteMask;
   private static int secondSiteIndex;
   private static long secondSiteKey;
   private static int decodedCount;
   private static int encodedCount;
   /**
    * Index 0 of the string table, since reversing the bits of zero leaves zero.
    */
   private static int firstSiteIndex = Integer.reverse(0);
   private static String[] encodedStrings;
   private static String[] decodedStrings;
   private static long seed;

   // Keys and table sizes for the encrypted string table
   static {
      firstSiteKey = Long.reverse(-8092528324735234314L);
      firstSiteMask = Long.reverse(-2738188573441261568L);
      // Shift distances use only their low five bits, so 256 >>> 8 is 1 while 256 << -8 shifts by
      // 24 and overflows to 0, giving index 1.
      secondSiteIndex = (256 >>> 8 | 256 << ~8 + 1) & ~0;
      secondSiteKey = Long.reverse(6174875294774497014L);
      // 16777216 >>> 119 shifts by 23 and gives 2, and the left shift by -119 (effectively 9)
      // overflows to 0, so the decoded table holds 2 entries; encodedCount is also 2, because
      // reversing bit 30 yields bit 1.
      decodedCount = 16777216 >>> 119 | 16777216 << ~119 + 1;
      encodedCount = Integer.reverse(1073741824);
      decodedStrings = new String[decodedCount];
      encodedStrings = new String[encodedCount];
      // Must run after both arrays are allocated, since it writes into encodedStrings.
      initEncodedStrings();
   }

   @Override
   public void handle(IndyTextLinks loginContext) {
      // The passed context is ignored; reset fetches the current one from the plugin.
      this.reset();
   }

   @Override
   public void reset() {
      IndyTextLinks loginContext = this.plugin.getTextLinks();
      // The first plugin check wins, so the second is consulted only when the first is disabled,
      // and an existing handler is kept rather than replaced, so repeated resets never swap
      // handlers.
      if (this.plugin.getPlatform().isPluginEnabled(decryptSiteA(firstSiteIndex, firstSiteKey ^ firstSiteMask))) {
         if (this.loginHandler == null) {
            this.loginHandler = new FloodgateHook(loginContext);
         }
      } else if (this.plugin.getPlatform().isPluginEnabled(decryptSiteB(secondSiteIndex, secondSiteKey))
              && this.loginHandler == null) {
         this.loginHandler = new GeyserLoginChecker();
      }

      // The null guard means the config is registered on the legacy and modern channels only once
      // until flush clears the listener.
      if (this.channelListener == null) {
         ChannelRegistrationHandler channelRegistrationHandler = this.plugin.getChannelRegistrationHandler();
         channelRegistrationHandler.dispatch(VelocityMessageListener.LEGACY_CHANNEL, this.config);
         channelRegistrationHandler.dispatch(VelocityMessageListener.MODERN_CHANNEL, this.config);
         this.channelListener = new PluginMessageSender(loginContext);
      }
   }

   @Override
   public void flush() {
      // Channels are unregistered only if reset registered them, while the handler is cleared
      // either way, so the next reset chooses it afresh.
      if (this.channelListener != null) {
         ChannelRegistrationHandler channelRegistrationHandler = this.plugin.getChannelRegistrationHandler();
         channelRegistrationHandler.flush(VelocityMessageListener.LEGACY_CHANNEL);
         channelRegistrationHandler.flush(VelocityMessageListener.MODERN_CHANNEL);
         this.channelListener = null;
      }

      this.loginHandler = null;
   }

   public VelocityAuthBridge(nLoginVelocity plugin, VelocityMessageListener config) {
      this.plugin = plugin;
      this.config = config;
   }

   @Override
   public PlayerAccount getRoot() {
      return this.loginHandler;
   }

   @Override
   public PluginMessageSender getUser() {
      return this.channelListener;
   }

   // Looked up by name from the bootstrap method
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The caller's key is mixed with two constants before use, and decoded text is kept per
      // index, so each entry is decrypted at most once per thread race.
      long mixedKey = key ^ 91 ^ 0xc49c32f99a8b964eL;
      if (decodedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 125, 67));
         }
         // Spreads the 64-bit key big-endian into 8 bytes: byte 0 is the top byte, and shifting
         // left by 8 times i, then right by 56, isolates byte i.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (int) (mixedKey >>> 56);
         for (int byteIndex = 1; byteIndex < 8; ++byteIndex) {
            keyBytes[byteIndex] = (byte) (int) (mixedKey << byteIndex * 8 >>> 56);
         }
         // Mode 2 is Cipher.DECRYPT_MODE; the entry is Base64-decoded, decrypted and read as
         // UTF-8.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
                 StandardCharsets.UTF_8);
      }

      return decodedStrings[index];
   }

   private static void initEncodedStrings() {
      try {
         seed = 8030334552981999089L;
         long key = seed ^ 0xc49c32f99a8b964eL;
         Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (int) (key >>> 56);
         for (int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // With count fixed at 1 the loop body runs once with i equal to 0, so the first case
         // stores both table entries.
         for (int i = 0, count = 1; i < count; i++) {
            switch (i) {
               case 0:
                  encodedStrings[0] = StringDecoder7.B("", (byte) 3, 66);
                  encodedStrings[1] = StringDecoder7.D("", (byte) 3, 68);
                  break;
               case 1:
                  encodedStrings[0] = StringDecoder7.B("", (byte) 3, 66);
                  encodedStrings[1] = StringDecoder7.F("", (byte) 3, 70);
                  break;
               case 2:
                  encodedStrings[0] = StringDecoder7.E("", (byte) 3, 69);
                  break;
               case 4:
                  encodedStrings[0] = StringDecoder7.C("", (byte) 3, 67);
            }
         }
      } catch (Throwable thrown) {
         // Passes any failure on unchanged, checked or not, which aborts class initialization.
         throw rethrow(thrown);
      }
   }

   /**
    * Links a mutable call site to the static decoder, adapted with asType to the caller's
    * requested type; a lookup or adaptation failure becomes a RuntimeException naming the
    * requested name and type.
    */
   private static Object bootstrap(MethodHandles.Lookup lookup, String s, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(VelocityAuthBridge.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 41, 69),
                 VelocityAuthBridge.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.D("", (byte) 41, 68) + s + StringDecoder7.B("", (byte) 41, 66) + type.toString(), e);
      }
   }

   /**
    * Erasure makes the cast unchecked, so any throwable, checked exceptions included, leaves
    * undeclared and unwrapped; the return type only lets callers write throw rethrow(x).
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
      throw (T)throwable;
   }

   private static String decryptSiteA(int index, long key) {
      // Cell 0 caches this lookup's call site. The first call builds it through the bootstrap
      // handle in cell 1, and a LinkageError is cached too, so later calls rethrow that same error
      // instead of retrying.
      Linkage linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            linked = Linkage.keep(
                    0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs the exact (int, long) to String shape, which decryptType gives the
         // site.
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         // Decoder exceptions, checked ones included, propagate without wrapping.
         throw Linkage.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      // Cell 1 holds the bootstrap method handle shared by both lookup sites.
      Linkage linked = Linkage.cells.get(1);
      if (linked == null) {
         try {
            linked = Linkage.keep(
                    1,
                    MethodHandles.lookup()
                            .findStatic(VelocityAuthBridge.class, "", bootstrapType()),
                    null);
         } catch (ReflectiveOperationException error) {
            // Reflective failures are turned into the matching LinkageError so they can be cached
            // and rethrown like linkage errors.
            linked = Linkage.keep(1, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
         }
      }

      return (MethodHandle) linked.get();
   }

   private static MethodType bootstrapType() {
      // Matches the bootstrap signature: lookup, name and requested type in, call site out as
      // Object.
      Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType decryptType() {
      Class[] parameters = new Class[]{int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static String decryptSiteB(int index, long key) {
      // Same as decryptSiteA but cached in cell 2, so the two lookups link independent call sites.
      Linkage linked = Linkage.cells.get(2);
      if (linked == null) {
         try {
            linked = Linkage.keep(
                    2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(2, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   // Lazily linked call sites and handles, cached once per cell
   private static final class Linkage {
      /**
       * Cells 0 and 2 hold the two call sites, cell 1 the bootstrap handle.
       */
      static final AtomicReferenceArray<VelocityAuthBridge.Linkage> cells = new AtomicReferenceArray<>(3);
      final Object value;
      final LinkageError error;

      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static VelocityAuthBridge.Linkage keep(int cell, Object value, LinkageError error) {
         // compareAndSet keeps only the first entry stored in a cell; a thread losing the race
         // returns the winner's entry, so all callers share one result.
         cells.compareAndSet(cell, null, new VelocityAuthBridge.Linkage(value, error));
         return cells.get(cell);
      }

      /**
       * A cached failure is rethrown on every access.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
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
            // Accepts only bootstraps that take a Lookup first and at least two parameters; the
            // result is cast through an identity handle of the class in arguments[2].
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
               Object result = bootstrap.invokeWithArguments(arguments);
               return MethodHandles.identity((Class) arguments[2]).invoke(result);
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
       * A LinkageError cause is returned as is; otherwise IllegalAccessException,
       * NoSuchMethodException and NoSuchFieldException map to their Error counterparts, defaulting
       * to IncompatibleClassChangeError.
       */
      static LinkageError failure(ReflectiveOperationException thrown) {
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError) thrown.getCause();
         } else {
            IncompatibleClassChangeError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
               error = new IllegalAccessError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(thrown.getMessage());
            }

            // Keeps the underlying cause when present, else the reflective exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
         }
      }

      /**
       * The same unchecked rethrow as the outer rethrow, used for failures raised through call
       * sites.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
