package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.event.PacketReceiveEvent;
import com.prisarel.login.lib.packetevents.api.wrapper.configuration.client.WrapperConfigClientPluginMessage;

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

public class ConfigChannelListener
       implements PacketListener {
   final BukkitPluginHolder plugin;
   private static final long keyMask = Long.reverse(-2882303761517117440L);
   private static final long keyBase = Long.reverse(1659997900520218423L);
   private static final int channelIndex = (0 >>> 138 | 0 << ~138 + 1) & ~0;
   private static final int cancelEvent = 16777216 >>> 56 | 16777216 << ~56 + 1;
   private static String[] encryptedStrings;
   private static String[] decryptedCache;
   private static final int cacheSize = Integer.reverse(-2147483648);
   private static final int tableSize = Integer.reverse(-2147483648);
   private static final long stringKey = -1370389348964462360L;

   public ConfigChannelListener(BukkitPluginHolder plugin) {
      this.plugin = plugin;
   }

   static {
      ConfigChannelListener.decryptedCache = new String[ConfigChannelListener.cacheSize];
      ConfigChannelListener.encryptedStrings = new String[ConfigChannelListener.tableSize];
      initStrings();
   }

   private static void initStrings() {
      try {
         final long k = stringKey ^ 0xa896f4dbeb0b84abL;
         final Cipher c = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
         final SecretKeyFactory k2 = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
         final byte[] kb = new byte[8];
         kb[0] = (byte) (k >>> 56);
         for (int i = 1; i < 8; i++)
            kb[i] = (byte) ((k << (i * 8)) >>> 56);
         c.init(Cipher.DECRYPT_MODE, k2.generateSecret(new DESKeySpec(kb)), new IvParameterSpec(new byte[8]));
         int count = 1;
         for (int i = 0; i < count; i++) {
            switch(i) {
            case 0:
               encryptedStrings[0] = StringDecoder7.B("", (byte)115, 66);
               break;
            case 1:
               encryptedStrings[0] = StringDecoder7.F("", (byte)115, 70);
               break;
            case 2:
               encryptedStrings[0] = StringDecoder7.D("", (byte)115, 68);
               break;
            case 4:
               encryptedStrings[0] = StringDecoder7.A("", (byte)115, 65);
               break;
            }
         }
      } catch (Throwable t) {
         throw sneakyThrow(t);
      }
   }

   // Looked up by name ("a") from bootstrapCallSite.
   private static String a(int index, long xorKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      final long k = xorKey ^ 0x1bL ^ 0xa896f4dbeb0b84abL;

      if (decryptedCache[index] == null) {
         final Cipher c;
         final SecretKeyFactory k2;
         try {
            c = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            k2 = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
         } catch (final Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte)21, 69));
         }

         final byte[] kb = new byte[8];
         kb[0] = (byte) (k >>> 56);
         for (int i = 1; i < 8; i++)
            kb[i] = (byte) ((k << (i * 8)) >>> 56);
         c.init(Cipher.DECRYPT_MODE, k2.generateSecret(new DESKeySpec(kb)), new IvParameterSpec(new byte[8]));

         decryptedCache[index] = new String(c.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }
      return decryptedCache[index];
   }

   private static Object bootstrapCallSite(MethodHandles.Lookup caller, String name, MethodType type) {
      try {
         return new MutableCallSite(
            caller.findStatic(
               ConfigChannelListener.class,
               new String(new byte[] {97}, StandardCharsets.UTF_8), 
               MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte)88, 69), ConfigChannelListener.class.getClassLoader())
            ).asType(type)
         );
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.B("", (byte)88, 66) + name + StringDecoder7.C("", (byte)88, 67) + type.toString(), e);
      }
   }

@Override
   public void onPacketReceive(PacketReceiveEvent event) {
      final WrapperConfigClientPluginMessage message = new WrapperConfigClientPluginMessage(event);
      if (!message.getChannelName().equals(decryptLinked(channelIndex, keyBase ^ keyMask))) {
         return;
      }

      Player player = event.getPlayer();
      if (player == null) {
         return;
      }

      event.setCancelled(cancelEvent != 0);
      plugin.plugin.getMessageHandler().handle(plugin.plugin.getAccountManager().getAccount(player), message.getData());
   }

   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
      throw (T) t;
   }

   private static final class CallSiteLinker {
      private static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(2);

      private final Object value;
      private final LinkageError error;

      private CallSiteLinker(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinker keep(int ind, Object value, LinkageError error) {
         cells.compareAndSet(ind, null, new CallSiteLinker(value, error));
         return cells.get(ind);
      }

      Object get() {
         if (this.error != null)
            throw this.error;
         return this.value;
      }

      static Object site(MethodHandle bsm, Object... args) {
         try {
            Object res = bsm.invokeWithArguments(args);
            if (!(res instanceof CallSite))
               throw new ClassCastException();
            if (!((CallSite) res).getTarget().type().equals(args[2]))
               throw new WrongMethodTypeException();
            return res;
         } catch (Error e) {
            throw e;
         } catch (Throwable t) {
            throw new BootstrapMethodError(t);
         }
      }

      static Object constant(MethodHandle bsm, Object... args) {
         try {
            if (bsm.type().parameterCount() < 2 || bsm.type().parameterType(0) != MethodHandles.Lookup.class)
               throw new BootstrapMethodError();
            return MethodHandles.identity((Class<?>) args[2]).invoke(bsm.invokeWithArguments(args));
         } catch (Error e) {
            throw e;
         } catch (Throwable t) {
            throw new BootstrapMethodError(t);
         }
      }

      static LinkageError failure(ReflectiveOperationException e) {
         if (e.getCause() instanceof LinkageError)
            return (LinkageError) e.getCause();
         LinkageError res = new IncompatibleClassChangeError(e.getMessage());
         if (e instanceof IllegalAccessException)
            res = new IllegalAccessError(e.getMessage());
         if (e instanceof NoSuchMethodException)
            res = new NoSuchMethodError(e.getMessage());
         if (e instanceof NoSuchFieldException)
            res = new NoSuchFieldError(e.getMessage());
         res.initCause(e.getCause() == null ? e : e.getCause());
         return res;
      }

      static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
         throw (T) t;
      }
   }

   private static final MethodType decryptType() {
      return MethodType.methodType(String.class, int.class, long.class);
   }

   private static final MethodType bootstrapType() {
      return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
   }

   private static final MethodHandle linkHandle() {
      CallSiteLinker c = CallSiteLinker.cells.get(1);
      if (c == null)
         try {
            c = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(ConfigChannelListener.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException e) {
            c = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
         } catch (LinkageError e) {
            c = CallSiteLinker.keep(1, null, e);
         }
      return (MethodHandle) c.get();
   }

   // Links the call site once and then decrypts through it.
   private static final String decryptLinked(int a0, long a1) {
      CallSiteLinker c = CallSiteLinker.cells.get(0);
      if (c == null)
         try {
            c = CallSiteLinker.keep(0, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError e) {
            c = CallSiteLinker.keep(0, null, e);
         }
      try {
         return (String) ((CallSite) c.get()).getTarget().invokeExact(a0, a1);
      } catch (Throwable t) {
         throw CallSiteLinker.pass(t);
      }
   }
}
