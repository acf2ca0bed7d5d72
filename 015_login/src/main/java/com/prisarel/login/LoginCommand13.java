/*
 * Implements a command that either reloads the plugin and reports back, or checks a password
 * passed as an argument. The static initializer runs first and in a fixed order: it fills the
 * constants table, derives the index and key fields from it, sizes both string arrays, then fills
 * encodedStrings. decodeString decrypts entries of encodedStrings and caches the results in
 * decodedStrings. Every message and permission string that deliver uses comes from a linkedCallN
 * method. Each of those links a MutableCallSite once through bootstrap, stores it in a
 * CallSiteCache cell, and then invokes its target with an int index and a long key.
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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginCommand13 extends AbstractMessenger<PlatformPlugin<?>> {
   /**
    * Set in the static block; deliver passes flagValue != 0 as the last argument of
    * AuthMessenger.checkPassword.
    */
   static int flagValue;
   static long longValue01;
   static long longValue02;
   /**
    * Cache of decrypted text, sized by decodedCount; a null slot means decodeString has not
    * produced that entry yet.
    */
   static String[] decodedStrings;
   static int intValue01;
   static long longValue03;
   /**
    * deliver compares args.length with this exactly before it checks a password; any other count
    * gets the usage message.
    */
   static int expectedArgCount;
   static long longValue04;
   static long longValue05;
   /**
    * Base64 text sized by encodedCount and filled by initEncodedStrings; decodeString reads it by
    * the same index it caches under.
    */
   static String[] encodedStrings;
   /**
    * Built by initConstants before any other static field is computed, because almost every later
    * expression indexes into it.
    */
   static int[] constants;
   static long longValue06;
   static long longValue07;
   static long longValue08;
   static int intValue02;
   static long longValue09;
   static int intValue03;
   static int intValue04;
   static int intValue05;
   static int intValue06;
   /**
    * Assigned inside initEncodedStrings rather than at declaration, so it holds its value only
    * once that method has started.
    */
   static long encodedKey;
   static int decodedCount;
   static long longValue10;
   static int intValue07;
   static int intValue08;
   /**
    * Index of the argument compared as a subcommand word in deliver.
    */
   static int firstArgIndex;
   static long longValue11;
   static long longValue12;
   static long longValue13;
   static long longValue14;
   static long longValue15;
   static int intValue09;
   static long longValue16;
   static int intValue10;
   static long longValue17;
   static int encodedCount;
   static int intValue11;
   /**
    * Index of the argument handed to AuthMessenger.checkPassword as the password.
    */
   static int authArgIndex;
   static long longValue18;
   static int intValue12;
   static int intValue13;

   public LoginCommand13() {
      // The static block has already run when a constructor executes, so intValue05 and both long
      // halves are set; their XOR is the key passed to linkedCall0.
      super(linkedCall0(intValue05, longValue10 ^ longValue08));
      this.setSyncMode();
      "".length();
   }

   // Decrypts the string at the given index once and caches it.
   private static String decodeString(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // XORs the key with the same 64-bit mask that initEncodedStrings uses, so both methods
      // derive key bytes with one formula.
      long mixedKey = key ^ 0x34L ^ 0x8b4768af0f1b54f7L;
      // Only the first call for an index does the crypto work; later calls return the cached
      // string without touching the key.
      if (decodedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            // The cipher and key factory algorithm names come from StringDecoder7; a failure to
            // create either is turned into an unchecked RuntimeException.
            cipher = Cipher.getInstance(StringDecoder7.A("", (byte)5, 65));
            keyFactory = SecretKeyFactory.getInstance(StringDecoder7.E("", (byte)5, 69));
         } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.F("", (byte)5, 70));
         }

         "".length();
         if (-StringDecoder7.A("", (byte)5, 65).length() != -StringDecoder7.C("", (byte)5, 67).length()) {
            return null;
         }

         // The array length constants[21] also sets the IV length below, so key and IV stay the
         // same size.
         byte[] keyBytes = new byte[constants[21]];
         // The first key byte is the top bits of mixedKey, moved down by an unsigned right shift
         // of constants[22].
         keyBytes[constants[0]] = (byte)((int)(mixedKey >>> constants[22]));
         int pos = constants[5];

         while(pos < constants[21]) {
            // Each later byte first shifts mixedKey left by pos times constants[21] bits, bringing
            // the next group to the top, then applies the same unsigned right shift; the byte cast
            // keeps only the low 8 bits.
            keyBytes[pos] = (byte)((int)(mixedKey << pos * constants[21] >>> constants[22]));
            ++pos;
            "".length();
            if ((47 + 51 - 30 + 123 ^ 71 + 63 - -4 + 48) <= 0) {
               return null;
            }
         }

         // The mode comes from constants[23] and the key from a DESKeySpec over keyBytes;
         // DESKeySpec throws InvalidKeyException if the array is too short.
         cipher.init(constants[23], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constants[21]]));
         // Base64-decodes the stored text, runs it through the cipher, reads the result as UTF-8
         // and caches it; a null encodedStrings slot makes the Base64 decoder throw.
         decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
      }

      return decodedStrings[index];
   }

   static {
      // Must come first: every assignment below reads the constants table.
      initConstants();
      // The form a >>> b | a << -b is a right rotation of a by b bits, because Java masks int
      // shift counts to five bits.
      intValue05 = constants[0] >>> constants[1] | constants[0] << -constants[1];
      // Long values are stored bit-reversed in pairs; callers XOR a pair at call time to get the
      // key they pass on.
      longValue10 = Long.reverse(-3660183011189510391L);
      longValue08 = Long.reverse(3170534137668829184L);
      intValue09 = Integer.reverse(Integer.MIN_VALUE);
      longValue04 = Long.reverse(-3660183011189510391L);
      longValue07 = Long.reverse(3170534137668829184L);
      firstArgIndex = Integer.reverse(constants[0]);
      intValue13 = (constants[2] >>> constants[3] | constants[2] << (constants[3] ^ constants[4]) + constants[5]) & constants[4];
      longValue13 = Long.reverse(-3660183011189510391L);
      longValue02 = Long.reverse(3170534137668829184L);
      intValue07 = Integer.reverse(constants[6]);
      longValue15 = Long.reverse(-2219031130430951671L);
      intValue10 = Integer.reverse(constants[7]);
      longValue17 = Long.reverse(-3660183011189510391L);
      longValue18 = Long.reverse(3170534137668829184L);
      intValue02 = Integer.reverse(constants[8]);
      intValue03 = Integer.reverse(constants[4]);
      longValue11 = Long.reverse(-2219031130430951671L);
      intValue12 = (constants[9] >>> constants[10] | constants[9] << (constants[10] ^ constants[4]) + constants[5]) & constants[4];
      longValue03 = Long.reverse(-3660183011189510391L);
      longValue09 = Long.reverse(3170534137668829184L);
      expectedArgCount = constants[5] >>> constants[11] | constants[5] << -constants[11];
      intValue06 = constants[12] >>> constants[13] | constants[12] << (constants[13] ^ constants[4]) + constants[5];
      longValue06 = Long.reverse(-3660183011189510391L);
      longValue16 = Long.reverse(3170534137668829184L);
      intValue08 = Integer.reverse(constants[2]);
      longValue14 = Long.reverse(-2219031130430951671L);
      intValue11 = constants[14] >>> constants[15] | constants[14] << -constants[15];
      longValue12 = Long.reverse(-3660183011189510391L);
      longValue01 = Long.reverse(3170534137668829184L);
      intValue01 = Integer.reverse(constants[16]);
      intValue04 = constants[4] >>> constants[17] | constants[4] << -constants[17];
      longValue05 = Long.reverse(-2219031130430951671L);
      authArgIndex = Integer.reverse(Integer.MIN_VALUE);
      flagValue = Integer.reverse(constants[0]);
      decodedCount = Integer.reverse(constants[18]);
      encodedCount = (constants[19] >>> constants[20] | constants[19] << (constants[20] ^ constants[4]) + constants[5]) & constants[4];
      // Both arrays are allocated here, after their sizes are computed and before
      // initEncodedStrings writes into them.
      decodedStrings = new String[decodedCount];
      encodedStrings = new String[encodedCount];
      // An out-of-range index in initEncodedStrings would throw here; rethrow lets it escape, so
      // class initialization fails with ExceptionInInitializerError.
      initEncodedStrings();
   }

   private static void initEncodedStrings() {
      try {
         encodedKey = -8001624705421923149L;
         // Uses the same mask and the same byte-spreading formula as decodeString, but starts from
         // encodedKey.
         long mixedKey = encodedKey ^ 0x8b4768af0f1b54f7L;
         Cipher cipher = Cipher.getInstance(StringDecoder7.B("", (byte)76, 66));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.D("", (byte)76, 68));
         byte[] keyBytes = new byte[constants[21]];
         keyBytes[constants[0]] = (byte)((int)(mixedKey >>> constants[22]));
         int pos = constants[5];

         while(pos < constants[21]) {
            keyBytes[pos] = (byte)((int)(mixedKey << pos * constants[21] >>> constants[22]));
            ++pos;
            "".length();
            if (StringDecoder7.F("", (byte)76, 70).length() <= 0) {
               return;
            }
         }

         // Initialized the same way as in decodeString: mode constants[23], a DESKeySpec key and a
         // new IV of length constants[21].
         cipher.init(constants[23], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constants[21]]));
         // The loop runs the switch once for each step from constants[0] up to, but not including,
         // constants[5].
         int count = constants[5];
         int step = constants[0];

         while(step < count) {
            // Each case assigns fixed slots, so a later step overwrites what an earlier one
            // stored. If steps 0 and 1 both run, slot constants[0] keeps the value from case 1.
            switch (step) {
               case 0:
                  encodedStrings[constants[0]] = StringDecoder7.C("", (byte)76, 67);
                  encodedStrings[constants[5]] = StringDecoder7.D("", (byte)76, 68);
                  encodedStrings[constants[23]] = StringDecoder7.A("", (byte)76, 65);
                  encodedStrings[constants[24]] = StringDecoder7.F("", (byte)76, 70);
                  encodedStrings[constants[25]] = StringDecoder7.C("", (byte)76, 67);
                  encodedStrings[constants[26]] = StringDecoder7.C("", (byte)76, 67);
                  encodedStrings[constants[27]] = StringDecoder7.A("", (byte)76, 65);
                  encodedStrings[constants[12]] = StringDecoder7.C("", (byte)76, 67);
                  encodedStrings[constants[21]] = StringDecoder7.E("", (byte)76, 69);
                  encodedStrings[constants[28]] = StringDecoder7.E("", (byte)76, 69);
                  encodedStrings[constants[29]] = StringDecoder7.D("", (byte)76, 68);
                  "".length();
                  if (StringDecoder7.B("", (byte)76, 66).length() == StringDecoder7.C("", (byte)76, 67).length()) {
                     return;
                  }
                  break;
               case 1:
                  encodedStrings[constants[0]] = StringDecoder7.F("", (byte)76, 70);
                  encodedStrings[constants[5]] = StringDecoder7.A("", (byte)76, 65);
                  encodedStrings[constants[23]] = StringDecoder7.F("", (byte)76, 70);
                  encodedStrings[constants[24]] = StringDecoder7.C("", (byte)76, 67);
                  encodedStrings[constants[25]] = StringDecoder7.C("", (byte)76, 67);
                  encodedStrings[constants[26]] = StringDecoder7.C("", (byte)76, 67);
                  encodedStrings[constants[27]] = StringDecoder7.F("", (byte)76, 70);
                  encodedStrings[constants[12]] = StringDecoder7.C("", (byte)76, 67);
                  encodedStrings[constants[21]] = StringDecoder7.F("", (byte)76, 70);
                  encodedStrings[constants[28]] = StringDecoder7.C("", (byte)76, 67);
                  encodedStrings[constants[29]] = StringDecoder7.E("", (byte)76, 69);
                  "".length();
                  if (-StringDecoder7.F("", (byte)76, 70).length() > 0) {
                     return;
                  }
                  break;
               case 2:
                  encodedStrings[constants[0]] = StringDecoder7.C("", (byte)76, 67);
                  "".length();
                  if (StringDecoder7.D("", (byte)76, 68).length() < -StringDecoder7.F("", (byte)76, 70).length()) {
                     return;
                  }
                  break;
               // Like case 2, this writes only slot constants[0]; steps with no case leave the
               // array unchanged.
               case 4:
                  encodedStrings[constants[0]] = StringDecoder7.A("", (byte)76, 65);
                  break;
               default:
                  break;
            }

            ++step;
            "".length();
            if (null != null) {
               return;
            }
         }

         "".length();
         if (((0x22 ^ 0x7c) & ~(0x6d ^ 0x33)) > 0) {
            return;
         }
      } catch (Throwable thrown) {
         // Any failure, checked or not, leaves unchanged through rethrow, so the static
         // initializer needs no throws clause.
         throw rethrow(thrown);
      }
   }

   /**
    * Resolves a static method of this class whose name and descriptor come from StringDecoder7,
    * using this class's loader to resolve descriptor types. asType adapts it to the requested
    * call-site type, and it is wrapped in a MutableCallSite. Lookup or adaptation failures become
    * a RuntimeException whose message includes the name and type.
    */
   static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(LoginCommand13.class, StringDecoder7.D("", (byte)23, 68), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte)23, 70), LoginCommand13.class.getClassLoader())).asType(type));
      } catch (Exception exception) {
         throw new RuntimeException(StringDecoder7.C("", (byte)23, 67) + name + StringDecoder7.F("", (byte)23, 70) + type.toString(), exception);
      }
   }

   // Fills the table of integer constants used throughout the class.
   static void initConstants() {
      // Thirty slots, each set either by literal bit arithmetic or by the length of a
      // StringDecoder7 result; nothing else in the class writes to them.
      constants = new int[30];
      constants[0] = 0 & (24 ^ 65);
      constants[1] = (0x4a ^ 0x42) + (0xb1 ^ 0x8f) - -(0x55 ^ 0x51) + (113 + 29 - 119 + 114);
      constants[2] = -(121 + 10 - -28 + 8) & (~0x7901 & 0x100079a7);
      constants[3] = 0x36 ^ 0x6d;
      constants[4] = -StringDecoder7.C("", (byte)16, 67).length();
      constants[5] = StringDecoder7.C("", (byte)16, 67).length();
      constants[6] = -(~0x384 & 0x40000384);
      constants[7] = -(~0x8a & 0x3dff) & (~0x420a & 0x20007f7e);
      constants[8] = -(~0x3970 & 0x60003970);
      constants[9] = -(~0x1885 & 0x3abd) & (~0x4140 & 0x6f77);
      constants[10] = (0x37 ^ 0x33) + (0xbe ^ 0x8d) - (0 ^ 0x11) + (162 + 103 - 205 + 103);
      constants[11] = 131 + 62 - 188 + 186;
      constants[12] = 0x8a ^ 0x83 ^ (0x81 ^ 0x8f);
      constants[13] = 90 + 64 - 151 + 125;
      constants[14] = -(~0x2888 & 0x3dae) & (~0x224a & 0x7f6f);
      constants[15] = (0x7c ^ 0x3d) + (44 + 19 - -39 + 35) - (0x2e ^ 0x18) + (0x63 ^ 0x74);
      constants[16] = -(~0x7099 & 0x7cb9) & (~0x7100 & 0x50007d1f);
      constants[17] = 0x43 ^ 0x15 ^ (0x60 ^ 0x54);
      constants[18] = -(~0x7cbd & 0x30007cbd);
      constants[19] = -(~0x400 & 0x2fdf) & (~0x4020 & 0xb06bfe);
      constants[20] = 5 + 36 - -45 + 62;
      constants[21] = 124 + 154 - 195 + 77 ^ 133 + 63 - 140 + 112;
      constants[22] = 0x2a ^ 0x7b ^ (4 ^ 0x6d);
      constants[23] = StringDecoder7.E("", (byte)16, 69).length();
      constants[24] = StringDecoder7.F("", (byte)16, 70).length();
      constants[25] = 0x1f ^ 0x6c ^ (0xff ^ 0x88);
      constants[26] = 0xe ^ 0xa ^ StringDecoder7.D("", (byte)16, 68).length();
      constants[27] = 0x38 ^ 0x32 ^ (0x33 ^ 0x3f);
      constants[28] = 0x65 ^ 0x6c;
      constants[29] = 0x45 ^ 0xf ^ (0xc5 ^ 0x85);
   }

   /**
    * Generic erasure turns the cast into a cast to Throwable, so checked exceptions escape without
    * being declared. The RuntimeException return type lets callers write throw rethrow(t) so the
    * compiler treats that path as ending.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   /**
    * Does nothing at all unless the sender passes the exists check. Otherwise, with no arguments
    * or a first argument that does not match the subcommand word, it reloads and reports. With a
    * matching word it either shows usage or checks a password.
    */
   @Override
   protected void deliver(Nameable sender, String label, String[] args) {
      // Without this check the method returns silently; there is no message for a sender who fails
      // it.
      if (sender.exists(linkedCall1(intValue09, longValue04 ^ longValue07))) {
         // args.length == 0 is tested first so that args[firstArgIndex] is only read when an
         // argument exists.
         if (args.length == 0 || !args[firstArgIndex].equalsIgnoreCase(linkedCall2(intValue13, longValue13 ^ longValue02))) {
            // Platform reload runs before the registry reload, and useAlternateMessages is read
            // only after both have finished.
            this.target.getPlatform().onReload();
            ProxyRegistry.reload((PlatformPlugin)this.target);
            // The flag picks one of two pairs of confirmation messages; each pair is sent as two
            // separate lines.
            if (ProxyRegistry.useAlternateMessages()) {
               sender.add(linkedCall7(intValue07, longValue15));
               sender.add(linkedCall8(intValue10, longValue17 ^ longValue18));
               "".length();
               if (((0x43 ^ 0x7c) & ~(0x4d ^ 0x72)) >= StringDecoder7.D("", (byte)33, 68).length()) {
                  return;
               }
            } else {
               sender.add(linkedCall9(intValue02 & intValue03, longValue11));
               sender.add(linkedCall10(intValue12, longValue03 ^ longValue09));
               "".length();
               if (StringDecoder7.E("", (byte)33, 69).length() < 0) {
                  return;
               }
            }
         } else {
            // An exact count is required, so both missing and extra arguments get the usage text.
            if (args.length != expectedArgCount) {
               // Usage text is built from several linked strings around the command label, with
               // AuthMessenger.charKey inserted twice between parts.
               sender.add(linkedCall6(intValue06, longValue06 ^ longValue16) + label + linkedCall5(intValue08, longValue14) + AuthMessenger.charKey + linkedCall4(intValue11, longValue12 ^ longValue01) + AuthMessenger.charKey + linkedCall3(intValue01 & intValue04, longValue05));
               return;
            }

            // The message-style flag is read again here, not cached, so it reflects the current
            // registry state.
            AuthMessenger.checkPassword((PlatformPlugin)this.target, sender, args[authArgIndex], ProxyRegistry.useAlternateMessages(), flagValue != 0);
         }

      }
   }

   // Links the call site on first use, then invokes it.
   private static String linkedCall0(int index, long key) {
      // Cell 0 of the shared cache belongs to this method; cell 1 holds the bootstrap handle and
      // cells 2 to 11 belong to linkedCall1 through linkedCall10.
      CallSiteCache linked = CallSiteCache.cells.get(0);
      if (linked == null) {
         try {
            // The arguments are lookup, name and type, in the order bootstrap declares them; site
            // checks that the target's type equals stringIntLongType.
            linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
         } catch (LinkageError error) {
            // A linking failure is cached too, so every later call rethrows the same error instead
            // of retrying the link.
            linked = CallSiteCache.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs the exact (int, long) String type; the String cast and the argument
         // types match what site verified.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         // Exceptions from the target propagate unchanged and undeclared.
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Caches the bootstrap method handle in cell 1 so all linkedCallN methods share one lookup.
    */
   private static MethodHandle bootstrapHandle() {
      CallSiteCache linked = CallSiteCache.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(LoginCommand13.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            // Reflective exceptions are first turned into the matching LinkageError so they can be
            // cached and rethrown like other linking failures.
            linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   /**
    * Matches the bootstrap signature: a Lookup, a name and a MethodType in, an Object out.
    */
   private static MethodType bootstrapType() {
      return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
   }

   /**
    * The type every linked call site must have: an int and a long in, a String out.
    */
   private static MethodType stringIntLongType() {
      return MethodType.methodType(String.class, Integer.TYPE, Long.TYPE);
   }

   /**
    * Same linking and invoking steps as linkedCall0, using cell 2.
    */
   private static String linkedCall1(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same linking and invoking steps as linkedCall0, using cell 3.
    */
   private static String linkedCall2(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same linking and invoking steps as linkedCall0, using cell 4.
    */
   private static String linkedCall3(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same linking and invoking steps as linkedCall0, using cell 5.
    */
   private static String linkedCall4(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(5);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(5, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same linking and invoking steps as linkedCall0, using cell 6.
    */
   private static String linkedCall5(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(6);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(6, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same linking and invoking steps as linkedCall0, using cell 7.
    */
   private static String linkedCall6(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(7);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(7, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same linking and invoking steps as linkedCall0, using cell 8.
    */
   private static String linkedCall7(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(8);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(8, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same linking and invoking steps as linkedCall0, using cell 9.
    */
   private static String linkedCall8(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(9);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(9, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same linking and invoking steps as linkedCall0, using cell 10.
    */
   private static String linkedCall9(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(10);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(10, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same linking and invoking steps as linkedCall0, using cell 11, the last cell in the array.
    */
   private static String linkedCall10(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(11);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(11, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Holds one linking result per cell: either a value or the LinkageError raised while producing
    * it, never replaced once stored.
    */
   private static final class CallSiteCache {
      /**
       * Twelve cells, one for the bootstrap handle and one for each of the eleven linkedCallN
       * methods.
       */
      static final AtomicReferenceArray<LoginCommand13.CallSiteCache> cells = new AtomicReferenceArray<>(12);
      final Object value;
      final LinkageError error;

      CallSiteCache(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static LoginCommand13.CallSiteCache keep(int cell, Object value, LinkageError error) {
         // compareAndSet stores only into an empty cell, so when threads race the first result
         // wins. Reading the cell back gives every caller that same winner, even if its own
         // attempt lost.
         cells.compareAndSet(cell, null, new LoginCommand13.CallSiteCache(value, error));
         return cells.get(cell);
      }

      /**
       * A cached failure is thrown again on every access, so a link that failed once keeps
       * failing.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * Runs the bootstrap with the given arguments and accepts the result only if it is a
       * CallSite whose target type equals arguments[2].
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            }

            // Comparing against arguments[2] assumes the caller passes the MethodType third, as
            // every linkedCallN does.
            if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            }

            return made;
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Requires a bootstrap whose first parameter is a Lookup and that takes at least two
       * parameters. Its result goes through an identity handle for the class in arguments[2],
       * which checks and converts it to that type.
       */
      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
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

      /**
       * Returns an existing LinkageError cause as it is. Otherwise it builds the closest matching
       * error, falling back to IncompatibleClassChangeError.
       */
      static LinkageError failure(ReflectiveOperationException thrown) {
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         }

         LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
         // Later checks overwrite earlier ones, but these exception types do not overlap, so at
         // most one replaces the fallback.
         if (thrown instanceof IllegalAccessException) {
            error = new IllegalAccessError(thrown.getMessage());
         }

         if (thrown instanceof NoSuchMethodException) {
            error = new NoSuchMethodError(thrown.getMessage());
         }

         if (thrown instanceof NoSuchFieldException) {
            error = new NoSuchFieldError(thrown.getMessage());
         }

         // The cause is the original's cause when present, else the original. For example, a
         // NoSuchMethodException with no cause becomes a NoSuchMethodError caused by that
         // exception.
         error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
         return error;
      }

      /**
       * Same unchecked rethrow as the outer rethrow method, used by the linkedCallN methods to
       * pass target exceptions through.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T)thrown;
      }
   }
}
