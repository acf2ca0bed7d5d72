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
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.stream.Collectors;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.event.Cancellable;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.server.ServerCommandEvent;

public class CommandBlocker implements EventListener {

  private static int aliasSuffixA = Integer.reverse(-973078528);
  private static int aliasPrefixB = 928 >>> 228 | 928 << -228;
  private static int aliasSuffixC = Integer.reverse(-973078528);
  private static int defaultIndexD = 0 >>> 97 | 0 << -97;
  private static int aliasSuffixE = 12672 >>> 103 | 12672 << -103;
  private static int aliasPrefixF = Integer.reverse(1543503872);
  private static int aliasPrefixG = 12672 >>> 103 | 12672 << -103;
  private static int playerClassIndex = Integer.reverse(0);
  private static long keyA = Long.reverse(1297566960907872595L);
  private static long keyC = Long.reverse(4179340454199820288L);
  private static int emptyArrayK = (0 >>> 80 | 0 << -80) & ~0;
  private static int handlerIndexL = Integer.reverse(0);
  private static int maskM = Integer.reverse(Integer.MIN_VALUE);
  private static int maskS = Integer.reverse(-1);
  private static long serverClassKey = Long.reverse(2882834029742287187L);
  private static int emptyArrayP = 0 >>> 41 | 0 << -41;
  private static int handlerIndexQ = (0 >>> 95 | 0 << -95) & ~0;
  private static int cancelPlayerFlag = 0 >>> 172 | 0 << -172;
  private static int cancelServerFlag = Integer.reverse(0);
  private static int emptyResult = 0 >>> 204 | 0 << -204;
  private static int charIndexU = 0 >>> 3 | 0 << ~3 + 1;
  private static int charIndexV = (1504 >>> 165 | 1504 << ~165 + 1) & ~0;
  private static int separatorCode = (394264576 >>> 183 | 394264576 << -183) & ~0;
  private static int separatorIndex = Integer.reverse(1073741824);
  private static long keyB = Long.reverse(1297566960907872595L);
  private static long keyD = Long.reverse(4179340454199820288L);
  private static int splitIndex = (0 >>> 129 | 0 << ~129 + 1) & ~0;
  private static int passFlagAb = Integer.reverse(Integer.MIN_VALUE);
  private static int passFlagAc = 0 >>> 159 | 0 << -159;
  private static int aliasPrefixAd = Integer.reverse(-201326592);
  private static int decryptedStringsCount = Integer.reverse(-1073741824);
  private static int stringCount = Integer.reverse(-1073741824);
  private static String[] decryptedStrings = new String[decryptedStringsCount];
  private static String[] encryptedStrings = new String[stringCount];
  private static byte[] bytes = new byte[0];
  private static long rawKey;

  private final Set<String> blockedCommands;
  private final Set<String> blockedAliases;
  private final String baseName;

  static {
    loadEncryptedStrings();
  }

  public CommandBlocker(PluginConfig pluginConfig) {
    this.baseName = pluginConfig.getName().toLowerCase(Locale.ENGLISH);
    Set<String> blockedCommands = new HashSet<>();
    blockedCommands.add(baseName + (char)aliasSuffixA);
    blockedCommands.add(baseName + (char)aliasPrefixB + baseName + (char)aliasSuffixC);
    EventType[] eventTypes = EventType.values();
    int length = eventTypes.length;
    for (int index = defaultIndexD; index < length; index++) {
      String name = eventTypes[index].getName().toLowerCase(Locale.ENGLISH);
      blockedCommands.add(baseName + name + (char)aliasSuffixE);
      blockedCommands.add(baseName +
          (char)aliasPrefixF +
          baseName +
          name +
          (char)aliasPrefixG);
    }
    this.blockedCommands = ReadOnlySet.wrap(blockedCommands);
    this.blockedAliases = ReadOnlySet.wrap(blockedCommands.stream().map(x -> (char)aliasPrefixAd + x).collect(Collectors.toSet()));
  }

  @EventHandler(priority =  EventPriority.MONITOR)
  public void onServerCommand(ServerCommandEvent event) {
    if (event instanceof Cancellable && isBlocked(event.getCommand())){
      event.setCancelled(cancelServerFlag != 0);
    }
  }
  @Override
  public void handleSession(Object o) {
    EventListener.super.handleSession(o);
    PluginConfig pluginConfig = (PluginConfig) o;
    if (ReflectionChecks.hasClass(playerClassName(playerClassIndex, keyA ^ keyC), new String[emptyArrayK])) {
      pluginConfig.register(new CommandFilter(baseName, blockedCommands), new BasePluginHook[handlerIndexL]);
    }
    if (ReflectionChecks.hasClass(serverClassName(maskM & maskS, serverClassKey), new String[emptyArrayP])) {
      pluginConfig.register(new TabCompleteFilter(baseName, blockedAliases), new BasePluginHook[handlerIndexQ]);
    }
  }

  @EventHandler(priority =  EventPriority.MONITOR)
  public void onPlayerCommand(PlayerCommandPreprocessEvent event) {

    if (isBlocked(event.getMessage())){
      event.setCancelled(cancelPlayerFlag != 0);
    }
  }


  // Links the string call sites to the static decrypt method
  private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
    try {
      return new MutableCallSite(
      caller.findStatic(CommandBlocker.class,
              new String(new byte[] {97}, StandardCharsets.UTF_8),
              MethodType.fromMethodDescriptorString(StringDecoder7.E("",(byte)16, 'E'), CommandBlocker.class.getClassLoader()))
                  .asType(type));

    } catch (Exception e) {
      throw new RuntimeException(StringDecoder7.D("",(byte)16,'D') + name + StringDecoder7.F("",(byte)16, 'F') + type.toString(), e);
    }
  }

  private static final class CallSiteLinker {
    static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(4);

    final Object value;
    final LinkageError error;

    CallSiteLinker(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static CallSiteLinker keep(int cell, Object value, LinkageError error) {
      cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
      return cells.get(cell);
    }

    Object get() {
      if (this.error != null)
        throw this.error;
      return this.value;
    }

    static Object site(MethodHandle bsm, Object... args) {
      try {
        Object constant = bsm.invokeWithArguments(args);
        if (!(constant instanceof CallSite))
          throw new ClassCastException();
        if (!((CallSite)constant).getTarget().type().equals(args[2]))
          throw new WrongMethodTypeException();
        return constant;
      } catch (Error e) {
        throw e;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    static Object constant(MethodHandle bsm, Object... args) {
      try {
        if (bsm.type().parameterCount() < 2 ||
                bsm.type().parameterType(0) != MethodHandles.Lookup.class)
          throw new BootstrapMethodError();
        return MethodHandles.identity((Class<?>)args[2])
                            .invoke(bsm.invokeWithArguments(args));
      } catch (Error e) {
        throw e;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    static LinkageError failure(ReflectiveOperationException e) {
      if (e.getCause() instanceof LinkageError) {
        return (LinkageError)e.getCause();
      } else {
        LinkageError ret = new IncompatibleClassChangeError(e.getMessage());
        if (e instanceof IllegalAccessException) {
          ret = new IllegalAccessError(e.getMessage());
        }
        if (e instanceof NoSuchMethodException) {
          ret = new NoSuchMethodError(e.getMessage());
        }
        if (e instanceof NoSuchFieldException) {
          ret = new NoSuchFieldError(e.getMessage());
        }
        ret.initCause(e.getCause() == null ? e : e.getCause());
        return ret;
      }
    }

    static <T extends Throwable> RuntimeException pass(Throwable x) throws T {
      throw (T)x;
    }
  }

  // Prefixes the command when needed and checks its label against the blocked aliases
  private boolean isBlocked(String cmd) {
    if (cmd.isEmpty()) {
      return emptyResult != 0;
    }
    if (cmd.charAt(charIndexU) != charIndexV) {
      cmd = (char)separatorCode + cmd;
    }
    String[] args = cmd.split(splitSeparator(separatorIndex, keyB ^ keyD));
    if (args.length > 0 && this.blockedAliases.contains(args[splitIndex].toLowerCase(
Locale.ENGLISH))) {
      return (passFlagAb & 1) != 0;
    }
    return (passFlagAc & 1) != 0;
  }

  

  private static <T extends Throwable> RuntimeException rethrow(Throwable ex) throws T {
    throw (T) ex;
  }

 



  // Decrypts the stored string at the given index once and caches it
  private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    long seedValue = seed ^ 0x5CL ^ 0x91a4feba16f73088L;
    if (decryptedStrings[index] == null) {
      Cipher c;
      SecretKeyFactory skf;
      try {
        c = Cipher.getInstance(new String(bytes, StandardCharsets.UTF_8));
        skf = SecretKeyFactory.getInstance(new String(bytes, StandardCharsets.UTF_8));
      } catch (Exception e) {
        throw new RuntimeException(StringDecoder7.D("", (byte) 'W', 'D'));
      }
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (seedValue >>> 56L);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) (seedValue << i * 8 >>> 56L);
      }
      c.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      decryptedStrings[index] = new String(c.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
    }
    return decryptedStrings[index];
  }




  private static void loadEncryptedStrings() {
    try {
      rawKey = -3848804661418557368L;
      long seed = rawKey ^ 0x91a4feba16f73088L;
      Cipher c = Cipher.getInstance(new String(bytes, StandardCharsets.UTF_8));
      SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(bytes, StandardCharsets.UTF_8));
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (seed >>> 56L);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) (seed << i * 8 >>> 56L);
      }
      c.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      int count = 1;
      for (int i = 0; i < count; i++) {
        switch (i) {
          case 2: encryptedStrings[0] = StringDecoder7.D("",(byte)30,68); break;
          case 1: encryptedStrings[0] = StringDecoder7.E("",(byte)30,69);
            encryptedStrings[1] = StringDecoder7.C("",(byte)30,67);
            encryptedStrings[2] = StringDecoder7.E("",(byte)30,69);
            break;
          case 4: encryptedStrings[0] = StringDecoder7.E("",(byte)30,69); break;
          case 0:
            encryptedStrings[0] = StringDecoder7.E("",(byte)30,69);
            encryptedStrings[1] = StringDecoder7.A("",(byte)30,65);
            encryptedStrings[2] = StringDecoder7.B("",(byte)30,66); break;
        }
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }






  private static String playerClassName(int signature, long hash) {
        CallSiteLinker ret = CallSiteLinker.cells.get(2);
        if (ret == null) {
          try {
            ret = CallSiteLinker.keep(2,
                    CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                            "", stringSiteType()), null);
          } catch (LinkageError e) {
            ret = CallSiteLinker.keep(2, null, e);
          }
        }
        try {
          return (String) ((CallSite) ret.get()).getTarget()
                            .invokeExact(signature, hash);
        } catch (Throwable x) {
          throw CallSiteLinker.<IncompatibleClassChangeError>pass(x);
        }
  }

  private static String splitSeparator(int signature, long hash) {
        CallSiteLinker ret = CallSiteLinker.cells.get(0);
        if (ret == null) {
          try {
            ret = CallSiteLinker.keep(0,
                    CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                            "", stringSiteType()), null);
          } catch (LinkageError e) {
            ret = CallSiteLinker.keep(0, null, e);
          }
        }
        try {
          return (String) ((CallSite) ret.get()).getTarget()
                            .invokeExact(signature, hash);
        } catch (Throwable x) {
          throw CallSiteLinker.<IncompatibleClassChangeError>pass(x);
        }
    }

  private static String serverClassName(int signature, long hash) {
        CallSiteLinker ret = CallSiteLinker.cells.get(3);
        if (ret == null) {
          try {
            ret = CallSiteLinker.keep(3,
                    CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                            "", stringSiteType()), null);
          } catch (LinkageError e) {
            ret = CallSiteLinker.keep(3, null, e);
          }
        }
        try {
          return (String) ((CallSite) ret.get()).getTarget()
                            .invokeExact(signature, hash);
        } catch (Throwable x) {
          throw CallSiteLinker.<IncompatibleClassChangeError>pass(x);
        }
  }

  private static MethodHandle bootstrapHandle() {
        CallSiteLinker ret = CallSiteLinker.cells.get(1);
        if (ret == null) {
          try {
            ret = CallSiteLinker.keep(1,
                    MethodHandles.lookup().findStatic(CommandBlocker.class,
                            "", bootstrapType()), null);
          } catch (ReflectiveOperationException e) {
            ret = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
          } catch (LinkageError e) {
            ret = CallSiteLinker.keep(1, null, e);
          }
        }
        return (MethodHandle) ret.get();
  }

  private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class,
                                     new Class[]{MethodHandles.Lookup.class,
                                                 String.class,
                                                 MethodType.class});
  }

  private static MethodType stringSiteType() {
        return MethodType.methodType(String.class, new Class[]{int.class, long.class});
  }

}
