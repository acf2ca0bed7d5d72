/*
 * Opens JDBC connections by loading a driver class through a class loader built from the config
 * source's dependency, then calling that class's constructor reflectively with a file-based URL.
 * The constructor's parameter list is fixed once, when the object is built, from the ConfigSource;
 * openConnection must pass an argument list of matching length. The driver class name, the error
 * messages and the URL prefix come from an encrypted string table that the static initializer
 * fills. The table is decrypted lazily by a(int, long), reached through call sites that c creates
 * and that Linkage caches per slot.
 */
package com.prisarel.login;

import java.io.File;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Base64;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DriverConnection extends AbstractSqlDatabase {
   /**
    * Written only by initStrings, which XORs it with a fixed constant to form the DES key
    * material.
    */
   private static long cipherKey;
   private final Properties properties;
   /**
    * Resolved once in the constructor; it takes either two parameters or five, depending on the
    * source.
    */
   private final Constructor<?> constructor;
   private final String filePath;
   @Nullable
   private final String extraText;
   @Nullable
   private final Object extraObject;
   private final ConfigSource source;
   /**
    * Parallel to decryptedStrings: slot i holds Base64 ciphertext, and decryptedStrings[i] caches
    * its plaintext after first use.
    */
   private static String[] encryptedStrings;
   private static String[] decryptedStrings;
   /**
    * These index constants choose the slot in both string arrays that each link* helper decrypts.
    */
   private static final int linkIndex = 0;
   private static final int messageIndexA = 1;
   private static final int messageIndexB = 2;
   private static final int messageIndexC = 3;
   /**
    * Each A/B pair is XORed at its call site to form the secret passed to the decoder; all four
    * pairs hold the same two values.
    */
   private static final long keyClassA = Long.reverse(-766726272209897540L);
   private static final long keyClassB = Long.reverse(-288230376151711744L);
   private static final long keyParentA = Long.reverse(-766726272209897540L);
   private static final long keyParentB = Long.reverse(-288230376151711744L);
   private static final long keyPathA = Long.reverse(-766726272209897540L);
   private static final long keyPathB = Long.reverse(-288230376151711744L);
   private static final long keyUrlA = Long.reverse(-766726272209897540L);
   private static final long keyUrlB = Long.reverse(-288230376151711744L);

   static {
      // Both arrays must exist before initStrings writes into them, and the static block finishes
      // before any link* helper can run.
      decryptedStrings = new String[4];
      encryptedStrings = new String[4];
      initStrings();
   }

   // Bootstrap method that links the string call sites to a(int, long)
   private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         // Finds the static decoder named by the byte array, with a descriptor from
         // StringDecoder7, and adapts it with asType to the requested type so invokeExact at the
         // call site matches.
         return new MutableCallSite(lookup.findStatic(DriverConnection.class,
               new String(new byte[]{97}, StandardCharsets.UTF_8),
               MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte)113, 67),
                  DriverConnection.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         // Any lookup failure becomes unchecked, and its message carries the requested name and
         // type.
         throw new RuntimeException(StringDecoder7.E("", (byte)113, 69) + name
            + StringDecoder7.A("", (byte)113, 65) + type.toString(), e);
      }
   }

   /**
    * Passes null for both extras; a non-LEGACY source still gets the five-parameter constructor.
    */
   public static DriverConnection create(PluginContext2<?> pl, ConfigSource source, File configFile, Properties properties) {
      return create(pl, source, configFile, properties, null, null);
   }

   @Override
   public ConfigDefaults getDefaults() {
      return ConfigDefaults.LOCAL_FILE;
   }

   private DriverConnection(PluginContext2<?> pl, ConfigSource source, File configFile, Properties properties, @Nullable String extraText, @Nullable Object extraObject) {
      // The loader sees only the source's single dependency, so the driver class must come from
      // that library.
      LibraryManager libraryManager = pl.getConfig();
      ConnectionArray[] array = new ConnectionArray[1];
      array[0] = source.dependency;
      LibraryClassLoader loader = libraryManager.createClassLoader(array);

      try {
         // Slot 0 of the string table holds the name of the class loaded here.
         Class<?> clazz = loader.loadClass(linkClassName(linkIndex, keyClassA ^ keyClassB));
         // LEGACY expects (String, Properties); every other source expects (String, Properties,
         // String, Object, boolean).
         this.constructor = source == ConfigSource.LEGACY
            ? clazz.getConstructor(new Class[]{String.class, Properties.class})
            : clazz.getConstructor(new Class[]{String.class, Properties.class, String.class, Object.class, boolean.class});
      } catch (ReflectiveOperationException e) {
         throw new RuntimeException(e);
      }

      // configFile must have a parent path, because a bare file name makes getParentFile return
      // null.
      File parent = configFile.getParentFile();
      if (!parent.exists()) {
         // When mkdirs returns false, the message wraps the parent path between the texts from
         // slots 1 and 2.
         if (!parent.mkdirs()) {
            throw new RuntimeException(
               linkDirectoryMessage(messageIndexA, keyParentA ^ keyParentB) + parent + linkPathMessage(messageIndexB, keyPathA ^ keyPathB)
            );
         }
      }

      this.source = source;
      // An absolute path keeps the URL independent of any later change to the working directory.
      this.filePath = configFile.getAbsolutePath();
      this.properties = properties;
      this.extraText = extraText;
      this.extraObject = extraObject;
   }

   public static DriverConnection create(
      PluginContext2<?> pl, ConfigSource source, File configFile, Properties properties, @Nullable String extraText, @Nullable Object extraObject
   ) {
      return new DriverConnection(pl, source, configFile, properties, extraText, extraObject);
   }

   @Override
   protected Connection openConnection() throws SQLException {
      // The URL is the prefix from slot 3 followed directly by the path; for prefix P and path
      // /data/x it becomes P/data/x.
      String url = linkUrlPrefix(messageIndexC, keyUrlA ^ keyUrlB) + this.filePath;

      try {
         // Sources ordered at or after EXTENDED get five arguments ending in false; earlier ones
         // get only the URL and properties.
         Object connection = this.source.compareTo(ConfigSource.EXTENDED) >= 0
            ? this.constructor
               .newInstance(new Object[]{url, this.properties, this.extraText, this.extraObject, false})
            : this.constructor.newInstance(new Object[]{url, this.properties});
         return (Connection)connection;
      } catch (ReflectiveOperationException e) {
         // newInstance wraps the constructor's own exception, so an SQLException is unwrapped and
         // reaches the caller as itself.
         if (e.getCause() instanceof SQLException) {
            throw (SQLException)e.getCause();
         } else {
            throw new RuntimeException(e);
         }
      }
   }

   // Decrypts and caches the string at the given index; looked up by name from the bootstrap method
   private static String a(int index, long secret)
      throws InvalidAlgorithmParameterException,
         InvalidKeyException,
         InvalidKeySpecException,
         BadPaddingException,
         IllegalBlockSizeException {
      // Undoes the same XOR constant that initStrings applies to cipherKey, giving the 64-bit key
      // value.
      long workingSecret = secret ^ 0x3fL ^ 0x64184a99473fbd25L;
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory factory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte)120, 67));
         }

         // Splits the value big-endian, so 0x0102030405060708 gives the bytes 01, 02, up to 08.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)(workingSecret >>> 56);

         for (int j = 1; j < 8; j++) {
            keyBytes[j] = (byte)(workingSecret << j * 8 >>> 56);
         }

         SecretKey secret0 = factory.generateSecret(new DESKeySpec(keyBytes));
         // The IV is eight zero bytes, the same IV initStrings uses.
         IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);
         // Mode 2 is Cipher.DECRYPT_MODE.
         cipher.init(2, secret0, ivParameterSpec);
         // The text is Base64-decoded, decrypted, read as UTF-8, and cached so later calls skip
         // the cipher.
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedStrings[index];
   }

   private static void initStrings() {
      try {
         cipherKey = 4461975489251130031L;
         long original = cipherKey ^ 0x64184a99473fbd25L;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)(original >>> 56);

         // Uses the same big-endian byte split as a(int, long).
         for (int j = 1; j < 8; j++) {
            keyBytes[j] = (byte)(original << j * 8 >>> 56);
         }

         SecretKey secret = factory.generateSecret(new DESKeySpec(keyBytes));
         IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);
         cipher.init(2, secret, ivParameterSpec);
         // Because count is 1, the loop body runs once with step 0, and that step fills all four
         // slots.
         int count = 1;
         for (int step = 0; step < count; step++) {
            switch (step) {
               case 0:
                  encryptedStrings[0] = StringDecoder7.C("", (byte)57, 67);
                  encryptedStrings[1] = StringDecoder7.F("", (byte)57, 70);
                  encryptedStrings[2] = StringDecoder7.B("", (byte)57, 66);
                  encryptedStrings[3] = StringDecoder7.E("", (byte)57, 69);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.E("", (byte)57, 69);
                  encryptedStrings[1] = StringDecoder7.E("", (byte)57, 69);
                  encryptedStrings[2] = StringDecoder7.A("", (byte)57, 65);
                  encryptedStrings[3] = StringDecoder7.D("", (byte)57, 68);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.C("", (byte)57, 67);
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.F("", (byte)57, 70);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         // Any throwable, checked or not, leaves unchanged; since this runs from the static
         // initializer, a non-Error throwable reaches callers wrapped in
         // ExceptionInInitializerError.
         throw rethrow(thrown);
      }
   }

   /**
    * T is inferred as an unchecked type at the call site and the cast is erased, so the original
    * throwable propagates as-is; the return type lets callers write throw rethrow(...).
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

   private static String linkClassName(int index, long secret) {
      // On the first call, slot 0 gets a call site built from the shared bootstrap handle; a
      // LinkageError is stored instead, so every later call rethrows that same error.
      Linkage linked = Linkage.cs.get(0);
      if (linked == null) {
         try {
            linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(0, null, error);
         }
      }
      try {
         // invokeExact needs the exact (int, long)String type, which Linkage.site has already
         // checked against decoderType.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, secret);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      // Slot 1 holds the bootstrap MethodHandle itself, which the four link* helpers share.
      Linkage linked = Linkage.cs.get(1);
      if (linked == null) {
         try {
            linked = Linkage.keep(1,
               MethodHandles.lookup().findStatic(DriverConnection.class, "", bootstrapType()),
               null);
         } catch (ReflectiveOperationException error) {
            // Reflective failures are turned into the matching LinkageError so that get throws
            // them like the other slots do.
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

   private static MethodType decoderType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * This helper follows the same scheme as linkClassName but uses its own slot, 2.
    */
   private static String linkDirectoryMessage(int index, long secret) {
      Linkage linked = Linkage.cs.get(2);
      if (linked == null) {
         try {
            linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(2, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, secret);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * This helper uses slot 3 of the cache.
    */
   private static String linkPathMessage(int index, long secret) {
      Linkage linked = Linkage.cs.get(3);
      if (linked == null) {
         try {
            linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(3, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, secret);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * This helper uses slot 4 of the cache.
    */
   private static String linkUrlPrefix(int index, long secret) {
      Linkage linked = Linkage.cs.get(4);
      if (linked == null) {
         try {
            linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(4, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, secret);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   // Caches each resolved call site or the error raised while linking it
   private static final class Linkage {
      /**
       * Five slots: 0, 2, 3 and 4 hold call sites, and slot 1 holds the bootstrap handle.
       */
      static final AtomicReferenceArray<Linkage> cs = new AtomicReferenceArray<>(5);
      final Object value;
      final LinkageError form;

      Linkage(Object value, LinkageError form) {
         this.value = value;
         this.form = form;
      }

      static Linkage keep(int index, Object value, LinkageError form) {
         // compareAndSet keeps the first entry stored; a thread that loses the race reads the
         // winner's entry, so all callers share one result.
         cs.compareAndSet(index, null, new Linkage(value, form));
         return cs.get(index);
      }

      Object get() {
         // Every entry built here has either a value or an error; a stored error is thrown on each
         // access.
         if (this.form != null) {
            throw this.form;
         } else {
            return this.value;
         }
      }

      static Object site(MethodHandle bsm, Object... args) {
         try {
            Object made = bsm.invokeWithArguments(args);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            }
            // args[2] is the MethodType passed after the lookup and the name, and the site's
            // target must have exactly that type.
            if (!((CallSite)made).getTarget().type().equals(args[2])) {
               throw new WrongMethodTypeException();
            }
            return made;
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bsm, Object... args) {
         try {
            // The bootstrap must take at least two parameters, the first being a Lookup; the
            // result is then cast to the class given in args[2].
            if (bsm.type().parameterCount() < 2 || bsm.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }
            return MethodHandles.identity((Class<?>)args[2]).invoke(bsm.invokeWithArguments(args));
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException x) {
         // Maps IllegalAccessException, NoSuchMethodException and NoSuchFieldException to their
         // Error counterparts, and anything else to IncompatibleClassChangeError.
         if (x.getCause() instanceof LinkageError) {
            return (LinkageError)x.getCause();
         } else {
            IncompatibleClassChangeError strict = new IncompatibleClassChangeError(x.getMessage());
            if (x instanceof IllegalAccessException) {
               strict = new IllegalAccessError(x.getMessage());
            }

            if (x instanceof NoSuchMethodException) {
               strict = new NoSuchMethodError(x.getMessage());
            }

            if (x instanceof NoSuchFieldException) {
               strict = new NoSuchFieldError(x.getMessage());
            }

            // The new error's cause is x's own cause when there is one, otherwise x itself.
            strict.initCause(x.getCause() == null ? x : x.getCause());
            return strict;
         }
      }

      /**
       * Like rethrow, this throws x unchanged without declaring it.
       */
      static <T extends Throwable> RuntimeException pass(Throwable x) throws T {
         throw (T)x;
      }
   }
}
