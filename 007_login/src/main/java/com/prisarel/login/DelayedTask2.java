package com.prisarel.login;

import io.papermc.paper.threadedregions.scheduler.ScheduledTask;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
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

public class DelayedTask2 implements AccountHandle {

   private final String creationSite;
   private final Consumer<ScheduledTask> taskConsumer;
   private final boolean async;
   @Nullable
   private final Player owner;
   private ScheduledTask scheduledTask;
   private boolean enabled;


    private static String[] decryptedCache;
    private static int cacheSize;
    private static String[] stringCache;
    private static int poolSize;
    private static int stackFrameIndex;
    private static int callerFrameIndex;


    private static long cipherKeySeed;


    private static int messageIndexA;
    private static long messageKeyA;
    private static long messageKeyB;


    private static int messageIndexB;
    private static long messageKeyC;
    private static long messageKeyD;


    private static long messageKeyE;
    private static long playerDelayDivisor;
    private static long globalDelayDivisor;


    private static long repeatDelayTicks;
    private static long repeatPeriodTicks;
    private static long globalRepeatPeriod;
    private static long globalRepeatInterval;

    private static int fixedRateFlag;
    private static int intervalFlag;
    private static int cancelFlag;
       static {
         cipherKeySeed = -3441493537655348807L;

         stackFrameIndex = (262144 >>> 49 | 262144 << -49) & ~0;


         callerFrameIndex = 2097152 >>> 116 | 2097152 << ~116 + 1;


         messageKeyC = Long.reverse(-7096543821879919605L);
      messageKeyD = Long.reverse(-2305843009213693952L);

      messageIndexA = 524288 >>> 51 | 524288 << ~51 + 1;


      messageKeyA = Long.reverse(-7096543821879919605L);
      messageKeyB = Long.reverse(-2305843009213693952L);

      messageIndexB = Integer.reverse(0);


      playerDelayDivisor = Long.reverse(5476377146882523136L);
      globalDelayDivisor = Long.reverse(5476377146882523136L);

      fixedRateFlag = Integer.reverse(-1);
      intervalFlag = Integer.reverse(1073741824);


      messageKeyE = Long.reverse(9044357242615938059L);


      repeatDelayTicks = Long.reverse(5476377146882523136L);

      repeatPeriodTicks = Long.reverse(5476377146882523136L);
      globalRepeatPeriod = Long.reverse(5476377146882523136L);
      globalRepeatInterval = Long.reverse(5476377146882523136L);
      cancelFlag = Integer.reverse(Integer.MIN_VALUE);

      poolSize = Integer.reverse(-1073741824);

      cacheSize = Integer.reverse(-1073741824);

      decryptedCache = new String[poolSize];
      stringCache = new String[cacheSize];
      initStrings();
   }

   @Override
   public boolean isEnabled() {
      return this.enabled;
   }

    static void cancelPluginTasks(JavaPlugin plugin) {
        Bukkit.getAsyncScheduler().cancelTasks(plugin);
        Bukkit.getGlobalRegionScheduler().cancelTasks(plugin);
    }

       // Resolved by name ("a") from the bootstrap method, so this name must stay.
       private static String a(int stringIndex, long salt) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {

         long key = salt ^ 7L ^ 0x38c26f4ed1ae3b59L;


         if( decryptedCache[stringIndex] == null) {

            Cipher cipher;
            SecretKeyFactory keyFactory;

            try {
               cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
               keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
               throw new RuntimeException(StringDecoder7.F("",(byte) 16, 70));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(key >>> 56));


               for(int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)((int)(key << 8 * i >>> 56));
               }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedCache[stringIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(stringCache[stringIndex])), StandardCharsets.UTF_8);

         }


         return decryptedCache[stringIndex];
      }

    private static Object bootstrap(java.lang.invoke.MethodHandles.Lookup lookup, String name, java.lang.invoke.MethodType type) {
        try {
            java.lang.invoke.MutableCallSite site = new java.lang.invoke.MutableCallSite(lookup.findStatic(DelayedTask2.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), java.lang.invoke.MethodType.fromMethodDescriptorString(StringDecoder7.F("",(byte) 79, 70), DelayedTask2.class.getClassLoader())).asType(type));

            return site;
        } catch (Exception e) {
        throw new RuntimeException(StringDecoder7.D("",(byte) 79, 68) + name + StringDecoder7.F("",(byte) 79, 70) + type.toString(), e);
      }
    }



    @Override
    public <T> T getTask() {
      return (T) this.scheduledTask;
   }

   @Override
   public void refresh() {
      if (this.scheduledTask != null) {
         this.scheduledTask.cancel();
      }

      this.enabled = cancelFlag != 0;
   }

   @Override
   public String getName() {
      return this.creationSite;
   }

    public DelayedTask2 runLater(JavaPlugin plugin, long delay, TimeUnit timeUnit) {
      if (plugin.isEnabled()) {
         if (this.scheduledTask == null) {
            if (this.owner != null) {
               this.scheduledTask = this.owner.getScheduler().runDelayed(plugin, this.taskConsumer, () -> this.taskConsumer.accept(null), timeUnit.toMillis(delay) / playerDelayDivisor);
            } else if (this.async) {
               this.scheduledTask = Bukkit.getAsyncScheduler().runDelayed(plugin, this.taskConsumer, delay, timeUnit);
            } else {
               this.scheduledTask = Bukkit.getGlobalRegionScheduler().runDelayed(plugin, this.taskConsumer, timeUnit.toMillis(delay) / globalDelayDivisor);
            }
         } else {
            throw new IllegalStateException(linkString0(messageIndexA, messageKeyA ^ messageKeyB));
         }
      }

      return this;
   }

    public DelayedTask2 runNow2(JavaPlugin plugin) {
      if (plugin.isEnabled()) {
         if (this.scheduledTask == null) {
            if (this.owner != null) {
               this.scheduledTask = this.owner.getScheduler().run(plugin, this.taskConsumer, () -> this.taskConsumer.accept(null));
            } else if (this.async) {
               this.scheduledTask = Bukkit.getAsyncScheduler().runNow(plugin, this.taskConsumer);
            } else {
               this.scheduledTask = Bukkit.getGlobalRegionScheduler().run(plugin, this.taskConsumer);
            }
         } else {
            throw new IllegalStateException(linkString1(messageIndexB, messageKeyC ^ messageKeyD));
         }
      }

      return this;
   }

    public DelayedTask2 runAtFixedRate2(JavaPlugin plugin, long initialDelay, long period, TimeUnit timeUnit) {
      if (plugin.isEnabled()) {
         if (this.scheduledTask == null) {
            if (this.owner != null) {
               this.scheduledTask = this.owner.getScheduler().runAtFixedRate(plugin, this.taskConsumer, () -> this.taskConsumer.accept(null), timeUnit.toMillis(initialDelay) / repeatDelayTicks, timeUnit.toMillis(period) / repeatPeriodTicks);
            } else if (this.async) {
               this.scheduledTask = Bukkit.getAsyncScheduler().runAtFixedRate(plugin, this.taskConsumer, initialDelay, period, timeUnit);
            } else {
               this.scheduledTask = Bukkit.getGlobalRegionScheduler().runAtFixedRate(plugin, this.taskConsumer, timeUnit.toMillis(initialDelay) / globalRepeatPeriod, timeUnit.toMillis(period) / globalRepeatInterval);
            }
         } else {
            throw new IllegalStateException(linkString2(intervalFlag & fixedRateFlag, messageKeyE));
         }
      }

      return this;
   }





    private static void initStrings() {

      long key = cipherKeySeed ^ 0x38c26f4ed1ae3b59L;


         try {
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                byte[] keyBytes = new byte[8];
                keyBytes[0] = (byte)((int)(key >>> 56));

               for(int i = 1; i < 8; ++i) {
                    keyBytes[i] = (byte)((int)(key << 8 * i >>> 56));
               }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            int operationCode = 0;
            int operationCount = 1;
               while(operationCode < operationCount) {
                  switch (operationCode) {
                     case 0:
                        stringCache[0] = StringDecoder7.B("", (byte) 43, 66);
                        stringCache[1] = StringDecoder7.E("", (byte) 43, 69);
                        stringCache[2] = StringDecoder7.B("", (byte) 43, 66);
                        break;
                     case 1:
                        stringCache[0] = StringDecoder7.E("", (byte) 43, 69);
                        stringCache[1] = StringDecoder7.F("", (byte) 43, 70);
                        stringCache[2] = StringDecoder7.A("", (byte) 43, 65);
                        break;
                     case 2:
                        stringCache[0] = StringDecoder7.B("", (byte) 43, 66);
                        break;
                     case 4:
                        stringCache[0] = StringDecoder7.D("", (byte) 43, 68);
                        break;
                  }

                  ++operationCode;
               }
         } catch (Throwable t) {
            throw sneakyThrow(t);
         }
      }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
      throw (T) t;
   }

    DelayedTask2(@Nullable Player player, boolean async, TaskRegistry taskRegistry, Consumer<AccountHandle> consumer) {
      this.creationSite = (new Exception()).getStackTrace()[callerFrameIndex].toString();
      this.async = async;
      this.owner = player;
      this.taskConsumer = t -> {
         try {
            taskRegistry.taskStarted(this);
            consumer.accept(this);
         } finally {
            taskRegistry.taskFinished(this);
         }

      };
   }

    DelayedTask2(@Nullable Player player, boolean async, TaskRegistry taskRegistry, Runnable runnable) {
      this.creationSite = (new Exception()).getStackTrace()[stackFrameIndex].toString();
      this.async = async;
      this.owner = player;
      this.taskConsumer = t -> {
         try {
            taskRegistry.taskStarted(this);
            runnable.run();
         } finally {
            taskRegistry.taskFinished(this);
         }

      };
   }

   final private static class LinkageCache {
      static final AtomicReferenceArray<LinkageCache> cells = new AtomicReferenceArray<>(4);
      final Object value;
      final LinkageError error;
      LinkageCache(Object value, LinkageError error) { this.value = value; this.error = error; }
      static LinkageCache keep(int index, Object value, LinkageError error) {
         cells.compareAndSet(index, null, new LinkageCache(value, error));
         return cells.get(index);
      }

      Object get() { if (error != null) throw error; else return value; }

      static Object site(MethodHandle method, Object... args) {
         Object callSite;
         try {
            callSite = method.invokeWithArguments(args);
            if (!(callSite instanceof CallSite)) throw new ClassCastException();
            if (! ((CallSite) callSite).getTarget().type().equals(args[2]) ) throw new WrongMethodTypeException();
         } catch (Error e) {
            throw e;
         } catch (Throwable t) {
            throw new BootstrapMethodError(t);
         }

         return callSite;
      }

      static Object constant(MethodHandle method, Object... args) {
         try {
            if ( method.type().parameterCount() < 2
                  || method.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class ) throw new BootstrapMethodError();
            return java.lang.invoke.MethodHandles.identity((Class<?>) args[2])
                   .invoke(method.invokeWithArguments(args));
         } catch (Error e) {
            throw e;
         } catch (Throwable t) {
            throw new BootstrapMethodError(t);
         }

      }

      static LinkageError failure(ReflectiveOperationException e) {
       if (e.getCause() instanceof LinkageError) {
          return (LinkageError) e.getCause();
       }
         LinkageError error = new IncompatibleClassChangeError(e.getMessage());
         if (e instanceof IllegalAccessException) error = new IllegalAccessError(e.getMessage());
         if (e instanceof NoSuchMethodException) error = new NoSuchMethodError(e.getMessage());
         if (e instanceof NoSuchFieldException) error = new NoSuchFieldError(e.getMessage());
         error.initCause(e.getCause() != null ? e.getCause() : e);
      return error;
   }

      static <T extends Throwable> RuntimeException pass(Throwable e) throws T { throw (T)e; }
   }

    private static String linkString0(int index, long salt) {
       LinkageCache linked = LinkageCache.cells.get(0);
       if (linked == null) try {
           MethodHandle mh = linkHandle();
           linked = LinkageCache.keep(0, LinkageCache.site(mh, java.lang.invoke.MethodHandles.lookup(), "", linkStringType()), null);
       } catch (LinkageError e) {
           linked = LinkageCache.keep(0, null, e);
       }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable t) {
            throw LinkageCache.pass(t);
        }
    }

    private static String linkString1(int index, long salt) {
        LinkageCache linked = LinkageCache.cells.get(2);
        if (linked == null)
            try {
                MethodHandle mh = linkHandle();
                linked = LinkageCache.keep(2, LinkageCache.site(mh, java.lang.invoke.MethodHandles.lookup(), "", linkStringType()), null);
            } catch (LinkageError e) {
                linked = LinkageCache.keep(2, null, e);
            }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, salt);

        } catch (Throwable t) {
            throw LinkageCache.pass(t);
        }
    }

    private static String linkString2(int index, long salt) {
        LinkageCache linked = LinkageCache.cells.get(3);
        if (linked == null)
            try {
                MethodHandle mh = linkHandle();
                linked = LinkageCache.keep(3, LinkageCache.site(mh, java.lang.invoke.MethodHandles.lookup(), "", linkStringType()), null);
            } catch (LinkageError e) {
                linked = LinkageCache.keep(3, null, e);
            }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable t) {
            throw LinkageCache.pass(t);
        }
    }

    private static MethodHandle linkHandle() {
        LinkageCache linked = LinkageCache.cells.get(1);
        if (linked == null)
            try {
                MethodHandle mh = java.lang.invoke.MethodHandles.lookup().findStatic(DelayedTask2.class, "",
                        linkHandleType());
                linked = LinkageCache.keep(1, mh, null);
            } catch (ReflectiveOperationException e) {
                linked = LinkageCache.keep(1, null, LinkageCache.failure(e));
            } catch (LinkageError e) {
                linked = LinkageCache.keep(1, null, e);
            }
        return (MethodHandle) linked.get();
    }

    private static MethodType linkHandleType() {
        Class<?> cls_1 = MethodHandles.Lookup.class;
        Class<?> cls_2 = String.class;
        Class<?> cls_3 = MethodType.class;
        Class<?> cls_rtype = Object.class;
        Class<?>[] parms = new Class<?>[] { cls_1, cls_2, cls_3 };
        return MethodType.methodType(cls_rtype, parms);
    }

    private static MethodType linkStringType() {
        Class<?> cls_p0 = int.class;
        Class<?> cls_p1 = long.class;
        Class<?> cls_rtype = String.class;
        Class<?>[] parms = new Class<?>[] { cls_p0, cls_p1 };
        return MethodType.methodType(cls_rtype, parms);
    }
}
