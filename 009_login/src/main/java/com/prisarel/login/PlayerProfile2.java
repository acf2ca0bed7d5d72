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
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public class PlayerProfile2 extends PlayerIdentity {
   private static long keyD = Long.reverse(-2689845027105517041L);
   private static long desSeed;
   private static int tableSize = 32768 >>> 141 | 32768 << ~141 + 1;
   private static long keyJ = Long.reverse(-2594073385365405696L);
   private static long keyE = Long.reverse(-2594073385365405696L);
   private static long keyI = Long.reverse(-2689845027105517041L);
   private static int keyC = Integer.MIN_VALUE >>> 159 | Integer.MIN_VALUE << -159;
   private final String name;
   @Nullable
   private final UUID mojangId;
   @Nullable
   private final UUID bedrockId;
   private static int keyH = Integer.reverse(-1073741824);
   private static long keyG = Long.reverse(480689110563312143L);
   private static String[] encryptedStrings;
   private static int initialCount = Integer.reverse(0);
   private static int cacheSize = 8192 >>> 171 | 8192 << -171;
   private static int labelA = Integer.reverse(0);
   private static int keyB = (1048576 >>> 83 | 1048576 << -83) & ~0;
   private static long labelB = Long.reverse(480689110563312143L);
   private static String[] decryptedCache;
   public static final int stringCount;

   // Looked up by name ("a") from the bootstrap method; decrypts and caches one string entry.
   private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long key = seed ^ 59L ^ 0x9a1ee601bae9dccaL;
      if (decryptedCache[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte)4, 68));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedCache[index];
   }

   @Generated
   public PlayerProfile2(String name, @Nullable UUID mojangId, @Nullable UUID bedrockId) {
      this.name = name;
      this.mojangId = mojangId;
      this.bedrockId = bedrockId;
   }

   private static void initEncryptedStrings() {
      try {
         desSeed = -1131985425401653925L;
         long key = desSeed ^ 0x9a1ee601bae9dccaL;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
         cipher.init(2, secretKey, new IvParameterSpec(new byte[8]));
         int count = 1;

         for(int index = 0; index < count; ++index) {
            switch(index) {
            case 0:
               encryptedStrings[0] = StringDecoder7.C("", (byte)120, 67);
               encryptedStrings[1] = StringDecoder7.B("", (byte)120, 66);
               encryptedStrings[2] = StringDecoder7.D("", (byte)120, 68);
               encryptedStrings[3] = StringDecoder7.C("", (byte)120, 67);
               break;
            case 1:
               encryptedStrings[0] = StringDecoder7.E("", (byte)120, 69);
               encryptedStrings[1] = StringDecoder7.A("", (byte)120, 65);
               encryptedStrings[2] = StringDecoder7.D("", (byte)120, 68);
               encryptedStrings[3] = StringDecoder7.D("", (byte)120, 68);
               break;
            case 2:
               encryptedStrings[0] = StringDecoder7.E("", (byte)120, 69);
               break;
            case 3:
            default:
               break;
            case 4:
               encryptedStrings[0] = StringDecoder7.A("", (byte)120, 65);
            }
         }

      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   @Nullable
   @Generated
   public UUID getMojangId() {
      return this.mojangId;
   }

   private static MethodType bootstrapType() {
      Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   @Nullable
   @Generated
   public UUID getBedrockId() {
      return this.bedrockId;
   }

   private static String callSite0(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
      if (linked == null) {
         try {
            Object site = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType());
            linked = CallSiteLinkage.keep(0, site, (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(0, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(PlayerProfile2.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte)98, 70), PlayerProfile2.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.D("", (byte)98, 68) + name + StringDecoder7.C("", (byte)98, 67) + type.toString(), e);
      }
   }

   private static String callSite1(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
      if (linked == null) {
         try {
            Object site = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType());
            linked = CallSiteLinkage.keep(2, site, (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(2, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String callSite2(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
      if (linked == null) {
         try {
            Object site = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType());
            linked = CallSiteLinkage.keep(3, site, (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(3, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static MethodType callSiteType() {
      Class[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, parameters);
   }

   @Generated
   public String getName() {
      return this.name;
   }

   private static String callSite3(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
      if (linked == null) {
         try {
            Object site = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType());
            linked = CallSiteLinkage.keep(4, site, (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(4, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
      if (linked == null) {
         try {
            MethodHandle handle = MethodHandles.lookup().findStatic(PlayerProfile2.class, "", bootstrapType());
            linked = CallSiteLinkage.keep(1, handle, (LinkageError)null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteLinkage.keep(1, (Object)null, CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(1, (Object)null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   @Override
   @Generated
   public String toString() {
      return callSite0(labelA, labelB) + this.getName() + callSite1(keyC, keyD ^ keyE) + this.getMojangId() + callSite2(keyB, keyG) + this.getBedrockId() + callSite3(keyH, keyI ^ keyJ);
   }

   static {
      decryptedCache = new String[cacheSize];
      encryptedStrings = new String[tableSize];
      initEncryptedStrings();
      stringCount = initialCount;
   }

   // Lazily linked call sites and method handles, one cell per site.
   private static final class CallSiteLinkage {
      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(5);
      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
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
            if (made instanceof CallSite) {
               CallSite callSite = (CallSite)made;
               if (callSite.getTarget().type().equals(arguments[2])) {
                  return made;
               } else {
                  throw new WrongMethodTypeException();
               }
            } else {
               throw new ClassCastException();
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
               Object result = bootstrap.invokeWithArguments(arguments);
               return MethodHandles.identity((Class)arguments[2]).invoke(result);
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
         LinkageError error;
         if (thrown.getCause() instanceof LinkageError) {
            error = (LinkageError)thrown.getCause();
         } else {
            error = new IncompatibleClassChangeError(thrown.getMessage());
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
         }

         return error;
      }

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
