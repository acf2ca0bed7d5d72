package com.prisarel.login;

import com.prisarel.ncore.plugin.bukkit.reflection.Reflection;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class StringCipher extends AuthCommand {
   private static Class<?> nmsClass;
   private static Method nmsMethod;
   private static Field nmsField;
   private static String[] lookupNames;
   private static String[] lookupKeys;
   private static final Set<String> registry;

   static {
      Constants2.loadIntTable();
      Constants2.loadStringTable();
      Constants2.loadLookupTables();
      registry = new HashSet<>();
      try {
         nmsClass = Reflection.getNMS(Constants2.stringTable[Constants2.intTable[5]]);
         nmsField = nmsClass.getField(Constants2.stringTable[Constants2.intTable[6]]);
         nmsMethod = nmsClass.getMethod(Constants2.stringTable[Constants2.intTable[7]], new Class[Constants2.intTable[0]]);
      } catch (Exception e) {
         // the NMS class or its members may be missing on this server version
      }
   }

   public static String decrypt(String input, String salt, long seed) {
      try {
         byte[] cipherNameBytes = new byte[Constants2.intTable[8]];
         Charset charset = StandardCharsets.UTF_8;
         cipherNameBytes[Constants2.intTable[5]] = (byte) Constants2.intTable[22];
         cipherNameBytes[Constants2.intTable[3]] = (byte) Constants2.intTable[23];
         byte[] digestNameBytes = new byte[Constants2.intTable[3]];
         cipherNameBytes[Constants2.intTable[4]] = (byte) Constants2.intTable[24];
         digestNameBytes[Constants2.intTable[1]] = (byte) Constants2.intTable[17];
         digestNameBytes[Constants2.intTable[2]] = (byte) Constants2.intTable[18];
         cipherNameBytes[Constants2.intTable[6]] = (byte) Constants2.intTable[25];
         cipherNameBytes[Constants2.intTable[7]] = (byte) Constants2.intTable[26];
         new String(digestNameBytes, charset);
         digestNameBytes[Constants2.intTable[0]] = (byte) Constants2.intTable[19];
         String digestName = new String(digestNameBytes, charset);
         cipherNameBytes[Constants2.intTable[1]] = (byte) Constants2.intTable[27];
         cipherNameBytes[Constants2.intTable[0]] = (byte) Constants2.intTable[28];
         cipherNameBytes[Constants2.intTable[2]] = (byte) Constants2.intTable[29];
         String cipherName = new String(cipherNameBytes, charset);
         SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance(digestName).digest(String.valueOf(new StringBuilder().append(seed).append(salt)).getBytes(charset)), cipherName);
         Cipher cipher = Cipher.getInstance(cipherName);
         cipher.init(Constants2.intTable[2], keySpec);
         String text = input;
         int inputLength = input.length();
         char[] cs = new char[Constants2.intTable[2]];
         cs[Constants2.intTable[0]] = (char) Constants2.intTable[30];
         cs[Constants2.intTable[1]] = (char) Constants2.intTable[31];
         String digits = new String(cs);
         int br = Constants2.intTable[32];
         int markerFlag = 1;
         if (text.charAt(inputLength + inputLength * Constants2.intTable[16])
            == (char)
                  (Constants2.intTable[33] / (Integer.parseInt(digits) + Constants2.intTable[1]) * Constants2.intTable[10]
                     + Constants2.intTable[9])
               + br) {
            markerFlag = Constants2.intTable[1];
         } else {
            markerFlag = Constants2.intTable[0];
         }

         int hasMarker = markerFlag;
         int longTrim = Constants2.intTable[2];
         int trim = longTrim - Constants2.intTable[1];
         String source = input;
         int sourceLength = text.length();
         if (hasMarker != 0) {
            trim = longTrim;
         }

         // the trailing digits tell where the payload starts
         String offsetDigits = source.substring(sourceLength - trim);
         int offset = Integer.parseInt(offsetDigits);
         double filler = 25.6737373474;
         text = text.substring(offset);
         input.length();
         source = text;
         int start = Constants2.intTable[1];
         sourceLength = text.length();
         if (hasMarker != 0) {
            trim = longTrim;
         }

         byte[] encryptedBytes = source.substring(start, sourceLength - trim).getBytes(charset);
         return new String(cipher.doFinal(Base64.getDecoder().decode(encryptedBytes)), charset);
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   public static String decryptWithCallerKey(String text, String key, long seed) {
      try {
         StackTraceElement element = Thread.currentThread().getStackTrace()[Constants2.intTable[2]];
         element.getLineNumber();
         String className = element.getClassName();
         long callerSeed = seed;
         long seedBase = seed;
         int lengthMod = text.length() % Constants2.intTable[5];
         String callerClass;
         if (className != null) {
            callerClass = className;
         } else {
            callerClass = "";
         }

         seed = seedBase ^ lengthMod + callerClass.hashCode();
         char[] transformed = new char[text.length()];
         int index = Constants2.intTable[16];
         char[] chars = text.toCharArray();
         int charCount = chars.length;

         for(int i = Constants2.intTable[0]; i < charCount; ++i) {
            char ch = chars[i];
            transformed[++index] = (char)(ch ^ index ^ (int)seed);
         }

         Charset charset = StandardCharsets.UTF_8;
         byte[] digestNameBytes = new byte[Constants2.intTable[3]];
         digestNameBytes[Constants2.intTable[1]] = (byte)Constants2.intTable[17];
         digestNameBytes[Constants2.intTable[2]] = (byte)Constants2.intTable[18];
         new String(digestNameBytes, charset);
         String encoded = new String(transformed);
         digestNameBytes[Constants2.intTable[0]] = (byte)Constants2.intTable[19];
         String digestName = new String(digestNameBytes, charset);
         byte[] cipherNameBytes = new byte[Constants2.intTable[3]];
         cipherNameBytes[Constants2.intTable[2]] = (byte)Constants2.intTable[20];
         cipherNameBytes[Constants2.intTable[0]] = (byte)Constants2.intTable[17];
         cipherNameBytes[Constants2.intTable[1]] = (byte)Constants2.intTable[21];
         String cipherName = new String(cipherNameBytes, charset);
         SecretKeySpec keySpec = new SecretKeySpec(
            Arrays.copyOf(MessageDigest.getInstance(digestName).digest(String.valueOf(new StringBuilder().append(callerSeed).append(key)).getBytes(charset)), Constants2.intTable[8]),
            cipherName
         );
         Cipher cipher = Cipher.getInstance(cipherName);
         cipher.init(Constants2.intTable[2], keySpec);
         return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(charset))), charset);
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   protected void execute(CommandSender sender, String[] args) {
      throw new AbstractMethodError();
   }
}
