package com.prisarel.login;

import java.io.File;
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

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class LoginDelegate implements PluginBridge<Object>, ValueSupplier3 {
  private static long stateKeyA;
  private static long cipherKey;
  private static String[] encryptedStrings;
  private static int encryptedCount;
  private static int cacheSize;
  private static int labelSeedA;
  private static long stateKeyB;
  private static int stateSeedA;
  private static long labelKey;
  private static int labelMask;
  private static String[] decryptedStrings;
  private static long prefixKey;
  private static int prefixSeed;
  private static int tailSeed;
  private static long tailKey;
  private static int slotIndex;

  static {
    slotIndex = Integer.reverse(0);
    prefixKey = Long.reverse(-1461636357209344565L);
    prefixSeed = Integer.reverse(0);
    stateSeedA = (8388608 >>> 118 | 8388608 << -118) & ~0;
    stateKeyA = Long.reverse(-1173405981057632821L);
    stateKeyB = Long.reverse(288230376151711744L);
    labelSeedA = 67108864 >>> 186 | 67108864 << -186;
    labelKey = Long.reverse(-1461636357209344565L);
    labelMask = Integer.reverse(-1);
    tailSeed = Integer.reverse(-1073741824);
    tailKey = Long.reverse(-1461636357209344565L);
    cacheSize = Integer.reverse(536870912);
    encryptedCount = (128 >>> 5 | 128 << -5) & ~0;
    decryptedStrings = new String[cacheSize];
    encryptedStrings = new String[encryptedCount];
    initTable();
  }

  protected PluginBridge<?> delegate;

  // Decrypts and caches the string at the given index; looked up by name from linkSite
  private static String a(int i, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    key = key ^ 0x20L ^ 0xd92140756b44ed2dL;
    if (decryptedStrings[i] == null) {
      Cipher cipher;
      SecretKeyFactory secretKeyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      } catch (Exception x) {
        throw new RuntimeException(StringDecoder7.F("", (byte) 76, 70));
      }

      byte[] arr = new byte[8];
      arr[0] = (byte) (key >>> 56);
      for (int i1 = 1; i1 < 8; i1++)
        arr[i1] = (byte) (key << i1 * 8 >>> 56);

      cipher.init(Cipher.DECRYPT_MODE,
          secretKeyFactory.generateSecret(new DESKeySpec(arr)),
          new IvParameterSpec(new byte[8]));

      decryptedStrings[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[i])), StandardCharsets.UTF_8);
    }
    return decryptedStrings[i];
  }

  void setDelegate(PluginBridge<?> delegate) {
    this.delegate = delegate;
  }

  @Override
  public <T> T supply() {
    return (T) delegate;
  }

  private static void initTable() {
    try {
      cipherKey = -3193688115795661321L;
      long key = cipherKey ^ 0xd92140756b44ed2dL;
      Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

      byte[] arr = new byte[8];
      arr[0] = (byte) (key >>> 56);
      for (int i1 = 1; i1 < 8; i1++)
        arr[i1] = (byte) (key << i1 * 8 >>> 56);

      cipher.init(Cipher.DECRYPT_MODE,
          secretKeyFactory.generateSecret(new DESKeySpec(arr)),
          new IvParameterSpec(new byte[8]));

      int count = 1;
      for (int i = 0; i < count; i++) {
        switch (i) {
          case 0: {
            encryptedStrings[0] = StringDecoder7.B("", (byte) 72, 66);
            encryptedStrings[1] = StringDecoder7.F("", (byte) 72, 70);
            encryptedStrings[2] = StringDecoder7.B("", (byte) 72, 66);
            encryptedStrings[3] = StringDecoder7.F("", (byte) 72, 70);
            break;
          }
          case 1: {
            encryptedStrings[0] = StringDecoder7.F("", (byte) 72, 70);
            encryptedStrings[1] = StringDecoder7.A("", (byte) 72, 65);
            encryptedStrings[2] = StringDecoder7.F("", (byte) 72, 70);
            encryptedStrings[3] = StringDecoder7.C("", (byte) 72, 67);
            break;
          }
          case 2: {
            encryptedStrings[0] = StringDecoder7.A("", (byte) 72, 65);
            break;
          }
          case 4: {
            encryptedStrings[0] = StringDecoder7.E("", (byte) 72, 69);
            break;
          }
          default: {
            break;
          }
        }
      }
    } catch (Throwable th) {
      throw sneakyThrow(th);
    }
  }

  @Override
  public boolean isEnabled() {
    return delegate.isEnabled();
  }

  public void enable() {

  }

  @Override
  public PluginLogger getStorage() {
    return delegate.getStorage();
  }

  @Override
  public TaskScheduler setDebug(boolean debug) {
    return delegate.setDebug(debug);
  }

  public void onStop() {

  }

  @Override
  public void dispatch(ObjectListener callback, ObjectListener... callbacks) {
    delegate.dispatch(callback, callbacks);
  }

  @Override
  public void reload() {
    delegate.reload();
  }


  private static Object linkSite(MethodHandles.Lookup lookup, String decryptedCallSite, MethodType methodType) {
    try {
      MethodHandle mh = lookup.findStatic(LoginDelegate.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 122, 69), LoginDelegate.class.getClassLoader()));

      return new MutableCallSite(mh.asType(methodType));
    } catch (Exception e) {
      throw new RuntimeException(StringDecoder7.D("", (byte) 122, 68) + decryptedCallSite + StringDecoder7.C("", (byte) 122, 67) + methodType.toString(), e);
    }
  }

  @Override
  public String getVersion() {
    return delegate.getVersion();
  }

  @Override
  public Object getOption(int i) {
    return delegate.getOption(i);
  }

  public void onStart() {

  }

  @Override
  public String getPluginName() {
    return delegate.getPluginName();
  }

  @Override
  public String toString() {
    return delegate.getVersion() + prefixText(prefixSeed, prefixKey) + delegate.getPluginName()
        + (delegate.getConfig() == null ? labelText(labelSeedA & labelMask, labelKey) : stateText(stateSeedA, stateKeyA ^ stateKeyB) + delegate.getConfig().getName() + tailText(tailSeed, tailKey));
  }

  @Override
  public Object getPlugin() {
    return delegate.getPlugin();
  }

  @Override
  public AuthenticationController getSettings() {
    return delegate.getSettings();
  }

  @Override
  public File getFile() {
    return delegate.getFile();
  }

  @Override
  public <T extends LoginDelegate> T getService() {
    return (T) this;
  }

  public void onEnable() {

  }

  public HandleType[] newSlots() {
    return new HandleEntry[slotIndex];
  }

  @Override
  public ConstantTable delegate() {
    return delegate.delegate();
  }

  @Override
  public void dispatchTo(AbstractCommand2<?> abstractCommand2, AbstractCommand2<?>... abstractCommand2s) {
    delegate.dispatchTo(abstractCommand2, abstractCommand2s);
  }

  @Override
  public FrameCodec getLanguage() {
    return delegate.getLanguage();
  }

  @Override
  public EncryptedConfig getUserManager() {
    return delegate.getUserManager();
  }


  private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
    throw (T) thrown;
  }

  private static String prefixText(int seed, long key) {
    CallSiteLinkage link = CallSiteLinkage.cells.get(0);
    if (link == null) {
      try {
        link = CallSiteLinkage.keep(0, CallSiteLinkage.makeSite(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
      } catch (LinkageError err) {
        link = CallSiteLinkage.keep(0, null, err);
      }
    }
    try {
      return (String) ((CallSite) link.get()).getTarget().invokeExact(seed, key);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  private static MethodHandle bootstrapHandle() {
    CallSiteLinkage link = CallSiteLinkage.cells.get(1);
    if (link == null) {
      try {
        link = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(LoginDelegate.class, "", bootstrapType()), null);
      } catch (ReflectiveOperationException ref) {
        link = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(ref));
      } catch (LinkageError err) {
        link = CallSiteLinkage.keep(1, null, err);
      }
    }
    return (MethodHandle) link.get();
  }

  private static MethodType bootstrapType() {
    Class<?>[] param = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, param);
  }

  private static MethodType textSiteType() {
    Class<?>[] param = new Class[]{int.class, long.class};
    return MethodType.methodType(String.class, param);
  }

  private static String labelText(int seed, long key) {
    CallSiteLinkage link = CallSiteLinkage.cells.get(2);
    if (link == null) {
      try {
        link = CallSiteLinkage.keep(2, CallSiteLinkage.makeSite(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
      } catch (LinkageError err) {
        link = CallSiteLinkage.keep(2, null, err);
      }
    }
    try {
      return (String) ((CallSite) link.get()).getTarget().invokeExact(seed, key);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  private static String stateText(int seed, long key) {
    CallSiteLinkage link = CallSiteLinkage.cells.get(3);
    if (link == null) {
      try {
        link = CallSiteLinkage.keep(3, CallSiteLinkage.makeSite(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
      } catch (LinkageError err) {
        link = CallSiteLinkage.keep(3, null, err);
      }
    }
    try {
      return (String) ((CallSite) link.get()).getTarget().invokeExact(seed, key);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  private static String tailText(int seed, long key) {
    CallSiteLinkage link = CallSiteLinkage.cells.get(4);
    if (link == null) {
      try {
        link = CallSiteLinkage.keep(4, CallSiteLinkage.makeSite(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
      } catch (LinkageError err) {
        link = CallSiteLinkage.keep(4, null, err);
      }
    }
    try {
      return (String) ((CallSite) link.get()).getTarget().invokeExact(seed, key);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  // Lazily linked call sites and handles, kept once per cell
  private static final class CallSiteLinkage {
    static final AtomicReferenceArray<LoginDelegate.CallSiteLinkage> cells = new AtomicReferenceArray<>(5);
    final Object value;
    final LinkageError error;

    CallSiteLinkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static LoginDelegate.CallSiteLinkage keep(int cell, Object value, LinkageError error) {
      cells.compareAndSet(cell, null, new LoginDelegate.CallSiteLinkage(value, error));
      return cells.get(cell);
    }

    Object get() {
      if (this.error != null) {
        throw this.error;
      } else {
        return this.value;
      }
    }

    static Object makeSite(MethodHandle constantPoolValue, Object... constantPoolIndex) {
      try {
        Object made = constantPoolValue.invokeWithArguments(constantPoolIndex);
        if (!(made instanceof CallSite)) {
          throw new ClassCastException();
        } else if (!((CallSite) made).getTarget().type().equals(constantPoolIndex[2])) {
          throw new WrongMethodTypeException();
        } else {
          return made;
        }
      } catch (Error error) {
        throw error;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }

    static Object constant(MethodHandle constantName, Object... constantPoolTag) {
      try {
        if (constantName.type().parameterCount() >= 2 && constantName.type().parameterType(0) == MethodHandles.Lookup.class) {
          return MethodHandles.identity((Class<?>) constantPoolTag[2]).invoke(constantName.invokeWithArguments(constantPoolTag));
        } else {
          throw new BootstrapMethodError();
        }
      } catch (Error error) {
        throw error;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }

    static LinkageError failure(ReflectiveOperationException thrown) {
      if (thrown.getCause() instanceof LinkageError) {
        return (LinkageError) thrown.getCause();
      } else {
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
    }

    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
      throw (T) thrown;
    }
  }
}
