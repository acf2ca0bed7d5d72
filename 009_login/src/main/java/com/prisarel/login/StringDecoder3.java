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
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class StringDecoder3 {
   private static long seedL;
   private static int maskAi;
   private static long seedX;
   private static int flagN;
   private static long seedP;
   private static long seedO;
   private static int shiftAt;
   private static int sizeQ;
   private static long seedS;
   private static long seedAu;
   private static int countAw;
   private static int indexBa;
   private static int maskAa;
   private static long seedAz;
   private static long seedAv;
   private static int zeroReversed = Integer.reverse(0);
   private static long seedU;
   private static String[] decodedStrings;
   private static long seedF;
   private static long seedAs;
   private static int maskAg;
   private static int maskAm;
   private static long seedV;
   private static long seedJ;
   private static long seedY;
   private static int seedE;
   private static long seedAq;
   private static int shiftAc;
   private static long seedR;
   private static long seedAd;
   private static int shiftT;
   private static long seedG;
   private static int shiftH;
   private static int shiftAr;
   private static long seedAb;
   private static long seedAe;
   private static long seedC;
   private static int shiftAf;
   private static long seedBb;
   private static long seedAk;
   private static long seedB = Long.reverse(-2250105870422004857L);
   private static int flagZ;
   private static long seedAh;
   private static int sizeAo;
   private static int indexAy;
   private static int sizeW;
   private static long seedAp;
   private static int shiftAl;
   private static long seedI;
   private static long seedD = Long.reverse(5188146770730811392L);
   private static String[] encodedStrings;
   private static long seedAn;
   private static final Locale decodeLocale;
   private static int shiftK;
   private static long seedM;
   private static int sizeAx;
   private static int maskAj;

   public static String decodeText(long value, boolean fixedLocale) {
      LocalizedTimeFormatter formatter = createText(value, fixedLocale);
      return buildFullPattern(formatter, fixedLocale);
   }

   public static String buildLeadingPattern(LocalizedTimeFormatter formatter, boolean fixedLocale) {
      if (fixedLocale) {
         return formatter.getMonthPattern() + linkedString2(shiftAf & maskAg, seedAh) + formatter.getYearPattern() + linkedString3(maskAi & maskAj, seedAk) + formatter.getHourPattern();
      } else {
         return formatter.getYearPattern() + linkedString4(shiftAl & maskAm, seedAn) + formatter.getMonthPattern() + linkedString5(sizeAo, seedAp ^ seedAq) + formatter.getHourPattern();
      }
   }

   // Looked up by name from the bootstrap method, so the name has to stay "a".
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long keyBits = key ^ 0x12L ^ 0x5f7099fad7da5394L;
      if (decodedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte)93, 69));
         }

         // Split the key bits into eight big-endian bytes.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(keyBits >>> 56));

         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)((int)(keyBits << i * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
      }

      return decodedStrings[index];
   }

   public static String buildTrailingPattern(LocalizedTimeFormatter formatter) {
      return formatter.getDayPattern() + linkedString6(shiftAr, seedAs) + formatter.getTimePattern() + linkedString7(shiftAt, seedAu ^ seedAv) + formatter.getDatePattern();
   }

   public static String buildFullPattern(LocalizedTimeFormatter formatter, boolean fixedLocale) {
      if (fixedLocale) {
         return formatter.getMonthPattern()
            + linkedString8(zeroReversed, seedB ^ seedD)
            + formatter.getYearPattern()
            + linkedString9(seedE, seedF ^ seedG)
            + formatter.getHourPattern()
            + linkedString10(shiftH, seedI ^ seedJ)
            + formatter.getDayPattern()
            + linkedString11(shiftK, seedL ^ seedM)
            + formatter.getTimePattern()
            + linkedString12(flagN, seedO ^ seedP)
            + formatter.getDatePattern();
      } else {
         return formatter.getYearPattern()
            + linkedString13(sizeQ, seedR ^ seedS)
            + formatter.getMonthPattern()
            + linkedString14(shiftT, seedU ^ seedV)
            + formatter.getHourPattern()
            + linkedString15(sizeW, seedX ^ seedY)
            + formatter.getDayPattern()
            + linkedString16(flagZ & maskAa, seedAb)
            + formatter.getTimePattern()
            + linkedString17(shiftAc, seedAd ^ seedAe)
            + formatter.getDatePattern();
      }
   }

   private static void initEncodedStrings() {
      try {
         seedC = -2173657077684083961L;
         long keyBits = seedC ^ 0x5f7099fad7da5394L;
         Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(keyBits >>> 56));

         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)((int)(keyBits << i * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int count = 1;

         // Only the first case is reached.
         for (int step = 0; step < count; step++) {
            switch (step) {
               case 0:
                  encodedStrings[0] = StringDecoder7.B("", (byte)73, 66);
                  encodedStrings[1] = StringDecoder7.F("", (byte)73, 70);
                  encodedStrings[2] = StringDecoder7.F("", (byte)73, 70);
                  encodedStrings[3] = StringDecoder7.E("", (byte)73, 69);
                  encodedStrings[4] = StringDecoder7.D("", (byte)73, 68);
                  encodedStrings[5] = StringDecoder7.F("", (byte)73, 70);
                  encodedStrings[6] = StringDecoder7.F("", (byte)73, 70);
                  encodedStrings[7] = StringDecoder7.B("", (byte)73, 66);
                  encodedStrings[8] = StringDecoder7.E("", (byte)73, 69);
                  encodedStrings[9] = StringDecoder7.A("", (byte)73, 65);
                  encodedStrings[10] = StringDecoder7.F("", (byte)73, 70);
                  encodedStrings[11] = StringDecoder7.F("", (byte)73, 70);
                  encodedStrings[12] = StringDecoder7.D("", (byte)73, 68);
                  encodedStrings[13] = StringDecoder7.C("", (byte)73, 67);
                  encodedStrings[14] = StringDecoder7.E("", (byte)73, 69);
                  encodedStrings[15] = StringDecoder7.B("", (byte)73, 66);
                  encodedStrings[16] = StringDecoder7.B("", (byte)73, 66);
                  encodedStrings[17] = StringDecoder7.A("", (byte)73, 65);
                  break;
               case 1:
                  encodedStrings[0] = StringDecoder7.C("", (byte)73, 67);
                  encodedStrings[1] = StringDecoder7.C("", (byte)73, 67);
                  encodedStrings[2] = StringDecoder7.B("", (byte)73, 66);
                  encodedStrings[3] = StringDecoder7.B("", (byte)73, 66);
                  encodedStrings[4] = StringDecoder7.F("", (byte)73, 70);
                  encodedStrings[5] = StringDecoder7.E("", (byte)73, 69);
                  encodedStrings[6] = StringDecoder7.A("", (byte)73, 65);
                  encodedStrings[7] = StringDecoder7.F("", (byte)73, 70);
                  encodedStrings[8] = StringDecoder7.A("", (byte)73, 65);
                  encodedStrings[9] = StringDecoder7.F("", (byte)73, 70);
                  encodedStrings[10] = StringDecoder7.A("", (byte)73, 65);
                  encodedStrings[11] = StringDecoder7.C("", (byte)73, 67);
                  encodedStrings[12] = StringDecoder7.D("", (byte)73, 68);
                  encodedStrings[13] = StringDecoder7.D("", (byte)73, 68);
                  encodedStrings[14] = StringDecoder7.D("", (byte)73, 68);
                  encodedStrings[15] = StringDecoder7.B("", (byte)73, 66);
                  encodedStrings[16] = StringDecoder7.F("", (byte)73, 70);
                  encodedStrings[17] = StringDecoder7.C("", (byte)73, 67);
                  break;
               case 2:
                  encodedStrings[0] = StringDecoder7.A("", (byte)73, 65);
                  break;
               case 4:
                  encodedStrings[0] = StringDecoder7.D("", (byte)73, 68);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         MethodHandle target = lookup.findStatic(
            StringDecoder3.class,
            new String(new byte[]{(byte)97}, StandardCharsets.UTF_8),
            MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte)103, 68), StringDecoder3.class.getClassLoader())
         );
         return new MutableCallSite(target.asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.A("", (byte)103, 65) + name + StringDecoder7.A("", (byte)103, 65) + type.toString(), e);
      }
   }

   public static LocalizedTimeFormatter createText(long value, boolean fixedLocale) {
      Locale locale;
      if (fixedLocale) {
         locale = decodeLocale;
      } else {
         locale = Locale.getDefault();
      }

      return new LocalizedTimeFormatter(value, locale);
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static String linkedString0(int index, long key) {
      Linkage linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(0, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      Linkage linked = Linkage.cells.get(1);
      if (linked == null) {
         try {
            MethodType type = bootstrapType();
            MethodHandle handle = MethodHandles.lookup().findStatic(StringDecoder3.class, "", type);
            linked = Linkage.keep(1, handle, null);
         } catch (ReflectiveOperationException error) {
            linked = Linkage.keep(1, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType stringSiteType() {
      Class[] parameters = new Class[]{int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static String linkedString1(int index, long key) {
      Linkage linked = Linkage.cells.get(2);
      if (linked == null) {
         try {
            linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String linkedString2(int index, long key) {
      Linkage linked = Linkage.cells.get(3);
      if (linked == null) {
         try {
            linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String linkedString3(int index, long key) {
      Linkage linked = Linkage.cells.get(4);
      if (linked == null) {
         try {
            linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String linkedString4(int index, long key) {
      Linkage linked = Linkage.cells.get(5);
      if (linked == null) {
         try {
            linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(5, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String linkedString5(int index, long key) {
      Linkage linked = Linkage.cells.get(6);
      if (linked == null) {
         try {
            linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(6, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String linkedString6(int index, long key) {
      Linkage linked = Linkage.cells.get(7);
      if (linked == null) {
         try {
            linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(7, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String linkedString7(int index, long key) {
      Linkage linked = Linkage.cells.get(8);
      if (linked == null) {
         try {
            linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(8, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String linkedString8(int index, long key) {
      Linkage linked = Linkage.cells.get(9);
      if (linked == null) {
         try {
            linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(9, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String linkedString9(int index, long key) {
      Linkage linked = Linkage.cells.get(10);
      if (linked == null) {
         try {
            linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(10, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String linkedString10(int index, long key) {
      Linkage linked = Linkage.cells.get(11);
      if (linked == null) {
         try {
            linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(11, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String linkedString11(int index, long key) {
      Linkage linked = Linkage.cells.get(12);
      if (linked == null) {
         try {
            linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(12, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String linkedString12(int index, long key) {
      Linkage linked = Linkage.cells.get(13);
      if (linked == null) {
         try {
            linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(13, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String linkedString13(int index, long key) {
      Linkage linked = Linkage.cells.get(14);
      if (linked == null) {
         try {
            linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(14, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String linkedString14(int index, long key) {
      Linkage linked = Linkage.cells.get(15);
      if (linked == null) {
         try {
            linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(15, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String linkedString15(int index, long key) {
      Linkage linked = Linkage.cells.get(16);
      if (linked == null) {
         try {
            linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(16, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String linkedString16(int index, long key) {
      Linkage linked = Linkage.cells.get(17);
      if (linked == null) {
         try {
            linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(17, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String linkedString17(int index, long key) {
      Linkage linked = Linkage.cells.get(18);
      if (linked == null) {
         try {
            linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(18, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   static {
      seedE = (128 >>> 39 | 128 << -39) & ~0;
      seedF = Long.reverse(-2250105870422004857L);
      seedG = Long.reverse(5188146770730811392L);
      shiftH = Integer.reverse(1073741824);
      seedI = Long.reverse(-2250105870422004857L);
      seedJ = Long.reverse(5188146770730811392L);
      shiftK = 25165824 >>> 55 | 25165824 << ~55 + 1;
      seedL = Long.reverse(-2250105870422004857L);
      seedM = Long.reverse(5188146770730811392L);
      flagN = Integer.reverse(536870912);
      seedO = Long.reverse(-2250105870422004857L);
      seedP = Long.reverse(5188146770730811392L);
      sizeQ = (10 >>> 97 | 10 << ~97 + 1) & ~0;
      seedR = Long.reverse(-2250105870422004857L);
      seedS = Long.reverse(5188146770730811392L);
      shiftT = Integer.reverse(1610612736);
      seedU = Long.reverse(-2250105870422004857L);
      seedV = Long.reverse(5188146770730811392L);
      sizeW = (224 >>> 197 | 224 << ~197 + 1) & ~0;
      seedX = Long.reverse(-2250105870422004857L);
      seedY = Long.reverse(5188146770730811392L);
      flagZ = Integer.reverse(268435456);
      maskAa = (-1 >>> 243 | -1 << -243) & ~0;
      seedAb = Long.reverse(-6285331136545969273L);
      shiftAc = Integer.reverse(-1879048192);
      seedAd = Long.reverse(-2250105870422004857L);
      seedAe = Long.reverse(5188146770730811392L);
      shiftAf = Integer.reverse(1342177280);
      maskAg = Integer.reverse(-1);
      seedAh = Long.reverse(-6285331136545969273L);
      maskAi = (90112 >>> 109 | 90112 << ~109 + 1) & ~0;
      maskAj = -1 >>> 53 | -1 << -53;
      seedAk = Long.reverse(-6285331136545969273L);
      shiftAl = Integer.reverse(805306368);
      maskAm = -1 >>> 214 | -1 << -214;
      seedAn = Long.reverse(-6285331136545969273L);
      sizeAo = (1703936 >>> 113 | 1703936 << ~113 + 1) & ~0;
      seedAp = Long.reverse(-2250105870422004857L);
      seedAq = Long.reverse(5188146770730811392L);
      shiftAr = Integer.reverse(1879048192);
      seedAs = Long.reverse(-6285331136545969273L);
      shiftAt = Integer.reverse(-268435456);
      seedAu = Long.reverse(-2250105870422004857L);
      seedAv = Long.reverse(5188146770730811392L);
      countAw = Integer.reverse(1207959552);
      sizeAx = 536870913 >>> 124 | 536870913 << ~124 + 1;
      indexAy = Integer.reverse(134217728);
      seedAz = Long.reverse(-6285331136545969273L);
      indexBa = Integer.reverse(-2013265920);
      seedBb = Long.reverse(-6285331136545969273L);
      decodedStrings = new String[countAw];
      encodedStrings = new String[sizeAx];
      initEncodedStrings();
      decodeLocale = new Locale(linkedString0(indexAy, seedAz), linkedString1(indexBa, seedBb));
   }

   private static final class Linkage {
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(19);
      final Object value;
      final LinkageError error;

      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static Linkage keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new Linkage(value, error));
         return cells.get(cell);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            } else {
               return made;
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException thrown) {
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         } else {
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

            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
         }
      }

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
