package com.prisarel.login;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.nio.file.OpenOption;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

@SuppressWarnings("all")
public class BinaryStore {
   private static int flagAj;
   private static int flagAo;
   private static int flagAd;
   private static int flagM;
   private static int flagAa;
   private static int flagAv;
   private static long cacheKey;
   private static int charFrom;
   private static int flagQ;
   private static int flagAc;
   private final String name;
   private static int flagBd;
   private static int flagBa;
   private static long keyAk;
   private static String[] encryptedStrings;
   private static final int stringCount;
   private static int flagTrue;
   private static long keyD;
   private static int flagR;
   private static int flagA = Integer.reverse(0);
   private static int flagH;
   private static int flagAw;
   private static long keyS;
   private static int openOptionsCount;
   private static long keyP;
   private static long keyBc;
   private static long keyY;
   private static long keyW;
   private static String[] decodedStrings;
   private static long keyZ;
   private static int flagO;
   private static int flagAf;
   private final Map<String, byte[]> entries = new HashMap<>();
   private static int flagAx;
   private static int flagAr;
   private static long keyV;
   private static int lengthL;
   private static int flagBh;
   private static long keyAi;
   private static long keyBb;
   private static int flagAz;
   private static long keyAq;
   private static int defaultBoolean;
   private static int flagG;
   private static int stringTableSize;
   private static int flagAb;
   private static int decodedCount;
   private static long keyB2 = Long.reverse(5350661458845639049L);
   private static int flagN;
   private static int flagAt;
   private static long keyAh;
   private static int flagF;
   private static int flagAy;
   private static int flagAg;
   private final File file;
   private static int flagAe;
   private static int charTo;
   private static int flagU;
   private static int limitValue;
   private static long keyAs;
   private static int maskAp;
   private static int flagJ;
   private static long keyAl;
   private static long keyT;
   private static int flagK;
   private static long keyBe;

   static {
      keyD = Long.reverse(7638104968020361216L);
      defaultBoolean = 0 >>> 200 | 0 << ~200 + 1;
      flagF = (8 >>> 227 | 8 << -227) & ~0;
      flagG = Integer.reverse(Integer.MIN_VALUE);
      flagH = Integer.reverse(0);
      flagTrue = Integer.reverse(Integer.MIN_VALUE);
      flagJ = (0 >>> 132 | 0 << -132) & ~0;
      flagK = (0 >>> 140 | 0 << ~140 + 1) & ~0;
      lengthL = Integer.reverse(Integer.MIN_VALUE);
      flagM = Integer.reverse(0);
      flagN = Integer.reverse(Integer.MIN_VALUE);
      flagO = -1 >>> 26 | -1 << ~26 + 1;
      keyP = Long.reverse(2324242509252665737L);
      flagQ = 0 >>> 172 | 0 << -172;
      flagR = (134217728 >>> 90 | 134217728 << -90) & ~0;
      keyS = Long.reverse(5350661458845639049L);
      keyT = Long.reverse(7638104968020361216L);
      flagU = Integer.reverse(-1073741824);
      keyV = Long.reverse(5350661458845639049L);
      keyW = Long.reverse(7638104968020361216L);
      limitValue = (1024 >>> 200 | 1024 << ~200 + 1) & ~0;
      keyY = Long.reverse(5350661458845639049L);
      keyZ = Long.reverse(7638104968020361216L);
      flagAa = (0 >>> 91 | 0 << ~91 + 1) & ~0;
      flagAb = Integer.reverse(0);
      flagAc = 0 >>> 209 | 0 << -209;
      flagAd = (0 >>> 198 | 0 << ~198 + 1) & ~0;
      flagAe = (0 >>> 175 | 0 << -175) & ~0;
      flagAf = Integer.reverse(0);
      flagAg = Integer.reverse(-1610612736);
      keyAh = Long.reverse(5350661458845639049L);
      keyAi = Long.reverse(7638104968020361216L);
      flagAj = Integer.reverse(1610612736);
      keyAk = Long.reverse(5350661458845639049L);
      keyAl = Long.reverse(7638104968020361216L);
      charFrom = (486539264 >>> 183 | 486539264 << ~183 + 1) & ~0;
      charTo = 92 >>> 33 | 92 << -33;
      flagAo = (117440512 >>> 88 | 117440512 << -88) & ~0;
      maskAp = -1 >>> 101 | -1 << -101;
      keyAq = Long.reverse(2324242509252665737L);
      flagAr = Integer.reverse(268435456);
      keyAs = Long.reverse(2324242509252665737L);
      flagAt = Integer.reverse(0);
      openOptionsCount = Integer.reverse(0);
      flagAv = Integer.reverse(0);
      flagAw = (0 >>> 40 | 0 << -40) & ~0;
      flagAx = Integer.reverse(0);
      flagAy = Integer.reverse(0);
      flagAz = (0 >>> 109 | 0 << -109) & ~0;
      flagBa = 301989888 >>> 121 | 301989888 << -121;
      keyBb = Long.reverse(5350661458845639049L);
      keyBc = Long.reverse(7638104968020361216L);
      flagBd = 10 >>> 96 | 10 << ~96 + 1;
      keyBe = Long.reverse(2324242509252665737L);
      decodedCount = Integer.reverse(-805306368);
      stringTableSize = (360448 >>> 79 | 360448 << ~79 + 1) & ~0;
      flagBh = Integer.reverse(0);
      decodedStrings = new String[decodedCount];
      encryptedStrings = new String[stringTableSize];
      initStringTable();
      stringCount = flagBh;
   }

   public synchronized BinaryStore update(String key, Consumer<SafeDataOutput> writer) {
      return this.putBytes(key, ResourceUtil.serialize(writer));
   }

   // Looked up reflectively by this name from bootstrapCallSite.
   private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long key = seed ^ 0x56L ^ 0x559fb2a6bc1dc639L;
      if (decodedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;

         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte)98, 68));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)(int)(key >>> 56);

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)(int)(key << i * 8 >>> 56);
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decodedStrings[index];
   }

   public synchronized boolean contains(String key) {
      return this.entries.containsKey(key);
   }

   private static void initStringTable() {
      try {
         cacheKey = -7961101940556135854L;
         long key = cacheKey ^ 0x559fb2a6bc1dc639L;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)(int)(key >>> 56);

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)(int)(key << i * 8 >>> 56);
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int count = 1;

         for(int step = 0; step < count; ++step) {
            switch (step) {
               case 0:
                  encryptedStrings[0] = StringDecoder7.E("", (byte)12, 69);
                  encryptedStrings[1] = StringDecoder7.F("", (byte)12, 70);
                  encryptedStrings[2] = StringDecoder7.C("", (byte)12, 67);
                  encryptedStrings[3] = StringDecoder7.A("", (byte)12, 65);
                  encryptedStrings[4] = StringDecoder7.C("", (byte)12, 67);
                  encryptedStrings[5] = StringDecoder7.C("", (byte)12, 67);
                  encryptedStrings[6] = StringDecoder7.F("", (byte)12, 70);
                  encryptedStrings[7] = StringDecoder7.C("", (byte)12, 67);
                  encryptedStrings[8] = StringDecoder7.F("", (byte)12, 70);
                  encryptedStrings[9] = StringDecoder7.C("", (byte)12, 67);
                  encryptedStrings[10] = StringDecoder7.F("", (byte)12, 70);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.F("", (byte)12, 70);
                  encryptedStrings[1] = StringDecoder7.E("", (byte)12, 69);
                  encryptedStrings[2] = StringDecoder7.D("", (byte)12, 68);
                  encryptedStrings[3] = StringDecoder7.D("", (byte)12, 68);
                  encryptedStrings[4] = StringDecoder7.D("", (byte)12, 68);
                  encryptedStrings[5] = StringDecoder7.D("", (byte)12, 68);
                  encryptedStrings[6] = StringDecoder7.D("", (byte)12, 68);
                  encryptedStrings[7] = StringDecoder7.E("", (byte)12, 69);
                  encryptedStrings[8] = StringDecoder7.A("", (byte)12, 65);
                  encryptedStrings[9] = StringDecoder7.D("", (byte)12, 68);
                  encryptedStrings[10] = StringDecoder7.F("", (byte)12, 70);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.E("", (byte)12, 69);
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.B("", (byte)12, 66);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable undeclared) {
         throw rethrow(undeclared);
      }
   }

   public synchronized Byte getByte(String key, @Nullable Byte def) {
      byte[] value = this.getBytes(key);
      return value != null && value.length > 0 ? Byte.valueOf(value[flagK]) : def;
   }

   public synchronized boolean getBoolean(String key, boolean def) {
      Byte value = this.getByteOrNull(key);
      if (value != null) {
         boolean result = value.byteValue() == flagF ? (flagG & 1) != 0 : (flagH & 1) != 0;
         return result;
      } else {
         return def;
      }
   }

   public synchronized BinaryStore putString(String key, String value) {
      if (value == null) {
         throw new IllegalArgumentException(lookupString0(flagA, keyB2 ^ keyD));
      } else {
         return this.putBytes(key, value.getBytes(StandardCharsets.UTF_8));
      }
   }

   public BinaryStore(String name, File file) {
      this.name = name;
      this.file = file;
      this.load();
   }

   @Nullable
   public synchronized String getString(String key, String def) {
      byte[] value = this.getBytes(key);
      return value != null ? new String(value, StandardCharsets.UTF_8) : def;
   }

   public synchronized void save() {
      try {
         FileUtils2.createFile(this.file);
         BufferedOutputStream output = FileUtils2.newBufferedOutput(this.file, new OpenOption[openOptionsCount]);

         try {
            DataOutputStream data = new DataOutputStream(output);

            try {
               data.writeInt(flagAv);
               data.writeInt(this.entries.size());

               for (Map.Entry entry : this.entries.entrySet()) {
                  data.writeUTF((String)entry.getKey());
                  byte[] value = (byte[])entry.getValue();
                  data.writeInt(value.length);
                  data.write(value);
               }

               data.flush();
            } catch (Throwable e) {
               if (Collections.singletonList(data).get(flagAx) != null) {
                  data.close();
               }
               throw e;
            }

            if (Collections.singletonList(data).get(flagAw) != null) {
               data.close();
            }
         } catch (Throwable e) {
            if (Collections.singletonList(output).get(flagAz) != null) {
               output.close();
            }
            throw e;
         }

         if (Collections.singletonList(output).get(flagAy) != null) {
            output.close();
         }
      } catch (IOException e) {
         throw new RuntimeException(lookupString1(flagBa, keyBb ^ keyBc) + this.file + lookupString2(flagBd, keyBe), e);
      }
   }

   public synchronized void load() {
      try {
         this.entries.clear();
         if (this.file.exists()) {
            BufferedInputStream input = FileUtils2.openBufferedInput(this.file, new OpenOption[flagQ]);

            try {
               DataInputStream data = new DataInputStream(input);

               try {
                  int version = data.readInt();
                  if (version > 0) {
                     throw new UnsupportedOperationException(lookupString3(flagR, keyS ^ keyT) + this.file + lookupString4(flagU, keyV ^ keyW) + version + lookupString5(limitValue, keyY ^ keyZ) + flagAa);
                  }

                  int size = data.readInt();

                  for(int index = flagAb; index < size; ++index) {
                     String key = data.readUTF();
                     byte[] value = new byte[data.readInt()];
                     data.readFully(value);
                     this.entries.put(key, value);
                  }
               } catch (Throwable e) {
                  if (Collections.singletonList(data).get(flagAd) != null) {
                     data.close();
                  }
                  throw e;
               }

               if (Collections.singletonList(data).get(flagAc) != null) {
                  data.close();
               }
            } catch (Throwable e) {
               if (Collections.singletonList(input).get(flagAf) != null) {
                  input.close();
               }
               throw e;
            }

            if (Collections.singletonList(input).get(flagAe) != null) {
               input.close();
            }
         } else {
            // Migrate entries from the older config file, then delete it.
            File legacyFile = new File(this.file.getParentFile(), this.name.toLowerCase(Locale.ENGLISH) + lookupString6(flagAg, keyAh ^ keyAi));
            if (legacyFile.exists()) {
               ConfigFile config = new ConfigFile(legacyFile);

               for (String key : config.getKeys(lookupString7(flagAj, keyAk ^ keyAl))) {
                  if (key != null && !key.isEmpty()) {
                     String value = config.getString(key);
                     if (value == null) {
                        continue;
                     }

                     if (!value.isEmpty()) {
                        value = StringCipher.decodeString(value);
                     }

                     this.entries.put(key.replace((char)charFrom, (char)charTo), value.getBytes(StandardCharsets.UTF_8));
                  }
               }

               this.save();
               if (!legacyFile.delete()) {
                  legacyFile.deleteOnExit();
               }
            }
         }
      } catch (IOException e) {
         PluginLogger.error(lookupString8(flagAo & maskAp, keyAq) + this.file + lookupString9(flagAr, keyAs), e, new Object[flagAt]);
      }
   }

   public synchronized BinaryStore putBytes(String key, byte[] value) {
      if (value == null) {
         throw new IllegalArgumentException(lookupString10(flagN & flagO, keyP));
      } else {
         this.entries.put(key, value);
         return this;
      }
   }

   public synchronized boolean isTrue(String key) {
      return this.getBoolean(key, defaultBoolean != 0);
   }

   public synchronized BinaryStore putByte(String key, byte value) {
      byte[] bytes = new byte[lengthL];
      bytes[flagM] = value;
      return this.putBytes(key, bytes);
   }

   @Nullable
   public synchronized byte[] getBytes(String key) {
      return this.entries.get(key);
   }

   @Nullable
   public synchronized String getStringOrNull(String key) {
      return this.getString(key, null);
   }

   private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String siteName, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(BinaryStore.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte)10, 66), BinaryStore.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.B("", (byte)10, 66) + siteName + StringDecoder7.E("", (byte)10, 69) + type.toString(), e);
      }
   }

   public synchronized BinaryStore putBoolean(String key, boolean value) {
      return this.putByte(key, (byte)(value ? flagTrue : flagJ));
   }

   @Nullable
   public synchronized Byte getByteOrNull(String key) {
      return this.getByte(key, (Byte)null);
   }

   public synchronized BinaryStore remove(String key) {
      this.entries.remove(key);
      return this;
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static String lookupString0(int id, long key) {
      Linkage linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(0, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      Linkage linked = Linkage.cells.get(1);
      if (linked == null) {
         try {
            linked = Linkage.keep(1, MethodHandles.lookup().findStatic(BinaryStore.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = Linkage.keep(1, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType stringSiteType() {
      Class<?>[] parameters = new Class<?>[]{int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static String lookupString1(int id, long key) {
      Linkage linked = Linkage.cells.get(2);
      if (linked == null) {
         try {
            linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String lookupString2(int id, long key) {
      Linkage linked = Linkage.cells.get(3);
      if (linked == null) {
         try {
            linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String lookupString3(int id, long key) {
      Linkage linked = Linkage.cells.get(4);
      if (linked == null) {
         try {
            linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String lookupString4(int id, long key) {
      Linkage linked = Linkage.cells.get(5);
      if (linked == null) {
         try {
            linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(5, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String lookupString5(int id, long key) {
      Linkage linked = Linkage.cells.get(6);
      if (linked == null) {
         try {
            linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(6, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String lookupString6(int id, long key) {
      Linkage linked = Linkage.cells.get(7);
      if (linked == null) {
         try {
            linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(7, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String lookupString7(int id, long key) {
      Linkage linked = Linkage.cells.get(8);
      if (linked == null) {
         try {
            linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(8, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String lookupString8(int id, long key) {
      Linkage linked = Linkage.cells.get(9);
      if (linked == null) {
         try {
            linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(9, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String lookupString9(int id, long key) {
      Linkage linked = Linkage.cells.get(10);
      if (linked == null) {
         try {
            linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(10, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String lookupString10(int id, long key) {
      Linkage linked = Linkage.cells.get(11);
      if (linked == null) {
         try {
            linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(11, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static final class Linkage {
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(12);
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
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
               return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } else {
               throw new BootstrapMethodError();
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
