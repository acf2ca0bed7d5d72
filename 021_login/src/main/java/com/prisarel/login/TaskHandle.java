package com.prisarel.login;

import io.papermc.paper.threadedregions.scheduler.ScheduledTask;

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

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class TaskHandle implements ScheduledTask2 {
   @Nullable
   private final Player player;
   private final boolean async;
   private final Consumer<ScheduledTask> action;
   private ScheduledTask task;
   private boolean cancelled;
   private final String origin;
      
   TaskHandle(
      @Nullable Player player,
      boolean async,
      TaskExecutor taskExecutor,
      Consumer<ScheduledTask2> action) {
      super();
      this.origin = (new Exception()).getStackTrace()[callerFrame].toString();
      this.async = async;
      this.player = player;
      this.action = scheduledTask -> {
         try {
            taskExecutor.register(this);
            action.accept(this);
         } finally {
            taskExecutor.unregister(this);
         }
      };
   }

   public TaskHandle run(JavaPlugin plugin) {
      if (plugin.isEnabled()) {
         if (this.task != null) {
            throw new IllegalStateException(formatMessage(messageIndex, messageSeed ^ messageMask));
         }
         if (this.player != null) {
            this.task = this.player
               .getScheduler()
               .run(plugin, this.action, () -> this.action.accept((ScheduledTask)null));
         } else if (this.async) {
            this.task = Bukkit.getAsyncScheduler().runNow(plugin, this.action);
         } else {
            this.task = Bukkit.getGlobalRegionScheduler().run(plugin, this.action);
         }
      }

      return this;
   }

   public TaskHandle runDelayed(JavaPlugin plugin, long delay, TimeUnit timeUnit) {
      if (plugin.isEnabled()) {
         if (this.task != null) {
            throw new IllegalStateException(formatDelayMessage(delayMessageIndex, delayMessageSeed ^ delayMessageMask));
         }
         if (this.player != null) {
            long millis = timeUnit.toMillis(delay) / playerDelayDivisor;
            this.task = this.player
               .getScheduler()
               .runDelayed(plugin, this.action, () -> this.action.accept((ScheduledTask)null), millis);
         } else if (this.async) {
            this.task = Bukkit.getAsyncScheduler().runDelayed(plugin, this.action, delay, timeUnit);
         } else {
            long millis = timeUnit.toMillis(delay) / globalDelayDivisor;
            this.task = Bukkit.getGlobalRegionScheduler().runDelayed(plugin, this.action, millis);
         }
      }

      return this;
   }

   public TaskHandle runAtFixedRate(JavaPlugin plugin, long delay, long period, TimeUnit timeUnit) {
      if (plugin.isEnabled()) {
         if (this.task != null) {
            throw new IllegalStateException(
               formatRateMessage(rateMessageIndex, rateMessageSeed ^ rateMessageMask)
            );
         }
         if (this.player != null) {
            long m1 = timeUnit.toMillis(delay) / playerInitialDelayDivisor;
            long m2 = timeUnit.toMillis(period) / playerPeriodDivisor;
            this.task = this.player
               .getScheduler()
               .runAtFixedRate(plugin, this.action, () -> this.action.accept((ScheduledTask)null), m1, m2);
         } else if (this.async) {
            this.task = Bukkit.getAsyncScheduler().runAtFixedRate(plugin, this.action, delay, period, timeUnit);
         } else {
            long m1 = timeUnit.toMillis(delay) / globalInitialDelayDivisor;
            long m2 = timeUnit.toMillis(period) / globalPeriodDivisor;
            this.task = Bukkit.getGlobalRegionScheduler().runAtFixedRate(plugin, this.action, m1, m2);
         }
      }

      return this;
   }

   static void cancelAll(JavaPlugin plugin) {
      Bukkit.getAsyncScheduler().cancelTasks(plugin);
      Bukkit.getGlobalRegionScheduler().cancelTasks(plugin);
   }

   @Override
   public void cancel() {
      if (this.task != null) {
         this.task.cancel();
      }

      this.cancelled = cancelFlag != 0;
   }

   @Override
   public boolean isCancelled() {
      return this.cancelled;
   }

   @Override
   public String getOrigin() {
      return this.origin;
   }

   @Override
   public <V> V getTask() {
      return (V)this.task;
   }

   private static Object bootstrapStatic(MethodHandles.Lookup caller, String name, MethodType type) {
      try {
         MethodHandle HANDLE = caller.findStatic(TaskHandle.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte)101, 65), TaskHandle.class.getClassLoader()));
         return new MutableCallSite(HANDLE.asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.F("", (byte)101, 70) + name + StringDecoder7.A("", (byte)101, 65) + type.toString(), e);
      }
   }
   private static int callerFrame = ((65536 >>> (15)) | (65536 << (~(15) + 1)));
   private static int messageIndex = Integer.reverse(0);
   private static long messageSeed = (Long.reverse(7750904763775593537L));
   private static long messageMask = (Long.reverse(-3746994889972252672L));
   private static int delayMessageIndex = ((((131072 >>> (177)) | (131072 << (-177)))) & (~0));
   private static long delayMessageSeed = (Long.reverse(7750904763775593537L));
   private static long delayMessageMask = (Long.reverse(-3746994889972252672L));
   // Milliseconds per server tick
   private static long playerDelayDivisor = (Long.reverse(5476377146882523136L));
   private static long globalDelayDivisor = (Long.reverse(5476377146882523136L));
   private static int rateMessageIndex = ((int)(((int)(((int)256 >>> (167)) | ((int)256 << (-167))))));
   private static long rateMessageSeed = (Long.reverse(7750904763775593537L));
   private static long rateMessageMask = (Long.reverse(-3746994889972252672L));
   private static long playerInitialDelayDivisor = (Long.reverse(5476377146882523136L));
   private static long playerPeriodDivisor = (Long.reverse(5476377146882523136L));
   private static long globalInitialDelayDivisor = (Long.reverse(5476377146882523136L));
   private static long globalPeriodDivisor = (Long.reverse(5476377146882523136L));
   private static int cancelFlag = (((int)(((int)(((int)536870912 >>> (61)) | ((int)536870912 << (-61)))))) & (~0));
   private static int decodedSize = ((int)(((int)(((((int)3145728) >>> ((int)(((int)(((int)212))))))) | (((((int)3145728) << ((int)(((int)(~((int)((int)212))))) + 1))))))));
   private static int encryptedSize = ((((int)(((int)12582912) >>> ((int)(((int)(((int)(((int)(((int)118))))))))))) | (((((int)12582912) << ((int)(((int)(~((int)(((int)((int)118)))))) + 1)))))));
   private static String[] decodedStrings = new String[decodedSize];
   private static String[] encryptedStrings = new String[encryptedSize];

   static {
      testStaticInit();
   }

   private static int callerFrameAlt = Integer.reverse(1073741824);

   TaskHandle(
      @Nullable Player player,
      boolean async,
      TaskExecutor taskExecutor,
      Runnable action) {
      super();   
      this.origin = (new Exception()).getStackTrace()[callerFrameAlt].toString();
      this.async = async;
      this.player = player;
      this.action = scheduledTask -> {
         try {
            taskExecutor.register(this);
            action.run();
         } finally {
            taskExecutor.unregister(this);
         }
      };
   }

   private static void testStaticInit() {
      try
      {
         cipherKey = ((-9064517686909924906L));
         long keyBits = ((cipherKey) ^ (0xed53f0077b30a5bL));
         Cipher encCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         byte[] keyB = new byte[8]; keyB[0] = ((byte)(((int)(((long)(keyBits >>> 56L)) & (0xFFL))))); for (int byteIndex = 1; byteIndex < 8; byteIndex++) {keyB[byteIndex] = ((byte)(((int)(((long)(keyBits << (byteIndex * 8) >>> 56L)) & (0xFFL)))));}
         encCipher.init(2, skf.generateSecret(new DESKeySpec(keyB)), new IvParameterSpec(new byte[8]));

         for (int round = 0; round < 1; round++) {
            switch (round) {
               case 0: encryptedStrings[0] = StringDecoder7.B("", (byte)88, 66);
                  encryptedStrings[1] = StringDecoder7.F("", (byte)88, 70);
                  encryptedStrings[2] = StringDecoder7.C("", (byte)88, 67); break;
               case 1: encryptedStrings[0] = StringDecoder7.D("", (byte)88, 68);
                  encryptedStrings[1] = StringDecoder7.B("", (byte)88, 66);
                  encryptedStrings[2] = StringDecoder7.D("", (byte)88, 68); break;
               case 2: encryptedStrings[0] = StringDecoder7.D("", (byte)88, 68); break;
               case 4: encryptedStrings[0] = StringDecoder7.A("", (byte)88, 65); break;
               default: break;
            }
         }
      } catch (Throwable t) {
         throw sneakyThrow(t);
      }
   }


   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable exception) throws T {
      throw (T) exception;
   }

   private static String formatMessage(
      int stringIndex,
      long key
   ) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.store(0, CallSiteLinkage.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.store(0, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.resolve()).getTarget().invokeExact(stringIndex, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.rethrowUnchecked(thrown);
      }
   }


   private static MethodHandle bootstrapHandle() {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.store(1, MethodHandles.lookup().findStatic(TaskHandle.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteLinkage.store(1, null, CallSiteLinkage.toLinkageError(error));
         } catch (LinkageError error) {
            linked = CallSiteLinkage.store(1, null, error);
         }
      }

      return (MethodHandle)linked.resolve();
   }


   private static MethodType bootstrapType() {
      Class<?>[] parameters = new Class<?>[3];
      parameters[0] = MethodHandles.Lookup.class;
      parameters[1] = String.class;
      parameters[2] = MethodType.class;
      return MethodType.methodType(Object.class, parameters);
   }


   private static MethodType stringSiteType() {
      Class<?>[] parameters = new Class<?>[2];
      parameters[0] = int.class;
      parameters[1] = long.class;
      return MethodType.methodType(String.class, parameters);
   }


   private static String formatDelayMessage(
      int stringIndex,
      long key
   ) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.store(2, CallSiteLinkage.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.store(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.resolve()).getTarget().invokeExact(stringIndex, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.rethrowUnchecked(thrown);
      }
   }


   private static String formatRateMessage(
      int stringIndex,
      long key
   ) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.store(3, CallSiteLinkage.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.store(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.resolve()).getTarget().invokeExact(stringIndex, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.rethrowUnchecked(thrown);
      }
   }


   private static final class CallSiteLinkage {
      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(4);

      final Object value;

      final LinkageError error;


      CallSiteLinkage(Object value, LinkageError error) {
         super();
         this.value = value;
         this.error = error;
      }

      static CallSiteLinkage store(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
         return cells.get(cell);
      }

      Object resolve() {
         if (this.error != null) {
            throw this.error;
         }
         return this.value;
      }

      static LinkageError toLinkageError(ReflectiveOperationException error) {
         if (error.getCause() instanceof LinkageError) {
            return (LinkageError)error.getCause();
         }
         LinkageError linkageError = new IncompatibleClassChangeError(error.getMessage());
         if (error instanceof IllegalAccessException) {
            linkageError = new IllegalAccessError(error.getMessage());
         }
         if (error instanceof NoSuchMethodException) {
            linkageError = new NoSuchMethodError(error.getMessage());
         }
         if (error instanceof NoSuchFieldException) {
            linkageError = new NoSuchFieldError(error.getMessage());
         }
         linkageError.initCause(error.getCause() == null ? error : error.getCause());
         return linkageError;
      }

      static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable exception) throws T {
         throw (T) exception;
      }

      static Object bootstrapSite(MethodHandle bootstrap, Object... args) {
         try {
            Object made = bootstrap.invokeWithArguments(args);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            }
            if (!((CallSite)made).getTarget().type().equals(args[2])) {
               throw new WrongMethodTypeException();
            }
            return made;
         } catch (Error e) {
            throw e;
         } catch (Throwable t) {
            throw new BootstrapMethodError(t);
         }
      }

      static Object bootstrapConstant(MethodHandle bootstrap, Object... args) {
         try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }
            return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
         } catch (Error e) {
            throw e;
         } catch (Throwable t) {
            throw new BootstrapMethodError(t);
         }
      }

   }

   private static long cipherKey;

   // Resolved by name through bootstrapStatic
   private static String a(
      int stringIndex,
      long key
   ) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long keyBits = (((key) ^ (0x33L)) ^ (0xed53f0077b30a5bL));
      if (decodedStrings[stringIndex] == null) {
         Cipher decCipher;
         SecretKeyFactory skf;
         try {
            decCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte)49, 68));
         }
         byte[] keyB = new byte[8]; keyB[0] = ((byte)(((int)(((long)(keyBits >>> 56L)) & (0xFFL))))); for (int byteIndex = 1; byteIndex < 8; byteIndex++) {keyB[byteIndex] = ((byte)(((int)(((long)(keyBits << (byteIndex * 8) >>> 56L)) & (0xFFL)))));}
         decCipher.init(2, skf.generateSecret(new DESKeySpec(keyB)), new IvParameterSpec(new byte[8]));

         decodedStrings[stringIndex] = new String(decCipher.doFinal(Base64.getDecoder().decode(encryptedStrings[stringIndex])), StandardCharsets.UTF_8);
      }
      return decodedStrings[stringIndex];
   }
}
