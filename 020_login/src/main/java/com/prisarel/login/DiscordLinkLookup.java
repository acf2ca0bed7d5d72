/*
 * Looks up the Discord ID linked to a player's UUID through DiscordSRV's account link manager, and
 * returns null after logging when that lookup throws. The log message is built at runtime:
 * callSite links a call site through the bootstrap c, whose target a Base64-decodes and decrypts
 * an entry of encodedStrings and caches the plaintext in decodedStrings. The static initializer
 * sizes both caches and fills encodedStrings before any lookup can run. The two CallSiteLinkage
 * cells hold the linked call site and the bootstrap handle, or the LinkageError hit while linking
 * them, and the first stored result is reused.
 */
package com.prisarel.login;

import github.scarsz.discordsrv.DiscordSRV;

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
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DiscordLinkLookup {
   public @Nullable String lookupDiscordId(UUID playerUUID) {
      try {
         // Any Throwable from DiscordSRV is caught below, including errors such as a missing
         // plugin class, so callers only ever see a String or null.
         return DiscordSRV.getPlugin().getAccountLinkManager().getDiscordId(playerUUID);
      } catch (Throwable t) {
         // siteIndex & siteMask is 0 & -1, which is 0, so this selects the single cached message;
         // argCount is 0, so an empty argument array is passed.
         Logger2.error(this.callSite(siteIndex & siteMask, callSiteKey), t, new Object[argCount]);
         return null;
      }
   }

   private static long cipherKey;
   private static int argCount;
   private static int siteMask;
   private static int siteIndex;

   private static long callSiteKey;
   private static String[] decodedStrings;
   private static int decodedCacheSize;
   private static String[] encodedStrings;
   private static int encodedCacheSize;

   /**
    * Takes the string index and the key seed, and returns the decrypted message by invoking the
    * call site held in cell 0, linking it first if that cell is empty.
    */
   private static String callSite(int siteIndex, long bsm) {
      CallSiteLinkage site = CallSiteLinkage.cells.get(0);
      if(site == null) {
         try {
            // The requested site type is (int, long) String, which the bootstrap's target must
            // match exactly or site() throws WrongMethodTypeException.
            site = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
         } catch (LinkageError e) {
            // Storing the error means a later call rethrows the same LinkageError from get()
            // instead of retrying the link.
            site = CallSiteLinkage.keep(0, null, e);
         }
      }

      try {
         // invokeExact needs the (int, long) String signature to match the cast and argument types
         // here exactly.
         return (String) ((CallSite) site.get()).getTarget().invokeExact(siteIndex, bsm);
      } catch (Throwable t) {
         // pass rethrows checked exceptions from the decryption unchanged without declaring them,
         // and its RuntimeException return type lets this line use throw.
         throw CallSiteLinkage.<RuntimeException>pass(t);
      }
   }

   private static final class CallSiteLinkage {
      /**
       * Slot 0 holds the string call site and slot 1 holds the bootstrap handle, and each slot is
       * written at most once.
       */
      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(2);
      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinkage keep(int index, Object value, LinkageError error) {
         // compareAndSet only fills an empty slot, so when two threads race, the first result wins
         // and both return that stored value.
         cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
         return cells.get(index);
      }

      Object get() {
         if(error != null) {
            throw error;
         } else {
            return value;
         }
      }

      /**
       * arguments[2] is the requested MethodType, so the linked target must have exactly that
       * type; an Error passes through and any other Throwable is wrapped in BootstrapMethodError.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object result = bootstrap.invokeWithArguments(arguments);
            if(!(result instanceof CallSite)) {
               throw new ClassCastException();
            } else if(!((CallSite) result).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            } else {
               return result;
            }
         } catch (Error e) {
            throw e;
         } catch (Throwable t) {
            throw new BootstrapMethodError(t);
         }
      }

      /**
       * The bootstrap must take at least two parameters with a Lookup first; its result goes
       * through identity of the class in arguments[2], which casts it to that type.
       */
      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if(bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
         } catch (Error e) {
            throw e;
         } catch (Throwable t) {
            throw new BootstrapMethodError(t);
         }
      }

      /**
       * Maps a reflective exception to the matching linkage error, for example
       * NoSuchMethodException to NoSuchMethodError, falling back to IncompatibleClassChangeError.
       * A cause that is already a LinkageError is returned as is.
       */
      static LinkageError failure(ReflectiveOperationException e) {
         if(e.getCause() instanceof LinkageError) {
            return (LinkageError) e.getCause();
         } else {
            LinkageError l = new IncompatibleClassChangeError(e.getMessage());
            if(e instanceof IllegalAccessException) {
               l = new IllegalAccessError(e.getMessage());
            }

            if(e instanceof NoSuchMethodException) {
               l = new NoSuchMethodError(e.getMessage());
            }

            if(e instanceof NoSuchFieldException) {
               l = new NoSuchFieldError(e.getMessage());
            }

            // The new error's cause is the wrapped exception's own cause when it has one, and
            // otherwise the exception itself.
            l.initCause(e.getCause() == null ? e : e.getCause());
            return l;
         }
      }

      static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
         throw (T) t;
      }
   }

   /**
    * Finds the static bootstrap c with the (Lookup, String, MethodType) Object type once and
    * caches it in cell 1. A reflective failure is first converted by failure() so that get() can
    * throw it as a LinkageError.
    */
   private static MethodHandle bootstrapHandle() {
      CallSiteLinkage site = CallSiteLinkage.cells.get(1);
      if(site == null) {
         try {
            site = CallSiteLinkage.keep(1, MethodHandles.lookup()
                    .findStatic(DiscordLinkLookup.class, "c", bootstrapType()), null);
         } catch (ReflectiveOperationException e) {
            site = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
         } catch (LinkageError e) {
            site = CallSiteLinkage.keep(1, null, e);
         }
      }

      return (MethodHandle) site.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] p = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, p);
   }

   private static MethodType siteType() {
      Class<?>[] p = new Class[]{Integer.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, p);
   }

   // Bootstrap for the string call site; looked up by name and linked to a(int, long)
   private static Object c(MethodHandles.Lookup caller, String name, MethodType type) {
      try {
         // The target's method type comes from a descriptor string decoded at runtime, and asType
         // adapts it to the type the call site asked for. A MutableCallSite is returned, so site()
         // can check its target type.
         return new MutableCallSite(caller.findStatic(DiscordLinkLookup.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("\u04d0\u04f2\u04f4\u04d4\u04f8\u0517\u050f\u0525\u0511\u04e0\u051e\u0514\u0522\u051c\u04e5\u050a\u052c\u052b\u0523\u0529\u0523\u04f8", (byte)81, 68), DiscordLinkLookup.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         // The message includes the requested name and type so that a failed bootstrap can be
         // identified.
         throw new RuntimeException(StringDecoder7.D("\u050b\u0518\u0517\u04da\u051a\u0516\u0511\u051a\u0525\u0514\u04e1\u051f\u0523\u051c\u051f\u0525\u04e7\u0875\u0872\u0875\u086e\u085d\u0883\u087d\u0889\u0875\u0862\u0863\u0877\u04ff", (byte)81, 68) + name + StringDecoder7.D("\u04e2", (byte)81, 68) + type.toString(), e);
      }
   }

   // Decrypts the encoded string at the given index once and caches it
   private static String a(int index, long bsm) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The per-call key is the seed XOR two constants; this local shadows the static cipherKey
      // field.
      long cipherKey = bsm ^ 0x22L ^ 0x2d4e6954250119beL;
      // Each index is decrypted only on its first request; later calls return the cached
      // plaintext.
      if(decodedStrings[index] == null) {
         Cipher def;
         SecretKeyFactory skf;
         try {
            def = Cipher.getInstance(new String(new byte[]{(byte) (49 + 19), (byte) (61 + 8), (byte) (40 + 43), (byte) (15 + 32), (byte) (42 + 25), 66, (byte) (24 + 43), (byte) (43 + 4), (byte) (29 + 51), (byte) (43 + 32), (byte) (17 + 50), (byte) (16 + 67), 53, (byte) (29 + 51), (byte) (28 + 69), (byte) (77 + 23), (byte) (29 + 71), (byte) (27 + 78), (byte) (97 + 13), (byte) (44 + 59)}, StandardCharsets.UTF_8));
            skf = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (24 + 45), 83}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("\u0136\u0143\u0142\u0105\u0145\u0141\u013c\u0145\u0150\u013f\u010c\u014a\u014e\u0147\u014a\u0150\u0112\u04a0\u049d\u04a0\u0499\u0488\u04ae\u04a8\u04b4\u04a0\u048d\u048e\u04a2", (byte)42, 66));
         }

         // The key bytes are taken from the long most significant first; for 0x0102030405060708
         // they come out as {1, 2, 3, 4, 5, 6, 7, 8}.
         byte[] encKey = new byte[8];
         encKey[0] = (byte)((int)(cipherKey >>> 56));

         for (int i = 1; i < 8; ++i) {
            // Shifting left by i*8 and then right by 56 isolates byte i, counted from the top.
            encKey[i] = (byte)((int)(cipherKey << i * 8 >>> 56));
         }

         def.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(encKey)), new IvParameterSpec(new byte[8]));
         // The stored text is Base64-decoded, decrypted with an eight-byte IV, and read as UTF-8.
         decodedStrings[index] = new String(def.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
      }

      return decodedStrings[index];
   }

   private static void loadEncodedStrings() {
      try {
         // The static cipherKey set here is separate from the local key that a() derives from
         // callSiteKey.
         cipherKey = -5936381012135022523L;
         // loadKey is turned into key bytes below in the same big-endian way that a() uses.
         long loadKey = cipherKey ^ 0x2d4e6954250119beL;
         Cipher def = Cipher.getInstance(new String(new byte[]{(byte) (19 + 49), (byte) (34 + 35), (byte) (9 + 74), (byte) (42 + 5), (byte) (43 + 24), (byte) (4 + 62), (byte) (10 + 57), (byte) (15 + 32), (byte) (47 + 33), (byte) (34 + 41), (byte) (22 + 45), (byte) (6 + 77), (byte) (14 + 39), 80, (byte) (31 + 66), (byte) (3 + 97), (byte) (84 + 16), (byte) (96 + 9), 110, (byte) (76 + 27)}, StandardCharsets.UTF_8));
         SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (61 + 8), 83}, StandardCharsets.UTF_8));
         byte[] encKey = new byte[8];
         encKey[0] = (byte)((int)(loadKey >>> 56));

         for(int i = 1; i < 8; ++i) {
            encKey[i] = (byte)((int)(loadKey << i * 8 >>> 56));
         }

         def.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(encKey)), new IvParameterSpec(new byte[8]));
         // With count at 1, the loop runs once with i = 0, storing the encoded text that a() later
         // Base64-decodes and decrypts.
         int count = 1;

         for(int i = 0; i < count; ++i) {
            switch (i) {
               case 0:
                  encodedStrings[0] = StringDecoder7.B("\u0171\u01b7\u01bc\u0193\u01b0\u01af\u0190\u01b8\u0194\u017d\u0192\u0193\u01b3\u019b\u01a8\u01a7\u01bb\u01a1\u01be\u01a4\u01cd\u018b\u018e\u01cb\u01a6\u01bc\u01cf\u01d3\u018c\u01b4\u01d8\u01d3\u01ab\u01b4\u01b3\u0198\u01b9\u01ba\u01ce\u01bb\u01bd\u01d5\u01bb\u01d1\u01ae\u01d8\u01a2\u01d8\u01dc\u01e7\u01c0\u01b9\u01dc\u01ea\u01a6\u01ae\u01e8\u01e6\u01c9\u01cc\u01e3\u01d3\u01e1\u01e4\u01e4\u01c7\u01b6\u01c8\u01da\u01ef\u01ea\u01d2\u01db\u0204\u01e4\u01c9", (byte)97, 66);
                  break;
               case 1:
                  encodedStrings[0] = StringDecoder7.A("\u0171\u01b7\u01bc\u0193\u01b0\u01af\u0190\u01b8\u0194\u017d\u0192\u0193\u01b3\u019b\u01a8\u01a7\u01bb\u01a1\u01be\u01a4\u01cd\u018b\u018e\u01cb\u01a6\u01bc\u01cf\u01d3\u018c\u01b4\u01d8\u01d3\u01ab\u01b4\u01b3\u0198\u01b9\u01ba\u01ce\u01bb\u01bd\u01d5\u01bb\u01d1\u01ae\u01d8\u01a2\u01d8\u01dc\u01e7\u01c0\u01b9\u01dc\u01ea\u01a6\u01ae\u01e8\u01e6\u01c9\u01cc\u01e3\u01d3\u01e1\u01e4\u01ea\u01f6\u01f0\u01f9\u01ba\u01e0\u01d8\u01b3\u01cc\u01fd\u01bb\u01c9", (byte)97, 65);
                  break;
               case 2:
                  encodedStrings[0] = StringDecoder7.D("\u051c\u0520\u0527\u0552\u050c\u0534\u0520\u0513\u0523\u0559\u0545\u051a\u0539\u0533\u054a\u051e\u0541\u0562\u051b\u053a\u055f\u0547\u0538\u055b\u0533\u055c\u0542\u0560\u0567\u0564\u0568\u054c", (byte)97, 68);
                  break;
               case 4:
                  encodedStrings[0] = StringDecoder7.D("\u0541\u0547\u053c\u0555\u052e\u0550\u0537\u0525\u050f\u0545\u054d\u0520", (byte)97, 68);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable t) {
         // Any failure escapes unchecked from the static initializer, so class initialization
         // fails.
         throw rethrow(t);
      }
   }

   /**
    * Unchecked cast to the type parameter lets checked throwables escape without a throws clause;
    * the return type lets callers write throw.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
      throw (T) t;
   }

   static {
      // Integer.reverse(0) is 0, the only valid index for the one-entry caches.
      siteIndex = Integer.reverse(0);
      // Shift counts are taken mod 32: -1 >>> 30 is 3 and -1 << 2 is -4, so their OR, and the
      // mask, is -1.
      siteMask = (-1 >>> 254 | -1 << ~254 + 1) & ~0;
      // callSiteKey is the seed passed to a(), which XORs it with two constants to get the
      // decryption key.
      callSiteKey = Long.reverse(-1869404925952411211L);
      // 0 shifted either way stays 0, so the logged argument array is empty.
      argCount = 0 >>> 142 | 0 << ~142 + 1;
      // Integer.reverse(MIN_VALUE) is 1, since the top bit moves to the bottom, so each cache
      // holds one entry.
      decodedCacheSize = Integer.reverse(Integer.MIN_VALUE);
      encodedCacheSize = Integer.reverse(Integer.MIN_VALUE);
      decodedStrings = new String[decodedCacheSize];
      // Both arrays must be allocated before loadEncodedStrings writes encodedStrings[0].
      encodedStrings = new String[encodedCacheSize];
      loadEncodedStrings();
   }
}
