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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.entity.Player;

public class PlayerLocationData {
   private static int cacheSize;
   private static long prefixKey;
   private static int prefixIndex;
   private static long prefixKeyMask;
   private static int encryptedCount;
   private static long suffixKey;
   private static String[] encryptedStrings;
   private static int suffixIndex;
   private static String[] decryptedStrings;
   private static long keySeed;
   private static int flagMask = Integer.reverse(Integer.MIN_VALUE);
   final Player player;
   volatile SessionState2 state;
   final File dataFile;
   boolean frozen;
   boolean sessionLocked;
   boolean authenticated;
   boolean teleported;
   boolean flagUpdated;
   boolean kicked;
   Location lastLocation;
   GameMode previousGameMode;
   int attempts;
   double sessionTime;
   @Nullable Location pendingLocation;
   float jumpHeight;
   float moveSpeed;
   int ticks;

   public PlayerLocationData(Player player, File dataFile) {
      this.state = SessionState2.INITIAL;
      this.player = player;
      this.dataFile = dataFile;
   }

   @Generated
   public void setLastLocation(Location lastLocation) {
      this.lastLocation = lastLocation;
   }

   @Generated
   public void setPendingLocation(@Nullable Location pendingLocation) {
      this.pendingLocation = pendingLocation;
   }

   public void refreshFlag() {
      this.flagUpdated = flagMask != 0;
   }

   @Override
   @Generated
   public String toString() {
      return toStringPrefix(prefixIndex, prefixKey ^ prefixKeyMask) + this.state + toStringSuffix(suffixIndex, suffixKey);
   }

   // Decrypts and caches the encrypted string at the given index; resolved by name from the bootstrap method.
   private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
         InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long key = seed ^ 62L ^ 0x7c264026a8a6a998L;
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory factory;
         try {
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            factory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte)99, 69));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedStrings[index];
   }

   private static void initStrings() {
      try {
         keySeed = -78663318755992271L;
         long key = keySeed ^ 0x7c264026a8a6a998L;
         Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int index = 1;
         int i = 0;

         while(true) {
            if (i < index) {
               switch(i) {
               case 0:
                  encryptedStrings[0] = StringDecoder7.E("", (byte)123, 69);
                  encryptedStrings[1] = StringDecoder7.D("", (byte)123, 68);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.F("", (byte)123, 70);
                  encryptedStrings[1] = StringDecoder7.C("", (byte)123, 67);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.E("", (byte)123, 69);
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.C("", (byte)123, 67);
               case 3:
               }

               ++i;
               continue;
            }

            return;
         }
      } catch (Throwable e) {
         throw sneakyThrow(e);
      }
   }

   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   static {
      prefixIndex = (0 >>> 64 | 0 << -64) & ~0;
      prefixKey = Long.reverse(-8306804596818241665L);
      prefixKeyMask = Long.reverse(8935141660703064064L);
      suffixIndex = (2097152 >>> 213 | 2097152 << -213) & ~0;
      suffixKey = Long.reverse(-1101045193025448065L);
      cacheSize = Integer.reverse(1073741824);
      encryptedCount = (16 >>> 227 | 16 << -227) & ~0;
      decryptedStrings = new String[cacheSize];
      encryptedStrings = new String[encryptedCount];
      initStrings();
   }

   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         MutableCallSite callSite = new MutableCallSite(lookup.findStatic(PlayerLocationData.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte)78, 69), PlayerLocationData.class.getClassLoader())).asType(type));
         return callSite;
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.A("", (byte)78, 65) + name + StringDecoder7.B("", (byte)78, 66) + type.toString(), e);
      }
   }

   private static String toStringPrefix(int index, long key) {
      PlayerLocationData.CallSiteCache linked = PlayerLocationData.CallSiteCache.cells.get(0);
      if (linked == null) {
         try {
            linked = PlayerLocationData.CallSiteCache.keep(0, PlayerLocationData.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptorType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = PlayerLocationData.CallSiteCache.keep(0, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw PlayerLocationData.CallSiteCache.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      PlayerLocationData.CallSiteCache linked = PlayerLocationData.CallSiteCache.cells.get(1);
      if (linked == null) {
         try {
            linked = PlayerLocationData.CallSiteCache.keep(1, MethodHandles.lookup().findStatic(PlayerLocationData.class, "", bootstrapType()), (LinkageError)null);
         } catch (ReflectiveOperationException error) {
            linked = PlayerLocationData.CallSiteCache.keep(1, (Object)null, PlayerLocationData.CallSiteCache.failure(error));
         } catch (LinkageError error) {
            linked = PlayerLocationData.CallSiteCache.keep(1, (Object)null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType decryptorType() {
      Class[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, parameters);
   }

   private static String toStringSuffix(int index, long key) {
      PlayerLocationData.CallSiteCache linked = PlayerLocationData.CallSiteCache.cells.get(2);
      if (linked == null) {
         try {
            linked = PlayerLocationData.CallSiteCache.keep(2, PlayerLocationData.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptorType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = PlayerLocationData.CallSiteCache.keep(2, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw PlayerLocationData.CallSiteCache.pass(thrown);
      }
   }

   private static final class CallSiteCache {
      static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(3);
      final Object value;
      final LinkageError error;

      CallSiteCache(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteCache keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, (CallSiteCache)null, new CallSiteCache(value, error));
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
               Object produced = bootstrap.invokeWithArguments(arguments);
               Object result = MethodHandles.identity((Class)arguments[2]).invoke(produced);
               return result;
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
            Object error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof java.lang.IllegalAccessException) {
               error = new IllegalAccessError(thrown.getMessage());
            }

            if (thrown instanceof java.lang.NoSuchMethodException) {
               error = new NoSuchMethodError(thrown.getMessage());
            }

            if (thrown instanceof java.lang.NoSuchFieldException) {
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
