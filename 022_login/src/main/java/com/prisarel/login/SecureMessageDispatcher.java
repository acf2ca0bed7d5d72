package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodHandles.Lookup;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public abstract class SecureMessageDispatcher extends DatabaseTask {
   private final String channel;
   private final String prefix;
   private static long keyLongL;
   private static long keyLongE;
   private static int decryptedCount;
   private static long keyLongB;
   private static int keyIntZero = Integer.reverse(0);
   private static long keyLongK;
   private static int keyIntC;
   private static int keyIntD;
   private static long keyLongF;
   private static int maskB;
   private static int keyIntA;
   private static String[] encryptedStrings;
   private static long keyLongD;
   private static long keyLongG;
   private static int keyIntB;
   private static long keyLongA;
   private static int encryptedCount;
   private static long stringKeySeed;
   private static long keyLongJ;
   private static String[] decryptedStrings;
   private static long keyLongC;
   private static long keyLongH;
   private static long keyLongI;
   private static int keyIntE;
   private static int maskA;

   public SecureMessageDispatcher(BackupFolder backupFolder, TaskConfig config, String channel, String prefix) {
      super(backupFolder, config);
      this.channel = channel;
      this.prefix = prefix;
   }

   protected abstract void sendMessage(ConnectionChannel connector, String name, String message);

   @Override
   protected void dispatchMessages(BackupListener reportHandler) {
      ConnectionChannel connector = new ConnectionChannel(this.channel, this.getContext());
      Set<String> accountsToClean = connector.findNames(this.prefix);
      this.total = accountsToClean.size();
      Iterator iterator = accountsToClean.iterator();

      while(iterator.hasNext()) {
         String targetName = (String)iterator.next();

         try {
            StringBuilder message = new StringBuilder();
            message.append(this.prefix);
            message.append(beforeNameText(keyIntZero, keyLongA ^ keyLongB));
            message.append(targetName);
            message.append(afterNameText(keyIntA, keyLongC ^ keyLongD));
            this.sendMessage(connector, targetName, message.toString());
         } catch (Exception e) {
            PluginLogger.error(logPrefixText(maskA & maskB, keyLongE) + AccountStore.getName() + logAfterStoreText(keyIntB, keyLongF ^ keyLongG) + (null == targetName ? logMissingNameText(keyIntC, keyLongH ^ keyLongI) : targetName + logAfterNameText(keyIntD, keyLongJ)) + logSuffixText(keyIntE, keyLongK ^ keyLongL), e);
         } finally {
            this.processed += 1L;
         }
      }

      accountsToClean.clear();
      this.complete(reportHandler);
   }

   // Index and key arguments passed to the encrypted string call sites
   static {
      keyLongA = Long.reverse(2282860548407920621L);
      keyLongB = Long.reverse(5620492334958379008L);
      keyIntA = Integer.reverse(Integer.MIN_VALUE);
      keyLongC = Long.reverse(2282860548407920621L);
      keyLongD = Long.reverse(5620492334958379008L);
      maskA = (2048 >>> 202 | 2048 << ~202 + 1) & ~0;
      maskB = Integer.reverse(-1);
      keyLongE = Long.reverse(5885740250304317421L);
      keyIntB = 6291456 >>> 21 | 6291456 << ~21 + 1;
      keyLongF = Long.reverse(2282860548407920621L);
      keyLongG = Long.reverse(5620492334958379008L);
      keyIntC = Integer.reverse(536870912);
      keyLongH = Long.reverse(2282860548407920621L);
      keyLongI = Long.reverse(5620492334958379008L);
      keyIntD = (40960 >>> 141 | 40960 << -141) & ~0;
      keyLongJ = Long.reverse(5885740250304317421L);
      keyIntE = (402653184 >>> 250 | 402653184 << ~250 + 1) & ~0;
      keyLongK = Long.reverse(2282860548407920621L);
      keyLongL = Long.reverse(5620492334958379008L);
      decryptedCount = Integer.reverse(-536870912);
      encryptedCount = 3584 >>> 105 | 3584 << ~105 + 1;
      decryptedStrings = new String[decryptedCount];
      encryptedStrings = new String[encryptedCount];
      initEncryptedStrings();
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static void initEncryptedStrings() {
      try {
         stringKeySeed = -5196632959152917000L;
         long desSeed = stringKeySeed ^ 0xC234DA6052B4B81EL;
         Cipher des = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(desSeed >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(desSeed << i * 8 >>> 56));
         }

         SecretKey secretKey = factory.generateSecret(new DESKeySpec(keyBytes));
         IvParameterSpec iv = new IvParameterSpec(new byte[8]);
         des.init(2, secretKey, iv);
         int state = 1;

         for(int step = 0; step < state; ++step) {
            switch(step) {
            case 0:
               encryptedStrings[0] = StringDecoder7.D("", (byte)100, 68);
               encryptedStrings[1] = StringDecoder7.B("", (byte)100, 66);
               encryptedStrings[2] = StringDecoder7.F("", (byte)100, 70);
               encryptedStrings[3] = StringDecoder7.E("", (byte)100, 69);
               encryptedStrings[4] = StringDecoder7.A("", (byte)100, 65);
               encryptedStrings[5] = StringDecoder7.B("", (byte)100, 66);
               encryptedStrings[6] = StringDecoder7.F("", (byte)100, 70);
               break;
            case 1:
               encryptedStrings[0] = StringDecoder7.A("", (byte)100, 65);
               encryptedStrings[1] = StringDecoder7.E("", (byte)100, 69);
               encryptedStrings[2] = StringDecoder7.E("", (byte)100, 69);
               encryptedStrings[3] = StringDecoder7.E("", (byte)100, 69);
               encryptedStrings[4] = StringDecoder7.A("", (byte)100, 65);
               encryptedStrings[5] = StringDecoder7.D("", (byte)100, 68);
               encryptedStrings[6] = StringDecoder7.B("", (byte)100, 66);
               break;
            case 2:
               encryptedStrings[0] = StringDecoder7.D("", (byte)100, 68);
               break;
            default:
               break;
            case 4:
               encryptedStrings[0] = StringDecoder7.C("", (byte)100, 67);
            }
         }

      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   // Links a string call site to the static method a
   private static Object bootstrap(Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(SecureMessageDispatcher.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte)89, 66), SecureMessageDispatcher.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.F("", (byte)89, 70) + name + StringDecoder7.E("", (byte)89, 69) + type.toString(), e);
      }
   }

   // Decrypts the string at the given index once and caches it
   private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long desKeyBits = seed ^ 114L ^ 0xC234DA6052B4B81EL;
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte)76, 68));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(desKeyBits >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(desKeyBits << i * 8 >>> 56));
         }

         SecretKey desKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
         IvParameterSpec iv = new IvParameterSpec(new byte[8]);
         cipher.init(2, desKey, iv);
         byte[] encryptedBytes = Base64.getDecoder().decode(encryptedStrings[index]);
         byte[] decryptedBytes = cipher.doFinal(encryptedBytes);
         decryptedStrings[index] = new String(decryptedBytes, StandardCharsets.UTF_8);
      }

      return decryptedStrings[index];
   }

   private static MethodHandle bootstrapHandle() {
      CallSiteLinkage cells = CallSiteLinkage.cells.get(1);
      if (cells == null) {
         try {
            Lookup lk = MethodHandles.lookup();
            MethodHandle mh = lk.findStatic(SecureMessageDispatcher.class, "", bootstrapType());
            cells = CallSiteLinkage.keep(1, mh, null);
         } catch (ReflectiveOperationException error) {
            cells = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            cells = CallSiteLinkage.keep(1, null, error);
         }
      }

      return (MethodHandle)cells.get();
   }

   private static MethodType bootstrapType() {
      Class[] parameters = new Class[]{Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType siteType() {
      Class[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, parameters);
   }

   private static String beforeNameText(int indexKey, long seedKey) {
      CallSiteLinkage cells = CallSiteLinkage.cells.get(0);
      if (cells == null) {
         try {
            Lookup lk = MethodHandles.lookup();
            MethodHandle mh = bootstrapHandle();
            MethodType mt = siteType();
            Object callSite = CallSiteLinkage.site(mh, lk, "", mt);
            cells = CallSiteLinkage.keep(0, callSite, null);
         } catch (LinkageError error) {
            cells = CallSiteLinkage.keep(0, null, error);
         }
      }

      try {
         return (String)((CallSite)cells.get()).getTarget().invokeExact(indexKey, seedKey);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String afterNameText(int p0, long p1) {
      CallSiteLinkage cells = CallSiteLinkage.cells.get(2);
      if (cells == null) {
         try {
            Lookup lk = MethodHandles.lookup();
            MethodHandle mh = bootstrapHandle();
            MethodType mt = siteType();
            Object callSite = CallSiteLinkage.site(mh, lk, "", mt);
            cells = CallSiteLinkage.keep(2, callSite, null);
         } catch (LinkageError error) {
            cells = CallSiteLinkage.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)cells.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String logPrefixText(int p0, long p1) {
      CallSiteLinkage cells = CallSiteLinkage.cells.get(3);
      if (cells == null) {
         try {
            Lookup lk = MethodHandles.lookup();
            MethodHandle mh = bootstrapHandle();
            MethodType mt = siteType();
            Object callSite = CallSiteLinkage.site(mh, lk, "", mt);
            cells = CallSiteLinkage.keep(3, callSite, null);
         } catch (LinkageError error) {
            cells = CallSiteLinkage.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)cells.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String logAfterStoreText(int p0, long p1) {
      CallSiteLinkage cells = CallSiteLinkage.cells.get(4);
      if (cells == null) {
         try {
            Lookup lk = MethodHandles.lookup();
            MethodHandle mh = bootstrapHandle();
            MethodType mt = siteType();
            Object callSite = CallSiteLinkage.site(mh, lk, "", mt);
            cells = CallSiteLinkage.keep(4, callSite, null);
         } catch (LinkageError error) {
            cells = CallSiteLinkage.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)cells.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String logMissingNameText(int p0, long p1) {
      CallSiteLinkage cells = CallSiteLinkage.cells.get(5);
      if (cells == null) {
         try {
            Lookup lk = MethodHandles.lookup();
            MethodHandle mh = bootstrapHandle();
            MethodType mt = siteType();
            Object callSite = CallSiteLinkage.site(mh, lk, "", mt);
            cells = CallSiteLinkage.keep(5, callSite, null);
         } catch (LinkageError error) {
            cells = CallSiteLinkage.keep(5, null, error);
         }
      }

      try {
         return (String)((CallSite)cells.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String logAfterNameText(int p0, long p1) {
      CallSiteLinkage cells = CallSiteLinkage.cells.get(6);
      if (cells == null) {
         try {
            Lookup lk = MethodHandles.lookup();
            MethodHandle mh = bootstrapHandle();
            MethodType mt = siteType();
            Object callSite = CallSiteLinkage.site(mh, lk, "", mt);
            cells = CallSiteLinkage.keep(6, callSite, null);
         } catch (LinkageError error) {
            cells = CallSiteLinkage.keep(6, null, error);
         }
      }

      try {
         return (String)((CallSite)cells.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String logSuffixText(int p0, long p1) {
      CallSiteLinkage cells = CallSiteLinkage.cells.get(7);
      if (cells == null) {
         try {
            Lookup lk = MethodHandles.lookup();
            MethodHandle mh = bootstrapHandle();
            MethodType mt = siteType();
            Object callSite = CallSiteLinkage.site(mh, lk, "", mt);
            cells = CallSiteLinkage.keep(7, callSite, null);
         } catch (LinkageError error) {
            cells = CallSiteLinkage.keep(7, null, error);
         }
      }

      try {
         return (String)((CallSite)cells.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   // Holds the linked call site or the linkage error for each slot
   private static final class CallSiteLinkage {
      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray(8);
      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinkage keep(int slot, Object value, LinkageError error) {
         cells.compareAndSet(slot, null, new CallSiteLinkage(value, error));
         return cells.get(slot);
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
            Object result = bootstrap.invokeWithArguments(args);
            if (result instanceof CallSite) {
               if (!((CallSite)result).getTarget().type().equals(args[2])) {
                  throw new WrongMethodTypeException();
               } else {
                  return result;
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

      static Object constant(MethodHandle bootstrap, Object... args) {
         try {
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == Lookup.class) {
               Object value = bootstrap.invokeWithArguments(args);
               return MethodHandles.identity((Class) args[2]).invoke(value);
            } else {
               throw new BootstrapMethodError();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException e) {
         if (e.getCause() instanceof LinkageError) {
            return (LinkageError)e.getCause();
         } else {
            LinkageError result = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
               result = new IllegalAccessError(e.getMessage());
            }

            if (e instanceof NoSuchMethodException) {
               result = new NoSuchMethodError(e.getMessage());
            }

            if (e instanceof NoSuchFieldException) {
               result = new NoSuchFieldError(e.getMessage());
            }

            result.initCause(e.getCause() == null ? e : e.getCause());
            return result;
         }
      }

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
