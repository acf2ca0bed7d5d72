package com.prisarel.login;

import com.prisarel.login.proxy.velocity.nLoginVelocity;
import com.velocitypowered.api.event.Subscribe;
import com.velocitypowered.api.event.connection.PluginMessageEvent;
import com.velocitypowered.api.event.connection.PluginMessageEvent.ForwardResult;
import com.velocitypowered.api.proxy.Player;
import com.velocitypowered.api.proxy.ServerConnection;
import com.velocitypowered.api.proxy.messages.ChannelIdentifier;
import com.velocitypowered.api.proxy.messages.ChannelMessageSource;
import com.velocitypowered.api.proxy.messages.LegacyChannelIdentifier;
import com.velocitypowered.api.proxy.messages.MinecraftChannelIdentifier;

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

public class EventType implements EventHandler2 {
   private static int decryptedCacheSize;
   private static String[] ENCRYPTED_STRINGS;
   private final nLoginVelocity plugin;
   private static String[] DECRYPTED_STRINGS;
   private static long kickMessageKey;
   public static final ChannelIdentifier legacyChannel;
   private static long invalidSourceLogKey;
   private static int legacyChannelSlot;
   private static long channelNamespaceKey;
   private static long legacyChannelKey;
   private static long errorLogMiddleKey;
   private static int channelNameSlotMask;
   private static int errorKickMessageSlot;
   private static int errorLogMiddleSlot;
   private static long errorLogPrefixKey;
   private static long channelNamespaceMask;
   private static int invalidSourceLogArgCount;
   private static long channelNameKey;
   private static long kickMessageMask;
   private static int errorLogArgCount;
   private static long cipherKey;
   private static int channelNameSlot;
   private static long errorKickMessageKey;
   private static int errorLogPrefixSlot;
   private static int encryptedCount;
   private static long legacyChannelMask;
   private static int invalidSourceLogSlot;
   private static int channelNamespaceSlot;
   private static long errorLogSuffixMask;
   private static long errorLogSuffixKey;
   public static final ChannelIdentifier minecraftChannel;
   private static int errorLogSuffixSlot;
   private static int invalidSourceLogSlotMask;
   private static int kickMessageSlot = Integer.reverse(0);

   static {
      kickMessageKey = Long.reverse(6645914893278141058L);
      kickMessageMask = Long.reverse(-3458764513820540928L);
      invalidSourceLogSlot = Integer.reverse(Integer.MIN_VALUE);
      invalidSourceLogSlotMask = Integer.reverse(-1);
      invalidSourceLogKey = Long.reverse(-8342064666610869630L);
      invalidSourceLogArgCount = Integer.reverse(0);
      errorLogPrefixSlot = 32768 >>> 238 | 32768 << ~238 + 1;
      errorLogPrefixKey = Long.reverse(-8342064666610869630L);
      errorLogMiddleSlot = Integer.reverse(-1073741824);
      errorLogMiddleKey = Long.reverse(-8342064666610869630L);
      errorLogSuffixSlot = (32 >>> 35 | 32 << -35) & ~0;
      errorLogSuffixKey = Long.reverse(6645914893278141058L);
      errorLogSuffixMask = Long.reverse(-3458764513820540928L);
      errorLogArgCount = 0 >>> 30 | 0 << -30;
      errorKickMessageSlot = Integer.reverse(-1610612736);
      errorKickMessageKey = Long.reverse(-8342064666610869630L);
      decryptedCacheSize = Integer.reverse(-1879048192);
      encryptedCount = Integer.reverse(-1879048192);
      legacyChannelSlot = Integer.reverse(1610612736);
      legacyChannelKey = Long.reverse(6645914893278141058L);
      legacyChannelMask = Long.reverse(-3458764513820540928L);
      channelNamespaceSlot = Integer.reverse(-536870912);
      channelNamespaceKey = Long.reverse(6645914893278141058L);
      channelNamespaceMask = Long.reverse(-3458764513820540928L);
      channelNameSlot = Integer.reverse(268435456);
      channelNameSlotMask = Integer.reverse(-1);
      channelNameKey = Long.reverse(-8342064666610869630L);
      DECRYPTED_STRINGS = new String[decryptedCacheSize];
      ENCRYPTED_STRINGS = new String[encryptedCount];
      loadStringTable();
      legacyChannel = new LegacyChannelIdentifier(legacyChannelText(legacyChannelSlot, legacyChannelKey ^ legacyChannelMask));
      minecraftChannel = MinecraftChannelIdentifier.create(channelNamespaceText(channelNamespaceSlot, channelNamespaceKey ^ channelNamespaceMask), channelNameText(channelNameSlot & channelNameSlotMask, channelNameKey));
   }

   // Fills the encrypted string table that a(int, long) decrypts on demand.
   private static void loadStringTable() {
      try {
         cipherKey = 4709158421189942330L;
         long key = cipherKey ^ 0x9f25d2d3a43ab306L;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int index = 1; index < 8; ++index) {
            keyBytes[index] = (byte)((int)(key << index * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int passes = 1;

         for(int pass = 0; pass < passes; ++pass) {
            switch(pass) {
            case 0:
               ENCRYPTED_STRINGS[0] = StringDecoder7.A("", (byte)12, 65);
               ENCRYPTED_STRINGS[1] = StringDecoder7.D("", (byte)12, 68);
               ENCRYPTED_STRINGS[2] = StringDecoder7.E("", (byte)12, 69);
               ENCRYPTED_STRINGS[3] = StringDecoder7.A("", (byte)12, 65);
               ENCRYPTED_STRINGS[4] = StringDecoder7.C("", (byte)12, 67);
               ENCRYPTED_STRINGS[5] = StringDecoder7.D("", (byte)12, 68);
               ENCRYPTED_STRINGS[6] = StringDecoder7.B("", (byte)12, 66);
               ENCRYPTED_STRINGS[7] = StringDecoder7.E("", (byte)12, 69);
               ENCRYPTED_STRINGS[8] = StringDecoder7.B("", (byte)12, 66);
               break;
            case 1:
               ENCRYPTED_STRINGS[0] = StringDecoder7.D("", (byte)12, 68);
               ENCRYPTED_STRINGS[1] = StringDecoder7.E("", (byte)12, 69);
               ENCRYPTED_STRINGS[2] = StringDecoder7.E("", (byte)12, 69);
               ENCRYPTED_STRINGS[3] = StringDecoder7.C("", (byte)12, 67);
               ENCRYPTED_STRINGS[4] = StringDecoder7.D("", (byte)12, 68);
               ENCRYPTED_STRINGS[5] = StringDecoder7.D("", (byte)12, 68);
               ENCRYPTED_STRINGS[6] = StringDecoder7.D("", (byte)12, 68);
               ENCRYPTED_STRINGS[7] = StringDecoder7.E("", (byte)12, 69);
               ENCRYPTED_STRINGS[8] = StringDecoder7.F("", (byte)12, 70);
               break;
            case 2:
               ENCRYPTED_STRINGS[0] = StringDecoder7.A("", (byte)12, 65);
               break;
            case 4:
               ENCRYPTED_STRINGS[0] = StringDecoder7.D("", (byte)12, 68);
               break;
            default:
               break;
            }
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   @Subscribe
   public void onPluginMessage(PluginMessageEvent event) {
      if (event.getResult().isAllowed()) {
         ChannelMessageSource messageSource = event.getSource();

         try {
            ChannelIdentifier channelIdentifier = event.getIdentifier();
            if (!channelIdentifier.equals(this.plugin.getMessageChannel()) && !channelIdentifier.equals(this.plugin.getMessageChannelAlias())) {
               if (channelIdentifier.equals(minecraftChannel) || channelIdentifier.equals(legacyChannel)) {
                  AuthMessenger authMessenger = this.plugin.getServices().getIntegrations().getAuthMessenger();
                  if (authMessenger == null) {
                     return;
                  }

                  if (messageSource instanceof Player) {
                     if (authMessenger.getHelper().handleMessage(this.plugin.getUserAdapter().fromSource(messageSource), event.getData())) {
                        event.setResult(ForwardResult.handled());
                     }

                     return;
                  }
               }

               return;
            }

            event.setResult(ForwardResult.handled());
            boolean notFromServer = !(messageSource instanceof ServerConnection);
            if (notFromServer) {
               // A player may not send on the plugin's own channels.
               if (messageSource instanceof Player) {
                  Player player = (Player)messageSource;
                  player.disconnect(LegacyComponentUtil.deserializeLegacy(kickMessageText(kickMessageSlot, kickMessageKey ^ kickMessageMask)));
                  LoginLogger.warn(player.getUsername() + invalidSourceLogText(invalidSourceLogSlot & invalidSourceLogSlotMask, invalidSourceLogKey), new Object[invalidSourceLogArgCount]);
               }

               return;
            }

            LoginUser user = this.plugin.getUserAdapter().fromTarget(event.getTarget());
            String name = ((ServerConnection)messageSource).getServer().getServerInfo().getName();
            byte[] data = event.getData();
            this.plugin.getServerMessageHandler().handle(user, name, data);
         } catch (Throwable throwable) {
            LoginLogger.error(errorLogPrefixText(errorLogPrefixSlot, errorLogPrefixKey) + event.getClass().getSimpleName() + errorLogMiddleText(errorLogMiddleSlot, errorLogMiddleKey) + messageSource + errorLogSuffixText(errorLogSuffixSlot, errorLogSuffixKey ^ errorLogSuffixMask), throwable, new Object[errorLogArgCount]);
            event.setResult(ForwardResult.handled());
            if (messageSource instanceof Player) {
               ((Player)messageSource).disconnect(LegacyComponentUtil.deserializeLegacy(errorKickMessageText(errorKickMessageSlot, errorKickMessageKey)));
            }
         }
      }

   }

   // Decrypts and caches the string at the given index; looked up by name from c().
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long derivedKey = key ^ 0xbL ^ 0x9f25d2d3a43ab306L;
      if (DECRYPTED_STRINGS[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.B("", (byte)53, 66));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(derivedKey >>> 56));

         for(int position = 1; position < 8; ++position) {
            keyBytes[position] = (byte)((int)(derivedKey << position * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         DECRYPTED_STRINGS[index] = new String(cipher.doFinal(Base64.getDecoder().decode(ENCRYPTED_STRINGS[index])), StandardCharsets.UTF_8);
      }

      return DECRYPTED_STRINGS[index];
   }

   @Generated
   public EventType(nLoginVelocity plugin) {
      this.plugin = plugin;
   }

   // Bootstrap for the string call sites; binds them to a(int, long).
   private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(EventType.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte)10, 70), EventType.class.getClassLoader())).asType(type));
      } catch (Exception exception) {
         throw new RuntimeException(StringDecoder7.E("", (byte)10, 69) + name + StringDecoder7.F("", (byte)10, 70) + type.toString(), exception);
      }
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static String legacyChannelText(int slot, long key) {
      Linkage linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(0, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(slot, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      Linkage linked = Linkage.cells.get(1);
      if (linked == null) {
         try {
            linked = Linkage.keep(1, MethodHandles.lookup().findStatic(EventType.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = Linkage.keep(1, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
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

   private static String channelNamespaceText(int slot, long key) {
      Linkage linked = Linkage.cells.get(2);
      if (linked == null) {
         try {
            linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(slot, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String channelNameText(int slot, long key) {
      Linkage linked = Linkage.cells.get(3);
      if (linked == null) {
         try {
            linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(slot, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String kickMessageText(int slot, long key) {
      Linkage linked = Linkage.cells.get(4);
      if (linked == null) {
         try {
            linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(slot, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String invalidSourceLogText(int slot, long key) {
      Linkage linked = Linkage.cells.get(5);
      if (linked == null) {
         try {
            linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(5, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(slot, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String errorLogPrefixText(int slot, long key) {
      Linkage linked = Linkage.cells.get(6);
      if (linked == null) {
         try {
            linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(6, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(slot, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String errorLogMiddleText(int slot, long key) {
      Linkage linked = Linkage.cells.get(7);
      if (linked == null) {
         try {
            linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(7, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(slot, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String errorLogSuffixText(int slot, long key) {
      Linkage linked = Linkage.cells.get(8);
      if (linked == null) {
         try {
            linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(8, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(slot, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String errorKickMessageText(int slot, long key) {
      Linkage linked = Linkage.cells.get(9);
      if (linked == null) {
         try {
            linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(9, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(slot, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   // Lazily linked call site or method handle, or the error that linking raised.
   private static final class Linkage {
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(10);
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
         if (this.error != null) {
            throw this.error;
         }
         return this.value;
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object produced = bootstrap.invokeWithArguments(arguments);
            if (!(produced instanceof CallSite)) {
               throw new ClassCastException();
            }
            if (!((CallSite)produced).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            }
            return produced;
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

      static LinkageError failure(ReflectiveOperationException failure) {
         if (failure.getCause() instanceof LinkageError) {
            return (LinkageError)failure.getCause();
         }
         LinkageError error = new IncompatibleClassChangeError(failure.getMessage());
         if (failure instanceof IllegalAccessException) {
            error = new IllegalAccessError(failure.getMessage());
         }

         if (failure instanceof NoSuchMethodException) {
            error = new NoSuchMethodError(failure.getMessage());
         }

         if (failure instanceof NoSuchFieldException) {
            error = new NoSuchFieldError(failure.getMessage());
         }

         error.initCause(failure.getCause() == null ? failure : failure.getCause());
         return error;
      }

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
