/*
 * Connects a Velocity proxy plugin to the shared login framework by handing out settings, API and
 * config objects and by managing plugin-message channels and event listeners. onStart removes the
 * plugin's two channels, and onLoginCancelled registers them again with one shared listener and
 * adds three event handlers. reload adds a check on the proxy's own setting for blocking client
 * proxy connections and logs a message built from decrypted text fragments. The text comes from an
 * encrypted table filled during class initialization and decrypted lazily, one index at a time,
 * through cached method-handle call sites.
 */
package com.prisarel.login;

import com.prisarel.login.api.nLoginAPI;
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

/**
 * Bridge between the Velocity plugin object and the base auth handler; every member reads from the
 * same plugin instance passed to the constructor.
 */
public class VelocityPluginBridge extends AbstractAuthHandler2 {
   /**
    * Created once per bridge and reused for both channel registrations, so both channels feed the
    * same listener.
    */
   private final PluginMessageListener2 connectionHandler;
   private final nLoginVelocity velocityPlugin;

   /**
    * The superclass receives the plugin first, then the listener is built from the same plugin.
    */
   public VelocityPluginBridge(nLoginVelocity velocityPlugin) {
      super(velocityPlugin);
      this.velocityPlugin = velocityPlugin;
      this.connectionHandler = new PluginMessageListener2(velocityPlugin);
   }

   /**
    * Builds a new settings handler on each call, always wired to the bridge's single connection
    * listener.
    */
   @Override
   public LoginCallback getSettings() {
      return new SessionPacketHandler(this.velocityPlugin, this.connectionHandler);
   }

   /**
    * Returns a fresh API wrapper around the plugin's core on every call; callers that need one
    * shared instance must keep it themselves.
    */
   @Override
   public nLoginAPI getApi() {
      return new LoginApiImpl(this.velocityPlugin.getCore());
   }

   /**
    * Each call creates a new decoder over the plugin core; nothing is cached here.
    */
   @Override
   public DesStringDecoder getConfig2() {
      return new DesStringDecoder(this.velocityPlugin.getCore());
   }

   /**
    * Removes both channels before any registration happens, so a later onLoginCancelled starts
    * from a state with neither channel registered.
    */
   @Override
   public void onStart() {
      ChannelRegistrationHandler channelRegistrationHandler = this.velocityPlugin.getChannelRegistrationHandler();
      channelRegistrationHandler.unregister(this.velocityPlugin.getPrimaryChannel());
      channelRegistrationHandler.unregister(this.velocityPlugin.getSecondaryChannel());
   }

   /**
    * Registers the two channels and three event handlers; calling this twice without onStart in
    * between would add everything a second time.
    */
   @Override
   public void onLoginCancelled() {
      ChannelRegistrationHandler channelRegistrationHandler = this.velocityPlugin.getChannelRegistrationHandler();
      channelRegistrationHandler.register(this.velocityPlugin.getPrimaryChannel(), this.connectionHandler);
      channelRegistrationHandler.register(this.velocityPlugin.getSecondaryChannel(), this.connectionHandler);
      // The option array lengths come from static fields that the static initializer sets to zero,
      // so each handler gets an empty options array.
      this.velocityPlugin.register(
              new LoginEventHandler(this.velocityPlugin, this.velocityPlugin.getCore()),
              new RegistrationOption[cacheSize]
      );
      this.velocityPlugin.register(
              new ConnectionEventHandler(this.velocityPlugin, this.velocityPlugin.getCore()),
              new RegistrationOption[stringCount]
      );
      this.velocityPlugin.register(
              new ServerEventHandler(this.velocityPlugin, this.velocityPlugin.getCore()),
              new RegistrationOption[messageIndex]);
   }

   /**
    * Runs the base reload first, so any state it refreshes is in place before the proxy check
    * below.
    */
   @Override
   public void reload() {
      super.reload();
      // Both conditions must hold; the plugin is cast to AbstractLoginPlugin, so a plugin of
      // another type fails here with a ClassCastException.
      if (Affix.mask.isActive()
              && ((AbstractLoginPlugin)this.velocityPlugin).getProxyServer().getConfiguration().shouldPreventClientProxyConnections()) {
         String proxyName = ((AbstractLoginPlugin)this.velocityPlugin).getProxyServer().getVersion().getName();
         // Decrypted once and shared by both log branches; the index and seed pair picks one entry
         // of the encrypted table.
         String fragment = decryptSite0(keyHigh, seedH ^ seedI);
         // The debug and normal branches log different decrypted text around the same fragment and
         // proxy version name.
         if (Messenger2.isDebugEnabled()) {
            Logger2.log(
                    decryptSite1(startIndex, hashMask) + fragment + decryptSite2(saltSize, mask ^ shiftCount) + proxyName + decryptSite3(flagMask, keyLow ^ VelocityPluginBridge.shiftS),
                    new Object[seedT]);
            // The Object arrays passed to the logger are sized by fields that evaluate to zero, so
            // no format arguments are supplied.
            Logger2.log(decryptSite4(seedU, sizeCode), new Object[seedW]);
         } else {
            Logger2.log(
                    decryptSite5(hashKey, levelMask ^ label) + fragment + decryptSite6(filterName, widthCode ^ seedAC) + proxyName + decryptSite7(timeoutLow, pageLimit ^ timeoutHigh),
                    new Object[registerFlag]);
            // verboseFlag is Integer.reverse(-1), which is -1 with all bits set, so the AND leaves
            // checkFlag unchanged.
            Logger2.log(decryptSite8(checkFlag & verboseFlag, lockFlag), new Object[zeroLength]);
         }
      }
   }

   /**
    * Index and seed values for the decrypt sites and array sizes; all are set only in the static
    * initializer and never changed after that.
    */
   private static int keyHigh;
   private static int checkFlag;
   private static long label;
   private static int seedT;
   private static long widthCode;
   private static long levelMask;
   private static int zeroLength;
   private static int startIndex;
   private static int encryptedCount;
   private static int messageIndex;
   private static int timeoutLow;
   private static int saltSize;
   private static long mask;
   private static long hashMask;
   /**
    * Base64 ciphertext by index; filled by initEncryptedStrings and read by a when an index is
    * first requested.
    */
   private static String[] encryptedStrings6;
   private static int seedW;
   private static long shiftS;
   private static long pageLimit;
   private static long seedI;
   private static int flagMask;
   private static int filterName;
   private static int stringCount;
   private static long seedH;
   private static int cacheSize;
   private static long timeoutHigh;
   private static long keyLow;
   private static long sizeCode;
   private static int decryptedCount;
   private static int registerFlag;
   /**
    * Set at the start of initEncryptedStrings before it is XORed with the fixed mask to form the
    * table key.
    */
   private static long secretSeed;
   private static long seedAC;
   private static int seedU;
   private static int hashKey;
   /**
    * Plaintext cache parallel to encryptedStrings6 and of the same length; a null slot means that
    * index has not been decrypted yet.
    */
   private static String[] decryptedStrings;
   private static long lockFlag;
   private static int verboseFlag;
   private static long shiftCount;

   // Fills the encrypted string table; only the first stage runs.
   private static void initEncryptedStrings() {
      // Any failure, checked or not, is passed on unchanged through rethrow, so class
      // initialization fails with the original exception.
      try {
         secretSeed = 7449839799756162822L;
         // The key for this stage is the seed XORed with a fixed mask; a derives its keys with the
         // same mask.
         long key = secretSeed ^ 0x254ea4d799ea5583L;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                 StandardCharsets.UTF_8));
         // Packs the 64-bit key big-endian, for example 0x0102030405060708 gives bytes 01 through
         // 08, as DESKeySpec reads its first eight bytes.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (int) (key >>> 56);
         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
         }
         // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes, the DES block size.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // With stages fixed at 1 the loop body runs for stage 0 alone, so only case 0 writes to
         // the table.
         int stages = 1;
         for (int stage = 0; stage < stages; stage++) {
            switch (stage) {
               case 0:
                  // Case 0 writes indices 0 through 8, which fit the table because its length
                  // evaluates to 9.
                  encryptedStrings6[0] = StringDecoder7.F("", (byte) 12, 70);
                  encryptedStrings6[1] = StringDecoder7.C("", (byte) 12, 67);
                  encryptedStrings6[2] = StringDecoder7.D("", (byte) 12, 68);
                  encryptedStrings6[3] = StringDecoder7.C("", (byte) 12, 67);
                  encryptedStrings6[4] = StringDecoder7.E("", (byte) 12, 69);
                  encryptedStrings6[5] = StringDecoder7.C("", (byte) 12, 67);
                  encryptedStrings6[6] = StringDecoder7.E("", (byte) 12, 69);
                  encryptedStrings6[7] = StringDecoder7.C("", (byte) 12, 67);
                  encryptedStrings6[8] = StringDecoder7.A("", (byte) 12, 65);
                  break;
               case 1:
                  encryptedStrings6[0] = StringDecoder7.B("", (byte) 12, 66);
                  encryptedStrings6[1] = StringDecoder7.F("", (byte) 12, 70);
                  encryptedStrings6[2] = StringDecoder7.F("", (byte) 12, 70);
                  encryptedStrings6[3] = StringDecoder7.D("", (byte) 12, 68);
                  encryptedStrings6[4] = StringDecoder7.B("", (byte) 12, 66);
                  encryptedStrings6[5] = StringDecoder7.E("", (byte) 12, 69);
                  encryptedStrings6[6] = StringDecoder7.D("", (byte) 12, 68);
                  encryptedStrings6[7] = StringDecoder7.F("", (byte) 12, 70);
                  encryptedStrings6[8] = StringDecoder7.E("", (byte) 12, 69);
                  break;
               case 2:
                  encryptedStrings6[0] = StringDecoder7.D("", (byte) 12, 68);
                  break;
               case 4:
                  encryptedStrings6[0] = StringDecoder7.C("", (byte) 12, 67);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable throwable) {
         // rethrow declares no checked exceptions, so the original throwable escapes without being
         // wrapped.
         throw rethrow(throwable);
      }
   }

   // Looked up by name from the call-site bootstrap; decrypts and caches the string at the given index.
   private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
           InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // Unlike the init stage, the caller's seed is first XORed with 0xf and then with the shared
      // mask.
      long key = seed ^ 0xfL ^ 0x254ea4d799ea5583L;
      // Decrypts only on first use; later calls for the same index return the cached string and
      // skip the cipher work entirely.
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
         } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 70, 68));
         }
         // Same big-endian packing as in initEncryptedStrings, so equal derived keys give equal
         // DES keys.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (int) (key >>> 56);
         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
         }
         // Decrypt mode with a zero IV, the same setup as in initEncryptedStrings.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // Base64-decodes the stored ciphertext, decrypts it and reads the bytes as UTF-8; a bad
         // key or padding throws here and leaves the slot null.
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings6[index])), StandardCharsets.UTF_8);
      }
      return decryptedStrings[index];
   }

   /**
    * Erasure makes the cast to T unchecked, so any throwable is thrown as is; the RuntimeException
    * return type only lets callers write throw rethrow(...).
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
      throw (T)throwable;
   }

   /**
    * Resolves its call site once into cell 0 and then invokes the site's target with index and
    * seed, which ends up in a.
    */
   private static String decryptSite0(int index, long seed) {
      // A cell that is filled holds either a linked call site or the LinkageError from the first
      // failed attempt.
      CallSiteLinkage linkage = (CallSiteLinkage)CallSiteLinkage.cells.get(0);
      if (linkage == null) {
         try {
            // Runs the bootstrap with a lookup, a name and the (int, long) String type; keep
            // stores only the first result, so racing threads end up with the same site.
            linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site((MethodHandle)bootstrapHandle(), (Object)MethodHandles.lookup(), (Object)"", (Object)decryptType()), (LinkageError)null);
         } catch (LinkageError error) {
            // Caching the error makes every later call rethrow the same LinkageError instead of
            // trying the link again.
            linkage = CallSiteLinkage.keep(0, (Object)null, error);
         }
      }

      try {
         // invokeExact needs the static types to match (int, long) returning String exactly, which
         // the signature of this method provides.
         return (String)((CallSite) ((CallSite)linkage.get())).getTarget().invokeExact(index, seed);
      } catch (Throwable throwable) {
         // Exceptions from the target, including the checked ones declared by a, pass through
         // unwrapped.
         throw CallSiteLinkage.<RuntimeException>pass(throwable);
      }
   }

   /**
    * Bootstrap for every decrypt site: finds the static decrypt method on this class, adapts it to
    * the requested type and wraps it in a MutableCallSite.
    */
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(
                 lookup.findStatic(VelocityPluginBridge.class,
                         new String(new byte[]{97}, StandardCharsets.UTF_8),
                         MethodType.fromMethodDescriptorString(
                                 StringDecoder7.C("", (byte)43, 67),
                                 VelocityPluginBridge.class.getClassLoader()
                         )
                 )
                         .asType(type)
         );
      } catch (Exception ex) {
         // Lookup or type-conversion failures become a RuntimeException whose message carries the
         // requested name and type, with the original cause attached.
         throw new RuntimeException(StringDecoder7.E("", (byte)43, 69) + name + StringDecoder7.F("", (byte)43, 70) + type.toString(), ex);
      }
   }

   /**
    * Cached in cell 1 and shared by all nine decrypt sites, so the bootstrap method is looked up
    * at most once per successful link.
    */
   private static MethodHandle bootstrapHandle() {
      CallSiteLinkage linkage = (CallSiteLinkage)CallSiteLinkage.cells.get(1);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(
                    1, MethodHandles.lookup().findStatic(VelocityPluginBridge.class, "", bootstrapType()), (LinkageError)null
            );
         } catch (ReflectiveOperationException rafEx) {
            // Reflective failures are turned into a matching LinkageError so they can be cached
            // and rethrown by CallSiteLinkage.get.
            linkage = CallSiteLinkage.keep(1, (Object)null, CallSiteLinkage.failure(rafEx));
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(1, (Object)null, error);
         }
      }

      // Throws the cached error if the lookup failed, so each decrypt site sees the same failure.
      return (MethodHandle)linkage.get();
   }

   /**
    * Signature (Lookup, String, MethodType) returning Object, matching bootstrap exactly;
    * findStatic fails if the two differ.
    */
   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * (int, long) returning String; site checks the linked target against this type.
    */
   private static MethodType decryptType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Same pattern as decryptSite0 but with its own cell 2; sites 1 to 8 use cells 2 to 9, and each
    * index must stay unique or two sites would share one call site.
    */
   private static String decryptSite1(int index, long seed) {
      CallSiteLinkage linkage = (CallSiteLinkage)CallSiteLinkage.cells.get(2);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site((MethodHandle)bootstrapHandle(), (Object)MethodHandles.lookup(), (Object)"", (Object)decryptType()), (LinkageError)null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(2, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite) linkage.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable throwable) {
         throw CallSiteLinkage.<RuntimeException>pass(throwable);
      }
   }

   /**
    * Uses cell 3; the fragment it returns is placed between the decrypted fragment and the proxy
    * name in the debug log line.
    */
   private static String decryptSite2(int index, long seed) {
      CallSiteLinkage linkage = (CallSiteLinkage)CallSiteLinkage.cells.get(3);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site((MethodHandle)bootstrapHandle(), (Object)MethodHandles.lookup(), (Object)"", (Object)decryptType()), (LinkageError)null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(3, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite) linkage.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable throwable) {
         throw CallSiteLinkage.<RuntimeException>pass(throwable);
      }
   }

   /**
    * Uses cell 4 and supplies the text after the proxy name in the debug branch.
    */
   private static String decryptSite3(int index, long seed) {
      CallSiteLinkage linkage = (CallSiteLinkage)CallSiteLinkage.cells.get(4);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(4, CallSiteLinkage.site((MethodHandle)bootstrapHandle(), (Object)MethodHandles.lookup(), (Object)"", (Object)decryptType()), (LinkageError)null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(4, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite) linkage.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable throwable) {
         throw CallSiteLinkage.<RuntimeException>pass(throwable);
      }
   }

   /**
    * Uses cell 5 and decrypts the second debug log line.
    */
   private static String decryptSite4(int index, long seed) {
      CallSiteLinkage linkage = (CallSiteLinkage)CallSiteLinkage.cells.get(5);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(5, CallSiteLinkage.site((MethodHandle)bootstrapHandle(), (Object)MethodHandles.lookup(), (Object)"", (Object)decryptType()), (LinkageError)null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(5, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite) linkage.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable throwable) {
         throw CallSiteLinkage.<RuntimeException>pass(throwable);
      }
   }

   /**
    * Uses cell 6 and starts the non-debug log line.
    */
   private static String decryptSite5(int index, long seed) {
      CallSiteLinkage linkage = (CallSiteLinkage)CallSiteLinkage.cells.get(6);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(6, CallSiteLinkage.site((MethodHandle)bootstrapHandle(), (Object)MethodHandles.lookup(), (Object)"", (Object)decryptType()), (LinkageError)null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(6, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite) linkage.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable throwable) {
         throw CallSiteLinkage.<RuntimeException>pass(throwable);
      }
   }

   /**
    * Uses cell 7 for the text between the fragment and the proxy name in the non-debug line.
    */
   private static String decryptSite6(int index, long seed) {
      CallSiteLinkage linkage = (CallSiteLinkage)CallSiteLinkage.cells.get(7);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(7, CallSiteLinkage.site((MethodHandle)bootstrapHandle(), (Object)MethodHandles.lookup(), (Object)"", (Object)decryptType()), (LinkageError)null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(7, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite) linkage.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable throwable) {
         throw CallSiteLinkage.<RuntimeException>pass(throwable);
      }
   }

   /**
    * Uses cell 8 for the text after the proxy name in the non-debug line.
    */
   private static String decryptSite7(int index, long seed) {
      CallSiteLinkage linkage = (CallSiteLinkage)CallSiteLinkage.cells.get(8);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(8, CallSiteLinkage.site((MethodHandle)bootstrapHandle(), (Object)MethodHandles.lookup(), (Object)"", (Object)decryptType()), (LinkageError)null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(8, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite) linkage.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable throwable) {
         throw CallSiteLinkage.<RuntimeException>pass(throwable);
      }
   }

   /**
    * Uses cell 9, the last slot of the ten-cell array; adding another site would need the array to
    * grow.
    */
   private static String decryptSite8(int index, long seed) {
      CallSiteLinkage linkage = (CallSiteLinkage)CallSiteLinkage.cells.get(9);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(9, CallSiteLinkage.site((MethodHandle)bootstrapHandle(), (Object)MethodHandles.lookup(), (Object)"", (Object)decryptType()), (LinkageError)null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(9, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite) linkage.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable throwable) {
         throw CallSiteLinkage.<RuntimeException>pass(throwable);
      }
   }

   static {
      // Long values are stored bit-reversed and undone at class load; they become the seed
      // arguments, often XORed in pairs at the call.
      seedH = Long.reverse(6980878823716079334L);
      seedI = Long.reverse(-1152921504606846976L);
      // A pair of opposite shifts whose distances add up to a multiple of 32 is a rotation: 74
      // masks to 10 and -74 to 22, so 1024>>>10 is 1 and 1024<<22 overflows to 0, giving 1.
      startIndex = 1024 >>> 74 | 1024 << ~74 + 1;
      hashMask = Long.reverse(-8007100736172931354L);
      saltSize = Integer.reverse(1073741824);
      mask = Long.reverse(6980878823716079334L);
      shiftCount = Long.reverse(-1152921504606846976L);
      flagMask = Integer.reverse(-1073741824);
      keyLow = Long.reverse(6980878823716079334L);
      shiftS = Long.reverse(-1152921504606846976L);
      // A zero operand stays zero under any shift or mask, so this field and the others built the
      // same way are 0.
      seedT = 0 >>> 'q' | 0 << 15;
      seedU = 134217728 >>> 185 | 134217728 << ~185 + 1;
      sizeCode = Long.reverse(-8007100736172931354L);
      seedW = (0 >>> -45 | 0 << 45) & ~0;
      hashKey = Integer.reverse(-1610612736);
      levelMask = Long.reverse(6980878823716079334L);
      label = Long.reverse(-1152921504606846976L);
      filterName = (196608 >>> 207 | 196608 << ~207 + 1) & ~0;
      widthCode = Long.reverse(6980878823716079334L);
      seedAC = Long.reverse(-1152921504606846976L);
      timeoutLow = Integer.reverse(-536870912);
      pageLimit = Long.reverse(6980878823716079334L);
      timeoutHigh = Long.reverse(-1152921504606846976L);
      registerFlag = (0 >>> -121 | 0 << 121) & ~0;
      checkFlag = (8192 >>> 170 | 8192 << -170) & ~0;
      // Reversing all ones gives all ones, so verboseFlag is -1 and acts as a no-op AND mask.
      verboseFlag = Integer.reverse(-1);
      lockFlag = Long.reverse(-8007100736172931354L);
      zeroLength = Integer.reverse(0);
      keyHigh = Integer.reverse(0);
      cacheSize = Integer.reverse(0);
      stringCount = (0 >>> 22 | 0 << 106) & ~0;
      messageIndex = 0 >>> -84 | 0 << 84;
      // -1879048192 is 0x90000000, bits 31 and 28; reversing moves them to bits 0 and 3, giving 9.
      decryptedCount = Integer.reverse(-1879048192);
      encryptedCount = Integer.reverse(-1879048192);
      // Both arrays must exist before initEncryptedStrings runs, which is why the sizes are set
      // first.
      decryptedStrings = new String[decryptedCount];
      encryptedStrings6 = new String[encryptedCount];
      // Runs last, after every field it and a depend on has its value.
      initEncryptedStrings();
   }

   /**
    * One cached linkage result per cell: a value or the error from a failed link, never replaced
    * once stored.
    */
   private static final class CallSiteLinkage {
      final Object value;
      final LinkageError error;
      /**
       * Ten cells: 0 and 2 to 9 for the decrypt sites, 1 for the bootstrap handle.
       */
      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(10);

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * compareAndSet keeps the first stored result; the value read back may come from another
       * thread, and callers must use it rather than their own.
       */
      static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
         return (CallSiteLinkage)cells.get(cell);
      }

      /**
       * Rethrows the cached error on every call, so a failed link keeps failing the same way.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * Invokes a bootstrap with (lookup, name, type) and checks that it returned a CallSite whose
       * target has the requested type.
       */
      static Object site(MethodHandle handle, Object... handles) {
         Object site;
         try {
            site = handle.invokeWithArguments(handles);
            if (!(site instanceof CallSite)) {
               throw new ClassCastException();
            }

            // handles[2] is the requested MethodType; a mismatch raises WrongMethodTypeException,
            // which is then wrapped below.
            if (!((CallSite)site).getTarget().type().equals(handles[2])) {
               throw new WrongMethodTypeException();
            }
         } catch (Error error) {
            // Errors such as LinkageError pass through; any other throwable is wrapped in
            // BootstrapMethodError.
            throw error;
         } catch (Throwable throwable) {
            throw new BootstrapMethodError(throwable);
         }

         return site;
      }

      /**
       * For bootstraps that take a Lookup first and at least two parameters: calls the bootstrap
       * and passes the result through identity of the class in handles[2], which casts it to that
       * type.
       */
      static Object constant(MethodHandle handle, Object... handles) {
         Object constant;
         try {
            if (handle.type().parameterCount() >= 2 && handle.type().parameterType(0) == MethodHandles.Lookup.class) {
               constant = MethodHandles.identity((Class)handles[2]).invoke(handle.invokeWithArguments(handles));
            } else {
               throw new BootstrapMethodError();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable throwable) {
            throw new BootstrapMethodError(throwable);
         }

         return constant;
      }

      /**
       * Maps a reflective exception to the matching LinkageError, defaulting to
       * IncompatibleClassChangeError; a cause that is already a LinkageError is returned as is.
       */
      static LinkageError failure(ReflectiveOperationException exception) {
         Object error;
         if (!(exception.getCause() instanceof LinkageError)) {
            error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
               error = new IllegalAccessError(exception.getMessage());
            }

            if (exception instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(exception.getMessage());
            }

            if (exception instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(exception.getMessage());
            }

            ((LinkageError)error).initCause(exception.getCause() == null ? exception : exception.getCause());
         } else {
            error = (LinkageError)exception.getCause();
         }

         return (LinkageError)error;
      }

      /**
       * Same unchecked rethrow as the outer rethrow, used by the decrypt sites so that target
       * exceptions escape unchanged.
       */
      static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
         throw (T)throwable;
      }
   }
}
