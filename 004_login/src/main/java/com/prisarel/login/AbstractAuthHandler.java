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

import lombok.Generated;

public abstract class AbstractAuthHandler implements AccessPolicy, AccessRule2 {

  private final LoginPlugin handle;
  private final String label;

  @java.lang.Override
  public void process(AuthContext context, AuthPlayer player, AuthSession session,
      MessageSender2 messageSender, MessageStage stage) {
    if (stage == MessageStage.classNameSize) {
      LoginCommandHandler commandHandler = (LoginCommandHandler) PluginConfig.maskB.get();
      try {
        String command = commandHandler.encryptedCount();
        String value = label;
        String[] params = new String[AbstractAuthHandler.messageSize];
        params[AbstractAuthHandler.zeroPart] =
            resolveString0(AbstractAuthHandler.keyIntH & AbstractAuthHandler.keyIntI,
                AbstractAuthHandler.keyLongL);
        params[AbstractAuthHandler.onePart] = value;
        commandHandler.execute(player, command, params);
      } catch (Exception e) {
        session.getSender()
            .sendMessage(resolveString1(AbstractAuthHandler.keyIntJ, AbstractAuthHandler.keyLongM
                ^ AbstractAuthHandler.keyLongN));
        Logger2.error(resolveString2(AbstractAuthHandler.keyIntK & AbstractAuthHandler.keyIntL,
            AbstractAuthHandler.keyLongO) + commandHandler.encryptedCount().toLowerCase(
            Locale.ENGLISH) + resolveString3(AbstractAuthHandler.keyIntM,
            AbstractAuthHandler.keyLongP ^ AbstractAuthHandler.keyLongQ) + player
            .getName() + resolveString4(AbstractAuthHandler.keyIntN,
            AbstractAuthHandler.keyLongR ^ AbstractAuthHandler.keyLongS),
            e, new Object[AbstractAuthHandler.keyIntO]);
      }
    }

    AccessRule2.super.process(context, player, session, messageSender, stage);
  }

  @Generated
  public String getLabel() {
    return this.label;
  }

  // Bootstrap that links each string call site to the decrypting method "a".
  private static java.lang.Object c(
      java.lang.invoke.MethodHandles.Lookup caller, java.lang.String dynMethodName,
      java.lang.invoke.MethodType dynMethodType) {
    try {
      MutableCallSite cs = new MutableCallSite(caller.findStatic(AbstractAuthHandler.class, new String(new byte[]{0x61}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte)0x25, 0x44), AbstractAuthHandler.class.getClassLoader())).asType(dynMethodType));
      return cs;
    } catch (Exception e) {
      throw new RuntimeException(StringDecoder7.A("", (byte)0x25, 0x41) + dynMethodName + StringDecoder7.C("", (byte)0x25, 0x43) + dynMethodType.toString(), e);
    }
  }

  @Generated
  public AbstractAuthHandler(final LoginPlugin handle, final String label) {
    this.handle = handle;
    this.label = label;
  }

  @java.lang.Override
  @Generated
  public LoginPlugin getType() {
    return this.handle;
  }

  @Override
  public StringDecryptor3[] buildHandlerEntries(AuthContext context, AuthPlayer player,
      AuthSession session, MessageSender2 messageSender) {
    String message = null;
    String title = null;
    String subtitle = null;
    if (session.isRegistered()) {
      message = resolveString5(AbstractAuthHandler.accountStore, AbstractAuthHandler.keyLongA
          ^ AbstractAuthHandler.keyLongB);
      title = resolveString6(AbstractAuthHandler.keyIntA,
          AbstractAuthHandler.keyLongC ^ AbstractAuthHandler.keyLongD);
      subtitle = resolveString7(AbstractAuthHandler.keyIntB & AbstractAuthHandler.keyIntC,
          AbstractAuthHandler.keyLongE);
    } else {
      message = resolveString8(AbstractAuthHandler.keyIntD, AbstractAuthHandler.keyLongF
          ^ AbstractAuthHandler.keyLongG);
      title = resolveString9(AbstractAuthHandler.keyIntE, AbstractAuthHandler.keyLongH
          ^ AbstractAuthHandler.keyLongI);
      subtitle = resolveString10(AbstractAuthHandler.keyIntF, AbstractAuthHandler.keyLongJ
          ^ AbstractAuthHandler.cipherKey);
    }

    execute(context, player, session, messageSender);

    StringDecryptor3[] stringDecryptor3 = new StringDecryptor3[AbstractAuthHandler.keyIntG];
    stringDecryptor3[AbstractAuthHandler.zeroIndex] = new StringDecryptor3(MessageStage.classNameSize,
        new TextPair(message, subtitle));
    stringDecryptor3[AbstractAuthHandler.secondIndex] = new StringDecryptor3(
        MessageStage.cipherKeyLong, new TextPair(title, null));
    return stringDecryptor3;
  }

  public abstract void execute(AuthContext context, AuthPlayer player, AuthSession session,
      MessageSender2 messageSender);

  private static int accountStore = Integer.reverse(0);
  private static long keyLongA;
  private static long stringKey;
  private static long keyLongB;
  private static int keyIntA;
  private static long keyLongC;
  private static long keyLongD;
  private static int keyIntB;
  private static int keyIntC;
  private static long keyLongE;
  private static int keyIntD;
  private static long keyLongF;
  private static long keyLongG;
  private static int keyIntE;
  private static long keyLongH;
  private static long keyLongI;
  private static int keyIntF;
  private static long keyLongJ;
  private static long cipherKey;
  private static int keyIntG;
  private static int zeroIndex;
  private static int secondIndex;
  private static int messageSize;
  private static int zeroPart;
  private static int keyIntH;
  private static int keyIntI;
  private static long keyLongL;
  private static int onePart;
  private static int keyIntJ;
  private static long keyLongM;
  private static long keyLongN;
  private static int keyIntK;
  private static int keyIntL;
  private static long keyLongO;
  private static int keyIntM;
  private static long keyLongP;
  private static long keyLongQ;
  private static int keyIntN;
  private static long keyLongR;
  private static long keyLongS;
  private static int keyIntO;
  private static int decodedCount;
  private static int encodedCount;
  private static String[] decodedStrings;
  private static String[] encodedStrings;

  static {
    keyLongA = Long.reverse(4059400473257138191L);
    keyLongB = Long.reverse(-1585267068834414592L);
    keyIntA = (1048576 >>> 84 | 1048576 << -84) & ~0;
    keyLongC = Long.reverse(4059400473257138191L);
    keyLongD = Long.reverse(-1585267068834414592L);
    keyIntB = 32 >>> 36 | 32 << ~36 + 1;
    keyIntC = (-1 >>> 71 | -1 << ~71 + 1) & ~0;
    keyLongE = Long.reverse(-3290474118611511281L);
    keyIntD = Integer.reverse(-1073741824);
    keyLongF = Long.reverse(4059400473257138191L);
    keyLongG = Long.reverse(-1585267068834414592L);
    keyIntE = Integer.reverse(536870912);
    keyLongH = Long.reverse(4059400473257138191L);
    keyLongI = Long.reverse(-1585267068834414592L);
    keyIntF = (640 >>> 71 | 640 << ~71 + 1) & ~0;
    keyLongJ = Long.reverse(4059400473257138191L);
    cipherKey = Long.reverse(-1585267068834414592L);
    keyIntG = Integer.reverse(1073741824);
    zeroIndex = Integer.reverse(0);
    secondIndex = Integer.reverse(Integer.MIN_VALUE);
    messageSize = Integer.reverse(1073741824);
    zeroPart = 0 >>> 48 | 0 << ~48 + 1;
    keyIntH = (12 >>> 193 | 12 << ~193 + 1) & ~0;
    keyIntI = (-1 >>> 163 | -1 << ~163 + 1) & ~0;
    keyLongL = Long.reverse(-3290474118611511281L);
    onePart = (33554432 >>> 57 | 33554432 << -57) & ~0;
    keyIntJ = Integer.reverse(-536870912);
    keyLongM = Long.reverse(4059400473257138191L);
    keyLongN = Long.reverse(-1585267068834414592L);
    keyIntK = Integer.reverse(268435456);
    keyIntL = -1 >>> 90 | -1 << ~90 + 1;
    keyLongO = Long.reverse(-3290474118611511281L);
    keyIntM = (301989888 >>> 153 | 301989888 << -153) & ~0;
    keyLongP = Long.reverse(4059400473257138191L);
    keyLongQ = Long.reverse(-1585267068834414592L);
    keyIntN = Integer.reverse(1342177280);
    keyLongR = Long.reverse(4059400473257138191L);
    keyLongS = Long.reverse(-1585267068834414592L);
    keyIntO = Integer.reverse(0);
    decodedCount = 5767168 >>> 51 | 5767168 << -51;
    encodedCount = Integer.reverse(-805306368);
    decodedStrings = new String[decodedCount];
    encodedStrings = new String[encodedCount];
    initEncodedStrings();
  }

  // Decrypts the encoded string at the given index once and caches the result.
  private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    key = key ^ 0x57L ^ 0x900d76e82460ffc5L;
    if (decodedStrings[index] == null) {
      Cipher cipher;
      SecretKeyFactory secretKeyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      }
      catch (Exception e) {
        throw new RuntimeException(StringDecoder7.B("", (byte)0x05, 0x42));
      }
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte)(key >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte)((key << i * 8) >>> 56);
      }
      byte[] iv = new byte[8];
      cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(iv));
      decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
    }
    return decodedStrings[index];
  }

  // Fills the table of Base64-encoded, encrypted strings.
  private static void initEncodedStrings() {
    int section = 1;
    try {
      stringKey = -1145372736176543204L;
      long key = stringKey ^ 0x900D76E82460FFC5L;
      Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte)(key >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte)((key << i * 8) >>> 56);
      }
      byte[] iv = new byte[8];
      cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(iv));
      for (int section_counter = 0; section_counter < section; section_counter++) {
        switch (section_counter) {
          case 0:
            encodedStrings[0] = StringDecoder7.E("", (byte)0x27, 0x45);
            encodedStrings[1] = StringDecoder7.E("", (byte)0x27, 0x45);
            encodedStrings[2] = StringDecoder7.A("", (byte)0x27, 0x41);
            encodedStrings[3] = StringDecoder7.E("", (byte)0x27, 0x45);
            encodedStrings[4] = StringDecoder7.F("", (byte)0x27, 0x46);
            encodedStrings[5] = StringDecoder7.F("", (byte)0x27, 0x46);
            encodedStrings[6] = StringDecoder7.A("", (byte)0x27, 0x41);
            encodedStrings[7] = StringDecoder7.D("", (byte)0x27, 0x44);
            encodedStrings[8] = StringDecoder7.B("", (byte)0x27, 0x42);
            encodedStrings[9] = StringDecoder7.C("", (byte)0x27, 0x43);
            encodedStrings[10] = StringDecoder7.A("", (byte)0x27, 0x41);
            break;
          case 1:
            encodedStrings[0] = StringDecoder7.B("", (byte)0x27, 0x42);
            encodedStrings[1] = StringDecoder7.B("", (byte)0x27, 0x42);
            encodedStrings[2] = StringDecoder7.B("", (byte)0x27, 0x42);
            encodedStrings[3] = StringDecoder7.D("", (byte)0x27, 0x44);
            encodedStrings[4] = StringDecoder7.F("", (byte)0x27, 0x46);
            encodedStrings[5] = StringDecoder7.D("", (byte)0x27, 0x44);
            encodedStrings[6] = StringDecoder7.D("", (byte)0x27, 0x44);
            encodedStrings[7] = StringDecoder7.C("", (byte)0x27, 0x43);
            encodedStrings[8] = StringDecoder7.C("", (byte)0x27, 0x43);
            encodedStrings[9] = StringDecoder7.D("", (byte)0x27, 0x44);
            encodedStrings[10] = StringDecoder7.E("", (byte)0x27, 0x45);
            break;
          case 2:
            encodedStrings[0] = StringDecoder7.B("", (byte)0x27, 0x42);
            break;
          case 4:
            encodedStrings[0] = StringDecoder7.A("", (byte)0x27, 0x41);
            break;
          default:
            break;
        }
      }
    }
    catch (Throwable e) {
      throw rethrow(e);
    }
  }

  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  private static String resolveString0(int index, long seed) {
    AbstractAuthHandler.CallSiteCache cell = AbstractAuthHandler.CallSiteCache.cells.get(0);
    if (cell == null) {
      try {
        java.lang.Object bs = AbstractAuthHandler.CallSiteCache.site(resolveHandle(), MethodHandles.lookup(), "", stringLookupType());
        cell = AbstractAuthHandler.CallSiteCache.keep(0, bs, null);
      } catch (LinkageError rethrow) {
        cell = AbstractAuthHandler.CallSiteCache.keep(0, null, rethrow);
      }
    }

    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable rethrow3) {
      throw AbstractAuthHandler.CallSiteCache.pass(rethrow3);
    }
  }

  private static java.lang.invoke.MethodHandle resolveHandle() {
    AbstractAuthHandler.CallSiteCache cache = AbstractAuthHandler.CallSiteCache.cells.get(1);
    if (cache == null) {
      try {
        MethodHandle ctor = java.lang.invoke.MethodHandles.lookup().findStatic(AbstractAuthHandler.class, "", lookupType());
        cache = AbstractAuthHandler.CallSiteCache.keep(1, ctor, null);
      } catch (java.lang.ReflectiveOperationException rethrow) {
        cache = AbstractAuthHandler.CallSiteCache.keep(1, null, AbstractAuthHandler.CallSiteCache.failure(rethrow));
      } catch (LinkageError rethrow2) {
        cache = AbstractAuthHandler.CallSiteCache.keep(1, null, rethrow2);
      }
    }

    return (MethodHandle) cache.get();
  }

  private static java.lang.invoke.MethodType lookupType() {
    return java.lang.invoke.MethodType.methodType(Object.class, java.lang.invoke.MethodHandles.Lookup.class, java.lang.String.class, java.lang.invoke.MethodType.class);
  }

  private static java.lang.invoke.MethodType stringLookupType() {
    return java.lang.invoke.MethodType.methodType(String.class, int.class, long.class);
  }

  private static java.lang.String resolveString1(int index, long seed) {
    AbstractAuthHandler.CallSiteCache cell = AbstractAuthHandler.CallSiteCache.cells.get(2);
    if (cell == null) {
      try {
        java.lang.Object bs = AbstractAuthHandler.CallSiteCache.site(resolveHandle(), MethodHandles.lookup(), "", stringLookupType());
        cell = AbstractAuthHandler.CallSiteCache.keep(2, bs, null);
      } catch (LinkageError rethrow) {
        cell = AbstractAuthHandler.CallSiteCache.keep(2, null, rethrow);
      }
    }

    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable rethrow3) {
      throw AbstractAuthHandler.CallSiteCache.pass(rethrow3);
    }
  }

  private static java.lang.String resolveString2(int index, long seed) {
    AbstractAuthHandler.CallSiteCache cell = AbstractAuthHandler.CallSiteCache.cells.get(3);
    if (cell == null) {
      try {
        java.lang.Object bs = AbstractAuthHandler.CallSiteCache.site(resolveHandle(), MethodHandles.lookup(), "", stringLookupType());
        cell = AbstractAuthHandler.CallSiteCache.keep(3, bs, null);
      } catch (LinkageError rethrow) {
        cell = AbstractAuthHandler.CallSiteCache.keep(3, null, rethrow);
      }
    }

    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable rethrow3) {
      throw AbstractAuthHandler.CallSiteCache.pass(rethrow3);
    }
  }

  private static java.lang.String resolveString3(int index, long seed) {
    AbstractAuthHandler.CallSiteCache cell = AbstractAuthHandler.CallSiteCache.cells.get(4);
    if (cell == null) {
      try {
        java.lang.Object bs = AbstractAuthHandler.CallSiteCache.site(resolveHandle(), MethodHandles.lookup(), "", stringLookupType());
        cell = AbstractAuthHandler.CallSiteCache.keep(4, bs, null);
      } catch (LinkageError rethrow) {
        cell = AbstractAuthHandler.CallSiteCache.keep(4, null, rethrow);
      }
    }

    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable rethrow3) {
      throw AbstractAuthHandler.CallSiteCache.pass(rethrow3);
    }
  }

  private static java.lang.String resolveString4(int index, long seed) {
    AbstractAuthHandler.CallSiteCache cell = AbstractAuthHandler.CallSiteCache.cells.get(5);
    if (cell == null) {
      try {
        java.lang.Object bs = AbstractAuthHandler.CallSiteCache.site(resolveHandle(), MethodHandles.lookup(), "", stringLookupType());
        cell = AbstractAuthHandler.CallSiteCache.keep(5, bs, null);
      } catch (LinkageError rethrow) {
        cell = AbstractAuthHandler.CallSiteCache.keep(5, null, rethrow);
      }
    }

    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable rethrow3) {
      throw AbstractAuthHandler.CallSiteCache.pass(rethrow3);
    }
  }

  private static java.lang.String resolveString5(int index, long seed) {
    AbstractAuthHandler.CallSiteCache cell = AbstractAuthHandler.CallSiteCache.cells.get(6);
    if (cell == null) {
      try {
        java.lang.Object bs = AbstractAuthHandler.CallSiteCache.site(resolveHandle(), MethodHandles.lookup(), "", stringLookupType());
        cell = AbstractAuthHandler.CallSiteCache.keep(6, bs, null);
      } catch (LinkageError rethrow) {
        cell = AbstractAuthHandler.CallSiteCache.keep(6, null, rethrow);
      }
    }

    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable rethrow3) {
      throw AbstractAuthHandler.CallSiteCache.pass(rethrow3);
    }
  }

  private static java.lang.String resolveString6(int index, long seed) {
    AbstractAuthHandler.CallSiteCache cell = AbstractAuthHandler.CallSiteCache.cells.get(7);
    if (cell == null) {
      try {
        java.lang.Object bs = AbstractAuthHandler.CallSiteCache.site(resolveHandle(), MethodHandles.lookup(), "", stringLookupType());
        cell = AbstractAuthHandler.CallSiteCache.keep(7, bs, null);
      } catch (LinkageError rethrow) {
        cell = AbstractAuthHandler.CallSiteCache.keep(7, null, rethrow);
      }
    }

    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable rethrow3) {
      throw AbstractAuthHandler.CallSiteCache.pass(rethrow3);
    }
  }

  private static java.lang.String resolveString7(int index, long seed) {
    AbstractAuthHandler.CallSiteCache cell = AbstractAuthHandler.CallSiteCache.cells.get(8);
    if (cell == null) {
      try {
        java.lang.Object bs = AbstractAuthHandler.CallSiteCache.site(resolveHandle(), MethodHandles.lookup(), "", stringLookupType());
        cell = AbstractAuthHandler.CallSiteCache.keep(8, bs, null);
      } catch (LinkageError rethrow) {
        cell = AbstractAuthHandler.CallSiteCache.keep(8, null, rethrow);
      }
    }

    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable rethrow3) {
      throw AbstractAuthHandler.CallSiteCache.pass(rethrow3);
    }
  }

  private static java.lang.String resolveString8(int index, long seed) {
    AbstractAuthHandler.CallSiteCache cell = AbstractAuthHandler.CallSiteCache.cells.get(9);
    if (cell == null) {
      try {
        java.lang.Object bs = AbstractAuthHandler.CallSiteCache.site(resolveHandle(), MethodHandles.lookup(), "", stringLookupType());
        cell = AbstractAuthHandler.CallSiteCache.keep(9, bs, null);
      } catch (LinkageError rethrow) {
        cell = AbstractAuthHandler.CallSiteCache.keep(9, null, rethrow);
      }
    }

    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable rethrow3) {
      throw AbstractAuthHandler.CallSiteCache.pass(rethrow3);
    }
  }

  private static java.lang.String resolveString9(int index, long seed) {
    AbstractAuthHandler.CallSiteCache cell = AbstractAuthHandler.CallSiteCache.cells.get(10);
    if (cell == null) {
      try {
        java.lang.Object bs = AbstractAuthHandler.CallSiteCache.site(resolveHandle(), MethodHandles.lookup(), "", stringLookupType());
        cell = AbstractAuthHandler.CallSiteCache.keep(10, bs, null);
      } catch (LinkageError rethrow) {
        cell = AbstractAuthHandler.CallSiteCache.keep(10, null, rethrow);
      }
    }

    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable rethrow3) {
      throw AbstractAuthHandler.CallSiteCache.pass(rethrow3);
    }
  }

  private static java.lang.String resolveString10(int index, long seed) {
    AbstractAuthHandler.CallSiteCache cell = AbstractAuthHandler.CallSiteCache.cells.get(11);
    if (cell == null) {
      try {
        java.lang.Object bs = AbstractAuthHandler.CallSiteCache.site(resolveHandle(), MethodHandles.lookup(), "", stringLookupType());
        cell = AbstractAuthHandler.CallSiteCache.keep(11, bs, null);
      } catch (LinkageError rethrow) {
        cell = AbstractAuthHandler.CallSiteCache.keep(11, null, rethrow);
      }
    }

    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable rethrow3) {
      throw AbstractAuthHandler.CallSiteCache.pass(rethrow3);
    }
  }

  // Lazily linked call sites and handles, one cell per site; a linkage failure is remembered and rethrown.
  private static final class CallSiteCache {
    static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(12);
    final Object value;
    final LinkageError error;

    CallSiteCache(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static CallSiteCache keep(int cell, Object value, LinkageError error) {
      cells.compareAndSet(cell, null, new CallSiteCache(value, error));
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
