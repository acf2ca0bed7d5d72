package com.prisarel.login;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesStringDecryptor2 extends AbstractStringSource {
   private static int seedOne;
   private static int seedTwo;
   private static long maskOne;
   private static int shiftOne;
   private static int shiftTwo;
   private static long maskTwo;
   private static int offsetOne;
   private static double ratio;
   private static int offsetTwo;
   private static long maskThree;
   private static int shiftThree;
   private static long maskFour;
   private static int flagOne;
   private static int flagTwo;
   private static int cacheSize;
   private static int mixOne;
   private static int mixTwo;
   private static String[] decodedCache;
   private static int mixThree;
   private static int mixFour;
   private static int mixFive;
   private static long maskFive;
   private static int rotOne;
   private static int rotTwo;
   private static int[] constants;
   private static long maskSix;
   private static int mixSix;
   private static long maskSeven;
   private static long maskEight;
   private static int keyIndex;
   private static int rotThree;
   private static int encodedLength;
   private static long maskNine;
   private static long maskTen;
   private static long maskEleven;
   private static int mixSeven;
   private static int mixEight;
   private static long maskTwelve;
   private static int mixNine;
   private static String[] encodedCache;
   private static long maskThirteen;
   private static int mixTen;
   static {
      LoginCommand23.initConstants();
      LoginCommand23.argCount =
         LoginCommand23.constants[0] >>> LoginCommand23.constants[1] | LoginCommand23.constants[0] << -LoginCommand23.constants[1];
      LoginCommand23.keyIndex =
         (
               LoginCommand23.constants[2] >>> LoginCommand23.constants[3] | LoginCommand23.constants[2] << -LoginCommand23.constants[3]
            )
            & LoginCommand23.constants[4];
      LoginCommand23.mixEight =
         LoginCommand23.constants[5] >>> LoginCommand23.constants[6]
            | LoginCommand23.constants[5] << (LoginCommand23.constants[6] ^ LoginCommand23.constants[4]) + LoginCommand23.constants[7];
      LoginCommand23.mixThree =
         LoginCommand23.constants[2] >>> LoginCommand23.constants[8]
            | LoginCommand23.constants[2] << (LoginCommand23.constants[8] ^ LoginCommand23.constants[4]) + LoginCommand23.constants[7];
      LoginCommand23.reversedTwo = Integer.reverse(LoginCommand23.constants[2]);
      LoginCommand23.maskFour = Long.reverse(-6438125663096708893L);
      LoginCommand23.mixEleven =
         LoginCommand23.constants[9] >>> LoginCommand23.constants[10]
            | LoginCommand23.constants[9] << (LoginCommand23.constants[10] ^ LoginCommand23.constants[4]) + LoginCommand23.constants[7];
      LoginCommand23.maskTwo = Long.reverse(-4132282653883014941L);
      LoginCommand23.maskNine = Long.reverse(6917529027641081856L);
      LoginCommand23.flagTwo = Integer.reverse(LoginCommand23.constants[2]);
      LoginCommand23.shiftOne = Integer.reverse(LoginCommand23.constants[11]);
      LoginCommand23.seedTwo =
         LoginCommand23.constants[4] >>> LoginCommand23.constants[12] | LoginCommand23.constants[4] << -LoginCommand23.constants[12];
      LoginCommand23.maskSix = Long.reverse(-6438125663096708893L);
      LoginCommand23.seedOne =
         LoginCommand23.constants[13] >>> LoginCommand23.constants[14]
            | LoginCommand23.constants[13] << (LoginCommand23.constants[14] ^ LoginCommand23.constants[4]) + LoginCommand23.constants[7];
      LoginCommand23.mixTwo =
         (
               LoginCommand23.constants[2] >>> LoginCommand23.constants[15]
                  | LoginCommand23.constants[2] << (LoginCommand23.constants[15] ^ LoginCommand23.constants[4]) + LoginCommand23.constants[7]
            )
            & LoginCommand23.constants[4];
      LoginCommand23.mixFour =
         LoginCommand23.constants[16] >>> LoginCommand23.constants[17]
            | LoginCommand23.constants[16] << (LoginCommand23.constants[17] ^ LoginCommand23.constants[4]) + LoginCommand23.constants[7];
      LoginCommand23.rotOne = Integer.reverse(LoginCommand23.constants[18]);
      LoginCommand23.reversedNineteen = Integer.reverse(LoginCommand23.constants[19]);
      LoginCommand23.reversedLong = Long.reverse(-4132282653883014941L);
      LoginCommand23.maskTen = Long.reverse(6917529027641081856L);
      LoginCommand23.rotTwo = Integer.reverse(LoginCommand23.constants[20]);
      LoginCommand23.maskFive = Long.reverse(-4132282653883014941L);
      LoginCommand23.maskSeven = Long.reverse(6917529027641081856L);
      LoginCommand23.mixSeven =
         (
               LoginCommand23.constants[21] >>> LoginCommand23.constants[22] | LoginCommand23.constants[21] << -LoginCommand23.constants[22]
            )
            & LoginCommand23.constants[4];
      LoginCommand23.maskEight = Long.reverse(-4132282653883014941L);
      LoginCommand23.maskTwelve = Long.reverse(6917529027641081856L);
      LoginCommand23.mixFive = Integer.reverse(LoginCommand23.constants[2]);
      LoginCommand23.offsetOne =
         LoginCommand23.constants[2] >>> LoginCommand23.constants[23]
            | LoginCommand23.constants[2] << (LoginCommand23.constants[23] ^ LoginCommand23.constants[4]) + LoginCommand23.constants[7];
      LoginCommand23.mixSix =
         (
               LoginCommand23.constants[24] >>> LoginCommand23.constants[25]
                  | LoginCommand23.constants[24] << (LoginCommand23.constants[25] ^ LoginCommand23.constants[4]) + LoginCommand23.constants[7]
            )
            & LoginCommand23.constants[4];
      LoginCommand23.maskOne = Long.reverse(-4132282653883014941L);
      LoginCommand23.maskEleven = Long.reverse(6917529027641081856L);
      LoginCommand23.ratio = Double.longBitsToDouble(Long.reverse(29186L));
      LoginCommand23.rotThree = Integer.reverse(LoginCommand23.constants[2]);
      LoginCommand23.mixOne =
         (
               LoginCommand23.constants[26] >>> LoginCommand23.constants[27] | LoginCommand23.constants[26] << -LoginCommand23.constants[27]
            )
            & LoginCommand23.constants[4];
      LoginCommand23.shiftTwo = Integer.reverse(LoginCommand23.constants[4]);
      LoginCommand23.maskThirteen = Long.reverse(-6438125663096708893L);
      LoginCommand23.mixNine =
         (
               LoginCommand23.constants[28] >>> LoginCommand23.constants[29]
                  | LoginCommand23.constants[28] << (LoginCommand23.constants[29] ^ LoginCommand23.constants[4]) + LoginCommand23.constants[7]
            )
            & LoginCommand23.constants[4];
      LoginCommand23.maskThree = Long.reverse(-6438125663096708893L);
      LoginCommand23.flagOne = Integer.reverse(Integer.MIN_VALUE);
      LoginCommand23.offsetTwo = Integer.reverse(LoginCommand23.constants[11]);
      LoginCommand23.shiftThree = LoginCommand23.constants[2] >>> LoginCommand23.constants[30] | LoginCommand23.constants[2] << -LoginCommand23.constants[30];
      LoginCommand23.mixTen =
         (
               LoginCommand23.constants[31] >>> LoginCommand23.constants[32] | LoginCommand23.constants[31] << -LoginCommand23.constants[32]
            )
            & LoginCommand23.constants[4];
      LoginCommand23.cacheSize = Integer.reverse(LoginCommand23.constants[33]);
      LoginCommand23.encodedLength = Integer.reverse(LoginCommand23.constants[33]);
      LoginCommand23.decodedCache = new String[LoginCommand23.cacheSize];
      LoginCommand23.encodedCache = new String[LoginCommand23.encodedLength];
      LoginCommand23.initEncodedStrings();
   }
   // Decrypts the Base64 DES-encoded string at the given index with a key derived from the seed, caching the result.
   private static String decryptString(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      seed = seed ^ 6L ^ 0x9bae53b9364ee241L;
      if (LoginCommand23.decodedCache[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(StringDecoder7.A("", (byte)112, 65));
            keyFactory = SecretKeyFactory.getInstance(StringDecoder7.B("", (byte)112, 66));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.decrypt("", (byte)112, 69));
         }

         "".length();
         if ((0x1a ^ 0x2b ^ (0x8c ^ 0xb8)) <= 0) {
            return null;
         }

         byte[] keyBytes = new byte[LoginCommand23.constants[34]];
         keyBytes[LoginCommand23.constants[2]] = (byte)(int)(seed >>> LoginCommand23.constants[35]);
         int i = LoginCommand23.constants[7];

         while(i < LoginCommand23.constants[34]) {
            keyBytes[i] = (byte)(int)(seed << i * LoginCommand23.constants[34] >>> LoginCommand23.constants[35]);
            i++;
            "".length();
            if (null != null) {
               return null;
            }
         }

         cipher.init(
            LoginCommand23.constants[36],
            keyFactory.generateSecret(new DESKeySpec(keyBytes)),
            new IvParameterSpec(new byte[LoginCommand23.constants[34]])
         );
         LoginCommand23.decodedCache[index] = new String(
            cipher.doFinal(Base64.getDecoder().decode(LoginCommand23.encodedCache[index])), StandardCharsets.UTF_8
         );
      }

      return LoginCommand23.decodedCache[index];
   }
   public DesStringDecryptor2(String name, boolean flag) {
      super(name, AuthStage.stage, flag);
   }
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(
            lookup.findStatic(
                  LoginCommand23.class,
                  StringDecoder7.E("", (byte)9, 69),
                  MethodType.fromMethodDescriptorString(
                     StringDecoder7.A("", (byte)9, 65), LoginCommand23.class.getClassLoader()
                  )
               )
               .asType(type)
         );
      } catch (Exception e) {
         throw new RuntimeException(
            new StringBuilder()
               .append(StringDecoder7.E("", (byte)9, 69))
               .append(name)
               .append(StringDecoder7.D("", (byte)9, 68))
               .append(type.toString())
               .toString(),
            e
         );
      }
   }
   protected void handle(PlayerAccount account, String label, String[] args) {
      throw new AbstractMethodError();
   }
}
