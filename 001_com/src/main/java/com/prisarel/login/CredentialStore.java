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

public class CredentialStore {

   private static long disabledSeedMask;

   private static long firstClearSeed;

   private static int encryptedCount;

   private static int rememberedIndex;

   private static int enabledDefault;

   private static long rememberedSeed;

   private static int secondClearIndexMask;

   private static int emptyCredentialsFlag;

   private static long rememberedSeedMask;

   private static long enabledSeed;

   private static int enabledIndexBits;

   private static String[] encryptedStrings;

   private static long sessionSeed;

   private static long sessionSeedMask;

   private static String[] decryptedStrings;

   String email;

   final AccountProfile session;

   private static int sessionDefault;

   private static int sessionIndex;

   private static int secondClearIndexBits;

   private static int firstClearIndexMask;

   private static long disabledSeed;

   private static int enabledIndexMask;

   private static long keySeed;

   private static int firstClearIndexBits;

   private static long secondClearSeed;

   private static int decryptedCount;

   private static int disabledIndex;

   private static int presentCredentialsFlag = Integer.reverse(Integer.MIN_VALUE);

   String password;

   static {
      emptyCredentialsFlag = Integer.reverse(0);
      sessionIndex = (0 >>> 141 | 0 << -141) & ~0;
      sessionSeed = Long.reverse(-4329357644112713646L);
      sessionSeedMask = Long.reverse(7349874591868649472L);
      sessionDefault = (0 >>> 214 | 0 << -214) & ~0;
      enabledIndexBits = (32768 >>> 143 | 32768 << -143) & ~0;
      enabledIndexMask = Integer.reverse(-1);
      enabledSeed = Long.reverse(-6491085465250551726L);
      enabledDefault = Integer.reverse(0);
      disabledIndex = Integer.reverse(1073741824);
      disabledSeed = Long.reverse(-4329357644112713646L);
      disabledSeedMask = Long.reverse(7349874591868649472L);
      rememberedIndex = Integer.reverse(-1073741824);
      rememberedSeed = Long.reverse(-4329357644112713646L);
      rememberedSeedMask = Long.reverse(7349874591868649472L);
      firstClearIndexBits = 2097152 >>> 51 | 2097152 << -51;
      firstClearIndexMask = (-1 >>> 151 | -1 << ~151 + 1) & ~0;
      firstClearSeed = Long.reverse(-6491085465250551726L);
      secondClearIndexBits = (5120 >>> 234 | 5120 << ~234 + 1) & ~0;
      secondClearIndexMask = -1 >>> 142 | -1 << -142;
      secondClearSeed = Long.reverse(-6491085465250551726L);
      decryptedCount = (48 >>> 67 | 48 << -67) & ~0;
      encryptedCount = 25165824 >>> 118 | 25165824 << -118;
      decryptedStrings = new String[decryptedCount];
      encryptedStrings = new String[encryptedCount];
      loadEncryptedStrings();
   }

   public boolean isEnabled() {
      return session.charSet.getBoolean(enabledKey(enabledIndexBits & enabledIndexMask, enabledSeed), Boolean.valueOf(enabledDefault != 0)).booleanValue();
   }

   public void clearCredentials() {
      password = null;
      email = null;
      session.charSet.remove(firstClearKey(firstClearIndexBits & firstClearIndexMask, firstClearSeed));
      session.charSet.remove(secondClearKey(secondClearIndexBits & secondClearIndexMask, secondClearSeed));
   }

   // Decrypts and caches the encrypted string at the given index; looked up by name from the bootstrap method
   private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long key = seed ^ 0x66L ^ 0x2511cbda31048a6fL;
      if(decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte)106, 69));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int byteIndex = 1; byteIndex < 8; ++byteIndex) {
            keyBytes[byteIndex] = (byte)((int)(key << byteIndex * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedStrings[index];
   }

   public void setRemembered(boolean remembered) {
      session.charSet.setBoolean(rememberedKey(rememberedIndex, rememberedSeed ^ rememberedSeedMask), remembered);
   }

   public void setDisabled(boolean disabled) {
      session.charSet.setBoolean(disabledKey(disabledIndex, disabledSeed ^ disabledSeedMask), disabled);
   }

   public boolean isSessionActive() {
      return session.charSet.getBoolean(sessionActiveKey(sessionIndex, sessionSeed ^ sessionSeedMask), Boolean.valueOf(sessionDefault != 0)).booleanValue();
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   public boolean isUnset() {
      return email == null && password == null ? (emptyCredentialsFlag & 1) != 0 : (presentCredentialsFlag & 1) != 0;
   }

   private static void loadEncryptedStrings() {
      try {
         keySeed = 5337980212029216707L;
         long key = keySeed ^ 0x2511cbda31048a6fL;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));
         for(int byteIndex = 1; byteIndex < 8; byteIndex++) {
            keyBytes[byteIndex] = (byte)((int)(key << byteIndex * 8 >>> 56));
         }
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int rounds = 1;

         for(int round = 0; round < rounds; round++) {
            switch(round) {
            case 0:
               encryptedStrings[0] = StringDecoder7.C("", (byte)63, 67);
               encryptedStrings[1] = StringDecoder7.E("", (byte)63, 69);
               encryptedStrings[2] = StringDecoder7.E("", (byte)63, 69);
               encryptedStrings[3] = StringDecoder7.B("", (byte)63, 66);
               encryptedStrings[4] = StringDecoder7.C("", (byte)63, 67);
               encryptedStrings[5] = StringDecoder7.C("", (byte)63, 67);
               break;
            case 1:
               encryptedStrings[0] = StringDecoder7.D("", (byte)63, 68);
               encryptedStrings[1] = StringDecoder7.B("", (byte)63, 66);
               encryptedStrings[2] = StringDecoder7.C("", (byte)63, 67);
               encryptedStrings[3] = StringDecoder7.A("", (byte)63, 65);
               encryptedStrings[4] = StringDecoder7.D("", (byte)63, 68);
               encryptedStrings[5] = StringDecoder7.B("", (byte)63, 66);
               break;
            case 2:
               encryptedStrings[0] = StringDecoder7.E("", (byte)63, 69);
               break;
            case 4:
               encryptedStrings[0] = StringDecoder7.B("", (byte)63, 66);
               break;
            default:
               break;
            }
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   private static MethodType keyType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static String enabledKey(int index, long seed) {
      Linkage linked = Linkage.cells.get(0);
      if(linked == null) {
         try {
            linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", keyType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(0, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String firstClearKey(int index, long seed) {
      Linkage linked = Linkage.cells.get(2);
      if(linked == null) {
         try {
            linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", keyType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String secondClearKey(int index, long seed) {
      Linkage linked = Linkage.cells.get(3);
      if(linked == null) {
         try {
            linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", keyType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String rememberedKey(int index, long seed) {
      Linkage linked = Linkage.cells.get(4);
      if(linked == null) {
         try {
            linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", keyType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String sessionActiveKey(int index, long seed) {
      Linkage linked = Linkage.cells.get(5);
      if(linked == null) {
         try {
            linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", keyType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(5, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String disabledKey(int index, long seed) {
      Linkage linked = Linkage.cells.get(6);
      if(linked == null) {
         try {
            linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", keyType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(6, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   @Generated
   public String getEmail() {
      return email;
   }

   // Binds a call site to the string decryption method of this class
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(CredentialStore.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte)75, 67), CredentialStore.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.B("", (byte)75, 66) + name + StringDecoder7.E("", (byte)75, 69) + type.toString(), e);
      }
   }

   private static MethodHandle bootstrapHandle() {
      Linkage linked = Linkage.cells.get(1);
      if(linked == null) {
         try {
            linked = Linkage.keep(1, MethodHandles.lookup().findStatic(CredentialStore.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = Linkage.keep(1, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   @Generated
   public void setEmail(String email) {
      this.email = email;
   }

   @Generated
   public String getPassword() {
      return password;
   }

   @Generated
   public void setPassword(String password) {
      this.password = password;
   }

   public CredentialStore(AccountProfile session) {
      this.session = session;
   }

   private static final class Linkage {

      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(7);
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
         if(error != null) {
            throw error;
         }
         return value;
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if(!(made instanceof CallSite)) {
               throw new ClassCastException();
            }
            if(!((CallSite)made).getTarget().type().equals(arguments[2])) {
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
            if(bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }
            return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException thrown) {
         if(thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         }
         LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
         if(thrown instanceof IllegalAccessException) {
            error = new IllegalAccessError(thrown.getMessage());
         }
         if(thrown instanceof NoSuchMethodException) {
            error = new NoSuchMethodError(thrown.getMessage());
         }
         if(thrown instanceof NoSuchFieldException) {
            error = new NoSuchFieldError(thrown.getMessage());
         }
         error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
         return error;
      }

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T)thrown;
      }
   }
}
