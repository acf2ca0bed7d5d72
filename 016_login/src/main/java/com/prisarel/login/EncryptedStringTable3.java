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

public class EncryptedStringTable3 extends AbstractLoginStep {

  private static int cacheSize = Integer.reverse(-805306368);
  private static String[] decryptedCache2;
  private static String[] encryptedStrings;
  private static int encryptedSize = Integer.reverse(-805306368);
  private static int keyMaskA = Integer.reverse(0);
  private static int enabledFlag2 = Integer.reverse(0);
  private static int keyMaskB = Integer.reverse(Integer.MIN_VALUE);
  private static int containsFlagC = (0 >>> 111 | 0 << ~111 + 1) & ~0;
  private static int keyLongD = (0 >>> 44 | 0 << ~44 + 1) & ~0;
  private static int keyLongE = 0 >>> 65 | 0 << ~65 + 1;
  private static int fileDefaultFlag = Integer.reverse(0);
  private static int maskG = (786432 >>> 146 | 786432 << -146) & ~0;
  private static int keyCodeD = 64 >>> 166 | 64 << -166;
  private static int keyLongH = 262144 >>> 16 | 262144 << ~16 + 1;
  private static int keyLongJ = 160 >>> 101 | 160 << ~101 + 1;
  private static int keyCodeF = Integer.reverse(-1);
  private static int stringsSize = Integer.reverse(1610612736);
  private static int decryptIndex1 = (112 >>> 228 | 112 << ~228 + 1) & ~0;
  private static int decryptIndex2 = Integer.reverse(268435456);
  private static int decryptMask1 = (36864 >>> 44 | 36864 << -44) & ~0;
  private static int decryptMask2 = Integer.reverse(-1);
  private static int decryptIndex3 = 327680 >>> 239 | 327680 << ~239 + 1;
  private static int deleteCodeA = Integer.reverse(1073741824);

  private static long keyCodeA = Long.reverse(-7205759403792793600L);
  private static long ensureFlagA = -9096146114382544778L;
  private static long keyCodeB = Long.reverse(7927378603321312129L);
  private static long existsFlagA = Long.reverse(-7205759403792793600L);
  private static long loadedFlagB = Long.reverse(-7205759403792793600L);
  private static long keyLongC = Long.reverse(7927378603321312129L);
  private static long keyLongF = Long.reverse(7927378603321312129L);
  private static long keyLongG = Long.reverse(-7205759403792793600L);
  private static long keyLongI = Long.reverse(7927378603321312129L);
  private static long keyCodeE = Long.reverse(-7205759403792793600L);
  private static long decryptKey0 = Long.reverse(-1007763057381751935L);
  private static long decryptKey8 = Long.reverse(-1007763057381751935L);
  private static long decryptKey1 = Long.reverse(7927378603321312129L);
  private static long decryptKey2 = Long.reverse(-7205759403792793600L);
  private static long decryptKey3 = Long.reverse(7927378603321312129L);
  private static long decryptKey4 = Long.reverse(-7205759403792793600L);
  private static long decryptKey5 = Long.reverse(-1007763057381751935L);
  private static long decryptKey6 = Long.reverse(7927378603321312129L);
  private static long decryptKey7 = Long.reverse(-7205759403792793600L);
  private static long value = Long.reverse(7927378603321312129L);

  static {
    decryptedCache2 = new String[cacheSize];
    encryptedStrings = new String[encryptedSize];
    initEncryptedStrings();
  }

  // Bootstrap that links each call site to a(int, long)
  private static Object linkDecrypt(MethodHandles.Lookup lookup, String name, MethodType type) {
    try {
      return new MutableCallSite(lookup.findStatic(EncryptedStringTable3.class,
          new String(new byte[]{97}, StandardCharsets.UTF_8),
          MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 27, 68),
              EncryptedStringTable3.class.getClassLoader())).asType(type));
    } catch (Exception e) {
      throw new RuntimeException(StringDecoder7.C("", (byte) 27, 67) + name
          + StringDecoder7.D("", (byte) 27, 68) + type.toString(), e);
    }
  }

  @Override
  public void execute(AccountRegistry account, LoginPlayer player, LoginPlayerState registry) {
    player.sendMessage(decryptSite0(keyLongH, keyLongI ^ keyCodeE));
    player.sendMessage(decryptSite1(keyLongJ & keyCodeF, decryptKey0));
    player.sendMessage(decryptSite2(stringsSize, decryptKey8));
    player.sendMessage(decryptSite3(decryptIndex1, decryptKey1 ^ decryptKey2));
    player.sendMessage(decryptSite4(decryptIndex2, decryptKey3 ^ decryptKey4));
    player.sendMessage(decryptSite5(decryptMask1 & decryptMask2, decryptKey5));
    player.sendMessage(decryptSite6(decryptIndex3, decryptKey6 ^ decryptKey7));
  }

  @Override
  public boolean isActive() {
    return enabledFlag2 != 0;
  }

  // Decrypts the string at the given index once and caches it
  private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
      InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    long derivedKey = key ^ 0x39L ^ 0x1e54f632bc9d7a5dL;
    if (decryptedCache2[index] == null) {
      Cipher cipher;
      SecretKeyFactory secretKeyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      } catch (Exception e) {
        throw new RuntimeException(StringDecoder7.E("", (byte) 24, 69));
      }

      byte[] array = new byte[8];
      array[0] = (byte) (int) (derivedKey >>> 56);

      for (int i1 = 1; i1 < 8; ++i1) {
        array[i1] = (byte) (int) (derivedKey << i1 * 8 >>> 56);
      }

      cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
      decryptedCache2[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
    }

    return decryptedCache2[index];
  }

  public EncryptedStringTable3(Config config) {
    super(config, decryptSite7(fileDefaultFlag, value ^ keyCodeA));
  }

  @Override
  public boolean canLogin(AccountRegistry account, LoginPlayer player, LoginPlayerState registry) {
    if (account.getLoginService().getStage() != LoginStage.ACTIVE) {
      account.getSession().clear();
      return keyMaskA != 0;
    } else {
      CommandDispatcher dispatcher = account.getDispatcher();
      if (dispatcher.exists(decryptSite8(keyMaskB, keyCodeB ^ existsFlagA))) {
        account.getSession().clear();
        return keyLongD != 0;
      } else if (!account.getSession().isActive()) {
        account.getSession().clear();
        return keyLongE != 0;
      } else if (!RequirementVerifier.needed()
          || !dispatcher.exists(decryptSite9(deleteCodeA, keyLongF ^ keyLongG))
          && !dispatcher.exists(decryptSite10(maskG, keyLongC ^ loadedFlagB))) {
        account.getSession().clear();
        return containsFlagC != 0;
      } else {
        return keyCodeD != 0;
      }
    }
  }

  private static void initEncryptedStrings() {
    try {
      long key = ensureFlagA ^ 0x1e54f632bc9d7a5dL;
      Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      byte[] array = new byte[8];
      array[0] = (byte) (int) (key >>> 56);

      for (int i1 = 1; i1 < 8; ++i1) {
        array[i1] = (byte) (int) (key << i1 * 8 >>> 56);
      }

      cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));

      for (int i = 0; i < 1; ++i) {
        switch (i) {
          case 0 -> {
            encryptedStrings[0] = StringDecoder7.D("", (byte) 38, 68);
            encryptedStrings[1] = StringDecoder7.B("", (byte) 38, 66);
            encryptedStrings[2] = StringDecoder7.B("", (byte) 38, 66);
            encryptedStrings[3] = StringDecoder7.D("", (byte) 38, 68);
            encryptedStrings[4] = StringDecoder7.C("", (byte) 38, 67);
            encryptedStrings[5] = StringDecoder7.F("", (byte) 38, 70);
            encryptedStrings[6] = StringDecoder7.B("", (byte) 38, 66);
            encryptedStrings[7] = StringDecoder7.C("", (byte) 38, 67);
            encryptedStrings[8] = StringDecoder7.C("", (byte) 38, 67);
            encryptedStrings[9] = StringDecoder7.A("", (byte) 38, 65);
            encryptedStrings[10] = StringDecoder7.C("", (byte) 38, 67);
          }
          case 1 -> {
            encryptedStrings[0] = StringDecoder7.B("", (byte) 38, 66);
            encryptedStrings[1] = StringDecoder7.A("", (byte) 38, 65);
            encryptedStrings[2] = StringDecoder7.C("", (byte) 38, 67);
            encryptedStrings[3] = StringDecoder7.D("", (byte) 38, 68);
            encryptedStrings[4] = StringDecoder7.F("", (byte) 38, 70);
            encryptedStrings[5] = StringDecoder7.B("", (byte) 38, 66);
            encryptedStrings[6] = StringDecoder7.E("", (byte) 38, 69);
            encryptedStrings[7] = StringDecoder7.C("", (byte) 38, 67);
            encryptedStrings[8] = StringDecoder7.B("", (byte) 38, 66);
            encryptedStrings[9] = StringDecoder7.A("", (byte) 38, 65);
            encryptedStrings[10] = StringDecoder7.F("", (byte) 38, 70);
          }
          case 2 -> encryptedStrings[0] = StringDecoder7.C("", (byte) 38, 67);
          case 4 -> encryptedStrings[0] = StringDecoder7.A("", (byte) 38, 65);
        }
      }
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  @Override
  public void handleJoinWithCallback(AccountRegistry account, LoginPlayer player, LoginPlayerState registry,
      AccessLevel handler) {
    account.getSession().clear();
    super.handleJoinWithCallback(account, player, registry, handler);
  }

  // Rethrows a checked throwable without declaring it
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  private static String decryptSite0(int index, long operand) {
    Object site;
    MethodHandle handle;
    CallSiteLinker link = CallSiteLinker.cells.get(0);
    if (link == null) {
      try {
        link = CallSiteLinker.keep(0, CallSiteLinker.site(EncryptedStringTable3.bootstrapHandle(), MethodHandles.lookup(), "", EncryptedStringTable3.decryptType()), null);
      } catch (LinkageError thrown) {
        link = CallSiteLinker.keep(0, null, thrown);
      }
    }
    site = link.get();
    try {
      handle = ((CallSite)site).getTarget();
      return (String)handle.invokeExact(index, operand);
    } catch (Throwable thrown) {
      throw CallSiteLinker.pass(thrown);
    }
  }

  private static MethodHandle bootstrapHandle() {
    MethodHandle handle;
    CallSiteLinker link = CallSiteLinker.cells.get(1);
    if (link == null) {
      try {
        handle = MethodHandles.lookup().findStatic(EncryptedStringTable3.class, "", EncryptedStringTable3.bootstrapType());
        link = CallSiteLinker.keep(1, handle, null);
      } catch (ReflectiveOperationException thrown) {
        link = CallSiteLinker.keep(1, null, CallSiteLinker.failure(thrown));
      } catch (LinkageError thrown) {
        link = CallSiteLinker.keep(1, null, thrown);
      }
    }
    Object object = link.get();
    return (MethodHandle)object;
  }

  private static MethodType bootstrapType() {
    Class[] classArray = new Class[] {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, classArray);
  }

  private static MethodType decryptType() {
    Class[] classArray = new Class[] {Integer.TYPE, Long.TYPE};
    return MethodType.methodType(String.class, classArray);
  }

  private static String decryptSite1(int index, long operand) {
    Object site;
    MethodHandle handle;
    CallSiteLinker link = CallSiteLinker.cells.get(2);
    if (link == null) {
      try {
        link = CallSiteLinker.keep(2, CallSiteLinker.site(EncryptedStringTable3.bootstrapHandle(), MethodHandles.lookup(), "", EncryptedStringTable3.decryptType()), null);
      } catch (LinkageError thrown) {
        link = CallSiteLinker.keep(2, null, thrown);
      }
    }
    site = link.get();
    try {
      handle = ((CallSite)site).getTarget();
      return (String)handle.invokeExact(index, operand);
    } catch (Throwable thrown) {
      throw CallSiteLinker.pass(thrown);
    }
  }

  private static String decryptSite2(int index, long operand) {
    Object site;
    MethodHandle handle;
    CallSiteLinker link = CallSiteLinker.cells.get(3);
    if (link == null) {
      try {
        link = CallSiteLinker.keep(3, CallSiteLinker.site(EncryptedStringTable3.bootstrapHandle(), MethodHandles.lookup(), "", EncryptedStringTable3.decryptType()), null);
      } catch (LinkageError thrown) {
        link = CallSiteLinker.keep(3, null, thrown);
      }
    }
    site = link.get();
    try {
      handle = ((CallSite)site).getTarget();
      return (String)handle.invokeExact(index, operand);
    } catch (Throwable thrown) {
      throw CallSiteLinker.pass(thrown);
    }
  }

  private static String decryptSite3(int index, long operand) {
    Object site;
    MethodHandle handle;
    CallSiteLinker link = CallSiteLinker.cells.get(4);
    if (link == null) {
      try {
        link = CallSiteLinker.keep(4, CallSiteLinker.site(EncryptedStringTable3.bootstrapHandle(), MethodHandles.lookup(), "", EncryptedStringTable3.decryptType()), null);
      } catch (LinkageError thrown) {
        link = CallSiteLinker.keep(4, null, thrown);
      }
    }
    site = link.get();
    try {
      handle = ((CallSite)site).getTarget();
      return (String)handle.invokeExact(index, operand);
    } catch (Throwable thrown) {
      throw CallSiteLinker.pass(thrown);
    }
  }

  private static String decryptSite4(int index, long operand) {
    Object site;
    MethodHandle handle;
    CallSiteLinker link = CallSiteLinker.cells.get(5);
    if (link == null) {
      try {
        link = CallSiteLinker.keep(5, CallSiteLinker.site(EncryptedStringTable3.bootstrapHandle(), MethodHandles.lookup(), "", EncryptedStringTable3.decryptType()), null);
      } catch (LinkageError thrown) {
        link = CallSiteLinker.keep(5, null, thrown);
      }
    }
    site = link.get();
    try {
      handle = ((CallSite)site).getTarget();
      return (String)handle.invokeExact(index, operand);
    } catch (Throwable thrown) {
      throw CallSiteLinker.pass(thrown);
    }
  }

  private static String decryptSite5(int index, long operand) {
    Object site;
    MethodHandle handle;
    CallSiteLinker link = CallSiteLinker.cells.get(6);
    if (link == null) {
      try {
        link = CallSiteLinker.keep(6, CallSiteLinker.site(EncryptedStringTable3.bootstrapHandle(), MethodHandles.lookup(), "", EncryptedStringTable3.decryptType()), null);
      } catch (LinkageError thrown) {
        link = CallSiteLinker.keep(6, null, thrown);
      }
    }
    site = link.get();
    try {
      handle = ((CallSite)site).getTarget();
      return (String)handle.invokeExact(index, operand);
    } catch (Throwable thrown) {
      throw CallSiteLinker.pass(thrown);
    }
  }

  private static String decryptSite6(int index, long operand) {
    Object site;
    MethodHandle handle;
    CallSiteLinker link = CallSiteLinker.cells.get(7);
    if (link == null) {
      try {
        link = CallSiteLinker.keep(7, CallSiteLinker.site(EncryptedStringTable3.bootstrapHandle(), MethodHandles.lookup(), "", EncryptedStringTable3.decryptType()), null);
      } catch (LinkageError thrown) {
        link = CallSiteLinker.keep(7, null, thrown);
      }
    }
    site = link.get();
    try {
      handle = ((CallSite)site).getTarget();
      return (String)handle.invokeExact(index, operand);
    } catch (Throwable thrown) {
      throw CallSiteLinker.pass(thrown);
    }
  }

  private static String decryptSite7(int index, long operand) {
    Object site;
    MethodHandle handle;
    CallSiteLinker link = CallSiteLinker.cells.get(8);
    if (link == null) {
      try {
        link = CallSiteLinker.keep(8, CallSiteLinker.site(EncryptedStringTable3.bootstrapHandle(), MethodHandles.lookup(), "", EncryptedStringTable3.decryptType()), null);
      } catch (LinkageError thrown) {
        link = CallSiteLinker.keep(8, null, thrown);
      }
    }
    site = link.get();
    try {
      handle = ((CallSite)site).getTarget();
      return (String)handle.invokeExact(index, operand);
    } catch (Throwable thrown) {
      throw CallSiteLinker.pass(thrown);
    }
  }

  private static String decryptSite8(int index, long operand) {
    Object site;
    MethodHandle handle;
    CallSiteLinker link = CallSiteLinker.cells.get(9);
    if (link == null) {
      try {
        link = CallSiteLinker.keep(9, CallSiteLinker.site(EncryptedStringTable3.bootstrapHandle(), MethodHandles.lookup(), "", EncryptedStringTable3.decryptType()), null);
      } catch (LinkageError thrown) {
        link = CallSiteLinker.keep(9, null, thrown);
      }
    }
    site = link.get();
    try {
      handle = ((CallSite)site).getTarget();
      return (String)handle.invokeExact(index, operand);
    } catch (Throwable thrown) {
      throw CallSiteLinker.pass(thrown);
    }
  }

  private static String decryptSite9(int index, long operand) {
    Object site;
    MethodHandle handle;
    CallSiteLinker link = CallSiteLinker.cells.get(10);
    if (link == null) {
      try {
        link = CallSiteLinker.keep(10, CallSiteLinker.site(EncryptedStringTable3.bootstrapHandle(), MethodHandles.lookup(), "", EncryptedStringTable3.decryptType()), null);
      } catch (LinkageError thrown) {
        link = CallSiteLinker.keep(10, null, thrown);
      }
    }
    site = link.get();
    try {
      handle = ((CallSite)site).getTarget();
      return (String)handle.invokeExact(index, operand);
    } catch (Throwable thrown) {
      throw CallSiteLinker.pass(thrown);
    }
  }

  private static String decryptSite10(int index, long operand) {
    Object site;
    MethodHandle handle;
    CallSiteLinker link = CallSiteLinker.cells.get(11);
    if (link == null) {
      try {
        link = CallSiteLinker.keep(11, CallSiteLinker.site(EncryptedStringTable3.bootstrapHandle(), MethodHandles.lookup(), "", EncryptedStringTable3.decryptType()), null);
      } catch (LinkageError thrown) {
        link = CallSiteLinker.keep(11, null, thrown);
      }
    }
    site = link.get();
    try {
      handle = ((CallSite)site).getTarget();
      return (String)handle.invokeExact(index, operand);
    } catch (Throwable thrown) {
      throw CallSiteLinker.pass(thrown);
    }
  }

  private static final class CallSiteLinker {
    static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray(12);
    final Object value;
    final LinkageError error;

    CallSiteLinker(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static CallSiteLinker keep(int n, Object object, LinkageError throwable) {
      cells.compareAndSet(n, null, new CallSiteLinker(object, throwable));
      return cells.get(n);
    }

    Object get() {
      if (this.error != null) {
        throw this.error;
      }
      return this.value;
    }

    static Object site(MethodHandle handle, Object ... objectArray) {
      Object object;
      try {
        object = handle.invokeWithArguments(objectArray);
        if (!(object instanceof CallSite)) {
          throw new ClassCastException();
        }
        Object object2 = ((CallSite)object).getTarget().type();
        if (!object2.equals(objectArray[2])) {
          throw new WrongMethodTypeException();
        }
      } catch (Error error) {
        throw error;
      } catch (Throwable throwable) {
        throw new BootstrapMethodError(throwable);
      }
      return object;
    }

    static Object constant(MethodHandle handle, Object ... objectArray) {
      try {
        if (handle.type().parameterCount() < 2) {
          throw new BootstrapMethodError();
        }
        if (handle.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class)objectArray[2]).invoke(handle.invokeWithArguments(objectArray));
      } catch (Error error) {
        throw error;
      } catch (Throwable throwable) {
        throw new BootstrapMethodError(throwable);
      }
    }

    static LinkageError failure(ReflectiveOperationException exception) {
      if (exception.getCause() instanceof LinkageError) {
        return (LinkageError)exception.getCause();
      }
      LinkageError throwable = new IncompatibleClassChangeError(exception.getMessage());
      if (exception instanceof IllegalAccessException) {
        throwable = new IllegalAccessError(exception.getMessage());
      }
      if (exception instanceof NoSuchMethodException) {
        throwable = new NoSuchMethodError(exception.getMessage());
      }
      if (exception instanceof NoSuchFieldException) {
        throwable = new NoSuchFieldError(exception.getMessage());
      }
      throwable.initCause(exception.getCause() == null ? exception : exception.getCause());
      return throwable;
    }

    static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
      throw (T) throwable;
    }
  }
}
