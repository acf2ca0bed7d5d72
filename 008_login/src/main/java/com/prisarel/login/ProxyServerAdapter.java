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

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public class ProxyServerAdapter implements PlayerProfileRegistry {
   private static int decryptedCount;
   private static int versionIndex;
   private final CommandBridge settings;
   private static String[] decrypted;
   private static long versionKey;
   private final ProxyServer proxy;
   private static String[] encrypted;
   private static long versionMask;
   private static int firstIndex = Integer.reverse(0);
   private static int encryptedCount;
   private static long seed;

   static {
      versionIndex = Integer.reverse(0);
      versionKey = Long.reverse(1378470564464405559L);
      versionMask = Long.reverse(-7638104968020361216L);
      decryptedCount = Integer.reverse(Integer.MIN_VALUE);
      encryptedCount = Integer.reverse(Integer.MIN_VALUE);
      decrypted = new String[decryptedCount];
      encrypted = new String[encryptedCount];
      initStrings();
   }

   // Bootstrap for the string decryption call site; links to the static method "a"
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(ProxyServerAdapter.class,
               new String(new byte[]{97}, StandardCharsets.UTF_8),
               MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 23, 66),
                     ProxyServerAdapter.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.C("", (byte) 23, 67) + name
               + StringDecoder7.C("", (byte) 23, 67) + type.toString(), e);
      }
   }

   @Override
   public PlatformPlayer resolveProfile(Object object) {
      return PlayerLookup.fromObject(this.proxy, object);
   }

   // Decrypts and caches the string at the given index
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
         InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long derivedKey = key ^ 0x69L ^ 0xf00eac7821e5cc8dL;
      if (decrypted[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 110, 66));
         }
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (int) (derivedKey >>> 56);
         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte) (int) (derivedKey << i * 8 >>> 56);
         }
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
      }
      return decrypted[index];
   }

   @Override
   public StageHandler wrap(AbstractCommandHandler<?> handler) {
      return new ProxyCommand(this.proxy, handler);
   }

   @Override
   public Collection<PlatformPlayer> getOnlinePlayers() {
      return this.proxy.getAllPlayers().stream().map(this::resolveProfile).collect(Collectors.toList());
   }

   @Override
   @Generated
   public CommandBridge getSettings() {
      return this.settings;
   }

   @Override
   public void reload() {
      this.proxy.shutdown();
   }

   @Override
   public PlatformPlayer findProfile(String string) {
      return PlayerLookup.fromString(this.proxy, string);
   }

   @Override
   public boolean isRegistered(String pluginId) {
      return this.proxy.getPluginManager().isLoaded(pluginId);
   }

   @Generated
   public ProxyServerAdapter(ProxyServer proxy, CommandBridge settings) {
      this.proxy = proxy;
      this.settings = settings;
   }

   @Override
   public <T> T unwrap() {
      return (T) this.proxy;
   }

   @Override
   public PluginInfo[] getHandlers() {
      Collection<PluginContainer> plugins = this.proxy.getPluginManager().getPlugins();
      PluginInfo[] infos = new PluginInfo[plugins.size()];
      int index = firstIndex;

      for (PluginContainer plugin : plugins) {
         PluginDescription description = plugin.getDescription();
         // The fallback version is decrypted eagerly, even when a version is present
         infos[index++] = new PluginInfo(
            description.getId(), description.getVersion().orElse(callSiteDecode(versionIndex, versionKey ^ versionMask)), description.getAuthors(), description.getSource().orElse(null)
         );
      }

      return infos;
   }

   // Fills the table of encrypted strings
   private static void initStrings() {
      try {
         seed = -1425991731925318456L;
         long key = seed ^ 0xf00eac7821e5cc8dL;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (int) (key >>> 56);
         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
         }
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int count = 1;
         for (int entry = 0; entry < count; entry++) {
            switch (entry) {
               case 0:
                  encrypted[0] = StringDecoder7.C("", (byte) 97, 67);
                  break;
               case 1:
                  encrypted[0] = StringDecoder7.E("", (byte) 97, 69);
                  break;
               case 2:
                  encrypted[0] = StringDecoder7.A("", (byte) 97, 65);
                  break;
               case 4:
                  encrypted[0] = StringDecoder7.E("", (byte) 97, 69);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   @Override
   public PlatformPlayer getProfile(UUID player) {
      return this.proxy.getPlayer(player).map(this::resolveProfile).orElse(null);
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static String callSiteDecode(int index, long key) {
      Linkage linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(0, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      Linkage linked = Linkage.cells.get(1);
      if (linked == null) {
         try {
            linked = Linkage.keep(1,
                  MethodHandles.lookup().findStatic(ProxyServerAdapter.class, "", bootstrapType()),
                  null);
         } catch (ReflectiveOperationException error) {
            linked = Linkage.keep(1, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType decodeType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   // Lazily linked call sites and method handles, with the error kept when linking fails
   private static final class Linkage {
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);
      final Object value;
      final LinkageError error;

      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static Linkage keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new Linkage(value, error));
         return cells.get(cell);
      }

      Object get() {
         if (error != null) {
            throw error;
         }
         return value;
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            }
            if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            }
            return made;
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() < 2
                  || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }
            return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException thrown) {
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError) thrown.getCause();
         }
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

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
