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
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginCommand20 extends BukkitCommandBase {
  static int seedIntA;
  static long seedLongA;
  static int maskIntA;
  static int encodedCount;
  static int flagIntA;
  static int shiftIntA;
  static long seedLongB;
  static String[] decodedStrings;
  static long seedLongC;
  static long seedLongD;
  static int[] constantTable;
  static int maskIntB;
  static int maskIntC;
  static long seedLongE;
  static int intA2;
  static int intA3;
  static long seedLongF;
  static int maskIntD;
  static int intA4;
  static long seedLongG;
  static long seedLongH;
  static int intA5;
  static long seedLongI;
  static long seedLongJ;
  static String[] encodedStrings;
  static int intA6;
  static int zeroIndex;
  static long seedLongK;
  static long seedLongL;
  static long seedLongM;
  static int maskIntE;
  static int encodedStringCount;
  static long seedLongN;
  static int intA7;
  static int flagIntB;
  static long seedLongO;
  static int argCount;
  static int maskIntF;
  static long keyLong;
  static long seedLongP;

  @Override
  public void execute(Nameable paramNameable, String[] paramArrayOfString)
  {
    if (isAllowed())
    {
      paramNameable.add(stringSite0(maskIntE, seedLongD));
      paramNameable.add(stringSite1(intA3, seedLongA));
      paramNameable.add(stringSite2(
              intA5 & maskIntF, seedLongG));
      paramNameable.add(stringSite3(
              maskIntC & maskIntD, seedLongL));
      "".length();
      if (null != null) {
        return;
      }
    }
    else
    {
      paramNameable.add(stringSite4(intA7, seedLongB));
      paramNameable.add(stringSite5(intA2, seedLongO ^ seedLongC));
      paramNameable.add(stringSite6(
              intA6 & maskIntB, seedLongM));
      paramNameable.add(stringSite7(
              maskIntA, seedLongN ^ seedLongE));
    }
  }
  
  static Object bootstrap(MethodHandles.Lookup paramLookup, String paramString, MethodType paramMethodType)
  { 
    try {
      return new MutableCallSite(paramLookup.findStatic(LoginCommand20.class,
          StringDecoder7.F("", (byte) 100,
          70),
              MethodType.fromMethodDescriptorString(
              StringDecoder7.A("", (byte) 100, 65),
                      LoginCommand20.class.getClassLoader())).asType(paramMethodType));
    } catch (Exception localException) {
      throw new RuntimeException( String.valueOf(new StringBuilder()
          .append(StringDecoder7.F("", (byte) 100,
          70)).append(paramString)
          .append(StringDecoder7.F("", (byte) 100,
          70))
          .append(paramMethodType.toString())), localException);
    }
  }
  
  // Builds the DES key from keyLong and fills the encoded string table.
  static void initEncodedStrings()
  {
    try 
    {
      keyLong = 8131170641460060303L;
      long l1 = keyLong ^ 0x9A50CC8B6B44EC0DL;
      Cipher cipher = Cipher.getInstance(StringDecoder7.F("", (byte) 93, 70));
      SecretKeyFactory localSecretKeyFactory = SecretKeyFactory.getInstance( StringDecoder7.B("", (byte) 93, 66));
      byte[] arrayOfByte = new byte[constantTable[21]];
      arrayOfByte[constantTable[0]] = ((byte)(int)(l1 >>> constantTable[22]));
      int i = constantTable[4];
      while (i < constantTable[21])
      {
        arrayOfByte[i] = ((byte)(int)(l1 << i * constantTable[21] >>> constantTable[22]));
        
        i++;
        "".length();
        if (StringDecoder7.A("", (byte) 93, 65).length() <= StringDecoder7.C("", (byte) 93, 67).length()) {
          return;
        }
      }
      cipher.init(constantTable[23], localSecretKeyFactory.generateSecret(new DESKeySpec(arrayOfByte)), new IvParameterSpec(new byte[constantTable[21]]));
      
      i = constantTable[4];
      int j = constantTable[0];
      while (j < i)
      {
        switch (j)
        {
        case 0: 
          encodedStrings[constantTable[0]] = StringDecoder7.E("", (byte) 93, 69);
          
          encodedStrings[constantTable[4]] = StringDecoder7.C("", (byte) 93, 67);
          
          encodedStrings[constantTable[23]] = StringDecoder7.A("", (byte) 93, 65);
          
          encodedStrings[constantTable[24]] = StringDecoder7.D("", (byte) 93, 68);
          
          encodedStrings[constantTable[25]] = StringDecoder7.F("", (byte) 93, 70);
          
          encodedStrings[constantTable[26]] = StringDecoder7.D("", (byte) 93, 68);
          
          encodedStrings[constantTable[27]] = StringDecoder7.B("", (byte) 93, 66);
          
          encodedStrings[constantTable[28]] = StringDecoder7.B("", (byte) 93, 66);
          
          encodedStrings[constantTable[21]] = StringDecoder7.C("", (byte) 93, 67);
          
          encodedStrings[constantTable[29]] = StringDecoder7.F("", (byte) 93, 70);
          
          encodedStrings[constantTable[30]] = StringDecoder7.C("", (byte) 93, 67);
          
          "".length();
          if (StringDecoder7.B("", (byte) 93, 66).length() == 0) {
            return;
          }
          break;
        case 1: 
          encodedStrings[constantTable[0]] = StringDecoder7.C("", (byte) 93, 67);
          
          encodedStrings[constantTable[4]] = StringDecoder7.D("", (byte) 93, 68);
          
          encodedStrings[constantTable[23]] = StringDecoder7.E("", (byte) 93, 69);
          
          encodedStrings[constantTable[24]] = StringDecoder7.D("", (byte) 93, 68);
          
          encodedStrings[constantTable[25]] = StringDecoder7.D("", (byte) 93, 68);
          
          encodedStrings[constantTable[26]] = StringDecoder7.A("", (byte) 93, 65);
          
          encodedStrings[constantTable[27]] = StringDecoder7.E("", (byte) 93, 69);
          
          encodedStrings[constantTable[28]] = StringDecoder7.C("", (byte) 93, 67);
          
          encodedStrings[constantTable[21]] = StringDecoder7.C("", (byte) 93, 67);
          
          encodedStrings[constantTable[29]] = StringDecoder7.B("", (byte) 93, 66);
          
          encodedStrings[constantTable[30]] = StringDecoder7.E("", (byte) 93, 69);
          
          "".length();
          if (StringDecoder7.C("", (byte) 93, 67).length() > (0x92 ^ 0x96)) {
            return;
          }
          break;
        case 3: 
          break;
        case 2: 
          encodedStrings[constantTable[0]] = StringDecoder7.B("", (byte) 93, 66);
          
          "".length();
          if (null != null) {
            return;
          }
          break;
        case 4: 
          encodedStrings[constantTable[0]] = StringDecoder7.F("", (byte) 93, 70);
        }
        j++;
        "".length();
        if (-StringDecoder7.A("", (byte) 93, 65).length() != -StringDecoder7.B("", (byte) 93, 66).length()) {
          return;
        }
      }
      "".length();
      if (null != null) {
        return;
      }
    }
    catch (Throwable localThrowable)
    {
      throw rethrow(localThrowable);
    }
  }
  
  static 
  {
    initConstants43();
    shiftIntA = Integer.reverse(constantTable[0]);
    
    seedLongP = Long.reverse(-1078627261367850226L);
    seedLongJ = Long.reverse(4899916394579099648L);
    intA4 = Integer.reverse(Integer.MIN_VALUE);
    seedLongK = Long.reverse(-1078627261367850226L);
    seedLongI = Long.reverse(4899916394579099648L);
    argCount = (constantTable[1] >>> constantTable[2] | 
      constantTable[1] << 
      (constantTable[2] ^ constantTable[3]) + constantTable[4]) & 
      constantTable[3];
    zeroIndex = constantTable[0] >>> constantTable[5] | 
      constantTable[0] << -
      constantTable[5];
    seedIntA = Integer.reverse(constantTable[6]);
    
    seedLongF = Long.reverse(-1078627261367850226L);
    seedLongH = Long.reverse(4899916394579099648L);
    flagIntB = Integer.reverse(constantTable[0]);
    flagIntA = Integer.reverse(Integer.MIN_VALUE);
    maskIntE = (constantTable[7] >>> constantTable[8] | constantTable[7] << 
      (constantTable[8] ^ constantTable[3]) + constantTable[4]) & 
      constantTable[3];
    seedLongD = Long.reverse(-5402082903643526386L);
    intA3 = Integer.reverse(constantTable[9]);
    seedLongA = Long.reverse(-5402082903643526386L);
    intA5 = constantTable[10] >>> constantTable[11] | constantTable[10] << 
      (constantTable[11] ^ constantTable[3]) + constantTable[4];
    maskIntF = constantTable[3] >>> constantTable[12] | constantTable[3] << 
      (constantTable[12] ^ constantTable[3]) + constantTable[4];
    seedLongG = Long.reverse(-5402082903643526386L);
    maskIntC = Integer.reverse(constantTable[7]);
    maskIntD = (constantTable[3] >>> constantTable[13] | 
      constantTable[3] << -
      constantTable[13]) & constantTable[3];
    seedLongL = Long.reverse(-5402082903643526386L);
    intA7 = (constantTable[14] >>> constantTable[15] | constantTable[14] << 
      (constantTable[15] ^ constantTable[3]) + constantTable[4]) & constantTable[3];
    seedLongB = Long.reverse(-5402082903643526386L);
    intA2 = Integer.reverse(constantTable[16]);
    seedLongO = Long.reverse(-1078627261367850226L);
    seedLongC = Long.reverse(4899916394579099648L);
    intA6 = Integer.reverse(constantTable[17]);
    maskIntB = Integer.reverse(constantTable[3]);
    seedLongM = Long.reverse(-5402082903643526386L);
    maskIntA = (constantTable[18] >>> constantTable[19] | 
      constantTable[18] << -constantTable[19]);
    seedLongN = Long.reverse(-1078627261367850226L);
    seedLongE = Long.reverse(4899916394579099648L);
    encodedCount = Integer.reverse(constantTable[20]);
    encodedStringCount = Integer.reverse(constantTable[20]);
    decodedStrings = new String[encodedCount];
    encodedStrings = new String[encodedStringCount];
    initEncodedStrings();
  }
  
  static void initConstants43()
  {
    constantTable = new int[31];
    constantTable[0] = ((0x41 ^ 0x47 ^ 0x0) & (0x98 ^ 0x9E ^ 0xFFFFFFFF));
    constantTable[1] = (27 + 110 - 66 + 121 ^ 6 + 72 - 40 + 90);
    constantTable[2] = (0x47 ^ 0x1 ^ 0x0);
    constantTable[3] = -StringDecoder7.D("", (byte) 75, 68).length();
    constantTable[4] = StringDecoder7.E("", (byte) 75, 69).length();
    constantTable[5] = (0x45 ^ 0x34) + (89 + 171 - 258 + 170) - (~0x2644 & 0x274D) + (106 + 118 - 66 + 4);
    
    constantTable[6] = ~0x7D54 & 0x40007D54;
    constantTable[7] = -(~0xC78 & 0x3FFF) & (~0x4058 & 0x600073DE);
    
    constantTable[8] = 0xD7 ^ 0xAA;
    constantTable[9] = -(~0x1210 & 0x77F5) & (~0x813 & 0x20006DF7);
    
    constantTable[10] = ~0x2885 & 0xA02885;
    constantTable[11] = 58 + 121 - 96 + 49 + (0xF2 ^ 0x9D) - (39 + 172 - 114 + 103) + (85 + 115 - 116 + 86);
    
    constantTable[12] = 0x28 ^ 0x37 ^ (0x24 ^ 0x7F);
    
    constantTable[13] = 0x92 ^ 0x9B ^ (0x6 ^ 0x7E);
    
    constantTable[14] = ~0x5815 & 0x5F15;
    constantTable[15] = (188 + 148 - 201 + 65 ^ 0x0);
    constantTable[16] = ~0x654B & 0x1000654B;
    constantTable[17] = -(-(~0x6418 & 0x769D) & (~0x149 & 0x700013CD));
    
    constantTable[18] = -(~0x4000 & 0x7ABC) & (~0x4144 & 0x1407BFF);
    
    constantTable[19] = 0xF0 ^ 0xA5;
    
    constantTable[20] = -(~0x7B63 & 0x30007B63);
    constantTable[21] = 0x75 ^ 0x4A ^ (0xF1 ^ 0xC6);
    constantTable[22] = (0x34 ^ 0xC ^ 0x0);
    constantTable[23] = StringDecoder7.C("", (byte) 75, 67).length();
    
    constantTable[24] = StringDecoder7.B("", (byte) 75, 66).length();
    
    constantTable[25] = 0xB2 ^ 0xB6;
    constantTable[26] = (0x39 ^ 0x3C ^ 0x0);
    constantTable[27] = (0x6B ^ 0x6D ^ 0x0);
    constantTable[28] = (114 + 26 - 95 + 125 ^ 148 + 92 - 219 + 152);
    
    constantTable[29] = 0x66 ^ 0x5 ^ (0x3E ^ 0x54);
    
    constantTable[30] = 0x7B ^ 0x37 ^ (0xCA ^ 0x8C);
  }
  
  // Decrypts the encoded string at the given index once and caches the result.
  private static String decryptString(int index, long key)
    throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException
  {
    long paramLong1 = (key ^ 0x22) ^ 0x9A50CC8B6B44EC0DL;
    if (decodedStrings[index] == null)
    {
      Cipher cipher = null;
      SecretKeyFactory secretKeyFactory = null;
      try
      {
        cipher = Cipher.getInstance(StringDecoder7.C("", (byte) 16,
                67));
        secretKeyFactory = SecretKeyFactory.getInstance( StringDecoder7.E("", (byte) 16,
                69));
      }
      catch (Exception localException)
      {
        throw new RuntimeException( StringDecoder7.E("", (byte) 16, 69));
      }
      "".length();
      if (-StringDecoder7.A("", (byte) 16, 65).length() > 0) {
        return null;
      }
      byte[] arrayOfByte = new byte[constantTable[21]];
      arrayOfByte[constantTable[0]] = ((byte)(int)(paramLong1 >>> constantTable[22]));
      int i = constantTable[4];
      while (i < constantTable[21])
      {
        arrayOfByte[i] = ((byte)(int)(paramLong1 << i * constantTable[21] >>> constantTable[22]));
        
        i++;
        "".length();
        if ((((0x94 ^ 0x8F) & ~(0x10 ^ 0xB) ^ (0x4B ^ 0x71)) & (0x3D ^ 0x8 ^ (0x8F ^ 0x80) ^ -StringDecoder7.D("", (byte) 16, 68).length())) > 0) {
          return null;
        }
      }
      cipher.init(constantTable[23], secretKeyFactory.generateSecret(new DESKeySpec(arrayOfByte)), new IvParameterSpec(new byte[constantTable[21]]));
      
      decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
    }
    return decodedStrings[index];
  }
  
  public LoginCommand20(nLogin paramnLogin)
  {
    super(paramnLogin,  stringSite8(shiftIntA, seedLongP ^ seedLongJ), stringSite9(
            intA4, seedLongK ^ seedLongI), Arrays.asList(argsWith(argCount, zeroIndex,  stringSite10(
            seedIntA, seedLongF ^ seedLongH))), flagIntB != 0, flagIntA != 0);
  }
  
  private static String[] argsWith(int paramInt1, int paramInt2, String paramString)
  {
    String[] arrayOfString = new String[paramInt1];
    arrayOfString[paramInt2] = paramString;
    return arrayOfString;
  }
  
  private static  <T extends Throwable> RuntimeException rethrow(Throwable paramThrowable)
    throws  T
  {
    throw (T) paramThrowable;
  }
  
  private static String stringSite0(int index, long key)
  {
    Linkage localLinkage2 = Linkage.cells.get(0);
    if (localLinkage2 == null) {
      try
      {
        localLinkage2 = Linkage.keep(0, Linkage.site( stringSiteBootstrap(), 
          MethodHandles.lookup(), "", stringSiteType()), null);
      }
      catch (LinkageError localLinkageError1)
      {
        localLinkage2 = Linkage.keep(0, null, 
          localLinkageError1);
      }
    }
    try
    {
      return (String)((CallSite) 
        localLinkage2.get()).getTarget().invokeExact(index, key);
    }
    catch (Throwable localThrowable)
    {
      throw  Linkage.pass(localThrowable);
    }
  }
  
  private static MethodHandle  stringSiteBootstrap()
  {
    Linkage localLinkage2 = Linkage.cells.get(1);
    if (localLinkage2 == null) {
      try
      {
        localLinkage2 = Linkage.keep(1, 
          MethodHandles.lookup().findStatic(
          LoginCommand20.class, "", 
          stringSiteBootstrapType()), null);
      }
      catch (ReflectiveOperationException localReflectiveOperationException)
      {
        localLinkage2 = Linkage.keep(1, null, 
          Linkage.failure(localReflectiveOperationException));
      }
      catch (LinkageError localLinkageError1)
      {
        localLinkage2 = Linkage.keep(1, null, 
          localLinkageError1);
      }
    }
    return (MethodHandle)localLinkage2.get();
  }
  
  private static MethodType  stringSiteBootstrapType()
  {
    Class<?>[] arrayOfClass = { MethodHandles.Lookup.class, String.class, 
      MethodType.class };
    return MethodType.methodType(Object.class, arrayOfClass);
  }
  
  private static MethodType  stringSiteType()
  {
    Class<?>[] arrayOfClass = { Integer.TYPE, Long.TYPE };
    return MethodType.methodType(String.class, arrayOfClass);
  }
  
  private static String stringSite1(int index, long key)
  {
    Linkage localLinkage2 = Linkage.cells.get(2);
    if (localLinkage2 == null) {
      try
      {
        localLinkage2 = Linkage.keep(2, Linkage.site( stringSiteBootstrap(), 
          MethodHandles.lookup(), "", stringSiteType()), null);
      }
      catch (LinkageError localLinkageError1)
      {
        localLinkage2 = Linkage.keep(2, null, 
          localLinkageError1);
      }
    }
    try
    {
      return (String)((CallSite) 
        localLinkage2.get()).getTarget().invokeExact(index, key);
    }
    catch (Throwable localThrowable)
    {
      throw  Linkage.pass(localThrowable);
    }
  }
  
  private static String stringSite2(int index, long key)
  {
    Linkage localLinkage2 = Linkage.cells.get(3);
    if (localLinkage2 == null) {
      try
      {
        localLinkage2 = Linkage.keep(3, Linkage.site( stringSiteBootstrap(), 
          MethodHandles.lookup(), "", stringSiteType()), null);
      }
      catch (LinkageError localLinkageError1)
      {
        localLinkage2 = Linkage.keep(3, null, 
          localLinkageError1);
      }
    }
    try
    {
      return (String)((CallSite) 
        localLinkage2.get()).getTarget().invokeExact(index, key);
    }
    catch (Throwable localThrowable)
    {
      throw  Linkage.pass(localThrowable);
    }
  }
  
  private static String stringSite3(int index, long key)
  {
    Linkage localLinkage2 = Linkage.cells.get(4);
    if (localLinkage2 == null) {
      try
      {
        localLinkage2 = Linkage.keep(4, Linkage.site( stringSiteBootstrap(), 
          MethodHandles.lookup(), "", stringSiteType()), null);
      }
      catch (LinkageError localLinkageError1)
      {
        localLinkage2 = Linkage.keep(4, null, 
          localLinkageError1);
      }
    }
    try
    {
      return (String)((CallSite) 
        localLinkage2.get()).getTarget().invokeExact(index, key);
    }
    catch (Throwable localThrowable)
    {
      throw  Linkage.pass(localThrowable);
    }
  }
  
  private static String stringSite4(int index, long key)
  {
    Linkage localLinkage2 = Linkage.cells.get(5);
    if (localLinkage2 == null) {
      try
      {
        localLinkage2 = Linkage.keep(5, Linkage.site( stringSiteBootstrap(), 
          MethodHandles.lookup(), "", stringSiteType()), null);
      }
      catch (LinkageError localLinkageError1)
      {
        localLinkage2 = Linkage.keep(5, null, 
          localLinkageError1);
      }
    }
    try
    {
      return (String)((CallSite) 
        localLinkage2.get()).getTarget().invokeExact(index, key);
    }
    catch (Throwable localThrowable)
    {
      throw  Linkage.pass(localThrowable);
    }
  }
  
  private static String stringSite5(int index, long key)
  {
    Linkage localLinkage2 = Linkage.cells.get(6);
    if (localLinkage2 == null) {
      try
      {
        localLinkage2 = Linkage.keep(6, Linkage.site( stringSiteBootstrap(), 
          MethodHandles.lookup(), "", stringSiteType()), null);
      }
      catch (LinkageError localLinkageError1)
      {
        localLinkage2 = Linkage.keep(6, null, 
          localLinkageError1);
      }
    }
    try
    {
      return (String)((CallSite) 
        localLinkage2.get()).getTarget().invokeExact(index, key);
    }
    catch (Throwable localThrowable)
    {
      throw  Linkage.pass(localThrowable);
    }
  }
  
  private static String stringSite6(int index, long key)
  {
    Linkage localLinkage2 = Linkage.cells.get(7);
    if (localLinkage2 == null) {
      try
      {
        localLinkage2 = Linkage.keep(7, Linkage.site( stringSiteBootstrap(), 
          MethodHandles.lookup(), "", stringSiteType()), null);
      }
      catch (LinkageError localLinkageError1)
      {
        localLinkage2 = Linkage.keep(7, null, 
          localLinkageError1);
      }
    }
    try
    {
      return (String)((CallSite) 
        localLinkage2.get()).getTarget().invokeExact(index, key);
    }
    catch (Throwable localThrowable)
    {
      throw  Linkage.pass(localThrowable);
    }
  }
  
  private static String stringSite7(int index, long key)
  {
    Linkage localLinkage2 = Linkage.cells.get(8);
    if (localLinkage2 == null) {
      try
      {
        localLinkage2 = Linkage.keep(8, Linkage.site( stringSiteBootstrap(), 
          MethodHandles.lookup(), "", stringSiteType()), null);
      }
      catch (LinkageError localLinkageError1)
      {
        localLinkage2 = Linkage.keep(8, null, 
          localLinkageError1);
      }
    }
    try
    {
      return (String)((CallSite) 
        localLinkage2.get()).getTarget().invokeExact(index, key);
    }
    catch (Throwable localThrowable)
    {
      throw  Linkage.pass(localThrowable);
    }
  }
  
  private static String stringSite8(int index, long key)
  {
    Linkage localLinkage2 = Linkage.cells.get(9);
    if (localLinkage2 == null) {
      try
      {
        localLinkage2 = Linkage.keep(9, Linkage.site( stringSiteBootstrap(), 
          MethodHandles.lookup(), "", stringSiteType()), null);
      }
      catch (LinkageError localLinkageError1)
      {
        localLinkage2 = Linkage.keep(9, null, 
          localLinkageError1);
      }
    }
    try
    {
      return (String)((CallSite) 
        localLinkage2.get()).getTarget().invokeExact(index, key);
    }
    catch (Throwable localThrowable)
    {
      throw  Linkage.pass(localThrowable);
    }
  }
  
  private static String stringSite9(int index, long key)
  {
    Linkage localLinkage2 = Linkage.cells.get(10);
    if (localLinkage2 == null) {
      try
      {
        localLinkage2 = Linkage.keep(10, Linkage.site( stringSiteBootstrap(), 
          MethodHandles.lookup(), "", stringSiteType()), null);
      }
      catch (LinkageError localLinkageError1)
      {
        localLinkage2 = Linkage.keep(10, null, 
          localLinkageError1);
      }
    }
    try
    {
      return (String)((CallSite) 
        localLinkage2.get()).getTarget().invokeExact(index, key);
    }
    catch (Throwable localThrowable)
    {
      throw  Linkage.pass(localThrowable);
    }
  }
  
  private static String stringSite10(int index, long key)
  {
    Linkage localLinkage2 = Linkage.cells.get(11);
    if (localLinkage2 == null) {
      try
      {
        localLinkage2 = Linkage.keep(11, Linkage.site( stringSiteBootstrap(), 
          MethodHandles.lookup(), "", stringSiteType()), null);
      }
      catch (LinkageError localLinkageError1)
      {
        localLinkage2 = Linkage.keep(11, null, 
          localLinkageError1);
      }
    }
    try
    {
      return (String)((CallSite) 
        localLinkage2.get()).getTarget().invokeExact(index, key);
    }
    catch (Throwable localThrowable)
    {
      throw  Linkage.pass(localThrowable);
    }
  }
  
  private static final class Linkage
  {
    static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(12);
    final Object value;
    final LinkageError error;
    
    Linkage(Object paramObject, LinkageError paramLinkageError)
    {
      value = paramObject;
      error = paramLinkageError;
    }
    
    static Linkage keep(int paramInt, Object paramObject, LinkageError paramLinkageError)
    {
      cells.compareAndSet(paramInt, null, new Linkage( paramObject,  paramLinkageError));
      return cells.get(paramInt);
    }
    
    Object get()
    {
      if (error != null) {
        throw error;
      }
      return value;
    }
    
    static Object site(MethodHandle paramMethodHandle, Object... paramVarArgs)
    {
      try
      {
        Object localObject = paramMethodHandle.invokeWithArguments(paramVarArgs);
        if (!(localObject instanceof CallSite)) {
          throw new ClassCastException();
        }
        if (!((CallSite)localObject).getTarget().type().equals(paramVarArgs[2])) {
          throw new WrongMethodTypeException();
        }
        return localObject;
      }
      catch (Error localError)
      {
        throw localError;
      }
      catch (Throwable localThrowable)
      {
        throw new BootstrapMethodError(localThrowable);
      }
    }
    
    static Object constant(MethodHandle paramMethodHandle, Object... paramVarArgs)
    {
      try
      {
        if ((paramMethodHandle.type().parameterCount() < 2) || (paramMethodHandle.type().parameterType(0) != MethodHandles.Lookup.class)) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class<?>)paramVarArgs[2]).invoke(paramMethodHandle.invokeWithArguments(paramVarArgs));
      }
      catch (Error localError)
      {
        throw localError;
      }
      catch (Throwable localThrowable)
      {
        throw new BootstrapMethodError(localThrowable);
      }
    }
    
    static LinkageError failure(ReflectiveOperationException paramReflectiveOperationException)
    {
      if ((paramReflectiveOperationException.getCause() instanceof LinkageError)) {
        return (LinkageError)paramReflectiveOperationException.getCause();
      }
      LinkageError localLinkageError = new IncompatibleClassChangeError(paramReflectiveOperationException.getMessage());
      if ((paramReflectiveOperationException instanceof IllegalAccessException)) {
        localLinkageError = new IllegalAccessError(paramReflectiveOperationException.getMessage());
      }
      if ((paramReflectiveOperationException instanceof NoSuchMethodException)) {
        localLinkageError = new NoSuchMethodError(paramReflectiveOperationException.getMessage());
      }
      if ((paramReflectiveOperationException instanceof NoSuchFieldException)) {
        localLinkageError = new NoSuchFieldError(paramReflectiveOperationException.getMessage());
      }
      localLinkageError.initCause(paramReflectiveOperationException.getCause() == null ? paramReflectiveOperationException : paramReflectiveOperationException
        .getCause());
      return localLinkageError;
    }
    
    static  <T extends Throwable> RuntimeException pass(Throwable paramThrowable)
      throws  T
    {
      throw (T) paramThrowable;
    }
  }
}
