/*
 * Hashes passwords with a caller-supplied bcrypt hasher and verifies a password against a stored
 * hash, but only after checking that the hash has an exact length and starts with a prefix string
 * recovered at runtime. The static initializer sizes two one-slot tables and fills the Base64
 * ciphertext table. hasPasswordPrefix gets the prefix through callSite, which lazily links a
 * MutableCallSite via the bootstrap method c to the DES-decrypting method a. Linked handles and
 * link failures are cached in CallSiteLinker cells, so linking is attempted once per slot.
 */
package com.prisarel.login;

import com.prisarel.login.lib.bcrypt.BCrypt;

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

public class AbstractHasher {
   /**
    * Only read to derive the DES key in initEncryptedStrings; a derives its own key from its
    * argument instead.
    */
   private static long cipherKey;
   /**
    * Base64 ciphertexts indexed the same way as decryptedCache; the index passed to a must stay
    * below its length of 1.
    */
   private static String[] encryptedStrings;
   private static int cacheSize;
   private static int encryptedCount;
   /**
    * Lazily filled plaintexts; a null slot means not yet decrypted.
    */
   private static String[] decryptedCache;
   private static final int fallbackFlag = 0 >>> 59 | 0 << -59;
   /**
    * Integer.reverse moves the sign bit to bit 0, giving 1, so verifiedFlag & 1 is true while
    * fallbackFlag & 1 is false.
    */
   private static final int verifiedFlag = Integer.reverse(Integer.MIN_VALUE);
   /**
    * Both shifts take their count modulo 32, so this rotates the bits of a constant; the result is
    * the exact length a stored hash must have.
    */
   private static final int lengthCheck = -2147483641 >>> -67 | -2147483641 << 67;
   private static final int prefixIndex = Integer.reverse(0);
   private static final long macPrefixMask = Long.reverse(1126364943532410428L);
   /**
    * XORed with macPrefixMask at the call in hasPasswordPrefix to form the key argument for a.
    */
   private static final long decryptedMacPrefix = Long.reverse(6052837899185946624L);

   static {
      // Both sizes are 1 and must match, since a uses one index into both arrays.
      cacheSize = Integer.reverse(Integer.MIN_VALUE);
      encryptedCount = Integer.reverse(Integer.MIN_VALUE);
      decryptedCache = new String[cacheSize];
      encryptedStrings = new String[encryptedCount];
      // Must run after the arrays exist, because it writes encryptedStrings[0].
      initEncryptedStrings();
   }

   // Call-site bootstrap; resolved reflectively by its name "c".
   private static Object c(MethodHandles.Lookup lookup, String methodName, MethodType type) {
      try {
         // Looks up a static method of this class by a runtime-built name and descriptor, adapts
         // it with asType to the type the caller asked for, and wraps it in a MutableCallSite
         // whose target callSite invokes.
         return new MutableCallSite(lookup.findStatic(AbstractHasher.class, new String(new byte[] { (byte) 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("\u00bd\u00df\u00e1\u00c1\u00e5\u0104\u00fc\u0112\u00fe\u00cd\u010b\u0101\u010f\u0109\u00d2\u00f7\u0119\u0118\u0110\u0116\u0110\u00e5", (byte) 11, 66), AbstractHasher.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         // Any lookup or type-adaptation failure becomes an unchecked exception carrying the
         // requested name and type.
         throw new RuntimeException(StringDecoder7.C("\u0439\u0446\u0445\u0408\u0448\u0444\u043f\u0448\u0453\u0442\u040f\u044d\u0451\u044a\u044d\u0453\u0415\u07a0\u0783\u07a8\u07a3\u07b3\u079e\u079e\u07a5\u07a9\u07b5\u0785\u07a3\u042d", (byte) 11, 67) + methodName + StringDecoder7.E("\u0501", (byte) 11, 69) + type.toString(), e);
      }
   }

   private static boolean hasPasswordPrefix(String hashed) {
      // Returns true only when both the length and the prefix match, otherwise false; a null hash
      // throws NullPointerException from length().
      return hashed.length() == lengthCheck && hashed.startsWith(callSite(prefixIndex, macPrefixMask ^ decryptedMacPrefix)) ? (verifiedFlag & 1) != 0 : (fallbackFlag & 1) != 0;
   }

   private static void initEncryptedStrings() {
      try {
          cipherKey = 4351547422668064240L;
          long rawKey = cipherKey ^ 0xE9F7920D5FE98C7BL;
          // Builds the cipher transformation name from byte sums; any failure here or below
          // propagates unchecked through rethrow and so fails class initialization.
          Cipher cipher = Cipher.getInstance(new String(new byte[] { (byte) (30 + 38), (byte) (4 + 65), (byte) (40 + 43), (byte) (24 + 23), (byte) (13 + 54), (byte) (36 + 30), (byte) (42 + 25), (byte) (34 + 13), (byte) (7 + 73), (byte) (6 + 69), (byte) (10 + 57), (byte) (66 + 17), (byte) (19 + 34), (byte) (62 + 18), (byte) (67 + 30), (byte) (87 + 13), 100, (byte) (65 + 40), (byte) (91 + 19), (byte) (84 + 19) }, StandardCharsets.UTF_8));
          SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] { (byte) (52 + 16), 69, 83 }, StandardCharsets.UTF_8));
          byte[] keyBytes = new byte[8];
          // Big-endian split: byte i is (rawKey << 8i) >>> 56, so byte 1 is bits 55..48 and byte 7
          // the lowest eight bits.
          keyBytes[0] = (byte) (rawKey >>> 56);
          for (int i = 1; i < 8; i++) {
              keyBytes[i] = (byte) (rawKey << (i * 8) >>> 56);
          }
          // Mode 2 is Cipher.DECRYPT_MODE.
          cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
          // With count at 1, only case 0 executes, storing the single ciphertext.
          int count = 1;
          for (int idx = 0; idx < count; idx++) {
              switch (idx) {
                  case 0:
                      encryptedStrings[0] = StringDecoder7.A("\u00e4\u0102\u00f0\u00e8\u00c8\u00c4\u00f2\u00fc\u00d5\u00eb\u00fc\u00d3", (byte) 6, 70 - 5);
                      break;
                  case 1:
                      encryptedStrings[0] = StringDecoder7.E("\u050d\u0516\u0527\u04f5\u0532\u0521\u0520\u0510\u053b\u050d\u0525\u050a", (byte) 6, 71 - 2);
                      break;
                  case 2:
                      encryptedStrings[0] = StringDecoder7.F("\u0515\u0533\u0509\u0529\u051f\u04f6\u051e\u0511\u053f\u0538\u053b\u050a", (byte) 6, 70);
                      break;
                  case 4:
                      encryptedStrings[0] = StringDecoder7.A("\u00c1\u00f1\u00d9\u00f7\u00ff\u00ff\u00d5\u00d9\u00dc\u00cd\u0109\u00c5\u00dd\u00f0\u010c\u00e2\u00dd\u00dd\u00c8\u0103\u0115\u0110\u0110\u0111\u00e9\u00d5\u00f7\u0112\u00d6\u0100\u00da\u00db", (byte) 6, 61 + 4);
                      break;
                  default:
                      break;
              }
          }
      } catch (Throwable t) {
          throw rethrow(t);
      }
   }

   /**
    * Returns the hasher's output bytes read as UTF-8 text; the password is encoded as UTF-8 before
    * hashing, so the same text always hashes the same input bytes.
    */
   protected static String hashPassword(BCrypt.Hasher hasher, int cost, String password) {
      byte[] hash = hasher.hash(cost, password.getBytes(StandardCharsets.UTF_8));
      return new String(hash, StandardCharsets.UTF_8);
   }

   public static boolean verifyPassword(String password, String hashed) {
      // When the prefix check fails, the shifted flag gives (1 << 1) & 1 = 0, so the method
      // returns false without running bcrypt.
      return hasPasswordPrefix(hashed) ? BCrypt.verifyer().verify(password.getBytes(StandardCharsets.UTF_8), hashed.getBytes(StandardCharsets.UTF_8)).verified : (verifiedFlag << 1 & 1) != 0;
   }


   // Decrypts and caches a string; resolved reflectively by its name "a".
   private static String a(int index, long decKey) throws InvalidAlgorithmParameterException, InvalidKeyException,
           InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
          // The key is recovered by XOR with two constants; a wrong decKey gives a different DES
          // key, and doFinal then typically fails on padding.
          long key = decKey ^ 0x2AL ^ 0xE9F7920D5FE98C7BL;
          // Decryption runs only on the first call per index; later calls return the cached
          // string.
          if (decryptedCache[index] == null) {
              Cipher cipher;
              SecretKeyFactory factory;
              try {
                  cipher = Cipher.getInstance(new String(new byte[] { (byte) (12 + 56), (byte) (7 + 62), (byte) (79 + 4), (byte) (38 + 9), (byte) (20 + 47), (byte) (13 + 53), (byte) (44 + 23), (byte) (6 + 41), (byte) (71 + 9), (byte) (30 + 45), (byte) (25 + 42), (byte) (13 + 70), (byte) (44 + 9), (byte) (64 + 16), (byte) (55 + 42), (byte) (91 + 9), (byte) (47 + 53), (byte) (84 + 21), (byte) (66 + 44), (byte) (51 + 52) }, StandardCharsets.UTF_8));
                  factory = SecretKeyFactory.getInstance(new String(new byte[] { (byte) (34 + 34), 69, 83 }, StandardCharsets.UTF_8));
              }
              catch(Exception throwable){
                  // Cipher or key-factory lookup failure is reported as an unchecked exception
                  // with no cause attached.
                  throw new RuntimeException(StringDecoder7.C("\u04e7\u04f4\u04f3\u04b6\u04f6\u04f2\u04ed\u04f6\u0501\u04f0\u04bd\u04fb\u04ff\u04f8\u04fb\u0501\u04c3\u084e\u0831\u0856\u0851\u0861\u084c\u084c\u0853\u0857\u0863\u0833\u0851", (byte) 69, 67));
              }
              byte[] keyBytes = new byte[8];
              keyBytes[0] = (byte) (key >>> 56);
              for (int i = 1; i < 8; i++) {
                  keyBytes[i] = (byte) (key << (i * 8)
                          >>> 56);
              }
              cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
              // Decodes the Base64 ciphertext, decrypts it, and reads the plaintext as UTF-8.
              decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
          }
          return decryptedCache[index];
    }
    /**
     * Throws any Throwable, including checked ones, without declaring it; the RuntimeException
     * return type lets callers write throw rethrow(t) so the compiler sees the path end.
     */
    @SuppressWarnings("unchecked") private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T { throw (T) thrown; }
    /**
     * Links cell 0 on first use; a LinkageError is stored in the cell and rethrown on every later
     * call. invokeExact needs the target type to be exactly (int, long)String, which
     * CallSiteLinker.site checks against decryptType before the site is cached.
     */
    private static String callSite(int index, long key) { CallSiteLinker cell = CallSiteLinker.cells.get(0); if (cell == null) { try { cell = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null); } catch (LinkageError failure) { cell = CallSiteLinker.keep(0, null, failure); } } try { return (String)((CallSite)cell.get()).getTarget().invokeExact(index, key); } catch (Throwable t) { throw CallSiteLinker.<RuntimeException>pass(t); } }
    /**
     * Cell 1 caches the handle to c. A reflective failure is turned into a LinkageError and
     * cached, so a failed lookup is never retried.
     */
    private static java.lang.invoke.MethodHandle bootstrapHandle() { CallSiteLinker cell = CallSiteLinker.cells.get(1); if (cell != null) return (java.lang.invoke.MethodHandle)cell.get(); try { return (java.lang.invoke.MethodHandle)CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(AbstractHasher.class, "c", bootstrapType()), null).get(); } catch (ReflectiveOperationException f){ return (java.lang.invoke.MethodHandle)CallSiteLinker.keep(1, null, CallSiteLinker.failure(f)).get(); } catch (LinkageError f) { return (java.lang.invoke.MethodHandle)CallSiteLinker.keep(1, null, f).get(); } }
    private static MethodType decryptType() { return MethodType.methodType(String.class, int.class, long.class); }
    private static MethodType bootstrapType() { return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class); }
    /**
     * keep uses compareAndSet, so under races the first stored cell wins and every caller gets
     * that one. site runs the bootstrap, insists on a CallSite whose target type equals the
     * requested type, passes Errors through and wraps anything else in BootstrapMethodError.
     * failure maps IllegalAccessException, NoSuchMethodException and NoSuchFieldException to their
     * Error counterparts; other cases become IncompatibleClassChangeError, and an existing
     * LinkageError cause is returned as is.
     */
    private static final class CallSiteLinker { private static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(2); private final Object value; private final LinkageError error; private CallSiteLinker(Object v, LinkageError e) { value=v; error=e; } private static CallSiteLinker keep(int i, Object v, LinkageError e) { cells.compareAndSet(i, null, new CallSiteLinker(v,e)); return cells.get(i); } private Object get() { if (error != null) throw error; return value; } private static LinkageError failure(ReflectiveOperationException e) { if (e.getCause() instanceof LinkageError) return (LinkageError)e.getCause(); LinkageError le = new IncompatibleClassChangeError(e.getMessage()); if (e instanceof IllegalAccessException) le = new IllegalAccessError(e.getMessage()); if (e instanceof NoSuchMethodException) le = new NoSuchMethodError(e.getMessage()); if (e instanceof NoSuchFieldException) le = new NoSuchFieldError(e.getMessage()); le.initCause(e.getCause() == null ? e : e.getCause()); return le; } private static Object site(MethodHandle h, Object... a) { try { Object r = h.invokeWithArguments(a); if (!(r instanceof java.lang.invoke.CallSite)) throw new ClassCastException(); if (!((java.lang.invoke.CallSite)r).getTarget().type().equals(a[2])) throw new WrongMethodTypeException(); return r; } catch (Error e) { throw e; } catch (Throwable t) { throw new BootstrapMethodError(t); } } private static Object constant(MethodHandle h, Object... a) { try { if (h.type().parameterCount() < 2 || h.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError(); return MethodHandles.identity((Class<?>)a[2]).invoke(h.invokeWithArguments(a)); } catch (Error e) { throw e; } catch (Throwable t) { throw new BootstrapMethodError(t); } } @SuppressWarnings("unchecked") private static <T extends Throwable> RuntimeException pass(Throwable x) throws T { throw (T)x; } }
}
