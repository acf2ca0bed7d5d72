package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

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

import lombok.Getter;

import org.bukkit.plugin.PluginManager;

public class PluginHook implements PlatformBridge, LocationResolver {

  private static long keyB;

  private static int indexJ;

  @Getter
  private PremiumHook premiumHook;

  private BackendHook backend;

  private static String[] encryptedStrings;

  private static int indexG;

  private static long keyM;

  private static long keyI;

  private static int indexE;

  private static int sizeP;

  private static int sizeQ;

  private static long keyK;

  private static long keyD;

  @Getter
  private AuthMessenger taskB;

  private final nLoginBukkit bukkit;

  private static int zeroIndex = Integer.reverse(0);

  @Getter
  private NpcDetector authHook;

  private static long stringKey;

  private static long keyO;

  private static int indexN;

  private static String[] decryptedCache;

  private static int indexL;

  private static long keyH;

  private static long keyF;

  @Override
  public void onPluginEvent(PluginHost context, boolean isLogin) {
    start();
  }

  // Fills the table of encrypted strings that are decrypted on demand.
  private static void initStrings() {
    stringKey = -5909743653378519758L;
    long key = stringKey ^ 0x39cfce0920f6b249L;

    try {
      Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) ((int) (key >>> 56));

      for (int i = 1; i < 8; ++i) {
         keyBytes[i] = (byte) ((int) (key << i * 8 >>> 56));
      }

      cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      byte rounds = 1;

      for (int round = 0; round < rounds; ++round) {
         switch (round) {
            case 0:
               encryptedStrings[0] = StringDecoder7.D("", (byte) 96, 68);
               encryptedStrings[1] = StringDecoder7.A("", (byte) 96, 65);
               encryptedStrings[2] = StringDecoder7.E("", (byte) 96, 69);
               encryptedStrings[3] = StringDecoder7.E("", (byte) 96, 69);
               encryptedStrings[4] = StringDecoder7.A("", (byte) 96, 65);
               encryptedStrings[5] = StringDecoder7.E("", (byte) 96, 69);
               continue;
            case 1:
               encryptedStrings[0] = StringDecoder7.E("", (byte) 96, 69);
               encryptedStrings[1] = StringDecoder7.C("", (byte) 96, 67);
               encryptedStrings[2] = StringDecoder7.E("", (byte) 96, 69);
               encryptedStrings[3] = StringDecoder7.C("", (byte) 96, 67);
               encryptedStrings[4] = StringDecoder7.B("", (byte) 96, 66);
               encryptedStrings[5] = StringDecoder7.A("", (byte) 96, 65);
               continue;
            case 2:
               encryptedStrings[0] = StringDecoder7.C("", (byte) 96, 67);
               continue;
            case 4:
               encryptedStrings[0] = StringDecoder7.A("", (byte) 96, 65);
               continue;
            default:
               continue;
         }
      }
   } catch (Throwable thrown) {
      throw rethrow(thrown);
   }
  }

  // Bootstrap for the call sites below; binds them to the static string decryptor by name.
  private static Object bootstrap(MethodHandles.Lookup caller, String invokedName, MethodType invokedType) {
    try {
      return new MutableCallSite(caller.findStatic(PluginHook.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 30, 68), PluginHook.class.getClassLoader())).asType(invokedType));
    } catch (Exception e) {
      throw new RuntimeException(StringDecoder7.E("", (byte) 30, 69) + invokedName + StringDecoder7.F("", (byte) 30, 70) + invokedType.toString(), e);
    }
  }

  @Override
  public void start() {
    PluginHost core = bukkit.getCore();
    PluginManager pluginManager = bukkit.getServer2().getPluginManager();
    if (pluginManager.getPlugin(site0(zeroIndex, keyB ^ keyD)) != null) {
      this.authHook = new NpcDetector();
    }

    if (pluginManager.getPlugin(site1(indexE, keyF)) != null) {
      this.premiumHook = new PremiumHook();
    }

    if (pluginManager.getPlugin(site2(indexG, keyH ^ keyI)) != null) {
      this.backend = new FloodgateBridge(core);
    } else if (pluginManager.getPlugin(site3(indexJ, keyK)) != null) {
      this.backend = new BedrockPlayerCheck();
    } else {
      this.backend = null;
    }

    if (this.taskB == null) {
      this.taskB = new AuthMessenger(core);
      EventRegistrar relay = new EventRegistrar(bukkit, taskB);
      bukkit.getPluginCore().register(site4(indexL, keyM), relay);
    }
  }

  // Decrypts and caches the string at the given index; looked up by name from the bootstrap.
  private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    key = key ^ 45L ^ 0x39cfce0920f6b249L;
    if (decryptedCache[index] == null) {
      Cipher cipher;
      SecretKeyFactory keyFactory;
      try {
         cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.D("", (byte) 113, 68));
      }

      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) ((int) (key >>> 56));

      for (int i = 1; i < 8; ++i) {
         keyBytes[i] = (byte) ((int) (key << i * 8 >>> 56));
      }

      cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
    }

    return decryptedCache[index];
  }

  @Override
  public void stop() {
    if (this.taskB != null) {
      bukkit.getPluginCore().unregister(site5(indexN, keyO));
      this.taskB = null;
    }

    this.backend = null;
  }

  public PluginHook(nLoginBukkit bkt) {
    this.bukkit = bkt;
  }

  static {
    keyB = Long.reverse(5526061168289529781L);
    keyD = Long.reverse(-5476377146882523136L);
    indexE = (2097152 >>> 117 | 2097152 << ~117 + 1) & ~0;
    keyF = Long.reverse(-526776730896416843L);
    indexG = Integer.reverse(1073741824);
    keyH = Long.reverse(5526061168289529781L);
    keyI = Long.reverse(-5476377146882523136L);
    indexJ = Integer.reverse(-1073741824);
    keyK = Long.reverse(-526776730896416843L);
    indexL = (8388608 >>> 53 | 8388608 << ~53 + 1) & ~0;
    keyM = Long.reverse(-526776730896416843L);
    indexN = (81920 >>> 142 | 81920 << -142) & ~0;
    keyO = Long.reverse(-526776730896416843L);
    sizeP = Integer.reverse(1610612736);
    sizeQ = Integer.reverse(1610612736);
    decryptedCache = new String[sizeP];
    encryptedStrings = new String[sizeQ];

    initStrings();
  }

  @Override
  public BackendHook resolveBackend() {
    return this.backend;
  }

  private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
    throw (T)t;
  }

  // Each siteN lazily links its own call site and caches it in a Linkage cell.
  private static String site0(int index, long key) {
    PluginHook.Linkage cell = PluginHook.Linkage.cells.get(0);
    if (cell == null) {
      try {
        cell = PluginHook.Linkage.keep(0, PluginHook.Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError failure) {
        cell = PluginHook.Linkage.keep(0, null, failure);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw PluginHook.Linkage.pass(thrown);
    }
  }

  private static MethodHandle bootstrapHandle() {
    PluginHook.Linkage cell = PluginHook.Linkage.cells.get(1);
    if (cell == null) {
      try {
        cell = PluginHook.Linkage.keep(1, MethodHandles.lookup().findStatic(PluginHook.class, "", bootstrapType()), null);
      } catch (ReflectiveOperationException failure) {
        cell = PluginHook.Linkage.keep(1, null, PluginHook.Linkage.failure(failure));
      } catch (LinkageError failure) {
        cell = PluginHook.Linkage.keep(1, null, failure);
      }
    }
    return (MethodHandle) cell.get();
  }

  private static MethodType bootstrapType() {
    Class<?>[] parameters = new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class };
    return MethodType.methodType(Object.class, parameters);
  }

  private static MethodType siteType() {
    Class<?>[] parameters = new Class[] { int.class, long.class };
    return MethodType.methodType(String.class, parameters);
  }

  private static String site1(int index, long key) {
    PluginHook.Linkage cell = PluginHook.Linkage.cells.get(2);
    if (cell == null) {
      try {
        cell = PluginHook.Linkage.keep(2, PluginHook.Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError failure) {
        cell = PluginHook.Linkage.keep(2, null, failure);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw PluginHook.Linkage.pass(thrown);
    }
  }

  private static String site2(int index, long key) {
    PluginHook.Linkage cell = PluginHook.Linkage.cells.get(3);
    if (cell == null) {
      try {
        cell = PluginHook.Linkage.keep(3, PluginHook.Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError failure) {
        cell = PluginHook.Linkage.keep(3, null, failure);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw PluginHook.Linkage.pass(thrown);
    }
  }

  private static String site3(int index, long key) {
    PluginHook.Linkage cell = PluginHook.Linkage.cells.get(4);
    if (cell == null) {
      try {
        cell = PluginHook.Linkage.keep(4, PluginHook.Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError failure) {
        cell = PluginHook.Linkage.keep(4, null, failure);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw PluginHook.Linkage.pass(thrown);
    }
  }

  private static String site4(int index, long key) {
    PluginHook.Linkage cell = PluginHook.Linkage.cells.get(5);
    if (cell == null) {
      try {
        cell = PluginHook.Linkage.keep(5, PluginHook.Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError failure) {
        cell = PluginHook.Linkage.keep(5, null, failure);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw PluginHook.Linkage.pass(thrown);
    }
  }

  private static String site5(int index, long key) {
    PluginHook.Linkage cell = PluginHook.Linkage.cells.get(6);
    if (cell == null) {
      try {
        cell = PluginHook.Linkage.keep(6, PluginHook.Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError failure) {
        cell = PluginHook.Linkage.keep(6, null, failure);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw PluginHook.Linkage.pass(thrown);
    }
  }

  private static final class Linkage {
    static final AtomicReferenceArray<PluginHook.Linkage> cells = new AtomicReferenceArray<>(7);
    final Object value;
    final LinkageError error;

    Linkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static PluginHook.Linkage keep(int index, Object value, LinkageError error) {
      PluginHook.Linkage.cells.compareAndSet(index, null, new PluginHook.Linkage(value, error));
      return PluginHook.Linkage.cells.get(index);
    }

    Object get() {
      if (this.error != null) {
        throw this.error;
      }
      return this.value;
    }

    static Object site(MethodHandle bootstrap, Object... arguments) {
      try {
        Object callSite = bootstrap.invokeWithArguments(arguments);
        if (!(callSite instanceof CallSite)) {
          throw new ClassCastException();
        }
        if (((CallSite) callSite).getTarget().type().equals(arguments[2])) {
          return callSite;
        }
        throw new WrongMethodTypeException();
      } catch (Error failure) {
        throw failure;
      } catch (Throwable failure) {
        throw new BootstrapMethodError(failure);
      }
    }

    static Object constant(MethodHandle bootstrap, Object... arguments) {
      try {
        if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
      } catch (Error failure) {
        throw failure;
      } catch (Throwable failure) {
        throw new BootstrapMethodError(failure);
      }
    }

    static LinkageError failure(ReflectiveOperationException thrown) {
      if (thrown.getCause() instanceof LinkageError) {
        return (LinkageError) thrown.getCause();
      }
      LinkageError failure = new IncompatibleClassChangeError(thrown.getMessage());
      if (thrown instanceof IllegalAccessException) {
        failure = new IllegalAccessError(thrown.getMessage());
      }
      if (thrown instanceof NoSuchMethodException) {
        failure = new NoSuchMethodError(thrown.getMessage());
      }
      if (thrown instanceof NoSuchFieldException) {
        failure = new NoSuchFieldError(thrown.getMessage());
      }
      failure.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
      return failure;
    }

    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
      throw (T) thrown;
    }
  }
}
