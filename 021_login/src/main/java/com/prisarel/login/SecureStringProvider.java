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

public class SecureStringProvider implements EventListener, Lifecycle {

   private final AuthConfig context;
   private static long siteSeed = Long.reverse(5630473061977814553L);
   private static int siteIndex = Integer.reverse(0);
   private static int argCount = Integer.reverse(-2147483648);
   private static int argIndex = (00 >>> 8 | 00 << ~8 + 1);
   private static int slotCount = Integer.reverse(-2147483648);
   private static int slotIndex = Integer.reverse(0);
   private static int encodedCount;
   private static int decodedCount = Integer.reverse(-2147483648);
   private static String[] decodedStrings;
   private static String[] encodedStrings;
   private static long seedKey;

   // Decrypts the string at the given index once and caches it; found reflectively by this name.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      int i = 0;
      long derivedKey = (key ^ 117L ^ 0x9700bd4efc50ea47L);
      byte ivLength = 8;
      if (decodedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte)51, 70));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(derivedKey >>> 56));

         for(i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(derivedKey << i * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[ivLength]));
         decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
      }

      return decodedStrings[index];
   }

   private static void initStrings() {
      try {
         seedKey = -7462489764639357945L;
         long key = (seedKey ^ 0x9700bd4efc50ea47L);
         Cipher cipher;
         SecretKeyFactory keyFactory;
         byte ivLength = 8;
         byte stringCount = 1;

         cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(byte i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[ivLength]));

         for(byte i = 0; i < stringCount; ++i) {
            switch(i) {
            case 0:
               encodedStrings[0] = StringDecoder7.B("", (byte)53, 66);
               break;
            case 1:
               encodedStrings[0] = StringDecoder7.D("", (byte)53, 68);
               break;
            case 2:
               encodedStrings[0] = StringDecoder7.D("", (byte)53, 68);
               break;
            case 3:
            default:
               break;
            case 4:
               encodedStrings[0] = StringDecoder7.F("", (byte)53, 70);
            }
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }

   }

   static {
      decodedStrings = new String[decodedCount];
      encodedCount = (33554432 >>> 25 | 33554432 << ~25 + 1);
      encodedStrings = new String[encodedCount];
      initStrings();
   }

   @Override
   public DatabaseCredentialsCipher[] buildPackets(PluginHost2 host, ClientSession session, LoginSessionCache cache, MessageSender2 sender) {
      AuthEvents message = AuthEvents.keyV;
      Object[] arguments = new Object[argCount];
      arguments[argIndex] = resolveSite(siteIndex, siteSeed);
      Messenger2.send(session, message, arguments);
      LoginMode2[] modes = new LoginMode2[slotCount];
      modes[slotIndex] = LoginMode2.defaultMode;
      return DatabaseCredentialsCipher.toSqlContexts(session, modes);
   }

   @Override
   public boolean canLogin(PluginHost2 host, ClientSession session, LoginSessionCache cache) {
      return host.getSettings().isLoaded();
   }

   private static Object createCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         MutableCallSite callSite = new MutableCallSite(lookup.findStatic(SecureStringProvider.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte)118, 70), SecureStringProvider.class.getClassLoader())).asType(type));
         return callSite;
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.E("", (byte)118, 69) + name + StringDecoder7.E("", (byte)118, 69) + type.toString(), e);
      }
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

   private static MethodType lookupType() {
      return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
   }

   private static MethodType decryptType() {
      return MethodType.methodType(String.class, Integer.TYPE, Long.TYPE);
   }

   // Decrypts a string through a lazily bootstrapped call site.
   private static String resolveSite(int index, long key) {
      CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(0, CallSiteCache.site(resolveHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(0, (Object)null, error);
         }
      }

      try {
         MethodHandle target = ((CallSite)linked.get()).getTarget();
         return (String)target.invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static MethodHandle resolveHandle() {
      CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(SecureStringProvider.class, "", lookupType()), (LinkageError)null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteCache.keep(1, (Object)null, CallSiteCache.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(1, (Object)null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static final class CallSiteCache {
      static final AtomicReferenceArray<SecureStringProvider.CallSiteCache> cells = new AtomicReferenceArray(2);
      final Object value;
      final LinkageError error;

      CallSiteCache(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static SecureStringProvider.CallSiteCache keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new SecureStringProvider.CallSiteCache(value, error));
         return (SecureStringProvider.CallSiteCache)cells.get(cell);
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
            } else if (((CallSite)made).getTarget().type().equals(arguments[2])) {
               return made;
            } else {
               throw new WrongMethodTypeException();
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
               return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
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
         throw (T)thrown;
      }
   }

   @Override
   @Generated
   public AuthConfig getRouter() {
      return this.context;
   }

   @Generated
   public SecureStringProvider(final AuthConfig context) {
      this.context = context;
   }
}
