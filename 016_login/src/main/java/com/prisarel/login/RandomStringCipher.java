/*
 * Produces random integers in a range and random strings drawn from a character set, with a shared
 * java.util.Random for integers and a SecureRandom for characters. The error messages for bad
 * range arguments are held only as Base64 ciphertext. Each of three link methods lazily builds a
 * MutableCallSite through the bootstrap method, and that site's target decrypts the requested
 * entry with a DES key and caches the result. Link results, including failures, are kept in an
 * atomic array in the nested class, so each site resolves once. The static initializer must finish
 * before any method runs, because it sizes the arrays and creates both generators.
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
import java.util.Random;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class RandomStringCipher {

    /**
     * Supplies the characters for randomChars; integers come from the plain Random instead.
     */
    private static final SecureRandom secureRandom;

    /**
     * Start index of the loop in randomChars; the static block sets it to Integer.reverse(0),
     * which is 0.
     */
    private static int lowBound = 0;

    private static long seedC = 0L;
    private static int maxBound = 0;

    /**
     * Length of decryptedCache. The rotate in the static block gives 3: both shift counts reduce
     * mod 32 to 22 and 10, so 0xC00000 >>> 22 is 3 and the left shift overflows to 0.
     */
    private static int cacheSize = 0;
    private static int encryptedSize = 0;
    /**
     * Lazily filled plaintexts, one slot per entry of encryptedStrings; a null slot means that
     * entry has not been decrypted yet.
     */
    private static String[] decryptedCache = null;
    private static String[] encryptedStrings;

    private static final Random random;
    /**
     * Index of the second error message; the rotate by 16 of 65536 yields 1.
     */
    private static int sizeF = 0;
    /**
     * Returned by randomInt for a zero bound; reversing 0 gives 0.
     */
    private static int zeroResult = Integer.reverse(0);
    /**
     * keyD ^ keyE, keyG ^ keyH and keyJ ^ keyK are the seeds passed with message indexes 0, 1 and
     * 2.
     */
    private static long keyD = 0L;
    private static long keyE = 0L;
    private static long keyG = 0L;
    private static long keyH = 0L;
    private static long keyJ = 0L;
    private static long keyK = 0L;
    private static int flagB = 0;

    static {
        flagB = Integer.reverse(0);
        keyD = Long.reverse(-3021257755710258943L);
        keyE = Long.reverse(-8214565720323784704L);
        sizeF = (65536 >>> 80 | 65536 << -80) & ~0;
        keyG = Long.reverse(-3021257755710258943L);
        keyH = Long.reverse(-8214565720323784704L);
        // Integer.reverse(0x40000000) is 2, the index of the third message.
        maxBound = Integer.reverse(1073741824);
        keyJ = Long.reverse(-3021257755710258943L);
        keyK = Long.reverse(-8214565720323784704L);
        lowBound = Integer.reverse(0);
        cacheSize = (12582912 >>> 54 | 12582912 << -54) & ~0;
        // Integer.reverse(0xC0000000) is 3, so encryptedStrings has three slots, the same as
        // decryptedCache.
        encryptedSize = Integer.reverse(-1073741824);
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[encryptedSize];
        // Must run after both arrays exist, since it writes into encryptedStrings.
        initEncryptedStrings();

        random = new Random();
        secureRandom = new SecureRandom();
    }

    private static void initEncryptedStrings() {
  // Any failure, including a checked crypto exception, propagates unchanged through rethrow$ and
  // aborts class initialization.
  try {seedC = -9187061867260262293L;
           long key = seedC ^ 0xa6a767c8eceed12aL;
           Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
           SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
           byte[] keyBytes = new byte[8];
           keyBytes[0] = (byte) (int) (key >>> 56);

           // spread the 64-bit key over the 8 DES key bytes, most significant first
           for( int index = 1; index < 8; ++index ) {
              keyBytes[index] = (byte) (int) (key << index * 8 >>> 56);
           }

           SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
           IvParameterSpec iv = new IvParameterSpec(new byte[8]);
           cipher.init(2, secretKey, iv);
           // With one chunk only case 0 runs, and it fills all three slots.
           byte chunkCount = 1;

           for( int chunk = 0; chunk < chunkCount; ++chunk ) {
              switch(chunk) {
                 case 0:
                  encryptedStrings[0] = StringDecoder7.F(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 125, 70);
                  encryptedStrings[1] = StringDecoder7.D(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 125, 68);
                  encryptedStrings[2] = StringDecoder7.B(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 125, 66);
                  break;
                 case 1:
                  encryptedStrings[0] = StringDecoder7.B(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 125, 66);
                  encryptedStrings[1] = StringDecoder7.D(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 125, 68);
                  encryptedStrings[2] = StringDecoder7.D(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 125, 68);
                  break;
                 case 2:
                  encryptedStrings[0] = StringDecoder7.D(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 125, 68);
                  break;
                 case 4:
                  encryptedStrings[0] = StringDecoder7.B(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 125, 66);
              }
           }

        } catch (Throwable thrown) {
           throw rethrow$(thrown);
        }
    }

    /**
     * Returns a value from the smaller argument inclusive up to the larger one exclusive, in
     * either argument order. Example: min 7, max 3 gives bound 3, offset 7, so 3 + randomInt(4), a
     * value from 3 to 6.
     */
    public static int randomInRange(final int min, final int max) {
        if (min == max) {
            // Equal arguments would leave an empty range; the message is decrypted entry 0,
            // fetched through its call site.
            throw new IllegalArgumentException(siteLinkA(flagB, keyD ^ keyE));
        }
        // Because min is at least 0 and max at least 1, offset - bound further down cannot
        // overflow int.
        if (min < 0) {
            throw new IllegalArgumentException(siteLinkB(sizeF, keyG ^ keyH));
        }
        if (max <= 0) {
            throw new IllegalArgumentException(siteLinkC(RandomStringCipher.maxBound, keyJ ^ keyK));
        }
        int bound;
        int offset;
        if (min > max) {
            bound = max;
            offset = min;
        } else {
            bound = min;
            offset = max;
        }
        // min != max guarantees a positive bound, so randomInt never takes its zero branch here.
        return bound + randomInt(offset - bound);
    }

    /**
     * Exposes the same generator used by randomInt and randomInRange, so callers share its
     * sequence.
     */
    public static Random getRandom() {
        return random;
    }

    // links the call sites to the static method "a" of this class
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
       // Parses the target descriptor with the class loader of this class, looks up the static
       // method and adapts it with asType to the type the caller asked for. Any lookup failure
       // becomes a RuntimeException that carries the name and type.
       try {
          MethodType targetType = MethodType.fromMethodDescriptorString(StringDecoder7.E(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 105, 69), RandomStringCipher.class.getClassLoader());
          MethodHandle handle = lookup.findStatic(RandomStringCipher.class, new String(new byte[]{97}, StandardCharsets.UTF_8), targetType);
          return new MutableCallSite(handle.asType(type));
       } catch (Exception ex) {
          throw new RuntimeException(StringDecoder7.B(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 105, 66) + name + StringDecoder7.B(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 105, 66) + type.toString(), ex);
       }
    }

    /**
     * A length of 0 or less yields an empty string. An empty chars array makes nextInt(0) throw
     * IllegalArgumentException, and each character is picked independently, so repeats are
     * allowed.
     */
    public static String randomChars(char[] chars, int length) {
    StringBuilder builder = new StringBuilder();
    for (int i = lowBound; i < length; ++i)
      builder.append(chars[secureRandom.nextInt(chars.length)]); 
    return builder.toString();
  }
  
  public static String randomString(String s, int length) {
    return randomChars(s.toCharArray(), length);
  }
  
  /**
   * Draws from the table's chars array, so the result depends only on the characters it holds.
   */
  public static String randomString(CharacterSet table, int length) {
    return randomChars(table.chars, length);
  }

    /**
     * Derives the DES key from the seed, decrypts entry index on its first request and returns the
     * cached plaintext afterwards. Only the first call per index reads encryptedStrings or builds
     * a cipher.
     */
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
  long mixed = seed ^ 0x71L;
  // The seed is XORed twice, with 0x71 and then with the fixed constant, so a call site's seed is
  // not the key itself.
  long key = (long)(mixed ^ 0xa6a767c8eceed12aL);
  if (decryptedCache[index] == null) {
    Cipher cipher;
    SecretKeyFactory keyFactory;
    try {
      cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
    } catch (Exception ex) {
      throw new RuntimeException(StringDecoder7.E(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 45, 69));
    }
    
    byte[] keyBytes = new byte[8];
    // Example: key 0x0102030405060708 gives keyBytes 01 through 08, since position p shifts left
    // by 8p and keeps the top byte.
    keyBytes[0] = (byte)(int)(key >>> 56L);
    
    for (int position = 1; position < 8; position++)
      keyBytes[position] = (byte)(int)(key << position * 8 >>> 56L); 
    SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
    IvParameterSpec iv = new IvParameterSpec(new byte[8]);
    // Mode 2 is Cipher.DECRYPT_MODE, and the all-zero IV matches the one used when the entries
    // were stored.
    cipher.init(2, secretKey, iv);
    decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
  } 
  return decryptedCache[index];
}

    /**
     * Bound 0 returns zeroResult instead of throwing. A negative bound still makes Random.nextInt
     * throw IllegalArgumentException.
     */
    public static int randomInt(final int bound) {
        return (bound == 0) ? zeroResult : random.nextInt(bound);
    }

    /**
     * The unchecked cast to T lets a checked Throwable escape without a throws clause. The
     * RuntimeException return type only lets callers write throw, because the method never returns
     * normally.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
       throw (T) thrown;
    }

    private static String siteLinkA(int index, long seed) {
       // Cell 0 belongs to this site only. The first call links it, and later calls reuse the
       // stored site or rethrow the stored LinkageError.
       CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
       if (linked == null) {
          try {
             linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), decryptType()), null);
          } catch (LinkageError failure) {
             linked = CallSiteLinkage.keep(0, null, failure);
          }
       }

       try {
          MethodHandle target = ((CallSite) linked.get()).getTarget();
          // invokeExact needs the target to be exactly (int,long)String, and CallSiteLinkage.site
          // has already checked the site against decryptType.
          return (String) target.invokeExact(index, seed);
       } catch (Throwable exception) {
          throw CallSiteLinkage.pass(exception);
       }
    }

    private static MethodHandle bootstrapHandle() {
       // Cell 1 caches one bootstrap handle that all three link methods share. Reflective failures
       // are turned into LinkageErrors, so that they are stored the same way as other linkage
       // failures.
       CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
       if (linked == null) {
          try {
             linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(RandomStringCipher.class, new String(new byte[]{}, StandardCharsets.UTF_8), bootstrapType()), null);
          } catch (ReflectiveOperationException failure) {
             linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(failure));
          } catch (LinkageError failure) {
             linked = CallSiteLinkage.keep(1, null, failure);
          }
       }
       return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
       Class<?>[] args = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
       return MethodType.methodType(Object.class, args);
    }

    private static MethodType decryptType() {
       Class<?>[] args = new Class[]{Integer.TYPE, Long.TYPE};
       return MethodType.methodType(String.class, args);
    }

    private static String siteLinkB(int index, long seed) {
       // The same pattern as siteLinkA, with its own cell, 2.
       CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
       if (linked == null) {
          try {
             linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), decryptType()), null);
          } catch (LinkageError failure) {
             linked = CallSiteLinkage.keep(2, null, failure);
          }
       }

       try {
          MethodHandle target = ((CallSite) linked.get()).getTarget();
          return (String) target.invokeExact(index, seed);
       } catch (Throwable exception) {
          throw CallSiteLinkage.pass(exception);
       }
    }

    private static String siteLinkC(int index, long seed) {
       // The same pattern again, with cell 3.
       CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
       if (linked == null) {
          try {
             linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), decryptType()), null);
          } catch (LinkageError failure) {
             linked = CallSiteLinkage.keep(3, null, failure);
          }
       }

       try {
          MethodHandle target = ((CallSite) linked.get()).getTarget();
          return (String) target.invokeExact(index, seed);
       } catch (Throwable exception) {
          throw CallSiteLinkage.pass(exception);
       }
    }

    private static final class CallSiteLinkage {
       /**
        * Four slots: 0, 2 and 3 hold the three call sites, and 1 holds the bootstrap handle.
        */
       private static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(4);
       private final Object value;
       private final LinkageError error;

       CallSiteLinkage(Object value, LinkageError error) {
          this.value = value;
          this.error = error;
       }

       /**
        * compareAndSet keeps the first value stored, and the re-read returns that winner. Threads
        * that race to link therefore all use the same site or the same error.
        */
       static CallSiteLinkage keep(int index, Object value, LinkageError error) {
          cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
          return cells.get(index);
       }

       /**
        * Rethrows a stored linkage failure on every call, so a failed site never retries linking.
        */
       Object get() {
          if (error != null) {
             throw error;
          }
          return value;
       }

       /**
        * The args are the lookup, the name and the requested MethodType. A result that is not a
        * CallSite, or a target whose type differs from args[2], is rejected, and any non-Error is
        * wrapped in BootstrapMethodError.
        */
       static Object site(MethodHandle handle, Object... args) {
          try {
             Object value = handle.invokeWithArguments(args);
             if (!(value instanceof CallSite)) {
                throw new ClassCastException();
             }
             CallSite site = (CallSite) value;
             if (!site.getTarget().type().equals(args[2])) {
                throw new WrongMethodTypeException();
             }
             return value;
          } catch (Error error) {
             throw error;
          } catch (Throwable throwable) {
             throw new BootstrapMethodError(throwable);
          }
       }

       /**
        * The handle must take at least two parameters, the first a Lookup. args[2] must be a
        * Class, and passing the result through an identity handle for it casts the value to that
        * type.
        */
       static Object constant(MethodHandle handle, Object... args) {
          try {
             if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                throw new BootstrapMethodError();
             }
             Class<?> targetType = (Class<?>) args[2];
             return MethodHandles.identity(targetType).invoke(handle.invokeWithArguments(args));
          } catch (Error error) {
             throw error;
          } catch (Throwable throwable) {
             throw new BootstrapMethodError(throwable);
          }
       }

       /**
        * A cause that is already a LinkageError is returned as is. Otherwise the default
        * IncompatibleClassChangeError is narrowed for access, missing-method and missing-field
        * failures, and its cause is the original cause or the exception itself.
        */
       static LinkageError failure(ReflectiveOperationException exception) {
          if (exception.getCause() instanceof LinkageError) {
             return (LinkageError) exception.getCause();
          }
          LinkageError outputError = new IncompatibleClassChangeError(exception.getMessage());
          if (exception instanceof IllegalAccessException) {
             outputError = new IllegalAccessError(exception.getMessage());
          }
          if (exception instanceof NoSuchMethodException) {
             outputError = new NoSuchMethodError(exception.getMessage());
          }
          if (exception instanceof NoSuchFieldException) {
             outputError = new NoSuchFieldError(exception.getMessage());
          }
          outputError.initCause(exception.getCause() == null ? exception : exception.getCause());
          return outputError;
       }

       static <X extends Throwable> RuntimeException pass(Throwable throwable) throws X {
          throw (X) throwable;
       }
    }
}
