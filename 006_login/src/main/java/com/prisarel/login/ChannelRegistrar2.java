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

import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.messaging.Messenger;
import org.bukkit.plugin.messaging.PluginMessageListener;

public class ChannelRegistrar2 extends MessageDispatcher<PluginHandle> {

   private static String[] encodedStrings3;
   private static long listenerTypeMask;
   private static String[] decodedStrings2;
   private static long nullListenerMask;
   private static int nullListenerIndex = Integer.reverse(0);
   private static long nullListenerKey = Long.reverse(7963419804398170808L);
   private static int unregisterTypeIndex;
   private static int decodedCount2;
   private static long cipherSeed;
   private static long channelTypeKey;
   private static int encodedCount3;
   private static long listenerTypeKey;
   private static long channelTypeMask;
   private static long unregisterTypeKey;
   private static long unregisterTypeMask;
   private static int listenerTypeIndex;
   private static int channelTypeIndex;


   static {
      nullListenerMask = Long.reverse(3314649325744685056L);
      listenerTypeIndex = 16777216 >>> 216 | 16777216 << -216;
      listenerTypeKey = Long.reverse(7963419804398170808L);
      listenerTypeMask = Long.reverse(3314649325744685056L);
      channelTypeIndex = (262144 >>> 17 | 262144 << ~17 + 1) & ~0;
      channelTypeKey = Long.reverse(7963419804398170808L);
      channelTypeMask = Long.reverse(3314649325744685056L);
      unregisterTypeIndex = Integer.reverse(-1073741824);
      unregisterTypeKey = Long.reverse(7963419804398170808L);
      unregisterTypeMask = Long.reverse(3314649325744685056L);
      decodedCount2 = 256 >>> 6 | 256 << ~6 + 1;
      encodedCount3 = (1073741824 >>> 60 | 1073741824 << -60) & ~0;
      decodedStrings2 = new String[decodedCount2];
      encodedStrings3 = new String[encodedCount3];
      initEncodedStrings();
   }

   public ChannelRegistrar2(PluginHandle handle) {
      super(handle);
   }

   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(ChannelRegistrar2.class, new String(new byte[]{(byte)97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte)27, 69), ChannelRegistrar2.class.getClassLoader())).asType(type));
      } catch (Exception exception) {
         throw new RuntimeException(StringDecoder7.E("", (byte)27, 69) + name + StringDecoder7.D("", (byte)27, 68) + type.toString(), exception);
      }
   }

   @Override
   public void write(Object message) {
      throw new UnsupportedOperationException();
   }

   @Override
   public void handleEvent(Object channel, Object listener) {
      if(listener == null) {
         throw new IllegalArgumentException(decryptSite0(nullListenerIndex, nullListenerKey ^ nullListenerMask));
      } else if(!(listener instanceof PluginMessageListener)) {
         throw new IllegalArgumentException(decryptSite1(listenerTypeIndex, listenerTypeKey ^ listenerTypeMask) + listener.getClass().getCanonicalName());
      } else if(!(channel instanceof String)) {
         throw new IllegalArgumentException(decryptSite2(channelTypeIndex, channelTypeKey ^ channelTypeMask));
      } else {
         String name = (String)channel;
         Plugin plugin = Services.getPlugin();
         Messenger messenger = plugin.getServer().getMessenger();
         if(!messenger.isOutgoingChannelRegistered(plugin, name)) {
            messenger.registerOutgoingPluginChannel(plugin, name);
         }

         if(!messenger.isIncomingChannelRegistered(plugin, name)) {
            messenger.registerIncomingPluginChannel(plugin, name, (PluginMessageListener)listener);
         }

      }
   }

   @Override
   public void read(Object channel) {
      if(!(channel instanceof String)) {
         throw new IllegalArgumentException(decryptSite3(unregisterTypeIndex, unregisterTypeKey ^ unregisterTypeMask));
      } else {
         String name = (String)channel;
         Plugin plugin = Services.getPlugin();
         Messenger messenger = plugin.getServer().getMessenger();
         messenger.unregisterIncomingPluginChannel(plugin, name);
         messenger.unregisterOutgoingPluginChannel(plugin, name);
      }
   }

   // Decrypts the string at the given index once and caches it.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long seed = key ^ 0x74L ^ 0x5e50051d02471fe7L;
      if(decodedStrings2[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.B("", (byte)97, 66));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(seed >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(seed << i * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         decodedStrings2[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings3[index])), StandardCharsets.UTF_8);
      }

      return decodedStrings2[index];
   }

   private static void initEncodedStrings() {
      try {
         cipherSeed = 2111465285470110070L;
         long seed = cipherSeed ^ 0x5e50051d02471fe7L;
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
               encodedStrings3[0] = StringDecoder7.F("", (byte)52, 70);
               encodedStrings3[1] = StringDecoder7.D("", (byte)52, 68);
               encodedStrings3[2] = StringDecoder7.C("", (byte)52, 67);
               encodedStrings3[3] = StringDecoder7.D("", (byte)52, 68);
               break;
            case 1:
               encodedStrings3[0] = StringDecoder7.D("", (byte)52, 68);
               encodedStrings3[1] = StringDecoder7.B("", (byte)52, 66);
               encodedStrings3[2] = StringDecoder7.C("", (byte)52, 67);
               encodedStrings3[3] = StringDecoder7.B("", (byte)52, 66);
               break;
            case 2:
               encodedStrings3[0] = StringDecoder7.E("", (byte)52, 69);
               break;
            case 4:
               encodedStrings3[0] = StringDecoder7.C("", (byte)52, 67);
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

   private static String decryptSite0(final int index, final long key) {
      Linkage linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         }
         catch (final LinkageError error) {
            linked = Linkage.keep(0, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable throwable) {
         throw Linkage.pass(throwable);
      }
   }
   private static MethodHandle bootstrapHandle() {
      Linkage linked = Linkage.cells.get(1);
      if (linked == null) {
         try {
            linked = Linkage.keep(1, MethodHandles.lookup().findStatic(ChannelRegistrar2.class, "", bootstrapType()), null);
         }
         catch (final ReflectiveOperationException ex) {
            linked = Linkage.keep(1, null, Linkage.failure(ex));
         }
         catch (final LinkageError error) {
            linked = Linkage.keep(1, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }
   private static MethodType bootstrapType() {
      final Class<?>[] array = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, array);
   }
   private static MethodType decryptType() {
      final Class<?>[] array = {Integer.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, array);
   }
   private static String decryptSite1(final int index, final long key) {
      Linkage linked = Linkage.cells.get(2);
      if (linked == null) {
         try {
            linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         }
         catch (final LinkageError error) {
            linked = Linkage.keep(2, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable throwable) {
         throw Linkage.pass(throwable);
      }
   }
   private static String decryptSite2(final int index, final long key) {
      Linkage linked = Linkage.cells.get(3);
      if (linked == null) {
         try {
            linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         }
         catch (final LinkageError error) {
            linked = Linkage.keep(3, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable throwable) {
         throw Linkage.pass(throwable);
      }
   }
   private static String decryptSite3(final int index, final long key) {
      Linkage linked = Linkage.cells.get(4);
      if (linked == null) {
         try {
            linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         }
         catch (final LinkageError error) {
            linked = Linkage.keep(4, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable throwable) {
         throw Linkage.pass(throwable);
      }
   }

   // Holds the lazily linked call sites and handles, or the error from linking them.
   private static final class Linkage {
      static final AtomicReferenceArray<Linkage> cells;
      final Object value;
      final LinkageError error;

      Linkage(final Object value, final LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static Linkage keep(final int i, final Object value, final LinkageError cause) {
         cells.compareAndSet(i, null, new Linkage(value, cause));
         return Linkage.cells.get(i);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         }
         return this.value;
      }

      static Object site(final MethodHandle bootstrap, final Object... arguments) {
         try {
            final Object invokeWithArguments = bootstrap.invokeWithArguments(arguments);
            if (!(invokeWithArguments instanceof CallSite)) {
               throw new ClassCastException();
            }
            if (!((CallSite) invokeWithArguments).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            }
            return invokeWithArguments;
         } catch (Error error) {
            throw error;
         } catch (Throwable t) {
            throw new BootstrapMethodError(t);
         }
      }

      static Object constant(final MethodHandle bootstrap, final Object... arguments) {
        try {
          final boolean bl = bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class;
          if (bl) {
            throw new BootstrapMethodError();
          }
          return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
        }
        catch (Error error) {
          throw error;
        }
        catch (Throwable th) {
          throw new BootstrapMethodError(th);
        }
      }

      static LinkageError failure(final ReflectiveOperationException ex) {
         if (ex.getCause() instanceof LinkageError) {
            return (LinkageError) ex.getCause();
         }
         LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
         if (ex instanceof IllegalAccessException) {
            error = new IllegalAccessError(ex.getMessage());
         }
         if (ex instanceof NoSuchMethodException) {
            error = new NoSuchMethodError(ex.getMessage());
         }
         if (ex instanceof NoSuchFieldException) {
            error = new NoSuchFieldError(ex.getMessage());
         }
         error.initCause((ex.getCause() == null) ? ex : ex.getCause());
         return error;
      }

      static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
         throw (T) t;
      }

      static {
         cells = new AtomicReferenceArray<Linkage>(5);
      }
   }
}
