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

public class MessageFormatter {
  private static int intConstant01;
  private static int intConstant02;
  private static long longConstant01;
  private static int intConstant03;
  private static int intConstant04;
  private static long longConstant02;
  private static int intConstant05;
  private static int intConstant06;
  private static int intConstant07;
  private static int intConstant08;
  private static long longConstant03;
  private static long longConstant04;
  private static long longConstant05;
  private static int intConstant09;
  private static long longConstant06;
  private static long longConstant07;
  private static int intConstant10;
  private static long longConstant08;
  private static long longConstant09;
  private static long longConstant10;
  private static long longConstant11;
  private static int intConstant11;
  private static int intConstant12;
  private static int intConstant13;
  private static long longConstant12;
  private static String[] cipherTexts;
  private static long longConstant13;
  private static long longConstant14;
  private static int intConstant14;
  private static int intConstant15;
  private static long longConstant15;
  private static int intConstant16;
  private static long longConstant16;
  private static long longConstant17;
  private static int intConstant17;
  private static long longConstant18;
  private static long longConstant19;
  private static int intConstant18;
  private static long longConstant20;
  private static long longConstant21;
  private static int intConstant19 = Integer.reverse(1073741824);
  private static int intConstant20;
  private static int intConstant21;
  private static int intConstant22;
  private static long longConstant22;
  private static long longConstant23;
  private static int intConstant23;
  private static long longConstant24;
  private static int intConstant24;
  private static int intConstant25;
  private static int intConstant26;
  private static long longConstant25;
  private static long longConstant26;
  private static int intConstant27;
  private static long longConstant27;
  private static int intConstant28;
  private static int intConstant29;
  private static int intConstant30;
  private static int intConstant31;
  private static long longConstant28;
  private static int intConstant32;
  private static long longConstant29;
  private static int intConstant33;
  private static int intConstant34;
  private static int intConstant35;
  private static int intConstant36;
  private static int intConstant37;
  private static int intConstant38;
  private static long longConstant30;
  private static int intConstant39;
  private static long longConstant31;
  private static long longConstant32;
  private static long longConstant33;
  private static long longConstant34;
  private static int intConstant40;
  private static long longConstant35;
  private static int intConstant41;
  private static long longConstant36;
  private static String[] decryptedTexts;
  private static long longConstant37;
  private static long longConstant38;
  private static long longConstant39;
  private static int intConstant42;
  private static int intConstant43;

  static {
    intConstant17 = (0 >>> 241 | 0 << -241) & ~0;
    longConstant30 = Long.reverse(1127677282808257839L);
    intConstant20 = 16384 >>> 109 | 16384 << ~109 + 1;
    intConstant10 = (524288 >>> 83 | 524288 << -83) & ~0;
    longConstant26 = Long.reverse(-8528040318274085585L);
    longConstant11 = Long.reverse(-8791026472627208192L);
    intConstant21 = (128 >>> 230 | 128 << ~230 + 1) & ~0;
    longConstant13 = Long.reverse(-8528040318274085585L);
    longConstant27 = Long.reverse(-8791026472627208192L);
    intConstant32 = 0 >>> 69 | 0 << -69;
    intConstant22 = (6 >>> 33 | 6 << ~33 + 1) & ~0;
    intConstant33 = (-1 >>> 21 | -1 << -21) & ~0;
    longConstant20 = Long.reverse(1127677282808257839L);
    intConstant26 = Integer.reverse(536870912);
    intConstant28 = Integer.reverse(-1);
    longConstant31 = Long.reverse(1127677282808257839L);
    intConstant18 = (160 >>> 69 | 160 << ~69 + 1) & ~0;
    longConstant01 = Long.reverse(-8528040318274085585L);
    longConstant23 = Long.reverse(-8791026472627208192L);
    intConstant11 = Integer.reverse(1610612736);
    longConstant09 = Long.reverse(-8528040318274085585L);
    longConstant37 = Long.reverse(-8791026472627208192L);
    intConstant27 = Integer.reverse(-536870912);
    longConstant22 = Long.reverse(-8528040318274085585L);
    longConstant34 = Long.reverse(-8791026472627208192L);
    intConstant40 = Integer.reverse(268435456);
    intConstant02 = Integer.reverse(-1);
    longConstant24 = Long.reverse(1127677282808257839L);
    intConstant38 = Integer.reverse(-1879048192);
    longConstant03 = Long.reverse(-8528040318274085585L);
    longConstant38 = Long.reverse(-8791026472627208192L);
    intConstant14 = Integer.reverse(1342177280);
    longConstant35 = Long.reverse(1127677282808257839L);
    intConstant35 = Integer.reverse(-805306368);
    longConstant15 = Long.reverse(1127677282808257839L);
    intConstant36 = 192 >>> 36 | 192 << -36;
    longConstant39 = Long.reverse(-8528040318274085585L);
    longConstant16 = Long.reverse(-8791026472627208192L);
    intConstant16 = Integer.reverse(1073741824);
    intConstant06 = (0 >>> 157 | 0 << ~157 + 1) & ~0;
    intConstant08 = 131072 >>> 49 | 131072 << ~49 + 1;
    intConstant23 = Integer.reverse(1073741824);
    intConstant05 = Integer.reverse(-1342177280);
    longConstant02 = Long.reverse(-8528040318274085585L);
    longConstant04 = Long.reverse(-8791026472627208192L);
    intConstant24 = (7168 >>> 137 | 7168 << -137) & ~0;
    intConstant25 = Integer.reverse(-1);
    longConstant29 = Long.reverse(1127677282808257839L);
    intConstant43 = Integer.reverse(-268435456);
    longConstant12 = Long.reverse(-8528040318274085585L);
    longConstant32 = Long.reverse(-8791026472627208192L);
    intConstant37 = 0 >>> 167 | 0 << -167;
    intConstant31 = Integer.reverse(134217728);
    longConstant19 = Long.reverse(-8528040318274085585L);
    longConstant36 = Long.reverse(-8791026472627208192L);
    intConstant34 = Integer.reverse(-2013265920);
    longConstant06 = Long.reverse(-8528040318274085585L);
    longConstant14 = Long.reverse(-8791026472627208192L);
    intConstant41 = (294912 >>> 78 | 294912 << ~78 + 1) & ~0;
    longConstant08 = Long.reverse(-8528040318274085585L);
    longConstant17 = Long.reverse(-8791026472627208192L);
    intConstant15 = 4980736 >>> 242 | 4980736 << -242;
    longConstant21 = Long.reverse(-8528040318274085585L);
    longConstant28 = Long.reverse(-8791026472627208192L);
    intConstant09 = Integer.reverse(0);
    intConstant39 = 16777216 >>> 87 | 16777216 << ~87 + 1;
    intConstant12 = Integer.reverse(671088640);
    longConstant10 = Long.reverse(-8528040318274085585L);
    longConstant05 = Long.reverse(-8791026472627208192L);
    intConstant13 = Integer.reverse(-1476395008);
    longConstant18 = Long.reverse(-8528040318274085585L);
    longConstant07 = Long.reverse(-8791026472627208192L);
    intConstant04 = 92274688 >>> 54 | 92274688 << -54;
    intConstant29 = Integer.reverse(-1);
    longConstant33 = Long.reverse(1127677282808257839L);
    intConstant03 = Integer.reverse(1073741824);
    intConstant42 = Integer.reverse(0);
    intConstant30 = 64 >>> 198 | 64 << ~198 + 1;
    intConstant01 = 753664 >>> 111 | 753664 << -111;
    cipherTexts = new String[intConstant01];
    intConstant07 = Integer.reverse(-402653184);
    decryptedTexts = new String[intConstant07];
    initCipherTexts();
  }
  
  @CheckReturnValue
  public static SqlStatement formatWithSeparators(String name, int count, String suffix, Object... args) {
    if (args.length % intConstant19 != 0)
      throw new IllegalArgumentException(decryptSite0(intConstant17, longConstant30)); 
    int k = args.length - count * intConstant20;
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append(decryptSite2(intConstant10, longConstant26 ^ longConstant11)).append(name).append(decryptSite1(MessageFormatter.intConstant21, longConstant13 ^ longConstant27));
    for (int index = MessageFormatter.intConstant32; index < k; index += 2) {
      if (index != 0)
        stringBuilder.append(decryptSite3(intConstant22 & intConstant33, longConstant20)); 
      stringBuilder
        .append(decryptSite6(intConstant26 & intConstant28, longConstant31))
        .append(args[index])
        .append(decryptSite5(MessageFormatter.intConstant18, longConstant01 ^ longConstant23))
        .append(decryptSite4(intConstant11, longConstant09 ^ longConstant37));
    } 
    stringBuilder.append(decryptSite7(intConstant27, longConstant22 ^ longConstant34));
    for (int m = k; m < args.length; m += 2) {
      if (m > k)
        stringBuilder.append(decryptSite8(intConstant40 & intConstant02, longConstant24)); 
      stringBuilder
        .append(decryptSite11(intConstant38, longConstant03 ^ longConstant38))
        .append(args[m])
        .append(decryptSite10(intConstant14, longConstant35))
        .append(decryptSite9(intConstant35, longConstant15));
    } 
    stringBuilder.append(decryptSite12(intConstant36, longConstant39 ^ longConstant16)).append(suffix);
    // every second argument is a bound value
    Object[] values = new Object[args.length / intConstant16];
    int i = MessageFormatter.intConstant06;
    for (int j = MessageFormatter.intConstant08; j < args.length; j += 2)
      values[i++] = args[j]; 
    return new SqlStatement(stringBuilder.toString(), values);
  }
  
  @CheckReturnValue
  public static SqlStatement formatSimple(String name, Object... args) {
    if (args.length % intConstant23 != 0)
      throw new IllegalArgumentException(decryptSite13(intConstant05, longConstant02 ^ longConstant04)); 
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append(decryptSite15(intConstant24 & intConstant25, longConstant29)).append(name).append(decryptSite14(intConstant43, longConstant12 ^ longConstant32));
    int i;
    for (i = MessageFormatter.intConstant37; i < args.length; i += 2) {
      if (i != 0)
        stringBuilder.append(decryptSite16(intConstant31, longConstant19 ^ longConstant36)); 
      stringBuilder
        .append(decryptSite18(intConstant34, longConstant06 ^ longConstant14))
        .append(args[i])
        .append(decryptSite17(intConstant41, longConstant08 ^ longConstant17));
    } 
    stringBuilder.append(decryptSite19(intConstant15, longConstant21 ^ longConstant28));
    for (i = MessageFormatter.intConstant09; i < args.length / intConstant39; i++) {
      if (i != 0)
        stringBuilder.append(decryptSite20(intConstant12, longConstant10 ^ longConstant05)); 
      stringBuilder.append(decryptSite21(intConstant13, longConstant18 ^ longConstant07));
    } 
    stringBuilder.append(decryptSite22(intConstant04 & intConstant29, longConstant33));
    // every second argument is a bound value
    Object[] values = new Object[args.length / intConstant03];
    int j = MessageFormatter.intConstant42;
    for (int k = MessageFormatter.intConstant30; k < args.length; k += 2)
      values[j++] = args[k]; 
    return new SqlStatement(stringBuilder.toString(), values);
  }
  
  private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
    try {
      return new MutableCallSite(lookup.findStatic(MessageFormatter.class, 
            new String(new byte[]{97}, StandardCharsets.UTF_8), 
            MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte)16, 67), MessageFormatter.class.getClassLoader()))
        .asType(type));
    } catch (Exception exception) {
      throw new RuntimeException(StringDecoder7.C("", (byte)16, 67) + name + StringDecoder7.E("", (byte)16, 69) + type
          .toString(), exception);
    } 
  }
  
  // Fills the table of encrypted texts; the loop runs once, so only case 0 takes effect.
  private static void initCipherTexts() {
    longConstant25 = -812326982727866991L;
    long l = longConstant25 ^ 0x4FDF56624A575326L;
    try {
      Cipher cipher = Cipher.getInstance(
          new String(new byte[]{}, StandardCharsets.UTF_8));
      SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(
          new String(new byte[]{}, StandardCharsets.UTF_8));
      byte[] keyBytes = new byte[8];
      keyBytes[0] = 
        (byte)(int)(l >>> 56L);
      for (int index = 1; index < 8; index++)
        keyBytes[index] = 
          (byte)(int)(l << 8L * index >>> 56L); 
      cipher.init(2, secretKeyFactory
          .generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      int i = 1;
      for (int pass = 0; pass < i; pass++) {
        switch (pass) {
          case 0:
            cipherTexts[0] = StringDecoder7.B("", (byte)114, 66);
            cipherTexts[1] = StringDecoder7.B("", (byte)114, 66);
            cipherTexts[2] = StringDecoder7.E("", (byte)114, 69);
            cipherTexts[3] = StringDecoder7.E("", (byte)114, 69);
            cipherTexts[4] = StringDecoder7.E("", (byte)114, 69);
            cipherTexts[5] = StringDecoder7.A("", (byte)114, 65);
            cipherTexts[6] = StringDecoder7.E("", (byte)114, 69);
            cipherTexts[7] = StringDecoder7.F("", (byte)114, 70);
            cipherTexts[8] = StringDecoder7.F("", (byte)114, 70);
            cipherTexts[9] = StringDecoder7.A("", (byte)114, 65);
            cipherTexts[10] = StringDecoder7.B("", (byte)114, 66);
            cipherTexts[11] = StringDecoder7.C("", (byte)114, 67);
            cipherTexts[12] = StringDecoder7.B("", (byte)114, 66);
            cipherTexts[13] = StringDecoder7.C("", (byte)114, 67);
            cipherTexts[14] = StringDecoder7.C("", (byte)114, 67);
            cipherTexts[15] = StringDecoder7.A("", (byte)114, 65);
            cipherTexts[16] = StringDecoder7.C("", (byte)114, 67);
            cipherTexts[17] = StringDecoder7.C("", (byte)114, 67);
            cipherTexts[18] = StringDecoder7.E("", (byte)114, 69);
            cipherTexts[19] = StringDecoder7.F("", (byte)114, 70);
            cipherTexts[20] = StringDecoder7.C("", (byte)114, 67);
            cipherTexts[21] = StringDecoder7.B("", (byte)114, 66);
            cipherTexts[22] = StringDecoder7.D("", (byte)114, 68);
            continue;
          case 1:
            cipherTexts[0] = StringDecoder7.A("", (byte)114, 65);
            cipherTexts[1] = StringDecoder7.A("", (byte)114, 65);
            cipherTexts[2] = StringDecoder7.A("", (byte)114, 65);
            cipherTexts[3] = StringDecoder7.F("", (byte)114, 70);
            cipherTexts[4] = StringDecoder7.E("", (byte)114, 69);
            cipherTexts[5] = StringDecoder7.C("", (byte)114, 67);
            cipherTexts[6] = StringDecoder7.B("", (byte)114, 66);
            cipherTexts[7] = StringDecoder7.C("", (byte)114, 67);
            cipherTexts[8] = StringDecoder7.B("", (byte)114, 66);
            cipherTexts[9] = StringDecoder7.C("", (byte)114, 67);
            cipherTexts[10] = StringDecoder7.C("", (byte)114, 67);
            cipherTexts[11] = StringDecoder7.F("", (byte)114, 70);
            cipherTexts[12] = StringDecoder7.C("", (byte)114, 67);
            cipherTexts[13] = StringDecoder7.A("", (byte)114, 65);
            cipherTexts[14] = StringDecoder7.F("", (byte)114, 70);
            cipherTexts[15] = StringDecoder7.B("", (byte)114, 66);
            cipherTexts[16] = StringDecoder7.E("", (byte)114, 69);
            cipherTexts[17] = StringDecoder7.C("", (byte)114, 67);
            cipherTexts[18] = StringDecoder7.E("", (byte)114, 69);
            cipherTexts[19] = StringDecoder7.A("", (byte)114, 65);
            cipherTexts[20] = StringDecoder7.B("", (byte)114, 66);
            cipherTexts[21] = StringDecoder7.D("", (byte)114, 68);
            cipherTexts[22] = StringDecoder7.C("", (byte)114, 67);
            continue;
          case 2:
            cipherTexts[0] = StringDecoder7.E("", (byte)114, 69);
            continue;
          case 4:
            cipherTexts[0] = StringDecoder7.C("", (byte)114, 67);
            continue;
        } 
      } 
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    } 
  }
  
  // Decrypts the text at the given index once with a DES key derived from the given key and caches it.
  private static String decryptText(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    long l = key ^ 0x61L ^ 0x4FDF56624A575326L;
    if (decryptedTexts[index] == null) {
      Cipher cipher;
      SecretKeyFactory secretKeyFactory;
      try {
        cipher = Cipher.getInstance(
            new String(new byte[]{}, StandardCharsets.UTF_8));
        secretKeyFactory = SecretKeyFactory.getInstance(
            new String(new byte[]{}, StandardCharsets.UTF_8));
      } catch (Exception exception) {
        throw new RuntimeException(StringDecoder7.F("", (byte)93, 70));
      } 
      byte[] keyBytes = new byte[8];
      keyBytes[0] = 
        (byte)(int)(l >>> 56L);
      for (int i = 1; i < 8; i++)
        keyBytes[i] = 
          (byte)(int)(l << 8L * i >>> 56L); 
      cipher.init(2, secretKeyFactory
          .generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      decryptedTexts[index] = new String(cipher.doFinal(
            Base64.getDecoder().decode(
              cipherTexts[index])), StandardCharsets.UTF_8);
    } 
    return decryptedTexts[index];
  }
  
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T)thrown;
  }
  
  private static String decryptSite0(int index, long key) {
    CallSiteCell callSiteCell = CallSiteCell.cells.get(0);
    if (callSiteCell == null)
      try {
        callSiteCell = CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(), 
              MethodHandles.lookup(), "", textType()), null);
      } catch (LinkageError linkageError) {
        callSiteCell = CallSiteCell.keep(0, null, linkageError);
      }  
    try {
      return (String)((CallSite)callSiteCell.get()).getTarget().invokeExact(index, key);
    } catch (Throwable throwable) {
      throw CallSiteCell.pass(throwable);
    } 
  }
  
  private static MethodHandle bootstrapHandle() {
    CallSiteCell callSiteCell = CallSiteCell.cells.get(1);
    if (callSiteCell == null)
      try {
        callSiteCell = CallSiteCell.keep(1, 
            MethodHandles.lookup().findStatic(MessageFormatter.class, 
              "", bootstrapType()), null);
      } catch (ReflectiveOperationException reflectiveOperationException) {
        callSiteCell = CallSiteCell.keep(1, null, CallSiteCell.failure(reflectiveOperationException));
      } catch (LinkageError linkageError) {
        callSiteCell = CallSiteCell.keep(1, null, linkageError);
      }  
    return (MethodHandle)callSiteCell.get();
  }
  
  private static MethodType bootstrapType() {
    return MethodType.methodType(Object.class, new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class });
  }
  
  private static MethodType textType() {
    return MethodType.methodType(String.class, new Class[] { int.class, long.class });
  }
  
  private static String decryptSite1(int index, long key) {
    CallSiteCell callSiteCell = CallSiteCell.cells.get(2);
    if (callSiteCell == null)
      try {
        callSiteCell = CallSiteCell.keep(2, CallSiteCell.site(bootstrapHandle(), 
              MethodHandles.lookup(), "", textType()), null);
      } catch (LinkageError linkageError) {
        callSiteCell = CallSiteCell.keep(2, null, linkageError);
      }  
    try {
      return (String)((CallSite)callSiteCell.get()).getTarget().invokeExact(index, key);
    } catch (Throwable throwable) {
      throw CallSiteCell.pass(throwable);
    } 
  }
  
  private static String decryptSite2(int index, long key) {
    CallSiteCell callSiteCell = CallSiteCell.cells.get(3);
    if (callSiteCell == null)
      try {
        callSiteCell = CallSiteCell.keep(3, CallSiteCell.site(bootstrapHandle(), 
              MethodHandles.lookup(), "", textType()), null);
      } catch (LinkageError linkageError) {
        callSiteCell = CallSiteCell.keep(3, null, linkageError);
      }  
    try {
      return (String)((CallSite)callSiteCell.get()).getTarget().invokeExact(index, key);
    } catch (Throwable throwable) {
      throw CallSiteCell.pass(throwable);
    } 
  }
  
  private static String decryptSite3(int index, long key) {
    CallSiteCell callSiteCell = CallSiteCell.cells.get(4);
    if (callSiteCell == null)
      try {
        callSiteCell = CallSiteCell.keep(4, CallSiteCell.site(bootstrapHandle(), 
              MethodHandles.lookup(), "", textType()), null);
      } catch (LinkageError linkageError) {
        callSiteCell = CallSiteCell.keep(4, null, linkageError);
      }  
    try {
      return (String)((CallSite)callSiteCell.get()).getTarget().invokeExact(index, key);
    } catch (Throwable throwable) {
      throw CallSiteCell.pass(throwable);
    } 
  }
  
  private static String decryptSite4(int index, long key) {
    CallSiteCell callSiteCell = CallSiteCell.cells.get(5);
    if (callSiteCell == null)
      try {
        callSiteCell = CallSiteCell.keep(5, CallSiteCell.site(bootstrapHandle(), 
              MethodHandles.lookup(), "", textType()), null);
      } catch (LinkageError linkageError) {
        callSiteCell = CallSiteCell.keep(5, null, linkageError);
      }  
    try {
      return (String)((CallSite)callSiteCell.get()).getTarget().invokeExact(index, key);
    } catch (Throwable throwable) {
      throw CallSiteCell.pass(throwable);
    } 
  }
  
  private static String decryptSite5(int index, long key) {
    CallSiteCell callSiteCell = CallSiteCell.cells.get(6);
    if (callSiteCell == null)
      try {
        callSiteCell = CallSiteCell.keep(6, CallSiteCell.site(bootstrapHandle(), 
              MethodHandles.lookup(), "", textType()), null);
      } catch (LinkageError linkageError) {
        callSiteCell = CallSiteCell.keep(6, null, linkageError);
      }  
    try {
      return (String)((CallSite)callSiteCell.get()).getTarget().invokeExact(index, key);
    } catch (Throwable throwable) {
      throw CallSiteCell.pass(throwable);
    } 
  }
  
  private static String decryptSite6(int index, long key) {
    CallSiteCell callSiteCell = CallSiteCell.cells.get(7);
    if (callSiteCell == null)
      try {
        callSiteCell = CallSiteCell.keep(7, CallSiteCell.site(bootstrapHandle(), 
              MethodHandles.lookup(), "", textType()), null);
      } catch (LinkageError linkageError) {
        callSiteCell = CallSiteCell.keep(7, null, linkageError);
      }  
    try {
      return (String)((CallSite)callSiteCell.get()).getTarget().invokeExact(index, key);
    } catch (Throwable throwable) {
      throw CallSiteCell.pass(throwable);
    } 
  }
  
  private static String decryptSite7(int index, long key) {
    CallSiteCell callSiteCell = CallSiteCell.cells.get(8);
    if (callSiteCell == null)
      try {
        callSiteCell = CallSiteCell.keep(8, CallSiteCell.site(bootstrapHandle(), 
              MethodHandles.lookup(), "", textType()), null);
      } catch (LinkageError linkageError) {
        callSiteCell = CallSiteCell.keep(8, null, linkageError);
      }  
    try {
      return (String)((CallSite)callSiteCell.get()).getTarget().invokeExact(index, key);
    } catch (Throwable throwable) {
      throw CallSiteCell.pass(throwable);
    } 
  }
  
  private static String decryptSite8(int index, long key) {
    CallSiteCell callSiteCell = CallSiteCell.cells.get(9);
    if (callSiteCell == null)
      try {
        callSiteCell = CallSiteCell.keep(9, CallSiteCell.site(bootstrapHandle(), 
              MethodHandles.lookup(), "", textType()), null);
      } catch (LinkageError linkageError) {
        callSiteCell = CallSiteCell.keep(9, null, linkageError);
      }  
    try {
      return (String)((CallSite)callSiteCell.get()).getTarget().invokeExact(index, key);
    } catch (Throwable throwable) {
      throw CallSiteCell.pass(throwable);
    } 
  }
  
  private static String decryptSite9(int index, long key) {
    CallSiteCell callSiteCell = CallSiteCell.cells.get(10);
    if (callSiteCell == null)
      try {
        callSiteCell = CallSiteCell.keep(10, CallSiteCell.site(bootstrapHandle(), 
              MethodHandles.lookup(), "", textType()), null);
      } catch (LinkageError linkageError) {
        callSiteCell = CallSiteCell.keep(10, null, linkageError);
      }  
    try {
      return (String)((CallSite)callSiteCell.get()).getTarget().invokeExact(index, key);
    } catch (Throwable throwable) {
      throw CallSiteCell.pass(throwable);
    } 
  }
  
  private static String decryptSite10(int index, long key) {
    CallSiteCell callSiteCell = CallSiteCell.cells.get(11);
    if (callSiteCell == null)
      try {
        callSiteCell = CallSiteCell.keep(11, CallSiteCell.site(bootstrapHandle(), 
              MethodHandles.lookup(), "", textType()), null);
      } catch (LinkageError linkageError) {
        callSiteCell = CallSiteCell.keep(11, null, linkageError);
      }  
    try {
      return (String)((CallSite)callSiteCell.get()).getTarget().invokeExact(index, key);
    } catch (Throwable throwable) {
      throw CallSiteCell.pass(throwable);
    } 
  }
  
  private static String decryptSite11(int index, long key) {
    CallSiteCell callSiteCell = CallSiteCell.cells.get(12);
    if (callSiteCell == null)
      try {
        callSiteCell = CallSiteCell.keep(12, CallSiteCell.site(bootstrapHandle(), 
              MethodHandles.lookup(), "", textType()), null);
      } catch (LinkageError linkageError) {
        callSiteCell = CallSiteCell.keep(12, null, linkageError);
      }  
    try {
      return (String)((CallSite)callSiteCell.get()).getTarget().invokeExact(index, key);
    } catch (Throwable throwable) {
      throw CallSiteCell.pass(throwable);
    } 
  }
  
  private static String decryptSite12(int index, long key) {
    CallSiteCell callSiteCell = CallSiteCell.cells.get(13);
    if (callSiteCell == null)
      try {
        callSiteCell = CallSiteCell.keep(13, CallSiteCell.site(bootstrapHandle(), 
              MethodHandles.lookup(), "", textType()), null);
      } catch (LinkageError linkageError) {
        callSiteCell = CallSiteCell.keep(13, null, linkageError);
      }  
    try {
      return (String)((CallSite)callSiteCell.get()).getTarget().invokeExact(index, key);
    } catch (Throwable throwable) {
      throw CallSiteCell.pass(throwable);
    } 
  }
  
  private static String decryptSite13(int index, long key) {
    CallSiteCell callSiteCell = CallSiteCell.cells.get(14);
    if (callSiteCell == null)
      try {
        callSiteCell = CallSiteCell.keep(14, CallSiteCell.site(bootstrapHandle(), 
              MethodHandles.lookup(), "", textType()), null);
      } catch (LinkageError linkageError) {
        callSiteCell = CallSiteCell.keep(14, null, linkageError);
      }  
    try {
      return (String)((CallSite)callSiteCell.get()).getTarget().invokeExact(index, key);
    } catch (Throwable throwable) {
      throw CallSiteCell.pass(throwable);
    } 
  }
  
  private static String decryptSite14(int index, long key) {
    CallSiteCell callSiteCell = CallSiteCell.cells.get(15);
    if (callSiteCell == null)
      try {
        callSiteCell = CallSiteCell.keep(15, CallSiteCell.site(bootstrapHandle(), 
              MethodHandles.lookup(), "", textType()), null);
      } catch (LinkageError linkageError) {
        callSiteCell = CallSiteCell.keep(15, null, linkageError);
      }  
    try {
      return (String)((CallSite)callSiteCell.get()).getTarget().invokeExact(index, key);
    } catch (Throwable throwable) {
      throw CallSiteCell.pass(throwable);
    } 
  }
  
  private static String decryptSite15(int index, long key) {
    CallSiteCell callSiteCell = CallSiteCell.cells.get(16);
    if (callSiteCell == null)
      try {
        callSiteCell = CallSiteCell.keep(16, CallSiteCell.site(bootstrapHandle(), 
              MethodHandles.lookup(), "", textType()), null);
      } catch (LinkageError linkageError) {
        callSiteCell = CallSiteCell.keep(16, null, linkageError);
      }  
    try {
      return (String)((CallSite)callSiteCell.get()).getTarget().invokeExact(index, key);
    } catch (Throwable throwable) {
      throw CallSiteCell.pass(throwable);
    } 
  }
  
  private static String decryptSite16(int index, long key) {
    CallSiteCell callSiteCell = CallSiteCell.cells.get(17);
    if (callSiteCell == null)
      try {
        callSiteCell = CallSiteCell.keep(17, CallSiteCell.site(bootstrapHandle(), 
              MethodHandles.lookup(), "", textType()), null);
      } catch (LinkageError linkageError) {
        callSiteCell = CallSiteCell.keep(17, null, linkageError);
      }  
    try {
      return (String)((CallSite)callSiteCell.get()).getTarget().invokeExact(index, key);
    } catch (Throwable throwable) {
      throw CallSiteCell.pass(throwable);
    } 
  }
  
  private static String decryptSite17(int index, long key) {
    CallSiteCell callSiteCell = CallSiteCell.cells.get(18);
    if (callSiteCell == null)
      try {
        callSiteCell = CallSiteCell.keep(18, CallSiteCell.site(bootstrapHandle(), 
              MethodHandles.lookup(), "", textType()), null);
      } catch (LinkageError linkageError) {
        callSiteCell = CallSiteCell.keep(18, null, linkageError);
      }  
    try {
      return (String)((CallSite)callSiteCell.get()).getTarget().invokeExact(index, key);
    } catch (Throwable throwable) {
      throw CallSiteCell.pass(throwable);
    } 
  }
  
  private static String decryptSite18(int index, long key) {
    CallSiteCell callSiteCell = CallSiteCell.cells.get(19);
    if (callSiteCell == null)
      try {
        callSiteCell = CallSiteCell.keep(19, CallSiteCell.site(bootstrapHandle(), 
              MethodHandles.lookup(), "", textType()), null);
      } catch (LinkageError linkageError) {
        callSiteCell = CallSiteCell.keep(19, null, linkageError);
      }  
    try {
      return (String)((CallSite)callSiteCell.get()).getTarget().invokeExact(index, key);
    } catch (Throwable throwable) {
      throw CallSiteCell.pass(throwable);
    } 
  }
  
  private static String decryptSite19(int index, long key) {
    CallSiteCell callSiteCell = CallSiteCell.cells.get(20);
    if (callSiteCell == null)
      try {
        callSiteCell = CallSiteCell.keep(20, CallSiteCell.site(bootstrapHandle(), 
              MethodHandles.lookup(), "", textType()), null);
      } catch (LinkageError linkageError) {
        callSiteCell = CallSiteCell.keep(20, null, linkageError);
      }  
    try {
      return (String)((CallSite)callSiteCell.get()).getTarget().invokeExact(index, key);
    } catch (Throwable throwable) {
      throw CallSiteCell.pass(throwable);
    } 
  }
  
  private static String decryptSite20(int index, long key) {
    CallSiteCell callSiteCell = CallSiteCell.cells.get(21);
    if (callSiteCell == null)
      try {
        callSiteCell = CallSiteCell.keep(21, CallSiteCell.site(bootstrapHandle(), 
              MethodHandles.lookup(), "", textType()), null);
      } catch (LinkageError linkageError) {
        callSiteCell = CallSiteCell.keep(21, null, linkageError);
      }  
    try {
      return (String)((CallSite)callSiteCell.get()).getTarget().invokeExact(index, key);
    } catch (Throwable throwable) {
      throw CallSiteCell.pass(throwable);
    } 
  }
  
  private static String decryptSite21(int index, long key) {
    CallSiteCell callSiteCell = CallSiteCell.cells.get(22);
    if (callSiteCell == null)
      try {
        callSiteCell = CallSiteCell.keep(22, CallSiteCell.site(bootstrapHandle(), 
              MethodHandles.lookup(), "", textType()), null);
      } catch (LinkageError linkageError) {
        callSiteCell = CallSiteCell.keep(22, null, linkageError);
      }  
    try {
      return (String)((CallSite)callSiteCell.get()).getTarget().invokeExact(index, key);
    } catch (Throwable throwable) {
      throw CallSiteCell.pass(throwable);
    } 
  }
  
  private static String decryptSite22(int index, long key) {
    CallSiteCell callSiteCell = CallSiteCell.cells.get(23);
    if (callSiteCell == null)
      try {
        callSiteCell = CallSiteCell.keep(23, CallSiteCell.site(bootstrapHandle(), 
              MethodHandles.lookup(), "", textType()), null);
      } catch (LinkageError linkageError) {
        callSiteCell = CallSiteCell.keep(23, null, linkageError);
      }  
    try {
      return (String)((CallSite)callSiteCell.get()).getTarget().invokeExact(index, key);
    } catch (Throwable throwable) {
      throw CallSiteCell.pass(throwable);
    } 
  }
  
  // Lazily linked call site or handle, or the linkage error that occurred while linking it.
  private static final class CallSiteCell {
    static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(24);
    
    final Object value;
    
    final LinkageError error;
    
    CallSiteCell(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }
    
    static CallSiteCell keep(int cell, Object value, LinkageError error) {
      cells.compareAndSet(cell, null, new CallSiteCell(value, error));
      return cells.get(cell);
    }
    
    Object get() {
      if (this.error != null)
        throw this.error; 
      return this.value;
    }
    
    static Object site(MethodHandle bootstrap, Object... arguments) {
      try {
        Object object = bootstrap.invokeWithArguments(arguments);
        if (!(object instanceof CallSite))
          throw new ClassCastException(); 
        if (!((CallSite)object).getTarget().type().equals(arguments[2]))
          throw new WrongMethodTypeException(); 
        return object;
      } catch (Error error) {
        throw error;
      } catch (Throwable throwable) {
        throw new BootstrapMethodError(throwable);
      } 
    }
    
    static Object constant(MethodHandle bootstrap, Object... arguments) {
      try {
        if (bootstrap.type().parameterCount() < 2 || 
          bootstrap
          .type().parameterType(0) != MethodHandles.Lookup.class)
          throw new BootstrapMethodError(); 
        return MethodHandles.identity((Class)arguments[2])
          .invoke(bootstrap.invokeWithArguments(arguments));
      } catch (Error error) {
        throw error;
      } catch (Throwable throwable) {
        throw new BootstrapMethodError(throwable);
      } 
    }
    
    static LinkageError failure(ReflectiveOperationException thrown) {
      if (thrown.getCause() instanceof LinkageError)
        return (LinkageError)thrown.getCause(); 
      LinkageError linkageError = new IncompatibleClassChangeError(thrown.getMessage());
      if (thrown instanceof IllegalAccessException)
        linkageError = new IllegalAccessError(thrown.getMessage()); 
      if (thrown instanceof NoSuchMethodException)
        linkageError = new NoSuchMethodError(thrown.getMessage()); 
      if (thrown instanceof NoSuchFieldException)
        linkageError = new NoSuchFieldError(thrown.getMessage()); 
      linkageError.initCause((thrown.getCause() == null) ? thrown : thrown.getCause());
      return linkageError;
    }
    
    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
      throw (T)thrown;
    }
  }
}
