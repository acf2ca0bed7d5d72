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

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;
import lombok.Setter;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.entity.Player;

public class PlayerSession {

    boolean muted;
    private final Player player;
    final File dataFile;
    volatile LoginState state = LoginState.UNLOADED;
    int attempts;
    boolean locked;
    boolean ready;
    boolean hidden;
    boolean frozen;
    int counter;
    boolean impossibleToMove;
    @Setter Location lastLocation;
    @Setter Location homeLocation;
    double balance;
    GameMode gameMode;
    float walkSpeed;
    float flySpeed;

    public void refreshFlag() {
        this.ready = true;
    }

    public PlayerSession(Player player, File dataFile) {
        this.player = player;
        this.dataFile = dataFile;
    }

    @Override
    @Generated
    public String toString() {
        return invokeOne(prefixIndex, prefixKey ^ prefixKeyMask) + state
                + invokeSuffix(suffixIndex & suffixIndexMask, suffixKey);
    }

    private static int prefixIndex;
    private static int cacheSize;
    private static long prefixKeyMask;
    private static long suffixKey;
    private static long prefixKey;
    private static int encryptedCount;
    private static String[] decrypted;
    private static int suffixIndex;
    private static String[] encrypted;
    private static long seed;
    private static int suffixIndexMask;

   static {
      prefixIndex = Integer.reverse(0);
      prefixKey = Long.reverse(-3268434843639297265L);
      prefixKeyMask = Long.reverse(7349874591868649472L);
      suffixIndex = Integer.reverse(Integer.MIN_VALUE);
      suffixIndexMask = Integer.reverse(-1);
      suffixKey = Long.reverse(-5430162664777135345L);
      cacheSize = (4194304 >>> 21 | 4194304 << -21) & ~0;
      encryptedCount = Integer.reverse(1073741824);
      decrypted = new String[cacheSize];
      encrypted = new String[encryptedCount];
      loadStrings();
   }

   // Bootstrap that links a call site to the static string decryption method
   private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(PlayerSession.class,
               new String(new byte[]{97}, StandardCharsets.UTF_8),
               MethodType.fromMethodDescriptorString(StringDecoder7.F("\u051e\u0540\u0542\u0522\u0546\u0565\u055d\u0573\u055f\u052e\u056c\u0562\u0570\u056a\u0533\u0558\u057a\u0579\u0571\u0577\u0571\u0546",
                     (byte) 58, 70), PlayerSession.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.D("\u04c6\u04d3\u04d2\u0495\u04d5\u04d1\u04cc\u04d5\u04e0\u04cf\u049c\u04da\u04de\u04d7\u04da\u04e0\u04a2\u081d\u082c\u0830\u082c\u080b\u0832\u080e\u080e\u0838\u0810\u081e\u04b9",
               (byte) 58, 68) + name + StringDecoder7.D("\u049d", (byte) 58, 68)
               + type.toString(), e);
      }
   }

   // Decrypts the string at the given index once and caches it
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
         InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long mixedKey = key ^ 0x66L ^ 0x48b8b34a86a66013L;
      if (decrypted[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{(byte) (24 + 44), (byte) (33 + 36),
                  (byte) (12 + 71), (byte) (3 + 44), (byte) (31 + 36), (byte) (26 + 40), (byte) (11 + 56),
                  (byte) (18 + 29), 80, (byte) (26 + 49), (byte) (35 + 32), (byte) (66 + 17), (byte) (33 + 20),
                  (byte) (73 + 7), (byte) (78 + 19), (byte) (38 + 62), (byte) (4 + 96), (byte) (40 + 65), 110,
                  (byte) (43 + 60)}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (58 + 10), 69, 83},
                  StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("\u04e1\u04ee\u04ed\u04b0\u04f0\u04ec\u04e7\u04f0\u04fb\u04ea\u04b7\u04f5\u04f9\u04f2\u04f5\u04fb\u04bd\u0838\u0847\u084b\u0847\u0826\u084d\u0829\u0829\u0853\u082b\u0839",
                  (byte) 67, 68));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (mixedKey >>> 56);

         for (int k = 1; k < 8; k++) {
            keyBytes[k] = (byte) (mixedKey << k * 8 >>> 56);
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])),
               StandardCharsets.UTF_8);
      }

      return decrypted[index];
   }

   private static void loadStrings() {
      try {
         seed = -1093395346111584949L;
         long key = seed ^ 0x48b8b34a86a66013L;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (47 + 21), (byte) (36 + 33),
               (byte) (14 + 69), (byte) (46 + 1), (byte) (55 + 12), (byte) (38 + 28), (byte) (16 + 51),
               (byte) (28 + 19), (byte) (2 + 78), (byte) (3 + 72), (byte) (33 + 34), 83, (byte) (2 + 51),
               (byte) (26 + 54), (byte) (32 + 65), (byte) (2 + 98), (byte) (5 + 95), (byte) (24 + 81),
               (byte) (107 + 3), 103}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (2 + 66), 69, 83},
               StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (key >>> 56);

         for (int k = 1; k < 8; k++) {
            keyBytes[k] = (byte) (key << k * 8 >>> 56);
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

         int count = 1;
         for (int step = 0; step < count; step++) {
            switch (step) {
               case 0:
                  encrypted[0] = StringDecoder7.E("\u0537\u0531\u055c\u0530\u055e\u055f\u055c\u0554\u0542\u0546\u0542\u0558\u0562\u0568\u052b\u0547\u055c\u0529\u055a\u0546\u0530\u0545\u053d\u0569\u054d\u0547\u054e\u0532\u054f\u055c\u053d\u057d",
                        (byte) 42, 69);
                  encrypted[1] = StringDecoder7.E("\u053e\u0549\u0532\u053b\u0557\u053b\u0560\u0542\u0556\u0537\u0557\u052e",
                        (byte) 42, 69);
                  break;
               case 1:
                  encrypted[0] = StringDecoder7.D("\u0484\u047e\u04a9\u047d\u04ab\u04ac\u04a9\u04a1\u048f\u0493\u048f\u04a5\u04af\u04b5\u0478\u0494\u04a9\u0476\u04a7\u0493\u047d\u048a\u04b3\u0497\u0480\u04a3\u04a1\u04bc\u04b1\u04b2\u0484\u0489",
                        (byte) 42, 68);
                  encrypted[1] = StringDecoder7.F("\u052d\u0557\u0536\u0551\u0531\u0565\u055b\u0551\u055b\u0544\u0549\u052e",
                        (byte) 42, 70);
                  break;
               case 2:
                  encrypted[0] = StringDecoder7.B("\u014d\u0115\u0100\u0117\u0151\u011c\u013b\u011e\u014f\u0112\u011e\u0148\u0122\u014c\u0143\u0118\u0128\u011c\u0130\u0133\u0161\u014f\u0126\u0127",
                        (byte) 42, 66);
                  break;
               case 4:
                  encrypted[0] = StringDecoder7.C("\u0494\u048e\u0479\u047b\u046e\u0484\u048c\u0471\u04a1\u04a3\u0472\u04a4\u0499\u04a3\u04b2\u047a\u0472\u04bd\u04bc\u048d\u04b2\u04af\u0486\u0487",
                        (byte) 42, 67);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static String invokeOne(int index, long key) {
      CallSiteCache linked = CallSiteCache.cache.get(0);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(0, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      CallSiteCache linked = CallSiteCache.cache.get(1);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(1,
                  MethodHandles.lookup()
                  .findStatic(PlayerSession.class, "c", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(1, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType siteType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static String invokeSuffix(int index, long key) {
      CallSiteCache linked = CallSiteCache.cache.get(2);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(2, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   // Lazily linked call sites and handles, or the error raised while linking them
   private static final class CallSiteCache {
      static final AtomicReferenceArray<CallSiteCache> cache = new AtomicReferenceArray<>(3);
      final Object value;
      final LinkageError error;

      CallSiteCache(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteCache keep(int cell, Object value, LinkageError error) {
         CallSiteCache created = new CallSiteCache(value, error);
         cache.compareAndSet(cell, null, created);
         return cache.get(cell);
      }

      Object get() {
         if (error != null) {
            throw error;
         } else {
            return value;
         }
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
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
               return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException thrown) {
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError) thrown.getCause();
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
