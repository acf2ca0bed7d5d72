package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.RequiredArgsConstructor;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandMap;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

@RequiredArgsConstructor
public final class LoginCommand8 implements CachedSession, CommandExecutor, TabCompleter {
  private static String[] encryptedStrings;

  private static String[] decryptedCache;

  private static int intKeyA;

  private static long longKeyA;

  private static int intKeyB;

  private static long longKeyB;

  private static int intKeyC;

  private static int intKeyD;

  private static long longKeyD;

  private static int intKeyE;

  private static long longKeyE;

  private static int intKeyF;

  private static long longKeyF;

  private static int intKeyG;

  private static long longKeyG;

  private static int intKeyH;

  private static long longKeyH;

  private static int intKeyI;

  private static long longKeyI;

  private static int intKeyJ;

  private static long longKeyJ;

  private static long longKeyK;

  private static long longKeyL;

  private static long longKeyN;

  private static long longKeyO;

  private static long longKeyP;

  private static int intKeyQ;

  private static int intKeyR;

  private static int intKeyS;

  private static int intKeyT;

  private static int intKeyU;

  private static int encryptedStrings2;

  private PluginCommand command;

  private final Server server;

  private final AbstractCommandDispatcher<?> handler;

  private static int returnValue = Integer.reverse(Integer.MIN_VALUE);

  @Override
  public void register2() {
    this.command = this.createCommand();
    if (this.command == null) return; 
    try {
      PluginManager pluginManager = this.server.getPluginManager();
      Object object = ReflectionHelper.findField(pluginManager.getClass(), siteString7(encryptedStrings2, LoginCommand8.longKeyD ^ LoginCommand8.longKeyP)).get(pluginManager);
      if (object instanceof CommandMap)
        ((CommandMap)object).register(this.handler.getPlugin().getName().toLowerCase(Locale.ENGLISH), this.command); 
    } catch (Exception exception) {
      PluginLogger.log(siteString8(intKeyB, longKeyO ^ longKeyH) + exception.getLocalizedMessage(), exception, new Object[intKeyC]);
    } 
  }

  @Override
  public synchronized void unregister() {
    if (this.command == null) return; 
    try {
      PluginManager pluginManager = this.server.getPluginManager();
      Object object = ReflectionHelper.findField(pluginManager.getClass(), siteString0(intKeyD, longKeyI ^ longKeyG)).get(pluginManager);
      if (object instanceof CommandMap) {
        CommandMap commandMap = (CommandMap)object;
        List<String> list = this.command.getAliases();
        this.command.setAliases(Collections.emptyList());
        this.command.unregister(commandMap);
        if (commandMap instanceof SimpleCommandMap) {
          Map<String, Command> map = (Map<String, Command>)ReflectionHelper.findField(SimpleCommandMap.class, siteString1(intKeyE, longKeyE)).get(commandMap);
          String str1 = this.handler.getPlugin().getName().toLowerCase(Locale.ENGLISH);
          String str2 = this.command.getName();
          map.remove(str1 + siteString2(LoginCommand8.intKeyA, longKeyJ ^ longKeyN) + str2);
          map.remove(str2);
          for (String str3 : list) {
            map.remove(str1 + siteString3(intKeyF & LoginCommand8.intKeyG, longKeyL) + str3);
            map.remove(str3);
          } 
        } 
      } 
    } catch (Exception exception) {
      PluginLogger.log(siteString4(intKeyH & intKeyI, longKeyF) + exception.getLocalizedMessage(), exception, new Object[intKeyJ]);
    } 
  }

  private PluginCommand createCommand() {
    try {
      Constructor<?> constructor = ReflectionHelper.findDeclaredConstructor(PluginCommand.class, new Class[] { String.class, Plugin.class });
      PluginCommand pluginCommand = (PluginCommand)constructor.newInstance(new Object[] { this.handler.getCommandName(), this.handler.getPlugin().getOwnerPlugin() });
      pluginCommand.setAliases(this.handler.getAliases());
      String str = this.handler.getDescription();
      pluginCommand.setDescription((str == null) ? siteString5(intKeyQ, longKeyP ^ longKeyO) : str);
      pluginCommand.setExecutor(this);
      pluginCommand.setTabCompleter(this);
      return pluginCommand;
    } catch (Exception exception) {
      PluginLogger.log(siteString6(intKeyR, longKeyA ^ longKeyB) + exception.getLocalizedMessage(), exception, new Object[intKeyS]);
      return null;
    } 
  }

  public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
    this.handler.dispatchTo(sender, sender.getName(), sender instanceof Player, label, args);
    return (returnValue != 0);
  }

  public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
    return this.handler.dispatchCollect(sender, sender.getName(), sender instanceof Player, alias, args);
  }

  // obfuscated keys passed to the string call sites
  static {
    encryptedStrings2 = (0 >>> 129 | 0 << 129 - 1 - 1) & (0 ^ 0xFFFFFFFF);
    longKeyE = Long.reverse(7469802400613892208L);
    longKeyD = Long.reverse(-8526983475806109584L);
    longKeyH = Long.reverse(-1297036692682702848L);
    longKeyP = longKeyH;
    longKeyO = Long.reverse(-8526983475806109584L);
    intKeyC = (0 >>> 129 | 0 << 129 - 1 - 1) & (0 ^ 0xFFFFFFFF);
    longKeyG = Long.reverse(-1297036692682702848L);
    longKeyI = Long.reverse(-8526983475806109584L);
    longKeyB = Long.reverse(-1297036692682702848L);
    longKeyA = Long.reverse(-8526983475806109584L);
    longKeyJ = longKeyI;
    longKeyF = Long.reverse(7469802400613892208L);
    longKeyL = longKeyF;
    intKeyI = -1 >>> 206 | -1 << 206 - 1 - 1;
    intKeyB = 32 >>> 133 | 32 << ~133 + 1;
    intKeyE = 805306368 >>> 60 | 805306368 << 60 - 1 - 1;
    intKeyR = 8388608 >>> 180 | 8388608 << 180 - 1 - 1;
    intKeyG = Integer.reverse(-1);
    intKeyH = (768 >>> 71 | 768 << -71) & (0 ^ 0xFFFFFFFF);
    longKeyN = Long.reverse(-1297036692682702848L);
    intKeyD = Integer.reverse(1073741824);
    intKeyF = Integer.reverse(-1610612736);
    intKeyA = Integer.reverse(536870912);
    intKeyS = (0 >>> 192 | 0 << 192 - 1 - 1) & (0 ^ 0xFFFFFFFF);
    intKeyQ = Integer.reverse(-536870912);
    intKeyT = Integer.reverse(-1879048192);
    intKeyU = -1879048192 >>> 156 | -1879048192 << 156 - 1 - 1;
    intKeyJ = Integer.reverse(0);
    decryptedCache = new String[intKeyT];
    encryptedStrings = new String[intKeyU];
    initStrings();
  }

  private static void initStrings() {
    try {
      longKeyK = 1009315833560192401L;
      long l = longKeyK ^ 0x7D4C52B94E09003DL;
      Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
      SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte)(int)(l >>> 56L);
      for (short s = 1; s < 8; s++)
        keyBytes[s] = (byte)(int)(l << s * 8 >>> 56L); 
      cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      for (int count = 1, stage = 0; stage < count; stage++) {
        switch (stage) {
          case 0:
            encryptedStrings[0] = StringDecoder7.E("", (byte)27, 69);
            encryptedStrings[1] = StringDecoder7.A("", (byte)27, 65);
            encryptedStrings[2] = StringDecoder7.F("", (byte)27, 70);
            encryptedStrings[3] = StringDecoder7.B("", (byte)27, 66);
            encryptedStrings[4] = StringDecoder7.A("", (byte)27, 65);
            encryptedStrings[5] = StringDecoder7.C("", (byte)27, 67);
            encryptedStrings[6] = StringDecoder7.A("", (byte)27, 65);
            encryptedStrings[7] = StringDecoder7.B("", (byte)27, 66);
            encryptedStrings[8] = StringDecoder7.D("", (byte)27, 68);
            break;
          case 1:
            encryptedStrings[0] = StringDecoder7.A("", (byte)27, 65);
            encryptedStrings[1] = StringDecoder7.D("", (byte)27, 68);
            encryptedStrings[2] = StringDecoder7.F("", (byte)27, 70);
            encryptedStrings[3] = StringDecoder7.A("", (byte)27, 65);
            encryptedStrings[4] = StringDecoder7.A("", (byte)27, 65);
            encryptedStrings[5] = StringDecoder7.E("", (byte)27, 69);
            encryptedStrings[6] = StringDecoder7.C("", (byte)27, 67);
            encryptedStrings[7] = StringDecoder7.D("", (byte)27, 68);
            encryptedStrings[8] = StringDecoder7.E("", (byte)27, 69);
            break;
          case 2:
            encryptedStrings[0] = StringDecoder7.E("", (byte)27, 69);
            break;
          case 4:
            encryptedStrings[0] = StringDecoder7.F("", (byte)27, 70);
            break;
          default:
            break;
        } 
      } 
    } catch (Throwable throwable) {
      throw sneakyThrow(throwable);
    } 
  }

  // looked up by name from bootstrap
  private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    long l = key ^ 0x77L;
    l ^= 0x7D4C52B94E09003DL;
    Cipher cipher = null;
    SecretKeyFactory secretKeyFactory = null;
    if (decryptedCache[index] == null) {
      try {
        cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
        secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
      } catch (Exception exception) {
        throw new RuntimeException(StringDecoder7.F("", (byte)121, 70));
      } 
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte)(int)(l >>> 56L);
      for (short s = 1; s < 8; s++)
        keyBytes[s] = (byte)(int)(l << s * 8 >>> 56L); 
      cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
    } 
    return decryptedCache[index];
  }

  private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
    try {
      // binds the call site to the static method named "a" of this class
      CallSite callSite = new MutableCallSite(lookup.findStatic(LoginCommand8.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte)46, 68), LoginCommand8.class.getClassLoader())).asType(type));
      return callSite;
    } catch (Exception exception) {
      throw new RuntimeException(StringDecoder7.A("", (byte)46, 65) + name + StringDecoder7.F("", (byte)46, 70) + type.toString(), exception);
    } 
  }

  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T)thrown;
  }

  private static String siteString0(int index, long key) {
    CallSiteLinkage linkage = (CallSiteLinkage)CallSiteLinkage.cells.get(0);
    if (linkage == null)
      try {
        linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError error) {
        linkage = CallSiteLinkage.keep(0, null, error);
      }  
    try {
      return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    } 
  }

  private static MethodHandle bootstrapHandle() {
    CallSiteLinkage linkage = (CallSiteLinkage)CallSiteLinkage.cells.get(1);
    if (linkage == null)
      try {
        linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(LoginCommand8.class, "", bootstrapType()), null);
      } catch (ReflectiveOperationException error) {
        linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
      } catch (LinkageError error) {
        linkage = CallSiteLinkage.keep(1, null, error);
      }  
    return (MethodHandle)linkage.get();
  }

  private static MethodType bootstrapType() {
    Class<?>[] parameters = new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class };
    return MethodType.methodType(Object.class, parameters);
  }

  private static MethodType stringSiteType() {
    Class<?>[] parameters = new Class[] { int.class, long.class };
    return MethodType.methodType(String.class, parameters);
  }

  private static String siteString1(int index, long key) {
    CallSiteLinkage linkage = (CallSiteLinkage)CallSiteLinkage.cells.get(2);
    if (linkage == null)
      try {
        linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError error) {
        linkage = CallSiteLinkage.keep(2, null, error);
      }  
    try {
      return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    } 
  }

  private static String siteString2(int index, long key) {
    CallSiteLinkage linkage = (CallSiteLinkage)CallSiteLinkage.cells.get(3);
    if (linkage == null)
      try {
        linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError error) {
        linkage = CallSiteLinkage.keep(3, null, error);
      }  
    try {
      return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    } 
  }

  private static String siteString3(int index, long key) {
    CallSiteLinkage linkage = (CallSiteLinkage)CallSiteLinkage.cells.get(4);
    if (linkage == null)
      try {
        linkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError error) {
        linkage = CallSiteLinkage.keep(4, null, error);
      }  
    try {
      return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    } 
  }

  private static String siteString4(int index, long key) {
    CallSiteLinkage linkage = (CallSiteLinkage)CallSiteLinkage.cells.get(5);
    if (linkage == null)
      try {
        linkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError error) {
        linkage = CallSiteLinkage.keep(5, null, error);
      }  
    try {
      return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    } 
  }

  private static String siteString5(int index, long key) {
    CallSiteLinkage linkage = (CallSiteLinkage)CallSiteLinkage.cells.get(6);
    if (linkage == null)
      try {
        linkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError error) {
        linkage = CallSiteLinkage.keep(6, null, error);
      }  
    try {
      return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    } 
  }

  private static String siteString6(int index, long key) {
    CallSiteLinkage linkage = (CallSiteLinkage)CallSiteLinkage.cells.get(7);
    if (linkage == null)
      try {
        linkage = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError error) {
        linkage = CallSiteLinkage.keep(7, null, error);
      }  
    try {
      return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    } 
  }

  private static String siteString7(int index, long key) {
    CallSiteLinkage linkage = (CallSiteLinkage)CallSiteLinkage.cells.get(8);
    if (linkage == null)
      try {
        linkage = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError error) {
        linkage = CallSiteLinkage.keep(8, null, error);
      }  
    try {
      return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    } 
  }

  private static String siteString8(int index, long key) {
    CallSiteLinkage linkage = (CallSiteLinkage)CallSiteLinkage.cells.get(9);
    if (linkage == null)
      try {
        linkage = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError error) {
        linkage = CallSiteLinkage.keep(9, null, error);
      }  
    try {
      return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    } 
  }

  private static final class CallSiteLinkage {
    static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(10);

    final Object value;

    final LinkageError error;

    CallSiteLinkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
      cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
      return cells.get(cell);
    }

    Object get() {
      if (this.error != null)
        throw this.error; 
      return this.value;
    }

    static Object site(MethodHandle bootstrap, Object... arguments) {
      try {
        Object obj = bootstrap.invokeWithArguments(arguments);
        if (!(obj instanceof CallSite))
          throw new ClassCastException();
        if (!((CallSite)obj).getTarget().type().equals(arguments[2]))
          throw new WrongMethodTypeException(); 
        return obj;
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
      LinkageError linkageError = new IncompatibleClassChangeError(thrown.getMessage());
      if (thrown instanceof IllegalAccessException)
        linkageError = new IllegalAccessError(thrown.getMessage()); 
      if (thrown instanceof NoSuchMethodException)
        linkageError = new NoSuchMethodError(thrown.getMessage()); 
      if (thrown instanceof NoSuchFieldException)
        linkageError = new NoSuchFieldError(thrown.getMessage()); 
      linkageError.initCause((thrown.getCause() == null) ? thrown : thrown.getCause());
      return linkageError;
    }

    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
      throw (T)thrown;
    }
  }
}
