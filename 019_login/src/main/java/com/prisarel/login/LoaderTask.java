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

public class LoaderTask implements SessionHandler {
   private static int traceDepthTask = 8192 >>> 172 | 8192 << ~172 + 1;
   private static long immediateKeyPart;
   private static int traceDepthHandle = 131072 >>> 176 | 131072 << -176;
   private final Runnable task;
   private final String origin;
   private static long delayedKey;
   private static int repeatingIndex;
   private static long immediateKeyMask;
   private static int cacheSize;
   private static int encryptedCount;
   private static long repeatingKey;
   private static int immediateIndex = Integer.reverse(0);
   private static int cancelledState;
   private static int delayedIndexBits;
   private static String[] decodedStrings;
   private ScheduledTask scheduledTask;
   private boolean done;
   private static long keySeed;
   private static String[] stringCache;
   private static int delayedIndexMask;

   public LoaderTask scheduleRepeating(VelocityLoader plugin, long delay, long time, TimeUnit unit) {
      if (scheduledTask != null) {
         throw new IllegalStateException(repeatingMessage(repeatingIndex, repeatingKey));
      }
      scheduledTask = plugin.getServer().getScheduler()
              .buildTask(plugin, task).delay(delay, unit).repeat(time, unit).schedule();
      return this;
   }

   LoaderTask(TaskHookHelper hookHelper, Consumer<SessionHandler> consumer) {
      this.origin = (new Exception()).getStackTrace()[traceDepthHandle].toString();
      this.task = () -> {
         try {
            hookHelper.onTaskStart(this);
            consumer.accept(this);
         } finally {
            hookHelper.onTaskEnd(this);
         }
      };
   }

   @Override
   public String getName() {
      return this.origin;
   }

   @Override
   public boolean isLocked() {
      return this.done;
   }

   // Looked up by name from the call site bootstrap below.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
           InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long derivedKey = key ^ 0x38L ^ 0x8f1b9fed2dbb744fL;
      if (stringCache[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{(byte) (17 + 51), (byte) (56 + 13), (byte) (7 + 76),
                    (byte) (21 + 26), 67, (byte) (28 + 38), (byte) (45 + 22), (byte) (14 + 33), (byte) (10 + 70),
                    (byte) (4 + 71), (byte) (43 + 24), 83, (byte) (31 + 22), (byte) (11 + 69), (byte) (52 + 45),
                    (byte) (66 + 34), (byte) (32 + 68), (byte) (23 + 82), (byte) (91 + 19), (byte) (20 + 83)},
                    StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (22 + 46), (byte) (6 + 63), 83},
                    StandardCharsets.UTF_8));
         } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.A("\u016a\u0177\u0176\u0139\u0179\u0175\u0170\u0179\u0184\u0173\u0140\u017e\u0182\u017b\u017e\u0184\u0146\u04de\u04d4\u04e0\u04da\u04dd\u04da\u04d3\u04e0\u04d4\u04d5\u04eb\u04d8\u04dd\u04e3",
                    (byte) 68, 65));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(derivedKey >>> 56));

         for(int position = 1; position < 8; ++position) {
            keyBytes[position] = (byte)((int)(derivedKey << position * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         stringCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(decodedStrings[index])), StandardCharsets.UTF_8);
      }

      return stringCache[index];
   }

   @Generated
   LoaderTask(final Runnable task, final String origin) {
      this.task = task;
      this.origin = origin;
   }

   public LoaderTask schedule(VelocityLoader plugin) {
      if (scheduledTask != null) {
         throw new IllegalStateException(immediateMessage(immediateIndex, immediateKeyPart ^ immediateKeyMask));
      }
      scheduledTask = plugin.getServer().getScheduler().buildTask(plugin, task).schedule();
      return this;
   }

   @Override
   public <T> T getTask() {
      return (T) scheduledTask;
   }

   @Override
   public void reset() {
      if (scheduledTask != null) {
         scheduledTask.cancel();
      }
      done = cancelledState != 0;
   }

   LoaderTask(TaskHookHelper hookHelper, Runnable task) {
      this.origin = (new Exception()).getStackTrace()[traceDepthTask].toString();
      this.task = () -> {
         try {
            hookHelper.onTaskStart(this);
            task.run();
         } finally {
            hookHelper.onTaskEnd(this);
         }
      };
   }

   public LoaderTask scheduleDelayed(VelocityLoader plugin, long delay, TimeUnit unit) {
      if (scheduledTask != null) {
         throw new IllegalStateException(delayedMessage(delayedIndexBits & delayedIndexMask, delayedKey));
      }
      scheduledTask = plugin.getServer().getScheduler().buildTask(plugin, task).delay(delay, unit).schedule();
      return this;
   }

   static {
      immediateKeyPart = Long.reverse(2656067093196600220L);
      immediateKeyMask = Long.reverse(2017612633061982208L);
      delayedIndexBits = Integer.reverse(Integer.MIN_VALUE);
      delayedIndexMask = -1 >>> 4 | -1 << ~4 + 1;
      delayedKey = Long.reverse(4097218973955158940L);
      repeatingIndex = Integer.reverse(1073741824);
      repeatingKey = Long.reverse(4097218973955158940L);
      cancelledState = Integer.reverse(Integer.MIN_VALUE);
      cacheSize = Integer.reverse(-1073741824);
      encryptedCount = (768 >>> 8 | 768 << ~8 + 1) & ~0;
      stringCache = new String[cacheSize];
      decodedStrings = new String[encryptedCount];
      initStrings();
   }

   private static void initStrings() {
      try {
         keySeed = 4165382872678284068L;
         long key = keySeed ^ 0x8f1b9fed2dbb744fL;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (21 + 47), (byte) (14 + 55),
                 (byte) (32 + 51), (byte) (36 + 11), 67, (byte) (51 + 15), (byte) (4 + 63), (byte) (10 + 37), 80,
                 (byte) (51 + 24), (byte) (41 + 26), (byte) (69 + 14), (byte) (31 + 22), (byte) (53 + 27),
                 (byte) (63 + 34), (byte) (60 + 40), (byte) (79 + 21), (byte) (94 + 11), (byte) (99 + 11),
                 (byte) (21 + 82)}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (57 + 11), 69, 83},
                 StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (int) (key >>> 56);
         for (int position = 1; position < 8; position++) {
            keyBytes[position] = (byte) (int) (key << position * 8 >>> 56);
         }
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // Only the first block of encrypted messages is loaded.
         int blockCount = 1;
         for (int block = 0; block < blockCount; block++) {
            switch (block) {
               case 0:
                  decodedStrings[0] = StringDecoder7.D("\u03e4\u03fe\u0406\u0404\u041a\u0412\u03f3\u0415\u0413\u0422\u03f8\u03f6\u03f0\u0414\u0435\u0417\u042c\u0411\u03f2\u0439\u0443\u042f\u03ff\u043a\u0439\u041f\u0448\u043f\u0440\u0415\u041e\u0439",
                          (byte) 0, 68);
                  decodedStrings[1] = StringDecoder7.C("\u03e4\u03fe\u0406\u0404\u041a\u0412\u03f3\u0415\u0413\u0422\u03f8\u03f6\u03f0\u0414\u0435\u0417\u042c\u0411\u03f2\u0439\u0443\u042f\u03ff\u043a\u0439\u041f\u0448\u043f\u0440\u0415\u041e\u0439",
                          (byte) 0, 67);
                  decodedStrings[2] = StringDecoder7.E("\u04eb\u0505\u050d\u050b\u0521\u0519\u04fa\u051c\u051a\u0529\u04ff\u04fd\u04f7\u051b\u053c\u051e\u0533\u0518\u04f9\u0540\u054a\u0536\u0506\u0541\u0540\u0526\u054f\u0546\u0547\u051c\u0525\u0540",
                          (byte) 0, 69);
                  break;
               case 1:
                  decodedStrings[0] = StringDecoder7.A("\u00ae\u00c8\u00d0\u00ce\u00e4\u00dc\u00bd\u00df\u00dd\u00ec\u00c2\u00c0\u00ba\u00de\u00ff\u00e1\u00f6\u00db\u00bc\u0103\u010d\u00ed\u00e0\u0101\u00df\u00fb\u010c\u0100\u010a\u0110\u010b\u00ef",
                          (byte) 0, 65);
                  decodedStrings[1] = StringDecoder7.F("\u04eb\u0505\u050d\u050b\u0521\u0519\u04fa\u051c\u051a\u0529\u04ff\u04fd\u04f7\u051b\u053c\u051e\u0533\u0518\u04f9\u0540\u054a\u052a\u0505\u053e\u0518\u054f\u053e\u0543\u0529\u053f\u0546\u054c",
                          (byte) 0, 70);
                  decodedStrings[2] = StringDecoder7.B("\u00ae\u00c8\u00d0\u00ce\u00e4\u00dc\u00bd\u00df\u00dd\u00ec\u00c2\u00c0\u00ba\u00de\u00ff\u00e1\u00f6\u00db\u00bc\u0103\u010d\u00f5\u00c7\u00ff\u0107\u00fa\u0112\u00dc\u0114\u0110\u00f1\u00e4\u0111\u00e1\u00f8\u011c\u00f3\u00dd\u00f4\u0120\u00ed\u011d\u00fe\u00e7",
                          (byte) 0, 66);
                  break;
               case 2:
                  decodedStrings[0] = StringDecoder7.F("\u0505\u051f\u04f4\u052e\u0517\u050f\u0532\u0504\u04f8\u0537\u0533\u0500\u0513\u0533\u053f\u0541\u051e\u0519\u0543\u0530\u0537\u0538\u050f\u0510",
                          (byte) 0, 70);
                  break;
               case 4:
                  decodedStrings[0] = StringDecoder7.A("\u00f8\u00ab\u00fa\u00f9\u00bb\u00f8\u00f3\u00b6\u00bf\u00fb\u0100\u00c7",
                          (byte) 0, 65);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable undeclared) {
         throw rethrow(undeclared);
      }
   }

   // Bootstrap for the message call sites; looked up by name.
   private static Object c(MethodHandles.Lookup caller, String name, MethodType type) {
      try {
         MethodHandle target = caller.findStatic(LoaderTask.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("\u04fe\u0520\u0522\u0502\u0526\u0545\u053d\u0553\u053f\u050e\u054c\u0542\u0550\u054a\u0513\u0538\u055a\u0559\u0551\u0557\u0551\u0526", (byte) 26, 69), LoaderTask.class.getClassLoader()));
         return (new MutableCallSite(target.asType(type)));
      } catch (Exception exception) {
         throw new RuntimeException(StringDecoder7.A("\u0116\u0123\u0122\u00e5\u0125\u0121\u011c\u0125\u0130\u011f\u00ec\u012a\u012e\u0127\u012a\u0130\u00f2\u048a\u0480\u048c\u0486\u0489\u0486\u047f\u048c\u0480\u0481\u0497\u0484\u0489\u048f\u010c", (byte) 26, 65) + name + StringDecoder7.A("\u00ed", (byte) 26, 65) + type.toString(), exception);
      }
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static String repeatingMessage(int index, long key) {
      SiteLink linked = SiteLink.cells.get(0);
      if (linked == null) {
         try {
            linked = SiteLink.save(0, SiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", messageType()), null);
         } catch (LinkageError error) {
            linked = SiteLink.save(0, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw SiteLink.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      SiteLink linked = SiteLink.cells.get(1);
      if (linked == null) {
         try {
            linked = SiteLink.save(1,
                    MethodHandles.lookup().findStatic(LoaderTask.class, "c", bootstrapType()),
                    null);
         } catch (ReflectiveOperationException error) {
            linked = SiteLink.save(1, null, SiteLink.err(error));
         } catch (LinkageError error) {
            linked = SiteLink.save(1, null, error);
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

   private static String immediateMessage(int index, long key) {
      SiteLink linked = SiteLink.cells.get(2);
      if (linked == null) {
         try {
            linked = SiteLink.save(2, SiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", messageType()), null);
         } catch (LinkageError error) {
            linked = SiteLink.save(2, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw SiteLink.pass(thrown);
      }
   }

   private static String delayedMessage(int index, long key) {
      SiteLink linked = SiteLink.cells.get(3);
      if (linked == null) {
         try {
            linked = SiteLink.save(3, SiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", messageType()), null);
         } catch (LinkageError error) {
            linked = SiteLink.save(3, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw SiteLink.pass(thrown);
      }
   }

   private static final class SiteLink {
      private static final AtomicReferenceArray<SiteLink> cells = new AtomicReferenceArray(4);
      final Object value;
      final LinkageError error;

      SiteLink(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static SiteLink save(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, (SiteLink)null, new SiteLink(value, error));
         return (SiteLink)cells.get(cell);
      }

      Object get() {
         if (this.error != null) throw this.error;
         return this.value;
      }

      static Object site(MethodHandle h, Object... arguments) {
         Object made;
         try {
            made = h.invokeWithArguments(arguments);
         } catch (UnsupportedClassVersionError err) {
            throw err;
         } catch (ClassFormatError err) {
            throw err;
         } catch (NoClassDefFoundError err) {
            throw err;
         } catch (ClassCircularityError err) {
            throw err;
         } catch (AbstractMethodError err) {
            throw err;
         } catch (IncompatibleClassChangeError err) {
            throw err;
         } catch (LinkageError err) {
            throw err;
         } catch (final Error err) {
            throw err;
         } catch (final Throwable t) {
            throw new BootstrapMethodError(t);
         }
         if (!(made instanceof CallSite)) {
            throw new ClassCastException();
         }
         final CallSite callSite = (CallSite)made;
         if (!callSite.getTarget().type().equals(arguments[2])) {
            throw new WrongMethodTypeException();
         }
         return made;
      }

      static Object constant(MethodHandle h, Object... arguments) {
         try {
            if (h.type().parameterCount() < 2 || h.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }
            return MethodHandles.identity((Class)arguments[2]).invoke(h.invokeWithArguments(arguments));
         } catch (UnsupportedClassVersionError err) {
            throw err;
         } catch (ClassFormatError err) {
            throw err;
         } catch (NoClassDefFoundError err) {
            throw err;
         } catch (ClassCircularityError err) {
            throw err;
         } catch (AbstractMethodError err) {
            throw err;
         } catch (IncompatibleClassChangeError err) {
            throw err;
         } catch (LinkageError err) {
            throw err;
         } catch (Error err) {
            throw err;
         } catch (Throwable t) {
            throw new BootstrapMethodError(t);
         }
      }

      static LinkageError err(ReflectiveOperationException e) {
         LinkageError le;
         if (e.getCause() instanceof LinkageError) {
            le = (LinkageError)e.getCause();
         } else {
            le = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) le = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) le = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) le = new NoSuchFieldError(e.getMessage());
            le.initCause((Throwable) (e.getCause() != null ? e.getCause() : e));
         }
         return le;
      }

      static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
         throw (T) t;
      }
   }
}
