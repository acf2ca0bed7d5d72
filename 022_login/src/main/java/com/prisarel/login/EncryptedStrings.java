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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

class EncryptedStrings
{
  final String tag;
  final String value;
  final ClientInfo owner;
  final String label;
  final String suffix;
  final String group;
  final int slot;

  private static int zeroSeed = Integer.reverse(0);
  private static long ownerPrefixKey = Long.reverse(-1502332071350230964L);
  private static long ownerPrefixMask = Long.reverse(-5188146770730811392L);
  private static int labelPrefixIndex = 1073741824 >>> 126 | 1073741824 << ~126 + 1;
  private static long labelPrefixKey = Long.reverse(5991657708594274380L);
  private static int groupPrefixIndex = 512 >>> 136 | 512 << ~136 + 1;
  private static int groupPrefixMask = -1 >>> 138 | -1 << -138;
  private static long groupPrefixKey = Long.reverse(5991657708594274380L);
  private static int tagPrefixIndex = Integer.reverse(-1073741824);
  private static int tagPrefixMask = Integer.reverse(-1);
  private static long tagPrefixKey = Long.reverse(5991657708594274380L);
  private static int valuePrefixIndex = Integer.reverse(536870912);
  private static int valuePrefixMask = (-1 >>> 247 | -1 << -247) & ~0;
  private static long valuePrefixKey = Long.reverse(5991657708594274380L);
  private static int slotPrefixIndex = Integer.reverse(-1610612736);
  private static long slotPrefixKey = Long.reverse(-1502332071350230964L);
  private static long slotPrefixMask = Long.reverse(-5188146770730811392L);
  private static int suffixPrefixIndex = Integer.reverse(1610612736);
  private static long suffixPrefixKey = Long.reverse(5991657708594274380L);
  private static int closingIndex = (1835008 >>> 210 | 1835008 << ~210 + 1) & ~0;
  private static long closingKey = Long.reverse(-1502332071350230964L);
  private static long closingMask = Long.reverse(-5188146770730811392L);
  private static int cacheSize = Integer.reverse(268435456);
  private static int encodedCount = (2097152 >>> 114 | 2097152 << ~114 + 1) & ~0;

  private static String[] decoded = new String[cacheSize];
  private static String[] encoded = new String[encodedCount];
  private static long seed;

  static
  {
    loadEncodedStrings();
  }
  
  public static LoginRequestBuilder createBuilder()
  {
    return new LoginRequestBuilder();
  }
  
  // Bootstrap that links each call site to the string decoder of this class
  private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type)
  {
    try
    {
      return new MutableCallSite(lookup.findStatic(EncryptedStrings.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte)98, 65), EncryptedStrings.class.getClassLoader())).asType(type));
    }
    catch (Exception e)
    {
      throw new RuntimeException(StringDecoder7.F("", (byte)98, 70) + name + StringDecoder7.E("", (byte)98, 69) + type.toString(), e);
    }
  }
  
  // Decrypts and caches the encoded string at the given index; resolved by name from the bootstrap
  private static String a(int index, long key)
    throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException
  {
    long derivedKey = key ^ 0x1dL ^ 0x7ca92b9dcda9192cL;
    if (decoded[index] == null) {
      Cipher cipher;
      SecretKeyFactory keyFactory;
      try
      {
        cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
        keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      }
      catch (Exception ex)
      {
        throw new RuntimeException(StringDecoder7.F("", (byte)37, 70));
      }
      byte[] keyBytes = new byte[8];
      keyBytes[0] = ((byte)(int)(derivedKey >>> 56));
      for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
        keyBytes[byteIndex] = ((byte)(int)(derivedKey << byteIndex * 8 >>> 56));
      }
      cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      decoded[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encoded[index])), StandardCharsets.UTF_8);
    }
    return decoded[index];
  }
  
  EncryptedStrings(ClientInfo owner, String label, String group, String tag, String value, int slot, String suffix)
  {
    this.owner = owner;this.label = label;this.group = group;this.tag = tag;this.value = value;this.slot = slot;this.suffix = suffix;
  }
  
  @Override
  public String toString()
  {
    String prefix = dispatch0(zeroSeed, ownerPrefixKey ^ ownerPrefixMask);
    String text = prefix + this.owner + dispatch1(labelPrefixIndex, labelPrefixKey) + this.label + dispatch2(groupPrefixIndex & groupPrefixMask, groupPrefixKey) + this.group + dispatch3(tagPrefixIndex & tagPrefixMask, tagPrefixKey) + this.tag + dispatch4(valuePrefixIndex & valuePrefixMask, valuePrefixKey) + this.value + dispatch5(slotPrefixIndex, slotPrefixKey ^ slotPrefixMask) + this.slot + dispatch6(suffixPrefixIndex, suffixPrefixKey) + this.suffix + dispatch7(closingIndex, closingKey ^ closingMask);
    
    return text;
  }
  
  private static void loadEncodedStrings()
  {
    try
    {
      seed = 3604144256486565079L;
      long derivedKey = seed ^ 0x7ca92b9dcda9192cL;
      Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      byte[] keyBytes = new byte[8];
      keyBytes[0] = ((byte)(int)(derivedKey >>> 56));
      for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
        keyBytes[byteIndex] = ((byte)(int)(derivedKey << byteIndex * 8 >>> 56));
      }
      cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      int chunkCount = 1;
      for (int chunk = 0; chunk < chunkCount; chunk++) {
        switch (chunk)
        {
        case 0: 
          encoded[0]= StringDecoder7.E("",(byte)33, 69);
          encoded[1]= StringDecoder7.C("",(byte)33, 67);
          encoded[2]= StringDecoder7.C("",(byte)33, 67);
          encoded[3]= StringDecoder7.E("",(byte)33, 69);
          encoded[4]= StringDecoder7.C("",(byte)33, 67);
          encoded[5]= StringDecoder7.C("",(byte)33, 67);
          encoded[6]= StringDecoder7.D("",(byte)33, 68);
          encoded[7]= StringDecoder7.A("",(byte)33, 65);
          break;
        case 1: 
          encoded[0]= StringDecoder7.D("",(byte)33, 68);
          encoded[1]= StringDecoder7.E("",(byte)33, 69);
          encoded[2]= StringDecoder7.D("",(byte)33, 68);
          encoded[3]= StringDecoder7.E("",(byte)33, 69);
          encoded[4]= StringDecoder7.B("",(byte)33, 66);
          encoded[5]= StringDecoder7.C("",(byte)33, 67);
          encoded[6]= StringDecoder7.D("",(byte)33, 68);
          encoded[7]= StringDecoder7.E("",(byte)33, 69);
          break;
        case 2: 
          encoded[0]= StringDecoder7.F("",(byte)33, 70);
          break;
        case 4: 
          encoded[0]= StringDecoder7.F("",(byte)33, 70);
        }
      }
    }
    catch (Throwable thrown)
    {
      throw rethrow(thrown);
    }
  }
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
  {
    throw (T) thrown;
  }

  private static String dispatch0(int a0, long a1) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
    if (linked == null) {
      try {
        Object site = CallSiteLinkage.makeCallSite(lookupBootstrap(), MethodHandles.lookup(), "", callSiteType());
        linked = CallSiteLinkage.keep(0, site, null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(0, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(a0, a1);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.rethrowUnchecked(thrown);
    }
  }

  private static MethodHandle lookupBootstrap() {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(1,
            MethodHandles.lookup()
                .findStatic(EncryptedStrings.class, "", bootstrapType()),
            null);
      } catch (ReflectiveOperationException error) {
        linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.toLinkageError(error));
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(1, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  private static MethodType bootstrapType() {
    Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, parameters);
  }

  private static MethodType callSiteType() {
    Class<?>[] parameters = {int.class, long.class};
    return MethodType.methodType(String.class, parameters);
  }

  private static String dispatch1(int a0, long a1) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
    if (linked == null) {
      try {
        Object site = CallSiteLinkage.makeCallSite(lookupBootstrap(), MethodHandles.lookup(), "", callSiteType());
        linked = CallSiteLinkage.keep(2, site, null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(2, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(a0, a1);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.rethrowUnchecked(thrown);
    }
  }

  private static String dispatch2(int a0, long a1) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
    if (linked == null) {
      try {
        Object site = CallSiteLinkage.makeCallSite(lookupBootstrap(), MethodHandles.lookup(), "", callSiteType());
        linked = CallSiteLinkage.keep(3, site, null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(3, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(a0, a1);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.rethrowUnchecked(thrown);
    }
  }

  private static String dispatch3(int a0, long a1) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
    if (linked == null) {
      try {
        Object site = CallSiteLinkage.makeCallSite(lookupBootstrap(), MethodHandles.lookup(), "", callSiteType());
        linked = CallSiteLinkage.keep(4, site, null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(4, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(a0, a1);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.rethrowUnchecked(thrown);
    }
  }

  private static String dispatch4(int a0, long a1) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
    if (linked == null) {
      try {
        Object site = CallSiteLinkage.makeCallSite(lookupBootstrap(), MethodHandles.lookup(), "", callSiteType());
        linked = CallSiteLinkage.keep(5, site, null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(5, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(a0, a1);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.rethrowUnchecked(thrown);
    }
  }

  private static String dispatch5(int a0, long a1) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
    if (linked == null) {
      try {
        Object site = CallSiteLinkage.makeCallSite(lookupBootstrap(), MethodHandles.lookup(), "", callSiteType());
        linked = CallSiteLinkage.keep(6, site, null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(6, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(a0, a1);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.rethrowUnchecked(thrown);
    }
  }

  private static String dispatch6(int a0, long a1) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
    if (linked == null) {
      try {
        Object site = CallSiteLinkage.makeCallSite(lookupBootstrap(), MethodHandles.lookup(), "", callSiteType());
        linked = CallSiteLinkage.keep(7, site, null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(7, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(a0, a1);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.rethrowUnchecked(thrown);
    }
  }

  private static String dispatch7(int a0, long a1) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
    if (linked == null) {
      try {
        Object site = CallSiteLinkage.makeCallSite(lookupBootstrap(), MethodHandles.lookup(), "", callSiteType());
        linked = CallSiteLinkage.keep(8, site, null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(8, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(a0, a1);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.rethrowUnchecked(thrown);
    }
  }

  private static final class CallSiteLinkage {
    static final AtomicReferenceArray<CallSiteLinkage> cells =
        new AtomicReferenceArray<>(9);
    final Object value;
    final LinkageError error;

    CallSiteLinkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static CallSiteLinkage keep(int slot, Object value, LinkageError error) {
      cells.compareAndSet(slot, null, new CallSiteLinkage(value, error));
      return cells.get(slot);
    }

    Object get() {
      if (error != null) {
        throw error;
      }
      return value;
    }

    static Object makeCallSite(MethodHandle bs, Object... args) {
      try {
        Object result = bs.invokeWithArguments(args);
        if (result instanceof CallSite
            && ((CallSite) result).getTarget().type().equals(args[2])) {
          return result;
        }
        throw (result instanceof CallSite ? new WrongMethodTypeException()
            : new ClassCastException());
      } catch (Error error) {
        throw error;
      } catch (Throwable throwable) {
        throw new BootstrapMethodError(throwable);
      }
    }

    static Object makeConstant(MethodHandle bs, Object... args) {
      try {
        if ((bs.type().parameterCount() < 2
            || bs.type().parameterType(0) != MethodHandles.Lookup.class)) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class<?>) args[2])
            .invoke(bs.invokeWithArguments(args));
      } catch (Error error) {
        throw error;
      } catch (Throwable throwable) {
        throw new BootstrapMethodError(throwable);
      }
    }

    static LinkageError toLinkageError(ReflectiveOperationException exception) {
      if (exception.getCause() instanceof LinkageError) {
        return (LinkageError) exception.getCause();
      }
      LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
      if (exception instanceof IllegalAccessException) {
        error = new IllegalAccessError(exception.getMessage());
      }
      if (exception instanceof NoSuchMethodException) {
        error = new NoSuchMethodError(exception.getMessage());
      }
      if (exception instanceof NoSuchFieldException) {
        error = new NoSuchFieldError(exception.getMessage());
      }
      error.initCause(
          exception.getCause() == null ? exception : exception.getCause());
      return error;
    }

    static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable e)
        throws T {
      throw (T) e;
    }
  }
}
