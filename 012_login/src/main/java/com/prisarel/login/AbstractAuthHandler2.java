package com.prisarel.login;

import com.prisarel.login.tasks.LoginMainQueueTask;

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

public abstract class AbstractAuthHandler2
implements NLoginPlatform {
  private static int decryptedCount;
  private static int encryptedCount;
  private static int emptyArgCount;
  private static int intKeyB;
  private static int intKeyA;
  private static long longKeyC;
  private static int zeroKey = 0 >>> 164 | 0 << -164;
  private static long keyMaskA = Long.reverse(7876125801590926012L);
  private static long longKeyB;
  private static long cipherKey;
  private static long longKeyA;
  private static long keyMaskB = Long.reverse(-5764607523034234880L);
  private static String[] encryptedStrings;
  private final PluginWrapper<?> session;
  private static int intKeyC;
  private static String[] decryptedCache;

  @Override
  public LoginContext getMessages() {
    return new LoginContextImpl((PluginContext3)this.session.getHolder(), (GameAdapter)this.session.getHolder().getAdapter());
  }

  // Bootstrap that links each call site to the string decryptor below.
  private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
    try {
      return new MutableCallSite(lookup.findStatic(AbstractAuthHandler2.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte)55, 70), AbstractAuthHandler2.class.getClassLoader())).asType(type));
    }
    catch (Exception exception) {
      throw new RuntimeException(StringDecoder7.E("", (byte)55, 69) + name + StringDecoder7.F("", (byte)55, 70) + type.toString(), exception);
    }
  }

  @Override
  public void reload() {
    PluginContext3 context = (PluginContext3)this.session.getHolder();
    this.onLoginCancelled();
    LoginSession2 loginSession = context.getLoginSession();
    loginSession.reload();
    StringCipher2.dispatch(this.session.getTasks().getQueue(), loginSession);
    LoginMainQueueTask.start(context);
    OnlineTrackerView onlineTracker = context.getOnlineTracker();
    context.getCommands().getSenders().forEach(player -> {
      if (onlineTracker.find(player) != null) {
        context.getRegistry().getSessions().put(player, onlineTracker.getSession(player));
      } else {
        player.send(MessageSender.sendKey(MessageKeys.NO_SESSION, new Object[emptyArgCount]));
      }
    });
    AbstractEntryLoader.load(context);
    InfoStore store = context.getServices().getStore();
    store.put(AbstractAuthHandler2.resolveFirst(zeroKey, keyMaskA ^ keyMaskB), context.getLimits().getValue());
    store.put(AbstractAuthHandler2.resolveSecond(intKeyA, longKeyA ^ longKeyB), MessageSender.getEmptyString());
    store.put(AbstractAuthHandler2.resolveThird(intKeyB & intKeyC, longKeyC), CallSiteStrings.getMode().name().toLowerCase(Locale.ENGLISH));
  }

  public abstract void onStart();

  // Decrypts and caches the string at the given index; the DES key is derived from the long argument.
  private static String a(int n, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    l = l ^ 0xDL ^ 0xC7D7E8B2342B3139L;
    if (decryptedCache[n] == null) {
      Cipher cipher;
      SecretKeyFactory secretKeyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
        secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
      }
      catch (Exception exception) {
        throw new RuntimeException(StringDecoder7.E("", (byte)108, 69));
      }
      byte[] byArray = new byte[8];
      byArray[0] = (byte)(l >>> 56);
      for (int i = 1; i < 8; ++i) {
        byArray[i] = (byte)(l << i * 8 >>> 56);
      }
      cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[8]));
      AbstractAuthHandler2.decryptedCache[n] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[n])), StandardCharsets.UTF_8);
    }
    return decryptedCache[n];
  }

  public abstract void onLoginCancelled();

  @Override
  public void shutdown() {
    this.onStart();
    Scheduler scheduler = ((GameAdapter)this.session).getScheduler();
    if (scheduler != null) {
      scheduler.flush();
    }
  }

  @Generated
  public AbstractAuthHandler2(PluginWrapper<?> session) {
    this.session = session;
  }

  static {
    intKeyA = Integer.reverse(Integer.MIN_VALUE);
    longKeyA = Long.reverse(7876125801590926012L);
    longKeyB = Long.reverse(-5764607523034234880L);
    intKeyB = Integer.reverse(1073741824);
    intKeyC = (-1 >>> 62 | -1 << ~62 + 1) & ~0;
    longKeyC = Long.reverse(-2500167739870696772L);
    emptyArgCount = Integer.reverse(0);
    decryptedCount = Integer.reverse(-1073741824);
    encryptedCount = Integer.reverse(-1073741824);
    decryptedCache = new String[decryptedCount];
    encryptedStrings = new String[encryptedCount];
    AbstractAuthHandler2.initEncryptedStrings();
  }

  private static void initEncryptedStrings() {
    try {
      cipherKey = 4419641228534592182L;
      long key = cipherKey ^ 0xC7D7E8B2342B3139L;
      Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
      SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
      byte[] byArray = new byte[8];
      byArray[0] = (byte)(key >>> 56);
      for (int i = 1; i < 8; ++i) {
        byArray[i] = (byte)(key << i * 8 >>> 56);
      }
      cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[8]));
      int n = 1;
      for (int i = 0; i < n; ++i) {
        switch (i) {
          case 0: {
            AbstractAuthHandler2.encryptedStrings[0] = StringDecoder7.D("", (byte)0, 68);
            AbstractAuthHandler2.encryptedStrings[1] = StringDecoder7.D("", (byte)0, 68);
            AbstractAuthHandler2.encryptedStrings[2] = StringDecoder7.F("", (byte)0, 70);
            break;
          }
          case 1: {
            AbstractAuthHandler2.encryptedStrings[0] = StringDecoder7.B("", (byte)0, 66);
            AbstractAuthHandler2.encryptedStrings[1] = StringDecoder7.F("", (byte)0, 70);
            AbstractAuthHandler2.encryptedStrings[2] = StringDecoder7.B("", (byte)0, 66);
            break;
          }
          case 2: {
            AbstractAuthHandler2.encryptedStrings[0] = StringDecoder7.F("", (byte)0, 70);
            break;
          }
          case 4: {
            AbstractAuthHandler2.encryptedStrings[0] = StringDecoder7.C("", (byte)0, 67);
            break;
          }
          default: {
            break;
          }
        }
      }
    }
    catch (Throwable throwable) {
      throw AbstractAuthHandler2.rethrow(throwable);
    }
  }

  @Override
  public boolean isEnabled() {
    return AccountFileLoader.isAuthenticated((PluginContext3)this.session.getHolder());
  }

  // Rethrows any throwable without declaring it.
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  private static String resolveFirst(int a2, long a3) {
    CallSiteLinker object = CallSiteLinker.cells.get(0);
    if (object == null) {
      try {
        object = CallSiteLinker.keep(0, CallSiteLinker.site(AbstractAuthHandler2.bootstrapHandle(), MethodHandles.lookup(), "", AbstractAuthHandler2.stringType()), null);
      }
      catch (LinkageError linkageError) {
        object = CallSiteLinker.keep(0, null, linkageError);
      }
    }
    try {
      return (String)((CallSite)object.get()).getTarget().invokeExact(a2, a3);
    }
    catch (Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }

  private static MethodHandle bootstrapHandle() {
    CallSiteLinker object = CallSiteLinker.cells.get(1);
    if (object == null) {
      try {
        object = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(AbstractAuthHandler2.class, "", AbstractAuthHandler2.bootstrapType()), null);
      }
      catch (ReflectiveOperationException reflectiveOperationException) {
        object = CallSiteLinker.keep(1, null, CallSiteLinker.failure(reflectiveOperationException));
      }
      catch (LinkageError linkageError) {
        object = CallSiteLinker.keep(1, null, linkageError);
      }
    }
    return (MethodHandle)object.get();
  }

  private static MethodType bootstrapType() {
    Class[] classArray = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, classArray);
  }

  private static MethodType stringType() {
    Class[] classArray = new Class[]{Integer.TYPE, Long.TYPE};
    return MethodType.methodType(String.class, classArray);
  }

  private static String resolveSecond(int a2, long a3) {
    CallSiteLinker object = CallSiteLinker.cells.get(2);
    if (object == null) {
      try {
        object = CallSiteLinker.keep(2, CallSiteLinker.site(AbstractAuthHandler2.bootstrapHandle(), MethodHandles.lookup(), "", AbstractAuthHandler2.stringType()), null);
      }
      catch (LinkageError linkageError) {
        object = CallSiteLinker.keep(2, null, linkageError);
      }
    }
    try {
      return (String)((CallSite)object.get()).getTarget().invokeExact(a2, a3);
    }
    catch (Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }

  private static String resolveThird(int a2, long a3) {
    CallSiteLinker object = CallSiteLinker.cells.get(3);
    if (object == null) {
      try {
        object = CallSiteLinker.keep(3, CallSiteLinker.site(AbstractAuthHandler2.bootstrapHandle(), MethodHandles.lookup(), "", AbstractAuthHandler2.stringType()), null);
      }
      catch (LinkageError linkageError) {
        object = CallSiteLinker.keep(3, null, linkageError);
      }
    }
    try {
      return (String)((CallSite)object.get()).getTarget().invokeExact(a2, a3);
    }
    catch (Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }

  private static final class CallSiteLinker {
    static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<CallSiteLinker>(4);
    final Object value;
    final LinkageError error;

    CallSiteLinker(Object value, LinkageError linkageError) {
      this.value = value;
      this.error = linkageError;
    }

    static CallSiteLinker keep(int n, Object object, LinkageError linkageError) {
      CallSiteLinker.cells.compareAndSet(n, null, new CallSiteLinker(object, linkageError));
      return CallSiteLinker.cells.get(n);
    }

    Object get() {
      if (this.error != null) {
        throw this.error;
      }
      return this.value;
    }

    static Object site(MethodHandle methodHandle, Object ... objectArray) {
      try {
        Object object = methodHandle.invokeWithArguments(objectArray);
        if (!(object instanceof CallSite)) {
          throw new ClassCastException();
        }
        if (((CallSite)object).getTarget().type().equals(objectArray[2])) return object;
        throw new WrongMethodTypeException();
      }
      catch (Error error) {
        throw error;
      }
      catch (Throwable throwable) {
        throw new BootstrapMethodError(throwable);
      }
    }

    static Object constant(MethodHandle methodHandle, Object ... objectArray) {
      try {
        if (methodHandle.type().parameterCount() < 2) throw new BootstrapMethodError();
        if (methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class)objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
      }
      catch (Error error) {
        throw error;
      }
      catch (Throwable throwable) {
        throw new BootstrapMethodError(throwable);
      }
    }

    static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
      if (reflectiveOperationException.getCause() instanceof LinkageError) {
        return (LinkageError)reflectiveOperationException.getCause();
      }
      IncompatibleClassChangeError incompatibleClassChangeError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
      if (reflectiveOperationException instanceof IllegalAccessException) {
        incompatibleClassChangeError = new IllegalAccessError(reflectiveOperationException.getMessage());
      }
      if (reflectiveOperationException instanceof NoSuchMethodException) {
        incompatibleClassChangeError = new NoSuchMethodError(reflectiveOperationException.getMessage());
      }
      if (reflectiveOperationException instanceof NoSuchFieldException) {
        incompatibleClassChangeError = new NoSuchFieldError(reflectiveOperationException.getMessage());
      }
      incompatibleClassChangeError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
      return incompatibleClassChangeError;
    }

    static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
      throw (T) throwable;
    }
  }
}
