package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Array;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.entity.Player;

public class PlayerMessenger implements MessageSender2 {
   private static int firstParameter;
   private static int secondParameter;
   private static long methodNameKeyMask = Long.reverse(-5764607523034234880L);
   private static int noParameters = 0 >>> 14 | 0 << ~14 + 1;
   private static long methodNameKey = Long.reverse(-5488028601536663181L);
   private static int encryptedCount;
   private static int parameterCount;
   private static int methodNameIndex = 0 >>> 72 | 0 << -72;
   private static String[] encryptedStrings;
   private static long spigotNameKey = Long.reverse(276578921497571699L);
   private static long seed;
   private static int spigotNameMask = (-1 >>> 180 | -1 << ~180 + 1) & ~0;
   private static String[] decryptedStrings;
   private static int spigotNameIndex = 67108864 >>> 122 | 67108864 << ~122 + 1;
   private static int emptyArrayLength;
   private static int decryptedCount;

   static {
      parameterCount = Integer.reverse(1073741824);
      firstParameter = Integer.reverse(0);
      secondParameter = Integer.reverse(Integer.MIN_VALUE);
      emptyArrayLength = 0 >>> 111 | 0 << -111;
      decryptedCount = (2097152 >>> 52 | 2097152 << ~52 + 1) & ~0;
      encryptedCount = Integer.reverse(1073741824);
      decryptedStrings = new String[decryptedCount];
      encryptedStrings = new String[encryptedCount];
      initStrings();
   }

   // Fails with NoSuchMethodException when the server lacks the Spigot action bar API
   public PlayerMessenger() throws NoSuchMethodException {
      Player.class.getMethod(resolveMethodName(methodNameIndex, methodNameKey ^ methodNameKeyMask), new Class[noParameters]);
      Class<?> spigotClass = Player.Spigot.class;
      String sendName = resolveSpigotMethodName(spigotNameIndex & spigotNameMask, spigotNameKey);
      Class<?>[] parameterTypes = new Class[parameterCount];
      parameterTypes[firstParameter] = ChatMessageType.class;
      parameterTypes[secondParameter] = Array.newInstance(BaseComponent.class, emptyArrayLength).getClass();
      spigotClass.getMethod(sendName, parameterTypes);
   }

   // Bootstrap method: links a call site to the string decryption method "a"
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(
            lookup.findStatic(PlayerMessenger.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte)105, 69), PlayerMessenger.class.getClassLoader())).asType(type)
         );
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.F("", (byte)105, 70) + name + StringDecoder7.A("", (byte)105, 65) + type.toString(), e);
      }
   }

   private static void initStrings() {
      try {
         seed = -3563301638244832307L;
         long keyBits = seed ^ 0x361fafb001028b87L;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(keyBits >>> 56));

         for (int index = 1; index < 8; index++) {
            keyBytes[index] = (byte)((int)(keyBits << index * 8 >>> 56));
         }

         SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
         IvParameterSpec iv = new IvParameterSpec(new byte[8]);
         cipher.init(2, secretKey, iv);
         int stages = 1;

         for (int stage = 0; stage < stages; stage++) {
            switch (stage) {
               case 0:
                  encryptedStrings[0] = StringDecoder7.F("", (byte)49, 70);
                  encryptedStrings[1] = StringDecoder7.D("", (byte)49, 68);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.D("", (byte)49, 68);
                  encryptedStrings[1] = StringDecoder7.C("", (byte)49, 67);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.C("", (byte)49, 67);
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.A("", (byte)49, 65);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   @Override
   public void send(Player player, String message) {
      BaseComponent[] components = TextComponent.fromLegacyText(message);
      player.spigot().sendMessage(ChatMessageType.ACTION_BAR, components);
   }

   // Decrypts and caches the string at the given index
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      key ^= 0xdL ^ 0x361fafb001028b87L;
      if (decryptedStrings[index] == null) {
         Cipher cipher = null;
         SecretKeyFactory keyFactory = null;

         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte)111, 70));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for (int position = 1; position < 8; position++) {
            keyBytes[position] = (byte)((int)(key << position * 8 >>> 56));
         }

         SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
         IvParameterSpec iv = new IvParameterSpec(new byte[8]);
         cipher.init(2, secretKey, iv);
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedStrings[index];
   }

   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static String resolveMethodName(int index, long key) {
      MethodType siteType = MethodType.methodType(String.class, int.class, long.class);
      invoke linked = invoke.cells.get(0);
      if (linked == null) {
         try {
            MethodHandle handle = bootstrapHandle();
            Object site = invoke.site(handle, MethodHandles.lookup(), "", siteType);
            linked = invoke.keep(0, site, null);
         } catch (LinkageError error) {
            linked = invoke.keep(0, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw invoke.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      invoke linked = invoke.cells.get(1);
      if (linked == null) {
         try {
            MethodHandle handle = MethodHandles.lookup()
               .findStatic(PlayerMessenger.class, "", MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class));
            linked = invoke.keep(1, handle, null);
         } catch (ReflectiveOperationException error) {
            linked = invoke.keep(1, null, invoke.failure(error));
         } catch (LinkageError error) {
            linked = invoke.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static String resolveSpigotMethodName(int index, long key) {
      MethodType siteType = MethodType.methodType(String.class, int.class, long.class);
      invoke linked = invoke.cells.get(2);
      if (linked == null) {
         try {
            MethodHandle handle = bootstrapHandle();
            Object site = invoke.site(handle, MethodHandles.lookup(), "", siteType);
            linked = invoke.keep(2, site, null);
         } catch (LinkageError error) {
            linked = invoke.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw invoke.pass(thrown);
      }
   }

   // Lazily linked call sites and handles, caching either the value or the linkage failure
   private static final class invoke {
      static final AtomicReferenceArray<invoke> cells = new AtomicReferenceArray<>(3);
      final Object value;
      final LinkageError error;

      invoke(Object value, LinkageError error) {
         super();
         this.value = value;
         this.error = error;
      }

      static invoke keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new invoke(value, error));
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
            } else {
               if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                  throw new WrongMethodTypeException();
               } else {
                  return made;
               }
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
               return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } else {
               throw new BootstrapMethodError();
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

      @SuppressWarnings("unchecked")
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
