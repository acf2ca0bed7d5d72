/*
 * Runs one named login step bound to a Config host: createActions picks three message strings by
 * whether the player's state is active, runs the subclass's execute, then returns a COMMAND action
 * and a MESSAGE action built from those strings. handleCommand, for the COMMAND level, forwards a
 * command carrying the step name to a LoginCommandHandler from BootstrapRegistry and reports
 * failures to the player and the log, then defers to the interface default. Message text is held
 * as Base64 DES ciphertext, decrypted on first use and cached per index. Each decryptSiteN links a
 * call site once, keeps it in a shared atomic table and invokes it with an index and a seed. The
 * static initializer fills the encoded table before any decryption can run.
 */
package com.prisarel.login;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public abstract class AbstractLoginStep implements Stateful,
LogFilterRule2 {

  /**
   * Set once by the constructor and only read back through getHost.
   */
  private final Config host;

  /**
   * Passed to the command handler as one of the command arguments in handleCommand.
   */
  private final String name;

  /**
   * Subclass hook holding the step's real work; createActions calls it after all three message
   * strings are resolved and before the actions are built.
   */
  public abstract void execute(
      AccountRegistry loginContext, AuthPlayer player, LoginPlayerState state);

  /**
   * Each of the six strings goes through its own decryptSite method and call-site slot, so the
   * active and inactive branches can carry different text. A decryption failure is rethrown from
   * that site, which stops the method before execute runs.
   */
  @Override
  public SoundAction[] createActions(
      AccountRegistry loginContext, AuthPlayer player, LoginPlayerState state) {
    String errorMessage;
    String successMessage;
    String blockedCommand;

    // Only the active flag picks the branch; no other state field affects which messages are used.
    if (state.isActive()) {
      errorMessage = decryptSite5(bundleIndexA, secondarySeed);
      // The seed here is the XOR of two stored longs rather than a single constant; the other
      // branch builds its seeds the same way.
      successMessage = decryptSite6(enumPhaseC, decoderKeyD ^ decoderKeyE);
      blockedCommand = decryptSite7(cacheSizeF, decoderKeyG);
    } else {
      errorMessage = decryptSite8(decoderIndexH, decoderKeyI ^ decoderKeyJ);
      successMessage = decryptSite9(decoderIndexK, decoderKeyL ^ decoderKeyM);
      blockedCommand = decryptSite10(decoderIndexN, decoderKeyO ^ decoderKeyP);
    }

    // Runs after message resolution, so a subclass sees the same state object the messages were
    // chosen from.
    execute(loginContext, player, state);

    // Array length and both slot indices come from the computed constants below.
    SoundAction[] out = new SoundAction[arrayLengthQ];
    // The COMMAND action pairs the error message with the blocked command text.
    out[indexR] =
        new SoundAction(AccessLevel.COMMAND, new EncryptedStrings2(errorMessage, blockedCommand));
    // The MESSAGE action carries only the success message; its second string is null.
    out[decoderIndexS] = new SoundAction(AccessLevel.MESSAGE, new EncryptedStrings2(successMessage, null));
    return out;
  }

  @Override
  public void handleCommand(
      AccountRegistry loginContext, AuthPlayer player, LoginPlayerState state, AccessLevel level) {
    // Only COMMAND triggers the forwarded command; every level still reaches the default handling
    // at the end.
    if (level == AccessLevel.COMMAND) {
      // The cast runs before the try block, so a registry value of another type throws out of this
      // method instead of reaching the catch below.
      LoginCommandHandler commandHandler = (LoginCommandHandler) BootstrapRegistry.instance.get();
      try {
        String cmdPtr = commandHandler.getCommandName();
        // One slot takes a decrypted constant argument and another the step name; both indices are
        // computed constants.
        String[] argsPtr = new String[arrayLengthT];
        argsPtr[indexU] = decryptSite0(maskV & maskW, decoderKeyX);
        argsPtr[handlerIndexY] = name;

        commandHandler.onCommand(player, cmdPtr, argsPtr);
      } catch (Exception e) {
        player.sendMessage(decryptSite1(logIndexZ, decoderKeyAa));
        LoginLogger.logException(
            decryptSite2(maskAb & maskAc, decoderKeyAd)
                + commandHandler
                    .getCommandName()
                    .toLowerCase(Locale.ENGLISH)
                + decryptSite3(maskAe & maskAf, decoderKeyAg)
                + player.getName()
                + decryptSite4(decoderIndexAh, decoderKeyAi ^ decoderKeyAj),
            e);
      }
    }
    // Reached whether or not the command ran or failed.
    LogFilterRule2.super.handleCommand(loginContext, player, state, level);
  }

  /**
   * Builds a MutableCallSite whose target is a static method of this class, found by a byte-array
   * name and a descriptor from StringDecoder7 and adapted with asType to the requested type. Any
   * lookup failure becomes a RuntimeException that names the requested call name and type and
   * keeps the cause. Its parameters match bootstrapType.
   */
  private static Object bootstrapMethod(MethodHandles.Lookup caller, String name, MethodType type) {
    try {
      return new MutableCallSite(
          caller.findStatic(
                  AbstractLoginStep.class,
                  new String(new byte[] {97}, StandardCharsets.UTF_8),
                  MethodType.fromMethodDescriptorString(
                      StringDecoder7.B("", (byte) 67, 66),
                      AbstractLoginStep.class.getClassLoader()))
              .asType(type));
    } catch (Exception e) {
      throw new RuntimeException(
          StringDecoder7.C("", (byte) 67, 67)
              + name
              + StringDecoder7.B("", (byte) 67, 66)
              + type.toString(),
          e);
    }
  }

  /**
   * The index and key constants below are computed at class load. Forms such as x >>> n | x << -n
   * are rotations, and ~n + 1 equals -n. Java masks shift distances to 5 bits for int and 6 bits
   * for long, so large or negative counts act modulo 32 or 64.
   */
  private static final int bundleIndexA = Integer.reverse(0);

  private static final int enumPhaseC = Integer.reverse(Integer.MIN_VALUE);

  /**
   * Used only XORed with decoderKeyE where the seed is formed; neither long is used alone.
   */
  private static final long decoderKeyD = Long.reverse(-7843681063838262730L);

  private static final long decoderKeyE = Long.reverse(6917529027641081856L);

  private static final int cacheSizeF = Integer.reverse(1073741824);

  private static final long decoderKeyG = Long.reverse(-926152036197180874L);

  /**
   * A rotation by 56, which for an int is a rotation by 56 mod 32, that is 24.
   */
  private static final int decoderIndexH = 50331648 >>> 56 | 50331648 << -56;

  private static final long decoderKeyI = Long.reverse(-7843681063838262730L);

  private static final long decoderKeyJ = Long.reverse(6917529027641081856L);

  private static final int decoderIndexK = Integer.MIN_VALUE >>> 157 | Integer.MIN_VALUE << -157;

  private static final long decoderKeyL = Long.reverse(-7843681063838262730L);

  private static final long decoderKeyM = Long.reverse(6917529027641081856L);

  /**
   * The left shift by ~125 + 1 is a shift by -125, so this is the same rotation form as the lines
   * above.
   */
  private static final int decoderIndexN = -1610612736 >>> 125 | -1610612736 << ~125 + 1;

  private static final long decoderKeyO = Long.reverse(-7843681063838262730L);

  private static final long decoderKeyP = Long.reverse(6917529027641081856L);

  private static final int arrayLengthQ = Integer.reverse(1073741824);

  private static final int indexR = 0 >>> 16 | 0 << -16;

  private static final int decoderIndexS = Integer.reverse(Integer.MIN_VALUE);

  private static final int arrayLengthT = 8 >>> 66 | 8 << -66;

  private static final int indexU = 0 >>> 143 | 0 << -143;

  private static final int maskV = Integer.reverse(1610612736);

  private static final int maskW = -1 >>> 91 | -1 << -91;

  private static final long decoderKeyX = Long.reverse(-926152036197180874L);

  private static final int handlerIndexY = 134217728 >>> 219 | 134217728 << -219;

  private static final int logIndexZ = Integer.reverse(-536870912);

  private static final long decoderKeyAa = Long.reverse(-926152036197180874L);

  private static final int maskAb = Integer.reverse(268435456);

  private static final int maskAc = Integer.reverse(-1);

  private static final long decoderKeyAd = Long.reverse(-926152036197180874L);

  private static final int maskAe = Integer.reverse(-1879048192);

  private static final int maskAf = -1 >>> 44 | -1 << ~44 + 1;

  private static final long decoderKeyAg = Long.reverse(-926152036197180874L);

  private static final int decoderIndexAh = Integer.reverse(1342177280);

  private static final long decoderKeyAi = Long.reverse(-7843681063838262730L);

  private static final long decoderKeyAj = Long.reverse(6917529027641081856L);

  // Decrypts the string at the given index once and caches it.
  private static String a(int point, long seed)
      throws InvalidAlgorithmParameterException,
          InvalidKeyException,
          InvalidKeySpecException,
          BadPaddingException,
          IllegalBlockSizeException {
    // The caller's seed is mixed with two fixed constants before it becomes key material, so the
    // raw seed never serves as the key.
    seed = seed ^ 6L ^ 0x4782064a1653d846L;
    // Only the first call for an index decrypts; later calls return the cached String.
    if (decryptedCache[point] == null) {
      Cipher c;
      SecretKeyFactory skf;
      try {
        // Algorithm names are built from byte arrays; a failed lookup becomes a RuntimeException
        // whose message comes from StringDecoder7.
        c = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
        skf = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      } catch (Exception e) {
        throw new RuntimeException(StringDecoder7.C("", (byte) 19, 67));
      }
      // The key is the seed's eight bytes, most significant first: byte i is the seed shifted left
      // by 8*i, then unsigned-shifted right by 56. For example, seed 0x0102030405060708 gives key
      // bytes 1, 2, 3, 4, 5, 6, 7, 8.
      byte[] key = new byte[8];
      key[0] = (byte) (seed >>> 56);
      for (int i = 1; i < 8; i++) {
        key[i] = (byte) (seed << i * 8 >>> 56);
      }
      // Mode 2 is Cipher.DECRYPT_MODE; the eight-byte zero IV matches the 8-byte DES block size.
      c.init(
          2, skf.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
      // The stored text is Base64 ciphertext; the decrypted bytes are read as UTF-8.
      decryptedCache[point] =
          new String(
              c.doFinal(Base64.getDecoder().decode(encodedStrings[point])),
              StandardCharsets.UTF_8);
    }
    return decryptedCache[point];
  }

  /**
   * Seed for the error message in the active branch of createActions.
   */
  private static final long secondarySeed = Long.reverse(-926152036197180874L);

  /**
   * Length of decryptedCache, and so an upper bound on the index a can cache.
   */
  private static final int cacheSizeAl = 1476395008 >>> 219 | 1476395008 << ~219 + 1;

  /**
   * Length of encodedStrings; initEncodedStrings writes slots 0 to 10, so this must be at least
   * 11.
   */
  private static final int encodedCountAm = Integer.reverse(-805306368);

  /**
   * Entries stay null until a decrypts that index.
   */
  private static String[] decryptedCache = new String[cacheSizeAl];

  private static String[] encodedStrings = new String[encodedCountAm];

  public AbstractLoginStep(Config host, String name) {
    this.host = host;
    this.name = name;
  }

  @Override
  public Config getHost() {
    return host;
  }

  public String getName() {
    return name;
  }

  /**
   * The result comes from the computed constant enabledFlag, not from the host or any per-step
   * setting.
   */
  @Override
  public boolean isEnabled() {
    return enabledFlag != 0;
  }

  /**
   * The unchecked cast to T lets a checked Throwable leave without a throws clause; the
   * RuntimeException return type lets callers write throw rethrow(t).
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
    throw (T) t;
  }

  /**
   * XORed with the same constant that a mixes into its seeds to form this method's DES key.
   */
  private static final long cipherKeySeed = 7807674204708775113L;

  private static final int enabledFlag = 0 >>> 79 | 0 << -79;

  /**
   * Builds a DES decrypt cipher from cipherKeySeed, then fills encodedStrings from StringDecoder7
   * calls.
   */
  private static void initEncodedStrings() {
    try {
      long key = cipherKeySeed ^ 0x4782064a1653d846L;
      Cipher c = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      SecretKeyFactory skf =
          SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      byte[] key2 = new byte[8];
      key2[0] = (byte) (key >>> 56);
      for (int i = 1; i < 8; i++) {
        key2[i] = (byte) (key << i * 8 >>> 56);
      }
      c.init(
          2, skf.generateSecret(new DESKeySpec(key2)), new IvParameterSpec(new byte[8]));
      // With rounds set to 1 the loop visits only i = 0, so case 0 supplies the table contents.
      int rounds = 1;
      for (int i = 0; i < rounds; i++) {
        switch (i) {
          case 0:
            // Each slot comes from a different StringDecoder7 method and parameter pair; the slot
            // number is the index later given to a.
            encodedStrings[0] = StringDecoder7.A("", (byte) 74, 65);
            encodedStrings[1] = StringDecoder7.A("", (byte) 74, 65);
            encodedStrings[2] = StringDecoder7.F("", (byte) 74, 70);
            encodedStrings[3] = StringDecoder7.B("", (byte) 74, 66);
            encodedStrings[4] = StringDecoder7.A("", (byte) 74, 65);
            encodedStrings[5] = StringDecoder7.F("", (byte) 74, 70);
            encodedStrings[6] = StringDecoder7.E("", (byte) 74, 69);
            encodedStrings[7] = StringDecoder7.F("", (byte) 74, 70);
            encodedStrings[8] = StringDecoder7.B("", (byte) 74, 66);
            encodedStrings[9] = StringDecoder7.B("", (byte) 74, 66);
            encodedStrings[10] = StringDecoder7.E("", (byte) 74, 69);
            break;
          case 1:
            encodedStrings[0] = StringDecoder7.A("", (byte) 74, 65);
            encodedStrings[1] = StringDecoder7.E("", (byte) 74, 69);
            encodedStrings[2] = StringDecoder7.A("", (byte) 74, 65);
            encodedStrings[3] = StringDecoder7.B("", (byte) 74, 66);
            encodedStrings[4] = StringDecoder7.F("", (byte) 74, 70);
            encodedStrings[5] = StringDecoder7.D("", (byte) 74, 68);
            encodedStrings[6] = StringDecoder7.A("", (byte) 74, 65);
            encodedStrings[7] = StringDecoder7.C("", (byte) 74, 67);
            encodedStrings[8] = StringDecoder7.C("", (byte) 74, 67);
            encodedStrings[9] = StringDecoder7.B("", (byte) 74, 66);
            encodedStrings[10] = StringDecoder7.A("", (byte) 74, 65);
            break;
          case 2:
            encodedStrings[0] = StringDecoder7.C("", (byte) 74, 67);
            break;
          case 4:
            encodedStrings[0] = StringDecoder7.A("", (byte) 74, 65);
            break;
          default:
            break;
        }
      }
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  static {
    // Runs during class initialization, so the encoded table is filled before any instance method
    // can call a decryptSite method.
    initEncodedStrings();
  }

  /**
   * On first use, calls the bootstrap handle through CallSiteLinker.site with this class's lookup,
   * an empty name and the (int, long) to String type, and stores the result in slot 0. A
   * LinkageError is stored too, so every later call rethrows that same error.
   */
  private static String decryptSite0(int p1, long p2) {
    // The shared table uses slot 0 and slots 2 to 11 for the decryptSite methods and slot 1 for
    // the bootstrap handle.
    CallSiteLinker v0 = CallSiteLinker.cells.get(0);
    if (v0 == null) {
      try {
        v0 =
            CallSiteLinker.keep(
                0,
                CallSiteLinker.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    decryptType()),
                null);
      } catch (LinkageError e) {
        v0 = CallSiteLinker.keep(0, null, e);
      }
    }
    try {
      // invokeExact needs the String cast and the int and long argument types to match decryptType
      // exactly; a mismatch throws WrongMethodTypeException.
      return (String) ((java.lang.invoke.CallSite) v0.get()).getTarget().invokeExact(p1, p2);
    } catch (Throwable t) {
      // Every Throwable from the target is rethrown as is, checked ones included.
      throw CallSiteLinker.pass(t);
    }
  }

  /**
   * Looks up a static method of this class with the bootstrapType signature once and caches it in
   * slot 1. Reflective failures are turned into a LinkageError by failure and cached, so the
   * lookup is never retried.
   */
  private static java.lang.invoke.MethodHandle bootstrapHandle() {
    CallSiteLinker v0 = CallSiteLinker.cells.get(1);
    if (v0 == null) {
      try {
        v0 =
            CallSiteLinker.keep(
                1,
                MethodHandles.lookup()
                    .findStatic(
                        AbstractLoginStep.class,
                        "",
                        bootstrapType()),
                null);
      } catch (NoSuchMethodException e) {
        v0 = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
      } catch (IllegalAccessException e) {
        v0 = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
      } catch (LinkageError e) {
        v0 = CallSiteLinker.keep(1, null, e);
      }
    }
    return (java.lang.invoke.MethodHandle) v0.get();
  }

  /**
   * Same shape as bootstrapMethod: Lookup, String and MethodType in, Object out.
   */
  private static java.lang.invoke.MethodType bootstrapType() {
    return java.lang.invoke.MethodType.methodType(
        Object.class,
        MethodHandles.Lookup.class,
        String.class,
        java.lang.invoke.MethodType.class);
  }

  /**
   * The (int, long) to String type that site checks each linked target against.
   */
  private static java.lang.invoke.MethodType decryptType() {
    return java.lang.invoke.MethodType.methodType(String.class, int.class, long.class);
  }

  /**
   * Same linking and invocation as decryptSite0, using slot 2.
   */
  private static String decryptSite1(int p1, long p2) {
    CallSiteLinker v0 = CallSiteLinker.cells.get(2);
    if (v0 == null) {
      try {
        v0 =
            CallSiteLinker.keep(
                2,
                CallSiteLinker.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    decryptType()),
                null);
      } catch (LinkageError e) {
        v0 = CallSiteLinker.keep(2, null, e);
      }
    }
    try {
      return (String) ((java.lang.invoke.CallSite) v0.get()).getTarget().invokeExact(p1, p2);
    } catch (Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }

  /**
   * Same as decryptSite0 with slot 3; used for the log prefix in handleCommand.
   */
  private static String decryptSite2(int p1, long p2) {
    CallSiteLinker v0 = CallSiteLinker.cells.get(3);
    if (v0 == null) {
      try {
        v0 =
            CallSiteLinker.keep(
                3,
                CallSiteLinker.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    decryptType()),
                null);
      } catch (LinkageError e) {
        v0 = CallSiteLinker.keep(3, null, e);
      }
    }
    try {
      return (String) ((java.lang.invoke.CallSite) v0.get()).getTarget().invokeExact(p1, p2);
    } catch (Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }

  /**
   * Same as decryptSite0 with slot 4.
   */
  private static String decryptSite3(int p1, long p2) {
    CallSiteLinker v0 = CallSiteLinker.cells.get(4);
    if (v0 == null) {
      try {
        v0 =
            CallSiteLinker.keep(
                4,
                CallSiteLinker.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    decryptType()),
                null);
      } catch (LinkageError e) {
        v0 = CallSiteLinker.keep(4, null, e);
      }
    }
    try {
      return (String) ((java.lang.invoke.CallSite) v0.get()).getTarget().invokeExact(p1, p2);
    } catch (Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }

  /**
   * Same as decryptSite0 with slot 5.
   */
  private static String decryptSite4(int p1, long p2) {
    CallSiteLinker v0 = CallSiteLinker.cells.get(5);
    if (v0 == null) {
      try {
        v0 =
            CallSiteLinker.keep(
                5,
                CallSiteLinker.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    decryptType()),
                null);
      } catch (LinkageError e) {
        v0 = CallSiteLinker.keep(5, null, e);
      }
    }
    try {
      return (String) ((java.lang.invoke.CallSite) v0.get()).getTarget().invokeExact(p1, p2);
    } catch (Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }

  /**
   * Same as decryptSite0 with slot 6; supplies the active-state error message.
   */
  private static String decryptSite5(int p1, long p2) {
    CallSiteLinker v0 = CallSiteLinker.cells.get(6);
    if (v0 == null) {
      try {
        v0 =
            CallSiteLinker.keep(
                6,
                CallSiteLinker.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    decryptType()),
                null);
      } catch (LinkageError e) {
        v0 = CallSiteLinker.keep(6, null, e);
      }
    }
    try {
      return (String) ((java.lang.invoke.CallSite) v0.get()).getTarget().invokeExact(p1, p2);
    } catch (Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }

  /**
   * Same as decryptSite0 with slot 7.
   */
  private static String decryptSite6(int p1, long p2) {
    CallSiteLinker v0 = CallSiteLinker.cells.get(7);
    if (v0 == null) {
      try {
        v0 =
            CallSiteLinker.keep(
                7,
                CallSiteLinker.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    decryptType()),
                null);
      } catch (LinkageError e) {
        v0 = CallSiteLinker.keep(7, null, e);
      }
    }
    try {
      return (String) ((java.lang.invoke.CallSite) v0.get()).getTarget().invokeExact(p1, p2);
    } catch (Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }

  /**
   * Same as decryptSite0 with slot 8.
   */
  private static String decryptSite7(int p1, long p2) {
    CallSiteLinker v0 = CallSiteLinker.cells.get(8);
    if (v0 == null) {
      try {
        v0 =
            CallSiteLinker.keep(
                8,
                CallSiteLinker.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    decryptType()),
                null);
      } catch (LinkageError e) {
        v0 = CallSiteLinker.keep(8, null, e);
      }
    }
    try {
      return (String) ((java.lang.invoke.CallSite) v0.get()).getTarget().invokeExact(p1, p2);
    } catch (Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }

  /**
   * Same as decryptSite0 with slot 9; first of the inactive-state messages.
   */
  private static String decryptSite8(int p1, long p2) {
    CallSiteLinker v0 = CallSiteLinker.cells.get(9);
    if (v0 == null) {
      try {
        v0 =
            CallSiteLinker.keep(
                9,
                CallSiteLinker.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    decryptType()),
                null);
      } catch (LinkageError e) {
        v0 = CallSiteLinker.keep(9, null, e);
      }
    }
    try {
      return (String) ((java.lang.invoke.CallSite) v0.get()).getTarget().invokeExact(p1, p2);
    } catch (Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }

  /**
   * Same as decryptSite0 with slot 10.
   */
  private static String decryptSite9(int p1, long p2) {
    CallSiteLinker v0 = CallSiteLinker.cells.get(10);
    if (v0 == null) {
      try {
        v0 =
            CallSiteLinker.keep(
                10,
                CallSiteLinker.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    decryptType()),
                null);
      } catch (LinkageError e) {
        v0 = CallSiteLinker.keep(10, null, e);
      }
    }
    try {
      return (String) ((java.lang.invoke.CallSite) v0.get()).getTarget().invokeExact(p1, p2);
    } catch (Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }

  /**
   * Same as decryptSite0 with slot 11, the last slot in the table.
   */
  private static String decryptSite10(int p1, long p2) {
    CallSiteLinker v0 = CallSiteLinker.cells.get(11);
    if (v0 == null) {
      try {
        v0 =
            CallSiteLinker.keep(
                11,
                CallSiteLinker.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    decryptType()),
                null);
      } catch (LinkageError e) {
        v0 = CallSiteLinker.keep(11, null, e);
      }
    }
    try {
      return (String) ((java.lang.invoke.CallSite) v0.get()).getTarget().invokeExact(p1, p2);
    } catch (Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }

  /**
   * Holds the outcome of one link attempt: a value, or the LinkageError that replaces it.
   */
  private static final class CallSiteLinker {
    /**
     * Twelve slots, matching indices 0 to 11 used above; shared by all threads.
     */
    static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteLinker> cells =
        new java.util.concurrent.atomic.AtomicReferenceArray<CallSiteLinker>(12);

    final Object value;
    final LinkageError error;

    CallSiteLinker(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    /**
     * compareAndSet installs a holder only into an empty slot, then returns whatever the slot
     * holds, so threads racing on first use all get the first stored result.
     */
    static CallSiteLinker keep(int index, Object value, LinkageError error) {
      cells.compareAndSet(index, null, new CallSiteLinker(value, error));
      return cells.get(index);
    }

    /**
     * Rethrows the stored error on each call rather than returning null.
     */
    Object get() {
      if (error != null) {
        throw error;
      }
      return value;
    }

    /**
     * Invokes the bootstrap with the given arguments and checks that the result is a CallSite
     * whose target type equals arguments[2], the requested MethodType. Errors pass through; other
     * throwables are wrapped in BootstrapMethodError.
     */
    static Object site(
        java.lang.invoke.MethodHandle bootstrap, Object... arguments) {
      try {
        Object site = bootstrap.invokeWithArguments(arguments);
        if (!(site instanceof java.lang.invoke.CallSite)) {
          throw new ClassCastException();
        }
        if (!((java.lang.invoke.CallSite) site).getTarget().type().equals(arguments[2])) {
          throw new java.lang.invoke.WrongMethodTypeException();
        }
        return site;
      } catch (Error e) {
        throw e;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    /**
     * Requires a bootstrap whose first parameter is Lookup and that takes at least two parameters.
     * Its result is passed through an identity handle of the class in arguments[2], so it is
     * checked against that type.
     */
    static Object constant(java.lang.invoke.MethodHandle bootstrap, Object... arguments) {
      try {
        if (bootstrap.type().parameterCount() < 2
            || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class<?>) arguments[2])
            .invoke(bootstrap.invokeWithArguments(arguments));
      } catch (Error e) {
        throw e;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    /**
     * Maps a reflective exception to the matching LinkageError subclass, defaulting to
     * IncompatibleClassChangeError. A cause that is already a LinkageError is returned directly;
     * otherwise the new error's cause is the original cause, or the exception itself when it has
     * none.
     */
    static LinkageError failure(ReflectiveOperationException e) {
      if (e.getCause() instanceof LinkageError) {
        return (LinkageError) e.getCause();
      }
      LinkageError error = new IncompatibleClassChangeError(e.getMessage());
      if (e instanceof IllegalAccessException) {
        error = new IllegalAccessError(e.getMessage());
      }
      if (e instanceof NoSuchMethodException) {
        error = new NoSuchMethodError(e.getMessage());
      }
      if (e instanceof java.lang.NoSuchFieldException) {
        error = new NoSuchFieldError(e.getMessage());
      }
      error.initCause(e.getCause() == null ? e : e.getCause());
      return error;
    }

    /**
     * Same unchecked rethrow as rethrow in the outer class, used so decryptSite methods can pass
     * on any Throwable from invokeExact.
     */
    static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
      throw (T) t;
    }
  }
}
