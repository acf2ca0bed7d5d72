package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.PacketEvents;
import com.prisarel.login.lib.packetevents.api.event.PacketSendEvent;
import com.prisarel.login.lib.packetevents.api.protocol.item.ItemStack;
import com.prisarel.login.lib.packetevents.api.wrapper.play.server.WrapperPlayServerWindowItems;

import io.netty.channel.Channel;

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
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

import org.bukkit.entity.Player;

public class PacketInterceptor {
   private static int flagBit;
   private static int cancelFlag;
   private static int siteIndex;
   private static long keySeed;
   private static int argCount;
   private static int arrayLength;
   private static int encryptedCount;
   private static int stringCount;
   private static int stateJ;
   private static int slotK;
   private static int slotL;
   private static int slotLimit;
   private static int slotCount;
   private static int stateId;
   private static int windowId;
   private static String[] decryptedStrings;
   private static String[] encryptedStrings;
   private static final int firstSlot;
   private static final int slotSpan;
   private static final int lastSlot;
   private static final int maxSlot;
   private static final int minSlot;
   private static final WrapperPlayServerWindowItems emptyWindowItems;
   private static long encryptionKey;
   private static int flagsA = 16 >>> 132 | 16 << ~132 + 1;
   private final LoginPlugin context;
   public final ContainerPacketListener protocolListener = new ContainerPacketListener(this);
   public final ContainerPacketListener2 inventoryListener = new ContainerPacketListener2(this);

   static {
      flagBit = 0 >>> 198 | 0 << ~198 + 1;
      cancelFlag = Integer.reverse(Integer.MIN_VALUE);
      siteIndex = Integer.reverse(0);
      keySeed = Long.reverse(-5151677629805078437L);
      argCount = Integer.reverse(0);
      arrayLength = 8 >>> 195 | 8 << ~195 + 1;
      encryptedCount = (512 >>> 201 | 512 << ~201 + 1) & ~0;
      stringCount = 0 >>> 38 | 0 << ~38 + 1;
      stateJ = Integer.reverse(-1879048192);
      slotK = Integer.reverse(536870912);
      slotL = Integer.reverse(-671088640);
      slotLimit = 160 >>> 5 | 160 << -5;
      slotCount = 11520 >>> 40 | 11520 << -40;
      windowId = Integer.reverse(0);
      stateId = Integer.reverse(0);
      decryptedStrings = new String[arrayLength];
      encryptedStrings = new String[encryptedCount];
      initStrings();
      firstSlot = stringCount;
      slotSpan = stateJ;
      lastSlot = slotK;
      maxSlot = slotL;
      minSlot = slotLimit;
      // Window contents packet with every slot empty
      ItemStack[] stacks = new ItemStack[slotCount];
      Arrays.fill(stacks, ItemStack.EMPTY);
      emptyWindowItems = new WrapperPlayServerWindowItems(windowId, stateId, Arrays.asList(stacks), null);
   }

   private void handleSend(PacketSendEvent event, int phase) {
      if (phase == 0) {
         Player player = (Player) event.getPlayer();
         if (player != null) {
            if (this.context.getAuthManager().isAuthenticated(this.context.getSessionManager().getSession(player))) {
               return;
            }
         }

         event.setCancelled(cancelFlag != 0);
      }
   }

   final boolean checkFlag() {
      return !ConfigKey.flagSetting.isEnabled() ? (flagsA & 1) != 0 : (flagBit & 1) != 0;
   }

   @Generated
   public PacketInterceptor(LoginPlugin context) {
      this.context = context;
   }

   public void sendEmptyWindow(Channel channel) {
      try {
         PacketEvents.getAPI().getProtocolManager().sendPacketSilently(channel, emptyWindowItems);
      } catch (Exception e) {
         Logger2.log(callSite(siteIndex, keySeed), e, new Object[argCount]);
      }

   }

   // Decrypts the string stored at the given index and caches the result
   private static String decryptString(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long decryptionKey = key ^ 86L ^ 0xf2866d1bba32d75aL;
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory secretKeyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 85, 67));
         }

         byte[] keyBytes = new byte[8];

         keyBytes[0] = (byte) ((int) (decryptionKey >>> 56));
         for (int shiftBits = 1; shiftBits < 8; shiftBits++) {
            keyBytes[shiftBits] = (byte) ((int) (decryptionKey << shiftBits * 8 >>> 56));
         }

         cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedStrings[index];
   }

   private static void initStrings() {
      try {
         encryptionKey = -2730830153108586165L;
         long decryptionKey = encryptionKey ^ 0xf2866d1bba32d75aL;
         Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];

         keyBytes[0] = (byte) ((int) (decryptionKey >>> 56));
         for (int keyIndex = 1; keyIndex < 8; keyIndex++) {
            keyBytes[keyIndex] = (byte) ((int) (decryptionKey << keyIndex * 8 >>> 56));
         }

         cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         byte i = 1;
         byte step = 0;

         while (step < i) {
            switch (step) {
               case 0:
                  encryptedStrings[0] = StringDecoder7.D("", (byte) 111, 68);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.B("", (byte) 111, 66);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.B("", (byte) 111, 66);
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.B("", (byte) 111, 66);
                  break;
               default:
                  break;
            }

            ++step;
         }

      } catch (Throwable t) {
         throw rethrow(t);
      }
   }

   private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
      try {
         MethodType targetType = MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 49, 70), PacketInterceptor.class.getClassLoader());
         return new MutableCallSite(caller.findStatic(PacketInterceptor.class, new String(new byte[]{97}, StandardCharsets.UTF_8), targetType).asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.D("", (byte) 49, 68) + name + StringDecoder7.E("", (byte) 49, 69) + type.toString(), e);
      }
   }

   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
      throw (T) t;
   }

   private static String callSite(int index, long key) {
      Linkage linkage = Linkage.cells.get(0);
      if (linkage == null) {
         try {
            linkage = Linkage.keep(0, Linkage.site(handle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linkage = Linkage.keep(0, null, error);
         }
      }

      try {
         return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodHandle handle() {
      Linkage linkage = Linkage.cells.get(1);
      if (linkage == null) {
         try {
            linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(PacketInterceptor.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linkage = Linkage.keep(1, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linkage = Linkage.keep(1, null, error);
         }
      }

      return (MethodHandle) linkage.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameterTypes = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameterTypes);
   }

   private static MethodType decryptType() {
      Class<?>[] parameterTypes = new Class[]{int.class, long.class};
      return MethodType.methodType(String.class, parameterTypes);
   }

   // Lazily linked call sites, stored once per cell together with any linkage failure
   private static final class Linkage {

      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray(2);
      final Object value;
      final LinkageError error;

      static Linkage keep(int i, Object value, LinkageError error) {
         cells.compareAndSet(i, null, new Linkage(value, error));
         return (Linkage) cells.get(i);
      }

      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object site(MethodHandle bootstrap, Object... invocation) {
         try {
            Object result = bootstrap.invokeWithArguments(invocation);
            if (result instanceof CallSite) {
               if (((CallSite) result).getTarget().type().equals(invocation[2])) {
                  return result;
               }

               throw new WrongMethodTypeException();
            }

            throw new ClassCastException();
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... invocation) {
         try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }

            return MethodHandles.identity((Class) invocation[2]).invoke(bootstrap.invokeWithArguments(invocation));
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException e) {
         if (e.getCause() instanceof LinkageError) {
            return (LinkageError) e.getCause();
         } else {
            Object linkageError = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
               linkageError = new IllegalAccessError(e.getMessage());
            }

            if (e instanceof NoSuchMethodException) {
               linkageError = new NoSuchMethodError(e.getMessage());
            }

            if (e instanceof NoSuchFieldException) {
               linkageError = new NoSuchFieldError(e.getMessage());
            }

            ((Throwable) linkageError).initCause(e.getCause() == null ? e : e.getCause());
            return (LinkageError) linkageError;
         }
      }

      @SuppressWarnings("unchecked")
      static <T extends Throwable> RuntimeException pass(Throwable cause) throws T {
         throw (T) cause;
      }
   }
}
