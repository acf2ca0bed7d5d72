package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;
import com.prisarel.login.loader.platform.BukkitLoader;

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

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class PlayerVisibility {
   private static long hideFailurePrefixKey;
   private static int hideFailurePrefixIndex = 0 >>> 205 | 0 << ~205 + 1;
   private static int foundFlag;
   private static final boolean usePluginHide;
   private static int parameterCount;
   private static int methodNameIndex;
   private static int hideFailurePrefixMask = Integer.reverse(-1);
   private static int pluginParameterIndex;
   private static String[] decodedStrings;
   private static long hideFailureSuffixKey;
   private static long methodNameKey;
   private static int showFailurePrefixIndex;
   private static int showFailureSuffixIndex;
   private static String[] encodedStrings;
   private static int playerParameterIndex;
   private static long showFailureSuffixKeyMask;
   private static int encodedCount;
   private static int decodedCacheSize;
   private static int showFailurePrefixMask;
   private static int missingFlag;
   private static int methodNameMask;
   private static long cipherSeed;
   private static int hideFailureSuffixIndex;
   private static long showFailurePrefixKey;
   private static long showFailureSuffixKey;

   // Uses the Plugin-aware hide/show methods when the server provides them.
   static {
      hideFailurePrefixKey = Long.reverse(-3251646344932307401L);
      hideFailureSuffixIndex = Integer.reverse(Integer.MIN_VALUE);
      hideFailureSuffixKey = Long.reverse(-3251646344932307401L);
      showFailurePrefixIndex = Integer.reverse(1073741824);
      showFailurePrefixMask = Integer.reverse(-1);
      showFailurePrefixKey = Long.reverse(-3251646344932307401L);
      showFailureSuffixIndex = (1610612736 >>> 189 | 1610612736 << -189) & ~0;
      showFailureSuffixKey = Long.reverse(1215924485419224631L);
      showFailureSuffixKeyMask = Long.reverse(-4467570830351532032L);
      decodedCacheSize = -1610612736 >>> 29 | -1610612736 << ~29 + 1;
      encodedCount = (160 >>> 197 | 160 << -197) & ~0;
      methodNameIndex = 2 >>> 223 | 2 << -223;
      methodNameMask = (-1 >>> 193 | -1 << -193) & ~0;
      methodNameKey = Long.reverse(-3251646344932307401L);
      parameterCount = 128 >>> 230 | 128 << ~230 + 1;
      PlayerVisibility.pluginParameterIndex = Integer.reverse(0);
      playerParameterIndex = Integer.reverse(Integer.MIN_VALUE);
      foundFlag = 134217728 >>> 187 | 134217728 << ~187 + 1;
      missingFlag = Integer.reverse(0);
      decodedStrings = new String[decodedCacheSize];
      encodedStrings = new String[encodedCount];
      loadEncodedStrings();
      Class<?> playerClass = Player.class;
      String methodName = decodeMethodName(methodNameIndex & methodNameMask, methodNameKey);
      Class<?>[] parameterTypes = new Class<?>[parameterCount];
      parameterTypes[PlayerVisibility.pluginParameterIndex] = Plugin.class;
      parameterTypes[playerParameterIndex] = Player.class;
      usePluginHide = ReflectionMethodFinder.findAccessibleMethod(playerClass, methodName, parameterTypes) != null ? (foundFlag & 1) != 0 : (missingFlag & 1) != 0;
   }

   // Decrypts an encoded string once and caches the result.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long derivedKey = key ^ 0x43L ^ 0x498c93788c1d41e1L;
      if (decodedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.C("", (byte)86, 67));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(derivedKey >>> 56));
         for (int position = 1; position < 8; position++) {
            keyBytes[position] = (byte)((int)(derivedKey << position * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
      }

      return decodedStrings[index];
   }

   // Links call sites to the string decryption method "a".
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(PlayerVisibility.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("",
							(byte)102, 67), PlayerVisibility.class.getClassLoader())).asType(type));
      } catch (Exception exception) {
         throw new RuntimeException(StringDecoder7.F("", (byte)102, 70) + name + StringDecoder7.C("", (byte)102, 67)
            + type.toString(), exception);
      }
   }

   private static void loadEncodedStrings() {
      try {
         cipherSeed = -1408719822376928504L;
         long key = cipherSeed ^ 0x498c93788c1d41e1L;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for (int position = 1; position < 8; position++) {
            keyBytes[position] = (byte)((int)(key << position * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int rounds = 1;

         for (int round = 0; round < rounds; round++) {
            switch (round) {
               case 0:
                  encodedStrings[0] = StringDecoder7.A("", (byte)99, 65);
                  encodedStrings[1] = StringDecoder7.D("", (byte)99, 68);
                  encodedStrings[2] = StringDecoder7.F("", (byte)99, 70);
                  encodedStrings[3] = StringDecoder7.B("", (byte)99, 66);
                  encodedStrings[4] = StringDecoder7.E("", (byte)99, 69);
                  break;
               case 1:
                  encodedStrings[0] = StringDecoder7.E("", (byte)99, 69);
                  encodedStrings[1] = StringDecoder7.F("", (byte)99, 70);
                  encodedStrings[2] = StringDecoder7.A("", (byte)99, 65);
                  encodedStrings[3] = StringDecoder7.E("", (byte)99, 69);
                  encodedStrings[4] = StringDecoder7.A("", (byte)99, 65);
                  break;
               case 2:
                  encodedStrings[0] = StringDecoder7.A("", (byte)99, 65);
                  break;
               case 4:
                  encodedStrings[0] = StringDecoder7.E("", (byte)99, 69);
                  break;
               default:
                  break;
            }
         }

      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   public static void hidePlayerFrom(Plugin plugin, Player viewer, Player target) {
      if (usePluginHide) {
         viewer.hidePlayer(plugin, target);
      } else {
         viewer.hidePlayer(target);
      }

   }

   public static void showToPlayers(nLoginBukkit bukkit, Player player) {
      try {
         AccountService accounts = bukkit.getCore().getLoader();
         BukkitLoader loader = bukkit.getBukkitLoader();

         for (PlatformPlayer user : bukkit.getPlayerManager().getPlayers()) {
            if (accounts.isBlocked(user)) {
               Player other = (Player)user.getHandle();
               showPlayerTo(loader, other, player);
               showPlayerTo(loader, player, other);
            }
         }
      } catch (Exception exception) {
         if (PluginLogger.isDebugEnabled()) {
            exception.printStackTrace();
         }

         PluginLogger.warn(decodeShowFailurePrefix(showFailurePrefixIndex & showFailurePrefixMask, showFailurePrefixKey) + player.getName()
            + decodeShowFailureSuffix(showFailureSuffixIndex, showFailureSuffixKey ^ showFailureSuffixKeyMask));
      }

   }

   public static void showPlayerTo(Plugin plugin, Player viewer, Player target) {
      if (usePluginHide) {
         viewer.showPlayer(plugin, target);
      } else {
         viewer.showPlayer(target);
      }

   }

   public static void hideFromOnlinePlayers(nLoginBukkit bukkit, Player player) {
      try {
         BukkitLoader loader = bukkit.getBukkitLoader();

         for (Player other : PluginRegistrar.getOnlinePlayers()) {
            hidePlayerFrom(loader, other, player);
            hidePlayerFrom(loader, player, other);
         }
      } catch (Exception exception) {
         if (PluginLogger.isDebugEnabled()) {
            exception.printStackTrace();
         }

         PluginLogger.warn(decodeHideFailurePrefix(hideFailurePrefixIndex & hideFailurePrefixMask, hideFailurePrefixKey) + player.getName()
            + decodeHideFailureSuffix(PlayerVisibility.hideFailureSuffixIndex, hideFailureSuffixKey));
      }

   }

   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static String decodeMethodName(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(0, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      CallSiteCache linked = CallSiteCache.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(PlayerVisibility.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType decoderType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static String decodeShowFailurePrefix(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String decodeShowFailureSuffix(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String decodeHideFailurePrefix(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String decodeHideFailureSuffix(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(5);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(5, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static final class CallSiteCache {
      static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(6);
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
         if (this.error != null) {
            throw this.error;
         }
         return this.value;
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            }
            if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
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
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }
            return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException thrown) {
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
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

      @SuppressWarnings("unchecked")
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
