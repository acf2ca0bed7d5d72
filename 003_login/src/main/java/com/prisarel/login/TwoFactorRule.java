package com.prisarel.login;

import com.prisarel.login.api.enums.TwoFactorType;
import com.prisarel.login.api.enums.event.EventEnum;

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

import lombok.AccessLevel;
import lombok.Generated;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
public abstract class TwoFactorRule implements Rule, TaskProvider2 {
   private static int siteSeed = 0;
   private static long literalPartC = Long.reverse(-1460793540923234084L);
   private static long literalPartD = Long.reverse(-5332261958806667264L);
   private static int blockIfPending = 0;
   private static int skipOnAuthorized = 0;
   private static int defaultTrueFlag = 1;
   private static int defaultFalseFlag = 0;
   private static int multiplier = 5;
   private static int formatArgCount = 0;
   private static int siteIndex = 1;
   private static long literalPartA = Long.reverse(-1460793540923234084L);
   private static long literalPartB = Long.reverse(-5332261958806667264L);
   private static int successCode = 0;
   private static int twoFactorEnabled = 0;
   private static int flagU = 1;
   private static int cacheSize = 2;
   private static int encryptedCount = 2;
   private static int defaultAllowFlag = 0;
   private static int defaultDenyFlag = 0;
   private static long cipherKey;
   private static String[] decryptedCache = new String[cacheSize];
   private static String[] encryptedStrings = new String[encryptedCount];

   static {
      initEncryptedStrings();
   }

   private final PluginContext2 provider;
   private final AuthMode session;
   private final MessageKey settings;

   @Override
   public boolean isActive() {
      return flagU != 0;
   }

   @Override
   public boolean allows(PluginContext owner) {
      return twoFactorEnabled != 0;
   }

   @Override
   public ActionMessage[] createMessages(PluginContext owner, AuthPlayer player, ServerSession serverSession, CommandMessenger messenger) {
      Session accountSession = serverSession.getProvider();
      CommandHandler handler = this.session.getHandler(owner);
      String token = this.session.getToken(accountSession);
      owner.callEvent(EventEnum.TWO_FACTOR_REQUEST, new Object[]{TwoFactorType.convert(this.session), player, token});
      serverSession.setAttribute(AttributeKey2.TWO_FACTOR_DEADLINE, MessageBundle.TIMEOUT.getValue() * multiplier);
      handler.handle(accountSession, player);
      messenger.sendPlain(Messages.format(this.settings, player, new Object[formatArgCount]).replace(linkedString(siteIndex, literalPartA ^ literalPartB), player.getHostAddress2()));
      return new ActionMessage[successCode];
   }

   @Override
   public boolean isAllowed(PluginContext owner, AuthPlayer player, ServerSession serverSession) {
      if (!this.session.isEnabledFor(owner)) {
         return defaultAllowFlag != 0;
      } else if (!this.session.getHandler(owner).isActive()) {
         return defaultDenyFlag != 0;
      } else {
         Session accountSession = serverSession.getProvider();
         if (!player.hasPermission(linkedStringAlt(siteSeed, literalPartC ^ literalPartD) + this.session.getName())) {
            String address = accountSession.getHostAddress();
            if (address == null || address.equals(player.getHostAddress2())) {
               return blockIfPending != 0;
            }
         }

         if (Boolean.TRUE.equals(serverSession.remove(AttributeKey2.AUTH_PENDING))) {
            return skipOnAuthorized != 0;
         } else {
            return this.session.getToken(accountSession) != null && this.session.isSessionValid(accountSession) ? (defaultTrueFlag & 1) != 0 : (defaultFalseFlag & 1) != 0;
         }
      }
   }

   private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
      throw (T) throwable;
   }

   private static void initEncryptedStrings() {
      try {
         cipherKey = 4258057763325500887L;
         long key = cipherKey ^ 0xbb04717929867a47L;
         Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int count = (int)(1L & 2147483647L);

         for (int index = 0; index < count; index++) {
            switch (index) {
               case 0:
                  encryptedStrings[0] = StringDecoder7.A("", (byte)0, 65);
                  encryptedStrings[1] = StringDecoder7.C("", (byte)0, 67);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.A("", (byte)0, 65);
                  encryptedStrings[1] = StringDecoder7.F("", (byte)0, 70);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.F("", (byte)0, 70);
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.D("", (byte)0, 68);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         throw rethrowUnchecked(thrown);
      }
   }

   private static Object bootstrapStatic(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(
            lookup.findStatic(
                  TwoFactorRule.class,
                  new String(new byte[]{97}, StandardCharsets.UTF_8),
                  MethodType.fromMethodDescriptorString(
                     StringDecoder7.B("", (byte)10, 66),
                     TwoFactorRule.class.getClassLoader()
                  )
               )
               .asType(type)
         );
      } catch (Exception e) {
         throw new RuntimeException(
            StringDecoder7.B("", (byte)10, 66)
               + name
               + StringDecoder7.B("", (byte)10, 66)
               + type.toString(),
            e
         );
      }
   }

   // Looked up by name from bootstrapStatic; decrypts and caches one embedded string.
   private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long key = seed ^ 109L ^ 0xbb04717929867a47L;
      if (decryptedCache[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte)3, 69));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedCache[index];
   }

   private static String linkedString(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(0, null, error);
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
            linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(TwoFactorRule.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType siteType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static String linkedStringAlt(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   @Generated
   public AuthMode getSession() {
      return this.session;
   }

   @Override
   @Generated
   public PluginContext2 getTaskKey() {
      return this.provider;
   }

   private static final class CallSiteLinkage {
      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(3);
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
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else {
               if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                  throw new WrongMethodTypeException();
               } else {
                  return made;
               }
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

      static LinkageError failure(ReflectiveOperationException cause) {
         if (cause.getCause() instanceof LinkageError) {
            return (LinkageError)cause.getCause();
         } else {
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
               error = new IllegalAccessError(cause.getMessage());
            }

            if (cause instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(cause.getMessage());
            }

            if (cause instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(cause.getMessage());
            }

            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
         }
      }

      static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
         throw (T) error;
      }
   }
}
