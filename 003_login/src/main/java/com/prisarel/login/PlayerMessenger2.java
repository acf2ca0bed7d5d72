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

import net.kyori.adventure.text.Component;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Server;
import org.bukkit.entity.Player;

public class PlayerMessenger2 extends BukkitPlayerWrapper {

   private final BukkitTaskScheduler translator;
   private static int keyInt = (1024 >>> 10 | 1024 << ~10 + 1) & ~0;
   private static long latencyLong = Long.reverse(8821294706515896879L);
   private static int cacheCapacity = Integer.reverse(1073741824);
   private static int encryptedCapacity = Integer.reverse(1073741824);
   private static long decryptKey;
   private static String[] encryptedStrings;
   private static String[] decryptCache = new String[cacheCapacity];
   private static int colorEnabled = (1048576 >>> 244 | 1048576 << -244) & ~0;
   private static int bootstrapSalt = Integer.reverse(0);
   private static long bootstrapKeyA = Long.reverse(2624341619254094383L);
   private static long bootstrapKeyB = Long.reverse(6773413839565225984L);


   static {
      encryptedStrings = new String[encryptedCapacity];
      initCipherKeys();
   }

   // Looked up by name from bootstrapStatic; decrypts and caches the string at the given index.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long seed = key ^ 122L ^ 0xabd68a53f1df484dL;
      if(decryptCache[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 19, 65));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(seed >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(seed << i * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         String decrypted = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
         decryptCache[index] = decrypted;
      }

      return decryptCache[index];
   }

   @Override
   public void sendMessage4(Object message) {
      if(message instanceof String) {
         String text = (String)message;
         Component component = TextComponentUtil.deserializeLegacy(text, colorEnabled != 0);
         this.player.sendMessage(component);
      } else if(message instanceof Component) {
         Component component = (Component)message;
         this.player.sendMessage(component);
      } else {
         if(!(message instanceof BaseComponent)) {
            throw new IllegalArgumentException(decryptSiteA(bootstrapSalt, bootstrapKeyA ^ bootstrapKeyB) + message + decryptSiteB(keyInt, latencyLong) + message.getClass().getCanonicalName());
         }

         BaseComponent baseComponent = (BaseComponent)message;
         this.player.spigot().sendMessage(baseComponent);
      }

   }

   @Override
   public String toString() {
      return super.toString();
   }

   @Override
   @Generated
   public BukkitTaskScheduler getSession() {
      return this.translator;
   }

   PlayerMessenger2(AbstractLoginPlugin plugin, Player player, Server server) {
      super(plugin, player, server);
      this.translator = new BukkitTaskScheduler(plugin.getBukkitLoader(), player);
   }

   private static Object bootstrapStatic(MethodHandles.Lookup lookup, String methodName, MethodType methodType) {
      MutableCallSite callSite;
      try {
         String targetName = new String(new byte[]{(byte)97}, StandardCharsets.UTF_8);
         Class<?> owner = PlayerMessenger2.class;
         String descriptor = StringDecoder7.A("", (byte) 44, 65);
         ClassLoader loader = PlayerMessenger2.class.getClassLoader();
         callSite = new MutableCallSite(lookup.findStatic(owner, targetName, MethodType.fromMethodDescriptorString(descriptor, loader)).asType(methodType));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.F("", (byte) 44, 70) + methodName + StringDecoder7.F("", (byte) 44, 70) + methodType.toString(), e);
      }

      return callSite;
   }

   private static void initCipherKeys() {
      try {
         decryptKey = -840036752598903260L;
         long seed = decryptKey ^ 0xabd68a53f1df484dL;
         Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(seed >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(seed << i * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int count = 1;

         for(int step = 0; step < count; ++step) {
            switch(step) {
            case 0:
               encryptedStrings[0] = StringDecoder7.C("", (byte) 20, 67);
               encryptedStrings[1] = StringDecoder7.B("", (byte) 20, 66);
               break;
            case 1:
               encryptedStrings[0] = StringDecoder7.F("", (byte) 20, 70);
               encryptedStrings[1] = StringDecoder7.E("", (byte) 20, 69);
               break;
            case 2:
               encryptedStrings[0] = StringDecoder7.A("", (byte) 20, 65);
               break;
            case 4:
               encryptedStrings[0] = StringDecoder7.A("", (byte) 20, 65);
               break;
            default:
               break;
            }
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }

   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static String decryptSiteA(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(0, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(PlayerMessenger2.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType decryptSiteType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static String decryptSiteB(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   // Lazily links and caches the call sites and bootstrap handle, remembering linkage failures.
   private static final class CallSiteLinkage {

      static final AtomicReferenceArray<PlayerMessenger2.CallSiteLinkage> cells = new AtomicReferenceArray<>(3);
      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static PlayerMessenger2.CallSiteLinkage keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new PlayerMessenger2.CallSiteLinkage(value, error));
         return cells.get(cell);
      }

      Object get() {
         if(this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object site(MethodHandle bootstrap, Object... args) {
         try {
            Object made = bootstrap.invokeWithArguments(args);
            if(!(made instanceof CallSite)) {
               throw new ClassCastException();
            }
            if(!((CallSite)made).getTarget().type().equals(args[2])) {
               throw new WrongMethodTypeException();
            }
            return made;
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... args) {
         try {
            if(bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }
            return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException e) {
         if(e.getCause() instanceof LinkageError) {
            return (LinkageError)e.getCause();
         } else {
            IncompatibleClassChangeError error = new IncompatibleClassChangeError(e.getMessage());
            if(e instanceof IllegalAccessException) {
               error = new IllegalAccessError(e.getMessage());
            }

            if(e instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(e.getMessage());
            }

            if(e instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(e.getMessage());
            }

            error.initCause(e.getCause() == null?e:e.getCause());
            return error;
         }
      }

      static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
         throw (T)t;
      }
   }
}
