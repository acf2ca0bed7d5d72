/*
 * Hashes passwords with PBKDF-style key derivation: hashPassword sizes the output from the named
 * MAC, fills a random salt of matching size, derives the hash through deriveKey and formats
 * iterations, salt and hash into one string. Every message and the format string come from an
 * encrypted table that the static initializer loads and the private method a decrypts once per
 * slot and caches. Each string accessor links a call site on first use through the bootstrap
 * handle and stores it, or its linkage failure, in a fixed cell of CallSiteLinker.cells. Callers
 * then reuse that cell. The static initializer must finish, with both tables allocated and filled,
 * before any hashing call can resolve a string.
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
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;

public abstract class PasswordHasher {

      /**
       * Shared by every hashPassword call to fill salts; created last in the static initializer.
       */
      private static final SecureRandom random;
      // Encrypted string table and its lazily decrypted counterpart.
      private static String[] encryptedStrings;
      /**
       * Cache parallel to encryptedStrings: a null slot means the entry has not been decrypted
       * yet, and a filled slot is returned unchanged by a.
       */
      private static String[] decryptedStrings;
      /**
       * Base value for the table key in initEncryptedStrings; it is XORed with a fixed mask before
       * use.
       */
      private static long stringKeySeed;
      /**
       * Only the lowest bit is read, in constantTimeEquals, to produce the true result.
       */
      private static int trueFlag = (8192 >>> 109 | 8192 << -109) & ~0;
      /**
       * Only the lowest bit is read, in constantTimeEquals, to produce the false result.
       */
      private static int falseFlag = Integer.reverse(0);
      /**
       * Multiplier applied by getMacBits to the MAC length, which Mac reports in bytes.
       */
      private static int macLengthFactor;
      /**
       * This index, with macErrorMask and macErrorKey, is passed to macError to resolve the prefix
       * of the missing-MAC message.
       */
      private static int macErrorIndex;
      private static int macErrorMask;
      private static long macErrorKey;
      /**
       * The index and the XOR of the two keys below are passed to macSuffix for the tail of the
       * missing-MAC message.
       */
      private static int macSuffixIndex;
      private static long macSuffixKeyA;
      private static long macSuffixKeyB;
      /**
       * The index and key are passed to algorithmNameError; the result is prefixed to the caller's
       * algorithm name to form the SecretKeyFactory name.
       */
      private static int algorithmIndex;
      private static long algorithmKey;
      private static int keySpecIndex;
      private static long keySpecKey;
      private static int noAlgorithmIndex;
      private static long noAlgorithmKeyA;
      private static long noAlgorithmKeyB;
      private static int algorithmSuffixIndex;
      private static int algorithmSuffixMask;
      private static long algorithmSuffixKey;
      /**
       * The salt length is the derived key length in bits divided by this value.
       */
      private static int saltDivisor;
      /**
       * The index and the XOR of the two keys below are passed to hashFormat to resolve the
       * String.format pattern used by hashPassword.
       */
      private static int formatIndex;
      private static long formatKeyA;
      private static long formatKeyB;
      /**
       * Size of the argument array handed to String.format; the three slot fields below are
       * positions inside it.
       */
      private static int formatArgCount;
      private static int iterationsSlot;
      private static int saltSlot;
      private static int hashSlot;
      /**
       * Capacity of decryptedStrings, which must be at least as large as every index passed to a.
       */
      private static int decryptedCount;
      private static int encryptedCount;

      static {
            macLengthFactor = Integer.reverse(134217728);
            macErrorIndex = 0 >>> 84 | 0 << ~84 + 1;
            macErrorMask = -1 >>> 140 | -1 << -140;
            macErrorKey = Long.reverse(-3180306279969859635L);
            macSuffixIndex = (524288 >>> 115 | 524288 << ~115 + 1) & ~0;
            macSuffixKeyA = Long.reverse(-1450924023059589171L);
            macSuffixKeyB = Long.reverse(4035225266123964416L);
            algorithmIndex = Integer.reverse(1073741824);
            algorithmKey = Long.reverse(-3180306279969859635L);
            keySpecIndex = Integer.reverse(-1073741824);
            keySpecKey = Long.reverse(-3180306279969859635L);
            noAlgorithmIndex = 8 >>> 1 | 8 << ~1 + 1;
            noAlgorithmKeyA = Long.reverse(-1450924023059589171L);
            noAlgorithmKeyB = Long.reverse(4035225266123964416L);
            algorithmSuffixIndex = 20480 >>> 12 | 20480 << ~12 + 1;
            algorithmSuffixMask = Integer.reverse(-1);
            algorithmSuffixKey = Long.reverse(-3180306279969859635L);
            saltDivisor = Integer.reverse(536870912);
            formatIndex = (6144 >>> 170 | 6144 << ~170 + 1) & ~0;
            formatKeyA = Long.reverse(-1450924023059589171L);
            formatKeyB = Long.reverse(4035225266123964416L);
            formatArgCount = 12582912 >>> 150 | 12582912 << -150;
            iterationsSlot = Integer.reverse(0);
            saltSlot = 4194304 >>> 182 | 4194304 << ~182 + 1;
            hashSlot = Integer.reverse(1073741824);
            decryptedCount = (458752 >>> 48 | 458752 << -48) & ~0;
            encryptedCount = 458752 >>> 208 | 458752 << -208;
            decryptedStrings = new String[decryptedCount];
            encryptedStrings = new String[encryptedCount];
            PasswordHasher.initEncryptedStrings();
            random = new SecureRandom();
      }

      /**
       * Fills encryptedStrings with Base64 ciphertexts; a later decrypts them one at a time on
       * demand.
       */
      private static void initEncryptedStrings() {
            long key;
            try {
                  stringKeySeed = -5482061022546969641L;
                  // The effective key is the seed XOR a fixed mask; the same mask is applied again
                  // in a, so both sides must change together.
                  key = stringKeySeed ^ 0x4d65b28bdfb59524L;
                  Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                  SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                  byte[] iv = new byte[8];
                  byte[] keyBytes = new byte[8];
                  // Splits the 64-bit key into eight bytes, most significant first: the shift left
                  // by 8*i followed by an unsigned shift right by 56 isolates byte i.
                  keyBytes[0] = (byte)(key >>> 56);
                  for (int i = 1;i < 8;i++) {
                        keyBytes[i] = (byte)(key << 8*i >>> 56);
                  }
                  // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes, matching the one in
                  // a.
                  cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(iv));
                  // count is 1, so the loop runs only for index 0 with bit equal to 1, and the
                  // group guarded by 1 is the one that assigns slots 0 to 6.
                  for (int count = 1, index = 0;index < count;index++) {
                        long bit = 1l << index;
                        if ((1l & bit) != 0) {
                              encryptedStrings[0] = StringDecoder7.D("", (byte) 3, 68);
                              encryptedStrings[1] = StringDecoder7.D("", (byte) 3, 68);
                              encryptedStrings[2] = StringDecoder7.B("", (byte) 3, 66);
                              encryptedStrings[3] = StringDecoder7.A("", (byte) 3, 65);
                              encryptedStrings[4] = StringDecoder7.F("", (byte) 3, 70);
                              encryptedStrings[5] = StringDecoder7.E("", (byte) 3, 69);
                              encryptedStrings[6] = StringDecoder7.E("", (byte) 3, 69);
                        }
                        if ((2l & bit) != 0) {
                              encryptedStrings[0] = StringDecoder7.F("", (byte) 3, 70);
                              encryptedStrings[1] = StringDecoder7.B("", (byte) 3, 66);
                              encryptedStrings[2] = StringDecoder7.B("", (byte) 3, 66);
                              encryptedStrings[3] = StringDecoder7.E("", (byte) 3, 69);
                              encryptedStrings[4] = StringDecoder7.A("", (byte) 3, 65);
                              encryptedStrings[5] = StringDecoder7.B("", (byte) 3, 66);
                              encryptedStrings[6] = StringDecoder7.B("", (byte) 3, 66);
                        }
                        if ((4l & bit) != 0) {
                              encryptedStrings[0] = StringDecoder7.F("", (byte) 3, 70);
                        }
                        if ((16l & bit) != 0) {
                              encryptedStrings[0] = StringDecoder7.F("", (byte) 3, 70);
                        }
                  }
            }
            catch (Throwable t) {
                  // rethrow passes any checked exception out of the static initializer unwrapped;
                  // writing it as a throw tells the compiler the method ends here.
                  throw rethrow(t);
            }
      }

      /**
       * The algorithm must name both a Mac and, with the resolved prefix added, a
       * SecretKeyFactory, because getMacBits and deriveKey each look it up; an unknown name ends
       * in a RuntimeException.
       */
      protected static String hashPassword(String algorithm, int iterations, String password) {
            int bits = getMacBits(algorithm);
            // The salt length follows the key size, so a stronger MAC gets a longer salt with no
            // per-call setting.
            byte[] salt = new byte[bits / saltDivisor];
            random.nextBytes(salt);
            // The derived key length in bits equals the MAC output length, so the encoded hash
            // size is fixed by the algorithm.
            byte[] hash = deriveKey(algorithm, password.toCharArray(), salt, iterations, bits);
            String format = hashFormat(formatIndex, formatKeyA ^ formatKeyB);
            Object[] args = new Object[formatArgCount];
            args[iterationsSlot] = iterations;
            // Salt and hash are URL-safe Base64 without padding, so any parser of the stored
            // string must decode with the same variant.
            args[saltSlot] = Base64.getUrlEncoder().withoutPadding().encodeToString(salt);
            args[hashSlot] = Base64.getUrlEncoder().withoutPadding().encodeToString(hash);
            return String.format(format, args);
      }

      /**
       * The result is true only when both arrays have equal length and equal bytes. For example,
       * {1,2} against {1,3} gives diff 0 from the lengths, then 0 | 1^1 = 0, then 0 | 2^3 = 1, so
       * the false branch is taken. Two empty arrays give diff 0 and true. A null argument throws
       * NullPointerException when its length is read.
       */
      protected static boolean constantTimeEquals(byte[] a, byte[] b) {
            // Starting from the length XOR makes arrays of different lengths unequal even when the
            // shorter one is a prefix of the longer.
            int diff = a.length ^ b.length;
            // There is no early exit on a mismatch, so the time taken depends only on the shorter
            // length and not on where bytes differ.
            for (int i = 0;i < a.length && i < b.length;i++) {
                  diff |= a[i] ^ b[i];
            }
            return diff == 0 ? (trueFlag & 1) != 0 : (falseFlag & 1) != 0;
      }

      /**
       * keyLength is in bits, as PBEKeySpec expects; the returned array holds the encoded derived
       * key.
       */
      protected static byte[] deriveKey(String algo, char[] password, byte[] salt, int iterations, int keyLength) {
            byte[] hash;
            PBEKeySpec spec = new PBEKeySpec(password, salt, iterations, keyLength);
            try {
                  // The factory name is the resolved prefix followed by the caller's algorithm, so
                  // the same short name serves both Mac and SecretKeyFactory.
                  SecretKeyFactory skf = SecretKeyFactory.getInstance(algorithmNameError(algorithmIndex, algorithmKey) + algo);
                  hash = skf.generateSecret(spec).getEncoded();
            }
            catch (InvalidKeySpecException e) {
                  // Checked factory failures become RuntimeException with the original as cause,
                  // so callers need not declare them.
                  throw new RuntimeException(keySpecError(keySpecIndex, keySpecKey), e);
            }
            catch (NoSuchAlgorithmException e) {
                  // The message is built from a prefix, the requested algorithm and a suffix,
                  // which makes the unknown name visible in the error.
                  throw new RuntimeException(noAlgorithmError(noAlgorithmIndex, noAlgorithmKeyA ^ noAlgorithmKeyB) + algo + algorithmSuffix(algorithmSuffixIndex & algorithmSuffixMask, algorithmSuffixKey), e);
            }
            return hash;
      }

      protected static int getMacBits(String algo) {
            try {
                  Mac mac = Mac.getInstance(algo);
                  // getMacLength reports bytes; the factor turns that into the length passed on as
                  // a bit count for salt sizing and derivation.
                  return mac.getMacLength() * macLengthFactor;
            }
            catch (NoSuchAlgorithmException e) {
                  throw new RuntimeException(macError(macErrorIndex & macErrorMask, macErrorKey) + algo + macSuffix(macSuffixIndex, macSuffixKeyA ^ macSuffixKeyB), e);
            }
      }

      /**
       * Bootstrap for invokedynamic sites of type (Lookup, String, MethodType): it finds the
       * static method a, adapts it to the requested site type with asType, and wraps it in a
       * MutableCallSite. Any lookup failure becomes a RuntimeException that carries the site name
       * and type.
       */
      private static Object _makeIndyConcatCallSite(MethodHandles.Lookup lhs, String methodName, MethodType type) {
            try {
                  MethodHandle mh = lhs.findStatic(PasswordHasher.class, "a", MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 85, 65), PasswordHasher.class.getClassLoader()));
                  return new MutableCallSite(mh.asType(type));
            }
            catch (Exception e) {
                  throw new RuntimeException(StringDecoder7.A("", (byte) 85, 65) + methodName + StringDecoder7.B("", (byte) 85, 66) + type.toString(), e);
            }
      }

      // Looked up by name from the call-site bootstrap; decrypts and caches a table entry.
      private static String a(int stringIdx, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
            // The key arrives masked; XOR with 28 and the table mask recovers the DES key,
            // matching the derivation in initEncryptedStrings.
            key = key ^ 28l ^ 0x4d65b28bdfb59524L;
            // Decryption runs only when the slot is still empty, so repeated calls for the same
            // index reuse the cached string.
            if (decryptedStrings[stringIdx] == null) {
                  Cipher cipher;
                  SecretKeyFactory factory;
                  try {
                        cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                        factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                  }
                  catch (Exception e) {
                        throw new RuntimeException(StringDecoder7.C("", (byte) 89, 67));
                  }
                  byte[] keyBytes = new byte[8];
                  keyBytes[0] = (byte)(key >>> 56);
                  for (int i = 1;i < keyBytes.length;i++) {
                        keyBytes[i] = (byte)(key << 8*i >>> 56);
                  }
                  // Decrypts with a zero IV, the same setup as initEncryptedStrings, then
                  // Base64-decodes the table entry and reads the plaintext as UTF-8.
                  cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
                  decryptedStrings[stringIdx] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[stringIdx])), StandardCharsets.UTF_8);
            }
            return decryptedStrings[stringIdx];
      }

      /**
       * Unchecked cast of the throwable to the inferred T lets a checked exception escape without
       * a throws clause; the declared RuntimeException return type exists only so callers can
       * write throw rethrow(t).
       */
      @SuppressWarnings("unchecked")
      private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
            throw (T) e;
      }

      /**
       * Cell 0 holds the linked site; the first caller links it, and whichever result keep stores
       * first is the one every later caller uses.
       */
      private static String hashFormat(int index, long key) {
            CallSiteLinker linked = (CallSiteLinker) CallSiteLinker.cells.get(0);
            if (linked == null) {
                  try {
                        linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
                  }
                  catch (LinkageError error) {
                        linked = CallSiteLinker.keep(0, null, error);
                  }
            }
            try {
                  // invokeExact needs the call's static type to be exactly (int, long) String,
                  // which is why the arguments are int and long and the result is cast to String.
                  return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
            }
            catch (Throwable thrown) {
                  throw CallSiteLinker.pass(thrown);
            }
      }

      /**
       * Cell 1 caches the bootstrap method handle that all the string accessors share; a lookup
       * failure is stored and rethrown by get on every later call.
       */
      private static MethodHandle bootstrapHandle() {
            CallSiteLinker linked = (CallSiteLinker) CallSiteLinker.cells.get(1);
            if (linked == null) {
                  try {
                        linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(PasswordHasher.class, "", bootstrapType()), null);
                  }
                  catch (ReflectiveOperationException error) {
                        // Reflective lookup exceptions are converted by failure into the matching
                        // LinkageError so the cell only ever holds a LinkageError.
                        linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
                  }
                  catch (LinkageError error) {
                        linked = CallSiteLinker.keep(1, null, error);
                  }
            }
            return (MethodHandle) linked.get();
      }

      /**
       * Matches the bootstrap contract: the lookup, a site name and the requested MethodType,
       * returning Object.
       */
      private static MethodType bootstrapType() {
            Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
            return MethodType.methodType(Object.class, parameters);
      }

      /**
       * Type of every string site: table index and masked key in, decrypted string out.
       */
      private static MethodType stringSiteType() {
            Class<?>[] parameters = {int.class, long.class};
            return MethodType.methodType(String.class, parameters);
      }

      /**
       * Follows the same link-once pattern as hashFormat, using cell 2; the cell numbers 0 to 7
       * must stay distinct and below the size of cells.
       */
      private static String algorithmNameError(int index, long key) {
            CallSiteLinker linked = (CallSiteLinker) CallSiteLinker.cells.get(2);
            if (linked == null) {
                  try {
                        linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
                  }
                  catch (LinkageError error) {
                        linked = CallSiteLinker.keep(2, null, error);
                  }
            }
            try {
                  return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
            }
            catch (Throwable thrown) {
                  throw CallSiteLinker.pass(thrown);
            }
      }

      /**
       * Same pattern using cell 3; resolves the message for an invalid key specification.
       */
      private static String keySpecError(int index, long key) {
            CallSiteLinker linked = (CallSiteLinker) CallSiteLinker.cells.get(3);
            if (linked == null) {
                  try {
                        linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
                  }
                  catch (LinkageError error) {
                        linked = CallSiteLinker.keep(3, null, error);
                  }
            }
            try {
                  return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
            }
            catch (Throwable thrown) {
                  throw CallSiteLinker.pass(thrown);
            }
      }

      /**
       * Same pattern using cell 4; resolves the prefix for an unknown factory algorithm.
       */
      private static String noAlgorithmError(int index, long key) {
            CallSiteLinker linked = (CallSiteLinker) CallSiteLinker.cells.get(4);
            if (linked == null) {
                  try {
                        linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
                  }
                  catch (LinkageError error) {
                        linked = CallSiteLinker.keep(4, null, error);
                  }
            }
            try {
                  return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
            }
            catch (Throwable thrown) {
                  throw CallSiteLinker.pass(thrown);
            }
      }

      /**
       * Same pattern using cell 5; resolves the text appended after the algorithm name.
       */
      private static String algorithmSuffix(int index, long key) {
            CallSiteLinker linked = (CallSiteLinker) CallSiteLinker.cells.get(5);
            if (linked == null) {
                  try {
                        linked = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
                  }
                  catch (LinkageError error) {
                        linked = CallSiteLinker.keep(5, null, error);
                  }
            }
            try {
                  return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
            }
            catch (Throwable thrown) {
                  throw CallSiteLinker.pass(thrown);
            }
      }

      /**
       * Same pattern using cell 6; resolves the prefix of the unknown-MAC message.
       */
      private static String macError(int index, long key) {
            CallSiteLinker linked = (CallSiteLinker) CallSiteLinker.cells.get(6);
            if (linked == null) {
                  try {
                        linked = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
                  }
                  catch (LinkageError error) {
                        linked = CallSiteLinker.keep(6, null, error);
                  }
            }
            try {
                  return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
            }
            catch (Throwable thrown) {
                  throw CallSiteLinker.pass(thrown);
            }
      }

      /**
       * Same pattern using cell 7; resolves the tail of the unknown-MAC message.
       */
      private static String macSuffix(int index, long key) {
            CallSiteLinker linked = (CallSiteLinker) CallSiteLinker.cells.get(7);
            if (linked == null) {
                  try {
                        linked = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
                  }
                  catch (LinkageError error) {
                        linked = CallSiteLinker.keep(7, null, error);
                  }
            }
            try {
                  return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
            }
            catch (Throwable thrown) {
                  throw CallSiteLinker.pass(thrown);
            }
      }

      // Lazily linked call sites that resolve table strings through a(int, long).
      private static final class CallSiteLinker {
            /**
             * Exactly one of value and error is meaningful: get returns the value only when error
             * is null.
             */
            final Object value;
            final LinkageError error;
            /**
             * Eight slots, one per cached link result, indexed by the fixed ids used in the
             * accessors above.
             */
            static final AtomicReferenceArray cells = new AtomicReferenceArray(8);

            CallSiteLinker(Object value, LinkageError error) {
                  this.value = value;
                  this.error = error;
            }

            /**
             * compareAndSet stores the new holder only if the slot is empty, and the method
             * returns whatever the slot holds, so racing threads all end up with the first stored
             * result.
             */
            static CallSiteLinker keep(int id, Object value, LinkageError error) {
                  CallSiteLinker created = new CallSiteLinker(value, error);
                  cells.compareAndSet(id, null, created);
                  return (CallSiteLinker)cells.get(id);
            }

            Object get() {
                  if (this.error == null) return this.value;
                  throw this.error;
            }

            /**
             * args are the lookup, name and type in bootstrap order; the result must be a CallSite
             * whose target type equals args[2], otherwise it is rejected just as the JVM rejects a
             * mismatched bootstrap.
             */
            static Object site(MethodHandle bootstrap, Object ... args) {
                  try {
                        Object made = bootstrap.invokeWithArguments(args);
                        if (!(made instanceof CallSite)) {
                              throw new ClassCastException();
                        }
                        Object expected = args[2];
                        if (!((CallSite)made).getTarget().type().equals(expected)) throw new WrongMethodTypeException();
                        return made;
                  }
                  catch (Error e) {
                        throw e;
                  }
                  catch (Throwable t) {
                        throw new BootstrapMethodError(t);
                  }
            }

            /**
             * Resolves a dynamic constant: the bootstrap must take at least two parameters with
             * Lookup first, and args[2] is the constant's class; passing the result through
             * identity of that class checks and converts it to that type.
             */
            static Object constant(MethodHandle bootstrap, Object ... args) {
                  try {
                        int count = bootstrap.type().parameterCount();
                        if (count >= 2) {
                              if (bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                                    Class exposed = (Class)args[2];
                                    Object boxed = bootstrap.invokeWithArguments(args);
                                    return MethodHandles.identity(exposed).invoke(boxed);
                              }
                              throw new BootstrapMethodError();
                        }
                        throw new BootstrapMethodError();
                  }
                  catch (Error e) {
                        throw e;
                  }
                  catch (Throwable t) {
                        throw new BootstrapMethodError(t);
                  }
            }

            /**
             * Maps a reflective exception to the LinkageError the JVM would raise: an existing
             * LinkageError cause is returned as is; otherwise IllegalAccessException becomes
             * IllegalAccessError, NoSuchMethodException becomes NoSuchMethodError,
             * NoSuchFieldException becomes NoSuchFieldError, and any other becomes
             * IncompatibleClassChangeError.
             */
            static LinkageError failure(ReflectiveOperationException reason) {
                  if (reason.getCause() instanceof LinkageError) {
                        return (LinkageError)reason.getCause();
                  }
                  IncompatibleClassChangeError mapped = new IncompatibleClassChangeError(reason.getMessage());
                  if (reason instanceof IllegalAccessException) {
                        mapped = new IllegalAccessError(reason.getMessage());
                  }
                  if (reason instanceof NoSuchMethodException) {
                        mapped = new NoSuchMethodError(reason.getMessage());
                  }
                  if (reason instanceof NoSuchFieldException) {
                        mapped = new NoSuchFieldError(reason.getMessage());
                  }
                  // The cause is the underlying cause when present, otherwise the reflective
                  // exception itself, so the stack trace still shows the origin.
                  mapped.initCause(reason.getCause() == null ? reason : reason.getCause());
                  return mapped;
            }

            /**
             * Same unchecked rethrow as the outer rethrow, used so the string accessors can let
             * any Throwable from invokeExact escape without declaring it.
             */
            @SuppressWarnings("unchecked")
            static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
                  throw (T) t;
            }
      }

}
