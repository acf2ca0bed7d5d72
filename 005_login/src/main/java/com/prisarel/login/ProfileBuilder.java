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

@Generated
public class ProfileBuilder {
   private static int encodedCount;
   private static int maskH;
   private static int maskE;
   private static int maskT;
   private static long cipherSeedD;
   private static long cipherSeedI;
   private static long cipherSeedS;
   private static long cipherSeedX;
   private static long cipherSeedJ;
   private static long cipherSeedG;
   private static long cipherSeedM;
   private static long cipherSeedP;
   private static long cipherSeedU;
   private static long cipherSeedL;
   private static long cipherSeedV;
   private static int maskW;
   private static long cipherSeedO;
   private static int fieldMaskA = 0 >>> 48 | 0 << ~48 + 1;
   private static int maskN;
   private static int fieldMaskB = (-1 >>> 60 | -1 << -60) & ~0;
   @Generated
   private AccountType accountType;
   private static int maskQ;
   private static int decodedCount;
   @Generated
   private String host;
   private static long cipherSeedF;
   private static int maskK;
   @Generated
   private String username;
   private static long desKeySeed;
   private static String[] decodedStrings;
   private static String[] encodedStrings;
   @Generated
   private String password;
   @Generated
   private String email;
   @Generated
   private int port;
   @Generated
   private String token;
   private static long cipherSeedR;

   static {
      cipherSeedD = Long.reverse(-7725600950509035051L);
      maskE = 67108864 >>> 218 | 67108864 << ~218 + 1;
      cipherSeedF = Long.reverse(-4410951624764349995L);
      cipherSeedG = Long.reverse(6196953087261802496L);
      maskH = Integer.reverse(1073741824);
      cipherSeedI = Long.reverse(-4410951624764349995L);
      cipherSeedJ = Long.reverse(6196953087261802496L);
      maskK = 1572864 >>> 211 | 1572864 << ~211 + 1;
      cipherSeedL = Long.reverse(-4410951624764349995L);
      cipherSeedM = Long.reverse(6196953087261802496L);
      maskN = Integer.reverse(536870912);
      cipherSeedO = Long.reverse(-4410951624764349995L);
      cipherSeedP = Long.reverse(6196953087261802496L);
      maskQ = Integer.reverse(-1610612736);
      cipherSeedR = Long.reverse(-4410951624764349995L);
      cipherSeedS = Long.reverse(6196953087261802496L);
      maskT = Integer.reverse(1610612736);
      cipherSeedU = Long.reverse(-4410951624764349995L);
      cipherSeedV = Long.reverse(6196953087261802496L);
      maskW = 14680064 >>> 181 | 14680064 << -181;
      cipherSeedX = Long.reverse(-7725600950509035051L);
      decodedCount = 131072 >>> 110 | 131072 << -110;
      encodedCount = (32768 >>> 44 | 32768 << ~44 + 1) & ~0;
      decodedStrings = new String[decodedCount];
      encodedStrings = new String[encodedCount];
      initDecoderTables();
   }

   // Bootstrap that links each call site to the static string decoder a(int, long).
   private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(ProfileBuilder.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("\u04be\u04e0\u04e2\u04c2\u04e6\u0505\u04fd\u0513\u04ff\u04ce\u050c\u0502\u0510\u050a\u04d3\u04f8\u051a\u0519\u0511\u0517\u0511\u04e6", (byte)75, 68), ProfileBuilder.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.D("\u04f9\u0506\u0505\u04c8\u0508\u0504\u04ff\u0508\u0513\u0502\u04cf\u050d\u0511\u050a\u050d\u0513\u04d5\u086c\u0859\u085a\u0872\u0873\u085f\u086b\u0842\u0877\u0865\u0851\u0863\u086b\u0879\u086f\u04f0", (byte)75, 68) + name + StringDecoder7.A("\u014f", (byte)75, 65) + type.toString(), e);
      }
   }

   private static void initDecoderTables() {
      try {
         desKeySeed = -6087531715219909821L;
         long key = desKeySeed ^ 0xaf8e61e4000258feL;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
         SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)(key >>> 56);

         for(int i = 1; i < keyBytes.length; ++i) {
            keyBytes[i] = (byte)(key << i * 8 >>> 56);
         }

         cipher.init(2, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int rounds = 1;

         for(int round = 0; round < rounds; ++round) {
            switch(round) {
            case 0:
               encodedStrings[0] = StringDecoder7.C("\u0526\u0513\u04fa\u04f6\u04f5\u0530\u04fe\u050a\u052e\u0515\u051d\u0516\u0500\u0530\u0535\u0502\u0513\u053d\u0549\u0526\u0542\u0520\u054c\u0530\u052e\u052e\u0551\u0555\u0521\u0530\u0514\u0537\u0549\u0544\u050d\u0545\u0533\u052b\u051e\u053b\u055d\u052e\u0553\u0516\u0535\u053c\u053a\u0524\u0532\u0535\u0523\u0547\u0529\u055d\u0538\u0558\u0552\u0565\u0548\u054c\u0571\u0528\u0567\u0555\u0532\u0556\u054e\u055a\u052f\u0552\u057d\u0537\u0537\u0573\u057c\u0576\u053e\u0570\u057d\u0552\u055e\u0552\u0555\u0556\u0561\u058c\u0553\u0554", (byte)89, 67);
               encodedStrings[1] = StringDecoder7.D("\u04f5\u050c\u0524\u0519\u052a\u053f\u04f7\u050a\u0512\u052d\u0531\u0541\u0532\u04fe\u0528\u053b\u0546\u0518\u0543\u054a\u053a\u054c\u0513\u0514", (byte)89, 68);
               encodedStrings[2] = StringDecoder7.B("\u018b\u019e\u0165\u018d\u01ab\u01aa\u01ad\u0182\u0164\u01ad\u0194\u0179", (byte)89, 66);
               encodedStrings[3] = StringDecoder7.B("\u01a9\u017c\u0174\u0177\u0188\u017f\u0187\u019c\u016b\u0170\u01aa\u0179", (byte)89, 66);
               encodedStrings[4] = StringDecoder7.C("\u0519\u050e\u050f\u0525\u051e\u04fc\u04f9\u050e\u050c\u050d\u0515\u0504\u050e\u051f\u0500\u0505\u051b\u0521\u0508\u054b\u0525\u053c\u0513\u0514", (byte)89, 67);
               encodedStrings[5] = StringDecoder7.E("\u054d\u0584\u0582\u056e\u058e\u0590\u0552\u056f\u0584\u0574\u058e\u055d", (byte)89, 69);
               encodedStrings[6] = StringDecoder7.B("\u019d\u019c\u0199\u0164\u019f\u0179\u019b\u01a6\u017f\u017c\u0184\u0179", (byte)89, 66);
               encodedStrings[7] = StringDecoder7.D("\u04ef\u051b\u053c\u04ee\u0513\u0513\u0516\u050b\u052d\u04ff\u050f\u0508", (byte)89, 68);
               break;
            case 1:
               encodedStrings[0] = StringDecoder7.D("\u0526\u0513\u04fa\u04f6\u04f5\u0530\u04fe\u050a\u052e\u0515\u051d\u0516\u0500\u0530\u0535\u0502\u0513\u053d\u0549\u0526\u0542\u0520\u054c\u0530\u052e\u052e\u0551\u0555\u0521\u0530\u0514\u0537\u0549\u0544\u050d\u0545\u0533\u052b\u051e\u053b\u055d\u052e\u0553\u0516\u0535\u053c\u053a\u0524\u0532\u0535\u0523\u0547\u0529\u055d\u0538\u0558\u0552\u0565\u0548\u054c\u0571\u0528\u0567\u0555\u0532\u0556\u054e\u055a\u052f\u0552\u057d\u0537\u0537\u0573\u057c\u056f\u0540\u0574\u0587\u0550\u0569\u055c\u0561\u055f\u0577\u0556\u0553\u0554", (byte)89, 68);
               encodedStrings[1] = StringDecoder7.F("\u054a\u0561\u0579\u056e\u057f\u0594\u054c\u055f\u0567\u0582\u0588\u0587\u0552\u057c\u0552\u056f\u0555\u0570\u058f\u0596\u057f\u057b\u0568\u0569", (byte)89, 70);
               encodedStrings[2] = StringDecoder7.D("\u04f9\u0516\u0512\u0524\u051a\u051d\u050d\u0528\u0516\u04fd\u0503\u0538\u0534\u0503\u0507\u0539\u0509\u0505\u0516\u0545\u052e\u0516\u0513\u0514", (byte)89, 68);
               encodedStrings[3] = StringDecoder7.E("\u055a\u0558\u058a\u0571\u0587\u054d\u0590\u0575\u0597\u058a\u054f\u0574\u0587\u0586\u056f\u0553\u0595\u0589\u057f\u057e\u0580\u057b\u0568\u0569", (byte)89, 69);
               encodedStrings[4] = StringDecoder7.D("\u0519\u050e\u050f\u0525\u051e\u04fc\u04f9\u050e\u050c\u050d\u0515\u0534\u0520\u050f\u051e\u0518\u0541\u0506\u0541\u0517\u0524\u0516\u0513\u0514", (byte)89, 68);
               encodedStrings[5] = StringDecoder7.F("\u0546\u054b\u0567\u058b\u0586\u0591\u056c\u0555\u0596\u0568\u0568\u0558\u0588\u0551\u0569\u057e\u0596\u0568\u05a1\u058b\u0598\u0591\u0568\u0569", (byte)89, 70);
               encodedStrings[6] = StringDecoder7.C("\u0536\u0502\u04f5\u04f8\u051b\u0516\u052c\u0519\u0511\u04fe\u04f5\u0501\u0523\u0514\u0518\u0502\u0519\u0520\u0513\u054c\u0538\u0526\u0513\u0514", (byte)89, 67);
               encodedStrings[7] = StringDecoder7.B("\u0163\u01a7\u016c\u01a4\u01a5\u01af\u01b0\u0182\u01a7\u016f\u01aa\u0179", (byte)89, 66);
               break;
            case 2:
               encodedStrings[0] = StringDecoder7.F("\u0582\u057a\u0570\u054c\u0567\u0586\u0546\u0564\u058f\u0577\u054f\u055d", (byte)89, 70);
               break;
            case 4:
               encodedStrings[0] = StringDecoder7.A("\u01a6\u0195\u017a\u01a8\u018a\u0169\u01a9\u0180\u01ad\u0184\u018a\u01a6\u019f\u01a9\u018a\u01a4\u018d\u016d\u01ac\u018a\u0193\u018b\u017d\u01ba\u01b1\u01a2\u019f\u01b1\u0197\u01b0\u01b4\u019b", (byte)89, 65);
               break;
            default:
               break;
            }
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   @Generated
   public ProfileBuilder username(String username) {
      this.username = username;
      return this;
   }

   @Generated
   ProfileBuilder() {
   }

   @Override
   @Generated
   public String toString() {
      return decodeSite0(fieldMaskA & fieldMaskB, cipherSeedD) + this.accountType + decodeSite1(maskE, cipherSeedF ^ cipherSeedG) + this.host + decodeSite2(maskH, cipherSeedI ^ cipherSeedJ) + this.username + decodeSite3(maskK, cipherSeedL ^ cipherSeedM) + this.password + decodeSite4(maskN, cipherSeedO ^ cipherSeedP) + this.email + decodeSite5(maskQ, cipherSeedR ^ cipherSeedS) + this.port + decodeSite6(maskT, cipherSeedU ^ cipherSeedV) + this.token + decodeSite7(maskW, cipherSeedX);
   }

   @Generated
   public ProfileBuilder token(String token) {
      this.token = token;
      return this;
   }

   @Generated
   public ProfileBuilder port(int port) {
      this.port = port;
      return this;
   }

   @Generated
   public ProfileBuilder password(String password) {
      this.password = password;
      return this;
   }

   @Generated
   public ProfileBuilder accountType(AccountType accountType) {
      this.accountType = accountType;
      return this;
   }

   @Generated
   public ProfileBuilder host(String host) {
      this.host = host;
      return this;
   }

   @Generated
   public Profile build() {
      return new Profile(this.accountType, this.host, this.username, this.password, this.email, this.port, this.token);
   }

   @Generated
   public ProfileBuilder email(String email) {
      this.email = email;
      return this;
   }

   // Decrypts the string at the given index once and caches it.
   private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long key = seed ^ 0x6aL ^ 0xaf8e61e4000258feL;
      if (decodedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory skf;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
            skf = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("\u056a\u0577\u0576\u0539\u0579\u0575\u0570\u0579\u0584\u0573\u0540\u057e\u0582\u057b\u057e\u0584\u0546\u08dd\u08ca\u08cb\u08e3\u08e4\u08d0\u08dc\u08b3\u08e8\u08d6\u08c2\u08d4\u08dc\u08ea\u08e0", (byte)75, 69));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)(key >>> 56);

         for(int i = 1; i < keyBytes.length; ++i) {
            keyBytes[i] = (byte)(key << i * 8 >>> 56);
         }

         cipher.init(2, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
      }

      return decodedStrings[index];
   }

   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

   private static String decodeSite0(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(0, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      CallSiteLinker linked = CallSiteLinker.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(ProfileBuilder.class, "c", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType decodeType() {
      Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, parameters);
   }

   private static String decodeSite1(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decodeSite2(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decodeSite3(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decodeSite4(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(5);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(5, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decodeSite5(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(6);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(6, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decodeSite6(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(7);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(7, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decodeSite7(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(8);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(8, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static final class CallSiteLinker {
      static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(9);
      final Object value;
      final LinkageError error;

      CallSiteLinker(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinker keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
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

      @SuppressWarnings("unchecked")
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T)thrown;
      }
   }
}
