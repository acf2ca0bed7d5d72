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

public class ReplacementRule {

  private String pattern;
  private String replacement;
  private int modeFlags = Services;
  private int levelFlags = decodedStrings2;
  private int scopeFlags = cipherKey;
  private static int decodedCount;
  private static String[] decodedStrings;
  private static int aliasCount;
  private static String[] aliases;

  static {
    keyPartOne = 0 >>> 236 | 0 << -236;
    keyA = Long.reverse(-1496635677203295237L);
    resultNone = Long.reverse(-1496635677203295237L);
    keyG = Long.reverse(-1496635677203295237L);
    timeout = Long.reverse(-1496635677203295237L);
    defaultAsync = Integer.reverse(-1);
    timeout2 = Long.reverse(-5820091319478971397L);
    keyC = Long.reverse(-5820091319478971397L);
    keyH = Long.reverse(-5820091319478971397L);
    shiftC = Long.reverse(-5820091319478971397L);
    allBits = Long.reverse(-5820091319478971397L);
    shiftE = Long.reverse(-5820091319478971397L);
    sizeA = Long.reverse(-5820091319478971397L);
    keyL = Long.reverse(-5820091319478971397L);
    async = Long.reverse(-5820091319478971397L);
    keyAo = Long.reverse(-5820091319478971397L);
    maskB = Integer.reverse(Integer.MIN_VALUE);
    asyncBit = Long.reverse(4899916394579099648L);
    maskC = Integer.reverse(Integer.MIN_VALUE);
    decodedSize = Long.reverse(4899916394579099648L);
    resultBlocked = Long.reverse(4899916394579099648L);
    keyAj = Long.reverse(4899916394579099648L);
    maskD = Integer.reverse(0);
    keyB = Integer.reverse(1073741824);
    keyD = Integer.reverse(1610612736);
    keyE = Integer.reverse(-536870912);
    shiftB = Integer.reverse(536870912);
    keyI = (2621440 >>> 211 | 2621440 << ~211 + 1) & ~0;
    maskAn = -1 >>> 55 | -1 << ~55 + 1;
    keyAh = Integer.reverse(-805306368);
    keyF = Integer.reverse(-1879048192);
    shiftA = (3072 >>> 106 | 3072 << ~106 + 1) & ~0;
    shiftD = (-1 >>> 251 | -1 << -251) & ~0;
    encodedSize = (20 >>> 129 | 20 << -129) & ~0;
    unique = 1572864 >>> 241 | 1572864 << -241;
    sizeAm = 416 >>> 165 | 416 << -165;
    keyJ = (16384 >>> 75 | 16384 << -75) & ~0;
    keyK = (-1 >>> 88 | -1 << ~88 + 1) & ~0;
    decodedCount = (58720256 >>> 86 | 58720256 << -86) & ~0;
    aliasCount = (3670016 >>> 178 | 3670016 << -178) & ~0;
    decodedStrings = new String[decodedCount];
    aliases = new String[aliasCount];
    initStrings();
  }

  public boolean isEnabled() {
    if (pattern == null || replacement == null) {
      return ((maskD) & (1)) != 0;
    }
    return ((maskC) & (1)) != 0;
  }

  private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
    try {
      return new MutableCallSite(caller.findStatic(ReplacementRule.class, new String(new byte[]{'a'}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 59, 67), ReplacementRule.class.getClassLoader())).asType(type));
    } catch (Exception bsmEx) {
      throw new RuntimeException(StringDecoder7.B("", (byte) 59, 66) + (name) + StringDecoder7.B("", (byte) 59, 66) + (type.toString()), bsmEx);
    }
  }

  // Decrypts the encoded string at the given index once and caches it; looked up by its name "a".
  private static String a(int stringId, long cipherId)
      throws InvalidAlgorithmParameterException, InvalidKeyException,
      InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    long seed = cipherId ^ 0x22L ^ 0x332536dd2b213d68L;
    if (decodedStrings[stringId] == null) {
      Cipher cipher;
      SecretKeyFactory secretKeyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      } catch (Exception cipherEx) {
        throw new RuntimeException(StringDecoder7.D("", (byte) 86, 68));
      }
      byte[] keySeed = new byte[8];
      keySeed[0] = (byte) (seed >>> 56);
      for (int i = 1; i < 8; i++) {
        keySeed[i] = (byte) (seed << (i * 8) >>> 56);
      }
      cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keySeed)),
          new IvParameterSpec(new byte[8]));
      decodedStrings[stringId] = new String(cipher.doFinal(Base64.getDecoder().decode(aliases[stringId])),
          StandardCharsets.UTF_8);
    }
    return decodedStrings[stringId];
  }

  public static ReplacementRule create(String sectionKey, FileStore yaml) {
    if (yaml.hasFlag(sectionKey + decryptSite0(keyB, resultNone ^ resultBlocked))
        && yaml.hasFlag(sectionKey + decryptSite1(shiftA, keyC))) {
      ReplacementRule rule = new ReplacementRule();
      rule.pattern = MessageFormatter
          .format(yaml.getString(sectionKey + decryptSite2(shiftB, keyH), decryptSite3(keyI, shiftC)));
      rule.replacement = MessageFormatter
          .format(yaml.getString(sectionKey + decryptSite4(keyD & shiftD, allBits), decryptSite5(keyE, shiftE)));
      if (yaml.hasFlag(sectionKey + decryptSite6(keyJ & keyK, sizeA))) {
        rule.modeFlags = yaml.getIntFlag(sectionKey + decryptSite7(keyF, keyG ^ decodedSize));
      }
      if (yaml.hasFlag(sectionKey + decryptSite8(encodedSize, keyL))) {
        rule.levelFlags = yaml.getIntFlag(sectionKey + decryptSite9(keyAh, timeout ^ keyAj));
      }
      if (yaml.hasFlag(sectionKey + decryptSite10(unique, async))) {
        rule.scopeFlags = yaml.getIntFlag(sectionKey + decryptSite11(sizeAm & maskAn, keyAo));
      }
      return rule;
    }
    return DisplayType.decodedStrings;
  }

  private static int decodedStrings2 = 2013265920 >>> 26 | 2013265920 << ~26 + 1;
  private static int Services = 0 >>> 168 | 0 << ~168 + 1;
  private static int cipherKey = Integer.reverse(1610612736);
  private static int keyPartOne;
  private static long keyA;
  private static long resultNone;
  private static long keyG;
  private static long timeout;
  private static int defaultAsync;
  private static long timeout2;
  private static long keyC;
  private static long keyH;
  private static long shiftC;
  private static long allBits;
  private static int keyE;
  private static long shiftE;
  private static long sizeA;
  private static long keyL;
  private static long async;
  private static long keyAo;
  private static int maskB;
  private static long asyncBit;
  private static int maskC;
  private static long decodedSize;
  private static long resultBlocked;
  private static long keyAj;
  private static int maskD;
  private static int keyB;
  private static int keyD;
  private static int shiftB;
  private static int keyI;
  private static int maskAn;
  private static int keyAh;
  private static int keyF;
  private static int shiftA;
  private static int shiftD;
  private static int encodedSize;
  private static int unique;
  private static int sizeAm;
  private static int keyJ;
  private static int keyK;
  private static long decodedStringsInit;

  public void applyTo(AuthPlayer target) {
    if (pattern != null) {
      if (replacement != null) {
        if (levelFlags <= 0) {
          return;
        } else {
          if (target != null && target.name() && PluginSettings.shiftD.isEnabled()) {
            String nickname = target.getName();
            target.apply(pattern.replace(decryptSite12(keyPartOne & defaultAsync, timeout2), nickname),
                replacement.replace(decryptSite13(maskB, keyA ^ asyncBit), nickname), modeFlags, levelFlags,
                scopeFlags);
          }
          return;
        }
      }
    }
  }

  // Throws any throwable without declaring it.
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  private static String decryptSite0(int p0, long p1) {
    if (LinkageCell.cells.get(0) == null) {
      try {
        LinkageCell.keep(0, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError bootstrapError) {
        LinkageCell.keep(0, null, bootstrapError);
      }
    }
    try {
      return (String) ((CallSite) LinkageCell.cells.get(0).get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable targetError) {
      throw LinkageCell.pass(targetError);
    }
  }

  private static MethodHandle bootstrapHandle() {
    if (LinkageCell.cells.get(1) == null) {
      try {
        LinkageCell.keep(1,
            MethodHandles.lookup().findStatic(ReplacementRule.class, "", bootstrapType()), null);
      } catch (ReflectiveOperationException methodError) {
        LinkageCell.keep(1, null, LinkageCell.failure(methodError));
      } catch (LinkageError typeError) {
        LinkageCell.keep(1, null, typeError);
      }
    }
    return (MethodHandle) LinkageCell.cells.get(1).get();
  }

  private static MethodType bootstrapType() {
    return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
  }

  private static MethodType decryptType() {
    return MethodType.methodType(String.class, int.class, long.class);
  }

  private static String decryptSite1(int p0, long p1) {
    if (LinkageCell.cells.get(2) == null) {
      try {
        LinkageCell.keep(2, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError bootstrapError) {
        LinkageCell.keep(2, null, bootstrapError);
      }
    }
    try {
      return (String) ((CallSite) LinkageCell.cells.get(2).get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable targetError) {
      throw LinkageCell.pass(targetError);
    }
  }

  private static String decryptSite2(int p0, long p1) {
    if (LinkageCell.cells.get(3) == null) {
      try {
        LinkageCell.keep(3, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError bootstrapError) {
        LinkageCell.keep(3, null, bootstrapError);
      }
    }
    try {
      return (String) ((CallSite) LinkageCell.cells.get(3).get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable targetError) {
      throw LinkageCell.pass(targetError);
    }
  }

  private static String decryptSite3(int p0, long p1) {
    if (LinkageCell.cells.get(4) == null) {
      try {
        LinkageCell.keep(4, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError bootstrapError) {
        LinkageCell.keep(4, null, bootstrapError);
      }
    }
    try {
      return (String) ((CallSite) LinkageCell.cells.get(4).get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable targetError) {
      throw LinkageCell.pass(targetError);
    }
  }

  private static String decryptSite4(int p0, long p1) {
    if (LinkageCell.cells.get(5) == null) {
      try {
        LinkageCell.keep(5, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError bootstrapError) {
        LinkageCell.keep(5, null, bootstrapError);
      }
    }
    try {
      return (String) ((CallSite) LinkageCell.cells.get(5).get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable targetError) {
      throw LinkageCell.pass(targetError);
    }
  }

  private static String decryptSite5(int p0, long p1) {
    if (LinkageCell.cells.get(6) == null) {
      try {
        LinkageCell.keep(6, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError bootstrapError) {
        LinkageCell.keep(6, null, bootstrapError);
      }
    }
    try {
      return (String) ((CallSite) LinkageCell.cells.get(6).get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable targetError) {
      throw LinkageCell.pass(targetError);
    }
  }

  private static String decryptSite6(int p0, long p1) {
    if (LinkageCell.cells.get(7) == null) {
      try {
        LinkageCell.keep(7, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError bootstrapError) {
        LinkageCell.keep(7, null, bootstrapError);
      }
    }
    try {
      return (String) ((CallSite) LinkageCell.cells.get(7).get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable targetError) {
      throw LinkageCell.pass(targetError);
    }
  }

  private static String decryptSite7(int p0, long p1) {
    if (LinkageCell.cells.get(8) == null) {
      try {
        LinkageCell.keep(8, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError bootstrapError) {
        LinkageCell.keep(8, null, bootstrapError);
      }
    }
    try {
      return (String) ((CallSite) LinkageCell.cells.get(8).get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable targetError) {
      throw LinkageCell.pass(targetError);
    }
  }

  private static String decryptSite8(int p0, long p1) {
    if (LinkageCell.cells.get(9) == null) {
      try {
        LinkageCell.keep(9, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError bootstrapError) {
        LinkageCell.keep(9, null, bootstrapError);
      }
    }
    try {
      return (String) ((CallSite) LinkageCell.cells.get(9).get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable targetError) {
      throw LinkageCell.pass(targetError);
    }
  }

  private static String decryptSite9(int p0, long p1) {
    if (LinkageCell.cells.get(10) == null) {
      try {
        LinkageCell.keep(10, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError bootstrapError) {
        LinkageCell.keep(10, null, bootstrapError);
      }
    }
    try {
      return (String) ((CallSite) LinkageCell.cells.get(10).get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable targetError) {
      throw LinkageCell.pass(targetError);
    }
  }

  private static String decryptSite10(int p0, long p1) {
    if (LinkageCell.cells.get(11) == null) {
      try {
        LinkageCell.keep(11, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError bootstrapError) {
        LinkageCell.keep(11, null, bootstrapError);
      }
    }
    try {
      return (String) ((CallSite) LinkageCell.cells.get(11).get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable targetError) {
      throw LinkageCell.pass(targetError);
    }
  }

  private static String decryptSite11(int p0, long p1) {
    if (LinkageCell.cells.get(12) == null) {
      try {
        LinkageCell.keep(12, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError bootstrapError) {
        LinkageCell.keep(12, null, bootstrapError);
      }
    }
    try {
      return (String) ((CallSite) LinkageCell.cells.get(12).get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable targetError) {
      throw LinkageCell.pass(targetError);
    }
  }

  private static String decryptSite12(int p0, long p1) {
    if (LinkageCell.cells.get(13) == null) {
      try {
        LinkageCell.keep(13, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError bootstrapError) {
        LinkageCell.keep(13, null, bootstrapError);
      }
    }
    try {
      return (String) ((CallSite) LinkageCell.cells.get(13).get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable targetError) {
      throw LinkageCell.pass(targetError);
    }
  }

  private static String decryptSite13(int p0, long p1) {
    if (LinkageCell.cells.get(14) == null) {
      try {
        LinkageCell.keep(14, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError bootstrapError) {
        LinkageCell.keep(14, null, bootstrapError);
      }
    }
    try {
      return (String) ((CallSite) LinkageCell.cells.get(14).get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable targetError) {
      throw LinkageCell.pass(targetError);
    }
  }

  // Holds a lazily linked call site or handle, or the error raised while linking it.
  private static final class LinkageCell {

    static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(15);

    final Object value;
    final LinkageError error;

    LinkageCell(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static LinkageCell keep(int cell, Object value, LinkageError error) {
      cells.compareAndSet(cell, null, new LinkageCell(value, error));
      return cells.get(cell);
    }

    Object get() {
      if (error != null) {
        throw error;
      }
      return value;
    }

    static Object site(MethodHandle bootstrap, Object... args) {
      try {
        Object result = bootstrap.invokeWithArguments(args);
        if (!(result instanceof CallSite)) {
          throw new ClassCastException();
        }
        if (!((CallSite) result).getTarget().type().equals(args[2])) {
          throw new WrongMethodTypeException();
        }
        return result;
      } catch (Error failure) {
        throw failure;
      } catch (Throwable failure) {
        throw new BootstrapMethodError(failure);
      }
    }

    static Object constant(MethodHandle bootstrap, Object... args) {
      try {
        if (bootstrap.type().parameterCount() < 2
            || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
      } catch (Error failure) {
        throw failure;
      } catch (Throwable failure) {
        throw new BootstrapMethodError(failure);
      }
    }

    static LinkageError failure(ReflectiveOperationException error) {
      if (error.getCause() instanceof LinkageError) {
        return (LinkageError) error.getCause();
      }
      LinkageError mapped = new IncompatibleClassChangeError(error.getMessage());
      if (error instanceof IllegalAccessException) {
        mapped = new IllegalAccessError(error.getMessage());
      }
      if (error instanceof NoSuchMethodException) {
        mapped = new NoSuchMethodError(error.getMessage());
      }
      if (error instanceof NoSuchFieldException) {
        mapped = new NoSuchFieldError(error.getMessage());
      }
      mapped.initCause(error.getCause() == null ? error : error.getCause());
      return mapped;
    }

    static <T extends Throwable> RuntimeException pass(Throwable failure) throws T {
      throw (T) failure;
    }
  }

  private static void initStrings() {
    try {
      decodedStringsInit = -2321332448467133225L;
      long key = decodedStringsInit ^ 0x332536dd2b213d68L;
      Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      byte[] encodedStrings = new byte[8];
      encodedStrings[0] = (byte) (key >>> 56);
      for (int i = 1; i < 8; i++) {
        encodedStrings[i] = (byte) (key << (i * 8) >>> 56);
      }
      cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(encodedStrings)), new IvParameterSpec(new byte[8]));
      int passes = 1;
      for (int i = 0; i < passes; i++) {
        switch (i) {
          case 0:
            aliases[0] = StringDecoder7.E("", (byte) 8, 69);
            aliases[1] = StringDecoder7.A("", (byte) 8, 65);
            aliases[2] = StringDecoder7.C("", (byte) 8, 67);
            aliases[3] = StringDecoder7.F("", (byte) 8, 70);
            aliases[4] = StringDecoder7.E("", (byte) 8, 69);
            aliases[5] = StringDecoder7.C("", (byte) 8, 67);
            aliases[6] = StringDecoder7.B("", (byte) 8, 66);
            aliases[7] = StringDecoder7.E("", (byte) 8, 69);
            aliases[8] = StringDecoder7.E("", (byte) 8, 69);
            aliases[9] = StringDecoder7.C("", (byte) 8, 67);
            aliases[10] = StringDecoder7.F("", (byte) 8, 70);
            aliases[11] = StringDecoder7.C("", (byte) 8, 67);
            aliases[12] = StringDecoder7.B("", (byte) 8, 66);
            aliases[13] = StringDecoder7.E("", (byte) 8, 69);
            break;
          case 1:
            aliases[0] = StringDecoder7.C("", (byte) 8, 67);
            aliases[1] = StringDecoder7.C("", (byte) 8, 67);
            aliases[2] = StringDecoder7.F("", (byte) 8, 70);
            aliases[3] = StringDecoder7.C("", (byte) 8, 67);
            aliases[4] = StringDecoder7.B("", (byte) 8, 66);
            aliases[5] = StringDecoder7.D("", (byte) 8, 68);
            aliases[6] = StringDecoder7.E("", (byte) 8, 69);
            aliases[7] = StringDecoder7.C("", (byte) 8, 67);
            aliases[8] = StringDecoder7.C("", (byte) 8, 67);
            aliases[9] = StringDecoder7.B("", (byte) 8, 66);
            aliases[10] = StringDecoder7.B("", (byte) 8, 66);
            aliases[11] = StringDecoder7.B("", (byte) 8, 66);
            aliases[12] = StringDecoder7.B("", (byte) 8, 66);
            aliases[13] = StringDecoder7.A("", (byte) 8, 65);
            break;
          case 2:
            aliases[0] = StringDecoder7.B("", (byte) 8, 66);
            break;
          case 4:
            aliases[0] = StringDecoder7.E("", (byte) 8, 69);
            break;
        }
      }
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }
}
