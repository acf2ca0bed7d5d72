/*
 * Wraps a Runnable, or a consumer of the task itself, as a job for the BungeeCord scheduler. It
 * records the stack frame that created the task and registers the task with a ListenerRegistry for
 * the length of each run. An instance can be handed to the scheduler once: async, repeating or
 * delayed. Cancel stops the scheduled task and marks the instance as cancelled. The messages for a
 * second scheduling attempt are stored encrypted. Each of three message helpers lazily builds a
 * call site through the bootstrap c, which leads to a; a decrypts each string by index and caches
 * it. Linkage keeps the handles and call sites, one atomic cell each.
 */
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

public class PluginTask implements LoginSession {

  /**
   * Set by either constructor, and wraps the caller's job so the registry holds this task exactly
   * while the job runs.
   */
  private final Runnable job;
  private final String origin;

  /**
   * Null until a schedule method runs. A non-null value is what blocks a second scheduling, and it
   * stays set after cancel.
   */
  private ScheduledTask task;
  /**
   * False at construction and set to true by cancel, even when nothing was ever scheduled.
   */
  private boolean running;

  PluginTask(ListenerRegistry registry, Runnable originalJob) {
    // maskA works out to 2, because Integer.reverse of 1<<30 is 1<<1. Frame 0 is this constructor
    // and frame 1 its direct caller, so this records that caller's caller.
    this.origin = new Exception().getStackTrace()[maskA].toString();
    this.job = () -> {
      // The finally unregisters the task even when the job throws. For a repeating task, register
      // and unregister happen on every run.
      try {
        registry.register(this);
        originalJob.run();
      } finally {
        registry.unregister(this);
      }
    };
  }

  PluginTask(ListenerRegistry registry, Consumer<LoginSession> originalJob) {
    // callerFrameIndex also works out to 2. Shift distances 170 and -170 reduce mod 32 to 10 and
    // 22, giving 2048>>>10 = 2 and 2048<<22 = 0. Both constructors therefore record the same
    // frame.
    this.origin = new Exception().getStackTrace()[callerFrameIndex].toString();
    this.job = () -> {
      try {
        registry.register(this);
        // The consumer receives this task, so from inside the job it can cancel itself or read its
        // origin.
        originalJob.accept(this);
      } finally {
        registry.unregister(this);
      }
    };
  }

  public PluginTask runAsync2(Plugin plugin) {
    if (task != null) {
      // limitC is 0, so this asks for message index 0, decrypted under the key seedD ^ flagE.
      throw new IllegalStateException(asyncMessage(limitC, seedD ^ flagE));
    }
    // The scheduler's handle is kept so that cancel and get2 can reach it.
    task = plugin.getProxy().getScheduler().runAsync(plugin, job);
    return this;
  }

  public PluginTask scheduleRepeating(Plugin plugin, long initialDelay, long delay, TimeUnit unit) {
    if (task != null) {
      // indexMask is -1, because the shifts reduce to 2 and 30 and 0x3FFFFFFF | 0xC0000000 sets
      // every bit. So limitI & indexMask is 2 and this asks for message index 2.
      throw new IllegalStateException(repeatingMessage(limitI & indexMask, indexK));
    }
    // The first run comes after initialDelay, then one run every delay, both measured in unit.
    task = plugin.getProxy().getScheduler().schedule(plugin, job, initialDelay, delay, unit);
    return this;
  }

  public PluginTask scheduleDelayed(Plugin plugin, long delay, TimeUnit unit) {
    if (task != null) {
      // delayedMessageIndex is 1, so this asks for message index 1.
      throw new IllegalStateException(delayedMessage(delayedMessageIndex, indexG ^ sizeH));
    }
    task = plugin.getProxy().getScheduler().schedule(plugin, job, delay, unit);
    return this;
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T> T get2() {
    // The scheduled task is cast to whatever type the caller expects. A wrong type fails with
    // ClassCastException at the caller, and null comes back before any scheduling.
    return (T) task;
  }

  @Override
  public void cancel() {
    if (task != null) {
      task.cancel();
    }
    // keyL is Integer.reverse(MIN_VALUE), which is 1, so this always sets running to true.
    running = keyL != 0;
  }

  @Override
  public boolean isCancelled() {
    return running;
  }

  @Override
  public String getOrigin() {
    return origin;
  }

  // Looked up by name from the bootstrap method c.
  private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // The cache check below ignores the key. The key passed on the first call for an index
    // therefore decides the string that every later call for that index returns.
    long mixedKey = key ^ 0x37L ^ 0xE74028D71D2C2875L;
    if (decryptStrings[index] == null) {
      Cipher cipher;
      SecretKeyFactory keyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
        keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
      } catch (Exception ex) {
        throw new RuntimeException(StringDecoder7.F("\u0568\u0575\u0574\u0537\u0577\u0573\u056e\u0577\u0582\u0571\u053e\u057c\u0580\u0579\u057c\u0582\u0544\u08b6\u08dd\u08e0\u08c1\u08bd\u08bb\u08d9\u08b8\u08be", (byte) 73, 70));
      }
      // The key bytes are mixedKey in big-endian order: byte i is (mixedKey << 8i) >>> 56. For
      // example, 0x0102030405060708 gives the bytes 01 through 08.
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (mixedKey >>> 56);
      for (int i = 1; i < 8; ++i) {
        keyBytes[i] = (byte) (mixedKey << (i * 8) >>> 56);
      }
      // Mode 2 is Cipher.DECRYPT_MODE.
      cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      // The stored text is Base64-decoded, decrypted, and read as UTF-8. An index outside 0..2
      // throws ArrayIndexOutOfBoundsException at the null check above.
      decryptStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(cryptedStrings[index])), StandardCharsets.UTF_8);
    }
    return decryptStrings[index];
  }

  private static int keyL = Integer.reverse(Integer.MIN_VALUE);

  private static long seedD = Long.reverse(4691405998470406983L);

  private static long flagE = Long.reverse(-1441151880758558720L);

  private static int maskA = Integer.reverse(1073741824);

  private static long indexK = Long.reverse(-5973117919142927545L);

  private static long sizeH = Long.reverse(-1441151880758558720L);

  private static long indexG = Long.reverse(4691405998470406983L);

  private static int limitI = Integer.reverse(1073741824);

  private static int limitC = Integer.reverse(0);

  private static long indexN;

  private static int delayedMessageIndex = Integer.reverse(Integer.MIN_VALUE);

  private static int indexMask = -1 >>> 162 | -1 << ~162 + 1;

  private static int callerFrameIndex = (2048 >>> 170 | 2048 << -170) & ~0;

  private static int decryptedSize = Integer.reverse(-1073741824);

  private static int encryptedSize = Integer.reverse(-1073741824);

  /**
   * Both arrays have 3 slots, because Integer.reverse(0xC0000000) is 3. decryptStrings is the
   * per-index cache that a fills.
   */
  private static String[] decryptStrings = new String[decryptedSize];

  private static String[] cryptedStrings = new String[encryptedSize];

  static {
    // Static fields initialize in textual order before this block runs, so both arrays already
    // exist when it fills them.
    loadEncryptedStrings();
  }

  // Bootstrap method for the call sites below; links them to a(int, long).
  private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
    try {
      // The found method is adapted with asType to the type the call site requests. That is what
      // lets the helpers' invokeExact with (int, long) returning String match.
      return new MutableCallSite(lookup.findStatic(PluginTask.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("\u04f3\u0515\u0517\u04f7\u051b\u053a\u0532\u0548\u0534\u0503\u0541\u0537\u0545\u053f\u0508\u052d\u054f\u054e\u0546\u054c\u0546\u051b", (byte) 15, 69), PluginTask.class.getClassLoader())).asType(type));
    } catch (Exception ex) {
      // A lookup failure becomes a RuntimeException whose message includes the requested name and
      // type, with the cause kept.
      throw new RuntimeException(StringDecoder7.B("\u0100\u010d\u010c\u00cf\u010f\u010b\u0106\u010f\u011a\u0109\u00d6\u0114\u0118\u0111\u0114\u011a\u00dc\u044e\u0475\u0478\u0459\u0455\u0453\u0471\u0450\u0456\u00f1", (byte) 15, 66) + name + StringDecoder7.F("\u0505", (byte) 15, 70) + type.toString(), ex);
    }
  }

  private static void loadEncryptedStrings() {
    try {
      indexN = -2106295107469911934L;
      // The key bytes are derived the same way as in a, minus the extra 0x37.
      long mixedKey = indexN ^ 0xE74028D71D2C2875L;
      Cipher cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (mixedKey >>> 56);
      for (int i = 1; i < 8; ++i) {
        keyBytes[i] = (byte) (mixedKey << (i * 8) >>> 56);
      }
      cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      // Slot 0 fills all three entries of cryptedStrings, one per message index.
      int count = 1;
      for (int slot = 0; slot < count; slot++) {
        switch (slot) {
          case 0:
            cryptedStrings[0] = StringDecoder7.A("\u0123\u0145\u0115\u0152\u0152\u0126\u0152\u0158\u014d\u0159\u015a\u0135\u0141\u011b\u0135\u013b\u0161\u0165\u0153\u0123\u0148\u0162\u015e\u0123\u0125\u015d\u0167\u012b\u015b\u0125\u0166\u014d", (byte) 47, 65);
            cryptedStrings[1] = StringDecoder7.C("\u0488\u04aa\u047a\u04b7\u04b7\u048b\u04b7\u04bd\u04b2\u04be\u04bf\u049a\u04a6\u0480\u049a\u04a0\u04c6\u04ca\u04b8\u0488\u04ad\u04c7\u04c3\u0488\u048a\u04c2\u04cc\u0490\u04c0\u048a\u04cb\u04b2", (byte) 47, 67);
            cryptedStrings[2] = StringDecoder7.A("\u0123\u0145\u0115\u0152\u0152\u0126\u0152\u0158\u014d\u0159\u015a\u0135\u0141\u011b\u0135\u013b\u0161\u0165\u0153\u0123\u0148\u0162\u015e\u0123\u0125\u015d\u0167\u012b\u015b\u0125\u0166\u014d", (byte) 47, 65);
            break;
          case 1:
            cryptedStrings[0] = StringDecoder7.E("\u0531\u0553\u0523\u0560\u0560\u0534\u0560\u0566\u055b\u0567\u0568\u0543\u054f\u0529\u0543\u0549\u056f\u0573\u0561\u0531\u0556\u056a\u0577\u0538\u0557\u0539\u0577\u0571\u0558\u0561\u0563\u056c\u0555\u0585\u0573\u055e\u055c\u0589\u0548\u056a\u055c\u0584\u056e\u0553", (byte) 47, 69);
            cryptedStrings[1] = StringDecoder7.B("\u0123\u0145\u0115\u0152\u0152\u0126\u0152\u0158\u014d\u0159\u015a\u0135\u0141\u011b\u0135\u013b\u0161\u0165\u0153\u0123\u0148\u0159\u015e\u0135\u016f\u0170\u0167\u0144\u014c\u0174\u013c\u0130\u0152\u015f\u016a\u0158\u0131\u0158\u0138\u0151\u0169\u015b\u0154\u0145", (byte) 47, 66);
            cryptedStrings[2] = StringDecoder7.A("\u0123\u0145\u0115\u0152\u0152\u0126\u0152\u0158\u014d\u0159\u015a\u0135\u0141\u011b\u0135\u013b\u0161\u0165\u0153\u0123\u0148\u0160\u0169\u0155\u0129\u0162\u013f\u014e\u0169\u013e\u0154\u0154\u0146\u013f\u0164\u0161\u0146\u0163\u017d\u0155\u0135\u015d\u013b\u0145", (byte) 47, 65);
            break;
          case 2:
            cryptedStrings[0] = StringDecoder7.F("\u0545\u0551\u055b\u0560\u0562\u053a\u0527\u056b\u055e\u0548\u0525\u0533", (byte) 47, 70);
            break;
          case 4:
            cryptedStrings[0] = StringDecoder7.A("\u012c\u0151\u0136\u0115\u0149\u0119\u0134\u011b\u015a\u013d\u0130\u0125", (byte) 47, 65);
            break;
          default:
            break;
        }
      }
    } catch (Throwable thrown) {
      // Errors propagate unchanged. Any other throwable leaves this static initializer and is
      // wrapped by the JVM in ExceptionInInitializerError.
      throw rethrow(thrown);
    }
  }

  /**
   * The unchecked cast to T lets any Throwable escape without a throws clause. The
   * RuntimeException return type only lets callers write throw rethrow(x).
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  private static String repeatingMessage(int index, long key) {
    // Cell 0 caches this helper's call site. Cells 2 and 3 serve the other two helpers, and cell 1
    // holds the bootstrap handle.
    Linkage linked = Linkage.cells.get(0);
    if (linked == null) {
      try {
        // Bootstraps with a lookup, a name and the (int, long) String type. If another thread
        // stored first, keep returns that thread's value instead.
        linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", messageType()), null);
      } catch (LinkageError error) {
        // A linkage failure is cached as well, so every later call rethrows the same error without
        // retrying.
        linked = Linkage.keep(0, null, error);
      }
    }
    try {
      // invokeExact needs the exact (int, long) String shape, which is why the cast to String sits
      // directly on the call.
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      // Any throwable from the target, checked ones included, is rethrown unchanged.
      throw Linkage.pass(thrown);
    }
  }

  private static MethodHandle bootstrapHandle() {
    Linkage linked = Linkage.cells.get(1);
    if (linked == null) {
      try {
        // The lookup only succeeds if c has the (Lookup, String, MethodType) Object signature that
        // bootstrapType builds.
        linked = Linkage.keep(1, MethodHandles.lookup().findStatic(PluginTask.class, "c", bootstrapType()), null);
      } catch (ReflectiveOperationException error) {
        // Reflective failures are turned into the matching LinkageError before they are cached.
        linked = Linkage.keep(1, null, Linkage.failure(error));
      } catch (LinkageError error) {
        linked = Linkage.keep(1, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  private static MethodType bootstrapType() {
    Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, parameters);
  }

  private static MethodType messageType() {
    Class<?>[] parameters = {int.class, long.class};
    return MethodType.methodType(String.class, parameters);
  }

  private static String asyncMessage(int index, long key) {
    // Works like repeatingMessage, but caches its call site in cell 2.
    Linkage linked = Linkage.cells.get(2);
    if (linked == null) {
      try {
        linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", messageType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(2, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String delayedMessage(int index, long key) {
    // Works like repeatingMessage, but caches its call site in cell 3.
    Linkage linked = Linkage.cells.get(3);
    if (linked == null) {
      try {
        linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", messageType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(3, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  // Lazily linked call sites and handles, one cell each.
  private static final class Linkage {
    /**
     * Four slots, each filled at most once; null means not yet linked.
     */
    static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);
    final Object value;
    final LinkageError error;

    Linkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static Linkage keep(int cell, Object value, LinkageError error) {
      // compareAndSet only replaces null, so the first value stored wins and every racing thread
      // reads that one back.
      cells.compareAndSet(cell, null, new Linkage(value, error));
      return cells.get(cell);
    }

    Object get() {
      // A cached error is thrown again on every get.
      if (error != null) {
        throw error;
      }
      return value;
    }

    static Object site(MethodHandle bootstrap, Object... arguments) {
      try {
        Object made = bootstrap.invokeWithArguments(arguments);
        // The result must be a CallSite whose target type equals the MethodType passed as the
        // third argument.
        if (!(made instanceof CallSite)) {
          throw new ClassCastException();
        }
        if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
          throw new WrongMethodTypeException();
        }
        return made;
      } catch (Error error) {
        // Errors pass through as they are. Any other throwable from the bootstrap is wrapped in
        // BootstrapMethodError.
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
      // A cause that is already a LinkageError is returned as it is.
      if (thrown.getCause() instanceof LinkageError) {
        return (LinkageError) thrown.getCause();
      }
      // The default is IncompatibleClassChangeError. The checks below replace it for access
      // failures, missing methods and missing fields.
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
      // The new error's cause is the exception's own cause if it has one, otherwise the reflective
      // exception itself.
      error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
      return error;
    }

    /**
     * Same unchecked rethrow as the outer class's rethrow.
     */
    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
      throw (T) thrown;
    }
  }


}
