package com.prisarel.login;

import io.netty.util.AttributeKey;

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
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class LoginSession2 implements AuthService {
   public final SessionUser user;
   private static long nullUserKey;
   public final String cn;
   private static int enabledFlag;
   private static int maskK;
   private static int nullUserIndex = Integer.reverse(0);
   @Nullable
   private SessionData sessionData;
   private static int presentFlag;
   public final Authenticator authenticator;
   private static int absentFlag;
   private static String[] decodedCache;
   public final SessionSettings settings;
   public static final AttributeKey<LoginSession2> SESSION_KEY;
   private static int maskJ;
   private static long maskL;
   private static int maskI;
   private static int nullNameIndexMask;
   private static int nullNameIndex;
   private static String[] encodedStrings;
   private static long seedLong;
   private static long nullNameKey;
   private boolean authenticated;

   static {
      nullUserKey = Long.reverse(-4175885444274728229L);
      nullNameIndex = Integer.reverse(Integer.MIN_VALUE);
      nullNameIndexMask = Integer.reverse(-1);
      nullNameKey = Long.reverse(-4175885444274728229L);
      enabledFlag = (67108864 >>> 154 | 67108864 << -154) & ~0;
      presentFlag = Integer.reverse(Integer.MIN_VALUE);
      absentFlag = Integer.reverse(0);
      maskI = 1572864 >>> 51 | 1572864 << ~51 + 1;
      maskJ = Integer.reverse(-1073741824);
      maskK = 64 >>> 133 | 64 << -133;
      maskL = Long.reverse(-4175885444274728229L);
      decodedCache = new String[maskI];
      encodedStrings = new String[maskJ];
      // The string tables have to be filled before the key name is decrypted.
      initEncodedStrings();
      SESSION_KEY = AttributeKeys.attributeKey(linkDecrypt(maskK, maskL));
   }

   private static void initEncodedStrings() {
      try {
         seedLong = -2644770818375929747L;
         long key = seedLong ^ 0xe4fb08ca11c1aa32L;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte)68, (byte)69, (byte)83, (byte)47, (byte)67, (byte)66, (byte)67, (byte)47, (byte)80, (byte)75, (byte)67, (byte)83, (byte)53, (byte)80, (byte)97, (byte)100, (byte)100, (byte)105, (byte)110, (byte)103}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte)68, (byte)69, (byte)83}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int count = 1;

         for(int index = 0; index < count; ++index) {
            switch(index) {
            case 0:
               encodedStrings[0] = StringDecoder7.F("\u055c\u0573\u0588\u057c\u0564\u0567\u0556\u056a\u0579\u0545\u0569\u055d\u057b\u0567\u057e\u055e\u057f\u0574\u0571\u0561\u0587\u0569\u057c\u0587\u056a\u0586\u0558\u0572\u057e\u0560\u058c\u058e", (byte)80, 70);
               encodedStrings[1] = StringDecoder7.F("\u0575\u0559\u0588\u057e\u0561\u0587\u0549\u057c\u0581\u057d\u0547\u0588\u0584\u054d\u058e\u0552\u0569\u0587\u0593\u056f\u0570\u0573\u057c\u058d\u0572\u0559\u0591\u0560\u0570\u059a\u055b\u0590\u057d\u0593\u0562\u059d\u0597\u0572\u0587\u0594\u0578\u057e\u058f\u0574", (byte)80, 70);
               encodedStrings[2] = StringDecoder7.B("\u018a\u016e\u0157\u0157\u0196\u0153\u0199\u0155\u0181\u019b\u019a\u0178\u0179\u015b\u016f\u019a\u01a9\u0165\u0181\u016b\u01a1\u0186\u0165\u016d\u017e\u019a\u018b\u017b\u0191\u01b4\u0181\u018d", (byte)80, 66);
               break;
            case 1:
               encodedStrings[0] = StringDecoder7.C("\u04f5\u050c\u0521\u0515\u04fd\u0500\u04ef\u0503\u0512\u04de\u0502\u04f6\u0514\u0500\u0517\u04f7\u0518\u050d\u050a\u04fa\u0520\u0508\u04fc\u04fd\u0531\u04ee\u04f3\u0531\u0504\u04f8\u0530\u052c\u0538\u0513\u051c\u052c\u0518\u0510\u050e\u04fc\u0547\u0524\u0503\u050d", (byte)80, 67);
               encodedStrings[1] = StringDecoder7.D("\u050e\u04f2\u0521\u0517\u04fa\u0520\u04e2\u0515\u051a\u0516\u04e0\u0521\u051d\u04e6\u0527\u04eb\u0502\u0520\u052c\u0508\u0509\u050c\u0515\u0526\u050b\u04f2\u052a\u04f9\u0509\u0533\u04f4\u0529\u0532\u04f8\u04ff\u0501\u0539\u050b\u053b\u0537\u0537\u0534\u0528\u050d", (byte)80, 68);
               encodedStrings[2] = StringDecoder7.C("\u0510\u04f4\u04dd\u04dd\u051c\u04d9\u051f\u04db\u0507\u0521\u0520\u04fe\u04ff\u04e1\u04f5\u0520\u052f\u04eb\u0507\u04f1\u0527\u0514\u0500\u0511\u0508\u0509\u0501\u0532\u050a\u0538\u0532\u053c\u04f0\u053b\u0533\u052c\u0541\u0541\u0522\u050d\u0525\u0503\u0524\u050d", (byte)80, 67);
               break;
            case 2:
               encodedStrings[0] = StringDecoder7.E("\u056e\u0566\u0568\u0581\u0560\u055a\u056b\u055b\u0577\u056f\u0580\u0581\u057b\u055f\u0581\u0571\u0573\u054f\u0550\u0582\u0566\u0572\u055f\u0560", (byte)80, 69);
               break;
            case 4:
               encodedStrings[0] = StringDecoder7.C("\u0510\u0516\u0518\u0512\u0520\u051b\u04e3\u04dd\u051b\u04dd\u0528\u0529\u04dc\u04ff\u04f9\u04f5\u052c\u050c\u04ec\u052a\u052e\u0521\u04f8\u04f9", (byte)80, 67);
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
   @Nullable
   public SessionData getSessionData() {
      return sessionData;
   }

   @Override
   public String getName() {
      return cn;
   }

   // Bootstrap of the string call sites; binds each site to the static method a.
   private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(LoginSession2.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("\u00ad\u00cf\u00d1\u00b1\u00d5\u00f4\u00ec\u0102\u00ee\u00bd\u00fb\u00f1\u00ff\u00f9\u00c2\u00e7\u0109\u0108\u0100\u0106\u0100\u00d5", (byte)3, 66), LoginSession2.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.A("\u00e8\u00f5\u00f4\u00b7\u00f7\u00f3\u00ee\u00f7\u0102\u00f1\u00be\u00fc\u0100\u00f9\u00fc\u0102\u00c4\u0453\u0451\u045b\u0442\u0457\u0458\u045b\u0465\u045c\u00d9", (byte)3, 65) + name + StringDecoder7.D("\u03f8", (byte)3, 68) + type.toString(), e);
      }
   }

   @Override
   public void markAuthenticated() {
      authenticated = enabledFlag != 0;
   }

   @Override
   public SessionUser getUser() {
      return user;
   }

   @Override
   public boolean hasAuthenticator() {
      return authenticator != null ? (presentFlag & 1) != 0 : (absentFlag & 1) != 0;
   }

   @Override
   @Generated
   public boolean isAuthenticated() {
      return authenticated;
   }

   // Returns a copy bound to another user and name that keeps the remaining state.
   public LoginSession2 copyFor(SessionUser newUser, String newCn) {
      if (newUser == null) {
         throw new IllegalArgumentException(linkMessageServer(nullUserIndex, nullUserKey));
      }
      if (newCn == null) {
         throw new IllegalArgumentException(linkMessageName(nullNameIndex & nullNameIndexMask, nullNameKey));
      }
      return new LoginSession2(newUser, newCn, authenticator, settings, sessionData, authenticated);
   }

   @Generated
   private LoginSession2(SessionUser user, String cn, Authenticator authenticator, SessionSettings settings, @Nullable SessionData sessionData, boolean authenticated) {
      this.user = user;
      this.cn = cn;
      this.authenticator = authenticator;
      this.settings = settings;
      this.sessionData = sessionData;
      this.authenticated = authenticated;
   }

   @Override
   public void setSessionData(String first, String second) {
      sessionData = new SessionData(first, second);
   }

   // Decrypts and caches the encoded string at the given index with a DES key derived from the given value.
   private static String a(int index, long value) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long key = value ^ 0xeL ^ 0xe4fb08ca11c1aa32L;
      if (decodedCache[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{(byte)68, (byte)69, (byte)83, (byte)47, (byte)67, (byte)66, (byte)67, (byte)47, (byte)80, (byte)75, (byte)67, (byte)83, (byte)53, (byte)80, (byte)97, (byte)100, (byte)100, (byte)105, (byte)110, (byte)103}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte)68, (byte)69, (byte)83}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("\u0436\u0443\u0442\u0405\u0445\u0441\u043c\u0445\u0450\u043f\u040c\u044a\u044e\u0447\u044a\u0450\u0412\u07a1\u079f\u07a9\u0790\u07a5\u07a6\u07a9\u07b3\u07aa", (byte)10, 67));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
      }

      return decodedCache[index];
   }

   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static String linkDecrypt(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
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
            linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(LoginSession2.class, "c", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      MethodType type = MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
      return type;
   }

   private static MethodType stringSiteType() {
      MethodType type = MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE});
      return type;
   }

   private static String linkMessageServer(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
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

   private static String linkMessageName(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static final class CallSiteLinkage {
      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(4);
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
               if (((CallSite)made).getTarget().type().equals(arguments[2])) {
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
               return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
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
            return (LinkageError)thrown.getCause();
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
            return error;
         }
      }

      @SuppressWarnings("unchecked")
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
