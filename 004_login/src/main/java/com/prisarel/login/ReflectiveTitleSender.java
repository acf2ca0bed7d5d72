/*
 * Sends Bukkit player titles by reflection. The constructor resolves a title class and a Player
 * method whose names are stored encrypted, and sendTitle builds a title object through that
 * class's constructor and passes it to the method. All embedded text (the two names, the fallback
 * title and subtitle, and the error message pieces) is kept as Base64 ciphertext in six slots that
 * the static block fills, and a decrypts a slot on first use and caches the plain text. Each
 * decrypt helper reaches a through its own call site, which is linked once and kept in
 * CallSiteLink.cells.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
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

import org.bukkit.entity.Player;

/**
 * Each instance resolves its reflective handles once, in the constructor, and sendTitle reuses
 * them on every call.
 */
public class ReflectiveTitleSender implements TitleSender2 {

  /**
   * Public constructor of the title class with parameters (String, String, int, int, int), in the
   * slot order that the constructor sets up.
   */
  private final Constructor<?> playerTitleCtor;

  private final Method sendTitleMethod;

  private static long methodNameSeed;

  private static int ctorSubtitleIndex;

  private static int ctorTitleIndex;

  private static int ctorFadeOutIndex;

  private static int ctorStayIndex;

  private static long classNameMask;

  private static long stringKeySeed;

  private static long classNameSeed = Long.reverse(-4813033165006915306L);

  private static long errorSuffixKey;

  private static int methodParamCount;

  private static int defaultSubtitleIndex;

  private static int invokeArgIndex;

  private static int classSearchArgCount;

  private static int defaultTitleIndex;

  /**
   * Plain text per slot, null until a decrypts that slot; the static block sizes it to six.
   */
  private static String[] decryptedCache;

  private static int encryptedStringsSize;

  private static int argStayIndex;

  private static long errorPrefixKey;

  private static int methodNameIndex;

  private static int ctorParamCount;

  private static long defaultSubtitleSeed;

  private static int argCount;

  private static int argFadeInIndex;

  private static long defaultSubtitleMask;

  private static int ctorFadeInIndex;

  private static int argSubtitleIndex;

  private static int invokeArgCount;

  private static long defaultTitleKey;

  private static long methodNameMask;

  private static int errorSuffixMask;

  private static int errorSuffixIndex;

  private static int argFadeOutIndex;

  private static int errorPrefixIndex;

  private static int argTitleIndex;

  /**
   * Evaluates to 0, because both shifts move a zero; slot 0 holds the title class name.
   */
  private static int decryptKeyIndex = 0 >>> 146 | 0 << ~146 + 1;

  private static int methodParamIndex;

  /**
   * Base64 ciphertext per slot, written by initStrings and read only by a.
   */
  private static String[] encryptedStrings;

  private static int decryptedCacheSize;

  // Looked up by the name "a" from the bootstrap method; decrypts and caches the string at the given index.
  private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // The caller's key is not used directly: it is XORed with 0x2e and a class constant, so
    // changing either constant changes the key derived for every slot.
    long mixedKey = key ^ 0x2eL ^ 0xeb5a300f2cb55ad8L;
    // Decryption happens only on the first request for a slot; later calls return the cached text
    // whatever key they pass.
    if (decryptedCache[index] == null) {
      Cipher cipher = null;
      SecretKeyFactory keyFactory = null;

      try {
        cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      } catch (Exception e) {
        // The original exception is not attached as the cause here.
        throw new RuntimeException(StringDecoder7.D("", (byte)110, 68));
      }

      byte[] keyBytes = new byte[8];
      // Splits the 64-bit key into eight bytes, most significant first; for example
      // 0x0102030405060708 gives bytes 01, 02, through 08.
      keyBytes[0] = (byte)((int)(mixedKey >>> 56));

      for(int byteIndex = 1; byteIndex < 8; ++byteIndex) {
        keyBytes[byteIndex] = (byte)((int)(mixedKey << byteIndex * 8 >>> 56));
      }

      // Mode 2 is Cipher.DECRYPT_MODE.
      cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      // The slot text is Base64-decoded, then decrypted, and the result is read as UTF-8.
      decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
    }

    return decryptedCache[index];
  }

  public ReflectiveTitleSender() throws NoSuchMethodException {
    // Slot 0 with key classNameSeed ^ classNameMask gives the class name; classSearchArgCount
    // evaluates to 0, so an empty array is passed.
    Class titleClass = ReflectionChecks.findClass(decryptClassName(decryptKeyIndex, classNameSeed ^ classNameMask), new String[classSearchArgCount]);
    // ctorParamCount is Integer.reverse(0xA0000000) = 5, and the five index fields evaluate to 0
    // through 4. The resulting order is title, subtitle, fadeIn, stay, fadeOut, which matches the
    // newInstance call in sendTitle.
    Class[] ctorParams = new Class[ctorParamCount];
    ctorParams[ctorTitleIndex] = String.class;
    ctorParams[ctorSubtitleIndex] = String.class;
    ctorParams[ctorFadeInIndex] = Integer.TYPE;
    ctorParams[ctorStayIndex] = Integer.TYPE;
    ctorParams[ctorFadeOutIndex] = Integer.TYPE;
    // getConstructor finds only public constructors and throws NoSuchMethodException when this
    // exact signature is absent.
    this.playerTitleCtor = titleClass.getConstructor(ctorParams);
    Class playerClass = Player.class;
    // methodNameIndex evaluates to 1 (1024 >>> 10, while the left shift overflows to 0). The seed
    // and mask hold the same values as those used for the class name.
    String methodName = decryptMethodName(methodNameIndex, methodNameSeed ^ methodNameMask);
    Class[] methodParams = new Class[methodParamCount];
    methodParams[methodParamIndex] = titleClass;
    // methodParamCount is 1 and methodParamIndex is 0, so the method looked up takes exactly one
    // argument of the title class.
    this.sendTitleMethod = playerClass.getMethod(methodName, methodParams);
  }

  // Bootstrap for the string call sites: binds them to the decrypt method.
  private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
    MutableCallSite callSite;
    try {
      // The parsed descriptor is adapted with asType to the type the call site asks for, which
      // site later checks for an exact match.
      MethodHandle decryptHandle = lookup.findStatic(ReflectiveTitleSender.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte)27, 65), ReflectiveTitleSender.class.getClassLoader()));
      callSite = new MutableCallSite(decryptHandle.asType(type));
    } catch (Exception e) {
      // The name and type are added to the message, and the lookup failure is kept as the cause.
      throw new RuntimeException(StringDecoder7.E("", (byte)27, 69) + name + StringDecoder7.C("", (byte)27, 67) + type.toString(), e);
    }

    return callSite;
  }

  private static void initStrings() {
    try {
      // The stored seed XORed with the same constant used in a gives this key; unlike in a, 0x2e
      // is not mixed in.
      stringKeySeed = 7538297635041782973L;
      long key = stringKeySeed ^ 0xeb5a300f2cb55ad8L;
      Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte)((int)(key >>> 56));

      for(int byteIndex = 1; byteIndex < 8; ++byteIndex) {
        keyBytes[byteIndex] = (byte)((int)(key << byteIndex * 8 >>> 56));
      }

      cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      // With rounds fixed at 1, only case 0 runs, and it fills all six slots, 0 through 5.
      int rounds = 1;

      for(int round = 0; round < rounds; ++round) {
        switch (round) {
           case 0:
              encryptedStrings[0] = StringDecoder7.E("", (byte)8, 69);
              encryptedStrings[1] = StringDecoder7.F("", (byte)8, 70);
              encryptedStrings[2] = StringDecoder7.D("", (byte)8, 68);
              encryptedStrings[3] = StringDecoder7.F("", (byte)8, 70);
              encryptedStrings[4] = StringDecoder7.D("", (byte)8, 68);
              encryptedStrings[5] = StringDecoder7.D("", (byte)8, 68);
              break;
           case 1:
              encryptedStrings[0] = StringDecoder7.C("", (byte)8, 67);
              encryptedStrings[1] = StringDecoder7.C("", (byte)8, 67);
              encryptedStrings[2] = StringDecoder7.E("", (byte)8, 69);
              encryptedStrings[3] = StringDecoder7.E("", (byte)8, 69);
              encryptedStrings[4] = StringDecoder7.E("", (byte)8, 69);
              encryptedStrings[5] = StringDecoder7.F("", (byte)8, 70);
              break;
           case 2:
              encryptedStrings[0] = StringDecoder7.F("", (byte)8, 70);
              break;
           case 4:
              encryptedStrings[0] = StringDecoder7.B("", (byte)8, 66);
              break;
           default:
              break;
        }
      }
    } catch (Throwable thrown) {
      // Checked and unchecked failures alike leave unwrapped. Because this runs during class
      // initialisation, a non-Error surfaces as ExceptionInInitializerError.
      throw rethrow(thrown);
    }
  }

  @Override
  public void sendTitle(Player player, String title, String subtitle, int fadeIn, int stay, int fadeOut) {
    // Both empty resets the title. A null title or subtitle throws NullPointerException here,
    // since isEmpty is called on it.
    if (title.isEmpty() && subtitle.isEmpty()) {
      this.clearTitle(player);
    } else {
      if (title.isEmpty()) {
        // When only the title is empty, slot 2 supplies it (defaultTitleIndex =
        // Integer.reverse(0x40000000) = 2).
        title = decryptDefaultTitle(defaultTitleIndex, defaultTitleKey);
      }

      if (subtitle.isEmpty()) {
        // Slot 3 supplies the subtitle: 98304 is 3·2^15, and shifting it right by 47 mod 32 = 15
        // gives 3.
        subtitle = decryptDefaultSubtitle(defaultSubtitleIndex, defaultSubtitleSeed ^ defaultSubtitleMask);
      }

      try {
        // The int arguments are autoboxed; their order must match the parameter slots fixed in the
        // constructor.
        Object titleObject = this.playerTitleCtor.newInstance(title, subtitle, fadeIn, stay, fadeOut);
        this.sendTitleMethod.invoke(player, titleObject);
      } catch (ReflectiveOperationException e) {
        // InvocationTargetException is a ReflectiveOperationException, so failures inside the
        // invoked method also end up here. The message is slot 4, then the player name, then slot
        // 5; errorSuffixMask is Integer.reverse(-1) = -1, so the AND leaves index 5 unchanged.
        throw new RuntimeException(decryptErrorPrefix(errorPrefixIndex, errorPrefixKey) + player.getName() + decryptErrorSuffix(errorSuffixIndex & errorSuffixMask, errorSuffixKey), e);
      }
    }
  }

  @Override
  public void clearTitle(Player player) {
    // Clearing uses the Player API directly, with no reflection.
    player.resetTitle();
  }

  /**
   * The generic cast is erased, so checked throwables escape without being declared; the return
   * type lets callers write throw.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  private static String decryptClassName(int index, long key) {
    // The first call links the site and stores it in cell 0; a stored linkage failure is rethrown
    // on every later call.
    CallSiteLink cl = CallSiteLink.cells.get(0);
    if (cl == null) {
      try {
        cl = CallSiteLink.keep(0, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError err) {
        cl = CallSiteLink.keep(0, null, err);
      }
    }
    try {
      // invokeExact needs exactly the type (int, long) returning String, which site verified when
      // linking.
      return (String)((CallSite)cl.get()).getTarget().invokeExact(index, key);
    } catch (Throwable t) {
      throw CallSiteLink.pass(t);
    }
  }

  /**
   * Cell 1 holds the bootstrap handle that all six string helpers share.
   */
  private static MethodHandle bootstrapHandle() {
    CallSiteLink cl = CallSiteLink.cells.get(1);
    if (cl == null) {
      try {
        cl = CallSiteLink.keep(1, MethodHandles.lookup().findStatic(ReflectiveTitleSender.class, "", bootstrapType()), null);
      } catch (ReflectiveOperationException err) {
        // Reflective exceptions are turned into the matching LinkageError so they can be stored
        // like other link failures.
        cl = CallSiteLink.keep(1, null, CallSiteLink.failure(err));
      } catch (LinkageError err) {
        cl = CallSiteLink.keep(1, null, err);
      }
    }
    return (MethodHandle)cl.get();
  }

  private static MethodType bootstrapType() {
    Class<?>[] params = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, params);
  }

  private static MethodType decryptType() {
    Class<?>[] params = new Class<?>[]{int.class, long.class};
    return MethodType.methodType(String.class, params);
  }

  /**
   * Same pattern as decryptClassName, using cell 2.
   */
  private static String decryptMethodName(int index, long key) {
    CallSiteLink cl = CallSiteLink.cells.get(2);
    if (cl == null) {
      try {
        cl = CallSiteLink.keep(2, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError err) {
        cl = CallSiteLink.keep(2, null, err);
      }
    }
    try {
      return (String)((CallSite)cl.get()).getTarget().invokeExact(index, key);
    } catch (Throwable t) {
      throw CallSiteLink.pass(t);
    }
  }

  /**
   * Uses cell 3. Each helper owns one cell, so a failure to link one site does not affect the
   * others.
   */
  private static String decryptDefaultTitle(int index, long key) {
    CallSiteLink cl = CallSiteLink.cells.get(3);
    if (cl == null) {
      try {
        cl = CallSiteLink.keep(3, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError err) {
        cl = CallSiteLink.keep(3, null, err);
      }
    }
    try {
      return (String)((CallSite)cl.get()).getTarget().invokeExact(index, key);
    } catch (Throwable t) {
      throw CallSiteLink.pass(t);
    }
  }

  /**
   * Uses cell 4.
   */
  private static String decryptDefaultSubtitle(int index, long key) {
    CallSiteLink cl = CallSiteLink.cells.get(4);
    if (cl == null) {
      try {
        cl = CallSiteLink.keep(4, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError err) {
        cl = CallSiteLink.keep(4, null, err);
      }
    }
    try {
      return (String)((CallSite)cl.get()).getTarget().invokeExact(index, key);
    } catch (Throwable t) {
      throw CallSiteLink.pass(t);
    }
  }

  /**
   * Uses cell 5.
   */
  private static String decryptErrorPrefix(int index, long key) {
    CallSiteLink cl = CallSiteLink.cells.get(5);
    if (cl == null) {
      try {
        cl = CallSiteLink.keep(5, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError err) {
        cl = CallSiteLink.keep(5, null, err);
      }
    }
    try {
      return (String)((CallSite)cl.get()).getTarget().invokeExact(index, key);
    } catch (Throwable t) {
      throw CallSiteLink.pass(t);
    }
  }

  /**
   * Uses cell 6.
   */
  private static String decryptErrorSuffix(int index, long key) {
    CallSiteLink cl = CallSiteLink.cells.get(6);
    if (cl == null) {
      try {
        cl = CallSiteLink.keep(6, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError err) {
        cl = CallSiteLink.keep(6, null, err);
      }
    }
    try {
      return (String)((CallSite)cl.get()).getTarget().invokeExact(index, key);
    } catch (Throwable t) {
      throw CallSiteLink.pass(t);
    }
  }

  // Lazily linked call sites, one cell per site; a linkage failure is kept and rethrown on every use.
  private static final class CallSiteLink {
      /**
       * Seven cells: 0 and 2 to 6 hold the string call sites, and 1 holds the bootstrap handle.
       */
      static final AtomicReferenceArray<CallSiteLink> cells = new AtomicReferenceArray<>(7);

      final Object value;

      final LinkageError error;

      CallSiteLink(Object v, LinkageError e) {
          value = v;
          error = e;
      }

      static CallSiteLink keep(int i, Object v, LinkageError e) {
          // The first writer wins. Every caller returns the stored entry, so a thread that loses a
          // race uses the winner's link or error.
          cells.compareAndSet(i, null, new CallSiteLink(v, e));
          return cells.get(i);
      }

      Object get() {
          // A stored error is never replaced, so a failed link fails on every use.
          if (error != null) throw error;
          return value;
      }

      static Object site(MethodHandle bootstrap, Object... args) {
          try {
              // args are (lookup, name, type). The result must be a CallSite whose target type
              // equals args[2].
              Object result = bootstrap.invokeWithArguments(args);
              if (!(result instanceof CallSite)) {
                  throw new ClassCastException();
              }
              if (!((CallSite)result).getTarget().type().equals(args[2])) {
                  throw new WrongMethodTypeException();
              }
              return result;
          } catch (Error e) {
              throw e;
          } catch (Throwable t) {
              throw new BootstrapMethodError(t);
          }
      }

      static Object constant(MethodHandle bootstrap, Object... args) {
          try {
              if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                  throw new BootstrapMethodError();
              }
              return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
          } catch (Error e) {
              throw e;
          } catch (Throwable t) {
              throw new BootstrapMethodError(t);
          }
      }

      static LinkageError failure(ReflectiveOperationException e) {
          // A LinkageError cause is returned as is. Otherwise the exception type picks
          // IllegalAccessError, NoSuchMethodError or NoSuchFieldError, and anything else becomes
          // IncompatibleClassChangeError.
          if (e.getCause() instanceof LinkageError) return (LinkageError)e.getCause();
          LinkageError error = new IncompatibleClassChangeError(e.getMessage());
          if (e instanceof IllegalAccessException) error = new IllegalAccessError(e.getMessage());
          if (e instanceof NoSuchMethodException) error = new NoSuchMethodError(e.getMessage());
          if (e instanceof NoSuchFieldException) error = new NoSuchFieldError(e.getMessage());
          // The error's cause is the original exception's own cause when there is one, and the
          // exception itself otherwise.
          error.initCause(e.getCause() == null ? e : e.getCause());
          return error;
      }

      static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
          throw (T)t;
      }
  }

  static {
    // Order matters in this block: the sizes are set before the arrays are created, and both exist
    // before initStrings writes into them.
    classNameMask = Long.reverse(8358680908399640576L);
    classSearchArgCount = (0 >>> 92 | 0 << -92) & ~0;
    ctorParamCount = Integer.reverse(-1610612736);
    ctorTitleIndex = (0 >>> 147 | 0 << ~147 + 1) & ~0;
    ctorSubtitleIndex = Integer.reverse(Integer.MIN_VALUE);
    ctorFadeInIndex = 134217728 >>> 26 | 134217728 << ~26 + 1;
    ctorStayIndex = Integer.reverse(-1073741824);
    ctorFadeOutIndex = Integer.reverse(536870912);
    methodNameIndex = (1024 >>> 202 | 1024 << -202) & ~0;
    methodNameSeed = Long.reverse(-4813033165006915306L);
    methodNameMask = Long.reverse(8358680908399640576L);
    methodParamCount = Integer.reverse(Integer.MIN_VALUE);
    methodParamIndex = Integer.reverse(0);
    defaultTitleIndex = Integer.reverse(1073741824);
    defaultTitleKey = Long.reverse(-3948342036551780074L);
    defaultSubtitleIndex = (98304 >>> 47 | 98304 << ~47 + 1) & ~0;
    defaultSubtitleSeed = Long.reverse(-4813033165006915306L);
    defaultSubtitleMask = Long.reverse(8358680908399640576L);
    argCount = Integer.reverse(-1610612736);
    argTitleIndex = Integer.reverse(0);
    argSubtitleIndex = Integer.reverse(Integer.MIN_VALUE);
    argFadeInIndex = Integer.reverse(1073741824);
    argStayIndex = (24 >>> 131 | 24 << -131) & ~0;
    argFadeOutIndex = (1024 >>> 168 | 1024 << -168) & ~0;
    invokeArgCount = Integer.reverse(Integer.MIN_VALUE);
    invokeArgIndex = (0 >>> 247 | 0 << ~247 + 1) & ~0;
    errorPrefixIndex = Integer.reverse(536870912);
    errorPrefixKey = Long.reverse(-3948342036551780074L);
    errorSuffixIndex = Integer.reverse(-1610612736);
    errorSuffixMask = Integer.reverse(-1);
    errorSuffixKey = Long.reverse(-3948342036551780074L);
    // Integer.reverse(0x60000000) = 6, one entry per string slot 0 through 5.
    decryptedCacheSize = Integer.reverse(1610612736);
    encryptedStringsSize = Integer.reverse(1610612736);
    decryptedCache = new String[decryptedCacheSize];
    encryptedStrings = new String[encryptedStringsSize];
    // Runs last because it writes encryptedStrings, which must already be allocated.
    initStrings();
  }
}
