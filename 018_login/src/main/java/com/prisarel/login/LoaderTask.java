package com.prisarel.login;

import com.prisarel.login.loader.platform.VelocityLoader;
import com.velocitypowered.api.scheduler.ScheduledTask;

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
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public class LoaderTask implements ControllableTask {

    private static long keyLow;
    private static int stringCount;
    static Set<Thread> activeThreads;
    private boolean stopped;
    private static int repeating;
    private static long seedB;
    private ScheduledTask scheduledTask;
    private static long seedD;
    private static int stringTableSize;
    private static long seedG;
    private static long cipherKey;
    private static long seedJ;
    private final Runnable taskRunnable;
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    private static int flagE;
    private static int flagF;
    private static int flagH;
    private static int flagL;
    private static int seedA = Integer.reverse(0);

    // Encoded constants and the string tables are set up when the class loads.
    static {
        seedB = Long.reverse(-1179857063969615259L);
        seedD = Long.reverse(5620492334958379008L);
        flagE = (16 >>> 68 | 16 << ~68 + 1) & ~0;
        flagF = Integer.reverse(-1);
        seedG = Long.reverse(-6800349398927994267L);
        flagH = Integer.reverse(1073741824);
        keyLow = Long.reverse(-1179857063969615259L);
        seedJ = Long.reverse(5620492334958379008L);
        repeating = (Integer.MIN_VALUE >>> 159 | Integer.MIN_VALUE << ~159 + 1) & ~0;
        flagL = Integer.reverse(Integer.MIN_VALUE);
        stringTableSize = Integer.reverse(-1073741824);
        stringCount = (3145728 >>> 148 | 3145728 << ~148 + 1) & ~0;
        decryptedStrings = new String[stringTableSize];
        encryptedStrings = new String[stringCount];
        initStrings();
        activeThreads = ConcurrentHashMap.newKeySet();
    }

    @Override
    public void start() {
        stopped = !!(flagL != 0);
        if (scheduledTask != null) {
            scheduledTask.cancel();
        }
    }

    public LoaderTask start(VelocityLoader plugin) {
        if (scheduledTask != null) throw new IllegalStateException(decryptSite(seedA, (seedB ^ seedD)));
        scheduledTask = plugin.getServer().getScheduler().buildTask(plugin, taskRunnable).schedule();
        return this;
    }

    // Fills the encrypted string table.
    private static void initStrings() {
       try {
          cipherKey = -6464677545744661001L;
          long key = cipherKey ^ 0x1eed69dee228219bL;
          Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
          SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
          byte[] keyBytes = new byte[8];
          keyBytes[0] = (byte)((int)(key >>> 56));

          for (int i = 1; i < 8; ++i) {
             keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
          }

          cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
          int count = 1;
          for (int step = 0; step < count; step++) {
             switch (step) {
                case 0:
                   encryptedStrings[0] = StringDecoder7.B("", (byte) 115, 66);
                   encryptedStrings[1] = StringDecoder7.A("", (byte) 115, 65);
                   encryptedStrings[2] = StringDecoder7.D("", (byte) 115, 68);
                   break;
                case 1:
                   encryptedStrings[0] = StringDecoder7.B("", (byte) 115, 66);
                   encryptedStrings[1] = StringDecoder7.A("", (byte) 115, 65);
                   encryptedStrings[2] = StringDecoder7.E("", (byte) 115, 69);
                   break;
                case 2:
                   encryptedStrings[0] = StringDecoder7.B("", (byte) 115, 66);
                   break;
                case 4:
                   encryptedStrings[0] = StringDecoder7.E("", (byte) 115, 69);
                   break;
                default:
                   break;
             }
          }
       } catch (Throwable thrown) {
          throw rethrow(thrown);
       }
    }

    @Override
    public boolean isRunning() {
        return !!(repeating != 0);
    }

    // Decrypts and caches the string at the given index; resolved by name from the bootstrap method.
    private static String a(int index, long keyArg) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
       long key = keyArg ^ 114L ^ 0x1eed69dee228219bL;
       if (decryptedStrings[index] == null) {
          Cipher cipher;
          SecretKeyFactory keyFactory;
          try {
             cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
             keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
          } catch (Exception e) {
             throw new RuntimeException(StringDecoder7.C("", (byte)80, 67));
          }

          byte[] keyBytes = new byte[8];
          keyBytes[0] = (byte)((int)(key >>> 56));

          for (int i = 1; i < 8; ++i) {
             keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
          }

          cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
          decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
       }

       return decryptedStrings[index];
    }

    public LoaderTask startDelayed(VelocityLoader plugin, long delayTicks, TimeUnit unit) {
        if (scheduledTask != null) throw new IllegalStateException(decryptSiteDelayed(flagE & flagF, seedG));
        scheduledTask = plugin.getServer().getScheduler().buildTask(plugin, taskRunnable)
                .delay(delayTicks, unit)
                .schedule();
        return this;
    }

    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(LoaderTask.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte)28, 66), LoaderTask.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte)28, 70) + name + StringDecoder7.E("", (byte)28, 69) + type.toString(), e);
        }
    }

    public LoaderTask startRepeating(VelocityLoader plugin, long delayTicks, long periodTicks, TimeUnit unit) {
        if (scheduledTask != null) throw new IllegalStateException(decryptSiteRepeating(flagH, (keyLow ^ seedJ)));
        scheduledTask = plugin.getServer().getScheduler().buildTask(plugin, taskRunnable)
                .delay(delayTicks, unit)
                .repeat(periodTicks, unit)
                .schedule();
        return this;
    }

    @Override
    public boolean isStopped() {
        return stopped;
    }

    @Override
    public Runnable createRunnable() {
        return taskRunnable;
    }

    LoaderTask(Consumer<ControllableTask> action) {
        this.taskRunnable = () -> {
            try {
                activeThreads.add(Thread.currentThread());
                action.accept(this);
            } finally {
                activeThreads.remove(Thread.currentThread());
            }
        };
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T unwrap() {
        return (T) scheduledTask;
    }

    @Generated
    LoaderTask(Runnable taskRunnable) {
        this.taskRunnable = taskRunnable;
    }

    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException rethrow(Throwable x) throws E {
       throw (E) x;
    }

    private static String decryptSite(int idA, long idB) {
       CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
       if (linked == null) {
          try {
             linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
          } catch (LinkageError error) {
             linked = CallSiteLinkage.keep(0, null, error);
          }
       }

       try {
          return (String) ((CallSite) linked.get()).getTarget().invokeExact(idA, idB);
       } catch (Throwable thrown) {
          throw CallSiteLinkage.pass(thrown);
       }
    }

    private static MethodHandle decryptHandle() {
       CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
       if (linked == null) {
          try {
             linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(LoaderTask.class, "", bootstrapType()), null);
          } catch (ReflectiveOperationException error) {
             linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
          } catch (LinkageError error) {
             linked = CallSiteLinkage.keep(1, null, error);
          }
       }

       return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
       Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
       return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
       Class[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
       return MethodType.methodType(String.class, parameters);
    }

    private static String decryptSiteDelayed(int idA, long idB) {
       CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
       if (linked == null) {
          try {
             linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
          } catch (LinkageError error) {
             linked = CallSiteLinkage.keep(2, null, error);
          }
       }

       try {
          return (String) ((CallSite) linked.get()).getTarget().invokeExact(idA, idB);
       } catch (Throwable thrown) {
          throw CallSiteLinkage.pass(thrown);
       }
    }

    private static String decryptSiteRepeating(int idA, long idB) {
       CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
       if (linked == null) {
          try {
             linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
          } catch (LinkageError error) {
             linked = CallSiteLinkage.keep(3, null, error);
          }
       }

       try {
          return (String) ((CallSite) linked.get()).getTarget().invokeExact(idA, idB);
       } catch (Throwable thrown) {
          throw CallSiteLinkage.pass(thrown);
       }
    }

    private static final class CallSiteLinkage {

       static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(4);
       final Object value;
       final LinkageError error;

       CallSiteLinkage(Object linked, LinkageError error) {
          this.value = linked;
          this.error = error;
       }

       static CallSiteLinkage keep(int index, Object linked, LinkageError error) {
          cells.compareAndSet(index, null, new CallSiteLinkage(linked, error));
          return cells.get(index);
       }

       Object get() {
          if (this.error != null) {
             throw this.error;
          }

          return this.value;
       }

       static Object site(MethodHandle table, Object... args) {
          try {
             Object callSite = table.invokeWithArguments(args);
             if (!(callSite instanceof CallSite)) {
                throw new ClassCastException();
             }

             if (!((CallSite)callSite).getTarget().type().equals(args[2])) {
                throw new WrongMethodTypeException();
             }

             return callSite;
          } catch (Error err) {
             throw err;
          } catch (Throwable throwable) {
             throw new BootstrapMethodError(throwable);
          }
       }

       static Object constant(MethodHandle bsm, Object... args) {
          try {
             if (bsm.type().parameterCount() < 2 || bsm.type().parameterType(0) != MethodHandles.Lookup.class) {
                throw new BootstrapMethodError();
             }

             return MethodHandles.identity((Class)args[2]).invoke(bsm.invokeWithArguments(args));
          } catch (Error err) {
             throw err;
          } catch (Throwable throwable) {
             throw new BootstrapMethodError(throwable);
          }
       }

       static LinkageError failure(ReflectiveOperationException error) {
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

       @SuppressWarnings("unchecked")
       static <E extends Throwable> RuntimeException pass(Throwable error) throws E {
          throw (E) error;
       }
    }
}
