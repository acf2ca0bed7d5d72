/*
 * Provides a base for actions that need a persistent token. prepare() logs a status line chosen by
 * PluginConfig.isEnabled(), loads a stored value from an AuthSession into cachedValue, and when
 * none is found creates one with randomToken(), stores it and logs two warnings. All message text,
 * the session name and the stored key come from the decodeTextN helpers. Each helper lazily links
 * a call site through CallSiteLinker and invokes its (int, long) to String target with a table
 * index and a key built from the paired long fields. The static initializer must run in order:
 * constants, then the indices and keys derived from them, then the two table arrays, then
 * initDecoders() filling encodedStrings, and only then the alphabet, which is itself decoded.
 * Subclasses implement execute() and can read cachedValue once prepare() has run.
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
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public abstract class EncryptedMessageBase {

   /**
    * Key fields are passed to the decoders either as the XOR of an A and a B field or as a single
    * field. Each is set once in the static initializer through Long.reverse, which mirrors the 64
    * bits of its argument.
    */
   static long alphabetKeyB;
   static long loggedInKeyB;
   static long msgKeyA;
   static long msgKeyB;
   static long storedKeyKey;
   static long prefixKeyA;
   static long prefixKeyB;
   static long alphabetKeyA;
   /**
    * Table index used to decode the alphabet, so it must be set before the alphabet line of the
    * static initializer.
    */
   static int keyIndex;
   static long loggedInKeyA;
   static long fallbackKey;
   static long sessionKeyB;
   static long rangeKey;
   static long sessionKeyA;
   static long rangeKeyA;
   static long pathKey;
   /**
    * Length of decodedCache. decryptAt uses one index for both decodedCache and encodedStrings, so
    * a valid index must be below both decodedCount and encodedCount.
    */
   static int decodedCount;
   /**
    * Exclusive upper bound of the loop in randomToken. The token length is randomEnd minus
    * randomStart, or zero when that difference is not positive.
    */
   static int randomEnd;
   static long rangeKeyB;
   static long msgKeyC;
   static int encodedCount;
   /**
    * Token that prepare() loads or generates for subclasses. It stays null until prepare() runs,
    * and a second prepare() call keeps the old value if the session file is absent.
    */
   protected String cachedValue;
   /**
    * Characters that randomToken picks from. It is assigned last in the static initializer because
    * decoding it needs the tables that initDecoders fills.
    */
   static final char[] alphabet;
   /**
    * Per-index plaintext cache that decryptAt fills lazily; a null slot means that entry has not
    * been decrypted yet.
    */
   static String[] decodedCache;
   static long desKeyBits;
   /**
    * Base64 text that decryptAt decodes and decrypts. initDecoders writes it during class
    * initialization.
    */
   static String[] encodedStrings;
   /**
    * Integer table built by initConstants. The derived indices, masks and key-byte loops all read
    * it, so it must exist before anything else in the initializer.
    */
   static int[] constants;
   static int prefixIndex;
   static int loggedInIndex;
   static int notLoggedInIndex;
   static int sessionIndex;
   static int keyMaskA;
   static int keyMaskB;
   static int pathMaskA;
   static int pathMaskB;
   static int msgSeedA;
   static int msgSeedB;
   static int msgMaskB;
   static int rangeSeedA;
   static int rangeSeedB;
   static int randomStart;


   static {
      // Must come first, because every derived index and mask below reads the constants table.
      initConstants();
      // The form x >>> n | x << (n ^ c) + d ORs a right shift and a left shift of the same value.
      // It is a rotation when the two counts sum to a multiple of 32, since Java uses only the low
      // five bits of an int shift count.
      prefixIndex = constants[0] >>> constants[1] | constants[0] << (constants[1] ^ constants[2]) + constants[3];
      prefixKeyA = Long.reverse(-2633610898327138799L);
      prefixKeyB = Long.reverse(-7349874591868649472L);
      loggedInIndex = constants[4] >>> constants[5] | constants[4] << (constants[5] ^ constants[2]) + constants[3];
      loggedInKeyA = Long.reverse(-2633610898327138799L);
      loggedInKeyB = Long.reverse(-7349874591868649472L);
      // The trailing & constants[2] masks the combined value before it is stored as an index.
      notLoggedInIndex = (constants[6] >>> constants[7] | constants[6] << (constants[7] ^ constants[2]) + constants[3]) & constants[2];
      fallbackKey = Long.reverse(4716263693541510673L);
      // Integer.reverse mirrors all 32 bits, so the table holds the bit-reversed form of this
      // index.
      sessionIndex = Integer.reverse(constants[8]);
      sessionKeyA = Long.reverse(-2633610898327138799L);
      sessionKeyB = Long.reverse(-7349874591868649472L);
      keyMaskA = (constants[9] >>> constants[10] | constants[9] << (constants[10] ^ constants[2]) + constants[3]) & constants[2];
      // x >>> n | x << -n is a right rotation by n, the same result as Integer.rotateRight(x, n).
      keyMaskB = constants[2] >>> constants[11] | constants[2] << -constants[11];
      storedKeyKey = Long.reverse(4716263693541510673L);
      pathMaskA = constants[12] >>> constants[13] | constants[12] << -constants[13];
      pathMaskB = Integer.reverse(constants[2]);
      pathKey = Long.reverse(4716263693541510673L);
      msgSeedA = (constants[14] >>> constants[15] | constants[14] << (constants[15] ^ constants[2]) + constants[3]) & constants[2];
      msgKeyA = Long.reverse(-2633610898327138799L);
      msgKeyB = Long.reverse(-7349874591868649472L);
      msgSeedB = Integer.reverse(constants[16]);
      msgMaskB = constants[2] >>> constants[17] | constants[2] << -constants[17];
      msgKeyC = Long.reverse(4716263693541510673L);
      rangeSeedA = Integer.reverse(constants[18]);
      rangeKey = Long.reverse(4716263693541510673L);
      rangeSeedB = Integer.reverse(constants[19]);
      rangeKeyA = Long.reverse(-2633610898327138799L);
      rangeKeyB = Long.reverse(-7349874591868649472L);
      randomStart = Integer.reverse(constants[0]);
      randomEnd = Integer.reverse(constants[9]);
      decodedCount = (constants[20] >>> constants[5] | constants[20] << (constants[5] ^ constants[2]) + constants[3]) & constants[2];
      encodedCount = Integer.reverse(constants[21]);
      keyIndex = Integer.reverse(constants[22]);
      alphabetKeyA = Long.reverse(-2633610898327138799L);
      alphabetKeyB = Long.reverse(-7349874591868649472L);
      // Both arrays must be allocated before initDecoders writes into encodedStrings and before
      // decryptAt caches into decodedCache. Moving these lines later would throw a
      // NullPointerException during class initialization.
      decodedCache = new String[decodedCount];
      encodedStrings = new String[encodedCount];
      initDecoders();
      // This goes through decodeText0 and the linked call site, so it depends on every earlier
      // step of this block.
      alphabet = decodeText0(keyIndex, alphabetKeyA ^ alphabetKeyB).toCharArray();
   }

   /**
    * Logs a status line, then loads the stored token or creates and saves a new one, leaving the
    * result in cachedValue.
    */
   protected void prepare() {
      // The prefix and the status word are appended to one builder and logged as a single tagged
      // message.
      StringBuilder builder = new StringBuilder().append(decodeText1(prefixIndex, prefixKeyA ^ prefixKeyB));
      String status;
      // The status string depends on PluginConfig.isEnabled(): one table entry is used when it
      // returns true, another when it returns false.
      if (PluginConfig.isEnabled()) {
         status = decodeText2(loggedInIndex, loggedInKeyA ^ loggedInKeyB);
         if (((0x9a ^ 0xc0) & ~(7 ^ 0x5d)) != 0) {
            return;
         }
      } else {
         status = decodeText3(notLoggedInIndex, fallbackKey);
      }

      ErrorLogger.logTagged(String.valueOf(builder.append(status)));
      // The session is named by a decoded string. The fileExists() check guards the read, so an
      // absent file leaves cachedValue unchanged.
      AuthSession session = new AuthSession(decodeText4(sessionIndex, sessionKeyA ^ sessionKeyB));
      if (session.fileExists()) {
         this.cachedValue = session.getStringOrNull(decodeText5(keyMaskA & keyMaskB, storedKeyKey));
      }

      // Null and empty both count as missing, so an empty stored value is replaced rather than
      // reused.
      if (this.cachedValue == null || this.cachedValue.isEmpty()) {
         this.cachedValue = randomToken();
         // The new token is put into the session under a decoded key, and ensureLoaded() is called
         // right after the put.
         session.putValue(decodeText6(pathMaskA & pathMaskB, pathKey), this.cachedValue);
         session.ensureLoaded();

         // PluginConfig.isEnabled() is read again here, not reused from the first check, to choose
         // which pair of warnings is logged.
         if (PluginConfig.isEnabled()) {
            ErrorLogger.logWarning(decodeText7(msgSeedA, msgKeyA ^ msgKeyB));
            ErrorLogger.logWarning(decodeText8(msgSeedB & msgMaskB, msgKeyC));
            if (((0x31 ^ 0x59 ^ (0xa6 ^ 0x9f)) & (0x57 ^ 0x53 ^ (0xf2 ^ 0xa7)
                  ^ -StringDecoder7.B("", (byte) 113, 66).length()))
                  < -StringDecoder7.F("", (byte) 113, 70).length()) {
               return;
            }
         } else {
            ErrorLogger.logWarning(decodeText9(rangeSeedA, rangeKey));
            ErrorLogger.logWarning(decodeText10(rangeSeedB, rangeKeyA ^ rangeKeyB));
         }
      }

   }

   // Primes the DES cipher and fills the table of encoded strings.
   static void initDecoders() {
      try {
         desKeyBits = -8615182579075526949L;
         // This XORs with the same 64-bit mask that decryptAt applies, and the key bytes are cut
         // from the result.
         long keyBits = desKeyBits ^ 0x624788f04e36adbbL;
         Cipher cipher = Cipher.getInstance(StringDecoder7.D("", (byte) 92, 68));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.A("", (byte) 92, 65));
         // Each byte comes from shifting keyBits left by position times constants[23], then
         // unsigned right by constants[24]; the byte cast keeps the low eight bits. Position zero
         // needs no left shift, so it is set before the loop.
         byte[] keyBytes = new byte[constants[23]];
         keyBytes[constants[0]] = (byte) (int) (keyBits >>> constants[24]);

         for (int position = constants[3]; position < constants[23]; ++position) {
            keyBytes[position] = (byte) (int) (keyBits << position * constants[23] >>> constants[24]);
            if (StringDecoder7.D("", (byte) 92, 68).length()
                  <= -StringDecoder7.F("", (byte) 92, 70).length()) {
               return;
            }
         }

         // The cipher gets a key from a DESKeySpec over those bytes and an IV array of the same
         // length.
         cipher.init(constants[25], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constants[23]]));
         int limit = constants[3];

         // The switch runs once per step from constants[0] up to limit. Each case writes slots of
         // encodedStrings, so a later step overwrites an earlier one's slot, and a step with no
         // case, such as 3, changes nothing.
         for (int step = constants[0]; step < limit; ++step) {
            switch (step) {
            case 0:
               encodedStrings[constants[0]] = StringDecoder7.C("", (byte) 92, 67);
               encodedStrings[constants[3]] = StringDecoder7.D("", (byte) 92, 68);
               encodedStrings[constants[25]] = StringDecoder7.F("", (byte) 92, 70);
               encodedStrings[constants[26]] = StringDecoder7.B("", (byte) 92, 66);
               encodedStrings[constants[4]] = StringDecoder7.D("", (byte) 92, 68);
               encodedStrings[constants[27]] = StringDecoder7.E("", (byte) 92, 69);
               encodedStrings[constants[28]] = StringDecoder7.E("", (byte) 92, 69);
               encodedStrings[constants[29]] = StringDecoder7.A("", (byte) 92, 65);
               encodedStrings[constants[23]] = StringDecoder7.F("", (byte) 92, 70);
               encodedStrings[constants[30]] = StringDecoder7.A("", (byte) 92, 65);
               encodedStrings[constants[12]] = StringDecoder7.A("", (byte) 92, 65);
               if (-(0x3e ^ 0xc ^ (0x99 ^ 0xae)) >= 0) {
                  return;
               }
               break;
            case 1:
               encodedStrings[constants[0]] = StringDecoder7.B("", (byte) 92, 66);
               encodedStrings[constants[3]] = StringDecoder7.B("", (byte) 92, 66);
               encodedStrings[constants[25]] = StringDecoder7.C("", (byte) 92, 67);
               encodedStrings[constants[26]] = StringDecoder7.E("", (byte) 92, 69);
               encodedStrings[constants[4]] = StringDecoder7.A("", (byte) 92, 65);
               encodedStrings[constants[27]] = StringDecoder7.B("", (byte) 92, 66);
               encodedStrings[constants[28]] = StringDecoder7.E("", (byte) 92, 69);
               encodedStrings[constants[29]] = StringDecoder7.A("", (byte) 92, 65);
               encodedStrings[constants[23]] = StringDecoder7.B("", (byte) 92, 66);
               encodedStrings[constants[30]] = StringDecoder7.B("", (byte) 92, 66);
               encodedStrings[constants[12]] = StringDecoder7.C("", (byte) 92, 67);
               if ((0x48 ^ 0x4c) <= 0) {
                  return;
               }
               break;
            case 2:
               encodedStrings[constants[0]] = StringDecoder7.C("", (byte) 92, 67);
               if (((0xa9 ^ 0x9b) & ~(0x82 ^ 0xb0)) != 0) {
                  return;
               }
               break;
            case 4:
               encodedStrings[constants[0]] = StringDecoder7.C("", (byte) 92, 67);
               break;
            default:
               break;
            }

            if (StringDecoder7.F("", (byte) 92, 70).length() < 0) {
               return;
            }
         }

         if (StringDecoder7.D("", (byte) 92, 68).length() <= 0) {
            return;
         }

      } catch (Throwable thrown) {
         // Any failure, checked or not, is rethrown unchanged through sneakyThrow. During class
         // initialization, a non-Error surfaces wrapped in ExceptionInInitializerError.
         throw sneakyThrow(thrown);
      }
   }

   /**
    * Matches the (Lookup, String, MethodType) to Object shape that bootstrapType describes. It
    * finds a static method of this class by a decoded name and descriptor, adapts it to the
    * requested type with asType, and wraps it in a MutableCallSite. CallSiteLinker.site later
    * checks that the target type equals the requested one.
    */
   static Object bootstrapDecoder(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(EncryptedMessageBase.class,
               StringDecoder7.D("", (byte) 119, 68),
               MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 119, 70),
                     EncryptedMessageBase.class.getClassLoader())).asType(type));
      } catch (Exception exception) {
         // Lookup and adaptation failures, including a WrongMethodTypeException from asType, are
         // wrapped in a RuntimeException. Its message carries the call-site name and type, and the
         // original exception is kept as the cause.
         throw new RuntimeException(String.valueOf(new StringBuilder()
               .append(StringDecoder7.E("", (byte) 119, 69)).append(name)
               .append(StringDecoder7.D("", (byte) 119, 68))
               .append(type.toString())), exception);
      }
   }

   // Builds a random token from the characters of the alphabet.
   static String randomToken() {
      StringBuilder builder = new StringBuilder();
      // A fresh SecureRandom is made on each call. nextInt(alphabet.length) gives a uniform index
      // from zero to length minus one.
      SecureRandom random = new SecureRandom();

      // Example: with randomStart 2 and randomEnd 10 the loop appends eight characters. If
      // randomEnd is not above randomStart the result is empty, and an empty alphabet makes
      // nextInt throw IllegalArgumentException once the loop runs.
      for (int index = randomStart; index < randomEnd; ++index) {
         builder.append(alphabet[random.nextInt(alphabet.length)]);
         if (null != null) {
            return null;
         }
      }

      return String.valueOf(builder);
   }

   /**
    * Subclass-specific work. Nothing in this class calls it, so callers decide whether prepare()
    * runs first.
    */
   public abstract void execute();

   // Decrypts the encoded string at the given index once and caches the result.
   private static String decryptAt(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The caller's key is XOR-ed with 0x59 and with the mask initDecoders uses to give the long
      // the DES key bytes come from. This method has the same (int, long) to String shape as
      // decodeType.
      long keyBits = key ^ 0x59L ^ 0x624788f04e36adbbL;
      // Only the first call for an index builds a cipher and decrypts. Later calls return the
      // cached string without reading encodedStrings again.
      if (decodedCache[index] == null) {
         Cipher cipher = null;
         SecretKeyFactory keyFactory = null;

         try {
            cipher = Cipher.getInstance(StringDecoder7.E("", (byte) 125, 69));
            keyFactory = SecretKeyFactory.getInstance(StringDecoder7.D("", (byte) 125, 68));
         } catch (Exception exception) {
            // A failure to obtain the cipher or key factory becomes a RuntimeException with a
            // decoded message and no cause attached.
            throw new RuntimeException(StringDecoder7.A("", (byte) 125, 65));
         }

         if (null != null) {
            return null;
         }

         // Same byte slicing as in initDecoders, so equal keyBits give equal key bytes.
         byte[] keyBytes = new byte[constants[23]];
         keyBytes[constants[0]] = (byte) (int) (keyBits >>> constants[24]);

         for (int position = constants[3]; position < constants[23]; ++position) {
            keyBytes[position] = (byte) (int) (keyBits << position * constants[23] >>> constants[24]);
            if (((0x7d ^ 0x2f ^ (0xe0 ^ 0x8f)) & (0x6c ^ 0x7d ^ (0x40 ^ 0x6c)
                  ^ -StringDecoder7.B("", (byte) 125, 66).length())) != 0) {
               return null;
            }
         }

         // Cipher.init receives mode constants[25] and a fresh IV array as long as the key.
         cipher.init(constants[25], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constants[23]]));
         // The Base64 text is decoded to bytes, run through doFinal and read as UTF-8. A wrong key
         // or damaged text surfaces as the BadPaddingException or IllegalBlockSizeException this
         // method declares.
         decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
      }

      return decodedCache[index];
   }

   /**
    * Fills the 31-slot table that the static initializer reads. Some slots are lengths of
    * StringDecoder7 results, so that class is initialized and called from here.
    */
   static void initConstants() {
      constants = new int[31];
      constants[0] = (179 + 32 - 203 + 194 ^ 130 + 36 - 87 + 66) & (0xf ^ 0x46 ^ (0x82 ^ 0x90)
            ^ -StringDecoder7.A("", (byte) 47, 65).length());
      constants[1] = 0xd2 ^ 0xbf ^ (0x45 ^ 0xf);
      constants[2] = -StringDecoder7.C("", (byte) 47, 67).length();
      constants[3] = StringDecoder7.F("", (byte) 47, 70).length();
      constants[4] = 0x37 ^ 0x33;
      constants[5] = 0x3c ^ 0x21 ^ (0x42 ^ 0x7d);
      constants[6] = 99 + 15 - 74 + 103 ^ 126 + 70 - 193 + 156;
      constants[7] = 0x1c ^ 0x4c ^ (0x24 ^ 0x57);
      constants[8] = -(-(~0x109 & 0x7f4d) & (~0x198 & 0x40007fdb));
      constants[9] = -(35 + 110 - 46 + 130) & (~0x6703 & 0x20067e7);
      constants[10] = 3 + 22 - -141 + 81;
      constants[11] = 0xde ^ 0xa0;
      constants[12] = 0x9d ^ 0x97;
      constants[13] = (0x12 ^ 0x17) + (128 + 92 - 188 + 107) - (0x13 ^ 0x56) + (0x1b ^ 0x6d);
      constants[14] = 0xa2 ^ 0xbd ^ (0xbf ^ 0x90);
      constants[15] = 101 + 45 - 23 + 8;
      constants[16] = -(-(~2 & 0x7257) & (~0x8a & 0x200072de));
      constants[17] = 0xe9 ^ 0xbd;
      constants[18] = -(~0xa10 & 0x5fbc) & (~0x854 & 0x10005dff);
      constants[19] = -(~0x7d1d & 0x70007d1d);
      constants[20] = 0xa4 ^ 0x88;
      constants[21] = -(~0x340e & 0x3000340e);
      constants[22] = -(~0xc00 & 0x7e3b) & (~0xd05 & 0x50007f3f);
      constants[23] = 0x7f ^ 0x2b ^ (0 ^ 0x5c);
      constants[24] = 0x14 ^ 0x1f ^ (0x92 ^ 0xa1);
      constants[25] = StringDecoder7.C("", (byte) 47, 67).length();
      constants[26] = StringDecoder7.E("", (byte) 47, 69).length();
      constants[27] = 0x5e ^ 0x5b;
      constants[28] = 0x4a ^ 0x24 ^ (0x52 ^ 0x3a);
      constants[29] = 0x92 ^ 0x95;
      constants[30] = 4 ^ 0x59 ^ (0xe5 ^ 0xb1);
   }

   /**
    * Erasure makes the cast to T a no-op, so any Throwable, checked or not, is thrown without
    * being declared. The RuntimeException return type lets callers write throw sneakyThrow(t); the
    * method never returns normally.
    */
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static String decodeText0(int index, long key) {
      // Cell 0 holds this helper's call site; the first call builds it through bootstrapHandle and
      // site. A LinkageError, including a BootstrapMethodError from site, is stored so later calls
      // rethrow it instead of retrying.
      CallSiteLinker linked = CallSiteLinker.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(0, null, error);
         }
      }
      try {
         // invokeExact needs the call's symbolic type to match the target exactly. The int and
         // long arguments plus the String cast give (int, long) to String, which site already
         // checked against decodeType.
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         // Exceptions thrown by the target, checked or not, pass through unchanged.
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      // Cell 1 holds the bootstrap handle that every decodeText helper shares, so the first stored
      // lookup result is reused by all of them.
      CallSiteLinker linked = CallSiteLinker.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(EncryptedMessageBase.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            // Reflective failures from findStatic are turned into the matching LinkageError, so
            // they are cached and rethrown like any other linkage failure.
            linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(1, null, error);
         }
      }

      return (MethodHandle) linked.get();
   }

   private static MethodType bootstrapType() {
      // Describes (Lookup, String, MethodType) returning Object, the signature bootstrapDecoder
      // declares.
      Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType decodeType() {
      // The type each decodeText call site must have; site compares the bootstrap result's target
      // against it.
      Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, parameters);
   }

   private static String decodeText1(int index, long key) {
      // Links the same way as decodeText0 but in its own cell, 2. Helpers 1 through 10 use cells 2
      // through 11, so each caches its own call site or failure.
      CallSiteLinker linked = CallSiteLinker.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(2, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decodeText2(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(3, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decodeText3(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(4, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decodeText4(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(5);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(5, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decodeText5(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(6);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(6, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decodeText6(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(7);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(7, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decodeText7(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(8);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(8, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decodeText8(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(9);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(9, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decodeText9(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(10);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(10, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decodeText10(int index, long key) {
      // Cell 11 is the last slot of the 12-cell array, so another helper would need a larger cells
      // array.
      CallSiteLinker linked = CallSiteLinker.cells.get(11);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(11, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static final class CallSiteLinker {
      /**
       * Cell 0 and cells 2 to 11 serve the decodeText helpers, and cell 1 serves the bootstrap
       * handle.
       */
      static final AtomicReferenceArray<EncryptedMessageBase.CallSiteLinker> cells = new AtomicReferenceArray<>(12);
      /**
       * Every call to keep passes either a value with a null error or a null value with an error,
       * and get checks error first.
       */
      final Object value;
      final LinkageError error;

      CallSiteLinker(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinker keep(int cell, Object value, LinkageError error) {
         // compareAndSet from null means the first stored result wins. A thread that loses the
         // race reads back the winner's value or error, never its own.
         cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
         return cells.get(cell);
      }

      /**
       * A stored error is rethrown as the same object on every call, so a failed link keeps
       * failing the same way.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            // The arguments are lookup, name and type in that order, so arguments[2] is the
            // requested MethodType compared below.
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            } else {
               return made;
            }
         } catch (Error error) {
            // Errors, including LinkageErrors from the bootstrap, pass unchanged. Anything else is
            // wrapped in BootstrapMethodError, which the decodeText helpers catch as a
            // LinkageError and cache.
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
               return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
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
         // A LinkageError already carried as the cause is returned as it is.
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError) thrown.getCause();
         } else {
            // The default is IncompatibleClassChangeError; the instanceof checks below replace it
            // with the matching error. At most one applies, because those three exception classes
            // do not extend one another.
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

            // The cause is the exception's own cause when it has one, otherwise the exception
            // itself, so the original stack trace stays reachable.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
         }
      }

      /**
       * Same unchecked rethrow as sneakyThrow, used by the decodeText helpers' catch blocks.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
