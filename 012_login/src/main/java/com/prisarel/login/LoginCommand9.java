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
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginCommand9 extends AbstractCommand {
  private static int mask;
  private static int xorKeyInt8;
  private static int startIndex;
  private static int registerFlag;
  private static int saltSize;
  private static long widthCode;
  private static long flagMask;
  private static int xorKeyInt5;
  private static int sizeCode;
  private static long seedE;
  private static long xorKeyLong2;
  private static long xorKeyLong1;
  private static long levelMask;
  private static long enabled;
  private static int filterName;
  private static long cacheSize;
  private static long seedT;
  private static long verboseFlag;
  private static String[] keyHigh;
  private static int seedL;
  private static long zeroLength;
  private static int timeoutHigh;
  private static long xorKeyLong4;
  private static long xorKeyInt6;
  private static int hashMask;
  private static int seedC = Integer.reverse(0);
  private static long xorKeyLong10;
  private static long cacheMask;
  private static int seedG;
  private static long xorKeyLong8;
  private static long xorKeyInt9;
  private static int xorKeyLong3;
  private static int label;
  private static int xorKeyLong5;
  private static String[] decryptCache;
  private static long pageLimit;
  private static int seedW;
  private static int seedAC;
  private static int shiftS;
  private static long timeoutLow;
  private static float soundPitch;
  private static int seedM;
  private static int mask2;
  private static int cacheSize2;
  private static int xorKeyInt4;
  private static int seedI;
  private static int seedU;
  private static long hashKey;
  private static long xorKeyLong7;
  private static long checkFlag;
  private static int decryptKeyLong;
  private static int xorKeyInt7;
  private static int shiftCount;
  private static long seedH;
  private static int lockFlag;
  private static float soundVolume;
  private static long xorKeyLong9;
  private static int keyLow;
  private static int emptyArgCount;
  private static int cacheSize1;
  private static int xorKeyInt3;

  static {
    enabled = Long.reverse(6334371310324129540L);
    seedE = Long.reverse(-6917529027641081856L);
    decryptKeyLong = Integer.reverse(Integer.MIN_VALUE);
    seedG = Integer.reverse(-1);
    seedH = Long.reverse(-583157717316952316L);
    seedI = Integer.reverse(0);
    startIndex = (0 >>> 52 | 0 << -52) & ~0;
    hashMask = 0 >>> 90 | 0 << -90;
    seedL = Integer.reverse(1073741824);
    seedM = Integer.reverse(Integer.MIN_VALUE);
    saltSize = (0 >>> 97 | 0 << ~97 + 1) & ~0;
    mask = 1024 >>> 169 | 1024 << -169;
    shiftCount = -1 >>> 163 | -1 << ~163 + 1;
    flagMask = Long.reverse(-583157717316952316L);
    keyLow = (12 >>> 130 | 12 << -130) & ~0;
    shiftS = -1 >>> 200 | -1 << ~200 + 1;
    seedT = Long.reverse(-583157717316952316L);
    seedU = (1024 >>> 138 | 1024 << -138) & ~0;
    sizeCode = 0 >>> 234 | 0 << ~234 + 1;
    seedW = (4194304 >>> 20 | 4194304 << -20) & ~0;
    hashKey = Long.reverse(6334371310324129540L);
    levelMask = Long.reverse(-6917529027641081856L);
    label = Integer.reverse(-1610612736);
    filterName = Integer.reverse(-1);
    widthCode = Long.reverse(-583157717316952316L);
    seedAC = 1536 >>> 40 | 1536 << ~40 + 1;
    timeoutLow = Long.reverse(6334371310324129540L);
    pageLimit = Long.reverse(-6917529027641081856L);
    timeoutHigh = (0 >>> 214 | 0 << -214) & ~0;
    registerFlag = 3584 >>> 9 | 3584 << ~9 + 1;
    checkFlag = Long.reverse(6334371310324129540L);
    verboseFlag = Long.reverse(-6917529027641081856L);
    lockFlag = (1048576 >>> 81 | 1048576 << ~81 + 1) & ~0;
    zeroLength = Long.reverse(6334371310324129540L);
    cacheSize = Long.reverse(-6917529027641081856L);
    soundVolume = Float.intBitsToFloat((16752 >>> 240 | 16752 << -240) & ~0);
    soundPitch = Float.intBitsToFloat(Integer.reverse(514));
    xorKeyInt8 = (2359296 >>> 146 | 2359296 << ~146 + 1) & ~0;
    xorKeyLong4 = Long.reverse(6334371310324129540L);
    xorKeyLong2 = Long.reverse(-6917529027641081856L);
    xorKeyInt4 = (163840 >>> 206 | 163840 << ~206 + 1) & ~0;
    xorKeyLong10 = Long.reverse(-583157717316952316L);
    xorKeyInt3 = (352 >>> 101 | 352 << ~101 + 1) & ~0;
    xorKeyInt7 = Integer.reverse(-1);
    xorKeyLong1 = Long.reverse(-583157717316952316L);
    xorKeyInt5 = (12288 >>> 202 | 12288 << ~202 + 1) & ~0;
    xorKeyLong7 = Long.reverse(6334371310324129540L);
    xorKeyInt6 = Long.reverse(-6917529027641081856L);
    xorKeyLong5 = Integer.reverse(-1342177280);
    xorKeyLong8 = Long.reverse(6334371310324129540L);
    xorKeyLong9 = Long.reverse(-6917529027641081856L);
    xorKeyLong3 = Integer.reverse(1879048192);
    mask2 = (-1 >>> 119 | -1 << -119) & ~0;
    xorKeyInt9 = Long.reverse(-583157717316952316L);
    emptyArgCount = Integer.reverse(0);
    cacheSize1 = 7864320 >>> 179 | 7864320 << -179;
    cacheSize2 = Integer.reverse(-268435456);
    decryptCache = new String[cacheSize1];
    keyHigh = new String[cacheSize2];
    initStrings();
  }

  @Override
  public void perform(CommandSender3 sender, String[] args) {
    if (args.length != seedL) {
      MessageKeys usageKey = MessageKeys.USAGE;
      Object[] usageArgs = new Object[seedM];
      usageArgs[saltSize] = decodeString0(mask & shiftCount, flagMask) + super.getName3().toLowerCase(Locale.ENGLISH)
          + decodeString1(keyLow & LoginCommand9.shiftS, seedT);
      Messenger2.sendKey(sender, usageKey, usageArgs);
      return;
    }

    String playerName = args[seedU];
    Account2 account;
    if ((account = super.plugin.getAccountManager()
        .resolveAccount(sender, super.category, args, playerName))
        == null) {
      return;
    }

    synchronized (account.lock) {
      if (!account.isRegistered()) {
        Messenger2.sendKey(sender,
            MessageKeys.NOT_REGISTERED, new Object[sizeCode]);
        Messenger2.playDefaultSound(sender,
            MessageLevel.ERROR);
        return;
      }
    }

    processAccount(sender, account);
  }

  /**
   * Decrypts the string table entry at {@code index} and caches it. Linked by the name "a" from
   * {@link #bootstrap}.
   */
  private static String a(int index, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    long key = l ^ 5L ^ 0x3c512d4c338c9829L;
    if (decryptCache[index] == null) {
      Cipher cipher;
      SecretKeyFactory factory;
      try {
        cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
        factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      } catch (Exception e) {
        throw new RuntimeException(StringDecoder7.B("", (byte) 27, 66));
      }

      byte[] desKey = new byte[8];
      desKey[0] = (byte) (key >>> 56);
      for (int i = 1; i < desKey.length; i++) desKey[i] = (byte) (key << (8 * i) >>> 56);

      cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(desKey)), new IvParameterSpec(new byte[8]));

      decryptCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(keyHigh[index])), StandardCharsets.UTF_8);
    }
    String decrypted = decryptCache[index];
    return decrypted;
  }

  private void processAccount(CommandSender3 sender,
      Account2 account) {
    String accountName = account.getName();
    ExpiringJsonCache cache = account.getCache();

    if (cache.get(decodeString2(seedW, hashKey ^ levelMask) + accountName) == null) {
      Messenger2.sendMessage(sender, super.isFlagSet() ? decodeString3(label & filterName, widthCode)
          : decodeString4(seedAC, timeoutLow ^ pageLimit), new Object[timeoutHigh]);
      Messenger2.playDefaultSound(sender, MessageLevel.ERROR);
      return;
    }

    cache.remove(decodeString5(registerFlag, checkFlag ^ verboseFlag) + accountName);

    cache.remove(decodeString6(lockFlag, zeroLength ^ cacheSize) + accountName);

    Messenger2.playSound(sender, MessageLevel.SUCCESS, soundVolume, soundPitch);

    Messenger2
        .sendMessage(sender, super.isFlagSet() ? decodeString7(xorKeyInt8, xorKeyLong4 ^ xorKeyLong2) + accountName
            + decodeString8(xorKeyInt4, xorKeyLong10)
            + account.getAddress() + decodeString9(xorKeyInt3 & xorKeyInt7, xorKeyLong1)
            : decodeString10(xorKeyInt5, xorKeyLong7 ^ xorKeyInt6) + accountName
                + decodeString11(xorKeyLong5, xorKeyLong8 ^ xorKeyLong9) + account.getAddress()
                + decodeString12(xorKeyLong3 & mask2, xorKeyInt9), new Object[emptyArgCount]);
  }

  public LoginCommand9(Player2 plugin) {
    super(plugin,
        decodeString13(seedC, enabled ^ seedE), decodeString14(decryptKeyLong
        & seedG, seedH), seedI != 0, startIndex != 0, new String[hashMask]);
  }

  /** Fills the encrypted string table. */
  private static void initStrings() {
    try {
      cacheMask = 2376162046202615786L;
      long key = cacheMask ^ 0x3c512d4c338c9829L;
      Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));

      byte[] desKey = new byte[8];
      desKey[0] = (byte) (key >>> 56);
      for (int i = 1; i < desKey.length; i++) desKey[i] = (byte) (key << (8 * i) >>> 56);

      cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(desKey)), new IvParameterSpec(new byte[8]));

      for (int i = 0, count = 1; i < count; i++) {
        switch (i) {
          case (0): {
            keyHigh[0] = StringDecoder7.B("", (byte) 45, 66);
            keyHigh[1] = StringDecoder7.C("", (byte) 45, 67);
            keyHigh[2] = StringDecoder7.D("", (byte) 45, 68);
            keyHigh[3] = StringDecoder7.C("", (byte) 45, 67);
            keyHigh[4] = StringDecoder7.C("", (byte) 45, 67);
            keyHigh[5] = StringDecoder7.D("", (byte) 45, 68);
            keyHigh[6] = StringDecoder7.B("", (byte) 45, 66);
            keyHigh[7] = StringDecoder7.D("", (byte) 45, 68);
            keyHigh[8] = StringDecoder7.C("", (byte) 45, 67);
            keyHigh[9] = StringDecoder7.F("", (byte) 45, 70);
            keyHigh[10] = StringDecoder7.A("", (byte) 45, 65);
            keyHigh[11] = StringDecoder7.E("", (byte) 45, 69);
            keyHigh[12] = StringDecoder7.C("", (byte) 45, 67);
            keyHigh[13] = StringDecoder7.C("", (byte) 45, 67);
            keyHigh[14] = StringDecoder7.C("", (byte) 45, 67);
            break;
          }
          case (1): {
            keyHigh[0] = StringDecoder7.B("", (byte) 45, 66);
            keyHigh[1] = StringDecoder7.D("", (byte) 45, 68);
            keyHigh[2] = StringDecoder7.C("", (byte) 45, 67);
            keyHigh[3] = StringDecoder7.A("", (byte) 45, 65);
            keyHigh[4] = StringDecoder7.C("", (byte) 45, 67);
            keyHigh[5] = StringDecoder7.A("", (byte) 45, 65);
            keyHigh[6] = StringDecoder7.B("", (byte) 45, 66);
            keyHigh[7] = StringDecoder7.F("", (byte) 45, 70);
            keyHigh[8] = StringDecoder7.C("", (byte) 45, 67);
            keyHigh[9] = StringDecoder7.A("", (byte) 45, 65);
            keyHigh[10] = StringDecoder7.A("", (byte) 45, 65);
            keyHigh[11] = StringDecoder7.F("", (byte) 45, 70);
            keyHigh[12] = StringDecoder7.B("", (byte) 45, 66);
            keyHigh[13] = StringDecoder7.C("", (byte) 45, 67);
            keyHigh[14] = StringDecoder7.D("", (byte) 45, 68);
            break;
          }
          case (2): {
            keyHigh[0] = StringDecoder7.C("", (byte) 45, 67);
            break;
          }
          case (4): {
            keyHigh[0] = StringDecoder7.A("", (byte) 45, 65);
            break;
          }
          default:
            break;
        }
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /** Bootstrap for the string call sites: binds them to {@link #a(int, long)}. */
  private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
    try {
      MethodHandle target = lookup.findStatic(LoginCommand9.class, new String(new byte[] {
          97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 63, 65), LoginCommand9.class.getClassLoader()));

      MethodHandle adapted = target.asType(type);

      return new MutableCallSite(adapted);
    } catch (Exception e) {
      throw new RuntimeException(StringDecoder7.F("", (byte) 63, 70) + name + StringDecoder7.D("", (byte) 63, 68) + type.toString(), e);
    }
  }

  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  private static String decodeString0(int index, long key) {
    Linkage linked = Linkage.cells.get(0);
    if (linked == null) {
      try {
        linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(0, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static MethodHandle bootstrapHandle() {
    Linkage linked = Linkage.cells.get(1);
    if (linked == null) {
      try {
        linked = Linkage.keep(1,
            MethodHandles.lookup().findStatic(LoginCommand9.class, "", bootstrapType()),
            null);
      } catch (ReflectiveOperationException error) {
        linked = Linkage.keep(1, null, Linkage.failure(error));
      } catch (LinkageError error) {
        linked = Linkage.keep(1, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  private static MethodType bootstrapType() {
    Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, parameters);
  }

  private static MethodType decoderType() {
    Class<?>[] parameters = {int.class, long.class};
    return MethodType.methodType(String.class, parameters);
  }

  private static String decodeString1(int index, long key) {
    Linkage linked = Linkage.cells.get(2);
    if (linked == null) {
      try {
        linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(2, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String decodeString2(int index, long key) {
    Linkage linked = Linkage.cells.get(3);
    if (linked == null) {
      try {
        linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(3, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String decodeString3(int index, long key) {
    Linkage linked = Linkage.cells.get(4);
    if (linked == null) {
      try {
        linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(4, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String decodeString4(int index, long key) {
    Linkage linked = Linkage.cells.get(5);
    if (linked == null) {
      try {
        linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(5, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String decodeString5(int index, long key) {
    Linkage linked = Linkage.cells.get(6);
    if (linked == null) {
      try {
        linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(6, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String decodeString6(int index, long key) {
    Linkage linked = Linkage.cells.get(7);
    if (linked == null) {
      try {
        linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(7, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String decodeString7(int index, long key) {
    Linkage linked = Linkage.cells.get(8);
    if (linked == null) {
      try {
        linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(8, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String decodeString8(int index, long key) {
    Linkage linked = Linkage.cells.get(9);
    if (linked == null) {
      try {
        linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(9, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String decodeString9(int index, long key) {
    Linkage linked = Linkage.cells.get(10);
    if (linked == null) {
      try {
        linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(10, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String decodeString10(int index, long key) {
    Linkage linked = Linkage.cells.get(11);
    if (linked == null) {
      try {
        linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(11, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String decodeString11(int index, long key) {
    Linkage linked = Linkage.cells.get(12);
    if (linked == null) {
      try {
        linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(12, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String decodeString12(int index, long key) {
    Linkage linked = Linkage.cells.get(13);
    if (linked == null) {
      try {
        linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(13, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String decodeString13(int index, long key) {
    Linkage linked = Linkage.cells.get(14);
    if (linked == null) {
      try {
        linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(14, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String decodeString14(int index, long key) {
    Linkage linked = Linkage.cells.get(15);
    if (linked == null) {
      try {
        linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(15, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /** Lazily linked call sites and handles, one cell each; a linkage failure is kept and rethrown. */
  private static final class Linkage {
    static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(16);
    final Object value;
    final LinkageError error;

    Linkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static Linkage keep(int cell, Object value, LinkageError error) {
      cells.compareAndSet(cell, null, new Linkage(value, error));
      return cells.get(cell);
    }

    Object get() {
      if (error != null) {
        throw error;
      }
      return value;
    }

    static Object site(MethodHandle bootstrap, Object... arguments) {
      try {
        Object made = bootstrap.invokeWithArguments(arguments);
        if (!(made instanceof CallSite)) {
          throw new ClassCastException();
        }
        if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
          throw new WrongMethodTypeException();
        }
        return made;
      } catch (Error error) {
        throw error;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }

    static Object constant(MethodHandle bootstrap, Object... arguments) {
      try {
        if (bootstrap.type().parameterCount() < 2
            || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
      } catch (Error error) {
        throw error;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }

    static LinkageError failure(ReflectiveOperationException thrown) {
      if (thrown.getCause() instanceof LinkageError) {
        return (LinkageError) thrown.getCause();
      }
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
      error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
      return error;
    }

    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
      throw (T) thrown;
    }
  }
}
