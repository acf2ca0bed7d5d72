/*
 * A message sender whose name comes from DES decryption of a Base64 string, and which prints
 * messages to standard output. The static block sizes the slot arrays, fills the encoded slot
 * through initStrings, and only then creates INSTANCE. getName calls siteCall, which links a
 * MutableCallSite once through the bootstrap method and caches it, or the linkage error, in
 * CallSiteLinkage.cells. The call site's target is the decrypting method a, which decrypts a slot
 * on first use and keeps the text in decodedCache. supply and send always throw.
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
 * Message sender that prints to standard output; its name is a DES-encrypted string
 * resolved lazily through an invokedynamic-style call site.
 */
public class DesStringDecryptor implements MessageSender {

  /**
   * Set last in the static block, so a failure in initStrings fails class initialisation before
   * any instance exists.
   */
  public static final DesStringDecryptor INSTANCE;


  private static String[] encodedStrings;

  /**
   * The shift pair rotates 32768 right by 15, since 175 & 31 = 15 and 32768 << 17 overflows to 0.
   * That gives 1, so hasPermission returns true.
   */
  private static int enabled = (('\u8000'>>>175 | '\u8000'<<~175+1) | 0);

  private static int verbose = Integer.reverse(Integer.MIN_VALUE);

  /**
   * Rotating 0 gives 0, and ANDing it with indexMask (all ones) gives slot 0 in getName.
   */
  private static int indexOffset = (0>>>131 | 0<<~131+1) | 0;

  private static long key = Long.reverse(-7_921_544_325_951_630_971L);

  private static int indexMask = (-1>>>22 | -1<<~22+1) | 0;

  private static String[] decodedCache;

  private static int encodedCount = Integer.reverse(Integer.MIN_VALUE);

  /**
   * 16 >>> 4 is 1 and 16 << 28 overflows to 0, so the cache has one slot. encodedCount is also 1
   * (the reverse of the sign bit), so both arrays match.
   */
  private static int cacheSize = (16 >>> 132 | 16 << ~132 + 1) & ~0;

  private static long cipherKey;

  private DesStringDecryptor() {
  }

  @Override
  public <T> T supply() {
    throw new UnsupportedOperationException();
  }

  /**
   * Checked crypto exceptions are passed on unwrapped through rethrow. Slot 0 of encodedStrings
   * must be filled before the first getName, because a Base64-decodes it.
   */
  private static void initStrings() {
    try {
      cipherKey = -6_806_587_359_931_365_266L;
      long keyBits = cipherKey ^ 0xe80c3c2d86b2e340L;
      Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      byte[] keyBytes = new byte[8];
      // The top byte of the 64-bit key goes first. Each later byte is shifted to the top and then
      // down, giving big-endian order: 0x0102030405060708 becomes {1,…,8}.
      keyBytes[0] = (byte) (keyBits >>> 56);
      for(int i = 1; i < 8; i++)
        keyBytes[i] = (byte) (keyBits << i * 8 >>> 56);
      // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
      cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      int length = 1;
      for(int i = 0; i < length; i++) {
        switch(i) {
          case 0:
            encodedStrings[0] = StringDecoder7.D("", (byte) 3, 68);
            break;
          case 1:
            encodedStrings[0] = StringDecoder7.F("", (byte) 3, 70);
            break;
          case 2:
            encodedStrings[0] = StringDecoder7.D("", (byte) 3, 68);
            break;
          case 4:
            encodedStrings[0] = StringDecoder7.C("", (byte) 3, 67);
            break;
          default:
            break;
        }
      }
    } catch(Throwable t) {
      throw rethrow(t);
    }
  }

  @Override
  public String getName() {
    // Passes the key as the seed. In a, the seed is XORed with two constants to give the DES key
    // bits.
    return siteCall(indexOffset & indexMask, key);
  }

  @Override
  public void send(String message) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void sendMessage(String message) {
    // verbose is 1, so the flag passed is true.
    System.out.println(BeanCodec.removeMatches(message, verbose != 0));
  }

  @SuppressWarnings("unused")
  private static Object bootstrap(MethodHandles.Lookup callerLookup, String name, MethodType methodType) {
    try {
      return new MutableCallSite(callerLookup.findStatic(DesStringDecryptor.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 107, 68), DesStringDecryptor.class.getClassLoader())).asType(methodType));
    } catch(Exception e) {
      throw new RuntimeException(StringDecoder7.D("", (byte) 107, 68) + name + StringDecoder7.E("", (byte) 107, 69) + methodType.toString(), e);
    }
  }

  @Override
  public boolean hasPermission(String s) {
    return enabled != 0;
  }

  // Named "a" because the bootstrap method looks it up by that name.
  private static String a(int slot, long seed)
      throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    long keyBits = seed ^ 0x27L ^ 0xe80c3c2d86b2e340L;
    if(decodedCache[slot] == null) {
      Cipher cipher;
      SecretKeyFactory keyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      } catch(Exception e) {
        throw new RuntimeException(StringDecoder7.A("", (byte) 12, 65));
      }
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (keyBits >>> 56);
      for(int i = 1; i < 8; i++)
        keyBytes[i] = (byte) (keyBits << i * 8 >>> 56);
      cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      // Order is Base64-decode, then decrypt and strip the padding in doFinal, then read the bytes
      // as UTF-8.
      decodedCache[slot] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[slot])), StandardCharsets.UTF_8);
    }
    return decodedCache[slot];
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
    throw (T) t;
  }

  /**
   * Cell 0 holds the linked call site or the LinkageError from linking. After a failure, every
   * later call throws that same error without trying again.
   */
  private static String siteCall(int slot, long keyToken) {
    CallSiteLinkage cached = CallSiteLinkage.cells.get(0);
    if(cached == null) {
      try {
        cached = CallSiteLinkage.keep(
            0,
            CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()),
            null
        );
      } catch(LinkageError e) {
        cached = CallSiteLinkage.keep(0, null, e);
      }
    }
    try {
      // invokeExact needs the exact type (int, long) String, which site has already checked.
      return (String) ((CallSite) cached.get()).getTarget().invokeExact(slot, keyToken);
    } catch(Throwable t) {
      throw CallSiteLinkage.pass(t);
    }
  }

  /**
   * Cell 1 caches the bootstrap handle. Reflective failures are turned into LinkageErrors by
   * failure so that they can be cached and rethrown.
   */
  private static MethodHandle bootstrapHandle() {
    CallSiteLinkage cached = CallSiteLinkage.cells.get(1);
    if(cached == null) {
      try {
        cached = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(DesStringDecryptor.class, "", bootstrapType()), null);
      } catch(ReflectiveOperationException e) {
        cached = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
      } catch(LinkageError e) {
        cached = CallSiteLinkage.keep(1, null, e);
      }
    }
    return (MethodHandle) cached.get();
  }

  private static MethodType bootstrapType() {
    return MethodType.methodType(
        Object.class,
        new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class }
    );
  }

  private static MethodType callSiteType() {
    return MethodType.methodType(
        String.class,
        new Class<?>[] { Integer.TYPE, Long.TYPE }
    );
  }

  private static final class CallSiteLinkage {

    /**
     * Index 0 is the call site and index 1 is the bootstrap handle. Each cell is written at most
     * once.
     */
    static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(2);
    final Object value;
    final LinkageError error;

    CallSiteLinkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    /**
     * compareAndSet keeps the first record stored. A thread that loses a race gets the winner's
     * record instead of its own.
     */
    static CallSiteLinkage keep(int index, Object value, LinkageError error) {
      cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
      return cells.get(index);
    }

    Object get() {
      if(error != null)
        throw error;
      return value;
    }

    /**
     * args[2] must be the MethodType the site was requested with. Errors pass through unchanged,
     * and any other throwable becomes BootstrapMethodError.
     */
    static Object site(MethodHandle handle, Object... args) {
      try {
        Object site = handle.invokeWithArguments(args);
        if(!(site instanceof CallSite))
          throw new ClassCastException();
        if(!((CallSite) site).getTarget().type().equals(args[2]))
          throw new WrongMethodTypeException();
        return site;
      } catch(Error e) {
        throw e;
      } catch(Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    /**
     * Rejects handles whose first parameter isn't a Lookup or that have fewer than two parameters.
     * The result is passed through an identity handle of the class in args[2], so a value of the
     * wrong type fails there.
     */
    static Object constant(MethodHandle handle, Object... args) {
      try {
        if(handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class)
          throw new BootstrapMethodError();
        return MethodHandles.identity((Class<?>) args[2]).invoke(handle.invokeWithArguments(args));
      } catch(Error e) {
        throw e;
      } catch(Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    /**
     * A LinkageError cause is returned as is. Otherwise the exception maps to the matching error
     * type, IncompatibleClassChangeError by default, with the original cause kept.
     */
    static LinkageError failure(ReflectiveOperationException error) {
      if(error.getCause() instanceof LinkageError)
        return (LinkageError) error.getCause();
      LinkageError linkageError = new IncompatibleClassChangeError(error.getMessage());
      if(error instanceof IllegalAccessException)
        linkageError = new IllegalAccessError(error.getMessage());
      if(error instanceof NoSuchMethodException)
        linkageError = new NoSuchMethodError(error.getMessage());
      if(error instanceof NoSuchFieldException)
        linkageError = new NoSuchFieldError(error.getMessage());
      linkageError.initCause(error.getCause() == null ? error : error.getCause());
      return linkageError;
    }

    @SuppressWarnings("unchecked")
    static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
      throw (T) error;
    }
  }

  static {
    // Both arrays must exist before initStrings writes into encodedStrings.
    decodedCache = new String[cacheSize];
    encodedStrings = new String[encodedCount];
    initStrings();
    INSTANCE = new DesStringDecryptor();
  }
}
