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
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.stream.Collectors;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.plugin.PluginDescription;

final class ProxyEventListener implements AccountStore {
   private static long valueJ;
   private static int valueO;
   private static long keySeed;
   private static long valueF;
   private static int valueV;
   private static long valueX;
   private static int valueN;
   private static int valueS;
   private static long valueT;
   private static long valueM;
   final ProxyCore core;
   private static int valueC2;
   private static int valueH;
   private static int flag = Integer.reverse(0);
   private static long valueL;
   private static int valueY;
   private static long valueW;
   private static int valueE;
   private static int valueR;
   private static int valueU;
   private static long valueG;
   private static int valueZ;
   private static String[] decryptedCache;
   private static int valueI;
   private static int valueB;
   private static long valueP;
   private static long valueD;
   private static String[] encryptedStrings;
   private static int valueK;
   private static long valueQ;

   public ProxyEventListener(ProxyCore core) {
      this.core = core;
   }

   @Override
   public void reload() {
      this.core.onPreload();
   }

   @Override
   public AuthState getLogger() {
      ProxyServer proxy = this.core.getProxy();
      return new AuthState(proxy.getName(), proxy.getVersion(), proxy.getVersion(), AuthState3.DEFAULT, flag != 0);
   }

   @Override
   public CommandHandler getCache() {
      return new YamlConfigAccessor(this);
   }

   @Override
   public ConsoleSender getConnection() {
      return new ConsoleWrapper(this.core.getProxy());
   }

   @Override
   public ConsoleSender getDatabase() {
      return new ServerInfoWrapper(this.core);
   }

   @Override
   public void close() {
      this.core.onStartup();
   }

   // Returns true when the plugin name or author does not match the expected values.
   @Override
   public boolean hasAccount(String pluginName) {
      int result = valueH;
      PluginDescription description;
      if (!(description = this.core.getPluginLoader().getDescription()).getName().equals(pluginName)) {
         ErrorLogger.log(decryptSite0(valueI, valueJ) + description.getName() + decryptSite1(valueK, valueL ^ valueM));
         result = valueN;
      }

      if (!description.getAuthor().equals(decryptSite2(valueO, valueP ^ valueQ))) {
         ErrorLogger.log(decryptSite3(valueR & valueS, valueT));
         result = valueU;
      }

      return (result & 1) != 0;
   }

   @Override
   public void save() {
      this.core.onReload();
   }

   @Override
   public void clear() {
      this.core.clear();
   }

   @Override
   public ChannelType[] getAccounts() {
      return this.core.newCommandArray();
   }

   @Override
   public TaskScheduler openConnection() {
      return new BungeeTaskScheduler(this.core.getPluginLoader());
   }

   @Override
   public JsonPacketCodec getLogger2() {
      return new ChannelRegistrar4(this.core);
   }

   @Override
   public void flush() {
      try {
         Map<String, ServerInfo> infoMap = this.core.getServers();
         if (infoMap != null && !infoMap.isEmpty()) {
            List<String> list = (List)infoMap.entrySet().stream().map((entry) -> {
               return (String)entry.getKey() + decryptSite4(valueV, valueW ^ valueX) + ((ServerInfo)entry.getValue()).getSocketAddress();
            }).collect(Collectors.toList());
            this.core.core.getHandler().getStore().put(decryptSite5(valueB & valueC2, valueD), String.join(decryptSite6(valueE, valueF ^ valueG), list));
         }
      } catch (NoSuchMethodError ignored) {
      }

   }

   @Override
   public PlayerRegistry getSettings() {
      ProxyServer proxy = this.core.getProxy();
      return new BungeeAdapter(proxy, ProxyCommandSender.of(proxy, proxy.getConsole()));
   }

   static {
      valueB = 0 >>> 2 | 0 << ~2 + 1;
      valueC2 = (-1 >>> 19 | -1 << ~19 + 1) & ~0;
      valueD = Long.reverse(8650078713148999995L);
      valueE = Integer.reverse(Integer.MIN_VALUE);
      valueF = Long.reverse(1300204121280350523L);
      valueG = Long.reverse(7638104968020361216L);
      valueH = 0 >>> 67 | 0 << -67;
      valueI = (1073741824 >>> 157 | 1073741824 << ~157 + 1) & ~0;
      valueJ = Long.reverse(8650078713148999995L);
      valueK = 12582912 >>> 54 | 12582912 << ~54 + 1;
      valueL = Long.reverse(1300204121280350523L);
      valueM = Long.reverse(7638104968020361216L);
      valueN = Integer.reverse(Integer.MIN_VALUE);
      valueO = 1048576 >>> 242 | 1048576 << -242;
      valueP = Long.reverse(1300204121280350523L);
      valueQ = Long.reverse(7638104968020361216L);
      valueR = (1280 >>> 72 | 1280 << ~72 + 1) & ~0;
      valueS = Integer.reverse(-1);
      valueT = Long.reverse(8650078713148999995L);
      valueU = (16384 >>> 142 | 16384 << -142) & ~0;
      valueV = (786432 >>> 145 | 786432 << ~145 + 1) & ~0;
      valueW = Long.reverse(1300204121280350523L);
      valueX = Long.reverse(7638104968020361216L);
      valueY = (114688 >>> 78 | 114688 << -78) & ~0;
      valueZ = Integer.reverse(-536870912);
      decryptedCache = new String[valueY];
      encryptedStrings = new String[valueZ];
      initStrings();
   }

   // Fills the table of encrypted strings that a(int, long) decrypts on demand.
   private static void initStrings() {
      try {
         keySeed = -2553446369465282488L;
         long key = keySeed ^ 0xfe8826c794122f73L;
         Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int steps = 1;

         for(int step = 0; step < steps; ++step) {
            switch(step) {
            case 0:
               encryptedStrings[0] = StringDecoder7.A("", (byte)31, 65);
               encryptedStrings[1] = StringDecoder7.A("", (byte)31, 65);
               encryptedStrings[2] = StringDecoder7.F("", (byte)31, 70);
               encryptedStrings[3] = StringDecoder7.C("", (byte)31, 67);
               encryptedStrings[4] = StringDecoder7.D("", (byte)31, 68);
               encryptedStrings[5] = StringDecoder7.F("", (byte)31, 70);
               encryptedStrings[6] = StringDecoder7.F("", (byte)31, 70);
               break;
            case 1:
               encryptedStrings[0] = StringDecoder7.B("", (byte)31, 66);
               encryptedStrings[1] = StringDecoder7.D("", (byte)31, 68);
               encryptedStrings[2] = StringDecoder7.E("", (byte)31, 69);
               encryptedStrings[3] = StringDecoder7.F("", (byte)31, 70);
               encryptedStrings[4] = StringDecoder7.D("", (byte)31, 68);
               encryptedStrings[5] = StringDecoder7.C("", (byte)31, 67);
               encryptedStrings[6] = StringDecoder7.C("", (byte)31, 67);
               break;
            case 2:
               encryptedStrings[0] = StringDecoder7.A("", (byte)31, 65);
               break;
            case 4:
               encryptedStrings[0] = StringDecoder7.D("", (byte)31, 68);
               break;
            default:
               break;
            }
         }

      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   // Decrypts the string at the given index once and caches the result.
   private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long finalSeed = seed ^ 86L ^ 0xfe8826c794122f73L;
      if (decryptedCache[index] == null) {
         Cipher cipher;
         SecretKeyFactory factory;
         try {
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            factory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte)4, 65));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(finalSeed >>> 56));
         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)((int)(finalSeed << i * 8 >>> 56));
         }

         cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedCache[index];
   }

   // Links a call site to the decryption method a(int, long).
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(ProxyEventListener.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte)18, 66), ProxyEventListener.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.E("", (byte)18, 69) + name + StringDecoder7.B("", (byte)18, 66) + type.toString(), e);
      }
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static String decryptSite0(int index, long seed) {
      CallLinker linked = CallLinker.cells.get(0);
      if (linked == null) {
         try {
            linked = CallLinker.keep(0, CallLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallLinker.keep(0, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallLinker.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      CallLinker linked = CallLinker.cells.get(1);
      if (linked == null) {
         try {
            linked = CallLinker.keep(1, MethodHandles.lookup().findStatic(ProxyEventListener.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = CallLinker.keep(1, null, CallLinker.failure(error));
         } catch (LinkageError error) {
            linked = CallLinker.keep(1, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType siteType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static String decryptSite1(int index, long seed) {
      CallLinker linked = CallLinker.cells.get(2);
      if (linked == null) {
         try {
            linked = CallLinker.keep(2, CallLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallLinker.keep(2, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallLinker.pass(thrown);
      }
   }

   private static String decryptSite2(int index, long seed) {
      CallLinker linked = CallLinker.cells.get(3);
      if (linked == null) {
         try {
            linked = CallLinker.keep(3, CallLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallLinker.keep(3, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallLinker.pass(thrown);
      }
   }

   private static String decryptSite3(int index, long seed) {
      CallLinker linked = CallLinker.cells.get(4);
      if (linked == null) {
         try {
            linked = CallLinker.keep(4, CallLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallLinker.keep(4, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallLinker.pass(thrown);
      }
   }

   private static String decryptSite4(int index, long seed) {
      CallLinker linked = CallLinker.cells.get(5);
      if (linked == null) {
         try {
            linked = CallLinker.keep(5, CallLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallLinker.keep(5, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallLinker.pass(thrown);
      }
   }

   private static String decryptSite5(int index, long seed) {
      CallLinker linked = CallLinker.cells.get(6);
      if (linked == null) {
         try {
            linked = CallLinker.keep(6, CallLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallLinker.keep(6, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallLinker.pass(thrown);
      }
   }

   private static String decryptSite6(int index, long seed) {
      CallLinker linked = CallLinker.cells.get(7);
      if (linked == null) {
         try {
            linked = CallLinker.keep(7, CallLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallLinker.keep(7, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallLinker.pass(thrown);
      }
   }

   // Holds lazily linked call sites and handles, or the error raised while linking them.
   private static final class CallLinker {
      static final AtomicReferenceArray<CallLinker> cells = new AtomicReferenceArray<>(8);
      final Object value;
      final LinkageError error;

      CallLinker(Object v, LinkageError e) {
         this.value = v;
         this.error = e;
      }

      static CallLinker keep(int c, Object v, LinkageError e) {
         cells.compareAndSet(c, null, new CallLinker(v, e));
         return cells.get(c);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object site(MethodHandle bootstrap, Object... args) {
         try {
            Object result = bootstrap.invokeWithArguments(args);
            if (!(result instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)result).getTarget().type().equals(args[2])) {
               throw new WrongMethodTypeException();
            } else {
               return result;
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... args) {
         try {
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
               Object result = bootstrap.invokeWithArguments(args);
               return MethodHandles.identity((Class<?>)args[2]).invoke(result);
            } else {
               throw new BootstrapMethodError();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException e2) {
         if (e2.getCause() instanceof LinkageError) {
            return (LinkageError)e2.getCause();
         } else {
            LinkageError e = new IncompatibleClassChangeError(e2.getMessage());
            if (e2 instanceof IllegalAccessException) {
               e = new IllegalAccessError(e2.getMessage());
            }

            if (e2 instanceof NoSuchMethodException) {
               e = new NoSuchMethodError(e2.getMessage());
            }

            if (e2 instanceof NoSuchFieldException) {
               e = new NoSuchFieldError(e2.getMessage());
            }

            e.initCause(e2.getCause() == null ? e2 : e2.getCause());
            return e;
         }
      }

      static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
         throw (T) e;
      }
   }
}
