package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.PacketEvents;
import com.prisarel.login.lib.packetevents.api.event.PacketReceiveEvent;
import com.prisarel.login.lib.packetevents.api.netty.channel.ChannelHelper;
import com.prisarel.login.lib.packetevents.api.protocol.player.User;
import com.prisarel.login.lib.packetevents.api.wrapper.PacketWrapper;
import com.prisarel.login.lib.packetevents.api.wrapper.configuration.client.WrapperConfigClientSelectKnownPacks;

import io.netty.buffer.ByteBuf;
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
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginPacketListener implements PacketReceiveListener {
   private static int cacheSize;
   private static int clearBufferFlag;
   final LoginDialogManager plugin;
   private static int indexMask;
   private static int cancelFlag = (256 >>> 104 | 256 << ~104 + 1) & ~0;
   private static int encryptedCount;
   private static String[] encryptedStrings;
   private static int outgoingFlag = Integer.reverse(0);
   private static int messageIndex;
   private static long keySeed;
   private static long messageKey;
   private static String[] decryptedStrings;

   static {
      clearBufferFlag = Integer.reverse(Integer.MIN_VALUE);
      messageIndex = Integer.reverse(0);
      indexMask = Integer.reverse(-1);
      messageKey = Long.reverse(8397267241605636437L);
      cacheSize = Integer.reverse(Integer.MIN_VALUE);
      encryptedCount = (33554432 >>> 89 | 33554432 << -89) & ~0;
      decryptedStrings = new String[cacheSize];
      encryptedStrings = new String[encryptedCount];
      loadEncryptedStrings();
   }

   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(
            lookup.findStatic(
                  LoginPacketListener.class,
                  new String(new byte[]{97}, StandardCharsets.UTF_8),
                  MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte)56, 68), LoginPacketListener.class.getClassLoader())
               )
               .asType(type)
         );
      } catch (Exception exception) {
         throw new RuntimeException(StringDecoder7.A("", (byte)56, 65) + name + StringDecoder7.B("", (byte)56, 66) + type.toString(), exception);
      }
   }

   // Re-fires the packet through the decoder when enabled, otherwise hands it to the user silently.
   private void injectPacket(User user, PacketWrapper<?> wrapper) {
      if (!this.plugin.loginPlatform.getSettings().getState().isEnabled()) {
         user.receivePacketSilently(wrapper);
      } else {
         Channel channel = (Channel)user.getChannel();
         wrapper.prepareForSend(channel, outgoingFlag != 0, clearBufferFlag != 0);
         ByteBuf buffer = (ByteBuf)wrapper.buffer;
         if (buffer == null) {
            throw new IllegalStateException(decryptSite(messageIndex & indexMask, messageKey));
         } else {
            if (ChannelHelper.isOpen(channel)) {
               ChannelHelper.fireChannelReadInContext(channel, PacketEvents.DECODER_NAME, buffer);
            } else {
               buffer.release();
            }
         }
      }
   }

   @Override
   public void onPacketReceive(PacketReceiveEvent event) {
      Channel channel = (Channel)event.getChannel();
      if (channel.hasAttr(ChannelLoginData.attributeKey)) {
         ChannelLoginData loginData = (ChannelLoginData)channel.attr(ChannelLoginData.attributeKey).get();
         if (loginData != null) {
            if (loginData.flags == 0) {
               WrapperConfigClientSelectKnownPacks packs = new WrapperConfigClientSelectKnownPacks(event);
               User user = event.getUser();
               ResumeCallback callback = ignored -> this.injectPacket(user, packs);
               if (this.plugin.handleDialogLogin(user, callback)) {
                  if (this.plugin.loginPlatform.isPlayerReady()) {
                     Object player = event.getPlayer();
                     if (player != null) {
                        AuthChain chain = this.plugin.loginPlatform.getAuthChains().resolve(player);
                        AuthSession session = this.plugin.loginPlatform.getSessions().lookup(chain);
                        GameAdapter adapter = (GameAdapter)this.plugin.loginPlatform.getValue();
                        String name = adapter.lookupName(chain);
                        if (name != null) {
                           adapter.getStore().set(chain, session, name);
                        }
                     }

                     event.setCancelled(cancelFlag != 0);
                  }
               } else {
                  channel.attr(ChannelLoginData.attributeKey).set(null);
               }
            }
         }
      } else {
         return;
      }
   }

   public LoginPacketListener(LoginDialogManager plugin) {
      this.plugin = plugin;
   }

   // Decrypts and caches the string stored at the given index.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long mixedKey = key ^ 0x26L ^ 0x2a7b9ab748913964L;
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.F("", (byte)47, 70));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(mixedKey >>> 56));

         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)((int)(mixedKey << i * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedStrings[index];
   }

   private static void loadEncryptedStrings() {
      try {
         keySeed = -6159314798352232184L;
         long mixedKey = keySeed ^ 0x2a7b9ab748913964L;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(mixedKey >>> 56));

         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)((int)(mixedKey << i * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int count = 1;

         for (int index = 0; index < count; index++) {
            switch (index) {
               case 0:
                  encryptedStrings[0] = StringDecoder7.E("", (byte)102, 69);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.F("", (byte)102, 70);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.D("", (byte)102, 68);
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.C("", (byte)102, 67);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

   private static String decryptSite(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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
            linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(LoginPacketListener.class, "", bootstrapType()), null);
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

   private static MethodType decryptType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static final class CallSiteCache {
      static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(2);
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
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
               Object made = bootstrap.invokeWithArguments(arguments);
               return MethodHandles.identity((Class<?>)arguments[2]).invoke(made);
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
         throw (T)thrown;
      }
   }
}
