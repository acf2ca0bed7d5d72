/*
 * Sets up and tears down, per handler, a session checker and a registered message channel for the
 * plugin. ensureSession (also reached through visit) picks a checker by testing whether the
 * plugin's player list contains a looked-up string, and registers the callback once; clearSession
 * undoes the registration and drops both objects. Each string comes from a linkSite method, which
 * lazily links a call site through a bootstrap handle and caches it in a CallSiteLinkage slot.
 * Method a decrypts an entry of stringTable on first use and caches it in decodedStrings. The
 * static block must size and fill both tables before any lookup runs.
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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class PluginAuthHandler implements LoginPluginApi {

   /**
    * Set by field initializers, which run before the static block; the key is XORed with
    * firstSiteMask only at the call in ensureSession.
    */
   private static long firstSiteKey = Long.reverse(6484636509549854143L);
   private static int firstSiteIndex = 0 >>> 0 | 0 << ~0 + 1;
   private static int fallbackSiteIndex;
   private static int channelSiteIndex;
   private static int sessionSiteIndex;
   private static long stringKeySeed;
   private static String[] stringTable;
   private static String[] decodedStrings;
   private static long fallbackSiteKey;
   private static long fallbackSiteMask;
   private static long channelSiteKey;
   private static long firstSiteMask;
   private static long sessionSiteKey;
   private static long sessionSiteMask;
   private static int decodedStringCount;
   private static int stringTableSize;
   /**
    * Passed to the registrar on the first ensureSession; the handler never calls it itself.
    */
   private final PluginMessageListener2 callback;
   private final nLoginBungee plugin;
   /**
    * Non-null exactly while the callback is registered, so it also works as the registration flag
    * for ensureSession and clearSession.
    */
   private SecureMessenger channelHandler;
   private SessionChecker session;

   @Override
   public void ensureSession() {
      AuthServer server = this.plugin.getServer();
      // The first branch takes priority: the fallback checker is tried only when this string is
      // absent. An existing session is never replaced, so a checker chosen earlier survives later
      // calls.
      if (this.plugin.getPlayers().contains(linkSite0(firstSiteIndex, firstSiteKey ^ firstSiteMask))) {
         if (this.session == null) {
            this.session = new FloodgateBridge(server);
         }
      } else if (this.plugin.getPlayers().contains(linkSite1(fallbackSiteIndex, fallbackSiteKey ^ fallbackSiteMask)) && this.session == null) {
         this.session = new BedrockPlayerChecker();
      }

      // Registration happens at most once per registered period. This site's key is used without a
      // mask, unlike the other three sites.
      if (this.channelHandler == null) {
         this.plugin.getRegistrar().register(linkSite2(channelSiteIndex, channelSiteKey), this.callback);
         this.channelHandler = new SecureMessenger(server);
      }
   }

   /**
    * Builds a decrypting cipher from stringKeySeed, then fills stringTable; it must run after
    * stringTable is allocated in the static block.
    */
   private static void initStrings() {
      try {
         stringKeySeed = -162414883253485670L;
         long decodedKey = stringKeySeed ^ 0xef8a4ff225b7cdf5L;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         byte[] keyData = new byte[8];
         keyData[0] = (byte)((int)(decodedKey >>> 56));

         // Each pass shifts byte i to the top and takes it, so keyData holds the key big-endian;
         // for 0x0102030405060708 it becomes 01 02 03 04 05 06 07 08.
         for(int i = 1; i < 8; ++i) {
            keyData[i] = (byte)((int)(decodedKey << i * 8 >>> 56));
         }

         byte[] iv = new byte[8];
         cipher.init(2, factory.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(iv));

         // Because step is 1 the loop runs once with j = 0, so only case 0 assigns entries 0 to 3;
         // the other cases are never reached.
         byte step = 1;
         int j = 0;
         while(j < step) {
            switch(j) {
               case 0:
                  stringTable[0] = StringDecoder7.D("", (byte)116, 68);
                  stringTable[1] = StringDecoder7.C("", (byte)116, 67);
                  stringTable[2] = StringDecoder7.A("", (byte)116, 65);
                  stringTable[3] = StringDecoder7.D("", (byte)116, 68);
                  break;
               case 1:
                  stringTable[0] = StringDecoder7.F("", (byte)116, 70);
                  stringTable[1] = StringDecoder7.C("", (byte)116, 67);
                  stringTable[2] = StringDecoder7.A("", (byte)116, 65);
                  stringTable[3] = StringDecoder7.A("", (byte)116, 65);
                  break;
               case 2:
                  stringTable[0] = StringDecoder7.B("", (byte)116, 66);
                  break;
               case 3:
               default:
                  break;
               case 4:
                  stringTable[0] = StringDecoder7.E("", (byte)116, 69);
            }

            ++j;
         }
      } catch (Throwable thrown) {
         // Rethrows the original throwable unchanged, checked or not, so class initialization
         // fails with the real cause.
         throw rethrow(thrown);
      }
   }

   @Override
   public void clearSession() {
      // Unregistering only when registered keeps repeated clears harmless; nulling channelHandler
      // lets the next ensureSession register again.
      if (this.channelHandler != null) {
         this.plugin.getRegistrar().unregister(linkSite3(sessionSiteIndex, sessionSiteKey ^ sessionSiteMask));
         this.channelHandler = null;
      }

      // Dropped even when no channel was registered, so the next ensureSession picks a checker
      // afresh.
      this.session = null;
   }

   @Override
   public SessionChecker getSession() {
      return this.session;
   }

   // Looked up by its name "a" from the bootstrap method below.
   private static String a(int seedIndex, long stringSeed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long decodedStringSeed = stringSeed ^ 0x43L ^ 0xef8a4ff225b7cdf5L;
      // Each entry is decrypted once and cached. Concurrent first calls may both decrypt, but they
      // store the same result.
      if (decodedStrings[seedIndex] == null) {
         Cipher cipher;
         SecretKeyFactory factory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte)99, 66));
         }

         byte[] keyData = new byte[8];
         // Same big-endian split as in initStrings: keyData[i] is bits 63-8i down to 56-8i of the
         // derived seed.
         keyData[0] = (byte)((int)(decodedStringSeed >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyData[i] = (byte)((int)(decodedStringSeed << i * 8 >>> 56));
         }

         byte[] iv = new byte[8];
         cipher.init(2, factory.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(iv));
         // Mode 2 is Cipher.DECRYPT_MODE. The table entry is Base64-decoded, decrypted, and read
         // as UTF-8.
         decodedStrings[seedIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(stringTable[seedIndex])), StandardCharsets.UTF_8);
      }

      return decodedStrings[seedIndex];
   }

   /**
    * Creates nothing else; getSession and getChannelHandler return null until ensureSession runs.
    */
   public PluginAuthHandler(nLoginBungee plugin, PluginMessageListener2 callback) {
      this.plugin = plugin;
      this.callback = callback;
   }

   @Override
   public SecureMessenger getChannelHandler() {
      return this.channelHandler;
   }

   @Override
   public void visit(AuthServer server) {
      // The argument is ignored; ensureSession reads the server from the plugin instead.
      this.ensureSession();
   }

   /**
    * Resolves a static method of this class by name, adapts it with asType to the requested (int,
    * long) String type, and wraps it in a MutableCallSite. Any lookup failure becomes a
    * RuntimeException whose message includes the requested name and type.
    */
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         byte[] desc = new byte[]{97};
         String siteName = new String(desc, StandardCharsets.UTF_8);
         return new MutableCallSite(lookup.findStatic(PluginAuthHandler.class, siteName, MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte)33, 66), PluginAuthHandler.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.F("", (byte)33, 70) + name + StringDecoder7.B("", (byte)33, 66) + type.toString(), e);
      }
   }

   /**
    * Unchecked cast on an erased type variable, so any throwable leaves without a throws clause.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
      throw (T) t;
   }

   /**
    * Links on first call and caches the call site in slot 0. Later calls reuse it, or rethrow the
    * cached LinkageError if linking failed.
    */
   private static String linkSite0(int param1, long param2) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(
               0,
               CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
               null
            );
         } catch (LinkageError error) {
            // The failure is cached, so every later call fails the same way instead of retrying
            // the link.
            linked = CallSiteLinkage.keep(0, null, error);
         }
      }

      try {
         // invokeExact requires the call's static types to match the target exactly, which is why
         // the result is cast to String and the arguments are passed as int and long, matching
         // decryptType.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(param1, param2);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Slot 1 holds the bootstrap handle shared by all four linkSite methods. It is looked up once
    * and kept, failure included.
    */
   private static MethodHandle bootstrapHandle() {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(
               1,
               MethodHandles.lookup()
                  .findStatic(PluginAuthHandler.class, "", bootstrapType()),
               null
            );
         } catch (ReflectiveOperationException error) {
            // Converts the reflective exception into the matching LinkageError so it can be cached
            // and thrown unchecked.
            linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType decryptType() {
      Class<?>[] parameters = new Class<?>[]{int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Same linking scheme as linkSite0, using slot 2.
    */
   private static String linkSite1(int param1, long param2) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(
               2,
               CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
               null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(param1, param2);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Same scheme, slot 3; it supplies the channel name registered in ensureSession.
    */
   private static String linkSite2(int param1, long param2) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(
               3,
               CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
               null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(param1, param2);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Same scheme, slot 4; it supplies the channel name unregistered in clearSession.
    */
   private static String linkSite3(int param1, long param2) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(
               4,
               CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
               null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(param1, param2);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   // Indices and keys for the encrypted string call sites.
   static {
      firstSiteMask = Long.reverse(-4467570830351532032L);
      fallbackSiteIndex = Integer.reverse(Integer.MIN_VALUE);
      fallbackSiteKey = Long.reverse(6484636509549854143L);
      fallbackSiteMask = Long.reverse(-4467570830351532032L);
      channelSiteIndex = 1048576 >>> 211 | 1048576 << -211;
      channelSiteKey = Long.reverse(-7206306357656453697L);
      sessionSiteIndex = (384 >>> 7 | 384 << ~7 + 1) & ~0;
      sessionSiteKey = Long.reverse(6484636509549854143L);
      sessionSiteMask = Long.reverse(-4467570830351532032L);
      decodedStringCount = (512 >>> 231 | 512 << -231) & ~0;
      stringTableSize = 2097152 >>> 83 | 2097152 << -83;
      // Both arrays must exist before initStrings writes into stringTable and before method a
      // reads either array.
      decodedStrings = new String[decodedStringCount];
      stringTable = new String[stringTableSize];
      initStrings();
   }

   /**
    * An immutable result of one linking attempt, holding either the linked value or the error it
    * raised.
    */
   private static final class CallSiteLinkage {
      /**
       * Five slots: 0, 2, 3 and 4 hold call sites, and 1 holds the bootstrap handle.
       */
      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(5);
      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinkage keep(int slot, Object value, LinkageError error) {
         // compareAndSet from null means the first stored result wins. A racing thread gets that
         // result back rather than its own, so all callers share one call site.
         cells.compareAndSet(slot, null, new CallSiteLinkage(value, error));
         return cells.get(slot);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * Invokes the bootstrap with (lookup, name, type). The result must be a CallSite whose
       * target type equals args[2]. Errors pass through unchanged; any other throwable is wrapped
       * in BootstrapMethodError.
       */
      static Object site(MethodHandle bootstrap, Object... args) {
         try {
            Object callSite = bootstrap.invokeWithArguments(args);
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

      static Object constant(MethodHandle bootstrap, Object... args) {
         try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Keeps an existing LinkageError cause. Otherwise it picks the closest error for the
       * exception type, with IncompatibleClassChangeError as the default.
       */
      static LinkageError failure(ReflectiveOperationException exception) {
         if (exception.getCause() instanceof LinkageError) {
            return (LinkageError)exception.getCause();
         } else {
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
               error = new IllegalAccessError(exception.getMessage());
            }

            if (exception instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(exception.getMessage());
            }

            if (exception instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(exception.getMessage());
            }

            // Uses the original cause when there is one, else the exception itself, so the stack
            // trace is kept.
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
         }
      }

      /**
       * Same unchecked rethrow as rethrow in the outer class, used for failures from invokeExact.
       */
      static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
         throw (T) throwable;
      }
   }
}
