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
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public abstract class AuthHandlerBase implements AuthEventHandler, AuthStateView {
   private static long cipherKeyD;
   private static int maskT;
   private static int offsetP;
   private static int indexW;
   private static long maskV;
   private static long cipherKeyL;
   private final String label;
   private static String[] encodedStrings;
   private static int seedC;
   private static int offsetM;
   private static int countX;
   private static long keyAg;
   private static int maskU;
   private static int encodedCount;
   private static int maskH;
   private static long keyI;
   private static String[] decodedStrings;
   private static int maskAa;
   private static long keyAd;
   private static int indexS;
   private final ChannelSource context;
   private static long keyJ;
   private static int offsetK;
   private static int maskAf;
   private static long keyN;
   private static int decodedCount;
   private static long keyAe;
   private static int enabledFlag;
   private static long keyAh;
   private static int baseFlags = Integer.reverse(0);
   private static int sizeR;
   private static int maskF;
   private static int indexQ;
   private static int maskE;
   private static long cipherSeed;
   private static long keyAb;
   private static int offsetAc;
   private static long cipherSeedB = Long.reverse(-9140824275422647160L);
   private static int countO;
   private static long keyZ;
   private static long keyY;
   private static long keyG2;

   // Constants are computed at class load, then the encoded string table is filled
   static {
      seedC = (4 >>> 162 | 4 << ~162 + 1) & ~0;
      cipherKeyD = Long.reverse(-9140824275422647160L);
      maskE = Integer.reverse(1073741824);
      maskF = Integer.reverse(-1);
      keyG2 = Long.reverse(-9140824275422647160L);
      maskH = Integer.reverse(-1073741824);
      keyI = Long.reverse(6711846412921498760L);
      keyJ = Long.reverse(-2594073385365405696L);
      offsetK = 268435456 >>> 58 | 268435456 << ~58 + 1;
      cipherKeyL = Long.reverse(-9140824275422647160L);
      offsetM = (655360 >>> 177 | 655360 << ~177 + 1) & ~0;
      keyN = Long.reverse(-9140824275422647160L);
      countO = 268435456 >>> 27 | 268435456 << ~27 + 1;
      offsetP = (0 >>> 31 | 0 << -31) & ~0;
      indexQ = 32768 >>> 111 | 32768 << -111;
      sizeR = Integer.reverse(1073741824);
      indexS = Integer.reverse(0);
      maskT = Integer.reverse(1610612736);
      maskU = Integer.reverse(-1);
      maskV = Long.reverse(-9140824275422647160L);
      indexW = Integer.reverse(Integer.MIN_VALUE);
      countX = (14 >>> 1 | 14 << -1) & ~0;
      keyY = Long.reverse(6711846412921498760L);
      keyZ = Long.reverse(-2594073385365405696L);
      maskAa = Integer.reverse(268435456);
      keyAb = Long.reverse(-9140824275422647160L);
      offsetAc = (1073741826 >>> 94 | 1073741826 << -94) & ~0;
      keyAd = Long.reverse(6711846412921498760L);
      keyAe = Long.reverse(-2594073385365405696L);
      maskAf = Integer.reverse(1342177280);
      keyAg = Long.reverse(6711846412921498760L);
      keyAh = Long.reverse(-2594073385365405696L);
      enabledFlag = 0 >>> 39 | 0 << -39;
      decodedCount = Integer.reverse(-805306368);
      encodedCount = Integer.reverse(-805306368);
      decodedStrings = new String[decodedCount];
      encodedStrings = new String[encodedCount];
      initEncodedStrings();
   }

   // Decrypts and caches the string at the given index; the bootstrap looks this method up by name
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
         InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long derivedKey = key ^ 0x3bL ^ 0xe6917db88d10a57L;
      if (decodedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte)120, 70));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)(derivedKey >>> 56);

         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)(derivedKey << i * 8 >>> 56);
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
      }

      return decodedStrings[index];
   }

   @Override
   public ChannelSource getContext() {
      return this.context;
   }

   public String getLabel() {
      return this.label;
   }

   public abstract void dispatch(AuthConfig config, Player2 player, PlayerSession session);

   public AuthHandlerBase(ChannelSource context, String label) {
      this.context = context;
      this.label = label;
   }

   @Override
   public boolean isRegistered() {
      return enabledFlag != 0;
   }

   @Override
   public void handle(AuthConfig config, Player2 player, PlayerSession session, AccountStore2 accountStore) {
      if (accountStore == AccountStore2.PRIMARY) {
         CommandRegistry2 registry = (CommandRegistry2)Plugin2.commands.get();
         try {
            String command = registry.getCommandName();
            String[] args = new String[sizeR];
            args[AuthHandlerBase.indexS] = callSite6(maskT & maskU, maskV);
            args[indexW] = this.label;
            registry.runCommand(player, command, args);
         } catch (Exception e) {
            player.sendMessage(callSite7(countX, keyY ^ keyZ));
            AuthLogger.error(callSite8(maskAa, keyAb) + registry.getCommandName().toLowerCase(Locale.ENGLISH) + callSite9(offsetAc, keyAd ^ keyAe) + player.getName() + callSite10(maskAf, keyAg ^ keyAh), e);
         }
      }

      AuthEventHandler.super.handle(config, player, session, accountStore);
   }

   private static Object bootstrap(MethodHandles.Lookup lookup, String callSiteName, MethodType callSiteType) {
      try {
         return new MutableCallSite(
            lookup.findStatic(
                  AuthHandlerBase.class,
                  new String(new byte[]{97}, StandardCharsets.UTF_8),
                  MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte)50, 65), AuthHandlerBase.class.getClassLoader())
               )
               .asType(callSiteType)
         );
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.B("", (byte)50, 66) + callSiteName + StringDecoder7.E("", (byte)50, 69) + callSiteType.toString(), e);
      }
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static void initEncodedStrings() {
      try {
         cipherSeed = 1240271888100533434L;
         long encryptionKey = cipherSeed ^ 0xe6917db88d10a57L;
         Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         byte[] originalKeyData = new byte[8];
         originalKeyData[0] = (byte)(encryptionKey >>> 56);

         for (int i = 1; i < 8; i++) {
            originalKeyData[i] = (byte)(encryptionKey << i * 8 >>> 56);
         }

         DESKeySpec desKeySpec = new DESKeySpec(originalKeyData);
         SecretKey secretKey = secretKeyFactory.generateSecret(desKeySpec);
         IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
         cipher.init(2, secretKey, ivSpec);
         int stepCount = 1;
         for (int step = 0; step < stepCount; step++) {
            switch (step) {
               case 0:
                  encodedStrings[0] = StringDecoder7.D("", (byte)42, 68);
                  encodedStrings[1] = StringDecoder7.B("", (byte)42, 66);
                  encodedStrings[2] = StringDecoder7.E("", (byte)42, 69);
                  encodedStrings[3] = StringDecoder7.B("", (byte)42, 66);
                  encodedStrings[4] = StringDecoder7.A("", (byte)42, 65);
                  encodedStrings[5] = StringDecoder7.B("", (byte)42, 66);
                  encodedStrings[6] = StringDecoder7.B("", (byte)42, 66);
                  encodedStrings[7] = StringDecoder7.A("", (byte)42, 65);
                  encodedStrings[8] = StringDecoder7.D("", (byte)42, 68);
                  encodedStrings[9] = StringDecoder7.E("", (byte)42, 69);
                  encodedStrings[10] = StringDecoder7.A("", (byte)42, 65);
                  break;
               case 1:
                  encodedStrings[0] = StringDecoder7.B("", (byte)42, 66);
                  encodedStrings[1] = StringDecoder7.D("", (byte)42, 68);
                  encodedStrings[2] = StringDecoder7.E("", (byte)42, 69);
                  encodedStrings[3] = StringDecoder7.B("", (byte)42, 66);
                  encodedStrings[4] = StringDecoder7.C("", (byte)42, 67);
                  encodedStrings[5] = StringDecoder7.F("", (byte)42, 70);
                  encodedStrings[6] = StringDecoder7.E("", (byte)42, 69);
                  encodedStrings[7] = StringDecoder7.D("", (byte)42, 68);
                  encodedStrings[8] = StringDecoder7.A("", (byte)42, 65);
                  encodedStrings[9] = StringDecoder7.D("", (byte)42, 68);
                  encodedStrings[10] = StringDecoder7.A("", (byte)42, 65);
                  break;
               case 2:
                  encodedStrings[0] = StringDecoder7.C("", (byte)42, 67);
                  break;
               case 4:
                  encodedStrings[0] = StringDecoder7.B("", (byte)42, 66);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   @Override
   public StringDecryptor4[] buildHeaders(AuthConfig config, Player2 player, PlayerSession session) {
      String firstName;
      String secondName;
      String firstValue;
      if (session.isActive()) {
         firstName = callSite0(baseFlags, cipherSeedB);
         secondName = callSite1(seedC, cipherKeyD);
         firstValue = callSite2(maskE & maskF, keyG2);
      } else {
         firstName = callSite3(maskH, keyI ^ keyJ);
         secondName = callSite4(offsetK, cipherKeyL);
         firstValue = callSite5(offsetM, keyN);
      }

      this.dispatch(config, player, session);
      StringDecryptor4[] results = new StringDecryptor4[countO];
      results[offsetP] = new StringDecryptor4(AccountStore2.PRIMARY, new NamedValue(firstName, firstValue));
      results[indexQ] = new StringDecryptor4(AccountStore2.SECONDARY, new NamedValue(secondName, null));
      return results;
   }

   private static String callSite0(int bridgeIdent, long callSiteId) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[0], StandardCharsets.UTF_8), callSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(0, null, error);
         }
      }

      try {
         CallSite site = (CallSite)linked.get();
         MethodHandle target = site.getTarget();
         return (String)target.invokeExact(bridgeIdent, callSiteId);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String callSite1(int bridgeIdent, long callSiteId) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[0], StandardCharsets.UTF_8), callSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(2, null, error);
         }
      }

      try {
         CallSite site = (CallSite)linked.get();
         MethodHandle target = site.getTarget();
         return (String)target.invokeExact(bridgeIdent, callSiteId);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String callSite2(int bridgeIdent, long callSiteId) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[0], StandardCharsets.UTF_8), callSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(3, null, error);
         }
      }

      try {
         CallSite site = (CallSite)linked.get();
         MethodHandle target = site.getTarget();
         return (String)target.invokeExact(bridgeIdent, callSiteId);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String callSite3(int bridgeIdent, long callSiteId) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[0], StandardCharsets.UTF_8), callSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(4, null, error);
         }
      }

      try {
         CallSite site = (CallSite)linked.get();
         MethodHandle target = site.getTarget();
         return (String)target.invokeExact(bridgeIdent, callSiteId);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String callSite4(int bridgeIdent, long callSiteId) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[0], StandardCharsets.UTF_8), callSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(5, null, error);
         }
      }

      try {
         CallSite site = (CallSite)linked.get();
         MethodHandle target = site.getTarget();
         return (String)target.invokeExact(bridgeIdent, callSiteId);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String callSite5(int bridgeIdent, long callSiteId) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[0], StandardCharsets.UTF_8), callSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(6, null, error);
         }
      }

      try {
         CallSite site = (CallSite)linked.get();
         MethodHandle target = site.getTarget();
         return (String)target.invokeExact(bridgeIdent, callSiteId);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String callSite6(int bridgeIdent, long callSiteId) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[0], StandardCharsets.UTF_8), callSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(7, null, error);
         }
      }

      try {
         CallSite site = (CallSite)linked.get();
         MethodHandle target = site.getTarget();
         return (String)target.invokeExact(bridgeIdent, callSiteId);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String callSite7(int bridgeIdent, long callSiteId) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[0], StandardCharsets.UTF_8), callSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(8, null, error);
         }
      }

      try {
         CallSite site = (CallSite)linked.get();
         MethodHandle target = site.getTarget();
         return (String)target.invokeExact(bridgeIdent, callSiteId);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String callSite8(int bridgeIdent, long callSiteId) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[0], StandardCharsets.UTF_8), callSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(9, null, error);
         }
      }

      try {
         CallSite site = (CallSite)linked.get();
         MethodHandle target = site.getTarget();
         return (String)target.invokeExact(bridgeIdent, callSiteId);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String callSite9(int bridgeIdent, long callSiteId) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[0], StandardCharsets.UTF_8), callSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(10, null, error);
         }
      }

      try {
         CallSite site = (CallSite)linked.get();
         MethodHandle target = site.getTarget();
         return (String)target.invokeExact(bridgeIdent, callSiteId);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String callSite10(int bridgeIdent, long callSiteId) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[0], StandardCharsets.UTF_8), callSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(11, null, error);
         }
      }

      try {
         CallSite site = (CallSite)linked.get();
         MethodHandle target = site.getTarget();
         return (String)target.invokeExact(bridgeIdent, callSiteId);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static MethodType callSiteType() {
      return MethodType.methodType(String.class, new Class[]{int.class, long.class});
   }

   private static MethodType bootstrapType() {
      return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
   }

   private static MethodHandle bootstrapHandle() {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(
               1,
               MethodHandles.lookup().findStatic(AuthHandlerBase.class, new String(new byte[0], StandardCharsets.UTF_8), bootstrapType()),
               null
            );
         } catch (ReflectiveOperationException error) {
            linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static final class CallSiteLinkage {
      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(12);
      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinkage keep(int index, Object value, LinkageError error) {
         cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
         return cells.get(index);
      }

      Object get() {
         if (error != null) {
            throw error;
         } else {
            return value;
         }
      }

      static Object site(MethodHandle bootstrap, Object... args) {
         try {
            Object result = bootstrap.invokeWithArguments(args);
            if (!(result instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)result).getTarget().type().equals(args[2])) {
               throw new WrongMethodTypeException();
            } else {
               return result;
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... args) {
         try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException reason) {
         if (reason.getCause() instanceof LinkageError) {
            return (LinkageError)reason.getCause();
         } else {
            LinkageError error = new IncompatibleClassChangeError(reason.getMessage());
            if (reason instanceof IllegalAccessException) {
               error = new IllegalAccessError(reason.getMessage());
            }

            if (reason instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(reason.getMessage());
            }

            if (reason instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(reason.getMessage());
            }

            error.initCause(reason.getCause() == null ? reason : reason.getCause());
            return error;
         }
      }

      static <T extends Throwable> RuntimeException pass(Throwable value) throws T {
         throw (T) value;
      }
   }
}
