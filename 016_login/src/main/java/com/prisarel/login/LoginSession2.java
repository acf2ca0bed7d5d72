package com.prisarel.login;

import java.io.File;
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
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.entity.Player;

public class LoginSession2 {
   private static String[] decryptedStrings;
   private static String[] encryptedStrings;
   private static int decryptedCount;
   private static int encryptedCount;
   private static long stringKey;

   // Operands passed to the string sites used by toString()
   private static int index0 = Integer.reverse(0);
   private static long key0;
   private static long keyMask0;
   private static int index1;
   private static long key1;
   private static long keyMask1;
   private static int index2;
   private static int indexMask2;
   private static long key2;
   private static int index3;
   private static int indexMask3;
   private static long key3;
   private static int index4;
   private static long key4;
   private static int index5;
   private static int indexMask5;
   private static long key5;
   private static int index6;
   private static long key6;
   private static int index7;
   private static long key7;
   private static int index8;
   private static long key8;
   private static int index9;
   private static int indexMask9;
   private static long key9;
   private static int index10;
   private static long key10;
   private static int index11;
   private static long key11;
   private static int index12;
   private static long key12;
   private static int index13;
   private static long key13;
   private static long keyMask13;
   private static int index14;
   private static int indexMask14;
   private static long key14;
   private static int index15;
   private static long key15;
   private static long keyMask15;
   private static int index16;
   private static long key16;
   private static int index17;
   private static long key17;
   private static long keyMask17;
   private static int index18;
   private static int indexMask18;
   private static long key18;
   private static int index19;
   private static long key19;

   private CountDownLatch latch;
   final Player player;
   final File dataFile;
   final AtomicBoolean loginFlag = new AtomicBoolean();
   final AtomicBoolean kickFlag;
   boolean isRegistered;
   boolean isPending;
   boolean isOnline;
   GameMode gameMode;
   boolean isFrozen;
   boolean isLocked;
   boolean isAuthenticated;
   double distance;
   float pitch;
   float yaw;
   int loginAttempts;
   int failedAttempts;
   Location homeLocation;
   Location lastLocation;

   static {
      key0 = Long.reverse(1445852148575140109L);
      keyMask0 = Long.reverse(4611686018427387904L);
      index1 = (16 >>> 228 | 16 << -228) & ~0;
      key1 = Long.reverse(1445852148575140109L);
      keyMask1 = Long.reverse(4611686018427387904L);
      index2 = 2 >>> 128 | 2 << -128;
      indexMask2 = (-1 >>> 33 | -1 << -33) & ~0;
      key2 = Long.reverse(6057538167002528013L);
      index3 = Integer.reverse(-1073741824);
      indexMask3 = -1 >>> 104 | -1 << ~104 + 1;
      key3 = Long.reverse(6057538167002528013L);
      index4 = Integer.reverse(536870912);
      key4 = Long.reverse(6057538167002528013L);
      index5 = Integer.reverse(-1610612736);
      indexMask5 = Integer.reverse(-1);
      key5 = Long.reverse(6057538167002528013L);
      index6 = Integer.reverse(1610612736);
      key6 = Long.reverse(6057538167002528013L);
      index7 = (3584 >>> 233 | 3584 << -233) & ~0;
      key7 = Long.reverse(6057538167002528013L);
      index8 = Integer.reverse(268435456);
      key8 = Long.reverse(6057538167002528013L);
      index9 = 2304 >>> 72 | 2304 << -72;
      indexMask9 = Integer.reverse(-1);
      key9 = Long.reverse(6057538167002528013L);
      index10 = Integer.reverse(1342177280);
      key10 = Long.reverse(6057538167002528013L);
      index11 = (180224 >>> 206 | 180224 << -206) & ~0;
      key11 = Long.reverse(6057538167002528013L);
      index12 = (24576 >>> 11 | 24576 << -11) & ~0;
      key12 = Long.reverse(6057538167002528013L);
      index13 = Integer.reverse(-1342177280);
      key13 = Long.reverse(1445852148575140109L);
      keyMask13 = Long.reverse(4611686018427387904L);
      index14 = 114688 >>> 173 | 114688 << -173;
      indexMask14 = -1 >>> 219 | -1 << -219;
      key14 = Long.reverse(6057538167002528013L);
      index15 = 120 >>> 35 | 120 << ~35 + 1;
      key15 = Long.reverse(1445852148575140109L);
      keyMask15 = Long.reverse(4611686018427387904L);
      index16 = Integer.reverse(134217728);
      key16 = Long.reverse(6057538167002528013L);
      index17 = 34 >>> 193 | 34 << ~193 + 1;
      key17 = Long.reverse(1445852148575140109L);
      keyMask17 = Long.reverse(4611686018427387904L);
      index18 = 18 >>> 192 | 18 << -192;
      indexMask18 = Integer.reverse(-1);
      key18 = Long.reverse(6057538167002528013L);
      index19 = (77824 >>> 12 | 77824 << -12) & ~0;
      key19 = Long.reverse(6057538167002528013L);
      decryptedCount = Integer.reverse(671088640);
      encryptedCount = (80 >>> 194 | 80 << ~194 + 1) & ~0;
      decryptedStrings = new String[decryptedCount];
      encryptedStrings = new String[encryptedCount];
      initStrings();
   }

   @Override
   public String toString() {
    return stringSite0(index0, key0 ^ keyMask0)
         + this.player
         + stringSite1(index1, key1 ^ keyMask1)
         + this.dataFile
         + stringSite2(index2 & indexMask2, key2)
         + this.loginFlag
         + stringSite3(index3 & indexMask3, key3)
         + this.kickFlag
         + stringSite4(index4, key4)
         + this.getLatch()
         + stringSite5(index5 & indexMask5, key5)
         + this.isRegistered
         + stringSite6(index6, key6)
         + this.isPending
         + stringSite7(index7, key7)
         + this.isOnline
         + stringSite8(index8, key8)
         + this.gameMode
         + stringSite9(index9 & indexMask9, key9)
         + this.isFrozen
         + stringSite10(index10, key10)
         + this.isLocked
         + stringSite11(index11, key11)
         + this.isAuthenticated
         + stringSite12(index12, key12)
         + this.distance
         + stringSite13(index13, key13 ^ keyMask13)
         + this.pitch
         + stringSite14(index14 & indexMask14, key14)
         + this.yaw
         + stringSite15(index15, key15 ^ keyMask15)
         + this.loginAttempts
         + stringSite16(index16, key16)
         + this.failedAttempts
         + stringSite17(index17, key17 ^ keyMask17)
         + this.homeLocation
         + stringSite18(index18 & indexMask18, key18)
         + this.lastLocation
         + stringSite19(index19, key19);
   }

   public synchronized void setLatch(CountDownLatch latch) {
      this.latch = latch;
   }

   // Decrypts and caches the string at the given index; found by name from createCallSite
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      key = key ^ 2L ^ 0xd49dca3d3fdcd22fL;
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory factory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte)29, 69));
         }

         byte[] keyArray = new byte[]{(byte)((int)(key >>> 56)), 0, 0, 0, 0, 0, 0, 0};

         for (int i2 = 1; i2 < 8; i2++) {
            keyArray[i2] = (byte)((int)(key << i2 * 8 >>> 56));
         }

         DESKeySpec keySpec = new DESKeySpec(keyArray);
         cipher.init(2, factory.generateSecret(keySpec), new IvParameterSpec(new byte[8]));
         byte[] enc = cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index]));
         decryptedStrings[index] = new String(enc, StandardCharsets.UTF_8);
      }

      return decryptedStrings[index];
   }

   LoginSession2(Player player, File dataFile) {
      this.kickFlag = new AtomicBoolean();
      this.player = player;
      this.dataFile = dataFile;
   }

   // Bootstrap that binds a call site to the string decryptor
   private static Object createCallSite(MethodHandles.Lookup lookup, String name, MethodType callType) {
      try {
         return new MutableCallSite(
            lookup.findStatic(
                  LoginSession2.class,
                  new String(new byte[]{97}, StandardCharsets.UTF_8),
                  MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte)7, 68), LoginSession2.class.getClassLoader())
               )
               .asType(callType)
         );
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.B("", (byte)7, 66) + name + StringDecoder7.C("", (byte)7, 67) + callType.toString(), e);
      }
   }

   private static void initStrings() {
      try {
         stringKey = -5720009654305748952L;
         long key = stringKey ^ 0xd49dca3d3fdcd22fL;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         byte[] keyArray = new byte[]{(byte)((int)(key >>> 56)), 0, 0, 0, 0, 0, 0, 0};

         for (int i = 1; i < 8; i++) {
            keyArray[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         cipher.init(2, factory.generateSecret(new DESKeySpec(keyArray)), new IvParameterSpec(new byte[8]));
         int passes = 1;

         for (int j = 0; j < passes; j++) {
            switch (j) {
               case 0:
                  encryptedStrings[0] = StringDecoder7.C("", (byte)59, 67);
                  encryptedStrings[1] = StringDecoder7.B("", (byte)59, 66);
                  encryptedStrings[2] = StringDecoder7.A("", (byte)59, 65);
                  encryptedStrings[3] = StringDecoder7.E("", (byte)59, 69);
                  encryptedStrings[4] = StringDecoder7.A("", (byte)59, 65);
                  encryptedStrings[5] = StringDecoder7.A("", (byte)59, 65);
                  encryptedStrings[6] = StringDecoder7.C("", (byte)59, 67);
                  encryptedStrings[7] = StringDecoder7.C("", (byte)59, 67);
                  encryptedStrings[8] = StringDecoder7.C("", (byte)59, 67);
                  encryptedStrings[9] = StringDecoder7.A("", (byte)59, 65);
                  encryptedStrings[10] = StringDecoder7.E("", (byte)59, 69);
                  encryptedStrings[11] = StringDecoder7.B("", (byte)59, 66);
                  encryptedStrings[12] = StringDecoder7.A("", (byte)59, 65);
                  encryptedStrings[13] = StringDecoder7.B("", (byte)59, 66);
                  encryptedStrings[14] = StringDecoder7.A("", (byte)59, 65);
                  encryptedStrings[15] = StringDecoder7.A("", (byte)59, 65);
                  encryptedStrings[16] = StringDecoder7.C("", (byte)59, 67);
                  encryptedStrings[17] = StringDecoder7.D("", (byte)59, 68);
                  encryptedStrings[18] = StringDecoder7.C("", (byte)59, 67);
                  encryptedStrings[19] = StringDecoder7.B("", (byte)59, 66);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.E("", (byte)59, 69);
                  encryptedStrings[1] = StringDecoder7.E("", (byte)59, 69);
                  encryptedStrings[2] = StringDecoder7.C("", (byte)59, 67);
                  encryptedStrings[3] = StringDecoder7.D("", (byte)59, 68);
                  encryptedStrings[4] = StringDecoder7.D("", (byte)59, 68);
                  encryptedStrings[5] = StringDecoder7.D("", (byte)59, 68);
                  encryptedStrings[6] = StringDecoder7.D("", (byte)59, 68);
                  encryptedStrings[7] = StringDecoder7.C("", (byte)59, 67);
                  encryptedStrings[8] = StringDecoder7.D("", (byte)59, 68);
                  encryptedStrings[9] = StringDecoder7.D("", (byte)59, 68);
                  encryptedStrings[10] = StringDecoder7.E("", (byte)59, 69);
                  encryptedStrings[11] = StringDecoder7.B("", (byte)59, 66);
                  encryptedStrings[12] = StringDecoder7.B("", (byte)59, 66);
                  encryptedStrings[13] = StringDecoder7.F("", (byte)59, 70);
                  encryptedStrings[14] = StringDecoder7.B("", (byte)59, 66);
                  encryptedStrings[15] = StringDecoder7.B("", (byte)59, 66);
                  encryptedStrings[16] = StringDecoder7.F("", (byte)59, 70);
                  encryptedStrings[17] = StringDecoder7.A("", (byte)59, 65);
                  encryptedStrings[18] = StringDecoder7.C("", (byte)59, 67);
                  encryptedStrings[19] = StringDecoder7.B("", (byte)59, 66);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.D("", (byte)59, 68);
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.C("", (byte)59, 67);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable e) {
         throw sneakyThrow(e);
      }
   }

   public synchronized CountDownLatch getLatch() {
      return this.latch;
   }

   public void setLastLocation(Location lastLocation) {
      this.lastLocation = lastLocation;
   }

   public void setHomeLocation(Location homeLocation) {
      this.homeLocation = homeLocation;
   }

   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

   // Each string site lazily links its call site once and caches it in its own cell
   private static String stringSite0(int index, long key) {
       CallSiteCache linked = CallSiteCache.cells.get(0);
       if (linked == null) {
           try {
               MethodHandle bootstrap = bootstrapHandle();
               MethodType type = stringSiteType();
               Object site = CallSiteCache.site(bootstrap, MethodHandles.lookup(), "", (Object)type);
               linked = CallSiteCache.keep(0, site, null);
           } catch (LinkageError e) {
               linked = CallSiteCache.keep(0, null, e);
           }
       }

       try {
           return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
       } catch (Throwable t) {
           throw CallSiteCache.pass(t);
       }
   }

   private static MethodHandle bootstrapHandle() {
       CallSiteCache linked = CallSiteCache.cells.get(1);
       if (linked == null) {
           try {
               MethodHandle handle = MethodHandles.lookup().findStatic(LoginSession2.class, "", bootstrapType());
               linked = CallSiteCache.keep(1, handle, null);
           } catch (ReflectiveOperationException e) {
               linked = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
           } catch (LinkageError e) {
               linked = CallSiteCache.keep(1, null, e);
           }
       }
       return (MethodHandle) linked.get();
   }

   private static MethodType bootstrapType() {
       Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
       MethodType type = MethodType.methodType(Object.class, parameters);
       return type;
   }

   private static MethodType stringSiteType() {
       Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
       MethodType type = MethodType.methodType(String.class, parameters);
       return type;
   }

    private static String stringSite1(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String stringSite2(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String stringSite3(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String stringSite4(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String stringSite5(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String stringSite6(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String stringSite7(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String stringSite8(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String stringSite9(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(10, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String stringSite10(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(11, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String stringSite11(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(12, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String stringSite12(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(13, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String stringSite13(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(14, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(14, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String stringSite14(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(15, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(15, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String stringSite15(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(16, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(16, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String stringSite16(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(17, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(17, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String stringSite17(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(18, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(18, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String stringSite18(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(19, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(19, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String stringSite19(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(20, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(20, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

   private static final class CallSiteCache {
      static final AtomicReferenceArray<LoginSession2.CallSiteCache> cells = new AtomicReferenceArray<>(21);
      final Object value;
      final LinkageError error;

      CallSiteCache(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static LoginSession2.CallSiteCache keep(int index, Object value, LinkageError error) {
         cells.compareAndSet(index, null, new LoginSession2.CallSiteCache(value, error));
         return cells.get(index);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object site(MethodHandle bootstrap, Object... args) {
         try {
            Object made = bootstrap.invokeWithArguments(args);
            if (made instanceof CallSite) {
               if (((CallSite)made).getTarget().type().equals(args[2])) {
                  return made;
               } else {
                  throw new WrongMethodTypeException();
               }
            } else {
               throw new ClassCastException();
            }
         } catch (Error e) {
            throw e;
         } catch (Throwable t) {
            throw new BootstrapMethodError(t);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... args) {
         try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
            }
         } catch (Error e) {
            throw e;
         } catch (Throwable t) {
            throw new BootstrapMethodError(t);
         }
      }

      static LinkageError failure(ReflectiveOperationException original) {
         if (original.getCause() instanceof LinkageError) {
            return (LinkageError)original.getCause();
         } else {
            LinkageError error = new IncompatibleClassChangeError(original.getMessage());
            if (original instanceof IllegalAccessException) {
               error = new IllegalAccessError(original.getMessage());
            }

            if (original instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(original.getMessage());
            }

            if (original instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(original.getMessage());
            }

            error.initCause(original.getCause() == null ? original : original.getCause());
            return error;
         }
      }

      static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
         throw (T)error;
      }
   }
}
