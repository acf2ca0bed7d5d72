/*
 * Wraps another PluginWrapper held in the delegate field and forwards most calls to it. toString
 * is the one method that adds its own text, which it gets from four decodeN helpers. Each helper
 * lazily links a call site through bootstrapHandle and bootstrap, caches the link or its
 * LinkageError in a Linkage cell, and invokes the static method a with an index and a key. That
 * method decrypts one Base64 string from encodedStrings, which initKeys fills during static
 * initialization, and caches the plain text in decodedCache.
 */
package com.prisarel.login;

import java.io.File;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class FallbackHost implements BaseSession,
        PluginWrapper<Object> {
  /**
   * maskA is 0 and maskB is -1 with all bits set, so maskA & maskB passes index 0 to decode0.
   */
  private static int maskA = Integer.reverse(0);
  private static int cacheSize;
  private static int partJ;
  private static int partK;
  private static int encodedSize;
  private static long keyG;
  private static long seedD;
  private static long seedI;
  private static int maskB = Integer.reverse(-1);
  /**
   * Target of every forwarding method. It stays null until setDelegate is called, so a forwarding
   * call made earlier throws NullPointerException.
   */
  protected PluginWrapper<?> delegate;
  private static int offsetH;
  private static String[] decodedCache;
  private static long desKey;
  private static long seedL;
  private static long seedF;
  private static String[] encodedStrings;
  private static int offsetE;

  static {
    seedD = Long.reverse(3512036109962854969L);
    // 4096 >>> 12 gives 1, and the shift count -12 is taken mod 32 as 20, so 4096 << 20 overflows
    // to 0; offsetE is 1, the index decode1 reads.
    offsetE = (4096 >>> 12 | 4096 << ~12 + 1) & ~0;
    seedF = Long.reverse(-4702529610360929735L);
    keyG = Long.reverse(-8214565720323784704L);
    // Shift counts are taken mod 32, so 160 and -160 both become 0 and offsetH is 2 | 2, which is
    // 2.
    offsetH = 2 >>> 160 | 2 << -160;
    seedI = Long.reverse(3512036109962854969L);
    // Likewise partJ is 3 and partK is -1, so partJ & partK gives decode3 index 3.
    partJ = 3 >>> 96 | 3 << ~96 + 1;
    partK = (-1 >>> 168 | -1 << -168) & ~0;
    seedL = Long.reverse(3512036109962854969L);
    // 149 mod 32 is 21 and -149 mod 32 is 11, so 2^23 >>> 21 is 4 and 2^23 << 11 overflows to 0;
    // cacheSize is 4.
    cacheSize = 8388608 >>> 149 | 8388608 << -149;
    // Reversing bit 29 gives bit 2, so encodedSize is also 4; both arrays cover indices 0 to 3,
    // one per decode helper.
    encodedSize = Integer.reverse(536870912);
    decodedCache = new String[cacheSize];
    encodedStrings = new String[encodedSize];
    // Must run after both arrays exist, since initKeys writes into encodedStrings.
    initKeys();
  }

  @Override
  public TaskScheduler getRegistry() {
    return this.delegate.getRegistry();
  }

  @Override
  public void sendComponent(ChannelListener online, ChannelListener... classes) {
    this.delegate.sendComponent(online, classes);
  }

  public void onHook() {}

  @Override
  public void getAliases() {
    this.delegate.getAliases();
  }

  public void onNotify() {}

  @Override
  public String toString() {
    // When the delegate has no auth manager, decode1 supplies the whole tail; otherwise decode2
    // and decode3 surround the manager's name.
    return this.delegate.getVersion() + decode0(maskA & maskB, seedD) + this.delegate.getName3()
        + (this.delegate.getAuthManager() == null ? decode1(offsetE, seedF ^ keyG) : decode2(offsetH, seedI) + this.delegate.getAuthManager().getName() + decode3(partJ & partK, seedL));
  }

  @Override
  public void sendMessage(AbstractCommand<?> command, AbstractCommand<?>... arguments) {
    this.delegate.sendMessage(command, arguments);
  }

  @Override
  public String getVersion() {
    return this.delegate.getVersion();
  }

  // Bootstrap for the string call sites: binds them to the static method named "a"
  private static Object bootstrap(MethodHandles.Lookup lookup, String str, MethodType mt) {
    try {
      // asType adapts the found handle to the requested type mt, and the MutableCallSite keeps
      // that adapted handle as its target.
      return new MutableCallSite(lookup.findStatic(FallbackHost.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
        MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 112, 67), FallbackHost.class.getClassLoader())).asType(mt));
    } catch (Exception e) {
      // Any lookup or adaptation failure is rethrown unchecked, with the requested name and type
      // in the message.
      throw new RuntimeException(StringDecoder7.A("", (byte) 112, 65) + str + StringDecoder7.B("", (byte) 112, 66) + mt.toString(), e);
    }
  }

  @Override
  public File getJarFile() {
    return this.delegate.getJarFile();
  }

  private static void initKeys() {
    try {
      desKey = -7187053274019480195L;
      // The stored key is XORed with a fixed mask before its bytes are split out.
      long key = desKey ^ 0xd4203670f4b6aa2cL;
      Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      byte[] keyBytes = new byte[8];
      // Bytes are taken big-endian: byte 0 is bits 56 to 63, and for i = 1 the left shift by 8
      // moves bits 48 to 55 to the top before >>> 56 isolates them.
      keyBytes[0] = (byte) (long) (key >>> 56);
      for (int i = 1; i < 8; i++) keyBytes[i] = (byte) (long) (key << i * 8 >>> 56);
      // Mode 2 is Cipher.DECRYPT_MODE.
      cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      // length is 1, so the loop runs once with i = 0 and case 0 fills all four slots.
      int length = 1;
      for (int i = 0; i < length; i++) {
        switch (i) {
          case 0: {
            encodedStrings[0] = StringDecoder7.B("", (byte) 48, 66);
            encodedStrings[1] = StringDecoder7.C("", (byte) 48, 67);
            encodedStrings[2] = StringDecoder7.B("", (byte) 48, 66);
            encodedStrings[3] = StringDecoder7.F("", (byte) 48, 70);
            break;
          }
          case 1: {
            encodedStrings[0] = StringDecoder7.A("", (byte) 48, 65);
            encodedStrings[1] = StringDecoder7.F("", (byte) 48, 70);
            encodedStrings[2] = StringDecoder7.F("", (byte) 48, 70);
            encodedStrings[3] = StringDecoder7.A("", (byte) 48, 65);
            break;
          }
          case 2: {
            encodedStrings[0] = StringDecoder7.F("", (byte) 48, 70);
            break;
          }
          case 4: {
            encodedStrings[0] = StringDecoder7.D("", (byte) 48, 68);
            break;
          }
        }
      }
    } catch (Throwable e) {
      // rethrow lets any Throwable, checked or not, leave initKeys without being wrapped.
      throw rethrow(e);
    }
  }

  @Override
  public AccountProfile getStorage() {
    return this.delegate.getStorage();
  }

  // Decrypts the encoded string at the given index and caches the result
  private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // The caller's key is XORed with 0x71 and with the same mask initKeys uses before it becomes
    // the DES key bytes.
    key = key ^ 0x71L ^ 0xd4203670f4b6aa2cL;
    // Decrypts at most once per index while the slot stays set; index must be 0 to 3 or the array
    // access throws.
    if (decodedCache[index] == null) {
      Cipher cipher;
      SecretKeyFactory keyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      } catch (Exception e) {
        // A cipher or factory lookup failure becomes an unchecked exception that carries no cause.
        throw new RuntimeException(StringDecoder7.E("", (byte) 79, 69));
      }
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (long) (key >>> 56);
      for (int i = 1; i < 8; i++) keyBytes[i] = (byte) (long) (key << i * 8 >>> 56);
      cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      // Base64 text is decoded to bytes, decrypted and read back as UTF-8; a wrong key or padding
      // surfaces as the declared checked exceptions.
      decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
    }
    return decodedCache[index];
  }

  @Override
  public StorageBackend getPlugin() {
    return this.delegate.getPlugin();
  }

  public void onGate() {}

  @Override
  public String getName3() {
    return this.delegate.getName3();
  }

  @Override
  public ProfileLogger getSettings() {
    return this.delegate.getSettings();
  }

  @Override
  public ConnectionStatus getHandler() {
    return this.delegate.getHandler();
  }

  @Override
  public boolean isEnabled() {
    return this.delegate.isEnabled();
  }

  @Override
  public <T> T unwrap() {
    // The cast is unchecked, so a wrong T shows up as ClassCastException only where the caller
    // uses the result.
    return (T) this.delegate;
  }

  public PluginMeta[] getPlayerArray() {
    // Reads players through the delegate's plugin, so both must be non-null.
    return this.delegate.getPlugin().getPlayers();
  }

  @Override
  public Object getPermissions() {
    return this.delegate.getPermissions();
  }

  @Override
  public ConfigConstants getDelegate() {
    return this.delegate.getDelegate();
  }

  void setDelegate(PluginWrapper<?> delegate) {
    // Package-private, so only code in this package can swap the target.
    this.delegate = delegate;
  }

  @Override
  public Object getOptionValue(int index) {
    return this.delegate.getOptionValue(index);
  }

  public void onSync() {}

  @Override
  public <T extends FallbackHost> T initEncodedStrings() {
    // Returns this instance cast to the caller's chosen subtype; the cast is unchecked.
    return (T) this;
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable ex) throws T {
    throw (T) ex;
  }

  private static String decode0(int i, long decodeKey) {
    // Cell 0 holds this helper's call site. A failed link is stored too, so later calls rethrow
    // the same LinkageError instead of retrying.
    Linkage linkage = Linkage.cells.get(0);
    if (linkage == null) {
      try {
        linkage = Linkage.keep(0, Linkage.site(bootstrapHandle(),
            MethodHandles.lookup(), "", decodeType()), null);
      } catch (LinkageError error) {
        linkage = Linkage.keep(0, null, error);
      }
    }
    try {
      // invokeExact needs exactly the (int, long) to String type, which Linkage.site has already
      // checked against decodeType.
      return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(i, decodeKey);
    } catch (Throwable t) {
      // pass rethrows whatever the target threw, including the checked exceptions of a, without
      // wrapping.
      throw Linkage.<RuntimeException>pass(t);
    }
  }

  private static java.lang.invoke.MethodHandle bootstrapHandle() {
    // Cell 1 is shared by all four decode helpers, so the bootstrap handle is looked up once.
    Linkage linkage = Linkage.cells.get(1);
    if (linkage == null) {
      try {
        linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(FallbackHost.class,
            "", bootstrapType()), null);
      } catch (ReflectiveOperationException e) {
        // Reflective failures are turned into the matching LinkageError before caching.
        linkage = Linkage.keep(1, null, Linkage.failure(e));
      } catch (LinkageError error) {
        linkage = Linkage.keep(1, null, error);
      }
    }
    return (java.lang.invoke.MethodHandle) linkage.get();
  }

  private static MethodType bootstrapType() {
    Class<?>[] params = {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, params);
  }

  private static MethodType decodeType() {
    Class<?>[] params = {int.class, long.class};
    return MethodType.methodType(String.class, params);
  }

  private static String decode1(int i, long decodeKey) {
    // Same steps as decode0, cached in cell 2.
    Linkage linkage = Linkage.cells.get(2);
    if (linkage == null) {
      try {
        linkage = Linkage.keep(2, Linkage.site(bootstrapHandle(),
            MethodHandles.lookup(), "", decodeType()), null);
      } catch (LinkageError error) {
        linkage = Linkage.keep(2, null, error);
      }
    }
    try {
      return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(i, decodeKey);
    } catch (Throwable t) {
      throw Linkage.<RuntimeException>pass(t);
    }
  }

  private static String decode2(int i, long decodeKey) {
    // Same steps as decode0, cached in cell 3.
    Linkage linkage = Linkage.cells.get(3);
    if (linkage == null) {
      try {
        linkage = Linkage.keep(3, Linkage.site(bootstrapHandle(),
            MethodHandles.lookup(), "", decodeType()), null);
      } catch (LinkageError error) {
        linkage = Linkage.keep(3, null, error);
      }
    }
    try {
      return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(i, decodeKey);
    } catch (Throwable t) {
      throw Linkage.<RuntimeException>pass(t);
    }
  }

  private static String decode3(int i, long decodeKey) {
    // Same steps as decode0, cached in cell 4.
    Linkage linkage = Linkage.cells.get(4);
    if (linkage == null) {
      try {
        linkage = Linkage.keep(4, Linkage.site(bootstrapHandle(),
            MethodHandles.lookup(), "", decodeType()), null);
      } catch (LinkageError error) {
        linkage = Linkage.keep(4, null, error);
      }
    }
    try {
      return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(i, decodeKey);
    } catch (Throwable t) {
      throw Linkage.<RuntimeException>pass(t);
    }
  }

  // Lazily linked call sites and method handles, cached per cell
  private static final class Linkage {
    /**
     * Five cells: 0, 2, 3 and 4 for the decode helpers and 1 for the bootstrap handle.
     */
    static final java.util.concurrent.atomic.AtomicReferenceArray<Linkage> cells =
        new java.util.concurrent.atomic.AtomicReferenceArray<>(5);
    /**
     * Every keep call in this class passes null for one of value and error.
     */
    final Object value;
    final LinkageError error;

    Linkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static Linkage keep(int index, Object value, LinkageError error) {
      // compareAndSet keeps the first stored entry when threads race, and reading the cell back
      // gives every caller that same entry.
      cells.compareAndSet(index, null, new Linkage(value, error));
      return cells.get(index);
    }

    Object get() {
      if (error != null) {
        // A cached failure is thrown again on every get.
        throw error;
      }
      return value;
    }

    static Object site(java.lang.invoke.MethodHandle bootstrap, Object... args) {
      try {
        // args are the lookup, name and type, in the order bootstrapType declares.
        Object site = bootstrap.invokeWithArguments(args);
        if (!(site instanceof java.lang.invoke.CallSite)) {
          throw new ClassCastException();
        }
        // args[2] is the requested MethodType; a target of any other type is refused here, before
        // invokeExact could fail on it.
        if (!((java.lang.invoke.CallSite) site).getTarget().type().equals(args[2])) {
          throw new WrongMethodTypeException();
        }
        return site;
      } catch (Error e) {
        // Errors pass unchanged; any other Throwable is wrapped as a BootstrapMethodError.
        throw e;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    static Object constant(java.lang.invoke.MethodHandle bootstrap, Object... args) {
      try {
        // A bootstrap must take at least two parameters, with a Lookup first.
        if (bootstrap.type().parameterCount() < 2
            || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        // The identity handle for the class in args[2] casts the bootstrap's result to that type.
        return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
      } catch (Error e) {
        throw e;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    static LinkageError failure(ReflectiveOperationException e) {
      // A LinkageError cause is returned as is, not remapped.
      if (e.getCause() instanceof LinkageError) {
        return (LinkageError) e.getCause();
      }
      // IncompatibleClassChangeError is the default; the checks below replace it for access,
      // missing-method and missing-field failures.
      LinkageError mapped = new IncompatibleClassChangeError(e.getMessage());
      if (e instanceof IllegalAccessException) {
        mapped = new IllegalAccessError(e.getMessage());
      }
      if (e instanceof NoSuchMethodException) {
        mapped = new NoSuchMethodError(e.getMessage());
      }
      if (e instanceof NoSuchFieldException) {
        mapped = new NoSuchFieldError(e.getMessage());
      }
      // The new error's cause is the reflective exception's own cause, or the exception itself
      // when it has none.
      mapped.initCause(e.getCause() == null ? e : e.getCause());
      return mapped;
    }

    @SuppressWarnings("unchecked")
    static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
      throw (T) t;
    }
  }
}
