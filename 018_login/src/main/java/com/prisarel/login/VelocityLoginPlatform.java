/*
 * Adapts a Velocity proxy to the shared login handler: it supplies the API, settings and logger
 * objects, registers two plugin message channels and three event listeners at start, and closes
 * those channels in onTick. The constructor builds one message listener that is shared by the
 * settings object and both channel registrations. On reload, when proxy checking is enabled and
 * the server blocks client proxy connections, it logs two messages whose text is decrypted at run
 * time. Each decryptSite method links a call site once, through a cached bootstrap handle, to the
 * static method a, which DES-decrypts entries of a Base64 table filled by the static initializer
 * and caches the plain text.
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

public class VelocityLoginPlatform extends BaseLoginHandler {

   /**
    * Velocity proxy wrapper, used for the plugin, channel registrar, server and listener
    * registration throughout.
    */
   private final nLoginVelocity proxy;
   /**
    * One listener instance is both registered on the two channels in prepareLogin and passed to
    * every settings object, so both paths share its state.
    */
   private final VelocityMessageListener helper;
   private static int zeroKey;
   private static long keyAa;
   private static int indexR;
   /**
    * Slot values become the lengths of the ObjectListener arrays passed in prepareLogin; the two
    * counts size the string tables; the index and mask fields become the first argument of the
    * decryptSite calls in reload.
    */
   private static int listenerSlotAg,
                      decryptedCount,
                      encryptedCount,
                      maskD,
                      indexM,
                      indexH,
                      maskX,
                      indexZ,
                      maskW,
                      indexAc,
                      listenerSlotAf,
                      indexT,
                      indexO,
                      listenerSlotAh;
   /**
    * The decryption cache is sized by decryptedCount and the Base64 table by encryptedCount; any
    * index passed to a must be within both arrays.
    */
   private static String[] decryptedStrings,
                           encryptedStrings3;
   /**
    * Seeds and key pairs become the second argument of the decryptSite calls; paired keys are
    * XORed together at the call, as in keyP ^ keyQ.
    */
   private static long keyP,
                       keyU,
                       seedN,
                       seedJ,
                       keyV,
                       keyAb,
                       keyQ,
                       keyAd,
                       keyAe,
                       seedY,
                       seedG,
                       seedS,
                       baseKey;

   /**
    * The super call must come first, so the base handler already holds the proxy when the listener
    * is built.
    */
   public VelocityLoginPlatform(nLoginVelocity paramProxy) {
      super(paramProxy);
      this.proxy = paramProxy;
      this.helper = new VelocityMessageListener(paramProxy);
   }

   @Override
   public nLoginAPI getApi() {
      // A new API wrapper is created on every call rather than cached.
      return new PluginContext2(this.proxy.getPlugin());
   }

   @Override
   public LoginPluginApi getSettings() {
      // Each call builds a fresh settings object, but all of them share the one helper.
      return new VelocityAuthListener(this.proxy, this.helper);
   }

   @Override
   public void prepareLogin() {
      // Both channels are registered with the same helper, which therefore receives messages from
      // either channel.
      ChannelRegistrarBridge registrar = this.proxy.getChannelRegistrar();
      registrar.send(this.proxy.getPrimaryChannel(), this.helper);
      registrar.send(this.proxy.getSecondaryChannel(), this.helper);
      // Each listener gets the proxy and plugin; the trailing array length comes from a slot value
      // set in the static initializer, which has always run before an instance exists.
      this.proxy.registerListener(new VelocityConnectListener(this.proxy, this.proxy.getPlugin()), new ObjectListener[listenerSlotAf]);
      this.proxy.registerListener(new VelocityLoginListener(this.proxy, this.proxy.getPlugin()), new ObjectListener[listenerSlotAg]);
      this.proxy.registerListener(
         new LoginEventListener(this.proxy, this.proxy.getPlugin()), new ObjectListener[listenerSlotAh]
      );
   }

   @Override
   public ObfuscatedLoginHandler getLogger() {
      return new ObfuscatedLoginHandler(this.proxy.getPlugin());
   }

   @Override
   public void onTick() {
      ChannelRegistrarBridge registrar = this.proxy.getChannelRegistrar();
      // Closes the same two channels that prepareLogin registered, undoing that registration.
      registrar.close(this.proxy.getPrimaryChannel());
      registrar.close(this.proxy.getSecondaryChannel());
   }

   @Override
   public void reload() {
      // Base reload runs first, so the flag checked below reflects the reloaded configuration.
      super.reload();
      if (Argon2Params.PROXY_CHECK.isEnabled()) {
         // Both conditions must hold before anything is logged; otherwise reload does only the
         // base work.
         if (this.proxy.getServer().getConfiguration().shouldPreventClientProxyConnections()) {
            String name = this.proxy.getServer().getVersion().getName();
            // This fragment is decrypted once and reused in whichever branch runs, placed between
            // other fragments and the server version name.
            String decoded = decryptSite0(zeroKey & maskD, seedG);
            // Debug and normal mode log different texts, because each branch passes its own index
            // and seed pairs to separate call sites; each branch writes two lines.
            if (CommandRunner.isDebug()) {
               Logger2.log(decryptSite1(indexH, seedJ) + decoded + decryptSite2(indexM, seedN) + name + decryptSite3(indexO, keyP ^ keyQ));
               Logger2.log(decryptSite4(indexR, seedS));
            } else {
               Logger2.log(decryptSite5(indexT, keyU ^ keyV) + decoded + decryptSite6(maskW & maskX, seedY) + name + decryptSite7(indexZ, keyAa ^ keyAb));
               Logger2.log(decryptSite8(indexAc, keyAd ^ keyAe));
            }
         }
      }
   }

   static {
      // Static setup runs once at class load: it computes the index, seed and key fields,
      // allocates both string tables, then fills the Base64 table.
      zeroKey = 0 >>> 128 | 0 << -128;
      maskD = Integer.reverse(-1);
      seedG = Long.reverse(3639114413140923342L);
      indexH = (8388608 >>> 247 | 8388608 << -247) & ~0;
      seedJ = Long.reverse(3639114413140923342L);
      indexM = (4194304 >>> 117 | 4194304 << -117) & ~0;
      seedN = Long.reverse(3639114413140923342L);
      indexO = Integer.reverse(-1073741824);
      keyP = Long.reverse(-4143105742955293746L);
      keyQ = Long.reverse(-864691128455135232L);
      indexR = Integer.reverse(536870912);
      seedS = Long.reverse(3639114413140923342L);
      indexT = Integer.reverse(-1610612736);
      keyU = Long.reverse(-4143105742955293746L);
      keyV = Long.reverse(-864691128455135232L);
      maskW = 6144 >>> 10 | 6144 << -10;
      maskX = (-1 >>> 84 | -1 << -84) & ~0;
      seedY = Long.reverse(3639114413140923342L);
      indexZ = (3670016 >>> 83 | 3670016 << ~83 + 1) & ~0;
      keyAa = Long.reverse(-4143105742955293746L);
      keyAb = Long.reverse(-864691128455135232L);
      indexAc = Integer.reverse(268435456);
      keyAd = Long.reverse(-4143105742955293746L);
      keyAe = Long.reverse(-864691128455135232L);
      listenerSlotAf = Integer.reverse(0);
      listenerSlotAg = Integer.reverse(0);
      listenerSlotAh = Integer.reverse(0);
      decryptedCount = Integer.reverse(-1879048192);
      encryptedCount = 18 >>> 33 | 18 << ~33 + 1;
      // The cache starts all null, which a reads as not yet decrypted.
      decryptedStrings = new String[decryptedCount];
      encryptedStrings3 = new String[encryptedCount];
      try {
         baseKey = 8343800276454277475L;
         // Same key derivation as in a, with the seed XORed against the shared constant.
         long key = baseKey ^ 0xfe943eab01f6dcf3L;
         Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         // Splits the 64-bit key into eight bytes, most significant first.
         keyBytes[0] = (byte)((int)(key >>> 56));

         // For byte i, shifting left by 8*i drops the higher bytes and the unsigned shift by 56
         // keeps the next one; for 0x0102030405060708 the bytes are 01 through 08.
         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         // Mode 2 is Cipher.DECRYPT_MODE; DESKeySpec reads the first eight key bytes.
         cipher.init(
            2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8])
         );

         // The loop runs once with index 0, so the case 0 block fills entries 0 to 8;
         // encryptedCount must be at least 9 or the stores throw.
         for (int index = 0; index < 1; index++) {
            switch (index) {
               case 0:
                  encryptedStrings3[0] = StringDecoder7.E(
                     "", (byte)106, 69
                  );
                  encryptedStrings3[1] = StringDecoder7.A(
                     "", (byte)106, 65
                  );
                  encryptedStrings3[2] = StringDecoder7.B(
                     "", (byte)106, 66
                  );
                  encryptedStrings3[3] = StringDecoder7.A(
                     "", (byte)106, 65
                  );
                  encryptedStrings3[4] = StringDecoder7.E(
                     "", (byte)106, 69
                  );
                  encryptedStrings3[5] = StringDecoder7.D(
                     "", (byte)106, 68
                  );
                  encryptedStrings3[6] = StringDecoder7.B(
                     "", (byte)106, 66
                  );
                  encryptedStrings3[7] = StringDecoder7.D(
                     "", (byte)106, 68
                  );
                  encryptedStrings3[8] = StringDecoder7.B(
                     "", (byte)106, 66
                  );
                  break;
               case 1:
                  encryptedStrings3[0] = StringDecoder7.B(
                     "", (byte)106, 66
                  );
                  encryptedStrings3[1] = StringDecoder7.A(
                     "", (byte)106, 65
                  );
                  encryptedStrings3[2] = StringDecoder7.F(
                     "", (byte)106, 70
                  );
                  encryptedStrings3[3] = StringDecoder7.D(
                     "", (byte)106, 68
                  );
                  encryptedStrings3[4] = StringDecoder7.F(
                     "", (byte)106, 70
                  );
                  encryptedStrings3[5] = StringDecoder7.C(
                     "", (byte)106, 67
                  );
                  encryptedStrings3[6] = StringDecoder7.F(
                     "", (byte)106, 70
                  );
                  encryptedStrings3[7] = StringDecoder7.E(
                     "", (byte)106, 69
                  );
                  encryptedStrings3[8] = StringDecoder7.E(
                     "", (byte)106, 69
                  );
                  break;
               case 2:
                  encryptedStrings3[0] = StringDecoder7.A(
                     "", (byte)106, 65
                  );
                  break;
               case 4:
                  encryptedStrings3[0] = StringDecoder7.E(
                     "", (byte)106, 69
                  );
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         // Any failure is rethrown unchanged; the JVM wraps a non-Error in
         // ExceptionInInitializerError, so the class fails to initialize and cannot be used.
         throw rethrow(thrown);
      }
   }

   // Bootstrap that links a call site to the string decryption method "a".
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         // The found method handle is adapted with asType to the call-site type, so
         // CallSiteLinkage.site's check that the target type equals the requested type can pass.
         return new MutableCallSite(lookup.findStatic(VelocityLoginPlatform.class,
               new String(new byte[]{97}, StandardCharsets.UTF_8),
               MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte)115, 66),
                     VelocityLoginPlatform.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         // Lookup failures are wrapped with the requested name and type in the message, keeping
         // the original exception as cause.
         throw new RuntimeException(StringDecoder7.B("", (byte)115, 66) + name
               + StringDecoder7.C("", (byte)115, 67) + type.toString(), e);
      }
   }

   // Decrypts and caches the string at the given index; the name is looked up by the bootstrap.
   private static String a(int index, long seed) throws InvalidAlgorithmParameterException,
      InvalidKeyException,
      InvalidKeySpecException,
      BadPaddingException,
      IllegalBlockSizeException {
      // Derives the per-string DES key from the caller's seed; changing either constant makes
      // every entry decrypt wrongly or fail on padding.
      long key = seed ^ 0x2fL ^ 0xfe943eab01f6dcf3L;
      // Decryption happens only on the first request for an index; later calls return the cached
      // text.
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(
               StringDecoder7.C("", (byte)101, 67)
            );
         }

         byte[] keyBytes = new byte[8];
         // Same big-endian split of the key into eight bytes as in the static initializer.
         keyBytes[0] = (byte)((int)(key >>> 56));

         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         // A new cipher and key are made for each first-time decryption, so no cipher state is
         // shared between indexes.
         cipher.init(
            2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8])
         );
         // The table entry is Base64-decoded, decrypted and read as UTF-8; a bad key or entry
         // throws here and nothing is cached, so a later call retries.
         decryptedStrings[index] = new String(
            cipher.doFinal(Base64.getDecoder().decode(encryptedStrings3[index])), StandardCharsets.UTF_8
         );
      }

      // Returns the cached value, so every call for the same index yields the same String instance
      // once one has been stored.
      return decryptedStrings[index];
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // Generic cast erasure lets a checked Throwable escape without being declared; the
      // RuntimeException return type only lets callers write throw rethrow(x) so the compiler sees
      // the path end.
      throw (T) thrown;
   }

   private static String decryptSite0(int index, long seed) {
      // Cell 0 caches this site's linkage; the first caller links it, and later callers reuse the
      // stored call site.
      CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
      if (linked == null) {
         try {
            // Calls the bootstrap with a lookup, a name and the (int, long) String type, as the
            // JVM would for a dynamic call site.
            linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(getBootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            // A linkage failure is stored too, so every later call rethrows the same error instead
            // of retrying.
            linked = CallSiteLinkage.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs the exact (int, long) String type; site guarantees the target has
         // decryptType, and the String cast matches that return type.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         // Decryption exceptions, including checked ones from a, pass through unchanged.
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static MethodHandle getBootstrapHandle() {
      // Cell 1 holds the bootstrap method handle shared by every decryptSite method, so it is
      // looked up at most once unless threads race, and then keep stores only one result.
      CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(
               1,
               MethodHandles.lookup()
                  .findStatic(VelocityLoginPlatform.class, "", bootstrapType()),
               null
            );
         } catch (ReflectiveOperationException error) {
            // Reflective lookup errors are turned into the matching LinkageError before caching,
            // like the JVM's own linkage errors.
            linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(1, null, error);
         }
      }

      // Throws the stored error if the lookup failed; otherwise returns the handle.
      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      // Matches the parameter list of bootstrap: lookup, name and requested type, returning
      // Object.
      Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType decryptType() {
      // Type of every decryption call site: (int index, long seed) returning String, the signature
      // of a.
      Class<?>[] parameters = new Class[]{int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static String decryptSite1(int index, long seed) {
      // Same pattern as decryptSite0 but with its own cell, so each decryption call in reload has
      // its own call site.
      CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(getBootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite2(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(getBootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite3(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(getBootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite4(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(getBootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(5, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite5(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(getBootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(6, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite6(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(getBootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(7, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite7(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(getBootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(8, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite8(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(getBootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(9, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Holds, per cell, either a linked value or the LinkageError met while linking, giving
    * once-only linkage that is safe across threads.
    */
   private static final class CallSiteLinkage {
      /**
       * Ten cells: 0 and 2 to 9 hold the nine decryptSite call sites, 1 holds the bootstrap
       * handle.
       */
      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(10);
      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
         // compareAndSet only writes an empty cell, and the re-read returns whatever record is
         // stored, so in a race every thread uses the first record stored.
         cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
         return cells.get(cell);
      }

      /**
       * A failed linkage keeps throwing the same LinkageError on every use.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * Acts like invokedynamic linking: arguments are lookup, name and type, and the result must
       * be a CallSite.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            }

            // Rejects a call site whose target type differs from the requested type, so later
            // invokeExact calls cannot fail on type.
            if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            }

            return made;
         } catch (Error error) {
            // Errors pass through unwrapped; any other throwable becomes a BootstrapMethodError,
            // as with JVM bootstrap failures.
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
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

      static LinkageError failure(ReflectiveOperationException error) {
         // A cause that is already a LinkageError is returned as is.
         if (error.getCause() instanceof LinkageError) {
            return (LinkageError)error.getCause();
         } else {
            // IncompatibleClassChangeError is the default; the checks below replace it by the kind
            // of reflective exception.
            LinkageError linkageError = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
               linkageError = new IllegalAccessError(error.getMessage());
            }

            if (error instanceof NoSuchMethodException) {
               linkageError = new NoSuchMethodError(error.getMessage());
            }

            if (error instanceof NoSuchFieldException) {
               linkageError = new NoSuchFieldError(error.getMessage());
            }

            // The cause is the original exception's cause when present, otherwise the exception
            // itself, so no detail is lost.
            linkageError.initCause(error.getCause() == null ? error : error.getCause());
            return linkageError;
         }
      }

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         // Same unchecked rethrow as the outer rethrow, letting linkage and decryption failures
         // leave methods that declare no checked exceptions.
         throw (T) thrown;
      }
   }
}
