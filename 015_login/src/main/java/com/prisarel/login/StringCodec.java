/*
 * Turns strings into other strings through lazily linked call sites, each called with a site id
 * and a key built by XOR of two stored halves. The static block sets every id, key and table size
 * and allocates both string arrays before loadStrings runs. On first use, each call site is made
 * through a bootstrap method found by reflection. It is then stored in a slot of
 * CallSiteCell.cells. Later calls reuse that slot, and if linking failed they rethrow the stored
 * error. combine nests two such transforms around a separator.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

public final class StringCodec extends CipherBase {
   /**
    * Only the XOR of each A/B key pair is ever passed to a call site, never either half alone.
    */
   private static long separatorKeyA;
   private static int separatorSiteId;
   private static long separatorKeyB;
   private static int[] constants;
   private static long outerKeyB;
   private static long decodeKeyB;
   private static long outerKeyA;
   private static int stringTableSize;
   private static int innerSiteId;
   private static String[] stringTable;
   private static String[] stringCache;
   private static final String decodedText;
   private static int decodeSiteId;
   private static long decodeKeyA;
   private static int stringCacheSize;
   private static long innerKey;

   static {
      // Runs before anything else here, since almost every line below indexes into constants.
      initKeys();
      decodedText = StringDecoder7.E("", (byte)7, 69);
      separatorSiteId = Integer.reverse(constants[0]);
      separatorKeyA = Long.reverse(1011086667178257904L);
      separatorKeyB = Long.reverse(2882303761517117440L);
      outerSiteId = Integer.reverse(Integer.MIN_VALUE);
      outerKeyA = Long.reverse(1011086667178257904L);
      outerKeyB = Long.reverse(2882303761517117440L);
      innerSiteId = Integer.reverse(constants[1]);
      innerKey = Long.reverse(2740468924088528368L);
      // Uses the same rotate-and-mask form as stringTableSize, with constants[4] serving as both
      // mask and shift term.
      decodeSiteId = (constants[2] >>> constants[3] | constants[2] << (constants[3] ^ constants[4]) + constants[5]) & constants[4];
      decodeKeyA = Long.reverse(1011086667178257904L);
      decodeKeyB = Long.reverse(2882303761517117440L);
      stringCacheSize = Integer.reverse(constants[6]);
      stringTableSize = (constants[7] >>> constants[8] | constants[7] << (constants[8] ^ constants[4]) + constants[5]) & constants[4];
      // Both arrays are sized and allocated before loadStrings is called.
      stringCache = new String[stringCacheSize];
      stringTable = new String[stringTableSize];
      loadStrings();
   }

   // Bootstrap for the call sites below; resolved reflectively by bootstrapHandle().
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      // asType adapts the found handle to the requested type, so invokeExact callers see exactly
      // (int, long) returning String. Any failure is rethrown with the site name and type in its
      // message.
      try {
         return new MutableCallSite(lookup.findStatic(StringCodec.class, StringDecoder7.C("", (byte)97, 67), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte)97, 67), StringCodec.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         throw new RuntimeException(String.valueOf(new StringBuilder().append(StringDecoder7.F("", (byte)97, 70)).append(name).append(StringDecoder7.F("", (byte)97, 70)).append(type.toString())), e);
      }
   }

   public static String decode(String text) {
      // Slot 0 supplies the first argument to transform, and text is passed as the second.
      return transform(decodeSite(decodeSiteId, decodeKeyA ^ decodeKeyB), text);
   }

   public static String decodeAndCombine(String text) {
      // The decoded form becomes the prefix, and the original text becomes the source.
      return combine(text, decode(text));
   }

   public static String combine(String source, String prefix) {
      // The result is prefix, then the separator string, then an outer transform of (inner
      // transform of source, followed by prefix). For example, prefix "p" gives "p" + separator +
      // outer(inner(source) + "p"), so the prefix appears twice.
      return prefix + combineSiteC(separatorSiteId, separatorKeyA ^ separatorKeyB) + transform(combineSiteA(outerSiteId, outerKeyA ^ outerKeyB), transform(combineSiteB(innerSiteId, innerKey), source) + prefix);
   }

   private static String decodeSite(int siteId, long key) {
      // A null slot means not yet linked. A LinkageError is stored too, so later calls rethrow it
      // instead of linking again.
      CallSiteCell linked = StringCodec.CallSiteCell.cells.get(0);
      if (linked == null) {
         try {
            linked = StringCodec.CallSiteCell.keep(0, StringCodec.CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = StringCodec.CallSiteCell.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs the exact (int, long) returning String shape, which is why the result
         // is cast to String.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(siteId, key);
      } catch (Throwable thrown) {
         // Rethrows whatever the target threw, checked or not, without wrapping it.
         throw StringCodec.CallSiteCell.<RuntimeException>pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      // Slot 1 caches the bootstrap handle. A reflective failure is first turned into a matching
      // LinkageError by failure.
      CallSiteCell linked = StringCodec.CallSiteCell.cells.get(1);
      if (linked == null) {
         try {
            linked = StringCodec.CallSiteCell.keep(1, MethodHandles.lookup().findStatic(StringCodec.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = StringCodec.CallSiteCell.keep(1, null, StringCodec.CallSiteCell.failure(error));
         } catch (LinkageError error) {
            linked = StringCodec.CallSiteCell.keep(1, null, error);
         }
      }

      // Throws the stored error when the lookup had failed.
      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      // Matches the (Lookup, String, MethodType) returning Object signature of bootstrap.
      Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType stringSiteType() {
      // site compares each linked target against this type and rejects any mismatch.
      Class[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, parameters);
   }

   private static String combineSiteA(int siteId, long key) {
      // Same lazy link-and-invoke steps as decodeSite, on slot 2.
      CallSiteCell linked = StringCodec.CallSiteCell.cells.get(2);
      if (linked == null) {
         try {
            linked = StringCodec.CallSiteCell.keep(2, StringCodec.CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = StringCodec.CallSiteCell.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(siteId, key);
      } catch (Throwable thrown) {
         throw StringCodec.CallSiteCell.<RuntimeException>pass(thrown);
      }
   }

   private static String combineSiteB(int siteId, long key) {
      // Same steps as decodeSite, on slot 3.
      CallSiteCell linked = StringCodec.CallSiteCell.cells.get(3);
      if (linked == null) {
         try {
            linked = StringCodec.CallSiteCell.keep(3, StringCodec.CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = StringCodec.CallSiteCell.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(siteId, key);
      } catch (Throwable thrown) {
         throw StringCodec.CallSiteCell.<RuntimeException>pass(thrown);
      }
   }

   private static String combineSiteC(int siteId, long key) {
      // Same steps as decodeSite, on slot 4, which supplies the separator in combine.
      CallSiteCell linked = StringCodec.CallSiteCell.cells.get(4);
      if (linked == null) {
         try {
            linked = StringCodec.CallSiteCell.keep(4, StringCodec.CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = StringCodec.CallSiteCell.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(siteId, key);
      } catch (Throwable thrown) {
         throw StringCodec.CallSiteCell.<RuntimeException>pass(thrown);
      }
   }

   // Holds each linked call site, or the error its linkage failed with.
   private static final class CallSiteCell {
      /**
       * Five slots: 0 for decode, 1 for the bootstrap handle, and 2 to 4 for the combine sites.
       */
      static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(5);
      final Object value;
      final LinkageError error;

      CallSiteCell(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteCell keep(int cell, Object value, LinkageError error) {
         // The first stored cell wins and is never replaced. A thread that loses the race returns
         // the winner's cell, even if the winner holds an error.
         cells.compareAndSet(cell, null, new CallSiteCell(value, error));
         return cells.get(cell);
      }

      Object get() {
         // A failed linkage throws the same error on every call.
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            // arguments are (lookup, name, type), so arguments[2] is the expected site type.
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            }
            if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            }
            return made;
         } catch (Error error) {
            // Errors pass through unchanged, and any other Throwable becomes a
            // BootstrapMethodError.
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            // Accepts only a bootstrap whose first parameter is a Lookup and which takes at least
            // two parameters. The identity handle on arguments[2] casts the result to that class.
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
               return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } else {
               throw new BootstrapMethodError();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException thrown) {
         // A LinkageError cause is returned as is. Otherwise the exception type picks the error:
         // access gives IllegalAccessError, method gives NoSuchMethodError, field gives
         // NoSuchFieldError, and anything else gives IncompatibleClassChangeError.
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

            // The cause is the original cause when there is one, or the exception itself when
            // there is not.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
         }
      }

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         // T is erased, so the cast never fails and thrown leaves unchanged. The return type lets
         // callers write throw.
         throw (T)thrown;
      }
   }
}
