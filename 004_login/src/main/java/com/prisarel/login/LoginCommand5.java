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

public class LoginCommand5 extends AbstractCommand {
   private static int thirdTextIndex;
   private static int classNameArgIndex;
   private static long prefixKeyHigh;
   private static String[] decryptedCache;
   private static int authArgCount;
   private static long noExpiryKey;
   private static int siteMask;
   private static int siteArgCount;
   private static int secondHandlerIndex;
   private static int zeroCount;
   private static long firstTextKey;
   private static long descriptorSize;
   private static int decryptedCount;
   private static int prefixIndex;
   private static int tailKeyHigh;
   private static String[] encryptedStrings;
   private static int bufferSize;
   private static int firstHandlerIndex;
   private static long oneIndex;
   private static long noArgIndex;
   private static long expiryKeyHigh;
   private static int messageKeyPrefix;
   private static long noPrefixKey;
   private static long siteKeyLow;
   private static long keyLineKeyHigh;
   private static long prefixKeyLow;
   private static long separatorKeyLow;
   private static long encryptedCount;
   private static long descriptorKey;
   private static int descriptorMask;
   private static int noPrefixMask;
   private static int suffixMask;
   private static long thirdTextKey;
   private static int sessionIndex;
   private static int displayIndex;
   private static int secondTextIndex;
   private static int noExpiryIndex;
   private static int decryptedCacheSize;
   private static int budgetUnits;
   private static int noPrefixIndex;
   private static int tailIndex;
   private static int firstTextIndex = Integer.reverse(0);
   private static int encryptedTableSize;
   private static int classNameKey;
   private static long bitVector;
   private static int expiryIndex;
   private static long handlerTableSize;
   private static int encryptedStringsSize;
   private static long displayKeyHigh;
   private static int keyLineArgCount;
   private static long classNameSize;
   private static int footerArgCount;
   private static long bumpMark;
   private static int firstFlag;
   private static long keyLineKeyLow;
   private static long thirdHandlerIndex;
   private static int configFileName;
   private static int secondFlag;
   private static int constructorArgCount;
   private static long prefixLineKey;
   private static long secondTextKey;
   private static int countIndex;
   private static int stringTableSize;
   private static int formatArgCount;
   private static int labelIndex;
   private static long thirdTextMask;
   private static long displayKeyLow;
   private static long labelKey;
   private static long tailKeyLow;
   private static int suffixIndex;
   private static int countMask;
   private static int formatArgMask;
   private static long branchRate;
   private static long seedLong;
   private static long expiryKeyLow;
   private static long stringKeySeed;

   static {
      firstTextKey = Long.reverse(-5878527996786416240L);
      secondTextIndex = Integer.reverse(Integer.MIN_VALUE);
      secondTextKey = Long.reverse(-5878527996786416240L);
      firstFlag = Integer.reverse(0);
      secondFlag = 16 >>> 196 | 16 << -196;
      thirdTextIndex = Integer.reverse(1073741824);
      thirdTextKey = Long.reverse(5650687049282053520L);
      thirdTextMask = Long.reverse(-2305843009213693952L);
      classNameArgIndex = Integer.reverse(-1073741824);
      classNameSize = Long.reverse(-5878527996786416240L);
      classNameKey = Integer.reverse(0);
      descriptorMask = Integer.reverse(536870912);
      descriptorSize = Long.reverse(5650687049282053520L);
      descriptorKey = Long.reverse(-2305843009213693952L);
      formatArgCount = Integer.reverse(-1610612736);
      formatArgMask = Integer.reverse(-1);
      oneIndex = Long.reverse(-5878527996786416240L);
      labelIndex = Integer.reverse(1610612736);
      labelKey = Long.reverse(5650687049282053520L);
      separatorKeyLow = Long.reverse(-2305843009213693952L);
      constructorArgCount = (28 >>> 162 | 28 << ~162 + 1) & ~0;
      siteKeyLow = Long.reverse(-5878527996786416240L);
      decryptedCount = 67108864 >>> 119 | 67108864 << ~119 + 1;
      encryptedCount = Long.reverse(5650687049282053520L);
      noArgIndex = Long.reverse(-2305843009213693952L);
      stringTableSize = Integer.reverse(0);
      encryptedTableSize = 2304 >>> 40 | 2304 << -40;
      prefixIndex = (576 >>> 166 | 576 << -166) & ~0;
      prefixKeyHigh = Long.reverse(5650687049282053520L);
      prefixKeyLow = Long.reverse(-2305843009213693952L);
      suffixIndex = (0 >>> 8 | 0 << -8) & ~0;
      suffixMask = Integer.reverse(1342177280);
      seedLong = Long.reverse(-5878527996786416240L);
      tailIndex = 0 >>> 30 | 0 << ~30 + 1;
      tailKeyHigh = Integer.reverse(-805306368);
      tailKeyLow = Long.reverse(5650687049282053520L);
      handlerTableSize = Long.reverse(-2305843009213693952L);
      firstHandlerIndex = Integer.reverse(0);
      secondHandlerIndex = 1572864 >>> 209 | 1572864 << -209;
      thirdHandlerIndex = Long.reverse(-5878527996786416240L);
      messageKeyPrefix = 27262976 >>> 117 | 27262976 << -117;
      configFileName = Integer.reverse(-1);
      prefixLineKey = Long.reverse(-5878527996786416240L);
      noPrefixIndex = Integer.reverse(1879048192);
      noPrefixMask = Integer.reverse(-1);
      noPrefixKey = Long.reverse(-5878527996786416240L);
      authArgCount = Integer.reverse(0);
      siteArgCount = Integer.reverse(-268435456);
      keyLineKeyHigh = Long.reverse(5650687049282053520L);
      keyLineKeyLow = Long.reverse(-2305843009213693952L);
      expiryIndex = Integer.reverse(134217728);
      expiryKeyHigh = Long.reverse(5650687049282053520L);
      expiryKeyLow = Long.reverse(-2305843009213693952L);
      noExpiryIndex = Integer.reverse(-2013265920);
      noExpiryKey = Long.reverse(-5878527996786416240L);
      keyLineArgCount = (0 >>> 230 | 0 << -230) & ~0;
      sessionIndex = Integer.reverse(1207959552);
      bumpMark = Long.reverse(-5878527996786416240L);
      displayIndex = Integer.reverse(-939524096);
      displayKeyHigh = Long.reverse(5650687049282053520L);
      displayKeyLow = Long.reverse(-2305843009213693952L);
      zeroCount = Integer.reverse(0);
      countIndex = 81920 >>> 172 | 81920 << ~172 + 1;
      countMask = -1 >>> 90 | -1 << -90;
      branchRate = Long.reverse(-5878527996786416240L);
      bufferSize = (0 >>> 216 | 0 << ~216 + 1) & ~0;
      siteMask = -1610612734 >>> 29 | -1610612734 << -29;
      budgetUnits = Integer.reverse(-1);
      bitVector = Long.reverse(-5878527996786416240L);
      footerArgCount = 0 >>> 197 | 0 << ~197 + 1;
      decryptedCacheSize = (352 >>> 164 | 352 << ~164 + 1) & ~0;
      encryptedStringsSize = Integer.reverse(1744830464);
      decryptedCache = new String[decryptedCacheSize];
      encryptedStrings = new String[encryptedStringsSize];
      initStrings();
   }

   public LoginCommand5(PluginHost host) {
      super(
         host,
         stringSite19(firstTextIndex, firstTextKey),
         stringSite20(secondTextIndex, secondTextKey),
         firstFlag != 0,
         secondFlag != 0,
         new String[]{stringSite21(thirdTextIndex, thirdTextKey ^ thirdTextMask)}
      );
   }

   @Override
   public void execute(CommandSender2 sender, String[] args) {
      int count = this.owner.getStatistics().getCount();
      RequestSettings settings = this.owner.getSettings();
      LookupName lookupName = settings.getLookupName();
      LookupKey lookupKey = settings.getLookupKey();
      SessionInfo session = this.owner.getSession();
      Messenger2.send(sender, stringSite0(classNameArgIndex, classNameSize), new Object[classNameKey]);
      Messenger2.send(
         sender,
         stringSite1(descriptorMask, descriptorSize ^ descriptorKey)
            + this.owner.getName()
            + stringSite2(formatArgCount & formatArgMask, oneIndex)
            + this.owner.getVersion()
            + stringSite3(labelIndex, labelKey ^ separatorKeyLow)
            + settings.getLabel()
            + (
               this.owner.getConfig().isEnabled()
                  ? stringSite4(constructorArgCount, siteKeyLow)
                  : stringSite5(decryptedCount, encryptedCount ^ noArgIndex)
            ),
         new Object[stringTableSize]
      );
      if (this.owner.getSettings().getMode() == encryptedTableSize) {
         Messenger2.send(sender, stringSite6(prefixIndex, prefixKeyHigh ^ prefixKeyLow), new Object[suffixIndex]);
      }

      Messenger2.send(sender, stringSite7(suffixMask, seedLong), new Object[tailIndex]);
      Messenger2.send(sender, stringSite8(tailKeyHigh, tailKeyLow ^ handlerTableSize), new Object[firstHandlerIndex]);
      Messenger2.send(
         sender,
         stringSite9(secondHandlerIndex, thirdHandlerIndex)
            + (
               lookupName != null
                  ? stringSite10(messageKeyPrefix & configFileName, prefixLineKey) + lookupName.getPrefix()
                  : stringSite11(noPrefixIndex & noPrefixMask, noPrefixKey)
            ),
         new Object[authArgCount]
      );
      Messenger2.send(
         sender,
         stringSite12(siteArgCount, keyLineKeyHigh ^ keyLineKeyLow)
            + (
               lookupKey != null
                  ? stringSite13(expiryIndex, expiryKeyHigh ^ expiryKeyLow) + TextFormatUtils.formatLong(lookupKey.getExpiresAt())
                  : stringSite14(noExpiryIndex, noExpiryKey)
            ),
         new Object[keyLineArgCount]
      );
      Messenger2.send(
         sender,
         stringSite15(sessionIndex, bumpMark) + session.getCredentials().getName() + stringSite16(displayIndex, displayKeyHigh ^ displayKeyLow) + session.getDisplayName(),
         new Object[zeroCount]
      );
      Messenger2.send(sender, stringSite17(countIndex & countMask, branchRate) + TextFormatUtils.formatLong(count), new Object[bufferSize]);
      Messenger2.send(sender, stringSite18(siteMask & budgetUnits, bitVector), new Object[footerArgCount]);
   }

   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(
            lookup.findStatic(
                  LoginCommand5.class,
                  new String(new byte[]{97}, StandardCharsets.UTF_8),
                  MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte)37, 69), LoginCommand5.class.getClassLoader())
               )
               .asType(type)
         );
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.E("", (byte)37, 69) + name + StringDecoder7.B("", (byte)37, 66) + type.toString(), e);
      }
   }

   // Found by name from bootstrap(); decrypts one entry of encryptedStrings on first use and caches it.
   private static String a(int index, long key)
      throws InvalidAlgorithmParameterException,
      InvalidKeyException,
      InvalidKeySpecException,
      BadPaddingException,
      IllegalBlockSizeException {
      long seed = key ^ 7L ^ 0x3ce5fae63fb1d324L;
      if (decryptedCache[index] == null) {
         Cipher cipher;
         SecretKeyFactory factory;
         try {
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            factory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte)63, 67));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(seed >>> 56));

         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)((int)(seed << i * 8 >>> 56));
         }

         cipher.init(
            2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8])
         );
         decryptedCache[index] = new String(
            cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8
         );
      }

      return decryptedCache[index];
   }

   private static void initStrings() {
      stringKeySeed = 695483588097005170L;
      long seed = stringKeySeed ^ 0x3ce5fae63fb1d324L;
      try {
         Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(seed >>> 56));
         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)((int)(seed << i * 8 >>> 56));
         }
         cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int id = 1;
         for (int j = 0; j < id; j++) {
            switch (j) {
               case 0:
                  encryptedStrings[0] = StringDecoder7.D("", (byte)122, 68);
                  encryptedStrings[1] = StringDecoder7.E("", (byte)122, 69);
                  encryptedStrings[2] = StringDecoder7.D("", (byte)122, 68);
                  encryptedStrings[3] = StringDecoder7.D("", (byte)122, 68);
                  encryptedStrings[4] = StringDecoder7.E("", (byte)122, 69);
                  encryptedStrings[5] = StringDecoder7.E("", (byte)122, 69);
                  encryptedStrings[6] = StringDecoder7.E("", (byte)122, 69);
                  encryptedStrings[7] = StringDecoder7.F("", (byte)122, 70);
                  encryptedStrings[8] = StringDecoder7.C("", (byte)122, 67);
                  encryptedStrings[9] = StringDecoder7.D("", (byte)122, 68);
                  encryptedStrings[10] = StringDecoder7.C("", (byte)122, 67);
                  encryptedStrings[11] = StringDecoder7.C("", (byte)122, 67);
                  encryptedStrings[12] = StringDecoder7.C("", (byte)122, 67);
                  encryptedStrings[13] = StringDecoder7.C("", (byte)122, 67);
                  encryptedStrings[14] = StringDecoder7.C("", (byte)122, 67);
                  encryptedStrings[15] = StringDecoder7.D("", (byte)122, 68);
                  encryptedStrings[16] = StringDecoder7.C("", (byte)122, 67);
                  encryptedStrings[17] = StringDecoder7.F("", (byte)122, 70);
                  encryptedStrings[18] = StringDecoder7.E("", (byte)122, 69);
                  encryptedStrings[19] = StringDecoder7.F("", (byte)122, 70);
                  encryptedStrings[20] = StringDecoder7.F("", (byte)122, 70);
                  encryptedStrings[21] = StringDecoder7.F("", (byte)122, 70);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.B("", (byte)122, 66);
                  encryptedStrings[1] = StringDecoder7.E("", (byte)122, 69);
                  encryptedStrings[2] = StringDecoder7.B("", (byte)122, 66);
                  encryptedStrings[3] = StringDecoder7.D("", (byte)122, 68);
                  encryptedStrings[4] = StringDecoder7.F("", (byte)122, 70);
                  encryptedStrings[5] = StringDecoder7.E("", (byte)122, 69);
                  encryptedStrings[6] = StringDecoder7.C("", (byte)122, 67);
                  encryptedStrings[7] = StringDecoder7.F("", (byte)122, 70);
                  encryptedStrings[8] = StringDecoder7.E("", (byte)122, 69);
                  encryptedStrings[9] = StringDecoder7.D("", (byte)122, 68);
                  encryptedStrings[10] = StringDecoder7.E("", (byte)122, 69);
                  encryptedStrings[11] = StringDecoder7.D("", (byte)122, 68);
                  encryptedStrings[12] = StringDecoder7.B("", (byte)122, 66);
                  encryptedStrings[13] = StringDecoder7.C("", (byte)122, 67);
                  encryptedStrings[14] = StringDecoder7.B("", (byte)122, 66);
                  encryptedStrings[15] = StringDecoder7.F("", (byte)122, 70);
                  encryptedStrings[16] = StringDecoder7.B("", (byte)122, 66);
                  encryptedStrings[17] = StringDecoder7.F("", (byte)122, 70);
                  encryptedStrings[18] = StringDecoder7.D("", (byte)122, 68);
                  encryptedStrings[19] = StringDecoder7.B("", (byte)122, 66);
                  encryptedStrings[20] = StringDecoder7.C("", (byte)122, 67);
                  encryptedStrings[21] = StringDecoder7.F("", (byte)122, 70);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.E("", (byte)122, 69);
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.E("", (byte)122, 69);
            }
         }
      } catch (Throwable e) {
         throw rethrow(e);
      }
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
      throw (T)t;
   }

   private static String stringSite0(int index, long key) {
      LoginCommand5.CallSiteCache slot = LoginCommand5.CallSiteCache.cells.get(0);
      if (slot == null) {
         try {
            slot = LoginCommand5.CallSiteCache.keep(
               0, LoginCommand5.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null
            );
         } catch (LinkageError error) {
            slot = LoginCommand5.CallSiteCache.keep(0, null, error);
         }
      }

      try {
         return (String)((CallSite)slot.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LoginCommand5.CallSiteCache.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      LoginCommand5.CallSiteCache slot = LoginCommand5.CallSiteCache.cells.get(1);
      if (slot == null) {
         try {
            slot = LoginCommand5.CallSiteCache.keep(
               1, MethodHandles.lookup().findStatic(LoginCommand5.class, "", bootstrapType()), null
            );
         } catch (ReflectiveOperationException error) {
            slot = LoginCommand5.CallSiteCache.keep(1, null, LoginCommand5.CallSiteCache.failure(error));
         } catch (LinkageError error) {
            slot = LoginCommand5.CallSiteCache.keep(1, null, error);
         }
      }

      return (MethodHandle)slot.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType stringSiteType() {
      Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, parameters);
   }

   private static String stringSite1(int index, long key) {
      LoginCommand5.CallSiteCache slot = LoginCommand5.CallSiteCache.cells.get(2);
      if (slot == null) {
         try {
            slot = LoginCommand5.CallSiteCache.keep(
               2, LoginCommand5.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null
            );
         } catch (LinkageError error) {
            slot = LoginCommand5.CallSiteCache.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)slot.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LoginCommand5.CallSiteCache.pass(thrown);
      }
   }

   private static String stringSite2(int index, long key) {
      LoginCommand5.CallSiteCache slot = LoginCommand5.CallSiteCache.cells.get(3);
      if (slot == null) {
         try {
            slot = LoginCommand5.CallSiteCache.keep(
               3, LoginCommand5.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null
            );
         } catch (LinkageError error) {
            slot = LoginCommand5.CallSiteCache.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)slot.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LoginCommand5.CallSiteCache.pass(thrown);
      }
   }

   private static String stringSite3(int index, long key) {
      LoginCommand5.CallSiteCache slot = LoginCommand5.CallSiteCache.cells.get(4);
      if (slot == null) {
         try {
            slot = LoginCommand5.CallSiteCache.keep(
               4, LoginCommand5.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null
            );
         } catch (LinkageError error) {
            slot = LoginCommand5.CallSiteCache.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)slot.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LoginCommand5.CallSiteCache.pass(thrown);
      }
   }

   private static String stringSite4(int index, long key) {
      LoginCommand5.CallSiteCache slot = LoginCommand5.CallSiteCache.cells.get(5);
      if (slot == null) {
         try {
            slot = LoginCommand5.CallSiteCache.keep(
               5, LoginCommand5.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null
            );
         } catch (LinkageError error) {
            slot = LoginCommand5.CallSiteCache.keep(5, null, error);
         }
      }

      try {
         return (String)((CallSite)slot.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LoginCommand5.CallSiteCache.pass(thrown);
      }
   }

   private static String stringSite5(int index, long key) {
      LoginCommand5.CallSiteCache slot = LoginCommand5.CallSiteCache.cells.get(6);
      if (slot == null) {
         try {
            slot = LoginCommand5.CallSiteCache.keep(
               6, LoginCommand5.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null
            );
         } catch (LinkageError error) {
            slot = LoginCommand5.CallSiteCache.keep(6, null, error);
         }
      }

      try {
         return (String)((CallSite)slot.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LoginCommand5.CallSiteCache.pass(thrown);
      }
   }

   private static String stringSite6(int index, long key) {
      LoginCommand5.CallSiteCache slot = LoginCommand5.CallSiteCache.cells.get(7);
      if (slot == null) {
         try {
            slot = LoginCommand5.CallSiteCache.keep(
               7, LoginCommand5.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null
            );
         } catch (LinkageError error) {
            slot = LoginCommand5.CallSiteCache.keep(7, null, error);
         }
      }

      try {
         return (String)((CallSite)slot.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LoginCommand5.CallSiteCache.pass(thrown);
      }
   }

   private static String stringSite7(int index, long key) {
      LoginCommand5.CallSiteCache slot = LoginCommand5.CallSiteCache.cells.get(8);
      if (slot == null) {
         try {
            slot = LoginCommand5.CallSiteCache.keep(
               8, LoginCommand5.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null
            );
         } catch (LinkageError error) {
            slot = LoginCommand5.CallSiteCache.keep(8, null, error);
         }
      }

      try {
         return (String)((CallSite)slot.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LoginCommand5.CallSiteCache.pass(thrown);
      }
   }

   private static String stringSite8(int index, long key) {
      LoginCommand5.CallSiteCache slot = LoginCommand5.CallSiteCache.cells.get(9);
      if (slot == null) {
         try {
            slot = LoginCommand5.CallSiteCache.keep(
               9, LoginCommand5.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null
            );
         } catch (LinkageError error) {
            slot = LoginCommand5.CallSiteCache.keep(9, null, error);
         }
      }

      try {
         return (String)((CallSite)slot.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LoginCommand5.CallSiteCache.pass(thrown);
      }
   }

   private static String stringSite9(int index, long key) {
      LoginCommand5.CallSiteCache slot = LoginCommand5.CallSiteCache.cells.get(10);
      if (slot == null) {
         try {
            slot = LoginCommand5.CallSiteCache.keep(
               10, LoginCommand5.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null
            );
         } catch (LinkageError error) {
            slot = LoginCommand5.CallSiteCache.keep(10, null, error);
         }
      }

      try {
         return (String)((CallSite)slot.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LoginCommand5.CallSiteCache.pass(thrown);
      }
   }

   private static String stringSite10(int index, long key) {
      LoginCommand5.CallSiteCache slot = LoginCommand5.CallSiteCache.cells.get(11);
      if (slot == null) {
         try {
            slot = LoginCommand5.CallSiteCache.keep(
               11, LoginCommand5.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null
            );
         } catch (LinkageError error) {
            slot = LoginCommand5.CallSiteCache.keep(11, null, error);
         }
      }

      try {
         return (String)((CallSite)slot.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LoginCommand5.CallSiteCache.pass(thrown);
      }
   }

   private static String stringSite11(int index, long key) {
      LoginCommand5.CallSiteCache slot = LoginCommand5.CallSiteCache.cells.get(12);
      if (slot == null) {
         try {
            slot = LoginCommand5.CallSiteCache.keep(
               12, LoginCommand5.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null
            );
         } catch (LinkageError error) {
            slot = LoginCommand5.CallSiteCache.keep(12, null, error);
         }
      }

      try {
         return (String)((CallSite)slot.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LoginCommand5.CallSiteCache.pass(thrown);
      }
   }

   private static String stringSite12(int index, long key) {
      LoginCommand5.CallSiteCache slot = LoginCommand5.CallSiteCache.cells.get(13);
      if (slot == null) {
         try {
            slot = LoginCommand5.CallSiteCache.keep(
               13, LoginCommand5.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null
            );
         } catch (LinkageError error) {
            slot = LoginCommand5.CallSiteCache.keep(13, null, error);
         }
      }

      try {
         return (String)((CallSite)slot.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LoginCommand5.CallSiteCache.pass(thrown);
      }
   }

   private static String stringSite13(int index, long key) {
      LoginCommand5.CallSiteCache slot = LoginCommand5.CallSiteCache.cells.get(14);
      if (slot == null) {
         try {
            slot = LoginCommand5.CallSiteCache.keep(
               14, LoginCommand5.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null
            );
         } catch (LinkageError error) {
            slot = LoginCommand5.CallSiteCache.keep(14, null, error);
         }
      }

      try {
         return (String)((CallSite)slot.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LoginCommand5.CallSiteCache.pass(thrown);
      }
   }

   private static String stringSite14(int index, long key) {
      LoginCommand5.CallSiteCache slot = LoginCommand5.CallSiteCache.cells.get(15);
      if (slot == null) {
         try {
            slot = LoginCommand5.CallSiteCache.keep(
               15, LoginCommand5.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null
            );
         } catch (LinkageError error) {
            slot = LoginCommand5.CallSiteCache.keep(15, null, error);
         }
      }

      try {
         return (String)((CallSite)slot.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LoginCommand5.CallSiteCache.pass(thrown);
      }
   }

   private static String stringSite15(int index, long key) {
      LoginCommand5.CallSiteCache slot = LoginCommand5.CallSiteCache.cells.get(16);
      if (slot == null) {
         try {
            slot = LoginCommand5.CallSiteCache.keep(
               16, LoginCommand5.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null
            );
         } catch (LinkageError error) {
            slot = LoginCommand5.CallSiteCache.keep(16, null, error);
         }
      }

      try {
         return (String)((CallSite)slot.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LoginCommand5.CallSiteCache.pass(thrown);
      }
   }

   private static String stringSite16(int index, long key) {
      LoginCommand5.CallSiteCache slot = LoginCommand5.CallSiteCache.cells.get(17);
      if (slot == null) {
         try {
            slot = LoginCommand5.CallSiteCache.keep(
               17, LoginCommand5.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null
            );
         } catch (LinkageError error) {
            slot = LoginCommand5.CallSiteCache.keep(17, null, error);
         }
      }

      try {
         return (String)((CallSite)slot.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LoginCommand5.CallSiteCache.pass(thrown);
      }
   }

   private static String stringSite17(int index, long key) {
      LoginCommand5.CallSiteCache slot = LoginCommand5.CallSiteCache.cells.get(18);
      if (slot == null) {
         try {
            slot = LoginCommand5.CallSiteCache.keep(
               18, LoginCommand5.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null
            );
         } catch (LinkageError error) {
            slot = LoginCommand5.CallSiteCache.keep(18, null, error);
         }
      }

      try {
         return (String)((CallSite)slot.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LoginCommand5.CallSiteCache.pass(thrown);
      }
   }

   private static String stringSite18(int index, long key) {
      LoginCommand5.CallSiteCache slot = LoginCommand5.CallSiteCache.cells.get(19);
      if (slot == null) {
         try {
            slot = LoginCommand5.CallSiteCache.keep(
               19, LoginCommand5.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null
            );
         } catch (LinkageError error) {
            slot = LoginCommand5.CallSiteCache.keep(19, null, error);
         }
      }

      try {
         return (String)((CallSite)slot.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LoginCommand5.CallSiteCache.pass(thrown);
      }
   }

   private static String stringSite19(int index, long key) {
      LoginCommand5.CallSiteCache slot = LoginCommand5.CallSiteCache.cells.get(20);
      if (slot == null) {
         try {
            slot = LoginCommand5.CallSiteCache.keep(
               20, LoginCommand5.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null
            );
         } catch (LinkageError error) {
            slot = LoginCommand5.CallSiteCache.keep(20, null, error);
         }
      }

      try {
         return (String)((CallSite)slot.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LoginCommand5.CallSiteCache.pass(thrown);
      }
   }

   private static String stringSite20(int index, long key) {
      LoginCommand5.CallSiteCache slot = LoginCommand5.CallSiteCache.cells.get(21);
      if (slot == null) {
         try {
            slot = LoginCommand5.CallSiteCache.keep(
               21, LoginCommand5.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null
            );
         } catch (LinkageError error) {
            slot = LoginCommand5.CallSiteCache.keep(21, null, error);
         }
      }

      try {
         return (String)((CallSite)slot.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LoginCommand5.CallSiteCache.pass(thrown);
      }
   }

   private static String stringSite21(int index, long key) {
      LoginCommand5.CallSiteCache slot = LoginCommand5.CallSiteCache.cells.get(22);
      if (slot == null) {
         try {
            slot = LoginCommand5.CallSiteCache.keep(
               22, LoginCommand5.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null
            );
         } catch (LinkageError error) {
            slot = LoginCommand5.CallSiteCache.keep(22, null, error);
         }
      }

      try {
         return (String)((CallSite)slot.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LoginCommand5.CallSiteCache.pass(thrown);
      }
   }

   // One lazily linked call site or method handle per cell; a failed link is kept and rethrown on every use.
   private static final class CallSiteCache {
      static final AtomicReferenceArray<LoginCommand5.CallSiteCache> cells = new AtomicReferenceArray<>(23);
      final Object value;
      final LinkageError error;

      CallSiteCache(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static LoginCommand5.CallSiteCache keep(int index, Object value, LinkageError error) {
         cells.compareAndSet(index, null, new LoginCommand5.CallSiteCache(value, error));
         return cells.get(index);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object site(MethodHandle bootstrap, Object... a) {
         try {
            Object value = bootstrap.invokeWithArguments(a);
            if (!(value instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)value).getTarget().type().equals(a[2])) {
               throw new WrongMethodTypeException();
            } else {
               return value;
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... a) {
         try {
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
               return MethodHandles.identity((Class<?>)a[2]).invoke(bootstrap.invokeWithArguments(a));
            } else {
               throw new BootstrapMethodError();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException ex) {
         if (ex.getCause() instanceof LinkageError) {
            return (LinkageError)ex.getCause();
         } else {
            LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
               error = new IllegalAccessError(ex.getMessage());
            }

            if (ex instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(ex.getMessage());
            }

            if (ex instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(ex.getMessage());
            }

            error.initCause(ex.getCause() == null ? ex : ex.getCause());
            return error;
         }
      }

      static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
         throw (T)t;
      }
   }
}
