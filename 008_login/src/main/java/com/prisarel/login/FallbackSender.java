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

import lombok.Generated;

public class FallbackSender implements Account<Object>, ObjectWrapper {
  protected Account<?> delegate;

  public void onDisconnect() {}
  
  public void shutdown() {}
  
  @Override
  public AccountManager getLocation() { return this.delegate.getLocation(); }
  
  @Override
  public EncryptedStrings getCommandSender() { return this.delegate.getCommandSender(); }
  
  @Override
  public String getName4() { return this.delegate.getName4(); }
  
  @Override
  public Object getValue(int flag) { return this.delegate.getValue(flag); }
  
  @Override
  public LoaderSettings getDescription() { return this.delegate.getDescription(); }
  
  @Override
  public void attach(AbstractCommandHandler<?> protocol, AbstractCommandHandler<?>... protocols) { this.delegate.attach(protocol, protocols); }
  
  @Override
  public MessageLogger getServerInfo() { return this.delegate.getServerInfo(); }
  
  void setDelegate(Account<?> delegate) { this.delegate = delegate; }
  
  public void save() {}
  
  @Override
  public void reload() { this.delegate.reload(); }
  
  @Override
  public boolean isEnabled() { return this.delegate.isEnabled(); }
  
  @Override
  public <T> T unwrap() { return (T)this.delegate; }
  
  @Override
  public void registerListener(ChannelListener listener, ChannelListener... listeners) { this.delegate.registerListener(listener, listeners); }
  
  @Override
  public String toString() { return this.delegate.getSignature() + linkSite0(intKey4, longKey1 ^ longKey2) + this.delegate.getName4() + ((this.delegate.getScheduler() == null) ? linkSite1(intKey1, longKey3) : (linkSite2(intKey2, longKey4 ^ longKey5) + this.delegate.getScheduler().describe() + linkSite3(intKey3, longKey6))); }
  
  public void reset() {}
  
  @Override
  public File getDataFolder() { return this.delegate.getDataFolder(); }
  
  @Override
  public BitMaskConstants getHandle() { return this.delegate.getHandle(); }
  
  @Override
  public <T extends FallbackSender> T getRegistry() { return (T)this; }
  
  @Override
  public Object getPlugin() { return this.delegate.getPlugin(); }
  
  public ProductInfo[] getInfos() { return this.delegate.getLocation().getListeners(); }
  
  @Override
  public TaskExecutor getEventBus() { return this.delegate.getEventBus(); }
  
  @Override
  public String getSignature() { return this.delegate.getSignature(); }
  
  @Generated
  public FallbackSender() {}
  
  private static long longKey3 = Long.reverse(7692781168090362794L);
  
  private static int intKey2 = (4194304 >>> 85 | 4194304 << -85) & ~0;
  
  private static long desSeed;
  
  private static int textCount;
  
  private static String[] encryptedTexts;
  
  private static int intKey4 = Integer.reverse(0);
  
  private static long longKey2 = Long.reverse(-6629298651489370112L);
  
  private static long longKey1 = Long.reverse(-3548203501826395222L);
  
  private static long longKey5 = Long.reverse(-6629298651489370112L);
  
  private static int decryptedCount;
  
  private static long longKey6 = Long.reverse(7692781168090362794L);
  
  private static String[] decryptedCache;
  
  private static int intKey1 = Integer.reverse(-2147483648);
  
  private static int intKey3 = Integer.reverse(-1073741824);
  
  private static long longKey4 = Long.reverse(-3548203501826395222L);
  
  // Decrypts and caches the text at the given index; the bootstrap finds this method by its name.
  private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    long seed = key ^ 0x25L ^ 0x15D6172B12C7FA7BL;
    if (decryptedCache[index] == null) {
      Cipher cipher;
      SecretKeyFactory factory;
      try {
        cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
        factory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
      } catch (Exception e) {
        throw new RuntimeException(StringDecoder7.B("", (byte)121, 66));
      } 
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte)(int)(seed >>> 56L);
      for (int k = 1; k < 8; k++)
        keyBytes[k] = (byte)(int)(seed << k * 8L >>> 56L); 
      cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedTexts[index])), StandardCharsets.UTF_8);
    } 
    return decryptedCache[index];
  }
  
  // Binds a call site to the decrypt method a(int, long).
  private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
    try {
      return new MutableCallSite(lookup.findStatic(FallbackSender.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte)31, 66), FallbackSender.class.getClassLoader())).asType(type));
    } catch (Exception e) {
      throw new RuntimeException(StringDecoder7.B("", (byte)31, 66) + name + StringDecoder7.B("", (byte)31, 66) + type.toString(), e);
    } 
  }
  
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T)thrown;
  }
  
  // Resolves the call site once per slot and invokes it with the text index and key.
  private static String linkSite0(int index, long key) {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
    if (linkage == null)
      try {
        linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linkage = CallSiteLinkage.keep(0, null, error);
      }  
    try {
      return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
    } catch (Throwable t) {
      throw CallSiteLinkage.pass(t);
    } 
  }
  
  private static MethodHandle bootstrapHandle() {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
    if (linkage == null)
      try {
        linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(FallbackSender.class, "", bootstrapType()), null);
      } catch (ReflectiveOperationException error) {
        linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
      } catch (LinkageError error) {
        linkage = CallSiteLinkage.keep(1, null, error);
      }  
    return (MethodHandle)linkage.get();
  }
  
  private static MethodType bootstrapType() { return MethodType.methodType(Object.class, new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class }); }
  
  private static MethodType siteType() { return MethodType.methodType(String.class, new Class<?>[] { int.class, long.class }); }
  
  private static String linkSite1(int index, long key) {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
    if (linkage == null)
      try {
        linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linkage = CallSiteLinkage.keep(2, null, error);
      }  
    try {
      return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
    } catch (Throwable t) {
      throw CallSiteLinkage.pass(t);
    } 
  }
  
  private static String linkSite2(int index, long key) {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
    if (linkage == null)
      try {
        linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linkage = CallSiteLinkage.keep(3, null, error);
      }  
    try {
      return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
    } catch (Throwable t) {
      throw CallSiteLinkage.pass(t);
    } 
  }
  
  private static String linkSite3(int index, long key) {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
    if (linkage == null)
      try {
        linkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linkage = CallSiteLinkage.keep(4, null, error);
      }  
    try {
      return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
    } catch (Throwable t) {
      throw CallSiteLinkage.pass(t);
    } 
  }
  
  private static final class CallSiteLinkage {
    final Object value;
    
    final LinkageError error;
    
    CallSiteLinkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }
    
    static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(5);
    
    static CallSiteLinkage keep(int index, Object value, LinkageError error) {
      cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
      return cells.get(index);
    }
    
    Object get() {
      if (this.error != null)
        throw this.error; 
      return this.value;
    }
    
    static Object site(MethodHandle bootstrap, Object... args) {
      try {
        Object out = bootstrap.invokeWithArguments(args);
        if (!(out instanceof CallSite))
          throw new ClassCastException(); 
        if (!((CallSite)out).getTarget().type().equals(args[2]))
          throw new WrongMethodTypeException(); 
        return out;
      } catch (Error e) {
        throw e;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      } 
    }
    
    static Object constant(MethodHandle bootstrap, Object... args) {
      try {
        if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
          throw new BootstrapMethodError(); 
        return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
      } catch (Error e) {
        throw e;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      } 
    }
    
    static LinkageError failure(ReflectiveOperationException e) {
      if (e.getCause() instanceof LinkageError)
        return (LinkageError)e.getCause(); 
      LinkageError error = new IncompatibleClassChangeError(e.getMessage());
      if (e instanceof IllegalAccessException)
        error = new IllegalAccessError(e.getMessage()); 
      if (e instanceof java.lang.NoSuchMethodException)
        error = new NoSuchMethodError(e.getMessage()); 
      if (e instanceof java.lang.NoSuchFieldException)
        error = new NoSuchFieldError(e.getMessage()); 
      error.initCause((e.getCause() == null) ? e : e.getCause());
      return error;
    }
    
    static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
      throw (T)error;
    }
  }
  
  static {
    decryptedCount = (16777216 >>> 214 | 16777216 << -214) & ~0;
    textCount = (128 >>> 37 | 128 << -37) & ~0;
    decryptedCache = new String[decryptedCount];
    encryptedTexts = new String[textCount];
    try {
      desSeed = 6182575166392648563L;
      long seed = desSeed ^ 0x15D6172B12C7FA7BL;
      Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
      SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte)(int)(seed >>> 56L);
      for (int k = 1; k < 8; k++)
        keyBytes[k] = (byte)(int)(seed << k * 8L >>> 56L); 
      cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      for (long i = 0L, end = 1L; i < end; i++) {
        int j = (int)i;
        switch (j) {
          case 0:
            encryptedTexts[0] = StringDecoder7.C("", (byte)56, 67);
            encryptedTexts[1] = StringDecoder7.D("", (byte)56, 68);
            encryptedTexts[2] = StringDecoder7.D("", (byte)56, 68);
            encryptedTexts[3] = StringDecoder7.C("", (byte)56, 67);
            break;
          case 1:
            encryptedTexts[0] = StringDecoder7.B("", (byte)56, 66);
            encryptedTexts[1] = StringDecoder7.A("", (byte)56, 65);
            encryptedTexts[2] = StringDecoder7.F("", (byte)56, 70);
            encryptedTexts[3] = StringDecoder7.B("", (byte)56, 66);
            break;
          case 2:
            encryptedTexts[0] = StringDecoder7.B("", (byte)56, 66);
            break;
          case 4:
            encryptedTexts[0] = StringDecoder7.F("", (byte)56, 70);
            break;
          default:
            break;
        } 
      } 
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    } 
  }
}
