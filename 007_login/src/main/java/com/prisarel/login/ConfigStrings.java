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

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
public class ConfigStrings implements ContextProvider, AuthCheck {
  private static long site7KeyMask;
  private static long site8Key;
  private static int site13Index;
  private static int rolledResult;
  private static int site0Index = (0 >>> 144 | 0 << ~144 + 1) & ~0;
  private static int ignoredChance;
  private static int site1Index;
  private static long site1Key;
  private static int site6Index;
  private static int site9Index;
  private static int enabledFlag;
  private static long site3Key;
  private static int contextEnabledFlag;
  private static int site14IndexMask;
  private static long site12KeyMask;
  private static long site0Key = Long.reverse(2253592684601024054L);
  private static long desKeySeed;
  private static int site5Index;
  private static String[] decryptedCache;
  private static long site10KeyMask;
  private static int site1IndexMask;
  private static int defaultChance;
  private static int site14Index;
  private static long site10Key;
  private static long site13Key;
  private static long site6Key;
  private static long site11Key;
  private static int optionCount;
  private static int decryptedCacheSize;
  private static int encryptedCount;
  private static int site2Index;
  private static int site8Index;
  private static int optionIndex;
  private static long site5KeyMask;
  private static long site9Key;
  private static int randomBound;
  private static int site11Index;
  private static int site10Index;
  private static int site4Index;
  private static int site13IndexMask;
  private static int site3Index;
  private static long site2Key;
  @Getter
  private final AuthService settings;
  private static int passedResult;
  private static long site4Key;
  private static int site7Index;
  private static long site14Key;
  private static long site7Key;
  private static long site12Key;
  private static long site11KeyMask;
  private static long site5Key;
  private static int site12Index;
  private static String[] encryptedStrings;
  private static long site4KeyMask;
  private static long site8KeyMask;
  private static int unsetResult;

  static {
    site1Index = Integer.reverse(Integer.MIN_VALUE);
    site1IndexMask = Integer.reverse(-1);
    site1Key = Long.reverse(2253592684601024054L);
    site2Index = 2097152 >>> 84 | 2097152 << ~84 + 1;
    site2Key = Long.reverse(2253592684601024054L);
    site3Index = Integer.reverse(-1073741824);
    site3Key = Long.reverse(2253592684601024054L);
    site4Index = 8 >>> 129 | 8 << -129;
    site4Key = Long.reverse(2974168624980303414L);
    site4KeyMask = Long.reverse(3891110078048108544L);
    defaultChance = Integer.reverse(-1);
    ignoredChance = -1 >>> 229 | -1 << ~229 + 1;
    randomBound = (25600 >>> 72 | 25600 << -72) & ~0;
    passedResult = Integer.reverse(Integer.MIN_VALUE);
    rolledResult = (0 >>> 169 | 0 << -169) & ~0;
    unsetResult = (0 >>> 161 | 0 << -161) & ~0;
    site7Index = Integer.reverse(-1610612736);
    site7Key = Long.reverse(2974168624980303414L);
    site7KeyMask = Long.reverse(3891110078048108544L);
    site8Index = (6291456 >>> 20 | 6291456 << -20) & ~0;
    site8Key = Long.reverse(2974168624980303414L);
    site8KeyMask = Long.reverse(3891110078048108544L);
    site9Index = Integer.reverse(-536870912);
    site9Key = Long.reverse(2253592684601024054L);
    site10Index = (128 >>> 68 | 128 << -68) & ~0;
    site10Key = Long.reverse(2974168624980303414L);
    site10KeyMask = Long.reverse(3891110078048108544L);
    site5Index = Integer.reverse(-1879048192);
    site5Key = Long.reverse(2974168624980303414L);
    site5KeyMask = Long.reverse(3891110078048108544L);
    site6Index = Integer.reverse(1342177280);
    site6Key = Long.reverse(2253592684601024054L);
    site11Index = Integer.reverse(-805306368);
    site11Key = Long.reverse(2974168624980303414L);
    site11KeyMask = Long.reverse(3891110078048108544L);
    site12Index = 384 >>> 133 | 384 << ~133 + 1;
    site12Key = Long.reverse(2974168624980303414L);
    site12KeyMask = Long.reverse(3891110078048108544L);
    site13Index = Integer.reverse(-1342177280);
    site13IndexMask = Integer.reverse(-1);
    site13Key = Long.reverse(2253592684601024054L);
    site14Index = 229376 >>> 142 | 229376 << ~142 + 1;
    site14IndexMask = -1 >>> 39 | -1 << ~39 + 1;
    site14Key = Long.reverse(2253592684601024054L);
    optionCount = Integer.reverse(Integer.MIN_VALUE);
    optionIndex = Integer.reverse(0);
    contextEnabledFlag = 0 >>> 87 | 0 << ~87 + 1;
    enabledFlag = Integer.reverse(0);
    decryptedCacheSize = Integer.reverse(-268435456);
    encryptedCount = Integer.reverse(-268435456);
    decryptedCache = new String[decryptedCacheSize];
    encryptedStrings = new String[encryptedCount];
    initEncryptedStrings();
  }

  @Override
  public boolean isEnabled() {
    return enabledFlag != 0;
  }

  // Links each call site to the static string decryptor a(int, long)
  private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
    try {
      return new MutableCallSite(lookup.findStatic(ConfigStrings.class,
          new String(new byte[] {97}, StandardCharsets.UTF_8),
          MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 96, 65),
              ConfigStrings.class.getClassLoader()))
          .asType(type));
    } catch (Exception e) {
      throw new RuntimeException(StringDecoder7.E("", (byte) 96, 69) + name
          + StringDecoder7.D("", (byte) 96, 68) + type.toString(), e);
    }
  }

  @Override
  public boolean canLogin(AuthContext context, AuthPlayer from, LocaleManager messages) {
    return checkFlag(context.getRuntime().getSyncHandler(),
        messages.isOnlineMode() ? decryptSite0(site0Index, site0Key) : decryptSite1(site1Index & site1IndexMask, site1Key));
  }

  private static void initEncryptedStrings() {
    try {
      desKeySeed = 7816006305230512788L;
      long key = desKeySeed ^ 0xc9b39ae0a5cfdb47L;
      Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (int) (key >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
      }
      cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      int passes = 1;
      for (int pass = 0; pass < passes; pass++) {
        switch (pass) {
          case 0:
            encryptedStrings[0] = StringDecoder7.B("", (byte) 39, 66);
            encryptedStrings[1] = StringDecoder7.B("", (byte) 39, 66);
            encryptedStrings[2] = StringDecoder7.B("", (byte) 39, 66);
            encryptedStrings[3] = StringDecoder7.E("", (byte) 39, 69);
            encryptedStrings[4] = StringDecoder7.C("", (byte) 39, 67);
            encryptedStrings[5] = StringDecoder7.A("", (byte) 39, 65);
            encryptedStrings[6] = StringDecoder7.F("", (byte) 39, 70);
            encryptedStrings[7] = StringDecoder7.B("", (byte) 39, 66);
            encryptedStrings[8] = StringDecoder7.F("", (byte) 39, 70);
            encryptedStrings[9] = StringDecoder7.C("", (byte) 39, 67);
            encryptedStrings[10] = StringDecoder7.D("", (byte) 39, 68);
            encryptedStrings[11] = StringDecoder7.B("", (byte) 39, 66);
            encryptedStrings[12] = StringDecoder7.E("", (byte) 39, 69);
            encryptedStrings[13] = StringDecoder7.D("", (byte) 39, 68);
            encryptedStrings[14] = StringDecoder7.E("", (byte) 39, 69);
            break;
          case 1:
            encryptedStrings[0] = StringDecoder7.C("", (byte) 39, 67);
            encryptedStrings[1] = StringDecoder7.A("", (byte) 39, 65);
            encryptedStrings[2] = StringDecoder7.A("", (byte) 39, 65);
            encryptedStrings[3] = StringDecoder7.D("", (byte) 39, 68);
            encryptedStrings[4] = StringDecoder7.D("", (byte) 39, 68);
            encryptedStrings[5] = StringDecoder7.E("", (byte) 39, 69);
            encryptedStrings[6] = StringDecoder7.F("", (byte) 39, 70);
            encryptedStrings[7] = StringDecoder7.F("", (byte) 39, 70);
            encryptedStrings[8] = StringDecoder7.E("", (byte) 39, 69);
            encryptedStrings[9] = StringDecoder7.F("", (byte) 39, 70);
            encryptedStrings[10] = StringDecoder7.B("", (byte) 39, 66);
            encryptedStrings[11] = StringDecoder7.D("", (byte) 39, 68);
            encryptedStrings[12] = StringDecoder7.A("", (byte) 39, 65);
            encryptedStrings[13] = StringDecoder7.B("", (byte) 39, 66);
            encryptedStrings[14] = StringDecoder7.C("", (byte) 39, 67);
            break;
          case 2:
            encryptedStrings[0] = StringDecoder7.D("", (byte) 39, 68);
            break;
          case 4:
            encryptedStrings[0] = StringDecoder7.B("", (byte) 39, 66);
            break;
          default:
            break;
        }
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  private boolean checkFlag(ServerSyncHandler server, String local) {
    String rawDefined = (String) server.getOrNull(decryptSite2(site2Index, site2Key) + local);
    if (rawDefined != null && !rawDefined.isEmpty()) {
      int valueDefined = NumberParser.parseInt((String) server.getOrNull(decryptSite3(site3Index, site3Key) + local
          + decryptSite4(site4Index, site4Key ^ site4KeyMask)), Integer.valueOf(defaultChance));
      return valueDefined != ignoredChance && StringDecoder8.getRandom().nextInt(randomBound) >= valueDefined
          ? (rolledResult & 1) != 0
          : (passedResult & 1) != 0;
    }
    return unsetResult != 0;
  }

  @Override
  public boolean isEnabledFor(AuthContext context) {
    return contextEnabledFlag != 0;
  }

  // Decrypts and caches the table entry at the given index
  private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
      InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    long desKey = key ^ 0x6cL ^ 0xc9b39ae0a5cfdb47L;
    if (decryptedCache[index] == null) {
      Cipher cipher;
      SecretKeyFactory factory;
      try {
        cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
        factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      } catch (Exception e) {
        throw new RuntimeException(StringDecoder7.F("", (byte) 33, 70));
      }
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (int) (desKey >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) (int) (desKey << i * 8 >>> 56);
      }
      cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
          StandardCharsets.UTF_8);
    }
    return decryptedCache[index];
  }

  @Override
  public PermissionList[] buildArguments(AuthContext context, AuthPlayer from, LocaleManager messages, MessageSender messageSender) {
    ServerSyncHandler server = context.getRuntime().getSyncHandler();
    boolean onlineMode = messages.isOnlineMode();
    String message = EncryptedStringTable4.translateAltB(StringCipher.decodeString(server.getOrDefault(
        decryptSite7(site7Index, site7Key ^ site7KeyMask)
            + (onlineMode ? decryptSite8(site8Index, site8Key ^ site8KeyMask) : decryptSite9(site9Index, site9Key)),
        decryptSite10(site10Index, site10Key ^ site10KeyMask)))
        .replace(decryptSite5(site5Index, site5Key ^ site5KeyMask), decryptSite6(site6Index, site6Key)));
    String title = (String) server.getOrNull(decryptSite11(site11Index, site11Key ^ site11KeyMask)
        + (onlineMode ? decryptSite12(site12Index, site12Key ^ site12KeyMask) : decryptSite13(site13Index & site13IndexMask, site13Key))
        + decryptSite14(site14Index & site14IndexMask, site14Key));
    if (title != null && !title.isEmpty()) {
      messageSender.sendTitle(message, StringCipher.decodeString(title));
    } else {
      messageSender.sendPlain(message);
    }
    ArgumentOption[] options = new ArgumentOption[optionCount];
    options[optionIndex] = ArgumentOption.DEFAULT;
    return PermissionList.resolveAll(from, options);
  }

  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  private static String decryptSite0(int index, long key) {
    Linkage linked = Linkage.cells.get(0);
    if (linked == null) {
      try {
        linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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
            MethodHandles.lookup().findStatic(ConfigStrings.class, "", bootstrapType()),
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

  private static MethodType decryptType() {
    Class<?>[] parameters = {int.class, long.class};
    return MethodType.methodType(String.class, parameters);
  }

  private static String decryptSite1(int index, long key) {
    Linkage linked = Linkage.cells.get(2);
    if (linked == null) {
      try {
        linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

  private static String decryptSite2(int index, long key) {
    Linkage linked = Linkage.cells.get(3);
    if (linked == null) {
      try {
        linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

  private static String decryptSite3(int index, long key) {
    Linkage linked = Linkage.cells.get(4);
    if (linked == null) {
      try {
        linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

  private static String decryptSite4(int index, long key) {
    Linkage linked = Linkage.cells.get(5);
    if (linked == null) {
      try {
        linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

  private static String decryptSite5(int index, long key) {
    Linkage linked = Linkage.cells.get(6);
    if (linked == null) {
      try {
        linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

  private static String decryptSite6(int index, long key) {
    Linkage linked = Linkage.cells.get(7);
    if (linked == null) {
      try {
        linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

  private static String decryptSite7(int index, long key) {
    Linkage linked = Linkage.cells.get(8);
    if (linked == null) {
      try {
        linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

  private static String decryptSite8(int index, long key) {
    Linkage linked = Linkage.cells.get(9);
    if (linked == null) {
      try {
        linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

  private static String decryptSite9(int index, long key) {
    Linkage linked = Linkage.cells.get(10);
    if (linked == null) {
      try {
        linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

  private static String decryptSite10(int index, long key) {
    Linkage linked = Linkage.cells.get(11);
    if (linked == null) {
      try {
        linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

  private static String decryptSite11(int index, long key) {
    Linkage linked = Linkage.cells.get(12);
    if (linked == null) {
      try {
        linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

  private static String decryptSite12(int index, long key) {
    Linkage linked = Linkage.cells.get(13);
    if (linked == null) {
      try {
        linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

  private static String decryptSite13(int index, long key) {
    Linkage linked = Linkage.cells.get(14);
    if (linked == null) {
      try {
        linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

  private static String decryptSite14(int index, long key) {
    Linkage linked = Linkage.cells.get(15);
    if (linked == null) {
      try {
        linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

  // Lazily linked call sites and handles, one cell each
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
