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

public class LoginLogger implements ActionHandler {

   private static int nullCheckFlag = Integer.reverse(Integer.MIN_VALUE);
   private static int falseMarker;
   private static int nullCheckIndex;
   private static long cipherKeyA;
   private static long cipherKeyC;
   private static long cipherKeyD;
   private static int flagMask;
   private static int trueFlag;
   private static int falseFlag;
   private static int formatKeyA;
   private static long cipherKeyE;
   private static long cipherKeyB;
   private static int formatArgCount;
   private static int formatIndexA;
   private static int formatIndexB;
   private static int formatKeyB;
   private static long cipherKeyF;
   private static int emptyArgCount;
   private static int emptyArgCountB;
   private static int argArraySize;
   private static int argIndexA;
   private static int argIndexB;
   private static int logArrayLengthB;
   private static int logIndexC;
   private static int logArrayLength;
   private static int logIndexB;
   private static int logIndexA;
   private static int cipherKeyK;
   private static int cipherKeyL;
   private static long cipherKeyG;
   private static int stringArraySize;
   private static int stringIndexA;
   private static int cipherKeyM;
   private static int cipherKeyN;
   private static long cipherKeyH;
   private static int stringIndexB;
   private static int cipherKeyO;
   private static long cipherKeyI;
   private static long cipherKeyJ;
   private static int stringCacheSize;
   private static int encryptedCacheSize;
   private static String[] encryptedStrings;
   private static String[] encryptedCache;

   private final PluginContext host;

   static {
      falseMarker = (0 >>> 73 | 0 << ~73 + 1) & ~0;
      nullCheckIndex = (0 >>> 139 | 0 << ~139 + 1) & ~0;
      cipherKeyC = Long.reverse(-6379485559751467660L);
      cipherKeyD = Long.reverse(-8358680908399640576L);
      flagMask = 134217728 >>> 123 | 134217728 << -123;
      trueFlag = Integer.reverse(Integer.MIN_VALUE);
      falseFlag = (0 >>> 236 | 0 << -236) & ~0;
      formatKeyA = (Integer.MIN_VALUE >>> 159 | Integer.MIN_VALUE << -159) & ~0;
      cipherKeyE = Long.reverse(-6379485559751467660L);
      cipherKeyB = Long.reverse(-8358680908399640576L);
      formatArgCount = 128 >>> 38 | 128 << -38;
      formatIndexA = Integer.reverse(0);
      formatIndexB = Integer.reverse(Integer.MIN_VALUE);
      formatKeyB = 262144 >>> 209 | 262144 << ~209 + 1;
      cipherKeyF = Long.reverse(3132116853255019892L);
      emptyArgCount = Integer.reverse(0);
      emptyArgCountB = Integer.reverse(0);
      argArraySize = Integer.reverse(1073741824);
      argIndexA = 0 >>> 26 | 0 << -26;
      argIndexB = Integer.reverse(Integer.MIN_VALUE);
      logArrayLengthB = (8 >>> 163 | 8 << ~163 + 1) & ~0;
      logIndexC = 0 >>> 131 | 0 << -131;
      logArrayLength = 1024 >>> 201 | 1024 << ~201 + 1;
      logIndexB = Integer.reverse(0);
      logIndexA = (32768 >>> 111 | 32768 << -111) & ~0;
      cipherKeyK = Integer.reverse(-1073741824);
      cipherKeyL = (-1 >>> 242 | -1 << -242) & ~0;
      cipherKeyG = Long.reverse(3132116853255019892L);
      stringArraySize = 1048576 >>> 19 | 1048576 << -19;
      stringIndexA = 0 >>> 54 | 0 << ~54 + 1;
      cipherKeyM = Integer.reverse(536870912);
      cipherKeyN = (-1 >>> 175 | -1 << ~175 + 1) & ~0;
      cipherKeyH = Long.reverse(3132116853255019892L);
      stringIndexB = Integer.reverse(Integer.MIN_VALUE);
      cipherKeyO = (5120 >>> 170 | 5120 << ~170 + 1) & ~0;
      cipherKeyI = Long.reverse(-6379485559751467660L);
      cipherKeyJ = Long.reverse(-8358680908399640576L);
      stringCacheSize = Integer.reverse(1610612736);
      encryptedCacheSize = Integer.reverse(1610612736);
      encryptedStrings = new String[stringCacheSize];
      encryptedCache = new String[encryptedCacheSize];
      initEncodedStrings();
   }

   @Override
   public boolean checkAccess(PluginHost2 plugin, AuthRequest source, EventArgs args) {
      AuthSessionData session = plugin.getSessionHolder().getSessionData();
      String sessionToken = session.getSessionToken();
      DataSource authInfo = plugin.getStore().getDataSource();
      if (sessionToken == null) {
         authInfo.setFlag(nullCheckFlag != 0);
         return falseMarker != 0;
      } else {
         return !plugin.getStore().getSessionStore().isBlocked(linkedDecode0(nullCheckIndex, cipherKeyC ^ cipherKeyD), flagMask != 0)
               && (plugin.getSessionHolder().getSessionData().isFlagSet() || session.needsAuthentication() && !authInfo.isFlagged())
               ? (trueFlag & 1) != 0
               : (falseFlag & 1) != 0;
      }
   }

   @Override
   public void handleEvent(PluginHost2 plugin, AuthRequest source, EventArgs args, MessageSender3 dispatcher, AccessSlot state) {
      switch (state) {
         case PRIMARY:
         case SECONDARY:
            {
               AuthMode handler = AuthMode.LOGIN;
               String callback = linkedDecode1(cipherKeyK & cipherKeyL, cipherKeyG);
               String[] paths = new String[stringArraySize];
               paths[stringIndexA] = linkedDecode2(cipherKeyM & cipherKeyN, cipherKeyH);
               paths[stringIndexB] = linkedDecode3(cipherKeyO, cipherKeyI ^ cipherKeyJ);
               handler.handle(source, args, callback, paths);
            }
         case TERTIARY:
            ActionHandler.super.handleEvent(plugin, source, args, dispatcher, state);
            break;
         default:
            break;
      }
   }

   @Override
   public DesStringCipher[] buildMessages(PluginHost2 plugin, AuthRequest source, EventArgs args, MessageSender3 dispatcher) {
      AuthSessionData session = plugin.getSessionHolder().getSessionData();
      String sessionToken = session.getSessionToken();
      String nickname = plugin.getUsername();
      boolean flagged = plugin.getSessionHolder().getSessionData().isFlagSet();
      String reason;
      if (!nickname.equals(sessionToken)) {
         String format = linkedDecode4(formatKeyA, cipherKeyE ^ cipherKeyB);
         Object[] args2 = new Object[formatArgCount];
         args2[formatIndexA] = nickname;
         args2[formatIndexB] = sessionToken;
         reason = String.format(format, args2);
      } else {
         reason = linkedDecode5(formatKeyB, cipherKeyF);
      }

      String message = reason;
      AccountRecord2 record = session.getLoginState();
      if (record == null) {
         record = AccountRecord2.UNREGISTERED;
      }

      String ip =
         MessageSender.getFormatter(args.getSession())
            .format(record == AccountRecord2.REGISTERED ? LogLevel.INFO : LogLevel.WARN, new Object[emptyArgCount]);
      MessageSender.log(source, MessageKeys.LOGIN_ATTEMPT, new Object[emptyArgCountB]);
      LogLevel level = flagged ? LogLevel.TRACE : LogLevel.DEBUG;
      Object[] stateToker = new Object[argArraySize];
      stateToker[argIndexA] = message;
      stateToker[argIndexB] = ip;
      MessageSender.log(source, level, stateToker);
      DesStringCipher[] messages;
      if (flagged) {
         AccessSlot[] teleport = new AccessSlot[logArrayLengthB];
         teleport[logIndexC] = AccessSlot.PRIMARY;
         messages = DesStringCipher.create(source, teleport);
      } else {
         AccessSlot[] teleport = new AccessSlot[logArrayLength];
         teleport[logIndexB] = AccessSlot.SECONDARY;
         teleport[logIndexA] = AccessSlot.TERTIARY;
         messages = DesStringCipher.create(source, teleport);
      }

      return messages;
   }

   @Generated
   public LoginLogger(PluginContext host) {
      this.host = host;
   }

   @Override
   @Generated
   public PluginContext getPlugin() {
      return this.host;
   }

   // Decrypts the cached string at the given index on first use; looked up by name from the bootstrap method
   private static String a(int stringIndex, long cipherKey)
      throws InvalidAlgorithmParameterException,
      InvalidKeyException,
      InvalidKeySpecException,
      BadPaddingException,
      IllegalBlockSizeException {
      final long key = cipherKey ^ 49L ^ 0xd550c4f9baa08725L;
      if (encryptedStrings[stringIndex] == null) {
         Cipher cipher;
         SecretKeyFactory factory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{'D','E','S','/','C','B','C','/','P','K','C','S','5','P','a','d','d','i','n','g'}, StandardCharsets.UTF_8));
            factory = SecretKeyFactory.getInstance(new String(new byte[]{'D','E','S'}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("\u0118\u0125\u0124\u00e7\u0127\u0123\u011e\u0127\u0132\u0121\u00ee\u012c\u0130\u0129\u012c\u0132\u00f4\u0478\u048a\u0479\u048b\u0492\u046b\u0492\u046d\u047f\u0495\u0494", (byte)27, 65));
         }

         byte[] bytes = new byte[8];
         bytes[0] = (byte)(int)(key >>> 56);

         for (int index = 1; index < 8; index++) {
            bytes[index] = (byte)(int)(key << index * 8 >>> 56);
         }

         cipher.init(2, factory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
         encryptedStrings[stringIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedCache[stringIndex])), StandardCharsets.UTF_8);
      }

      return encryptedStrings[stringIndex];
   }

   private static void initEncodedStrings() {
      try {
         cipherKeyA = 3366971302220000997L;
         final long key = cipherKeyA ^ 0xd550c4f9baa08725L;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{'D','E','S','/','C','B','C','/','P','K','C','S','5','P','a','d','d','i','n','g'}, StandardCharsets.UTF_8));
         SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{'D', 'E', 'S'}, StandardCharsets.UTF_8));

         byte[] bytes = new byte[8];
         bytes[0] = (byte)(int)(key >>> 56);

         for (int index = 1; index < 8; index++) {
            bytes[index] = (byte)(int)(key << index * 8 >>> 56);
         }

         cipher.init(2, factory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));

         int rounds = 1;
         for (int round = 0; round < rounds; round++) {
            switch (round) {
               case 0:
                  encryptedCache[0] = StringDecoder7.F("\u055d\u0588\u057b\u054a\u0567\u057e\u056c\u0589\u0542\u0547\u057d\u056a\u056c\u0554\u0592\u0585\u0573\u0562\u0579\u057b\u0555\u0565\u0562\u0563", (byte)83, 70);
                  encryptedCache[1] = StringDecoder7.F("\u0553\u0543\u0541\u055a\u054b\u0564\u055a\u0564\u0588\u0567\u057c\u0553\u058f\u0565\u056a\u056a\u0583\u058f\u0582\u0569\u0567\u0553\u0558\u0557\u055e\u056b\u057a\u057c\u0594\u059c\u05a3\u05a5", (byte)83, 70);
                  encryptedCache[2] = StringDecoder7.C("\u04f4\u04f2\u04f9\u04dc\u04ea\u0514\u0516\u04fd\u0519\u04ed\u04f9\u04f6", (byte)83, 67);
                  encryptedCache[3] = StringDecoder7.D("\u04d9\u04e6\u0501\u04f9\u04e5\u0503\u052c\u050b\u04fa\u0506\u04f0\u04f6", (byte)83, 68);
                  encryptedCache[4] = StringDecoder7.F("\u0541\u058a\u0557\u0560\u057f\u054a\u0586\u0559\u0566\u0584\u055e\u0557", (byte)83, 70);
                  encryptedCache[5] = StringDecoder7.D("\u04fc\u04f7\u0526\u0514\u04f4\u051d\u04f5\u04e9\u051d\u0507\u051f\u04f6", (byte)83, 68);
                  break;
               case 1:
                  encryptedCache[0] = StringDecoder7.C("\u04fc\u0527\u051a\u04e9\u0506\u051d\u050b\u0528\u04e1\u04e6\u051d\u04e4\u04eb\u052a\u0522\u04f5\u04ee\u0533\u04f8\u0530\u0516\u0514\u0501\u0502", (byte)83, 67);
                  encryptedCache[1] = StringDecoder7.D("\u04f2\u04e2\u04e0\u04f9\u04ea\u0503\u04f9\u0503\u0527\u0506\u051b\u04f2\u052e\u0504\u0509\u0509\u0522\u052e\u0521\u0508\u0506\u04f9\u04fb\u052a\u0518\u050f\u0522\u052a\u052f\u04fa\u0501\u0540\u0536\u0521\u053e\u0539\u054c\u0535\u0506\u050e\u0506\u054a\u054b\u0516", (byte)83, 68);
                  encryptedCache[2] = StringDecoder7.B("\u018c\u0179\u0178\u0195\u018b\u0172\u0174\u015d\u0166\u019f\u0174\u016d", (byte)83, 66);
                  encryptedCache[3] = StringDecoder7.B("\u018e\u016a\u015c\u015b\u019c\u015a\u017d\u0163\u017a\u01a8\u0187\u015f\u017c\u0176\u01a5\u0198\u018d\u017e\u0179\u0188\u0192\u01b1\u0178\u0179", (byte)83, 66);
                  encryptedCache[4] = StringDecoder7.D("\u04de\u0507\u051b\u04e0\u0524\u0515\u051e\u0526\u0519\u04fc\u0527\u0508\u04e9\u052c\u04ec\u0503\u052f\u0537\u052d\u0532\u0508\u052a\u0501\u0502", (byte)83, 68);
                  encryptedCache[5] = StringDecoder7.F("\u055c\u0586\u057e\u058a\u057c\u0544\u0579\u054b\u056e\u055a\u055e\u0587\u0565\u0553\u057e\u0593\u0556\u0562\u0555\u0556\u056d\u0575\u0562\u0563", (byte)83, 70);
                  break;
               case 2:
                  encryptedCache[0] = StringDecoder7.E("\u053f\u0566\u0568\u0557\u0560\u0577\u055c\u0585\u057f\u054c\u0573\u058b\u054b\u056a\u058b\u0571\u0568\u0576\u0598\u0573\u056d\u0565\u0562\u0563", (byte)83, 69);
                  break;
               case 4:
                  encryptedCache[0] = StringDecoder7.F("\u0565\u057d\u0574\u056b\u056b\u055f\u058b\u054d\u055c\u0580\u058a\u057e\u0581\u0552\u0577\u056d\u0578\u0555\u0551\u0566\u0568\u058b\u0562\u0563", (byte)83, 70);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
      throw (T)t;
   }

   private static String linkedDecode0(int index, long key) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(
               0, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null
            );
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(0, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      CallSiteLinkage cached = CallSiteLinkage.cells.get(1);
      if (cached == null) {
         try {
            cached = CallSiteLinkage.keep(
               1,
               MethodHandles.lookup().findStatic(LoginLogger.class, "c", bootstrapType()),
               null
            );
         } catch (ReflectiveOperationException error) {
            cached = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            cached = CallSiteLinkage.keep(1, null, error);
         }
      }

      return (MethodHandle)cached.get();
   }

   // Bootstrap for the string call sites; looked up by name
   private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(
            lookup.findStatic(LoginLogger.class, new String(new byte[]{'a'}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("\u0500\u0522\u0524\u0504\u0528\u0547\u053f\u0555\u0541\u0510\u054e\u0544\u0552\u054c\u0515\u053a\u055c\u055b\u0553\u0559\u0553\u0528", (byte)28, 69), LoginLogger.class.getClassLoader()))
               .asType(type)
         );
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.B("\u011a\u0127\u0126\u00e9\u0129\u0125\u0120\u0129\u0134\u0123\u00f0\u012e\u0132\u012b\u012e\u0134\u00f6\u047a\u048c\u047b\u048d\u0494\u046d\u0494\u046f\u0481\u0497\u0496\u010d", (byte)28, 66) + name + StringDecoder7.B("\u00f1", (byte)28, 66) + type.toString(), e);
      }
   }

   private static MethodType bootstrapType() {
      Class<?>[] params = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, params);
   }

   private static MethodType decodeType() {
      Class<?>[] params = new Class<?>[]{int.class, long.class};
      return MethodType.methodType(String.class, params);
   }

   private static String linkedDecode1(int index, long key) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(
               2, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null
            );
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String linkedDecode2(int index, long key) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(
               3, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decodeType()), null
            );
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String linkedDecode3(int index, long key) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(
               4, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decodeType()), null
            );
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String linkedDecode4(int index, long key) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(
               5, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null
            );
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(5, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String linkedDecode5(int index, long key) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(
               6, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decodeType()), null
            );
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(6, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static final class CallSiteLinkage {
      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(7);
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

      static Object link(MethodHandle target, Object... args) {
         try {
            Object result = target.invokeWithArguments(args);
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

      static Object constant(MethodHandle target, Object... args) {
         try {
            if (target.type().parameterCount() >= 2 && target.type().parameterType(0) == MethodHandles.Lookup.class) {
               return MethodHandles.identity((Class<?>)args[2]).invoke(target.invokeWithArguments(args));
            } else {
               throw new BootstrapMethodError();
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

      static <T extends Throwable> RuntimeException pass(Throwable cause) throws T {
         throw (T)cause;
      }
   }
}
