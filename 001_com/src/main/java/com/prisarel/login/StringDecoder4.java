package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodHandles.Lookup;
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

public class StringDecoder4 {

   private static int siteIndexAb;
   private static int fallbackFlag = (0 >>> 121 | 0 << ~121 + 1) & ~0;
   public static boolean debugEnabled;
   public static final String versionLabel;
   private static int bufferSizeBv;
   private static int lengthAs;
   private static long keyHighG;
   private static int countBi;
   private static int indexAf;
   public static final boolean checkFlagN;
   private static long seedBl;
   private static int lengthBt;
   private static int valueBk;
   private static long seedQ;
   private static int indexAt;
   private static int indexN;
   public static final boolean checkFlagM;
   private static long seedAd;
   private static int indexI;
   private static int lengthBn;
   private static int lengthAl;
   private static long seedU;
   private static int keyB = (0 >>> 67 | 0 << ~67 + 1) & ~0;
   private static int lengthAa;
   private static int maskH;
   private static int lengthL;
   private static long seedAw;
   private static long seedBw;
   private static int indexS;
   private static int valueAz;
   private static int indexBu;
   private static int indexBe;
   private static int valueAg;
   public static final boolean checkFlagQ;
   private static int valueO;
   private static int maskBf;
   public static final boolean checkFlagL;
   private static int indexAy;
   private static int valueBq;
   private static String[] encodedStrings;
   private static int lengthBd;
   private static int lengthW;
   private static int maskBg;
   private static int valueAu;
   private static long seedBr;
   private static long seedAe;
   public static final String tagCN;
   private static long seedBb;
   private static long seedBh;
   private static int valueAp;
   private static int indexBy;
   private static int indexBx;
   private static int indexBm;
   private static long seedBa;
   private static int indexJ;
   private static int offsetY;
   public static final boolean checkFlagP;
   private static int maskF;
   private static long seedP;
   private static long seedBz;
   public static final boolean checkFlagO;
   private static long seedAv;
   private static int lengthAj;
   private static long seedBo;
   private static int indexR;
   private static long seedZ;
   private static int indexAk;
   private static long seedAm;
   private static int flagV;
   private static long keyD = Long.reverse(-377604104168402418L);
   private static long seedAq;
   private static int lengthAx;
   private static long seedAi;
   private static int indexAo;
   private static long seedCa;
   private static int maskE = Integer.reverse(Integer.MIN_VALUE);
   private static int indexBj;
   private static int flagBc;
   private static long seedAn;
   private static long keyC;
   private static long seedBp;
   private static int keyLongM;
   private static int indexX;
   private static long seedAr;
   private static int keyLongK;
   private static long seedBs;
   private static long seedT;
   private static long seedAh;
   private static int valueAc;
   private static String[] decodedStrings;

   // Resolves the public flags and texts from system properties at class load time.
   static {
      maskF = Integer.reverse(-1);
      keyHighG = Long.reverse(-377604104168402418L);
      maskH = 16384 >>> 206 | 16384 << -206;
      indexI = 0 >>> 213 | 0 << -213;
      indexJ = Integer.reverse(0);
      keyLongK = Integer.reverse(-2013265920);
      lengthL = Integer.reverse(-2013265920);
      keyLongM = Integer.reverse(1073741824);
      indexN = (0 >>> 234 | 0 << ~234 + 1) & ~0;
      valueO = 32 >>> 4 | 32 << -4;
      seedP = Long.reverse(6539924923472679438L);
      seedQ = Long.reverse(-6917529027641081856L);
      indexR = 128 >>> 7 | 128 << -7;
      indexS = 196608 >>> 176 | 196608 << -176;
      seedT = Long.reverse(6539924923472679438L);
      seedU = Long.reverse(-6917529027641081856L);
      flagV = Integer.reverse(Integer.MIN_VALUE);
      lengthW = Integer.reverse(Integer.MIN_VALUE);
      indexX = (0 >>> 83 | 0 << -83) & ~0;
      offsetY = (131072 >>> 111 | 131072 << ~111 + 1) & ~0;
      seedZ = Long.reverse(-377604104168402418L);
      lengthAa = Integer.reverse(1073741824);
      siteIndexAb = Integer.reverse(0);
      valueAc = (5120 >>> 74 | 5120 << ~74 + 1) & ~0;
      seedAd = Long.reverse(6539924923472679438L);
      seedAe = Long.reverse(-6917529027641081856L);
      indexAf = Integer.reverse(Integer.MIN_VALUE);
      valueAg = Integer.reverse(1610612736);
      seedAh = Long.reverse(6539924923472679438L);
      seedAi = Long.reverse(-6917529027641081856L);
      lengthAj = Integer.reverse(1073741824);
      indexAk = Integer.reverse(0);
      lengthAl = (458752 >>> 16 | 458752 << ~16 + 1) & ~0;
      seedAm = Long.reverse(6539924923472679438L);
      seedAn = Long.reverse(-6917529027641081856L);
      indexAo = (8 >>> 35 | 8 << ~35 + 1) & ~0;
      valueAp = Integer.reverse(268435456);
      seedAq = Long.reverse(6539924923472679438L);
      seedAr = Long.reverse(-6917529027641081856L);
      lengthAs = (2048 >>> 171 | 2048 << -171) & ~0;
      indexAt = Integer.reverse(0);
      valueAu = 294912 >>> 143 | 294912 << ~143 + 1;
      seedAv = Long.reverse(6539924923472679438L);
      seedAw = Long.reverse(-6917529027641081856L);
      lengthAx = 16384 >>> 206 | 16384 << -206;
      indexAy = (0 >>> 203 | 0 << -203) & ~0;
      valueAz = Integer.reverse(1342177280);
      seedBa = Long.reverse(6539924923472679438L);
      seedBb = Long.reverse(-6917529027641081856L);
      flagBc = Integer.reverse(Integer.MIN_VALUE);
      lengthBd = Integer.reverse(Integer.MIN_VALUE);
      indexBe = (0 >>> 112 | 0 << ~112 + 1) & ~0;
      maskBf = Integer.reverse(-805306368);
      maskBg = Integer.reverse(-1);
      seedBh = Long.reverse(-377604104168402418L);
      countBi = Integer.reverse(1073741824);
      indexBj = Integer.reverse(0);
      valueBk = (196608 >>> 110 | 196608 << -110) & ~0;
      seedBl = Long.reverse(-377604104168402418L);
      indexBm = Integer.reverse(Integer.MIN_VALUE);
      lengthBn = Integer.reverse(-1342177280);
      seedBo = Long.reverse(6539924923472679438L);
      seedBp = Long.reverse(-6917529027641081856L);
      valueBq = Integer.reverse(1879048192);
      seedBr = Long.reverse(6539924923472679438L);
      seedBs = Long.reverse(-6917529027641081856L);
      lengthBt = (1048576 >>> 211 | 1048576 << -211) & ~0;
      indexBu = Integer.reverse(0);
      bufferSizeBv = (1966080 >>> 209 | 1966080 << -209) & ~0;
      seedBw = Long.reverse(-377604104168402418L);
      indexBx = 131072 >>> 145 | 131072 << -145;
      indexBy = 8 >>> 159 | 8 << ~159 + 1;
      seedBz = Long.reverse(6539924923472679438L);
      seedCa = Long.reverse(-6917529027641081856L);
      decodedStrings = new String[keyLongK];
      encodedStrings = new String[lengthL];
      initEncodedStrings();
      String[] debugKeys = new String[keyLongM];
      debugKeys[indexN] = stringSite0(valueO, seedP ^ seedQ);
      debugKeys[indexR] = stringSite1(indexS, seedT ^ seedU);
      debugEnabled = resolveDefaultFlag(debugKeys);
      int defaultFlagL = flagV;
      String[] flagLKeys = new String[lengthW];
      flagLKeys[indexX] = stringSite2(offsetY, seedZ);
      checkFlagL = resolveFlag(defaultFlagL != 0, flagLKeys);
      String[] flagMKeys = new String[lengthAa];
      flagMKeys[siteIndexAb] = stringSite3(valueAc, seedAd ^ seedAe);
      flagMKeys[indexAf] = stringSite4(valueAg, seedAh ^ seedAi);
      checkFlagM = resolveDefaultFlag(flagMKeys);
      String[] flagNKeys = new String[lengthAj];
      flagNKeys[indexAk] = stringSite5(lengthAl, seedAm ^ seedAn);
      flagNKeys[indexAo] = stringSite6(valueAp, seedAq ^ seedAr);
      checkFlagN = resolveDefaultFlag(flagNKeys);
      String[] flagOKeys = new String[lengthAs];
      flagOKeys[indexAt] = stringSite7(valueAu, seedAv ^ seedAw);
      checkFlagO = resolveDefaultFlag(flagOKeys);
      String[] flagPKeys = new String[lengthAx];
      flagPKeys[indexAy] = stringSite8(valueAz, seedBa ^ seedBb);
      checkFlagP = resolveDefaultFlag(flagPKeys);
      int defaultFlagQ = flagBc;
      String[] flagQKeys = new String[lengthBd];
      flagQKeys[indexBe] = stringSite9(maskBf & maskBg, seedBh);
      checkFlagQ = resolveFlag(defaultFlagQ != 0, flagQKeys);
      String[] tagKeys = new String[countBi];
      tagKeys[indexBj] = stringSite10(valueBk, seedBl);
      tagKeys[indexBm] = stringSite11(lengthBn, seedBo ^ seedBp);
      tagCN = firstSetProperty(null, tagKeys);
      String defaultVersion = stringSite12(valueBq, seedBr ^ seedBs);
      String[] versionKeys = new String[lengthBt];
      versionKeys[indexBu] = stringSite13(bufferSizeBv, seedBw);
      versionKeys[indexBx] = stringSite14(indexBy, seedBz ^ seedCa);
      versionLabel = firstSetProperty(defaultVersion, versionKeys);
   }

   // Decrypts the encoded string at the given index once and caches the result.
   private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
           InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long decodedHash = seed ^ 5L ^ 0x7efc6096b7303915L;
      if (decodedStrings[index] != null) {
         return decodedStrings[index];
      }
      Cipher cipher;
      SecretKeyFactory skf;
      try {
         cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
         skf = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.F("", (byte) 23, 70));
      }
      byte[] k = new byte[8];
      k[0] = (byte) (decodedHash >>> 56);
      for (int i = 1; i < 8; i++) {
         k[i] = (byte) (decodedHash << i * 8 >>> 56);
      }
      cipher.init(2, skf.generateSecret(new DESKeySpec(k)), new IvParameterSpec(new byte[8]));
      decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
      return decodedStrings[index];
   }

   // Compares the first set property with two decoded values; falls back to defaultFlag when none is set.
   private static boolean resolveFlag(boolean defaultFlag, String... keys) {
      String value = null;
      value = firstSetProperty(value, keys);
      return value == null ? defaultFlag
           : stringSite15(keyB, keyD).equals(value) || stringSite16(maskE & maskF, keyHighG).equalsIgnoreCase(value)
           ? (maskH & 0x1) != 0 : (indexI & 0x1) != 0;
   }

   private static boolean resolveDefaultFlag(String... keys) {
      return resolveFlag(fallbackFlag != 0, keys);
   }

   static private Object bootstrap(Lookup lookup, String methodName, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(StringDecoder4.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 118, 65), StringDecoder4.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.E("", (byte) 118, 69) + methodName + StringDecoder7.E("", (byte) 118, 69) + type.toString(), e);
      }
   }

   private static void initEncodedStrings() {
      try {
         keyC = 8090728303509259098L;
         long decryptHash = keyC ^ 0x7efc6096b7303915L;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         byte[] keyData = new byte[8];
         keyData[0] = (byte) (decryptHash >>> 56);
         for (int i = 1; i < 8; i++) {
            keyData[i] = (byte) (decryptHash << i * 8 >>> 56);
         }
         cipher.init(2, skf.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[8]));
         int decodeCount = 1;
         for (int phase = 0; phase < decodeCount; phase++) {
            switch (phase) {
               case 0 -> {
                  encodedStrings[0] = StringDecoder7.A("", (byte) 105, 65);
                  encodedStrings[1] = StringDecoder7.C("", (byte) 105, 67);
                  encodedStrings[2] = StringDecoder7.C("", (byte) 105, 67);
                  encodedStrings[3] = StringDecoder7.C("", (byte) 105, 67);
                  encodedStrings[4] = StringDecoder7.B("", (byte) 105, 66);
                  encodedStrings[5] = StringDecoder7.E("", (byte) 105, 69);
                  encodedStrings[6] = StringDecoder7.F("", (byte) 105, 70);
                  encodedStrings[7] = StringDecoder7.C("", (byte) 105, 67);
                  encodedStrings[8] = StringDecoder7.F("", (byte) 105, 70);
                  encodedStrings[9] = StringDecoder7.A("", (byte) 105, 65);
                  encodedStrings[10] = StringDecoder7.C("", (byte) 105, 67);
                  encodedStrings[11] = StringDecoder7.D("", (byte) 105, 68);
                  encodedStrings[12] = StringDecoder7.B("", (byte) 105, 66);
                  encodedStrings[13] = StringDecoder7.F("", (byte) 105, 70);
                  encodedStrings[14] = StringDecoder7.F("", (byte) 105, 70);
                  encodedStrings[15] = StringDecoder7.B("", (byte) 105, 66);
                  encodedStrings[16] = StringDecoder7.E("", (byte) 105, 69);
               }
               case 1 -> {
                  encodedStrings[0] = StringDecoder7.C("", (byte) 105, 67);
                  encodedStrings[1] = StringDecoder7.D("", (byte) 105, 68);
                  encodedStrings[2] = StringDecoder7.C("", (byte) 105, 67);
                  encodedStrings[3] = StringDecoder7.F("", (byte) 105, 70);
                  encodedStrings[4] = StringDecoder7.F("", (byte) 105, 70);
                  encodedStrings[5] = StringDecoder7.E("", (byte) 105, 69);
                  encodedStrings[6] = StringDecoder7.D("", (byte) 105, 68);
                  encodedStrings[7] = StringDecoder7.D("", (byte) 105, 68);
                  encodedStrings[8] = StringDecoder7.B("", (byte) 105, 66);
                  encodedStrings[9] = StringDecoder7.F("", (byte) 105, 70);
                  encodedStrings[10] = StringDecoder7.F("", (byte) 105, 70);
                  encodedStrings[11] = StringDecoder7.E("", (byte) 105, 69);
                  encodedStrings[12] = StringDecoder7.B("", (byte) 105, 66);
                  encodedStrings[13] = StringDecoder7.F("", (byte) 105, 70);
                  encodedStrings[14] = StringDecoder7.A("", (byte) 105, 65);
                  encodedStrings[15] = StringDecoder7.C("", (byte) 105, 67);
                  encodedStrings[16] = StringDecoder7.F("", (byte) 105, 70);
               }
               case 2 -> encodedStrings[0] = StringDecoder7.E("", (byte) 105, 69);
               case 4 -> encodedStrings[0] = StringDecoder7.D("", (byte) 105, 68);
               default -> {
               }
            }
         }
      } catch (Throwable t) {
         throw StringDecoder4.<RuntimeException>rethrow(t);
      }
   }

   private static String firstSetProperty(String defaultValue, String... keys) {
      String[] sarr = keys;
      int length = sarr.length;
      for (int x = indexJ; x < length; x++) {
         String key = sarr[x];
         String property;
         if ((property = System.getProperty(key)) != null) {
            return property;
         }
      }
      return defaultValue;
   }

   private static <E extends Throwable> RuntimeException rethrow(Throwable t) throws E {
      throw (E) t;
   }

   private static String stringSite0(int index, long key) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
      if (linkage == null) {
         try {
            Object linked = CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
            linkage = CallSiteLinkage.keep(0, linked, null);
         } catch (LinkageError e) {
            linkage = CallSiteLinkage.keep(0, null, e);
         }
      }
      try {
         return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable t) {
         throw CallSiteLinkage.passThrough(t);
      }
   }

   private static MethodHandle bootstrapHandle() {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
      if (linkage == null) {
         try {
            Object linked = MethodHandles.lookup().findStatic(StringDecoder4.class, "", bootstrapType());
            linkage = CallSiteLinkage.keep(1, linked, null);
         } catch (ReflectiveOperationException e) {
            linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.linkFailure(e));
         } catch (LinkageError e) {
            linkage = CallSiteLinkage.keep(1, null, e);
         }
      }
      return (MethodHandle) linkage.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] argumentTypes = new Class<?>[] {Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, argumentTypes);
   }

   private static MethodType stringSiteType() {
      Class<?>[] argumentTypes = new Class<?>[] {int.class, long.class};
      return MethodType.methodType(String.class, argumentTypes);
   }

   private static String stringSite1(int index, long key) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
      if (linkage == null) {
         try {
            Object linked = CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
            linkage = CallSiteLinkage.keep(2, linked, null);
         } catch (LinkageError e) {
            linkage = CallSiteLinkage.keep(2, null, e);
         }
      }
      try {
         return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable t) {
         throw CallSiteLinkage.passThrough(t);
      }
   }

   private static String stringSite2(int index, long key) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
      if (linkage == null) {
         try {
            Object linked = CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
            linkage = CallSiteLinkage.keep(3, linked, null);
         } catch (LinkageError e) {
            linkage = CallSiteLinkage.keep(3, null, e);
         }
      }
      try {
         return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable t) {
         throw CallSiteLinkage.passThrough(t);
      }
   }

   private static String stringSite3(int index, long key) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
      if (linkage == null) {
         try {
            Object linked = CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
            linkage = CallSiteLinkage.keep(4, linked, null);
         } catch (LinkageError e) {
            linkage = CallSiteLinkage.keep(4, null, e);
         }
      }
      try {
         return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable t) {
         throw CallSiteLinkage.passThrough(t);
      }
   }

   private static String stringSite4(int index, long key) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
      if (linkage == null) {
         try {
            Object linked = CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
            linkage = CallSiteLinkage.keep(5, linked, null);
         } catch (LinkageError e) {
            linkage = CallSiteLinkage.keep(5, null, e);
         }
      }
      try {
         return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable t) {
         throw CallSiteLinkage.passThrough(t);
      }
   }

   private static String stringSite5(int index, long key) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
      if (linkage == null) {
         try {
            Object linked = CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
            linkage = CallSiteLinkage.keep(6, linked, null);
         } catch (LinkageError e) {
            linkage = CallSiteLinkage.keep(6, null, e);
         }
      }
      try {
         return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable t) {
         throw CallSiteLinkage.passThrough(t);
      }
   }

   private static String stringSite6(int index, long key) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(7);
      if (linkage == null) {
         try {
            Object linked = CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
            linkage = CallSiteLinkage.keep(7, linked, null);
         } catch (LinkageError e) {
            linkage = CallSiteLinkage.keep(7, null, e);
         }
      }
      try {
         return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable t) {
         throw CallSiteLinkage.passThrough(t);
      }
   }

   private static String stringSite7(int index, long key) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(8);
      if (linkage == null) {
         try {
            Object linked = CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
            linkage = CallSiteLinkage.keep(8, linked, null);
         } catch (LinkageError e) {
            linkage = CallSiteLinkage.keep(8, null, e);
         }
      }
      try {
         return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable t) {
         throw CallSiteLinkage.passThrough(t);
      }
   }

   private static String stringSite8(int index, long key) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(9);
      if (linkage == null) {
         try {
            Object linked = CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
            linkage = CallSiteLinkage.keep(9, linked, null);
         } catch (LinkageError e) {
            linkage = CallSiteLinkage.keep(9, null, e);
         }
      }
      try {
         return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable t) {
         throw CallSiteLinkage.passThrough(t);
      }
   }

   private static String stringSite9(int index, long key) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(10);
      if (linkage == null) {
         try {
            Object linked = CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
            linkage = CallSiteLinkage.keep(10, linked, null);
         } catch (LinkageError e) {
            linkage = CallSiteLinkage.keep(10, null, e);
         }
      }
      try {
         return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable t) {
         throw CallSiteLinkage.passThrough(t);
      }
   }

   private static String stringSite10(int index, long key) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(11);
      if (linkage == null) {
         try {
            Object linked = CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
            linkage = CallSiteLinkage.keep(11, linked, null);
         } catch (LinkageError e) {
            linkage = CallSiteLinkage.keep(11, null, e);
         }
      }
      try {
         return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable t) {
         throw CallSiteLinkage.passThrough(t);
      }
   }

   private static String stringSite11(int index, long key) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(12);
      if (linkage == null) {
         try {
            Object linked = CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
            linkage = CallSiteLinkage.keep(12, linked, null);
         } catch (LinkageError e) {
            linkage = CallSiteLinkage.keep(12, null, e);
         }
      }
      try {
         return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable t) {
         throw CallSiteLinkage.passThrough(t);
      }
   }

   private static String stringSite12(int index, long key) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(13);
      if (linkage == null) {
         try {
            Object linked = CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
            linkage = CallSiteLinkage.keep(13, linked, null);
         } catch (LinkageError e) {
            linkage = CallSiteLinkage.keep(13, null, e);
         }
      }
      try {
         return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable t) {
         throw CallSiteLinkage.passThrough(t);
      }
   }

   private static String stringSite13(int index, long key) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(14);
      if (linkage == null) {
         try {
            Object linked = CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
            linkage = CallSiteLinkage.keep(14, linked, null);
         } catch (LinkageError e) {
            linkage = CallSiteLinkage.keep(14, null, e);
         }
      }
      try {
         return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable t) {
         throw CallSiteLinkage.passThrough(t);
      }
   }

   private static String stringSite14(int index, long key) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(15);
      if (linkage == null) {
         try {
            Object linked = CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
            linkage = CallSiteLinkage.keep(15, linked, null);
         } catch (LinkageError e) {
            linkage = CallSiteLinkage.keep(15, null, e);
         }
      }
      try {
         return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable t) {
         throw CallSiteLinkage.passThrough(t);
      }
   }

   private static String stringSite15(int index, long key) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(16);
      if (linkage == null) {
         try {
            Object linked = CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
            linkage = CallSiteLinkage.keep(16, linked, null);
         } catch (LinkageError e) {
            linkage = CallSiteLinkage.keep(16, null, e);
         }
      }
      try {
         return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable t) {
         throw CallSiteLinkage.passThrough(t);
      }
   }

   private static String stringSite16(int index, long key) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(17);
      if (linkage == null) {
         try {
            Object linked = CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
            linkage = CallSiteLinkage.keep(17, linked, null);
         } catch (LinkageError e) {
            linkage = CallSiteLinkage.keep(17, null, e);
         }
      }
      try {
         return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable t) {
         throw CallSiteLinkage.passThrough(t);
      }
   }

   private static final class CallSiteLinkage {
      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(18);
      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinkage keep(int id, Object value, LinkageError error) {
         CallSiteLinkage linkage = new CallSiteLinkage(value, error);
         cells.compareAndSet(id, null, linkage);
         return cells.get(id);
      }

      Object get() {
         if (error != null) {
            throw error;
         }
         return value;
      }

      static Object linkSite(MethodHandle bootstrap, Object... args) {
         try {
            Object result = bootstrap.invokeWithArguments(args);
            if (!(result instanceof CallSite)) {
               throw new ClassCastException();
            }
            if (!((CallSite) result).getTarget().type().equals(args[2])) {
               throw new WrongMethodTypeException();
            }
            return result;
         } catch (Error e) {
            throw e;
         } catch (Throwable t) {
            throw new BootstrapMethodError(t);
         }
      }

      static Object linkConstant(MethodHandle bootstrap, Object... args) {
         try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != Lookup.class) {
               throw new BootstrapMethodError();
            }
            return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
         } catch (Error e) {
            throw e;
         } catch (Throwable t) {
            throw new BootstrapMethodError(t);
         }
      }

      static LinkageError linkFailure(ReflectiveOperationException e) {
         if (e.getCause() instanceof LinkageError) {
            return (LinkageError) e.getCause();
         }
         LinkageError result = new IncompatibleClassChangeError(e.getMessage());
         if (e instanceof IllegalAccessException) {
            result = new IllegalAccessError(e.getMessage());
         }
         if (e instanceof NoSuchMethodException) {
            result = new NoSuchMethodError(e.getMessage());
         }
         if (e instanceof NoSuchFieldException) {
            result = new NoSuchFieldError(e.getMessage());
         }
         result.initCause(e.getCause() == null ? e : e.getCause());
         return result;
      }

      @SuppressWarnings("unchecked")
      static <E extends Throwable> RuntimeException passThrough(Throwable t) throws E {
         throw (E) t;
      }
   }
}
