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

import lombok.Generated;

public class EncryptedStrings4 implements AccessPolicy, AbstractAuthHandler {
  private static int seedH;
  
  private final AccountData2 accountData;
  
  private static int seedM;
  
  private static int seedT;
  
  private static int seedI;
  
  private static long mask;
  
  private static int hashMask;
  
  private static String[] encodedStrings;
  
  private static int seedF;
  
  private static int seedG;
  
  private static long keyLow;
  
  private static long startIndex;
  
  private static long seed;
  
  private static int seedL;
  
  private static String[] decodedStrings;
  
  private static int seedE;
  
  private static int saltSize;
  
  private static long shiftCount;
  
  private static int flagMask;
  
  private static long altMask;
  
  private static int seedU;
  
  private static long shiftS;
  
  private static long key;
  
  private static int baseIndex = 0 >>> 39 | 0 << ~39 + 1 ^ 0x0;
  
  static {
    seed = Long.reverse(4646429446006765262L);
    mask = Long.reverse(432345564227567616L);
    seedE = Integer.reverse(-2147483648);
    seedF = Integer.reverse(0);
    seedG = 16777216 >>> 120 | 16777216 << -120;
    seedH = 0 >>> 91 | 0 << -91;
    seedI = Integer.reverse(-2147483648);
    startIndex = Long.reverse(5078775010234332878L);
    hashMask = Integer.reverse(1073741824);
    seedL = Integer.reverse(0);
    seedM = (1048576 >>> 116 | 1048576 << ~116 + 1) & ~0;
    saltSize = (1073741824 >>> 61 | 1073741824 << ~61 + 1) & ~0;
    altMask = Long.reverse(4646429446006765262L);
    shiftCount = Long.reverse(432345564227567616L);
    flagMask = 3145728 >>> 20 | 3145728 << -20;
    keyLow = Long.reverse(4646429446006765262L);
    shiftS = Long.reverse(432345564227567616L);
    seedT = (4194304 >>> 52 | 4194304 << ~52 + 1) & ~0;
    seedU = Integer.reverse(536870912);
    decodedStrings = new String[seedT];
    encodedStrings = new String[seedU];
    initStrings();
  }
  
  // Looked up by name ("a") from the call-site bootstrap method c.
  private static String a(int index, long seedValue) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    long decryptKeyLong = seedValue ^ 0x60L ^ 0x694419487541106aL;
    if (decodedStrings[index] == null) {
      Cipher cipher;
      SecretKeyFactory secretKeyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[] { (byte)(59 + 9), (byte)(27 + 42), (byte)(8 + 75), (byte)(18 + 29), (byte)(35 + 32), 66, (byte)(23 + 44), (byte)(22 + 25), (byte)(77 + 3), (byte)(66 + 9), (byte)(8 + 59), 83, (byte)(42 + 11), (byte)(41 + 39), (byte)(65 + 32), (byte)(78 + 22), (byte)(90 + 10), (byte)(97 + 8), (byte)(45 + 65), (byte)(41 + 62) }, StandardCharsets.UTF_8));
        secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] { 68, (byte)(56 + 13), 83 }, StandardCharsets.UTF_8));
      } catch (Exception exception) {
        throw new RuntimeException(StringDecoder7.D("\u0487\u0494\u0493\u0456\u0496\u0492\u048d\u0496\u04a1\u0490\u045d\u049b\u049f\u0498\u049b\u04a1\u0463\u07fd\u07f5\u07fb\u07de\u07ea\u07f0\u07e1\u07fb\u07f4", (byte)37, 68));
      } 
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte)(int)(decryptKeyLong >>> 56L);
      for (int byteIndex = 1; byteIndex < 8; ) {
        keyBytes[byteIndex] = (byte)(int)((decryptKeyLong << byteIndex * 8) >>> 56L);
        byteIndex++;
      } 
      cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
    } 
    return decodedStrings[index];
  }
  
  private static void initStrings() {
    try {
      key = 8318048290561515010L;
      long decryptKeyLong = key ^ 0x694419487541106aL;
      Cipher cipher = Cipher.getInstance(new String(new byte[] { (byte)(16 + 52), (byte)(57 + 12), (byte)(60 + 23), (byte)(7 + 40), (byte)(8 + 59), (byte)(51 + 15), (byte)(22 + 45), (byte)(46 + 1), (byte)(33 + 47), (byte)(18 + 57), (byte)(27 + 40), (byte)(29 + 54), (byte)(23 + 30), (byte)(61 + 19), (byte)(43 + 54), (byte)(48 + 52), (byte)(2 + 98), (byte)(41 + 64), 110, 103 }, StandardCharsets.UTF_8));
      SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] { (byte)(12 + 56), 69, (byte)(59 + 24) }, StandardCharsets.UTF_8));
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte)(int)(decryptKeyLong >>> 56L);
      for (int byteIndex = 1; byteIndex < 8; ) {
        keyBytes[byteIndex] = (byte)(int)((decryptKeyLong << byteIndex * 8) >>> 56L);
        byteIndex++;
      } 
      cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      for (int round = 0, rounds = 1; round < rounds; round++) {
        switch (round) {
          case 0:
            encodedStrings[0] = StringDecoder7.A("\u00f8\u00e8\u00da\u00ca\u00de\u00f5\u00d8\u00ee\u00d4\u00f0\u00f0\u00e5\u0104\u00d6\u00e5\u0106\u00ec\u00e0\u00e1\u00fe\u00cb\u00ff\u00d6\u00d7", (byte)2, 65);
            encodedStrings[1] = StringDecoder7.F("\u0504\u0529\u0537\u0506\u0518\u0511\u051a\u04f0\u04f5\u0536\u0533\u053f\u052b\u051e\u0517\u0513\u0505\u0546\u0524\u0525\u0537\u053a\u0511\u0512", (byte)2, 70);
            encodedStrings[2] = StringDecoder7.F("\u0533\u0523\u0515\u0505\u0519\u0530\u0513\u0529\u050f\u052b\u052b\u0520\u053f\u0511\u0520\u0541\u0527\u051b\u051c\u0539\u0506\u053a\u0511\u0512", (byte)2, 70);
            encodedStrings[3] = StringDecoder7.A("\u00f1\u00ec\u00d9\u00db\u00d8\u00bb\u00ea\u00dd\u00f8\u00c0\u00c1\u00cb", (byte)2, 65);
            break;
          case 1:
            encodedStrings[0] = StringDecoder7.F("\u0533\u0523\u0515\u0505\u0519\u0530\u0513\u0529\u050f\u052b\u052b\u051d\u0520\u051e\u053c\u053f\u0542\u0508\u0542\u051d\u052a\u0524\u0511\u0512", (byte)2, 70);
            encodedStrings[1] = StringDecoder7.F("\u0504\u0529\u0537\u0506\u0518\u0511\u051a\u04f0\u04f5\u0536\u0536\u0537\u0534\u0513\u04fd\u0517\u0504\u0503\u053b\u051d\u052a\u0536\u050d\u0539\u054c\u0546\u052f\u050b\u051d\u0553\u052c\u0516", (byte)2, 70);
            encodedStrings[2] = StringDecoder7.B("\u00f8\u00e8\u00da\u00ca\u00de\u00f5\u00d8\u00ee\u00d4\u00f0\u00f3\u00e5\u00f9\u00f3\u00db\u00fb\u00fe\u0104\u010a\u00c1\u00e9\u010f\u00d6\u00d7", (byte)2, 66);
            encodedStrings[3] = StringDecoder7.A("\u00c9\u00c7\u00d3\u00d1\u00e1\u00f5\u00ec\u0103\u00dd\u00bf\u00f4\u00cb", (byte)2, 65);
            break;
          case 2:
            encodedStrings[0] = StringDecoder7.A("\u00f7\u00b4\u00b0\u00c9\u00bd\u00da\u00de\u00c2\u00bf\u0103\u00e2\u00d3\u0108\u00d8\u00ca\u00dc\u00e1\u00df\u00dd\u00ed\u00e5\u00ff\u00d6\u00d7", (byte)2, 65);
            break;
          case 4:
            encodedStrings[0] = StringDecoder7.C("\u03e6\u03f4\u0411\u0437\u0405\u043a\u03f9\u0425\u0433\u040a\u0426\u03f6\u0416\u0429\u042b\u041a\u043d\u042d\u0442\u0402\u0437\u0402\u0443\u0449\u0423\u0427\u0446\u042e\u043b\u0428\u0409\u0422", (byte)2, 67);
            break;
          default:
            break;
        } 
      } 
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    } 
  }
  
  @Override
  public boolean canLogin(PluginContext3 pluginContext3, LoginPlayer loginPlayer, AuthSession authSession) {
    return !pluginContext3.getEnvironment().isManaged() && pluginContext3.getConfigManager().getConfig().getBoolean(decryptSite0(baseIndex, seed ^ mask)) ? ((seedF & 0x1) != 0) : (((seedE & 0x1) != 0));
  }
  
  @Override
  @Generated
  public AccountData2 getHandlerType() {
    return this.accountData;
  }
  
  @Override
  public ActionPacket[] buildActions(PluginContext3 pluginContext3, LoginPlayer loginPlayer, AuthSession authSession, LogSink logSink) {
    ActionTable prompt = ActionTable.PROMPT;
    Object[] messageArgs = new Object[seedG];
    messageArgs[seedH] = decryptSite1(seedI, startIndex);
    Messenger2.sendMessage(loginPlayer, prompt, messageArgs);
    ActionType[] actionTypes = new ActionType[hashMask];
    actionTypes[seedL] = ActionType.ALLOW;
    actionTypes[seedM] = ActionType.DENY;
    return ActionPacket.create(loginPlayer, actionTypes);
  }
  
  @Override
  public void applyAction(PluginContext3 pluginContext3, LoginPlayer loginPlayer, AuthSession authSession, LogSink logSink, ActionType actionType) {
    switch (actionType) {
      case ALLOW:
      case DENY:
        pluginContext3.getConfigManager().getConfig().set(decryptSite2(saltSize, altMask ^ shiftCount), decryptSite3(flagMask, keyLow ^ shiftS)).save();
        pluginContext3.getStateHolder().setState((actionType == ActionType.ALLOW) ? LoginState2.ALLOWED : LoginState2.DENIED);
        AccessPolicy.super.applyAction(pluginContext3, loginPlayer, authSession, logSink, actionType);
        break;
      default:
        break;
    } 
  }
  
  @Generated
  public EncryptedStrings4(AccountData2 accountData) {
    this.accountData = accountData;
  }
  
  // Bootstrap method, looked up by name ("c") in bootstrapHandle.
  private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
    try {
      return new MutableCallSite(lookup.findStatic(EncryptedStrings4.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("\u04ff\u0521\u0523\u0503\u0527\u0546\u053e\u0554\u0540\u050f\u054d\u0543\u0551\u054b\u0514\u0539\u055b\u055a\u0552\u0558\u0552\u0527", (byte)27, 69), EncryptedStrings4.class.getClassLoader())).asType(type));
    } catch (Exception exception) {
      throw new RuntimeException(StringDecoder7.A("\u0118\u0125\u0124\u00e7\u0127\u0123\u011e\u0127\u0132\u0121\u00ee\u012c\u0130\u0129\u012c\u0132\u00f4\u048e\u0486\u048c\u046f\u047b\u0481\u0472\u048c\u0485\u0109", (byte)27, 65) + name + StringDecoder7.C("\u0440", (byte)27, 67) + type.toString(), exception);
    } 
  }
  
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T)thrown;
  }
  
  private static String decryptSite0(int index, long seedValue) {
    CallSiteCache callSiteCache = CallSiteCache.cells.get(0);
    if (callSiteCache == null) {
      try {
        callSiteCache = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
      } catch (LinkageError linkageError) {
        callSiteCache = CallSiteCache.keep(0, null, linkageError);
      } 
    }
    try {
      return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, seedValue);
    } catch (Throwable throwable) {
      throw CallSiteCache.pass(throwable);
    } 
  }
  
  private static MethodHandle bootstrapHandle() {
    CallSiteCache callSiteCache = CallSiteCache.cells.get(1);
    if (callSiteCache == null) {
      try {
        callSiteCache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(EncryptedStrings4.class, "c", bootstrapType()), null);
      } catch (ReflectiveOperationException reflectiveOperationException) {
        callSiteCache = CallSiteCache.keep(1, null, CallSiteCache.failure(reflectiveOperationException));
      } catch (LinkageError linkageError) {
        callSiteCache = CallSiteCache.keep(1, null, linkageError);
      } 
    }
    return (MethodHandle)callSiteCache.get();
  }
  
  private static MethodType bootstrapType() {
    Class[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
    return MethodType.methodType(Object.class, parameters);
  }
  
  private static MethodType decryptType() {
    Class[] parameters = { int.class, long.class };
    return MethodType.methodType(String.class, parameters);
  }
  
  private static String decryptSite1(int index, long seedValue) {
    CallSiteCache callSiteCache = CallSiteCache.cells.get(2);
    if (callSiteCache == null) {
      try {
        callSiteCache = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
      } catch (LinkageError linkageError) {
        callSiteCache = CallSiteCache.keep(2, null, linkageError);
      } 
    }
    try {
      return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, seedValue);
    } catch (Throwable throwable) {
      throw CallSiteCache.pass(throwable);
    } 
  }
  
  private static String decryptSite2(int index, long seedValue) {
    CallSiteCache callSiteCache = CallSiteCache.cells.get(3);
    if (callSiteCache == null) {
      try {
        callSiteCache = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
      } catch (LinkageError linkageError) {
        callSiteCache = CallSiteCache.keep(3, null, linkageError);
      } 
    }
    try {
      return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, seedValue);
    } catch (Throwable throwable) {
      throw CallSiteCache.pass(throwable);
    } 
  }
  
  private static String decryptSite3(int index, long seedValue) {
    CallSiteCache callSiteCache = CallSiteCache.cells.get(4);
    if (callSiteCache == null) {
      try {
        callSiteCache = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
      } catch (LinkageError linkageError) {
        callSiteCache = CallSiteCache.keep(4, null, linkageError);
      } 
    }
    try {
      return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, seedValue);
    } catch (Throwable throwable) {
      throw CallSiteCache.pass(throwable);
    } 
  }
  
  private static final class CallSiteCache {
    static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(5);
    
    final Object value;
    
    final LinkageError error;
    
    CallSiteCache(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }
    
    static CallSiteCache keep(int cell, Object value, LinkageError error) {
      cells.compareAndSet(cell, null, new CallSiteCache(value, error));
      return cells.get(cell);
    }
    
    Object get() {
      if (this.error != null)
        throw this.error; 
      return this.value;
    }
    
    static Object site(MethodHandle bootstrap, Object... arguments) {
      try {
        Object made = bootstrap.invokeWithArguments(arguments);
        if (!(made instanceof CallSite))
          throw new ClassCastException(); 
        if (!((CallSite)made).getTarget().type().equals(arguments[2]))
          throw new WrongMethodTypeException(); 
        return made;
      } catch (Error error) {
        throw error;
      } catch (Throwable throwable) {
        throw new BootstrapMethodError(throwable);
      } 
    }
    
    static Object constant(MethodHandle bootstrap, Object... arguments) {
      try {
        if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
          throw new BootstrapMethodError(); 
        return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
      } catch (Error error) {
        throw error;
      } catch (Throwable throwable) {
        throw new BootstrapMethodError(throwable);
      } 
    }
    
    static LinkageError failure(ReflectiveOperationException thrown) {
      if (thrown.getCause() instanceof LinkageError)
        return (LinkageError)thrown.getCause(); 
      IncompatibleClassChangeError error = new IncompatibleClassChangeError(thrown.getMessage());
      if (thrown instanceof IllegalAccessException)
        error = new IllegalAccessError(thrown.getMessage()); 
      if (thrown instanceof NoSuchMethodException)
        error = new NoSuchMethodError(thrown.getMessage()); 
      if (thrown instanceof NoSuchFieldException)
        error = new NoSuchFieldError(thrown.getMessage()); 
      error.initCause((thrown.getCause() == null) ? thrown : thrown.getCause());
      return error;
    }
    
    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
      throw (T)thrown;
    }
  }
}
