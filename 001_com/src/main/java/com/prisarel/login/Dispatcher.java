package com.prisarel.login;

import java.util.Base64;

public class Dispatcher {

  private static long keySeed;
  private static int cacheSize;
  private static String[] cache;
  private static int messageIndex = (0 >>> 28 | 0 << ~28 + 1) & ~0;
  private final Binding owner;
  private final Handler3 handler;
  private static long hashA = Long.reverse(-2842278976757326496L);
  private static long hashB = Long.reverse(576460752303423488L);
  private static int encryptedSize;
  private static int offset = Integer.reverse(0);

  private static String[] encryptedStrings;

  public static Dispatcher[] resolveAll(Player2 player, Binding... bindings) {
    if (bindings.length == 0) throw new IllegalArgumentException(linkSite(messageIndex, hashA ^ hashB));
    Dispatcher[] result = new Dispatcher[bindings.length];
    for (int i = offset; i < result.length; i++) {
      result[i] = bindings[i].resolve(player);
    }
    return result;
  }

  static {
    cacheSize = (16 >>> 100 | 16 << -100) & ~0;
    encryptedSize = Integer.reverse(0x80000000);
    cache = new String[cacheSize];
    encryptedStrings = new String[encryptedSize];
    initStrings();
  }

  private static void initStrings() {
    try {
      keySeed = 484571980709523739L;
      long keyValue = keySeed ^ 0xd3803d991160fcedL;
      javax.crypto.Cipher cipher;
      javax.crypto.SecretKeyFactory keyFactory;
      byte[] keyBytes;
      cipher = javax.crypto.Cipher.getInstance(new String(new byte[] {}, java.nio.charset.StandardCharsets.UTF_8));
      keyFactory = javax.crypto.SecretKeyFactory.getInstance(new String(new byte[] {}, java.nio.charset.StandardCharsets.UTF_8));
      keyBytes = new byte[8];
      keyBytes[0] = (byte) (keyValue >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) (keyValue << 8 * i >>> 56);
      }
      cipher.init(javax.crypto.Cipher.DECRYPT_MODE, keyFactory.generateSecret(new javax.crypto.spec.DESKeySpec(keyBytes)), new javax.crypto.spec.IvParameterSpec(new byte[8]));
      final int sizeCheck = 1;
      for (int i = 0; i < sizeCheck; i++) {
        switch (i) {
          case 0: {
            encryptedStrings[0] = StringDecoder7.C("", (byte) 34, 67);
            break;
          }
          case 1: {
            encryptedStrings[0] = StringDecoder7.D("", (byte) 34, 68);
            break;
          }
          case 2: {
            encryptedStrings[0] = StringDecoder7.A("", (byte) 34, 65);
            break;
          }
          case 4: {
            encryptedStrings[0] = StringDecoder7.C("", (byte) 34, 67);
            break;
          }
          default: {
            break;
          }
        }
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  private static Object bootstrap(java.lang.invoke.MethodHandles.Lookup caller, String name, java.lang.invoke.MethodType type) {
    try {
      return new java.lang.invoke.MutableCallSite(caller.findStatic(Dispatcher.class, new String(new byte[] {97}, java.nio.charset.StandardCharsets.UTF_8), java.lang.invoke.MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 10, 67), Dispatcher.class.getClassLoader())).asType(type));
    } catch (Exception e) {
      throw new RuntimeException(StringDecoder7.D("", (byte) 10, 68) + (name) + StringDecoder7.C("", (byte) 10, 67) + type.toString(), e);
    }
  }

  // Looked up by its name "a" from the call-site bootstrap.
  private static String a(int correctIndex, long seed) throws java.security.InvalidAlgorithmParameterException, java.security.InvalidKeyException, java.security.spec.InvalidKeySpecException, javax.crypto.BadPaddingException, javax.crypto.IllegalBlockSizeException {
    long keyValue = seed ^ 0x10 ^ 0xd3803d991160fcedL;
    javax.crypto.Cipher cipher;
    javax.crypto.SecretKeyFactory keyFactory;
    byte[] keyBytes;
    if (cache[correctIndex] != null) return cache[correctIndex];
    try {
      cipher = javax.crypto.Cipher.getInstance(new String(new byte[] {}, java.nio.charset.StandardCharsets.UTF_8));
      keyFactory = javax.crypto.SecretKeyFactory.getInstance(new String(new byte[] {}, java.nio.charset.StandardCharsets.UTF_8));
    } catch (Exception e) {
      throw new RuntimeException(StringDecoder7.E("", (byte) 37, 69));
    }
    keyBytes = new byte[8];
    keyBytes[0] = (byte) (keyValue >>> 56);
    for (int i = 1; i < 8; i++) {
      keyBytes[i] = (byte) (keyValue << 8 * i >>> 56);
    }
    cipher.init(javax.crypto.Cipher.DECRYPT_MODE, keyFactory.generateSecret(new javax.crypto.spec.DESKeySpec(keyBytes)), new javax.crypto.spec.IvParameterSpec(new byte[8]));
    cache[correctIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[correctIndex])), java.nio.charset.StandardCharsets.UTF_8);
    return cache[correctIndex];
  }

  @lombok.Generated
  public Dispatcher(final Binding owner,
                    final Handler3 handler) {
    this.owner=owner;
    this.handler=handler;
  }

  @lombok.Generated
  public Handler3 getHandler() {
    return this.handler;
  }

  @lombok.Generated
  public Binding getOwner() {
    return this.owner;
  }
   private static<T extends Throwable> RuntimeException sneakyThrow(Throwable t ) throws T { throw (T)t; } private static String linkSite(int index, long key) { Linkage linked = Linkage.cells.get(0); if (linked == null) { try { linked = Linkage.keep(0, Linkage.site(linkHandle(), java.lang.invoke.MethodHandles.lookup(), "", siteType()), null); } catch (LinkageError gre) { linked = Linkage.keep(0, null, gre); } } try { return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(index, key); } catch (Throwable thrown) { throw Linkage.pass(thrown); } } private static java.lang.invoke.MethodHandle linkHandle() { Linkage linked = Linkage.cells.get(1); if (linked == null) { try { linked = Linkage.keep(1, java.lang.invoke.MethodHandles.lookup().findStatic(Dispatcher.class, "", bootstrapType()), null); } catch (java.lang.ReflectiveOperationException gre) { linked = Linkage.keep(1, null, Linkage.failure(gre)); } catch (LinkageError gre) { linked = Linkage.keep(1, null, gre); } } return (java.lang.invoke.MethodHandle) linked.get(); } private static java.lang.invoke.MethodType bootstrapType() { Class<?>[] pt = { java.lang.invoke.MethodHandles.Lookup.class, String.class, java.lang.invoke.MethodType.class }; return java.lang.invoke.MethodType.methodType(Object.class, pt); } private static java.lang.invoke.MethodType siteType() { Class<?>[] pt = { int.class, long.class }; return java.lang.invoke.MethodType.methodType(String.class, pt); } private static final class Linkage { static final java.util.concurrent.atomic.AtomicReferenceArray<Linkage> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(2); final Object obj; final LinkageError err; Linkage(Object obj, LinkageError err) { this.obj = obj; this.err = err; } static Linkage keep(int off, Object obj, LinkageError err) { cells.compareAndSet(off, (Linkage) null, new Linkage(obj, err)); return cells.get(off); } Object get() { if (err != null) throw err; return obj; } static Object site(java.lang.invoke.MethodHandle lnk, Object... args) { try { Object t = lnk.invokeWithArguments(args); if (!(t instanceof java.lang.invoke.CallSite)) throw new ClassCastException(); if (!((java.lang.invoke.CallSite) t).getTarget().type().equals(args[2])) throw new java.lang.invoke.WrongMethodTypeException(); return t; } catch (Error e) { throw e; } catch (Throwable t) { throw new BootstrapMethodError(t); } } static Object constant(java.lang.invoke.MethodHandle lnk, Object... args) { try { if (lnk.type().parameterCount() < 2 || lnk.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) throw new BootstrapMethodError(); return java.lang.invoke.MethodHandles.identity((Class<?>) args[2]).invoke(lnk.invokeWithArguments(args)); } catch (Error e) { throw e; } catch (Throwable t) { throw new BootstrapMethodError(t); } } static LinkageError failure(java.lang.ReflectiveOperationException t) { if (t.getCause() instanceof LinkageError) { return (LinkageError) t.getCause(); } LinkageError l = new IncompatibleClassChangeError(t.getMessage()); if (t instanceof IllegalAccessException) l = new IllegalAccessError(t.getMessage()); if (t instanceof NoSuchMethodException) l = new NoSuchMethodError(t.getMessage()); if (t instanceof NoSuchFieldException) l = new NoSuchFieldError(t.getMessage()); l.initCause(t.getCause() == null ? t : t.getCause()); return l; } static <T extends Throwable> RuntimeException pass(Throwable t) throws T { throw (T) t; } }
}
