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

/**
 * Wraps one action for the BungeeCord scheduler. It reports start and end to a TaskRegistry around
 * every run, takes its name from a stack frame captured at construction, and can be bound to at
 * most one ScheduledTask.
 */
public class ScheduledJob implements ConnectionHandler {
   private static int siteIndexF;
   private static int siteFlagC;
   private static int callerIndex = Integer.reverse(1073741824);
   private static int siteIndexH;
   private static String[] decryptedStrings;
   private final String origin;
   private static int siteMaskD;
   private static long key;
   private static int altCallerIndex = 64 >>> 5 | 64 << -5 & -1;
   private static String[] encryptedStrings;
   private boolean cancelled;
   private ScheduledTask task;
   private static long siteSeedE;
   private final Runnable action;
   private static long siteSeedI;
   private static int encryptedCount;
   private static long siteSeedG;
   private static int cancelFlag;
   private static int stringCount;

    public ScheduledJob scheduleRepeating(Plugin plugin, long delay, long period, TimeUnit unit) {
      // A job binds to one scheduled task only. A second call on any schedule method throws, and
      // task is set only after the scheduler returns, so a failed schedule leaves the job
      // reusable.
      if(this.task != null) {
         // siteIndexH is 2, so this reads the third cached message.
         throw new IllegalStateException(message0(siteIndexH, siteSeedI));
      } else {
         ScheduledTask scheduled = plugin.getProxy().getScheduler().schedule(plugin, this.action, delay, period, unit);
         this.task = scheduled;
         return this;
      }
   }

   private static void initEncryptedStrings() {
      try {
         key = -1649636662890743584L;
         long derivedKey = key ^ 0xb94694178914608L;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte)68, (byte)69, (byte)83, (byte)47, (byte)67, (byte)66, (byte)67, (byte)47, (byte)80, (byte)75, (byte)67, (byte)83, (byte)53, (byte)80, (byte)97, (byte)100, (byte)100, (byte)105, (byte)110, (byte)103}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte)68, (byte)69, (byte)83}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         // Key bytes go out most significant first: 0x0102030405060708 becomes {1,2,3,4,5,6,7,8}.
         keyBytes[0] = (byte)((int)(derivedKey >>> 56));

         for(int index = 1; index < 8; ++index) {
            keyBytes[index] = (byte)((int)(derivedKey << index * 8 >>> 56));
         }

         // Mode 2 is Cipher.DECRYPT_MODE.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // With count at 1, only case 0 runs, filling encryptedStrings slots 0 to 2.
         int count = 1;
         int step = 0;

         while(true) {
            if(step < count) {
               switch(step) {
               case 0:
                  encryptedStrings[0] = StringDecoder7.C("\u049d\u048e\u049e\u049d\u048d\u045a\u0493\u049d\u047e\u0499\u0498\u0489\u0461\u0486\u048b\u0480\u049d\u04af\u04b0\u04a8\u04aa\u0481\u0473\u049f\u0494\u046f\u048b\u04b0\u048c\u04a9\u0492\u04a7", (byte)37, 67);
                  encryptedStrings[1] = StringDecoder7.A("\u0142\u0133\u0143\u0142\u0132\u00ff\u0138\u0142\u0123\u013e\u013d\u012e\u0106\u012b\u0130\u0125\u0142\u0154\u0155\u014d\u014f\u0126\u0118\u0144\u0139\u0114\u0130\u0155\u0131\u014e\u0137\u014c", (byte)37, 65);
                  encryptedStrings[2] = StringDecoder7.C("\u049d\u048e\u049e\u049d\u048d\u045a\u0493\u049d\u047e\u0499\u0498\u0489\u0461\u0486\u048b\u0480\u049d\u04af\u04b0\u04a8\u04aa\u0481\u0473\u049f\u0494\u046f\u048b\u04b0\u048c\u04a9\u0492\u04a7", (byte)37, 67);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.D("\u049d\u048e\u049e\u049d\u048d\u045a\u0493\u049d\u047e\u0499\u0498\u0489\u0461\u0486\u048b\u0480\u049d\u04af\u04b0\u04a8\u04aa\u0489\u0482\u048a\u04a4\u046f\u04aa\u0487\u0499\u04a2\u0485\u04af", (byte)37, 68);
                  encryptedStrings[1] = StringDecoder7.D("\u049d\u048e\u049e\u049d\u048d\u045a\u0493\u049d\u047e\u0499\u0498\u0489\u0461\u0486\u048b\u0480\u049d\u04af\u04b0\u04a8\u04aa\u0482\u048a\u04ac\u04ab\u0486\u048a\u04ae\u04a8\u0479\u046d\u0493", (byte)37, 68);
                  encryptedStrings[2] = StringDecoder7.B("\u0142\u0133\u0143\u0142\u0132\u00ff\u0138\u0142\u0123\u013e\u013d\u012e\u0106\u012b\u0130\u0125\u0142\u0154\u0155\u014d\u014f\u012d\u0154\u0153\u014b\u0125\u012e\u0115\u013f\u0157\u014e\u0153\u0162\u0136\u0141\u0138\u0132\u0125\u0163\u0154\u0143\u016a\u0123\u0131", (byte)37, 66);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.E("\u054a\u0517\u0513\u051b\u0514\u055b\u0560\u0554\u0537\u0540\u0551\u054d\u053d\u0553\u0525\u0557\u056a\u0533\u0547\u054c\u054b\u0545\u0569\u053e\u053e\u052e\u054e\u0564\u0569\u0568\u0559\u0530", (byte)37, 69);
                  break;
               case 3:
               default:
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.B("\u0133\u0111\u0142\u010e\u0102\u0141\u0129\u0120\u0126\u0147\u013a\u0126\u0145\u012a\u011a\u0139\u0132\u010b\u0106\u0150\u014e\u0155\u011c\u011d", (byte)37, 66);
               }

               ++step;
               continue;
            }

            return;
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

    public ScheduledJob scheduleDelayed(Plugin plugin, long delay, TimeUnit unit) {
      if(this.task != null) {
         // siteIndexF is Integer.reverse(MIN_VALUE) = 1.
         throw new IllegalStateException(message1(siteIndexF, siteSeedG));
      } else {
         ScheduledTask scheduled = plugin.getProxy().getScheduler().schedule(plugin, this.action, delay, unit);
         this.task = scheduled;
         return this;
      }
   }

   @Override
   public <T> T getValue() {
      // Unchecked cast: a caller that asks for anything other than ScheduledTask gets a
      // ClassCastException at its own call site. Before scheduling this is null.
      return (T)(this.task);
   }

    @Override
    public void start() {
      if(this.task != null) {
         this.task.cancel();
      }

      // cancelFlag computes to 1 (2^28 >>> 28, while 2^28 << 4 overflows to 0), so this always
      // sets cancelled to true. That happens whether or not a task existed.
      this.cancelled = cancelFlag != 0;
   }

    @Override
    public String getName() {
      return this.origin;
   }

    ScheduledJob(TaskRegistry registry, Runnable runnable) {
      // Frame 0 is this constructor, so callerIndex (Integer.reverse(2^30) = 2) names the caller
      // of whoever called it. If the JVM omits frames from the trace, this index can land
      // elsewhere or fall out of range.
      this.origin = (new Exception()).getStackTrace()[callerIndex].toString();
      // onTaskEnd sits in finally, so it runs even when the runnable throws or onTaskStart itself
      // throws.
      this.action = () -> {
         try {
            registry.onTaskStart(this);
            runnable.run();
         } finally {
            registry.onTaskEnd(this);
         }

      };
   }

    @Override
    public boolean isReady() {
      return this.cancelled;
   }

    public ScheduledJob runAsync(Plugin plugin) {
      if(this.task != null) {
         // siteFlagC is 0 and siteMaskD is -1, so the index is 0.
         throw new IllegalStateException(message2(siteFlagC & siteMaskD, siteSeedE));
      } else {
         ScheduledTask scheduled = plugin.getProxy().getScheduler().runAsync(plugin, this.action);
         this.task = scheduled;
         return this;
      }
   }

    /**
     * Same unchecked rethrow as CallSiteCache.pass, which lets the static initializer surface any
     * failure as-is.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

    // Decrypts the string at the given index once and caches it.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // Each entry is decrypted on first use and cached. Concurrent first calls may both decrypt,
      // but each stores the same text.
      long derivedKey = seed ^ 104L ^ 0xb94694178914608L;
      if(decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{(byte)68, (byte)69, (byte)83, (byte)47, (byte)67, (byte)66, (byte)67, (byte)47, (byte)80, (byte)75, (byte)67, (byte)83, (byte)53, (byte)80, (byte)97, (byte)100, (byte)100, (byte)105, (byte)110, (byte)103}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte)68, (byte)69, (byte)83}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("\u00fe\u010b\u010a\u00cd\u010d\u0109\u0104\u010d\u0118\u0107\u00d4\u0112\u0116\u010f\u0112\u0118\u00da\u0461\u046f\u0464\u0477\u0469\u0451\u0478\u044e\u0472\u0467\u0471", (byte)14, 65));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(derivedKey >>> 56));

         for(int position = 1; position < 8; ++position) {
            keyBytes[position] = (byte)((int)(derivedKey << position * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // The stored entry must be Base64 text whose decrypted bytes are UTF-8.
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedStrings[index];
   }

    // Bootstrap that links a call site to the string decryption method.
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         MethodHandle handle = lookup.findStatic(ScheduledJob.class, new String(new byte[]{(byte)97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("\u04f4\u0516\u0518\u04f8\u051c\u053b\u0533\u0549\u0535\u0504\u0542\u0538\u0546\u0540\u0509\u052e\u0550\u054f\u0547\u054d\u0547\u051c", (byte)16, 70), ScheduledJob.class.getClassLoader()));
         // asType adapts the handle to the requested call type, and CallSiteCache.site then
         // insists the target type matches exactly.
         return new MutableCallSite(handle.asType(type));
      } catch (Exception e) {
         // The message carries the requested name and type so a failed link can be traced. The
         // name argument is not used otherwise.
         throw new RuntimeException(StringDecoder7.D("\u0448\u0455\u0454\u0417\u0457\u0453\u044e\u0457\u0462\u0451\u041e\u045c\u0460\u0459\u045c\u0462\u0424\u07ab\u07b9\u07ae\u07c1\u07b3\u079b\u07c2\u0798\u07bc\u07b1\u07bb\u043b", (byte)16, 68) + name + StringDecoder7.B("\u00d9", (byte)16, 66) + type.toString(), e);
      }
   }

   private static String message0(int index, long seed) {
      // Cells 0, 2 and 3 hold the message call sites, and cell 1 holds the bootstrap handle. A
      // link failure is stored too, so every later call rethrows the same LinkageError instead of
      // retrying.
      CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(0);
      if(linked == null) {
         try {
            linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", messageType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(0, (Object)null, error);
         }
      }

      try {
         // invokeExact needs the exact (int, long)String shape from messageType(). Changing the
         // argument types or dropping the cast gives WrongMethodTypeException.
         return (String)((MethodHandle)((CallSite)linked.get()).getTarget()).invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static final class CallSiteCache {
      final LinkageError error;
      final Object value;
      static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(4);


      CallSiteCache(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * Maps reflective failures onto the matching LinkageError subtype, with later checks
       * overriding the IncompatibleClassChangeError default. An existing LinkageError cause is
       * returned unchanged.
       */
      static LinkageError failure(ReflectiveOperationException thrown) {
         if(thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         } else {
            IncompatibleClassChangeError error = new IncompatibleClassChangeError(thrown.getMessage());
            if(thrown instanceof IllegalAccessException) {
               error = new IllegalAccessError(thrown.getMessage());
            }

            if(thrown instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(thrown.getMessage());
            }

            if(thrown instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(thrown.getMessage());
            }

            error.initCause(thrown.getCause() == null?thrown:thrown.getCause());
            return error;
         }
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if(bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
               // Passing the result through identity of arguments[2] checks and converts it to
               // that type. Errors pass through, and other throwables are wrapped in
               // BootstrapMethodError.
               return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } else {
               throw new BootstrapMethodError();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            // The bootstrap must produce a CallSite whose target type equals arguments[2].
            if(!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if(!((CallSite)made).getTarget().type().equals(arguments[2])) {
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

      static CallSiteCache keep(int cell, Object value, LinkageError error) {
         // compareAndSet lets the first writer win. Later callers get that winner's entry back, so
         // all threads share one call site or one failure.
         cells.compareAndSet(cell, null, new CallSiteCache(value, error));
         return (CallSiteCache)cells.get(cell);
      }

      Object get() {
         if(this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * T is erased, so checked throwables propagate unwrapped and undeclared. The
       * RuntimeException return type lets callers write throw.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T)thrown;
      }
   }

   private static String message2(int index, long seed) {
      CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(3);
      if(linked == null) {
         try {
            linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", messageType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(3, (Object)null, error);
         }
      }

      try {
         return (String)((MethodHandle)((CallSite)linked.get()).getTarget()).invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String message1(int index, long seed) {
      CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(2);
      if(linked == null) {
         try {
            linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", messageType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(2, (Object)null, error);
         }
      }

      try {
         return (String)((MethodHandle)((CallSite)linked.get()).getTarget()).invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodHandle bootstrapHandle() {
      CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(1);
      if(linked == null) {
         try {
            linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(ScheduledJob.class, "c", bootstrapType()), (LinkageError)null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteCache.keep(1, (Object)null, CallSiteCache.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(1, (Object)null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType messageType() {
      Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, parameters);
   }

   static {
      // Static fields are assigned in this order because the array sizes must exist before
      // initEncryptedStrings writes into encryptedStrings.
      siteFlagC = 0 >>> 14 | 0 << -14;
      siteMaskD = -1 >>> 71 | -1 << -71;
      siteSeedE = Long.reverse(1233414412468672663L);
      siteIndexF = Integer.reverse(-2147483648);
      siteSeedG = Long.reverse(1233414412468672663L);
      siteIndexH = Integer.reverse(1073741824);
      siteSeedI = Long.reverse(1233414412468672663L);
      cancelFlag = 268435456 >>> 124 | 268435456 << -124 & -1;
      // 3 * 2^26 >>> 26 gives 3, and the left shift by 6 overflows to 0, so both arrays hold 3
      // entries. That fits message indices 0, 1 and 2.
      stringCount = 201326592 >>> 122 | 201326592 << -122 & -1;
      encryptedCount = Integer.reverse(-1073741824);
      decryptedStrings = new String[stringCount];
      encryptedStrings = new String[encryptedCount];
      initEncryptedStrings();
   }

    ScheduledJob(TaskRegistry registry, Consumer<ConnectionHandler> consumer) {
      // altCallerIndex works out to 2 as well: 64 >>> 5 is 2, and 64 << 27 overflows to 0.
      this.origin = (new Exception()).getStackTrace()[altCallerIndex].toString();
      this.action = () -> {
         try {
            registry.onTaskStart(this);
            consumer.accept(this);
         } finally {
            registry.onTaskEnd(this);
         }

      };
   }
}
