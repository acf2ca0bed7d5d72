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
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.scheduler.ScheduledTask;

public class DelayedTask implements StorageBridge {

   private static final String[] solution = new String[3];
   private static final String[] guest = new String[3];

   private final String origin;
   private final Runnable runnable;
   private ScheduledTask task;
   private boolean cancelled;

   static {
      loadEncrypted();
   }

   DelayedTask(ReplyWaiter waiter, Runnable delayedTask) {
      this.origin = new Exception().getStackTrace()[2].toString();
      this.runnable = () -> {
         try {
            ReplyWaiter.register(this);
            delayedTask.run();
         } finally {
            ReplyWaiter.unregister(this);
         }
      };
   }

   DelayedTask(ReplyWaiter waiter, Consumer<StorageBridge> delayedTask) {
      this.origin = new Exception().getStackTrace()[2].toString();
      this.runnable = () -> {
         try {
            ReplyWaiter.register(this);
            delayedTask.accept(this);
         } finally {
            ReplyWaiter.unregister(this);
         }
      };
   }

   // encryption
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(DelayedTask.class,
               new String(new byte[]{97}, StandardCharsets.UTF_8),
               MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 16, 70),
                     DelayedTask.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.D("", (byte) 16, 68) + name
               + StringDecoder7.A("", (byte) 16, 65) + type.toString(), e);
      }
   }

   // looked up by its name through the bootstrap method
   private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
         InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long key = seed ^ 0x2AL ^ 0x19E83F5A55C8F2A6L;
      if (solution[index] == null) {
         Cipher cipher;
         SecretKeyFactory factory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 2, 67));
         }

         byte[] keyParam = new byte[8];
         keyParam[0] = (byte) (key >>> 56);

         for (int i = 1; i < 8; ++i) {
            keyParam[i] = (byte) (key << i * 8 >>> 56);
         }

         cipher.init(Cipher.DECRYPT_MODE,
               factory.generateSecret(new DESKeySpec(keyParam)),
               new IvParameterSpec(new byte[8])
         );

         solution[index] = new String(cipher.doFinal(Base64.getDecoder().decode(guest[index])), StandardCharsets.UTF_8);
      }
      return solution[index];
   }

   private static void loadEncrypted() {
      try {
         long seed = -8916306002398620585L;
         long key = seed ^ 0x19E83F5A55C8F2A6L;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         byte[] keyParam = new byte[8];
         keyParam[0] = (byte) (key >>> 56);
         for (int i = 1; i < 8; i++) {
            keyParam[i] = (byte) (key << i * 8 >>> 56);
         }
         cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyParam)), new IvParameterSpec(new byte[8]));
         int count = 1;
         int index = 0;
         while (index < count) {
            switch (index) {
               case 0:
                  guest[0] = StringDecoder7.C("", (byte) 39, 67);
                  guest[1] = StringDecoder7.E("", (byte) 39, 69);
                  guest[2] = StringDecoder7.F("", (byte) 39, 70);
                  break;
               case 1:
                  guest[0] = StringDecoder7.E("", (byte) 39, 69);
                  guest[1] = StringDecoder7.D("", (byte) 39, 68);
                  guest[2] = StringDecoder7.D("", (byte) 39, 68);
                  break;
               case 2:
                  guest[0] = StringDecoder7.B("", (byte) 39, 66);
                  break;
               case 4:
                  guest[0] = StringDecoder7.C("", (byte) 39, 67);
                  break;
               default:
                  break;
            }
            ++index;
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static String scheduleMessage(int index, long seed) {
      CallSiteCache cached = CallSiteCache.cells.get(0);
      if (cached == null) {
         try {
            cached = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
         } catch (LinkageError e) {
            cached = CallSiteCache.keep(0, null, e);
         }
      }
      try {
         return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      CallSiteCache cached = CallSiteCache.cells.get(1);
      if (cached == null) {
         try {
            cached = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(DelayedTask.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException e) {
            cached = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
         } catch (LinkageError e) {
            cached = CallSiteCache.keep(1, null, e);
         }
      }
      return (MethodHandle) cached.get();
   }

   private static MethodType bootstrapType() {
      return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
   }

   private static MethodType messageType() {
      return MethodType.methodType(String.class, new Class[]{int.class, long.class});
   }

   private static String repeatingMessage(int index, long seed) {
      CallSiteCache cached = CallSiteCache.cells.get(2);
      if (cached == null) {
         try {
            cached = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
         } catch (LinkageError e) {
            cached = CallSiteCache.keep(2, null, e);
         }
      }
      try {
         return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String runAsyncMessage(int index, long seed) {
      CallSiteCache cached = CallSiteCache.cells.get(3);
      if (cached == null) {
         try {
            cached = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
         } catch (LinkageError e) {
            cached = CallSiteCache.keep(3, null, e);
         }
      }
      try {
         return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static final class CallSiteCache {
      static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(4);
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

   @Override
   public void reload() {
      if (task != null) {
         task.cancel();
      }

      cancelled = true;
   }

   // getter's
   @Override
   public boolean isEnabled() {
      return cancelled;
   }

   @Override
   public String getName() {
      return origin;
   }

   @Override
   public <T> T get() {
      return (T) task;
   }

   // scheduler's
   public DelayedTask schedule(Plugin plugin, long delay, TimeUnit unit) {
      if (task != null) {
         throw new IllegalStateException(scheduleMessage(1, Long.reverse(-4743668858192707039L)));
      }

      task = plugin.getProxy().getScheduler().schedule(plugin, runnable, delay, unit);
      return this;
   }

   public DelayedTask scheduleRepeating(Plugin plugin, long delay, long repeat, TimeUnit unit) {
      if (task != null) {
         throw new IllegalStateException(repeatingMessage(2,
               Long.reverse(-1573134720523877855L) ^ Long.reverse(6052837899185946624L)));
      }

      task = plugin.getProxy().getScheduler().schedule(plugin, runnable, delay, repeat, unit);
      return this;
   }

   public DelayedTask runAsync(Plugin plugin) {
      if (task != null) {
         throw new IllegalStateException(runAsyncMessage(0,
               Long.reverse(-1573134720523877855L) ^ Long.reverse(6052837899185946624L)));
      }

      task = plugin.getProxy().getScheduler().runAsync(plugin, runnable);
      return this;
   }
}
