package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;
import lombok.Getter;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
@Getter
public class ReleaseInfo {

  private static int nameLabelIndex = 0;
  private static int nameLabelMask;
  private static long nameLabelKey;
  private static int versionLabelIndex;
  private static int versionLabelMask;
  private static long versionLabelKey;
  private static int entriesLabelIndex;
  private static long entriesLabelKey;
  private static long entriesLabelKeyMask;
  private static int pathLabelIndex;
  private static long pathLabelKey;
  private static int closingLabelIndex;
  private static int closingLabelMask;
  private static long closingLabelKey;
  private static int decryptedCount;
  private static int encryptedCount;
  private static long keySeed;
  private static String[] encryptedStrings;
  private static String[] decryptedCache;

  static {
    nameLabelMask = -1;
    nameLabelKey = Long.reverse(-8277838112074076323L);
    versionLabelIndex = 1;
    versionLabelMask = -1;
    versionLabelKey = Long.reverse(-8277838112074076323L);
    entriesLabelIndex = 2;
    entriesLabelKey = Long.reverse(8727754080876916573L);
    entriesLabelKeyMask = Long.reverse(-864691128455135232L);
    pathLabelIndex = 3;
    pathLabelKey = Long.reverse(-8277838112074076323L);
    closingLabelIndex = 4;
    closingLabelMask = -1;
    closingLabelKey = Long.reverse(-8277838112074076323L);
    decryptedCount = 5;
    encryptedCount = 5;
    decryptedCache = new String[decryptedCount];
    encryptedStrings = new String[encryptedCount];
    initStrings();
  }

  private final String name;
  private final String version;
  private final List<String> entries;
  private final @Nullable Path path;

  private static void initStrings() {
    try {
      keySeed = -4974712107167844194L;
      final long INIT_FINALIZATION_MASK = keySeed ^ 0xFFC330FFD3D354FEL;
      Cipher initCipher;
      SecretKeyFactory initKeyFactory;
      int i = 0;
      initCipher = Cipher.getInstance(new String(new byte[]{65 + 3, 60 + 9, 16 + 67, 30 + 17, 27 + 40, 48 + 18, 15 + 52, 26 + 21, 10 + 70, 32 + 43, 23 + 44, 83, 48 + 5, 70 + 10, 28 + 69, 33 + 67, 48 + 52, 79 + 26, 27 + 83, 100 + 3}, StandardCharsets.UTF_8));
      initKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 8 + 61, 83}, StandardCharsets.UTF_8));
      final byte[] keyData = new byte[8];
      keyData[0] = (byte) (INIT_FINALIZATION_MASK >>> 56);
      while (i < 8) {
        keyData[i] = (byte) (INIT_FINALIZATION_MASK << i * 8 >>> 56);
        i++;
      }
      initCipher.init(2, initKeyFactory.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[8]));
      i = 0;
      while (i < 1) {
        switch (i) {
          case 0:
            encryptedStrings[0] = StringDecoder7.A("\u019b\u0177\u019d\u0199\u017b\u019c\u0191\u01a3\u019b\u01b9\u01b3\u019b\u0183\u0185\u01a6\u0189\u01c2\u01c7\u01cf\u01a1\u01bd\u01a8\u01a7\u01a2\u0197\u018b\u01a2\u01b6\u01b6\u01d8\u01a8\u0195\u019c\u01b2\u01e0\u01b8\u01ad\u01d0\u01c4\u01d6\u01c8\u019f\u01dc\u01af", (byte) 100, 65);
            encryptedStrings[1] = StringDecoder7.D("\u0547\u0528\u054e\u0535\u054a\u055e\u055c\u0557\u053a\u0538\u051e\u0554\u051f\u0535\u0556\u056a\u0555\u0563\u0558\u0528\u0537\u0547\u0534\u0535", (byte) 100, 68);
            encryptedStrings[2] = StringDecoder7.D("\u0530\u054a\u055d\u0536\u055b\u0529\u0551\u0530\u0559\u0543\u053d\u0531\u0541\u052f\u0531\u055c\u053d\u0558\u054a\u0565\u055d\u0537\u0534\u0535", (byte) 100, 68);
            encryptedStrings[3] = StringDecoder7.D("\u0549\u0555\u0555\u0518\u055e\u052e\u0517\u0513\u053a\u0535\u0534\u0529", (byte) 100, 68);
            encryptedStrings[4] = StringDecoder7.C("\u0534\u050d\u0535\u0550\u0510\u0533\u0541\u053e\u0540\u0535\u0534\u0529", (byte) 100, 67);
            break;
          case 1:
            encryptedStrings[0] = StringDecoder7.E("\u0574\u0550\u0576\u0572\u0554\u0575\u056a\u057c\u0574\u0592\u058c\u0574\u055c\u055e\u057f\u0562\u059b\u05a0\u05a8\u057a\u0596\u0581\u0580\u057b\u0570\u0564\u057b\u058f\u058f\u05b1\u0581\u056e\u0581\u0593\u0586\u05b9\u0578\u0574\u059e\u0590\u05b1\u05af\u05b4\u059e\u05be\u05bd\u05a4\u0581\u059c\u0593\u05a9\u059a\u05c3\u05a6\u0593\u0594", (byte) 100, 69);
            encryptedStrings[1] = StringDecoder7.F("\u0586\u0567\u058d\u0574\u0589\u059d\u059b\u0596\u0579\u0577\u055c\u0599\u0563\u0584\u059c\u0590\u0573\u0568\u05a4\u0567\u058b\u0586\u0573\u0574", (byte) 100, 70);
            encryptedStrings[2] = StringDecoder7.E("\u056f\u0589\u059c\u0575\u059a\u0568\u0590\u056f\u0598\u0582\u057c\u057b\u0574\u0571\u057f\u05a1\u0589\u055c\u05a2\u0580\u05a9\u059c\u0573\u0574", (byte) 100, 69);
            encryptedStrings[3] = StringDecoder7.C("\u0531\u0536\u0534\u053a\u051e\u0536\u0520\u053e\u055e\u0552\u053d\u0533\u0544\u0557\u0542\u0563\u055b\u053a\u056a\u0544\u052a\u0547\u0534\u0535", (byte) 100, 67);
            encryptedStrings[4] = StringDecoder7.C("\u0517\u0553\u0559\u0531\u052f\u0518\u0532\u055c\u055c\u0553\u055e\u0529", (byte) 100, 67);
            break;
          case 2:
            encryptedStrings[0] = StringDecoder7.D("\u0532\u051a\u0549\u0547\u051d\u052e\u0534\u0551\u054c\u0534\u055b\u054f\u052f\u0540\u0540\u053e\u0546\u0549\u0546\u054c\u0540\u055d\u0534\u0535", (byte) 100, 68);
            break;
          case 4:
            encryptedStrings[0] = StringDecoder7.F("\u0574\u0599\u056c\u0569\u056b\u056b\u056f\u0568\u0599\u0554\u0577\u0568", (byte) 100, 70);
            break;
          default:
            break;
        }
        i++;
      }
    } catch (Throwable throwable) {
      throw sneakyThrow(throwable);
    }
  }

  // Target of the string call sites; the bootstrap finds it by its name "a".
  private static String a(final int index, final long salt)
      throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    final long finalizationMask = salt ^ 0x2fL ^ 0xFFC330FFD3D354FEL;
    if (decryptedCache[index] == null) {
      Cipher cipher;
      SecretKeyFactory secretKeyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[]{17 + 51, 53 + 16, 61 + 22, 3 + 44, 49 + 18, 66, 57 + 10, 20 + 27, 66 + 14, 32 + 43, 60 + 7, 9 + 74, 24 + 29, 38 + 42, 11 + 86, 100, 13 + 87, 74 + 31, 32 + 78, 49 + 54}, StandardCharsets.UTF_8));
        secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{23 + 45, 69, 26 + 57}, StandardCharsets.UTF_8));
      } catch (Exception encryptionException) {
        throw new RuntimeException(StringDecoder7.D("\u050e\u051b\u051a\u04dd\u051d\u0519\u0514\u051d\u0528\u0517\u04e4\u0522\u0526\u051f\u0522\u0528\u04ea\u0880\u0876\u087e\u0884\u0866\u0875\u086b\u0880\u0876", (byte) 82, 68));
      }
      final byte[] keyData = new byte[8];
      keyData[0] = (byte) (finalizationMask >>> 56);

      int i = 1;
      while (i < 8) {
        keyData[i] = (byte) (finalizationMask << i * 8 >>> 56);
        i++;
      }
      cipher.init(
          2, secretKeyFactory.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[8]));
      decryptedCache[index] =
          new String(
              cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
              StandardCharsets.UTF_8
          );
    }
    return decryptedCache[index];
  }

  private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable t) throws T {
    throw (T) t;
  }

  // Bootstrap for the string call sites; looked up by its name "c".
  private static Object c(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
    try {
      return new MutableCallSite(lookup.findStatic(
        ReleaseInfo.class, new String(new byte[]{-51 + 148},
        StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(
        StringDecoder7.D("\u045e\u0480\u0482\u0462\u0486\u04a5\u049d\u04b3\u049f\u046e\u04ac\u04a2\u04b0\u04aa\u0473\u0498\u04ba\u04b9\u04b1\u04b7\u04b1\u0486", (byte) 43, 68), ReleaseInfo.class.getClassLoader())
      ).asType(type));
    } catch (Exception e) {
      throw new RuntimeException(StringDecoder7.A("\u0138\u0145\u0144\u0107\u0147\u0143\u013e\u0147\u0152\u0141\u010e\u014c\u0150\u0149\u014c\u0152\u0114\u04aa\u04a0\u04a8\u04ae\u0490\u049f\u0495\u04aa\u04a0\u0129", (byte) 43, 65) + name + StringDecoder7.C("\u0470", (byte) 43, 67) + type.toString(), e);
    }
  }

  @Override
  @Generated
  public String toString() {
    return decryptSite0(nameLabelIndex & nameLabelMask, nameLabelKey) + getName()
        + decryptSite1(versionLabelIndex & versionLabelMask, versionLabelKey) + getVersion()
        + decryptSite2(entriesLabelIndex, entriesLabelKey ^ entriesLabelKeyMask) + getEntries()
        + decryptSite3(pathLabelIndex, pathLabelKey) + getPath()
        + decryptSite4(closingLabelIndex & closingLabelMask, closingLabelKey);
  }

  private static String decryptSite0(final int index, final long key) {
    CallSiteCache linked = (CallSiteCache) CallSiteCache.cells.get(0);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptSiteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteCache.keep(0, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteCache.pass(thrown);
    }
  }

  private static MethodHandle bootstrapHandle() {
    CallSiteCache linked = (CallSiteCache) CallSiteCache.cells.get(1);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(1,
            MethodHandles.lookup().findStatic(ReleaseInfo.class, "c", bootstrapType()),
            null);
      } catch (ReflectiveOperationException error) {
        linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
      } catch (LinkageError error) {
        linked = CallSiteCache.keep(1, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  private static MethodType bootstrapType() {
    final MethodType base = MethodType.methodType(Object.class, MethodHandles.Lookup.class);
    final Class<?> secondType = String.class;
    return base.appendParameterTypes(secondType, MethodType.class);
  }

  private static MethodType decryptSiteType() {
    Class<?>[] parameters = {int.class, long.class};
    return MethodType.methodType(String.class, parameters);
  }

  private static String decryptSite1(final int index, final long key) {
    CallSiteCache linked = (CallSiteCache) CallSiteCache.cells.get(2);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptSiteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteCache.keep(2, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteCache.pass(thrown);
    }
  }

  private static String decryptSite2(final int index, final long key) {
    CallSiteCache linked = (CallSiteCache) CallSiteCache.cells.get(3);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptSiteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteCache.keep(3, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteCache.pass(thrown);
    }
  }

  private static String decryptSite3(final int index, final long key) {
    CallSiteCache linked = (CallSiteCache) CallSiteCache.cells.get(4);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decryptSiteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteCache.keep(4, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteCache.pass(thrown);
    }
  }

  private static String decryptSite4(final int index, final long key) {
    CallSiteCache linked = (CallSiteCache) CallSiteCache.cells.get(5);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decryptSiteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteCache.keep(5, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteCache.pass(thrown);
    }
  }

  private static final class CallSiteCache {

    static final AtomicReferenceArray cells = new AtomicReferenceArray(6);

    final Object value;

    final LinkageError error;

    CallSiteCache(final Object value, final LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static CallSiteCache keep(final int index, final Object value, final LinkageError error) {
      cells.compareAndSet(index, (Object) null, new CallSiteCache(value, error));
      return (CallSiteCache) cells.get(index);
    }

    Object get() {
      if (this.error != null) {
        throw this.error;
      } else {
        return this.value;
      }
    }

    static CallSite site(final MethodHandle bootstrap, final Object... arguments) {
      try {
        final Object made = bootstrap.invokeWithArguments(arguments);
        if (!(made instanceof CallSite)) {
          throw new ClassCastException();
        } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
          throw new WrongMethodTypeException();
        } else {
          return (CallSite) made;
        }
      } catch (Error error) {
        throw error;
      } catch (Throwable ex) {
        throw new BootstrapMethodError(ex);
      }
    }

    static Object constant(final MethodHandle bootstrap, final Object... arguments) {
      try {
        if (bootstrap.type().parameterCount() >= 2 && bootstrap.type()
          .parameterType(0) == MethodHandles.Lookup.class) {
          return MethodHandles.identity((Class) arguments[2])
            .invoke(bootstrap.invokeWithArguments(arguments));
        } else {
          throw new BootstrapMethodError();
        }
      } catch (Error error) {
        throw error;
      } catch (Throwable ex) {
        throw new BootstrapMethodError(ex);
      }
    }

    static LinkageError failure(final ReflectiveOperationException error) {
      if (error.getCause() instanceof LinkageError) {
        return (LinkageError) error.getCause();
      } else {
        LinkageError linked = new IncompatibleClassChangeError(
          error.getMessage());
        if (error instanceof IllegalAccessException) {
          linked = new IllegalAccessError(error.getMessage());
        }
        if (error instanceof NoSuchMethodException) {
          linked = new NoSuchMethodError(error.getMessage());
        }
        if (error instanceof NoSuchFieldException) {
          linked = new NoSuchFieldError(error.getMessage());
        }
        linked.initCause(error.getCause() == null ? error : error.getCause());
        return linked;
      }
    }

    static <T extends Throwable> RuntimeException pass(final Throwable cause)
        throws T {
      throw (T) cause;
    }
  }
}
