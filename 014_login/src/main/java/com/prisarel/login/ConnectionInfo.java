/*
 * Holds one validated set of connection settings: host, port, name, user, password and a
 * Properties object, exposed through getters. parse splits a combined string into host and
 * optional port before handing off to create, and the private constructor rejects bad values with
 * IllegalArgumentException. The separator and every error message come from the decode helpers.
 * Each helper links a call site once, keeps it in its own CallSiteLinkage cell, and calls a target
 * that decrypts one entry of encryptedStrings and caches it in decryptedStrings. The static
 * initializer must fill those arrays before any parse or create call can build a message.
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
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ConnectionInfo {

   /**
    * Not final because initStrings assigns it; it is the starting value from which the decryption
    * key bytes are derived.
    */
   private static long desKeySeed;
   private static final int nameErrKey;
   private static final long nameErrSeed;
   private static final long nameErrMask;
   private static final int passErrKey;
   private static final long passErrSeed;
   private static final int passErrMask;
   private static final int hostIndex;
   /**
    * Parallel to decryptedStrings by index: the int passed to a selects the Base64 text here and
    * its cached plain text there.
    */
   private static final String[] encryptedStrings;
   /**
    * Lazy cache: a null slot means the entry has not been decrypted yet, so a decrypts it on first
    * use and returns the stored string afterwards.
    */
   private static final String[] decryptedStrings;
   private static final int maxPort;
   private static final int portErrKey;
   private static final long portErrSeed;
   private static final long portErrMask;
   private static final int separatorKey;
   private static final long separatorSeed;
   private static final int separatorMask;
   private static final int prefixErrKey;
   private static final long prefixErrSeed;
   private static final int prefixErrMask;
   private static final int hostErrKey;
   private static final long hostErrSeed;
   private static final long hostErrMask;
   private static final int userErrKey;
   private static final long userErrSeed;
   private static final int portIndex;
   /**
    * parse reads a port from the split parts only when there are more parts than this count;
    * otherwise it uses the caller's default port.
    */
   private static final int minPartCount;
   private static final int decryptedCount;
   private static final int encryptedCount;
   /**
    * Selects which split part is appended to the message when the port text fails to parse.
    */
   private static final int errorPartIndex;
   private final String host;
   private final int port;
   private final String name;
   private final String user;
   private final String password;
   /**
    * Stored as given; the constructor never checks it, so a null Properties is accepted and
    * returned by getProperties.
    */
   private final Properties properties;


   public int getPort() {
      return this.port;
   }


   public Properties getProperties() {
      return this.properties;
   }


   public String getName() {
      return this.name;
   }


   public String getPassword() {
      return this.password;
   }


   public String getHost() {
      return this.host;
   }


   public String getUser() {
      return this.user;
   }

   /**
    * Splits data and falls back to defaultPort when no port part is present, then delegates all
    * validation to the constructor through create.
    */
   public static ConnectionInfo parse(String data, String name, String user, String password, Properties properties, int defaultPort) {
      // String.split takes a regular expression, so the decoded separator is matched as a pattern,
      // and trailing empty parts are dropped.
      String[] br_data = data.split(decodeSeparator(separatorKey & separatorMask, separatorSeed));
      int port = 0;

      try {
         // A short split never reaches parseInt; only a part that is present but not an integer
         // raises NumberFormatException.
         port = br_data.length > minPartCount?Integer.parseInt(br_data[portIndex]):defaultPort;
      } catch (NumberFormatException e) {
         // Rewrapped as IllegalArgumentException so callers see the same exception type as for the
         // constructor's checks, with the offending part appended.
         throw new IllegalArgumentException(decodePrefixError(prefixErrKey & prefixErrMask, prefixErrSeed) + br_data[errorPartIndex]);
      }

      // split returns an empty array when data holds only separators, so the whole input is then
      // used as the host and the constructor decides whether it is acceptable.
      return create(br_data.length > 0?br_data[hostIndex]:data, port, name, user, password, properties);
   }

   public static ConnectionInfo create(String host, int port, String name, String user, String password, Properties properties) {
      return new ConnectionInfo(host, port, name, user, password, properties);
   }

   /**
    * Checks run in a fixed order: host, port, name, user, password. Only the first failure is
    * reported, and each message is built only on its failure path.
    */
   private ConnectionInfo(String host, int port, String name, String user, String password, Properties properties) {
      if(host != null && !host.isEmpty()) {
         // The accepted range excludes zero and negatives; for example a default port of 0 passed
         // through parse with no port part fails here.
         if(port > 0 && port <= maxPort) {
            if(name != null && !name.isEmpty()) {
               if(user == null) {
                  throw new IllegalArgumentException(decodeUserError(userErrKey, userErrSeed));
               } else if(password == null) {
                  // Only null is rejected for user and password, so empty strings pass, unlike
                  // host and name.
                  throw new IllegalArgumentException(decodePassError(passErrKey & passErrMask, passErrSeed));
               } else {
                  this.host = host;
                  this.port = port;
                  this.name = name;
                  this.user = user;
                  this.password = password;
                  this.properties = properties;
               }
            } else {
               throw new IllegalArgumentException(decodeNameError(nameErrKey, nameErrSeed ^ nameErrMask));
            }
         } else {
            // The rejected port value is appended to the decoded message so the caller sees which
            // number failed.
            throw new IllegalArgumentException(decodePortError(portErrKey, portErrSeed ^ portErrMask) + port);
         }
      } else {
         throw new IllegalArgumentException(decodeHostError(hostErrKey, hostErrSeed ^ hostErrMask));
      }
   }

   /**
    * Serves as the call-site bootstrap for the decode helpers. It finds a static method of this
    * class, adapts it to the requested type and wraps it in a MutableCallSite.
    */
   private static Object bootstrap(MethodHandles.Lookup id, String name, MethodType type) {
      try {
         // asType(type) makes the target's type equal the requested type, which linkCallSite later
         // checks and invokeExact in the helpers depends on.
         return new MutableCallSite(id.findStatic(ConnectionInfo.class, new String(new byte[]{(byte)97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte)118, 65), ConnectionInfo.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         // Any lookup or adaptation failure becomes a RuntimeException whose message carries the
         // requested name and type, keeping the original as the cause.
         throw new RuntimeException(StringDecoder7.C("", (byte)118, 67) + name + StringDecoder7.B("", (byte)118, 66) + type.toString(), e);
      }
   }

   // Looked up by name from the call-site bootstrap.
   private static String a(int i, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The caller's key is mixed with fixed values, so the same int index with a different long
      // gives different key bytes.
      long key2 = key ^ 5L ^ 0x97bbac6c4e855fb6L;
      // Only the first call for an index decrypts; later calls skip the cipher work and return the
      // cached string.
      if(decryptedStrings[i] == null) {
         Cipher encryptCipher;
         SecretKeyFactory factory;
         try {
            encryptCipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            factory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte)23, 66));
         }

         // Unpacks key2 big-endian into 8 bytes; for example 0x0102030405060708L would give
         // {1,2,3,4,5,6,7,8}, because shifting left by i*8 and then right by 56 isolates byte i.
         byte[] encryptKey = new byte[8];
         encryptKey[0] = (byte)((int)(key2 >>> 56));

         for(int i2 = 1; i2 < 8; ++i2) {
            encryptKey[i2] = (byte)((int)(key2 << i2 * 8 >>> 56));
         }

         // Mode 2 is Cipher.DECRYPT_MODE; the 8-byte array becomes a DESKeySpec turned into a key
         // by the factory.
         encryptCipher.init(2, factory.generateSecret(new DESKeySpec(encryptKey)), new IvParameterSpec(new byte[8]));
         // Base64 text is decoded to bytes, decrypted, and read as UTF-8, then stored so the next
         // call for the same index returns it directly.
         decryptedStrings[i] = new String(encryptCipher.doFinal(Base64.getDecoder().decode(encryptedStrings[i])), StandardCharsets.UTF_8);
      }

      return decryptedStrings[i];
   }

   /**
    * Generic throw trick: the unchecked cast lets a checked Throwable escape without a throws
    * clause, and the RuntimeException return type lets callers write throw rethrow(x).
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
      throw (T) throwable;
   }

   /**
    * One immutable record per cell, holding either a linked object or the LinkageError that
    * linking produced, so a failure is replayed instead of retried.
    */
   private static final class CallSiteLinkage {

      /**
       * Eight slots, one per linked item: slot 1 holds the bootstrap handle and slots 0 and 2 to 7
       * hold the call sites of the six decode helpers.
       */
      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray(8);
      final Object value;
      final LinkageError error;


      CallSiteLinkage(Object link, LinkageError failure) {
         this.value = link;
         this.error = failure;
      }


      /**
       * compareAndSet only fills an empty slot, so when threads race the first record wins, and
       * reading the slot back gives every caller that same record.
       */
      static CallSiteLinkage keep(int cell, Object link, LinkageError failure) {
         cells.compareAndSet(cell, null, new CallSiteLinkage(link, failure));
         return (CallSiteLinkage)cells.get(cell);
      }


      /**
       * A cached failure is rethrown on each access, so every later use of that slot fails the
       * same way.
       */
      Object get() {
         if(this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }


      /**
       * Runs the bootstrap with the lookup, name and type, and accepts the result only if it is a
       * CallSite whose target type equals the requested type in args[2].
       */
      static Object linkCallSite(MethodHandle bootstrap, Object ... args) {
         try {
            Object made = bootstrap.invokeWithArguments(args);
            if(!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if(!((CallSite)made).getTarget().type().equals(args[2])) {
               throw new WrongMethodTypeException();
            } else {
               return made;
            }
         } catch (Error error) {
            // Errors pass through unchanged, while any other throwable from the bootstrap is
            // wrapped in BootstrapMethodError, so callers only need to catch LinkageError.
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }


      /**
       * Accepts only a bootstrap whose first of at least two parameters is a Lookup, and casts the
       * bootstrap's result to the class given in args[2].
       */
      static Object constant(MethodHandle bootstrap, Object ... args) {
         try {
            if(bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
               return MethodHandles.identity((Class)args[2]).invoke(bootstrap.invokeWithArguments(args));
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
       * Turns a reflective exception into a matching LinkageError so it can be stored in a cell:
       * IllegalAccessException, NoSuchMethodException and NoSuchFieldException map to their Error
       * counterparts.
       */
      static LinkageError failure(ReflectiveOperationException e) {
         if(e.getCause() instanceof LinkageError) {
            return (LinkageError)e.getCause();
         } else {
            // IncompatibleClassChangeError is the fallback for any other reflective exception; the
            // checks below replace it when a more specific type matches.
            Object error = new IncompatibleClassChangeError(e.getMessage());
            if(e instanceof IllegalAccessException) {
               error = new IllegalAccessError(e.getMessage());
            }

            if(e instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(e.getMessage());
            }

            if(e instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(e.getMessage());
            }

            ((LinkageError)error).initCause(e.getCause() == null?e:e.getCause());
            // The cause is the reflective exception's own cause when it has one, otherwise the
            // exception itself, so the original failure stays reachable.
            return (LinkageError)error;
         }
      }


      /**
       * Same unchecked-rethrow trick as rethrow; the decode helpers use it so checked exceptions
       * from the decryption step leave unchanged.
       */
      static <T extends Throwable> RuntimeException passThrough(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }

   /**
    * Looks up the static bootstrap method once and caches either the handle or the lookup failure
    * in slot 1; every decode helper goes through here on its first call.
    */
   private static MethodHandle getBootstrapHandle() {
      CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(1);
      if(linked == null) {
         try {
            // The lookup must match bootstrapType exactly, that is (Lookup, String, MethodType)
            // returning Object, or findStatic fails.
            linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(ConnectionInfo.class, "", bootstrapType()), (LinkageError)null);
         } catch (ReflectiveOperationException error) {
            // A reflective failure is converted before being cached so that get() can rethrow it
            // as an unchecked LinkageError.
            linked = CallSiteLinkage.keep(1, (Object)null, CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(1, (Object)null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   /**
    * Each decode call site has this (int, long) to String shape; it must match the argument types
    * used in the invokeExact calls.
    */
   private static MethodType stringSiteType() {
      Class[] ptypes = new Class[]{Integer.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, ptypes);
   }

   /**
    * Matches the signature of bootstrap, so findStatic in getBootstrapHandle can resolve it.
    */
   private static MethodType bootstrapType() {
      Class[] ptypes = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, ptypes);
   }

   /**
    * Each decode helper follows the same steps: link its call site in its own slot on first use,
    * cache any LinkageError, then call the target with the int and long it was given.
    */
   private static String decodeNameError(int s, long d) {
      CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(5);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(5, CallSiteLinkage.linkCallSite(getBootstrapHandle(), new Object[]{MethodHandles.lookup(), "", stringSiteType()}), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(5, (Object)null, error);
         }
      }

      try {
         // invokeExact needs the call's static type to be exactly (int, long) to String; the
         // String cast and the primitive arguments supply it, and asType in bootstrap made the
         // target fit.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(s, d);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.passThrough(thrown);
      }
   }

   /**
    * Slot 0; parse calls this to get the pattern that divides host from port.
    */
   private static String decodeSeparator(int key, long seed) {
      CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(0);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(0, CallSiteLinkage.linkCallSite(getBootstrapHandle(), new Object[]{MethodHandles.lookup(), "", stringSiteType()}), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(0, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.passThrough(thrown);
      }
   }

   private static String decodeUserError(int key, long seed) {
      CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(3);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(3, CallSiteLinkage.linkCallSite(getBootstrapHandle(), new Object[]{MethodHandles.lookup(), "", stringSiteType()}), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(3, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.passThrough(thrown);
      }
   }

   private static String decodePassError(int key, long seed) {
      CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(4);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(4, CallSiteLinkage.linkCallSite(getBootstrapHandle(), new Object[]{MethodHandles.lookup(), "", stringSiteType()}), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(4, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.passThrough(thrown);
      }
   }

   private static String decodePrefixError(int key, long seed) {
      CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(2);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(2, CallSiteLinkage.linkCallSite(getBootstrapHandle(), new Object[]{MethodHandles.lookup(), "", stringSiteType()}), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(2, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.passThrough(thrown);
      }
   }

   private static String decodePortError(int key, long seed) {
      CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(6);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(6, CallSiteLinkage.linkCallSite(getBootstrapHandle(), new Object[]{MethodHandles.lookup(), "", stringSiteType()}), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(6, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.passThrough(thrown);
      }
   }

   private static String decodeHostError(int key, long seed) {
      CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(7);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(7, CallSiteLinkage.linkCallSite(getBootstrapHandle(), new Object[]{MethodHandles.lookup(), "", stringSiteType()}), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(7, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.passThrough(thrown);
      }
   }

   static {
      // Shift distances on int use only their low five bits, so x >>> n | x << -n rotates x right
      // by n mod 32; 147 gives a rotation by 19.
      nameErrKey = 1048576 >>> 147 | 1048576 << -147;
      nameErrSeed = Long.reverse(8536129123012957734L);
      nameErrMask = Long.reverse(-6917529027641081856L);
      passErrKey = 262144 >>> 144 | 262144 << -144;
      passErrMask = Integer.reverse(-1);
      passErrSeed = Long.reverse(-2993085923055512026L);
      hostIndex = Integer.reverse(0);
      maxPort = Integer.reverse(-65536);
      portErrKey = Integer.reverse(Integer.MIN_VALUE);
      portErrSeed = Long.reverse(8536129123012957734L);
      portErrMask = Long.reverse(-6917529027641081856L);
      separatorKey = Integer.reverse(-1610612736);
      separatorMask = -1 >>> 132 | -1 << -132;
      separatorSeed = Long.reverse(-2993085923055512026L);
      prefixErrKey = Integer.reverse(1610612736);
      prefixErrMask = -1 >>> 197 | -1 << -197;
      prefixErrSeed = Long.reverse(-2993085923055512026L);
      hostErrKey = (0 >>> 71 | 0 << -71) & ~0;
      hostErrSeed = Long.reverse(8536129123012957734L);
      hostErrMask = Long.reverse(-6917529027641081856L);
      userErrKey = Integer.reverse(-1073741824);
      userErrSeed = Long.reverse(-2993085923055512026L);
      portIndex = Integer.reverse(Integer.MIN_VALUE);
      minPartCount = 32768 >>> 239 | 32768 << ~239 + 1;
      errorPartIndex = (4 >>> 226 | 4 << -226) & ~0;
      decryptedCount = 458752 >>> 240 | 458752 << -240;
      encryptedCount = Integer.reverse(-536870912);
      // The arrays must exist before initStrings runs, because it writes into encryptedStrings and
      // a reads decryptedStrings.
      decryptedStrings = new String[decryptedCount];
      encryptedStrings = new String[encryptedCount];
      // Must stay last in the static block: the decode helpers and parse rely on the arrays
      // already being filled.
      initStrings();
   }

   /**
    * Fills encryptedStrings and prepares a decryption cipher the same way a does, from desKeySeed;
    * any failure is rethrown unchecked, which fails class initialization.
    */
   private static void initStrings() {
      try {
         desKeySeed = 7236071154479689326L;
         long key = desKeySeed ^ 0x97bbac6c4e855fb6L;
         Cipher c = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         // Uses the same key-byte layout and mode as a, so a change to one derivation has to be
         // matched in the other.
         c.init(2, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int count = 1;

         // With count set to 1 the loop body runs once, with i2 equal to 0.
         for(int i2 = 0; i2 < count; ++i2) {
            switch(i2) {
            case 0:
               // Case 0 fills indexes 0 to 6, the entries that a decrypts on demand.
               encryptedStrings[0] = StringDecoder7.A("", (byte)68, 65);
               encryptedStrings[1] = StringDecoder7.B("", (byte)68, 66);
               encryptedStrings[2] = StringDecoder7.B("", (byte)68, 66);
               encryptedStrings[3] = StringDecoder7.C("", (byte)68, 67);
               encryptedStrings[4] = StringDecoder7.C("", (byte)68, 67);
               encryptedStrings[5] = StringDecoder7.A("", (byte)68, 65);
               encryptedStrings[6] = StringDecoder7.F("", (byte)68, 70);
               break;
            case 1:
               encryptedStrings[0] = StringDecoder7.D("", (byte)68, 68);
               encryptedStrings[1] = StringDecoder7.C("", (byte)68, 67);
               encryptedStrings[2] = StringDecoder7.D("", (byte)68, 68);
               encryptedStrings[3] = StringDecoder7.F("", (byte)68, 70);
               encryptedStrings[4] = StringDecoder7.A("", (byte)68, 65);
               encryptedStrings[5] = StringDecoder7.A("", (byte)68, 65);
               encryptedStrings[6] = StringDecoder7.B("", (byte)68, 66);
               break;
            case 2:
               encryptedStrings[0] = StringDecoder7.E("", (byte)68, 69);
               break;
            case 4:
               encryptedStrings[0] = StringDecoder7.B("", (byte)68, 66);
               break;
            default:
               break;
            }
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }

   }

}
