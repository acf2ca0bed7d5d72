package com.prisarel.login;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CipherStrings3 extends BaseCommand {
   private static String[] fallbackValues;
   private static String[] fallbackNames;

   private static void initFileParts() {
      String var0 = (new Exception()).getStackTrace()[LoginCommand18.constants[0]].getFileName();
      LoginCommand18.keyParts = var0.substring(var0.indexOf(StringDecoder10.decodeOffset949("", (byte)3, 68)) + LoginCommand18.constants[1], var0.lastIndexOf(StringDecoderB.decodeLowAlt("", (byte)3, 69))).split(StringDecryptor9.decryptShift949Copy("", (byte)3, 69));
   }

   private static void initStrings() {
      LoginCommand18.messages = new String[LoginCommand18.constants[16]];
      LoginCommand18.messages[LoginCommand18.constants[0]] = LoginCommand18.decryptString(LoginCommand18.keyParts[LoginCommand18.constants[0]], LoginCommand18.keyParts[LoginCommand18.constants[1]], 1244028536810032198L);
      LoginCommand18.messages[LoginCommand18.constants[1]] = LoginCommand18.decryptString(LoginCommand18.keyParts[LoginCommand18.constants[2]], LoginCommand18.keyParts[LoginCommand18.constants[4]], 4130931197871772880L);
      LoginCommand18.messages[LoginCommand18.constants[2]] = LoginCommand18.decryptString(LoginCommand18.keyParts[LoginCommand18.constants[5]], LoginCommand18.keyParts[LoginCommand18.constants[6]], -8552086413852901392L);
      LoginCommand18.messages[LoginCommand18.constants[4]] = LoginCommand18.decryptString(LoginCommand18.keyParts[LoginCommand18.constants[7]], LoginCommand18.keyParts[LoginCommand18.constants[8]], -1515507914378140882L);
      LoginCommand18.messages[LoginCommand18.constants[5]] = LoginCommand18.decryptStringWithClassName(LoginCommand18.keyParts[LoginCommand18.constants[9]], LoginCommand18.keyParts[LoginCommand18.constants[10]], 5771901321396685357L);
      LoginCommand18.messages[LoginCommand18.constants[6]] = LoginCommand18.decryptString(LoginCommand18.keyParts[LoginCommand18.constants[11]], LoginCommand18.keyParts[LoginCommand18.constants[12]], 3766273749755284720L);
      LoginCommand18.messages[LoginCommand18.constants[7]] = LoginCommand18.decryptString(LoginCommand18.keyParts[LoginCommand18.constants[13]], LoginCommand18.keyParts[LoginCommand18.constants[14]], 6731249350335790848L);
      LoginCommand18.messages[LoginCommand18.constants[8]] = LoginCommand18.decryptString(LoginCommand18.keyParts[LoginCommand18.constants[15]], LoginCommand18.keyParts[LoginCommand18.constants[16]], -4599416842187271668L);
      LoginCommand18.messages[LoginCommand18.constants[9]] = LoginCommand18.decryptString(LoginCommand18.keyParts[LoginCommand18.constants[17]], LoginCommand18.keyParts[LoginCommand18.constants[18]], 1768223981304639167L);
      LoginCommand18.messages[LoginCommand18.constants[10]] = LoginCommand18.decryptStringWithClassName(StringDecoder13.decodeIndexed127Alt("", (byte)52, 65), StringDecoder13.decodeIndexedAlt("", (byte)52, 70), -3751586940191773944L);
      LoginCommand18.messages[LoginCommand18.constants[11]] = LoginCommand18.decryptString(StringDecoder4.decodeOffset949("", (byte)52, 69), StringCipherUtils.unshiftCharsBy949("", (byte)52, 69), 2532080786249673562L);
      LoginCommand18.messages[LoginCommand18.constants[12]] = LoginCommand18.decryptStringWithClassName(StringDecoder11.decodeOffset127("", (byte)52, 67), StringDecoderA.decodeBaseAlt("", (byte)52, 67), 8245752662845955403L);
      LoginCommand18.messages[LoginCommand18.constants[13]] = LoginCommand18.decryptString(StringDecoder9.decodeOffsetSmallAlt("", (byte)52, 67), FallbackStringDecoder.decodeOffsetLargeAlt("", (byte)52, 69), -5667143790088719575L);
      LoginCommand18.messages[LoginCommand18.constants[14]] = LoginCommand18.decryptString(StringDecoder9.decodeOffsetLargeAlt("", (byte)52, 69), StringDecoder13.decodeIndexedAlt("", (byte)52, 70), 8625092828614028427L);
      LoginCommand18.messages[LoginCommand18.constants[15]] = LoginCommand18.decryptStringWithClassName(StringDecoder.decodeAsciiA("", (byte)52, 67), StringDecoder22.decodeShort("", (byte)52, 67), -8215743680171638492L);
      LoginCommand18.keyParts = null;
   }

   public CipherStrings3(String name) {
      super(name, TwoFactorType2.DEFAULT);
   }

   protected void execute(AccountData data, String password, String[] args) {
      throw new AbstractMethodError();
   }

   public static String decrypt(String data, String encryptionKey, long checksum) {
      try {
         StackTraceElement caller = Thread.currentThread().getStackTrace()[LoginCommand18.constants[2]];
         caller.getLineNumber();
         String callerClass = caller.getClassName();
         long originalChecksum = checksum;
         long seed = checksum;
         int lengthMod = data.length() % LoginCommand18.constants[6];
         String sourceClass;
         if(callerClass != null) {
            sourceClass = callerClass;
            "".length();
            if(StringDecoderC.decodeShifted("", (byte)88, 70).length() <= 0) {
               return null;
            }
         } else {
            sourceClass = "";
         }

         // the XOR key depends on the calling class and the input length
         checksum = seed ^ lengthMod + sourceClass.hashCode();
         char[] decoded = new char[data.length()];
         int index = LoginCommand18.constants[33];
         char[] chars = data.toCharArray();
         int count = chars.length;
         int i = LoginCommand18.constants[0];

         while(i < count) {
            char current = chars[i];
            index++;
            decoded[index] = (char)(int)(current ^ index ^ checksum);
            i++;
            "".length();
            if(StringDecoderD.decodeOffset("", (byte)88, 68).length() > StringDecoder.decodeAsciiAlt("", (byte)88, 65).length()) {
               return null;
            }
         }

         Charset charset = StandardCharsets.UTF_8;
         byte[] digestNameBytes = new byte[LoginCommand18.constants[4]];
         digestNameBytes[LoginCommand18.constants[1]] = (byte)LoginCommand18.constants[22];
         digestNameBytes[LoginCommand18.constants[2]] = (byte)LoginCommand18.constants[23];
         new String(digestNameBytes, charset);
         String encoded = new String(decoded);
         digestNameBytes[LoginCommand18.constants[0]] = (byte)LoginCommand18.constants[26];
         String digestName = new String(digestNameBytes, charset);
         byte[] cipherNameBytes = new byte[LoginCommand18.constants[4]];
         cipherNameBytes[LoginCommand18.constants[2]] = (byte)LoginCommand18.constants[35];
         cipherNameBytes[LoginCommand18.constants[0]] = (byte)LoginCommand18.constants[22];
         cipherNameBytes[LoginCommand18.constants[1]] = (byte)LoginCommand18.constants[36];
         String cipherName = new String(cipherNameBytes, charset);
         // key is the truncated digest of the original checksum followed by the key string
         SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(digestName).digest(String.valueOf(new StringBuilder().append(originalChecksum).append(encryptionKey)).getBytes(charset)), LoginCommand18.constants[9]), cipherName);
         Cipher cipher = Cipher.getInstance(cipherName);
         cipher.init(LoginCommand18.constants[2], keySpec);
         return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(charset))), charset);
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }
}
