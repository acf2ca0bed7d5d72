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

import javax.annotation.CheckReturnValue;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class StringDecoder4 {
  private static int formatValueStart = Integer.reverse(0);

  private static String[] encodedStrings;

  private static long site1Key = Long.reverse(7833700398960878277L);

  private static long site22Key = Long.reverse(7833700398960878277L);

  private static long site14Key = Long.reverse(4951396637443760837L);

  private static long site9Mask = Long.reverse(2882303761517117440L);

  private static long site13Key = Long.reverse(7833700398960878277L);

  private static int site20Index = Integer.reverse(1342177280);

  private static int site19IndexMask = (-1 >>> 242 | -1 << -242) & (0 ^ 0xFFFFFFFF);

  private static int site17Index = Integer.reverse(-536870912);

  private static int site2IndexMask = (-1 >>> 16 | -1 << -16) & (0 ^ 0xFFFFFFFF);

  private static long site8Key = Long.reverse(4951396637443760837L);

  private static int site19Index = Integer.reverse(-805306368);

  private static int site14Index = Integer.reverse(1610612736);

  private static long site11Mask = Long.reverse(2882303761517117440L);

  private static String[] decryptedStrings;

  private static int site21Index = 1152 >>> 231 | 1152 << -231;

  private static int site15Index = 163840 >>> 111 | 163840 << -111;

  private static long site10Key = Long.reverse(7833700398960878277L);

  private static int formatPlaceholderDivisor = 256 >>> 167 | 256 << -167;

  private static int sectionColumnStart = (0 >>> 237 | 0 << -237) & (0 ^ 0xFFFFFFFF);

  private static int sectionValueDivisor = Integer.reverse(1073741824);

  private static int site4Index = Integer.reverse(1207959552);

  private static long site20Key = Long.reverse(7833700398960878277L);

  private static long site1Mask = Long.reverse(2882303761517117440L);

  private static long site15Key = Long.reverse(7833700398960878277L);

  private static long site22Mask = Long.reverse(2882303761517117440L);

  private static int site22Index = (196608 >>> 142 | 196608 << ~142 + 1) & (0 ^ 0xFFFFFFFF);

  private static int site6Index = (1216 >>> 102 | 1216 << ~102 + 1) & (0 ^ 0xFFFFFFFF);

  private static long site12Mask = Long.reverse(2882303761517117440L);

  private static int site1Index = Integer.reverse(-268435456);

  private static long site0Mask = Long.reverse(2882303761517117440L);

  private static long site15Mask = Long.reverse(2882303761517117440L);

  private static long site7Key = Long.reverse(7833700398960878277L);

  private static long site2Key = Long.reverse(4951396637443760837L);

  private static long site10Mask = Long.reverse(2882303761517117440L);

  private static int sectionArgStride = Integer.reverse(1073741824);

  private static long site6Mask = Long.reverse(2882303761517117440L);

  private static int formatValueDivisor = Integer.reverse(1073741824);

  private static int site0Index = Integer.reverse(-1342177280);

  private static int site3Index = Integer.reverse(134217728);

  private static long site3Key = Long.reverse(7833700398960878277L);

  private static long tableKeySeed;

  private static long site13Mask = Long.reverse(2882303761517117440L);

  private static long site5Key = Long.reverse(7833700398960878277L);

  private static int site10Index = Integer.reverse(0);

  private static int sectionAdditionFactor = (8192 >>> 44 | 8192 << ~44 + 1) & (0 ^ 0xFFFFFFFF);

  private static int decryptedCount = Integer.reverse(-402653184);

  private static long site9Key = Long.reverse(7833700398960878277L);

  private static int site5Index = Integer.reverse(-2013265920);

  private static long site17Mask = Long.reverse(2882303761517117440L);

  private static long site12Key = Long.reverse(7833700398960878277L);

  private static long site18Key = Long.reverse(4951396637443760837L);

  private static long site17Key = Long.reverse(7833700398960878277L);

  private static int site2Index = Integer.reverse(1879048192);

  private static int site18Index = (32768 >>> 204 | 32768 << -204) & (0 ^ 0xFFFFFFFF);

  private static int site8IndexMask = -1 >>> 39 | -1 << -39;

  private static int sectionValueOffset = (8192 >>> 109 | 8192 << ~109 + 1) & (0 ^ 0xFFFFFFFF);

  private static int formatValueOffset = Integer.reverse(Integer.MIN_VALUE);

  private static int formatArgStride = Integer.reverse(1073741824);

  private static int site13Index = Integer.reverse(-1073741824);

  private static long site0Key = Long.reverse(7833700398960878277L);

  private static int site14IndexMask = -1 >>> 83 | -1 << ~83 + 1;

  private static long site19Key = Long.reverse(4951396637443760837L);

  private static int sectionValueStart = Integer.reverse(0);

  private static long site11Key = Long.reverse(7833700398960878277L);

  private static long site20Mask = Long.reverse(2882303761517117440L);

  private static long site3Mask = Long.reverse(2882303761517117440L);

  private static int site11Index = Integer.reverse(1073741824);

  private static long site4Key = Long.reverse(4951396637443760837L);

  private static int site12Index = Integer.reverse(Integer.MIN_VALUE);

  private static int site9Index = (92274688 >>> 86 | 92274688 << -86) & (0 ^ 0xFFFFFFFF);

  private static long site21Key = Long.reverse(4951396637443760837L);

  private static int formatPlaceholderStart = Integer.reverse(0);

  private static int site7Index = Integer.reverse(671088640);

  private static long site7Mask = Long.reverse(2882303761517117440L);

  private static long site5Mask = Long.reverse(2882303761517117440L);

  private static int site8Index = (11010048 >>> 179 | 11010048 << -179) & (0 ^ 0xFFFFFFFF);

  private static int encodedCount = Integer.reverse(-402653184);

  private static int formatColumnStart = Integer.reverse(0);

  private static long site6Key = Long.reverse(7833700398960878277L);

  private static int site16Index = Integer.reverse(536870912);

  private static long site16Key = Long.reverse(4951396637443760837L);

  // Builds the query text from column/value pairs; values are taken from the odd argument positions.
  @CheckReturnValue
  public static PreparedQuery2 format(String template, Object... args) {
    if (args.length % formatArgStride != 0)
      throw new IllegalArgumentException(decryptSite0(site0Index, site0Key ^ site0Mask)); 
    StringBuilder builder = new StringBuilder();
    builder.append(decryptSite2(site2Index & site2IndexMask, site2Key)).append(template).append(decryptSite1(site1Index ^ 0x0, site1Key ^ site1Mask));
    int i;
    for (i = formatColumnStart; i < args.length; i += 2) {
      if (i != 0)
        builder.append(decryptSite3(site3Index, site3Key ^ site3Mask)); 
      builder.append(decryptSite5(site5Index ^ 0x0, site5Key ^ site5Mask)).append(args[i]).append(decryptSite4(site4Index ^ 0x0, site4Key));
    } 
    builder.append(decryptSite6(site6Index ^ 0x0, site6Key ^ site6Mask));
    for (i = formatPlaceholderStart; i < args.length / formatPlaceholderDivisor; i++) {
      if (i != 0)
        builder.append(decryptSite7(site7Index, site7Key ^ site7Mask)); 
      builder.append(decryptSite8(site8Index & site8IndexMask ^ 0x0, site8Key));
    } 
    builder.append(decryptSite9(site9Index, site9Key ^ site9Mask));
    Object[] values = new Object[args.length / formatValueDivisor];
    int paramIndex = formatValueStart;
    for (i = formatValueOffset; i < args.length; i += 2)
      values[paramIndex++] = args[i]; 
    return new PreparedQuery2(builder.toString(), values);
  }

  // Bootstrap for the string call sites: binds them to the decryptor looked up by name.
  private static Object bootstrap(MethodHandles.Lookup $$caller, String $$name, MethodType $$type) {
    try {
      return new MutableCallSite(
          $$caller.findStatic(
            StringDecoder4.class, 
            new String(new byte[] { 97 }, StandardCharsets.UTF_8), 
            MethodType.fromMethodDescriptorString(
              StringDecoder7.C("", (byte)83, 67), 
              StringDecoder4.class.getClassLoader()))
          .asType($$type));
    } catch (Exception $$e) {
      throw new RuntimeException(StringDecoder7.B("", (byte)83, 66) + $$name + StringDecoder7.F(
            "", (byte)83, 70) + $$type
          .toString(), $$e);
    } 
  }

  // Fills the encoded string table; only the first step runs.
  private static void decryptTable() {
    try {
      tableKeySeed = -6682102524529906378L;
      long key = tableKeySeed ^ 0xc77a5a54ad8f6705L;
      Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
      SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte)(int)(key >>> 56L);
      for (int i = 1; i < 8; i++)
        keyBytes[i] = (byte)(int)(key << i * 8L >>> 56L); 
      cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      int stepCount = 1;
      for (int step = 0; step < stepCount; step++) {
        switch (step) {
          case 0:
            encodedStrings[0] = StringDecoder7.A("", (byte)58, 65);
            encodedStrings[1] = StringDecoder7.A("", (byte)58, 
                65);
            encodedStrings[2] = StringDecoder7.D("", (byte)58, 68);
            encodedStrings[3] = StringDecoder7.E("", (byte)58, 69);
            encodedStrings[4] = StringDecoder7.C("", (byte)58, 67);
            encodedStrings[5] = StringDecoder7.E("", (byte)58, 69);
            encodedStrings[6] = StringDecoder7.C("", (byte)58, 67);
            encodedStrings[7] = StringDecoder7.D("", (byte)58, 68);
            encodedStrings[8] = StringDecoder7.B("", (byte)58, 66);
            encodedStrings[9] = StringDecoder7.C("", (byte)58, 67);
            encodedStrings[10] = StringDecoder7.F("", (byte)58, 70);
            encodedStrings[11] = StringDecoder7.A("", (byte)58, 65);
            encodedStrings[12] = StringDecoder7.D("", (byte)58, 68);
            encodedStrings[13] = StringDecoder7.A("", (byte)58, 65);
            encodedStrings[14] = StringDecoder7.D("", (byte)58, 68);
            encodedStrings[15] = StringDecoder7.F("", (byte)58, 70);
            encodedStrings[16] = StringDecoder7.B("", (byte)58, 66);
            encodedStrings[17] = StringDecoder7.E("", (byte)58, 69);
            encodedStrings[18] = StringDecoder7.D("", (byte)58, 68);
            encodedStrings[19] = StringDecoder7.D("", (byte)58, 68);
            encodedStrings[20] = StringDecoder7.C("", (byte)58, 67);
            encodedStrings[21] = StringDecoder7.C("", (byte)58, 67);
            encodedStrings[22] = StringDecoder7.A("", (byte)58, 65);
            break;
          case 1:
            encodedStrings[0] = StringDecoder7.E("", (byte)58, 69);
            encodedStrings[1] = StringDecoder7.C("", (byte)58, 67);
            encodedStrings[2] = StringDecoder7.E("", (byte)58, 69);
            encodedStrings[3] = StringDecoder7.A("", (byte)58, 65);
            encodedStrings[4] = StringDecoder7.A("", (byte)58, 65);
            encodedStrings[5] = StringDecoder7.E("", (byte)58, 69);
            encodedStrings[6] = StringDecoder7.B("", (byte)58, 66);
            encodedStrings[7] = StringDecoder7.A("", (byte)58, 65);
            encodedStrings[8] = StringDecoder7.C("", (byte)58, 67);
            encodedStrings[9] = StringDecoder7.D("", (byte)58, 68);
            encodedStrings[10] = StringDecoder7.B("", (byte)58, 66);
            encodedStrings[11] = StringDecoder7.D("", (byte)58, 68);
            encodedStrings[12] = StringDecoder7.E("", (byte)58, 69);
            encodedStrings[13] = StringDecoder7.E("", (byte)58, 69);
            encodedStrings[14] = StringDecoder7.C("", (byte)58, 67);
            encodedStrings[15] = StringDecoder7.C("", (byte)58, 67);
            encodedStrings[16] = StringDecoder7.D("", (byte)58, 68);
            encodedStrings[17] = StringDecoder7.E("", (byte)58, 69);
            encodedStrings[18] = StringDecoder7.D("", (byte)58, 68);
            encodedStrings[19] = StringDecoder7.E("", (byte)58, 69);
            encodedStrings[20] = StringDecoder7.E("", (byte)58, 69);
            encodedStrings[21] = StringDecoder7.D("", (byte)58, 68);
            encodedStrings[22] = StringDecoder7.D("", (byte)58, 68);
            break;
          case 2:
            encodedStrings[0] = StringDecoder7.C("", (byte)58, 67);
            break;
          case 4:
            encodedStrings[0] = StringDecoder7.E("", (byte)58, 69);
            break;
          default:
            break;
        }
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  // Looked up by name from the bootstrap; decrypts one table entry and caches it.
  private static String a(int code, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    key ^= 0x14L ^ 0xc77a5a54ad8f6705L;
    if (decryptedStrings[code] == null) {
      Cipher cipher;
      SecretKeyFactory secretKeyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
        secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
      } catch (Exception exc) {
        throw new RuntimeException(StringDecoder7.A("", (byte)48, 65));
      } 
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte)(int)(key >>> 56L);
      for (int i = 1; i < 8; i++)
        keyBytes[i] = (byte)(int)(key << i * 8L >>> 56L); 
      cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      decryptedStrings[code] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[code])), StandardCharsets.UTF_8);
    } 
    return decryptedStrings[code];
  }

  // Like format, but the last addition pairs go into a second section followed by post.
  @CheckReturnValue
  public static PreparedQuery2 formatSection(String pre, int addition, String post, Object... args) {
    if (args.length % sectionArgStride != 0)
      throw new IllegalArgumentException(decryptSite10(site10Index, site10Key ^ site10Mask)); 
    int end = args.length - addition * sectionAdditionFactor;
    StringBuilder builder = new StringBuilder();
    builder.append(decryptSite12(site12Index, site12Key ^ site12Mask)).append(pre).append(decryptSite11(site11Index, site11Key ^ site11Mask));
    int i;
    for (i = sectionColumnStart; i < end; i += 2) {
      if (i != 0)
        builder.append(decryptSite13(site13Index, site13Key ^ site13Mask)); 
      builder.append(decryptSite16(site16Index, site16Key)).append(args[i])
        .append(decryptSite15(site15Index, site15Key ^ site15Mask)).append(decryptSite14(site14Index & site14IndexMask ^ 0x0, site14Key));
    } 
    builder.append(decryptSite17(site17Index, site17Key ^ site17Mask));
    for (i = end; i < args.length; i += 2) {
      if (i > end)
        builder.append(decryptSite18(site18Index, site18Key)); 
      builder.append(decryptSite21(site21Index, site21Key)).append(args[i]).append(decryptSite20(site20Index, site20Key ^ site20Mask))
        .append(decryptSite19(site19Index & site19IndexMask ^ 0x0, site19Key));
    } 
    builder.append(decryptSite22(site22Index, site22Key ^ site22Mask)).append(post);
    Object[] values = new Object[args.length / sectionValueDivisor];
    int paramIndex = sectionValueStart;
    for (i = sectionValueOffset; i < args.length; i += 2)
      values[paramIndex++] = args[i]; 
    return new PreparedQuery2(builder.toString(), values);
  }

  private static MethodHandle bootstrapHandle() {
    CallSiteCache $$cache = CallSiteCache.$$cache.get(1);
    if ($$cache == null)
      try {
        $$cache = CallSiteCache.keep(
            1, 
            MethodHandles.lookup().findStatic(
              StringDecoder4.class, 
              "", 
              MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class)), 
            null);
      } catch (ReflectiveOperationException $t) {
        $$cache = CallSiteCache.keep(1, null, CallSiteCache.failure($t));
      } catch (LinkageError $e) {
        $$cache = CallSiteCache.keep(1, null, $e);
      }  
    return (MethodHandle)$$cache.get();
  }

  // Holds a linked value or the linkage error, one cell per call site.
  private static final class CallSiteCache {
    CallSiteCache(Object $$value, LinkageError $$error) {
      this.value = $$value;
      this.error = $$error;
    }

    static CallSiteCache keep(int $$index, Object $$value, LinkageError $$error) {
      $$cache.compareAndSet($$index, null, new CallSiteCache($$value, $$error));
      return $$cache.get($$index);
    }

    final Object value;

    Object get() {
      if (this.error != null)
        throw this.error; 
      return this.value;
    }

    final LinkageError error;

    static final AtomicReferenceArray<CallSiteCache> $$cache = new AtomicReferenceArray<>(24);

    static Object site(MethodHandle $$bootstrap, Object... $$args) {
      try {
        Object $$result = $$bootstrap.invokeWithArguments($$args);
        if (!($$result instanceof CallSite))
          throw new ClassCastException(); 
        if (!((CallSite)$$result).getTarget().type().equals($$args[2]))
          throw new WrongMethodTypeException(); 
        return $$result;
      } catch (Error $$t) {
        throw $$t;
      } catch (Throwable $$t) {
        throw new BootstrapMethodError($$t);
      } 
    }

    static Object constant(MethodHandle $$bootstrap, Object... $$args) {
      try {
        if ($$bootstrap.type().parameterCount() < 2 || $$bootstrap
          .type().parameterType(0) != MethodHandles.Lookup.class)
          throw new BootstrapMethodError(); 
        MethodHandle $$converter = MethodHandles.identity((Class)$$args[2]);
        return $$converter.invoke($$bootstrap.invokeWithArguments($$args));
      } catch (Error $$t) {
        throw $$t;
      } catch (Throwable $$t) {
        throw new BootstrapMethodError($$t);
      } 
    }

    static LinkageError failure(ReflectiveOperationException $$x) {
      if ($$x.getCause() instanceof LinkageError)
        return (LinkageError)$$x.getCause(); 
      LinkageError $$e = new IncompatibleClassChangeError($$x.getMessage());
      if ($$x instanceof IllegalAccessException)
        $$e = new IllegalAccessError($$x.getMessage()); 
      if ($$x instanceof NoSuchMethodException)
        $$e = new NoSuchMethodError($$x.getMessage()); 
      if ($$x instanceof NoSuchFieldException)
        $$e = new NoSuchFieldError($$x.getMessage()); 
      $$e.initCause(($$x.getCause() == null) ? $$x : $$x.getCause());
      return $$e;
    }

    static <T extends Throwable> RuntimeException pass(Throwable $$t) throws T {
      throw (T)$$t;
    }
  }

  private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
    throw (T)t;
  }

  private static String decryptSite0(int p1, long p2) {
    int cellIndex = 0;
    CallSiteCache $$cache = CallSiteCache.$$cache.get(cellIndex);
    if ($$cache == null)
      try {
        $$cache = CallSiteCache.keep(cellIndex, CallSiteCache.site(StringDecoder4.bootstrapHandle(), MethodHandles.lookup(), "", 
              MethodType.methodType(String.class, int.class, long.class)), null);
      } catch (LinkageError e) {
        $$cache = CallSiteCache.keep(cellIndex, null, e);
      }  
    try {
      return (String)((CallSite)$$cache.get()).getTarget().invokeExact(p1, p2);
    } catch (Throwable $t) {
      throw CallSiteCache.<RuntimeException>pass($t);
    } 
  }

  private static String decryptSite1(int p1, long p2) {
    int cellIndex = 2;
    CallSiteCache $$cache = CallSiteCache.$$cache.get(cellIndex);
    if ($$cache == null)
      try {
        $$cache = CallSiteCache.keep(cellIndex, CallSiteCache.site(StringDecoder4.bootstrapHandle(), MethodHandles.lookup(), "", 
              MethodType.methodType(String.class, int.class, long.class)), null);
      } catch (LinkageError e) {
        $$cache = CallSiteCache.keep(cellIndex, null, e);
      }  
    try {
      return (String)((CallSite)$$cache.get()).getTarget().invokeExact(p1, p2);
    } catch (Throwable $t) {
      throw CallSiteCache.<RuntimeException>pass($t);
    } 
  }

  private static String decryptSite2(int p1, long p2) {
    int cellIndex = 3;
    CallSiteCache $$cache = CallSiteCache.$$cache.get(cellIndex);
    if ($$cache == null)
      try {
        $$cache = CallSiteCache.keep(cellIndex, CallSiteCache.site(StringDecoder4.bootstrapHandle(), MethodHandles.lookup(), "", 
              MethodType.methodType(String.class, int.class, long.class)), null);
      } catch (LinkageError e) {
        $$cache = CallSiteCache.keep(cellIndex, null, e);
      }  
    try {
      return (String)((CallSite)$$cache.get()).getTarget().invokeExact(p1, p2);
    } catch (Throwable $t) {
      throw CallSiteCache.<RuntimeException>pass($t);
    } 
  }

  private static String decryptSite3(int p1, long p2) {
    int cellIndex = 4;
    CallSiteCache $$cache = CallSiteCache.$$cache.get(cellIndex);
    if ($$cache == null)
      try {
        $$cache = CallSiteCache.keep(cellIndex, CallSiteCache.site(StringDecoder4.bootstrapHandle(), MethodHandles.lookup(), "", 
              MethodType.methodType(String.class, int.class, long.class)), null);
      } catch (LinkageError e) {
        $$cache = CallSiteCache.keep(cellIndex, null, e);
      }  
    try {
      return (String)((CallSite)$$cache.get()).getTarget().invokeExact(p1, p2);
    } catch (Throwable $t) {
      throw CallSiteCache.<RuntimeException>pass($t);
    } 
  }

  private static String decryptSite4(int p1, long p2) {
    int cellIndex = 5;
    CallSiteCache $$cache = CallSiteCache.$$cache.get(cellIndex);
    if ($$cache == null)
      try {
        $$cache = CallSiteCache.keep(cellIndex, CallSiteCache.site(StringDecoder4.bootstrapHandle(), MethodHandles.lookup(), "", 
              MethodType.methodType(String.class, int.class, long.class)), null);
      } catch (LinkageError e) {
        $$cache = CallSiteCache.keep(cellIndex, null, e);
      }  
    try {
      return (String)((CallSite)$$cache.get()).getTarget().invokeExact(p1, p2);
    } catch (Throwable $t) {
      throw CallSiteCache.<RuntimeException>pass($t);
    } 
  }

  private static String decryptSite5(int p1, long p2) {
    int cellIndex = 6;
    CallSiteCache $$cache = CallSiteCache.$$cache.get(cellIndex);
    if ($$cache == null)
      try {
        $$cache = CallSiteCache.keep(cellIndex, CallSiteCache.site(StringDecoder4.bootstrapHandle(), MethodHandles.lookup(), "", 
              MethodType.methodType(String.class, int.class, long.class)), null);
      } catch (LinkageError e) {
        $$cache = CallSiteCache.keep(cellIndex, null, e);
      }  
    try {
      return (String)((CallSite)$$cache.get()).getTarget().invokeExact(p1, p2);
    } catch (Throwable $t) {
      throw CallSiteCache.<RuntimeException>pass($t);
    } 
  }

  private static String decryptSite6(int p1, long p2) {
    int cellIndex = 7;
    CallSiteCache $$cache = CallSiteCache.$$cache.get(cellIndex);
    if ($$cache == null)
      try {
        $$cache = CallSiteCache.keep(cellIndex, CallSiteCache.site(StringDecoder4.bootstrapHandle(), MethodHandles.lookup(), "", 
              MethodType.methodType(String.class, int.class, long.class)), null);
      } catch (LinkageError e) {
        $$cache = CallSiteCache.keep(cellIndex, null, e);
      }  
    try {
      return (String)((CallSite)$$cache.get()).getTarget().invokeExact(p1, p2);
    } catch (Throwable $t) {
      throw CallSiteCache.<RuntimeException>pass($t);
    } 
  }

  private static String decryptSite7(int p1, long p2) {
    int cellIndex = 8;
    CallSiteCache $$cache = CallSiteCache.$$cache.get(cellIndex);
    if ($$cache == null)
      try {
        $$cache = CallSiteCache.keep(cellIndex, CallSiteCache.site(StringDecoder4.bootstrapHandle(), MethodHandles.lookup(), "", 
              MethodType.methodType(String.class, int.class, long.class)), null);
      } catch (LinkageError e) {
        $$cache = CallSiteCache.keep(cellIndex, null, e);
      }  
    try {
      return (String)((CallSite)$$cache.get()).getTarget().invokeExact(p1, p2);
    } catch (Throwable $t) {
      throw CallSiteCache.<RuntimeException>pass($t);
    } 
  }

  private static String decryptSite8(int p1, long p2) {
    int cellIndex = 9;
    CallSiteCache $$cache = CallSiteCache.$$cache.get(cellIndex);
    if ($$cache == null)
      try {
        $$cache = CallSiteCache.keep(cellIndex, CallSiteCache.site(StringDecoder4.bootstrapHandle(), MethodHandles.lookup(), "", 
              MethodType.methodType(String.class, int.class, long.class)), null);
      } catch (LinkageError e) {
        $$cache = CallSiteCache.keep(cellIndex, null, e);
      }  
    try {
      return (String)((CallSite)$$cache.get()).getTarget().invokeExact(p1, p2);
    } catch (Throwable $t) {
      throw CallSiteCache.<RuntimeException>pass($t);
    } 
  }

  private static String decryptSite9(int p1, long p2) {
    int cellIndex = 10;
    CallSiteCache $$cache = CallSiteCache.$$cache.get(cellIndex);
    if ($$cache == null)
      try {
        $$cache = CallSiteCache.keep(cellIndex, CallSiteCache.site(StringDecoder4.bootstrapHandle(), MethodHandles.lookup(), "", 
              MethodType.methodType(String.class, int.class, long.class)), null);
      } catch (LinkageError e) {
        $$cache = CallSiteCache.keep(cellIndex, null, e);
      }  
    try {
      return (String)((CallSite)$$cache.get()).getTarget().invokeExact(p1, p2);
    } catch (Throwable $t) {
      throw CallSiteCache.<RuntimeException>pass($t);
    } 
  }

  private static String decryptSite10(int p1, long p2) {
    int cellIndex = 11;
    CallSiteCache $$cache = CallSiteCache.$$cache.get(cellIndex);
    if ($$cache == null)
      try {
        $$cache = CallSiteCache.keep(cellIndex, CallSiteCache.site(StringDecoder4.bootstrapHandle(), MethodHandles.lookup(), "", 
              MethodType.methodType(String.class, int.class, long.class)), null);
      } catch (LinkageError e) {
        $$cache = CallSiteCache.keep(cellIndex, null, e);
      }  
    try {
      return (String)((CallSite)$$cache.get()).getTarget().invokeExact(p1, p2);
    } catch (Throwable $t) {
      throw CallSiteCache.<RuntimeException>pass($t);
    } 
  }

  private static String decryptSite11(int p1, long p2) {
    int cellIndex = 12;
    CallSiteCache $$cache = CallSiteCache.$$cache.get(cellIndex);
    if ($$cache == null)
      try {
        $$cache = CallSiteCache.keep(cellIndex, CallSiteCache.site(StringDecoder4.bootstrapHandle(), MethodHandles.lookup(), "", 
              MethodType.methodType(String.class, int.class, long.class)), null);
      } catch (LinkageError e) {
        $$cache = CallSiteCache.keep(cellIndex, null, e);
      }  
    try {
      return (String)((CallSite)$$cache.get()).getTarget().invokeExact(p1, p2);
    } catch (Throwable $t) {
      throw CallSiteCache.<RuntimeException>pass($t);
    } 
  }

  private static String decryptSite12(int p1, long p2) {
    int cellIndex = 13;
    CallSiteCache $$cache = CallSiteCache.$$cache.get(cellIndex);
    if ($$cache == null)
      try {
        $$cache = CallSiteCache.keep(cellIndex, CallSiteCache.site(StringDecoder4.bootstrapHandle(), MethodHandles.lookup(), "", 
              MethodType.methodType(String.class, int.class, long.class)), null);
      } catch (LinkageError e) {
        $$cache = CallSiteCache.keep(cellIndex, null, e);
      }  
    try {
      return (String)((CallSite)$$cache.get()).getTarget().invokeExact(p1, p2);
    } catch (Throwable $t) {
      throw CallSiteCache.<RuntimeException>pass($t);
    } 
  }

  private static String decryptSite13(int p1, long p2) {
    int cellIndex = 14;
    CallSiteCache $$cache = CallSiteCache.$$cache.get(cellIndex);
    if ($$cache == null)
      try {
        $$cache = CallSiteCache.keep(cellIndex, CallSiteCache.site(StringDecoder4.bootstrapHandle(), MethodHandles.lookup(), "", 
              MethodType.methodType(String.class, int.class, long.class)), null);
      } catch (LinkageError e) {
        $$cache = CallSiteCache.keep(cellIndex, null, e);
      }  
    try {
      return (String)((CallSite)$$cache.get()).getTarget().invokeExact(p1, p2);
    } catch (Throwable $t) {
      throw CallSiteCache.<RuntimeException>pass($t);
    } 
  }

  private static String decryptSite14(int p1, long p2) {
    int cellIndex = 15;
    CallSiteCache $$cache = CallSiteCache.$$cache.get(cellIndex);
    if ($$cache == null)
      try {
        $$cache = CallSiteCache.keep(cellIndex, CallSiteCache.site(StringDecoder4.bootstrapHandle(), MethodHandles.lookup(), "", 
              MethodType.methodType(String.class, int.class, long.class)), null);
      } catch (LinkageError e) {
        $$cache = CallSiteCache.keep(cellIndex, null, e);
      }  
    try {
      return (String)((CallSite)$$cache.get()).getTarget().invokeExact(p1, p2);
    } catch (Throwable $t) {
      throw CallSiteCache.<RuntimeException>pass($t);
    } 
  }

  private static String decryptSite15(int p1, long p2) {
    int cellIndex = 16;
    CallSiteCache $$cache = CallSiteCache.$$cache.get(cellIndex);
    if ($$cache == null)
      try {
        $$cache = CallSiteCache.keep(cellIndex, CallSiteCache.site(StringDecoder4.bootstrapHandle(), MethodHandles.lookup(), "", 
              MethodType.methodType(String.class, int.class, long.class)), null);
      } catch (LinkageError e) {
        $$cache = CallSiteCache.keep(cellIndex, null, e);
      }  
    try {
      return (String)((CallSite)$$cache.get()).getTarget().invokeExact(p1, p2);
    } catch (Throwable $t) {
      throw CallSiteCache.<RuntimeException>pass($t);
    } 
  }

  private static String decryptSite16(int p1, long p2) {
    int cellIndex = 17;
    CallSiteCache $$cache = CallSiteCache.$$cache.get(cellIndex);
    if ($$cache == null)
      try {
        $$cache = CallSiteCache.keep(cellIndex, CallSiteCache.site(StringDecoder4.bootstrapHandle(), MethodHandles.lookup(), "", 
              MethodType.methodType(String.class, int.class, long.class)), null);
      } catch (LinkageError e) {
        $$cache = CallSiteCache.keep(cellIndex, null, e);
      }  
    try {
      return (String)((CallSite)$$cache.get()).getTarget().invokeExact(p1, p2);
    } catch (Throwable $t) {
      throw CallSiteCache.<RuntimeException>pass($t);
    } 
  }

  private static String decryptSite17(int p1, long p2) {
    int cellIndex = 18;
    CallSiteCache $$cache = CallSiteCache.$$cache.get(cellIndex);
    if ($$cache == null)
      try {
        $$cache = CallSiteCache.keep(cellIndex, CallSiteCache.site(StringDecoder4.bootstrapHandle(), MethodHandles.lookup(), "", 
              MethodType.methodType(String.class, int.class, long.class)), null);
      } catch (LinkageError e) {
        $$cache = CallSiteCache.keep(cellIndex, null, e);
      }  
    try {
      return (String)((CallSite)$$cache.get()).getTarget().invokeExact(p1, p2);
    } catch (Throwable $t) {
      throw CallSiteCache.<RuntimeException>pass($t);
    } 
  }

  private static String decryptSite18(int p1, long p2) {
    int cellIndex = 19;
    CallSiteCache $$cache = CallSiteCache.$$cache.get(cellIndex);
    if ($$cache == null)
      try {
        $$cache = CallSiteCache.keep(cellIndex, CallSiteCache.site(StringDecoder4.bootstrapHandle(), MethodHandles.lookup(), "", 
              MethodType.methodType(String.class, int.class, long.class)), null);
      } catch (LinkageError e) {
        $$cache = CallSiteCache.keep(cellIndex, null, e);
      }  
    try {
      return (String)((CallSite)$$cache.get()).getTarget().invokeExact(p1, p2);
    } catch (Throwable $t) {
      throw CallSiteCache.<RuntimeException>pass($t);
    } 
  }

  private static String decryptSite19(int p1, long p2) {
    int cellIndex = 20;
    CallSiteCache $$cache = CallSiteCache.$$cache.get(cellIndex);
    if ($$cache == null)
      try {
        $$cache = CallSiteCache.keep(cellIndex, CallSiteCache.site(StringDecoder4.bootstrapHandle(), MethodHandles.lookup(), "", 
              MethodType.methodType(String.class, int.class, long.class)), null);
      } catch (LinkageError e) {
        $$cache = CallSiteCache.keep(cellIndex, null, e);
      }  
    try {
      return (String)((CallSite)$$cache.get()).getTarget().invokeExact(p1, p2);
    } catch (Throwable $t) {
      throw CallSiteCache.<RuntimeException>pass($t);
    } 
  }

  private static String decryptSite20(int p1, long p2) {
    int cellIndex = 21;
    CallSiteCache $$cache = CallSiteCache.$$cache.get(cellIndex);
    if ($$cache == null)
      try {
        $$cache = CallSiteCache.keep(cellIndex, CallSiteCache.site(StringDecoder4.bootstrapHandle(), MethodHandles.lookup(), "", 
              MethodType.methodType(String.class, int.class, long.class)), null);
      } catch (LinkageError e) {
        $$cache = CallSiteCache.keep(cellIndex, null, e);
      }  
    try {
      return (String)((CallSite)$$cache.get()).getTarget().invokeExact(p1, p2);
    } catch (Throwable $t) {
      throw CallSiteCache.<RuntimeException>pass($t);
    } 
  }

  private static String decryptSite21(int p1, long p2) {
    int cellIndex = 22;
    CallSiteCache $$cache = CallSiteCache.$$cache.get(cellIndex);
    if ($$cache == null)
      try {
        $$cache = CallSiteCache.keep(cellIndex, CallSiteCache.site(StringDecoder4.bootstrapHandle(), MethodHandles.lookup(), "", 
              MethodType.methodType(String.class, int.class, long.class)), null);
      } catch (LinkageError e) {
        $$cache = CallSiteCache.keep(cellIndex, null, e);
      }  
    try {
      return (String)((CallSite)$$cache.get()).getTarget().invokeExact(p1, p2);
    } catch (Throwable $t) {
      throw CallSiteCache.<RuntimeException>pass($t);
    } 
  }

  private static String decryptSite22(int p1, long p2) {
    int cellIndex = 23;
    CallSiteCache $$cache = CallSiteCache.$$cache.get(cellIndex);
    if ($$cache == null)
      try {
        $$cache = CallSiteCache.keep(cellIndex, CallSiteCache.site(StringDecoder4.bootstrapHandle(), MethodHandles.lookup(), "", 
              MethodType.methodType(String.class, int.class, long.class)), null);
      } catch (LinkageError e) {
        $$cache = CallSiteCache.keep(cellIndex, null, e);
      }  
    try {
      return (String)((CallSite)$$cache.get()).getTarget().invokeExact(p1, p2);
    } catch (Throwable $t) {
      throw CallSiteCache.<RuntimeException>pass($t);
    } 
  }

  static {
    decryptedStrings = new String[decryptedCount];
    encodedStrings = new String[encodedCount];
    decryptTable();
  }
}
