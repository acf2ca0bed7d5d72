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
import java.security.spec.KeySpec;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import net.citizensnpcs.api.CitizensAPI;

import org.bukkit.entity.Entity;

public class NpcChecker {
  private boolean citizensEnabled = NpcChecker.enabledByDefault != 0;

  public boolean isNpc(Entity entity) {
    if (citizensEnabled) {
      try {
        return CitizensAPI.getNPCRegistry().isNPC(entity);
      } catch (Throwable t) {
        citizensEnabled = disabledFlag != 0;
        boolean classNotFound = t.getCause() instanceof ClassNotFoundException;
        if (classNotFound) {
          String message = notFoundMessage(notFoundIndex, notFoundKey ^ NpcChecker.notFoundMask);
          Object[] args = new Object[notFoundArgCount];
          args[messageArgIndex] = t.getMessage();
          PluginLogger.warn(message, args);
        } else {
          PluginLogger.error(
              failureMessage(failureIndex, failureKey ^ failureMask),
              t,
              new Object[failureArgCount]);
        }
      }
    }

    return fallbackResult != 0;
  }

  private static long failureKey;

  private static int messageArgIndex;

  private static long failureMask;

  private static int notFoundArgCount;

  private static int encryptedCount;

  private static long notFoundKey;

  private static String[] encrypted;

  private static int failureIndex;

  private static long notFoundMask;

  private static long seed;

  private static int notFoundIndex;

  private static int cacheSize;

  private static int fallbackResult;

  private static int enabledByDefault = 131072 >>> 241 | 131072 << ~241 + 1;

  private static int disabledFlag = Integer.reverse(0);

  private static int failureArgCount;

  private static String[] decrypted;

  static {
    notFoundIndex = (0 >>> 107 | 0 << -107) & ~0;
    notFoundKey = Long.reverse(6636256753267110220L);
    notFoundMask = Long.reverse(7349874591868649472L);
    notFoundArgCount = 131072 >>> 17 | 131072 << ~17 + 1;
    messageArgIndex = (0 >>> 30 | 0 << ~30 + 1) & ~0;
    failureIndex = Integer.reverse(Integer.MIN_VALUE);
    failureKey = Long.reverse(6636256753267110220L);
    failureMask = Long.reverse(7349874591868649472L);
    failureArgCount = (0 >>> 185 | 0 << ~185 + 1) & ~0;
    fallbackResult = Integer.reverse(0);
    cacheSize = 536870912 >>> 156 | 536870912 << ~156 + 1;
    encryptedCount = Integer.reverse(1073741824);
    decrypted = new String[cacheSize];
    encrypted = new String[encryptedCount];
    loadEncryptedStrings();
  }

  private static void loadEncryptedStrings() {
    try {
      seed = 3643309890570360890L;
      long nn = seed ^ 0x8121f8601435d25L;
      Cipher cipher =
          Cipher.getInstance(
              new String(
                  new byte[] {}, StandardCharsets.UTF_8));
      SecretKeyFactory skf =
          SecretKeyFactory.getInstance(
              new String(
                  new byte[] {},
                  StandardCharsets.UTF_8));
      byte[] bs = new byte[8];
      bs[0] = (byte) (nn >>> 56);
      for (int k = 1; k < bs.length; k++) {
        bs[k] = (byte) (nn << k * 8 >>> 56);
      }
      KeySpec pbeKS = new DESKeySpec(bs);
      SecretKey secretKey = skf.generateSecret(pbeKS);
      IvParameterSpec ivps = new IvParameterSpec(new byte[8]);
      cipher.init(Cipher.DECRYPT_MODE, secretKey, ivps);
      int count = 1;
      for (int part = 0; part < count; part++) {
        switch (part) {
          case 0:
            encrypted[0] =
                StringDecoder7.D(
                    "",
                    (byte) 119,
                    68);
            encrypted[1] =
                StringDecoder7.F(
                    "",
                    (byte) 119,
                    70);
            break;
          case 1:
            encrypted[0] =
                StringDecoder7.C(
                    "",
                    (byte) 119,
                    67);
            encrypted[1] =
                StringDecoder7.C(
                    "",
                    (byte) 119,
                    67);
            break;
          case 2:
            encrypted[0] =
                StringDecoder7.D(
                    "",
                    (byte) 119,
                    68);
            break;
          case 4:
            encrypted[0] =
                StringDecoder7.E(
                    "",
                    (byte) 119,
                    69);
            break;
          default:
            break;
        }
      }
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  // Looked up by its name "a" from the bootstrap method; decrypts and caches one string.
  private static String a(int j, long n)
      throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException,
          BadPaddingException, IllegalBlockSizeException {
    long nn = n ^ 102L ^ 0x8121f8601435d25L;

    String r = decrypted[j];
    if (r == null) {
      Cipher cipher;
      SecretKeyFactory skf;
      try {
        cipher =
            Cipher.getInstance(
                new String(
                    new byte[] {},
                    StandardCharsets.UTF_8));
        skf =
            SecretKeyFactory.getInstance(
                new String(
                    new byte[] {},
                    StandardCharsets.UTF_8));
      } catch (Exception e) {
        throw new RuntimeException(
            StringDecoder7.A("",
            (byte) 32,
            65));
      }
      byte[] bs = new byte[8];
      bs[0] = (byte) (nn >>> 56);
      for (int k = 1; k < bs.length; k++) {
        bs[k] = (byte) (nn << k * 8 >>> 56);
      }
      KeySpec pbeKS = new DESKeySpec(bs);
      SecretKey secretKey = skf.generateSecret(pbeKS);
      IvParameterSpec ivps = new IvParameterSpec(new byte[8]);
      cipher.init(Cipher.DECRYPT_MODE, secretKey, ivps);
      r =
          new String(
              cipher.doFinal(Base64.getDecoder().decode(encrypted[j])), StandardCharsets.UTF_8);
      decrypted[j] = r;
    }

    return r;
  }

  private static Object bootstrap(
      MethodHandles.Lookup caller, String name, MethodType type) {
    try {
      return new MutableCallSite(
              caller
                  .findStatic(
                      NpcChecker.class,
                          "a",
                      MethodType.fromMethodDescriptorString(
                              StringDecoder7.A(
                                      "",
                                      (byte) 103,
                                      65),
                          NpcChecker.class.getClassLoader()))
                  .asType(type));

    } catch (Exception exception) {
      throw new RuntimeException(
          StringDecoder7.A("",
          (byte) 103,
          65)
              + name
              + StringDecoder7.A("", (byte) 103, 65)
              + type.toString(),
          exception);

    }
  }

  // Lazily resolved call sites and bootstrap handle, shared between threads.
  private static final class Linkage {

    private static final AtomicReferenceArray<Linkage> cells =
        new AtomicReferenceArray<Linkage>(3);

    private final Object value;

    private final LinkageError error;

    Linkage(Object object, LinkageError linkageError) {
      this.value = object;
      this.error = linkageError;
    }

    private static Linkage keep(int i, Object object, LinkageError linkageError) {
      cells.compareAndSet(i, null, new Linkage(object, linkageError));

      return cells.get(i);
    }

    Object get() {
      if (this.error != null) throw this.error;

      return this.value;
    }

    static Object site(MethodHandle bst, Object... args) {
      try {
        Object r = bst.invokeWithArguments(args);

        if (r instanceof CallSite == false) throw new ClassCastException();

        if (((CallSite) r).getTarget().type().equals(args[2]) == false)
          throw new WrongMethodTypeException();

        return r;

      } catch (Error e) {
        throw e;

      } catch (Throwable ee) {
        throw new BootstrapMethodError(ee);
      }
    }

    static Object constant(MethodHandle bst, Object... args) {
      try {
        if (bst.type().parameterCount() < 2
            || bst.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();

        return MethodHandles.identity((Class<?>) args[2]).invoke(bst.invokeWithArguments(args));

      } catch (Error e) {
        throw e;

      } catch (Throwable ee) {
        throw new BootstrapMethodError(ee);
      }
    }

    static LinkageError failure(ReflectiveOperationException err) {
      if (err.getCause() instanceof LinkageError) return (LinkageError) err.getCause();

      LinkageError cl = new IncompatibleClassChangeError(err.getMessage());

      if (err instanceof IllegalAccessException) cl = new IllegalAccessError(err.getMessage());

      if (err instanceof NoSuchMethodException) cl = new NoSuchMethodError(err.getMessage());

      if (err instanceof NoSuchFieldException) cl = new NoSuchFieldError(err.getMessage());

      cl.initCause(err.getCause() == null ? err : err.getCause());

      return cl;
    }

    static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
      throw (T) t;
    }
  }

  private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
    throw (T) t;
  }

  private static String notFoundMessage(int index, long key) {
    Linkage wrap = Linkage.cells.get(0);
    String data = null;

    if (wrap == null) {
      try {
        wrap = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);

      } catch (LinkageError err) {
        wrap = Linkage.keep(0, null, err);
      }
    }

    try {
      data = (String) ((CallSite) wrap.get()).getTarget().invokeExact(index, key);
    } catch (Throwable bv) {
      throw Linkage.pass(bv);
    }

    return data;
  }

  private static MethodHandle bootstrapHandle() {
    Linkage wrap = Linkage.cells.get(1);

    if (wrap == null) {
      try {
        wrap =
            Linkage.keep(
                1,
                MethodHandles.lookup()
                    .findStatic(
                        NpcChecker.class,
                        "",
                        MethodType.methodType(
                            Object.class,
                            MethodHandles.Lookup.class,
                            String.class,
                            MethodType.class)),
                null);

      } catch (ReflectiveOperationException err) {
        wrap = Linkage.keep(1, null, Linkage.failure(err));

      } catch (LinkageError err) {
        wrap = Linkage.keep(1, null, err);
      }
    }

    return (MethodHandle) wrap.get();
  }

  private static MethodType stringSiteType() {
    return MethodType.methodType(
        String.class, new Class<?>[] {int.class, long.class});
  }

  private static String failureMessage(int index, long key) {
    Linkage wrap = Linkage.cells.get(2);
    String data = null;

    if (wrap == null) {
      try {
        wrap = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);

      } catch (LinkageError err) {
        wrap = Linkage.keep(2, null, err);
      }
    }

    try {
      data = (String) ((CallSite) wrap.get()).getTarget().invokeExact(index, key);
    } catch (Throwable bv) {
      throw Linkage.pass(bv);
    }

    return data;
  }
}
