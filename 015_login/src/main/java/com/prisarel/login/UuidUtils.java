/*
 * Turns text into java.util.UUID values: parseUuid reads a textual UUID, reformatting it first
 * when it lacks a marker string, and offlineUuid derives a stable name-based UUID from a prefix
 * string plus a given name. The marker, regex, replacement and prefix strings each come from a
 * lazily linked MethodHandle call site that is passed an int and a long computed in the static
 * initializer. CallSiteLinkage keeps each linked handle or site, or the LinkageError from linking
 * it, in a shared atomic array, so the first stored result for a slot is reused. Separately,
 * _1391484118 DES-decrypts entries of encodedStrings on demand and caches the plaintexts in
 * decodedStrings. The static initializer must run initConstants before anything else, because
 * every derived field reads constantTable.
 */
package com.prisarel.login;

import com.google.common.base.Charsets;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class UuidUtils {
   private static long reversedMaskJ;
   private static long reversedMaskC;
   /**
    * Base64 ciphertexts filled by initEncryptedStrings, sized by encodedStringCount and read by
    * _1391484118 at the same index as decodedStrings.
    */
   private static String[] encodedStrings;
   private static long thirdSpareKey;
   private static long reversedMaskE;
   private static long reversedMaskB;
   private static int maskedValueB;
   private static long reversedMaskH;
   private static int thirdSpareIndex;
   private static int decodedStringCount;
   private static int secondSpareIndex;
   private static int shiftedValueA;
   private static int shiftedValueF;
   private static int shiftedValueC;
   /**
    * Set in initEncryptedStrings and XORed there with a fixed mask to form that method's DES key.
    */
   private static long keySeed;
   private static long reversedMaskI;
   private static long secondSpareMask;
   private static int firstSpareIndex;
   private static int thirdSpareMask;
   private static long firstSpareMask;
   private static long firstSpareKey;
   private static int encodedStringCount;
   /**
    * Lazy cache of plaintexts: a null slot means not yet decrypted, so _1391484118 decrypts on
    * first access and returns the stored String afterwards.
    */
   private static String[] decodedStrings;
   /**
    * Filled once by initConstants; array sizes, indices and shifts in the class read from it, so
    * it must be populated before any other static field is computed.
    */
   private static int[] constantTable;
   private static int reversedValueB;
   private static int shiftedValueE;
   private static long secondSpareKey;

   // Integer constants used by the index and key arithmetic of this class.
   private static void initConstants() {
      constantTable = new int[24];
      constantTable[0] = (0XD9 ^ 0X91 ^ StringDecoder7.C("", (byte) 24, 67).length())
            & (0X68 ^ 0X67 ^ (0XC2 ^ 0X87) ^ -StringDecoder7.D("", (byte) 24, 68).length());
      constantTable[1] = 0XB8 ^ 0X86 ^ (0XB7 ^ 0XB3);
      constantTable[2] = -StringDecoder7.B("", (byte) 24, 66).length();
      constantTable[3] = StringDecoder7.E("", (byte) 24, 69).length();
      constantTable[4] = 0X5D ^ 0X42;
      constantTable[5] = 0X19 ^ 0X11;
      constantTable[6] = 0X21 ^ 0X63;
      constantTable[7] = ~0X1D23 & 0X6001D23;
      constantTable[8] = 0X59 ^ 0X20;
      // Addition and subtraction bind tighter than ^, so this is (39+80-37+98) ^ (135+34-90+90),
      // that is 180 ^ 169.
      constantTable[9] = 39 + 80 - 37 + 98 ^ 135 + 34 - 90 + 90;
      constantTable[10] = -(-(~0X19 & 0X7DFD) & (~0X204 & 0X60007FE7));
      constantTable[11] = 0X4F ^ 0X66 ^ (0X47 ^ 0X3D);
      constantTable[12] = ~0X4D9C & 0X184D9C;
      constantTable[13] = 0X22 ^ 0X70;
      constantTable[14] = 0X82 ^ 0X93;
      constantTable[15] = -(~0X407E & 0X7D7F) & (~0X53 & 0X7003D53);
      constantTable[16] = (0XC8 ^ 0XC4) + (0X61 ^ 0X11) - (0X50 ^ 0X76) + (0XD3 ^ 0X91);
      constantTable[17] = -(-(~0X511 & 0X6FFD) & (~0X10 & 0X20006AFB));
      constantTable[18] = 0X59 ^ 0X61;
      constantTable[19] = StringDecoder7.F("", (byte) 24, 70).length();
      constantTable[20] = StringDecoder7.A("", (byte) 24, 65).length();
      constantTable[21] = 0X3C ^ 0X38;
      constantTable[22] = 0X81 ^ 0XA0 ^ (0XE2 ^ 0XC6);
      constantTable[23] = 0X14 ^ 0X12;
   }

   // Links a string call site to a static method of this class found by name and descriptor.
   private static Object _1646503066(MethodHandles.Lookup callerLookup, String dynamicMethodName, MethodType methodType) {
      try {
         // findStatic resolves the target from a name and a descriptor string, then asType adapts
         // it to the requested call-site type; a MutableCallSite allows its target to be replaced
         // later without relinking callers.
         return new MutableCallSite(callerLookup
               .findStatic(UuidUtils.class, StringDecoder7.A("", (byte) 93, 65),
                     MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 93, 66),
                           UuidUtils.class.getClassLoader()))
               .asType(methodType));
      } catch (Exception e) {
         // Any lookup or adaptation failure, such as an unknown name or a descriptor that does not
         // fit, becomes an unchecked exception whose message includes the requested name and type
         // and keeps the cause.
         throw new RuntimeException(
               StringDecoder7.F("", (byte) 93, 70) + dynamicMethodName
                     + StringDecoder7.F("", (byte) 93, 70) + methodType.toString(),
               e);
      }
   }

   // Fills encodedStrings with the Base64 ciphertexts; the cipher set up here is not used afterwards.
   private static void initEncryptedStrings() throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
      keySeed = 7277467057364583242L;
      // The same fixed mask is applied in _1391484118, after its extra XOR with 0x5F.
      long key = keySeed ^ 0XC6A24B0E2647151EL;
      Cipher cipher = Cipher.getInstance(StringDecoder7.F("", (byte) 70, 70));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.B("", (byte) 70, 66));
      // The key array and the IV both have constantTable[5] bytes, which is 0x19 ^ 0x11 = 8.
      byte[] keyBytes = new byte[constantTable[5]];
      // An unsigned shift by constantTable[18], which is 0x59 ^ 0x61 = 56, leaves the key's most
      // significant byte for this slot; the loop fills the following slots.
      keyBytes[constantTable[0]] = (byte) (key >>> constantTable[18]);
      int keyIndex = constantTable[3];

      while (keyIndex < constantTable[5]) {
         // With 8 and 56 as the shift constants, shifting left by 8*i and then unsigned right by
         // 56 keeps byte i of the key counting from the most significant, e.g. i = 1 keeps bits 55
         // to 48.
         keyBytes[keyIndex] = (byte) (key << keyIndex * constantTable[5] >>> constantTable[18]);
         keyIndex++;
         "".length();
         if (null != null) {
            return;
         }
      }

      // DESKeySpec reads the first eight bytes of keyBytes; the checked exceptions that
      // generateSecret and init can throw reach the static initializer, which turns them into
      // ExceptionInInitializerError.
      cipher.init(constantTable[19], keyFactory.generateSecret(new DESKeySpec(keyBytes)),
            new IvParameterSpec(new byte[constantTable[5]]));
      int stageCount = constantTable[3];
      int stage = constantTable[0];

      // Stages run in increasing order from constantTable[0] up to but excluding constantTable[3];
      // cases write overlapping slots, so a slot written by several stages keeps the value from
      // the last stage that ran, and stages without a case write nothing.
      while (stage < stageCount) {
         switch (stage) {
            case 0: {
               // Slot indices come from constantTable, so encodedStrings must be longer than the
               // largest of them or an ArrayIndexOutOfBoundsException aborts class initialization.
               encodedStrings[constantTable[0]] = StringDecoder7.D("", (byte) 70, 68);
               encodedStrings[constantTable[3]] = StringDecoder7.B("", (byte) 70, 66);
               encodedStrings[constantTable[19]] = StringDecoder7.B("", (byte) 70, 66);
               encodedStrings[constantTable[20]] = StringDecoder7.E("", (byte) 70, 69);
               encodedStrings[constantTable[21]] = StringDecoder7.D("", (byte) 70, 68);
               encodedStrings[constantTable[22]] = StringDecoder7.F("", (byte) 70, 70);
               encodedStrings[constantTable[23]] = StringDecoder7.D("", (byte) 70, 68);
               "".length();
               if (((StringDecoder7.B("", (byte) 70, 66).length() ^ (0XD8 ^ 0X96))
                     & (0XB0 ^ 0XAE ^ (0X94 ^ 0XC6)
                           ^ -StringDecoder7.C("", (byte) 70, 67).length())) != 0) {
                  return;
               }
               break;
            }
            case 1: {
               encodedStrings[constantTable[0]] = StringDecoder7.D("", (byte) 70, 68);
               encodedStrings[constantTable[3]] = StringDecoder7.F("", (byte) 70, 70);
               encodedStrings[constantTable[19]] = StringDecoder7.D("", (byte) 70, 68);
               encodedStrings[constantTable[20]] = StringDecoder7.E("", (byte) 70, 69);
               encodedStrings[constantTable[21]] = StringDecoder7.E("", (byte) 70, 69);
               encodedStrings[constantTable[22]] = StringDecoder7.B("", (byte) 70, 66);
               encodedStrings[constantTable[23]] = StringDecoder7.D("", (byte) 70, 68);
               "".length();
               if (StringDecoder7.E("", (byte) 70, 69).length()
                     > StringDecoder7.E("", (byte) 70, 69).length()) {
                  return;
               }
               break;
            }
            case 2: {
               encodedStrings[constantTable[0]] = StringDecoder7.E("", (byte) 70, 69);
               "".length();
               if (((122 + 67 - 166 + 113 ^ 68 + 70 - 75 + 127) & (49 + 17 - -13 + 55 ^ 109 + 136 - 202 + 133
                     ^ -StringDecoder7.C("", (byte) 70, 67).length())) != 0) {
                  return;
               }
               break;
            }
            case 4:
               encodedStrings[constantTable[0]] = StringDecoder7.B("", (byte) 70, 66);
               break;
            default:
               break;
         }
         stage++;
         "".length();
         if (-StringDecoder7.D("", (byte) 70, 68).length()
               >= ((0XB8 ^ 0XBD) & ~(0XAF ^ 0XAA))) {
            return;
         }
      }

      "".length();
      if (-StringDecoder7.A("", (byte) 70, 65).length() > 0) {
         return;
      }
   }

   // Decrypts encodedStrings[index] with a DES key derived from seed and caches the result.
   private static String _1391484118(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The key is computed on every call, even when the slot is already filled and the key goes
      // unused.
      long key = seed ^ 0X5FL ^ 0XC6A24B0E2647151EL;
      // Once a slot is filled, later calls return it without using their seed, so the first
      // successful seed for an index fixes the result.
      if (decodedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(StringDecoder7.C("", (byte) 12, 67));
            keyFactory = SecretKeyFactory.getInstance(StringDecoder7.D("", (byte) 12, 68));
         } catch (Exception e) {
            // Provider lookup failures are rethrown unchecked, without the original exception as
            // cause.
            throw new RuntimeException(StringDecoder7.B("", (byte) 12, 66));
         }

         "".length();
         if (StringDecoder7.B("", (byte) 12, 66).length()
               != StringDecoder7.D("", (byte) 12, 68).length()) {
            return null;
         }

         byte[] keyBytes = new byte[constantTable[5]];
         keyBytes[constantTable[0]] = (byte) (key >>> constantTable[18]);
         int keyIndex = constantTable[3];

         while (keyIndex < constantTable[5]) {
            keyBytes[keyIndex] = (byte) (key << keyIndex * constantTable[5] >>> constantTable[18]);
            keyIndex++;
            "".length();
            if (StringDecoder7.A("", (byte) 12, 65).length()
                  == ((5 ^ 0XB) & ~(0XB4 ^ 0XBA))) {
               return null;
            }
         }

         cipher.init(constantTable[19], keyFactory.generateSecret(new DESKeySpec(keyBytes)),
               new IvParameterSpec(new byte[constantTable[5]]));
         // A wrong key or damaged ciphertext surfaces as BadPaddingException or
         // IllegalBlockSizeException to the caller and leaves the slot null, so the next call
         // tries again.
         decodedStrings[index] = new String(
               cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
               StandardCharsets.UTF_8);
      }

      return decodedStrings[index];
   }

   public static UUID parseUuid(String uuid) {
      UUID result;
      // Null and empty input return null instead of throwing.
      if (uuid == null || uuid.isEmpty()) {
         result = null;
      } else {
         // Input containing the string from call-site slot 0 goes to UUID.fromString unchanged,
         // which throws IllegalArgumentException if it is not in the five-group hex form.
         if (uuid.contains(dashString(shiftedValueF, reversedMaskI ^ reversedMaskJ))) {
            result = UUID.fromString(uuid);
            "".length();
            if (-StringDecoder7.A("", (byte) 25, 65).length() >= 0) {
               return null;
            }
         } else {
            // Otherwise each match of the regex from slot 2 is replaced by the string from slot 3
            // through String.replaceAll, so group references in the replacement are expanded, and
            // the result must then parse as a standard UUID.
            String normalized = uuid.replaceAll(patternString(maskedValueB & reversedValueB, reversedMaskB),
                  replacementString(shiftedValueE, reversedMaskE ^ reversedMaskC));
            result = UUID.fromString(normalized);
            "".length();
            if (((0X69 ^ 0X75) & ~(0X40 ^ 0X5C)) != 0) {
               return null;
            }
         }

      }

      return result;
   }

   public static UUID offlineUuid(String name) {
      // The key passed here equals the one patternString receives, since reversedMaskH and
      // reversedMaskB reverse the same literal.
      String prefix = prefixString(shiftedValueA & shiftedValueC, reversedMaskH);
      // nameUUIDFromBytes hashes the UTF-8 bytes with MD5 and marks the result as version 3, so
      // the same name always gives the same UUID; a null name is concatenated as the text null
      // rather than rejected.
      return UUID.nameUUIDFromBytes((prefix + name).getBytes(Charsets.UTF_8));
   }

   private static String dashString(int index, long key) {
      // Slot 0 of the shared cell array caches this site; an empty cell means it has not been
      // linked yet.
      CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
      if (linked == null) {
         try {
            // The bootstrap handle is invoked with this class's lookup, a name and the (int, long)
            // to String type; site rejects any result that is not a CallSite of exactly that type.
            linked = CallSiteLinkage.keep(0,
                  CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        stringSiteType()),
                  null);
         } catch (LinkageError error) {
            // A linkage failure is stored in the cell too, so every later call rethrows the same
            // error instead of linking again.
            linked = CallSiteLinkage.keep(0, null, error);
         }
      }
      try {
         // invokeExact needs the int and long argument types and the String cast to match the site
         // type exactly, or it throws WrongMethodTypeException.
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         // pass rethrows the original Throwable unchanged, checked or not; the throw keyword here
         // only satisfies the compiler.
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String patternString(int index, long key) {
      // Same linking scheme as dashString, cached in slot 2.
      CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(2,
                  CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        stringSiteType()),
                  null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(2, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String prefixString(int index, long key) {
      // Same linking scheme, cached in slot 4.
      CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(4,
                  CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        stringSiteType()),
                  null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(4, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String replacementString(int index, long key) {
      // Same linking scheme, cached in slot 3.
      CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(3,
                  CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        stringSiteType()),
                  null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(3, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      // Slot 1 holds the bootstrap handle shared by all four string sites, so the lookup is done
      // once and reused.
      CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(1,
                  MethodHandles.lookup()
                        .findStatic(UuidUtils.class, "", bootstrapType()),
                  null);
         } catch (ReflectiveOperationException error) {
            // Reflective lookup failures are turned into the matching LinkageError before being
            // cached, so get rethrows them as unchecked errors.
            linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(1, null, error);
         }
      }
      // Throws the cached error if the lookup failed.
      return (MethodHandle) linked.get();
   }

   private static MethodType bootstrapType() {
      // The lookup only finds a static method whose type is exactly (Lookup, String, MethodType)
      // returning Object.
      Class<?>[] parameters = new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class };
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType stringSiteType() {
      // Every string site takes an int and a long and returns String; site compares the linked
      // target's type against this one.
      Class<?>[] parameters = new Class<?>[] { Integer.TYPE, Long.TYPE };
      return MethodType.methodType(String.class, parameters);
   }

   static {
      // Must come first: every assignment below reads constantTable.
      initConstants();
      // Index and key pairs handed to the string call sites.
      shiftedValueF = constantTable[0] >>> constantTable[1] | constantTable[0] << (constantTable[1] ^ constantTable[2])
            + constantTable[3];
      reversedMaskI = Long.reverse(5963693090714910502L);
      reversedMaskJ = Long.reverse(-432345564227567616L);
      maskedValueB = (Integer.MIN_VALUE >>> constantTable[4]
            | Integer.MIN_VALUE << (constantTable[4] ^ constantTable[2]) + constantTable[3])
            & constantTable[2];
      reversedValueB = Integer.reverse(constantTable[2]);
      reversedMaskB = Long.reverse(-6286097895732838618L);
      shiftedValueE = constantTable[5] >>> constantTable[6] | constantTable[5] << (constantTable[6] ^ constantTable[2])
            + constantTable[3];
      // reversedMaskE and reversedMaskI reverse the same literal, as do reversedMaskC and
      // reversedMaskJ, so replacementString and dashString receive the same key.
      reversedMaskE = Long.reverse(5963693090714910502L);
      reversedMaskC = Long.reverse(-432345564227567616L);
      firstSpareIndex = (constantTable[7] >>> constantTable[8]
            | constantTable[7] << (constantTable[8] ^ constantTable[2]) + constantTable[3]) & constantTable[2];
      firstSpareKey = Long.reverse(5963693090714910502L);
      firstSpareMask = Long.reverse(-432345564227567616L);
      secondSpareIndex = Integer.MIN_VALUE >>> constantTable[9] | Integer.MIN_VALUE << -constantTable[9];
      secondSpareKey = Long.reverse(5963693090714910502L);
      secondSpareMask = Long.reverse(-432345564227567616L);
      thirdSpareIndex = Integer.reverse(constantTable[10]);
      thirdSpareMask = constantTable[2] >>> constantTable[11] | constantTable[2] << (constantTable[11] ^ constantTable[2])
            + constantTable[3];
      thirdSpareKey = Long.reverse(-6286097895732838618L);
      shiftedValueA = constantTable[12] >>> constantTable[13] | constantTable[12] << (constantTable[13] ^ constantTable[2])
            + constantTable[3];
      shiftedValueC = constantTable[2] >>> constantTable[14] | constantTable[2] << (constantTable[14] ^ constantTable[2])
            + constantTable[3];
      reversedMaskH = Long.reverse(-6286097895732838618L);
      // An int shift uses only the low five bits of its count, so << -n equals << (32 - n) and
      // this is Integer.rotateRight(constantTable[15], constantTable[16]).
      decodedStringCount = constantTable[15] >>> constantTable[16] | constantTable[15] << -constantTable[16];
      // Integer.reverse mirrors the bit order of constantTable[17].
      encodedStringCount = Integer.reverse(constantTable[17]);
      // Both arrays are allocated before initEncryptedStrings runs, since it writes encodedStrings
      // and _1391484118 indexes both.
      decodedStrings = new String[decodedStringCount];
      encodedStrings = new String[encodedStringCount];
      try {
         initEncryptedStrings();
      } catch (GeneralSecurityException e) {
         // A failed cipher setup fails class initialization, so any later use of the class gets
         // NoClassDefFoundError.
         throw new ExceptionInInitializerError(e);
      }
   }

   /**
    * Immutable holder for one linked value or the LinkageError raised while linking it; the five
    * cells are addressed by the fixed slot numbers used in the methods above.
    */
   private static final class CallSiteLinkage {
      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(5);
      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object v, LinkageError e) {
         this.value = v;
         this.error = e;
      }

      static CallSiteLinkage keep(int i, Object v, LinkageError e) {
         // compareAndSet only fills an empty cell and the method returns whatever the cell then
         // holds, so under a race every thread uses the first stored result and a losing thread's
         // value is dropped.
         cells.compareAndSet(i, null, new CallSiteLinkage(v, e));
         return cells.get(i);
      }

      Object get() {
         // The error takes precedence: a holder with an error never yields its value.
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object site(MethodHandle h, Object... p) {
         try {
            // p is (lookup, name, type), so p[2] is the requested MethodType that the returned
            // site's target must match exactly.
            Object r = h.invokeWithArguments(p);
            if (!(r instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite) r).getTarget().type().equals(p[2])) {
               throw new WrongMethodTypeException();
            } else {
               return r;
            }
         } catch (Error error) {
            // Errors pass through untouched; anything else, including the ClassCastException and
            // WrongMethodTypeException thrown above, is wrapped in BootstrapMethodError.
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle h, Object... p) {
         try {
            if (h.type().parameterCount() >= 2 && h.type().parameterType(0) == MethodHandles.Lookup.class) {
               return MethodHandles.identity((Class<?>) p[2]).invoke(h.invokeWithArguments(p));
            } else {
               throw new BootstrapMethodError();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException e) {
         // A LinkageError cause is returned as is; otherwise the exception type selects
         // IllegalAccessError, NoSuchMethodError or NoSuchFieldError, with
         // IncompatibleClassChangeError as the fallback.
         if (e.getCause() instanceof LinkageError) {
            return (LinkageError) e.getCause();
         } else {
            LinkageError v = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
               v = new IllegalAccessError(e.getMessage());
            }

            if (e instanceof NoSuchMethodException) {
               v = new NoSuchMethodError(e.getMessage());
            }

            if (e instanceof NoSuchFieldException) {
               v = new NoSuchFieldError(e.getMessage());
            }

            // The new error keeps the underlying cause when there is one, else the reflective
            // exception itself.
            v.initCause(e.getCause() == null ? e : e.getCause());
            return v;
         }
      }

      /**
       * The generic cast lets a checked Throwable escape without a throws clause; erasure makes
       * the cast a no-op, so t is thrown as is and the method never returns normally.
       */
      @SuppressWarnings("unchecked")
      static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
         throw (T) t;
      }
   }
}
