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

public class PluginChannelRegistrar extends AbstractChannelHandler<ChannelMessage> {
  private static String[] encrypted;

  private static int listenerArrayLength;

  private static String[] decrypted;

  private static int encryptedSize;

  private static long unregisterKey;

  private static long handlerKey;

  private static long channelKey;

  private static int unregisterIndex;

  private static int channelIndex;

  private static int decryptedSize;

  private static long channelKeyMask;

  private static int handlerIndex = Integer.reverse(0);

  private static long seed;

  private static int handlerIndexMask = Integer.reverse(-1);

  public PluginChannelRegistrar(ChannelMessage paramChannelMessage) {
    super(paramChannelMessage);
  }

  static {
    handlerKey = Long.reverse(-3891302363135670967L);
    channelIndex = (33554432 >>> 25 | 33554432 << -25) & ~0;
    channelKey = Long.reverse(-1297228977770265271L);
    channelKeyMask = Long.reverse(2594073385365405696L);
    listenerArrayLength = Integer.reverse(0);
    unregisterIndex = Integer.reverse(1073741824);
    unregisterKey = Long.reverse(-3891302363135670967L);
    decryptedSize = Integer.reverse(-1073741824);
    encryptedSize = Integer.reverse(-1073741824);
    decrypted = new String[decryptedSize];
    encrypted = new String[encryptedSize];
    initialize();
  }

  // Target of the call-site bootstrap, which resolves it by the name "a".
  private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    long derivedKey = key ^ 0x24L ^ 0xe6533c20cba428b9L;
    if ((decrypted[index]) == null) {
      Cipher cipher;
      SecretKeyFactory keyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
        keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      } catch (Exception f) {
        throw new RuntimeException(StringDecoder7.E("", (byte) 74, 69));
      } 
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte)(derivedKey >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte)(derivedKey << i * 8 >>> 56);
      }
      cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
    } 
    return decrypted[index];
  }

  @Override
  public void register(Object rawBlog, Object rawHandler) {
    if (rawHandler != null && !(rawHandler instanceof PluginListener))
      throw new IllegalArgumentException(invalidHandlerMessage(handlerIndex & handlerIndexMask, handlerKey) + rawHandler
              .getClass().getCanonicalName()); 
    if (!(rawBlog instanceof String))
      throw new IllegalArgumentException(invalidChannelMessage(channelIndex, channelKey ^ channelKeyMask)); 
    ProxyAccess.getPlugin().getProxy().registerChannel((String)rawBlog);
    if (rawHandler != null)
      ProxyAccess.registerListeners((ChannelListener)rawHandler, new ChannelListener[listenerArrayLength]); 
  }

  @Override
  public void unregister(Object rawMsg) {
    if (!(rawMsg instanceof String))
      throw new IllegalArgumentException(invalidUnregisterMessage(unregisterIndex, unregisterKey)); 
    ProxyAccess.getPlugin().getProxy().unregisterChannel((String)rawMsg);
  }

  @Override
  public void addChannel(Object rawBlogPost) {
    register(rawBlogPost, null);
  }

  private static void initialize() {
    try {
      seed = -7881134676829864009L;
      long key = seed ^ 0xe6533c20cba428b9L;
      Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte)(key >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte)(key << i * 8 >>> 56);
      }
      cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      int stageCount = 1;
      for (int stage = 0; stage < stageCount; stage++) {
        switch (stage) {
          case 0:
            encrypted[0] = StringDecoder7.B("", (byte) 117, 66);
            encrypted[1] = StringDecoder7.D("", (byte) 117, 68);
            encrypted[2] = StringDecoder7.F("", (byte) 117, 70);
            break;
          case 1:
            encrypted[0] = StringDecoder7.C("", (byte) 117, 67);
            encrypted[1] = StringDecoder7.B("", (byte) 117, 66);
            encrypted[2] = StringDecoder7.B("", (byte) 117, 66);
            break;
          case 2:
            encrypted[0] = StringDecoder7.D("", (byte) 117, 68);
            break;
          case 4:
            encrypted[0] = StringDecoder7.B("", (byte) 117, 66);
            break;
          default:
            break;
        }
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    } 
  }

  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T)thrown;
  }

  private static String invalidHandlerMessage(int index, long key) {
    CallsiteLogic linked = CallsiteLogic.cs.get(0);
    if (linked == null)
      try {
        linked = CallsiteLogic.keep(0, CallsiteLogic.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError error) {
        linked = CallsiteLogic.keep(0, null, error);
      }  
    try {
      return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallsiteLogic.pass(thrown);
    } 
  }

  private static MethodHandle bootstrapHandle() {
    CallsiteLogic linked = CallsiteLogic.cs.get(1);
    if (linked == null)
      try {
        linked = CallsiteLogic.keep(1, MethodHandles.lookup().findStatic(PluginChannelRegistrar.class, "", bootstrapType()), null);
      } catch (ReflectiveOperationException error) {
        linked = CallsiteLogic.keep(1, null, CallsiteLogic.failure(error));
      } catch (LinkageError error) {
        linked = CallsiteLogic.keep(1, null, error);
      }  
    return (MethodHandle)linked.get();
  }

  private static MethodType bootstrapType() {
    MethodType type = MethodType.methodType(Object.class, new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    return type;
  }

  private static MethodType decryptType() {
    Class[] param = { int.class, long.class };
    MethodType type = MethodType.methodType(String.class, param);
    return type;
  }

  private static String invalidChannelMessage(int index, long key) {
    CallsiteLogic linked = CallsiteLogic.cs.get(2);
    if (linked == null)
      try {
        linked = CallsiteLogic.keep(2, CallsiteLogic.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError error) {
        linked = CallsiteLogic.keep(2, null, error);
      }  
    try {
      return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallsiteLogic.pass(thrown);
    } 
  }

  private static String invalidUnregisterMessage(int index, long key) {
    CallsiteLogic linked = CallsiteLogic.cs.get(3);
    if (linked == null)
      try {
        linked = CallsiteLogic.keep(3, CallsiteLogic.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError error) {
        linked = CallsiteLogic.keep(3, null, error);
      }  
    try {
      return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallsiteLogic.pass(thrown);
    } 
  }

  private static Object bootstrap(MethodHandles.Lookup method, String point, MethodType callSite) {
    try {
      Class<?> cClass = PluginChannelRegistrar.class;
      return new MutableCallSite(method.findStatic(cClass, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", 
                      (byte) 35, 68), PluginChannelRegistrar.class.getClassLoader())).asType(callSite));
    } catch (Exception e) {
      throw new RuntimeException(StringDecoder7.F("", (byte) 35, 70) + point + StringDecoder7.C("", (byte) 35, 67) + callSite
              .toString(), e);
    } 
  }

  // Lazily linked call sites and method handles, one per cell.
  private static final class CallsiteLogic {
    static final AtomicReferenceArray<CallsiteLogic> cs = new AtomicReferenceArray<>(4);

    final Object value;

    final LinkageError iccerr;

    CallsiteLogic(Object value, LinkageError iccerr) {
      this.value = value;
      this.iccerr = iccerr;
    }

    static CallsiteLogic keep(int i, Object value, LinkageError iccerr) {
      cs.compareAndSet(i, null, new CallsiteLogic(value, iccerr));
      return cs.get(i);
    }

    Object get() {
      if (this.iccerr != null)
        throw this.iccerr;
      return this.value;
    }

    static Object site(MethodHandle bootstrap, Object... args) {
      try {
        Object made = bootstrap.invokeWithArguments(args);
        if (!(made instanceof CallSite))
          throw new ClassCastException(); 
        if (!((CallSite)made).getTarget().type().equals(args[2]))
          throw new WrongMethodTypeException(); 
        return made;
      } catch (Error error) {
        throw error;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      } 
    }

    static Object constant(MethodHandle bootstrap, Object... args) {
      try {
        if (bootstrap.type().parameterCount() < 2 || bootstrap
          .type().parameterType(0) != MethodHandles.Lookup.class)
          throw new BootstrapMethodError(); 
        return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
      } catch (Error error) {
        throw error;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      } 
    }

    static LinkageError failure(ReflectiveOperationException thrown) {
      LinkageError icce2 = null;
      if (thrown.getCause() instanceof LinkageError)
        return (LinkageError)thrown.getCause(); 
      icce2 = new IncompatibleClassChangeError(thrown.getMessage());
      if (thrown instanceof IllegalAccessException)
        icce2 = new IllegalAccessError(thrown.getMessage()); 
      if (thrown instanceof NoSuchMethodException)
        icce2 = new NoSuchMethodError(thrown.getMessage()); 
      if (thrown instanceof NoSuchFieldException)
        icce2 = new NoSuchFieldError(thrown.getMessage()); 
      icce2.initCause((thrown.getCause() == null) ? thrown : thrown.getCause());
      return icce2;
    }

    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
      throw (T)thrown;
    }
  }
}
