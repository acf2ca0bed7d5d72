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

public class PlayerSession {
  private static int suffixIndex;
  private static int lastLocationLabelMask;
  private static long rateMarginLabelKey;
   final File playerLogInfo;
   final AtomicBoolean pending;
   private CountDownLatch latch;
  private static long storingRateLabelKey;
   float rate;
  private static int thresholdLabelIndex;
  private static long beDoingLabelKey;
  private static int decryptedSize;
   final AtomicBoolean beDoing = new AtomicBoolean();
  private static int storingRateLabelIndex;
  private static long seed;
  private static long loggedLabelKey;
  private static long unregisteredLabelKey;
   float threshold;
  private static long pendingLabelSalt;
   int attempts;
  private static int thresholdLabelMask;
  private static long loggedLabelSalt;
  private static int rateMarginLabelIndex;
   int loginAttempts;
   GameMode savedGameMode;
  private static int rateLabelMask;
   boolean confirmToUnregister;
  private static long latchLabelKey;
  private static String[] encrypted;
   boolean storeLastKnownLocation;
  private static long lastLocationLabelKey;
  private static int unregisteredLabelIndex;
  private static long gameModeLabelKey;
  private static int pendingLabelIndex;
  private static int gameModeLabelIndex;
  private static int justAuthenticatedLabelIndex;
  private static long latchLabelSalt;
  private static int encryptedSize;
  private static int loggedLabelIndex;
  private static long playerLabelSalt;
  private static long storeLocationLabelSalt;
  private static int beDoingLabelIndex;
   boolean logged;
  private static int rateLabelIndex;
  private static long worldSpawnLabelSalt;
  private static int unregisteredLabelMask;
  private static long fileLabelSalt;
  private static int fileLabelIndex;
  private static long fileLabelKey;
   boolean isUnregistered;
  private static long playerLabelKey;
  private static long confirmUnregisterLabelKey;
  private static long confirmUnregisterLabelSalt;
  private static int loginAttemptsLabelIndex;
  private static String[] decrypted;
   double rateMargin;
  private static int attemptsLabelIndex;
  private static long rateLabelKey;
  private static long pendingLabelKey;
  private static long worldSpawnLabelKey;
  private static long storeLocationLabelKey;
  private static int storeLocationLabelIndex;
   Location lastKnownLocation;
  private static long rateMarginLabelSalt;
  private static int worldSpawnLabelIndex;
   Location worldSpawnLocation;
  private static long attemptsLabelSalt;
  private static long justAuthenticatedLabelKey;
  private static long attemptsLabelKey;
  private static int playerLabelIndex = Integer.reverse(0);
  private static long justAuthenticatedLabelSalt;
  private static long storingRateLabelSalt;
  private static long gameModeLabelSalt;
  private static int latchLabelIndex;
  private static long suffixKey;
   boolean isStoringRateMargin;
  private static int beDoingLabelMask;
  private static int lastLocationLabelIndex;
   boolean justAuthenticated;
  private static long thresholdLabelKey;
  private static long loginAttemptsLabelKey;
  private static int confirmUnregisterLabelIndex;
   final Player player;

   static {
      playerLabelKey = Long.reverse(-2660562443706856317L);
      playerLabelSalt = Long.reverse(1585267068834414592L);
      fileLabelIndex = 8 >>> 35 | 8 << -35;
      fileLabelKey = Long.reverse(-2660562443706856317L);
      fileLabelSalt = Long.reverse(1585267068834414592L);
      beDoingLabelIndex = Integer.reverse(1073741824);
      beDoingLabelMask = Integer.reverse(-1);
      beDoingLabelKey = Long.reverse(-3669368760237847421L);
      pendingLabelIndex = Integer.reverse(-1073741824);
      pendingLabelKey = Long.reverse(-2660562443706856317L);
      pendingLabelSalt = Long.reverse(1585267068834414592L);
      latchLabelIndex = 8192 >>> 107 | 8192 << -107;
      latchLabelKey = Long.reverse(-2660562443706856317L);
      latchLabelSalt = Long.reverse(1585267068834414592L);
      loggedLabelIndex = (671088640 >>> 251 | 671088640 << ~251 + 1) & ~0;
      loggedLabelKey = Long.reverse(-2660562443706856317L);
      loggedLabelSalt = Long.reverse(1585267068834414592L);
      unregisteredLabelIndex = Integer.reverse(1610612736);
      unregisteredLabelMask = -1 >>> 1 | -1 << -1;
      unregisteredLabelKey = Long.reverse(-3669368760237847421L);
      storeLocationLabelIndex = (229376 >>> 15 | 229376 << ~15 + 1) & ~0;
      storeLocationLabelKey = Long.reverse(-2660562443706856317L);
      storeLocationLabelSalt = Long.reverse(1585267068834414592L);
      gameModeLabelIndex = (2097152 >>> 242 | 2097152 << ~242 + 1) & ~0;
      gameModeLabelKey = Long.reverse(-2660562443706856317L);
      gameModeLabelSalt = Long.reverse(1585267068834414592L);
      justAuthenticatedLabelIndex = 37748736 >>> 246 | 37748736 << ~246 + 1;
      justAuthenticatedLabelKey = Long.reverse(-2660562443706856317L);
      justAuthenticatedLabelSalt = Long.reverse(1585267068834414592L);
      confirmUnregisterLabelIndex = Integer.reverse(1342177280);
      confirmUnregisterLabelKey = Long.reverse(-2660562443706856317L);
      confirmUnregisterLabelSalt = Long.reverse(1585267068834414592L);
      storingRateLabelIndex = Integer.reverse(-805306368);
      storingRateLabelKey = Long.reverse(-2660562443706856317L);
      storingRateLabelSalt = Long.reverse(1585267068834414592L);
      rateMarginLabelIndex = Integer.reverse(805306368);
      rateMarginLabelKey = Long.reverse(-2660562443706856317L);
      rateMarginLabelSalt = Long.reverse(1585267068834414592L);
      thresholdLabelIndex = Integer.reverse(-1342177280);
      thresholdLabelMask = -1 >>> 107 | -1 << ~107 + 1;
      thresholdLabelKey = Long.reverse(-3669368760237847421L);
      rateLabelIndex = 229376 >>> 110 | 229376 << ~110 + 1;
      rateLabelMask = (-1 >>> 47 | -1 << -47) & ~0;
      rateLabelKey = Long.reverse(-3669368760237847421L);
      attemptsLabelIndex = 1966080 >>> 177 | 1966080 << ~177 + 1;
      attemptsLabelKey = Long.reverse(-2660562443706856317L);
      attemptsLabelSalt = Long.reverse(1585267068834414592L);
      loginAttemptsLabelIndex = (65536 >>> 236 | 65536 << -236) & ~0;
      loginAttemptsLabelKey = Long.reverse(-3669368760237847421L);
      worldSpawnLabelIndex = Integer.reverse(-2013265920);
      worldSpawnLabelKey = Long.reverse(-2660562443706856317L);
      worldSpawnLabelSalt = Long.reverse(1585267068834414592L);
      lastLocationLabelIndex = -1879048192 >>> 219 | -1879048192 << -219;
      lastLocationLabelMask = -1 >>> 245 | -1 << -245;
      lastLocationLabelKey = Long.reverse(-3669368760237847421L);
      suffixIndex = 19922944 >>> 84 | 19922944 << -84;
      suffixKey = Long.reverse(-3669368760237847421L);
      decryptedSize = Integer.reverse(671088640);
      encryptedSize = Integer.reverse(671088640);
      decrypted = new String[decryptedSize];
      encrypted = new String[encryptedSize];
      loadEncrypted();
   }

   public void setWorldSpawnLocation(Location l) {
      this.worldSpawnLocation = l;
   }

   @Override
   public String toString() {
      return playerLabel(playerLabelIndex, playerLabelKey ^ playerLabelSalt) + player
         + fileLabel(fileLabelIndex, fileLabelKey ^ fileLabelSalt) + playerLogInfo
         + beDoingLabel(beDoingLabelIndex & beDoingLabelMask, beDoingLabelKey) + beDoing
         + pendingLabel(pendingLabelIndex, pendingLabelKey ^ pendingLabelSalt) + pending
         + latchLabel(latchLabelIndex, latchLabelKey ^ latchLabelSalt) + getLatch()
         + loggedLabel(loggedLabelIndex, loggedLabelKey ^ loggedLabelSalt) + logged
         + unregisteredLabel(unregisteredLabelIndex & unregisteredLabelMask, unregisteredLabelKey) + isUnregistered
         + storeLocationLabel(storeLocationLabelIndex, storeLocationLabelKey ^ storeLocationLabelSalt)
         + storeLastKnownLocation
         + gameModeLabel(gameModeLabelIndex, gameModeLabelKey ^ gameModeLabelSalt) + savedGameMode
         + justAuthenticatedLabel(justAuthenticatedLabelIndex, justAuthenticatedLabelKey ^ justAuthenticatedLabelSalt)
         + justAuthenticated
         + confirmUnregisterLabel(confirmUnregisterLabelIndex, confirmUnregisterLabelKey ^ confirmUnregisterLabelSalt)
         + confirmToUnregister
         + storingRateLabel(storingRateLabelIndex, storingRateLabelKey ^ storingRateLabelSalt) + isStoringRateMargin
         + rateMarginLabel(rateMarginLabelIndex, rateMarginLabelKey ^ rateMarginLabelSalt) + rateMargin
         + thresholdLabel(thresholdLabelIndex & thresholdLabelMask, thresholdLabelKey) + threshold
         + rateLabel(rateLabelIndex & rateLabelMask, rateLabelKey) + rate
         + attemptsLabel(attemptsLabelIndex, attemptsLabelKey ^ attemptsLabelSalt) + attempts
         + loginAttemptsLabel(loginAttemptsLabelIndex, loginAttemptsLabelKey) + loginAttempts
         + worldSpawnLabel(worldSpawnLabelIndex, worldSpawnLabelKey ^ worldSpawnLabelSalt) + worldSpawnLocation
         + lastLocationLabel(lastLocationLabelIndex & lastLocationLabelMask, lastLocationLabelKey) + lastKnownLocation
         + suffix(suffixIndex, suffixKey);
   }

   // Bootstrap that binds a call site to the string decryption method "a".
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(PlayerSession.class,
               new String(new byte[]{97}, StandardCharsets.UTF_8),
               MethodType.fromMethodDescriptorString(StringDecoder7.F("",
               (byte) 38, 70), PlayerSession.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.F("",
               (byte) 38, 70) + name + StringDecoder7.E("", (byte) 38, 69)
               + type.toString(), e);
      }
   }

   // Decrypts the DES-encrypted string at the given index once and caches it.
   private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
         InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long key = seed ^ 0x68L ^ 0x9d98b039ebf4ccdfL;
      if (decrypted[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                  StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("",
                  (byte) 82, 69));
         }
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (int) (key >>> 56);
         for (int position = 1; position < 8; position++) {
            keyBytes[position] = (byte) (int) (key << position * 8 >>> 56);
         }
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])),
               StandardCharsets.UTF_8);
      }
      return decrypted[index];
   }

   public synchronized CountDownLatch getLatch() {
      return this.latch;
   }

   PlayerSession(Player player, File playerLogInfo) {
      this.pending = new AtomicBoolean();
      this.player = player;
      this.playerLogInfo = playerLogInfo;
   }

   private static void loadEncrypted() {
      try {
         seed = -4525598640163272485L;
         long key = seed ^ 0x9d98b039ebf4ccdfL;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (int) (key >>> 56);
         for (int position = 1; position < 8; position++) {
            keyBytes[position] = (byte) (int) (key << position * 8 >>> 56);
         }
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int rounds = 1;
         for (int round = 0; round < rounds; round++) {
            switch (round) {
               case 0:
                  encrypted[0] = StringDecoder7.C("", (byte) 118, 67);
                  encrypted[1] = StringDecoder7.A("", (byte) 118, 65);
                  encrypted[2] = StringDecoder7.C("", (byte) 118, 67);
                  encrypted[3] = StringDecoder7.C("", (byte) 118, 67);
                  encrypted[4] = StringDecoder7.C("", (byte) 118, 67);
                  encrypted[5] = StringDecoder7.A("", (byte) 118, 65);
                  encrypted[6] = StringDecoder7.C("", (byte) 118, 67);
                  encrypted[7] = StringDecoder7.F("", (byte) 118, 70);
                  encrypted[8] = StringDecoder7.E("", (byte) 118, 69);
                  encrypted[9] = StringDecoder7.C("", (byte) 118, 67);
                  encrypted[10] = StringDecoder7.A("", (byte) 118, 65);
                  encrypted[11] = StringDecoder7.D("", (byte) 118, 68);
                  encrypted[12] = StringDecoder7.B("", (byte) 118, 66);
                  encrypted[13] = StringDecoder7.D("", (byte) 118, 68);
                  encrypted[14] = StringDecoder7.E("", (byte) 118, 69);
                  encrypted[15] = StringDecoder7.F("", (byte) 118, 70);
                  encrypted[16] = StringDecoder7.B("", (byte) 118, 66);
                  encrypted[17] = StringDecoder7.F("", (byte) 118, 70);
                  encrypted[18] = StringDecoder7.F("", (byte) 118, 70);
                  encrypted[19] = StringDecoder7.C("", (byte) 118, 67);
                  break;
               case 1:
                  encrypted[0] = StringDecoder7.A("", (byte) 118, 65);
                  encrypted[1] = StringDecoder7.B("", (byte) 118, 66);
                  encrypted[2] = StringDecoder7.B("", (byte) 118, 66);
                  encrypted[3] = StringDecoder7.F("", (byte) 118, 70);
                  encrypted[4] = StringDecoder7.E("", (byte) 118, 69);
                  encrypted[5] = StringDecoder7.B("", (byte) 118, 66);
                  encrypted[6] = StringDecoder7.C("", (byte) 118, 67);
                  encrypted[7] = StringDecoder7.D("", (byte) 118, 68);
                  encrypted[8] = StringDecoder7.A("", (byte) 118, 65);
                  encrypted[9] = StringDecoder7.A("", (byte) 118, 65);
                  encrypted[10] = StringDecoder7.D("", (byte) 118, 68);
                  encrypted[11] = StringDecoder7.C("", (byte) 118, 67);
                  encrypted[12] = StringDecoder7.A("", (byte) 118, 65);
                  encrypted[13] = StringDecoder7.F("", (byte) 118, 70);
                  encrypted[14] = StringDecoder7.A("", (byte) 118, 65);
                  encrypted[15] = StringDecoder7.A("", (byte) 118, 65);
                  encrypted[16] = StringDecoder7.B("", (byte) 118, 66);
                  encrypted[17] = StringDecoder7.F("", (byte) 118, 70);
                  encrypted[18] = StringDecoder7.B("", (byte) 118, 66);
                  encrypted[19] = StringDecoder7.D("", (byte) 118, 68);
                  break;
               case 2:
                  encrypted[0] = StringDecoder7.D("", (byte) 118, 68);
                  break;
               case 4:
                  encrypted[0] = StringDecoder7.B("", (byte) 118, 66);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         throw thr(thrown);
      }
   }

   public synchronized void setLatch(CountDownLatch l) {
      this.latch = l;
   }

   public void setLastKnownLocation(Location l) {
      this.lastKnownLocation = l;
   }

   // Rethrows any throwable without declaring it.
   private static <T extends Throwable> RuntimeException thr(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static String playerLabel(int index, long key) {
      Linkage linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", labelType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(0, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   // Resolves and caches the handle of the bootstrap method.
   private static MethodHandle bootstrapHandle() {
      Linkage linked = Linkage.cells.get(1);
      if (linked == null) {
         try {
            linked = Linkage.keep(1,
                  MethodHandles.lookup()
                  .findStatic(PlayerSession.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = Linkage.keep(1, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType labelType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static String fileLabel(int index, long key) {
      Linkage linked = Linkage.cells.get(2);
      if (linked == null) {
         try {
            linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", labelType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(2, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String beDoingLabel(int index, long key) {
      Linkage linked = Linkage.cells.get(3);
      if (linked == null) {
         try {
            linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", labelType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(3, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String pendingLabel(int index, long key) {
      Linkage linked = Linkage.cells.get(4);
      if (linked == null) {
         try {
            linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", labelType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(4, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String latchLabel(int index, long key) {
      Linkage linked = Linkage.cells.get(5);
      if (linked == null) {
         try {
            linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", labelType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(5, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String loggedLabel(int index, long key) {
      Linkage linked = Linkage.cells.get(6);
      if (linked == null) {
         try {
            linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", labelType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(6, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String unregisteredLabel(int index, long key) {
      Linkage linked = Linkage.cells.get(7);
      if (linked == null) {
         try {
            linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", labelType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(7, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String storeLocationLabel(int index, long key) {
      Linkage linked = Linkage.cells.get(8);
      if (linked == null) {
         try {
            linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", labelType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(8, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String gameModeLabel(int index, long key) {
      Linkage linked = Linkage.cells.get(9);
      if (linked == null) {
         try {
            linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", labelType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(9, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String justAuthenticatedLabel(int index, long key) {
      Linkage linked = Linkage.cells.get(10);
      if (linked == null) {
         try {
            linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", labelType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(10, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String confirmUnregisterLabel(int index, long key) {
      Linkage linked = Linkage.cells.get(11);
      if (linked == null) {
         try {
            linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", labelType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(11, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String storingRateLabel(int index, long key) {
      Linkage linked = Linkage.cells.get(12);
      if (linked == null) {
         try {
            linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", labelType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(12, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String rateMarginLabel(int index, long key) {
      Linkage linked = Linkage.cells.get(13);
      if (linked == null) {
         try {
            linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", labelType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(13, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String thresholdLabel(int index, long key) {
      Linkage linked = Linkage.cells.get(14);
      if (linked == null) {
         try {
            linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", labelType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(14, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String rateLabel(int index, long key) {
      Linkage linked = Linkage.cells.get(15);
      if (linked == null) {
         try {
            linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", labelType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(15, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String attemptsLabel(int index, long key) {
      Linkage linked = Linkage.cells.get(16);
      if (linked == null) {
         try {
            linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", labelType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(16, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String loginAttemptsLabel(int index, long key) {
      Linkage linked = Linkage.cells.get(17);
      if (linked == null) {
         try {
            linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", labelType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(17, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String worldSpawnLabel(int index, long key) {
      Linkage linked = Linkage.cells.get(18);
      if (linked == null) {
         try {
            linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", labelType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(18, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String lastLocationLabel(int index, long key) {
      Linkage linked = Linkage.cells.get(19);
      if (linked == null) {
         try {
            linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", labelType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(19, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String suffix(int index, long key) {
      Linkage linked = Linkage.cells.get(20);
      if (linked == null) {
         try {
            linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", labelType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(20, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   // Lazily linked call sites and handles, stored once per cell together with any linkage failure.
   private static final class Linkage {
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(21);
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
         if (error != null) {
            throw error;
         }
         return value;
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            }
            if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            }
            return made;
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() < 2
                  || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }
            return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException thrown) {
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError) thrown.getCause();
         }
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

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
