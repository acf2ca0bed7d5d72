/*
 * Builds delimited token strings and checks a token against a text, passing string constants and
 * inputs to the inherited digest method. Every string constant comes from a sixteen-entry table of
 * Base64 text that initStrings fills when the class loads. Each linkedStringN method creates a
 * MutableCallSite through bootstrap on first use, keeps it in a Linkage cell, and invokes its
 * target a(int, long), which decrypts one table entry with a DESKeySpec key and keeps the result
 * in decodedCache. The int argument picks the table entry and the long argument feeds the key. The
 * static initializer must allocate and fill both arrays before prefix is read.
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

/**
 * Has only static members; it extends DigestUtil for the two-argument digest calls used to build
 * and check tokens.
 */
public final class LoginTokenCodec extends DigestUtil {

   /**
    * Holds table entry 15, set once in the static initializer after the table is filled.
    */
   private static final String prefix;
   private static int tokenOffset;
   private static long separatorSeed;
   private static int minPartCount;
   private static int coinCode;
   private static int bootArg;
   private static long headerKey;
   private static int rejectFlag;
   private static long pairKey;
   private static int nameIndex;
   /**
    * Rotating 0 leaves 0, so the separator that verifyToken splits on is table entry 0.
    */
   private static int separatorCode = 0 >>> 83 | 0 << ~83 + 1;
   private static int valueIndex;
   private static long decryptKey;
   private static long fallbackKey;
   private static long keyMask;
   private static long lookupKey;
   private static int extraIndex;
   private static int lengthCode;
   private static long tailKey;
   private static int sepCode;
   private static int parityCode;
   private static int typeIndex;
   private static long segmentKey;
   private static long sepKey;
   private static int expectedParts;
   private static long separatorMask;
   private static int fieldIndex;
   private static long tokenKey;
   private static long typeKey2;
   private static int ownerIndex;
   private static int hashCode;
   private static long altKey;
   private static long secondaryKey;
   private static long suffixKey;
   private static int stringCount;
   private static long bootKey;
   private static int suffixIndex;
   private static int radixCode;
   private static long midKey;
   private static int emptyMask;
   /**
    * Decrypted text by table index; a null slot means it has not been decrypted yet, or that its
    * decryption failed.
    */
   private static String[] decodedCache;
   private static int midMask;
   private static int sepPart;
   private static long suffixBaseKey;
   private static long rotationKey;
   private static int suffixCode;
   private static long baseKey;
   /**
    * Base64 cipher text by table index, written once by initStrings and read by a.
    */
   private static String[] encodedStrings4;
   private static int encodedCount;
   private static int keyTail;
   private static int invalidFlag;
   private static int altPartCount;
   private static int prefixKey;
   private static int headerCode;
   private static int maskCode;
   private static int keyPrefixCode;
   private static long offsetKey;
   private static long typeKey;
   private static long hashKey;
   private static int tailCode;
   private static int splitCode;

   static {
      // Each x >>> n | x << ~n + 1 is a rotate right by n mod 32, because ~n + 1 equals -n, and &
      // ~0 keeps every bit. Integer.reverse mirrors the bit order, so
      // Integer.reverse(Integer.MIN_VALUE) is 1 and Integer.reverse(-1) is -1.
      separatorSeed = Long.reverse(7078995995732085555L);
      offsetKey = Long.reverse(Long.MIN_VALUE);
      // 0xC0000000 reversed gives 3, and 2^19 rotated right by 17 gives 4. These are the only part
      // counts verifyToken accepts.
      expectedParts = Integer.reverse(-1073741824);
      altPartCount = 524288 >>> 17 | 524288 << -17;
      // rejectFlag and invalidFlag are both 0, so verifyToken's early returns yield false.
      rejectFlag = Integer.reverse(0);
      nameIndex = Integer.reverse(Integer.MIN_VALUE);
      typeIndex = Integer.reverse(Integer.MIN_VALUE);
      baseKey = Long.reverse(7078995995732085555L);
      typeKey = Long.reverse(Long.MIN_VALUE);
      invalidFlag = Integer.reverse(0);
      hashCode = Integer.reverse(1073741824);
      secondaryKey = Long.reverse(7078995995732085555L);
      separatorMask = Long.reverse(Long.MIN_VALUE);
      valueIndex = Integer.reverse(1073741824);
      splitCode = (6144 >>> 139 | 6144 << ~139 + 1) & ~0;
      segmentKey = Long.reverse(7078995995732085555L);
      keyMask = Long.reverse(Long.MIN_VALUE);
      minPartCount = (16777216 >>> 215 | 16777216 << -215) & ~0;
      fieldIndex = Integer.reverse(Integer.MIN_VALUE);
      sepCode = (131072 >>> 79 | 131072 << ~79 + 1) & ~0;
      maskCode = -1 >>> 177 | -1 << ~177 + 1;
      sepKey = Long.reverse(-2144376041122690253L);
      tokenOffset = 167772160 >>> 185 | 167772160 << ~185 + 1;
      emptyMask = Integer.reverse(-1);
      tokenKey = Long.reverse(-2144376041122690253L);
      ownerIndex = Integer.reverse(0);
      radixCode = Integer.reverse(1610612736);
      typeKey2 = Long.reverse(7078995995732085555L);
      hashKey = Long.reverse(Long.MIN_VALUE);
      suffixCode = (939524096 >>> 219 | 939524096 << ~219 + 1) & ~0;
      suffixBaseKey = Long.reverse(-2144376041122690253L);
      extraIndex = Integer.reverse(-1073741824);
      keyPrefixCode = Integer.reverse(268435456);
      lookupKey = Long.reverse(-2144376041122690253L);
      lengthCode = (73728 >>> 109 | 73728 << ~109 + 1) & ~0;
      tailKey = Long.reverse(7078995995732085555L);
      altKey = Long.reverse(Long.MIN_VALUE);
      suffixIndex = Integer.reverse(402653184);
      headerCode = Integer.reverse(1342177280);
      headerKey = Long.reverse(-2144376041122690253L);
      parityCode = 180224 >>> 110 | 180224 << ~110 + 1;
      coinCode = Integer.reverse(-1);
      rotationKey = Long.reverse(-2144376041122690253L);
      sepPart = Integer.reverse(805306368);
      midMask = (-1 >>> 108 | -1 << ~108 + 1) & ~0;
      midKey = Long.reverse(-2144376041122690253L);
      tailCode = (6815744 >>> 115 | 6815744 << -115) & ~0;
      pairKey = Long.reverse(7078995995732085555L);
      suffixKey = Long.reverse(Long.MIN_VALUE);
      bootArg = Integer.reverse(1879048192);
      bootKey = Long.reverse(-2144376041122690253L);
      stringCount = Integer.reverse(134217728);
      encodedCount = 1073741824 >>> 218 | 1073741824 << ~218 + 1;
      prefixKey = -1073741821 >>> 190 | -1073741821 << ~190 + 1;
      keyTail = Integer.reverse(-1);
      fallbackKey = Long.reverse(-2144376041122690253L);
      // Both arrays get 16 slots: stringCount reverses 2^27 to 16, and encodedCount rotates 2^30
      // right by 26 to 16. This matches the slots 0 to 15 that initStrings writes.
      decodedCache = new String[stringCount];
      encodedStrings4 = new String[encodedCount];
      // Must run before any linkedString call, because a decodes encodedStrings4 and would
      // otherwise find a null entry.
      initStrings();
      // prefixKey rotates 0xC0000003 right by 30 (190 mod 32), giving 15. keyTail is -1, so the
      // AND keeps 15.
      prefix = linkedString0(prefixKey & keyTail, fallbackKey);
   }

    /**
     * Returns the digest of the input under table entry 14, since bootArg reverses 0x70000000 to
     * 14. The first call links the site and decrypts the entry; later calls reuse both.
     */
    public static String decodeText(String encoded) {
        return digest(linkedString1(bootArg, bootKey), encoded);
    }

    // Bootstrap for the string call sites; binds them to a(int, long), which is found by name.
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
       try {
          return new MutableCallSite(caller.findStatic(LoginTokenCodec.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte)11, 67), LoginTokenCodec.class.getClassLoader())).asType(type));
       } catch (Exception e) {
          // A failed lookup becomes a RuntimeException whose message joins the site name and type,
          // keeping the original exception as its cause.
          throw new RuntimeException(StringDecoder7.A("", (byte)11, 65) + name + StringDecoder7.A("", (byte)11, 65) + type.toString(), e);
       }
    }

    /**
     * Concatenates entry 10, then the entry-11 digest of (the entry-12 digest of payload followed
     * by seed), then entry 13, then seed again, so seed ends the token in plain form. Indices:
     * headerCode reverses 0x50000000 to 10; parityCode rotates 11·2^14 right by 14 to 11 and
     * coinCode is -1; sepPart reverses to 12 and midMask is -1; tailCode rotates 13·2^19 right by
     * 19 to 13.
     */
    public static String buildToken(String payload, String seed) {
        return linkedString2(headerCode, headerKey) + digest(linkedString3(parityCode & coinCode, rotationKey), digest(linkedString4(sepPart & midMask, midKey), payload) + seed) + linkedString5(tailCode, pairKey ^ suffixKey) + seed;
    }

   private static void initStrings() {
       try {
           decryptKey = -3688342299661190074L;
           // The key is derived the same way as in a: a long is XORed with a fixed mask, then
           // split into DES key bytes.
           long key = decryptKey ^ 0x2d53a5f9e018e9dbL;
           Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
           SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
           // Splits the key big-endian into eight bytes: byte 0 is the top 8 bits, and shifting
           // left by index*8 then unsigned right by 56 isolates byte index. For 0x0102030405060708
           // this gives 1 through 8.
           byte[] keyBytes = new byte[8];
           keyBytes[0] = (byte) (key >>> 56);
           for (int index = 1; index < 8; index++) {
               keyBytes[index] = (byte) (key << index * 8 >>> 56);
           }
           // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
           cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
           // The test sees 1 and the post-decrement leaves 0, so the body runs once and the switch
           // takes case 0, filling all 16 slots.
           int remaining = 1;

           while(remaining-- > 0) {
               switch(remaining) {
                   case 0:
                       encodedStrings4[0] = StringDecoder7.C("", (byte)26, 67);
                       encodedStrings4[1] = StringDecoder7.B("", (byte)26, 66);
                       encodedStrings4[2] = StringDecoder7.E("", (byte)26, 69);
                       encodedStrings4[3] = StringDecoder7.D("", (byte)26, 68);
                       encodedStrings4[4] = StringDecoder7.B("", (byte)26, 66);
                       encodedStrings4[5] = StringDecoder7.B("", (byte)26, 66);
                       encodedStrings4[6] = StringDecoder7.D("", (byte)26, 68);
                       encodedStrings4[7] = StringDecoder7.A("", (byte)26, 65);
                       encodedStrings4[8] = StringDecoder7.A("", (byte)26, 65);
                       encodedStrings4[9] = StringDecoder7.C("", (byte)26, 67);
                       encodedStrings4[10] = StringDecoder7.E("", (byte)26, 69);
                       encodedStrings4[11] = StringDecoder7.B("", (byte)26, 66);
                       encodedStrings4[12] = StringDecoder7.A("", (byte)26, 65);
                       encodedStrings4[13] = StringDecoder7.D("", (byte)26, 68);
                       encodedStrings4[14] = StringDecoder7.E("", (byte)26, 69);
                       encodedStrings4[15] = StringDecoder7.D("", (byte)26, 68);
                       break;
                   case 1:
                       encodedStrings4[0] = StringDecoder7.C("", (byte)26, 67);
                       encodedStrings4[1] = StringDecoder7.B("", (byte)26, 66);
                       encodedStrings4[2] = StringDecoder7.B("", (byte)26, 66);
                       encodedStrings4[3] = StringDecoder7.D("", (byte)26, 68);
                       encodedStrings4[4] = StringDecoder7.C("", (byte)26, 67);
                       encodedStrings4[5] = StringDecoder7.A("", (byte)26, 65);
                       encodedStrings4[6] = StringDecoder7.C("", (byte)26, 67);
                       encodedStrings4[7] = StringDecoder7.A("", (byte)26, 65);
                       encodedStrings4[8] = StringDecoder7.E("", (byte)26, 69);
                       encodedStrings4[9] = StringDecoder7.A("", (byte)26, 65);
                       encodedStrings4[10] = StringDecoder7.A("", (byte)26, 65);
                       encodedStrings4[11] = StringDecoder7.D("", (byte)26, 68);
                       encodedStrings4[12] = StringDecoder7.F("", (byte)26, 70);
                       encodedStrings4[13] = StringDecoder7.F("", (byte)26, 70);
                       encodedStrings4[14] = StringDecoder7.F("", (byte)26, 70);
                       encodedStrings4[15] = StringDecoder7.D("", (byte)26, 68);
                       break;
                   case 2:
                       encodedStrings4[0] = StringDecoder7.D("", (byte)26, 68);
                       break;
                   case 3:
                   default:
                       break;
                   case 4:
                       encodedStrings4[0] = StringDecoder7.A("", (byte)26, 65);
               }
           }
       } catch (Throwable thrown) {
           // rethrow throws the caught throwable unchanged, checked or not, so class
           // initialization fails with the original error.
           throw rethrow(thrown);
       }
   }

   // Resolved by name from the bootstrap; decrypts one string table entry and caches it.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
           InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // XORs the caller's key with 1 and the same mask initStrings uses, then splits the result
      // big-endian into the eight DES key bytes.
      long mixedKey = key ^ 1L ^ 0x2d53a5f9e018e9dbL;
      // Only the first call for an index decrypts. Later calls return the cached text whatever key
      // they pass, so the key for an index counts only once. The check and the store are not
      // locked, so concurrent first calls may each decrypt and write the same slot.
      if (decodedCache[index] == null) {
          Cipher cipher;
          SecretKeyFactory keyFactory;
          try {
              cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
              keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
          } catch (Exception e) {
              // A failure to get the cipher or key factory becomes an unchecked RuntimeException
              // without the original exception as its cause.
              throw new RuntimeException(StringDecoder7.E("", (byte)44, 69));
          }

           byte[] keyBytes = new byte[8];
           keyBytes[0] = (byte) (mixedKey >>> 56);
           for (int i = 1; i < 8; i++) {
               keyBytes[i] = (byte) (mixedKey << (i * 8) >>> 56);
           }
           cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
           // Base64-decodes the table entry, decrypts it, and reads the bytes as UTF-8. If this
           // throws, the slot stays null and the next call tries again.
           decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings4[index])), StandardCharsets.UTF_8);
      }

      return decodedCache[index];
   }

    /**
     * Splits the token, requires 3 or 4 parts with a fixed second part, digests text under entry
     * 2, and compares the third part against a form chosen by the part count. Returns false on a
     * wrong count or a wrong second part; a null token throws.
     */
    public static boolean verifyToken(String text, String token) {
        // Splits on entry 0. String.split treats it as a regular expression and drops trailing
        // empty parts, so a token ending in separators yields fewer parts.
        String[] parts = token.split(linkedString6(separatorCode, separatorSeed ^ offsetKey));
        if (parts.length != expectedParts && parts.length != altPartCount) {
            return rejectFlag != 0;
        }

        // nameIndex and typeIndex are both 1: the second part must equal entry 1, ignoring case.
        String first = parts[nameIndex];
        if (!first.equalsIgnoreCase(linkedString7(typeIndex, baseKey ^ typeKey))) {
            return invalidFlag != 0;
        }

        // The static field hashCode is 2, so text is digested under entry 2. valueIndex reverses
        // 0x40000000 to 2, so decoded is the third part.
        String digest = digest(linkedString8(hashCode, secondaryKey ^ separatorMask), text);
        String decoded = parts[valueIndex];
        switch (parts.length) {
            case 3: {
                // With three parts, the whole token, not one part, is split again on entry 3
                // (splitCode rotates 3·2^11 right by 11 to 3). minPartCount rotates 2^24 right by
                // 23 to 2, so exactly two pieces select the suffix form.
                String[] payloadParts = token.split(linkedString9(splitCode, segmentKey ^ keyMask));
                if (payloadParts.length == minPartCount) {
                    String suffix = payloadParts[fieldIndex];
                    // fieldIndex 1 picks the second piece. The third part must equal the entry-4
                    // digest of the text digest plus suffix, followed by entry 5 and suffix.
                    // sepCode rotates 2^17 right by 15 to 4, and tokenOffset rotates 5·2^25 right
                    // by 25 to 5; both masks are -1.
                    return decoded.equals(
                        digest(
                            linkedString10(sepCode & maskCode, sepKey),
                            digest + suffix
                        ) + linkedString11(tokenOffset & emptyMask, tokenKey) + suffix
                    );
                } else if (payloadParts.length > 0) {
                    // With one piece, or three or more, piece 0 must equal entry 6, the second
                    // part, entry 7, then the text digest. radixCode reverses 0x60000000 to 6, and
                    // suffixCode rotates 7·2^27 right by 27 to 7. Split returns one piece when the
                    // pattern never matches.
                    return payloadParts[ownerIndex].equals(
                        linkedString12(radixCode, typeKey2 ^ hashKey)
                            + first
                            + linkedString13(suffixCode, suffixBaseKey)
                            + digest
                    );
                } else {
                    // Taken when the second split returns no pieces, which String.split does when
                    // every piece it would produce is empty.
                    return decoded.equals(digest);
                }
            }
            case 4: {
                // extraIndex reverses 0xC0000000 to 3, the fourth part. The third part must equal
                // the entry-8 digest of the text digest followed by that part, since keyPrefixCode
                // reverses 2^28 to 8.
                String salt = parts[extraIndex];
                return decoded.equals(
                    digest(
                        linkedString14(keyPrefixCode, lookupKey),
                        digest + salt
                    )
                );
            }
            default:
                // The message is entry 9 (lengthCode rotates 9·2^13 right by 13) followed by the
                // part count.
                throw new IllegalArgumentException(
                    linkedString15(lengthCode, tailKey ^ altKey) + parts.length
                );
        }
    }

    /**
     * The seed comes from KeyDecoder.decode on TableHolder.table with suffixIndex, which
     * Integer.reverse turns from 0x18000000 into 24.
     */
    public static String wrapWithKey(String payload) {
        return buildToken(payload, KeyDecoder.decode(TableHolder.table, suffixIndex));
    }

   /**
    * Records the outcome of linking one slot, either a value or the LinkageError raised while
    * producing it. Of the 17 cells, cell 1 holds the bootstrap handle, and cells 0 and 2 to 16
    * hold the sixteen string call sites.
    */
   private static final class Linkage {
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(17);
      final Object value;
      final LinkageError error;

      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * The first writer wins through compareAndSet, and every caller returns the stored record.
       * Racing threads therefore share one call site, and a recorded failure is never replaced.
       */
      static Linkage keep(int index, Object value, LinkageError error) {
         cells.compareAndSet(index, null, new Linkage(value, error));
         return cells.get(index);
      }

      /**
       * Throws the recorded error on every call, so a failed link fails each later use the same
       * way instead of retrying.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * Runs a bootstrap with (lookup, name, type) and accepts only a CallSite whose target type
       * equals args[2], the requested MethodType. Errors pass through as they are; any other
       * throwable is wrapped in BootstrapMethodError.
       */
      static Object site(MethodHandle bootstrap, Object... args) {
         try {
            Object kept = bootstrap.invokeWithArguments(args);
            if (!(kept instanceof CallSite)) {
               throw new ClassCastException();
            } else if (((CallSite)kept).getTarget().type().equals(args[2])) {
               return kept;
            } else {
               throw new WrongMethodTypeException();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Requires a bootstrap with at least two parameters and a Lookup first. Its result passes
       * through an identity handle for the class in args[2], which casts it to that class; a
       * failed cast is wrapped in BootstrapMethodError.
       */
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
       * Returns the cause when it is already a LinkageError. Otherwise it maps
       * IllegalAccessException, NoSuchMethodException and NoSuchFieldException to the matching
       * Error and defaults to IncompatibleClassChangeError. These three exception types are
       * unrelated, so at most one branch replaces the default.
       */
      static LinkageError failure(ReflectiveOperationException e) {
         if (e.getCause() instanceof LinkageError) {
            return (LinkageError)e.getCause();
         } else {
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
               error = new IllegalAccessError(e.getMessage());
            }

            if (e instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(e.getMessage());
            }

            if (e instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(e.getMessage());
            }

            // The cause is the exception's own cause when it has one, else the exception itself.
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
         }
      }

      /**
       * The cast to T is erased, so any throwable, checked ones included, is thrown without
       * wrapping. The RuntimeException return type only lets callers write throw pass(...).
       */
      @SuppressWarnings("unchecked")
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T)thrown;
      }
   }

   /**
    * Matches bootstrap's (Lookup, String, MethodType) to Object signature, for the findStatic in
    * bootstrapHandle.
    */
   private static MethodType bootstrapType() {
      Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * Finds the handle once and stores it in cell 1. A ReflectiveOperationException is converted by
    * Linkage.failure and, like any LinkageError, stored so every later call throws it again.
    */
   private static MethodHandle bootstrapHandle() {
      Linkage linked = Linkage.cells.get(1);
      if (linked == null) {
         try {
            linked = Linkage.keep(
               1, MethodHandles.lookup().findStatic(LoginTokenCodec.class, "", bootstrapType()), null
            );
         } catch (ReflectiveOperationException error) {
            linked = Linkage.keep(1, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   /**
    * This is the (int, long) to String type every string site must have: site() rejects any other
    * target type, and invokeExact needs this exact shape.
    */
   private static MethodType stringSiteType() {
      Class<?>[] parameters = new Class<?>[]{int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

    /**
     * Links cell 0 on first use, then invokes the site's current target with (code, key). The
     * String cast and the int and long parameters are what make invokeExact match stringSiteType.
     * Only the static initializer calls this method, for entry 15.
     */
    private static String linkedString0(int code, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }

        try {
            // Checked exceptions from the target, such as the cipher exceptions a declares, are
            // thrown on unchanged through Linkage.pass.
            return (String) ((CallSite)linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern on cell 2; decodeText reads entry 14 through it.
     */
    private static String linkedString1(int code, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite)linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 3; buildToken reads entry 10 through it.
     */
    private static String linkedString2(int code, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }

        try {
            return (String) ((CallSite)linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 4; buildToken reads entry 11, the outer digest argument.
     */
    private static String linkedString3(int code, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }

        try {
            return (String) ((CallSite)linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 5; buildToken reads entry 12, used for the payload digest.
     */
    private static String linkedString4(int code, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }

        try {
            return (String) ((CallSite)linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 6; buildToken reads entry 13, which is placed before the trailing seed.
     */
    private static String linkedString5(int code, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }

        try {
            return (String) ((CallSite)linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 7; verifyToken reads entry 0, the split pattern.
     */
    private static String linkedString6(int code, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }

        try {
            return (String) ((CallSite)linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 8; verifyToken reads entry 1, compared with the second part.
     */
    private static String linkedString7(int code, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }

        try {
            return (String) ((CallSite)linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 9; verifyToken reads entry 2, used to digest the text.
     */
    private static String linkedString8(int code, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }

        try {
            return (String) ((CallSite)linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 10; verifyToken reads entry 3 for the second split.
     */
    private static String linkedString9(int code, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }

        try {
            return (String) ((CallSite)linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 11; verifyToken reads entry 4 for the suffix-form digest.
     */
    private static String linkedString10(int code, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }

        try {
            return (String) ((CallSite)linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 12; verifyToken reads entry 5, which sits between digest and suffix.
     */
    private static String linkedString11(int code, long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }

        try {
            return (String) ((CallSite)linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 13; verifyToken reads entry 6, which starts the piece-0 comparison.
     */
    private static String linkedString12(int code, long key) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }

        try {
            return (String) ((CallSite)linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 14; verifyToken reads entry 7, which sits between the second part and the digest.
     */
    private static String linkedString13(int code, long key) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }

        try {
            return (String) ((CallSite)linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 15; verifyToken reads entry 8 for the four-part digest.
     */
    private static String linkedString14(int code, long key) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }

        try {
            return (String) ((CallSite)linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 16; verifyToken reads entry 9 for the exception message.
     */
    private static String linkedString15(int code, long key) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }

        try {
            return (String) ((CallSite)linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

   /**
    * Uses the same erased-cast throw as Linkage.pass, so initStrings can pass on any throwable
    * unchanged.
    */
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }
}
