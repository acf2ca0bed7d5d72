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

import lombok.Generated;

public class Record {
   private int level = defaultLevel;
   private int count;
   private int delay;
   private String prefix;
   private String suffix;
   private static int flagMaskA;
   private static String[] encryptedStrings;
   private static long seedLongH;
   private static int maskIntD;
   private static int maskIntC;
   private static long seedLongA;
   private static int flagMaskB;
   private static int flagMaskC;
   private static long sliceKeyA;
   private static int arraySize;
   private static long cipherKey;
   private static String[] decodedCache;
   private static int windowSizeA;
   private static long seedLongU;
   private static long seedLongP;
   private static int shiftCountA;
   private static int defaultLevel = Integer.reverse(0);
   private static long seedLongN;
   private static long seedLongE;
   private static int defaultCount;
   private static int seedIntD;
   private static long seedLongS;
   private static long seedLongT;
   private static int shiftIntA;
   private static long seedLongI;
   private static long seedLongC;
   private static int maskIntG;
   private static long seedLongM;
   private static int maskIntF;
   private static long seedLongQ;
   private static long seedLongO;
   private static int seedIntA;
   private static long seedLongR;
   private static int seedIntB;
   private static long seedLongW;
   private static long seedLongB;
   private static int seedIntF;
   private static long seedLongY;
   private static long seedLongL;
   private static int seedIntC;
   private static long seedLongD;
   private static long seedLongF;
   private static int arraySizeB;
   private static int seedIntE;
   private static int shiftIntB;
   private static long seedLongG;
   private static int defaultBits;
   private static long seedLongJ;
   private static int maskIntE;
   private static int maskIntB;
   private static long seedLongX;
   private static int shiftIntC;
   private static long seedLongK;
   private static int shiftIntD;
   private static int seedIntG;
   private static long seedLongV;
   private static int maskIntH;

   // Links each call site to the static string decryptor "a"
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(
            lookup.findStatic(Record.class, new String(new byte[]{(byte)97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte)102, 65), Record.class.getClassLoader()))
               .asType(type)
         );
      } catch (Exception e) {
         throw new RuntimeException(
            StringDecoder7.C("", (byte)102, 67) + name + StringDecoder7.F("", (byte)102, 70) + type.toString(), e
         );
      }
   }

   private static void initEncryptedStrings() {
      try {
         cipherKey = -5444684327768152742L;
         long key = cipherKey ^ 0x2735bcb8f67147fdL;
         Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         // DES key bytes taken from the long, most significant byte first
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for (int index = 1; index < 8; index++) {
            keyBytes[index] = (byte)((int)(key << index * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int rounds = 1;

         for (int round = 0; round < rounds; round++) {
            switch (round) {
               case 0:
                  encryptedStrings[0] = StringDecoder7.B("", (byte)1, 66);
                  encryptedStrings[1] = StringDecoder7.D("", (byte)1, 68);
                  encryptedStrings[2] = StringDecoder7.B("", (byte)1, 66);
                  encryptedStrings[3] = StringDecoder7.E("", (byte)1, 69);
                  encryptedStrings[4] = StringDecoder7.B("", (byte)1, 66);
                  encryptedStrings[5] = StringDecoder7.D("", (byte)1, 68);
                  encryptedStrings[6] = StringDecoder7.D("", (byte)1, 68);
                  encryptedStrings[7] = StringDecoder7.C("", (byte)1, 67);
                  encryptedStrings[8] = StringDecoder7.C("", (byte)1, 67);
                  encryptedStrings[9] = StringDecoder7.A("", (byte)1, 65);
                  encryptedStrings[10] = StringDecoder7.F("", (byte)1, 70);
                  encryptedStrings[11] = StringDecoder7.D("", (byte)1, 68);
                  encryptedStrings[12] = StringDecoder7.D("", (byte)1, 68);
                  encryptedStrings[13] = StringDecoder7.D("", (byte)1, 68);
                  encryptedStrings[14] = StringDecoder7.B("", (byte)1, 66);
                  encryptedStrings[15] = StringDecoder7.E("", (byte)1, 69);
                  encryptedStrings[16] = StringDecoder7.C("", (byte)1, 67);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.E("", (byte)1, 69);
                  encryptedStrings[1] = StringDecoder7.B("", (byte)1, 66);
                  encryptedStrings[2] = StringDecoder7.C("", (byte)1, 67);
                  encryptedStrings[3] = StringDecoder7.D("", (byte)1, 68);
                  encryptedStrings[4] = StringDecoder7.C("", (byte)1, 67);
                  encryptedStrings[5] = StringDecoder7.F("", (byte)1, 70);
                  encryptedStrings[6] = StringDecoder7.D("", (byte)1, 68);
                  encryptedStrings[7] = StringDecoder7.A("", (byte)1, 65);
                  encryptedStrings[8] = StringDecoder7.F("", (byte)1, 70);
                  encryptedStrings[9] = StringDecoder7.B("", (byte)1, 66);
                  encryptedStrings[10] = StringDecoder7.C("", (byte)1, 67);
                  encryptedStrings[11] = StringDecoder7.B("", (byte)1, 66);
                  encryptedStrings[12] = StringDecoder7.C("", (byte)1, 67);
                  encryptedStrings[13] = StringDecoder7.D("", (byte)1, 68);
                  encryptedStrings[14] = StringDecoder7.C("", (byte)1, 67);
                  encryptedStrings[15] = StringDecoder7.D("", (byte)1, 68);
                  encryptedStrings[16] = StringDecoder7.E("", (byte)1, 69);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.E("", (byte)1, 69);
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.E("", (byte)1, 69);
            }
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   public void dispatch(AuthSessionHolder holder, Object... args) {
      if (this.prefix != null && this.suffix != null && this.count > 0) {
         if (holder != null && ConfigSettings.siteIndexAi.isEnabled()) {
            String name = holder.getName();
            holder.setSession(
               ComponentBuilder.format2(this.prefix.replace(decodeString0(shiftCountA, seedLongH), name), args),
               ComponentBuilder.format2(this.suffix.replace(decodeString1(maskIntD & maskIntC, seedLongA), name), args),
               this.level,
               this.count,
               this.delay
            );
         }
      }
   }

   // Decrypts the string at the given index once and caches it
   private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long key = seed ^ 106L ^ 0x2735bcb8f67147fdL;
      if (decodedCache[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte)124, 67));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decodedCache[index];
   }

   public boolean isEnabled() {
      return this.prefix != null && this.suffix != null ? (flagMaskB & 1) != 0 : (flagMaskC & 1) != 0;
   }

   @Override
   @Generated
   public String toString() {
      return decodeString2(seedIntC, seedLongD ^ seedLongF)
         + this.prefix
         + decodeString3(seedIntE, seedLongG)
         + this.suffix
         + decodeString4(windowSizeA, seedLongU ^ seedLongP)
         + this.level
         + decodeString5(shiftIntB & seedIntG, seedLongJ)
         + this.count
         + decodeString6(maskIntE & maskIntB, seedLongX)
         + this.delay
         + decodeString7(shiftIntC, seedLongK);
   }

   public static Record create(String path, YamlSettings settings) {
      if (settings.contains(path + decodeString8(flagMaskA & maskIntH, seedLongN)) && settings.contains(path + decodeString9(seedIntD, seedLongE ^ seedLongV))) {
         Record record = new Record();
         record.prefix = LogFormatter.format(settings.setValue(path + decodeString10(shiftIntD, seedLongS ^ seedLongT), decodeString11(shiftIntA, seedLongI ^ seedLongC)));
         record.suffix = LogFormatter.format(settings.setValue(path + decodeString12(maskIntG, seedLongM ^ sliceKeyA), decodeString13(maskIntF, seedLongQ ^ seedLongO)));
         record.level = settings.setValue(path + decodeString14(seedIntB, seedLongR), record.level);
         record.count = settings.setValue(path + decodeString15(seedIntA, seedLongW ^ seedLongB), record.count);
         record.delay = settings.setValue(path + decodeString16(seedIntF, seedLongY ^ seedLongL), record.delay);
         return record;
      } else {
         return ChatChannel.decryptedStrings;
      }
   }

   public Record() {
      this.count = defaultCount;
      this.delay = defaultBits;
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static String decodeString0(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(0, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      CallSiteCache linked = CallSiteCache.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(Record.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType decodeType() {
      Class<?>[] parameters = new Class<?>[]{int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static String decodeString1(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String decodeString2(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String decodeString3(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String decodeString4(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(5);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(5, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String decodeString5(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(6);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(6, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String decodeString6(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(7);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(7, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String decodeString7(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(8);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(8, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String decodeString8(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(9);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(9, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String decodeString9(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(10);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(10, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String decodeString10(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(11);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(11, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String decodeString11(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(12);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(12, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String decodeString12(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(13);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(13, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String decodeString13(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(14);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(14, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(14, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String decodeString14(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(15);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(15, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(15, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String decodeString15(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(16);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(16, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(16, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String decodeString16(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(17);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(17, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(17, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   static {
      defaultCount = (125829120 >>> 182 | 125829120 << ~182 + 1) & ~0;
      defaultBits = Integer.reverse(1610612736);
      shiftCountA = 0 >>> 63 | 0 << -63;
      seedLongH = Long.reverse(910990046140108333L);
      maskIntD = Integer.reverse(Integer.MIN_VALUE);
      maskIntC = Integer.reverse(-1);
      seedLongA = Long.reverse(910990046140108333L);
      flagMaskB = Integer.reverse(Integer.MIN_VALUE);
      flagMaskC = Integer.reverse(0);
      flagMaskA = Integer.reverse(1073741824);
      maskIntH = -1 >>> 10 | -1 << -10;
      seedLongN = Long.reverse(910990046140108333L);
      seedIntD = Integer.reverse(-1073741824);
      seedLongE = Long.reverse(6531482381098487341L);
      seedLongV = Long.reverse(6196953087261802496L);
      shiftIntD = 512 >>> 7 | 512 << -7;
      seedLongS = Long.reverse(6531482381098487341L);
      seedLongT = Long.reverse(6196953087261802496L);
      shiftIntA = Integer.reverse(-1610612736);
      seedLongI = Long.reverse(6531482381098487341L);
      seedLongC = Long.reverse(6196953087261802496L);
      maskIntG = (-1073741824 >>> 253 | -1073741824 << ~253 + 1) & ~0;
      seedLongM = Long.reverse(6531482381098487341L);
      sliceKeyA = Long.reverse(6196953087261802496L);
      maskIntF = (-1073741823 >>> 30 | -1073741823 << -30) & ~0;
      seedLongQ = Long.reverse(6531482381098487341L);
      seedLongO = Long.reverse(6196953087261802496L);
      seedIntB = Integer.reverse(268435456);
      seedLongR = Long.reverse(910990046140108333L);
      seedIntA = Integer.reverse(-1879048192);
      seedLongW = Long.reverse(6531482381098487341L);
      seedLongB = Long.reverse(6196953087261802496L);
      seedIntF = Integer.reverse(1342177280);
      seedLongY = Long.reverse(6531482381098487341L);
      seedLongL = Long.reverse(6196953087261802496L);
      seedIntC = Integer.reverse(-805306368);
      seedLongD = Long.reverse(6531482381098487341L);
      seedLongF = Long.reverse(6196953087261802496L);
      seedIntE = Integer.reverse(805306368);
      seedLongG = Long.reverse(910990046140108333L);
      windowSizeA = (106496 >>> 13 | 106496 << ~13 + 1) & ~0;
      seedLongU = Long.reverse(6531482381098487341L);
      seedLongP = Long.reverse(6196953087261802496L);
      shiftIntB = 1835008 >>> 209 | 1835008 << ~209 + 1;
      seedIntG = Integer.reverse(-1);
      seedLongJ = Long.reverse(910990046140108333L);
      maskIntE = (983040 >>> 48 | 983040 << ~48 + 1) & ~0;
      maskIntB = -1 >>> 51 | -1 << ~51 + 1;
      seedLongX = Long.reverse(910990046140108333L);
      shiftIntC = (64 >>> 130 | 64 << -130) & ~0;
      seedLongK = Long.reverse(910990046140108333L);
      arraySize = Integer.reverse(-2013265920);
      arraySizeB = (544 >>> 165 | 544 << -165) & ~0;
      decodedCache = new String[arraySize];
      encryptedStrings = new String[arraySizeB];
      initEncryptedStrings();
   }

   // Lazily linked call sites and bootstrap handle, one cell each
   private static final class CallSiteCache {
      static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(18);
      final Object value;
      final LinkageError error;

      CallSiteCache(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteCache keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new CallSiteCache(value, error));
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
            Object error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
               error = new IllegalAccessError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(thrown.getMessage());
            }

            ((LinkageError)error).initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return (LinkageError)error;
         }
      }

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
