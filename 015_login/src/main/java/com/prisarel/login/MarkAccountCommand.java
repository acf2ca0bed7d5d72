/*
 * Handles a command that flags a player's account, run through execute: it checks the argument
 * count, resolves the named account's session, requires the account to be registered and logged
 * in, stores the FLAGGED flag, notifies the target if a profile is present, answers the caller and
 * writes a log line. Every piece of message text comes from a concatSite method, which takes an
 * int and a long, links a CallSite once per slot and caches it in CallSiteLinkage. The static
 * initializer must run in order: it builds constantTable, derives the int and long fields from it,
 * sizes both string arrays, and only then fills encryptedStrings. decryptString turns a Base64
 * entry of encryptedStrings into text with a key built from a long, and keeps the result in
 * decryptedStrings.
 */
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

public class MarkAccountCommand extends BukkitCommandBase
{
   /**
    * Cache of plain text, indexed by the same id as encryptedStrings; decryptString fills a slot
    * on its first request and then returns it unchanged. The static initializer sizes it by
    * intConstU.
    */
   static String[] decryptedStrings;
   /**
    * These int and long fields are set only in the static initializer; execute and the constructor
    * pass them in pairs to the concatSite methods or use them as sizes, indexes and comparison
    * values.
    */
   static long longConstA;
   static int intConstA;
   static int intConstB;
   static long longConstB;
   static int intConstC;
   static long longConstC;
   static int intConstD;
   static int intConstE;
   static int intConstF;
   static int intConstG;
   static int intConstH;
   static int intConstI;
   static int intConstJ;
   static int intConstK;
   static int intConstL;
   static int intConstM;
   static long longConstD;
   static int intConstN;
   static long longConstE;
   static int intConstO;
   static long longConstF;
   static int intConstP;
   static long longConstG;
   static int intConstQ;
   static int intConstR;
   static long longConstH;
   /**
    * Base64 cipher texts that decryptString reads by id; initEncryptedStrings fills them and the
    * static initializer sizes the array by intConstAD.
    */
   static String[] encryptedStrings;
   static int intConstS;
   static long longConstI;
   static int intConstT;
   static long longConstJ;
   static long longConstK;
   /**
    * Table of 48 ints that initConstantTable fills; the static initializer and both cipher
    * routines read it as shift counts, masks, array lengths, indexes and the cipher mode.
    */
   static int[] constantTable;
   static long longConstL;
   static int intConstU;
   static int intConstV;
   static long longConstM;
   static int intConstW;
   static long longConstN;
   static long longConstO;
   static int intConstX;
   static int intConstY;
   static int intConstZ;
   static long longConstP;
   static int intConstAA;
   static long longConstQ;
   static int intConstAB;
   static int intConstAC;
   static int intConstAD;
   static long longConstR;
   static long longConstS;
   static long longConstT;
   static int intConstAE;
   static int intConstAF;
   static long longConstU;

   /**
    * The order matters: constantTable must exist before any field is derived from it, and both
    * arrays must be allocated before initEncryptedStrings writes into encryptedStrings.
    */
   static
   {
      // Runs first because every expression below indexes constantTable.
      initConstantTable();
      // This form ORs an unsigned right shift of an entry with a left shift whose count comes from
      // other entries, then masks the result with constantTable[2].
      intConstB = (constantTable[0] >>> constantTable[1] | constantTable[0]
            << (constantTable[1] ^ constantTable[2]) + constantTable[3]) & constantTable[2];
      // Long.reverse mirrors the 64 bits, so Long.reverse(1L) is Long.MIN_VALUE; the same literal
      // here and in nine later lines gives those ten fields one shared value.
      longConstC = Long.reverse(5087788770674693579L);
      // Because Java uses only the low five bits of an int shift count, x >>> n | x << -n is a
      // 32-bit right rotation by n; rotating 1 right by 1 gives 0x80000000.
      intConstAF = constantTable[4] >>> constantTable[5] | constantTable[4] << -constantTable[5];
      longConstQ = Long.reverse(5087788770674693579L);
      intConstN = constantTable[6] >>> constantTable[7] | constantTable[6] << -constantTable[7];
      intConstR = (constantTable[8] >>> constantTable[9] | constantTable[8]
            << (constantTable[9] ^ constantTable[2]) + constantTable[3]) & constantTable[2];
      intConstM = (constantTable[10] >>> constantTable[11] | constantTable[10]
            << (constantTable[11] ^ constantTable[2]) + constantTable[3]) & constantTable[2];
      intConstK = constantTable[12] >>> constantTable[13] | constantTable[12] << -constantTable[13];
      // longConstE, longConstK, longConstA, longConstG and longConstD share this reversed literal,
      // and longConstR, longConstI, longConstT, longConstP and longConstH share the next one;
      // execute XORs one of each into a single key.
      longConstE = Long.reverse(-6729656651545487925L);
      longConstR = Long.reverse(-2017612633061982208L);
      intConstQ = Integer.reverse(constantTable[14]);
      longConstK = Long.reverse(-6729656651545487925L);
      longConstI = Long.reverse(-2017612633061982208L);
      intConstC = (constantTable[15] >>> constantTable[16] | constantTable[15] << -constantTable[16])
            & constantTable[2];
      intConstP = (constantTable[0] >>> constantTable[17] | constantTable[0] << -constantTable[17])
            & constantTable[2];
      intConstT = Integer.reverse(constantTable[18]);
      longConstA = Long.reverse(-6729656651545487925L);
      longConstT = Long.reverse(-2017612633061982208L);
      // Reversing 0x80000000 moves its only set bit to bit 0, so this value is 1 and execute looks
      // the session up by the argument at index 1.
      intConstX = Integer.reverse(-2147483648);
      intConstG = (constantTable[0] >>> constantTable[19] | constantTable[0]
            << (constantTable[19] ^ constantTable[2]) + constantTable[3]) & constantTable[2];
      intConstAE = Integer.reverse(constantTable[0]);
      intConstAC = (constantTable[0] >>> constantTable[20] | constantTable[0]
            << (constantTable[20] ^ constantTable[2]) + constantTable[3]) & constantTable[2];
      intConstAA = constantTable[0] >>> constantTable[21] | constantTable[0]
            << (constantTable[21] ^ constantTable[2]) + constantTable[3];
      intConstW = constantTable[22] >>> constantTable[23] | constantTable[22]
            << (constantTable[23] ^ constantTable[2]) + constantTable[3];
      longConstG = Long.reverse(-6729656651545487925L);
      longConstP = Long.reverse(-2017612633061982208L);
      intConstA = (constantTable[1] >>> constantTable[8] | constantTable[1] << -constantTable[8])
            & constantTable[2];
      intConstS = Integer.reverse(constantTable[2]);
      longConstM = Long.reverse(5087788770674693579L);
      intConstY = Integer.reverse(constantTable[24]);
      intConstV = Integer.reverse(constantTable[2]);
      longConstJ = Long.reverse(5087788770674693579L);
      intConstJ = Integer.reverse(constantTable[15]);
      intConstL = constantTable[2] >>> constantTable[25] | constantTable[2] << -constantTable[25];
      longConstS = Long.reverse(5087788770674693579L);
      intConstZ = (constantTable[26] >>> constantTable[27] | constantTable[26]
            << (constantTable[27] ^ constantTable[2]) + constantTable[3]) & constantTable[2];
      longConstD = Long.reverse(-6729656651545487925L);
      longConstH = Long.reverse(-2017612633061982208L);
      intConstAB = constantTable[28] >>> constantTable[29] | constantTable[28]
            << -constantTable[29];
      longConstB = Long.reverse(5087788770674693579L);
      intConstE = Integer.reverse(constantTable[30]);
      longConstN = Long.reverse(5087788770674693579L);
      intConstH = constantTable[31] >>> constantTable[32] | constantTable[31]
            << (constantTable[32] ^ constantTable[2]) + constantTable[3];
      intConstD = Integer.reverse(constantTable[2]);
      longConstU = Long.reverse(5087788770674693579L);
      intConstO = Integer.reverse(constantTable[33]);
      intConstI = Integer.reverse(constantTable[2]);
      longConstL = Long.reverse(5087788770674693579L);
      intConstF = Integer.reverse(constantTable[34]);
      longConstO = Long.reverse(5087788770674693579L);
      intConstU = (constantTable[35] >>> constantTable[36] | constantTable[35]
            << (constantTable[36] ^ constantTable[2]) + constantTable[3]) & constantTable[2];
      intConstAD = Integer.reverse(constantTable[37]);
      // The two arrays are sized separately, so an id passed to decryptString must lie within
      // both.
      decryptedStrings = new String[intConstU];
      encryptedStrings = new String[intConstAD];
      // Must come last, after encryptedStrings has been allocated just above.
      initEncryptedStrings();
   }

   /**
    * Builds every entry from integer constant expressions, except entries 2, 3, 8, 31 and 42,
    * which use the length of a string returned by StringDecoder7. Nothing else writes to the table
    * afterwards.
    */
   private static void initConstantTable()
   {
      constantTable = new int[48];
      constantTable[0] = (215 ^ 133) & ~(3 ^ 81);
      constantTable[1] = (103 + 144 - 184 + 107) ^ (70 + 145 - 135 + 98);
      constantTable[2] = -StringDecoder7.A("", (byte)84, 65).length();
      constantTable[3] = StringDecoder7.A("", (byte)84, 65).length();
      constantTable[4] = ((247 ^ 172) ^ (21 ^ 70));
      constantTable[5] = (84 + 50 - -22 + 24) ^ (98 + 62 - 47 + 38);
      constantTable[6] = ~0x7858 & 0x2007858;
      constantTable[7] = (145 + 124 - 225 + 141);
      constantTable[8] = StringDecoder7.E("", (byte)84, 69).length();
      constantTable[9] = (228 ^ 157) + (147 ^ 151) - (128 ^ 191) + (226 ^ 129);
      constantTable[10] = ~0x680f & 0x6a0f;
      constantTable[11] = (45 ^ 101);
      constantTable[12] = ~0x74aa & 0x474aa;
      constantTable[13] = (30 ^ 15);
      constantTable[14] = -(~0x4a6b & 0x40004a6b);
      constantTable[15] = ~0x5b8b & 0x10005b8b;
      constantTable[16] = 193 ^ 140 ^ (4 ^ 53);
      constantTable[17] = (113 ^ 81) + (176 ^ 167) - ((78 ^ 125) & ~(138 ^ 185)) + (0 ^ 84);
      constantTable[18] = ~0x175d & 0x2000175d;
      constantTable[19] = (61 + 182 - 229 + 179);
      constantTable[20] = (200 ^ 173);
      constantTable[21] = (138 ^ 149);
      constantTable[22] = ~14481 & 14801;
      constantTable[23] = (178 ^ 180);
      constantTable[24] = -(-(~0x308c & 0x7ffd) & (~0x300a & 0x20007f7a));
      constantTable[25] = (147 + 99 - 178 + 121);
      constantTable[26] = -(~1029 & 32607) & (~1188 & 1073774591);
      constantTable[27] = (92 ^ 89) + (8 ^ 60) - -(24 ^ 84) + (120 ^ 33);
      constantTable[28] = -(~0x4270 & 0x73fa) & (~0xc60 & 0x17de9);
      constantTable[29] = (113 ^ 60);
      constantTable[30] = -(-(~0x5010 & 0x5ab5) & (~0x42 & 0x30000ae6));
      constantTable[31] = StringDecoder7.A("", (byte)84, 65).length();
      constantTable[32] = 166 ^ 144 ^ (90 ^ 82);
      constantTable[33] = -(-(~0x841 & 0x5df7) & (~0x2242 & 0x500077f7));
      constantTable[34] = ~0x677b & 0x7000677b;
      constantTable[35] = ~0x3cf3 & 0x3c3cf3;
      constantTable[36] = (78 ^ 124);
      constantTable[37] = -(-(~0x983 & 0x7faf) & (~0x80 & 0x100076ab));
      constantTable[38] = (33 ^ 25);
      constantTable[39] = (44 ^ 40);
      constantTable[40] = (80 ^ 85);
      constantTable[41] = (21 ^ 18);
      constantTable[42] = StringDecoder7.E("", (byte)84, 69).length()
                  ^ (16 ^ 27);
      constantTable[43] = (159 ^ 149);
      constantTable[44] = (79 ^ 59) ^ (36 + 111 - 106 + 86);
      constantTable[45] = (153 ^ 149);
      constantTable[46] = (55 ^ 29) ^ (120 ^ 95);
      constantTable[47] = (56 ^ 54);
   }

   /**
    * Returns the cached text for stringId, or on the first request decodes
    * encryptedStrings[stringId] from Base64, runs it through a cipher keyed from the key argument
    * and caches the UTF-8 result. The cipher and key factory are created again on every miss.
    */
   private static String decryptString(int stringId, long key)
         throws InvalidAlgorithmParameterException,
         InvalidKeyException,
         InvalidKeySpecException,
         BadPaddingException,
         IllegalBlockSizeException
   {
      // The seed is the argument XORed with 39 and the same 64-bit mask that initEncryptedStrings
      // applies to its seed.
      long l = key ^ 39L ^ 0x335820d2c2ac482eL;
      if (decryptedStrings[stringId] == null)
      {
         Cipher localCipher;
         SecretKeyFactory localSecretKeyFactory;
         try
         {
            localCipher = Cipher.getInstance(StringDecoder7.B("", (byte)5, 66));
            localSecretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.F("", (byte)5, 70));
         }
         catch (Exception localException)
         {
            // If either algorithm lookup fails, the cause is dropped and only a RuntimeException
            // with a fixed message is thrown.
            throw new RuntimeException(StringDecoder7.C("", (byte)5, 67));
         }
         "".length();
         if (((106 + 65 - 80 + 106 ^ 134 + 88 - 146 + 62) & (0xf2 ^ 0xae ^ (0x9d ^ 0x8e)
               ^ -StringDecoder7.D("", (byte)5, 68).length())) != 0)
         {
            return null;
         }
         // key bytes are taken from the long seed, one byte per step
         byte[] arrayOfByte = new byte[constantTable[4]];
         // The element at index constantTable[0] takes the seed shifted only right by
         // constantTable[38], with no left shift first.
         arrayOfByte[constantTable[0]] = ((byte)(int)(l >>> constantTable[38]));
         int i = constantTable[3];
         while (i < constantTable[4])
         {
            // Each later element shifts the seed left by i times constantTable[4], then unsigned
            // right by constantTable[38], and keeps the low byte, so each index takes a different
            // slice of the seed.
            arrayOfByte[i] = ((byte)(int)(l << i * constantTable[4] >>> constantTable[38]));
            i++;
            "".length();
            if (StringDecoder7.A("", (byte)5, 65).length()
                  >= StringDecoder7.D("", (byte)5, 68).length())
            {
               return null;
            }
         }
         // The mode comes from constantTable[8], the key from the byte array through a DESKeySpec
         // and the key factory, and the IV is a new byte array as long as the key array.
         localCipher.init(
               constantTable[8],
               localSecretKeyFactory.generateSecret(new DESKeySpec(arrayOfByte)),
               new IvParameterSpec(new byte[constantTable[4]]));
         // The result is stored before it is returned, so later calls with the same id skip the
         // cipher entirely.
         decryptedStrings[stringId] = new String(
               localCipher.doFinal(Base64.getDecoder().decode(encryptedStrings[stringId])),
               StandardCharsets.UTF_8);
      }
      return decryptedStrings[stringId];
   }

   /**
    * Accepts exactly intConstM arguments, looks up the account named by the argument at index
    * intConstX, and replies to the caller through paramNameable.add at each step that ends the
    * command.
    */
   @Override
   public void execute(Nameable paramNameable, String[] paramArrayOfString)
   {
      // With the wrong argument count the caller gets the USAGE message. The command name from
      // getName() is wrapped by two text pieces, placed in the format arguments at index
      // intConstP, and also swapped in for a third text piece inside the formatted result.
      if (paramArrayOfString.length != intConstM)
      {
         String str = concatSite1(intConstK, longConstE ^ longConstR) + getName()
               + concatSite0(intConstQ, longConstK ^ longConstI);
         MessageKey localMessageKey = MessageKey.USAGE;
         Object[] arrayOfObject = new Object[intConstC];
         arrayOfObject[intConstP] = str;
         paramNameable.add(MessageService.format(localMessageKey, arrayOfObject)
               .replace(concatSite2(intConstT, longConstA ^ longConstT), str));
      }
      else
      {
         // A null account ends the command with NOT_AUTHORIZED before registration or login state
         // is checked.
         AccountRecord localLoginSession = AccountManager.getSession(paramArrayOfString[intConstX]).getAccount();
         if (localLoginSession == null)
         {
            paramNameable.add(MessageService.format(MessageKey.NOT_AUTHORIZED, new Object[intConstG]));
         }
         else if (!localLoginSession.isRegistered())
         {
            paramNameable.add(MessageService.format(MessageKey.NOT_REGISTERED, new Object[intConstAE]));
         }
         else
         {
            // Holds the account's stored name; it is replaced below by the profile name when a
            // profile exists, and that value is what the reply and the log line show.
            String str1 = localLoginSession.getName();
            // The target must be logged in as well as registered, or nothing is flagged.
            if (!localLoginSession.isLoggedIn())
            {
               paramNameable.add(MessageService.format(MessageKey.NOT_AUTHORIZED, new Object[intConstAC]));
            }
            else
            {
               // The session is looked up again by the account's own name rather than the raw
               // argument. The flag is stored before the profile check, so it is set whether or
               // not getProfile returns a profile.
               AccountManager.getSession(str1).store(AuthFlag.FLAGGED, true);
               AuthPlayer localAccountView =
                     localLoginSession.getProfile();
               // Only a present profile gets the TARGET_NOTICE message and gives its name for the
               // texts below.
               if (localAccountView != null)
               {
                  str1 = localAccountView.getName();
                  localAccountView.sendMessage(MessageService.format(MessageKey.TARGET_NOTICE, new Object[intConstAA]));
               }
               String str2;
               // isAllowed picks one of two reply templates; both wrap the target name between two
               // text pieces.
               if (isAllowed())
               {
                  str2 = concatSite4(intConstW, longConstG ^ longConstP)
                        + str1
                        + concatSite3(intConstA & intConstS, longConstM);
                  "".length();
                  if (StringDecoder7.C("", (byte)83, 67).length() <= 0)
                  {
                     return;
                  }
               }
               else
               {
                  str2 = concatSite6(intConstY & intConstV, longConstJ)
                        + str1
                        + concatSite5(intConstJ & intConstL, longConstS);
               }
               // The reply goes to the caller, not to the flagged account.
               paramNameable.add(str2);
               String str3;
               // MessageService.isEnabled picks one of two log templates; both hold the target
               // name and the caller's name.
               if (MessageService.isEnabled())
               {
                  str3 = concatSite9(intConstZ, longConstD ^ longConstH)
                        + str1
                        + concatSite8(intConstAB, longConstB)
                        + paramNameable.getName()
                        + concatSite7(intConstE, longConstN);
                  "".length();
                  if (StringDecoder7.B("", (byte)83, 66).length()
                        > (13 + 109 - 40 + 54 ^ 17 + 6 - -108 + 9))
                  {
                     return;
                  }
               }
               else
               {
                  str3 = concatSite12(intConstH & intConstD, longConstU)
                        + str1
                        + concatSite11(intConstO & intConstI, longConstL)
                        + paramNameable.getName()
                        + concatSite10(intConstF, longConstO);
               }
               // Written on every path that flags an account, after the caller's reply.
               LoginLogger.print(str3);
            }
         }
      }
   }

   /**
    * Builds a MutableCallSite for the requested type from a static method of this class found by
    * name and descriptor. asType adapts the handle and fails if the types cannot be converted; any
    * failure, that one included, becomes a RuntimeException whose message holds the requested name
    * and type.
    */
   static Object bootstrapCallSite(MethodHandles.Lookup paramLookup, String paramString, MethodType paramMethodType)
   {
      try
      {
         MethodHandle localMethodHandle = paramLookup.findStatic(
               MarkAccountCommand.class,
               StringDecoder7.A("", (byte)75, 65),
               MethodType.fromMethodDescriptorString(
                     StringDecoder7.A("", (byte)75, 65),
                     MarkAccountCommand.class.getClassLoader()));
         return new MutableCallSite(localMethodHandle.asType(paramMethodType));
      }
      catch (Exception localException)
      {
         String str = StringDecoder7.F("", (byte)75, 70)
               + paramString
               + StringDecoder7.D("", (byte)75, 68)
               + paramMethodType.toString();
         throw new RuntimeException(str, localException);
      }
   }

   /**
    * Hands the base class two texts from concatSite13 and concatSite14, a null third argument and
    * two flags that are true when intConstN or intConstR is nonzero.
    */
   public MarkAccountCommand(nLogin paramPlugin)
   {
      super(paramPlugin, concatSite13(intConstB, longConstC), concatSite14(intConstAF, longConstQ), null, intConstN != 0, intConstR != 0);
   }

   /**
    * Fills encryptedStrings with StringDecoder7 results chosen by a switch inside a counted loop.
    * It also builds a cipher the same way decryptString does, but starts from the seed stored in
    * longConstF, without the extra XOR with 39.
    */
   static void initEncryptedStrings()
   {
      try
      {
         longConstF = -3194580446378796731L;
         long l = longConstF ^ 0x335820d2c2ac482eL;
         Cipher localCipher =
               Cipher.getInstance(StringDecoder7.A("", (byte)40, 65));
         SecretKeyFactory localSecretKeyFactory = SecretKeyFactory.getInstance(
               StringDecoder7.A("", (byte)40, 65));
         byte[] arrayOfByte = new byte[constantTable[4]];
         arrayOfByte[constantTable[0]] =
               ((byte)(int)(l >>> constantTable[38]));
         // Same byte slicing as in decryptString: index i takes the seed shifted left by i times
         // constantTable[4], then unsigned right by constantTable[38].
         for (int i = constantTable[3]; i < constantTable[4]; i++)
         {
            arrayOfByte[i] =
                  ((byte)(int)(l << i * constantTable[4] >>> constantTable[38]));
            if ("".length() != 0)
            {
               return;
            }
         }
         localCipher.init(
               constantTable[8],
               localSecretKeyFactory.generateSecret(new DESKeySpec(
                     arrayOfByte)),
               new IvParameterSpec(new byte[constantTable[4]]));
         int j = constantTable[3];
         int k = constantTable[0];
         // k runs from constantTable[0] up to, but not including, constantTable[3], and each pass
         // runs one case. Cases that run later write the same slots again, so the last case run
         // decides each slot.
         while (k < j)
         {
            switch (k)
            {
            case 0:
               encryptedStrings[constantTable[0]] = StringDecoder7
                        .D("", (byte)40, 68);
               encryptedStrings[constantTable[3]] = StringDecoder7
                     .A("", (byte)40, 65);
               encryptedStrings[constantTable[8]] = StringDecoder7
                     .A("", (byte)40, 65);
               encryptedStrings[constantTable[31]] = StringDecoder7
                     .E("", (byte)40, 69);
               encryptedStrings[constantTable[39]] = StringDecoder7
                     .A("", (byte)40, 65);
               encryptedStrings[constantTable[40]] = StringDecoder7
                     .B("", (byte)40, 66);
               encryptedStrings[constantTable[23]] = StringDecoder7
                     .D("", (byte)40, 68);
               encryptedStrings[constantTable[41]] = StringDecoder7
                     .E("", (byte)40, 69);
               encryptedStrings[constantTable[4]] = StringDecoder7
                     .A("", (byte)40, 65);
               encryptedStrings[constantTable[42]] = StringDecoder7
                     .A("", (byte)40, 65);
               encryptedStrings[constantTable[43]] = StringDecoder7
                     .F("", (byte)40, 70);
               encryptedStrings[constantTable[44]] = StringDecoder7
                     .F("", (byte)40, 70);
               encryptedStrings[constantTable[45]] = StringDecoder7
                     .D("", (byte)40, 68);
               encryptedStrings[constantTable[46]] = StringDecoder7
                     .E("", (byte)40, 69);
               encryptedStrings[constantTable[47]] = StringDecoder7
                     .C("", (byte)40, 67);
               "".length();
               if ("".length() != 0)
               {
                  return;
               }
               break;
            case 1:
               encryptedStrings[constantTable[0]] = StringDecoder7
                        .D("", (byte)40, 68);
               encryptedStrings[constantTable[3]] = StringDecoder7
                     .D("", (byte)40, 68);
               encryptedStrings[constantTable[8]] = StringDecoder7
                     .D("", (byte)40, 68);
               encryptedStrings[constantTable[31]] = StringDecoder7
                     .C("", (byte)40, 67);
               encryptedStrings[constantTable[39]] = StringDecoder7
                     .F("", (byte)40, 70);
               encryptedStrings[constantTable[40]] = StringDecoder7
                     .E("", (byte)40, 69);
               encryptedStrings[constantTable[23]] = StringDecoder7
                     .E("", (byte)40, 69);
               encryptedStrings[constantTable[41]] = StringDecoder7
                     .E("", (byte)40, 69);
               encryptedStrings[constantTable[4]] = StringDecoder7
                     .F("", (byte)40, 70);
               encryptedStrings[constantTable[42]] = StringDecoder7
                     .E("", (byte)40, 69);
               encryptedStrings[constantTable[43]] = StringDecoder7
                     .C("", (byte)40, 67);
               encryptedStrings[constantTable[44]] = StringDecoder7
                     .D("", (byte)40, 68);
               encryptedStrings[constantTable[45]] = StringDecoder7
                     .F("", (byte)40, 70);
               encryptedStrings[constantTable[46]] = StringDecoder7
                     .A("", (byte)40, 65);
               encryptedStrings[constantTable[47]] = StringDecoder7
                     .D("", (byte)40, 68);
               "".length();
               if (StringDecoder7.C("", (byte)40, 67).length() < 0)
               {
                  return;
               }
               break;
            case 2:
               encryptedStrings[constantTable[0]] = StringDecoder7
                     .E("", (byte)40, 69);
               "".length();
               if ((86 ^ 82) < 0)
               {
                  return;
               }
               break;
            case 4:
               encryptedStrings[constantTable[0]] = StringDecoder7
                        .C("", (byte)40, 67);
               break;
            default:
               break;
            }
            k++;
            "".length();
            if (-(124 + 103 - 131 + 38 ^ 117 + 125 - 202 + 90) >= 0)
            {
               return;
            }
         }
         "".length();
         if (((0x1E ^ 0x25) & ~(0x73 ^ 0x48))
               >= StringDecoder7.D("", (byte)40, 68).length())
         {
            return;
         }
      }
      catch (Throwable localThrowable)
      {
         // Any failure leaves through rethrow unchanged. Since this runs in the static
         // initializer, the JVM wraps any non-Error in ExceptionInInitializerError and the class
         // cannot be used afterwards.
         throw rethrow(localThrowable);
      }
   }

   /**
    * Because of erasure the cast to T is not checked, so a checked exception passes through
    * undeclared. The RuntimeException return type lets callers write throw rethrow(t), which tells
    * the compiler that branch ends.
    */
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable paramThrowable)
         throws T
   {
      throw (T)paramThrowable;
   }

   /**
    * Slot 0. The first call links a CallSite through bootstrapHandle, a fresh lookup and siteType,
    * then stores it in CallSiteLinkage. Later calls reuse it, and a LinkageError from linking is
    * stored too, so every later call throws that same error without trying again.
    */
   private static String concatSite0(int index, long key)
   {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
      if (linked == null)
      {
         try
         {
            linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                  null);
         }
         catch (LinkageError error)
         {
            linked = CallSiteLinkage.keep(0, null, error);
         }
      }
      try
      {
         // invokeExact requires the target type to be exactly (int, long)String;
         // CallSiteLinkage.site has already checked that the target matches siteType.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      }
      catch (Throwable thrown)
      {
         // Exceptions from the target pass through unchanged and unwrapped.
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Slot 1 holds the bootstrap handle shared by all fifteen concatSite methods, so the static
    * method lookup happens once. A ReflectiveOperationException is turned into a LinkageError by
    * failure so that it can be stored.
    */
   private static MethodHandle bootstrapHandle()
   {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
      if (linked == null)
      {
         try
         {
            linked = CallSiteLinkage.keep(1,
                  MethodHandles.lookup().findStatic(MarkAccountCommand.class, "", bootstrapType()), null);
         }
         catch (ReflectiveOperationException error)
         {
            linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
         }
         catch (LinkageError error)
         {
            linked = CallSiteLinkage.keep(1, null, error);
         }
      }
      return (MethodHandle)linked.get();
   }

   /**
    * The shape (Lookup, String, MethodType) returning Object matches the parameters of
    * bootstrapCallSite, which site relies on when it passes a lookup, a name and siteType.
    */
   private static MethodType bootstrapType()
   {
      Class[] path = new Class[3];
      path[0] = MethodHandles.Lookup.class;
      path[1] = String.class;
      path[2] = MethodType.class;
      return MethodType.methodType(Object.class, path);
   }

   /**
    * The shape (int, long) returning String matches every concatSite method, and site compares the
    * linked target's type with it.
    */
   private static MethodType siteType()
   {
      Class[] abc = new Class[2];
      abc[0] = int.class;
      abc[1] = long.class;
      return MethodType.methodType(String.class, abc);
   }

   /**
    * Same as concatSite0 but uses slot 2; from here on concatSiteN uses slot N+1, so concatSite14
    * ends at slot 15.
    */
   private static String concatSite1(int index, long key)
   {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
      if (linked == null)
      {
         try
         {
            linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                  null);
         }
         catch (LinkageError error)
         {
            linked = CallSiteLinkage.keep(2, null, error);
         }
      }
      try
      {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      }
      catch (Throwable thrown)
      {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Slot 3; execute uses it to name the piece of the formatted usage text that gets replaced.
    */
   private static String concatSite2(int index, long key)
   {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
      if (linked == null)
      {
         try
         {
            linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                  null);
         }
         catch (LinkageError error)
         {
            linked = CallSiteLinkage.keep(3, null, error);
         }
      }
      try
      {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      }
      catch (Throwable thrown)
      {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Slot 4; the closing piece of the reply used when isAllowed is true.
    */
   private static String concatSite3(int index, long key)
   {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
      if (linked == null)
      {
         try
         {
            linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                  null);
         }
         catch (LinkageError error)
         {
            linked = CallSiteLinkage.keep(4, null, error);
         }
      }
      try
      {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      }
      catch (Throwable thrown)
      {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Slot 5; the opening piece of the reply used when isAllowed is true.
    */
   private static String concatSite4(int index, long key)
   {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
      if (linked == null)
      {
         try
         {
            linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                  null);
         }
         catch (LinkageError error)
         {
            linked = CallSiteLinkage.keep(5, null, error);
         }
      }
      try
      {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      }
      catch (Throwable thrown)
      {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Slot 6; the closing piece of the reply used when isAllowed is false.
    */
   private static String concatSite5(int index, long key)
   {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
      if (linked == null)
      {
         try
         {
            linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                  null);
         }
         catch (LinkageError error)
         {
            linked = CallSiteLinkage.keep(6, null, error);
         }
      }
      try
      {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      }
      catch (Throwable thrown)
      {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Slot 7; the opening piece of the reply used when isAllowed is false.
    */
   private static String concatSite6(int index, long key)
   {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
      if (linked == null)
      {
         try
         {
            linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         }
         catch (LinkageError error)
         {
            linked = CallSiteLinkage.keep(7, null, error);
         }
      }
      try
      {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      }
      catch (Throwable thrown)
      {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Slot 8; the last piece of the log line used when MessageService is enabled.
    */
   private static String concatSite7(int index, long key)
   {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
      if (linked == null)
      {
         try
         {
            linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                  null);
         }
         catch (LinkageError error)
         {
            linked = CallSiteLinkage.keep(8, null, error);
         }
      }
      try
      {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      }
      catch (Throwable thrown)
      {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Slot 9; the piece between the target name and the caller's name in that log line.
    */
   private static String concatSite8(int index, long key)
   {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
      if (linked == null)
      {
         try
         {
            linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                  null);
         }
         catch (LinkageError error)
         {
            linked = CallSiteLinkage.keep(9, null, error);
         }
      }
      try
      {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      }
      catch (Throwable thrown)
      {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Slot 10; the opening piece of that log line.
    */
   private static String concatSite9(int index, long key)
   {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
      if (linked == null)
      {
         try
         {
            linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                  null);
         }
         catch (LinkageError error)
         {
            linked = CallSiteLinkage.keep(10, null, error);
         }
      }
      try
      {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      }
      catch (Throwable thrown)
      {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Slot 11; the last piece of the log line used when MessageService is not enabled.
    */
   private static String concatSite10(int index, long key)
   {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
      if (linked == null)
      {
         try
         {
            linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                  null);
         }
         catch (LinkageError error)
         {
            linked = CallSiteLinkage.keep(11, null, error);
         }
      }
      try
      {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      }
      catch (Throwable thrown)
      {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Slot 12; the piece between the two names in that log line.
    */
   private static String concatSite11(int index, long key)
   {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
      if (linked == null)
      {
         try
         {
            linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                  null);
         }
         catch (LinkageError error)
         {
            linked = CallSiteLinkage.keep(12, null, error);
         }
      }
      try
      {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      }
      catch (Throwable thrown)
      {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Slot 13; the opening piece of that log line.
    */
   private static String concatSite12(int index, long key)
   {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
      if (linked == null)
      {
         try
         {
            linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                  null);
         }
         catch (LinkageError error)
         {
            linked = CallSiteLinkage.keep(13, null, error);
         }
      }
      try
      {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      }
      catch (Throwable thrown)
      {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Slot 14; its result is the first text the constructor passes to the base class.
    */
   private static String concatSite13(int index, long key)
   {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
      if (linked == null)
      {
         try
         {
            linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                  null);
         }
         catch (LinkageError error)
         {
            linked = CallSiteLinkage.keep(14, null, error);
         }
      }
      try
      {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      }
      catch (Throwable thrown)
      {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Slot 15, the last index of the 16 cells; its result is the second text the constructor passes
    * to the base class.
    */
   private static String concatSite14(int index, long key)
   {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
      if (linked == null)
      {
         try
         {
            linked = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                  null);
         }
         catch (LinkageError error)
         {
            linked = CallSiteLinkage.keep(15, null, error);
         }
      }
      try
      {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      }
      catch (Throwable thrown)
      {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Holds either a value or a LinkageError for one slot. Its 16 cells cover slot 0, slot 1 and
    * slots 2 to 15, and each cell is written at most once.
    */
   private static final class CallSiteLinkage
   {
      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray(16);
      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object paramObject, LinkageError paramLinkageError)
      {
         value = paramObject;
         error = paramLinkageError;
      }

      static CallSiteLinkage keep(int index, Object value, LinkageError error)
      {
         // compareAndSet writes only into an empty cell, so when two threads link at once the
         // first one stored wins and both return it.
         cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
         return cells.get(index);
      }

      /**
       * Rethrows the stored error on every call, so a failed link is never retried.
       */
      Object get()
      {
         if (error != null) {
            throw error;
         }
         return value;
      }

      /**
       * Calls the bootstrap handle with a lookup, a name and a type, then checks that the result
       * is a CallSite whose target type equals the requested type, paramVarArgs[2]. Errors pass
       * through unchanged; other throwables, the two check failures included, are wrapped in
       * BootstrapMethodError, which is a LinkageError, so the concatSite methods store it.
       */
      static Object site(MethodHandle paramMethodHandle, Object... paramVarArgs)
      {
         try
         {
            Object localObject = paramMethodHandle.invokeWithArguments(paramVarArgs);
            if (!(localObject instanceof CallSite)) {
               throw new ClassCastException();
            }
            if (!((CallSite)localObject).getTarget().type().equals(paramVarArgs[2])) {
               throw new WrongMethodTypeException();
            }
            return localObject;
         }
         catch (Error localError)
         {
            throw localError;
         }
         catch (Throwable localThrowable)
         {
            throw new BootstrapMethodError(localThrowable);
         }
      }

      /**
       * Requires a handle with at least two parameters whose first is a Lookup, then calls it and
       * passes the result through an identity handle for the class given in paramVarArgs[2].
       * Errors and other throwables are handled the same way as in site.
       */
      static Object constant(MethodHandle paramMethodHandle, Object... paramVarArgs)
      {
         try
         {
            if ((paramMethodHandle.type().parameterCount() < 2) || (paramMethodHandle.type().parameterType(0) != MethodHandles.Lookup.class)) {
               throw new BootstrapMethodError();
            }
            MethodHandle localMethodHandle = MethodHandles.identity((Class)paramVarArgs[2]);
            return localMethodHandle.invoke(paramMethodHandle.invokeWithArguments(paramVarArgs));
         }
         catch (Error localError)
         {
            throw localError;
         }
         catch (Throwable localThrowable)
         {
            throw new BootstrapMethodError(localThrowable);
         }
      }

      /**
       * A LinkageError cause is returned as it is. Otherwise IllegalAccessException becomes
       * IllegalAccessError, NoSuchMethodException becomes NoSuchMethodError, NoSuchFieldException
       * becomes NoSuchFieldError, and anything else becomes IncompatibleClassChangeError, each
       * with the same message.
       */
      static LinkageError failure(ReflectiveOperationException paramReflectiveOperationException)
      {
         if ((paramReflectiveOperationException.getCause() instanceof LinkageError)) {
            return (LinkageError)paramReflectiveOperationException.getCause();
         }
         Object localObject = new IncompatibleClassChangeError(paramReflectiveOperationException.getMessage());
         if ((paramReflectiveOperationException instanceof IllegalAccessException)) {
            localObject = new IllegalAccessError(paramReflectiveOperationException.getMessage());
         }
         if ((paramReflectiveOperationException instanceof NoSuchMethodException)) {
            localObject = new NoSuchMethodError(paramReflectiveOperationException.getMessage());
         }
         if ((paramReflectiveOperationException instanceof NoSuchFieldException)) {
            localObject = new NoSuchFieldError(paramReflectiveOperationException.getMessage());
         }
         ((LinkageError)localObject).initCause(paramReflectiveOperationException.getCause() == null ? paramReflectiveOperationException : paramReflectiveOperationException.getCause());
         return (LinkageError)localObject;
      }

      /**
       * Works like the outer rethrow: erasure lets a checked throwable leave without being
       * declared or wrapped.
       */
      @SuppressWarnings("unchecked")
      static <T extends Throwable> RuntimeException pass(Throwable paramThrowable)
            throws T
      {
         throw (T)paramThrowable;
      }
   }
}
