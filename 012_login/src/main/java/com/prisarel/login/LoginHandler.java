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

public class LoginHandler extends EncryptedStringHolder {
  private static int seedA;
  private static long seedB;
  private static long seedC;
  private static int maskA;
  private static long seedD;
  private static long seedE;
  private static long seedF;
  private static int maskB;
  private static int stringIdBase = Integer.reverse(0);
  private static int decodedCount;
  private static int sepIndex;
  private static long keyG = Long.reverse(5624182444693221679L);
  private static long keyH = Long.reverse(-864691128455135232L);
  private static String[] decodedStrings;
  private static long keyJ;
  private static int flagZ;
  private static int stringIdI = Integer.reverse(Integer.MIN_VALUE);
  private static long keyE;
  private static int enabledFlag;
  private static String[] encodedStrings;
  private static int argCount;
  private static long keyM;
  private static int encodedCount;

  static {
    keyJ = Long.reverse(5624182444693221679L);
    seedB = Long.reverse(-864691128455135232L);
    // Rotating right by 254 mod 32 = 30 turns Integer.MIN_VALUE into 2. With stringIdBase 0,
    // stringIdI 1, sepIndex 3, flagZ 4 and maskA & maskB 5, the six call sites use indices 0 to 5
    // with no repeats.
    seedA = (Integer.MIN_VALUE >>> 254 | Integer.MIN_VALUE << -254) & ~0;
    keyM = Long.reverse(-5040341472920112849L);
    enabledFlag = (0 >>> 212 | 0 << ~212 + 1) & ~0;
    argCount = Integer.reverse(0);
    sepIndex = (3145728 >>> 180 | 3145728 << ~180 + 1) & ~0;
    seedC = Long.reverse(-5040341472920112849L);
    flagZ = Integer.reverse(536870912);
    seedE = Long.reverse(5624182444693221679L);
    seedD = Long.reverse(-864691128455135232L);
    maskA = (-1610612736 >>> 125 | -1610612736 << -125) & ~0;
    maskB = Integer.reverse(-1);
    seedF = Long.reverse(-5040341472920112849L);
    // Each `x >>> k | x << -k` form is a right rotation by k mod 32. Here 226 mod 32 = 2, so 24
    // becomes 6, which is also what encodedCount works out to. That gives valid indices 0 to 5.
    decodedCount = 24 >>> 226 | 24 << ~226 + 1;
    encodedCount = Integer.reverse(1610612736);
    decodedStrings = new String[decodedCount];
    encodedStrings = new String[encodedCount];
    // The arrays must be allocated before this call, because it fills encodedStrings and later
    // lookups cache into decodedStrings under the same index.
    initEncryptedStrings();
  }

  public LoginHandler(AccountData2 emailAccount) {
    // The class's static initializer finishes before any constructor runs, so the string tables
    // are ready here.
    super(emailAccount, decryptLinked0(stringIdBase, keyG ^ keyH));
  }

  @Override
  public boolean tryLogin(Player2 player, LoginPlayer loginPlayer, AuthSession authSession) {
    // If the context matches the pattern chosen by folder mode, the result is enabledFlag != 0.
    // Since enabledFlag is 0, that result is false. Otherwise the fallback's active state decides.
    return player.getContext().matches(player.getDataMode().getFolder() == DataFolderMode.PRIMARY ? decryptLinked1(stringIdI, keyJ ^ seedB) : decryptLinked2(seedA, keyM)) ? enabledFlag != 0 : player.getFallback().isActive();
  }

  @Override
  public void dispatch(Player2 player, LoginPlayer loginPlayer, AuthSession authSession, LogSink logSink) {
    // argCount is Integer.reverse(0), which is 0, so the action always gets an empty argument
    // array.
    MessageSender.runAction(loginPlayer, ActionTable.MESSAGE_KEY, message -> {
      // Messages containing the decrypted marker go out tagged with two more decrypted strings;
      // all others are sent unchanged.
      if (message.contains(decryptLinked3(sepIndex, seedC))) {
        logSink.sendTagged(message, decryptLinked4(flagZ, seedE ^ seedD), decryptLinked5(maskA & maskB, seedF));
      } else {
        logSink.sendPlain(message);
      }
    }, new Object[argCount]);
  }

  // Bootstrap for the decrypt call sites; binds them to the static method "a".
  private static Object c(MethodHandles.Lookup lookup, String string, MethodType methodType) {
    try {
      // The method found is adapted with asType to the type the call site asks for. Any lookup or
      // adaptation failure becomes a RuntimeException that names the requested name and type.
      return new MutableCallSite(lookup.findStatic(LoginHandler.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("\u0125\u0147\u0149\u0129\u014d\u016c\u0164\u017a\u0166\u0135\u0173\u0169\u0177\u0171\u013a\u015f\u0181\u0180\u0178\u017e\u0178\u014d", (byte) 63, 66), LoginHandler.class.getClassLoader())).asType(methodType));
    } catch (Exception thrown) {
      throw new RuntimeException(StringDecoder7.C("\u04d5\u04e2\u04e1\u04a4\u04e4\u04e0\u04db\u04e4\u04ef\u04de\u04ab\u04e9\u04ed\u04e6\u04e9\u04ef\u04b1\u0837\u084c\u084b\u082e\u084a\u0850\u083e\u0845\u081e\u04c6", (byte) 63, 67) + string + StringDecoder7.E("\u0535", (byte) 63, 69) + methodType.toString(), thrown);
    }
  }

  private static void initEncryptedStrings() {
    try {
      // This key is derived the same way as in a, by XOR and then splitting into 8 big-endian
      // bytes.
      keyE = -824519400542916494L;
      long l = keyE ^ 0x3b53ad6bbe86271L;
      Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte)(55 + 13), (byte) (28 + 41), 83, (byte) (13 + 34), (byte) (51 + 16), (byte) (61 + 5), (byte) (8 + 59), (byte) (33 + 14), (byte) (47 + 33), (byte) (51 + 24), 67, (byte) (41 + 42), (byte) (40 + 13), (byte) (18 + 62), (byte) (42 + 55), (byte) (52 + 48), (byte) (60 + 40), (byte) (84 + 21), (byte) (24 + 86), (byte) (62 + 41)}, StandardCharsets.UTF_8));
      SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (65 + 3), (byte) (30 + 39), 83}, StandardCharsets.UTF_8));
      byte[] byArray = new byte[8];
      byArray[0] = (byte)(l >>> 56);
      for (int n = 1; n < byArray.length; ++n) {
        byArray[n] = (byte)(l << n * 8 >>> 56);
      }
      cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[8]));
      int n = 1;
      for (int i = 0; i < n; ++i) {
        switch (i) {
          case 0: {
            encodedStrings[0] = StringDecoder7.F("\u0582\u0589\u0570\u054e\u0557\u0559\u0591\u0564\u0576\u056a\u059c\u0599\u0591\u0560\u0555\u0584\u059c\u0579\u0567\u0575\u0594\u05a8\u056f\u0570", (byte) (118 - 22), 70);
            encodedStrings[1] = StringDecoder7.D("\u054d\u050c\u0550\u051a\u0548\u054f\u0524\u0531\u0533\u054d\u0537\u0556\u0514\u054f\u0519\u0546\u053f\u0549\u0519\u0532\u051a\u0561\u0528\u0529", (byte) (118 - 22), 68);
            encodedStrings[2] = StringDecoder7.E("\u0582\u0589\u0570\u054e\u0557\u0559\u0591\u0564\u0576\u056a\u059c\u0599\u0591\u0560\u0555\u0584\u059c\u0579\u0567\u0575\u0594\u05a8\u056f\u0570", (byte) (118 - 22), 69);
            encodedStrings[3] = StringDecoder7.E("\u0565\u058a\u0551\u0577\u0579\u058d\u0586\u0569\u058c\u0592\u057b\u0564", (byte) (118 - 22), 69);
            encodedStrings[4] = StringDecoder7.E("\u0572\u0587\u0555\u056c\u058b\u0559\u0591\u0590\u0573\u0586\u0592\u0593\u0570\u0595\u056e\u057a\u057c\u0561\u05a1\u0571\u057f\u0585\u0569\u0599\u0589\u0589\u05b0\u05b0\u057b\u058d\u059b\u059f\u0594\u05a4\u05a3\u0592\u05ad\u0576\u0589\u05aa\u058f\u0595\u057d\u059d\u05ba\u05bd\u0597\u0596\u0577\u05c7\u0597\u059f\u0598\u05b8\u058f\u0590", (byte) (118 - 22), 69);
            encodedStrings[5] = StringDecoder7.D("\u051c\u0540\u052a\u0544\u052b\u0526\u0542\u051e\u0534\u054f\u0548\u0558\u052c\u0551\u0534\u0550\u053d\u052f\u051b\u053d\u0514\u052f\u0536\u055e\u0539\u0545\u0536\u0556\u055c\u0540\u054a\u0556\u0569\u0563\u056a\u052d\u0552\u052c\u052f\u053d\u0530\u052d\u0576\u0556\u055b\u055b\u0533\u0572\u055c\u0570\u0568\u0578\u0571\u055b\u0548\u0549", (byte) (118 - 22), 68);
            continue;
          }
          case 1: {
            encodedStrings[0] = StringDecoder7.F("\u0582\u0589\u0570\u054e\u0557\u0559\u0591\u0564\u0576\u056a\u0599\u059b\u059c\u0573\u05a1\u0581\u057d\u0585\u0599\u0571\u057a\u0572\u056f\u0570", (byte) (118 - 22), 70);
            encodedStrings[1] = StringDecoder7.B("\u01b7\u0176\u01ba\u0184\u01b2\u01b9\u018e\u019b\u019d\u01b7\u019f\u01a3\u017e\u0193\u01bb\u01a7\u019e\u01c1\u0192\u01be\u01c1\u01bb\u0192\u0193", (byte) (118 - 22), 66);
            encodedStrings[2] = StringDecoder7.E("\u0582\u0589\u0570\u054e\u0557\u0559\u0591\u0564\u0576\u056a\u059a\u056b\u057b\u055d\u0595\u0599\u0585\u0563\u057b\u057d\u0576\u0582\u056f\u0570", (byte) (118 - 22), 69);
            encodedStrings[3] = StringDecoder7.E("\u0571\u0573\u0598\u056b\u0558\u056d\u058a\u059a\u0597\u058a\u0576\u056b\u056b\u0571\u057b\u05a4\u0557\u059e\u059d\u0574\u0575\u0572\u056f\u0570", (byte) (118 - 22), 69);
            encodedStrings[4] = StringDecoder7.F("\u0572\u0587\u0555\u056c\u058b\u0559\u0591\u0590\u0573\u0586\u0592\u0593\u0570\u0595\u056e\u057a\u057c\u0561\u05a1\u0571\u057f\u0585\u0569\u0599\u0589\u0589\u05b0\u05b0\u057b\u058d\u059b\u059f\u0594\u05a4\u05a3\u0592\u05ad\u0576\u0589\u05aa\u058f\u0595\u057d\u05b4\u05b3\u0574\u05bb\u05c2\u0598\u058f\u0583\u05a8\u057f\u0592\u058f\u0590", (byte) (118 - 22), 70);
            encodedStrings[5] = StringDecoder7.B("\u0186\u01aa\u0194\u01ae\u0195\u0190\u01ac\u0188\u019e\u01b9\u01b2\u01c2\u0196\u01bb\u019e\u01ba\u01a7\u0199\u0185\u01a7\u017e\u0199\u01a0\u01c8\u01a3\u01af\u01a0\u01c0\u01c6\u01aa\u01b4\u01c0\u01d3\u01cd\u01d4\u0197\u01bc\u0196\u0199\u01a7\u019a\u0197\u01e3\u01cd\u01d0\u01e0\u01db\u01e6\u01b7\u01c8\u01bf\u01a8\u01cd\u01c5\u01b2\u01b3", (byte) (118 - 22), 66);
            continue;
          }
          case 2: {
            encodedStrings[0] = StringDecoder7.B("\u01b1\u0181\u01ae\u01ad\u01ae\u0192\u0191\u01bc\u01a8\u01ac\u01bc\u01bb\u01bc\u01b8\u01be\u019d\u01b2\u0187\u019d\u01bc\u01a0\u01a5\u0192\u0193", (byte) (118 - 22), 66);
            continue;
          }
          case 4: {
            encodedStrings[0] = StringDecoder7.B("\u0195\u01a7\u0199\u0173\u0189\u01b4\u01b0\u01b9\u01a0\u01b2\u017a\u01a1\u0197\u01b5\u0196\u01c6\u017a\u01a4\u019f\u01cc\u0194\u01bb\u0192\u0193", (byte) (118 - 22), 66);
          }
        }
      }
    } catch (Throwable thrown) {
      // Any failure while filling the table escapes the static initializer unwrapped, so the class
      // fails to initialize.
      throw rethrow(thrown);
    }
  }

  // Decrypts and caches the string at the given index; looked up by name from c.
  private static String a(int stringId, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // Callers pass a pre-mixed key, and these two XORs must stay paired with the values callers
    // XOR in.
    key ^= 0x2fL;
    key ^= 0x3b53ad6bbe86271L;
    // Decryption happens once per index, and later calls return the cached String. Two threads
    // racing here both decrypt and store an equal value.
    if (decodedStrings[stringId] == null) {
      Cipher cipher;
      SecretKeyFactory secretKeyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[]{(byte) (52 + 16), (byte) (39 + 30), (byte) (46 + 37), (byte) (8 + 39), (byte) (5 + 62), (byte) (32 + 34), 67, (byte) (4 + 43), (byte) (3 + 77), (byte) (56 + 19), (byte) (48 + 19), (byte) (9 + 74), (byte) (31 + 22), (byte) (14 + 66), (byte) (37 + 60), 100, (byte) (93 + 7), (byte) (38 + 67), (byte) (14 + 96), (byte) (85 + 18)}, StandardCharsets.UTF_8));
        secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (7 + 62), 83}, StandardCharsets.UTF_8));
      } catch (Exception exception) {
        throw new RuntimeException(StringDecoder7.A("\u0154\u0161\u0160\u0123\u0163\u015f\u015a\u0163\u016e\u015d\u012a\u0168\u016c\u0165\u0168\u016e\u0130\u04b6\u04cb\u04ca\u04ad\u04c9\u04cf\u04bd\u04c4\u049d", (byte) 57, 65));
      }
      byte[] keyBytes = new byte[8];
      // The long is split big-endian into the 8 key bytes. Byte i is taken by shifting left i*8
      // and then right 56, so byte 1 holds bits 55 to 48.
      keyBytes[0] = (byte) (key >>> 56);
      for (int i = 1; i < keyBytes.length; ++i) {
        keyBytes[i] = (byte) (key << i * 8 >>> 56);
      }
      // The IV is 8 zero bytes, and DESKeySpec uses exactly the first 8 key bytes.
      cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      // If encodedStrings has no entry at this index, the Base64 decode gets null and throws
      // NullPointerException. Decrypted bytes are read as UTF-8.
      decodedStrings[stringId] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[stringId])), StandardCharsets.UTF_8);
    }
    return decodedStrings[stringId];
  }

  /**
   * This throws any throwable, including checked exceptions, without declaring it. The return type
   * only lets callers write `throw rethrow(...)` so the compiler treats the path as ending.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  // Each decryptLinked method links its call site through c once, then invokes the decrypting target.
  private static String decryptLinked0(int stringId, long key) {
    CallSiteCache linked = CallSiteCache.cells.get(0);
    if (linked == null) {
      try {
        linked = CallSiteCache.store(0, CallSiteCache.create(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
      } catch (LinkageError error) {
        linked = CallSiteCache.store(0, null, error);
      }
    }
    try {
      // invokeExact needs the exact (int, long) String signature at this call. Dropping the String
      // cast or widening an argument throws WrongMethodTypeException.
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(stringId, key);
    } catch (Throwable thrown) {
      throw CallSiteCache.pass(thrown);
    }
  }

  /**
   * Cell 1 holds the handle to c. It is shared by every decryptLinked method, so it is linked at
   * most once.
   */
  private static MethodHandle bootstrapHandle() {
    CallSiteCache linked = CallSiteCache.cells.get(1);
    if (linked == null) {
      try {
        linked = CallSiteCache.store(1, MethodHandles.lookup().findStatic(LoginHandler.class, "c", bootstrapType()), null);
      } catch (ReflectiveOperationException error) {
        linked = CallSiteCache.store(1, null, CallSiteCache.failure(error));
      } catch (LinkageError error) {
        linked = CallSiteCache.store(1, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  private static MethodType bootstrapType() {
    Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, parameters);
  }

  private static MethodType decryptType() {
    Class<?>[] parameters = {int.class, long.class};
    return MethodType.methodType(String.class, parameters);
  }

  private static String decryptLinked1(int stringId, long key) {
    CallSiteCache linked = CallSiteCache.cells.get(2);
    if (linked == null) {
      try {
        linked = CallSiteCache.store(2, CallSiteCache.create(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
      } catch (LinkageError error) {
        linked = CallSiteCache.store(2, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(stringId, key);
    } catch (Throwable thrown) {
      throw CallSiteCache.pass(thrown);
    }
  }

  private static String decryptLinked2(int stringId, long key) {
    CallSiteCache linked = CallSiteCache.cells.get(3);
    if (linked == null) {
      try {
        linked = CallSiteCache.store(3, CallSiteCache.create(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
      } catch (LinkageError error) {
        linked = CallSiteCache.store(3, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(stringId, key);
    } catch (Throwable thrown) {
      throw CallSiteCache.pass(thrown);
    }
  }

  private static String decryptLinked3(int stringId, long key) {
    CallSiteCache linked = CallSiteCache.cells.get(4);
    if (linked == null) {
      try {
        linked = CallSiteCache.store(4, CallSiteCache.create(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
      } catch (LinkageError error) {
        linked = CallSiteCache.store(4, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(stringId, key);
    } catch (Throwable thrown) {
      throw CallSiteCache.pass(thrown);
    }
  }

  private static String decryptLinked4(int stringId, long key) {
    CallSiteCache linked = CallSiteCache.cells.get(5);
    if (linked == null) {
      try {
        linked = CallSiteCache.store(5, CallSiteCache.create(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
      } catch (LinkageError error) {
        linked = CallSiteCache.store(5, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(stringId, key);
    } catch (Throwable thrown) {
      throw CallSiteCache.pass(thrown);
    }
  }

  private static String decryptLinked5(int stringId, long key) {
    CallSiteCache linked = CallSiteCache.cells.get(6);
    if (linked == null) {
      try {
        linked = CallSiteCache.store(6, CallSiteCache.create(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
      } catch (LinkageError error) {
        linked = CallSiteCache.store(6, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(stringId, key);
    } catch (Throwable thrown) {
      throw CallSiteCache.pass(thrown);
    }
  }

  /**
   * Each of the 7 cells holds either a linked value or the LinkageError from the first linking
   * attempt, never both.
   */
  private static final class CallSiteCache {
    static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(7);
    final Object value;
    final LinkageError error;

    CallSiteCache(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static CallSiteCache store(int cell, Object value, LinkageError error) {
      // The first writer wins and later stores are ignored. Re-reading the cell means every thread
      // gets the same entry, including a stored failure.
      cells.compareAndSet(cell, null, new CallSiteCache(value, error));
      return cells.get(cell);
    }

    Object get() {
      if (error != null) {
        // A failure is remembered, so every later call through this cell rethrows the same error
        // and never retries linking.
        throw error;
      }
      return value;
    }

    static Object create(MethodHandle bootstrap, Object... args) {
      try {
        Object result = bootstrap.invokeWithArguments(args);
        if (!(result instanceof CallSite)) {
          throw new ClassCastException();
        }
        // args[2] is the expected MethodType. The target must match it exactly, or the later
        // invokeExact would fail with a less direct error.
        if (!((CallSite) result).getTarget().type().equals(args[2])) {
          throw new WrongMethodTypeException();
        }
        return result;
      } catch (Error e) {
        throw e;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }

    static Object constant(MethodHandle bootstrap, Object... args) {
      try {
        if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
          return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
        }
        throw new BootstrapMethodError();
      } catch (Error e) {
        throw e;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }

    static LinkageError failure(ReflectiveOperationException thrown) {
      // If the reflective failure already wraps a LinkageError, that error is reused as is.
      // Otherwise the exception type is mapped to its matching error subtype, and
      // IncompatibleClassChangeError is the default.
      if (thrown.getCause() instanceof LinkageError) {
        return (LinkageError) thrown.getCause();
      }
      LinkageError linkageError = new IncompatibleClassChangeError(thrown.getMessage());
      if (thrown instanceof IllegalAccessException) {
        linkageError = new IllegalAccessError(thrown.getMessage());
      }
      if (thrown instanceof NoSuchMethodException) {
        linkageError = new NoSuchMethodError(thrown.getMessage());
      }
      if (thrown instanceof NoSuchFieldException) {
        linkageError = new NoSuchFieldError(thrown.getMessage());
      }
      // The cause chain is kept so the underlying reflective failure still shows in stack traces.
      linkageError.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
      return linkageError;
    }

    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
      throw (T) thrown;
    }
  }
}
