package com.prisarel.login;

import com.velocitypowered.api.plugin.PluginContainer;
import com.velocitypowered.api.plugin.PluginDescription;
import com.velocitypowered.api.proxy.ProxyServer;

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
import java.util.Collection;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.stream.Collectors;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public class VelocityPlatform implements PlayerRegistry {
   private final ProxyServer proxy;
   private static int stringCount;
   private static long hashKey;
   private static String[] encodedStrings;
   private final CommandSource2 logger;
   private final LoginPluginBase config;
   private static String[] decodedStrings;
   private static int baseIndex = 0 >>> 174 | 0 << -174;
   private static long xorKey;
   private static int groupCount;
   private static int siteIndex;
   private static long cipherSeed;

   // Decrypts the string at the given index once and caches it; looked up by name from c()
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long derivedKey = key ^ 114L ^ 0x72d77e89eeda6f2fL;
      if (decodedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{(byte)(42 + 26), (byte)(11 + 58), (byte)83, (byte)(42 + 5), (byte)(29 + 38), (byte)(8 + 58), (byte)(63 + 4), (byte)(35 + 12), (byte)(33 + 47), (byte)(16 + 59), (byte)(13 + 54), (byte)(30 + 53), (byte)(22 + 31), (byte)(22 + 58), (byte)(2 + 95), (byte)(98 + 2), (byte)(7 + 93), (byte)(97 + 8), (byte)(42 + 68), (byte)103}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte)68, (byte)69, (byte)(19 + 64)}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("\u04ed\u04fa\u04f9\u04bc\u04fc\u04f8\u04f3\u04fc\u0507\u04f6\u04c3\u0501\u0505\u04fe\u0501\u0507\u04c9\u084f\u085c\u085f\u0864\u0848\u085f\u0865\u0865\u0865\u0844\u085f\u0867\u0859\u085f\u086b", (byte)71, 67));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(derivedKey >>> 56));

         for (int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(derivedKey << (i * 8) >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
      }

      return decodedStrings[index];
   }

   @Override
   public CachedSession getByEvent(AbstractCommandDispatcher<?> event) {
      return new LoginCommand3(this.proxy, event);
   }

   @Override
   @Generated
   public CommandSource2 getOnlinePlayers() {
      return this.logger;
   }

   @Override
   public Player2 findExact(String name) {
      return PlayerFactory2.fromName(this.config, this.proxy, name);
   }

   @Override
   public Collection<Player2> getPlayers() {
      return (Collection<Player2>)this.proxy.getAllPlayers().stream().map(this::get2).collect(Collectors.toList());
   }

   private static void initStrings() {
      try {
         cipherSeed = 3547324729292436551L;
         long key = cipherSeed ^ 0x72d77e89eeda6f2fL;

         Cipher cipher = Cipher.getInstance(new String(new byte[]{
            (byte)(19 + 49), (byte)(44 + 25), (byte)(60 + 23), (byte)(5 + 42), (byte)(36 + 31), (byte)(51 + 15), (byte)(9 + 58), (byte)47,
            (byte)80,
            (byte)(62 + 13),
            (byte)(20 + 47),
            (byte)(29 + 54),
            (byte)(9 + 44),
            (byte)(55 + 25),
            (byte)(33 + 64),
            (byte)(3 + 97),
            (byte)(29 + 71),
            (byte)(23 + 82),
            (byte)(28 + 82),
            (byte)(87 + 16)
         }, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte)68, (byte)69, (byte)(17 + 66)}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

         for (int slot = 0; slot < 1; slot++) {
            switch (slot) {
               case 0:
                  encodedStrings[0] = StringDecoder7.E("\u055d\u0536\u0559\u0539\u053c\u055c\u055d\u054e\u0541\u0521\u052f\u052c", (byte)40, 69);
                  break;
               case 1:
                  encodedStrings[0] = StringDecoder7.E("\u053c\u0551\u051c\u0550\u0517\u051d\u0540\u053f\u055e\u051c\u0555\u0537\u0538\u0537\u0543\u0541\u0563\u054e\u053e\u056b\u056d\u053a\u0537\u0538", (byte)40, 69);
                  break;
               case 2:
                  encodedStrings[0] = StringDecoder7.B("\u0120\u0144\u0115\u0129\u010c\u011a\u0100\u0108\u0122\u0141\u0153\u0144\u010a\u0114\u0134\u0126\u0113\u014f\u010c\u0157\u0115\u0135\u0122\u0123", (byte)40, 66);
                  break;
               case 3:
               default:
                  break;
               case 4:
                  encodedStrings[0] = StringDecoder7.D("\u0462\u0494\u04a5\u04a5\u047d\u048b\u04a6\u04a9\u046b\u04a4\u0490\u0475", (byte)40, 68);
            }
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   @Override
   public void refresh() {
      this.proxy.shutdown();
   }

   // Bootstrap for the string call site; looked up by name from bootstrapHandle()
   private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(
            lookup.findStatic(
               VelocityPlatform.class,
               new String(new byte[]{97}, StandardCharsets.UTF_8),
               MethodType.fromMethodDescriptorString(
                  StringDecoder7.F("\u0530\u0552\u0554\u0534\u0558\u0577\u056f\u0585\u0571\u0540\u057e\u0574\u0582\u057c\u0545\u056a\u058c\u058b\u0583\u0589\u0583\u0558", (byte)76, 70), VelocityPlatform.class.getClassLoader()
               )
            )
               .asType(type)
         );
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.F("\u056b\u0578\u0577\u053a\u057a\u0576\u0571\u057a\u0585\u0574\u0541\u057f\u0583\u057c\u057f\u0585\u0547\u08cd\u08da\u08dd\u08e2\u08c6\u08dd\u08e3\u08e3\u08e3\u08c2\u08dd\u08e5\u08d7\u08dd\u08e9\u0562", (byte)76, 70) + name + StringDecoder7.E("\u0542", (byte)76, 69) + type.toString(), e);
      }
   }

   @Override
   @Nullable
   public UserSession lookup(String pluginId) {
      return this.proxy.getPluginManager().getPlugin(pluginId).map((container) -> {
         PluginDescription description = container.getDescription();
         Object plugin = container.getInstance().<Object>map(instance -> instance).orElse(container);
         return new UserSession(description.getName().orElse(null), description.getVersion().orElse(null), plugin);
      }).orElse(null);
   }

   @Override
   public Player2 get2(Object x) {
      return PlayerFactory2.fromPlayer(this.config, this.proxy, x);
   }

   @Generated
   public VelocityPlatform(LoginPluginBase config, ProxyServer proxy, CommandSource2 logger) {
      this.config = config;
      this.proxy = proxy;
      this.logger = logger;
   }

   @Override
   public BuildInfo[] getAllArray() {
      Collection<PluginContainer> plugins = this.proxy.getPluginManager().getPlugins();
      BuildInfo[] infos = new BuildInfo[plugins.size()];
      int index = baseIndex;

      for (PluginContainer container : plugins) {
         PluginDescription description = container.getDescription();
         infos[index++] = new BuildInfo(
            description.getId(), description.getVersion().orElse(siteCall(siteIndex, xorKey ^ hashKey)), description.getAuthors(), description.getSource().orElse(null)
         );
      }

      return infos;
   }

   @Override
   public boolean isRegistered(String pluginId) {
      return this.proxy.getPluginManager().isLoaded(pluginId);
   }

   @Override
   public <T> T getValue() {
      return (T)this.proxy;
   }

   @Override
   public Player2 findByUuid(UUID uuid) {
      return this.proxy.getPlayer(uuid).map(this::get2).orElse(null);
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

   // Links the call site lazily on first use and invokes it
   private static String siteCall(int index, long key) {
      VelocityPlatform.CallSiteLinker linked = VelocityPlatform.CallSiteLinker.cells.get(0);
      if (linked == null) {
         try {
            linked = VelocityPlatform.CallSiteLinker.keep(
               0,
               VelocityPlatform.CallSiteLinker.site(
                  bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()
               ),
               null
            );
         } catch (LinkageError error) {
            linked = VelocityPlatform.CallSiteLinker.keep(0, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw VelocityPlatform.CallSiteLinker.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      VelocityPlatform.CallSiteLinker linked = VelocityPlatform.CallSiteLinker.cells.get(1);
      if (linked == null) {
         try {
            linked = VelocityPlatform.CallSiteLinker.keep(
               1,
               MethodHandles.lookup().findStatic(VelocityPlatform.class, "c", bootstrapType()),
               null
            );
         } catch (ReflectiveOperationException error) {
            linked = VelocityPlatform.CallSiteLinker.keep(1, null, VelocityPlatform.CallSiteLinker.failure(error));
         } catch (LinkageError error) {
            linked = VelocityPlatform.CallSiteLinker.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType decryptType() {
      Class<?>[] parameters = new Class<?>[]{int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   static {
      xorKey = Long.reverse(-2149072305659749236L);
      hashKey = Long.reverse(5620492334958379008L);
      siteIndex = 0 >>> 173 | 0 << -173;
      stringCount = 2048 >>> 203 | 2048 << -203;
      groupCount = Integer.reverse(Integer.MIN_VALUE);
      decodedStrings = new String[stringCount];
      encodedStrings = new String[groupCount];
      initStrings();
   }

   // Holds a linked value or the linkage error for each lazily resolved cell
   private static final class CallSiteLinker {
      static final AtomicReferenceArray<VelocityPlatform.CallSiteLinker> cells = new AtomicReferenceArray<>(2);
      final Object value;
      final LinkageError error;

      CallSiteLinker(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static VelocityPlatform.CallSiteLinker keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new VelocityPlatform.CallSiteLinker(value, error));
         return cells.get(cell);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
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

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException thrown) {
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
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
         throw (T)thrown;
      }
   }
}
