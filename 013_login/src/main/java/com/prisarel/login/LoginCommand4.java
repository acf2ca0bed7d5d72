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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginCommand4
  extends AbstractCommand2
{
  private static long textKeyMask3;
  private static int textIndex2;
  private static int textIndex0 = Integer.reverse(0);
  private static int textIndex22;
  private static int decryptedCount;
  private static int textIndexMask27;
  private static int textIndex14;
  private static long textKeyMask20;
  private static int resetArgCount;
  private static int textIndexMask21;
  private static int actionArgIndex;
  private static String[] encryptedStrings;
  private static int textIndex26;
  private static long textKey18;
  private static int textIndex10;
  private static long textKeyMask13;
  private static int encryptedCount;
  private static long textKey19;
  private static int textIndex23;
  private static long textKey22;
  private static long textKey9;
  private static long textKeyMask10;
  private static int resetAction;
  private static long textKeyMask1;
  private static long textKey2;
  private static long textKeyMask11;
  private static long textKey25;
  private static int updateArgCount;
  private static int aliasCount;
  private static int textIndex11;
  private static int noAction;
  private static long textKey4;
  private static int messageArgCount;
  private static long textKey20;
  private static long textKeyMask9;
  private static int secondFlag;
  private static long textKey27;
  private static int textIndex24;
  private static int textIndexMask7;
  private static long textKeyMask4;
  private static int textIndex21;
  private static long textKeyMask25;
  private static long textKey13;
  private static int showArgCount;
  private static long textKey11;
  private static long textKeyMask16;
  private static int textIndex25;
  private static long textKey26;
  private static int textIndex16;
  private static long textKey24;
  private static int infoTargetIndex;
  private static int textIndex13;
  private static String[] decryptedStrings;
  private static int textIndex17;
  private static long textKeyMask6;
  private static int firstFlag;
  private static int textIndex19;
  private static int showAction;
  private static int resetTargetIndex;
  private static long textKey15;
  private static long textKeyMask5;
  private static int textIndex3;
  private static long textKey21;
  private static long textKey23;
  private static int textIndex27;
  private static long textKeyMask23;
  private static long textKeyMask0;
  private static int updateTargetIndex;
  private static int textIndex12;
  private static long textKey1;
  private static int textIndexMask2;
  private static long textKey14;
  private static int infoAction;
  private static long textKey12;
  private static int textIndex7;
  private static long textKeyMask17;
  private static int showTargetIndex;
  private static long textKey17;
  private static long textKey6;
  private static int updateAction;
  private static int textIndex8;
  private static int usageArgCount;
  private static long seedKey;
  private static int textIndexMask22;
  private static int textIndex15;
  private static long textKey0 = Long.reverse(-9053714578123625469L);
  private static long textKey3;
  private static int textIndexMask14;
  private static int textIndex18;
  private static long textKey8;
  private static int updateValueIndex;
  private static int textIndex5;
  private static long textKey7;
  private static long textKey5;
  private static int textIndex4;
  private static int textIndexMask19;
  private static int infoArgCount;
  private static int textIndex20;
  private static int textIndex6;
  private static int textIndex9;
  private static long textKey10;
  private static long textKeyMask18;
  private static int textIndex1;
  private static long textKey16;

  public LoginCommand4(EventDispatcher dispatcher)
  {
    super(dispatcher, stringSite0(textIndex0, textKey0 ^ textKeyMask0), null, firstFlag != 0, secondFlag != 0, new String[aliasCount]);
  }
  
  @Override
  public void handle(Messenger2 sender, String[] args)
  {
    if ((sender instanceof PlayerSession))
    {
      LoginUtils.sendMessage(sender, DisplayMode.stayIndex, new Object[messageArgCount]);
      return;
    }
    if (args.length == usageArgCount)
    {
      sender.send2(stringSite1(textIndex1, textKey1 ^ textKeyMask1));
      return;
    }
    try
    {
      String subcommand = args[actionArgIndex].toLowerCase(Locale.ENGLISH);String lookupKey = subcommand;int action = noAction;switch (lookupKey.hashCode())
      {
      case -804016428: 
        if (lookupKey.equals(stringSite2(textIndex2 & textIndexMask2, textKey2))) {
          action = resetAction;
        }
        break;
      case -527659214: 
        if (lookupKey.equals(stringSite3(textIndex3, textKey3 ^ textKeyMask3))) {
          action = infoAction;
        }
        break;
      case 138423663: 
        if (lookupKey.equals(stringSite4(textIndex4, textKey4 ^ textKeyMask4))) {
          action = updateAction;
        }
        break;
      case 820330271: 
        if (lookupKey.equals(stringSite5(textIndex5, textKey5 ^ textKeyMask5))) {
          action = showAction;
        }
        break;
      }
      switch (action)
      {
      case 0: 
        if (args.length != infoArgCount)
        {
          sender.send2(stringSite6(textIndex6, textKey6 ^ textKeyMask6) + subcommand + stringSite7(textIndex7 & textIndexMask7, textKey7));
          return;
        }
        AccountRecord account = owner.getListener().getAccount(args[infoTargetIndex]);
        if (account == null)
        {
          sender.send2(stringSite8(textIndex8, textKey8));
          return;
        }
        if (!account.isRegistered())
        {
          sender.send2(stringSite9(textIndex9, textKey9 ^ textKeyMask9));
          return;
        }
        sender.send2(stringSite10(textIndex10, textKey10 ^ textKeyMask10) + account.getName() + stringSite11(textIndex11, textKey11 ^ textKeyMask11) + account.getDetails() + stringSite12(textIndex12, textKey12));
        return;
      case 1: 
        if (args.length != updateArgCount)
        {
          sender.send2(stringSite13(textIndex13, textKey13 ^ textKeyMask13) + subcommand + stringSite14(textIndex14 & textIndexMask14, textKey14));
          return;
        }
        AccountRecord updatedAccount = owner.getListener().getAccount(args[updateTargetIndex]);
        if (updatedAccount == null)
        {
          sender.send2(stringSite15(textIndex15, textKey15));
          return;
        }
        if (!updatedAccount.isRegistered())
        {
          sender.send2(stringSite16(textIndex16, textKey16 ^ textKeyMask16));
          return;
        }
        if (!updatedAccount.isConfirmed())
        {
          sender.send2(stringSite17(textIndex17, textKey17 ^ textKeyMask17));
          return;
        }
        String value = args[updateValueIndex];
        sender.send2(owner.getListener().update(updatedAccount, value) ? stringSite18(textIndex18, textKey18 ^ textKeyMask18) : stringSite19(textIndex19 & textIndexMask19, textKey19));
        return;
      case 2: 
        if (args.length != showArgCount)
        {
          sender.send2(stringSite20(textIndex20, textKey20 ^ textKeyMask20) + subcommand + stringSite21(textIndex21 & textIndexMask21, textKey21));
          return;
        }
        PlayerSession session = owner.getSessionManager().getSession(args[showTargetIndex]);
        if (session == null)
        {
          sender.send2(stringSite22(textIndex22 & textIndexMask22, textKey22));
          return;
        }
        sender.send2(owner.getTracker().describe(session).toString());
        return;
      case 3: 
        if (args.length != resetArgCount)
        {
          sender.send2(stringSite23(textIndex23, textKey23 ^ textKeyMask23) + subcommand + stringSite24(textIndex24, textKey24));
          return;
        }
        PlayerSession resetSession = owner.getSessionManager().getSession(args[resetTargetIndex]);
        if (resetSession == null)
        {
          sender.send2(stringSite25(textIndex25, textKey25 ^ textKeyMask25));
          return;
        }
        owner.getTracker().reset(resetSession);
        sender.send2(stringSite26(textIndex26, textKey26));
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      sender.send2(stringSite27(textIndex27 & textIndexMask27, textKey27) + e.getLocalizedMessage());
    }
  }
  
  static
  {
    textKeyMask0 = Long.reverse(8646911284551352320L);
    firstFlag = Integer.reverse(0);
    secondFlag = Integer.reverse(Integer.MIN_VALUE);
    aliasCount = (0 >>> 161 | 0 << ~161 + 1) & ~0;
    messageArgCount = 0 >>> 186 | 0 << -186;
    usageArgCount = Integer.reverse(Integer.MIN_VALUE);
    textIndex1 = Integer.reverse(Integer.MIN_VALUE);
    textKey1 = Long.reverse(-9053714578123625469L);
    textKeyMask1 = Long.reverse(8646911284551352320L);
    actionArgIndex = Integer.reverse(Integer.MIN_VALUE);
    noAction = (-1 >>> 118 | -1 << -118) & ~0;
    textIndex3 = Integer.reverse(1073741824);
    textKey3 = Long.reverse(-9053714578123625469L);
    textKeyMask3 = Long.reverse(8646911284551352320L);
    infoAction = Integer.reverse(0);
    textIndex4 = Integer.reverse(-1073741824);
    textKey4 = Long.reverse(-9053714578123625469L);
    textKeyMask4 = Long.reverse(8646911284551352320L);
    updateAction = Integer.reverse(Integer.MIN_VALUE);
    textIndex5 = 1048576 >>> 114 | 1048576 << -114;
    textKey5 = Long.reverse(-9053714578123625469L);
    textKeyMask5 = Long.reverse(8646911284551352320L);
    showAction = 64 >>> 69 | 64 << ~69 + 1;
    textIndex2 = Integer.reverse(-1610612736);
    textIndexMask2 = (-1 >>> 134 | -1 << -134) & ~0;
    textKey2 = Long.reverse(-406803293572273149L);
    resetAction = (402653184 >>> 251 | 402653184 << -251) & ~0;
    infoArgCount = 100663296 >>> 249 | 100663296 << -249;
    textIndex6 = Integer.reverse(1610612736);
    textKey6 = Long.reverse(-9053714578123625469L);
    textKeyMask6 = Long.reverse(8646911284551352320L);
    textIndex7 = Integer.reverse(-536870912);
    textIndexMask7 = (-1 >>> 178 | -1 << ~178 + 1) & ~0;
    textKey7 = Long.reverse(-406803293572273149L);
    infoTargetIndex = 32 >>> 100 | 32 << ~100 + 1;
    textIndex8 = (8192 >>> 234 | 8192 << ~234 + 1) & ~0;
    textKey8 = Long.reverse(-406803293572273149L);
    textIndex9 = Integer.reverse(-1879048192);
    textKey9 = Long.reverse(-9053714578123625469L);
    textKeyMask9 = Long.reverse(8646911284551352320L);
    textIndex10 = Integer.reverse(1342177280);
    textKey10 = Long.reverse(-9053714578123625469L);
    textKeyMask10 = Long.reverse(8646911284551352320L);
    textIndex11 = (176 >>> 36 | 176 << -36) & ~0;
    textKey11 = Long.reverse(-9053714578123625469L);
    textKeyMask11 = Long.reverse(8646911284551352320L);
    textIndex12 = Integer.reverse(805306368);
    textKey12 = Long.reverse(-406803293572273149L);
    updateArgCount = Integer.reverse(536870912);
    textIndex13 = (6815744 >>> 243 | 6815744 << -243) & ~0;
    textKey13 = Long.reverse(-9053714578123625469L);
    textKeyMask13 = Long.reverse(8646911284551352320L);
    textIndex14 = (917504 >>> 112 | 917504 << -112) & ~0;
    textIndexMask14 = (-1 >>> 181 | -1 << ~181 + 1) & ~0;
    textKey14 = Long.reverse(-406803293572273149L);
    updateTargetIndex = (131072 >>> 112 | 131072 << ~112 + 1) & ~0;
    textIndex15 = (3840 >>> 72 | 3840 << ~72 + 1) & ~0;
    textKey15 = Long.reverse(-406803293572273149L);
    textIndex16 = (2048 >>> 231 | 2048 << -231) & ~0;
    textKey16 = Long.reverse(-9053714578123625469L);
    textKeyMask16 = Long.reverse(8646911284551352320L);
    textIndex17 = 139264 >>> 77 | 139264 << ~77 + 1;
    textKey17 = Long.reverse(-9053714578123625469L);
    textKeyMask17 = Long.reverse(8646911284551352320L);
    updateValueIndex = 50331648 >>> 152 | 50331648 << ~152 + 1;
    textIndex18 = (150994944 >>> 87 | 150994944 << ~87 + 1) & ~0;
    textKey18 = Long.reverse(-9053714578123625469L);
    textKeyMask18 = Long.reverse(8646911284551352320L);
    textIndex19 = Integer.reverse(-939524096);
    textIndexMask19 = Integer.reverse(-1);
    textKey19 = Long.reverse(-406803293572273149L);
    showArgCount = 6144 >>> 203 | 6144 << -203;
    textIndex20 = (41943040 >>> 213 | 41943040 << -213) & ~0;
    textKey20 = Long.reverse(-9053714578123625469L);
    textKeyMask20 = Long.reverse(8646911284551352320L);
    textIndex21 = Integer.reverse(-1476395008);
    textIndexMask21 = (-1 >>> 68 | -1 << -68) & ~0;
    textKey21 = Long.reverse(-406803293572273149L);
    showTargetIndex = Integer.reverse(1073741824);
    textIndex22 = 90112 >>> 236 | 90112 << ~236 + 1;
    textIndexMask22 = Integer.reverse(-1);
    textKey22 = Long.reverse(-406803293572273149L);
    resetArgCount = (96 >>> 5 | 96 << ~5 + 1) & ~0;
    textIndex23 = Integer.reverse(-402653184);
    textKey23 = Long.reverse(-9053714578123625469L);
    textKeyMask23 = Long.reverse(8646911284551352320L);
    textIndex24 = Integer.reverse(402653184);
    textKey24 = Long.reverse(-406803293572273149L);
    resetTargetIndex = 4 >>> 97 | 4 << -97;
    textIndex25 = Integer.reverse(-1744830464);
    textKey25 = Long.reverse(-9053714578123625469L);
    textKeyMask25 = Long.reverse(8646911284551352320L);
    textIndex26 = (872415232 >>> 25 | 872415232 << ~25 + 1) & ~0;
    textKey26 = Long.reverse(-406803293572273149L);
    textIndex27 = (905969664 >>> 57 | 905969664 << ~57 + 1) & ~0;
    textIndexMask27 = (-1 >>> 92 | -1 << ~92 + 1) & ~0;
    textKey27 = Long.reverse(-406803293572273149L);
    decryptedCount = (224 >>> 67 | 224 << ~67 + 1) & ~0;
    encryptedCount = 7340032 >>> 82 | 7340032 << ~82 + 1;
    decryptedStrings = new String[decryptedCount];
    encryptedStrings = new String[encryptedCount];
    initStrings();
  }
  
  private static void initStrings()
  {
    try
    {
      seedKey = -4596393413951268287L;
      long desKey = seedKey ^ 0x735a7f27abac19c5L;
      Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      byte[] keyBytes = new byte[8];
      keyBytes[0] = ((byte)(int)(desKey >>> 56));
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = ((byte)(int)(desKey << i * 8 >>> 56));
      }
      cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      int j = 1;int k = 0;
      while (k < j)
      {
        switch (k)
        {
        case 0: 
          encryptedStrings[0] = StringDecoder7.B("", (byte)68, 66);
          encryptedStrings[1] = StringDecoder7.A("", (byte)68, 65);
          encryptedStrings[2] = StringDecoder7.F("", (byte)68, 70);
          encryptedStrings[3] = StringDecoder7.C("", (byte)68, 67);
          encryptedStrings[4] = StringDecoder7.F("", (byte)68, 70);
          encryptedStrings[5] = StringDecoder7.F("", (byte)68, 70);
          encryptedStrings[6] = StringDecoder7.B("", (byte)68, 66);
          encryptedStrings[7] = StringDecoder7.A("", (byte)68, 65);
          encryptedStrings[8] = StringDecoder7.D("", (byte)68, 68);
          encryptedStrings[9] = StringDecoder7.C("", (byte)68, 67);
          encryptedStrings[10] = StringDecoder7.C("", (byte)68, 67);
          encryptedStrings[11] = StringDecoder7.C("", (byte)68, 67);
          encryptedStrings[12] = StringDecoder7.F("", (byte)68, 70);
          encryptedStrings[13] = StringDecoder7.B("", (byte)68, 66);
          encryptedStrings[14] = StringDecoder7.C("", (byte)68, 67);
          encryptedStrings[15] = StringDecoder7.E("", (byte)68, 69);
          encryptedStrings[16] = StringDecoder7.F("", (byte)68, 70);
          encryptedStrings[17] = StringDecoder7.E("", (byte)68, 69);
          encryptedStrings[18] = StringDecoder7.E("", (byte)68, 69);
          encryptedStrings[19] = StringDecoder7.B("", (byte)68, 66);
          encryptedStrings[20] = StringDecoder7.B("", (byte)68, 66);
          encryptedStrings[21] = StringDecoder7.B("", (byte)68, 66);
          encryptedStrings[22] = StringDecoder7.D("", (byte)68, 68);
          encryptedStrings[23] = StringDecoder7.F("", (byte)68, 70);
          encryptedStrings[24] = StringDecoder7.B("", (byte)68, 66);
          encryptedStrings[25] = StringDecoder7.C("", (byte)68, 67);
          encryptedStrings[26] = StringDecoder7.A("", (byte)68, 65);
          encryptedStrings[27] = StringDecoder7.C("", (byte)68, 67);
          
          break;
        case 1: 
          encryptedStrings[0] = StringDecoder7.C("", (byte)68, 67);
          encryptedStrings[1] = StringDecoder7.D("", (byte)68, 68);
          encryptedStrings[2] = StringDecoder7.D("", (byte)68, 68);
          encryptedStrings[3] = StringDecoder7.B("", (byte)68, 66);
          encryptedStrings[4] = StringDecoder7.F("", (byte)68, 70);
          encryptedStrings[5] = StringDecoder7.C("", (byte)68, 67);
          encryptedStrings[6] = StringDecoder7.C("", (byte)68, 67);
          encryptedStrings[7] = StringDecoder7.C("", (byte)68, 67);
          encryptedStrings[8] = StringDecoder7.D("", (byte)68, 68);
          encryptedStrings[9] = StringDecoder7.B("", (byte)68, 66);
          encryptedStrings[10] = StringDecoder7.C("", (byte)68, 67);
          encryptedStrings[11] = StringDecoder7.C("", (byte)68, 67);
          encryptedStrings[12] = StringDecoder7.B("", (byte)68, 66);
          encryptedStrings[13] = StringDecoder7.C("", (byte)68, 67);
          encryptedStrings[14] = StringDecoder7.D("", (byte)68, 68);
          encryptedStrings[15] = StringDecoder7.A("", (byte)68, 65);
          encryptedStrings[16] = StringDecoder7.B("", (byte)68, 66);
          encryptedStrings[17] = StringDecoder7.A("", (byte)68, 65);
          encryptedStrings[18] = StringDecoder7.A("", (byte)68, 65);
          encryptedStrings[19] = StringDecoder7.B("", (byte)68, 66);
          encryptedStrings[20] = StringDecoder7.F("", (byte)68, 70);
          encryptedStrings[21] = StringDecoder7.D("", (byte)68, 68);
          encryptedStrings[22] = StringDecoder7.C("", (byte)68, 67);
          encryptedStrings[23] = StringDecoder7.C("", (byte)68, 67);
          encryptedStrings[24] = StringDecoder7.E("", (byte)68, 69);
          encryptedStrings[25] = StringDecoder7.E("", (byte)68, 69);
          encryptedStrings[26] = StringDecoder7.C("", (byte)68, 67);
          encryptedStrings[27] = StringDecoder7.F("", (byte)68, 70);
          
          break;
        case 2: 
          encryptedStrings[0] = StringDecoder7.C("", (byte)68, 67);
          
          break;
        case 4: 
          encryptedStrings[0] = StringDecoder7.D("", (byte)68, 68);
        }
        k++;
      }
    }
    catch (Throwable thrown)
    {
      throw rethrow(thrown);
    }
  }
  
  // Links a string call site to the decrypting method a(int, long).
  private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type)
  {
    try
    {
      return new MutableCallSite(lookup.findStatic(LoginCommand4.class,
          new String(new byte[]{97}, StandardCharsets.UTF_8),
          MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte)87, 66), LoginCommand4.class.getClassLoader())).asType(type));
    }
    catch (Exception e)
    {
      throw new RuntimeException(StringDecoder7.C("", (byte)87, 67) + name + StringDecoder7.D("", (byte)87, 68) + type.toString(), e);
    }
  }
  
  // Decrypts the table entry at index once and caches it.
  private static String a(int index, long key)
    throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException
  {
    long keyBits = key ^ 0x1eL ^ 0x735a7f27abac19c5L;
    if (decryptedStrings[index] == null)
    {
      Cipher cipher;
      SecretKeyFactory keyFactory;
      try
      {
        cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      }
      catch (Exception e)
      {
        throw new RuntimeException(StringDecoder7.F("", (byte)106, 70));
      }
      byte[] keyBytes = new byte[8];
      keyBytes[0] = ((byte)(int)(keyBits >>> 56));
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = ((byte)(int)(keyBits << i * 8 >>> 56));
      }
      cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
    }
    return decryptedStrings[index];
  }
  
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown)
    throws T
  {
    throw (T) thrown;
  }
  
  private static String stringSite0(int index, long key)
  {
    Linkage linked = Linkage.cells.get(0);
    if (linked == null)
    {
      try
      {
        linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      }
      catch (LinkageError error)
      {
        linked = Linkage.keep(0, null, error);
      }
    }
    try
    {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    }
    catch (Throwable thrown)
    {
      throw Linkage.pass(thrown);
    }
  }
  
  private static MethodHandle bootstrapHandle()
  {
    Linkage linked = Linkage.cells.get(1);
    if (linked == null)
    {
      try
      {
        linked = Linkage.keep(1, MethodHandles.lookup().findStatic(LoginCommand4.class, "", bootstrapType()), null);
      }
      catch (ReflectiveOperationException error)
      {
        linked = Linkage.keep(1, null, Linkage.failure(error));
      }
      catch (LinkageError error)
      {
        linked = Linkage.keep(1, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }
  
  private static MethodType bootstrapType()
  {
    Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, parameters);
  }
  
  private static MethodType siteType()
  {
    Class<?>[] parameters = {int.class, long.class};
    return MethodType.methodType(String.class, parameters);
  }
  
  private static String stringSite1(int index, long key)
  {
    Linkage linked = Linkage.cells.get(2);
    if (linked == null)
    {
      try
      {
        linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      }
      catch (LinkageError error)
      {
        linked = Linkage.keep(2, null, error);
      }
    }
    try
    {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    }
    catch (Throwable thrown)
    {
      throw Linkage.pass(thrown);
    }
  }
  
  private static String stringSite2(int index, long key)
  {
    Linkage linked = Linkage.cells.get(3);
    if (linked == null)
    {
      try
      {
        linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      }
      catch (LinkageError error)
      {
        linked = Linkage.keep(3, null, error);
      }
    }
    try
    {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    }
    catch (Throwable thrown)
    {
      throw Linkage.pass(thrown);
    }
  }
  
  private static String stringSite3(int index, long key)
  {
    Linkage linked = Linkage.cells.get(4);
    if (linked == null)
    {
      try
      {
        linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      }
      catch (LinkageError error)
      {
        linked = Linkage.keep(4, null, error);
      }
    }
    try
    {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    }
    catch (Throwable thrown)
    {
      throw Linkage.pass(thrown);
    }
  }
  
  private static String stringSite4(int index, long key)
  {
    Linkage linked = Linkage.cells.get(5);
    if (linked == null)
    {
      try
      {
        linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      }
      catch (LinkageError error)
      {
        linked = Linkage.keep(5, null, error);
      }
    }
    try
    {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    }
    catch (Throwable thrown)
    {
      throw Linkage.pass(thrown);
    }
  }
  
  private static String stringSite5(int index, long key)
  {
    Linkage linked = Linkage.cells.get(6);
    if (linked == null)
    {
      try
      {
        linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      }
      catch (LinkageError error)
      {
        linked = Linkage.keep(6, null, error);
      }
    }
    try
    {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    }
    catch (Throwable thrown)
    {
      throw Linkage.pass(thrown);
    }
  }
  
  private static String stringSite6(int index, long key)
  {
    Linkage linked = Linkage.cells.get(7);
    if (linked == null)
    {
      try
      {
        linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      }
      catch (LinkageError error)
      {
        linked = Linkage.keep(7, null, error);
      }
    }
    try
    {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    }
    catch (Throwable thrown)
    {
      throw Linkage.pass(thrown);
    }
  }
  
  private static String stringSite7(int index, long key)
  {
    Linkage linked = Linkage.cells.get(8);
    if (linked == null)
    {
      try
      {
        linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      }
      catch (LinkageError error)
      {
        linked = Linkage.keep(8, null, error);
      }
    }
    try
    {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    }
    catch (Throwable thrown)
    {
      throw Linkage.pass(thrown);
    }
  }
  
  private static String stringSite8(int index, long key)
  {
    Linkage linked = Linkage.cells.get(9);
    if (linked == null)
    {
      try
      {
        linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      }
      catch (LinkageError error)
      {
        linked = Linkage.keep(9, null, error);
      }
    }
    try
    {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    }
    catch (Throwable thrown)
    {
      throw Linkage.pass(thrown);
    }
  }
  
  private static String stringSite9(int index, long key)
  {
    Linkage linked = Linkage.cells.get(10);
    if (linked == null)
    {
      try
      {
        linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      }
      catch (LinkageError error)
      {
        linked = Linkage.keep(10, null, error);
      }
    }
    try
    {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    }
    catch (Throwable thrown)
    {
      throw Linkage.pass(thrown);
    }
  }
  
  private static String stringSite10(int index, long key)
  {
    Linkage linked = Linkage.cells.get(11);
    if (linked == null)
    {
      try
      {
        linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      }
      catch (LinkageError error)
      {
        linked = Linkage.keep(11, null, error);
      }
    }
    try
    {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    }
    catch (Throwable thrown)
    {
      throw Linkage.pass(thrown);
    }
  }
  
  private static String stringSite11(int index, long key)
  {
    Linkage linked = Linkage.cells.get(12);
    if (linked == null)
    {
      try
      {
        linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      }
      catch (LinkageError error)
      {
        linked = Linkage.keep(12, null, error);
      }
    }
    try
    {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    }
    catch (Throwable thrown)
    {
      throw Linkage.pass(thrown);
    }
  }
  
  private static String stringSite12(int index, long key)
  {
    Linkage linked = Linkage.cells.get(13);
    if (linked == null)
    {
      try
      {
        linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      }
      catch (LinkageError error)
      {
        linked = Linkage.keep(13, null, error);
      }
    }
    try
    {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    }
    catch (Throwable thrown)
    {
      throw Linkage.pass(thrown);
    }
  }
  
  private static String stringSite13(int index, long key)
  {
    Linkage linked = Linkage.cells.get(14);
    if (linked == null)
    {
      try
      {
        linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      }
      catch (LinkageError error)
      {
        linked = Linkage.keep(14, null, error);
      }
    }
    try
    {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    }
    catch (Throwable thrown)
    {
      throw Linkage.pass(thrown);
    }
  }
  
  private static String stringSite14(int index, long key)
  {
    Linkage linked = Linkage.cells.get(15);
    if (linked == null)
    {
      try
      {
        linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      }
      catch (LinkageError error)
      {
        linked = Linkage.keep(15, null, error);
      }
    }
    try
    {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    }
    catch (Throwable thrown)
    {
      throw Linkage.pass(thrown);
    }
  }
  
  private static String stringSite15(int index, long key)
  {
    Linkage linked = Linkage.cells.get(16);
    if (linked == null)
    {
      try
      {
        linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      }
      catch (LinkageError error)
      {
        linked = Linkage.keep(16, null, error);
      }
    }
    try
    {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    }
    catch (Throwable thrown)
    {
      throw Linkage.pass(thrown);
    }
  }
  
  private static String stringSite16(int index, long key)
  {
    Linkage linked = Linkage.cells.get(17);
    if (linked == null)
    {
      try
      {
        linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      }
      catch (LinkageError error)
      {
        linked = Linkage.keep(17, null, error);
      }
    }
    try
    {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    }
    catch (Throwable thrown)
    {
      throw Linkage.pass(thrown);
    }
  }
  
  private static String stringSite17(int index, long key)
  {
    Linkage linked = Linkage.cells.get(18);
    if (linked == null)
    {
      try
      {
        linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      }
      catch (LinkageError error)
      {
        linked = Linkage.keep(18, null, error);
      }
    }
    try
    {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    }
    catch (Throwable thrown)
    {
      throw Linkage.pass(thrown);
    }
  }
  
  private static String stringSite18(int index, long key)
  {
    Linkage linked = Linkage.cells.get(19);
    if (linked == null)
    {
      try
      {
        linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      }
      catch (LinkageError error)
      {
        linked = Linkage.keep(19, null, error);
      }
    }
    try
    {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    }
    catch (Throwable thrown)
    {
      throw Linkage.pass(thrown);
    }
  }
  
  private static String stringSite19(int index, long key)
  {
    Linkage linked = Linkage.cells.get(20);
    if (linked == null)
    {
      try
      {
        linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      }
      catch (LinkageError error)
      {
        linked = Linkage.keep(20, null, error);
      }
    }
    try
    {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    }
    catch (Throwable thrown)
    {
      throw Linkage.pass(thrown);
    }
  }
  
  private static String stringSite20(int index, long key)
  {
    Linkage linked = Linkage.cells.get(21);
    if (linked == null)
    {
      try
      {
        linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      }
      catch (LinkageError error)
      {
        linked = Linkage.keep(21, null, error);
      }
    }
    try
    {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    }
    catch (Throwable thrown)
    {
      throw Linkage.pass(thrown);
    }
  }
  
  private static String stringSite21(int index, long key)
  {
    Linkage linked = Linkage.cells.get(22);
    if (linked == null)
    {
      try
      {
        linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      }
      catch (LinkageError error)
      {
        linked = Linkage.keep(22, null, error);
      }
    }
    try
    {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    }
    catch (Throwable thrown)
    {
      throw Linkage.pass(thrown);
    }
  }
  
  private static String stringSite22(int index, long key)
  {
    Linkage linked = Linkage.cells.get(23);
    if (linked == null)
    {
      try
      {
        linked = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      }
      catch (LinkageError error)
      {
        linked = Linkage.keep(23, null, error);
      }
    }
    try
    {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    }
    catch (Throwable thrown)
    {
      throw Linkage.pass(thrown);
    }
  }
  
  private static String stringSite23(int index, long key)
  {
    Linkage linked = Linkage.cells.get(24);
    if (linked == null)
    {
      try
      {
        linked = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      }
      catch (LinkageError error)
      {
        linked = Linkage.keep(24, null, error);
      }
    }
    try
    {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    }
    catch (Throwable thrown)
    {
      throw Linkage.pass(thrown);
    }
  }
  
  private static String stringSite24(int index, long key)
  {
    Linkage linked = Linkage.cells.get(25);
    if (linked == null)
    {
      try
      {
        linked = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      }
      catch (LinkageError error)
      {
        linked = Linkage.keep(25, null, error);
      }
    }
    try
    {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    }
    catch (Throwable thrown)
    {
      throw Linkage.pass(thrown);
    }
  }
  
  private static String stringSite25(int index, long key)
  {
    Linkage linked = Linkage.cells.get(26);
    if (linked == null)
    {
      try
      {
        linked = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      }
      catch (LinkageError error)
      {
        linked = Linkage.keep(26, null, error);
      }
    }
    try
    {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    }
    catch (Throwable thrown)
    {
      throw Linkage.pass(thrown);
    }
  }
  
  private static String stringSite26(int index, long key)
  {
    Linkage linked = Linkage.cells.get(27);
    if (linked == null)
    {
      try
      {
        linked = Linkage.keep(27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      }
      catch (LinkageError error)
      {
        linked = Linkage.keep(27, null, error);
      }
    }
    try
    {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    }
    catch (Throwable thrown)
    {
      throw Linkage.pass(thrown);
    }
  }
  
  private static String stringSite27(int index, long key)
  {
    Linkage linked = Linkage.cells.get(28);
    if (linked == null)
    {
      try
      {
        linked = Linkage.keep(28, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      }
      catch (LinkageError error)
      {
        linked = Linkage.keep(28, null, error);
      }
    }
    try
    {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    }
    catch (Throwable thrown)
    {
      throw Linkage.pass(thrown);
    }
  }
  
  // Lazily linked call site (or linkage error), cached once per cell.
  private static final class Linkage
  {
    static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(29);
    final Object value;
    final LinkageError error;
    
    Linkage(Object value, LinkageError error)
    {
      this.value = value;
      this.error = error;
    }
    
    static Linkage keep(int cell, Object value, LinkageError error)
    {
      cells.compareAndSet(cell, null, new Linkage(value, error));
      return cells.get(cell);
    }
    
    Object get()
    {
      if (error != null) {
        throw error;
      }
      return value;
    }
    
    static Object site(MethodHandle bootstrap, Object... arguments)
    {
      try
      {
        Object made = bootstrap.invokeWithArguments(arguments);
        if (!(made instanceof CallSite)) {
          throw new ClassCastException();
        }
        if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
          throw new WrongMethodTypeException();
        }
        return made;
      }
      catch (Error error)
      {
        throw error;
      }
      catch (Throwable thrown)
      {
        throw new BootstrapMethodError(thrown);
      }
    }
    
    static Object constant(MethodHandle bootstrap, Object... arguments)
    {
      try
      {
        if (bootstrap.type().parameterCount() < 2
            || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
      }
      catch (Error error)
      {
        throw error;
      }
      catch (Throwable thrown)
      {
        throw new BootstrapMethodError(thrown);
      }
    }
    
    static LinkageError failure(ReflectiveOperationException thrown)
    {
      if (thrown.getCause() instanceof LinkageError) {
        return (LinkageError) thrown.getCause();
      }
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
    
    static <T extends Throwable> RuntimeException pass(Throwable thrown)
      throws T
    {
      throw (T) thrown;
    }
  }
}
